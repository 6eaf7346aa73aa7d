/*
 * Sets up, moves and ends one pooled projectile or attack of several kinds. `init` places it
 * centred on the spawn point, takes lifetime, energy and speed from its bullet data, sets a target
 * from the shooter's facing, then does per-type setup. `update` counts the lifetime down and moves
 * or animates the bullet by type. When the lifetime runs out, the target is reached or a standard
 * bullet is hit, `die` spawns effects and calls `doEntityHitCheck` to apply damage. All state
 * lives in inherited `EntitySprite` fields, so `init` must run before `update` each time a pooled
 * object is reused.
 */
package com.galsaria.spacegrunts3.ai;

import com.galsaria.framework.AudioGL;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.data.bulletType;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.utils.Light;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

public class BulletEntity extends EntitySprite {

	// public const
	public static final int bStandardBullet = 0;
	public static final int bRocket = 1;
	public static final int bRailBullet = 2;
	public static final int bProjectile = 3;
	public static final int bBITE = 4;
	public static final int bSPIT = 5;
	public static final int bEMP = 6;
	public static final int bOOZETONGUE = 7;
	/**
	 * One past the highest type value.
	 */
	public static final int bMax = bOOZETONGUE+1;

	// private
	private static final int noLifeEnd = 999;
	public int alphaDecrease = 0;
	public int weaponType;
	public bulletType myBullet;

	/**
	 * `aiIdle` keeps a bullet hidden while `subType` counts down as a spawn delay; `aiDefault`
	 * moves it.
	 */
	public static final int aiIdle = 0;
	public static final int aiDefault = 1;
	public static final int aiDone = 2;
	public static final int aiActivated = 3;

	public static final int aiSignalDone = 100;
	
	/**
	 * `aX`/`aY` are the spawn centre; the sprite is shifted by half its frame size so it sits
	 * centred there.
	 */
	public final void init(int mType, int aX, int aY, int mTargetX, int mTargetY, int mSubType, EntitySprite mySource, bulletType myBulletSource){
		
		super.init(mType, aX, aY, mSubType, mySource, null);
		// bullet info
		alphaDecrease = 0;
		hasReflection = false;
		
		myBlockingCollisionTypes = new int[] { 1, 0 };

		originX = x;
		originY = y;
		targetX = mTargetX;
		targetY = mTargetY;
		
		renderPass = 9;
		spriteSet = 0;
		
		// get data from bullet set so we can use default values
		myBullet = myBulletSource;
		// Base and current frame offsets start equal; per-type setup may change only the current
		// pair.
		baseXOffset = xOffset = myBullet.frameX;
		baseYOffset = yOffset = myBullet.frameY;
		
		w = myBullet.frameW;
		h = myBullet.frameH;
		
		// Example: frameW 8 and aX 100 give x = 96, so the 8-pixel sprite is centred on 100.
		x = x - (w>>1);
		y = y - (h>>1);

		targetX = targetX - (w>>1);
		targetY = targetY - (h>>1);
		
		// Positions are kept in 1/16-pixel units; `update` adds speeds here and shifts back with
		// >>4.
		floatX = x<<4;
		floatY = y<<4;
		
		if (myBullet != null) {
			// `fireDelay` is the lifetime in frames. Example: baseMaxDistance 5 and sAimAccuracy 2
			// give 80 + 16 = 96.
			fireDelay = (myBullet.baseMaxDistance<<4) + (mySource != null ? (mySource.sAimAccuracy<<3) : 0); 
			if (mySource != null) {
				energy = myBullet.baseHitPoints + getMyRandomValue(mySource.sAimAccuracy);
			} else {
				energy = myBullet.baseHitPoints;
			}
			maxSpeed = myBullet.baseMovementSpeed;
		} else {
			energy = 3 + getMyRandomValue(mySource.sAimAccuracy);
			maxSpeed = 16;
		}
		// pre-configure
		if (energy > 0) {
			// `dangerLevel` is frames per lost energy point. Example: fireDelay 96, maxSpeed 32
			// and energy 4 give (96 / 2) / 4 = 12. `maxEnergy` is reused as the countdown toward
			// the next loss.
			dangerLevel = (fireDelay/(maxSpeed>>4)) / energy;
			maxEnergy = dangerLevel;
		} else {
			dangerLevel = 0;
			maxEnergy = 0;
		}
		
		collisionBoxTopOffset = 0;
		
		myOwnerEntity = mySource;
		if (mySource != null) {
			myOwnerType = mySource.myType;
			isPlayerOwned = mySource.isPlayer;
			myWeapon = mySource.myWeapon;
			
			name = mySource.name;
			
			// did another player shoot this bullet
			if (!isPlayerOwned) {
				// Shots from entities that are player-owned or placed by a player also count as
				// player-owned.
				if (mySource.isPlayerOwned || mySource.isPlacedByPlayer) {
					isPlayerOwned = true;
				}
			}
			
			// what direction is this shot moving in
			// calculate target based on myDirection. This is NOT based on speed
			targetX = originX;
			targetY = originY;
			switch (mySource.myDirection) {
			case 0: // up
				targetX = x;
				if (myBullet != null) {
					targetY = (myBullet.matrixHitMainY<<4) + 8 - (h>>1);
				} else {
					// Without bullet data the target is (reach - 1) tiles from the weapon
					// position, pushed out by half of randomReach.
					targetY = mySource.weaponY - ((mySource.myWeapon.reach-1)<<4);
					targetY -= (mySource.myWeapon.randomReach >> 1);
				}
				break;
			case 1: // right
				targetY = y;
				if (myBullet != null) {
					targetX = (myBullet.matrixHitMainX<<4) + 8 - (w>>1);
				} else {
					targetX = mySource.weaponX + ((mySource.myWeapon.reach-1)<<4);
					targetX += (mySource.myWeapon.randomReach >> 1);
				}
				break;
			case 2: // down
				targetX = x;
				if (myBullet != null) {
					targetY = (myBullet.matrixHitMainY<<4) + 8 - (h>>1);
				} else {
					targetY = mySource.weaponY + ((mySource.myWeapon.reach-1)<<4);
					targetY += (mySource.myWeapon.randomReach >> 1);
				}
				break;
			case 3: // left
				targetY = y;
				if (myBullet != null) {
					targetX = (myBullet.matrixHitMainX<<4) + 8 - (w>>1);
				} else {
					targetX = mySource.weaponX - ((mySource.myWeapon.reach-1)<<4);
					targetX -= (mySource.myWeapon.randomReach >> 1);
				}
				break;
			}
			// Each axis is shifted by a random value minus half of randomReach, so the offset can
			// land on either side of the target.
			if (mySource.myWeapon.randomReach > 0) {
				targetX += getMyRandomValue(mySource.myWeapon.randomReach) - (mySource.myWeapon.randomReach >> 1);
				targetY += getMyRandomValue(mySource.myWeapon.randomReach) - (mySource.myWeapon.randomReach >> 1);
			}
		} else {
			myOwnerType = -1;
			isPlayerOwned = false;
		}
		
		isBullet = true;
				
		// one time setup
		aiState = aiDefault;
		aiCountdown = 2;
		
		
		// weapon type?
		weaponType = -1;
		
		dangerCount = 1;
		
		// specific animations and setup for each bullet type
		switch (myType) {
		case bBITE:
			visible = false;
			break;
		case bSPIT:
		case bRocket:
		case bStandardBullet:
			// `subType` acts as a frame delay before these appear; see the `aiIdle` case in
			// `update`.
			aiState = aiIdle;
			// figure out which of 4 directions is more correct to use
			calculateSpeed(targetX, targetY, maxSpeed);
			
			// The checks run in order, so vertical-up wins over horizontal. Example: xSpeed 20 and
			// ySpeed -5 give direction 0.
			if (ySpeed < 0 ) {
				myDirection = 0;
			} else if (xSpeed > 0) {
				myDirection = 1;
			} else if (ySpeed > 0) {
				myDirection = 2;
			} else if (xSpeed < 0) {
				myDirection = 3;
			}
			
			// calculate tile position
			tileX = (x + (w>>1))>>4;
			tileY = (y + (h>>1))>>4;
			
			// tile we are moving into
			int tx = tileX;
			int ty = tileY;
			switch (myDirection) {
			case 0:
				ty = ty - 1;
				break;
			case 1:
				tx = tx + 1;
				break;
			case 2:
				ty = ty + 1;
				break;
			case 3:
				tx = tx - 1;
				break;

			}
			break;
		case bRailBullet:
			// A rail shot is an instant beam; horizontal beams reuse the vertical frame turned 90
			// degrees.
			if (myOwnerEntity.myDirection == 1 || myOwnerEntity.myDirection == 3) {
				rotate = 90;
			}
			myDirection = myOwnerEntity.myDirection;
			
			int maxRange = myBullet.baseMaxDistance;
			
			// There is one hidden trail sprite per tile of range. The walk starts at the shooter's
			// tile and reveals one sprite per step until a solid tile is met, so a wall three
			// tiles away leaves two sprites visible.
			extraSprites = new Sprite[maxRange];
			for (int i = 0; i < extraSprites.length; i++) {
				extraSprites[i] = new Sprite();
				
				extraSprites[i].clone(this);
				extraSprites[i].deleted = true;
			}
			
			// find where & if we collide with wall
			targetX = x;
			targetY = y;
			tileX = mySource.tileX;
			tileY = mySource.tileY;
			switch (myOwnerEntity.myDirection) {
			case 0:
				for (int i = 0; i < extraSprites.length; i++) {
					targetY -= 16;
					tileY = tileY - 1;
					if (World.isSolidTile(tileX, tileY, false)) {
						break;
					}
					extraSprites[i].deleted = false;
					extraSprites[i].y = targetY;
				}
				break;
			case 1:
				for (int i = 0; i < extraSprites.length; i++) {
					targetX += 16;
					tileX = tileX + 1;
					if (World.isSolidTile(tileX, tileY, false)) {
						break;
					}
					extraSprites[i].deleted = false;
					extraSprites[i].x = targetX;
				}
				break;
			case 2:
				for (int i = 0; i < extraSprites.length; i++) {
					targetY += 16;
					tileY = tileY + 1;
					if (World.isSolidTile(tileX, tileY, false)) {
						break;
					}
					extraSprites[i].deleted = false;
					extraSprites[i].y = targetY;
				}
				break;
			case 3:
				for (int i = 0; i < extraSprites.length; i++) {
					targetX -= 16;
					tileX = tileX - 1;
					if (World.isSolidTile(tileX, tileY, false)) {
						break;
					}
					extraSprites[i].deleted = false;
					extraSprites[i].x = targetX;
				}
				break;
			}
			// The beam lasts only a few frames before the countdown in `update` ends it, and `die`
			// then places effects along the trail.
			fireDelay = 3;
			break;
		case bProjectile:
			renderPass = 2;
			aiState = aiIdle;
			// A projectile bounces; the bounce start scales with skipTiles at 48 per tile, and it
			// then heads to the target at maxSpeed.
			initBounce(-(myBulletSource.skipTiles * 48));
			calculateSpeed(targetX, targetY, maxSpeed);
			
			AudioGL.playSoundPitched(dataSoundFX.FX_NADEBOUNCE, floatX, floatY);

			break;
		case bOOZETONGUE:
			// The tongue uses its own frame strip; `aiCountdown` becomes the step that `update`
			// adds to xOffset.
			xOffset = 64;
			yOffset = 67;
			w = 12;
			h = 6;
			
			anchorX = xOffset;
			
			aiCountdown = w;
			break;
		case bEMP:
			visible = false;
			// An EMP acts at once and fires 36 effects 10 apart. Because `died` is set here, the
			// list removes it on its next update without calling `die`.
			TriggerEntityList.add(3, x, y, 200, myOwnerEntity);
			
			for (int i = 0; i < 36; i++) {
				FXEntityList.add(16, x, y, i*10, null);
			}
			died = true;
			break;
		}
		
		// tell the list it is not done animating yet
		if (!died) {
			BulletEntityList.doneAnimations = false;
			doneAnimation = false;
		}
	}

	@Override
	public final void update(PlayerEntity myPlayer, World myWorld){
		super.update(myPlayer, myWorld);
		
		doneAnimation = false;
		
		// Idle bullets and lifetimes at or above noLifeEnd never expire here. In slow motion the
		// countdown only moves once it is below 4.
		if (aiState != aiIdle && fireDelay < noLifeEnd) {
			
			if (World.slowmotion == 0 || fireDelay < 4) {
				if (fireDelay > 0) {
					fireDelay--;
				} else {
					die(true);
				}
			}
		}
		
		switch(myType) {
		// standard, non physics bullets
		case bProjectile:
		case bStandardBullet:
		case bRocket:
		case bSPIT:
			switch (aiState) {
			case aiIdle:
				visible = false;
				// This counts down the spawn delay set in `init`; standard bullets also spawn an
				// effect when they appear.
				if (subType > 0) {
					subType--;
				} else {
					aiState = aiDefault;
					visible = true;
					if (myType == bStandardBullet) {
						FXEntityList.add(26, x, y, rotate, this);
					}
				}
				break;
			case aiDefault:
			
				// if this is a rocket, then it should smoke
				if (myType == bRocket) {
					// and some nice smoke trails
					FXEntityList.add(9, x+(w>>1) + getMyRandomValue(4)-2, y+(h>>1) + getMyRandomValue(4)-2, 0, null);
					// accelerate rockets up to their top speed
					if (xSpeed > 0 && xSpeed < 3*16) {
						xSpeed +=16>>1;
					} else if (xSpeed < 0 && xSpeed > -3*16) {
						xSpeed -= 16>>1;
					}
					if (ySpeed > 0 && ySpeed < 3*16) {
						ySpeed +=16>>1;
					} else if (ySpeed < 0 && ySpeed > -3*16) {
						ySpeed -= 16>>1;
					}
				}

				// update bounce
				updateBounce();
				
				// did we just bounce?
				if (didBounce) {
					didBounce = false;
				
					AudioGL.playSoundPitched(dataSoundFX.FX_NADEBOUNCE, floatX, floatY);
					// shake the screen
					World.setScreenshake(1);
				}
				
				// move!
				floatX += xSpeed;
				floatY += ySpeed;
				x = (int)(floatX)>>4;
				y = (int)(floatY)>>4;

				tileX = (x + (w>>1))>>4;
				tileY = (y + (h>>1))>>4;

				// check if we've reached target and die if yes
				if (  (x <= targetX && xSpeed <= 0) || (x >= targetX && xSpeed >= 0) ) {
					if (!died && ((y <= targetY && ySpeed <= 0) || (y >= targetY && ySpeed >= 0)) ) {
						die(true);
					}
				}
		
				if (myBullet.myBulletType == 10) {
					if (fireDelay % 3 == 0) {
						FXEntityList.add(29, x, y, 0, this);
					}
				}

				// Every dangerLevel frames one energy point is lost, down to 0. With energy 0,
				// `doEntityHitCheck` shows a blast instead of dealing damage.
				if (maxEnergy > 0) {
					maxEnergy--;
					if (maxEnergy == 0) {
						maxEnergy = dangerLevel;
						if (energy > 0) {
							energy--;
						}
					}
				}
				
				// rotate to match the movement
				getRotationBasedOnSpeed(xSpeed, ySpeed);
				
				SpriteList.addSprite(this);
				break;
			}
			break;
		case bRailBullet:
			// render trail sprites
			for (int i = 0; i <extraSprites.length; i++) {
				if (!extraSprites[i].deleted) {
					SpriteList.addSprite(extraSprites[i]);
					Light.addLight(extraSprites[i].x+8, extraSprites[i].y+8, 16, 5, 0f, 0.7f, 0.9f, 1.0f, 1.0f, false, false);
				}
			}
			break;
		case bOOZETONGUE:
			// Every 5 frames the frame moves by w. With w 12 it runs 64, 76, 88, 100, 112; the
			// next step clamps at 112 and reverses; back below 64 the tongue dies.
			if (myOwnerEntity != null) {
				if (animDelay > 0) {
					animDelay--;
				} else {
					animDelay = 4;
					
					xOffset += aiCountdown;
					if (xOffset < anchorX) {
						xOffset = anchorX;
						aiCountdown = w;
						die(true);
					} else if (xOffset > anchorX + (w<<2)) {
						xOffset = anchorX + (w<<2);
						aiCountdown = -w;
					}

				}
				
				
				// mimic owners' position
				y = myOwnerEntity.y + 7;
				switch (myOwnerEntity.myDirection) {
				case 0:
					x = myOwnerEntity.extraSprites[0].x + 2;
					y = y - w;
					flipX = false;
					rotate = 270;
					break;
				case 1:
					x = myOwnerEntity.extraSprites[0].x + 6;
					flipX = false;
					break;
				case 2:
					x = myOwnerEntity.extraSprites[0].x + 2;
					y = myOwnerEntity.y + 14;
					flipX = false;
					rotate = 90;
					break;
				case 3:
					x = myOwnerEntity.extraSprites[0].x + 5 - w;
					flipX = true;
					break;
				}
				
			} else {
				die(true);
			}
			break;
		}
	}
			
	/**
	 * Damage goes through the bullet data while dangerCount and energy are non-zero; otherwise a
	 * blast effect is placed on the tile row. Example: y 37 gives blastY 28.
	 */
	public final void doEntityHitCheck() {
		// deal with damage!
		if (dangerCount != 0 && energy != 0) {
			myBullet.bulletDamage(this);
		} else {
			int blastY = ((y>>4)<<4)-4;
			
			FXEntityList.add(1, x, blastY, 0, this);

			// make predicted blast wave solid
			World.makePredictedBlastWaveSolid();
		}
	}
	
	/**
	 * Tile y uses the sprite's bottom edge (h - 2) rather than its centre.
	 */
	@Override
	public final void die(boolean forceDeath) {
		super.die(forceDeath);
		
		tileX = (x + (w>>1))>>4;
		tileY = (y + (h - 2))>>4;
		
		doneAnimation = true;
		
		switch (myType){
		default:
			died = true;
			if (myType != bBITE && myType != bSPIT) {
				// Three effects share one random base and add 94 to each subtype in turn.
				int m = getMyRandomValue(35);
				for (int i = 0; i < 3; i++) {
					FXEntityList.add(25, x, y, m+i*94, null);
				}
			}
			
			// Damage is applied before the per-type death effects.
			doEntityHitCheck();
			
			
			switch (myType) {
			case bSPIT:
				for (int i = 0; i < 8; i++) {
					if (i % 3 == 0) {
						FXEntityList.add(2, x, y, 8, this);
					} else {
						FXEntityList.add(2, x, y, 7, this);
					}
				}
				break;
			case bRocket:
				FXEntityList.add(4, x + (w>>1), y + (h>>1), 0, null);
				// play a sound!
				AudioGL.playSoundPitched(dataSoundFX.FX_EXPLOSION, floatX, floatY);
				World.setScreenshake(3);
				break;
			case bRailBullet:
				for (int i = 0; i < extraSprites.length; i++) {
					if (!extraSprites[i].deleted) {
						FXEntityList.add(28, extraSprites[i].x, extraSprites[i].y, 0, this);
						FXEntityList.add(28, extraSprites[i].x, extraSprites[i].y, 1, this);
					}
				}
				World.setScreenshake(1);
				break;
			case bProjectile:
				FXEntityList.add(3, x + (w>>1), y + (h>>1), 0, null);
				for (int i = 0; i < 8; i++) {
					if (i % 3 == 0) {
						FXEntityList.add(2, x + getMyRandomValue(w), y + getMyRandomValue(h), 2, this);
					} else {
						FXEntityList.add(2, x + getMyRandomValue(w), y + getMyRandomValue(h), 3, this);
					}
				}
				// play a sound!
				AudioGL.playSoundPitched(dataSoundFX.FX_EXPLOSION, floatX, floatY);
				World.setScreenshake(3);
				break;
			case bBITE:
			case bOOZETONGUE:
				// nothing special here
				break;
			default:
				if (myWeapon.weaponIdx != 6) {
					// standard blast
					FXEntityList.add(3, x + (w>>1), y + (h>>1), 0, null);
				} else {
					World.setScreenshake(1);
				}
				break;
			}
			break;
		}
	}

	/**
	 * Only standard bullets end on contact; other types ignore it here.
	 */
	@Override
	public void hitMe(EntitySprite target) {
		switch (myType) {
		// standard bullets die when hit
		case bStandardBullet:
            die(true);
			break;
		}

	}
	
}
