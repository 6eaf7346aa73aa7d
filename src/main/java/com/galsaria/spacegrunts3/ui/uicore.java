/*
 * Static helpers that draw the game's menus and heads-up display, keeping all their animation and
 * selection state in public static fields that persist between frames. The confirmation dialogs
 * are redrawn every frame and register GUI listeners that only ever set confirmYes or confirmNo to
 * true; nothing here clears them. init must run before the light particle pool is used, and
 * setupMenuScene must run before renderMenuScene because it builds the hero array that
 * renderMenuScene updates. Other helpers cover the bouncing selection arrow, an eased slide value,
 * avatar frames, energy and XP bars, mission progress, a space flight strip and clickable select
 * boxes.
 */
package com.galsaria.spacegrunts3.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.BulletEntityList;
import com.galsaria.spacegrunts3.ai.FXEntityList;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.data.dataLightBeamParticle;
import com.galsaria.spacegrunts3.data.dataWeapon;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.spacegrunts3.worldgenerator.stationroom;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Light;
import com.galsaria.utils.SpriteList;

public class uicore {

	public static int menuMaxItems;
	public static int menuAlpha;

	public static boolean confirmYes;
	public static boolean confirmNo;

	public static int showSavedGameTextCountdown;

	/**
	 * Horizontal offset of the selection arrow in sixteenths of a pixel; it stays at or below 0
	 * and is drawn shifted by arrowBounceX >> 4.
	 */
	public static int arrowBounceX;

	/**
	 * Per-call change of arrowBounceX, also in sixteenths of a pixel; it is set to -24 each time
	 * the arrow returns to 0, then grows by 2 per call up to 24.
	 */
	public static int arrowBounceXSpeed;

	/**
	 * Current slide position, moved toward slideXTarget by updateSlide; renderMenuScene also uses
	 * it as the fade overlay alpha.
	 */
	public static int slideX;
	public static int slideXTarget;
	public static int slideXSpeed;

	public static int technoTypeLength;
	public static int technoTypeDelay;
	public static boolean technoShow;
	public static boolean technoVanish;

	/**
	 * Calls left before avatarFrame changes again; avatarFrame picks a 48 pixel wide column in the
	 * avatar strip (0, 1 or 2).
	 */
	public static int avatarDelay;
	public static int avatarFrame;

	public static int avatarSlideY;
	public static int lastAvatarSpeech;
	public static int avatarTalkingCount;

	public static int stepCounterX, stepCounterY, stepCounter;

	/**
	 * Shifts the ship in renderSpace by a quarter of this value and its beam by the full value.
	 */
	public static int spaceShipOffsetX;

	/**
	 * Three preview players built by setupMenuScene and updated by renderMenuScene.
	 */
	public static PlayerEntity[] hero;

	/**
	 * Set by renderSelectBox when the mouse is over a box and never cleared here, so the last
	 * hovered box stays highlighted.
	 */
	public static int hoverItemSlot;
	/**
	 * selectedItem is only read here, to highlight a box; newSelectedItem is written on a left
	 * click and is not copied into selectedItem by this class.
	 */
	public static int selectedItem, newSelectedItem;

	/**
	 * Fixed pool of 256 particles reused by slot; addLightParticle takes the first slot whose
	 * inUse is false.
	 */
	public static dataLightBeamParticle[] lightBeams;

	/**
	 * Resets arrow, avatar and ship animation state and allocates a fresh particle pool with every
	 * slot free, so calling it again drops any live particles.
	 */
	public static final void init() {
		arrowBounceX = 0;
		arrowBounceXSpeed = 0;
		avatarDelay = 0;
		avatarFrame = 0;
		avatarSlideY = 256;
		lastAvatarSpeech = -1;
		avatarTalkingCount = -1;
		spaceShipOffsetX = 0;

		lightBeams = new dataLightBeamParticle[256];
		for (int i = 0; i < lightBeams.length; i++) {
			lightBeams[i] = new dataLightBeamParticle();
			lightBeams[i].inUse = false;
		}
	}

	/**
	 * Copies a fixed 344 by 89 region of GUI.guiImage to tx, ty.
	 */
	public static final void renderThinLogo(int tx, int ty) {
		Render.dest.set(tx, ty, tx + 344, ty + 89);
		Render.src.set(303, 1, 647, 90);
		Render.drawBitmap(GUI.guiImage, false);
	}

	/**
	 * Draws a quit prompt anchored 96 pixels above the bottom edge with two options, the first
	 * setting confirmNo and the second confirmYes. menuSelectedItem2 is reset to 0 at the start of
	 * every frame, and each arrow check compares it with GUI.menuSelectedItem just before its
	 * option is drawn. Cancelling resets the default selection, saves settings and also sets
	 * confirmNo.
	 */
	public static final void askReallyQuit() {
		GUI.menuSelectedItem2 = 0;
		int ty = Render.height - 96;
		int tx = (Render.width >> 1) - 80;

		Render.drawPaint(120, 0, 0, 0);
		Render.setAlpha(120);
		// The dialog starts 16 pixels left of the screen and is 32 pixels wider than it, so its
		// side borders fall off screen.
		uidialog.renderDialog(-16, ty - 8, 80, Render.width + 32, 1);
		Render.setAlpha(255);

		GUI.setCentered(true);
		GUI.renderText(Globals.interfaceWords[13], 0, 0, ty, Render.width, 1);
		// The options start 12 pixels below however tall the prompt text rendered.
		ty += GUI.getLastTextHeight() + 12;
		GUI.setCentered(false);

		if (GUI.menuSelectedItem2 == GUI.menuSelectedItem) {
			renderSelectArrow(tx - 8, ty);
		}
		GUI.renderMenuOptionThin(Globals.interfaceWords[14], tx, ty, new GUIListener() {
			@Override
			public void onSelected() {
				confirmNo = true;
			}
		});

		if (Globals.isDesktop) {
			ty += 20;
		} else {
			ty += 26;
		}

		if (GUI.menuSelectedItem2 == GUI.menuSelectedItem) {
			renderSelectArrow(tx - 8, ty);
		}
		GUI.renderMenuOptionThin(Globals.interfaceWords[15], tx, ty, new GUIListener() {
			@Override
			public void onSelected() {
				confirmYes = true;
			}
		});

		// Called after both options are drawn, once the options for this frame have been
		// registered.
		GUI.handleMenuSelection();
		GUI.renderNavigateInstructions(true, true, true, Globals.interfaceWords[1], Globals.interfaceWords[0], new GUIListener() {
			@Override
			public void onCancel() {
				GUI.setDefaultSelected(0);
				myCanvas.activePlayer.saveSettings();

				confirmNo = true;
			}
		});
	}

	/**
	 * Centred 320 pixel delete prompt; the first option sets confirmNo and the second confirmYes,
	 * and both clear pending key and button presses once a choice is made.
	 */
	public static final void askReallyDelete() {
		Render.drawPaint(120, 0, 0, 0);
		GUI.menuSelectedItem2 = 0;
		int ty = (Render.height >> 1) - 24;
		int tx = (Render.width >> 1) - 160, ty2 = ty;

		Render.setAlpha(200);
		uidialog.renderDialog(tx - 8, ty - 32, 80, 320, 1);
		uidialog.renderDialog(tx - 8, ty - 32, 16, 320, 0);
		Render.setAlpha(255);

		tx += 32;

		if (GUI.menuSelectedItem2 == GUI.menuSelectedItem) {
			renderSelectArrow(tx - 8, ty);
		}

		GUI.renderMenuOptionThin(Globals.interfaceWords[18], tx, ty, new GUIListener() {
			@Override
			public void onSelected(){
				confirmNo = true;
				GameInput.resetKeypressed();
				GameInput.resetButtonpressed();
			}
		});

		if (Globals.isDesktop || Globals.isConsole) {
			ty += 20;
		} else {
			ty += 26;
		}

		if (GUI.menuSelectedItem2 == GUI.menuSelectedItem) {
			renderSelectArrow(tx - 8, ty);
		}

		GUI.renderMenuOptionThin(Globals.interfaceWords[17], tx, ty, new GUIListener() {
			@Override
			public void onSelected() {
				confirmYes = true;
				GameInput.resetKeypressed();
				GameInput.resetButtonpressed();
			}
		});
		ty += 16;

		GUI.handleMenuSelection();

		// The title is placed above the options: 8 pixels up from the first option, then up by the
		// height of the most recently rendered text plus 4.
		ty2 -= 8;
		ty2 -= GUI.getLastTextHeight() + 4;
		GUI.setCentered(true);
		GUI.renderText(Globals.interfaceWords[16], 0, 0, ty2, Render.width, 0);
		GUI.setCentered(false);

		GUI.renderNavigateInstructions(true, true, true, Globals.interfaceWords[1], Globals.interfaceWords[0], new GUIListener() {
			@Override
			public void onCancel() {
				GUI.setDefaultSelected(0);
				myCanvas.activePlayer.saveSettings();

				uicore.confirmNo = true;
			}
		});
	}

	/**
	 * Each call draws the 9 by 7 arrow and advances the shared bounce by one step. Trace from
	 * rest: speed becomes -24 then -22, and x runs -22, -42, -60 and onward down to -132 (drawn 9
	 * pixels left) as the speed climbs through 0, then comes back to 0 and the cycle restarts.
	 */
	public static final void renderSelectArrow(int tx, int ty) {
		Render.setAlpha(255);
		Render.dest.set(tx + (arrowBounceX >> 4), ty, tx + (arrowBounceX >> 4) + 9, ty + 7);
		Render.src.set(112, 352, 121, 359);
		Render.drawBitmap(myCanvas.sprites[0], false);

		arrowBounceX += arrowBounceXSpeed;
		if (arrowBounceX >= 0) {
			arrowBounceX = 0;
			arrowBounceXSpeed = -24;
		}

		if (arrowBounceXSpeed < 24) {
			arrowBounceXSpeed += 2;

		}
	}

	/**
	 * Sets a new start and target with zero speed; updateSlide must then be called once per frame.
	 */
	public static final void initSlide(int start, int target) {
		slideX = start;
		slideXTarget = target;
		slideXSpeed = 0;
	}

	/**
	 * Each call moves half the remaining distance, capped at 8 pixels. From 0 toward 20 the
	 * positions are 8, 14, 17, 18, 19, then a remaining distance of 1 halves to 0 and snaps to 20.
	 */
	public static final void updateSlide() {

		if (slideX < slideXTarget) {
			slideXSpeed = (slideXTarget - slideX) >> 1;

			if (slideXSpeed > 8) {
				slideXSpeed = 8;
			} else if (slideXSpeed == 0) {
				slideX = slideXTarget;
			}
		} else if (slideX > slideXTarget) {
			// The negation applies before the shift, so the step rounds away from zero: a
			// remaining distance of 1 gives -1 and lands on the target directly, without the snap
			// below.
			slideXSpeed = -(slideX - slideXTarget) >> 1;

			if (slideXSpeed < -8) {
				slideXSpeed = -8;
			} else if (slideXSpeed == 0) {
				slideX = slideXTarget;
			}
		}
		slideX += slideXSpeed;
	}

	/**
	 * Columns 15 to 18 of the weapon row give the sprite sheet source x, y, width and height. When
	 * centerH is set, tx is moved left by half the width. The returned value is the right edge of
	 * the drawn weapon.
	 */
	public static final int renderBigWeapon(int tx, int ty, int idx, boolean centerH) {
		int xAdd = 0;

		if (centerH == true) {
			tx -= (dataWeapon.weaponProperties[idx][17] >> 1);
		}


		Render.dest.set(tx, ty, tx + dataWeapon.weaponProperties[idx][17], ty + dataWeapon.weaponProperties[idx][18]);
		Render.src.set(xAdd + dataWeapon.weaponProperties[idx][15], dataWeapon.weaponProperties[idx][16], xAdd + dataWeapon.weaponProperties[idx][15] + dataWeapon.weaponProperties[idx][17], dataWeapon.weaponProperties[idx][16] + dataWeapon.weaponProperties[idx][18]);
		Render.drawBitmap(myCanvas.sprites[0], false);
		return tx + dataWeapon.weaponProperties[idx][17];
	}

	/**
	 * Toggles between frames 0 and 1 when avatarDelay runs out, holding frame 0 for 8 calls and
	 * frame 1 for 256. With doSpeech the delay is capped at 8 and then left at 0, so the mouth
	 * frame is recomputed on every call: frame 2 for the first 12 of each 24 world ticks and frame
	 * 1 for the rest. The animation state is shared by all avatars.
	 */
	public static final void renderAvatar(int avatarType, int tx, int ty, boolean doSpeech, boolean flipped) {

		if (doSpeech) {
			if (avatarDelay > 8) {
				avatarDelay = 8;
			}
		}
		if (avatarDelay > 0) {
			avatarDelay--;
		} else {

			if (avatarFrame == 1) {
				avatarFrame = 0;
			} else {
				avatarFrame = 1;
			}

			if (doSpeech) {
				if (avatarDelay > 8) {
					avatarDelay = 8;
				}
				if ((myCanvas.worldTicks % 24) < 12) {
					avatarFrame = 2;
				} else {
					avatarFrame = 1;
				}
			} else {
				if (avatarFrame == 0) {
					avatarDelay = 8;
				} else {
					avatarDelay = 256;
				}
			}

		}

		// Avatar types are 144 pixels apart and frames 48 apart; types 0 to 4 come from the row at
		// y 929, and types above 4 are re-based from type 5 on the row at y 976 starting at x 288.
		// Example: type 7, frame 1 gives xOffset 2 * 144 + 48 = 336, so source x is 624.
		int xOffset = (avatarType * (16 * 9)) + (avatarFrame * (16 * 3));

		if (avatarType > 4) {
			xOffset = ((avatarType - 5) * (16 * 9)) + (avatarFrame * (16 * 3));
			Render.dest.set(tx, ty, tx + 48, ty + 48);
			Render.src.set(288 + xOffset, 976, 288 + xOffset + 48, 1024);
			Render.drawBitmap(myCanvas.sprites[0], flipped);
		} else {
			Render.dest.set(tx, ty, tx + 48, ty + 48);
			Render.src.set(xOffset, 929, xOffset + 48, 976);
			Render.drawBitmap(myCanvas.sprites[0], flipped);
		}
	}

	/**
	 * Draws a 128 pixel base line with eight markers spaced 128 / 7 = 18 pixels apart by integer
	 * division, so the last marker sits at tx + 126. World.missionList needs at least eight
	 * entries.
	 */
	public static final void renderMissionProgress(int tx, int ty) {

		if (World.worldSpecialRealm == 3) {
			return;
		}

		final int missionX = tx;
		final int missionY = ty;
		final int maxWidth = 128, maxMissions = 8;
		int mission = 0, tempMissionY;

		// base line
		Render.dest.set(missionX, missionY, missionX + maxWidth, missionY + 1);
		Render.src.set(96, 896, 192, 897);
		Render.drawBitmap(myCanvas.sprites[0], false);

		ty = missionY - 2;
		tx = missionX;

		int yOffset = 0;
		for (int i = 0; i < maxMissions; i++) {

			// realmIdx 0 keeps the marker on the line, 2 raises it by 10 pixels, and 1 or any
			// other value lowers it by 10.
			switch (World.missionList[i].realmIdx) {
				case 0:
					yOffset = 0;
					break;
				case 1:
					yOffset = 10;
					break;
				case 2:
					yOffset = -10;
					break;

				default:
					yOffset = 10;
			}

			// Markers off the line get a short connector and two small corner pieces, mirrored for
			// markers above versus below the line.
			if (yOffset != 0) {
				Render.setAlpha(180);
				Render.dest.set(tx - 4, ty + 2, tx + 11, ty + 3);
				Render.src.set(2, 882, 19, 883);
				Render.drawBitmap(myCanvas.sprites[0], false);
				Render.setAlpha(255);

				if (yOffset > 0) {
					Render.dest.set(tx - 6, ty + 6, tx, ty + 12);
					Render.src.set(103, 900, 109, 906);
					Render.drawBitmap(myCanvas.sprites[0], false);

					Render.dest.set(tx + 5, ty + 6, tx + 11, ty + 12);
					Render.src.set(110, 900, 116, 906);
					Render.drawBitmap(myCanvas.sprites[0], false);
				} else if (yOffset < 0) {
					Render.dest.set(tx - 6, ty - 6, tx, ty);
					Render.src.set(110, 900, 116, 906);
					Render.drawBitmap(myCanvas.sprites[0], false);

					Render.dest.set(tx + 5, ty - 6, tx + 11, ty);
					Render.src.set(103, 900, 109, 906);
					Render.drawBitmap(myCanvas.sprites[0], false);
				}
			}

			Render.dest.set(tx, ty + yOffset, tx + 5, ty + yOffset + 5);
			Render.src.set(96, 900, 101, 905);
			Render.drawBitmap(myCanvas.sprites[0], false);
			mission++;

			// The current mission gets the player's class icon, taken 20 pixels right of that
			// class's classData sprite origin, drawn at the marker's offset height; ty is restored
			// afterwards for the next marker.
			if (i == World.currentMissionIDX) {
				ty += yOffset;
				tempMissionY = ty;
				Render.dest.set(tx - 2, tempMissionY - 3, tx + 8, tempMissionY + 7);
				Render.src.set(PlayerEntity.classData[myCanvas.myPlayer.myClass][0] + 20, PlayerEntity.classData[myCanvas.myPlayer.myClass][1], PlayerEntity.classData[myCanvas.myPlayer.myClass][0] + 30, PlayerEntity.classData[myCanvas.myPlayer.myClass][1] + 10);
				Render.drawBitmap(myCanvas.sprites[0], false);
				ty -= yOffset;
			}
			tx += (maxWidth / (maxMissions - 1));
		}
	}

	public static final void renderPlayerStats() {

		int ty, tx;

		renderMissionInfo(96, Render.height - 64);

		//draw avatar
		tx = 8;
		ty = Render.height - 80;
		// Avatar type is the class plus 1, so class 0 uses avatar type 1.
		renderAvatar(1 + myCanvas.myPlayer.myClass, tx, ty, false, false);

		tx = 64;
		ty = Render.height - 58;

		Render.dest.set(tx, ty, tx + 64, ty + 11);
		Render.src.set(0, 880, 64, 891);
		Render.drawBitmap(myCanvas.sprites[0], false);

		// Despite its name, percent is a fill width out of the bar's 62 inner pixels. Example:
		// maxEnergy 100 and visualEnergy 40 give 24.8, drawn 24 pixels wide.
		double percent = 62.0f / myCanvas.myPlayer.maxEnergy * myCanvas.myPlayer.visualEnergy;

		// Once the fill is 30 pixels or less, the bar and its numbers are drawn only in the first
		// 8 of every 16 world ticks, so they flash.
		if (percent > 30 || (myCanvas.worldTicks % 16) < 8) {
			// The true energy fill from the strip at y 912 is drawn first and the visualEnergy
			// fill over it, so the strip shows only where energy runs past visualEnergy.
			if (myCanvas.myPlayer.visualEnergy != myCanvas.myPlayer.energy) {
				percent = 62.0f / myCanvas.myPlayer.maxEnergy * myCanvas.myPlayer.energy;

				Render.dest.set(tx + 1, ty + 1, tx + 1 + (int) percent, ty + 1 + 9);
				Render.src.set(106, 912, 106 + (int) percent, 912 + 9);
				Render.drawBitmap(myCanvas.sprites[0], false);

				percent = 62.0f / myCanvas.myPlayer.maxEnergy * myCanvas.myPlayer.visualEnergy;
			}

			Render.dest.set(tx + 1, ty + 1, tx + 1 + (int) percent, ty + 1 + 9);
			Render.src.set(1, 892, 1 + (int) percent, 892 + 9);
			Render.drawBitmap(myCanvas.sprites[0], false);
			Globals.renderAmountOfMax(myCanvas.myPlayer.energy, myCanvas.myPlayer.maxEnergy, tx + 4, ty + 1);
		}

		ty += 12;
		Render.dest.set(tx, ty, tx + 64, ty + 5);
		Render.src.set(192, 904, 256, 909);
		Render.drawBitmap(myCanvas.sprites[0], false);

		// The XP bar uses the same 62 pixel scale on a 3 pixel high strip.
		percent = 62.0f / myCanvas.myPlayer.xpLevelMax * myCanvas.myPlayer.xpPoints;
		Render.dest.set(tx + 1, ty + 1, tx + 1 + (int) percent, ty + 1 + 3);
		Render.src.set(1, 920, 1 + (int) percent, 920 + 3);
		Render.drawBitmap(myCanvas.sprites[0], false);

		tx += 80;
		ty -= 12;
		//aim icon
		Render.dest.set(tx, ty - 5, tx + 17, ty + 12);
		Render.src.set(191, 1006, 208, 1023);
		Render.drawBitmap(myCanvas.sprites[0], false);
		// Aim, armor and tech skill are each shown against a maximum of 15, spaced 32 pixels
		// apart.
		Globals.renderAmountOfMax(myCanvas.myPlayer.sAimAccuracy, 15, tx - 4, ty + 12);

		tx += 32;
		Render.dest.set(tx, ty, tx + 12, ty + 12);
		Render.src.set(149, 1008, 161, 1020);
		Render.drawBitmap(myCanvas.sprites[0], false);
		Globals.renderAmountOfMax(myCanvas.myPlayer.sArmor, 15, tx - 4, ty + 12);

		tx += 32;
		Render.dest.set(tx, ty, tx + 12, ty + 12);
		Render.src.set(161, 1008, 173, 1020);
		Render.drawBitmap(myCanvas.sprites[0], false);
		Globals.renderAmountOfMax(myCanvas.myPlayer.sTechSkill, 15, tx - 4, ty + 12);

		GUI.renderText("[GRAY]" + PlayerEntity.subClassName[myCanvas.myPlayer.subClass], 0, tx - 64, ty + 22, Render.width, 0);
	}

	/**
	 * Tiles a 290 by 80 starfield across the screen, then draws the ship with two lights and a 38
	 * pixel beam with a light. When flyTowards is set, the ship is flipped and sits near the right
	 * edge and the beam starts at screen centre. Otherwise the ship sits at the left edge and the
	 * beam starts 17 pixels into the ship. In both cases the ship moves left by a quarter of
	 * spaceShipOffsetX and the beam right by the full offset.
	 */
	public static final void renderSpace(int ty, boolean flyTowards) {
		int tx = 0;
		int ty2;

		// tile the space background across the screen
		while (tx < Render.width) {
			Render.dest.set(tx, ty, tx + 290, ty + 80);
			Render.src.set(0, 710, 290, 790);
			Render.drawBitmap(myCanvas.sprites[0], false);
			tx += 290;
		}

		if (flyTowards == true) {
			tx = (Render.width - 24 - (spaceShipOffsetX >> 2));
		} else {
			tx = (-(spaceShipOffsetX >> 2));
		}
		ty2 = ty + 16;
		Render.dest.set(tx, ty2, tx + 33, ty2 + 50);
		Render.src.set(0, 660, 33, 710);
		Render.drawBitmap(myCanvas.sprites[0], flyTowards);
		Light.addLight(tx + 16, ty2 + 25, 128.0f, 5, 0.0f, 0.6f, 0.3f, 0.0f, 1.0f, false, false);
		Light.addLight(tx + 16, ty2 + 25, 64.0f, 5, 0.0f, 1.0f, 0.7f, 0.4f, 1.0f, false, false);

		if (flyTowards == true) {
			tx = (Render.width >> 1) + spaceShipOffsetX;
		} else {
			tx += 17 + spaceShipOffsetX;
		}
		ty2 += 27;
		Render.dest.set(tx, ty2, tx + 38, ty2 + 6);
		Render.src.set(0, 654, 38, 660);
		Render.drawBitmap(myCanvas.sprites[0], false);

		Light.addLight(tx, ty2, 80.0f, 5, 0.0f, 0.7f, 0.5f, 0.6f, 1.0f, false, false);
	}

	/**
	 * Draws a 40 pixel high banner with a centred title. Realm 3 shows only its realm name, other
	 * special realms show the 1-based mission number and realm name, and realm 0 shows the number
	 * with the chapter name. The progress row is centred by subtracting 64, half its 128 pixel
	 * width.
	 */
	public static final void renderMissionInfo(int offsetX, int ty) {

		int tx = offsetX;

		Render.setAlpha(160);
		uidialog.renderDialog(-16, ty, 40, Render.width + 48, 1);
		Render.setAlpha(255);

		GUI.setCentered(true);

		if (World.worldSpecialRealm == 3) {
			GUI.renderText(World.realmName[World.worldSpecialRealm], 0, offsetX, ty + 4, Render.width, 0);
		} else {
			if (World.worldSpecialRealm > 0) {
				GUI.renderText((World.currentMissionIDX + 1) + ". " + World.realmName[World.worldSpecialRealm], 0, offsetX, ty + 4, Render.width, 1);

			} else {
				GUI.renderText((World.currentMissionIDX + 1) + ". " + Globals.chapterNames[World.currentMissionIDX], 0, offsetX, ty + 4, Render.width, 1);
			}
		}
		GUI.setCentered(false);

		ty += 28;
		tx = (Render.width >> 1) - 64 + offsetX;

		if (World.worldSpecialRealm != 3) {
			renderMissionProgress(tx, ty);
		}
	}

	/**
	 * Builds a fixed backdrop: 100 plain rooms, all marked seen, one monster of type 36 with two
	 * of type 2, and three heroes standing 24 pixels apart.
	 */
	public static final void setupMenuScene() {
		int tx = 320, ty = 120;

		World.offsetX = 0;
		World.offsetY = 0;

		World.spaceStation = new stationroom[100];
		for (int i = 0; i < World.spaceStation.length; i++) {
			World.spaceStation[i] = new stationroom();
			World.spaceStation[i].roomType = 0;
			World.spaceStation[i].roomIsSeen = true;
		}

		int m = MonsterEntityList.add(36, tx + 80, ty + 16, 0, null);
		MonsterEntityList.myList[m].y -= 8;
		// floatY holds the position in sixteenths of a pixel, so it must be resynced after moving
		// y by hand.
		MonsterEntityList.myList[m].floatY = (MonsterEntityList.myList[m].y << 4);
		MonsterEntityList.add(2, tx + 12, ty + 8, 0, null);
		MonsterEntityList.add(2, tx + 166, ty + 24, 0, null);

		// The shadow source uses the type 36 monster's spawn point, 8 pixels below where it ends
		// up.
		World.shadowCastSourceX = tx + 80;
		World.shadowCastSourceY = ty + 16;

		hero = new PlayerEntity[3];

		for (int i = 0; i < hero.length; i++) {
			hero[i] = new PlayerEntity();
			hero[i].initNewGame(0);
			hero[i].xOffset = hero[i].baseXOffset = 848;
			hero[i].yOffset = hero[i].baseYOffset = 0;
			hero[i].extraSprites[0].anchorX = 168;
			hero[i].extraSprites[0].anchorY = 58;
			hero[i].extraSprites[0].yOffset = hero[i].extraSprites[0].anchorY;
			hero[i].extraSprites[0].xOffset = hero[i].extraSprites[0].anchorX;
			hero[i].myWeaponSprite = null;

			// Position, start, float and target are all set to the same spot, so each hero stays
			// in place when updated.
			hero[i].x = tx + 48 + (i * 24);
			hero[i].y = ty + 16;
			hero[i].startX = hero[i].x;
			hero[i].startY = hero[i].y;
			hero[i].floatX = (hero[i].x << 4);
			hero[i].floatY = (hero[i].y << 4);
			hero[i].targetX = hero[i].x;
			hero[i].targetY = hero[i].y;
		}
		hero[0].faceDirection(1);
		hero[1].faceDirection(0);
		hero[2].faceDirection(3);
	}

	/**
	 * Redraws the menu backdrop every frame: the camera is centred on the point 92 pixels into the
	 * 184 pixel floor (half its width). The sprite list and lights are reset before entities are
	 * updated so they refill them.
	 */
	public static final void renderMenuScene() {

		World.worldAge++;

		int tx;
		int ty = 120;
		tx = 320;
		World.GameStateTurn = 6;
		World.offsetX = tx + 92 - (Render.width >> 1);
		World.offsetY = ty + 8 - (Render.height >> 1);

		Render.drawPaint(255, 23, 34, 43);
		SpriteList.resetList();
		Light.resetLights();
		Light.setAmbientLight(0.2f, 0.21f, 0.24f, 1.0f);

		Light.addLight((Render.width >> 1) + World.offsetX, (Render.height >> 1) + World.offsetY, 120.0f, 5, 0.0f, 0.9f, 0.88f, 0.86f, 0.7f, false, false);

		MonsterEntityList.update(myCanvas.myPlayer, myCanvas.myWorld);
		FXEntityList.update(myCanvas.myPlayer, myCanvas.myWorld);
		BulletEntityList.update(myCanvas.myPlayer, myCanvas.myWorld);

		Render.dest.set(tx - World.offsetX, ty - World.offsetY, tx + 184 - World.offsetX, ty + 51 - World.offsetY);
		Render.src.set(48, 797, 48 + 184, 797 + 51);
		Render.drawBitmap(myCanvas.sprites[0], false);

		for (int i = 0; i < hero.length; i++) {
			// Heroes are updated with a null player.
			hero[i].update(null, myCanvas.myWorld);
		}

		// slideX drives both a dark overlay alpha and the sprite alpha at twice that value; for
		// example, slideX 60 gives overlay 60 and sprites 120.
		Render.drawPaint(slideX, 0, 1, 2);
		Render.setAlpha(slideX * 2);
		SpriteList.renderList(0, myCanvas.sprites);
		SpriteList.renderList(2, myCanvas.sprites);
		SpriteList.renderList(9, myCanvas.sprites);
	}

	/**
	 * A box is 24 pixels high and 24 * scale wide. Source columns start at offset for normal,
	 * offset + 24 * scale for highlighted and offset + 48 * scale for disabled. Doubled boxes
	 * therefore use x 72, 120 and 168.
	 */
	public static final void renderSelectBox(int boxID, int tx, int ty, boolean doubleSized, boolean disabled, boolean isSelectable) {
		int offset = 0;
		int scale = 1;

		if (doubleSized == true) {
			scale = 2;
			offset = 72;
		}

		if (disabled) {

			Render.setAlpha(96);
			Render.dest.set(tx, ty, tx + (24 * scale), ty + 24);
			Render.src.set(offset + (48 * scale), 384, offset + (48 * scale) + (24 * scale), 408);
			Render.drawBitmap(myCanvas.sprites[0], false);

		} else {

			if (isSelectable == true) {
				if (GameInput.isMouse) {
					// The hit test includes the box edges; a click sets mbLeftLocked so a held
					// button selects only once.
					if (GameInput.cursorX >= tx && GameInput.cursorX <= tx + (24 * scale)) {
						if (GameInput.cursorY >= ty && GameInput.cursorY <= ty + 24) {
							hoverItemSlot = boxID;

							if ( (GameInput.mbLeft == true) && (GameInput.mbLeftLocked == false)) {
								GameInput.mbLeftLocked = true;
								newSelectedItem = boxID;
							}
						}
					}
				}
			}

			if (isSelectable == true) {
				if (hoverItemSlot == boxID || selectedItem == boxID) {
					Render.setAlpha(255);
					Render.dest.set(tx, ty, tx + (24 * scale), ty + 24);
					Render.src.set(offset + (24 * scale), 384, offset + (24 * scale) + (24 * scale), 408);
					Render.drawBitmap(myCanvas.sprites[0], false);
				} else {
					Render.setAlpha(128);
					Render.dest.set(tx, ty, tx + (24 * scale), ty + 24);
					Render.src.set(offset, 384, offset + (24 * scale), 408);
					Render.drawBitmap(myCanvas.sprites[0], false);
				}
			} else {
				Render.setAlpha(128);
				Render.dest.set(tx, ty, tx + (24 * scale), ty + 24);
				Render.src.set(offset, 384, offset + (24 * scale), 408);
				Render.drawBitmap(myCanvas.sprites[0], false);
			}

		}

		Render.setAlpha(255);
	}

	/**
	 * Centred 200 pixel replay prompt whose first option sets confirmYes and second confirmNo. It
	 * draws no selection arrows, and cancelling sets confirmNo without saving settings.
	 */
	public static final void askReplayMission() {
		GUI.menuSelectedItem2 = 0;
		int ty = (Render.height >> 1) - 24;
		int tx = (Render.width >> 1) - 80;
		int ty2 = ty;

		Render.setAlpha(200);
		uidialog.renderDialog(tx - 8, ty - 32, 80, 200, 1);
		uidialog.renderDialog(tx - 8, ty - 32, 16, 200, 0);
		Render.setAlpha(255);

		GUI.renderMenuOptionThin(Globals.interfaceWords[52], tx, ty, new GUIListener() {
			@Override
			public void onSelected() {
				confirmYes = true;
			}
		});

		if (Globals.isDesktop || Globals.isConsole) {
			ty += 20;
		} else {
			ty += 26;
		}

		GUI.renderMenuOptionThin(Globals.interfaceWords[53], tx, ty, new GUIListener() {
			@Override
			public void onSelected() {
				confirmNo = true;
			}
		});
		ty += 16;

		Render.dest.set(tx, ty + 12, tx + 160, ty + 18);
		Render.src.set(128, 432, 128 + 160, 438);
		Render.drawBitmap(myCanvas.sprites[0], false);

		GUI.handleMenuSelection();

		ty2 -= 8;

		Render.dest.set(tx, ty2, tx + 160, ty2 + 1);
		Render.src.set(17, 479, 17 + 160, 480);
		Render.drawBitmap(myCanvas.sprites[0], false);

		ty2 -= GUI.getLastTextHeight() + 4;
		GUI.setCentered(true);
		GUI.renderText(Globals.interfaceWords[51], 0, tx, ty2, 160, 0);
		GUI.setCentered(false);

		GUI.renderNavigateInstructions(true, true, true, Globals.interfaceWords[1], Globals.interfaceWords[0], new GUIListener() {
			@Override
			public void onCancel() {
				GUI.setDefaultSelected(0);

				confirmNo = true;
			}
		});
	}

	/**
	 * Starts a particle in the first free pool slot; if all 256 are in use, the request is
	 * silently dropped. Requires init to have run.
	 */
	public static final void addLightParticle(int tx, int ty, int mSpeed, int commands[]) {
		int i = 0;

		while (i < lightBeams.length && lightBeams[i].inUse == true) {
			++i;
		}
		if (i < lightBeams.length) {
			lightBeams[i].init(tx, ty, mSpeed, commands);

		}

	}

	/**
	 * Advances every in-use particle once per call.
	 */
	public static final void renderLightParticles() {
		for (int i = 0; i < lightBeams.length; i++) {
			if (lightBeams[i].inUse == true) {
				lightBeams[i].update();
			}
		}
	}
}
