package com.galsaria.spacegrunts3.ai;

import com.galsaria.framework.AudioGL;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.data.WorldCoords;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.data.singletile;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.spacegrunts3.ui.uiachievements;
import com.galsaria.utils.Light;
import com.galsaria.utils.SpriteList;

/**
 * Per-frame behaviour for these entities. update switches on myType and then on aiState. Positions
 * are pixels in x and y, and 1/16 px in floatX and floatY (floatX = x << 4). Tiles are 16 px.
 */
public class MonsterEntity extends EntitySprite {
	public boolean hasStash;
	public WorldCoords nearest;

	@Override
	public final void update(PlayerEntity myPlayer, World myWorld) {
		super.update(myPlayer, myWorld);
		// Samples the tile 8 px in from the left edge and 2 px above the bottom. x 37, y 20, h 16
		// gives tile (45>>4, 34>>4) = (2, 2). The shift floors, so negative coordinates map to
		// negative tiles.
		this.tileX = (this.x + 8) >> 4;
		this.tileY = (this.y + this.h - 2) >> 4;
		
		singletile tile = World.getTile(this.tileX, this.tileY);
		// The tile gets the dangerCount left by the previous update. Values set by the branches
		// below (16, 4, or 2 for a dying blast) only reach the tile on the next frame.
		tile.entityDangerCount = this.dangerCount;

		//------------------------------------------
		//-- pre-calculate the room on the other side of a door
		//------------------------------------------
		if (this.myType==1 && this.myAltRoomID<0) {
			// Only myType 1 (not 41) looks up the room on the far side, probing 8 px past the door
			// edge: subType 0 above, 1 right, 2 below, 3 left. The lookup repeats every frame
			// while it yields a negative ID.
			switch(this.subType) {
			case 0:
				this.myAltRoomID = World.getRoomID(this.tileX, (this.y - 8) >> 4);
				break;
				
			case 1:
				this.myAltRoomID = World.getRoomID( ((this.x + this.w + 8)>>4), this.tileY);
				break;
				
			case 2:
				this.myAltRoomID = World.getRoomID(this.tileX, ( (this.y + this.h + 8) >> 4));
				break;
				
			case 3:
				this.myAltRoomID = World.getRoomID( ((this.x - 8)>>4), this.tileY);
				break;
			}
		}
		
		this.visible = true;
		// Shared pre-spawn state for every type: wait aiCountdown frames, then move to state 2.
		// For doors, state 2 is closing.
		switch (this.aiState) {
		case 0: // pre-spawn
			if (this.aiCountdown>0) {
				this.aiCountdown--;
			} else {
				this.aiState = 2;
			}
			break;
		}

		switch (this.myType) {
		case 0:
			this.doneAnimation = true;

			switch(this.aiState) {
			//--------------------------------------------------------------
			//-- dying
			//--------------------------------------------------------------
			case 20:
				this.renderPass = 0;
				this.setAnimation(3, false);

				// Column 13 of creatureProps marks creatures that blast instead of bursting. They
				// switch to state 4 with strength 2 and never set died on this path.
				if (MonsterEntity.creatureProps[this.subType][13]==1) {
					this.aiState = 4;
					this.dangerCount = 2;
					this.fireDelay = 3;
					break;
				}
				
				// doneAnimation was set true at the top of this case, so this only holds the burst
				// back when setAnimation(3, false) cleared it.
				if (this.doneAnimation==false) {
					break;
				}
				
				// Of the 24 particles, one in three (i = 0, 3 … 21, so 8) use kind 1, or 6 for
				// lifeForm 2. The other 16 use kind 0, or 5 for lifeForm 2.
				for (int i=0;i<24;i++) {
					if (i%3==0) {
						if (this.lifeForm==2) {
							FXEntityList.add(2, this.x+this.getMyRandomValue(this.w), this.y+this.getMyRandomValue(this.h), 6, this);
						} else {
							FXEntityList.add(2, this.x+this.getMyRandomValue(this.w), this.y+this.getMyRandomValue(this.h), 1, this);
						}
					} else {
						if (this.lifeForm==2) {
							FXEntityList.add(2, this.x+this.getMyRandomValue(this.w), this.y+this.getMyRandomValue(this.h), 5, this);
						} else {
							FXEntityList.add(2, this.x+this.getMyRandomValue(this.w), this.y+this.getMyRandomValue(this.h), 0, this);
						}
					}
				}
				this.died = true;
				
				break;
				
			case 22:
				if (this.lifeForm==2) {
					if (this.hitCountdown<=0) {
						this.setAnimation(0, false);
					}
					if (World.worldAge % 4==0) {
						FXEntityList.add(15, (this.x+this.getMyRandomValue(this.w) - 4), (this.y+this.getMyRandomValue(this.h) - 4), 0, this);
					}
				}
				
				break;
				
			case 4:
				// Pinning the target to the current position keeps the check after this switch
				// from clearing doneAnimation while the blast runs.
				this.targetX = this.x;
				this.targetY = this.y;
				// Strength comes from dangerCount, which is 2 when this state was entered from
				// dying.
				World.addBlastRadius(this.tileX, this.tileY, 2, this.dangerCount);
				World.addBlastWave(this.tileX, this.tileY, this.dangerCount, -1, false);
				break;
				
			default: // alive in place, handle target moves
				// The hit animation is set after the fire and walk animations, so it wins whenever
				// hitCountdown is running.
				if (this.fireDelay>0) {
					this.fireDelay--;
					this.setAnimation(2, false);
				} else if (this.x!=this.targetX || this.y!=this.targetY) {
					AudioGL.useLoop(0, this.floatX, this.floatY);
					this.setAnimation(1, false);
				}
				
				// hit by enemy, use hit animation
				if (this.hitCountdown>0) {
					this.setAnimation(4, false);
				}
				
				this.updateBounce();
				
				// handle walk
				this.handleWalkMovement(true);
				
				// reset tile coordinate for danger sensing
				this.tileX = (this.x + 8) >> 4;
				// Recomputed after walking, so danger sensing uses the tile reached this frame
				// rather than the one from before the move.
				this.tileY = (this.y + (this.h - 2)) >> 4;
				
				if (this.doneAnimation==true) {
					// The idle animation only restarts once World.GameStateTurnTicks is past 4.
					if (World.GameStateTurnTicks>4) {
						this.setAnimation(0, true);
					}
				}
				
				// set damage range
				this.dangerCount = 16;
				break;
			
			}
			
			if (this.onScreen) {
				if (this.lifeForm==2) {
					Light.addLight(this.x + (this.w>>1), this.y + this.h-2, 64, 5, 0, 0.2f, 0.3f, 0.9f, 0.8f, false, false);
					Light.addLight(this.x + (this.w>>1), this.y + this.h-2, 32, 5, 0, 0.4f, 0.6f, 1.0f, 1.0f, false, false);
					
				} else {
					Light.addLight(this.x + (this.w>>1), this.y + this.h-2, 32, 5, 0, 0.2f, 0.3f, 0.9f, 0.8f, false, false);
				}
				
				this.animateMe();
				
				SpriteList.addSprite(this);
				
				this.addShadeSprite();
			}
			
			// The top of this case sets doneAnimation true again next update. It only stays false
			// after this update while the entity is short of its target.
			if (this.targetX!=this.x || this.targetY!=this.y) {
				this.doneAnimation = false;
			}
			
			break;
			
		//--------------------------------------------------------------
		//-- doors
		//--------------------------------------------------------------
		case 1:
		case 41:
			// Horizontal doors (subType 0 and 2) animate panel widths. Vertical doors (1 and 3)
			// animate panel heights.
			switch(this.subType) {
			case 0:
			case 2:
				// Fades to alpha 64 while another entity overlaps the door. Otherwise alpha climbs
				// 16 per frame, so from 64 it is back at 255 after 12 frames (64 + 12·16 = 256,
				// clamped).
				if (World.hasEntityAtWorldOffset(this.x+2, this.y, this.w-4, 32, this.UID)) {
					this.alpha = 64;
				} else {
					this.alpha+=16;
					if (this.alpha>255) this.alpha=255;
				}

				// No door lights at all in worldSpecialRealm 1.
				if (World.worldSpecialRealm!=1) {
					// The first set of lights is used when hasItem is not 1 and neither adjoining
					// room is World.has_RoomLockedID; the second set otherwise. A room ID of -1
					// means that side has no room to check.
					if (this.hasItem!=1 && (this.myRoomID==-1 || World.has_RoomLockedID!=this.myRoomID) && (this.myAltRoomID==-1 || World.has_RoomLockedID!=this.myAltRoomID) ) {
						Light.addLight(this.x+27, this.y+33, 128, 5, 0, 0.0f, 0.6f, 0.4f, 0.1f, false, false);
						Light.addLight(this.x+27, this.y+33, 64, 5, 0, 0.0f, 0.8f, 0.4f, 0.3f, false, false);

						Light.addLight(this.x, this.y+23, 48, 10,  0, 0.0f, 0.7f, 0.2f, 0.8f, false, false);
						Light.addLight(this.x+51, this.y+23, 48, 10,  0, 0.0f, 0.7f, 0.2f, 0.8f, false, false);
					} else {
						Light.addLight(this.x+27, this.y+33, 128, 5, 0, 0.6f, 0.1f, 0.0f, 0.1f, false, false);
						Light.addLight(this.x+27, this.y+33, 64, 5, 0, 0.8f, 0.1f, 0.0f, 0.3f, false, false);

						Light.addLight(this.x, this.y+23, 48, 10,  0, 1.0f, 0.2f, 0.0f, 0.8f, false, false);
						Light.addLight(this.x+51, this.y+23, 48, 10,  0, 1.0f, 0.2f, 0.0f, 0.8f, false, false);
					}
				}
				break;
				
			case 1:
			case 3:
				if (World.hasEntityAtWorldOffset(this.x+2, this.y, this.w, this.h, this.UID)) {
					this.alpha = 64;
				} else {
					this.alpha+=16;
					if (this.alpha>255) this.alpha=255;
				}

				if (World.worldSpecialRealm!=1) {
					if (this.hasItem!=1 && (this.myRoomID==-1 || World.has_RoomLockedID!=this.myRoomID) && (this.myAltRoomID==-1 || World.has_RoomLockedID!=this.myAltRoomID) ) {
						Light.addLight(this.x+9, this.y+28, 128, 5, 0, 0.0f, 0.6f, 0.4f, 0.1f, false, false);
						Light.addLight(this.x+9, this.y+28, 64, 5, 0, 0.0f, 0.8f, 0.4f, 0.3f, false, false);

						Light.addLight(this.x+9, this.y+55, 48, 10,  0, 0.0f, 0.7f, 0.2f, 0.8f, false, false);
					} else {
						Light.addLight(this.x+9, this.y+28, 128, 5, 0, 0.6f, 0.1f, 0.0f, 0.1f, false, false);
						Light.addLight(this.x+9, this.y+28, 64, 5, 0, 0.8f, 0.1f, 0.0f, 0.3f, false, false);

						Light.addLight(this.x+9, this.y+55, 48, 10,  0, 1.0f, 0.1f, 0.0f, 0.8f, false, false);
					}
				}
				break;
			}
			
			switch(this.aiState) {
			case 1: // closed, waiting for someone to come near
				// Every open or close ends with aiCountdown 32, so the door waits that many frames
				// before scanning again.
				if (this.aiCountdown>0) {
					this.aiCountdown--;
					break;
				}
				
				// The search centres on the door's middle tile: x 96 with w 54 gives (96 + 27) >>
				// 4 = 7.
				World.findNearestEntity(nearest, this, (this.x+(this.w>>1))>>4, (this.y+(this.h>>1))>>4, 4, 1, -1, false, true, 4);
				
				if (this.nearest.tileDistance<4 && this.hasItem==0) {
					// The room test keeps the door shut while either side is the locked room.
					if (this.hasItem==0 && (World.has_RoomLockedID!=this.myRoomID || this.myRoomID==-1) && (World.has_RoomLockedID!=this.myAltRoomID || this.myAltRoomID==-1)) {
						// open it up
						this.aiState = 4;
						
						// Only entityType 500 unhides a room. The room is two tiles out on the
						// door's side, in the same side order as myAltRoomID.
						if (this.nearest.entityType==500) {
							switch(this.subType) {
							case 0:
								World.unhideRoom( World.getRoomID(this.tileX, this.tileY-2), true);
								break;
								
							case 1:
								World.unhideRoom( World.getRoomID(this.tileX+2, this.tileY), true);
								break;
								
							case 2:
								World.unhideRoom( World.getRoomID(this.tileX, this.tileY+2), true);
								break;
								
							case 3:
								World.unhideRoom( World.getRoomID(this.tileX-2, this.tileY), true);
								break;
							}
						}
						break;
					}
					
					// room is locked
					if (this.nearest.entityType==500 && this.nearest.tileDistance<2 && this.fireDelay==0) {
						// fireDelay 1 makes the locked sound play once. It returns to 0 only when
						// nobody is within 4 tiles or hasItem is non-zero, so the sound repeats
						// after walking off and back.
						this.fireDelay=1;
						AudioGL.playSoundPitched(dataSoundFX.FX_DOORLOCKED, this.floatX, this.floatY);
					}
					break;
				}
				
				this.fireDelay=0;
				// A door with nobody near always goes to closing. If its panels are already full
				// size, closing returns to state 1 on the next frame with another 32-frame wait.
				// An idle closed door therefore rescans about every 34 frames.
				this.aiState = 2;
				break;
				
			case 2: // closing
				switch(this.subType) {
				case 0:
				case 2:
					// Closing grows each panel 1 px per frame: to 20 wide here, and 23 high for
					// vertical doors. The sound plays only when closing starts from size 0. Panel
					// 0 grows through xOffset; panel 1 moves its x left as it grows.
					if (this.extraSprites[0].w<20) {
						if (this.extraSprites[0].w==0) {
							if (this.onScreen) {
								AudioGL.playSoundPitched(dataSoundFX.FX_CLOSEDOOR, this.floatX, this.floatY);
							}
						}
						this.extraSprites[0].w++;
						this.extraSprites[0].xOffset--;
					} else {
						this.extraSprites[0].x = this.extraSprites[0].anchorX;
						this.extraSprites[0].y = this.extraSprites[0].anchorY;
					}
					// Panel 1 decides when closing ends; panel 0 only snaps back to its anchor.
					if (this.extraSprites[1].w<20) {
						this.extraSprites[1].w++;
						this.extraSprites[1].x--;
					} else {
						this.extraSprites[1].x = this.extraSprites[1].anchorX;
						this.extraSprites[1].y = this.extraSprites[1].anchorY;
						this.aiState = 1;
						this.aiCountdown = 32;
					}
					
					break;
					
				case 1:
				case 3:
					if (this.extraSprites[0].h<23) {
						if (this.extraSprites[0].h==0) {
							if (this.onScreen) {
								AudioGL.playSoundPitched(dataSoundFX.FX_CLOSEDOOR, this.floatX, this.floatY);
							}
						}
						this.extraSprites[0].h++;
						this.extraSprites[0].yOffset--;
					} else {
						this.extraSprites[0].x = this.extraSprites[0].anchorX;
						this.extraSprites[0].y = this.extraSprites[0].anchorY;
					}
					if (this.extraSprites[1].h<23) {
						this.extraSprites[1].h++;
						this.extraSprites[1].y--;
					} else {
						this.extraSprites[1].x = this.extraSprites[1].anchorX;
						this.extraSprites[1].y = this.extraSprites[1].anchorY;
						this.aiState = 1;
						this.aiCountdown = 32;
					}
					
					break;
				}
				break;
				
			case 4: // opening
				switch(this.subType) {
				case 0:
				case 2:
					if (this.extraSprites[0].w>0) {
						// The open sound plays on the first frame of opening from a fully closed
						// 20 px panel.
						if (this.extraSprites[0].w==20) {
							if (this.onScreen) {
								AudioGL.playSoundPitched(dataSoundFX.FX_OPENDOOR, this.floatX, this.floatY);
							}
						}
						this.extraSprites[0].w--;
						this.extraSprites[0].xOffset++;
					}
					if (this.extraSprites[1].w>0) {
						this.extraSprites[1].w--;
						this.extraSprites[1].x++;
					} else {
						// Opening ends when panel 1 reaches 0. The door then sits in state 1 and
						// only closes again once nobody is near.
						this.aiCountdown = 32;
						this.aiState = 1;
					}
					
					break;
					
				case 1:
				case 3:
					if (this.extraSprites[0].h>0) {
						if (this.extraSprites[0].h==22) {
							if (this.onScreen) {
								AudioGL.playSoundPitched(dataSoundFX.FX_OPENDOOR, this.floatX, this.floatY);
							}
						}
						this.extraSprites[0].h--;
						this.extraSprites[0].yOffset++;
					}
					if (this.extraSprites[1].h>0) {
						this.extraSprites[1].h--;
						this.extraSprites[1].y++;
					} else {
						this.aiCountdown = 32;
						this.aiState = 1;
					}
					
					break;
				}
				break;
				
			case 9:
				// While paused, state 9 leaves the whole update. Collision, frame drawing and the
				// hitCountdown decrement are all skipped.
				if (myCanvas.paused==true) {
					return;
				}
				
				if (this.onScreen) {
					if (this.getMyRandomValue(100)<2) {
						if (this.getMyRandomValue(100)<50) {
							FXEntityList.add(15, this.extraSprites[0].x+this.extraSprites[0].w, this.extraSprites[0].y + this.getMyRandomValue(this.extraSprites[0].h), 0, null);
						} else {
							FXEntityList.add(15, this.extraSprites[1].x, this.extraSprites[1].y + this.getMyRandomValue(this.extraSprites[1].h), 0, null);
						}
						AudioGL.useLoop(1, this.floatX, this.floatY);
					}
					
					World.findNearestEntity(nearest, this, (this.x+(this.w>>1))>>4, (this.y+(this.h>>1))>>4, 4, 1, -1, false, true, 4);
					// addMission(2) is called on every frame that entityType 500 is within 2 tiles
					// of this on-screen door.
					if (this.nearest.entityType==500 && this.nearest.tileDistance<2) {
						World.addMission(2);
					}
				}
				
				// fireDelay 1 moves the panels toward 20 wide. fireDelay 0 lets them back only to
				// 16, puffing FX 2 of kind 12 when getMyRandomValue(100) is below 68.
				if (this.fireDelay==1) {
					if (this.extraSprites[0].w<20) {
						this.extraSprites[0].w++;
						this.extraSprites[0].xOffset--;
						
						this.extraSprites[1].x--;
						this.extraSprites[1].w++;
					}
				} else {
					if (this.getMyRandomValue(100)<68) {
						FXEntityList.add(2, this.extraSprites[0].x+this.extraSprites[0].w+8, this.y+16+this.getMyRandomValue(8), 12, null);
					}
					AudioGL.useLoop(1, this.floatX, this.floatY);
					
					if (this.extraSprites[0].w>16) {
						this.extraSprites[0].w--;
						this.extraSprites[0].xOffset++;
						
						this.extraSprites[1].x++;
						this.extraSprites[1].w--;
					}
				}
				
				if (this.aiCountdown>0) {
					this.aiCountdown--;
					break;
				}
				
				// Every 64 frames, a closing door (fireDelay 1) opens partway, but only if someone
				// is within 4 tiles. A partly open door always closes again.
				this.aiCountdown = 64;

				if (this.fireDelay==1) {
					// let's see if someone is close by
					World.findNearestEntity(nearest, this, (this.x+(this.w>>1))>>4, (this.y+(this.h>>1))>>4, 4, 1, -1, false, true, 4);
					
					if (this.nearest.tileDistance<4) {
						this.fireDelay = 0;
						
						if (this.onScreen) {
							AudioGL.playSoundPitched(dataSoundFX.FX_OPENDOOR, this.floatX, this.floatY);
						}
					}
					break;
				}
				
				this.fireDelay = 1;
				if (this.onScreen) {
					AudioGL.playSoundPitched(dataSoundFX.FX_CLOSEDOOR, this.floatX, this.floatY);
				}
				break;
			}
			
			// collision
			if (this.hasItem==1 || (this.myRoomID!=-1 && World.has_RoomLockedID==this.myRoomID || (this.myAltRoomID!=-1 && World.has_RoomLockedID==this.myAltRoomID ) ) ) {
				// Blocking applies only while hasItem is 1 or one adjoining room is the locked
				// room. && binds tighter than ||, so each room test pairs with its own -1 check.
				// Horizontal doors block a 15 px strip starting 16 px above their bottom.
				if (this.subType==3 || this.subType==1) {
					World.addCollisionBoxByEntity(this, 1);
				} else {
					World.addCollisionBox(this.x, this.y+this.h-16, this.w, 15, 1, this);
				}
			}

			// Ray-cast boxes follow the current panel size. A fully open panel gives a zero-size
			// box on its axis.
			if (this.extraSprites!=null) {
				switch(this.subType) {
				case 0:
				case 2:
					World.addRayCastCollisionBox(this.extraSprites[0].x, this.extraSprites[0].y+8, this.extraSprites[0].w, 20);
					World.addRayCastCollisionBox(this.extraSprites[1].x, this.extraSprites[1].y+8, this.extraSprites[1].w, 20);
					break;

				case 1:
				case 3:
					World.addRayCastCollisionBox(this.extraSprites[0].x-16, this.extraSprites[0].y, 16, this.extraSprites[0].h+16);
					World.addRayCastCollisionBox(this.extraSprites[1].x-16, this.extraSprites[1].y+16, 16, this.extraSprites[1].h+8);
					break;
				}
			}
			
			// door frame
			if (this.extraSprites!=null && this.hasItem<999) {
				// hasItem 999 or more hides the frame and panels.
				this.extraSprites[0].alpha = this.alpha;
				this.extraSprites[1].alpha = this.alpha;
				
				SpriteList.addSprite(this.extraSprites[0]);
				SpriteList.addSprite(this.extraSprites[1]);
				if (this.aiState==9) {
					this.extraSprites[4].x = this.x + (this.w>>1) - (this.extraSprites[4].w>>1);
					this.extraSprites[4].y = this.extraSprites[1].y;
					SpriteList.addSprite(this.extraSprites[4]);
				}
				
				if (this.subType!=3 && this.subType!=1) {
					if (this.hasItem==1) {
						// The same sprite is placed twice, mirrored, at x + 0 and x + 50.
						this.extraSprites[2].flipX = false;
						this.extraSprites[2].x = this.x+0;
						this.extraSprites[2].y = this.y+19;
						this.extraSprites[2].alpha = this.alpha;
						SpriteList.addSprite(this.extraSprites[2]);
						
						this.extraSprites[2].flipX = true;
						this.extraSprites[2].x = this.x+50;
						SpriteList.addSprite(this.extraSprites[2]);
					}
				} else {
					// Vertical doors queue both panels again 17 px to the left, then restore x.
					// This leaves the positions the slide animation works on unchanged.
					this.extraSprites[0].x-=17;
					this.extraSprites[1].x-=17;
					SpriteList.addSprite(this.extraSprites[0]);
					SpriteList.addSprite(this.extraSprites[1]);
					this.extraSprites[0].x+=17;
					this.extraSprites[1].x+=17;
					
					if (this.hasItem==1) {
						this.extraSprites[2].alpha = this.alpha;
						this.extraSprites[2].flipX = true;
						this.extraSprites[2].x = this.x+0;
						this.extraSprites[2].y = this.y+51;
						this.extraSprites[2].z = this.h+6;
						SpriteList.addSprite(this.extraSprites[2]);
						
						this.extraSprites[2].flipX = false;
						this.extraSprites[2].x = this.x+14;
						SpriteList.addSprite(this.extraSprites[2]);
					}
				}
			}
			
			break;
			
		case 2:
		case 3:
			this.doneAnimation = true;
			
			this.handleWalkMovement(false);
			this.handlePickupAble(myPlayer);
			this.setupCastShadow(true, 14);
			break;
			
		case 4:
		case 26:
			// Returning here skips everything after the type switch: hitCountdown, the final tile
			// update, trigger scanning and the energy bar.
			if (!this.onScreen) {
				return;
			}
			
			this.animateMe();
			Light.addLight(this.x + (this.w>>1), this.y + (this.h>>1), 200, 5, 0, 0.8f, 0.08f, 0.0f, 1.0f, false, false);
			Light.addLight(this.x + (this.w>>1), this.y + (this.h>>1), 24, 4, 0, 0.9f, 0.14f, 0.0f, 0.9f, false, false);
			
			switch(this.aiState) {
			case 4:
				// Blast strength here is maxEnergy, not dangerCount.
				World.addBlastRadius(this.tileX, this.tileY, 2, this.maxEnergy);
				World.addBlastWave(this.tileX, this.tileY, this.maxEnergy, -1, false);
				break;
				
			default:
				this.handlePickupAble(myPlayer);
				break;
			}
			break;
			
		case 5:
		{
			if (!this.onScreen) {
				return;
			}
			
			if (World.worldAge % 64==0) {
				if (this.needItem>=0) {
					FXEntityList.add(14, 0, -2, 100, this);
				}
			}

			switch(this.needItem) {
			case 0:
				this.xOffset = this.baseXOffset;
				break;

			case 13: // read screen
			case 14: // read screen
			case 15: // read screen
				// Screens 13, 14 and 15 use frames 1 to 3 to the right of the base frame: with w
				// 16 that is +16, +32 and +48.
				this.xOffset = this.baseXOffset + (1+(this.needItem-13)) * this.w;
				break;

			case 16:
				// vent makes some noise
				if (this.getMyRandomValue(100)<68) {
					FXEntityList.add(2, this.x+4+this.getMyRandomValue(4), this.y+16+this.getMyRandomValue(6), 12, null);
				}
				AudioGL.useLoop(1, this.floatX, this.floatY);
				break;

			case 26:
				// needItem 26 sets the sheet offset and a 17 by 39 size every frame.
				this.xOffset = 624;
				this.yOffset = 336;
				w=17;
				h=39;
				break;

			case 48:
			case 49:
				break;

			default:
				// Outside worldSpecialRealm 1, any other needItem moves both base and current
				// offsets to 608, 336. A later needItem 0 then uses this new base.
				if (World.worldSpecialRealm!=1) {
					this.baseXOffset = 608;
					this.xOffset = 608;

					this.baseYOffset = 336;
					this.yOffset = 336;
				}
				
				break;
			}
			Light.addLight(this.x+5, this.y+5, 96, 5,  0, 0.1f, 0.7f, 0.3f, 0.6f, false, false);
			Light.addLight(this.x+5, this.y+5, 24, 5,  0, 0.3f, 1.0f, 0.8f, 1.0f, false, false);

			int tX = this.tileX;
			int tY = this.tileY;
			if (this.needItem>=0) {
				// The interaction area is a plus shape: a 3 by 1 row and a 1 by 3 column centred
				// on the entity's tile.
				World.putNeededItem(this.needItem, tX-1, tY, 3,1);
				World.putNeededItem(this.needItem, tX, tY-1, 1,3);
					
				if (World.canInteractArea(tX-1,tY,3,1)==true || World.canInteractArea(tX,tY-1,1,3)==true ) {
					World.setInstructionButton(0, Globals.interfaceWords[32], -1, -1, 0);
					// The entity's own tile is marked not interactive whenever the plus area
					// allows interaction.
					World.getTile(this.tileX, this.tileY).playerCanInteract = false;
				}
			}
			
			// show help texts
			if (myPlayer.nearPosition(x, y, 24)) {
				switch(this.needItem) {
				case 0: // keyboard
					World.addTextFXmessage( 0, this.needItem, this.x, this.y-8, this.UID);
					break;
					
				case 13: // read screen
					if (World.isEndBossLevel) {
						World.addTextFXmessage( 8, this.needItem, this.x, this.y-8, this.UID);
					} else {
						World.addTextFXmessage( 1, this.needItem, this.x, this.y-8, this.UID);
					}
					break;
				
				case 14: // read screen
					if (World.isEndBossLevel) {
						World.addTextFXmessage( 8, this.needItem, this.x, this.y-8, this.UID);
					} else {
						World.addTextFXmessage( 3, this.needItem, this.x, this.y-8, this.UID);
					}
					break;

				case 15: // read screen
					World.addTextFXmessage( 2, this.needItem, this.x, this.y-8, this.UID);
					break;
				}
			}
			
			break;
		}
		
		case 6: // bonus item that floats around and does stuff when picked up
			if (this.animDelay>0) {
				this.animDelay--;
			} else {
				this.animDelay = this.animSpeed;
				this.xOffset+=this.w;

				// Frames run from baseXOffset for animationCycle frames, one step every animSpeed
				// + 1 updates.
				if (this.xOffset>=this.baseXOffset+this.w*this.animationCycle) {
					this.xOffset=this.baseXOffset;
				}
			}

			// move up and down
			this.y = (int)( ((this.floatY + (Globals.cosTable[this.ySpeed] * 64) - 80)) / 16);
			this.ySpeed+=12;
			if (this.ySpeed>359) {
				this.ySpeed-=360;
			}
			
			this.doShine();
			this.shadeSprite.x = this.x + (this.w>>1) -(this.shadeSprite.w>>1);
			// The shadow uses floatY rather than y, so it stays still while the item bobs.
			this.shadeSprite.y = (this.floatY>>4) + this.h - this.shadeSprite.h+2;
			SpriteList.addSprite(this.shadeSprite);
			
			Light.addLight(this.x + (this.w>>1), (this.floatY>>4) + this.h-32, 54, 7, 180, 0.4f, 0.38f, 0.3f, 0.9f, false, false);

			// hasItem counts down as a pickup delay. The item can only be grabbed once it is 0 and
			// lifeForm is 0.
			if (this.hasItem>0) {
				this.hasItem--;
			}
			
			// avatar touches the item
			if (myPlayer.x + myPlayer.w >= this.x) {
				if (myPlayer.x <= this.x + this.w) {
					if (myPlayer.y + myPlayer.h >= this.y) {
						if (myPlayer.y <= this.y + this.h) {
							// The overlap test counts touching edges as overlap.
							if (this.lifeForm==0 && this.hasItem==0) {
								this.playerGrabbedUs(myPlayer);
							}
							// Leaving while overlapping skips the lifeForm reset below. A non-zero
							// lifeForm therefore blocks pickup until the player has stepped off
							// the item once.
							break;
						}
					}
				}
			}
			
			if (this.lifeForm>0) {
				this.lifeForm = 0;
			}
			
			break;
			
		case 7:
		case 8:
			this.doneAnimation = true;
			
			switch(this.aiState) {
			//--------------------------------------------------------------
			//-- hidden, remove ourselves from the map
			//--------------------------------------------------------------
			case 3:
				// State 3 takes the entity off the tile map and returns before drawing and before
				// the shared tail.
				this.visible = false;
				this.removeOurOldSpot();
				this.registerEntityOnTilemap = false;
				return;
				
			//--------------------------------------------------------------
			//-- dying
			//--------------------------------------------------------------
			case 20:
				this.renderPass = 0;
				this.setAnimation(3, false);
				break;
				
			default: // alive in place, handle target moves
				if (this.fireDelay>0) {
					this.fireDelay--;
					this.setAnimation(2, false);
				} else if (this.x!=this.targetX || this.y!=this.targetY) {
					AudioGL.useLoop(0, this.floatX, this.floatY);
					this.setAnimation(1, false);
				}
				
				// hit by enemy, use hit animation
				if (this.hitCountdown>0) {
					this.setAnimation(4, false);
				}
				
				this.updateBounce();
				
				// make zombies moan
				if (this.myType==8) {
					// Moans at most every 16 ticks, only while walking and within 256 px of the
					// player.
					if (myCanvas.worldTicks%16==0 && myPlayer.nearPosition(this.x, this.y, 256)) {
						if (this.x!=this.targetX || this.y!=this.targetY) {
							AudioGL.playSoundPitched(dataSoundFX.FX_ZOMBIEMOAN, this.floatX, this.floatY);
						}
					}
				}

				// handle walk
				this.handleWalkMovement(true);
				
				// reset tile coordinate for danger sensing
				this.tileX = (this.x + 8) >> 4;
				this.tileY = (this.y + (this.h - 2)) >> 4;
				
				if (this.doneAnimation==true) {
					if (World.GameStateTurnTicks>4) {
						// In state 4, animation 2 is used when the tile offers cover.
						if (this.aiState==4 && World.isCoverAvailable(this.tileX, this.tileY, 1)==true) {
							this.setAnimation(2, false);
						} else {
							this.setAnimation(0, true);
						}
					}
				}
				
				// set damage range
				this.dangerCount = 16;
				break;
			
			}
			
			if (this.onScreen) {
				Light.addLight(this.x + (this.w>>1), this.y + this.h-2, 32, 5, 0, 0.2f, 0.3f, 0.9f, 0.8f, false, false);
				
				this.animateMe();
				this.renderHumanoid();
				if (this.myType==8) {
					
					// lifeForm is forced to 3 for type 8 on every on-screen frame.
					this.lifeForm = 3;
					if (World.worldAge%12==0) {
						FXEntityList.add( 18, this.x+3+this.getMyRandomValue(10), this.y+7+this.getMyRandomValue(3), 0, this);
					}
					
					// animate mouth
					if (this.extraSprites[1].anchorY>0) {
						this.extraSprites[1].anchorY--;
					} else {
						this.extraSprites[1].anchorY = 4;
						
						this.extraSprites[1].xOffset+=this.extraSprites[1].w;
						if (this.extraSprites[1].xOffset>this.extraSprites[1].anchorX+this.extraSprites[1].w*3) {
							this.extraSprites[1].xOffset = this.extraSprites[1].anchorX;
						}
					}
					
					this.extraSprites[1].flipX = this.flipX;
					
					this.extraSprites[1].y = this.y + 4;
					if (this.aiState==20) {
						this.extraSprites[1].rotate = 0;
						this.extraSprites[1].x = this.x + (this.w>>1)-4;
						this.extraSprites[1].y = this.y + 11;
					} else {
						if (this.flipX==true) {
							this.extraSprites[1].rotate = 90;
							this.extraSprites[1].x = this.x + (this.w>>1)-2;
						} else {
							this.extraSprites[1].rotate = 270;
							this.extraSprites[1].x = this.x + (this.w>>1)-(this.extraSprites[1].w-2);
						}
					}
					
					SpriteList.addSprite(this.extraSprites[1]);
					
					if (this.extraSprites[2].anchorY>0) {
						this.extraSprites[2].anchorY--;
					} else {
						this.extraSprites[2].anchorY = 4;
						
						// scroll along, bouncing between first and fifth frame
						this.extraSprites[2].xOffset+=this.extraSprites[2].pivotX;
						
						if (this.extraSprites[2].xOffset<this.extraSprites[2].anchorX) {
							this.extraSprites[2].xOffset=this.extraSprites[2].anchorX;
							this.extraSprites[2].pivotX = this.extraSprites[2].w;
						} else if (this.extraSprites[2].xOffset>this.extraSprites[2].anchorX+this.extraSprites[2].w*4) {
							this.extraSprites[2].xOffset=this.extraSprites[2].anchorX+this.extraSprites[2].w*4;
							this.extraSprites[2].pivotX = -this.extraSprites[2].w;
						}
						
						this.extraSprites[2].z = 16;
					}
					this.extraSprites[2].y = this.extraSprites[0].y+7;
					
					// Only directions 1 and 3 reposition extraSprites[2]. For 0 and 2 it keeps its
					// last x and flip.
					switch(myDirection) {
					case 1:
						this.extraSprites[2].x = this.extraSprites[0].x+6;
						this.extraSprites[2].flipX = false;
						break;
					
					case 3:
						this.extraSprites[2].x = this.extraSprites[0].x+5-this.extraSprites[2].w;
						this.extraSprites[2].flipX = true;
						break;
					}
					
					if (this.targetX==this.x && this.targetY==this.y) {
						// Only while standing still. The entity is rebuilt as type 20 at its
						// tile-aligned position.
						if (checkTriggerCollision(4)) {
							this.init(20, (this.tileX)<<4, (this.tileY)<<4, 0, null, null);
						}
					}
				}
				
				this.addShadeSprite();
			}
			
			if (this.targetX!=this.x || this.targetY!=this.y) {
				this.doneAnimation = false;
			}
			
			break;
			
		//------------------------------------------------
		//-- teleporter system
		//------------------------------------------------
		case 9:
		case 10:
		case 11:
			this.renderPass = 0;
			// This tileY, one below the vertical centre tile, only lasts for this case. The shared
			// tail resets tileY from the feet.
			this.tileY = ((this.y + (this.h>>1))>>4)+1;
			
			switch (this.aiState) {
			case 2:
				// subType follows the state: 1 in states 2 and 4, 0 in state 22.
				this.subType = 1;
				break;

			case 22:
				this.subType = 0;
				
				if ((World.worldAge%64)==0) {
					int f = FXEntityList.add(14, 0, -14, 100, this);
					// The slot is only touched for a non-negative index, the same guard used on
					// every add result here.
					if (f>=0) {
						FXEntityList.myList[f].renderPass = 2;
						FXEntityList.myList[f].z = 16;
					}
				}
				
				break;
			
			case 4: // active, wait for someone to use it
				this.subType = 1;
				if (this.myType==10) {
					this.animateMe();
				}
				
				if (this.fireDelay==1 && this.aiCountdown>0) {
					this.aiCountdown--;
					Light.addLight(this.x + (this.w>>1), this.y + (this.h>>1), 64, 5, 0, 0.8f, 0.3f, 0.6f, 1f, false, false);
				}
				Light.addLight(this.x + (this.w>>1), this.y + (this.h>>1), 200, 5, 0, 0.8f, 0.3f, 0.6f, 1f, false, false);
				Light.addLight(this.x + (this.w>>1), this.y + (this.h>>1), 64, 5, 0, 1f, 0.8f, 0.9f, 1f, false, false);

				// The usable tile is the row above tileY. A player standing on exactly that tile
				// counts as on the teleporter.
				World.putNeededItem(this.needItem, this.tileX, this.tileY-1, 1, 1);
				if (World.canInteractArea(this.tileX,this.tileY-1,1,1)==true) {
					if (this.myType==11 && World.ExitTeleporterActivated==true) {
						World.setInstructionButton(0, Globals.interfaceWords[38], -1, -1, 0);
					} else {
						World.setInstructionButton(0, Globals.interfaceWords[59], -1, -1, 0);
					}
					World.getTile(this.tileX+1, this.tileY).playerCanInteract = false;
				}
				if (myPlayer.tileX==this.tileX && myPlayer.tileY==this.tileY-1) {
					
					FXEntityList.add(11, this.x+this.getMyRandomValue(this.w), this.y+this.getMyRandomValue(this.h), 1, this);
					
					myPlayer.isOnTeleporter = true;
					this.isPlacedByPlayer = true;

					if (this.myType==10) {
						// The second-to-last extra sprite is queued twice, mirrored, at two x
						// offsets. The last sprite is handled further down.
						this.extraSprites[this.extraSprites.length-2].x = this.x+2;
						this.extraSprites[this.extraSprites.length-2].y = this.y-2;
						
						this.extraSprites[this.extraSprites.length-2].flipX = false;
						SpriteList.addSprite(this.extraSprites[this.extraSprites.length-2]);
						
						this.extraSprites[this.extraSprites.length-2].flipX = true;
						this.extraSprites[this.extraSprites.length-2].x = this.x+14;
						SpriteList.addSprite(this.extraSprites[this.extraSprites.length-2]);
					} else {
						this.extraSprites[this.extraSprites.length-2].x = this.x+1;
						this.extraSprites[this.extraSprites.length-2].y = this.y;
						
						this.extraSprites[this.extraSprites.length-2].flipX = false;
						SpriteList.addSprite(this.extraSprites[this.extraSprites.length-2]);
						
						this.extraSprites[this.extraSprites.length-2].flipX = true;
						this.extraSprites[this.extraSprites.length-2].x = this.x+24;
						SpriteList.addSprite(this.extraSprites[this.extraSprites.length-2]);
					}
					
				}
				break;
				
			case 6:
			case 7:
				Light.addLight(this.x + (this.w>>1), this.y + (this.h>>1), 200, 5, 0, 0.8f, 0.3f, 0.6f, 1f, false, false);
				Light.addLight(this.x + (this.w>>1), this.y + (this.h>>1), 64, 5, 0, 1f, 0.8f, 0.9f, 1f, false, false);
				
				myPlayer.isOnTeleporter = true;
				
				if (this.aiCountdown>0) {
					this.aiCountdown--;
					break;
				}
				
				if (this.fireDelay==1) {
					this.fireDelay=0;
				}
				
				// extraSprites[0].anchorX is reused: 0 while the beam comes down, then the rising
				// speed. The descent eases by 1 + distance/8 per frame, so 80 px out it moves 11.
				if (this.extraSprites[0].y<this.extraSprites[0].anchorY && this.extraSprites[0].anchorX==0) {
					this.extraSprites[0].y+= (1+((this.extraSprites[0].anchorY-this.extraSprites[0].y)>>3));
					
					if (this.aiState==6) {
						// State 6 hides the child while the beam comes down and shows it again at
						// the bottom. State 7 hides it, takes ownership and then waits in state 8.
						// myChildEntity must be set when the beam lands in either state; it is
						// used without a check.
						this.myChildEntity.visible = false;
					}
					
					if (this.extraSprites[0].y>=this.extraSprites[0].anchorY-1) {
						this.extraSprites[0].y = this.extraSprites[0].anchorY;
						this.extraSprites[0].anchorX = 1;
						this.aiCountdown = 32;

						if (this.aiState==6) {
							this.myChildEntity.myOwnerEntity = null;
							this.myChildEntity.visible = true;
							this.myChildEntity = null;
						} else {
							this.myChildEntity.myOwnerEntity = this;
							this.myChildEntity.visible = false;
							this.aiState = 8; // wait for the next command
							World.teleportDone();
						}
					}
					
				} else {
					if (this.extraSprites[0].y>this.extraSprites[0].anchorY-128) {
						this.extraSprites[0].y-=this.extraSprites[0].anchorX;

						// Rising speed doubles 1, 2, 4, 8 and then stays at 8. The beam stops once
						// it is 128 px above anchorY.
						if (this.extraSprites[0].anchorX<8) this.extraSprites[0].anchorX+=this.extraSprites[0].anchorX;
						
						if (this.extraSprites[0].y<=this.extraSprites[0].anchorY-128) {
							// Reached from state 6, and from state 7 after state 8 sends it back
							// up with anchorX already non-zero.
							this.aiState = 4; // done, wait for another teleport
							World.teleportDone();
						}
					}
				}
				break;
				
			case 8:
				// Any teleportTarget other than 1 releases the child here, so only target 1
				// carries it up.
				if (World.teleportTarget!=0) {
					this.aiState = 7;
					
					if (World.teleportTarget!=1) {
						if (this.myChildEntity!=null) {
							this.myChildEntity.visible = true;
							this.myChildEntity.myOwnerEntity = null;
							this.myChildEntity = null;
						}
					}
				}
				break;
			}
			
			// State 4 (with fireDelay 1) and states 6 and 7 also decrement aiCountdown themselves,
			// so in those states it drops by two per frame.
			if (this.aiCountdown>0) {
				this.aiCountdown--;

				Light.addLight(this.x + (this.w>>1), this.y + (this.h>>1), 64, 5, 0, 0.8f, 0.3f, 0.6f, 1f, false, false);
			}
			
			if (this.aiState==6 || this.aiState==7 || this.aiState==8) {
				// All but the last three extra sprites form the beam. Segment i above 0 sits 2·i
				// px plus i times the current lift above segment 0: with a lift of 10, i 2 is
				// placed 24 px higher.
				for (int i=0;i<this.extraSprites.length-3;i++) {
					if (i>0) {
						this.extraSprites[i].y = this.extraSprites[0].y - (i*2) - ( (this.extraSprites[0].anchorY-this.extraSprites[0].y) * i);
					}
					this.extraSprites[i].x = this.x + (this.w>>1) - (this.extraSprites[i].w>>1);
					this.extraSprites[i].renderPass = 40;
					
					if (this.aiState!=8) {
						Light.addLight(this.extraSprites[i].x+(this.extraSprites[i].w>>1), this.extraSprites[i].y+8-((this.extraSprites[0].anchorY-this.extraSprites[0].y)>>2)+this.aiCountdown, 256, 10,  0, 1f, 1f, 1f, 1f, true, false);
						Light.addLight(this.extraSprites[i].x+(this.extraSprites[i].w>>1), this.extraSprites[i].y+8-((this.extraSprites[0].anchorY-this.extraSprites[0].y)>>2)+this.aiCountdown, 128, 11,  0, 1f, 1f, 1f, 1f, true, false);
					}
					
					SpriteList.addSprite(this.extraSprites[i]);
				}
			}

			// Types 9 and 11 step their opening frames every 8 ticks, up to 4 frames past the
			// base, while the player is within 24 px or the pad is in state 4. Otherwise they step
			// back.
			if (this.myType!=10) {
				// open up when the avatar is near
				if (myPlayer.nearPosition(this.x + (this.w>>1), this.y + (this.h>>1), 24) || this.aiState==4) {
					if (this.xOffset<this.baseXOffset + this.w * 4) {
						if (World.worldAge%8==0) {
							this.xOffset+=this.w;
						}
					}
				} else {
					if (this.xOffset>this.baseXOffset) {
						if (World.worldAge%8==0) {
							this.xOffset-=this.w;
						}
					}
				}
			}
			
			if (this.myType==11) {
				
				// hitPlayer tests against the gate box grown by 16 px on every side.
				this.hitPlayer = (myPlayer.x + myPlayer.w >= this.x - 16
				&& myPlayer.x <= this.x + this.w + 16
				&& myPlayer.y + myPlayer.h >= this.y - 16
				&& myPlayer.y <= this.y + this.h + 16);
				
				if (World.ExitTeleporterActivated==true && this.hitPlayer==true) {
					
					Light.addLight(this.extraSprites[this.extraSprites.length-1].x+9, this.extraSprites[this.extraSprites.length-1].y+21, 90, 5,  0, 0.1f, 0.5f, 1f, 1f, false, false);
					Light.addLight(this.extraSprites[this.extraSprites.length-1].x+9, this.extraSprites[this.extraSprites.length-1].y+21, 128, 5,  0, 0.0f, 0.0f, 0.8f, 1f, false, false);
					
					if (World.worldAge%3==0) {
						// The sound plays on the frame the animation starts from 640. Frames then
						// step every 3 ticks up to anchorX, after which sparks take over.
						if (this.extraSprites[this.extraSprites.length-1].xOffset==640) {
							AudioGL.playSoundPitched(dataSoundFX.FX_EXITTELEPORTER, -1, -1);
						}
						if (this.extraSprites[this.extraSprites.length-1].xOffset<this.extraSprites[this.extraSprites.length-1].anchorX) {
							this.extraSprites[this.extraSprites.length-1].xOffset+=this.extraSprites[this.extraSprites.length-1].w;
						} else {
							FXEntityList.add(15, this.extraSprites[this.extraSprites.length-1].x+4+this.getMyRandomValue(4), this.extraSprites[this.extraSprites.length-1].y+5+this.getMyRandomValue(16), 0, this);
						}
					}
				} else {
					
					// Away from the player, the last sprite grows upward 2 px per frame to 30 px,
					// which takes 15 frames from 0. The sound plays only when starting from 0.
					if (this.hitPlayer==false && this.extraSprites[this.extraSprites.length-1].h<30) {
						if (this.extraSprites[this.extraSprites.length-1].h==0) {
							AudioGL.playSoundPitched(dataSoundFX.FX_SERVO, this.floatX, this.floatY);
						}
						this.extraSprites[this.extraSprites.length-1].h+=2;
						this.extraSprites[this.extraSprites.length-1].y-=2;
					}
				}
				
				SpriteList.addSprite(this.extraSprites[this.extraSprites.length-1]);
				
				// The gate only blocks once its frame has moved past 640.
				if (this.extraSprites[this.extraSprites.length-1].xOffset>640) {
					World.addCollisionBox(this.extraSprites[this.extraSprites.length-1].x+2, this.extraSprites[this.extraSprites.length-1].y+this.extraSprites[this.extraSprites.length-1].h-12, this.extraSprites[this.extraSprites.length-1].w-4, 8, 1, this);
				}
				
			} else {
				// Nothing is drawn unless energy is exactly 1000. While GameState is 7, frames
				// step every 9 ticks and wrap from above 252 back to 240.
				if (this.energy==1000) {
					SpriteList.addSprite(this.extraSprites[this.extraSprites.length-1]);
					
					// when game is running, animate
					if (myCanvas.GameState==7) {
						if (this.extraSprites[this.extraSprites.length-1].anchorX>0) {
							this.extraSprites[this.extraSprites.length-1].anchorX--;
						} else {
							this.extraSprites[this.extraSprites.length-1].anchorX = 8;
							this.extraSprites[this.extraSprites.length-1].xOffset+=this.extraSprites[this.extraSprites.length-1].w;
							
							if (this.extraSprites[this.extraSprites.length-1].xOffset>252) {
								this.extraSprites[this.extraSprites.length-1].xOffset=240;
							}
						}
					}
				}
			}
			
			break;
			
		//------------------------------------------------
		//-- hyper gate
		//------------------------------------------------
		case 12:
			// Trigger 7 arms the gate only from state 2 with no needed item. Setting needItem to
			// 999 afterwards keeps this from repeating.
			if (this.needItem<0) {
				if (this.aiState==2) {
					if (this.checkTriggerCollision(7) == true) {
						this.aiState = 6;
						this.needItem = 999;
					}
				}
			}
			
			if (this.onScreen==true) {
				Light.addLight(this.x + (this.w>>1), this.y + (this.h>>1), 320, 5,  0, 0.0f, 0.1f, 0.4f, 0.8f, false, false);
			}
			
			switch(this.aiState) {
			case 1: // opening
				if (this.extraSprites[1].w<15) {
					this.doHyperGateFX();
					
					if (this.onScreen==false) {
						World.setCameraTakeOver(this.x+(this.w>>1), this.y+(this.h>>1), 32);
					}
				}

				// Both panels grow 1 px every 6 ticks: 15 steps, 90 ticks from closed. The width
				// checks before and after the step make the fully-open block run once.
				if (World.worldAge%6==0) {
					if (this.extraSprites[2].w<15) {
						World.setScreenshake(4);
						this.extraSprites[1].w++;
						this.extraSprites[1].xOffset--;
						
						this.extraSprites[2].w++;
						this.extraSprites[2].x--;
						
						// Once fully open, shard 53 (mission index 0) or 56 (mission index 7)
						// spawns, only if not yet given.
						if (this.extraSprites[2].w==15) {
							// fully open
							World.addAvatar(1+World.getMyRandom(5), -1, myCanvas.myPlayer);

							if (World.currentMissionIDX==0 && World.hasGivenShard(53)==false) {
								World.has_SpawnedCryoShard = true;
								MonsterEntityList.add(6, this.x, this.y+this.h+16, 53, null);
							} else if (World.currentMissionIDX==7 && World.hasGivenShard(56)==false) {
								World.has_SpawnedCryoShard = true;
								MonsterEntityList.add(6, this.x, this.y+this.h+16, 56, null);
							}
							
							World.completeMission(0);
							// Every type-7 entity in state 20 is rebuilt as type 8 at its
							// tile-aligned position, keeping its subType. The loop reads every
							// slot of MonsterEntityList.myList.
							for (int i=0;i<MonsterEntityList.myList.length;i++) {
								if (MonsterEntityList.myList[i].myType==7) {
									if (MonsterEntityList.myList[i].aiState==20) {
										MonsterEntityList.myList[i].init(8, (MonsterEntityList.myList[i].tileX)<<4, (MonsterEntityList.myList[i].tileY)<<4, MonsterEntityList.myList[i].subType, null, null);
									}
								}
							}
						}
					}
				}
				
				if (this.onScreen==true) {
					// Panel 2 is queued before panel 1.
					SpriteList.addSprite(this.extraSprites[2]);
					SpriteList.addSprite(this.extraSprites[1]);
				}
				break;

			case 2:
			case 4:
				if (this.onScreen==true) {
					doHyperGateFX();
				}
				break;
				
			case 6:
				if (this.onScreen==true) {
					doHyperGateFX();
				}
				
				World.putNeededItem(this.needItem, this.tileX, this.tileY, 2, 2);
				if (World.canInteractArea(this.tileX,this.tileY,2,2)==true) {
					World.setInstructionButton(0, Globals.interfaceWords[56], -1, -1, 0);
					World.getTile(this.tileX, this.tileY).playerCanInteract = false;
				}
				
				break;
				
			//------------------------------------------------
			//-- dying
			//------------------------------------------------
			case 20:
				if (this.onScreen==true) {
					SpriteList.addSprite(this.extraSprites[2]);
					SpriteList.addSprite(this.extraSprites[1]);
				}
				break;
			}

			break;
			
		case 13:
			// Registers itself every frame on two tiles, two apart, in the row above tileY.
			World.putEntity(this.tileX, this.tileY-1, this);
			World.putEntity(this.tileX+2, this.tileY-1, this);
			
			if (this.onScreen==true) {
				Light.addLight(this.x+16, this.y+28, 96, 5, 0, 0.1f, 0.11f, 0.4f, 1.0f, false, false);
				Light.addLight(this.x+16, this.y-32, 80, 8, 180, 0.2f, 0.31f, 1.0f, 1.0f, false, false);
				
				Light.addLight(this.x+16, this.y+28, 32, 5, 0, 0.1f, 0.61f, 0.8f, 1.0f, true, false);
			}
			
			if (this.needItem>=0) {
				if ((World.worldAge%64)==0) {
					FXEntityList.add(14, 0, 4, 100, this);
				}

				World.putNeededItem(this.needItem, this.tileX, this.tileY+1, 3,1);
				if (World.canInteractArea(this.tileX,this.tileY+1,3,1)==true) {
					World.setInstructionButton(0, Globals.interfaceWords[32], -1, -1, 0);
					World.getTile(this.tileX, this.tileY).playerCanInteract = false;
				}
			}
			
			World.addCollisionBoxByEntity(this, 1);
			break;
			
		case 14:
		case 20:
			this.doneAnimation = true;
			
			switch(this.aiState) {
			case 0:
				break;
				
			default:
				if (this.myChildEntity!=null) {
					// stick to our host
					this.hasReflection = false;
					// Mounted on the host: flip and a 90 or 270 rotation follow the host's facing.
					// floatX and floatY are rebuilt from x and y so the fixed-point position
					// matches.
					this.flipX = this.myChildEntity.flipX;
					if (this.myChildEntity.flipX==true) {
						this.rotate = 90;
						this.x = this.myChildEntity.x+(this.myChildEntity.w>>1)-2;
					} else {
						this.rotate = 270;
						this.x = this.myChildEntity.x+(this.myChildEntity.w>>1)-(this.w-2);
					}
					this.y = this.myChildEntity.y+4;

					this.floatX = this.x<<4;
					this.floatY = this.y<<4;

					// Setting the target to the current position keeps the walk code from pulling
					// it off the host.
					this.targetX = this.x;
					this.targetY = this.y;
				} else {
					this.rotate = 0;
					this.hasReflection = true;
					
					this.handleWalkMovement(true);
					if (this.x==this.targetX && this.y==this.targetY) {
						// Unlike the walkers above, animation 1 is used at the target and
						// animation 0 while moving.
						this.setAnimation(1, false);
					} else {
						this.setAnimation(0, false);
					}
				}
				// reset tile coordinate for danger sensing
				this.tileX = (this.x + 8) >> 4;
				this.tileY = (this.y + (this.h - 2)) >> 4;
				// set damage range
				this.dangerCount = 4;
				break;
			
			}
			
			if (this.onScreen==true) {
				Light.addLight(this.x + (this.w>>1), this.y + this.h-2, 32, 5, 0, 0.8f, 0.2f, 0.7f, 0.8f, false, false);
				
				this.animateMe();
				
				SpriteList.addSprite(this);
				
				this.addShadeSprite();
			}
			
			if (this.targetX!=this.x || this.targetY!=this.y) {
				this.doneAnimation = false;
			}
			
			break;
			
		case 15:
			if (this.onScreen==false) {
				return;
			}
			this.animateMe();
			
			Light.addLight( this.x + (this.w>>1), this.y + this.h-2, 32, 5, 0, 0.8f, 0.2f, 0.7f, 0.8f, false, false);
			
			SpriteList.addSprite(this);
			break;

		case 16:
			this.doneAnimation = true;
			
			switch(this.aiState) {
			case 20:
				this.died = true;
				break;
				
			default: // alive in place, handle target moves
				if (this.x!=this.targetX || this.y!=this.targetY) {
					AudioGL.useLoop(0, this.floatX, this.floatY);
					this.setAnimation(1, false);
				}
				
				// handle walk
				this.handleWalkMovement(true);
				
				// reset tile coordinate for danger sensing
				this.tileX = (this.x + 8) >> 4;
				this.tileY = (this.y + (this.h - 2)) >> 4;
				
				if (this.doneAnimation==true) {
					if (World.GameStateTurnTicks>4) {
						this.setAnimation(0, true);
					}
				}
				
				// set damage range
				this.dangerCount = 16;
				break;
			
			}
			
			this.animateMe();
			// aimAtX and aimAtY are tiles. << 4 plus 8 gives the tile's pixel centre, so tile 5
			// becomes 88.
			this.nearMonsterX = ((this.aimAtX)<<4)+8;
			this.nearMonsterY = ((this.aimAtY)<<4)+8;
			this.yOffset = this.baseYOffset;
			SpriteList.addSprite(this);
			
			break;
			
		case 17:
			if (this.onScreen==false) {
				// Type 17 ends as soon as it leaves the screen.
				this.died = true;
				return;
			}
			World.addDanger( this.tileX, this.tileY, 1, 7, this);
			
			if (World.worldAge%2==0) {
				FXEntityList.add(9, this.x+this.getMyRandomValue(12), this.y+this.getMyRandomValue(4), 0, this);
			}
			Light.addLight(this.x+8, this.y+8, (80-this.getMyRandomValue(16)), 5, 0.0f, 0.8f, 0.1f, 0.0f, 0.8f, false, false);
			this.animateMe();
			break;

		case 18:
			switch(this.aiState) {
			case 1:
			{
				int damageDealthWillBe = World.getTile(this.tileX, this.tileY).PredictedDamage;
				// Blasts only while its tile has predicted damage. Strength is subType.
				if (damageDealthWillBe>0) {
					World.addBlastRadius(this.tileX, this.tileY, 1, this.subType);
					World.addBlastWave(this.tileX, this.tileY, this.subType, -1, false);
				}
				break;
			}
				
			case 4: // bouncing
				this.doneAnimation = false;

				this.floatX += this.xSpeed;
				this.x = this.floatX >> 4;
				
				// xSpeed decays by 1 per frame toward 0, and the rotation advances by twice the
				// speed.
				if (this.xSpeed<0) {
					this.xSpeed++;
				} else if (this.xSpeed>0) {
					this.xSpeed--;
				}
				
				this.rotate+=this.xSpeed<<1;
				this.floatRotate = this.rotate<<4;

				this.updateBounce();
				
				// Ends once z is no longer negative.
				if (this.z>=0) {
					this.doneAnimation = true;
					this.died = true;
				}
				
				break;
				
			default:
				break;
			}

			this.addShadeSprite();
			this.handlePickupAble(myPlayer);
			break;
			
		case 19:
			if (this.onScreen==true) {
				Furniture.update(this);
			}
			break;
		
		case 21:
			if (World.has_Power==false) {
				// zSpeed is reused as spin speed: it eases down to 0 without power and up to 12
				// degrees per frame with it.
				if (this.zSpeed>0) {
					this.zSpeed--;
				}
			} else {
				if (this.zSpeed<12) {
					this.zSpeed++;
				}
			}
			
			this.extraSprites[0].rotate+=this.zSpeed;
			if (this.extraSprites[0].rotate>359) {
				this.extraSprites[0].rotate-=360;
			}
			
			SpriteList.addSprite(this.extraSprites[0]);
			break;
			
		case 22:
			this.doneAnimation = true;
			if (this.hitCountdown>0) {
				// The hit frame is one row below the base.
				this.yOffset = this.baseYOffset + this.h;
			} else {
				this.yOffset = this.baseYOffset;
			}
			
			this.addShadeSprite();
			
			break;

		case 23:
		case 29:
		case 44:
			for (int i=0;i<this.aiOptions.length;i++) {
				this.aiOptions[i].update(this);
			}
			break;
			
		case 24:
			if (this.animFinished) {
				switch(this.myDirection) {
				case 0:
					// Steps actualFrameIdx one frame per finished animation toward a rest frame
					// for each direction: 0 → 8, 1 → 3, 2 → 5, 3 → 7. For direction 0 from below
					// 5, it counts down and wraps past 3 to 8.
					if (this.actualFrameIdx<5) {
						this.actualFrameIdx--;
						if (this.actualFrameIdx<=3) {
							this.actualFrameIdx = 8;
						}
					} else {
						if (this.actualFrameIdx<8) {
							this.actualFrameIdx++;
						}
					}
					break;

				case 1:
					if (this.actualFrameIdx>3) {
						this.actualFrameIdx--;
					}
					break;

				case 2:
					if (this.actualFrameIdx<5) {
						this.actualFrameIdx++;
					} else {
						if (this.actualFrameIdx>5) {
							this.actualFrameIdx--;
						}
					}
					break;

				case 3:
					if (this.actualFrameIdx<7) {
						this.actualFrameIdx++;
					} else {
						if (this.actualFrameIdx>7) {
							this.actualFrameIdx--;
						}
					}
					break;
				}
				this.xOffset = this.baseXOffset + (this.actualFrameIdx * this.w);
			}
			// A negative animationCycle turns animateMe off for this type.
			if (this.animationCycle>=0) {
				this.animateMe();
			}

			if (this.onScreen==true) {
				this.addShadeSprite();
			}
			break;
			
		case 25:
			if (this.onScreen==false) {
				return;
			}
			
			Light.addLight(this.x+6, this.y+3, 32, 5, 0.0f, 0.6f, 0.3f, 0.1f, 1.0f, false, false);
			Light.addLight(this.x+34, this.y+3, 32, 5, 0.0f, 0.6f, 0.3f, 0.1f, 1.0f, false, false);

			if (this.needItem>=0) {
				if ((World.worldAge%64)==0) {
					FXEntityList.add(14, 0, 4, 100, this);
				}
				
				Light.addLight(this.x+20, this.y+25, 80, 5, 0, 1f, 0.11f, 0.1f, 1.0f, true, false);

				World.putNeededItem(this.needItem, this.tileX, this.tileY+1, 3,1);
				if (World.canInteractArea(this.tileX,this.tileY+1,3,1)==true) {
					World.setInstructionButton(0, Globals.interfaceWords[32], -1, -1, 0);
					World.getTile(this.tileX, this.tileY).playerCanInteract = false;
				}
			} else {
				Light.addLight(this.x+20, this.y-21, 80, 8, 180, 0.2f, 0.31f, 1.0f, 1.0f, false, false);
				Light.addLight(this.x+20, this.y+21, 32, 5, 0, 0.1f, 0.61f, 0.8f, 1.0f, true, false);

				this.extraSprites[0].z = 14;
				this.extraSprites[0].x = this.x+18;
				this.extraSprites[0].y = this.y+17;
				SpriteList.addSprite(this.extraSprites[0]);
			}
			
			World.addCollisionBoxByEntity(this, 1);
			break;
			
		case 28:
		{
			if (World.worldAge%64==0) {
				FXEntityList.add(14, 0, -2, 100, this);
			}
			
			Light.addLight(this.x+5, this.y+5, 48, 5,  0, 0.0f, 0.1f, 1f, 0.1f, false, false);
			Light.addLight(this.x+5, this.y+5, 24, 5,  0, 0.1f, 0.24f, 1f, 0.3f, false, false);

			if (this.needItem>=0) {
				Light.addLight(this.extraSprites[0].x+5, this.extraSprites[0].y+5, 32, 5,  0, 0.6f, 0.24f, 0f, 1f, false, false);
			} else {
				Light.addLight(this.x+(this.w>>1), this.y+this.h-16, 128, 5,  0, 0.3f, 0.1f, 0.9f, 0.4f, true, false);
				
				this.extraSprites[0].x = this.x + (this.w>>1) - (this.extraSprites[0].w>>1);
				this.extraSprites[0].y = this.y + 16;
				
				if (this.getMyRandomValue(100)<5) {
					int placeX = this.extraSprites[0].x+this.getMyRandomValue(this.extraSprites[0].w);
					int placeY = this.extraSprites[0].y+this.getMyRandomValue(this.extraSprites[0].h);
					FXEntityList.add(15, placeX, placeY, 0, null);
				}
				
				SpriteList.addSprite(this.extraSprites[0]);
			}
			
			int tX = this.tileX;
			int tY = this.tileY;
			boolean hasEnemyInTargetArea = false;
			if (this.needItem>=0) {
				for (int i=0;i<World.tileMap.length;i++) {
					// Scans the whole tile map every frame. A tile counts when it has both
					// predicted damage and an entity danger count, which every entity writes to
					// its own tile at the start of its update. One such tile anywhere withholds
					// the interaction.
					if (World.tileMap[i].PredictedDamage>0 && World.tileMap[i].entityDangerCount>0) {
						hasEnemyInTargetArea = true;
						break;
					}
				}
				
				if (hasEnemyInTargetArea==false) {
					
					World.putNeededItem(this.needItem, tX-1, tY, 3,1);
					World.putNeededItem(this.needItem, tX, tY-1, 1,3);
					
					if (World.canInteractArea(tX-1,tY,3,1)==true || World.canInteractArea(tX,tY-1,1,3)==true ) {
						World.setInstructionButton(0, Globals.interfaceWords[57], -1, -1, 0);
						World.getTile(this.tileX, this.tileY).playerCanInteract = false;
					}
				}
			}
			
			break;
		}
			
		case 31:
			if (this.onScreen==false) {
				return;
			}
			
			if ((World.worldAge%64)==0) {
				FXEntityList.add(14, 0, 8, 100, this);
			}
			
			Light.addLight(this.x + (this.w>>1), this.y + 8, 128, 5,  0, 0.0f, 0.0f, 0.7f, 1.0f, false, false);
			Light.addLight(this.x + (this.w>>1), this.y + 8, 64, 4,  0, 0.0f, 0.3f, 1.0f, 1.0f, false, false);

			World.putNeededItem(this.needItem, this.tileX, this.tileY, 1,1);
			if (World.canInteractArea(this.tileX,this.tileY,1,1)==true) {
				World.setInstructionButton(0, Globals.interfaceWords[32], -1, -1, 0);
				World.getTile(this.tileX, this.tileY).playerCanInteract = false;
			}
			
			// show help texts
			if (myPlayer.nearPosition(x, y, 24)) {
				World.addTextFXmessage( 5, this.needItem, this.x, this.y-8, this.UID);
			}
			
			Light.addLight( this.x + (this.w>>1), this.y + (this.h-8), 20, 9, 0, 0.4f, 0.7f, 1f, 1f, true, true);
			
			break;
			
		case 32:
			if (this.onScreen==false) {
				return;
			}

			if (World.worldAge%2==0) {
				int f = FXEntityList.add(20, this.x+this.getMyRandomValue(3)-1, this.y+this.getMyRandomValue(3)-1, 0, this);
				// subType 1 gives the FX an xSpeed of 12 and subType 3 gives -12. Any other
				// subType shifts it 2 px right and re-syncs floatX.
				switch(this.subType) {
				case 1:
					if (f>=0) {
						FXEntityList.myList[f].xSpeed = 12;
					}
					break;
					
				case 3:
					if (f>=0) {
						FXEntityList.myList[f].xSpeed = -12;
					}
					break;
					
				default:
					if (f>=0) {
						FXEntityList.myList[f].x+=2;
						FXEntityList.myList[f].floatX = FXEntityList.myList[f].x << 4;
					}
					break;
				}
			}
			
			break;
		
		case 33:
			switch (this.aiState) {
			case 3:
				this.doneAnimation = false;
				
				// The sprite is hidden while animDelay runs. It shows for one frame at each bang,
				// every 17 frames.
				if (this.animDelay>0) {
					this.animDelay--;
					this.visible = false;
				} else {
					this.animDelay = 16;
					
					this.extraSprites[0].xOffset += this.extraSprites[0].w;
					
					AudioGL.playSoundPitched(dataSoundFX.FX_METALBANG, this.floatX, this.floatY);
					
					World.setScreenshake(2);
					
					// Each bang advances the frame by w until the sheet offset passes 135.
					if (this.extraSprites[0].xOffset>135) {
						
						AudioGL.playSoundPitched(dataSoundFX.FX_FALLSTONE, this.floatX, this.floatY);
						
						FXEntityList.add(2, this.x, this.y, 11, this);
						FXEntityList.add(2, this.x+8, this.y, 11, this);
						FXEntityList.add(2, this.x+8, this.y+8, 11, this);
						FXEntityList.add(2, this.x, this.y+8, 11, this);
						
						this.visible = true;

						this.aiState = 4;
						this.doneAnimation = true;
					} else {
						FXEntityList.add(2, this.x+this.getMyRandomValue(this.w), this.y+this.getMyRandomValue(this.h), 3, this);
					}
				}
				break;
				
			case 4:
				this.doneAnimation = true;
				break;
				
			case 1: // hidden
				this.visible = false;
				break;
				
			case 0:
				// State 0 becomes the hidden state 1 on its first update.
				this.aiState = 1;
				break;
			}
			
			if (this.extraSprites[0].deleted==false) {
				SpriteList.addSprite(this.extraSprites[0]);
			}
			
			break;
			
		case 34:
			this.updateBounce();
			if (this.hitCountdown>0) {
				this.xOffset = this.baseXOffset+this.w*2;
			} else {
				// Leaving the hit frame resets to the base frame; once animDelay has run out, the
				// base frame is kept.
				if (this.xOffset==this.baseXOffset+this.w*2) {
					this.xOffset=this.baseXOffset;
				}
				
				if (this.animDelay>0) {
					this.animDelay--;
				} else {
					this.xOffset=this.baseXOffset;
				}
				
			}
			this.doneAnimation = true;
			break;

		case 35:
			if (this.onScreen==false) {
				return;
			}
			
			switch(this.aiState) {
			case 0:
			case 1:
				this.visible = false;
				this.targetY = this.y+this.h+ 2;
				break;
				
			case 3:
				this.floatZ += this.zSpeed;

				// floatZ is in 1/16 px. Once it is below -128 (8 px up), zSpeed halves every frame
				// until it reaches 0: -16, -8, -4, -2, -1, 0. Shifting a negative int rounds
				// toward minus infinity, so -3 becomes -2.
				if  (this.floatZ<-128) {
					if (this.zSpeed<-1) {
						this.zSpeed >>=1;
					} else {
						this.zSpeed=0;
					}
				}
				
				this.includeZAxis = true;
				this.z = this.floatZ>>4;
				if (this.zSpeed == 0) {
					this.aiState = 4;
					
					this.floatZ = -256;
					this.aiCountdown = 0;
					
					this.zspeedAdd = 0;
					
					this.renderPass = 30;
					
					// Landing folds the height into y, so the entity keeps its on-screen spot with
					// z back at 0.
					this.y+=this.z;
					this.floatY = this.y<<4;
					
					this.z=0;
					this.floatZ = 0;
					
					break;
				}
				break;
				
			case 4: // roaming in the air
				// aiCountdown is the angle here: 8 degrees per frame, one sway every 45 frames.
				// ySpeed reaches ±24 in 1/16 px, which is 1.5 px per frame.
				this.ySpeed = (int)(Globals.cosTable[this.aiCountdown]*24);
				this.floatY+=this.ySpeed;

				this.y=this.floatY>>4;

				this.aiCountdown+=8;
				if (this.aiCountdown>359) {
					this.aiCountdown-=360;
				}
				
				this.myWeapon.visualWeaponSpread(this.tileX, this.tileY, this.myDirection);
				if (this.animationCycle==0 && this.animFinished == true) {
					this.animFinished = false;
					this.setAnimation(0, false);
				}
				break;
				
			case 20: // dying
				this.floatY+=this.ySpeed;
				// Dying climbs faster every frame, capped at -128 (8 px per frame). It ends once y
				// + z is above World.offsetY.
				if (this.ySpeed>-128) {
					this.ySpeed-=4;
				}
				
				this.y = this.floatY>>4;
				
				if (this.y+this.z < World.offsetY) {
					this.died = true;
				}
				
				break;
			}

			this.animateMe();
			
			// smoke
			if (this.zSpeed<0) {
				int f = FXEntityList.add(9, this.x+18, this.y+this.h+this.z-4, 1, this);
				if (f>=0) {
					FXEntityList.myList[f].ySpeed = 32;
				}
				f = FXEntityList.add(9, this.x, this.y+this.h+this.z-4, 1, this);
				if (f>=0) {
					FXEntityList.myList[f].ySpeed = 32;
				}
			}
			
			if (this.visible==true) {
				this.shadeSprite.x = this.x + (this.w>>1) -(this.shadeSprite.w>>1);
				// The shadow stays at targetY, which states 0 and 1 set to 2 px below the feet.
				this.shadeSprite.y = this.targetY - this.shadeSprite.h;
				SpriteList.addSprite(this.shadeSprite);
			}
			
			break;

		case 36:
			if (this.animDelay>0) {
				this.animDelay--;
			} else {
				this.animDelay = 8;
			}
			
			for (int i=0;i<this.extraSprites.length;i++) {
				// animDelay is 8 only on the frame it was reset, so frames advance once every 9
				// frames, from 92 and wrapping after 162.
				if (this.animDelay==8) {
					this.extraSprites[i].xOffset+=this.extraSprites[i].w;
					if (this.extraSprites[i].xOffset>162) {
						this.extraSprites[i].xOffset=92;
					}
				}
				
				this.extraSprites[i].z = 64;
				Light.addLight(this.x+32, this.extraSprites[i].y+6, 32, 5, 0.0f, 0.0f, 0.4f, 1f, 1f, false, false);
				SpriteList.addSprite(this.extraSprites[i]);
			}
			
			Light.addLight(this.x + 32, this.y + 34, 128, 5,  0, 0.0f, 0.1f, 1f, 1f, false, false);
			Light.addLight(this.x + 12, this.y + 19, 32, 5,  0, 1f, 0.4f, 0.0f, 1f, false, false);
			Light.addLight(this.x + 50, this.y + 19, 32, 5,  0, 1f, 0.4f, 0.0f, 1f, false, false);

			break;
			
		case 37:
			if (this.extraSprites!=null) {
				if (this.animDelay>0) {
					this.animDelay--;
				} else {
					this.extraSprites[0].xOffset+=this.extraSprites[0].w;
					if (this.extraSprites[0].xOffset>162) {
						this.extraSprites[0].xOffset=92;
					}
				}
				
				this.extraSprites[0].x = this.x+1;
				this.extraSprites[0].y = this.y+5;
				
				Light.addLight(this.x + 32, this.extraSprites[0].y+6, 32, 5, 0.0f, 0.0f, 0.4f, 1f, 1f, false, false);
				Light.addLight(this.x + 32, this.extraSprites[0].y+6, 128, 5,  0, 0.0f, 0.1f, 1f, 0.8f, false, false);

				SpriteList.addSprite(this.extraSprites[0]);
			}
			
			break;
			
		case 38:
			switch(this.aiState) {
			case 2:
				// State 2 lowers the entity by shrinking h and moving y down 1 px per frame,
				// ending at startY + 32 with h 0. State 4 reverses this, ending at startY with h
				// 32.
				if (this.h>0) {
					this.h--;
					this.y++;
					if (this.onScreen) {
						// create dust
						FXEntityList.add( 8, this.x + this.getMyRandomValue(16) - 2, this.startY+32, 0, null);
					}
				}
				if (this.y>this.startY+32) {
					this.y=this.startY+32;
					this.h=0;
				}
				break;
				
			case 4:
				if (this.h<32) {
					this.h++;
					this.y--;
					if (this.onScreen) {
						// create dust
						FXEntityList.add( 8, this.x + this.getMyRandomValue(16) - 2, this.startY+32, 0, null);
					}
				}
				if (this.y<this.startY) {
					this.y=this.startY;
					this.h=32;
				}

				if (this.onScreen) {
					// Blocks only in state 4 while on screen, as an 8 px strip at startY + 24.
					World.addCollisionBox(this.x, this.startY+24, this.w, 8, 1, this);
				}

				// Emits only while fireDelay is positive and the entity is fully raised.
				// Directions 0 and 2 use extraSprites[1]; 1 and 3 use extraSprites[0], mirrored
				// for 1.
				if (this.fireDelay>0 && this.h==32) {
					AudioGL.useLoop(1, this.floatX, this.floatY);
					int tX = this.x+8;
					int tY = this.y+this.h-8;
					switch(this.myDirection) {
					case 0:
					case 2:
						this.extraSprites[1].x = this.x;
						this.extraSprites[1].y = this.y+18;
						
						this.extraSprites[1].xOffset = this.extraSprites[1].anchorX+this.getMyRandomValue(3)*this.extraSprites[1].w;
						SpriteList.addSprite(this.extraSprites[1]);
						
						tX = this.extraSprites[1].x;
						tY = this.extraSprites[1].y+16;
						break;
						
					case 1:
						this.extraSprites[0].x = this.x + this.w;
						this.extraSprites[0].y = this.y + 8;
						
						this.extraSprites[0].flipX = true;
						this.extraSprites[0].xOffset = this.extraSprites[0].anchorX+this.getMyRandomValue(3)*this.extraSprites[0].w;
						SpriteList.addSprite(this.extraSprites[0]);
						
						tX = this.extraSprites[0].x+8;
						tY = this.extraSprites[0].y;
						
						break;

					case 3:
						this.extraSprites[0].x = this.x - 16;
						this.extraSprites[0].y = this.y + 8;
						
						this.extraSprites[0].flipX = false;
						this.extraSprites[0].xOffset = this.extraSprites[0].anchorX+this.getMyRandomValue(3)*this.extraSprites[0].w;
						SpriteList.addSprite(this.extraSprites[0]);
						
						tX = this.extraSprites[0].x+8;
						tY = this.extraSprites[0].y;
						
						break;
					}
					Light.addLight(tX, tY, 128, 5,  0, 0.0f, 0.0f, 0.5f, 0.8f, false, false);
					Light.addLight(tX, tY, 64, 5,  0, 0.0f, 0.4f, 1f, 1f, false, false);
				}

				break;
			}
			
			// Casts a shadow only while y is above startY + 24. floatY is set from y because this
			// type moves y directly.
			this.castShadow = (this.y<this.startY+24);
			this.castShadowTopHeight = 8;
			
			this.floatY = this.y<<4;
			break;

		case 39:
			this.doneAnimation = true;

			this.animateMe();
			this.updateBounce();
			
			switch(this.aiState) {
			case 4:
			{
				if (this.animFinished && this.animationCycle==0) {
					if (this.didBounce==true) {
						this.setAnimation(1, false);
						Globals.showTutorial(28, myPlayer);

						World.completeMission(10);
					}
				}
				
				int tX = this.tileX;
				int tY = this.tileY;

				// Interaction is offered only when no other entity occupies the 2 by 1 area one
				// tile up and left.
				if (World.hasEntityAtTile(tX-1, tY-1, 2, 1, this.UID)==false) {
					World.putNeededItem(this.needItem, tX, tY, 2,2);

					if (World.canInteractArea(tX,tY,2,2)==true) {
						World.setInstructionButton(0, Globals.interfaceWords[32], -1, -1, 0);
						World.getTile(this.tileX, this.tileY).playerCanInteract = false;
					}
				}
				
				break;
			}
			
			case 20: // disappear
				if (this.animFinished) {
					this.removeOurOldSpot();
					this.died = true;
					// The drop spawns at the tile-aligned x, at the feet. The return skips the
					// shade and the progress bar.
					MonsterEntityList.add(6, this.tileX<<4, this.y+this.h-2, 47, this);
					return;
				}
				
				break;
			}

			this.addShadeSprite();

			this.extraSprites[0].x = this.x+(this.w>>1) - 8;
			// (worldAge % 45) * 5 sweeps table indices 0 to 220, repeating every 45 ticks, for a
			// bob of up to 2 px.
			this.extraSprites[0].y = this.y - 10 - (int)(Globals.sinTable[ (World.worldAge%45)*5]*2);
			SpriteList.addSprite(this.extraSprites[0]);

			this.extraSprites[1].x = this.extraSprites[0].x+1;
			this.extraSprites[1].y =  this.extraSprites[0].y+1;
			// Filled share of a 14 px bar: 14 / fireDelay * (fireDelay - aiCountdown). With
			// fireDelay 40 and aiCountdown 10 that is 0.35 * 30 = 10.5, cast to 10. fireDelay must
			// be above zero; at zero the float division is infinite and the cast gives 0 or
			// Integer.MIN_VALUE.
			this.extraSprites[1].w =  (int)((14f / this.fireDelay) * (this.fireDelay-this.aiCountdown));
			SpriteList.addSprite(this.extraSprites[1]);

			break;
		
		case 40:
			Light.addLight(this.x+(this.w>>1), this.y+(this.h>>1), 200, 5,  0, 0.7f, 0.2f, 0.5f, 0.5f, false, false);
			Light.addLight(this.x + (this.w>>1), this.y + (this.h>>1), 128, 5,  0, 0.4f, 0.1f, 0.24f, 1f, false, false);
			
			this.animateMe();
			
			break;
			
		case 42:
			this.alpha = 120;
			break;

		case 43:
		{
			this.doneAnimation = true;
			this.setupCastShadow(true, 14);

			int tX = this.tileX;
			int tY = this.tileY;
			if (World.worldAge % 64==0) {
				FXEntityList.add(14, 0, 0, 100, this);
			}
			
			Light.addLight(this.x + (this.w>>1), this.y + (this.h>>1), 64, 5, 0, 1f, 0.3f, 0.1f, 1f, false, false);

			World.putNeededItem(this.needItem, tX, tY-1, 1,3);
			World.putNeededItem(this.needItem, tX-1, tY, 3,1);

			if (World.canInteractArea(tX-1,tY,3,1)==true || World.canInteractArea(tX,tY-1,1,3)==true ) {
				World.setInstructionButton(0, Globals.interfaceWords[32], -1, -1, 0);
				World.getTile(this.tileX, this.tileY).playerCanInteract = false;
			}

			// show help texts
			if (myPlayer.nearPosition(x, y, 24)) {
				World.addTextFXmessage( 6, this.needItem, this.x, this.y-8, this.UID);
			}
			break;
		}
			
		case 45:
			switch(this.aiState) {
			case 2:
				if (this.animDelay>0) {
					this.animDelay--;
				} else {
					this.animDelay = 4;
					this.xOffset+=this.w;
					// Steps through 4 frames, one every 5 ticks, then rests 32 plus
					// getMyRandomValue(80) frames.
					if (this.xOffset>this.baseXOffset + 3*this.w) {
						this.xOffset = this.baseXOffset;
						this.animDelay = 32+this.getMyRandomValue(80);
					}
				}
				break;
				
			case 20:
				this.xOffset = this.baseXOffset + (this.w<<2);
				break;
			}
			
			if (this.isScannedByPDB) {
				switch(this.subType) {
				case 0:
					// Moves to the 400, 400 sheet position once. The check stops it resetting the
					// current frame on every update.
					if (this.baseXOffset!=400) {
						this.baseXOffset = 400;
						this.xOffset = 400;
						
						this.baseYOffset = 400;
						this.yOffset = 400;
					}
					
					if (World.worldAge % 8==0) {
						if ((Globals.getRandomForcedUnseeded(100))<25) {
							FXEntityList.add( 35, this.x+this.getMyRandomValue(12), this.y+this.getMyRandomValue(12), 0, null);
						}
					}
					
					Light.addLight(this.x+(this.w>>1), this.y+this.h, 128, 5,  0, 0.4f, 0.8f, 0.1f, 1f, false, false);
					Light.addLight(this.x+(this.w>>1), this.y+this.h, 48, 5,  0, 0.6f, 1f, 0.2f, 1f, false, false);
					break;
					
				case 1:
					if ((World.worldAge % 8)==0) {
						if ((Globals.getRandomForcedUnseeded(100))<25) {
							FXEntityList.add( 38, this.x+this.getMyRandomValue(12), this.y+this.getMyRandomValue(12), 0, null);
						}
					}
					
					Light.addLight(this.x+(this.w>>1), this.y+this.h, 128, 5,  0, 0.8f, 0.1f, 0.7f, 1f, false, false);
					Light.addLight(this.x+(this.w>>1), this.y+this.h, 48, 5,  0, 0.9f, 0.4f, 0.9f, 1f, false, false);
					break;
				}
			} else {
				Light.addLight(this.x+(this.w>>1), this.y+this.h, 48, 5,  0, 0.9f, 0.4f, 0.9f, 1f, false, false);
			}
			
			this.addShadeSprite();
			break;
			
		case 46:
			switch(this.aiState) {
			//------------------------------------------------
			//-- idle, animate and check for collision
			//------------------------------------------------
			case 2:
				if (this.animDelay>0) {
					this.animDelay--;
				} else {
					this.animDelay = 4+this.getMyRandomValue(8);
					// animationFrameAdd is the signed step. Frames bounce between base and base +
					// 2w, waiting 4 plus getMyRandomValue(8) frames between steps.
					this.xOffset+=this.animationFrameAdd;
					
					if (this.xOffset>=this.baseXOffset + (this.w * 2)) {
						this.xOffset = this.baseXOffset + (this.w * 2);
						this.animationFrameAdd = -this.animationFrameAdd;
					} else if ( this.xOffset < this.baseXOffset) {
						this.xOffset = this.baseXOffset;
						this.animationFrameAdd = -this.animationFrameAdd;
					}
				}

				if (this.extraSprites[0].anchorY>0) {
					this.extraSprites[0].anchorY--;
				} else {
					this.extraSprites[0].xOffset = this.extraSprites[0].anchorX;
					this.extraSprites[0].anchorY = 32+this.getMyRandomValue(32);
					
					// f picks the eye frame: below 25 the first, 25 to 44 the second with a short
					// 14-frame hold, 45 to 79 the third. 80 and up keep the first frame set just
					// above.
					int f = this.getMyRandomValue(128);
					if (f<25) {
						this.extraSprites[0].xOffset = this.extraSprites[0].anchorX;
					} else if ( f<45 ) {
						this.extraSprites[0].xOffset = this.extraSprites[0].anchorX + this.extraSprites[0].w;
						this.extraSprites[0].anchorY = 14;
					} else if ( f<80 ) {
						this.extraSprites[0].xOffset = this.extraSprites[0].anchorX + (2*this.extraSprites[0].w);
					}
				}
				
				if  (this.checkTriggerCollision(6) == true) {
					this.aiState = 4;
					this.fireDelay = 1;
					AudioGL.playSound(dataSoundFX.FX_PORTALMONSTERDEATH, this.floatX, this.floatY);
				}
				
				this.extraSprites[0].x = this.x+36;
				this.extraSprites[0].y = this.y;
				this.extraSprites[0].z = 64;
				
				this.extraSprites[0].size = this.size;
				SpriteList.addSprite(this.extraSprites[0]);
				break;
				
			//------------------------------------------------
			//-- pulsing before exploding
			//------------------------------------------------
			case 4:
				// Pulse amplitude is (fireDelay >> 4) / 10 around 0.8 and grows as fireDelay
				// climbs; at fireDelay 160 the size swings 0.8 ± 1.0. Starting from aiCountdown 0,
				// the explosion comes after 176 frames (8 · 176 = 1408 > 1400).
				this.size = 0.8f + ( Globals.sinTable[this.aiCountdown%360]*(this.fireDelay>>4) / 10);
				
				this.aiCountdown+=8;
				this.fireDelay++;
				
				if (this.aiCountdown>1400) {
					World.setScreenshake(3);
					
					FXEntityList.add(4, this.x+(this.w>>1), this.y+(this.h>>1), 0, null);
					
					AudioGL.playSoundPitched(dataSoundFX.FX_EXPLOSION, this.floatX, this.floatY);

					MonsterEntityList.add(6, this.x+(this.w>>1), this.y+(this.h+16), 74, null);
					
					this.aiState = 20;
					this.aiCountdown = 0;
					
					for (int i=0;i<24;i++) {
						if (i%3==0) {
							FXEntityList.add(2, this.x+this.getMyRandomValue(this.w), this.y+this.getMyRandomValue(this.h), 10, this);
						} else {
							FXEntityList.add(2, this.x+this.getMyRandomValue(this.w), this.y+this.getMyRandomValue(this.h), 9, this);
						}
					}
				}
				
				break;
				
			//------------------------------------------------
			//-- dying
			//------------------------------------------------
			case 20:
				World.setScreenshake(3);
				this.aiCountdown++;
				
				if (this.aiCountdown%3==0) {
					FXEntityList.add(2, this.x+this.getMyRandomValue(this.w), this.y+this.getMyRandomValue(this.h), 10, this);
					FXEntityList.add(4, this.x+this.getMyRandomValue(this.w), this.y+this.getMyRandomValue(this.h), 0, null);

					AudioGL.playSoundPitched(dataSoundFX.FX_EXPLOSION, this.floatX, this.floatY);
				} else {
					FXEntityList.add(2, this.x+this.getMyRandomValue(this.w), this.y+this.getMyRandomValue(this.h), 9, this);
					FXEntityList.add(3, this.x+this.getMyRandomValue(this.w), this.y+this.getMyRandomValue(this.h), 0, null);
				}
				
				// After 65 dying frames the entity ends and leaves trigger 7 behind.
				if (this.aiCountdown>64) {
					this.died = true;
					
					TriggerEntityList.add(7, this.x, this.y, 320, this);
				}
				break;
			}

			this.extraSprites[1].x = this.x+12;
			this.extraSprites[1].y = this.y-16;
			this.extraSprites[1].size = this.size;
			SpriteList.addSprite(this.extraSprites[1]);
			
			World.addCollisionBox(this.extraSprites[1].x, this.extraSprites[1].y, this.extraSprites[1].w, this.extraSprites[1].h, 1, this);
			
			Light.addLight(this.x + 44, this.y + 10, 64, 5, 0.f, 1f, 0.8f, 0.4f, 1f, false, false);
			Light.addLight(this.x + 44, this.y + 8, 128, 5, 0.f, 0.27f, 0.07f, 0.36f, 1f, false, false);
			
			break;
			
		case 47:
			// face the player when near
			if (myPlayer.nearPosition(this.x, this.y, 80)) {
				
				// The larger tile distance picks the axis, and ties go vertical. 3 faces lower x,
				// 1 higher x, 0 lower y, 2 higher y.
				if (Math.abs(myPlayer.tileX - this.tileX) > Math.abs(myPlayer.tileY - this.tileY) ) {
					// horizontal
					if (myPlayer.tileX < this.tileX) {
						faceDirection(3);
					} else {
						faceDirection(1);
					}
				} else {
					// vertical
					if (myPlayer.tileY<this.tileY) {
						faceDirection(0);
					} else {
						faceDirection(2);
					}
				}
			}
			
			// Ask for item?
			if (this.needItem>=0) {
				
				World.putNeededItem(this.needItem, this.tileX-1, this.tileY, 3,1);
				World.putNeededItem(this.needItem, this.tileX, this.tileY-1, 3,3);
				
				if (World.canInteractArea(this.tileX-1,this.tileY,3,1)==true || World.canInteractArea(this.tileX,this.tileY-1,1,3)==true ) {
					World.setInstructionButton(0, Globals.interfaceWords[63], -1, -1, 0);
					World.getTile(this.tileX, this.tileY).playerCanInteract = false;
				}
			}
			
			Light.addLight(this.x + (this.w>>1), this.y + this.h-2, 32, 5, 0, 0.2f, 0.3f, 0.9f, 0.8f, false, false);
			this.animateMe();
			this.renderHumanoid();
			this.addShadeSprite();
			
			break;
			
		case 48:
			if (this.onScreen==false) {
				return;
			}
			
			if ((World.worldAge%64)==0) {
				FXEntityList.add(14, 0, 8, 100, this);
			}
			
			Light.addLight(this.x + (this.w>>1), this.y + 8, 128, 5,  0, 0.0f, 0.0f, 0.7f, 1.0f, false, false);
			Light.addLight(this.x + (this.w>>1), this.y + 8, 64, 4,  0, 0.0f, 0.3f, 1.0f, 1.0f, false, false);
			
			// The usable tile is two to the right of the entity's tile.
			World.putNeededItem(this.needItem, this.tileX+2, this.tileY, 1,1);
			if (World.canInteractArea(this.tileX+2,this.tileY,1,1)==true) {
				World.setInstructionButton(0, Globals.interfaceWords[61], -1, -1, 0);
				World.getTile(this.tileX+2, this.tileY).playerCanInteract = false;
			}
			
			// show help texts
			if (myPlayer.nearPosition(x, y, 24)) {
				World.addTextFXmessage( 7, this.needItem, this.x, this.y-8, this.UID);
				
				Globals.showTutorial(33, this);
			}

			World.addCollisionBox(this.x + 16, this.y+24, this.w-24, 16, 1, this);
			
			break;
			
		case 49:
			switch(this.aiState) {
			case 2: // follow the player
				// floatX, floatY and the targets here are all in 1/16 px. Inside the 8 px box the
				// drone eases in steps of 2 up to 8 (half a pixel per frame). Outside it chases a
				// wobbling point in steps of 4 up to 32 (2 px per frame). The hover point is 96
				// units, 6 px, above the player.
				if (this.floatX>=myPlayer.floatX - 128 && this.floatX < myPlayer.floatX + 128
				&& this.floatY>=myPlayer.floatY - 128 && this.floatY <= myPlayer.floatY + 128) {
					this.targetX = myPlayer.floatX;
					this.targetY = myPlayer.floatY - 96 + (int)(Globals.cosTable[this.xSpeedAdd] * 4);
					this.xSpeedAdd++;
					
					if (this.targetX<this.floatX) {
						if (this.xSpeed>-8) {
							this.xSpeed-=2;
						}
					} else if (this.targetX>this.floatX){
						if (this.xSpeed<8) {
							this.xSpeed+=2;
						}
					}
					
					if (this.targetY<this.floatY) {
						if (this.ySpeed>-8) {
							this.ySpeed-=2;
						}
					} else if (this.targetY>this.floatY){
						if (this.ySpeed<8) {
							this.ySpeed+=2;
						}
					}
				} else {
					this.targetX = myPlayer.floatX + (int)(Globals.cosTable[this.xSpeedAdd] * 16);
					this.targetY = myPlayer.floatY - 96 + (int)(Globals.cosTable[this.xSpeedAdd]*16);
					this.xSpeedAdd+=4;
					
					if (this.targetX<this.floatX) {
						if (this.xSpeed>-32) {
							this.xSpeed-=4;
						}
					} else if (this.targetX>this.floatX){
						if (this.xSpeed<32) {
							this.xSpeed+=4;
						}
					}
					
					if (this.targetY<this.floatY) {
						if (this.ySpeed>-32) {
							this.ySpeed-=4;
						}
					} else if (this.targetY>this.floatY){
						if (this.ySpeed<32) {
							this.ySpeed+=4;
						}
					}
				}
				
				// xSpeedAdd is the wobble angle. It is wrapped after use, so the next table read
				// stays within 0 to 359.
				if (this.xSpeedAdd>359) {
					this.xSpeedAdd-=360;
				}
				break;
				
			case 3: // move to the target and scan it
				// Speed is 1/32 of the remaining distance, clamped to ±32. The scan starts once
				// both speeds fall in -4..3, meaning within about 128 units (8 px) on each axis.
				this.xSpeed = (this.targetX - this.floatX)>>5;
				this.ySpeed = (this.targetY - this.floatY)>>5;
				
				if (this.xSpeed<-32) {
					this.xSpeed = -32;
				} else if (this.xSpeed>32){
					this.xSpeed = 32;
				}
				
				if (this.ySpeed<-32) {
					this.ySpeed = -32;
				} else if (this.ySpeed>32){
					this.ySpeed = 32;
				}
				
				if (this.xSpeed>=-4 && this.xSpeed<4 && this.ySpeed>=-4 && this.ySpeed<4 ) {
					// nearMonsterX and nearMonsterY are tile coordinates here. The map is indexed
					// row by row, 200 tiles wide, so tile (5, 3) is entry 605.
					this.aiState = 4;
					this.aiCountdown = 32;
					
					AudioGL.playSoundPitched(dataSoundFX.FX_PEDEYBSCAN, this.floatX, this.floatY);
					FXEntityList.add(36, this.x, this.y, 0, this);
					
					// mark the target tile as scanned
					World.tileMap[ (this.nearMonsterX + (this.nearMonsterY*200)) ].isScannedByPDB = true;
				}
				break;
				
			case 4:
				if (this.aiCountdown>0) {
					this.aiCountdown--;
					
					if (this.aiCountdown==16) {
						// Trigger 5 is placed halfway through the 32-frame scan, at the scanned
						// tile's pixel centre.
						TriggerEntityList.add(5, ((this.nearMonsterX)<<4)+8, ((this.nearMonsterY)<<4)+8, 16, this);
					}
					
				} else {
					this.aiState = 2;
				}
				break;
			}
			
			this.z = 16;
			
			// Facing and frame only change when more than 2 px (32 units) off the target
			// horizontally. The second frame shows while the speed still points away from the
			// target.
			if (this.floatX <= this.targetX - 32 || this.floatX >= this.targetX + 32) {
				if (this.targetX>this.floatX) {
					this.flipX = false;
					if (this.xSpeed<0) {
						this.xOffset = this.baseXOffset+this.w;
					} else {
						this.xOffset = this.baseXOffset;
					}
				} else if (this.targetX<this.floatX) {
					this.flipX = true;
					if (this.xSpeed>0) {
						this.xOffset = this.baseXOffset+this.w;
					} else {
						this.xOffset = this.baseXOffset;
					}
				}
			}
			
			this.doHorizontalPlatform(myWorld, false);
			this.doVerticalPlatform(myWorld, false);
			
			this.shadeSprite.x = (this.x + (this.w>>1)) -(this.shadeSprite.w>>1);
			this.shadeSprite.y = (this.y + this.h+24) - this.shadeSprite.h;
			SpriteList.addSprite(this.shadeSprite);
			
			break;
			
		case 50:
			if (this.onScreen==false) {
				return;
			}
			
			if ((World.worldAge%64)==0) {
				FXEntityList.add(14, 0, 0, 100, this);
			}
			
			World.putNeededItem(this.needItem, this.tileX-1, this.tileY, 1,1);
			if (World.canInteractArea(this.tileX-1,this.tileY,1,1)==true) {
				World.setInstructionButton(0, Globals.interfaceWords[62], -1, -1, 0);
				World.getTile(this.tileX-1, this.tileY).playerCanInteract = false;
			}
			break;
			
		case 51:
			switch(this.aiState) {
			case 2:
				this.xOffset = this.baseXOffset;
				break;
				
			case 4:
				if (this.animDelay>0) {
					this.animDelay--;
				} else {
					this.animDelay = 4+this.getMyRandomValue(4);
					this.xOffset+=this.w;
					if (this.xOffset>this.baseXOffset + 3*this.w) {
						this.xOffset = this.baseXOffset;
					}
				}
				
				break;
			}

			if (this.aiState!=20) {
				Light.addLight(this.x + (this.w>>1), this.y + 8, 160, 5,  0, 0.7f, 0.1f, 0.0f, 1f, false, false);
				Light.addLight(this.x + (this.w>>1), this.y + 8, 80, 5,  0, 0.9f, 0.4f, 0.0f, 1f, false, false);
			}
			
			break;
			
		case 52:
			if ((World.worldAge%64)==0) {
				FXEntityList.add(14, 0, 8, 100, this);
			}
			
			switch(this.aiState) {
			case 2:
				World.putNeededItem(this.needItem, this.tileX, this.tileY+1, 1,1);
				if (World.canInteractArea(this.tileX,this.tileY+1,1,1)==true) {
					World.setInstructionButton(0, Globals.interfaceWords[56], -1, -1, 0);
					World.getTile(this.tileX, this.tileY).playerCanInteract = false;
				}
				
				if (this.myChildEntity!=null) {
					// The child is held 48 px below, at z 24.
					this.myChildEntity.resetMyXY(this.x+(this.w>>1)-(this.myChildEntity.w>>1), this.y+48);
					this.myChildEntity.z = 24;
				}

				if (this.extraSprites[0]!=null) {
					if (this.extraSprites[0].deleted==false) {
						this.extraSprites[0].z = 26;
						// Alpha pulses 200 ± 16. anchorX is the angle, 16 degrees per frame.
						this.extraSprites[0].alpha = 200 + (int)(Globals.sinTable[ this.extraSprites[0].anchorX] * 16);
						this.extraSprites[0].anchorX+=16;
						if (this.extraSprites[0].anchorX>359) {
							this.extraSprites[0].anchorX-=360;
						}
						
						SpriteList.addSprite(this.extraSprites[0]);
					}
				}
				break;
				
			case 4:
				World.setCameraTakeOver(this.x+(this.w>>1), this.y+(this.h>>1), 16);
				
				// fireDelay 1 marks the sound as not yet played.
				if (this.fireDelay==1) {
					AudioGL.playSoundPitched(dataSoundFX.FX_LASERSOFF, this.floatX, this.floatY);
					this.fireDelay=0;
				}

				if (this.myChildEntity!=null) {
					this.myChildEntity.faceDirection(2);
				}
				
				if (this.aiCountdown>0) {
					this.aiCountdown--;
				} else {
					// Beam height drops 1 px every 3 frames. At 0 the mission completes and state
					// 20 hands off the child.
					if (this.extraSprites[0].h>0) {
						this.extraSprites[0].h--;
						this.aiCountdown = 2;
					} else {
						this.aiState = 20;
						
						World.completeMission(12);
					}
				}
				
				this.extraSprites[0].z = 26;
				SpriteList.addSprite(this.extraSprites[0]);
				break;
				
			case 20:
				if (this.myChildEntity!=null) {
					// Removing the child from its old tile before moving it, and registering it
					// afterwards, keeps the tile map matching its new spot.
					this.myChildEntity.removeOurOldSpot();
					this.myChildEntity.resetMyXY(this.tileX<<4, (this.tileY+1)<<4);
					this.myChildEntity.z = 24;
					
					this.myChildEntity.myOwnerEntity = null;
					this.myChildEntity.needItem = 999;
					this.myChildEntity.hasItem = 70;
					this.myChildEntity.sBaseSkill = 37;
					this.myChildEntity.sDefence = 5;
					
					this.myChildEntity.registerOurNewSpot();
					
					this.myChildEntity = null;
					
					uiachievements.unlockAchievement(8);
				}
				break;
			}

			Light.addLight(this.x + (this.w>>1), this.y + 42, 200, 5,  0, 0.0f, 0.4f, 1f, 1f, false, false);
			Light.addLight(this.x + (this.w>>1), this.y + 42, 80, 5,  0, 0.2f, 0.5f, 1f, 1f, false, false);
			
			break;
			
		case 53:
			if (this.onScreen==false) {
				return;
			}
			
			switch(this.aiState) {
			case 2:
			{
				if (World.worldAge%4==2) {
					FXEntityList.add(2, this.x+10+this.getMyRandomValue(4), this.y+8+this.getMyRandomValue(4), 9, null);
				}
				
				int f = FXEntityList.add(17, this.x+8+this.getMyRandomValue(12), this.y+8+this.getMyRandomValue(4), 0, null);
				if (f>=0) {
					// Unary minus applies before the shift, giving -(1 + r) · 8; r 3 gives -32.
					FXEntityList.myList[f].ySpeed = -(1+this.getMyRandomValue(8))<<3;
					if (World.worldAge % 80==0) {
						// Plays only on every 80th tick and only when the FX slot was taken. The
						// random offset picks FX_OOZEBUBBLE or one of the ids right after it.
						AudioGL.playSoundPitched(dataSoundFX.FX_OOZEBUBBLE+this.getMyRandomValue(4), this.floatX, this.floatY);
					}
				}
				
				Light.addLight(this.x + 15, this.y + 24, 64, 5,  0, 0.9f, 0.7f, 0.0f, 1f, false, false);
				Light.addLight(this.x + 9, this.y + 23, 64, 10,  0, 0.0f, 0.3f, 1.0f, 1f, false, false);
				
				if ((World.worldAge%64)==0) {
					FXEntityList.add(14, 0, 8, 100, this);
				}
				
				World.putNeededItem(this.needItem, this.tileX, this.tileY+1, 1,1);
				if (World.canInteractArea(this.tileX,this.tileY+1,1,1)==true) {
					World.setInstructionButton(0, Globals.interfaceWords[56], -1, -1, 0);
					World.getTile(this.tileX, this.tileY).playerCanInteract = false;
				}
				
				break;
			}
				
			case 4:
				if (this.animDelay>0) {
					this.animDelay--;
				} else {
					this.animDelay = 7;
					// Frames step every 8 ticks, each with a shake, until the offset reaches 860.
					// The overlay drawn after this switch stops at the same point.
					if (this.extraSprites[0].xOffset<860) {
						World.setScreenshake(2);
						this.extraSprites[0].xOffset+=this.extraSprites[0].w;
					}
				}
				
				this.extraSprites[0].x = this.x+4;
				this.extraSprites[0].y = this.y+3;
				this.extraSprites[0].z = 18;
				SpriteList.addSprite(this.extraSprites[0]);
				
				this.extraSprites[1].x = this.x+20;
				this.extraSprites[1].y = this.y+18;
				this.extraSprites[1].z = 8;
				SpriteList.addSprite(this.extraSprites[1]);

				Light.addLight(this.x + 24, this.y + 24, 64, 5,  0, 0.72f, 82f, 0.24f, 1f, false, false);

				break;
			}
			if (this.extraSprites[0].xOffset<860) {
				this.extraSprites[2].x = this.x+2;
				this.extraSprites[2].y = this.y+4;
				this.extraSprites[2].z = 16;
				
				this.extraSprites[2].xOffset = this.extraSprites[2].anchorX+this.getMyRandomValue(2)*this.extraSprites[2].w;
				SpriteList.addSprite(this.extraSprites[2]);
			}
			break;
			
		case 54:
			switch(this.aiState) {
			case 2:
				if (World.worldAge%64==0) {
					FXEntityList.add(14, 0, 8, 100, this);
				}
				
				World.putNeededItem(this.needItem, this.tileX+2, this.tileY+1, 1,1);
				if (World.canInteractArea(this.tileX+2,this.tileY+1,1,1)==true) {
					World.setInstructionButton(0, Globals.interfaceWords[56], -1, -1, 0);
					World.getTile(this.tileX+2, this.tileY).playerCanInteract = false;
				}

				break;
				
			case 4: // booting up
				// aiCountdown caps at 520, so the 480 event fires once per boot.
				if (this.aiCountdown<520) {
					this.aiCountdown++;
				}
				
				// Lights flicker on every fourth tick before turning steady: this pair after tick
				// 16, the next after 48, the last pair after 76. The sounds play once, on ticks 17
				// and 129. && binds tighter than ||.
				if (this.aiCountdown>16 || this.aiCountdown%4==0) {
					if (this.aiCountdown==17) {
						AudioGL.playSound(dataSoundFX.FX_ENGINEBOOT, this.floatX, this.floatY);
					}
					Light.addLight(this.x + 7, this.y + 38, 64, 5,  0, 0.2f, 0.4f, 1f, 1f, false, false);
					Light.addLight(this.x + 40, this.y + 47, 128, 5,  0, 0.0f, 0.0f, 0.6f, 1f, false, false);
				}
				
				if (this.aiCountdown>48 || this.aiCountdown>32 && this.aiCountdown%4==0) {
					Light.addLight(this.x + 7, this.y + 38, 64, 5,  0, 0.2f, 0.4f, 1f, 1f, false, false);
				}
				if (this.aiCountdown>76 || this.aiCountdown>64 && this.aiCountdown%4==0) {
					Light.addLight(this.x + 40, this.y + 31, 128, 5,  0, 0.0f, 0.2f, 1f, 1f, false, false);
					Light.addLight(this.x + 40, this.y + 31, 48, 5,  0, 0.4f, 0.7f, 1f, 1f, false, false);
				}
				
				if (this.aiCountdown>128) {
					if (this.aiCountdown==129) {
						AudioGL.playSound(dataSoundFX.FX_HOLOGRAMVOICE, this.floatX, this.floatY);
					}
					Light.addLight(this.x + 40, this.y - 24, 48, 16,  0, 0.3f, 0.7f, 1f, 0.7f, false, true);
				}
				
				if (this.aiCountdown==480) {
					myCanvas.activePlayer.statSurvivedGames++;
					World.addAvatar(38, -1, myCanvas.myPlayer);
				}

				break;
			}

			this.addShadeSprite();
			break;
			
		case 55:
			switch(this.aiState) {
			case 2:
			{
				if (this.aiCountdown>0) {
					this.aiCountdown--;
				} else {
					// Beam height grows 1 px every 3 frames up to 25 in state 2 and shrinks the
					// same way in state 4. Trigger 8 toggles between the two states.
					if (this.extraSprites[1].h<25) {
						this.extraSprites[1].h++;
					}
					this.aiCountdown = 2;
				}
				
				this.extraSprites[0].x = this.x + (this.w>>1)-(this.extraSprites[0].w>>1);
				// (worldAge % 90) * 4 sweeps indices 0 to 356, one full cycle every 90 ticks,
				// bobbing up to 2 px.
				this.extraSprites[0].y = (this.y + 23)-this.extraSprites[0].h+(int)(Globals.cosTable[((World.worldAge % 90)*4)]*2);
				
				SpriteList.addSprite(this.extraSprites[0]);
				
				int tX = this.tileX;
				int tY = this.tileY;
				World.putNeededItem(999, tX, tY-1, 1,3);
				World.putNeededItem(999, tX-1, tY, 3,1);
				if (World.canInteractArea(tX-1,tY,3,1)==true || World.canInteractArea(tX,tY-1,1,3)==true ) {
					World.setInstructionButton(0, Globals.interfaceWords[32], -1, -1, 0);
					World.getTile(this.tileX, this.tileY).playerCanInteract = false;
				}
				
				if (this.checkTriggerCollision(8)==true) {
					this.aiState = 4;
					
					AudioGL.playSoundPitched(dataSoundFX.FX_LASERSOFF, this.floatX, this.floatY);
					if (this.onScreen==false) {
						World.setCameraTakeOver(this.x+(this.w>>1), this.y+(this.h>>1), 128);
					}
				}
				
				break;
			}
				
			case 4:
			{
				if (this.aiCountdown>0) {
					this.aiCountdown--;
				} else {
					if (this.extraSprites[1].h>0) {
						this.extraSprites[1].h--;
					}
					this.aiCountdown = 2;
				}
				
				this.extraSprites[0].x = this.x + (this.w>>1)-(this.extraSprites[0].w>>1);
				this.extraSprites[0].y = (this.y + 23)-this.extraSprites[0].h+(int)(Globals.cosTable[((World.worldAge % 90)*4)]*2);
				
				SpriteList.addSprite(this.extraSprites[0]);
				
				int tX = this.tileX;
				int tY = this.tileY;
				World.putNeededItem(999, tX, tY-1, 1,3);
				World.putNeededItem(999, tX-1, tY, 3,1);
				if (World.canInteractArea(tX-1,tY,3,1)==true || World.canInteractArea(tX,tY-1,1,3)==true ) {
					World.setInstructionButton(0, Globals.interfaceWords[32], -1, -1, 0);
					World.getTile(this.tileX, this.tileY).playerCanInteract = false;
				}
				
				if (this.checkTriggerCollision(8)==true) {
					this.aiState = 2;
					
					AudioGL.playSoundPitched(dataSoundFX.FX_LASERSOFF, this.floatX, this.floatY);
					if (this.onScreen==false) {
						World.setCameraTakeOver(this.x+(this.w>>1), this.y+(this.h>>1), 128);
					}
				}
				break;
			}
			}
			
			if (this.aiState!=20) {
				// beam
				this.extraSprites[1].x = this.x+3;
				this.extraSprites[1].y = this.y+6;
				SpriteList.addSprite(this.extraSprites[1]);
				
				Light.addLight(this.x + (this.w>>1), this.y + 42, 200, 5,  0, 0.0f, 0.4f, 1f, 1f, false, false);
				Light.addLight(this.x + (this.w>>1), this.y + 42, 80, 5,  0, 0.2f, 0.5f, 1f, 1f, false, false);
			}
			
			break;
			
		case 56:
		{
			if ((World.worldAge%64)==0) {
				FXEntityList.add(14, 0, 0, 100, this);
			}

			Light.addLight(this.x + (this.w>>1), this.y + (this.h>>1), 200, 5,  0, 1f, 0.7f, 0.4f, 1f, false, false);
			Light.addLight(this.x + (this.w>>1), this.y + (this.h>>1), 64, 5,  0, 1f, 0.3f, 0.1f, 1f, false, false);

			int tX = this.tileX;
			int tY = this.tileY;
			World.putNeededItem(this.needItem, tX, tY-1, 1,3);
			World.putNeededItem(this.needItem, tX-1, tY, 3,1);
			if (World.canInteractArea(tX-1,tY,3,1)==true || World.canInteractArea(tX,tY-1,1,3)==true ) {
				World.setInstructionButton(0, Globals.interfaceWords[32], -1, -1, 0);
				World.getTile(this.tileX, this.tileY).playerCanInteract = false;
			}
			
			switch(this.aiState) {
			case 2: // off
				this.xOffset = this.baseXOffset;
				this.yOffset = this.baseYOffset;
				break;
				
			case 4: // on
				// The on state publishes its own aiCountdown to World.timerSwitchCountdown every
				// frame; nothing here counts it down.
				World.timerSwitchCountdown = this.aiCountdown;
				this.xOffset = this.baseXOffset;
				this.yOffset = this.baseYOffset+this.h;
				
				break;
			}
			this.addShadeSprite();
			break;
		}
		}
		
		// Types that return early from the switch skip this, so hitCountdown only falls on updates
		// that reach here.
		if (this.hitCountdown>0) {
			this.hitCountdown--;
		}
		
		this.tileX = (this.x + 8) >> 4;
		this.tileY = (this.y + (this.h - 2)) >> 4;
		
		//------------------------------------------------
		//-- scanned by a trigger
		//------------------------------------------------
		if (this.isScannedByPDB==false) {
			// Only entities not yet scanned check trigger 5. Those with a stash, and type 45, get
			// marked so the check stops. All others keep checking every frame.
			if (this.checkTriggerCollision(5)==true) {
				
				// inventory[0] must be set whenever hasStash is true.
				if (this.hasStash) {
					// show item creation FX
					FXEntityList.add( 37, this.x+ (this.w>>1) - 8, this.y+ (this.h>>1) - 8, this.inventory[0].type, this);
					this.isScannedByPDB = true;
				}
			
				switch(this.myType) {
				case 14:
				case 20:
					// Scanning a mounted type 14 or 20 drops its host and puts it back on the tile
					// map.
					if (this.myChildEntity!=null) {
						this.myChildEntity = null;
						
						this.aiOptionLastUsed = -1;
						
						this.registerEntityOnTilemap = true;
					}
					break;
					
				case 45:
					this.isScannedByPDB = true;
					break;
				}
			}
		}
		
		//---------------------------------------------
		//-- show the energy bar when standing in predicted damage
		//---------------------------------------------
		if (this.statusBarSprite!=null && this.energy<9999) {
			// Nothing is drawn when energy is 9999 or more, or when statusBarSprite is still null.
			// decreaseEnergy creates the sprite when it is absent.
			int damageDealthWillBe = World.getTile(this.tileX, this.tileY).PredictedDamage;
			int newEnergy = this.energy;

			if (damageDealthWillBe>0 && this.energy>0) {
				if ((World.worldAge%18==0)) {
					FXEntityList.add(39, 0, 0, 0, this);
				}
				
				// Only drawn while this tile has predicted damage. Alpha is set to 255 here and
				// lowered by 8 at the end, so inside this block it ends every frame at 247.
				this.statusBarSprite.alpha = 255;
				
				newEnergy-= damageDealthWillBe;
				if (newEnergy<0) newEnergy=0;
				
				this.statusBarSprite.x = this.x + (this.w>>1)-8;
				this.statusBarSprite.y = this.y - 10 - (int)(Globals.sinTable[ (World.worldAge%45)*5]*2);
				this.statusBarSprite.w = 17;
				this.statusBarSprite.h = 8;
				this.statusBarSprite.xOffset = 48;
				this.statusBarSprite.yOffset = 336;
				SpriteList.addSprite(this.statusBarSprite);
				
				this.statusBarSprite.x++;
				this.statusBarSprite.y++;
				this.statusBarSprite.h = 5;
				this.statusBarSprite.xOffset = 66;
				// Scales the energy left after the predicted hit into 14 px. With maxEnergy 20,
				// energy 15 and 5 predicted damage, newEnergy is 10 and the width is 0.7 * 10 = 7.
				// newEnergy is clamped at 0, so the width never goes below 0.
				this.statusBarSprite.w = (int)((14f / this.maxEnergy) * newEnergy);
	
				SpriteList.addSprite(this.statusBarSprite);
				
				// During the first 16 of every 32 ticks a third piece is queued from 6 px lower on
				// the sheet. Above 2 px it moves past the filled part plus one pixel and becomes
				// 13 - w wide, so 7 filled gives a 6 px piece. At 2 px or less it keeps the bar's
				// x and is 14 - w wide.
				if (World.worldAge%32<16) {
					this.statusBarSprite.yOffset+=6;
					if (this.statusBarSprite.w>2) {
						this.statusBarSprite.x+=1+this.statusBarSprite.w;
						this.statusBarSprite.w = 13-this.statusBarSprite.w;
					} else {
						this.statusBarSprite.w = 14-this.statusBarSprite.w;
					}
					
					SpriteList.addSprite(this.statusBarSprite);
				}
				
				this.statusBarSprite.alpha-=8;
				if (this.statusBarSprite.alpha<=0) {
					this.statusBarSprite.alpha = 0;
				}
			}
		}
	}
	
	/**
	 * Applies damage, starts the 8-frame hit display and shows the damage bar and number.
	 */
	public final void decreaseEnergy(int value) {
		// Zero damage does nothing: no hit flash and no number.
		if (value==0) return;
		
		// There is no clamp. Energy can go negative, and a negative value raises energy while
		// still showing a hit.
		this.energy-=value;
		if (this.statusBarSprite==null) {
			// The sprite is created on first damage so the alpha write below always has one.
			this.setupStatusBarSprite();
		}
		this.hitCountdown = 8;

		// show damage statusbar
		this.statusBarSprite.alpha = 255;
		
		// FX 0 receives the damage negated.
		FXEntityList.add( 0, this.x + (this.w>>1) - 2, this.y, -value, this);
	}
}
