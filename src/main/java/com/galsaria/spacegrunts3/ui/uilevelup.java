/*
 * Runs the level-up screen, where the player spends reward points raising one of three skills,
 * each capped at 15. init resets the shared static state and sets GameState to 35; renderPostLight
 * is then called every frame to slide the three panels in, draw them, move the selection by mouse
 * or left/right input, and on a confirm press raise the selected skill and spend a point. A raise
 * that makes checkSubClass return true starts a 64-frame blink of the subclass name. closeUI ends
 * the screen once points reach zero and no blink is pending.
 */
package com.galsaria.spacegrunts3.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.FXEntityList;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.utils.GUI;

public class uilevelup {
	
		/**
		 * Skill indices serve at once as panel slots, switch cases and indices into uiText for
		 * each skill's description, so they must stay 0, 1 and 2.
		 */
		public static final int s_Accuracy=0;
		public static final int s_Armor=1;
		public static final int s_Tech=2;
		public static final int s_Max=3;

		
		/**
		 * These follow the three skill descriptions in uiText: the remaining-points label and the
		 * title.
		 */
		public static final int uiSkillPoints=3;
		public static final int uiLevelUp=4;
		public static final int uiMax=5;
		
		
		
		/**
		 * Not filled here; renderPostLight reads indices 0 to 4, so it needs at least uiMax
		 * entries.
		 */
		public static String[] uiText;
		
		/**
		 * Only its length, three, drives layout, navigation and array sizes; each value is read
		 * into cType, but the drawing switch goes by panel index.
		 */
		public static int[]  rewardedItems;
		public static boolean[] pickedReward;
		/**
		 * Spent by one on each raise that succeeds; the screen closes at zero or below.
		 */
		public static int rewardsLeft;
		/**
		 * Frames left in the subclass blink; zero means no blink.
		 */
		public static int blinkSubClass;
		/**
		 * Vertical offset per panel, counted down to 0 as the panel slides into place.
		 */
		public static int[] yOffsetRewards;
		

		/**
		 * Takes the number of points to spend. The panels start staggered 16 pixels apart (272,
		 * 288, 304), so they arrive one after another.
		 */
		public static final void init(int rewardPoints) {
			
			uicore.initSlide(0, 128);
			

			rewardsLeft=rewardPoints;
			rewardedItems=new int[3];	
			yOffsetRewards=new int[rewardedItems.length];
			for (int r=0; r<rewardedItems.length; r++) {
				yOffsetRewards[r]=272+(r*16);
			}
			
			rewardedItems[0]=507;
			rewardedItems[1]=4;
			rewardedItems[2]=16;

			pickedReward=new boolean[rewardedItems.length];
			for (int i=0; i<pickedReward.length; i++) {
				pickedReward[i]=false;
			}
			
			// skills already at the maximum are shown as picked
			if (myCanvas.myPlayer.sAimAccuracy>14) {
				pickedReward[0]=true;
			}
			if (myCanvas.myPlayer.sArmor>14) {
				pickedReward[1]=true;
			}
			if (myCanvas.myPlayer.sTechSkill>14) {
				pickedReward[2]=true;
			}
			// Pending presses are cleared so that an input still held from before is not taken as
			// a pick on the first frame.
			GUI.menuSelectedItem=0;
			myCanvas.GameState = 35;
			blinkSubClass=0;
			GameInput.resetButtonpressed();
			GameInput.resetKeypressed();
		}

		public static final void renderPostLight() {
			int i, j, ty, tx, cType, iconX, iconY;
			boolean allShown=true;

			myCanvas.warpDistortion=true;
			uicore.updateSlide();
			myCanvas.cursorInterface();
			Render.setARGB(0xFF, 0x00, 0x00, 0x00);
			Render.fillRect(0,0,Render.width,24);
			Render.fillRect(0,Render.height-24,Render.width,Render.height);


			// Fade follows the slide: alpha is twice slideX.
			Render.setAlpha(uicore.slideX<<1);
			
			// slide the reward panels into place
			for (i=0; i<yOffsetRewards.length; i++) {
				// Two phases: one pixel per frame down to 256, playing the reward sound exactly
				// there, then halving each frame: 256, 128, 64, 32, 16, 8, 4, 2, 0. The snap at 2
				// or less is needed because 1 minus (1>>1) stays 1 forever.
				if (yOffsetRewards[i]>256) {
					yOffsetRewards[i]--;
					if (yOffsetRewards[i]==256) {
						AudioGL.playSoundPitched(dataSoundFX.FX_UIREWARD,-1,-1);
					}
				} else {
					if (yOffsetRewards[i]>0) {
						yOffsetRewards[i]-=(yOffsetRewards[i]>>1);
						if (yOffsetRewards[i]<=2) {
							yOffsetRewards[i]=0;
						}
					}
				}
				// Confirming stays disabled until every panel has reached 0.
				if (yOffsetRewards[i]!=0) {
					allShown=false;
				}
			}
			ty=8;
			GUI.setCentered(true);
			GUI.renderText(uiText[uiLevelUp], 0, 0, ty, Render.width, 1);
			GUI.setCentered(false);
			
			ty+=(GUI.getLastTextHeight()+6);
			
			tx=(Render.width>>1)-45;
			
			Render.setAlpha(200);
			uidialog.renderDialog(-16, ty-4, 28, Render.width+32, 0);
			Render.setAlpha(255);
			GUI.setCentered(true);
			// While the countdown runs, the name is drawn only when the counter is a multiple of 8
			// (64, 56, 48 and so on), so it flashes.
			if (blinkSubClass==0 || blinkSubClass%16%8==0) {
				GUI.renderText(PlayerEntity.subClassName[myCanvas.myPlayer.subClass], 0, 0, ty, Render.width, 0);
			}
			GUI.renderText("[GRAY]"+PlayerEntity.subClassInfo[myCanvas.myPlayer.subClass], 0, 0, ty+10, Render.width, 0);
			GUI.setCentered(false);
			if (blinkSubClass>0) {
				blinkSubClass--;
				// When the last point unlocked a subclass, closing waits until this blink ends.
				if (blinkSubClass==0 && rewardsLeft<=0) {
					closeUI();
				}
			}
			
			ty+=32;
			
			// Panels are 128 apart and centered: with three, the first starts at width/2 minus
			// 168.
			tx=(Render.width>>1)-(rewardedItems.length*56);
			GUI.setCentered(true);
			
			for (j=0; j<rewardedItems.length; j++) {
				cType=rewardedItems[j];
				// A panel appears once its offset is below 200 and is drawn at half its offset, so
				// it rises as the offset shrinks.
				if (yOffsetRewards[j]<200) {
					if (pickedReward[j]) {
						Render.setAlpha(64);
						uidialog.renderDialog(tx, ty+(yOffsetRewards[j]>>1), 64, 80, 2);
						Render.setAlpha(255);
					} else {
						if (j==GUI.menuSelectedItem) {
							Render.setAlpha(120);
							uidialog.renderDialog(tx, ty+(yOffsetRewards[j]>>1), 64, 80, 2);
							Render.setAlpha(255);
						} else {
							Render.setAlpha(120);
							uidialog.renderDialog(tx, ty+(yOffsetRewards[j]>>1), 64, 80, 1);
							Render.setAlpha(120);
						}
					}
					// Mouse hover selects the panel, with a sound only when the selection changes.
					if (GameInput.isMouse && !GameInput.mbLeftLocked) {
						if (GameInput.cursorX>=tx && GameInput.cursorX<=tx+80) {
							if (GameInput.cursorY>=ty&& GameInput.cursorY<=ty+96) {
								if (j!=GUI.menuSelectedItem) {
									AudioGL.playSound(dataSoundFX.FX_UI_SELECT,-1,-1);
								}
								GUI.menuSelectedItem=j;
							}
						}
					}
					
					iconY=ty+12+(yOffsetRewards[j]>>1);
					if (pickedReward[j]) {
						Render.setAlpha(64);
					}
					iconX=tx+48;
					switch (j) {
						case s_Accuracy:
							iconX-=17;
							Render.dest.set(iconX, iconY-5, iconX+34, iconY+29);
							Render.src.set(191,1006,208,1023);
							Render.drawBitmap(myCanvas.sprites[0], false);
							// Shows the current skill value out of the cap of 15.
							Globals.renderAmountOfMax(myCanvas.myPlayer.sAimAccuracy,15,tx+36,ty+48);
							break;
						case s_Armor:
							iconX-=12;
							Render.dest.set(iconX, iconY, iconX+24, iconY+24);
							Render.src.set(149,1008,161,1020);
							Render.drawBitmap(myCanvas.sprites[0], false);
							Globals.renderAmountOfMax(myCanvas.myPlayer.sArmor,15,tx+36,ty+48);
							break;
						case s_Tech:
							iconX-=12;
							Render.dest.set(iconX, iconY, iconX+24, iconY+24);
							Render.src.set(161,1008,173,1020);
							Render.drawBitmap(myCanvas.sprites[0], false);
							Globals.renderAmountOfMax(myCanvas.myPlayer.sTechSkill,15,tx+36,ty+48);
							break;							
					}
					Render.setAlpha(255);
				}
				
				tx+=128;
			}

			ty+=80;
			
			Render.setAlpha(200);
			uidialog.renderDialog(-16, ty-4, 40, Render.width+32, 1);
			Render.setAlpha(255);

			GUI.renderText(uiText[GUI.menuSelectedItem], 0, 0, ty, Render.width, 0);
			
			Render.setAlpha(128);
			ty+=GUI.getLastTextHeight()+8;
			GUI.renderText(uiText[uiSkillPoints]+": "+rewardsLeft, 0, 0, ty, Render.width, 0);
			Render.setAlpha(255);
			
			GUI.setCentered(false);
			// Left and right clamp the selection to 0 through 2 without wrapping.
			if (GameInput.anyLeftPressed(true, true)) {
				if (GUI.menuSelectedItem>0) {
					GUI.menuSelectedItem--;
					AudioGL.playSound(dataSoundFX.FX_UI_SELECT,-1,-1);
				}
			} 
			if (GameInput.anyRightPressed(true, true)) {
				if (GUI.menuSelectedItem<rewardedItems.length-1) {
					GUI.menuSelectedItem++;
					AudioGL.playSound(dataSoundFX.FX_UI_SELECT,-1,-1);
				}
			}
			
			
			// The prompt and confirm appear only after all panels settle; during a blink they stay
			// only while points remain, so nothing can be picked between the last pick and
			// closing.
			if (GUI.menuSelectedItem>=0 && allShown && (blinkSubClass<=0 || rewardsLeft>0)) {
				tx=(Render.width>>1)-100;
				ty=Render.height-48;
				Render.setAlpha(120);
				uidialog.renderDialog(tx-8, ty-4, 20, 200, 1);
				Render.setAlpha(255);
				if (!GameInput.isTouchscreen) {
					tx=(Render.width>>1)-((GUI.calculateWidth(Globals.interfaceWords[1], 0)+32)>>1);
					if (GameInput.isMouse) {
						GUI.renderCircleButton(tx+8, ty, 300, false, Globals.interfaceWords[1]);
					} else if (GameInput.isKeyboard) {
						GUI.renderCircleButton(tx+8, ty, GameInput.kbAction, false, Globals.interfaceWords[1]);
					} else if (GameInput.isGamepad) {
						GUI.renderCircleButton(tx+8, ty, 100+GameInput.getBinding(0,GameInput.gpConfirm), false, Globals.interfaceWords[1]);
					}
				}
				
				// Any of keyboard, GUI key, gamepad or mouse confirms; the matching lock below
				// stops one press from firing on later frames.
				if ((GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) || (GameInput.guiKeyPressed[GameInput.guiSelect] && !GameInput.guiKeyLocked[GameInput.guiSelect])|| (GameInput.gamepads[0].buttonPressed[GameInput.gpConfirm] && !GameInput.gamepads[0].buttonLocked[GameInput.gpConfirm]) || (!GameInput.mbLeftLocked && GameInput.mbLeft)) {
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
					// A skill already at 15 takes no point, but checkSubClass still runs.
					boolean didGivePoints=false;
					switch (GUI.menuSelectedItem) {
						case s_Accuracy:
							if (myCanvas.myPlayer.sAimAccuracy<15) {
								myCanvas.myPlayer.sAimAccuracy++;
								didGivePoints=true;
							}
							break;
						case s_Armor:
							if (myCanvas.myPlayer.sArmor<15) {
									myCanvas.myPlayer.sArmor++;
									didGivePoints=true;
								}
							break;
						case s_Tech:
							if (myCanvas.myPlayer.sTechSkill<15) {
								myCanvas.myPlayer.sTechSkill++;
								didGivePoints=true;
							}
							break;
					}
					
					// Runs on every confirm, whether or not a point was given; true starts a
					// 64-frame blink.
					if (myCanvas.myPlayer.checkSubClass()) {
						blinkSubClass=64;
						AudioGL.playSoundPitched(dataSoundFX.FX_UINOTIFICATION, -1, -1);
					}
					
					if (didGivePoints) {
						AudioGL.playUISelect();
						rewardsLeft--;
						// Closes at once only with no blink pending; otherwise the blink countdown
						// closes the screen when it reaches 0.
						if (rewardsLeft<=0 && blinkSubClass<=0) {
							closeUI();
						}
					}

					
				}
			}
		}
		
		/**
		 * Leaves the screen: sets GameState to 7, restores the aiming cursor, starts a 64-frame
		 * level-up countdown on the player and queues an effect and a notification on the player.
		 */
		public static final void closeUI() {
			myCanvas.warpDistortion=false;
			myCanvas.cursorAim();
			myCanvas.GameState = 7;
			myCanvas.myPlayer.xpLevelUPEffectCountdown=64;
			FXEntityList.add(14, 0, 0,999, myCanvas.myPlayer);
			World.addNotification(13, -1, -1, myCanvas.myPlayer);
		}
}
