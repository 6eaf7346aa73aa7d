package com.galsaria.spacegrunts3.ai;

import com.galsaria.controller.GameInput;
import com.galsaria.framework.AudioGL;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.data.dataItem;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.data.singletile;
import com.galsaria.spacegrunts3.data.typeInventory;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.utils.Light;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

public class MonsterEntity extends EntitySprite {

	public boolean hasStash;


	public final void setupShine() {
		if (extraSprites == null) {
			extraSprites = new Sprite[1];
		}

		extraSprites[0] = new Sprite();
		extraSprites[0].clone(this);
		// The shine frame sits directly below this entity's frame on the sprite sheet.
		extraSprites[0].yOffset += h;
		fireDelay =64 +getMyRandomValue(64);
	}

	public final void doShine() {
		extraSprites[0].x = x;
		extraSprites[0].y = y;
		extraSprites[0].size = size;
		extraSprites[0].rotate = rotate;
		extraSprites[0].z = z + 1;
		extraSprites[0].xOffset = xOffset;

		// do fading first
		if (extraSprites[0].alpha > 0) {
			// Once the sweep has reached full width, the shine fades by 8 per call, about 32 calls
			// from 255.
			if (extraSprites[0].w == w) {
				extraSprites[0].alpha -= 8;
				extraSprites[0].xOffset = xOffset;
				if (extraSprites[0].alpha <= 0) {
					extraSprites[0].alpha = 0;
				}

			} else {
				extraSprites[0].xOffset = xOffset + extraSprites[0].anchorX;
				// The sweep grows 2 px only every third world tick.
				if (World.worldAge%3==0)	extraSprites[0].anchorX += 2;

				extraSprites[0].x += extraSprites[0].anchorX;

				if (extraSprites[0].anchorX >= w) {
					extraSprites[0].xOffset = xOffset;
					extraSprites[0].w = w;
					extraSprites[0].x = x;
				}

			}
			if (visible) {
				SpriteList.addSprite(extraSprites[0]);
			}
		} else {
			if (getMyRandomValue(100) > 40) {
				extraSprites[0].alpha = 255;
				extraSprites[0].w = 2;
				extraSprites[0].anchorX = 0;
				fireDelay = 60 + getMyRandomValue(60);
			}

		}
	}


	@Override
	public final void die(boolean forceDeath) {
		super.die(forceDeath);
		int i;

		for (i=0;i<24;i++) {
			if (i%3==0) FXEntityList.add(2,x + getMyRandomValue(w),y + getMyRandomValue(h), 10,this);
			else FXEntityList.add(2,x + getMyRandomValue(w),y + getMyRandomValue(h), 9,this);
		}

		AudioGL.playSoundPitched(dataSoundFX.FX_GORESPLAT, floatX, floatY);

		died = true;
		registerEntityOnTilemap = false;
	}




	public final void setDoorOpen() {
		switch (subType) {
		case 0:
		case 2:
			// Widths are read before being zeroed, so the frame and the second sprite slide by the
			// full door size.
			extraSprites[0].xOffset += extraSprites[0].w;
			extraSprites[1].x += extraSprites[1].w;

			extraSprites[0].w = 0;
			extraSprites[1].w = 0;
			break;
		case 1:
		case 3:
			extraSprites[0].yOffset += extraSprites[0].h;
			extraSprites[1].y += extraSprites[1].h;

			extraSprites[0].h = 0;
			extraSprites[1].h = 0;
			break;
		}
	}


	public final void turnTeleporterOff() {
		xOffset = baseXOffset;
		aiState = 22;	// teleporter down
		subType = 0;
	}

	public final void turnTeleporterOn(EntitySprite mTeleportingEntity) {
		xOffset = baseXOffset + w;
		aiState = 6;	// teleporter activate
		aiCountdown = 16;
		extraSprites[0].anchorX = 0;
		myChildEntity = mTeleportingEntity;
		// Links both ways so the teleporting entity knows its teleporter.
		mTeleportingEntity.myOwnerEntity = this;
		fireDelay = 1;
	}

	public final void teleportActivate(EntitySprite mTeleportingEntity) {
		aiState = 7;	// teleporter warp
		myChildEntity = mTeleportingEntity;
		aiCountdown = 16;
		extraSprites[0].anchorX = 0;
		fireDelay = 1;
		
		GameInput.doRumble(120, 10f);
	}


	public final void attachTimeUnit() {
		energy = 1000;
		// Uses the last extra sprite slot, so the array must already exist.
		extraSprites[extraSprites.length-1] = new Sprite();
		extraSprites[extraSprites.length-1].clone(this);
		extraSprites[extraSprites.length-1].xOffset = 192;
		extraSprites[extraSprites.length-1].yOffset = 176;

		extraSprites[extraSprites.length-1].w = 12;
		extraSprites[extraSprites.length-1].h = 11;
		extraSprites[extraSprites.length-1].renderPass = 2;
		extraSprites[extraSprites.length-1].y = y  - (dataItem.itemProperties[45][3]-1);
		// Centres item 45's width over the entity and sits its height above the top.
		extraSprites[extraSprites.length-1].x = x + (w>>1) - (dataItem.itemProperties[45][2]>>1);
		extraSprites[extraSprites.length-1].anchorX = 16;
	}



	public final void doHyperGateFX() {
		extraSprites[0].x=x+4;
		extraSprites[0].y=y+4;
		extraSprites[0].renderPass =2;
		extraSprites[0].rotate -= 32;

		if (extraSprites[0].rotate < 0) {
			// Keeps rotation non-negative after the 32 step.
			extraSprites[0].rotate += 359;
		}

		SpriteList.addSprite(extraSprites[0]);

		Light.addLight(extraSprites[0].x+20, extraSprites[0].y+20,128,5,0,7, 0.2f,1.f,1.f,false,false);

		Light.addLight(x+10,y+39,64,10,0,0.8f,0.2f,0.f,1.f,false,false);
		Light.addLight(x+10,y+39,32,10,0,0.9f,0.8f,0.4f,1.f,false,false);

		Light.addLight(x+37,y+39,64,10,0,0.8f,0.2f,0.f,1.f,false,false);
		Light.addLight(x+37,y+39,32,10,0,0.9f,0.8f,0.4f,1.f,false,false);

		Light.addLight(x+24,y+8,	64, 10, 0, 0.f, 0.6f,0.8f,1.f, false, false);
		Light.addLight(x+24,y+8,	32, 10, 0, 0.5f,0.8f,0.9f,1.f, false, false);


		Light.addLight(extraSprites[0].x+20, extraSprites[0].y+20 -80,	96, 8, 180, 1.f, 0.6f,0.9f, 0.5f+getMyRandomValue(50)/100.f, true,false);
	}




	public final void setupStash(int dropChance) {
		if (World.randomStashPool == null || World.supplyPool == null) {
			return;
		}

		// Only chances under 100 are lowered, by 0, 5, 10 or 15 as the mission index cycles, then
		// floored at 10, e.g. 30 on mission 3 becomes 15.
		if (dropChance <100) {
			dropChance -= (World.currentMissionIDX%4) * 5;
		}

		if (dropChance < 10) {
			dropChance = 10;
		}

		// add a chance to spawn with a stash
		if (getMyRandomValue(100) <= dropChance) {
			this.inventory = new typeInventory[8];

			for (int i=0;i< this.inventory.length;i++) {
				this.inventory[i] = new typeInventory();
				this.inventory[i].inUse =false;
			}

			this.inventory[0] = new typeInventory();

			if (myRoomID>0) {
				// Rooms of type 8 draw from the supply pool; room id 0 or less always uses the
				// random stash pool.
				if (World.spaceStation[myRoomID].roomType == 8) {
					addInventory(World.supplyPool.fetchItem(true),1, false);
				} else {
					addInventory(World.randomStashPool.fetchItem(true),1, false);
				}
			} else {
				addInventory(World.randomStashPool.fetchItem(true),1, false);
			}

			hasStash = true;
		}
	}

	/**
	 * Checks a 4x4 block of tiles around the tile under the entity's centre (16 px tiles) and
	 * keeps the nearest non-solid one; distances are truncated to int, so ties go to the first
	 * tile scanned. If the best tile has index 0 on either axis, or none is free, the entity stays
	 * put.
	 */
	public static final void moveToNearestEmptyTile(EntitySprite e) {
		int lx,ly,tDistance;
		int nearTile=9999;
		int nearTx=0;
		int nearTy=0;

		int tX = (e.x + (e.w>>1))>>4;
		int tY = (e.y + (e.h>>1))>>4;


		for (lx=tX-2;lx<tX+2;lx++) {
			for (ly=tY-2;ly<tY+2;ly++) {
				if (World.isSolidTile(lx,ly,false) == false) {
					tDistance = (int) Math.sqrt( (tX-lx)*(tX-lx) + (tY-ly)*(tY-ly) );

					if (tDistance < nearTile) {
						nearTile = tDistance;
						nearTx = lx;
						nearTy = ly;
					}
				}
			}
		}

		if (nearTx>0 && nearTy>0) {
			// Centres the entity on the tile and puts its bottom 12 px into it, e.g. tile 5 with
			// w=10 gives x = 80+8-5 = 83.
			e.x = (nearTx<<4) + 8 - (e.w >> 1);
			e.y = (nearTy<<4) + 12 - e.h;
		}
	}




	public final void turnRobotAngry() {
		aiOptions[0].setOption(4,0);
		aiOptions[0].setOption(0,100);
		aiOptions[1].setOption(0,90);
	}

	public final void makeMeSpawn() {

		if (myType==10) {
			return;
		}

		if (myType==17) {
			return;
		}

		aiState = 0;
		aiCountdown = 16;

		// These types spawn without claiming tilemap tiles.
		if (     	(myType == 6)
				||  (myType == 49)
				||  (myType == 35)) {
		} else {
			registerEntityOnTilemap = true;
		}


		AudioGL.playSoundPitched(dataSoundFX.FX_TELEPORT, floatX, floatY);
		FXEntityList.add(32,x + (w>>1) - 8,y+h-32,0,this);
	}


	@Override
	public void forceInventory(int item) {
		super.forceInventory(item);
		hasStash = true;
	}


	public void handleDefaultAIOptions(PlayerEntity myPlayer) {
		int i;

		for (i=0;i<aiOptions.length;i++) {
			if (aiOptions[i] != null) {
				aiOptions[i].check(this);
			}
		}

		boolean hasDoneAction = false;

		// Options are scored first, then tried in array order; the first one with a positive score
		// whose turn reports an action blocks all later ones.
		for (i=0;i<aiOptions.length;i++) {
			if (!hasDoneAction && aiOptions[i] != null) {
				if (aiOptions[i].score > 0) {
					hasDoneAction = aiOptions[i].updateTurn(this,myPlayer);
				}
			}
		}
	}




	public void duplicateMe(int maxCount) {
		//search nearby area for empty tiles
		int outerItterate = 8;
		int tx,ty;

		while (maxCount>0 && outerItterate>0) {
			int itteration = 12;
			while (itteration > 0) {
				tx = tileX + getMyRandomValue(4) - 2;
				ty = tileY + getMyRandomValue(4) - 2;

				singletile tile = World.getTile(tx,ty);


				// A tile counts as free if nothing holds or reserves it, or if this entity already
				// owns it.
				if ((tile.entity < 0  && tile.reservedEntity <0) || tile.entityID==UID) {
					if (World.isEmptyArea(tx,ty,1,1)) {
						// area is empty, but is any monster close?
						if (MonsterEntityList.countTypeNearBy((tx<<4) - 24, (ty<<4) - 24, 48,48, 1,-1) <= 0) {


							MonsterEntityList.add(myType ,tx<<4,ty<<4, subType, null);

							AudioGL.playSoundPitched(dataSoundFX.FX_TELEPORT, (tx<<4)<<4 , (ty<<4)<<4);

							FXEntityList.add(32,(tx<<4) + (w>>1) - 8,(ty<<4)+h-32,0,this);

							maxCount--;

							// Ends this round of 12 tries; the outer loop still runs up to 8
							// rounds until maxCount copies exist.
							itteration = 0;
						}
					}
				}


				itteration--;
			}

			outerItterate--;
		}
	}

	public final void checkCreatureCanSpawn() {
		if (subType < 500) {

			// skip ahead to a creature that is allowed to spawn here
			while (creatureProps[subType][12] == 3 || creatureProps[subType][14]>=99 || (creatureProps[subType][15] != -1 && creatureProps[subType][15] != World.worldSpecialRealm) || creatureProps[subType][14] > World.currentMissionIDX) {
				subType++;

				if (subType >= creatureProps.length) {
					subType = 0;
				}
			}

		} else {
			// lock creature id to original
			subType -= 500;
		}
	}




	public final void handlePickupAble(PlayerEntity myPlayer) {
		if (myPlayer.isOnTeleporter) {
			return;
		}

		World.putNeededItem(needItem,tileX-1,tileY,3,1);
		World.putNeededItem(needItem,tileX,tileY-1,1,3);

		if (World.canInteractArea(tileX-1,tileY,3,1) || World.canInteractArea(tileX,tileY-1,1,3)) {
			// show pickup button
			World.setInstructionButton(3,Globals.interfaceWords[55],-1,-1,0);
			World.getTile(tileX,tileY).playerCanInteract =false;

		}
	}



	public final void checkPickupable() {
		if (onScreen==false) {
			return;
		}

		if (World.hasInteract(tileX-1,tileY-1,3,3) && myCanvas.myPlayer.holdingItem<500) {					// player can auto pickup an item if he is not holding one
			if (myCanvas.myPlayer.isOnTeleporter==false && tileX == myCanvas.myPlayer.faceTileX && tileY == myCanvas.myPlayer.faceTileY) {
				// clear all interactables from the tiles occupied by this entity
				World.clearInteract(tileX-1,tileY-1,3,3);

				myCanvas.myPlayer.pickupEntity(this);
				registerEntityOnTilemap = false;
				died = true;
			}
		}
	}

	public final void PDBTarget(EntitySprite nearMonster) {
		targetX = ((nearMonster.tileX<<4)<<4);
		targetY = ((nearMonster.tileY<<4)<<4);

		nearMonsterX = nearMonster.tileX;
		nearMonsterY = nearMonster.tileY;
		nearEntity = nearMonster;

		aiState = 3;
		aiCountdown = 32;
	}
}
