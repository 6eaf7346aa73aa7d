/*
 * Starts the game with all five start flags and checks each effect: dev mode, no pad scanning, a
 * window despite a saved fullscreen setting, the console, and F2 on the title uploading an
 * achievement. The upload is recorded through a stub social service swapped in on the game's
 * thread.
 */
package com.galsaria.spacegrunts3;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import com.badlogic.gdx.Gdx;
import com.galsaria.controller.GameInput;
import com.galsaria.framework.ArcadeCanvas;
import org.junit.jupiter.api.Test;

class FlagsTest {
	@Test
	void everyStartFlagTakesEffect() {
		Game.title("--nocontroller", "--windowed", "--console", "--dev", "--epiccheat");
		assertTrue(ArcadeCanvas.argument_isDev);
		// no gamepad scanning
		assertTrue(Game.call(() -> GameInput.ARGUMENT_NOCONTROLLERS));
		// Passes when gamepads is null or its first pad holds no controller.
		assertNull(Game.call(() -> GameInput.gamepads == null ? null : GameInput.gamepads[0].myController));
		// a first run would be fullscreen
		assertTrue(Game.call(() -> myCanvas.activePlayer.useFullscreen && !Gdx.graphics.isFullscreen()));
		// the console
		Game.key(GLFW_KEY_APOSTROPHE);
		assertTrue(Game.call(() -> myCanvas.myConsole.isConsoleActive()));
		Game.key(GLFW_KEY_APOSTROPHE);
		// F2 on the title uploads an achievement
		QuitTest.calls.clear();
		Game.run(() -> ArcadeCanvas.mySocial = QuitTest.recordingSocial());
		Game.key(GLFW_KEY_F2);
		assertTrue(QuitTest.calls.contains("uploadAchievement"));
	}
}
