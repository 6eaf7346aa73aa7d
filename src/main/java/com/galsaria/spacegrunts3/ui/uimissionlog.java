/*
 * Runs the mission log screen, where the player browses recorded missions for each of four avatars
 * and can replay one. init reads the three save slots to set canStartNewGame, then calls initTab,
 * which picks an avatar row of activePlayer.myMissions and counts its valid records.
 * renderPostLight both draws the screen and handles input on each call: the avatar tabs, the
 * scrolling list, the replay button and its confirm dialog. The screen's state lives in static
 * fields shared by these methods: avatarIdx, topIndex, selectedIdx, maxOptions and
 * askReplayMission. When the player confirms, playGame rebuilds the world from the selected
 * record's seeds.
 */
package com.galsaria.spacegrunts3.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.PlayerProfile;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.data.gamedata;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Light;

public class uimissionlog {
	
	/**
	 * Indices into uiText; uiMax is the entry count, one past the last index.
	 */
	public final static int uiFinishedInfo1 	= 0;
	public final static int uiFinishedInfo2 	= 1;
	public final static int uiFinishedInfo3 	= 2;
	public final static int uiSeed 			= 3;
	public final static int uiTurns 			= 4;
	public final static int uiKills			= 5;
	public final static int uiDeaths 			= 6;
	public final static int uiFullVersion 		= 7;
	public final static int uiReplayNot 		= 8;
	public final static int uiReplayMission 	= 9;
	public final static int uiMax 				= 10;
	
	/**
	 * Indexed by the ui* constants and never assigned in this class, so it must be filled before
	 * renderPostLight runs.
	 */
	public static String uiText[];

	/**
	 * Tab 0..3; selects the row of myMissions and the classData entry used for that tab's icon.
	 */
	public static int avatarIdx = 0;
	/**
	 * First array slot the list loop starts drawing from.
	 */
	public static int topIndex = 0;
	/**
	 * Holds an array slot index, matched against startIDX in the list loop; arrow keys keep it
	 * within 0..maxOptions-1.
	 */
	public static int selectedIdx = 0;
	public static int maxOptions = 0;
	
	/**
	 * While true, uicore's confirm dialog is shown, and tab switching and row clicks are ignored.
	 */
	public static boolean askReplayMission = false;
	
	/**
	 * When false, the replay button is replaced by a refusal message.
	 */
	public static boolean canStartNewGame = false;
	
	/**
	 * Brightness boost for the refusal message: set to 255 on a confirm press, then reduced by 8
	 * per call, so alpha 120 + (value >> 1) falls from 247 back to about 120 over 32 calls.
	 */
	public static int lightUpMessage = 0;
	
	/**
	 * Reads each of the three slots; if all three report isUsedGameSlot, canStartNewGame stays
	 * false and replay is refused.
	 */
	public final static void init()
	{
		myCanvas.GameState = 32;
		askReplayMission = false;
		
		canStartNewGame = false;
		int amoutUsed = 0;
		gamedata[] myGameInfo = new gamedata[3];
		for (int i=0; i<myGameInfo.length; i++)
		{
			myGameInfo[i] = new gamedata();
			myGameInfo[i].slotIdx = i;
			
			PlayerProfile.readGame(myGameInfo[i], myGameInfo[i].slotIdx);
			if (myGameInfo[i].isUsedGameSlot)
			{
				amoutUsed++;
			}
		}
		
		// if max amount of slots used, don't allow new game
		if (amoutUsed < myGameInfo.length)
		{
			canStartNewGame = true;
		}
		
		initTab(0);
		
		// Clears pending presses so the input that opened this screen is not taken as a selection.
		GameInput.resetButtonpressed();
		GameInput.resetKeypressed();
		lightUpMessage = 0;
	}
	
	/**
	 * A record counts as valid only if it is non-null with seedA >= 0. Resetting scroll and
	 * selection to 0 keeps the selection from pointing into the previous tab's list.
	 */
	public final static void initTab(int which)
	{
		avatarIdx = which;
		maxOptions = 0;
		for (int i=0; i<myCanvas.activePlayer.myMissions[avatarIdx].length; i++)
		{
			if ((myCanvas.activePlayer.myMissions[avatarIdx][i] != null) && (myCanvas.activePlayer.myMissions[avatarIdx][i].seedA >= 0))
			{
				maxOptions += 1;
			}
		}
		topIndex = 0;
		selectedIdx = 0;
	}
	
	public final static void renderPostLight()
	{
		Light.resetLights();
		
		int top = 8;
		int left = 8;
		
		GUI.renderText(Globals.interfaceWords[50], 0, left, top, Render.width, 1);

		// render top avatar bar
		GUI.menuSelectedItem2 = 0;
		left = (Render.width >> 1) - 200;
		Render.setAlpha(255);
		
		// Four tabs at 32-px steps start 136 px from the right edge; at width 640 they sit at 504,
		// 536, 568 and 600.
		left = Render.width - 8 - 128;
		for (int i=0; i<4; i++)
		{
			boolean mouseHighlight = false;
			if (GameInput.isMouse)
			{
				// The 24x20 hit box matches renderDialog(left, top, 20, 24, ...), whose size
				// arguments are height then width.
				if (GameInput.cursorX >= left && GameInput.cursorX <= left + 24 && GameInput.cursorY >= top && GameInput.cursorY <= top + 20)
				{
					mouseHighlight = true;
					// Locking mbLeft makes a held button switch tabs only once.
					if (GameInput.mbLeft && !GameInput.mbLeftLocked && !askReplayMission)
					{
						GameInput.mbLeftLocked = true;
						AudioGL.playUISelect();
						initTab(i);
					}
				}
			}
			
			if ((avatarIdx == i) || (mouseHighlight))
			{
				uidialog.renderDialog(left, top, 20, 24, 2);
			} else {
				uidialog.renderDialog(left, top, 20, 24, 1);
			}
			
			Render.dest.set(left + 7, top + 7, left + 17, top + 17);
			// Takes a 10x10 icon, 10 px right of the class's sprite origin in classData.
			Render.src.set(PlayerEntity.classData[i][0] + 10, PlayerEntity.classData[i][1], PlayerEntity.classData[i][0] + 10+10, PlayerEntity.classData[i][1] + 10);
			Render.drawBitmap(myCanvas.sprites[0], false);
			
			left += 32;
		}
		
		if (!askReplayMission)
		{
			// The guards keep avatarIdx within 0..3 before it is stepped.
			if (avatarIdx > 0)
			{
				if (GameInput.anyLeftPressed(true, true) || (GameInput.gamepads[0].buttonPressed[GameInput.gpLeftShoulder] && !GameInput.gamepads[0].buttonLocked[GameInput.gpLeftShoulder]))
				{
					if (GameInput.gamepads[0].buttonPressed[GameInput.gpLeftShoulder])
					{
						// Locks the shoulder button so one press moves exactly one tab.
						GameInput.gamepads[0].buttonLocked[GameInput.gpLeftShoulder] = true;
					}
					AudioGL.playUISelect();
					avatarIdx -= 1;
					initTab(avatarIdx);
				}
			}
			if (avatarIdx < 3)
			{
				if (GameInput.anyRightPressed(true, true) || (GameInput.gamepads[0].buttonPressed[GameInput.gpRightShoulder] && !GameInput.gamepads[0].buttonLocked[GameInput.gpRightShoulder]))
				{
					if (GameInput.gamepads[0].buttonPressed[GameInput.gpRightShoulder])
					{
						GameInput.gamepads[0].buttonLocked[GameInput.gpRightShoulder] = true;
					}
					AudioGL.playUISelect();
					avatarIdx += 1;
					initTab(avatarIdx);
				}
			}
		}
		
		top += 24;
		
		// render list of missions
		Render.setAlpha(128);
		// A translucent backdrop from below the tabs to 48 px above the bottom, overhanging 8 px
		// on each side.
		uidialog.renderDialog(-8, top, Render.height - top - 48, Render.width+16, 1);
		Render.setAlpha(255);
		
		top += 4;
		int startIDX = topIndex;
		
		if (maxOptions == 0)
		{
			top += 16;
			GUI.setCentered(true);
			Render.setAlpha(80);
			GUI.renderText(uiText[uiFinishedInfo1] + "\r\n" + uiText[uiFinishedInfo2] + "\r\n" + uiText[uiFinishedInfo3], 0, 0, top + 2, Render.width, 0);
			Render.setAlpha(255);
			GUI.setCentered(false);
			
		} else {
			
			left = 8;
			// Column offsets 16, 32, 160, 220 and 320 are reused by every row below.
			GUI.renderText("#", 0, left + 16, top + 2, Render.width, 0);
			GUI.renderText(uiText[uiSeed], 0, left + 32, top + 2, Render.width, 0);
			GUI.renderText(uiText[uiTurns], 0, left + 160, top + 2, Render.width, 0);
			GUI.renderText(uiText[uiKills], 0, left + 220, top + 2, Render.width, 0);
			GUI.renderText(uiText[uiDeaths], 0, left + 320, top + 2, Render.width, 0);
	
			top += GUI.getLastTextHeight() + 2;
					
			// Walks slots from topIndex, skipping invalid ones without using space, until a row
			// would start 48 px from the bottom or the array ends.
			while ((top < Render.height - 48) && (startIDX < myCanvas.activePlayer.myMissions[avatarIdx].length))
			{	
				if ((myCanvas.activePlayer.myMissions[avatarIdx][startIDX] != null) && (myCanvas.activePlayer.myMissions[avatarIdx][startIDX].seedA >= 0))
				{
					String seed = "" + myCanvas.activePlayer.myMissions[avatarIdx][startIDX].seedA;
					seed += "." + myCanvas.activePlayer.myMissions[avatarIdx][startIDX].seedB;
					seed += "." + myCanvas.activePlayer.myMissions[avatarIdx][startIDX].seedC;
					
					if (!askReplayMission)
					{
						// Only the cursor's y is tested, so a click anywhere across the row's band
						// selects it.
						if (GameInput.isMouse && GameInput.cursorY >= top && GameInput.cursorY <= top + 8)
						{
							if (GameInput.mbLeft && !GameInput.mbLeftLocked)
							{
								GameInput.mbLeftLocked = true;
								selectedIdx = startIDX;
								AudioGL.playUISelect();
							}
						}
					}
					
					if (selectedIdx == startIDX)
					{
						Render.setAlpha(255);
						Render.dest.set(0, top + 2, Render.width, top + GUI.getLastTextHeight() + 3);
						Render.src.set(198, 858, 278, 866);
						Render.drawBitmap(myCanvas.sprites[0], false);
					} else {
						Render.setAlpha(80);
					}
					
					// what did the player complete.
					if (myCanvas.activePlayer.myMissions[avatarIdx][startIDX].missionReached == 8)
					{
						// A missionReached of 8 draws an 8x8 icon; other values print one-based,
						// so 2 shows "3".
						Render.dest.set(left + 16, top + 2, left + 16 + 8, top + 2 + 8);
						Render.src.set(224, 976, 224 + 8, 976 + 8);
						Render.drawBitmap(myCanvas.sprites[0], false);
						
					} else {
						GUI.renderText("" + (1 + myCanvas.activePlayer.myMissions[avatarIdx][startIDX].missionReached), 0, left + 16, top + 2, Render.width, 0);
					}
					
					GUI.renderText(seed, 0, left + 32, top + 2, Render.width, 0);
					GUI.renderText("" + myCanvas.activePlayer.myMissions[avatarIdx][startIDX].turnsSurvived, 0, left + 160, top + 2, Render.width, 0);
					GUI.renderText("" + myCanvas.activePlayer.myMissions[avatarIdx][startIDX].killsMade, 0, left + 220, top + 2, Render.width, 0);
					GUI.renderText("" + myCanvas.activePlayer.myMissions[avatarIdx][startIDX].deathCount, 0, left + 320, top + 2, Render.width, 0);
					
					Render.dest.set(left + 340, top + 2, left + 340 + 8, top + 2 + 9);
					// The difficulty picks an 8-px cell in a strip at x 480: difficulty 2 reads x
					// 496 to 504.
					Render.src.set(480 + (myCanvas.activePlayer.myMissions[avatarIdx][startIDX].difficulty * 8), 839, 480 + (myCanvas.activePlayer.myMissions[avatarIdx][startIDX].difficulty * 8) + 8, 848);
					Render.drawBitmap(myCanvas.sprites[0], false);
			
					top += GUI.getLastTextHeight() + 2;	
				}
				
				// Advances past invalid slots too, so the loop always ends.
				startIDX++;
			}
	
			top = Render.height - 40;
			Render.setAlpha(120);
			uidialog.renderDialog(8, top - 4, 20, Render.width - 24, 1);
			Render.setAlpha(255);
			
			// uicore.askReplayMission draws the dialog; No closes it, and Yes replays the selected
			// record.
			if (askReplayMission)
			{
				uicore.askReplayMission();
				if (uicore.confirmNo)
				{
					askReplayMission = false;
					
				} else if (uicore.confirmYes) {
					
					playGame();
				}
				
			} else if (!canStartNewGame) {
				Render.setAlpha(120 + (lightUpMessage >> 1));
				GUI.setCentered(true);
				GUI.renderText(uiText[uiReplayNot], 0, 0, top, Render.width, 0);
				GUI.setCentered(false);
				Render.setAlpha(255);
				
				if (lightUpMessage > 0)
				{
					lightUpMessage -= 8;
				}
				
				// With no free save slot, any confirm input only flashes the message and plays the
				// deselect sound.
				if ((GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) || (GameInput.guiKeyPressed[GameInput.guiSelect] && !GameInput.guiKeyLocked[GameInput.guiSelect]) || (GameInput.gamepads[0].buttonPressed[GameInput.gpConfirm] && !GameInput.gamepads[0].buttonLocked[GameInput.gpConfirm]) || (!GameInput.mbLeftLocked && GameInput.mbLeft))
				{
					if (GameInput.mbLeft)
					{
						GameInput.mbLeftLocked = true;
					}
					AudioGL.playUIDeselect();
					lightUpMessage = 255;
				}
				
			} else {
				
				// Centres the button using the text width plus 24 for the circle icon; text 100 px
				// wide puts left2 at width/2 - 62.
				int left2 = (Render.width >> 1) - ((GUI.calculateWidth(uiText[uiReplayMission], 0) + 24) >> 1);
				
				if (!GameInput.isTouchscreen)
				{
					if (GameInput.isMouse)
					{
						GUI.renderCircleButton(left2, top, 300, false, uiText[uiReplayMission]);
					} else if (GameInput.isKeyboard) {
						GUI.renderCircleButton(left2, top, GameInput.kbAction, false, uiText[uiReplayMission]);
					} else if (GameInput.isGamepad) {
						GUI.renderCircleButton(left2, top, 100 + GameInput.getBinding(0, GameInput.gpConfirm), false, uiText[uiReplayMission]);
					}
				}
				
				// A row click earlier in the same call has already locked mbLeft, so selecting a
				// row does not also open the dialog.
				if ((GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) || (GameInput.guiKeyPressed[GameInput.guiSelect] && !GameInput.guiKeyLocked[GameInput.guiSelect]) || (GameInput.gamepads[0].buttonPressed[GameInput.gpConfirm] && !GameInput.gamepads[0].buttonLocked[GameInput.gpConfirm]) || (!GameInput.mbLeftLocked && GameInput.mbLeft && (GameInput.cursorY < top + 16))) {
					
					if (GameInput.guiKeyPressed[GameInput.guiSelect])
					{
						GameInput.guiKeyLocked[GameInput.guiSelect] = true;
					}
					if (GameInput.isGamepad) {
						GameInput.gamepads[0].buttonLocked[GameInput.gpConfirm] = true;
					} else if (GameInput.isKeyboard) {
						GameInput.keyboardLocked[GameInput.kbAction] = true;
					} else if (GameInput.isMouse) {
						GameInput.mbLeftLocked = true;
					}
										
					// Clears old answers so a stale Yes cannot start a game as soon as the dialog
					// opens.
					uicore.confirmYes = false;
					uicore.confirmNo = false;
					
					// Drops the confirming press so the dialog does not read it as its own answer.
					GameInput.resetKeypressed();
					GameInput.resetButtonpressed();
					askReplayMission = true;
				}
		
			}
			
			if (GameInput.anyUpPressed(true, true))
			{
				if (selectedIdx > 0)
				{
					AudioGL.playUISelect();
					selectedIdx -= 1;
				}
			}
			if (GameInput.anyDownPressed(true, true))
			{
				if (selectedIdx < maxOptions - 1)
				{
					AudioGL.playUISelect();
					selectedIdx += 1;
				}
			}
			
			// topIndex moves at most one step per call, toward selectedIdx - 5 (not below 0). With
			// selectedIdx 8 it goes 0, 1, 2, 3 over three calls.
			if (selectedIdx < topIndex + 5)
			{
				if (topIndex > 0)
				{
					topIndex -= 1;
				}
			}
			if (selectedIdx > topIndex + 5)
			{
				if (topIndex < maxOptions)
				{
					topIndex += 1;
				}
			}
		
		}
		
		// go back
		if (GameInput.anyBackPressed(true, true) || (GameInput.mbLeft && !GameInput.mbLeftLocked && GameInput.cursorY > Render.height - 20 && GameInput.cursorX > Render.width - 80))
		{
			// Besides the back input, a click in the 80x20 bottom-right corner also leaves.
			if (GameInput.mbLeft)
			{
				GameInput.mbLeftLocked = true;
			}
			
			AudioGL.playUISelect();
			myCanvas.GameState = 11;
		}
		
		GUI.renderNavigateInstructions(true, true, true, Globals.interfaceWords[1], Globals.interfaceWords[0], null);	
	}
	
	/**
	 * Restarts from mission 0 using the selected record's three seeds and avatarUsed. This relies
	 * on selectedIdx pointing at a valid record.
	 */
	public final static void playGame()
	{
		World.currentMissionIDX = 0;
		World.initNewGame(myCanvas.activePlayer.myMissions[avatarIdx][selectedIdx].seedA, myCanvas.activePlayer.myMissions[avatarIdx][selectedIdx].seedB, myCanvas.activePlayer.myMissions[avatarIdx][selectedIdx].seedC);
		myCanvas.myPlayer.initNewGame(myCanvas.activePlayer.myMissions[avatarIdx][selectedIdx].avatarUsed);

		uianimations.init(0, false);
	}
}
