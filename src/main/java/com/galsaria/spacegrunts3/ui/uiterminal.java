/*
 * Runs the data-card terminal screen. init() saves the current game state, switches to state 29,
 * starts the slide-in and resets the selection. render() is then called each frame: it slides the
 * panel, draws the row of in-use cards from World.collectedDataCards, shows the loaded card's
 * details by type, and handles navigation, load and confirm input. closeUI() starts the slide-out,
 * sets doCloseUI and processes read cards. Once the slide finishes, render() restores
 * oldGamestate. Selection lives in uicore.selectedItem, and the loaded card index lives in
 * loadedSDCard.
 */
package com.galsaria.spacegrunts3.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.FXEntityList;
import com.galsaria.spacegrunts3.data.dataDataCard;
import com.galsaria.spacegrunts3.data.dataItem;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.utils.GUI;

public class uiterminal {
	/**
	 * Game state to return to when the slide-out finishes; init captures it before switching to
	 * state 29.
	 */
	public static int oldGamestate;
	public static boolean doCloseUI;
	/**
	 * Set whenever World.processDataCard runs from this screen; on exit it makes render add FX
	 * entity 23 on the player.
	 */
	public static boolean playerUpgraded;
	public static int loadedSDCard;
	/**
	 * Frame counter for the type 0 unlock bar, counting 0 to 100; it is reset on init and whenever
	 * the selection changes.
	 */
	public static int unlockDelay;
	public static double percent;
	
	public final static int uiTerminal=0;
	public final static int uiNoDataCardsFound=1;
	public final static int uiCraftinKnowledge=2;
	public final static int uiOptimizedCrafting=3;
	
	public final static int uiMax=4;
	/**
	 * Indexed by the ui* constants above, so its length must be at least uiMax.
	 */
	public static String uiText[];
	public static final void init() {
		// Returning early when already in state 29 keeps oldGamestate from being overwritten with
		// 29, which would leave the screen with no state to go back to.
		if (myCanvas.GameState==29) {
			return;
		}
		
		oldGamestate=myCanvas.GameState;
		uicore.initSlide(0, 128);
		myCanvas.GameState=29;
		myCanvas.cursorInterface();
		GameInput.resetButtonpressed();
		GameInput.resetKeypressed();
		AudioGL.playUIAppear();
		
		uicore.hoverItemSlot=-1;
		uicore.selectedItem=0;
		uicore.newSelectedItem=-1;
		playerUpgraded=false;
		
		// From mission index 5 on, cards of type 2 with subtype 0 are dropped from the collection
		// each time the terminal opens.
		if (World.currentMissionIDX>=5) {
			for (int i=0; i<World.collectedDataCards.length; i++) {
				if (World.collectedDataCards[i].inUse) {
					if (World.collectedDataCards[i].dataType==2) {
						if (World.collectedDataCards[i].dataSubType==0) {
							World.collectedDataCards[i].inUse=false;
						}
					}
				}
			}
		}
		
		unlockDelay=0;
		loadedSDCard=-1;
		
		if (loadedSDCard>=0) {
			if (World.collectedDataCards[loadedSDCard].inUse) {
				World.collectedDataCards[loadedSDCard].dataRead=true;
			}
		}
		doCloseUI=false;
	}
	
	
	public static final void render() {
		uicore.updateSlide();


		int space=Render.width-96;
		int tx, ty, w, h, iconY, maxItems;
		
		
		tx=((Render.width>>1)-(space>>1));
		// The panel drifts down as it slides in: at slideX 0 ty is 48-32=16, at 64 it is 40, and
		// at 128 it is 48; the alpha is twice slideX, so 64 gives 128.
		ty=48-((128-uicore.slideX)>>2);		
		Render.drawPaint(uicore.slideX, 0, 1, 2);
		Render.setAlpha(uicore.slideX<<1);			
		
		
		h=16;
		if (loadedSDCard>=0 && World.collectedDataCards[loadedSDCard].inUse) {
			GUI.renderText(uiText[uiTerminal]+" : "+dataDataCard.dataType_name[World.collectedDataCards[loadedSDCard].dataType],0,tx,h,Render.width,1);
		} else {
			// Blinking prompt when no card is loaded: an underscore shows for 12 ticks, then a
			// blank for 12.
			if ((myCanvas.worldTicks % 24)<12) {
				GUI.renderText(uiText[uiTerminal]+" : _",0,tx,h,Render.width,1);
			} else {
				GUI.renderText(uiText[uiTerminal]+" :  ",0,tx,h,Render.width,1);
			}			
		}
		

		tx+=4;
		w=0;
		maxItems=0;
		
		// Only cards with inUse set take a slot; tx moves 24 pixels per drawn card, so unused
		// entries leave no gap.
		for (int i=0; i<World.collectedDataCards.length; i++) {
			h=ty;
			
			if (World.collectedDataCards[i].inUse) {
				// Vanish animation: the card rises (8-vanishDelay)*2 pixels, so delay 7 lifts it 2
				// and delay 1 lifts it 14. It counts down once per render call, and the card is
				// removed at 0.
				if (World.collectedDataCards[i].vanishDelay>0) {
					h-=((8-World.collectedDataCards[i].vanishDelay)*2.0);
					World.collectedDataCards[i].vanishDelay--;
					if (World.collectedDataCards[i].vanishDelay==0) {
						World.collectedDataCards[i].inUse=false;
						AudioGL.playSoundPitched(dataSoundFX.FX_UI_VANISH, -1, -1);
					}
				}
				
				if (i==loadedSDCard) {
					h-=2;
					Render.dest.set(tx,h,tx+24,h+24);
					Render.src.set((8*24),(17*24),(9*24),(18*24));
					Render.drawBitmap(myCanvas.sprites[0], false);
					uicore.renderSelectBox(i, tx, h, false, false, true);
				} else {

					if (i==uicore.selectedItem) {
						h-=4;
						// Bobbing arrow over the selection: (ticks%32)>>2 runs 0 to 7, so it
						// climbs 7 pixels every 32 ticks, while the alpha falls from 255 to 3 over
						// each 64 ticks.
						int dHeight=(h+32)-((myCanvas.worldTicks % 32)>>2);
						
						Render.setAlpha(255-((myCanvas.worldTicks % 64)<<2));
						Render.dest.set(tx+4,dHeight,(tx+16)+4,dHeight+7);
						Render.src.set((288),(328-40),(288+16),(328-33));
						Render.drawBitmap(myCanvas.sprites[0], false);
						Render.setAlpha(255);
						
						GUI.renderText(dataDataCard.dataType_name[World.collectedDataCards[i].dataType],0,tx,h-12,Render.width,0);
					}
					
					uicore.renderSelectBox(i, tx, h, false, false, true);
				}
				
				Render.dest.set(tx+4,h+3,(tx+16)+4,h+18+3);
				Render.src.set((19*16),(53*16),(20*16),(54*16)+2);
				Render.drawBitmap(myCanvas.sprites[0], false);

				// data card type icon, 9 pixels wide per type
				Render.dest.set(tx+4+3,h+4+3,(tx+9)+7,h+10+7);
				Render.src.set((20*16)+(World.collectedDataCards[i].dataType*9),(53*16),((20*16)+9)+(World.collectedDataCards[i].dataType*9),(53*16)+10);
				Render.drawBitmap(myCanvas.sprites[0], false);
				
				if (i==loadedSDCard) {

					h+=4;
					uicore.renderSelectBox(i, tx, h, false, true, false);
				} else {
					h+=4;
					uicore.renderSelectBox(i, tx, h, false, true, false);
				}
				
				// Small marker on cards whose dataRead flag is still false; loading or selecting a
				// card sets the flag.
				if (World.collectedDataCards[i].dataRead==false) {
					Render.dest.set(tx+20,h+16,tx+24,h+20);
					Render.src.set(19,355,23,359);
					Render.drawBitmap(myCanvas.sprites[0], false);
				}
				maxItems++;
				tx=tx+24;
			}
		}
		
		ty+=32;
		if (loadedSDCard>=0 && World.collectedDataCards[loadedSDCard].inUse) {
			if (World.collectedDataCards[loadedSDCard].inUse==true) {
				tx=((Render.width>>1)-(space>>1));
				h=ty;
				
				int item=World.collectedDataCards[loadedSDCard].dataValue;
				int subItem=World.collectedDataCards[loadedSDCard].dataSubType;
				

				tx+=32;

				// The detail view depends on the card type. Type 0 unlocks by itself through a
				// timed bar, while types 1 and 2 wait for a confirm press.
				switch (World.collectedDataCards[loadedSDCard].dataType) {
					case 0:

						tx=((Render.width>>1)-28);
						Render.dest.set(tx,h,tx+56,h+64);
						Render.src.set(624,704,624+56,704+64);
						Render.drawBitmap(myCanvas.sprites[0], false);

						// itemProperties columns 0 and 1 are the source x and y, and columns 2 and
						// 3 are the width and height. The icon is drawn at double size from
						// tx+27-width to tx+27+width, so it is centred on tx+27.
						w=(tx+27)-dataItem.itemProperties[item][2];
						iconY=(h+32)-dataItem.itemProperties[item][3];
						Render.dest.set(w,iconY,w+(dataItem.itemProperties[item][2]*2),iconY+(dataItem.itemProperties[item][3]*2));
						Render.src.set(dataItem.itemProperties[item][0],dataItem.itemProperties[item][1],dataItem.itemProperties[item][0]+dataItem.itemProperties[item][2],dataItem.itemProperties[item][1]+dataItem.itemProperties[item][3]);
						Render.drawBitmap(myCanvas.sprites[0], false);
						
						GUI.setCentered(true);
						h+=80;
						Render.setAlpha(120);
						switch (World.collectedDataCards[loadedSDCard].dataSubType) {
							case 0:
								GUI.renderText(uiText[uiCraftinKnowledge]+":",0 ,0,h,Render.width,0);
								break;
								
							case 1:
								GUI.renderText(uiText[uiOptimizedCrafting]+":",0 ,0,h,Render.width,0);
								break;
						}
						Render.setAlpha(255);
						h+=GUI.getLastTextHeight()+8;
						GUI.renderText(dataItem.itemNames[item],0 ,0,h,Render.width,0);
						GUI.setCentered(false);
						
						Render.setAlpha(255);

						Render.setAlpha(255);
						// unlock progress bar, the card is processed once it is full
						if (unlockDelay<100) {
							unlockDelay++;
							tx=((Render.width>>1)-24);
							h+=GUI.getLastTextHeight()+8;
							Render.dest.set(tx,h,tx+48,h+7);
							Render.src.set(624,768,624+48,768+7);
							Render.drawBitmap(myCanvas.sprites[0], false);
							
							percent=(0.48f*unlockDelay);
							Render.dest.set(tx+2,h+2,(tx+2)+(int)percent, (h+2)+3);
							Render.src.set(626,777,626+(int)percent,780);
							Render.drawBitmap(myCanvas.sprites[0], false);
							Render.setAlpha(255);
							
							if (unlockDelay==100) {
								AudioGL.playUISelect();
								World.processDataCard(loadedSDCard);
								playerUpgraded=true;
							}
						}
						break;
						
					case 1:
						tx=((Render.width>>1)-28);
						Render.dest.set(tx,h,tx+56,h+64);
						Render.src.set(624,704,624+56,704+64);
						Render.drawBitmap(myCanvas.sprites[0], false);
						
						// Centres the icon horizontally on tx+26 and vertically 30 pixels below
						// the frame top, using half its width and height.
						w=(tx+26)-(dataDataCard.system_icons[subItem][2]>>1);
						h+=30-(dataDataCard.system_icons[subItem][3]>>1);
	
						Render.dest.set(w,h,w+dataDataCard.system_icons[subItem][2],h+dataDataCard.system_icons[subItem][3]);
						Render.src.set(dataDataCard.system_icons[subItem][0],dataDataCard.system_icons[subItem][1],dataDataCard.system_icons[subItem][0]+dataDataCard.system_icons[subItem][2],dataDataCard.system_icons[subItem][1]+dataDataCard.system_icons[subItem][3]);
						Render.drawBitmap(myCanvas.sprites[0], false);
						
						h=ty+128;
						GUI.setCentered(true);
						GUI.renderText(dataDataCard.system_Info[World.collectedDataCards[loadedSDCard].dataSubType], 0, 0, h, Render.width, 0);
						GUI.setCentered(false);
		
						tx=(Render.width>>1)-60;
						h=(ty+90);
						
						Render.setAlpha(96);
						uidialog.renderDialog(tx, h, 20, 120, 2);
						
						GUI.renderText(Globals.interfaceWords[59],0 ,tx+24,h+6,80,0);
						if (!GameInput.isTouchscreen) {
							tx+=uidialog.renderAltPressbutton(tx+4, h+6, true)+4;
						}
						// Confirm is the skip-turn key or gamepad Y. The input is locked
						// afterwards so the held press is not taken as new next frame, which also
						// keeps the Y check in the close test below from closing the screen on the
						// same press.
						if ((GameInput.keyboardPressed[GameInput.kbSkipTurn] && !GameInput.keyboardLocked[GameInput.kbSkipTurn]) || (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonY] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonY])) {
							if (GameInput.isGamepad) {
								GameInput.gamepads[0].buttonLocked[GameInput.gpButtonY]=true;
							} else if (GameInput.isKeyboard) {
								GameInput.keyboardLocked[GameInput.kbSkipTurn]=true;
							}
							
							AudioGL.playUISelect();
							World.processDataCard(loadedSDCard);
							
							playerUpgraded=true;
							// Clearing the loaded card leaves the terminal open with the prompt
							// shown again; type 2 below closes the screen as well.
							loadedSDCard=-1;
						}
						
						break;
						
					case 2:
						tx=((Render.width>>1)-28);
						Render.dest.set(tx,h,tx+56,h+64);
						Render.src.set(624,704,624+56,704+64);
						Render.drawBitmap(myCanvas.sprites[0], false);
						
						w=(tx+26)-(dataDataCard.special_icons[subItem][2]>>1);
						h+=30-(dataDataCard.special_icons[subItem][3]>>1);
	
						Render.dest.set(w,h,w+dataDataCard.special_icons[subItem][2],h+dataDataCard.special_icons[subItem][3]);
						Render.src.set(dataDataCard.special_icons[subItem][0],dataDataCard.special_icons[subItem][1],dataDataCard.special_icons[subItem][0]+dataDataCard.special_icons[subItem][2],dataDataCard.special_icons[subItem][1]+dataDataCard.special_icons[subItem][3]);
						Render.drawBitmap(myCanvas.sprites[0], false);
						
						h=ty+128;
						GUI.setCentered(true);
						GUI.renderText(dataDataCard.special_Info[World.collectedDataCards[loadedSDCard].dataSubType], 0, 0, h, Render.width, 0);
						GUI.setCentered(false);
		
						tx=(Render.width>>1)-60;
						h=(ty+90);
						
						Render.setAlpha(96);
						uidialog.renderDialog(tx, h, 20, 120, 2);
						
						GUI.renderText(Globals.interfaceWords[59],0 ,tx+24,h+6,80,0);
						if (!GameInput.isTouchscreen) {
							tx+=uidialog.renderAltPressbutton(tx+4, h+6, true)+4;
						}
						if ((GameInput.keyboardPressed[GameInput.kbSkipTurn] && !GameInput.keyboardLocked[GameInput.kbSkipTurn]) || (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonY] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonY])) {
							if (GameInput.isGamepad) {
								GameInput.gamepads[0].buttonLocked[GameInput.gpButtonY]=true;
							} else if (GameInput.isKeyboard) {
								GameInput.keyboardLocked[GameInput.kbSkipTurn]=true;
							}
							
							AudioGL.playUISelect();
							World.processDataCard(loadedSDCard);
							playerUpgraded=true;
							closeUI();
							loadedSDCard=-1;
						}
						
						break;
						

					default:
						break;
				}
			}
		} else {

			
			Render.setAlpha(96);
			
			GUI.setCentered(true);
			tx=((Render.width>>1)-(space>>1))+4;
			ty+=24;
			GUI.renderText(uiText[uiNoDataCardsFound],0 ,tx,ty,space,0);


			GUI.setCentered(false);
			Render.setAlpha(255);
		}

		int oldSelect=uicore.selectedItem;
		if (GameInput.anyLeftPressed(true, true)) {
			uicore.selectedItem--;
		}
		
		// Right remembers the old index in h and steps forward past unused cards up to the last
		// index, restoring h if it lands on an unused card. For example, with cards 0 and 1 in use
		// and 2 unused, moving right from 1 reaches 2, fails the check and returns to 1.
		if (GameInput.anyRightPressed(true, true)) {
			h=uicore.selectedItem;
			uicore.selectedItem++;
			while ((uicore.selectedItem<World.collectedDataCards.length-1) && (uicore.selectedItem<0 || World.collectedDataCards[uicore.selectedItem].inUse==false)) {
				uicore.selectedItem++;
			}
			if (uicore.selectedItem>World.collectedDataCards.length-1 || World.collectedDataCards[uicore.selectedItem].inUse==false) {
				uicore.selectedItem=h;
			}
		}
		
		// X loads the selected card only when the collection count is above zero; selectedItem may
		// be -1, hence the check before marking it read.
		if (GameInput.anyButtonX(true, true)) {
			if (World.collectedDataCardsCount>0) {
				loadedSDCard=uicore.selectedItem;
				AudioGL.playUISelect();
				if (loadedSDCard>=0) {
					World.collectedDataCards[loadedSDCard].dataRead=true;
				}
			}
		}
		
		// Walks a selection left of or on an unused card back to the previous in-use one. This
		// handles Left and cards that vanished; it may stop at -1, and the next check moves it
		// back to 0 if card 0 is in use.
		while (uicore.selectedItem>=0 && World.collectedDataCards[uicore.selectedItem].inUse==false) {
			uicore.selectedItem--;
		}
		
		if (uicore.selectedItem<0 && World.collectedDataCards[0].inUse) {
			uicore.selectedItem=0;
		}
		
		if (uicore.selectedItem>World.collectedDataCards.length-1) {
			uicore.selectedItem=maxItems-1;
		}
		
		// Any change of selection also loads the new card, marks it read and restarts the unlock
		// bar, so browsing alone displays each card.
		if (oldSelect!=uicore.selectedItem && uicore.selectedItem>=0) {
			AudioGL.playUISelect();
			loadedSDCard=uicore.selectedItem;
			unlockDelay=0;
			World.collectedDataCards[loadedSDCard].dataRead=true;
		}
		

		if (doCloseUI==false) {

			// The screen closes on back, a left click in the bottom-right 128 by 32 pixel corner,
			// a right click, the inventory key or gamepad Y. The inventory key and Y are locked so
			// the held press is not read again.
			if ((GameInput.anyBackPressed(true, true)) || (!GameInput.mbLeftLocked && GameInput.mbLeft && GameInput.cursorX>=Render.width-128 && GameInput.cursorY>=(Render.height-32)) || (GameInput.mbRight && !GameInput.mbRightLocked) || (GameInput.keyboardPressed[GameInput.kbInventory] && !GameInput.keyboardLocked[GameInput.kbInventory]) || (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonY] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonY])) {
				if (GameInput.keyboardPressed[GameInput.kbInventory]) {
					GameInput.keyboardLocked[GameInput.kbInventory]=true;
				}
				if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonY]) {
					GameInput.gamepads[0].buttonLocked[GameInput.gpButtonY]=true;
				}
				closeUI();
			}
		} else {

			// Game state is restored only after the slide-out reaches its target, so the panel
			// finishes animating before control returns.
			if (uicore.slideX==uicore.slideXTarget) {
				myCanvas.GameState=oldGamestate;
				if (playerUpgraded) {
					FXEntityList.add(23, 0, 0, 0, myCanvas.myPlayer);
				}
			}
		}
		
			GUI.renderNavigateInstructions(true, true, true, "[GRAY]"+Globals.interfaceWords[1],"[GRAY]"+Globals.interfaceWords[65],null);

	}
	
	
	public static final void closeUI() {
		AudioGL.playUIDisappear();
		uicore.initSlide(128, 0);
		doCloseUI=true;
		

		
		// On close, every card whose dataRead flag is set is processed unless its type is 1 or 2;
		// those two types are processed only through the confirm press in render.
		for (int i=0;i<World.collectedDataCards.length;i++){
			if (World.collectedDataCards[i].dataType!=1 && World.collectedDataCards[i].dataType!=2) {
				if (World.collectedDataCards[i].dataRead==true) {
					World.processDataCard(i);
					playerUpgraded=true;
				}
			}
		}
	}
}
