/*
 * Draws and runs the key-binding and gamepad-binding screens, one tick per call, chosen by
 * myCanvas.GameState: states 12 and 14 show a two-column list of actions plus a final extra row,
 * and states 13 and 15 add a prompt that waits for the next key or button. Both tick methods use
 * GUI.menuSelectedItem as the cursor and rebuild GUI.menuSelectedItem2 as a running row counter
 * while drawing, so hover, confirm and arrow navigation all compare the two. Confirming a row
 * locks the input that did it, sets GameInput.blockControls and moves to the capture state. A
 * captured value is swapped into place and copied to myCanvas.activePlayer, and cancelling saves
 * the player's settings and restores returnState.
 */
package com.galsaria.spacegrunts3.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.galsaria.controller.GameInput;
import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;

public class uicontrollersetup
{
	/**
	 * GameState that cancelling either screen returns to; neither method here assigns it, so
	 * callers set it before entering state 12 or 14.
	 */
	public static int returnState;

	public final static void tickControllerSetup(int _uiTicks){
		Render.drawPaint(140,0,0,0);

		int ty=48;
		int tx=(Render.width>>1)-160;
		Render.setAlpha(120);
		uidialog.renderDialog(tx,ty-8,Render.height-96,320,1);
		Render.setAlpha(255);
		GUI.setCentered(false);
		Render.setAlpha(uicore.slideX<<1);
		GUI.renderText(Globals.interfaceWords[2],0,tx+8,ty,Render.width,1);
		ty+=GUI.getLastTextHeight()+12;
		tx=(Render.width>>1)-154;
		int _column=ty;
		int _cy=ty;
		// Restarted every tick, and here incremented once per key whether named or not, so a
		// keyboard row number equals its index into keyboardConfig and keyboardConfigNames.
		GUI.menuSelectedItem2=0;
		// Counts only the rows actually drawn and decides when the second column starts.
		int rendered=0;
		
		for (int i=0;i<GameInput.boundKeys;i++){
			if (!GameInput.keyboardConfigNames[i].isEmpty()){
				GUI.renderMenuOptionInputSetup(tx, ty, i, -1);

				if (GUI.menuSelectedItem2==GUI.menuSelectedItem){
					uicore.renderSelectArrow(tx-8, ty);
				}
				
				if (myCanvas.GameState==12){
					// Hit box is 112 px wide and runs from 10 px above to 5 px below the row's y.
					if (GameInput.cursorX>=tx && GameInput.cursorX<=tx+112 && GameInput.cursorY>=ty-10 && GameInput.cursorY<=ty+5) {
						if (GUI.menuSelectedItem!=GUI.menuSelectedItem2){
							GUI.menuSelectedItem=GUI.menuSelectedItem2;
						}
					}else{
						// In mouse mode, moving off the selected row clears the selection to -1,
						// so no row stays armed for Enter or A.
						if (GameInput.isMouse && GUI.menuSelectedItem==GUI.menuSelectedItem2 && myCanvas.GameState==12){
							GUI.menuSelectedItem=-1;
						}
					}

					if (GUI.menuSelectedItem==GUI.menuSelectedItem2){
						// Confirm is Enter on its first frame, an unlocked A button or an unlocked
						// left click.
						if ((GameInput.gamepads[0].isButtonAPressed() && !GameInput.gamepads[0].isButtonALocked()) || Gdx.input.isKeyJustPressed(Input.Keys.ENTER) || (GameInput.mbLeft && !GameInput.mbLeftLocked)){
							// entering new value
							if (Gdx.input.isKeyPressed(Input.Keys.ENTER)){
								GameInput.lastKeyLocked=true;
							}else{
								if (GameInput.mbLeft){
									GameInput.mbLeftLocked=true;
								}else{
									GameInput.gamepads[0].p_ButtonLocked[GameInput.gamepads[0].mapping.BUTTON_A]=true;
								}
							}
							AudioGL.playUIAppear();
							GameInput.blockControls=true;
							myCanvas.GameState=13;
							GameInput.resetKeypressed();
							GameInput.resetButtonpressed();
							// Returns mid-draw; from the next tick the list is drawn without hover
							// handling and the prompt path below runs.
							return;
						}
					}
				}
				ty+=16;
				rendered++;
			}
			GUI.menuSelectedItem2++;
			// With boundKeys 12, the sixth drawn row moves tx 164 px right and resets ty to the
			// first row, so later rows form a second column.
			if (rendered==GameInput.boundKeys>>1){
				rendered++;	// step past the halfway count so the column switches only once
				tx+=164;
				ty=_column;
			}
			if (ty>_cy){
				_cy=ty;
			}
		}

		// Kept for the extra row's own hit test, because tx and ty are moved to the circle button
		// before that test runs.
		int _lasty=ty;
		int _lastx=tx;

		// Index -1 draws the extra row; its row number is the current menuSelectedItem2, one past
		// the last key index.
		GUI.renderMenuOptionInputSetup(tx, ty, -1,-1);
		if (GUI.menuSelectedItem2==GUI.menuSelectedItem){
			uicore.renderSelectArrow(tx-8, ty);
		}

		
		ty+=40;
		tx=(Render.width>>1)-72;
		GUI.renderCircleButton(tx, ty, 300, false, Globals.interfaceWords[66]);
		if (myCanvas.GameState==12){
			if (GameInput.cursorX>=_lastx && GameInput.cursorX<=_lastx+112 && GameInput.cursorY>=_lasty-10 && GameInput.cursorY<=_lasty+5) {
				if (GUI.menuSelectedItem!=GUI.menuSelectedItem2){
					GUI.menuSelectedItem=GUI.menuSelectedItem2;
				}
			}else{
				if (GameInput.isMouse && GUI.menuSelectedItem==GUI.menuSelectedItem2){
					GUI.menuSelectedItem=-1;
				}
			}
			if (GUI.menuSelectedItem==GUI.menuSelectedItem2){
				// Activating the extra row copies keyboardConfigDefaults entries 0 to 10 into both
				// GameInput.keyboardConfig and the player's keyboardSettings.
				if ((GameInput.gamepads[0].isButtonAPressed() && !GameInput.gamepads[0].isButtonALocked()) || Gdx.input.isKeyPressed(Input.Keys.ENTER) || (GameInput.mbLeft && !GameInput.mbLeftLocked)){
					if (GameInput.isGamepad) GameInput.gamepads[0].p_ButtonLocked[GameInput.gamepads[0].mapping.BUTTON_A]=true;
					for (int i=0;i<=10;i++){
						GameInput.keyboardConfig[i]=GameInput.keyboardConfigDefaults[i];
						myCanvas.activePlayer.keyboardSettings[i]=GameInput.keyboardConfig[i];
					}
					return;
				}
			}
			// From here menuSelectedItem2 is the total row count, which limits Down navigation to
			// the extra row.
			GUI.menuSelectedItem2++;

			if (GUI.menuSelectedItem>0){
				if (GameInput.anyUpPressed(true,true)){
					GUI.menuSelectedItem--;
					AudioGL.playUISelect();
				}
			}
			
			if (GUI.menuSelectedItem<(GUI.menuSelectedItem2-1)){
				if (GameInput.anyDownPressed(true,true)){
					GUI.menuSelectedItem++;
					AudioGL.playUISelect();
				}
			}

			// Left and Right jump by half the key count plus one: with 12 keys Right moves row 2
			// to row 9 and Left moves it back; Left needs a row above 6 and Right a row below 6.
			if (GUI.menuSelectedItem>(GameInput.boundKeys>>1)){
				if (GameInput.anyLeftPressed(true,true)){
					GUI.menuSelectedItem-=(GameInput.boundKeys>>1)+1;
					AudioGL.playUISelect();
				}
			}

			if (GUI.menuSelectedItem<(GameInput.boundKeys>>1)){
				if (GameInput.anyRightPressed(true,true)){
					GUI.menuSelectedItem+=(GameInput.boundKeys>>1)+1;
					AudioGL.playUISelect();
				}
			}
		}else{
			// entering new value
			tx=(Render.width>>1)-100;
			ty=(Render.height>>1)-16;

			uidialog.renderDialog(tx,ty,32,200,0);

			GUI.setCentered(true);
			GUI.renderText(Globals.interfaceWords[11]+GameInput.keyboardConfigNames[GUI.menuSelectedItem],0,0,ty+12,Render.width,0);
			GUI.setCentered(false);
			
			// Needs lastKeyLocked false and a key code other than -1, and rejects code 72, both
			// shift, control and alt keys, and backspace.
			if (!GameInput.lastKeyLocked && GameInput.lastKeyCode!=-1 && GameInput.lastKeyCode!=72 && GameInput.lastKeyCode!=Input.Keys.SHIFT_LEFT && GameInput.lastKeyCode!=Input.Keys.SHIFT_RIGHT && GameInput.lastKeyCode!=Input.Keys.CONTROL_LEFT && GameInput.lastKeyCode!=Input.Keys.CONTROL_RIGHT && GameInput.lastKeyCode!=Input.Keys.ALT_LEFT && GameInput.lastKeyCode!=Input.Keys.ALT_RIGHT && GameInput.lastKeyCode!=Input.Keys.BACKSPACE){
				// Filters on the first character of the key's libGDX name: codes 48 to 58 and 65
				// to 90 (digits and capital letters), 32, 9, 27 and 13 are accepted; any other key
				// leaves the prompt open.
				int CharValue=Input.Keys.toString(GameInput.lastKeyCode).charAt(0);
				if ((CharValue>=48 && CharValue<=58) || (CharValue>=65 && CharValue<=90) || CharValue==32 || CharValue==9 || CharValue==27 || CharValue==32 || CharValue==13 ){
					// check if key has already been asigned, if so switch
					for (int i=0;i<GameInput.keyboardConfig.length;i++){
						// Example: if action 5 already holds the captured key while action 3 is
						// being set, action 5 takes action 3's old key before action 3 takes the
						// new one, so the two bindings swap instead of sharing a key.
						if (GameInput.keyboardConfig[i] == GameInput.lastKeyCode && i!=GUI.menuSelectedItem){
							GameInput.keyboardConfig[i]=GameInput.keyboardConfig[GUI.menuSelectedItem];
							myCanvas.activePlayer.keyboardSettings[i]=GameInput.keyboardConfig[i];
						}
					}
					GameInput.keyboardConfig[GUI.menuSelectedItem]=GameInput.lastKeyCode;
					myCanvas.activePlayer.keyboardSettings[GUI.menuSelectedItem]=GameInput.keyboardConfig[GUI.menuSelectedItem];
					AudioGL.playUIDisappear();
					// have action lock this down too !
					if(GameInput.keyboardPressed[GameInput.kbAction]) GameInput.keyboardLocked[GameInput.kbAction]=true;
					// Locking movement keys that are still down stops the key just bound from
					// moving the cursor once state 12 resumes.
					if(GameInput.keyboardPressed[GameInput.kbLeft]) GameInput.keyboardLocked[GameInput.kbLeft]=true;
					if(GameInput.keyboardPressed[GameInput.kbRight]) GameInput.keyboardLocked[GameInput.kbRight]=true;
					if(GameInput.keyboardPressed[GameInput.kbUp])GameInput.keyboardLocked[GameInput.kbUp]=true;
					if(GameInput.keyboardPressed[GameInput.kbDown]) GameInput.keyboardLocked[GameInput.kbDown]=true;

					myCanvas.GameState=12;
					GameInput.resetKeypressed();
					// Controls stay blocked from the moment the prompt opens until a key is
					// accepted here.
					GameInput.blockControls=false;
					return;
				}
			}
		}

		// Drawn every tick in both states; the cancel handler resets the default selection, saves
		// the player's settings and leaves to returnState.
		GUI.renderNavigateInstructions(true,true, true, Globals.interfaceWords[1], Globals.interfaceWords[0], new GUIListener(){@Override public void onCancel(){ GUI.setDefaultSelected(0); myCanvas.activePlayer.saveSettings(); myCanvas.GameState=returnState;}});
	}


	public final static void tickGamepadsetup(int _uiTicks){
		Render.drawPaint(140,0,0,0);

		int ty=48;
		int tx=(Render.width>>1)-160;
		Render.setAlpha(120);
		uidialog.renderDialog(tx,ty-8,Render.height-96,320,1);
		Render.setAlpha(255);
		GUI.setCentered(false);
		Render.setAlpha(uicore.slideX<<1);
		GUI.renderText(Globals.interfaceWords[3],0,tx+8,ty,Render.width,1);
		ty+=GUI.getLastTextHeight()+12;
		
		tx=(Render.width>>1)-128;

		int _column=ty;
		int _cy=ty;
		// Unlike the keyboard list, empty names are skipped before this counter advances, so row
		// numbers count only named buttons and must go through gamepadSlot to reach gamepadConfig.
		GUI.menuSelectedItem2=0;
		
		for (int i=0;i<GameInput.boundButtons;i++){
			if (GameInput.gamepadConfigNames[0][i].isEmpty()){
				continue;
			}
			GUI.renderMenuOptionInputSetup(tx, ty, i,0);

			if (GUI.menuSelectedItem2==GUI.menuSelectedItem){
				uicore.renderSelectArrow(tx-8, ty);
			}

			if (myCanvas.GameState==14){
				// Hit box is 114 px wide, and unlike the keyboard list a hover that changes the
				// selection plays the select sound.
				if (GameInput.cursorX>=tx && GameInput.cursorX<=tx+114 && GameInput.cursorY>=ty-10 && GameInput.cursorY<=ty+5) {
					if (GUI.menuSelectedItem!=GUI.menuSelectedItem2){
						GUI.menuSelectedItem=GUI.menuSelectedItem2;
						AudioGL.playUISelect();
					}
				}else{
					if (GameInput.isMouse && GUI.menuSelectedItem==GUI.menuSelectedItem2 && myCanvas.GameState==14){
						GUI.menuSelectedItem=-1;
					}
				}
				
				if (GUI.menuSelectedItem==GUI.menuSelectedItem2){
					if ((GameInput.gamepads[0].isButtonAPressed() && !GameInput.gamepads[0].isButtonALocked()) || Gdx.input.isKeyPressed(Input.Keys.ENTER) || (GameInput.mbLeft && !GameInput.mbLeftLocked)){
						if (GameInput.mbLeft) GameInput.mbLeftLocked=true;
						if (GameInput.gamepads[0].p_ButtonPressed[GameInput.gamepads[0].mapping.BUTTON_A]){
							GameInput.gamepads[0].p_ButtonLocked[GameInput.gamepads[0].mapping.BUTTON_A]=true;
						}
						AudioGL.playUIAppear();
						// Clearing the last button and its lock makes the prompt wait for a button
						// reported after this press.
						GameInput.lastGamepadButton=-1;
						GameInput.lastGamepadButtonLocked=false;
						myCanvas.GameState=15;
						GameInput.blockControls=true;
						return;
					}
				}
			}
			GUI.menuSelectedItem2++;
			ty+=16;

			// The switch happens after row boundButtons>>1, so the first column holds half+1
			// rows. With 10 buttons, rows 0 to 5 are on the left, matching the half+1 jump of left
			// and right.
			if (GUI.menuSelectedItem2==(GameInput.boundButtons>>1)+1){
				tx+=136;
				ty=_column;
			}
			if (ty>_cy){
				_cy=ty;
			}

		}

		// Only y is saved, because tx is not moved before the extra row's hit test.
		int _lasty=ty;
		
		GUI.renderMenuOptionInputSetup(tx, ty, -1,0);
		if (GUI.menuSelectedItem2==GUI.menuSelectedItem){
			uicore.renderSelectArrow(tx-8, ty);
		}

		if (myCanvas.GameState==14){
			if (GameInput.cursorX>=tx && GameInput.cursorX<=tx+114 && GameInput.cursorY>=_lasty-10 && GameInput.cursorY<=_lasty+5) {
				if (GUI.menuSelectedItem!=GUI.menuSelectedItem2){
					GUI.menuSelectedItem=GUI.menuSelectedItem2;
					AudioGL.playUISelect();
				}
			}else{
				if (GameInput.isMouse && GUI.menuSelectedItem==GUI.menuSelectedItem2){
					GUI.menuSelectedItem=-1;
				}
			}
			
			if (GUI.menuSelectedItem==GUI.menuSelectedItem2){
				if ((GameInput.gamepads[0].isButtonAPressed() && !GameInput.gamepads[0].isButtonALocked()) || Gdx.input.isKeyPressed(Input.Keys.ENTER) || (GameInput.mbLeft && !GameInput.mbLeftLocked)){
					if (GameInput.gamepads[0].p_ButtonPressed[GameInput.gamepads[0].mapping.BUTTON_A]){
						GameInput.gamepads[0].p_ButtonLocked[GameInput.gamepads[0].mapping.BUTTON_A]=true;
					}
					
					AudioGL.playUIAppear();
					// The extra row calls GameInput.getMapping(0, true), locks the last button,
					// then copies gamepadConfig[0] into the player's controller1.
					GameInput.getMapping(0, true);
					GameInput.lastGamepadButtonLocked=true;
					for (int i=0;i<GameInput.boundButtons;i++){
						myCanvas.activePlayer.controller1[i]=GameInput.gamepadConfig[0][i];
					}
					return;
				}
			}
			GUI.menuSelectedItem2++;

			if (GUI.menuSelectedItem>0){
				if (GameInput.anyUpPressed(true,true)){
					GUI.menuSelectedItem--;
					AudioGL.playUISelect();
				}
			}
			
			if (GUI.menuSelectedItem<(GUI.menuSelectedItem2-1)){
				if (GameInput.anyDownPressed(true,true)){
					GUI.menuSelectedItem++;
					AudioGL.playUISelect();
				}
			}

			// Same half-plus-one jump as the keyboard list: with 10 buttons Right moves row 1 to
			// row 7, and Left needs a row above 5.
			if (GUI.menuSelectedItem>(GameInput.boundButtons>>1)){
				if (GameInput.anyLeftPressed(true,true)){
					GUI.menuSelectedItem-=(GameInput.boundButtons>>1)+1;
					AudioGL.playUISelect();
				}
			}

			if (GUI.menuSelectedItem<(GameInput.boundButtons>>1)){
				if (GameInput.anyRightPressed(true,true)){
					GUI.menuSelectedItem+=(GameInput.boundButtons>>1)+1;
					AudioGL.playUISelect();
				}
			}
		}else{
			// entering new value
			tx=(Render.width>>1)-100;
			ty=(Render.height>>1)-16;
			uidialog.renderDialog(tx, ty, 32, 200,0);
			// Turns the selected row into a config index, so the prompt names the right button and
			// the right slot is written.
			int _slot=gamepadSlot(GUI.menuSelectedItem);

			GUI.setCentered(true);
			GUI.renderText(Globals.interfaceWords[12]+GameInput.gamepadConfigNames[0][_slot],0,0,ty+12,Render.width,0);
			GUI.setCentered(false);

			if (!GameInput.lastGamepadButtonLocked && GameInput.lastGamepadButton!=-1){
				// Any slot already holding the new button takes this slot's old button: with slot
				// 2 on button 4 and slot 6 on button 1, capturing 1 for slot 2 leaves slot 2 on 1
				// and slot 6 on 4.
				int _old=GameInput.gamepadConfig[0][_slot];
				for (int _g=0;_g<GameInput.boundButtons;_g++){
					if (GameInput.gamepadConfig[0][_g] == GameInput.lastGamepadButton){
						GameInput.gamepadConfig[0][_g]=_old;
					}
				}
				GameInput.gamepadConfig[0][_slot]=GameInput.lastGamepadButton;
				// Locking the captured button keeps it from being read again once state 14
				// resumes.
				GameInput.lastGamepadButtonLocked=true;
				GameInput.gamepads[0].resetButtonPressed();
				GameInput.blockControls=false;
				for (int i=0;i<GameInput.boundButtons;i++){
					myCanvas.activePlayer.controller1[i]=GameInput.gamepadConfig[0][i];
				}
				
				AudioGL.playUIDisappear();
				myCanvas.GameState=14;
				return;
			}
		}

		GUI.renderNavigateInstructions(true,true, true, Globals.interfaceWords[1], Globals.interfaceWords[0], new GUIListener(){@Override public void onCancel(){ GUI.setDefaultSelected(0); myCanvas.activePlayer.saveSettings(); myCanvas.GameState=returnState;}});
	}

	// Maps a gamepad row number, which counts only named buttons, to its config index.
	private static int gamepadSlot(int row){
		// Example: with names non-empty only at indexes 0, 2 and 3, row 2 skips index 1 and
		// returns 3; a row past the last named button falls through and comes back unchanged.
		int _n=row;
		for (int i=0;i<GameInput.boundButtons;i++){
			if (GameInput.gamepadConfigNames[0][i].isEmpty()){
				continue;
			}
			if (_n==0){
				return i;
			}
			_n--;
		}
		return row;
	}
}
