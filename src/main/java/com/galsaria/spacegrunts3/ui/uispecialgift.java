/*
 * Shows a modal screen for gifts queued in World.specialGifts, one gift at a time. init saves the
 * current GameState and switches to state 38 only when fetchGift can pop a gift. renderPostLight
 * draws the current gift every frame, as a weapon if its id is at least 500 and as an item
 * otherwise. It calls close on confirm or cancel. close grants unlock shards for ids 53 to 60,
 * pops the next gift, and restores the saved state once the queue holds none.
 */
package com.galsaria.spacegrunts3.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.data.dataItem;
import com.galsaria.spacegrunts3.data.dataWeapon;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.utils.GUI;

public class uispecialgift {
	
	
	public final static int uiGift=0;
	public final static int uiAvailableNextGame=1;
	public final static int uiNoAdvantage=2;
	public final static int uiMax=3;
	
	/**
	 * Indexed by uiGift, uiAvailableNextGame and uiNoAdvantage.
	 */
	public static String uiText[];
	
	
	/**
	 * The state to return to after the last gift is closed.
	 */
	public static int oldGameState=0;
	public static int currentGift=0;
	
	
	
	public static final void init() {
		// Returning while already in state 38 keeps oldGameState from being overwritten with 38.
		if (myCanvas.GameState == 38) {
			return;
		}
		
		oldGameState=myCanvas.GameState;
		if (fetchGift() == false) {
			
			return;
		}
		
		GUI.showLoadIcon(25);
		myCanvas.GameState=38;
		myCanvas.cursorInterface();
		// Clears pressed keys and buttons before the gift screen starts reading input.
		GameInput.resetButtonpressed();
		GameInput.resetKeypressed();
	}
	
	
	/**
	 * Pops the front of the queue, where a negative front means empty. It shifts the rest left and
	 * writes -1 into the last slot: {7,502,-1} gives currentGift 7 and leaves {502,-1,-1}. Both
	 * sounds play for each gift popped.
	 */
	static public final boolean fetchGift() {
		if (World.specialGifts[0] < 0) {
			
			return false; // no gifts at all!
		}
		currentGift=World.specialGifts[0];
		
		
		for(int i=1; i<World.specialGifts.length;i++)
			World.specialGifts[i-1] = World.specialGifts[i];
		
		
		
		World.specialGifts[World.specialGifts.length-1]=-1;
		
		
		AudioGL.playUIAppear();
		AudioGL.playAchievement();
		
		return true;
		
	}
	
	
	public static final void renderPostLight() {
		int ty=0;
		int tx=0;
		
		Render.drawPaint(140,  0,0,0);
		
		ty+=8;
		Render.setAlpha(255);
		
		GUI.setCentered(true);
		
		GUI.renderText(uiText[uiGift], 0, 0, ty, Render.width, 1);
		GUI.setCentered(false); 
		
		
		ty = 64;
		

		
		GUI.menuSelectedItem2=0;

    	// buttons
	    tx=(Render.width>>1)-160;
	    
		
	    Render.setAlpha(120);
	    uidialog.renderDialog(tx, ty-8, 128, 320, 1);
	    Render.setAlpha(255);
		
	    
		int item=currentGift;
		
		
		// Ids from 500 up are weapons: 503 means weapon 3. Its sprite rectangle comes from
		// weaponProperties columns 15 to 18, while items use itemProperties columns 0 to 3; both
		// are drawn at scale 2.
		if (item>=500) {
			item=item-500;
			tx=(Render.width>>1)-dataWeapon.weaponProperties[item][2];
			ty=ty+8;
			Render.dest.set(tx,ty,tx+dataWeapon.weaponProperties[item][17],ty+dataWeapon.weaponProperties[item][18]);
			Render.src.set(dataWeapon.weaponProperties[item][15],dataWeapon.weaponProperties[item][16],dataWeapon.weaponProperties[item][15]+dataWeapon.weaponProperties[item][17],dataWeapon.weaponProperties[item][16]+dataWeapon.weaponProperties[item][18]);
			Render.drawBitmapScaled(myCanvas.sprites[0], Render.src,  Render.dest, 2f, false);
			
			ty+=44;
			GUI.setCentered(true);
			GUI.renderText(dataWeapon.weaponNames[item], 0, 0, ty, Render.width,1);		
			
			ty+=GUI.getLastTextHeight()+8;
			GUI.renderText(dataWeapon.weaponDescription[item], 0, 0, ty, Render.width,0);		
			
			
			ty+=GUI.getLastTextHeight()+8;
			GUI.renderText("[GRAY]"+uiText[uiAvailableNextGame], 0, 0, ty, Render.width,0);		

			GUI.setCentered(false);
		}
		else {
			tx=(Render.width>>1)-dataItem.itemProperties[item][2];
			ty=ty+8;
			Render.dest.set(tx,ty,tx+dataItem.itemProperties[item][2],ty+dataItem.itemProperties[item][3]);
			Render.src.set(dataItem.itemProperties[item][0],dataItem.itemProperties[item][1],dataItem.itemProperties[item][0]+dataItem.itemProperties[item][2],dataItem.itemProperties[item][1]+dataItem.itemProperties[item][3]);
			Render.drawBitmapScaled(myCanvas.sprites[0], Render.src,  Render.dest, 2f, false);
			
			ty+=44;
			GUI.setCentered(true);
			
			GUI.renderText(dataItem.itemNames[item], 0, 0, ty, Render.width, 1);
			
			ty+=GUI.getLastTextHeight()+8;
			GUI.renderText(dataItem.processDescription(item), 0, 0, ty, Render.width,0);		
			
			// Items whose property 7 equals 13 skip the availability note.
			if (dataItem.itemProperties[item][7] != 13) {
				ty+=GUI.getLastTextHeight()+8;
				GUI.renderText("[GRAY]"+uiText[uiAvailableNextGame], 0, 0, ty, Render.width,0);		
			}
			GUI.setCentered(false);
		}
		
		
		
		ty=Render.height-48;
		tx=(Render.width>>1)-(320>>1);
	    Render.setAlpha(120);
	    uidialog.renderDialog(tx, ty, 32, 320, 1);
	    Render.setAlpha(255);
	    
		ty+=2;
		
		tx=(Render.width>>1)-6;
		// The prompt moves 10 px further left when the abbreviated action key name is longer than
		// one character.
		if (GameInput.isKeyboard && GUI.getAbreviatedKeyName(GameInput.kbAction).length()>1) {
			tx=(Render.width>>1)-16;
		}
		
		uidialog.renderActionPressbutton(tx, ty, true);
		
		ty+=16;

		// Centres the caption using half of its width plus 8.
		tx=(Render.width>>1)-((GUI.calculateWidth(Globals.interfaceWords[6], 0)+8)>>1);
	    
		GUI.renderText(Globals.interfaceWords[6], 0, tx, ty, Render.width,0);		
		
		
		
		
    	// Only an unlocked press counts. The active device's input is then locked so that the same
    	// press is not read again on the next frame.
    	if (GameInput.keyboardPressed[GameInput.kbAction] && GameInput.keyboardLocked[GameInput.kbAction] == false || 
    			GameInput.gamepads[0].buttonPressed[GameInput.gpConfirm] && GameInput.gamepads[0].buttonLocked[GameInput.gpConfirm] == false ||
    			GameInput.mbLeftLocked == false && GameInput.mbLeft) {
    		
    		if (GameInput.isGamepad) {
    			GameInput.gamepads[0].buttonLocked[GameInput.gpConfirm]=true;
    		} else if (GameInput.isKeyboard) {
    			GameInput.keyboardLocked[GameInput.kbAction]=true;
    		} else if (GameInput.isMouse) {
    			GameInput.mbLeftLocked=true;
    		}
    		
    		
    		close();
    	}

    	
    	// Cancel also calls close, so it advances the queue exactly as confirm does; the mouse has
    	// no cancel path here.
    	if (GameInput.keyboardPressed[GameInput.kbCancel] && GameInput.keyboardLocked[GameInput.kbCancel] == false || 
    			GameInput.gamepads[0].buttonPressed[GameInput.gpButtonB] && GameInput.gamepads[0].buttonLocked[GameInput.gpButtonB] == false) {
    		if (GameInput.isGamepad) {
    			GameInput.gamepads[0].buttonLocked[GameInput.gpButtonB]=true;
    		} else if (GameInput.isKeyboard) {
    			GameInput.keyboardLocked[GameInput.kbCancel]=true;
    		}
    		
    		close();
    	}

	}
	
	/**
	 * When another gift is popped, GameState stays 38 and the next frame shows that gift;
	 * otherwise the saved state and cleared input are restored.
	 */
	public static final void close() {
		if (currentGift>=53 && currentGift<=60) {
			
			World.addUnlockShard(currentGift);
		}
		
		currentGift=currentGift;
		

		if (fetchGift() == false) {
			myCanvas.GameState=oldGameState;
			
			GameInput.resetButtonpressed();
			GameInput.resetKeypressed();

		}
		
	}
	

}
