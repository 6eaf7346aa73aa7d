/*
 * Builds and draws a codex screen of collectible cards: one tab of creatures, humanoids and
 * registered monster types, and one tab of items. initTab fills the shared creatureStat array with
 * one dataCodex per card, holding an encoded index, the player's unlock count and a rarity score,
 * then sorts the cards by score. renderPostLight runs every frame: it reads the shared tab,
 * selection and detail-card state, draws a paged three-row grid and a detail panel for the chosen
 * card, and handles mouse, touch, keyboard and gamepad input. init must run before the first
 * render so that the array exists, and close leaves the screen by changing the game state.
 */
package com.galsaria.spacegrunts3.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.ai.MonsterEntity;
import com.galsaria.spacegrunts3.data.dataCodex;
import com.galsaria.spacegrunts3.data.dataItem;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;

public class uicodex {

	/**
	 * Indices into uiText for the screen's labels, boost descriptions and lock messages.
	 */
	public final static int uiCodexTitle			=0;
	public final static int uiNeedMoreUnlock		=1;
	public final static int uiEnergy				=2;
	public final static int uiAttack				=3;
	public final static int uiNeedMoreUnlockItems	=4;
	
	public final static int uiNoBoost				=5;
	public final static int uiBoostSmarts			=6;
	public final static int uiBoostAiming			=7;
	public final static int uiBoostDefence			=8;
	public final static int uiBoostTech				=9;
	/**
	 * One past the last label index, so 10 entries are expected in uiText.
	 */
	public final static int uiCodexMax				=10;
	
	/**
	 * Label strings, looked up by the index constants above; the shown code reads them but never
	 * fills them.
	 */
	public static String[] uiText;
	
	/**
	 * Cards of the current tab, rebuilt by every initTab call; only the first
	 * creatureStatUsedLength slots are filled and sorted.
	 */
	public static dataCodex[] creatureStat;
	/**
	 * Count of filled slots in creatureStat; the grid, the position counter and the navigation
	 * clamps all stop at this count.
	 */
	public static int creatureStatUsedLength=0;
	
	/**
	 * Opens the codex: starts the slide-in, sets game state 34, clears input and builds the
	 * creatures tab.
	 */
	public static final void init() {
		
		uicore.initSlide(0, 128);
		
		myCanvas.GameState=34;
		
		// Clears pending key and button presses so that presses left over from the previous state
		// are not read by this screen's first frame.
		GameInput.resetKeypressed();
		GameInput.resetButtonpressed();
		
		initTab(tabEntities);
		
		uicore.spaceShipOffsetX=0;
		
		// Turns off the shadow and warp distortion flags on myCanvas while the codex is shown.
		myCanvas.isShadowRendering=false;
		myCanvas.warpDistortion=false;
	
	}
	
	public final static int tabEntities			=0;
	public final static int tabItems				=1;
	/**
	 * Tab count; the keyboard cycle wraps back to 0 when it reaches this value.
	 */
	public final static int tabMax					=2;
	
	public static int tabPageSelected	=0;
	
	public static int topRowIdx=0;
	/**
	 * Index in creatureStat of the grid cell with the highlight frame; it also picks which
	 * three-row page is drawn.
	 */
	public static int selectedIdx=0;
	/**
	 * Index in creatureStat of the card shown in the detail panel; it is set by a mouse click or
	 * follows keyboard and gamepad moves.
	 */
	public static int showCard=0;
	
	/**
	 * Rebuilds creatureStat for newTab, sorts it by ascending score and resets the selection, so
	 * every tab switch starts at the first card.
	 */
	public static final void initTab(int newTab) {
		
		tabPageSelected=newTab;
		int cIdx=0;
		int currentMax=0;
		
		creatureStatUsedLength=0;
		
		switch (tabPageSelected) {
			case tabEntities:
				
				// Sized to hold exactly the three loops below: 16 creatures, 5 humanoids and one
				// entry per registered monster type.
				creatureStat=new dataCodex[16+5+MonsterEntity.cardTypeRegister.length];
				
				// Creature cards keep their raw index 0..15, so any idx below 64 is read as a
				// creatureProps row.
				for (int i=0; i<16; i++) {
					creatureStat[cIdx]=new dataCodex();
					creatureStat[cIdx].idx=i;
					
					creatureStat[cIdx].unlockCount=myCanvas.activePlayer.critterUnlockCount[i];
					currentMax=0;
					
					// The score is the number of passed thresholds among columns 15, 5, 21 and 22;
					// e.g. column 15 = 3 and column 5 = 20, with the other two below their limits,
					// gives 2.
					if (MonsterEntity.creatureProps[i][15]!=0 && MonsterEntity.creatureProps[i][15]!=-1) currentMax++;
					if (MonsterEntity.creatureProps[i][5]>14) currentMax++;
					if (MonsterEntity.creatureProps[i][21]>60) currentMax++;
					if (MonsterEntity.creatureProps[i][22]>90) currentMax++;
					
					
					
					// Caps the score at 2, so three or four passed tests still give 2.
					if (currentMax>2) currentMax=2;
					creatureStat[cIdx].score=currentMax;
					cIdx++;
				}
				
				for (int i=0; i<5; i++) {
					creatureStat[cIdx]=new dataCodex();
					// Humanoid cards are encoded as 64 + i; the renderer subtracts 64 to get back
					// the humanoidProps row.
					creatureStat[cIdx].idx=64+i;
					
					creatureStat[cIdx].unlockCount=myCanvas.activePlayer.humanoidUnlockCount[i];
					currentMax=0;
					
					// Three threshold tests on columns 5, 10 and 12, capped at 2 the same way as
					// creatures; e.g. 3, 70 and 40 pass two tests and give 2.
					if (MonsterEntity.humanoidProps[i][5]>2) currentMax++;
					if (MonsterEntity.humanoidProps[i][10]>=70) currentMax++;
					if (MonsterEntity.humanoidProps[i][12]>50) currentMax++;
					
					
					if (currentMax>2) currentMax=2;
					creatureStat[cIdx].score=currentMax;
					cIdx++;
				}
				
				for (int i=0; i<MonsterEntity.cardTypeRegister.length; i++) {
					creatureStat[cIdx]=new dataCodex();
					// Monster cards are encoded as 128 + the registered type, while the unlock
					// count and score are read by register position i.
					creatureStat[cIdx].idx=128+MonsterEntity.cardTypeRegister[i];
					
					creatureStat[cIdx].unlockCount=myCanvas.activePlayer.monsterUnlockCount[i];
					// Takes cardTypeValue directly, with no cap at 2.
					creatureStat[cIdx].score=MonsterEntity.cardTypeValue[i];
					
					cIdx++;
				}
				
				break;
				
			case tabItems:
				// load out tabItems
				creatureStat=new dataCodex[81];
				
				// The item list uses a fixed array of 81 slots and walks every entry of
				// itemUnlockCount.
				for (int i=0; i<myCanvas.activePlayer.itemUnlockCount.length; i++) {
					
					// Items whose column 7 equals 1 get no card, so card positions and item
					// indices differ from here on.
					if (dataItem.itemProperties[i][7]!=1) {
					
						creatureStat[cIdx]=new dataCodex();
						creatureStat[cIdx].idx=i;
						
						creatureStat[cIdx].unlockCount=myCanvas.activePlayer.itemUnlockCount[i];
						currentMax=0;
						
						// Column 6 maps to a score: 0 gives 0, 1..19 gives 2, 20..64 gives 1 and
						// 65 or more stays 0; e.g. 10 gives 2, 40 gives 1 and 80 gives 0.
						if (dataItem.itemProperties[i][6]==0) currentMax=0;
						else if (dataItem.itemProperties[i][6]<20) currentMax=2;
						else if (dataItem.itemProperties[i][6]<65) currentMax=1;
						
						creatureStat[cIdx].score=currentMax;
						
						
						cIdx++;
						
					}
				}
			
			break;
		}
		
		
		// Records how many slots were filled; the sort and the renderer ignore the rest of the
		// array.
		creatureStatUsedLength=cIdx;
		
		
		// now sort
		dataCodex dataSwap=new dataCodex();
		// Bubble sort by ascending score; the strict > comparison keeps cards with equal scores in
		// the order they were built.
		for(int x=0;x<creatureStatUsedLength-1;x++) {
			
			for(int y=0;y<creatureStatUsedLength-x-1;y++) {
				
				if(creatureStat[y].score>creatureStat[y+1].score) {
					
					// Exchanges the two entries through the scratch object with dataCodex.clone
					// calls, leaving the array slots pointing at the same objects.
					dataSwap.clone(creatureStat[y]);
					creatureStat[y].clone(creatureStat[y+1]);
					creatureStat[y+1].clone(dataSwap);
				}
			}    
		}
		
		// Resets the selection, so a stale index from a longer list is never used against the new
		// one.
		selectedIdx=0;
		topRowIdx=0;
		showCard=0;
	}
	
	
	/**
	 * Draws one frame of the codex and handles its input: title and tab buttons, card grid, detail
	 * panel, position counter, then navigation and the cancel instruction.
	 */
	public static final void renderPostLight() {
		

		myCanvas.myPlayer.died=true;
		
		uicore.updateSlide();
		Render.setARGB(255, 0, 0, 0);
		// Black 24-pixel bars across the top and bottom edges of the screen.
		Render.fillRect(0, 0, Render.width, 24);
		Render.fillRect(0, Render.height-24, Render.width, Render.height);
		
		// The fade follows the slide value, doubled; e.g. slideX 64 gives alpha 128.
		Render.setAlpha(uicore.slideX<<1);
		
		int tx=8;
		int ty=8;
		
		// Unlock count a card needs before its sprite and details are shown: 100 on the creatures
		// tab and 50 on the items tab.
		int maxUnlockRequired=100;
		if (tabPageSelected==tabItems) {
			maxUnlockRequired=50;
		}
		GUI.setCentered(true);
		GUI.renderText(uiText[uiCodexTitle], 0, 0, ty, Render.width, 1);
		GUI.setCentered(false);
		
		ty+=GUI.getLastTextHeight()+16;
		tx=16;
		
		// Style 2 marks the active tab button and style 1 the others; the same rule is used for
		// the items button.
		if (tabPageSelected!=tabEntities) uidialog.renderDialog(tx, ty, 20, 64, 1);
		else uidialog.renderDialog(tx, ty, 20, 64, 2);
		Render.dest.set(tx+16, ty+4, tx+16+11, ty+4+13);
		Render.src.set(344, 225, 355, 238);
		Render.drawBitmap(myCanvas.sprites[0], false);
		
		
		if (tabPageSelected!=tabEntities) {
			// A tab button reacts only while it is inactive, to a fresh left click inside its
			// 64x20 box or to a touch released inside it.
			if (((GameInput.isMouse) && (GameInput.cursorX >= tx) && (GameInput.cursorX <= tx+64) && (GameInput.cursorY >= ty) && (GameInput.cursorY <= ty+20) && (GameInput.mbLeft) && (!GameInput.mbLeftLocked)) ||
							((GameInput.isTouchscreen) && (GameInput.touchX >= tx) && (GameInput.touchX <= tx+64) && (GameInput.touchY >= ty) && (GameInput.touchY <= ty+20) && (GameInput.touchReleased))) {
								
								// Locks the mouse button so the same click is not read again as a
								// grid click.
								GameInput.mbLeftLocked=true;
								AudioGL.playUISelect();
								initTab(tabEntities);
							

			}
		}
		
		
		// Moves right by the button width plus an 8-pixel gap for the items button.
		tx+=64+8;
		// items tab
		if (tabPageSelected!=tabItems) uidialog.renderDialog(tx, ty, 20, 64, 1);
		else uidialog.renderDialog(tx, ty, 20, 64, 2);
		Render.dest.set(tx+16+8, ty+4, tx+16+8+13, ty+4+15);
		Render.src.set(471, 110, 484, 125);
		Render.drawBitmap(myCanvas.sprites[0], false);
		
		// Draws the key hint only when keyboard input is active.
		if (GameInput.isKeyboard) {
			GUI.renderButtonBack(tx-10, ty+6, true);
			GUI.renderText("TAB", 0, tx-10, ty+8, 128, 0);
		}
		
		
		if (tabPageSelected!=tabItems) {
			if (((GameInput.isMouse) && (GameInput.cursorX >= tx) && (GameInput.cursorX <= tx+64) && (GameInput.cursorY >= ty) && (GameInput.cursorY <= ty+20) && (GameInput.mbLeft) && (!GameInput.mbLeftLocked)) ||
							((GameInput.isTouchscreen) && (GameInput.touchX >= tx) && (GameInput.touchX <= tx+64) && (GameInput.touchY >= ty) && (GameInput.touchY <= ty+20) && (GameInput.touchReleased))) {
				
								GameInput.mbLeftLocked=true;
								AudioGL.playUISelect();
								initTab(tabItems);
			
			}
		}
		

		// scroll through tabs
		if (GameInput.lastKeyCode==61 && !GameInput.lastKeyLocked) {
			GameInput.lastKeyLocked=true;
			// Key code 61 steps to the next tab and wraps from the last back to the first.
			tabPageSelected++;
			if (tabPageSelected>=tabMax) tabPageSelected=0;
			AudioGL.playUISelect();
			initTab(tabPageSelected);
		}
		
		// scroll through tabs
		if (GameInput.gamepads[0].buttonPressed[GameInput.gpLeftShoulder] && !GameInput.gamepads[0].buttonLocked[GameInput.gpLeftShoulder]) {
			// The shoulder buttons clamp at the first and last tab instead of wrapping, and they
			// rebuild the tab even when the index did not change.
			if (tabPageSelected>0) tabPageSelected--;
			GameInput.gamepads[0].buttonLocked[GameInput.gpLeftShoulder]=true;
			AudioGL.playUISelect();
			initTab(tabPageSelected);
		}
		if (GameInput.gamepads[0].buttonPressed[GameInput.gpRightShoulder] && !GameInput.gamepads[0].buttonLocked[GameInput.gpRightShoulder]) {
			if (tabPageSelected<tabMax-1) tabPageSelected++;
			GameInput.gamepads[0].buttonLocked[GameInput.gpRightShoulder]=true;
			AudioGL.playUISelect();
			initTab(tabPageSelected);
		}

		
		ty+=24;
		
		
		Render.setAlpha(200);
		// Semi-transparent backing panel, 124 pixels tall, behind the grid.
		uidialog.renderDialog(16, ty, 124, Render.width-32, 1);
		
		Render.setAlpha(255);
		
		ty+=8;
		
		tx=20;
		int startTy=ty;
		// Cells per row in the space left of the 140-pixel detail area, 26 pixels per cell; e.g.
		// width 480 gives (480 - 164) / 26 = 12.
		int maxItemsPerRow=(Render.width-24-140)/(24+2);
		int startIdx=selectedIdx;
		int extraShiftAmount=0;
		// find the page (three rows) holding the selection
		while (startIdx>=(maxItemsPerRow*3)) {
			extraShiftAmount++;
			startIdx-=(maxItemsPerRow*3);
		}
		// Rounds the start down to the page of three rows that holds the selection; e.g. 12 per
		// row and selectedIdx 40 gives page 1, starting at 36.
		startIdx=extraShiftAmount*(maxItemsPerRow*3);
		
		
		for (int i=startIdx; i<creatureStatUsedLength; i++) {
			
			// Rows step 34 pixels, so only the rows at offsets 0, 34 and 68 pass this test; later
			// cards in the loop are skipped.
			if (ty<startTy+96) {
				
				// Rarity frame column for the card, capped at 2 because monster scores are not
				// capped.
				int cardIdx=creatureStat[i].score;
				if (cardIdx>2) cardIdx=2;
				Render.dest.set(tx, ty, tx+24, ty+32);
				Render.src.set(144, 408, 144+24, 408+32);
				Render.drawBitmap(myCanvas.sprites[0], false);
				
				
				// A locked card shows a tab-specific silhouette and a progress bar instead of its
				// sprite.
				if (creatureStat[i].unlockCount<maxUnlockRequired) {
					switch (tabPageSelected) {
						case tabItems:
							Render.dest.set(tx, ty, tx+24, ty+32);
							Render.src.set(120, 444, 120+24, 444+32);
							Render.drawBitmap(myCanvas.sprites[0], false);
							break;
							
						default:
							Render.dest.set(tx, ty, tx+24, ty+32);
							Render.src.set(120, 408, 120+24, 408+32);
							Render.drawBitmap(myCanvas.sprites[0], false);
							break;
					}
					// Bar width is unlockCount scaled to 22 pixels; e.g. 50 of 100 gives 11
					// pixels, and 25 of 50 on the items tab also gives 11.
					double fill=(22.0f/(float)maxUnlockRequired)*(float)creatureStat[i].unlockCount;
					Render.dest.set(tx+1, ty+25, tx+1+(int)fill, ty+25+4);
					Render.src.set(121, 440, 121+(int)fill, 440+3);
					Render.drawBitmap(myCanvas.sprites[0], false);

				} else {
					
					// render sprite
					if (tabPageSelected==tabItems) {
						int thisCardSelected=creatureStat[i].idx;
						// Centres the item sprite on the cell point (tx + 12, ty + 16) by
						// subtracting half its width and height.
						int dialogOffsetX=tx+12-(dataItem.itemProperties[thisCardSelected][2]>>1);
						int dialogOffsetY=ty+16-(dataItem.itemProperties[thisCardSelected][3]>>1);
						Globals.renderItem(thisCardSelected, dialogOffsetX, dialogOffsetY, false,0);
						
					} else {
						if (creatureStat[i].idx<64) {
							int thisCardSelected=creatureStat[i].idx;
							int dialogOffsetX=tx+12-(MonsterEntity.creatureProps[thisCardSelected][2]>>1);
							int dialogOffsetY=ty+16-(MonsterEntity.creatureProps[thisCardSelected][3]>>1);
							// When column 4 is 1, the source rectangle starts two sprite heights
							// lower in the sheet, taking the third frame row.
							if (MonsterEntity.creatureProps[thisCardSelected][4]==1) {
								Render.dest.set(dialogOffsetX, dialogOffsetY, dialogOffsetX+MonsterEntity.creatureProps[thisCardSelected][2], dialogOffsetY+MonsterEntity.creatureProps[thisCardSelected][3]);

								Render.src.set(MonsterEntity.creatureProps[thisCardSelected][0], MonsterEntity.creatureProps[thisCardSelected][1]+(MonsterEntity.creatureProps[thisCardSelected][3]<<1), 
																		MonsterEntity.creatureProps[thisCardSelected][0]+MonsterEntity.creatureProps[thisCardSelected][2], MonsterEntity.creatureProps[thisCardSelected][1]+(MonsterEntity.creatureProps[thisCardSelected][3]*3));
								
							} else {
								Render.dest.set(dialogOffsetX, dialogOffsetY, dialogOffsetX+MonsterEntity.creatureProps[thisCardSelected][2], dialogOffsetY+MonsterEntity.creatureProps[thisCardSelected][3]);

								Render.src.set(MonsterEntity.creatureProps[thisCardSelected][0], MonsterEntity.creatureProps[thisCardSelected][1], 
										MonsterEntity.creatureProps[thisCardSelected][0]+MonsterEntity.creatureProps[thisCardSelected][2], MonsterEntity.creatureProps[thisCardSelected][1]+MonsterEntity.creatureProps[thisCardSelected][3]);
							
							}
							 
							

							Render.drawBitmap(myCanvas.sprites[0], false);

							
						} else if (creatureStat[i].idx<128) {
							// Humanoid cards are drawn as a 16x16 body with a separately cut head
							// placed above it.
							int realIdx=creatureStat[i].idx-64;
							int dialogOffsetX=tx+12-8;
							int dialogOffsetY=ty+23-16;
							
							// draw body
							Render.dest.set(dialogOffsetX, dialogOffsetY, dialogOffsetX+16, dialogOffsetY+16);
							
							Render.src.set(MonsterEntity.humanoidProps[realIdx][2], MonsterEntity.humanoidProps[realIdx][3], 
									MonsterEntity.humanoidProps[realIdx][2]+16, MonsterEntity.humanoidProps[realIdx][3]+16);
							Render.drawBitmap(myCanvas.sprites[0], false);

							// draw head
							Render.dest.set(dialogOffsetX+3, dialogOffsetY+3-(10>>1), dialogOffsetX+(12+1), dialogOffsetY+3+(10>>1));
							Render.src.set(MonsterEntity.humanoidProps[realIdx][0]+16+4, MonsterEntity.humanoidProps[realIdx][1], MonsterEntity.humanoidProps[realIdx][0]+16+14, MonsterEntity.humanoidProps[realIdx][1]+10);
			
							Render.drawBitmap(myCanvas.sprites[0], false);
							
						} else {
							int creatFrame=creatureStat[i].idx-128;

							// Monster type 8 is not drawn from its properties row but built from a
							// rotated sprite and humanoid 0's body and head.
							if (creatureStat[i].idx-128!=8) {
								
								int dialogOffsetX=tx+12-(MonsterEntity.properties[creatFrame][2]>>1);
								int dialogOffsetY=ty+16-(MonsterEntity.properties[creatFrame][3]>>1);
								Render.dest.set(dialogOffsetX, dialogOffsetY, dialogOffsetX+MonsterEntity.properties[creatFrame][2], dialogOffsetY+MonsterEntity.properties[creatFrame][3]);

								Render.src.set(MonsterEntity.properties[creatFrame][0], MonsterEntity.properties[creatFrame][1], 
										MonsterEntity.properties[creatFrame][0]+MonsterEntity.properties[creatFrame][2], MonsterEntity.properties[creatFrame][1]+MonsterEntity.properties[creatFrame][3]);
								Render.drawBitmap(myCanvas.sprites[0], false);
							
							} else {
								// render special monster for EntityBelt
								int dialogOffsetX=tx+12-8;
								int dialogOffsetY=ty+23-16;
								
								Render.dest.set(dialogOffsetX-3, dialogOffsetY+3-5, dialogOffsetX+16, dialogOffsetY+3+11);
								Render.src.set(340, 241, 359, 252);
								Render.drawBitmapRotated(myCanvas.sprites[0], Render.src, Render.dest, 270f, false);
								
								
								// draw body
								Render.dest.set(dialogOffsetX+8, dialogOffsetY, dialogOffsetX+8+16, dialogOffsetY+16);
								Render.src.set(MonsterEntity.humanoidProps[0][2], MonsterEntity.humanoidProps[0][3]+16, 
										MonsterEntity.humanoidProps[0][2]+16, MonsterEntity.humanoidProps[0][3]+32);
								Render.drawBitmap(myCanvas.sprites[0], false);

								// draw head
								Render.dest.set(dialogOffsetX+8, dialogOffsetY+3-(10>>1), dialogOffsetX+8+9, dialogOffsetY+3+(10>>1));

								
								Render.src.set(MonsterEntity.humanoidProps[0][0]+10, MonsterEntity.humanoidProps[0][1], MonsterEntity.humanoidProps[0][0]+20, MonsterEntity.humanoidProps[0][1]+10);
								Render.drawBitmap(myCanvas.sprites[0], false);						

							}
						}

						
						
					}
					
				}
				// Unlocked cards get a rarity frame chosen by cardIdx, 24 pixels per frame along
				// the sheet.
				if (creatureStat[i].unlockCount>=maxUnlockRequired) {
					Render.dest.set(tx, ty, tx+24, ty+32);
					Render.src.set(144+(cardIdx*24), 440, (144+(cardIdx*24))+24, 440+32);
					Render.drawBitmap(myCanvas.sprites[0], false);
				}
				
				
				
				// Hovering a cell selects it and plays a sound only when the selection changes.
				if ((GameInput.isMouse) && (GameInput.cursorX >= tx) && (GameInput.cursorY >= ty) && (GameInput.cursorX <= tx+(24)) && (GameInput.cursorY <= ty+ (32))) {
					
					if (selectedIdx!=i) AudioGL.playUISelect();
					selectedIdx=i;
					
					
					// A fresh click opens the hovered card in the detail panel and locks the
					// button.
					if (!GameInput.mbLeftLocked && GameInput.mbLeft) {
						if (showCard!=selectedIdx) {
							AudioGL.playUISelect();
							GameInput.mbLeftLocked=true;
							showCard=selectedIdx;
						}
					}
					
				}
				// Highlight frame drawn over the selected cell.
				if (i==selectedIdx) {
					Render.dest.set(tx, ty, tx+24, ty+32);
					Render.src.set(168, 408, 168+24, 408+32);
					Render.drawBitmap(myCanvas.sprites[0], false);
				}
				tx+=24+2;
				// Wraps to a new row when the next cell would reach the detail area; with width
				// 480 this happens after 12 cells, once tx reaches 332.
				if (tx+24>Render.width-(140+8)) {
					tx=20;
					ty+=32+2;
				}
			
			}
		}
		
		// The detail panel appears only when the chosen card is unlocked; otherwise the lock
		// message below is shown.
		if (showCard>=0 && creatureStat[showCard].unlockCount>=maxUnlockRequired) {
			tx=Render.width-(112+20);
			ty=startTy;
			
			String cardName="";
			String cardDescription="";
			Render.dest.set(tx, ty, tx+80, ty+112);
			Render.src.set(304, 704, 304+80, 704+112);
			Render.drawBitmap(myCanvas.sprites[0], false);
			
			// The items tab is tested first because item idx values are plain item indices, not
			// the 64 and 128 codes of the entities tab.
			if (tabPageSelected==tabItems) {
				int thisCardSelected=creatureStat[showCard].idx;
				int dialogOffsetX=tx+32;
				int dialogOffsetY=ty+32;
				
				Render.dest.set(dialogOffsetX, dialogOffsetY, dialogOffsetX+dataItem.itemProperties[thisCardSelected][2], dialogOffsetY+dataItem.itemProperties[thisCardSelected][3]);
				Render.src.set(dataItem.itemProperties[thisCardSelected][0], dataItem.itemProperties[thisCardSelected][1], dataItem.itemProperties[thisCardSelected][0]+dataItem.itemProperties[thisCardSelected][2], dataItem.itemProperties[thisCardSelected][1]+dataItem.itemProperties[thisCardSelected][3]);

				Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, 4f, false);
				
				
				cardName=dataItem.itemNames[thisCardSelected];
				
					// Column 12 values 0 to 4 pick a boost text; any other value leaves the
					// description empty.
					switch (dataItem.itemProperties[thisCardSelected][12]) {
						case 0: cardDescription=uiText[uiNoBoost]; break;
						case 1: cardDescription=uiText[uiBoostSmarts];break;
						case 2: cardDescription=uiText[uiBoostAiming];break;
						case 3: cardDescription=uiText[uiBoostDefence];break;
						case 4: cardDescription=uiText[uiBoostTech];	break;
					}
				
				
				
			} else if (creatureStat[showCard].idx<64 && creatureStat[showCard].unlockCount>=0) {
				

				int critterIdx=creatureStat[showCard].idx;
				int dialogOffsetX=tx+32;
				int dialogOffsetY=ty+32;
				
				// Uses the same column 4 frame rule as the grid, with the sprite scaled 4x.
				if (MonsterEntity.creatureProps[critterIdx][4]==1) {
					Render.dest.set(dialogOffsetX, dialogOffsetY, dialogOffsetX+MonsterEntity.creatureProps[critterIdx][2], dialogOffsetY+MonsterEntity.creatureProps[critterIdx][3]);
					Render.src.set(MonsterEntity.creatureProps[critterIdx][0], MonsterEntity.creatureProps[critterIdx][1]+(MonsterEntity.creatureProps[critterIdx][3]*2), 
							MonsterEntity.creatureProps[critterIdx][0]+MonsterEntity.creatureProps[critterIdx][2], MonsterEntity.creatureProps[critterIdx][1]+(MonsterEntity.creatureProps[critterIdx][3]*3));
				} else {
					Render.dest.set(dialogOffsetX, dialogOffsetY, dialogOffsetX+MonsterEntity.creatureProps[critterIdx][2], dialogOffsetY+MonsterEntity.creatureProps[critterIdx][3]);
					Render.src.set(MonsterEntity.creatureProps[critterIdx][0], MonsterEntity.creatureProps[critterIdx][1], MonsterEntity.creatureProps[critterIdx][0]+MonsterEntity.creatureProps[critterIdx][2], MonsterEntity.creatureProps[critterIdx][1]+MonsterEntity.creatureProps[critterIdx][3]);
				
				}
				 
				

				Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, 4f, false);

				
				
				cardName=MonsterEntity.critterNames[critterIdx];
				// Creature description shows energy from column 5 and attack from column 22.
				cardDescription=""+uiText[uiEnergy]+" :"+MonsterEntity.creatureProps[critterIdx][5]+" - "+uiText[uiAttack]+" :"+MonsterEntity.creatureProps[critterIdx][22];
	
				
			} else if (creatureStat[showCard].idx<128 && creatureStat[showCard].unlockCount>=0) {
				
				
				int characterIdx=creatureStat[showCard].idx-64;
				int dialogOffsetX=tx+32;
				int dialogOffsetY=ty+32;
				
				
				// draw body
				Render.dest.set(dialogOffsetX, dialogOffsetY, dialogOffsetX+16, dialogOffsetY+16);
				Render.src.set(MonsterEntity.humanoidProps[characterIdx][2], MonsterEntity.humanoidProps[characterIdx][3], 
						MonsterEntity.humanoidProps[characterIdx][2]+16, MonsterEntity.humanoidProps[characterIdx][3]+16);
				
				Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, 4f, false);

				// draw head
				Render.dest.set(dialogOffsetX+3, dialogOffsetY+3-(10>>1), dialogOffsetX+(12+1), dialogOffsetY+3+5);
				Render.src.set(MonsterEntity.humanoidProps[characterIdx][0]+20, MonsterEntity.humanoidProps[characterIdx][1], 
						MonsterEntity.humanoidProps[characterIdx][0]+30, MonsterEntity.humanoidProps[characterIdx][1]+10);

				Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, 4f, false);
				cardName=MonsterEntity.humanNames[characterIdx];
				cardDescription=""+uiText[uiEnergy]+" :"+MonsterEntity.humanoidProps[characterIdx][5]+" - "+uiText[uiAttack]+" :"+MonsterEntity.humanoidProps[characterIdx][10];
				// A nonzero column 15 adds the name of the item at that index as the blocked item.
				if (MonsterEntity.humanoidProps[characterIdx][15]!=0) {
					cardDescription+=" - Blocks : "+dataItem.itemNames[MonsterEntity.humanoidProps[characterIdx][15]];
				}
				
			} else if (creatureStat[showCard].unlockCount>=0 && creatureStat[showCard].idx-128==8) {
				int dialogOffsetX=tx+32;
				int dialogOffsetY=ty+32;
				
				Render.dest.set(dialogOffsetX-16, dialogOffsetY+3-5, dialogOffsetX+19-16, dialogOffsetY+3+11);
				Render.src.set(340, 241, 359, 252);
				Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, 2f, 270f, 10, 10,  false);
				
				
				Render.dest.set(dialogOffsetX, dialogOffsetY, dialogOffsetX+16, dialogOffsetY+16);
				Render.src.set(MonsterEntity.humanoidProps[0][2], MonsterEntity.humanoidProps[0][3]+16, 
						MonsterEntity.humanoidProps[0][2]+16, MonsterEntity.humanoidProps[0][3]+32);
				Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, 3f, false);

				// draw head
				Render.dest.set(dialogOffsetX+3, dialogOffsetY+3-(10>>1), dialogOffsetX+(12+1), dialogOffsetY+3+(10>>1));
				Render.src.set(MonsterEntity.humanoidProps[0][0]+10, MonsterEntity.humanoidProps[0][1], MonsterEntity.humanoidProps[0][0]+20, MonsterEntity.humanoidProps[0][1]+10);
				Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, 3f, false);
				
				
				cardName=MonsterEntity.entityNames[8];
				// Monster type 8 shows energy from properties[8][4] and a fixed attack of 100.
				cardDescription=""+uiText[uiEnergy]+" :"+MonsterEntity.properties[8][4] + "|"
						+""+uiText[uiAttack]+" :"+100;
				
				
			}else if (creatureStat[showCard].unlockCount>=0) {
				
				int entityIdx=creatureStat[showCard].idx-128;
				int dialogOffsetX=tx+32;
				int dialogOffsetY=ty+32;
				
				Render.dest.set(dialogOffsetX, dialogOffsetY, dialogOffsetX+MonsterEntity.properties[entityIdx][2], dialogOffsetY+MonsterEntity.properties[entityIdx][3]);
				Render.src.set(MonsterEntity.properties[entityIdx][0], MonsterEntity.properties[entityIdx][1], MonsterEntity.properties[entityIdx][0]+MonsterEntity.properties[entityIdx][2], MonsterEntity.properties[entityIdx][1]+MonsterEntity.properties[entityIdx][3]);

				Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, 3f, false);
								
				cardName=MonsterEntity.entityNames[entityIdx];
				// Every other monster type shows a fixed energy of 2 and attack of 1.
				cardDescription=""+uiText[uiEnergy]+" : 2|"
						+""+uiText[uiAttack]+" : 1";
			}
			
			Render.dest.set(tx, ty, tx+80, ty+112);
			// Card frame overlay chosen by score, 80 pixels per frame; e.g. score 1 takes the
			// frame at x 464..544.
			Render.src.set(384+(creatureStat[showCard].score*80), 704, 384+((creatureStat[showCard].score+1)*80), 704+112);
			Render.drawBitmap(myCanvas.sprites[0], false);

			
			GUI.setCentered(true);
			GUI.renderText(cardName, 0, 16, startTy+124, Render.width-32, 0);
			
			Render.setAlpha(120);

			// Description sits 2 pixels under the name, whose height is read back from the last
			// text render.
			GUI.renderText(cardDescription, 0, 16, startTy+124+GUI.getLastTextHeight()+2, Render.width-32, 0);
			Render.setAlpha(255);
			GUI.setCentered(false);
			
			// Shows the score as a 1-based number, so score 0 appears as 1.
			GUI.renderBitmapText(Integer.toString(creatureStat[showCard].score+1), tx+3, ty+4, 128, 2);
			
		} else {
			GUI.setCentered(true);
			Render.setAlpha(120);
			
			// The lock message matches the active tab.
			if (tabPageSelected==tabEntities) GUI.renderText(uiText[uiNeedMoreUnlock], 0, 16, startTy+124, Render.width-32, 0);
			else GUI.renderText(uiText[uiNeedMoreUnlockItems], 0, 16, startTy+124, Render.width-32, 0);
			Render.setAlpha(255);
			GUI.setCentered(false);
		
		}
		
		tx=(Render.width>>1)-10;
		ty=startTy+98;
		// Shows the selection as a 1-based position out of the card count.
		Globals.renderAmountOfMax(selectedIdx+1, creatureStatUsedLength, tx+2, ty+12);
		
		// gamepad
		if (GameInput.anyLeftPressed(true, true)) {
			// Left and right move one card and stop at the ends; the panel follows the selection
			// and the page changes on the next frame.
			if (selectedIdx>0) {
				AudioGL.playUISelect();
				selectedIdx--;
				
				showCard=selectedIdx;
			}	
		}
		
		if (GameInput.anyRightPressed(true, true)) {
			if (selectedIdx<creatureStatUsedLength-1) {
				AudioGL.playUISelect();
				selectedIdx++;
				
				showCard=selectedIdx;
			}	
		}
		
		if (GameInput.anyUpPressed(true, true)) {
			if (selectedIdx>0) {
				AudioGL.playUISelect();
				// Up moves back one row and clamps at 0; e.g. with 12 per row, 5 becomes 0.
				selectedIdx-=maxItemsPerRow;
				if (selectedIdx<=0) selectedIdx=0;
				showCard=selectedIdx;
			}
		}
		
		
		if (GameInput.anyDownPressed(true, true)) {
			if (selectedIdx<creatureStatUsedLength-1) {
				AudioGL.playUISelect();
				// Down moves forward one row and clamps at the last card instead of stepping past
				// it.
				selectedIdx+=maxItemsPerRow;
				if (selectedIdx>creatureStatUsedLength-1) selectedIdx=creatureStatUsedLength-1;
				showCard=selectedIdx;
				
			}
		}

		// Cancelling from the navigation bar leaves the codex through close.
		GUI.renderNavigateInstructions(false, false, true, null, Globals.interfaceWords[0], new GUIListener() {
				
				@Override
				public void onCancel() {
					super.onCancel();
					uicodex.close();
				}
			});
		
		
		
	}

	/**
	 * Leaves the codex by setting game state 11; the card data is left as it is.
	 */
	public static final void close() {
		myCanvas.GameState=11;
	}
}
