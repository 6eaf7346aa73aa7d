/*
 * Static routines drive furniture entities, using a property table with one row per subtype.
 * initFurniture runs first: it calls weCanSpawnHere, which may flip a negative subtype to
 * positive, then sizes, snaps, animates, decorates and stocks the EntitySprite. After that, update
 * runs every frame to animate, fade, light and queue sprites and to register interaction zones.
 * updateRespondTurn consumes an interaction, and died emits break effects. These methods share
 * state only through World statics and fields on the sprite, such as aiCountdown, extraSprites,
 * energy, needItem and fireDelay, whose meaning depends on the subtype.
 */
package com.galsaria.spacegrunts3.ai;

import com.galsaria.framework.AudioGL;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.data.singletile;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.spacegrunts3.ui.uicraft;
import com.galsaria.utils.Light;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

/**
 * Has no instance state: every member is static and acts on the EntitySprite passed in.
 */
public class Furniture {

	// PLACEMENT
	public final static int fAgainstWalls = 1;
	/**
	 * Placement codes stored in the furnPlacement column; within this class only fFloor changes
	 * behaviour, in initFurniture.
	 */
	public final static int fStandAlone = 2;
	public final static int fSpecialPlacement = 3;
	public final static int fAnyWhere = 4;
	public final static int fSingle = 5;
	public final static int fCorner = 6;
	public final static int fFloor = 7;
	
	// light source
	public final static int lNoLight = 0;
	/**
	 * Light codes stored in the furnLightEmit column; update's light switch picks its branch from
	 * them, and lNoLight matches no case, so it adds nothing.
	 */
	public final static int lBlueLight = 1;
	public final static int lGreenLight = 2;
	public final static int lPurpleLight = 3;
	public final static int lRedLight = 4;
	public final static int lTechLight = 5;
	public final static int lFireLight = 6;
	
	/**
	 * The 0 and 1 flags are compared against the cover, smash and shadow columns; update tests the
	 * shadow column against the literal 1, and initFurniture tests the smash column against
	 * noDamage.
	 */
	public final static int noCover = 0;
	public final static int noShadow = 0;
	public final static int noDamage = 0;

	public final static int takeCover = 1;
	public final static int canDamage = 1;
	public final static int shadowDefault = 1;
	
	/**
	 * One row per subtype constant, with column order set by the furn and f index constants below,
	 * so rows must stay in step with those constants. As a worked row, cabinets start at atlas x
	 * 176 with 4 variants, each 16 wide and 1 frame, so the variants sit at x 176, 192, 208 and
	 * 224.
	 */
	public final static int[][] furnitureProps = {
			//COUNT, FRAMES, xOFFSET, yOFFSET, w , h ,placement, light, breaksound, ITEM SPAWNCHANCE, FORCED SPAWN ITEM, REALM BOUND ITEM, CANTAKEPROT, CANBESMASHED, SHADOW
				{4,1,176,256,16,26,fAgainstWalls,lNoLight,dataSoundFX.FX_METALDEBRIS,75,46,noDamage,takeCover,canDamage,shadowDefault},		// cabinets
				{3,1,176,282,27,20,fAgainstWalls,lNoLight,dataSoundFX.FX_METALDEBRIS,75,46,noDamage,takeCover,canDamage,shadowDefault},	 // cabinet sideways
			
				// chairs
				{1,1,240,256,12,20,fStandAlone,lNoLight,dataSoundFX.FX_WOODDEBRIS,55,518,noDamage,takeCover,canDamage,shadowDefault},		// chair side
			
				{1,1,264,256,13,20,fStandAlone,lNoLight,dataSoundFX.FX_WOODDEBRIS,55,518,noDamage,takeCover,canDamage,shadowDefault},		// chair
				
				{1,3,240,60,17,36,fStandAlone,lGreenLight,dataSoundFX.FX_GLASS,5,-1,noDamage,noCover,canDamage,shadowDefault},							// container
				{1,1,208,77,16,19,fSpecialPlacement,lGreenLight,dataSoundFX.FX_WOODDEBRIS,5,-1,noDamage,noCover,canDamage,shadowDefault},	// pedestal
				{1,1,478,272,17,37,fStandAlone,lBlueLight,dataSoundFX.FX_WOODDEBRIS,5,-1,noDamage,noCover,canDamage,shadowDefault},			// ooze device
				{1,1,560,272,32,11,fStandAlone,lPurpleLight,dataSoundFX.FX_GORESPLAT,0,-1,noDamage,noCover,canDamage,shadowDefault},		// ooze eggs
				
				{1,1,560,304,24,32,fAgainstWalls,lNoLight,dataSoundFX.FX_GLASS,5,-1,noDamage,noCover,canDamage,shadowDefault},		// cryo chamber

				{3,1,688,304,32,22,fStandAlone,lNoLight,dataSoundFX.FX_WOODDEBRIS,25,46,noDamage,noCover,canDamage,shadowDefault},					// bio growth
				{2,1,256,192,32,16,fSingle,lNoLight,dataSoundFX.FX_METALDEBRIS,35,519,noDamage,takeCover,canDamage,shadowDefault},	// horizontal pipe
				{2,1,256,208,16,32,fSingle,lNoLight,dataSoundFX.FX_METALDEBRIS,35,519,noDamage,takeCover,canDamage,shadowDefault},	// vertical pipe
			
				{1,1,164,128,12,19,fSingle,lTechLight,dataSoundFX.FX_GLASS,5,-1,noDamage,noCover,canDamage,shadowDefault},						// tech light
			
				{1,1,640,480,12,17,fAnyWhere,lNoLight,dataSoundFX.FX_WOODDEBRIS,10,-1,canDamage,takeCover,canDamage,shadowDefault},							// dungeon barrel
				{1,1,652,480,12,15,fAnyWhere,lNoLight,dataSoundFX.FX_WOODDEBRIS,10,-1,canDamage,takeCover,canDamage,shadowDefault},							// dungeon barrel 2
				{1,1,664,480,16,14,fAnyWhere,lNoLight,dataSoundFX.FX_WOODDEBRIS,10,-1,canDamage,takeCover,canDamage,shadowDefault},							// dungeon table
			
				{1,1,681,480,9,14,fAnyWhere,lNoLight,dataSoundFX.FX_WOODDEBRIS,10,-1,canDamage,takeCover,canDamage,shadowDefault},							// dungeon chair
				{1,1,690,480,9,14,fAnyWhere,lNoLight,dataSoundFX.FX_WOODDEBRIS,10,-1,canDamage,takeCover,canDamage,shadowDefault},							// dungeon chair 2
				{2,1,640,497,22,43,fAnyWhere,lNoLight,dataSoundFX.FX_METALDEBRIS,10,-1,canDamage,noCover,canDamage,shadowDefault},				// dungeon statues
				{1,1,700,480,32,60,fAnyWhere,lNoLight,dataSoundFX.FX_METALDEBRIS,10,-1,canDamage,noCover,canDamage,shadowDefault},				// dungeon big statue
				{1,1,173,111,9,12,fAnyWhere,lFireLight,dataSoundFX.FX_WOODDEBRIS,0,-1,canDamage,noCover,canDamage,shadowDefault},								// dungeon candle
				
				{3,1,592,384,16,16,fStandAlone,lRedLight,dataSoundFX.FX_METALDEBRIS,5,-1,noDamage,noCover,canDamage,shadowDefault},					// echonium crystal
			
				{1,1,432,528,17,37,fStandAlone,lBlueLight,dataSoundFX.FX_WOODDEBRIS,5,-1,-1,noCover,canDamage,shadowDefault},						// ooze device (portal monster)
				{2,1,976,496,16,32,fStandAlone,lBlueLight,dataSoundFX.FX_WOODDEBRIS,5,-1,3,noCover,canDamage,shadowDefault},						// temple pillar
				
				{1,1,544,544,16,48,fSpecialPlacement,lNoLight,dataSoundFX.FX_METALDEBRIS,0,-1,4,noCover,noDamage,noShadow},				// wall pillars
				{4,1,576,496,16,16,fSpecialPlacement,lNoLight,dataSoundFX.FX_WOODDEBRIS,0,-1,4,noCover,canDamage,noShadow},					// bio stump
				{3,1,576,512,16,32,fSpecialPlacement,lNoLight,dataSoundFX.FX_WOODDEBRIS,0,-1,4,noCover,canDamage,noShadow},					// bio grown
				{1,1,432,496,16,16,fSpecialPlacement,lNoLight,dataSoundFX.FX_GORESPLAT,100,75,4,noCover,canDamage,noShadow},			// bio fruit 1
				
				{1,1,448,496,16,16,fSpecialPlacement,lNoLight,dataSoundFX.FX_GORESPLAT,100,76,4,noCover,canDamage,noShadow},					// bio fruit 2
				{1,1,464,496,16,16,fSpecialPlacement,lNoLight,dataSoundFX.FX_GORESPLAT,100,77,4,noCover,canDamage,noShadow},					// bio fruit 3
				{1,1,848,384,48,32,fStandAlone,lBlueLight,dataSoundFX.FX_METALDEBRIS,0,-1,4,noCover,noDamage,shadowDefault},				// lab device 1
				{1,1,896,384,16,24,fAgainstWalls,lNoLight,dataSoundFX.FX_METALDEBRIS,0,-1,4,noCover,canDamage,shadowDefault},				// lab device cabinet
				{1,1,912,384,14,24,fStandAlone,lNoLight,dataSoundFX.FX_METALDEBRIS,0,-1,4,noCover,canDamage,shadowDefault},				// lab device 2
				{1,1,928,384,16,39,fStandAlone,lNoLight,dataSoundFX.FX_METALDEBRIS,100,78,4,noCover,canDamage,shadowDefault},				// lab device bed
				{1,1,944,384,27,22,fStandAlone,lNoLight,dataSoundFX.FX_METALDEBRIS,0,-1,4,noCover,canDamage,shadowDefault},			// lab device table
				{1,1,496,392,32,24,fSpecialPlacement,lBlueLight,dataSoundFX.FX_METALDEBRIS,0,-1,4,noCover,noDamage,shadowDefault},				// craft desk
				{1,1,971,384,16,39,fStandAlone,lNoLight,dataSoundFX.FX_METALDEBRIS,0,-1,4,noCover,canDamage,shadowDefault},				// lab device bed (empty)
				
		
	};
	
	

	// furniture sub types (row index into furnitureProps)
	public final static int fCabinets = 0;
	/**
	 * Each subtype value is the row index into furnitureProps; reordering rows without renumbering
	 * these breaks every lookup.
	 */
	public final static int fCabinetSideways = 1;
	public final static int fChairSide = 2;
	public final static int fChair = 3;
	
	public final static int fContainer = 4;
	public final static int fPedestal = 5;

	public final static int fOozeDevice = 6;
	public final static int fOozeEggs = 7;

	public final static int fCryoChamber = 8;

	public final static int fBioGrowth = 9;

	public final static int fHorizontalPipe = 10;
	public final static int fVerticalPipe = 11;

	public final static int fTechLight = 12;
	public final static int fBarrel_dungeon = 13;

	public final static int fBarrel2_dungeon = 14;
	public final static int fTable_dungeon = 15;

	public final static int fChair_dungeon = 16;
	public final static int fChair2_dungeon = 17;
	public final static int fStatues_dungeon = 18;
	public final static int fBigStatue_dungeon = 19;
	public final static int fCandle_dungeon = 20;

	public final static int fEchoniumCrystal = 21;
	public final static int fOozeDevicePortalMonster = 22;
	
	public final static int fTemplePilar = 23;
	
	public final static int fWallPillars = 24;
	
	public final static int fBioStump = 25;
	public final static int fBioGrown = 26;
	public final static int fBioFruit1 = 27;
	public final static int fBioFruit2 = 28;
	public final static int fBioFruit3 = 29;

	public final static int fLabDevice1 = 30;
	public final static int fLabDeviceCabinet = 31;

	public final static int fLabDevice2 = 32;
	public final static int fLabDeviceBed = 33;

	public final static int fLabDeviceTable = 34;
	public final static int fCraftDesk = 35;

	public final static int fLabDeviceBedEmpty = 36;

	/**
	 * Equals the number of rows in furnitureProps (37).
	 */
	public final static int furnMax = 37;
	
	// DEFINE THE ARRAY VALUES
	public final static int furnCount = 0;
	/**
	 * Column indices into a furnitureProps row, in the order given by the table's header comment.
	 */
	public final static int furnFrames = 1;
	public final static int furnXoffset = 2;
	public final static int furnYoffset = 3;
	public final static int furnW = 4;
	public final static int furnH = 5;
	public final static int furnPlacement = 6;

	public final static int furnLightEmit = 7;
	public final static int furnBreakSound = 8;

	public final static int fItemSpawnChance = 9;
	public final static int fForcedItemType = 10;

	public final static int fBOUNDTOREALM = 11;

	public final static int furnCanTakeCover = 12;
	public final static int furnCanBeSmashed = 13;
	public final static int furnCastShadow = 14;
	
	
	
	
	
	/**
	 * Decides from the current mission whether a subtype may appear. A negative subtype is a
	 * forced spawn: it is made positive on the sprite as a side effect and accepted with no
	 * checks, so -8 becomes the cryo chamber in any mission. Subtypes with no case in the switch
	 * are always accepted.
	 */
	public static final boolean weCanSpawnHere( EntitySprite furnitureMe) {
		if (furnitureMe.subType < 0) {
			// negative subtype: forced placement, skip the checks
			furnitureMe.subType = -furnitureMe.subType;
			return true;
		}
		switch (furnitureMe.subType) {
			case fCabinets:
			case fCabinetSideways:
			case fChairSide:
			case fChair:
			case fCryoChamber:
			case fHorizontalPipe:
			case fVerticalPipe:
			case fTechLight:
				// Office furniture, pipes and tech lights appear only up to mission index 5.
				if (World.currentMissionIDX > 5) {
					return false;
				}

				break;
			
			// Lab devices are refused here, so they can only enter a level through the
			// negative-subtype path above.
			case fLabDevice1:
			case fLabDeviceCabinet:
			case fLabDevice2:
			case fLabDeviceBed:
			case fLabDeviceTable:
			case fLabDeviceBedEmpty:
				// not allowed to spawn unless specified
				return false;
			case fContainer:
			case fOozeDevice:
				// Containers and ooze devices are limited to missions 0 through 3.
				if (World.currentMissionIDX < 0 || World.currentMissionIDX > 3) {
					return false;
				}
				break;
			case fBioGrowth:
				// Bio growth appears only in missions 1 and 3.
				if (World.currentMissionIDX != 1	&& World.currentMissionIDX != 3) {
					return false;
				}
				break;
			case fOozeEggs: // alien eggs
				// Alien eggs appear from mission 4 onward.
				if (World.currentMissionIDX < 4) {
					return false;
				}
				break;
		}
		return true;
	}
	
	/**
	 * Called once per new furniture sprite. A rejected spawn is flagged died and left untouched;
	 * otherwise each later step reads the subtype's row, so the subtype must already be positive,
	 * which weCanSpawnHere ensures.
	 */
	public static final void initFurniture( EntitySprite furnitureMe) {
		
		if (!weCanSpawnHere(furnitureMe)) {
			furnitureMe.died = true;
			return;
		}
		
		furnitureMe.w = furnitureProps[furnitureMe.subType][furnW];
		furnitureMe.h = furnitureProps[furnitureMe.subType][furnH];
		
		// Picks one of furnCount variants; each variant spans w*frames pixels. For cabinets, if
		// getMyRandomValue(4) gives 2, xOffset = 176 + 2*16*1 = 208.
		furnitureMe.xOffset = furnitureProps[furnitureMe.subType][furnXoffset] + (furnitureMe.getMyRandomValue(furnitureProps[furnitureMe.subType][furnCount])*(furnitureMe.w*furnitureProps[furnitureMe.subType][furnFrames]));
		furnitureMe.baseXOffset = furnitureMe.xOffset;
		// The base offsets are kept so later code can return to the resting frame: the tech light
		// flicker resets to baseYOffset, and wall pillars rewrite both bases.
		furnitureMe.baseYOffset = furnitureMe.yOffset = furnitureProps[furnitureMe.subType][furnYoffset];

		// Snaps x to the tile grid. Widths 21–31 are centred on a two-tile span, widths up to 16
		// are centred on one tile, and widths 17–20 or 32 and over keep their x. For a chair of w
		// 13 at x 37 this gives 32+8-6 = 34; for the sideways cabinet of w 27 it gives 32+16-13 =
		// 35.
		if (furnitureMe.w > 20 && furnitureMe.w < 32) {
			furnitureMe.x = ((furnitureMe.x>>4)<<4)+16 - (furnitureMe.w>>1);
		} else 
		if (furnitureMe.w <= 16) {
			furnitureMe.x = ((furnitureMe.x>>4)<<4)+8 - (furnitureMe.w>>1);
		}
		// Aligns the bottom edge to pixel 15 of the sprite's tile row; with y 50 and h 20 this
		// gives 48+15-20 = 43.
		furnitureMe.y = ((furnitureMe.y>>4)<<4)+15 - furnitureMe.h;
		// Unsmashable pieces get 9999 energy; smashable ones need 3 points.
		if (furnitureProps[furnitureMe.subType][furnCanBeSmashed] == noDamage) {
			furnitureMe.energy = 9999;
			furnitureMe.maxEnergy = 9999;
		} else {
			furnitureMe.energy = 3;
			furnitureMe.maxEnergy = 3;
		}
		
		// Builds a single animation whose slot 0 holds the frame count and whose frame indices
		// start at slot 3, so the 8-slot array fits at most 5 frames. The container's 3 frames
		// fill slots 3–5 with 0, 1, 2. A random start frame keeps neighbouring pieces out of step.
		if (furnitureProps[furnitureMe.subType][furnFrames] > 1) {
			furnitureMe.animationFrames = new int[1][8];
			//0 = animation length

			furnitureMe.animationFrames[0][0] = furnitureProps[furnitureMe.subType][furnFrames];

			furnitureMe.animationFrames[0][1] = 6;
			furnitureMe.animationFrames[0][2] = 1;

			for(int i = 0;i<furnitureProps[furnitureMe.subType][furnFrames];i++) {
				furnitureMe.animationFrames[0][3+i] = i;
			}
			furnitureMe.setAnimation(0, false);
			furnitureMe.animationFrame += furnitureMe.getMyRandomValue(furnitureMe.animationFrames[0][0]);

		} else {
			// A negative animationCycle makes update skip animateMe for static pieces.
			furnitureMe.animationCycle = -1;
		}
		// The tile is taken from x+8 and from a point 2 pixels above the bottom edge; with y 43
		// and h 20 that is (43+18)>>4 = 3.
		furnitureMe.tileX = (furnitureMe.x+(8))>>4;
		furnitureMe.tileY = (furnitureMe.y+furnitureMe.h-2)>>4;
		
		furnitureMe.targetX = furnitureMe.x;
		furnitureMe.targetY = furnitureMe.y;

		

		// State 2 is the only state in which update animates the sprite.
		furnitureMe.aiState = 2;

		switch(furnitureMe.subType) {
			case fContainer:
				// The loop bounds are exclusive, so this covers the 2x2 tiles at and up-left of
				// the container's tile. Each non-solid tile there has a 35% chance to receive
				// special tile 159.
				for(int sx=furnitureMe.tileX-1;sx<furnitureMe.tileX+1;sx++) {
					for(int sy=furnitureMe.tileY-1;sy<furnitureMe.tileY+1;sy++) {
						if (furnitureMe.getMyRandomValue(100)<35 && !World.isSolidTile(sx, sy, false)) {
							World.addSpecialTile(sx, sy, 1, 1, 159);
						}
					}
				}
				break;
			case fOozeDevice:
			case fOozeDevicePortalMonster:
				// Ooze devices get two overlay sprites cloned from the device. Index 0 orbits the
				// device in update; index 1 starts hidden until updateRespondTurn reveals it.
				// aiCountdown is reused as the orbit angle, kept within 0–359 for the sin and cos
				// tables.
				furnitureMe.extraSprites = new Sprite[2];
				furnitureMe.extraSprites[0] = new Sprite();
				furnitureMe.extraSprites[0].clone(furnitureMe);
				furnitureMe.extraSprites[0].xOffset = 495;
				furnitureMe.extraSprites[0].yOffset = 272;
				furnitureMe.extraSprites[0].w = 9;
				furnitureMe.extraSprites[0].h = 7;
				
				furnitureMe.extraSprites[1] = new Sprite();
				furnitureMe.extraSprites[1].clone(furnitureMe);
				furnitureMe.extraSprites[1].xOffset = 448;
				furnitureMe.extraSprites[1].yOffset = 368;
				furnitureMe.extraSprites[1].w = 13;
				furnitureMe.extraSprites[1].h = 18;
				furnitureMe.extraSprites[1].deleted = true;
				furnitureMe.extraSprites[1].z = 8;
				
				furnitureMe.aiCountdown = furnitureMe.getMyRandomValue(359);
				
				break;
			case fOozeEggs:
				// Egg overlays reuse sprite fields. collisionBoxTopOffset is a frame timer,
				// collisionBoxWidthOffset is the energy threshold for that egg, anchorX is the
				// first atlas frame and anchorY is the animation direction.
				furnitureMe.extraSprites = new Sprite[3];
				for(int i=0;i<furnitureMe.extraSprites.length;i++) {
					furnitureMe.extraSprites[i] = new Sprite();
					furnitureMe.extraSprites[i].clone(furnitureMe);
					
					furnitureMe.extraSprites[i].collisionBoxTopOffset = 4+furnitureMe.getMyRandomValue(6);
					furnitureMe.extraSprites[i].collisionBoxWidthOffset = 0;
				}
				// The energy of 4 sits above every egg threshold (4, 3, 2), so all three eggs show
				// until the nest takes damage.
				furnitureMe.energy = 4; // remember number of eggs
				
				
				int setEgg;
				// Gives thresholds 4, 3 and 2 to distinct eggs. The walk starts at a random egg
				// and steps forward, wrapping to 0, until it finds one still at 0. There are three
				// eggs and three values, so a free egg always exists and the loop ends.
				for(int xx=4;xx>1;xx--) {
					 setEgg = furnitureMe.getMyRandomValue(3); // random egg - must be free egg
					while(furnitureMe.extraSprites[setEgg].collisionBoxWidthOffset>0) {
						if (++setEgg>2) {
							setEgg=0;
						}
					}
					// found free egg
					furnitureMe.extraSprites[setEgg].collisionBoxWidthOffset = xx;
				}
				
				furnitureMe.extraSprites[0].anchorX = 560;
				furnitureMe.extraSprites[0].yOffset = 250;
				furnitureMe.extraSprites[0].w = 16;
				furnitureMe.extraSprites[0].h = 22;
				furnitureMe.extraSprites[0].x = furnitureMe.x;
				furnitureMe.extraSprites[0].y = furnitureMe.y-16;
				// Starts each egg on one of its three frames, each w pixels apart from anchorX,
				// with anchorY 1 meaning the next step moves forward.
				furnitureMe.extraSprites[0].xOffset = furnitureMe.extraSprites[0].anchorX + furnitureMe.extraSprites[0].w*furnitureMe.getMyRandomValue(3);  
				furnitureMe.extraSprites[0].anchorY = 1;
				
				
				furnitureMe.extraSprites[1].anchorX = 608;
				furnitureMe.extraSprites[1].yOffset = 249;
				furnitureMe.extraSprites[1].w = 16;
				furnitureMe.extraSprites[1].h = 23;
				furnitureMe.extraSprites[1].x = furnitureMe.x+10;
				furnitureMe.extraSprites[1].y = furnitureMe.y-17;
				furnitureMe.extraSprites[1].xOffset = furnitureMe.extraSprites[1].anchorX + furnitureMe.extraSprites[1].w*furnitureMe.getMyRandomValue(3);  
				furnitureMe.extraSprites[1].anchorY = 1;
				
				furnitureMe.extraSprites[2].anchorX = 656;
				furnitureMe.extraSprites[2].yOffset = 253;
				furnitureMe.extraSprites[2].w = 15;
				furnitureMe.extraSprites[2].h = 19;
				furnitureMe.extraSprites[2].x = furnitureMe.x+17;
				furnitureMe.extraSprites[2].y = furnitureMe.y-13;
				furnitureMe.extraSprites[2].xOffset = furnitureMe.extraSprites[2].anchorX + furnitureMe.extraSprites[2].w*furnitureMe.getMyRandomValue(3);  
				furnitureMe.extraSprites[2].anchorY = 1;
				
				break;
			case fCryoChamber:
				// follow the owner's position
				if (furnitureMe.myOwnerEntity != null) {
					furnitureMe.x = furnitureMe.myOwnerEntity.x-5;
					furnitureMe.y = furnitureMe.myOwnerEntity.y-24;
					furnitureMe.floatX = furnitureMe.x<<4;
					furnitureMe.floatY = furnitureMe.y<<4;
				} else {
					furnitureMe.xOffset += furnitureMe.getMyRandomValue(4)*furnitureMe.w;
				}

				// A translucent overlay with alpha 122 sits 4 right and 5 down from the chamber;
				// update moves it and raises its render pass to 40 each frame.
				furnitureMe.extraSprites = new Sprite[2];
				furnitureMe.extraSprites[0] = new Sprite();
				furnitureMe.extraSprites[0].clone(furnitureMe);
				furnitureMe.extraSprites[0].xOffset = 656;
				furnitureMe.extraSprites[0].yOffset = 304;
				furnitureMe.extraSprites[0].w = 16;
				furnitureMe.extraSprites[0].h = 22;
				furnitureMe.extraSprites[0].alpha = 122;
				furnitureMe.extraSprites[0].x = furnitureMe.x+4;
				furnitureMe.extraSprites[0].y = furnitureMe.y+5;
				furnitureMe.extraSprites[0].z = 8;
				furnitureMe.extraSprites[0].renderPass = 9;
				break;
			case fWallPillars:
				// The pillar column follows the tileset. Tilesets below 50 add (tileset-1)*16 to
				// 544, so tileset 3 gives 576; from 50 upward the column starts at 720, so tileset
				// 52 gives 752.
				if (World.currentTileSet < 50) {
					furnitureMe.xOffset += (World.currentTileSet-1)*16;
					furnitureMe.baseXOffset = furnitureMe.xOffset;
				} else {
					furnitureMe.baseXOffset = furnitureMe.xOffset = 720 + (World.currentTileSet-50)*16;
				}
			
				// use the alternate sprite row when there is a solid tile below
				if (World.isSolidTile( ((furnitureMe.x + (furnitureMe.w>>1))>>4), ((furnitureMe.y + (furnitureMe.h)+18)>>4), false)) {
					furnitureMe.yOffset += furnitureMe.h;
					furnitureMe.baseYOffset = furnitureMe.yOffset;
				}
				furnitureMe.castShadow = false;
				furnitureMe.renderPass = 30;
				break;
		}
		
		// Floor pieces draw in pass 0 and stay off the tilemap registry; all other placements get
		// a shade sprite, which update adds each frame.
		if (furnitureProps[furnitureMe.subType][furnPlacement] == fFloor) {
			furnitureMe.renderPass = 0;
			furnitureMe.registerEntityOnTilemap = false;
		} else {
			furnitureMe.setupShadesprite();
		}

		// Quest items: item 55 goes in the mission-5 cryo chamber and item 58 in the mission-3 bio
		// growth of realm 0, each only while World reports it not yet given. Both set the same
		// World flag.
		if (World.currentMissionIDX == 5 && !World.hasGivenShard(55) && furnitureMe.subType == fCryoChamber) {
			furnitureMe.forceInventory(55);
			World.has_SpawnedCryoShard=true;
		} else
		if (World.worldSpecialRealm == 0 && World.currentMissionIDX == 3 && !World.hasGivenShard(58) && furnitureMe.subType == fBioGrowth) {
			furnitureMe.forceInventory(58);
			World.has_SpawnedCryoShard=true;
		}

		

		
		// Stocking runs in priority order. The portal device is made very tough and, like the
		// craft desk, is given needItem 999, which update treats as an interaction point. The
		// crystal always holds item 10. Anything else rolls against its spawn chance: cabinets at
		// 75 are stocked when getMyRandomValue(100) is below 75, and then get forced item 46.
		if (furnitureMe.subType == fOozeDevicePortalMonster) {
			furnitureMe.energy = 999;
			furnitureMe.needItem = 999;
		} else
		if (furnitureMe.subType == fCraftDesk) {
			furnitureMe.needItem = 999;
		} else 
		if (furnitureMe.subType == fEchoniumCrystal) {
			furnitureMe.forceInventory(10);
		} else 
		if (furnitureProps[furnitureMe.subType][fItemSpawnChance] > 0 && furnitureMe.getMyRandomValue(100) < furnitureProps[furnitureMe.subType][fItemSpawnChance]) {
			if (furnitureProps[furnitureMe.subType][fForcedItemType] > 0) {
				furnitureMe.forceInventory(furnitureProps[furnitureMe.subType][fForcedItemType]);
			} else {
				// spawn random loot!
				if (furnitureProps[furnitureMe.subType][fBOUNDTOREALM]==0 && furnitureProps[furnitureMe.subType][fItemSpawnChance] < 10) {
					furnitureMe.forceInventory(10);
				} else {
					if (World.randomStashPool != null) {
						furnitureMe.addInventory(World.randomStashPool.fetchItem(true),1,false);
					}
				}
			}
		}
	}
	
	/**
	 * Runs every frame for a live piece. It handles animation and bounce, the overlap fade,
	 * table-driven lights, per-subtype overlays, interaction zones, sprite queuing and shadow
	 * setup, in that order.
	 */
	public static final void update(EntitySprite furnitureMe) {

		switch(furnitureMe.aiState) {
			case 2:
				if (furnitureMe.animationCycle >= 0) {
					if (furnitureMe.aiState == 2) {
						furnitureMe.animateMe();
					}
				}
				break;
		}
		furnitureMe.updateBounce();
		// Marks the animation done whenever no bounce is in progress.
		if(furnitureMe.hasABounce == false) {
			furnitureMe.doneAnimation = true;
		}
		
		// Outside game state 27, the piece drops to alpha 64 while an entity overlaps a box 2
		// pixels in from each side and 32 tall. Without overlap it regains 16 a frame, so from 64
		// it reaches the 255 clamp after 12 frames.
		if (myCanvas.GameState != 27) {
			if (World.hasEntityAtWorldOffset(furnitureMe.x + 2, furnitureMe.y,furnitureMe.w - 4, 32, furnitureMe.UID) ) {
				furnitureMe.alpha=64;
			} else {
				furnitureMe.alpha+=16;
				if ( furnitureMe.alpha > 255) {
					furnitureMe.alpha=255;
				}
			}
		}
		

		// The light colour comes from the table row; each coloured case queues two lights at the
		// sprite's centre, again on every call.
		switch(furnitureProps[furnitureMe.subType][furnLightEmit]) {
			case lBlueLight:
				Light.addLight((furnitureMe.x+(furnitureMe.w>>1)), (furnitureMe.y+(furnitureMe.h>>1)), 120, 5, 0, 0,0.05f, 1f, 0.5f,false,false);
				Light.addLight((furnitureMe.x+(furnitureMe.w>>1)), (furnitureMe.y+(furnitureMe.h>>1)), 64, 5, 0, 0,0.2f, 1f, 1f,false,false);
				break;
			case lGreenLight:
				Light.addLight((furnitureMe.x+(furnitureMe.w>>1)), (furnitureMe.y+(furnitureMe.h>>1)), 128, 5, 0, 0.7f,0.9f, 0.2f, 0.5f,false,false);
				Light.addLight((furnitureMe.x+(furnitureMe.w>>1)), (furnitureMe.y+(furnitureMe.h>>1)), 64, 5, 0, 0.4f,0.7f, 0.1f, 1f,false,false);
				break;
			case lPurpleLight:
				Light.addLight((furnitureMe.x+(furnitureMe.w>>1)), (furnitureMe.y+(furnitureMe.h>>1)), 128, 5, 0, 0.7f,0.2f, 0.5f, 0.5f,false,false);
				Light.addLight((furnitureMe.x+(furnitureMe.w>>1)), (furnitureMe.y+(furnitureMe.h>>1)), 64, 5, 0, 0.4f,0.1f, 0.24f, 1f,false,false);
				break;
			case lRedLight:
				Light.addLight((furnitureMe.x+(furnitureMe.w>>1)), (furnitureMe.y+(furnitureMe.h>>1)), 120, 5, 0, 0.7f,0.1f, 0.0f, 0.5f,false,false);
				Light.addLight((furnitureMe.x+(furnitureMe.w>>1)), (furnitureMe.y+(furnitureMe.h>>1)), 64, 5, 0, 0.9f,0.2f, 0.0f, 1f,false,false);
				break;
			// Tech lights flicker on fireDelay. While the count is above 8 the light is dark: the
			// frame below is shown, sparks may appear, and every fourth world tick there is a 25%
			// chance of a spark effect and a sound. At 8 or below it shows its base frame and
			// lights.
			case lTechLight:
				if (furnitureMe.fireDelay > 8) {
					furnitureMe.yOffset = furnitureMe.baseYOffset+furnitureMe.h;
					if (World.worldAge % 4 == 0) {
						if (furnitureMe.getMyRandomValue(100) < 25) {
							FXEntityList.add(15, furnitureMe.x, furnitureMe.y + 2 + furnitureMe.getMyRandomValue(furnitureMe.h-4), 0, null);
							AudioGL.useLoop(1,furnitureMe.floatX,furnitureMe.floatY);
						}
					}
					if (furnitureMe.getMyRandomValue(100) < 8) {
						FXEntityList.add(2, furnitureMe.x + (furnitureMe.w>>1), furnitureMe.y + furnitureMe.getMyRandomValue(furnitureMe.h>>1), 12, null);
					}
				} else {
					furnitureMe.yOffset = furnitureMe.baseYOffset;
					Light.addLight((furnitureMe.x+(furnitureMe.w>>1)), (furnitureMe.y+(furnitureMe.h>>1)), 132, 5, 0, 0.5f,0.44f, 0.4f, 1f,false,false);
					Light.addLight((furnitureMe.x+(furnitureMe.w>>1)), (furnitureMe.y+(furnitureMe.h>>1)), 64, 5, 0, 0.4f,0.24f, 0.4f, 1f,false,false);
				}
				
				// A count of 0 is refilled with a random multiple of 3. With a refill of 30, the
				// light stays dark until the count reaches 8. It then has a 75% chance to jump to
				// 1, which leaves it lit for about two frames before the next refill; otherwise it
				// stays lit for the eight frames down to 0.
				if (furnitureMe.fireDelay > 0) {
					furnitureMe.fireDelay--;
					if (furnitureMe.fireDelay == 8) {
						if (furnitureMe.getMyRandomValue(100) < 75) {
							furnitureMe.fireDelay=1;
						}
					}
				} else {
					furnitureMe.fireDelay = furnitureMe.getMyRandomValue(32)*3;
				}
				
				break;
			// Fire lights add warm light and, every third world tick, a flame effect a few pixels
			// above the candle.
			case lFireLight:
				Light.addLight((furnitureMe.x+(furnitureMe.w>>1)), (furnitureMe.y+(furnitureMe.h>>1)), 120, 5, 0, 0.7f,0.1f, 0.0f, 0.5f,false,false);
				Light.addLight((furnitureMe.x+(furnitureMe.w>>1)), (furnitureMe.y+(furnitureMe.h>>1)), 64, 5, 0, 0.9f,0.2f, 0.0f, 1f,false,false);
				if (World.worldAge % 3 == 0) {
					FXEntityList.add(9, furnitureMe.x + furnitureMe.getMyRandomValue(4) - 1, furnitureMe.y - (2 + furnitureMe.getMyRandomValue(3)), 0, furnitureMe);
				}
				break;
		}

		int f;
		switch(furnitureMe.subType) {
			case fOozeDevice:
			case fOozeDevicePortalMonster:

				// While the device is active and overlay 0 is visible, overlay 0 traces an ellipse
				// ±2 wide and ±4 tall. aiCountdown steps 8 per frame and wraps below 360, so 356
				// becomes 4. Effect 17 is emitted on screen only while overlay 1 is still hidden.
				if (furnitureMe.aiState != 0 && !furnitureMe.extraSprites[0].deleted) {
					furnitureMe.extraSprites[0].x = furnitureMe.x + 4 + (int)( Globals.sinTable[furnitureMe.aiCountdown] * 2);
					furnitureMe.extraSprites[0].y = furnitureMe.y + 14 + (int)( Globals.cosTable[furnitureMe.aiCountdown] * 4);
					furnitureMe.aiCountdown += 8;
					furnitureMe.extraSprites[0].z = 18;
					if (furnitureMe.aiCountdown>359) {furnitureMe.aiCountdown-=360;}
					if (furnitureMe.onScreen) {
						if (furnitureMe.extraSprites[1].deleted) {
							FXEntityList.add(17, furnitureMe.extraSprites[0].x+furnitureMe.getMyRandomValue(8), furnitureMe.extraSprites[0].y+furnitureMe.getMyRandomValue(8), furnitureMe.getMyRandomValue(359), furnitureMe);
						}
					}
					SpriteList.addSprite(furnitureMe.extraSprites[0]);
				}

				// Once overlay 1 is revealed, anchorX counts 4 down to 0, so xOffset advances by w
				// every fifth frame until it reaches the limit in anchorY. From 448 with w 13 it
				// goes 461, 474, 487; at 487 overlay 0 is hidden, which ends its orbit and the
				// effect 17 stream.
				if (!furnitureMe.extraSprites[1].deleted) {
					furnitureMe.extraSprites[1].x = furnitureMe.x + 2;
					furnitureMe.extraSprites[1].y = furnitureMe.y + 12;
					furnitureMe.extraSprites[1].z = 24;
					if (furnitureMe.extraSprites[1].anchorX > 0 ) {
						furnitureMe.extraSprites[1].anchorX--;
					} else {
						furnitureMe.extraSprites[1].anchorX = 4;
						if (furnitureMe.extraSprites[1].xOffset < furnitureMe.extraSprites[1].anchorY ) {
							furnitureMe.extraSprites[1].xOffset += furnitureMe.extraSprites[1].w;
						} else {
							furnitureMe.extraSprites[0].deleted = true;
						}
					}
					
					SpriteList.addSprite(furnitureMe.extraSprites[1]);
				}
				break;

			case fOozeEggs:
				// The nest emits effect 18 every 16 frames plus a random delay, lifted 32 above
				// the nest's z.
				if (furnitureMe.aiCountdown > 0) {
					furnitureMe.aiCountdown--;
				} else {
					furnitureMe.aiCountdown = 16+furnitureMe.getMyRandomValue(32);

					f = FXEntityList.add(18, furnitureMe.x+2+furnitureMe.getMyRandomValue(24), furnitureMe.y-2-furnitureMe.getMyRandomValue(4), 0, furnitureMe);
					if (f >= 0) {
						FXEntityList.myList[f].z = furnitureMe.z + 32;
					}
				}

				// Eggs are forced into the floor pass with no shadow every frame; the egg overlays
				// draw in pass 40.
				furnitureMe.castShadow = false;
				furnitureMe.renderPass = 0;
				furnitureMe.z = 0;
				for(int i=0;i<furnitureMe.extraSprites.length;i++) {
					furnitureMe.extraSprites[i].renderPass = 40;
					furnitureMe.extraSprites[i].z = 0;
					furnitureMe.extraSprites[i].castShadow=false;
					if (!furnitureMe.extraSprites[i].deleted) {
						
						// An egg bursts once nest energy falls below its threshold. The first
						// point of damage, leaving energy 3, removes the egg holding 4; each burst
						// gives 24 particles, a third of them with the alternate argument 10.
						if (furnitureMe.energy < furnitureMe.extraSprites[i].collisionBoxWidthOffset) {
							// egg died, burst out some dust
							for(int d=0;d<24;d++) {
								if (d % 3 == 0) {
									FXEntityList.add(2, furnitureMe.x + furnitureMe.getMyRandomValue(furnitureMe.w), furnitureMe.y + furnitureMe.getMyRandomValue(furnitureMe.h), 10, furnitureMe);
								} else {
									FXEntityList.add(2, furnitureMe.x + furnitureMe.getMyRandomValue(furnitureMe.w), furnitureMe.y + furnitureMe.getMyRandomValue(furnitureMe.h), 9, furnitureMe);
								}
							}
							furnitureMe.extraSprites[i].deleted = true;
						} else {

							// Each egg steps one frame every 7 frames, moving forward to
							// anchorX+2w and back to anchorX, then pauses 8–15 extra frames. With
							// anchorX 560 and w 16 it cycles through frames 560, 576 and 592.
							if (furnitureMe.extraSprites[i].collisionBoxTopOffset > 0) {
								furnitureMe.extraSprites[i].collisionBoxTopOffset--;
							} else {
								furnitureMe.extraSprites[i].collisionBoxTopOffset = 6;
								
								if (furnitureMe.extraSprites[i].anchorY == 1) {
									furnitureMe.extraSprites[i].xOffset+=furnitureMe.extraSprites[i].w;
									if (furnitureMe.extraSprites[i].xOffset >= furnitureMe.extraSprites[i].anchorX+(furnitureMe.extraSprites[i].w*2) ) {
										furnitureMe.extraSprites[i].xOffset=furnitureMe.extraSprites[i].anchorX+(furnitureMe.extraSprites[i].w*2);
										furnitureMe.extraSprites[i].anchorY = -1;
									}
								} else {
									furnitureMe.extraSprites[i].xOffset-=furnitureMe.extraSprites[i].w;
									if (furnitureMe.extraSprites[i].xOffset <= furnitureMe.extraSprites[i].anchorX ) {
										furnitureMe.extraSprites[i].xOffset= furnitureMe.extraSprites[i].anchorX;
										furnitureMe.extraSprites[i].anchorY = 1;
										
										furnitureMe.extraSprites[i].collisionBoxTopOffset = 8 + (furnitureMe.getMyRandomValue(8));
									}
								}
							}
							
							
							SpriteList.addSprite(furnitureMe.extraSprites[i]);
						}
					}
				}
				
				break;

			case fCryoChamber:
				// draw cryo tube
				if (furnitureMe.myOwnerEntity != null) {
					furnitureMe.z = -16;
					furnitureMe.x = furnitureMe.myOwnerEntity.x-5;
					furnitureMe.y = furnitureMe.myOwnerEntity.y-9;
				} 

				if (furnitureMe.extraSprites != null) {
					furnitureMe.extraSprites[0].x = furnitureMe.x+4;
					furnitureMe.extraSprites[0].y = furnitureMe.y+5;
					furnitureMe.extraSprites[0].renderPass = 40;
					
					SpriteList.addSprite(furnitureMe.extraSprites[0]);
					Light.addLight((furnitureMe.x+(furnitureMe.w>>1)), (furnitureMe.y+(furnitureMe.h>>1)), 120, 5, 0, 0,0.05f, 1f, 0.7f,false,false);
					Light.addLight((furnitureMe.x+(furnitureMe.w>>1)), (furnitureMe.y+(furnitureMe.h>>1)), 64, 5, 0, 0,0.2f, 1f, 1f,false,false);
					Light.addLight((furnitureMe.x+(furnitureMe.w>>1)+4), (furnitureMe.y+4), 48, 10, 0,0.2f, 0.7f, 1f, 1f,false,false);
					
					// When the overlay shows the frame at atlas x 672, effect 18 rises from the
					// tube's base every 128 frames plus a random delay.
					if (furnitureMe.extraSprites[0].xOffset == 672) {
						// stage 1
						if (furnitureMe.aiCountdown > 0) {
							furnitureMe.aiCountdown--;
						} else {
							FXEntityList.add(18, furnitureMe.x+5, furnitureMe.y+23, 0, null);
							furnitureMe.aiCountdown = 128 + (furnitureMe.getMyRandomValue(200));
						}
						
					}
				}
				// This base light is added even when the chamber has no overlay.
				Light.addLight((furnitureMe.x+(furnitureMe.w>>1)), (furnitureMe.y+27), 48, 10, 0,1f, 0.7f, 0.2f, 1f,false,false);
				break;
				
				case fCraftDesk:
					// Every 64th world tick the desk emits effect 14, and within 72 pixels of the
					// player it shows its needItem text.
					if( World.worldAge%64 == 0) {
						FXEntityList.add(14, 0, 8, 100, furnitureMe);
					}
					
					if (myCanvas.myPlayer.nearPosition(furnitureMe.x,furnitureMe.y, 72)) {
						World.addTextFXmessage(4, furnitureMe.needItem, furnitureMe.x, furnitureMe.y-8, furnitureMe.UID);
					}
					break;
		}
		
		// This runs after the general fade, so pillars are tested against a second box: full
		// width, starting 4 pixels down and h-6 tall. An overlap in this box always ends at alpha
		// 64; with no overlap in either box alpha rises 32 a frame.
		if (furnitureMe.subType == fWallPillars) {
			if (World.hasEntityAtWorldOffset(furnitureMe.x, furnitureMe.y + 4, furnitureMe.w, furnitureMe.h - 6, furnitureMe.UID) ) {
				furnitureMe.alpha=64;
			} else {
				furnitureMe.alpha+=16;
				if ( furnitureMe.alpha > 255) {
					furnitureMe.alpha=255;
				}
			}
		}

		// Any needItem of 0 or more registers two zones. One is a row at tileY starting one tile
		// left, 2+isBig wide; the other is a column at tileX starting one tile up, isBig wide and
		// 3 tall. A 32-wide desk gets a 4-tile row and a 2x3 column. When either zone is usable,
		// the prompt button is shown and the piece's own tile is made non-interactive.
		if (furnitureMe.needItem >= 0 ) {
			int isBig=1;
			if (furnitureMe.w>=32) { isBig=2; }
			World.putNeededItem(furnitureMe.needItem, furnitureMe.tileX-1, furnitureMe.tileY, 2+isBig, 1);
			World.putNeededItem(furnitureMe.needItem, furnitureMe.tileX, furnitureMe.tileY-1, isBig, 3);
			if (World.canInteractArea(furnitureMe.tileX-1, furnitureMe.tileY, 2+isBig, 1) || World.canInteractArea(furnitureMe.tileX, furnitureMe.tileY-1, isBig, 3) ) {
				World.setInstructionButton(0, Globals.interfaceWords[32], -1,-1, 0);
				World.getTile(furnitureMe.tileX, furnitureMe.tileY).playerCanInteract = false;
			}

		} 
		
		SpriteList.addSprite(furnitureMe);

		// Only pieces with shadow flag 1, taller than 8 pixels and not drawn in pass 0 cast a
		// shadow, which excludes eggs and floor pieces.
		if (furnitureProps[furnitureMe.subType][furnCastShadow] == 1) {
			if (furnitureMe.h > 8) {
				if (furnitureMe.renderPass != 0) {
					furnitureMe.castShadow = true;
					furnitureMe.castShadowTopHeight = 10;
				}
			}
		}
		

		furnitureMe.addShadeSprite();
	}

	/**
	 * Handles an interaction at tile t. It returns early for pieces on row or column 0 or with no
	 * needItem. A hit in either zone clears both zones, resets t, shows effect 7 for item ids up
	 * to 81 and consumes needItem by setting it to -1. Pieces not re-armed below therefore stop
	 * registering zones in update.
	 */
	public static final void updateRespondTurn(EntitySprite furnitureMe, singletile t) {
		if (furnitureMe.tileX<1 || furnitureMe.tileY<1 || furnitureMe.needItem<0 ) {
			return;
		}
		
		
		int isBig=1;
		if (furnitureMe.w>=32) { isBig=2; }

		if (World.hasInteract(furnitureMe.tileX-1, furnitureMe.tileY, 2+isBig, 1) ||
			World.hasInteract(furnitureMe.tileX, furnitureMe.tileY-1, isBig, 3)) {
			// CLEAR INTERACT ZONE
			World.clearInteract(furnitureMe.tileX-1, furnitureMe.tileY, 2+isBig, 1);
			World.clearInteract(furnitureMe.tileX, furnitureMe.tileY-1, isBig, 3);

			t.interact = 0;
			if (furnitureMe.needItem <= 81) {
				FXEntityList.add(7, furnitureMe.x, furnitureMe.y, furnitureMe.needItem, null);
			}
			furnitureMe.needItem = -1;

			switch(furnitureMe.subType) {
				case fOozeDevicePortalMonster:
					
					// lifeForm indexes the gatekeeper flags directly and as 1-lifeForm, so it must
					// be 0 or 1. When its own flag is unset, the device reveals overlay 1 with
					// counter 4 and end frame 487, plays a sound and shakes the screen. If the
					// other flag is also unset, it adds trigger 6.
					if (!World.endBossGateKeeperCount[furnitureMe.lifeForm]) {
						furnitureMe.extraSprites[1].deleted = false;
						furnitureMe.extraSprites[1].anchorX = 4;
						furnitureMe.extraSprites[1].anchorY = 487;
						AudioGL.playSoundPitched(dataSoundFX.FX_OOZEGENCLOSE,furnitureMe.floatX,furnitureMe.floatY);
						World.setScreenshake(2);
						if (!World.endBossGateKeeperCount[1-furnitureMe.lifeForm]) {
							TriggerEntityList.add(6, furnitureMe.x, furnitureMe.y, 320, furnitureMe);
						}
					} else {
						// When the flag is set, the device re-arms with 999 and plays the locked
						// sound, so the player can try again.
						furnitureMe.needItem=999;
						AudioGL.playSoundPitched(dataSoundFX.FX_DOORLOCKED,furnitureMe.floatX,furnitureMe.floatY);
					}
					break;
				case fCraftDesk:
					// The desk opens the crafting UI and re-arms with 999, so it stays usable.
					uicraft.init(myCanvas.myPlayer);
					furnitureMe.needItem=999;
					break;
			}
		}
	}
	
	public static final void died(EntitySprite furnitureMe) {
		// Plays break effects by subtype. Containers send 3 effect-33 entities at tile coordinates
		// rather than pixels and 16 particles. Egg nests burst with 24 particles and always spawn
		// from their tile.
		switch(furnitureMe.subType)	{
			case fContainer:
				for(int i=0;i<3;i++) {
					FXEntityList.add(33, furnitureMe.tileX,furnitureMe.tileY,14, furnitureMe);
				}
				for(int i=0;i<16;i++) {
					if (i % 3 == 0) {
						FXEntityList.add(2, furnitureMe.x + furnitureMe.getMyRandomValue(furnitureMe.w), furnitureMe.y + furnitureMe.getMyRandomValue(furnitureMe.h), 14, furnitureMe);
					} else {
						FXEntityList.add(2, furnitureMe.x + furnitureMe.getMyRandomValue(furnitureMe.w), furnitureMe.y + furnitureMe.getMyRandomValue(furnitureMe.h), 13, furnitureMe);
					}
				}
				break;
			case fOozeEggs:
				//burst the eggs!
				for(int i=0;i<24;i++) {
					if (i % 3 == 0) {
						FXEntityList.add(2, furnitureMe.x + furnitureMe.getMyRandomValue(furnitureMe.w), furnitureMe.y + furnitureMe.getMyRandomValue(furnitureMe.h), 10, furnitureMe);
					} else {
						FXEntityList.add(2, furnitureMe.x + furnitureMe.getMyRandomValue(furnitureMe.w), furnitureMe.y + furnitureMe.getMyRandomValue(furnitureMe.h), 9, furnitureMe);
					}
				}
				
				World.spawnFromThisSpot(furnitureMe.tileX, furnitureMe.tileY, 14, 0, 3);
				break;
				
			default:
				// Other pieces spawn from their tile with a chance of 25 + mission +
				// 5*(1+difficulty) percent; mission 2 on difficulty 1 gives 25+2+10 = 37, so a
				// roll below 37 spawns.
				if (furnitureMe.getMyRandomValue(100) < (25+(World.currentMissionIDX)+(5*(1+World.currentDifficulty)) )) {
					World.spawnFromThisSpot(furnitureMe.tileX, furnitureMe.tileY, 14, 0, 3);
				}
				
				break;
		}
	}
}
