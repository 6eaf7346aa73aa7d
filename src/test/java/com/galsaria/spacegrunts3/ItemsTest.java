/*
 * Drives the inventory, crafting desk and level-up screen with key presses on one shared run, and
 * reads player and world state back through Game.call after each step. The tests run in
 * method-name order and depend on each other: the absorber that test a puts back in the inventory
 * is the one test b drops. Item counts are checked as before-and-after differences, so stock left
 * by earlier tests does not matter. select and closeInventory bracket every inventory step, and
 * closeInventory ends with Game.playerTurn so the next test starts on the player's turn.
 */
package com.galsaria.spacegrunts3;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import com.galsaria.spacegrunts3.ai.FXEntity;
import com.galsaria.spacegrunts3.ai.FXEntityList;
import com.galsaria.spacegrunts3.ai.MonsterEntity;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.data.dataItem;
import com.galsaria.spacegrunts3.ui.uicore;
import com.galsaria.spacegrunts3.ui.uicraft;
import com.galsaria.spacegrunts3.ui.uiinventory;
import com.galsaria.spacegrunts3.ui.uilevelup;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Inventory, crafting and level-up in one run, in name order. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class ItemsTest {
	/**
	 * Item type numbers, compared against the type field of inventory slots and worn gear.
	 */
	static final int MEDIKIT = 1, ABSORBER = 2, VEST = 3, SCRAPS = 11, SILICA_BOOTS = 65, OOZE_KICKS = 67;

	static PlayerEntity player() {
		return myCanvas.myPlayer;
	}

	/**
	 * Returns the amount hasInventory reports for the item; the tests assert on differences of
	 * this value rather than on absolute stock.
	 */
	static int count(int item) {
		return Game.call(() -> player().hasInventory(item));
	}

	/**
	 * One title screen and one new run serve the whole class, so whatever a test adds or equips
	 * carries over to the tests after it.
	 */
	@BeforeAll
	static void mission() {
		Game.title("--console");
		Game.newRun();
	}

	/** Opens the inventory and moves the selection onto the item. */
	static void select(int item) {
		// E is pressed only when the inventory is not already open, so select can be called again
		// right after using an item without leaving the screen.
		if (Game.state() != myCanvas.ININVENTORY) Game.key(GLFW_KEY_E);
		Game.until("the inventory", 60, () -> myCanvas.GameState == myCanvas.ININVENTORY);
		Game.frames(20);
		// Steps right at most 36 times and stops as soon as the selected slot holds the item. If
		// it never does, the assertion below fails and shows the type that was actually selected.
		for (int i = 0; i < 36 && Game.call(() -> uiinventory.tempInventory[uicore.selectedItem].type) != item; i++)
			Game.key(GLFW_KEY_RIGHT);
		assertEquals(item, (int) Game.call(() -> uiinventory.tempInventory[uicore.selectedItem].type));
	}

	static void closeInventory() {
		Game.key(GLFW_KEY_ESCAPE);
		Game.playerTurn();
	}

	@Test
	void a_inventoryUsesEquipsAndSwapsItems() {
		Game.run(() -> {
			player().addInventory(MEDIKIT, 1, false);
			player().addInventory(ABSORBER, 1, false);
			player().addInventory(VEST, 1, false);
			// Energy is set low so that using the medikit must raise it above 2.
			player().energy = 2;
		});
		select(MEDIKIT);
		Game.key(GLFW_KEY_SPACE);
		assertEquals(0, count(MEDIKIT));
		assertTrue(Game.call(() -> player().energy) > 2);

		select(ABSORBER);
		Game.key(GLFW_KEY_SPACE);
		assertEquals(ABSORBER, (int) Game.call(() -> player().mountArmor.type));
		// the item shown flying off is the one worn
		// (effects that end move the last one down, so it is looked for among all that live)
		assertTrue(Game.call(() -> FXEntityList.countTypeNearBy(player().x - 64, player().y - 64, 128, 128, FXEntity.FX_PICKUP_PLUME, ABSORBER, -1)) > 0);

		select(VEST);
		Game.key(GLFW_KEY_SPACE);
		assertEquals(VEST, (int) Game.call(() -> player().mountArmor.type));
		assertEquals(1, count(ABSORBER), "the armor taken off goes back into the inventory");
		closeInventory();

		Game.run(() -> {
			player().addInventory(SILICA_BOOTS, 1, false);
			player().addInventory(OOZE_KICKS, 1, false);
		});
		// The silica boots are worn first so the ooze kicks have something to replace; the
		// replaced pair must then be back in the inventory.
		select(SILICA_BOOTS);
		Game.key(GLFW_KEY_SPACE);
		select(OOZE_KICKS);
		Game.key(GLFW_KEY_SPACE);
		assertEquals(OOZE_KICKS, (int) Game.call(() -> player().mountBoots.type));
		assertEquals(1, count(SILICA_BOOTS), "the boots taken off go back into the inventory");
		closeInventory();
	}

	@Test
	void b_droppingPutsTheItemAtThePlayersFeet() {
		// Absorber pickups already inside the 64-pixel box around the player are counted first, so
		// the check below asserts exactly one new pickup.
		int pickups = Game.call(() -> MonsterEntityList.countTypeNearBy(player().x - 32, player().y - 32, 64, 64, MonsterEntity.m_PICKUP, ABSORBER));
		select(ABSORBER);
		// Q drops the selected item. Test a left exactly one absorber, so none should remain.
		Game.key(GLFW_KEY_Q);
		assertEquals(0, count(ABSORBER));
		assertEquals(pickups + 1, (int) Game.call(() -> MonsterEntityList.countTypeNearBy(player().x - 32, player().y - 32, 64, 64, MonsterEntity.m_PICKUP, ABSORBER)));
		closeInventory();
	}

	@Test
	void c_disassemblingTurnsAnItemIntoScrapsAndKnowledge() {
		// Two are added so that one remains after a single disassembly.
		Game.run(() -> player().addInventory(ABSORBER, 2, false));
		int scraps = count(SCRAPS), knowledge = Game.call(() -> World.unlockedCraftingInfoForItem[ABSORBER]);
		select(ABSORBER);
		Game.key(GLFW_KEY_Z);
		assertTrue(Game.call(() -> uiinventory.showDisassembleInterface));
		// the confirm has to be held until the bar is full
		Game.hold(GLFW_KEY_SPACE, 60);
		assertEquals(1, count(ABSORBER));
		// The expected gain is column 14 of the absorber's properties plus half the tech skill,
		// rounded down by integer division. For example, a column value of 3 and sTechSkill 5 give
		// 3 + 2 = 5 more scraps.
		assertEquals(scraps + dataItem.itemProperties[ABSORBER][14] + Game.call(() -> player().sTechSkill) / 2, count(SCRAPS));
		assertEquals(knowledge + 1, (int) Game.call(() -> World.unlockedCraftingInfoForItem[ABSORBER]));
		closeInventory();
	}

	@Test
	void d_craftingAKnownItemCostsItsScraps() {
		Game.console("scraps");
		// Unlock info is set equal to the amount needed, so the absorber can be crafted.
		Game.run(() -> World.unlockedCraftingInfoForItem[ABSORBER] = World.unlockedCraftingNeededForItem[ABSORBER]);
		int scraps = count(SCRAPS), absorbers = count(ABSORBER);
		// The discount is 3 only when the absorber's column 12 equals the player's sBaseSkill;
		// otherwise it is 0.
		int discount = Game.call(() -> dataItem.itemProperties[ABSORBER][12] == player().sBaseSkill ? 3 : 0);
		Game.console("craft");
		Game.until("the craft desk", 60, () -> myCanvas.GameState == myCanvas.INCRAFT);
		Game.frames(20);
		// selectedItem is checked for a negative value first, so tabItems is never indexed with
		// -1. The loop gives up after 40 steps.
		for (int i = 0; i < 40 && Game.call(() -> uicore.selectedItem < 0 || uicraft.tabItems[uicore.selectedItem].type != ABSORBER); i++)
			Game.key(GLFW_KEY_RIGHT);
		Game.hold(GLFW_KEY_SPACE, 60);
		assertEquals(absorbers + 1, count(ABSORBER));
		// For example, a column 13 cost of 10 with a matching base skill spends 10 − 3 = 7 scraps.
		assertEquals(scraps - (dataItem.itemProperties[ABSORBER][13] - discount), count(SCRAPS));
		Game.key(GLFW_KEY_ESCAPE);
		Game.playerTurn();
	}

	@Test
	void e_levelUpPointsRaiseSkillsAndFiveInOneGiveASubclass() {
		Game.run(() -> {
			// Aim accuracy starts at 3 with no subclass, so two points reach 5, which the
			// assertions below expect to bring the sniper subclass.
			player().sAimAccuracy = 3;
			player().subClass = PlayerEntity.subClassNone;
		});
		Game.console("levelup");
		Game.until("the level-up screen", 60, () -> myCanvas.GameState == myCanvas.INLEVELUP);
		Game.frames(60);
		Game.key(GLFW_KEY_SPACE);
		Game.key(GLFW_KEY_SPACE);
		assertEquals(5, (int) Game.call(() -> player().sAimAccuracy));
		assertEquals(PlayerEntity.subClassSniper, (int) Game.call(() -> player().subClass));
		// Space is pressed until the screen closes, at most 20 times; rewardsLeft must then be
		// zero.
		for (int i = 0; i < 20 && Game.state() == myCanvas.INLEVELUP; i++)
			Game.key(GLFW_KEY_SPACE);
		assertEquals(0, (int) Game.call(() -> uilevelup.rewardsLeft), "presses while the subclass blinks spend no more points");
		Game.playerTurn();
	}

	@Test
	void f_aSonicBoomFromTheInventorySendsAShockwave() {
		Game.run(() -> player().addInventory(52, 1, false));
		select(52);
		Game.key(GLFW_KEY_SPACE);
		assertEquals(0, count(52));
		// The newest trigger sits at myListMax, so the trigger added by using item 52 is read
		// there.
		assertEquals(4, (int) Game.call(() -> com.galsaria.spacegrunts3.ai.TriggerEntityList.myList[com.galsaria.spacegrunts3.ai.TriggerEntityList.myListMax].myType));
		Game.playerTurn();
	}
}
