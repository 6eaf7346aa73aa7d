/*
 * Walks the settings hub opened from the title with key presses. Each change is checked on the
 * live game state and on myCanvas.activePlayer, the profile that saveSettings writes out. The row
 * constants are cursor positions on the main and options pages, passed to Game.choose and down.
 * Each test returns to the title through backToTitle, so the next test can open the hub again.
 */
package com.galsaria.spacegrunts3;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.galsaria.controller.GameInput;
import com.galsaria.framework.AudioGL;
import com.galsaria.spacegrunts3.data.achievements;
import com.galsaria.utils.GUI;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The settings hub from the title and the pages behind it, in name order. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class SettingsTest {
	// rows of the main page
	static final int LANGUAGE = 0, STATS_DATA = 1, PREFERENCES = 2, OPTIONS = 3, MORE_GAMES = 4;
	// rows of the options page
	static final int GRAPHICS = 0, BRIGHTNESS = 1, INPUT = 2, AUDIO = 3;

	@BeforeAll
	static void title() {
		Game.title("--console");
	}

	static void down(int rows) {
		for (int i = 0; i < rows; i++) Game.key(GLFW_KEY_DOWN);
	}

	static void back() {
		Game.key(GLFW_KEY_ESCAPE);
		Game.frames(80);
	}

	static void backToTitle() {
		// Backs out of at most five pages and fails if the title is not reached.
		for (int i = 0; i < 5 && Game.state() != myCanvas.INSTARTSCREEN; i++) back();
		assertEquals(myCanvas.INSTARTSCREEN, Game.state());
	}

	@Test
	void a_theHubOpensFromTheTitleAndLeavingSavesTheSettings() {
		// Deleting the prefs file first shows that leaving the hub writes it anew.
		Game.run(() -> Gdx.files.external(".spacegrunts3/config.prefs").delete());
		Game.openSettings();
		back();
		assertEquals(myCanvas.INSTARTSCREEN, Game.state());
		assertTrue(Gdx.files.external(".spacegrunts3/config.prefs").exists());
	}

	@Test
	void b_theLanguageCyclesAndReloadsTextAndFonts() {
		Game.openSettings();
		int locale = Game.call(() -> Globals.localeID);
		BitmapFont font = Game.call(() -> GUI.fonts[0]);
		// Moves left from a locale above 0 and right from 0, so the expected index is locale - 1
		// or locale + 1. The profile must store the index and mark it as chosen, and GUI.fonts[0]
		// must be a different font object.
		Game.key(locale > 0 ? GLFW_KEY_LEFT : GLFW_KEY_RIGHT);
		int now = Game.call(() -> Globals.localeID);
		assertEquals(locale > 0 ? locale - 1 : locale + 1, now);
		assertEquals(now, (int) Game.call(() -> myCanvas.activePlayer.languageIDX));
		assertTrue(Game.call(() -> myCanvas.activePlayer.languagePrefSet));
		assertNotSame(font, Game.call(() -> GUI.fonts[0]));
		backToTitle();
	}

	@Test
	void c_brightnessVolumesShakeBloodAndInstantTurnsAreSet() {
		Game.openSettings();
		Game.choose(OPTIONS);
		down(BRIGHTNESS);
		int brightness = Game.call(() -> myCanvas.activePlayer.brightness);
		// Brightness is raised below 10 and lowered otherwise, so one step either way is checked.
		Game.key(brightness < 10 ? GLFW_KEY_RIGHT : GLFW_KEY_LEFT);
		assertEquals(brightness < 10 ? brightness + 1 : brightness - 1, (int) Game.call(() -> myCanvas.activePlayer.brightness));

		// Up brings the cursor back to the top row, which down(BRIGHTNESS) had moved it off.
		Game.key(GLFW_KEY_UP);
		Game.choose(AUDIO);
		int music = Game.call(() -> AudioGL.MusicVolume);
		Game.key(GLFW_KEY_LEFT);
		// The volume is read from AudioGL and the lowered value is checked on the profile.
		assertEquals(music - 1, (int) Game.call(() -> myCanvas.activePlayer.musicVolume));
		down(1);
		int sound = Game.call(() -> AudioGL.SoundVolume);
		Game.key(GLFW_KEY_LEFT);
		assertEquals(sound - 1, (int) Game.call(() -> myCanvas.activePlayer.soundVolume));
		back();
		back();

		Game.choose(PREFERENCES);
		int shake = Game.call(() -> myCanvas.activePlayer.screenShakeForce);
		Game.key(GLFW_KEY_LEFT);
		assertEquals(shake - 1, (int) Game.call(() -> myCanvas.activePlayer.screenShakeForce));
		down(1);
		int blood = Game.call(() -> myCanvas.activePlayer.bloodAmount);
		Game.key(GLFW_KEY_LEFT);
		// Blood is read from the profile but checked on World.bloodAmount, so the step must reach
		// the world.
		assertEquals(blood - 1, (int) Game.call(() -> World.bloodAmount));
		down(1);
		boolean instant = Game.call(() -> myCanvas.activePlayer.setInstantTurn);
		Game.key(GLFW_KEY_SPACE);
		assertEquals(!instant, Game.call(() -> myCanvas.activePlayer.setInstantTurn));
		backToTitle();
	}

	@Test
	void d_keysAreListedByName_rebound_swapped_refused_andResetToDefaults() {
		Game.openSettings();
		Game.choose(OPTIONS);
		Game.choose(INPUT);
		Game.choose(0);
		assertEquals(myCanvas.INCONTROLLERSETUPPC, Game.state());
		// the page lists the bindings with a name, as the language file gives them
		assertEquals(List.of("Left", "Right", "Up", "Down", "Action", "Map", "Inventory", "Drop", "Skip", "Interact"), Game.call(() -> {
			List<String> names = new java.util.ArrayList<>(java.util.Arrays.asList(GameInput.keyboardConfigNames).subList(0, GameInput.boundKeys));
			names.removeIf(String::isEmpty);
			return names;
		}));
		int slot = Game.call(() -> GameInput.kbLeft), other = Game.call(() -> GameInput.kbInteract);
		// kbLeft is used both as the row to move down to and as the keyboardConfig slot.
		down(slot);
		int otherKey = Game.call(() -> GameInput.keyboardConfig[other]);
		int oldKey = Game.call(() -> GameInput.keyboardConfig[slot]);

		Game.key(GLFW_KEY_ENTER);
		assertEquals(myCanvas.INCONTROLLERSETUPPCSET, Game.state());
		// modifiers and punctuation are refused
		Game.key(GLFW_KEY_LEFT_SHIFT);
		Game.key(GLFW_KEY_COMMA);
		assertEquals(myCanvas.INCONTROLLERSETUPPCSET, Game.state());
		// K is accepted, ends the setting state and is stored in both GameInput.keyboardConfig and
		// the profile's keyboardSettings.
		Game.key(GLFW_KEY_K);
		assertEquals(myCanvas.INCONTROLLERSETUPPC, Game.state());
		assertEquals(Input.Keys.K, (int) Game.call(() -> GameInput.keyboardConfig[slot]));
		assertEquals(Input.Keys.K, (int) Game.call(() -> myCanvas.activePlayer.keyboardSettings[slot]));

		// a key in use by another action swaps with it
		Game.key(GLFW_KEY_ENTER);
		// The other action's key is pressed and released as raw window events, with two frames
		// after each. The two bindings must then trade keys.
		Game.call(() -> { com.badlogic.gdx.backends.lwjgl3.WindowEvents.key(glfwKeyOf(otherKey), GLFW_PRESS); return null; });
		Game.frames(2);
		Game.call(() -> { com.badlogic.gdx.backends.lwjgl3.WindowEvents.key(glfwKeyOf(otherKey), GLFW_RELEASE); return null; });
		Game.frames(2);
		assertEquals(otherKey, (int) Game.call(() -> GameInput.keyboardConfig[slot]));
		assertEquals(Input.Keys.K, (int) Game.call(() -> GameInput.keyboardConfig[other]));

		// the last row restores the defaults
		Game.run(() -> GUI.menuSelectedItem = GameInput.boundKeys);
		Game.key(GLFW_KEY_ENTER);
		// Restoring defaults brings back the left key read before the changes and leaves the other
		// binding on its original key.
		assertEquals(oldKey, (int) Game.call(() -> GameInput.keyboardConfig[slot]));
		assertEquals(otherKey, (int) Game.call(() -> GameInput.keyboardConfig[other]));
		back();
		backToTitle();
	}

	/** The GLFW key of a libGDX key code, for the letters and digits bound by default. */
	static int glfwKeyOf(int gdxKey) {
		String name = Input.Keys.toString(gdxKey);
		// A one-character name's char code is the GLFW key: "K" gives 75, which is GLFW_KEY_K. Any
		// longer name falls back to GLFW_KEY_UP.
		return name.length() == 1 ? name.charAt(0) : GLFW_KEY_UP;
	}

	@Test
	void e_mouseMovementIsToggled() {
		Game.openSettings();
		Game.choose(OPTIONS);
		Game.choose(INPUT);
		// Row 1 of the input page is the mouse-movement toggle, which Space flips.
		down(1);
		boolean mouse = Game.call(() -> myCanvas.activePlayer.useMouseForMovement);
		Game.key(GLFW_KEY_SPACE);
		assertEquals(!mouse, Game.call(() -> myCanvas.activePlayer.useMouseForMovement));
		backToTitle();
	}

	@Test
	void f_moreGamesOpensTheStoreLink() {
		// Links the game asks to open are recorded in this list; exactly one, an https link, must
		// appear.
		List<String> opened = Game.recordOpenedLinks();
		Game.openSettings();
		Game.choose(MORE_GAMES);
		assertEquals(1, opened.size());
		assertTrue(opened.get(0).startsWith("https://"));
		backToTitle();
	}

	@Test
	void g_statsAndDataLeadToLogsGlobalStatsCodexAndAchievements() {
		Game.openSettings();
		Game.choose(STATS_DATA);
		// Rows 0 to 3 of the stats page open the mission log, global stats, codex and
		// achievements, and back returns to the stats page between them.
		Game.choose(0);
		Game.until("the mission log", 60, () -> myCanvas.GameState == myCanvas.INMISSIONLOG);
		back();
		Game.choose(1);
		Game.until("the global stats", 60, () -> myCanvas.GameState == myCanvas.INGLOBALSTATS);
		back();
		Game.choose(2);
		Game.until("the codex", 60, () -> myCanvas.GameState == myCanvas.INCODEX);
		back();
		Game.choose(3);
		Game.until("the achievements", 60, () -> myCanvas.GameState == myCanvas.INACHIEVEMENTS);
		back();
		backToTitle();
	}

	@Test
	void h_anUnlockedAchievementIsKeptInTheProfile() {
		int idx = 3;
		// Swapping in the recording plug-in lets the upload call show up in QuitTest.calls.
		Game.run(() -> com.galsaria.framework.ArcadeCanvas.mySocial = QuitTest.recordingSocial());
		Game.run(() -> com.galsaria.spacegrunts3.ui.uiachievements.unlockAchievement(idx));
		assertTrue(Game.call(() -> achievements.achievementUnlocked[idx]));
		assertTrue(QuitTest.calls.contains("uploadAchievement"), "sent to Steam");
		assertEquals(idx, (int) Game.call(() -> com.galsaria.spacegrunts3.ui.uiachievements.achieveIdx), "the popup shows it");
		// The flag is cleared in memory between save and load, so only the settings file can set
		// it again.
		Game.run(() -> {
			myCanvas.activePlayer.saveSettings();
			achievements.achievementUnlocked[idx] = false;
			myCanvas.activePlayer.loadSettings();
		});
		assertTrue(Game.call(() -> achievements.achievementUnlocked[idx]));
	}
}
