/*
 * Runs the closing screen of the demo. init stores the previous game state and switches to state
 * 33. Each frame, render slides a picture from sprites[4] in or out, and renderPostLight draws the
 * text, steps a fade state machine and reads input. Both draw methods share creditIdx, creditAlpha
 * and creditAlphaTarget: alpha climbs to a target of 255, holds there, and falls only after a
 * confirm sets the target to 0. Each finished fade-out advances creditIdx, and passing the last
 * page returns to the main menu.
 */
package com.galsaria.spacegrunts3.ui;

import com.badlogic.gdx.Gdx;
import com.galsaria.controller.GameInput;
import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.utils.GUI;

public class uidemoend {
	public static int oldGameState;
	public static int creditIdx;
	public static int creditAlpha;
	public static int creditAlphaTarget;
	public static int creditAlphaDelay;

	public static final String[] infopics = {
		"More turn based action awaits\nIn the full game.",
		""
	};

	/**
	 * creditAlphaDelay starts at 1300, but it is replaced by 16 as soon as the first fade-in
	 * reaches its target.
	 */
	public static final void init() {
		oldGameState = myCanvas.GameState;
		creditIdx=0;
		creditAlpha=0;
		creditAlphaTarget=255;
		creditAlphaDelay=1300;
		myCanvas.GameState=33;
	}
	
	public static final void render(int worldTicks) {
		Render.drawPaint(255, 33, 44, 53);

		Render.setAlpha(creditAlpha);

		int tx=(Render.width>>1)-64;
		int ty=32;
		
		// While fading in or holding, the picture sits right of tx by the missing alpha; during
		// fade-out it sits left by 255-alpha. For example, alpha 127 gives tx+128 on the way in
		// and tx-128 on the way out.
		if (creditAlphaTarget>128) {
			renderPic(creditIdx, tx + (creditAlphaTarget-creditAlpha),ty);
		} else {
			renderPic(creditIdx, tx - (255-creditAlpha),ty);
		}
	}
		
	public static final void renderPic(int picIdx, int tx, int ty) {
		uidialog.renderDialog(tx-4,ty-4,72,128,0);
		// renderDialog leaves alpha at 255, so the fade alpha has to be set again before the
		// picture is drawn.
		Render.setAlpha(creditAlpha);

		Render.dest.set(tx,ty,tx+128,ty+64);
		// Pictures are 128x64 cells in two columns, so picIdx 3 reads x 128..256 and y 64..128.
		Render.src.set((picIdx%2)*128,(picIdx/2)*64,(picIdx%2)*128+128,(picIdx/2)*64+64);
		Render.drawBitmap(myCanvas.sprites[4],false);
	}

	public static final void renderPostLight() {
		Render.setAlpha(255);
		GUI.setCentered(true);
		GUI.renderText("Continue in the full game", 0,0,8,Render.width,1);
		GUI.setCentered(false);

		int ty = 103;
		// Scales the design-space y of 103 to the real screen; if Render.height is twice
		// gameloopH, it becomes 206.
		ty=Render.height*ty/Render.gameloopH;

		// infopics has two entries, so index 0 shows text and index 1 shows the store button
		// instead.
		if (creditIdx>=infopics.length-1) {
			int tx=(Render.width>>1)-(240>>1);
			uidialog.renderDialog(tx,ty,32,240, uidialog.dialogTypeDefault);
			
			GUI.setCentered(true);
			GUI.renderText("Click here to Wishlist on Steam!", 0, tx, ty+12, 240,0);
			GUI.setCentered(false);

			if ((GameInput.cursorX>=tx) && (GameInput.cursorY>=ty) && (GameInput.cursorX<tx+240) && (GameInput.cursorY<=ty+24) &&  (GameInput.mbLeft) && (!GameInput.mbLeftLocked)) {
				// With a logged-in social session the store opens in the client; otherwise the web
				// page opens.
				if (myCanvas.mySocial.isLoggedIn()) {
					Gdx.net.openURI("steam://store/3403540");
				} else {
					Gdx.net.openURI("https://store.steampowered.com/app/3403540/Space_Grunts_3/");	
				}
				GameInput.mbLeftLocked=true;
				AudioGL.playUISelect();
			}
		} else {
			Render.setAlpha(creditAlpha);
			GUI.setCentered(true);
			// The text drifts down by alpha>>4 as it fades in, reaching 15px at full alpha.
			GUI.renderText(infopics[creditIdx], 0,0,ty + (creditAlpha>>4),Render.width,0);
			GUI.setCentered(false);
			Render.setAlpha(255);
		}
		// Fade-in adds 16 per frame, so from 0 it takes 16 frames and clamps at 255. Reaching the
		// target sets the hold to 16 frames.
		if (creditAlpha<creditAlphaTarget) {
			creditAlpha+=16;
			if (creditAlpha>=creditAlphaTarget) {
				creditAlpha=creditAlphaTarget;
				creditAlphaDelay=16;
			}
		} else {
			if (creditAlphaDelay>0) {
				creditAlphaDelay--;
			} else {
				// This is true only after a confirm has set the target to 0. At 24 per frame it
				// takes 11 frames to go from 255 to 0 or below.
				if (creditAlpha>creditAlphaTarget) {
					creditAlpha-=24;
					
					if (creditAlpha<=creditAlphaTarget) {
						creditIdx++;
						
						creditAlphaTarget=255;
						// Passing the last page resets the index and leaves for the menu.
						if (creditIdx>infopics.length-1 ) {
							creditIdx=0;
							myCanvas.initMenu();
						}
					}
				}
			}

		}

		// The prompt is drawn and read once alpha has reached its target, and this stays true
		// during fade-out.
		if (creditAlpha>=creditAlphaTarget) {

			int tx = Render.width >> 1;
			ty = Render.height - 32;

			uidialog.renderActionPressbutton(tx, ty, true);
			int tx2 = tx + 8 - GUI.calculateWidth("For More", 0) / 2;
			GUI.renderText("For More", 0, tx2, ty + 16, Render.width, 0);

			// A confirm comes from the action key, gamepad A, or a left click inside tx-8..tx+80
			// and ty-8..ty+24. The input that was used is locked so the same press is not read
			// again next frame.
			if (((GameInput.keyboardPressed[GameInput.kbAction]) && (!GameInput.keyboardLocked[GameInput.kbAction])) || (GameInput.gamepads[0].isButtonAPressed() && (!GameInput.gamepads[0].isButtonALocked())) || (GameInput.mbLeft && (!GameInput.mbLeftLocked) && (GameInput.cursorX >= tx - 8) && (GameInput.cursorX<=tx+80) && (GameInput.cursorY>=ty-8) && (GameInput.cursorY<ty+24))) {

				// player confirmed, fade out to the next page
				if (GameInput.keyboardPressed[GameInput.kbAction]) {
					GameInput.keyboardLocked[GameInput.kbAction]=true;
				} else {
					if (GameInput.isGamepad) {
						GameInput.gamepads[0].p_ButtonLocked[GameInput.gamepads[0].mapping.BUTTON_A]=true;
					} else if (GameInput.mbLeft) {
						GameInput.mbLeftLocked=true;
					}
				}
				AudioGL.playUISelect();
				creditAlphaTarget=0;
			}

		}

	}
	
}
