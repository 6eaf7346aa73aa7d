/*
 * Draws an end-of-run statistics screen each frame and leaves it for the menu when the player
 * confirms or cancels. init must run first: it sets GameState to 30, resets input and sets the
 * render flags this screen uses. renderPostLight then lays text out top-down with a running y
 * cursor that each row advances by the last text height plus a gap. It reads the run counters from
 * World, and it reads labels from uiText, which is indexed by the ui* constants and must hold an
 * entry for each index below uiMax.
 */
package com.galsaria.spacegrunts3.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.utils.GUI;

public class uigamestats {
	/**
	 * Indices into uiText, and uiMax is how many labels there are.
	 */
	public static final int uiStats= 0;
	public static final int uiMission= 1;
	public static final int uiTurns= 2;
	public static final int uiKills= 3;
	public static final int uiChronoResets= 4;
	public static final int uiYouSurvived= 5;
	public static final int uiMax= 6;
	
	public static String[] uiText;
	
	public static final void init() {
		uicore.initSlide(0, 128);
		myCanvas.GameState= 30;
		
		// Input is reset on entry and again in close, on both sides of this screen.
		GameInput.resetKeypressed();
		GameInput.resetButtonpressed();
		
		uicore.spaceShipOffsetX= 0;
		myCanvas.isShadowRendering= false;
		myCanvas.warpDistortion= true;
	}
	
	public static final void renderPostLight() {
		myCanvas.myPlayer.died= true;
		
		uicore.updateSlide();
		// Black 24-pixel bars across the top and bottom edges.
		Render.setARGB(255, 0, 0, 0);
		Render.fillRect(0, 0, Render.width, 24);
		Render.fillRect(0, Render.height-24, Render.width, Render.height);
		
		// Text fades in with the slide: a slideX of 64 gives alpha 128.
		Render.setAlpha(uicore.slideX<<1);
		int tx, ty, tx2;
		ty= 24;
		
		
		// Realm 3 shows a single survival headline in place of the stats title, mission progress
		// and mission number.
		if (World.worldSpecialRealm==3) {
			GUI.setCentered(true);
			GUI.renderText(uiText[uiYouSurvived], 0,0, ty, Render.width, 1);
			GUI.setCentered(false);
			ty+= GUI.getLastTextHeight()+16;
		} else {
			GUI.setCentered(true);
			GUI.renderText(uiText[uiStats].toUpperCase(), 0,0, ty, Render.width, 1);
			GUI.setCentered(false);
			ty+= GUI.getLastTextHeight()+16;
			uicore.renderMissionProgress((Render.width>>1)-48, ty);
			ty+= 24;
			
			GUI.setCentered(true);
			// Mission numbers are shown 1-based, so currentMissionIDX 0 reads as mission 1.
			GUI.renderText(uiText[uiMission]+" : "+(1+World.currentMissionIDX), 0,0, ty, Render.width, 0);
			GUI.setCentered(false);
			ty+= GUI.getLastTextHeight()+6;
		}
		
		GUI.setCentered(true);
		GUI.renderText(myCanvas.getPlayTimeString(), 0,0, ty, Render.width, 0);
		ty+= GUI.getLastTextHeight()+24;
		GUI.setCentered(false);
		
		// labels are right-aligned against the center, using the chrono resets label width
		tx= (Render.width>>1)-( GUI.calculateWidth(uiText[uiChronoResets], 0)+8 );
		tx2= (Render.width>>1);
		
		
		GUI.renderText(uiText[uiTurns]+" ", 0, tx, ty, 160, 0);
		// The value is drawn at center+96 minus the width of ": "+value, so numbers of any length
		// end in the same column. With a center of 160 and ": 42" measuring 20 pixels, "42" starts
		// at x=236.
		tx2= (Render.width>>1)+96-GUI.calculateWidth(": "+World.stat_turnsTaken, 0);
		GUI.renderText(":", 0, Render.width>>1, ty, 160, 0);
		GUI.renderText(""+World.stat_turnsTaken, 0, tx2, ty, 160, 0);
		ty+= GUI.getLastTextHeight()+2;
		
		GUI.renderText(uiText[uiKills], 0, tx, ty, 160, 0);
		tx2= (Render.width>>1)+96-GUI.calculateWidth(": "+World.stat_CreaturesKilled, 0);
		GUI.renderText(":", 0, Render.width>>1, ty, 160, 0);
		GUI.renderText(""+World.stat_CreaturesKilled, 0, tx2, ty, 160, 0);
		ty+= GUI.getLastTextHeight()+2;
		
		GUI.renderText(uiText[uiChronoResets], 0, tx, ty, 160, 0);
		tx2= (Render.width>>1)+96-GUI.calculateWidth(": "+World.stat_deathCount, 0);
		GUI.renderText(":", 0, Render.width>>1, ty, 160, 0);
		GUI.renderText(""+World.stat_deathCount, 0, tx2, ty, 160, 0);
		
		
		// A 320-wide prompt box centered horizontally, 48 pixels above the bottom.
		tx= (Render.width>>1)-160;
		ty= Render.height-48;
		
		Render.setAlpha(120);
		uidialog.renderDialog(tx, ty, 32, 320, 1);
		Render.setAlpha(255);
		ty+= 2;
		if (GameInput.isKeyboard) {
			// A key name longer than one character gets a wider button glyph, so it is shifted 16
			// pixels left instead of 6.
			if (GUI.getAbreviatedKeyName(GameInput.kbAction).length()>1) {
				uidialog.renderActionPressbutton((Render.width>>1)-16, ty, true);
			} else {
				uidialog.renderActionPressbutton((Render.width>>1)-6, ty, true);
			}
		} else {
			uidialog.renderActionPressbutton((Render.width>>1)-6, ty, true);
		}
		
		ty+= 16;
		// Half of the label width plus 8 pixels of padding centers it under the button.
		tx2= (Render.width>>1)-((GUI.calculateWidth(Globals.interfaceWords[6], 0)+8)>>1);
		GUI.renderText(Globals.interfaceWords[6], 0, tx2, ty, Render.width, 0);
		
		// A fresh press of the action key, gamepad confirm or left mouse button closes the screen;
		// a press still locked from earlier is ignored.
		if ((GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) ||
			(GameInput.gamepads[0].buttonPressed[GameInput.gpConfirm] && !GameInput.gamepads[0].buttonLocked[GameInput.gpConfirm]) ||
			(!GameInput.mbLeftLocked && GameInput.mbLeft)) {
			
			// Only the active device's input is locked, so holding it down does not fire again on
			// the next screen.
			if (GameInput.isGamepad) {
				GameInput.gamepads[0].buttonLocked[GameInput.gpConfirm]= true;
			} else if (GameInput.isKeyboard) {
				GameInput.keyboardLocked[GameInput.kbAction]= true;
			} else if (GameInput.isMouse) {
				GameInput.mbLeftLocked= true;
			}
			close();
		}
		// Cancel closes the screen the same way, but only from the keyboard or gamepad; the mouse
		// has no cancel path here.
		if ((GameInput.keyboardPressed[GameInput.kbCancel] && !GameInput.keyboardLocked[GameInput.kbCancel]) ||
			(GameInput.gamepads[0].buttonPressed[GameInput.gpButtonB] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonB])) {
			
			if (GameInput.isGamepad) {
				GameInput.gamepads[0].buttonLocked[GameInput.gpButtonB]= true;
			} else if (GameInput.isKeyboard) {
				GameInput.keyboardLocked[GameInput.kbCancel]= true;
			}
			close();
		}
	}
	
	public static final void close() {
		myCanvas.initMenu();
		GameInput.resetButtonpressed();
		GameInput.resetKeypressed();
	}
}
