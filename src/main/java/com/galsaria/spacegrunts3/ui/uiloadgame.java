/*
 * Shows the three save slots and lets the player load one, delete one, or start a new game in a
 * free slot. init stores the current state, switches to state 9 and reads the slots through
 * fetchSavedGames; with no save at all it goes straight to difficulty setup on slot 0.
 * renderPostLight runs each frame: it draws the list, handles mouse, touch and up/down navigation,
 * shows the delete confirmation and acts on confirm. selectedIdx counts only the drawn rows, while
 * selectedSaveSlotIdx holds the real slot of the highlighted row, or -1 for the new-game row.
 * loadGame resets the player and then reads the chosen slot.
 */
package com.galsaria.spacegrunts3.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.PlayerProfile;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.data.gamedata;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;

public class uiloadgame {
	public static int oldGamestate;
	/**
	 * Position among the drawn rows, not a slot number: if only slot 2 is used, row 0 is slot 2
	 * and row 1 is the new-game row.
	 */
	public static int selectedIdx;
	/**
	 * Set again during each frame's drawing from the highlighted row, so it matches selectedIdx
	 * only after the list loop has run.
	 */
	public static int selectedSaveSlotIdx;
	public static boolean askDeleteCurrentSlot;
	public static gamedata[] myGameInfo;
	public static String userProfileName;
	
	public static final void init() {
		// Calling again while already in state 9 does nothing, so the selection is kept.
		if (myCanvas.GameState==9) {
			return;
		}
		oldGamestate=myCanvas.GameState;
		myCanvas.GameState=9;
		boolean hasAGame=fetchSavedGames();
		if (!hasAGame) {
			myCanvas.currentSaveGameSlotIDX=0;
			uidifficulty.init();
			return;
		}
		askDeleteCurrentSlot=false;
		selectedIdx=0;
	}
	
	public static final boolean fetchSavedGames() {
		boolean hasAGame=false;
		// Always three slots; slotIdx is set before readGame so each entry reads its own slot.
		myGameInfo = new gamedata[3];
		for (int i=0; i<myGameInfo.length; i++) {
			myGameInfo[i]=new gamedata();
			myGameInfo[i].slotIdx=i;
			PlayerProfile.readGame(myGameInfo[i], myGameInfo[i].slotIdx);
			if (myGameInfo[i].isUsedGameSlot) {
				hasAGame=true;
			}
		}
		return hasAGame;
	}
	
	public static final void renderPostLight() {
		final int xOffset=12;
		int ty, tx, i,gameSlotCount, ty2;
		
		Render.drawPaint(140, 0, 0, 0);
		Render.fillRect(0,0,Render.width,24);
		Render.fillRect(0,Render.height-24,Render.width,Render.height);
		
		ty=8;
		Render.setAlpha(255);
		GUI.setCentered(true);
		GUI.renderText(Globals.interfaceWords[34], 0, 0, ty, Render.width, 1);
		if (userProfileName!=null && !userProfileName.isEmpty()) {
			ty+=GUI.getLastTextHeight()+4;
			
				Render.setAlpha(120);
				GUI.renderText(userProfileName, 0, 0, ty, Render.width, 0);
				Render.setAlpha(255);
				ty-=8;
		}
		GUI.setCentered(false);

		GUI.menuSelectedItem2=0;
		
		tx=(Render.width>>1)-200; 
		ty+=20;
		Render.setAlpha(120);
		uidialog.renderDialog(-8, ty, Render.height-ty-32, Render.width+16, 1);
		Render.setAlpha(255);
		ty+=8;
		tx=16;
		
		// On yes the slot is deleted and the list read again; the selection returns to row 0,
		// since the old row may no longer exist, and input is cleared so the confirming press is
		// not also applied to the list.
		if (askDeleteCurrentSlot) {
			Render.drawPaint(90, 0, 0, 0);
			uicore.askReallyDelete();
			if (uicore.confirmNo) {
				askDeleteCurrentSlot=false;
			} else if (uicore.confirmYes) {
				PlayerProfile.deleteGame(selectedSaveSlotIdx);
				fetchSavedGames();

				askDeleteCurrentSlot=false;
				selectedIdx=0;
				GameInput.resetButtonpressed();
				GameInput.resetKeypressed();
			}
		} else {
			gameSlotCount=0;
			for (i=0; i<myGameInfo.length; i++) {
				if (myGameInfo[i].isUsedGameSlot) {
					if (selectedIdx==gameSlotCount) {
						selectedSaveSlotIdx=myGameInfo[i].slotIdx;
						uidialog.renderDialog(tx, ty, 48, Render.width-(tx<<1), 1);
						Render.setAlpha(255);
					} else {
						Render.setAlpha(100);
					}

					if (!askDeleteCurrentSlot && GameInput.isMouse) {
						// Each hit box spans 40 pixels of the 52-pixel row pitch, starting at the
						// row's top.
						if (GameInput.cursorX >= tx && GameInput.cursorX <= (tx+Render.width)) {
							if (GameInput.cursorY >= ty && GameInput.cursorY <= ty+40) {
								if (selectedIdx!=gameSlotCount) {
									AudioGL.playUISelect();
								}
								selectedIdx=gameSlotCount;
							}
						}
					}
					
					// Clearing touchReleased uses up the tap, so the same release is not handled
					// again this frame.
					if (!askDeleteCurrentSlot && GameInput.isTouchscreen && GameInput.touchReleased) {
						if (GameInput.touchX >= tx && GameInput.touchX <= (tx+Render.width)) {
							if (GameInput.touchY >= ty && GameInput.touchY <= ty+40) {
								if (selectedIdx!=gameSlotCount) {
									AudioGL.playUISelect();
								}
								GameInput.touchReleased=false;
								selectedIdx=gameSlotCount;
							}
						}
					}
					uicore.renderAvatar(1+myGameInfo[i].avatar, tx+6,ty-1, false, false);
					
					ty2=ty+6;
					
					// A nonzero realm titles the row by realm name, otherwise by chapter name;
					// missions are shown counting from 1, so mission 0 reads "1.".
					if (myGameInfo[i].currentRealm>0) {
						GUI.renderText((1+myGameInfo[i].currentMission)+". "+World.realmName[myGameInfo[i].currentRealm], 0, tx+xOffset+48, ty2, Render.width, 1);
					} else {
						GUI.renderText((1+myGameInfo[i].currentMission)+". "+Globals.chapterNames[myGameInfo[i].currentMission], 0, tx+xOffset+48, ty2, Render.width, 1);
					}
					ty2+=GUI.getLastTextHeight()+4;
					if (selectedIdx==gameSlotCount) {
						Render.setAlpha(160);
					} else {
						Render.setAlpha(80);
					}
					
					GUI.renderText(""+myGameInfo[i].savedate,0,tx+xOffset+80,ty2,Render.width,0);
					GUI.renderText(getPlayTimeString(i),0,88888,ty2,24,0);
					Render.setAlpha(255);
					
					if (selectedIdx==gameSlotCount) {
						Render.setAlpha(255);
					} else {
						Render.setAlpha(120);
					}
					uidifficulty.renderDifficultyIcon(myGameInfo[i].difficultyLevel, tx+48, ty2+8);
						
					Render.setAlpha(255);
					
					if (selectedIdx==gameSlotCount && !askDeleteCurrentSlot) {
						ty2+=GUI.getLastTextHeight();
						showDeleteSaveGameInfo(tx+96, ty2);
					}
					
					gameSlotCount++;
					ty+=52;
					Render.setAlpha(255);
				}
			}
			// a free slot is left: offer a new game
			if (gameSlotCount<3) {
				// This row's index equals the count of used slots: with two used, the new-game row
				// is index 2.
				if (selectedIdx==gameSlotCount) {
					selectedSaveSlotIdx=-1;
					uidialog.renderDialog(tx, ty, 48, Render.width-(tx<<1), 1);
				} else {
					Render.setAlpha(100);
				}

				if (GameInput.isMouse) {
					if (GameInput.cursorX >= tx && GameInput.cursorX <= (tx+Render.width)) {
						if (GameInput.cursorY >= ty && GameInput.cursorY <= ty+40) {
							selectedIdx=gameSlotCount;
						}
					}
				}
				
				if (GameInput.isTouchscreen && GameInput.touchReleased) {
					if (GameInput.touchX >= tx && GameInput.touchX <= (tx+Render.width)) {
						if (GameInput.touchY >= ty && GameInput.touchY <= ty+40) {
							selectedIdx=gameSlotCount;
							GameInput.touchReleased=false;
						}
					}
				}
				
				GUI.renderText(Globals.interfaceWords[33], 0, tx+6, ty+6, Render.width, 1);
			
				gameSlotCount++;
				
			}

			if (GameInput.anyUpPressed(true, true)) {
				if (selectedIdx>0) {
					AudioGL.playUISelect();
					selectedIdx--;
				}
			} 
			if (GameInput.anyDownPressed(true, true)) {
				// gameSlotCount now includes the new-game row, so down can reach it.
				if (selectedIdx<gameSlotCount-1) {
					AudioGL.playUISelect();
					selectedIdx++;
				}
			}
			
			// A touch confirms only in a 64-pixel-wide strip along the bottom 48 pixels.
			if ((GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) || (GameInput.guiKeyPressed[GameInput.guiSelect] && !GameInput.guiKeyLocked[GameInput.guiSelect])|| (GameInput.gamepads[0].buttonPressed[GameInput.gpConfirm] && !GameInput.gamepads[0].buttonLocked[GameInput.gpConfirm])|| (GameInput.mbLeft && !GameInput.mbLeftLocked) || (GameInput.isTouchscreen && GameInput.touchReleased && GameInput.touchY>Render.height-48 && GameInput.touchX>0&&GameInput.touchX<64)) {
				if (GameInput.guiKeyPressed[GameInput.guiSelect]) {
					GameInput.guiKeyLocked[GameInput.guiSelect]=true;
				}
				// Only one source is locked per press, checked in this order.
				if (GameInput.keyboardPressed[GameInput.kbAction]) {
					GameInput.keyboardLocked[GameInput.kbAction]=true;
				} else if (GameInput.gamepads[0].buttonPressed[GameInput.gpConfirm]) {
					GameInput.gamepads[0].buttonLocked[GameInput.gpConfirm]=true;
				} else if (GameInput.mbLeft){
					GameInput.mbLeftLocked=true;
				}
				
				AudioGL.playUIAppear();
				// The new-game row exists only when fewer than three slots are used, so this scan
				// stops on a free slot inside the array.
				if (selectedSaveSlotIdx<0) {
					// start a new game in the first unused slot
					selectedSaveSlotIdx=0;
					while (myGameInfo[selectedSaveSlotIdx].isUsedGameSlot) {
						selectedSaveSlotIdx++;
					}
					myCanvas.currentSaveGameSlotIDX=selectedSaveSlotIdx;
					myCanvas.activePlayer.statGameplaySessions++;
					uidifficulty.init();
				} else {
					// An existing slot is loaded after prepareNewGame has run.
					AudioGL.playUIDeselect();
					myCanvas.currentSaveGameSlotIDX=selectedSaveSlotIdx;
					uidifficulty.prepareNewGame();
					loadGame();
				}
			}
			
		}
		// Draws the footer; cancel sets the default selection to 0 and returns to the menu.
		GUI.renderNavigateInstructions(true, true, true, Globals.interfaceWords[1], Globals.interfaceWords[0], new GUIListener() {
			@Override
			public void onCancel() {
				GUI.setDefaultSelected(0);
				myCanvas.initMenu();
			}
		});
	}
	
	/**
	 * Order matters: the player is reset first so the loaded data overwrites the defaults, and
	 * changeClass runs after the load so it reads myClass as the load left it.
	 */
	public static final void loadGame() {
		myCanvas.currentSaveGameSlotIDX=selectedSaveSlotIdx;
		myCanvas.myPlayer.initNewGame(myCanvas.myPlayer.myClass);
		PlayerProfile.loadGame(selectedSaveSlotIdx);
		myCanvas.myPlayer.changeClass(myCanvas.myPlayer.myClass, true);
		myCanvas.myPlayer.giveDefaultAmmo(false);	
		uianimations.init(0, false);
	}
	/**
	 * Draws the delete hint for the current input device; a press of a listed key or button opens
	 * the confirmation. The confirm flags are cleared first so an earlier answer is not acted on.
	 */
	private static void showDeleteSaveGameInfo(int tx, int ty) {
		Render.setAlpha(255);
		if (GameInput.isKeyboard || GameInput.isMouse) {
			GUI.renderCircleButton(tx, ty, GameInput.kbBackspace, false, Globals.interfaceWords[16]);
		} else {
			if (GameInput.isGamepad) {
				GUI.renderCircleButton(tx, ty-2, 100+GameInput.getBinding(0,GameInput.gpButtonY), false, null);
				GUI.renderText(":[GRAY]"+Globals.interfaceWords[16], 0, tx+14, ty, Render.width, 0);
			} else {
				GUI.renderText("[TAP HERE]:"+Globals.interfaceWords[16], 0, tx, ty, Render.width, 0);
			}
		}
		
		if (GameInput.lastKeyCode==112 || (GameInput.keyboardPressed[GameInput.kbBackspace] && !GameInput.keyboardLocked[GameInput.kbBackspace]) || (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonY] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonY])) {
			if (GameInput.keyboardPressed[GameInput.kbBackspace]) {
				GameInput.keyboardLocked[GameInput.kbBackspace]=true;
			}
			if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonY]) {
				GameInput.gamepads[0].buttonLocked[GameInput.gpButtonY]=true;
			}
			uicore.confirmYes=false;
			uicore.confirmNo=false;
			GUI.menuSelectedItem=0;
			askDeleteCurrentSlot=true;
		}
		
	}
	
	/**
	 * Pads each part to two digits: 1 h, 5 min, 9 s gives "01:05:09" after the label.
	 */
	public static final String getPlayTimeString(int id) {
		String result=Globals.interfaceWords[35]+" "+String.format("%02d", myGameInfo[id].hour);
		result+=":"+String.format("%02d", myGameInfo[id].minute);
		result+=":"+String.format("%02d", myGameInfo[id].second);
		
		return result;
	}
}
