/*
 * Runs the shoot behaviour. check finds a target in nearest: the player, a configured type with a
 * fallback to any entity, or any entity on a roll. It scores only when the target shares a row or
 * column with the shooter. The score is weighted by distance, recent hits and target danger, and
 * zeroed while the weapon's useCountdown runs. updateTurn turns toward the target and fires a
 * melee or projectile bullet only if the facing did not change, so a turn spent turning fires
 * nothing. A bullet at the player can be made harmless by a miss roll, and the weapon wears with
 * each shot.
 */
package com.galsaria.spacegrunts3.ai.behavior;

import com.galsaria.framework.AudioGL;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.BulletEntityList;
import com.galsaria.spacegrunts3.ai.EntitySprite;
import com.galsaria.spacegrunts3.ai.FXEntityList;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.data.WorldCoords;
import com.galsaria.spacegrunts3.myCanvas;

public class aiOptionShoot extends aiOption {
	public final static int opShootChance = 0;
	public final static int opShootHitChance = 1;
	public final static int opShootRange = 2;
	public final static int opSkipPlayer = 3;
	public final static int opTargetEntityType = 4;
	public final static int opTargetEntityState = 5;
	public final static int opShootDirectionOnly = 6;

	WorldCoords nearest;

	
	public aiOptionShoot() {
		aiOptionType=2;
		setOption(opShootChance, 50);
		setOption(opShootHitChance, 50);
		setOption(opShootRange, 4);
		setOption(opSkipPlayer, 0);
		setOption(opTargetEntityType, 600);
		setOption(opShootDirectionOnly, 0);
		nearest=new WorldCoords();
	}
	
	public void check(EntitySprite e) {
		// Off-screen entities and those without a weapon or bullet never shoot.
		if (e.onScreen==false || e.myWeapon==null || e.myWeapon.myBullet==null) {
			score=0;
			return;
		}
		
		score=options[opShootChance];
		if ( score==0) { return; }

		
		
		nearest.reset();
		boolean playerHiddenFromUs=false;
		if (myCanvas.myPlayer.myClass==3 && myCanvas.myPlayer.getMyRandomValue(100)<10) {
			playerHiddenFromUs=true;
		}
		
		if (options[opTargetEntityType]==500 && !playerHiddenFromUs) {
			World.findNearestEntityByUID(nearest, e.tileX, e.tileY, 500,false);
		} else {
			if (options[opTargetEntityType]!=600) {
				World.findNearestEntityOfType(nearest, e.tileX, e.tileY, options[opShootRange],e.UID,options[opTargetEntityType],-1,options[opTargetEntityState]);
				if (nearest.tileDistance>=30*30) {
					// nothing of that type found, fall back to the nearest entity
					World.findNearestEntity(nearest, e, e.tileX, e.tileY, options[opShootRange], 1, e.UID, (options[opSkipPlayer]==1)?true:false, false, 4);
				}
			} else {
				// Untyped targets are searched only on a roll under a quarter of opShootChance:
				// under 12 for the default 50.
				if (e.getMyRandomValue(100)<options[opShootChance]/4) {
					World.findNearestEntity(nearest, e, e.tileX, e.tileY, options[opShootRange], 1, e.UID, (options[opSkipPlayer]==1)?true:false, false, 4);
				}
			}
		}
		
		if (nearest.isSet) {
			if (nearest.tileX==e.tileX || nearest.tileY==e.tileY) { 
				// directly left, right, up or down from us
			} else {
				score=0;
			}
			if (score!=0) {
				// Beyond 2 tiles, not hit last turn, and checkIfWeCanHit false from the current
				// direction gives the low score 25.
				if (!(nearest.tileDistance<3) && e.gotHitLastTurn==false && e.myWeapon.myBullet.checkIfWeCanHit(e.tileX, e.tileY, e.myDirection, nearest.tileX, nearest.tileY)==false) {
					score=25;
				} else {
					// weight the chance depending on many things
					if (nearest.entityType==500) {
						// player target
						if (nearest.tileDistance<=options[opShootRange] || e.gotHitLastTurn==true) {
							score=100;
						} else if (e.getMyRandomValue(100)<options[opShootChance]) {
							score=90+e.getMyRandomValue(10);
						}
						if (World.unlockedBotFriend==true && e.gotHitLastTurn==false) {
							score=10;
						}
						if (playerHiddenFromUs) {
							score=0;
						}
							
					} else {
						// if npc, check for strategy!
						if (e.gotHitLastTurn) {
							// recently hit, so more likely to shoot
							if (e.energy<=e.maxEnergy>>1 && e.DangerDistance<32 || e.DangerDistance<16) {
								score=100;
							} else {
								score=40+e.getMyRandomValue(20);
							}
						} else {
							// Target danger raises the odds: entityDanger 5 makes a roll under 70
							// score 65 to 84.
							if (e.getMyRandomValue(100)<50+(nearest.entityDanger*4)) {
								score=65+e.getMyRandomValue(20);
							} else {
								score=25+e.getMyRandomValue(15);
							}
						}
					}
					
					// Direction-only shooters need the target on the side already faced: 1 right,
					// 3 left, 2 down, 0 up.
					if (options[opShootDirectionOnly]==1) {
						if (nearest.tileX>e.tileX && e.myDirection!=1 ) { score=0; }
						if (nearest.tileX<e.tileX && e.myDirection!=3 ) { score=0; }
						if (nearest.tileY>e.tileY && e.myDirection!=2 ) { score=0; }
						if (nearest.tileY<e.tileY && e.myDirection!=0 ) { score=0; }
					}
				}
			}
		} else {
			// no target found
			score=0;
		}
		
		if (e.myWeapon!=null && e.myWeapon.useCountdown>0) {
			score=0;
		}
		
		if (score>0) {
			if (nearest.isSet==true && nearest.entityType==500 && e.lifeForm==3 && myCanvas.myPlayer.mountArmor.type==71 ) {
				score=0;
			}
		}
	}
	
	public boolean updateTurn(EntitySprite e,PlayerEntity myPlayer) {
		super.updateTurn(e, myPlayer);
		// Type 1 is aiOptionMove; if it reports above 75, moving wins and this option stands down.
		if (e.checkOption(1)>75) {
			score=0;
			return false;
		}
		if (nearest.isSet==false ) { return false; }
		
		e.faceTile(nearest.tileX, nearest.tileY);
		e.faceTileX=nearest.tileX;
		e.faceTileY=nearest.tileY;
		e.aimAtX=nearest.tileX;
		e.aimAtY=nearest.tileY;
			
		// update facing direction based on target tile
		int oldDirection = e.myDirection;
		// Index of the created bullet, or -1 when none was added.
		int b=-1;
		
		// The vertical test runs second, so it wins when both differ, but check only scores
		// targets on a shared row or column.
		if (e.faceTileX<e.tileX) {  
			e.faceDirection(3);
		} else if (e.faceTileX>e.tileX) {
			e.faceDirection(1);
		}
		if (e.faceTileY<e.tileY) {
			e.faceDirection(0);
		} else if (e.faceTileY>e.tileY) {
			e.faceDirection(2);
		}

		
		// Firing needs the facing to stay the same.
		if (oldDirection==e.myDirection) {
			if( e.myWeapon.myBullet!=null && e.myWeapon.myBullet.bulletEntityType==4) {
				// melee attack
				if (World.GameStateTurn==6) {
					e.myWeapon.visualWeaponSpread(e.tileX, e.tileY, e.myDirection);
				}
				if (e.onScreen) {
					AudioGL.playSoundPitched(e.myWeapon.audioFX,e.floatX,e.floatY);
				}
				// The melee bullet lands at the pixel centre of the target tile: tile 3 gives
				// (3<<4)+8 = 56.
				b=BulletEntityList.add(4, (e.faceTileX<<4)+8, (e.faceTileY<<4)+8, 0, 0, 0, e,  e.myWeapon.myBullet );
			} else if (e.myWeapon.myBullet!=null) {
				if (World.GameStateTurn==6) {
					e.myWeapon.visualWeaponSpread(e.tileX, e.tileY, e.myDirection);
				}
				
				e.updateWeaponSprite();
				e.rotateGunToTarget((e.faceTileX<<4)+8, (e.faceTileY<<4)+8);
				e.calculateWeaponXY();
				if (e.onScreen) {
					AudioGL.playSoundPitched(e.myWeapon.audioFX,e.floatX,e.floatY);
				}
				
				b=BulletEntityList.add(e.myWeapon.myBullet.bulletEntityType,e.weaponX,e.weaponY,0,0,0,e,  e.myWeapon.myBullet );

				// Every projectile except type 3 gets a muzzle effect at the weapon position.
				if (e.myWeapon.myBullet.bulletEntityType!=3) {
					FXEntityList.add(24, e.weaponX, e.weaponY, e.myDirection, e);
				}

				// A countdown of 0 means no wear is tracked; going from 1 to 0 marks the weapon
				// broken through aiState 20 and clears dangerCount.
				if (e.myWeapon.wearNTearCountdown>0) {
					e.myWeapon.wearNTearCountdown--;
					if (e.myWeapon.wearNTearCountdown==0) {
						// broken
						e.aiState=20;
						e.dangerCount=0;
					}
				}
			}
			
			// Misses apply only against the player. Item 36 lifts the chance by 25, so with 50 a
			// roll above 75 zeroes the bullet's dangerCount.
			if  (b>=0)  {
				int chance=options[opShootHitChance];
				if (nearest.entityType==500 && myPlayer.requestUseActiveItem(36)) {
					chance+=25;
				}
				if (e.getMyRandomValue(100)>chance && nearest.entityType==500) {
					// missed
					BulletEntityList.myList[b].dangerCount=0;
				}
			}
			
			// A fired shot sets fireDelay to 4 and reports the turn as used.
			e.fireDelay=4;
			return true;
		} else {
			return false;
		}
	}

}
