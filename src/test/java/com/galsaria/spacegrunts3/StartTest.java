package com.galsaria.spacegrunts3;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.MethodName.class)
class StartTest {
	@Test
	void a_startsPastLoaderAndSplashToTheTitle() {
		Game.start("--console");
		Game.until("the loader", 300, () -> myCanvas.GameState == myCanvas.INLOADER || myCanvas.GameState == myCanvas.INSPLASH);
		assertTrue(Game.call(() -> myCanvas.currentHint >= 0 && myCanvas.currentHint < myCanvas.gameHints.length));
		Game.until("title screen", 1200, () -> myCanvas.GameState == myCanvas.INSTARTSCREEN);
	}

	@Test
	void b_theCreditsRollWhenTheTitleIsLeftIdle() {
		Game.until("the credits", 1200, () -> myCanvas.GameState == myCanvas.INCREDITS);
	}
}
