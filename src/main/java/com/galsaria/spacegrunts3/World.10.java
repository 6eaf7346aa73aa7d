package com.galsaria.spacegrunts3;
import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.ai.EntitySprite;
import com.galsaria.spacegrunts3.ai.FXEntityList;
import com.galsaria.spacegrunts3.ai.MonsterEntity;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.data.singletile;
import com.galsaria.spacegrunts3.data.typeMission;
import com.galsaria.spacegrunts3.data.typeWorldBackupItem;
import com.galsaria.spacegrunts3.ui.uimap;
import com.galsaria.spacegrunts3.ui.uimissioncompleted;
import com.galsaria.spacegrunts3.worldgenerator.stationroom;
import com.galsaria.utils.Rect;

public class World {
	public static int roomW, roomH;

	public static singletile[] tileMap;
	public static stationroom[] spaceStation;
	public static boolean[] storedStateRoomSeen;
	public static int[] storedRoomMiningTechScrapsCount;

	public static int lastFoundTX, lastFoundTY;

	public static typeMission[] missionList;
	public static int currentMissionIDX;
	public static int[] stats_systems;

	public static int chronoJuiceMax;

	// used to store some entity states
	public static typeWorldBackupItem[] backupEntityList;
	public static int prePowerCoreCount;
	public static boolean permaStoreTeleporters;

	public static int currentEventType, eventDelay, teleportTarget, chronoJuice, globalEventCountDown, currentRoomXMid, currentRoomYMid;
	
	
	public static Rect[] mySpats;

	/**
	 * Advances every tile of the 200 by 200 map, indexed x + y * 200, by one turn. It then updates
	 * the chrono timer and the current global event.
	 */
	public static final void updateTurn() {
		int tx = 0, ty = 0, itterateCount = 0, idx = 0;
		boolean done = false;

		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 200; y++) {
				idx = x + y * 200;

				// These hazard values follow the state the tile has at the start of this turn, so
				// a state change made in the switch below only counts from the next turn. This
				// loop only ever sets them.
				if (tileMap[idx].renderTile == 144) {
					tileMap[idx].GlobalDanger = 1;
				}
				if (tileMap[idx].renderTile == 145) {
					tileMap[idx].GlobalDanger = 4;
				}

				if (tileMap[idx].renderTile == 146) {
					tileMap[idx].GlobalDamage = 2;
					tileMap[idx].DamageSourceX = x;
					tileMap[idx].DamageSourceY = y;
					tileMap[idx].DamageSourceEntityType = 501;
					tileMap[idx].DamageSourceEntitySubType = -1;
					tileMap[idx].DamageSourceName = "Fire";
				}
				if (tileMap[idx].renderTile == 159) {
					tileMap[idx].GlobalDamage = 3;
					tileMap[idx].DamageSourceX = x;
					tileMap[idx].DamageSourceY = y;
					tileMap[idx].DamageSourceEntityType = 503;
					tileMap[idx].DamageSourceEntitySubType = -1;
					tileMap[idx].DamageSourceName = "Acid";
				}

				if (tileMap[idx].healingSporeValue > 0) {
					tileMap[idx].AirDamage = 3;
					tileMap[idx].DamageSourceX = x;
					tileMap[idx].DamageSourceY = y;
					tileMap[idx].DamageSourceEntityType = 502;
					tileMap[idx].DamageSourceEntitySubType = -1;
					tileMap[idx].DamageSourceName = "Spores";
				}
				// Checked after the healing spores, so on a tile holding both, AirDamage ends at 2
				// and the source reads "Radiation". Both spore blocks also overwrite the source a
				// fire or acid tile set above.
				if (tileMap[idx].acidSporeValue > 0) {
					tileMap[idx].AirDamage = 2;
					tileMap[idx].DamageSourceX = x;
					tileMap[idx].DamageSourceY = y;
					tileMap[idx].DamageSourceEntityType = 503;
					tileMap[idx].DamageSourceEntitySubType = -1;
					tileMap[idx].DamageSourceName = "Radiation";
				}

				switch (tileMap[idx].renderTile) {
					
					// Spawner tile. It waits 32 + getMyRandom(64) turns, then has a 35% chance to
					// add a type 6, subtype 70 entity.
					case 160:
						if (tileMap[idx].specialTileCountdown > 0) {
							tileMap[idx].specialTileCountdown--;
						} else {
							tileMap[idx].specialTileCountdown = 32 + getMyRandom(64);
							if (getMyRandom(100) < 35) {
								// The 96 px box spans three tiles either side of this tile, and at
								// most 4 such entities are allowed in it.
								if ( MonsterEntityList.countTypeNearBy((x<<4)-48,(y<<4)-48,96,96, 6, 70) < 4 ) {
									MonsterEntityList.add(6, x << 4, y << 4, 70, null);
								}
							}
						}
						break;
					
					
					// Trap cycle 144 -> 145 -> 146 -> 144. An entity on the tile arms it
					// (countdown 1) only while stats_systems[0] is 0. It fires on the first turn
					// the tile is empty again.
					case 144:
						if (tileMap[idx].entity >= 0) {
							if (stats_systems[0] == 0) {
								tileMap[idx].specialTileCountdown = 1;
							}
						} else if (tileMap[idx].specialTileCountdown == 1) {
							tileMap[idx].renderTile++;
							tileMap[idx].specialTileCountdown = 10;
						}
						break;

					// The warning state lasts exactly one turn.
					case 145:
						tileMap[idx].renderTile++;
						break;
						
					// Entered with countdown 10, so the fire burns for 11 turns. It returns to 144
					// with countdown 0, unarmed until something steps on it again.
					case 146:
						if (tileMap[idx].specialTileCountdown > 0) {
							tileMap[idx].specialTileCountdown--;
						} else {
							tileMap[idx].renderTile = 144;
						}
						break;
						
					case 147:
						// wait until the tile gets activated by the player (500)
						if (tileMap[idx].entity == 500) {
							tileMap[idx].renderTile++;
							tileMap[idx].specialTileCountdown = 10;
							// The tile coordinates are shifted by 8 here (times 256), against 4
							// (times 16) for entity positions.
							AudioGL.playSoundPitched(dataSoundFX.FX_TILEACTIVATE_STEP1, x << 4 << 4, y << 4 << 4);
						}
						break;

					case 148:
						// wait until the player steps on this tile, or fall back when the timer runs out
						if (tileMap[idx].entity == 500) {
							tileMap[idx].renderTile++;
							tileMap[idx].specialTileCountdown = 10;
							AudioGL.playSoundPitched(dataSoundFX.FX_TILEACTIVATE_STEP2, x << 4 << 4, y << 4 << 4);
						} else {
							if (tileMap[idx].specialTileCountdown > 0) {
								tileMap[idx].specialTileCountdown--;
							}
							else {
								tileMap[idx].renderTile = 147;
							}
						}
						break;

					// Teleport pad, active for 11 turns like the fire tile. Whoever stands on it
					// is moved to a random spot in the pad's own room. A negative lastFoundTX
					// means no spot was found, and then nothing moves.
					case 149:
						if (tileMap[idx].entity == 500) {
							findRandomLocationInRoom(tileMap[idx].roomID);
							if (lastFoundTX >= 0) {
								FXEntityList.add(32, myCanvas.myPlayer.x, myCanvas.myPlayer.y, 0, myCanvas.myPlayer);

								// The effect is added once at the old position and once at the new
								// one.
								myCanvas.myPlayer.resetMyXY(lastFoundTX << 4, lastFoundTY << 4);
								unhideRoom(myCanvas.myPlayer.myRoomID, true);
								focusCameraOnEntity(myCanvas.myPlayer);
								AudioGL.playSoundPitched(dataSoundFX.FX_TELEPORT, -1, -1);
								FXEntityList.add(32, myCanvas.myPlayer.x, myCanvas.myPlayer.y, 0, myCanvas.myPlayer);
							}
						} else if (tileMap[idx].entity >= 0 || tileMap[idx].reservedEntity >= 0) {
							EntitySprite myEntity = MonsterEntityList.findEntityByUID(tileMap[idx].entityID);
							if (myEntity != null) {
								findRandomLocationInRoom(tileMap[idx].roomID);
								if (lastFoundTX >= 0) {
									FXEntityList.add(32, myEntity.x, myEntity.y, 0, myEntity);

									myEntity.resetMyXY(lastFoundTX << 4, lastFoundTY << 4);
									AudioGL.playSoundPitched(dataSoundFX.FX_TELEPORT, myEntity.floatX, myEntity.floatY);
									FXEntityList.add(32, myEntity.x, myEntity.y, 0, myEntity);
								}
							}
						}

						if (tileMap[idx].specialTileCountdown > 0) {
							tileMap[idx].specialTileCountdown--;
						} else {
							tileMap[idx].renderTile = 147;
						}
						break;

				}

			}

		if (chronoJuice > 0) {
			chronoJuice--;

			// Integer halving, so the hint shows once at the exact midpoint. With a max of 101 it
			// fires when 50 remain.
			if (chronoJuice == chronoJuiceMax >> 1) {
				Globals.showTutorial(36, myCanvas.myPlayer);
			}
			
			if (chronoJuice == 0) {
				AudioGL.playSound(dataSoundFX.FX_VOICE_CHRONODEPLEATED, -1, -1);
				addNotification(1, 0, 0, null);
			}
		}

		// A positive countdown suspends all events, and nothing in this method decrements it.
		if (globalEventCountDown > 0) {
		} else {
			switch (currentEventType) {
				case 0:
					// no events
					break;

				case 1:
					// ooze spores
					if (eventDelay > 0) {
						eventDelay--;
					}
					else {
						eventDelay = 24 + getMyRandom(8);
						spawnOozeSpores();
					}
					break;

				case 2:
					if (eventDelay > 0) {
						eventDelay--;
					} else {
						eventDelay = 6;
						spawnSafelyNearPlayer(17, 0);
					}
					break;
					
				case 3:
					// teleport humans in
					if (eventDelay > 0) {
						eventDelay--;
					} else {
						// Spawns only while fewer than 3 of the mission's humanoid type are in the
						// 160 px box around the player. The 48-turn delay is reset only after a
						// spawn, so while the limit holds the check repeats every turn.
						if (MonsterEntityList.countTypeNearBy(myCanvas.myPlayer.x - 80, myCanvas.myPlayer.y - 80, 160, 160, 7, missionList[currentMissionIDX].humanoidType) < 3) {
							eventDelay = 48;
							spawnSafelyNearPlayer(7, missionList[currentMissionIDX].humanoidType);
						}
					}
					break;
			}
		}
	}

	public static final void spawnOozeSpores() {
		int tx, ty, idx, itterateCount;
		boolean done = false;

		itterateCount = 6;

		// Indices outside the map don't use up an attempt. Only rejected in-range tiles do, and
		// after 6 of those the turn passes with no spores.
		while (!done && itterateCount > 0) {
			tx = myCanvas.myPlayer.tileX + getMyRandom(24) - 12;
			ty = myCanvas.myPlayer.tileY + getMyRandom(20) - 10;
			idx = tx + ty * 200;
			
			if (idx >= 0 && idx < tileMap.length-2) {
				if (!isSolidTile(tx, ty, false) && isSpecialTile(tx, ty) < 0 && spaceStation[getTile(tx, ty).roomID].roomIsSeen) {
					spawnAcid(tx, ty, 5 + getMyRandom(3));
					done = true;
				} else {
					itterateCount--;
				}
			}
		}
	}

	/**
	 * Returns the new entity's list index, or -1 after 64 rejected tiles. Unseen rooms and rooms
	 * of type 8 or 9 are never used.
	 */
	public static final int spawnSafelyNearPlayer(int mEntity, int mSubtype) {
		int tx, ty, idx, itterateCount, m = -1, roomId;
		boolean done = false;

		itterateCount = 64;

		while (!done && itterateCount > 0) {
			tx = myCanvas.myPlayer.tileX + getMyRandom(24) - 12;
			ty = myCanvas.myPlayer.tileY + getMyRandom(20) - 10;

			roomId = getTile(tx, ty).roomID;

			idx = tx + ty * 200;
			
			if (idx >= 0 && idx < tileMap.length-2) {
				if (!isSolidTile(tx, ty, false) && isSpecialTile(tx, ty) < 0 && spaceStation[roomId].roomIsSeen && spaceStation[roomId].roomType != 9 && spaceStation[roomId].roomType != 8) {
					m = MonsterEntityList.add(mEntity, tx << 4, ty << 4, mSubtype, null);
					MonsterEntityList.myList[m].makeMeSpawn();
					done = true;
				} else {
					itterateCount--;
				}
			}
		}

		return m;
	}

	public static final void addBloodSpat() {
		int i;

		for (i = 0; i < mySpats.length; i++) {
			if (!mySpats[i].inUse) {
				break;
			}
		}

		// When every slot is in use the new spat is dropped.
		if (i < mySpats.length) {
			switch (Globals.getRandomForcedUnseeded(4)) {
				case 0:
					mySpats[i].left = Globals.getRandomForcedUnseeded(Render.width);
					mySpats[i].top = Globals.getRandomForcedUnseeded(32);
					break;

				case 1:
					mySpats[i].left = Render.width - Globals.getRandomForcedUnseeded(16);
					mySpats[i].top = Globals.getRandomForcedUnseeded(Render.height);
					break;

				case 2:
					mySpats[i].left = Globals.getRandomForcedUnseeded(Render.width);
					mySpats[i].top = Render.height - Globals.getRandomForcedUnseeded(16);
					break;

				default:
					mySpats[i].left = Globals.getRandomForcedUnseeded(32);
					mySpats[i].top = Globals.getRandomForcedUnseeded(Render.height);
					break;
			}

			// The Rect fields are reused: right holds the alpha, bottom the rotation, and myType a
			// size divisor of 1 to 3.
			mySpats[i].right = 200 + (Globals.getRandomForcedUnseeded(50) << 1);
			mySpats[i].bottom = Globals.getRandomForcedUnseeded(350);
			mySpats[i].inUse = true;
			mySpats[i].myType = 1 + Globals.getRandomForcedUnseeded(3);
		}
	}

	public static final void renderBloodSpats() {
		int tx, ty, tx2, ty2;

		for (int i = 0; i < mySpats.length; i++) {
			if (mySpats[i].inUse) {
				tx = mySpats[i].left;
				ty = mySpats[i].top;
				tx2 = mySpats[i].right;
				ty2 = mySpats[i].bottom;

				// Fades by one per rendered frame, not per turn. The slot is freed once the alpha
				// would drop below 0.
				tx2--;

				if (tx2 >= 0) {
					mySpats[i].right = tx2;

					Render.src.set(352, 480, 352 + 62, 480 + 50);
					// The size is divided by myType, so type 2 draws 31 by 25.
					Render.dest.set(tx, ty, tx + 62 / mySpats[i].myType, ty + 50 / mySpats[i].myType);
					Render.setAlpha(tx2);
					Render.drawBitmapRotated(myCanvas.sprites[0], Render.src, Render.dest, ty2, 14 + 17, 16 + 9, false);
				} else {
					mySpats[i].unset();
				}
			}
		}
		// Reset so later draws don't keep the last spat's alpha.
		Render.setAlpha(0xff);
	}

	public static final void addRandomSpecialTile(int roomIdx, int tileType, int chanceSpawning, int maxSpawn) {
		int tx, ty;

		tx = currentRoomXMid;
		ty = currentRoomYMid;

		// Scans from half a room before the middle to a full room past it. A tile qualifies only
		// if it and its four neighbours are open, it holds no tile of 144 or above, and no type 9
		// entity is near the room middle. That type 9 check is made around currentRoomXMid/YMid
		// for every tile.
		for (int x = currentRoomXMid - (roomW >> 1); x < currentRoomXMid + roomW; x++) {
			for (int y = currentRoomYMid - (roomH >> 1); y < currentRoomYMid + roomH; y++) {
				if (maxSpawn > 0 && (!isSolidTile(x, y, false) && !isSolidTile(x - 1, y, false) && !isSolidTile(x + 1, y, false) && !isSolidTile(x, y - 1, false) && !isSolidTile(x, y + 1, false) && tileMap[x + y * 200].renderTile < 144 && MonsterEntityList.countTypeNearBy((tx << 4) - 24, (ty << 4) - 24, 64, 64, 9, -1) <= 0)) {
					// Uses the room's own random source, and maxSpawn caps how many tiles get
					// placed.
					if (spaceStation[roomIdx].getMyRandomValue(100) < chanceSpawning) {
						addSpecialTile(x, y, 1, 1, tileType);
						maxSpawn--;
					}
				}
			}
		}
	}

	/**
	 * Type 0 means tile 96. Solid tiles in the area are left unchanged.
	 */
	public static final void addSpecialTile(int tX, int tY, int w, int h, int specialTile) {
		int sTile = specialTile;

		if (sTile == 0) {
			sTile = 96;
		}

		for (int x = tX; x < tX + w; x++) {
			for (int y = tY; y < tY + h; y++) {
				if (!isSolidTile(x, y, false)) {
					tileMap[x + y * 200].renderTile = sTile;
					tileMap[x + y * 200].specialTileCountdown = 10;
				}
			}
		}
	}

	/**
	 * All or nothing: any entity in the area stops the whole blockade.
	 */
	public static final void addBlockade(int tX, int tY, int w, int h, boolean madeFromTiles) {
		if (hasEntityAtTile(tX, tY, w, h, -1) == false) {
			for (int x = tX; x < tX + w; x++) {
				for (int y = tY; y < tY + h; y++) {
					if (isSolidTile(x, y, false) == false) {
						if (madeFromTiles) {
							tileMap[x + y * 200].tile = 6;
						} else {
							MonsterEntityList.add(22, x << 4, y << 4, 0, null);
						}
					}
				}
			}
		}
	}

	/**
	 * teleportTarget is always cleared, so a second call does nothing until a new target is set.
	 */
	public static final void teleportDone() {
		switch (teleportTarget) {
			case 1:
				// The completed screen opens either way. The mission only counts as completed if
				// its objective was done.
				if (missionList[currentMissionIDX].objectiveDone) {
					missionList[currentMissionIDX].completed = true;
				}

				uimissioncompleted.init();
				break;

			case 2:
				uimap.init(true);
				break;

		}

		teleportTarget = 0;
	}

	public static final boolean hideItemInCrate(int itemType) {
		MonsterEntity tmpObject;
		int ent;

		// 64 random picks, not a full scan. The same entity may come up twice, and false can be
		// returned even when a suitable crate exists.
		for (int itterate = 64; itterate > 0; itterate--) {
			ent = getMyRandom(MonsterEntityList.myListMax);
			tmpObject = MonsterEntityList.myList[ent];

			if (!tmpObject.died && tmpObject.myType == 3 && spaceStation[getRoomID(tmpObject.tileX, tmpObject.tileY)].roomType != 9) {
				// A crate qualifies only if it holds none of these items. restorePlayerStatus
				// strips the same item types from the player.
				if (tmpObject.hasInventory(13) <= 0 && tmpObject.hasInventory(14) <= 0 && tmpObject.hasInventory(15) <= 0 && tmpObject.hasInventory(48) <= 0 && tmpObject.hasInventory(49) <= 0 && tmpObject.hasInventory(16) <= 0 && tmpObject.hasInventory(0) <= 0) {
					tmpObject.forceInventory(itemType);
					return true;
				}
			}
		}

		return false;
	}

	public static final boolean hideItemInEnemyStash(int mEntityType, int itemType) {
		MonsterEntity tmpObject;
		int ent;

		for (int itterate = 64; itterate > 0; itterate--) {
			ent = getMyRandom(MonsterEntityList.myListMax);
			tmpObject = MonsterEntityList.myList[ent];

			if (!tmpObject.died && tmpObject.myType == mEntityType && tmpObject.inventory == null) {

				tmpObject.forceInventory(itemType);
				return true;
			}
		}

		return false;
	}

	/**
	 * Covers a 4 by 4 block from two tiles before to one tile after the given tile. Strength is (2
	 * + random) * 5, so a random result of 3 gives 25.
	 */
	public static final void spawnHealingSpores(int TileX, int TileY, int maxStrength) {
		for (int x = TileX - 2; x < TileX + 2; x++) {
			for (int y = TileY - 2; y < TileY + 2; y++) {
				int idx = x + y * 200;

				if (idx >= 0 && idx < tileMap.length-1) {
					tileMap[idx].healingSporeValue = (2 + Globals.getRandomForcedUnseeded(maxStrength)) * 5;
				}
			}
		}
	}

	public static final void spawnAcid(int TileX, int TileY, int maxAcidStrength) {
		for (int x = TileX - 2; x < TileX + 2; x++) {
			for (int y = TileY - 2; y < TileY + 2; y++) {
				int idx = x + y * 200;

				if (idx >= 0 && idx < tileMap.length-1) {
					tileMap[idx].acidSporeValue = (2 + Globals.getRandomForcedUnseeded(maxAcidStrength)) * 5;
				}
			}
		}
	}

	public static final void storePlayerStatus() {
		prePowerCoreCount = myCanvas.myPlayer.hasInventory(26);
	}

	/**
	 * Takes away every item of these types, but only the power cores (26) gained since
	 * storePlayerStatus. That method must have run first, or prePowerCoreCount is stale.
	 */
	public static final void restorePlayerStatus() {
		myCanvas.myPlayer.useInventory(0, myCanvas.myPlayer.hasInventory(0), true);
		myCanvas.myPlayer.useInventory(15, myCanvas.myPlayer.hasInventory(15), true);
		myCanvas.myPlayer.useInventory(14, myCanvas.myPlayer.hasInventory(14), true);
		myCanvas.myPlayer.useInventory(13, myCanvas.myPlayer.hasInventory(13), true);
		myCanvas.myPlayer.useInventory(26, myCanvas.myPlayer.hasInventory(26) - prePowerCoreCount, true);

		myCanvas.myPlayer.useInventory(48, myCanvas.myPlayer.hasInventory(48), true);
		myCanvas.myPlayer.useInventory(49, myCanvas.myPlayer.hasInventory(49), true);
		myCanvas.myPlayer.useInventory(16, myCanvas.myPlayer.hasInventory(16), true);

		myCanvas.myPlayer.provideCrowBarIfNeeded();
	}

	/**
	 * Each call starts a new 64-slot backup and drops the previous one. One entity can fill
	 * several slots if it matches more than one rule.
	 */
	public static final void saveWorldModifications() {
		int backupID = 0;
		MonsterEntity tmpObject;

		backupEntityList = new typeWorldBackupItem[64];

		for (int i = 0; i < backupEntityList.length; i++) {
			backupEntityList[i] = new typeWorldBackupItem();
			backupEntityList[i].inUse = false;
		}

		storedStateRoomSeen = new boolean[spaceStation.length];
		for (int i = 0; i < spaceStation.length; i++) {
			storedStateRoomSeen[i] = spaceStation[i].roomIsSeen;
		}
		
		storedRoomMiningTechScrapsCount = new int[spaceStation.length];
		for (int i = 0; i < spaceStation.length; i++) {
			storedRoomMiningTechScrapsCount[i] = spaceStation[i].roomMiningTechScrapsCount;
		}

		for (int i = 0; i < MonsterEntityList.myList.length; i++) {
			if ( MonsterEntityList.myList[i].deleted == false && MonsterEntityList.myList[i].died == false ) {
				
				tmpObject = MonsterEntityList.myList[i];
				
				// backup everything placed by the player
				if (tmpObject.isPlacedByPlayer) {
					backupEntityList[backupID].set(tmpObject);
					backupID++;
				}

				// backup type 9 entities at full energy
				if (tmpObject.myType == 9 && tmpObject.energy == 1000) {
					backupEntityList[backupID].set(tmpObject);
					backupID++;
				}
				
				if (tmpObject.myType == 8 && tmpObject.isPlacedByPlayer && tmpObject.subType < 500) {
					backupEntityList[backupID].set(tmpObject);
				}
				
				
				// optionally keep all teleporters that are not in state 22
				if (permaStoreTeleporters && tmpObject.myType == 9 && tmpObject.aiState != 22) {
					backupEntityList[backupID].set(tmpObject);
					backupID++;

				}

			}
			
		}
	}

	public static final void restoreWorldModifications() {
		MonsterEntity tmpObject;
		
		if (backupEntityList == null) {
			return;
		}

		// Type 9 entries are not re-added. Any existing type 9 at the stored tile in state 22 is
		// set back to state 4, and the slot is cleared so the loop below skips it.
		for (int i = 0; i < backupEntityList.length; i++) {
			if (backupEntityList[i].inUse) {
				if (backupEntityList[i].mType == 9) {
					for (int m = 0; m < MonsterEntityList.myList.length; m++) {
						tmpObject = MonsterEntityList.myList[m];
						if (tmpObject.myType == 9 && tmpObject.aiState == 22) {
							if (tmpObject.tileX == backupEntityList[i].tileX && tmpObject.tileY == backupEntityList[i].tileY) {
								tmpObject.aiState = 4;
							}
						}
					}
					backupEntityList[i].inUse = false;
				}
			}
		}

		for (int i = 0; i < backupEntityList.length; i++) {
			if (backupEntityList[i].inUse) {
				int m = MonsterEntityList.add(backupEntityList[i].mType, backupEntityList[i].x, backupEntityList[i].y, backupEntityList[i].subType, null);
				MonsterEntityList.myList[m].isPlacedByPlayer = true;
			}
		}

		// fix room map
		if (storedStateRoomSeen != null) {
			for (int i = 0; i < spaceStation.length; i++) {
				// Only turns rooms visible, so a room seen since the save stays seen. spaceStation
				// must have the same length as when saved.
				if (spaceStation[i].roomIsSeen == false)
					spaceStation[i].roomIsSeen = storedStateRoomSeen[i];
			}
		}
		
		// restore the per-room tech scrap counts
		if (storedRoomMiningTechScrapsCount!=null) {
			// Overwritten unconditionally, discarding any change made since the save.
			for (int i = 0; i < spaceStation.length; i++) {
				spaceStation[i].roomMiningTechScrapsCount = storedRoomMiningTechScrapsCount[i];
			}			
		}
	}

}
