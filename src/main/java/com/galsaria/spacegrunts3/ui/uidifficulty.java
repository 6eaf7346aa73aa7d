/*
 * Runs the difficulty choice that starts a new game. init enters state 37 once and preselects the
 * current difficulty. renderPostLight is called per frame: it draws three options, handles
 * selection and shows help text for the highlighted option. Picking an option stores the
 * difficulty in World and calls prepareNewGame, which seeds and initialises the world and opens
 * character selection; cancelling returns to the main menu.
 */
package com.galsaria.spacegrunts3.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;

public class uidifficulty {
	public static final int uiEasyInfo=0, uiNormalInfo=1, uiHardInfo=2;
	public static final int uiMax=3;	// the total number of ui strings for this screen

	public static String[] uiText;
	
	public static final void init() {
		// Calling init while already on this screen does nothing, so input, sound and selection
		// are not reset twice.
		if (myCanvas.GameState==37) return;
		
		GUI.showLoadIcon(25);

		myCanvas.GameState = 37;
		myCanvas.cursorInterface();
		
		GameInput.resetButtonpressed();
		GameInput.resetKeypressed();

		AudioGL.playUIAppear();
		GUI.menuSelectedItem=World.currentDifficulty;
		
		// On touchscreens nothing is preselected, which also hides the help text.
		if (GameInput.isTouchscreen) GUI.menuSelectedItem=-1;
	}
	
	public static final void renderPostLight() {
		Render.drawPaint(140,0,0,0);
		Render.fillRect(0, 0, Render.width, 24);
		Render.fillRect(0, Render.height - 24, Render.width, Render.height);

		int ty=8;
		
		Render.setAlpha(255);
		GUI.setCentered(true);
		GUI.renderText(Globals.interfaceWords[72],0,0,ty,Render.width,1);
		GUI.setCentered(false);
		
		// render difficulty options
		ty=64;
		
		GUI.menuSelectedItem2=0;

		int tx=(Render.width>>1)-160;
		
		Render.setAlpha(120);
		// Draws a dark frame 320 wide and 80 tall, centred and starting 8px above the first
		// option. The options are then placed from x centre-40.
		uidialog.renderDialog(tx,ty-8,80,320, uidialog.dialogTypeDark);
		Render.setAlpha(255);
		
		tx+=120;
		
		ty+=8;

		if (GUI.menuSelectedItem2==GUI.menuSelectedItem) {
			uicore.renderSelectArrow(tx-8,ty);
			renderDifficultyIcon(0, (Render.width>>1)-96, ty-8);
		}
		GUI.renderMenuOptionThin(Globals.interfaceWords[73], tx, ty,new GUIListener(){
			public void onSelected() {
				// The difficulty is stored before prepareNewGame builds the world from it, and the
				// selection resets to 0, or to -1 on touchscreens.
				if (!GameInput.isTouchscreen) GUI.menuSelectedItem=0; else GUI.menuSelectedItem=-1;
				World.currentDifficulty=0;
				uidifficulty.prepareNewGame();
			}
		});
		
		// Options are 20px apart on desktop and console and 26px elsewhere, so on desktop they sit
		// at y 72, 92 and 112.
		if ((Globals.isDesktop) || (Globals.isConsole)) ty+=20;
		else ty+=26;

		if (GUI.menuSelectedItem2==GUI.menuSelectedItem) {
			uicore.renderSelectArrow(tx-8,ty);
			renderDifficultyIcon(1, (Render.width>>1)-96, ty-8);
		}
		GUI.renderMenuOptionThin(Globals.interfaceWords[74], tx, ty,new GUIListener(){
			public void onSelected() {
				if (!GameInput.isTouchscreen) GUI.menuSelectedItem=0; else GUI.menuSelectedItem=-1;
				World.currentDifficulty=1;
				uidifficulty.prepareNewGame();
			}
		});
		
		if ((Globals.isDesktop) || (Globals.isConsole)) ty+=20;
		else ty+=26;

		if (GUI.menuSelectedItem2==GUI.menuSelectedItem) {
			uicore.renderSelectArrow(tx-8,ty);
			renderDifficultyIcon(2, (Render.width>>1)-96, ty-8);
		}
		GUI.renderMenuOptionThin(Globals.interfaceWords[75], tx, ty,new GUIListener(){
			public void onSelected() {
				if (!GameInput.isTouchscreen) GUI.menuSelectedItem=0; else GUI.menuSelectedItem=-1;
				World.currentDifficulty=2;
				uidifficulty.prepareNewGame();
			}
		});
		
		// check for menu selection
		GUI.handleMenuSelection();
		
		// render extra difficulty info for selected item
		ty+=80;
		// uiText needs one entry per option (uiMax 3). The help text sits 80px below the last
		// option, at y 192 on desktop.
		if (GUI.menuSelectedItem >= 0) {

			GUI.setCentered(true);
			GUI.renderText("[GRAY]"+uiText[GUI.menuSelectedItem],0,32, ty,Render.width-64,0);
			GUI.setCentered(false);
			
		}
		

		// render navigation info for the bottom dialog
		GUI.renderNavigateInstructions(true, true, true, Globals.interfaceWords[1], Globals.interfaceWords[0],
				new GUIListener() {
					public void onCancel() {
						GUI.setDefaultSelected(0);
						myCanvas.initMenu();
					}
				}
		);

	}
	
	public static final void prepareNewGame() {
		// pick random seeds for the new game
    	
    	int seedA=Globals.getRandomForcedUnseeded(3000);
    	// Three seeds, each taken from getRandomForcedUnseeded with bound 3000, feed initNewGame,
    	// which runs before resetForNewLevel.
    	int seedB=Globals.getRandomForcedUnseeded(3000);
    	int seedC=Globals.getRandomForcedUnseeded(3000);
    	
    	World.initNewGame(seedA,seedB,seedC);
    	World.resetForNewLevel();

    	// continue to character selection
		uicharacterselect.init();

	}
	
	public static final void renderDifficultyIcon(int mDifficulty, int tx, int ty) {
		switch (mDifficulty) {
			// Icons are 18x29 on sprite row 819 at x 420, 439 and 459, drawn starting 4px above
			// ty; any other difficulty value draws nothing.
			case 0:	Render.dest.set(tx, ty-4,tx+18,ty+25);
					Render.src.set(420,819,420+18,819+29);
					Render.drawBitmap(myCanvas.sprites[0],false);
					break;
			case 1:	Render.dest.set(tx, ty-4,tx+18,ty+25);
					Render.src.set(420+19,819,420+19+18,819+29);
					Render.drawBitmap(myCanvas.sprites[0],false);
					break;
			case 2:	Render.dest.set(tx, ty-4,tx+18,ty+25);
					Render.src.set(420+39,819,420+39+18,819+29);
					Render.drawBitmap(myCanvas.sprites[0],false);
					break;
		}
	}

}
