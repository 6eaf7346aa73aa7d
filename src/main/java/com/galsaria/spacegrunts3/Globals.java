/*
 * Holds the game's shared static state and helpers: constants for languages, interface words,
 * directions and tutorials, a precomputed random table, sine and cosine tables, and drawing
 * routines for digits and item icons. initGlobals must run first, since it allocates the random
 * table, trig tables and digit buffer that getRandom, getCos, getSin and the digit renderers read.
 * fetchLocalization then picks a language, loads it through LanguageLoading, and copies localized
 * strings into static arrays on many data and UI classes, finishing with key and gamepad labels.
 * The tutorial helpers combine per-player flags on the active player with per-game flags in World.
 */
package com.galsaria.spacegrunts3;

import com.badlogic.gdx.Gdx;
import com.galsaria.controller.GameInput;
import com.galsaria.framework.LanguageLoading;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.ai.EntitySprite;
import com.galsaria.spacegrunts3.ai.MonsterEntity;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.data.achievements;
import com.galsaria.spacegrunts3.data.dataDataCard;
import com.galsaria.spacegrunts3.data.dataItem;
import com.galsaria.spacegrunts3.data.dataMission;
import com.galsaria.spacegrunts3.data.dataWeapon;
import com.galsaria.spacegrunts3.data.dialogitem;
import com.galsaria.spacegrunts3.ui.uianimations;
import com.galsaria.spacegrunts3.ui.uicodex;
import com.galsaria.spacegrunts3.ui.uicraft;
import com.galsaria.spacegrunts3.ui.uicredits;
import com.galsaria.spacegrunts3.ui.uidifficulty;
import com.galsaria.spacegrunts3.ui.uigameover;
import com.galsaria.spacegrunts3.ui.uigamestats;
import com.galsaria.spacegrunts3.ui.uiglobalstats;
import com.galsaria.spacegrunts3.ui.uiinventory;
import com.galsaria.spacegrunts3.ui.uilevelup;
import com.galsaria.spacegrunts3.ui.uimissionlog;
import com.galsaria.spacegrunts3.ui.uirerunprep;
import com.galsaria.spacegrunts3.ui.uisettings;
import com.galsaria.spacegrunts3.ui.uispecialgift;
import com.galsaria.spacegrunts3.ui.uiterminal;

import java.io.File;
import java.util.Locale;

public class Globals {

	/**
	 * PROFILEID is chosen from this flag when the class loads, so switching to demo also switches
	 * the profile name.
	 */
	public final static boolean isDEMO=false;
	public final static String PROFILEID=(isDEMO?"spacegrunts3demo":"spacegrunts3");
	public final static String gameVersion="1.0.2";
	
	/**
	 * Each language constant is an index into languageShort and a possible value of localeID;
	 * languageMax equals that array's length of 16.
	 */
	public final static int languageEN=0;
	public final static int languageNL=1;
	public final static int languageDE=2;
	public final static int languageFR=3;
	public final static int languageIT=4;
	public final static int languageES=5;
	public final static int languagePT=6;
	public final static int languageSE=7;
	public final static int languageDK=8;
	public final static int languageFI=9;
	public final static int languageNO=10;
	public final static int languageUKR=11;
	public final static int languageRU=12;
	public final static int languagePO=13;
	public final static int languageJP=14;
	public final static int languageCH=15;
	public final static int languageMax=16;

	/**
	 * fetchLocalization compares these lowercase codes for equality with the device's country and
	 * language, and the entry at localeID names the language passed to LanguageLoading. The order
	 * must match the language constants above.
	 */
	public final static String languageShort[]=new String[] {
			"en",
			"nl",
			"de",
			"fr",
			"it",
			"es",
			"pt",
			"se",
			"dk",
			"fi",
			"no",
			"ukr",
			"ru",
			"pl",
			"jp",
			"ch"
	};
	
	/**
	 * Filled from the loaded language's "language" key; localeID starts at 0, so English is used
	 * when detection finds no match.
	 */
	public static String languageName;
	public static int localeID=0;

	public final static int maxMissions=8;
	public final static int maxTileSets=7;
	public final static int maxDemoMissions=4;

	/**
	 * initGlobals fills both tables with one value per whole degree, 0 to 359.
	 */
	public static float cosTable[];
	public static float sinTable[];

	
	public static String debuglogfile;
	
	/**
	 * Sends a message to up to three outputs: the platform log under the tag "opdebug" when
	 * DEBUGGING is set, the in-game console when it exists, and the log file when writing is
	 * enabled, a file name is set and the console exists, since the console does the file writing.
	 */
	public final static void debug (String message){
		if (Globals.DEBUGGING) Gdx.app.log("opdebug", message);
		if (myCanvas.myConsole!=null) myCanvas.myConsole.addLog(message);
		
		if (Globals.WRITELOGTOFILE && Globals.debuglogfile!=null && myCanvas.myConsole!=null) {
			myCanvas.myConsole.dumpLog(Globals.debuglogfile, message);
		}
	}

	
	public static Locale locale;
	
	/**
	 * Position of the next entry getRandom reads from the random table; every refill resets it to
	 * 0.
	 */
	public static int randomNextInt;
	
	/**
	 * Must run before getRandom, getCos, getSin and the digit renderers, which read the arrays
	 * allocated here; a second call rebuilds them all with new seeds.
	 */
	public final static void initGlobals(){
		// Allocated before fillRandomTable, which writes into this array without allocating it.
		randomTable=new int[60000];

		locale=Locale.getDefault();

		// Each of the three seeds comes from Math.random and lies between 0 and 2999, so every
		// session gets a different sequence that is still repeatable from those seeds; the seeded
		// flag plays no part here.
		fillRandomTable(getRandomForcedUnseeded(3000),getRandomForcedUnseeded(3000),getRandomForcedUnseeded(3000));
		
		cosTable=new float[360];
		sinTable=new float[360];
		// Math.cos and Math.sin take radians, so each degree index is converted first; index 90,
		// for example, stores 1 in sinTable and about 0 in cosTable.
		for (int i=0; i<360; i++){
			cosTable[i]=(float) Math.cos(Math.toRadians(i));
			sinTable[i]=(float) Math.sin(Math.toRadians(i));
		}
		
		
		// Eight slots cap the digit renderers at eight digits.
		renderDigitsArray=new int[8];
		
		// The file name is set before the delete, so the header line that debug writes goes into a
		// fresh file.
		Globals.debuglogfile="spacegrunts3_initlog.txt";
		if (Globals.WRITELOGTOFILE) {
			File myFile=new File(Globals.debuglogfile);
			myFile.delete();
			debug("\n----- new play session \n\n");
		}
	}
	
	/**
	 * Wraps the degree with % 360, so 450 reads index 90. Java's % keeps the sign of a negative
	 * value, so the argument must not be negative. The float table entry is widened to double.
	 */
	public static final double getCos(int value){
		return cosTable[value % 360];
	}
	
	/**
	 * Same lookup as getCos, on the sine table and with the same non-negative requirement.
	 */
	public static final double getSin(int value){
		return sinTable[value % 360];
	}
	
	/**
	 * Last xorshift state left by fillRandomTable, which is also the final value it writes to the
	 * table.
	 */
	public static int randw=1;
	private static int randomTable[];
	
	/**
	 * When true, getRandom reads the precomputed table; when false, it calls Math.random.
	 */
	public static boolean getRandomSeeded=true;
	public static boolean WRITELOGTOFILE=false;
	public static boolean DEBUGGING=true;
	public static boolean fetchedLocale=false;
	public static boolean isRenderDebug=false;
	
	/**
	 * Runs a xorshift generator 60000 times and stores each new state in the table. The three
	 * arguments seed the first three state words, and the fourth, randw, always starts at 1, so
	 * equal seeds give an identical table and, with randomNextInt reset, an identical sequence
	 * from getRandom.
	 */
	public static void fillRandomTable(int randx,int randy,int randz) {
		int s1=randx, s2=randy, s3=randz, t;
		randw=1;
		for(int i = 0 ; i < 60000 ; i++ ){
			// xorshift128 step: mix the oldest word, shift the other words down by one, and fold
			// in the newest word.
			t = s1 ^ (s1 << 11);
			s1 = s2; s2 = s3; s3 = randw;
			randw = randw ^ (randw >> 19) ^ (t ^ (t >> 8));
			randomTable[i]=randw;
		}
		randomNextInt=0;
	}
	
	/**
	 * In seeded mode, each call uses the next table entry and wraps back to the start after 60000
	 * calls. Table entries are never negative (each xorshift step clears the sign bit), so the
	 * result lies between 0 and digit1-1. A digit1 of zero throws ArithmeticException here but
	 * returns 0 in the unseeded branch.
	 */
	public static int getRandom(int digit1){
		// Reading the table makes results repeatable for a given set of seeds; the Math.random
		// branch is not repeatable.
		if (Globals.getRandomSeeded){
				int value=(randomTable[randomNextInt] % digit1);
				randomNextInt++;
			if (randomNextInt==60000) randomNextInt=0;
			return value;
		} else return (int)(Math.random()*digit1);
	}

	/**
	 * Ignores getRandomSeeded and never advances randomNextInt, so it can draw seeds or one-off
	 * values without shifting the seeded sequence.
	 */
	public static int getRandomForcedUnseeded(int digit1){
		return (int)(Math.random()*digit1);
	}
	
	/**
	 * Directions in clockwise order, starting at UP.
	 */
	public final static int UP=0;
	public final static int RIGHT=1;
	public final static int DOWN=2;
	public final static int LEFT=3;

	
	/**
	 * Each ui constant indexes interfaceWords, whose entry comes from the language key "uiWord"
	 * plus that number; uiMap 27, for example, reads "uiWord27". uiMax sizes the array, so a new
	 * word needs a new index below it, and uiMax must be raised to match.
	 */
	public final static int uiBack=0;
	public final static int uiSelect=1;
	public final static int uiKeySetup=2;
	public final static int uiGamepadSetup=3;
	public final static int uiTip=4;
	public final static int uiToStart=5;
	public final static int uiContinue=6;
	public final static int uiSaveGame=7;
	public final static int uiPaused=8;
	public final static int uiGameSaved=9;
	public final static int uiCancel=10;
	public final static int uiPressKeyFor=11;
	public final static int uiPressButtonFor=12;
	public final static int uiConfirmQuit=13;
	public final static int uiNoQuit=14;
	public final static int uitYesQuit=15;
	public final static int uiDeleteSaveGame=16;
	public final static int uiYesDelete=17;
	public final static int uiNoDelete=18;
	public final static int uiCallExtract=19;
	public final static int uiExtractInfo=20;
	public final static int uiSkip=21;
	public final static int uiLeft=22;
	public final static int uiRight=23;
	public final static int uiUp=24;
	public final static int uiDown=25;
	public final static int uiAction=26;
	public final static int uiMap=27;
	public final static int uiInventory=28;
	public final static int uiDrop=29;
	public final static int uiSkipTurn=30;
	public final static int uiMove=31;
	public final static int uiInteract=32;
	public final static int uiNewGame=33;
	public final static int uiLoadGame=34;
	public final static int uiTimePlayed=35;
	public final static int uiDays=36;
	public final static int uiPRESS=37;
	public final static int uiExtract=38;
	public final static int uiGenerating=39;
	public final static int uiDemo=40;
	public final static int uiWishlist=41;
	public final static int uiAirWarning=42;
	public final static int uiCryoStatis=43;
	public final static int uiCryoStatisInfo=44;
	public final static int uiHP=45;
	public final static int uiAimAccuracy=46;
	public final static int uiArmor=47;
	public final static int uiTech=48;
	public final static int uiStart=49;
	public final static int uiMissionLog=50;
	public final static int uiReplayMission=51;
	public final static int uiYesReplay=52;
	public final static int uiNoReplay=53;
	public final static int uiObjectives=54;
	public final static int uiPickItUp=55;
	public final static int uiOperate=56;
	public final static int uiPlace=57;
	public final static int uiRepair=58;
	public final static int uiActivate=59;
	public final static int uiTeleport=60;
	public final static int uiEnter=61;
	public final static int uiExit=62;
	public final static int uiTalk=63;
	public final static int uiAchievements=64;
	public final static int uiClose=65;
	public final static int uiShoot=66;
	public final static int uiSelectReward=67;
	public final static int uiDuringNextMission=68;
	public final static int uiWeapon=69;
	public final static int uiTrophies=70;
	public final static int uiResetDefaults=71;
	public final static int uiDifficulty=72;
	public final static int uiEasy=73;
	public final static int uiNormal=74;
	public final static int uiHard=75;
	public final static int uiMax=76;

	
	/**
	 * Both arrays are filled by fetchLocalization and stay null until it has run.
	 */
	public static String interfaceWords[];
	public static String chapterNames[];
	
	
	/**
	 * Reads myCanvas.activePlayer, so a player must exist before this is called. The language is
	 * loaded and the fonts reloaded before any lookup. Every lookup is a fixed key prefix plus an
	 * index, and the array size decides how many keys are read; the 81 item names, for example,
	 * read itemName0 to itemName80.
	 */
	public final static void fetchLocalization(){
		
		debug("fetchLocale()");
		if (myCanvas.activePlayer.languagePrefSet==false) {

			// Matches the device's country code, then its language code, exactly against the
			// language codes. A language match overrides a country match. If nothing matches,
			// localeID keeps its current value. An explicit language preference skips detection entirely.
			String myLocale=Locale.getDefault().getCountry().toLowerCase();
			String myLanguage=Locale.getDefault().getLanguage().toLowerCase();
			
			// The codes are distinct, so each loop matches at most once. Country "be" finds
			// nothing, for example, while language "fr" then sets localeID to 3.
			for (int i=0; i<languageShort.length; i++) {
				if (languageShort[i].equals(myLocale)) {
					localeID=i;
				}
			}
			for (int i=0; i<languageShort.length; i++) {
				if (languageShort[i].equals(myLanguage)) {
					localeID=i;
				}
			}
			
		}
		
		// Must come before every LanguageLoading.get below; fonts are reloaded right after, once
		// the language is known.
		LanguageLoading.initLanguage(languageShort[localeID].toLowerCase(), false);
		myCanvas.loadFonts();
		
		languageName=LanguageLoading.get("language");
			
		
		// interfaceWords must be filled before the key and gamepad labels at the end of this
		// method, which read from it.
		interfaceWords=new String[uiMax];
		
		for (int i=0; i<interfaceWords.length; i++) {
			
			interfaceWords[i]=LanguageLoading.get("uiWord"+i);
			
		}

		uisettings.optionNames=new String[30];
		uisettings.optionHints=new String[uisettings.optionNames.length];
		
		for (int i=0; i<uisettings.optionNames.length; i++) {
			uisettings.optionNames[i]=LanguageLoading.get("options"+i);
			uisettings.optionHints[i]=LanguageLoading.get("optionhints"+i);
		}
		
		myCanvas.gameHints=new String[9];
		
		for (int i=0; i<myCanvas.gameHints.length; i++) {
			myCanvas.gameHints[i]=LanguageLoading.get("gamehint"+i);
		}

		
		
		dialogitem.dialogMessages=new String[14];
		for (int i=0; i<dialogitem.dialogMessages.length; i++) {
			dialogitem.dialogMessages[i]=LanguageLoading.get("notification"+i);
		}
		
		
		dialogitem.textMessages=new String[9];
		for (int i=0; i<dialogitem.textMessages.length; i++) {
			dialogitem.textMessages[i]=LanguageLoading.get("textMessages"+i);
		}

		dialogitem.avatarMessages=new String[45];
		for (int i=0; i<dialogitem.avatarMessages.length; i++) {
			dialogitem.avatarMessages[i]=LanguageLoading.get("avatarSpeech"+i);
		}
		
		
		dataItem.itemNames=new String[81];
		dataItem.itemDescription=new String[dataItem.itemNames.length];
		
		for (int i=0; i<dataItem.itemNames.length; i++) {
			dataItem.itemNames[i]=LanguageLoading.get("itemName"+i);
			dataItem.itemDescription[i]=LanguageLoading.get("itemInfo"+i);
		}

		dataWeapon.weaponNames=new String[21];
		dataWeapon.weaponDescription=new String[dataWeapon.weaponNames.length];
		
		for (int i=0; i<dataWeapon.weaponNames.length; i++) {
			dataWeapon.weaponNames[i]=LanguageLoading.get("weapon"+i);
			dataWeapon.weaponDescription[i]=LanguageLoading.get("weaponInfo"+i);
		}
		
		// Sized from classData, so the number of class names follows the class table rather than a
		// fixed count.
		PlayerEntity.className=new String[PlayerEntity.classData.length];
		PlayerEntity.classInfo=new String[PlayerEntity.classData.length];
		
		for (int i=0; i<PlayerEntity.className.length; i++) {
			PlayerEntity.className[i]=LanguageLoading.get("className"+i);
			PlayerEntity.classInfo[i]=LanguageLoading.get("classInfo"+i);
		}
		

		PlayerEntity.subClassName=new String[10];
		PlayerEntity.subClassInfo=new String[PlayerEntity.subClassName.length];
		
		for (int i=0; i<PlayerEntity.subClassName.length; i++) {
			PlayerEntity.subClassName[i]=LanguageLoading.get("subClassName"+i);
			PlayerEntity.subClassInfo[i]=LanguageLoading.get("subClassInfo"+i);
		}
		
		
		MonsterEntity.entityNames=new String[57];
		
		for (int i=0; i<57; i++) {
			MonsterEntity.entityNames[i]=LanguageLoading.get("entityName"+i);
		}

		MonsterEntity.critterNames=new String[16];
		
		for (int i=0; i<16; i++) {
			MonsterEntity.critterNames[i]=LanguageLoading.get("critterName"+i);
		}

		MonsterEntity.humanNames=new String[5];
		
		for (int i=0; i<5; i++) {
			MonsterEntity.humanNames[i]=LanguageLoading.get("hnoidName"+i);
		}
		
		
		chapterNames=new String[8];
		
		for (int i=0; i<chapterNames.length; i++) {
			chapterNames[i]=LanguageLoading.get("chapterNames"+i);
		}

		World.realmName=new String[5];
		
		for (int i=0; i<World.realmName.length; i++) {
			World.realmName[i]=LanguageLoading.get("realm"+i);
		}

		// Each scene gets 20 slots whatever its line count, so no entry of animationLineCounts may
		// exceed 20. Lines that do not force an avatar keep the int default of 0 in
		// animationAvatarIdx.
		uianimations.animationScenes=new String[uianimations.animationLineCounts.length][20];
		uianimations.animationAvatarIdx=new int[uianimations.animationLineCounts.length][20];
		
		for (int i=0; i<uianimations.animationLineCounts.length; i++) {
			int sceneLine=0;
			for (int line=0; line<uianimations.animationLineCounts[i]; line++) {
				uianimations.animationScenes[i][sceneLine]=LanguageLoading.get("anim"+i+"line"+line);
	
				// lines starting with "[&<digit>" force the avatar shown for that line
				if (uianimations.animationScenes[i][sceneLine].startsWith("[&")) {
					// Subtracting 48, the code of '0', turns the third character into its digit
					// value, so only avatars 0 to 9 can be forced. The first four characters are
					// then dropped and the rest trimmed, so "[&3] text" gives avatar 3 and the
					// line "text".
					int forcedAvatar=((int)uianimations.animationScenes[i][sceneLine].charAt(2)-48);
					uianimations.animationAvatarIdx[i][sceneLine]=forcedAvatar;
					uianimations.animationScenes[i][sceneLine]=uianimations.animationScenes[i][sceneLine].substring(4).trim();
				}
				
				
				sceneLine++;
			}
		}
		
		
		dataDataCard.system_Info=new String[4];
		
		for (int i=0; i<dataDataCard.system_Info.length; i++) {
			dataDataCard.system_Info[i]=LanguageLoading.get("datacard_system"+i);
		}

		dataDataCard.special_Info=new String[2];
		
		for (int i=0; i<dataDataCard.special_Info.length; i++) {
			dataDataCard.special_Info[i]=LanguageLoading.get("datacard_special"+i);
		}
	
		
		dataDataCard.dataType_name=new String[3];
		
		for (int i=0; i<dataDataCard.dataType_name.length; i++) {
			dataDataCard.dataType_name[i]=LanguageLoading.get("datacard_type"+i);
		}
	
		
		
		uiglobalstats.uiText=new String[7];
		
		for (int i=0; i<uiglobalstats.uiText.length; i++) {
			uiglobalstats.uiText[i]=LanguageLoading.get("uistats"+i);
		}


		uigamestats.uiText=new String[6];
		
		for (int i=0; i<uigamestats.uiText.length; i++) {
			uigamestats.uiText[i]=LanguageLoading.get("uigamestats"+i);
		}

		uimissionlog.uiText=new String[10];
		
		for (int i=0; i<uimissionlog.uiText.length; i++) {
			uimissionlog.uiText[i]=LanguageLoading.get("uimissionlog"+i);
		}

		uicodex.uiText=new String[10];
		
		for (int i=0; i<uicodex.uiText.length; i++) {
			uicodex.uiText[i]=LanguageLoading.get("uicodex"+i);
		}

		
		dataMission.missionTitles=new String[13];
		
		for (int i=0; i<dataMission.missionTitles.length; i++) {
			dataMission.missionTitles[i]=LanguageLoading.get("mission"+i);
		}

		
		uilevelup.uiText=new String[5];
		
		for (int i=0; i<uilevelup.uiText.length; i++) {
			uilevelup.uiText[i]=LanguageLoading.get("uilevelup"+i);
		}

		

		uicraft.uiText=new String[8];
		
		for (int i=0; i<uicraft.uiText.length; i++) {
			uicraft.uiText[i]=LanguageLoading.get("uiCraft"+i);
		}

		

		uicredits.uiText=new String[11];
		
		for (int i=0; i<uicredits.uiText.length; i++) {
			uicredits.uiText[i]=LanguageLoading.get("uiCredits"+i);
		}

		uiterminal.uiText=new String[4];
		
		for (int i=0; i<uiterminal.uiText.length; i++) {
			uiterminal.uiText[i]=LanguageLoading.get("uiterminal"+i);
		}
		
		uirerunprep.uiText=new String[3];
		for (int i=0; i<uirerunprep.uiText.length; i++) {
			uirerunprep.uiText[i]=LanguageLoading.get("uirerun"+i);
		}

		uigameover.uiText=new String[5];
		for (int i=0; i<uigameover.uiText.length; i++) {
			uigameover.uiText[i]=LanguageLoading.get("uigameover"+i);
		}
		
		achievements.achievementNames=new String[15];
		achievements.achievementInfo=new String[15];
		
		for (int i=0; i<achievements.achievementNames.length; i++) {
			achievements.achievementNames[i]=LanguageLoading.get("achievement"+i);
			achievements.achievementInfo[i]=LanguageLoading.get("achievementinfo"+i);
		}

		uiinventory.uiText=new String[8];
		for (int i=0; i<uiinventory.uiText.length; i++) {
			uiinventory.uiText[i]=LanguageLoading.get("uiinterface"+i);
		}

		uidifficulty.uiText=new String[3];
		for (int i=0; i<uidifficulty.uiText.length; i++) {
			uidifficulty.uiText[i]=LanguageLoading.get("uidifficulty"+i);
		}

		uispecialgift.uiText=new String[3];
		for (int i=0; i<uispecialgift.uiText.length; i++) {
			uispecialgift.uiText[i]=LanguageLoading.get("uigift"+i);
		}
		
		// keyboard key codes
		GameInput.renameKeybindings(29, Globals.interfaceWords[uiLeft]);
		GameInput.renameKeybindings(32, Globals.interfaceWords[uiRight]);
		GameInput.renameKeybindings(51, Globals.interfaceWords[uiUp]);
		GameInput.renameKeybindings(47, Globals.interfaceWords[uiDown]);
		GameInput.renameKeybindings(52, Globals.interfaceWords[uiAction]);
		GameInput.renameKeybindings(61, Globals.interfaceWords[uiMap]);
		GameInput.renameKeybindings(33, Globals.interfaceWords[uiInventory]);
		GameInput.renameKeybindings(45, Globals.interfaceWords[uiDrop]);
		GameInput.renameKeybindings(54, Globals.interfaceWords[uiSkip]);

		// Gamepad labels reuse the same words, with arrows added to the right and left shoulder
		// labels.
		GameInput.renameGamepadBindings(GameInput.gpDown, Globals.interfaceWords[uiDown]);
		GameInput.renameGamepadBindings(GameInput.gpRight, Globals.interfaceWords[uiRight]);
		GameInput.renameGamepadBindings(GameInput.gpLeft, Globals.interfaceWords[uiLeft]);
		GameInput.renameGamepadBindings(GameInput.gpUp, Globals.interfaceWords[uiUp]);
		GameInput.renameGamepadBindings(GameInput.gpButtonX, Globals.interfaceWords[uiAction]);
		GameInput.renameGamepadBindings(GameInput.gpButtonB, Globals.interfaceWords[uiSkip]);
		GameInput.renameGamepadBindings(GameInput.gpButtonY, Globals.interfaceWords[uiInventory]);
		GameInput.renameGamepadBindings(GameInput.gpButtonA, Globals.interfaceWords[uiInteract]);
		GameInput.renameGamepadBindings(GameInput.gpRightShoulder, Globals.interfaceWords[uiWeapon]+" >");
		GameInput.renameGamepadBindings(GameInput.gpLeftShoulder, "< "+Globals.interfaceWords[uiWeapon]);
		GameInput.renameGamepadBindings(GameInput.gpOption, Globals.interfaceWords[uiPaused]);
		
		
		
		// custom labels for PlayStation
		
		if (Globals.isPlaystation){
			// Runs after the option texts and interfaceWords are both loaded, so it overwrites
			// option 26 with option 27's name and hint, and the achievements word with the
			// trophies word.
			uisettings.optionHints[26]=uisettings.optionHints[27];
			uisettings.optionNames[26]=uisettings.optionNames[27];

			interfaceWords[uiAchievements]=interfaceWords[uiTrophies];
		}
		
		// Set last, so it is true only after every array above has been filled.
		Globals.fetchedLocale=true;
		
	}
	
	private static final float lerp(float v0, float v1, float t) {
		  return (1 - t) * v0 + t * v1;
		}


	public static int[] renderDigitsArray;

	
	/**
	 * Writes the decimal digits of value right-aligned into renderDigitsArray, with leading slots
	 * set to zero; 305 gives 0,0,0,0,0,3,0,5. The loop stops once the quotient reaches 0 by
	 * setting i to -1. Values with more than eight digits keep only the lowest eight, so 123456789
	 * gives 23456789. The array is shared, so its contents hold only until the next call.
	 */
	public static final void setDigits(int value){
		int temp=value;
		
		for (int i=0; i<renderDigitsArray.length; i++) {
			renderDigitsArray[i]=0;
		}
		
		for (int i=(renderDigitsArray.length-1); i>=0; i--) {
			renderDigitsArray[i]=temp % 10;
			temp=temp/10 >> 0;
			if (temp==0) i=-1;
		}
	}
	
	/**
	 * Draws value in the small 6 by 8 pixel font from sprites[0]. It skips leading zeros but
	 * always draws the last slot, so 0 shows as "0". The glyph's x in the sheet is digit*6 and the
	 * pen advances 5 pixels, so glyphs overlap by one column. Returns the x after the last digit:
	 * 305 at tx 10 draws at 10, 15 and 20 and returns 25.
	 */
	public static final int renderDigits(int value, int tx, int ty) {

		setDigits(value);
		boolean foundFirst=false;

		for (int i=0; i<renderDigitsArray.length; i++) {
			if (foundFirst || renderDigitsArray[i]>0 || i==(renderDigitsArray.length-1)) {
				Render.dest.set(tx, ty, tx+6, ty+8);
				Render.src.set(renderDigitsArray[i]*6, 999, (renderDigitsArray[i]*6)+6, 999+8);
				Render.drawBitmap(myCanvas.sprites[0], false);
				foundFirst=true;
				tx+=5;
			}
		}
	
		return tx;
		
	}
	
	/**
	 * Draws value with 75 by 105 glyphs from sprites[3], passing size to drawBitmapScaled, and
	 * returns tx unchanged. The start is placed when the first shown digit is found: with n digits
	 * left, drawing begins n*30*size left of tx and advances 60*size per digit, which centres the
	 * number on tx. For 305 at size 1, digits land at tx-90, tx-30 and tx+30.
	 */
	public static final int renderDigitsSuperSized(int value, int tx, int ty, float size, boolean includeHash) {

		setDigits(value);
		boolean foundFirst=false;

		int cx=tx;
		Render.setAlpha(255);
		
		for (int i=0; i<renderDigitsArray.length; i++) {
			if (foundFirst || renderDigitsArray[i]>0 || i==(renderDigitsArray.length-1)) {
				if (foundFirst==false) {
					cx=tx-(int)((renderDigitsArray.length-i)*(30*size));
				}
				Render.dest.set(cx, ty, cx+75, ty+105);
				Render.src.set(renderDigitsArray[i]*75, 0, (renderDigitsArray[i]*75)+75, 105);
				Render.drawBitmapScaled(myCanvas.sprites[3], Render.src, Render.dest, size, false);
				
				// The hash glyph is drawn once, at the first digit's x and 5 pixels lower, because
				// foundFirst is set right after.
				if (includeHash && foundFirst==false) {
					Render.dest.set(cx, ty+5, cx+9, ty+14);
					Render.src.set(84, 320, 84+9, 329);
					Render.drawBitmap(myCanvas.sprites[0], false);
					
				}
				
				foundFirst=true;
				cx+=(int)(60*size);
			}
		}
	
		Render.setAlpha(255);
		return tx;
		
	}
	
	/**
	 * Chains two renderDigits calls with a 5 by 7 separator glyph between them, using the x
	 * returned by the first call. For value 3 at tx 10, the digit ends at 15, the separator spans
	 * 16 to 21 and max starts at 21.
	 */
	public static final void renderAmountOfMax(int value, int max, int tx, int ty){
		
		int tx2=Globals.renderDigits(value, tx, ty);
		tx2++;
		Render.dest.set(tx2, ty, tx2+5, ty+7);
		Render.src.set(60, 320, 60+5, 320+7);
		Render.drawBitmap(myCanvas.sprites[0], false);
		
		tx2+=5;
		Globals.renderDigits(max, tx2, ty);
	}
	
	
	/**
	 * Each itemProperties row gives the icon's sheet x, y, width and height. The dimmed icon sits
	 * two heights below the normal one and the highlight one height below. The highlight is drawn
	 * over the icon at hiLiteAlpha, then alpha is restored to 255; a hiLiteAlpha of 0 or less
	 * skips it.
	 */
	public static final void renderItem(int itemType, int tX, int tY, boolean dimmedOut, int hiLiteAlpha){
		int xOffset=dataItem.itemProperties[itemType][0];
		int yOffset=dataItem.itemProperties[itemType][1];
		int w=dataItem.itemProperties[itemType][2];
		int h=dataItem.itemProperties[itemType][3];
		
		if (dimmedOut) yOffset+=(h*2);

		Render.dest.set(tX, tY, tX+w, tY+h);
		Render.src.set(xOffset, yOffset, xOffset+w, yOffset+h);
		Render.drawBitmap(myCanvas.sprites[0], false);
		
		if (hiLiteAlpha>0) {
			// Recomputed from the base row, so the highlight is the same whether or not dimmedOut
			// moved yOffset.
			yOffset=dataItem.itemProperties[itemType][1]+h;

			Render.setAlpha(hiLiteAlpha);
			Render.dest.set(tX, tY, tX+w, tY+h);
			Render.src.set(xOffset, yOffset, xOffset+w, yOffset+h);
			Render.drawBitmap(myCanvas.sprites[0], false);
			Render.setAlpha(255);
		}

	}

	
	/**
	 * Reads the per-player flag, which lasts beyond one game, unlike
	 * World.tutorialShownDuringGame.
	 */
	public static final boolean seenTutorial(int tutIdx){
		
		return myCanvas.activePlayer.tutorialShown[tutIdx];
		
	}
	
	public static final void setTutorialSeen(int tutIdx){
			
		myCanvas.activePlayer.tutorialShown[tutIdx]=true;
		
	}
	
	
	/**
	 * Returns true only when it shows the tutorial. It returns false when the index is beyond
	 * World's per-game array, when the tutorial was already shown this game, or when the player
	 * has seen it before. When it shows one, it marks both the game and player flags and adds
	 * avatar 7+(tutIdx-14), so tut_Scraps 14 uses avatar 7 and tut_Zombies 18 uses avatar 11.
	 */
	public final static boolean showTutorial(int tutIdx, EntitySprite source){
		if (tutIdx<World.tutorialShownDuringGame.length && World.tutorialShownDuringGame[tutIdx]==false) {
			if (myCanvas.activePlayer.tutorialShown[tutIdx]) return false;

				// The first zombie tutorial reached is shown and marks only its own slot; any
				// later one finds that slot set, marks all three and returns false. The player
				// check above runs first, so a zombie tutorial the player has already seen returns
				// false without marking anything.
				if (tutIdx==18 || tutIdx==19 || tutIdx==20) {
					// only one of the zombie tutorials is shown per game
					if (
						World.tutorialShownDuringGame[18] ||
						World.tutorialShownDuringGame[19] ||
						World.tutorialShownDuringGame[20]
						) {
						World.tutorialShownDuringGame[18]=true;
						World.tutorialShownDuringGame[19]=true;
						World.tutorialShownDuringGame[20]=true;
						return false;
					}
				}
				World.tutorialShownDuringGame[tutIdx]=true;
				setTutorialSeen(tutIdx);
				World.addAvatar(7+(tutIdx-14), -1, source);
			return true;
		}
		return false;
	}
	
	/**
	 * Indices into the tutorialShown flag arrays; tut_Max 39 is one past the highest,
	 * tut_TimerSwitch 38. The avatar formula in showTutorial assumes indices from 14 upward.
	 */
	public final static int tut_anim_Intro=0;
	public final static int tut_anim_Portals=1;
	public final static int tut_anim_Fire=2;
	public final static int tut_anim_OozeSpores=3;
	public final static int tut_anim_SpacePirates=4;
	public final static int tut_anim_ReTurn=5;
	public final static int tut_anim_ChronoDevice=6;
	
	public final static int tut_anim_DungeonRealm=7;
	public final static int tut_Max=39;
	public final static int tut_Scraps=14;
	public final static int tut_BlueKey=15;
	public final static int tut_ChronoShardempty=16;
	public final static int tut_ChronoShardRecharge=17;
	public final static int tut_Zombies=18;
	public final static int tut_Zombies_postmortem=19;
	public final static int tut_Zombies_postHypergate=20;
	public final static int tut_NanoBots=21;
	public final static int tut_EchoniumCrystals=22;
	public final static int tut_Crafting=23;
	public final static int tut_Datacards=24;
	public final static int tut_eventOozeSpores=25;
	public final static int tut_eventFire=26;
	public final static int tut_eventSpacePirates=27;
	public final static int tut_Mining=28;
	public final static int tut_CryoStasis=29;
	public final static int tut_GreenKey=30;
	public final static int tut_SporeCrystals=31;
	public final static int tut_ControlRoomFirst=32;
	public final static int tut_CrashSite=33;
	public final static int tut_ChronoReward=34;
	public final static int tut_TerraformSeeds=35;
	public final static int tut_ChronoShardAlmostEmpty=36;
	public final static int tut_TakeCover=37;
	public final static int tut_TimerSwitch=38;

	/**
	 * Each platform flag defaults to false; fetchLocalization reads isPlaystation at its end to
	 * swap labels.
	 */
	public static boolean isDesktop=false;
	public static boolean isAndroid=false;
	public static boolean isIOS=false;
	public static boolean isAndroidTV=false;
	public static boolean isWebGL=false;
	public static boolean isSteamDeck=false;
	public static boolean isConsole=false;
	public static boolean isSwitch=false;
	public static boolean isPlaystation=false;
	
}
