/*
 * Starts the game from nothing and follows it past the loader or splash to the title. The second
 * test then leaves the title idle until the credits appear, on the instance the first test
 * started.
 */
package com.galsaria.spacegrunts3;

import static org.junit.jupiter.api.Assertions.*;

import com.galsaria.framework.ArcadeCanvas;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.MethodName.class)
class StartTest {
	@Test
	void a_startsPastLoaderAndSplashToTheTitle_loggingInToSteamOnTheWay() {
		Game.start("--console");
		// steamworks4j's natives load on x86-64; the calls are recorded from here on
		if (System.getProperty("os.arch").equals("amd64")) assertTrue(ArcadeCanvas.mySocial instanceof Steam);
		ArcadeCanvas.mySocial = QuitTest.recordingSocial();
		Game.until("the loader", 300, () -> myCanvas.GameState == myCanvas.INLOADER || myCanvas.GameState == myCanvas.INSPLASH);
		// The loader's hint index must lie within gameHints.
		assertTrue(Game.call(() -> myCanvas.currentHint >= 0 && myCanvas.currentHint < myCanvas.gameHints.length));
		Game.until("title screen", 1200, () -> myCanvas.GameState == myCanvas.INSTARTSCREEN);
		// Init, login and processInfo must all have reached the recorder by the time the title
		// shows.
		assertTrue(QuitTest.calls.containsAll(java.util.List.of("initSocial", "loginSocial", "processInfo")));
	}

	@Test
	void b_theCreditsRollWhenTheTitleIsLeftIdle() {
		Game.until("the credits", 1200, () -> myCanvas.GameState == myCanvas.INCREDITS);
	}
}
