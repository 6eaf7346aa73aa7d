package com.galsaria.spacegrunts3.ai;

import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.data.WorldCoords;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.myCanvas;

public class MonsterEntity extends EntitySprite {
	public WorldCoords nearest;

	
	
	public final void updateTurn(PlayerEntity myPlayer) {
		
		//Check if I'm near/on screen
		if (x+w > World.offsetX-32 && x < World.offsetX+Render.width+32 && y+h > World.offsetY-32 && y < World.offsetY+Render.height+32) {
			onScreen = true;
		} else {
			onScreen = false;
		}
		
		
		switch (myType) {
			case 0:
			case 2:
			case 3:
			case 7:
			case 8:
			case 14:
			case 16:
			case 20:
			case 23:
			case 29:
			case 44:
				//Only move/attack when we're on screen or close to it
				if (aiState == 0) {
					return;
				} else if (aiState == 20 && myType != 8) {
					return;
				} else if (!onScreen && (aiOptions[0].options[10] == 0 || getMyRandomValue(100) > aiOptions[0].options[10])) {
					return;
				//too far off screen
				} else if (!onScreen && (x < World.offsetX-128 || y < World.offsetY-128 || x > World.offsetX+Render.width+128 || y > World.offsetY+Render.height+128)) {
					return;
				}
				// Every path that moves this entity sits between removeOurOldSpot and
				// registerOurNewSpot, so the tile tracker never holds a stale position. The early
				// returns above come before the removal, so nothing is left unregistered.
				removeOurOldSpot();
				
				
				switch (aiState) {
					case 2:
						handleDefaultAIOptions(myPlayer);
						if (myType == 7) {
							if (MonsterEntityList.findTypeNearBy(x-16, y-16, 48, 48, myType, subType, 20, UID) > 0) {
								// Setting options[10] to 100 means the off-screen random check
								// above no longer skips this monster once another of its type is
								// close by.
								aiOptions[0].setOption(10, 100);
								aiOptions[0].setOption(11, 48);
								aiOptions[0].setOption(12, 500);
							}
						}
						if (myType == 16) {
							//dangerous
							World.addDanger(tileX, tileY, 1, dangerCount, this);
						}
						
						break;
						
					case 3:
						if (myPlayer.nearPosition(x, y, 64) && !World.isOccupied((targetX+(w>>1)) >> 4, (targetY+h)>>4)) {
							makeMeSpawn();
						}
						break;
						
						
					//exploding
					case 4:
						if (fireDelay > 0) {
							//have fire with smoke
							FXEntityList.add(0, x+(w>>1)-3, y, -fireDelay, this);
							fireDelay--;
							
							//make spot on ground
							
							World.addDanger(tileX, tileY, 2, subType, this);
						} else {
							//smoke
							for (int i = 0; i < 14; i++) {
								if (i % 3 == 0) {
									FXEntityList.add(2, x+getMyRandomValue(w*3)-w, y+getMyRandomValue(h*3)-h, 4, this);
								} else {
									FXEntityList.add(2, x+getMyRandomValue(w*3)-w, y+getMyRandomValue(h*3)-h, 3, this);
								}
							}
							//explosion itself
							FXEntityList.add(4, x+(w>>1), y+(h>>1), 0, this);
							
							for (int i = 0; i < 8; i++) {
								// Eight debris pieces land within 48 px of our position.
								FXEntityList.add(3, x+getMyRandomValue(96)-48, y+getMyRandomValue(96)-48, 0, this);
							}
							AudioGL.playSoundPitched(dataSoundFX.FX_EXPLOSION, floatX, floatY);
							
							World.addDamageArea(tileX, tileY, 2, subType, this);
							World.addBlastWave(tileX, tileY, subType, -1, true);
							
							World.setScreenshake(3);
							
							died = true;
						}
						break;

					case 20:
						aiCountdown--;
						if (aiCountdown <= 0) {
							aiState = 2;
							// Coming out of state 20 restores the tracker entry, the sprite offset
							// and 2 energy.
							registerEntityOnTilemap = true; //put us back on the entity tracker
							extraSprites[0].yOffset = extraSprites[0].anchorY;
							energy = 2;
						}
						break;
						
					case 22:
						aiCountdown--;
						if (aiCountdown <= 0) {
							aiState = 2;
							registerEntityOnTilemap = true;
						}
						break;
						
				}
				
				registerOurNewSpot();
				break;
				
			case 1:
			case 41:
				if (!onScreen) {
					return;
				}
				
				//check if we are a trigger, and have something in our system
				
				if (hasItem == 1) {
					if (checkTriggerCollision(1)) { //can we trigger using bit 1?
						// A negative needItem on the colliding entity matches any trigger.
						// Otherwise the items must be equal.
						if (lastentity.needItem < 0 || lastentity.needItem == needItem) {
							hasItem = 0; //triggered
							
							//unhide areas that we may have hidden
							World.unhideRoom(myRoomID, true);
							World.unhideRoom(myAltRoomID, true);
							needItem = 999; //clear our need
							if (myType == 41) {
								aiState = 1;
								extraSprites[0].rotate = 0;
								extraSprites[1].rotate = 0;
							} else if (needItem > 13 && needItem <= 14) {
								if (myPlayer.x+myPlayer.w >= x-8 && myPlayer.x <= x+w+8 && myPlayer.y+myPlayer.h-8 >= y && myPlayer.y <= y+h+8) {
									Globals.showTutorial(15+needItem-13, myPlayer);
								}
							}
						}
					}
				} else {
					// Triggering takes two steps: the first collision sets hasItem to 1, and a
					// later collision while hasItem is 1 fires it.
					if (checkTriggerCollision(1)) { //can we trigger using bit 1?
						hasItem = 1;
					}
				}
				
				break;
				
				
			case 4:
			case 26:
				removeOurOldSpot();
				switch (aiState) {
					//exploding
					case 4:
						if (fireDelay > 0) {
							fireDelay--;
							//have fire with smoke
							FXEntityList.add(0, x+(w>>1)-3, y, -fireDelay, this);
							
							World.addDanger(tileX, tileY, 2, subType, this);
						} else {
							//smoke
							for (int i = 0; i < 14; i++) {
								if (i % 3 == 0) {
									FXEntityList.add(2, x+getMyRandomValue(w*3)-w, y+getMyRandomValue(h*3)-h, 4, this);
								} else {
									FXEntityList.add(2, x+getMyRandomValue(w*3)-w, y+getMyRandomValue(h*3)-h, 3, this);
								}
							}
							FXEntityList.add(4, x+(w>>1), y+(h>>1), 0, this);
							for (int i = 0; i < 8; i++) {
								FXEntityList.add(3, x+getMyRandomValue(96)-48, y+getMyRandomValue(96)-48, 0, this);
							}
							AudioGL.playSoundPitched(dataSoundFX.FX_EXPLOSION, floatX, floatY);
							
							World.addDamageArea(tileX, tileY, 2, subType, this);
							World.addBlastWave(tileX, tileY, subType, -1, true);
							
							World.setScreenshake(3);

							if (myType == 26) {
								World.spawnAcid(tileX, tileY, 6);
							}
							died = true;
						}
						
						break;
				}
				registerOurNewSpot();
				break;
				
				
			case 9:
			case 10:
			case 11:
				if (!onScreen) {
					return;
				}
				
				removeOurOldSpot();
				// This only reacts when the player stands on the tile directly above us.
				if (myPlayer.tileX == tileX && myPlayer.tileY == tileY-1) {
					FXEntityList.add(27, x-4, y-4, 0, this);
					if (aiState == 22) {
						aiState = 4;
						AudioGL.playSoundPitched(dataSoundFX.FX_ACTIVATE, floatX, floatY);
						World.extendTurns();
					} else {
						if (myChildEntity == null) {
							if (!hitPlayer) {
								AudioGL.playSoundPitched(dataSoundFX.FX_ACTIVATE, -1, -1);
							}
							// hitPlayer makes the activate sound play once per visit. It is
							// cleared as soon as the player steps off.
							hitPlayer = true;
							fireDelay = 1;
							World.extendTurns();
						}
					}
				} else {
					hitPlayer = false;
				}
				registerOurNewSpot();
				break;
				
				//Hyperspace gate prop
			case 12:
				if (needItem < 0 && aiState == 2) {
					if (checkTriggerCollision(2)) {
						aiState = 1;
					
					
						World.setScreenshake(4);
						AudioGL.playSound(dataSoundFX.FX_STING_PORTAL, -1, -1);
						World.TriggerEventAvoided = true;
						
						//change right and left of sign
						World.HyperGateClosed = true;
						
						extraSprites[1].xOffset = 151;
						extraSprites[1].yOffset = 253;
						extraSprites[1].w = 1;
						extraSprites[1].h = 35;
						extraSprites[1].x = x+9;
						extraSprites[1].y = y+9;
						extraSprites[1].flipX = false;
						extraSprites[1].rotate = 0;
						extraSprites[1].renderPass = renderPass;
						
						extraSprites[2].xOffset = 152;
						extraSprites[2].yOffset = 253;
						extraSprites[2].w = 1;
						extraSprites[2].h = 35;
						extraSprites[2].x = x+38;
						extraSprites[2].y = y+9;
						extraSprites[2].flipX = false;
						extraSprites[2].rotate = 0;
						extraSprites[2].renderPass = renderPass;
					}
				}
				break;
				
			case 13:
				if (myPlayer.x+myPlayer.w >= x-16 && myPlayer.x <= x+w+16 && myPlayer.y+myPlayer.h-8 >= y && myPlayer.y <= y+h+24) {
					Globals.showTutorial(30, myPlayer);
				}
				break;
				
				//bomb spawning a monster
			case 15:
				removeOurOldSpot();
				if (World.TriggerEvent) {
					if (fireDelay <= 0) {
						died = true;
						MonsterEntityList.add(16, tileX<<4, tileY<<4, 0, this);
						// The return comes after removeOurOldSpot, so the dead bomb stays off the
						// tile tracker. The reset of gotHitLastTurn at the end is also skipped.
						return;
					} else {
						fireDelay--;
					}
				}
				registerOurNewSpot();
				break;
				
				
			case 17:
				removeOurOldSpot();
				if (!onScreen) {
					// Off screen, the countdown drops to 0, so this dies and spreads on this same
					// turn.
					aiCountdown = 0;
				}
				if (aiCountdown > 0) {
					aiCountdown--;
					World.addDamageArea(tileX, tileY, 0, 7, this);
				} else {
					//die
					died = true;
					//spawn up to 3 of our own type on free neighbouring places
					int tries = 3;
					
					// Each try picks its direction independently, so one direction can come up
					// more than once.
					while (--tries >= 0) {
						targetY = tileY;
						targetX = tileX;
						
						switch (getMyRandomValue(4)) {
							case 0:
								targetY = targetY-1;
								break;
							case 1:
								targetX = targetX+1;
								break;
							case 2:
								targetY = targetY+1;
								break;
							case 3:
								targetX = targetX-1;
								break;
						}
						
						if (!World.isSolidTile(targetX, targetY, false) && !World.isFloorDestroyed(targetX, targetY) && World.isSpecialTile(targetX, targetY) < 0) {
							MonsterEntityList.add(myType, targetX << 4, targetY << 4, 0, this);
						}
					}
				}
				registerOurNewSpot();
				break;
				
			case 18:
				removeOurOldSpot();
				// This only explodes after it has no energy left, has landed (z >= 0), has
				// finished its animation and is in state 4.
				if (energy <= 0 && z >= 0) {
					if (doneAnimation) {
						if (aiState == 4) {
							World.addBlastWave(tileX, tileY, subType, -1, true);
							died = true;
							World.setScreenshake(3);
						}
					}
				}
				registerOurNewSpot();
				break;
				
				
			case 19:
				if (!onScreen) {
					return;
				}
				removeOurOldSpot();
				if (myChildEntity != null && myChildEntity.myType == 6) {
					if (myPlayer.x+myPlayer.w >= x && myPlayer.x <= x+w && myPlayer.y+myPlayer.h >= y && myPlayer.y <= y+h) {
						myChildEntity.playerGrabbedUs(myPlayer);
						// Clearing the child means the item is handed over only once.
						myChildEntity = null;
					}
				}
				if (subType == 21) {
					if (myPlayer.x+myPlayer.w >= x-8 && myPlayer.x <= x+w+8 && myPlayer.y+myPlayer.h-8 >= y && myPlayer.y <= y+h+8) {
						Globals.showTutorial(22, myPlayer);
					}
				}
				registerOurNewSpot();
				break;
					
			//blast wave generator
			case 21:
				for (int y = tileY+1; y < tileY+4; y++) {
					// The map rows are 200 tiles wide, and this forces the three tiles below us to
					// blast direction 2. For example, tileX 5 and tileY 10 set indices 2205, 2405
					// and 2605.
					World.tileMap[tileX + y*200].PredictedBlastWaveDirection = 2;
					World.tileMap[tileX + y*200].BlastWaveDirection = 2;
				}
				break;
				
				//turret
			case 24:
				if (!onScreen) {
					return;
				}
				removeOurOldSpot();
				
				World.findNearestEntity(nearest, this, tileX, tileY, 4, 2, UID, true, false, 4);
				
				
				// A distance of 9999 or more means nothing was found, and the turret returns to
				// animation 0.
				if (nearest.tileDistance < 9999) {
					if (animationCycle == 0) {
						setAnimation(1, false);
						if (onScreen) {
							AudioGL.playSoundPitched(dataSoundFX.FX_SERVO, floatX, floatY);
						}
					} else if (animFinished) {
						animationCycle = -1;
						// The directions are 0 up, 1 right, 2 down and 3 left, and it only turns
						// when the target shares our row or column.
						if (nearest.tileX == tileX) {
							if (nearest.tileY < tileY) {
								if (myDirection != 0 && onScreen) {
									AudioGL.playSoundPitched(dataSoundFX.FX_SERVO, floatX, floatY);
								}
								myDirection = 0;
							} else {
								if (myDirection != 2 && onScreen) {
									AudioGL.playSoundPitched(dataSoundFX.FX_SERVO, floatX, floatY);
								}
								myDirection = 2;
							}
						} else if (nearest.tileY == tileY) {
							if (nearest.tileX < tileX) {
								if (myDirection != 3 && onScreen) {
									AudioGL.playSoundPitched(dataSoundFX.FX_SERVO, floatX, floatY);
								}
								myDirection = 3;
							} else {
								if (myDirection != 1 && onScreen) {
									AudioGL.playSoundPitched(dataSoundFX.FX_SERVO, floatX, floatY);
								}
								myDirection = 1;
							}
						}
						// This picks the frame column on the sprite sheet, w pixels per frame.
						xOffset = baseXOffset+(actualFrameIdx*w);
						
						if (nearest.tileX == tileX || nearest.tileY == tileY) {
							//turn to look at what we may have found
							myWeapon.visualWeaponSpread(tileX, tileY, myDirection  );
							aimAtX = nearest.tileX;
							aimAtY= nearest.tileY;
							updateWeaponSprite();
							myWeaponSprite.y = myWeaponSprite.y+8;
							calculateWeaponXY();
							if (onScreen) {
								AudioGL.playSoundPitched(myWeapon.audioFX, floatX, floatY);
							}
			                BulletEntityList.add(myWeapon.myBullet.bulletEntityType, weaponX, weaponY, 0, 0, 0, this, myWeapon.myBullet);
						}
					}
					
				} else {
					setAnimation(0, false);
				}
				registerOurNewSpot();
				break;
				
			case 33:
				switch (aiState) {
					case 1:
						if (onScreen && myPlayer.nearPosition(x, y, 64)) {
							if (aiCountdown > 0) {
								aiCountdown--;
							} else {
								aiState = 3;
								animDelay = 4;
							}
						}
						break;
						
					case 4:
						//spawn below us while the spot is free
						if (!World.hasEntityAtTile(tileX, tileY+1, 1, 1, UID)) {
							// A type 0 is spawned below each turn that tile is free, and fireDelay
							// counts the spawns until state 20.
							MonsterEntityList.add(0, tileX<<4, (tileY+1)<<4, 508, this);
							fireDelay--;
							if (fireDelay == 0) {
								aiState = 20;
							}
						}
						break;
				}
				break;
				
			case 34:
				if (!onScreen) {
					return;
				}
				removeOurOldSpot();
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					//spawn one every 8 cycles - but never too many near us
				
					if (MonsterEntityList.countTypeNearBy(x-64, y-64, 128, 128, 0, -1) < 6) {
						// The 8-turn wait is set even if the chosen spot turns out to be occupied.
						aiCountdown = 8;
							
						//pick a random direction to spawn in
						int newDir = getMyRandomValue(4);
						
						int spawnX = tileX;
						int spawnY = tileY;
						
						switch (newDir) {
							case 0:
								spawnY = tileY+1;
								break;
							case 1:
								spawnX = tileX+2;
								break;
							case 2:
								spawnY = tileY+1;
								break;
							case 3:
								spawnX = tileX-1;
								break;
						}
						
						//if spot is free, spawn
						if (!World.hasEntityAtTile(spawnX, spawnY+1, 1, 1, -1)) {
							xOffset = baseXOffset+w;
							initBounce(-32);
							subType = getMyRandomValue(16);
							
							int m = MonsterEntityList.add(0, spawnX<<4, spawnY<<4, subType, this);
							if (m >= 0) {
								MonsterEntityList.myList[m].preLevelpass(myCanvas.myWorld);
								MonsterEntityList.myList[m].makeMeSpawn();
							}
						} 
					}
				}
				removeOurOldSpot();
				break;
			
				
			//jetbot 
			case 35:
				switch (aiState) {
					//1. Wait to see a player, then start the attack
					case 1:
					case 2:
						visible = false;
						
						if (onScreen) {
							//but only when player is below the bot
							World.findNearestEntity(nearest, this, tileX, tileY+3, 1, 1, UID, false, false, 4);
							if (nearest.entityType == 500) {
								aiState = 3;
								zSpeed = -32;
								visible = true;
								fireDelay = 2; //use delay as shoot count
								myAltRoomID = 3; //use alt Room ID as pre-delay
								myDirection = 2;
								
								AudioGL.playSoundPitched(dataSoundFX.FX_JETBOT, -1, -1);
							}
						}
						break;
						
					//2. Shoot twice
					case 4:
						//initial delay to get sound back to right timing
						if (fireDelay == 0) {
							aiState = 20;
							AudioGL.playSoundPitched(dataSoundFX.FX_JETBOT, -1, -1);
							// Like every return in this method, this skips the reset of
							// gotHitLastTurn at the end.
							return;
						} else if (myAltRoomID > 0) {
							myAltRoomID--;
							break;
						}
						
						updateWeaponSprite();
						myWeaponSprite.y = myWeaponSprite.y+8;
						calculateWeaponXY();
						
						//warn of what is coming
						if (fireDelay == 2) {
							aimAtX = tileX;
							aimAtY = tileY+myWeapon.reach;
						} else if (fireDelay == 1) {
							aimAtX = tileX+2;
							aimAtY = tileY+myWeapon.reach;
							weaponX = weaponX + 18;
						}
						
						
						// The danger marker goes down before the bullet, so the target tile is
						// flagged on the same turn the shot is fired.
						World.addDanger(aimAtX, aimAtY, 2, myWeapon.myBullet.baseHitPoints, this);
						
						fireDelay--;
						
						if (onScreen) {
							AudioGL.playSoundPitched(myWeapon.audioFX, floatX, floatY);
						}
						BulletEntityList.add(myWeapon.myBullet.bulletEntityType, weaponX, weaponY, 0, 0, 0, this, myWeapon.myBullet);
						setAnimation(1, false);
						break;
						
				}
				
				break;
				
				
			//mower
			case 38:
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					// After a reset to 8, it counts down for 8 turns and toggles on the 9th,
					// switching between state 2 and state 4 every 9 turns.
					aiCountdown = 8;
						
					if (aiState == 2) {
						aiState = 4;
						if (onScreen) {
							AudioGL.playSoundPitched(dataSoundFX.FX_GRINDINGSTONE, floatX, floatY);
						}
					} else {
						aiState = 2;
						if (onScreen) {
							AudioGL.playSoundPitched(dataSoundFX.FX_GRINDINGSTONE, floatX, floatY);
						}
					}
				}
				if (fireDelay > 0) {
					//damage the tile in our direction
					fireDelay--;
					switch (myDirection) {
						case 0:
							World.addDamageTile(tileX, tileY-1, 3, 2, this);
							break;
						case 1:
							World.addDamageTile(tileX+1, tileY, 3, 2, this);
							break;
						case 2:
							World.addDamageTile(tileX, tileY+1, 3, 2, this);
							break;
						case 3:
							World.addDamageTile(tileX-1, tileY, 3, 2, this);
							break;
					}
				} else {
					// In state 4, neighbours are checked in the order down, left, right, up. The
					// first one found is damaged on the next turn, because fireDelay is only
					// consumed then.
					if (aiState == 4 && fireDelay == 0) {
						if (World.hasEntityAtTile(tileX, tileY+1, 1, 1, -1)) {
							fireDelay = 1;
							myDirection = 2;
						} else if (World.hasEntityAtTile(tileX-1, tileY, 1, 1, -1)) {
							fireDelay = 1;
							myDirection = 3;
						} else if (World.hasEntityAtTile(tileX+1, tileY, 1, 1, -1)) {
							fireDelay = 1;
							myDirection = 1;
						} else if (World.hasEntityAtTile(tileX, tileY-1, 1, 1, -1)) {
							fireDelay = 1;
							myDirection = 0;
						}
					}
				}
				break;
				
			case 39:
				if (aiCountdown > 0) {
					aiCountdown--;
					
					myDirection = getMyRandomValue(8);
					// The aim starts at the tile below us and is moved by one of 8 random
					// directions, including the diagonals.
					aimAtX = tileX;
					aimAtY = tileY+1;
					switch (myDirection) {
						case 0:
							aimAtY--;
							break;
						case 1:
							aimAtX++;
							break;
						case 2:
							aimAtY++;
							break;
						case 3:
							aimAtX--;
							break;
						case 4:
							aimAtY--;
							aimAtX--;
							break;
						case 5:
							aimAtY--;
							aimAtX++;
							break;
						case 6:
							aimAtY++;
							aimAtX--;
							break;
						case 7:
							aimAtY++;
							aimAtX++;
							break;
					}
					World.spawnFromThisSpot(tileX, tileY, 6, 10, 2);
					// Each spawned scrap lowers the room's scrap count by one.
					World.spaceStation[myRoomID].roomMiningTechScrapsCount--;
					
				} else {
					
					setAnimation(2, false);
					initBounce(-64);
					aiState = 20;
				}
				break;
				
			case 49:
				// A type 20 or 14 carrying the player takes priority over any scan area.
				if (aiState == 2) {
					for (int i = 0; i < MonsterEntityList.myList.length; i++) {
						if (!MonsterEntityList.myList[i].died && !MonsterEntityList.myList[i].deleted) {
							if (MonsterEntityList.myList[i].myType == 20 || MonsterEntityList.myList[i].myType == 14) {
								//see if it has the player on top of it
								if (MonsterEntityList.myList[i].myChildEntity == myCanvas.myPlayer) {
									PDBTarget(MonsterEntityList.myList[i]);
									return;
								}
							}
						}
					}
					
					int tx = myPlayer.x+(myPlayer.w>>1);
					int ty = myPlayer.y+(myPlayer.h>>1);
					
					tx = tx >> 4;
					ty = ty >> 4;
					//find any PDB scan area close by
					World.findNearestPDBScanTarget(nearest, tx, ty, 7, 3);
					// Scan targets are tried in the order 3, then 2, then 45. Each fallback only
					// runs when the previous search found nothing within 5 tiles, and nearest
					// keeps the last result.
					if (nearest.tileDistance > 5) {
						World.findNearestPDBScanTarget(nearest, tx, ty, 7, 2);
						if (nearest.tileDistance > 5) {
							World.findNearestPDBScanTarget(nearest, tx, ty, 7, 45);
						}
					}
					if (nearest.tileDistance < 6) {
						// Two shifts by 4 multiply by 256. For example, tile 3 gives 768, unlike
						// the single <<4 used for spawn positions elsewhere.
						targetX = nearest.tileX << 4 << 4;
						targetY = nearest.tileY << 4 << 4;
						nearMonsterX = nearest.tileX;
						nearMonsterY = nearest.tileY;
						nearEntity = MonsterEntityList.findEntityByUID(nearest.entityID);
						aiState = 3;
						aiCountdown = 32;
					}
				}
				break;
				
			case 51:
				World.findNearestEntityByUID(nearest, tileX, tileY, 500, false);
				// && binds tighter than ||, so this reads as (state 4 within 4 tiles) or (state 2
				// within 3 tiles). The wider range in state 4 keeps the target tracked once armed.
				if (aiState == 4 && nearest.tileDistance < 4 || aiState == 2 && nearest.tileDistance < 3) {
					
					if (nearest.tileX == nearMonsterX && nearest.tileY == nearMonsterY) {
						if (aiCountdown > 0) {
							aiCountdown--;
						}
					} else {
						// aiCountdown rises each turn the tracked entity changes tile and falls,
						// down to 0, while it stays put. State 2 arms at 3, state 4 fires at 8 and
						// disarms below 4.
						aiCountdown++;
					}
					nearMonsterX = nearest.tileX;
					nearMonsterY = nearest.tileY;
					switch (aiState) {
						case 2:
							if (aiCountdown >= 3) {
								aiState = 4;
								AudioGL.playSoundPitched(dataSoundFX.FX_ACTIVATE, floatX, floatY);
							}
							break;
						case 4:
							if (aiCountdown >= 8) {
								aiState = 20;
								xOffset = baseXOffset+(4*w); //fix sprite to end sprite
								World.spawnFromThisSpot(tileX, tileY, 14, 0, 4);
								AudioGL.playSoundPitched(dataSoundFX.FX_GORESPLAT, floatX, floatY);
								break;
							}
							if (aiCountdown < 4) {
								aiState = 2;
								xOffset = baseXOffset;
								AudioGL.playSoundPitched(dataSoundFX.FX_UI_DISAPPEAR, floatX, floatY);
							}
							break;
					}
				}
				break;
				
		}
		//reset hit state
		gotHitLastTurn = false;
	}
}
