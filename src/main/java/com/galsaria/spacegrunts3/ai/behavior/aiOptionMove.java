/*
 * Drives the move behaviour. check fills nearest from a chain of sources: a hunt roll, a tracked
 * UID, a target entity type, a lure, then a special tile via nearestAlt. It sets score from range
 * and random rolls. updateTurn steps one tile (16 pixels) toward nearest along the larger axis,
 * then tries the other axis, then up to five compass directions. A step counts only where
 * canMoveToTarget holds and danger is at most 1. After a move it may leave special tiles depending
 * on subType, aims at the new tile and returns true. check must run before updateTurn in the same
 * turn.
 */
package com.galsaria.spacegrunts3.ai.behavior;

import com.galsaria.framework.AudioGL;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.EntitySprite;
import com.galsaria.spacegrunts3.ai.FXEntityList;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.ai.TriggerEntityList;
import com.galsaria.spacegrunts3.data.WorldCoords;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.myCanvas;

public class aiOptionMove extends aiOption {
	/*
	 * aiOptionMove
	 * 0 - weigthed chance to (not) move to target
	 * 1 - target tileX
	 * 2 - target tileY
	 * 3 - max distance to find nearest player/npc
	 * 4 - robotic (movement)
	 * 5 - entity type to nearest
	 * 6- entity type state
	 * 7- skip player
	 * 8 - tracking by UID
	 * 9 - attracted by special tile
	 * 10 - hunt chance
	 * 11 - hunt max distance
	 * 12 - hunt type
	 * 13 - UID to hunt
	 * 14- lured by lureType
	 * 15 - min distance to target
	 * 16 - avoid these tiles
	 * 
	 * */
	
	public final static int opMoveChance = 0;
	public final static int opTargetTileX = 1;
	public final static int opTargetTileY = 2;
	public final static int opTargetDistance = 3;
	public final static int opRobotic = 4;
	public final static int opTargetEntityType = 5;
	public final static int opTargetEntityState = 6;
	public final static int opSkipPlayer = 7;
	public final static int opTargetEntityID = 8;
	public final static int opAttractedBySpecialTile = 9;
	public final static int opHuntChance = 10;
	public final static int opHuntMaxDistance = 11;
	public final static int opHuntType = 12;
	public final static int opHuntUID = 13;
	public final static int opLuredBy = 14;
	public final static int opMinTargetDistance = 15;
	public final static int opAvoidTile = 16;
	
	WorldCoords nearest;
	WorldCoords nearestAlt;
	
	public aiOptionMove() {
		aiOptionType=1;
		setOption(opMoveChance,50);
		setOption(opTargetDistance, 8);
		setOption(opRobotic,0);
		setOption(opTargetEntityType,-1);
		setOption(opMinTargetDistance,1);
		setOption(opSkipPlayer, 0);
		setOption(opTargetEntityID, -1);
		setOption(opAttractedBySpecialTile, 0);
		setOption(opHuntChance, 0);
		setOption(opHuntMaxDistance, 16);
		setOption(opHuntType, 500);
		setOption(opHuntUID, -1);
		setOption(opLuredBy, -1);
		setOption(opAvoidTile, -1);
		nearest=new WorldCoords();
		nearestAlt=new WorldCoords();
	}
	
	/**
	 * Yields only to an option of type 2, which is the type aiOptionShoot sets.
	 */
	public boolean passTo(EntitySprite e,aiOption alternate) {
		if (alternate.aiOptionType==2) {
			return true;
		}
		return false;
	}
	
	public void check(EntitySprite e) {
		score=0;
		nearest.reset();
		
		boolean playerHiddenFromUs=false;
		// When the player's class is 3, a roll under 10 hides the player from this check, which
		// also blocks the player hunt and vetoes type-500 targets at the end.
		if (myCanvas.myPlayer.myClass==3 && myCanvas.myPlayer.getMyRandomValue(100)<10) {
			playerHiddenFromUs=true;
		}
		
		if (options[opHuntChance]>0 && e.getMyRandomValue(100)<=options[opHuntChance]) {
			if (!playerHiddenFromUs && (options[opHuntUID]==-500 || options[opHuntType]==500)) {
				World.findNearestEntityByUID(nearest, e.tileX, e.tileY, 500, false);
			} else {
				if (options[opHuntType]==504) {
					World.findNearestEntityByLifeForm(nearest, e.tileX, e.tileY, 4, 1, false);
				} else if (options[opHuntUID]>0) {
					World.findNearestEntityByUID(nearest, e.tileX, e.tileY, options[opHuntUID], false);
				} else {
					World.findNearestEntityOfType(nearest, e.tileX,e.tileY, options[opHuntMaxDistance], e.UID, options[opHuntType], -1,-1);
				}
			}
			// The range is strict at both ends: with the defaults 16 and 1, a distance of 1 fails
			// and a distance of 5 scores opHuntChance.
			if (nearest.tileDistance<options[opHuntMaxDistance] && nearest.tileDistance>options[opMinTargetDistance]) {
				score=options[opHuntChance];
			} else {
				// A found target 24 to 899 tiles away turns hunting off for good by zeroing
				// opHuntChance; any other miss only clears the hunt UID.
				if (nearest.tileDistance>=24 && nearest.tileDistance<900) {
					setOption(opHuntChance, 0);
					setOption(opHuntUID,-1);
				} else {
					setOption(opHuntUID,-1);
				}
			}
			
		}
		
		// The remaining target search runs only if hunting did not score.
		if (score==0 ) {
			if (options[opTargetEntityID]>0 ) {
				// move to a specific entity by UID, no matter of the direction
				EntitySprite tmpMonster=MonsterEntityList.findEntityByUID(options[opTargetEntityID]);
				if (tmpMonster!=null && !tmpMonster.died && !tmpMonster.deleted && !tmpMonster.isInvisible) {
					nearest.isSet=true;
					nearest.tileX=tmpMonster.tileX;
					nearest.tileY=tmpMonster.tileY;
					nearest.entityType=tmpMonster.UID;
					nearest.entitySubType=tmpMonster.subType;
					nearest.entityDanger=tmpMonster.dangerCount;
	
					nearest.getDistanceTo(e.tileX,e.tileY);
				} else {
					// A tracked entity that is gone or invisible clears the UID so later checks
					// stop looking it up.
					options[opTargetEntityID] = -1;
				}
			}
		
			if (nearest.isSet==false) {
				
				if (options[opTargetEntityType]==600) {
					// search all around, regardless of direction
					World.findNearestEntity(nearest, e, e.tileX, e.tileY, options[opTargetDistance], 1, e.UID, (options[opSkipPlayer]==1)?true:false, false, 4);
				} else if (options[opTargetEntityType]==9) {
					// Type 9 falls back to type 11 when none is found. Only a match in aiState 4
					// is taken, aiming one tile above it.
					int m=MonsterEntityList.findNearest(9, -1, e.x, e.y);
					if (m<0) {
						m=MonsterEntityList.findNearest(11, -1, e.x, e.y);
					}
					if (m>=0 && MonsterEntityList.myList[m].aiState==4) {
						nearest.isSet=true;
						nearest.tileX=MonsterEntityList.myList[m].tileX;
						nearest.tileY=MonsterEntityList.myList[m].tileY-1;
						nearest.entityType=MonsterEntityList.myList[m].myType;
						nearest.entitySubType=MonsterEntityList.myList[m].subType;
						nearest.entityDanger=MonsterEntityList.myList[m].dangerCount;
						nearest.entityID=MonsterEntityList.myList[m].UID;
						nearest.getDistanceTo(e.tileX,e.tileY);
					}
				} else {
					if (options[opTargetEntityType]>=0) {
						World.findNearestEntityOfType(nearest, e.tileX, e.tileY, options[opTargetDistance], e.UID, options[opTargetEntityType], -1, options[opTargetEntityState]);
						// A type search that finds nothing, or finds something over 32 away, falls
						// back to the nearest entity of any kind.
						if (nearest.isSet==false || nearest.tileDistance>32) {
							World.findNearestEntity(nearest, e, e.tileX, e.tileY, options[opTargetDistance], 1, e.UID, (options[opSkipPlayer]==1)?true:false, false, 1);
						}
					}
				}
			}
			
			
			if (nearest.isSet==false && options[opLuredBy]>=0 ) {
				World.findNearestLure(e, e.tileX, e.tileY, options[opLuredBy], nearest);
			}
			
			if (nearest.isSet) {
				// Inside the range and not on our own tile scores 100. Otherwise a roll of at
				// least 100-opMoveChance scores 50, so with the default 50 any roll from 50 up
				// qualifies.
				if (nearest.tileDistance<options[opTargetDistance] && nearest.tileDistance>options[opMinTargetDistance] && (nearest.tileX!=e.tileX || nearest.tileY!=e.tileY)) {
					score=100;
				} else {
					if ((e.getMyRandomValue(100)>=100-(options[opMoveChance]))) {
						score=50;
					}
				}
			}
			
			// A special tile overrides only a score below 100; clone copies it into nearest so
			// updateTurn heads there.
			if (score<100 && options[opAttractedBySpecialTile]>0)
			{
				//find nearest special tile
				World.findNearestSpecialTile(e,e.tileX,e.tileY, 16, options[opAttractedBySpecialTile], nearestAlt);
				if (nearestAlt.isSet && nearestAlt.tileDistance<options[opTargetDistance])
				{
					score=100;
					nearest.clone(nearestAlt);
				}
		
			}
			// Robotic movers always act, patrolling when nothing was found.
			if (score==0 && options[opRobotic]==1) {
				score=100;
			}
			
			// With no target type configured, a random score lets the entity wander.
			if (score==0 && options[opTargetEntityType]<0) {
				score=e.getMyRandomValue(100);
			}
					
		}
		
		if (score>0) {
			
			if (e.lifeForm==3 && nearest.isSet==true && nearest.entityType==500 && myCanvas.myPlayer.mountArmor.type==71 ) {
				score=0;
			}
			if (playerHiddenFromUs && nearest.isSet==true && nearest.entityType==500  ) {
				score=0;
			}
		}
		
	}
	
	public boolean updateTurn(EntitySprite e, PlayerEntity myPlayer) {
		super.updateTurn(e, myPlayer);
		boolean moved=false;
		
		// Acts only when this score beats what e.checkOption reports for types 2 (shoot) and 4
		// (leech, lure); otherwise the score is cleared.
		if (e.checkOption(2)<score && e.checkOption(4)<score) {
			int absX;
			int absY;
			moved=false;
			if (nearest.isSet==true && nearest.tileDistance<30*30) {
				// The larger offset picks the first axis, each on a roll under 75. For example,
				// xDistance -5 and yDistance 2 try targetX = x-16 first. If that is blocked or
				// dangerous, the target resets and the other axis is tried, with a coin flip when
				// both are level.
				absX=Math.abs(nearest.xDistance);
				absY=Math.abs(nearest.yDistance);
				// movement based on distance to target
				if (absX>absY && absX>=1 && e.getMyRandomValue(100)<75) {
					if (nearest.tileX>e.tileX) {
						e.targetX=e.x+16;
					} else if (nearest.tileX<e.tileX) {
						e.targetX=e.x-16;
					}
					if (e.canMoveToTarget() && e.getDangerOnTarget()<=1) {
					} else {
						e.targetX=e.x;
						e.targetY=e.y;
						if (nearest.tileY>e.tileY) {
							e.targetY=e.y+16;
						} else if (nearest.tileY<e.tileY) {
							e.targetY=e.y-16;
						} else {
							if (e.getMyRandomValue(100)<50) {
								e.targetY=e.y-16;
							} else {
								e.targetY=e.y+16;
							}
						}
					}
				} else if (absY>=1 && e.getMyRandomValue(100)<75) {
					if (nearest.tileY>e.tileY) {
						e.targetY=e.y+16;
					} else if (nearest.tileY<e.tileY) {
						e.targetY=e.y-16;
					}
					if (e.canMoveToTarget()  && e.getDangerOnTarget()<=1) {
					} else {
						e.targetX=e.x;
						e.targetY=e.y;
						if (nearest.tileX>e.tileX) {
							e.targetX=e.x+16;
						} else if (nearest.tileX<e.tileX) {
							e.targetX=e.x-16;
						} else {
							if (e.getMyRandomValue(100)<50) {
								e.targetX=e.x-16;
							} else {
								e.targetX=e.x+16;
							}
						}
					}
				}
				// Whichever target the branch left is checked again; a failure resets it so the
				// wander loop starts from the current position.
				if (e.canMoveToTarget()  && e.getDangerOnTarget()<=1) {
					moved=true;
				} else {
					e.targetX=e.x;
					e.targetY=e.y;
				}
			}
			
			if (moved==false) {
				// Up to five tries, starting at a random direction (or the current one when
				// robotic) and turning 0 up, 1 right, 2 down, 3 left, wrapping to 0. From rnd=2
				// the tries are 2, 3, 0, 1, 2.
				int itterate=5;
				int rnd=e.getMyRandomValue(4);
				if (options[opRobotic]==1) {
					// robotic movement
					rnd=e.myDirection;
				}
				
				e.targetX=e.x;
				e.targetY=e.y;
				while (moved==false && itterate>0) {
					moved=true;
					switch (rnd) {
						case 0:			// up
							e.targetY-=16;
							break;
						case 1:			// right
							e.targetX+=16;
							break;
						case 2:			// down
							e.targetY+=16;
							break;
						case 3:			// left
							e.targetX-=16;
							break;
					}
					if (!(e.canMoveToTarget() && e.getDangerOnTarget()<=1)) { moved=false; }
					
					if (moved==false) {
						// then try the other way
						e.targetX=e.x;
						e.targetY=e.y;
						itterate--;
						rnd++;
						if (rnd>3) { rnd=0; }
					} else {
						// we can move there, so turn us in that direction
						e.myDirection=rnd;
					}
				}
			}
			
			if (moved) {
				
				// opAvoidTile at 0 or the default -1 skips this; otherwise the foot tile of the
				// target, (targetX+w/2)>>4 and (targetY+h)>>4, must not be that special tile.
				if (options[opAvoidTile]>0) {
					int sTile=World.isSpecialTile(((e.targetX)+(e.w>>1))>>4, ((e.targetY)+(e.h))>>4);
					if (options[opAvoidTile]==sTile) {
						moved=false;
					}
				}
				
				if (moved) {
					// Marks are left on the tile being left, only where no special tile exists:
					// subType 8 on a roll under 75, subType 15 on a roll under 15 of 300.
					if (World.isSpecialTile(e.tileX,e.tileY)<0 && e.subType==8 && e.getMyRandomValue(100)<75) {
						World.addSpecialTile(e.tileX, e.tileY, 1, 1, 158);
					}

					// subType 13 adds a trigger on every move. On special tile 150 it replaces the
					// tile with 96, and a roll under 25 reinitialises the entity with a teleport
					// effect.
					if (e.subType==13) {
						TriggerEntityList.add(4, e.x, e.y, 16, e);
						if (World.isSpecialTile(e.tileX, e.tileY)==150) {
							World.addSpecialTile(e.tileX, e.tileY, 1, 1, 96);
							AudioGL.playSoundPitched(dataSoundFX.FX_SERVO ,e.floatX,e.floatY);
							
							if (e.getMyRandomValue(100)<25) {
								e.init(0,e.x,e.y,-14,null,myCanvas.myWorld);
								FXEntityList.add(32, e.x+(e.w>>1)-8, e.y+e.h-32, 0, e);
								AudioGL.playSoundPitched(dataSoundFX.FX_TELEPORT, e.floatX, e.floatY);
							}
						}
					}
					
					
					if (World.isSpecialTile(e.tileX,e.tileY)<0 && e.subType==15 && e.getMyRandomValue(300)<15) {
						World.addSpecialTile(e.tileX, e.tileY, 1, 1, 159);
					}

					
					// The aim point is the foot tile of the target, and faceTile turns the entity
					// toward it.
					e.aimAtX=((e.targetX)+(e.w>>1))>>4;
					e.aimAtY=((e.targetY)+(e.h-2))>>4;
					e.faceTile(e.aimAtX, e.aimAtY);
					return true;
				} else {
					// A move blocked by the avoided tile leaves the entity in place and falls
					// through to return false, as does a failed five-try search.
					e.targetX=e.x;
					e.targetY=e.y;
				}
			}
		} else {
			score=0;
			return false;
		}
		
		return false;
	}
}
