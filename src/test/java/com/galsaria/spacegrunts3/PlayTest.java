package com.galsaria.spacegrunts3;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts3.ai.EntitySprite;
import com.galsaria.spacegrunts3.ai.MonsterEntity;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.ai.TriggerEntityList;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Playing a mission: one run shared by the tests, in name order. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class PlayTest {
	static final int[][] WALK = { { GLFW_KEY_D, 1, 0 }, { GLFW_KEY_S, 0, 1 }, { GLFW_KEY_A, -1, 0 }, { GLFW_KEY_W, 0, -1 } };
	/** the last direction walked (index into WALK) */
	static int walked = -1;

	static PlayerEntity player() {
		return myCanvas.myPlayer;
	}

	static int px() {
		return Game.call(() -> player().tileX);
	}

	static int py() {
		return Game.call(() -> player().tileY);
	}

	/** Holds the key of WALK[d] until the turn is over; true when the player moved. */
	static boolean walk(int d) {
		int x = px(), y = py();
		Game.hold(WALK[d][0], 16);
		Game.playerTurn();
		return px() != x || py() != y;
	}

	@BeforeAll
	static void mission() {
		Game.title("--console");
		Game.newRun();
	}

	@Test
	void a_holdingADirectionWalksOneTileAndEndsTheTurn() {
		for (int d = 0; d < WALK.length; d++) {
			int x = px(), y = py(), turns = Game.call(() -> World.stat_turnsTaken);
			if (walk(d)) {
				assertEquals(x + WALK[d][1], px());
				assertEquals(y + WALK[d][2], py());
				assertEquals(turns + 1, Game.call(() -> World.stat_turnsTaken));
				walked = d;
				return;
			}
		}
		fail("the player could walk in no direction");
	}

	@Test
	void b_itemsArePickedUpByWalkingOverThem() {
		int back = (walked + 2) % 4;
		int item = 11; // scraps
		int before = Game.call(() -> player().hasInventory(item));
		Game.run(() -> MonsterEntityList.add(MonsterEntityList_PICKUP, (player().tileX + WALK[back][1]) << 4, (player().tileY + WALK[back][2] + 1) << 4, item, null));
		Game.frames(40);
		assertTrue(walk(back));
		Game.frames(40);
		assertTrue(Game.call(() -> player().hasInventory(item)) > before);
	}

	static final int MonsterEntityList_PICKUP = 6;

	@Test
	void d_shootingSpendsOneAmmoAndATurn() {
		int ammo = Game.call(() -> player().myWeapon.ammoType);
		assertTrue(ammo >= 0, "the start weapon shoots ammo");
		int before = Game.call(() -> player().hasInventory(ammo)), turns = Game.call(() -> World.stat_turnsTaken);
		Game.key(GLFW_KEY_SPACE);
		Game.playerTurn();
		assertEquals(before - 1, Game.call(() -> player().hasInventory(ammo)));
		assertEquals(turns + 1, Game.call(() -> World.stat_turnsTaken));
	}

	@Test
	void e_skipTurnKeepsThePlayerInPlace() {
		int x = px(), y = py(), turns = Game.call(() -> World.stat_turnsTaken);
		Game.key(GLFW_KEY_Z);
		Game.playerTurn();
		assertEquals(turns + 1, Game.call(() -> World.stat_turnsTaken));
		assertEquals(x, px());
		assertEquals(y, py());
	}

	@Test
	void f_wheelAndHotkeysSwitchWeapons() {
		int first = Game.call(() -> player().myWeapon.weaponIdx);
		Game.run(() -> GameInput.myProcessor.scrolled(0, 1));
		Game.frames(3);
		int second = Game.call(() -> player().myWeapon.weaponIdx);
		assertNotEquals(first, second);
		Game.run(() -> player().inventoryHotKey[3] = 500 + first);
		Game.frames(20);
		Game.key(GLFW_KEY_3);
		assertEquals(first, (int) Game.call(() -> player().myWeapon.weaponIdx));
	}

	@Test
	void g_interactingWithASwitchUsesItAndFiresATrigger() {
		int triggers = Game.call(() -> TriggerEntityList.myListMax);
		// as the level generator places a switch that needs no item, beside the player
		int side = (walked + 1) % 4;
		Game.run(() -> {
			int m = MonsterEntityList.add(5, (player().tileX + WALK[side][1]) << 4, (player().tileY + WALK[side][2]) << 4, 0, null);
			MonsterEntityList.myList[m].needItem = 999;
		});
		face(side);
		Game.key(GLFW_KEY_R);
		assertTrue(Game.call(() -> TriggerEntityList.myListMax) > triggers);
		assertEquals(0, (int) Game.call(() -> World.getTile(player().tileX, player().tileY).interact));
		Game.playerTurn();
	}

	/** Spawns an entity the way the console's monster command does, at the tile (tx, ty). */
	static EntitySprite spawn(int type, int subType, int tx, int ty) {
		return Game.call(() -> {
			int m = MonsterEntityList.add(type, tx << 4, ty << 4, subType, null);
			MonsterEntityList.myList[m].preLevelpass(myCanvas.myWorld);
			return MonsterEntityList.myList[m];
		});
	}

	/** Taps the key of WALK[d]: the player turns that way without walking. */
	static void face(int d) {
		Game.key(WALK[d][0]);
		Game.frames(2);
	}

	@Test
	void c_cratesArePickedUpCarriedAndPutDown() {
		int tx = px() + WALK[walked][1], ty = py() + WALK[walked][2];
		EntitySprite crate = spawn(MonsterEntity.m_WOODCRATE, 0, tx, ty);
		Game.frames(5);
		face(walked);
		Game.key(GLFW_KEY_R);
		Game.frames(5);
		assertTrue(Game.call(() -> crate.died));
		assertEquals(500 + MonsterEntity.m_WOODCRATE, (int) Game.call(() -> player().holdingItem));
		Game.key(GLFW_KEY_SPACE);
		Game.playerTurn();
		assertEquals(-1, (int) Game.call(() -> player().holdingItem));
		assertEquals(MonsterEntity.m_WOODCRATE, (int) Game.call(() -> World.getTile(tx, ty).entity));
		// a crate in front gives cover: the player kneels behind it
		Game.frames(20);
		assertEquals(PlayerEntity.animKneel, (int) Game.call(() -> player().animationCycle));
	}
}
