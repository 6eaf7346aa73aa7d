/*
 * Draws tiled dialog frames and the per-device button glyphs used by the other screens.
 * renderDialog cuts a frame from sprites[0] at row 848, picking the column by dialog type. It
 * builds the frame from a 16px top row, 8px middle rows and an 8px bottom row, each made of a left
 * piece, repeated 8px tiles and a 16px right cap, and returns the y just below the frame. The
 * three press-button methods pick a glyph code from whichever input flags are set and return
 * GUI.renderCircleButton's result, or 0 when no branch draws.
 */
package com.galsaria.spacegrunts3.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.utils.GUI;

public class uidialog {
	public static int oldGamestate;
	public static int dialogBookFrameAge;
	public static boolean dialogBookOpenDone;
	public static boolean dialogBookOpening;
	public static boolean dialogBookClosing;
	public static boolean dialogBookTurnpageDone;
	public static boolean dialogBookTurnpage;
	public static int dialogTurnPageFrame;

	public static final int dialogTypeDefault=0, dialogTypeDark=1, dialogTypeSelected=2;

	public static final void init() {
		dialogBookFrameAge=0;
		dialogBookOpenDone=false;
		dialogBookOpening=false;
		dialogBookClosing=false;
		dialogBookTurnpageDone=true;
	}

	public static final int renderDialog(int tx, int ty, int dialogHeight, int dialogWidth, int dialogType) {
		int ty2=ty;
		int spriteX, spriteY;

		switch (dialogType) {
			case dialogTypeDark:
				spriteX=96;
				spriteY=848;
				break;
			case dialogTypeSelected:
				spriteX=192;
				spriteY=848;
				break;
			default:
				spriteX=0;
				spriteY=848;
				break;

		}
		// narrow dialogs use a smaller left piece
		int startX=80;
		// Dialogs narrower than 80px use only 16px of the left art; all others use an 80px left
		// piece.
		if (startX>dialogWidth) startX=16; 

		// top row: left piece, repeated 8px middle tiles, 16px right piece
		Render.dest.set(tx,ty2,tx+startX,ty2+16);
		Render.src.set(spriteX,spriteY,spriteX+startX,spriteY+16);
		Render.drawBitmap(myCanvas.sprites[0],false);

		int tx2=tx+startX;
		// Tiles are laid until they come within 8px of the right edge. For width 128 they cover
		// tx+80..tx+120, and the cap then spans tx+120..tx+136.
		while (tx2<tx+dialogWidth-8) {
			ty2=ty;
			Render.dest.set(tx2,ty2,tx2+8,ty2+16);
			Render.src.set(spriteX+16,spriteY,spriteX+24,spriteY+16);
			Render.drawBitmap(myCanvas.sprites[0],false);			

			tx2+=8;
		}
		Render.dest.set(tx2,ty2,tx2+16,ty2+16);
		Render.src.set(spriteX+80,spriteY,spriteX+96,spriteY+16);
		Render.drawBitmap(myCanvas.sprites[0],false);	

		// The top and bottom rows take 24px and the rest is drawn in 8px rows, rounding up.
		// Heights 32 and 30 both give one middle row and end at ty+32.
		dialogHeight=dialogHeight-16-8;
		ty2+=16;

		// middle rows, 8px each
		while (dialogHeight>0) {
			Render.dest.set(tx,ty2,tx+startX,ty2+8);
			Render.src.set(spriteX,spriteY+8,spriteX+startX,spriteY+16);
			Render.drawBitmap(myCanvas.sprites[0],false);

			tx2=tx+startX;
			while (tx2<tx+dialogWidth-8) {
				Render.dest.set(tx2,ty2,tx2+8,ty2+8);
				Render.src.set(spriteX+16,spriteY+8,spriteX+24,spriteY+16);
				Render.drawBitmap(myCanvas.sprites[0],false);			

				tx2+=8;
			}
			Render.dest.set(tx2,ty2,tx2+16,ty2+8);
			Render.src.set(spriteX+80,spriteY+8,spriteX+96,spriteY+16);
			Render.drawBitmap(myCanvas.sprites[0],false);	

			ty2=ty2+8;
			dialogHeight-=8;
		}

		// bottom row
		Render.dest.set(tx,ty2,tx+startX,ty2+8);
		Render.src.set(spriteX,spriteY+24,spriteX+startX,spriteY+32);
		Render.drawBitmap(myCanvas.sprites[0],false);									

		tx2=tx+startX;
		while (tx2<tx+dialogWidth-8) {
			Render.dest.set(tx2,ty2,tx2+8,ty2+8);
			Render.src.set(spriteX+16,spriteY+24,spriteX+24,spriteY+32);
			Render.drawBitmap(myCanvas.sprites[0],false);
			tx2+=8;
		}
		Render.dest.set(tx2,ty2,tx2+16,ty2+8);
		Render.src.set(spriteX+80,spriteY+24,spriteX+96,spriteY+32);
		Render.drawBitmap(myCanvas.sprites[0],false);			

		ty2+=8;
		
		// Any caller drawing translucent content after a frame must set its alpha again.
		Render.setAlpha(255);
		return ty2;
	}


	public static final int renderActionPressbutton(int tx, int ty, boolean isActive) {
		// The gamepad or Switch flag takes priority over the others, and the glyph code is 100
		// plus player 0's confirm binding.
		if (GameInput.isGamepad || Globals.isSwitch) {
			return GUI.renderCircleButton(tx, ty, 100+GameInput.getBinding(0, GameInput.gpConfirm), isActive, null);
		} else {
			// Mouse is checked before keyboard, so with both flags set the fixed code 300 is drawn
			// and always shown active. On a touchscreen nothing is drawn and the method returns 0.
			if (GameInput.isMouse) {
				return GUI.renderCircleButton(tx, ty, 300, true, null);
			} else if (GameInput.isKeyboard) {
				return GUI.renderCircleButton(tx, ty, GameInput.kbAction, isActive, null);
			} else if (GameInput.isTouchscreen) {
			} 
		}
		return 0;
	}

	public static final int renderCancelPressbutton(int tx, int ty, boolean isActive) {
		if (GameInput.isGamepad || Globals.isSwitch) {
			return GUI.renderCircleButton(tx, ty, 100+GameInput.getBinding(0, GameInput.gpButtonX), isActive, null);
		} else {
			// Keyboard and mouse share the drop key glyph here, unlike the action button.
			if (GameInput.isKeyboard || GameInput.isMouse) {
				return GUI.renderCircleButton(tx, ty, GameInput.kbDrop, isActive, null);
			} else if (GameInput.isTouchscreen) {
			}
		}
		return 0;
	}

	public static final int renderAltPressbutton(int tx, int ty, boolean isActive) {
		if (GameInput.isGamepad || Globals.isSwitch) {
			return GUI.renderCircleButton(tx, ty, 100+GameInput.getBinding(0, GameInput.gpButtonY), isActive, null);
		} else {
			if (GameInput.isKeyboard || GameInput.isMouse) {
				return GUI.renderCircleButton(tx, ty, GameInput.kbSkipTurn, isActive, null);
			} else if (GameInput.isTouchscreen) {
			}
		}
		return 0;
	}
}
