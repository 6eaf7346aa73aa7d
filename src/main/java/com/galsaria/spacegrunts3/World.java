/*
 * Holds one level of the game as static state and builds it. The level lives in two grids:
 * tileMap, a 200x200 array of singletile indexed x + y*200, and spaceStation, a 10x10 array of
 * stationroom indexed x + y*10, where each grid cell owns a 20x17 block of tiles. initWorld
 * allocates the long-lived pools once. initNewGame resets run-wide state. initNewLevel calls
 * generateSpaceStation, which grows a room graph through visit and seedRoom, assigns room types
 * and keys, carves every room into tileMap with initRoom, then builds render tiles and places
 * requested items. Each frame, update advances timers, camera and tile effects and flips the
 * collision-box double buffer. Turn logic flows through nextTurn and updateTurn, which write
 * per-tile damage and danger layers that clearDamageMaps wipes.
 */
package com.galsaria.spacegrunts3;
import com.galsaria.controller.GameInput;
import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.ai.BulletEntityList;
import com.galsaria.spacegrunts3.ai.EntitySprite;
import com.galsaria.spacegrunts3.ai.FXEntityList;
import com.galsaria.spacegrunts3.ai.Furniture;
import com.galsaria.spacegrunts3.ai.MonsterEntity;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.ai.TriggerEntityList;
import com.galsaria.spacegrunts3.data.WorldCoords;
import com.galsaria.spacegrunts3.data.dataDataCard;
import com.galsaria.spacegrunts3.data.dataItem;
import com.galsaria.spacegrunts3.data.dataMission;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.data.dataWeapon;
import com.galsaria.spacegrunts3.data.dialogitem;
import com.galsaria.spacegrunts3.data.itempool;
import com.galsaria.spacegrunts3.data.singletile;
import com.galsaria.spacegrunts3.data.typeMission;
import com.galsaria.spacegrunts3.data.typeWorldBackupItem;
import com.galsaria.spacegrunts3.ui.uiachievements;
import com.galsaria.spacegrunts3.ui.uicore;
import com.galsaria.spacegrunts3.ui.uidialog;
import com.galsaria.spacegrunts3.ui.uimap;
import com.galsaria.spacegrunts3.ui.uimissioncompleted;
import com.galsaria.spacegrunts3.worldgenerator.stationroom;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Light;
import com.galsaria.utils.PathFinding;
import com.galsaria.utils.Rect;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

public class World {



	/**
	 * Values for currentDifficulty. The spawn-count switches in initRoom and the achievement
	 * switch at the end of generateSpaceStation compare currentDifficulty against the literals 0,
	 * 1 and 2 rather than these names, so the numbering must stay as it is.
	 */
	public static final int difficultyEasy		=0;
	public static final int difficultyNormal	=1;
	public static final int difficultyHard		=2;

	/**
	 * Size of tileMap in tiles. Nearly every method in this class uses the literal 200 both as the
	 * bound and as the row stride (index x + y*200) instead of these constants, so the map must
	 * stay 200 tiles wide and tall unless all of those literals change with it.
	 */
	public static final int tileMapW					=200;
	public static final int tileMapH 				=200;
	/**
	 * Each cell of the 10x10 station grid covers a 20x17 block of tiles. generateSpaceStation
	 * offsets cell (x, y) by x*20 and y*17, and initRoom computes corridor lengths from the same
	 * 20 and 17 written as literals.
	 */
	public static final int defaultRoomW			=20;
	public static final int defaultRoomH			=17;
	public static final int maxRoomW					=10;
	public static final int maxRoomH					=10;


	/**
	 * Base floor render tile. createRenderMapXY gives plain floor 96, sometimes 96 plus a small
	 * room-seeded value, and addSpecialTile turns a request for tile 0 into 96.
	 */
	public static final int tileNone 				=96;

	
	/**
	 * Incinerator render tiles. updateTurn steps them 144 -> 145 -> 146 -> 144. Tile 144 marks
	 * danger 1 and arms when something stands on it, 145 marks danger 4, and 146 deals
	 * GlobalDamage 2 as "Fire" until specialTileCountdown runs out. createRenderMapXY returns
	 * early for render tiles of 144 and up, so re-rendering keeps these states.
	 */
	public static final int tileFlamer				=144;
	public static final int tileFlamer2				=145;
	public static final int tileFlamer3				=146;

	/**
	 * Space-time render tiles. In updateTurn, 147 advances when the player (entity value 500)
	 * stands on it, and 148 advances if the player is still there, otherwise it counts down and
	 * falls back to 147. Tile 149 teleports whoever stands on it to a random free tile of the same
	 * room, then counts down back to 147.
	 */
	public static final int tileSpaceTime			=147;
	public static final int tileSpaceTime2			=148;
	public static final int tileSpaceTime3			=149;
	
	/**
	 * Gibs tile that addDecal lays under blood decals 8 to 13 when the 2x2 area at the spot is
	 * empty.
	 */
	public static final int tileGibsForOozeWorms	=150;

	/**
	 * generateSpaceStation scatters this tile and the next two values around entities of type 19,
	 * subtype 21.
	 */
	public static final int tileEchonium			=152;
	
	public static final int tileCobweb				=158;

	/**
	 * Acid render tile. updateTurn makes it deal GlobalDamage 3 with source name "Acid", and
	 * update spawns FX type 35 over visible acid tiles every eighth worldAge tick with a 25
	 * percent unseeded chance.
	 */
	public static final int tileAcid  				=159;
	/**
	 * Patch tile handled in updateTurn. Each time its specialTileCountdown expires, it rearms for
	 * 32 plus a random 0-63 turns and, with a 35 percent chance, spawns an entity of type 6,
	 * subtype 70, provided fewer than 4 such entities are within the 96-pixel box around it.
	 */
	public static final int tileTerraformPatch		=160;



	// always only ONE rooom with special type
	public static final int specialRoomCrashsite		=0;	// (16)
	/**
	 * Indexes into specialRoomTypes and has_SpawnedSpecialRoom. generateSpaceStation picks among
	 * these three when it places the one special room of a level.
	 */
	public static final int specialRoomGreenery			=1;	// (22)
	public static final int specialRoomLab				=2;	// (23)
	public static final int specialRoomMax				=3;

	/**
	 * Room type for each specialRoom constant, in index order. These are the same roomType values
	 * that generateSpaceStation writes in its special-room switch: 16 for crash site, 22 for
	 * greenery, 23 for lab.
	 */
	public static final int[] specialRoomTypes			={16, 22, 23};

	// what kind of map does this level have?
	public static final int realm_none			=-1;	// not a spacestation
	/**
	 * worldSpecialRealm holds 0 to 3. triggerRealm holds realm_none (-1) until something asks for
	 * a realm, and generateSpaceStation consumes it. realm_any (4) is the wildcard that
	 * setupRandomFurniture accepts in furnitureProps column 11.
	 */
	public static final int realm_space			=0;		// spacestation
	public static final int realm_dungeons		=1;		// ooze dungeons
	public static final int realm_Oozeworms		=2;		// realm with the ooze worms
	public static final int realm_TheOri		=3;		// "The Ori" realm
	public static final int realm_any			=4;		// any of the dungeon realms, above one of the realm_ constants 
	public static final int realm_max			=5;
	
	public static String[] realmName;


	/**
	 * Effect codes for fruit. initNewGame fills fruitTypes with five distinct values drawn from 0
	 * to 4, which gives a run-specific shuffle of the five effects below fruitEffectMax.
	 */
	public static final int fruitEffectNone					=-1;
	public static final int fruitEffect1hp					=0;
	public static final int fruitEffect5hp					=1;
	public static final int fruitEffectFullHP				=2;
	public static final int fruitEffectMinus5HP				=3;
	public static final int fruitEffectLoweredEyeSightAccuracy	=4;
	public static final int fruitEffectMax					=5;

	/**
	 * damageType argument of addDamageTile: 0 writes PlayerDamage, 1 writes MonsterDamage, 2
	 * writes GlobalDamage, and any other value writes none of them but still records the source.
	 */
	public static final int dmgPlayer	=0;
	public static final int dmgMonster	=1;
	public static final int dmgGlobal	=2;


	/**
	 * Decal indices stored into singletile.decal by addDecal. Indices 8 to 13 are the blood decals
	 * that get the gibs tile and the bloodAmount chance. Every other index is written only when
	 * worldSpecialRealm is 0.
	 */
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



	/**
	 * Phases of GameStateTurn. nextTurn steps through them one by one. Leaving phase 6 counts a
	 * taken turn, and entering 5, 7 or 9 runs updateRespondTurn. update spreads and decays spores
	 * only while in phase 6, and initRoom leaves the game in phase 6.
	 */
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
	 * Labels indexed by GameStateTurn. The order must match the turn constants above.
	 */
	public static final String[] debugTurnNames={"player: deprecated", "player: repeat action", "player: act", "player: animate", "player: Wait AnimateDone","monster: respond", "monster: act", "monster: respond to each other", "monster: animate", "player: respond", "player animate respond"};

	/**
	 * Pixel bounding box of the map computed by findMapBoundaries. handleCamera clamps the visible
	 * offset into it.
	 */
	public static int mapWidth;
	public static int mapHeight;
	
	public static int mapStartX;
	public static int mapStartY;

	/**
	 * Size in tiles of the room currently being built or probed. initRoom and tryRoom set it
	 * together with currentRoomXMid/YMid, and the placement helpers (addEntity, addCrates,
	 * setupRandomFurniture, and the rest) read all four. Those helpers are only correct right
	 * after one of those two calls has set them for the same room.
	 */
	public static int roomW;		// tiles width per room
	public static int roomH;		// tiles height per room


	/**
	 * 40000 tiles. The array is allocated in initWorld; clearWorld replaces every element with a
	 * fresh singletile but keeps the array.
	 */
	public static singletile[]	tileMap;
	/**
	 * 100 rooms indexed x + y*10. Cell 0 is never filled by visit, and roomType 0 means an empty
	 * cell.
	 */
	public static stationroom[]	spaceStation;
	/**
	 * Snapshot of each room's roomIsSeen taken by saveWorldModifications.
	 * restoreWorldModifications only turns flags on from it, never off.
	 */
	public static boolean[]		storedStateRoomSeen; 
	public static int[]			storedRoomMiningTechScrapsCount;

	/**
	 * Set by generateSpaceStation when currentMissionIDX is 7. endBossGateKeeperCount gets one
	 * flag per generator room (type 19) that initRoom builds, filled in order through
	 * endBossGateKeeperIndex.
	 */
	public static boolean isEndBossLevel	=false;
	public static boolean[] endBossGateKeeperCount;
	public static int endBossGateKeeperIndex =0;
	
	
	/**
	 * visit refuses new rooms once addedRooms reaches maxRooms. generateSpaceStation raises
	 * maxRooms by one on each rejected layout attempt.
	 */
	public static int maxRooms;		// max rooms on our sectorship
	public static int addedRooms		=0;	// amount of rooms actually built

	/**
	 * startRoomX/Y are grid coordinates (0 to 9). endRoomIdx is reused as scratch by
	 * generateSpaceStation after the dead-end count, so its value afterwards is not a count.
	 */
	public static int startRoomX;
	public static int startRoomY;
	public static int endRoomIdx;
	public static int activeRoomIdx;

	/**
	 * Dead-end rooms found during generation, -1 for empty slots. fetchEndRoom removes entries by
	 * shifting the rest left, so taken rooms cannot be handed out twice.
	 */
	public static int[] endRooms;

	/**
	 * roomQueue is the -1 terminated FIFO of rooms still to expand, with queuSpot as its next free
	 * slot. activeRooms lists every room visit accepted, activeRoomIdx entries long.
	 */
	public static int [] roomQueue;
	public static int [] activeRooms;
	public static int queuSpot;

	/**
	 * Scratch list filled by checkRoomConnected while generateSpaceStation looks for a room to
	 * hold a requested item.
	 */
	public static int[] connectedRooms;
	public static int maxConnectedRooms;

	


	
	/**
	 * Eight objective slots. In-use entries sit at the front, because addMission fills the first
	 * free slot and renderObjectives compacts the list when it removes completed ones.
	 */
	public static dataMission[] activeMissions;
	public static int activeGlobalMissionAlpha=0;

	// used for monster spawns and item spawns. can be used as base to spawn in
	public static int lastFoundTX;
	/**
	 * Result of findRandomLocationInRoom in tile coordinates; both are -1 when no free tile was
	 * found.
	 */
	public static int lastFoundTY;

	public static int timerSwitchCountdown=0;

	/**
	 * Seeds handed to Globals.fillRandomTable by initNewGame. generateSpaceStation reseeds from
	 * the current mission's own seeds instead.
	 */
	public static int gameStartSeedA=0;
	public static int gameStartSeedB=0;
	public static int gameStartSeedC=0;
	public static int currentDifficulty;
	public static int level;

	/**
	 * Item pools built by initPools. randomStashPool fills secret-room stashes through
	 * addEntityFromPool.
	 */
	public static itempool randomStashPool;	// junk cache
	public static itempool rewardedItemPool; // items you get rewarded
	public static itempool supplyPool;
	public static itempool ammoPool;
	public static itempool rerunPool;


	/**
	 * Indexed by currentMissionIDX. Each entry supplies the seeds, event type, humanoid type and
	 * realm record for that level.
	 */
	public static typeMission[] missionList;

	public static int currentMissionIDX						=0;		
	public static int completedMissionCount					=0;		// number of missions the player completed this run

	/**
	 * Five distinct fruit effect codes in a per-run order, chosen in initNewGame.
	 */
	public static int[] fruitTypes;

	public static boolean[] tutorialShownDuringGame;		// just to know if the tutorial has been displayed already

	/**
	 * One entry per item (81). unlockedCraftingNeededForItem starts from column 15 of
	 * dataItem.itemProperties. processDataCard copies that value into unlockedCraftingInfoForItem
	 * or bumps craftingCheaper.
	 */
	public static int[] unlockedCraftingNeededForItem;
	public static int[] unlockedCraftingInfoForItem;
	public static int[] craftingCheaper;

	/**
	 * 32 data card slots with in-use cards packed at the front. addDataCard fills the first free
	 * slot, and alreadyOwnsDataCard stops searching at the first unused one.
	 */
	public static dataDataCard[] collectedDataCards;
	public static int collectedDataCardsCount; 

	/**
	 * Advanced by increaseTimePLayed one second per call, carrying into minutes and hours at 60.
	 */
	public static int playtimeHours				=0;
	public static int playtimeMinutes			=0;
	public static int playtimeSeconds			=0;

	/**
	 * Four flags reset per level by generateSpaceStation and set to 1 by system data cards in
	 * processDataCard. updateTurn arms an incinerator tile only while entry 0 is still 0.
	 */
	public static int[] stats_systems;
	public static int stat_deathCount		=0;		// count how many times the hero dies
	public static int stat_turnsTaken		=0;		// 	how many turns taken
	public static int stat_CreaturesKilled	=0;		// number of monsters killed
	public static int stat_skipTurnUsed		=0;		// how many times did the player use the skip turn ability?

	public static int basePlayerSkill		=0;		// how good/lucky are we based on choices so far?

	public static int chronoJuiceMax;
	public static boolean unlockedPDB		=false;		// unlockable module
	public static boolean unlockedBotFriend	=false;		// unlockable module
	
	/**
	 * One flag per special room type, set when that room has been placed this run.
	 * generateSpaceStation clears the last one again after a death so it can reappear.
	 */
	public static boolean[] has_SpawnedSpecialRoom;
	public static int specialAdvantage =0;		// a little advantage for the player?


	// used to store some entity states
	public static typeWorldBackupItem[] backupEntityList;	


	/**
	 * Frame counter advanced by update and reset at new game and new level.
	 */
	public static int currenTimeStamp=0;		// game time, reset at the start of each level

	public static int currentTileSet	=0;

	/**
	 * Frame counter advanced only while worldPaused is false. update uses it to throttle the
	 * acid-tile effects.
	 */
	public static int worldAge=0;


	/**
	 * Realm of the level being built: 0 is the station, 1 to 3 are the dungeon realms. Set by
	 * generateSpaceStation from triggerRealm.
	 */
	public static int worldSpecialRealm;	// what type of dungeon will we create this level?
	

	/**
	 * When true, initNewLevel leaves triggerRealm alone, so a pending realm request survives into
	 * the next generation.
	 */
	public static boolean isReviveLevel		=false;
	public static int triggerRealm;

	/**
	 * Index (0 to 2) of the last special room placed, or -1. On a run with deaths,
	 * generateSpaceStation clears that room's has_SpawnedSpecialRoom flag so it becomes eligible
	 * again.
	 */
	public static int previousSpecialRoomIdx;


	/**
	 * Scraps shown on the HUD. update counts the delay down and zeroes the amount once the delay
	 * reaches 0.
	 */
	public static int HUD_gainedEchoniumScrapsDelay=0;
	public static int HUD_gainedEchoniumScraps=0; 

	/**
	 * Glow strength. extendTurns sets it to 255 and update subtracts 4 per frame, so the glow ends
	 * after about 64 frames.
	 */
	public static int HUD_shineChronoRewardCount=0;

	public static boolean hasExtraCompletedReward=false;
	/**
	 * Number of active teleporters (types 9 and 11 in aiState 4) counted by extendTurns, which
	 * stops recounting once it reaches 3.
	 */
	public static int hasRerunReward=0;

	/**
	 * Power cores (item 26) held when the level started. restorePlayerStatus removes only the
	 * cores gained beyond this count.
	 */
	public static int prePowerCoreCount=0;	// Keep track how many powercores hero had before entering a level

	/**
	 * When set, saveWorldModifications also stores every teleporter (type 9) whose aiState is not
	 * 22.
	 */
	public static boolean permaStoreTeleporters=false;
	public static boolean[] permaFoundKeys;	// keep track what key the hero found

	
	public static String killedBy;
	public static int killedByIdx;			// monster ID index who killed hero

	/**
	 * Per-level feature switches set in generateSpaceStation from the mission index. initRoom
	 * reads them to decide on incinerators and space-time tiles.
	 */
	public static boolean has_Incinerators=false;
	public static boolean has_Power=false;
	public static boolean has_Obstacles=false;
	public static boolean has_SpaceTimeWarps=false;
	public static boolean has_AirIssues=false;
	/**
	 * Reset to -1 for every new level by generateSpaceStation.
	 */
	public static int has_RoomLockedID=0;		// store what room has a locked room
	public static boolean has_FullMap=false;// when set to true, creates a map that includes squares of rooms that are not discovered yet
	public static boolean has_DoneMining=false;
	public static boolean has_SpawnedCryoShard=false;
	public static boolean has_NPCJail=false;

	/**
	 * Event chosen for the level. updateTurn dispatches on it once globalEventCountDown is 0: 1
	 * spawns spores, 2 spawns type 17 near the player, 3 teleports humanoids in. The end-boss
	 * level forces 3 and the dungeon realms force 0.
	 */
	public static int currentEventType;
	public static int currentSpecialItem;
	public static int eventDelay;


	/**
	 * Oscillating offset from Globals.sinTable times 16, advanced by update with a random 1 to 3
	 * step and wrapped at 360.
	 */
	public static int sporeRotate=0;
	public static int sporeRotateIdx=0;

	/**
	 * Consumed by teleportDone: 1 completes the mission and opens the mission-complete screen, 2
	 * opens the map. It is reset to 0 afterwards.
	 */
	public static int teleportTarget;
	
	/**
	 * Turns left before the chrono meter empties. updateTurn decrements it and extendTurns refills
	 * it to chronoJuiceMax.
	 */
	public static int chronoJuice;
	public static boolean firstChronoCharge=false;
	
	// status
	public static boolean TriggerEvent=false;
	/**
	 * initEventType resets these per level; it starts TriggerEventAvoided as true and TriggerEvent
	 * as false.
	 */
	public static boolean TriggerEventAvoided=false;
	public static int globalEventCountDown=0;

	public static boolean allTeleportersActive=false;
	public static boolean HyperGateClosed=false;
	public static boolean ExitTeleporterActivated=false;	// did we activate the teleporter to escape the level


	/*
	 * Turn based gamestate data
	 */
	public static int GameStateTurn					=0;		// current turn phase (turn... constants)
	/**
	 * Cleared by nextTurn and set by addDamageArea, so it reports whether area damage was applied
	 * during the current phase.
	 */
	public static boolean GameStateDirty;
	public static boolean GameEntitiesNeedRespond	=false;


	/**
	 * GameStateTurnTicks counts frames inside the current phase and is reset by nextTurn and
	 * setTurn. update increments it every frame.
	 */
	public static int GameStateTurnTicks			=0;
	public static int WorldTurnTicks				=0;
	public static int GameStateRepeatCounter		=0;

	public static boolean worldPaused=false;


	/**
	 * Level title fade. update raises the alpha by 8 toward gameTitleAlphaTarget, holds it for
	 * gameTitleDelay frames, then sets the target to 0 and lowers it by 16 per frame.
	 */
	public static int gameTitleAlpha=0;
	public static int gameTitleAlphaTarget;
	public static int gameTitleDelay;


	/**
	 * Cleared at the start of every update. While some other code has set it during the frame,
	 * renderTextFXmessages draws nothing.
	 */
	public static boolean has_SpeechFXBubble=false;

	public static boolean inDialog=false;
	public static boolean skipDialog=false;

	public static int slowmotion=0;
	public static boolean allNonHeroesSlowmotion=false;
	/**
	 * Copied from the active player's settings. setScreenshake scales both shake duration and
	 * strength by this value in tenths.
	 */
	public static int screenShakeForce=0;
	/**
	 * Copied from the active player per level. addDecal places a blood decal when an unseeded 0-99
	 * roll is at most bloodAmount*10.
	 */
	public static int bloodAmount=0;

	/**
	 * Grid coordinates and index of the room initRoom is building. createRenderMapXY also reads
	 * currentRoomIDX to choose whose random values decorate tiles.
	 */
	public static int currentRoomX;
	public static int currentRoomY;
	public static int currentRoomIDX;

	/**
	 * Tile at the centre of the current room's 20x17 cell, computed as cell origin plus (10, 8).
	 * Room floors are centred on it.
	 */
	public static int currentRoomXMid;
	public static int currentRoomYMid;

	public static boolean goNewRoom;
	public static boolean goNewDungeon;
	public static int newRoomDirection;

	/**
	 * Pixel position where initRoom places the player in the start room.
	 */
	public static int playerStartX;	// where player spawns when entering a new room
	public static int playerStartY;

	public static int dungeonMaxKeySpawns=0;

	/**
	 * Craft desks placed this level. initRoom stops adding them at 5.
	 */
	public static int craftDeskSpawned=0;

	/**
	 * Ten item-placement requests, recorded as Rects: left/top are tile coordinates, myType is the
	 * item, and z is 1 when the item was asked to go in a crate. generateSpaceStation resolves
	 * them after every room exists.
	 */
	public static Rect[] requestItem;
	public static boolean dangerInRoom;

	/**
	 * Visible camera offset in pixels after clamping to the map. steadyOffsetX/Y keep the
	 * unclamped value that handleCamera continues from on the next frame.
	 */
	public static int offsetX	=0;	// what starting offset we have when stuff is moving due to transitions and shakiness 
	public static int offsetY	=0;

	public static int steadyOffsetX	=0;
	public static int steadyOffsetY	=0;

	/**
	 * Remaining shake frames and current strength. update lowers the strength every other frame.
	 */
	public static int worldShakeDuration=0;
	public static int worldShakeStrength=0;
	public static int worldShakeStartStrength=0;


	public static int cameraTargetX=0;
	public static int cameraTargetY=0;

	/**
	 * Zoom value and target. setCameraZoom(int) starts a timed zoom toward 0.7.
	 */
	public static float cameraZoomTarget;
	public static float cameraZoomValue;
	public static boolean cameraZoom;
	public static int cameraZoomDelay=0;

	/**
	 * While true, handleCamera scrolls toward cameraTargetX/Y instead of following the player.
	 * update ends it when CameraTakeOverCountdown reaches 0.
	 */
	public static boolean CameraTakeOver=false;
	public static int CameraTakeOverCountdown=0;
	public static int CameraTakeOverDelayFrame=0;
	public static boolean CameraBackOnPlayers=false;

	/**
	 * 64 blood splatter overlays drawn in screen space, allocated per game in initNewGame.
	 */
	public static Rect[] mySpats;


	/**
	 * 32 gift slots, -1 meaning empty. pushGift writes into the first empty slot.
	 */
	public static int[] specialGifts;	// store up to 32 gift buffs
	


	/**
	 * Rect.myType tags for collision boxes. isSolidBox and isSolidBoxOfType filter by a list of
	 * these; colAll and colNone are negative and are not box types themselves.
	 */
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

	/**
	 * Double buffer of 256 boxes per side. addCollisionBox writes into
	 * collisionBoxes[currentColBoxArray], while the solid-box queries read the other side (1 -
	 * currentColBoxArray), which holds the boxes registered during the previous frame. update
	 * flips the two sides through updateCollisionboxes.
	 */
	public static Rect[][] collisionBoxes;
	public static Rect lastCollisionBox;
	public static int currentColBoxArray=0;
	/**
	 * Write cursor shared by both buffers. resetCollisionBoxes sets it to 0 whichever side is
	 * cleared.
	 */
	private static int nextColBoxIDX;
	
	/**
	 * Up to 16 boxes for ray casts. updateCollisionboxes clears them every frame.
	 */
	public static Rect[] rayCastCollsionBoxes;
	public static int rayCastCollisionIdx=0;

	/**
	 * One template sprite that addShadowBox rewrites and submits many times per box.
	 */
	public static Sprite shadow;
	public static int shadowCastSourceX;
	public static int shadowCastSourceY;

	/**
	 * Message pools: notifications form a queue shown one at a time from slot 0, avatarSpeech uses
	 * slot 0 only, pickupNotifications and textFX are independent slots.
	 */
	public static dialogitem[] notifications;
	public static dialogitem[] avatarSpeech;
	public static dialogitem[] pickupNotifications;
	public static dialogitem[] textFX;


	/**
	 * Intensity values for setScreenshake. Any unknown value falls back to the mild settings.
	 */
	public static final int shakeMild		=1;
	public static final int shakeNormal		=2;
	public static final int shakeHeavy		=3;
	public static final int shakeHuge		=4;

	/**
	 * buttonType argument of setInstructionButton.
	 */
	public static final int inBtnAction 	=0;
	public static final int inBtnUse		=1;
	public static final int inBtnInventory	=2;
	public static final int inBtnPickup		=3;

	/**
	 * Key or button code to draw, -1 for none. Gamepad codes get +100 so they cannot collide with
	 * keyboard codes. update resets the value to -1 once instructionButtonDelay has run out.
	 */
	public static int instructionButtonID=-1;
	public static int instructionButtonX=-1;
	public static int instructionButtonY=-1;

	public static String instructionLabel;
	public static int instructionButtonDelay;



	/**
	 * Allocates every long-lived pool. It must run before initNewGame, because clearWorld rewrites
	 * tileMap elements by index and clearNotificiations walks the notification arrays; both would
	 * fail on the null arrays this method replaces.
	 */
	public static final void initWorld(){

		// we've got a 200x200 grid of singletiles
		tileMap=new singletile[tileMapW * tileMapH];
		// Creates one singletile per cell; 200*200 gives 40000 entries.
		for(int w=0; w<tileMap.length; w++){
			tileMap[w]=new singletile();
		}

		// collision boxes for static world geometry and for animated things
		collisionBoxes=new Rect[2][256];
		
		// Both buffers get their own Rect objects, so the side being written never aliases the
		// side being read.
		for(int b=0; b<collisionBoxes[0].length; b++){
			collisionBoxes[0][b]=new Rect();
			collisionBoxes[1][b]=new Rect();
		}
		
		// boxes used for ray casts
		rayCastCollsionBoxes=new Rect[16];
		for(int w=0; w<rayCastCollsionBoxes.length; w++){
			rayCastCollsionBoxes[w]=new Rect();
		}

		

		// Starts writing into buffer 0, so the first frame's queries read buffer 1, which is still
		// empty.
		currentColBoxArray=0;	// use the static array first
		resetCollisionBoxes(currentColBoxArray);

		// default camera zoom
		setCameraZoomTarget(1.f);
		setCameraZoom(1.f);

		// Every notification slot starts free. addNotification and addPickupNotification scan for
		// the first slot with inUse false.
		notifications=new dialogitem[8];
		for(int c=0; c<notifications.length; c++){
			notifications[c]=new dialogitem();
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


		// Eight mission slots, all free until addMission claims one.
		activeMissions=new dataMission[8];
		for(int c=0; c<activeMissions.length; c++){
			activeMissions[c]=new dataMission();
			activeMissions[c].inUse=false;
		}
		activeGlobalMissionAlpha=0;



		// -1 marks an empty gift slot for pushGift.
		specialGifts=new int[32];
		for(int i=0; i<specialGifts.length; i++){
			specialGifts[i]=-1;
		}
		
		// Shadow template: a thin strip of the sprite sheet with its pivot at the bottom (pivotY =
		// h), so a rotation swings it around its base. addShadowBox overrides stretch, pivot,
		// position and rotation for every shadow piece it submits.
		shadow=new Sprite();
		shadow.z=0;
		shadow.deleted=false;
		shadow.xOffset=288;
		shadow.yOffset=848;
		shadow.w=2;
		shadow.h=80;
		shadow.spriteSet=0;
		shadow.renderPass=2;
		shadow.hasReflection=false;
		shadow.pivotY=shadow.h;
		shadow.pivotX=1;
		shadow.alpha=200;



	}


	/**
	 * Starts a run. The random table is seeded first, so everything later drawn through
	 * getMyRandom here, such as the fruit order, follows from the three seeds. The method then
	 * resets run-wide counters, clears the world, rebuilds the pools and mission list, and zeroes
	 * the play time.
	 */
	public static final void initNewGame(int seedA, int seedB, int seedC){
		gameStartSeedA=seedA;
		gameStartSeedB=seedB;
		gameStartSeedC=seedC;
		Globals.fillRandomTable(seedA, seedB, seedC);
	
		slowmotion=0;
		allNonHeroesSlowmotion=false;
		currenTimeStamp=0;

		// Uses the player's configured shake force; setScreenshake multiplies by it in tenths.
		screenShakeForce=myCanvas.activePlayer.screenShakeForce;

		worldAge=0;
		level=1;

		unlockedPDB=false;
		unlockedBotFriend=false;
		has_DoneMining=false;

		// No realm is requested at run start, so the first level is a normal station.
		triggerRealm=realm_none;
		

		stat_deathCount=0;
		stat_skipTurnUsed=0;
		
		inDialog=false;
		skipDialog=false;

		// clearWorld also resets all entity lists. This has to happen before initPools and
		// typeMission.initMissions build fresh run data.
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
		newRoomDirection=-1;

		permaStoreTeleporters=false;
		// Twelve key flags; resetForNewLevel clears them again at each level.
		permaFoundKeys=new boolean[12];
		for(int i=0; i<permaFoundKeys.length; i++){
			permaFoundKeys[i]=false;
		}
		
		tutorialShownDuringGame=new boolean[39];
		for(int i=0; i<tutorialShownDuringGame.length; i++){
			tutorialShownDuringGame[i]=false;
		}
		
		// Fresh backup slots. saveWorldModifications later replaces the whole array.
		backupEntityList=new typeWorldBackupItem[64];
		for(int i=0; i<backupEntityList.length; i++){
			backupEntityList[i]=new typeWorldBackupItem();
			backupEntityList[i].inUse=false;
		}

		// 100 entries, one per spaceStation cell.
		storedStateRoomSeen=new boolean[100];
		for(int i=0; i<storedStateRoomSeen.length; i++){
			storedStateRoomSeen[i]=false;
		}
		

		// 81 entries, the size of the item table that initPools also walks; column 15 of
		// itemProperties gives the starting crafting requirement.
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
		// Rejection sampling for distinct values: each slot redraws until it differs from all
		// earlier slots. Example: with slots 0 and 1 holding 3 and 1, slot 2 redraws every 3 or 1.
		// Five slots over five values means the result is an ordering of 0 to 4.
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

		// No special room has appeared yet this run.
		has_SpawnedSpecialRoom=new boolean[specialRoomMax];
		for(int i=0; i<specialRoomMax; i++){
			has_SpawnedSpecialRoom[i]=false;
		}

		stat_turnsTaken=0;
		// A new run starts in the station realm.
		worldSpecialRealm=realm_space;

		for(int i=0; i<specialGifts.length; i++){
			specialGifts[i]=-1;
		}
		
		// Pools first, then entities are reset, then missions are set up, following the note
		// below.
		initPools();

		resetAllEntities();
		// after entities reset, tick of mission opportunity
		typeMission.initMissions();
		
		playtimeHours=0;
		playtimeMinutes=0;
		playtimeSeconds=0;


		// -1 means nothing has killed the hero yet.
		killedByIdx=-1;
		
	}

	/**
	 * Clears per-level state before the next level is generated. permaFoundKeys must already exist
	 * (initNewGame allocates it), because this loop does not check for null.
	 */
	public static final void resetForNewLevel(){
		
		for(int i=0; i<permaFoundKeys.length; i++){
			permaFoundKeys[i]=false;
		}
		permaStoreTeleporters=false;

		// The backup slots are only marked unused, not replaced, so restoreWorldModifications
		// finds nothing to restore.
		if(backupEntityList!=null){
			for(int i=0; i<backupEntityList.length; i++){
				backupEntityList[i].inUse=false;
			}
		}
		
		// New mission slots, so objectives from the previous level are gone.
		activeMissions=new dataMission[8];
		for(int c=0; c<activeMissions.length; c++){
			activeMissions[c]=new dataMission();
			activeMissions[c].inUse=false;
		}
		activeGlobalMissionAlpha=0;

		hasRerunReward=0;

		isReviveLevel=false;

		// -1 makes generateSpaceStation skip re-enabling a special room on death.
		previousSpecialRoomIdx=-1;
	}



	/**
	 * Builds the five item pools from the item and weapon property tables. The column tests in the
	 * loops decide which entries qualify; the existing comments name those columns. Pools with
	 * trackItemDropHistory turned off may hand out the same item more than once.
	 */
	public static final void initPools(){	
		// all items you can see in a room as a junky stash
		randomStashPool=new itempool();
		randomStashPool.trackItemDropHistory=false;	// allow duplicates
		randomStashPool.init();
		// 81 is the number of rows in dataItem.itemProperties, the same bound used in initNewGame.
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
		
		// 21 weapon rows. A weapon qualifies when its column 6 is positive and its column 19 is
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
		// A fixed set of item ids that can be rewarded again.
		rerunPool.init();
		rerunPool.addItem(29);
		rerunPool.addItem(27);
		rerunPool.addItem(28);
		rerunPool.addItem(4);
		rerunPool.addItem(40);

		// common pool that is usually in the room
		supplyPool=new itempool();
		// A few fixed ids are added before and after the filtered loop. Because duplicates are
		// allowed in this pool, an id that also passes the filter is listed twice.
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
		// Ammo boxes draw only from items whose type column is 8.
		ammoPool.init();
		ammoPool.trackItemDropHistory=false;	// allow duplicates
		for(int b=0; b<81; b++){
			// all items of type 8
			if(dataItem.itemProperties[b][7]==8){
				ammoPool.addItem(b);
			}
		}

	}


	/**
	 * Prepares and generates a new level. It resets the per-level timers and the title fade,
	 * clears the world, allocates the room grid, runs generateSpaceStation, resets the event
	 * state, and fills the chrono meter. triggerRealm must be set before this call for a realm
	 * level to be built; generateSpaceStation consumes it.
	 */
	public static final void initNewLevel(){
		slowmotion=0;
		currenTimeStamp=0;

		HUD_gainedEchoniumScrapsDelay=0;
		HUD_gainedEchoniumScraps=0; 

		HUD_shineChronoRewardCount=0;

		gameTitleAlpha=0;
		gameTitleAlphaTarget=255;
		// Title fades in to full alpha and holds for 256 frames before update starts fading it
		// out.
		gameTitleDelay=256;

		screenShakeForce=myCanvas.activePlayer.screenShakeForce;

		worldAge=0;
		timerSwitchCountdown=0;

		clearWorld();

		setCameraZoomTarget(1.f);
		setCameraZoom(1.f);
		
		// generateSpaceStation replaces this array with its own freshly seeded rooms near its
		// start.
		spaceStation=new stationroom[100];
		for(int i=0; i<spaceStation.length; i++){
			spaceStation[i]=new stationroom();
			spaceStation[i].roomType=0;
		}

		generateSpaceStation();

		// look up what event to trigger during this level
		initEventType();

		// A normal level drops any leftover realm request. A revive level keeps it.
		if(!isReviveLevel){
			triggerRealm=realm_none;
		}



		// 90 turns of chrono time per level. updateTurn shows tutorial 36 at the halfway mark
		// (45).
		chronoJuiceMax=90;
		chronoJuice=chronoJuiceMax;
		firstChronoCharge=false;

		goNewRoom=false;
		goNewDungeon=false;
		newRoomDirection=-1;

		
	}


	/**
	 * Recomputes renderTile and shadowTile for every tile, bottom-right first. createRenderMapXY
	 * draws its decoration rolls from spaceStation[currentRoomIDX], so the result depends on which
	 * room initRoom built last.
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
		// Tiles on row or column 0 and at 198 or beyond are skipped. Every tile passed on has a
		// valid flat index for createRenderMapXY's direct tileMap accesses.
		for(int x=pX; x<(pX+w); x++){
			for(int y=pY; y<(pY+h); y++){
				if(x>0 && y>0 && x<(tileMapW-2) && y<(tileMapH-2)){
					createRenderMapXY(x, y, true);
				}
			}
		}
	}
	



	


	/**
	 * Picks the render and shadow tile for one tile from the wall status of its eight neighbours.
	 * Walls get a shape tile from the neighbour pattern. Floors get 96 with room-seeded variants
	 * and edge tiles where walls lie above, left or diagonally up-left. AllowRandomRenderFreak
	 * controls the +48 alternate art for walls.
	 */
	public static final void createRenderMapXY(int x, int y, boolean AllowRandomRenderFreak) {
		// Render tiles of 144 and above are gameplay tiles (flames, space-time, gibs, acid,
		// patches). Returning keeps them when unhideRoom or checkExplodable rebuilds an area.
		if (tileMap[(x + (y*200))].renderTile>=144) return;

		//appropriate wall graphics
		if (isWall(x,y)) {
			// The wall shape starts at 0 with no shadow. The checks below overwrite it when a
			// neighbour pattern matches.
			tileMap[(x + (y*200))].renderTile = 0;
			tileMap[(x + (y*200))].shadowTile = -1;
			// Tile 47 is used when no orthogonal or diagonal neighbour is a wall, or when none of
			// the four orthogonal neighbours is.
			if (checkCornersFull(x,y,false,false,false,	false,false,false,false,false) || checkCorners(x,y,false,false,false,false)) tileMap[(x + (y*200))].renderTile = 47;
			
			// First match wins. Arguments are left, top, right, bottom, then the diagonals
			// top-left, top-right, bottom-right, bottom-left. Example: the first test gives 1 to a
			// wall surrounded by walls except at the bottom-right diagonal. The eight-neighbour
			// tests come first so inner corners are found before the four-neighbour tests match
			// the same tile.
			if (checkCornersFull(x,y,true,true,true,true,	true,true,		false,true	)) tileMap[(x + (y*200))].renderTile = 1;
			else if (checkCornersFull(x,y,true,true,true,true,	true,true,		true,false	)) tileMap[(x + (y*200))].renderTile = 3;
			else if (checkCornersFull(x,y,true,true,true,true,	true,false,		true,true	)) tileMap[(x + (y*200))].renderTile = 24;
			else if (checkCornersFull(x,y,true,true,true,true,	false, true,	true,true) ) tileMap[(x + (y*200))].renderTile = 29;
			else if (checkCornersFull(x,y,true,true,true,true,	false,true,		false,true	)) tileMap[(x + (y*200))].renderTile = 32;
			else if (checkCornersFull(x,y,true,true,true,true,	false, false, 	false, true) ) tileMap[(x + (y*200))].renderTile = 5;
			else if (checkCornersFull(x,y,true,true,true,true,	false, false, 	true, false) ) tileMap[(x + (y*200))].renderTile = 5;
			else if (checkCornersFull(x,y,true,true,true,true,	false, true, 	false, false) ) tileMap[(x + (y*200))].renderTile = 5;
			else if (checkCornersFull(x,y,true,true,true,true,	true,  true, 	false, false) ) tileMap[(x + (y*200))].renderTile = 5;
			else if (checkCornersFull(x,y,true,true,true,true,		false, true, 	true, false) ) tileMap[(x + (y*200))].renderTile = 21;
			else if (checkCornersFull(x,y,true,true,true,true,		true, false, 	false, true) ) tileMap[(x + (y*200))].renderTile = 16;
			else if (checkCornersFull(x,y,true,true,true,true,			false, false,	true, true) ) tileMap[(x + (y*200))].renderTile = 5;
			else if (checkCorners(x,y,true,true,true,	false)) tileMap[(x + (y*200))].renderTile = 2;
			else if (checkCorners(x,y,true,true,false,	false)) tileMap[(x + (y*200))].renderTile = 9;
			else if (checkCorners(x,y,false,true,true,	false)) tileMap[(x + (y*200))].renderTile = 11;
			else if (checkCorners(x,y,true,true,false,	true)) tileMap[(x + (y*200))].renderTile = 16;
			else if (checkCorners(x,y,false,true,true,	true)) tileMap[(x + (y*200))].renderTile = 21;
			else if (checkCorners(x,y,true,false,false,	true)) tileMap[(x + (y*200))].renderTile = 25;
			else if (checkCorners(x,y,false,false,true,	true)) tileMap[(x + (y*200))].renderTile = 27;
			else if (checkCorners(x,y,true,false,true,	true)) tileMap[(x + (y*200))].renderTile = 28;
			else if (checkCorners(x,y,false,true,false,	true)) tileMap[(x + (y*200))].renderTile = 23;
			else if (checkCorners(x,y,true,false,true,	false)) tileMap[(x + (y*200))].renderTile = 6;
			else if (checkCorners(x,y,true,false,false,	false)) tileMap[(x + (y*200))].renderTile = 7;
			else if (checkCorners(x,y,false,false,true,	false)) tileMap[(x + (y*200))].renderTile = 14;
			else if (checkCorners(x,y,false,false,false,true)) tileMap[(x + (y*200))].renderTile = 15;
			else if (checkCorners(x,y,false,true,false,	false)) tileMap[(x + (y*200))].renderTile = 31;
			
			// Random art variant for walls: shape 2 becomes 12, other shapes move 48 ahead, each
			// when the room's random value exceeds 80 and freaks are allowed.
			if (tileMap[(x + (y*200))].renderTile ==2) {
				if (spaceStation[currentRoomIDX].getMyRandomValue(100)>80 && AllowRandomRenderFreak) tileMap[(x + (y*200))].renderTile = 12;
				}
			else {
				if (spaceStation[currentRoomIDX].getMyRandomValue(100)>80 && AllowRandomRenderFreak) tileMap[(x + (y*200))].renderTile += 48;
			}
			// A plain wall (0) that received the +48 offset is set back to 0, so the solid wall
			// tile has no alternate.
			if (tileMap[(x + (y*200))].renderTile == 48) tileMap[(x + (y*200))].renderTile = 0;
			
			
			
		} 
		else {
			if (tileMap[(x + (y*200))].renderTile == -1) tileMap[(x + (y*200))].renderTile = 0;
			// Floor starts as plain 96. Below, 8 percent of room rolls pick 96 plus a small
			// room-seeded offset.
			tileMap[(x + (y*200))].renderTile = 96;
			if (spaceStation[currentRoomIDX].getMyRandomValue(100)<8) tileMap[(x + (y*200))].renderTile = 96 + spaceStation[currentRoomIDX].getMyRandomValue(4);


			// Floor directly under a wall run (the wall above also touches another wall). It gets
			// a top-edge tile, 17 or 20 by room roll, with shadowTile 2. A wall to the left
			// switches it to the corner tile 10 with shadow 1; an open top-left diagonal switches
			// it to 19.
			if (y>0 && isWall(x,y-1) && ( (isWall(x-1,y-1) || isWall(x+1,y-1) || isWall(x,y-2)) )) {
				if (tileMap[(x + (y*200))].renderTile == 101)	tileMap[(x + (y*200))].renderTile = 80+14;
				else {
					if (spaceStation[currentRoomIDX].getMyRandomValue(100)>50) tileMap[(x + (y*200))].renderTile = 17; else tileMap[(x + (y*200))].renderTile =20;
				}
				tileMap[(x + (y*200))].shadowTile = 2;
						
				if (x>0 && isWall(x-1,y)) {
					if (tileMap[(x + (y*200))].renderTile == 101)	tileMap[(x + (y*200))].renderTile = 80+13;
					else	tileMap[(x + (y*200))].renderTile = 10;
					tileMap[(x + (y*200))].shadowTile = 1;
				} 
				else if (x>0 && y>0 && !isWall(x-1,y-1)) {
					if (tileMap[(x + (y*200))].renderTile == 101)	tileMap[(x + (y*200))].renderTile = 100;
					else	tileMap[(x + (y*200))].renderTile = 19;
				}
			} 
			else if (x>0 && isWall(x-1,y) && ( (isWall(x-1,y+1) || isWall(x-1,y-1) || isWall(x-2,y)) )) {
				tileMap[(x + (y*200))].renderTile = 34;
				tileMap[(x + (y*200))].shadowTile = 0;
					
				if (!isWall(x-1,y-1)) {
					tileMap[(x + (y*200))].renderTile = 26;
					tileMap[(x + (y*200))].shadowTile = 4;
				}
			} 
			else if (y>0 && x>0 && isWall(x-1,y-1) && ( (isWall(x-2,y-1) || isWall(x-1,y-2)) )) {
				tileMap[(x + (y*200))].renderTile = 18;
				tileMap[(x + (y*200))].shadowTile = 3;
			}
					
			
			
			// A floor squeezed between walls on its left and right becomes 88 on a 30 percent
			// unseeded roll. This roll does not come from the room's values, so rebuilding an area
			// can change it.
			if (isWall(x-1,y) && isWall(x+1,y) && Globals.getRandomForcedUnseeded(100)<30) tileMap[(x + (y*200))].renderTile = 88;
			
			// Edge tiles 2, 11, 17, 21 and 34 switch to their +48 alternate when the room roll
			// exceeds 74.
			switch (tileMap[(x + (y*200))].renderTile) {
				case 2:
				case 11:
				case 17:
				case 21:
				case 34:	if (spaceStation[currentRoomIDX].getMyRandomValue(100)>74) tileMap[(x + (y*200))].renderTile +=48;	break;
			}
			// Any remaining tile below 48 gets the +48 alternate on a room roll above 80. A plain
			// floor 96 may then become 99 on a roll under 4.
			if (tileMap[(x + (y*200))].renderTile<48 && spaceStation[currentRoomIDX].getMyRandomValue(100)>80) tileMap[(x + (y*200))].renderTile += 48;
			
			if (tileMap[(x + (y*200))].renderTile == 96 && spaceStation[currentRoomIDX].getMyRandomValue(100)<4) tileMap[(x + (y*200))].renderTile = 96 + 3;
		}
		
	}

	
	

	/**
	 * Positions on or beyond the map edge, including row and column 0, count as walls. Inside,
	 * tile values 4 to 6 are walls; 6 is the breakable kind that checkExplodable clears and
	 * addBlockade places.
	 */
	public final static boolean isWall(int x,int y) {
		if (x<=0 || y<=0 || x>=200 || y>=200) return true;
		
		singletile myTile = tileMap[(x + (y*200))];
		if (myTile.tile>=4 && myTile.tile<7) return true; else return false;
	}

	
	
	
	/**
	 * True when each of the four orthogonal neighbours' wall status matches its flag. Example:
	 * checkCorners(x,y,true,true,false,false) holds only if left and top are walls and right and
	 * bottom are not. Parameter order is left, top, right, bottom.
	 */
	private final static boolean checkCorners(int x, int y, boolean lt, boolean tp, boolean rt, boolean bm) {
		if (isWall(x-1, y) != lt) return false;
		else if (isWall(x+1, y) != rt) return false;
		else if (isWall(x, y-1) != tp) return false;
		else if (isWall(x, y+1) != bm) return false;
		return true;
	}

	
	
	
	/**
	 * Same test as checkCorners extended to the four diagonals, checked in the order top-left,
	 * top-right, bottom-right, bottom-left.
	 */
	private final static boolean checkCornersFull(int x, int y, boolean lt, boolean tp, boolean rt, boolean bm, boolean lttp, boolean rttp, boolean rtbm, boolean ltbm) {
		if (isWall(x-1, y) != lt) return false;
		else if (isWall(x+1, y) != rt) return false;
		else if (isWall(x, y-1) != tp) return false;
		else if (isWall(x, y+1) != bm) return false;
		
		else if (isWall(x-1, y-1) != lttp) return false;
		else if (isWall(x+1, y-1) != rttp) return false;
		else if (isWall(x+1, y+1) != rtbm) return false;
		else if (isWall(x-1, y+1) != ltbm) return false;
		return true;
	}

	

	/**
	 * Jumps the camera to centre on the point first, then keeps it there through handleCamera for
	 * duration frames. When the countdown ends, update hands the camera back to the player.
	 */
	public final static void setCameraTakeOver(int x, int y, int duration) {
		focusCameraOn(x, y); //start centered on the target
		CameraTakeOver = true;
		cameraTargetX = x;
		cameraTargetY = y;
		CameraTakeOverCountdown = duration;
	}

	
	
	/**
	 * Moves the camera one step per frame. offsetX/Y restart from the unclamped steady values, so
	 * a clamp applied at a map edge does not build up across frames.
	 */
	public final static void handleCamera(EntitySprite source) {
		int scrollToX = 0;
		int scrollToY = 0;
		
		offsetX = steadyOffsetX;
		offsetY = steadyOffsetY;
		
		if (CameraTakeOver) {
			CameraBackOnPlayers = false;
			
			// Takeover mode closes one eighth of the remaining distance each frame. Example: a
			// target 400 pixels right of the current view centre moves 50 pixels, then 43, and so
			// on.
			scrollToX = (cameraTargetX - (Render.width>>1) - offsetX)>>3;
			scrollToY = (cameraTargetY - (Render.height>>1) - offsetY)>>3;
			
			// While the camera is still moving more than 4 pixels per frame,
			// CameraTakeOverDelayFrame is held at 2; update counts it down once the movement
			// settles.
			if (scrollToX < -4 || scrollToX > 4 || scrollToY<-4 || scrollToY>4) {
				CameraTakeOverDelayFrame = 2;
			}
			
			offsetX += scrollToX;
			offsetY += scrollToY;
			
			// Light casting centres on the takeover target, offset by 8 pixels, instead of on the
			// player.
			Light.renderCastCenterX = cameraTargetX + 8;
			Light.renderCastCenterY = cameraTargetY + 8;
		} else {
			Light.renderCastCenterX = myCanvas.myPlayer.x+8;
			Light.renderCastCenterY = myCanvas.myPlayer.y+8;
			
			// Aim point is the source's centre, moved 80 pixels in its facing direction so the
			// view leads the entity.
			int PlayerX = source.x + (source.w>>1);
			int PlayerY = source.y + (source.h>>1);
			
			
			// look ahead in the direction the source is facing
			switch (source.myDirection) {
				case 0: PlayerY -= 80; break; //UP
				case 1: PlayerX += 80; break; //RIGHT
				case 2: PlayerY += 80; break; //DOWN 
				case 3: PlayerX -= 80; break; //LEFT
			}

			
			scrollToX = 0;
			scrollToY = 0;
			
			// Converts the aim point into the offset that would centre it on screen.
			PlayerX = PlayerX - (Render.width>>1);
			PlayerY = PlayerY - (Render.height>>1);
			
			
			// Dead zone of 64 pixels: the camera only moves once the aim is more than 64 pixels
			// from the current offset, and then by a quarter of the gap.
			if (PlayerX<offsetX - 64 || PlayerX > offsetX + 64) scrollToX = (PlayerX - offsetX)>>2;
			if (PlayerY<offsetY - 64 || PlayerY > offsetY + 64) scrollToY = (PlayerY - offsetY)>>2;
			
			// Follow speed is capped at 2 pixels per frame on each axis. Example: a gap of 100
			// gives 25, which is clamped to 2.
			if (scrollToX<-2) scrollToX = -2; else if (scrollToX>2) scrollToX = 2;
			if (scrollToY<-2) scrollToY = -2; else if (scrollToY>2) scrollToY = 2;
			
			offsetX += scrollToX;
			offsetY += scrollToY;
		}
		
		
		//keep the unclamped offset
		steadyOffsetX = offsetX;
		// The unclamped position is stored before clamping, so handleCamera continues from it next
		// frame.
		steadyOffsetY = offsetY;
		
		
		
		
		// Clamps to the map bounds from findMapBoundaries. The lower bound is applied last, so on
		// a map smaller than the screen the view sticks to mapStartX/Y.
		if (offsetX>mapStartX + mapWidth-Render.width) offsetX = mapStartX + mapWidth-Render.width;
		if (offsetX<mapStartX) offsetX = mapStartX;
		
		if (offsetY>mapStartY + mapHeight-Render.height) offsetY = mapStartY + mapHeight-Render.height;
		if (offsetY<mapStartY) offsetY = mapStartY;
	}

	
	
	/**
	 * Centres instantly on a pixel point using the game-loop resolution and sets both the steady
	 * and visible offsets, so handleCamera continues from here without easing.
	 */
	public final static void focusCameraOn(int x, int y) {
		steadyOffsetX = offsetX = x-(Render.gameloopW>>1);
		steadyOffsetY = offsetY = y-(Render.gameloopH>>1);
	}

	
	
	/**
	 * Cancels any takeover and centres on a point 8 pixels right and 10 pixels below the entity's
	 * origin.
	 */
	public final static void focusCameraOnEntity(EntitySprite mySource) {
		CameraTakeOver = false;
		CameraTakeOverCountdown = 0;
		
		int x = mySource.x+8;
		int y = mySource.y+10;
		
		steadyOffsetX = offsetX = x-(Render.gameloopW>>1);
		steadyOffsetY = offsetY = y-(Render.gameloopH>>1);
	}

	
	
/**
 * Per-frame update: title fade, counters, screen shake, takeover countdown, a full tile sweep for
 * damage fade and spore spreading, visual effects on visible special tiles, the collision-buffer
 * flip and instruction-button expiry. Spore spreading draws from getMyRandom, the same generator
 * used by level generation.
 */
public final static void update(PlayerEntity tmpPlayer) {
		has_SpeechFXBubble = false;
		
		// Fade in by 8 until the target (255 at level start), then hold gameTitleDelay frames,
		// then set the target to 0; the else branch then fades out by 16 per frame.
		if (gameTitleAlpha<=gameTitleAlphaTarget) {
			gameTitleAlpha+=8;
			if (gameTitleAlpha>=gameTitleAlphaTarget) {
				gameTitleAlpha = gameTitleAlphaTarget;
				
				if (gameTitleDelay>0) gameTitleDelay--;
				else gameTitleAlphaTarget = 0;
			}
		} else {
			gameTitleAlpha -=16;
			if (gameTitleAlpha<=gameTitleAlphaTarget) gameTitleAlpha = gameTitleAlphaTarget; 
		}
		
				
		int tx, ty;
		// Both counters advance on every frame, paused or not; only worldAge honours worldPaused.
		GameStateTurnTicks++;
		currenTimeStamp++;

		// Environment light target is reset to black each frame.
		Light.environmentLightTargetR = 0f;
		Light.environmentLightTargetG = 0f;
		Light.environmentLightTargetB = 0f;
		
		
		if (!worldPaused) {worldAge++;}
		
		if (HUD_gainedEchoniumScrapsDelay>0) HUD_gainedEchoniumScrapsDelay --;
		else HUD_gainedEchoniumScraps = 0;

		// The chrono reward glow decays 4 per frame from 255 and stops once it drops to 0 or
		// below.
		if (HUD_shineChronoRewardCount>0) HUD_shineChronoRewardCount -=4;
		
		//SCREEN SHAKE
		Render.shakeVertical 		= 0;
		// Shake offsets are zero unless a shake is running, so each frame starts from an unshaken
		// screen.
		Render.shakeHorizontal 	= 0;
		if (worldShakeDuration>0) {
			worldShakeDuration--;
			
			// Strength drops by 1 on every even remaining duration, never below 1, so the shake
			// weakens as it ends.
			if (worldShakeDuration % 2 == 0) worldShakeStrength--;
			if (worldShakeStrength<1) worldShakeStrength = 1;
			// Subtracting half the strength centres the random offset around zero.
			Render.shakeVertical = Globals.getRandomForcedUnseeded(worldShakeStrength) - (worldShakeStrength>>1);
			Render.shakeHorizontal = Globals.getRandomForcedUnseeded(worldShakeStrength) - (worldShakeStrength>>1);
		}
		
		
		if (CameraTakeOverDelayFrame>0) CameraTakeOverDelayFrame--;
		// While the countdown runs, takeover is forced on. On the frame it hits 0 the camera snaps
		// back to the player.
		if (CameraTakeOverCountdown>0) {
			CameraTakeOver = true;
			CameraTakeOverCountdown--;
			if (CameraTakeOverCountdown==0) {
				CameraTakeOver = false;
				CameraBackOnPlayers = false;
				focusCameraOnEntity(myCanvas.myPlayer);
			}
		}
		
		// Full 40000-tile sweep. Damage flashes fade by 8 per frame, and playerCanInteract is
		// cleared so it only holds for tiles marked again during this frame, which is what
		// canInteractArea reads.
		for (int i=0; i<tileMap.length; i++) {
			if (tileMap[i].damageAlpha>0) tileMap[i].damageAlpha-=8;
			tileMap[i].playerCanInteract = false;
		}

		
		// Sine lookup times 16 gives an offset between -16 and 16. The index advances a random 1
		// to 3 and wraps at 360.
		sporeRotate = (int)(Globals.sinTable[sporeRotateIdx] * 16);
		sporeRotateIdx += 1 + Globals.getRandomForcedUnseeded(3);
		if (sporeRotateIdx>359) sporeRotateIdx-=360;
		
		//UPDATE TILES, SPAWN EFFECTS ON THOSE IN SIGHT
		tx = -offsetX;
		// tx/ty are the screen position of tile (x, y); they start at minus the camera offset and
		// step 16 pixels per tile.
		boolean onScreen;
		for (int x=0; x<200; x++) {
			ty = -offsetY;
			for (int y=0; y<200; y++) {
				int index = x + (y * 200);
				
				// The 16-pixel margin counts tiles partly off the top or left edge as on screen.
				onScreen = (tx>-16 && tx<Render.width && ty>-16 && ty<Render.height);
				
				// Spores only evolve while GameStateTurn is the monster-act phase (6). This runs
				// on every frame of that phase, so the per-frame decay of 5 adds up over the
				// phase's length.
				if (GameStateTurn == 6) {
					
					if (tileMap[index].healingSporeValue>0) {
						
						// spread healing spores to a random neighbouring floor tile
						if (tileMap[index].healingSporeValue>15) {
							// A healing spore value above 15 seeds a random neighbour (offsets -1
							// to 1 on each axis) with 25, with a 65 percent chance. The target
							// must be inside the map, free of spores and not a wall (tile value
							// below 4).
							if (getMyRandom(100)<65) {
								int spreadX = x+getMyRandom(3)-1;
								int spreadY = y+getMyRandom(3)-1;
								if (spreadX>0 && spreadX<200 && spreadY>0 && spreadY<200 && tileMap[spreadX + (spreadY*200)].healingSporeValue==0 && tileMap[spreadX + (spreadY*200)].tile<4) {
									tileMap[spreadX + (spreadY*200)].healingSporeValue = 25;
								}
							}
						}
						// Decays by 5 per frame. A tile hit by a blast wave (direction 0 or more)
						// loses its spores at once.
						tileMap[index].healingSporeValue -=5;
						if (tileMap[index].BlastWaveDirection>=0) tileMap[index].healingSporeValue = 0;
					}
					
					if (tileMap[index].acidSporeValue>0) {
						// Acid decays the same way, but while it is above 15 it may throw a new
						// acid patch around the tile through spawnAcid.
						tileMap[index].acidSporeValue-=5;
						if (tileMap[index].acidSporeValue>15) {
							if (getMyRandom(100)<45) {
								spawnAcid(x,y,4);
							}
						}
						
						if (tileMap[index].BlastWaveDirection>=0) tileMap[index].acidSporeValue = 0;
					}
				}

				if (onScreen) {
					// Visual effects for visible special tiles only: space-time 149, burning 146,
					// and throttled ones for acid 159.
					switch (tileMap[index].renderTile) {
						
						case 149: FXEntityList.add(19, (x<<4)+getMyRandom(14), (y<<4)+getMyRandom(6)-8, 0, null); break;


						case 146: FXEntityList.add(9, (x<<4)+2+getMyRandom(6), (y<<4)+getMyRandom(6)-3, 0, null); break;
						
						
						case 159:
							if (worldAge % 8 == 0 && Globals.getRandomForcedUnseeded(100)<25) {
								FXEntityList.add(35, (x<<4)+getMyRandom(12), (y<<4)+getMyRandom(12), 0, null);
							}
						
							break;
					}
					
					
				}
				
				ty+=16;
			}
			tx+=16;
		}
		
		
		// Flips the collision buffers at the end, so boxes that entities add during this frame
		// become next frame's query set.
		updateCollisionboxes();
		
		// The instruction hint stays for instructionButtonDelay frames after setInstructionButton,
		// then clears.
		if (instructionButtonDelay>0) instructionButtonDelay--;
		else instructionButtonID = -1;
	} 	

	/**
	 * Swaps which buffer addCollisionBox writes. The newly selected side is cleared, and the side
	 * just filled becomes the one the queries read. The ray-cast boxes are cleared because they
	 * are rebuilt every frame.
	 */
	public final static void updateCollisionboxes() {
		currentColBoxArray = 1-currentColBoxArray;
		resetCollisionBoxes(currentColBoxArray);
		
		for (int i=0; i<rayCastCollsionBoxes.length; i++) rayCastCollsionBoxes[i].unset();
		
		rayCastCollisionIdx = 0;
	}

	
	
	/**
	 * Outside the map returns 0. Room id 0 is the top-left grid cell, which visit never fills.
	 */
	public final static int getRoomID(int tX,int tY) {
		if (tX<0 || tY<0 || tX>=200 || tY>=200) return 0;
		else return tileMap[(tX + (tY*200))].roomID;
	}

	

	/**
	 * Outside the map returns tileMap[0] instead of null, so callers can read fields without a
	 * range check.
	 */
	public final static singletile getTile(int x, int y) {
		return (x<0 || y<0 || x>=200 || y>=200) ? tileMap[0] : tileMap[(x + (y*200))];
	}

	
	
/**
 * True when the tile holds or has reserved an entity. Only the flat index is range-checked, so an
 * x outside 0 to 199 reads a tile in a neighbouring row.
 */
public final static boolean isOccupied(int x, int y) {
		int index = (x + (y*200));
		
		if (index<0 || index>=tileMap.length) return false;
		return (tileMap[index].entity>=0 || tileMap[index].reservedEntity>=0);
	}

	
	
/**
 * Same as isOccupied but a tile whose entity or reservation is 500, the player value that
 * getEntityAt recognises, does not count.
 */
public final static boolean isOccupiedExcludePlayer(int x, int y) {
		int index = (x + (y*200));
		
		if (index<0 || index>=tileMap.length) return false;
		return (tileMap[index].entity !=500 && tileMap[index].reservedEntity !=500 && (tileMap[index].entity>=0 || tileMap[index].reservedEntity>=0));
	}

	
	
/**
 * Occupied and owned by another entity. With a null source the result is false.
 */
public final static boolean isOccupiedExclude(int x, int y, EntitySprite source) {
		int index = (x + (y*200));
		
		if (index<0 || index>=tileMap.length) return false;
		return ((tileMap[index].entity>=0 || tileMap[index].reservedEntity>=0) && source!=null && tileMap[index].entityID != source.UID);
	}

	
	
/**
 * Only a negative index is rejected. Callers must keep x and y inside the map.
 */
public final static void put(int x, int y, int tile) {
		int index = (x + (y*200));
		if (index<0) return;
		tileMap[index].tile = tile;
	}

	
/**
 * Clears the entity fields that putEntity sets, except height, name, life form, danger and the
 * reservation fields. blockView is cleared here because putEntity only ever sets it.
 */
public final static void removeEntity(int x, int y) {
		int index = (x + (y*200));
		if (index<0) return;
		tileMap[index].entity = -1;
		tileMap[index].entitySubType = -1;
		tileMap[index].entityID 	 = -1;
		tileMap[index].entityEnergy = 0;
		
		tileMap[index].needItem = -1;
		tileMap[index].blockView = false;
	}

	
	// places an entity on the world tilemap object
	public static final void putEntity(int x, int y, EntitySprite entity) {
		// Mirrors the entity's identity, energy, needs and scan state onto the tile so tile scans
		// (findNearestEntity, hasEntityAtTile) can see it without walking the entity list.
		int idx = x + (y * 200);
		if (idx < 0) {
			return;
		}
		tileMap[idx].entity = entity.myType;
		tileMap[idx].entityHeight = entity.h;
		tileMap[idx].entitySubType = entity.subType;
		tileMap[idx].entityName = entity.name;
		tileMap[idx].entityID = entity.UID;
		tileMap[idx].entityEnergy = entity.energy;
		tileMap[idx].needItem = entity.needItem;
		tileMap[idx].entityLifeForm = entity.lifeForm;
		tileMap[idx].entityDangerCount = entity.dangerCount;
		tileMap[idx].isScannedByPDB = entity.isScannedByPDB;
		
		// Entities taller than 24 pixels block line of sight. The flag stays set until
		// removeEntity clears it.
		if (entity.h > 24) {
			tileMap[idx].blockView = true;
		}
	}

	
	
	/**
	 * Writes the same identity fields as putEntity but leaves energy, needItem, PDB state and
	 * blockView untouched.
	 */
	public static final void reserveEntity(int x, int y, EntitySprite entity) {
		int idx = x + (y * 200);
		if (idx < 0) {
			return;
		}
		tileMap[idx].entity = entity.myType;
		tileMap[idx].entityHeight = entity.h;
		tileMap[idx].entityID = entity.UID;
		tileMap[idx].entitySubType = entity.subType;
		tileMap[idx].entityLifeForm = entity.lifeForm;
		tileMap[idx].entityName = entity.name;
		tileMap[idx].entityDangerCount = entity.dangerCount;
	}

	
	
	// fills an area of tiles with the given tile type and room ID
	public static final void putarea(int x, int y, int w, int h, int tile, int roomID) {
		// Sets tile value and room id over a rectangle. There is no bounds check, so callers keep
		// the rectangle inside the 200x200 map.
		for (int xx=x; xx<x+w; xx++) {
			for (int yy=y; yy<y+h; yy++) {				
				tileMap[xx + (yy * 200)].tile = tile;
				tileMap[xx + (yy * 200)].roomID = roomID;
			}
		}
	}

	
	
	/**
	 * Sets only room ids. initRoom uses this to give a room's walls and corridors its id, which
	 * unhideRoom and getRoomID rely on.
	 */
	public static final void putRoomID(int x, int y, int w, int h, int roomID) {
		for (int xx=x; xx<x+w; xx++) {
			for (int yy=y; yy<y+h; yy++) {				
				tileMap[xx + (yy * 200)].roomID = roomID;
			}
		}
	}

	
	
	/**
	 * Outside the map counts as empty. Inside, only tile value 0 (floor) is empty.
	 */
	public static final boolean isEmpty(int x, int y) {
		if ((x < 0) || (y < 0) || (x > 199) || (y > 199)) {
			return true;
		}
		return tileMap[x + (y * 200)].tile == 0;
	}

	
	
	// checks if the specified area (in tiles) is empty
	public static final boolean isEmptyArea(int x, int y, int w, int h) {
		// Cells on row or column 0 or outside the map are skipped, so an area lying entirely
		// outside reports empty.
		for (int xx=x; xx<x+w; xx++) {
			for (int yy=y; yy<y+h; yy++) {				
				if ((xx>0) && (yy>0) && (xx<200) && (yy<200)) {
					if (tileMap[xx + (yy * 200)].tile != 0) {
						return false;
					}
				}
			}
		}
		return true;
	}

	
	
	// checks if the specified area (in tiles) is solid, meaning it's a wall etc
	public static final boolean isSolidArea(int x, int y, int w, int h) {
		// Solid here means tile values 4 to 9. Example: a 3x3 block of 4s and 6s is solid, but one
		// floor tile (0) inside makes it false. Cells outside the map are skipped.
		for (int xx=x; xx<x+w; xx++) {
			for (int yy=y; yy<y+h; yy++) {				
				if ((xx>0) && (yy>0) && (xx<200) && (yy<200)) {

					final int tile = (int)tileMap[xx + (yy * 200)].tile;
					if (tile < 4 || tile > 9) {
						return false;
					}
				}
			}
		}
		return true;
	}

	
	
	// checks if the tile is a wall that can't be exploded (out-of-bounds counts as one)
	public static final boolean isWallNotExplodable(int tx, int ty) {
		// Tile values 4 and 5 are unbreakable walls. Value 6 is the breakable kind and values from
		// 7 up are not walls, so those return false. Outside the map counts as unbreakable.
		if ((tx>0) && (ty>0) && (tx<200) && (ty<200)) {
			singletile tile = tileMap[tx + (ty * 200)];
			
			if ((tile.tile < 4) || (tile.tile >= 7) || (tile.tile == 6)) {
				return false;
			}
		}
		return true;
	}

	
	
	// checks if the tile has no render tile
	public static final boolean isEmptyness(int tx, int ty) {
		// special case for out-of-bound  tiles above the screen
		if (ty < 0) {
			// Above the top of the map counts as empty space.
			return true;
		}
		if ((tx<0) || (tx>=200) || (ty>=200)) {
			return true;
		}
		
		// A render tile of 0 or less means nothing is drawn there.
		if (tileMap[tx + (ty * 200)].renderTile <= 0) {
			return true;
		}
		
		return false;
	}

	
	
	/**
	 * Solid tiles are 4 to 8, or 4 to 6 when excludeBullets is set. Above the top edge is not
	 * solid, while the left, right and bottom edges are.
	 */
	public static final boolean isSolidTile(int tx, int ty, boolean excludeBullets) {
		// special case for out-of-bound  tiles above the screen
		if (ty < 0) {
			return false;
		}
		if ((tx<0) || (tx>=200) || (ty>=200)) {
			return true;
		}
		
		int maxTile = 9;
		if (excludeBullets == true) {
			maxTile -= 2;
		}
		
		int tile = (int)tileMap[tx + (ty * 200)].tile;
		if (tile >= 4 && tile < maxTile) {
			return true;
		}
		return false;
	}

	
	
	// checks whether the supplied tiles have an entity, excluding the supplied entityUID
	public static final boolean hasEntityAtWorldOffset(int wX, int wY, int w, int h, int ignoreUID) {
		
		// Converts a pixel rectangle to tiles by shifting right by 4; the end is exclusive.
		// Example: wX 32 and w 48 check tile columns 2 to 4.
		int minX = wX >> 4;
		int maxX = (wX + w) >> 4;
		int maxY = (wY + h) >> 4;
		
		for (int x=minX; x<maxX; x++) {
			for (int y=wY >> 4; y<maxY; y++) {
				int idx = x + (y * 200);
				if ((idx >= 0) && (idx < tileMap.length -1)) {
					if (tileMap[idx].entity >= 0) {
						if (tileMap[idx].entityID != ignoreUID) {
							return true;
						}
					}
				}
			}
		}
		
		return false;
	}

	
	
	// checks whether the supplied tiles have an entity, excluding the supplied entityUID
	public static final boolean hasEntityAtTile(int tx, int ty, int w, int h, int ignoreUID) {
		
		// Tile pass first, then the live monster list. Entities that have moved but not yet
		// written their new tile are still caught by the second pass.
		for (int x=tx; x<tx+w; x++) {
			for (int y=ty; y<ty+h; y++) {
				int idx = x + (y * 200);
				if ((idx >= 0) && (idx < tileMap.length -1)) {
					if (tileMap[idx].entity >= 0) {
						if (tileMap[idx].entityID != ignoreUID) {
							return true;
						}
					}
				}
			}
		}
		
		// also check the live entities in the monster list
		for (int i=0; i<MonsterEntityList.myList.length; i++) {
			
			// A live monster blocks when it is not type 49, has danger 0 or more, is not the
			// ignored one, is drawn (renderPass not 0), and its tile lies inside the rectangle.
			if (!MonsterEntityList.myList[i].died && !MonsterEntityList.myList[i].deleted && MonsterEntityList.myList[i].myType != 49) {
				if ((MonsterEntityList.myList[i].dangerCount >= 0) && (MonsterEntityList.myList[i].UID != ignoreUID) && (MonsterEntityList.myList[i].renderPass != 0)) {
					if ((MonsterEntityList.myList[i].tileX >= tx) && (MonsterEntityList.myList[i].tileX <= tx + (w-1))) {
						if ((MonsterEntityList.myList[i].tileY >= ty) && (MonsterEntityList.myList[i].tileY <= ty + (h-1))) {
							return true;
						}
					}
				}
			}
			
			// entities of type 6 block the tile regardless of UID or danger
			if (!MonsterEntityList.myList[i].died && !MonsterEntityList.myList[i].deleted && MonsterEntityList.myList[i].myType == 6) {
				// Type 6 entities block regardless of danger, render pass or ignoreUID.
				if ((MonsterEntityList.myList[i].tileX >= tx) && (MonsterEntityList.myList[i].tileX <= tx + (w-1))) {
					if ((MonsterEntityList.myList[i].tileY >= ty) && (MonsterEntityList.myList[i].tileY <= ty + (h-1))) {
						return true;
					}
				}
			}
			
		}
		
		return false;
	}

	
	
	/**
	 * Returns the entity occupying the given tile coordinate, looked up by its UID.
	 * If the tile's entity is the player, return the player object.
	 */
	public static final EntitySprite getEntityAt(int tX, int tY) {
		
		// Tile entity 500 is the player, who is not in the monster list.
		if (getTile(tX, tY).entity == 500) {
			return myCanvas.myPlayer;
		}

		int entID = getTile(tX, tY).entityID;
		
		return MonsterEntityList.findEntityByUID(entID);
	}

	
	
	/**
	 * Nearest-target search over the square of tiles within tRadius of (tX, tY). It excludes the
	 * source's own type and subtype, its reservations, the ignored UID, life forms other than
	 * lifeFormType (4 matches any), low danger (the player is exempt), and the player when
	 * ignorePlayer is set. Ties go to the tile scanned later, because the comparison uses <=.
	 */
	public static final void findNearestEntity(WorldCoords nearest, EntitySprite source, int tX, int tY, int tRadius, int minDangerCount, int ignoreUID, boolean ignorePlayer, boolean ignoreInvisibility, int lifeFormType) {
		int x, y, idx, nx, ny, minX, minY, maxX, maxY;
		double nearestDistance = 9999;
		double temp;
		
		// An invisible player is skipped unless ignoreInvisibility is set.
		if ((myCanvas.myPlayer.isInvisible == true) && (ignoreInvisibility == false)) {
			ignorePlayer = true;
		}
		
		// Start from an empty result; callers check isSet or tileX afterwards.
		nearest.reset();
		minX = tX - tRadius;
		minY = tY - tRadius;
		maxX = tX + tRadius;
		maxY = tY + tRadius;
		
		for (x=minX; x<=maxX; x++) {
			for (y=minY; y<=maxY; y++) {
				idx = x + (y * 200);
				if ((idx >= 0) && (idx < tileMap.length -1)) {
					
					if (((tileMap[idx].entity >= 0) || (tileMap[idx].reservedEntity >= 0)) 
							&& (tileMap[idx].reservedEntityUID != source.UID) 
							&& ((tileMap[idx].entity != source.myType) || ((tileMap[idx].entity == source.myType) && (tileMap[idx].entitySubType != source.subType)))
							&& (tileMap[idx].entityID != ignoreUID) 
							&& ((tileMap[idx].entityDangerCount >= minDangerCount) || (tileMap[idx].entity == 500))
							&& ((tileMap[idx].entityLifeForm == lifeFormType) || (lifeFormType == 4))
							&& !((tileMap[idx].entity == 500) && (ignorePlayer == true))
							&& !((tileMap[idx].reservedEntity == 500) && (ignorePlayer == true))
							) {
						
						nx = tX-x;
						ny = tY-y;
						temp = Math.sqrt(nx * nx + ny * ny);
						if (temp <= nearestDistance) {
							nearest.tileX = x;
							nearest.tileY = y;
							nearest.entityType = tileMap[idx].entity;
							nearest.entitySubType = tileMap[idx].entitySubType;
							nearest.entityDanger = tileMap[idx].entityDangerCount;
							nearest.entityID = tileMap[idx].entityID;
							// For a tile that is only reserved, the reserved entity's type is
							// reported.
							if (tileMap[idx].entity < 0) {
								nearest.entityType = tileMap[idx].reservedEntity;
								nearest.entitySubType = tileMap[idx].entitySubType;
							}
							
							nearestDistance = temp;
							nearest.isSet = true;
						}
						
					}
				}
			}
		}
		
		// Distance is filled in only when something was found.
		if (nearest.tileX != -1) {
			nearest.getDistanceTo(tX, tY);
		}
	}

	
	
	// find the nearest entity of specified type, similar to above
	public static final void findNearestEntityOfType(WorldCoords nearest, int tX, int tY, int tRadius, int ignoreUID, int mType, int subType, int aState) {
		// Scans columns tX-tRadius through tX+tRadius-1 and rows likewise, for tiles holding or
		// reserving type mType. A negative subType accepts any subtype.
		int x, y, idx, nx, ny;
		double nearestDistance = 9999;
		double temp;
		
		nearest.reset();

		for (x=tX-tRadius; x<tX+tRadius; x++) {
			for (y=tY-tRadius; y<tY+tRadius; y++) {
				idx = x + (y * 200);
				if ((idx >= 0) && (idx < tileMap.length -1)) {
					if (((tileMap[idx].entity == mType) || (tileMap[idx].reservedEntity == mType)) 
							&& ((subType < 0) || (tileMap[idx].entitySubType == subType)) 
							&& (tileMap[idx].entityID != ignoreUID)) {
						
						nx = tX-x;
						ny = tY-y;
						temp = Math.sqrt(nx * nx + ny * ny);
						if (temp <= nearestDistance) {
							nearest.populate(x, y);
							nearestDistance = temp;
						}
					}
				}
			}
		}
		
		if ((nearest.tileX >= 0) && (nearest.tileY >= 0)) {
			nearest.getDistanceTo(tX, tY);
		}
	}

	
	
	// find the nearest entity with specified lifeForm
	public static final void findNearestEntityByLifeForm(WorldCoords nearest, int tX, int tY, int tRadius, int tLifeForm, boolean ignoreInvisibility) {
		// The player becomes the first candidate when visible or when invisibility is ignored;
		// tiles with the requested life form then replace it when closer or equally close.
		int x, y, idx, nx, ny;
		double temp;
		
		nearest.reset();
		
		if (((myCanvas.myPlayer.isInvisible == true) && ignoreInvisibility) || (myCanvas.myPlayer.isInvisible == false)) {
			nearest.tileX = myCanvas.myPlayer.tileX;
			nearest.tileY = myCanvas.myPlayer.tileY;
			nx = tX-nearest.tileX;
			ny = tY-nearest.tileY;
			nearest.tileDistance = Math.sqrt(nx * nx + ny * ny);
		}
		
		for (x=tX-tRadius; x<tX+tRadius; x++) {
			for (y=tY-tRadius; y<tY+tRadius; y++) {
				idx = x + (y * 200);
				if ((idx >= 0) && (idx < tileMap.length -1)) {
					if (tileMap[idx].entityLifeForm == tLifeForm) {
						nx = tX-x;
						ny = tY-y;
						temp = Math.sqrt(nx * nx + ny * ny);
						if (temp <= nearest.tileDistance) {
							nearest.populate(x, y);
							nearest.tileDistance = temp;
						}
					}
				}
			}
		}
		
		if ((nearest.tileX >= 0) && (nearest.tileY >= 0)) {
			nearest.getDistanceTo(tX, tY);
		}
	}

	
	
	
	/**
	 * Position of one entity by UID, with 500 meaning the player. The result stays reset when the
	 * player is invisible or the monster is missing or dead; ignoreInvisibility is not consulted.
	 */
	public static final void findNearestEntityByUID(WorldCoords nearest, int tX, int tY, int tUID, boolean ignoreInvisibility) {
		EntitySprite tmpMonster;
		
		nearest.reset();
		
		if (tUID == 500) {
			if (myCanvas.myPlayer.isInvisible) {
				return;
			}
			nearest.tileX = myCanvas.myPlayer.tileX;
			nearest.tileY = myCanvas.myPlayer.tileY;
		} else {
			tmpMonster = MonsterEntityList.findEntityByUID(tUID);
			if ((tmpMonster == null) || (tmpMonster.died == true)) {
				return;
			}
			nearest.tileX = tmpMonster.tileX;
			nearest.tileY = tmpMonster.tileY;
		}
		
		if (nearest.tileX != -1) {
			nearest.populate(nearest.tileX, nearest.tileY);
			nearest.getDistanceTo(tX, tY);
		}
	}

	
	
	
	// find nearest danger
	public static final void findNearestDanger(WorldCoords nearest, int tX, int tY, int tRadius, int minDanger, int ignoreEntityType) {
		// Scans for tiles whose DangerSource is set (0 or more), differs from ignoreEntityType and
		// has GlobalDanger at least minDanger. getDistanceTo runs even when nothing was found.
		int x, y, idx, nx, ny;
		double nearestDistance = 9999;
		double temp;
		
		nearest.reset();
		
		for (x=tX-tRadius; x<tX+tRadius; x++) {
			for (y=tY-tRadius; y<tY+tRadius; y++) {
				idx = x + (y * 200);
				if ((idx >= 0) && (idx < tileMap.length -1)) {
					if ((tileMap[idx].DangerSource >= 0) && (tileMap[idx].DangerSource != ignoreEntityType) && (tileMap[idx].GlobalDanger >= minDanger)) {						
						nx = tX-x;
						ny = tY-y;
						temp = Math.sqrt(nx * nx + ny * ny);
						if (temp <= nearestDistance) {
							nearest.populate(x, y);
							nearestDistance = temp;
						}
					}
				}
			}
		}
		
		nearest.getDistanceTo(tX, tY);
	}

	
	
	/**
	 * Nearest tile holding or reserving mType that the PDB has not scanned yet, excluding the
	 * searcher's own tile.
	 */
	public static final void findNearestPDBScanTarget(WorldCoords nearest, int tX, int tY, int tRadius, int mType) {
		int x, y, idx, nx, ny;
		double nearestDistance = 9999;
		double temp;
		
		nearest.reset();
		nearest.tileX = -1;
		nearest.tileY = -1;
		
		for (x=tX-tRadius; x<tX+tRadius; x++) {
			for (y=tY-tRadius; y<tY+tRadius; y++) {
				idx = x + (y * 200);
				if ((idx >= 0) && (idx < tileMap.length -1)) {
					
					if ((x != tX) || (y != tY)) {
						if (((tileMap[idx].entity == mType)
								|| (tileMap[idx].reservedEntity == mType)) 
								&& (!tileMap[idx].isScannedByPDB)) {

							nx = tX-x;
							ny = tY-y;
							temp = Math.sqrt(nx * nx + ny * ny);
							if (temp <= nearestDistance) {
								nearest.populate(x, y);
								nearestDistance = temp;
							}
						}
					}
				}
			}
		}
		
		if ((nearest.tileX >= 0) && (nearest.tileY >= 0)) {
			nearest.getDistanceTo(tX, tY);
		}
	}

	
	
	// seek 'special tiles'
	public static final void findNearestSpecialTile(EntitySprite source, int tX, int tY, int tRadius, int tileType, WorldCoords nearest) {
		// Unlike the other searches this does not reset nearest. An earlier result stays unless a
		// closer match is found, so calls for several tile types can be chained to find the
		// closest of all of them.
		int x, y, idx, nx, ny;
		double nearestDistance = 9999;
		double temp;

		if (nearest.isSet) {
			nearestDistance = nearest.tileDistance;
		}

		for (x=tX-tRadius; x<=tX+tRadius; x++) {
			for (y=tY-tRadius; y<=tY+tRadius; y++) {
				idx = x + (y * 200);
				if ((idx >= 0) && (idx < tileMap.length -1)) {
					
					if (tileMap[idx].renderTile == tileType) {							

						nx = tX-x;
						ny = tY-y;
						temp = Math.sqrt(nx * nx + ny * ny);
						if (temp <= nearestDistance) {
							nearest.populate(x, y);
							nearestDistance = temp;
						}
					}
				}
			}
		}
		
		if (nearest.tileX != -1) {
			nearest.getDistanceTo(tX, tY);
		}
	}

	
	
	
	/**
	 * Also keeps an earlier result. The scan is a fixed 17x17 square (8 tiles each way) for tiles
	 * whose lureSignalType equals lureType.
	 */
	public static final void findNearestLure(EntitySprite source, int tX, int tY, int lureType, WorldCoords nearest) {
		int x, y, idx, nx, ny;
		double nearestDistance = 9999;
		double temp;
		
		if (nearest.isSet) {
			nearestDistance = nearest.tileDistance;
		}
		
		for (x=tX-8; x<=tX+8; x++) {
			for (y=tY-8; y<=tY+8; y++) {
				idx = x + (y * 200);
				if ((idx >= 0) && (idx < tileMap.length -1)) {
					if (tileMap[idx].lureSignalType == lureType) {
						
						nx = tX-x;
						ny = tY-y;
						temp = Math.sqrt(nx * nx + ny * ny);
						if (temp <= nearestDistance) {
							nearest.populate(x, y);
							nearestDistance = temp;
						}
					}
				}
			}
		}
		
		if (nearest.tileX != -1) {
			nearest.getDistanceTo(tX, tY);
		}

	}

	
	
	// collision boxes: clears the given box array and restarts filling at index 0
	public static final void resetCollisionBoxes(int ar) {
		// Unsets every box in the chosen buffer and restarts the shared write cursor. The null
		// check lets clearWorld run before initWorld has allocated boxes.
		if (collisionBoxes != null) {
			for (int i=0; i<collisionBoxes[0].length; i++) {
				collisionBoxes[ar][i].unset();
			}
		}
		nextColBoxIDX = 0;
	}

	
	
	public static final void addCollisionBox(int x, int y, int w, int h, int mType, EntitySprite source) {
		// Boxes past the 256th in a frame are silently dropped. right and bottom are stored as x+w
		// and y+h.
		if (nextColBoxIDX < collisionBoxes[0].length) {
			collisionBoxes[currentColBoxArray][nextColBoxIDX].set(x, y, x + w, y + h);
			collisionBoxes[currentColBoxArray][nextColBoxIDX].myType = mType;
			collisionBoxes[currentColBoxArray][nextColBoxIDX].parentUID = source.getUID();
			nextColBoxIDX++;
		}
	}

	
	
	public static final void addCollisionBoxByEntity(EntitySprite source, int mType) {
		// Registers the entity's collision box, tagged with mType and the entity's UID so queries
		// can skip the entity's own box.
		if (nextColBoxIDX < collisionBoxes[0].length) {
			
			// rotation, rotate two opposite corners around the entity's center
			if (source.rotate != 0) {
				// Rotated entities: two opposite corners are rotated about the entity centre using
				// the degree-indexed sine and cosine tables, and the box spans between them.
				int x1 = source.x + (source.w/2) + (int) (((source.collisionBoxWidthOffset-(source.w / 2)) * Globals.cosTable[source.rotate]) - ((source.collisionBoxTopOffset-(source.h / 2)) * Globals.sinTable[source.rotate]));
				int y1 = source.y + (source.h/2) + (int) (((source.collisionBoxWidthOffset-(source.w / 2)) * Globals.sinTable[source.rotate]) + ((source.collisionBoxTopOffset-(source.h / 2)) * Globals.cosTable[source.rotate]));
				
				int x2 = source.x + (source.w/2) + (int) (((source.collisionBoxWidthOffset+(source.w / 2)) * Globals.cosTable[source.rotate]) - ((source.collisionBoxBottomOffset+(source.h / 2)) * Globals.sinTable[source.rotate]));
				int y2 = source.y + (source.h/2) + (int) (((source.collisionBoxWidthOffset+(source.w / 2)) * Globals.sinTable[source.rotate]) + ((source.collisionBoxBottomOffset+(source.h / 2)) * Globals.cosTable[source.rotate]));
				
				collisionBoxes[currentColBoxArray][nextColBoxIDX].set(x1, y1, x2, y2);				
			} else {
				// Unrotated box: inset by collisionBoxWidthOffset on both sides, by the top offset
				// at the top and by the bottom offset at the bottom.
				collisionBoxes[currentColBoxArray][nextColBoxIDX].set(source.x+source.collisionBoxWidthOffset, source.y+source.collisionBoxTopOffset, source.x+source.w-source.collisionBoxWidthOffset, source.y+source.h-source.collisionBoxBottomOffset);
			}
			
			collisionBoxes[currentColBoxArray][nextColBoxIDX].myType = mType;
			collisionBoxes[currentColBoxArray][nextColBoxIDX].parentUID = source.getUID();

			nextColBoxIDX++;
		}
	}

	

	/**
	 * Overlap test against last frame's boxes. Edges that only touch count as overlap because all
	 * comparisons are inclusive. It returns on the first hit and leaves the hit box in
	 * lastCollisionBox.
	 */
	public static final boolean isSolidBox(int x, int y, int w, int h, int ignoreUID, int[] boxTypesToCheck) {
		Rect target;
		int i,c;
		int arrayIdx;
		boolean isInChecklist;
		
		i = 0;
		lastCollisionBox = null;

		// Reads the buffer not currently being written, which holds last frame's complete set.
		arrayIdx = 1 - currentColBoxArray;
		
		// Boxes are packed from index 0, so the first unused slot ends the scan.
		while (collisionBoxes[arrayIdx][i].inUse == true) {
			target = collisionBoxes[arrayIdx][i];
			if (target.parentUID != ignoreUID) {
				// check if this box is on our list of colBox types to check for
				isInChecklist = false;
				// A null list accepts every box type.
				if (boxTypesToCheck == null) {
					isInChecklist = true;
				} else {
					c = boxTypesToCheck.length;
					while (--c >= 0) {
						if (boxTypesToCheck[c] == target.myType) {
							isInChecklist = true;
						}
					}
				}
				
				if (isInChecklist) {
					if ((x <= target.right) && ((x+w) >= target.left) && (y <= target.bottom) && ((y+h) >= target.top)) {
						lastCollisionBox = collisionBoxes[arrayIdx][i];
						return true;
					}
				}
			}
			i++;
			if (i >= collisionBoxes[arrayIdx].length) {
				return false;
			}
		}
		return false;
	}

	
	
	public static final boolean isSolidBoxOfType(int x, int y, int w, int h, int ignoreUID, int[] boxTypesToCheck) {
		Rect target;
		int i,c;
		int arrayIdx;
		boolean isInChecklist;
		
		i = 0;
		lastCollisionBox = null;

		arrayIdx = 1 - currentColBoxArray;
		
		while (collisionBoxes[arrayIdx][i].inUse == true) {
			target = collisionBoxes[arrayIdx][i];
			if (target.parentUID != ignoreUID) {
				// check if this box is on our list of colBox types to check for
				isInChecklist = false;
				if (boxTypesToCheck == null) {
					isInChecklist = true;
				} else {
					c = boxTypesToCheck.length;
					while (--c >= 0) {
						if (boxTypesToCheck[c] == target.myType) {
							isInChecklist = true;
						}
					}
				}
				
				if (isInChecklist) {
					if ((x <= target.right) && ((x+w) >= target.left) && (y <= target.bottom) && ((y+h) >= target.top)) {
						lastCollisionBox = collisionBoxes[arrayIdx][i];
						return true;
					}
				}
			}
			i++;
			if (i >= collisionBoxes[arrayIdx].length) {
				return false;
			}
		}
		return false;
	}

	
	public static final boolean isSolidBoxArea(int x, int y, int w, int h) {
		Rect target;
		int i;
		int arrayIdx;
		
		i = 0;
		lastCollisionBox = null;

		arrayIdx = 1 - currentColBoxArray;

		while (collisionBoxes[arrayIdx][i].inUse == true) {
			target = collisionBoxes[arrayIdx][i];
			
			// No type or UID filter. The left edge is strict, so a box that ends exactly at x does
			// not count.
			if ((x < target.right) && ((x+w) >= target.left) && (y <= target.bottom) && ((y+h) >= target.top)) {
				lastCollisionBox = target;
				return true;
			}
			i++;
			if (i >= collisionBoxes[arrayIdx].length) {
				return false;
			}
		}
		
		return false;
	}

	
	/**
	 * Table of base shake settings: 1 or any unknown value is 8 frames at strength 12, 2 is 16 at
	 * 24, 3 is 24 at 48, 4 is 32 at 80.
	 */
	final public static void setScreenshake(int Intensity) {
		worldShakeStartStrength=Intensity;
		switch (Intensity) {
			case 2:
				worldShakeDuration=16;
				worldShakeStrength=24;
			break;
			
			case 3:
				worldShakeDuration=24;
				worldShakeStrength=48;
			break;
			
			case 4:
				worldShakeDuration=32;
				worldShakeStrength=80;
			break;
			
			default:
			case 1:
				worldShakeDuration=8;
				worldShakeStrength=12;
			break;
		}

		// Scaled by the player's force in tenths. Example: intensity 3 with force 5 gives strength
		// 24 for 12 frames, and rumble for 120 with 2.4. Force 0 disables both.
		worldShakeStrength = worldShakeStrength*screenShakeForce/10;
		worldShakeDuration = worldShakeDuration*screenShakeForce/10;
			
		GameInput.doRumble(worldShakeDuration*10, (float)worldShakeStrength/10);
	}

	
	/**
	 * All level-generation rolls in this class go through this wrapper. Adding or removing a call
	 * changes every later roll drawn from the table seeded by Globals.fillRandomTable, and with it
	 * the generated layout.
	 */
	final public static int getMyRandom(int value) {
		return Globals.getRandom(value);
	}

	/**
	 * Fresh tiles, empty entity lists, both collision buffers and all notifications. Requires
	 * initWorld to have allocated the arrays.
	 */
	final public static void clearWorld() {
		for (int i=0; i<tileMap.length; i++) {
			tileMap[i]=new singletile();	
		}
	
		resetAllEntities();
		resetCollisionBoxes(0);
		resetCollisionBoxes(1);
		clearNotificiations();
	}

	

	final public static void resetAllEntities() {
		FXEntityList.resetList();
		MonsterEntityList.resetList();
		BulletEntityList.resetList();
		TriggerEntityList.resetList();
	}

	/**
	 * Bounding box of every tile with a non-zero value, converted to pixels. Example: non-zero
	 * tiles spanning columns 3 to 10 give mapStartX 48 and mapWidth 112. The width is max minus
	 * min, not plus one.
	 */
	final public static void findMapBoundaries() {
		mapStartX=200;
		mapStartY=200;
		mapWidth=0;
		mapHeight=0;
		
		for (int x=0; x<200; x++) {
			for (int y=0; y<200; y++) {
				if (tileMap[x+y*200].tile>0) {
					if (x<mapStartX) { mapStartX = x; }
					if (y<mapStartY) { mapStartY = y; }
					if (x>mapWidth) { mapWidth = x; }
					if (y>mapHeight) { mapHeight = y; }
				}
			}
		}
		// Converts the far edges to sizes before the pixel shift.
		mapWidth -= mapStartX;		
		mapHeight -= mapStartY;
		mapStartX = mapStartX<<4;
		mapStartY = mapStartY<<4;
		mapWidth = mapWidth<<4;
		mapHeight = mapHeight<<4;
	}

	

	/**
	 * Stores where and for how long a button hint shows, then picks the glyph for the current
	 * input device. A buttonType with no matching case keeps the previous instructionButtonID.
	 */
	public final static void setInstructionButton(int buttonType, String label, int mX, int mY, int mDuration) {
		World.instructionButtonX = mX;
		World.instructionButtonY = mY;
		World.instructionButtonDelay = mDuration;
		World.instructionLabel = label;
		
		// Gamepad bindings get +100 so they never collide with keyboard codes.
		if (GameInput.isGamepad) {
			switch (buttonType) {
				case 0:
				case 3:
					World.instructionButtonID = GameInput.getBinding(0, GameInput.gpButtonA)+100;
				break;
				
				case 1:
					World.instructionButtonID = GameInput.getBinding(0, GameInput.gpButtonX)+100;
				break;
				
				case 2:
					World.instructionButtonID = GameInput.getBinding(0, GameInput.gpButtonY)+100;
				break;

			}
		} else {
			switch (buttonType) {
				case 0:
					World.instructionButtonID = GameInput.kbInteract;
				break;
				
				case 1:
					World.instructionButtonID = 301;
				break;
				
				case 2:
					World.instructionButtonID = GameInput.kbInventory;
				break;
				
				case 3:
					if (GameInput.isMouse) {
						World.instructionButtonID = 301;
					} else {
						World.instructionButtonID = GameInput.kbInteract;
					}
				break;
			}
		}
		
	}

	
	public final static void setCameraZoom(float v) {
		cameraZoomValue=v;
	}

	public final static void setCameraZoomTarget(float v) {
		cameraZoomTarget=v;
	}

	/**
	 * Java picks this overload for an int argument, so setCameraZoom(1) starts a timed zoom toward
	 * 0.7 instead of setting 1.0; pass a float such as 1.f to set the value.
	 */
	public final static void setCameraZoom(int duration) {
		World.cameraZoom=true;
		World.cameraZoomDelay=duration;
		setCameraZoomTarget(0.7f);
	}

	/**
	 * Builds the level. The steps are: reseed from the mission, set the realm and tunables, grow a
	 * room graph from the start room until it has enough rooms and dead ends, turn dead ends into
	 * objective, key, event and special rooms, hide keys, add a secret room, resize and retype
	 * rooms, carve everything with initRoom, render, decorate, resolve item requests, and finally
	 * add the first mission and achievements.
	 */
	public static final void generateSpaceStation() {
		int i;
		int x;
		int y;
		int startRoomIdx;
		boolean validDungeon;
		boolean success;
		boolean secretPlaced;
		int w;
		int h;
		int chanceWideRooms;
		int chanceTinyRoom;
		int chanceNarrowCorridors;
		int hasDoorCount;
		int chanceRoomInsert;
		int roomIdx;
		int keyType;
		int itterate;
		int itterateCount;
		boolean foundSpot;
		int changeReseedStartRoom;
		int startIdx;
		boolean found;

		Globals.debug("generateSpaceStation(): seed :"+missionList[currentMissionIDX].seedA+","+missionList[currentMissionIDX].seedB+","+missionList[currentMissionIDX].seedC);
		// The mission's own seeds make the same mission generate the same layout.
		Globals.fillRandomTable(missionList[currentMissionIDX].seedA, missionList[currentMissionIDX].seedB, missionList[currentMissionIDX].seedC);

		// Mission index 7 is the end-boss level.
		isEndBossLevel = (currentMissionIDX==7);
		endBossGateKeeperCount = new boolean[2];
		endBossGateKeeperIndex = 0;
		endBossGateKeeperCount[0] = false;
		endBossGateKeeperCount[1] = false;

		bloodAmount = myCanvas.activePlayer.bloodAmount;
		has_FullMap = false;
		has_SpawnedCryoShard = false;
		has_NPCJail = false;

		// System data-card flags start cleared for every level.
		stats_systems = new int[4];
		for (i=0;i<stats_systems.length;i++) {
			stats_systems[i] = 0;
		}

		spaceStation = new stationroom[100];

		// Each room gets its own seed from the level generator. initRoom resets the room's value
		// sequence before and after building it.
		for (i=0;i<spaceStation.length;i++) {
			spaceStation[i] = new stationroom();
			spaceStation[i].roomType = 0;
			spaceStation[i].setMySeed(getMyRandom(2048));
		}
		
		// Power is off on every third mission (0, 3, 6). Incinerators appear from mission 4 and
		// space-time tiles from mission 5.
		has_Power = true;
		has_Incinerators = (currentMissionIDX>3);
		has_SpaceTimeWarps = (currentMissionIDX>4);

		if (currentMissionIDX % 3 == 0) {
			has_Power=false;
		}
		has_Obstacles = false;
		has_RoomLockedID = -1;
		currentEventType = missionList[currentMissionIDX].eventType;
		currentSpecialItem = -1;

		// End-boss levels use event 3, the humanoid teleport-in event.
		if (isEndBossLevel) {
			currentEventType = 3;
		}

		worldSpecialRealm = 0;
		// A pending realm request is consumed here: it sets the realm, a realm tile set, and the
		// mission's realmIdx, clears the request, and turns events off.
		switch(triggerRealm) {
			case 1:
				worldSpecialRealm = triggerRealm;
				currentTileSet = 50;
				missionList[currentMissionIDX].realmIdx = triggerRealm;
				triggerRealm = -1;
				currentEventType = 0;
			break;
			case 2:
				worldSpecialRealm = triggerRealm;
				currentTileSet = 51;
				missionList[currentMissionIDX].realmIdx = triggerRealm;
				triggerRealm = -1;
				currentEventType = 0;
			break;
			case 3:
				worldSpecialRealm = triggerRealm;
				currentTileSet = 52;
				missionList[currentMissionIDX].realmIdx = triggerRealm;
				triggerRealm = -1;
				currentEventType = 0;
			break;
		}
				

		// Tunables, each compared against percentage rolls: chance to re-queue the start room, to
		// widen rooms, to shrink them, to use narrow corridors, and to accept a new room in visit.
		changeReseedStartRoom = 5;
		chanceWideRooms = 25;
		chanceTinyRoom = 65;
		chanceNarrowCorridors = 100;
		chanceRoomInsert = 25;

		// Realm 3 is a straight short chain of 3 rooms with tiny rooms and no random inserts.
		// Realm 2 has 8 rooms and no wide rooms.
		switch (worldSpecialRealm) {
			case 1:
				maxRooms=9;
			break;
			case 2:
				maxRooms=8;
				chanceWideRooms = 0;
				changeReseedStartRoom = 0;
				chanceTinyRoom = 100;
				chanceNarrowCorridors = 95;
			break;
			case 3:
				maxRooms=3;
				chanceWideRooms = 0;
				changeReseedStartRoom = 0;
				chanceTinyRoom = 100;
				chanceNarrowCorridors = 100;
				chanceRoomInsert = 0;
			break;
			default:
				maxRooms=9;

				// Per-mission station sizes. Mission 0 is small and dense (inserts 95 percent);
				// later missions grow to 12 to 15 rooms with more wide rooms.
				switch (currentMissionIDX) {
					case 0:
						chanceWideRooms = 0;
						changeReseedStartRoom = 10;
						chanceTinyRoom = 100;
						chanceNarrowCorridors = 15;
						chanceRoomInsert = 95;
					break;
					case 1:
						changeReseedStartRoom = 25;
						chanceNarrowCorridors = 35;
						maxRooms=12;
					break;
					case 2:
						maxRooms=(12+getMyRandom(3));
					break;
					case 4:
					case 5:
						maxRooms=(12+getMyRandom(4));
						chanceRoomInsert = 50;
						chanceWideRooms = 80;
						chanceTinyRoom = 40;
					break;
					case 6:
						maxRooms=15;
						chanceRoomInsert = 50;
						chanceWideRooms = 80;
						chanceTinyRoom = 40;
					break;
					default:
						maxRooms=(9+getMyRandom(6));
						changeReseedStartRoom = 5;
					break;
				}

				// The end-boss level overrides the mission table with 9 rooms, certain inserts and
				// tile set 8.
				if (isEndBossLevel) {
					maxRooms = 9;
					chanceWideRooms = 20;
					chanceTinyRoom = 100;
					chanceNarrowCorridors = 50;
					chanceRoomInsert = 100;
					currentTileSet = 8;
				}
			break;
		}

		// Start cell is 5 + getMyRandom(4) - 2 in each axis, near the grid's centre. The end boss
		// starts on row 7 so rooms can stack above it.
		startRoomX = (5+(getMyRandom(4))) - 2;
		startRoomY = (5+(getMyRandom(4))) - 2;
		
		if (isEndBossLevel) {
			startRoomY = 7;
		}

		Globals.debug("..rooms: "+maxRooms+"  startRoom:"+(startRoomX+(startRoomY*10))+")");


		// Per-level generation scratch arrays and a fresh set of item requests.
		roomQueue 	= new int[100];
		endRooms 	= new int[100];
		activeRooms = new int[100];		
		requestItem = new Rect[10];
		for (i=0; i<requestItem.length;i++) {
			requestItem[i] = new Rect();
			requestItem[i].inUse = false;
		}

		startRoomIdx = (startRoomX+startRoomY*10);
		validDungeon = false;

		// Generation attempts repeat until there are at least maxRooms-1 rooms and more than 3
		// dead ends (realm 3 ignores the dead-end rule). Each failed attempt raises the insert
		// chance by 5 and maxRooms by 1, which makes the next attempt more likely to pass.
		while(!validDungeon) {
			Globals.debug("..start new generation.");

			// Clears the queue, dead-end list and all room links before each attempt.
			for (i=0;i<roomQueue.length;i++) {
				roomQueue[i] = -1;
				endRooms[i] = -1;
			}
			for (i=0;i<spaceStation.length;i++) {
				spaceStation[i].roomType = 0;
				for (x=0;x<spaceStation[i].hasDoorInDirection.length;x++) {
					spaceStation[i].hasDoorInDirection[x] = false;
					spaceStation[i].hasRoomInDirection[x] = false;
					spaceStation[i].corridorOffset[x] = 0;
				}
			}
			// Counters restart per attempt. The visit call below accepts the start room whatever
			// the chance, and direction -1 links it to nothing.
			addedRooms = 0;
			activeRoomIdx=0;
			endRoomIdx=0;
			queuSpot=0;
			
			// visit the starting room!
			visit(startRoomIdx, -1, chanceRoomInsert);

			// Breadth-style expansion: the front of the queue is removed by shifting everything
			// left, and queuSpot is moved to the new first -1.
			while(roomQueue[0]>=0) {
				roomIdx = roomQueue[0];
				for (i=1;i<roomQueue.length;i++) {
					roomQueue[(i-1)] = roomQueue[i];
				}

				queuSpot=0;
				while (roomQueue[queuSpot]>=0) {
					queuSpot++;
				}

				success = false;
					
				// Realm 3 only grows upward, with certain success, giving a vertical chain.
				if (worldSpecialRealm==3) {
					success = visit(roomIdx-10, 0, 100);
				} else {
					// On the end-boss level and mission 0 the start room always gains a room
					// above. Mission 2 tries the same with the normal insert chance.
					if (isEndBossLevel && roomIdx==startRoomIdx) {
						success = visit(roomIdx-10, 0, 100);
					} else if (currentMissionIDX==0 && roomIdx==startRoomIdx) {
						success = visit(roomIdx-10, 0, 100);
					} else if (currentMissionIDX==2 && roomIdx==startRoomIdx) {
						success = visit(roomIdx-10, 0, chanceRoomInsert-0);
					} else {
						// Grid column of the room being expanded.
						x = roomIdx % 10;

						// On the end-boss level the room above the start branches both left and
						// right.
						if (isEndBossLevel && roomIdx==startRoomIdx-10) {
							success = visit(roomIdx+1, 1, 100);
							visit(roomIdx-1, 3, 100);
						} else {
							if (!isEndBossLevel || (isEndBossLevel && roomIdx!=startRoomIdx-10)) {
								// Expansion order is up, right, left, down, and success is true if
								// any of them added a room. Left is only tried from column 2
								// onward, so column 0 is never entered from the right.
								if (roomIdx>10) { 							success = visit(roomIdx-10, 0, chanceRoomInsert); }
							}

							if (x<9) {  								success |= visit(roomIdx+1, 1, chanceRoomInsert+0); }
							if (x>1) { 									success |= visit(roomIdx-1, 3, chanceRoomInsert+0); }
							if (roomIdx < ((spaceStation.length - 10)-1)) {		success |= visit(roomIdx+10, 2, chanceRoomInsert); }
						}
					}
				}

				// End-boss levels re-queue the current room with a 70 percent chance, excluding
				// the start area, so branches sprout along the path. Other levels instead re-queue
				// the start room with changeReseedStartRoom percent.
				if (isEndBossLevel) {
					// every now and then add a room behind us.
					if (	roomQueue[0]!=startRoomIdx && 
													roomIdx!=startRoomIdx && 
													roomIdx!=startRoomIdx-10 && 
													roomQueue[1]!=startRoomIdx && 
													success && 
													(getMyRandom(100)<70 || roomIdx==startRoomIdx-10)) {

						seedRoom(roomIdx);
					}
				} else {
					if (	worldSpecialRealm!=3 &&
										roomQueue[0]!=startRoomIdx && 
										roomIdx!=startRoomIdx && 
										roomQueue[1]!=startRoomIdx && 
										success && 
										getMyRandom(100)<changeReseedStartRoom) {

						seedRoom(startRoomIdx);
					}
				}


				// A room that could add nothing and has fewer than two doors is a dead end, except
				// for the start room and the room above it.
				if (!success) {
					// room was not able to add anything to this room
					// so it is an endpoint!
					if (roomIdx!=startRoomIdx && roomIdx!=startRoomIdx-10 && spaceStation[roomIdx].doorCount()<2) {
						endRooms[endRoomIdx] = roomIdx;
						spaceStation[roomIdx].isEndRoom = true;
						endRoomIdx++;
					}
				}
				
			}
			
			
			// Too few rooms, or too few dead ends outside realm 3, rejects the layout and loosens
			// the limits.
			if (addedRooms<maxRooms-1 || (endRoomIdx<=3 && worldSpecialRealm!=3)) {
				chanceRoomInsert+=5;
				maxRooms++;
			} else {
				validDungeon = true;
			}
		}

		Globals.debug("..roomCount:"+addedRooms);
		Globals.debug("..endRoomCount:"+endRoomIdx);

		// give startroom its type
		if (isEndBossLevel) {
			// End-boss: start room is type 2 with the objective room (7) directly above.
			spaceStation[startRoomX+(startRoomY*10)].roomType = 2;
			spaceStation[startRoomX+((startRoomY-1)*10)].roomType = 7;
		} else {
			// Realm 3: the start room is type 2 with types 20 and 21 stacked above it.
			if (worldSpecialRealm==3) {
				spaceStation[startRoomX+(startRoomY*10)].roomType = 2;
				spaceStation[startRoomX+((startRoomY-1)*10)].roomType = 20;
				spaceStation[startRoomX+((startRoomY-2)*10)].roomType = 21;
			} else {
				// Mission 0: the start room is type 1 and the room above is type 2.
				if (currentMissionIDX==0) {
					spaceStation[startRoomX+(startRoomY*10)].roomType = 1;
					spaceStation[startRoomX+((startRoomY-1)*10)].roomType = 2;
				} else if (currentMissionIDX==2) {
					// Mission 2 starts in a jail room (18) below a type-2 room. startRoomY moves
					// up one, so initRoom places the player in the type-2 room, the one initRoom
					// matches against startRoomX/Y.
					spaceStation[startRoomX+(startRoomY*10)].roomType = 18;
					spaceStation[startRoomX+((startRoomY-1)*10)].roomType = 2;
					startRoomY--;
					has_NPCJail = true;
				} else {
					spaceStation[startRoomX+(startRoomY*10)].roomType = 2;
				}
			}
		}

		craftDeskSpawned = 0;
		// Indexed by key item minus 13, for keys 13 to 16. It records which key colours have a
		// locked room that needs them.
		boolean[] needKeyCards = new boolean[4];
		for (i=0; i<needKeyCards.length;i++) {
			needKeyCards[i] = false;
		}

		if (isEndBossLevel) {
			// now place the two DisableGenerator rooms
			endRoomIdx = fetchEndRoom(-1, -1);
			// End-boss: two dead ends become locked generator rooms (type 19) needing keys 13 and
			// 14.
			if (endRoomIdx>=0) {
				spaceStation[endRoomIdx].roomType = 19;
				spaceStation[endRoomIdx].roomLocked = true;
				spaceStation[endRoomIdx].roomKeyType = 13;
				needKeyCards[0] = true;
				Globals.debug("..Generator room1 @ #"+endRoomIdx);
			}
			endRoomIdx = fetchEndRoom(-1, -1);
			if (endRoomIdx>=0) {
				spaceStation[endRoomIdx].roomType = 19;
				spaceStation[endRoomIdx].roomLocked = true;
				spaceStation[endRoomIdx].roomKeyType = 14;
				needKeyCards[1] = true;
				Globals.debug("..Generator room2 @ #"+endRoomIdx);
			}

		} else {
			if (worldSpecialRealm!=3) {

				// set endroom 0 0 -> objective room
				endRoomIdx = fetchEndRoom(0, -1);
				// The objective room (7) must have no room above it, which fetchEndRoom(0, -1)
				// enforces. Its lock uses key 0, or 48 in realm 1.
				if (endRoomIdx>=0) {
					spaceStation[endRoomIdx].roomType = 7;
					spaceStation[endRoomIdx].roomLocked = true;
					if (worldSpecialRealm==1) {
						spaceStation[endRoomIdx].roomKeyType = 48;
					} else {				
						spaceStation[endRoomIdx].roomKeyType = 0;
					}
					Globals.debug("..ObjectiveRoom @ #"+endRoomIdx);
				}

				// set endRoom !0 0 -> key card room (level1)
				endRoomIdx = fetchEndRoom(-1, -1);
				// Control room (6) locked by key 13, or 49 in realm 1.
				if (endRoomIdx>=0) {
					spaceStation[endRoomIdx].roomType = 6;
					spaceStation[endRoomIdx].roomLocked = true;
					if (worldSpecialRealm==1) {
						spaceStation[endRoomIdx].roomKeyType = 49;
					} else {
						spaceStation[endRoomIdx].roomKeyType = 13;
					}
					needKeyCards[0] = true;
					Globals.debug("..ControlRoom @ #"+endRoomIdx);
				}

				// set endRoom !0 0 -> key card room (level2)
				endRoomIdx = fetchEndRoom(-1, -1);
				// Supply room (8) locked by key 14, or 49 in realm 1.
				if (endRoomIdx>=0) {
					spaceStation[endRoomIdx].roomType = 8;
					spaceStation[endRoomIdx].roomLocked = true;
					if (worldSpecialRealm==1) {
						spaceStation[endRoomIdx].roomKeyType = 49;
					} else {
						spaceStation[endRoomIdx].roomKeyType = 14;
					}
					needKeyCards[1] = true;
					Globals.debug("..Supply room @ #"+endRoomIdx);
				}

				// With an event active, a dead end without a room above becomes the locked event
				// room (11), using key 15.
				if (currentEventType!=0) {
					// set endRoom 0 0 -> event room :: start
					endRoomIdx = fetchEndRoom(0, -1);
					if (endRoomIdx>=0) {
						spaceStation[endRoomIdx].roomType = 11;
						spaceStation[endRoomIdx].roomLocked = true;
						if (worldSpecialRealm==1) {
							spaceStation[endRoomIdx].roomKeyType = 49;
						} else {
							spaceStation[endRoomIdx].roomKeyType = 15;
						}
						needKeyCards[2] = true;
						Globals.debug("..Red room @ #"+endRoomIdx);
					}
				}

				// special room :::::::::::::::::::::::
				if (currentMissionIDX>=1 && worldSpecialRealm==0) {
					// After a death, the special room shown last time becomes eligible again.
					if (stat_deathCount>0) {
						if (previousSpecialRoomIdx>=0) {
							has_SpawnedSpecialRoom[previousSpecialRoomIdx] = false;
						}
					}

					endRoomIdx = fetchEndRoom(-1, -1);
					if (endRoomIdx>=0) {
						roomIdx = getMyRandom(3);

						// The crash site (index 0) is offered first until it has appeared once.
						if (!has_SpawnedSpecialRoom[0]) { 				// always give yellow room first chance
							roomIdx=0;
						}

						// Steps forward past special rooms already spawned, at most three steps,
						// wrapping from 2 to 0.
						itterate = 3;
						while(has_SpawnedSpecialRoom[roomIdx] && itterate>0) {
							roomIdx++;
							if (roomIdx==3) {
								roomIdx=0;
							}
							itterate--;							
						}

						// All three were spawned: flags 1 and 2 are cleared (the crash site keeps
						// its flag), and greenery or lab is chosen at random.
						if (itterate<=0) {  // no rooms found, all booleans were positive. then reset all
							for (i=1; i<has_SpawnedSpecialRoom.length;i++) {
								has_SpawnedSpecialRoom[i] = false;
							}
							// and get a new random
							roomIdx = (1+getMyRandom(2));					// start at 1, then only grab 2
						}

						// spawn a random room from the list
						previousSpecialRoomIdx = roomIdx;
						// Writes the chosen special room type into the dead end.
						switch(roomIdx) {
							case 0:
								spaceStation[endRoomIdx].roomType = 16;
								has_SpawnedSpecialRoom[0] = true;
								Globals.debug("..[YELLOW]Crash location[] added @ #"+endRoomIdx);
								// crashsite placed, now also claim the first empty grid slot
								roomIdx=0;
								// The crash site also claims the lowest-index empty grid cell as a
								// type-17 room. Because visit never fills cell 0, this normally
								// lands on the top-left cell, outside the connected graph.
								while(spaceStation[roomIdx].roomType!=0) {
									roomIdx++;
								}
								spaceStation[roomIdx].roomType = (17);
							break;
							case 1:
								spaceStation[endRoomIdx].roomType = 22;
								Globals.debug("..[YELLOW]Greenery Room[] added @ #"+endRoomIdx);
							break;
							case 2:
								spaceStation[endRoomIdx].roomType = 23;
								Globals.debug("..[YELLOW]Bio Lab[] added @ #"+endRoomIdx);
							break;
						}
					}
				}
			}
		}

		// Each locked room needs one hidden key, so dungeonMaxKeySpawns counts locked rooms.
		// Unlocked rooms may get narrow corridors instead.
		dungeonMaxKeySpawns = 0;
		// count locked rooms, give the others a chance at narrow corridors
		for (i = 0; i < activeRoomIdx; i++) {
			if (spaceStation[activeRooms[i]].roomLocked) {
				dungeonMaxKeySpawns++;
			} else {
				if (getMyRandom(100)<chanceNarrowCorridors) {
					spaceStation[activeRooms[i]].hasNarrowCorridor = true;
				}
			}
		}
		
		// place bosskey
		if (!isEndBossLevel && worldSpecialRealm!=3) {
			// The boss key goes into an unlocked normal (3) or small (10) room. The redraw loop
			// has no attempt limit.
			endRoomIdx = 1 + getMyRandom(activeRoomIdx-1);
			while(	(spaceStation[activeRooms[endRoomIdx]].roomType!=3 && spaceStation[activeRooms[endRoomIdx]].roomType!=10) ||
					spaceStation[activeRooms[endRoomIdx]].roomLocked) {
				endRoomIdx = getMyRandom(activeRoomIdx);
			}

			spaceStation[activeRooms[endRoomIdx]].roomHidesBossKey = true;
			if (worldSpecialRealm==1) {
				spaceStation[activeRooms[endRoomIdx]].roomKeyType = 48;
			} else {
				spaceStation[activeRooms[endRoomIdx]].roomKeyType = 0;
			}

			Globals.debug("..BossKey=set  (roomID:"+endRoomIdx+")");
			// The objective room's key is the boss key just placed, so one fewer keycard is
			// needed.
			dungeonMaxKeySpawns--;
		}

		// place keycards randomly
		Globals.debug("..need keys :"+dungeonMaxKeySpawns);
		// Keycards cycle through 13 to 16. A key colour is only placed when needKeyCards says some
		// locked room needs it.
		keyType = 13;
		itterateCount = activeRoomIdx;

		while (dungeonMaxKeySpawns>0 && itterateCount>0) {
			// Linear probing from a random room skips special, locked-room and already-key-holding
			// rooms. If a full lap finds nothing, itterateCount reaches 0 and placement stops.
			endRoomIdx = getMyRandom(activeRoomIdx-1);

			itterateCount = activeRoomIdx;

			if (needKeyCards[(keyType-13)]) {
				while (		itterateCount>0 && 
							(spaceStation[activeRooms[endRoomIdx]].roomType==2 ||
							spaceStation[activeRooms[endRoomIdx]].roomType==1 ||
							spaceStation[activeRooms[endRoomIdx]].roomType==18 ||
							spaceStation[activeRooms[endRoomIdx]].roomType==8 ||
							spaceStation[activeRooms[endRoomIdx]].roomType==6 ||
							spaceStation[activeRooms[endRoomIdx]].roomType==7 ||
							spaceStation[activeRooms[endRoomIdx]].roomType==11 ||
							spaceStation[activeRooms[endRoomIdx]].roomType==9 ||
							spaceStation[activeRooms[endRoomIdx]].roomType==19 ||
							spaceStation[activeRooms[endRoomIdx]].roomHidesKey ||
							spaceStation[activeRooms[endRoomIdx]].roomHidesBossKey)) {

					endRoomIdx++;
					if (endRoomIdx>activeRoomIdx-1) {
						endRoomIdx = 0;
					}

					itterateCount--;
				}

				if (itterateCount>0) {
					spaceStation[activeRooms[endRoomIdx]].roomHidesKey = true;

					if (worldSpecialRealm==1) {
						spaceStation[activeRooms[endRoomIdx]].roomKeyType = 49;
					} else {
						spaceStation[activeRooms[endRoomIdx]].roomKeyType = keyType;
					}

					Globals.debug("..RoomHidesKey ID:"+endRoomIdx+"  keyType:"+keyType);

					// After a placement, move to the next key colour, wrapping from 16 back to 13.
					keyType++;
					if (keyType>16) {
						keyType=13;
					}

					dungeonMaxKeySpawns--;
				}
			} else {
				keyType++;
				if (keyType>16) {
					keyType=13;
				}
			}
		}

		// try to find a good secret spot
		secretPlaced = false;
		// Up to 100 grid cells are scanned for a secret room spot.
		itterateCount = 100;

		// realm 3 gets no secret room
		if (worldSpecialRealm==3) {
			// Realm 3 counts as already placed, so the search loop never runs.
			secretPlaced = true;
		}


		// Scan starts near the start room, offset by 0 to 7 minus 4. Cells outside the usable 2 to
		// 7 range are stepped over.
		x = (startRoomX + getMyRandom(8)) - 4;
		y = (startRoomY + getMyRandom(8)) - 4;
		while (itterateCount>0 && !secretPlaced) {
			// stay inside the grid, away from its border
			if (x>1 && y>1 && x<(10-2) && y<(10-2)) {
				// The secret room must be an empty cell bordering at least two normal rooms (type
				// 3).
				if (spaceStation[x+(y*10)].roomType==0) {
					// count neighbouring normal rooms
					roomIdx = 0;
					if (spaceStation[(x+1)+(y*10)].roomType==3) {
						roomIdx++;
					}

					if (spaceStation[(x-1)+(y*10)].roomType==3) {
						roomIdx++;
					}

					if (spaceStation[(x)+((y+1)*10)].roomType==3) {
						roomIdx++;
					}

					if (spaceStation[(x)+((y-1)*10)].roomType==3) {
						roomIdx++;
					}

					// found a good location? then place a room here!
					if (roomIdx>=2) {									// need atleast 2 connecting rooms
						// Type 9 is the secret room. The loop below picks, from a random start
						// direction, the first neighbouring normal room as the side of the hidden
						// door; at least two exist, so it ends within four steps.
						spaceStation[x+(y*10)].roomType=9;
						spaceStation[x+(y*10)].secretDoorAtDirection = (-1);
						itterateCount = 4;
						roomIdx = getMyRandom(4);
						while(itterateCount>0) {
							switch(roomIdx) {
								case 0:
									if (y>0 && spaceStation[(x)+((y-1)*10)].roomType==3){
										spaceStation[x+(y*10)].secretDoorAtDirection = 0;
										itterateCount = 0;
									}
								break;
								case 1:
									if (x<9 && spaceStation[(x+1)+(y*10)].roomType==3){
										spaceStation[x+(y*10)].secretDoorAtDirection = 1;
										itterateCount = 0;
									}
								break;
								case 2:
									if (y<9 && spaceStation[(x)+((y+1)*10)].roomType==3){
										itterateCount = 0;
										spaceStation[x+(y*10)].secretDoorAtDirection = 2;
									}
								break;
								case 3:
									if (x>0 && spaceStation[(x-1)+(y*10)].roomType==3){
										spaceStation[x+(y*10)].secretDoorAtDirection = 3;
										itterateCount = 0;
									}
								break;
							}

							roomIdx++;
							if (roomIdx>3) {
								roomIdx=0;
							}
						}


						secretPlaced = true;
						Globals.debug("Generator: Secret room placed");
					}
				}
			}

			// get next in grid, at most 100 cells
			itterateCount--;
			// Raster order with wrap-around: x runs to 9, then y advances and wraps to 0.
			x++;
			if (x>9) {
				x = 0;
				y++;
				if (y>9) {
					y = 0;
				}
			}
		}

		for (i = 0; i < activeRoomIdx; i++) {
			// scan ALL rooms and widen some of them (bigger rooms)
			roomIdx = activeRooms[i];

			// get any random room, as long as it is a normal 1-size room (not an end-room).
			// also not if room is a secret room!
			if (spaceStation[roomIdx].roomType==3 && spaceStation[roomIdx].secretDoorAtDirection<0) {
				// Widening of normal, non-secret rooms. Type 4 (12x6 in initRoom) is chosen when
				// the cells above and below are empty but left and right are filled. Type 5 (6x12)
				// is chosen for the opposite case. When both tests pass, 5 wins because it is
				// checked last.
				if (getMyRandom(100)<chanceWideRooms) {
					// top/down
					if (	roomIdx>10 &&
							spaceStation[roomIdx-10].roomType==0 &&
							roomIdx+10<spaceStation.length &&
							spaceStation[roomIdx+10].roomType==0 &&

							roomIdx>0 &&
							spaceStation[roomIdx-1].roomType!=0 &&
							roomIdx+1<spaceStation.length && 
							spaceStation[roomIdx+1].roomType!=0) {

						spaceStation[roomIdx].roomType = 4;
					}

					// left/right
					if (	roomIdx>0 &&
							spaceStation[roomIdx-1].roomType==0 &&
							roomIdx+1<spaceStation.length && 
							spaceStation[roomIdx+1].roomType==0 &&

							roomIdx>10 &&
							spaceStation[roomIdx-10].roomType!=0 &&
							roomIdx+10<spaceStation.length && 
							spaceStation[roomIdx+10].roomType!=0) {

						spaceStation[roomIdx].roomType = 5;
					}
				}
			}
		}

		// turn some rooms into small rooms or wrench rooms
		hasDoorCount = 0;
		// The first type-4 room becomes the cryo room (13). Realms 1 and 2 start with the flag
		// set, so they get none.
		boolean hasCryoChamber = false;
		if (worldSpecialRealm==1 || worldSpecialRealm==2) {
			hasCryoChamber = true;
		}

		int wrenchRoomCount = 0;
		if (worldSpecialRealm!=3) {
			for (i = 0; i < activeRoomIdx; i++) {
				roomIdx = activeRooms[i];
				hasDoorCount = 0;

				for (x=0; x<4; x++) {
					if (spaceStation[roomIdx].hasRoomInDirection[x]) {
						hasDoorCount++;
					}
				}

				// only rooms that don't hide a key
				if (!spaceStation[roomIdx].roomHidesKey && !spaceStation[roomIdx].roomHidesBossKey) {
					// Normal rooms with fewer than three neighbours shrink to type 10 with
					// chanceTinyRoom percent. Rooms not shrunk may instead become up to two wrench
					// rooms (15) in realm 0, which need a door above leading to an unlocked room.
					if (	spaceStation[roomIdx].roomType==3 &&
							hasDoorCount<3 &&
							spaceStation[roomIdx].secretDoorAtDirection<0 &&
							getMyRandom(100)<chanceTinyRoom) {
						// normal room, fewer than 3 neighbours and a random percentage
						spaceStation[roomIdx].roomType = 10;	// make small rooms
					} else {
						if (wrenchRoomCount<2 &&
							spaceStation[roomIdx].roomType==3 && 
							hasDoorCount>=2 && 
							spaceStation[roomIdx].hasDoorInDirection[0] &&
							!spaceStation[roomIdx-10].roomLocked &&
							spaceStation[roomIdx].secretDoorAtDirection<0 &&
							worldSpecialRealm==0) { 

							spaceStation[roomIdx].roomType = 15;
							wrenchRoomCount++;
							Globals.debug("..Wrench room @ #"+roomIdx);
						}
					}

					// Rooms holding a key are skipped, so a key never ends up in the cryo room.
					if (spaceStation[roomIdx].roomType==4 && !hasCryoChamber) {
						spaceStation[roomIdx].roomType = 13;
						hasCryoChamber = true;
					}
				}
			}
		}

		// close doors between unlocked rooms and offset their corridors
		for (i=0;i<activeRoomIdx;i++) {

			// Door flags only survive where one side is locked. Between two unlocked rooms the
			// door is removed, and the up and right links get a random corridor offset (room value
			// minus 3) that initRoom uses for narrow corridors.
			roomIdx = activeRooms[i];

			// if we have a room in this direction (and its a non-locked) then close this door if it leads to a non-locked room!
			if (spaceStation[roomIdx].hasDoorInDirection[0] && 
				!spaceStation[roomIdx].roomLocked && 
				!spaceStation[roomIdx-10].roomLocked) {

				spaceStation[roomIdx].hasDoorInDirection[0] = false;

				// Jail rooms (18) and realm 3 keep their up corridor centred.
				if (worldSpecialRealm!=3 && spaceStation[roomIdx].roomType!=18) {
					spaceStation[roomIdx].corridorOffset[0] = (spaceStation[roomIdx].getMyRandomValue(6) - 3);
				}
			}

			if (spaceStation[roomIdx].hasDoorInDirection[1] && 
				!spaceStation[roomIdx].roomLocked &&
				!spaceStation[roomIdx+1].roomLocked) {

				spaceStation[roomIdx].hasDoorInDirection[1] = false;

				if (worldSpecialRealm!=3) {
					spaceStation[roomIdx].corridorOffset[1] = (spaceStation[roomIdx].getMyRandomValue(6) - 3);
				}
			}
			if (spaceStation[roomIdx].hasDoorInDirection[2] && 
				!spaceStation[roomIdx].roomLocked &&
				!spaceStation[roomIdx+10].roomLocked) {

				spaceStation[roomIdx].hasDoorInDirection[2] = false;
			}
			if (spaceStation[roomIdx].hasDoorInDirection[3] && 
				!spaceStation[roomIdx].roomLocked &&
				!spaceStation[roomIdx-1].roomLocked) {
				spaceStation[roomIdx].hasDoorInDirection[3] = false;
			}
		}

		// The whole map is filled with wall tile 4 and room id -1, then every filled cell is
		// carved at (x*20, y*17) by initRoom, which also spawns the room's entities.
		clearWorld();
		putarea(0, 0, 200, 200, 4, -1);

		for (x=0;x<10; x++) {
			for (y=0;y<10; y++) {
				if (spaceStation[x+(y*10)].roomType!=0) {
					w = x * 20;
					h = y * 17;
					spaceStation[x+(y*10)].mapOffsetX = w;
					spaceStation[x+(y*10)].mapOffsetY = h;
					initRoom(w, h, x, y, myCanvas.myPlayer);
				}
			}
		}


		// Mission 3 in the station: one living type-0 monster without a needed item is
		// re-initialised with subtype -11 and forced to carry item 51. The search probes from a
		// random slot and wraps.
		if (worldSpecialRealm==0 && currentMissionIDX == 3) {
			// pick one living monster of type 0, re-init it and force item 51 into its inventory
			itterate = MonsterEntityList.myListMax;
			startIdx = getMyRandom(itterate);
			found = false;
			while(itterate>0 && !found) {
				if (	!MonsterEntityList.myList[startIdx].died &&
						!MonsterEntityList.myList[startIdx].deleted &&
						 MonsterEntityList.myList[startIdx].needItem<0 &&
						 MonsterEntityList.myList[startIdx].myType==0) {

					MonsterEntityList.myList[startIdx].removeOurOldSpot();

					MonsterEntityList.myList[startIdx].init(0, MonsterEntityList.myList[startIdx].x, MonsterEntityList.myList[startIdx].y, (-11), null, null);

					MonsterEntityList.myList[startIdx].forceInventory(51);
					found = true;
				} else {
					startIdx++;
					if (startIdx>MonsterEntityList.myListMax) {
						startIdx=0;
					}
				}
				itterate--;
			}
		}

		// Render tiles are built only after every room is carved, because wall shapes depend on
		// neighbours across room borders.
		createRenderMap();

		for(x=0;x<200;x++) {
			for(y=0;y<200;y++) {
				// Breakable tiles (6) owned by a secret room are removed, so only the barrier on
				// the neighbour's side remains. Every other tile gets a random altRoomID from 0 to
				// 3.
				if (tileMap[(x+(y*200))].tile==6 && spaceStation[tileMap[(x+(y*200))].roomID].roomType==9) {
					tileMap[(x+(y*200))].tile=0;
				} else {
					tileMap[(x+(y*200))].altRoomID = getMyRandom(4);
				}
			}
		}

		// scatter some special tiles around these entities
		for (int m=0;m<MonsterEntityList.myList.length;m++) {
			// Around each entity of type 19, subtype 21, the 2x2 block up and left of its tile
			// gets a 75 percent chance per tile of tile 152 plus an unseeded offset.
			if (	!MonsterEntityList.myList[m].deleted &&
					MonsterEntityList.myList[m].myType==19 && 
					MonsterEntityList.myList[m].subType==21) {

				x = MonsterEntityList.myList[m].tileX;
				y = MonsterEntityList.myList[m].tileY;

				for (int xx=x-1; xx<(x+1); xx++) {
					for (int yy=y-1; yy<(y+1); yy++) {
						if (	getMyRandom(100)<75 &&
								!isSolidTile(xx, yy, false)) {

							addSpecialTile(xx, yy, 1, 1, 152+Globals.getRandomForcedUnseeded(3));
						}
					}
				}
			}
		}

		// tiles with render tile 2 can spawn an entity
		for(x=0;x<200;x++) {
			for(y=0;y<200;y++) {
				if (tileMap[(x+(y*200))].renderTile==2 && x%3==0) {
					if (!isWall(x+1, y) && !isWall(x-1, y) && getMyRandom(100)<35) {
						MonsterEntityList.add(21, (x<<4), (y<<4), 0, null);						
					}
				}
			}
		}

		// Pixel bounds are computed after all carving and decoration.
		findMapBoundaries();



		// realm 1 hides a shard in a crate, realm 2 in an enemy's stash
		if (worldSpecialRealm==1 && !hasGivenShard(54) && hideItemInCrate(54)) {
			// Realm 1 hides shard 54 in a crate and realm 2 hides shard 59 with a type-20 enemy,
			// each only when hasGivenShard reports it is still to give.
			has_SpawnedCryoShard = true;
		}
		if (worldSpecialRealm==2 && !hasGivenShard(59) && hideItemInEnemyStash(20, 59)) {
			has_SpawnedCryoShard = true;
		}




		// Time to place requested items

		new PathFinding();

		// Scratch list for the rooms reachable from a request's room.
		connectedRooms = new int[100];

		// Each pending request is placed in a room reachable from the room where it was asked for.
		// This is why initRoom can request the key for a locked wrench room at that room's centre
		// without it ending up behind its own door.
		for (i=0; i<requestItem.length;i++) {
			if (requestItem[i].inUse) {

				// find some suitable room to store item
				maxConnectedRooms = 0;
				for (x=0;x<connectedRooms.length;x++) {
					connectedRooms[x] = (-1);
				}

				// The requesting room is always entry 0. Its neighbours below, right and left (not
				// above) seed the connected search when unlocked.
				roomIdx = getRoomID(requestItem[i].left, requestItem[i].top);
				connectedRooms[maxConnectedRooms] = roomIdx;
				maxConnectedRooms++;

				if (spaceStation[roomIdx].hasRoomInDirection[2] && !spaceStation[roomIdx+10].roomLocked) {
					checkRoomConnected(roomIdx + 10);
				}

				if (spaceStation[roomIdx].hasRoomInDirection[1] && !spaceStation[roomIdx+1].roomLocked) {
					checkRoomConnected(roomIdx + 1);
				}

				if (spaceStation[roomIdx].hasRoomInDirection[3] && !spaceStation[roomIdx-1].roomLocked) {
					checkRoomConnected(roomIdx - 1);
				}

				// atleast one room is connected, keep try all connected rooms :)
				if (maxConnectedRooms>1) {
					// Tries a random connected room other than the requester first, then cycles
					// through the whole list, the requester included, until tryRoom succeeds.
					x = 1+getMyRandom((maxConnectedRooms-1));
					itterate = maxConnectedRooms;
					foundSpot = false;
					while(!foundSpot && itterate>0) {
						foundSpot = tryRoom(connectedRooms[x], requestItem[i].myType);
						if (!foundSpot) {
							x++;
							if (x>=maxConnectedRooms) {
								x = 0;
							}
							itterate--;
						}
					}

					// no spots found.. then use the requested room.
					if (!foundSpot) {						
						// If every connected room was full, the requesting room is tried once more
						// on its own.
						roomIdx = getRoomID(requestItem[i].left, requestItem[i].top);
						tryRoom(roomIdx, requestItem[i].myType);
					}
				} else {	
					// This is a fail safe.
					roomIdx = startRoomIdx;
					// The requester had no reachable neighbours: fall back to the start room (on
					// mission 0, the room above it), then the start room itself, and finally put
					// the item straight into the player's inventory.
					if (currentMissionIDX==0) {
						roomIdx-=10;
					}

					if (tryRoom(roomIdx, requestItem[i].myType)) {
						Globals.debug("..resolved to fail safe item location - ignored tutorial room");
					} else {
						if (tryRoom(startRoomIdx, requestItem[i].myType)) {
							// forcefully put item in this room
							Globals.debug("..resolved to fail safe item location - forced tutorial room");
						} else {
							//	WARNING!! Very risky action, just add this item silently to the players inventory
							myCanvas.myPlayer.addInventory(requestItem[i].myType, 1, false);
							Globals.debug("..FORCED item to player's inventory (#"+requestItem[i].myType+")");
						}
					}
				}
			}
		}

		// jail level: make sure datacard 73 ends up somewhere
		if (has_NPCJail) {
			// Jail levels need data card 73: first a crate, then a type-0 enemy, and otherwise a
			// type-6 pickup placed 16 and 64 pixels from the nearest type-52 entity.
			if (!hideItemInCrate(73)) {
				if (!hideItemInEnemyStash(0, 73)) {
					x = MonsterEntityList.findNearest(52, 0, 0, 0);

					if (x>=0) {
						MonsterEntityList.add(6, (MonsterEntityList.myList[x].x + 16), (MonsterEntityList.myList[x].y + 64), 73, null);
					} else {
						Globals.debug("..No JAIL Datacard dropped");
					}
				}
			}
		}

		// The player's room is revealed at once, with render tiles rebuilt.
		myCanvas.myPlayer.myRoomID = getRoomID(myCanvas.myPlayer.tileX, myCanvas.myPlayer.tileY);
		unhideRoom(myCanvas.myPlayer.myRoomID, true);

		// Every level except realm 3 starts with mission objective 0.
		if (worldSpecialRealm!=3) {
			addMission(0);
		}

		// Entering realms 1 and 2 unlocks achievements; reaching realm 3 unlocks one per
		// difficulty.
		switch (worldSpecialRealm) {
			case 1:
				uiachievements.unlockAchievement(2);
			break;

			case 2:
				uiachievements.unlockAchievement(3);
			break;

			case 3:
				switch(currentDifficulty) {
					case 0: uiachievements.unlockAchievement(4); break;
					case 1: uiachievements.unlockAchievement(9); break;
					case 2: uiachievements.unlockAchievement(10); break;
				}
			break;
		}

		Globals.debug("generateSpaceStation(): done.");
	}

	/**
	 * Tries to add room indx to the graph. It refuses a filled cell, cell 0, a cell touching two
	 * or more filled cells (this keeps the layout a tree without loops), a full station, or a
	 * failed chance roll (the start room is exempt from the roll). On success it links the room to
	 * the one it was reached from, queues it for expansion, and marks it as a normal room.
	 */
	public static boolean visit(int indx, int roomDirectionFromPrevious, int chanceVisitRoom) {
		if (spaceStation[indx].roomType != 0) {
			return false;
		}
		if (indx == 0) {
			return false;
		}
		int neighbours = 0;
		if (indx > 10) {
			if (spaceStation[indx - 10].roomType != 0) {
				neighbours++;
			}
		}
		if (indx + 10 < spaceStation.length) {
			if (spaceStation[indx + 10].roomType != 0) {
				neighbours++;
			}
		}
		if (indx > 0) {
			if (spaceStation[indx - 1].roomType != 0) {
				neighbours++;
			}
		}
		if (indx + 1 < spaceStation.length) {
			if (spaceStation[indx + 1].roomType != 0) {
				neighbours++;
			}
		}

		// The new room may touch only the room it grows from.
		if (neighbours > 1) {
			return false;
		}
		if (addedRooms >= maxRooms) {
			return false;
		}
		// Chance gate: a roll above chanceVisitRoom rejects the room, so 100 always accepts.
		if (getMyRandom(100) > chanceVisitRoom && indx != (startRoomX + (startRoomY * 10))) {
			return false;
		}
		activeRooms[activeRoomIdx] = indx;
		activeRoomIdx++;
		// link this room with the room it was reached from
		switch (roomDirectionFromPrevious) {
		// roomDirectionFromPrevious is the direction moved from the previous room. Example: moving
		// up (0) into 35 from 45 marks 35 as having a room below and 45 as having a room and a
		// door above. The door flag is set only on the previous room's side.
		case 0:
			spaceStation[indx].hasRoomInDirection[2] = true;
			spaceStation[indx + 10].hasRoomInDirection[0] = true;

			spaceStation[indx + 10].hasDoorInDirection[0] = true;
			break;
		case 1:
			spaceStation[indx].hasRoomInDirection[3] = true;
			spaceStation[indx - 1].hasRoomInDirection[1] = true;
			spaceStation[indx - 1].hasDoorInDirection[1] = true;
			break;
		case 2:
			spaceStation[indx].hasRoomInDirection[0] = true;
			spaceStation[indx - 10].hasRoomInDirection[2] = true;
			spaceStation[indx - 10].hasDoorInDirection[2] = true;
			break;
		case 3:
			spaceStation[indx].hasRoomInDirection[1] = true;
			spaceStation[indx + 1].hasRoomInDirection[3] = true;
			spaceStation[indx + 1].hasDoorInDirection[3] = true;
			break;
		}
		// Queued so its own neighbours are tried later.
		seedRoom(indx);

		// roomLayoutIdx is a per-room roll from 0 to 99.
		spaceStation[indx].roomType = 3;
		spaceStation[indx].roomLayoutIdx = getMyRandom(100);
		addedRooms++;
		return true;
	}

	/**
	 * Appends to the queue at queuSpot. The queue has 100 slots.
	 */
	public static final void seedRoom(int indx) {
		roomQueue[queuSpot] = indx;
		queuSpot++;
	}

	/**
	 * Takes the last filled entry of endRooms and closes the gap by shifting.
	 */
	public static final int fetchLastEndRoom() {
		int roomResult = -1;
		int i;
		for (i = endRooms.length - 1; i > 0; i--) {
			if (endRooms[i] >= 0) {
				break;
			}
		}

		if (endRooms[i] >= 0) {
			roomResult = endRooms[i];
			for (int j = i + 1; j < endRooms.length; j++) {
				endRooms[j - 1] = endRooms[j];
			}
			endRooms[endRooms.length - 1] = -1;
		}
		return roomResult;
	}

	/**
	 * Takes a dead end starting from a random slot and probing forward. forcedWallAt (0 to 3)
	 * requires no neighbour room in that direction, and forcedDoorAt requires a door flag in that
	 * direction; -1 disables either test. The chosen entry is removed by shifting. Returns -1 when
	 * all probes fail.
	 */
	public static final int fetchEndRoom(int forcedWallAt, int forcedDoorAt) {
		int roomResult = -1;
		int i = getMyRandom(endRooms.length);
		int itterateCount = endRooms.length;
		boolean foundRoom=false;
		while (i < endRooms.length && !foundRoom && itterateCount>0) {
			if (endRooms[i] >= 0) {
				if ((forcedWallAt<0 || (!spaceStation[ endRooms[i] ].hasRoomInDirection[forcedWallAt])) &&
					(forcedDoorAt<0 || (spaceStation[ endRooms[i] ].hasDoorInDirection[forcedDoorAt]))) {
					foundRoom=true;
				}
			}
			if (!foundRoom && itterateCount > 0) {
				i++;
				if (i >= endRooms.length - 1) {
					i = 0;
				}
				itterateCount--;
			}
		}

		if (foundRoom) {
			roomResult = endRooms[i];
			for (int j = i + 1; j < endRooms.length; j++) {
				endRooms[j - 1] = endRooms[j];
			}
			endRooms[endRooms.length - 1] = -1;
		}
		return roomResult;
	}

	
	
	/**
	 * Carves and populates one grid cell. (newRoomStartX, newRoomStartY) is the cell's top-left
	 * tile, and (nextX, nextY) is its grid position. It sets the current-room globals used by
	 * every placement helper, sizes the room by type, carves floor and corridors toward each
	 * neighbour with door entities where locked, adds type-specific entities, teleporter, wall
	 * gaps, enemies, keys and decorations, then leaves the turn state in the monster-act phase.
	 */
	public static final void initRoom(int newRoomStartX, int newRoomStartY, int nextX, int nextY, PlayerEntity myPlayer) {
		int roomID;
		int prevRoomX = currentRoomX;
		int prevRoomY = currentRoomY;
		boolean spawnFurniture = true;
		// Teleporter chance falls with mission and difficulty. Example: mission 2 on difficulty 1
		// gives 45 + 8 + 20 = 73 percent.
		int teleporterChance = 45 + (10 - currentMissionIDX);
		int addIncinerator = 20;
		
		teleporterChance += (3 - currentDifficulty) * 10;
		
		//set defaults per level
		switch (currentMissionIDX) {
			case 0:
			case 1:
				addIncinerator = 0;
				break;
			case 2:
				addIncinerator = 10;
				break;
			case 3:
			case 4:
				addIncinerator = 25;
				break;
			case 5:
				addIncinerator = 45;
				break;
		}
		
		
		currentRoomX = nextX;
		currentRoomY = nextY;
		// Globals read by createRenderMapXY and the helpers.
		currentRoomIDX = nextX + (nextY * 10);
		
		roomW = 8;
		roomH = 8;
		roomID = nextX + (nextY * 10);
		// Resets this room's value sequence. It is reset again at the end, so the draws made here
		// come from a known starting point.
		spaceStation[roomID].resetRandomValue();
		
		// room size based on room type
		switch (spaceStation[roomID].roomType) {
			// Fixed sizes per room type. Example: the objective room (7) is 14x14, and wide (4)
			// and tall (5) rooms are 12x6 and 6x12.
			case 1: case 2:
				roomW = 6;
				roomH = 6;
				break;
			case 4:
				roomH = 6;
				roomW = 12;
				break;
			case 5:
				roomW = 6;
				roomH = 12;
				break;
			case 6:
				roomW = 6;
				roomH = 6;
				break;
			case 7:
				roomW = 14;
				roomH = 14;
				break;
			case 8:
				roomW = 7;
				roomH = 7;
				break;
			case 9:
				roomW = 9;
				roomH = 9;
				break;
			case 10:
				roomW = 6;
				roomH = 6;
				break;
			case 11:
				roomW = 6;
				roomH = 6;
				break;
			case 13:
				roomW = 12;
				roomH = 6 + getMyRandom(2);
				break;
			case 15:
				roomW = 8;
				roomH = 8;
				break;
			case 16:
				roomW = 12;
				roomH = 12;
				break;
			case 17:
				roomW = 6;
				roomH = 6;
				break;
			case 18:
				roomW = 8;
				roomH = 8;
				break;
			case 19:
				roomW = 8;
				roomH = 8;
				break;
			case 23:
				roomW = 12;
				roomH = 12;
				break;

			default:
				// used for all empty rooms to vary their look
				if (spaceStation[roomID].getMyRandomValue(100) < 20) {
					// One room roll in five (under 20) gives an untyped room 10 to 13 tiles per
					// side.
					roomW = 10 + getMyRandom(4);
					roomH = 10 + getMyRandom(4);					
				}
				break;
		}

		// Centre of the 20x17 cell.
		currentRoomXMid = newRoomStartX + 10;
		currentRoomYMid = newRoomStartY + 8;
		// drawing rect
		int tx = currentRoomXMid - (roomW >> 1);
		// Top-left tile of the floor, with the room centred on the cell centre.
		int ty = currentRoomYMid - (roomH >> 1);
		
		// -- place the player in the beginning of this room ...
		if (nextX == startRoomX && nextY == startRoomY) {
			// Start room: the player spawns at the room centre unless they entered through a side.
			playerStartX = currentRoomXMid << 4;
			playerStartY = currentRoomYMid << 4;

			// newRoomDirection -1 is a fresh level. Wide and tall start rooms put the player at
			// the end that faces the previous room. The numbered directions place the player one
			// or two tiles outside the wall on the side they came from.
			switch (newRoomDirection) {
				case -1:
					if (spaceStation[roomID].roomType == 5) {
						if (prevRoomY < currentRoomY) {
							playerStartY = (ty) << 4;
						} else {
							playerStartY = (ty + roomH - 1) << 4;
						}
					} else if (spaceStation[roomID].roomType == 4) {
						if (prevRoomX < currentRoomX) { // arriving from left
							playerStartX = (tx) << 4;
							myPlayer.flipX = false;
						} else { // arriving from right
							playerStartX = (tx + roomW - 1) << 4;
							myPlayer.flipX = true;
						}
					}
					break;

				case 0:
					playerStartY = (ty + roomH + 1) << 4;
					break;
				case 1:
					playerStartX = (tx - 2) << 4;
					break;
				case 2:
					playerStartY = (ty - 2) << 4;
					break;
				case 3:
					playerStartX = (tx + roomW + 1) << 4;
					break;
			}
			// The player is detached from any owner before being moved.
			myPlayer.myOwnerEntity = null;
			myPlayer.resetMyXY(playerStartX, playerStartY);			

            // The unlocked companion is spawned next to the player as type 49, owned by the
            // player.
            if (unlockedPDB) {
 				MonsterEntityList.add(49, playerStartX, playerStartY, 0, myPlayer);
            }
			
		}
		// Stored so tryRoom and findRandomLocationInRoom can rebuild the room's rectangle later.
		spaceStation[roomID].roomW = roomW;
		spaceStation[roomID].roomH = roomH;
		
		// The floor is carved, and a one-tile ring around it gets this room's id so the walls
		// belong to it.
		putarea(tx, ty, roomW, roomH, 0, roomID);
		putRoomID(tx - 1, ty - 1, roomW + 2, roomH + 2, roomID);


		// A third of rooms get mining scraps: 3 plus a room value bounded by 1 + roomH/8.
		if (spaceStation[roomID].getMyRandomValue(100)  < 33) {
			spaceStation[roomID].roomMiningTechScrapsCount = 3 + spaceStation[roomID].getMyRandomValue(1 + (roomH >> 3));
		}

		// dangerInRoom is reset for every room.
		dangerInRoom = false;
		
		// room doors
		// UP
		if (roomID > 10 && spaceStation[roomID - 10].roomType > 0 &&
			(spaceStation[roomID].roomType != 9 || spaceStation[roomID].secretDoorAtDirection == 0)) {
			
			// Link upward. A secret room only links toward its secretDoorAtDirection.
			spaceStation[roomID].hasRoomInDirection[0] = true;
			// The up corridor's room-id strip: 5 tiles wide, running from the cell top down to the
			// floor.
			putRoomID(tx +  ((roomW>>1)-2), newRoomStartY, 5, 4 + (17 - roomH), roomID);
			
			if (spaceStation[roomID - 10].roomType == 9) {
				// secret room UP!
				if (spaceStation[roomID - 10].secretDoorAtDirection == 2) {
					// Secret room above with its hidden door facing down: a 3x3 opening is carved
					// into the secret room, and a 3x2 block of breakable tile 6 owned by this room
					// seals it.
					putRoomID(tx +  ((roomW>>1)-2), newRoomStartY - 3, 5, 2 + ((17 - roomH) >> 1), roomID - 10);
					putarea(tx + ( (roomW>>1) - 1), newRoomStartY + 8 - (roomH >> 1) - 3, 3, 3, 0, roomID - 10);					
					putarea(tx + ( (roomW>>1) - 1), newRoomStartY + 8 - (roomH >> 1) - 2, 3, 2, 6, roomID);
				}
			} else {
				// Narrow 1-tile corridor when either room is flagged narrow, no locked door sits
				// between them, and this is not a wrench room. It is shifted by corridorOffset[0].
				// Note "17 - roomH >> 1" parses as (17 - roomH) >> 1, so a room 8 tall gets a
				// 4-tile corridor.
				if (((spaceStation[roomID].hasNarrowCorridor || spaceStation[roomID - 10].hasNarrowCorridor)) && (!spaceStation[roomID].hasDoorInDirection[0] && !spaceStation[roomID - 10].hasDoorInDirection[2] && spaceStation[roomID].roomType != 15)) {
					putarea(tx + (roomW>>1) + spaceStation[roomID].corridorOffset[0],  newRoomStartY, 1, 17 - roomH >> 1, 0, roomID);
					putRoomID(tx + (roomW>>1) + spaceStation[roomID].corridorOffset[0] - 1, newRoomStartY, 3, 17 - roomH >> 1, roomID);  
				} else {
					// this is the DOOR
					putarea(tx +  ((roomW>>1)-1), newRoomStartY , 3, (17 - roomH >> 1), 0, roomID);
					// A 3-tile strip of incinerator tile 144 two rows above the cell, when
					// incinerators are on and the room roll beats 75 minus the mission index.
					if (has_Incinerators && spaceStation[roomID].roomType != 15) {
						if (spaceStation[roomID].getMyRandomValue(100) > (75 - currentMissionIDX)) {
							addSpecialTile(tx +  ((roomW>>1)-1), newRoomStartY - 2, 3, 1, 144);
						}
					}
				}
				// A door entity (type 1) goes at the top of the cell when there is a locked door
				// or a secret room above. The room behind it starts unseen.
				if (spaceStation[roomID].hasDoorInDirection[0] || spaceStation[roomID - 10].secretDoorAtDirection == 2) {
					spaceStation[roomID - 10].roomIsSeen = false;
					// "newRoomStartY + 1 << 4" shifts after adding, giving the pixel y of the
					// cell's second row.
					int m = MonsterEntityList.add(1, ( (tx +  (roomW>>1)-1) << 4) - 2, newRoomStartY + 1 << 4, 0, null);
					if (m >= 0) {
						// Arriving from direction 2 opens this door.
						if (newRoomDirection == 2) {
							MonsterEntityList.myList[m].setDoorOpen();
						}

						// A locked door takes the neighbour's key as needItem and gets a type-5
						// entity needing the same key. Outside realm 1 a second type-5 entity on
						// the far side needs 999.
						if (spaceStation[roomID - 10].roomLocked) {
							MonsterEntityList.myList[m].setLocked();
							MonsterEntityList.myList[m].needItem = spaceStation[roomID - 10].roomKeyType;
							m = MonsterEntityList.add(5, ( (tx +  (roomW>>1)) + 2) << 4, newRoomStartY + 2 << 4, 0, null);
							MonsterEntityList.myList[m].needItem = spaceStation[roomID - 10].roomKeyType;
							if (worldSpecialRealm != 1) {
								m = MonsterEntityList.add(5, ( (tx +  (roomW>>1)) + 2) << 4, newRoomStartY - 2 << 4, 0, null);
								MonsterEntityList.myList[m].needItem = 999;
							}
						}
					}
				} else if (spaceStation[roomID].roomType != 9) {
					// Without a door, this room itself is marked seen, without rebuilding its
					// render tiles.
					unhideRoom(roomID, false);
				}
			}
		}
		
		// DOWN
		if (roomID + 10 < spaceStation.length && spaceStation[roomID + 10].roomType > 0 &&
			(spaceStation[roomID].roomType != 9 || spaceStation[roomID].secretDoorAtDirection == 2)) {
			
			// Link downward. The strip mirrors the up case, running from the floor's bottom to the
			// cell's end.
			spaceStation[roomID].hasRoomInDirection[2] = true;
			putRoomID(tx +  ((roomW>>1)-2), newRoomStartY + roomH, 5, 3 + (17 - roomH), roomID);

			// generate room down
			if (spaceStation[roomID + 10].roomType == 9) {
				// secret room down!
				if (spaceStation[roomID + 10].secretDoorAtDirection == 0) {
					// Secret room below with its hidden door facing up: opening into the secret
					// room plus a 3x3 block of tile 6.
					putarea(tx +  ((roomW>>1)-1), newRoomStartY + 8 + (roomH >> 1), 3, (1 + (17 - roomH + 1)) >> 1, 0, roomID + 10);					
					putRoomID(tx +  ((roomW>>1)-2), newRoomStartY + 8 + (roomH >> 1) + 1, 5, 1 + ((17 - roomH) >> 1), roomID + 10);
					putarea(tx +  ((roomW>>1)-1), newRoomStartY + 8 + (roomH >> 1) + 1, 3, 3, 6, roomID);
					putRoomID(tx +  ((roomW>>1)-1), newRoomStartY + 8 + (roomH >> 1) + 1, 3, 1, roomID);
				}
			} else {
				// Narrow downward corridor uses the room below's corridorOffset[0], the same value
				// the room below used for its up corridor, so the two halves line up.
				if (((spaceStation[roomID].hasNarrowCorridor || spaceStation[roomID + 10].hasNarrowCorridor)) && (!spaceStation[roomID].hasDoorInDirection[2] && !spaceStation[roomID + 10].hasDoorInDirection[0] && spaceStation[roomID + 10].roomType != 15)) {
					putarea(tx + (roomW>>1) + spaceStation[roomID + 10].corridorOffset[0],  (newRoomStartY + 8) + (roomH >> 1), 1, 3 + (17 - roomH), 0, roomID);
					putRoomID(tx + (roomW>>1) + spaceStation[roomID + 10].corridorOffset[0] - 1,  (newRoomStartY + 8) + (roomH >> 1), 3, 3 + (17 - roomH), roomID);
				} else {	
					// Full-width downward passage; incinerator strip right below the floor when
					// the roll allows.
					putarea(tx +  ((roomW>>1)-1), newRoomStartY + 8 + (roomH >> 1), 3, 3 + (17 - roomH), 0, roomID);
					if (has_Incinerators) {
						if (spaceStation[roomID].getMyRandomValue(100) > (75 - currentMissionIDX)) {
							addSpecialTile(tx +  ((roomW>>1)-1), newRoomStartY + 8 + (roomH >> 1) + 1, 3, 1, 144);
						}
					}
				}
									
				// Door at the cell's bottom row, facing down (subtype 2). Arriving from direction
				// 0 opens it.
				if (spaceStation[roomID].hasDoorInDirection[2] || spaceStation[roomID + 10].secretDoorAtDirection == 0) {
					spaceStation[roomID + 10].roomIsSeen = false;
					int m = MonsterEntityList.add(1, ( (tx +  (roomW>>1)-1) << 4) - 2, (newRoomStartY + 17) << 4, 2, null);

					if (m >= 0) {
						if (newRoomDirection == 0) {					
							MonsterEntityList.myList[m].setDoorOpen();
						}

						if (spaceStation[roomID + 10].roomLocked) {
							MonsterEntityList.myList[m].setLocked();
							MonsterEntityList.myList[m].needItem = spaceStation[roomID + 10].roomKeyType;
							m = MonsterEntityList.add(5, ( (tx +  (roomW>>1)) + 2) << 4, newRoomStartY + 17 - 2 << 4, 0, null);
							MonsterEntityList.myList[m].needItem = spaceStation[roomID + 10].roomKeyType;
							if (worldSpecialRealm != 1) {
								m = MonsterEntityList.add(5, ( (tx +  (roomW>>1)) + 2) << 4, (newRoomStartY + 17 + 2) << 4, 0, null);
								MonsterEntityList.myList[m].needItem = 999;
							}
						}
					}
				} else if (spaceStation[roomID].roomType != 9) {
					unhideRoom(roomID, false);
				}				
			}
		}
		
		// RIGHT
		if (roomID + 1 < 100 && spaceStation[roomID + 1].roomType > 0 && (spaceStation[roomID].roomType != 9 || spaceStation[roomID].secretDoorAtDirection == 1)) {
			// Link rightward. The strip covers the rest of the cell's width.
			spaceStation[roomID].hasRoomInDirection[1] = true;
			putRoomID(newRoomStartX + roomW, ty +  (roomH >> 1)-2, 4 + (20 - roomW), 5, roomID);

			// generate room on the right
			if (spaceStation[roomID + 1].roomType == 9) {
				// secret room right!
				if (spaceStation[roomID + 1].secretDoorAtDirection == 3) {
					// Secret room to the right with its hidden door facing left: opening plus a
					// 3x3 block of tile 6.
					putarea(newRoomStartX + 10 + (roomW >> 1), ty +  (roomH >> 1)-1, ((20 - roomW + 1) >> 1), 3, 0, roomID + 1);
					putRoomID(newRoomStartX + 10 + (roomW >> 1) + 1, ty +  (roomH >> 1)-2, ((20 - roomW + 4) >> 1), 5, roomID + 1);
					putarea(newRoomStartX + 10 + (roomW >> 1), ty +  (roomH >> 1)-1, 3, 3, 6, roomID);
					putRoomID(newRoomStartX + 10 + (roomW >> 1), ty +  (roomH >> 1)-1, 1, 3, roomID);
				}
			} else {
				// Narrow corridor to the right uses this room's corridorOffset[1]. The room on the
				// right reads the same value from its left side below.
				if (((spaceStation[roomID].hasNarrowCorridor || spaceStation[roomID + 1].hasNarrowCorridor) && ((!spaceStation[roomID].hasDoorInDirection[1] && !spaceStation[roomID + 1].hasDoorInDirection[3])))) {
					putarea(newRoomStartX + 10 + (roomW >> 1), ty + (roomH >> 1) + spaceStation[roomID].corridorOffset[1],  (20 - roomW + 1) >> 1, 1, 0, roomID);
					putRoomID(newRoomStartX + 10 + (roomW >> 1), ty + (roomH >> 1) + spaceStation[roomID].corridorOffset[1] - 1,  (20 - roomW + 1) >> 1, 3, roomID);
				} else {
					// drawn room
					putarea(newRoomStartX + 10 + (roomW >> 1), ty + (roomH >> 1) + spaceStation[roomID].corridorOffset[1] - 1,  (20 - roomW + 1 ) >> 1, 3, 0, roomID);
					// Full passage to the right, 3 tiles tall, with a 5-tall room-id strip around
					// it.
					putRoomID(newRoomStartX + 10 + (roomW >> 1), ty + (roomH >> 1) + spaceStation[roomID].corridorOffset[1] - 2,  (20 - roomW + 1) >> 1, 5, roomID);

					if (has_Incinerators) {
						if (spaceStation[roomID].getMyRandomValue(100) > (75 - currentMissionIDX)) {
							addSpecialTile(newRoomStartX + 10 + (roomW >> 1) +1, ty + (roomH >> 1) -1, 1, 3, 144);
						}
					}					
				}
				
				// Door on the cell's right edge (subtype 1). Arriving from direction 3 opens it.
				if (spaceStation[roomID].hasDoorInDirection[1] || (roomID > 0 && spaceStation[roomID - 1].secretDoorAtDirection == 3)) {
					spaceStation[roomID + 1].roomIsSeen = false;
					int m = MonsterEntityList.add(1, ((newRoomStartX + 20 - 1)) << 4, (ty + (roomH >> 1)) << 4, 1, null);
					
					if (m >= 0) {
						if (newRoomDirection == 3) {					
							MonsterEntityList.myList[m].setDoorOpen();
						}

						if (spaceStation[roomID + 1].roomLocked) {
							MonsterEntityList.myList[m].setLocked();
							MonsterEntityList.myList[m].needItem = spaceStation[roomID + 1].roomKeyType;
							m = MonsterEntityList.add(5, ( newRoomStartX + 20 - 3) << 4, (ty + (roomH >> 1) + 2) << 4, 0, null);
							MonsterEntityList.myList[m].needItem = spaceStation[roomID + 1].roomKeyType;
							if (worldSpecialRealm != 1) {
								m = MonsterEntityList.add(5, ( newRoomStartX + 20 + 3) << 4, (ty + (roomH >> 1) + 2) << 4, 0, null);
								MonsterEntityList.myList[m].needItem = 999;
							}
						}
					}	
				} else if (spaceStation[roomID].roomType != 9) {
					unhideRoom(roomID, false);
				}				
			}
		}
		
		// LEFT
		if (roomID > 0 && spaceStation[roomID - 1].roomType > 0 && (spaceStation[roomID].roomType != 9 || spaceStation[roomID].secretDoorAtDirection == 3)) {
			// Link leftward. The strip covers the cell's left margin.
			spaceStation[roomID].hasRoomInDirection[3] = true;
			putRoomID(newRoomStartX, ty +  (roomH >> 1)-2, (20 - roomW) >> 1, 5, roomID);

			// generate room on the left
			if (spaceStation[roomID - 1].roomType == 9) {
				// secret room left
				if (spaceStation[roomID - 1].secretDoorAtDirection == 1) {
					// Secret room to the left with its hidden door facing right: opening plus a
					// 3x3 block of tile 6.
					putarea(newRoomStartX, ty +  (roomH >> 1)-1, (20 - roomW + 1) >> 1, 3, 0, roomID - 1);					
					putRoomID(newRoomStartX - 3, ty +  (roomH >> 1)-2, 12 - (roomW >> 1), 5, roomID - 1);
					putarea(newRoomStartX + 10 - (roomW >> 1) - 3, ty +  (roomH >> 1)-1, 3, 3, 6, roomID);	
					putRoomID(newRoomStartX + 10 - (roomW >> 1) - 1, ty +  (roomH >> 1)-1, 1, 3, roomID);
				}
			} else {
				// Narrow corridor to the left uses the left room's corridorOffset[1], matching
				// that room's rightward corridor.
				if (((spaceStation[roomID].hasNarrowCorridor || spaceStation[roomID - 1].hasNarrowCorridor)) && (!spaceStation[roomID].hasDoorInDirection[3] && !spaceStation[roomID - 1].hasDoorInDirection[1])) {
					putarea(newRoomStartX, ty + (roomH >> 1) + spaceStation[roomID - 1].corridorOffset[1],  (20 - roomW + 1) >> 1, 1, 0, roomID);
					putRoomID(newRoomStartX, ty + (roomH >> 1) + spaceStation[roomID - 1].corridorOffset[1] - 1, (20 - roomW + 1) >> 1, 3, roomID);
				} else {
					// this is the DOOR
					putarea(newRoomStartX, ty + (roomH >> 1) + spaceStation[roomID - 1].corridorOffset[1] - 1,  (20 - roomW + 1) >> 1, 3, 0, roomID);
					// Full passage to the left. Its offset also comes from the left room.
					putRoomID(newRoomStartX, ty + (roomH >> 1) + spaceStation[roomID - 1].corridorOffset[1] - 2, (20 - roomW + 1) >> 1, 5, roomID);
					
					if (has_Incinerators) {
						if (spaceStation[roomID].getMyRandomValue(100) > (75 - currentMissionIDX)) {
							addSpecialTile(newRoomStartX + 10 - (roomW >> 1) - 1, ty + (roomH >> 1) - 1, 1, 3, 144);
						}
					}					
				}
								
				// Door on the cell's left edge (subtype 3). Arriving from direction 1 opens it.
				if (spaceStation[roomID].hasDoorInDirection[3] || (roomID < spaceStation.length-1 && spaceStation[roomID + 1].secretDoorAtDirection == 1)) {
					spaceStation[roomID - 1].roomIsSeen = false;					
					int m = MonsterEntityList.add(1, newRoomStartX << 4, (ty + (roomH >> 1)) << 4, 3, null);

					if (m >= 0) {
						if (newRoomDirection == 1) {					
							MonsterEntityList.myList[m].setDoorOpen();
						}					
						
						if (spaceStation[roomID - 1].roomLocked) {
							MonsterEntityList.myList[m].setLocked();
							MonsterEntityList.myList[m].needItem = spaceStation[roomID - 1].roomKeyType;
							m = MonsterEntityList.add(5, ( newRoomStartX + 2) << 4, ((ty + (roomH >> 1)) + 2) << 4, 0, null);
							MonsterEntityList.myList[m].needItem = spaceStation[roomID - 1].roomKeyType;
							if (worldSpecialRealm != 1) {
								m = MonsterEntityList.add(5, ( newRoomStartX - 2) << 4, ((ty + (roomH >> 1)) + 2) << 4, 0, null);
								MonsterEntityList.myList[m].needItem = 999;
							}
						}
					}
				} else if (spaceStation[roomID].roomType != 9) {
					unhideRoom(roomID, false);
				}
			}
		}
		
		// Dead ends get a teleporter by default; the type switch below can add or remove it.
		boolean placeTeleporter = false;

		if (spaceStation[roomID].isEndRoom) {
			placeTeleporter = true;
		}
				
		// Room Mods
		switch (spaceStation[roomID].roomType) {
			// Tutorial start room (1): decal 7 and no teleporter.
			case 1:
				placeTeleporter = false;
				addDecal(currentRoomXMid - 1, currentRoomYMid, 7);
				break;
			// Start room (2): decal 0 after mission 0 in the station realm, and always a
			// teleporter.
			case 2:
				if (currentMissionIDX > 0 && worldSpecialRealm == 0) {
					addDecal(currentRoomXMid - 1, currentRoomYMid + 2, 0);
				}
				placeTeleporter = true;
				break;
			// Normal room: teleporter with teleporterChance percent, plus one blood decal (8 to
			// 13) at a room-rolled spot.
			case 3:
			{
				if (spaceStation[roomID].getMyRandomValue(100) < teleporterChance) {
					placeTeleporter = true;
				}

				int tx2 = (currentRoomXMid - (roomW >> 1) + spaceStation[roomID].getMyRandomValue(roomW - 2));
				int ty2 = (currentRoomYMid - (roomH >> 1) + spaceStation[roomID].getMyRandomValue(roomH - 2));
				addDecal(tx2, ty2, 8 + spaceStation[roomID].getMyRandomValue(6));
				break;
			}
			// Control room: entities 13 and 42 along the top wall, moved left 3 tiles when a door
			// is above, decal 1, and no teleporter.
			case 6:
			{
				int tx2 = currentRoomXMid;
				int ty2 = (currentRoomYMid - (roomH >> 1)) + 1;

				if (spaceStation[roomID].hasRoomInDirection[0]) {
					tx2 = (tx2 - 3);
				}
				MonsterEntityList.add(13, tx2 << 4, ty2 << 4, 0, null);
				MonsterEntityList.add(42, (tx2 << 4) - 33, (ty2 << 4) + 23, 2, null);
				
				addDecal(currentRoomXMid, currentRoomYMid - 2, 1);
				placeTeleporter = false;
				break;
			}
			case 7:
			{
				int tx2 = currentRoomXMid - 1;
				int ty2 = currentRoomYMid - (roomH >> 1);
				
				// End-boss objective room: entity 12 with two type-19 subtype-22 entities at 9999
				// energy (life forms 0 and 1), two type-42 entities, and a type-46 entity that 12
				// owns as its child.
				if (isEndBossLevel) {
					tx2 = tx2 << 4;
					ty2 = ty2 << 4;
					
					int m2 = MonsterEntityList.add(12, tx2, ty2, 0, null);
					int m = MonsterEntityList.add(19, tx2-32, ty2-16+32, 22, null);
					MonsterEntityList.myList[m].energy = 9999;
					MonsterEntityList.myList[m].lifeForm = 0;

					m = MonsterEntityList.add(19, tx2+64, ty2-16+32, 22, null);
					MonsterEntityList.myList[m].energy = 9999;
					MonsterEntityList.myList[m].lifeForm = 1;					

					MonsterEntityList.add(42, tx2-16, ty2, 4, null);
					MonsterEntityList.add(42, tx2+48, ty2, 5, null);
					
					m = MonsterEntityList.add(46, tx2, ty2, 0, MonsterEntityList.myList[m2]);
					MonsterEntityList.myList[m2].myChildEntity = MonsterEntityList.myList[m];
					
				} else {
					// Normal objective room: entities 12 and 28, plus a request for item 26 near
					// the top, placed in a connected room's crate by generateSpaceStation.
					MonsterEntityList.add(12, tx2 << 4, ty2 << 4, 0, null);
					MonsterEntityList.add(28, (tx2 << 4)-16, ((ty2+1) << 4), 0, null);
					requestItemAt(26, tx2-1, ty2+1, true);
				}
				
				addDecal(currentRoomXMid-1, currentRoomYMid + 2, 0);
				
				has_Obstacles = false;
				break;
			}
			// Supply room: one type-19 subtype -35 and one type-43 entity, plus extra crates
			// (addCrates gives type 8 rooms 6 or more).
			case 8:
				addDecal(currentRoomXMid-1, currentRoomYMid-2, 1);
				addEntity(1, 16, roomID, 19, -35, myPlayer);
				addEntity(1, 16, roomID, 43, 0, myPlayer);
				addCrates(roomID);
				placeTeleporter = false;
				break;
		
			case 11:
			{
				// Event room: decal 2, a type-25 entity at the top, and darkness.
				addDecal(currentRoomXMid-1, currentRoomYMid+2, 2);
				int ty2 = currentRoomYMid - (roomH >> 1);
				int tx2 = currentRoomXMid - 1;
				MonsterEntityList.add(25, (tx2 << 4), ty2 << 4, 0, null);
				spaceStation[roomID].roomIsDark = true;
				break;
			}
			case 15:
			{
				// ** LOCKED ROOM	
				int tx2 = (tx +  ((roomW>>1)-1) << 4) - 2;
				// Wrench room: a locked type-41 door needing item 16, plus key entities (type 5)
				// on both sides outside realm 1.
				int ty2 = (newRoomStartY + 1 << 4);
				int m = MonsterEntityList.add(41, tx2, ty2, 0, null);
				if (m >= 0) {
					MonsterEntityList.myList[m].setLocked();
					MonsterEntityList.myList[m].needItem = 16;
					
					m = MonsterEntityList.add(5, ( (tx +  (roomW>>1)) + 2) << 4, newRoomStartY + 2 << 4, 100, null);
					MonsterEntityList.myList[m].needItem = 16;
					if (worldSpecialRealm != 1) {
						m = MonsterEntityList.add(5, ( (tx +  (roomW>>1)) + 2) << 4, newRoomStartY - 2 << 4, 0, null);
						MonsterEntityList.myList[m].needItem = 999;
					}
				}

				// The key (item 16) is requested at the room centre. The request resolver tries
				// connected rooms first, so the key lands outside the locked room.
				requestItemAt(16, currentRoomXMid, currentRoomYMid, true);
				
				break;
			}
			// Special room types never get a teleporter.
			case 17: case 18: case 19: case 20: case 21: case 22: case 23:
				placeTeleporter = false;
				break;
		}

		if (placeTeleporter && (!isEndBossLevel || spaceStation[roomID].roomType == 2)) {
			// CENTER OF WORLD TELEPORTER
			int tx2 = currentRoomXMid;
			// On the end-boss level only the start room keeps its teleporter.
			int ty2 = currentRoomYMid;
			int m;

			// The start room gets type 11, switched on at once except on mission 0. Other rooms
			// get type 9, set to state 4 when allTeleportersActive is true.
			if (spaceStation[roomID].roomType == 2) {
				m = MonsterEntityList.add(11, tx2 << 4, ty2 << 4, 1, null);				
			} else {
				m = MonsterEntityList.add(9, tx2 << 4, ty2 << 4, 0, null);
			}

			if (spaceStation[roomID].roomType == 2) {
				if (currentMissionIDX != 0) {
					MonsterEntityList.myList[m].turnTeleporterOn(myPlayer);
				}					
			} else {
				if (allTeleportersActive) {
					MonsterEntityList.myList[m].aiState = 4;					
				}
			}

			// A third of teleporters get a type-42 entity 37 pixels to their left, owned by the
			// teleporter.
			if (spaceStation[roomID].getMyRandomValue(100) < 33) {
				MonsterEntityList.add(42, MonsterEntityList.myList[m].x - 37, (MonsterEntityList.myList[m].y-8), 1, MonsterEntityList.myList[m]);
			}
		}

		// Walls without a door flag get random 2-tile gaps, which make alcoves or link to nearby
		// open space. tx and ty are reused here, so after this block they no longer hold the
		// floor's top-left.
		if (spaceStation[roomID].roomType != 2) {
			for (int dir = 0; dir < 4;dir++) {
				if (!spaceStation[roomID].hasDoorInDirection[dir]) {
					int tx2 = (currentRoomXMid - (roomW >> 1));
					int ty2 = (currentRoomYMid - (roomH >> 1));
					
					// place small openings along walls without doors
					switch (dir) {
						// Top wall gaps, skipped in control rooms. Each step has about an even
						// chance to cut a gap, then advances 2 to 3 tiles; a cut adds 2 more.
						case 0:
							if (spaceStation[roomID].roomType != 6) {
								tx = tx2 + spaceStation[roomID].getMyRandomValue(3);
								
								ty2 = ty2 - 1;
								if (ty2 > 1) {
									while (tx < tx2 + roomW - 2) {
										if (spaceStation[roomID].getMyRandomValue(50) < 25) {
											putarea(tx, ty2, 2, 1, 0, roomID);
											putRoomID(tx  - 1, ty2 - 1, 4, 3, roomID);
											tx += 2;
										}
					
										tx += 2 + spaceStation[roomID].getMyRandomValue(2);
									}
								}
							}
							break;
						// Right wall gaps, only when the wall column is below 198.
						case 1:
							ty = ty2 + spaceStation[roomID].getMyRandomValue(3);

							tx2 = tx2 + roomW;
							if (tx2 < 198) {
								while (ty < ty2 + roomH - 2) {
									if (spaceStation[roomID].getMyRandomValue(50) < 25) {
										putarea(tx2, ty , 1, 2, 0, roomID);
										putRoomID(tx2  - 1, ty - 1, 3, 4, roomID);
										ty += 2;
									}
									ty += 2 + spaceStation[roomID].getMyRandomValue(2);
								}
							}
							break;
						case 2:
							tx = tx2 + spaceStation[roomID].getMyRandomValue(3);
							
							ty2 = ty2 + roomH;
							if (ty2 < 198) {
								while (tx < tx2 + roomW - 2) {
									if (spaceStation[roomID].getMyRandomValue(50) < 25) {
										putarea(tx, ty2 , 2, 1, 0, roomID);
										putRoomID(tx  - 1, ty2 - 1, 4, 3, roomID);
										tx += 2;
									}
				
									tx += 2 + spaceStation[roomID].getMyRandomValue(2);
								}
							}
							break;
						case 3:
							ty = ty2 + spaceStation[roomID].getMyRandomValue(3);
							
							tx2 = tx2 - 1;
							if (tx2 > 1) {
								while (ty < ty2 + roomH - 2) {
									if (spaceStation[roomID].getMyRandomValue(50) < 25) {
										putarea(tx2, ty, 1, 2, 0, roomID);
										putRoomID(tx2  - 1, ty - 1, 3, 4, roomID);
										ty += 2;
									}
									ty += 2 + spaceStation[roomID].getMyRandomValue(2);
								}
							}
						break;
					}
				}
			}
		}

		// Content spawns by room type. spawnFurniture is turned off for rooms that build their own
		// furniture.
		switch (spaceStation[roomID].roomType) {
			
			case 1:
				spawnFurniture = false;
				break;
				
			case 2:
				spawnFurniture = false;
				break;
				
			case 6:
				addCrates(roomID);
				spawnFurniture = false;
				break;
				
			case 8:
				spawnFurniture = false;
				break;

			// Secret room: extra crates plus 1 to 3 stash pickups (type 6) drawn from
			// randomStashPool.
			case 9:
				addCrates(roomID);
				addEntityFromPool(1 + spaceStation[roomID].getMyRandomValue(3), 16, roomID, 6, randomStashPool, myPlayer);
				break;
				
			case 10:
			{
				// pick a random layout variant
				int roomTemplateIdx = spaceStation[roomID].getMyRandomValue(25);

				// Small rooms pick a variant from the room value mod 6: 1 is a floor of
				// incinerators away from teleporters, 2 is space-time tiles when enabled, 3 is
				// type-38 entities after mission 4, 4 is type-51 entities after mission 3, and
				// anything else is blockades unless a teleporter is present.
				switch (roomTemplateIdx % 6) {
					case 1:
						for (int x = currentRoomXMid - (roomW >> 1); x < currentRoomXMid + roomW; x++) {
							for (int y = currentRoomYMid - (roomH >> 1); y < currentRoomYMid + roomH; y++) {
								if (!isSolidTile(x, y, false) && MonsterEntityList.countTypeNearBy(x << 4, (y << 4), 16, 16, 9, -1) <= 0) {
										addSpecialTile(x, y, 1, 1, 144);	
								}
							}
						}
						break;

					case 2:
						if (has_SpaceTimeWarps) {
							for (int x = currentRoomXMid - (roomW >> 1); x < currentRoomXMid + roomW; x++) {
								for (int y = currentRoomYMid - (roomH >> 1); y < currentRoomYMid + roomH; y++) {
									if (!isSolidTile(x, y, false) && !isSolidTile(x-1, y, false) && !isSolidTile(x+1, y, false) && !isSolidTile(x, y-1, false) && !isSolidTile(x, y+1, false) && MonsterEntityList.countTypeNearBy((x << 4) - 24, (y << 4) - 24, 64, 64, 9, -1) <= 0 && spaceStation[roomID].getMyRandomValue(100) < 25) {
										addSpecialTile(x, y, 1, 1, 147);	
									}
								}
							}
						}
						Globals.debug("..added Space time room");
						break;
					case 3:
						if (currentMissionIDX > 4) {
				    		for (int itterate = 0; itterate < 16; itterate++) {
								tx = (currentRoomXMid - (roomW >> 1));
								ty = (currentRoomYMid - (roomH >> 1));
					
					    		tx += (spaceStation[roomID].getMyRandomValue(roomW));
					    		ty += (spaceStation[roomID].getMyRandomValue(roomH));
					    		
				    			if (isEmptyArea(tx-1, ty-1, 3, 3) && MonsterEntityList.countTypeNearBy((tx << 4) - 16, (ty << 4) - 16, 48, 48, 38, -1) <= 0) {
									MonsterEntityList.add(38, tx << 4, ty << 4, 0, null);
								}
				    		}
						}
						break;
					case 4:
						if (currentMissionIDX > 3) {
				    		for (int itterate = 0; itterate < 16; itterate++) {
								tx = (currentRoomXMid - (roomW >> 1));
								ty = (currentRoomYMid - (roomH >> 1));
					
					    		tx += (spaceStation[roomID].getMyRandomValue(roomW));
					    		ty += (spaceStation[roomID].getMyRandomValue(roomH));
					    		
				    			if (isEmptyArea(tx-1, ty-1, 3, 3)) {
									MonsterEntityList.add(51, tx << 4, ty << 4, 0, null);
								}
				    		}
						}
						break;
					default:
						if (!placeTeleporter) {
							setupRandomRoomLayout(roomID);				
						}
						break;
				}				
				// Small-room population: a few type-14 entities, then realm 2 adds type 20. Other
				// realms add type-0 enemies scaled by mission and type-7 enemies (addEntity
				// refuses type 7 outside realm 0).
				addEntity(spaceStation[roomID].getMyRandomValue(2), 16, roomID, 14, 0, myPlayer);
				
				if (worldSpecialRealm == 2) {
					addEntity(spaceStation[roomID].getMyRandomValue(4), 16, roomID, 20, 0, myPlayer);					
					addEntity(spaceStation[roomID].getMyRandomValue(8), 16, roomID, 14, 0, myPlayer);
				} else {
					addEntity(spaceStation[roomID].getMyRandomValue(1 + (currentMissionIDX >> 1)), 8, roomID, 0, spaceStation[roomID].getMyRandomValue(16), myPlayer);
					addEntity(spaceStation[roomID].getMyRandomValue(currentMissionIDX >> 1), 8, roomID, 7, -1, myPlayer);
				}
																			
				break;
			}
				
			case 13:
			{
				int tx2 = (currentRoomXMid - (roomW >> 1)) + 1;
				int ty2 = (currentRoomYMid - (roomH >> 1));
				
				// Cryo room: a type-19 subtype -8 entity every second tile along the top wall. 80
				// percent of them change extraSprites[0].xOffset to 672.
				for (int x = tx2; x < currentRoomXMid + (roomW >> 1) -1; x+=2) {
					int m = MonsterEntityList.add(19, x << 4, ty2 << 4, -8, null);
					if (spaceStation[roomID].getMyRandomValue(100) < 80) {
						MonsterEntityList.myList[m].extraSprites[0].xOffset = 672;
					}
				}
				addDecal(currentRoomXMid-1, currentRoomYMid, 3);
				spaceStation[roomID].roomIsDark = true;

				if (worldSpecialRealm == 2) {
					addEntity(spaceStation[roomID].getMyRandomValue(4), 16, roomID, 20, 0, myPlayer);					
					addEntity(spaceStation[roomID].getMyRandomValue(8), 16, roomID, 14, 0, myPlayer);
				} else {
					addEntity(spaceStation[roomID].getMyRandomValue(3 + (currentMissionIDX >> 1)), 8, roomID, 0, spaceStation[roomID].getMyRandomValue(16), myPlayer);
					addEntity(spaceStation[roomID].getMyRandomValue(1 + (currentMissionIDX >> 1)), 8, roomID, 7, -1, myPlayer);
				}
									
				if (currentMissionIDX > 4) {
					addEntity(spaceStation[roomID].getMyRandomValue(2), 2, roomID, 38, 0, myPlayer);
				}
				addEntity(2 + spaceStation[roomID].getMyRandomValue(3), 16, roomID, 14, 0, myPlayer);
				addEntity(1 + spaceStation[roomID].getMyRandomValue(3), 8, roomID, 51, 0, myPlayer);
				break;
			}
				
			// Crash site: a single type-48 entity near the centre.
			case 16:
			{
				int tx2 = currentRoomXMid - 2;
				int ty2 = currentRoomYMid - 2;
				MonsterEntityList.add(48, tx2 << 4, ty2 << 4, 0, null);
				break;
			}
				
			case 17:
			{
				spawnFurniture = false;
				int tx2 = currentRoomXMid - (roomW >> 1);
				int ty2 = currentRoomYMid - (roomH >> 1);
				
				// Crash-site side room (17): fixed furniture layout, a crate that carries item 68
				// until the PDB is unlocked, a type-50 entity at the bottom, and a door below the
				// room set to aiState 21 without extra sprites.
				MonsterEntityList.add(19, tx2+3 << 4, ty2+4 << 4, 3, null);
				MonsterEntityList.add(19, tx2 << 4, ty2 << 4, 0, null);

				MonsterEntityList.add(19, (tx2+1) << 4, (ty2) << 4, 0, null);
				MonsterEntityList.add(19, tx2+3 << 4, ty2+3 << 4, 1, null);
				MonsterEntityList.add(19, (tx2+4) << 4, (ty2) << 4, 8, null);
				
				int m = MonsterEntityList.add(3, tx2+2 << 4, ty2+3 << 4, 0, null);
				if (!unlockedPDB) {
					MonsterEntityList.myList[m].forceInventory(68);
				}
				MonsterEntityList.add(50, (tx2+2) << 4, (ty2+roomH-1) << 4, 0,  null);

				// placed outside of the door
				m = MonsterEntityList.add(1, (tx2+1) << 4, (ty2+roomH+1) << 4, 2,  null);
				MonsterEntityList.myList[m].aiState = 21;
				MonsterEntityList.myList[m].extraSprites = null;
				break;
			}
	
			case 18:
			{
				int tx2 = currentRoomXMid + 1;
				int ty2 = currentRoomYMid;
				// Jail room: type-52 owner linked to a type-47 child at the same spot.
				int m = MonsterEntityList.add(52, tx2 << 4, ty2 << 4, 0, null);
				int m2 = MonsterEntityList.add(47, tx2 << 4, ty2 << 4, 0,  null);
				
				if (m >= 0 && m2>= 0) {
					MonsterEntityList.myList[m].myChildEntity = MonsterEntityList.myList[m2];
					MonsterEntityList.myList[m2].myOwnerEntity = MonsterEntityList.myList[m];
				}
				break;
			}

			case 19:
			{
				int tx2 = currentRoomXMid;
				int ty2 = currentRoomYMid;
				// Generator room: the gatekeeper (type 53) gets this room's gatekeeper index, and
				// item 66 is requested nearby. The flag in endBossGateKeeperCount records it.
				MonsterEntityList.add(53, tx2 << 4, ty2 << 4, endBossGateKeeperIndex, null);
				requestItemAt(66, tx2 -2, ty2+1, true);
				endBossGateKeeperCount[endBossGateKeeperIndex] = true;
				endBossGateKeeperIndex++;
				
				addEntity(spaceStation[roomID].getMyRandomValue(2), 16, roomID, 14, 0, myPlayer);
				addEntity(spaceStation[roomID].getMyRandomValue(1 + (currentMissionIDX >> 1)), 8, roomID, 0, spaceStation[roomID].getMyRandomValue(16), myPlayer);
				addEntity(spaceStation[roomID].getMyRandomValue(currentMissionIDX >> 1), 8, roomID, 7, -1, myPlayer);
				break;
			}

			case 20:
			{
				int tx2 = currentRoomXMid;
				int ty2 = currentRoomYMid - (roomH >> 1) + 1;
				
				// rows on the left and right side
				while (ty2 < currentRoomYMid + (roomH >> 1)) {
					// Realm 3 hall: pairs of type-19 subtype-23 entities on both sides every third
					// row.
					MonsterEntityList.add(19, ((tx2 - (roomW >> 1) + 2) << 4), (ty2 << 4), 23, null);
					MonsterEntityList.add(19, ((tx2 + (roomW >> 1) - 2) << 4), (ty2 << 4), 23, null);						
					ty2 += 3;
				}
				break;
			}
					
			case 21:
			{
				int tx2 = currentRoomXMid;
				int ty2 = currentRoomYMid - 1;
				spaceStation[roomID].roomIsDark = true;		
				MonsterEntityList.add(54, (tx2-2) << 4, ty2 << 4, 0,  null);
				break;
			}
				
			case 22:
			{
				// Greenery: decal 14 on a 2-tile grid with a room-rolled vertical jitter, then
				// fixed counts of plant furniture (type 19).
				for (int ty2 = currentRoomYMid - (roomH >> 1); ty2 < currentRoomYMid + (roomH >> 1) - 1; ty2+=2) {
					for (int tx2 = currentRoomXMid - (roomW >> 1); tx2 < currentRoomXMid + (roomW >> 1) - 1; tx2+=2) {
						addDecal(tx2, ty2 + spaceStation[roomID].getMyRandomValue(2), 14);
					}
				}
				addEntity(3, 16, roomID, 19, -(27 + spaceStation[roomID].getMyRandomValue(3)), myPlayer);
				addEntity(4 + spaceStation[roomID].getMyRandomValue(4), 16, roomID, 19, -9, myPlayer);
				addEntity(14 + spaceStation[roomID].getMyRandomValue(6), 16, roomID, 19, 25, myPlayer);
				addEntity(14 + spaceStation[roomID].getMyRandomValue(6), 16, roomID, 19, 26, myPlayer);

				spawnFurniture = false;
				break;
			}

			case 23:
			{
				spaceStation[roomID].roomIsDark = true;
				int tx2 = currentRoomXMid;
				int ty2 = currentRoomYMid;

				// Lab centrepiece is subtype -33 on a run without deaths and -36 once the player
				// has died.
				if (stat_deathCount == 0) {
					MonsterEntityList.add(19, tx2 << 4, ty2 << 4, -33, null);
				} else {
					MonsterEntityList.add(19, tx2 << 4, ty2 << 4, -36, null);
				}
				
				addDecal(tx2 + (roomW >> 1) - 3, ty2, 15);

				for (int b = 0; b < 4; b++) {
					tx2 = (currentRoomXMid - (roomW >> 1) + spaceStation[roomID].getMyRandomValue(roomW - 2));
					ty2 = (currentRoomYMid - (roomH >> 1) + spaceStation[roomID].getMyRandomValue(roomH - 2));
					addDecal(tx2, ty2, 8 + spaceStation[roomID].getMyRandomValue(6));
				}
				
				// addEntity forces shard 60 into the subtype -31 entity of a lab room when the
				// shard has not been given.
				addEntity(4, 16, roomID, 19, -31, myPlayer);
								
				addEntity(2, 16, roomID, 19, -30, myPlayer);
				addEntity(2, 16, roomID, 19, -32, myPlayer);
				
				addEntity(3, 16, roomID, 19, -34, myPlayer);
				
				addEntity(3 + spaceStation[roomID].getMyRandomValue(2), 16, roomID, 19, -4, myPlayer);
				addEntity(4 + spaceStation[roomID].getMyRandomValue(2), 16, roomID, 19, -6, myPlayer);

				addEntity(1 + spaceStation[roomID].getMyRandomValue(3), 16, roomID, 19, -12, myPlayer);
				
				spawnFurniture = false;
				break;
			}

			default:
			{
				// Objective rooms skip random furniture but still get the generic layout and
				// spawns below.
				if (spaceStation[roomID].roomType == 7) {
					spawnFurniture = false;
				}
				// Blockade layout on 55 percent of rooms, and on every room wider or taller than
				// 9.
				if (spaceStation[roomID].getMyRandomValue(100) < 55 || roomW > 9 || roomH > 9) {
					setupRandomRoomLayout(roomID);
				}
				addCrates(roomID);

				// One room roll chooses the enemy set: realm 2 uses types 20 and 14, a roll under
				// 15 after mission 5 gives one type-34 entity, a roll under 24 after mission 2 in
				// the station gives one type-35 entity, and anything else gives normal enemies.
				int spawnFactor = spaceStation[roomID].getMyRandomValue(100);
				
				if (worldSpecialRealm == 2) {
					addEntity(spaceStation[roomID].getMyRandomValue(8), 16, roomID, 20, 0, myPlayer);
					addEntity(spaceStation[roomID].getMyRandomValue(16), 16, roomID, 14, 0, myPlayer);
				} else if (spawnFactor < 15 && currentMissionIDX > 5) {
					addEntity(1, 32, roomID, 34, -1, myPlayer);
				} else if (spawnFactor < 24 && currentMissionIDX > 2 && worldSpecialRealm == 0) {
					addEntity(1, 32, roomID, 35, -1, myPlayer);
				} else {
					switch (currentDifficulty) {
						case 0:
							// Upper bounds for type-0 enemies. "2 + currentMissionIDX >> 1" parses
							// as (2 + mission) >> 1. Example: difficulty 1 on mission 4 gives 3 +
							// 2 = 5, so up to getMyRandomValue(5) enemies.
							spawnFactor = 2 + (currentMissionIDX >> 1); 
							break;
						case 2:
							spawnFactor = 4 + (2 + currentMissionIDX >> 1);
							break;
						default:
							spawnFactor = 3 + (1 + currentMissionIDX >> 1);
							break;
								
					}
					addEntity(spaceStation[roomID].getMyRandomValue(spawnFactor), 8, roomID, 0, spaceStation[roomID].getMyRandomValue(16), myPlayer);

					switch (currentDifficulty) {
						case 0:
							spawnFactor = 2 + (1 + currentMissionIDX >> 2); 
							break;
						case 2:
							spawnFactor = 4 + (2 + currentMissionIDX >> 1);
							break;
						default:
							spawnFactor = 2 + (1 + currentMissionIDX >> 1);
							break;
								
					}
					addEntity(spaceStation[roomID].getMyRandomValue(spawnFactor), 8, roomID, 7, -1, myPlayer);
				}
				
				// Type-14 count by difficulty: easy 1 plus a roll over 2, hard 2 plus a roll over
				// 3, otherwise 1 plus a roll over 3.
				switch (currentDifficulty) {
					case 0:
						spawnFactor = 1 + (spaceStation[roomID].getMyRandomValue(2)); 
						break;
					case 2:
						spawnFactor = 2 + (spaceStation[roomID].getMyRandomValue(3));
						break;
					default:
						spawnFactor = 1 + (spaceStation[roomID].getMyRandomValue(3));
						break;
						
				}

				addEntity(spawnFactor, 16, roomID, 14, 0, myPlayer);
				// A single type-6 pickup (subtype 1). The roll range widens with the mission, so
				// the odds fall slowly.
				if (spaceStation[roomID].getMyRandomValue(30 + currentMissionIDX) < 20) {
					addEntity(1, 16, roomID, 6, 1, myPlayer);
				}
				
				addExplodables(roomID);
				
				// A quarter of rooms get up to 6 space-time tiles, at 25 percent per eligible
				// tile, once warps are on. The incinerator line below uses addIncinerator as the
				// per-tile percent with a cap of 4.
				if (has_SpaceTimeWarps) {
					if (spaceStation[roomID].getMyRandomValue(100) < 25) {
						addRandomSpecialTile(roomID, 147, 25, 6);
					}
				}

				// Flame Tiles
				addRandomSpecialTile(roomID, 144 + spaceStation[roomID].getMyRandomValue(3), addIncinerator, 4);
				if (currentMissionIDX > 4) {
					addEntity(spaceStation[roomID].getMyRandomValue(1), 2, roomID, 38, 0, myPlayer);
				}
				
				if (currentMissionIDX > 2 && worldSpecialRealm != 1) {
					addEntity(1 + spaceStation[roomID].getMyRandomValue(3), 8, roomID, 51, 0, myPlayer);					
				}
				break;
			}
		}

		// Key placement: up to 32 random spots. The last attempt places the key wherever it lands,
		// so a key is always placed.
		if (spaceStation[roomID].roomHidesKey || spaceStation[roomID].roomHidesBossKey) {
			        		
    		for (int itterateCount = 32; itterateCount > 0 ;itterateCount--) {
    			// pick random location to place the key
    			tx = (currentRoomXMid - (roomW >> 1));
    			ty = (currentRoomYMid - (roomH >> 1));
        		tx += (spaceStation[roomID].getMyRandomValue(roomW));
        		ty += (spaceStation[roomID].getMyRandomValue(roomH));
        		
                // last attempt places the key regardless
                if (itterateCount == 1 || (getTile(tx, ty).entity < 0 && isEmptyArea(tx, ty, 1, 2) && !hasEntityAtTile(tx-1, ty-1, 3, 3, -1))) {    
        			// After mission 2 in the station, if no type-56 entity exists anywhere (the
        			// 3200-pixel box spans all 200 tiles), a key has a 16 percent chance to go
        			// into a vault (type 55) with item 556 requested beside it.
        			if (currentMissionIDX > 2 && worldSpecialRealm == 0 && MonsterEntityList.countTypeNearBy(0, 0, 100 << 5, 100 << 5, 56, -1) <= 0) {
	                	if (spaceStation[roomID].getMyRandomValue(100) < 16) {
		                	//itemVault
							MonsterEntityList.add(55, tx << 4, ty << 4, spaceStation[roomID].roomKeyType, null);
		                	requestItemAt(556, tx, ty, false);
							Globals.debug("..LOCKED: key in item vault.");
		                	
	                	} else {
							MonsterEntityList.add(6, tx << 4, ty << 4, spaceStation[roomID].roomKeyType, null);
	                	}
        			} else {
						MonsterEntityList.add(6, tx << 4, ty << 4, spaceStation[roomID].roomKeyType, null);
        			}
                    // Zeroing the counter ends the loop after a placement.
                    itterateCount = 0;
                }	        		    			            
    		}
    		Globals.debug(" Key placed : #" + spaceStation[roomID].roomKeyType + "  roomID:" + roomID);
		}

		if (worldSpecialRealm == 0) {		
			// Station realm: start rooms and a quarter of other rooms (not tutorial or control)
			// get a type-31 entity on the top wall.
			if (spaceStation[roomID].roomType == 2 || (spaceStation[roomID].getMyRandomValue(100) < 25 && spaceStation[roomID].roomType != 1 && spaceStation[roomID].roomType != 6)) {
				ty = currentRoomYMid - (roomH >> 1);
				tx = currentRoomXMid - (roomW >> 1) + spaceStation[roomID].getMyRandomValue(4);
				
				// walk along the top wall until a free spot is found
				int itterateCount;
				// Walks right along the top wall, wrapping, until the tile above is solid, the
				// tile itself is open, and nothing occupies that column. The walk gives up after
				// roomW steps.
				for (itterateCount = roomW; itterateCount > 0 && (!isSolidTile(tx, ty-1, false) || isSolidTile(tx, ty, false) || hasEntityAtTile(tx, ty-1, 1, 2, -1)); itterateCount--) {
	    			tx += 1;
					if (tx > currentRoomXMid + (roomW >> 1)) {
						tx = (currentRoomXMid - (roomW >> 1));
					}
				}
				if (itterateCount > 0) {
					MonsterEntityList.add(31, tx << 4, ty << 4, 0, null);
				}
				
			}
			
			// Craft desks: at most 5 per level, 10 percent per eligible room, needing solid wall
			// above and open floor beneath.
			if (craftDeskSpawned < 5 && (spaceStation[roomID].roomType != 2 && spaceStation[roomID].roomType != 10 && spaceStation[roomID].roomType != 8)) {
				if (spaceStation[roomID].getMyRandomValue(100) < 10) {
					ty = currentRoomYMid - (roomH >> 1);
					tx = currentRoomXMid - (roomW >> 1) + spaceStation[roomID].getMyRandomValue(4);
					
					// walk along the top wall until a free spot is found
					int itterateCount;
					for (itterateCount = roomW; itterateCount > 0 && (isSolidArea(tx, ty, 2, 3) || !isSolidArea(tx, ty-2, 2, 2) || hasEntityAtTile(tx, ty-1, 2, 2, -1)); itterateCount--) {
						tx += 1;
						if (tx > currentRoomXMid + (roomW >> 1) - 2) {
							tx = (currentRoomXMid - (roomW >> 1));
						}							
					}
					if (itterateCount > 0) {
						MonsterEntityList.add(19, tx << 4, ty << 4, -35, null);
						craftDeskSpawned++;
						Globals.debug("..CraftDesk spawned #" + roomID);
					}
				}
			}
		}
		
		if (worldSpecialRealm != 3) {
			if (spaceStation[roomID].roomType != 2 && spaceStation[roomID].roomType != 1) {
				// Type-45 entities after mission 0: a room roll under 20 out of 30 plus the
				// mission index. Mission 3 always asks for 4.
				if (currentMissionIDX > 0 && spaceStation[roomID].getMyRandomValue(30 + currentMissionIDX) < (20)) {
					if (currentMissionIDX == 3) {
						addEntity(4, 8, roomID, 45, -1, myPlayer);						
					} else {
						addEntity(1 + spaceStation[roomID].getMyRandomValue(1 + (currentMissionIDX >> 1)), 8, roomID, 45, -1, myPlayer);
					}
				}
				
				//FURNITURE SPAWN
				if (spawnFurniture) {
					setupRandomFurniture(roomID);							
				}	
				
				if (worldSpecialRealm != 1 && worldSpecialRealm != 2) {
					// random floating steam particles
					addRandomSteam(roomID);
				}
						
				// Wall spawners after mission 2 on a quarter of rooms, but not in the end-boss
				// objective room.
				if (currentMissionIDX > 2 && spaceStation[roomID].getMyRandomValue(100) < 25 && (!isEndBossLevel || spaceStation[roomID].roomType != 7)) {
					addRandomWallSpawns(roomID);
				}
			}
			
			// add corner entities
			if ((currentMissionIDX > 3 && spaceStation[roomID].getMyRandomValue(100) > 75) || (worldSpecialRealm == 2) || isEndBossLevel) {
				// Corner entities start at a random corner and visit all four, each with a 25
				// percent type-40 spawn when its 3x3 area is free.
				int roomCorner = spaceStation[roomID].getMyRandomValue(4);
				for (int itterate = 4; itterate > 0; itterate--) {
					switch (roomCorner) {
					case 0:
						tx = (currentRoomXMid - (roomW >> 1) - 1);
						ty = (currentRoomYMid - (roomH >> 1) + 1);
						break;
					case 1:
						tx = (currentRoomXMid + (roomW >> 1) - 2);
						ty = (currentRoomYMid - (roomH >> 1) + 1);
						break;
					case 2:
						tx = (currentRoomXMid - (roomW >> 1) - 1);
						ty = (currentRoomYMid + (roomH >> 1) + 1);
						break;
					case 3:
						tx = (currentRoomXMid + (roomW >> 1) - 2);
						ty = (currentRoomYMid + (roomH >> 1) + 1);
						break;
					}
					if (!hasEntityAtTile(tx, ty, 3, 3, -1)) {
						if (spaceStation[roomID].getMyRandomValue(100) < 25) {
							MonsterEntityList.add(40, tx << 4, ty << 4, 0, null);
						}
					}

					if (++roomCorner > 3) roomCorner = 0;
				}
			}
			
			// The end-boss objective room gets a 5x3 alcove carved above its top wall.
			if (isEndBossLevel && spaceStation[roomID].roomType == 7) {
				int tx2 = currentRoomXMid;
				int ty2 = currentRoomYMid - (roomH >> 1);
				putarea(tx2-2, ty2-3, 5, 3, 0, roomID);					
				putRoomID(tx2-3, ty2-4, 7, 5, roomID);
			}
			
			// 0 or 1 extra pickups (type 6, subtype 506) per room except the tutorial room.
			if (spaceStation[roomID].roomType != 1) {
				addEntity(spaceStation[roomID].getMyRandomValue(2), 1, roomID, 6, 506, myPlayer);
			}
			
			// entities along the top and bottom walls
			int tx2 = currentRoomXMid - (roomW >> 1);
			// Wall-mounted furniture (type 19, subtype 24) along top and bottom walls. A placement
			// skips 3 tiles so pieces do not overlap.
			while (tx2 < currentRoomXMid + (roomW >> 1)) {
				boolean placed = false;
				int ty2 = currentRoomYMid - (roomH >> 1);
	    		if (isSolidArea(tx2-1, ty2-3, 3, 3) && !isSolidTile(tx2, ty2+1, false) && !hasEntityAtTile(tx2, ty2-3, 1, 4, -1)) {
					MonsterEntityList.add(19, tx2 << 4, (ty2 << 4) - 32, 24, null);
					placed = true;
				}

	    		ty2 = currentRoomYMid + (roomH >> 1);
	    		if (isSolidArea(tx2-1, ty2, 3, 3) && !isSolidTile(tx2, ty2-1, false) && !hasEntityAtTile(tx2, ty2-3, 1, 4, -1)) {
					MonsterEntityList.add(19, tx2 << 4, ty2 << 4, 24, null);
					placed = true;
				}
				
	    		if (placed) {
	    			tx2 += 3;
	    		} else {
	    			tx2++;
	    		}
			}
		}
		
		// Reset again so later draws for this room start fresh.
		spaceStation[roomID].resetRandomValue();		
		findMapBoundaries();

		// wait for next turn
		GameStateTurn = 6;
		// The game is left in the monster-act phase (6) with cleared tick counters.
		// generateSpaceStation runs this for every room, so the last room decides the final state.
		GameStateTurnTicks = 0;
		GameEntitiesNeedRespond = false;
		WorldTurnTicks = 0;
				
	}	

   /**
    * Drops 2-3 tile blocks of breakable tile 6 inside the room's interior, avoiding door lanes,
    * teleporters and entities. Start rooms (type 2) are untouched.
    */
   public static final void setupRandomRoomLayout(int mRoomIdx) {
      if (spaceStation[mRoomIdx].roomType != 2) {

         // Interior excludes a one-tile border, and rooms under 4 tiles have no space for blocks.
         int LX = roomW - 2;
         int LY = roomH - 2;
         if (LX < 2 || LY < 2) return;

         // Block budget. Example: an 8x8 room on mission 4 gives 4*4 + 6 = 22, so 4 + roll(22)
         // blocks, capped at 8.
         int blockadeAmount = (roomW>>1) * (roomH>>1);
         blockadeAmount += (currentMissionIDX%3) * 6;

         int maxBlockades = 4 + spaceStation[mRoomIdx].getMyRandomValue(blockadeAmount);
         if (maxBlockades > 8) maxBlockades = 8;

         for (int i=0;i<maxBlockades;i++) {

            // add blockade
            int tx = currentRoomXMid - (LX>>1) + spaceStation[mRoomIdx].getMyRandomValue(LX);
            // Position inside the interior. The lines below clip width and height so a block stops
            // one tile short of the interior edge.
            int ty = currentRoomYMid - (LY>>1) + spaceStation[mRoomIdx].getMyRandomValue(LY);
            int tw = 2 + spaceStation[mRoomIdx].getMyRandomValue(2);
            int th = 2 + spaceStation[mRoomIdx].getMyRandomValue(2);

            // dont spawn on walls
            if (tx + tw > (currentRoomXMid + (LX>>1)-1)) tw = ((currentRoomXMid + (LX>>1)-1) - tx);
            if (ty + th > (currentRoomYMid + (LY>>1)-1)) th = ((currentRoomYMid + (LY>>1)-1) - ty);

            // dont spawn if it covers any door space
            boolean skipBlockade = false;

            // Blocks on the top or bottom edge that overlap the central door lane are skipped when
            // a room lies that way; the same rule applies to left and right.
            if (( (spaceStation[mRoomIdx].hasRoomInDirection[0] && ty <= (currentRoomYMid - (LY>>1))) || (spaceStation[mRoomIdx].hasRoomInDirection[2] && (ty+th) >= (currentRoomYMid + (LY>>1)))) && tx <= (currentRoomXMid+3)  && (tx+tw) >= (currentRoomXMid-1)) {
                skipBlockade = true;
            }

            if (((spaceStation[mRoomIdx].hasRoomInDirection[3] && tx <= (currentRoomXMid - (LX>>1))) || (spaceStation[mRoomIdx].hasRoomInDirection[1] && tx >= (currentRoomXMid + (LX>>1)))) && ty <= (currentRoomYMid+3)  && (ty+th) >= (currentRoomYMid-1)) {
                skipBlockade = true;
            }


            // Nothing within a tile of a teleporter (type 9).
            if (MonsterEntityList.findTypeNearBy((tx*16)-16,(ty*16)-16, (tw*16)+32,(th*16)+32,9,-1,-1,-1) >= 0) skipBlockade = true;

            // The check extends one row up so blocks never sit directly under wall-mounted
            // entities.
            if (hasEntityAtTile(tx,ty-1,tw,th+1,-1)) skipBlockade = true;

            // Clipping can shrink a block below 2x2, which is then skipped.
            if (!skipBlockade && tw > 1 && th > 1) {
               addBlockade(tx,ty,tw,th,true);
            }

         }

      }
   }

   /**
    * Places furniture (type 19 subtypes) by random spot. At each spot it tries up to all 37
    * subtypes, starting from a room-rolled one. The rule in furnitureProps column 6 decides where
    * a piece may stand. Positions use getMyRandom, while subtype starts use the room's values.
    */
   public static final void setupRandomFurniture(int mRoomIdx) {
      if (spaceStation[mRoomIdx].roomType == 9) {
         return;
      }

      int itterateCount = 4;
      // Budget of one piece per 15 tiles of area, or per 24 in rooms at least 9x9.
      int maxFurniture = (roomW * roomH)/15;

      if (roomW >= 9 && roomH >= 9) maxFurniture = (roomW * roomH)/24;

      int LX = roomW;
      int LY = roomH;
      if (LX < 4 || LY < 4) return;


      // Each success resets the attempt counter to 48, so filling continues while pieces keep
      // fitting and stops after a run of failures.
      while (itterateCount > 0 && maxFurniture > 0) {
         boolean placeFurniture = false;
         int itterateTypes = 37;
         int subType = spaceStation[mRoomIdx].getMyRandomValue(37);
         while (itterateTypes > 0) {

            int tx = (currentRoomXMid-1-(LX>>1)) + getMyRandom((LX+2));
            int ty = (currentRoomYMid-1-(LY>>1)) + getMyRandom((LY+2));

            // Footprint width from the furniture's pixel width (column 4) in tiles, plus one.
            int tw = Furniture.furnitureProps[subType][4]>>4;

            tw += 1;
            if (isEmptyArea(tx,ty,tw,1)) {
               switch (Furniture.furnitureProps[subType][6]) {
                  case 1:
                     // Rule 1: wall-corner pieces with walls on the left or right and above, or,
                     // failing that, against a top wall alone, clear of teleporters.
                     if (!hasEntityAtTile(tx,ty,tw,1,-1) && !hasEntityAtTile(tx,ty,tw,1,-1) && (checkCorners(tx,ty, true, true, false,false) || checkCorners(tx,ty,false, true, true,false)) && !isSolidTile(tx+(tw-1),ty, false) && MonsterEntityList.countTypeNearBy(tx<<4,ty<<4,tw<<4,16,9,-1) <= 0) {
                        placeFurniture = true;
                     } else if (!hasEntityAtTile(tx,ty,tw,1,-1) && !hasEntityAtWorldOffset(tx,ty,tw,1,-1)){
                        if (checkCorners(tx,ty,false, true, false,false) && !isSolidTile(tx+(tw-1),ty, false) && MonsterEntityList.countTypeNearBy(tx<<4,ty<<4,tw<<4,16,9,-1) <= 0) {
                           placeFurniture = true;
                        }
                     }
                     break;
                  // Rule 2 checks a 2-row area one tile wider; rule 4 only needs the entity check;
                  // rule 5 allows one piece of that subtype per room.
                  case 2:
                     if (!hasEntityAtTile(tx,ty,tw+1,2,-1)) { // check area behind as well
                        if (isEmptyArea(tx,ty,tw,1) && MonsterEntityList.countTypeNearBy(tx<<4,ty<<4,tw<<4,16,9,-1) <= 0) {
                           placeFurniture = true;
                        }
                     }
                     break;

                  case 4:
                     if (!hasEntityAtTile(tx,ty,tw+1,2,-1)) placeFurniture = true;
                     break;
                  case 5:
                     if (!hasEntityAtTile(tx,ty,tw+1,2,-1)) {
                        if (MonsterEntityList.countTypeNearBy((currentRoomXMid-(LX>>1))<<4,(currentRoomYMid-(LY>>1))<<4,(roomW)<<4,(roomH)<<4,19,subType) <= 0) {
                           placeFurniture = true;
                        }
                     }
                     break;
                  // Rule 6 needs a top-left corner pattern with three walled diagonals; rule 7 may
                  // go anywhere the floor row is empty.
                  case 6:
                     if (!hasEntityAtTile(tx,ty,tw,1,-1)) {
                        if (checkCornersFull(tx,ty, true, true, false,false,true,true,true,false)) placeFurniture = true;
                     }
                     break;
                  case 7:
                     placeFurniture = true;
                     break;
               }

               // Subtype 21 needs the room to have mining scraps.
               switch (subType) {
                  case 21:
                     if (spaceStation[mRoomIdx].roomMiningTechScrapsCount <= 0) placeFurniture = false;
                     break;
               }

               // Column 11 restricts furniture to one realm, with 4 accepting any.
               if (Furniture.furnitureProps[subType][11] != worldSpecialRealm && Furniture.furnitureProps[subType][11] != 4) {
                  placeFurniture = false;
               }

               // Never next to a type-6 pickup.
               if (MonsterEntityList.countTypeNearBy(tx<<4,ty<<4,tw<<4,16, 6,-1) > 0) placeFurniture = false;

               if (placeFurniture) {
                  placeFurniture = true;

                  // keep door openings free
                  if (tx >= (currentRoomXMid-2) && tx <= (currentRoomXMid+2)) {
                     // Keeps 2 tiles clear in front of each door lane for sides that have a
                     // neighbouring room.
                     if (ty > ( (currentRoomYMid+(LY>>1))-2) && spaceStation[mRoomIdx].hasRoomInDirection[2] == true) {
                        placeFurniture = false;
                     }

                     if (ty < ( (currentRoomYMid-(LY>>1))+2) && spaceStation[mRoomIdx].hasRoomInDirection[0] == true) {
                        placeFurniture = false;
                     }
                  }
                  if (ty >= (currentRoomYMid-2) && ty <= (currentRoomYMid+2)) {
                     if (tx > ( (currentRoomXMid+(LX>>1))-2) && spaceStation[mRoomIdx].hasRoomInDirection[1] == true) {
                        placeFurniture = false;
                     }
                     if (tx < ( (currentRoomXMid-(LX>>1))+2) && spaceStation[mRoomIdx].hasRoomInDirection[3] == true) {
                        placeFurniture = false;
                     }
                  }

                  if (placeFurniture) {
                     maxFurniture--;
                     MonsterEntityList.add(19, tx<<4,ty<<4,subType, null);
                     itterateTypes = 0;
                     itterateCount = 48;
                  }
               }
            }
            itterateTypes--;
            subType++;
            if (subType >= 37) subType = 0;
         }


         itterateCount--;
      }
   }

   /**
    * 0 to 2 steam emitters (type 32) on empty floor. A success resets the 8-attempt budget.
    */
   public static final void addRandomSteam(int mRoomIdx) {
      int itterateCount = 8;
      int LX = roomW;
      int LY = roomH;
      if (LX < 4 || LY < 4) return;

      int maxSteam = spaceStation[mRoomIdx].getMyRandomValue(3);

      while (itterateCount > 0 && maxSteam > 0) {
         int tx = (currentRoomXMid-(LX>>1)) + getMyRandom(LX);
         int ty = (currentRoomYMid-(LY>>1)) + getMyRandom(LY);

         if (isEmptyArea(tx,ty,1,1)) {
            // add steam
            int subType = 0;
            MonsterEntityList.add(32, tx<<4,ty<<4,subType, null);
            maxSteam--;
            itterateCount = 8;
         }

         itterateCount--;
      }

   }

   /**
    * 1 to 1 + mission/2 spawners (type 33) placed inside an unbreakable wall just outside the
    * floor. They need open floor below and no entity within a tile.
    */
   public static final void addRandomWallSpawns(int roomIdx) {
      int itterateCount = 16;
      int LX = roomW;
      int LY = roomH;
      if (LX < 4 || LY < 4) return;

      int maxSpawners = 1 + spaceStation[roomIdx].getMyRandomValue(1+(currentMissionIDX>>1));


      while (itterateCount > 0 && maxSpawners > 0) {

         // Random wall side: 0 is the row above the floor, 1 the column right of it, 2 the row
         // below, 3 the column left.
         int wallDirection = spaceStation[roomIdx].getMyRandomValue(4);
         int tx = 0;
         int ty = 0;

         switch (wallDirection) {
            case 0: // top wall
               tx = (currentRoomXMid-(LX>>1)) + spaceStation[roomIdx].getMyRandomValue(LX);
               ty = (currentRoomYMid-(LY>>1))-1;
               break;
            case 1: // right wall
               tx = (currentRoomXMid+(LX>>1));
               ty = (currentRoomYMid-(LY>>1)) + spaceStation[roomIdx].getMyRandomValue(LY);
               break;
            case 2: // bottom wall
               tx = (currentRoomXMid-(LX>>1)) + spaceStation[roomIdx].getMyRandomValue(LX);
               ty = (currentRoomYMid+(LY>>1));
               break;
            case 3: // left wall
               tx = (currentRoomXMid-(LX>>1)) - 1;
               ty = (currentRoomYMid-(LY>>1)) + spaceStation[roomIdx].getMyRandomValue(LY);
               break;
         }

         if (isWallNotExplodable(tx,ty) && isEmptyArea(tx,ty+1,1,1) && !hasEntityAtWorldOffset((tx-1)<<4,(ty-1)<<4,48,48,-1)) {
            MonsterEntityList.add(33, tx<<4,ty<<4,0,null);
            maxSpawners--;
            itterateCount = 8;
         }

         itterateCount--;
      }

   }

   /**
    * Crates for a room: 1 plus a roll bounded by 4 - (mission mod 3), capped at a quarter of the
    * floor. Secret rooms get 8 or more and supply rooms 6 or more. Crates keep clear of doors,
    * objective machines and type-46 entities.
    */
   public static final void addCrates(int roomIdx) {
      int itterateCount = 64;

      int itemCount = 1+spaceStation[roomIdx].getMyRandomValue(4-(currentMissionIDX%3));
      if (itemCount > ((roomW*roomH)/4)) itemCount = ((roomW*roomH)/4);

      if (itemCount == 0) return;

      if (spaceStation[roomIdx].roomType == 9) {
         itemCount = 8 + spaceStation[roomIdx].getMyRandomValue(8-(currentMissionIDX%8));
      } else if (spaceStation[roomIdx].roomType == 8) {
         itemCount = 6+spaceStation[roomIdx].getMyRandomValue(4-(currentMissionIDX%3));
      }

      while (itemCount > 0 && itterateCount > 0) {
         int tx = (currentRoomXMid-(roomW>>1)) -1;
         int ty = (currentRoomYMid-(roomH>>1)) -1;

         // Spots range one tile beyond the floor on each side; isEmpty below rejects walls.
         tx += spaceStation[roomIdx].getMyRandomValue(roomW+2);
         ty += spaceStation[roomIdx].getMyRandomValue(roomH+2);

         if (!hasEntityAtWorldOffset((tx-1)<<4,(ty-1)<<4,48,48,-1) && isEmpty(tx,ty)) {
            if (MonsterEntityList.countTypeNearBy((tx<<4)-24,(ty<<4)-24,48, 48,1,-1) <= 0
                  && MonsterEntityList.countTypeNearBy((tx<<4)-24,(ty<<4)-24,48, 48,12,-1) <= 0
                  && MonsterEntityList.countTypeNearBy((tx<<4)-64,(ty<<4)-24,(128), 128,46,-1) <= 0 ) {

               int m;
               // Three in four are type 3, the kind hideItemInCrate and tryRoom fill, and the rest
               // are type 2.
               if (spaceStation[roomIdx].getMyRandomValue(100) < 75) {
                  m = MonsterEntityList.add(3, tx<<4,ty<<4,spaceStation[roomIdx].getMyRandomValue(4),null);

               } else {
                  m = MonsterEntityList.add(2, tx<<4,ty<<4,spaceStation[roomIdx].getMyRandomValue(4),null);
               }
               // Mission 2's secret room may carry shard 57 in its first crate.
               if (spaceStation[roomIdx].roomType == 9 && has_SpawnedCryoShard == false && currentMissionIDX == 2 && !hasGivenShard(57)) {
                  MonsterEntityList.myList[m].forceInventory(57);
                  has_SpawnedCryoShard= true;
               }


               itemCount--;
            }
         }

         itterateCount--;
      }

   }

   public static final void addExplodables(int roomIdx) {
      int itterateCount = 64;

      int maxOfExplosives = 3;

      // Explosive count limit by mission: 5 on mission 0, 8 on missions 1, 4 and 5, 3 otherwise.
      switch (currentMissionIDX) {
         case 0: maxOfExplosives = 5; break;
         case 1:
         case 4:
         case 5: maxOfExplosives = 8; break;
      }

      int itemCount = spaceStation[roomIdx].getMyRandomValue(maxOfExplosives);

      while (itemCount > 0 && itterateCount > 0) {
         int tx = (currentRoomXMid-(roomW>>1));
         int ty = (currentRoomYMid-(roomH>>1));

         tx += spaceStation[roomIdx].getMyRandomValue(roomW);
         ty += spaceStation[roomIdx].getMyRandomValue(roomH);

         if (getTile(tx,ty).entity < 0 && isEmptyArea(tx-1,ty-1,3,3)
               && MonsterEntityList.countTypeNearBy((tx<<4)-24,(ty<<4)-24,48, 48,1,-1) <= 0
               && MonsterEntityList.countTypeNearBy(tx<<4,ty<<4,16, 16,9,-1) <= 0) {

            // Per placement roll: under 25 gives type 18, under 40 type 26, under 75 type 4, and
            // the rest nothing, though the slot is still spent.
            int rndValue = spaceStation[roomIdx].getMyRandomValue(100);

            if (rndValue < 25) {
               MonsterEntityList.add(18, tx<<4,ty<<4,0,null);
            } else if (rndValue < 40) {
               MonsterEntityList.add(26, tx<<4,ty<<4,-1,null);
            } else if (rndValue < 75) {
               MonsterEntityList.add(4, tx<<4,ty<<4,-1,null);
            }

            itemCount--;

         }

         itterateCount--;
      }

   }

   /**
    * Places up to count entities of mType with itteration random attempts, avoiding the player's
    * tile, occupied footprints and the surroundings of doors, objective machines, type-46 and
    * type-13 entities. Entities are seeded from the room's values. Returns the number placed.
    */
   public static final int addEntity(int count,int itteration, int roomIdx, int mType, int mSubtype, PlayerEntity myPlayer) {
      if (count == 0) return 0;

      // Type 7 only appears in the station realm.
      if (mType == 7 && worldSpecialRealm != 0) return 0;

      // Extra free margin around types 34, 45 (1 tile) and 35 (3 tiles).
      int addSpace = 0;
      if (mType == 34 || mType == 45) addSpace = 1;
      if (mType == 35) addSpace = 3;

      int tw;
      int th;

      // Footprint from the furniture table for type 19 (negative subtypes use their absolute
      // value) or the monster table for others, in tiles plus one.
      if (mType == 19) {
         int sT = mSubtype;
         if (sT < 0) sT = -sT;

         tw = (Furniture.furnitureProps[sT][4]>>4)+1;
         th = (Furniture.furnitureProps[sT][5]>>4)+1;

      } else {
         tw = (MonsterEntity.properties[mType][2]>>4)+1;
         th = (MonsterEntity.properties[mType][3]>>4)+1;
      }

      int placedCount = 0;
      while (count > 0 && itteration > 0) {
         int tx = (currentRoomXMid-(roomW>>1));
         int ty = (currentRoomYMid-(roomH>>1));

         tx += spaceStation[roomIdx].getMyRandomValue(roomW);
         ty += spaceStation[roomIdx].getMyRandomValue(roomH);

         if ((tx != myPlayer.tileX || ty != myPlayer.tileY) && getTile(tx,ty).entity < 0 && isEmptyArea(tx-addSpace,ty-addSpace,1+(addSpace*2),1+(addSpace*2)) && !hasEntityAtTile(tx,ty,tw,th,-1)) {

            if (MonsterEntityList.countTypeNearBy((tx<<4)-24,(ty<<4)-24,48, 48,1,-1) <= 0 && MonsterEntityList.countTypeNearBy((tx<<4)-24,(ty<<4)-24,48, 48,12,-1) <= 0 && MonsterEntityList.countTypeNearBy((tx<<4)-64,(ty<<4)-24,(128), 128,46,-1) <= 0  && MonsterEntityList.countTypeNearBy((tx<<4)-24,(ty<<4)-24,48, 48,13,-1) <= 0) {

               int m = MonsterEntityList.addAndSeed(mType, tx<<4,ty<<4,mSubtype,null, spaceStation[roomIdx].getMyRandomValue(2048));
               // The lab's subtype -31 piece carries shard 60 when not yet given.
               if (spaceStation[roomIdx].roomType == 23 && mSubtype == -31) {
                  if (hasGivenShard(60) == false) {
                     MonsterEntityList.myList[m].forceInventory(60);
                  }
               }
               count--;
               placedCount++;
            }
         }
         itteration--;
      }

      return placedCount;

   }

   /**
    * Places up to chance pickups whose items come from mPool. The total danger is capped at a
    * quarter of the floor area plus twice the mission index. Example: a 9x9 room on mission 3
    * allows 20 + 6 = 26.
    */
   public static final void addEntityFromPool(int chance,int itteration, int roomIdx, int mType, itempool mPool, PlayerEntity myPlayer) {
      int maxDanger = (roomW*roomH)/4;
      maxDanger += (currentMissionIDX*2);

      while (chance > 0 && itteration > 0) {
         int tx = (currentRoomXMid-(roomW>>1));
         int ty = (currentRoomYMid-(roomH>>1));

         tx += spaceStation[roomIdx].getMyRandomValue(roomW);
         ty += spaceStation[roomIdx].getMyRandomValue(roomH);

         if ((tx != myPlayer.tileX || ty != myPlayer.tileY) && getTile(tx,ty).entity < 0 && MonsterEntityList.countTypeNearBy((tx<<4)-24,(ty<<4)-24,48, 48,1,-1) <= 0 && MonsterEntityList.countTypeNearBy((tx<<4)-24,(ty<<4)-24,48, 48,12,-1) <= 0 && MonsterEntityList.countTypeNearBy((tx<<4)-64,(ty<<4)-24,(128), 128,46,-1) <= 0 && maxDanger > 0) {

            int m = MonsterEntityList.add(mType, tx<<4,ty<<4,mPool.fetchItem(true),null);
            maxDanger-= MonsterEntityList.myList[m].dangerCount;

            chance--;
         }
         itteration--;
      }
   }

   public static final void clearSignalMap() {
      for (int i=0;i<tileMap.length;i++) {
         tileMap[i].SignalVolume = 0;
         tileMap[i].SignalType = 0;
      }
   }

   /**
    * Returns the render tile when it is a special tile (144 or above), otherwise -1. There is no
    * bounds check.
    */
   public static final int isSpecialTile(int tX, int tY) {
      int idx = tX + tY * 200;
      if (tileMap[idx].renderTile >= 144) return tileMap[idx].renderTile;
      return -1;
   }

   /**
    * Render tiles 36, 37, 44 and 45 are the destroyed floor variants that destroyFloorTile writes.
    */
   public static final boolean isFloorDestroyed(int tX, int tY) {
      int idx = tX + tY * 200;
      if (tileMap[idx].renderTile == 36 || tileMap[idx].renderTile == 37 || tileMap[idx].renderTile == 44 || tileMap[idx].renderTile == 45) return true;
      return false;
   }

   /**
    * Cracks a floor tile once: special tiles are left alone. A roll over 50 picks 44 or 45;
    * otherwise 36 or 37, with a 35 percent chance of dropping echonium (type 6, subtype 10) when
    * allowed.
    */
   public static final void destroyFloorTile(int tX, int tY, boolean allowEchoniumSpawn) {
      int idx = tX+tY*200;
      if (isFloorDestroyed(tX,tY)) return;
      if (tileMap[idx].renderTile < 144) {
         if (World.getMyRandom(100) > 50) {
            tileMap[idx].renderTile = 44+World.getMyRandom(2);
         } else {

            tileMap[idx].renderTile = 36+getMyRandom(2);
            if (allowEchoniumSpawn && getMyRandom(100) < 35) MonsterEntityList.add(6,tX<<4,tY<<4, 10, null);
         }
      }
   }

   /**
    * End-of-turn sweep. Non-wall tiles flash (damageAlpha 255) when damaged, and any total of 16
    * or more cracks the floor. Then every tile's turn-scoped damage, danger, blast and interaction
    * fields are cleared. Example: player damage 10 plus global 6 reaches 16 and destroys the
    * floor.
    */
   public static final void clearDamageMaps() {

      for (int x=0;x<200;x++) {
         for (int y=0;y<200;y++) {
            int idx = x + y * 200;

            if (tileMap[idx].tile != 4) {

               tileMap[idx].damageAlpha+= tileMap[idx].PlayerDamage+tileMap[idx].MonsterDamage+tileMap[idx].GlobalDamage;
               if (tileMap[idx].damageAlpha > 0)tileMap[idx].damageAlpha=255;

               int totalDamageDone = (tileMap[idx].PlayerDamage+tileMap[idx].MonsterDamage+tileMap[idx].GlobalDamage);
               if (totalDamageDone >= 16)
                  destroyFloorTile(x,y,true);

            }


            tileMap[idx].GlobalDanger = 0;
            tileMap[idx].DangerSource = 0;
            tileMap[idx].entityName = "";
            tileMap[idx].AirDamage = 0;

            tileMap[idx].PlayerDamage = 0;
            tileMap[idx].MonsterDamage = 0;
            tileMap[idx].GlobalDamage = 0;

            tileMap[idx].BlastRadius = 0;
            tileMap[idx].BlastWaveDirection = -1;

            tileMap[idx].weaponUsed = -1;
            tileMap[idx].interact = 0;
         }
      }
   }

	/**
	 * PredictedDamage starts at -1, so addPredictedBlastRadius's first addition of d leaves d-1
	 * and turnReachIntoDamage only acts on totals above 0.
	 */
	public static final void clearPredictionMap() {
		for (int i = 0; i < 200 * 200; i++) {
			tileMap[i].PredictedDamage = -1;
			tileMap[i].PredictedBlastWaveDirection = -1;
		}
	}

	/**
	 * Clears reservations and identity fields but not the entity type.
	 */
	public static final void clearEntityMap() {
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				int idx = (x + y * 200);
				tileMap[idx].reservedEntity = -1;
				tileMap[idx].reservedEntityUID = -1;
				tileMap[idx].entityID = -1;
				tileMap[idx].entityDangerCount = 0;
				tileMap[idx].entityLifeForm = -1;
			}
		}
	}

	/**
	 * Advances one phase. Leaving the monster-act phase counts a turn for the run and for the
	 * player's stats. Entering the three respond phases lets explosive damage break walls.
	 */
	public static final void nextTurn() {
		if (GameStateTurn == 6) {
			stat_turnsTaken++;
			myCanvas.activePlayer.statsTotalTurns++;
		}
		GameStateTurn++;
		GameStateTurnTicks = 0;
		GameStateDirty = false;

		switch (GameStateTurn) {
			case 5:
			case 7:
			case 9: {
				updateRespondTurn();
				break;
			}
		}


		// Tells the canvas the turn change has been handled.
		myCanvas.updateTurn = false;
	}

	/**
	 * Jumps to a phase without the counting or respond hooks of nextTurn.
	 */
	public static final void setTurn(int newTurn) {
		GameStateTurn = newTurn;
		GameStateTurnTicks = 0;
	}

	/**
	 * Writes (overwrites) GlobalDamage and the source details over a (2r+1)-tile square and marks
	 * the turn dirty. Only the flat index is range-checked.
	 */
	public static final void addDamageArea(int centerX, int centerY, int radius, int damage, EntitySprite mSource) {
		for (int x = (centerX - radius); x <= (centerX + radius); x++) {
			for (int y = (centerY - radius); y <= (centerY + radius); y++) {
				int idx = (x + y * 200);
				if (idx >= 0 && idx < tileMap.length - 1) {
					tileMap[idx].GlobalDamage = damage;
					tileMap[idx].DangerSource = mSource.myType;
					tileMap[idx].DamageSourceX = mSource.tileX;
					tileMap[idx].DamageSourceY = mSource.tileY;
					tileMap[idx].DamageSourceEntityType = mSource.myType;
					tileMap[idx].DamageSourceEntitySubType = mSource.subType;
					tileMap[idx].DamageSourceName = mSource.name;


					GameStateDirty = true;
				}
			}
		}
	}

	/**
	 * Records one tile of typed damage (see dmgPlayer and the other dmg constants) with its
	 * source.
	 */
	public static final void addDamageTile(int tX, int tY, int damage, int damageType, EntitySprite mSource) {
		int idx = (tX + tY * 200);
		if (idx >= 0 && idx < tileMap.length - 1) {
			switch (damageType) {
				case 0: {
					tileMap[idx].PlayerDamage = damage;
					break;
				}
				case 1: {
					tileMap[idx].MonsterDamage = damage;
					break;
				}
				case 2: {
					tileMap[idx].GlobalDamage = damage;
					break;
				}
			}
			tileMap[idx].DamageSourceX = mSource.tileX;
			tileMap[idx].DamageSourceY = mSource.tileY;
			tileMap[idx].DamageSourceEntityType = mSource.myType;
			tileMap[idx].DamageSourceEntitySubType = mSource.subType;
			tileMap[idx].DamageSourceName = mSource.name;
		}
	}

	/**
	 * Marks danger for AI avoidance over a (2r+1)-tile square.
	 */
	public static final void addDanger(int centerX, int centerY, int radius, int damage, EntitySprite mSource) {
		for (int x = (centerX - radius); x <= (centerX + radius); x++) {
			for (int y = (centerY - radius); y <= (centerY + radius); y++) {
				int idx = (x + y * 200);
				if (idx >= 0 && idx < tileMap.length - 1) {
					tileMap[x + y * 200].GlobalDanger = damage;
					tileMap[x + y * 200].DangerSource = mSource.myType;
				}
			}
		}
	}

	public static final void addBlastRadius(int centerX, int centerY, int radius, int damage) {
		for (int x = (centerX - radius); x <= (centerX + radius); x++) {
			for (int y = (centerY - radius); y <= (centerY + radius); y++) {
				int idx = (x + y * 200);
				// Only tiles with a drawn render tile (greater than 0) take blast values.
				if (idx >= 0 && idx < tileMap.length - 1 && tileMap[idx].renderTile > 0) {
					tileMap[x + y * 200].BlastRadius = damage;
				}
			}
		}
	}

	public static final void addPredictedBlastRadius(int centerX, int centerY, int radius, int damage) {
		for (int x = (centerX - radius); x <= (centerX + radius); x++) {
			for (int y = (centerY - radius); y <= (centerY + radius); y++) {
				int idx = (x + y * 200);
				if (idx >= 0 && idx < tileMap.length - 1 && tileMap[idx].renderTile > 0) {
					// Predictions accumulate, so overlapping blasts add up. Example: two blasts of
					// 3 on a cleared tile give -1 + 3 + 3 = 5.
					tileMap[x + y * 200].PredictedDamage += damage;


				}
			}
		}
	}

	/**
	 * Frees every message slot.
	 */
	public static final void clearNotificiations() {
		for (int m = 0; m < notifications.length; m++) {
			notifications[m].inUse = false;
		}
		for (int m = 0; m < avatarSpeech.length; m++) {
			avatarSpeech[m].inUse = false;
		}

		for (int m = 0; m < pickupNotifications.length; m++) {
			pickupNotifications[m].inUse = false;
		}
	}

	/**
	 * Queues a pickup message in the first free slot. Each earlier pickup message (msgIdx 3) adds
	 * 32 to the pre-delay, so messages appear one after another. With every slot busy the message
	 * is dropped.
	 */
	public static final void addPickupNotification(int mItem, int mCount, EntitySprite mSource) {
		int idx = 0;
		int pickupDelayCounter = 0;
		while (idx < pickupNotifications.length) {
			if (!pickupNotifications[idx].inUse) {
				break;
			}
			if (pickupNotifications[idx].msgIdx == 3) {
				pickupDelayCounter += 32;
			}

			idx++;
		}

		if (idx < pickupNotifications.length) {
			pickupNotifications[idx].init(3, mItem, mCount, mSource);
			pickupNotifications[idx].msgPreDelay = pickupDelayCounter;

		}
	}

	public static final void renderPickupNotifications() {

		int ty = (Render.height >> 1);
		int tx = 4;
		for (int i = 0; i < pickupNotifications.length; i++) {
			if (pickupNotifications[i].inUse) {
				pickupNotifications[i].update();
				ty += (GUI.getLastTextHeight() + 2);
			}
		}
	}

	/**
	 * Queues a notification. The scan stops at the first free slot. Type 5 refreshes an existing
	 * entry with a new sub index and the neighbouring weapon indices; any other type is ignored
	 * when the same type and sub index is already queued.
	 */
	public static final void addNotification(int mType, int mSubIdx, int mValue, EntitySprite mSource) {
		int idx = 0;


		while (idx < notifications.length) {
			if (notifications[idx].inUse) {
				if (notifications[idx].msgIdx == mType) {
					if (mType == 5) {
						notifications[idx].msgSubIndex = mSubIdx;
						notifications[idx].dialogVanishDelay = 64;
						notifications[idx].dialogShowAge = 0;

						notifications[idx].msgValue2 = myCanvas.myPlayer.fetchPreviousWeaponIDX();
						notifications[idx].msgValue3 = myCanvas.myPlayer.fetchNextWeaponIDX();

						return;
					} else {
						if (notifications[idx].msgSubIndex == mSubIdx) {


							return;
						}
					}
				}
			} else {
				break;
			}
			idx++;
		}

		if (idx < notifications.length) {
			notifications[idx].init(mType, mSubIdx, mValue, mSource);
		}
	}

	/**
	 * Only slot 0 is shown. Once it finishes, the next call shifts the queue forward one place by
	 * cloning each slot into the previous one. Returns true while a message is showing.
	 */
	public static final boolean renderNotifications() {
		if (notifications[0].inUse) {
			notifications[0].update();
			return true;
		} else {
			if (notifications[1].inUse) {
				for (int i = 1; i < notifications.length; i++) {
					notifications[i - 1].clone(notifications[i]);
				}
				notifications[notifications.length - 1].inUse = false;
			}
		}
		return false;
	}

	/**
	 * A message with the same index for the same owner only gets its alpha target raised to 160,
	 * not a duplicate. Otherwise the first free slot is used.
	 */
	public static final void addTextFXmessage(int midx, int value, int sX, int sY, int uid) {
		int idx = 0;
		while (idx < textFX.length) {
			if (!textFX[idx].inUse) {
				break;
			} else {
				if (textFX[idx].msgIdx == midx && textFX[idx].msgOwnerUID == uid) {
					textFX[idx].alphaTarget = 160;


					return;
				}
			}
			idx++;
		}

		idx = 0;
		while (idx < textFX.length) {
			if (!textFX[idx].inUse) {
				break;
			}
			idx++;
		}

		if (idx < textFX.length) {
			if (!textFX[idx].inUse) {
				textFX[idx].initTextFX(midx, value, sX, sY, uid);
			}
		}
	}

	/**
	 * Draws floating text: world position to screen position, scaled from the game-loop resolution
	 * to the render size, kept inside the screen, with a type-on effect showing dialogShowAge/2
	 * characters.
	 */
	public static final void renderTextFXmessages() {
		if (has_SpeechFXBubble) {
			return;
		}
		int tx, ty;
		Render.setAlpha(255);
		for (int i = 0; i < textFX.length; i++) {
			if (textFX[i].inUse) {
				textFX[i].updateTextFX();


				tx = (textFX[i].msgCameraX) - offsetX;
				ty = (textFX[i].msgCameraY) - offsetY;


				tx = (Render.width * tx / Render.gameloopW) - ((textFX[i].targetW) / 2);
				ty = (Render.height * ty / Render.gameloopH);
				if (tx + textFX[i].targetW + 16 > Render.width) {
					tx = (Render.width - (textFX[i].targetW + 24));
				}
				if (tx < 0) {
					tx = 0;
				}

				Render.setAlpha(textFX[i].alpha);
				uidialog.renderDialog(tx - 8, ty, textFX[i].targetH, textFX[i].targetW + 16, 1);
				GUI.setCentered(true);
				GUI.renderText(textFX[i].message[0].substring(0, (textFX[i].dialogShowAge / 2)), 0, tx, ty + 8, textFX[i].targetW + 16, 0);
				GUI.setCentered(false);
			}
		}
	}

	/**
	 * Avatar speech uses slot 0 only. Repeating the type already shown is ignored; anything else
	 * replaces it and spawns a type-13 FX above the speaker for 32 counts.
	 */
	public static final void addAvatar(int mType, int mValue, EntitySprite mSource) {
		if (avatarSpeech[0].msgIdx == 8) {
			if (avatarSpeech[0].msgSubIndex == mType) {


				return;
			}
		}
		avatarSpeech[0].init(8, mType, mValue, mSource);
		skipDialog = false;
		if (mSource != null) {
			int f = FXEntityList.add(13, mSource.x, mSource.y - 12, 0, mSource);
			if (f >= 0) {
				FXEntityList.myList[f].aiCountdown = 32;
			}
		}
	}

	/**
	 * Returns true while speech shows. When idle, dialogVanishDelay keeps falling, and below -128
	 * msgIdx is reset so the same avatar type can be shown again.
	 */
	public static final boolean renderAvatar() {
		if (avatarSpeech[0].inUse) {
			avatarSpeech[0].update();
			return true;
		} else {
			if (avatarSpeech[1].inUse) {

				avatarSpeech[avatarSpeech.length - 1].inUse = false;
			} else {
				avatarSpeech[0].dialogVanishDelay -= 1;
				if (avatarSpeech[0].dialogVanishDelay < -128) {
					avatarSpeech[0].msgIdx = -1;
				}
			}
		}
		return false;
	}

	/**
	 * Crates (types 2 and 3) and furniture whose column 12 is 1 give cover.
	 */
	public static final boolean canTakeCover(singletile tile) {
		switch (tile.entity) {
			case 3:
			case 2:
				return true;

			case 19: {
				if (Furniture.furnitureProps[tile.entitySubType][12] == 1) {
					return true;
				}
			}
		}

		return false;
	}

	public static final boolean isCoverAvailable(int tX, int tY, int radius) {

		int idx = (tX + tY * 200);
		if (idx >= 0 && idx <= tileMap.length - 1) {
			if (canTakeCover(tileMap[idx])) {
				return true;
			}

			return false;
		}
		return false;
	}

	/**
	 * Room 0 and negative ids are ignored.
	 */
	public static final void seenRoom(int roomID) {
		if (roomID < 1) {
			return;
		}
		if (!spaceStation[roomID].roomIsVistedByPlayer) {
			spaceStation[roomID].roomIsVistedByPlayer = true;
		}
	}

	/**
	 * Reveals a room once: all tiles with its id become visible and their bounding box is
	 * optionally re-rendered. Secret rooms play a sting sound when first revealed. The full-map
	 * scan costs 40000 checks per reveal.
	 */
	public static final void unhideRoom(int roomID, boolean recreateRendermap) {
		if (roomID < 0) {
			return;
		}
		if (!spaceStation[roomID].roomIsSeen) {
			if (spaceStation[roomID].roomType == 9) {
				if (!spaceStation[roomID].roomIsSeen) {
					AudioGL.playSoundPitched(dataSoundFX.FX_STING_RANDOM, -1, -1);
				}
			}
			spaceStation[roomID].roomIsSeen = true;
			int leftX = 200;
			int rightX = 0;
			int topY = 200;
			int botY = 0;

			for (int x = 0; x < 200; x++) {
				for (int y = 0; y < 200; y++) {
					if (tileMap[(x + y * 200)].roomID == roomID) {
						tileMap[(x + y * 200)].visibleByPlayer = true;
						if (y < topY) {
							topY = (y);
						}
						if (x < leftX) {
							leftX = (x);
						}
						if (x > rightX) {
							rightX = (x);
						}
						if (y > botY) {
							botY = (y);
						}
					}
				}
			}
			if (recreateRendermap) {

				createRenderMapArea(leftX - 1, topY - 1, rightX - leftX + 1, botY - topY + 1);
			}
		}
	}

	/**
	 * Turns the current predicted damage into real damage from myBullet's owner. Monster shots
	 * also add it to PlayerDamage; player shots are credited to source type 500 with no id. Tiles
	 * whose total passes 5 may break a wall through checkExplodable. Predictions are cleared and
	 * predicted blast waves become real.
	 */
	public static final void turnReachIntoDamage(EntitySprite myBullet) {
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				int idx = (x + y * 200);
				if (tileMap[idx].PredictedDamage > 0) {
					tileMap[idx].GlobalDamage += (tileMap[idx].PredictedDamage);

					tileMap[idx].DamageSourceX = myBullet.myOwnerEntity.tileX;
					tileMap[idx].DamageSourceY = myBullet.myOwnerEntity.tileY;

					if (!myBullet.isPlayerOwned) {
						tileMap[idx].PlayerDamage += tileMap[idx].PredictedDamage;
						tileMap[idx].DamageSourceEntityType = myBullet.myOwnerEntity.myType;
						tileMap[idx].DamageSourceEntitySubType = myBullet.myOwnerEntity.subType;
						tileMap[idx].DamageSourceEntityID = myBullet.myOwnerEntity.UID;
					} else {

						tileMap[idx].DamageSourceEntityType = 500;
						tileMap[idx].DamageSourceEntitySubType = -1;
						tileMap[idx].DamageSourceEntityID = -1;

					}

					tileMap[idx].DamageSourceName = myBullet.name;
					tileMap[idx].weaponUsed = myBullet.myWeapon.weaponIdx;

					tileMap[idx].PredictedDamage = -1;

					if (tileMap[idx].GlobalDamage + tileMap[idx].PlayerDamage + tileMap[idx].MonsterDamage > 5) {
						checkExplodable(x, y);
					}
				}
			}
		}

		makePredictedBlastWaveSolid();
	}

	public static final void makePredictedBlastWaveSolid() {
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				int idx = (x + y * 200);
				if (tileMap[idx].PredictedBlastWaveDirection >= 0) {
					tileMap[idx].BlastWaveDirection = tileMap[idx].PredictedBlastWaveDirection;
					tileMap[idx].PredictedBlastWaveDirection = -1;
				}
			}
		}
	}

	/**
	 * Marks push directions for a square blast around (tx, ty). Size by damage: 20 or more gives
	 * 9x9, 11 to 19 gives 7x7, 3 to 10 gives 5x5, and below 3 nothing. Example: damage 12 covers
	 * tx-3 to tx+3.
	 */
	public static final void addBlastWave(int tx, int ty, int maxDamage, int projectileDirection, boolean makePermanent) {


		int blastSize = 1;
		if (maxDamage >= 20) {
			blastSize = 9;
		} else {
			if (maxDamage > 10) {
				blastSize = 7;
			} else {
				if (maxDamage >= 3) {
					blastSize = 5;
				} else {
					return;
				}
			}
		}

		int center = (blastSize - 1) / 2;
		tx -= center;
		ty -= center;

		for (int x = 0; x < blastSize; x++) {
			for (int y = 0; y < blastSize; y++) {
				int idx = (tx + x) + (ty + y) * 200;
				if (idx >= 0 && idx < tileMap.length) {
					// Only tiles without a predicted direction are written, so an earlier wave
					// keeps its direction.
					if (tileMap[idx].PredictedBlastWaveDirection < 0) {
						// Left of the centre column pushes left (3) and right of it pushes right
						// (1). Tiles above or below the centre row are then overwritten with up
						// (0) or down (2), so only the centre row keeps a horizontal direction and
						// the centre tile stays unset.
						if (x < center) {
							tileMap[idx].PredictedBlastWaveDirection = 3;
						} else {
							if (x > center) {
								tileMap[idx].PredictedBlastWaveDirection = 1;
							} else {

								if (y != center) {

									if (projectileDirection == 3 || projectileDirection < 0) {
										tileMap[idx].PredictedBlastWaveDirection = 1;
									}
									if (projectileDirection == 1 || projectileDirection < 0) {
										tileMap[idx].PredictedBlastWaveDirection = 3;
									}
								}
							}
						}

						if (y < center) {
							tileMap[idx].PredictedBlastWaveDirection = 0;
						} else {
							if (y > center) {
								tileMap[idx].PredictedBlastWaveDirection = 2;
							}
						}
					}

					// A permanent wave skips the prediction step and takes effect now.
					if (makePermanent) {
						tileMap[idx].BlastWaveDirection = tileMap[idx].PredictedBlastWaveDirection;
						tileMap[idx].PredictedBlastWaveDirection = -1;
					}
				}
			}
		}
	}

	public static final void addDecal(int tX, int tY, int dIdx) {

		// Blood decals (8 to 13) also lay gibs tile 150 when the 2x2 area is empty, and show the
		// decal itself on a roll limited by bloodAmount.
		if (dIdx >= 8 && dIdx <= 13) {
			if (isEmptyArea(tX, tY, 2, 2)) {
				addSpecialTile(tX, tY, 1, 1, 150);
			}

			if (Globals.getRandomForcedUnseeded(100) <= bloodAmount * 10) {
				tileMap[(tX + tY * 200)].decal = dIdx;
			}
		} else if (worldSpecialRealm == 0) {
			tileMap[(tX + tY * 200)].decal = dIdx;
		}
	}

	/**
	 * True if any tile in the area was marked interactable this frame; update clears the marks
	 * every frame.
	 */
	public static final boolean canInteractArea(int tX, int tY, int w, int h) {
		for (int x = tX; x < tX + w; x++) {
			for (int y = tY; y < tY + h; y++) {
				if (tileMap[(x + y * 200)].playerCanInteract) {
					return true;
				}
			}
		}
		return false;
	}

	public static final void putNeededItem(int tItem, int tX, int tY, int w, int h) {
		for (int x = tX; x < tX + w; x++) {
			for (int y = tY; y < tY + h; y++) {
				tileMap[(x + y * 200)].needItem = tItem;
			}
		}
	}

	public static final boolean hasInteract(int tX, int tY, int w, int h) {
		for (int x = tX; x < tX + w; x++) {
			for (int y = tY; y < tY + h; y++) {
				if (tileMap[(x + y * 200)].interact == 1) {
					return true;
				}
			}
		}
		return false;
	}

	public static final void clearInteract(int tX, int tY, int w, int h) {
		for (int x = tX; x < tX + w; x++) {
			for (int y = tY; y < tY + h; y++) {
				tileMap[(x + y * 200)].interact = 0;
			}
		}
	}

	public static final void putLureType(int tLureType, int tX, int tY, int w, int h) {
		for (int x = tX; x < tX + w; x++) {
			for (int y = tY; y < tY + h; y++) {
				tileMap[(x + y * 200)].lureSignalType = tLureType;
			}
		}
	}

	/**
	 * Breaks a breakable wall tile (6): it becomes floor, the shadows it cast below and right are
	 * cleared, 12 debris effects spawn, the surroundings are re-rendered, the floor cracks, the
	 * screen shakes, and rooms next to it are revealed. That is how bombing uncovers secret rooms.
	 */
	public static final void checkExplodable(int tX, int tY) {
		int idx = (tX + tY * 200);

		if (tileMap[idx].tile == 6) {

			tileMap[idx].tile = 0;
			tileMap[idx + 200].shadowTile = -1;
			tileMap[idx + 1].shadowTile = -1;
			tileMap[idx + 1 + 200].shadowTile = -1;
			for (int i = 0; i < 12; i++) {
				if (i % 3 == 0) {
					FXEntityList.add(2, (tX << 4) + Globals.getRandomForcedUnseeded(8), (tY << 4) + Globals.getRandomForcedUnseeded(8), 4, null);
				} else {
					FXEntityList.add(2, (tX << 4) + Globals.getRandomForcedUnseeded(8), (tY << 4) + Globals.getRandomForcedUnseeded(8), 3, null);
				}
			}


			createRenderMapArea(tX - 2, tY - 2, 5, 5);

			destroyFloorTile(tX, tY, true);


			setScreenshake(3);


			// Reveals the rooms at the tile, one tile above and below, and two tiles left and
			// right.
			unhideRoom(tileMap[(idx)].roomID, true);
			unhideRoom(tileMap[(idx - 200)].roomID, true);
			unhideRoom(tileMap[(idx + 200)].roomID, true);
			unhideRoom(tileMap[(idx - 2)].roomID, true);
			unhideRoom(tileMap[(idx + 2)].roomID, true);
		}
	}

	/**
	 * Per-level event reset. updateTurn starts events only once globalEventCountDown reaches 0.
	 */
	public static final void initEventType() {
		globalEventCountDown = 32;
		eventDelay = 0;
		TriggerEvent = false;
		TriggerEventAvoided = true;
		HyperGateClosed = false;

		ExitTeleporterActivated = false;

	}

	public static final void extendTurns() {
		// Recounts active teleporters until 3 are found. A change makes the HUD glow and sends 8
		// FX to the player, and reaching 3 posts notification 12.
		if (hasRerunReward < 3) {
			int oldItem = hasRerunReward;
			hasRerunReward = 0;
			for (int i = 0; i < MonsterEntityList.myList.length; i++) {
				if (!MonsterEntityList.myList[i].died && !MonsterEntityList.myList[i].deleted) {

					if (MonsterEntityList.myList[i].myType == 9 || MonsterEntityList.myList[i].myType == 11) {
						if (MonsterEntityList.myList[i].aiState == 4) {
							hasRerunReward++;
						}
					}
				}
			}
			if (oldItem != hasRerunReward) {

				HUD_shineChronoRewardCount = 255;
				int b = 8;
				while (--b >= 0) {


					FXEntityList.add(40, 0, 0, 0, myCanvas.myPlayer);
				}
			}
			if (hasRerunReward == 3) {
				addNotification(12, 0, 0, null);
			}
		}


		// Announces the refill only when the meter was empty or on the first charge.
		if (chronoJuice == 0 || firstChronoCharge) {
			AudioGL.playSound(dataSoundFX.FX_VOICE_CHRONORECHARGED, -1, -1);
			addNotification(2, 0, 0, null);
			firstChronoCharge = false;
		}

		chronoJuice = chronoJuiceMax;
	}

	/**
	 * Breaks walls on tiles whose summed damage exceeds 5.
	 */
	public static final void updateRespondTurn() {
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				int idx = (x + y * 200);
				if (tileMap[idx].GlobalDamage + tileMap[idx].PlayerDamage + tileMap[idx].MonsterDamage > 5) {
					checkExplodable(x, y);

				}
			}
		}
	}

	/**
	 * Once-per-turn tile update: hazard tiles write danger and damage with pseudo-source types 501
	 * (fire), 502 (spores) and 503 (acid or radiation), special tiles advance their state
	 * machines, the chrono meter ticks, and the level event runs.
	 */
	public static final void updateTurn() {
		int tx = 0, ty = 0, itterateCount = 0, idx = 0;
		boolean done = false;

		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 200; y++) {
				idx = x + y * 200;

				if (tileMap[idx].renderTile == 144) {
					tileMap[idx].GlobalDanger = 1;
				}
				if (tileMap[idx].renderTile == 145) {
					tileMap[idx].GlobalDanger = 4;
				}

				if (tileMap[idx].renderTile == 146) {
					tileMap[idx].GlobalDamage = 2;
					tileMap[idx].DamageSourceX = x;
					tileMap[idx].DamageSourceY = y;
					tileMap[idx].DamageSourceEntityType = 501;
					tileMap[idx].DamageSourceEntitySubType = -1;
					tileMap[idx].DamageSourceName = "Fire";
				}
				if (tileMap[idx].renderTile == 159) {
					tileMap[idx].GlobalDamage = 3;
					tileMap[idx].DamageSourceX = x;
					tileMap[idx].DamageSourceY = y;
					tileMap[idx].DamageSourceEntityType = 503;
					tileMap[idx].DamageSourceEntitySubType = -1;
					tileMap[idx].DamageSourceName = "Acid";
				}

				if (tileMap[idx].healingSporeValue > 0) {
					tileMap[idx].AirDamage = 3;
					tileMap[idx].DamageSourceX = x;
					tileMap[idx].DamageSourceY = y;
					tileMap[idx].DamageSourceEntityType = 502;
					tileMap[idx].DamageSourceEntitySubType = -1;
					tileMap[idx].DamageSourceName = "Spores";
				}
				if (tileMap[idx].acidSporeValue > 0) {
					tileMap[idx].AirDamage = 2;
					tileMap[idx].DamageSourceX = x;
					tileMap[idx].DamageSourceY = y;
					tileMap[idx].DamageSourceEntityType = 503;
					tileMap[idx].DamageSourceEntitySubType = -1;
					tileMap[idx].DamageSourceName = "Radiation";
				}

				switch (tileMap[idx].renderTile) {
					
					// Patch tile: when its countdown expires, it may spawn type-6 subtype-70
					// pickups, at most 4 nearby.
					case 160:
						if (tileMap[idx].specialTileCountdown > 0) {
							tileMap[idx].specialTileCountdown--;
						} else {
							tileMap[idx].specialTileCountdown = 32 + getMyRandom(64);
							if (getMyRandom(100) < 35) {
								if ( MonsterEntityList.countTypeNearBy((x<<4)-48,(y<<4)-48,96,96, 6, 70) < 4 ) {
									MonsterEntityList.add(6, x << 4, y << 4, 70, null);
								}
							}
						}
						break;
					
					
					// Incinerator cycle example: something stands on 144 (with system flag 0
					// unset), so it arms with countdown 1. The next turn it is empty, so it
					// becomes 145 with countdown 10; 145 becomes 146 the turn after, and 146 burns
					// while the countdown runs down from 10, then returns to 144.
					case 144:
						if (tileMap[idx].entity >= 0) {
							if (stats_systems[0] == 0) {
								tileMap[idx].specialTileCountdown = 1;
							}
						} else if (tileMap[idx].specialTileCountdown == 1) {
							tileMap[idx].renderTile++;
							tileMap[idx].specialTileCountdown = 10;
						}
						break;

					case 145:
						tileMap[idx].renderTile++;
						break;
						
					case 146:
						if (tileMap[idx].specialTileCountdown > 0) {
							tileMap[idx].specialTileCountdown--;
						} else {
							tileMap[idx].renderTile = 144;
						}
						break;
						
					// Space-time cycle: 147 to 148 to 149 each need the player on the tile. 148
					// falls back to 147 after 10 turns without the player, and 149 teleports its
					// occupant every turn until its countdown ends.
					case 147:
						// wait until the tile gets activated by the player (500)
						if (tileMap[idx].entity == 500) {
							tileMap[idx].renderTile++;
							tileMap[idx].specialTileCountdown = 10;
							AudioGL.playSoundPitched(dataSoundFX.FX_TILEACTIVATE_STEP1, x << 4 << 4, y << 4 << 4);
						}
						break;

					case 148:
						// wait until the player steps on this tile, or fall back when the timer runs out
						if (tileMap[idx].entity == 500) {
							tileMap[idx].renderTile++;
							tileMap[idx].specialTileCountdown = 10;
							AudioGL.playSoundPitched(dataSoundFX.FX_TILEACTIVATE_STEP2, x << 4 << 4, y << 4 << 4);
						} else {
							if (tileMap[idx].specialTileCountdown > 0) {
								tileMap[idx].specialTileCountdown--;
							}
							else {
								tileMap[idx].renderTile = 147;
							}
						}
						break;

					case 149:
						if (tileMap[idx].entity == 500) {
							// The player is moved to a free tile of the same room
							// (findRandomLocationInRoom), with FX at both ends and the camera
							// snapped to them.
							findRandomLocationInRoom(tileMap[idx].roomID);
							if (lastFoundTX >= 0) {
								FXEntityList.add(32, myCanvas.myPlayer.x, myCanvas.myPlayer.y, 0, myCanvas.myPlayer);

								myCanvas.myPlayer.resetMyXY(lastFoundTX << 4, lastFoundTY << 4);
								unhideRoom(myCanvas.myPlayer.myRoomID, true);
								focusCameraOnEntity(myCanvas.myPlayer);
								AudioGL.playSoundPitched(dataSoundFX.FX_TELEPORT, -1, -1);
								FXEntityList.add(32, myCanvas.myPlayer.x, myCanvas.myPlayer.y, 0, myCanvas.myPlayer);
							}
						} else if (tileMap[idx].entity >= 0 || tileMap[idx].reservedEntity >= 0) {
							EntitySprite myEntity = MonsterEntityList.findEntityByUID(tileMap[idx].entityID);
							if (myEntity != null) {
								findRandomLocationInRoom(tileMap[idx].roomID);
								if (lastFoundTX >= 0) {
									FXEntityList.add(32, myEntity.x, myEntity.y, 0, myEntity);

									myEntity.resetMyXY(lastFoundTX << 4, lastFoundTY << 4);
									AudioGL.playSoundPitched(dataSoundFX.FX_TELEPORT, myEntity.floatX, myEntity.floatY);
									FXEntityList.add(32, myEntity.x, myEntity.y, 0, myEntity);
								}
							}
						}

						// Countdown back to the idle state.
						if (tileMap[idx].specialTileCountdown > 0) {
							tileMap[idx].specialTileCountdown--;
						} else {
							tileMap[idx].renderTile = 147;
						}
						break;

				}

			}

		if (chronoJuice > 0) {
			chronoJuice--;

			// Halfway through the meter (45 of 90) shows tutorial 36. Emptying it plays a voice
			// line and posts notification 1.
			if (chronoJuice == chronoJuiceMax >> 1) {
				Globals.showTutorial(36, myCanvas.myPlayer);
			}
			
			if (chronoJuice == 0) {
				AudioGL.playSound(dataSoundFX.FX_VOICE_CHRONODEPLEATED, -1, -1);
				addNotification(1, 0, 0, null);
			}
		}

		if (globalEventCountDown > 0) {
		} else {
			// Events run only after the start delay. Spores come every 24 to 31 turns and type-17
			// spawns every 7 turns. Humanoids come every 49 turns, but only while fewer than 3 of
			// the mission's humanoid type are within 80 pixels of the player.
			switch (currentEventType) {
				case 0:
					// no events
					break;

				case 1:
					// ooze spores
					if (eventDelay > 0) {
						eventDelay--;
					}
					else {
						eventDelay = 24 + getMyRandom(8);
						spawnOozeSpores();
					}
					break;

				case 2:
					if (eventDelay > 0) {
						eventDelay--;
					} else {
						eventDelay = 6;
						spawnSafelyNearPlayer(17, 0);
					}
					break;
					
				case 3:
					// teleport humans in
					if (eventDelay > 0) {
						eventDelay--;
					} else {
						if (MonsterEntityList.countTypeNearBy(myCanvas.myPlayer.x - 80, myCanvas.myPlayer.y - 80, 160, 160, 7, missionList[currentMissionIDX].humanoidType) < 3) {
							eventDelay = 48;
							spawnSafelyNearPlayer(7, missionList[currentMissionIDX].humanoidType);
						}
					}
					break;
			}
		}
	}

	/**
	 * Puts a 4x4 acid patch of strength 5 to 7 on a random tile within about 12 columns and 10
	 * rows of the player. The tile must be open, not special, and in a seen room.
	 */
	public static final void spawnOozeSpores() {
		int tx, ty, idx, itterateCount;
		boolean done = false;

		itterateCount = 6;

		while (!done && itterateCount > 0) {
			tx = myCanvas.myPlayer.tileX + getMyRandom(24) - 12;
			ty = myCanvas.myPlayer.tileY + getMyRandom(20) - 10;
			idx = tx + ty * 200;
			
			if (idx >= 0 && idx < tileMap.length-2) {
				if (!isSolidTile(tx, ty, false) && isSpecialTile(tx, ty) < 0 && spaceStation[getTile(tx, ty).roomID].roomIsSeen) {
					spawnAcid(tx, ty, 5 + getMyRandom(3));
					done = true;
				} else {
					itterateCount--;
				}
			}
		}
	}

	/**
	 * Spawns an entity near the player in the same kind of window, avoiding solid, special,
	 * unseen, secret and supply-room tiles, and triggers its spawn effect. Returns the list index,
	 * or -1 after 64 rejected tries.
	 */
	public static final int spawnSafelyNearPlayer(int mEntity, int mSubtype) {
		int tx, ty, idx, itterateCount, m = -1, roomId;
		boolean done = false;

		itterateCount = 64;

		while (!done && itterateCount > 0) {
			tx = myCanvas.myPlayer.tileX + getMyRandom(24) - 12;
			ty = myCanvas.myPlayer.tileY + getMyRandom(20) - 10;

			roomId = getTile(tx, ty).roomID;

			idx = tx + ty * 200;
			
			if (idx >= 0 && idx < tileMap.length-2) {
				if (!isSolidTile(tx, ty, false) && isSpecialTile(tx, ty) < 0 && spaceStation[roomId].roomIsSeen && spaceStation[roomId].roomType != 9 && spaceStation[roomId].roomType != 8) {
					m = MonsterEntityList.add(mEntity, tx << 4, ty << 4, mSubtype, null);
					MonsterEntityList.myList[m].makeMeSpawn();
					done = true;
				} else {
					itterateCount--;
				}
			}
		}

		return m;
	}

	/**
	 * Adds a screen-space splatter at a random screen edge. The Rect is reused: right holds the
	 * remaining fade (200 to 298), which is also its alpha, bottom holds a rotation, and myType (1
	 * to 3) divides the drawn size.
	 */
	public static final void addBloodSpat() {
		int i;

		for (i = 0; i < mySpats.length; i++) {
			if (!mySpats[i].inUse) {
				break;
			}
		}

		if (i < mySpats.length) {
			switch (Globals.getRandomForcedUnseeded(4)) {
				case 0:
					mySpats[i].left = Globals.getRandomForcedUnseeded(Render.width);
					mySpats[i].top = Globals.getRandomForcedUnseeded(32);
					break;

				case 1:
					mySpats[i].left = Render.width - Globals.getRandomForcedUnseeded(16);
					mySpats[i].top = Globals.getRandomForcedUnseeded(Render.height);
					break;

				case 2:
					mySpats[i].left = Globals.getRandomForcedUnseeded(Render.width);
					mySpats[i].top = Render.height - Globals.getRandomForcedUnseeded(16);
					break;

				default:
					mySpats[i].left = Globals.getRandomForcedUnseeded(32);
					mySpats[i].top = Globals.getRandomForcedUnseeded(Render.height);
					break;
			}

			mySpats[i].right = 200 + (Globals.getRandomForcedUnseeded(50) << 1);
			mySpats[i].bottom = Globals.getRandomForcedUnseeded(350);
			mySpats[i].inUse = true;
			mySpats[i].myType = 1 + Globals.getRandomForcedUnseeded(3);
		}
	}

	/**
	 * Each frame fades a splatter by one (its alpha follows) and frees it once the fade drops
	 * below 0.
	 */
	public static final void renderBloodSpats() {
		int tx, ty, tx2, ty2;

		for (int i = 0; i < mySpats.length; i++) {
			if (mySpats[i].inUse) {
				tx = mySpats[i].left;
				ty = mySpats[i].top;
				tx2 = mySpats[i].right;
				ty2 = mySpats[i].bottom;

				tx2--;

				if (tx2 >= 0) {
					mySpats[i].right = tx2;

					Render.src.set(352, 480, 352 + 62, 480 + 50);
					Render.dest.set(tx, ty, tx + 62 / mySpats[i].myType, ty + 50 / mySpats[i].myType);
					Render.setAlpha(tx2);
					Render.drawBitmapRotated(myCanvas.sprites[0], Render.src, Render.dest, ty2, 14 + 17, 16 + 9, false);
				} else {
					mySpats[i].unset();
				}
			}
		}
		Render.setAlpha(0xff);
	}

	/**
	 * Scatters special tiles over the current room at chanceSpawning percent per tile, up to
	 * maxSpawn. A tile needs itself and its four neighbours open, must not already be special, and
	 * no teleporter may be near the room centre.
	 */
	public static final void addRandomSpecialTile(int roomIdx, int tileType, int chanceSpawning, int maxSpawn) {
		int tx, ty;

		tx = currentRoomXMid;
		ty = currentRoomYMid;

		for (int x = currentRoomXMid - (roomW >> 1); x < currentRoomXMid + roomW; x++) {
			for (int y = currentRoomYMid - (roomH >> 1); y < currentRoomYMid + roomH; y++) {
				if (maxSpawn > 0 && (!isSolidTile(x, y, false) && !isSolidTile(x - 1, y, false) && !isSolidTile(x + 1, y, false) && !isSolidTile(x, y - 1, false) && !isSolidTile(x, y + 1, false) && tileMap[x + y * 200].renderTile < 144 && MonsterEntityList.countTypeNearBy((tx << 4) - 24, (ty << 4) - 24, 64, 64, 9, -1) <= 0)) {
					if (spaceStation[roomIdx].getMyRandomValue(100) < chanceSpawning) {
						addSpecialTile(x, y, 1, 1, tileType);
						maxSpawn--;
					}
				}
			}
		}
	}

	/**
	 * Paints a special render tile over open tiles and starts its countdown at 10. Tile 0 is
	 * turned into plain floor 96.
	 */
	public static final void addSpecialTile(int tX, int tY, int w, int h, int specialTile) {
		int sTile = specialTile;

		if (sTile == 0) {
			sTile = 96;
		}

		for (int x = tX; x < tX + w; x++) {
			for (int y = tY; y < tY + h; y++) {
				if (!isSolidTile(x, y, false)) {
					tileMap[x + y * 200].renderTile = sTile;
					tileMap[x + y * 200].specialTileCountdown = 10;
				}
			}
		}
	}

	public static final void addBlockade(int tX, int tY, int w, int h, boolean madeFromTiles) {
		// The whole area is refused if any entity is in it. Otherwise open tiles become breakable
		// wall tile 6, or type-22 entities when not made from tiles.
		if (hasEntityAtTile(tX, tY, w, h, -1) == false) {
			for (int x = tX; x < tX + w; x++) {
				for (int y = tY; y < tY + h; y++) {
					if (isSolidTile(x, y, false) == false) {
						if (madeFromTiles) {
							tileMap[x + y * 200].tile = 6;
						} else {
							MonsterEntityList.add(22, x << 4, y << 4, 0, null);
						}
					}
				}
			}
		}
	}

	/**
	 * Finishes a teleport: 1 ends the level (marking the mission complete if its objective is
	 * done) and 2 opens the map. The target is then cleared.
	 */
	public static final void teleportDone() {
		switch (teleportTarget) {
			case 1:
				if (missionList[currentMissionIDX].objectiveDone) {
					missionList[currentMissionIDX].completed = true;
				}

				uimissioncompleted.init();
				break;

			case 2:
				uimap.init(true);
				break;

		}

		teleportTarget = 0;
	}

	/**
	 * Puts an item into a random type-3 crate outside secret rooms that holds none of the key
	 * items. It makes 64 random picks over the entity list and returns false if none fit.
	 */
	public static final boolean hideItemInCrate(int itemType) {
		MonsterEntity tmpObject;
		int ent;

		for (int itterate = 64; itterate > 0; itterate--) {
			ent = getMyRandom(MonsterEntityList.myListMax);
			tmpObject = MonsterEntityList.myList[ent];

			if (!tmpObject.died && tmpObject.myType == 3 && spaceStation[getRoomID(tmpObject.tileX, tmpObject.tileY)].roomType != 9) {
				if (tmpObject.hasInventory(13) <= 0 && tmpObject.hasInventory(14) <= 0 && tmpObject.hasInventory(15) <= 0 && tmpObject.hasInventory(48) <= 0 && tmpObject.hasInventory(49) <= 0 && tmpObject.hasInventory(16) <= 0 && tmpObject.hasInventory(0) <= 0) {
					tmpObject.forceInventory(itemType);
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Same random picks, for a living entity of the given type that has no inventory yet.
	 */
	public static final boolean hideItemInEnemyStash(int mEntityType, int itemType) {
		MonsterEntity tmpObject;
		int ent;

		for (int itterate = 64; itterate > 0; itterate--) {
			ent = getMyRandom(MonsterEntityList.myListMax);
			tmpObject = MonsterEntityList.myList[ent];

			if (!tmpObject.died && tmpObject.myType == mEntityType && tmpObject.inventory == null) {

				tmpObject.forceInventory(itemType);
				return true;
			}
		}

		return false;
	}

	public static final void spawnHealingSpores(int TileX, int TileY, int maxStrength) {
		// Covers the 4x4 square from (TileX-2, TileY-2) to (TileX+1, TileY+1). Strength is (2 +
		// roll) * 5. Example: maxStrength 3 gives 10 to 20, and values above 15 spread in update.
		for (int x = TileX - 2; x < TileX + 2; x++) {
			for (int y = TileY - 2; y < TileY + 2; y++) {
				int idx = x + y * 200;

				if (idx >= 0 && idx < tileMap.length-1) {
					tileMap[idx].healingSporeValue = (2 + Globals.getRandomForcedUnseeded(maxStrength)) * 5;
				}
			}
		}
	}

	public static final void spawnAcid(int TileX, int TileY, int maxAcidStrength) {
		for (int x = TileX - 2; x < TileX + 2; x++) {
			for (int y = TileY - 2; y < TileY + 2; y++) {
				int idx = x + y * 200;

				if (idx >= 0 && idx < tileMap.length-1) {
					tileMap[idx].acidSporeValue = (2 + Globals.getRandomForcedUnseeded(maxAcidStrength)) * 5;
				}
			}
		}
	}

	/**
	 * Remembers power cores held on entry, for restorePlayerStatus.
	 */
	public static final void storePlayerStatus() {
		prePowerCoreCount = myCanvas.myPlayer.hasInventory(26);
	}

	/**
	 * Removes every key item when the level ends, plus only the power cores gained here; then
	 * ensures the player has a crowbar.
	 */
	public static final void restorePlayerStatus() {
		myCanvas.myPlayer.useInventory(0, myCanvas.myPlayer.hasInventory(0), true);
		myCanvas.myPlayer.useInventory(15, myCanvas.myPlayer.hasInventory(15), true);
		myCanvas.myPlayer.useInventory(14, myCanvas.myPlayer.hasInventory(14), true);
		myCanvas.myPlayer.useInventory(13, myCanvas.myPlayer.hasInventory(13), true);
		myCanvas.myPlayer.useInventory(26, myCanvas.myPlayer.hasInventory(26) - prePowerCoreCount, true);

		myCanvas.myPlayer.useInventory(48, myCanvas.myPlayer.hasInventory(48), true);
		myCanvas.myPlayer.useInventory(49, myCanvas.myPlayer.hasInventory(49), true);
		myCanvas.myPlayer.useInventory(16, myCanvas.myPlayer.hasInventory(16), true);

		myCanvas.myPlayer.provideCrowBarIfNeeded();
	}

	/**
	 * Snapshots what must survive regenerating the level: player-placed entities, teleporters at
	 * full energy (1000), optionally every non-state-22 teleporter, per-room seen flags and mining
	 * scrap counts. An entity matching two of the rules is stored twice. The 64 slots start
	 * cleared.
	 */
	public static final void saveWorldModifications() {
		int backupID = 0;
		MonsterEntity tmpObject;

		backupEntityList = new typeWorldBackupItem[64];

		for (int i = 0; i < backupEntityList.length; i++) {
			backupEntityList[i] = new typeWorldBackupItem();
			backupEntityList[i].inUse = false;
		}

		storedStateRoomSeen = new boolean[spaceStation.length];
		for (int i = 0; i < spaceStation.length; i++) {
			storedStateRoomSeen[i] = spaceStation[i].roomIsSeen;
		}
		
		storedRoomMiningTechScrapsCount = new int[spaceStation.length];
		for (int i = 0; i < spaceStation.length; i++) {
			storedRoomMiningTechScrapsCount[i] = spaceStation[i].roomMiningTechScrapsCount;
		}

		for (int i = 0; i < MonsterEntityList.myList.length; i++) {
			if ( MonsterEntityList.myList[i].deleted == false && MonsterEntityList.myList[i].died == false ) {
				
				tmpObject = MonsterEntityList.myList[i];
				
				// backup everything placed by the player
				if (tmpObject.isPlacedByPlayer && !(tmpObject.myType == 8 && tmpObject.subType < 500)) {
					backupEntityList[backupID].set(tmpObject);
					backupID++;
				}

				// backup type 9 entities at full energy
				if (tmpObject.myType == 9 && tmpObject.energy == 1000) {
					backupEntityList[backupID].set(tmpObject);
					backupID++;
				}
				
				if (tmpObject.myType == 8 && tmpObject.isPlacedByPlayer && tmpObject.subType < 500) {
					backupEntityList[backupID].set(tmpObject);
					backupID++;
				}
				
				
				// optionally keep all teleporters that are not in state 22
				if (permaStoreTeleporters && tmpObject.myType == 9 && tmpObject.aiState != 22) {
					backupEntityList[backupID].set(tmpObject);
					backupID++;

				}

			}
			
		}
	}

	/**
	 * Reapplies the snapshot after regeneration. Teleporter entries switch the matching new
	 * teleporter on the same tile from state 22 to 4 instead of spawning a copy; every other entry
	 * is re-added as player-placed. Seen flags are only added, and scrap counts are overwritten.
	 */
	public static final void restoreWorldModifications() {
		MonsterEntity tmpObject;
		
		if (backupEntityList == null) {
			return;
		}

		for (int i = 0; i < backupEntityList.length; i++) {
			if (backupEntityList[i].inUse) {
				if (backupEntityList[i].mType == 9) {
					for (int m = 0; m < MonsterEntityList.myList.length; m++) {
						tmpObject = MonsterEntityList.myList[m];
						if (tmpObject.myType == 9 && tmpObject.aiState == 22) {
							if (tmpObject.tileX == backupEntityList[i].tileX && tmpObject.tileY == backupEntityList[i].tileY) {
								tmpObject.aiState = 4;
							}
						}
					}
					backupEntityList[i].inUse = false;
				}
			}
		}

		for (int i = 0; i < backupEntityList.length; i++) {
			if (backupEntityList[i].inUse) {
				int m = MonsterEntityList.add(backupEntityList[i].mType, backupEntityList[i].x, backupEntityList[i].y, backupEntityList[i].subType, null);
				MonsterEntityList.myList[m].isPlacedByPlayer = true;
			}
		}

		// fix room map
		if (storedStateRoomSeen != null) {
			for (int i = 0; i < spaceStation.length; i++) {
				if (spaceStation[i].roomIsSeen == false)
					spaceStation[i].roomIsSeen = storedStateRoomSeen[i];
			}
		}
		
		// restore the per-room tech scrap counts
		if (storedRoomMiningTechScrapsCount!=null) {
			for (int i = 0; i < spaceStation.length; i++) {
				spaceStation[i].roomMiningTechScrapsCount = storedRoomMiningTechScrapsCount[i];
			}			
		}
	}

	/**
	 * Spawns up to count entities in the 4x4 tiles around a spot (offsets -2 to 1), away from
	 * doors, within 16 attempts.
	 */
	public static final void spawnFromThisSpot(int tileX, int tileY, int mType, int subType, int count) {
		int tx, ty;
		int itterateCount = 16;

		while (count > 0 && itterateCount > 0) {
			tx = tileX + getMyRandom(4) - 2;
			ty = tileY + getMyRandom(4) - 2;

			if (getTile(tx, ty).entity < 0 && isEmptyArea(tx, ty, 1, 1) && MonsterEntityList.countTypeNearBy((tx << 4) - 24, (ty << 4) - 24, 48, 48, 1, -1) <= 0) {
				MonsterEntityList.add(mType, tx << 4, ty << 4, subType, null);
				count--;
			}


			itterateCount--;
		}
	}

	/**
	 * Finds a free floor tile in a seen room: a random start, then a raster scan with wrap-around
	 * over the room rectangle for at most rW*rH tiles. The result goes to lastFoundTX/TY, which
	 * stay -1 on failure or for unseen rooms.
	 */
	public static final void findRandomLocationInRoom(int roomID) {
		boolean foundTile = false;

		lastFoundTX = -1;
		lastFoundTY = -1;

		int rW = spaceStation[roomID].roomW;
		int rH = spaceStation[roomID].roomH;
		int left = spaceStation[roomID].mapOffsetX + 10 - (rW >> 1);
		int top = spaceStation[roomID].mapOffsetY + 8 - (rH >> 1);
		int itterateCount = (rW * rH);

		if (spaceStation[roomID].roomIsSeen) {
			int tx = left + getMyRandom(rW);
			int ty = top + getMyRandom(rH);
			singletile tile = World.getTile(tx, ty);

			//loop thru all possible spots to find 1
			while (itterateCount > 0 && !foundTile) {

				// always assume we find a valid spot; if no solid or entity, then this is a valid place
				foundTile = true;

				// recollect updated data
				tile = World.getTile(tx, ty);

				// check if it is a free floor
				if (tile.roomID != roomID || tile.tile != 0 || tile.entity >= 0 || tile.reservedEntity >= 0) {
					// if not, ensure we assume to have !foundTile
					foundTile = false;

					tx++;
					if (tx >= (left + rW)) {
						tx = left;
						ty++;
						if (ty >= (top + rH)) {
							ty = top;
						}
					}
				}

				itterateCount--;
			}

			//only update the final x, y if we have foundTile, otherwise they stay -1
			if (foundTile) {
				lastFoundTX = tx;
				lastFoundTY = ty;
			}
		}
	}

	/**
	 * Cards are packed, so the first unused slot ends the search.
	 */
	public static final boolean alreadyOwnsDataCard(int dcType, int dcValue, int dcSubType) {
		for (int i = 0; i < collectedDataCards.length; i++) {
			if (!collectedDataCards[i].inUse) {
				// we are done searching
				return false;
			} else if (collectedDataCards[i].dataType == dcType && collectedDataCards[i].dataSubType == dcSubType && collectedDataCards[i].dataValue == dcValue) {
				// we already own it!
				return true;
			}
		}

		return false;
	}

	/**
	 * Adds without checking for duplicates; callers use alreadyOwnsDataCard first. A full set of
	 * 32 drops the card. The count is rebuilt afterwards.
	 */
	public static final void addDataCard(int dcType, int dcValue, int dcSubType) {
		int i = 0;

		while (i < collectedDataCards.length && collectedDataCards[i].inUse) {
			i++;
		}

		if (i < collectedDataCards.length) {
			collectedDataCards[i].inUse = true;
			collectedDataCards[i].dataRead = false;
			collectedDataCards[i].dataType = dcType;
			collectedDataCards[i].dataSubType = dcSubType;
			collectedDataCards[i].dataValue = dcValue;
		} else {
			// grr, data card slots are full
			Globals.debug("World.addDataCard(): no empty slots");
		}

		// recount what we have
		collectedDataCardsCount = 0;
		for (int c = 0; c < collectedDataCards.length; c++) {
			if (collectedDataCards[c].inUse) {
				collectedDataCardsCount++;
			}
		}
	}

	/**
	 * Applies a card's effect. Type 0 unlocks crafting info or lowers item cost, type 1 sets a
	 * system flag with side effects, and type 2 triggers an action. The card then gets vanishDelay
	 * 8, so the recount below leaves it out.
	 */
	public static final void processDataCard(int i) {
		if (collectedDataCards[i].inUse) {
			switch (collectedDataCards[i].dataType) {
				case 0:
					//item data
					switch (collectedDataCards[i].dataSubType) {
						case 0:
							//dataCard[i].dataValue = which -item- is updated
							unlockedCraftingInfoForItem[collectedDataCards[i].dataValue] = unlockedCraftingNeededForItem[collectedDataCards[i].dataValue];
							break;
						case 1:
							//dataCard[i].dataValue = which -item- is updated
							craftingCheaper[collectedDataCards[i].dataValue]++;
							break;
					}
					break;
				case 1:
					//system messages
					stats_systems[collectedDataCards[i].dataSubType] = 1;

					switch (collectedDataCards[i].dataSubType) {
						// System 1 shows the full map, system 2 activates every teleporter (state
						// 4), and system 3 unlocks all keyed doors and key entities.
						case 1:
							has_FullMap = true;
							break;

						case 2:
							for (int m = 0; m < MonsterEntityList.myList.length; m++) {
								if (MonsterEntityList.myList[m].myType == 9) {
									MonsterEntityList.myList[m].aiState = 4;
								}
							}
							break;
						case 3:
							for (int m = 0; m < MonsterEntityList.myList.length; m++) {
								// Key entities (type 5) show their needed key as an FX, switch to
								// 999 and get a trigger around them. Doors holding an item and
								// locked wrench doors (type 41 in state 9) are reset to open
								// settings.
								if (!MonsterEntityList.myList[m].deleted && !MonsterEntityList.myList[m].died && MonsterEntityList.myList[m].myType == 5 && MonsterEntityList.myList[m].needItem >= 0) {
									if (MonsterEntityList.myList[m].needItem < 999) {
										FXEntityList.add(7, MonsterEntityList.myList[m].x, MonsterEntityList.myList[m].y, MonsterEntityList.myList[m].needItem, null);
									}

									if (MonsterEntityList.myList[m].myType != 28) {
										MonsterEntityList.myList[m].needItem = 999;
									} else {
										MonsterEntityList.myList[m].needItem = -1;
									}
									TriggerEntityList.add(1, MonsterEntityList.myList[m].x, MonsterEntityList.myList[m].y, 320, MonsterEntityList.myList[m]);
								}
								if (!MonsterEntityList.myList[m].deleted && !MonsterEntityList.myList[m].died && MonsterEntityList.myList[m].myType == 1 && MonsterEntityList.myList[m].hasItem > 0) {
									MonsterEntityList.myList[m].needItem = 999;
									MonsterEntityList.myList[m].hasItem = 0;
								}
								if (!MonsterEntityList.myList[m].deleted && !MonsterEntityList.myList[m].died && MonsterEntityList.myList[m].myType == 41 && MonsterEntityList.myList[m].aiState == 9) {
									MonsterEntityList.myList[m].aiState = 1;
									MonsterEntityList.myList[m].extraSprites[0].rotate = 0;
									MonsterEntityList.myList[m].extraSprites[1].rotate = 0;
									MonsterEntityList.myList[m].needItem = 999;
									MonsterEntityList.myList[m].hasItem = 0;
								}
							}

							break;
					}
					break;
				case 2:
					//actions
					switch (collectedDataCards[i].dataSubType) {
						// Action 0 completes the mission when its objective is done and requests
						// realm 1 for the next generated level.
						case 0:
							if (missionList[currentMissionIDX].objectiveDone) {
								missionList[currentMissionIDX].completed = true;
							}

							FXEntityList.add(31, 0, 0, 0, myCanvas.myPlayer);
							triggerRealm = 1;

							break;
						// Action 1 sets every type-52 entity to state 4 with its fire delay at 1.
						case 1:
							for (int m = 0; m < MonsterEntityList.myList.length; m++) {
								if (MonsterEntityList.myList[m].myType == 52) {
									MonsterEntityList.myList[m].aiState = 4;
									MonsterEntityList.myList[m].fireDelay = 1;
								}
							}
							break;
					}
					break;
			}

			collectedDataCards[i].dataRead = false;
			collectedDataCards[i].vanishDelay = 8;
		}

		// recount what we have
		collectedDataCardsCount = 0;
		for (int c = 0; c < collectedDataCards.length; c++) {
			if (collectedDataCards[c].inUse && collectedDataCards[c].vanishDelay <= 0) {
				collectedDataCardsCount++;
			}
		}

	}

	/**
	 * Records an item request in the first free slot, dropped when all 10 are taken. z stores the
	 * crate flag.
	 */
	public static final void requestItemAt(int mItem, int worldTileX, int worldTileY, boolean forceInCrate) {
		int i = 0;

		while (i < requestItem.length && requestItem[i].inUse) {
			i++;
		}
		if (i < requestItem.length) {
			requestItem[i].inUse = true;
			requestItem[i].left = worldTileX;
			requestItem[i].top = worldTileY;

			requestItem[i].myType = mItem;
			if (forceInCrate) {
				requestItem[i].z = 1;
			} else {
				requestItem[i].z = 0;
			}
		}
	}

	/**
	 * Tries to place one requested thing in a room, overwriting the current-room globals. Values
	 * 500 and up spawn entity type mType-500 in the interior with a clear 3x3 area. Lower values
	 * go in a new type-3 crate. Spots near doors or teleporters (types 1, 9, 11) are refused. Up
	 * to roomW*roomH attempts are made.
	 */
	public static final boolean tryRoom(int mRoomID, int mType) {
		int m;
		//updates the center of the current room

		int tx, ty;


		currentRoomYMid = spaceStation[mRoomID].mapOffsetY + 8;
		currentRoomXMid = spaceStation[mRoomID].mapOffsetX + 10;

		roomW = spaceStation[mRoomID].roomW;
		roomH = spaceStation[mRoomID].roomH;
		boolean placed = false;
		int itterateCount = roomW * roomH;

		while (!placed && itterateCount > 0) {
			// try to find a random location
			if (mType >= 500) {
				tx = currentRoomXMid - (roomW >> 1) + 1;
				ty = currentRoomYMid - (roomH >> 1) + 1;
				tx += spaceStation[mRoomID].getMyRandomValue(roomW - 3);
				ty += spaceStation[mRoomID].getMyRandomValue(roomH - 3);
			} else {
				tx = currentRoomXMid - (roomW >> 1);
				ty = currentRoomYMid - (roomH >> 1);
				tx += spaceStation[mRoomID].getMyRandomValue(roomW);
				ty += spaceStation[mRoomID].getMyRandomValue(roomH);
			}

			if (getTile(tx, ty).entity < 0 && ((mType >= 500 && isEmptyArea(tx - 1, ty - 1, 3, 3)) || (mType < 500 && isEmptyArea(tx, ty, 1, 1)))) {

				if (MonsterEntityList.countTypeNearBy((tx << 4) - 24, (ty << 4) - 24, 48, 48, 1, -1) <= 0 && MonsterEntityList.countTypeNearBy((tx << 4) - 24, (ty << 4) - 24, 48, 48, 9, -1) <= 0) {
					if (MonsterEntityList.countTypeNearBy((tx << 4) - 24, (ty << 4) - 24, 48, 48, 11, -1) <= 0) {
						// types of 500 and up are monsters, lower ones are items placed in a crate
						if (mType >= 500) {
							MonsterEntityList.add(mType - 500, tx << 4, ty << 4, 0, null);
						} else {
							m = MonsterEntityList.add(3, tx << 4, ty << 4, spaceStation[mRoomID].getMyRandomValue(4), null);
							MonsterEntityList.myList[m].forceInventory(mType);
						}
						placed = true;
					}
				}

			}

			itterateCount--;
		}

		if (!placed) {
			return false;
		}

		Globals.debug("." + "." + "item #" + mType + " placed in roomID: " + mRoomID);
		return true;

	}

	/**
	 * Depth-first walk adding every reachable unlocked room to connectedRooms. Empty cells, secret
	 * rooms and start rooms are not entered, locked rooms stop the walk, and rooms already listed
	 * are skipped.
	 */
	public static final void checkRoomConnected(int roomIdx) {
		int r;

		// check if this is a room we should check
		if (spaceStation[roomIdx].roomType == 0 || spaceStation[roomIdx].roomType == 9 || spaceStation[roomIdx].roomType == 2) {
			return;
		}

		// check if this room has already been added to the list
		for (r = 0; r < maxConnectedRooms; r++) {
			if (connectedRooms[r] == roomIdx) {
				return;
			}
		}

		if (!spaceStation[roomIdx].roomLocked) {
			// add room as connected
			connectedRooms[maxConnectedRooms] = roomIdx;
			maxConnectedRooms++;

			// try all other directions
			if (spaceStation[roomIdx].hasRoomInDirection[0] && !spaceStation[roomIdx - 10].roomLocked) {
				checkRoomConnected(roomIdx - 10);
			}
			if (spaceStation[roomIdx].hasRoomInDirection[2] && !spaceStation[roomIdx + 10].roomLocked) {
				checkRoomConnected(roomIdx + 10);
			}

			if (spaceStation[roomIdx].hasRoomInDirection[1] && !spaceStation[roomIdx + 1].roomLocked) {
				checkRoomConnected(roomIdx + 1);
			}
			if (spaceStation[roomIdx].hasRoomInDirection[3] && !spaceStation[roomIdx - 1].roomLocked) {
				checkRoomConnected(roomIdx - 1);
			}
		}
	}

	/**
	 * Shards 53 to 56 unlock row 1 of the character shards and 57 to 60 row 3. Settings are saved
	 * on every call.
	 */
	public static final void addUnlockShard(int shardType) {
		//check if shard type is a survivor's shard
		if ((shardType >= 53) && (shardType <= 56)) {
			myCanvas.activePlayer.characterUnlockShards[1][shardType - 53] = true;
		} else if ((shardType >= 57) && (shardType <= 60)) {
			myCanvas.activePlayer.characterUnlockShards[3][shardType - 57] = true;
		}

		myCanvas.activePlayer.saveSettings();
	}

	/**
	 * Reports true once any shard spawned this level, so at most one shard is handed out per
	 * level. Otherwise it reports whether the player already owns this shard. Unknown shard types
	 * count as given.
	 */
	public static final boolean hasGivenShard(int shardType) {
		if (has_SpawnedCryoShard) {
			return true;
		}

		if ((shardType >= 53) && (shardType <= 56)) {
			return myCanvas.activePlayer.characterUnlockShards[1][shardType - 53];
		} else if ((shardType >= 57) && (shardType <= 60)) {
			return myCanvas.activePlayer.characterUnlockShards[3][shardType - 57];
		}

		return true;
	}

	/**
	 * Adding a mission that is already listed re-blinks it and marks it incomplete. Otherwise the
	 * first free slot takes it. Both paths restart the global fade at 1024.
	 */
	public static final void addMission(int mIdx) {
		int i = 0;
		while (i < activeMissions.length && activeMissions[i].inUse) {
			if (activeMissions[i].missionType == mIdx) {
				// trigger the blink!
				activeMissions[i].missionComplete = false;
				activeMissions[i].blinkCountDown = 64;
				activeMissions[i].triggerSound = true;
				activeGlobalMissionAlpha = 1024;

				return;
			}
			i++;
		}


		if (i < activeMissions.length) {
			activeMissions[i].inUse = true;
			activeMissions[i].missionType = mIdx;
			activeMissions[i].missionComplete = false;
			activeMissions[i].blinkCountDown = 64;
			activeMissions[i].triggerSound = true;
			activeGlobalMissionAlpha = 1024;
		}
	}

	/**
	 * Marks a mission done and chains the next objective: 0 leads to 3, and 3 leads to 4.
	 */
	public static final void completeMission(int mIdx) {
		for (int i = 0; i < activeMissions.length; i++) {
			if (activeMissions[i].inUse && activeMissions[i].missionType == mIdx) {
				activeMissions[i].missionComplete = true;
				activeMissions[i].blinkCountDown = 64;
				activeMissions[i].triggerSound = true;
				activeGlobalMissionAlpha = 1024;

				switch (activeMissions[i].missionType) {
					case 0:
						addMission(3);
						break;
					case 3:
						addMission(4);
						break;
				}
			}
		}
	}

	/**
	 * Draws the objectives list: a header once, then each mission with an icon, dimmed plus
	 * checkmark and strike-through when done. While blinkCountDown runs, entries show 4 frames and
	 * hide 4. The global alpha drops 4 per frame from 1024, so the list lasts 256 frames. At 0
	 * completed missions are removed and the rest shift up.
	 */
	public static final void renderObjectives(int tx, int ty) {
		int j;
		boolean foundfirst = false;

		if (activeGlobalMissionAlpha > 255) {
			Render.setAlpha(255);
		} else {
			Render.setAlpha(activeGlobalMissionAlpha >> 1);
		}
		GUI.setCentered(false);


		for (int i = 0; i < activeMissions.length; i++) {
			if (activeMissions[i].inUse) {
				Render.setAlpha(255);
				if (!foundfirst) {
					GUI.renderText(Globals.interfaceWords[54], 0, tx, ty, Render.width, 1);

					ty += GUI.getLastTextHeight() + 8;

					tx += 16;
					foundfirst = true;
				}

				// update missionEntry
				if (activeMissions[i].blinkCountDown > 0) {
					activeMissions[i].blinkCountDown--;
				}
				// Visible when the blink is over, or during the first half of every 8-frame cycle.
				if (activeMissions[i].blinkCountDown == 0 || activeMissions[i].blinkCountDown % 8 < 4) {
					Render.dest.set(tx, ty, tx + 7, ty + 9);
					Render.src.set(64, 374, 71, 383);
					Render.drawBitmap(myCanvas.sprites[0], false);

					if (activeMissions[i].missionComplete) {
						Render.setAlpha(128);
					}
					GUI.renderText(dataMission.missionTitles[activeMissions[i].missionType], 0, tx + 12, ty, Render.width, 0);


					if (activeMissions[i].missionComplete) {
						Render.setAlpha(128);

						//checkmark
						tx = tx + (dataMission.missionTitles[activeMissions[i].missionType].length() * 7);
						Render.dest.set(tx, ty, tx + 10, ty + 10);
						Render.src.set(71, 374, 81, 384);
						Render.drawBitmap(myCanvas.sprites[0], false);

						tx = tx - (dataMission.missionTitles[activeMissions[i].missionType].length() * 7);
					}

					//strike through
					if (activeMissions[i].missionComplete) {
						Render.dest.set(tx + 12, ty + 2, tx + (dataMission.missionTitles[activeMissions[i].missionType].length() * 6), ty + 3);
						Render.src.set(96, 896, 192, 897);
						Render.drawBitmap(myCanvas.sprites[0], false);
					}
				} else {
					// empty text keeps the line height while the entry blinks off
					GUI.renderText("", 0, tx + 12, ty, Render.width, 0);
				}

				if (activeMissions[i].triggerSound) {
					activeMissions[i].triggerSound = false;
					AudioGL.playSound(dataSoundFX.FX_UIMISSION, -1, -1);
				}
				Render.setAlpha(activeGlobalMissionAlpha);
				ty += GUI.getLastTextHeight() + 4;
			}
		}
		if (activeGlobalMissionAlpha > 0) {
			// The sparkle fires once, on the third frame after a mission change, when the alpha
			// has fallen from 1024 to 1016.
			if (activeGlobalMissionAlpha == 1016) {
				if (foundfirst) {
					// add some sparkle
					uicore.addLightParticle(tx, ty - 2, 4, new int[]{1, 0, 128, 0, -1, 8, -1, 0, 32});
					uicore.addLightParticle(tx + 200, ty + 4, 4, new int[]{-1, 0, 32, 0, 1, 8, 1, 0, 64});
				}
			}
			activeGlobalMissionAlpha -= 4;
			if (activeGlobalMissionAlpha <= 0) {
				activeGlobalMissionAlpha = 0;
				// remove missions that are complete
				for (int i = 0; i < activeMissions.length; i++) {
					if (activeMissions[i].missionComplete) {
						activeMissions[i].inUse = false;
						j = i + 1;
						while (j < activeMissions.length) {
							activeMissions[j - 1].clone(activeMissions[j]);
							j++;
						}
						activeMissions[activeMissions.length - 1].inUse = false;
						activeMissions[activeMissions.length - 1].missionComplete = false;
					}
				}
			}
		}
	}

	/**
	 * Stores a gift in the first free slot. Items of 500 or more and items of type 13 are stored
	 * directly; other items only when the player's pushAdvantage accepts them.
	 */
	public static final void pushGift(int item) {
		boolean isNewRunReward = false;
		if (item < 500) {
			if (dataItem.itemProperties[item][7] != 13) {
				isNewRunReward = true;
			}
		}
		if (!isNewRunReward || myCanvas.activePlayer.pushAdvantage(item )) {
			int i = 0;

			while (i < specialGifts.length && specialGifts[i] >= 0) {
				i++;
			}

			if (i < specialGifts.length) {

				specialGifts[i] = item;
			}
		}
	}

	/**
	 * Adds one second, carrying at 60 into minutes and hours.
	 */
	public static final void increaseTimePLayed() {
		playtimeSeconds++;
		if (playtimeSeconds > 59) {
			playtimeSeconds -= 60;
			playtimeMinutes++;
			if (playtimeMinutes > 59) {
				playtimeMinutes -= 60;
				playtimeHours++;
			}
		}
	}

	/**
	 * Adds a ray-cast blocker; past 16 per frame they are dropped.
	 */
	public static final void addRayCastCollisionBox(int x, int y, int w, int h) {
		if (rayCastCollisionIdx < rayCastCollsionBoxes.length) {
			rayCastCollsionBoxes[rayCastCollisionIdx].set(x, y, x + w, y + h);
			rayCastCollisionIdx++;
		}
	}

	/**
	 * Overlap test against this frame's ray-cast boxes, with a strict left edge.
	 */
	public static final boolean isRayCastCollision(int x, int y, int w, int h) {
		Rect target;

		for (int i = 0; i < rayCastCollisionIdx; i++) {
			target = rayCastCollsionBoxes[i];
			if (x < target.right && x + w >= target.left && y <= target.bottom && (y + h >= target.top)) {
				// collision
				return true;
			}
		}

		return false;
	}

	/**
	 * Covers the box with shadow strips every 2 pixels. Each strip is twice myHeight long, hangs
	 * from its base, and points away from the shadow source: the angle comes from atan2 plus 90
	 * degrees, normalised to 0 to 359.
	 */
	public static final void addShadowBox(int x, int y, int w, int h, int myHeight) {
		// adds shadow sprites over the box, each rotated away from the shadow cast source

		int sx, tx, sy, ty;
		myHeight = myHeight << 1;
		float deltaX;
		float deltaY;
		float ang;
		shadow.stretchH = myHeight;
		shadow.pivotY = myHeight;
		shadow.stretchW = 4;

		for (sx = 0; sx < w; sx += 2) {
			tx = x + sx;
			deltaX = tx - shadowCastSourceX;
			shadow.x = tx;
			for (sy = 0; sy < h; sy += 2) {
				ty = y + sy;
				deltaY = ty - shadowCastSourceY;
				ang = (float) (Math.atan2(deltaY, deltaX) * 180.0f / Math.PI) + 90.0f;
				if (ang < 0) {
					ang += 360;
				}
				if (ang > 359) {
					ang -= 360;
				}
				shadow.y = ty - myHeight;
				shadow.rotate = (int) ang;
				// Submits the shared shadow template with this strip's position and rotation.
				SpriteList.addSprite(shadow);

			}

		}
	}
}
