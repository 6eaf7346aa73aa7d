/*
 * Edits the on-screen touch control layout. tickTouchsetup runs each frame: it draws the labels,
 * handles taps on reset defaults, change button size and BACK, then draws five buttons whose
 * positions are indices 0 to 4 of activePlayer.stickX/stickY. Each button's render method calls
 * handleDragging, which uses buttonSelected so only one button moves at a time. Taps are consumed
 * by clearing GameInput.touchReleased, so a later check in the same frame does not react to the
 * same tap.
 */
package com.galsaria.spacegrunts3.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.utils.GUI;

public class uitouchsetup {

	/**
	 * Index of the button being dragged, or -1 when none is; the offsets keep the grab point under
	 * the finger while it moves.
	 */
	private static int buttonSelected=-1;
	private static int buttonXOffset;
	private static int buttonYOffset;

	private static float scale;

	public static final void tickTouchsetup() {
		int tx,ty;
		
		scale=1.0f;
		
		ty=64;
		GUI.renderText("drag and drop the buttons",0,GUI.textCenter, ty,200,2);
		
		tx=64;
		ty=Render.height>>1;
		GUI.renderText("reset defaults", 0,GUI.textCenter, ty,200,2);
		if (GameInput.touchReleased) {
			// The hit area spans x from 64 to the screen width minus 64, and from 9 pixels above
			// to 18 below the label's y.
			if (GameInput.touchX>=tx && GameInput.touchX<=Render.width-64 && GameInput.touchY>=ty-9 && GameInput.touchY<=ty+18) {
				GameInput.touchReleased=false;
				myCanvas.activePlayer.resetControls(Render.width,Render.height);
			}			
		}

		ty+=24;
		GUI.renderText("change button size", 0,GUI.textCenter, ty,200,2);
		if (GameInput.touchReleased) {
			if (GameInput.touchX>=tx && GameInput.touchX<=Render.width-64 && GameInput.touchY>=ty-9 && GameInput.touchY<=ty+18) {
				GameInput.touchReleased=false;
			}
		}

		

		tx=16;
		ty=16;
		GUI.renderText("BACK", 0,tx, ty,200,2);
		if (GameInput.touchReleased) {
			if (GameInput.touchX>=tx && GameInput.touchX<=tx+32 && GameInput.touchY>=ty-9 && GameInput.touchY<=ty+18) {
				GameInput.touchReleased=false;
				myCanvas.GameState=11;
				// Returning here skips drawing and dragging the buttons on the frame the screen is
				// left.
				return;
			}
		}
		
		
		handlePlatformSettings();
	}
	
	public final static void handlePlatformSettings() {
		renderLeftButton(0);
		
		renderRightButton(1);
		renderAButton(2);
		renderXButton(3);
		renderYButton(4);
	}
	
	public final static void handleDragging(int buttonID) {
		int w,h,tx,ty;
		
		// The hit box starts 9 pixels up and left of the stored position and is 48 pixels square
		// at scale 1. A button at (100,200) therefore reacts to touches from (91,191) to
		// (139,239), though only 30 pixels are drawn.
		w=(int)(48*scale);
		h=w;
		tx=myCanvas.activePlayer.stickX[buttonID]-9;
		ty=myCanvas.activePlayer.stickY[buttonID]-9;
		
		
		if (buttonSelected==-1) {
			// A released tap inside the box picks the button up and stores the touch offset. While
			// touchReleased stays false the button follows the touch, and the next release drops
			// it.
			if (GameInput.touchReleased && GameInput.touchX>=tx && GameInput.touchY>=ty && GameInput.touchX<=tx+w && GameInput.touchY<=ty+h) {
				buttonSelected=buttonID;
				buttonXOffset=(int)((GameInput.touchX)-(myCanvas.activePlayer.stickX[buttonID]));
				buttonYOffset=(int)((GameInput.touchY)-(myCanvas.activePlayer.stickY[buttonID]));
				GameInput.touchReleased=false;
			}
		} else if (buttonSelected==buttonID) {
			if (!GameInput.touchReleased) {
				myCanvas.activePlayer.stickX[buttonID]=(int)(((GameInput.touchX-buttonXOffset)));
				myCanvas.activePlayer.stickY[buttonID]=(int)(((GameInput.touchY-buttonYOffset)));
			} else {
				buttonSelected=-1;
				GameInput.touchReleased=false;
			}
		}
	}
	
	public final static void renderLeftButton(int buttonID) {
		int tx,ty;
		
		// The position is read before handleDragging, so a move shows up on the next frame.
		tx=myCanvas.activePlayer.stickX[buttonID];
		ty=myCanvas.activePlayer.stickY[buttonID];
		
		handleDragging(buttonID);
		
		Render.dest.set(tx,ty,tx+(int)(30*scale),ty+(int)(30*scale));
		Render.src.set(315,152,345,182);
		Render.drawBitmap(GUI.guiImage, false);
		
		Render.dest.set(tx+(int)(12*scale),ty+(int)(10*scale),tx+(int)(18*scale),ty+(int)(20*scale));
		Render.src.set(346,152,352,162);
		Render.drawBitmap(GUI.guiImage, false);
		
	}
	
	public final static void renderRightButton(int buttonID) {
		int tx,ty;
		
		tx=myCanvas.activePlayer.stickX[buttonID];
		ty=myCanvas.activePlayer.stickY[buttonID];
		
		handleDragging(buttonID);
		
		Render.dest.set(tx,ty,tx+(int)(30*scale),ty+(int)(30*scale));
		Render.src.set(315,152,345,182);
		Render.drawBitmap(GUI.guiImage, false);
		
		Render.dest.set(tx+(int)(12*scale),ty+(int)(10*scale),tx+(int)(18*scale),ty+(int)(20*scale));
		Render.src.set(346,152,352,162);
		// Uses the same sprites as the left button; only the true flag on the arrow differs.
		Render.drawBitmap(GUI.guiImage, true);
		
	}
	
	public final static void renderAButton(int buttonID) {
		int tx,ty;

		tx=myCanvas.activePlayer.stickX[buttonID];
		ty=myCanvas.activePlayer.stickY[buttonID];
		
		handleDragging(buttonID);
		
		Render.dest.set(tx,ty,tx+(int)(30*scale),ty+(int)(30*scale));
		Render.src.set(339,120,369,150);
		Render.drawBitmap(GUI.guiImage, false);
		
	}
	
	public final static void renderXButton(int buttonID) {
		int tx,ty;

		tx=myCanvas.activePlayer.stickX[buttonID];
		ty=myCanvas.activePlayer.stickY[buttonID];
		
		handleDragging(buttonID);
		
		Render.dest.set(tx,ty,tx+(int)(30*scale),ty+(int)(30*scale));
		Render.src.set(308,120,338,150);
		Render.drawBitmap(GUI.guiImage, false);
		
	}
	
	public final static void renderYButton(int buttonID) {
		int tx,ty;

		tx=myCanvas.activePlayer.stickX[buttonID];
		ty=myCanvas.activePlayer.stickY[buttonID];
		
		handleDragging(buttonID);
		
		Render.dest.set(tx,ty,tx+(int)(30*scale),ty+(int)(30*scale));
		Render.src.set(370,120,400,150);
		Render.drawBitmap(GUI.guiImage, false);
		
	}
}
