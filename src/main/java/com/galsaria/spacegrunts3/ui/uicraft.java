/*
 * Runs a crafting screen whose state lives entirely in static fields. init remembers the current
 * game state, switches to state 28, and builds the entry list through initTab; render is then
 * called once per frame and draws the scrap counter and the grid through renderAllItemInterface,
 * and it handles closing. Entries below 500 are items crafted for scraps (item type 11); entries
 * of 500 or more are owned weapons, offset by 500, whose damage, range or next-weapon upgrades
 * come from getUpgradeOptions. Both crafting and upgrading complete through fullCrafting's
 * hold-to-fill progress, and closeUI starts a slide-out after which render restores the old state.
 */
package com.galsaria.spacegrunts3.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.EntitySprite;
import com.galsaria.spacegrunts3.data.dataItem;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.data.dataWeapon;
import com.galsaria.spacegrunts3.data.typeInventory;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.utils.GUI;

public class uicraft {
	/**
	 * Tab indices; initTab only handles tabAllItems, and tabMax is used as the upper bound when
	 * clamping lastTabPage.
	 */
	public static final int 	tabAllItems 			= 0,
								tabMax					= 1;

	/**
	 * Codes stored in upgradeOptions; an empty slot there holds -1 instead of one of these.
	 */
	public static final int 	optionBaseDamage 		= 0,
								optionsRange 			= 1,
								optionsNextWeapon 		= 2,
								optionsMax 				= 3;

	/**
	 * Indices into uiText; render reads up to uiRange, so uiText needs at least uiMax entries
	 * before the screen is drawn.
	 */
	public static final int 	uiCraft 				= 0,
								uiClose 				= 1,
								uiCost 					= 2,
								uiNoSpace 				= 3,
								uiNoUpgrades 			= 4,
								uiUpgrade 				= 5,
								uiDamage 				= 6,
								uiRange 				= 7,
								uiMax 					= 8;


	public static String[] uiText;


	// internal stuff
	private static int oldGamestate;
	/**
	 * Set by closeUI; while true, render skips all input handling and only waits for the slide to
	 * finish before restoring oldGamestate.
	 */
	private static boolean doCloseUI;

	// data
	public static boolean hasRoomInInventory;			// rechecked every frame
	/**
	 * Count of item type 11 (scraps) held by sourcePlayer, refreshed in init, on every render, and
	 * right after each spend.
	 */
	public static int hasScraps;
	public static int requiredScraps;
	public static EntitySprite sourcePlayer;			// so we know what use/modify/give
	/**
	 * Built by initTab with null slots at the end, which the grid loop skips; weapon entries carry
	 * a copy of the owned weapon's damage and range.
	 */
	public static typeInventory[] tabItems;

	/**
	 * Four slots filled from index 0 with option codes, the rest -1; upgradeCosts runs parallel
	 * and holds 999 in unused slots.
	 */
	public static int[] upgradeOptions;
	public static int[] upgradeCosts;
	/**
	 * Number of filled upgradeOptions slots after getUpgradeOptions; zero means the weapon has
	 * nothing left to buy.
	 */
	public static int maxUpgradeOptions;

	public static int maxWeaponsInList;

	public static int topItem;
	/**
	 * Index into upgradeOptions; it only matters while selectedColumn is 1.
	 */
	public static int selectedUpgrade;
	public static String selectedName;
	public static String selectedInfo;
	public static int selectedHas;
	/**
	 * 0 means arrows move through the item grid; 1 means they move through the selected weapon's
	 * upgrade list, and a back press returns to 0 instead of closing.
	 */
	public static int selectedColumn;
	public static int lastTabPage;
	public static int tabPageSelected;
	/**
	 * Ranges from 0 to 100; fullCrafting advances it, and callers reset it to 0 after a completed
	 * craft.
	 */
	public static int craftingProgress;

	/**
	 * Opens the screen for the given entity, whose inventory supplies the counts and receives
	 * weapon upgrades.
	 */
	public static final void init(EntitySprite source) {
		// Re-entry while the screen is already open does nothing, so oldGamestate is never
		// overwritten with 28 itself.
		if (myCanvas.GameState==28) {
			return;
		}

		oldGamestate = myCanvas.GameState;
		if (lastTabPage<0 || lastTabPage>tabMax) {
			lastTabPage = 0;
		}

		// Slides from 0 to 128; render uses slideX for both the vertical offset and the fade
		// alpha.
		uicore.initSlide(0,128);

		myCanvas.GameState = 28;
		myCanvas.cursorInterface();
		// Clears pending presses so the input that opened the screen does not also act inside it
		// on the first frame.
		GameInput.resetButtonpressed();
		GameInput.resetKeypressed();
		AudioGL.playUIAppear();
		doCloseUI=false;

		sourcePlayer = source;

		// Makes the unlock check in initTab pass for item 2, so that item is always listed as long
		// as its cost column is positive.
		World.unlockedCraftingInfoForItem[2] = World.unlockedCraftingNeededForItem[2];

		uicore.hoverItemSlot = -1;

		tabPageSelected = 0;			// default at base items.

		initTab();

		hasScraps = sourcePlayer.hasInventory(11);
		hasRoomInInventory = sourcePlayer.hasRoomInInventory();
	}

	/**
	 * Fills upgradeOptions and upgradeCosts for one weapon index. Damage is offered while owned
	 * damage is below column 13, at a cost of column 23 + 5*(damage - column 12) - tech skill: for
	 * example 20 + 5*(5-3) - 2 = 28. Range is offered while below column 10, at a cost of column
	 * 23 + 8*(1 + range - column 9) - tech skill: 20 + 8*1 - 2 = 26 at base range. If the weapon
	 * is not owned, every slot stays empty and the count is 0.
	 */
	public static final void getUpgradeOptions(int weaponIdx) {
		upgradeOptions = new int[4];
		upgradeCosts = new int[4];
		for (int i=0;i<upgradeOptions.length;i++) {
			upgradeOptions[i]=-1;
			upgradeCosts[i]=999;
		}

		int optionIdx = 0;
		// weapons damage/range
		int playerIndx = sourcePlayer.getInventoryIdx(500+weaponIdx);
		if (playerIndx>=0) {
			if (sourcePlayer.inventory[playerIndx].baseDamage<dataWeapon.weaponProperties[weaponIdx][13]) {
				upgradeOptions[optionIdx] = optionBaseDamage;
				int upgradeStepCostAddition = (sourcePlayer.inventory[playerIndx].baseDamage-dataWeapon.weaponProperties[weaponIdx][12]);
				upgradeCosts[optionIdx] = dataWeapon.weaponProperties[weaponIdx][23]+(upgradeStepCostAddition*5)-myCanvas.myPlayer.sTechSkill;
				optionIdx++;
			}

			if (sourcePlayer.inventory[playerIndx].baseRange<dataWeapon.weaponProperties[weaponIdx][10]) {
				upgradeOptions[optionIdx] = optionsRange;
				int upgradeStepCostAddition = (1+sourcePlayer.inventory[playerIndx].baseRange-dataWeapon.weaponProperties[weaponIdx][9]);
				upgradeCosts[optionIdx] = dataWeapon.weaponProperties[weaponIdx][23]+(upgradeStepCostAddition*8)-myCanvas.myPlayer.sTechSkill;
				optionIdx++;
			}

			// only check for next if no other mods.
			if (optionIdx==0 && dataWeapon.weaponProperties[weaponIdx][22]<999) {
				upgradeOptions[optionIdx] = optionsNextWeapon;
				upgradeCosts[optionIdx] = dataWeapon.weaponProperties[dataWeapon.weaponProperties[weaponIdx][22]][23];
				optionIdx++;
			}
		}
		maxUpgradeOptions = optionIdx;
	}

	/**
	 * Rebuilds tabItems for the current tab and resets the selection; callers that want to keep
	 * the selection must save it and restore it afterwards.
	 */
	public static final void initTab() {
		int tempI = 0;
		switch(tabPageSelected) {
			case tabAllItems:
				// Capacity is 21 plus the inventory length. Owned weapons come first, in
				// weaponOrderCraft order, and craftable items follow.
				tabItems = new typeInventory[21+sourcePlayer.inventory.length];
				int getInventoryIdx;

				maxWeaponsInList = 0;
				for (int i=0;i<dataWeapon.weaponOrderCraft.length;i++) {
					int weaponIdx = dataWeapon.weaponOrderCraft[i];
					getInventoryIdx = sourcePlayer.getInventoryIdx(500+weaponIdx);
					if (getInventoryIdx>=0) {
						tabItems[tempI] = new typeInventory();
						tabItems[tempI].type = 500+weaponIdx;
						tabItems[tempI].inUse = true;
						// Weapons always show a count of 1 because only their presence matters
						// here.
						tabItems[tempI].count = 1;
						tabItems[tempI].baseRange = sourcePlayer.inventory[getInventoryIdx].baseRange;
						tabItems[tempI].baseDamage  = sourcePlayer.inventory[getInventoryIdx].baseDamage;
						tempI++;
					}
				}

				for (int i=0;i<dataItem.itemProperties.length;i++) {
					// An item is listed when it has a positive scrap cost (column 13) and its
					// unlock info has reached the needed amount.
					if (dataItem.itemProperties[i][13]>0 && World.unlockedCraftingInfoForItem[i]>=World.unlockedCraftingNeededForItem[i]) {
						tabItems[tempI] = new typeInventory();
						tabItems[tempI].type = i;
						// May be 0; the grid then draws a small dash sprite instead of digits.
						tabItems[tempI].count = sourcePlayer.hasInventory(i);
						tempI++;
					}
				}

				selectedColumn = 0;
				uicore.hoverItemSlot = -1;
				uicore.selectedItem = -1;

				selectedName = "";
				selectedInfo = "";
				break;

		}
	}

	/**
	 * Draws one frame of the screen and processes the close and inventory inputs.
	 */
	public static final void render() {
		uicore.updateSlide();
		GUI.setCentered(false);

		int inventoryWidth = Render.width-64;
		int inventoryHeight = 108;		// max
		int tx = (Render.width>>1)-(inventoryWidth>>1);
		// The panel slides down as slideX rises: ty is 8 at slideX 0 and 40 at slideX 128.
		int ty = 40-((128-uicore.slideX)>>2);

		// Recomputed every frame because crafting or upgrades can change the inventory between
		// frames.
		hasScraps = sourcePlayer.hasInventory(11);
		hasRoomInInventory = sourcePlayer.hasRoomInInventory();

		Render.drawPaint(uicore.slideX,0,1,2);
		// slideX<<1 fades from 0 up to 256 as the panel slides in, and back down on close.
		Render.setAlpha(uicore.slideX<<1);

		int tx2;
		int ty2 = 16;
		tx2 = (Render.width>>1)+(inventoryWidth>>1)-48;

		uidialog.renderDialog(tx2,ty2,20,64,1);
		Globals.renderItem(11,tx2+12,ty2+6,false,0);
		GUI.renderText("x"+hasScraps,0,tx2+24,ty2+8,48,0);

		GUI.renderText(uiText[uiCraft],0,tx,ty2,Render.width,1);

		ty2 = ty+8;
		ty = ty2;

		renderAllItemInterface(tx,ty,inventoryHeight);


		if (!doCloseUI) {
			// Closes on any back input, a right click, or a left click in the bottom-right strip
			// that is 128 by 32 pixels.
			if (GameInput.anyBackPressed(true,true) || (!GameInput.mbLeftLocked && GameInput.mbLeft && GameInput.cursorX>=Render.width-(128) && GameInput.cursorY>=Render.height-32) || (GameInput.mbRight&&!GameInput.mbRightLocked)) {
				if (selectedColumn==1) {
					selectedColumn = 0;
					AudioGL.playUISelect();
				} else {
					closeUI();
				}
			}
			// The inventory key or gamepad Y switches to the inventory screen; the key is locked
			// first so the same press is not read again.
			if ((GameInput.keyboardPressed[GameInput.kbInventory]&&!GameInput.keyboardLocked[GameInput.kbInventory]) || (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonY] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonY])) {
				if (GameInput.keyboardPressed[GameInput.kbInventory]) {
					GameInput.keyboardLocked[GameInput.kbInventory]=true;
				}
				if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonY]) {
					GameInput.gamepads[0].buttonLocked[GameInput.gpButtonY]=true;
				}
				uiinventory.init(sourcePlayer,true);
			}
		} else {
			// Drawing continues during the slide-out, and the previous game state returns only
			// once the slide reaches its target.
			if (uicore.slideX==uicore.slideXTarget) {
				myCanvas.GameState = oldGamestate;
			}
		}

		// Centres the hint, allowing 16 pixels for the button icon plus the label width.
		tx = (Render.width>>1)-((16+GUI.calculateWidth(Globals.interfaceWords[28],0))>>1);
		ty = Render.height-18;

		if (GameInput.isGamepad) {
			GUI.renderCircleButton(tx,ty,100+GameInput.gamepads[0].mapping.BUTTON_Y,false, Globals.interfaceWords[28]);
		} else {
			if (!GameInput.isTouchscreen) {
				GUI.renderCircleButton(tx,ty,GameInput.kbInventory,false,Globals.interfaceWords[28]);
			}
		}

		GUI.renderNavigateInstructions(true,true,!GameInput.isGamepad,"[GRAY]"+Globals.interfaceWords[1],"[GRAY]"+uiText[uiClose],null);
	}

	/**
	 * Lays out entries in 24-pixel cells, wrapping when x passes tx+120, which gives 6 per row:
	 * the sixth step reaches tx+144. maxPerRow is captured at the first wrap, so with fewer than 6
	 * entries it ends as 0 and up and down do nothing. The method then draws the detail panel for
	 * the selected entry and runs its crafting or upgrade flow.
	 */
	public static final void renderAllItemInterface(int tx, int ty, int inventoryHeight) {
		int selectedItemBaseWeaponID = -1;
		int selectedWeaponStatsID = -1;
		int x2 = tx;
		int y2 = ty;
		int item;

		if (GameInput.isMouse) {
			uicore.hoverItemSlot = -1;
		}

		int maxPerRow = -1;
		int maxItems = 0;
		// Any selection reported by the renderSelectBox calls in this loop is applied after the
		// loop.
		uicore.newSelectedItem = -1;

		for (int i=0;i<tabItems.length;i++) {
			if (tabItems[i]==null) {
				// dont display nothing-slots
			} else {
				item = tabItems[i].type;
				if (item>=500) {
					item-=500;

					// Called for every weapon cell on every frame so that weapons with no upgrades
					// left can be dimmed to alpha 120.
					getUpgradeOptions(item);


					if (maxUpgradeOptions<=0) {
						uicore.renderSelectBox(i,x2,y2,false,true,true);
						Render.setAlpha(120);
					} else {
						// weapons all equal.
						uicore.renderSelectBox(i,x2,y2,false,(selectedColumn!=0 && !GameInput.isMouse),true);
					}
					if (i==uicore.selectedItem) {
						Render.setAlpha(255);
					}

					int tx3 = x2+12-(dataWeapon.weaponProperties[item][2]>>1);
					int ty3 = y2+12-(dataWeapon.weaponProperties[item][3]>>1);
					Render.dest.set(tx3,ty3,tx3+dataWeapon.weaponProperties[item][2],ty3+dataWeapon.weaponProperties[item][3]);
					Render.src.set(dataWeapon.weaponProperties[item][0],dataWeapon.weaponProperties[item][1],dataWeapon.weaponProperties[item][0]+dataWeapon.weaponProperties[item][2],dataWeapon.weaponProperties[item][1]+dataWeapon.weaponProperties[item][3]);
					Render.drawBitmap(myCanvas.sprites[0],false);
					Render.setAlpha(255);
				} else {
					// Grid affordability: 3 off when the item's column 12 equals the player's base
					// skill, plus the tech skill for base costs of 10 or more. For example, cost
					// 12 with a matching skill and tech 2 gives 12-3-2 = 7.
					int costDecreaseSkillBased = 0;
					if (dataItem.itemProperties[item][12]==myCanvas.myPlayer.sBaseSkill) {
						costDecreaseSkillBased = 3;
					}
					if (dataItem.itemProperties[item][13]>=10) {
						costDecreaseSkillBased+=myCanvas.myPlayer.sTechSkill;
					}

					if (GameInput.isMouse) {
						uicore.renderSelectBox(i,x2,y2,false,(dataItem.itemProperties[item][13]-costDecreaseSkillBased>hasScraps) || selectedColumn!=0,true);
					} else {
						uicore.renderSelectBox(i,x2,y2,false,(dataItem.itemProperties[item][13]-costDecreaseSkillBased>hasScraps) || selectedColumn!=0,true);
					}


					// Unaffordable items are drawn at alpha 64 unless they are selected or
					// hovered.
					if (dataItem.itemProperties[item][13]-costDecreaseSkillBased>hasScraps) {
						if (uicore.selectedItem==i || uicore.hoverItemSlot==i) {
							Render.setAlpha(255);
						} else {
							Render.setAlpha(64);
						}
					}

					int tx3 = x2+12-(dataItem.itemProperties[item][2]>>1);
					int ty3 = y2+12-(dataItem.itemProperties[item][3]>>1);

					Globals.renderItem(item,tx3,ty3,false,tabItems[i].hilight);

					if (tabItems[i].count>0) {
						Globals.renderDigits(tabItems[i].count,x2+16,y2+16);
					} else {
						Render.dest.set(x2+16,y2+16,x2+21,y2+19);
						Render.src.set(50,322,50+5,322+3);
						Render.drawBitmap(myCanvas.sprites[0],false);
					}
				}

				// The highlight set to 255 after a craft fades by 8 per frame, reaching zero in
				// about 32 frames.
				tabItems[i].hilight -= 8;
				if (tabItems[i].hilight<0) {
					tabItems[i].hilight = 0;
				}

				Render.setAlpha(255);
				maxItems++;

				x2+=24;
				if (x2>tx+120) {
					if (maxPerRow<0) {
						maxPerRow = maxItems;
					}

					x2=tx;
					y2+=24;
				}
			}
		}

		if (uicore.newSelectedItem!=uicore.selectedItem && uicore.newSelectedItem>=0) {
			uicore.selectedItem=uicore.newSelectedItem;
			selectedHas = myCanvas.myPlayer.hasInventory(tabItems[uicore.selectedItem].type);
			AudioGL.playUISelect();
		}

		if (maxPerRow<0) {
			maxPerRow = 0;
		}
		// Arrow navigation only works in the grid column. The result is clamped to 0..maxItems-1,
		// so with an empty list the clamps give 0 and then -1, and nothing is selected.
		if (selectedColumn==0) {
			int oldSelect=uicore.selectedItem;

			if (GameInput.anyLeftPressed(true,true)) {
				uicore.selectedItem--;
			}
			if (GameInput.anyRightPressed(true,true)) {
				uicore.selectedItem++;
			}
			if (GameInput.anyUpPressed(true,true)) {
				uicore.selectedItem-=maxPerRow;
			}
			if (GameInput.anyDownPressed(true,true)) {
				uicore.selectedItem+=maxPerRow;
			}

			if (uicore.selectedItem<0) {
				uicore.selectedItem=0;
			}
			if (uicore.selectedItem>maxItems-1) {
				uicore.selectedItem=maxItems-1;
			}

			if (oldSelect!=uicore.selectedItem) {
				AudioGL.playUISelect();
			}
		}

		if (uicore.selectedItem>=0) {
			item = tabItems[uicore.selectedItem].type;

			// Item detail panel. The cost here subtracts only the base-skill 3, not the tech
			// skill, and this same value is both shown and charged.
			if (item<500) {
				maxUpgradeOptions = 5;

				selectedName = dataItem.itemNames[item];
				selectedInfo = dataItem.processDescription(item);

				int costDecreaseSkillBased = 0;
				if (dataItem.itemProperties[item][12]==myCanvas.myPlayer.sBaseSkill) {
					costDecreaseSkillBased = 3;
				}

				x2 = (Render.width>>1)-32;
				y2 = ty;

				Render.setAlpha(120);
				uidialog.renderDialog(x2,y2,56,Render.width-(x2+16),1);
				Render.setAlpha(255);

				x2+=8;
				y2+=8;
				GUI.renderText(selectedName,0,x2,y2,Render.width>>1,0);
				y2+=GUI.getLastTextHeight()+6;

				Render.setAlpha(120);
				GUI.renderText(selectedInfo,0,x2,y2,Render.width-x2-12,0);
				Render.setAlpha(255);

				y2 += 48;
				Globals.renderItem(11,x2,y2,false,0);
				GUI.renderText(uiText[uiCost]+" x"+(dataItem.itemProperties[item][13]-costDecreaseSkillBased),0,x2+8,y2,(Render.width>>1)-12,0);

				// Crafting is offered when the player can afford it and either has a free slot or
				// already holds the item, so it can stack.
				if (hasScraps>=dataItem.itemProperties[item][13]-costDecreaseSkillBased && (hasRoomInInventory || myCanvas.myPlayer.hasInventory(item)>0)) {
					y2=ty+100;
					uidialog.renderDialog(x2-8,y2-4,20,128,0);

					if (!GameInput.isTouchscreen) {
						x2+= uidialog.renderActionPressbutton(x2-4,y2,false)+4;
					}
					GUI.renderText(uiText[uiCraft],0,x2,y2+2,Render.width,0);

					if (craftingProgress>0) {
						uiinventory.renderProgressBar(craftingProgress,100,x2,y2+14,false);
					}

					// On completion the confirm input is locked so the held button does not start
					// the next craft at once; then one item is added, the grid count and highlight
					// are updated, and the scraps are spent.
					if (fullCrafting(x2-8,y2-4)){
						craftingProgress = 0;

						if (GameInput.isGamepad) {
							GameInput.gamepads[0].buttonLocked[GameInput.gpConfirm] = true;
						} else if (GameInput.isKeyboard) {
							GameInput.keyboardLocked[GameInput.kbAction] = true;
						} else if (GameInput.isMouse) {
							GameInput.mbLeftLocked = true;
						}

						myCanvas.myPlayer.addInventory(item,1,false);
						tabItems[uicore.selectedItem].count++;
						tabItems[uicore.selectedItem].hilight = 255;

						myCanvas.myPlayer.useInventory(11,dataItem.itemProperties[item][13]-costDecreaseSkillBased,true);
						hasScraps = sourcePlayer.hasInventory(11);
					}

				} else {
					// The no-space message appears only when the cost is affordable, because the
					// missing slot is then the only obstacle.
					if (hasScraps>=(dataItem.itemProperties[item][13]-costDecreaseSkillBased)) {
						craftingProgress = 0;

						y2 = ty+100;
						GUI.renderText(uiText[uiNoSpace],0,x2,y2+2,Render.width,0);
					}
				}
			} else {
				// Weapon detail panel; item now holds the plain weapon index.
				selectedItemBaseWeaponID = item-500;
				item = item-500;

				selectedWeaponStatsID = item;
				selectedName = dataWeapon.weaponNames[item];
				selectedInfo = dataWeapon.weaponDescription[item];

				x2 = (Render.width>>1)-32;
				y2 = ty;

				Render.setAlpha(120);
				uidialog.renderDialog(x2,y2,56,Render.width-(x2+16),1);
				Render.setAlpha(255);

				y2+=8;
				GUI.renderText(selectedName,0,x2+8,y2,Render.width>>1,0);
				y2+=GUI.getLastTextHeight()+6;

				Render.setAlpha(120);
				GUI.renderText(selectedInfo,0,x2+8,y2,Render.width-x2-12,0);
				Render.setAlpha(255);

				y2 += 48;

				// get next weapon upgrades
				getUpgradeOptions(item);
				int tx3 = x2;
				int ty3 = y2;
				int maxUpgrades = 0;
				if (maxUpgradeOptions==0) {
					// inform no upgrades
					Render.setAlpha(120);
					GUI.renderText(uiText[uiNoUpgrades],0,tx3+4,ty3+4,128,0);
					Render.setAlpha(255);
				} else {
					x2+=8;

					// In the grid column only an Upgrade button is shown; the action check further
					// down moves the selection into the upgrade list.
					if (selectedColumn==0) {
						y2=ty+100;
						uidialog.renderDialog(x2-8,y2-4,20,132,0);

						if (!GameInput.isTouchscreen) {
							x2+= uidialog.renderActionPressbutton(x2-4,y2,false)+4;
						}
						GUI.renderText(uiText[uiUpgrade],0,x2,y2+2,Render.width,0);
					} else {
						y2=ty+72;
						// Empty slots cost 999, so the 900 threshold hides the cost line for them.
						if (upgradeCosts[selectedUpgrade]<900) {
							Globals.renderItem(11,x2,y2,false,0);
							GUI.renderText(uiText[uiCost]+" x"+upgradeCosts[selectedUpgrade],0,x2+12,y2,Render.width,0);
						}

						ty3+=26;

						// Slots are filled from index 0, so o matches the running count of shown
						// options.
						for (int o=0;o<upgradeOptions.length;o++) {
							if (upgradeOptions[o]<0) {
								continue;
							}
							maxUpgrades++;
							// button to select
							// upgrades
							if (selectedColumn==1 && selectedUpgrade==o) {
								if (upgradeOptions[selectedUpgrade]==optionsNextWeapon) {
									uidialog.renderDialog(tx3,ty3,20,200,2);
								} else {
									uidialog.renderDialog(tx3,ty3,20,200,2);
								}


								// Holding action on an affordable selected option fills the
								// progress bar, and the upgrade is applied only when it completes.
								if (hasScraps >= upgradeCosts[selectedUpgrade]) {
									if (fullCrafting(tx3-8,ty3-4)) {
										craftingProgress = 0;

										if (GameInput.isGamepad) {
											GameInput.gamepads[0].buttonLocked[GameInput.gpConfirm] = true;
										} else if (GameInput.isKeyboard) {
											GameInput.keyboardLocked[GameInput.kbAction] = true;
										} else if (GameInput.isMouse) {
											GameInput.mbLeftLocked = true;
										}

										switch (upgradeOptions[selectedUpgrade]) {
											case optionBaseDamage:
												x2 = sourcePlayer.getInventoryIdx(tabItems[uicore.selectedItem].type);
												sourcePlayer.inventory[x2].baseDamage++;
												break;

											case optionsRange:
												x2 = sourcePlayer.getInventoryIdx(tabItems[uicore.selectedItem].type);
												sourcePlayer.inventory[x2].baseRange++;
												break;

											case optionsNextWeapon:
												int newWeapon;
												int hasHotKey = -1;

												// check if old weapon in hotkey
												for (int h=0;h<myCanvas.myPlayer.inventoryHotKey.length;h++) {
													if (myCanvas.myPlayer.inventoryHotKey[h]==500+selectedItemBaseWeaponID) {
														hasHotKey = h;
													}
												}

												// The returned type is in the 500+ range, as the
												// -500 passed to changeWeapon shows.
												newWeapon = sourcePlayer.upgradeInventoryWeapon(selectedItemBaseWeaponID);
												// if old weapon was in hotkey, replace with new one
												if (hasHotKey>=0) {
													myCanvas.myPlayer.inventoryHotKey[hasHotKey] = newWeapon;
												}
												// equip new weapon
												myCanvas.myPlayer.changeWeapon(newWeapon-500,false);

												break;
										}

										myCanvas.myPlayer.useInventory(11,upgradeCosts[selectedUpgrade],true);
										hasScraps = sourcePlayer.hasInventory(11);
										// initTab clears the selection, so the current entry is
										// saved and restored and the upgrade column stays open.
										int curItem = uicore.selectedItem;
										initTab();
										uicore.selectedItem = curItem;
										selectedColumn=1;

										if (tabItems[curItem].type>=500) {
											item = tabItems[curItem].type-500;
										} else {
											item = tabItems[curItem].type;
										}

										// Options are recomputed after buying. If the chosen slot
										// is now empty, for example range reached its max in slot
										// 1, the selection moves to a filled neighbour within the
										// options counted so far (here back to 0), or falls back
										// to the grid.
										getUpgradeOptions(item);

										if (upgradeOptions[selectedUpgrade]<0) {

											if (selectedUpgrade<maxUpgrades-1 && upgradeOptions[selectedUpgrade+1]>=0) {
												selectedUpgrade++;
											} else if (selectedUpgrade<maxUpgrades-2 && upgradeOptions[selectedUpgrade+2]>=0) {
												selectedUpgrade+=2;
											} else if (selectedUpgrade>0 && upgradeOptions[selectedUpgrade-1]>=0) {
												selectedUpgrade--;
											} else if (selectedUpgrade>1 && upgradeOptions[selectedUpgrade-2]>=0) {
												selectedUpgrade-=2;
											} else {
												selectedColumn=0;
												uicore.selectedItem = curItem;
											}
										}

									}
								} else {
									// Pressing an option that cannot be afforded only plays the
									// deselect sound and consumes the press.
									if (hasScraps < upgradeCosts[selectedUpgrade] && upgradeCosts[selectedUpgrade]<999) {
										if ((GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) ||
											(GameInput.gamepads[0].buttonPressed[GameInput.gpConfirm] && !GameInput.gamepads[0].buttonLocked[GameInput.gpConfirm]) ||
											(!GameInput.mbLeftLocked && GameInput.cursorX>=tx3-8 && GameInput.cursorX<=(tx3+80) && GameInput.cursorY>=ty3-4 && GameInput.cursorY<=(ty3+20) && GameInput.mbLeft)
										) {

											if (GameInput.isGamepad) {
												GameInput.gamepads[0].buttonLocked[GameInput.gpConfirm] = true;
											} else if (GameInput.isKeyboard) {
												GameInput.keyboardLocked[GameInput.kbAction] = true;
											} else if (GameInput.isMouse) {
												GameInput.mbLeftLocked = true;
											}

											AudioGL.playUIDeselect();
										}
									}
								}
							} else {
								// Mouse hover highlights an unselected option, and a click selects
								// it and enters the upgrade column.
								if (GameInput.isMouse && GameInput.cursorX>=tx3 && GameInput.cursorX<=(tx3+80) && GameInput.cursorY>=ty3 && GameInput.cursorY<=(ty3+20)) {
									uidialog.renderDialog(tx3,ty3,20,200,0);
									if (!GameInput.mbLeftLocked && GameInput.mbLeft) {
										GameInput.mbLeftLocked = true;
										selectedUpgrade = o;
										selectedColumn = 1;
										AudioGL.playUISelect();
									}
								} else {
									uidialog.renderDialog(tx3,ty3,20,200,1);
								}
							}

							if (craftingProgress>0) {
								if (selectedColumn==1 && selectedUpgrade==o) {
									uiinventory.renderProgressBar(craftingProgress,100,tx3+4,ty3+16,false);
								}
							}

							switch(upgradeOptions[o]) {
								case optionBaseDamage:
									if (hasScraps >= upgradeCosts[o]) {
										GUI.renderText(uiText[uiDamage]+" ++",0,tx3+4,ty3+4,128,0);
									} else {
										// Unaffordable labels get a colour tag prefix.
										GUI.renderText("[#456975]"+uiText[uiDamage]+" ++",0,tx3+4,ty3+4,128,0);
									}
									// The current-versus-max stat bar is hidden while the crafting
									// progress bar occupies the same spot.
									if (craftingProgress<=0 || selectedUpgrade!=o) {
										uiinventory.renderProgressBar(tabItems[uicore.selectedItem].baseDamage,dataWeapon.weaponProperties[item][13],tx3+4,ty3+16,true);
									}
									break;

								case optionsRange:
									if (hasScraps >= upgradeCosts[o]) {
										GUI.renderText(uiText[uiRange]+" ++",0,tx3+4,ty3+4,128,0);
									} else {
										GUI.renderText("[#456975]"+uiText[uiRange]+" ++",0,tx3+4,ty3+4,128,0);
									}
									if (craftingProgress<=0 || selectedUpgrade!=o) {
										uiinventory.renderProgressBar(tabItems[uicore.selectedItem].baseRange,dataWeapon.weaponProperties[item][10],tx3+4,ty3+16,true);
									}
									break;

								case optionsNextWeapon:
									// image
									// name
									uicore.renderBigWeapon(tx3+4,ty3+6,dataWeapon.weaponProperties[item][22],false);

									GUI.renderText(dataWeapon.weaponNames[dataWeapon.weaponProperties[item][22]],0,tx3+32,ty3+6,Render.width,0);
									if (selectedUpgrade==o) {
										selectedWeaponStatsID = dataWeapon.weaponProperties[item][22];
									}
									break;
							}

							Render.setAlpha(255);
							ty3+=32;
						}

						// Up and down move within the options counted in this frame's loop.
						if (GameInput.anyUpPressed(true,true)) {
							if (selectedUpgrade>0) {
								selectedUpgrade--;
								AudioGL.playUISelect();
							}
						}
						if (GameInput.anyDownPressed(true,true)) {
							if (selectedUpgrade<maxUpgrades-1) {
								selectedUpgrade++;
								AudioGL.playUISelect();
							}
						}
					}


					// An action press in the grid column opens the upgrade list at slot 0 and
					// clears the presses so the same press is not handled again.
					if ((GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) ||
						(GameInput.gamepads[0].buttonPressed[GameInput.gpConfirm] && !GameInput.gamepads[0].buttonLocked[GameInput.gpConfirm]) ||
						(!GameInput.mbLeftLocked && GameInput.cursorX>=(x2-8) && GameInput.cursorX<=(x2+80) && GameInput.cursorY>=(y2-4) && GameInput.cursorY<=(y2+20) && GameInput.mbLeft)
					) {
						if (selectedColumn==0 && maxUpgradeOptions>0) {
							AudioGL.playUISelect();
							selectedColumn = 1;
							selectedUpgrade = 0;
							GameInput.resetKeypressed();
							GameInput.resetButtonpressed();
						}
					}

				}
			}
		}
	}


	/**
	 * Starts the 128 to 0 slide-out; render restores the previous game state when the slide
	 * finishes.
	 */
	public static final void closeUI() {
		AudioGL.playUIDisappear();
		uicore.initSlide(128,0);
		doCloseUI=true;
	}


	/**
	 * Advances craftingProgress by 2 on each frame that action is held (a key, gamepad confirm, or
	 * left mouse inside buttonX-8..buttonX+80 and buttonY-4..buttonY+20), so a craft takes 50
	 * frames. Releasing resets progress to 0. The method keeps returning true at 100 until the
	 * caller resets progress.
	 */
	public static final boolean fullCrafting(int buttonX, int buttonY) {
		if (craftingProgress>=100) {
			return true;
		}

		if ((GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) ||
			(GameInput.gamepads[0].buttonPressed[GameInput.gpConfirm] && !GameInput.gamepads[0].buttonLocked[GameInput.gpConfirm]) ||
			(!GameInput.mbLeftLocked && GameInput.cursorX>=(buttonX-8) && GameInput.cursorX<=(buttonX+80) && GameInput.cursorY>=(buttonY-4) && GameInput.cursorY<=(buttonY+20) && GameInput.mbLeft)
		) {
			if (craftingProgress==0) {
				AudioGL.playUIAppear();
			}
			craftingProgress += 2;
			if (craftingProgress>=100) {
				AudioGL.playSoundPitched(dataSoundFX.FX_CRAFTING,-1,-1);
			}
		} else {
			craftingProgress=0;
		}

		return (craftingProgress>=100);
	}
}
