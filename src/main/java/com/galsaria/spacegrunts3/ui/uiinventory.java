/*
 * Runs the player's inventory screen as a modal overlay. init saves the current game state, builds
 * a filtered copy of the player's inventory for the chosen tab and switches the game state to 21;
 * render is then called every frame to draw the tabs, the item grid, the description bar and the
 * action buttons, and to read keyboard, mouse, touch and gamepad input. Each action (mountItem,
 * dropItem, disassembly) changes the real player inventory and then calls initTab to rebuild
 * tempInventory, so grid indexes always refer to that rebuilt copy. Closing takes two steps:
 * closeInventory starts a slide-out and sets doCloseInventory, and render restores the saved game
 * state once the slide reaches its target. All state is static and shared with uicore, which holds
 * the selection, the hover slot and the slide position.
 */
package com.galsaria.spacegrunts3.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.EntitySprite;
import com.galsaria.spacegrunts3.ai.FXEntityList;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.data.dataItem;
import com.galsaria.spacegrunts3.data.dataWeapon;
import com.galsaria.spacegrunts3.data.typeInventory;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.utils.GUI;

/**
 * Purely static screen: every field is shared, so only one inventory view can be active at a time.
 */
public class uiinventory {
    
    /**
     * Indexes into uiText for button and hint labels; uiMax equals the number of these indexes.
     */
    public static final int uiSwap=0;
    public static final int uiEquip=1;
    public static final int uiUse=2;
    public static final int uiDrop=3;
    public static final int uiScraps=4;
    public static final int uiCraftingKnowledge=5;
    public static final int uiDisassemble=6;
    public static final int uiHotKeys=7;
    
    public static final int uiMax=8;
    
    /**
     * Filled outside this class and indexed by the ui constants above; render reads entries from
     * it every frame, so it must be set before the screen first opens.
     */
    public static String[] uiText;
    
    /**
     * Tab ids; tabMax is one past the last tab and is the wrap limit when the tab key cycles
     * pages.
     */
    public static final int tabInventory=0;
    public static final int tabWeapons=1;
    public static final int tabMax=2;
    /**
     * Game state captured by init and written back by render when the closing slide finishes.
     */
    private static int oldGamestate;
    /**
     * Set by closeInventory; while true the grid is drawn unselectable, the buttons and navigation
     * stop reacting, and render waits for the slide to end.
     */
    private static boolean doCloseInventory=false;
    
    /**
     * Kept across openings so the screen reopens on the tab last shown; initTab updates it every
     * time it runs.
     */
    public static int lastTabPage=tabInventory;
    
    public static EntitySprite sourceStash=null;
    /**
     * The player whose inventory is listed and changed; init always takes it from
     * myCanvas.myPlayer.
     */
    public static PlayerEntity sourcePlayer=null;
    
    /**
     * Item type of the currently selected entry, also set from the mouse-hovered slot in
     * renderInventory; compared against worn armor and boots and used to look up names.
     */
    public static int hoverItem;
    /**
     * True only on frames where right or down moved the selection forward; cleared at the start of
     * each navigation pass.
     */
    public static boolean selectIncrease=false;
    
    /**
     * newMaxItems and lastPerRow are written by renderInventory each frame, and render then copies
     * them into maxItems and maxPerRow, which clamp the selection and give the up/down step; with
     * 12 per row, pressing down on slot 3 moves to slot 15.
     */
    public static int newMaxItems=0;
    public static int maxItems=0;
    public static int maxPerRow=0;
    public static int lastPerRow=0;
    
    
    /**
     * Currently shown tab; after changing it initTab must run so tempInventory matches the new
     * page.
     */
    public static int tabPageSelected=0;
    
    /**
     * Reset to false at the start of every render pass and set again only while the inventory tab
     * has a selection.
     */
    public static boolean canDropItem=false;
    
    public static boolean canUpgradeItem=false;
    public static boolean hasUpgradeItem=false;
    
    /**
     * Text for the description bar; initTab clears both, and render refills them from the item or
     * weapon tables for the selected entry.
     */
    public static String selectedName;
    public static String selectedInfo;
    
    /**
     * Count of item type 11 held, the type disassembly adds; refreshed in init and after each
     * disassembly, not every frame.
     */
    public static int hasScraps=0;
    public static int requiredScraps=0;
    
    
    /**
     * Entries that pass the tab filter, packed from index 0; the array has the same length as the
     * player's inventory, so trailing slots stay null, and every grid index, selection and action
     * refers to this array rather than to the player's.
     */
    public static typeInventory[] tempInventory=null;
    
    /**
     * While true a confirmation overlay is drawn and the tab, grid and action-button input is
     * suppressed.
     */
    public static boolean showDisassembleInterface=false;
    
    /**
     * showUpgradeSelected is 0 for the disassemble button and 1 for the second button, which
     * closes the overlay; craftingProgress fills from 0 to 100 while confirm is held.
     */
    public static int showUpgradeSelected=0;
    public static int craftingProgress=0;
    
    
    /**
     * showItemDescription is checked together with showDisassembleInterface to block input.
     * showItemDescriptionAlpha starts at 400 and falls by 2 per frame; from 320 up the name is
     * shown and below it the description, so the description appears about 40 frames after a
     * selection change.
     */
    public static boolean showItemDescription=false;
    public static int showItemDescriptionAlpha;
    
    /**
     * When true the use/equip and drop buttons are hidden, leaving only disassembly.
     */
    public static boolean onlyAllowScrapping=false;
    
    /**
     * Opens the screen for the current player. It returns at once when the state is already 21, so
     * a second call cannot overwrite oldGamestate with the inventory state itself. tempInventory
     * is built before the state switch, because render indexes it from the first frame on.
     */
    public static final void init(EntitySprite source, boolean justForScrapping) {
        
        if (myCanvas.GameState==21) return;
        
        oldGamestate=myCanvas.GameState;
        doCloseInventory=false;
        
        
        if (lastTabPage <0 || lastTabPage > tabMax) {
            lastTabPage = tabInventory;
        }
        
        // Slide from 0 to 128: render uses slideX for the overlay alpha (slideX<<1) and for the
        // vertical offset, so the panel starts 32 pixels higher and eases down as it becomes
        // opaque.
        uicore.initSlide(0, 128);
        
        onlyAllowScrapping=justForScrapping;
        sourceStash=source;
        sourcePlayer = myCanvas.myPlayer;

        
        showDisassembleInterface=false;
        showItemDescription=false;
        showItemDescriptionAlpha=400;
        
        
        
        // Restores the remembered tab and rebuilds the list before anything reads tempInventory or
        // the selection.
        tabPageSelected=lastTabPage;
        initTab();
        
        hasScraps=sourcePlayer.hasInventory(11);

        // The state is switched first and the input reset afterwards, so the press that opened the
        // inventory is cleared and cannot trigger a button on the first frame.
        myCanvas.GameState=21;
        myCanvas.cursorInterface();
        GameInput.resetButtonpressed();
        GameInput.resetKeypressed();
        AudioGL.playUIAppear();
        
        

    }
    
    
    /**
     * Rebuilds tempInventory for the current tab. The weapon tab keeps in-use entries with
     * mountType 7; the inventory tab keeps in-use entries of any other mountType that have a
     * positive count and a zero in itemProperties column 11. It then clears the hover slot, the
     * selection and the selected texts, and on the weapon tab preselects the entry whose type
     * equals the held weapon's weaponIdx.
     */
    public static final void initTab() {
    
        int tempI=0;
        lastTabPage = tabPageSelected;
        // A new array on every call, sized so that it can hold every inventory entry even if all
        // of them pass the filter.
        tempInventory= new typeInventory[sourcePlayer.inventory.length];
 
        
        
        for (int i=0;i<tempInventory.length;i++) {
            
            if (sourcePlayer.inventory[i].inUse) {
        
                if (tabPageSelected==tabWeapons && sourcePlayer.inventory[i].mountType == 7) {
                    tempInventory[tempI] = new typeInventory();
                    tempInventory[tempI].clone(sourcePlayer.inventory[i]);
                    // tempI advances only for kept entries, which keeps the list packed with no
                    // null gaps before the last kept entry.
                    tempI++;
                } else
                if (tabPageSelected==tabInventory && sourcePlayer.inventory[i].mountType != 7 && dataItem.itemProperties[sourcePlayer.inventory[i].type][11] == 0 && sourcePlayer.inventory[i].count>0) {
                    tempInventory[tempI] = new typeInventory();
                    tempInventory[tempI].clone(sourcePlayer.inventory[i]);
                    tempI++;
                }
                
                
            }
        }
        
        // -1 means nothing selected; render clamps it to 0 (or to -1 again when the list is empty)
        // on the next frame.
        uicore.hoverItemSlot=-1;
        uicore.selectedItem=-1;
        
        selectedName="";
        selectedInfo="";
        if (tabPageSelected==tabWeapons) {
            // The loop has no break, so if several entries match the held weapon the last one
            // stays selected.
            for (int i=0;i<tempInventory.length;i++) {
                
                if (tempInventory[i]!=null && tempInventory[i].inUse) {
                    if (tempInventory[i].type==sourcePlayer.myWeapon.weaponIdx) {
                        uicore.selectedItem=i;
                    }
                }
            }
            
        }
    }
 
    /**
     * Draws one frame of the screen and handles its input. The order matters: tabs and tab
     * switching first, then the scrap counter, then renderInventory, which lays out the grid and
     * counts the items, then the selection clamp, the selected text and hotkeys, the description
     * bar and the action buttons, and finally either the disassemble overlay or navigation and
     * close handling.
     */
    public static final void render() {
        uicore.updateSlide();
        String t="";
    
        int inventoryWidth=Render.width-96;
        int inventoryHeight=108;
        
        int tx=(Render.width>>1) - (inventoryWidth>>1);
        // With slideX at 0 the panel top is 48-32=16; at 128 it reaches 48.
        int ty=48-((128 - uicore.slideX)>>2);
        
        int tx2=0;
        int ty2=0;

        // In mouse mode the hover slot is cleared every frame; in keyboard or gamepad mode it is
        // copied from the selection further down instead.
        if (GameInput.isMouse==true) uicore.hoverItemSlot=-1;
        Render.drawPaint(uicore.slideX,0,1,2);
        Render.setAlpha(uicore.slideX<<1);
        
        
        
        // show kind of inventory:
        tx2=tx+8;
        ty2=ty+8;

        // inventory tab
        if (tabPageSelected != tabInventory) {
            // Style 2 is used for the active tab and style 1 for the inactive one.
            uidialog.renderDialog(tx,ty,20,64,1);
        } else uidialog.renderDialog(tx,ty,20,64,2);
        
        Render.dest.set(tx+16,ty+4,tx+16+16,ty+4+16);
        Render.src.set(12,90,28,106);
        Render.drawBitmap(myCanvas.sprites[0],false);
        if (showDisassembleInterface == false && showItemDescription == false) {
            if (tabPageSelected != tabInventory) {
                // The click area is the 64 by 20 tab box: a mouse click needs the left button down
                // and not yet locked, while touch acts on release. Locking the mouse keeps the
                // same click from also reaching the grid or the buttons later in this frame.
                if ((GameInput.isMouse && GameInput.cursorX >=tx && GameInput.cursorX <= tx+64 && GameInput.cursorY >=ty && GameInput.cursorY <= ty+20 && GameInput.mbLeft==true && GameInput.mbLeftLocked==false)  || (GameInput.isTouchscreen && GameInput.touchX >= tx && GameInput.touchX <=tx + 64 && GameInput.touchY >=ty && GameInput.touchY <=ty+20 && GameInput.touchReleased)) {
                    
                    GameInput.mbLeftLocked=true;
                    tabPageSelected = tabInventory;
                    AudioGL.playUISelect();
                    initTab();
                    
                }
            }
        }
        
        // The second tab sits 72 pixels to the right: 64 for the first tab's width plus an 8 pixel
        // gap.
        tx+=72;
        
        if (tabPageSelected != tabWeapons) {
            uidialog.renderDialog(tx,ty,20,64,1);
        } else uidialog.renderDialog(tx,ty,20,64,2);
        
        uicore.renderBigWeapon(tx+24,ty+6,1,false);

        
        if (showDisassembleInterface == false && showItemDescription == false) {
            if (GameInput.isKeyboard) {
                GUI.renderButtonBack(tx-10,ty+6,true);
                GUI.renderText("TAB", 0, tx-10, ty+8, 128,0);
            }
        }
        
        if (showDisassembleInterface == false && showItemDescription == false) {
            if (tabPageSelected != tabWeapons) {
                if ((GameInput.isMouse && GameInput.cursorX >=tx && GameInput.cursorX <= tx+64 && GameInput.cursorY >=ty && GameInput.cursorY <= ty+20 && GameInput.mbLeft==true && GameInput.mbLeftLocked==false)  || (GameInput.isTouchscreen && GameInput.touchX >= tx && GameInput.touchX <=tx + 64 && GameInput.touchY >=ty && GameInput.touchY <=ty+20 && GameInput.touchReleased)) {
                    
                    GameInput.mbLeftLocked=true;
                    tabPageSelected = tabWeapons;
                    AudioGL.playUISelect();
                    initTab();
                    
                }
            }
        }
        
        ty2+=20;
        if (showDisassembleInterface == false && showItemDescription == false) {
            // tab key
            if (GameInput.lastKeyCode==61 && GameInput.lastKeyLocked==false) {
                
                GameInput.lastKeyLocked=true;
                tabPageSelected++;
                if (tabPageSelected>=tabMax) tabPageSelected = tabInventory;
                AudioGL.playUISelect();
                initTab();

            }
        }
        
        // The scrap counter box is placed 48 pixels in from the right edge of the inventory area.
        int tx3 = ((Render.width>>1) + (inventoryWidth>>1))- (48);

        uidialog.renderDialog(tx3,ty,20,64,1);
        Globals.renderItem(10,tx3+12,ty+6,false,0);
        GUI.renderText("x"+hasScraps,0,tx3+24,ty+8,48,0);
        
        if (showDisassembleInterface == false && showItemDescription == false) {
            
            // The shoulder buttons do not wrap; at the first or last tab the index stays put, but
            // the sound still plays and the list is still rebuilt.
            if (GameInput.gamepads[0].buttonPressed[GameInput.gpLeftShoulder]!=false && GameInput.gamepads[0].buttonLocked[GameInput.gpLeftShoulder]==false) {
                if (tabPageSelected > tabInventory) {
                    tabPageSelected--;
                }
                GameInput.gamepads[0].buttonLocked[GameInput.gpLeftShoulder]=true;
                AudioGL.playUISelect();
                initTab();
            }
            if (GameInput.gamepads[0].buttonPressed[GameInput.gpRightShoulder]!=false && GameInput.gamepads[0].buttonLocked[GameInput.gpRightShoulder]==false) {
                if (tabPageSelected < tabWeapons) {
                    tabPageSelected++;
                }
                GameInput.gamepads[0].buttonLocked[GameInput.gpRightShoulder]=true;
                AudioGL.playUISelect();
                initTab();
            }
        }
        
        
        // Recomputed from scratch every frame, so a flag never carries over from an earlier
        // selection.
        canDropItem=false;
        canUpgradeItem=false;
        hasUpgradeItem=false;
        
        // -99 marks "no pick this frame"; only a non-negative value stored during the grid pass
        // replaces the selection below.
        uicore.newSelectedItem=-99;

        // While closing, the grid is drawn with selection disabled.
        renderInventory(tx2,ty2, inventoryWidth, inventoryHeight-16, !doCloseInventory);
        
        maxItems = newMaxItems;
        maxPerRow = lastPerRow;
        // With an empty list maxItems is 0, so the first clamp sets 0 and the second sets 0-1=-1,
        // which makes every selected-item block below skip.
        if (uicore.selectedItem<0) uicore.selectedItem=0;
        if (uicore.selectedItem > maxItems-1) uicore.selectedItem = maxItems-1;
        if (uicore.newSelectedItem!=uicore.selectedItem) {
            if (uicore.newSelectedItem>=0) {
                uicore.selectedItem = uicore.newSelectedItem;
                AudioGL.playUISelect();
            }
        }
            
            // Weapon entries index the weapon tables by type minus 500, so type 503 reads row 3;
            // other entries index the item tables directly.
            requiredScraps=0;
            if (uicore.selectedItem >=0) {
                if (tabPageSelected != tabWeapons) canDropItem=true;
                hoverItem = tempInventory[uicore.selectedItem].type;

                if (tempInventory[uicore.selectedItem].mountType ==  7) {
                    selectedName =  dataWeapon.weaponNames[hoverItem-500];
                    selectedInfo =  dataWeapon.weaponDescription[hoverItem-500];
                    if (tabPageSelected == tabWeapons && showDisassembleInterface==false && showItemDescription==false) {
                        // Key codes 7 to 16 map to hotkey slots 0 to 9 by subtracting 7, so code 9
                        // assigns slot 2. Clearing the weapon from every slot first means it ends
                        // up in only one slot.
                        if (GameInput.lastKeyLocked==false && GameInput.lastKeyCode >=7 && GameInput.lastKeyCode <=16) {
                            GameInput.lastKeyLocked=true;
                            
                            // unassign this weapon from any other hotkey
                            for (int h=0;h<myCanvas.myPlayer.inventoryHotKey.length;h++) {
                                if (myCanvas.myPlayer.inventoryHotKey[h] == hoverItem) {
                                    myCanvas.myPlayer.inventoryHotKey[h] =-1;
                                }
                            }
                            myCanvas.myPlayer.inventoryHotKey[GameInput.lastKeyCode-7]=hoverItem;
                        }
    
                    }
                } else {
                    selectedName =  dataItem.itemNames[hoverItem];
                    selectedInfo =  dataItem.processDescription(hoverItem);
                }
            }
        
        if (showDisassembleInterface == false && showItemDescription==false) {
            GUI.setCentered(true);
            ty2 = ty+inventoryHeight;
            Render.setAlpha(96);
            uidialog.renderDialog(tx2,ty2,20,Render.width - (tx2 <<1),1);
            
            Render.setAlpha(255);
            // The description replaces the name once the countdown drops below 320.
            if (showItemDescriptionAlpha <320) {
                GUI.renderText(selectedInfo,0,0,ty2+6,Render.width,0);
                
            } else  {
                GUI.renderText(selectedName,0,0,ty2+6,Render.width,0);
                Render.setAlpha(128);
                tx3=((Render.width>>1) + (GUI.calculateWidth(selectedName,0)>>1)+ (16));
                Render.dest.set(tx3,ty2+8,tx3+8,ty2+16);
                // The source rectangle steps 8 pixels to the right for every 16 units the
                // countdown has fallen: at 400 the offset is 0 and at 368 it is (32/16)<<3=16, so
                // the small icon next to the name animates until the description takes over.
                Render.src.set(128 + (((400-showItemDescriptionAlpha)/16)<<3),336,(128 + (8)) + (((400-showItemDescriptionAlpha)/16)<<3),344);
                
                Render.drawBitmap(myCanvas.sprites[0],false);
                Render.setAlpha(255);

            }

            // The countdown stops at 0 and restarts at 400 only when the selection changes.
            if (showItemDescriptionAlpha >0) showItemDescriptionAlpha-=2;
            
            
            GUI.setCentered(false);
        }

        if (uicore.selectedItem >=0) {
            // The action buttons are drawn and active only once the slide has arrived, the screen
            // is not closing and no overlay is open.
            if (uicore.slideX==uicore.slideXTarget && doCloseInventory==false && showDisassembleInterface==false && showItemDescription==false) {
    
                // show buttons on things that we can do
                if (tabPageSelected == tabWeapons) {
                    tx2 += (Render.width - (tx2<<1)) -32;
                    // When weaponProperties column 19 is 0 or more it is an item type; its icon
                    // and the number of it the player holds are shown at the right end of the bar.
                    if (dataWeapon.weaponProperties[tempInventory[uicore.selectedItem].type - 500][19] >=0) {
                        Globals.renderItem(dataWeapon.weaponProperties[tempInventory[uicore.selectedItem].type - 500][19],tx2,ty2+6,false,0);
                        Globals.renderDigits(sourcePlayer.hasInventory(dataWeapon.weaponProperties[tempInventory[uicore.selectedItem].type - 500][19]),tx2+12,ty2+10);
                    }
                }
                
                tx2 = tx - 64;
                ty2+=32;
            
                if (onlyAllowScrapping==false) {
                    String buttonLabel = "";
                    // Armor (mountType 4) or boots (6) different from the ones worn get the swap
                    // label; any other mountType above 2 gets equip, and 0 to 2 get use.
                    if (tempInventory[uicore.selectedItem].mountType == 4 && myCanvas.myPlayer.mountArmor!=null && myCanvas.myPlayer.mountArmor.type != hoverItem) {
                        buttonLabel = uiText[uiSwap];
                    } else if (tempInventory[uicore.selectedItem].mountType == 6 && myCanvas.myPlayer.mountBoots!=null && myCanvas.myPlayer.mountBoots.type != hoverItem) {
                        buttonLabel = uiText[uiSwap];
                    } else if (tempInventory[uicore.selectedItem].mountType > 2) buttonLabel = uiText[uiEquip];
                    else buttonLabel = uiText[uiUse];
                

                
                
                    uidialog.renderDialog(tx2 -8,ty2 -4,20,120,0);

                    if (GameInput.isTouchscreen == false) {
                        // The width of the drawn button glyph shifts the label to the right; on
                        // touchscreens no glyph is drawn and the label starts at tx2.
                        tx2+= uidialog.renderActionPressbutton(tx2-4,ty2,false)+4;
                    }
                    
                    GUI.renderText(buttonLabel,0,tx2,ty2+2,Render.width,0);

                    // Triggered by the action key, the gamepad confirm button, or a left click
                    // inside the button box. The lock is then chosen from the current input mode,
                    // so the same press does not repeat on the next frame.
                    if ((GameInput.keyboardPressed[GameInput.kbAction]==true && GameInput.keyboardLocked[GameInput.kbAction]==false)|| (GameInput.gamepads[0].buttonPressed[GameInput.gpConfirm]==true && GameInput.gamepads[0].buttonLocked[GameInput.gpConfirm]==false) || (GameInput.mbLeftLocked==false && GameInput.cursorX >=tx2 -8 && GameInput.cursorX <= (tx2+(120-40)) && GameInput.cursorY >=ty2 -4 && GameInput.cursorY <= ty2+20 && GameInput.mbLeft==true)) {
                    if (GameInput.isGamepad) GameInput.gamepads[0].buttonLocked[GameInput.gpConfirm]=true;
                        else if (GameInput.isKeyboard) GameInput.keyboardLocked[GameInput.kbAction]=true;
                        else if (GameInput.isMouse) GameInput.mbLeftLocked=true;
                        // equip/wear/consume item
                        mountItem();
                    }
                    
                    // drop it
                    if (canDropItem==true) {
                        // The drop button starts 96 pixels to the right of the use label.
                        tx2+=96;
                        uidialog.renderDialog(tx2 -8,ty2 -4,20,120,1);
                        if (GameInput.isTouchscreen==false) {
                            tx2+= uidialog.renderCancelPressbutton(tx2 -4,ty2,false)+4;
                        }
                        
                        GUI.renderText(uiText[uiDrop],0,tx2,ty2+2,Render.width,0);
                        if ((GameInput.keyboardPressed[GameInput.kbDrop]==true && GameInput.keyboardLocked[GameInput.kbDrop]==false)|| (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonX]==true && GameInput.gamepads[0].buttonLocked[GameInput.gpButtonX]==false) || (GameInput.mbLeftLocked==false && GameInput.cursorX >=tx2 -8 && GameInput.cursorX <= (tx2+(120-40)) && GameInput.cursorY >=ty2 -4 && GameInput.cursorY <= ty2+20 && GameInput.mbLeft==true)) {
                            if (GameInput.isGamepad) GameInput.gamepads[0].buttonLocked[GameInput.gpButtonX]=true;
                            // The keyboard lock here depends on the drop key actually being down
                            // rather than on the input mode.
                            if (GameInput.keyboardPressed[GameInput.kbDrop]) GameInput.keyboardLocked[GameInput.kbDrop]=true;
                            if (GameInput.isMouse) GameInput.mbLeftLocked=true;
                            AudioGL.playUISelect();
                            dropItem();
                        }
                    }
                }
                
                if (uicore.selectedItem>=0) {
                    // can we disassemble this?
                    if (tabPageSelected == tabInventory && tempInventory[uicore.selectedItem].type >=0 && dataItem.itemProperties[tempInventory[uicore.selectedItem].type][14]>0) {
                        tx2+=136;
                        uidialog.renderDialog(tx2 -8,ty2 -4,20,128,1);
                        if (GameInput.isTouchscreen==false) {
                            tx2+= uidialog.renderAltPressbutton(tx2 -4,ty2,false)+4;
                        }
                        GUI.renderText(uiText[uiScraps],0,tx2,ty2+2,Render.width,0);

                        // Only the keyboard key or the gamepad Y button opens the overlay; there
                        // is no mouse check here.
                        if ((GameInput.keyboardPressed[GameInput.kbSkipTurn]==true && GameInput.keyboardLocked[GameInput.kbSkipTurn]==false)|| (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonY]==true && GameInput.gamepads[0].buttonLocked[GameInput.gpButtonY]==false)){
                            
                            if (GameInput.isGamepad) GameInput.gamepads[0].buttonLocked[GameInput.gpButtonY]=true;
                            else if (GameInput.isKeyboard) GameInput.keyboardLocked[GameInput.kbSkipTurn]=true;
                            AudioGL.playUISelect();
                            showDisassembleInterface=true;
                            // The overlay always opens on the disassemble button with an empty
                            // progress bar.
                            showUpgradeSelected=0;
                            craftingProgress=0;
                        }
                    }
                    
                }
            }
        }
        
        
        
        // disassemble this item into scraps
        if (showDisassembleInterface==true) {
            
            // blacken out the background
            Render.drawPaint(100,0,0,0);
            
            
            // position
            tx = (Render.width>>1) - 160;
            ty = (Render.height>>1) - 24;
            
            // item name
            uidialog.renderDialog(tx,ty,64,320,1);
            GUI.renderText(dataItem.itemNames[tempInventory[uicore.selectedItem].type],0,tx+16,ty+4,320,0);
            
            // scraps gained
            Globals.renderItem(11,tx+24,ty+24,false,0);
            // Yield is column 14 plus half the tech skill, using integer division: a base of 3
            // with skill 5 gives 3+2=5.
            GUI.renderText("x"+(dataItem.itemProperties[tempInventory[uicore.selectedItem].type][14] + (myCanvas.myPlayer.sTechSkill/2))+" "+dataItem.itemNames[11],0,tx+32,ty+24,200,0);

            // The knowledge line appears only while the unlocked count for this item type is still
            // below the count it needs.
            if (World.unlockedCraftingInfoForItem[tempInventory[uicore.selectedItem].type] <World.unlockedCraftingNeededForItem[tempInventory[uicore.selectedItem].type]) {
                ty += GUI.getLastTextHeight()+8;
                GUI.renderText("+ "+uiText[uiCraftingKnowledge]+"  ("+World.unlockedCraftingInfoForItem[tempInventory[uicore.selectedItem].type]+"/"+World.unlockedCraftingNeededForItem[tempInventory[uicore.selectedItem].type]+")",0,tx+32,ty+24,200,0);
            }
            ty+=90;
            tx+=32;
            tx2 = tx;
            
            // The highlighted button is drawn with style 0 and gets the action glyph; the other is
            // drawn with style 1.
            if (showUpgradeSelected == 0) {
                uidialog.renderDialog(tx -8,ty -4,20,120,0);

                if (GameInput.isTouchscreen==false) {
                    tx2+= uidialog.renderActionPressbutton(tx2 -4,ty,showUpgradeSelected==0)+4;
                }
            } else {
                uidialog.renderDialog(tx -8,ty -4,20,120,1);
            }
            GUI.renderText(uiText[uiDisassemble],0,tx2,ty+2,Render.width,0);
            if (craftingProgress>0) {
                renderProgressBar(craftingProgress,100,tx2,ty+14,false);
            }
            
            tx+=120+16;
            
            if (showUpgradeSelected == 1) {
                uidialog.renderDialog(tx -8,ty -4,20,120,0);

                if (GameInput.isTouchscreen==false) {
                    tx+= uidialog.renderActionPressbutton(tx -4,ty,showUpgradeSelected==0)+4;
                }
            } else {
                uidialog.renderDialog(tx -8,ty -4,20,120,1);
            }
            GUI.renderText(Globals.interfaceWords[10],0,tx,ty+2,Render.width,0);
            
            
            // Left and right move between the two buttons, limited to 0 and 1.
            if (GameInput.anyLeftPressed(true,true) && showUpgradeSelected > 0) {
                AudioGL.playUISelect();
                showUpgradeSelected--;
            }
            if (GameInput.anyRightPressed(true,true) && showUpgradeSelected < 1) {
                AudioGL.playUISelect();
                showUpgradeSelected++;
            }
            
            // Confirm has to be held: each frame it stays down adds 2, so 50 frames fill the bar,
            // and any frame without it resets progress to 0 in the else branch.
            if ((GameInput.keyboardPressed[GameInput.kbAction]==true && GameInput.keyboardLocked[GameInput.kbAction]==false)|| (GameInput.gamepads[0].buttonPressed[GameInput.gpConfirm]==true && GameInput.gamepads[0].buttonLocked[GameInput.gpConfirm]==false) || (GameInput.mbLeftLocked==false && GameInput.cursorX >=tx2 -8 && GameInput.cursorX <= (tx2+(120-40)) && GameInput.cursorY >=ty -4 && GameInput.cursorY <= ty+20 && GameInput.mbLeft==true)) {
                
                if (showUpgradeSelected == 0) {
                    craftingProgress+=2;
                    
                    if (craftingProgress >=100) {
                        // The press is locked on completion so the still-held input does not start
                        // a second disassembly.
                        craftingProgress=0;
                        showDisassembleInterface=false;
                        AudioGL.playUIDisappear();
                        if (GameInput.isGamepad) GameInput.gamepads[0].buttonLocked[GameInput.gpConfirm]=true;
                        else if (GameInput.isKeyboard) GameInput.keyboardLocked[GameInput.kbAction]=true;
                        else if (GameInput.isMouse) GameInput.mbLeftLocked=true;
                        // disassemble
                        myCanvas.myPlayer.useInventory(tempInventory[uicore.selectedItem].type,1,true);
                        myCanvas.myPlayer.addInventory(11,dataItem.itemProperties[tempInventory[uicore.selectedItem].type][14] + (myCanvas.myPlayer.sTechSkill/2),false);
                        
                        // Knowledge grows by one per disassembly only while it is below the needed
                        // count; the notification fires on the step that reaches it.
                        if (World.unlockedCraftingInfoForItem[tempInventory[uicore.selectedItem].type] <World.unlockedCraftingNeededForItem[tempInventory[uicore.selectedItem].type]) {
                            World.unlockedCraftingInfoForItem[tempInventory[uicore.selectedItem].type]+=1;
                            if (World.unlockedCraftingInfoForItem[tempInventory[uicore.selectedItem].type] >=World.unlockedCraftingNeededForItem[tempInventory[uicore.selectedItem].type]) {
                                World.addNotification(11, tempInventory[uicore.selectedItem].type, 0, myCanvas.myPlayer);
                            }
                        }
                        
                        
                        // The item count has changed, so the counter and the list are refreshed;
                        // initTab also clears the selection, which render clamps back to 0.
                        hasScraps=sourcePlayer.hasInventory(11);
                        initTab();
                    }
                } else {
                    // The second button closes the overlay and clears the pressed input so the
                    // press does not also act on the grid.
                    GameInput.resetButtonpressed();
                    GameInput.resetKeypressed();
                    showDisassembleInterface=false;
                    AudioGL.playUIDisappear();
                }

            } else craftingProgress=0;
            // Back closes the overlay whichever button is highlighted.
            if (GameInput.anyBackPressed(true,true)) {
                showDisassembleInterface=false;
                AudioGL.playUIDisappear();
                
            }
        } else {
            
            
            // Left and right step by one and up and down by maxPerRow, then the result is clamped.
            // With 12 per row, up from slot 14 goes to 2, while up from slot 5 gives -7, which is
            // clamped to 0.
            if (doCloseInventory==false) {
                selectIncrease=false;
                int oldSelect=uicore.selectedItem;
                if (GameInput.anyLeftPressed(true, true)==true) {uicore.selectedItem--;}
                if (GameInput.anyRightPressed(true, true)==true) {uicore.selectedItem++;selectIncrease=true;}
                if (GameInput.anyUpPressed(true, true)==true) {uicore.selectedItem-=maxPerRow;}
                if (GameInput.anyDownPressed(true, true)==true) {uicore.selectedItem+=maxPerRow;selectIncrease=true;}
                if (uicore.selectedItem<0) uicore.selectedItem=0;
                if (uicore.selectedItem > maxItems-1) uicore.selectedItem = maxItems-1;
                
                if (oldSelect!=uicore.selectedItem) {
                    AudioGL.playUISelect();
                    showItemDescriptionAlpha=400;
                }
                
                // For keyboard and gamepad the highlighted slot follows the selection; with a
                // mouse it is left to the cursor.
                if (GameInput.isKeyboard || GameInput.isGamepad) uicore.hoverItemSlot=uicore.selectedItem;
                
                // Closes on back, a left click in the bottom-right 128 by 32 corner, a right
                // click, the inventory key or the gamepad Y button; the keyboard and gamepad
                // presses are locked so they do not reopen the screen.
                if (GameInput.anyBackPressed(true, true) || (GameInput.mbLeftLocked==false && GameInput.mbLeft==true && GameInput.cursorX >= Render.width-128 && GameInput.cursorY >=Render.height-32) ||GameInput.mbRight==true && GameInput.mbRightLocked==false || (GameInput.keyboardPressed[GameInput.kbInventory]==true && GameInput.keyboardLocked[GameInput.kbInventory]==false) || (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonY]==true && GameInput.gamepads[0].buttonLocked[GameInput.gpButtonY]==false)){
                    if (GameInput.keyboardPressed[GameInput.kbInventory]==true) GameInput.keyboardLocked[GameInput.kbInventory]=true;
                    if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonY]==true) GameInput.gamepads[0].buttonLocked[GameInput.gpButtonY]=true;
                    closeInventory();
                }
                
                
                
                if (tabPageSelected == tabWeapons) {
 
                    
                    if (GameInput.isKeyboard || GameInput.isMouse) {
                        ty = Render.height-32;
                        GUI.setCentered(true);
                        GUI.renderText("[GRAY]"+uiText[uiHotKeys],0,0,ty,Render.width,0);
                        GUI.setCentered(false);
                    }
                    
                    // navigate
                    GUI.renderNavigateInstructions(true, onlyAllowScrapping==false, !GameInput.isGamepad, "[GRAY]"+Globals.interfaceWords[1],"[GRAY]"+Globals.interfaceWords[65],null);

                    
                } else {

                        
                    String optionLeftString="[GRAY]"+Globals.interfaceWords[1];
                    String optionRightString="[GRAY]"+Globals.interfaceWords[65];
                    GUI.renderNavigateInstructions(true, onlyAllowScrapping==false, !GameInput.isGamepad, optionLeftString,optionRightString,null);

                }
                
                
                // Gamepad mode adds a hint at the bottom right with the glyph of the bound B
                // button.
                if (GameInput.isGamepad) {

                    t = "[GRAY]"+Globals.interfaceWords[65];
                    tx = Render.width-GUI.calculateWidth(":   "+t,0);
                    ty=Render.height-18;
                    GUI.renderCircleButton(tx-15,ty-2,100+GameInput.getBinding(0,GameInput.gpButtonB), false, null);
                    GUI.renderText("[GRAY]:"+t+"[]",0,tx,ty,64,0);
                }
                
                
            } else {
                // Closing phase: once the slide-out reaches its target, the saved game state comes
                // back and the slide is reset to the opening range.
                if (uicore.slideX==uicore.slideXTarget) {
                    myCanvas.GameState=oldGamestate;
                    uicore.initSlide(0, 128);
                }
            }
            
        }
            
    }
    
    

                                                                                                                                                                                                                                                                                            
    /**
     * Draws a 64 pixel wide bar whose fill scales value against maxvalue: 50 of 100 fills 32
     * pixels. A zero fill is raised to 1 pixel, so an empty bar still shows a sliver, and
     * showDigits adds a value-of-max label.
     */
    public static final void renderProgressBar(int value, int maxvalue,int tx, int ty, boolean showDigits) {
        
        double percent = ((float)(64.0F/ (float)maxvalue)) * (float)value;
        if (percent == 0) percent = 1;
        
        
        Render.dest.set(tx,ty,tx+64,ty+4);
        Render.src.set(0,912,73,916);
        Render.drawBitmap(myCanvas.sprites[0],false);
        Render.dest.set(tx+1,ty+1,tx+1+ (int)percent,ty+3);
        Render.src.set(1,917,1+(int)percent,919);
        Render.drawBitmap(myCanvas.sprites[0],false);
        
        if(showDigits==true){
            Globals.renderAmountOfMax(value,maxvalue,tx+60,ty-2);
        }
    }
    
    /**
     * Lays out inventoryFakeSize slots in rows of 24 pixel cells. The row length is 12, or half
     * the fake size when that is smaller (a size of 16 gives 8). Slots backed by a tempInventory
     * entry are drawn filled with their item and counted into newMaxItems; the rest are drawn
     * empty. lastPerRow is set only when a row fills, so with fewer slots than one row it stays 0
     * and up/down navigation does not move.
     */
    static final void renderInventory(int tx, int ty, int colW, int colH, boolean isSelectable) {
        
        
        int tx2 = tx;
        int ty2 = ty;
        
        int col=0;
        int row=0;
        int i=0;
        
        int itemsPerRow=12;
        
        // Shift binds tighter than the comparison, so this compares against half the fake size.
        if (itemsPerRow > sourcePlayer.inventoryFakeSize>>1) itemsPerRow = sourcePlayer.inventoryFakeSize >>1;
        
        int itemOnCurrentRow=0;
        lastPerRow=0;
        newMaxItems=0;
        // Loops over the fake size rather than the list length; i always equals itm and is the
        // slot index passed to uicore.
        for (int itm=0;itm < sourcePlayer.inventoryFakeSize;itm++) {
            
            // render the "regular" small slots
            if (i<tempInventory.length && tempInventory[i]!=null && tempInventory[i].inUse==true) {
                uicore.renderSelectBox(i, tx2, ty2,false, false, isSelectable);
                
                if (GameInput.isMouse && uicore.hoverItemSlot==i && isSelectable) {
                    hoverItem=tempInventory[i].type;
                }
                newMaxItems++;
            } else {
                
                uicore.renderSelectBox(i, tx2, ty2,false, true, isSelectable);
            }
                // render the item itself..
                if (i<tempInventory.length && tempInventory[i]!=null && tempInventory[i].inUse==true) {
                    int item = tempInventory[i].type;
                    
                    // Weapon columns 0 to 3 give the sprite's source x, y, width and height; the
                    // sprite is centred in its 24 pixel cell, so a width of 16 starts 12-8=4
                    // pixels in.
                    if (tempInventory[i].mountType == 7) {
                        item+=-500;
                        int tx3 = tx2 + 12 - (dataWeapon.weaponProperties[item][2] >>1);
                        int ty3 = ty2 + 12 - (dataWeapon.weaponProperties[item][3] >>1);
                        
                        Render.dest.set(tx3,ty3,tx3+dataWeapon.weaponProperties[item][2],ty3+dataWeapon.weaponProperties[item][3]);
                        Render.src.set(dataWeapon.weaponProperties[item][0],dataWeapon.weaponProperties[item][1],dataWeapon.weaponProperties[item][0]+dataWeapon.weaponProperties[item][2],dataWeapon.weaponProperties[item][1]+dataWeapon.weaponProperties[item][3]);
                        Render.drawBitmap(myCanvas.sprites[0],false);
                        
                        // if this weapon is assigned to a hotkey, show what to press!
                        for (int h=0;h<myCanvas.myPlayer.inventoryHotKey.length;h++) {
                            if (myCanvas.myPlayer.inventoryHotKey[h] == item+500) {
                                GUI.renderButtonBack(tx2-4,ty2-4,false);
                                Globals.renderDigits(h,tx2-1,ty2-1);
                            }
                        }
                        

                        
                    } else {
                        
                        int tx3 = tx2 + 12 - (dataItem.itemProperties[item][2] >>1);
                        int ty3 = ty2 + 12 - (dataItem.itemProperties[item][3] >>1);
                        
                        Render.dest.set(tx3,ty3,tx3+dataItem.itemProperties[item][2],ty3+dataItem.itemProperties[item][3]);
                        Render.src.set(dataItem.itemProperties[item][0],dataItem.itemProperties[item][1],dataItem.itemProperties[item][0]+dataItem.itemProperties[item][2],dataItem.itemProperties[item][1]+dataItem.itemProperties[item][3]);
                        Render.drawBitmap(myCanvas.sprites[0],false);
                        
                        
                        // Non-weapon entries show their stack count at the bottom right of the
                        // cell.
                        Globals.renderDigits(tempInventory[i].count,tx2+16,ty2+16);
                        
                        // When the selected slot holds armor or boots different from the worn
                        // piece, the worn piece's hilight is set to 255, but only when it is
                        // currently 0.
                        if (uicore.selectedItem==i && tempInventory[i].mountType == 4 && myCanvas.myPlayer.mountArmor!=null && myCanvas.myPlayer.mountArmor.type != hoverItem && myCanvas.myPlayer.mountArmor.hilight ==0) {
                            myCanvas.myPlayer.mountArmor.hilight = 255;
                        }
                        if (uicore.selectedItem==i && tempInventory[i].mountType == 6 && myCanvas.myPlayer.mountBoots!=null && myCanvas.myPlayer.mountBoots.type != hoverItem && myCanvas.myPlayer.mountBoots.hilight ==0) {
                            myCanvas.myPlayer.mountBoots.hilight = 255;
                        }
                    }

                }
            
            col++;
            tx2+=24;
            itemOnCurrentRow++;
            // When a row fills, the cell position wraps to the left edge and moves down 24 pixels,
            // and the row length is recorded for navigation.
            if (itemOnCurrentRow>=itemsPerRow) {
                lastPerRow = col;
                col=0;
                tx2=tx;
                row++;
                ty2+=24;
                itemOnCurrentRow=0;
            }
            i++;
        }
        Render.setAlpha(255);
    }
    

    
    
    /**
     * Applies the selected entry according to its mountType: 0, 1, 2 and 10 are consumed through
     * useInventory, 4 and 6 go into the armor and boots slots, and 7 loads the weapon. Any other
     * mountType does nothing and gets the deselect sound. Afterwards the list is rebuilt and the
     * same slot is reselected if it still holds the same type.
     */
    public static final void mountItem() {
        boolean usedItem = false;
        switch (tempInventory[uicore.selectedItem].mountType) {
            case 0:
            case 1:
            case 2:
            case 10:
                usedItem = sourcePlayer.useInventory(tempInventory[uicore.selectedItem].type, 1,false);
                break;
            case 4:
                
                // The armor slot object is created on first use so the code below can treat it as
                // always present.
                if (sourcePlayer.mountArmor==null) {
                    sourcePlayer.mountArmor = new typeInventory();
                    
                }
                
                // Wearing the same type again adds that type's added value to the worn piece's
                // usage and consumes one from the inventory, instead of swapping.
                if (sourcePlayer.mountArmor.inUse==true && sourcePlayer.mountArmor.type == tempInventory[uicore.selectedItem].type) {
                    sourcePlayer.mountArmor.usage +=dataItem.fetchAddedValue(tempInventory[uicore.selectedItem].type,sourcePlayer.myClass, true);
                    sourcePlayer.mountArmor.inUse=true;
                    sourcePlayer.decreaseInventory(tempInventory[uicore.selectedItem].type,1);
                    usedItem=true;
                    
                    
                } else {
                    // A different piece first goes back into the inventory, then the selection is
                    // copied into the slot with a count of 1 and one is removed from the stack.
                    if (sourcePlayer.mountArmor.inUse==true) {
                        sourcePlayer.addInventoryFromSource(sourcePlayer.mountArmor);
                    }
                    
                    sourcePlayer.mountArmor.clone(tempInventory[uicore.selectedItem]);
                    sourcePlayer.mountArmor.count=1;
                    sourcePlayer.decreaseInventory(tempInventory[uicore.selectedItem].type,1);
                    usedItem=true;
                }
                FXEntityList.add(7,sourcePlayer.x, sourcePlayer.y,tempInventory[uicore.selectedItem].type,null);
                break;
                
            case 6:

                // Same stacking and swapping rules as armor, applied to the boots slot.
                if (sourcePlayer.mountBoots==null) {
                    sourcePlayer.mountBoots = new typeInventory();
                    
                }
                
                if (sourcePlayer.mountBoots.inUse==true && sourcePlayer.mountBoots.type == tempInventory[uicore.selectedItem].type) {
                    sourcePlayer.mountBoots.usage +=dataItem.fetchAddedValue(tempInventory[uicore.selectedItem].type,sourcePlayer.myClass, true);
                    sourcePlayer.mountBoots.inUse=true;
                    sourcePlayer.decreaseInventory(tempInventory[uicore.selectedItem].type,1);
                    usedItem=true;
                    
                    
                } else {
                    if (sourcePlayer.mountBoots.inUse==true) {
                        sourcePlayer.addInventoryFromSource(sourcePlayer.mountBoots);
                    }
                    
                    sourcePlayer.mountBoots.clone(tempInventory[uicore.selectedItem]);
                    sourcePlayer.mountBoots.count=1;
                    sourcePlayer.decreaseInventory(tempInventory[uicore.selectedItem].type,1);
                    usedItem=true;
                }
                
                FXEntityList.add(7,sourcePlayer.x, sourcePlayer.y,tempInventory[uicore.selectedItem].type,null);
                
                
                break;
                
                
            case 7:
                // The weapon data is loaded from the entry before its visuals are refreshed, and
                // picking a weapon closes the screen.
                sourcePlayer.myWeapon.loadDataFromInventoryItem(tempInventory[uicore.selectedItem],false);
                sourcePlayer.loadWeaponVisuals();
                FXEntityList.add(7,sourcePlayer.x, sourcePlayer.y,tempInventory[uicore.selectedItem].type,null);
                usedItem=true;
                
                closeInventory();
                break;
        }
        
        
        if (usedItem==true) {
            AudioGL.playUISelect();
            
            // weapons and items with a custom use close the inventory
            if (tempInventory[uicore.selectedItem].type >= 500 || dataItem.itemProperties[tempInventory[uicore.selectedItem].type][10] !=-1) {
                closeInventory();
            }
        } else AudioGL.playUIDeselect();

        // The index and type are saved before initTab, because the rebuild resets the selection to
        // -1 and can shift entries; the index stays in range because the rebuilt array has the
        // same length.
        int oldSelected = uicore.selectedItem;
        int oldItem = tempInventory[uicore.selectedItem].type;
        initTab();
        // attempt to re-select the item we just mounted
        // mostly relevant for armor, since they automatically go back to the inventory
        if (tempInventory[oldSelected]!=null && tempInventory[oldSelected].inUse==true && tempInventory[oldSelected].type == oldItem) {
            uicore.selectedItem=oldSelected;
        }
        
    }
    

    /**
     * Spawns entity kind 6 for the selected item type at the player's feet (y plus height), sets
     * it to lifeForm 1 and marks it as placed by the player, then removes one from the inventory
     * and rebuilds the list. initTab leaves the selection at -1, and render clamps it back to the
     * first slot.
     */
    public static final void dropItem() {
        // drop the item at the player's feet
        int m = MonsterEntityList.add(6,sourcePlayer.x,sourcePlayer.y + sourcePlayer.h,tempInventory[uicore.selectedItem].type,null);
        MonsterEntityList.myList[m].lifeForm = 1;
        MonsterEntityList.myList[m].isPlacedByPlayer=true;
        sourcePlayer.useInventory(tempInventory[uicore.selectedItem].type, 1,true);
        initTab();
    }

    /**
     * Starts the closing slide from 128 to 0 and sets the flag that render checks before restoring
     * the saved state. It does nothing outside state 21, so calls made while the screen is not
     * active have no effect.
     */
    public static final void closeInventory() {
        if (myCanvas.GameState != 21) return;
        AudioGL.playUIDisappear();
        uicore.initSlide(128,0);
        doCloseInventory=true;
    }
    
    
    
}
