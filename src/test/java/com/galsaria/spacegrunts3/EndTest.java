/*
 * Walks the ends of missions and runs: gifts, death with and without chrono juice, a rerun reward,
 * a realm switch and the hologram ending. Tests share one game and run in method-name order, so z_
 * runs last despite its place in the file. e_ spends the chrono juice only after b_ and c_ have
 * rerun. z_ begins with newRun because e_ leaves the game on the title screen.
 */
package com.galsaria.spacegrunts3;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import com.galsaria.spacegrunts3.ai.EntitySprite;
import com.galsaria.spacegrunts3.ai.MonsterEntity;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.data.dataItem;
import com.galsaria.spacegrunts3.ui.uirerunprep;
import com.galsaria.utils.GUI;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The ends of missions and runs: gifts, death, rerun, realms, run stats; in name order. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class EndTest {
	@BeforeAll
	static void mission() {
		Game.title("--console");
		Game.newRun();
		Game.console("super");
	}

	@Test
	void a_aSpecialGiftIsShownAndKeptForTheNextRun() {
		Game.console("gift");
		Game.until("the gift screen", 60, () -> myCanvas.GameState == myCanvas.INSPECIALGIFT);
		// Advantage 31 is expected among the next-run advantages after the gift.
		assertTrue(Game.call(() -> java.util.Arrays.stream(myCanvas.activePlayer.newGameAdvantage).anyMatch(a -> a == 31)));
		Game.frames(30);
		Game.key(GLFW_KEY_SPACE);
		Game.playerTurn();
	}

	@Test
	void b_deathWithChronoJuiceLeftRerunsTheMission() {
		Game.console("die");
		Game.until("game over", 60, () -> myCanvas.GameState == myCanvas.INGAMEOVER);
		Game.frames(80);
		Game.key(GLFW_KEY_SPACE);
		// Leaving game over with chrono juice left plays the return cutscene before the mission
		// restarts.
		Game.until("the return cutscene", 300, () -> myCanvas.GameState == myCanvas.INANIMATION);
		Game.skipCutscene();
		Game.playerTurn();
		assertFalse(Game.call(() -> myCanvas.myPlayer.died));
		assertEquals(Game.call(() -> myCanvas.myPlayer.maxEnergy), Game.call(() -> myCanvas.myPlayer.energy));
	}

	@Test
	void c_threeRerunRewardsOfferAChoiceThatIsPlacedOnRevival() {
		Game.console("rerun");
		Game.until("the rerun prep", 60, () -> myCanvas.GameState == myCanvas.INMISSIONRERUN);
		Game.frames(80);
		// Reads the reward under the menu's current selection, the one that the space press below
		// picks.
		int reward = Game.call(() -> uirerunprep.rewardedItems[GUI.menuSelectedItem]);
		// Column 10 of the item's properties gives the entity type the reward is matched against;
		// -1 there is matched as type 6.
		int type = dataItem.itemProperties[reward][10] == -1 ? 6 : dataItem.itemProperties[reward][10];
		Game.key(GLFW_KEY_SPACE);
		// the revived mission is built anew, and the chosen reward is put back into it
		assertTrue(Game.call(() -> java.util.Arrays.stream(MonsterEntityList.myList, 0, MonsterEntityList.myListMax + 1)
				.anyMatch(m -> !m.died && m.isPlacedByPlayer && m.myType == type)));
		// the return cutscene was seen before, so the mission restarts at once
		Game.playerTurn();
	}

	@Test
	void z_theOriHologramBootsAndEndsTheRun() {
		Game.newRun();
		// Adds the hologram two tiles above the player. Positions are tile indexes shifted left by
		// 4, that is, times 16.
		EntitySprite ori = Game.call(() -> MonsterEntityList.myList[MonsterEntityList.add(MonsterEntity.m_ORIHOLOGRAM, myCanvas.myPlayer.tileX << 4, (myCanvas.myPlayer.tileY - 2) << 4, 0, null)]);
		int survived = Game.call(() -> myCanvas.activePlayer.statSurvivedGames);
		Game.run(() -> {
			ori.aiState = 2;
			myCanvas.myPlayer.addInventory(74, 1, false);
			// Sets the hologram to aiState 2, gives the player item 74 and puts them two tiles
			// right of and one below it.
			myCanvas.myPlayer.resetMyXY((ori.tileX + 2) << 4, (ori.tileY + 1) << 4);
		});
		Game.frames(5);
		Game.key(GLFW_KEY_R);
		Game.until("the hologram booting", 120, () -> ori.aiState == 4);
		Game.until("the run's end", 900, () -> myCanvas.activePlayer.statSurvivedGames == survived + 1);
		// the hologram's words end the run
		for (int i = 0; i < 20 && Game.state() != myCanvas.INGAMEOVERSTATS; i++) {
			Game.frames(70);
			Game.key(GLFW_KEY_SPACE);
		}
		assertEquals(myCanvas.INGAMEOVERSTATS, Game.state());
	}

	@Test
	void d_aRealmSwitchLeadsIntoTheDungeons() {
		Game.run(() -> World.triggerRealm = World.realm_dungeons);
		Game.console("done");
		Game.until("mission completed", 60, () -> myCanvas.GameState == myCanvas.INMISSIONCOMPLETED);
		// Each pass confirms a choice and moves right. The loop stops early once the state leaves
		// mission completed.
		for (int pick = 0; pick < 5 && Game.state() == myCanvas.INMISSIONCOMPLETED; pick++) {
			Game.key(GLFW_KEY_SPACE);
			Game.key(GLFW_KEY_RIGHT);
		}
		Game.until("the next mission", 600, () -> myCanvas.GameState != myCanvas.INMISSIONCOMPLETED);
		assertEquals(World.realm_dungeons, (int) Game.call(() -> World.worldSpecialRealm));
		if (Game.state() == myCanvas.INANIMATION) Game.skipCutscene();
		Game.playerTurn();
	}

	@Test
	void e_deathWithoutChronoJuiceEndsTheRunWithItsStats() {
		Game.run(() -> World.chronoJuice = 0);
		Game.console("die");
		Game.until("game over", 60, () -> myCanvas.GameState == myCanvas.INGAMEOVER);
		Game.frames(80);
		Game.key(GLFW_KEY_SPACE);
		Game.until("the run stats", 60, () -> myCanvas.GameState == myCanvas.INGAMEOVERSTATS);
		// The run's save slot is expected to be free once the run has ended.
		assertFalse(RunTest.slotUsed(Game.call(() -> myCanvas.currentSaveGameSlotIDX)));
		Game.frames(60);
		Game.key(GLFW_KEY_SPACE);
		Game.until("the title", 300, () -> myCanvas.GameState == myCanvas.INSTARTSCREEN);
	}
}
