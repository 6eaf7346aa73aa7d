/*
 * Pools 2048 effects the same way as the bullet list: live entries stay packed from 0 to
 * myListMax, `add` inits the next free one, and `update` swap-removes the dead and queues visible
 * on-screen effects for drawing. `countTypeNearBy` counts live effects overlapping a rectangle.
 */
package com.galsaria.spacegrunts3.ai;

import com.galsaria.spacegrunts3.World;
import com.galsaria.utils.SpriteList;

public class FXEntityList {

	public static FXEntity[] myList;
	public static int myListMax;
	
	public static final void initList() {
		myList = new FXEntity[2048];
		for (int i = myList.length-1; i >= 0; i--) {
			myList[i] = new FXEntity();
		}
		resetList();
	}
	
	public static final int add(int mType, int aX, int aY, int mSubType, EntitySprite myPlayer) {
		// Returns -1 when every slot is live.
		if ((myListMax >= myList.length-1)) {
			return -1;
		}
		myListMax++;
		
		myList[myListMax].spriteSet = 1;
		myList[myListMax].init(mType, aX, aY, mSubType, myPlayer, null);
		return myListMax;
	}
	
	public static final void resetList() {
		for (int i = 0; i < myList.length; i++) {
			myList[i].deleted = true;
			myList[i].died = true;
		}
		myListMax = -1;
	}
	
	public static final void update(final PlayerEntity myPlayer, final World myWorld) {
		
		FXEntity tmpObject;
		int i = 0;
		
		while(i <= myListMax) {
			tmpObject = myList[i];
			tmpObject.update(myPlayer, myWorld);
			if (tmpObject.died) {
				tmpObject.deleted = true;
				// Swapping the dead effect past myListMax keeps its object for reuse; stepping i
				// back updates the effect moved into slot i.
				myList[i] = myList[myListMax];
				myList[myListMax+0] = tmpObject;
				myListMax--;
				i--;
			} else  if (tmpObject.visible) {
				
				if (tmpObject.onScreen) {
					SpriteList.addSprite(tmpObject);
				}
			}
			i++;
		}
		
	}
	
	/**
	 * A negative type or subtype matches any; ignoreUID excludes one effect. Edges touching on the
	 * left or top still count: an effect at x 0 with w 10 matches a query at x 10.
	 */
	public static final int countTypeNearBy(int x, int y, int w, int h, int type, int subtype, int ignoreUID) {
		int count = 0;
		EntitySprite tmpObject;
		int i = 0;
		
		while(i <= myListMax) {
			tmpObject = myList[i];
			
			if (!tmpObject.died && !tmpObject.deleted) {
				if (tmpObject.UID != ignoreUID) {
					if (type < 0 || tmpObject.myType == type) {
						if (subtype < 0 || tmpObject.subType == subtype) {
							if (tmpObject.x + tmpObject.w >= x && tmpObject.y + tmpObject.h >= y) {
								if (tmpObject.x < x + w && tmpObject.y < y + h) {
									count++;
								}
							}
						}
					}
				}
			}
			i++;
		}
		
		return count;
	}

}
