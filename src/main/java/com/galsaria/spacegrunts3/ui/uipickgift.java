/*
 * Shows the player's unused new-game advantages one at a time and lets them pick one to start
 * with, or decline. init builds a deduplicated list in tempInventory through initTab and switches
 * the game to state 39 only when that list is not empty. renderPostLight then runs each frame: it
 * draws the entry at currentGift, handles left/right navigation, and on confirm applies the entry
 * to the player, calls popAdvantage on it and starts animation 0. Cancelling returns to character
 * selection without applying anything.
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
import com.galsaria.utils.GUIListener;

public class uipickgift {
    /**
     * Deduplicated advantage ids followed by NoAdvantage; only the first maxGiftCount entries are
     * meaningful, and the rest stay 0.
     */
    public static int[] tempInventory;
    public static int oldGameState;
    /**
     * Index into tempInventory of the entry being shown, kept within 0..maxGiftCount-1 by the
     * navigation code.
     */
    public static int currentGift;
    /**
     * Number of valid entries in tempInventory, counting the trailing NoAdvantage; it is 0 when
     * the player has no advantage left.
     */
    public static int maxGiftCount;
    
    public static final boolean init() {
        // Returns false without changing anything while the screen is already open, so a repeated
        // call can't rebuild the list and reset currentGift.
        if (myCanvas.GameState==39) {
            return false;
        }
        oldGameState=myCanvas.GameState;

        initTab();
        // An empty list returns false before the state changes, so the caller stays in its current
        // state.
        if (maxGiftCount==0) {
            return false;
        }
        myCanvas.GameState=39;

        currentGift=0;

        return true;
    }
    /**
     * Marker for declining an advantage; at 1000 it also passes the item>=500 weapon test, so it
     * must always be checked before that test.
     */
    public final static int NoAdvantage=1000;
    /**
     * Collects the non-negative advantages without duplicates, then appends NoAdvantage if at
     * least one was found. Example: {3, -1, 3, 512} gives {3, 512, 1000, 0, 0} and maxGiftCount 3.
     */
    public static final void initTab() {
        // One extra slot so NoAdvantage still fits when every advantage is distinct.
        tempInventory=new int[myCanvas.activePlayer.newGameAdvantage.length+1];
        int tempI=0;
        boolean skipIt;
        
        maxGiftCount=0;
        
        for (int i=0;i<myCanvas.activePlayer.newGameAdvantage.length;i++) {
            if (myCanvas.activePlayer.newGameAdvantage[i]>=0) {
                
                
                // make sure there are no double items
                skipIt=false;
                // Scans only the entries kept so far, so later copies of an id are dropped and the
                // first occurrence keeps its position.
                for (int j=0;j<tempI;j++) {
                    if (tempInventory[j]==myCanvas.activePlayer.newGameAdvantage[i]) {
                        skipIt=true;
                    }
                }
                
                if (skipIt==false) {
                    tempInventory[tempI]=myCanvas.activePlayer.newGameAdvantage[i];
                    tempI++;
                    maxGiftCount++;
                }
            }
        }
        
        // NoAdvantage is appended only when something real was found, so an empty list keeps
        // maxGiftCount at 0 and init refuses to open.
        if (maxGiftCount>0) {
            tempInventory[tempI]=NoAdvantage;
            maxGiftCount++;
        }

        // Resets the hover slot and selected item shared through uicore to -1 each time the list
        // is rebuilt.
        uicore.hoverItemSlot=-1;
        uicore.selectedItem=-1;
    }

    
    public static final void renderPostLight() {
        int tx, ty, ty2;
        int item;
        
        
        Render.drawPaint(140, 0, 0, 0);
        
        
        ty=8;

        Render.setAlpha(255);
        GUI.setCentered(true);

        GUI.renderText(uispecialgift.uiText[0], 0, 0, ty, Render.width, 1);
        GUI.setCentered(false);
        
        ty=64;
        tx=(Render.width>>1)- 160;
        
        Render.setAlpha(120);
        uidialog.renderDialog(tx, ty-8, 112, 320, 1);
        Render.setAlpha(255);
        
        // render item from tab
        item=tempInventory[currentGift];
        ty2=ty+112;
        
        // Tested first because NoAdvantage (1000) would otherwise fall into the weapon branch and
        // index weaponProperties at row 500.
        if (item==NoAdvantage) { // no advantage picked
            
            // show description
            ty+=44;
            GUI.setCentered(true);
            GUI.renderText(uispecialgift.uiText[2], 0, 0, ty, Render.width, 1);
            GUI.setCentered(false);

        } else if (item>=500) {  // weapons
            // Weapon ids start at 500, so id 512 uses row 12; columns 15 and 16 give the
            // sprite-sheet offset and columns 17 and 18 the width and height of the source
            // rectangle.
            tx=(Render.width>>1)-dataWeapon.weaponProperties[item-500][17];
            ty+=8;

            Render.dest.set(tx, ty, tx+dataWeapon.weaponProperties[item-500][17], ty+dataWeapon.weaponProperties[item-500][18]);
            Render.src.set(dataWeapon.weaponProperties[item-500][15], dataWeapon.weaponProperties[item-500][16], dataWeapon.weaponProperties[item-500][15]+dataWeapon.weaponProperties[item-500][17], dataWeapon.weaponProperties[item-500][16]+dataWeapon.weaponProperties[item-500][18]);
            Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, 2, false);

            // show description
            ty+=44;
            GUI.setCentered(true);
            GUI.renderText(dataWeapon.weaponNames[item-500], 0, 0, ty, Render.width, 1);
            ty+=GUI.getLastTextHeight()+8;
            GUI.renderText(dataWeapon.weaponDescription[item-500], 0, 0, ty, Render.width, 0);
            GUI.setCentered(false);
        

        } else {
            // Plain items index itemProperties directly; columns 0 and 1 give the sheet offset and
            // columns 2 and 3 the size.
            tx=(Render.width>>1)-dataItem.itemProperties[item][2];
            ty+=8;
            Render.dest.set(tx, ty, tx+dataItem.itemProperties[item][2], ty+dataItem.itemProperties[item][3]);
            Render.src.set(dataItem.itemProperties[item][0], dataItem.itemProperties[item][1], dataItem.itemProperties[item][0]+dataItem.itemProperties[item][2], dataItem.itemProperties[item][1]+dataItem.itemProperties[item][3]);
            Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, 2, false);

            // show description
            ty+=44;
            GUI.setCentered(true);
            GUI.renderText(dataItem.itemNames[item], 0, 0, ty, Render.width, 1);
            ty+=GUI.getLastTextHeight()+8;
            GUI.renderText(dataItem.processDescription(item), 0, 0, ty, Render.width, 0);
            GUI.setCentered(false);
        }
        
        tx=(Render.width>>1)-10;
        // Shows the position 1-based, e.g. "2 of 3" when currentGift is 1.
        Globals.renderAmountOfMax(1+currentGift, maxGiftCount , tx, ty2);
        
        // The left arrow is only drawn and clickable when an earlier entry exists, so a click
        // there never reaches the wrap below.
        tx=(Render.width>>1)-160;
        
        // render left&right 
        if (currentGift>0) {
            Render.dest.set(tx, ty2, tx+16, ty2+16);
            Render.src.set(216, 384, 216+16, 384+16);
            Render.drawBitmap(myCanvas.sprites[0], true);


            if (!GameInput.mbLeftLocked && GameInput.mbLeft && GameInput.cursorX>=tx && GameInput.cursorX<=tx+16 && GameInput.cursorY>=ty2 && GameInput.cursorY<=ty2+16) {
                // Locking the mouse button stops one held click from stepping again next frame,
                // since every click check requires the lock to be clear.
                GameInput.mbLeftLocked=true;
                AudioGL.playUISelect();
                currentGift--;
                if (currentGift<0) {
                    currentGift=maxGiftCount-1;
                }
            }
        }
        // Keyboard and gamepad left wraps around: with 3 entries, index 0 becomes 2.
        if (GameInput.anyLeftPressed(true, true)) {
            AudioGL.playUISelect();
            currentGift--;
            if (currentGift<0) {
                currentGift=maxGiftCount-1;
            }
        }

        if (currentGift<maxGiftCount-1) {        
            // The right arrow sits 304 pixels right of the left one, at centre+144; it is hidden
            // on the last entry, so a click there never needs to wrap.
            tx+=304;
            Render.dest.set(tx, ty2, tx+16, ty2+16);
            Render.src.set(216, 384, 216+16, 384+16);
            Render.drawBitmap(myCanvas.sprites[0], false);


            if (!GameInput.mbLeftLocked && GameInput.mbLeft && GameInput.cursorX>=tx && GameInput.cursorX<=tx+16 && GameInput.cursorY>=ty2 && GameInput.cursorY<=ty2+16) {
                GameInput.mbLeftLocked=true;
                AudioGL.playUISelect();
                currentGift++;
            }
        }
        // Keyboard and gamepad right wraps from the last entry back to 0.
        if (GameInput.anyRightPressed(true, true)) {
            AudioGL.playUISelect();
            currentGift++;
            if (currentGift>maxGiftCount-1) {
                currentGift=0;
            }
        }
        
        tx=(Render.width>>1)-120;
        ty=Render.height-48;

        Render.setAlpha(120);
        uidialog.renderDialog(tx-8, ty-4, 20, 240, 0);

        Render.setAlpha(255);

        if (!GameInput.isTouchscreen) {
            // With physical buttons, the label is shifted right by the drawn button's width plus
            // 4, and the mouse hit box for confirm follows that shifted tx.
            tx+=uidialog.renderActionPressbutton(tx-4, ty, false)+4;
        }

        GUI.renderText(Globals.interfaceWords[1]+" ", 0, tx, ty+2, Render.width, 0);


        // process buttonpresses!
        if (
                (GameInput.keyboardPressed[GameInput.kbAction]&& !GameInput.keyboardLocked[GameInput.kbAction]) || 
                (GameInput.guiKeyPressed[GameInput.guiSelect]&& !GameInput.guiKeyLocked[GameInput.guiSelect]) || 
                (GameInput.gamepads[0].buttonPressed[GameInput.gpConfirm] && !GameInput.gamepads[0].buttonLocked[GameInput.gpConfirm]) ||
                (!GameInput.mbLeftLocked && GameInput.mbLeft && GameInput.cursorX>=tx-8 && GameInput.cursorX<=tx+80 && GameInput.cursorY>=ty-4 && GameInput.cursorY<=ty+4+16)) {
       
            // The GUI select key is locked if it was pressed, then only the active device type's
            // input is locked, and all pressed flags are reset so the press is consumed.
            if (GameInput.guiKeyPressed[GameInput.guiSelect]) {
                GameInput.guiKeyLocked[GameInput.guiSelect]=true;
            }
            if (GameInput.isGamepad) {
                GameInput.gamepads[0].buttonLocked[GameInput.gpConfirm]=true;
            } else if (GameInput.isKeyboard) {
                GameInput.keyboardLocked[GameInput.kbAction]=true;
            } else if (GameInput.isMouse) {
                GameInput.mbLeftLocked=true;
            }
            
            GameInput.resetButtonpressed();
            GameInput.resetKeypressed();


            
            // The item!=NoAdvantage test keeps the 1000 marker out of the weapon branch; id 31
            // adds 6 to inventoryFakeSize, and any other item id becomes World.specialAdvantage.
            if (item>=500 && item!=NoAdvantage) { // weapon
                myCanvas.myPlayer.addInventoryWeapon(item, 1, false);
            } else if (item==31) { // inventory size up
                myCanvas.myPlayer.inventoryFakeSize+=6; 
            } else if (item!=NoAdvantage) { // special advantage
                World.specialAdvantage=item; 
            }
            
            // Called for every choice, including NoAdvantage.
            myCanvas.activePlayer.popAdvantage(item);

            uianimations.init(0, false);
        }

        
        // render navigation instructions
        GUI.renderNavigateInstructions(true, false, true, null, Globals.interfaceWords[0], new GUIListener() {
            @Override
            public void onCancel() {
                // Cancel sets the default GUI selection to 0 and returns to character selection
                // without applying anything.
                GUI.setDefaultSelected(0);
                uicharacterselect.init();
            }
        });
    }

}
