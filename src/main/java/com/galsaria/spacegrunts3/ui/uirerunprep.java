/*
 * Offers a choice of rerun reward. When World.hasRerunReward is at least 3, init draws three
 * distinct items from World.rerunPool, revives the player but keeps them flagged dead, and enters
 * state 24; otherwise it goes straight to continueGame. renderPostLight animates the three choices
 * dropping in and lets the player move the selection. On confirm it spawns effects, places the
 * chosen reward at the player's tile through processRewards, and calls continueGame. continueGame
 * restores the player's status, clears the reward flag, saves to the current slot and starts
 * animation 4.
 */
package com.galsaria.spacegrunts3.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.PlayerProfile;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.FXEntityList;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.data.dataItem;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.data.dataWeapon;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.utils.GUI;

public class uirerunprep {

    public static final void init() {
        // Starts the slide that renderPostLight advances with updateSlide and uses, doubled, as
        // the overlay alpha.
        uicore.initSlide(0, 128);

        // A value below 3 skips the reward screen entirely and the run simply continues.
        if (World.hasRerunReward<3) {
            continueGame();
            return;
        }
        
        
        boolean canspawnitem=true;
        rewardedItems=new int[3];
        yOffsetRewards=new int[rewardedItems.length];
        
        // Start offsets are 272, 288 and 304, so the slots cross 256 after 16, 32 and 48 frames
        // and land one after another.
        for (int r=0;r<rewardedItems.length;r++) {
            // start offset for the drop-in animation
            yOffsetRewards[r]=256+16+r*16;
            
            canspawnitem=true;
            
            // Each slot fetches again until its item passes both checks; canspawnitem being true
            // here means the item was rejected.
            while (canspawnitem) {
                canspawnitem=false;
                rewardedItems[r]=World.rerunPool.fetchItem(true);
                

                if (rewardedItems[r]==29) { // not offered while types 9-11 are in the player's room
                    for (int i=0;i<MonsterEntityList.myList.length;i++) {
                        if (MonsterEntityList.myList[i].died==false &&
                            MonsterEntityList.myList[i].deleted==false &&
                            MonsterEntityList.myList[i].myRoomID==myCanvas.myPlayer.myRoomID &&
                            (MonsterEntityList.myList[i].myType==10 || MonsterEntityList.myList[i].myType==9 || MonsterEntityList.myList[i].myType==11)
                           ) {
                            canspawnitem=true;
                        }
                    }                    
                }
                
                // make sure there are no double items
                for (int l=0;l<r;l++) {
                    // Compared only against earlier slots, so the three rewards end up pairwise
                    // distinct.
                    if (rewardedItems[l]==rewardedItems[r]) {
                        canspawnitem=true;
                    }
                }
            }
        }

        
        
        // The player is revived and their rewarded items wiped, but died is set back to true so
        // the player stays flagged dead while choosing.
        myCanvas.myPlayer.revive();
        
        myCanvas.myPlayer.wipeRewardedItems();
        myCanvas.myPlayer.died=true;
        

        
        GUI.menuSelectedItem=0;
        
        // Enters state 24 with the first reward selected, and clears input so the press that
        // opened the screen can't immediately confirm a reward.
        myCanvas.GameState=24;
        GameInput.resetKeypressed();
        GameInput.resetButtonpressed();

        uicore.spaceShipOffsetX=0;
        myCanvas.isShadowRendering=false;
        myCanvas.warpDistortion=true;
    }

    /**
     * Per-slot drop-in offset: above 256 it counts down by one per frame, and below that it halves
     * each frame until it snaps to 0.
     */
    public static int[] yOffsetRewards;
    /**
     * The three item ids on offer; ids of 500 and up are weapons, indexed from 500.
     */
    public static int[] rewardedItems;
    
    
    /**
     * Indices into uiText for the title and the confirm label; uiMax is the number of entries.
     */
    public static final int uiChronoReward=0;
    public static final int uiPlaceAndRevive=1;
    public static final int uiJustRevive=2;

    public static final int uiMax=3;
    public static String[] uiText;

    
    public static final void render() {

    }

    
    public static final void renderPostLight() {
        int i, tx, ty, tx2, ty2;
        int item;
        int inventoryWidth=Render.width-48;

        // Re-flagged every frame, so the player stays dead until a reward is confirmed.
        myCanvas.myPlayer.died=true;
        
        
        uicore.updateSlide();

        Render.drawPaint(120, 0, 0, 0);
        Render.setARGB(255, 0, 0, 0);
        Render.fillRect(0, 0, Render.width, 24);
        Render.fillRect(0, Render.height-24, Render.width, Render.height);
      


        Render.setAlpha(uicore.slideX<<1);

        for (i=0;i<yOffsetRewards.length;i++) {
            // Slot 0 counts from 272 down to 256 in 16 frames and plays the reward sound, then
            // halves through 256, 128, 64, 32, 16, 8, 4, 2 and snaps to 0.
            if (yOffsetRewards[i]>256) {
                yOffsetRewards[i]--;
                if (yOffsetRewards[i]==256) {
                    AudioGL.playSoundPitched(dataSoundFX.FX_UIREWARD, -1, -1);
                }
            } else if (yOffsetRewards[i]>0) {
                yOffsetRewards[i]-=yOffsetRewards[i]>>1;
                if (yOffsetRewards[i]<=2) {
                    yOffsetRewards[i]=0;
                }
            }
        }
        
        
        
        // Slots are 80 wide and 128 apart, so starting at centre-168 puts them at centre-168,
        // centre-40 and centre+88, with the last ending at centre+168.
        tx=(Render.width>>1)-(rewardedItems.length*56);
        ty=20;

        GUI.setCentered(true);
        GUI.renderText(uiText[uiChronoReward]+":", 0, 0, ty, Render.width, 0);
        GUI.setCentered(false);

        ty+=GUI.getLastTextHeight()+24;
        
        GUI.setCentered(true);
        
        // render the reward choices

        for (i=0;i<rewardedItems.length;i++) {
            item=rewardedItems[i];
            // A slot stays hidden until its offset drops below 200, i.e. the frame it halves from
            // 256 to 128; it is then drawn half its offset below its resting position.
            if (yOffsetRewards[i]<200) {
                if (i==GUI.menuSelectedItem) {
                    Render.setAlpha(120);
                    uidialog.renderDialog(tx, ty+(yOffsetRewards[i]>>1), 80, 80, 2);
                    Render.setAlpha(255);
                } else {
                    Render.setAlpha(120);
                    uidialog.renderDialog(tx, ty+(yOffsetRewards[i]>>1), 80, 80, 1);
                    Render.setAlpha(120);
                }
                
                // is the mouse over this item?
                if (GameInput.isMouse && !GameInput.mbLeftLocked && GameInput.cursorX>=tx && GameInput.cursorX<=tx+80 && GameInput.cursorY>=ty && GameInput.cursorY<=ty+96) {
                    // The hover box spans 96 pixels down from the resting row and ignores the
                    // drop-in offset; moving onto a different slot plays the select sound once and
                    // selects it.
                    if (i!=GUI.menuSelectedItem) {
                        AudioGL.playSound(dataSoundFX.FX_UI_SELECT, -1, -1);
                    }
                    GUI.menuSelectedItem=i;
                }
                
                
                // Icons are drawn at twice their sheet size, centred on tx+48 and ty+40 plus half
                // the offset; e.g. a 16x8 item spans tx+32..tx+64 and ty+32..ty+48.
                ty2=ty+40+(yOffsetRewards[i]>>1);

                if (item>=500) {  // weapons
                    tx2=tx+48-dataWeapon.weaponProperties[item-500][17];
                    ty2-=dataWeapon.weaponProperties[item-500][18];


                    Render.dest.set(tx2, ty2, tx2+(dataWeapon.weaponProperties[item-500][17]<<1), ty2+(dataWeapon.weaponProperties[item-500][18]<<1));
                    Render.src.set(dataWeapon.weaponProperties[item-500][15], dataWeapon.weaponProperties[item-500][16], dataWeapon.weaponProperties[item-500][15]+dataWeapon.weaponProperties[item-500][17], dataWeapon.weaponProperties[item-500][16]+dataWeapon.weaponProperties[item-500][18]);
                    Render.drawBitmap(myCanvas.sprites[0], false);

                } else if (item>=0) {
                    
                    int xOffset=dataItem.itemProperties[item][0];
                    int yOffset=dataItem.itemProperties[item][1];
                    int w=dataItem.itemProperties[item][2];
                    int h=dataItem.itemProperties[item][3];
                    
                    
                    tx2=tx+48-dataItem.itemProperties[item][2];
                    ty2-=h;


                    Render.dest.set(tx2, ty2, tx2+(w<<1), ty2+(h<<1));
                    Render.src.set(xOffset, yOffset, xOffset+w, yOffset+h);
                    Render.drawBitmap(myCanvas.sprites[0], false);

                }
            }

            tx+=128;
        }
        ty+=96;

        Render.setAlpha(200);
        uidialog.renderDialog(0-16, ty-4, 40, Render.width+32, 1);

        Render.setAlpha(255);
        
        // Names come from weaponNames for ids of 500 and up, otherwise from itemNames; the
        // description always goes through dataItem.processDescription.
        if (rewardedItems[GUI.menuSelectedItem]>=500) {
            GUI.renderText(dataWeapon.weaponNames[rewardedItems[GUI.menuSelectedItem]-500], 0, 0, ty, Render.width, 0);
        } else {
            GUI.renderText(dataItem.itemNames[rewardedItems[GUI.menuSelectedItem]], 0, 0, ty, Render.width, 0);
        }
        

        ty+=GUI.getLastTextHeight()+4;
        
        Render.setAlpha(128);
        GUI.renderText(dataItem.processDescription(rewardedItems[GUI.menuSelectedItem]), 0, 0, ty, Render.width, 0);
        GUI.setCentered(false);

        
        // Selection moves between the three slots without wrapping.
        if (GameInput.anyLeftPressed(true, true) && GUI.menuSelectedItem>0) {
            GUI.menuSelectedItem--;
            AudioGL.playSound(dataSoundFX.FX_UI_SELECT, -1, -1);
        }
        if (GameInput.anyRightPressed(true, true) && GUI.menuSelectedItem<rewardedItems.length-1) {
            GUI.menuSelectedItem++;
            AudioGL.playSound(dataSoundFX.FX_UI_SELECT, -1, -1);
        }
        

        if (GUI.menuSelectedItem>=0) {
            tx=(Render.width>>1)-80;
            ty=Render.height-48;

            Render.setAlpha(120);
            uidialog.renderDialog(tx-8, ty-4, 20, 160, 1);

            Render.setAlpha(255);


            
            
            // The button code depends on the active input: 300 for the mouse, the action key for
            // the keyboard, and 100 plus the confirm binding for the gamepad.
            if (!GameInput.isTouchscreen) {
                if (GameInput.isMouse) {
                    GUI.renderCircleButton(tx+ 8, ty, 300, false, uiText[uiPlaceAndRevive]);
                } else if (GameInput.isKeyboard) {
                    GUI.renderCircleButton(tx+8, ty, GameInput.kbAction, false, uiText[uiPlaceAndRevive]);
                } else if (GameInput.isGamepad) {
                    GUI.renderCircleButton(tx+8, ty, 100+GameInput.getBinding(0, GameInput.gpConfirm), false, uiText[uiPlaceAndRevive]);
                }
            }







            // process buttonpresses!
            if (
                    (GameInput.keyboardPressed[GameInput.kbAction]&& !GameInput.keyboardLocked[GameInput.kbAction]) || 
                    (GameInput.guiKeyPressed[GameInput.guiSelect]&& !GameInput.guiKeyLocked[GameInput.guiSelect]) || 
                    (GameInput.gamepads[0].buttonPressed[GameInput.gpConfirm] && !GameInput.gamepads[0].buttonLocked[GameInput.gpConfirm]) ||
                    (!GameInput.mbLeftLocked && GameInput.mbLeft )) {

                // Any unlocked left click confirms, with no hit box, alongside the action key, GUI
                // select and gamepad confirm; GUI select is locked if pressed, then only the
                // active device's input is locked.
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

                // Seven effects of type 12 are placed around the centre of the game view, shifted
                // by World.offsetX/Y, with a horizontal radius of 24 and a vertical radius of 32.
                tx=Render.gameloopW>>1;
                ty=Render.gameloopH>>1;

                for (i=0;i<7;i++) {
                    FXEntityList.add(12, World.offsetX + tx+(int)(Globals.sinTable[i*44]*24*1), World.offsetY+ty+(int)(Globals.cosTable[i*44]*32*1), i, null);
                }

                // processRewards runs with the player no longer flagged dead; continueGame later
                // sets the flag again.
                myCanvas.myPlayer.died=false;
                // place the chosen reward
                processRewards(GUI.menuSelectedItem);

                continueGame();
            }       
        }
        
    }
    
    /**
     * Spawns the chosen reward at the player's tile; shifting left by 4 multiplies tile
     * coordinates by 16 to get entity positions.
     */
    public static final void processRewards(int rewardIdx) {
        int item;
        item=rewardedItems[rewardIdx];

        
        
        // place the reward at the player's tile
        int i, tx, ty;

        tx=myCanvas.myPlayer.tileX;
        ty=myCanvas.myPlayer.tileY;


        // The item<500 test comes first so weapon ids never index itemProperties; an item whose
        // column 10 is -1 falls through to the type 6 spawn below, as weapons do.
        if (item<500 && dataItem.itemProperties[item][10]!=-1) {
            
            // shift the position if one of these types is already nearby
            if (MonsterEntityList.countTypeNearBy((tx-1)<<4, ty<<4, 32, 32, 9, -1)>0 ||
                MonsterEntityList.countTypeNearBy((tx-1)<<4, ty<<4, 32, 32, 10, -1)>0 ||
                MonsterEntityList.countTypeNearBy((tx-1)<<4, ty<<4, 32, 32, 11, -1)>0
            ) {
                // If a type 9, 10 or 11 monster lies in the 32x32 area starting one tile left of
                // the player, the reward moves one tile up and one tile left.
                ty-=1;
                tx-=1;
            }
            
            
            // Column 10 gives the monster type and column 8 its parameter, with the player passed
            // as owner; a negative index means nothing was added, so the flag is only set on
            // success.
            i=MonsterEntityList.add(dataItem.itemProperties[item][10], tx<<4, ty<<4, dataItem.itemProperties[item][8], myCanvas.myPlayer);
            if (i>=0) {
                MonsterEntityList.myList[i].isPlacedByPlayer=true;
            }

            if (dataItem.itemProperties[item][10]==10) { // this type also extends the turns
                World.extendTurns();
            }

        } else {
            // Weapons and items without a column-10 type become a type 6 entity carrying the item
            // id, with no owner.
            i=MonsterEntityList.add(6, tx<<4, ty<<4, item, null);

            if (i>=0) {
                MonsterEntityList.myList[i].isPlacedByPlayer=true;
            }

        }
    }
    
    /**
     * Shared exit for both the skip path in init and a confirmed reward.
     */
    public static final void continueGame() {
        // restore the player status and clear the rerun reward
        World.saveWorldModifications();
        World.restorePlayerStatus();
        // Cleared before saveGame is called, so the save runs with the reward flag at 0.
        World.hasRerunReward=0;
        
        myCanvas.warpDistortion=false;
        
        // Revived before the save, then flagged dead again before animation 4 starts.
        myCanvas.myPlayer.revive();
        PlayerProfile.saveGame(myCanvas.currentSaveGameSlotIDX);

        myCanvas.myPlayer.died=true;
        
        
        uianimations.init(4, false);

        // Input flags are cleared so the confirming press does not carry into the next state.
        GameInput.resetButtonpressed();
        GameInput.resetKeypressed();
    }
    
}
