package com.galsaria.spacegrunts3;

import org.junit.jupiter.api.Test;

class StartTest {
	@Test
	void startsPastLoaderAndSplashToTheTitle() {
		Game.start("--console");
		Game.until("title screen", 1200, () -> myCanvas.GameState == myCanvas.INSTARTSCREEN);
	}
}
