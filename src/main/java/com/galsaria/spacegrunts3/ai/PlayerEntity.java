/*
 * Runs the player-controlled character of a turn-based tile game: input flags, class stats,
 * inventory, timed active items, weapon cycling, and how the player takes and answers a turn.
 * initNewGame must run first, because it allocates the inventory, activeItems, hotkeys, status and
 * weapon sprites that every other method reads. Each frame, update refreshes highlights, lights,
 * animation, the occupancy map and rendering. Once the current animation is done, updateTurn turns
 * the pressed flags into one action (interact, shoot, place or drop, or step) and calls
 * World.nextTurn. updateTurnRespond then applies the damage, healing and blast push stored on the
 * player's tile.
 */
package com.galsaria.spacegrunts3.ai;

import com.galsaria.controller.GameInput;
import com.galsaria.framework.AudioGL;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.data.dataItem;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.data.dataWeapon;
import com.galsaria.spacegrunts3.data.singletile;
import com.galsaria.spacegrunts3.data.typeInventory;
import com.galsaria.spacegrunts3.data.typeWeapon;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.spacegrunts3.ui.uiachievements;
import com.galsaria.spacegrunts3.ui.uiinventory;
import com.galsaria.spacegrunts3.ui.uilevelup;
import com.galsaria.spacegrunts3.ui.uimissioncompleted;
import com.galsaria.utils.Light;
import com.galsaria.utils.PathFinding;
import com.galsaria.utils.Rect;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

/**
 * Weapons in the inventory are slots with mountType 7 whose type is 500 plus the weapon index, so
 * weapon 6 is item 506. The same 500 offset marks held monsters in holdingItem.
 */
public class PlayerEntity extends EntitySprite {
	
	/**
	 * Set from outside this class. updateTurn reads the four direction flags and also sets them
	 * itself when it follows a path.
	 */
	public boolean upPressed, upLocked, downLocked, rightPressed, downPressed, leftPressed, actionPressed, actionLocked, enterPressed, enterLocked, running;
	public int stick2OffsetX, stick2OffsetY, stickOffsetX, stickOffsetY;
	
	public boolean mouseAim, twinStick, autoAim;
	
	//player turn delay (when direction is set)
	public int blockMovementCountDown, actionDelay, turnDelay;
	public Sprite statusBarSprite;
	
	/**
	 * Read from the end: each automove step decrements pathLength and walks to route[pathLength].
	 * A pathLength of -1 means there is no path, and any key press, blocked step or incoming
	 * damage sets it to -1.
	 */
	public PathFinding myPath;
	public int myPathIndex;

	public boolean didShoot;
	
	public boolean isOnTeleporter;
	
	/**
	 * Zeroed by any key press or movement. update then raises it by 4 per frame while it is below
	 * 255, so from 0 it stops at 256 after 64 frames; initNewLevel sets it to 255.
	 */
	public int playerIdleCounter;
	
	/**
	 * Reset at the start of each turn and set to true only when updateTurn accepts a step.
	 */
	public boolean playerDidAStep;
	
	/**
	 * Ten weapon hotkey slots, with -1 meaning empty. addInventoryWeapon fills slots 1 to 9 first
	 * and uses slot 0 only when those are taken.
	 */
	public int[] inventoryHotKey;

	
	/**
	 * Ten timed effect slots, each active while inUse is set. requestUseActiveItem counts usage
	 * down, but a usage of 999 or more never drops.
	 */
	public typeInventory[]		activeItems;
	public Rect echoSpot;
	/**
	 * One sprite reused by visualItemPlacement, first for the landing markers and then for every
	 * dot of the throw arc.
	 */
	public Sprite throwTrailSprite;
	
	/**
	 * Row indexes into the animationFrames table built in initNewGame.
	 */
	public final static int		animBreath			= 0;
	public final static int		animRun				= 1;
	public final static int		animKneel		    = 2;
	public final static int		animDied			= 3;
	public final static int		animHit				= 4;
	
	public final static int		classCaptain		= 0;
	public final static int		classStrongarm		= 1;
	public final static int		classTechjunky		= 2;
	public final static int		classCommunicator	= 3;
	public final static int		classMax			= 4;

	/**
	 * One row per class constant, with columns read through the prop constants below. For example,
	 * classData[classCaptain][propHP] is 2.
	 */
	public static final int[][] classData = {
		// headx,heady,bodyx,bodyy,baseSkill,health,accuracy,armor,technology,speech
		{0, 48, 0, 0, 1, 2, 3, 1, 1, 56}, // captain
		{0, 58, 656, 0, 3, 2, 3, 2, 0, 24}, // strongarm
		{0, 68, 448, 0, 4, 3, 0, 1, 3, 100}, // technojunky
		{66, 48, 224, 0, 2, 2, 2, 1, 2, 72} //communicator
	};	

	public static final int		propHeadX			= 0;
	public static final int		propHeadY			= 1;
	public static final int		propBodyX			= 2;
	public static final int		propBodyY			= 3;
	public static final int		propBaseSkill		= 4;
	public static final int		propHP				= 5;
	public static final int		propAimAccuracy		= 6;
	public static final int		propArmor			= 7;
	public static final int		propTechSkill		= 8;
	public static final int		propSpeechPitch		= 9;

	public static String[] className;
	public static String[] classInfo;

	/**
	 * Specialisations reached through checkSubClass. Several of them change combat rolls in
	 * updateTurn and updateTurnRespond.
	 */
	public final static int		subClassNone		= 0;
	public final static int		subClassSniper		= 1;
	public final static int		subClassHitman		= 2;
	public final static int		subClassHardened	= 3;
	public final static int		subClassElite		= 4;
	public final static int		subClassGadget		= 5;
	public final static int		subClassGearhead	= 6;
	public final static int		subClassAssassin	= 7;
	public final static int		subClassVeteran		= 8;
	public final static int		subClassEngineer	= 9;
	public final static int		subClassMax			= 10;
	public static String[] subClassName;
	public static String[] subClassInfo;
	
	/**
	 * myType 500 is also the value updateTurnRespond compares with DamageSourceEntityType to spot
	 * damage the player caused to itself.
	 */
	public PlayerEntity() {
		isPlayer = true;
		isPlayerOwned = true;

		renderPass = 2;
		
		spriteSet = 0;
		maxSpeed = 16;

		w = 16;
		h = 16;
		z = 0;
		floatZ = 0;
		
		//define this is an intelligent lifeform
		lifeForm = 1;
		
		myPath = new PathFinding();
		
		myType = 500;

		setupShadesprite();
		
		// The trail sprite starts as a 16 by 16 tile cell, and visualItemPlacement resets its
		// frame and size each time it draws.
		throwTrailSprite = new Sprite();
		throwTrailSprite.xOffset = 19*16;
		throwTrailSprite.yOffset = 20*16;
		
		throwTrailSprite.w = 16;
		throwTrailSprite.h = 16;
		throwTrailSprite.deleted = false;
		
		throwTrailSprite.renderPass = 9;
		throwTrailSprite.hasReflection = false;
		
		myHurts = new int[] {0};
	}
	
	/**
	 * Makes a deep copy of the active item slots. A null slot in the source stays null here, while
	 * initNewGame fills every slot.
	 */
	public void clone(PlayerEntity source) {
		super.clone(source);
				
		activeItems = new typeInventory[source.activeItems.length];
		for (int i=0; i<activeItems.length; i++) {
			if (source.activeItems[i]!=null) {
				activeItems[i] = new typeInventory();
				activeItems[i].clone(source.activeItems[i]);
			}
		}
	}
	
	/**
	 * Resets the player for a new game of the given class. The order matters: the stats from
	 * changeClass come before the weapon and its visuals, and the inventory must exist before the
	 * starter weapons and ammo are added.
	 */
	public void initNewGame(int mClassIdx) {
		// reset stuff that is needed

		mouseAim = false; autoAim = true;
		twinStick = false;
		blockMovementCountDown = 0;
		
		leftPressed = false;
		rightPressed = false;
		downPressed = false;
		upPressed = false;
		enterPressed = false;
		actionPressed = false;
		
		stickOffsetX = 0;
		stickOffsetY = 0;
		stick2OffsetX = 0;
		stick2OffsetY = 0;
		
		actionDelay = 0;
	
		// -1 marks an empty hotkey. addInventoryWeapon tests for values below 0 when it looks for
		// a free slot.
		inventoryHotKey = new int[10];
		for (int i=0; i<inventoryHotKey.length; i++) {
			inventoryHotKey[i] = -1;
		}
		
		// Every slot gets an object, unlike clone, because update, hasActiveItem and
		// requestUseActiveItem read activeItems[i].inUse without checking for null.
		activeItems = new typeInventory[10];
		for (int i=0; i<activeItems.length; i++) {
			activeItems[i] = new typeInventory();
		}
		
		myDirection = 2;
		
		statusBarSprite = new Sprite();
		statusBarSprite.w = 18;
		statusBarSprite.h = 3;
		statusBarSprite.spriteSet = 0;
		statusBarSprite.renderPass = 9;
		statusBarSprite.xOffset = 106;
		statusBarSprite.yOffset = 496-3;
		statusBarSprite.deleted = false;
		
		died = false;
		doneAnimation = true;
		dangerCount = 1;
		
		xpPoints = 0;
		xpLevel = 1;
		calculateNextXP();
		// Halves the threshold that calculateNextXP just set, so the first level needs half the
		// normal XP; a value of 100 would become 50.
		xpLevelMax = xpLevelMax>>1;

		// Collision types that block both steps in updateTurn and throw spots in
		// checkNewThrowSpot.
		myBlockingCollisionTypes = new int[] { 1, 0, 2, 4 };
		initNewLevel();
		
		echoSpot = new Rect();
		
		
		// Each row lists the frame count, speed and type, then that many frame numbers. The died
		// row, for example, has 8 frames after its three header values.
		animationFrames = new int[][] {
			// framecount, speed, type, frames
			{ 3, 16, 1, 0,1,2 }, // breath
			{ 4, 8, 1, 4,5,6,5 }, // move
			{ 1, 8, 3, 7 }, // 7 duck/cover
			{ 8, 3, 3, 0,2,1,8,9,10,9,10 }, // died
			{ 4, 4, 3, 11, 2,8,1 } // hit
		};

		
		// Sets the body and head offsets and the energy, accuracy, armor, tech and base skill
		// stats for the chosen class.
		changeClass(mClassIdx, false);
		animationCycle=-1;
		setAnimation(animBreath,false);
		
		animationFrame += getMyRandomValue(2);
		
		myWeaponSprite = new Sprite();
		// The weapon sprite starts as a copy of the player sprite, and loadWeaponVisuals then sets
		// it up for the loaded weapon.
		myWeaponSprite.clone(this);
		
		myWeapon = new typeWeapon();
		myWeapon.loadData(1, true);
		
		loadWeaponVisuals();

		mountArmor = new typeInventory();
		mountBoots = new typeInventory();
		
		needItem = -1;
		
		inventory = new typeInventory[36];
		for (int i=0; i<inventory.length; i++) {
			inventory[i] = new typeInventory();
			inventory[i].inUse = false;
			inventory[i].count = 0;
		}
		
		// 12 slots by default; the techjunky and communicator starts below add 6, giving 18.
		inventoryFakeSize = 12;
		
		subClass = PlayerEntity.subClassNone;
		// Every class starts with item 506, weapon 6, and its count comes from column 20 of that
		// weapon, the same column addInventoryWeapon uses as full melee durability. Each class
		// then gets three more starter weapons.
		switch (myClass) {
			case PlayerEntity.classStrongarm:
				addInventoryWeapon(506, dataWeapon.weaponProperties[6][20], false);
				addInventoryWeapon(507, 1, false);
				addInventoryWeapon(502, 1, false);
				addInventoryWeapon(503, 1, false);
				break;
			case PlayerEntity.classTechjunky:
				addInventoryWeapon(506, dataWeapon.weaponProperties[6][20], false);
				addInventoryWeapon(501, 1, false);
				addInventoryWeapon(502, 1, false);
				addInventoryWeapon(516, 1, false);
				inventoryFakeSize += 6;
				break;
			case PlayerEntity.classCommunicator:
				addInventoryWeapon(506, dataWeapon.weaponProperties[6][20], false);
				addInventoryWeapon(507, 1, false);
				addInventoryWeapon(502, 1, false);
				addInventoryWeapon(516, 1, false);
				inventoryFakeSize += 6;
				break;
			default:
				addInventoryWeapon(506, dataWeapon.weaponProperties[6][20], false);
				addInventoryWeapon(501, 1, false);
				addInventoryWeapon(504, 1, false);
				addInventoryWeapon(516, 1, false);
				break;
		}

		// Tops up the three default ammo types once the weapons are in place.
		giveDefaultAmmo(false);
		
		holdingItem = -1;
		holdingItemSprite = null;
	}

	/**
	 * Brings a dead player back at full energy and empty-handed, and refills default ammo up to
	 * its floor.
	 */
	public final void revive() {
		energy = maxEnergy;
		setAnimation(PlayerEntity.animBreath,false);
		died = false;
		myOwnerEntity = null;
		
		holdingItem = -1;
		holdingItemSprite = null;
		
		giveDefaultAmmo(false);
	}
	
	/**
	 * Tops up items 5, 6 and 7 to at least 7, 10 and 5 packs, where a pack is column 8 of the
	 * item's properties. The shortfall is counted in whole packs: with a pack of 4 and 10 held, 10
	 * < 28, so 7 - 10/4 = 5 is added. Returns true if any type was topped up.
	 */
	public final boolean giveDefaultAmmo(boolean showNotification) {
		boolean gaveAmmo = false;
		
		int hasCount = hasInventory(5);
		if (hasCount<dataItem.itemProperties[5][8]*7) {
			addInventory(5, 7-(hasCount/dataItem.itemProperties[5][8]), showNotification);
			gaveAmmo = true;
		}

		hasCount = hasInventory(6);
		if (hasCount<dataItem.itemProperties[6][8]*10) {
			addInventory(6, 10-(hasCount/dataItem.itemProperties[6][8]), showNotification);
			gaveAmmo = true;
		}		
		
		hasCount = hasInventory(7);
		if (hasCount<dataItem.itemProperties[7][8]*5) {
			addInventory(7, 5-(hasCount/dataItem.itemProperties[7][8]), showNotification);
			gaveAmmo = true;
		}		
		

		return gaveAmmo;
	}
	
	/**
	 * Active items whose property column 7 is 1 are dropped when maxUsage is 9999, and moved from
	 * 10000 down to 9999, so a 10000 item lasts through one more wipe. It then removes 5 of item
	 * 26 and 1 of item 0 from the inventory.
	 */
	public final void wipeRewardedItems() {
		for (int i=0; i<activeItems.length; i++) {
			if (activeItems[i].inUse) {
				if (dataItem.itemProperties[activeItems[i].type][7]==1 && activeItems[i].maxUsage==9999) {
					activeItems[i].inUse=false;
				}
				if (dataItem.itemProperties[activeItems[i].type][7]==1 && activeItems[i].maxUsage==10000) {
					activeItems[i].maxUsage = 9999;
				}
				
			}
		}
		
		removeFromInventory(26, 5);
		removeFromInventory(0, 1);
		
		
	}
	
	
	
	/**
	 * With justBody set, only the body and head sprites change and the stats stay as they are.
	 * World.basePlayerSkill is updated either way.
	 */
	public final void changeClass(int newClass, boolean justBody) {
		myClass = newClass;

		setupBody();
		setupHead();
		
		if (!justBody) {
			// With propHP 2, a captain gets 12 energy.
			maxEnergy = 10+classData[myClass][propHP]; // minimum is 10
			energy = maxEnergy;
			sAimAccuracy = classData[myClass][propAimAccuracy];
			sArmor = classData[myClass][propArmor];
			sTechSkill = classData[myClass][propTechSkill];
			
			sBaseSkill = classData[myClass][propBaseSkill];
		}
		World.basePlayerSkill = classData[newClass][propBaseSkill];
	}
	
	public final void setupBody() {
		xOffset = baseXOffset = classData[myClass][propBodyX];
		yOffset = baseYOffset = classData[myClass][propBodyY];
	}
	
	public final void setupHead() {
		// The sprites are created on first use: slot 0 is the head, while slots 1 and 2 hold the
		// echo body and head and start deleted. Later calls only move the head frame, so a head
		// changed by active item 33 can be restored here.
		if (extraSprites == null) {
			extraSprites = new Sprite[3];
			extraSprites[0] = new Sprite();
			extraSprites[0].clone(this);
			
			extraSprites[1] = new Sprite();
			extraSprites[1].clone(this);
			extraSprites[1].deleted = true;
			
			extraSprites[2] = new Sprite();
			extraSprites[2].clone(this);
			extraSprites[2].deleted = true;
		}
		extraSprites[0].w = 10;
		extraSprites[0].h = 10;
		
		extraSprites[0].anchorX = classData[myClass][propHeadX];
		extraSprites[0].anchorY = classData[myClass][propHeadY];
		extraSprites[0].yOffset = extraSprites[0].anchorY;
		extraSprites[0].xOffset = extraSprites[0].anchorX;
	}
	
	
	/**
	 * Sets per-level state. When World.specialAdvantage is 0 or more, one of that item is handed
	 * out if the player has none.
	 */
	public void initNewLevel() {
		size = 1f;
		aiState = 0;
		hasReflection = true;
		
		playerIdleCounter = 255;
		
		if (World.specialAdvantage>=0) {
			if (hasInventory(World.specialAdvantage)<=0) {
				addInventory(World.specialAdvantage, 1, false);
			}
		}
		
		myOwnerEntity = null;
	}
	
	@Override
	public final void update(PlayerEntity myPlayer, World myWorld) {
		// Passes itself as the player argument to the shared entity update.
		super.update(this, myWorld);

		// player can be hit by many foes
		dangerCount = 1;
		doneAnimation = true;
		
		if (playerIdleCounter<255) {
			playerIdleCounter += 4;
		}
		
		// Spawns one rising effect per frame at a random x across the body until the countdown
		// runs out.
		if (xpLevelUPEffectCountdown>0) {
			xpLevelUPEffectCountdown--;
			FXEntityList.add(11, x+getMyRandomValue(w-3), y+h-59, 1, this);
		}
		
		// The shown energy climbs by 1 on every second world tick but drops to the real value at
		// once. Healing from 5 to 9 therefore takes 8 ticks to show.
		if (visualEnergy<energy && myCanvas.worldTicks%2==0) {
			visualEnergy++;
		} else if (visualEnergy>energy) {
			visualEnergy=energy;
		}
		
		
		// While an owner entity is set and still alive, the rest of the per-frame work is skipped,
		// including movement and rendering.
		if (myOwnerEntity!=null && !myOwnerEntity.died) {
			return;
		}
		
		// A dead player only counts down aiCountdown, which decreaseEnergy sets to 64.
		if (died) {
			if (aiCountdown>0) {
				aiCountdown--;
			}
			
			return;
		}
	
		// turn down the brightness of items on the inventory
		if (mountArmor!=null && mountArmor.hilight>0) {
			// Highlights fade by 8 per frame and are clamped at 0, so a full 255 is gone after 32
			// frames.
			mountArmor.hilight-=8;
			if (mountArmor.hilight<0) {
				mountArmor.hilight=0;
			}
		}
		
		if (mountBoots!=null && mountBoots.hilight>0) {
			mountBoots.hilight-=8;
			if (mountBoots.hilight<0) {
				mountBoots.hilight=0;
			}
		}
		
		// The same fade runs for every inventory and active item slot. The clamp sits outside the
		// positive check, so any negative value is also reset.
		for (int i=0; i<inventory.length; i++) {
			if (inventory[i].hilight>0) {
				inventory[i].hilight-=8;
			}
			if (inventory[i].hilight<0) {
				inventory[i].hilight=0;
			}
		}
		
		for (int i=0; i<activeItems.length; i++) {
			if (activeItems[i].hilight>0) {
				activeItems[i].hilight-=8;
			}
			if (activeItems[i].hilight<0) {
				activeItems[i].hilight=0;
			}
		}
		
		// player lights and room tracking, skipped in game state 25
		if (myCanvas.GameState!=25) {
			Light.addLight(x+(w>>1), y+(h>>1), 80, 5, 0, 0, 0.38f, 0.56f, 0.50f, false, false);

			Light.addLight(x+(w>>1), y+(h>>1), 32, 5, 0, 74, 0.78f, 0.76f, 0.7f, false, false);
			Light.addLight(x+(w>>1), y-8, 32, 8, (myDirection*90), 74, 0.78f, 0.76f, 1.0f, false, false);
			

			
			// Pixels are turned into tiles with >>4, and rooms span 20 tiles across and 17 down.
			// For example, x = 700 is tile 43, which is room column 2.
			World.currentRoomX = ((x>>4)/20); 
			World.currentRoomY = ((y>>4)/17); 
			
			//used to archive what rooms have been covered
			World.unhideRoom(myRoomID, true);
			World.seenRoom(myRoomID);
		}
		
		
		// The player is taken off the occupancy map here and put back on the tile recomputed after
		// movement below. Any path that returns in between leaves it off the map for that frame.
		World.removeEntity(tileX, tileY);
		// A gap between the position and the target means a step is still playing, which drives
		// the run animation and the movement sound loop.
		if (x!=targetX || y!= targetY) {
			if (!myCanvas.activePlayer.setInstantTurn) {
				AudioGL.useLoop(0, floatX, floatY);	
			}
			
			setAnimation(animRun,false);
			playerIdleCounter=0;
		}	

		
		// hitCountdown is set to 8 when damage lands in updateTurnRespond, and counts down one per
		// frame.
		if (hitCountdown>0) {
			hitCountdown--;
			// hijack the run animation
			setAnimation(PlayerEntity.animHit,false);
		}
		
		// The idle pose and facing are settled only during turn state 2 after more than 4 ticks,
		// or at any time in game state 27, and only once the current animation is done.
		if ((World.GameStateTurn==2 || myCanvas.GameState==27) && doneAnimation && (World.GameStateTurnTicks>4 || myCanvas.GameState==27)) {
			if (energy<=0) {
				setAnimation(PlayerEntity.animDied,true);
				return;
			}
			
			if (animationCycle!= animKneel) {
				setAnimation(animBreath,true);
			}

			if (myCanvas.GameState!=27) {
				// Turns to face the aim tile along the axis with the larger difference, and a tie
				// goes to the vertical axis. Aiming at (5,3) from (2,2) gives dx 3 against dy 1,
				// so the player faces right.
				if (Math.abs(aimAtX-tileX)>Math.abs(aimAtY-tileY)) {
					if (aimAtX<tileX) {
						faceDirection(3);
					} else if (aimAtX>tileX) {
						faceDirection(1);
					}
				} else {
					if (aimAtY<tileY) {
						faceDirection(0);
					} else if (aimAtY>tileY) {
						faceDirection(2);
					}
				}
			}
			
			switch (myDirection) {
				case 0:
					faceTileY = tileY-1;
					break;
				case 1:
					faceTileX = tileX+1;
					break;
				case 2:
					faceTileY = tileY+1;
					break;
				case 3:
					faceTileX = tileX-1;
					break;
			}
			
			// Cover on the faced tile switches to the kneel pose, which changes the miss roll used
			// in updateTurn.
			if (myCanvas.GameState!=27 && World.isCoverAvailable(faceTileX, faceTileY, 1)) {
				setAnimation(animKneel,false);

				// While kneeling, a cover marker is spawned every 16 world ticks, offset one tile
				// toward the faced side.
				if (World.worldAge%16==0) {
					switch (myDirection) {
						case 0:
							FXEntityList.add(14,0,-16,999 ,this);
							break;
						case 1:
							FXEntityList.add(14,16,0,999 ,this);
							break;
						case 2:
							FXEntityList.add(14,0,16,999 ,this);
							break;
						case 3:
							FXEntityList.add(14,-16,0,999 ,this);
							break;
					}
				}
				
			} else {
				setAnimation(PlayerEntity.animBreath,false);
			}
		}
		World.getTile(tileX, tileY).playerCanInteract = true;
		
		updateBounce();
		handleWalkMovement(true);
		
		// The tile is taken from 4 px inside the left edge and from the feet. With y = 100 and h =
		// 16, (100+14)>>4 gives tile row 7.
		tileX = ((x+4)>>4);
		tileY = ((y+(h-2))>>4);
		World.putEntity(tileX, tileY, this);
		animateMe();
		
		// In turn states 2 and 3 the prediction map is redrawn each frame: the weapon spread when
		// empty-handed, or the placement preview when holding something.
		if (World.GameStateTurn==2 || World.GameStateTurn==3) {
			World.clearPredictionMap();
			
			if (holdingItem<0) {
				myWeapon.visualWeaponSpread(tileX, tileY, myDirection);
			} else {
				visualItemPlacement();
				// A holdingItem of 500 or more is a carried monster, and its sprite is drawn
				// standing on the bottom of the placement tile.
				if (holdingItem>=500) {
					holdingItemSprite.x = placeX<<4;
					holdingItemSprite.y = (placeY<<4)+16-holdingItemSprite.h;
				}
			}
		}
		
		
		// While hitCountdown runs, the player is drawn only when worldAge%8 is below 4, so it
		// blinks 4 frames on and 4 off.
		if (hitCountdown==0 || (World.worldAge%8<4) || died) {
			// Invisible players are drawn at alpha 64 and leave a trail effect every second world
			// tick.
			if (isInvisible) {
				if (World.worldAge%2==0) {
					FXEntityList.add(21, x+4+getMyRandomValue(8), y+h-4, 0, null);
				}
				alpha = 64;
				extraSprites[0].alpha = 64; 
			} else {
				alpha = 255;
				extraSprites[0].alpha = 255;
			}
			
			// draw the player
			renderHumanoid();
		}
		
		addShadeSprite();
		
		//extra for core mechanic, a second sprite to show where the echo is
		if (!extraSprites[1].deleted) {
			extraSprites[1].alpha = 48;
			SpriteList.addSprite(extraSprites[1]);
			SpriteList.addSprite(extraSprites[2]);
		}
		
		
		// These nearest-monster values are reset at the end of every frame.
		nearBy=9999;
		nearMonsterX = -1;
		nearMonsterY = -1;
		
		isOnTeleporter = false;
	}
	
	/**
	 * Copies the current position, body frame and head sprite into the echo sprites and shows them
	 * until removeEchoSpot hides them again.
	 */
	public void setEchoSpot() {
		extraSprites[1].alpha = 120;
		extraSprites[1].x = x;
		extraSprites[1].y = y;
		extraSprites[1].xOffset = xOffset;
		extraSprites[1].yOffset = yOffset;
		extraSprites[1].deleted = false;
		
		extraSprites[2].clone(extraSprites[0]);
		extraSprites[2].alpha = 120;
	}
	
	public void removeEchoSpot() {
		extraSprites[1].deleted = true;
	}
	
	
	/**
	 * Runs only once the current animation has finished and while World.GameStateTurn is 2 or
	 * less. The interact key wins over the action key, which wins over movement. Each branch that
	 * uses up the turn calls World.nextTurn and returns, so only one action happens per turn.
	 */
	public void updateTurn(World myWorld) {
		if (doneAnimation && World.GameStateTurn<=2) {
			playerDidAStep = false;
			
			boolean moved=false;
			// Resetting the target to the current position means nothing moves unless a direction
			// branch changes it below.
			targetX = x; targetY = y;

			// Letting go of the key for the current facing cancels the wait left over from
			// turning. While holding an item, pressing action cancels it instead.
			if (holdingItem<0) {
				if (!leftPressed && myDirection==3 && turnDelay>0) {
					turnDelay = 0;
				}
				if (!rightPressed && myDirection==1 && turnDelay>0) {
					turnDelay = 0;
				}
				if (!upPressed && myDirection==0 && turnDelay>0) {
					turnDelay = 0;
				}
				if (!downPressed && myDirection==2 && turnDelay>0) {
					turnDelay = 0;
				}
			} else {
				if (actionPressed) {
					turnDelay=0;
				}
			}
			
			// A wait of 12 follows a turn in place and 6 follows a throw-spot change. Input is
			// ignored while it counts down, one per call.
			if (turnDelay>0) {
				turnDelay--;
				
			} else {
				turnDelay=0;
				
				// default the aim to an adjacent tile
				switch (myDirection) {
					case 0:
						aimAtY = tileY-1; break;
					case 1:
						aimAtX = tileX+1; break;
					case 2:
						aimAtY = tileY+1; break;
					case 3:
						aimAtX = tileX-1; break;
				}
				
				
				if (enterPressed) {
					playerIdleCounter=0;
					myPathIndex = -1; myPath.pathLength = -1;

					singletile tile = World.getTile(tileX,tileY);
					// needItem 1000 lets the tile be used only with empty hands, and 999 lets it
					// be used at any time. Any other value uses up one of that item, or, for the
					// door item ids listed, one charge of active item 34. Failing both, a popup
					// names the needed item and a matching mission or tutorial is added.
					if (tile.needItem>=0) {
						if (tile.needItem==1000) {
							// only interact when not holding an item
							if (holdingItem<0) {
								tile.interact=1;
							}
						} else if (tile.needItem==999) {
							tile.interact=1;
							
						} else if (hasInventory(tile.needItem)>0) {
							useInventory(tile.needItem,1, true);
							tile.interact=1;
						} else if (hasActiveItem(34) &&
								(tile.needItem==0 || tile.needItem==14 || tile.needItem==13 || tile.needItem==15 || tile.needItem==48 || tile.needItem==49)) {
							// unlock doors
							requestUseActiveItem(34);
							tile.interact=1;
							
						} else {
							// notify player he needs this item for the action
							FXEntityList.add(22, x-8, y-32, tile.needItem, this);
							AudioGL.playSoundPitched(dataSoundFX.FX_CHATPOPUP, -1,-1);
							
							switch (tile.needItem) {
								case 0:
								case 48:
									World.addMission(6);
									break;
								case 11:
									Globals.showTutorial(23, this);
									break;
								
								case 13:
									World.addMission(7);
									break;
									
								case 14:
									World.addMission(8);
									break;
									
								case 15:
									World.addMission(9);
									break;
								
								case 16:
									World.addMission(11);
									break;
									
								case 26:
									World.addMission(1);
									break;
								
							}
						}
					}
					
					// The interact key ends the turn whether or not anything was used.
					World.nextTurn();
					return;
				}
				
				didShoot=false;
				if (actionPressed) {
					playerIdleCounter=0;
					myPathIndex = -1; myPath.pathLength = -1;

					// A carried monster is spawned again with its subtype and any item it carried.
					// A carried item spawns the entity type in its property column 10, with column
					// 8 as the subtype, flagged as placed by the player.
					if (holdingItem>=0) { // place item down
						calculatePlacement();
						
						// drop whatever is held
						int m = 0;
						
						if (holdingItem>=500) {
							m = MonsterEntityList.add(holdingItem-500, (placeX<<4),(placeY<<4), holdingItemSubtype, null);	
							if (holdingItemHasItem>=0) {
								MonsterEntityList.myList[m].forceInventory(holdingItemHasItem);
							}
						} else {
							m = MonsterEntityList.add(dataItem.itemProperties[holdingItem][10], (placeX<<4),(placeY<<4), dataItem.itemProperties[holdingItem][8], this);	
							MonsterEntityList.myList[m].isPlacedByPlayer=true;
						}
						
						
						holdingItem = -1;
						holdingItemSprite = null;
						holdingItemHasItem = -1;
						
					} else {
						// Weapon 20 is the placement mode set by setPlacement: ammoType is the
						// item being placed, and wearNTearCountdown mirrors how many are left.
						// Each use drops one special tile in front of the player. When the slot
						// runs out, the item is removed and the next weapon is equipped.
						if (myWeapon.weaponIdx == 20) {
							// place item
							myWeapon.useCountdown = 32;
							
							switch (myDirection) {
					    		case 0:
					    			World.addSpecialTile(tileX, tileY-1, 1, 1, dataItem.itemProperties[myWeapon.ammoType][8]);
					    			break;
					    		case 1:
					    			World.addSpecialTile(tileX+1, tileY, 1, 1, dataItem.itemProperties[myWeapon.ammoType][8]);
					    			break;
					    		case 2:
					    			World.addSpecialTile(tileX, tileY+1, 1, 1, dataItem.itemProperties[myWeapon.ammoType][8]);
					    			break;
					    		case 3:
					    			World.addSpecialTile(tileX-1, tileY, 1, 1, dataItem.itemProperties[myWeapon.ammoType][8]);
					    			break;
					    	}
							
							// tutorial hijacking, if available, show tutorial
							Globals.showTutorial(35, this);
							
							int iIdx = getInventoryIdx(myWeapon.ammoType);
							if (iIdx>=0) {
								inventory[iIdx].count--;
								myWeapon.wearNTearCountdown = inventory[iIdx].count;
							}							
							
							if (iIdx<0 || inventory[iIdx].count<=0) {
								removeFromInventory(myWeapon.ammoType, 1);
								rotateWeaponNext();	
							} 
							
						// shoot
						} else {
							// With no ammo, only the empty sound and a notification play, but the
							// code still reaches nextTurn below, so the turn is spent.
							if (myWeapon.ammoType>=0 && hasInventory(myWeapon.ammoType)<=0) {
								if (hasInventory(myWeapon.ammoType)<=0) {
									AudioGL.playSoundPitched(dataSoundFX.FX_GUN_EMPTY, -1,-1);
									World.addNotification(10, 0, 0, this);
								}
							} else {
								
								// START SHOOT //
								
					    		World.clearPredictionMap();
								myWeapon.visualWeaponSpread(tileX, tileY, myDirection);
								updateWeaponSprite();

								rotateGunToTarget((faceTileX<<4)+8,(faceTileY<<4)+8);
								
								calculateWeaponXY();
								
					    		// check for tech skills that require us to send out 2 or more grenades
					    		if (turnRepeat<0) {
					    			boolean enhanced = false;
					    			if (requestUseActiveItem(19) && myWeapon.ammoType == 5) {
					    				enhanced = true;
										turnRepeat = 1;
					    			}
					    			
					    			if (!enhanced && requestUseActiveItem(20) && myWeapon.ammoType == 5) {
										turnRepeat = 2;
					    			}
					    			
					    			if (subClass==PlayerEntity.subClassGearhead && getMyRandomValue(100) < 25) {
					    				if (turnRepeat<0) {
					    					turnRepeat = 1;
					    				} else {
					    					turnRepeat++;
					    				}
					    			}
					    			
					    		}
					    		
					    		// Each bullet is delayed by i times shotsDelay. A miss sets the
					    		// bullet's dangerCount to 0; melee and type 3 bullets never miss.
					    		// With accuracy 3, a kneeling shot misses when the roll is above
					    		// 75 and a standing shot when it is above 95.
					    		for (int i=0; i<myWeapon.shotsFired; i++) {
					    			int b = BulletEntityList.add(myWeapon.myBullet.bulletEntityType, weaponX,weaponY, 0,0, i*(myWeapon.shotsDelay),this, myWeapon.myBullet);
					    			// chance to miss, depending on aim accuracy and stance
					    			if (b>=0 && myWeapon.ammoType>=0 && myWeapon.myBullet.bulletEntityType!=3) {
					    				if (animationCycle == PlayerEntity.animKneel) {
											if (getMyRandomValue(100)>60+(sAimAccuracy*5)) {
												BulletEntityList.myList[b].dangerCount = 0;
											}
										} else {
							    			if (getMyRandomValue(100)>80+(sAimAccuracy*5)) {
												BulletEntityList.myList[b].dangerCount = 0;
											}
										}
					    				
					    			}
					    		}

					    		if (myWeapon.myBullet.bulletEntityType!=3) {
					    			FXEntityList.add(24, weaponX, weaponY, myDirection, this);
					    		}
								AudioGL.playSoundPitched(myWeapon.audioFX, floatX, floatY);
					    		World.setScreenshake(1);
					    		
					    		myWeapon.useCountdown = 32;
					    		
					    		// Melee wear drops only when an entity other than tile entity type
					    		// 3 is hit in front. The weapon index is saved before
					    		// rotateWeaponNext because that call replaces myWeapon's index.
					    		if (myWeapon.ammoType<0) { // melee attack?
					    			if (World.hasEntityAtTile(faceTileX, faceTileY, 1, 1, UID)) {
					    				if (World.getTile(faceTileX, faceTileY).entity!=3) {
						    				myWeapon.wearNTearCountdown--;
						    				if (myWeapon.wearNTearCountdown<=0) {
						    					int meleeIndx = myWeapon.weaponIdx;
						    					rotateWeaponNext();
						    					removeFromInventory(500+meleeIndx, 1);
						    				} else {
						    					int meleeIndx = getInventoryIdx(500+myWeapon.weaponIdx);
						    					if (meleeIndx>=0) {
						    						inventory[meleeIndx].count--;
						    					}
						    				}
					    				}
					    			}
					    		} else {
					    			useInventory(myWeapon.ammoType, 1, true); //we did shoot, so remove 1 ammo
					    		}
							}
						}
					}
					
					didShoot=true;
					
					World.nextTurn();
					return;
				}
				
				// The aim falls back to the player's own tile, and any direction key below then
				// points it at the next tile.
				aimAtX = tileX; aimAtY = tileY;
				
				
				// automove if path exists
				if (myPath.pathLength>0) {
					myPath.pathLength--;
					int tx = myPath.route[myPath.pathLength].x;
					int ty = myPath.route[myPath.pathLength].y;
					if (tx>tileX) {
						rightPressed=true; myDirection=1;
					} else
					if (tx<tileX) {
						leftPressed=true; myDirection=3;
					} else
					if (ty>tileY) {
						downPressed=true; myDirection=2;
					} else
					if (ty<tileY) {
						upPressed=true; myDirection=0;
					}
					
					if (myPath.pathLength==0) {
						myPath.pathLength=-1;
					}
				}
				
				
				// While holding an item, left or right moves the throw offset by one within -3 to
				// 3, and switching from a vertical facing first sets it back to 0. Otherwise a key
				// that matches the facing steps 16 px, and any other key only turns the player,
				// with a wait of 12.
				if (leftPressed) {
					playerIdleCounter=0;
					if (holdingItem >= 0) {
						if ((myDirection != 1 && myDirection != 3)) {
							holdingItemThrowOffset=0;
							faceDirection(3);
						}
						
						// update throw spot
						if (holdingItemThrowOffset>-3) {
							checkNewThrowSpot(-1);
						}

						if (holdingItemThrowOffset<=0) {
							faceDirection(3);
						}
						
						turnDelay=6;
					} else {
						if (myDirection==3) {
							aimAtX = tileX -1;
							targetX-=16;
							moved=true;
						} else {
							turnDelay=12;
						}
						
						faceDirection(3);	
					}
				}
				
				if (rightPressed) {
					playerIdleCounter=0;
					if (holdingItem >= 0) {
						if ((myDirection != 1 && myDirection != 3)) {
							holdingItemThrowOffset=0;
							faceDirection(1);
						}
						
						// update throw spot
						if (holdingItemThrowOffset<3) {
							checkNewThrowSpot(1);
						}
						
						if (holdingItemThrowOffset>=0) {
							faceDirection(1);
						}
						
						turnDelay=6;
					} else {
						if (myDirection==1) {
							aimAtX = tileX +1;
							targetX+=16;
							moved=true;
						} else {
							turnDelay=12;
						}
						
						faceDirection(1);
					}
				}
				
				
				// Up shifts the throw offset by -1, like left, while down uses +1, like right.
				if (upPressed) {
					playerIdleCounter=0;
					if (holdingItem >= 0) {
						if ((myDirection != 0 && myDirection != 2)) {
							holdingItemThrowOffset=0;
							faceDirection(0);
						}
						
						// update throw spot
						if (holdingItemThrowOffset>-3) {
							checkNewThrowSpot(-1);
						}
						
						if (holdingItemThrowOffset<=0) {
							faceDirection(0);
						}
						
						turnDelay=6;
					} else {
						if (myDirection==0) {
							aimAtY = tileY -1;
							targetY-=16;
							moved=true;
						} else {
							turnDelay=12;
						}
						
						faceDirection(0);
					}
				}
				
				
				if (downPressed) {
					playerIdleCounter=0;
					if (holdingItem >= 0) {
						if ((myDirection != 0 && myDirection != 2)) {
							holdingItemThrowOffset=0;
							faceDirection(2);
						}
						
						// update throw spot
						if (holdingItemThrowOffset<3) {
							checkNewThrowSpot(1);
						}
						
						if (holdingItemThrowOffset>=0) {
							faceDirection(2);
						}
						
						turnDelay=6;
					} else {
						if (myDirection==2) {
							aimAtY = tileY +1;
							targetY+=16;
							moved=true;
						} else {
							turnDelay=12;
						}
						
						faceDirection(2);
					}
				}
				
				
				boolean squashEntity = false;
				
				if (moved) {
					// The target tile is taken from the horizontal middle and the feet, and
					// tileMap is indexed row by row 200 tiles wide. An occupied tile blocks the
					// step unless its entity is type 14 and type 67 boots are worn, in which case
					// the player squashes it.
					if (World.isOccupied(((targetX+(w>>1))>>4),(targetY+(h-2))>>4)) {
						if (World.tileMap[((targetX+(w>>1))>>4)+((targetY+(h-2))>>4)*200].entity==14) {
							if (mountBoots.type == 67) {
								squashEntity=true;
							}
						}
						
						if (!squashEntity) {
							targetX = x; targetY = y;
							moved = false;
						}
					} else if (World.isSolidTile((targetX+(w>>1))>>4, (targetY+(h-2))>>4, false)) {
						targetX = x; targetY = y;
						moved=false;
					} else if (World.isSolidBoxOfType(targetX+2, targetY+4, 12, 8, -1, myBlockingCollisionTypes)) {
						targetX = x; targetY = y;
						moved = false;
					}
					
					
					// The special tile is read at the tile the player is standing on, not the
					// target. Type 158 cancels the step, swaps the tile to 96 and ends the turn.
					// Type 160 gives a 10% chance per attempted step to heal 1 while hurt.
					int sTile = World.isSpecialTile(tileX, tileY);
					switch (sTile) {
						case 158:
							targetX = x; targetY = y;
							moved = false;
							
							World.addSpecialTile(tileX, tileY, 1, 1, 96);
							World.nextTurn();
							
							break;
							
						case 160:
							if (energy<maxEnergy) {
								if (getMyRandomValue(100)<10) {
									addEnergy(1);
									FXEntityList.add(0, x+(w>>1)-2, y, 1, this);
								}
							}
							break;
					}
					
					
					
					// An accepted step uses one charge of item 35, gives an assassin a 10% chance
					// to heal 1, and deals the squash damage on the aim tile.
					if (moved) {
						playerDidAStep=true;
						
						requestUseActiveItem(35);
						if (subClass==PlayerEntity.subClassAssassin && getMyRandomValue(100)<10) {
							addEnergy(1);
						}
						
						if (squashEntity) {
							World.addDamageTile(aimAtX, aimAtY, 32, 1, this);
						}
						
						// Invisibility is recalculated on every step and lasts only while active
						// item 32 still has charges.
						isInvisible = false;
						if (requestUseActiveItem(32)) {
							isInvisible = true;
						}
						
						World.nextTurn();
					} else {
						// A blocked step does not end the turn, and it drops any path.
						World.getTile(aimAtX, aimAtY);
						myPathIndex = -1; myPath.pathLength = -1;
					}
				}
			}
			
		}
	}
	
	/**
	 * Reads the damage stored on the player's tile once a turn resolves. The steps run in order:
	 * remove self-inflicted global damage, apply boots and armor, apply subclass dodges and the
	 * armor roll, then air damage, then energy changes and any blast push. Nothing happens while
	 * an owner entity is set.
	 */
	public void updateTurnRespond() {
		singletile tile = World.getTile(tileX,tileY);
		if (myOwnerEntity!=null) {
			return;
		}

		int totalDamage = (tile.PlayerDamage+tile.GlobalDamage);
		
        
        // damage caused by the player itself skips global damage for these weapons
        if (tile.DamageSourceEntityType==500 && tile.weaponUsed!=13 && tile.weaponUsed != 9 && tile.weaponUsed != 15) {
        	if (tile.weaponUsed == 6 || (tile.weaponUsed>=0 && dataWeapon.weaponProperties[tile.weaponUsed][19]!=6)) {
        		totalDamage -= tile.GlobalDamage;
        	}
		}
        
        if (myClass==PlayerEntity.classTechjunky && getMyRandomValue(100)<10) {
    		if (tile.DamageSourceEntityType!=18 && tile.DamageSourceEntityType!=23 && tile.DamageSourceEntityType!=4) {
    			if (tile.DamageSourceEntityType==0) {
    				if (MonsterEntity.creatureProps[tile.DamageSourceEntitySubType][12]==1) {
    				}
    			}
			}
		}
        
        // Type 65 boots cancel the global part of damage from sources 501 and 503 and flash their
        // inventory slot.
        if (totalDamage>0) {
        	switch(tile.DamageSourceEntityType) {
	    	case 501:
	    	case 503:
	    		switch (mountBoots.type) {
	    		case 65:
	    			totalDamage -= tile.GlobalDamage; // prevent global damage from applying
	    			FXEntityList.add(30, x,y,0, this);
	    			mountBoots.hilight=255;
	    			
	    			break;
	    		}
	    		break;
	    	}
	
	    	
        	// Armor type 2 cuts damage by a quarter rounded down (7 becomes 6), type 3 by half
        	// rounded down (7 becomes 4), and type 4 keeps 75% rounded down (7 becomes 5). Every
        	// hit that reaches the armor uses one usage, and at 0 the armor is removed.
        	if (totalDamage>0 && mountArmor.inUse) {
	        	switch (mountArmor.type) {
	        	case 2:
	        		totalDamage -= totalDamage >> 2;
	        		FXEntityList.add(30, x,y,0, this);
	        		break;
	        	case 3:
	        		totalDamage -= totalDamage >> 1;
	        		FXEntityList.add(30, x,y,0, this);
	        		break;
	        	case 4:
	        		// Multiply happens before the division, so damage is reduced to 75 percent,
	        		// rounded down.
	        		totalDamage = (int)(totalDamage * 75 / 100.0f);
	        		FXEntityList.add(30, x,y,0, this);
	        		break;
	        		
		    	}
	        	mountArmor.hilight=255;

	        	mountArmor.usage--;
		    	if (mountArmor.usage<=0) {
		    		mountArmor.usage = 0;
		    		mountArmor.inUse = false;
		    		mountArmor.type = -1;
		    	}
	    	}
        	
        	// hardened and veteran sometimes ignore a hit
        	if ((subClass==PlayerEntity.subClassHardened || subClass==PlayerEntity.subClassVeteran) && getMyRandomValue(100)<10) {
        		totalDamage = 0;
        	}
        	
        	if (subClass==PlayerEntity.subClassElite && getMyRandomValue(100)<25) {
        		totalDamage = 0;
        	}

    		// Armor points give a random reduction, and the result is clamped at 0 just below.
    		totalDamage -= getMyRandomValue(sArmor);

		}
        
        if (totalDamage<0) { totalDamage=0; }
        
        // In turn state 9, air damage 1 or 2 adds 1 point. Active item 33 prevents it, and so does
        // a charge of item 38, which is only used up at 4 energy or less. Air damage 3 sets the
        // total to -1, which heals 1.
        if (World.GameStateTurn==9) {
        	switch (tile.AirDamage) {
        		case 1:
        		case 2:
        			if (!hasActiveItem(33) && (energy>4 || !requestUseActiveItem(38))) {
        				totalDamage++;
        			}
        			break;
        		case 3:
        			totalDamage=-1;
        			break;
        	}
        }
        
    	// Damage predicted on this tile stops path following, even before any hit lands.
    	if (tile.PredictedDamage>0) {
    		myPathIndex = -1;
    	}
        
        // A hit shows the amount, plays a grunt picked by class and shakes the screen.
        // tile.PlayerDamage is cleared so the same damage is not applied again, and hitCountdown
        // starts the blink in update.
        if (totalDamage>0) {
        	myPathIndex = -1;
        	FXEntityList.add(0, x+(w>>1)-2, y, -totalDamage, this);
        	decreaseEnergy(totalDamage);
        	
        	switch (myClass) {
        	case (PlayerEntity.classStrongarm):
        		AudioGL.playSoundPitched(dataSoundFX.FX_MALEGRUNT03+getMyRandomValue(2), floatX, floatY);
        		break;
        	case (PlayerEntity.classTechjunky):
        		AudioGL.playSoundPitched(dataSoundFX.FX_FEMALEGRUNT01+getMyRandomValue(2), floatX, floatY);
        		break;
        	default:
        		AudioGL.playSoundPitched(dataSoundFX.FX_MALEGRUNT01+getMyRandomValue(2), floatX, floatY);
        		break;
        	}
        	
        	World.setScreenshake(1);
        	
        	World.addBloodSpat();
        	
        	if (energy<maxEnergy-4 && tile.PlayerDamage > 0) {
	    		Globals.showTutorial(37, this);
        	}
	    	
        	tile.PlayerDamage = 0;
        	hitCountdown = 8;
        	
        } else if (totalDamage<0) {
        	totalDamage = -totalDamage;
        	addEnergy(totalDamage);
        	FXEntityList.add(0, x+(w>>1)-2, y, 1, this);
        }
        
        // A blast wave pushes the player 16 px in its direction, or 32 px when the next tile
        // carries a wave in the same direction. The wave is cleared from this tile, and a push
        // that fails canMoveToTarget is dropped. A push that succeeds reserves the target tile and
        // starts a bounce.
        if (World.getTile(tileX, tileY).BlastWaveDirection>=0) {
            	// pushed by a blast wave
				boolean moved=false;
        		targetY = y; targetX = x;
        		switch (World.getTile(tileX, tileY).BlastWaveDirection) {
        		case 0: 
        			targetY = y-16; 
        			if (World.getTile(tileX, tileY-1).BlastWaveDirection == 0) {
	        			targetY = y-32;
	        		}
					moved=true;
        			break; // up
        		case 1: 
        			targetX = x+16;
        			if (World.getTile(tileX+1, tileY).BlastWaveDirection == 1) {
	        			targetX = x+32;
	        		}
					moved=true;
        			break; // right
        		case 2: 
        			targetY = y+16; 
        			if (World.getTile(tileX, tileY+1).BlastWaveDirection == 2) {
	        			targetY = y+32;
	        		}
					moved=true;
        			break; // down
        		case 3: 	
        			targetX = x-16;
        			if (World.getTile(tileX-1, tileY).BlastWaveDirection == 3) {
	        			targetX = x-32;
	        		}
					moved=true;
        			break; // left
        		}
        		World.getTile(tileX, tileY).BlastWaveDirection=-1;
        		
        		if (!canMoveToTarget()) {
					targetX = x; targetY = y;
					moved=false;
        		}
        		
				if (moved) {
					initBounce(-48);
					bounceYspeedMax = 0;
					
	                World.reserveEntity(((targetX + (w>>1)) >> 4), ((targetY + (h-2)) >> 4), this);
					doneAnimation=false;
				}
			}
	}
	
	/**
	 * Energy is clamped at 0, and reaching 0 kills the player. The killer is recorded: source type
	 * 0 counts under its subtype, and source type 7 counts under 32 plus its subtype. A hit that
	 * does not kill plays the hit animation and, for weapon 17, teleports the player within the
	 * room.
	 */
	public final void decreaseEnergy(int value) {
		
		
		energy -= value;
		GameInput.doRumble(120, 10);
		
		singletile tile = World.getTile(tileX, tileY);
		
		if (energy<=0) {
			energy = 0;
			for (int i=0; i<12; i++) {
				FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h)-h, 0, this);
			}

			World.killedBy = tile.DamageSourceName; World.killedByIdx = tile.DamageSourceEntityType;
			switch (tile.DamageSourceEntityType) {
				case 0:
					myCanvas.activePlayer.statsMostKilledBy[tile.DamageSourceEntitySubType]++;
					break;
				case 7:
					myCanvas.activePlayer.statsMostKilledBy[32+tile.DamageSourceEntitySubType]++;
					break;
			}
			
			died = true;
			aiCountdown = 64;
			
			World.stat_deathCount++;
		} else {
			setAnimation(PlayerEntity.animHit,false);
			
			if (tile.weaponUsed==17) {
				// do the teleport
				teleportInRoom();
				World.focusCameraOnEntity(this);
			}
		}
	}
	
	/**
	 * Loads the new weapon and its visuals, then shows an icon and a notification for item 500
	 * plus the weapon index.
	 */
	public final void changeWeapon(int newWeapon, boolean silent) {
		myWeapon.loadData(newWeapon, silent);
		loadWeaponVisuals();
		
		// spawn a weapon icon to show visual feedback for weapon swap
		FXEntityList.add(7, x, y, newWeapon+500, null);
		
		World.addNotification(5, 500+newWeapon, 0, this);
	}
	
	@Override
	public final boolean addInventoryWeapon(int item, int count, boolean addNotification) {
		boolean isMeleeWeapon = dataWeapon.weaponProperties[item-500][19]<0;
		
		if (isMeleeWeapon) {
			if (myWeapon.weaponIdx==item-500 && myWeapon.ammoType<0) {
				myWeapon.wearNTearCountdown = dataWeapon.weaponProperties[myWeapon.weaponIdx][20];
				int meleeIndx = getInventoryIdx(item);
				if (meleeIndx>=0) {
					inventory[meleeIndx].count = myWeapon.wearNTearCountdown;
				}
				
				return true;
			}				
			
			int meleeIndx = getInventoryIdx(item);
			if (meleeIndx>=0) {
				inventory[meleeIndx].count = dataWeapon.weaponProperties[item-500][20];
				return true;
			}
		}
			
		if (count==0) { count = 1;}
		boolean result = super.addInventoryWeapon(item, count, addNotification);
		
		if (!result) {
			return false;
		}
		
		// try to fill weapon buttons
		int i=1;
		while (i<inventoryHotKey.length && inventoryHotKey[i]>=0 && inventoryHotKey[i]!=item) {
			i++;
		}
		if (i<inventoryHotKey.length) {
			inventoryHotKey[i] = item;
		} else
		if (inventoryHotKey[0]<0) {
			inventoryHotKey[0] = item;
		}
		
		return true;
	}


	
	
	/**
	 * Returns the item type of the weapon slot just before the equipped one. If the equipped
	 * weapon is in the first weapon slot, it scans down from the last slot instead. Returns -1
	 * when the equipped weapon is not found.
	 */
	public final int fetchPreviousWeaponIDX() {
		int currentWeapon = myWeapon.weaponIdx;
		int lastWeaponIDX=-1; 
		
		for (int i=0; i<inventory.length; i++) {
			if (inventory[i].inUse && inventory[i].mountType==7) {
				if (inventory[i].type-500== currentWeapon) {
					if (lastWeaponIDX<0) {
						int j = inventory.length-1;
						while (j>0 && j>i && !inventory[j].inUse || inventory[j].mountType!=7) {
							j--;
						}
						
						if (inventory[j].inUse && inventory[j].mountType==7) {
							return inventory[j].type;
						} else {
							return -1;
						}
					}
					
					return inventory[lastWeaponIDX].type;
				} else {
					lastWeaponIDX=i;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Equips the previous weapon the same way fetchPreviousWeaponIDX picks it, then shows its icon
	 * and drops anything held. Returns false when nothing was equipped.
	 */
	public final boolean rotateWeaponPrevious() {
		int currentWeapon = myWeapon.weaponIdx;
		int lastWeaponIDX=-1; 
		
		for (int i=0; i<inventory.length; i++) {
			if (inventory[i].inUse && inventory[i].mountType==7) {
				if (inventory[i].type-500== currentWeapon) {
					if (lastWeaponIDX<0) {
						

					int j = inventory.length-1;
					while (j>0 && j>i && !inventory[j].inUse || inventory[j].mountType!=7) {
						j--;
					}
					
					if (inventory[j].inUse && inventory[j].mountType==7) {
						// load properties
						myWeapon.loadDataFromInventoryItem(inventory[j], false);
						loadWeaponVisuals();
						
						// spawn an icon to show whats picked
						FXEntityList.add(7, x, y, inventory[j].type, null);
						dropHoldingItem();
						return true;
					} else {
						return false;
					}
					
					} else {

						
					myWeapon.loadDataFromInventoryItem(inventory[lastWeaponIDX], false);
					loadWeaponVisuals();
					
					// spawn an icon to show whats picked
					FXEntityList.add(7, x, y, inventory[lastWeaponIDX].type, null);
					
					// switch
					dropHoldingItem();
						
					return true;
					}
				} else {
					lastWeaponIDX=i;
				}
			}
		}
		
		return false;
	}
		

	/**
	 * Returns the item type of the first weapon slot after the equipped one, wrapping to the first
	 * weapon slot. Returns -1 when that slot is the equipped weapon, such as when only one weapon
	 * is owned.
	 */
	public final int fetchNextWeaponIDX() {
		int currentWeapon = myWeapon.weaponIdx;
		boolean foundWeapon = false;
		
		for (int i=0; i<inventory.length; i++) {
			if (inventory[i].inUse && inventory[i].mountType==7) {
				if (inventory[i].type-500 == currentWeapon) {
					foundWeapon = true;
				} else {
					if (foundWeapon) {
						return inventory[i].type;
					}
				}
			}
		}
		

		int j = 0;
		while (j<inventory.length-1 && (!inventory[j].inUse || inventory[j].mountType!=7)) {
			j++;
		}
		if (inventory[j].inUse && inventory[j].mountType==7 && 
		    inventory[j].type-500 != currentWeapon ) { 
			return inventory[j].type;
		} else {
			return -1;
		}
					
	}
	
	
	
	/**
	 * Equips the weapon fetchNextWeaponIDX would pick, shows its icon and drops anything held.
	 * Returns false when no other weapon slot exists.
	 */
	public final boolean rotateWeaponNext() {
		int currentWeapon = myWeapon.weaponIdx;
		boolean foundWeapon = false;
		
		for (int i=0; i<inventory.length; i++) {
			if (inventory[i].inUse && inventory[i].mountType==7) {
				if (inventory[i].type-500 == currentWeapon) {
					foundWeapon = true;
				} else {
					if (foundWeapon) {
						
						// switch to this one
						myWeapon.loadDataFromInventoryItem(inventory[i], false);
						loadWeaponVisuals();
						
						// spawn an icon to show whats picked
						FXEntityList.add(7, x, y, inventory[i].type, null);
						
						// switch
						dropHoldingItem();
						
						return true;
					}
				}
			}
		}
		

		int j = 0;
		while (j<inventory.length-1 && (!inventory[j].inUse || inventory[j].mountType!=7)) {
			j++;
		}
		if (inventory[j].inUse && inventory[j].mountType==7 && 
		    inventory[j].type-500 != currentWeapon ) { 
			
			// switch to this one
			myWeapon.loadDataFromInventoryItem(inventory[j], false);
			loadWeaponVisuals();
			
			// spawn an icon to show whats picked
			FXEntityList.add(7, x, y, inventory[j].type, null);
			
			// switch
			dropHoldingItem();
			return true;
		} else {
			return false;
		}
					
	}
	
	

	/**
	 * True means the item was used up. addedValue is the class bonus from
	 * dataItem.fetchAddedValue. Medikits, items 1 and 12, work only below max energy.
	 */
	@Override
	public final boolean canUseInventory(int item, int count, int arrayIdx) {
		int addedValue = dataItem.fetchAddedValue(item, myClass, false);
		
		switch (item) {
		case (45): 
			return false;
			
		case (1): // medikit
		case (12):
			if (energy<maxEnergy) {
				addEnergy(addedValue);
				FXEntityList.add(0, x+(w>>1)-2, y, dataItem.itemProperties[item][8]+(addedValue), this);
				return true;
			}
			break;
		
		case (18):
			addEnergy(maxEnergy);
			FXEntityList.add(23, 0,0,0, this);
			return true;
			
		case (21):
			// Item 21 raises max energy by 2 plus the class bonus, then fills it.
			increaseMaxEnergy(2+addedValue, false);
			addEnergy(maxEnergy);
			FXEntityList.add(23, 0,0,0, this);
			return true;

			
		case (52): // sonic boom
			TriggerEntityList.add(4, x, y, 64+(addedValue*64), this);
			AudioGL.playSoundPitched(dataSoundFX.FX_SONICBOOM, -1,-1);
			uiinventory.closeInventory();
			
			return true;
			
		// Starts at a random monster slot and checks each slot at most once, wrapping to 0, for a
		// live type 9 or 10 entity in aiState 4. The first match is switched on and the player is
		// moved to its middle. Returns false whether or not a teleporter was found.
		case (41): // teleport to an active teleporter
			int m = Globals.getRandomForcedUnseeded(MonsterEntityList.myList.length);
			boolean found = false;
			int itterateCount = MonsterEntityList.myList.length;
			
			while (itterateCount>0 && m<MonsterEntityList.myList.length && !found) {
				if (MonsterEntityList.myList[m].deleted==false && 
					MonsterEntityList.myList[m].died==false && 
					(MonsterEntityList.myList[m].myType==9 || MonsterEntityList.myList[m].myType==10)) {
					if (MonsterEntityList.myList[m].aiState==4) {
						found = true;
						MonsterEntityList.myList[m].turnTeleporterOn(this);
						
						resetMyXY(MonsterEntityList.myList[m].x+(MonsterEntityList.myList[m].w>>1), MonsterEntityList.myList[m].y+(MonsterEntityList.myList[m].h>>1));
						World.focusCameraOnEntity(myCanvas.myPlayer);
						uiinventory.closeInventory();
					}
				}
				m++;
				if (m>MonsterEntityList.myList.length-1) { m=0; }
				itterateCount--;
			}
			
			return false;
			
		// Works only while the mission index is below 7. The mission counts as completed only if
		// its objective was done, and the mission-complete screen opens either way.
		case (62): // escape item
			if (World.currentMissionIDX<7) {
				uiinventory.closeInventory();
				if (World.missionList[World.currentMissionIDX].objectiveDone) {
					World.missionList[World.currentMissionIDX].completed = true;					
				}
				World.restorePlayerStatus();
				uimissioncompleted.init();
				return true;
			}
			break;
			
		case (61):
			World.hasExtraCompletedReward = true;
			return true;
			
		
		case (78):
			uilevelup.init(5);
			uiachievements.unlockAchievement(14);
			return true; // item was consumed
			
		case (70):
			setPlacement(inventory[arrayIdx]);
			uiinventory.closeInventory();
			
			return true;
		
		
		// The effect of items 75 to 77 comes from World.fruitTypes at item minus 75. Type 0 heals
		// 1, 1 heals 5, 2 heals to full, 3 costs 5 through decreaseEnergy (which can kill), and 4
		// lowers accuracy by 2, not below 0.
		case (75):
		case (76):
		case (77):
			uiinventory.closeInventory();
			switch (World.fruitTypes[item-75]) {
				case 0:
					addEnergy(1);
					FXEntityList.add(0, x+(w>>1)-2, y, 1, this);
					break;
				case 1:
					addEnergy(5);
					FXEntityList.add(0, x+(w>>1)-2, y, 5, this);
					break;
				case 2:
					addedValue = (maxEnergy - energy);
					addEnergy(addedValue);
					FXEntityList.add(0, x+(w>>1)-2, y, addedValue, this);
					break;
				case 3:
					decreaseEnergy(5);
					FXEntityList.add(0, x+(w>>1)-2, y, -5, this);
					break;
				case 4:
					sAimAccuracy-=2;
					if (sAimAccuracy<0) { sAimAccuracy=0; }
					break;
				default:
					break;
			}
			
			
			World.addAvatar(39+World.fruitTypes[item-75], item, this);
			return true;
		
		
		// Items with a spawn type in property column 10 are picked up to be placed with the action
		// key. Any other item becomes an active effect, but only when a slot index is given.
		default: 
			if (dataItem.itemProperties[item][10]!=-1) {
				setHoldingItem(item);
				
			} else {
				if (arrayIdx>=0) {
					addActiveItem(inventory[arrayIdx]);
				}
			}
			
			
			return true;
		}
		
		return false;
	}

	/**
	 * Uses the slot already holding this type, or else the first free slot. When all ten hold
	 * other types, nothing is added. A repeat adds the class bonus to the usage; a new entry
	 * copies the source and adds sTechSkill to usage below 9999.
	 */
	public void addActiveItem(typeInventory sourceItem) {
		int i=0;
		while (i<activeItems.length && activeItems[i].inUse && activeItems[i].type!=sourceItem.type) {
			i++;
		}
		
		if (i<activeItems.length) {
			if (activeItems[i].inUse && activeItems[i].type==sourceItem.type) {
				// combine usage time
				activeItems[i].usage+=dataItem.fetchAddedValue(sourceItem.type,myClass,true); 	
			} else {
				// clone
				activeItems[i].clone(sourceItem);
			
				if (activeItems[i].usage<9999) {
					activeItems[i].usage+=sTechSkill;
				}
			}
			 
			 
			// set special visual on head
			switch (activeItems[i].type) {
				// Item 33 swaps the head frame for the one at 168,48, and requestUseActiveItem
				// puts the class head back through setupHead when it runs out.
				case (33):					
					extraSprites[0].anchorX = 21*8;
					extraSprites[0].anchorY = 6*8;
					extraSprites[0].yOffset = extraSprites[0].anchorY;
					extraSprites[0].xOffset = extraSprites[0].anchorX;
					break;
					
				// short duration skills spring back up
				case (35):
					// Item 35 is kept at a usage of 4.
					activeItems[i].usage=4;
					break;
			}
		}
	}
	
	/**
	 * Safe before initNewGame, when activeItems is still null.
	 */
	@Override
	public boolean hasActiveItem(int itemType) {
		if (activeItems==null) {
			return false;
		}
		
		for (int i=0; i<activeItems.length; i++) {
			if (activeItems[i].inUse && activeItems[i].type==itemType) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns true if the effect is active and uses up one charge, unless usage is 999 or more. A
	 * usage of 0 ends the effect. Item 35 instead rearms to 4 and heals 1, and since every
	 * accepted step uses one charge, that is 1 energy every 4 steps.
	 */
	public boolean requestUseActiveItem(int itemType) {
		for (int i=0; i<activeItems.length; i++) {
			if (activeItems[i].inUse && activeItems[i].type==itemType) {
				if (activeItems[i].usage<999) {
					activeItems[i].usage--;
				}
				
				activeItems[i].hilight = 255;
				if (activeItems[i].usage<=0) {
					activeItems[i].inUse=false;
					switch (activeItems[i].type) {
						case (33):
							setupHead();
							break;
						
						// short duration skills spring back up
						case (35):
							activeItems[i].inUse = true;
							activeItems[i].usage = 4;
							addEnergy(1);
							break;
					}
				}
				
				return true;
			}
		}
		
		return false;
	}
	

	
	/**
	 * Low means fewer than 15 of item 5 or fewer than 5 of item 6.
	 */
	public final boolean onLowAmmo() {
		if (hasInventory(5)<15) { return true; }
		if (hasInventory(6)<5) { return true; }
		
		return false;
	}
	
	/**
	 * Draws the landing marker, one cell per tile of width, and a 16-dot throw arc from the
	 * player's tile to the placement tile. Furniture (spawn type 19) uses its width in pixels from
	 * furnitureProps column 4, divided by 16, so 32 px gives 2 cells. The dot height is
	 * -60·s·(1-s), lowest at -15 when s is 0.5, and the last dot sits at s = 15/16, short of the
	 * target.
	 */
	public final void visualItemPlacement() {
		
		calculatePlacement();
		
		int placementWidth = 1;
		if (holdingItem<500 && 
			dataItem.itemProperties[holdingItem][10]==19) {
			placementWidth = Furniture.furnitureProps[dataItem.itemProperties[holdingItem][8]][4]>>4;
		}
		throwTrailSprite.x = placeX<<4;
		throwTrailSprite.y = placeY<<4;	
		throwTrailSprite.xOffset = 304;
		throwTrailSprite.yOffset = 320;

		throwTrailSprite.w = 16;
		throwTrailSprite.h = 16;
		throwTrailSprite.renderPass = 0;
		while (placementWidth>0) {
			SpriteList.addSprite(throwTrailSprite);
			throwTrailSprite.x += 16;
			placementWidth--;
		}
		
		
		// draw arc
		throwTrailSprite.rotate = 0;
		throwTrailSprite.xOffset = 1;
		throwTrailSprite.yOffset = 341;
		throwTrailSprite.w = 1; throwTrailSprite.h = 1;
		throwTrailSprite.renderPass = 2;
		throwTrailSprite.x = x;
		throwTrailSprite.y = y;
		
		
		int startX = (tileX<<4)+8;
		int startY = (tileY<<4)+8;

		int targetX = (placeX<<4)+8;
		int targetY = (placeY<<4)+8;
		float step;
		

		for (int i=0; i<16; i++) {
			step = i/16f;
			throwTrailSprite.x = (int)(startX + (targetX-startX)*step);
			throwTrailSprite.y = (int)(startY + (targetY-startY)*step);
			
			throwTrailSprite.z = -(int)(60.0f*step*(1f-step));

			throwTrailSprite.includeZAxis = true;
			SpriteList.addSprite(throwTrailSprite);	
		}
	}
	
	/**
	 * Moves the throw offset one step and recomputes the placement. If the new spot is not the
	 * player's own tile and holds an entity, is not empty, or hits a blocking box, the step is
	 * undone.
	 */
	public final void checkNewThrowSpot(int direction) {
		int placementWidth = 1;
		if (holdingItem<500 && 
			dataItem.itemProperties[holdingItem][10]==19) {
			placementWidth = Furniture.furnitureProps[dataItem.itemProperties[holdingItem][8]][4]>>4;
		}
		
		holdingItemThrowOffset+=direction;
		
		calculatePlacement();
		
				
		// look if the new spot is valid
		if ((placeX!=tileX || placeY!=tileY)) {
			if (World.hasEntityAtTile(placeX, placeY, placementWidth, 1, 0) || !World.isEmptyArea(placeX, placeY, placementWidth, 1) || 
					World.isSolidBoxOfType(placeX<<4, placeY<<4, placementWidth*12, 8, -1, myBlockingCollisionTypes)) {
				holdingItemThrowOffset-=direction;
			}
		}
	}
	
	/**
	 * Any slot whose type is 500 or more and whose weapon has a column 19 below 0 counts as a
	 * melee weapon. With none found, item 506 is given at full durability.
	 */
	public final void provideCrowBarIfNeeded() {
		boolean hasMeleeWeapon = false;
		
		for (int i=0; i<inventory.length; i++) {
			if (inventory[i].type>=500) {
				if (dataWeapon.weaponProperties[inventory[i].type-500][19]<0) {
					hasMeleeWeapon=true;
				}
			}
		}
		
		if (!hasMeleeWeapon) {
			addInventoryWeapon(506, dataWeapon.weaponProperties[6][20], false);
		}
	}
		
	/**
	 * Monsters of type 49 are moved to the same point as the player.
	 */
	@Override
	public void resetMyXY(int newX, int newY) {
		super.resetMyXY(newX, newY);
		
		for (int i=0; i<MonsterEntityList.myList.length; i++) {
			if (MonsterEntityList.myList[i].myType==49) {
    			MonsterEntityList.myList[i].resetMyXY(newX, newY);
			}
    	} 
	}
	
	/**
	 * Switches to placement weapon 20 for this item. Its stack count becomes wearNTearCountdown,
	 * and its frame and size come from item property columns 0 to 3, pivoted at the bottom centre.
	 */
	public void setPlacement(typeInventory myItem) {
		
		myWeapon.loadData(20, true);
		myWeapon.wearNTearCountdown = myItem.count;
		myWeapon.ammoType = myItem.type;
		
		myWeaponSprite.xOffset = dataItem.itemProperties[myItem.type][0];
		myWeaponSprite.yOffset = dataItem.itemProperties[myItem.type][1];
		myWeaponSprite.w = dataItem.itemProperties[myItem.type][2];
		myWeaponSprite.h = dataItem.itemProperties[myItem.type][3];
		myWeaponSprite.pivotX = myWeaponSprite.w>>1;
		myWeaponSprite.pivotY = myWeaponSprite.h;		

	}
	
	/**
	 * Each specialisation needs a stat of exactly 5, and a branch can only grow from none, sniper,
	 * hardened or gadget. Within a case the later checks win, so with no subclass, 5 aim and 5
	 * armor give hardened. Returns true when the subclass changed.
	 */
	public final boolean checkSubClass() {
		int prevSub = subClass;

		// determine specialisation
		switch (subClass) {
				case (PlayerEntity.subClassNone): // upgrading from base
					if (sAimAccuracy==5) { subClass = PlayerEntity.subClassSniper; } 
					if (sArmor==5) { subClass = PlayerEntity.subClassHardened; } 
					if (sTechSkill==5) { subClass = PlayerEntity.subClassGadget; } 
		
			break;
			case (PlayerEntity.subClassSniper): // upgrading from sniper
				if (sArmor==5) { subClass = PlayerEntity.subClassHitman; }	
				if (sTechSkill==5) { subClass = PlayerEntity.subClassAssassin; uiachievements.unlockAchievement(11);} 
				break;
				
			case (PlayerEntity.subClassHardened): // upgrading from hardened
				if (sTechSkill==5) { subClass = PlayerEntity.subClassElite; }	
				if (sAimAccuracy==5) { subClass = PlayerEntity.subClassVeteran; uiachievements.unlockAchievement(12);} 
				break;
				
			case (PlayerEntity.subClassGadget): //  upgrading from gadget
				if (sAimAccuracy==5) { subClass = PlayerEntity.subClassGearhead; }	
				if (sArmor==5) { subClass = PlayerEntity.subClassEngineer; uiachievements.unlockAchievement(13);} 
				break;
		}
		
		if (prevSub!=subClass) {
			return true;
		}
		
		return false;
	}
	
}
