/*
 * A fixed pool of 320 trigger sprites, with the live ones at indices 0..myListMax. Dead triggers
 * are removed during update by swapping them with the last live slot, so order changes as triggers
 * expire. initList must run before add or update.
 */
package com.galsaria.spacegrunts3.ai;

import com.galsaria.spacegrunts3.World;

public class TriggerEntityList {
	
	public static EntitySprite myList[];
	public static int myListMax;
	
	private static boolean isInitiliased = false;

	
	public static final void initList() {
		myList = new TriggerEntity[320];
		for (int m=myList.length-1; m>=0; m--) {
			myList[m] = new TriggerEntity();
		}
		
		resetList();
		
	}
	
	
	
	/**
	 * Unlike the monster list, add does not roll back a trigger that init leaves died; the next
	 * update removes it. It returns -1 when all slots are used.
	 */
	public static final int add(int mType, int aX, int aY, int mSubType, EntitySprite exPlayer) {
        if (myListMax >= (myList.length-1)) {
            return -1;
        }

        // look for the next entity in the list...
        myListMax++;

        // init the entity
        myList[myListMax].init(mType, aX, aY, mSubType, exPlayer, null);

		return myListMax;
	}

	
	public static final void resetList() {
		for (int n=0; n<myList.length; n++) {
			myList[n].deleted = true;
		}
		myListMax = -1;
	}

	
	public static final void update(PlayerEntity exPlayer, World myWorld) {
		EntitySprite tmpObject;
		// Updates every entry in the live range without first checking died or deleted.
		for (int l=0; l<=myListMax; l++) {
			tmpObject = myList[l];
			tmpObject.update(exPlayer, myWorld);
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
