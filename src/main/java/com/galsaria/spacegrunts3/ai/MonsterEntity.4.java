package com.galsaria.spacegrunts3.ai;

import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.data.WorldCoords;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.data.dataWeapon;
import com.galsaria.spacegrunts3.data.singletile;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.spacegrunts3.ui.uiachievements;
import com.galsaria.spacegrunts3.ui.uimissioncompleted;
import com.galsaria.spacegrunts3.ui.uiterminal;

public class MonsterEntity extends EntitySprite {
	public boolean hasStash;
	public WorldCoords nearest;

	/**
	 * The old tilemap spot is cleared before any damage is read, and registerOurNewSpot at the end
	 * puts it back; any branch that returns early also skips that re-registration for this turn.
	 */
	public final void updateRespondTurn() {
		// do things each turn
		int monsterRealDamage, tmpValue, totalGlobalDamage;
		singletile tileAbove, tileStraightAbove;


		tmpValue = 0;

		// Counts as on screen with a 32-pixel margin around the view, e.g. offsetX 100 and width
		// 320 accept x from 68-w up to 451.
		if (x+w > World.offsetX-32 && x < World.offsetX+Render.width+32 && y+h > World.offsetY-32 && y < World.offsetY+Render.height+32) {
			onScreen = true;
			// is on screen, respond
		} else {
			onScreen = false;
		}

		tileAbove = World.getTile(tileX,tileY);
		// Entities wider than one 16-pixel tile also read the tile to their right; narrower ones
		// read tile 0,0 here, and the destructible branch sums its damage fields too.
		if (w > 16) {
			tileStraightAbove = World.getTile(tileX+1,tileY);
		} else {
			tileStraightAbove = World.getTile(0,0);
		}


		removeOurOldSpot();

		switch (myType) {

// ************************************************************** MONSTER END TURN
			case 0:
			case 7:
			case 8:
			case 16:

				if (onScreen == false) {
					return;
				}

				// States 20, 4, 3 and 0 take no damage. A type 7 in state 20 stamps special tile
				// 150 once; the case 14/15/20 branch compares renderTile with the same 150.
				if (aiState == 20 || aiState == 4 || aiState == 3 || aiState == 0) {
					if (myType == 7 && aiState == 20) {
						if (World.isSpecialTile(tileX, tileY) < 0) {
							World.addSpecialTile(tileX, tileY, 1, 1, 150);
						}
					}

					return;
				}

				if (tileAbove.MonsterDamage > 0 || tileAbove.GlobalDamage > 0 || tileAbove.AirDamage > 0) {
					monsterRealDamage = tileAbove.MonsterDamage;
					totalGlobalDamage = tileAbove.GlobalDamage;

					// where did this damage come from?
					int tx = tileAbove.DamageSourceX-tileX;
					int ty = tileAbove.DamageSourceY-tileY;
					// Straight-line distance in tiles to the damage source, e.g. a source 3 tiles
					// across and 4 tiles up gives 5.0.
					DangerDistance = Math.sqrt((tx * tx) + (ty * ty));

					tmpValue = monsterRealDamage+totalGlobalDamage;
					if (totalGlobalDamage > 0) {
						switch (tileAbove.DamageSourceEntityType) {
							case 500:
								// Type 500 is the player source. Subclasses 1 and 7 have a 10%
								// chance, and subclass 2 a 25% chance, to make the hit equal to
								// remaining energy, which kills outright.
								if ((myCanvas.myPlayer.subClass == 1 || myCanvas.myPlayer.subClass == 7) && myCanvas.myPlayer.getMyRandomValue(100) < 10) {
									tmpValue = energy;
								}

								if (myCanvas.myPlayer.subClass == 2 && myCanvas.myPlayer.getMyRandomValue(100) < 25) {
									// 25% chance to do max damage
									tmpValue = energy;
								}

								break;
							case 503:
								if (myType == 0) {
									// Only the global part is removed; any MonsterDamage on the
									// same tile still applies.
									if (creatureProps[subType][11] == 13 || creatureProps[subType][11] == 9 || subType == 15) {
										// immune to this global damage
										tmpValue-= totalGlobalDamage;
									}
								}
								if (myType == 8) {
									tmpValue-= totalGlobalDamage;
								}
								break;
						}
					}

					switch (tileAbove.AirDamage) {
						case 1:
						case 2:
							tmpValue++;
							break;
						case 3:
							if (myType == 7) {
								// This sets the total to -1 rather than subtracting, so type 7
								// takes nothing from this tile even when other damage is present.
								tmpValue = -1;
							}
							break;
					}

					if (tileAbove.weaponUsed == 6) {
						AudioGL.playSoundPitched(dataSoundFX.FX_GORESPLAT, floatX, floatY);
					}
					if (tileAbove.weaponUsed >= 0) {
						// halve the damage when resistant to this weapon's damage type
						switch (myType) {
							case 0:
								if (dataWeapon.weaponProperties[tileAbove.weaponUsed][19] == creatureProps[subType][26]) {
									// Halving by shift rounds down, so 7 becomes 3 and a 1-point
									// hit becomes 0, which then counts as no damage.
									tmpValue >>= 1;
									FXEntityList.add(30, x, y, 0, this);
								}
								break;
							case 7:
								if (dataWeapon.weaponProperties[tileAbove.weaponUsed][19] == humanoidProps[subType][15]) {
									tmpValue >>= 1;
									FXEntityList.add(30, x, y, 0, this);
								}
								break;
						}
					}

					if (tmpValue > 0) {
						decreaseEnergy(tmpValue);

						if (onScreen == true) {
							AudioGL.playSoundPitched(dataSoundFX.FX_ALIENGRUNT01+getMyRandomValue(2), floatX, floatY);
						}

						hitCountdown = 8;
						gotHitLastTurn = true;
					}

					if (energy <= 0) {
						if (tileAbove.DamageSourceEntityType == 500) {
							// got a kill!
							World.stat_CreaturesKilled++;
							myCanvas.activePlayer.statsTotalKills++;
							if (myCanvas.myPlayer.animationCycle == 2) {
								uiachievements.unlockAchievement(1);
							}
						}

						if (aiState != 22) {
							// The duplicate chance is the percentage in column 24. It is blocked
							// for entities in state 22, when 3 or more of the same subtype are
							// within the 64 by 64 box, or when lastentity is type 2.
							if (myType == 0 && getMyRandomValue(100) < creatureProps[subType][24]) {
								// limited to fewer than 3 nearby
								tmpValue = MonsterEntityList.countTypeNearBy(x-32, y-32, 64, 64, 0, subType);
								if (tmpValue < 3  && (lastentity == null || lastentity.myType != 2)) {
									duplicateMe(2);
									FXEntityList.add(32, x+((w>>1))-8, y+h-32, 0, this);
								}
							}
						}

						energy = -1;

						// 24 particles: every third one (8 in all) uses the darker variant 1 or 6,
						// and the other 16 use 0 or 5; lifeForm 2 picks the 5/6 pair.
						for (int i=0;i<24;i++) {
							if ((i%3)==0) {
								if (lifeForm == 2) {
									FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 6, this);
								} else {
									FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 1, this);
								}
							} else {
								if (lifeForm == 2) {
									FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 5, this);
								} else {
									FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 0, this);
								}
							}
						}

						if (tileAbove.DamageSourceEntityType == 500) {
							// xp!
							if (getMyRandomValue(100) <= 5) {
								if (myCanvas.myPlayer.requestUseActiveItem(39) == true) {
									myCanvas.myPlayer.addEnergy(1);
								}
							}

							// Type 8 gives no XP on death.
							if (myType != 8) {
								myCanvas.myPlayer.addXP(dangerCount);
							}
						}

						// face the direction the damage came from
						if (tileAbove.DamageSourceX < tileX) {
							faceDirection(3);
						} else if (tileAbove.DamageSourceX > tileX) {
							faceDirection(1);
						}

						if (tileAbove.DamageSourceY < tileY) {
							// The vertical call runs after the horizontal one, so when the source
							// is off on both axes the vertical facing wins.
							faceDirection(0);
						} else if (tileAbove.DamageSourceY > tileY) {
							faceDirection(2);
						}

						// State 20 is the state the early return above skips, so a dead entity
						// takes no further damage.
						aiState = 20;

						switch (myType) {
							case 0:
								// Unlock counters stop at 100.
								if (myCanvas.activePlayer.critterUnlockCount[subType]<100) {
									myCanvas.activePlayer.critterUnlockCount[subType]++;
								}
								if (subType == 3 || subType == 15) {
									World.spawnAcid(tileX, tileY, 1+getMyRandomValue(3));
								}
								break;
							case 7:
								if (myCanvas.activePlayer.humanoidUnlockCount[subType]<100) {
									myCanvas.activePlayer.humanoidUnlockCount[subType]++;
								}

								if (tileAbove.DamageSourceEntityType == 8) {
									// killed by a zombie, turn into one
									init(8, tileX << 4, tileY << 4, subType, null, null);
									AudioGL.playSoundPitched(dataSoundFX.FX_ZOMBIEMOAN, floatX, floatY);
									return;
								}
								break;
							case 8:
								// Half of the kills from a type 501 source skip the revive
								// countdown, tutorial and unlock below; a difficulty other than 0
								// to 2 leaves aiCountdown unchanged.
								if (tileAbove.DamageSourceEntityType == 501 && getMyRandomValue(100) >= 50) {
									break;
								}

								switch (World.currentDifficulty) {
									case 0:
										aiCountdown = 16;
										break;
									case 1:
										aiCountdown = 12;
										break;
									case 2:
										aiCountdown = 8;
										break;
								}
								Globals.showTutorial(18, myCanvas.myPlayer);
								myCanvas.activePlayer.unlockMonsterType(myType);
								break;
						}


						// clear weapon
						dangerCount = 0;
						myWeaponSprite = null;

						if (lifeForm == 1 && World.isSpecialTile(tileX, tileY) < 0) {
							World.addSpecialTile(tileX, tileY, 1, 1, 150);
						}

						// Checked twice, so a player still low on ammo after the first item gets a
						// second one.
						if (myCanvas.myPlayer.onLowAmmo() == true) {
							addInventory(World.ammoPool.fetchItem(true), 1, false);
						}
						if (myCanvas.myPlayer.onLowAmmo() == true) {
							addInventory(World.ammoPool.fetchItem(true), 1, false);
						}

						if (hasStash == true) {
							dumpStash();
						}

						registerEntityOnTilemap = false;
					} else {
						if (tmpValue > 0) {
							// didnt die, damaged
							setAnimation(4, false);

							// blood spatter
							for (int i=0;i<12;i++) {
								if ((i%3)==0) {
									if (lifeForm == 2) {
										FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 6, this);
									} else {
										FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 1, this);
									}
								} else {
									if (lifeForm == 2) {
										FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 5, this);
									} else {
										FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 0, this);
									}
								}
							}

							// react to being shot
							switch (myType) {
								case 0:
									if (creatureProps[subType][12] == 1) {
										turnRobotAngry();
									}
									break;
								}

							aiOptions[2].setOption(0, 0);
							if (tileAbove.DamageSourceEntityType == 500 || tileAbove.DamageSourceEntityType == 0 || tileAbove.DamageSourceEntityType == 7) {
								// go after the attacker
								aiOptions[0].setOption(5, tileAbove.DamageSourceEntityType);
								aiOptions[0].setOption(0, 50);
								aiOptions[0].setOption(4, 0);

								// 30% chance to raise option 10 to 100 when it is below that;
								// option 11 is kept at 8 or more.
								if (aiOptions[0].options[10] < 100 && getMyRandomValue(100) < 30) {
									aiOptions[0].setOption(10, 100);
								}

								if (aiOptions[0].options[11] < 8) {
									aiOptions[0].setOption(11, 8);
								}

								aiOptions[0].setOption(12, tileAbove.DamageSourceEntityType);
								aiOptions[0].setOption(13, tileAbove.entityID);
								// The source entity ID is stored only for non-player sources.
								if (tileAbove.DamageSourceEntityType != 500) {
									aiOptions[0].setOption(8, tileAbove.DamageSourceEntityID);
								}
								aiOptions[1].setOption(4, tileAbove.DamageSourceEntityType);
							}

							aiOptions[1].setOption(0, 100);
							if (myWeapon != null) {
								aiOptions[1].setOption(2, myWeapon.reach);

							}

							// HP of monster is really low!
							if (energy < 3) {
								aiOptions[3].setOption(0, 100);
							}

							if (tileAbove.DamageSourceEntityType == 500) {
								if (myCanvas.myPlayer.subClass == 8) {
									myCanvas.myPlayer.addEnergy(1);
								}
							}

							if (tileAbove.weaponUsed == 17) {
								teleportInRoom();
							}
						}
					}
				}

				// State 22 blocks the duplicate spawn on death and makes type 0 ignored by the
				// teleporter check.
				if (lifeForm == 2) {
					// on a trigger tile
					if (checkTriggerCollision(3) == true) {
						aiState = 22;
						aiCountdown = 6;
					}
				}

				break;



// ************************************************************* DESTRUCTIBLE OBJECTS END TURN
			case 2:
			case 3:
			case 19:
			case 22:
			case 34:
			case 35:
			case 45:
			case 51:
				if (onScreen == false) {
					return;
				}

				// Energy of 9999 or more makes the object ignore all damage.
				if (energy < 9999 && (tileAbove.MonsterDamage > 0 || tileAbove.GlobalDamage > 0 || tileStraightAbove.MonsterDamage > 0 || tileStraightAbove.GlobalDamage > 0)) {
					tmpValue = tileAbove.MonsterDamage+tileAbove.GlobalDamage;
					tmpValue+= tileStraightAbove.MonsterDamage+tileStraightAbove.GlobalDamage;

					if (tileAbove.GlobalDamage > 0) {
						switch (tileAbove.DamageSourceEntityType) {
							case 503:
								tmpValue-= tileAbove.GlobalDamage;
								break;
						}
					}

					if  (tileStraightAbove.GlobalDamage > 0) {
						switch (tileStraightAbove.DamageSourceEntityType) {
							case 503:
								tmpValue-= tileStraightAbove.GlobalDamage;
								break;
						}
					}

					// When the only damage is type 503 global damage, it all cancels out and the
					// turn ends here, also without registerOurNewSpot.
					if (tmpValue == 0) {
						return;
					}


					if (myType == 19) {
						decreaseEnergy(tmpValue);
						// Type 19 gets a small upward bounce of -16 on every hit.
						initBounce(-(1<<4));
					} else {
						decreaseEnergy(tmpValue);
					}
					if (myType == 19 && subType == 7) {
						if (onScreen) {
							AudioGL.playSoundPitched(dataSoundFX.FX_GORESPLAT, floatX, floatY);
						}
					} else {

						if (tileAbove.weaponUsed == 6 || tileStraightAbove.weaponUsed == 6) {
							if (onScreen) {
								AudioGL.playSoundPitched(dataSoundFX.FX_MELEEATTACK, floatX, floatY);
							}
						}
					}

					// Four chips: i 0 and 3 give variant 2, i 1 and 2 give variant 3.
					for (int i=0;i<4;i++) {
						if ((i%3)==0) {
							FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 2, this);
						} else {
							FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 3, this);
						}
					}

					if (energy <= 0) {
						for (int i=0;i<16;i++) {
							if ((i%3)==0) {
								FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 2, this);
							} else {
								FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 3, this);
							}
						}

						if (myType == 19) {
							if (onScreen) {
								AudioGL.playSoundPitched(Furniture.furnitureProps[subType][8], floatX, floatY);
							}
						} else {
							if (onScreen) {
								AudioGL.playSoundPitched(dataSoundFX.FX_WOODDEBRIS, floatX, floatY);
							}
						}

						if (hasStash == true) {
							dumpStash();
						}

						registerEntityOnTilemap = false;
						died = true;

						switch (myType) {
							case 19:
								Furniture.died(this);
								break;
							case 34:
							case 35:
								myCanvas.activePlayer.unlockMonsterType(myType);

								// Blow up
								FXEntityList.add(4, x+getMyRandomValue(w), y+getMyRandomValue(h), 2, this);
								AudioGL.playSoundPitched(dataSoundFX.FX_EXPLOSION, floatX, floatY);
								World.setScreenshake(3);
								for (int i=0;i<16;i++) {
									if ((i%3)==0) {
										FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 6, this);
									} else {
										FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 5, this);
										FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 4, this);
									}
								}
								break;
							case 45:
								if (subType == 0) {
									World.spawnAcid(tileX, tileY, 6);
								} else {
									World.spawnHealingSpores(tileX, tileY, 6);
								}
								Globals.showTutorial(31, this);
								break;
							case 51:
								// Type 51 only explodes and spawns when not already in state 20.
								if (aiState != 20) {
									FXEntityList.add(4, x+getMyRandomValue(w), y+getMyRandomValue(h), 2, this);
									AudioGL.playSoundPitched(dataSoundFX.FX_EXPLOSION, floatX, floatY);
									World.setScreenshake(3);
									for (int i=0;i<16;i++) {
										if ((i%3)==0) {
											FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 6, this);
										} else {
											FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 5, this);
											FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 4, this);
										}
									}

									World.spawnFromThisSpot(tileX, tileY, 14, 0, 4);
									AudioGL.playSoundPitched(dataSoundFX.FX_GORESPLAT, floatX, floatY);
								}
								break;
						}
					} else {
						// didnt die, damaged
						if (tileAbove.weaponUsed == 17) {
							teleportInRoom();
						}
					}
				} else if (canBePickedup == true) {
					checkPickupable();
				}

				if (myType == 19) {
					Furniture.updateRespondTurn(this, tileAbove);
				}
				break;

			case 4:
			case 26:
				if (onScreen == false) {
					return;
				}

				// Only states below 4 take damage, and death sets state 4, so the break-open runs
				// once; the break also skips the pickup check on a hit turn.
				if (aiState < 4 && (tileAbove.MonsterDamage > 0 || tileAbove.GlobalDamage > 0)) {
					decreaseEnergy(tileAbove.MonsterDamage+tileAbove.GlobalDamage);
					if (tileAbove.weaponUsed == 6 && onScreen) {
						AudioGL.playSoundPitched(dataSoundFX.FX_MELEEATTACK, floatX, floatY);
					}

					if (energy <= 0) {
						aiState = 4;
						// Small finishing hits of 10 or less give a delay of 3, except for type
						// 26, which always gets 0.
						if (tileAbove.MonsterDamage+tileAbove.GlobalDamage <= 10 && myType != 26) {
							fireDelay = 3;
						} else {
							fireDelay = 0;
						}

						if (getMyRandomValue(100) < 50) {
							MonsterEntityList.add(17, tileX << 4, tileY << 4, 0, null);
						}
						statusBarSprite = null;
						registerEntityOnTilemap = false;
					}
					break;
				}

				if (canBePickedup == true) {
					checkPickupable();
				}
				break;


			case 5:
			case 28:

				if (onScreen == false) {
					return;
				}

				if (h <= 0) {
					registerEntityOnTilemap = false;
				}

				// Interaction is accepted in a plus shape: a 3-wide row through this tile or a
				// 3-tall column through it.
				if (World.hasInteract(tileX-1, tileY, 3, 1) || World.hasInteract(tileX,tileY-1,1,3)) {
					World.clearInteract(tileX-1, tileY, 3, 1);
					World.clearInteract(tileX,tileY-1,1,3);
					tileAbove.interact = 0;
					AudioGL.playSoundPitched(dataSoundFX.FX_SWITCH, floatX, floatY);

					if (needItem >= 0 && needItem != 999) {
						FXEntityList.add(7, x, y, needItem, null);
					}

					// add a trigger
					if (myType == 28) {
						TriggerEntityList.add(2,x, y, 320, this);
					} else {
						TriggerEntityList.add(1,x, y, 320, this);
					}

					if (needItem == 16) {
						xOffset = 608;
						baseXOffset = 608;
						yOffset = 336;
						baseYOffset = 336;
					}

					// Type 5 stays used with 999; type 28 resets to -1 so it can be used again.
					if (myType != 28) {
						needItem = 999;
					} else {
						// reset
						needItem = -1;
					}
				}
				break;



// ******************************************************************* TELEPORTER RESPOND
			case 9:
			case 10:
			case 11:
				// A teleportTarget of 0 means no teleport is pending; state 22 blocks activation.
				if (World.teleportTarget == 0 && aiState != 22 && World.hasInteract(tileX,tileY-1,1,1)) {
					World.clearInteract(tileX, tileY-1, 1, 1);
					tileAbove.interact = 0;
					teleportActivate(myCanvas.myPlayer);
					AudioGL.playSoundPitched(dataSoundFX.FX_TELEPORTRING, -1, -1);
					// Type 11 goes to target 1 only once the exit teleporter is activated;
					// otherwise target 2.
					if (myType == 11 && World.ExitTeleporterActivated == true) {
						World.teleportTarget = 1;
					} else {
						World.teleportTarget = 2;
						if (myType == 11 && World.HyperGateClosed==true) {
							Globals.showTutorial(32, myCanvas.myPlayer);
						}
					}
				}

				World.findNearestEntityOfType(nearest, tileX, tileY-1, 2, UID, 0, 6, -1);
				// A live type 0 monster, not in state 22, within 2 tiles shuts the teleporter off.
				if (nearest.tileDistance < 2) {
					EntitySprite tmpObject = MonsterEntityList.findEntityByUID(nearest.entityID);
					if (tmpObject != null && tmpObject.aiState != 22 && tmpObject.myType == 0) {
						turnTeleporterOff();
						fireDelay = 0;
						isPlacedByPlayer = false;
						if (myCanvas.myPlayer.nearPosition(x, y, 32) == true) {
							Globals.showTutorial(21, null);
						}
					}
				}
				break;

// ******************************************************************* REALM SWITCH
			case 12:
				// Needs needItem at 999 and item 74 in the player's inventory; the interaction is
				// cleared either way.
				if (needItem == 999 && World.hasInteract(tileX,tileY,2,2)) {
					World.clearInteract(tileX, tileY, 2, 2);
					if (myCanvas.myPlayer.hasInventory(74) > 0) {
						World.triggerRealm = 3;
						uimissioncompleted.initNextMission();
					}
				}
				break;

// ******************************************************************* HYPER GATE SWITCH
			case 13:
				if (onScreen == false) {
					return;
				}

				if (World.hasInteract(tileX, tileY+1, 3, 1) == true) {
					if (World.HyperGateClosed == false) {
						World.addAvatar(32, -1, null);
					} else {
						World.clearInteract(tileX, tileY+1, 3, 1);
						tileAbove.interact = 0;
						needItem = -1;
						// Shifting by one width shows the open frame; the loop below does the same
						// for extra sprite 3 of every live type 11.
						xOffset = baseXOffset+w;
						AudioGL.playSoundPitched(dataSoundFX.FX_COMPUTER, floatX, floatY);
						// open the gates!
						for (int i=0;i<MonsterEntityList.myList.length;i++) {
							if (MonsterEntityList.myList[i].deleted == false && MonsterEntityList.myList[i].died == false) {
								if (MonsterEntityList.myList[i].myType == 11) {
									MonsterEntityList.myList[i].extraSprites[3].xOffset+=MonsterEntityList.myList[i].extraSprites[3].w;
								}
							}
						}

						World.ExitTeleporterActivated = true;
						World.addAvatar(35, -1, this);
						World.completeMission(3);
					}
				}
				break;

// ******************************************************************* ZOMBIE TILE TRIGGERS
			case 14:
			case 15:
			case 20:
				if (World.getTile(tileX, tileY).renderTile == 150) {
					// on top of a zombie marker, remove it
					World.addSpecialTile(tileX, tileY, 1, 1, 0);

					// Type 15 only has its marker removed.
					switch (myType) {
						case 14:
							init(20, x, y, 0, null, null);
							break;
						case 20:
							// The chance grows 25 points per mission index: index 2 gives 50%, and
							// index 4 or more always passes.
							if (getMyRandomValue(100) < (World.currentMissionIDX * 25)) {
								tmpValue = MonsterEntityList.findTypeNearBy(tileX << 4, tileY << 4, 16, 16, 7, -1, 20, -1);
								if (tmpValue >= 0) {
									// found one, turn it into a zombie
									MonsterEntityList.myList[tmpValue].init(8, tileX << 4, tileY << 4, MonsterEntityList.myList[tmpValue].subType, null, null);
									MonsterEntityList.myList[tmpValue].isPlacedByPlayer = true;
									AudioGL.playSoundPitched(dataSoundFX.FX_ZOMBIEMOAN, floatX, floatY);
									died = true;
									return;
								}
							}
							break;
					}
				}

				// now die when hit
				handleDefaultDamageAndDie();
				// Each turn on a type 4 trigger costs 2 energy.
				if (died == false && checkTriggerCollision(4) == true) {
					decreaseEnergy(2);
					hitCountdown = 3;
					if (energy <= 0) {
						energy = -1;
						die(true);
					}
				}


				if (died == true) {
					myCanvas.activePlayer.unlockMonsterType(myType);
				}
				break;


			case 18:
				// Requiring energy above 0, and setting it to 0, makes the explosion happen once.
				if (energy > 0 && (tileAbove.MonsterDamage > 0 || tileAbove.GlobalDamage > 0)) {
					energy = 0;
					fireDelay = 1;
					aiState = 4;
					registerEntityOnTilemap = false;

					castShadow = false;
					initBounce(-(7<<4));
					// Random horizontal kick from -16 to 15.
					xSpeed = getMyRandomValue(32)-16;

					for (int i=0;i<12;i++) {
						if ((i%3)==0) {
							FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 4, this);
						} else {
							FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 3, this);
						}
					}

					// trigger damage
					World.addDamageArea(tileX, tileY, 1, subType, this);

					AudioGL.playSoundPitched(dataSoundFX.FX_EXPLOSION, floatX, floatY);
					FXEntityList.add(4,x+(w>>1),y+(h>>1), 0, this);

					MonsterEntityList.add(17, tileX << 4, tileY << 4, 0, null);
					World.setScreenshake(3);
				} else {
					if (canBePickedup == true) {
						checkPickupable();
					}
				}
				break;

			case 21:
				if (tileAbove.MonsterDamage <= 0 && tileAbove.GlobalDamage <= 0) {
					break;
				}

				decreaseEnergy(tileAbove.MonsterDamage+tileAbove.GlobalDamage);
				if (energy <= 0) {
					FXEntityList.add(3, x, y, 0, this);
					died = true;
					// Marked deleted as well as died, unlike the other destructibles.
					deleted = true;
				}
				break;

			case 23:
			case 29:
			case 44:
				for (int i=0;i<aiOptions.length;i++) {
					aiOptions[i].updateRespond(this);
				}
				break;

			case 25:
				if (onScreen == false) {
					return;
				}

				if (needItem >= 0 && World.hasInteract(tileX, tileY+1, 3, 1)) {
					World.clearInteract(tileX, tileY+1, 3, 1);
					tileAbove.interact = 0;
					needItem = -1;
					World.addAvatar(6, World.currentEventType, myCanvas.myPlayer);
					AudioGL.playSoundPitched(dataSoundFX.FX_COMPUTER, floatX, floatY);
					World.currentEventType = 0;
				}
				break;

// ******************************************************************* TERMINAL END TURN
			case 31:
				if (World.hasInteract(tileX, tileY, 1, 3) == true) {
					World.clearInteract(tileX-1, tileY, 3, 1);
					World.clearInteract(tileX,tileY-1,1,2);
					uiterminal.init();
				}
				break;


			case 38:
				if (fireDelay > 0 && aiState == 4) {
					// damage the tile in front
					switch (myDirection) {
						case 0: // north
							World.addDamageTile(tileX, tileY-1, 3, 2, this);
							break;
						case 1: // east
							World.addDamageTile(tileX+1, tileY, 3, 2, this);
							break;
						case 2: // south
							World.addDamageTile(tileX, tileY+1, 3, 2, this);
							break;
						case 3: // west
							World.addDamageTile(tileX-1, tileY, 3, 2, this);
							break;
					}
				}
				break;

			case 39:
				if (World.hasInteract(tileX, tileY, 2, 2) == true) {
					World.clearInteract(tileX, tileY, 2, 2);
					setAnimation(2, false);
					initBounce(-(4<<4));
					aiState = 20;
				}
				break;

			case 43:
				if (World.hasInteract(tileX-1, tileY, 3, 1) || World.hasInteract(tileX,tileY-1,1,3)) {
					World.clearInteract(tileX-1, tileY, 3, 1);
					World.clearInteract(tileX,tileY-1,1,3);

					if (myCanvas.myPlayer.giveDefaultAmmo(false) == true) {
						AudioGL.playSoundPitched(dataSoundFX.FX_GUNMOUNT, -1, -1);
					}

					World.addNotification(4, -1, 0, this);
					myCanvas.myPlayer.provideCrowBarIfNeeded();
				}
				break;

			case 47:
				if (onScreen == false) {
					return;
				}


				if (World.hasInteract(tileX-1, tileY, 3, 1) || World.hasInteract(tileX,tileY-1,1,3)) {
					World.clearInteract(tileX-1, tileY, 3, 1);
					World.clearInteract(tileX,tileY-1,1,3);

					// hand over the item
					if (hasItem >= 0) {
						Globals.showTutorial(35, this);
						// sDefence is passed as the item count. If the inventory can't take it,
						// the item drops one tile below the player.
						if (myCanvas.myPlayer.addInventory(hasItem, sDefence, true) == false) {
							// leave on the floor
							MonsterEntityList.add(6, myCanvas.myPlayer.x, myCanvas.myPlayer.y+(1<<4), hasItem, null);
						}

						hasItem = -1;
						needItem = -1;
					}
				}
				break;

			case 48:
				if (World.hasInteract(tileX+2, tileY, 1, 1)) {
					World.clearInteract(tileX+2, tileY, 1, 1);
					tmpValue = MonsterEntityList.findNearest(50, -1, 0, 0);
					if (tmpValue >= 0) {
						// remember where the player came from, then move the player there
						MonsterEntityList.myList[tmpValue].nearMonsterX = myCanvas.myPlayer.x;
						MonsterEntityList.myList[tmpValue].nearMonsterY = myCanvas.myPlayer.y+myCanvas.myPlayer.h;
						myCanvas.myPlayer.resetMyXY(MonsterEntityList.myList[tmpValue].x, MonsterEntityList.myList[tmpValue].y);
						World.focusCameraOnEntity(myCanvas.myPlayer);
					}
				}
				break;

			case 50:
				if (World.hasInteract(tileX-1, tileY, 1, 1)) {
					World.clearInteract(tileX-1, tileY, 1, 1);
					myCanvas.myPlayer.resetMyXY(nearMonsterX, nearMonsterY);
					World.focusCameraOnEntity(myCanvas.myPlayer);
				}
				break;

			case 52:
				if (onScreen == false) {
					return;
				}

				if (World.hasInteract(tileX, tileY+1, 1, 1)) {
					World.clearInteract(tileX, tileY+1, 1, 1);
					World.addAvatar(36, -1, this);
					World.addMission(12);
				}
				break;

			case 53:
				if (onScreen == false) {
					return;
				}

				if (World.hasInteract(tileX, tileY+1, 1, 1)) {
					World.clearInteract(tileX, tileY+1, 1, 1);
					needItem = -1;
					aiState = 4;
					World.endBossGateKeeperCount[subType] = false;
					AudioGL.playSoundPitched(dataSoundFX.FX_OOZEGENCLOSE, floatX, floatY);
					AudioGL.playSound(dataSoundFX.FX_STING_RANDOM, floatX, floatY);
				}
				break;

			case 54:
				if (onScreen == false) {
					return;
				}

				if (World.hasInteract(tileX+2, tileY+1, 1, 1)) {
					World.clearInteract(tileX+2, tileY+1, 1, 1);
					needItem = -1;
					aiState = 4;
				}
				break;

			case 55:
				if (World.hasInteract(tileX-1, tileY, 3, 1) || World.hasInteract(tileX,tileY-1,1,3)) {
					World.clearInteract(tileX-1, tileY, 3, 1);
					World.clearInteract(tileX,tileY-1,1,3);

					if (aiState == 4) {
						// activate
						AudioGL.playSoundPitched(dataSoundFX.FX_ACTIVATE, floatX, floatY);
						tmpValue = MonsterEntityList.add(6, x+(w>>1)-8, y+h+8, needItem, null);
						// A failed spawn leaves state 4 and needItem as they are, so the switch
						// can be used again.
						if (tmpValue >= 0) {
							MonsterEntityList.myList[tmpValue].z = 16;
							needItem = -1;
							aiState = 20;
						}
					} else {
						World.addAvatar(44, -1, this);
					}
				}
				break;


			case 56:
				if (aiState == 4) {
					// counting down
					aiCountdown--;
					if (aiCountdown <= 0) {
						AudioGL.playSoundPitched(dataSoundFX.FX_ACTIVATE, floatX, floatY);
						aiState = 2;
						// add a trigger!
						TriggerEntityList.add(8, x, y, 3200, this);
						World.timerSwitchCountdown = 0;
					}
				} else {
					if (World.hasInteract(tileX-1, tileY, 3, 1) || World.hasInteract(tileX,tileY-1,1,3)) {
						World.clearInteract(tileX-1, tileY, 3, 1);
						World.clearInteract(tileX,tileY-1,1,3);

						// start the countdown
						AudioGL.playSoundPitched(dataSoundFX.FX_ACTIVATE, floatX, floatY);
						aiState = 4;
						// 200 turns, after which a second trigger of the same kind is added and
						// state 2 ends the cycle.
						aiCountdown = 200;
						TriggerEntityList.add(8, x, y, 3200, this);
						Globals.showTutorial(38, this);
					}
				}
				break;
		}

		registerOurNewSpot();
	}

	/**
	 * XP is added on every hit from a type 500 source here, before the energy check, not only on
	 * the kill as in updateRespondTurn.
	 */
	public final void handleDefaultDamageAndDie() {
		singletile tileAbove = World.getTile(tileX, tileY);

		if (tileAbove.MonsterDamage > 0 || tileAbove.GlobalDamage > 0) {
			int tx = tileAbove.DamageSourceX-tileX;
			int ty = tileAbove.DamageSourceY-tileY;
			DangerDistance = Math.sqrt((tx * tx) + (ty * ty));

			if (tileAbove.DamageSourceEntityType == 500) {
				// xp!
				if (getMyRandomValue(100) <= 5) {
					if (myCanvas.myPlayer.requestUseActiveItem(39) == true) {
						myCanvas.myPlayer.addEnergy(1);
					}
				}
				myCanvas.myPlayer.addXP(dangerCount);
			}

			decreaseEnergy(tileAbove.MonsterDamage+tileAbove.GlobalDamage);
			hitCountdown = 3;

			if (energy <= 0) {
				energy = -1;

				if (hasStash == true) {
					dumpStash();
				}

				die(true);
			} else {
				if (tileAbove.weaponUsed == 17) {
					teleportInRoom();
				}
			}
		}
	}

	/**
	 * Null or empty inventory leaves hasStash false; otherwise it is true when any used slot has a
	 * count above 0.
	 */
	public final void checkStash() {
		hasStash = false;
		if (inventory != null && inventory.length > 0) {
			for (int i=0;i<inventory.length;i++) {
				if (inventory[i].inUse == true && inventory[i].count > 0) {
					hasStash = true;
				}
			}
		}
	}

	/**
	 * Drops one pickup per used slot, whatever its count, and frees the slot. Items land 8 pixels
	 * lower when the tile above is solid.
	 */
	public final void dumpStash() {
		if (inventory != null && inventory.length > 0) {
			for (int i=0;i<inventory.length;i++) {
				if (inventory[i].inUse == true && inventory[i].count > 0) {
					if (World.isSolidTile(tileX, tileY-1, false) == true) {
						MonsterEntityList.add(6, x, y+h+8, inventory[i].type, null);
					} else {
						MonsterEntityList.add(6, x, y+h, inventory[i].type, null);
					}
					inventory[i].inUse = false;
				}
			}
		}

		hasStash = false;
	}

}
