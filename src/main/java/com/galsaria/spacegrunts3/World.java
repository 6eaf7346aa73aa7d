package com.galsaria.spacegrunts3;
import com.galsaria.spacegrunts3.data.dataDataCard;
import com.galsaria.spacegrunts3.data.dataItem;
import com.galsaria.spacegrunts3.data.dataMission;
import com.galsaria.spacegrunts3.data.dataWeapon;
import com.galsaria.spacegrunts3.data.dialogitem;
import com.galsaria.spacegrunts3.data.itempool;
import com.galsaria.spacegrunts3.data.singletile;
import com.galsaria.spacegrunts3.data.typeMission;
import com.galsaria.spacegrunts3.data.typeWorldBackupItem;
import com.galsaria.spacegrunts3.worldgenerator.stationroom;
import com.galsaria.utils.Rect;
import com.galsaria.utils.Sprite;

public class World {



	public static final int difficultyEasy		=0;
	public static final int difficultyNormal	=1;
	public static final int difficultyHard		=2;

	public static final int tileMapW					=200;
	public static final int tileMapH 				=200;
	public static final int defaultRoomW			=20;
	public static final int defaultRoomH			=17;
	public static final int maxRoomW					=10;
	public static final int maxRoomH					=10;


	public static final int tileNone 				=96;

	
	public static final int tileFlamer				=144;
	public static final int tileFlamer2				=145;
	public static final int tileFlamer3				=146;

	public static final int tileSpaceTime			=147;
	public static final int tileSpaceTime2			=148;
	public static final int tileSpaceTime3			=149;
	
	public static final int tileGibsForOozeWorms	=150;

	public static final int tileEchonium			=152;
	
	public static final int tileCobweb				=158;

	public static final int tileAcid  				=159;
	public static final int tileTerraformPatch		=160;



	// always only ONE rooom with special type
	public static final int specialRoomCrashsite		=0;	// (16)
	public static final int specialRoomGreenery			=1;	// (22)
	public static final int specialRoomLab				=2;	// (23)
	public static final int specialRoomMax				=3;

	/**
	 * Indexed by the specialRoom... constants (0 to 2), so entry order must match them and the
	 * length must equal specialRoomMax.
	 */
	public static final int[] specialRoomTypes			={16, 22, 23};

	// what kind of map does this level have?
	public static final int realm_none			=-1;	// not a spacestation
	public static final int realm_space			=0;		// spacestation
	public static final int realm_dungeons		=1;		// ooze dungeons
	public static final int realm_Oozeworms		=2;		// realm with the ooze worms
	public static final int realm_TheOri		=3;		// "The Ori" realm
	public static final int realm_any			=4;		// any of the dungeon realms, above one of the realm_ constants 
	public static final int realm_max			=5;
	
	public static String[] realmName;


	public static final int fruitEffectNone					=-1;
	public static final int fruitEffect1hp					=0;
	public static final int fruitEffect5hp					=1;
	public static final int fruitEffectFullHP				=2;
	public static final int fruitEffectMinus5HP				=3;
	public static final int fruitEffectLoweredEyeSightAccuracy	=4;
	public static final int fruitEffectMax					=5;

	public static final int dmgPlayer	=0;
	public static final int dmgMonster	=1;
	public static final int dmgGlobal	=2;


	public static final int decalSpaceFed		=0;
	public static final int decalControl		=1;
	public static final int decalOperations		=2;
	public static final int decalCryo			=3;
	public static final int decalCraft			=4;
	public static final int decalOoze1			=5;
	public static final int decalOoze2			=6;
	public static final int decalTutorial		=7;
	public static final int decalBlood1			=8;
	public static final int decalBlood2			=9;
	public static final int decalBlood3			=10;
	public static final int decalBlood4			=11;
	public static final int decalBlood5			=12;
	public static final int decalBlood6			=13;
	public static final int decalGrass			=14;
	public static final int decalLab			=15;

	public static final int decalMax			=8;


	// to be used when teleportation is triggered
	public static final int teleportHold		=0;	// we are teleporting now
	public static final int teleportExtract		=1;	// teleport off screen and back on screen
	public static final int teleportMove		=2;	// move to new Xand Y location
	public static final int teleportContinue	=3;	// teleport into the new destination	



	public static final int turnPlayerEcho				=0;	// deprecated player phase
	public static final int turnPlayerActRepeat			=1;	// handle any repeating
	public static final int turnPlayerAct				=2;	// accept player touch actions. end turn if something happens
	public static final int turnPlayerAnimate			=3;	// will check animation for ALL active entities
	public static final int turnPlayerWaitAnimateDone	=4;	// does something if ALL animations are done in the game
	public static final int turnMonsterRespond			=5;	// all monsters check which animation playing is relevant to them, if so react. then end his turn
	public static final int turnMonsterAct				=6;	// all monsters act
	public static final int turnMonsterRespondToEachOther=7;
	public static final int turnMonsterAnimate			=8;	// run their animation
	public static final int turnPlayerRespond			=9;	// all players can check if they need to reply to an animation.
	public static final int turnPlayerAnimateRespond	=10;	// wait for all animation resolved

	/**
	 * Indexed by the turn... constants, so entries must stay in the same order as values 0 to 10,
	 * one name per phase.
	 */
	public static final String[] debugTurnNames={"player: deprecated", "player: repeat action", "player: act", "player: animate", "player: Wait AnimateDone","monster: respond", "monster: act", "monster: respond to each other", "monster: animate", "player: respond", "player animate respond"};

	public static int mapWidth;
	public static int mapHeight;
	
	public static int mapStartX;
	public static int mapStartY;

	public static int roomW;		// tiles width per room
	public static int roomH;		// tiles height per room


	public static singletile[]	tileMap;
	public static stationroom[]	spaceStation;
	public static boolean[]		storedStateRoomSeen; 
	public static int[]			storedRoomMiningTechScrapsCount;

	public static boolean isEndBossLevel	=false;
	public static boolean[] endBossGateKeeperCount;
	public static int endBossGateKeeperIndex =0;
	
	
	public static int maxRooms;		// max rooms on our sectorship
	public static int addedRooms		=0;	// amount of rooms actually built

	public static int startRoomX;
	public static int startRoomY;
	public static int endRoomIdx;
	public static int activeRoomIdx;

	public static int[] endRooms;

	public static int [] roomQueue;
	public static int [] activeRooms;
	public static int queuSpot;

	public static int[] connectedRooms;
	public static int maxConnectedRooms;

	


	
	public static dataMission[] activeMissions;
	public static int activeGlobalMissionAlpha=0;

	// used for monster spawns and item spawns. can be used as base to spawn in
	public static int lastFoundTX;
	public static int lastFoundTY;

	public static int timerSwitchCountdown=0;

	public static int gameStartSeedA=0;
	public static int gameStartSeedB=0;
	public static int gameStartSeedC=0;
	public static int currentDifficulty;
	public static int level;

	public static itempool randomStashPool;	// junk cache
	public static itempool rewardedItemPool; // items you get rewarded
	public static itempool supplyPool;
	public static itempool ammoPool;
	public static itempool rerunPool;


	public static typeMission[] missionList;

	public static int currentMissionIDX						=0;		
	public static int completedMissionCount					=0;		// number of missions the player completed this run

	public static int[] fruitTypes;

	public static boolean[] tutorialShownDuringGame;		// just to know if the tutorial has been displayed already

	public static int[] unlockedCraftingNeededForItem;
	public static int[] unlockedCraftingInfoForItem;
	public static int[] craftingCheaper;

	public static dataDataCard[] collectedDataCards;
	public static int collectedDataCardsCount; 

	public static int playtimeHours				=0;
	public static int playtimeMinutes			=0;
	public static int playtimeSeconds			=0;

	public static int[] stats_systems;
	public static int stat_deathCount		=0;		// count how many times the hero dies
	public static int stat_turnsTaken		=0;		// 	how many turns taken
	public static int stat_CreaturesKilled	=0;		// number of monsters killed
	public static int stat_skipTurnUsed		=0;		// how many times did the player use the skip turn ability?

	public static int basePlayerSkill		=0;		// how good/lucky are we based on choices so far?

	public static int chronoJuiceMax;
	public static boolean unlockedPDB		=false;		// unlockable module
	public static boolean unlockedBotFriend	=false;		// unlockable module
	
	public static boolean[] has_SpawnedSpecialRoom;
	public static int specialAdvantage =0;		// a little advantage for the player?


	public static typeWorldBackupItem[] backupEntityList;	


	public static int currenTimeStamp=0;		// game time, reset at the start of each level

	public static int currentTileSet	=0;

	public static int worldAge=0;


	public static int worldSpecialRealm;	// what type of dungeon will we create this level?
	

	public static boolean isReviveLevel		=false;
	public static int triggerRealm;

	public static int previousSpecialRoomIdx;


	public static int HUD_gainedEchoniumScrapsDelay=0;
	public static int HUD_gainedEchoniumScraps=0; 

	public static int HUD_shineChronoRewardCount=0;

	public static boolean hasExtraCompletedReward=false;
	public static int hasRerunReward=0;

	public static int prePowerCoreCount=0;	// Keep track how many powercores hero had before entering a level

	public static boolean permaStoreTeleporters=false;
	public static boolean[] permaFoundKeys;	// keep track what key the hero found

	
	public static String killedBy;
	public static int killedByIdx;			// monster ID index who killed hero

	public static boolean has_Incinerators=false;
	public static boolean has_Power=false;
	public static boolean has_Obstacles=false;
	public static boolean has_SpaceTimeWarps=false;
	public static boolean has_AirIssues=false;
	public static int has_RoomLockedID=0;		// store what room has a locked room
	public static boolean has_FullMap=false;// when set to true, creates a map that includes squares of rooms that are not discovered yet
	public static boolean has_DoneMining=false;
	public static boolean has_SpawnedCryoShard=false;
	public static boolean has_NPCJail=false;

	public static int currentEventType;
	public static int currentSpecialItem;
	public static int eventDelay;


	public static int sporeRotate=0;
	public static int sporeRotateIdx=0;

	public static int teleportTarget;
	
	public static int chronoJuice;
	public static boolean firstChronoCharge=false;
	
	// status
	public static boolean TriggerEvent=false;
	public static boolean TriggerEventAvoided=false;
	public static int globalEventCountDown=0;

	public static boolean allTeleportersActive=false;
	public static boolean HyperGateClosed=false;
	public static boolean ExitTeleporterActivated=false;	// did we activate the teleporter to escape the level


	public static int GameStateTurn					=0;		// current turn phase (turn... constants)
	public static boolean GameStateDirty;
	public static boolean GameEntitiesNeedRespond	=false;


	public static int GameStateTurnTicks			=0;
	public static int WorldTurnTicks				=0;
	public static int GameStateRepeatCounter		=0;

	public static boolean worldPaused=false;


	public static int gameTitleAlpha=0;
	public static int gameTitleAlphaTarget;
	public static int gameTitleDelay;


	public static boolean has_SpeechFXBubble=false;

	public static boolean inDialog=false;
	public static boolean skipDialog=false;

	public static int slowmotion=0;
	public static boolean allNonHeroesSlowmotion=false;
	public static int screenShakeForce=0;
	public static int bloodAmount=0;

	public static int currentRoomX;
	public static int currentRoomY;
	public static int currentRoomIDX;

	public static int currentRoomXMid;
	public static int currentRoomYMid;

	public static boolean goNewRoom;
	public static boolean goNewDungeon;
	public static int newRoomDirection;

	public static int playerStartX;	// where player spawns when entering a new room
	public static int playerStartY;

	public static int dungeonMaxKeySpawns=0;

	public static int craftDeskSpawned=0;

	public static Rect[] requestItem;
	public static boolean dangerInRoom;

	public static int offsetX	=0;	// what starting offset we have when stuff is moving due to transitions and shakiness 
	public static int offsetY	=0;

	public static int steadyOffsetX	=0;
	public static int steadyOffsetY	=0;

	public static int worldShakeDuration=0;
	public static int worldShakeStrength=0;
	public static int worldShakeStartStrength=0;


	public static int cameraTargetX=0;
	public static int cameraTargetY=0;

	public static float cameraZoomTarget;
	public static float cameraZoomValue;
	public static boolean cameraZoom;
	public static int cameraZoomDelay=0;

	public static boolean CameraTakeOver=false;
	public static int CameraTakeOverCountdown=0;
	public static int CameraTakeOverDelayFrame=0;
	public static boolean CameraBackOnPlayers=false;

	public static Rect[] mySpats;


	public static int[] specialGifts;	// store up to 32 gift buffs
	


	public static final int colAll				=-2; 
	public static final int colNone				=-1;
	public static final int colDEFAULT			=0;
	public static final int colBLOCKALL			=1;
	public static final int colBULLETSPASS		=2;	// monsters and players have no issues with this, bullets pass through
	public static final int colBLOCKMONSTERS	=3;	// only stops monsters
	public static final int colCOLLISIONDETECTION=4;
	public static final int colBLOCKALLBUTPLAYERS=5;// all entities but not the player
	public static final int colBLOCKVIEW		=6;
	public static final int colCASTSHADOW		=7;	// world geometry that casts shadows

	public static Rect[][] collisionBoxes;
	public static Rect lastCollisionBox;
	public static int currentColBoxArray=0;
	private static int nextColBoxIDX;
	
	public static Rect[] rayCastCollsionBoxes;
	public static int rayCastCollisionIdx=0;

	public static Sprite shadow;
	public static int shadowCastSourceX;
	public static int shadowCastSourceY;

	public static dialogitem[] notifications;
	public static dialogitem[] avatarSpeech;
	public static dialogitem[] pickupNotifications;
	public static dialogitem[] textFX;


	public static final int shakeMild		=1;
	public static final int shakeNormal		=2;
	public static final int shakeHeavy		=3;
	public static final int shakeHuge		=4;

	public static final int inBtnAction 	=0;
	public static final int inBtnUse		=1;
	public static final int inBtnInventory	=2;
	public static final int inBtnPickup		=3;

	public static int instructionButtonID=-1;
	public static int instructionButtonX=-1;
	public static int instructionButtonY=-1;

	public static String instructionLabel;
	public static int instructionButtonDelay;



	public static final void initWorld(){

		// we've got a 200x200 grid of singletiles
		tileMap=new singletile[tileMapW * tileMapH];
		for(int w=0; w<tileMap.length; w++){
			tileMap[w]=new singletile();
		}

		// collision boxes for static world geometry and for animated things
		collisionBoxes=new Rect[2][256];
		
		for(int b=0; b<collisionBoxes[0].length; b++){
			collisionBoxes[0][b]=new Rect();
			collisionBoxes[1][b]=new Rect();
		}
		
		// boxes used for ray casts
		rayCastCollsionBoxes=new Rect[16];
		for(int w=0; w<rayCastCollsionBoxes.length; w++){
			rayCastCollsionBoxes[w]=new Rect();
		}

		

		// collisionBoxes has two rows, so the array index is 0 or 1.
		currentColBoxArray=0;	// use the static array first
		resetCollisionBoxes(currentColBoxArray);

		// default camera zoom
		setCameraZoomTarget(1.f);
		setCameraZoom(1.f);

		notifications=new dialogitem[8];
		for(int c=0; c<notifications.length; c++){
			notifications[c]=new dialogitem();
			// inUse=false marks a free slot. The same pattern is used for the speech, pickup,
			// mission, spat, backup and data card slots.
			notifications[c].inUse=false;
		}

		avatarSpeech=new dialogitem[3];
		for(int c=0; c<avatarSpeech.length; c++){
			avatarSpeech[c]=new dialogitem();
			avatarSpeech[c].inUse=false;
		}


		pickupNotifications=new dialogitem[8];
		for(int c=0; c<pickupNotifications.length; c++){
			pickupNotifications[c]=new dialogitem();
			pickupNotifications[c].inUse=false;
		}

		textFX=new dialogitem[16];
		for(int c=0; c<textFX.length; c++){
			textFX[c]=new dialogitem();
		}


		activeMissions=new dataMission[8];
		for(int c=0; c<activeMissions.length; c++){
			activeMissions[c]=new dataMission();
			activeMissions[c].inUse=false;
		}
		activeGlobalMissionAlpha=0;



		// -1 marks an empty gift slot.
		specialGifts=new int[32];
		for(int i=0; i<specialGifts.length; i++){
			specialGifts[i]=-1;
		}
		
		shadow=new Sprite();
		shadow.z=0;
		shadow.deleted=false;
		// The sprite is 2 x 80, and the pivot is set below to its bottom centre (1, 80).
		shadow.xOffset=288;
		shadow.yOffset=848;
		shadow.w=2;
		shadow.h=80;
		shadow.spriteSet=0;
		shadow.renderPass=2;
		shadow.hasReflection=false;
		// pivotY follows h, so if h changes the pivot stays on the bottom edge.
		shadow.pivotY=shadow.h;
		shadow.pivotX=1;
		shadow.alpha=200;



	}


	/**
	 * Precondition: initWorld must have run first, because specialGifts is only allocated there.
	 * myCanvas.activePlayer must be set before this is called.
	 */
	public static final void initNewGame(int seedA, int seedB, int seedC){
		gameStartSeedA=seedA;
		gameStartSeedB=seedB;
		gameStartSeedC=seedC;
		// The seeds are stored and the table is filled before fruitTypes, the pools and the
		// missions are set up, so everything set up after this line runs on the seeded table.
		Globals.fillRandomTable(seedA, seedB, seedC);
	
		slowmotion=0;
		allNonHeroesSlowmotion=false;
		currenTimeStamp=0;

		// The shake force is copied from the active player, so myCanvas.activePlayer must not be
		// null here.
		screenShakeForce=myCanvas.activePlayer.screenShakeForce;

		worldAge=0;
		level=1;

		unlockedPDB=false;
		unlockedBotFriend=false;
		has_DoneMining=false;

		triggerRealm=realm_none;
		

		stat_deathCount=0;
		stat_skipTurnUsed=0;
		
		inDialog=false;
		skipDialog=false;

		clearWorld();

		HUD_gainedEchoniumScrapsDelay=0;
		HUD_gainedEchoniumScraps=0; 

		HUD_shineChronoRewardCount=0;

		setCameraZoomTarget(1.f);
		setCameraZoom(1.f);

		mySpats=new Rect[64];
		for(int i=0; i<mySpats.length; i++){
			mySpats[i]=new Rect();
			mySpats[i].inUse=false;
		}


		sporeRotate=0;
		sporeRotateIdx=0;

		goNewRoom=false;
		goNewDungeon=false;
		// -1 until a room change direction is set.
		newRoomDirection=-1;

		permaStoreTeleporters=false;
		// 12 key flags. They are cleared again per level in resetForNewLevel.
		permaFoundKeys=new boolean[12];
		for(int i=0; i<permaFoundKeys.length; i++){
			permaFoundKeys[i]=false;
		}
		
		tutorialShownDuringGame=new boolean[39];
		for(int i=0; i<tutorialShownDuringGame.length; i++){
			tutorialShownDuringGame[i]=false;
		}
		
		backupEntityList=new typeWorldBackupItem[64];
		for(int i=0; i<backupEntityList.length; i++){
			backupEntityList[i]=new typeWorldBackupItem();
			backupEntityList[i].inUse=false;
		}

		// 100 entries, the same as the spaceStation array built in initNewLevel, one flag per room
		// slot.
		storedStateRoomSeen=new boolean[100];
		for(int i=0; i<storedStateRoomSeen.length; i++){
			storedStateRoomSeen[i]=false;
		}
		

		// 81 entries, matching the 81-item loops in initPools. Column 15 of each item row is
		// copied as an int, so changes during a run leave dataItem.itemProperties untouched.
		unlockedCraftingNeededForItem=new int[81];
		unlockedCraftingInfoForItem=new int[81];
		craftingCheaper=new int[81];
		for(int i=0; i<unlockedCraftingInfoForItem.length; i++){
			unlockedCraftingNeededForItem[i]=dataItem.itemProperties[i][15];
			unlockedCraftingInfoForItem[i]=0;
			craftingCheaper[i]=0;
		}

		collectedDataCards=new dataDataCard[32];
		for(int i=0; i<collectedDataCards.length; i++){
			collectedDataCards[i]=new dataDataCard();
			collectedDataCards[i].inUse=false;
		}
		collectedDataCardsCount=0; 

		// select 5 random fruit flavors
		fruitTypes=new int[5];
		// Each slot is redrawn until it differs from every earlier slot, so the five flavours come
		// out distinct. The random bound must cover at least as many distinct values as fruitTypes
		// has slots, or the retry loop never finishes.
		for(int i=0; i<fruitTypes.length; i++){
			boolean isUnique=false;
			while(!isUnique){
				fruitTypes[i]=getMyRandom(5);
				isUnique=true;
				for(int j=0; j<i; j++){
					if(fruitTypes[j]==fruitTypes[i]){
						isUnique=false;
					}
				}
			}
		}

		// One flag per special room type, sized by specialRoomMax, matching specialRoomTypes.
		has_SpawnedSpecialRoom=new boolean[specialRoomMax];
		for(int i=0; i<specialRoomMax; i++){
			has_SpawnedSpecialRoom[i]=false;
		}

		stat_turnsTaken=0;
		worldSpecialRealm=realm_space;

		// Repeats the -1 reset from initWorld, because initWorld runs once and a new game must not
		// inherit gifts from the previous run.
		for(int i=0; i<specialGifts.length; i++){
			specialGifts[i]=-1;
		}
		
		initPools();

		resetAllEntities();
		// after entities reset, tick of mission opportunity
		typeMission.initMissions();
		
		playtimeHours=0;
		playtimeMinutes=0;
		playtimeSeconds=0;


		// -1 means no monster has killed the hero in this run.
		killedByIdx=-1;
		
	}

	/**
	 * permaFoundKeys is used without a null check, so initNewGame must have run before this.
	 * backupEntityList is checked for null.
	 */
	public static final void resetForNewLevel(){
		
		for(int i=0; i<permaFoundKeys.length; i++){
			permaFoundKeys[i]=false;
		}
		permaStoreTeleporters=false;

		if(backupEntityList!=null){
			for(int i=0; i<backupEntityList.length; i++){
				backupEntityList[i].inUse=false;
			}
		}
		
		// A fresh set of mission slots is allocated for every level instead of clearing the old
		// ones, so references to the previous level's missions are left behind.
		activeMissions=new dataMission[8];
		for(int c=0; c<activeMissions.length; c++){
			activeMissions[c]=new dataMission();
			activeMissions[c].inUse=false;
		}
		activeGlobalMissionAlpha=0;

		hasRerunReward=0;

		// Cleared here so that initNewLevel resets triggerRealm unless something sets
		// isReviveLevel again in between.
		isReviveLevel=false;

		// -1 means no special room index is stored yet.
		previousSpecialRoomIdx=-1;
	}



	public static final void initPools(){	
		// all items you can see in a room as a junky stash
		randomStashPool=new itempool();
		randomStashPool.trackItemDropHistory=false;	// allow duplicates
		randomStashPool.init();
		// 81 is the number of item rows in dataItem.itemProperties, used by every item loop in
		// this class.
		for(int b=0; b<81; b++){
			// any pickupable item of a type other than 1 can go into the stash cache
			if(dataItem.itemProperties[b][6]>0 && dataItem.itemProperties[b][7]!=1){
				randomStashPool.addItem(b);
			}
		}
		// also add these things
		randomStashPool.addItem(506);



		// pool has available items you get rewarded for important combat things or larger achievements
		rewardedItemPool=new itempool();
		rewardedItemPool.init();
		
		// 21 weapon rows. A weapon is only rewardable when column 6 is above 0 and column 19 is
		// not negative.
		for(int b=0; b<21; b++){
			if(dataWeapon.weaponProperties[b][6]>0 && dataWeapon.weaponProperties[b][19]>=0){
				rewardedItemPool.addWeapon(b);
			}
		}

		// add all items of type 1
		for(int b=0; b<81; b++){
			if(dataItem.itemProperties[b][7]==1){
				rewardedItemPool.addItem(b);
			}
		}
		
		// rewarded items you can possibly REPEAT when getting a redo item
		rerunPool=new itempool();
		rerunPool.init();
		rerunPool.addItem(29);
		rerunPool.addItem(27);
		rerunPool.addItem(28);
		rerunPool.addItem(4);
		rerunPool.addItem(40);

		// common pool that is usually in the room
		supplyPool=new itempool();
		supplyPool.init();
		supplyPool.trackItemDropHistory=false;	// allow duplicates
		supplyPool.addItem(1);
		supplyPool.addItem(12);
		supplyPool.addItem(46);
		for(int b=0; b<81; b++){
			// any pickupable item, except types 1 and 8
			if(dataItem.itemProperties[b][7]!=1 && dataItem.itemProperties[b][7]!=8 && dataItem.itemProperties[b][6]>0){
				supplyPool.addItem(b);
			}
		}
		supplyPool.addItem(29);
		supplyPool.addItem(28);

		// ammo box pool
		ammoPool=new itempool();
		ammoPool.init();
		ammoPool.trackItemDropHistory=false;	// allow duplicates
		for(int b=0; b<81; b++){
			// all items of type 8
			if(dataItem.itemProperties[b][7]==8){
				ammoPool.addItem(b);
			}
		}

	}


	public static final void initNewLevel(){
		slowmotion=0;
		currenTimeStamp=0;

		HUD_gainedEchoniumScrapsDelay=0;
		HUD_gainedEchoniumScraps=0; 

		HUD_shineChronoRewardCount=0;

		// The title starts fully transparent with a target alpha of 255 and a delay of 256.
		gameTitleAlpha=0;
		gameTitleAlphaTarget=255;
		gameTitleDelay=256;

		// Copied again for each level, so a shake setting changed on the player between levels
		// takes effect.
		screenShakeForce=myCanvas.activePlayer.screenShakeForce;

		worldAge=0;
		timerSwitchCountdown=0;

		clearWorld();

		setCameraZoomTarget(1.f);
		setCameraZoom(1.f);
		
		// All 100 rooms must exist with roomType 0 before generateSpaceStation fills them in.
		spaceStation=new stationroom[100];
		for(int i=0; i<spaceStation.length; i++){
			spaceStation[i]=new stationroom();
			spaceStation[i].roomType=0;
		}

		generateSpaceStation();

		// look up what event to trigger during this level
		initEventType();

		// triggerRealm survives into the new level only when it is a revive level. Otherwise it
		// goes back to realm_none.
		if(!isReviveLevel){
			triggerRealm=realm_none;
		}



		// Each level starts with a full chrono charge of 90.
		chronoJuiceMax=90;
		chronoJuice=chronoJuiceMax;
		firstChronoCharge=false;

		goNewRoom=false;
		goNewDungeon=false;
		newRoomDirection=-1;

		
	}


	/**
	 * Unlike createRenderMapArea, this visits every tile including the border. The pre-decrement
	 * walks y and x from 199 down to 0.
	 */
	public static final void createRenderMap(){
		// build render data for every tile of the map
		int y=tileMapH;
		while(--y>=0){
			int x=tileMapW;
			while(--x>=0){
				createRenderMapXY(x,y, true);
			} 
		}
	}

	// rebuild render data for an area, skipping the map border
	public static final void createRenderMapArea(int pX, int pY, int w, int h){
		for(int x=pX; x<(pX+w); x++){
			for(int y=pY; y<(pY+h); y++){
				if(x>0 && y>0 && x<(tileMapW-2) && y<(tileMapH-2)){
					createRenderMapXY(x, y, true);
				}
			}
		}
	}
	



	

}
