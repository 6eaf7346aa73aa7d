/*
 * Runs the mission-completed screen: init queues bonus gifts from deaths, mission index and
 * difficulty, then builds the reward cards and switches game state. Each frame, render draws the
 * space backdrop and renderPostLight animates the cards, takes selection input and applies a
 * confirmed pick through processRewards. When rewardsLeft reaches zero, initNextMission advances,
 * saves and starts the next mission. The static arrays rewardedItems, yOffsetRewards and
 * pickedReward are parallel, sized together in init and indexed by GUI.menuSelectedItem. Codes of
 * 500 or more are weapons (code minus 500 indexes dataWeapon); lower codes index dataItem.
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
import com.galsaria.spacegrunts3.data.typeInventory;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Light;
import com.galsaria.utils.SpriteList;

public class uimissioncompleted {
	/**
	 * Per-card slide-in offset: counts down by one per frame to 256, plays a sound there, then
	 * halves each frame until it snaps to 0.
	 */
	static public int[] yOffsetRewards;
	static public int[] rewardedItems;
	/**
	 * Marks cards already taken, so confirming one again only plays the deselect sound.
	 */
	static public boolean[] pickedReward;
	/**
	 * Picks still allowed: 1, or 2 when the extra-reward flag was set, and forced back to 1 in
	 * special realms.
	 */
	static public int rewardsLeft;
	public static final void init(){
		uicore.initSlide(0, 128);
		
		
		// Deathless bonus: missions above 3 give shard 56, else 57; missions 2 and 3 give 55, else
		// 58; at most one shard, and never one already given.
		if (World.stat_deathCount==0) {
			if (World.currentMissionIDX>3) {
				if (!World.hasGivenShard(56)){
					World.pushGift(56);
				} else {
					if (!World.hasGivenShard(57)){
						World.pushGift(57);
					}
				}
				
			} else if (World.currentMissionIDX>1) {
				if (!World.hasGivenShard(55)) {
					World.pushGift(55);
				} else {
					if (!World.hasGivenShard(58)) {
						World.pushGift(58);
					}
				}
			}
		}
		
		
		// Missions 0 to 2 with more than three deaths on difficulty 0 or 1 get item 21 plus weapon
		// code 503.
		if (World.currentMissionIDX<3 && World.stat_deathCount>3) {
			if (World.currentDifficulty<=1) {
				World.pushGift(21);
				World.pushGift(503);
			}
		}
		
		// True for missions 2, 5, 8 and so on, since (1+idx)%3 is zero there.
		if ((1+World.currentMissionIDX)%3==0) {
			World.pushGift(World.rewardedItemPool.fetchItem(true));
		}
		
		World.stat_skipTurnUsed++;
		if (World.stat_skipTurnUsed>2) {
			uiachievements.unlockAchievement(6);
		}
		
		
		// Cleared once per screen. processRewards turns it on again only for item 42.
		World.allTeleportersActive = false;

		rewardsLeft = 1;
		// The flag is consumed here so it only adds a pick on this screen.
		if (World.hasExtraCompletedReward) {
			rewardsLeft++;
			World.hasExtraCompletedReward = false;
		}
		
		// Special realms offer one fixed item and override any extra pick granted above.
		if (World.worldSpecialRealm==1) {
			rewardedItems = new int[1];
			yOffsetRewards = new int[rewardedItems.length];
			rewardsLeft = 1;

			rewardedItems[0] = 50;
			yOffsetRewards[0] = 256+16;
			
		} else if (World.worldSpecialRealm==2) {
			rewardedItems = new int[1];
			yOffsetRewards = new int[rewardedItems.length];
			rewardsLeft = 1;

			rewardedItems[0] = 67;
			yOffsetRewards[0] = 256+16;
			
		} else {
			rewardedItems = new int[3];
			yOffsetRewards = new int[rewardedItems.length];

			boolean addedWeapon = false;
			boolean isDoubleReward = false;
			
			for (int r=0; r<rewardedItems.length; r++) {
				// Staggers arrival: cards start at 272, 288 and 304, so each reaches 256 sixteen
				// frames after the previous one.
				yOffsetRewards[r] = 256+16+(r*16);
				
				// Redraws until the candidate is not a weapon or item 47 already held, and not
				// already offered on an earlier card.
				isDoubleReward = true;
				while (isDoubleReward) {
					isDoubleReward = false;
					rewardedItems[r] = World.rewardedItemPool.fetchItem(true);
					
					// Once a weapon is on an earlier card, non-weapon codes are forced, so at most
					// one weapon is offered.
					if (addedWeapon) {
						while (rewardedItems[r]>=500) {
							rewardedItems[r] = World.rewardedItemPool.fetchItem(true);
						}
					}
					
					if (rewardedItems[r]>=500) {
						if (myCanvas.myPlayer.hasInventory(rewardedItems[r])>0) {
							isDoubleReward = true;
						}
					} else {
						if (rewardedItems[r]==47) {
							if (myCanvas.myPlayer.hasInventory(47)>0) {
								isDoubleReward = true;
							}
						}
					}
					
					
					// check if available reward doesn't match already available ones
					for (int l=0; l<r; l++) {
						if (rewardedItems[l]==rewardedItems[r]) {
							isDoubleReward = true;
						}
					}
				}
				if (rewardedItems[r]>=500) {
					addedWeapon = true;
				}
			}
		}
		
		// New flags each time init runs, one per card.
		pickedReward = new boolean[rewardedItems.length];
		for (int i=0; i<pickedReward.length; i++) {
			pickedReward[i] = false;
		}
		
		// Achievement 5 needs special room 0 to have spawned while PDB is still locked.
		if (World.has_SpawnedSpecialRoom[0] && !World.unlockedPDB) {
			uiachievements.unlockAchievement(5);
		}
		
		// Resets the cursor to the first card and the ship drift to 0 before the game state
		// changes and the special gift screen starts.
		GUI.menuSelectedItem = 0;
		myCanvas.GameState = 23;
		uicore.spaceShipOffsetX = 0;
		myCanvas.isShadowRendering = false;
		
		uispecialgift.init();
	}


	/**
	 * Draws only the backdrop: dim ambient light, one centred light, a black fill and the space
	 * scene, with the world offset zeroed.
	 */
	public static final void render(){
		SpriteList.resetList();
		Light.resetLights();
		
		Light.setAmbientLight(0.20f, 0.21f, 0.24f, 1.0f);
		Light.addLight(Render.width>>1, Render.height>>1, 120, 5,  0.0f, 0.9f, 0.88f, 0.86f, 0.7f, false, false);
		
		World.offsetX = 0;
		World.offsetY = 0;
		
		Render.drawPaint(255, 0, 0, 0);

		Render.setAlpha(0xFF);
		

		uicore.renderSpace((Render.height>>1)-48, false);
		

		
		// The ship moves one pixel every 16 ticks; with a width of 640 it passes the edge after
		// 641 steps, 10256 ticks, and achievement 7 is unlocked on each later step.
		if ((myCanvas.worldTicks%16)==0) {
			uicore.spaceShipOffsetX++;
			if (uicore.spaceShipOffsetX>Render.width) {
				// spaceship escapes view, show achievement
				uiachievements.unlockAchievement(7);
				
			}
		}
	}

	public static final void renderPostLight(){
		uicore.updateSlide();
		// Fades the cards in with the slide: slideX doubled becomes the alpha.
		Render.setAlpha(uicore.slideX<<1);
		// Trace for one card: 272 counts down to 256, then halves to 128, 64, 32, 16, 8, 4, then
		// 2, which snaps to 0.
		for (int i=0; i<yOffsetRewards.length; i++) {
			if (yOffsetRewards[i]>256) {
				yOffsetRewards[i]--;
				if (yOffsetRewards[i]==256) {
					AudioGL.playSoundPitched(dataSoundFX.FX_UIREWARD, -1,-1);
				}
			} else {
				if (yOffsetRewards[i]>0) {
					yOffsetRewards[i]-=yOffsetRewards[i]>>1;
					if (yOffsetRewards[i]<=2) {
						yOffsetRewards[i] = 0;
					}
				}
			}
		}

		// Cards are 80 wide and 128 apart; with 3 cards and width 640, tx2 starts at 152, giving
		// 152, 280 and 408, so the row spans 152 to 488 around 320.
		int tx2 = (Render.width>>1)-(rewardedItems.length*56);
		int ty2 = 20;

		GUI.setCentered(true);
			GUI.renderText(Globals.interfaceWords[67]+": x"+rewardsLeft,0,0,ty2,Render.width,0);
		GUI.setCentered(false);
		
		// Leaves room below the header: two text lines plus 12 pixels.
		ty2+=((GUI.getLastTextHeight()*2)+12);
		
		String colorPrefix = "";
		GUI.setCentered(true);
		for (int r=0; r<rewardedItems.length; r++) {
			int rewardItem = rewardedItems[r];
			// A card shows once its offset is below 200, which is 128 right after the halving
			// starts; it is drawn lower by half its offset.
			if (yOffsetRewards[r]<200) {
				
				// Taken cards are faint (0x40); the selected card uses dialog style 2; other cards
				// use style 1 and keep alpha 0x78 for their icon.
				if (pickedReward[r]) {
					colorPrefix = "";
					
					Render.setAlpha(0x40);
					uidialog.renderDialog(tx2,ty2+(yOffsetRewards[r]>>1),80,80,2);
					Render.setAlpha(0xFF);
				} else {
					if (r==GUI.menuSelectedItem) {
						colorPrefix = "";

						Render.setAlpha(0x78);
						uidialog.renderDialog(tx2,ty2+(yOffsetRewards[r]>>1),80,80,2);
						Render.setAlpha(0xFF);
					} else {
						colorPrefix = "[#456975]";

						Render.setAlpha(0x78);
						uidialog.renderDialog(tx2,ty2+(yOffsetRewards[r]>>1),80,80,1);
						Render.setAlpha(0x78);
					}
				}
				
				
				
				// Hovering selects a card, with a sound only on change; the hit box is 80 by 96
				// from the row top and ignores the slide offset.
				if (GameInput.isMouse) {
					if (!GameInput.mbLeftLocked) {
						if ((GameInput.cursorX>=tx2) && (GameInput.cursorX<=(tx2+80))) {
							if ((GameInput.cursorY>=ty2) && (GameInput.cursorY<=(ty2+96))) {
								if (r!=GUI.menuSelectedItem) {
									AudioGL.playSound(dataSoundFX.FX_UI_SELECT, -1,-1);
								}
								GUI.menuSelectedItem = r;
							}
						}
					}
				}
				
				
				
				// Icons are drawn at double size, centred on ty2+40 and on x = tx2+48.
				int ty = ty2+40+(yOffsetRewards[r]>>1);
				if (pickedReward[r]) {
					Render.setAlpha(0x40);
				}
				
				if (rewardItem>=500) {
					int idx = rewardItem-500;
					// Weapon columns 15 to 18 hold the source x, y, w and h in sprite sheet 0;
					// with w = 12 the icon spans tx2+36 to tx2+60.
					int tx = tx2+48-dataWeapon.weaponProperties[idx][17];
					ty-=dataWeapon.weaponProperties[idx][18];
					Render.dest.set(tx,ty,tx+(dataWeapon.weaponProperties[idx][17]<<1),ty+(dataWeapon.weaponProperties[idx][18]<<1));
					Render.src.set(dataWeapon.weaponProperties[idx][15],dataWeapon.weaponProperties[idx][16],dataWeapon.weaponProperties[idx][15]+dataWeapon.weaponProperties[idx][17],dataWeapon.weaponProperties[idx][16]+dataWeapon.weaponProperties[idx][18]);
					Render.drawBitmap(myCanvas.sprites[0],false);
					
				} else {
					// Negative item codes draw no icon.
					if (rewardItem>=0) {
						int xOffset = dataItem.itemProperties[rewardItem][0];
						int yOffset = dataItem.itemProperties[rewardItem][1];
						int w = dataItem.itemProperties[rewardItem][2];
						int h = dataItem.itemProperties[rewardItem][3];
						
						int tx = tx2+48-dataItem.itemProperties[rewardItem][2];
						ty-=h;

						Render.dest.set(tx,ty,tx+(w<<1),ty+(h<<1));
						Render.src.set(xOffset,yOffset,xOffset+w,yOffset+h);
						Render.drawBitmap(myCanvas.sprites[0],false);
						
					}
				}
				
				Render.setAlpha(0xFF);
			}
			 
			tx2+=128;
		}
		Render.setAlpha(0xFF);
		
		
		// The description bar sits 96 pixels under the card row and spans the screen width plus 16
		// on each side.
		ty2+=96;
		
		Render.setAlpha(200);
		tx2 = (Render.width>>1)-160;
		uidialog.renderDialog(-16,ty2-4,40,Render.width+32,1);
		Render.setAlpha(0xFF);
		
		// Weapons show only their name; items show their processed description and one more line
		// when column 8 equals 9999.
		if (rewardedItems[GUI.menuSelectedItem]>=500) {
			GUI.renderText(dataWeapon.weaponNames[rewardedItems[GUI.menuSelectedItem]-500],0,0,ty2,Render.width,0);
		} else {
			GUI.renderText(dataItem.processDescription(rewardedItems[GUI.menuSelectedItem]),0,0,ty2,Render.width,0);
			if (dataItem.itemProperties[rewardedItems[GUI.menuSelectedItem]][8]==9999) {
				ty2+=GUI.getLastTextHeight()+4;
				GUI.renderText(Globals.interfaceWords[68],0,0,ty2,Render.width,0);
			}
		}
		

		
		GUI.setCentered(false);
		
		
		// Left and right move the cursor one card, clamped to 0 and the last card.
		if (GameInput.anyLeftPressed(true, true)) {
			if (GUI.menuSelectedItem>0) {
				GUI.menuSelectedItem--;
				AudioGL.playSound(dataSoundFX.FX_UI_SELECT, -1,-1);
			}
		}
		if (GameInput.anyRightPressed(true, true)) {
			if (GUI.menuSelectedItem<rewardedItems.length-1) {
				GUI.menuSelectedItem++;
				AudioGL.playSound(dataSoundFX.FX_UI_SELECT, -1,-1);
			}
		}
		
		
		
		if (GUI.menuSelectedItem>=0) {
			tx2 = (Render.width>>1)-100;
			ty2 = Render.height-48;
			Render.setAlpha(120);
			uidialog.renderDialog(tx2-8,ty2-4,20,200,1);
			Render.setAlpha(0xFF);

			// Touchscreens get no button prompt; other devices get the glyph of their confirm
			// binding.
			if (!GameInput.isTouchscreen) {
				tx2 = (Render.width>>1)-((GUI.calculateWidth(Globals.interfaceWords[1],0)+32)>>1);
				if (GameInput.isMouse) {
					GUI.renderCircleButton(tx2+8, ty2, 300, false, Globals.interfaceWords[1]);
				} else if (GameInput.isKeyboard) {
					GUI.renderCircleButton(tx2+8, ty2, GameInput.kbAction, false, Globals.interfaceWords[1]);
				} else if (GameInput.isGamepad) {
					GUI.renderCircleButton(tx2+8, ty2, (100+GameInput.getBinding(0, GameInput.gpConfirm)), false, Globals.interfaceWords[1]);
				}
			}
			

			// Confirms when any of four inputs is pressed while its lock is off.
			if ((GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) ||
				(GameInput.guiKeyPressed[GameInput.guiSelect]&& !GameInput.guiKeyLocked[GameInput.guiSelect]) ||
				(GameInput.gamepads[0].buttonPressed[GameInput.gpConfirm] && !GameInput.gamepads[0].buttonLocked[GameInput.gpConfirm]) ||
				(!GameInput.mbLeftLocked && GameInput.mbLeft)) {
				
				// Locking the input that fired stops a held press from confirming again on the
				// next frame.
				if (GameInput.guiKeyPressed[GameInput.guiSelect]) {
					GameInput.guiKeyLocked[GameInput.guiSelect] = true;
				}
				
				if (GameInput.isGamepad) {
					GameInput.gamepads[0].buttonLocked[GameInput.gpConfirm] = true;
				} else  if (GameInput.isKeyboard) {
					GameInput.keyboardLocked[GameInput.kbAction] = true;
				} else if (GameInput.isMouse) {
					GameInput.mbLeftLocked = true;
				}
				
				
				
				if (pickedReward[GUI.menuSelectedItem]) {
					AudioGL.playUIDeselect();
				} else {
					AudioGL.playUISelect();

					int tx = Render.gameloopW>>1;
					int ty = Render.gameloopH>>1;
					
					// Seven effects are placed on an ellipse, 24 wide and 32 tall, around the
					// centre of the game loop area, using every 44th entry of the sine and cosine
					// tables.
					for (int i=0; i<7; i++) {
						FXEntityList.add(12, World.offsetX+(tx+(int)(Globals.sinTable[i*44]*24.0f)), World.offsetY+(ty+(int)(Globals.cosTable[i*44]*32.0f)), i, null);
					}
					
					
					// The reward is applied before the card is marked; with an extra pick, the
					// second confirm on another card is what moves on.
					processRewards(GUI.menuSelectedItem);

					pickedReward[GUI.menuSelectedItem] = true;
					rewardsLeft--;
					if (rewardsLeft<=0) {
						initNextMission();
					}
				}
			}
		}

	}
	

	/**
	 * Weapons go to the weapon inventory; items whose column 7 is 1 get special handling in the
	 * switch; all other items are added once to the normal inventory.
	 */
	public static final void processRewards(int rewardIdx) {
		
		if (rewardedItems[rewardIdx]>=500) {
			myCanvas.myPlayer.addInventoryWeapon(rewardedItems[rewardIdx],1,false);
		} else {
			if (dataItem.itemProperties[rewardedItems[rewardIdx]][7] == 1) {
				// active item
				
				switch (rewardedItems[rewardIdx]) {
					case 50:
						// Raises the maximum by 48 and refills to the new maximum.
						World.chronoJuiceMax+=48;
						World.chronoJuice = World.chronoJuiceMax;
						break;
					case 42:
						World.allTeleportersActive = true;
						break;
					case 24:
						myCanvas.myPlayer.increaseMaxEnergy(4, true);
						break;
					case 63:
						// Grants up to 10 full recipes, trying random entries as many times as the
						// array is long; repeats and finished entries use up tries, so fewer may
						// be granted.
						int giveKnowledge = 10;
						for (int itteration=World.unlockedCraftingInfoForItem.length; (giveKnowledge>0) && (itteration>0); itteration--) {
							int item = Globals.getRandomForcedUnseeded(World.unlockedCraftingInfoForItem.length);
							if (World.unlockedCraftingInfoForItem[item]<World.unlockedCraftingNeededForItem[item]) {
								World.unlockedCraftingInfoForItem[item] = World.unlockedCraftingNeededForItem[item];
								giveKnowledge--;
								
							}
						}
						break;
					case 30:
						// Five draws from the stash pool, each sent to the weapon or item
						// inventory by the 500 split.
						for (int i=0; i<5; i++) {
							int itm = World.randomStashPool.fetchItem(true);

							if (itm>=500) {
								myCanvas.myPlayer.addInventoryWeapon(itm,1,true);
							} else {
								myCanvas.myPlayer.addInventory(itm, 1, true);
							}
						}
						break;
					case 31:
						myCanvas.myPlayer.inventoryFakeSize+=6;
						break;
					case 23:
						myCanvas.myPlayer.addInventory(5, 7, false);
						myCanvas.myPlayer.addInventory(6, 3, false);
						myCanvas.myPlayer.addInventory(7, 1, false);
						break;
					case 25:
						myCanvas.myPlayer.sAimAccuracy++;
						myCanvas.myPlayer.checkSubClass();
						break;
					case 47:
						myCanvas.myPlayer.addInventory(47, 1, false);
						break;
						
					case 69:
						World.unlockedBotFriend = true;
						break;
						
					// Any other active item is held with 999 of 10000 uses.
					default:
						typeInventory myItem = new typeInventory();
						myItem.inUse = true;
						myItem.type = rewardedItems[rewardIdx];
						myItem.usage = 999;
						myItem.maxUsage = 10000;
						myCanvas.myPlayer.addActiveItem(myItem);
					}
			} else {
				myCanvas.myPlayer.addInventory(rewardedItems[rewardIdx],1,false);
			}
		}

	}
	
	
	/**
	 * Order matters: the player is revived and cleared, then the mission index rises and deaths
	 * reset before the best-level record, world reset and save, so the save points at the new
	 * mission.
	 */
	static public final void initNextMission() {
		myCanvas.myPlayer.revive();
		myCanvas.myPlayer.wipeRewardedItems();
		
		
		World.currentMissionIDX++;
		World.stat_deathCount = 0;
		
		if (World.currentMissionIDX>myCanvas.activePlayer.statsBestLevel) {
			myCanvas.activePlayer.statsBestLevel = World.currentMissionIDX;
		}
		

		World.resetForNewLevel();
		
		PlayerProfile.saveGame(myCanvas.currentSaveGameSlotIDX);
		uimissionselect.startMission(false);
		
		// Clears pressed state so the confirm that ended this screen does not carry into the
		// mission.
		GameInput.resetButtonpressed();
		GameInput.resetKeypressed();
		

		if (World.worldSpecialRealm==1) {
			uianimations.init(6,true);			
		} else {
			// Event types 1, 2 and 3 play animations 2, 1 and 3; any other nonzero type plays
			// none.
			if (World.missionList[World.currentMissionIDX].eventType!=0) {
				switch (World.missionList[World.currentMissionIDX].eventType) {
					case 1:
						uianimations.init(2,false);
						break;
					case 2:
						uianimations.init(1,false);
						break;
					case 3:
						uianimations.init(3,false);
						break;
	
				}
			} else {
				// check if the player has seen this tutorial yet
				if (!Globals.seenTutorial(8)) {
					// only show it when the level contains a monster of type 51
					if (MonsterEntityList.countTypeNearBy(0, 0, 3200,3200,51, 0)>0) {
						// Counts type 51 over the 3200 by 3200 area from the origin.
						uianimations.init(8,false);
					}
				}
			}
		}
	}



}
