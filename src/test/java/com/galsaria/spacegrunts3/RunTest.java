/*
 * Plays one run through the title screen's menus, sending keys and console commands and waiting on
 * myCanvas.GameState for each screen. Every test starts where the one before stopped, so order
 * matters. By method name, c1_ and c2_ sort before c_, since '1' and '2' come before '_', giving
 * a, b, c1, c2, c, d, e. Save slot 0 is written by b, loaded by d and deleted by e.
 */
package com.galsaria.spacegrunts3;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import com.badlogic.gdx.Gdx;
import com.galsaria.spacegrunts3.data.gamedata;
import com.galsaria.spacegrunts3.ui.uianimations;
import com.galsaria.spacegrunts3.ui.uiloadgame;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** A run from the title: new game, missions, save slots and cutscenes, in name order. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class RunTest {
	@BeforeAll
	static void title() {
		Game.title("--console");
	}

	/**
	 * Reads the slot's metadata into a fresh gamedata inside Game.call and reports isUsedGameSlot.
	 */
	static boolean slotUsed(int slot) {
		return Game.call(() -> {
			gamedata info = new gamedata();
			PlayerProfile.readGame(info, slot);
			return info.isUsedGameSlot;
		});
	}

	/** Pause menu, end game: back to the title. */
	static void endGame() {
		Game.key(GLFW_KEY_ESCAPE);
		Game.until("the pause menu", 60, () -> myCanvas.GameState == myCanvas.INPAUSE);
		// Two Down presses from the pause menu's first row reach its end-game entry.
		Game.key(GLFW_KEY_DOWN);
		Game.key(GLFW_KEY_DOWN);
		Game.key(GLFW_KEY_SPACE);
		Game.until("the title", 300, () -> myCanvas.GameState == myCanvas.INSTARTSCREEN);
	}

	@Test
	void a_newGameTakesDifficultyClassAndGiftThenStartsTheFirstMission() {
		Game.key(GLFW_KEY_SPACE);
		Game.until("start cutscene", 60, () -> myCanvas.GameState == myCanvas.INANIMATION);
		Game.skipCutscene();
		Game.until("difficulty select", 300, () -> myCanvas.GameState == myCanvas.INDIFFICULTYSELECT);
		// Two rows down picks the hard difficulty, which is checked right after.
		Game.key(GLFW_KEY_DOWN);
		Game.key(GLFW_KEY_DOWN);
		Game.key(GLFW_KEY_SPACE);
		Game.until("class select", 300, () -> myCanvas.GameState == myCanvas.INCHARACTERSELECT);
		assertEquals(World.difficultyHard, (int) Game.call(() -> World.currentDifficulty));

		// class 1 is locked until its four cryo shards are found: confirming it does nothing
		assertFalse(Game.call(() -> myCanvas.activePlayer.characterUnlocked[1]));
		assertFalse(Game.call(() -> myCanvas.activePlayer.characterUnlocked[3]));
		Game.key(GLFW_KEY_RIGHT);
		Game.key(GLFW_KEY_SPACE);
		Game.frames(10);
		assertEquals(myCanvas.INCHARACTERSELECT, Game.state());
		Game.key(GLFW_KEY_LEFT);

		// a profile holding a starting gift offers it
		Game.run(() -> myCanvas.activePlayer.newGameAdvantage[0] = 11);
		Game.key(GLFW_KEY_SPACE);
		Game.until("gift pick", 60, () -> myCanvas.GameState == myCanvas.INPICKGIFT);
		Game.key(GLFW_KEY_SPACE);
		Game.until("intro cutscene", 300, () -> myCanvas.GameState == myCanvas.INANIMATION);
		Game.skipCutscene();
		Game.playerTurn();
		assertTrue(Game.call(() -> myCanvas.myPlayer.hasInventory(11)) > 0);
		assertEquals(-1, (int) Game.call(() -> myCanvas.activePlayer.newGameAdvantage[0]));
		assertEquals(0, (int) Game.call(() -> World.currentMissionIDX));
		assertEquals(Game.call(() -> World.missionList[0].tileSet), Game.call(() -> World.currentTileSet));
		assertTrue(Game.call(() -> myCanvas.myPlayer.myRoomID >= 0 && World.spaceStation[myCanvas.myPlayer.myRoomID].roomType == 1));
	}

	@Test
	void b_aCompletedMissionGivesRewardsThenTheNextMissionIsSavedToTheSlot() {
		assertFalse(slotUsed(0));
		Game.console("done");
		Game.until("mission completed", 60, () -> myCanvas.GameState == myCanvas.INMISSIONCOMPLETED);
		// Confirms and moves right, up to five times, stopping once the rewards screen closes.
		for (int pick = 0; pick < 5 && Game.state() == myCanvas.INMISSIONCOMPLETED; pick++) {
			Game.key(GLFW_KEY_SPACE);
			Game.key(GLFW_KEY_RIGHT);
		}
		Game.until("the next mission", 600, () -> World.currentMissionIDX == 1 && myCanvas.GameState != myCanvas.INMISSIONCOMPLETED);
		// The slot was unused before the mission completed; it must now be used, with
		// savegame_0.sav on disk.
		assertTrue(slotUsed(0));
		assertTrue(Gdx.files.external(".spacegrunts3/savegame_0.sav").exists());
		if (Game.state() == myCanvas.INANIMATION) Game.skipCutscene();
		Game.playerTurn();
	}

	@Test
	void c_cutscenesAdvanceLineByLineAndSkipWhenHeld() {
		Game.console("animation 3");
		Game.until("the cutscene", 60, () -> myCanvas.GameState == myCanvas.INANIMATION && uianimations.animationIdx == 3);
		Game.frames(60);
		Game.key(GLFW_KEY_SPACE);
		assertEquals(1, (int) Game.call(() -> uianimations.animSpeechIdx));
		Game.skipCutscene();
		Game.playerTurn();
	}

	@Test
	void d_aUsedSlotLoadsTheSavedRun() {
		endGame();
		// Resetting the mission index first makes sure the expected value of 1 comes from the
		// slot, not from the ended run.
		Game.run(() -> World.currentMissionIDX = 0);
		// With slot 0 in use, Space on the title leads to the save slots rather than the start
		// cutscene of the first test.
		Game.key(GLFW_KEY_SPACE);
		Game.until("the save slots", 300, () -> myCanvas.GameState == myCanvas.INLOADGAME);
		Game.key(GLFW_KEY_SPACE);
		Game.playerTurn();
		assertEquals(1, (int) Game.call(() -> World.currentMissionIDX));
		assertEquals(World.difficultyHard, (int) Game.call(() -> World.currentDifficulty));
	}

	@Test
	void e_aSlotIsDeletedAfterConfirming() {
		endGame();
		Game.key(GLFW_KEY_SPACE);
		Game.until("the save slots", 300, () -> myCanvas.GameState == myCanvas.INLOADGAME);
		Game.key(GLFW_KEY_BACKSPACE);
		assertTrue(Game.call(() -> uiloadgame.askDeleteCurrentSlot));
		// the answer that keeps the slot comes first
		Game.key(GLFW_KEY_DOWN);
		Game.key(GLFW_KEY_SPACE);
		Game.frames(10);
		assertFalse(slotUsed(0));
	}

	@Test
	void c1_thePauseMenuContinuesAndOpensTheSettings() {
		Game.key(GLFW_KEY_ESCAPE);
		Game.until("the pause menu", 60, () -> myCanvas.GameState == myCanvas.INPAUSE);
		// Either pause flag being set counts as paused.
		assertTrue(Game.call(() -> World.worldPaused || myCanvas.paused));
		Game.key(GLFW_KEY_DOWN);
		Game.key(GLFW_KEY_SPACE);
		Game.until("the settings", 120, () -> myCanvas.GameState == myCanvas.INSETTINGS);
		Game.frames(80);
		Game.key(GLFW_KEY_ESCAPE);
		Game.until("the pause menu", 120, () -> myCanvas.GameState == myCanvas.INPAUSE);
		Game.frames(40);
		// Up moves from the settings row back to continue.
		Game.key(GLFW_KEY_UP);
		Game.key(GLFW_KEY_SPACE);
		Game.playerTurn();
		assertFalse(Game.call(() -> World.worldPaused || myCanvas.paused));
	}

	@Test
	void c2_thePauseMenuOpensOnContinueAfterTheLevelUpScreen() {
		Game.console("levelup");
		Game.until("the level-up screen", 60, () -> myCanvas.GameState == myCanvas.INLEVELUP);
		Game.frames(60);
		// Right twice moves the level-up choice, and Space is repeated up to 20 times until the
		// screen closes.
		Game.key(GLFW_KEY_RIGHT);
		Game.key(GLFW_KEY_RIGHT);
		for (int i = 0; i < 20 && Game.state() == myCanvas.INLEVELUP; i++)
			Game.key(GLFW_KEY_SPACE);
		Game.playerTurn();
		Game.key(GLFW_KEY_ESCAPE);
		Game.until("the pause menu", 60, () -> myCanvas.GameState == myCanvas.INPAUSE);
		// The pause menu must open on continue here, so Space alone resumes play.
		Game.key(GLFW_KEY_SPACE);
		Game.playerTurn();
	}
}
