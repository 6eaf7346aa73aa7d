/*
 * Shows the death screen. init switches to state 8, fills in a default killer, flags the player as
 * dead and arms the intro timers. render then draws the killer text and an animated death counter,
 * followed by either a final game-over prompt or, when chrono juice remains, a meter and a prompt
 * to use it. After a 64-frame delay, a confirm saves settings and either opens rerun preparation
 * or records the run, deletes the save slot and opens the stats screen.
 */
package com.galsaria.spacegrunts3.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.PlayerProfile;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.FXEntityList;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.utils.GUI;

public class uigameover {

	public static final int uiMysterious =	0;
	public static final int uiKilledBy =	1;
	public static final int uiGameOver =	2;
	public static final int uiChronoShardDepleted =	3;
	public static final int uiActivateChrono=4;
	public static final int uiMax =			5;	// the total number of ui strings for this screen

	public static String[] uiText;
	
	public static float digitSize;
	public static int continueDelay;

	public static final void init() {
		myCanvas.GameState=8;
	
		// A null killer falls back to the first ui string, so the text line always has a name.
		if (World.killedBy==null) World.killedBy=uiText[0];	// unknown killer
		myCanvas.myPlayer.died=true;
		myCanvas.warpDistortion=true;
		
		// continueDelay blocks input for 64 render calls, and digitSize starts enlarged so it can
		// shrink toward 1.
		continueDelay=64;
		digitSize=1.6f;
	}
	
	public static final void render() {
		// Set again on every frame while this screen renders.
		myCanvas.warpDistortion=true;
		int ty=16;
	
		myCanvas.cursorInterface();
		
		Render.setARGB(255,0,0,0);
		Render.fillRect(0, 0, Render.width, 24);
		Render.fillRect(0, Render.height - 24, Render.width, Render.height);

		GUI.setCentered(true);
		
		ty=32;
		
		GUI.renderText(uiText[uiKilledBy]+" "+World.killedBy,0,0,ty,Render.width,0);
		GUI.setCentered(false);
		
		// death counter
		ty+=GUI.getLastTextHeight()+16;
		
		int ty2=ty;
		Globals.renderDigitsSuperSized(World.stat_deathCount, Render.width>>1, ty, digitSize, true);
		
		int tx;

		if (World.chronoJuice<=0) {
			ty=Render.height-64;
			tx=Render.width>>1;

			// Key names longer than one character get a wider glyph, so the button shifts 16px
			// left instead of 6.
			if ((GameInput.isKeyboard) && (GUI.getAbreviatedKeyName(GameInput.kbAction).length()>1)) {
				uidialog.renderActionPressbutton((Render.width>>1)-16, ty, true);
			} else {
				uidialog.renderActionPressbutton((Render.width>>1)-6, ty, true);
			}
			
			GUI.setCentered(true);
			tx=tx+8-GUI.calculateWidth(uiText[uiGameOver],0)/2;
			GUI.renderText(uiText[uiGameOver],0,0,ty+16,Render.width,0);
			
			ty+=GUI.getLastTextHeight()+8;
			Render.setAlpha(120);
			GUI.renderText("("+uiText[uiChronoShardDepleted]+")",0,0,ty+16,Render.width,0);
			Render.setAlpha(255);
			GUI.setCentered(false);
		
		} else {
			ty=Render.height-48;
			tx=(Render.width>>1)-160;
			
			Render.setAlpha(120);
			uidialog.renderDialog(tx,ty,32,320,uidialog.dialogTypeDark);
			Render.setAlpha(255);

			int tx2=tx;
			ty+=4;
			tx+=8;

			// chrono shard icon
			Render.dest.set(tx,ty,tx+12,ty+22);
			Render.src.set(80,976,80+12,998);
			Render.drawBitmap(myCanvas.sprites[0],false);
			// The animation frame steps every 4 ticks through 8 strips 10px apart; worldTicks 37
			// gives 10.
			int frame=(myCanvas.worldTicks/4)%8*10;
			
			// Fill height in pixels out of 13: juice 5 of max 10 gives 6.5, drawn as 6. Both rects
			// keep a fixed bottom, so the fill rises from below.
			double percent=13f/World.chronoJuiceMax*World.chronoJuice;
			Render.dest.set(tx+1,ty+5+13-(int)(percent),tx+1+10,ty+5+13);
			Render.src.set(92+frame,988-(int)percent,92+10+frame,988);
			Render.drawBitmap(myCanvas.sprites[0],false);

			tx+=24;
			
			GUI.renderText(uiText[uiActivateChrono], 0, tx,ty,272,0);
			tx2+=284;
			uidialog.renderActionPressbutton(tx2,ty+8, true);

		}

		
		// Below 1, the size gains half the gap each frame. Every such frame at 0.9 or more shakes
		// the screen and spawns seven particles on an ellipse around the screen centre.
		if (digitSize<1.0f) {
			digitSize+=((1f-digitSize)/2f);
			if (digitSize>=0.9f) {
				World.setScreenshake(1);
				tx=Render.gameloopW>>1;
				ty=Render.gameloopH>>1;
				for (int i=0; i<7; i++) {
					FXEntityList.add(12,World.offsetX+tx+(int)(Globals.sinTable[i*44]*24f),World.offsetY+ty+(int)(Globals.cosTable[i*44]*32f),i,null);
				}
			}
		} else if (digitSize>1.0f) {
			// Above 1, the size loses half its excess each frame: from 1.6 it goes to 1.3, then
			// 1.15, then 1.075, which snaps to 1 and fires the shake, sound and particles under
			// the digits.
			digitSize-=((digitSize-1f)/2f);
			if (digitSize<=1.1f) {
				digitSize=1.0f;
				World.setScreenshake(3);
				AudioGL.playSoundPitched(dataSoundFX.FX_UIREWARD, -1,-1);
				tx=Render.gameloopW>>1;
				ty=ty2+16;
				for (int i=0; i<7; i++) {
					FXEntityList.add(12,World.offsetX+tx+(int)(Globals.sinTable[i*44]*12f),World.offsetY+ty+(int)(Globals.cosTable[i*44]*16f),i,null);
				}
			}
			
		}

		if (continueDelay>0) {
			continueDelay--;
		} else {
			// A confirm accepts the action key, gamepad A, or a left click anywhere with the
			// cursor at least 8px from the top-left. The input that was used is locked so the
			// press is not read again.
			if (((GameInput.keyboardPressed[GameInput.kbAction]) && (!GameInput.keyboardLocked[GameInput.kbAction])) ||
						(GameInput.gamepads[0].isButtonAPressed() && (!GameInput.gamepads[0].isButtonALocked())) ||
						((GameInput.mbLeft) && (!GameInput.mbLeftLocked) && (GameInput.cursorX>=8) && (GameInput.cursorY>=8))) {
				if (GameInput.keyboardPressed[GameInput.kbAction]) {
					GameInput.keyboardLocked[GameInput.kbAction]=true;
				} else {
					if (GameInput.isGamepad) {
						GameInput.gamepads[0].p_ButtonLocked[GameInput.gamepads[0].mapping.BUTTON_A]=true;
					} else if (GameInput.mbLeft) {
						GameInput.mbLeftLocked=true;
					}
				}

				// save current settings 
				myCanvas.activePlayer.saveSettings();	

				AudioGL.playUISelect();
				
				World.clearNotificiations();
				
				// If juice remains, the rerun setup opens with worldTicks set to 200.
				if (World.chronoJuice>0) {
						uirerunprep.init();
						myCanvas.worldTicks=200;

				} else {
						// store data we want to inherit
						myCanvas.activePlayer.storeCurrentGameInCompletedMissions();
						myCanvas.activePlayer.saveSettings();	
						// The slot is deleted only after the run is stored and settings are saved,
						// so the record outlives the save.
						PlayerProfile.deleteGame(myCanvas.currentSaveGameSlotIDX);
						
						uigamestats.init();
				}
			} 

		}		

	}
}
