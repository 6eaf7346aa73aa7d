/*
 * Keeps a fixed pool of 512 MonsterEntity objects. The live monsters sit at indices 0..myListMax,
 * and the slots above that are spare and flagged died and deleted. add and addAndSeed take the
 * next spare slot. The turn passes remove a monster that died by swapping it with the last live
 * one and shrinking myListMax, so list order is not stable and an index returned earlier can point
 * at a different monster after any pass. initList must run before any other call. update also
 * rebuilds the per-type tallies each frame and queues visible monsters for drawing through
 * SpriteList.
 */
package com.galsaria.spacegrunts3.ai;

import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;
import com.galsaria.utils.SpriteList;

public class MonsterEntityList {
	
	/**
	 * Allocated once in initList, after which its objects are only recycled by swapping, never
	 * replaced.
	 */
	public static MonsterEntity myList[];
	/**
	 * Index of the last live monster, -1 when the list is empty, so the live count is myListMax+1.
	 */
	public static int myListMax;
	
	/**
	 * Both arrays are indexed by monster type, so myType must stay below 512; update zeroes and
	 * recounts them every frame.
	 */
	public static int activeCount[];
	public static int visibleCount[];
	
	/**
	 * Cleared when any monster is still animating or, in updateRespondTurn, when a surviving
	 * monster changed its aiState.
	 */
	public static boolean doneAnimations;
	public static boolean turnsLeft;

	
	/**
	 * Truncated distance of the closest match from findNearest; it keeps its old value when a
	 * search finds nothing.
	 */
	static int lastNearDistance;
	
	public static final void initList() {
		myList = new MonsterEntity[512];
		for (int m=myList.length-1; m>=0; m--) {
			myList[m] = new MonsterEntity();
		}
		
		activeCount = new int[myList.length];
		visibleCount = new int[myList.length];
		
		for (int r=activeCount.length-1; r>=0; r--) {
			activeCount[r] = 0;
		}
		
		for (int r=visibleCount.length-1; r>=0; r--) {
			visibleCount[r] = 0;
		}
		
		resetList();
		
	}
	
	/**
	 * Returns the new monster's slot index, or -1 when all 512 slots are in use or init leaves the
	 * monster died.
	 */
	public static final int add(int mType, int aX, int aY, int mSubType, EntitySprite exPlayer) {
        if (myListMax >= (myList.length-1)) {
            Globals.debug(" no more monster-entity slots ");
            return -1;
        }

        // look for the next entity in the list...
        myListMax++;

		myList[myListMax].spriteSet = 1;
        // init the entity
        myList[myListMax].init(mType, aX, aY, mSubType, exPlayer, null);

		// Rolls back a spawn that init marked died: the slot is flagged spare again and myListMax
		// returns to its previous value.
		if (myList[myListMax].died) {
            myList[myListMax].deleted = true;
            myListMax--;
            return -1;
        }
		
        // Counted at once so that spawns show in activeCount before the next update recounts.
        activeCount[mType]++;
		return myListMax;
	}

	
	public static final int addAndSeed(int mType, int aX, int aY, int mSubType, EntitySprite exPlayer, int randomSeed) {
        if (myListMax >= (myList.length-1)) {
            Globals.debug(" no more monster-entity slots ");
            return -1;
        }

        // look for the next entity in the list...
        myListMax++;

		myList[myListMax].spriteSet = 1;

		
		
		// The seed is set before init so it is already in place for anything init does.
		myList[myListMax].setMySeed( randomSeed );
        // init the entity
        myList[myListMax].init(mType, aX, aY, mSubType, exPlayer, null);

		if (myList[myListMax].died) {
            myList[myListMax].deleted = true;
            myListMax--;
            return -1;
        }
		
        activeCount[mType]++;
		return myListMax;
	}	
	
	/**
	 * The objects are kept for reuse; only their flags are set and their inventory reference is
	 * dropped.
	 */
	public static final void resetList() {
		for (int n=0; n<myList.length; n++) {
			myList[n].died = true;
			myList[n].deleted = true;
			myList[n].inventory = null;
		}
		myListMax = -1;
	}

	public static final void preLevelpass( World myWorld ) {		
		MonsterEntity tmpObject;
		for (int l=0; l<=myListMax; l++) {
			tmpObject = myList[l];
			if ((!tmpObject.died) && (!tmpObject.deleted)) {
				tmpObject.preLevelpass( myWorld );
			}
		}
	}	
	
	// register levelstart
	public static final void registerEntities() {
		MonsterEntity tmpObject;
		for (int l=0; l<=myListMax; l++) {
			tmpObject = myList[l];
			if ((!tmpObject.died) && (!tmpObject.deleted)) {
				tmpObject.registerOurNewSpot();
			}
		}
	}
	
	public static final void updateRespondTurn() {
		int oldState;
		doneAnimations = true;
		MonsterEntity tmpObject;
		for (int l=0; l<=myListMax; l++) {
			tmpObject = myList[l];
			if ((!tmpObject.died) && (!tmpObject.deleted)) {
				oldState = tmpObject.aiState;
				tmpObject.updateRespondTurn();
				
			
				// Swap removal: the dead monster moves to slot myListMax and the last live one
				// moves into slot l. l is then stepped back so that slot is examined again.
				// Example: with live slots 0..4, a death at 1 swaps slots 1 and 4, myListMax
				// becomes 3, and index 1 is run next.
				if (tmpObject.died) {
					tmpObject.deleted = true;
					myList[l] = myList[myListMax];
					myList[myListMax] = tmpObject;
					myListMax--;
					l--;
				} else {
					if (tmpObject.aiState != oldState) {
						doneAnimations = false;
					}
				}
			}
		}
	}
	
	public static final void updateTurn(PlayerEntity exPlayer) {
		MonsterEntity tmpObject;
		
		for (int l=0; l<=myListMax; l++) {

			tmpObject = myList[l];

			
			if ( ( (!tmpObject.died) && (!tmpObject.deleted) ) ){
				tmpObject.updateTurn( exPlayer );
				if (tmpObject.died) {
					tmpObject.deleted = true;
					myList[l] = myList[myListMax];
					myList[myListMax] = tmpObject;
					myListMax--;
					l--;
				}
			}
		}
	}

	public static final void update(PlayerEntity exPlayer, World myWorld) {
		MonsterEntity tmpObject;
		// The counts are zeroed and rebuilt from the live range on every frame.
		int r = activeCount.length;
		// reset render count...
		while (--r>=0) {
			 activeCount[r] = visibleCount[r] = 0;
		}
		
		doneAnimations = true;
		turnsLeft = false;
		for (int l=0; l<=myListMax; l++) {
			tmpObject = myList[l];
			if ((!tmpObject.died) && (!tmpObject.deleted)) {
				tmpObject.update(exPlayer, myWorld);
				// A monster that dies inside its own update stays in place and is still counted
				// this frame; only the turn passes remove it.
				activeCount[tmpObject.myType]++;
				
				if ((tmpObject.visible) && (tmpObject.onScreen)) {
					visibleCount[tmpObject.myType]++;
					SpriteList.addSprite( tmpObject );	
					if (tmpObject.castShadow ) {
						// The shadow is inset 3 px on each side and starts castShadowTopHeight
						// below the top. Example: w=16, h=24, top=8 gives a box at x+3, y+8 that
						// is 10 wide and 14 high.
						World.addShadowBox(tmpObject.x+3,tmpObject.y+tmpObject.castShadowTopHeight,tmpObject.w-6,tmpObject.h-tmpObject.castShadowTopHeight-2, tmpObject.h);
					}
				}
				
				if (!tmpObject.doneAnimation) {
					doneAnimations = false;
				}
			}
		}
	}

	/**
	 * A negative type or subtype matches any. The overlap test is inclusive at the monster's right
	 * and bottom edges. Example: the area x=32, w=16 counts a monster at x=16 with w=16, because
	 * its right edge 32 is >= 32.
	 */
	public static final int countTypeNearBy(int x, int y, int w, int h, int type, int subtype) {
		MonsterEntity tmpObject;
		int count = 0; 

		for (int l=0; l<=myListMax; l++) {
			tmpObject = myList[l];
			
			if ((!tmpObject.died) && (!tmpObject.deleted)) {
				if (
					(((type < 0) || (tmpObject.myType == type)) && ((subtype < 0) || (tmpObject.subType == subtype)))
				) {
					if (((tmpObject.x + tmpObject.w)>=x) && ((tmpObject.y + tmpObject.h)>=y) && (tmpObject.x<(x+w)) && (tmpObject.y<(y+h)) ) {
						count++;
					}
				}

			}
		}
		
		return count;
	}
	

	/**
	 * Returns the first match in list order, not the nearest one, or -1 if there is none. type
	 * must match exactly, and exUID excludes one entity.
	 */
	public static final int findTypeNearBy(int x, int y, int w, int h, int type, int subtype, int aiState, int exUID) {
		MonsterEntity tmpObject;

		for (int l=0; l<=myListMax; l++) {
			tmpObject = myList[l];
			
			if ((!tmpObject.died) && (!tmpObject.deleted)) {
				if (
						((exUID<0) || (tmpObject.getUID()!=exUID)) &&
						(tmpObject.myType==type) && 
						((subtype < 0) || (tmpObject.subType == subtype)) &&
						((aiState<0) || (tmpObject.aiState==aiState))
				) {
					if (((tmpObject.x + tmpObject.w)>=x) && ((tmpObject.y + tmpObject.h)>=y) && (tmpObject.x<(x+w)) && (tmpObject.y<(y+h)) ) {
						return l;
					}
				}

			}
		}
		return -1;
	}
	
	
	
	/**
	 * Compares the distance from the point to each monster's center; on a tie the earlier index
	 * wins. Example: the point (0,0) against a 16x16 monster at (10,20) uses the center (18,28),
	 * so the distance is sqrt(1108), about 33.3, and lastNearDistance becomes 33. Anything 9999 or
	 * more away never matches.
	 */
	public static final int findNearest(int mType, int sType, int x, int y) {
		MonsterEntity tmpObject;
		double distance;
		int cmx, cmy;
		
		int nearByID = -1;
		double nearDistance = 9999;
		
		for (int l=0; l<=myListMax; l++) {
			tmpObject = myList[l];
			
			if ((!tmpObject.died) && (!tmpObject.deleted) && (tmpObject.myType==mType)) {
				if ( (sType<0) || (tmpObject.subType==sType) ) {
					cmx = tmpObject.x + (tmpObject.w>>1);
					cmy = tmpObject.y + (tmpObject.h>>1);
					distance = Math.sqrt(  (x-cmx)*(x-cmx) + (y-cmy)*(y-cmy) );
					if (distance<nearDistance) {
						nearByID = l;
						nearDistance = distance;
						lastNearDistance = (int)distance;
					}
				}
			}
		}
		return nearByID;
	}
	
	
	/**
	 * Scans the live range by UID without checking died, and returns null when nothing matches.
	 */
	public static final EntitySprite findEntityByUID(int mUID) {
		for (int l=0; (l<=myListMax); l++) {
			if (myList[l].getUID() == mUID) {
				return myList[l];
			}
		}
		return null;
	}
	
}
