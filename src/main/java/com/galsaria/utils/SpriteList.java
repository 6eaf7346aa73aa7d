/*
 * Collects the sprites submitted each frame into preallocated per-pass lists and draws them on
 * request. addSprite routes each sprite by its renderPass and copies it into a slot. The eye-level
 * and shadow lists stay ordered by each sprite's bottom edge, the unsorted list by renderPass, and
 * the floor and post lists keep submission order. renderList draws one pass at a time with camera
 * offsets from World, and renderSpritelistShining draws flipped reflections from the eye-level
 * list. initList must run once before any other call, and resetList empties every list between
 * frames.
 */
package com.galsaria.utils;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;

public class SpriteList {

	/**
	 * Guards addSprite, which refuses sprites until initList has built the slot arrays.
	 */
	private static boolean isInitiliased=false;
	/**
	 * Slot arrays. In the sorted, shadow-cast and unsorted lists, free slots are marked deleted
	 * and the used slots form a contiguous prefix, because each add scans only up to the first
	 * deleted slot.
	 */
	private static Sprite[] floorList;
	private static Sprite[] sortedList;
	private static Sprite[] unsortedList;
	private static Sprite[] postList;
	private static Sprite[] shadowCastList;
	
	/**
	 * Index of the last used slot in the floor, unsorted and post lists, or -1 when empty; the
	 * sorted and shadow lists keep no such index and rely on the deleted flags instead.
	 */
	private static int floorListMax;
	private static int unsortedListMax;
	private static int postListMax;
	/**
	 * Counts addSprite calls since the last resetList, including sprites that were dropped.
	 */
	public static int spritesRendering=0;
	/**
	 * Set by resetList; nothing in this class sets it back to false.
	 */
	public static boolean wasCleared=false;
	/**
	 * Allocates every slot up front (2048 floor, 2048 sorted, 1024 unsorted, 512 post, 256
	 * shadow), so adding a sprite only copies its fields with clone and allocates nothing per
	 * frame. The resetList call marks all slots free and depends on those arrays already being
	 * filled.
	 */
	public static void initList() {
		isInitiliased=true;
		
		floorList=new Sprite[2048];
		sortedList=new Sprite[2048];
		unsortedList=new Sprite[1024];
		postList=new Sprite[512];
		shadowCastList=new Sprite[256];

		for (int i=floorList.length-1;i>=0;i--) {
			floorList[i]=new Sprite();
		}
		for (int i=sortedList.length-1;i>=0;i--) {
			sortedList[i]=new Sprite();
		}
		for (int i=unsortedList.length-1;i>=0;i--) {
			unsortedList[i]=new Sprite();
		}
		for (int i=postList.length-1;i>=0;i--) {
			postList[i]=new Sprite();
		}
		for (int i=shadowCastList.length-1;i>=0;i--) {
			shadowCastList[i]=new Sprite();
		}
		resetList();
		tmpSprite=new Sprite();
	}
	
	/**
	 * Routes by renderPass: 0 goes to floor, 2 to depth-sorted, 15 to shadow-cast, 40 to post, and
	 * anything else to the unsorted list. The counter rises even when the target list is full and the sprite is
	 * dropped.
	 */
	public static int addSprite(Sprite newSprite) {
		if (!isInitiliased) {
			Globals.debug("list not initialised");
			return -1;
		}
		spritesRendering++;

		switch (newSprite.renderPass) {
			case 0:
				addEntityFloor(newSprite);
				break;
			case 2:
				addEntity(newSprite);
				break;
			case 15:
				addEntityShadowcast(newSprite);
				break;
			case 40:
				addEntityPost(newSprite);
				break;
			default:
				addEntityUnsorted(newSprite);
				break;
				
		}
		return -1;
	}
	
	
	/**
	 * Marks every slot in all five lists as deleted and sets the three max indexes to -1. It needs
	 * initList to have run first, since it reads each slot. Slots are only flagged, not cleared,
	 * so their old field values stay until they are overwritten.
	 */
	public static void resetList() {
		
		for (int i=0;i<floorList.length;i++) {
			floorList[i].deleted=true;
		}
		
		for (int i=0;i<unsortedList.length;i++) {
			unsortedList[i].deleted=true;
		}
		
		for (int i=0;i<sortedList.length;i++) {
			sortedList[i].deleted=true;
		}
		
		for (int i=0;i<postList.length;i++) {
			postList[i].deleted=true;
		}

		for (int i = 0; i < shadowCastList.length; i++) {
			shadowCastList[i].deleted = true;
		}

		floorListMax=-1;
		unsortedListMax=-1;
		postListMax=-1;
		spritesRendering=0;
		wasCleared=true;
	}
	
	/**
	 * Keeps sortedList ordered by ascending bottom. The scan walks the filled prefix, remembers
	 * the first slot whose bottom is strictly greater, and stops at the first free slot, so
	 * sprites with equal bottoms keep submission order. Example: bottoms 10, 20, 30 and a new
	 * bottom 15 give tmpIDX 1 and i 3; slots 3 and 2 receive copies of slots 2 and 1, and the new
	 * sprite lands at 1.
	 */
	private static int addEntity(Sprite newSprite) {
		int i=0;
		int tmpIDX=-1;
		
		// Bottom is y plus the drawn height plus z; y 100, h 32 and z 4 give 136. A positive
		// stretchH replaces h.
		if (newSprite.stretchH>0) {
			newSprite.bottom = newSprite.y + newSprite.stretchH + newSprite.z;
		} else {
			newSprite.bottom = newSprite.y + newSprite.h + newSprite.z;
		}
		
		while ((i<sortedList.length) && (!sortedList[i].deleted)) {
			// find a spot to insert
			if ((sortedList[i].bottom>newSprite.bottom) && (tmpIDX<0)) tmpIDX=i;
			i++;
		}
		
		if (i<sortedList.length) {
			// When no slot has a larger bottom, tmpIDX stays -1 and the sprite is appended at the
			// first free slot.
			if ((i>tmpIDX) && (tmpIDX>=0)) {
				// Shifting runs backwards from the free slot, so each copy reads a slot that has
				// not yet been overwritten.
				for (int j=i;j>tmpIDX;j--) {
					// move down the line
					sortedList[j].clone(sortedList[j-1]);
				}
				i=tmpIDX;
			} 
			sortedList[i].clone(newSprite);
			// Applied after bottom was computed, so it moves the drawn position without changing
			// the slot's bottom value.
			if (newSprite.includeZAxis) sortedList[i].y+=sortedList[i].z;
			return i;
		} 
		
		// Reached when all 2048 slots are in use; the sprite is not stored.
		Globals.debug("render list full");
		
		return -1;
	}

	/**
	 * Same ordered insertion as addEntity over the 256 shadow-cast slots, except that bottom
	 * always uses h and ignores stretchH.
	 */
	private static int addEntityShadowcast(Sprite newSprite) {
		int i = 0;
		int tmpIDX = -1;

		newSprite.bottom = newSprite.y + newSprite.h + newSprite.z;

		while ((i < shadowCastList.length) && (!shadowCastList[i].deleted)) {
			// find a spot to insert
			if ((shadowCastList[i].bottom > newSprite.bottom) && (tmpIDX < 0)) tmpIDX = i;
			i++;
		}

		if (i < shadowCastList.length) {
			if ((i > tmpIDX) && (tmpIDX >= 0)) {
				for (int j = i; j > tmpIDX; j--) {
					// move down the line
					shadowCastList[j].clone(shadowCastList[j - 1]);
				}
				i = tmpIDX;
			}
			shadowCastList[i].clone(newSprite);
			if (newSprite.includeZAxis) shadowCastList[i].y += shadowCastList[i].z;
			return i;
		}

		Globals.debug("render list full");

		return -1;
	}

	/**
	 * Appends in submission order; once all 2048 slots are used, further floor sprites are dropped
	 * without a message.
	 */
	private static int addEntityFloor(Sprite newSprite) {
		if (floorListMax>=floorList.length-1) {
			return -1;
		}
		floorListMax++;
		floorList[floorListMax].clone(newSprite);
		return floorListMax;
	}
	
	/**
	 * Orders the list by ascending renderPass, so renderList meets passes in numeric order; among
	 * equal passes the strict comparison keeps submission order. A sprite with includeZAxis has z
	 * subtracted from y here rather than added.
	 */
	private static int addEntityUnsorted(Sprite newSprite) {
		
		int i=0;
		int tmpIDX=-1;
		
		if (unsortedListMax>=unsortedList.length-1) {
			Globals.debug("no more sprite slots");
			return -1;
		}
		
		
		while ((i<unsortedList.length) && (!unsortedList[i].deleted)) {
			// find a spot to insert
			if ((unsortedList[i].renderPass>newSprite.renderPass) && (tmpIDX<0)) tmpIDX=i;
			i++;
		}
		
		if (i<unsortedList.length) {
			if ((i>tmpIDX) && (tmpIDX>=0)) {
				for (int j=i;j>tmpIDX;j--) {
					// move down the line
					unsortedList[j].clone(unsortedList[j-1]);
				}
				i=tmpIDX;
			} 
			unsortedList[i].clone(newSprite);
			if (newSprite.includeZAxis) unsortedList[i].y-=unsortedList[i].z;
			return i;
		} 
		
		return -1;
	}

	/**
	 * Appends in submission order up to 512 slots; extra post sprites are dropped without a
	 * message.
	 */
	private static int addEntityPost(Sprite newSprite) {
		if (postListMax>=postList.length-1) {
			return -1;
		}
		postListMax++;
		postList[postListMax].clone(newSprite);
		return postListMax;
	}

	
	/**
	 * Draws one pass: 0, 2, 15 and 40 each draw their own list, and any other value draws from the
	 * unsorted list. Every branch subtracts World.offsetX and World.offsetY and uses stretchW or
	 * stretchH over w or h for the destination size. The source rectangle always spans w by h from
	 * xOffset, yOffset, and rotation takes priority over scaling. A pivot of -1 on either axis
	 * selects the rotate overload without a pivot.
	 */
	public static void renderList(int mRenderPass, Texture[] sprites) {
		
		int i=0;
		int tw, th;
		int tx, ty;
		
		
		Sprite tmpObject;
		
		switch (mRenderPass) {
		case 0:
			//render sprites that appear below the floor
					while (i<=floorListMax) {
						tmpObject=floorList[i];
						tx=tmpObject.x-World.offsetX;
						ty=tmpObject.y-World.offsetY;
	
						Render.setAlpha(tmpObject.alpha);
						
						if (tmpObject.stretchW>0) tw=tmpObject.stretchW; else tw=tmpObject.w;
						if (tmpObject.stretchH>0) th=tmpObject.stretchH; else th=tmpObject.h;
	
						// Render.src and Render.dest are shared fields, set for this sprite before
						// whichever draw call below runs.
						Render.dest.set(tx,ty,tx+tw,ty+th);
						Render.src.set(tmpObject.xOffset,tmpObject.yOffset,tmpObject.xOffset+tmpObject.w,tmpObject.yOffset+tmpObject.h);
						if (tmpObject.rotate!=0) {
							if ((tmpObject.pivotX!=-1) && (tmpObject.pivotY!=-1))
								Render.drawBitmapRotated(sprites[tmpObject.spriteSet],Render.src,Render.dest,tmpObject.rotate,tmpObject.pivotX,tmpObject.pivotY, tmpObject.flipX);
							else
								Render.drawBitmapRotated(sprites[tmpObject.spriteSet],Render.src,Render.dest,tmpObject.rotate, tmpObject.flipX);
						} else {
							// With no rotation, a size other than 1 draws scaled; otherwise the
							// plain draw is used.
							if (tmpObject.size!=1) {
								Render.drawBitmapScaled(sprites[tmpObject.spriteSet],Render.src,Render.dest,tmpObject.size, tmpObject.flipX);
							} else
								Render.drawBitmap(sprites[tmpObject.spriteSet], tmpObject.flipX);
						}
						
						
						i++;
					}
			break;
		case 2:
			// render sprites that appear at eye level
				while (i<sortedList.length) {

					// The sorted list is walked over its full length and free slots are skipped,
					// since it keeps no max index; sprites come out in the bottom order built by
					// addEntity.
					tmpObject=sortedList[i];
					if (!tmpObject.deleted) {
						tx=tmpObject.x-World.offsetX;
						ty=tmpObject.y-World.offsetY;
	
						if (tmpObject.stretchW>0) tw=tmpObject.stretchW; else tw=tmpObject.w;
						if (tmpObject.stretchH>0) th=tmpObject.stretchH; else th=tmpObject.h;
	
						Render.setAlpha(tmpObject.alpha);

						Render.dest.set(tx,ty,tx+tw,ty+th);
						Render.src.set(tmpObject.xOffset,tmpObject.yOffset,tmpObject.xOffset+tmpObject.w,tmpObject.yOffset+tmpObject.h);
						if (tmpObject.rotate!=0)  {
							if ((tmpObject.pivotX!=-1) && (tmpObject.pivotY!=-1))
								Render.drawBitmapRotated(sprites[tmpObject.spriteSet],Render.src,Render.dest,tmpObject.rotate,tmpObject.pivotX,tmpObject.pivotY, tmpObject.flipX);
							else
								Render.drawBitmapRotated(sprites[tmpObject.spriteSet],Render.src,Render.dest,tmpObject.rotate, tmpObject.flipX);
						} else {
							if (tmpObject.size!=1.0f) {
								Render.drawBitmapScaled(sprites[tmpObject.spriteSet],Render.src,Render.dest,tmpObject.size, tmpObject.flipX);
							} else
								Render.drawBitmap(sprites[tmpObject.spriteSet], tmpObject.flipX);
						}
					}
					i++;
				}
			break;
		case 15:
			// render shadow casting sprites
				while (i<shadowCastList.length) {

					tmpObject=shadowCastList[i];
					if (!tmpObject.deleted) {
						tx=tmpObject.x-World.offsetX;
						ty=tmpObject.y-World.offsetY;
	
						if (tmpObject.stretchW>0) tw=tmpObject.stretchW; else tw=tmpObject.w;
						if (tmpObject.stretchH>0) th=tmpObject.stretchH; else th=tmpObject.h;
	
						Render.setAlpha(tmpObject.alpha);

						Render.dest.set(tx,ty,tx+tw,ty+th);
						Render.src.set(tmpObject.xOffset,tmpObject.yOffset,tmpObject.xOffset+tmpObject.w,tmpObject.yOffset+tmpObject.h);
						if (tmpObject.rotate!=0)  {
							if ((tmpObject.pivotX!=-1) && (tmpObject.pivotY!=-1))
								Render.drawBitmapRotated(sprites[tmpObject.spriteSet],Render.src,Render.dest,tmpObject.rotate,tmpObject.pivotX,tmpObject.pivotY, tmpObject.flipX);
							else
								Render.drawBitmapRotated(sprites[tmpObject.spriteSet],Render.src,Render.dest,tmpObject.rotate, tmpObject.flipX);
						} else {
							if (tmpObject.size!=1.0f) {
								Render.drawBitmapScaled(sprites[tmpObject.spriteSet],Render.src,Render.dest,tmpObject.size, tmpObject.flipX);
							} else
								Render.drawBitmap(sprites[tmpObject.spriteSet], tmpObject.flipX);
						}
					}
					i++;
				}
			break;
		case 40:
			// render Post screen
			while (i<=postListMax) {
				
				tmpObject=postList[i];

				// -9999,-9999 means centered on screen
				if ((tmpObject.x==-9999) && (tmpObject.y==-9999)) {
					tx=(Render.width>>1) - (tmpObject.w>>1);
					ty=(Render.height>>1) - 48;
				} else {
					tx=tmpObject.x-World.offsetX;
					ty=tmpObject.y-World.offsetY;
				}

				if (tmpObject.stretchW>0) tw=tmpObject.stretchW; else tw=tmpObject.w;
				if (tmpObject.stretchH>0) th=tmpObject.stretchH; else th=tmpObject.h;

				Render.setAlpha(tmpObject.alpha);

				Render.dest.set(tx,ty,tx+tw,ty+th);
				Render.src.set(tmpObject.xOffset,tmpObject.yOffset,tmpObject.xOffset+tmpObject.w,tmpObject.yOffset+tmpObject.h);
				if (tmpObject.rotate!=0)  {
					if ((tmpObject.pivotX!=-1) && (tmpObject.pivotY!=-1))
						Render.drawBitmapRotated(sprites[tmpObject.spriteSet],Render.src,Render.dest,tmpObject.rotate,tmpObject.pivotX,tmpObject.pivotY, tmpObject.flipX);
					else
						Render.drawBitmapRotated(sprites[tmpObject.spriteSet],Render.src,Render.dest,tmpObject.rotate, tmpObject.flipX);
				} else {
					if (tmpObject.size!=1.0f) {
						Render.drawBitmapScaled(sprites[tmpObject.spriteSet],Render.src,Render.dest,tmpObject.size, tmpObject.flipX);
					} else
						Render.drawBitmap(sprites[tmpObject.spriteSet], tmpObject.flipX);

				}
				
				
				
				i++;
			}
			break;
			default:
				while (i<unsortedList.length) {
					tmpObject=unsortedList[i];
					if (!tmpObject.deleted) {
						// Pass values below 9 draw every unsorted sprite whatever its own
						// renderPass; higher values draw only the sprites with exactly that pass.
						if ((mRenderPass<9) || (mRenderPass==tmpObject.renderPass)) {
							tx=tmpObject.x-World.offsetX;
							ty=tmpObject.y-World.offsetY;

							// scale from game-loop coordinates to screen coordinates
							if ((mRenderPass==41)) {
								// Multiplies before dividing to keep integer precision; tx 160
								// with width 1280 and gameloopW 320 gives 640.
								tx=(tx*Render.width)/Render.gameloopW;
								ty=(ty*Render.height)/Render.gameloopH;
							}
							
							
							if (tmpObject.stretchW>0) tw=tmpObject.stretchW; else tw=tmpObject.w;
							if (tmpObject.stretchH>0) th=tmpObject.stretchH; else th=tmpObject.h;
	
							Render.setAlpha(tmpObject.alpha);
							Render.dest.set(tx,ty,tx+tw,ty+th);
	
							Render.src.set(tmpObject.xOffset,tmpObject.yOffset,tmpObject.xOffset+tmpObject.w,tmpObject.yOffset+tmpObject.h);
							
							if (tmpObject.rotate!=0) {
								if ((tmpObject.pivotX!=-1) && (tmpObject.pivotY!=-1)) 
									Render.drawBitmapRotated(sprites[tmpObject.spriteSet],Render.src,Render.dest,tmpObject.rotate,tmpObject.pivotX,tmpObject.pivotY, tmpObject.flipX);
								else
									Render.drawBitmapRotated(sprites[tmpObject.spriteSet],Render.src,Render.dest,tmpObject.rotate, tmpObject.flipX);
							} else {
								if (tmpObject.size!=1) {
									Render.drawBitmapScaled(sprites[tmpObject.spriteSet],Render.src,Render.dest,tmpObject.size, tmpObject.flipX);
								} else
									Render.drawBitmap(sprites[tmpObject.spriteSet], tmpObject.flipX);
								
	
							}
						}
					}
					i++;
				}
			break;
		}
	}
	
	
	/**
	 * Draws a faint mirrored copy of each eye-level sprite that has hasReflection set, using the
	 * plain w and h with no stretch or size.
	 */
	public static final void renderSpritelistShining(Texture[] sprites) {
		int i=0;
		int tx,ty;
		
		Sprite tmpObject;
		
		// render mirrored reflections of sprites that appear at eye level
		while (i<sortedList.length) {

			tmpObject=sortedList[i];
			if ((!tmpObject.deleted) && (tmpObject.hasReflection)) {
				tx=tmpObject.x-World.offsetX;
				ty=tmpObject.y-World.offsetY;

				// Shifting alpha right by 3 gives one eighth, so 255 becomes 31.
				Render.setAlpha(tmpObject.alpha>>3);

				// For sprites with includeZAxis, twice z is subtracted from the reflection's y.
				if (tmpObject.includeZAxis) ty-=tmpObject.z<<1;
				Render.dest.set(tx,ty,tx+tmpObject.w,ty+tmpObject.h);
				
				int h=Render.dest.height;
				// Moves the top down by twice the height less 4 pixels, then negates the height,
				// so the rectangle spans upward from the new top. With ty 100 and height 32, top
				// becomes 160 and height -32.
				Render.dest.top+=(Render.dest.height<<1)-4;
				Render.dest.height=-Render.dest.height;
				
				Render.src.set(tmpObject.xOffset,tmpObject.yOffset,tmpObject.xOffset+tmpObject.w,tmpObject.yOffset+tmpObject.h);
				// Rotation and the pivot's y are negated to match the flip, and the rotated draw
				// is used even when rotate is 0.
				Render.drawBitmapRotated(sprites[tmpObject.spriteSet],Render.src,Render.dest,-tmpObject.rotate,tmpObject.pivotX,-tmpObject.pivotY, tmpObject.flipX);
			}
			i++;
		}
	}
	
	/**
	 * Scratch sprite created at the end of initList; null until then.
	 */
	public static Sprite tmpSprite;
}
