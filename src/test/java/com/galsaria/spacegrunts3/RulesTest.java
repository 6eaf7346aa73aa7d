/*
 * Checks game rules against a live mission. It sets player and world fields directly, then calls
 * the game's own generation, damage, inventory, experience, save and data-card methods and reads
 * the results back. One mission is started for the whole class, so every test shares the same
 * player and world. A test that leaves the player's turn, by dying or levelling up, steps back to
 * a player turn before it ends.
 */
package com.galsaria.spacegrunts3;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.data.gamedata;
import com.galsaria.spacegrunts3.data.singletile;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on, checked in a running mission on the game's thread. */
class RulesTest {
	@BeforeAll
	static void mission() {
		Game.title("--console");
		Game.newRun();
	}

	static PlayerEntity player() {
		return myCanvas.myPlayer;
	}

	/**
	 * Fingerprints the current station as one string: one character per tile of World.tileMap,
	 * then each room's type followed by a comma. Two layouts compare equal only if both tiles and
	 * room types match.
	 */
	static String station() {
		StringBuilder map = new StringBuilder();
		for (singletile tile : World.tileMap) map.append((char) ('0' + tile.tile));
		for (int i = 0; i < World.spaceStation.length; i++) map.append(World.spaceStation[i].roomType).append(',');
		return map.toString();
	}

	@Test
	void aStationIsBuiltFromItsMissionsSeeds() {
		String[] maps = Game.call(() -> {
			String first = station();
			World.initNewLevel();
			String again = station();
			// Bumping seedA shows the layout follows the seed. Undoing it and regenerating builds
			// the original station again, which the last assertion checks.
			World.missionList[World.currentMissionIDX].seedA++;
			World.initNewLevel();
			String other = station();
			World.missionList[World.currentMissionIDX].seedA--;
			World.initNewLevel();
			return new String[] { first, again, other, station() };
		});
		assertEquals(maps[0], maps[1]);
		assertNotEquals(maps[0], maps[2]);
		assertEquals(maps[0], maps[3]);
	}

	@Test
	void afterThePlayersMoveEveryPhaseRunsInOrderAndMonstersActBeforeTheNextMove() {
		Game.playerTurn();
		int turns = Game.call(() -> World.stat_turnsTaken);
		List<Integer> phases = new ArrayList<>();
		Game.key(GLFW_KEY_Z);
		// Samples World.GameStateTurn once per frame and keeps only changes, until the turn
		// counter moves or 600 frames pass. For example, phases 2,2,3,3,5 are recorded as [2,3,5].
		for (int frame = 0; frame < 600 && Game.call(() -> World.stat_turnsTaken) == turns; frame++) {
			int phase = Game.call(() -> World.GameStateTurn);
			if (phases.isEmpty() || phases.get(phases.size() - 1) != phase) phases.add(phase);
			Game.frames(1);
		}
		Game.playerTurn();
		// a bonus turn goes back to the player before the monsters
		if (Game.call(() -> World.stat_turnsTaken) == turns) return;
		// Each recorded phase must be higher than the one before it.
		for (int i = 1; i < phases.size(); i++) assertTrue(phases.get(i) > phases.get(i - 1), "phases " + phases);
		assertFalse(phases.contains(World.turnPlayerAct), "phases " + phases);
	}

	@Test
	void damageIsSoftenedByArmorAndKillsAtZero() {
		int[] energy = Game.call(() -> {
			PlayerEntity p = player();
			p.subClass = PlayerEntity.subClassNone;
			p.sArmor = 1; // a random 0 to 0 is taken off
			p.energy = 20;
			p.maxEnergy = 20;
			singletile tile = World.getTile(p.tileX, p.tileY);
			tile.DamageSourceEntityType = 7;
			tile.DamageSourceEntitySubType = 0;
			tile.PlayerDamage = 8;
			// With no armor and 8 damage on the player's tile, energy falls from 20 to 12.
			p.updateTurnRespond();
			int bare = p.energy;
			// Armor type 2 with one use left turns the 8 damage into 6, leaving 12 - 6 = 6. That
			// last use also takes the armor off.
			p.mountArmor.inUse = true;
			p.mountArmor.type = 2;
			p.mountArmor.usage = 1;
			tile.PlayerDamage = 8;
			p.updateTurnRespond();
			int worn = p.energy;
			boolean stillOn = p.mountArmor.inUse;
			p.energy = 20;
			p.mountArmor.inUse = true;
			// Energy is reset to 20, and armor type 4 lets 6 of the 8 through, so 20 - 6 = 14.
			p.mountArmor.type = 4;
			p.mountArmor.usage = 1;
			tile.PlayerDamage = 8;
			p.updateTurnRespond();
			return new int[] { bare, worn, stillOn ? 1 : 0, p.energy };
		});
		assertEquals(12, energy[0]);
		assertEquals(6, energy[1], "a grunt vest takes a quarter off");
		assertEquals(0, energy[2], "the used-up armor comes off");
		assertEquals(14, energy[3], "an absorber 2 lets three quarters through");

		int deaths = Game.call(() -> World.stat_deathCount);
		// A hit larger than any energy left must clamp energy at 0, flag death and add one to the
		// death count.
		Game.run(() -> player().decreaseEnergy(100));
		assertTrue(Game.call(() -> player().died && player().energy == 0));
		assertEquals(deaths + 1, (int) Game.call(() -> World.stat_deathCount));
		// The game-over screen is waited out and left, so the rerun gives the following tests a
		// player turn again.
		Game.until("game over", 300, () -> myCanvas.GameState == myCanvas.INGAMEOVER);
		Game.frames(80);
		Game.key(GLFW_KEY_SPACE);
		Game.until("the rerun", 300, () -> myCanvas.GameState != myCanvas.INGAMEOVER);
		if (Game.state() == myCanvas.INANIMATION) Game.skipCutscene();
		Game.playerTurn();
	}

	@Test
	void theInventoryHoldsItsSizeInItemTypesButStacksAndAmmoAlwaysFit() {
		boolean[] results = Game.call(() -> {
			PlayerEntity p = player();
			p.initNewGame(p.myClass);
			int added = 0;
			// Adds one of each unheld item type whose property columns 11 and 9 are zero and whose
			// column 7 is not 12. It stops as soon as hasRoomInInventory reports no room, and only
			// fresh types are counted.
			for (int item = 1; item < 81 && p.hasRoomInInventory(); item++) {
				if (com.galsaria.spacegrunts3.data.dataItem.itemProperties[item][11] == 0 && com.galsaria.spacegrunts3.data.dataItem.itemProperties[item][9] == 0
						&& com.galsaria.spacegrunts3.data.dataItem.itemProperties[item][7] != 12 && p.hasInventory(item) == 0 && p.addInventory(item, 1, false)) added++;
			}
			int full = 0;
			// Finds the lowest unheld item id that passes the same filter, as a new type that must
			// be refused once the slots are full.
			while (com.galsaria.spacegrunts3.data.dataItem.itemProperties[full][11] != 0 || p.hasInventory(full) > 0 || com.galsaria.spacegrunts3.data.dataItem.itemProperties[full][9] != 0
					|| com.galsaria.spacegrunts3.data.dataItem.itemProperties[full][7] == 12) full++;
			// Item 1 is already held, so adding one must bring it to two; ten of item 5 must still
			// be accepted.
			return new boolean[] { added == p.inventoryFakeSize, !p.addInventory(full, 1, false), p.addInventory(1, 1, false) && p.hasInventory(1) == 2, p.addInventory(5, 10, false) };
		});
		assertTrue(results[0], "as many item types as the inventory size");
		assertTrue(results[1], "a new type is refused when full");
		assertTrue(results[2], "more of a type held still stacks");
		assertTrue(results[3], "ammo does not take a slot");
	}

	@Test
	void aMedikitIsOnlyUsedWhenHurt() {
		int[] counts = Game.call(() -> {
			PlayerEntity p = player();
			p.addInventory(1, 2, false);
			p.energy = p.maxEnergy;
			int before = p.hasInventory(1);
			// At full energy the use must leave the count unchanged. At three below full it must
			// consume one and close some of the gap.
			p.useInventory(1, 1, false);
			int whole = p.hasInventory(1);
			p.energy = p.maxEnergy - 3;
			p.useInventory(1, 1, false);
			return new int[] { before, whole, p.hasInventory(1), p.maxEnergy - p.energy };
		});
		assertEquals(counts[0], counts[1]);
		assertEquals(counts[0] - 1, counts[2]);
		assertTrue(counts[3] < 3);
	}

	@Test
	void experienceLevelsUpCarriesTheRestAndShrinksWithDeaths() {
		int[] xp = Game.call(() -> {
			PlayerEntity p = player();
			World.stat_deathCount = 0;
			p.xpLevel = 1;
			p.xpPoints = 0;
			// From level 1 with no deaths the threshold is 205. Adding 215 must give level 2, with
			// 10 carried over and a new threshold of 260.
			p.calculateNextXP();
			int needed = p.xpLevelMax;
			p.addXP(needed + 10);
			int level = p.xpLevel, rest = p.xpPoints, next = p.xpLevelMax;
			World.stat_deathCount = 2;
			// With two deaths recorded, the 100 gained counts as 50, so 10 + 50 = 60 points.
			p.addXP(100);
			return new int[] { needed, level, rest, next, p.xpPoints };
		});
		assertEquals(150 + 55, xp[0]);
		assertEquals(2, xp[1]);
		assertEquals(10, xp[2]);
		assertEquals(150 + 110, xp[3]);
		assertEquals(10 + 50, xp[4], "two deaths halve the experience gained");
		assertEquals(myCanvas.INLEVELUP, Game.state());
		Game.frames(60);
		Game.key(GLFW_KEY_SPACE);
		Game.playerTurn();
	}

	@Test
	void aRunSlotAndTheProfileRoundTrip() {
		Object[] saved = Game.call(() -> {
			World.stat_deathCount = 0;
			player().xpPoints = 42;
			player().addInventory(2, 3, false);
			int absorbers = player().hasInventory(2);
			player().mountArmor.type = -1;
			// Slot 2 is saved with 42 points, the absorbers and no armor. Mission, seed, points,
			// items and armor are then all changed, so loadGame must restore each of them.
			PlayerProfile.saveGame(2);
			player().mountArmor.type = 3;
			player().mountArmor.inUse = true;
			int mission = World.currentMissionIDX, seed = World.gameStartSeedA;
			World.currentMissionIDX = 5;
			World.gameStartSeedA = -7;
			player().xpPoints = 0;
			player().removeFromInventory(2, absorbers);
			PlayerProfile.loadGame(2);
			gamedata info = new gamedata();
			PlayerProfile.readGame(info, 2);
			boolean used = info.isUsedGameSlot;
			PlayerProfile.deleteGame(2);
			PlayerProfile.readGame(info, 2);
			return new Object[] { mission, World.currentMissionIDX, seed, World.gameStartSeedA, player().xpPoints, player().hasInventory(2) - absorbers, used, info.isUsedGameSlot, player().mountArmor.inUse };
		});
		assertEquals(saved[0], saved[1]);
		assertEquals(saved[2], saved[3]);
		assertEquals(42, saved[4]);
		assertEquals(0, saved[5]);
		assertEquals(true, saved[6]);
		assertEquals(false, saved[7]);
		assertEquals(false, saved[8], "a run saved without armor loads without it");

		boolean[] profile = Game.call(() -> {
			PlayerProfile profileNow = myCanvas.activePlayer;
			profileNow.bloodAmount = 7;
			profileNow.keyboardSettings[0] = com.badlogic.gdx.Input.Keys.J;
			profileNow.characterUnlockShards[1][2] = true;
			profileNow.saveSettings();
			// A new PlayerProfile reads the settings file, so the check covers what saveSettings
			// wrote rather than the values in memory.
			PlayerProfile read = new PlayerProfile();
			read.loadSettings();
			return new boolean[] { read.bloodAmount == 7, read.keyboardSettings[0] == com.badlogic.gdx.Input.Keys.J, read.characterUnlockShards[1][2] };
		});
		assertArrayEquals(new boolean[] { true, true, true }, profile);
	}

	@Test
	void aFullMapDataCardRevealsTheStation() {
		boolean fullMap = Game.call(() -> {
			World.has_FullMap = false;
			// Adds a type 1, subtype 1 card and processes it by its index, which must set
			// has_FullMap.
			World.addDataCard(1, 0, 1);
			for (int i = 0; i < World.collectedDataCards.length; i++)
				if (World.collectedDataCards[i].inUse && World.collectedDataCards[i].dataType == 1 && World.collectedDataCards[i].dataSubType == 1) World.processDataCard(i);
			return World.has_FullMap;
		});
		assertTrue(fullMap);
	}
}
