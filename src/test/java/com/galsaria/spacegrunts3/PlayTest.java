package com.galsaria.spacegrunts3;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import com.badlogic.gdx.Input;
import com.galsaria.controller.GameInput;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.ai.EntitySprite;
import com.galsaria.spacegrunts3.ai.MonsterEntity;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.ai.TriggerEntityList;
import com.galsaria.spacegrunts3.ai.behavior.aiOptionExplosive;
import com.galsaria.spacegrunts3.ai.behavior.aiOptionLure;
import com.galsaria.utils.PathFinding;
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

	/** The world took its turn, unless the rules granted the player a bonus turn. */
	static void assertTurnTaken(int turnsBefore) {
		assertTrue(Game.call(() -> World.stat_turnsTaken == turnsBefore + 1 || World.GameStateRepeatCounter > 0));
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
		// enough energy to outlast the fire and the monsters spawned here
		Game.console("super");
	}

	@Test
	void a_holdingADirectionWalksOneTileAndEndsTheTurn() {
		for (int d = 0; d < WALK.length; d++) {
			int x = px(), y = py(), turns = Game.call(() -> World.stat_turnsTaken);
			if (walk(d)) {
				assertEquals(x + WALK[d][1], px());
				assertEquals(y + WALK[d][2], py());
				assertTurnTaken(turns);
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
		assertTurnTaken(turns);
	}

	@Test
	void e_skipTurnKeepsThePlayerInPlace() {
		int x = px(), y = py(), turns = Game.call(() -> World.stat_turnsTaken);
		Game.key(GLFW_KEY_Z);
		Game.playerTurn();
		assertTurnTaken(turns);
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
		panelBeside(side, 999);
		face(side);
		Game.key(GLFW_KEY_R);
		assertTrue(Game.call(() -> TriggerEntityList.myListMax) > triggers);
		assertEquals(0, (int) Game.call(() -> World.getTile(player().tileX, player().tileY).interact));
		Game.playerTurn();
	}

	/** Places a switch panel (type 5) needing the item on the tile beside the player in WALK[side]. */
	static void panelBeside(int side, int needItem) {
		Game.run(() -> {
			int m = MonsterEntityList.add(5, (player().tileX + WALK[side][1]) << 4, (player().tileY + WALK[side][2]) << 4, 0, null);
			MonsterEntityList.myList[m].needItem = needItem;
		});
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

	/** myDirection of WALK[d] */
	static int dir(int d) {
		return (d + 1) % 4;
	}

	/** Moves the mouse over the middle of tile (tx, ty), in window pixels. */
	static void mouseAt(int tx, int ty) {
		Game.run(() -> {
			float gx = (tx << 4) + 8 - World.offsetX + 4.5f, gy = (ty << 4) + 8 - World.offsetY + 4.5f;
			GameInput.myProcessor.mouseMoved((int) (gx * Render.fullScreenWidth / Render.gameloopW), (int) (gy * Render.fullScreenHeight / Render.gameloopH));
		});
		Game.frames(3);
	}

	static void click() {
		Game.run(() -> GameInput.myProcessor.touchDown((int) GameInput.cursorXOrig, (int) GameInput.cursorYOrig, 0, Input.Buttons.LEFT));
		Game.frames(2);
		Game.run(() -> GameInput.myProcessor.touchUp((int) GameInput.cursorXOrig, (int) GameInput.cursorYOrig, 0, Input.Buttons.LEFT));
		Game.frames(2);
	}

	@Test
	void h_mouseAimFacesTheCursorAndAClickWalksThePath() {
		int d = (walked + 2) % 4;
		mouseAt(px() + 3 * WALK[d][1], py() + 3 * WALK[d][2]);
		assertEquals(dir(d), (int) Game.call(() -> player().myDirection));

		// a floor tile a few steps away that the player can reach
		int[] target = Game.call(() -> {
			PathFinding path = new PathFinding();
			for (int r = 2; r < 6; r++)
				for (int dx = -r; dx <= r; dx++)
					for (int dy = -r; dy <= r; dy++) {
						int tx = player().tileX + dx, ty = player().tileY + dy;
						if (Math.abs(dx) + Math.abs(dy) == r && World.getTile(tx, ty).tile == 0 && !World.isOccupied(tx, ty) && path.hasPath(player().tileX, player().tileY, tx, ty, 2, false))
							return new int[] { tx, ty };
					}
			return null;
		});
		assertNotNull(target, "no reachable floor tile near the player");
		Game.run(() -> myCanvas.activePlayer.useMouseForMovement = true);
		mouseAt(target[0], target[1]);
		click();
		Game.until("the player on the clicked tile", 1200, () -> player().tileX == target[0] && player().tileY == target[1]);
		Game.run(() -> myCanvas.activePlayer.useMouseForMovement = false);
		Game.playerTurn();
	}

	@Test
	void a0_theControlsShowInTheFirstMissionsStartRoom() {
		Game.until("the controls overlay", 300, () -> myCanvas.controllerInfoAlpha > 0);
		assertEquals(0, (int) Game.call(() -> World.currentMissionIDX));
	}

	@Test
	void i_furnitureGivesCoverAndIsSmashedByMelee() {
		int d = (walked + 3) % 4;
		int tx = px() + WALK[d][1], ty = py() + WALK[d][2];
		EntitySprite cabinet = spawn(MonsterEntity.m_FURNITURE, 0, tx, ty);
		face(d);
		Game.frames(20);
		assertTrue(Game.call(() -> World.isCoverAvailable(tx, ty, 1)));
		assertEquals(PlayerEntity.animKneel, (int) Game.call(() -> player().animationCycle));
		// the crowbar
		Game.run(() -> player().changeWeapon(6, true));
		for (int hit = 0; hit < 10 && !Game.call(() -> cabinet.died); hit++) {
			Game.key(GLFW_KEY_SPACE);
			Game.playerTurn();
		}
		assertTrue(Game.call(() -> cabinet.died));
		Game.run(() -> player().changeWeapon(1, true));
	}

	@Test
	void j_monstersActOnTheirTurns() {
		// a creature off screen waits for the player, so one is spawned until it lands in view
		EntitySprite monster = Game.call(() -> {
			MonsterEntity m = null;
			for (int i = 0; i < 20; i++) {
				m = MonsterEntityList.myList[World.spawnSafelyNearPlayer(MonsterEntity.m_CREATURE, 0)];
				if (m.x >= World.offsetX && m.x < World.offsetX + Render.gameloopW - m.w && m.y >= World.offsetY && m.y < World.offsetY + Render.gameloopH - m.h) break;
				m.removeOurOldSpot();
				m.deleted = true;
			}
			return m;
		});
		int x = Game.call(() -> monster.tileX), y = Game.call(() -> monster.tileY), energy = Game.call(() -> player().energy);
		for (int turn = 0; turn < 12; turn++) {
			Game.key(GLFW_KEY_Z);
			Game.playerTurn();
			if (Game.call(() -> monster.tileX != x || monster.tileY != y || player().energy != energy)) return;
		}
		fail("the monster did nothing in 12 turns");
	}

	@Test
	void j2_aPlacedMineLuresEachTurnAndGoesOffInTheMonstersTurn() {
		// placed on a free tile beside the player, as the player places a mine item
		MonsterEntity mine = Game.call(() -> {
			// a monster stepping next to it would set it off before it lures, so none is left close by
			for (int i = 0; i <= MonsterEntityList.myListMax; i++) {
				MonsterEntity m = MonsterEntityList.myList[i];
				if (m.dangerCount > 0 && Math.abs(m.tileX - player().tileX) < 8 && Math.abs(m.tileY - player().tileY) < 8) {
					m.removeOurOldSpot();
					m.deleted = true;
				}
			}
			for (int[] d : WALK) {
				int x = player().tileX + d[1], y = player().tileY + d[2];
				if (!World.isSolidTile(x, y, false)) return MonsterEntityList.myList[MonsterEntityList.add(MonsterEntity.m_MINE, x << 4, y << 4, 0, player())];
			}
			return null;
		});
		// a bonus turn (the class's 5% roll after a step) gives the player the move again before the monsters'
		int turns = Game.call(() -> World.stat_turnsTaken);
		for (int i = 0; i < 3 && Game.call(() -> World.stat_turnsTaken) == turns; i++) {
			Game.key(GLFW_KEY_Z);
			Game.playerTurn();
		}
		assertEquals(aiOptionLure.lureSonic, (int) Game.call(() -> World.getTile(mine.tileX, mine.tileY).lureSignalType));
		// a countdown run out sets it off on the turn loop's own pass
		Game.run(() -> {
			mine.aiOptions[0].setOption(aiOptionExplosive.opExplodeAfterTurns, 0);
			mine.updateTurn(player());
		});
		assertTrue(Game.call(() -> mine.died));
		Game.playerTurn();
	}

	@Test
	void k_terminalsReadDataCards() {
		Game.console("terminal");
		assertEquals(myCanvas.INTERMINAL, Game.state());
		assertTrue(Game.call(() -> World.collectedDataCardsCount) >= 3);
		Game.key(GLFW_KEY_ESCAPE);
		Game.playerTurn();
	}

	@Test
	void l_theTriggerCommandAddsATrigger() {
		int before = Game.call(() -> TriggerEntityList.myListMax);
		Game.key(GLFW_KEY_APOSTROPHE);
		Game.type("trigger 3");
		Game.run(() -> WindowEvents_enter());
		Game.frames(1);
		assertTrue(Game.call(() -> TriggerEntityList.myListMax > before && TriggerEntityList.myList[TriggerEntityList.myListMax].myType == 3));
		Game.run(() -> WindowEvents_enterUp());
		Game.playerTurn();
	}

	static void WindowEvents_enter() {
		com.badlogic.gdx.backends.lwjgl3.WindowEvents.key(GLFW_KEY_ENTER, GLFW_PRESS);
	}

	static void WindowEvents_enterUp() {
		com.badlogic.gdx.backends.lwjgl3.WindowEvents.key(GLFW_KEY_ENTER, GLFW_RELEASE);
	}

	@Test
	void z_aTeleporterOpensTheStationMap() {
		EntitySprite teleporter = spawn(MonsterEntity.m_TELEPORTER, 0, px(), py() + 1);
		Game.run(() -> {
			teleporter.needItem = 999;
			player().resetMyXY(teleporter.tileX << 4, (teleporter.tileY - 1) << 4);
		});
		Game.frames(5);
		// the first use switches it on, the second sends the player to the map
		for (int tries = 0; tries < 3 && Game.call(() -> teleporter.aiState) != 4; tries++) {
			Game.key(GLFW_KEY_R);
			Game.playerTurn();
		}
		assertEquals(4, (int) Game.call(() -> teleporter.aiState));
		Game.key(GLFW_KEY_R);
		Game.until("the station map", 600, () -> myCanvas.GameState == myCanvas.INMAP);
		Game.key(GLFW_KEY_TAB);
		Game.playerTurn();
	}

	@Test
	void k1_chronoJuiceDrainsEachTurnAndTeleportsRefillIt() {
		int juice = Game.call(() -> World.chronoJuice), turns = Game.call(() -> World.stat_turnsTaken);
		assertTrue(juice > 0);
		Game.key(GLFW_KEY_Z);
		Game.playerTurn();
		assertEquals(juice - (Game.call(() -> World.stat_turnsTaken) - turns), (int) Game.call(() -> World.chronoJuice));
		Game.run(World::extendTurns);
		assertEquals(Game.call(() -> World.chronoJuiceMax), Game.call(() -> World.chronoJuice));
	}

	@Test
	void o_fireEventsSpreadUntilTheControlRoomEndsThem() {
		Game.run(() -> {
			World.currentEventType = 2;
			World.globalEventCountDown = 0;
			World.eventDelay = 0;
		});
		// a bonus turn skips the world's turn, so up to a few turns are taken
		// a fire spawned off screen burns out at once, so the event is let fire again each turn
		for (int turn = 0; turn < 5 && Game.call(() -> MonsterEntityList.countTypeNearBy(player().x - 400, player().y - 400, 800, 800, MonsterEntity.m_FIRETILE, -1)) == 0; turn++) {
			Game.run(() -> World.eventDelay = 0);
			Game.key(GLFW_KEY_Z);
			Game.playerTurn();
		}
		assertTrue(Game.call(() -> MonsterEntityList.countTypeNearBy(player().x - 400, player().y - 400, 800, 800, MonsterEntity.m_FIRETILE, -1)) > 0);
		EntitySprite control = spawn(MonsterEntity.m_REDROOMCONTROL, 0, px(), py() - 1);
		Game.run(() -> player().resetMyXY(control.tileX << 4, (control.tileY + 1) << 4));
		Game.frames(5);
		Game.key(GLFW_KEY_R);
		Game.playerTurn();
		assertEquals(0, (int) Game.call(() -> World.currentEventType));
	}

	@Test
	void p_tutorialsAreSpokenOnceAndCanBeSkipped() {
		int tutorial = 23;
		assertTrue(Game.call(() -> Globals.showTutorial(tutorial, player())));
		Game.frames(2);
		assertTrue(Game.call(() -> World.inDialog));
		Game.playerTurn();
		assertFalse(Game.call(() -> World.inDialog));
		assertFalse(Game.call(() -> Globals.showTutorial(tutorial, player())));
	}

	@Test
	void q_theMinimapShowsTheVisitedRoom() {
		assertTrue(Game.call(() -> World.spaceStation[player().myRoomID].roomIsVistedByPlayer));
	}

	static MonsterEntity closedDoor() {
		MonsterEntity door = Game.call(() -> {
			for (int i = 0; i <= MonsterEntityList.myListMax; i++) {
				MonsterEntity m = MonsterEntityList.myList[i];
				if (!m.died && !m.deleted && m.myType == MonsterEntity.m_DOOR && m.aiState == 1 && m.myRoomID >= 0) return m;
			}
			return null;
		});
		assertNotNull(door, "the station has a door");
		return door;
	}

	@Test
	void k2_doorsOpenNearThePlayerButNotIntoALockedRoom() {
		EntitySprite door = closedDoor();
		// doors that need a key card are opened with it first, as interacting does
		Game.run(() -> door.hasItem = 0);
		int homeX = px(), homeY = py();
		Game.run(() -> player().resetMyXY((door.x + (door.w >> 1)) & ~15, (door.y + (door.h >> 1)) & ~15));
		Game.until("the door opening", 120, () -> door.aiState == 4);
		Game.run(() -> player().resetMyXY(homeX << 4, homeY << 4));
		Game.until("the door closed again", 300, () -> door.aiState == 1 && (door.extraSprites[1].w == 20 || door.extraSprites[1].h == 23));

		// as the console's lockroom does for the player's room
		Game.run(() -> World.has_RoomLockedID = door.myRoomID);
		Game.run(() -> player().resetMyXY((door.x + (door.w >> 1)) & ~15, (door.y + (door.h >> 1)) & ~15));
		Game.frames(120);
		assertNotEquals(4, (int) Game.call(() -> door.aiState));
		Game.run(() -> {
			World.has_RoomLockedID = -1;
			player().resetMyXY(homeX << 4, homeY << 4);
			World.focusCameraOnEntity(player());
		});
		Game.playerTurn();
	}

	@Test
	void k3_aKeyCardDoorUnlockedBesideThePlayerShowsItsTutorial() {
		MonsterEntity door = closedDoor();
		int homeX = px(), homeY = py();
		Game.run(() -> {
			// locked on key card 14, as the generator locks a door into a locked room
			door.setLocked();
			door.needItem = 14;
			player().resetMyXY((door.x + (door.w >> 1)) & ~15, (door.y + (door.h >> 1)) & ~15);
			World.focusCameraOnEntity(player());
		});
		Game.console("item 14 1");
		// its panel beside the player needs the same card
		int side = (walked + 1) % 4;
		panelBeside(side, 14);
		face(side);
		Game.key(GLFW_KEY_R);
		Game.until("the door unlocked", 300, () -> door.hasItem == 0);
		assertEquals(999, door.needItem);
		assertTrue(Game.call(() -> World.inDialog && myCanvas.activePlayer.tutorialShown[16]));
		Game.run(() -> {
			player().resetMyXY(homeX << 4, homeY << 4);
			World.focusCameraOnEntity(player());
		});
		Game.playerTurn();
	}
}
