/*
 * A short-lived square area-effect sprite of side mSubType, centered on the given point. When it
 * has an owner it takes the owner's energy and player ownership and aims at the owner's center.
 * Each update counts animDelay down, then sets died, which makes TriggerEntityList recycle it. The
 * timer, EMP and sonic types hold their countdown at 16 until World.GameStateTurn is 10.
 */
package com.galsaria.spacegrunts3.ai;

import com.galsaria.spacegrunts3.World;

public class TriggerEntity extends EntitySprite {
	
	public static final int tExplode= 0;
	public static final int tActiveDoorSwitch= 1;
	public static final int tCloseHyperGate= 2;
	public static final int tEMP= 3;
	public static final int tSonic= 4;
	public static final int tPDBScan= 5;
	public static final int tPortalMonsterHurt= 6;
	public static final int tHyperGateORI= 7;
	public static final int tTIMERSWITCH= 8;
	
	
	
	public void init(int mType, int aX, int aY, int mSubType, EntitySprite exPlayer, World myWorld) {
		super.init( mType,  aX,  aY,  mSubType,  exPlayer, myWorld);
		
		animDelay = 16;
		
		spriteSet = 0;
		isPlayerOwned = false;
		
		myOwnerEntity = exPlayer;
		isPlayerOwned = false;
		
		if (myOwnerEntity != null) {
			energy = exPlayer.energy;
			targetX = myOwnerEntity.x + (myOwnerEntity.w>>1);
			targetY = myOwnerEntity.y + (myOwnerEntity.h>>1);
			isPlayerOwned = exPlayer.isPlayerOwned;
		} else {
			energy = 1;
			// Without an owner, the target is the trigger's center. Example: aX=100 with
			// mSubType=200 gives targetX 200.
			targetX = aX + (mSubType >> 1);
			targetY = aY + (mSubType >> 1);
		}
		

		
		w = mSubType;
		h = mSubType;
		
		// Moves x,y back by half the size so that the square sits centered on the spawn point.
		x -= (w>>1);
		y -= (h>>1);
		
		switch (myType) {
			case tExplode: {
				animDelay = 2;
				
			}break;




			case tActiveDoorSwitch: {
				// Reads exPlayer without a null check, so this type needs an owner.
				needItem = exPlayer.needItem;
				
			}
		}
		
		// The fixed-point position is the pixel position scaled by 16.
		floatX = x<<4;
		floatY = y<<4;
	}
	
	public void update(PlayerEntity myPlayer, World myWorld) {
		super.update(myPlayer, myWorld);
		
		switch (myType) {
		
			case tTIMERSWITCH:
			case tEMP:
			case tSonic: {
				// Re-arms the delay on every update, so these types only begin counting down while
				// GameStateTurn is 10.
				if (World.GameStateTurn != 10) {
					animDelay = 16;
				}
			}
		}
		// handle animdelay
		if (animDelay>0) {

			animDelay--;
			
		} else {
			// clean up
			died = true;
		}
		
		
	}
	
	
	public void hitMe(EntitySprite source) {
		switch (myType) {
		}
	}
}
