package com.galsaria.spacegrunts3;

import static org.junit.jupiter.api.Assertions.fail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Net;
import com.badlogic.gdx.backends.lwjgl3.WindowEvents;
import com.badlogic.gdx.files.FileHandle;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.lwjgl.glfw.GLFW;

/**
 * The game, started the way DesktopLauncher starts it, on a thread of its own and shared by all
 * tests. Tests act on it between frames, on the game's thread.
 */
final class Game {
	private static Thread thread;
	private static volatile Throwable crash;

	/** Starts the game unless it runs; the first start of a test run begins with no settings. */
	static synchronized void start(String... args) {
		if (thread != null && thread.isAlive()) return;
		if (thread == null) new FileHandle(System.getProperty("user.home") + "/.spacegrunts3").deleteDirectory();
		Gdx.app = null;
		DesktopLauncher.handIn(args);
		thread = new Thread(() -> new Lwjgl3Application(new myCanvas(), DesktopLauncher.configuration()), "game");
		thread.setUncaughtExceptionHandler((t, e) -> crash = e);
		thread.start();
		long end = System.currentTimeMillis() + 30000;
		while (Gdx.app == null) {
			if (System.currentTimeMillis() > end || !thread.isAlive()) fail("the game did not start", crash);
			Thread.onSpinWait();
		}
	}

	/** Starts the game unless it runs and waits for the title screen. */
	static void title(String... args) {
		start(args);
		until("title screen", 1500, () -> myCanvas.GameState == myCanvas.INSTARTSCREEN);
	}

	/** From the title, through the start cutscene, difficulty and class select, into a mission. */
	static void newRun() {
		key(GLFW.GLFW_KEY_SPACE);
		// the start cutscene plays once; with saved runs the slot list comes first
		until("the start cutscene or what follows", 300, () -> myCanvas.GameState != myCanvas.INSTARTSCREEN);
		if (state() == myCanvas.INANIMATION) skipCutscene();
		until("difficulty select", 300, () -> myCanvas.GameState == myCanvas.INDIFFICULTYSELECT || myCanvas.GameState == myCanvas.INLOADGAME);
		if (state() == myCanvas.INLOADGAME) {
			for (int i = 0; i < 3; i++) key(GLFW.GLFW_KEY_DOWN);
			key(GLFW.GLFW_KEY_SPACE);
			until("difficulty select", 300, () -> myCanvas.GameState == myCanvas.INDIFFICULTYSELECT);
		}
		key(GLFW.GLFW_KEY_SPACE);
		until("class select", 300, () -> myCanvas.GameState == myCanvas.INCHARACTERSELECT);
		key(GLFW.GLFW_KEY_SPACE);
		// a profile holding gifts offers one; the intro plays once
		until("what follows the class select", 300, () -> myCanvas.GameState != myCanvas.INCHARACTERSELECT);
		if (state() == myCanvas.INPICKGIFT) key(GLFW.GLFW_KEY_SPACE);
		if (state() == myCanvas.INANIMATION) skipCutscene();
		playerTurn();
	}

	static void skipCutscene() {
		hold(GLFW.GLFW_KEY_SPACE, 60);
	}

	/** Waits until the mission runs and the player may act, skipping avatar speech on the way. */
	static void playerTurn() {
		for (int i = 0; i < 40; i++) {
			until("the player's turn", 2000, () -> myCanvas.GameState == myCanvas.INGAME && World.GameStateTurn == World.turnPlayerAct
					&& (!World.inDialog || World.avatarSpeech[0].dialogShowAge > 64));
			if (!call(() -> World.inDialog)) return;
			key(GLFW.GLFW_KEY_SPACE);
		}
		fail("the avatar kept talking");
	}

	/** Opens the console, enters the command and closes the console. */
	static void console(String command) {
		key(GLFW.GLFW_KEY_APOSTROPHE);
		type(command);
		key(GLFW.GLFW_KEY_ENTER);
		// many commands close the console themselves
		if (call(() -> myCanvas.myConsole.isConsoleActive())) key(GLFW.GLFW_KEY_APOSTROPHE);
	}

	/** Opens the settings from the title (or the pause menu's caller) and waits for the page. */
	static void openSettings() {
		key(GLFW.GLFW_KEY_O);
		until("the settings", 60, () -> myCanvas.GameState == myCanvas.INSETTINGS);
		frames(80);
	}

	/** Moves the selection to the row of the current settings page and confirms it. */
	static void choose(int row) {
		for (int i = 0; i < 8; i++) key(GLFW.GLFW_KEY_UP);
		for (int i = 0; i < row; i++) key(GLFW.GLFW_KEY_DOWN);
		key(GLFW.GLFW_KEY_SPACE);
		frames(80);
	}

	/** The links the game opens from now on, instead of opening them. */
	static List<String> recordOpenedLinks() {
		List<String> opened = new ArrayList<>();
		run(() -> Gdx.net = new Lwjgl3Net(new Lwjgl3ApplicationConfiguration()) {
			@Override
			public boolean openURI(String uri) {
				opened.add(uri);
				return true;
			}
		});
		return opened;
	}

	static int state() {
		return call(() -> myCanvas.GameState);
	}

	/** Waits until the game has ended by itself. */
	static void awaitExit() throws InterruptedException {
		thread.join(30000);
		if (thread.isAlive()) fail("the game did not exit");
	}

	static boolean running() {
		return thread != null && thread.isAlive();
	}

	/** Runs the action on the game's thread before the next frame and returns its result. */
	static <T> T call(Callable<T> action) {
		Object[] result = new Object[1];
		Throwable[] error = new Throwable[1];
		CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(() -> {
			try {
				result[0] = action.call();
			} catch (Throwable e) {
				error[0] = e;
			}
			done.countDown();
		});
		await(done);
		if (error[0] != null) fail(error[0]);
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	static void run(Runnable action) {
		call(() -> {
			action.run();
			return null;
		});
	}

	/** Lets n frames pass. */
	static void frames(int n) {
		CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(new Runnable() {
			int left = n;

			@Override
			public void run() {
				if (--left <= 0) done.countDown();
				else Gdx.app.postRunnable(this);
			}
		});
		await(done);
	}

	/** Lets frames pass until the condition, read on the game's thread, holds. */
	static void until(String what, int maxFrames, BooleanSupplier condition) {
		for (int i = 0; i < maxFrames; i++) {
			if (call(condition::getAsBoolean)) return;
			frames(1);
		}
		fail("no " + what + " within " + maxFrames + " frames; " + call(() -> "state " + myCanvas.GameState + ", turn phase " + World.GameStateTurn
				+ (World.inDialog ? ", in dialog" : "") + (myCanvas.myPlayer != null && myCanvas.myPlayer.died ? ", player dead" : "")));
	}

	/** Presses and releases a key (a GLFW key code), holding it for two frames. */
	static void key(int glfwKey) {
		run(() -> WindowEvents.key(glfwKey, GLFW.GLFW_PRESS));
		frames(2);
		run(() -> WindowEvents.key(glfwKey, GLFW.GLFW_RELEASE));
		frames(2);
	}

	/** Holds a key down for n frames. */
	static void hold(int glfwKey, int n) {
		run(() -> WindowEvents.key(glfwKey, GLFW.GLFW_PRESS));
		frames(n);
		run(() -> WindowEvents.key(glfwKey, GLFW.GLFW_RELEASE));
		frames(2);
	}

	/** Types the text, one key press and character at a time. */
	static void type(String text) {
		for (char c : text.toCharArray()) {
			int glfwKey = Character.toUpperCase(c);
			run(() -> {
				WindowEvents.key(glfwKey, GLFW.GLFW_PRESS);
				WindowEvents.character(c);
			});
			frames(2);
			run(() -> WindowEvents.key(glfwKey, GLFW.GLFW_RELEASE));
			frames(1);
		}
	}

	private static void await(CountDownLatch latch) {
		long end = System.currentTimeMillis() + 60000;
		try {
			while (!latch.await(100, TimeUnit.MILLISECONDS)) {
				if (!thread.isAlive()) fail("the game has ended", crash);
				if (System.currentTimeMillis() > end) fail("the game stopped running frames");
			}
		} catch (InterruptedException e) {
			fail(e);
		}
	}
}
