/*
 * Keeps the state and shared behaviour of a map entity. Position is held in pixels (x, y) and in
 * fixed point (floatX = x<<4). The class covers collision against 16-pixel tiles and other
 * entities' boxes, sprite-sheet animation, a private random sequence, slot-based inventory, held
 * items and weapon sprites. init or clone fills the fields first. doHorizontalPlatform and
 * doVerticalPlatform each move one axis of the fixed-point position and snap it on contact, while
 * animateMe turns the current animationFrames row into xOffset. The render helpers place head,
 * held-item and weapon sprites from x, y and actualFrameIdx and queue them on SpriteList; the
 * empty public methods are hooks a subclass can override.
 */
package com.galsaria.spacegrunts3.ai;

import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.behavior.aiOption;
import com.galsaria.spacegrunts3.data.dataItem;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.data.dataWeapon;
import com.galsaria.spacegrunts3.data.typeInventory;
import com.galsaria.spacegrunts3.data.typeWeapon;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.spacegrunts3.ui.uiachievements;
import com.galsaria.spacegrunts3.ui.uilevelup;
import com.galsaria.utils.Rect;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

public class EntitySprite extends Sprite {
	public static final int life_No=0;
	public static final int life_Organic=1;
	public static final int life_Robotic=2;
	public static final int life_Ooze=3;
	public static final int life_Any=4;
	
	public static final int animationInfoLength=0; // number of frames
	public static final int animationInfoSpeed=1; // delay between frames
	public static final int animationInfoPlaystyle=2;  // once, loop, loop back, halt at end
	public static final int animationInfoFirstFrame=3;  // frame indices start here
	
	
	/**
	 * Class-wide counter that hands out UIDs. The instance initializer below copies it into UID
	 * and then increments it, so entities get 0, 1, 2 and so on in creation order.
	 */
	private static int mUID=0;
	public int UID;
	
	{
		UID = mUID;
		mUID++;
	}
	
	/**
	 * Moves the counter past an externally supplied id so entities created afterwards do not reuse
	 * it; forceMasterUID(41) makes the next new entity get UID 42.
	 */
	public final static void forceMasterUID(int newUID ) {
		mUID = newUID+1;
	}
	
	public final static int getMasterUID() {
		return mUID;
	}


	public final int getUID() {
		return UID;
	}
	
	
	
	public String name;
	public boolean isPlayer;
	public boolean isPlayerOwned;
	public boolean isBullet;
	public boolean isPlacedByPlayer;


	public int sBaseSkill;
	public int sAimAccuracy;
	public int sArmor;
	public int sTechSkill;
	public int sDefence;

	public int myClass;
	public int subClass;
	public int xpPoints;
	public int xpLevel;
	public int xpLevelMax;
	public int xpLevelUPEffectCountdown;


	/**
	 * Fixed-point position and rotation with 4 fractional bits: floatX is x<<4, so 16 units make
	 * one pixel. Movement adds speeds here and then shifts right by 4 to get the pixel value.
	 */
	public int floatX;
	public int floatY;
	public int floatZ;
	public int floatRotate;

	public boolean isInvisible;
	public int isInvisibleCountdown;
	public boolean isScannedByPDB;


	/**
	 * Tile coordinates on the 16-pixel grid. resetMyXY and removeOurOldSpot derive them from the
	 * horizontal centre and the feet, while init uses the top-left corner.
	 */
	public int tileX;
	public int tileY;
	
	public int aimAtX;
	public int aimAtY;

	public int faceTileX;
	public int faceTileY;

	public double DangerDistance;
	public int turnRepeat;

	public int originX;
	public int originY;

	public int IconbounceY;
	public int IconbounceYSpeed;

	/**
	 * Spawn point in fixed-point units; init copies floatX/floatY here, not the pixel values.
	 */
	public int startX;
	public int startY;

	/**
	 * Pixel destination that handleWalkMovement steps x and y toward. registerOurNewSpot reserves
	 * map tiles at this point and canMoveToTarget tests it.
	 */
	public int targetX;
	public int targetY;

	/**
	 * Speeds in fixed-point units per update. The platform methods add kickback and dash to them
	 * before moving, and World.slowmotion shifts the sum down.
	 */
	public int xSpeed;
	public int ySpeed;
	public int maxSpeed;
	public int zSpeed;

	public int lastYspeed;
	public int lastXspeed;
	
	/**
	 * update decays kickback by 4 units per call toward zero, while dash speed is only cleared by
	 * collisions and resetMyXY.
	 */
	public int kickbackSpeedX;
	public int kickbackSpeedY;
	public int dashSpeedX;
	public int dashSpeedY;


	public int myRoomID;
	public int myAltRoomID;

	public int lastGroundY;

	public int xSpeedAdd;  // for adding force
	public int ySpeedAdd;
	public int zspeedAdd; 

	public boolean onGround;
	public boolean lastHitWasTile;
	public int lastHitTileX;
	public int lastHitTileY;
	public int lastTimeStamp;
	public int lastCollisionX;
	public int lastCollisionY;
	/**
	 * Collision types that count as blocking in World.isSolidBoxOfType. init sets a default list
	 * and clone copies the array element by element.
	 */
	public int myBlockingCollisionTypes[];

	/**
	 * Bounce state driven by initBounce and updateBounce: bounceYoffset stays at or below zero in
	 * fixed point, and z is taken from it.
	 */
	public boolean hasABounce;
	public int bounceYoffset;
	public int bounceYspeed;
	public int bounceYspeedMax;
	public boolean didBounce;
	public int gravityMax;
	public int hasItem;

	public boolean triggerHintDialog;
	public int triggerHintIdx;
	public int triggerHintItem;


	public double nearBy;
	public int nearCount;
	public int nearMonsterX;
	public int nearMonsterY;
	public EntitySprite nearEntity;

	public int lastTargetX;
	public int lastTargetY;
	public double lastNear;

	public int targetByX;
	public int targetByY;
	public int targetByNear;


	public boolean onScreen;
	public boolean visible;

	/**
	 * 0 is up, 1 right, 2 down and 3 left, as handleWalkMovement and faceDirection use it;
	 * direction 3 also sets flipX.
	 */
	public int myDirection;
	public int animDelay;
	public int animSpeed;
	public int hitCountdown;
	public boolean animFinished;

	public boolean gotHitLastTurn;

	public int baseXOffset;
	public int baseYOffset;

	public boolean isTwoDimensional;
	public boolean doneAnimation;


	public int aiState;
	public int aiCountdown;


	public int visualEnergy;
	public int maxEnergy;
	public int energy;

	public int fireDelay;
	public int dangerLevel;
	public int dangerCount;

	public boolean noLineOfSight;

	public int lifeForm;
	public boolean isLife;
	
	public int myType;
	public int myOwnerType;
	
	public typeInventory mountArmor;
	public typeInventory mountBoots;
	public EntitySprite lastCollidedWith;


	public EntitySprite myOwnerEntity;
	public EntitySprite myChildEntity;

	public Sprite shadeSprite;
	public Sprite statusBarSprite;
	public Sprite myWeaponSprite;
	public int weaponX;
	public int weaponY;
	public int holdingItem;
	public int holdingItemSubtype;
	public int holdingItemThrowOffset;
	public int holdingItemHasItem;
	public Sprite holdingItemSprite;
	public int placeX;
	public int placeY;


	
	/**
	 * Extra sprites added to the render list for additional parts of this sprite (head etc.)
	 */
	public Sprite extraSprites[];

	/**
	 * Inventory slots, created with 8 entries on first use by the add methods. cleanInventory
	 * packs slots that are in use and non-empty to the front.
	 */
	public typeInventory inventory[];
	/**
	 * Slot limit compared against the counted slots in hasRoomInInventory and addInventory, not
	 * against the array length; init sets 6 and lazy allocation sets 12 while the array holds 8.
	 */
	public int inventoryFakeSize;
	public int myFears[];
	public int myHurts[];
	public int myLures[];

	/**
	 * One row per animation cycle, laid out by the animationInfo constants. For example
	 * {4,6,1,10,11,12,13} is four frames, a delay of 6, looping over sheet columns 10 to 13.
	 */
	public int animationFrames[][];
	public boolean died;

	public int animationCycle;
	public int animationFrame;
	public int animationFrameAdd;
	/**
	 * Sheet column of the frame now shown; renderHumanoid and the holding and weapon sprite code
	 * use it to index headAnchors and movementBobbing.
	 */
	public int actualFrameIdx;


	public boolean hitPlayer;
	public typeWeapon myWeapon;

	public boolean registerEntityOnTilemap=true;
	public int needItem;

	// AI options that control how this entity behaves
	public aiOption aiOptions[];
	public int aiOptionLastUsed=-1;
	

	public boolean canBePickedup;

	/**
	 * Trigger collision is needed because during collision checks with the player, a typical player will always have corner collision with the trigger sprite. We need to check whether the center of the trigger sprite is hit anyway.
	 */
	public boolean lastTriggerCenterHit;
	public int lastTriggerCenterX;  // center is x+w>>1
	public int lastTriggerCenterY;  // center is y+h>>1
	public EntitySprite lastentity;
	public EntitySprite lastTriggerOwner;


	{
		myOwnerEntity=null;
		myChildEntity=null;
		lastCollidedWith=null;
		extraSprites=null;
		hasItem=-1;
		holdingItem=-1;
		holdingItemSprite=null;
		canBePickedup=false;
	}

	/**
	 * Copies the source into this entity field by field. Value fields are assigned directly,
	 * arrays and sub-objects get new instances, and links to other entities are cleared.
	 */
	public void clone(EntitySprite source) {
		super.clone(source);

		// The copy takes the source's UID, replacing the fresh id the instance initializer just
		// handed out, so both objects report the same identity.
		UID=source.UID;
		
		name=source.name;
		isPlayer=source.isPlayer;
		isPlayerOwned=source.isPlayerOwned;
		isBullet=source.isBullet;
		isPlacedByPlayer=source.isPlacedByPlayer;
		
		floatX=source.floatX;
		floatY=source.floatY;
		floatZ=source.floatZ;
		floatRotate=source.floatRotate;

		tileX=source.tileX;
		tileY=source.tileY;

		originX=source.originX;
		originY=source.originY;

		IconbounceY=source.IconbounceY;
		IconbounceYSpeed=source.IconbounceYSpeed;

		lifeForm=source.lifeForm;

		startX=source.startX;
		startY=source.startY;

		targetX=source.targetX;
		targetY=source.targetY;

		xSpeed=source.xSpeed;
		ySpeed=source.ySpeed;
		maxSpeed=source.maxSpeed;
		zSpeed=source.zSpeed;

		lastYspeed=source.lastYspeed;
		lastXspeed=source.lastXspeed;
		
		kickbackSpeedX=source.kickbackSpeedX;
		kickbackSpeedY=source.kickbackSpeedY;
		dashSpeedX=source.dashSpeedX;
		dashSpeedY=source.dashSpeedY;


		isTwoDimensional=source.isTwoDimensional;

		lastGroundY=source.lastGroundY;

		xSpeedAdd=source.xSpeedAdd;
		ySpeedAdd=source.ySpeedAdd;
		zspeedAdd=source.zspeedAdd;

		onGround=source.onGround;
		lastHitWasTile=source.lastHitWasTile;
		lastHitTileX=source.lastHitTileX;
		lastHitTileY=source.lastHitTileY;
		
		lastTimeStamp=source.lastTimeStamp;

		lastCollisionX=source.lastCollisionX;
		lastCollisionY=source.lastCollisionY;

		// Arrays are rebuilt element by element so later edits to this entity's lists leave the
		// source's arrays untouched; a null source array stays null.
		myBlockingCollisionTypes=null;
		if ( source.myBlockingCollisionTypes!=null ) {
			myBlockingCollisionTypes = new int[source.myBlockingCollisionTypes.length];
			for ( int i=0; i<myBlockingCollisionTypes.length; i++) {
				myBlockingCollisionTypes[i]=source.myBlockingCollisionTypes[i];
			}
		}

		mountArmor=null;
		if (source.mountArmor!=null ) {
			mountArmor = new typeInventory();
			mountArmor.clone(source.mountArmor);
		}
		mountBoots=null;
		if (source.mountBoots!=null ) {
			mountBoots = new typeInventory();
			mountBoots.clone(source.mountBoots);
		}


		needItem=source.needItem;

		hasABounce=source.hasABounce;
		bounceYoffset=source.bounceYoffset;
		bounceYspeed=source.bounceYspeed;
		bounceYspeedMax=source.bounceYspeedMax;
		didBounce=source.didBounce;
		gravityMax=source.gravityMax;
		hasItem=source.hasItem;

		triggerHintDialog=source.triggerHintDialog;

		triggerHintIdx=source.triggerHintIdx;
		triggerHintItem=source.triggerHintItem;

		nearBy=source.nearBy;
		nearCount=source.nearCount;
		nearMonsterX=source.nearMonsterX;
		nearMonsterY=source.nearMonsterY;
		// nearEntity, like lastCollidedWith and the owner and child links below, is set to null,
		// so the copy holds no references to other entities.
		nearEntity=null;

		lastTargetX=source.lastTargetX;
		lastTargetY=source.lastTargetY;
		lastNear=source.lastNear;

		targetByX=source.targetByX;
		targetByY=source.targetByY;
		targetByNear=source.targetByNear;

		onScreen=source.onScreen;
		visible=source.visible;

		myDirection=source.myDirection;
		animDelay=source.animDelay;
		animSpeed=source.animSpeed;
		hitCountdown=source.hitCountdown;
		animFinished=source.animFinished;

		gotHitLastTurn=source.gotHitLastTurn;

		baseXOffset=source.baseXOffset;
		baseYOffset=source.baseYOffset;

		// make sure we copy the frame image.
		xOffset=source.xOffset;
		yOffset=source.yOffset;


		aiState=source.aiState;
		aiCountdown=source.aiCountdown;
		doneAnimation=source.doneAnimation;

		maxEnergy=source.maxEnergy;
		energy=source.energy;
		visualEnergy=source.visualEnergy;

		fireDelay=source.fireDelay;
		dangerLevel=source.dangerLevel;
		dangerCount=source.dangerCount;

		noLineOfSight=source.noLineOfSight;

		myType=source.myType;
		
		lastCollidedWith=null;
		myOwnerEntity=null;
		myChildEntity=null;

		// These two are plain reference assignments, so the copy and the source point at the same
		// Sprite objects and changes to one show on the other.
		shadeSprite=source.shadeSprite;
		statusBarSprite = source.statusBarSprite;

		extraSprites=null;
		if ( source.extraSprites!=null ) {
			extraSprites=new Sprite[source.extraSprites.length];
			for ( int i=0; i<extraSprites.length; i++ ) {
				if ( source.extraSprites[i]!=null ) {
					extraSprites[i]=new Sprite();
					extraSprites[i].clone(source.extraSprites[i]);
				}
			}
		}

		myWeaponSprite=null;
		if ( source.myWeaponSprite!=null ) {
			myWeaponSprite=new Sprite();
			myWeaponSprite.clone(source.myWeaponSprite);
		}

		// The weapon is cloned and then reloaded from its weapon index. loadWeaponVisuals
		// dereferences myWeaponSprite, so this relies on the source having had a weapon sprite,
		// which was copied just above.
		if ( source.myWeapon!=null ) {
			myWeapon=new typeWeapon();
			myWeapon.clone(source.myWeapon);
			myWeapon.loadData(source.myWeapon.weaponIdx, true );

			loadWeaponVisuals();
		}
		else {
			myWeapon=null;
		}

		weaponX=source.weaponX;
		weaponY=source.weaponY;

		myFears=null;
		if ( source.myFears!=null ) {
			myFears=new int[source.myFears.length];
			for ( int i=0; i<myFears.length; i++ ) {
				myFears[i]=source.myFears[i];
			}
		}
		
		myHurts=null;
		if ( source.myHurts!=null ) {
			myHurts=new int[source.myHurts.length];
			for ( int i=0; i<myHurts.length; i++ ) {
				myHurts[i]=source.myHurts[i];
			}
		}

		myLures=null;
		if ( source.myLures!=null ) {
			myLures=new int[source.myLures.length];
			for ( int i=0; i<myLures.length; i++ ) {
				myLures[i]=source.myLures[i];
			}
		}

		// allocate room for 24 entries per cycle, but clone the actual frames.
		if ( source.animationFrames!=null ) {
			animationFrames = new int[source.animationFrames.length][24];
			for ( int i=0; i<source.animationFrames.length; i++ ) {
				for (int f=0; f<source.animationFrames[i].length; f++ ) {
					animationFrames[i][f] = source.animationFrames[i][f];
				}
			}
		}


		// Each option is copied with cloneOptionType; null slots in the source stay null in the
		// copy.
		if (source.aiOptions!=null) {
			aiOptions = new aiOption[source.aiOptions.length];
			for ( int i=0; i<aiOptions.length; i++ ) {
				if ( source.aiOptions[i]!=null ) {
					aiOptions[i] = aiOption.cloneOptionType(source.aiOptions[i]);
				}
			}
		}
		else {
			aiOptions=null;
		}

		
		// Every slot gets a new typeInventory cloned from the matching source slot, so this loop
		// expects no null slots in the source array.
		inventory=null;
		if ( source.inventory!=null ) {
			inventory = new typeInventory[source.inventory.length];
			for ( int i=0; i<inventory.length; i++ ) {
				inventory[i]=new typeInventory();
				inventory[i].clone(source.inventory[i]);
			}
		}


		died=source.died;
		animationCycle=source.animationCycle;

		animationFrame=source.animationFrame;
		animationFrameAdd=source.animationFrameAdd;
		actualFrameIdx=source.actualFrameIdx;

		hitPlayer=source.hitPlayer;

		registerEntityOnTilemap=source.registerEntityOnTilemap;
		
		needItem=source.needItem;
		
		// Copying both the current value and the start seed makes the copy produce the same
		// getMyRandomValue sequence as the source from here on.
		myRandom=source.myRandom;
		myRandomStartSeed=source.myRandomStartSeed;
		
		canBePickedup=source.canBePickedup;

		isScannedByPDB=source.isScannedByPDB;
	}

	/**
	 * Places the entity at a new point snapped to the grid, clears every speed component and
	 * recomputes the tile and room. It also frees the old tilemap registration.
	 */
	public void resetMyXY(int newX, int newY ) {
		World.removeEntity(tileX,tileY);
		// Coordinates are floored to a multiple of 16, and y is raised 4 pixels; newX 37 gives 32,
		// and newY 50 gives 48 - 4 = 44.
		targetX=x=(newX>>4)<<4;
		targetY=y=((newY>>4)<<4) -4;

		floatX=x<<4;
		floatY=y<<4;

		xSpeed=0;
		ySpeed=0;
		dashSpeedX=0;
		dashSpeedY=0;
		kickbackSpeedY=0;
		kickbackSpeedX=0;

		// The tile is taken from the horizontal centre and two pixels above the bottom edge; with
		// x 32, w 16, y 44 and h 20 that is tile (2, 3).
		tileX=((x+(w>>1))>>4);
		tileY=((y+h-2)>>4);

		myRoomID=World.getRoomID(tileX,tileY);
		myAltRoomID=myRoomID;
	}

	/**
	 * State for the per-entity random sequence; the start seed is kept so resetRandomValue can
	 * replay the sequence from the beginning.
	 */
	public int myRandom;
	public int myRandomStartSeed;
	{
		myRandom=Globals.getRandomForcedUnseeded(2048);
		myRandomStartSeed=myRandom;
	}

	public final void resetRandomValue() {
		myRandom=myRandomStartSeed;
	}
	
	public final void setMySeed(int value) {
		myRandom = value;
		myRandomStartSeed=value;
	}
	public final int getMyStartSeed() {
		return myRandomStartSeed;
	}

	/**
	 * Returns myRandom modulo value and then advances myRandom, so the result comes from the state
	 * before the step. A value of 0 returns 0 but still advances the state; with myRandom 100 and
	 * value 48 the result is 4.
	 */
	public int getMyRandomValue(int value ) {
		int v;
		
		if ( value==0 ) {
			v = 0;
		}
		else {
			v = myRandom%value;
		}
		
		// The shift-and-xor mix scrambles the bits so the next modulo result differs from this
		// one.
		int t = 1 + (myRandom ^ (myRandom<<11));
		myRandom = (myRandom ^ (myRandom>>19) ^ (t ^ (t>>8)));
		
		return v;
	}


	/**
	 * True when the top-left corner lies strictly inside a square of half-width distance around
	 * (mX, mY); with distance 16, offsets from -15 to 15 on both axes pass.
	 */
	public boolean nearPosition(int mX, int mY, int distance) {
		if ( x>mX-distance && x<mX+distance ) {
			if ( y>mY-distance && y<mY+distance ) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Resets the entity to spawn defaults at pixel (aX, aY). It clears ownership, inventory,
	 * mounts and bounce state, and sets the default collision list. animationCycle is left at -1,
	 * so setAnimation must run before animateMe.
	 */
	public void init(int mType, int aX, int aY, int mSubType, EntitySprite mySource, World myWorld ) {
		doneAnimation=true;
		hitCountdown=0;
		needItem=-1;
		gotHitLastTurn=false;
		canBePickedup=false;
		turnRepeat=-1;

		// The entity draws in pass 2, while setupShadesprite gives the shadow pass 0.
		renderPass=2;

		animationCycle=-1;
		animationFrameAdd=1;


		size=1.0f;

		x=aX;
		y=aY;
		gravityMax=4*16;

		dangerLevel=2;
		dangerCount=0;

		includeZAxis=false;
		// Unlike resetMyXY, the tile here comes from the top-left corner.
		tileX=aX>>4;
		tileY=aY>>4;
		myAltRoomID=-1;

		floatX=x<<4;
		floatY=y<<4;

		pivotX=-1;
		pivotY=-1;
		flipX=false;

		hasItem=-1;

		triggerHintDialog=false;
		triggerHintItem=-1;

		startX=floatX;
		startY=floatY;

		xSpeed=0;
		ySpeed=0;
		kickbackSpeedX=0;
		kickbackSpeedY=0;
		
		collisionBoxWidthOffset=0;
		collisionBoxTopOffset=0;
		collisionBoxBottomOffset=0;

		myBlockingCollisionTypes = new int[] {1,0,2,4,5};

		deleted=false;
		died=false;
		visible=true;

		alpha=255;
		rotate=0;
		floatRotate=0;
		myType=mType;
		subType=mSubType;
		z=0;
		floatZ=z<<4;

		aiState=0;
		aiCountdown=0;

		IconbounceY=0;
		IconbounceYSpeed=-4;
		bounceYoffset=0;
		bounceYspeed=0;
		bounceYspeedMax=0;
		hasABounce=false;

		myOwnerEntity=null;
		myChildEntity=null;
		lastCollidedWith=null;
		extraSprites=null;

		inventory=null;

		mountArmor=null;
		mountBoots=null;

		// A lazily allocated inventory later raises this limit to 12.
		inventoryFakeSize=6;
		castShadow=false;

		isScannedByPDB=false;
		
		// setupShadesprite picks the shadow size from w as it stands at this point, so w should
		// already hold the entity's frame width.
		setupShadesprite();
	}

	/**
	 * Starts a bounce. A negative startSpeed first lifts the entity, because bounceYoffset only
	 * goes up to zero and z = bounceYoffset>>4.
	 */
	public final void initBounce( int startSpeed ) {
		hasABounce=true;
		bounceYoffset=0;
		bounceYspeed=startSpeed;
		bounceYspeedMax=startSpeed;
		didBounce=false;
	}
	/**
	 * Each call adds the bounce speed, applies gravity of 8 per call until the speed reaches 64,
	 * and turns the offset into z. On touching ground the next launch speed is cut by a quarter,
	 * until it falls within -1..1 and the bounce ends.
	 */
	public final void updateBounce() {
		if ( !hasABounce ) {
			return;
		}
		bounceYoffset+=bounceYspeed;
		if ( bounceYspeed<64 ) {
			bounceYspeed+=8;
		}
		if ( bounceYoffset>=0 ) {
			didBounce=true;
			bounceYoffset=0;
			// The quarter is taken with an arithmetic shift. Starting from -64 the launch speeds
			// run -48, -36, -27, -20, -15, -11, -8, -6, -4, -3, -2, -1, and at -1 the bounce
			// stops.
			bounceYspeedMax-=bounceYspeedMax>>2;
			if (bounceYspeedMax>-2 && bounceYspeedMax<2) {
				bounceYspeedMax=0;
				bounceYspeed=0;
				hasABounce=false;
				includeZAxis=false;
				// bounceYoffset was just set to 0, so this leaves z at 0 when the bounce ends.
				z = -(bounceYoffset>>4);
				return;
			}
			bounceYspeed = bounceYspeedMax;
		}
		z = bounceYoffset>>4;
		includeZAxis=true;

		doneAnimation=false;
	}

	/**
	 * Builds a fresh shadow sprite at half alpha with a size band chosen from w: wider than 24, 17
	 * to 24, or 16 and below. Each band uses a different source rectangle on row 192.
	 */
	public final void setupShadesprite() {
		shadeSprite=new Sprite();

		if ( w>24 ) {
			shadeSprite.xOffset=32;
			shadeSprite.yOffset=192;
			shadeSprite.w=30;
			shadeSprite.h=6;
		}
		else if ( w>16 ) {
			shadeSprite.xOffset=12;
			shadeSprite.yOffset=192;
			shadeSprite.w=20;
			shadeSprite.h=7;
		}
		else {
			shadeSprite.xOffset=0;
			shadeSprite.yOffset=192;
			shadeSprite.w=12;
			shadeSprite.h=3;
		}

		shadeSprite.alpha=128;
		shadeSprite.renderPass=0;
	}

	public void preLevelpass( World myWorld ) {
	}

	/**
	 * Decays kickback and works out onScreen: the bounds must fall within the viewport plus a
	 * 32-pixel margin, and the current room must have been seen.
	 */
	public void update( PlayerEntity myPlayer, World myWorld ) {
		// slow down any kickback
		if ( kickbackSpeedX!=0 || kickbackSpeedY!=0 ) {

			// Steps of 4 clamp at zero instead of crossing it; a kickback of 10 goes 10, 6, 2, 0.
			if ( kickbackSpeedX>0 ) {
				kickbackSpeedX-=4;
				if ( kickbackSpeedX<=0 ) {
					kickbackSpeedX=0;
				}
			}
			else if ( kickbackSpeedX<0 ) {
				kickbackSpeedX+=4;
				if ( kickbackSpeedX>=0 ) {
					kickbackSpeedX=0;
				}
			}

			if ( kickbackSpeedY>0 ) {
				kickbackSpeedY-=4;
				if ( kickbackSpeedY<=0 ) {
					kickbackSpeedY=0;
				}
			}
			else if ( kickbackSpeedY<0 ) {
				kickbackSpeedY+=4;
				if ( kickbackSpeedY>=0 ) {
					kickbackSpeedY=0;
				}
			}

		}
		
		if ( x+w>World.offsetX-32 && x<World.offsetX+Render.width+32 ) {
			if ( y+h>World.offsetY-32 && y<World.offsetY+Render.height+32 ) {
				onScreen=true;
			}
			else {
				onScreen=false;
			}
		}
		else {
			onScreen=false;
		}
		
		// A negative room id means the tile is in no room, so only a real room can hide the entity
		// when it has not been seen yet.
		myRoomID=World.getRoomID(tileX,tileY);
		if ( myRoomID>=0 ) {
			if ( World.spaceStation[myRoomID].roomIsSeen==false ) {
				onScreen=false;
			}
		}
	}
	
	public void hitMe( EntitySprite target ) {
	}

	/**
	 * Box overlap test in which each side's collision insets shrink its box. Boxes that only touch
	 * at an edge count as colliding, because the comparisons include equality.
	 */
	public final boolean collidingWith( Sprite hitObject ) {
		if ( x+collisionBoxWidthOffset<=hitObject.x+hitObject.w-hitObject.collisionBoxWidthOffset ) {
			if ( x+w-collisionBoxWidthOffset>=hitObject.x+hitObject.collisionBoxWidthOffset ) {
				if ( y+collisionBoxTopOffset<=hitObject.y+hitObject.h-hitObject.collisionBoxBottomOffset ) {
					if ( y+h-collisionBoxBottomOffset>=hitObject.y+hitObject.collisionBoxTopOffset ) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Tests this entity's full box against the other box shrunk by testx and testy on each side.
	 * For a 16×16 trigger with testx = testy = 6, only a 4×4 area around its centre counts.
	 */
	public final boolean collidingWith( Sprite hitObject, int testx, int  testy ) {
		if ( x<=hitObject.x+hitObject.w-testx ) {
			if ( x+w>=hitObject.x+testx ) {
				if ( y<=hitObject.y+hitObject.h-testy ) {
					if ( y+h>=hitObject.y+testy ) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Same inclusive overlap test against a Rect, without collision insets on this side.
	 */
	public final boolean collidingWith( Rect hitObject ) {
		if ( x<=hitObject.right ) {
			if ( x+w>=hitObject.left ) {
				if ( y<=hitObject.bottom ) {
					if ( y+h>=hitObject.top ) {
						return true;
					}
				}
			}
		}
		return false;
	}


	public static final int animOnce=0;
	public static final int animLoop=1;
	public static final int animLoopBack=2;
	public static final int animHaltAtEnd=3;
	public static final int animRandomSpeed=999;


	/**
	 * Counts animDelay down, and when it reaches zero steps the frame by animationFrameAdd and
	 * handles the end of the row by play style. It then reloads the delay and calls
	 * animateCycleEnd. The frame's sheet column, times w plus baseXOffset, becomes xOffset.
	 * animationCycle must be a valid row index.
	 */
	public final void animateMe() {

		if ( animDelay>0 ) {
			animDelay--;
		}
		else {
			animationFrame+=animationFrameAdd;
			// With a length of 4, stepping from frame 3 to 4 crosses the end; loop goes back to 0,
			// loop-back turns around at 3, and halt stays at 3.
			if ( animationFrame>animationFrames[animationCycle][animationInfoLength]-1 ) {
				switch ( animationFrames[animationCycle][animationInfoPlaystyle] ) {
					case animLoop: 
						animationFrame=0;
						animFinished=true;
						break;
					case animLoopBack: 
						animationFrame=animationFrames[animationCycle][animationInfoLength]-1;
						animationFrameAdd=-1;
						break;
					case animHaltAtEnd: 
						animationFrame=animationFrames[animationCycle][animationInfoLength]-1;
						animationFrameAdd=0;
						animFinished=true;
						break;
				}
			}

			else if ( animationFrame<0 ) {
				animationFrame=0;
				animationFrameAdd=+1;
				animateCycleLoop();
			}

			animDelay=animationFrames[animationCycle][animationInfoSpeed];
			// A speed of 999 (animRandomSpeed) means a random delay of 4 to 51 updates drawn from
			// this entity's sequence.
			if ( animDelay==999 ) {
				animDelay=4+getMyRandomValue(48);
			}

			animateCycleEnd();
		}

		actualFrameIdx=animationFrames[animationCycle][animationInfoFirstFrame+animationFrame];

		xOffset=baseXOffset+animationFrames[animationCycle][animationInfoFirstFrame+animationFrame]*w;
	}


	public void animateCycleEnd() {
	}

	public void animateCycleLoop() {
	}


	/**
	 * Switches to another cycle and restarts it at frame 0. It does nothing if the cycle is
	 * already active, or if waiting was requested and the current cycle has not set animFinished
	 * yet.
	 */
	public void setAnimation(int myAnim, boolean waitForPreviousAnimToComplete ) {
		if ( animationCycle!=myAnim ) {
			if ( waitForPreviousAnimToComplete==false || animFinished==true ) {
				animationCycle=myAnim;

				animationFrame=0;
				animationFrameAdd=1;
				animDelay=animationFrames[animationCycle][animationInfoSpeed];
				if ( animDelay==999 ) {
					animDelay=4+getMyRandomValue(48);
				}

				animFinished=false;
				xOffset=baseXOffset+animationFrames[animationCycle][animationInfoFirstFrame+animationFrame]*w;
			}
		}
	}

	/**
	 * Jumps to a random frame of the current cycle so that several entities do not animate in
	 * step; single-frame cycles are left as they are.
	 */
	public void randomiseAnimationFrame() {
		if ( animationFrames[animationCycle][animationInfoLength]<2 ) {
			return;
		}
		
		animationFrame = getMyRandomValue(animationFrames[animationCycle][animationInfoLength]);
	}


	/**
	 * Moves horizontally by the combined speed, then checks the leading edge column against solid
	 * tiles and, when bumpOnSolid is set, against other entities' boxes. On contact with
	 * bumpOnSolid it snaps x flush to the obstacle and clears all horizontal speeds. It returns
	 * whether anything was hit.
	 */
	public boolean doHorizontalPlatform( World myWorld, boolean bumpOnSolid ) {
		boolean bump=false;
		boolean excludeBulletBlock=false;
		
		int txSpeed=xSpeed+kickbackSpeedX+dashSpeedX;
		int tySpeed=ySpeed+kickbackSpeedY+dashSpeedY;

		// Each step of World.slowmotion halves the distance moved; x always follows from the
		// fixed-point value.
		floatX+=(txSpeed)>>World.slowmotion;
		x=(floatX)>>4;
		lastHitWasTile=false;

		// handle tilt
		int ty=0;
		int ty2=0;
		int tx=0;

		int x1=0;
		int y1=0;
		int x2=0;
		int y2=0;  


		// For a clearly non-square sprite rotated by a positive angle, two opposite corners are
		// rotated around the centre with the degree-indexed sin and cos tables. Those corners then
		// supply the rows and columns that are probed.
		if ( rotate!=0 && (h>w+2 || w>h+2) && rotate>0 ) {
			x1 = x + (w/2) + (int) (((collisionBoxWidthOffset)-(w/2))*Globals.cosTable[rotate] - ((collisionBoxTopOffset)-(h/2)+1)*Globals.sinTable[rotate] );
			y1 = y + (h/2) + (int) (((collisionBoxWidthOffset)-(w/2))*Globals.sinTable[rotate] + ((collisionBoxTopOffset)-(h/2)+1) * Globals.cosTable[rotate] );

			x2 = x + (w/2) + (int) (((collisionBoxWidthOffset)+(w/2))*Globals.cosTable[rotate] - ((collisionBoxBottomOffset)+(h/2)-1)*Globals.sinTable[rotate] );
			y2 = y + (h/2) + (int) (((collisionBoxWidthOffset)+(w/2))*Globals.sinTable[rotate] + ((collisionBoxBottomOffset)+(h/2)-1)*Globals.cosTable[rotate] );

			ty = y1>>4;
			ty2 = y2>>4;
		}
		else {
			ty = ((y+collisionBoxTopOffset+1)>>4);
			ty2 = ((y+h-1-collisionBoxBottomOffset)>>4);
		}

		// taller sprites check one tile lower
		if ( h>24 ) {
			ty++;
		}

		// Zero speed goes to the right-hand branch unless the entity faces left (direction 3), so
		// a standing entity probes the side it faces.
		if ( txSpeed>=0 && (txSpeed!=0 || myDirection!=3)) {
			if ( txSpeed>=0 ) {

				if ( rotate!=0 && (h>w+2 || w>h+2) ) {
					tx=(x2>>4);
				}
				else {
					tx=((x+w-collisionBoxWidthOffset)>>4);
				}
				
				lastXspeed=txSpeed;

				// A column beyond 200 counts as solid, which keeps the entity inside the
				// 200-tile-wide map used by tileMap indexing elsewhere.
				if ( (ty>0 && World.isSolidTile(tx,ty,excludeBulletBlock)) || (World.isSolidTile(tx,ty2,excludeBulletBlock)) || tx>200 ) {
					bump=true;
					lastHitWasTile=true;
					lastCollisionX=x;
					lastCollisionY=y;
					lastHitTileX=tx;
					lastHitTileY=ty;

					if ( bumpOnSolid==true ) {
						// Puts the inset right edge on the tile's left boundary; with w 16, inset
						// 2 and tx 5, x = 80 - 16 + 2 = 66, so the edge is at 66 + 14 = 80.
						x=(tx<<4)-w+collisionBoxWidthOffset;
						floatX=x<<4;

						xSpeed=0;
						kickbackSpeedX=0;
						dashSpeedX=0;
					}
				}
				else if ( bumpOnSolid==true && World.isSolidBoxOfType(x+collisionBoxWidthOffset, y+collisionBoxTopOffset+2,w-collisionBoxWidthOffset-collisionBoxWidthOffset,h-collisionBoxBottomOffset-collisionBoxTopOffset-4,UID,myBlockingCollisionTypes) ) {
					bump=true;
					lastCollisionX=x;
					lastCollisionY=y;
					lastHitWasTile=false;

					if ( bumpOnSolid==true ) {
						// If the right edge is still within 8 pixels of the box's left side, the
						// entity is pushed back left of it; otherwise it is pushed out to the
						// right.
						if ( x+w-collisionBoxBottomOffset < World.lastCollisionBox.left+8 ) {
							x=World.lastCollisionBox.left-w+collisionBoxWidthOffset-1;
						}
						else {
							x=World.lastCollisionBox.right-collisionBoxWidthOffset+1;
						}
						
						floatX=x<<4;

						xSpeed=0;
						kickbackSpeedX=0;
						dashSpeedX=0;
					}

				}
			}
		}

		else {
			// The left-moving branch probes the left edge column instead.
			if ( rotate!=0 && (h>w+2 || w>h+2) ) {
				tx=(x1>>4);
			}
			else {
				tx=((x+collisionBoxWidthOffset)>>4);
			}

			lastXspeed=txSpeed;

			// Column 0 or below counts as a wall, so only a positive column with both probed rows
			// clear moves on to the entity box test.
			if ( tx>0 && !World.isSolidTile(tx,ty,excludeBulletBlock) && !World.isSolidTile(tx,ty2,excludeBulletBlock) ) {
				if ( bumpOnSolid==true && World.isSolidBoxOfType(x+collisionBoxWidthOffset, y+collisionBoxTopOffset+2, w-collisionBoxWidthOffset-collisionBoxWidthOffset, h-collisionBoxBottomOffset-collisionBoxTopOffset-4, UID,myBlockingCollisionTypes) ) {
					bump=true;
					lastCollisionX=x;
					lastCollisionY=y;
					lastHitWasTile=false;

					if ( bumpOnSolid==true ) {
						if ( x+collisionBoxBottomOffset > World.lastCollisionBox.right-8 ) {
							x=World.lastCollisionBox.right-collisionBoxWidthOffset+1;
						}
						else {
							x=World.lastCollisionBox.left-w+collisionBoxWidthOffset-1;
						}
						
						floatX=x<<4;

						xSpeed=0;
						kickbackSpeedX=0;
						dashSpeedX=0;
					}
				}
			}
			else {
				bump=true;
				lastCollisionX=x;
				lastCollisionY=y;
				lastHitWasTile=true;
				lastHitTileX=tx;
				lastHitTileY=ty;

				if ( bumpOnSolid==true ) {
					// Puts the inset left edge on the tile's right boundary; with tx 4 and inset
					// 2, x = 64 + 16 - 2 = 78, so the edge is at 80.
					x=(tx<<4)+16-collisionBoxWidthOffset;
					floatX=x<<4;

					xSpeed=0;
					kickbackSpeedX=0;
					dashSpeedX=0;
				}
			}
		}
		return bump;
	}


	/**
	 * Vertical counterpart of doHorizontalPlatform. It probes the top row when moving up and the
	 * row under the feet when moving down. onGround becomes true only when a downward move is
	 * snapped onto a tile or entity box.
	 */
	public boolean doVerticalPlatform(  World myWorld, boolean bumpOnSolid ) {
		boolean bump=false;
		boolean preGroundForAudio=onGround;
		boolean excludeBulletBlock=false;


		int tySpeed=ySpeed+kickbackSpeedY+dashSpeedY;
		// Cleared on every call, so onGround reflects only this step's landing.
		onGround=false;

		floatY+=(tySpeed)>>World.slowmotion;
		y=floatY>>4;
		lastHitWasTile=false;

		// handle tilt
		int x1=0;
		int y1=0;
		int x2=0;
		int y2=0;

		int ty=0;
		int ty2=0;
		int tx;
		int tx2;


		if ( rotate!=0 && (h>w+2 || w>h+2) ) {

			x1 = x + (w/2) + (int) (((collisionBoxWidthOffset)-(w/2)+1)*Globals.cosTable[rotate] - ((collisionBoxTopOffset)-(h/2))*Globals.sinTable[rotate] );
			y1 = y + (h/2) + (int) (((collisionBoxWidthOffset)-(w/2)+1)*Globals.sinTable[rotate] + ((collisionBoxTopOffset)-(h/2)) * Globals.cosTable[rotate] );

			x2 = x + (w/2) + (int) (((collisionBoxWidthOffset)+(w/2)-1)*Globals.cosTable[rotate] - ((collisionBoxBottomOffset)+(h/2))*Globals.sinTable[rotate] );
			y2 = y + (h/2) + (int) (((collisionBoxWidthOffset)+(w/2)-1)*Globals.sinTable[rotate] + ((collisionBoxBottomOffset)+(h/2))*Globals.cosTable[rotate] );

			tx=(x1>>4);
			tx2=(x2>>4);
		}
		else {
			tx=((x+collisionBoxWidthOffset+1)>>4);
			tx2=((x+w-collisionBoxWidthOffset-1)>>4);
		}

		if ( tySpeed<0 ) {
			if ( rotate!=0 && (h>w+2 || w>h+2) ) {
				ty=(y1>>4);
			}
			else {
				ty=((y+collisionBoxTopOffset)>>4);
			}

			lastYspeed=tySpeed;

			// Row 0 or above counts as a ceiling; on contact the head is placed just below the hit
			// tile's bottom edge.
			if ( ty<=0 || World.isSolidTile(tx,ty,excludeBulletBlock) || World.isSolidTile(tx2,ty,excludeBulletBlock) ) {
				bump=true;
				lastHitWasTile=true;
				lastCollisionX=x;
				lastCollisionY=y;
				lastHitTileX=tx;
				lastHitTileY=ty;

				if ( bumpOnSolid==true ) {
					y=(ty<<4)+16-collisionBoxTopOffset;
					floatY=y<<4;

					ySpeed=0;
					kickbackSpeedY=0;
					dashSpeedY=0;
					onGround=false;
				}
			}
			else if ( y+collisionBoxTopOffset<=-8 ) {
				y=-8-collisionBoxTopOffset;
				bump=true;
				tySpeed=0;
				floatY=y<<4;
			}
			else if ( World.isSolidBoxOfType(x+collisionBoxWidthOffset+1, y+collisionBoxTopOffset, w-collisionBoxWidthOffset-collisionBoxWidthOffset-2, h-collisionBoxBottomOffset-collisionBoxTopOffset-1,UID,myBlockingCollisionTypes) ) {
				bump=true;
				lastCollisionX=x;
				lastCollisionY=y;
				lastHitWasTile=false;
				if ( bumpOnSolid==true ) {
					if ( y+collisionBoxBottomOffset>World.lastCollisionBox.bottom-8 ) {
						y=World.lastCollisionBox.bottom-collisionBoxTopOffset+1;
					}


					floatY=y<<4;

					ySpeed=0;
					kickbackSpeedY=0;
					dashSpeedY=0;
				}
			}
		}

		else if ( tySpeed>=0 ) {
			if ( rotate!=0 && (h>w+2 || w>h+2) ) {
				ty=(y2>>4);
			}
			else {
				ty=((y+h-collisionBoxBottomOffset)>>4);
			}

			lastYspeed=tySpeed;

			// Row 0 is never treated as ground here, so only tiles in positive rows stop a fall.
			if ( ty>0 && ((World.isSolidTile(tx,ty,excludeBulletBlock)) || (World.isSolidTile(tx2,ty,excludeBulletBlock))) ) {
				bump=true;
				lastHitWasTile=true;
				lastCollisionX=x;
				lastCollisionY=y;
				lastHitTileX=tx;
				lastHitTileY=ty;

				if ( bumpOnSolid==true ) {
					// Puts the inset bottom on the tile's top; with h 24, bottom inset 2 and ty
					// 10, y = 160 - 22 = 138, so the box bottom is at 160.
					y=(ty<<4)-(h-collisionBoxBottomOffset);
					floatY=y<<4;

					ySpeed=0;
					kickbackSpeedY=0;
					dashSpeedY=0;
					onGround=true;
				}
			}
			else if ( World.isSolidBoxOfType(x+collisionBoxWidthOffset+1, y+collisionBoxTopOffset, w-collisionBoxWidthOffset-collisionBoxWidthOffset-2, h-collisionBoxBottomOffset-collisionBoxTopOffset, UID,myBlockingCollisionTypes) ) {
				bump=true;
				lastCollisionX=x;
				lastCollisionY=y;
				lastHitWasTile=false;

				if ( bumpOnSolid==true ) {
					if ( y+h-collisionBoxBottomOffset < World.lastCollisionBox.top+8 ) {
						y=World.lastCollisionBox.top-(h-collisionBoxBottomOffset)-1;
					}
					floatY=y<<4;

					ySpeed=0;
					kickbackSpeedY=0;
					dashSpeedY=0;
					onGround=true;
				}
			}
		}

		// Re-derives y from floatY so that both agree after whichever branch ran.
		y=floatY>>4;

		return bump;
	}
	
	/**
	 * The owner link is cleared only when it points at source, so a stale call from a different
	 * entity leaves the link alone.
	 */
	public final void unChild( EntitySprite source ) {
		if ( source==myOwnerEntity) {
			myOwnerEntity=null;
		}
	}
	
	
	public final boolean isChild( EntitySprite source ) {
		if ( source==myOwnerEntity) {
			return true;
		}
		return false;
	}


	/**
	 * Scans every trigger in TriggerEntityList (indices 0 through myListMax inclusive) for a live
	 * one overlapping this entity. A negative limitToEntityType accepts any type. The first
	 * trigger owned by another entity wins; its owner, centre and centre-hit flag are recorded and
	 * lastentity is left pointing at it.
	 */
	public final boolean checkTriggerCollision( int limitToEntityType ) {
		for ( int i=0; i<=TriggerEntityList.myListMax; i++ ) {
			lastentity=TriggerEntityList.myList[i];
			if ( lastentity.died==false && lastentity.deleted==false ) {
				if ( lastentity.collidingWith(this)==true && (limitToEntityType<0 || lastentity.myType==limitToEntityType)) {
					if ( lastentity!=null ) {
						// only triggers owned by someone other than ourselves
						if ( lastentity.myOwnerEntity!=null && lastentity.myOwnerEntity.UID!=this.UID ) {
							lastTriggerCenterHit=false;
							if ( lastentity.myOwnerEntity!=null ) {
								lastTriggerOwner=lastentity.myOwnerEntity;
							}

							// The centre is at half the trigger's width and height from its
							// top-left; a 16×16 trigger at (32, 48) has centre (40, 56).
							lastTriggerCenterX=lastentity.x+(lastentity.w>>1);
							lastTriggerCenterY=lastentity.y+(lastentity.h>>1);

							// Shrinking the trigger to a 4×4 area around its centre tells a real
							// step onto it apart from a brush against a corner.
							if ( collidingWith(lastentity, (lastentity.w>>1)-2, (lastentity.h>>1)-2)==true ) {
								lastTriggerCenterHit=true;
							}
							return true;
						}
					}
				}
			}
		}
		// With no match lastentity is cleared, so callers cannot mistake an earlier hit for a new
		// one.
		lastentity=null;
		return false;
	}


	/**
	 * Turns a movement vector into degrees with 0 pointing up and values growing clockwise on
	 * screen (y down). (1,0) gives 90, (0,1) gives 180, and (-1,-1) gives atan2 -135 + 90 = -45,
	 * wrapped to 315.
	 */
	public final void getRotationBasedOnSpeed(int aXDir, int aYDir) {
		//  get directional rotate. use atan2.
		double theta = Math.atan2(	(y+aYDir)-y,
									(x+aXDir)-x	);
		
		theta += Math.PI/2.0;
		rotate = (int)(theta*180/Math.PI);

		if (rotate < 0) {
			rotate +=360;
		}
	}



	/**
	 * Sets speed to the unit vector toward the target scaled by baseSpeed and truncated toward
	 * zero. A target 30 right and 40 down at base 10 gives (6, 8). At zero distance 0/0.0 is NaN,
	 * which casts to 0.
	 */
	public final void calculateSpeed( int mTargetX, int mTargetY, int baseSpeed) {
		int tx=mTargetX-x;
		int ty=mTargetY-y;


		double mydistance=Math.sqrt(tx*tx+ty*ty);
		xSpeed=(int)((tx/mydistance)*baseSpeed);
		ySpeed=(int)((ty/mydistance)*baseSpeed);
	}
	
	public void die( boolean forceDeath ) {
	}

	/**
	 * Centres the shadow under the entity with its bottom two pixels below the entity's bottom
	 * edge, then queues it.
	 */
	public final void addShadeSprite() {
		shadeSprite.x = x+(w>>1)-(shadeSprite.w>>1);
		shadeSprite.y = y+h+2-shadeSprite.h;

		SpriteList.addSprite(shadeSprite);
	}

	public void setDirection( int myRotate ) {
	}

	
	/**
	 * Capped at maxEnergy; negative values lower energy without a floor.
	 */
	public void addEnergy(int value) {
		energy+=value;
		if ( energy>maxEnergy ) {
			energy=maxEnergy;
		}
	}


	/**
	 * Steps x and y toward targetX/targetY in whole pixels, both axes in the same call. Players
	 * move 4 pixels and others 16, and both use 8 while the active player has setInstantTurn.
	 * Non-players that are off screen jump straight to the target. When a vertical move happens it
	 * sets the facing last, so it overrides the horizontal facing.
	 */
	public final void handleWalkMovement( boolean andFaceDirection ) {
		// game state 27: characters are moved by an animation
		if ( myCanvas.GameState==27 ) {
			handleWalkMovementInAnimation( andFaceDirection );
			return;
		}
		
		int speed=4;

		if ( isPlayer==false ) {
			if ( onScreen==false ) {
				x=targetX;
				y=targetY;

				floatX=x<<4;
				floatY=y<<4;

				return;
			}
			speed=16;
		}

		// The footstep sound plays only for player-owned entities that still have distance to
		// cover, and only in instant-turn mode.
		if ( myCanvas.activePlayer.setInstantTurn==true ) {
			speed=8;

			if ( isPlayerOwned==true ) {
				if ( x!=targetX || y!=targetY ) {
					AudioGL.playSoundPitched(dataSoundFX.FX_FOOTSTEP_SINGLE, floatX, floatY);
				}
			}
		}

		if ( x<targetX ) {
			if ( andFaceDirection ) {
				faceDirection(1);
			}

			doneAnimation=false;
			x+=speed;
			if ( x>=targetX ) {
				x=targetX;
			}
		}

		else if ( x>targetX ) {
			if ( andFaceDirection ) {
				faceDirection(3);
			}
			doneAnimation=false;
			x-=speed;
			if ( x<=targetX ) {
				x=targetX;
			}
		}
		if ( y<targetY ) {
			if ( andFaceDirection ) {
				faceDirection(2);
			}
			doneAnimation=false;
			y+=speed;
			if ( y>=targetY ) {
				y=targetY;
			}
		}
		else if ( y>targetY ) {
			if ( andFaceDirection ) {
				faceDirection(0);
			}
			doneAnimation=false;
			y-=speed;
			if ( y<=targetY ) {
				y=targetY;
			}
		}
		// Only pixel positions changed above, so the fixed-point values are rebuilt from them
		// here.
		floatX=x<<4;
		floatY=y<<4;
	}

	/**
	 * moves characters towards their target while the game is in its animation state
	 * @param andFaceDirection
	 */
	public final void handleWalkMovementInAnimation( boolean andFaceDirection ) {
		// 16 fixed-point units is one pixel per call on each axis. Moving through floatX/floatY
		// keeps sub-pixel state, and the clamp then stops the pixel value at the target.
		int speed=16;
		
		if ( x<targetX ) {
			if ( andFaceDirection ) {
				faceDirection(1);
			}

			doneAnimation=false;
			floatX+=speed;
			x=(floatX>>4);
			
			if ( x>=targetX ) {
				x=targetX;
			}
		}

		else if ( x>targetX ) {
			if ( andFaceDirection ) {
				faceDirection(3);
			}
			doneAnimation=false;
			floatX-=speed;
			x=(floatX>>4);
			if ( x<=targetX ) {
				x=targetX;
			}
		}
		if ( y<targetY ) {
			if ( andFaceDirection ) {
				faceDirection(2);
			}
			doneAnimation=false;
			
			floatY+=speed;
			y=(floatY>>4);
			
			if ( y>=targetY ) {
				y=targetY;
			}
		}
		else if ( y>targetY ) {
			if ( andFaceDirection ) {
				faceDirection(0);
			}
			doneAnimation=false;
			floatY-=speed;
			y=(floatY>>4);
			
			if ( y<=targetY ) {
				y=targetY;
			}
		}
	}


	/**
	 * Rotates the weapon sprite's top-left corner around its pivot by the sprite's rotation to
	 * find where the rotated weapon's origin lands; rotation is wrapped with %360 for the table
	 * lookup.
	 */
	public final void calculateWeaponXY() {
		if ( myWeaponSprite==null ) {
			return; 
		}

		int wcx = myWeaponSprite.x+myWeaponSprite.pivotX;
		int wcy = myWeaponSprite.y+myWeaponSprite.pivotY;		

		// rotate the weapon position around its pivot point
		weaponX = (int) ((myWeaponSprite.x-wcx)*Globals.cosTable[myWeaponSprite.rotate%360] - (myWeaponSprite.y-wcy)*Globals.sinTable[myWeaponSprite.rotate%360] + wcx);
		weaponY = (int) ((myWeaponSprite.y-wcy)*Globals.cosTable[myWeaponSprite.rotate%360] + (myWeaponSprite.x-wcx)*Globals.sinTable[myWeaponSprite.rotate%360] + wcy);
	}

	/**
	 * Queues the entity, then its head sprite, then either the held item or the weapon.
	 * nearMonsterX/Y is set to the centre of the aimed tile, so aimAtX 3 gives pixel 56.
	 * extraSprites must be allocated before this runs, because slot 0 is read directly.
	 */
	public final void renderHumanoid() {
		nearMonsterX=(aimAtX<<4)+8;
		nearMonsterY=(aimAtY<<4)+8;

		SpriteList.addSprite(this);

		if ( extraSprites[0]!=null ) {
			extraSprites[0].size = size;

			if ( myDirection==1 || myDirection==3 ) {
				// The head column is anchorX plus a multiple of its width: 0 for up, 1 for
				// sideways and 2 for down. Energy at or below zero picks 3 and a running hit
				// countdown picks 4; the later checks override the earlier ones, so the hit column
				// wins.
				extraSprites[0].xOffset=extraSprites[0].anchorX+extraSprites[0].w;
				extraSprites[0].y=y+headAnchors[1][actualFrameIdx*2+1];
				extraSprites[0].z=z+8;
				extraSprites[0].flipX=flipX;
				if ( flipX ) {
					// When flipped, the head's x is mirrored across the body width so the anchor
					// keeps its place on the mirrored frame.
					extraSprites[0].x=x+(w-headAnchors[1][actualFrameIdx*2])-extraSprites[0].w;
				}
				else { 
					extraSprites[0].x=x+headAnchors[1][actualFrameIdx*2];
				}
			}

			else if ( myDirection==0 ) {
				extraSprites[0].xOffset=extraSprites[0].anchorX;
				extraSprites[0].y=y+headAnchors[0][actualFrameIdx*2+1];
				extraSprites[0].z=z-0;
				extraSprites[0].flipX=flipX;
				extraSprites[0].x=x+headAnchors[0][actualFrameIdx*2];
			}
			else {
				extraSprites[0].xOffset=extraSprites[0].anchorX + extraSprites[0].w*2 ;
				extraSprites[0].y=y+headAnchors[0][actualFrameIdx*2+1];
				extraSprites[0].z=z+8;
				extraSprites[0].flipX=flipX;
				extraSprites[0].x=x+headAnchors[0][actualFrameIdx*2];
			}

			if ( energy<=0 ) {
				extraSprites[0].xOffset=extraSprites[0].anchorX + extraSprites[0].w*3;
			}
			
			// During a bounce z is negative, so the head is lifted by the same amount as the body.
			if ( z<0 ) {
				extraSprites[0].y+=z;
			}
			
			if ( hitCountdown>0 ) {
				extraSprites[0].xOffset=extraSprites[0].anchorX + extraSprites[0].w*4;
			}
			
			SpriteList.addSprite(extraSprites[0]);
		}

		// Held items below 500 are repositioned each frame here. Entries of 500 and above (carried
		// entities) keep the position pickupEntity gave them.
		if ( holdingItem>=0 ) {
			if ( holdingItem<500 ) {
				updateHoldingSprite();
			}
			if ( holdingItemSprite!=null ) {
				holdingItemSprite.size=size;
				SpriteList.addSprite(holdingItemSprite);
			}
			
		}
		else {
			if ( myWeaponSprite!=null ) {
				myWeaponSprite.size=size;

				updateWeaponSprite();
				SpriteList.addSprite(myWeaponSprite);
			}
		}
	}


	/**
	 * Each row holds an x,y pair per sheet frame (24 values, 12 frames), indexed as
	 * actualFrameIdx*2 and actualFrameIdx*2+1; row 1 serves sideways frames and row 0 the rest.
	 * movementBobbing holds one vertical offset per frame.
	 */
	public static final int headAnchors[][] = {	{	3,1,3,0,	3,0,3,1,	3,0,3,2,	3,1,4,2,	5,3,6,4,	7,6,3,1}, 
											{	5,1,4,1,	5,0,5,1,	5,0,5,3,	5,0,4,2,	5,3,6,4,	7,6,5,1}	};

	public static final int movementBobbing[] = { 2,0,1,1,  0,2,1,4,  0,0,0,2 };
	
	/**
	 * Places the held item relative to the body for each facing, mirroring it when facing left,
	 * then adds the current frame's bob so it moves with the walk cycle. holdingItemSprite must
	 * exist.
	 */
	public void updateHoldingSprite() {
		holdingItemSprite.flipX=false;

		switch ( myDirection ) {
			case 0:
				holdingItemSprite.x=x+8-(holdingItemSprite.w>>1);
				holdingItemSprite.y=y+3;
				holdingItemSprite.z=-6;
				holdingItemSprite.rotate=0;
				break;
			case 1:
				holdingItemSprite.x=x+6;
				holdingItemSprite.y=y+6;
				holdingItemSprite.z=h;
				holdingItemSprite.rotate=0;
				break;
			case 2:
				holdingItemSprite.x=x+8-(holdingItemSprite.w>>1);
				holdingItemSprite.y=y+6;
				holdingItemSprite.z=h;
				holdingItemSprite.rotate=0;
				break;
			case 3:
				holdingItemSprite.x=x+w-6-holdingItemSprite.w;
				holdingItemSprite.y=y+6;
				holdingItemSprite.z=h;
				holdingItemSprite.flipX=true;
				holdingItemSprite.rotate=0;
				break;
		}

		holdingItemSprite.y += movementBobbing[actualFrameIdx];
	}
	/**
	 * Positions the weapon in a raised pose while useCountdown runs and in a resting pose
	 * otherwise, then adds the walk bob. Each render call uses up one count, so the raised pose
	 * lasts useCountdown render calls.
	 */
	public void updateWeaponSprite() {

		if (myWeapon==null || myWeaponSprite==null ) {
			return;
		}
		myWeaponSprite.flipX=false;

		if ( myWeapon.useCountdown>0 ) {
			myWeapon.useCountdown--;

			switch ( myDirection ) {
				case 0:
					myWeaponSprite.x=x+3-(myWeaponSprite.w>>1);
					myWeaponSprite.y=y-3;
					myWeaponSprite.z=-6;
					myWeaponSprite.rotate=0;
					break;
				case 1:
					myWeaponSprite.x=x+3;
					myWeaponSprite.y=y-3;
					myWeaponSprite.z=0;
					myWeaponSprite.rotate=0;
					break;
				case 2:
					myWeaponSprite.x=x+8-(myWeaponSprite.w>>1);
					myWeaponSprite.y=y-3;
					myWeaponSprite.z=h;
					myWeaponSprite.rotate=0;
					break;
				case 3:
					myWeaponSprite.x=x+w-3-myWeaponSprite.w;
					myWeaponSprite.y=y-3;
					myWeaponSprite.z=0;
					myWeaponSprite.flipX=true;
					myWeaponSprite.rotate=0;
					break;
			}
			rotateGunToTarget(aimAtX, aimAtY);
		}
		else {
			switch ( myDirection ) {
				case 0:
					myWeaponSprite.x=x+6-(myWeaponSprite.w>>1);
					myWeaponSprite.y=y;
					myWeaponSprite.z=h;
					myWeaponSprite.rotate=0;
					break;
				case 1:
					myWeaponSprite.x=x+3;
					myWeaponSprite.y=y+8-myWeaponSprite.h;
					myWeaponSprite.z=0;
					myWeaponSprite.rotate=0;
					break;
				case 2:
					myWeaponSprite.x=x+8-(myWeaponSprite.w>>1);
					myWeaponSprite.y=y+8-myWeaponSprite.h;
					myWeaponSprite.z=0;
					myWeaponSprite.rotate=0;
					break;
				case 3:
					myWeaponSprite.x=x+w-3-myWeaponSprite.w;
					myWeaponSprite.y=y+8-myWeaponSprite.h;
					myWeaponSprite.z=0;
					myWeaponSprite.flipX=true;
					myWeaponSprite.rotate=0;
					break;
			}
		}

		myWeaponSprite.y += movementBobbing[actualFrameIdx];
	}


	/**
	 * Rotation follows the facing only: 0, 90, 180 and 270 degrees for directions 0 to 3, the same
	 * convention as getRotationBasedOnSpeed.
	 */
	public void rotateGunToTarget(int aimX, int aimY ) {
		if ( myWeaponSprite==null ) {
			return;
		}
		
		switch ( myDirection ) {
			case 0: myWeaponSprite.rotate=0; break;
			case 1: myWeaponSprite.rotate=90; break;
			case 2: myWeaponSprite.rotate=180; break;
			case 3: myWeaponSprite.rotate=270; break;
		}
		return;
	}



	/**
	 * Sets the facing, the tile one step ahead (faceTileX/Y) and the sheet row. For four-way
	 * sprites the rows are up at baseYOffset, sideways at +h and down at +2h; with h 24 the down
	 * row starts at baseYOffset+48. Two-dimensional sprites use baseYOffset for sideways and keep
	 * yOffset on up or down.
	 */
	public void faceDirection(int newDir) {
		myDirection=newDir;
		faceTileX=tileX;
		faceTileY=tileY;
		
		switch ( newDir ) {
		case 0: if ( !isTwoDimensional) { yOffset=baseYOffset; } faceTileY--; break;
		case 1: if ( isTwoDimensional) { yOffset=baseYOffset; } else { yOffset=baseYOffset+h; } flipX=false; faceTileX++; break;
		case 2: if ( !isTwoDimensional) { yOffset=baseYOffset+h*2; } faceTileY++; break;
		case 3: if ( isTwoDimensional) { yOffset=baseYOffset; } else { yOffset=baseYOffset+h; } flipX=true; faceTileX--; break;
		}
	}

	/**
	 * Horizontal facing is set first. For four-way sprites a differing row then overrides it, so a
	 * diagonal target ends up facing up or down.
	 */
	public final void faceTile(int fTX, int fTY ) {
		if ( fTX>tileX ) {
			faceDirection(1);
		}
		else if ( fTX<tileX ) {
			faceDirection(3);
		}
		if ( isTwoDimensional==false ) {
			if ( fTY>tileY ) {
				faceDirection(2);
			}
			else if ( fTY<tileY ) {
				faceDirection(0);
			}
		}
	}
	


	/**
	 * Returns the first in-use slot holding the item with a positive count, or with mount type 8
	 * whatever its count. It returns -1 when none matches and 0 when there is no inventory at all.
	 */
	public final int getInventoryIdx(int item ) {
		if ( inventory==null ) {
			return 0;
		}
		for ( int i=0; i<inventory.length; i++ ) {
			if ( inventory[i].inUse==true ) {
				if ( inventory[i].type==item ) {
					if ( inventory[i].count>0 || inventory[i].mountType==8 ) {
						return i;
					}
				}
			}
		}
		return -1;
	}


	/**
	 * Count of the first in-use, non-empty slot of that type, or 0 when there is none or no
	 * inventory exists.
	 */
	public final int hasInventory(int item ) {
		if ( inventory==null ) {
			return 0;
		}
		for ( int i=0; i<inventory.length; i++ ) {
			if ( inventory[i].inUse==true ) {
				if ( inventory[i].type==item && inventory[i].count>0 ) {
					return inventory[i].count;
				}
			}
		}
		return 0;
	}
	
	
	/**
	 * Returns true for every request; decides whether useInventory may consume an item, and
	 * addInventory calls it for items with mount property 12.
	 */
	public boolean canUseInventory(int item, int count, int arrayIdx) {
		return true;
	}

	/**
	 * Subtracts from every in-use slot of that type, not just the first, and frees slots that
	 * reach zero without compacting the array. inventory must already exist.
	 */
	public void removeFromInventory(int item, int count ) {
		for ( int i=0; i<inventory.length; i++ ) {
			if ( inventory[i].inUse==true ) {
				if ( inventory[i].type==item ) {
					inventory[i].count-=count;
					if ( inventory[i].count<=0 ) {
						inventory[i].inUse=false;
					}
				}
			}
		}
	}

	/**
	 * Takes count from the first non-empty slot of that type, clamping it at zero, then compacts.
	 * A weapon slot (mount type 7) still ends the search but keeps its count.
	 */
	public void decreaseInventory(int item, int count) {
		boolean found=false;
		boolean didUse=false;
		for ( int i=0; i<inventory.length; i++ ) {
			if ( found==false && inventory[i].inUse==true ) {
				if ( inventory[i].type==item && inventory[i].count>0  ) {
					if ( inventory[i].mountType!=7 ) {
						inventory[i].count-=count;
						if ( inventory[i].count < 0 ) {
							inventory[i].count=0;
						}
					}
					found=true;
				}
			}
		}
		cleanInventory();
	}

	/**
	 * Consumes from the first non-empty matching slot when canUseInventory agrees. Weapon slots
	 * (mount type 7) are skipped unless deleteWithoutUsage is set, which also bypasses
	 * canUseInventory. Returns true only for a real use, not for a deletion, and compacts
	 * afterwards.
	 */
	public boolean useInventory( int item, int count, boolean deleteWithoutUsage ) {
		boolean found=false;
		boolean didUse=false;
		for ( int i=0; i<inventory.length; i++ ) {
			if ( found==false && inventory[i].inUse==true ) {
				if ( inventory[i].type==item && inventory[i].count>0  ) {
					if ( inventory[i].mountType!=7 || deleteWithoutUsage==true ) {
						if ( deleteWithoutUsage==true || canUseInventory(item, count, i)==true ) {
							inventory[i].count-=count;
							if ( inventory[i].count < 0 ) {
								inventory[i].count=0;
							}
							// only counts as used when not just deleting
							if ( deleteWithoutUsage==false ) {
								didUse=true;
							}
						}
					}
					found=true;
				}
			}
		}
		
		cleanInventory();
		
		return didUse;
	}


	/**
	 * Puts a single item into slot 0, allocating eight slots if needed. Weapons (500 and above)
	 * free slot 0 first so addInventoryWeapon, which takes the first free or matching slot, lands
	 * there. Other items go through setInventorySlot, which adds to slot 0's count when it is
	 * already in use.
	 */
	public void forceInventory(int item) {
		if ( inventory==null ) {
			inventory = new typeInventory[8];
			for ( int i=0; i<inventory.length; i++ ) {
				inventory[i]=new typeInventory();
			}
		}

		if ( item>=500 ) {
			inventory[0].inUse=false;
			addInventoryWeapon(item, 1, false);
		}
		else {
			setInventorySlot(0, item, 1);
		}
	}

	/**
	 * Counts the run of in-use slots at the front, leaving out weapon slots (mount type 7) and
	 * items whose property 11 is non-zero, and compares that count with inventoryFakeSize.
	 */
	public final boolean hasRoomInInventory() {
		if ( inventory==null ) {
			inventory = new typeInventory[8];
			for ( int i=0; i<inventory.length; i++ ) {
				inventory[i]=new typeInventory();
			}
			inventoryFakeSize=12;
		}

		int slotTypesInUse=0;
		int slotidx=0;

		while ( slotidx<inventory.length && inventory[slotidx].inUse==true ) {
			if ( inventory[slotidx].mountType!=7 && dataItem.itemProperties[inventory[slotidx].type][11]==0 ) {
				slotTypesInUse++;
			}
			slotidx++;
		}

		if ( slotTypesInUse<inventoryFakeSize ) {
			return true;
		}
		return false;
	}

	/**
	 * Adds count of an item and returns whether it was stored. Weapons go to addInventoryWeapon.
	 * Property 9 can redirect to another item id, and mount property 12 hands the item to
	 * canUseInventory instead of storing it. Otherwise it stacks on a slot of the same type and
	 * mount or takes the first free one, then fires notifications and item-specific world events.
	 * On failure it spawns effect 22 above the entity.
	 */
	public final boolean addInventory( int item, int count, boolean addNotification ) {
		if ( inventory==null ) {
			inventory = new typeInventory[8];
			for ( int i=0; i<inventory.length; i++ ) {
				inventory[i]=new typeInventory();
			}
			inventoryFakeSize=12;
		}

		if ( item>=500 ) {
			return addInventoryWeapon(item, count, addNotification);
		}

		int actualItemGiven=item;

		if ( dataItem.itemProperties[item][9]!=0 ) {
			actualItemGiven = dataItem.itemProperties[item][9];
		}

		if ( dataItem.itemProperties[item][7] == 12 ) {
			return canUseInventory( item, 1, -1 );
		}

		int slotTypesInUse=0;
		int slotidx=0;

		// The scan stops at the first free slot or at a slot that can be stacked onto, counting
		// the capacity-relevant slots it passes on the way.
		while ( slotidx<inventory.length && 
				inventory[slotidx].inUse==true && 
				(inventory[slotidx].type!=actualItemGiven || inventory[slotidx].mountType!=dataItem.itemProperties[item][7]) ) {
			if ( inventory[slotidx].mountType!=7 && dataItem.itemProperties[inventory[slotidx].type][11]==0 ) {
				slotTypesInUse++;
			}
			slotidx++;
		}

		// Items of 500 and above and items whose property 11 is 1 skip the slot limit, matching
		// how they are left out of the count; all others need both a counted slot below the limit
		// and an array slot.
		if ( (slotTypesInUse<inventoryFakeSize && slotidx<inventory.length) || (slotidx<inventory.length && (actualItemGiven>=500 || dataItem.itemProperties[actualItemGiven][11]==1)) ) {
			// an item that gives another item hands out its own amount
			if ( actualItemGiven!=item && dataItem.itemProperties[item][7] == 9 ) {
				count = dataItem.itemProperties[item][8];
			}

			// When item 47 is not stacking, it is inserted right after the leading run of weapon
			// and mount-type-8 slots, shifting later slots down by one and overwriting the last
			// slot. For example [weapon, m8, A, B, ...] becomes [weapon, m8, 47, A, B, ...].
			if (actualItemGiven == 47 && (!inventory[slotidx].inUse || inventory[slotidx].type!=actualItemGiven))  { 
				int j=0;
				while ( j<inventory.length && inventory[j].inUse==true && (inventory[j].type>500 || dataItem.itemProperties[inventory[j].type][7] == 8) ) {
					j++;
				}
				for (int m=inventory.length-1; m>j; m--) {
					inventory[m].clone(inventory[m-1]);
				}
				inventory[j].inUse=false;
				slotidx=j;
			}

			setInventorySlot(slotidx, actualItemGiven, count );
			inventory[slotidx].hilight=255;


			// With weapon index 20 equipped, picking up its ammo type resets wearNTearCountdown to
			// the new stack count.
			if ( myWeapon!=null && myWeapon.weaponIdx==20 && myWeapon.ammoType==actualItemGiven ) {
				myWeapon.wearNTearCountdown = inventory[slotidx].count;
			}

			if (addNotification) {
				World.addPickupNotification(actualItemGiven, count, this);
			}

			switch ( actualItemGiven ) {
				case 0: World.completeMission(6); break;
				case 11: 
					World.HUD_gainedEchoniumScrapsDelay = 48;
					World.HUD_gainedEchoniumScraps+=count;
					break;
				case 13: World.completeMission(7); break;
				case 14: World.completeMission(8); break;
				case 15: World.completeMission(9); break;
				case 16: World.completeMission(11); break;
				case 26: World.completeMission(1); break;
			}
			
			World.setInstructionButton( 2, Globals.interfaceWords[28],-1,-1, 128);

			return true;
		}

		// inventory is full
		FXEntityList.add(22, x-8, y-32, 1000, this );

		return false;
	}


	/**
	 * Writes an item into a slot. A slot that was free starts from count 0; otherwise the count is
	 * added to. For mount types other than 8 and 9 the count grows by count and usage refills to
	 * property 8. Types 8 and 9 add property 8 per item, so property 8 of 5 with count 2 adds 10.
	 */
	public final void setInventorySlot(int slotidx, int item, int count) {
		inventory[slotidx].type=item;
		if ( inventory[slotidx].inUse == false ) {
			inventory[slotidx].count=0;
		}
		inventory[slotidx].inUse=true;
		inventory[slotidx].mountType=dataItem.itemProperties[item][7];
		if ( inventory[slotidx].mountType!=8 && inventory[slotidx].mountType!=9 ) {
			inventory[slotidx].count+=count;
			inventory[slotidx].maxUsage=dataItem.itemProperties[item][8];
			inventory[slotidx].usage=inventory[slotidx].maxUsage;
		}
		else {
			inventory[slotidx].count+=dataItem.itemProperties[item][8]*count;
		}
	}

	/**
	 * Merges a whole slot into the first slot of the same type and mount, or into the first free
	 * slot. A non-empty match gains the source's count and an empty one becomes a clone of the
	 * source. With no room nothing happens, and inventory must already exist.
	 */
	public final void addInventoryFromSource( typeInventory sourceItem ) {
		int slotidx=0;

		while ( slotidx<inventory.length && 
				inventory[slotidx].inUse==true && 
				(inventory[slotidx].type!=sourceItem.type || inventory[slotidx].mountType!=sourceItem.mountType) ) {
			slotidx++;
		}

		if ( slotidx<inventory.length ) {
			if ( inventory[slotidx].count>0 ) {
				inventory[slotidx].count+=sourceItem.count;
			}
			else {
				inventory[slotidx].clone(sourceItem);
			}

		}

	}


	/**
	 * Stores weapon id item (500 plus weapon index) in the first slot of the same type or the
	 * first free slot, marking it mount type 7 with single usage. Damage and range come from
	 * weapon properties 12 and 9. Returns false when every slot is taken by other types.
	 */
	public boolean addInventoryWeapon( int item, int count, boolean addNotification ) {
		if ( inventory==null ) {
			inventory = new typeInventory[8];
			for ( int i=0; i<inventory.length; i++ ) {
				inventory[i]=new typeInventory();
			}
			inventoryFakeSize=12;
		}

		int slotidx=0;

		while ( slotidx<inventory.length && 
				inventory[slotidx].inUse==true && 
				(inventory[slotidx].type!=item) ) {
			slotidx++;
		}

		if ( slotidx<inventory.length ) {
			inventory[slotidx].type=item;
			
			// A negative property 19 takes count as given; otherwise the count grows by property
			// 20 with a floor of 1.
			if ( dataWeapon.weaponProperties[item-500][19]<0 ) { 
				inventory[slotidx].count=count;
			}
			else {
				inventory[slotidx].count+=dataWeapon.weaponProperties[item-500][20];
				if ( inventory[slotidx].count<1 ) {
					inventory[slotidx].count=1;
				}
			}

			inventory[slotidx].inUse=true;
			inventory[slotidx].mountType=7;
			inventory[slotidx].maxUsage=1;
			inventory[slotidx].usage=inventory[slotidx].maxUsage;
			inventory[slotidx].baseDamage=dataWeapon.weaponProperties[item-500][12];
			inventory[slotidx].baseRange=dataWeapon.weaponProperties[item-500][9];

			if (addNotification) {
				World.addPickupNotification(item, 1, this);
			}

			return true;
		}

		return false;
	}


	/**
	 * itemType is the bare weapon index. The first slot holding 500+itemType becomes 500 plus that
	 * weapon's property 22, and the new id is returned, or -1 when the weapon is not held.
	 */
	public final int upgradeInventoryWeapon(int itemType) {
		for ( int i=0; i<inventory.length; i++ ) {
			if ( inventory[i].type==500+itemType ) {
				inventory[i].type=(500 + dataWeapon.weaponProperties[itemType][22]);
				return inventory[i].type;
			}
		}
		return -1;
	}

	/**
	 * Walks from the end so that each slot shifted into place has already been checked. Every
	 * empty slot is closed up by copying the later slots forward and clearing the last one. For
	 * example [A, free, B, free] becomes [A, B, free, free].
	 */
	public final void cleanInventory() {
		for ( int i=inventory.length-1; i>=0; i-- ) {
			if ( inventory[i].inUse==false || inventory[i].count<=0  ) {
				for ( int j=i; j<inventory.length-1; j++ ) {
					inventory[j].clone(inventory[j+1] );
				}
				inventory[inventory.length-1].inUse=false;
				inventory[inventory.length-1].count=0;
			}
		}

	}

	/**
	 * Danger value of the tile under the centre of the target's bottom edge.
	 */
	public final int getDangerOnTarget() {
		return World.getTile(((targetX+(w>>1))>>4),(targetY+h)>>4).GlobalDanger;
	}

	/**
	 * The target is free when its foot tile is neither reserved nor solid and a 12×8 box inside
	 * the target frame meets no blocking entity box; -1 is passed where the movement checks pass
	 * this entity's UID.
	 */
	public final boolean canMoveToTarget() {
		if ( World.isOccupied(((targetX+(w>>1))>>4),(targetY+h)>>4) ) {
			return false;
		}
		if ( World.isSolidTile(((targetX+(w>>1))>>4),((targetY+h)>>4),false) || World.isSolidBoxOfType(targetX+2, targetY+4, 12, 8, -1, myBlockingCollisionTypes) ) {
			return false;
		}
		return true;
	}

	/**
	 * Scales the reward down by 25 percentage points per recorded death: 80 XP after one death
	 * gives 80/100*75 = 60, and at four deaths the factor reaches zero.
	 */
	public void addXP(int mValue) {
		// decrease xp gained by 25% for every death. 
		int remainder = (int) (((float)mValue/100.0f)*(100-(World.stat_deathCount*25)));
		
		xpPoints+=remainder;
		// At most one level is gained per call; any XP beyond the new threshold stays in xpPoints
		// until the next award triggers another check.
		if ( xpPoints>=xpLevelMax ) {
			xpLevel++;
			xpLevelUPEffectCountdown=32;

			uilevelup.init(1);
			
			xpPoints-=xpLevelMax;
			if ( xpPoints<0 ) {
				xpPoints=0;
			}
			calculateNextXP();
		}
	}
	
	/**
	 * The threshold grows linearly: level 0 needs 150 and level 2 needs 150 + 110 = 260.
	 */
	public final void calculateNextXP() {
		xpLevelMax=150 + (55*xpLevel);
	}
	
	public final void increaseMaxEnergy(int value, boolean alsoRegen) {
		maxEnergy+=value;
		if (alsoRegen) {
			energy = maxEnergy;
		}
	}
	
	/**
	 * call this when a player grabs this entity.
	 * @param myPlayer
	 */
	public final void playerGrabbedUs( PlayerEntity myPlayer ) {
		// if this is a weapon, check if we have room in our inventory.
		if ( subType>=500 ) {
			// Weapons pass this entity's energy as the count. If the player has no slot for the
			// weapon, the full effect plays and the pickup stays in the world, because died is not
			// set.
			if ( myPlayer.addInventoryWeapon(subType, energy, true)==false ) {
				FXEntityList.add(22, x-8, y-32, 1000, this );
				return;
			}
		}
		else {
			// Mount property 1 (except item 47) becomes an active item on the player rather than
			// an inventory entry.
			if ( dataItem.itemProperties[subType][7]==1 && subType!=47 ) {
				typeInventory tmpItem = new typeInventory();
				tmpItem.type=subType; 
				tmpItem.mountType = dataItem.itemProperties[subType][7];
				tmpItem.maxUsage = dataItem.itemProperties[subType][8];
				tmpItem.usage = tmpItem.maxUsage;
				tmpItem.inUse=true;
				myPlayer.addActiveItem(tmpItem);
			}
			else if (dataItem.itemProperties[subType][7]==4 && myPlayer.mountArmor.type==subType ) {
				myPlayer.mountArmor.usage += dataItem.fetchAddedValue(subType, myClass, true);
				myPlayer.mountArmor.hilight=255;
			}
			else if (dataItem.itemProperties[subType][7]==6 && myPlayer.mountBoots.type==subType ) {
				myPlayer.mountBoots.usage += dataItem.fetchAddedValue(subType, myClass, true);
				myPlayer.mountBoots.hilight=255;
			}
			else if ( subType==46 ) {
				// The number of craftable items among ids 0 to 80 (property 13 above zero) bounds
				// the random pick below.
				int maxCraftables=0;
				for ( int i=0; i<81; i++) {
					if ( dataItem.itemProperties[i][13]>0 ) {
						maxCraftables++;
					}
				}

				int dcType=0; // 0 codex, 1 implant
				int dcSubtype=0; // codex: 0 unlock, 1 master
				int dcValue=0;

				boolean foundDataCard=false;
				int itterateCount=64;
				
				// Up to 64 random attempts to find a card the player can still use: three in four
				// are type 0 (subtype 0 or 1 for a craftable item) and the rest type 1 (subtype 0
				// to 3). Any pick already owned is rejected.
				while ( foundDataCard==false && itterateCount>0 ) {
					if ( getMyRandomValue(100)<75) {
						dcType=0;
					}
					else{
						dcType=1;
					}

					foundDataCard=true;

					switch ( dcType ) {
						case 0: 

							dcSubtype=getMyRandomValue(2); 
							// temp is a zero-based rank, so the loop selects the (temp+1)-th
							// craftable id; a rank of 2 picks the third craftable item.
							int temp=getMyRandomValue(maxCraftables); 
							int found=0;
							for ( int i=0; i<81; i++) {
								if (dataItem.itemProperties[i][13]>0 ) {
									found++;
									if ( found==temp+1 ) {
										dcValue=i;
									}
								}
							}
							switch ( dcSubtype ) {
								case 0: 
									// Subtype 0 is rejected once the item's crafting info is fully
									// unlocked, and subtype 1 once craftingCheaper reaches
									// property 13 minus 2.
									if ( World.unlockedCraftingInfoForItem[dcValue]>=World.unlockedCraftingNeededForItem[dcValue] ) { 
										foundDataCard=false; 
									}
									break;
								case 1: 
									if ( World.craftingCheaper[dcValue]>=dataItem.itemProperties[dcValue][13]-2 ) { 
										foundDataCard=false; 
									}
									break;
							}
							break;
						case 1: 
							dcSubtype=getMyRandomValue(4); 
							if ( World.stats_systems[dcSubtype]>0 ) {
								foundDataCard=false; 
							}
							break;
					}

					if ( World.alreadyOwnsDataCard(dcType, dcValue, dcSubtype)==true ) {
						foundDataCard=false;
					}

					itterateCount--;
				}

				if ( foundDataCard==true ) {
					World.addDataCard(dcType, dcValue, dcSubtype);
					World.addPickupNotification(subType, 1, this);

					Globals.showTutorial(24, myPlayer);
				}
				else {
					// If all 64 attempts fail, an avatar message is shown instead of a card, and
					// the pickup is still consumed below.
					World.addAvatar(33, 0, myPlayer);
				}
			}
			else if ( subType==51 ) {
				World.addDataCard(2, 0, 0);
				World.addPickupNotification(subType, 1, this);
				World.addAvatar(34, -1, this);
			}
			else if ( subType==73 ) {
				World.addDataCard(2, 0, 1);
				World.addPickupNotification(subType, 1, this);
			}
			else if ( subType>=53 && subType<=60 ) {
				World.addUnlockShard(subType);
				World.addPickupNotification(subType, 1, this);
				
				Globals.showTutorial(29, myPlayer);
			}
			else if ( subType==68 ) {
				MonsterEntityList.add(49,x,y,0, null);
				AudioGL.playSound(dataSoundFX.FX_PEDEYB, -1, -1);
				
				World.unlockedPDB=true;
				
				uiachievements.unlockAchievement(0);
			}
			else {
				// If the inventory is full, addInventory has already shown its effect; returning
				// here keeps the pickup in the world.
				if ( myPlayer.addInventory(subType, 1, true)==false ) {
					return;
				}
				// After picking up item 10 or 11, the tutorial shows once the held count of item
				// 11 reaches the equipped weapon's property 23; this reads myPlayer.myWeapon,
				// which must exist.
				if ( subType==11 || subType==10 ) {
					int hasScraps=myPlayer.hasInventory(11);
					int requiredScraps = dataWeapon.weaponProperties[myPlayer.myWeapon.weaponIdx][23];
					if ( hasScraps>=requiredScraps ) {
						Globals.showTutorial(14, myPlayer);
					}
				}
				
				// Permanent flags: item 0 sets slot 0, items 13 to 15 set slots 1 to 3, items 48
				// and 49 set slots 4 and 5, and item 16 sets slot 6.
				if ( subType==0 ) {
					World.permaFoundKeys[0] = true;
				}
				if ( subType>=13 && subType<=15 ) {
					World.permaFoundKeys[1+subType-13] = true;
				}
				
				if ( subType>=48 && subType<=49 ) {
					World.permaFoundKeys[4+subType-48] = true;
				}

				if ( subType==16 ) {
					World.permaFoundKeys[6] = true;
				}
			}
		}
		

		if ( subType<500 ){
			myCanvas.activePlayer.unlockItemType(subType);
		}

		AudioGL.playSoundPitched(dataSoundFX.FX_PICKUP, floatX, floatY);
		// Reached only by pickups that succeeded; marks this entity as died.
		died=true;
	}


	/**
	 * Copies the weapon's frame rectangle onto myWeaponSprite and sets the pivot to the bottom
	 * centre, which calculateWeaponXY rotates around. It also gives the weapon's bullet this
	 * entity's player ownership. myWeapon, its bullet and myWeaponSprite must all exist.
	 */
	public final void loadWeaponVisuals() {
		myWeaponSprite.xOffset = myWeapon.frameX;
		myWeaponSprite.yOffset = myWeapon.frameY;
		myWeaponSprite.w=myWeapon.frameW;
		myWeaponSprite.h=myWeapon.frameH;

		myWeaponSprite.pivotX=myWeaponSprite.w>>1;
		myWeaponSprite.pivotY=myWeaponSprite.h;

		myWeapon.myBullet.isPlayerOwned=isPlayerOwned;
	}

	public boolean hasActiveItem( int itemType ) {
		return false;
	}

	public void setupCastShadow( boolean doesCastShadow, int topHeight ) {
		castShadow=doesCastShadow;
		castShadowTopHeight=topHeight;
	}
	

	/**
	 * Releases whatever is held. Entries of 500 and above respawn as an entity of type
	 * holdingItem-500 at the feet, getting back the item it carried in slot 0. Lower values go
	 * back into the inventory without a notification. Either way holdingItem becomes -1.
	 */
	public void dropHoldingItem() {

		if ( holdingItem>=500 ) {
			int m = MonsterEntityList.add(holdingItem-500, x+(w>>1), y+h, holdingItemSubtype,null);
			if ( holdingItemHasItem>=0 ) {
				MonsterEntityList.myList[m].forceInventory(holdingItemHasItem);
			}
		}
		else {
			if ( holdingItem>=0 ) {
				addInventory( holdingItem, 1, false);
			}
		}

		holdingItem=-1;

	}

	
	/**
	 * Picks up another entity as a held item encoded as 500 plus its type, remembering its subtype
	 * and the type in its first inventory slot. The visual copies this entity's sprite state, then
	 * takes the source's frame rectangle.
	 */
	public void pickupEntity( EntitySprite mysource ) {
		dropHoldingItem();
		
		holdingItem = 500+mysource.myType;
		holdingItemSubtype=mysource.subType;
		if ( mysource.inventory!=null ) {
			holdingItemHasItem = mysource.inventory[0].type;
		}
		else {
			holdingItemHasItem=-1;
		}

		if ( holdingItemSprite==null ) {
			holdingItemSprite=new Sprite();
		}
		holdingItemSprite.clone(this);
		holdingItemSprite.xOffset = mysource.baseXOffset;
		holdingItemSprite.yOffset = mysource.baseYOffset;
		holdingItemSprite.w = mysource.w;
		holdingItemSprite.h = mysource.h;
		
		// The throw direction comes from where the source stands: -1 if it is left of or above
		// this entity, +1 if right or below; columns are compared before rows.
		holdingItemThrowOffset=0;
		if ( mysource.tileX<tileX ) {
			holdingItemThrowOffset=-1;
		}
		else if ( mysource.tileX>tileX ) {
			holdingItemThrowOffset=1;
		}
		else if ( mysource.tileY<tileY ) {
			holdingItemThrowOffset=-1;
		}
		else if ( mysource.tileY>tileY ) {
			holdingItemThrowOffset=1;
		}
		
		// updateHoldingSprite sets z, flip and rotation, but its x and y are then replaced. The
		// item is drawn on the placement tile with its bottom on that tile's bottom edge.
		calculatePlacement();
		updateHoldingSprite();
		holdingItemSprite.x = placeX<<4;
		holdingItemSprite.y = (placeY<<4)+16-holdingItemSprite.h;
		
		
	}
	
	/**
	 * Offsets the current tile by holdingItemThrowOffset along the facing axis: facing right from
	 * tile (10, 7) with offset 1 gives (11, 7), and facing up with offset -1 gives (10, 6).
	 */
	public final void calculatePlacement() {
		placeX=tileX;
		placeY=tileY;
		
		switch ( myDirection ) {
			case 0: 
			case 2: 
				placeY+=holdingItemThrowOffset; 
				break;
			case 1: 
			case 3: 
				placeX+=holdingItemThrowOffset; 
				break;
	
		}
	}
	
	/**
	 * Holds an inventory item id. Its sprite copies this entity's sprite state and then takes the
	 * item's frame rectangle from item properties 0 to 3, with no throw offset.
	 */
	public void setHoldingItem( int itemIdx ) {
		dropHoldingItem();
		holdingItem = itemIdx;
		holdingItemThrowOffset=0;
		if ( holdingItemSprite==null ) {
			holdingItemSprite=new Sprite();
		}
		holdingItemSprite.clone(this);
		holdingItemSprite.xOffset = dataItem.itemProperties[holdingItem][0];
		holdingItemSprite.yOffset = dataItem.itemProperties[holdingItem][1];
		holdingItemSprite.w = dataItem.itemProperties[holdingItem][2];
		holdingItemSprite.h = dataItem.itemProperties[holdingItem][3];
	}
	

	/**
	 * Looks up the room from the tile map, which is 200 tiles wide, and asks World for a random
	 * tile in it. A negative lastFoundTX means nothing was found. The effect is spawned before and
	 * after resetMyXY, so it plays at both the old and new positions.
	 */
	public void teleportInRoom() {
		World.findRandomLocationInRoom( World.tileMap[ tileX+(tileY*200) ].roomID );
		if ( World.lastFoundTX>=0 ) {
			FXEntityList.add(32, x, y, 0, this );
			resetMyXY(World.lastFoundTX<<4, World.lastFoundTY<<4);
			AudioGL.playSoundPitched(dataSoundFX.FX_TELEPORT, floatX, floatY);
			FXEntityList.add(32, x, y, 0, this );
		}
	}


	// various AI options character has
	public int checkOption( int optionType ) {
		// Score of the first option of that type, or 0 when none matches; aiOptions must be
		// allocated.
		for ( int i=0; i<aiOptions.length; i++ ) {
			if ( aiOptions[i]!=null && aiOptions[i].aiOptionType==optionType ) {
				return aiOptions[i].score;
			}
		}
		return 0;
	}
	
	/**
	 * Recomputes the current tile from x+8 and the feet and frees it on the tilemap. Wider
	 * entities also free the next tile (width 24 or more) and the one after (width 48 or more).
	 * Does nothing when registerEntityOnTilemap is off.
	 */
	public final void removeOurOldSpot() {
		if ( registerEntityOnTilemap ) {
			tileX = (x+8)>>4;
			tileY = (y+(h-2))>>4;

			World.removeEntity(tileX, tileY);

			if ( w>=48){
				World.removeEntity(tileX+2, tileY);
			}
			if ( w>=24){
				World.removeEntity(tileX+1, tileY);
			}
		}

	}
	/**
	 * Reserves the tiles at the walk target, not the current position, using the same width rules
	 * as removeOurOldSpot. Entities that have died do not reserve.
	 */
	public final void registerOurNewSpot() {
		if ( registerEntityOnTilemap && died==false ) {
			World.reserveEntity((targetX+4)>>4, (targetY+(h-2))>>4, this);

			if ( w>=48){
				World.reserveEntity(((targetX+4)>>4)+2, (targetY+(h-2))>>4, this);
			}
			if ( w>=24){
				World.reserveEntity(((targetX+4)>>4)+1, (targetY+(h-2))>>4, this);
			}
		}

	}
}
