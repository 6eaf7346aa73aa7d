/*
 * Stores the player's profile and individual saved games in libGDX Preferences key-value stores.
 * The instance methods work on the profile. loadSettings reads settings, unlock shards, mission
 * logs, statistics and achievements from the "spacegrunts3" store, and saveSettings writes the
 * same keys back and flushes. loadSettings has to run before saveSettings and the other instance
 * helpers, because it allocates most of the arrays they index. The static methods save, preview,
 * load and delete numbered game slots, copying state between a per-slot store and the static World
 * fields and myCanvas.myPlayer. On desktop, when myCanvas.myPreferences exists, each store comes
 * from that object as a named file; otherwise Gdx.app.getPreferences supplies it.
 */
package com.galsaria.spacegrunts3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.galsaria.spacegrunts3.ai.MonsterEntity;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.data.achievements;
import com.galsaria.spacegrunts3.data.dataMissionLog;
import com.galsaria.spacegrunts3.data.gamedata;
import com.galsaria.spacegrunts3.data.typeInventory;
import com.galsaria.utils.GUI;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PlayerProfile {
	
	/**
	 * Holds the "version" value read by loadSettings, which is 0 when the key is absent. A value
	 * of 1 makes loadSettings discard the stored achievements.
	 */
	public int prefFileVersion;
	/**
	 * Holds -1 when no windowed resolution has been stored.
	 */
	public int storedWindowedModeID;
	public int languageIDX;
	public boolean languagePrefSet;
	public boolean useFullscreen;
	public boolean useMusic,useAmbient,useSFX;
	/**
	 * Volume levels are plain ints. loadSettings replaces these constructor defaults with its own
	 * fallbacks of 3, 7 and 10 when no key exists.
	 */
	public int musicVolume;
	public int soundVolume;
	public int VoiceVolume;
	/**
	 * A negative or missing stored value is replaced by a platform default in loadSettings.
	 */
	public int brightness;
	
	public int screenShakeForce;
	public int bloodAmount;
	public boolean setInstantTurn;
	
	/**
	 * Screen coordinates for six control positions, with -999 as the unset value. resetControls
	 * fills entries 0 to 3 from the display height.
	 */
	public int[] stickX = new int[6];
	public int[] stickY = new int[6];
	public int touchSense=1;
	/**
	 * One stored integer per key binding. loadSettings uses -1 for any missing entry.
	 */
	public int[] keyboardSettings = new int[16];
	
	
	public boolean fixedStick;
	
	public int gamepadDeadzone;
	public boolean useGamepadRumble;
	
	public int lastUsedCharacterID;
	
	/**
	 * Both arrays hold 12 entries allocated by the constructor. -999 means unset, and controller2
	 * falls back to controller1's value on load.
	 */
	public int controller1[];
	public int controller2[];
	public boolean useMouseForMovement;
	
	/**
	 * Four characters by four shards each. A character counts as unlocked only when all four of
	 * its shards are true, and checkCharacterUnlock derives characterUnlocked from this array.
	 */
	public boolean characterUnlockShards[][];
	public boolean characterUnlocked[];
	
	/**
	 * Written as "version" to both the settings store and each game slot. readGame and loadGame
	 * reject a slot whose version is below 1.
	 */
	public static final int saveGameVersion = 2;
	
	public boolean tutorialShown[];
	
	/**
	 * Allocated in loadSettings as 4 avatars by 25 entries. Index 0 holds the most recently added
	 * run, because storeCurrentGameInCompletedMissions shifts older entries toward the end.
	 */
	public dataMissionLog myMissions[][]; // each avatar stores its own logs

	public int statGameplaySessions;
	public int statSurvivedGames;
	public int statsBestLevel;
	public int statsTotalKills;
	public int statsTotalTurns;
	/**
	 * The statistic and unlock-count arrays stay null until loadSettings allocates them at their
	 * fixed sizes.
	 */
	public int statsGamesPerClass[];
	public int statsMostKilledBy[];
	public int critterUnlockCount[];
	public int humanoidUnlockCount[];
	public int monsterUnlockCount[];
	public int itemUnlockCount[];
	
	/**
	 * 24 advantage slots. loadSettings fills missing slots with -1. pushAdvantage and popAdvantage
	 * keep the occupied values (0 or more) packed at the front, followed by -1 entries.
	 */
	public int[] newGameAdvantage;

	/**
	 * Sets a few defaults and allocates the controller and advantage arrays. Every other array
	 * field stays null until loadSettings runs.
	 */
	public PlayerProfile() {
		stickX[0] = -999;
		stickY[0] = -999;
		
		controller1 = new int[12];
		controller2 = new int[12];
		
		newGameAdvantage = new int[24];; // AVATAR_LAST
		
		musicVolume = 4;
		soundVolume = 7;
		VoiceVolume = 10;
		brightness = 2;
		

		
	}
	
	/**
	 * Reads every profile value from the settings store. Each getter supplies its own default when
	 * a key is missing, so a first run with an empty store yields a complete default profile. All
	 * arrays are reallocated here on every call, replacing earlier contents.
	 */
	public final void loadSettings() {
		Preferences myPreferences;
		int CRC = 0;
		
		Globals.debug("loadsettings()");

		// The third argument here is false, while saveSettings passes true. If the desktop object
		// returns no store, the Gdx store with the same name is used instead.
		if (Globals.isDesktop && myCanvas.myPreferences != null) {
			myPreferences = myCanvas.myPreferences.getPreferences("spacegrunts3", "config.prefs", false);
			if (myPreferences == null) {
				myPreferences = Gdx.app.getPreferences("spacegrunts3");
			}
		} else {
			myPreferences = Gdx.app.getPreferences("spacegrunts3");
		}
		
		prefFileVersion = myPreferences.getInteger("version",0);
		// Only logs the first-run case. The defaults themselves come from the getters that follow.
		if (!myPreferences.contains("usemusic")) {
			Globals.debug(".....creating default settings");
		}
		useMusic = myPreferences.getBoolean("usemusic",true);
		useSFX = myPreferences.getBoolean("usesfx",true);
		useAmbient = myPreferences.getBoolean("useAmbient",false);
		
		useFullscreen = myPreferences.getBoolean("useFullscreen",true);
		
		storedWindowedModeID = myPreferences.getInteger("prefWindowedResolution",-1);
		
		// Uses -1 as the "not stored" marker. For example, a missing key gives -1, which becomes 3
		// when Globals.isSwitch is set and 0 otherwise.
		brightness = myPreferences.getInteger("brightness",-1);
		if (brightness < 0) {
			if (Globals.isSwitch) {
				brightness = 3;
			} else {
				brightness = 0;
			}
		}
		
		musicVolume = myPreferences.getInteger("musicvolume",3);
		soundVolume = myPreferences.getInteger("soundvolume",7);
		VoiceVolume = myPreferences.getInteger("voicevolume",10);
		
		languageIDX = myPreferences.getInteger("languageIDX",0);
		languagePrefSet = myPreferences.getBoolean("languagePrefSet",false);


		
		// Counts down from 11 to 0. When a controller1 entry exists, the matching controller2
		// entry defaults to it. For example, a stored controller13 of 5 with no controller23 gives
		// controller2[3] = 5.
		int t = controller1.length;
		while (--t>=0) {
			controller1[t] = myPreferences.getInteger("controller1"+t,-999);
			if (controller1[t] != -999) {
				controller2[t] = myPreferences.getInteger("controller2"+t,controller1[t]);
			} else {
				controller2[t] = myPreferences.getInteger("controller2"+t,-999);
			}
		}

		
		gamepadDeadzone = myPreferences.getInteger("deadzone",10);
		useGamepadRumble = myPreferences.getBoolean("useGamepadRumble",true);
		useMouseForMovement = myPreferences.getBoolean("useMouseForMovement",false);
		
		// All six stick positions default to -999 when they are not stored.
		t = stickX.length;
		while (--t>=0) {
			this.stickX[t] = myPreferences.getInteger("stickx"+t,-999);
			this.stickY[t] = myPreferences.getInteger("sticky"+t,-999);
		}
		touchSense = myPreferences.getInteger("touchSense",1);
		fixedStick = myPreferences.getBoolean("fixedStick",true);
		
		t = keyboardSettings.length;
		while (--t>=0) {
			this.keyboardSettings[t] = myPreferences.getInteger("kbSettings"+t,-1);
			CRC += this.keyboardSettings[t];
		}

		lastUsedCharacterID = myPreferences.getInteger("lastUsedCharacterID",0);
		
		this.screenShakeForce = myPreferences.getInteger("screenShakeForce",3);
		this.bloodAmount = myPreferences.getInteger("bloodspatter",3);
		this.setInstantTurn = myPreferences.getBoolean("setInstantTurn",false);
		
		// A fresh 39-entry array. getBoolean without a default returns false for missing keys, so
		// unseen tutorials read as not shown.
		tutorialShown = new boolean[39];
		for (int i=0;i<tutorialShown.length;i++) {
			tutorialShown[i] = myPreferences.getBoolean("tutorialSeen"+i);
		}
	
		// Characters 0 and 2 have every shard forced to true whatever was stored, so
		// checkCharacterUnlock always marks them unlocked. Characters 1 and 3 depend on their
		// stored shards.
		characterUnlockShards = new boolean[4][4];
		characterUnlocked = new boolean[4];
		
		for (int idx=0;idx<characterUnlocked.length;idx++) {
			for (int j=0;j<4;j++) {
				characterUnlockShards[idx][j] = myPreferences.getBoolean("cunlocks_"+idx+"_"+j,false );
				if (idx == 0 || idx == 2) {
					characterUnlockShards[idx][j] = true;
				}
			}
		}
		

		
		// Every slot gets a new dataMissionLog even when nothing is stored. Missing seeds read as
		// -1, and the other fields read as 0.
		myMissions = new dataMissionLog[4][25];
		for (int avid=0;avid<4;avid++) { // AVATAR_LAST
			for (int j=0;j<myMissions[avid].length;j++) {
				myMissions[avid][j] = new dataMissionLog();
				myMissions[avid][j].seedA = myPreferences.getInteger("av"+avid+"_mlog_"+j+"_sa",-1);
				myMissions[avid][j].seedB = myPreferences.getInteger("av"+avid+"_mlog_"+j+"_sb",-1);
				myMissions[avid][j].seedC = myPreferences.getInteger("av"+avid+"_mlog_"+j+"_sc",-1);
				myMissions[avid][j].avatarUsed = myPreferences.getInteger("av"+avid+"_mlog_"+j+"_av",0);
				myMissions[avid][j].turnsSurvived = myPreferences.getInteger("av"+avid+"_mlog_"+j+"_tu",0);
				myMissions[avid][j].killsMade = myPreferences.getInteger("av"+avid+"_mlog_"+j+"_ki",0);
				myMissions[avid][j].missionReached = myPreferences.getInteger("av"+avid+"_mlog_"+j+"_mi",0);
				myMissions[avid][j].deathCount = myPreferences.getInteger("av"+avid+"_mlog_"+j+"_dc",0);
				myMissions[avid][j].difficulty = myPreferences.getInteger("av"+avid+"_mlog_"+j+"_dfc",0);
			}
		}
		
		statGameplaySessions = myPreferences.getInteger("statGameplaySessions",0);
		statSurvivedGames = myPreferences.getInteger("statSurvivedGames",0);
		statsBestLevel = myPreferences.getInteger("statsBestLevelb",0);
		
		statsTotalKills = myPreferences.getInteger("statsTotalKills",0);;
		statsTotalTurns = myPreferences.getInteger("statsTotalTurns",0);;
		
		statsGamesPerClass = new int[4]; 	// AVATAR_LAST
		for (int idx=0;idx<statsGamesPerClass.length;idx++) {
			statsGamesPerClass[idx] = myPreferences.getInteger("statsGamesPerClass_"+idx,0);;
		}

		// The fixed array sizes below must match the key counts that saveSettings writes, because
		// both loops run over these arrays' lengths.
		statsMostKilledBy = new int[37];
		for (int idx=0;idx<statsMostKilledBy.length;idx++) {
			statsMostKilledBy[idx] = myPreferences.getInteger("statsMostKilledBy"+idx,0);;
		}

		critterUnlockCount = new int[16];
		for (int idx=0;idx<critterUnlockCount.length;idx++) {
			critterUnlockCount[idx] = myPreferences.getInteger("critdexcount"+idx,0);;
		}

		humanoidUnlockCount = new int[5]; //AII.HUMID_LAST
		for (int idx=0;idx<humanoidUnlockCount.length;idx++) {
			humanoidUnlockCount[idx] = myPreferences.getInteger("humdexcount"+idx,0);;
		}

		// Sized by MonsterEntity.cardTypeRegister, so each count lines up with a register
		// position. unlockMonsterType relies on that when it indexes by the position found.
		monsterUnlockCount = new int[MonsterEntity.cardTypeRegister.length];
		for (int idx=0;idx<monsterUnlockCount.length;idx++) {
			monsterUnlockCount[idx] = myPreferences.getInteger("mondexcount"+idx,0);;
		}
		
		itemUnlockCount = new int[81]; // ITM_LAST 
		for (int idx=0;idx<itemUnlockCount.length;idx++) {
			itemUnlockCount[idx] = myPreferences.getInteger("itmdexcount"+idx,0);
			// For items 53 to 60, any positive stored count is raised to 100, the same ceiling
			// unlockItemType applies to them. A stored 2 becomes 100, while 0 stays 0.
			if (idx>= 53 && idx<=60) {
				if (itemUnlockCount[idx]>0) {
					itemUnlockCount[idx] = 100;
				}
			}
		}
		
		// achievements stored by a version 1 preference file are reset
		
		achievements.achievementUnlocked = new boolean[15]; 
		achievements.achievementDone = new int[15]; 
		
		// The achievement arrays are static fields of the achievements class, so loading replaces
		// them for the whole program and not just for this profile.
		for (int idx=0;idx<achievements.achievementUnlocked.length;idx++) {
			if (prefFileVersion == 1) {
				achievements.achievementUnlocked[idx] = false;
				achievements.achievementDone[idx] = 0;
			} else {
			
				achievements.achievementUnlocked[idx] = myPreferences.getBoolean("achievement"+idx, false);
				achievements.achievementDone[idx] = myPreferences.getInteger("achievementVal"+idx, 0);
				
			}
		}

		// Has to run after the shards are read, because it rebuilds characterUnlocked from them.
		checkCharacterUnlock();
		
		for (int idx=0;idx<newGameAdvantage.length;idx++) {
			newGameAdvantage[idx] = myPreferences.getInteger("ngad"+idx,-1);;
		}
		
	}
	
	/**
	 * Writes every key that loadSettings reads, plus the current saveGameVersion, then flushes. It
	 * indexes characterUnlocked, tutorialShown, myMissions and the statistic arrays, so
	 * loadSettings must have run first.
	 */
	public final void saveSettings() {
		Preferences myPreferences;
		int CRC = 0;
		
		Globals.debug("savesettings()");

		// Passes true as the third argument here, while loadSettings passes false.
		if (Globals.isDesktop && myCanvas.myPreferences != null) {
			myPreferences = myCanvas.myPreferences.getPreferences("spacegrunts3", "config.prefs", true);
		} else {
			myPreferences = Gdx.app.getPreferences("spacegrunts3");
		}
		
		// store the file format version
		myPreferences.putInteger("version", saveGameVersion);
		
		myPreferences.putBoolean("usemusic", useMusic);
		myPreferences.putBoolean("usesfx", useSFX);
		myPreferences.putBoolean("useAmbient", useAmbient);
		
		myPreferences.putBoolean("useFullscreen", useFullscreen);
		myPreferences.putInteger("prefWindowedResolution", storedWindowedModeID);

		myPreferences.putInteger("brightness", brightness);
		
		myPreferences.putInteger("musicvolume", musicVolume);
		myPreferences.putInteger("soundvolume", soundVolume);
		myPreferences.putInteger("voicevolume", VoiceVolume);
		
		myPreferences.putInteger("languageIDX", languageIDX);
		myPreferences.putBoolean("languagePrefSet", languagePrefSet);
		
		myPreferences.putInteger("screenShakeForce", screenShakeForce);
		myPreferences.putInteger("bloodspatter", bloodAmount);
		myPreferences.putBoolean("setInstantTurn", setInstantTurn);
		
		// Writes all six stick entries, including unset ones at -999, so reloading reproduces the
		// unset markers.
		int t = stickX.length;
		while (--t>=0) {
			myPreferences.putInteger("stickx"+t,this.stickX[t]);
			myPreferences.putInteger("sticky"+t,this.stickY[t]);
		}
		myPreferences.putInteger("touchSense",touchSense);
		myPreferences.putBoolean("fixedStick", fixedStick);
		
		t = keyboardSettings.length;
		while (--t>=0) {
			myPreferences.putInteger("kbSettings"+t,this.keyboardSettings[t]);
			CRC += keyboardSettings[t];
		}

		// Only the shards are stored. characterUnlocked is rebuilt from them by
		// checkCharacterUnlock on the next load.
		for (int idx=0;idx<characterUnlocked.length;idx++) {
			for (int j=0;j<4;j++) {
				myPreferences.putBoolean("cunlocks_"+idx+"_"+j,characterUnlockShards[idx][j] );
			}
		}

		t = controller1.length;
		while (--t>=0) {
			myPreferences.putInteger("controller1"+t,controller1[t]);
			myPreferences.putInteger("controller2"+t,controller2[t]);
		}
		
		myPreferences.putInteger("deadzone", gamepadDeadzone);
		myPreferences.putBoolean("useGamepadRumble",useGamepadRumble);
		
		myPreferences.putBoolean("useMouseForMovement",useMouseForMovement);
		
		for (int i=0;i<tutorialShown.length;i++) {
			myPreferences.putBoolean("tutorialSeen"+i,tutorialShown[i]);
		}

		// Null entries are skipped, which leaves any previously stored keys for that slot
		// unchanged.
		for (int avid=0;avid<4;avid++) { // AVATAR_LAST
			for (int j=0;j<myMissions[avid].length;j++) {
				if (myMissions[avid][j] != null) {
					myPreferences.putInteger("av"+avid+"_mlog_"+j+"_sa", myMissions[avid][j].seedA);
					myPreferences.putInteger("av"+avid+"_mlog_"+j+"_sb", myMissions[avid][j].seedB);
					myPreferences.putInteger("av"+avid+"_mlog_"+j+"_sc", myMissions[avid][j].seedC);
					myPreferences.putInteger("av"+avid+"_mlog_"+j+"_av", myMissions[avid][j].avatarUsed);
					myPreferences.putInteger("av"+avid+"_mlog_"+j+"_tu", myMissions[avid][j].turnsSurvived);
					myPreferences.putInteger("av"+avid+"_mlog_"+j+"_ki", myMissions[avid][j].killsMade);
					myPreferences.putInteger("av"+avid+"_mlog_"+j+"_mi", myMissions[avid][j].missionReached);
					myPreferences.putInteger("av"+avid+"_mlog_"+j+"_dc", myMissions[avid][j].deathCount);
					myPreferences.putInteger("av"+avid+"_mlog_"+j+"_dfc", myMissions[avid][j].difficulty);
				}
			}
		}
		
		myPreferences.putInteger("statGameplaySessions",statGameplaySessions);
		myPreferences.putInteger("statSurvivedGames",statSurvivedGames);
		myPreferences.putInteger("statsBestLevelb",statsBestLevel);
		
		myPreferences.putInteger("statsTotalKills",statsTotalKills);
		myPreferences.putInteger("statsTotalTurns",statsTotalTurns);
		
		for (int idx=0;idx<statsGamesPerClass.length;idx++) {
			myPreferences.putInteger("statsGamesPerClass_"+idx,statsGamesPerClass[idx]);
		}

		for (int idx=0;idx<statsMostKilledBy.length;idx++) {
			myPreferences.putInteger("statsMostKilledBy"+idx,statsMostKilledBy[idx]);
		}

		for (int idx=0;idx<critterUnlockCount.length;idx++) {
			myPreferences.putInteger("critdexcount"+idx,critterUnlockCount[idx]);
		}

		for (int idx=0;idx<humanoidUnlockCount.length;idx++) {
			myPreferences.putInteger("humdexcount"+idx,humanoidUnlockCount[idx]);
		}

		for (int idx=0;idx<monsterUnlockCount.length;idx++) {
			myPreferences.putInteger("mondexcount"+idx,monsterUnlockCount[idx]);
		}

		for (int idx=0;idx<itemUnlockCount.length;idx++) {
			myPreferences.putInteger("itmdexcount"+idx,itemUnlockCount[idx]);
		}
		
		// Written from the static arrays with no version check. After a version 1 file is loaded,
		// its reset achievements are saved together with version 2, so the reset happens only
		// once.
		for (int idx=0;idx<achievements.achievementUnlocked.length;idx++) {
			myPreferences.putBoolean("achievement"+idx,achievements.achievementUnlocked[idx]);
			myPreferences.putInteger("achievementVal"+idx,achievements.achievementDone[idx]);
		}
		
		for (int idx=0;idx<newGameAdvantage.length;idx++) {
			myPreferences.putInteger("ngad"+idx,newGameAdvantage[idx]);
		}
		
		// Preferences puts are held in memory until flush, so without this call none of the values
		// above reach storage.
		myPreferences.flush();
	
		Globals.debug(".....PlayerProfile:saved()");
	}
	
	/**
	 * Places control entries 0 to 3 in a cross around a point 48 pixels in from the left and
	 * bottom edges, using displayH only. For example, with displayH 720, tx becomes 24 and ty
	 * becomes 648. That gives entry 0 at (12,660), entry 1 at (60,660), entry 2 at (36,636) and
	 * entry 3 at (36,684). Entries 4 and 5 are left untouched.
	 */
	public final void resetControls(int displayW, int displayH ) {
		int tx = 48;
		int ty = displayH - 48;
		int midSize = 24;
		
		tx -= midSize;
		ty -= midSize;
		
		stickX[0] = tx-12;
		stickY[0] = ty+12;

		stickX[1] = tx+24+12;
		stickY[1] = ty+12;

		stickX[2] = tx+12;
		stickY[2] = ty-12;

		stickX[3] = tx+12;
		stickY[3] = ty+12+24;

		
	}
	
	/**
	 * Copies the running game, meaning the World statics and myCanvas.myPlayer, into the store for
	 * gameSlot, then flushes. It adds the "spacegrunts3save" marker that readGame and loadGame
	 * require. The keys written here must stay in step with the keys loadGame reads.
	 */
	static final public void saveGame( int gameSlot) {
		Preferences myPreferences;
		
		GUI.showLoadIcon(55);
		GUI.showPostLoadMessage(Globals.interfaceWords[9]);
		
		// On desktop the slot is a file named savegame_N.sav. Elsewhere it is a store named
		// spacegrunts3_savedgame_N, so slot 2 maps to savegame_2.sav or spacegrunts3_savedgame_2.
		if (Globals.isDesktop && myCanvas.myPreferences != null ) {
			myPreferences = myCanvas.myPreferences.getPreferences("spacegrunts3", "savegame_"+gameSlot+".sav", true);
		} else {
			myPreferences = Gdx.app.getPreferences("spacegrunts3_savedgame_"+gameSlot);
		}
		
		// marks this file as a valid saved game
		myPreferences.putInteger("spacegrunts3save", 1);
		myPreferences.putInteger("version", saveGameVersion);
		
		// The pattern letter k gives the hour as 1 to 24, so a save made just after midnight shows
		// 24 rather than 0.
		SimpleDateFormat fd=new SimpleDateFormat("MMM dd, yyyy - k:mm");
		
		Calendar mySaveGameDate = Calendar.getInstance();
		
		String myDate = fd.format(mySaveGameDate.getTime());
		myPreferences.putString("savedate", myDate);
		
		myPreferences.putInteger("gameStartSeedA", World.gameStartSeedA);
		myPreferences.putInteger("gameStartSeedB", World.gameStartSeedB);
		myPreferences.putInteger("gameStartSeedC", World.gameStartSeedC);

		myPreferences.putInteger("gameDifficulty", World.currentDifficulty);
		
		myPreferences.putInteger("deathCount", World.stat_deathCount); 
		myPreferences.putInteger("sturnstaken", World.stat_turnsTaken);
		myPreferences.putInteger("level", World.level);
		
		myPreferences.putInteger("currentMissionIDX", World.currentMissionIDX);
		myPreferences.putInteger("completedMissionCount",  World.completedMissionCount);
		myPreferences.putInteger("specialRealm", World.triggerRealm);

		
		myPreferences.putBoolean("hasPDB", World.unlockedPDB);
		myPreferences.putBoolean("unlockedBotFriend", World.unlockedBotFriend);
				
		myPreferences.putInteger("hour", World.playtimeHours);
		myPreferences.putInteger("minute", World.playtimeMinutes);
		myPreferences.putInteger("second", World.playtimeSeconds);
		
		// Keys are numbered by index. loadGame reallocates this array with 3 entries, so only
		// has_specialroom0 to has_specialroom2 are read back.
		for (int t=0;t<World.has_SpawnedSpecialRoom.length;t++) {
			myPreferences.putBoolean("has_specialroom"+t, World.has_SpawnedSpecialRoom[t]);
		}
		
		myPreferences.putBoolean("permaStoreTeleporters", World.permaStoreTeleporters);
		myPreferences.putInteger("basePlayerSkill", World.basePlayerSkill);		
		myPreferences.putInteger("chronoJuiceMax", World.chronoJuiceMax);
		myPreferences.putBoolean("hasDoneMining", World.has_DoneMining);
		
		// Each item pool's done-flags are stored per index under their own prefix, so the four
		// pools never share keys.
		for (int t=0;t<World.randomStashPool.ItemPoolDone.length; t++) {
			myPreferences.putBoolean("p_stash"+t, World.randomStashPool.ItemPoolDone[t]);
		}

		for (int t=0;t<World.rewardedItemPool.ItemPoolDone.length; t++) {
			myPreferences.putBoolean("p_rewarded"+t, World.rewardedItemPool.ItemPoolDone[t]);
		}

		for (int t=0;t<World.supplyPool.ItemPoolDone.length; t++) {
			myPreferences.putBoolean("p_supply"+t, World.supplyPool.ItemPoolDone[t]);
		}

		for (int t=0;t<World.ammoPool.ItemPoolDone.length; t++) {
			myPreferences.putBoolean("p_ammo"+t, World.ammoPool.ItemPoolDone[t]);
		}
		 
		// Exactly five fruit entries are written. loadGame reads the same five and uses -1 for any
		// that are missing.
		for (int t=0;t<5; t++) { // FRUIT = 5
			myPreferences.putInteger("p_fruit"+t, World.fruitTypes[t]);
		} 
		

		// Every mission in missionList is written, so loadGame expects missionList to have the
		// same length and non-null entries when it reads them back.
		for (int t=0;t<World.missionList.length; t++) {
			myPreferences.putInteger("p_mission"+t+"seedA", World.missionList[t].seedA);
			myPreferences.putInteger("p_mission"+t+"seedB", World.missionList[t].seedB);
			myPreferences.putInteger("p_mission"+t+"seedC", World.missionList[t].seedC);
			myPreferences.putInteger("p_mission"+t+"tileSet", World.missionList[t].tileSet);
			myPreferences.putInteger("p_mission"+t+"eventType", World.missionList[t].eventType);
			myPreferences.putInteger("p_mission"+t+"areaType", World.missionList[t].areaType);
			myPreferences.putInteger("p_mission"+t+"realmidx", World.missionList[t].realmIdx);
			myPreferences.putInteger("p_mission"+t+"completedAlpha", World.missionList[t].completedAlpha);
			myPreferences.putInteger("p_mission"+t+"humanoidType", World.missionList[t].humanoidType);
			myPreferences.putBoolean("p_mission"+t+"objectiveDone", World.missionList[t].objectiveDone);
			myPreferences.putBoolean("p_mission"+t+"completed", World.missionList[t].completed);
		}
		 
		for (int t=0;t<World.tutorialShownDuringGame.length; t++) {
			myPreferences.putBoolean("tutShown"+t, World.tutorialShownDuringGame[t]);
		}
		
		for (int t=0;t<World.backupEntityList.length; t++) {
			myPreferences.putBoolean("world_"+t+"_use", World.backupEntityList[t].inUse);
			myPreferences.putInteger("world_"+t+"_mt", World.backupEntityList[t].mType);
			myPreferences.putInteger("world_"+t+"_st", World.backupEntityList[t].subType);
			myPreferences.putInteger("world_"+t+"_x", World.backupEntityList[t].x);
			myPreferences.putInteger("world_"+t+"_y", World.backupEntityList[t].y);
			myPreferences.putInteger("world_"+t+"_tx", World.backupEntityList[t].tileX);
			myPreferences.putInteger("world_"+t+"_ty", World.backupEntityList[t].tileY);
		}
		 
		// loadGame reads these flags only when world_room_0 exists, so room 0 doubles as the
		// presence marker for the whole set.
		for (int t=0;t<World.storedStateRoomSeen.length; t++) {
			myPreferences.putBoolean("world_room_"+t, World.storedStateRoomSeen[t]);
		}
		
		for (int t=0;t<World.permaFoundKeys.length; t++) {
			myPreferences.putBoolean("world_permafound"+t, World.permaFoundKeys[t]);
		}

		// The loop length comes from unlockedCraftingInfoForItem but also indexes
		// unlockedCraftingNeededForItem and craftingCheaper. All three must be at least as long;
		// loadGame allocates each with 81 entries.
		for (int t=0;t<World.unlockedCraftingInfoForItem.length; t++) {
			myPreferences.putInteger("world_craftunlockneeded"+t, World.unlockedCraftingNeededForItem[t]);
			myPreferences.putInteger("world_craftunlock"+t, World.unlockedCraftingInfoForItem[t]);
			myPreferences.putInteger("world_craftcheaper"+t, World.craftingCheaper[t]);
		}
		
		// Stores stat_skipTurnUsed under the key pl_classicgrunt, and loadGame reads the same key
		// back into the same field.
		myPreferences.putInteger("pl_classicgrunt", World.stat_skipTurnUsed);
		
		myPreferences.putInteger("pl_myclass", myCanvas.myPlayer.myClass);
		myPreferences.putInteger("pl_subclass", myCanvas.myPlayer.subClass);
		myPreferences.putInteger("pl_maxEnergy", myCanvas.myPlayer.maxEnergy);
		myPreferences.putInteger("pl_energy", myCanvas.myPlayer.energy);
		
		

		myPreferences.putInteger("pl_xpLevel", myCanvas.myPlayer.xpLevel);
		myPreferences.putInteger("pl_xpPoints", myCanvas.myPlayer.xpPoints);
		myPreferences.putInteger("pl_xpLevelMax", myCanvas.myPlayer.xpLevelMax);
		
		myPreferences.putInteger("pl_inventoryFakeSize", myCanvas.myPlayer.inventoryFakeSize);
		
		// Only the weapon index is stored. loadGame passes it to changeWeapon to rebuild the
		// weapon.
		myPreferences.putInteger("pl_weaponIdx", myCanvas.myPlayer.myWeapon.weaponIdx);
		
		myPreferences.putInteger("sAimAccuracy", myCanvas.myPlayer.sAimAccuracy);
		myPreferences.putInteger("sArmor", myCanvas.myPlayer.sArmor);
		myPreferences.putInteger("sTechSkill", myCanvas.myPlayer.sTechSkill);
				
		// When there is no mount armor, removing the type key makes loadGame read its -1 default
		// and skip rebuilding the armor fields.
		if (myCanvas.myPlayer.mountArmor != null) {
			myPreferences.putInteger("pl_mountArmor_t",myCanvas.myPlayer.mountArmor.type);
			myPreferences.putInteger("pl_mountArmor_c", myCanvas.myPlayer.mountArmor.count);
			myPreferences.putInteger("pl_mountArmor_m", myCanvas.myPlayer.mountArmor.mountType);
			myPreferences.putInteger("pl_mountArmor_u", myCanvas.myPlayer.mountArmor.usage);
			myPreferences.putInteger("pl_mountArmor_mx", myCanvas.myPlayer.mountArmor.maxUsage);
			myPreferences.putInteger("pl_mountArmor_hi", myCanvas.myPlayer.mountArmor.hilight);
			myPreferences.putBoolean("pl_mountArmor_use",myCanvas.myPlayer.mountArmor.inUse);
		} else {
			myPreferences.remove("pl_mountArmor_t");
		}
		
		// Every inventory slot is written, including its base damage and range. The entries must
		// be non-null, because their fields are read directly.
		for (int t=0;t<myCanvas.myPlayer.inventory.length; t++) {
			myPreferences.putInteger("plInventory_"+t+"_t",myCanvas.myPlayer.inventory[t].type);
			myPreferences.putInteger("plInventory_"+t+"_c", myCanvas.myPlayer.inventory[t].count);
			myPreferences.putInteger("plInventory_"+t+"_m", myCanvas.myPlayer.inventory[t].mountType);
			myPreferences.putInteger("plInventory_"+t+"_u", myCanvas.myPlayer.inventory[t].usage);
			myPreferences.putInteger("plInventory_"+t+"_mx", myCanvas.myPlayer.inventory[t].maxUsage);
			myPreferences.putInteger("plInventory_"+t+"_hi", myCanvas.myPlayer.inventory[t].hilight);
			myPreferences.putBoolean("plInventory_"+t+"_use", myCanvas.myPlayer.inventory[t].inUse);
			myPreferences.putInteger("plInventory_"+t+"_bdmg", myCanvas.myPlayer.inventory[t].baseDamage);
			myPreferences.putInteger("plInventory_"+t+"_brng", myCanvas.myPlayer.inventory[t].baseRange);

		}
		
		for (int t=0;t<myCanvas.myPlayer.inventoryHotKey.length; t++) {
			myPreferences.putInteger("plHotKey_"+t, myCanvas.myPlayer.inventoryHotKey[t]);
		}
		
		for (int t=0;t<myCanvas.myPlayer.activeItems.length; t++) {
			myPreferences.putInteger("plActive_"+t+"_t",myCanvas.myPlayer.activeItems[t].type);
			myPreferences.putInteger("plActive_"+t+"_c", myCanvas.myPlayer.activeItems[t].count);
			myPreferences.putInteger("plActive_"+t+"_m", myCanvas.myPlayer.activeItems[t].mountType);
			myPreferences.putInteger("plActive_"+t+"_u", myCanvas.myPlayer.activeItems[t].usage);
			myPreferences.putInteger("plActive_"+t+"_mx", myCanvas.myPlayer.activeItems[t].maxUsage);
			myPreferences.putInteger("plActive_"+t+"_hi", myCanvas.myPlayer.activeItems[t].hilight);
			myPreferences.putBoolean("plActive_"+t+"_use", myCanvas.myPlayer.activeItems[t].inUse);
			
		}
		
		myPreferences.flush();
		
		Globals.debug(".....Game:saved()");

	}
	
	/**
	 * Fills a gamedata summary for a slot without changing World or the player. It returns false
	 * when the slot lacks the save marker or has a version below 1. isUsedGameSlot is cleared
	 * first and set true only when every field has been read, so a rejected slot always reads as
	 * unused.
	 */
	static final public boolean readGame( gamedata myGame, int gameSlot) {
		Preferences myPreferences;
		myGame.isUsedGameSlot = false;
		
		if (Globals.isDesktop && myCanvas.myPreferences != null ) {
			myPreferences = myCanvas.myPreferences.getPreferences("spacegrunts3", "savegame_"+gameSlot+".sav", true);
		} else {
			myPreferences = Gdx.app.getPreferences("spacegrunts3_savedgame_"+gameSlot);
		}
		
		// deleteGame clears every key, including this marker, so a deleted slot is rejected here.
		if (!myPreferences.contains("spacegrunts3save")) {
			return false;
		}
		
		// A missing key reads as -1, so both an absent version and a version of 0 fall below 1 and
		// are rejected.
		int loadVersion = myPreferences.getInteger("version",-1);
		if (loadVersion < 1) { // 0 nor -1
			return false;
		}
		
		myGame.avatar = myPreferences.getInteger("pl_myclass", 0);
		
		myGame.hpLevel = myPreferences.getInteger("pl_energy", 0);
		myGame.hpLevelMax = myPreferences.getInteger("pl_maxEnergy", 0);
		
		myGame.deathCount = myPreferences.getInteger("deathCount", 0);
		myGame.difficultyLevel = myPreferences.getInteger("gameDifficulty", 1);
		
		myGame.savedate = myPreferences.getString("savedate", "Sometime ago");
		myGame.day = myPreferences.getInteger("days", 0);
		myGame.hour = myPreferences.getInteger("hour", 0);
		myGame.minute = myPreferences.getInteger("minute", 0);
		myGame.second = myPreferences.getInteger("second", 0);
		
		// Falls back to the live World.currentMissionIDX when the slot has no mission index.
		myGame.currentMission = myPreferences.getInteger("currentMissionIDX",World.currentMissionIDX);
				
		// A stored realm of 0 or less defers to the current mission's realm. For example,
		// specialRealm 0 with currentMissionIDX 3 reads p_mission3realmidx.
		myGame.currentRealm = myPreferences.getInteger("specialRealm", 0);
		if (myGame.currentRealm <= 0) {
			myGame.currentRealm = myPreferences.getInteger("p_mission"+myGame.currentMission+"realmidx", 0);
		}
		
		myGame.isUsedGameSlot = true;

		return true;
	}
	
	/**
	 * Restores a saved slot into the World statics and myCanvas.myPlayer, applying the same marker
	 * and version checks as readGame before changing anything. Keys missing from an older save
	 * fall back to the per-key defaults. Several fields keep their current value as the default.
	 */
	static final public boolean loadGame(int gameSlot) {
		Preferences myPreferences;
		
		GUI.showLoadIcon(25);
		GUI.showPostLoadMessage("Game loaded");
		
		if (Globals.isDesktop && myCanvas.myPreferences != null ) {
			myPreferences = myCanvas.myPreferences.getPreferences("spacegrunts3", "savegame_"+gameSlot+".sav", true);
		} else {
			myPreferences = Gdx.app.getPreferences("spacegrunts3_savedgame_"+gameSlot);
		}
		
		if (!myPreferences.contains("spacegrunts3save")) {
			return false;
		}
		
		int loadVersion = myPreferences.getInteger("version",-1);
		if (loadVersion < 1) { // 0 nor -1
			return false;
		}
		
		World.gameStartSeedA = myPreferences.getInteger("gameStartSeedA", 0);
		World.gameStartSeedB = myPreferences.getInteger("gameStartSeedB", 0);
		World.gameStartSeedC = myPreferences.getInteger("gameStartSeedC", 0);
		
		World.currentDifficulty = myPreferences.getInteger("gameDifficulty", 1);
		
		World.unlockedPDB = myPreferences.getBoolean("hasPDB", false);
		
		World.unlockedBotFriend = myPreferences.getBoolean("unlockedBotFriend", false);
		
		// Reallocated at a fixed 3 entries, discarding the previous contents before reading.
		World.has_SpawnedSpecialRoom =  new boolean[3]; 
		
		for (int t=0;t<World.has_SpawnedSpecialRoom.length;t++) {
			World.has_SpawnedSpecialRoom[t] = myPreferences.getBoolean("has_specialroom"+t, false);
		}
		
		World.stat_deathCount = myPreferences.getInteger("deathCount", 0);
		World.stat_turnsTaken = myPreferences.getInteger("sturnstaken", 0);
		World.level = myPreferences.getInteger("level", 1);
		
		World.currentMissionIDX = myPreferences.getInteger("currentMissionIDX",1);
		World.completedMissionCount = myPreferences.getInteger("completedMissionCount", 0);
		
		
		World.triggerRealm = myPreferences.getInteger("specialRealm", 0);
		

		World.permaStoreTeleporters = myPreferences.getBoolean("permaStoreTeleporters", false);
		World.basePlayerSkill = myPreferences.getInteger("basePlayerSkill", 0);
		// When the key is missing, chronoJuiceMax keeps its current in-memory value instead of
		// being reset.
		World.chronoJuiceMax = myPreferences.getInteger("chronoJuiceMax", World.chronoJuiceMax);

		World.has_DoneMining = myPreferences.getBoolean("hasDoneMining", false);
		
		World.playtimeHours = myPreferences.getInteger("hour", 0);
		World.playtimeMinutes = myPreferences.getInteger("minute", 0);
		World.playtimeSeconds = myPreferences.getInteger("second", 0);
		
		for (int t=0;t<World.randomStashPool.ItemPoolDone.length; t++) {
			World.randomStashPool.ItemPoolDone[t] = myPreferences.getBoolean("p_stash"+t, false);
		}

		for (int t=0;t<World.rewardedItemPool.ItemPoolDone.length; t++) {
			World.rewardedItemPool.ItemPoolDone[t] = myPreferences.getBoolean("p_rewarded"+t, false);
		}

		for (int t=0;t<World.supplyPool.ItemPoolDone.length; t++) {
			World.supplyPool.ItemPoolDone[t] = myPreferences.getBoolean("p_supply"+t, false);
		}

		for (int t=0;t<World.ammoPool.ItemPoolDone.length; t++) {
			World.ammoPool.ItemPoolDone[t] = myPreferences.getBoolean("p_ammo"+t, false);
		}
		 
		for (int t=0;t<5; t++) { // FRUIT = 5
			World.fruitTypes[t] = myPreferences.getInteger("p_fruit"+t, -1);
		} 
		
		// Writes into the existing missionList entries, so missionList must already hold non-null
		// entries for every index. Missing keys fall back to the fixed defaults given per field.
		for (int t=0;t<World.missionList.length; t++) {  // MISSION RELATED
			World.missionList[t].seedA = myPreferences.getInteger("p_mission"+t+"seedA", 1200);
			World.missionList[t].seedB = myPreferences.getInteger("p_mission"+t+"seedB", 1400);
			World.missionList[t].seedC = myPreferences.getInteger("p_mission"+t+"seedC", 2500);
			World.missionList[t].tileSet = myPreferences.getInteger("p_mission"+t+"tileSet", 1);
			
			World.missionList[t].eventType = myPreferences.getInteger("p_mission"+t+"eventType", 0);
			World.missionList[t].areaType = myPreferences.getInteger("p_mission"+t+"areaType", 0);
			World.missionList[t].realmIdx = myPreferences.getInteger("p_mission"+t+"realmidx", 0);
			World.missionList[t].completedAlpha = myPreferences.getInteger("p_mission"+t+"completedAlpha", 0);
			World.missionList[t].humanoidType = myPreferences.getInteger("p_mission"+t+"humanoidType", 0);
			World.missionList[t].objectiveDone = myPreferences.getBoolean("p_mission"+t+"objectiveDone", false);
			World.missionList[t].completed = myPreferences.getBoolean("p_mission"+t+"completed", false);
		}
		
		// without a stored realm, use the current mission's realm
		if (World.triggerRealm <= 0) {
			// This must follow the mission loop, because the realm comes from the freshly loaded
			// missionList. It also needs currentMissionIDX to be a valid missionList index.
			World.triggerRealm = World.missionList[World.currentMissionIDX].realmIdx;
		}
	

		
		for (int t=0;t<World.tutorialShownDuringGame.length; t++) {
			World.tutorialShownDuringGame[t] = myPreferences.getBoolean("tutShown"+t, false);
		}
		
		for (int t=0;t<World.backupEntityList.length; t++) {
			World.backupEntityList[t].inUse = myPreferences.getBoolean("world_"+t+"_use", false);
			World.backupEntityList[t].mType= myPreferences.getInteger("world_"+t+"_mt", 0);
			World.backupEntityList[t].subType = myPreferences.getInteger("world_"+t+"_st", 0);
			World.backupEntityList[t].x = myPreferences.getInteger("world_"+t+"_x", 0);
			World.backupEntityList[t].y = myPreferences.getInteger("world_"+t+"_y", 0);
			World.backupEntityList[t].tileX = myPreferences.getInteger("world_"+t+"_tx", 0);
			World.backupEntityList[t].tileY = myPreferences.getInteger("world_"+t+"_ty", 0);
		}
		
		// Sized to World.spaceStation. The array stays all false unless the slot contains
		// world_room_0, the first key saveGame writes for this set.
		World.storedStateRoomSeen = new boolean[World.spaceStation.length];
		if (myPreferences.contains("world_room_0")) {
			for (int t=0;t<World.storedStateRoomSeen.length; t++) {
				World.storedStateRoomSeen[t] = myPreferences.getBoolean("world_room_"+t, false);
			}
		}
		
		// A new array of the same length clears any flags left over from a previous game before
		// the stored ones are read.
		World.permaFoundKeys = new boolean[World.permaFoundKeys.length];
		for (int t=0;t<World.permaFoundKeys.length; t++) {
			World.permaFoundKeys[t] = myPreferences.getBoolean("world_permafound"+t,false);
		}
		
		// All three crafting arrays are recreated with 81 entries. Missing
		// unlockedCraftingNeededForItem entries default to 3, and the other two default to 0.
		World.unlockedCraftingInfoForItem = new int[81];
		World.unlockedCraftingNeededForItem = new int[81];
		World.craftingCheaper = new int [81];
		
		for (int t=0;t<World.unlockedCraftingInfoForItem.length; t++) {
			World.unlockedCraftingNeededForItem[t] = myPreferences.getInteger("world_craftunlockneeded"+t, 3);
			World.unlockedCraftingInfoForItem[t] = myPreferences.getInteger("world_craftunlock"+t,0);
			World.craftingCheaper[t] = myPreferences.getInteger("world_craftcheaper"+t,0);
		}
		
		World.stat_skipTurnUsed = myPreferences.getInteger("pl_classicgrunt", 0);
		
		// Each player stat falls back to its current value when its key is missing.
		myCanvas.myPlayer.myClass = myPreferences.getInteger("pl_myclass", myCanvas.myPlayer.myClass);
		myCanvas.myPlayer.subClass = myPreferences.getInteger("pl_subclass", myCanvas.myPlayer.subClass);
		myCanvas.myPlayer.maxEnergy = myPreferences.getInteger("pl_maxEnergy", myCanvas.myPlayer.maxEnergy);
		myCanvas.myPlayer.energy = myPreferences.getInteger("pl_energy", myCanvas.myPlayer.energy);
		
		myCanvas.myPlayer.xpPoints = myPreferences.getInteger("pl_xpPoints", 0);
		myCanvas.myPlayer.xpLevel = myPreferences.getInteger("pl_xpLevel", 0);
		myCanvas.myPlayer.xpLevelMax = myPreferences.getInteger("pl_xpLevelMax", 0);
		
		myCanvas.myPlayer.inventoryFakeSize = myPreferences.getInteger("pl_inventoryFakeSize", 0);
		
		myCanvas.myPlayer.myWeapon.weaponIdx = myPreferences.getInteger("pl_weaponIdx", 0);
		// Applies the loaded weapon index through changeWeapon instead of leaving only the raw
		// index set.
		myCanvas.myPlayer.changeWeapon(myCanvas.myPlayer.myWeapon.weaponIdx, true);
		
		// The fallbacks read columns 6, 7 and 8 of PlayerEntity.classData for the class just
		// loaded. For that reason these reads must follow the pl_myclass read above.
		myCanvas.myPlayer.sAimAccuracy = myPreferences.getInteger("sAimAccuracy", PlayerEntity.classData[myCanvas.myPlayer.myClass][6]);
		myCanvas.myPlayer.sArmor = myPreferences.getInteger("sArmor",  PlayerEntity.classData[myCanvas.myPlayer.myClass][7]);
		myCanvas.myPlayer.sTechSkill = myPreferences.getInteger("sTechSkill", PlayerEntity.classData[myCanvas.myPlayer.myClass][8]);
		
		// Mount armor is only rebuilt when a type of 0 or more is stored. Otherwise mountArmor
		// is cleared.
		if (myPreferences.getInteger("pl_mountArmor_t", -1) >= 0) {
			myCanvas.myPlayer.mountArmor = new typeInventory();
			myCanvas.myPlayer.mountArmor.type = myPreferences.getInteger("pl_mountArmor_t", 0);
			myCanvas.myPlayer.mountArmor.count = myPreferences.getInteger("pl_mountArmor_c", 0);
			myCanvas.myPlayer.mountArmor.mountType = myPreferences.getInteger("pl_mountArmor_m", 0);
			myCanvas.myPlayer.mountArmor.usage = myPreferences.getInteger("pl_mountArmor_u", 0);
			myCanvas.myPlayer.mountArmor.maxUsage = myPreferences.getInteger("pl_mountArmor_mx", 0);
			myCanvas.myPlayer.mountArmor.hilight = myPreferences.getInteger("pl_mountArmor_hi", 0);
			myCanvas.myPlayer.mountArmor.inUse = myPreferences.getBoolean("pl_mountArmor_use", false);
		} else {
			myCanvas.myPlayer.mountArmor = new typeInventory();
		}
		 
		// Writes into the existing inventory entries. A missing base damage or base range defaults
		// to 4, while every other field defaults to 0 or false.
		for (int t=0;t<myCanvas.myPlayer.inventory.length; t++) {
			myCanvas.myPlayer.inventory[t].type = myPreferences.getInteger("plInventory_"+t+"_t", 0);
			myCanvas.myPlayer.inventory[t].count = myPreferences.getInteger("plInventory_"+t+"_c", 0);
			myCanvas.myPlayer.inventory[t].mountType = myPreferences.getInteger("plInventory_"+t+"_m", 0);
			myCanvas.myPlayer.inventory[t].usage = myPreferences.getInteger("plInventory_"+t+"_u", 0);
			myCanvas.myPlayer.inventory[t].maxUsage = myPreferences.getInteger("plInventory_"+t+"_mx", 0);
			myCanvas.myPlayer.inventory[t].hilight = myPreferences.getInteger("plInventory_"+t+"_hi", 0);
			myCanvas.myPlayer.inventory[t].inUse = myPreferences.getBoolean("plInventory_"+t+"_use", false);
			myCanvas.myPlayer.inventory[t].baseDamage = myPreferences.getInteger("plInventory_"+t+"_bdmg", 4);
			myCanvas.myPlayer.inventory[t].baseRange = myPreferences.getInteger("plInventory_"+t+"_brng", 4);
		}
		
		// Missing hotkey entries become -1.
		for (int t=0;t<myCanvas.myPlayer.inventoryHotKey.length; t++) {
			myCanvas.myPlayer.inventoryHotKey[t] = myPreferences.getInteger("plHotKey_"+t, -1);
		}
		
		for (int t=0;t<myCanvas.myPlayer.activeItems.length; t++) {
			myCanvas.myPlayer.activeItems[t].type = myPreferences.getInteger("plActive_"+t+"_t", 0);
			myCanvas.myPlayer.activeItems[t].count = myPreferences.getInteger("plActive_"+t+"_c", 0);
			myCanvas.myPlayer.activeItems[t].mountType = myPreferences.getInteger("plActive_"+t+"_m", 0);
			myCanvas.myPlayer.activeItems[t].usage = myPreferences.getInteger("plActive_"+t+"_u", 0);
			myCanvas.myPlayer.activeItems[t].maxUsage = myPreferences.getInteger("plActive_"+t+"_mx", 0);
			myCanvas.myPlayer.activeItems[t].hilight = myPreferences.getInteger("plActive_"+t+"_hi", 0);
			myCanvas.myPlayer.activeItems[t].inUse = myPreferences.getBoolean("plActive_"+t+"_use", false);
			
		}

		
		Globals.debug(".....Game:loaded()");

		return true;
	}
	
	/**
	 * Clears every key in the slot's store and flushes. Afterwards the "spacegrunts3save" marker
	 * is gone, so readGame and loadGame both return false for that slot.
	 */
	static final public void deleteGame( int gameSlot) {
		Preferences myPreferences;
		
		if (Globals.isDesktop && myCanvas.myPreferences != null ) {
			myPreferences = myCanvas.myPreferences.getPreferences("spacegrunts3", "savegame_"+gameSlot+".sav", true);
		} else {
			myPreferences = Gdx.app.getPreferences("spacegrunts3_savedgame_"+gameSlot);
		}
		myPreferences.clear();
		myPreferences.flush();
	}
	
	/**
	 * Marks each of the four characters unlocked only when all four of its shards are true. For
	 * example, shards true, true, false, true leave that character locked. characterUnlockShards
	 * must already be allocated, which loadSettings ensures.
	 */
	public final void checkCharacterUnlock() {
		for (int idx=0;idx<4;idx++) {
			characterUnlocked[idx] = true;
			for (int j=0;j<4;j++) {
				if (characterUnlockShards[idx][j] == false) {
					// not fully unlocked character
					characterUnlocked[idx] = false;
				}
			}
		}
	}
	
	/**
	 * The player's class selects the avatar row, and a log entry is matched on all three
	 * game-start seeds. A matching entry is updated only when the current mission index is higher
	 * than the one recorded, and the search then stops. Without a match the row shifts down one
	 * place, dropping the last entry, and the current run is written at index 0. For example, a
	 * rerun that reaches mission 4 after an earlier best of 6 changes nothing.
	 */
	public final void storeCurrentGameInCompletedMissions() {
		// store current game in the player profile
		int avid = myCanvas.myPlayer.myClass;
		boolean foundMatch = false;
		
		for (int idx=0;idx<myMissions[avid].length;idx++) { // check if we should overwrite
			if (myMissions[avid][idx].seedA == World.gameStartSeedA && myMissions[avid][idx].seedB == World.gameStartSeedB && myMissions[avid][idx].seedC == World.gameStartSeedC) {
				// found matching log
				foundMatch = true;
				if (World.currentMissionIDX > myMissions[avid][idx].missionReached) {
					myMissions[avid][idx].missionReached = World.currentMissionIDX;
					myMissions[avid][idx].deathCount = World.stat_deathCount;
					myMissions[avid][idx].killsMade = World.stat_CreaturesKilled;
					myMissions[avid][idx].turnsSurvived = World.stat_turnsTaken;
					myMissions[avid][idx].avatarUsed = myCanvas.myPlayer.myClass;
					myMissions[avid][idx].difficulty = World.currentDifficulty;
				}
				break;
			}
		}
		
		if (!foundMatch) {
			// slide down the list
			int idx = myMissions[avid].length - 1;
			// Starts with idx at 24, so the first pass pairs entry 24 with entry 23 and the last
			// pairs entry 1 with entry 0. Working from the end means no source entry has been
			// overwritten before it is used.
			while (--idx>=0) {
				myMissions[avid][idx+1].clone( myMissions[avid][idx]);
			}
			
			myMissions[avid][0].seedA = World.gameStartSeedA;
			myMissions[avid][0].seedB = World.gameStartSeedB;
			myMissions[avid][0].seedC = World.gameStartSeedC;
			myMissions[avid][0].missionReached = World.currentMissionIDX;
			myMissions[avid][0].deathCount = World.stat_deathCount;
			myMissions[avid][0].killsMade = World.stat_CreaturesKilled;
			myMissions[avid][0].turnsSurvived = World.stat_turnsTaken;
			myMissions[avid][0].avatarUsed = myCanvas.myPlayer.myClass;
			myMissions[avid][0].difficulty = World.currentDifficulty;
		}

	}
	
	/**
	 * Searches cardTypeRegister linearly for mType and counts at the matching position, stopping
	 * at 100. For example, if mType sits at register index 5, monsterUnlockCount[5] goes from 99
	 * to 100 and then stays there. A type that is not in the register changes nothing.
	 */
	public final void unlockMonsterType(int mType) {
		int t=0;
		while (t<MonsterEntity.cardTypeRegister.length && MonsterEntity.cardTypeRegister[t] != mType ) {
			t++;
		}
		if (t<MonsterEntity.cardTypeRegister.length) {
			if (MonsterEntity.cardTypeRegister[t] == mType) {
				if (monsterUnlockCount[t] < 100) {
					monsterUnlockCount[t] += 1;
				}
			}
		}
	}

	/**
	 * Adds one to the item's count up to 100. Items 67, 71, 74 and 78, and items 53 to 60, jump
	 * straight to 100 on their first unlock, so unlocking item 55 from 0 gives 100. mType must lie
	 * within itemUnlockCount, whose length is 81 after loadSettings.
	 */
	public final void unlockItemType(int mType) {
		if (itemUnlockCount[mType] < 100) {
			itemUnlockCount[mType] += 1;
		}
		if (mType == 74 || mType == 71 || mType == 78 ||  mType == 67) {
			itemUnlockCount[mType] = 100;
		}
		if (mType >= 53 && mType<=60) {
			itemUnlockCount[mType] = 100;
		}
	}	
	
	/**
	 * Walks the occupied prefix of values 0 or more, returning false when adv is already present.
	 * Otherwise it writes adv into the first negative slot and returns true. For example,
	 * [3,7,-1,...] with adv 5 stores 5 at index 2. When all 24 slots are occupied it returns
	 * false.
	 */
	public final boolean pushAdvantage(int adv) {
		int t = 0;
		while (t<newGameAdvantage.length && newGameAdvantage[t] >=0) {
			if (newGameAdvantage[t] == adv) {
				return false; // already exists
			}
			t++;
		}
		if (t<newGameAdvantage.length) {
			newGameAdvantage[t] = adv;
			return true;
		}
		
		return false;
	}
	
	/**
	 * Finds the first slot holding adv, shifts every later slot one place left, and sets the final
	 * slot to -1. For example, [3,7,5,-1,...] with adv 7 becomes [3,5,-1,-1,...]. When adv is not
	 * present, the array is left unchanged.
	 */
	public final void popAdvantage(int adv) {
		int t = 0;
		while (t<newGameAdvantage.length && newGameAdvantage[t] !=adv) {
			t++;
		}
		if (t<newGameAdvantage.length) {
			for (int idx=t+1;idx<newGameAdvantage.length;idx++) {
				newGameAdvantage[idx-1] = newGameAdvantage[idx];
			}
			newGameAdvantage[newGameAdvantage.length -1] = -1;
		}
	}
}
