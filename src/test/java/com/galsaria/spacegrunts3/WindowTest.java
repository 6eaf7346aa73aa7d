/*
 * Toggles fullscreen and windowed modes with Alt+Enter and the graphics settings page, then
 * resizes the window directly. It checks libGDX's graphics state, ArcadeCanvas.isFullScreen and
 * the Render sizes. Tests run in name order on one game, so each starts from the mode the previous
 * one left.
 */
package com.galsaria.spacegrunts3;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.WindowEvents;
import com.galsaria.framework.ArcadeCanvas;
import com.galsaria.framework.Render;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Fullscreen, windowed modes and resizing; in name order. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class WindowTest {
	@BeforeAll
	static void title() {
		Game.title("--console");
	}

	/**
	 * Left Alt is held down with a raw press around the Enter key, then released, and ten frames
	 * let the switch take effect.
	 */
	static void altEnter() {
		Game.run(() -> WindowEvents.key(GLFW_KEY_LEFT_ALT, GLFW_PRESS));
		Game.key(GLFW_KEY_ENTER);
		Game.run(() -> WindowEvents.key(GLFW_KEY_LEFT_ALT, GLFW_RELEASE));
		Game.frames(10);
	}

	@Test
	void a_aFirstRunIsFullscreenAndAltEnterToggles() {
		assertTrue(Game.call(() -> Gdx.graphics.isFullscreen() && ArcadeCanvas.isFullScreen));
		altEnter();
		assertFalse(Game.call(() -> Gdx.graphics.isFullscreen() || ArcadeCanvas.isFullScreen));
		// Leaving fullscreen is stored in the profile as well.
		assertFalse(Game.call(() -> myCanvas.activePlayer.useFullscreen));
		altEnter();
		assertTrue(Game.call(() -> Gdx.graphics.isFullscreen() && ArcadeCanvas.isFullScreen));
	}

	@Test
	void b_theGraphicsPageSetsFullscreenAndTheWindowSize() {
		Game.openSettings();
		Game.choose(SettingsTest.OPTIONS);
		Game.choose(SettingsTest.GRAPHICS);
		// The previous test ended in fullscreen, so Space on the checkbox turns it off.
		Game.key(GLFW_KEY_SPACE); // the fullscreen checkbox
		Game.frames(10);
		assertFalse(Game.call(() -> Gdx.graphics.isFullscreen()));
		// the window sizes follow as rows: 1280x720, 1600x900, 1920x1080
		Game.key(GLFW_KEY_DOWN);
		Game.key(GLFW_KEY_SPACE);
		Game.frames(10);
		assertEquals(1280, (int) Game.call(() -> Gdx.graphics.getBackBufferWidth()));
		Game.key(GLFW_KEY_DOWN);
		Game.key(GLFW_KEY_SPACE);
		Game.frames(10);
		assertEquals(1600, (int) Game.call(() -> Gdx.graphics.getBackBufferWidth()));
		assertEquals(900, (int) Game.call(() -> Gdx.graphics.getBackBufferHeight()));
	}

	@Test
	void c_resizingKeepsWholePixelScaling() {
		Game.run(() -> Gdx.graphics.setWindowedMode(1366, 768));
		// Render's sizes are polled until they read 1366 by 768 before the scaling is checked.
		Game.until("the new size", 120, () -> Render.fullScreenWidth == 1366 && Render.fullScreenHeight == 768);
		Game.frames(2);
		// 768 / 180 gives a whole factor of 4, so the game sees 1366 / 4 = 341 by 180 pixels
		assertEquals(180, (int) Game.call(() -> Render.gameloopH));
		assertEquals(341, (int) Game.call(() -> Render.gameloopW));
	}

	@Test
	void d_theWindowIsNoLowerThanTheTextUI() {
		// 640 by 480 is both the reported minimum and a size the window must accept while the game
		// keeps running.
		assertArrayEquals(new int[] { 640, 480 }, Game.call(WindowEvents::minimumSize));
		Game.run(() -> Gdx.graphics.setWindowedMode(640, 480));
		Game.until("the new size", 120, () -> Render.fullScreenHeight == 480);
		Game.frames(10);
		assertTrue(Game.running());
	}
}
