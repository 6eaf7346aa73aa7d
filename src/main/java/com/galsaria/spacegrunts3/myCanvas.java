/*
 * Runs the game's top-level state machine on top of ArcadeCanvas: the static GameState integer
 * selects, in each overridden hook, which screen is updated and drawn, from asset loading and
 * splash through the start menu, pause and sub-menus to the turn-based mission. initEngine builds
 * the profile, input, entity lists, world and display mode and leaves GameState at INLOADER;
 * renderPostLights then pumps the AssetManager until loading ends and moves on to INSPLASH and the
 * start menu. In INGAME, LogicLoop hands off to GameLoop, which updates entities, steps the turn
 * phases kept in World.GameStateTurn, reads input and draws the tile layers, while renderStatusbar
 * adds the HUD and overlays. Many methods share the static scratch coordinates tx, ty, tx2 and
 * ty2, so a value left there by one call is overwritten by the next drawing routine.
 */
package com.galsaria.spacegrunts3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Version;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.controller.GameInputGamepadListener;
import com.galsaria.framework.ArcadeCanvas;
import com.galsaria.framework.AudioGL;
import com.galsaria.framework.LanguageLoading;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.ai.BulletEntityList;
import com.galsaria.spacegrunts3.ai.FXEntityList;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.ai.TriggerEntityList;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.data.singletile;
import com.galsaria.spacegrunts3.ui.uiachievements;
import com.galsaria.spacegrunts3.ui.uianimations;
import com.galsaria.spacegrunts3.ui.uicharacterselect;
import com.galsaria.spacegrunts3.ui.uicodex;
import com.galsaria.spacegrunts3.ui.uicontrollersetup;
import com.galsaria.spacegrunts3.ui.uicore;
import com.galsaria.spacegrunts3.ui.uicraft;
import com.galsaria.spacegrunts3.ui.uicredits;
import com.galsaria.spacegrunts3.ui.uidemoend;
import com.galsaria.spacegrunts3.ui.uidialog;
import com.galsaria.spacegrunts3.ui.uidifficulty;
import com.galsaria.spacegrunts3.ui.uigameover;
import com.galsaria.spacegrunts3.ui.uigamestats;
import com.galsaria.spacegrunts3.ui.uiglobalstats;
import com.galsaria.spacegrunts3.ui.uiinventory;
import com.galsaria.spacegrunts3.ui.uilevelup;
import com.galsaria.spacegrunts3.ui.uiloadgame;
import com.galsaria.spacegrunts3.ui.uimap;
import com.galsaria.spacegrunts3.ui.uimissioncompleted;
import com.galsaria.spacegrunts3.ui.uimissionlog;
import com.galsaria.spacegrunts3.ui.uimissionselect;
import com.galsaria.spacegrunts3.ui.uipickgift;
import com.galsaria.spacegrunts3.ui.uirerunprep;
import com.galsaria.spacegrunts3.ui.uisettings;
import com.galsaria.spacegrunts3.ui.uishowcontrols;
import com.galsaria.spacegrunts3.ui.uispecialgift;
import com.galsaria.spacegrunts3.ui.uisplash;
import com.galsaria.spacegrunts3.ui.uiterminal;
import com.galsaria.spacegrunts3.ui.uitouchsetup;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Light;
import com.galsaria.utils.PathFinding;
import com.galsaria.utils.Rect;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

public class myCanvas extends ArcadeCanvas {
	public static final boolean isTrailerCreation = false;

	/**
	 * Debug switches read by the render and turn code: debugCollision outlines solid tiles and
	 * collision boxes, debugEntity prints tile entity numbers, debugTurns prints the turn phase
	 * name and holds back the turn logic, debugRoomID prints room ids on every visible tile.
	 */
	public static boolean 				debugCollision = false;
	public static boolean 				debugEntity = false;
	public static boolean 				debugTurns = false;
	public static boolean 				debugRoomID = false;
	
	/**
	 * Loading-screen hints; currentHint is drawn once from gameHints.length when the locale is
	 * first fetched and then used as an index by renderStatusbar, so gameHints must be filled and
	 * non-empty by that point.
	 */
	public static String[]				gameHints;
	public static int					currentHint;
	
	// ------------------------------------------------------------------------
	// main game state
	public static final int						INLOADER = 2;							// loading assets
	public static final int						INSPLASH = 3;							// splash screens
	public static final int						INSTARTSCREEN = 4;						// mainmenu
	public static final int						INMENU = 5;
	public static final int						INPAUSE = 6;							// pause - game is stopped but scene still visible
	public static final int						INGAME = 7;								// ingame
	
	public static final int						INGAMEOVER = 8;
	public static final int						INLOADGAME = 9;
	
	public static final int						INOPTIONS = 10;
	public static final int						INSETTINGS = 11;

	public static final int						INCONTROLLERSETUPPC = 12;
	public static final int						INCONTROLLERSETUPPCSET = 13;
	public static final int						INGAMEPADSETUP = 14;
	public static final int						INGAMEPADSETUPSET = 15;
	public static final int						INTOUCHSETUP = 16;
	
	public static final int						INCREDITS = 17;
	
	public static final int						INITMAP = 20;
	public static final int						ININVENTORY = 21;
	public static final int						INMISSIONSELECT = 22;
	public static final int						INMISSIONCOMPLETED = 23;
	public static final int						INMISSIONRERUN = 24;
	public static final int						INCHARACTERSELECT = 25;
	public static final int						INMAP = 26;
	public static final int						INANIMATION = 27;
	
	public static final int						INCRAFT = 28;
	public static final int						INTERMINAL = 29;
	
	public static final int						INGAMEOVERSTATS = 30;
	public static final int						INGLOBALSTATS = 31;
	public static final int						INMISSIONLOG = 32;
	
	public static final int						INDEMOEND = 33;
	
	public static final int						INCODEX = 34;
	
	public static final int						INLEVELUP = 35;
	
	public static final int						INACHIEVEMENTS = 36;

	public static final int						INDIFFICULTYSELECT = 37;
	
	public static final int						INSPECIALGIFT = 38;
	public static final int						INPICKGIFT = 39;
	
	public static final int						INEDIT = 99;

	/**
	 * Ids kept in currentCursor so cursorInterface, cursorAim, cursorGrab and cursorWait can skip
	 * rebuilding the system cursor when the wanted one is already shown.
	 */
	public static final int						cursorInterface = 0;
	public static final int						cursorGrab = 1;
	public static final int						cursorAim = 2;
	public static final int						cursorWait = 3;
	
	/**
	 * GameState holds one of the IN* values above and is switched on by LogicLoop,
	 * renderPostLights and renderStatusbar. worldTicks is a frame counter raised in LogicLoop that
	 * wraps to 0 after 1000, so every modulo timer built on it restarts at that point.
	 */
	public static int							GameState;
	public static int							worldTicks;

	/**
	 * paused and World.worldPaused are set together by initPauseMenu and cleared together on
	 * resume and in initMenu. nextPauseState stays -1 until a pause-menu listener stores a target
	 * state that loopPauseMenu acts on at its next call.
	 */
	public static boolean						paused;
	public static int							nextPauseState;
	
	/**
	 * Texture slots; initSprites fills only indexes 0 to 4. In this class overlays, HUD pieces and
	 * markers come from sprites[0] and map tiles, fog and spores from sprites[1].
	 */
	public static Texture[]						sprites;
	public static World							myWorld;
	public static PlayerEntity					myPlayer;
	
	/**
	 * Profile loaded in initEngine and read all over the class: brightness, volumes, key and
	 * gamepad bindings, touch button positions and the mouse-movement option. manager is filled
	 * with audio by initAudio and drained one manager.update() call per frame in the loader state.
	 */
	public static PlayerProfile					activePlayer;
	private static AssetManager					manager;
	
	public static int							currentSaveGameSlotIDX;				// which user data slot is active
	
	/**
	 * Scratch coordinates shared by many drawing and input methods and also used to return the
	 * result of identifyTileMouse; nothing is kept between calls, so a caller has to read them
	 * straight after the call that sets them.
	 */
	private static int 							tx, ty;
	private static int 							tx2, ty2;
	/**
	 * Frames left on the start screen before uicredits.init is called; set back to 920 whenever
	 * the menu is entered, the quit dialog shows or settings are opened.
	 */
	private static int 							delayForCredits;

	/**
	 * Route from the player's tile to the hovered tile, rebuilt while the mouse hovers in the
	 * input phase and copied into the player's own path on a left click.
	 */
	public PathFinding 							mousePath;
	
	/**
	 * cursorAlpha bounces between 16 and 255 by cursorAlphaAdd (plus or minus 16) on each frame
	 * the mouse is in use in game; the gamepad aim marker is drawn with the same alpha.
	 */
	public static int							cursorAlpha;
	public static int							cursorAlphaAdd;
	public static int							currentCursor;
	
	/**
	 * Cursor images are loaded only when Globals.isDesktop is set, and each cursor method checks
	 * that flag first, so these stay null on other builds without being read. activeCursor is the
	 * cursor currently handed to the backend, kept so applyCursor can dispose it once replaced.
	 */
	private static Pixmap						pmPointer;
	private static Pixmap						pmAim;
	private static Pixmap						pmGrab;
	private static Pixmap						pmWait;
	private static Cursor						activeCursor;
	
	
	public static Sprite						wall;

	// ------------------------------------------------------------------------
	// pause stuff
	public static int							oldGameState;
	/**
	 * oldGameState is the state saved by initPauseMenu and restored on resume. postRenderNextState
	 * of -1 means no pending switch; any other value is copied into GameState at the end of the
	 * INGAME status-bar pass, letting UI drawn there change state.
	 */
	public static boolean						pauseNeedsARender;
	public static int							postRenderNextState;
	
	/**
	 * scrollWheelDelay is the cooldown in frames after a successful scroll-wheel weapon change
	 * (16). idleBasedVanish is set back to 0 when the game is started from the start screen.
	 */
	public static int 							scrollWheelDelay;
	public static int							idleBasedVanish;
	
	/**
	 * Alpha of the control-layout overlay shown during mission index 0; renderStatusbar raises and
	 * lowers it and dims the HUD by the same amount.
	 */
	public static int							controllerInfoAlpha;
	
	/**
	 * Raw tile under the cursor pixel before identifyTileMouse snaps to an entity; a left click
	 * checks it together with the snapped tile when choosing between attacking and moving.
	 */
	public static singletile					mTile2;
	
	/**
	 * updateTurn gates the turn state machine in GameLoop. inAskQuitSureYesNo, while true, makes
	 * the start screen show the quit confirmation instead of the menu and its inputs.
	 */
	public static boolean						updateTurn;
	public static boolean						inAskQuitSureYesNo;
	

	/**
	 * Logs the framework code version and the LibGDX version, plus the console's own version
	 * string only when a console object exists.
	 */
	@Override
	public void setConsoleInfo() {
		Globals.debug("Galsaria framework - code version:1.0.2");
		Globals.debug("LibGDX :" + Version.VERSION);
		if (myConsole != null)
			Globals.debug(myConsole.VERSION());
		Globals.debug("-----------------");
	}


	/**
	 * Sets up everything the frame hooks need. Order matters where a later step reads an earlier
	 * one: the profile is loaded before its language, window mode, volumes and key bindings are
	 * copied out, fonts load after Globals.localeID is set because loadFonts switches on it, and
	 * the entity lists exist before World.initWorld and the World instance. It ends with the
	 * display mode applied and GameState at INLOADER, so renderPostLights starts the asset
	 * loading.
	 */
	@Override
	public void initEngine() {

		manager = new AssetManager();
		
		Globals.debug("initGlobals()");
		Globals.initGlobals();
		
		uisplash.initSplash();
		
		// Only the array is made here; the textures are created by initSprites once the loader
		// reports all assets done.
		sprites = new Texture[32];
		
		activePlayer = new PlayerProfile();
		activePlayer.loadSettings();
		Globals.localeID = activePlayer.languageIDX;
		
		// pick the largest windowed mode that fits the screen
		if (activePlayer.storedWindowedModeID<0) {
			// Runs only when the profile has no stored mode (negative id). It starts at mode 2 and
			// walks down until both the width column [1] and height column [2] are strictly
			// smaller than the full screen; if none fits, mode 0 is used. Example: on a screen
			// exactly the size of mode 2 the strict test fails and mode 1 is tried next. The
			// choice is written back into the profile.
			boolean found = false;
			int pickResId = 2;
			
			while (!found) {
				if ((Render.fullScreenWidth>windowedModes[pickResId][1]) &&
					(Render.fullScreenHeight>windowedModes[pickResId][2])) {
					
					found = true;
				} else {
					pickResId--;
					if (pickResId<0) {
						pickResId = 0;
						found = true;
					}
				}
			}
			
			activePlayer.storedWindowedModeID = pickResId;
		}
		
		windowedModeID = activePlayer.storedWindowedModeID;
	   
		GUI.initGui("uipcfont.png");
		
		if (Globals.isDesktop) {
			pmPointer = new Pixmap(Gdx.files.internal("mouse.png"));
			pmAim = new Pixmap(Gdx.files.internal("mouseaim.png"));
			pmGrab = new Pixmap(Gdx.files.internal("mousegrab.png"));
			pmWait = new Pixmap(Gdx.files.internal("mousewait.png"));
		}
		
		
		loadFonts();
		
		postRenderNextState = -1;
		
		initAudio();
		
		controllerInfoAlpha = 0;
		
		// -1 matches none of the cursor ids, so on desktop the cursorInterface call just below
		// always builds and sets the pointer cursor.
		currentCursor = -1;
		// The backend disposes every cursor when its window closes.
		activeCursor = null;
		cursorInterface();

		GameInput.initGameInput();
		scrollWheelDelay = 0;
		
		// copy values to keyboard config
		for (int i=0;i<=10;i++) {
			// Indexes 0 to 10 are copied; a negative stored binding counts as unset and is
			// replaced by the default in both the profile and GameInput.keyboardConfig.
			if (activePlayer.keyboardSettings[i]<0)
				activePlayer.keyboardSettings[i] = GameInput.keyboardConfigDefaults[i];
			GameInput.keyboardConfig[i] = activePlayer.keyboardSettings[i];
		}

		// Stored gamepad bindings are applied only for profiles with prefFileVersion 2 or higher.
		// The listener re-applies them after each new gamepad mapping, after the base handler has
		// run, and copies only entries that are 0 or above over gamepadConfig[0], so unset slots
		// keep the mapping's values.
		if (activePlayer.prefFileVersion>=2) {
			GameInput.setListener(new GameInputGamepadListener() {
				@Override
				public void onNewGamepadMapping() {
					super.onNewGamepadMapping();
					
					for (int i=0;i<GameInput.boundButtons;i++) {
						if (activePlayer.controller1[i]>=0)
							GameInput.gamepadConfig[0][i] = activePlayer.controller1[i];
					}
				}
			});
		}
		
		
		if (myConsole!=null) {
			myConsole.initConsole();
			myConsole.setupConsole();
		}
		
		// The player and all entity lists are created before World.initWorld and the World
		// instance at the end.
		myPlayer = new PlayerEntity();
		
		FXEntityList.initList();
		MonsterEntityList.initList();
		BulletEntityList.initList();
		TriggerEntityList.initList();
		SpriteList.initList();
		wall = new Sprite();
		
		uicore.init();
		uiachievements.init();
		
		// Lights are on from the start while shadows stay off; the INITMAP state turns shadows on
		// when a mission begins and initMenu turns them off again.
		isLightRendering = true;
		isShadowRendering = false;
		warpDistortion = false;
		
		Light.initLights("lights.png");
		
		// Three values from getRandomForcedUnseeded(3000) are passed to Globals.fillRandomTable.
		int seedA = Globals.getRandomForcedUnseeded(3000);
		int seedB = Globals.getRandomForcedUnseeded(3000);
		int seedC = Globals.getRandomForcedUnseeded(3000);
		
		Globals.fillRandomTable(seedA, seedB, seedC);
		
		World.initWorld();
		myWorld = new World();
		
		worldTicks = 0;

		mousePath = new PathFinding();

		
	    // The cursor pulse starts at its lowest alpha and rising.
	    cursorAlphaAdd = 16; 
	    cursorAlpha = 16;
		
	    
	    // fetchWindowMode maps the stored mode id to the row whose width and height are used; the
	    // isSteamDeck flag overrides this with mode 2 in fullscreen whatever the profile says.
	    int setID = fetchWindowMode(windowedModeID);
	    
	    if (Globals.isSteamDeck) {
	    	setDisplayMode(windowedModes[2][1], windowedModes[2][2], true);	    	
	    } else {
	    	setDisplayMode(windowedModes[setID][1], windowedModes[setID][2], activePlayer.useFullscreen);
	    }
		
		// From here renderPostLights runs the INLOADER branch each frame until loading completes.
		GameState = INLOADER;
	}


	/**
	 * Called once from the loader state after manager.update() reports everything loaded. The
	 * second constructor argument true makes LibGDX build mipmaps for each texture.
	 */
	public static final void initSprites() {
		sprites[0] = new Texture(Gdx.files.internal("spriteset01.png"), true);
		sprites[1] = new Texture(Gdx.files.internal("t01.png"), true);
		sprites[2] = new Texture(Gdx.files.internal("uiback.png"), true);
		sprites[3] = new Texture(Gdx.files.internal("uidigits.png"), true);
		sprites[4] = new Texture(Gdx.files.internal("demoend.png"), true);
	}

	/**
	 * Queues the audio assets into manager before loading starts and copies the volume levels and
	 * on/off switches from the profile into AudioGL; AudioGL.initSounds later reads the same
	 * manager once loading is done.
	 */
	public static final void initAudio() {
		AudioGL.preLoadassets(manager);

		AudioGL.MusicVolume = activePlayer.musicVolume;
		AudioGL.SoundVolume = activePlayer.soundVolume;
		AudioGL.VoiceVolume = activePlayer.VoiceVolume;
		
		AudioGL.useMusic = activePlayer.useMusic;
		AudioGL.useSFX = activePlayer.useSFX;
		AudioGL.useAmbient = activePlayer.useAmbient;
	}



	/**
	 * update all logic
	 */
	@Override
	public final void LogicLoop() {
		// Wraps after 1000, so the next frame sees 0.
		worldTicks++;
		if (worldTicks>1000) worldTicks = 0;
		
		// INGAME hands the whole frame to GameLoop and returns, so the menu fade and scene code
		// below run only for the other states.
		if (GameState==INGAME) {
			GameLoop();
			return;
		}
		
		// Fades menus in by 32 a frame and clamps: from 0 it reads 32, 64 and so on to 224, then
		// 256 clamped to 255 on the eighth frame. initPauseMenu sets it to 0 to restart the fade.
		if (uicore.menuAlpha<255) {
			uicore.menuAlpha+=32;
			if (uicore.menuAlpha>=255) {
				uicore.menuAlpha = 255;
			}
		}
		
	    // Outside INGAME the game scene uses the full window size; gameloopW and gameloopH also
	    // bound the light pass in renderSceneLights.
	    Render.gameloopW = Render.width;
	    Render.gameloopH = Render.height;
		
		switch (GameState) {

			// States that show only the menu background scene, with no mission world updated.
			case INCODEX:
			case INACHIEVEMENTS:
			case INLOADGAME:
			case INGLOBALSTATS:
			case INCONTROLLERSETUPPC:
			case INCONTROLLERSETUPPCSET:
			case INSTARTSCREEN:
			case INCREDITS:
			case INSPECIALGIFT:
			case INPICKGIFT:
			case INDIFFICULTYSELECT:
				uicore.renderMenuScene();
				break;
				
			// States that keep the mission visible behind their UI, so the world, player and
			// entity lists are still updated, lit and drawn each frame.
			case INMENU:
			case INOPTIONS:
			case INSETTINGS:
			case INMAP:
			case INPAUSE:
			case ININVENTORY:
			case INCRAFT:
			case INTERMINAL:
			case INMISSIONSELECT:
			case INMISSIONRERUN:
			case INGAMEOVERSTATS:
			case INGAMEOVER:
			case INLEVELUP:
				// INSETTINGS is part of this group but is treated as an in-game overlay only while
				// paused; settings opened from the start screen draw the menu scene instead.
				if (!paused && GameState==INSETTINGS) {
					uicore.renderMenuScene();
					break;
				}
				
				SpriteList.resetList();
				Light.resetLights();
				
				// Ambient light follows the profile brightness: each channel is the base plus
				// brightness/25, e.g. brightness 5 adds 0.2 and gives 0.35, 0.36, 0.37 on the
				// darker base. The brighter base is used once the exit teleporter is activated or
				// when isSwitch is set.
				if (!World.ExitTeleporterActivated && !Globals.isSwitch)
					Light.setAmbientLight(0.15f+(activePlayer.brightness/25f), 0.16f+(activePlayer.brightness/25f), 0.17f+(activePlayer.brightness/25f), 1.0f);
				else
					Light.setAmbientLight(0.30f+(activePlayer.brightness/25f), 0.32f+(activePlayer.brightness/25f), 0.34f+(activePlayer.brightness/25f), 1.0f);
				
				if (GameState==INCHARACTERSELECT) {
					Light.addLight(myPlayer.x, myPlayer.y, 200, 5, 0.0f, 1.0f, 0.7f, 1.0f, 1.0f, false, false);
				}

				// The world and player update first, so the entity lists that follow receive the
				// player already moved this frame.
				World.update(myPlayer);
				myPlayer.update(myPlayer, myWorld);

				FXEntityList.update(myPlayer, myWorld);
				MonsterEntityList.update(myPlayer, myWorld);
				BulletEntityList.update(myPlayer, myWorld);
				if (GameState==INGAME) {
					TriggerEntityList.update(myPlayer, myWorld);
				}
				
				// Lights are collected before the scene is drawn, and the camera is moved after
				// it, so a camera change shows from the next frame.
				renderSceneLights();

				renderScene();
				
				World.handleCamera(myPlayer);
				
				if (GameState!=INSTARTSCREEN && GameState!=INCHARACTERSELECT) {
					// Black wash at alpha 64 dims the frozen scene behind the menu.
					Render.drawPaint(64, 0, 0, 0);
				}
				
				break;
				
			case INMISSIONCOMPLETED:
				uimissioncompleted.render();
				break;
				
			case INCHARACTERSELECT:
				uicharacterselect.render();
				break;

			case INANIMATION:
				uianimations.render();
				break;
				
			// Mission intro screen: a space backdrop with a loading percentage, switching to
			// INGAME once worldTicks reaches 200.
			case INITMAP:
				SpriteList.resetList();
				Light.resetLights();
				
				Light.setAmbientLight(0.2f, 0.21f, 0.24f, 1.0f);
				Light.addLight(Render.width>>1, Render.height>>1, 120, 5, 0.0f, 0.9f, 0.88f, 0.86f, 0.7f, false, false);

				World.offsetX = 0;
				World.offsetY = 0;
				
				Render.drawPaint(255, 0, 0, 0);
				Render.setAlpha(255);
				uicore.renderSpace((Render.height>>1)-48, true);
				
				// Together with the increment at the top of LogicLoop this keeps worldTicks odd
				// and moves it by 2 a frame, so the shown worldTicks/2 climbs one percent per
				// frame and the ship offset, checked on odd multiples of 9, moves every 9 frames.
				// Example: from 1 the counter reaches 201 after 100 frames and the mission starts.
				if (worldTicks%2==0) worldTicks++;
				if (worldTicks%9==0) {
					uicore.spaceShipOffsetX++;
				}
				GUI.setCentered(true);
				GUI.renderText(Globals.interfaceWords[39] + "... " + worldTicks/2 + "%", 0, 0, (Render.height>>1)+64, Render.width, 0);
				GUI.setCentered(false);
				
				// Mission start: shadows on, music track 100, aim cursor, and a teleport sound.
				if (worldTicks>=200) {
					GameState = INGAME;
					isShadowRendering = true;
					AudioGL.playBackgroundMusic(100);
					
					// For any mission index but 0 the ring sound plays without a position (-1,
					// -1); mission 0 plays the teleport sound at the player and spawns FX type 32
					// on the player.
					if (World.currentMissionIDX!=0)
						AudioGL.playSoundPitched(dataSoundFX.FX_TELEPORTRING, -1, -1);
					else {
						AudioGL.playSoundPitched(dataSoundFX.FX_TELEPORT, myPlayer.floatX, myPlayer.floatY);
						FXEntityList.add(32, myPlayer.x, myPlayer.y, 0, myPlayer);
					}
					
					cursorAim();
					
					// force tutorial based on gameloops
					if (World.killedByIdx==8) {
						// killedByIdx 8 forces tutorial 19; otherwise a nonzero event type n shows
						// tutorial 24+n, e.g. type 2 gives 26, and adds mission 5.
						Globals.showTutorial(19, myPlayer);
						
					} else if (World.currentEventType!=0) {
						Globals.showTutorial(25+(World.currentEventType-1), myPlayer);
						
						World.addMission(5);
					}
				}
				break;

			default:
				break;
		}
		
	}

	/**
	 * Per-state drawing pass that also runs the loading and splash transitions. For INGAME it
	 * overlays blast areas and debug numbers on the tile grid and then draws blood and sprite
	 * layer 40; most menu states draw nothing here.
	 */
	@Override
	public final void renderPostLights() {
		switch (GameState) {
			case INLOADER:
				GUI.showLoadIcon(25);
				Render.drawPaint(255, 0, 0, 0);
				Render.setAlpha(255);
				
				// Localisation and the hint index are set up only once, guarded by
				// Globals.fetchedLocale. Loading then advances by one manager.update() call per
				// frame; it returns true once every queued asset is loaded.
				if (!Globals.fetchedLocale) {
					LanguageLoading.init();
					Globals.fetchLocalization();
					currentHint = Globals.getRandomForcedUnseeded(gameHints.length);
				}
				
				if (manager.update()) {
					Globals.debug("finished loading");
					// After loading: textures, then sounds from the same manager, then
					// controllers, switching to gamepad mode when at least one is found.
					// worldTicks is reset so the splash timing counts from zero.
					initSprites();
					AudioGL.initSounds(manager, true);
					
					Globals.debug("initControllers()");
					GameInput.initControllers();
					if (GameInput.controllersFound>0) {
						GameInput.isGamepad();
					}
					
					Globals.debug("-- end init --");
					Globals.WRITELOGTOFILE = false;
					GameState = INSPLASH;
					worldTicks = 0;
				}
				break;
				
			case INSPLASH:
				// The splash ends no earlier than 197 frames after loading finished and only once
				// uisplash reports done. The social layer is started only if a social object
				// exists, and the isSteamDeck display mode is applied again there.
				if (worldTicks>196 && uisplash.splashDone) {
					if (mySocial!=null) {
						mySocial.initSocial();
						mySocial.loginSocial();
						if (Globals.isSteamDeck) {
							setDisplayMode(windowedModes[2][1], windowedModes[2][2], true);
						}
					}
					initMenu();
				}
				break;
				
			// Paused and map views only redraw sprite layer 40 over the lit scene.
			case INPAUSE:
			case INMAP:
				SpriteList.renderList(40, sprites);
				break;

			// Walks the same 200 by 200 grid of 16 px tiles as renderScene; a tile is visited when
			// its screen x and y both lie between -16 and the screen size, so partly visible edge
			// tiles are included.
			case INGAME:
				Render.setAlpha(255);
				tx = -World.offsetX;
				for (int x = 0; x < 200; x++) {
					if (tx > -16 && tx < Render.width) {
						ty = -World.offsetY;
						for (int y = 0; y < 200; y++) {
							if (ty > -16 && ty < Render.height) {
								singletile tile = World.getTile(x, y);
								
								// explosion area
								if (tile.BlastRadius > 0) {
									// Tiles with a blast radius get a translucent marker at alpha
									// 128, and alpha goes back to 255 so later draws are opaque.
									Render.setAlpha(128);
									Render.dest.set(tx, ty, tx+16, ty+16);
									Render.src.set(288, 320, 304, 336);
									Render.drawBitmap(sprites[0], false);
									Render.setAlpha(255);
								}
								
								if (debugEntity && tile.entity >= 0) {
									Globals.renderDigits(tile.entity, tx - 2, ty - 2);
									Globals.renderDigits(tile.entitySubType, tx - 2, ty + 4);
								}
							}
							ty += 16;
						}
					}
					tx += 16;
				}
				
				// Blood spats and sprite layer 40 go on top of the tile overlays.
				World.renderBloodSpats();
				SpriteList.renderList(40, sprites);
				break;
				
			case INITMAP:
				// Mission info strip 72 px above the bottom edge during the intro screen.
				ty = Render.height-72;
				uicore.renderMissionInfo(0, ty);
				break;
				
			case INANIMATION:
				Render.setAlpha(255);
				SpriteList.renderList(40, sprites);
				break;
				
			case INDEMOEND:
				uidemoend.render(worldTicks);
				break;
				
			case INEDIT:
				SpriteList.renderList(40, sprites);
				break;
				
			default:
				break;
		}
	}

	/**
	 * Draws and runs the pause screen each frame from renderStatusbar while GameState is INPAUSE.
	 * Menu listeners only store a target in nextPauseState; the switch near the top acts on it at
	 * the next call, so the frame that registers a choice still draws the full menu.
	 */
	public static void loopPauseMenu() {
		GUI.menuSelectedItem2 = 0;
		
		Render.setAlpha(255);
		
		uicore.renderPlayerStats();

		Render.setAlpha(48);
		// Seed of the current mission printed faintly at alpha 48 near the bottom left.
		GUI.renderBitmapText("seed:"+World.missionList[World.currentMissionIDX].seedA+"."+World.missionList[World.currentMissionIDX].seedB+"."+World.missionList[World.currentMissionIDX].seedC, 64, Render.height-36, Render.width, 0);
		Render.setAlpha(255);
		uidifficulty.renderDifficultyIcon(World.currentDifficulty, Render.width-20, Render.height-54);
		
		// The left margin rounds the usable width down to a multiple of 8 and centres it: width
		// 480 gives ((432>>3)<<3)>>1 = 216 and tx = 240 - 216 = 24; width 490 gives 440>>1 = 220
		// and tx = 25.
		tx = (Render.width>>1)-((Render.width-48)>>3<<3>>1);
		ty = 16;
		GUI.setCentered(false);
		GUI.renderText(Globals.interfaceWords[8], 0, tx, ty, Render.width, 1);

		// Play time is right-aligned 26 px from the edge, using the width of the same string.
		GUI.renderText("[GRAY]" + getPlayTimeString(), 0, Render.width-26-GUI.calculateWidth(getPlayTimeString(), 0), ty, Render.width, 0);
		ty+=GUI.getLastTextHeight()+8;
		
		// draw fields
		Render.setAlpha(120);
		uidialog.renderDialog(tx, ty, 112, Render.width-(tx*2), 1);
		Render.setAlpha(255);
		ty+=8;
		
		
		// INMENU leaves through initMenu and returns before anything else is drawn; INGAME resets
		// rotation and zoom, clears both pause flags and restores the saved state; INSETTINGS
		// calls uisettings.initSettings.
		switch (nextPauseState) {
			case INMENU:
				Render.rotate = 0;
				Render.zoom = 1;
				
				initMenu();
				return;
	
			case INGAME:
				cursorAim();
				
				Render.rotate = 0;
				Render.zoom = 1;
				paused = false;
				World.worldPaused = false;
				// oldGameState was saved by initPauseMenu, so resuming returns to whatever state
				// was paused, not always INGAME.
				GameState = oldGameState;
				
				break;

			case INSETTINGS:
				uisettings.initSettings();
				break;
				
			default:
				break;
		}
		
		uicore.slideXTarget = 128;
		
		tx += 32;
		
		ty2 = ty;
		
		// The selection arrow is drawn for an option when GUI.menuSelectedItem equals
		// GUI.menuSelectedItem2, which is reset to 0 at the top of each call.
		if (GUI.menuSelectedItem==GUI.menuSelectedItem2) {
			uicore.renderSelectArrow(tx, ty+4);
		}

		GUI.renderMenuOptionThin(Globals.interfaceWords[6], tx, ty, new GUIListener() {
			@Override
			public void onSelected() {
				GUI.setDefaultSelected(0);
				uicore.slideXTarget = 0;
				nextPauseState = INGAME;
			}
		});
		
		// settings
		if (Globals.isDesktop || Globals.isConsole) ty+=20; else ty+=26;
		if (GUI.menuSelectedItem==GUI.menuSelectedItem2) {
			uicore.renderSelectArrow(tx, ty+4);
		}

		GUI.renderMenuOptionThin(uisettings.optionNames[0], tx, ty, new GUIListener() {
			@Override
			public void onSelected() {
				GUI.setDefaultSelected(0);
				uicore.slideXTarget = 0;
				nextPauseState = INSETTINGS;
			}
		});
		
		// end game
		if (Globals.isDesktop || Globals.isConsole) ty+=20; else ty+=26;
		if (GUI.menuSelectedItem==GUI.menuSelectedItem2) {
			uicore.renderSelectArrow(tx, ty+4);
		}

		GUI.renderMenuOptionThin(uisettings.optionNames[19], tx, ty, new GUIListener() {
			@Override
			public void onSelected() {
				GUI.setDefaultSelected(0);
				
				// Settings are saved before the menu is requested, since leaving goes through
				// initMenu.
				activePlayer.saveSettings();
				
				uicore.slideXTarget = 0;
				nextPauseState = INMENU;
			}
		});
		
		// Runs after all three options have been registered this frame.
		GUI.handleMenuSelection();
		
		// render objectives on the right side

		tx = Render.width>>1;
		ty = ty2;
		
		// Objectives are drawn on the right half from the top of the option list, with
		// activeGlobalMissionAlpha forced to 512; cancelling sets it back to 0.
		World.activeGlobalMissionAlpha = 512;
		World.renderObjectives(tx, ty);
		
		// instructions on the bottom of the screen
    	GUI.renderNavigateInstructions(true, true, false, Globals.interfaceWords[1], Globals.interfaceWords[0], new GUIListener() {
    		@Override
    		public void onCancel() {
				GUI.setDefaultSelected(0);
				uicore.slideXTarget = 0;
				nextPauseState = INGAME;
				
				// Pressed buttons are cleared so the cancel press is not acted on again once the
				// game resumes.
				GameInput.resetButtonpressed();
				
				World.activeGlobalMissionAlpha = 0;
    		}
    	});
    	

	}
	
	/**
	 * Draws the in-mission HUD in screen pixels, moving tx and ty through the elements: minimap,
	 * chrono meter, energy and XP bars, equipped items, weapon and ammo, data cards, active items,
	 * reward and scrap counters and the timer-switch countdown.
	 */
	private void renderHud() {
    	int idx;
    	double percent;
    	
    	if (debugTurns) {
    		ty = Render.height-24;
    		GUI.setCentered(true);
    		GUI.renderText(World.debugTurnNames[World.GameStateTurn], 0, 0, ty, Render.width, 0);
    		GUI.setCentered(false);
    	}
    	
		// draw mission / objective / room
		tx = Render.width - 8 - 64;
		ty = 16;
		uimap.renderMiniMap(tx, ty, myPlayer);
		
    	tx = 8;
    	ty = 8;

    	// The chrono meter is always drawn while chronoJuice is above 4; at 4 or less it shows
    	// only during ticks 0 to 7 of every 16, so it blinks.
    	if (World.chronoJuice>4 || worldTicks%16<8) {
    		Render.dest.set(tx, ty, tx+12, ty+22);
    		Render.src.set(80, 976, 92, 998);
    		Render.drawBitmap(sprites[0], false);

    		// The animation frame advances every 4 ticks through 8 frames spaced 10 px, e.g.
    		// worldTicks 37 gives 9 % 8 = 1 and an offset of 10. The fill scales the juice to 13
    		// px, e.g. max 10 and juice 5 give 6.5, drawn as 6 px rising from the bottom at ty+18.
    		int frame = (((worldTicks / 4) % 8) * 10);
    		percent = ((13f / World.chronoJuiceMax) * (float)World.chronoJuice);
    		
    		
    		Render.dest.set(tx+1, (ty+5)+13-(int)percent, (tx+1)+10, (ty+5)+13);		// destination on screen
    		Render.src.set(92+frame, 988-(int)percent, 102+frame, 988);		// source on spritesheet
    		Render.drawBitmap(sprites[0], false);
    	}
    	
    	tx+=18;
    	
    	Render.dest.set(tx, ty, tx+64, ty+11);
    	Render.src.set(0, 880, 64, 891);
		Render.drawBitmap(sprites[0], false);
    	
    	// The energy bar's inner width is 62 px: 62/maxEnergy times visualEnergy, e.g. 20 of 40
    	// gives 31 px. At 30 px or less the bar and its numbers blink on a 16-tick cycle.
    	percent = ((62f / myPlayer.maxEnergy) * (float)myPlayer.visualEnergy);
		if (percent > 30 || worldTicks % 16 < 8) {
			// draw damage taken animation
			if (myPlayer.visualEnergy != myPlayer.energy) {
				// When visualEnergy lags energy, the bar for energy from the strip at y 912 is
				// drawn first and the bar for visualEnergy from y 892 over it, so the first strip
				// shows only where energy is longer than visualEnergy; percent is then set back
				// for the top layer.
				percent = ((62f / myPlayer.maxEnergy) * (float)myPlayer.energy);
				Render.dest.set(tx+1, ty+1, (tx+1) + (int)percent, (ty+1)+9);
				Render.src.set(106, 912, 106 + (int)percent, 912+9);
				Render.drawBitmap(sprites[0], false);
				
				percent = ((62f / myPlayer.maxEnergy) * (float)myPlayer.visualEnergy);
			}
    		
    		Render.dest.set(tx+1, ty+1, (tx+1) + (int)percent, (ty+1)+9);
    		Render.src.set(1, 892, 1 + (int)percent, 892+9);
			Render.drawBitmap(sprites[0], false);
			
			// Current and maximum energy are printed inside the bar.
			Globals.renderAmountOfMax(myPlayer.energy, myPlayer.maxEnergy, tx+4, ty+1);
		}
		
		ty+=12;
		
		Render.dest.set(tx, ty, tx+64, ty+5);
    	Render.src.set(192, 904, 256, 909);
		Render.drawBitmap(sprites[0], false);
		
		// XP uses the same 62 px scale: 62/xpLevelMax times xpPoints.
		percent = ((62f / myPlayer.xpLevelMax) * (float)myPlayer.xpPoints);
		Render.dest.set(tx+1, ty+1, (tx+1) + (int)percent, (ty+1)+3);
    	Render.src.set(1, 920, 1 + (int)percent, 920+3);
		Render.drawBitmap(sprites[0], false);

		ty-=12;
		
		// draw equipped items
		tx2 = tx+72;
		// Equipped items run right of the bars: armor with its usage when above 0, boots, then
		// every in-use inventory item with mountType 1 or 2 and its count when above 1. Armor and
		// boots take 20 px each, inventory items 16 px.
		if (myPlayer.mountArmor.inUse) {
			Globals.renderItem(myPlayer.mountArmor.type, tx2, ty, false, myPlayer.mountArmor.hilight);
			if (myPlayer.mountArmor.usage>0) {
				Globals.renderDigits(myPlayer.mountArmor.usage, tx2+8, ty+4);
			}

			tx2+=20;
		}
		if (myPlayer.mountBoots.inUse) {
			Globals.renderItem(myPlayer.mountBoots.type, tx2, ty, false, myPlayer.mountBoots.hilight);
			tx2+=20;
		}
		for (int i = 0; i < myPlayer.inventory.length; i++) {
			if (
					(myPlayer.inventory[i].inUse && myPlayer.inventory[i].mountType==2) ||
					(myPlayer.inventory[i].inUse && myPlayer.inventory[i].mountType==1)) {

				Globals.renderItem(myPlayer.inventory[i].type, tx2, ty, false, myPlayer.inventory[i].hilight);
				
				if (myPlayer.inventory[i].count>1) {
					Globals.renderDigits(myPlayer.inventory[i].count, tx2+8, ty+4);
				}
				tx2+=16;
				
			}
		}
		
		// draw ammo 
		
		ty+=16;

		ty += 4;

		// Weapon index 20 shows its ammo item, highlighted by useCountdown times 4, instead of the
		// weapon image; other weapons show the wear countdown only when ammoType is negative.
		idx = myPlayer.myWeapon.weaponIdx;
		if (idx == 20) {
			Globals.renderItem(myPlayer.myWeapon.ammoType, tx, ty, false, myPlayer.myWeapon.useCountdown * 4);
			Globals.renderDigits(myPlayer.myWeapon.wearNTearCountdown, tx + 6, ty + 12);
		}
		else {
			uicore.renderBigWeapon(tx, ty, idx, false);
			if (myPlayer.myWeapon.ammoType < 0) {
				Globals.renderDigits(myPlayer.myWeapon.wearNTearCountdown, tx + 6, ty + 12);
			}
		}
		
		// render ammo types
		tx2 = tx+32;
		// Ammo types 5, 6 and 7 each show the owned count beneath; the greyed flag is set for
		// every type except the loaded one, and the highlight comes from the inventory slot when
		// the player has one, else 0. They are spaced 14 and then 18 px.
		tx += 26;
		idx = myPlayer.getInventoryIdx(5);
		if (idx < 0) {
			Globals.renderItem(5, tx, ty, (myPlayer.myWeapon.ammoType != 5), 0);
		}
		else {
			Globals.renderItem(5, tx, ty, (myPlayer.myWeapon.ammoType != 5), myPlayer.inventory[idx].hilight);
		}
		Globals.renderDigits(myPlayer.hasInventory(5), tx, ty+11);

		tx+=14;
		idx = myPlayer.getInventoryIdx(6);
		if (idx<0)
			Globals.renderItem(6, tx, ty, (myPlayer.myWeapon.ammoType!= 6), 0);
		else
			Globals.renderItem(6, tx, ty, (myPlayer.myWeapon.ammoType!= 6), myPlayer.inventory[idx].hilight);
		Globals.renderDigits(myPlayer.hasInventory(6), tx, ty+11);

		tx+=18;
		idx = myPlayer.getInventoryIdx(7);
		if (idx<0)
			Globals.renderItem(7, tx, ty, (myPlayer.myWeapon.ammoType!= 7), 0);
		else
			Globals.renderItem(7, tx, ty, (myPlayer.myWeapon.ammoType!= 7), myPlayer.inventory[idx].hilight);
		Globals.renderDigits(myPlayer.hasInventory(7), tx, ty+11);

		// render data cards
		if (World.collectedDataCardsCount>0) {
			// The data-card slot appears only after at least one is collected and shows
			// World.collectedDataCardsCount rather than an inventory count.
			tx+=14;
			idx = myPlayer.getInventoryIdx(46);
			if (idx < 0) {
				Globals.renderItem(46, tx, ty, false, 0);
			}
			else {
				Globals.renderItem(46, tx, ty, false, myPlayer.inventory[idx].hilight);
			}
			
			Globals.renderDigits(World.collectedDataCardsCount, tx, ty+11);

		}
		
		// active items
		int activeItemCount=0;
		// Active items are centred on the number in use, count times 10 px left of the middle, but
		// the 20 px step is taken for every slot, so an unused slot still takes its place in the
		// row. Usage values of 999 or more are not printed.
		for (int i = 0; i < myPlayer.activeItems.length; i++) {
			if (myPlayer.activeItems[i].inUse) {
				activeItemCount++;
			}
		}
		
		tx2 = (Render.width >> 1) - (activeItemCount * 10);
		ty2 = 8;

		for (int i = 0; i < myPlayer.activeItems.length; i++) {
			if (myPlayer.activeItems[i].inUse) {
				Globals.renderItem(myPlayer.activeItems[i].type, tx2, ty2, false, myPlayer.activeItems[i].hilight);
				if (myPlayer.activeItems[i].usage < 999) {
					Globals.renderDigits(myPlayer.activeItems[i].usage, tx2+2, ty2+12);
				}
			}

			tx2 += 20;				
			
		}

		// The mission info strip shows only while the title is fading and no avatar speech is
		// active.
		if (GameState == INGAME && World.gameTitleAlpha>0 && !World.avatarSpeech[0].inUse) {
			ty = Render.height - 64;
			uicore.renderMissionInfo(0, ty);
		}

		tx = Render.width-54;
		ty = 8;

		// hasRerunReward times 8 picks the icon row, e.g. 1 reads from y 984; a shine overlay is
		// drawn over it at alpha HUD_shineChronoRewardCount while that count is positive.
		Render.dest.set(tx, ty, tx+18, ty+8);		// destination on screen
		Render.src.set(240, 976+(World.hasRerunReward*8), 240+18, 976+(World.hasRerunReward*8)+8);
		Render.drawBitmap(sprites[0], false);
		
		if (World.HUD_shineChronoRewardCount>0) {
			Render.setAlpha(World.HUD_shineChronoRewardCount);
			Render.dest.set(tx, ty, tx+18, ty+8);			// destination on screen
			Render.src.set(240, 1008, 240+18, 1016);				// source on spritesheet
			Render.drawBitmap(sprites[0], false);
			
			Render.setAlpha(255);
		}
		
		
		tx+=18;
		Render.dest.set(tx, ty, tx+29, ty+11);
		Render.src.set(259, 976, 288, 986+1);
		Render.drawBitmap(sprites[0], false);

		// echonium count, capped at 999
		tx2 = myPlayer.hasInventory(11);
		if (tx2>999) Globals.renderDigits(999, tx+11, ty+1);
		else Globals.renderDigits(tx2, tx+11, ty+1);
		
		// Gained scraps show as "+n" under the counter, blinking while the delay modulo 8 is below
		// 4.
		if (World.HUD_gainedEchoniumScrapsDelay > 0 && (World.HUD_gainedEchoniumScrapsDelay % 8) < 4) {
			ty += 16;
			
			GUI.renderText("+" + World.HUD_gainedEchoniumScraps, 0, tx, ty, 64, 0);
		}

		// The timer-switch countdown is steady above 32 and blinks at 32 or below, using
		// worldTicks modulo 8.
		if (World.timerSwitchCountdown > 0 && (World.timerSwitchCountdown>32 || (worldTicks % 8) < 4)) {
			tx = (Render.width>>1)-8;
			ty = 32;
			
			Render.dest.set(tx, ty, tx+16, ty+16);
			Render.src.set(512, 528, 512+16, 528+16);
			Render.drawBitmap(sprites[0], false);

			ty += 18;
			GUI.setCentered(true);
			GUI.renderText("" + World.timerSwitchCountdown, 0, 0, ty, Render.width, 0);
			GUI.setCentered(false);
		}
	}

    
	/**
	 * Touchscreen overlay only: two sticks, an action button, an up button and a fifth button at
	 * the profile's stickX/stickY positions 0 to 4, plus pause at the bottom centre.
	 * handleTouchInput hit-tests the same positions and the same pause spot, so both places change
	 * together.
	 */
	private void renderControls() {
		if (GameInput.isTouchscreen) {
			Render.setAlpha(210);
			float scale = 1;
			// stick left
			tx = activePlayer.stickX[0];
			ty = activePlayer.stickY[0];
			Render.dest.set(tx, ty, tx+(int)(30*scale), ty+(int)(30*scale));

			Render.src.set(315, 152, 315+30, 152+30);
			Render.drawBitmap(GUI.guiImage, false);
			
			Render.dest.set(tx+(int)(12*scale), ty+(int)(10*scale), tx+(int)(12*scale)+(int)(6*scale), ty+(int)(10*scale)+(int)(10*scale));
			Render.src.set(346, 152, 346+6, 152+10);
			Render.drawBitmap(GUI.guiImage, false);

			// right
			tx = activePlayer.stickX[1];
			ty = activePlayer.stickY[1];
			Render.dest.set(tx, ty, tx+(int)(30*scale), ty+(int)(30*scale));
			
			Render.src.set(315, 152, 315+30, 152+30);
			Render.drawBitmap(GUI.guiImage, false);
			
			Render.dest.set(tx+(int)(12*scale), ty+(int)(10*scale), tx+(int)(12*scale)+(int)(6*scale), ty+(int)(10*scale)+(int)(10*scale));
			Render.src.set(346, 152, 346+6, 152+10);
			Render.drawBitmap(GUI.guiImage, true);

			// action
			tx = activePlayer.stickX[2];
			ty = activePlayer.stickY[2];
			Render.dest.set(tx, ty, tx+(int)(30*scale), ty+(int)(30*scale));
			Render.src.set(339, 120, 339+30, 120+30);
			Render.drawBitmap(GUI.guiImage, false);
			// up
			tx = activePlayer.stickX[3];
			ty = activePlayer.stickY[3];
			Render.dest.set(tx, ty, tx+(int)(30*scale), ty+(int)(30*scale));
			Render.src.set(308, 120, 308+30, 120+30);
			Render.drawBitmap(GUI.guiImage, false);

			tx = activePlayer.stickX[4];
			ty = activePlayer.stickY[4];
			Render.dest.set(tx, ty, tx+(int)(30*scale), ty+(int)(30*scale));
			Render.src.set(370, 120, 370+30, 120+30);
			Render.drawBitmap(GUI.guiImage, false);
			
			// pause button
			tx = (Render.width>>1)-7;
			ty = Render.height-24;
			Render.dest.set(tx, ty, tx+(int)(11*scale), ty+(int)(12*scale));
			Render.src.set(300, 152, 300+11, 152+12);
			Render.drawBitmap(GUI.guiImage, false);

			Render.setAlpha(255);
		}
		
		
	}
	
	/**
	 * One in-mission frame: world and player update, entity lists, lights, non-turn input, one
	 * step of the turn state machine, then camera and scene draw. Most turn phases wait on
	 * animation flags and simply fall through until they are set, so a single phase can last many
	 * frames.
	 */
	@Override
	public final void GameLoop() {
		Render.gameloopW = Render.width;
	    Render.gameloopH = Render.height;

	    SpriteList.resetList();
		Light.resetLights();
		
		if (!World.ExitTeleporterActivated && !Globals.isSwitch)
			Light.setAmbientLight(0.15f+(activePlayer.brightness/25f), 0.16f+(activePlayer.brightness/25f), 0.17f+(activePlayer.brightness/25f), 1.0f);
		else
			Light.setAmbientLight(0.30f+(activePlayer.brightness/25f), 0.32f+(activePlayer.brightness/25f), 0.34f+(activePlayer.brightness/25f), 1.0f);
        
		World.update(myPlayer);
		myPlayer.update(myPlayer, myWorld);
		// Shadows are cast from the player's position after this frame's player update.
		World.shadowCastSourceX = myPlayer.x;
		World.shadowCastSourceY = myPlayer.y;
		
		// force slow motion for everything but the heroes
		if (World.allNonHeroesSlowmotion) {
			
			// Slow motion 4 is in force only while monsters, bullets, FX and triggers update and
			// is cleared right after together with the flag, so it lasts one frame and never
			// touches the player, updated above.
			World.slowmotion = 4;
		}

		MonsterEntityList.update(myPlayer, myWorld);
		BulletEntityList.update(myPlayer, myWorld);
		FXEntityList.update(myPlayer, myWorld);
		TriggerEntityList.update(myPlayer, myWorld);
		
		if (World.allNonHeroesSlowmotion) {
			World.slowmotion = 0;
			World.allNonHeroesSlowmotion = false;
		}
		renderSceneLights();
		
		// Pause, dialog skipping, hotkeys and weapon switching are read every frame while the
		// player lives, whatever the turn phase.
		if (!myPlayer.died) {
			handleNonTurnBasedInput();
		}
				
		// with debugTurns on, turns only advance on key 133
		if (!debugTurns || Gdx.input.isKeyJustPressed(133)) updateTurn = true;
		if (updateTurn) {
			// turn based logic local state machine
			switch (World.GameStateTurn) {
				// Phase 1 waits until GameStateTurnTicks exceeds 16, then runs the player's turn
				// update, advances, and uses up one turnRepeat.
				case 1:
					if (World.GameStateTurnTicks>16) {
						
						myPlayer.updateTurn(myWorld);
						World.nextTurn();
						myPlayer.turnRepeat--;
					}
					break;
					
				case 2:
					// Phase 2 is the input phase: handleInput reads the devices and calls the
					// player's updateTurn, while a dead player passes straight through. During a
					// bonus turn (GameStateRepeatCounter above 0) setEchoSpot is called on every
					// frame of this phase.
					if (!myPlayer.died) {
						handleInput();
					} else {
						World.nextTurn();
					}
					if (World.GameStateRepeatCounter>0) {
						myPlayer.setEchoSpot();
					}
					break;
					
				case 3:
					// Phase 3 waits for the player and bullets to finish animating; the prediction
					// map is kept only when the player shot.
					if (myPlayer.doneAnimation && BulletEntityList.doneAnimations) {
						if (!myPlayer.didShoot)
							World.clearPredictionMap();
						
						myPlayer.updateTurnRespond();
						World.nextTurn();
					}
					break;
				
				case 4:
					if (myPlayer.doneAnimation) {
						// Phase 4 loops back to phase 1 while turnRepeat is positive; otherwise it
						// ends the repeat with -1, removes the echo spot and clears predictions.
						if (myPlayer.turnRepeat>0) {
							World.GameStateTurn = 1;
						} else {
							myPlayer.turnRepeat = -1;
							
							myPlayer.removeEchoSpot();
							
							World.clearPredictionMap();
							World.nextTurn();
						}
					}
					
					break;
					
				case 5:
					// Phase 5 waits for bullets, ticks the global event countdown and lets
					// monsters respond. When the world is not dirty it checks, in order: active
					// item 43 returns to phase 2 with a 16-frame delay, item 22 or a class roll
					// goes through gainAnotherTurn; class 0 after a step and class 1 after
					// shooting need getMyRandomValue(100) below 5. When dirty, the phase stays at
					// 5 and runs again next frame with the flag cleared.
					if (BulletEntityList.doneAnimations) {
						if (World.globalEventCountDown>0) World.globalEventCountDown--;

						MonsterEntityList.updateRespondTurn();

						if (!World.GameStateDirty) {
							World.clearPredictionMap();
							World.clearDamageMaps();
							if (myPlayer.requestUseActiveItem(43)) {
								World.GameStateTurn = 2;
								myPlayer.turnDelay = 16;
							} else if (myPlayer.requestUseActiveItem(22)) {
								gainAnotherTurn();
							} else if (myPlayer.playerDidAStep && myPlayer.myClass==0 && myPlayer.getMyRandomValue(100)<5) {
								gainAnotherTurn();
							} else if (myPlayer.didShoot && myPlayer.myClass==1 && myPlayer.getMyRandomValue(100)<5) {
								gainAnotherTurn();
							} else {
								World.nextTurn();
							}
							
						}
						World.GameStateDirty = false;
					}
					break;
					
				case 6:
					// Phase 6 lets monsters take their turn and the world update, then uses active
					// item 33 when the player stepped.
					if (MonsterEntityList.doneAnimations && BulletEntityList.doneAnimations) {
						MonsterEntityList.updateTurn(myPlayer);
						World.updateTurn();
						if (myPlayer.playerDidAStep) myPlayer.requestUseActiveItem(33);
						
						World.nextTurn();
					}
					break;
					
				case 7:
					if (MonsterEntityList.doneAnimations && BulletEntityList.doneAnimations) {
						
						// Phase 7 rebuilds the entity map from the monster list and lets monsters
						// respond; it advances only when doneAnimations is still true afterwards,
						// otherwise it repeats next frame.
						World.clearEntityMap();
						MonsterEntityList.registerEntities();
						MonsterEntityList.updateRespondTurn();
						if (MonsterEntityList.doneAnimations)
							World.nextTurn();
					}
					break;
					
				case 8:
					if (MonsterEntityList.doneAnimations && BulletEntityList.doneAnimations) {
						// Phase 8 registers the entities again and clears the signal map.
						MonsterEntityList.registerEntities();	
						World.clearSignalMap();
						World.nextTurn();
					}
					break;
					
				case 9:
					// Phase 9 lets the player respond to the monsters' actions and clears the
					// prediction and damage maps.
					if (BulletEntityList.doneAnimations) {
						myPlayer.updateTurnRespond();
						World.clearPredictionMap();
						World.clearDamageMaps();
						World.nextTurn();
					}
					break;
					
				case 10:
					// Phase 10 goes back to phase 6 while monsters have turns left, otherwise to
					// the input phase 2, opening the game-over screen there if the player died;
					// the trigger list is reset at the end of each round either way.
					if (myPlayer.doneAnimation) {
						if (MonsterEntityList.turnsLeft) {
							World.setTurn(6);
							myPlayer.turnDelay = 0;
						} else {
							World.setTurn(2);
							if (myPlayer.died) {
								uigameover.init();
							}
						}
						
						TriggerEntityList.resetList();
					}
					break;
					
				default:
					break;
			}
		}
		
		// The camera follows the player before the scene is drawn for this frame.
		World.handleCamera(myPlayer);
		
		renderScene();
	}
	
	/**
	 * Draws the map in three grid passes plus sprite layers, each covering the one before: floors
	 * with decals, shadows, glow and damage markers; blast-wave arrows; sprite layer 0; mouse path
	 * and cursor or gamepad target; shining sprites; walls and fog; sprite layers 2, 9 and 15;
	 * spores; debug boxes; and the free gamepad reticle.
	 */
	private void renderScene() {
		Render.drawPaint(255, 0, 0, 0);
        boolean skipGamepadCursor = false;
        
		Render.setAlpha(255);

		// The grid is 200 by 200 tiles of 16 px; tx and ty walk screen positions from minus the
		// camera offset and only tiles inside the -16 margin are drawn. Example: offsetX 37 puts
		// column 2 at -5, drawn partly, and column 1 at -21, skipped.
		tx = -World.offsetX;
		for (int x = 0; x < 200; x++) {
			if (tx > -16 && tx < Render.width) {
				ty = -World.offsetY;
				for (int y = 0; y < 200; y++) {
					if (ty > -16 && ty < Render.height) {
						singletile tile = World.getTile(x, y);

						int rTile = tile.renderTile;
						// render decals
						if (tile.decal >= 0) {
							// Decals are 32 px cells from the row at y 592, indexed by decal
							// number and drawn at alpha 180, so they reach into the neighbouring
							// tiles.
							Render.setAlpha(180);
							Render.dest.set(tx, ty, tx+32, ty+32);		// destination on screen
							Render.src.set(tile.decal * 32, 592, (tile.decal * 32) + 32, 624); // source on spritesheet
							Render.drawBitmap(sprites[0], false);
							Render.setAlpha(255);
						}

						// render tile
						if (tile.roomID >= 0 && tile.tile == 0) {
							
							// Floor tiles (tile 0 inside a room) come from an 8-column atlas of 16
							// px cells: x = (rTile & 7) times 16, y = (rTile >> 3) times 16, e.g.
							// rTile 19 is column 3, row 2, source (48, 32).
							Render.dest.set(tx, ty, tx+16, ty+16);		// destination on screen
							Render.src.set((rTile & 7)<<4, (rTile >> 3)<<4, ((rTile & 7)<<4)+16, ((rTile >> 3)<<4)+16);		// source on spritesheet
							Render.drawBitmap(sprites[1], false);

							// A shadow cell from the row at y 208 is laid over the floor at alpha
							// 128.
							if (tile.shadowTile >=0){
								Render.setAlpha(128);
								Render.dest.set(tx, ty, tx+16, ty+16);		// destination on screen
								Render.src.set(tile.shadowTile*16, 208, 16+(tile.shadowTile*16), 224);
								Render.drawBitmap(sprites[1], false);
								Render.setAlpha(255);
							}
						}

						// render soft under glow
						if (x >= myPlayer.tileX-2 && x <= myPlayer.tileX+2 && y >= myPlayer.tileY-2 && y <= myPlayer.tileY+2) {
							// Glow over the 5 by 5 tiles around the player with alpha 64 minus 24
							// times the distance: 64 on the player's tile, 40 one tile straight
							// away, 16 two tiles straight away.
							tx2 = myPlayer.tileX-x;
							ty2 = myPlayer.tileY-y;
							double mydistance =  Math.sqrt((tx2*tx2)+(ty2*ty2));
							Render.setAlpha(64-(int)(mydistance*24));
							Render.dest.set(tx, ty, tx+16, ty+16);		// destination on screen
							Render.src.set(96, 80, 112, 96);
							Render.drawBitmap(sprites[1], false);
							Render.setAlpha(255);
						}
						
						// predicted damage on this tile
						if (tile.PredictedDamage > 0) {
							
							// Tiles with predicted damage get a marker drawn at alpha 128.
							if (tile.entity<=0) {
								Render.setAlpha(128);
							} else {
								Render.setAlpha(255);
							}
							
							Render.setAlpha(128);
							Render.src.set(272, 304, 272+16, 304+16);
							Render.dest.set(tx, ty, tx+16, ty+16);		// destination on screen
							Render.drawBitmap(sprites[0], false);
							
							Render.setAlpha(255);
						}
					}
					ty += 16;
				}
			}
			tx += 16;
		}

		// blast wave direction arrows
		int arrowOffset = (World.worldAge % 16) >> 2;
		
		// (worldAge % 16) >> 2 slides the arrows 0 to 3 px along their direction while alpha drops
		// 24 per tick, e.g. worldAge % 16 = 8 gives 2 px at alpha 63.
		Render.setAlpha(255 - ((World.worldAge % 16) * 24));
		tx = -World.offsetX;
		for (int x = 0; x < 200; x++) {
			if (tx > -16 && tx < Render.width) {
				ty = -World.offsetY;
				for (int y = 0; y < 200; y++) {
					if (ty > -16 && ty < Render.height) {
						singletile tile = World.getTile(x, y);

						// Only tiles holding an entity get an arrow; direction 0 is drawn
						// unrotated and shifted up, 1 turned 90 and shifted right, 2 turned 180
						// and shifted down, 3 turned 270 and shifted left.
						if (tile.PredictedBlastWaveDirection >= 0 && tile.entity >= 0) {
							Render.src.set(288, 288, 304, 304);
							
							switch (tile.PredictedBlastWaveDirection) {
								case 0:
									Render.dest.set(tx, ty-arrowOffset, tx+16, ty+16-arrowOffset);
									Render.drawBitmap(sprites[0], false);
									break;
								case 1:
									Render.dest.set(tx+arrowOffset, ty, tx+16+arrowOffset, ty+16);
									Render.drawBitmapRotated(sprites[0], Render.src, Render.dest, 90, false);
									break;
								case 2:
									Render.dest.set(tx, ty+arrowOffset, tx+16, ty+16+arrowOffset);
									Render.drawBitmapRotated(sprites[0], Render.src, Render.dest, 180, 8, 8, false);
									break;
								case 3:
									Render.dest.set(tx-arrowOffset, ty, tx+16-arrowOffset, ty+16);
									Render.drawBitmapRotated(sprites[0], Render.src, Render.dest, 270, 8, 8, false);
									break;
								default:
									break;
							}
							
						}
					}
					ty += 16;
				}
			}
			tx += 16;
		}
		

		
		SpriteList.renderList(0, sprites);
		
		// Mouse view: the cursor pulse, the planned path while the player has no active path of
		// its own, and the hovered tile marker.
		if (GameInput.isMouse && GameState == INGAME) {
			// From 16 the pulse rises 16 a frame and clamps to 255 on the fifteenth frame, then
			// falls back to 16 the same way.
			cursorAlpha += cursorAlphaAdd;
			if (cursorAlpha >= 255) {
				cursorAlpha = 255;
				cursorAlphaAdd = -16; 
			} else if (cursorAlpha <= 16) {
				cursorAlpha = 16;
				cursorAlphaAdd = 16; 
			}
			
			// show the mouse path
			if (mousePath.pathLength > 0 && myPlayer.myPath.pathLength < 0) {
				// Arrows start at route index 1, skipping the player's own tile; each points away
				// from the previous cell, starting from the player: right is 1, left 3, down 2, up
				// 0, rotated by direction times 90.
				Render.setAlpha(128);
				
				tx = (int) GameInput.cursorX + World.offsetX >> 4;
				ty = (int) GameInput.cursorY + World.offsetY >> 4;
				
				int oldX = myPlayer.tileX;
				int oldY = myPlayer.tileY;
				int myDirection = 0;
				for (int i = 1; i < mousePath.pathLength; i++) {
					tx = mousePath.route[i].x;
					ty = mousePath.route[i].y;
					if (tx > oldX) myDirection = 1;
					else if (tx < oldX) myDirection = 3;
					else if (ty > oldY) myDirection = 2;
					else if (ty < oldY) myDirection = 0;
					oldX = tx;
					oldY = ty;
					
					tx = (tx << 4) - World.offsetX;
					ty = (ty << 4) - World.offsetY;

					Render.dest.set(tx, ty, tx+16, ty+16);
					Render.src.set(304, 304, 304+16, 304+16);
					Render.drawBitmapRotated(sprites[0], Render.src, Render.dest, myDirection * 90, 8, 8, false);
				}
			}
			
			Render.setAlpha(255);
			
			// The marker snaps to the tile grid: (cursor + offset) >> 4 << 4, minus offset; e.g.
			// offsetX 5 and cursorX 30 give 35 >> 4 = 2, then 32 - 5 = 27. It switches between two
			// frames every 24 ticks of 48.
			tx = (int) ((GameInput.cursorX + World.offsetX)) >> 4;
			ty = (int) ((GameInput.cursorY + World.offsetY)) >> 4;
			
			tx = (tx << 4) - World.offsetX;
			ty = (ty << 4) - World.offsetY;

			Render.dest.set(tx, ty, tx+16, ty+16);
			if (worldTicks % 48 < 24) {
				Render.src.set(272, 336, 272+16, 336+16);
			} else {
				Render.src.set(288, 336, 288+16, 336+16);
			}
			
			Render.drawBitmap(sprites[0], false);

			Render.setAlpha(255);

		} else if (GameInput.isGamepad && (myPlayer.stick2OffsetX != 0 || myPlayer.stick2OffsetY != 0)) {
			// With the right stick moved, the tile at aimAtX/aimAtY in tile units gets a marker
			// when it holds an entity on a drawn tile of type 4 or below; the danger count picks
			// which marker, and the free reticle at the end is then skipped.
			Render.setAlpha(cursorAlpha);
			tx = myPlayer.aimAtX;
			ty = myPlayer.aimAtY;
			singletile tile = World.getTile(tx, ty);
			if (tile != null) {
				if (tile.tile <=4 && tile.renderTile>0) {
					tx = (tx << 4) - World.offsetX;
					ty = (ty << 4) - World.offsetY;
				
					if (tile.entity>=0) {
						skipGamepadCursor = true;
						if (tile.entityDangerCount>0) {
							Render.dest.set(tx, ty, tx+16, ty+16);
							Render.src.set(272, 304, 272+16, 304+16);
							Render.drawBitmap(sprites[0], false);
							
						} else {
							Render.dest.set(tx, ty, tx+16, ty+16);
							Render.src.set(288, 304, 288+16, 304+16);
							Render.drawBitmap(sprites[0], false);
						}
					}
				}
			}
		}

		// Shining sprites are drawn for every tileset except 4.
		switch (World.currentTileSet) {
			case 4:
				break;
				
			default:
				SpriteList.renderSpritelistShining(sprites);
				break;
		}
		
		Render.setAlpha(255);
		tx = -World.offsetX;
		for (int x = 0; x < 200; x++) {
			if (tx > -16 && tx < Render.width) {
				ty = -World.offsetY;
				for (int y = 0; y < 200; y++) {
					if (ty > -16 && ty < Render.height) {
						// Direct row-major index x + y times 200 into World.tileMap. Wall tiles
						// (tile 4 or above with a render tile) are drawn only in seen rooms, and
						// any tile outside a seen room, including tiles with no room, is covered
						// with the fog cell at (0, 0).
						singletile tile = World.tileMap[x+(y*200)];
						int rTile = tile.renderTile;

						// discovered tiles
						if (tile.roomID >= 0 && World.spaceStation[tile.roomID].roomIsSeen) {
							
							// render super tile
							if (tile.tile >= 4 && rTile>0) {
								Render.dest.set(tx, ty, tx+16, ty+16);		// destination on screen
								Render.src.set((rTile & 7)<<4, (rTile >> 3)<<4, ((rTile & 7)<<4)+16, ((rTile >> 3)<<4)+16);		// source on spritesheet
								Render.drawBitmap(sprites[1], false);
							}
							
						} else {
							// fog of war
							Render.dest.set(tx, ty, tx+16, ty+16);
							Render.src.set(0, 0, 16, 16);
							Render.drawBitmap(sprites[1], false);
						}

						if (debugRoomID) {
					    	Globals.renderDigits(tile.roomID, tx + 2, ty + 2);	// unique ID	
						}

						// Tile type 6 gets an overlay whose atlas column is chosen by altRoomID.
						if (tile.tile == 6) {
							Render.setAlpha(180);
							Render.dest.set(tx, ty, tx+16, ty+16);
							Render.src.set(64+(tile.altRoomID * 16), 192, 64+(tile.altRoomID * 16) + 16, 208);
							Render.drawBitmap(sprites[1], false);
							
							Render.setAlpha(255);
						}
					}
					ty += 16;
				}
			}
			tx += 16;
		}

		// Sprite layers 2, 9 and 15 are drawn over the walls and fog.
		SpriteList.renderList(2, sprites);
		SpriteList.renderList(9, sprites);
		SpriteList.renderList(15, sprites);
		
		
		renderIndoorviewSpores();
		
		Render.setAlpha(255);
		
		
		// collision zone
		if (debugCollision) {
			// The scan stops a column early once ty2 passes height plus 16 and stops columns once
			// tx2 passes the width. Solid tiles of type 4 are outlined green and other solid tiles
			// orange, with a red box while collisionHitAlpha is above 0.
			Render.setAlpha(148);
			tx2 = 0 - World.offsetX;
			for (int x = 0; x < 200; x++) {

				ty2 = 0 - World.offsetY;
				for (int y = 0; y < 200; y++) {
					if (tx2 > -16 && ty2 > -16) {
						if (World.isSolidTile(x, y, false)) {
							
							if (World.tileMap[x+(y*200)].tile == 4) {
								Render.setARGB(148, 140, 255, 130);
							} else {
								Render.setARGB(148, 255, 140, 0);
							}
							Render.drawRect(tx2, ty2, 16, 16);

							if (World.getTile(x, y).collisionHitAlpha > 0) {
								Render.setARGB(World.getTile(x, y).collisionHitAlpha, 255, 0, 0);
								Render.drawRect(tx2, ty2, 16, 16);
							}
						}
					}
					
					ty2 += 16;
					if (ty2 > Render.height+16) break;
				}
				
				tx2 += 16;
				if (tx2 > Render.width) break;
			}
	
			// Collision boxes of the current array are drawn in blue and raycast boxes in purple,
			// moved from world to screen by subtracting the camera offset.
			int arrayIdx = World.currentColBoxArray;
			Render.setARGB(255, 90, 90, 255);
			for (int i = 0; i < World.collisionBoxes[arrayIdx].length; i++) {
				if (World.collisionBoxes[arrayIdx][i].inUse) {
					Rect target = World.collisionBoxes[arrayIdx][i];
					Render.drawRect(target.left - World.offsetX, target.top - World.offsetY, target.width, target.height);
				}
			}
	
			Render.setARGB(255, 200, 120, 255);
			for (int i = 0; i < World.rayCastCollsionBoxes.length; i++) {
				if (World.rayCastCollsionBoxes[i].inUse) {
					Rect target = World.rayCastCollsionBoxes[i];
					Render.drawRect(target.left - World.offsetX, target.top - World.offsetY, target.width, target.height);
				}
			}
		}
		
		
		// Free reticle 96 times stick2Offset/4096 px from the player's pixel position, e.g. 2048
		// gives 48 px.
		if (!skipGamepadCursor && GameInput.isGamepad && (myPlayer.stick2OffsetX != 0 || myPlayer.stick2OffsetY != 0)) {
			tx = myPlayer.x + (int)(96.0f * ((float)myPlayer.stick2OffsetX / 4096.0f)) - World.offsetX;
			ty = myPlayer.y + (int)(96.0f * ((float)myPlayer.stick2OffsetY / 4096.0f)) - World.offsetY;

			Render.setAlpha(200);
			Render.dest.set(tx-8, ty-8, tx+8, ty+8);
			Render.src.set(320, 304, 336, 320);
			Render.drawBitmap(sprites[0], false);
			
			Render.setAlpha(0);
		}

		
		// Marks the sprite list as not cleared once the frame's draws are done.
		SpriteList.wasCleared = false;
	}
	
	/**
	 * Draws healing and acid spore clouds over room tiles inside the map bounds and recomputes
	 * World.has_AirIssues. Only the left and top edges are culled, so tiles right of or below the
	 * view are still processed and still count towards has_AirIssues.
	 */
	public static void renderIndoorviewSpores() {
		// space spores
		int flux=0;
		int fluxIdx = 0;
		
		// Cleared first so it ends true only when an acid tile is found in this pass.
		World.has_AirIssues = false;
		
		Render.setAlpha(116);
		tx = 0;
		tx2 = 0 - World.offsetX;
		for (int x = 0; x < 200; x++) {

			ty2 = 0 - World.offsetY;
			for (int y = 0; y < 200; y++) {
				// fluxIdx steps 36 degrees per row and wraps at 360, repeating every 10 rows; 200
				// rows add 7200, a multiple of 360, so every column restarts at 0 and row y uses
				// cosTable[36 times (y % 10)] times 80. The alpha is the spore value times 10 plus
				// this flux.
				flux = (int)(Globals.cosTable[fluxIdx]*80.0f);
				
				fluxIdx+=36;
				if (fluxIdx>359) fluxIdx-=360;
				
				// Map bounds are inclusive at both ends, so the tile at mapStartX + mapWidth is
				// still drawn.
				if (tx2 > -16 && ty2 > -16 && x >= World.mapStartX && x <= World.mapStartX + World.mapWidth && y >= World.mapStartY && y <= World.mapStartY+World.mapHeight) {

					singletile tile = World.tileMap[x+(y*200)];

					if (tile.roomID >=0 && tile.healingSporeValue > 0) {
						Render.setAlpha((tile.healingSporeValue*10)+flux);
						Render.dest.set(tx2-4, ty2-4, tx2+16+4, ty2+16+4);
						Render.src.set(64, 160, 80, 176);
						Render.drawBitmapRotated(sprites[1], Render.src, Render.dest, World.sporeRotate, false);
					}

					if (tile.roomID >=0 && tile.acidSporeValue > 0) {
						Render.setAlpha((tile.acidSporeValue*10)+flux);
						Render.dest.set(tx2-4, ty2-4, tx2+16+4, ty2+16+4);
						Render.src.set(80, 160, 96, 176);
						Render.drawBitmapRotated(sprites[1], Render.src, Render.dest, World.sporeRotate, false);

						World.has_AirIssues = true;
					}
				}
				ty2 += 16;
			}
			tx2 += 16;
		}
	}

	// render scene lights
	public final void renderSceneLights() {
		// Adds lights for light-emitting render tiles in seen, lit rooms near the view. Without
		// power the last argument of every light is multiplied by 0.5 instead of 1.
		float darkNessDivide = 1.0f;
		
		if (!World.has_Power) {
			darkNessDivide = 0.5f;
		}
		
		// world coordinates of the tile
		int tx = 0;
		// These local tx and ty hold world pixels and hide the static scratch fields; a tile is
		// used when it lies within 16 px left or above the camera or inside gameloopW by gameloopH
		// from it.
		for (int x = 0; x < 200; x++) {
			
			int ty = 0;
			for (int y = 0; y < 200; y++) {
				if (tx >= World.offsetX-16 && ty >= World.offsetY-16 && tx < World.offsetX+Render.gameloopW && ty < World.offsetY+Render.gameloopH) {

					singletile tile = World.getTile(x, y);
					
					int rTile = tile.renderTile;
	
					// light emitting tiles
					if (tile.roomID >=0 && World.spaceStation[tile.roomID].roomIsSeen && !World.spaceStation[tile.roomID].roomIsDark) {
						// Each light tile id has its own pair or set of lights; special realm 1
						// swaps the colours.
						switch (rTile) {
							case 65:
							case 68:
								if (World.worldSpecialRealm!=1) {
									Light.addLight(tx+6, ty+5, 48, 5, 0.0f, 1.0f, 0.54f, 0.0f, 1.0f*darkNessDivide, false, false);
									Light.addLight(tx+6, ty+5, 16, 4, 0.0f, 1.0f, 0.7f, 0.0f, 0.8f*darkNessDivide, false, false);
								} else {
									Light.addLight(tx+6, ty-16, 128, 7, 16.0f, 0.0f, 0.4f, 0.8f, 0.8f*darkNessDivide, false, false);
									Light.addLight(tx+6, ty+5,48, 5, 0.0f, 0.0f, 0.14f, 1.0f, 1.0f*darkNessDivide, false, false);
								}
								break;

							case 82:
								if (World.worldSpecialRealm!=1) {
									Light.addLight(tx+11, ty+8, 24, 5, 0.0f, 1.0f, 0.54f, 0.0f, 1.0f*darkNessDivide, false, false);
									Light.addLight(tx+11, ty+8, 8, 4, 0.0f, 1.0f, 0.7f, 0.0f, 0.8f*darkNessDivide, false, false);
								} else {
									Light.addLight(tx+8, ty+8, 128, 7, 16.0f, 0.0f, 0.4f, 0.8f, 0.8f*darkNessDivide, false, false);
									Light.addLight(tx+6, ty+5,48, 5, 0.0f, 0.0f, 0.14f, 1.0f, 1.0f*darkNessDivide, false, false);
								}
								break;


							case 99:
								if (World.worldSpecialRealm!=1) {
									Light.addLight(tx+10, ty+12, 96, 5, 0.0f, 1.0f, 0.54f, 0.0f, 1.0f*darkNessDivide, false, false);
									Light.addLight(tx+10, ty+12, 32, 4, 0.0f, 1.0f, 0.7f, 0.0f, 0.8f*darkNessDivide, false, false);
								} else {
									Light.addLight(tx+8, ty+8, 128, 7, 16.0f, 0.0f, 0.4f, 0.8f, 0.8f*darkNessDivide, false, false);
									Light.addLight(tx+6, ty+5,48, 5, 0.0f, 0.0f, 0.14f, 1.0f, 1.0f*darkNessDivide, false, false);
								}
								break;

							case 50:
							case 59:
								if (World.worldSpecialRealm==1) {
									// In realm 1 these tiles also spawn FX type 9 near the tile on
									// every third worldAge tick.
									if (World.worldAge%3==0) FXEntityList.add(9, tx+5+Globals.getRandomForcedUnseeded(4), ty-Globals.getRandomForcedUnseeded(4), 0, null);

									Light.addLight(tx+4, ty+8, 32, 5, 0.0f, 0.4f, 0.14f, 0.0f, 0.8f*darkNessDivide, false, false);
									Light.addLight(tx+4, ty+8, 64, 5, 0.0f, 0.8f, 0.74f, 0.0f, 0.8f*darkNessDivide, false, false);
								} else {
									Light.addLight(tx+8, ty+8, 64, 14, 180.0f, 0.0f, 0.6f, 1.0f, 0.6f*darkNessDivide, false, false);
									Light.addLight(tx+8, ty+8, 32, 13, 180.0f, 0.2f, 0.64f, 1.0f, 0.8f*darkNessDivide, false, false);
				
									Light.addLight(tx+8, ty+8, 16, 5, 0.0f, 0.4f, 0.84f, 1.0f, 0.8f*darkNessDivide, false, false);
									Light.addLight(tx+8, ty+8, 48, 10, 0.0f, 0.4f, 0.84f, 1.0f, 0.8f*darkNessDivide, false, false);
								}
								break;

							case 69:
								if (World.worldSpecialRealm==1) {
									if (World.worldAge%3==0) FXEntityList.add(9, tx-2+Globals.getRandomForcedUnseeded(4), ty+3+Globals.getRandomForcedUnseeded(4), 0, null);

									Light.addLight(tx+4, ty+8, 32, 5, 0.0f, 0.4f, 0.14f, 0.0f, 0.8f*darkNessDivide, false, false);
									Light.addLight(tx+4, ty+8, 64, 5, 0.0f, 0.8f, 0.74f, 0.0f, 0.8f*darkNessDivide, false, false);
								} else {
									Light.addLight(tx+4, ty+8, 24, 13, 270.0f, 0.8f, 0.8f, 0.1f, 1.0f*darkNessDivide, false, false);
									Light.addLight(tx+4, ty+8, 128, 14, 270.0f, 0.4f, 0.3f, 0.0f, 0.7f*darkNessDivide, false, false);
					
									Light.addLight(tx+8, ty+8, 16, 5, 0.0f, 0.4f, 0.24f, 0.0f, 0.8f*darkNessDivide, false, false);
									Light.addLight(tx, ty+8, 48, 10, 270.0f, 1.0f, 0.81f, 0.5f, 0.8f*darkNessDivide, false, false);
								}
								break;

							case 76:
								if (World.worldSpecialRealm==1) {
									if (World.worldAge%3==0) FXEntityList.add(9, tx+4+Globals.getRandomForcedUnseeded(4), ty-6-Globals.getRandomForcedUnseeded(4), 0, null);

									Light.addLight(tx+4, ty+8, 32, 5, 0.0f, 0.8f, 0.14f, 0.0f, 0.8f*darkNessDivide, false, false);
									Light.addLight(tx+4, ty+8, 80, 5, 0.0f, 1.0f, 0.34f, 0.0f, 0.8f*darkNessDivide, false, false);
								} else {
									Light.addLight(tx+8, ty, 64, 14, 0.0f, 0.0f, 0.6f, 1.0f, 0.6f*darkNessDivide, false, false);
									Light.addLight(tx+8, ty, 32, 13, 0.0f, 0.2f, 0.64f, 1.0f, 0.8f*darkNessDivide, false, false);
				
									Light.addLight(tx+8, ty+8, 16, 5, 0.0f, 0.4f, 0.84f, 1.0f, 0.8f*darkNessDivide, false, false);
									Light.addLight(tx+8, ty, 48, 10, 0.0f, 0.4f, 0.84f, 1.0f, 0.8f*darkNessDivide, false, false);
								}
								break;
								
							default:
								break;
						}
					} 
				}
				ty += 16;
			}
			tx += 16;
		}
	}
	

	/**
	 * Draws the top UI layer for the current state and runs most menu logic: loader progress and
	 * hint, splash ticking, the start screen with its inputs and quit dialog, the pause menu, the
	 * in-mission HUD and hints, and a delegate call for each other screen. Light particles, the
	 * saved-game notice and the secondPassed reset run for every state.
	 */
	@Override
	public final void renderStatusbar() {
		switch (GameState) {
			case INLOADER: {
				int tx = (Render.width>>1)-155;
				int ty = (Render.height>>1)-48;
				
				// draw logo
				Render.setAlpha(200);
				tx = (Render.width>>1)-42;
				Render.dest.set(tx, ty, tx+84, ty+17);
				Render.src.set(0, 42, 84, 59);		// source on spritesheet
				Render.drawBitmap(GUI.guiImage, false);
				
				// draw progress bar
				float percent = (float)((int)(manager.getProgress()*10))*6.4f;
				// The bar moves in tenths: (int)(progress times 10) times 6.4, e.g. 0.57 gives 5
				// and 32 px; full load gives 64 px.
				Render.dest.set(tx+10, ty+9, (tx+10)+(int)percent, (ty+4)+9);
				Render.src.set(10, 59, 10+(int)percent, 63);		// source on spritesheet
				Render.drawBitmap(GUI.guiImage, false);
				
				Render.setAlpha(255);
				tx = (Render.width>>1)-8;
				ty+=22;
				Render.dest.set(tx, ty, tx+16, ty+17);
				Render.src.set(96, 44, 96+16, 44+17);		// source on spritesheet
				Render.drawBitmap(GUI.guiImage, false);
				
				
				// draw a random hint
				
				tx = 44;
				ty = Render.height-30;
				Render.setAlpha(180);
				GUI.setCentered(false);
				Render.dest.set(tx, ty, tx+8, ty+9);
				Render.src.set(112, 32, 112+8, 32+9);		// source on spritesheet
				Render.drawBitmap(GUI.guiImage, false);
				tx+=14;
				
				// The hint wraps in the width left between the icon and 16 px from the right edge.
				GUI.renderText(gameHints[currentHint], 0, tx, ty, Render.width-(tx+16), 0);
				
				Render.setAlpha(255);
				break;
			}
				
			case INSPLASH:
				uisplash.tickSplash(worldTicks);
				break;
				
			case INSTARTSCREEN: {
				// Called every frame; it does nothing once the pointer cursor is already set.
				cursorInterface();
				
				// Counts down each frame on the start screen and opens the credits at 0,
				// restarting at 920.
				if (delayForCredits>0) {
					delayForCredits--;
				} else {
					delayForCredits = 920;
					uicredits.init();
				}

				// debug cheat: unlock a random achievement
				if (Gdx.input.isKeyJustPressed(132) && argument_isEpicCheat) {
					mySocial.uploadAchievement(Globals.getRandom(15));
				}

				
				Render.setAlpha(255);
				uicore.updateSlide();
				
				int tx = (Render.width>>1)-172;
				int ty = 8;

				uicore.renderThinLogo(tx, ty+(uicore.slideX>>1));

				Render.setARGB(255, 0, 0, 0);
				
				// Decorative light particles on the logo at intervals of 128, 110 and 132 frames;
				// the int arrays go to uicore.addLightParticle as they are.
				if (worldTicks%128 == 0) {
					tx = (Render.width>>1)-172+152;
					ty = 16;
					uicore.addLightParticle(tx, ty, 2,
							new int[] {1, 0, 29, 0, 1, 26, -1, 0, 29, 0, -1, 26});
				}
				if (worldTicks%110 == 0) {
					tx = (Render.width>>1)-172+165;
					ty = 22;
					uicore.addLightParticle(tx, ty, 4,
							new int[] {1, 0, 10, 0, 1, 9, -1, 0, 11, 0, -1, 9});
				}
				if (worldTicks%132 == 0) {
					tx = (Render.width>>1)-172+253;
					ty = 16;
					uicore.addLightParticle(tx, ty, 2,
							new int[] {0, 1, 18, 1, 0, 20, 0, -1, 7, -1, 0, 8, 0, -1, 11, 1, 0, 38});
				}

				// While the quit dialog shows, the credits countdown is held at 920; No closes the
				// dialog, Yes saves settings and exits the application.
				if (inAskQuitSureYesNo) {
					delayForCredits = 920;
					uicore.askReallyQuit();
					
					if (uicore.confirmNo) {
						inAskQuitSureYesNo = false;
					} else if (uicore.confirmYes) {
						activePlayer.saveSettings();
						Gdx.app.exit();
					}	
				} else {
					tx = (Render.width>>1)-160;
					ty = 48;

					Render.setAlpha(255);
					
					// main screen
					GUI.setCentered(false);
					
					tx = (Render.width>>1)-6;
					ty = Render.height - 64 - (uicore.slideX>>1);
					ty = ((Render.height>>1) + 64) - (uicore.slideX>>1);
					tx2 = tx - (GUI.calculateWidth(Globals.interfaceWords[37], 0) + 8);
					
					uidialog.renderActionPressbutton(tx, ty, true);
					ty+=4;
					GUI.setCentered(true);
					GUI.renderText(Globals.interfaceWords[5], 0, 0, ty+16, Render.width, 0);
					GUI.setCentered(false);
					
					// Every 96 frames selectedItem cycles 0 to 3 and picks one of four particle
					// patterns around the start prompt.
					if (worldTicks%96 == 0) {
						uicore.selectedItem++;
						if (uicore.selectedItem>3) uicore.selectedItem = 0;
						
						switch (uicore.selectedItem) {
							case 0:
								uicore.addLightParticle(tx+48, ty+10, 4,
										new int[] {-1, 0, 32, 0, 1, 4, -1, 0, 36, 0, -1, 20, 1, 0, 16, 0, 1, 4});
								break;
							case 1:
								uicore.addLightParticle(tx-24, ty, 4,
										new int[] {1, 0, 22, 0, -1, 6, 1, 0, 32, 0, 1, 16, -1, 0, 8, 0, 1, 4});
								break;
							case 2:
								uicore.addLightParticle(Render.width, ty+4, 8,
										new int[] {-1, 0, 128, 0, 1, 3, 1, 0, 32});
								break;
							default:
								uicore.addLightParticle(0, ty+4, 8,
										new int[] {1, 0, 128, 0, -1, 3, -1, 0, 32});
								break;
						}
					}
					
					// Input device icons are hidden when isSwitch or isSteamDeck is set; the
					// gamepad icon is bright when a gamepad is active, the keyboard icon when
					// keyboard or mouse is, and ty is restored afterwards.
					if (!Globals.isSwitch && !Globals.isSteamDeck) {
						ty+=GUI.getLastTextHeight()+24;
	
						if (GameInput.isGamepad) Render.setAlpha(200);else Render.setAlpha(80);
						tx = (Render.width>>1)-18;
						Render.dest.set(tx, ty, tx+12, ty+8);
						Render.src.set(95, 319, 95+12, 319+8);
						Render.drawBitmap(sprites[0], false);
						
						if (GameInput.isKeyboard || GameInput.isMouse) Render.setAlpha(200);else Render.setAlpha(80);
						tx+=16;
						Render.dest.set(tx, ty, tx+19, ty+9);
						Render.src.set(108, 319, 108+19, 319+9);
						Render.drawBitmap(sprites[0], false);
						
						ty-=(GUI.getLastTextHeight()+12);
					}
						
										
					// Start fires on the action key, gamepad A, or a left click with cursorY from
					// 8 up to just above height minus 24, which leaves out the bottom strip
					// holding the settings button. Only one input is locked, checked in order
					// keyboard, gamepad, mouse; then pressed state is cleared, specialAdvantage
					// set to -1 and animation 5 started.
					if ((GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) || 
						(GameInput.gamepads[0].isButtonAPressed() && !GameInput.gamepads[0].isButtonALocked()) ||
						(GameInput.mbLeft && !GameInput.mbLeftLocked && (GameInput.cursorX >= 0 && GameInput.cursorX <= Render.width && GameInput.cursorY >= 8 && GameInput.cursorY < Render.height-24))) {
						
						if (GameInput.keyboardPressed[GameInput.kbAction]) GameInput.keyboardLocked[GameInput.kbAction] = true;
						else if (GameInput.isGamepad) GameInput.gamepads[0].p_ButtonLocked[GameInput.gamepads[0].mapping.BUTTON_A] = true;
						else if (GameInput.mbLeft) GameInput.mbLeftLocked = true;
						
						idleBasedVanish = 0;
						
						
						GameInput.resetButtonpressed();
						GameInput.resetKeypressed();
						
						World.specialAdvantage = -1;
						
						uianimations.init(5, false);
					} 
					
					
					// settings button
					tx = 16;
					// Settings button at the bottom left; hovering a 128 by 24 px box there
					// switches to the grab cursor.
					tx2 = 16;
					ty = Render.height-24;
					
					if (mouseHover(tx2-16,ty,128,24)) {
						cursorGrab();
					}
	
					ty-=2;
					
					if (!GameInput.isTouchscreen) {
						if (Globals.isSwitch) {
							GUI.renderCircleButton(tx, ty, 100+GameInput.gamepads[0].mapping.BUTTON_Y, false, uisettings.optionNames[0]);
						} else if (GameInput.isGamepad) {
							GUI.renderCircleButton(tx, ty, 100+GameInput.gamepads[0].mapping.BUTTON_Y, false, uisettings.optionNames[0]);
						} else {
							GUI.renderCircleButton(tx, ty, GameInput.kbOptions, false, uisettings.optionNames[0]);
						}
					}
	
					// Settings open on key code 43, an unlocked gamepad Y, a released touch at or
					// right of and below the button's corner, or a left click within tx-8 to tx+80
					// and ty-8 to ty+24; the mouse or Y button is then locked, or otherwise
					// touchReleased is cleared.
					if (GameInput.lastKeyCode == 43 || (GameInput.gamepads[0].isButtonYPressed() && !GameInput.gamepads[0].isButtonYLocked()) || (GameInput.touchX >= tx && GameInput.touchY >= ty && GameInput.touchReleased) || (GameInput.mbLeft && !GameInput.mbLeftLocked && (GameInput.cursorX >= tx-8 && GameInput.cursorX <= tx+80 && GameInput.cursorY >= ty-8 && GameInput.cursorY < ty+24))) {
						if (GameInput.mbLeft) GameInput.mbLeftLocked = true;
						else if (GameInput.isGamepad) GameInput.gamepads[0].LockButtonY();
						else GameInput.touchReleased = false;
						
						AudioGL.playUISelect();
						delayForCredits = 920;
						uisettings.initSettings();
					}
				
					// Back opens the quit dialog with both answers cleared.
					if (GameInput.anyBackPressed(true, true)) {
						uicore.confirmYes = false;
						uicore.confirmNo = false;
						inAskQuitSureYesNo = true;
					}
				}
				
				GUI.setCentered(false);
				break;
			}
				
			case INPAUSE:
				loopPauseMenu();
				break;
	
			case INGAME: {
				// secondPassed adds play time in the in-mission states and is cleared at the end
				// of this method, so each second is counted once.
				if (secondPassed)
					World.increaseTimePLayed();
				
				// In mission 0, standing in a room of type 1 adds 16 capped at 200 and the fade
				// below takes 4 every frame, so the overlay settles at 196 in that room and falls
				// to 0 in 49 frames outside it; other missions force it to 0.
				if (World.currentMissionIDX==0) {
					if (!World.avatarSpeech[0].inUse) {
						if (World.spaceStation[myPlayer.myRoomID].roomType==1) {
							controllerInfoAlpha+=16;
							if (controllerInfoAlpha>200) controllerInfoAlpha=200;
						}
						
						Render.setAlpha(controllerInfoAlpha);
						
						if (Globals.isSwitch) {
							int tx = World.playerStartX - World.offsetX;
							int ty = World.playerStartY+32 - World.offsetY;
							uishowcontrols.renderGamepadLayoutSwitch(tx, ty, -1);
							
						} else if (GameInput.isGamepad) {
							int tx = World.playerStartX-32 - World.offsetX;
							int ty = World.playerStartY+32 - World.offsetY;
							uishowcontrols.renderGamepadLayout(tx, ty, -1);
						} else {
							int tx = World.playerStartX-(8*10) - World.offsetX;
							int ty = World.playerStartY-32 - World.offsetY;
							uishowcontrols.renderKeyboardLayout(tx, ty);
						}
						Render.setAlpha(255);
					}
				} else controllerInfoAlpha = 0;
				
				if (controllerInfoAlpha>0) {
					controllerInfoAlpha-=4;
					if (controllerInfoAlpha<0) controllerInfoAlpha=0;
				}
				
				// The HUD is drawn at 255 minus the overlay alpha, so it dims while the controls
				// show.
				Render.setAlpha(255-controllerInfoAlpha);
				
				// render hud/screen elements
				renderHud();

				Render.setAlpha(255);
				
				// Objectives, text effects and pickups show only after the title fades and with no
				// avatar speech; objectives also wait for the overlay to fade, need
				// activeGlobalMissionAlpha above 0 and no open dialog.
				if (World.gameTitleAlpha<=0 && !World.avatarSpeech[0].inUse) {
					if (controllerInfoAlpha<=0 && World.activeGlobalMissionAlpha>0 && !World.inDialog) World.renderObjectives(8, 64);
					
					World.renderTextFXmessages();
					World.renderPickupNotifications();
				}
				
				SpriteList.renderList(41, sprites);
				
				World.renderNotifications();
				
				// Instruction hint when no avatar is drawn and the title has faded.
				if (!World.renderAvatar() && World.gameTitleAlpha <=0) {
					// universal hint
					if (World.instructionButtonID>=0) {
						int tx;
						int ty;
						// A negative instructionButtonX places the button left of the centred
						// label near the bottom; otherwise the world position is turned into
						// screen pixels and scaled by Render.width/gameloopW and
						// Render.height/gameloopH. The banner behind is always centred, 116 px
						// wide.
						if (World.instructionButtonX<0) {
							tx2 = GUI.calculateWidth(World.instructionLabel, 0);
							
							tx = (Render.width>>1)-(tx2/2)-24;
							ty = Render.height-32;
							Render.setAlpha(255);
							
							tx = (Render.width>>1)-8-(tx2/2);
							ty = Render.height - 32;
	
						} else {
							tx = World.instructionButtonX - World.offsetX;
							ty = World.instructionButtonY - World.offsetY;
	
							tx = (Render.width * tx) / Render.gameloopW;
							ty = (Render.height * ty) / Render.gameloopH;
						}
	
						Render.setAlpha(120);
						tx2 = (Render.width >> 1) - 58;
						Render.dest.set(tx2, ty + 8, tx2+116, ty + 9 + 8);
						Render.src.set(171, 912, 171+85, 912+9);
						Render.drawBitmap(sprites[0], false);
						Render.setAlpha(255);
	
						GUI.renderCircleButton(tx, ty, World.instructionButtonID, true, null);
						if (World.instructionLabel != null) {
							GUI.setCentered(false);
							GUI.renderText(World.instructionLabel, 0, tx + 16, ty + 2, Render.width, 0);
						}
					}
				}

				// allow switching state directly from drawn UI
				if (postRenderNextState!=-1) {
					// Applied after the HUD and hints are drawn, so state changes requested from
					// drawn UI take effect at the end of this pass.
					GameState = postRenderNextState;
				}
				
				// controller overlay!
				renderControls();
				break;
			}
	
			case INGAMEOVER:
				SpriteList.renderList(41, sprites);

				uigameover.render();
				break;

			case INLOADGAME:
				uiloadgame.renderPostLight();
				break;
				
			case INSETTINGS:
				uisettings.render(worldTicks);
				break;
				
			case INCONTROLLERSETUPPC:
			case INCONTROLLERSETUPPCSET:
				uicontrollersetup.tickControllerSetup(worldTicks);
				break;
				
			case INGAMEPADSETUP:
			case INGAMEPADSETUPSET:
				uicontrollersetup.tickGamepadsetup(worldTicks);
				break;
				
			case INTOUCHSETUP:
				uitouchsetup.tickTouchsetup();
				break;
				
			case INCREDITS:
				uicredits.render(worldTicks);
				break;
				
			// The inventory screen draws over the HUD and still counts play time.
			case ININVENTORY:
				if (secondPassed)
					World.increaseTimePLayed();

				renderHud();
				uiinventory.render();
				break;

			case INMISSIONSELECT:
				uimissionselect.render();
				break;
				
			case INMISSIONCOMPLETED:
				uimissioncompleted.renderPostLight();
				break;
				
			case INMISSIONRERUN:
				uirerunprep.renderPostLight();
				break;
				
			case INCHARACTERSELECT:
				uicharacterselect.renderPostLight();
				break;
				
			case INMAP:
				if (secondPassed)
					World.increaseTimePLayed();

				uimap.renderPostLight();
				break;
				
			case INANIMATION:
				uianimations.renderPostlight();
				break;
				
			case INCRAFT:
				if (secondPassed)
					World.increaseTimePLayed();

				uicraft.render();
				break;
				
			case INTERMINAL:
				if (secondPassed)
					World.increaseTimePLayed();

				uiterminal.render();
				break;
				
			case INGAMEOVERSTATS:
				uigamestats.renderPostLight();
				break;

			case INGLOBALSTATS:
				uiglobalstats.renderPostLight();
				break;
				
			case INMISSIONLOG:
				uimissionlog.renderPostLight();
				break;
				
			case INDEMOEND:
				uidemoend.renderPostLight();
				break;
				
			case INCODEX:
				uicodex.renderPostLight();
				break;
				
			case INLEVELUP:
				uilevelup.renderPostLight();
				break;
				
			case INACHIEVEMENTS:
				uiachievements.renderPostLight();
				break;
				
			case INDIFFICULTYSELECT:
				uidifficulty.renderPostLight();
				break;
				
			case INSPECIALGIFT:
				uispecialgift.renderPostLight();
				break;
				
			case INPICKGIFT:
				uipickgift.renderPostLight();
				break;
				
			default:
				break;
    	}
	    	
	    	
		// Runs for every state, after the state's own drawing.
		uicore.renderLightParticles();
		
		// The saved-game notice shows for as many frames as the countdown holds.
		if (uicore.showSavedGameTextCountdown>0) {
			uicore.showSavedGameTextCountdown--;
			GUI.renderText(Globals.interfaceWords[9], 0, 16, Render.height-18, 640, 0);
		}
		
		// Consumed once per frame, so only the first state to read it this frame counts a second.
		if (secondPassed) secondPassed = false;
	}
	

	private void setDebugMode(boolean on) {
		
	}
	

	/**
	 * Returns to the start screen from anywhere, clearing pause flags, resetting all entities,
	 * restarting the credits countdown and sliding the menu in from -128. Tileset 1 is set for the
	 * menu scene and shadows are turned off.
	 */
	public static void initMenu() {
		cursorInterface();
		warpDistortion = false;
		// If track 100 is not already playing, all music and loops stop and track 100 is fetched;
		// playBackgroundMusic(90) is then called in both cases.
		if (!AudioGL.isPlayingMusic(100)) {
			AudioGL.stopBackgroundMusic();
			AudioGL.stopAllLoops();

			AudioGL.getMusic(100);		// make sure its loaded
		}
		paused = false;
		World.worldPaused = false;
		
		Render.tiltedCamera = false;
		
		World.resetAllEntities();
		delayForCredits = 920;
		GameState = INSTARTSCREEN;
		uicore.setupMenuScene();
		
		World.currentTileSet = 1;

		uicore.initSlide(-128, 0);
		
		inAskQuitSureYesNo = false;
		
		isShadowRendering = false;
		AudioGL.playBackgroundMusic(90);
		
		uispecialgift.init();
	}
	
	/**
	 * Saves the current state into oldGameState so resuming returns there, restarts the menu fade
	 * at selection 0, stops loops, saves settings and shows the pointer cursor. nextPauseState is
	 * set to -1 so loopPauseMenu waits for a choice.
	 */
	public static void initPauseMenu() {
		oldGameState = GameState;
		GameState = INPAUSE;
		uicore.menuAlpha = 0;
		GUI.menuSelectedItem = 0;
		
		paused = true;
		World.worldPaused = true;
		pauseNeedsARender = true;
		AudioGL.stopAllLoops();
		
		activePlayer.saveSettings();
		cursorInterface();
		
		nextPauseState = -1;
	}

	
	/**
	 * Called only in turn phase 2. Every input flag and stick offset is cleared first, so an early
	 * return for an active console or dialog leaves the player with no input this frame. Handlers
	 * run keyboard and mouse, then gamepad, then touch; the gamepad handler runs later and, when a
	 * gamepad is active, overwrites the aim flags and stick2Offset the mouse handler set.
	 */
	private void handleInput() {
		myPlayer.mouseAim = false;
		myPlayer.autoAim = true;
		myPlayer.twinStick = false;
		
		myPlayer.leftPressed = false;
		myPlayer.rightPressed = false;
		myPlayer.downPressed = false;
		myPlayer.upPressed = false;
		
		myPlayer.enterPressed = false;
		myPlayer.actionPressed = false;

		myPlayer.stickOffsetX = 0;
		myPlayer.stickOffsetY = 0;

		myPlayer.stick2OffsetX = 0;
		myPlayer.stick2OffsetY = 0;

		myPlayer.running = false;
		
		if (myConsole != null && myConsole.isConsoleActive()) {
			return;
		}

		if (World.inDialog) return;
		
		handleKeyboardMouseInput(myPlayer);
		handleGamepadInput(myPlayer, 0);
		handleTouchInput(myPlayer);
	}

	/**
	 * Runs every mission frame while the player lives: pause, dialog skipping, weapon hotkeys,
	 * scroll-wheel and shoulder weapon switching, and gamepad pause.
	 */
	public void handleNonTurnBasedInput() {
		int gamepadID = 0;
		
		// The cancel key is locked before pausing so the same press is not read again.
		if (GameInput.keyboardPressed[GameInput.kbCancel] && !GameInput.keyboardLocked[GameInput.kbCancel]) {
			GameInput.keyboardLocked[GameInput.kbCancel] = true;
			initPauseMenu();
		}

		// In a dialog only the skip input is read, and only after the dialog has shown for more
		// than 64 frames; everything below is skipped.
		if (World.inDialog) {
			if (World.avatarSpeech[0].dialogShowAge > 64 && GameInput.anyButtonX(true, true)) {
				GameInput.resetButtonpressed();
				GameInput.resetKeypressed();
				
				World.skipDialog = true;
			}

			return;
		}

		// While a turn repeat is running, hotkeys and weapon switching are ignored.
		if (myPlayer.turnRepeat>0) {
			// keep all other input locked tight
			return;
		}

		// weapon hotkey bindings
		if (!GameInput.lastKeyLocked && GameInput.lastKeyCode >= 7 && GameInput.lastKeyCode <= 16) {
			// Key codes 7 to 16 select inventoryHotKey slots 0 to 9 (code minus 7). The lock is
			// set before the checks, so a press counts once even when the swap is refused; a swap
			// needs holdingItem below 500, a set slot, the item owned and not already equipped.
			GameInput.lastKeyLocked = true;
			
			if (myPlayer.holdingItem<500 && myPlayer.inventoryHotKey[GameInput.lastKeyCode-7] >= 0 && myPlayer.hasInventory(myPlayer.inventoryHotKey[GameInput.lastKeyCode-7])>0 && myPlayer.myWeapon.weaponIdx != myPlayer.inventoryHotKey[GameInput.lastKeyCode-7]) {
				int tmpInv = myPlayer.getInventoryIdx(myPlayer.inventoryHotKey[GameInput.lastKeyCode-7]);
				myPlayer.myWeapon.loadDataFromInventoryItem(myPlayer.inventory[tmpInv], false);
				myPlayer.loadWeaponVisuals();
				
				FXEntityList.add(7,  myPlayer.x, myPlayer.y, myPlayer.inventoryHotKey[GameInput.lastKeyCode-7], null);
				World.addNotification(5, 500+myPlayer.myWeapon.weaponIdx, 0, myPlayer);
				myPlayer.dropHoldingItem();
			}
		}
		
		// rotate weapon on scrollwheel
		if (scrollWheelDelay>0) scrollWheelDelay--;
		else if (myPlayer.holdingItem<500) {

			// The 16-frame cooldown starts only after a rotation succeeds; the wheel flags are
			// cleared every frame below, so wheel steps during the cooldown are dropped.
			if (GameInput.scrollWheelDown) {
				if (myPlayer.rotateWeaponPrevious()) {
					World.addNotification(5, 500+myPlayer.myWeapon.weaponIdx, 0, myPlayer);
					scrollWheelDelay=16;
				}
			} else if (GameInput.scrollWheelUp) {
				if (myPlayer.rotateWeaponNext()) {
					World.addNotification(5, 500+myPlayer.myWeapon.weaponIdx, 0, myPlayer);
					scrollWheelDelay=16;
				}
			}
		}
		GameInput.scrollWheelUp = false;
		GameInput.scrollWheelDown = false;
		
		// check if pressing stuff on gamepad
		if (GameInput.gamepads[gamepadID].buttonPressed[GameInput.gpOption] && !GameInput.gamepads[gamepadID].buttonLocked[GameInput.gpOption]) {
			// The option button is locked before pausing, like the cancel key above.
			GameInput.gamepads[gamepadID].buttonLocked[GameInput.gpOption] = true;
			initPauseMenu();
		}

		// gamepad - next/previous item / weapon
		if (myPlayer.holdingItem<500) {
			// Shoulder buttons rotate weapons only when nothing at 500 or above is held; the
			// notification is added whether or not the rotation changed anything.
			if (GameInput.gamepads[gamepadID].buttonPressed[GameInput.gpRightShoulder] && !GameInput.gamepads[gamepadID].buttonLocked[GameInput.gpRightShoulder]) {
				GameInput.gamepads[gamepadID].buttonLocked[GameInput.gpRightShoulder] = true;
				myPlayer.rotateWeaponNext();
				World.addNotification(5, 500+myPlayer.myWeapon.weaponIdx, 0, myPlayer);
			}
			if (GameInput.gamepads[gamepadID].buttonPressed[GameInput.gpLeftShoulder] && !GameInput.gamepads[gamepadID].buttonLocked[GameInput.gpLeftShoulder]) {
				GameInput.gamepads[gamepadID].buttonLocked[GameInput.gpLeftShoulder] = true;
				myPlayer.rotateWeaponPrevious();
				World.addNotification(5, 500+myPlayer.myWeapon.weaponIdx, 0, myPlayer);
			}
		}
	}

	/**
	 * Keyboard and mouse handling for the input phase; every branch is inside the phase-2 test.
	 */
	private void handleKeyboardMouseInput(PlayerEntity tmpPlayer) {
		if (World.GameStateTurn == 2) {
			// keyboard is always player 1
			if (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) {
					tmpPlayer.actionPressed = true;
					tmpPlayer.updateTurn(myWorld);
			}
			if (GameInput.keyboardPressed[GameInput.kbInteract] && !GameInput.keyboardLocked[GameInput.kbInteract]) {
				tmpPlayer.enterPressed = true;
				tmpPlayer.updateTurn(myWorld);
			}

			if (GameInput.keyboardPressed[GameInput.kbInventory] && !GameInput.keyboardLocked[GameInput.kbInventory]) {
				GameInput.keyboardLocked[GameInput.kbInventory] = true;
				uiinventory.init(myPlayer, false);
			}
		
			// skip turn
			if (GameInput.keyboardPressed[GameInput.kbSkipTurn]) {
				// Skip turn marks a step, spawns FX 13 above the player with a 32 countdown,
				// advances the turn and returns so no other input is read this frame.
				GameInput.keyboardLocked[GameInput.kbSkipTurn] = true;
				World.stat_skipTurnUsed = 0;
				myPlayer.playerDidAStep = true;

				int f = FXEntityList.add(13, myPlayer.x, myPlayer.y - 12, 0, myPlayer);
				if (f >= 0) FXEntityList.myList[f].aiCountdown = 32;
				
				World.nextTurn();
				return;
			}

			
			
			// keyboard movement cancels any mouse path
			if (GameInput.keyboardPressed[GameInput.kbLeft]) {
				// Each direction key locks itself, marks the keyboard as the active device, clears
				// actionPressed and the current path, then runs the player's turn update.
				GameInput.keyboardLocked[GameInput.kbLeft] = true;
				GameInput.isKeyboard();
				
				tmpPlayer.actionPressed = false;
				tmpPlayer.leftPressed = true;
				
				tmpPlayer.myPath.pathLength = 0;
				tmpPlayer.updateTurn(myWorld);
			}
			if (GameInput.keyboardPressed[GameInput.kbRight]) {
				GameInput.keyboardLocked[GameInput.kbRight] = true;
				GameInput.isKeyboard();
				
				tmpPlayer.actionPressed = false;
				tmpPlayer.rightPressed = true;
				
				tmpPlayer.myPath.pathLength = 0;
				tmpPlayer.updateTurn(myWorld);
			}
			if (GameInput.keyboardPressed[GameInput.kbUp]) {
				GameInput.keyboardLocked[GameInput.kbUp] = true;
				GameInput.isKeyboard();
				
				tmpPlayer.actionPressed = false;
				tmpPlayer.upPressed = true;
				tmpPlayer.myPath.pathLength = 0;
				tmpPlayer.updateTurn(myWorld);
			}
			if (GameInput.keyboardPressed[GameInput.kbDown]) {
				GameInput.keyboardLocked[GameInput.kbDown] = true;
				GameInput.isKeyboard();
				
				tmpPlayer.actionPressed = false;
				tmpPlayer.downPressed = true;
				tmpPlayer.myPath.pathLength = 0;
				tmpPlayer.updateTurn(myWorld);
			}
			
			// A stored path keeps the player stepping each frame without new input.
			if (tmpPlayer.myPath.pathLength>0) {
				tmpPlayer.updateTurn(myWorld);
			}

			singletile tile;
			
			if (GameInput.isMouse && myPlayer.doneAnimation) {
				// identifyTileMouse returns tile coordinates through tx and ty. When the hovered
				// tile is in the player's column the aim goes along that column, otherwise along
				// the player's row; facing changes clear the prediction map.
				identifyTileMouse();
				
				tile = World.getTile(tx, ty);
				if (tx == tmpPlayer.tileX) {
					myPlayer.aimAtX = myPlayer.tileX;
					myPlayer.aimAtY = ty;

					// change facing if vertical
					if (ty<myPlayer.tileY) {
						myPlayer.faceDirection(0);
						World.clearPredictionMap();
					} else if (ty>myPlayer.tileY) {
						myPlayer.faceDirection(2);
						World.clearPredictionMap();
					}

				} else {
					myPlayer.aimAtX = tx;
					myPlayer.aimAtY = myPlayer.tileY;
					
					// change facing if horizontal
					if (tx<myPlayer.tileX) {
						myPlayer.faceDirection(3);
						World.clearPredictionMap();

					} else if (tx>myPlayer.tileX) {
						myPlayer.faceDirection(1);
						World.clearPredictionMap();
					}
				
				}

				// While holding an item the pointer cursor is used and the hovered tile, in line
				// with the player, sets where the item lands.
				if (myPlayer.holdingItem>=0) {
					cursorInterface();
					
					if (tx == tmpPlayer.tileX) {
						// throw up or down
						int off = myPlayer.tileY;
						
						// Walks from the player's tile toward the target one tile at a time,
						// stopping at the target or the first tile that is occupied, solid or
						// blocked by a collision box; the step-off line then moves one tile back
						// toward the player if it stopped short. Example: player at x 10, target
						// 14, blocker at 12: the walk stops at 12, steps back to 11, offset 1.
						while (off != ty && !World.isOccupiedExcludePlayer(myPlayer.tileX, off) && !World.isSolidTile(myPlayer.tileX, off, false) && !World.isSolidBoxOfType((myPlayer.tileX<<4),(off<<4), 12, 8, -1, myPlayer.myBlockingCollisionTypes)) {
								if (off<ty) off++; else off--;
						}
						// step off
						if (off!=ty) { if (ty>off) off--; else if (ty<off) off++;}

						// placeX and placeY keep the walked tile even when the throw offset below
						// is capped to plus or minus 2.
						myPlayer.placeX = myPlayer.tileX;
						myPlayer.placeY = off;
						
						myPlayer.holdingItemThrowOffset = off - myPlayer.tileY;
						
						// cap throwing range
						if (myPlayer.holdingItemThrowOffset < -2) myPlayer.holdingItemThrowOffset = -2;
						else if (myPlayer.holdingItemThrowOffset > 2) myPlayer.holdingItemThrowOffset = 2;
						
					} else if (ty == tmpPlayer.tileY) {
						// throw left or right
						int off=myPlayer.tileX;
						
						while (off != tx && !World.isOccupiedExcludePlayer(off, myPlayer.tileY) && !World.isSolidTile(off, myPlayer.tileY, false) && !World.isSolidBoxOfType((off<<4),(myPlayer.tileY<<4), 12, 8, -1, myPlayer.myBlockingCollisionTypes)) {
							if (off<tx) off++; else off--;
						}
						// step off
						if (off!=tx) { if (tx>off) off--; else if (tx<off) off++;}
						
						myPlayer.placeX = off;
						myPlayer.placeY = myPlayer.tileY;

						// cap throwing range
						myPlayer.holdingItemThrowOffset = off - myPlayer.tileX;
						if (myPlayer.holdingItemThrowOffset < -2) myPlayer.holdingItemThrowOffset = -2;
						else if (myPlayer.holdingItemThrowOffset > 2) myPlayer.holdingItemThrowOffset = 2;
					}
				} else {
					// automatically path find
					if ((tile.tile == 0) && activePlayer.useMouseForMovement) {
						// The hover path is rebuilt every frame over floor tiles when the profile
						// allows mouse movement.
						mousePath.hasPath(myPlayer.tileX, myPlayer.tileY, tx, ty, 2, false);
					}
					
					// Cursor shape: an entity 500 with no needed item shows wait, another entity
					// with no needed item shows aim, one needing an item shows grab; an empty type
					// 6 tile with predicted damage shows aim, anything else the pointer.
					if (tile.entity >= 0) {
						if (tile.entity == 500 && tile.needItem < 0) cursorWait();
						else if (tile.needItem < 0) cursorAim();
						else cursorGrab();
					} else {
						if (tile.tile == 6 && tile.PredictedDamage > 0) {
							cursorAim();
						} else {
							cursorInterface();
						}
					}
				}
			}

			// With the cursor on screen (both coordinates above 0) the raw pointer is read again,
			// shifted 24 px down and converted; stick2OffsetX/Y then hold the cursor's world-pixel
			// position for mouse aiming.
			if (GameInput.cursorX > 0 && GameInput.cursorY > 0) {
				GameInput.cursorX = Gdx.input.getX();
				GameInput.cursorY = Gdx.input.getY() + 24;

				GameInput.convertMouseToScreenCoords();

				tmpPlayer.mouseAim = true;
				
				tmpPlayer.stick2OffsetX = (int) (World.offsetX + GameInput.cursorX);
				tmpPlayer.stick2OffsetY = (int) (World.offsetY + GameInput.cursorY);
			}

			// Left click: locked once per press, and the player's turn update runs after any
			// branch.
			if (GameInput.mbLeft && !GameInput.mbLeftLocked) {
				GameInput.mbLeftLocked = true;
				
				if (myPlayer.holdingItem<0) {
					identifyTileMouse();
					tile = World.getTile(tx, ty);
					
					// Straight-line tile distance; adjacent tiles give 1 and diagonal ones about
					// 1.41, both under the limit of 2 used below.
					double tileDistance = Math.sqrt(((tmpPlayer.tileX-tx)*(tmpPlayer.tileX-tx)) + ((tmpPlayer.tileY-ty)*(tmpPlayer.tileY-ty)));
					// check if already on path
					if (tmpPlayer.myPathIndex > 0) {
						// A click while following a path cancels it instead of acting.
						tmpPlayer.myPathIndex = -1;
						tmpPlayer.myPath.pathLength = 0;
					} else {
						// rotate to face
						if (tx == myPlayer.tileX) {
							// change facing if vertical
							if (ty<myPlayer.tileY) {
								myPlayer.faceDirection(0);
								World.clearPredictionMap();
								myPlayer.myWeapon.visualWeaponSpread(myPlayer.tileX, myPlayer.tileY, myPlayer.myDirection);
	
							} else if (ty>myPlayer.tileY) {
								myPlayer.faceDirection(2);
								World.clearPredictionMap();
								myPlayer.myWeapon.visualWeaponSpread(myPlayer.tileX, myPlayer.tileY, myPlayer.myDirection);
							}
	
						} else if (ty == myPlayer.tileY) {
							// change facing if horizontal
							if (tx<myPlayer.tileX) {
								myPlayer.faceDirection(3);
								World.clearPredictionMap();
								myPlayer.myWeapon.visualWeaponSpread(myPlayer.tileX, myPlayer.tileY, myPlayer.myDirection);
	
							} else if (tx>myPlayer.tileX) {
								myPlayer.faceDirection(1);
								World.clearPredictionMap();
								myPlayer.myWeapon.visualWeaponSpread(myPlayer.tileX, myPlayer.tileY, myPlayer.myDirection);
							}
						}
						
						// tile is the snapped tile, mTile2 the raw tile under the cursor. The
						// first branch runs when the snapped tile has no entity or reservation, or
						// neither tile has predicted damage: an adjacent entity needing an item is
						// interacted with, a type 6 tile with predicted damage is attacked,
						// otherwise the hover path is copied and its length shortened by one.
						// Otherwise an entity 500 with no needed item passes the turn, a needed
						// item from 0 to 999 within reach interacts, and anything else attacks.
						if ((tile.entity < 0 && tile.reservedEntity < 0) || (tile.PredictedDamage <= 0 && mTile2.PredictedDamage <= 0)) {
							if (tile.entity >= 0 && tile.needItem >= 0 && tileDistance < 2) {
								tmpPlayer.enterPressed = true;
								
							} else if (tile.tile == 6 && tile.PredictedDamage > 0) {
								tmpPlayer.actionPressed = true;
								
							} else if (activePlayer.useMouseForMovement && (mousePath.pathLength > 0)) {
								tmpPlayer.myPath.clone(mousePath);
								tmpPlayer.myPath.pathLength--;
							}
						} else {
							if (tile.entity == 500 && tile.needItem < 0) {
								myPlayer.playerDidAStep = true;
								World.nextTurn();
								
							} else {
								if (tile.needItem >= 0 && tile.needItem < 1000 && tileDistance < 2) {
									tmpPlayer.enterPressed = true;
									
								} else {
									tmpPlayer.actionPressed = true;
								}
							}
						}
					}
				} else {
					tmpPlayer.actionPressed = true;
				}

				tmpPlayer.updateTurn(myWorld);
			}

			// Right click interacts with an adjacent tile whose needItem is 1000 when nothing is
			// held; any other right click opens the inventory.
			if (GameInput.mbRight && !GameInput.mbRightLocked) {
				GameInput.mbRightLocked = true;
				identifyTileMouse();

				tile = World.getTile(tx, ty);
				double tileDistance = Math.sqrt(((tmpPlayer.tileX-tx)*(tmpPlayer.tileX-tx)) + ((tmpPlayer.tileY-ty)*(tmpPlayer.tileY-ty)));

				if (myPlayer.holdingItem<0 && tile.needItem == 1000 && tileDistance < 2) {
					tmpPlayer.enterPressed = true;
					tmpPlayer.updateTurn(myWorld);
				} else {
					uiinventory.init(myPlayer, false);
				}
			}

		}
	}

	/**
	 * Returns unless a gamepad is active; it then takes over aiming as twin-stick and clears
	 * stick2Offset. Inventory (Y) and skip turn (B) are checked before the phase-2 test.
	 */
	private void handleGamepadInput(PlayerEntity tmpPlayer, int gamepadID) {
		if (!GameInput.isGamepad) return;

		tmpPlayer.mouseAim = false;
		tmpPlayer.autoAim = false;
		tmpPlayer.twinStick = true;
		
		tmpPlayer.stick2OffsetX = 0;
		tmpPlayer.stick2OffsetY = 0;
		
		// inventory
		if (GameInput.gamepads[gamepadID].buttonPressed[GameInput.gpButtonY] && !GameInput.gamepads[gamepadID].buttonLocked[GameInput.gpButtonY]) {
			// Y locks itself and opens the inventory.
			GameInput.gamepads[gamepadID].buttonLocked[GameInput.gpButtonY] = true;
			uiinventory.init(myPlayer, false);
		}
		// skip turn
		if (GameInput.gamepads[gamepadID].buttonPressed[GameInput.gpButtonB] && !GameInput.gamepads[gamepadID].buttonLocked[GameInput.gpButtonB]) {
			GameInput.gamepads[gamepadID].buttonLocked[GameInput.gpButtonB] = true;
			World.stat_skipTurnUsed = 0;
			
			int f = FXEntityList.add(13, myPlayer.x, myPlayer.y - 12, 0, myPlayer);
			if (f >= 0) FXEntityList.myList[f].aiCountdown = 32;
			
			myPlayer.playerDidAStep = true;
			World.nextTurn();
			return;
		}

		// Stick axes beyond plus or minus 48 pass the raw axis value as the stick offset; the
		// d-pad uses a fixed plus or minus 16. Each movement turns twinStick off and runs the turn
		// update.
		if (World.GameStateTurn == 2) {
			if (GameInput.gamepads[gamepadID].axis[GameInput.gpAxisX1] < -48) {
				tmpPlayer.stickOffsetX = GameInput.gamepads[gamepadID].axis[GameInput.gpAxisX1];
				tmpPlayer.leftPressed = true;
				tmpPlayer.twinStick = false;
				myPlayer.updateTurn(myWorld);
			}
			if (GameInput.gamepads[gamepadID].axis[GameInput.gpAxisX1] > 48) {
				tmpPlayer.stickOffsetX = GameInput.gamepads[gamepadID].axis[GameInput.gpAxisX1];
				tmpPlayer.rightPressed = true;
				tmpPlayer.twinStick = false;
				myPlayer.updateTurn(myWorld);
			}
			if (GameInput.gamepads[gamepadID].axis[GameInput.gpAxisY1] < -48) {
				tmpPlayer.stickOffsetY = GameInput.gamepads[gamepadID].axis[GameInput.gpAxisY1];
				tmpPlayer.upPressed = true;
				tmpPlayer.twinStick = false;
				myPlayer.updateTurn(myWorld);
			}
			if (GameInput.gamepads[gamepadID].axis[GameInput.gpAxisY1] > 48) {
				tmpPlayer.stickOffsetY = GameInput.gamepads[gamepadID].axis[GameInput.gpAxisY1];
				tmpPlayer.downPressed = true;
				tmpPlayer.twinStick = false;
				myPlayer.updateTurn(myWorld);
			}

			if (GameInput.gamepads[gamepadID].buttonPressed[GameInput.gpLeft]) {
				GameInput.gamepads[gamepadID].buttonLocked[GameInput.gpLeft] = true;
				
				tmpPlayer.stickOffsetX = -16;
				tmpPlayer.leftPressed = true;
				tmpPlayer.twinStick = false;
				myPlayer.updateTurn(myWorld);
			}
			if (GameInput.gamepads[gamepadID].buttonPressed[GameInput.gpRight]) {
				GameInput.gamepads[gamepadID].buttonLocked[GameInput.gpRight] = true;
				
				tmpPlayer.stickOffsetX = 16;
				tmpPlayer.rightPressed = true;
				tmpPlayer.twinStick = false;
				myPlayer.updateTurn(myWorld);
			}
			if (GameInput.gamepads[gamepadID].buttonPressed[GameInput.gpUp]) {
				GameInput.gamepads[gamepadID].buttonLocked[GameInput.gpUp] = true;
				
				tmpPlayer.stickOffsetY = -16;
				tmpPlayer.upPressed = true;
				tmpPlayer.twinStick = false;
				myPlayer.updateTurn(myWorld);
			}
			if (GameInput.gamepads[gamepadID].buttonPressed[GameInput.gpDown]) {
				GameInput.gamepads[gamepadID].buttonLocked[GameInput.gpDown] = true;
				
				tmpPlayer.stickOffsetY = 16;
				tmpPlayer.downPressed = true;
				tmpPlayer.twinStick = false;
				myPlayer.updateTurn(myWorld);
			}

			// A throws when holdingItem is above 0 and interacts otherwise; X always acts.
			if (GameInput.gamepads[gamepadID].buttonPressed[GameInput.gpButtonA] && !GameInput.gamepads[gamepadID].buttonLocked[GameInput.gpButtonA]) {
				GameInput.gamepads[gamepadID].buttonLocked[GameInput.gpButtonA] = true;
				if (tmpPlayer.holdingItem>0) {
					tmpPlayer.actionPressed = true;
				} else {
					tmpPlayer.enterPressed = true;
				}
				
				tmpPlayer.updateTurn(myWorld);
			}

			if (GameInput.gamepads[gamepadID].buttonPressed[GameInput.gpButtonX] && !GameInput.gamepads[gamepadID].buttonLocked[GameInput.gpButtonX]) {
				GameInput.gamepads[gamepadID].buttonLocked[GameInput.gpButtonX] = true;
				tmpPlayer.actionPressed = true;
				tmpPlayer.updateTurn(myWorld);
			}
		} 
	}

	/**
	 * Touch handling for the input phase, using the same button positions that renderControls
	 * draws.
	 */
	private void handleTouchInput(PlayerEntity tmpPlayer) {
		if (!GameInput.isTouchscreen) return;

		float scale = 1.0f;
		int buttonSize = (int)(44*scale);
		
		tmpPlayer.mouseAim = false;
		tmpPlayer.autoAim = true;
		tmpPlayer.twinStick = false;
		
		// The pause test uses only the first touch point.
		int tmpX = GameInput.mTouchX[0];
		int tmpY = GameInput.mTouchY[0];

		// pause button
		tx = (Render.width>>1)-7;
		ty = Render.height-24;

		// The pause hit box spans tx-4 to tx+18 and ty-4 to ty+20, exclusive, and fires only on
		// release, returning so nothing else is read.
		if (tmpX > tx-4 && tmpX < tx+18 && tmpY > ty-4 && tmpY < ty+20) {
			
			if (GameInput.touchReleased) {
				initPauseMenu();
				GameInput.touchReleased = false;
				return;
			}
		}

		// Each touch point with both coordinates above 0 is tested against five zones from
		// stickX-16 to stickX+44, exclusive, e.g. stickX 20 covers 4 < x < 64. Zones 0 to 3 set
		// left, right, action and up and clear touchReleased.
		for (int j=0;j<GameInput.mTouchX.length;j++) {

			if (GameInput.mTouchX[j]>0 && GameInput.mTouchY[j]>0) {
				tmpX = GameInput.mTouchX[j];
				tmpY = GameInput.mTouchY[j];
				
				if (tmpX > activePlayer.stickX[0]-16 && tmpX < activePlayer.stickX[0]+buttonSize && tmpY > activePlayer.stickY[0]-16 && tmpY < activePlayer.stickY[0]+buttonSize) {
					tmpPlayer.leftPressed = true;
					GameInput.touchReleased = false; 
				}
				if (tmpX > activePlayer.stickX[1]-16 && tmpX < activePlayer.stickX[1]+buttonSize && tmpY > activePlayer.stickY[1]-16 && tmpY < activePlayer.stickY[1]+buttonSize) {
					tmpPlayer.rightPressed = true;
					GameInput.touchReleased = false; 
				}
				
				if (tmpX > activePlayer.stickX[2]-16 && tmpX < activePlayer.stickX[2]+buttonSize && tmpY > activePlayer.stickY[2]-16 && tmpY < activePlayer.stickY[2]+buttonSize) {
					tmpPlayer.actionPressed = true;
					GameInput.touchReleased = false; 
				}
				
				if (tmpX > activePlayer.stickX[3]-16 && tmpX < activePlayer.stickX[3]+buttonSize && tmpY > activePlayer.stickY[3]-16 && tmpY < activePlayer.stickY[3]+buttonSize) {
					tmpPlayer.upPressed = true;
					GameInput.touchReleased = false; 
				}

				if (tmpX > activePlayer.stickX[4]-16 && tmpX < activePlayer.stickX[4]+buttonSize && tmpY > activePlayer.stickY[4]-16 && tmpY < activePlayer.stickY[4]+buttonSize) {
					
				}
				
			}
		}
	}
	

	/**
	 * Fonts are deleted first, so calling this again replaces them instead of adding more. Locale
	 * ids 14 and 15 load a TrueType font at 12 and 24; every other locale loads the default and
	 * big bitmap fonts.
	 */
	public static final void loadFonts() {
		GUI.deleteFonts();
		
		switch (Globals.localeID) {
			case 14:
			case 15:
				GUI.loadFont("monas12.ttf", Color.WHITE, 12, false, true, 1, false);
				GUI.loadFont("monas12.ttf", Color.WHITE, 24, false, true, 0, false);
				break;
				
			default:
				GUI.loadBMFont("fontdefault.fnt");
				GUI.loadBMFont("fontbig.fnt");
				
			    break;
		}
	}


	/**
	 * Each cursor method works only on desktop and rebuilds the system cursor only when
	 * currentCursor differs, so calling it every frame costs nothing after the first change. The
	 * pointer's hotspot is its top-left corner.
	 */
	public static final void cursorInterface() {
	    if (Globals.isDesktop) {
		    if (currentCursor!=cursorInterface) {
		        currentCursor = cursorInterface;

		        applyCursor(pmPointer, 0, 0);
		    }
		}		
	}

	/**
	 * The aim cursor's hotspot is the image centre, e.g. a 32 by 32 image gives (16, 16).
	 */
	public static final void cursorAim() {
	    if (Globals.isDesktop) {
		    if (currentCursor!=cursorAim) {
		        currentCursor = cursorAim;

		        applyCursor(pmAim, pmAim.getWidth()>>1, pmAim.getHeight()>>1);
		    }
	    }
		
	}
	
	public static final void cursorGrab() {
	    if (Globals.isDesktop) {
		    if (currentCursor!=cursorGrab) { 
		        currentCursor = cursorGrab;
		        
		        applyCursor(pmGrab, 0, 0);
		    }
		}
	}
	
	public static final void cursorWait() {
	    if (Globals.isDesktop) {
			if (currentCursor!=cursorWait) { 
		        currentCursor = cursorWait;

				applyCursor(pmWait, 0, 0);
			}
		}
	}

	/**
	 * The new cursor is set before the old one is disposed, so the cursor being disposed is never
	 * the one in use; activeCursor then holds the new one until it is replaced in turn.
	 */
	private static void applyCursor(Pixmap pm, int hotX, int hotY) {
		Cursor next = Gdx.graphics.newCursor(pm, hotX, hotY);
		Gdx.graphics.setCursor(next);
		if (activeCursor != null) activeCursor.dispose();
		activeCursor = next;
	}

		/**
		 * Hands the demo-end setup to uidemoend.
		 */
		public static final void initDemoEnd() {
			uidemoend.init();
		}

		
		/**
		 * Turns the cursor's screen position into world pixels, stores the raw tile in mTile2, and
		 * snaps to the tile of a live, drawn monster-list entity under the cursor that is type 5
		 * or can be picked up. The result lands in the static tx and ty in tile units. Example:
		 * cursorX 100 with offsetX 37 gives world x 137 and tile 8.
		 */
		public final void identifyTileMouse() {
			tx = (int) (GameInput.cursorX + World.offsetX);
			ty = (int) (GameInput.cursorY + World.offsetY);
			
			mTile2 = World.getTile(tx>>4, ty>>4);
			int mTileX = tx>>4;
			int mTileY = ty>>4;

			// snap to an item or pickup entity under the cursor
		    for (int i=0;i<MonsterEntityList.myListMax;i++) {
		    	// Bounding-box test inclusive on all edges; when entities overlap, the last
		    	// matching one in the list wins.
		    	if (!MonsterEntityList.myList[i].died && !MonsterEntityList.myList[i].deleted &&
		    			MonsterEntityList.myList[i].renderPass!=0 &&
		    			(tx>=MonsterEntityList.myList[i].x && tx <= MonsterEntityList.myList[i].x+MonsterEntityList.myList[i].w && ty>=MonsterEntityList.myList[i].y && ty <= MonsterEntityList.myList[i].y+MonsterEntityList.myList[i].h)) {

		    		if (MonsterEntityList.myList[i].myType == 5 || MonsterEntityList.myList[i].canBePickedup == true) {
		    			mTileX = MonsterEntityList.myList[i].tileX;
		    			mTileY = MonsterEntityList.myList[i].tileY;
		    		}
		    	}
		    }
		    
			// From here tx and ty are tile coordinates, not pixels.
			tx = mTileX;
			ty = mTileY;
		}

		/**
		 * True only while the mouse is the active input and the cursor lies inside the box, edges
		 * included.
		 */
		public static final boolean mouseHover(int x, int y, int w, int h) {
			if (GameInput.isMouse && (GameInput.cursorX >= x && GameInput.cursorX <= x + w && GameInput.cursorY >= y && GameInput.cursorY <= y + h)) {
				return true;
			}
			
			return false;
		}

		/**
		 * Fields are zero-padded to two digits, e.g. 1 h 5 min 9 s prints the label followed by
		 * 01:05:09; values of 100 or more print all their digits.
		 */
		public static final String getPlayTimeString() {
			String result = Globals.interfaceWords[35] + " " + String.format("%02d", World.playtimeHours);
			result += ":" + String.format("%02d", World.playtimeMinutes);
			result += ":" + String.format("%02d", World.playtimeSeconds);
			
			return result;
		}
		
		/**
		 * Grants at most one bonus turn in a row: with the counter at 0 it jumps to input phase 2
		 * with a 16-frame delay and sets the counter to 1; a call while the counter is 1 clears
		 * it, ends any turn repeat and advances instead. The dodge FX 41 and sound play in both
		 * cases.
		 */
		public static final void gainAnotherTurn() {
			if (World.GameStateRepeatCounter == 0) {
				World.GameStateTurn = 2;
				myPlayer.turnDelay = 16;
				World.GameStateRepeatCounter = 1;

			} else {
				World.GameStateRepeatCounter = 0;

				myPlayer.turnRepeat = -1;
				World.nextTurn();
			}
			FXEntityList.add(41, myPlayer.x, myPlayer.y, 0, myPlayer);
			AudioGL.playSoundPitched(dataSoundFX.FX_DODGE, -1, -1);

		}
	
}
