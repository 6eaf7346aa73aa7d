package com.galsaria.spacegrunts3;
import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.ai.FXEntityList;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.ai.TriggerEntityList;
import com.galsaria.spacegrunts3.data.dataDataCard;
import com.galsaria.spacegrunts3.data.dataItem;
import com.galsaria.spacegrunts3.data.dataMission;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.data.singletile;
import com.galsaria.spacegrunts3.data.typeMission;
import com.galsaria.spacegrunts3.ui.uicore;
import com.galsaria.spacegrunts3.worldgenerator.stationroom;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Rect;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

public class World {

	public static int roomW;
	public static int roomH;

	public static stationroom spaceStation[];
	public static int connectedRooms[];
	public static int maxConnectedRooms;

	public static dataMission activeMissions[];
	public static int activeGlobalMissionAlpha;

	public static int lastFoundTX, lastFoundTY;
	public static typeMission missionList[];
	public static int currentMissionIDX;

	public static int unlockedCraftingNeededForItem[];
	public static int unlockedCraftingInfoForItem[];
	public static int craftingCheaper[];

	public static dataDataCard[] collectedDataCards;
	public static int collectedDataCardsCount;

	public static int playtimeHours;
	public static int playtimeMinutes;
	public static int playtimeSeconds;


	public static int stats_systems[];

	public static int triggerRealm;


	public static boolean has_FullMap;
	public static boolean has_SpawnedCryoShard;

	public static int currentRoomXMid, currentRoomYMid;
	public static Rect requestItem[];
	public static int specialGifts[];




	public static Rect rayCastCollsionBoxes[];
	public static int rayCastCollisionIdx;

	public static Sprite shadow;

	public static int shadowCastSourceX, shadowCastSourceY;


	public static final void spawnFromThisSpot(int tileX, int tileY, int mType, int subType, int count) {
		int tx, ty;
		int itterateCount = 16;

		while (count > 0 && itterateCount > 0) {
			tx = tileX + getMyRandom(4) - 2;
			ty = tileY + getMyRandom(4) - 2;

			// Offsets are added to the given tile. A spot is skipped if a type 1 monster lies
			// within the 48x48 box around it. After 16 tries the loop stops, so fewer than count
			// monsters may spawn.
			if (getTile(tx, ty).entity < 0 && isEmptyArea(tx, ty, 1, 1) && MonsterEntityList.countTypeNearBy((tx << 4) - 24, (ty << 4) - 24, 48, 48, 1, -1) <= 0) {
				MonsterEntityList.add(mType, tx << 4, ty << 4, subType, null);
				count--;
			}


			itterateCount--;
		}
	}

	public static final void findRandomLocationInRoom(int roomID) {
		boolean foundTile = false;

		lastFoundTX = -1;
		lastFoundTY = -1;

		int itterateCount = (roomW * roomH);

		// Unseen rooms are never searched, and lastFoundTX/TY stay at -1. At most roomW*roomH
		// tiles are tried, so a full room also leaves -1.
		if (spaceStation[roomID].roomIsSeen) {
			int tx = spaceStation[roomID].mapOffsetX + 1 + getMyRandom(roomW - 2);
			int ty = spaceStation[roomID].mapOffsetY + 1 + getMyRandom(roomH - 2);
			singletile tile = World.getTile(tx, ty);

			//loop thru all possible spots to find 1
			while (itterateCount > 0 && !foundTile) {

				// always assume we find a valid spot; if no solid or entity, then this is a valid place
				foundTile = true;

				// recollect updated data
				tile = World.getTile(tx, ty);

				// check if it is a free floor
				if (tile.roomID != roomID || tile.tile != 0 || tile.entity >= 0 || tile.reservedEntity >= 0) {
					// if not, ensure we assume to have !foundTile
					foundTile = false;

					tx++;
					// When the scan passes the right edge it wraps to the next row, and after the
					// bottom row it returns to the top. Tiles that belong to another room are
					// skipped by the roomID check.
					if (tx > (spaceStation[roomID].mapOffsetX + roomW)) {
						tx = spaceStation[roomID].mapOffsetX;
						ty++;
						if (ty > (spaceStation[roomID].mapOffsetY + roomH)) {
							ty = spaceStation[roomID].mapOffsetY;
						}
					}
				}

				itterateCount--;
			}

			//only update the final x, y if we have foundTile, otherwise they stay -1
			if (foundTile) {
				lastFoundTX = tx;
				lastFoundTY = ty;
			}
		}
	}

	public static final boolean alreadyOwnsDataCard(int dcType, int dcValue, int dcSubType) {
		for (int i = 0; i < collectedDataCards.length; i++) {
			// This relies on used slots being packed at the front: the first unused slot ends the
			// search. addDataCard keeps them packed by filling the first free slot.
			if (!collectedDataCards[i].inUse) {
				// we are done searching
				return false;
			} else if (collectedDataCards[i].dataType == dcType && collectedDataCards[i].dataSubType == dcSubType && collectedDataCards[i].dataValue == dcValue) {
				// we already own it!
				return true;
			}
		}

		return false;
	}

	public static final void addDataCard(int dcType, int dcValue, int dcSubType) {
		int i = 0;

		while (i < collectedDataCards.length && collectedDataCards[i].inUse) {
			i++;
		}

		if (i < collectedDataCards.length) {
			collectedDataCards[i].inUse = true;
			collectedDataCards[i].dataRead = false;
			collectedDataCards[i].dataType = dcType;
			collectedDataCards[i].dataSubType = dcSubType;
			collectedDataCards[i].dataValue = dcValue;
		} else {
			// grr, data card slots are full
			Globals.debug("World.addDataCard(): no empty slots");
		}

		// recount what we have
		collectedDataCardsCount = 0;
		for (int c = 0; c < collectedDataCards.length; c++) {
			if (collectedDataCards[c].inUse) {
				collectedDataCardsCount++;
			}
		}
	}

	public static final void processDataCard(int i) {
		if (collectedDataCards[i].inUse) {
			switch (collectedDataCards[i].dataType) {
				case 0:
					//item data
					switch (collectedDataCards[i].dataSubType) {
						case 0:
							//dataCard[i].dataValue = which -item- is updated
							unlockedCraftingInfoForItem[collectedDataCards[i].dataValue] = unlockedCraftingNeededForItem[collectedDataCards[i].dataValue];
							break;
						case 1:
							//dataCard[i].dataValue = which -item- is updated
							craftingCheaper[collectedDataCards[i].dataValue]++;
							break;
					}
					break;
				case 1:
					//system messages
					stats_systems[collectedDataCards[i].dataSubType] = 1;

					switch (collectedDataCards[i].dataSubType) {
						case 1:
							has_FullMap = true;
							break;

						case 2:
							for (int m = 0; m < MonsterEntityList.myList.length; m++) {
								if (MonsterEntityList.myList[m].myType == 9) {
									MonsterEntityList.myList[m].aiState = 4;
								}
							}
							break;
						case 3:
							for (int m = 0; m < MonsterEntityList.myList.length; m++) {
								if (!MonsterEntityList.myList[m].deleted && !MonsterEntityList.myList[m].died && MonsterEntityList.myList[m].myType == 5 && MonsterEntityList.myList[m].needItem >= 0) {
									// A needItem of 999 or more marks the need as settled, so no
									// item FX is shown for it.
									if (MonsterEntityList.myList[m].needItem < 999) {
										FXEntityList.add(7, MonsterEntityList.myList[m].x, MonsterEntityList.myList[m].y, MonsterEntityList.myList[m].needItem, null);
									}

									if (MonsterEntityList.myList[m].myType != 28) {
										MonsterEntityList.myList[m].needItem = 999;
									} else {
										MonsterEntityList.myList[m].needItem = -1;
									}
									TriggerEntityList.add(1, MonsterEntityList.myList[m].x, MonsterEntityList.myList[m].y, 320, MonsterEntityList.myList[m]);
								}
								if (!MonsterEntityList.myList[m].deleted && !MonsterEntityList.myList[m].died && MonsterEntityList.myList[m].myType == 1 && MonsterEntityList.myList[m].hasItem > 0) {
									MonsterEntityList.myList[m].needItem = 999;
									MonsterEntityList.myList[m].hasItem = 0;
								}
								if (!MonsterEntityList.myList[m].deleted && !MonsterEntityList.myList[m].died && MonsterEntityList.myList[m].myType == 41 && MonsterEntityList.myList[m].aiState == 9) {
									MonsterEntityList.myList[m].aiState = 1;
									MonsterEntityList.myList[m].extraSprites[0].rotate = 0;
									MonsterEntityList.myList[m].extraSprites[1].rotate = 0;
									MonsterEntityList.myList[m].needItem = 999;
									MonsterEntityList.myList[m].hasItem = 0;
								}
							}

							break;
					}
					break;
				case 2:
					//actions
					switch (collectedDataCards[i].dataSubType) {
						case 0:
							// The realm switch happens whether or not the mission objective is
							// done. Only the completion flag depends on it.
							if (missionList[currentMissionIDX].objectiveDone) {
								missionList[currentMissionIDX].completed = true;
							}

							FXEntityList.add(31, 0, 0, 0, myCanvas.myPlayer);
							triggerRealm = 1;

							break;
						case 1:
							for (int m = 0; m < MonsterEntityList.myList.length; m++) {
								if (MonsterEntityList.myList[m].myType == 52) {
									MonsterEntityList.myList[m].aiState = 4;
									MonsterEntityList.myList[m].fireDelay = 1;
								}
							}
							break;
					}
					break;
			}

			collectedDataCards[i].dataRead = false;
			collectedDataCards[i].vanishDelay = 8;
		}

		// recount what we have
		collectedDataCardsCount = 0;
		for (int c = 0; c < collectedDataCards.length; c++) {
			if (collectedDataCards[c].inUse && collectedDataCards[c].vanishDelay <= 0) {
				collectedDataCardsCount++;
			}
		}

	}

	public static final void requestItemAt(int mItem, int worldTileX, int worldTileY, boolean forceInCrate) {
		int i = 0;

		while (i < requestItem.length && requestItem[i].inUse) {
			i++;
		}
		// When every slot is in use the request is dropped. z holds the crate flag as 1 or 0, and
		// left/top hold tile coordinates.
		if (i < requestItem.length) {
			requestItem[i].inUse = true;
			requestItem[i].left = worldTileX;
			requestItem[i].top = worldTileY;

			requestItem[i].myType = mItem;
			if (forceInCrate) {
				requestItem[i].z = 1;
			} else {
				requestItem[i].z = 0;
			}
		}
	}

	public static final boolean tryRoom(int mRoomID, int mType) {
		int m;
		//updates the center of the current room

		int tx, ty;


		// This has side effects: it sets the shared roomW, roomH and room centre to this room.
		// findRandomLocationInRoom reads roomW and roomH from here.
		currentRoomYMid = spaceStation[mRoomID].mapOffsetY + 8;
		currentRoomXMid = spaceStation[mRoomID].mapOffsetX + 10;

		roomW = spaceStation[mRoomID].roomW;
		roomH = spaceStation[mRoomID].roomH;
		boolean placed = false;
		int itterateCount = roomW * roomH;

		while (!placed && itterateCount > 0) {
			// try to find a random location
			if (mType >= 500) {
				tx = currentRoomXMid - (roomW >> 1) + 1;
				ty = currentRoomYMid - (roomH >> 1) + 1;
				tx += spaceStation[mRoomID].getMyRandomValue(roomW - 3);
				ty += spaceStation[mRoomID].getMyRandomValue(roomH - 3);
			} else {
				tx = currentRoomXMid - (roomW >> 1);
				ty = currentRoomYMid - (roomH >> 1);
				tx += spaceStation[mRoomID].getMyRandomValue(roomW);
				ty += spaceStation[mRoomID].getMyRandomValue(roomH);
			}

			if (getTile(tx, ty).entity < 0 && ((mType >= 500 && isEmptyArea(tx - 1, ty - 1, 3, 3)) || (mType < 500 && isEmptyArea(tx, ty, 1, 1)))) {

				// A spot is rejected if any type 1, 9 or 11 monster lies in a 48x48 box around it.
				if (MonsterEntityList.countTypeNearBy((tx << 4) - 24, (ty << 4) - 24, 48, 48, 1, -1) <= 0 && MonsterEntityList.countTypeNearBy((tx << 4) - 24, (ty << 4) - 24, 48, 48, 9, -1) <= 0) {
					if (MonsterEntityList.countTypeNearBy((tx << 4) - 24, (ty << 4) - 24, 48, 48, 11, -1) <= 0) {
						// types of 500 and up are monsters, lower ones are items placed in a crate
						if (mType >= 500) {
							MonsterEntityList.add(mType - 500, tx << 4, ty << 4, 0, null);
						} else {
							// Items are placed inside a type 3 crate monster with a random subtype
							// from the room's own random source.
							m = MonsterEntityList.add(3, tx << 4, ty << 4, spaceStation[mRoomID].getMyRandomValue(4), null);
							MonsterEntityList.myList[m].forceInventory(mType);
						}
						placed = true;
					}
				}

			}

			itterateCount--;
		}

		if (!placed) {
			return false;
		}

		Globals.debug("." + "." + "item #" + mType + " placed in roomID: " + mRoomID);
		return true;

	}

	public static final void checkRoomConnected(int roomIdx) {
		int r;

		// check if this is a room we should check
		if (spaceStation[roomIdx].roomType == 0 || spaceStation[roomIdx].roomType == 9 || spaceStation[roomIdx].roomType == 2) {
			return;
		}

		// check if this room has already been added to the list
		for (r = 0; r < maxConnectedRooms; r++) {
			if (connectedRooms[r] == roomIdx) {
				return;
			}
		}

		// A locked room is neither added nor walked through. maxConnectedRooms must be reset
		// before the first call, and connectedRooms must have room for every reachable room.
		if (!spaceStation[roomIdx].roomLocked) {
			// add room as connected
			connectedRooms[maxConnectedRooms] = roomIdx;
			maxConnectedRooms++;

			// try all other directions
			if (spaceStation[roomIdx].hasRoomInDirection[0] && !spaceStation[roomIdx - 10].roomLocked) {
				checkRoomConnected(roomIdx - 10);
			}
			if (spaceStation[roomIdx].hasRoomInDirection[2] && !spaceStation[roomIdx + 10].roomLocked) {
				checkRoomConnected(roomIdx + 10);
			}

			if (spaceStation[roomIdx].hasRoomInDirection[1] && !spaceStation[roomIdx + 1].roomLocked) {
				checkRoomConnected(roomIdx + 1);
			}
			if (spaceStation[roomIdx].hasRoomInDirection[3] && !spaceStation[roomIdx - 1].roomLocked) {
				checkRoomConnected(roomIdx - 1);
			}
		}
	}

	public static final void addUnlockShard(int shardType) {
		//check if shard type is a survivor's shard
		if ((shardType >= 53) && (shardType <= 56)) {
			myCanvas.activePlayer.characterUnlockShards[1][shardType - 53] = true;
		} else if ((shardType >= 57) && (shardType <= 60)) {
			myCanvas.activePlayer.characterUnlockShards[3][shardType - 57] = true;
		}

		myCanvas.activePlayer.saveSettings();
	}

	public static final boolean hasGivenShard(int shardType) {
		if (has_SpawnedCryoShard) {
			return true;
		}

		if ((shardType >= 53) && (shardType <= 56)) {
			return myCanvas.activePlayer.characterUnlockShards[1][shardType - 53];
		} else if ((shardType >= 57) && (shardType <= 60)) {
			return myCanvas.activePlayer.characterUnlockShards[3][shardType - 57];
		}

		// Types outside both shard ranges count as already given, as does every type once the cryo
		// shard has spawned.
		return true;
	}

	public static final void addMission(int mIdx) {
		int i = 0;
		while (i < activeMissions.length && activeMissions[i].inUse) {
			// Adding a mission that is already listed makes it blink again and clears its
			// completed flag instead of adding a second entry.
			if (activeMissions[i].missionType == mIdx) {
				// trigger the blink!
				activeMissions[i].missionComplete = false;
				activeMissions[i].blinkCountDown = 64;
				activeMissions[i].triggerSound = true;
				activeGlobalMissionAlpha = 1024;

				return;
			}
			i++;
		}


		if (i < activeMissions.length) {
			activeMissions[i].inUse = true;
			activeMissions[i].missionType = mIdx;
			activeMissions[i].missionComplete = false;
			activeMissions[i].blinkCountDown = 64;
			activeMissions[i].triggerSound = true;
			activeGlobalMissionAlpha = 1024;
		}
	}

	public static final void completeMission(int mIdx) {
		for (int i = 0; i < activeMissions.length; i++) {
			if (activeMissions[i].inUse && activeMissions[i].missionType == mIdx) {
				activeMissions[i].missionComplete = true;
				activeMissions[i].blinkCountDown = 64;
				activeMissions[i].triggerSound = true;
				activeGlobalMissionAlpha = 1024;

				// Completing mission 0 adds mission 3, and completing mission 3 adds mission 4.
				switch (activeMissions[i].missionType) {
					case 0:
						addMission(3);
						break;
					case 3:
						addMission(4);
						break;
				}
			}
		}
	}

	public static final void renderObjectives(int tx, int ty) {
		int j;
		boolean foundfirst = false;

		if (activeGlobalMissionAlpha > 255) {
			Render.setAlpha(255);
		} else {
			Render.setAlpha(activeGlobalMissionAlpha >> 1);
		}
		GUI.setCentered(false);


		for (int i = 0; i < activeMissions.length; i++) {
			if (activeMissions[i].inUse) {
				Render.setAlpha(255);
				if (!foundfirst) {
					GUI.renderText(Globals.interfaceWords[54], 0, tx, ty, Render.width, 1);

					ty += GUI.getLastTextHeight() + 8;

					tx += 16;
					foundfirst = true;
				}

				// update missionEntry
				if (activeMissions[i].blinkCountDown > 0) {
					activeMissions[i].blinkCountDown--;
				}
				// While blinkCountDown is above zero the entry shows for 4 calls and hides for 4.
				// A countdown of 64 gives 8 blinks.
				if (activeMissions[i].blinkCountDown == 0 || activeMissions[i].blinkCountDown % 8 < 4) {
					Render.dest.set(tx, ty, tx + 7, ty + 9);
					Render.src.set(64, 374, 71, 383);
					Render.drawBitmap(myCanvas.sprites[0], false);

					if (activeMissions[i].missionComplete) {
						Render.setAlpha(128);
					}
					GUI.renderText(dataMission.missionTitles[activeMissions[i].missionType], 0, tx + 12, ty, Render.width, 0);


					if (activeMissions[i].missionComplete) {
						Render.setAlpha(128);

						//checkmark
						tx = tx + (dataMission.missionTitles[activeMissions[i].missionType].length() * 7);
						Render.dest.set(tx, ty, tx + 10, ty + 10);
						Render.src.set(71, 374, 81, 384);
						Render.drawBitmap(myCanvas.sprites[0], false);

						tx = tx - (dataMission.missionTitles[activeMissions[i].missionType].length() * 7);
					}

					//strike through
					if (activeMissions[i].missionComplete) {
						Render.dest.set(tx + 12, ty + 2, tx + (dataMission.missionTitles[activeMissions[i].missionType].length() * 6), ty + 3);
						Render.src.set(96, 896, 192, 897);
						Render.drawBitmap(myCanvas.sprites[0], false);
					}
				} else {
					// empty text keeps the line height while the entry blinks off
					GUI.renderText("", 0, tx + 12, ty, Render.width, 0);
				}

				if (activeMissions[i].triggerSound) {
					activeMissions[i].triggerSound = false;
					AudioGL.playSound(dataSoundFX.FX_UIMISSION, -1, -1);
				}
				Render.setAlpha(activeGlobalMissionAlpha);
				ty += GUI.getLastTextHeight() + 4;
			}
		}
		if (activeGlobalMissionAlpha > 0) {
			// activeGlobalMissionAlpha starts at 1024 and drops by 4 per call, so it equals 1016
			// on the third call after a trigger and the sparkle fires once. A full fade takes 256
			// calls.
			if (activeGlobalMissionAlpha == 1016) {
				if (foundfirst) {
					// add some sparkle
					uicore.addLightParticle(tx, ty - 2, 4, new int[]{1, 0, 128, 0, -1, 8, -1, 0, 32});
					uicore.addLightParticle(tx + 200, ty + 4, 4, new int[]{-1, 0, 32, 0, 1, 8, 1, 0, 64});
				}
			}
			activeGlobalMissionAlpha -= 4;
			if (activeGlobalMissionAlpha <= 0) {
				activeGlobalMissionAlpha = 0;
				// remove missions that are complete
				for (int i = 0; i < activeMissions.length; i++) {
					if (activeMissions[i].missionComplete) {
						activeMissions[i].inUse = false;
						j = i + 1;
						while (j < activeMissions.length) {
							activeMissions[j - 1].clone(activeMissions[j]);
							j++;
						}
						// The last slot's contents were copied down, so it is cleared to avoid
						// showing the same entry twice.
						activeMissions[activeMissions.length - 1].inUse = false;
						activeMissions[activeMissions.length - 1].missionComplete = false;
					}
				}
			}
		}
	}

	public static final void pushGift(int item) {
		boolean isNewRunReward = false;
		// Items below 500 whose property 7 is not 13 are queued only if pushAdvantage accepts
		// them. All other gifts are always queued. A negative value marks a free slot, and a gift
		// is dropped when every slot is full.
		if (item < 500) {
			if (dataItem.itemProperties[item][7] != 13) {
				isNewRunReward = true;
			}
		}
		if (!isNewRunReward || myCanvas.activePlayer.pushAdvantage(item )) {
			int i = 0;

			while (i < specialGifts.length && specialGifts[i] >= 0) {
				i++;
			}

			if (i < specialGifts.length) {

				specialGifts[i] = item;
			}
		}
	}

	public static final void increaseTimePLayed() {
		playtimeSeconds++;
		// Overflowing seconds carry into minutes, and overflowing minutes carry into hours. Hours
		// have no upper limit.
		if (playtimeSeconds > 59) {
			playtimeSeconds -= 60;
			playtimeMinutes++;
			if (playtimeMinutes > 59) {
				playtimeMinutes -= 60;
				playtimeHours++;
			}
		}
	}

	/**
	 * Boxes past the array's capacity are silently ignored. The list stays as it is until
	 * rayCastCollisionIdx is set back to 0.
	 */
	public static final void addRayCastCollisionBox(int x, int y, int w, int h) {
		if (rayCastCollisionIdx < rayCastCollsionBoxes.length) {
			rayCastCollsionBoxes[rayCastCollisionIdx].set(x, y, x + w, y + h);
			rayCastCollisionIdx++;
		}
	}

	public static final boolean isRayCastCollision(int x, int y, int w, int h) {
		Rect target;

		for (int i = 0; i < rayCastCollisionIdx; i++) {
			target = rayCastCollsionBoxes[i];
			// The edge tests mix < and >=. A box that starts exactly at target.right misses, but
			// one that only touches target.left, top or bottom still counts as a hit.
			if (x < target.right && x + w >= target.left && y <= target.bottom && (y + h >= target.top)) {
				// collision
				return true;
			}
		}

		return false;
	}

	public static final void addShadowBox(int x, int y, int w, int h, int myHeight) {
		// adds shadow sprites over the box, each rotated away from the shadow cast source

		int sx, tx, sy, ty;
		// The shadow length is twice myHeight, and pivotY and y are offset by the same amount.
		myHeight = myHeight << 1;
		float deltaX;
		float deltaY;
		float ang;
		shadow.stretchH = myHeight;
		shadow.pivotY = myHeight;
		shadow.stretchW = 4;

		// One shadow sprite is added every 2 pixels in each direction, so a 10x6 box gives 5x3 =
		// 15 sprites.
		for (sx = 0; sx < w; sx += 2) {
			tx = x + sx;
			deltaX = tx - shadowCastSourceX;
			shadow.x = tx;
			for (sy = 0; sy < h; sy += 2) {
				ty = y + sy;
				deltaY = ty - shadowCastSourceY;
				// The angle is rotated by 90 degrees. A point directly below the source gets 180,
				// one to its right gets 90, and one directly above gets 0.
				ang = (float) (Math.atan2(deltaY, deltaX) * 180.0f / Math.PI) + 90.0f;
				if (ang < 0) {
					ang += 360;
				}
				if (ang > 359) {
					ang -= 360;
				}
				shadow.y = ty - myHeight;
				shadow.rotate = (int) ang;
				SpriteList.addSprite(shadow);

			}

		}
	}

}
