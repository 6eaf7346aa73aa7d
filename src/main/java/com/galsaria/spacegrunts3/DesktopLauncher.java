package com.galsaria.spacegrunts3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3WindowAdapter;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.files.FileHandle;
import com.codedisaster.steamworks.SteamAPI;
import com.galsaria.controller.GameInput;
import com.galsaria.framework.ArcadeCanvas;
import com.galsaria.plugins.OrangePreferences;
import com.galsaria.plugins.rumbleController;

/**
 * Desktop start: reads the start flags, hands in the plug-ins and opens the game window.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		handIn(args);
		new Lwjgl3Application(new myCanvas(), configuration());
	}

	/**
	 * Sets the flags and plug-ins that ArcadeCanvas.create expects before it runs.
	 */
	public static void handIn(String[] args) {
		for (String arg : args) {
			switch (arg) {
				case "--nocontroller":	ArcadeCanvas.argument_noController = true;	break;
				case "--windowed":		ArcadeCanvas.argument_forceWindowed = true;	break;
				case "--console":		ArcadeCanvas.argument_hasConsole = true;	break;
				case "--dev":			ArcadeCanvas.argument_isDev = true;			break;
				case "--epiccheat":		ArcadeCanvas.argument_isEpicCheat = true;	break;
				default:				System.err.println("unknown flag: " + arg);	break;
			}
		}

		ArcadeCanvas.myConsole = new Console();
		ArcadeCanvas.myWikiGen = new wikigenerator();
		ArcadeCanvas.myPreferences = new FolderPreferences();
		GameInput.myRumble = new ControllerRumble();

		// steamworks4j ships its natives for x86-64 only; elsewhere the game runs without Steam
		try {
			SteamAPI.loadLibraries();
			ArcadeCanvas.mySocial = new Steam();
		} catch (Throwable e) {
			System.err.println("Steam not available: " + e);
		}
	}

	public static Lwjgl3ApplicationConfiguration configuration() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("spacegrunts3");
		config.setWindowedMode(1280, 720);
		// The text UI is 480 rows high; a lower window would cut it off.
		config.setWindowSizeLimits(640, 480, -1, -1);
		config.setForegroundFPS(60);
		config.setWindowListener(new Lwjgl3WindowAdapter() {
			@Override
			public void iconified(boolean isIconified) {
				ArcadeCanvas.isIconified = isIconified;
			}
		});
		return config;
	}

	/**
	 * Each file is a libGDX preferences file in the folder .app of the home folder.
	 */
	static class FolderPreferences implements OrangePreferences {
		@Override
		public Preferences getPreferences(String app, String file, boolean create) {
			FileHandle handle = Gdx.files.external("." + app + "/" + file);
			if (!create && !handle.exists()) {
				return null;
			}
			return new Lwjgl3Preferences(handle);
		}
	}

	static class ControllerRumble implements rumbleController {
		private Controller controller;

		@Override
		public void init(Controller controller) {
			this.controller = controller;
		}

		@Override
		public void doRumble(float strength, int duration) {
			if (controller != null) {
				controller.startVibration(duration, strength);
			}
		}
	}
}
