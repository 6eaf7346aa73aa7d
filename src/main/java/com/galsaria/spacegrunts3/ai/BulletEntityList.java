/*
 * Keeps a fixed pool of 320 bullets packed so that indices 0 to myListMax are live. `add` claims
 * the next slot and runs `BulletEntity.init`. `update` runs each live bullet, swaps dead ones past
 * the end, and rebuilds per-type counts of on-screen bullets and the `doneAnimations` flag.
 * `initList` must run before either of them.
 */
package com.galsaria.spacegrunts3.ai;

import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.data.bulletType;
import com.galsaria.utils.SpriteList;

public class BulletEntityList {

	public static EntitySprite[] myList;
	public static int myListMax;
	
	/**
	 * Counts are indexed by bullet type.
	 */
	public static int[] activeCount;
	public static boolean doneAnimations;
	
	public static final void initList() {
		myList = new BulletEntity[320];
		for (int i = myList.length-1; i >= 0; i--) {
			myList[i] = new BulletEntity();
		}
		activeCount = new int[myList.length];
		for (int i = activeCount.length-1; i >= 0; i--) {
			activeCount[i] = 0;
		}
		resetList();
	}
	
	public static final int add(int mType, int aX, int aY, int mTargetX, int mTargetY, int mSubType, EntitySprite myPlayer, bulletType myBulletSource) {
		// Returns -1 once all 320 slots are live; callers get the slot index otherwise.
		if ((myListMax >= myList.length-1)) {
			return -1;
		}
		myListMax++;
		
		myList[myListMax].spriteSet = 1;
		((BulletEntity) myList[myListMax]).init(mType, aX, aY, mTargetX, mTargetY, mSubType, myPlayer, myBulletSource);
		
		// This count lasts only until the next `update` resets all counts.
		activeCount[mType]++;
		
		return myListMax;
	}
	
	public static final void resetList() {
		for (int i = 0; i < myList.length; i++) {
			myList[i].deleted = true;
		}
		myListMax = -1;
	}
	
	public static final void update(final PlayerEntity myPlayer, final World myWorld) {
		int r = activeCount.length;
		while (--r >= 0) {
			activeCount[r] = 0;
		}
		doneAnimations = true;
		
		EntitySprite tmpObject;
		int i = 0;
		
		while(i <= myListMax) {
			tmpObject = myList[i];
			tmpObject.update(myPlayer, myWorld);
			if (tmpObject.died) {
				tmpObject.deleted = true;
				// Swap-remove: the last live bullet moves into slot i and i is stepped back so it
				// is updated this frame; pool order is not kept.
				myList[i] = myList[myListMax];
				myList[myListMax+0] = tmpObject;
				myListMax--;
				i--;
			} else {
				
				// check if we could be rendered to the screen
				if (!tmpObject.doneAnimation) {
					doneAnimations = false;
				}
				
				if (tmpObject.onScreen) {
					activeCount[tmpObject.myType]++;					
					if (tmpObject.visible) {
						SpriteList.addSprite(tmpObject);
					}
				}
			}
			i++;
		}
		
	}

}
