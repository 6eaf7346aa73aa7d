package com.galsaria.spacegrunts3.ai;

import com.galsaria.framework.AudioGL;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.behavior.aiOption;
import com.galsaria.spacegrunts3.ai.behavior.aiOptionBlastWave;
import com.galsaria.spacegrunts3.ai.behavior.aiOptionExplosive;
import com.galsaria.spacegrunts3.ai.behavior.aiOptionFlee;
import com.galsaria.spacegrunts3.ai.behavior.aiOptionIdle;
import com.galsaria.spacegrunts3.ai.behavior.aiOptionLeech;
import com.galsaria.spacegrunts3.ai.behavior.aiOptionLure;
import com.galsaria.spacegrunts3.ai.behavior.aiOptionMove;
import com.galsaria.spacegrunts3.ai.behavior.aiOptionShoot;
import com.galsaria.spacegrunts3.data.WorldCoords;
import com.galsaria.spacegrunts3.data.dataItem;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.data.dataWeapon;
import com.galsaria.spacegrunts3.data.typeWeapon;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.utils.Sprite;

public class MonsterEntity extends EntitySprite {
	/**
	 * Row columns 0-1 are the head anchor; columns 2-3 are the body sprite offsets.
	 */
	public static final int[][] npcProps =
		{
			{219,  48, 656, 48}
		};

	/**
	 * Indexed by myType and must hold an entry for every type passed to init.
	 */
	public static String[] entityNames;
	/**
	 * Indexed by creature subType after any sign flip.
	 */
	public static String[] critterNames;
	/**
	 * Indexed by humanoid subType; type 8 keeps its entityNames name.
	 */
	public static String[] humanNames;

    public WorldCoords nearest;


	@Override
	public final void init(int mType, int aX, int aY, int mSubType, EntitySprite mySource, World myWorld) {
		super.init(mType, aX, aY, mSubType, mySource, null);

        nearest = new WorldCoords();


		animationFrames = null;
		renderPass = 2;

		spriteSet = 0;
		baseXOffset = xOffset = properties[myType][0];
		baseYOffset = yOffset = properties[myType][1];
		w = properties[myType][2];
		h = properties[myType][3];

		// negative sizes mean a random size up to that value
		if (w < 0) {
			w = -w;
			w = 1 + Globals.getRandom(w);
		}
		if (h < 0) {
			h = -h;
			h = 1 + Globals.getRandom(h);
		}

		// Outside GameState 27, the bottom edge is snapped to 12 pixels into its 16-pixel tile.
		// Example: y = 37 and h = 20 give 32+12-20 = 24. A width that is not a multiple of 16 is
		// centred on the tile: x = 37 and w = 20 give 32+8-10 = 30.
		if (myCanvas.GameState != 27) {
			y = (((y >> 4) << 4) + 12) - h;
			if ((w % 16) != 0) {
				x = (((x >> 4) << 4) + 8) - (w >> 1);
			}
		} else {
			y -= h;
		}

		startX = aX;
		startY = aY;

		aiState = 2;

		collisionBoxBottomOffset = 0;
		collisionBoxTopOffset = 0;

		maxSpeed = 10;
		myHurts = new int[]{0};

		myWeapon = null;
		maxEnergy = properties[myType][4];
		energy = maxEnergy;
		statusBarSprite = null;
		registerEntityOnTilemap = true;
		tileX = (x + 4) >> 4;
		tileY = (y + (h - 2)) >> 4;
		lifeForm = 0;

		// Type 0 replaces this with its critter name, and type 7 replaces it with its humanoid
		// name.
		name = entityNames[myType];
		isPlacedByPlayer = false;

		switch (myType) {
			default:
			break;

			case 0:
				lifeForm = 1;
				isTwoDimensional = true;
				// A negative subType skips checkCreatureCanSpawn and is used as its absolute
				// value, so -4 selects creature row 4.
				if (subType>=0) {
					checkCreatureCanSpawn();
				} else {
					subType = -subType;
				}
				name = critterNames[subType];


				baseXOffset = xOffset = creatureProps[subType][0];
				baseYOffset = yOffset = creatureProps[subType][1];
				w = creatureProps[subType][2];
				h = creatureProps[subType][3];

				y = ((((aY >> 4) << 4) + 12) - h);
				x = (((aX >> 4) << 4) + 8) - (w >> 1);
				tileX = (x + 4) >> 4;
				tileY = (y + (h - 2)) >> 4;

				isTwoDimensional = (creatureProps[subType][4] == 0);

				maxEnergy = creatureProps[subType][5];
				// The random bound grows by one every two missions: mission index 6 gives a bound
				// of 4.
				maxEnergy += getMyRandomValue(1+(World.currentMissionIDX >> 1));	// scale up slighty to match player's progress
				if (myCanvas.myPlayer.hasActiveItem(37)) {
					// Computed in float and truncated: 30 becomes 22.
					maxEnergy = (int) (((float)maxEnergy / 100f) * 75f); // scale down by 25
				}
				energy = maxEnergy;

				// Each row holds the frame count in slot 0 and frames from slot 3, so a row fits
				// at most 7 frames.
				animationFrames = new int[5][10];

				animationFrames[0][0] = creatureProps[subType][6];
				animationFrames[0][1] = 16;
				animationFrames[0][2] = 1;
				for (int i=0;i<creatureProps[subType][6];i++) {
					animationFrames[0][3+i] = i;
				}

				// run
				int sFrame = creatureProps[subType][6];
				animationFrames[1][0] = creatureProps[subType][7];
				animationFrames[1][1] = 4;
				animationFrames[1][2] = 1;
				for (int i=0;i<creatureProps[subType][7];i++) {
					animationFrames[1][3+i] = sFrame+i;
				}

				// shoot
				sFrame += creatureProps[subType][7];
				animationFrames[2][0] = creatureProps[subType][8];
				animationFrames[2][1] = 8;
				animationFrames[2][2] = 3;
				for (int i=0;i<creatureProps[subType][8];i++) {
					animationFrames[2][3+i] = sFrame+i;
				}

				// jump
				sFrame += creatureProps[subType][8];
				animationFrames[3][0] = creatureProps[subType][9];
				animationFrames[3][1] = 3;
				animationFrames[3][2] = 3;
				for (int i=0;i<creatureProps[subType][9];i++) {
					animationFrames[3][3+i] = sFrame+i;
				}

				// death
				animationFrames[4][0] = creatureProps[subType][10];
				animationFrames[4][1] = 4;
				animationFrames[4][2] = 3;
				for (int i=0;i<creatureProps[subType][10];i++) {
					animationFrames[4][3+i] = sFrame+i;
				}

				dangerCount = creatureProps[subType][16];

				animationCycle = -1;
				setAnimation(0,false);

				myWeaponSprite = new Sprite();
				myWeaponSprite.clone(this);

				myWeapon = new typeWeapon();

				// A negative weapon index leaves myWeapon created but unloaded, and the weapon
				// visuals are never loaded.
				if (creatureProps[subType][11] >= 0) {
					myWeapon.loadData(creatureProps[subType][11], true);
					// Integer division: mission index 5 adds 2 hit points.
					myWeapon.myBullet.baseHitPoints += (World.currentMissionIDX/2);

					loadWeaponVisuals();
				}

				setupShadesprite();

				aiOptions = new aiOption[6];

				aiOptions[0] = new aiOptionMove();
				aiOptions[0].setOption(3, creatureProps[subType][18]+getMyRandomValue(World.currentMissionIDX));
				aiOptions[0].setOption(0, creatureProps[subType][17]+getMyRandomValue(10) + getMyRandomValue(World.currentMissionIDX*5));

				if (creatureProps[subType][19]>0) {
					aiOptions[0].setOption(5, creatureProps[subType][19]);
					aiOptions[0].setOption(6, creatureProps[subType][20]);
				}

				if (subType==13) {
					aiOptions[0].setOption(9, 150);
					aiOptions[0].setOption(7, 1);
				}

				aiOptions[1] = new aiOptionShoot();
				if (creatureProps[subType][11] >= 0) {
					// A zero in column 21 stays exactly zero; only non-zero values get the random
					// extra.
					if (creatureProps[subType][21]==0) {
						aiOptions[1].setOption(0, creatureProps[subType][21]);
					} else {
						aiOptions[1].setOption(0, creatureProps[subType][21]+getMyRandomValue(5));
					}
					aiOptions[1].setOption(1, creatureProps[subType][22]+getMyRandomValue(5));
					aiOptions[1].setOption(2, creatureProps[subType][25]);
					aiOptions[1].setOption(6, 0);
				} else {
					// no weapon
					aiOptions[1].setOption(0, 0);
					aiOptions[1].setOption(1, 0);
					aiOptions[1].setOption(2, 0);
				}

				if (creatureProps[subType][19] > 0) {
					aiOptions[1].setOption(4, creatureProps[subType][19]);
					aiOptions[1].setOption(5, creatureProps[subType][20]);
				}

				aiOptions[2] = new aiOptionIdle();
				aiOptions[2].setOption(0,creatureProps[subType][23]+getMyRandomValue(5));

				aiOptions[3] = new aiOptionBlastWave();

				aiOptions[4] = new aiOptionFlee();
				aiOptions[4].setOption(0,			30+getMyRandomValue(10));	 // low health trigger
				aiOptions[4].setOption(1,			2);

				// This runs after the generic move setup, so subType 6 overwrites the option 5 and
				// 3 values set above.
				if (subType==6) {
					aiOptions[0].setOption(5,9);
					aiOptions[0].setOption(3,25);
					aiOptions[0].setOption(7,1);
					lifeForm = 2;
				} else {
					// Codes 1 to 3 in column 12 all give lifeForm 2. Code 2 also calls
					// turnRobotAngry, and code 3 sets extra move and shoot flags.
					if (creatureProps[subType][12] == 1 || creatureProps[subType][12] == 2) {
						lifeForm = 2;
						aiOptions[0].setOption(4, 1);
						if (creatureProps[subType][12] == 2) {
							turnRobotAngry();
						}
					} else if (creatureProps[subType][12] == 3) {
						lifeForm = 2;
						aiOptions[0].setOption(7, 1);
						aiOptions[1].setOption(3, 1);
					}
				}

				if (subType == 7) {
					myWeapon.wearNTearCountdown = 6;
				}

				setupStash(25-(World.currentDifficulty*5));
				// Only code 1 forces inventory; subType 6 never reaches it.
				if (creatureProps[subType][12]==1 && subType!=6) {
					forceInventory(10);
				}
			break;

			case 1:
			case 41:
				x = aX;

				needItem = -1;
				hasItem = 0;
				registerEntityOnTilemap = false;

				extraSprites = new Sprite[5];

				extraSprites[3] = new Sprite();
				extraSprites[3].clone(this);
				extraSprites[3].renderPass = 40;
				extraSprites[3].deleted = true;

				switch(subType) {
					default:break;

					case 0:
					case 2:
						if (World.worldSpecialRealm==1) {
							xOffset = 680;
							yOffset = 438;
						} else {
							xOffset = 112;
							yOffset = 176;
						}
						w = 52;
						h = 40;

						// Placed from the y snapped at the top of init, before y is moved to aY-h
						// below.
						extraSprites[3].x = x+(w>>1);
						extraSprites[3].y = y-16;


						y = aY-h;

						extraSprites[0] = new Sprite();
						extraSprites[1] = new Sprite();

						extraSprites[0].clone(this);
						extraSprites[0].xOffset = 72;

						extraSprites[0].yOffset = 176;
						extraSprites[0].w = 20;
						extraSprites[0].h = 30;
						extraSprites[0].x = x+6;
						extraSprites[0].y = y+10;
						extraSprites[0].anchorX = extraSprites[0].x;
						extraSprites[0].anchorY = extraSprites[0].y;

						extraSprites[1].clone(extraSprites[0]);
						if (World.worldSpecialRealm==1) {
							extraSprites[1].xOffset = 640;
							extraSprites[1].yOffset = 438;
						} else {
							extraSprites[1].xOffset = 92;
							extraSprites[1].yOffset = 176;
						}
						extraSprites[1].x = x+26;
						extraSprites[1].anchorX = extraSprites[1].x;
						extraSprites[1].anchorY = extraSprites[1].y;

						if (myType==41) {
							extraSprites[0].xOffset+=4;
							extraSprites[0].w-=4;

							extraSprites[1].x+=4;
							extraSprites[1].w-=4;

							extraSprites[4] = new Sprite();
							extraSprites[4].clone(this);
							extraSprites[4].xOffset = 83;
							extraSprites[4].yOffset = 206;
							extraSprites[4].w = 13;
							extraSprites[4].h = 22;

						}
						aiCountdown = 0;
						aiState = 1;
						fireDelay = 1;

						tileX = x>>4;
						tileY = (y + (h-2))>>4;



					break;

					case 1:
					case 3:

						if (World.worldSpecialRealm==1) {
							xOffset = 732;
							yOffset = 438;
						} else {
							xOffset = 164;
							yOffset = 176;
						}

						w = 16;
						h = 64;
						z = h;
						hasReflection = false;

						extraSprites[3].x = x;
						extraSprites[3].y = y+(h>>1);

						if (subType==3) {
							x-=6;
						} else {
							x++;
						}

						y = aY+32-h;

						extraSprites[0] = new Sprite();
						extraSprites[1] = new Sprite();

						extraSprites[0].clone(this);
						if (World.worldSpecialRealm==1) {
							extraSprites[0].xOffset = 748;
							extraSprites[0].yOffset = 438;
						} else {
							extraSprites[0].xOffset = 180;
							extraSprites[0].yOffset = 176;
						}
						extraSprites[0].w = 3;

						extraSprites[0].h = 23;
						extraSprites[0].x = x+15;
						extraSprites[0].y = y+3;
						extraSprites[0].anchorX = extraSprites[0].x;
						extraSprites[0].anchorY = extraSprites[0].y;

						extraSprites[1].clone(extraSprites[0]);
						extraSprites[1].y = y+24;
						extraSprites[1].anchorX = extraSprites[1].x;
						extraSprites[1].anchorY = extraSprites[1].y;

						aiCountdown = 0;
						aiState = 2;
						fireDelay = 0;

						tileX = (x + 4) >> 4;
						tileY = (y + (h - 2)) >> 4;
					break;

				}

				if (myType==41) {
					aiState = 9;
					needItem = 16;
					hasItem = 1;
					// extraSprites[0] and [1] exist only for subTypes 0 to 3, so type 41 needs one
					// of those subTypes here.
					extraSprites[0].rotate = 4;
					extraSprites[1].rotate = 356;
				}

					// Created for every subType of these types, after the subType switch, so its z
					// uses the final h.
					extraSprites[2] = new Sprite();
					extraSprites[2].clone(this);
					extraSprites[2].xOffset = 80;
					extraSprites[2].yOffset = 206;
					extraSprites[2].w = 2;
					extraSprites[2].h = 9;
					extraSprites[2].z = h+1;


				myLures = new int[]{1};
			break;

			case 2:
			case 3:
				canBePickedup = true;
				needItem = 1000;

				// Picks one of three sprite columns: subType 4 with w = 16 shifts by 16.
				xOffset += (subType%3)*w;

				if (myType==2) {
					if (getMyRandomValue(100)<50) {
						yOffset = 310;
					}
				}


				aiOptions = new aiOption[1];
				aiOptions[0] = new aiOptionBlastWave();  // ensure receive events
				aiOptions[0].setOption(1, 100);


				// Base chance is 30-5 per difficulty. Room type 8 raises it to 90-10 per
				// difficulty and room type 9 to 70-10 per difficulty, so difficulty 2 gives 20, 70
				// or 50. A negative room id keeps the base.
				int stashChance = 30-(World.currentDifficulty*5);

				myRoomID = World.getRoomID(tileX, tileY);
				if (myRoomID>=0) {
					if (World.spaceStation[myRoomID].roomType == 8) {
						stashChance = 90 - (World.currentDifficulty * 10);
					}
					if (World.spaceStation[myRoomID].roomType == 9) {
						stashChance = 70 - (World.currentDifficulty * 10);
					}
				}

				setupStash(stashChance);
				setupCastShadow(true,8);


			break;

			case 4:

				// A negative subType gets two separate coin flips, so it can become 2, then 1,
				// then 0. A subType above 2 matches no branch and keeps the default sprite without
				// pickup.
				if ((subType==2) || ((subType<0) && (getMyRandomValue(100)>50))) {
					xOffset = 115;
					baseXOffset = 115;
					yOffset = 130;
					baseYOffset = 130;
					w = 16;
					h = 23;
					y = (aY+14)-h;
					subType = 2;
				} else if ((subType==1) || ((subType<0) && (getMyRandomValue(100)>50))) {
					xOffset = 86;
					baseXOffset = 86;
					yOffset = 134;
					baseYOffset = 134;
					h = 19;
					y = (aY+14)-h;
					subType = 1;
					canBePickedup = true;
					needItem = 1000;
				} else if (subType<1) {
					subType = 0;
					canBePickedup = true;
					needItem = 1000;
				}

				xOffset += getMyRandomValue(3)*w;

				animationFrames = new int[][]{
					{3,4,1,0,1,2}
				};
				setAnimation(0,false);

				maxEnergy = 20;
				dangerCount = 1;
				setupCastShadow(true,14);
			break;

			case 5:
				dangerCount = 0;
				needItem = 0;
				if (World.worldSpecialRealm==1) {
					xOffset = 592;
					baseXOffset = 592;
					yOffset = 364;
					baseYOffset = 364;
					w = 16;
					h = 20;

					y = (((aY >> 4) << 4) + 12) - h;

				} else if ((subType>=100) && (subType<150)) {
					subType -= 100;
					needItem = 16;

					xOffset = 624;
					baseXOffset = 624;
					yOffset = 424;
					baseYOffset = 424;
				} else {

					if (subType == 200) {
						needItem = 999;
					}

				}

				extraSprites = new Sprite[1];


				extraSprites[0] = new Sprite();
				extraSprites[0].clone(this);
				extraSprites[0].renderPass = 40;
				extraSprites[0].deleted = true;


				setupCastShadow(true,6);
			break;

			case 6:
				setupItem(subType);

				x = (((aX >> 4) << 4) + 8) - (w >> 1);
				y = (aY-4)-h;

				// If the item's centre lands in a solid tile, it is moved to the nearest free
				// tile.
				if (World.isSolidTile((x+(w>>1))>>4,(y+(h>>1))>>4,false)) {
					moveToNearestEmptyTile(this);
				}


				setupShine();

				setupShadesprite();

				lifeForm = 0;
				hasItem = 32;
				// Zero energy keeps items out of the status bar check after the switch, unless the
				// weapon row sets energy.
				energy = 0;
				if (subType > 500) {
					if (dataWeapon.weaponProperties[subType-500][19]<0) {
						energy = dataWeapon.weaponProperties[subType-500][20];
					}
				}

				dangerCount = -10;
				registerEntityOnTilemap = false;
			break;

			case 7:
			case 8:
				lifeForm = 1;

				animationFrames = new int[][]{
					{3, 16, 1,           0,1,2},
					{4,  8, 1,     4,5,6,5},
					{1,  8, 3,      7},
					{8,  3, 3,0,2,1,8,9,10,9,10},
					{4,  4, 3,11, 2, 8, 1},
				};

				if (subType<0) {
					// A negative subType takes the mission's humanoid type. A 50% roll can then
					// replace it with one of the first five units.
					subType = World.missionList[World.currentMissionIDX].humanoidType;

					// 50% chance of one of the default enemies instead
					if (getMyRandomValue(100)<50) {
						subType = getMyRandomValue(5);	// 5 default enemies
					}
				}

				// step down to weaker units on the earlier missions (randomised)
				if (myCanvas.GameState!=27) {
					if (subType < 500) {
						// Weakens the unit step by step. While the unit's column 4 is at least the
						// mission index, a roll above 55 + (column4 - mission*5) drops one
						// subType. Example: column 4 = 6 at mission 1 needs a roll above 56. The
						// loop never goes below subType 0 and never runs for subTypes of 500 and
						// up.
						while (subType > 0) {
							if (humanoidProps[subType][4] >= World.currentMissionIDX) {
								if (getMyRandomValue(100)>55+(humanoidProps[subType][4] - (World.currentMissionIDX*5))) {
									subType--;
								} else {
									break;
								}
							} else {
								break;
							}
						}
					}
				}

				if (myType!=8) {
					name = humanNames[subType];
				}

				// SubTypes of 500 and up take their sprite from PlayerEntity.classData row
				// subType-500, but their energy from humanoid row 0.
				if (subType>=500) {
					baseXOffset = xOffset = PlayerEntity.classData[subType-500][2];
					baseYOffset = yOffset = PlayerEntity.classData[subType-500][3];

					maxEnergy = humanoidProps[0][5];
					maxEnergy += getMyRandomValue(1+(World.currentMissionIDX >> 1));	// scale up slighty to match player's progress
				} else {
					baseXOffset = xOffset = humanoidProps[subType][2];
					baseYOffset = yOffset = humanoidProps[subType][3];

					maxEnergy = humanoidProps[subType][5];
					maxEnergy += getMyRandomValue(1+(World.currentMissionIDX >> 1));	// scale up slighty to match player's progress
				}

				if (myCanvas.myPlayer.hasActiveItem(37)) {
					maxEnergy = (int)(((float)maxEnergy/100f)*75f); // scale down by 25
				}

				switch (World.currentDifficulty) {
					case 0:
						// This halving stacks with the 75% item scaling: 30 becomes 22, then 11.
						maxEnergy = (int)(((float)maxEnergy/100f)*50f); // scale down
					break;
				}

				energy = maxEnergy;

				dangerCount = 16;

				if (myType==8) {
					extraSprites = new Sprite[3];
					lifeForm = 3;
				} else {
					extraSprites = new Sprite[1];
				}

				extraSprites[0] = new Sprite();
				extraSprites[0].clone(this);
				extraSprites[0].w = 10;
				extraSprites[0].h = 10;
				if (subType>=500) {
					extraSprites[0].anchorX = PlayerEntity.classData[subType-500][0];
					extraSprites[0].anchorY = PlayerEntity.classData[subType-500][1];
				} else {
					extraSprites[0].anchorX = humanoidProps[subType][0];
					extraSprites[0].anchorY = humanoidProps[subType][1];
				}
				extraSprites[0].yOffset = extraSprites[0].anchorY;
				extraSprites[0].xOffset = extraSprites[0].anchorX;

				if (myType==8) {
					extraSprites[1] = new Sprite();
					extraSprites[1].clone(this);
					extraSprites[1].w = properties[14][2];
					extraSprites[1].h = properties[14][3];
					extraSprites[1].xOffset = properties[14][0] + extraSprites[1].w*2;
					extraSprites[1].yOffset = properties[14][1];
					extraSprites[1].anchorX = properties[14][0];
					extraSprites[1].anchorY = 2;
					extraSprites[1].rotate = 90;
					extraSprites[1].hasReflection = false;
					extraSprites[1].x = x + (w >> 1) - 2;
					extraSprites[1].y = y + 4;


					extraSprites[2] = new Sprite();
					extraSprites[2].clone(this);
					extraSprites[2].w = 12;
					extraSprites[2].h = 6;
					extraSprites[2].xOffset = 64;
					extraSprites[2].yOffset = 67;
					extraSprites[2].anchorX = 64;
					extraSprites[2].pivotX = extraSprites[2].w;
					extraSprites[2].anchorY = 2;
					extraSprites[2].hasReflection = false;
					extraSprites[2].x = x + (w >> 1) - 2;
					extraSprites[2].y = y + 4;

				}


				animationCycle = -1;
				setAnimation(0,false);

				myWeaponSprite = new Sprite();
				myWeaponSprite.clone(this);

				myWeapon = new typeWeapon();


				if (myType!=8) {
					myWeapon.loadData(humanoidProps[subType][14], true);
					myWeapon.myBullet.baseHitPoints += (World.currentMissionIDX/2);
				} else {
					myWeapon.loadData(15, true);
					// Replaces the loaded hit points rather than adding the mission bonus.
					myWeapon.myBullet.baseHitPoints = 2;

				}


				loadWeaponVisuals();

				setupShadesprite();

				aiOptions = new aiOption[6];

				aiOptions[0] = new aiOptionMove();
				if (myType!=8) {
					aiOptions[0].setOption(0, humanoidProps[subType][6] + getMyRandomValue(10));
					aiOptions[0].setOption(5, 600);

					if (myWeapon!=null) {
						aiOptions[0].setOption(15, myWeapon.reach);
						aiOptions[0].setOption(10, 50-(World.currentDifficulty*5));
						aiOptions[0].setOption(11, 8+World.currentDifficulty);
					}
				} else {
					// boss monster
					aiOptions[0].setOption(0, 50 + getMyRandomValue(10));
					aiOptions[0].setOption(10, 100);
					aiOptions[0].setOption(11, 1000);
					aiOptions[0].setOption(12, 504);
					aiOptions[0].setOption(16, 160);
					aiOptions[0].setOption(15, 1);


				}
				aiOptions[1] = new aiOptionShoot();
				if (myType==8) {
					aiOptions[1].setOption(0, 400);
					aiOptions[1].setOption(1, 92);
				} else {
					aiOptions[1].setOption(0, humanoidProps[subType][8] + getMyRandomValue(20));
					aiOptions[1].setOption(1, humanoidProps[subType][10]);
					aiOptions[1].setOption(6, humanoidProps[subType][9]);
					if (myWeapon!=null) {
						aiOptions[1].setOption(2, myWeapon.reach);
					}

					// Difficulty 0 shortens option 0 and halves option 1 plus 5: 40 becomes 25.
					// Difficulty 2 adds 25. Other difficulties keep the table values.
					switch (World.currentDifficulty) {
						case 0:
							aiOptions[1].setOption(0, humanoidProps[subType][8]-10 + getMyRandomValue(5));
							aiOptions[1].setOption(1, 5 + (int)(((float)humanoidProps[subType][10]/100f)*50f));
						break;


						case 2:
							aiOptions[1].setOption(1, humanoidProps[subType][10]+25);
						break;
					}
				}


				aiOptions[2] = new aiOptionIdle();
				if (myType==8) {
					switch (World.currentDifficulty) {
						case 0:
							aiOptions[2].setOption(0, 5);
						break;

						default:
							aiOptions[2].setOption(0, 0);
						break;

					}
				} else {
					aiOptions[2].setOption(0, humanoidProps[subType][11] + getMyRandomValue(20));
				}

				aiOptions[3] = new aiOptionBlastWave();

				aiOptions[4] = new aiOptionFlee();

				if (myType==8) {
					aiOptions[4].setOption(0, 0);
				} else {
					aiOptions[4].setOption(0, humanoidProps[subType][7] + getMyRandomValue(10));	 // low health trigger
				}

				if (myType==7) {
					// The chance is 16 plus the mission index out of 100. A stashed unit starts in
					// aiState 3 and stays off the tilemap.
					if (getMyRandomValue(100)<(16+World.currentMissionIDX)) {
						setupStash(50-(World.currentDifficulty*10));
						aiState = 3;
						registerEntityOnTilemap = false;
					}
				}

			break;

			case 9:
			case 10:
			case 11:
				y = (aY+12)-(h>>1);
				registerEntityOnTilemap = false;

				tileX = (x + 8) >> 4;
				tileY = ((y + h) -2) >> 4;

				// Slots 0 to 3 are stacked segments, 8 pixels apart in y and 16 apart in z. Slot 5
				// is always set, slot 6 is set only for type 11, and slot 4 is never filled.
				extraSprites = new Sprite[7];
				for (int i=0;i<extraSprites.length-3;i++) {
					extraSprites[i] = new Sprite();
					extraSprites[i].clone(this);
					extraSprites[i].xOffset = 112;
					extraSprites[i].yOffset = 73;
					extraSprites[i].w = 31;
					extraSprites[i].h = 23;
					extraSprites[i].renderPass = 2;
					extraSprites[i].z = i*16;
					extraSprites[i].y = y-6-(8*i);
					extraSprites[i].anchorY = extraSprites[i].y;
				}
				// Moves the first segment a further 96 pixels up on top of its stacked offset.
				extraSprites[0].y -= 96;

				if (myType==10) {
					extraSprites[extraSprites.length-2] = new Sprite();
					extraSprites[extraSprites.length-2].clone(this);
					extraSprites[extraSprites.length-2].xOffset = 150;
					extraSprites[extraSprites.length-2].yOffset = 73;
					extraSprites[extraSprites.length-2].w = 6;
					extraSprites[extraSprites.length-2].h = 15;
				} else {
					extraSprites[extraSprites.length-2] = new Sprite();
					extraSprites[extraSprites.length-2].clone(this);
					extraSprites[extraSprites.length-2].xOffset = 144;
					extraSprites[extraSprites.length-2].yOffset = 73;
					extraSprites[extraSprites.length-2].w = 6;
					extraSprites[extraSprites.length-2].h = 18;
				}

				if (myType==11) {
					extraSprites[extraSprites.length-1] = new Sprite();
					extraSprites[extraSprites.length-1].clone(this);
					extraSprites[extraSprites.length-1].xOffset = 640;
					extraSprites[extraSprites.length-1].yOffset = 384;
					extraSprites[extraSprites.length-1].anchorX = 721;
					extraSprites[extraSprites.length-1].w = 17;
					extraSprites[extraSprites.length-1].h = 30;
					extraSprites[extraSprites.length-1].renderPass = 2;
					extraSprites[extraSprites.length-1].anchorY = y-29;
					extraSprites[extraSprites.length-1].x = x+7;
					// y is set from the full height before h is zeroed. With h = 30 it lands at
					// (y-29)+30, one pixel below the entity's y.
					extraSprites[extraSprites.length-1].y = extraSprites[extraSprites.length-1].anchorY + extraSprites[extraSprites.length-1].h;
					extraSprites[extraSprites.length-1].h = 0;
				}

				if (myType!=10) {
					baseXOffset = 640;
					yOffset = 414;
					baseYOffset = 414;
					xOffset = baseXOffset + w*3;
				}

				needItem = 999;

				if (myType==10) {
					animationFrames = new int[][]{
						{4,4,3,0,1,2,3}
					};
					setAnimation(0,false);
					AudioGL.playSoundPitched(dataSoundFX.FX_SERVO, floatX, floatY);
					aiState = 4;
					fireDelay = 1;
				} else {
					turnTeleporterOff();
					fireDelay = 0;
				}

				hitPlayer = false;
			break;

			case 12:
				extraSprites = new Sprite[3];
				extraSprites[0] = new Sprite();
				extraSprites[0].clone(this);
				extraSprites[0].xOffset = 96;
				extraSprites[0].yOffset = 240;
				extraSprites[0].w = 41;
				extraSprites[0].h = 41;
				extraSprites[0].renderPass = 30;
				extraSprites[0].x = x+4;
				extraSprites[0].y = y+4;
				extraSprites[0].hasReflection = false;
				extraSprites[0].z = -2;

				extraSprites[1] = new Sprite();
				extraSprites[1].clone(this);
				extraSprites[1].renderPass = 30;

				extraSprites[2] = new Sprite();
				extraSprites[2].clone(this);
				extraSprites[2].renderPass = 30;

				aiState = 2;
			break;

			case 13:
				needItem = 999;
				setupCastShadow(true,24);
			break;

			case 14:
				lifeForm = 3;
				myChildEntity = null;


				animationFrames = new int[][]{
					{4, 4, 1,   0,1,2,3},
					{2,  6, 1,     0, 3},
				};
				setAnimation(0,false);

				isTwoDimensional = true;
				setupShadesprite();
				dangerCount = 4;

				aiOptions = new aiOption[5];

				aiOptions[0] = new aiOptionMove();
				aiOptions[0].setOption(0, 80 + getMyRandomValue(20));
				aiOptions[0].setOption(9, 150);
				aiOptions[0].setOption(14, 1);
				aiOptions[0].setOption(16, 160);

				aiOptions[1] = new aiOptionIdle();
				// The random bound shrinks by 5 per difficulty step: 15 at difficulty 0, 5 at
				// difficulty 2.
				aiOptions[1].setOption(0,50+getMyRandomValue(20 - ((1+World.currentDifficulty)*5)));

				aiOptions[2] = new aiOptionBlastWave();

				aiOptions[3] = new aiOptionLeech();
				// At difficulty 0 this is 35.
				aiOptions[3].setOption(3,30+(1+World.currentDifficulty)*5);
			break;

			case 15:
				x = (x+8) - (w>>1);

				animationFrames = new int[][]{
					{2,4,1,     0,1},
				};
				setAnimation(0,false);
				randomiseAnimationFrame();

				dangerCount = 5;
				fireDelay = 0;
				aiCountdown = 6;

			break;

			case 16:
				lifeForm = 1;

				isTwoDimensional = true;

				animationFrames = new int[][]{
					{2,16,1,     0,1},
					{2,8,1,0,1},
					{1,8,3,0},
					{1,3,3,0},
					{1,4,3,1},
				};


				// maxEnergy here still holds column 4 of this type's properties row.
				maxEnergy += getMyRandomValue(1+(World.currentMissionIDX >> 1));	// scale up slighty to match player's progress
				energy = maxEnergy;

				dangerCount = 16;

				animationCycle = -1;
				setAnimation(0,false);

				myWeapon = new typeWeapon();
				myWeapon.loadData(13, true);
				// The bullet gets 6 extra hit points plus half the mission index.
				myWeapon.myBullet.baseHitPoints += (6+(World.currentMissionIDX/2));

				aiOptions = new aiOption[6];
				aiOptions[0] = new aiOptionMove();
				aiOptions[0].setOption(0, 20+getMyRandomValue(40));
				aiOptions[0].setOption(10, 90+getMyRandomValue(5));
				aiOptions[0].setOption(11, 80);

				aiOptions[1] = new aiOptionFlee();
				aiOptions[1].setOption(0, getMyRandomValue(5)); 	 // flee

				aiOptions[2] = new aiOptionShoot();
				aiOptions[2].setOption(0, 5+getMyRandomValue(5));
				aiOptions[2].setOption(2,1);

				aiOptions[3] = new aiOptionIdle();
				aiOptions[3].setOption(0,getMyRandomValue(5));

				aiOptions[4] = new aiOptionBlastWave();
			break;


			case 17:
				renderPass = 0;
				registerEntityOnTilemap = false;
				aiCountdown = 3;

				animationFrames = new int[][]{
					{3, 4, 1,   0,1,2},
				};
				setAnimation(0,false);

				// Uses the tile computed from x+4 near the top of init, because the final tile
				// recompute happens after the switch.
				World.destroyFloorTile(tileX, tileY, false);


			break;

			case 18:
				aiState = 1;
				// Any passed subType is replaced by 12.
				subType = 12;
				setupShadesprite();
				fireDelay = 1;


				setupCastShadow(true,6);

				canBePickedup = true;
				needItem = 1000;
			break;

			case 19:
				myOwnerEntity = mySource;
				Furniture.initFurniture(this);

			break;


			case 20:
				lifeForm = 3;

				animationFrames = new int[][]{
					{5, 4, 1,   0,1,2,3,4},
					{2,  6, 1,     2, 3},
				};
				setAnimation(0,false);

				isTwoDimensional = true;
				setupShadesprite();
				dangerCount = 4;

				aiOptions = new aiOption[4];

				aiOptions[0] = new aiOptionMove();
				aiOptions[0].setOption(0, 70 + getMyRandomValue(20));
				aiOptions[0].setOption(14, 1);
				aiOptions[0].setOption(16, 160);

				aiOptions[1] = new aiOptionIdle();
				aiOptions[1].setOption(0,1 + getMyRandomValue(4));

				aiOptions[2] = new aiOptionBlastWave();

				aiOptions[3] = new aiOptionLeech();
				aiOptions[3].setOption(3,60+(1+World.currentDifficulty)*10);
			break;

			case 21:
				hasReflection = false;
				extraSprites = new Sprite[1];

				extraSprites[0] = new Sprite();
				extraSprites[0].clone(this);
				extraSprites[0].xOffset+=w;
				extraSprites[0].x = x+1;
				extraSprites[0].y = y+1;
				extraSprites[0].w = 6;
				extraSprites[0].h = 6;
				extraSprites[0].rotate = getMyRandomValue(359);
				extraSprites[0].z = 2;

				zSpeed = 12;
			break;

			case 22:
				energy = 1;
				xOffset = baseXOffset + getMyRandomValue(3)*w;
				setupShadesprite();
			break;

			case 23:
			case 29:
			case 44:
				// Overwrites the given subType: mission index 5 gives 6.
				subType = 4 + (World.currentMissionIDX >> 1);
				registerEntityOnTilemap = false;

				aiOptions = new aiOption[2];
				aiOptions[0] = new aiOptionExplosive();
				aiOptions[0].setOption(0, 1);
				if (myType==29) {
					aiOptions[0].setOption(3, 2);
					aiOptions[0].setOption(2, 3);
				} else if (myType==44) {
					aiOptions[0].setOption(3, 3);
				}

				aiOptions[1] = new aiOptionLure();
				aiOptions[1].setOption(0, 1);

				setupShadesprite();
			break;

			case 24:
				registerEntityOnTilemap = false;
				isTwoDimensional = true;

				myWeaponSprite = new Sprite();
				myWeaponSprite.clone(this);

				myWeapon = new typeWeapon();
				myWeapon.loadData(10, true);
				myWeapon.shotsFired = 3;
				// Doubles the loaded bullet hit points.
				myWeapon.myBullet.baseHitPoints += myWeapon.myBullet.baseHitPoints;
				loadWeaponVisuals();

				animationFrames = new int[][]{
					{4,4,3,3,2,1,0},
					{4,4,3,0,1,2,3},
				};
				setAnimation(0,false);

				isPlayerOwned = true;
				setupShadesprite();
			break;

			case 25:
				needItem = 999;
				extraSprites = new Sprite[1];
				extraSprites[0] = new Sprite();
				extraSprites[0].clone(this);
				extraSprites[0].xOffset = 160;
				extraSprites[0].yOffset = 110;
				extraSprites[0].w = 12;
				extraSprites[0].h = 10;
			break;

			case 26:
				if ((subType==2) || ((subType<0) && (getMyRandomValue(100)>50))) {
					yOffset = 253;
					baseYOffset = yOffset;
					h = 19;
					y = (aY+14)-h;
					subType = 2;
				} else {
					subType = 0;
					needItem = 1000;
					canBePickedup = true;
				}

				xOffset += getMyRandomValue(3)*w;

				animationFrames = new int[][]{
					{3,4,1,0,1,2}
				};
				setAnimation(0,false);

				// The value chosen above only decides the sprite and pickup flag. Every type-26
				// entity ends with subType 20.
				subType = 20;

				dangerCount = 1;
				setupCastShadow(true,14);
			break;

			case 28:
				dangerCount = 0;
				needItem = 26;

				extraSprites = new Sprite[1];


				extraSprites[0] = new Sprite();
				extraSprites[0].clone(this);
				extraSprites[0].renderPass = 9;
				extraSprites[0].deleted = true;
				extraSprites[0].xOffset = dataItem.itemProperties[needItem][0];
				extraSprites[0].yOffset = dataItem.itemProperties[needItem][1];
				extraSprites[0].w = dataItem.itemProperties[needItem][2];
				extraSprites[0].h = dataItem.itemProperties[needItem][3];



			break;

			case 31:
			case 48:
				// Stands on startY, four pixels lower than a plain snap by its height.
				y = (startY - h)+4;
				floatY = (y<<4);
				dangerCount = 0;
				registerEntityOnTilemap = false;
				needItem = 999;

				// Spawns a type-42 entity at this position with subType 0 and this entity as its
				// source.
				MonsterEntityList.add(42, x, y, 0, this);

			break;

			case 32:
				dangerCount = -10;
				registerEntityOnTilemap = false;
				switch (subType) {
					case 1:
						xOffset = 58;
						yOffset = 288;
						w = 6;
						h = 6;
					break;

					case 3:
						xOffset = 58;
						yOffset = 288;
						w = 6;
						h = 6;

						flipX = true;
					break;

					default:
						xOffset = 48;
						yOffset = 288;
						w = 9;
						h = 6;
					break;

				}
			break;

			case 33:
				dangerCount = -10;
				aiState = 1;
				aiCountdown = 4 + getMyRandomValue(8) ;
				fireDelay = 4;

				extraSprites = new Sprite[1];
				extraSprites[0] = new Sprite();
				extraSprites[0].clone(this);
				extraSprites[0].w = 13;
				extraSprites[0].h = 13;
				extraSprites[0].xOffset = 109;
				extraSprites[0].yOffset = 288;

			break;

			case 34:
				dangerCount = 2;
				aiCountdown = 4;
				setupCastShadow(true,12);

				// Any passed subType is replaced by 509.
				subType = 509;
			break;

			case 35:
				hasReflection = false;
				dangerCount = 10;
				aiState = 1;

				animationFrames = new int[][]{
					{4,4,1, 0, 1, 2, 1},
					{5,4,3, 3,4,4,4,3},
				};
				setAnimation(0,false);



				myWeaponSprite = new Sprite();
				myWeaponSprite.clone(this);

				myWeapon = new typeWeapon();
				myWeapon.loadData(2, true);

				myWeapon.myBullet.baseHitPoints += (World.currentMissionIDX/2);
				myWeapon.myBullet.baseMaxDistance = 2;
				myWeapon.reach = 3;

				loadWeaponVisuals();

				setupShadesprite();
				registerEntityOnTilemap = false;
				zSpeed = 0;
			break;

			case 36:
				extraSprites = new Sprite[3];
				for (int i=0;i<extraSprites.length;i++) {
					extraSprites[i] = new Sprite();
					extraSprites[i].clone(this);
					extraSprites[i].w = 10;
					extraSprites[i].h = 12;
					extraSprites[i].xOffset = 92+getMyRandomValue(7*extraSprites[i].w);
					extraSprites[i].yOffset = 976;
					if (i==2) {
						extraSprites[i].h = 13;
					}

					extraSprites[i].x = x+27;
					extraSprites[i].y = y+15+(i*12);

				}
			break;

			case 37:
				extraSprites = new Sprite[1];
				extraSprites[0] = new Sprite();
				extraSprites[0].clone(this);
				extraSprites[0].w = 10;
				extraSprites[0].h = 13;
				extraSprites[0].xOffset = 92;
				extraSprites[0].yOffset = 976;
				extraSprites[0].z = 32;
				extraSprites[0].x = x+1;
				extraSprites[0].y = y+5;
			break;

			case 38:
				startY = y;
				registerEntityOnTilemap = false;
				aiCountdown = getMyRandomValue(6);
				fireDelay = 0;

				extraSprites = new Sprite[2];
				extraSprites[0] = new Sprite();
				extraSprites[0].clone(this);
				extraSprites[0].anchorX = extraSprites[0].xOffset = 512+30;
				extraSprites[0].yOffset = 400;
				extraSprites[0].w = 18;
				extraSprites[0].h = 24;

				extraSprites[1] = new Sprite();
				extraSprites[1].clone(this);
				extraSprites[1].anchorX = extraSprites[1].xOffset = 544;
				extraSprites[1].yOffset = 400+24;
				extraSprites[1].w = 16;
				extraSprites[1].h = 31;
				extraSprites[1].z = 16;

			break;

			case 39:
				animationFrames = new int[][]{
					{3, 4, 3, 0,1,2},
					{3, 4, 1, 3,4,5},
					{3, 4, 3, 2,1,0},
				};
				setAnimation(0,false);

				aiState = 4;
				tileX = (x + 4) >> 4;
				tileY = (y + (h - 2)) >> 4;

				// the room keeps track of how many scraps are left to mine
				myRoomID = World.getRoomID(tileX, tileY);
				if (myRoomID>=0) {
					// The room's remaining scrap count seeds both the countdown and fireDelay.
					// Without a room both are 0.
					aiCountdown = World.spaceStation[myRoomID].roomMiningTechScrapsCount;
				} else {
					aiCountdown = 0;
				}
				fireDelay = aiCountdown;

				extraSprites = new Sprite[2];
				extraSprites[0] = new Sprite();
				extraSprites[0].clone(this);
				extraSprites[0].renderPass = 40;
				extraSprites[0].xOffset = 31;
				extraSprites[0].yOffset = 336;
				extraSprites[0].w = 16;
				extraSprites[0].h = 7;

				extraSprites[1] = new Sprite();
				extraSprites[1].clone(this);
				extraSprites[1].renderPass = 40;
				extraSprites[1].xOffset = 66;
				extraSprites[1].yOffset = 348;
				extraSprites[1].w = 14;
				extraSprites[1].h = 3;

				needItem = 999;
				World.has_DoneMining = true;
				initBounce(-64);
				setupShadesprite();
			break;

			case 40:
				animationFrames = new int[][]{
					{14, 4, 1, 0,0,1,0,1,1,1,0,0,1,0,0,1,1},
				};
				setAnimation(0,false);
				hasReflection = false;
				registerEntityOnTilemap = false;
			break;

			case 42:
				y = aY;
				x = aX;
				tileY = y>>4;
				tileX = x>>4;
				switch (subType) {
					case 1:
						xOffset = 416;
						yOffset = 432;
						w = 95;
						h = 59;
						if (getMyRandomValue(100)<50) {
							flipX = true;
						}
					break;

					case 2:
						xOffset = 416;
						yOffset = 432;
						w = 95;
						h = 22;
					break;

					case 3:
						xOffset = 416;
						yOffset = 432;
						w = 95;
						h = 59;
						rotate = 180;
					break;

					case 4:
						xOffset = 352;
						yOffset = 448;
						w = 46;
						h = 27;
					break;

					case 5:
						xOffset = 352;
						yOffset = 448;
						w = 46;
						h = 27;
						flipX = true;
					break;

					default:
					break;
				}
				registerEntityOnTilemap = false;
				renderPass = 0;
			break;

			case 43:
				myRoomID = World.getRoomID(tileX, tileY);
				needItem = 999;
				setupCastShadow(true,8);
			break;

			case 45:
				if (subType<0) {
					// A negative subType becomes 0 on a roll below 3 out of 10, otherwise 1.
					if (getMyRandomValue(10)<3) {
						subType = 0;
					} else {
						subType = 1;
					}
				}

				aiOptions = new aiOption[1];
				aiOptions[0] = new aiOptionBlastWave();  // ensure receive events
				aiOptions[0].setOption(1, 100);

				setupShadesprite();
				// With no owner the entity is marked dead and init returns at once, so nothing
				// after the switch runs for it: no float coordinates, no tile registration, no
				// status bar and no stash check.
				animDelay = getMyRandomValue(64);
			break;

			case 46:
				myOwnerEntity = mySource;
				if (myOwnerEntity==null) {
					died = true;
					return;
				}

				x = myOwnerEntity.x-21;
				y = myOwnerEntity.y-8;
				animationFrameAdd = w;

				extraSprites = new Sprite[2];
				extraSprites[0] = new Sprite();
				extraSprites[0].clone(this);
				extraSprites[0].xOffset = 752;
				extraSprites[0].yOffset = 494;
				extraSprites[0].w = 17;
				extraSprites[0].h = 16;
				extraSprites[0].anchorX = extraSprites[0].xOffset;
				extraSprites[0].anchorY = 4;

				extraSprites[1] = new Sprite();
				extraSprites[1].clone(this);
				extraSprites[1].xOffset = 1008;
				extraSprites[1].yOffset = 442;
				extraSprites[1].w = 70;
				extraSprites[1].h = 54;
			break;

			case 47:
				lifeForm = 1;

				animationFrames = new int[][]{
					{3, 16, 1,           0,1,2},
					{4,  8, 1,     4,5,6,5},
					{1,  8, 3,      7},
					{8,  3, 3,0,2,1,8,9,10,9,10},
					{4,  4, 3,11, 2, 8, 1},
				};

				// npcProps has one row, so subType must be 0. Columns 0-1 are the head anchor and
				// columns 2-3 the body sprite.
				baseXOffset = xOffset = npcProps[subType][2];
				baseYOffset = yOffset = npcProps[subType][3];

				maxEnergy = 999;
				energy = maxEnergy;
				dangerCount = 16;

				extraSprites = new Sprite[1];
				extraSprites[0] = new Sprite();
				extraSprites[0].clone(this);
				extraSprites[0].w = 10;
				extraSprites[0].h = 10;
				extraSprites[0].anchorX = npcProps[subType][0];
				extraSprites[0].anchorY = npcProps[subType][1];
				extraSprites[0].yOffset = extraSprites[0].anchorY;
				extraSprites[0].xOffset = extraSprites[0].anchorX;

				animationCycle = -1;
				setAnimation(0,false);

				setupShadesprite();
			break;

			case 49:
				renderPass = 40;
				registerEntityOnTilemap = false;
				setupShadesprite();
				nearMonsterX = -1;
				nearMonsterY = -1;
				aiState = 2;
			break;

			case 50:
				x = (startX+8) - (w>>1);
				y = (startY+8) - (h>>1);
				visible = false;
				registerEntityOnTilemap = false;
				needItem = 999;
			break;

			case 52:
				extraSprites = new Sprite[1];
				extraSprites[0] = new Sprite();
				extraSprites[0].clone(this);
				extraSprites[0].xOffset = 576;
				extraSprites[0].yOffset = 464;
				extraSprites[0].w = 23;
				extraSprites[0].h = 32;
				extraSprites[0].x = x+4;
				extraSprites[0].y = y+20;
				extraSprites[0].anchorX = 0;
				needItem = 999;
				aiState = 2;
			break;

			case 53:
				extraSprites = new Sprite[3];
				extraSprites[0] = new Sprite();
				extraSprites[0].clone(this);
				extraSprites[0].xOffset = 814;
				extraSprites[0].yOffset = 512;
				extraSprites[0].w = 23;
				extraSprites[0].h = 15;

				extraSprites[1] = new Sprite();
				extraSprites[1].clone(this);
				extraSprites[1].xOffset = dataItem.itemProperties[66][0];
				extraSprites[1].yOffset = dataItem.itemProperties[66][1];
				extraSprites[1].w = dataItem.itemProperties[66][2];
				extraSprites[1].h = dataItem.itemProperties[66][3];

				extraSprites[2] = new Sprite();
				extraSprites[2].clone(this);
				extraSprites[2].xOffset = 368;
				extraSprites[2].yOffset = 128;
				extraSprites[2].anchorX = extraSprites[2].xOffset;
				extraSprites[2].w = 27;
				extraSprites[2].h = 15;
				extraSprites[2].z = 14;

				needItem = 66;
			break;

			case 54:
				setupShadesprite();
				shadeSprite.xOffset = 896;
				shadeSprite.yOffset = 528;
				shadeSprite.w = 80;
				shadeSprite.h = 16;
				needItem = 74;
			break;

			case 55:
				// subType is used as an item index and must be a valid itemProperties row.
				needItem = subType;
				extraSprites = new Sprite[2];

				aiState = 2;


				extraSprites[0] = new Sprite();
				extraSprites[0].clone(this);
				extraSprites[0].xOffset = dataItem.itemProperties[needItem][0];
				extraSprites[0].yOffset = dataItem.itemProperties[needItem][1];
				extraSprites[0].w = dataItem.itemProperties[needItem][2];
				extraSprites[0].h = dataItem.itemProperties[needItem][3];
				extraSprites[0].z = 16;


				extraSprites[1] = new Sprite();
				extraSprites[1].clone(this);
				extraSprites[1].yOffset = 496;
				extraSprites[1].w = 13;
				extraSprites[1].h = 25;
				extraSprites[1].z = 10;

			break;

			case 56:
				aiState = 2;
				needItem = 999;
				setupShadesprite();
			break;
		}

		// The bar is built only for energy from 1 to 998. Entities at 999 or 0 get none.
		if ((energy > 0) && (energy < 999)) {
			setupStatusBarSprite();
		}

		targetX = x;
		targetY = y;
		// Float coordinates are pixels shifted left by 4: x = 30 gives 480.
		floatX = (x<<4);
		floatY = (y<<4);
		floatZ = (z<<4);

		// This final tile position, using x+8, replaces every tileX/tileY set earlier. Those
		// earlier values matter only to calls made inside the switch, such as getRoomID and
		// destroyFloorTile.
		tileX = (x+8)>>4;
		tileY = ((y)+h-2)>>4;

		// Registers the entity only after its final tile is known.
		registerOurNewSpot();


		lastGroundY = y;

		lastTimeStamp = World.currenTimeStamp;
		// Runs last, after any setupStash call in the switch.
		checkStash();
	}

	/**
	 * Indexes of 500 and up select weapon rows (index-500) with animation off. Lower indexes read
	 * the item's animation cycle and speed from columns 4 and 5.
	 */
	public final void setupItem(int mItem) {
		if (mItem>=500) {
			w = dataWeapon.weaponProperties[mItem-500][2];
			h = dataWeapon.weaponProperties[mItem-500][3];
			baseXOffset = xOffset = dataWeapon.weaponProperties[mItem-500][0];
			baseYOffset = yOffset = dataWeapon.weaponProperties[mItem-500][1];
			animationCycle = 0;
			animSpeed = 0;
		} else {
			w = dataItem.itemProperties[mItem][2];
			h = dataItem.itemProperties[mItem][3];
			baseXOffset = xOffset = dataItem.itemProperties[mItem][0];
			baseYOffset = yOffset = dataItem.itemProperties[mItem][1];
			animationCycle = dataItem.itemProperties[mItem][4];
			animSpeed = dataItem.itemProperties[mItem][5];
		}
	}

	public final void setLocked() {
		hasItem = 1;
	}

	/**
	 * The bar starts at alpha 0.
	 */
	public final void setupStatusBarSprite() {
		statusBarSprite = new Sprite();
		// configure
		statusBarSprite.w = 17;
		statusBarSprite.h = 8;
		statusBarSprite.spriteSet = 0;
		statusBarSprite.renderPass = 40;
		statusBarSprite.xOffset = 48;
		statusBarSprite.yOffset = 336;
		statusBarSprite.deleted = false;
		statusBarSprite.alpha = 0;
	}

	@Override
	public final void preLevelpass(World myWorld) {
		int myType = this.myType;
	}
}
