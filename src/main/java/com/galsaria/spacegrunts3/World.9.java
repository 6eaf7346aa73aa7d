package com.galsaria.spacegrunts3;

import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.ai.EntitySprite;
import com.galsaria.spacegrunts3.ai.FXEntityList;
import com.galsaria.spacegrunts3.ai.Furniture;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.data.dialogitem;
import com.galsaria.spacegrunts3.data.singletile;
import com.galsaria.spacegrunts3.ui.uidialog;
import com.galsaria.spacegrunts3.worldgenerator.stationroom;
import com.galsaria.utils.GUI;

public class World {


	/**
	 * Flat 200 by 200 grid; tile (x, y) is at index x + y * 200, so one row holds 200 consecutive
	 * entries.
	 */
	public static singletile[] tileMap;
	public static stationroom[] spaceStation;
	public static int stat_turnsTaken;
	public static int chronoJuiceMax;
	public static int worldSpecialRealm;
	public static int HUD_shineChronoRewardCount;
	public static int hasRerunReward;
	public static int eventDelay;
	public static int chronoJuice;
	public static boolean firstChronoCharge;
	public static boolean TriggerEvent;
	public static boolean TriggerEventAvoided;
	public static int globalEventCountDown;
	public static boolean HyperGateClosed;


	public static boolean ExitTeleporterActivated;



	public static int GameStateTurn;
	public static boolean GameStateDirty;
	public static int GameStateTurnTicks;
	public static boolean has_SpeechFXBubble;
	public static boolean skipDialog;
	public static int bloodAmount;
	public static int offsetX;
	public static int offsetY;

	public static dialogitem[] notifications;
	public static dialogitem[] avatarSpeech;

	public static dialogitem[] pickupNotifications;

	public static dialogitem[] textFX;


	/**
	 * Resets prediction to -1, not 0. A later add of 3 predicted damage therefore leaves 2, and an
	 * add of 1 leaves 0, which turnReachIntoDamage does not commit.
	 */
	public static final void clearPredictionMap() {
		for (int i = 0; i < 200 * 200; i++) {
			tileMap[i].PredictedDamage = -1;
			tileMap[i].PredictedBlastWaveDirection = -1;
		}
	}

	public static final void clearEntityMap() {
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				int idx = (x + y * 200);
				tileMap[idx].reservedEntity = -1;
				tileMap[idx].reservedEntityUID = -1;
				tileMap[idx].entityID = -1;
				tileMap[idx].entityDangerCount = 0;
				tileMap[idx].entityLifeForm = -1;
			}
		}
	}

	/**
	 * The turn counters advance only when leaving state 6. States 5, 7 and 9 run the explosion
	 * sweep straight after the increment.
	 */
	public static final void nextTurn() {
		if (GameStateTurn == 6) {
			stat_turnsTaken++;
			myCanvas.activePlayer.statsTotalTurns++;
		}
		GameStateTurn++;
		GameStateTurnTicks = 0;
		GameStateDirty = false;

		switch (GameStateTurn) {
			case 5:
			case 7:
			case 9: {
				updateRespondTurn();
				break;
			}
		}


		myCanvas.updateTurn = false;
	}

	/**
	 * Unlike nextTurn, this leaves GameStateDirty and the turn counters alone and runs no
	 * explosion sweep.
	 */
	public static final void setTurn(int newTurn) {
		GameStateTurn = newTurn;
		GameStateTurnTicks = 0;
	}

	/**
	 * Covers a square of (2 * radius + 1) tiles per side, so radius 1 hits 3x3. Damage overwrites
	 * rather than adds.
	 */
	public static final void addDamageArea(int centerX, int centerY, int radius, int damage, EntitySprite mSource) {
		for (int x = (centerX - radius); x <= (centerX + radius); x++) {
			for (int y = (centerY - radius); y <= (centerY + radius); y++) {
				int idx = (x + y * 200);
				if (idx >= 0 && idx < tileMap.length - 1) {
					tileMap[idx].GlobalDamage = damage;
					tileMap[idx].DangerSource = mSource.myType;
					tileMap[idx].DamageSourceX = mSource.tileX;
					tileMap[idx].DamageSourceY = mSource.tileY;
					tileMap[idx].DamageSourceEntityType = mSource.myType;
					tileMap[idx].DamageSourceEntitySubType = mSource.subType;
					tileMap[idx].DamageSourceName = mSource.name;


					// Marks the state dirty only when at least one tile in range was written.
					GameStateDirty = true;
				}
			}
		}
	}

	/**
	 * damageType picks the channel: 0 player, 1 monster, 2 global. Any other value records the
	 * source but no damage.
	 */
	public static final void addDamageTile(int tX, int tY, int damage, int damageType, EntitySprite mSource) {
		int idx = (tX + tY * 200);
		if (idx >= 0 && idx < tileMap.length - 1) {
			switch (damageType) {
				case 0: {
					tileMap[idx].PlayerDamage = damage;
					break;
				}
				case 1: {
					tileMap[idx].MonsterDamage = damage;
					break;
				}
				case 2: {
					tileMap[idx].GlobalDamage = damage;
					break;
				}
			}
			tileMap[idx].DamageSourceX = mSource.tileX;
			tileMap[idx].DamageSourceY = mSource.tileY;
			tileMap[idx].DamageSourceEntityType = mSource.myType;
			tileMap[idx].DamageSourceEntitySubType = mSource.subType;
			tileMap[idx].DamageSourceName = mSource.name;
		}
	}

	/**
	 * Unlike addDamageArea, this does not set GameStateDirty.
	 */
	public static final void addDanger(int centerX, int centerY, int radius, int damage, EntitySprite mSource) {
		for (int x = (centerX - radius); x <= (centerX + radius); x++) {
			for (int y = (centerY - radius); y <= (centerY + radius); y++) {
				int idx = (x + y * 200);
				if (idx >= 0 && idx < tileMap.length - 1) {
					tileMap[x + y * 200].GlobalDanger = damage;
					tileMap[x + y * 200].DangerSource = mSource.myType;
				}
			}
		}
	}

	/**
	 * Only tiles with renderTile above 0 take the blast.
	 */
	public static final void addBlastRadius(int centerX, int centerY, int radius, int damage) {
		for (int x = (centerX - radius); x <= (centerX + radius); x++) {
			for (int y = (centerY - radius); y <= (centerY + radius); y++) {
				int idx = (x + y * 200);
				if (idx >= 0 && idx < tileMap.length - 1 && tileMap[idx].renderTile > 0) {
					tileMap[x + y * 200].BlastRadius = damage;
				}
			}
		}
	}

	public static final void addPredictedBlastRadius(int centerX, int centerY, int radius, int damage) {
		for (int x = (centerX - radius); x <= (centerX + radius); x++) {
			for (int y = (centerY - radius); y <= (centerY + radius); y++) {
				int idx = (x + y * 200);
				if (idx >= 0 && idx < tileMap.length - 1 && tileMap[idx].renderTile > 0) {
					// Accumulates, so overlapping blasts sum their predicted damage.
					tileMap[x + y * 200].PredictedDamage += damage;


				}
			}
		}
	}

	/**
	 * Only the inUse flags are cleared; textFX entries stay as they are.
	 */
	public static final void clearNotificiations() {
		for (int m = 0; m < notifications.length; m++) {
			notifications[m].inUse = false;
		}
		for (int m = 0; m < avatarSpeech.length; m++) {
			avatarSpeech[m].inUse = false;
		}

		for (int m = 0; m < pickupNotifications.length; m++) {
			pickupNotifications[m].inUse = false;
		}
	}

	public static final void addPickupNotification(int mItem, int mCount, EntitySprite mSource) {
		int idx = 0;
		int pickupDelayCounter = 0;
		while (idx < pickupNotifications.length) {
			if (!pickupNotifications[idx].inUse) {
				break;
			}
			// Each pending pickup ahead adds 32 ticks, so with two queued the new one waits 64
			// ticks. When every slot is in use, the new pickup is dropped.
			if (pickupNotifications[idx].msgIdx == 3) {
				pickupDelayCounter += 32;
			}

			idx++;
		}

		if (idx < pickupNotifications.length) {
			pickupNotifications[idx].init(3, mItem, mCount, mSource);
			pickupNotifications[idx].msgPreDelay = pickupDelayCounter;

		}
	}

	public static final void renderPickupNotifications() {

		int ty = (Render.height >> 1);
		int tx = 4;
		for (int i = 0; i < pickupNotifications.length; i++) {
			if (pickupNotifications[i].inUse) {
				pickupNotifications[i].update();
				ty += (GUI.getLastTextHeight() + 2);
			}
		}
	}

	/**
	 * The scan stops at the first free slot, so only entries in front of it are checked for
	 * duplicates. This relies on renderNotifications keeping used slots packed at the front.
	 */
	public static final void addNotification(int mType, int mSubIdx, int mValue, EntitySprite mSource) {
		int idx = 0;


		while (idx < notifications.length) {
			if (notifications[idx].inUse) {
				if (notifications[idx].msgIdx == mType) {
					// Type 5 never queues a second entry. It restarts the existing one and
					// refreshes the neighbouring weapon indices shown with it.
					if (mType == 5) {
						notifications[idx].msgSubIndex = mSubIdx;
						notifications[idx].dialogVanishDelay = 64;
						notifications[idx].dialogShowAge = 0;

						notifications[idx].msgValue2 = myCanvas.myPlayer.fetchPreviousWeaponIDX();
						notifications[idx].msgValue3 = myCanvas.myPlayer.fetchNextWeaponIDX();

						return;
					} else {
						// Any other type with the same sub index is already queued and is ignored.
						if (notifications[idx].msgSubIndex == mSubIdx) {


							return;
						}
					}
				}
			} else {
				break;
			}
			idx++;
		}

		if (idx < notifications.length) {
			notifications[idx].init(mType, mSubIdx, mValue, mSource);
		}
	}

	/**
	 * Slot 0 is the only one shown. Once it finishes, the queue shifts down one place and the last
	 * slot is freed. That frame returns false, and the new head shows on the next call.
	 */
	public static final boolean renderNotifications() {
		if (notifications[0].inUse) {
			notifications[0].update();
			return true;
		} else {
			if (notifications[1].inUse) {
				for (int i = 1; i < notifications.length; i++) {
					notifications[i - 1].clone(notifications[i]);
				}
				notifications[notifications.length - 1].inUse = false;
			}
		}
		return false;
	}

	public static final void addTextFXmessage(int midx, int value, int sX, int sY, int uid) {
		int idx = 0;
		while (idx < textFX.length) {
			if (!textFX[idx].inUse) {
				break;
			} else {
				// A repeat of the same message for the same owner re-raises its fade target to 160
				// instead of adding a copy.
				if (textFX[idx].msgIdx == midx && textFX[idx].msgOwnerUID == uid) {
					textFX[idx].alphaTarget = 160;


					return;
				}
			}
			idx++;
		}

		idx = 0;
		while (idx < textFX.length) {
			if (!textFX[idx].inUse) {
				break;
			}
			idx++;
		}

		if (idx < textFX.length) {
			if (!textFX[idx].inUse) {
				textFX[idx].initTextFX(midx, value, sX, sY, uid);
			}
		}
	}

	public static final void renderTextFXmessages() {
		// Text effects are suppressed entirely while a speech bubble is up.
		if (has_SpeechFXBubble) {
			return;
		}
		int tx, ty;
		Render.setAlpha(255);
		for (int i = 0; i < textFX.length; i++) {
			if (textFX[i].inUse) {
				textFX[i].updateTextFX();


				tx = (textFX[i].msgCameraX) - offsetX;
				ty = (textFX[i].msgCameraY) - offsetY;


				// Scales from game-loop to screen resolution and centres on the text. For example,
				// width 1280, gameloopW 320 and tx 100 give 400 minus half the text width.
				tx = (Render.width * tx / Render.gameloopW) - ((textFX[i].targetW) / 2);
				ty = (Render.height * ty / Render.gameloopH);
				// Keeps the box on screen with a 24 px right margin; the left edge is clamped to
				// 0.
				if (tx + textFX[i].targetW + 16 > Render.width) {
					tx = (Render.width - (textFX[i].targetW + 24));
				}
				if (tx < 0) {
					tx = 0;
				}

				Render.setAlpha(textFX[i].alpha);
				uidialog.renderDialog(tx - 8, ty, textFX[i].targetH, textFX[i].targetW + 16, 1);
				GUI.setCentered(true);
				// Reveals one character per two ticks of show age.
				GUI.renderText(textFX[i].message[0].substring(0, (textFX[i].dialogShowAge / 2)), 0, tx, ty + 8, textFX[i].targetW + 16, 0);
				GUI.setCentered(false);
			}
		}
	}

	public static final void addAvatar(int mType, int mValue, EntitySprite mSource) {
		// Re-adding the avatar type already on show is ignored. renderAvatar resets msgIdx to -1
		// after the fade so that the same type can be shown again.
		if (avatarSpeech[0].msgIdx == 8) {
			if (avatarSpeech[0].msgSubIndex == mType) {


				return;
			}
		}
		avatarSpeech[0].init(8, mType, mValue, mSource);
		skipDialog = false;
		if (mSource != null) {
			// Spawns an effect 12 px above the speaker, held for 32 ticks.
			int f = FXEntityList.add(13, mSource.x, mSource.y - 12, 0, mSource);
			if (f >= 0) {
				FXEntityList.myList[f].aiCountdown = 32;
			}
		}
	}

	public static final boolean renderAvatar() {
		if (avatarSpeech[0].inUse) {
			avatarSpeech[0].update();
			return true;
		} else {
			if (avatarSpeech[1].inUse) {

				avatarSpeech[avatarSpeech.length - 1].inUse = false;
			} else {
				// The vanish delay keeps counting down after close. Below -128 the slot is marked
				// empty.
				avatarSpeech[0].dialogVanishDelay -= 1;
				if (avatarSpeech[0].dialogVanishDelay < -128) {
					avatarSpeech[0].msgIdx = -1;
				}
			}
		}
		return false;
	}

	/**
	 * Entities 2 and 3 always give cover. Entity 19 gives cover only when its furniture property
	 * at column 12 is 1.
	 */
	public static final boolean canTakeCover(singletile tile) {
		switch (tile.entity) {
			case 3:
			case 2:
				return true;

			case 19: {
				if (Furniture.furnitureProps[tile.entitySubType][12] == 1) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Only the single tile at (tX, tY) is tested.
	 */
	public static final boolean isCoverAvailable(int tX, int tY, int radius) {

		int idx = (tX + tY * 200);
		if (idx >= 0 && idx <= tileMap.length - 1) {
			if (canTakeCover(tileMap[idx])) {
				return true;
			}

			return false;
		}
		return false;
	}

	public static final void seenRoom(int roomID) {
		// IDs below 1 are ignored, so room 0 is never marked visited, though unhideRoom accepts
		// it.
		if (roomID < 1) {
			return;
		}
		if (!spaceStation[roomID].roomIsVistedByPlayer) {
			spaceStation[roomID].roomIsVistedByPlayer = true;
		}
	}

	/**
	 * Runs once per room. Later calls do nothing, and room type 9 plays its sting only on that
	 * first reveal.
	 */
	public static final void unhideRoom(int roomID, boolean recreateRendermap) {
		if (roomID < 0) {
			return;
		}
		if (!spaceStation[roomID].roomIsSeen) {
			if (spaceStation[roomID].roomType == 9) {
				if (!spaceStation[roomID].roomIsSeen) {
					AudioGL.playSoundPitched(dataSoundFX.FX_STING_RANDOM, -1, -1);
				}
			}
			spaceStation[roomID].roomIsSeen = true;
			int leftX = 200;
			int rightX = 0;
			int topY = 200;
			int botY = 0;

			// Scans the whole map for the room's bounding box. For tiles x 10..14, the rebuild
			// starts at x 9 with width 5.
			for (int x = 0; x < 200; x++) {
				for (int y = 0; y < 200; y++) {
					if (tileMap[(x + y * 200)].roomID == roomID) {
						tileMap[(x + y * 200)].visibleByPlayer = true;
						if (y < topY) {
							topY = (y);
						}
						if (x < leftX) {
							leftX = (x);
						}
						if (x > rightX) {
							rightX = (x);
						}
						if (y > botY) {
							botY = (y);
						}
					}
				}
			}
			if (recreateRendermap) {

				createRenderMapArea(leftX - 1, topY - 1, rightX - leftX + 1, botY - topY + 1);
			}
		}
	}

	/**
	 * Commits all predicted damage, then promotes the predicted blast wave. The prediction is
	 * reset to -1 so it is never applied twice.
	 */
	public static final void turnReachIntoDamage(EntitySprite myBullet) {
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				int idx = (x + y * 200);
				if (tileMap[idx].PredictedDamage > 0) {
					tileMap[idx].GlobalDamage += (tileMap[idx].PredictedDamage);

					tileMap[idx].DamageSourceX = myBullet.myOwnerEntity.tileX;
					tileMap[idx].DamageSourceY = myBullet.myOwnerEntity.tileY;

					// Hits from non-player bullets also count as player damage and keep the
					// owner's identity.
					if (!myBullet.isPlayerOwned) {
						tileMap[idx].PlayerDamage += tileMap[idx].PredictedDamage;
						tileMap[idx].DamageSourceEntityType = myBullet.myOwnerEntity.myType;
						tileMap[idx].DamageSourceEntitySubType = myBullet.myOwnerEntity.subType;
						tileMap[idx].DamageSourceEntityID = myBullet.myOwnerEntity.UID;
					} else {

						// Player-owned hits are tagged with source type 500 and no sub type or ID.
						tileMap[idx].DamageSourceEntityType = 500;
						tileMap[idx].DamageSourceEntitySubType = -1;
						tileMap[idx].DamageSourceEntityID = -1;

					}

					tileMap[idx].DamageSourceName = myBullet.name;
					tileMap[idx].weaponUsed = myBullet.myWeapon.weaponIdx;

					tileMap[idx].PredictedDamage = -1;

					// A combined damage above 5 may detonate an explosive tile here.
					if (tileMap[idx].GlobalDamage + tileMap[idx].PlayerDamage + tileMap[idx].MonsterDamage > 5) {
						checkExplodable(x, y);
					}
				}
			}
		}

		makePredictedBlastWaveSolid();
	}

	public static final void makePredictedBlastWaveSolid() {
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				int idx = (x + y * 200);
				if (tileMap[idx].PredictedBlastWaveDirection >= 0) {
					tileMap[idx].BlastWaveDirection = tileMap[idx].PredictedBlastWaveDirection;
					tileMap[idx].PredictedBlastWaveDirection = -1;
				}
			}
		}
	}

	public static final void addBlastWave(int tx, int ty, int maxDamage, int projectileDirection, boolean makePermanent) {


		// Damage picks the square size: 20 or more gives 9, 11..19 gives 7, 3..10 gives 5, and
		// below 3 there is no wave.
		int blastSize = 1;
		if (maxDamage >= 20) {
			blastSize = 9;
		} else {
			if (maxDamage > 10) {
				blastSize = 7;
			} else {
				if (maxDamage >= 3) {
					blastSize = 5;
				} else {
					return;
				}
			}
		}

		// Shifts to the top-left corner; size 7 gives center 3, covering tx-3..tx+3.
		int center = (blastSize - 1) / 2;
		tx -= center;
		ty -= center;

		for (int x = 0; x < blastSize; x++) {
			for (int y = 0; y < blastSize; y++) {
				int idx = (tx + x) + (ty + y) * 200;
				if (idx >= 0 && idx < tileMap.length) {
					// Tiles already holding a predicted direction keep it.
					if (tileMap[idx].PredictedBlastWaveDirection < 0) {
						if (x < center) {
							tileMap[idx].PredictedBlastWaveDirection = 3;
						} else {
							if (x > center) {
								tileMap[idx].PredictedBlastWaveDirection = 1;
							} else {

								if (y != center) {

									if (projectileDirection == 3 || projectileDirection < 0) {
										tileMap[idx].PredictedBlastWaveDirection = 1;
									}
									if (projectileDirection == 1 || projectileDirection < 0) {
										tileMap[idx].PredictedBlastWaveDirection = 3;
									}
								}
							}
						}

						// The vertical direction overrides the horizontal one, so corner tiles
						// push up or down. The centre tile stays -1.
						if (y < center) {
							tileMap[idx].PredictedBlastWaveDirection = 0;
						} else {
							if (y > center) {
								tileMap[idx].PredictedBlastWaveDirection = 2;
							}
						}
					}

					// Permanent waves are committed at once, including any earlier prediction on
					// the tile.
					if (makePermanent) {
						tileMap[idx].BlastWaveDirection = tileMap[idx].PredictedBlastWaveDirection;
						tileMap[idx].PredictedBlastWaveDirection = -1;
					}
				}
			}
		}
	}

	public static final void addDecal(int tX, int tY, int dIdx) {

		if (dIdx >= 8 && dIdx <= 13) {
			if (isEmptyArea(tX, tY, 2, 2)) {
				addSpecialTile(tX, tY, 1, 1, 150);
			}

			// Decals 8..13 are placed only with a chance that grows with bloodAmount. Other decals
			// are placed only in realm 0.
			if (Globals.getRandomForcedUnseeded(100) <= bloodAmount * 10) {
				tileMap[(tX + tY * 200)].decal = dIdx;
			}
		} else if (worldSpecialRealm == 0) {
			tileMap[(tX + tY * 200)].decal = dIdx;
		}
	}

	/**
	 * These area helpers do no bounds check, so callers must keep the rectangle inside the map.
	 */
	public static final boolean canInteractArea(int tX, int tY, int w, int h) {
		for (int x = tX; x < tX + w; x++) {
			for (int y = tY; y < tY + h; y++) {
				if (tileMap[(x + y * 200)].playerCanInteract) {
					return true;
				}
			}
		}
		return false;
	}

	public static final void putNeededItem(int tItem, int tX, int tY, int w, int h) {
		for (int x = tX; x < tX + w; x++) {
			for (int y = tY; y < tY + h; y++) {
				tileMap[(x + y * 200)].needItem = tItem;
			}
		}
	}

	public static final boolean hasInteract(int tX, int tY, int w, int h) {
		for (int x = tX; x < tX + w; x++) {
			for (int y = tY; y < tY + h; y++) {
				if (tileMap[(x + y * 200)].interact == 1) {
					return true;
				}
			}
		}
		return false;
	}

	public static final void clearInteract(int tX, int tY, int w, int h) {
		for (int x = tX; x < tX + w; x++) {
			for (int y = tY; y < tY + h; y++) {
				tileMap[(x + y * 200)].interact = 0;
			}
		}
	}


	public static final void putLureType(int tLureType, int tX, int tY, int w, int h) {
		for (int x = tX; x < tX + w; x++) {
			for (int y = tY; y < tY + h; y++) {
				tileMap[(x + y * 200)].lureSignalType = tLureType;
			}
		}
	}

	/**
	 * Only tile 6 explodes. It turns into floor and clears the shadows it cast to the right and
	 * below.
	 */
	public static final void checkExplodable(int tX, int tY) {
		int idx = (tX + tY * 200);

		if (tileMap[idx].tile == 6) {

			tileMap[idx].tile = 0;
			tileMap[idx + 200].shadowTile = -1;
			tileMap[idx + 1].shadowTile = -1;
			tileMap[idx + 1 + 200].shadowTile = -1;
			// Twelve particles; every third one (4 of 12) uses variant 4.
			for (int i = 0; i < 12; i++) {
				if (i % 3 == 0) {
					FXEntityList.add(2, (tX << 4) + Globals.getRandomForcedUnseeded(8), (tY << 4) + Globals.getRandomForcedUnseeded(8), 4, null);
				} else {
					FXEntityList.add(2, (tX << 4) + Globals.getRandomForcedUnseeded(8), (tY << 4) + Globals.getRandomForcedUnseeded(8), 3, null);
				}
			}


			// The render area is rebuilt before the floor is destroyed and neighbouring rooms are
			// revealed.
			createRenderMapArea(tX - 2, tY - 2, 5, 5);

			destroyFloorTile(tX, tY, true);


			setScreenshake(3);


			// Reads the rows above and below, so the tile must not lie on the top or bottom row.
			unhideRoom(tileMap[(idx)].roomID, true);
			unhideRoom(tileMap[(idx - 200)].roomID, true);
			unhideRoom(tileMap[(idx + 200)].roomID, true);
			unhideRoom(tileMap[(idx - 2)].roomID, true);
			unhideRoom(tileMap[(idx + 2)].roomID, true);
		}
	}

	public static final void initEventType() {
		globalEventCountDown = 32;
		eventDelay = 0;
		TriggerEvent = false;
		TriggerEventAvoided = true;
		HyperGateClosed = false;

		ExitTeleporterActivated = false;

	}

	public static final void extendTurns() {
		// Recounts only while fewer than 3 rewards are held, so the 3-reward notice fires once.
		if (hasRerunReward < 3) {
			int oldItem = hasRerunReward;
			hasRerunReward = 0;
			for (int i = 0; i < MonsterEntityList.myList.length; i++) {
				if (!MonsterEntityList.myList[i].died && !MonsterEntityList.myList[i].deleted) {

					if (MonsterEntityList.myList[i].myType == 9 || MonsterEntityList.myList[i].myType == 11) {
						if (MonsterEntityList.myList[i].aiState == 4) {
							hasRerunReward++;
						}
					}
				}
			}
			// When the count changes, the HUD shine starts and 8 effects spawn on the player.
			if (oldItem != hasRerunReward) {

				HUD_shineChronoRewardCount = 255;
				int b = 8;
				while (--b >= 0) {


					FXEntityList.add(40, 0, 0, 0, myCanvas.myPlayer);
				}
			}
			if (hasRerunReward == 3) {
				addNotification(12, 0, 0, null);
			}
		}


		// The recharge cue plays only when the juice was empty or on the first charge. The refill
		// below happens on every call.
		if (chronoJuice == 0 || firstChronoCharge) {
			AudioGL.playSound(dataSoundFX.FX_VOICE_CHRONORECHARGED, -1, -1);
			addNotification(2, 0, 0, null);
			firstChronoCharge = false;
		}

		chronoJuice = chronoJuiceMax;
	}

	public static final void updateRespondTurn() {
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				int idx = (x + y * 200);
				if (tileMap[idx].GlobalDamage + tileMap[idx].PlayerDamage + tileMap[idx].MonsterDamage > 5) {
					checkExplodable(x, y);

				}
			}
		}
	}
}
