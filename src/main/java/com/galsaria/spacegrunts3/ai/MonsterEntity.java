/*
 * Implements many kinds of world object in one class, among them creatures, humanoids, doors,
 * crates, explosives, teleporters, switches and terminals, and picks behaviour by myType, then by
 * subType and aiState. init lays out size, texture offsets, extra sprites, weapon and aiOption
 * slots from the static tables. update runs each frame to animate, light, draw and post
 * interaction prompts. updateTurn runs the per-turn AI moves and attacks, and updateRespondTurn
 * applies the damage and interactions found on the tile map. Much of the coordination goes through
 * World statics and trigger entities rather than direct calls.
 */
package com.galsaria.spacegrunts3.ai;
import com.galsaria.controller.GameInput;
import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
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
import com.galsaria.spacegrunts3.data.singletile;
import com.galsaria.spacegrunts3.data.typeInventory;
import com.galsaria.spacegrunts3.data.typeWeapon;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.spacegrunts3.ui.uiachievements;
import com.galsaria.spacegrunts3.ui.uimissioncompleted;
import com.galsaria.spacegrunts3.ui.uiterminal;
import com.galsaria.utils.Light;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

/**
 * Holds the constant tables and codes that describe every entity type, plus per-instance stash and
 * nearest-position state.
 *
 * Per-frame behaviour for these entities. update switches on myType and then on aiState. Positions
 * are pixels in x and y, and 1/16 px in floatX and floatY (floatX = x << 4). Tiles are 16 px.
 */
public class MonsterEntity extends EntitySprite {

	public static final int iNoAmmoType = 0;

	/**
	 * Type codes stored in myType. Each code is also the row index into properties, so a new type
	 * must be appended at the same position in both. The switch statements in init, update,
	 * updateTurn and updateRespondTurn test the bare numbers, not these names.
	 */
	public static final int m_CREATURE = 0;
	public static final int m_DOOR = 1;
	public static final int m_METALCRATE = 2;
	public static final int m_WOODCRATE = 3;
	public static final int m_PLASMAEXPLOSIVE = 4;
	public static final int m_SWITCH = 5;
	public static final int m_PICKUP = 6;
	public static final int m_HUMANOID = 7;
	public static final int m_OOZIE = 8;
	public static final int m_TELEPORTER = 9;
	public static final int m_TELEPORTERFIELD = 10;
	public static final int m_TELEPORTEREXIT = 11;
	public static final int m_HYPERGATE = 12;
	public static final int m_CONSOLE = 13;
	public static final int m_OOZEWORM = 14;
	public static final int m_OOZENEST = 15;
	public static final int m_PREDATOR = 16;
	public static final int m_FIRETILE = 17;
	public static final int m_BARREL = 18;
	public static final int m_FURNITURE = 19;
	public static final int m_OOZEWORMBIG = 20;
	public static final int m_VENTILATOR = 21;
	public static final int m_BLOCKADE = 22;
	public static final int m_MINE = 23;
	public static final int m_TURRET = 24;
	public static final int m_REDROOMCONTROL = 25;
	public static final int m_ACIDEXPLOSIVE = 26;
	public static final int m_OOZESPIKE = 27;
	public static final int m_POWERCOREUNIT = 28;
	public static final int m_EMPMINE = 29;
	public static final int m_CRAFTCONSOLE = 30;
	public static final int m_TERMINAL = 31;
	public static final int m_STEAMGENERATOR = 32;
	public static final int m_WALLHOLESPAWNER = 33;
	public static final int m_SPAWNER = 34;
	public static final int m_JETBOT = 35;
	public static final int m_CHRONOSDEVICE = 36;
	public static final int m_CHRONOSHARDCONTAINER = 37;
	public static final int m_SLIDEPILLAR = 38;
	public static final int m_SCRAPMINER = 39;
	public static final int m_OOZEWEB = 40;
	public static final int m_MALFUNCTIONDOOR = 41;
	public static final int m_RANDOMCABLES = 42;
	public static final int m_INFINITEAMMOCRATE = 43;
	public static final int m_SONICMINE = 44;
	public static final int m_SPORECRYSTALS = 45;
	public static final int m_PORTALMONSTER = 46;
	public static final int m_NPC = 47;
	public static final int m_RESIDUALSHIP = 48;
	public static final int m_PEDEYB = 49;
	public static final int m_MAGICDOOR = 50;
	public static final int m_OOZEPODS = 51;
	public static final int m_NPCJAIL = 52;
	public static final int m_OOZEGENERATOR = 53;
	public static final int m_ORIHOLOGRAM = 54;
	public static final int m_ITEMVAULT = 55;
	public static final int m_TIMERSWITCH=56;
	/**
	 * Equals the number of rows in properties (0 to 56), so it can bound loops over entity types.
	 */
	public static final int m_MAX = 57;

	/**
	 * aiState values. The methods compare aiState against the bare numbers: 0 is the pre-spawn
	 * countdown that update turns into 2, 2 is the normal active state set by init, 20 is the
	 * dying or finished branch, and 22 marks disabled robots and switched-off teleporters.
	 */
	public static final int aiSpawn = 0;
	public static final int aiIdle = 1;
	public static final int aiDefault = 2;
	public static final int aiPreActivate = 3;
	public static final int aiActivated = 4;
	public static final int aiAboutToExplode = 5;
	public static final int aiTeleportAppear = 6;
	public static final int aiTeleportDisappear = 7;
	public static final int aiTeleporterHold = 8;
	public static final int aiDoorMalfunction = 9;
	public static final int aiDone = 20;
	public static final int aiEnded = 21;
	public static final int aiDisabled = 22;

	// one row per entity type (m_ constants)
	public static final int[][] properties ={
	//				Frame	Frame	w	h	Energy
		/* 0 */	{0,		0,		0,	0,	0},		// critter
		/* 1 */	{0,		0,		0,	0,	999},	// door

		/* 2 */	{496,	288,	16,	22,	4},		// metal crate
		/* 3 */	{52,	74,		16,	22,	1},		// wood crate anim
		/* 4 */	{0,		140,	9,	13,	2},		// plasma explosive
		/* 5 */	{544,	336,	16,	25,	999},	// switch panel

		/* 6 */	{0,		0,		0,	0,	999},	// pickupable
		/* 7 */	{448,	0,		16,	16,	10},	// character

		/* 8 */	{448,	0,		16,	16,	10},	// oozie
		/* 9 */	{80,	96,		31,	24,	999},	// teleporter
		/* 10 */	{320,	279,	22,	16,	999},	// teleporter field
		/* 11 */	{80,	96,	31,	24,	999},	// teleporter exit

		/* 12 */	{0,		240,	48,	48,	999},	// hypergate
		/* 13 */	{410,	280,	34,	46,	999},	// console
		/* 14 */	{320,	128,	10,	 7,	2},		// ooze worm
		/* 15 */	{304+64,144-16,	27,	15,	4},		// ooze nest

		/* 16 */	{208,	176,	17,	19,	16},	// predator
		/* 17 */	{112,	160,	16,	16,	8},		// firetile
		/* 18 */	{0,		125,	12,	15,	3},		// oil barrel
		/* 19 */	{0,		  0,	 0,	 0,	0},		// furniture

		/* 20 */	{320,	240,	20,	12,	8},		// oozeworm biggie
		/* 21 */	{0,		288,	8,	8,	16},	// ventilator
		/* 22 */	{432,	144,	16,	16,	3},		// blockade
		/* 23 */	{305,	66,		10,	6,	3},		// mine

		/* 24 */	{320,	266,	14,	13,	3},		// turret
		/* 25 */	{160,	70,		48,	39,	3},		// red control room
		/* 26 */	{290,	272,	9,	13,	2},		// acid explosive
		/* 27 */	{496,	250,	16,	23,	32},	// ooze spike

		/* 28 */	{624,	336,	17,	39,	999},	// powercore unit
		/* 29 */	{416,	78,		11,	9,	3},		// emp mine
		/* 30 */	{641,	336,	32,	48,	999},	// crafting console
		/* 31 */	{272,	96,		16,	25,	999},	// terminal


		/* 32 */	{0,		0,		0,	0,	999},	// steam generator

		/* 33 */	{70,	288,	9,	13,	999},		// wall hole spawner
		/* 34 */	{320,	344,	24,	24,	48},	// spawner

		/* 35 */	{392,	344,	24,	16,	16},	// jetbot
		/* 36 */	{776,	335,	63,	79,	999},	// chronos device
		/* 37 */	{80,	976,	12,	22,	999},	// chronoshardcontainer
		/* 38 */	{576,	368,	16,	32,	999},	// slide pillar

		/* 39 */	{308,	368,	21,	19,	999},	// scrap miner
		/* 40 */	{304,	387,	48,	48,	999},	// oozeweb
		/* 41 */	{0,		0,		0,	0,	999},	// malfunctioning door
		/* 42 */	{304,	435,	96,	40,	999},	// random cables

		/* 43 */	{598,	400,	15,	22,	999},	// infinite ammo crate
		/* 44 */	{358,	60,		10,	 7,	999},	// sonic mine

		/* 45 */	{192,	240,	16,	16,	3},		// spore crystals
		/* 46 */	{752,	438,	84,	56,	400},	// portal monster
		/* 47 */	{448,	0,		16,	16,	10},	// npc
		/* 48 */	{848,	336,	87,	48,	999},	// residual ship

		/* 49 */	{195,	0,		10,	10,	999},	// pedestal eyb
		/* 50 */	{0,		0,		0,	0,	999},	// magic door
		/* 51 */	{592,	272,	16,	22,	12},	// ooze pods
		/* 52 */	{544,	464,	31,	64,	999},	// npc jail

		/* 53 */	{752,	512,	31,	30,	999},	// ooze generator
		/* 54 */	{896,	496,	80,	32,	999},	// ori hologram
		/* 55 */	{511,	464,	19,	32,	999},	// item vault
		/* 56 */	{512,	528,	16,	16,	999},	// timer switch
	};

	/**
	 * Column indices into properties. init reads the same columns by literal 0 to 4. Width and
	 * height are copied into w and h, and a negative value is turned into a random size by init.
	 * Energy becomes maxEnergy and energy. Because the status bar is created only for 0 < energy <
	 * 999, rows with 999 never get a health bar from init.
	 */
	public static final int propFrameX = 0; // 0
	public static final int propFrameY = 1; // 1
	public static final int propW = 2; // 2
	public static final int propH = 3; // 3
	public static final int propEnergy = 4; // 4

	/**
	 * Values of creatureProps column 12. In init, 1 and 2 set lifeForm 2 and movement option 4, 2
	 * also calls turnRobotAngry, and 3 sets movement option 7 and shoot option 3.
	 * checkCreatureCanSpawn never picks a row whose value is 3.
	 */
	public static final int noRobot = 0;
	public static final int isRobot = 1;
	public static final int isAgressiveRobot = 2;
	public static final int isPlayerRobot = 3;

	/**
	 * Values that end up in dangerCount. init uses -10 for pickups, steam vents and wall holes,
	 * and each frame update copies dangerCount onto the entity's tile as entityDangerCount.
	 */
	public static final int dangerSubzero = -10;
	public static final int dangerNone = 0;
	public static final int dangerVeryLow = 1;
	public static final int dangerLow = 2;
	public static final int dangerMid = 5;
	public static final int dangerHigh = 10;

	/**
	 * Values of creatureProps column 4. init sets isTwoDimensional only when the column equals D2
	 * (0).
	 */
	public static final int D2 = 0;
	public static final int D4 = 1;

	/**
	 * A spawn level this high in creatureProps column 14 makes checkCreatureCanSpawn skip the row,
	 * because it rejects levels of 99 and above. Such creatures appear only when init receives a
	 * negative subType or a subType of 500 or more, which both bypass the checks.
	 */
	public static final int noLEVELSPAWN = 100;

	/**
	 * Row indices of creatureProps and critterNames, stored as subType for entities of type 0.
	 */
	public static final int critFleshyBlob = 0;
	public static final int critRailBot = 1;
	public static final int critGrenadeDrone = 2;
	public static final int critBulgy = 3;
	public static final int critSecurityDrone = 4;
	public static final int critLobsy = 5;
	public static final int critNanoBot = 6;
	public static final int critTurretNano = 7;
	public static final int critSpiders = 8;
	public static final int critGunny = 9;
	public static final int critImp_Dungeon = 10;
	public static final int critSkull_Dungeon = 11;
	public static final int critTeleGonner = 12;
	public static final int critCorpsePurifierNanite = 13;
	public static final int critPureNanite = 14;
	public static final int critAcidius = 15;

	/**
	 * Matches the number of rows in creatureProps. checkCreatureCanSpawn wraps with
	 * creatureProps.length itself, not this constant.
	 */
	public static final int critMax = 16;

	/**
	 * One row per creature subtype, with columns as in the header. Columns 0 to 3 are texture x,
	 * texture y, width and height, which init reads by literal index. The five frame counts in
	 * columns 6 to 10 are laid out one after another on the sprite sheet, so idle frames start at
	 * 0 and walk frames start right after them. A weapon type of -1 means no weapon, and target
	 * type and state are only applied when the type is above 0.
	 */
	public static final int[][] creatureProps ={
		//frameX frameY    w   h 2D4	  Nrg	  Idle Walk Atk Die Hit	wT	    Robot Boom spawn realm DzCnt MoveC MoveDs TargetType State  ShootC  HitC IDLE REPLICATEONDEATH SHOOTRANGE   DEFLECTAMMO
		{320,		176,	16,	16,	D2,		6,		3,	5,	1,	3,	2,		9,		0,	0,	0,				0,		2,		60,		16,		500,	-1,		95,		100,	5,		0,		1,	0},		// fleshy blob
		{544,		128,	16,	16,	D4,		16,		3,	4,	1,	2,	2,		3,		1,	1,	0,				0,		5,		100,	16,		-1,		-1,		80,		95,		0,		0,		2,	7},		// rail bot

		{544,		176,	16,	16,	D4,		12,		3,	5,	1,	2,	1,		4,		1,	0,	4,				0,		7,		50,		16,		600,	-1,		95,		100,	5,		0,		5,	5},		// grenade drone
		{320,		224,	12,	14,	D2,		8,		3,	5,	1,	3,	2,		9,		0,	0,	1,				0,		2,		40,		16,		500,	-1,		55,		80,		5,		0,		1,	0},		// bulgy

		{704,		128,	16,	14,	D4,		12,		3,	5,	1,	2,	1,		10,		1,	1,	0,				0,		5,		90,		16,		-1,		-1,		5,		90,		5,		0,		2,	5},		// security drone
		{320,		326,	16,	16,	D2,		6,		3,	5,	1,	3,	2,		13,		0,	0,	2,				0,		2,		80,		16,		600,	-1,		95,		50,		5,		0,		3,	0},		// lobsy

		{320,		192,	11,	10,	D2,		6,		2,	3,	1,	1,	1,		-1,		1,	0,	0,				0,		2,		100,	32,		9,		4,		0,		45,		0,		45,		0,	0},		// nanobot
		{320,		202,	9,	8,	D2,		6,		2,	3,	1,	1,	1,		3,		3,	1,	0,				0,		5,		80,		32,		600,	-1,		320,	85,		0,		0,		4,	0},		// turret nano
		{320,		210,	11,	10,	D2,		6,		2,	4,	1,	1,	1,		9,		0,	0,	noLEVELSPAWN,	-1,		5,		90,		32,		500,	-1,		90,		90,		10,		0,		1,	0},		// spiders

		{464,		224,	12,	14,	D2,		8,		3,	5,	1,	3,	2,		1,		0,	0,	3,				0,		10,		90,		16,		600,	-1,		90,		90,		20,		0,		3,	0},		// gunny

		{409,		192,	12,	11,	D2,		12,		2,	2,	1,	2,	1,		13,		0,	0,	0,				1,		2,		80,		16,		500,	-1,		95,		100,	5,		0,		4,	0},		// imp
		{419,		204,	9,	10,	D2,		6,		2,	2,	1,	2,	1,		9,		0,	0,	0,				1,		2,		80,		16,		500,	-1,		95,		100,	5,		0,		1,	0},		// skull
		{608,		224,	16,	16,	D2,		6,		3,	5,	1,	3,	2,		17,		0,	0,	6,				0,		2,		80,		16,		600,	-1,		95,		100,	5,		0,		1,	0},		// telegonner
		{320,		252,	11,	10,	D2,		6,		2,	3,	1,	1,	1,		-1,		1,	0,	noLEVELSPAWN,	0,		2,		100,	32,		8,		20,		0,		45,		0,		0,		0,	0},		// corpse purifier nanite
		{408,		252,	11,	10,	D2,		6,		2,	3,	1,	1,	1,		3,		1,	1,	noLEVELSPAWN,	0,		2,		100,	32,		500,	-1,		50,		45,		0,		45,		0,	0},		// pure nanite
		{784,		544,	12,	14,	D2,		8,		3,	5,	1,	3,	2,		9,		0,	0,	5,				0,		2,		90,		16,		-1,		-1,		64,		64,		5,		0,		1,	0},		// acidius
		};
	/**
	 * Named column indices into creatureProps. Columns 0 to 3 have no names here, and the code
	 * mostly uses literals anyway, so any change in column order must be made at every literal
	 * index in init and in the turn methods.
	 */
	public static final int pCritTwoDimensional	=	4;
	public static final int pCritEnergy	=			5;
	public static final int pCritIdleFrameCount =	6;
	public static final int pCritWalkFrameCount =	7;
	public static final int pCritAttackFrameCount =	8;
	public static final int pCritDieFrameCount =		9;
	public static final int pCritHitFameCount =		10;
	public static final int pCritWeaponType =		11;
	public static final int pCritIsRobot	=		12;
	public static final int pCritDoesGoBoom =		13;
	public static final int pCritSpawnLevel =		14;
	public static final int pCritRealmLock =		15;
	public static final int pCritDangerCount =		16;
	public static final int pCritMoveChance	=		17;
	public static final int pCritMoveDistance =		18;
	public static final int pCritTargetEntityType=	19;
	public static final int pCritTargetEntityState=	20;
	public static final int pCritShootChance =		21;
	public static final int pCritHitChance =		22;
	public static final int pCritIdleChance =		23;
	public static final int pCritReplicateOnDeathChance =		24;
	public static final int pCritShootRange =		25;
	public static final int pCritDeflectAmmoType =			26;

	/**
	 * One row per humanoid subtype. Column 4 is the first mission at which the unit appears in
	 * full strength: init's step-down loop uses it to swap to weaker rows early on. Column 14 is
	 * the weapon type given to typeWeapon.loadData. Column 15 is compared with the damaged
	 * weapon's column 19 in updateRespondTurn to halve damage.
	 */
	public static final int[][] humanoidProps = {
		//headX headY bodyX bodyY startLvl	Nrg	moveC	fleeC shootC shootOnSight HitC	IDLEC	HUNTC	HUNTDIST WEAPON DEFLECTAMMO
			{		0,		78, 	448,	0,		1,		16,	30,		5,		90,			1,			15,		10,			10,				10,		 				0,		0},

			{		67,		58,		656,	0,		2,		16,	70,		1,		80,			0,			35,		30,			90,				10,						1,			7},
			{		110,	48,		656,	48,		3,		24,	40,		20,		70,			0,			70,		20,			40,				8,						0,			6},
			{		117,	58,		224,	0,		4,		18,	80,		70,		30,			1,			50,		25,			6,				8,						2,			6},
			{		168,	48,		656,	0,		5,		36,	90,		10,		90,			1,			70,		75,			40,				12,						5,			5},
		};
	/**
	 * Named column indices into humanoidProps. Index 11 to 13 lack the pHum prefix but address the
	 * same table.
	 */
	public static final int pHumHeadX					=	0;
	public static final int pHumHeadY					=	1;
	public static final int pHumBodyX					=	2;
	public static final int pHumBodyY					=	3;
	public static final int pHumStartLevel				=	4;
	public static final int pHumEnergy					=	5;
	public static final int pHumMoveChance				=	6;
	public static final int pHumFleeChance				=	7;
	public static final int pHumShootChance				=	8;
	public static final int pHumShootOnlyOnSight		=	9;
	public static final int pHumHitChance				=	10;
	public static final int pIdleChance					=	11;
	public static final int pHuntChance					=	12;
	public static final int pHuntDistance				=	13;
	public static final int pHumWeaponType				=	14;
	public static final int pHumDeflectAmmoType			=	15;

	/**
	 * This table has a single row and no named column indices. Its layout is x, y, skin, skin
	 * frame.
	 *
	 * Row columns 0-1 are the head anchor; columns 2-3 are the body sprite offsets.
	 */
	public static final int[][] npcProps = {
	// x, y, skin,skinframe
			{219,		48,		656,	48},
	};

	/**
	 * Row indices into humanoidProps and humanNames. humanMax of 5 matches init's
	 * getMyRandomValue(5) when it picks one of the default humanoids.
	 */
	public static final int humanGorggle = 0;
	public static final int humanZenoid = 1;
	public static final int humanKaled = 2;
	public static final int humanAntodian = 3;
	public static final int humanTerrabugs = 4;
	public static final int humanMax = 5;

	public static final int[] cardTypeRegister= { 14, 20, 34, 35, 8 };
	public static final int[] cardTypeValue = { 0, 1, 2, 2, 2 };

	/**
	 * The name arrays have no initializer here, so they are null until assigned.
	 *
	 * Indexed by myType and must hold an entry for every type passed to init.
	 */
	public static String[] entityNames;
	/**
	 * Indexed by the creature subType after init has resolved it, so it needs one entry per
	 * creatureProps row.
	 */
	public static String[] critterNames;

	/**
	 * Indexed by the humanoid subType for type 7 in init.
	 */
	public static String [] humanNames;

	/**
	 * Subtype codes for type 42 cable decorations. The type-42 branch of init picks texture, size,
	 * flip or rotation for subtypes 1 to 5, and other values keep the properties row.
	 */
	public static final int cableTeleporter = 1;
	public static final int cableControlRoom = 2;
	public static final int cableCraftConsole = 3;
	public static final int cableOozeGateLeft = 4;
	public static final int cableOozeGateRight = 5;





	/**
	 * Row indices into animationFrames for creatures and humanoids. update plays row 0 when idle,
	 * 1 while walking, 2 while fireDelay counts down, 3 in the dying state 20 and 4 while
	 * hitCountdown is positive.
	 */
	public static final int animBreath = 0;
	public static final int animRun = 1;
	public static final int animKneel = 2;
	public static final int animDied = 3;
	public static final int animHit = 4;




	/**
	 * Whether the inventory holds something that will drop on death. setupStash, forceInventory
	 * and checkStash set it, dumpStash clears it, and the scan check at the end of update reads
	 * it.
	 */
	public boolean hasStash;
	/**
	 * Reusable result object for World.findNearestEntity and similar queries. init allocates it
	 * once so that the per-frame and per-turn searches fill it in place.
	 */
	public WorldCoords nearest;

	/**
	 * Resets and configures the entity as type mType at pixel position aX, aY. It copies the
	 * common values from properties and snaps the position to the tile grid, then runs a per-type
	 * branch that sets options, sprites, weapon and stash. At the end it syncs the fixed-point and
	 * tile coordinates and registers the entity on the tile map. update and updateRespondTurn call
	 * init again on a live entity to turn a humanoid into a zombie (type 8) or an ooze worm into
	 * type 20, so every field a branch relies on must be set here. mySource is only used by the
	 * furniture and portal monster branches.
	 */
	@Override
	public final void init(int mType, int aX, int aY, int mSubType, EntitySprite mySource, World myWorld) {
		super.init(mType, aX, aY, mSubType, mySource, null);

        nearest = new WorldCoords();


		animationFrames = null;
		renderPass = 2;

		spriteSet = 0;
		// baseXOffset and baseYOffset keep the first frame so that animation code can step xOffset
		// by w and reset it.
		baseXOffset = xOffset = properties[myType][0];
		baseYOffset = yOffset = properties[myType][1];
		w = properties[myType][2];
		h = properties[myType][3];

		// negative sizes mean a random size up to that value
		if (w < 0) {
			w = -w;
			// A negative table size becomes 1 plus Globals.getRandom of its magnitude, so -8 gives
			// a size from 1 up to the range of getRandom(8) plus one. No row of properties
			// currently uses this.
			w = 1 + Globals.getRandom(w);
		}
		if (h < 0) {
			h = -h;
			h = 1 + Globals.getRandom(h);
		}

		// Unless GameState is 27, the sprite bottom is put 12 px into the spawn tile: for y 40 and
		// h 22, ((40>>4)<<4)+12-22 gives y 22. Widths that are not a multiple of 16 are also
		// centred on the tile: x 40 and w 9 give 32+8-4 = 36.
		if (myCanvas.GameState != 27) {
			y = (((y >> 4) << 4) + 12) - h;
			if ((w % 16) != 0) {
				x = (((x >> 4) << 4) + 8) - (w >> 1);
			}
		} else {
			// In GameState 27 the sprite keeps its x and only moves up by its height, so y becomes
			// the top of an entity whose bottom sits at the given y.
			y -= h;
		}

		// The unsnapped spawn position. Terminals, the slide pillar and the magic door later
		// position themselves from it.
		startX = aX;
		startY = aY;

		// Active state by default. Branches below override it, for example with 1 for closed
		// doors, 3 for hidden humanoids or 22 for teleporters.
		aiState = 2;

		collisionBoxBottomOffset = 0;
		collisionBoxTopOffset = 0;

		maxSpeed = 10;
		myHurts = new int[]{0};

		myWeapon = null;
		// Energy comes from the type row. Creature and humanoid branches later replace maxEnergy
		// and reassign energy, while the explosive branch changes only maxEnergy.
		maxEnergy = properties[myType][4];
		energy = maxEnergy;
		statusBarSprite = null;
		registerEntityOnTilemap = true;
		// Provisional tile coordinates so that branches such as crates can look up their room. The
		// end of init recomputes them with the +8 convention.
		tileX = (x + 4) >> 4;
		tileY = (y + (h - 2)) >> 4;
		lifeForm = 0;

		// Default display name. Creature and humanoid branches replace it from their own name
		// tables.
		name = entityNames[myType];
		isPlacedByPlayer = false;

		switch (myType) {
			default:
			break;

			// Creatures. A positive subType goes through checkCreatureCanSpawn, which may advance
			// it to an allowed row or strip the 500 offset. A negative subType is negated and used
			// as it is, so -8 forces spiders regardless of mission or realm.
			case 0:
				lifeForm = 1;
				isTwoDimensional = true;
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

				// The creature is re-snapped from the original aX and aY with its own size,
				// because the position computed earlier used the type-0 row, whose size is 0 by 0.
				y = ((((aY >> 4) << 4) + 12) - h);
				x = (((aX >> 4) << 4) + 8) - (w >> 1);
				tileX = (x + 4) >> 4;
				tileY = (y + (h - 2)) >> 4;

				// Recomputed from column 4, which overrides the true set a few lines above.
				isTwoDimensional = (creatureProps[subType][4] == 0);

				maxEnergy = creatureProps[subType][5];
				maxEnergy += getMyRandomValue(1+(World.currentMissionIDX >> 1));	// scale up slighty to match player's progress
				// When the player has item 37 active, energy is scaled to 75 % and truncated: 16
				// becomes 12, and 9 becomes 6.
				if (myCanvas.myPlayer.hasActiveItem(37)) {
					maxEnergy = (int) (((float)maxEnergy / 100f) * 75f); // scale down by 25
				}
				energy = maxEnergy;

				// Each row is the frame count, then two animation parameters, then frame numbers
				// from index 3 onward, so a row can list at most 7 frames. The idle row uses
				// frames 0 up to the idle count minus 1.
				animationFrames = new int[5][10];

				animationFrames[0][0] = creatureProps[subType][6];
				animationFrames[0][1] = 16;
				animationFrames[0][2] = 1;
				for (int i=0;i<creatureProps[subType][6];i++) {
					animationFrames[0][3+i] = i;
				}

				// run
				int sFrame = creatureProps[subType][6];
				// sFrame keeps a running offset so each row continues where the previous one
				// ended. For the fleshy blob (3, 5, 1, 3, 2) idle is 0 to 2, walk 3 to 7, attack 8
				// and dying 9 to 11.
				animationFrames[1][0] = creatureProps[subType][7];
				animationFrames[1][1] = 4;
				animationFrames[1][2] = 1;
				for (int i=0;i<creatureProps[subType][7];i++) {
					animationFrames[1][3+i] = sFrame+i;
				}

				// shoot
				sFrame += creatureProps[subType][7];
				// Row 2 is played by update while fireDelay is positive.
				animationFrames[2][0] = creatureProps[subType][8];
				animationFrames[2][1] = 8;
				animationFrames[2][2] = 3;
				for (int i=0;i<creatureProps[subType][8];i++) {
					animationFrames[2][3+i] = sFrame+i;
				}

				// jump
				sFrame += creatureProps[subType][8];
				// Row 3 is played by update in the dying state 20, with the die count from column
				// 9.
				animationFrames[3][0] = creatureProps[subType][9];
				animationFrames[3][1] = 3;
				animationFrames[3][2] = 3;
				for (int i=0;i<creatureProps[subType][9];i++) {
					animationFrames[3][3+i] = sFrame+i;
				}

				// death
				animationFrames[4][0] = creatureProps[subType][10];
				// Row 4, the hit animation, takes its count from column 10. sFrame is not advanced
				// after row 3, so its frames start where row 3 starts: for the fleshy blob they
				// are 9 and 10.
				animationFrames[4][1] = 4;
				animationFrames[4][2] = 3;
				for (int i=0;i<creatureProps[subType][10];i++) {
					animationFrames[4][3+i] = sFrame+i;
				}

				// The danger count is written onto the tile each frame and is also the XP that
				// updateRespondTurn awards for a player kill.
				dangerCount = creatureProps[subType][16];

				animationCycle = -1;
				setAnimation(0,false);

				myWeaponSprite = new Sprite();
				myWeaponSprite.clone(this);

				myWeapon = new typeWeapon();

				// A weapon is loaded only when column 11 is not negative. Its bullet damage grows
				// by half the mission index, so mission 5 adds 2.
				if (creatureProps[subType][11] >= 0) {
					myWeapon.loadData(creatureProps[subType][11], true);
					myWeapon.myBullet.baseHitPoints += (World.currentMissionIDX/2);

					loadWeaponVisuals();
				}

				setupShadesprite();

				// The slot order (0 move, 1 shoot, 2 idle, 3 blast wave, 4 flee, 5 empty) matters
				// twice. handleDefaultAIOptions acts on the first slot with a positive score, and
				// updateRespondTurn writes options into slots 0 to 3 by index.
				aiOptions = new aiOption[6];

				aiOptions[0] = new aiOptionMove();
				// Move option 3 is column 18 plus a random amount up to the mission index, and
				// move option 0 is column 17 plus two random terms. The second term scales with
				// five times the mission index, so later missions move more.
				aiOptions[0].setOption(3, creatureProps[subType][18]+getMyRandomValue(World.currentMissionIDX));
				aiOptions[0].setOption(0, creatureProps[subType][17]+getMyRandomValue(10) + getMyRandomValue(World.currentMissionIDX*5));

				// Target type and state are copied only when column 19 is positive, which leaves
				// rows with -1 with their default targeting.
				if (creatureProps[subType][19]>0) {
					aiOptions[0].setOption(5, creatureProps[subType][19]);
					aiOptions[0].setOption(6, creatureProps[subType][20]);
				}

				// Subtype 13 gets fixed values for movement options 9 and 7 on top of its row.
				if (subType==13) {
					aiOptions[0].setOption(9, 150);
					aiOptions[0].setOption(7, 1);
				}

				aiOptions[1] = new aiOptionShoot();
				// A shoot chance of 0 is kept at exactly 0. Any other chance gets
				// getMyRandomValue(5) added, so zero-chance creatures stay at zero from this
				// value. Option 2 is the shooting range from column 25.
				if (creatureProps[subType][11] >= 0) {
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

				// The shoot option receives the same target type and state as the move option, in
				// its slots 4 and 5.
				if (creatureProps[subType][19] > 0) {
					aiOptions[1].setOption(4, creatureProps[subType][19]);
					aiOptions[1].setOption(5, creatureProps[subType][20]);
				}

				// Idle chance is column 23 plus a small random amount. updateRespondTurn sets it
				// to 0 when the creature is hit.
				aiOptions[2] = new aiOptionIdle();
				aiOptions[2].setOption(0,creatureProps[subType][23]+getMyRandomValue(5));

				aiOptions[3] = new aiOptionBlastWave();

				aiOptions[4] = new aiOptionFlee();
				aiOptions[4].setOption(0,			30+getMyRandomValue(10));	 // low health trigger
				aiOptions[4].setOption(1,			2);

				// Subtype 6 gets fixed movement values and counts as lifeForm 2 without the robot
				// handling of column 12. That keeps it out of the forceInventory call below.
				if (subType==6) {
					aiOptions[0].setOption(5,9);
					aiOptions[0].setOption(3,25);
					aiOptions[0].setOption(7,1);
					lifeForm = 2;
				} else {
					// Robot kinds from column 12: 1 and 2 set movement option 4, and 2 also calls
					// turnRobotAngry at once. Kind 3 sets movement option 7 and shoot option 3
					// instead.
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

				// Base stash chance is 25 % minus 5 per difficulty level, and setupStash lowers it
				// further by mission and floors it at 10. Robots of kind 1, other than subtype 6,
				// are also forced to carry item 10.
				setupStash(25-(World.currentDifficulty*5));
				if (creatureProps[subType][12]==1 && subType!=6) {
					forceInventory(10);
				}
			break;

			// Doors (1) and malfunctioning doors (41) share layout code. extraSprites slots 0 and
			// 1 are the two leaves, 2 is the lock sprite, 3 a hidden overlay at render pass 40,
			// and 4 exists only for type 41. Subtypes 0 and 2 are horizontal doors whose leaves
			// change width, and 1 and 3 are vertical doors whose leaves change height.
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

					// Horizontal doors are 52 by 40 and use a different texture in special realm
					// 1.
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

						// The overlay is placed from x, y before y is rebased on aY on the next
						// line, so it uses the snapped position from the common code.
						extraSprites[3].x = x+(w>>1);
						extraSprites[3].y = y-16;


						// The door bottom sits exactly at aY, which replaces the snapped y.
						y = aY-h;

						extraSprites[0] = new Sprite();
						extraSprites[1] = new Sprite();

						extraSprites[0].clone(this);
						extraSprites[0].xOffset = 72;

						extraSprites[0].yOffset = 176;
						extraSprites[0].w = 20;
						extraSprites[0].h = 30;
						// Leaves start closed at 20 px wide, at x+6 and x+26. Their anchors record
						// this closed position, and update's closing branch snaps the leaves back
						// to it.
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

						// The malfunctioning variant has leaves 4 px narrower and a fifth sprite,
						// which update draws between the leaves in state 9.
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
						// Horizontal doors start in state 1 (closed, waiting). fireDelay 1 means
						// the locked sound will not play until fireDelay is reset.
						aiCountdown = 0;
						aiState = 1;
						fireDelay = 1;

						tileX = x>>4;
						tileY = (y + (h-2))>>4;



					break;

					// Vertical doors are 16 by 64. z is set to the full height for draw ordering,
					// and reflections are turned off.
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

						// Subtype 3 sits 6 px further left and subtype 1 one pixel right of the
						// spawn x, which aligns each with its wall side.
						if (subType==3) {
							x-=6;
						} else {
							x++;
						}

						// The bottom lies 32 px below aY, so a 64 px door spans from 32 px above
						// aY to 32 px below it.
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
						// Each vertical leaf is 3 by 23, at y+3 and y+24. The second is a clone of
						// the first with its y and anchors moved.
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

				// Type 41 overrides the subtype setup: it starts in state 9, counts as locked
				// (hasItem 1) until a trigger whose needItem is 16 or negative clears it, and its
				// leaves are tilted by 4 degrees either way.
				if (myType==41) {
					aiState = 9;
					needItem = 16;
					hasItem = 1;
					extraSprites[0].rotate = 4;
					extraSprites[1].rotate = 356;
				}

					// A single lock sprite serves both door orientations. update draws it twice,
					// mirrored, at different positions.
					extraSprites[2] = new Sprite();
					extraSprites[2].clone(this);
					extraSprites[2].xOffset = 80;
					extraSprites[2].yOffset = 206;
					extraSprites[2].w = 2;
					extraSprites[2].h = 9;
					extraSprites[2].z = h+1;


				myLures = new int[]{1};
			break;

			// Crates can be picked up. subType modulo 3 selects one of three texture variants side
			// by side, and metal crates switch to the alternative row at y 310 half of the time.
			case 2:
			case 3:
				canBePickedup = true;
				needItem = 1000;

				xOffset += (subType%3)*w;

				if (myType==2) {
					if (getMyRandomValue(100)<50) {
						yOffset = 310;
					}
				}


				aiOptions = new aiOption[1];
				aiOptions[0] = new aiOptionBlastWave();  // ensure receive events
				aiOptions[0].setOption(1, 100);


				// Stash chance depends on the room: 30 % minus 5 per difficulty normally, 90 %
				// minus 10 in room type 8 and 70 % minus 10 in room type 9. At difficulty 2 in a
				// type-8 room that gives 70 before setupStash adjusts it.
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

			// Plasma explosives. Subtype 2, or a negative subType that rolls above 50, becomes the
			// large variant. Otherwise subtype 1, or a negative subType with a second roll above
			// 50, becomes variant 1. Anything else below 1 becomes 0. Only variants 0 and 1 can be
			// picked up. With subType -1, rolls of 40 and then 70 give variant 1.
			case 4:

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

				// One of three random texture columns, so neighbouring explosives do not look
				// identical.
				xOffset += getMyRandomValue(3)*w;

				animationFrames = new int[][]{
					{3,4,1,0,1,2}
				};
				setAnimation(0,false);

				// energy keeps the table value of 2 while maxEnergy becomes 20. update uses
				// maxEnergy as the strength of the blast preview, and updateTurn uses subType as
				// the explosion damage.
				maxEnergy = 20;
				dangerCount = 1;
				setupCastShadow(true,14);
			break;

			// Switch panels. needItem 0 is a plain switch. Subtypes 100 to 149 are reduced by 100
			// and need item 16 with the vent texture, and subtype 200 needs 999. update picks the
			// displayed frame from needItem.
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

				// A hidden sprite at render pass 40, kept with deleted set to true.
				extraSprites = new Sprite[1];


				extraSprites[0] = new Sprite();
				extraSprites[0].clone(this);
				extraSprites[0].renderPass = 40;
				extraSprites[0].deleted = true;


				setupCastShadow(true,6);
			break;

			// Floating pickups. setupItem sizes the sprite from the item or weapon table, and the
			// pickup is then centred on the tile 4 px above aY. If its centre lands in a solid
			// tile, moveToNearestEmptyTile pulls it into a free neighbour.
			case 6:
				setupItem(subType);

				x = (((aX >> 4) << 4) + 8) - (w >> 1);
				y = (aY-4)-h;

				if (World.isSolidTile((x+(w>>1))>>4,(y+(h>>1))>>4,false)) {
					moveToNearestEmptyTile(this);
				}


				setupShine();

				setupShadesprite();

				lifeForm = 0;
				// hasItem is reused as a countdown: update decrements it each frame and lets the
				// player grab the pickup only at 0, so a new pickup cannot be taken for 32 frames.
				hasItem = 32;
				energy = 0;
				// Weapon pickups (ids above 500) whose weapon column 19 is negative carry energy
				// from column 20, and other pickups carry 0.
				if (subType > 500) {
					if (dataWeapon.weaponProperties[subType-500][19]<0) {
						energy = dataWeapon.weaponProperties[subType-500][20];
					}
				}

				// A pickup never blocks tile registration and gives a negative danger count to the
				// tile it rests on.
				dangerCount = -10;
				registerEntityOnTilemap = false;
			break;

			// Humanoids (7) and zombies (8) share one five-row animation set. Row 3 is the dying
			// sequence, and rows 2 and 4 are the firing and hit poses.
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

				// A negative subType takes the mission's humanoid type, but half the time one of
				// the five default rows is chosen instead.
				if (subType<0) {
					subType = World.missionList[World.currentMissionIDX].humanoidType;

					// 50% chance of one of the default enemies instead
					if (getMyRandomValue(100)<50) {
						subType = getMyRandomValue(5);	// 5 default enemies
					}
				}

				// step down to weaker units on the earlier missions (randomised)
				if (myCanvas.GameState!=27) {
					// Outside GameState 27, a unit whose start level is at or above the mission
					// index may step down one row per loop. It steps down when a roll beats 55
					// plus start level minus five times the mission. For subtype 3 (start level 4)
					// on mission 1 the threshold is 54, so a roll of 60 moves it to subtype 2,
					// which is tested again with threshold 53.
					if (subType < 500) {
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

				// Only type 7 takes a name from humanNames. Zombies keep the entity-type name.
				if (myType!=8) {
					name = humanNames[subType];
				}

				// A subType of 500 or more uses a player class's body offsets from
				// PlayerEntity.classData and takes its energy from humanoid row 0.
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

				// Item 37 scales energy to 75 %, and difficulty 0 halves it again. A 16-energy
				// unit with both becomes 6 (16 to 12, then 12 to 6).
				if (myCanvas.myPlayer.hasActiveItem(37)) {
					maxEnergy = (int)(((float)maxEnergy/100f)*75f); // scale down by 25
				}

				switch (World.currentDifficulty) {
					case 0:
						maxEnergy = (int)(((float)maxEnergy/100f)*50f); // scale down
					break;
				}

				energy = maxEnergy;

				// Danger count 16 is both the tile danger and the XP that updateRespondTurn grants
				// when the player kills a type 7.
				dangerCount = 16;

				// Zombies get three extra sprites (head, mouth worm and a second animated part)
				// and lifeForm 3. Humanoids get only the head.
				if (myType==8) {
					extraSprites = new Sprite[3];
					lifeForm = 3;
				} else {
					extraSprites = new Sprite[1];
				}

				// The head sprite's anchors hold its texture position from the humanoid or class
				// table. renderHumanoid is called with them, and updateTurn restores yOffset from
				// anchorY when a zombie revives.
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

				// The zombie mouth uses the ooze worm's texture and size, starting two frames in.
				// Its anchorY is reused as a frame countdown from 4, which update decrements
				// before each frame step.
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


					// The second zombie part animates back and forth. pivotX holds the signed
					// step, plus or minus w, and anchorX the first frame, so update can bounce
					// between frame 0 and frame 4.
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


				// Humanoids load their row's weapon with damage raised by half the mission index.
				// Zombies always use weapon 15 with bullet damage fixed at 2.
				if (myType!=8) {
					myWeapon.loadData(humanoidProps[subType][14], true);
					myWeapon.myBullet.baseHitPoints += (World.currentMissionIDX/2);
				} else {
					myWeapon.loadData(15, true);
					myWeapon.myBullet.baseHitPoints = 2;

				}


				loadWeaponVisuals();

				setupShadesprite();

				aiOptions = new aiOption[6];

				// Option 10 is the percentage chance that updateTurn lets this entity act while
				// off screen, and 11 is raised to at least 8 when it is hit. Humanoids get 50
				// minus 5 per difficulty and 8 plus difficulty.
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
					// Zombies always act off screen (option 10 is 100) and use fixed targeting
					// values instead of table rows.
					aiOptions[0].setOption(10, 100);
					aiOptions[0].setOption(11, 1000);
					aiOptions[0].setOption(12, 504);
					aiOptions[0].setOption(16, 160);
					aiOptions[0].setOption(15, 1);


				}
				// Zombies shoot with fixed values of 400 and 92. Humanoids use their row's shoot
				// chance plus up to 20, hit chance and shoot-on-sight flag, and the weapon reach
				// becomes the shooting range.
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

					// Difficulty adjusts the humanoid's hit chance. At 0 it becomes 5 plus half
					// the row value, so a hit chance of 35 gives 5 + 17 = 22, and the shoot chance
					// drops by 10. At 2 it is the row value plus 25, so 35 gives 60.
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


				// Zombies idle only on difficulty 0 (chance 5). Humanoids use their row's idle
				// chance plus up to 20.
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

				// Flee option 0 is the low-health trigger. It is 0 for zombies, and humanoids use
				// their row's flee chance plus up to 10.
				aiOptions[4] = new aiOptionFlee();

				if (myType==8) {
					aiOptions[4].setOption(0, 0);
				} else {
					aiOptions[4].setOption(0, humanoidProps[subType][7] + getMyRandomValue(10));	 // low health trigger
				}

				// A type 7 hides with a chance of 16 % plus the mission index. A hidden one
				// carries a stash, enters state 3 and stays off the tile map until updateTurn's
				// state-3 branch calls makeMeSpawn when the player comes within 64 px.
				if (myType==7) {
					if (getMyRandomValue(100)<(16+World.currentMissionIDX)) {
						setupStash(50-(World.currentDifficulty*10));
						aiState = 3;
						registerEntityOnTilemap = false;
					}
				}

			break;

			// Teleporter (9), teleporter field (10) and exit teleporter (11). The body is centred
			// vertically on the spawn tile, and tileX uses a +8 offset because these sprites are
			// wider than a tile.
			case 9:
			case 10:
			case 11:
				y = (aY+12)-(h>>1);
				registerEntityOnTilemap = false;

				tileX = (x + 8) >> 4;
				tileY = ((y + h) -2) >> 4;

				// Seven extra sprite slots. 0 to 3 are the stacked rings (length-3 = 4 of them),
				// 16 z units and 8 px apart. length-2 is the side beam, drawn mirrored when the
				// player stands on the pad, and length-1 is the exit door for type 11 or the part
				// added by attachTimeUnit.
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
				// Ring 0 starts 96 px higher than the rest, and the teleport branches of update
				// lower and raise it relative to its anchorY.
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
					extraSprites[extraSprites.length-1].y = extraSprites[extraSprites.length-1].anchorY + extraSprites[extraSprites.length-1].h;
					extraSprites[extraSprites.length-1].h = 0;
				}

				// Types 9 and 11 use texture base 640 and start on the fourth frame. update moves
				// xOffset between the base and base+4w to open and close the frame.
				if (myType!=10) {
					baseXOffset = 640;
					yOffset = 414;
					baseYOffset = 414;
					xOffset = baseXOffset + w*3;
				}

				needItem = 999;

				// A field starts active (state 4) with its animation running and a servo sound.
				// The other two start switched off through turnTeleporterOff.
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

			// Hypergate. extraSprites 0 is the rotating ring drawn by doHyperGateFX, and 1 and 2
			// are the side bars that updateTurn reconfigures when the gate is triggered, all at
			// render pass 30.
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

			// Consoles require item 999.
			case 13:
				needItem = 999;
				setupCastShadow(true,24);
			break;

			// Ooze worms (and type 20 below) use four option slots: move, idle, blast wave and
			// leech. myChildEntity is cleared because update uses it as the host the worm rides
			// on.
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
				// The idle chance shrinks with difficulty: 50 plus a random value up to 20 - (1 +
				// difficulty) * 5, so difficulty 2 leaves a random range of 5.
				aiOptions[1].setOption(0,50+getMyRandomValue(20 - ((1+World.currentDifficulty)*5)));

				aiOptions[2] = new aiOptionBlastWave();

				aiOptions[3] = new aiOptionLeech();
				// Leech option 3 grows with difficulty: 30 + (1 + difficulty) * 5, so 45 on
				// difficulty 2.
				aiOptions[3].setOption(3,30+(1+World.currentDifficulty)*5);
			break;

			// Ooze nests are centred on their tile and start on a random frame so that
			// neighbouring nests do not animate in step.
			case 15:
				x = (x+8) - (w>>1);

				animationFrames = new int[][]{
					{2,4,1,     0,1},
				};
				setAnimation(0,false);
				randomiseAnimationFrame();

				dangerCount = 5;
				// fireDelay is the number of turns updateTurn waits, while World.TriggerEvent is
				// set, before the nest dies and spawns a predator, so 0 means it hatches on the
				// first such turn.
				fireDelay = 0;
				aiCountdown = 6;

			break;

			// Predators keep the table energy of 16 plus a mission-scaled bonus. Their option
			// slots run move, flee, shoot, idle and blast wave, which is a different order from
			// creatures.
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


				maxEnergy += getMyRandomValue(1+(World.currentMissionIDX >> 1));	// scale up slighty to match player's progress
				energy = maxEnergy;

				dangerCount = 16;

				animationCycle = -1;
				setAnimation(0,false);

				// Weapon 13 with bullet damage raised by 6 plus half the mission index.
				myWeapon = new typeWeapon();
				myWeapon.loadData(13, true);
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


			// Fire tiles render on the floor pass and do not register on the tile map. aiCountdown
			// 3 is the number of turns updateTurn keeps them burning before they spread.
			case 17:
				renderPass = 0;
				registerEntityOnTilemap = false;
				aiCountdown = 3;

				animationFrames = new int[][]{
					{3, 4, 1,   0,1,2},
				};
				setAnimation(0,false);

				// The fire removes the floor tile it spawns on, and updateTurn will not spread
				// into tiles whose floor is already destroyed.
				World.destroyFloorTile(tileX, tileY, false);


			break;

			// Oil barrels idle in state 1. subType is overwritten with 12, the strength later
			// passed to addBlastRadius, addBlastWave and addDamageArea. fireDelay 1 is set as they
			// start.
			case 18:
				aiState = 1;
				subType = 12;
				setupShadesprite();
				fireDelay = 1;


				setupCastShadow(true,6);

				canBePickedup = true;
				needItem = 1000;
			break;

			// Furniture takes mySource as its owner and hands the rest of setup to
			// Furniture.initFurniture.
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

				// The big worm uses the same four-slot layout as the ooze worm but idles rarely
				// and leeches harder: 60 + (1 + difficulty) * 10, so 90 on difficulty 2.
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

			// The ventilator's fan blade is extraSprites 0 with a random start angle. zSpeed is
			// reused as the spin speed in degrees per frame, which update moves toward 12 with
			// power and toward 0 without.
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

			// Blockades always start with 1 energy whatever the table says, and use one of three
			// random texture columns.
			case 22:
				energy = 1;
				xOffset = baseXOffset + getMyRandomValue(3)*w;
				setupShadesprite();
			break;

			// Mines, EMP mines and sonic mines. subType becomes a strength of 4 plus half the
			// mission index. Behaviour lives entirely in the two option objects, whose update and
			// updateRespond are called by update and updateRespondTurn.
			case 23:
			case 29:
			case 44:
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

			// Player-owned turret. It loads weapon 10 with 3 shots and doubled bullet damage.
			// Animation row 0 plays frames 3 down to 0 and row 1 plays 0 up to 3. updateTurn
			// switches to row 1 when a target appears and back to row 0 when none is found.
			case 24:
				registerEntityOnTilemap = false;
				isTwoDimensional = true;

				myWeaponSprite = new Sprite();
				myWeaponSprite.clone(this);

				myWeapon = new typeWeapon();
				myWeapon.loadData(10, true);
				myWeapon.shotsFired = 3;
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

			// The red control room has one extra sprite, which update draws at the console only
			// after the needed item has been used.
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

			// Acid explosives choose the large variant like plasma ones, otherwise variant 0,
			// which can be picked up. subType is then overwritten with 20, so every acid explosive
			// explodes with strength 20.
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

				subType = 20;

				dangerCount = 1;
				setupCastShadow(true,14);
			break;

			// The power core unit needs item 26. Its extra sprite shows that item's icon taken
			// from dataItem, and update draws it floating once the item is in place.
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

			// Terminals (31) and the residual ship (48) sit 4 px below startY minus their height.
			// Each spawns a type 42 cable decoration at its own position, with subType 0.
			case 31:
			case 48:
				y = (startY - h)+4;
				floatY = (y<<4);
				dangerCount = 0;
				registerEntityOnTilemap = false;
				needItem = 999;

				MonsterEntityList.add(42, x, y, 0, this);

			break;

			// Steam generators. Subtypes 1 and 3 are small vents whose particles update pushes
			// right or left, and any other subtype is a wider centre vent.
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

			// Wall hole spawner. It starts hidden (state 1) and waits 4 to 11 turns while the
			// player stays close before breaking out. fireDelay 4 is the number of creatures it
			// spawns afterwards.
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

			// Spawners. subType 509 is replaced with a random creature row each time updateTurn
			// spawns. aiCountdown 4 is the delay in turns before the first spawn.
			case 34:
				dangerCount = 2;
				aiCountdown = 4;
				setupCastShadow(true,12);

				subType = 509;
			break;

			// Jetbot. It hides in state 1 until updateTurn sees the player below. Weapon 2 has a
			// bullet range of 2 and a reach of 3, so it hits 3 tiles straight down.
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

			// The chronos device has three stacked shard sprites, each starting on a random frame
			// among seven. update cycles them through the 92 to 162 texture range.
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

			// The slide pillar records its raised top in startY and starts its toggle cycle at a
			// random count from 0 to 5, so neighbouring pillars do not move in step.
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

			// Scrap miner. Its three animation rows are start-up, working and shut-down.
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
				// aiCountdown takes the scraps left in the room (0 outside any room), and
				// fireDelay keeps the starting count so update can draw progress. With 4 scraps
				// and 1 left the bar is (14/4)*3 = 10 px wide.
				if (myRoomID>=0) {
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
				// A global flag is set merely by placing a miner, and initBounce(-64) starts it
				// with a small hop.
				World.has_DoneMining = true;
				initBounce(-64);
				setupShadesprite();
			break;

			// Oozeweb flickers through a fixed 14-frame pattern of its two frames.
			case 40:
				animationFrames = new int[][]{
					{14, 4, 1, 0,0,1,0,1,1,1,0,0,1,0,0,1,1},
				};
				setAnimation(0,false);
				hasReflection = false;
				registerEntityOnTilemap = false;
			break;

			// Cable decorations use aX and aY unsnapped and draw on the floor pass. Subtypes 1 to
			// 5 pick the texture and size, with subtype 1 flipped at random.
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

			// The infinite ammo crate needs item 999.
			case 43:
				myRoomID = World.getRoomID(tileX, tileY);
				needItem = 999;
				setupCastShadow(true,8);
			break;

			// Spore crystals with a negative subType become acid crystals (0) about 30 % of the
			// time and healing crystals (1) otherwise, which is the choice updateRespondTurn acts
			// on when they break.
			case 45:
				if (subType<0) {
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
				// A random delay before the first flicker keeps neighbouring crystal clusters out
				// of step.
				animDelay = getMyRandomValue(64);
			break;

			// The portal monster needs an owner. Without one it is marked dead and init returns
			// before the common setup. It is placed relative to the owner, and animationFrameAdd
			// holds the signed frame step that update bounces.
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

			// NPC. Its head and body offsets come from npcProps, which has a single row, so
			// subType must be 0. Energy 999 keeps it off the status bar.
			case 47:
				lifeForm = 1;

				animationFrames = new int[][]{
					{3, 16, 1,           0,1,2},
					{4,  8, 1,     4,5,6,5},
					{1,  8, 3,      7},
					{8,  3, 3,0,2,1,8,9,10,9,10},
					{4,  4, 3,11, 2, 8, 1},
				};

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

			// The drone flies at render pass 40 above most sprites. nearMonsterX and nearMonsterY
			// at -1 mean no scan target yet, and updateTurn later fills them with tile
			// coordinates.
			case 49:
				renderPass = 40;
				registerEntityOnTilemap = false;
				setupShadesprite();
				nearMonsterX = -1;
				nearMonsterY = -1;
				aiState = 2;
			break;

			// The magic door is invisible and centred on its spawn tile. The residual ship branch
			// of updateRespondTurn moves the player here and stores the return position.
			case 50:
				x = (startX+8) - (w>>1);
				y = (startY+8) - (h>>1);
				visible = false;
				registerEntityOnTilemap = false;
				needItem = 999;
			break;

			// NPC jail. extraSprites 0 is the force field, and its anchorX starts at 0 because
			// update reuses it as the sine phase for the field's pulsing alpha.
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

			// Ooze generator. Sprites are the lid (0), the icon of item 66 (1) and a sprite that
			// changes frame at random (2). It needs item 66.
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

			// The ori hologram uses a custom shade sprite and needs item 74.
			case 54:
				setupShadesprite();
				shadeSprite.xOffset = 896;
				shadeSprite.yOffset = 528;
				shadeSprite.w = 80;
				shadeSprite.h = 16;
				needItem = 74;
			break;

			// The item vault hands out the item passed as subType. Sprite 0 shows that item's
			// icon, and sprite 1 is the beam whose height update animates between 0 and 25.
			case 55:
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

			// The timer switch starts off (state 2) and uses the interaction prompt with needItem
			// 999.
			case 56:
				aiState = 2;
				needItem = 999;
				setupShadesprite();
			break;
		}

		// Only entities with 1 to 998 energy get a status bar here. decreaseEnergy creates one on
		// demand for the rest.
		if ((energy > 0) && (energy < 999)) {
			setupStatusBarSprite();
		}

		// Target equal to position means the movement code sees no pending move.
		targetX = x;
		targetY = y;
		// Fixed-point copies must match the final pixel position, because branches in update
		// integrate floatX and floatY and derive x and y back from them.
		floatX = (x<<4);
		floatY = (y<<4);
		floatZ = (z<<4);

		// The final tile uses x+8 and the row two pixels above the sprite bottom. The turn methods
		// and update recompute it the same way.
		tileX = (x+8)>>4;
		tileY = ((y)+h-2)>>4;

		registerOurNewSpot();


		lastGroundY = y;

		// The world timestamp at creation. checkStash then derives hasStash from the inventory,
		// which also covers items given through forceInventory.
		lastTimeStamp = World.currenTimeStamp;
		checkStash();
	}

	/**
	 * Item ids of 500 and above are weapons: size and offsets come from the weapon table, with no
	 * animation. Lower ids come from the item table, including frame count (animationCycle) and
	 * frame delay (animSpeed), which update steps through for floating pickups.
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

	/**
	 * hasItem 1 marks a door as locked: update then adds its collision box and red lights, and
	 * updateTurn waits for a trigger to unlock it.
	 */
	public final void setLocked() {
		hasItem = 1;
	}

	/**
	 * The bar starts fully transparent. decreaseEnergy and the predicted-damage preview at the end
	 * of update set alpha to 255 to show it.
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

	/**
	 * Only copies myType into a local. Spawners call it on a new creature before makeMeSpawn.
	 */
	@Override
	public final void preLevelpass(World myWorld) {
		int myType = this.myType;
	}

	/**
	 * Per-frame work. It refreshes the tile position and danger count, runs the aiState 0
	 * countdown, runs the type branch for animation, lights, sprites and prompts, then decrements
	 * hitCountdown, checks for PDB scans and previews predicted damage on the status bar. A return
	 * inside a type branch skips that common tail, including the hitCountdown decrement.
	 */
	@Override
	public final void update(PlayerEntity myPlayer, World myWorld) {
		super.update(myPlayer, myWorld);
		this.tileX = (this.x + 8) >> 4;
		this.tileY = (this.y + this.h - 2) >> 4;
		
		singletile tile = World.getTile(this.tileX, this.tileY);
		// Copying dangerCount onto the tile each frame lets other entities sense this one through
		// the tile map.
		tile.entityDangerCount = this.dangerCount;

		//------------------------------------------
		//-- pre-calculate the room on the other side of a door
		//------------------------------------------
		if (this.myType==1 && this.myAltRoomID<0) {
			// A door finds the room on its far side once: subtype 0 looks 8 px above, 1 past the
			// right edge, 2 below and 3 left. The lookup repeats on later frames while
			// World.getRoomID keeps returning a negative id.
			switch(this.subType) {
			case 0:
				this.myAltRoomID = World.getRoomID(this.tileX, (this.y - 8) >> 4);
				break;
				
			case 1:
				this.myAltRoomID = World.getRoomID( ((this.x + this.w + 8)>>4), this.tileY);
				break;
				
			case 2:
				this.myAltRoomID = World.getRoomID(this.tileX, ( (this.y + this.h + 8) >> 4));
				break;
				
			case 3:
				this.myAltRoomID = World.getRoomID( ((this.x - 8)>>4), this.tileY);
				break;
			}
		}
		
		// Visibility is restored each frame, so branches that hide the entity must set visible to
		// false again every frame.
		this.visible = true;
		switch (this.aiState) {
		// Pre-spawn countdown set by makeMeSpawn (16 frames) before the entity becomes active in
		// state 2.
		case 0: // pre-spawn
			if (this.aiCountdown>0) {
				this.aiCountdown--;
			} else {
				this.aiState = 2;
			}
			break;
		}

		switch (this.myType) {
		case 0:
			// Assumed true each frame and cleared at the end of the branch while the creature
			// still has a move pending, which delays the switch back to idle.
			this.doneAnimation = true;

			switch(this.aiState) {
			//--------------------------------------------------------------
			//-- dying
			//--------------------------------------------------------------
			case 20:
				this.renderPass = 0;
				this.setAnimation(3, false);

				// Creatures with column 13 set do not die normally: they switch to state 4 with a
				// 3-turn fuse, and updateTurn's state-4 branch handles the explosion.
				if (MonsterEntity.creatureProps[this.subType][13]==1) {
					this.aiState = 4;
					this.dangerCount = 2;
					this.fireDelay = 3;
					break;
				}
				
				// Gibs and removal wait until the dying animation has finished.
				if (this.doneAnimation==false) {
					break;
				}
				
				// 24 gib particles: every third uses FX subtype 1 (or 6 for robots) and the rest
				// use 0 (or 5), so robots scatter different debris.
				for (int i=0;i<24;i++) {
					if (i%3==0) {
						if (this.lifeForm==2) {
							FXEntityList.add(2, this.x+this.getMyRandomValue(this.w), this.y+this.getMyRandomValue(this.h), 6, this);
						} else {
							FXEntityList.add(2, this.x+this.getMyRandomValue(this.w), this.y+this.getMyRandomValue(this.h), 1, this);
						}
					} else {
						if (this.lifeForm==2) {
							FXEntityList.add(2, this.x+this.getMyRandomValue(this.w), this.y+this.getMyRandomValue(this.h), 5, this);
						} else {
							FXEntityList.add(2, this.x+this.getMyRandomValue(this.w), this.y+this.getMyRandomValue(this.h), 0, this);
						}
					}
				}
				this.died = true;
				
				break;
				
			// Disabled robots, set to state 22 by trigger type 3 in updateRespondTurn, fall back
			// to the idle frame once no hit is showing and spark every fourth frame.
			case 22:
				if (this.lifeForm==2) {
					if (this.hitCountdown<=0) {
						this.setAnimation(0, false);
					}
					if (World.worldAge % 4==0) {
						FXEntityList.add(15, (this.x+this.getMyRandomValue(this.w) - 4), (this.y+this.getMyRandomValue(this.h) - 4), 0, this);
					}
				}
				
				break;
				
			// While the fuse burns, the blast radius and wave are previewed each frame with
			// dangerCount 2 as strength.
			case 4:
				this.targetX = this.x;
				this.targetY = this.y;
				World.addBlastRadius(this.tileX, this.tileY, 2, this.dangerCount);
				World.addBlastWave(this.tileX, this.tileY, this.dangerCount, -1, false);
				break;
				
			default: // alive in place, handle target moves
				// Animation priority: the firing pose while fireDelay counts down, otherwise the
				// run cycle while away from the target. A hit overrides both, and idle returns
				// only when the previous animation is done and more than 4 turn ticks have passed.
				if (this.fireDelay>0) {
					this.fireDelay--;
					this.setAnimation(2, false);
				} else if (this.x!=this.targetX || this.y!=this.targetY) {
					AudioGL.useLoop(0, this.floatX, this.floatY);
					this.setAnimation(1, false);
				}
				
				// hit by enemy, use hit animation
				if (this.hitCountdown>0) {
					this.setAnimation(4, false);
				}
				
				this.updateBounce();
				
				// handle walk
				this.handleWalkMovement(true);
				
				// reset tile coordinate for danger sensing
				this.tileX = (this.x + 8) >> 4;
				this.tileY = (this.y + (this.h - 2)) >> 4;
				
				if (this.doneAnimation==true) {
					if (World.GameStateTurnTicks>4) {
						this.setAnimation(0, true);
					}
				}
				
				// set damage range
				this.dangerCount = 16;
				break;
			
			}
			
			// Robots (lifeForm 2) get a brighter double blue light, and organic creatures get one
			// smaller light.
			if (this.onScreen) {
				if (this.lifeForm==2) {
					Light.addLight(this.x + (this.w>>1), this.y + this.h-2, 64, 5, 0, 0.2f, 0.3f, 0.9f, 0.8f, false, false);
					Light.addLight(this.x + (this.w>>1), this.y + this.h-2, 32, 5, 0, 0.4f, 0.6f, 1.0f, 1.0f, false, false);
					
				} else {
					Light.addLight(this.x + (this.w>>1), this.y + this.h-2, 32, 5, 0, 0.2f, 0.3f, 0.9f, 0.8f, false, false);
				}
				
				this.animateMe();
				
				SpriteList.addSprite(this);
				
				this.addShadeSprite();
			}
			
			if (this.targetX!=this.x || this.targetY!=this.y) {
				this.doneAnimation = false;
			}
			
			break;
			
		//--------------------------------------------------------------
		//-- doors
		//--------------------------------------------------------------
		case 1:
		// For horizontal doors, anything inside the 32 px box under the frame fades the door to
		// alpha 64, and it recovers 16 per frame up to 255. Lights are green while the door is
		// unlocked and neither adjoining room is the locked room, and red otherwise.
		case 41:
			switch(this.subType) {
			case 0:
			case 2:
				if (World.hasEntityAtWorldOffset(this.x+2, this.y, this.w-4, 32, this.UID)) {
					this.alpha = 64;
				} else {
					this.alpha+=16;
					if (this.alpha>255) this.alpha=255;
				}

				if (World.worldSpecialRealm!=1) {
					if (this.hasItem!=1 && (this.myRoomID==-1 || World.has_RoomLockedID!=this.myRoomID) && (this.myAltRoomID==-1 || World.has_RoomLockedID!=this.myAltRoomID) ) {
						Light.addLight(this.x+27, this.y+33, 128, 5, 0, 0.0f, 0.6f, 0.4f, 0.1f, false, false);
						Light.addLight(this.x+27, this.y+33, 64, 5, 0, 0.0f, 0.8f, 0.4f, 0.3f, false, false);

						Light.addLight(this.x, this.y+23, 48, 10,  0, 0.0f, 0.7f, 0.2f, 0.8f, false, false);
						Light.addLight(this.x+51, this.y+23, 48, 10,  0, 0.0f, 0.7f, 0.2f, 0.8f, false, false);
					} else {
						Light.addLight(this.x+27, this.y+33, 128, 5, 0, 0.6f, 0.1f, 0.0f, 0.1f, false, false);
						Light.addLight(this.x+27, this.y+33, 64, 5, 0, 0.8f, 0.1f, 0.0f, 0.3f, false, false);

						Light.addLight(this.x, this.y+23, 48, 10,  0, 1.0f, 0.2f, 0.0f, 0.8f, false, false);
						Light.addLight(this.x+51, this.y+23, 48, 10,  0, 1.0f, 0.2f, 0.0f, 0.8f, false, false);
					}
				}
				break;
				
			// Vertical doors fade on their full box and light only along their length.
			case 1:
			case 3:
				if (World.hasEntityAtWorldOffset(this.x+2, this.y, this.w, this.h, this.UID)) {
					this.alpha = 64;
				} else {
					this.alpha+=16;
					if (this.alpha>255) this.alpha=255;
				}

				if (World.worldSpecialRealm!=1) {
					if (this.hasItem!=1 && (this.myRoomID==-1 || World.has_RoomLockedID!=this.myRoomID) && (this.myAltRoomID==-1 || World.has_RoomLockedID!=this.myAltRoomID) ) {
						Light.addLight(this.x+9, this.y+28, 128, 5, 0, 0.0f, 0.6f, 0.4f, 0.1f, false, false);
						Light.addLight(this.x+9, this.y+28, 64, 5, 0, 0.0f, 0.8f, 0.4f, 0.3f, false, false);

						Light.addLight(this.x+9, this.y+55, 48, 10,  0, 0.0f, 0.7f, 0.2f, 0.8f, false, false);
					} else {
						Light.addLight(this.x+9, this.y+28, 128, 5, 0, 0.6f, 0.1f, 0.0f, 0.1f, false, false);
						Light.addLight(this.x+9, this.y+28, 64, 5, 0, 0.8f, 0.1f, 0.0f, 0.3f, false, false);

						Light.addLight(this.x+9, this.y+55, 48, 10,  0, 1.0f, 0.1f, 0.0f, 0.8f, false, false);
					}
				}
				break;
			}
			
			switch(this.aiState) {
			// Closed and waiting. aiCountdown 32 after each full open or close keeps the door from
			// toggling at once. The door opens when an entity is within 4 tiles, it is unlocked
			// and neither room is locked. If that entity is the player (type 500), the room two
			// tiles beyond is unhidden.
			case 1: // closed, waiting for someone to come near
				if (this.aiCountdown>0) {
					this.aiCountdown--;
					break;
				}
				
				World.findNearestEntity(nearest, this, (this.x+(this.w>>1))>>4, (this.y+(this.h>>1))>>4, 4, 1, -1, false, true, 4);
				
				if (this.nearest.tileDistance<4 && this.hasItem==0) {
					if (this.hasItem==0 && (World.has_RoomLockedID!=this.myRoomID || this.myRoomID==-1) && (World.has_RoomLockedID!=this.myAltRoomID || this.myAltRoomID==-1)) {
						// open it up
						this.aiState = 4;
						
						if (this.nearest.entityType==500) {
							switch(this.subType) {
							case 0:
								World.unhideRoom( World.getRoomID(this.tileX, this.tileY-2), true);
								break;
								
							case 1:
								World.unhideRoom( World.getRoomID(this.tileX+2, this.tileY), true);
								break;
								
							case 2:
								World.unhideRoom( World.getRoomID(this.tileX, this.tileY+2), true);
								break;
								
							case 3:
								World.unhideRoom( World.getRoomID(this.tileX-2, this.tileY), true);
								break;
							}
						}
						break;
					}
					
					// room is locked
					if (this.nearest.entityType==500 && this.nearest.tileDistance<2 && this.fireDelay==0) {
						// A locked door beeps once while the player stands within 2 tiles.
						// fireDelay stays at 1 until nobody is near, then it is reset to 0 and the
						// door closes again.
						this.fireDelay=1;
						AudioGL.playSoundPitched(dataSoundFX.FX_DOORLOCKED, this.floatX, this.floatY);
					}
					break;
				}
				
				this.fireDelay=0;
				this.aiState = 2;
				break;
				
			// Closing: each frame the leaves grow by 1 px. Leaf 0 grows from its texture edge
			// (xOffset moves back) and leaf 1 moves left while it grows. From fully open (width 0)
			// this takes 20 frames, then the door waits 32 frames in state 1.
			case 2: // closing
				switch(this.subType) {
				case 0:
				case 2:
					if (this.extraSprites[0].w<20) {
						if (this.extraSprites[0].w==0) {
							if (this.onScreen) {
								AudioGL.playSoundPitched(dataSoundFX.FX_CLOSEDOOR, this.floatX, this.floatY);
							}
						}
						this.extraSprites[0].w++;
						this.extraSprites[0].xOffset--;
					} else {
						this.extraSprites[0].x = this.extraSprites[0].anchorX;
						this.extraSprites[0].y = this.extraSprites[0].anchorY;
					}
					if (this.extraSprites[1].w<20) {
						this.extraSprites[1].w++;
						this.extraSprites[1].x--;
					} else {
						this.extraSprites[1].x = this.extraSprites[1].anchorX;
						this.extraSprites[1].y = this.extraSprites[1].anchorY;
						this.aiState = 1;
						this.aiCountdown = 32;
					}
					
					break;
					
				case 1:
				case 3:
					// Vertical leaves grow the same way in height, up to 23.
					if (this.extraSprites[0].h<23) {
						if (this.extraSprites[0].h==0) {
							if (this.onScreen) {
								AudioGL.playSoundPitched(dataSoundFX.FX_CLOSEDOOR, this.floatX, this.floatY);
							}
						}
						this.extraSprites[0].h++;
						this.extraSprites[0].yOffset--;
					} else {
						this.extraSprites[0].x = this.extraSprites[0].anchorX;
						this.extraSprites[0].y = this.extraSprites[0].anchorY;
					}
					if (this.extraSprites[1].h<23) {
						this.extraSprites[1].h++;
						this.extraSprites[1].y--;
					} else {
						this.extraSprites[1].x = this.extraSprites[1].anchorX;
						this.extraSprites[1].y = this.extraSprites[1].anchorY;
						this.aiState = 1;
						this.aiCountdown = 32;
					}
					
					break;
				}
				break;
				
			// Opening reverses closing: leaves shrink by 1 px per frame, the open sound plays on
			// the first step, and when leaf 1 reaches 0 the door waits 32 frames in state 1 before
			// it can close.
			case 4: // opening
				switch(this.subType) {
				case 0:
				case 2:
					if (this.extraSprites[0].w>0) {
						if (this.extraSprites[0].w==20) {
							if (this.onScreen) {
								AudioGL.playSoundPitched(dataSoundFX.FX_OPENDOOR, this.floatX, this.floatY);
							}
						}
						this.extraSprites[0].w--;
						this.extraSprites[0].xOffset++;
					}
					if (this.extraSprites[1].w>0) {
						this.extraSprites[1].w--;
						this.extraSprites[1].x++;
					} else {
						this.aiCountdown = 32;
						this.aiState = 1;
					}
					
					break;
					
				case 1:
				case 3:
					if (this.extraSprites[0].h>0) {
						if (this.extraSprites[0].h==22) {
							if (this.onScreen) {
								AudioGL.playSoundPitched(dataSoundFX.FX_OPENDOOR, this.floatX, this.floatY);
							}
						}
						this.extraSprites[0].h--;
						this.extraSprites[0].yOffset++;
					}
					if (this.extraSprites[1].h>0) {
						this.extraSprites[1].h--;
						this.extraSprites[1].y++;
					} else {
						this.aiCountdown = 32;
						this.aiState = 1;
					}
					
					break;
				}
				break;
				
			// Malfunctioning door. It stops while the game is paused and sparks at random while on
			// screen. The player within 2 tiles adds mission 2. fireDelay 1 closes the leaves to
			// 20 px, and 0 opens them to 16 px while venting steam.
			case 9:
				if (myCanvas.paused==true) {
					return;
				}
				
				if (this.onScreen) {
					if (this.getMyRandomValue(100)<2) {
						if (this.getMyRandomValue(100)<50) {
							FXEntityList.add(15, this.extraSprites[0].x+this.extraSprites[0].w, this.extraSprites[0].y + this.getMyRandomValue(this.extraSprites[0].h), 0, null);
						} else {
							FXEntityList.add(15, this.extraSprites[1].x, this.extraSprites[1].y + this.getMyRandomValue(this.extraSprites[1].h), 0, null);
						}
						AudioGL.useLoop(1, this.floatX, this.floatY);
					}
					
					World.findNearestEntity(nearest, this, (this.x+(this.w>>1))>>4, (this.y+(this.h>>1))>>4, 4, 1, -1, false, true, 4);
					if (this.nearest.entityType==500 && this.nearest.tileDistance<2) {
						World.addMission(2);
					}
				}
				
				if (this.fireDelay==1) {
					if (this.extraSprites[0].w<20) {
						this.extraSprites[0].w++;
						this.extraSprites[0].xOffset--;
						
						this.extraSprites[1].x--;
						this.extraSprites[1].w++;
					}
				} else {
					if (this.getMyRandomValue(100)<68) {
						FXEntityList.add(2, this.extraSprites[0].x+this.extraSprites[0].w+8, this.y+16+this.getMyRandomValue(8), 12, null);
					}
					AudioGL.useLoop(1, this.floatX, this.floatY);
					
					if (this.extraSprites[0].w>16) {
						this.extraSprites[0].w--;
						this.extraSprites[0].xOffset++;
						
						this.extraSprites[1].x++;
						this.extraSprites[1].w--;
					}
				}
				
				// Every 64 frames the malfunction cycle toggles. A closed door opens only when an
				// entity is within 4 tiles, and an open door always closes again.
				if (this.aiCountdown>0) {
					this.aiCountdown--;
					break;
				}
				
				this.aiCountdown = 64;

				if (this.fireDelay==1) {
					// let's see if someone is close by
					World.findNearestEntity(nearest, this, (this.x+(this.w>>1))>>4, (this.y+(this.h>>1))>>4, 4, 1, -1, false, true, 4);
					
					if (this.nearest.tileDistance<4) {
						this.fireDelay = 0;
						
						if (this.onScreen) {
							AudioGL.playSoundPitched(dataSoundFX.FX_OPENDOOR, this.floatX, this.floatY);
						}
					}
					break;
				}
				
				this.fireDelay = 1;
				if (this.onScreen) {
					AudioGL.playSoundPitched(dataSoundFX.FX_CLOSEDOOR, this.floatX, this.floatY);
				}
				break;
			}
			
			// collision
			if (this.hasItem==1 || (this.myRoomID!=-1 && World.has_RoomLockedID==this.myRoomID || (this.myAltRoomID!=-1 && World.has_RoomLockedID==this.myAltRoomID ) ) ) {
				// Locked doors, or doors of the locked room, block movement. Vertical doors use
				// their full entity box, and horizontal doors use a 15 px strip along the bottom.
				if (this.subType==3 || this.subType==1) {
					World.addCollisionBoxByEntity(this, 1);
				} else {
					World.addCollisionBox(this.x, this.y+this.h-16, this.w, 15, 1, this);
				}
			}

			// Each leaf blocks line of sight with its current size, so ray casts pass through the
			// gap as the door opens.
			if (this.extraSprites!=null) {
				switch(this.subType) {
				case 0:
				case 2:
					World.addRayCastCollisionBox(this.extraSprites[0].x, this.extraSprites[0].y+8, this.extraSprites[0].w, 20);
					World.addRayCastCollisionBox(this.extraSprites[1].x, this.extraSprites[1].y+8, this.extraSprites[1].w, 20);
					break;

				case 1:
				case 3:
					World.addRayCastCollisionBox(this.extraSprites[0].x-16, this.extraSprites[0].y, 16, this.extraSprites[0].h+16);
					World.addRayCastCollisionBox(this.extraSprites[1].x-16, this.extraSprites[1].y+16, 16, this.extraSprites[1].h+8);
					break;
				}
			}
			
			// door frame
			if (this.extraSprites!=null && this.hasItem<999) {
				// Leaves share the door's fade alpha. For type 41 in state 9, sprite 4 is centred
				// between the leaves.
				this.extraSprites[0].alpha = this.alpha;
				this.extraSprites[1].alpha = this.alpha;
				
				SpriteList.addSprite(this.extraSprites[0]);
				SpriteList.addSprite(this.extraSprites[1]);
				if (this.aiState==9) {
					this.extraSprites[4].x = this.x + (this.w>>1) - (this.extraSprites[4].w>>1);
					this.extraSprites[4].y = this.extraSprites[1].y;
					SpriteList.addSprite(this.extraSprites[4]);
				}
				
				if (this.subType!=3 && this.subType!=1) {
					// A locked horizontal door shows the lock sprite at both edges, the second
					// mirrored 50 px to the right.
					if (this.hasItem==1) {
						this.extraSprites[2].flipX = false;
						this.extraSprites[2].x = this.x+0;
						this.extraSprites[2].y = this.y+19;
						this.extraSprites[2].alpha = this.alpha;
						SpriteList.addSprite(this.extraSprites[2]);
						
						this.extraSprites[2].flipX = true;
						this.extraSprites[2].x = this.x+50;
						SpriteList.addSprite(this.extraSprites[2]);
					}
				} else {
					// Vertical leaves are drawn a second time 17 px to the left, and x is restored
					// afterwards so the stored position stays unchanged.
					this.extraSprites[0].x-=17;
					this.extraSprites[1].x-=17;
					SpriteList.addSprite(this.extraSprites[0]);
					SpriteList.addSprite(this.extraSprites[1]);
					this.extraSprites[0].x+=17;
					this.extraSprites[1].x+=17;
					
					if (this.hasItem==1) {
						this.extraSprites[2].alpha = this.alpha;
						this.extraSprites[2].flipX = true;
						this.extraSprites[2].x = this.x+0;
						this.extraSprites[2].y = this.y+51;
						this.extraSprites[2].z = this.h+6;
						SpriteList.addSprite(this.extraSprites[2]);
						
						this.extraSprites[2].flipX = false;
						this.extraSprites[2].x = this.x+14;
						SpriteList.addSprite(this.extraSprites[2]);
					}
				}
			}
			
			break;
			
		// Crates move only through pending walk targets, show the pick-up prompt and refresh their
		// cast shadow each frame.
		case 2:
		case 3:
			this.doneAnimation = true;
			
			this.handleWalkMovement(false);
			this.handlePickupAble(myPlayer);
			this.setupCastShadow(true, 14);
			break;
			
		case 4:
		case 26:
			// Off screen the explosive skips the rest of update, including the tail.
			if (!this.onScreen) {
				return;
			}
			
			this.animateMe();
			Light.addLight(this.x + (this.w>>1), this.y + (this.h>>1), 200, 5, 0, 0.8f, 0.08f, 0.0f, 1.0f, false, false);
			Light.addLight(this.x + (this.w>>1), this.y + (this.h>>1), 24, 4, 0, 0.9f, 0.14f, 0.0f, 0.9f, false, false);
			
			switch(this.aiState) {
			// While the fuse burns (state 4), the blast is previewed with maxEnergy (20) as
			// strength. Otherwise the pick-up prompt is shown.
			case 4:
				World.addBlastRadius(this.tileX, this.tileY, 2, this.maxEnergy);
				World.addBlastWave(this.tileX, this.tileY, this.maxEnergy, -1, false);
				break;
				
			default:
				this.handlePickupAble(myPlayer);
				break;
			}
			break;
			
		case 5:
		{
			// Switch panels do nothing off screen. Every 64 frames a marker effect shows that an
			// item is still needed.
			if (!this.onScreen) {
				return;
			}
			
			if (World.worldAge % 64==0) {
				if (this.needItem>=0) {
					FXEntityList.add(14, 0, -2, 100, this);
				}
			}

			switch(this.needItem) {
			case 0:
				this.xOffset = this.baseXOffset;
				break;

			case 13: // read screen
			case 14: // read screen
			case 15: // read screen
				// Screens 13 to 15 show frame 1 + (needItem - 13) past the base, so item 13 gives
				// base+w and 15 gives base+3w.
				this.xOffset = this.baseXOffset + (1+(this.needItem-13)) * this.w;
				break;

			case 16:
				// vent makes some noise
				if (this.getMyRandomValue(100)<68) {
					FXEntityList.add(2, this.x+4+this.getMyRandomValue(4), this.y+16+this.getMyRandomValue(6), 12, null);
				}
				AudioGL.useLoop(1, this.floatX, this.floatY);
				break;

			// needItem 26 switches the panel to the power core look and size.
			case 26:
				this.xOffset = 624;
				this.yOffset = 336;
				w=17;
				h=39;
				break;

			case 48:
			case 49:
				break;

			// Any other needed item outside realm 1 uses a fixed texture.
			default:
				if (World.worldSpecialRealm!=1) {
					this.baseXOffset = 608;
					this.xOffset = 608;

					this.baseYOffset = 336;
					this.yOffset = 336;
				}
				
				break;
			}
			Light.addLight(this.x+5, this.y+5, 96, 5,  0, 0.1f, 0.7f, 0.3f, 0.6f, false, false);
			Light.addLight(this.x+5, this.y+5, 24, 5,  0, 0.3f, 1.0f, 0.8f, 1.0f, false, false);

			int tX = this.tileX;
			int tY = this.tileY;
			// The needed item is posted on a cross of tiles: a 3 by 1 row and a 1 by 3 column
			// through the panel. Either arm shows the use button, and the panel's own tile is
			// marked as not interactable.
			if (this.needItem>=0) {
				World.putNeededItem(this.needItem, tX-1, tY, 3,1);
				World.putNeededItem(this.needItem, tX, tY-1, 1,3);
					
				if (World.canInteractArea(tX-1,tY,3,1)==true || World.canInteractArea(tX,tY-1,1,3)==true ) {
					World.setInstructionButton(0, Globals.interfaceWords[32], -1, -1, 0);
					World.getTile(this.tileX, this.tileY).playerCanInteract = false;
				}
			}
			
			// show help texts
			if (myPlayer.nearPosition(x, y, 24)) {
				// Help texts depend on needItem, and the end-boss level replaces the texts for
				// screens 13 and 14.
				switch(this.needItem) {
				case 0: // keyboard
					World.addTextFXmessage( 0, this.needItem, this.x, this.y-8, this.UID);
					break;
					
				case 13: // read screen
					if (World.isEndBossLevel) {
						World.addTextFXmessage( 8, this.needItem, this.x, this.y-8, this.UID);
					} else {
						World.addTextFXmessage( 1, this.needItem, this.x, this.y-8, this.UID);
					}
					break;
				
				case 14: // read screen
					if (World.isEndBossLevel) {
						World.addTextFXmessage( 8, this.needItem, this.x, this.y-8, this.UID);
					} else {
						World.addTextFXmessage( 3, this.needItem, this.x, this.y-8, this.UID);
					}
					break;

				case 15: // read screen
					World.addTextFXmessage( 2, this.needItem, this.x, this.y-8, this.UID);
					break;
				}
			}
			
			break;
		}
		
		// Floating pickups step through animationCycle frames, waiting animSpeed frames between
		// steps, and wrap back to the base frame.
		case 6: // bonus item that floats around and does stuff when picked up
			if (this.animDelay>0) {
				this.animDelay--;
			} else {
				this.animDelay = this.animSpeed;
				this.xOffset+=this.w;

				if (this.xOffset>=this.baseXOffset+this.w*this.animationCycle) {
					this.xOffset=this.baseXOffset;
				}
			}

			// move up and down
			this.y = (int)( ((this.floatY + (Globals.cosTable[this.ySpeed] * 64) - 80)) / 16);
			// The pickup bobs on a cosine: y is (floatY + cos*64 - 80) / 16, so it floats 5 px up
			// and swings 4 px either way. ySpeed is reused as the angle, 12 degrees per frame, so
			// one swing takes 30 frames.
			this.ySpeed+=12;
			if (this.ySpeed>359) {
				this.ySpeed-=360;
			}
			
			this.doShine();
			this.shadeSprite.x = this.x + (this.w>>1) -(this.shadeSprite.w>>1);
			this.shadeSprite.y = (this.floatY>>4) + this.h - this.shadeSprite.h+2;
			SpriteList.addSprite(this.shadeSprite);
			
			Light.addLight(this.x + (this.w>>1), (this.floatY>>4) + this.h-32, 54, 7, 180, 0.4f, 0.38f, 0.3f, 0.9f, false, false);

			// hasItem counts down the grab delay set in init.
			if (this.hasItem>0) {
				this.hasItem--;
			}
			
			// avatar touches the item
			if (myPlayer.x + myPlayer.w >= this.x) {
				// Overlap is an inclusive box test between the player's box and the pickup's. The
				// break after a touch skips the lifeForm reset below.
				if (myPlayer.x <= this.x + this.w) {
					if (myPlayer.y + myPlayer.h >= this.y) {
						if (myPlayer.y <= this.y + this.h) {
							// Only a resting pickup (lifeForm 0) with its delay elapsed is
							// grabbed.
							if (this.lifeForm==0 && this.hasItem==0) {
								this.playerGrabbedUs(myPlayer);
							}
							break;
						}
					}
				}
			}
			
			// lifeForm is cleared only on frames without contact, so a pickup dropped onto the
			// player becomes grabbable only after the player steps off it.
			if (this.lifeForm>0) {
				this.lifeForm = 0;
			}
			
			break;
			
		case 7:
		case 8:
			this.doneAnimation = true;
			
			switch(this.aiState) {
			//--------------------------------------------------------------
			//-- hidden, remove ourselves from the map
			//--------------------------------------------------------------
			case 3:
				// A hidden humanoid leaves the tile map each frame and returns early, skipping the
				// rest of update, including hitCountdown.
				this.visible = false;
				this.removeOurOldSpot();
				this.registerEntityOnTilemap = false;
				return;
				
			//--------------------------------------------------------------
			//-- dying
			//--------------------------------------------------------------
			case 20:
				// Dying humanoids only play the death row. Zombies are revived later by
				// updateTurn's state-20 branch.
				this.renderPass = 0;
				this.setAnimation(3, false);
				break;
				
			default: // alive in place, handle target moves
				// Same animation priority as creatures: firing pose, then run, with a hit
				// overriding both.
				if (this.fireDelay>0) {
					this.fireDelay--;
					this.setAnimation(2, false);
				} else if (this.x!=this.targetX || this.y!=this.targetY) {
					AudioGL.useLoop(0, this.floatX, this.floatY);
					this.setAnimation(1, false);
				}
				
				// hit by enemy, use hit animation
				if (this.hitCountdown>0) {
					this.setAnimation(4, false);
				}
				
				this.updateBounce();
				
				// make zombies moan
				if (this.myType==8) {
					// Moving zombies moan every 16 ticks while within 256 px of the player.
					if (myCanvas.worldTicks%16==0 && myPlayer.nearPosition(this.x, this.y, 256)) {
						if (this.x!=this.targetX || this.y!=this.targetY) {
							AudioGL.playSoundPitched(dataSoundFX.FX_ZOMBIEMOAN, this.floatX, this.floatY);
						}
					}
				}

				// handle walk
				this.handleWalkMovement(true);
				
				// reset tile coordinate for danger sensing
				this.tileX = (this.x + 8) >> 4;
				this.tileY = (this.y + (this.h - 2)) >> 4;
				
				if (this.doneAnimation==true) {
					if (World.GameStateTurnTicks>4) {
						// In state 4 a humanoid crouches (row 2) when cover is available on its
						// tile, otherwise it returns to idle.
						if (this.aiState==4 && World.isCoverAvailable(this.tileX, this.tileY, 1)==true) {
							this.setAnimation(2, false);
						} else {
							this.setAnimation(0, true);
						}
					}
				}
				
				// set damage range
				this.dangerCount = 16;
				break;
			
			}
			
			if (this.onScreen) {
				Light.addLight(this.x + (this.w>>1), this.y + this.h-2, 32, 5, 0, 0.2f, 0.3f, 0.9f, 0.8f, false, false);
				
				this.animateMe();
				this.renderHumanoid();
				if (this.myType==8) {
					
					// lifeForm is forced back to 3 each frame for zombies, and drips are emitted
					// every 12 frames.
					this.lifeForm = 3;
					if (World.worldAge%12==0) {
						FXEntityList.add( 18, this.x+3+this.getMyRandomValue(10), this.y+7+this.getMyRandomValue(3), 0, this);
					}
					
					// animate mouth
					if (this.extraSprites[1].anchorY>0) {
						// The mouth steps every 5 frames (countdown 4 to 0) through frames two,
						// three, zero and one past anchorX, wrapping once xOffset passes anchorX +
						// 3w.
						this.extraSprites[1].anchorY--;
					} else {
						this.extraSprites[1].anchorY = 4;
						
						this.extraSprites[1].xOffset+=this.extraSprites[1].w;
						if (this.extraSprites[1].xOffset>this.extraSprites[1].anchorX+this.extraSprites[1].w*3) {
							this.extraSprites[1].xOffset = this.extraSprites[1].anchorX;
						}
					}
					
					this.extraSprites[1].flipX = this.flipX;
					
					this.extraSprites[1].y = this.y + 4;
					if (this.aiState==20) {
						this.extraSprites[1].rotate = 0;
						this.extraSprites[1].x = this.x + (this.w>>1)-4;
						this.extraSprites[1].y = this.y + 11;
					} else {
						// The mouth part is rotated 90 or 270 degrees by facing and centred on the
						// body, and a dying zombie shows it unrotated lower down.
						if (this.flipX==true) {
							this.extraSprites[1].rotate = 90;
							this.extraSprites[1].x = this.x + (this.w>>1)-2;
						} else {
							this.extraSprites[1].rotate = 270;
							this.extraSprites[1].x = this.x + (this.w>>1)-(this.extraSprites[1].w-2);
						}
					}
					
					SpriteList.addSprite(this.extraSprites[1]);
					
					// Every 5 frames the second part moves by pivotX. pivotX flips sign at frame 0
					// and frame 4, so the frames run 0 to 4 and back.
					if (this.extraSprites[2].anchorY>0) {
						this.extraSprites[2].anchorY--;
					} else {
						this.extraSprites[2].anchorY = 4;
						
						// scroll along, bouncing between first and fifth frame
						this.extraSprites[2].xOffset+=this.extraSprites[2].pivotX;
						
						if (this.extraSprites[2].xOffset<this.extraSprites[2].anchorX) {
							this.extraSprites[2].xOffset=this.extraSprites[2].anchorX;
							this.extraSprites[2].pivotX = this.extraSprites[2].w;
						} else if (this.extraSprites[2].xOffset>this.extraSprites[2].anchorX+this.extraSprites[2].w*4) {
							this.extraSprites[2].xOffset=this.extraSprites[2].anchorX+this.extraSprites[2].w*4;
							this.extraSprites[2].pivotX = -this.extraSprites[2].w;
						}
						
						this.extraSprites[2].z = 16;
					}
					this.extraSprites[2].y = this.extraSprites[0].y+7;
					
					// Placement is set only for facing 1 and 3. For other facings the last side is
					// kept.
					switch(myDirection) {
					case 1:
						this.extraSprites[2].x = this.extraSprites[0].x+6;
						this.extraSprites[2].flipX = false;
						break;
					
					case 3:
						this.extraSprites[2].x = this.extraSprites[0].x+5-this.extraSprites[2].w;
						this.extraSprites[2].flipX = true;
						break;
					}
					
					// A zombie standing still on a tile hit by trigger type 4 turns into a big
					// ooze worm (type 20).
					if (this.targetX==this.x && this.targetY==this.y) {
						if (checkTriggerCollision(4)) {
							this.init(20, (this.tileX)<<4, (this.tileY)<<4, 0, null, null);
						}
					}
				}
				
				this.addShadeSprite();
			}
			
			if (this.targetX!=this.x || this.targetY!=this.y) {
				this.doneAnimation = false;
			}
			
			break;
			
		//------------------------------------------------
		//-- teleporter system
		//------------------------------------------------
		case 9:
		case 10:
		case 11:
			// Teleporters use the tile one row below their centre for prompts and player checks,
			// and the tail of update resets tileY afterwards.
			this.renderPass = 0;
			this.tileY = ((this.y + (this.h>>1))>>4)+1;
			
			switch (this.aiState) {
			case 2:
				this.subType = 1;
				break;

			// Switched off: subType 0 and a marker effect every 64 frames, lifted to z 16 so it
			// shows above the pad.
			case 22:
				this.subType = 0;
				
				if ((World.worldAge%64)==0) {
					int f = FXEntityList.add(14, 0, -14, 100, this);
					if (f>=0) {
						FXEntityList.myList[f].renderPass = 2;
						FXEntityList.myList[f].z = 16;
					}
				}
				
				break;
			
			// Active: the field animates, a brighter light shows while fireDelay is 1 and
			// aiCountdown runs, and the use prompt sits one tile above the pad. The exit
			// teleporter shows a different prompt once it has been activated.
			case 4: // active, wait for someone to use it
				this.subType = 1;
				if (this.myType==10) {
					this.animateMe();
				}
				
				if (this.fireDelay==1 && this.aiCountdown>0) {
					this.aiCountdown--;
					Light.addLight(this.x + (this.w>>1), this.y + (this.h>>1), 64, 5, 0, 0.8f, 0.3f, 0.6f, 1f, false, false);
				}
				Light.addLight(this.x + (this.w>>1), this.y + (this.h>>1), 200, 5, 0, 0.8f, 0.3f, 0.6f, 1f, false, false);
				Light.addLight(this.x + (this.w>>1), this.y + (this.h>>1), 64, 5, 0, 1f, 0.8f, 0.9f, 1f, false, false);

				World.putNeededItem(this.needItem, this.tileX, this.tileY-1, 1, 1);
				if (World.canInteractArea(this.tileX,this.tileY-1,1,1)==true) {
					if (this.myType==11 && World.ExitTeleporterActivated==true) {
						World.setInstructionButton(0, Globals.interfaceWords[38], -1, -1, 0);
					} else {
						World.setInstructionButton(0, Globals.interfaceWords[59], -1, -1, 0);
					}
					World.getTile(this.tileX+1, this.tileY).playerCanInteract = false;
				}
				// The player standing on the tile above the pad sets isOnTeleporter, which also
				// stops crate pick-up prompts, and the side beams are drawn mirrored on both
				// sides.
				if (myPlayer.tileX==this.tileX && myPlayer.tileY==this.tileY-1) {
					
					FXEntityList.add(11, this.x+this.getMyRandomValue(this.w), this.y+this.getMyRandomValue(this.h), 1, this);
					
					myPlayer.isOnTeleporter = true;
					this.isPlacedByPlayer = true;

					if (this.myType==10) {
						this.extraSprites[this.extraSprites.length-2].x = this.x+2;
						this.extraSprites[this.extraSprites.length-2].y = this.y-2;
						
						this.extraSprites[this.extraSprites.length-2].flipX = false;
						SpriteList.addSprite(this.extraSprites[this.extraSprites.length-2]);
						
						this.extraSprites[this.extraSprites.length-2].flipX = true;
						this.extraSprites[this.extraSprites.length-2].x = this.x+14;
						SpriteList.addSprite(this.extraSprites[this.extraSprites.length-2]);
					} else {
						this.extraSprites[this.extraSprites.length-2].x = this.x+1;
						this.extraSprites[this.extraSprites.length-2].y = this.y;
						
						this.extraSprites[this.extraSprites.length-2].flipX = false;
						SpriteList.addSprite(this.extraSprites[this.extraSprites.length-2]);
						
						this.extraSprites[this.extraSprites.length-2].flipX = true;
						this.extraSprites[this.extraSprites.length-2].x = this.x+24;
						SpriteList.addSprite(this.extraSprites[this.extraSprites.length-2]);
					}
					
				}
				break;
				
			// States 6 (arriving) and 7 (departing) keep the player flagged as on a teleporter and
			// wait aiCountdown (16 frames) before moving the ring.
			case 6:
			case 7:
				Light.addLight(this.x + (this.w>>1), this.y + (this.h>>1), 200, 5, 0, 0.8f, 0.3f, 0.6f, 1f, false, false);
				Light.addLight(this.x + (this.w>>1), this.y + (this.h>>1), 64, 5, 0, 1f, 0.8f, 0.9f, 1f, false, false);
				
				myPlayer.isOnTeleporter = true;
				
				if (this.aiCountdown>0) {
					this.aiCountdown--;
					break;
				}
				
				if (this.fireDelay==1) {
					this.fireDelay=0;
				}
				
				// extraSprites[0].anchorX == 0 selects the descending phase. The ring falls by 1
				// plus an eighth of its remaining distance, so 64 px away it moves 9 px, then
				// snaps when within 1 px.
				if (this.extraSprites[0].y<this.extraSprites[0].anchorY && this.extraSprites[0].anchorX==0) {
					this.extraSprites[0].y+= (1+((this.extraSprites[0].anchorY-this.extraSprites[0].y)>>3));
					
					// While arriving the teleported entity stays hidden until the ring lands.
					if (this.aiState==6) {
						this.myChildEntity.visible = false;
					}
					
					if (this.extraSprites[0].y>=this.extraSprites[0].anchorY-1) {
						this.extraSprites[0].y = this.extraSprites[0].anchorY;
						this.extraSprites[0].anchorX = 1;
						this.aiCountdown = 32;

						// Arriving releases and shows the entity. Departing keeps it hidden, makes
						// the pad its owner, waits in state 8 and tells World the teleport is
						// done.
						if (this.aiState==6) {
							this.myChildEntity.myOwnerEntity = null;
							this.myChildEntity.visible = true;
							this.myChildEntity = null;
						} else {
							this.myChildEntity.myOwnerEntity = this;
							this.myChildEntity.visible = false;
							this.aiState = 8; // wait for the next command
							World.teleportDone();
						}
					}
					
				} else {
					// Rising phase: anchorX is reused as the speed and doubles from 1 up to 8.
					// After 128 px the pad returns to state 4 and reports the teleport as done.
					if (this.extraSprites[0].y>this.extraSprites[0].anchorY-128) {
						this.extraSprites[0].y-=this.extraSprites[0].anchorX;

						if (this.extraSprites[0].anchorX<8) this.extraSprites[0].anchorX+=this.extraSprites[0].anchorX;
						
						if (this.extraSprites[0].y<=this.extraSprites[0].anchorY-128) {
							this.aiState = 4; // done, wait for another teleport
							World.teleportDone();
						}
					}
				}
				break;
				
			// A departed pad waits for World.teleportTarget. Any target restarts the rising ring,
			// and any target other than 1 also releases the held entity.
			case 8:
				if (World.teleportTarget!=0) {
					this.aiState = 7;
					
					if (World.teleportTarget!=1) {
						if (this.myChildEntity!=null) {
							this.myChildEntity.visible = true;
							this.myChildEntity.myOwnerEntity = null;
							this.myChildEntity = null;
						}
					}
				}
				break;
			}
			
			// aiCountdown is also decremented here, so in states 6 and 7 the wait above runs two
			// counts per frame.
			if (this.aiCountdown>0) {
				this.aiCountdown--;

				Light.addLight(this.x + (this.w>>1), this.y + (this.h>>1), 64, 5, 0, 0.8f, 0.3f, 0.6f, 1f, false, false);
			}
			
			if (this.aiState==6 || this.aiState==7 || this.aiState==8) {
				for (int i=0;i<this.extraSprites.length-3;i++) {
					if (i>0) {
						// Rings above ring 0 spread as it moves: ring i sits i*2 px higher plus i
						// times ring 0's distance from its anchor. With ring 0 24 px above its
						// anchor, ring 2 is 4 + 48 px above ring 0.
						this.extraSprites[i].y = this.extraSprites[0].y - (i*2) - ( (this.extraSprites[0].anchorY-this.extraSprites[0].y) * i);
					}
					this.extraSprites[i].x = this.x + (this.w>>1) - (this.extraSprites[i].w>>1);
					this.extraSprites[i].renderPass = 40;
					
					// Strong lights follow the rings only while they move, not while waiting in
					// state 8.
					if (this.aiState!=8) {
						Light.addLight(this.extraSprites[i].x+(this.extraSprites[i].w>>1), this.extraSprites[i].y+8-((this.extraSprites[0].anchorY-this.extraSprites[0].y)>>2)+this.aiCountdown, 256, 10,  0, 1f, 1f, 1f, 1f, true, false);
						Light.addLight(this.extraSprites[i].x+(this.extraSprites[i].w>>1), this.extraSprites[i].y+8-((this.extraSprites[0].anchorY-this.extraSprites[0].y)>>2)+this.aiCountdown, 128, 11,  0, 1f, 1f, 1f, 1f, true, false);
					}
					
					SpriteList.addSprite(this.extraSprites[i]);
				}
			}

			if (this.myType!=10) {
				// open up when the avatar is near
				if (myPlayer.nearPosition(this.x + (this.w>>1), this.y + (this.h>>1), 24) || this.aiState==4) {
					// The pad frame opens one frame per 8 world ticks, up to four frames, while
					// the player is within 24 px or the pad is active, and closes the same way
					// otherwise. Fields (type 10) have no frame.
					if (this.xOffset<this.baseXOffset + this.w * 4) {
						if (World.worldAge%8==0) {
							this.xOffset+=this.w;
						}
					}
				} else {
					if (this.xOffset>this.baseXOffset) {
						if (World.worldAge%8==0) {
							this.xOffset-=this.w;
						}
					}
				}
			}
			
			if (this.myType==11) {
				
				// The exit teleporter senses the player in its box widened by 16 px on every side.
				this.hitPlayer = (myPlayer.x + myPlayer.w >= this.x - 16
				&& myPlayer.x <= this.x + this.w + 16
				&& myPlayer.y + myPlayer.h >= this.y - 16
				&& myPlayer.y <= this.y + this.h + 16);
				
				if (World.ExitTeleporterActivated==true && this.hitPlayer==true) {
					
					Light.addLight(this.extraSprites[this.extraSprites.length-1].x+9, this.extraSprites[this.extraSprites.length-1].y+21, 90, 5,  0, 0.1f, 0.5f, 1f, 1f, false, false);
					Light.addLight(this.extraSprites[this.extraSprites.length-1].x+9, this.extraSprites[this.extraSprites.length-1].y+21, 128, 5,  0, 0.0f, 0.0f, 0.8f, 1f, false, false);
					
					if (World.worldAge%3==0) {
						// Once activated and the player is close, the exit door advances one frame
						// every 3 ticks until anchorX (721), playing the sound on its first frame.
						// After that it throws sparks.
						if (this.extraSprites[this.extraSprites.length-1].xOffset==640) {
							AudioGL.playSoundPitched(dataSoundFX.FX_EXITTELEPORTER, -1, -1);
						}
						if (this.extraSprites[this.extraSprites.length-1].xOffset<this.extraSprites[this.extraSprites.length-1].anchorX) {
							this.extraSprites[this.extraSprites.length-1].xOffset+=this.extraSprites[this.extraSprites.length-1].w;
						} else {
							FXEntityList.add(15, this.extraSprites[this.extraSprites.length-1].x+4+this.getMyRandomValue(4), this.extraSprites[this.extraSprites.length-1].y+5+this.getMyRandomValue(16), 0, this);
						}
					}
				} else {
					
					// Away from the player the exit door extends 2 px per frame until it is 30 px
					// tall, with a servo sound as it starts.
					if (this.hitPlayer==false && this.extraSprites[this.extraSprites.length-1].h<30) {
						if (this.extraSprites[this.extraSprites.length-1].h==0) {
							AudioGL.playSoundPitched(dataSoundFX.FX_SERVO, this.floatX, this.floatY);
						}
						this.extraSprites[this.extraSprites.length-1].h+=2;
						this.extraSprites[this.extraSprites.length-1].y-=2;
					}
				}
				
				SpriteList.addSprite(this.extraSprites[this.extraSprites.length-1]);
				
				// The door blocks movement once it has moved past its first frame.
				if (this.extraSprites[this.extraSprites.length-1].xOffset>640) {
					World.addCollisionBox(this.extraSprites[this.extraSprites.length-1].x+2, this.extraSprites[this.extraSprites.length-1].y+this.extraSprites[this.extraSprites.length-1].h-12, this.extraSprites[this.extraSprites.length-1].w-4, 8, 1, this);
				}
				
			} else {
				// energy 1000 is the marker set by attachTimeUnit. The attached part is then
				// drawn, and in GameState 7 it steps a frame every 9 frames, jumping back to 240
				// after passing 252.
				if (this.energy==1000) {
					SpriteList.addSprite(this.extraSprites[this.extraSprites.length-1]);
					
					// when game is running, animate
					if (myCanvas.GameState==7) {
						if (this.extraSprites[this.extraSprites.length-1].anchorX>0) {
							this.extraSprites[this.extraSprites.length-1].anchorX--;
						} else {
							this.extraSprites[this.extraSprites.length-1].anchorX = 8;
							this.extraSprites[this.extraSprites.length-1].xOffset+=this.extraSprites[this.extraSprites.length-1].w;
							
							if (this.extraSprites[this.extraSprites.length-1].xOffset>252) {
								this.extraSprites[this.extraSprites.length-1].xOffset=240;
							}
						}
					}
				}
			}
			
			break;
			
		//------------------------------------------------
		//-- hyper gate
		//------------------------------------------------
		case 12:
			// A gate that needs no item turns into the realm switch (state 6, needing 999) when
			// trigger type 7 touches it in state 2. The portal monster adds trigger type 7 when it
			// dies.
			if (this.needItem<0) {
				if (this.aiState==2) {
					if (this.checkTriggerCollision(7) == true) {
						this.aiState = 6;
						this.needItem = 999;
					}
				}
			}
			
			if (this.onScreen==true) {
				Light.addLight(this.x + (this.w>>1), this.y + (this.h>>1), 320, 5,  0, 0.0f, 0.1f, 0.4f, 0.8f, false, false);
			}
			
			switch(this.aiState) {
			// Opening: every 6 ticks the side bars widen by 1 px with screen shake, from 1 to 15
			// px, so opening takes 84 ticks. Off screen the camera is pulled to the gate while it
			// opens.
			case 1: // opening
				if (this.extraSprites[1].w<15) {
					this.doHyperGateFX();
					
					if (this.onScreen==false) {
						World.setCameraTakeOver(this.x+(this.w>>1), this.y+(this.h>>1), 32);
					}
				}

				if (World.worldAge%6==0) {
					if (this.extraSprites[2].w<15) {
						World.setScreenshake(4);
						this.extraSprites[1].w++;
						this.extraSprites[1].xOffset--;
						
						this.extraSprites[2].w++;
						this.extraSprites[2].x--;
						
						// On full opening: an avatar message, a one-time shard on missions 0 and
						// 7, mission 0 completed, and every dying type 7 turned into a zombie at
						// its tile.
						if (this.extraSprites[2].w==15) {
							// fully open
							World.addAvatar(1+World.getMyRandom(5), -1, myCanvas.myPlayer);

							if (World.currentMissionIDX==0 && World.hasGivenShard(53)==false) {
								World.has_SpawnedCryoShard = true;
								MonsterEntityList.add(6, this.x, this.y+this.h+16, 53, null);
							} else if (World.currentMissionIDX==7 && World.hasGivenShard(56)==false) {
								World.has_SpawnedCryoShard = true;
								MonsterEntityList.add(6, this.x, this.y+this.h+16, 56, null);
							}
							
							World.completeMission(0);
							for (int i=0;i<MonsterEntityList.myList.length;i++) {
								if (MonsterEntityList.myList[i].myType==7) {
									if (MonsterEntityList.myList[i].aiState==20) {
										MonsterEntityList.myList[i].init(8, (MonsterEntityList.myList[i].tileX)<<4, (MonsterEntityList.myList[i].tileY)<<4, MonsterEntityList.myList[i].subType, null, null);
									}
								}
							}
						}
					}
				}
				
				if (this.onScreen==true) {
					SpriteList.addSprite(this.extraSprites[2]);
					SpriteList.addSprite(this.extraSprites[1]);
				}
				break;

			case 2:
			case 4:
				if (this.onScreen==true) {
					doHyperGateFX();
				}
				break;
				
			// Realm-switch state: a 2 by 2 interaction area over the gate. updateRespondTurn moves
			// on to the next mission when the player holds item 74.
			case 6:
				if (this.onScreen==true) {
					doHyperGateFX();
				}
				
				World.putNeededItem(this.needItem, this.tileX, this.tileY, 2, 2);
				if (World.canInteractArea(this.tileX,this.tileY,2,2)==true) {
					World.setInstructionButton(0, Globals.interfaceWords[56], -1, -1, 0);
					World.getTile(this.tileX, this.tileY).playerCanInteract = false;
				}
				
				break;
				
			//------------------------------------------------
			//-- dying
			//------------------------------------------------
			case 20:
				if (this.onScreen==true) {
					SpriteList.addSprite(this.extraSprites[2]);
					SpriteList.addSprite(this.extraSprites[1]);
				}
				break;
			}

			break;
			
		case 13:
			// The console registers itself on two tiles of the row above, so entities treat it as
			// occupying them.
			World.putEntity(this.tileX, this.tileY-1, this);
			World.putEntity(this.tileX+2, this.tileY-1, this);
			
			if (this.onScreen==true) {
				Light.addLight(this.x+16, this.y+28, 96, 5, 0, 0.1f, 0.11f, 0.4f, 1.0f, false, false);
				Light.addLight(this.x+16, this.y-32, 80, 8, 180, 0.2f, 0.31f, 1.0f, 1.0f, false, false);
				
				Light.addLight(this.x+16, this.y+28, 32, 5, 0, 0.1f, 0.61f, 0.8f, 1.0f, true, false);
			}
			
			// While it still needs an item, the console shows a marker every 64 frames and the use
			// prompt on the row below.
			if (this.needItem>=0) {
				if ((World.worldAge%64)==0) {
					FXEntityList.add(14, 0, 4, 100, this);
				}

				World.putNeededItem(this.needItem, this.tileX, this.tileY+1, 3,1);
				if (World.canInteractArea(this.tileX,this.tileY+1,3,1)==true) {
					World.setInstructionButton(0, Globals.interfaceWords[32], -1, -1, 0);
					World.getTile(this.tileX, this.tileY).playerCanInteract = false;
				}
			}
			
			World.addCollisionBoxByEntity(this, 1);
			break;
			
		case 14:
		case 20:
			this.doneAnimation = true;
			
			switch(this.aiState) {
			case 0:
				break;
				
			default:
				// myChildEntity is the host this worm rides: the worm copies the host's facing,
				// turns 90 or 270 degrees and stays 4 px below its top. The fixed-point and target
				// positions are overwritten so no walk starts from it.
				if (this.myChildEntity!=null) {
					// stick to our host
					this.hasReflection = false;
					this.flipX = this.myChildEntity.flipX;
					if (this.myChildEntity.flipX==true) {
						this.rotate = 90;
						this.x = this.myChildEntity.x+(this.myChildEntity.w>>1)-2;
					} else {
						this.rotate = 270;
						this.x = this.myChildEntity.x+(this.myChildEntity.w>>1)-(this.w-2);
					}
					this.y = this.myChildEntity.y+4;

					this.floatX = this.x<<4;
					this.floatY = this.y<<4;

					this.targetX = this.x;
					this.targetY = this.y;
				} else {
					this.rotate = 0;
					this.hasReflection = true;
					
					// A free worm walks and shows row 1 when standing still and row 0 while
					// moving.
					this.handleWalkMovement(true);
					if (this.x==this.targetX && this.y==this.targetY) {
						this.setAnimation(1, false);
					} else {
						this.setAnimation(0, false);
					}
				}
				// reset tile coordinate for danger sensing
				this.tileX = (this.x + 8) >> 4;
				this.tileY = (this.y + (this.h - 2)) >> 4;
				// set damage range
				this.dangerCount = 4;
				break;
			
			}
			
			if (this.onScreen==true) {
				Light.addLight(this.x + (this.w>>1), this.y + this.h-2, 32, 5, 0, 0.8f, 0.2f, 0.7f, 0.8f, false, false);
				
				this.animateMe();
				
				SpriteList.addSprite(this);
				
				this.addShadeSprite();
			}
			
			if (this.targetX!=this.x || this.targetY!=this.y) {
				this.doneAnimation = false;
			}
			
			break;
			
		case 15:
			if (this.onScreen==false) {
				return;
			}
			this.animateMe();
			
			Light.addLight( this.x + (this.w>>1), this.y + this.h-2, 32, 5, 0, 0.8f, 0.2f, 0.7f, 0.8f, false, false);
			
			SpriteList.addSprite(this);
			break;

		case 16:
			this.doneAnimation = true;
			
			switch(this.aiState) {
			// Predators in state 20 are removed at once without gibs.
			case 20:
				this.died = true;
				break;
				
			default: // alive in place, handle target moves
				if (this.x!=this.targetX || this.y!=this.targetY) {
					AudioGL.useLoop(0, this.floatX, this.floatY);
					this.setAnimation(1, false);
				}
				
				// handle walk
				this.handleWalkMovement(true);
				
				// reset tile coordinate for danger sensing
				this.tileX = (this.x + 8) >> 4;
				this.tileY = (this.y + (this.h - 2)) >> 4;
				
				if (this.doneAnimation==true) {
					if (World.GameStateTurnTicks>4) {
						this.setAnimation(0, true);
					}
				}
				
				// set damage range
				this.dangerCount = 16;
				break;
			
			}
			
			this.animateMe();
			// The aim tile is converted to the pixel centre of that tile: tile 5 gives 88.
			this.nearMonsterX = ((this.aimAtX)<<4)+8;
			this.nearMonsterY = ((this.aimAtY)<<4)+8;
			this.yOffset = this.baseYOffset;
			SpriteList.addSprite(this);
			
			break;
			
		// Fire tiles die as soon as they leave the screen. While on screen they add danger 7 and
		// flames.
		case 17:
			if (this.onScreen==false) {
				this.died = true;
				return;
			}
			World.addDanger( this.tileX, this.tileY, 1, 7, this);
			
			if (World.worldAge%2==0) {
				FXEntityList.add(9, this.x+this.getMyRandomValue(12), this.y+this.getMyRandomValue(4), 0, this);
			}
			Light.addLight(this.x+8, this.y+8, (80-this.getMyRandomValue(16)), 5, 0.0f, 0.8f, 0.1f, 0.0f, 0.8f, false, false);
			this.animateMe();
			break;

		case 18:
			switch(this.aiState) {
			case 1:
			{
				// A barrel in state 1 previews its own blast whenever damage is predicted on its
				// tile, which warns the player before the shot lands.
				int damageDealthWillBe = World.getTile(this.tileX, this.tileY).PredictedDamage;
				if (damageDealthWillBe>0) {
					World.addBlastRadius(this.tileX, this.tileY, 1, this.subType);
					World.addBlastWave(this.tileX, this.tileY, this.subType, -1, false);
				}
				break;
			}
				
			// Once hit, the barrel flies: horizontal speed decays by 1 per frame toward 0, the
			// sprite spins at twice the speed, and it dies when updateBounce brings z back to 0 or
			// above.
			case 4: // bouncing
				this.doneAnimation = false;

				this.floatX += this.xSpeed;
				this.x = this.floatX >> 4;
				
				if (this.xSpeed<0) {
					this.xSpeed++;
				} else if (this.xSpeed>0) {
					this.xSpeed--;
				}
				
				this.rotate+=this.xSpeed<<1;
				this.floatRotate = this.rotate<<4;

				this.updateBounce();
				
				if (this.z>=0) {
					this.doneAnimation = true;
					this.died = true;
				}
				
				break;
				
			default:
				break;
			}

			this.addShadeSprite();
			this.handlePickupAble(myPlayer);
			break;
			
		case 19:
			if (this.onScreen==true) {
				Furniture.update(this);
			}
			break;
		
		case 21:
			// The fan slows by 1 per frame without power and speeds back up to 12 with it.
			if (World.has_Power==false) {
				if (this.zSpeed>0) {
					this.zSpeed--;
				}
			} else {
				if (this.zSpeed<12) {
					this.zSpeed++;
				}
			}
			
			this.extraSprites[0].rotate+=this.zSpeed;
			if (this.extraSprites[0].rotate>359) {
				this.extraSprites[0].rotate-=360;
			}
			
			SpriteList.addSprite(this.extraSprites[0]);
			break;
			
		case 22:
			this.doneAnimation = true;
			// The hit frame sits one sprite height below the base frame.
			if (this.hitCountdown>0) {
				this.yOffset = this.baseYOffset + this.h;
			} else {
				this.yOffset = this.baseYOffset;
			}
			
			this.addShadeSprite();
			
			break;

		case 23:
		case 29:
		case 44:
			for (int i=0;i<this.aiOptions.length;i++) {
				this.aiOptions[i].update(this);
			}
			break;
			
		case 24:
			// When the turret's animation has finished, actualFrameIdx steps one frame per update
			// toward the frame for its direction: 8 for 0, 3 for 1, 5 for 2 and 7 for 3. Turning
			// from frame 4 to direction 0 goes 4, 3 and then jumps to 8.
			if (this.animFinished) {
				switch(this.myDirection) {
				case 0:
					if (this.actualFrameIdx<5) {
						this.actualFrameIdx--;
						if (this.actualFrameIdx<=3) {
							this.actualFrameIdx = 8;
						}
					} else {
						if (this.actualFrameIdx<8) {
							this.actualFrameIdx++;
						}
					}
					break;

				case 1:
					if (this.actualFrameIdx>3) {
						this.actualFrameIdx--;
					}
					break;

				case 2:
					if (this.actualFrameIdx<5) {
						this.actualFrameIdx++;
					} else {
						if (this.actualFrameIdx>5) {
							this.actualFrameIdx--;
						}
					}
					break;

				case 3:
					if (this.actualFrameIdx<7) {
						this.actualFrameIdx++;
					} else {
						if (this.actualFrameIdx>7) {
							this.actualFrameIdx--;
						}
					}
					break;
				}
				this.xOffset = this.baseXOffset + (this.actualFrameIdx * this.w);
			}
			// The raise and fold animation runs only while animationCycle is set. updateTurn
			// clears it to -1 once the turret is up, so the direction frames take over.
			if (this.animationCycle>=0) {
				this.animateMe();
			}

			if (this.onScreen==true) {
				this.addShadeSprite();
			}
			break;
			
		case 25:
			if (this.onScreen==false) {
				return;
			}
			
			Light.addLight(this.x+6, this.y+3, 32, 5, 0.0f, 0.6f, 0.3f, 0.1f, 1.0f, false, false);
			Light.addLight(this.x+34, this.y+3, 32, 5, 0.0f, 0.6f, 0.3f, 0.1f, 1.0f, false, false);

			// Before use the control room shows a marker, a red light and the prompt. After use it
			// shows the extra sprite and blue lights.
			if (this.needItem>=0) {
				if ((World.worldAge%64)==0) {
					FXEntityList.add(14, 0, 4, 100, this);
				}
				
				Light.addLight(this.x+20, this.y+25, 80, 5, 0, 1f, 0.11f, 0.1f, 1.0f, true, false);

				World.putNeededItem(this.needItem, this.tileX, this.tileY+1, 3,1);
				if (World.canInteractArea(this.tileX,this.tileY+1,3,1)==true) {
					World.setInstructionButton(0, Globals.interfaceWords[32], -1, -1, 0);
					World.getTile(this.tileX, this.tileY).playerCanInteract = false;
				}
			} else {
				Light.addLight(this.x+20, this.y-21, 80, 8, 180, 0.2f, 0.31f, 1.0f, 1.0f, false, false);
				Light.addLight(this.x+20, this.y+21, 32, 5, 0, 0.1f, 0.61f, 0.8f, 1.0f, true, false);

				this.extraSprites[0].z = 14;
				this.extraSprites[0].x = this.x+18;
				this.extraSprites[0].y = this.y+17;
				SpriteList.addSprite(this.extraSprites[0]);
			}
			
			World.addCollisionBoxByEntity(this, 1);
			break;
			
		case 28:
		{
			if (World.worldAge%64==0) {
				FXEntityList.add(14, 0, -2, 100, this);
			}
			
			Light.addLight(this.x+5, this.y+5, 48, 5,  0, 0.0f, 0.1f, 1f, 0.1f, false, false);
			Light.addLight(this.x+5, this.y+5, 24, 5,  0, 0.1f, 0.24f, 1f, 0.3f, false, false);

			// Until item 26 is placed the power core shows a small light at the icon. Afterwards
			// the icon floats centred above the unit with occasional sparkles.
			if (this.needItem>=0) {
				Light.addLight(this.extraSprites[0].x+5, this.extraSprites[0].y+5, 32, 5,  0, 0.6f, 0.24f, 0f, 1f, false, false);
			} else {
				Light.addLight(this.x+(this.w>>1), this.y+this.h-16, 128, 5,  0, 0.3f, 0.1f, 0.9f, 0.4f, true, false);
				
				this.extraSprites[0].x = this.x + (this.w>>1) - (this.extraSprites[0].w>>1);
				this.extraSprites[0].y = this.y + 16;
				
				if (this.getMyRandomValue(100)<5) {
					int placeX = this.extraSprites[0].x+this.getMyRandomValue(this.extraSprites[0].w);
					int placeY = this.extraSprites[0].y+this.getMyRandomValue(this.extraSprites[0].h);
					FXEntityList.add(15, placeX, placeY, 0, null);
				}
				
				SpriteList.addSprite(this.extraSprites[0]);
			}
			
			int tX = this.tileX;
			int tY = this.tileY;
			boolean hasEnemyInTargetArea = false;
			if (this.needItem>=0) {
				// The prompt is hidden while any tile in the map has both predicted damage and an
				// entity's danger count, so the core cannot be used while a hit on an entity is
				// pending. The check scans the whole tile map each frame.
				for (int i=0;i<World.tileMap.length;i++) {
					if (World.tileMap[i].PredictedDamage>0 && World.tileMap[i].entityDangerCount>0) {
						hasEnemyInTargetArea = true;
						break;
					}
				}
				
				if (hasEnemyInTargetArea==false) {
					
					World.putNeededItem(this.needItem, tX-1, tY, 3,1);
					World.putNeededItem(this.needItem, tX, tY-1, 1,3);
					
					if (World.canInteractArea(tX-1,tY,3,1)==true || World.canInteractArea(tX,tY-1,1,3)==true ) {
						World.setInstructionButton(0, Globals.interfaceWords[57], -1, -1, 0);
						World.getTile(this.tileX, this.tileY).playerCanInteract = false;
					}
				}
			}
			
			break;
		}
			
		case 31:
			if (this.onScreen==false) {
				return;
			}
			
			if ((World.worldAge%64)==0) {
				FXEntityList.add(14, 0, 8, 100, this);
			}
			
			Light.addLight(this.x + (this.w>>1), this.y + 8, 128, 5,  0, 0.0f, 0.0f, 0.7f, 1.0f, false, false);
			Light.addLight(this.x + (this.w>>1), this.y + 8, 64, 4,  0, 0.0f, 0.3f, 1.0f, 1.0f, false, false);

			// Terminals prompt on their own tile and show help text 5 when the player is within 24
			// px.
			World.putNeededItem(this.needItem, this.tileX, this.tileY, 1,1);
			if (World.canInteractArea(this.tileX,this.tileY,1,1)==true) {
				World.setInstructionButton(0, Globals.interfaceWords[32], -1, -1, 0);
				World.getTile(this.tileX, this.tileY).playerCanInteract = false;
			}
			
			// show help texts
			if (myPlayer.nearPosition(x, y, 24)) {
				World.addTextFXmessage( 5, this.needItem, this.x, this.y-8, this.UID);
			}
			
			Light.addLight( this.x + (this.w>>1), this.y + (this.h-8), 20, 9, 0, 0.4f, 0.7f, 1f, 1f, true, true);
			
			break;
			
		case 32:
			if (this.onScreen==false) {
				return;
			}

			// Every other frame a steam particle is added with a 1 px jitter. Subtypes 1 and 3
			// push it right or left, and the default shifts it 2 px right.
			if (World.worldAge%2==0) {
				int f = FXEntityList.add(20, this.x+this.getMyRandomValue(3)-1, this.y+this.getMyRandomValue(3)-1, 0, this);
				switch(this.subType) {
				case 1:
					if (f>=0) {
						FXEntityList.myList[f].xSpeed = 12;
					}
					break;
					
				case 3:
					if (f>=0) {
						FXEntityList.myList[f].xSpeed = -12;
					}
					break;
					
				default:
					if (f>=0) {
						FXEntityList.myList[f].x+=2;
						FXEntityList.myList[f].floatX = FXEntityList.myList[f].x << 4;
					}
					break;
				}
			}
			
			break;
		
		case 33:
			// Wall hole spawner: state 3 breaks out. Every 16 frames the crack sprite advances by
			// its 13 px width with a bang and shake. From 109 it passes 135 on the third step,
			// which drops debris, shows the spawner and moves to state 4.
			switch (this.aiState) {
			case 3:
				this.doneAnimation = false;
				
				if (this.animDelay>0) {
					this.animDelay--;
					this.visible = false;
				} else {
					this.animDelay = 16;
					
					this.extraSprites[0].xOffset += this.extraSprites[0].w;
					
					AudioGL.playSoundPitched(dataSoundFX.FX_METALBANG, this.floatX, this.floatY);
					
					World.setScreenshake(2);
					
					if (this.extraSprites[0].xOffset>135) {
						
						AudioGL.playSoundPitched(dataSoundFX.FX_FALLSTONE, this.floatX, this.floatY);
						
						FXEntityList.add(2, this.x, this.y, 11, this);
						FXEntityList.add(2, this.x+8, this.y, 11, this);
						FXEntityList.add(2, this.x+8, this.y+8, 11, this);
						FXEntityList.add(2, this.x, this.y+8, 11, this);
						
						this.visible = true;

						this.aiState = 4;
						this.doneAnimation = true;
					} else {
						FXEntityList.add(2, this.x+this.getMyRandomValue(this.w), this.y+this.getMyRandomValue(this.h), 3, this);
					}
				}
				break;
				
			case 4:
				this.doneAnimation = true;
				break;
				
			// Hidden until updateTurn's countdown ends. A state 0 coming from makeMeSpawn is
			// turned back into hidden.
			case 1: // hidden
				this.visible = false;
				break;
				
			case 0:
				this.aiState = 1;
				break;
			}
			
			if (this.extraSprites[0].deleted==false) {
				SpriteList.addSprite(this.extraSprites[0]);
			}
			
			break;
			
		case 34:
			this.updateBounce();
			// A hit shows the third frame. When the hit ends the base frame returns. The spawn
			// frame set by updateTurn is also cleared once animDelay reaches 0.
			if (this.hitCountdown>0) {
				this.xOffset = this.baseXOffset+this.w*2;
			} else {
				if (this.xOffset==this.baseXOffset+this.w*2) {
					this.xOffset=this.baseXOffset;
				}
				
				if (this.animDelay>0) {
					this.animDelay--;
				} else {
					this.xOffset=this.baseXOffset;
				}
				
			}
			this.doneAnimation = true;
			break;

		case 35:
			if (this.onScreen==false) {
				return;
			}
			
			switch(this.aiState) {
			case 0:
			case 1:
				this.visible = false;
				// A hidden jetbot keeps its shadow anchor 2 px below its bottom.
				this.targetY = this.y+this.h+ 2;
				break;
				
			case 3:
				// Descending from the sky: floatZ gains zSpeed each frame. Past -128 the speed
				// halves, then steps from -2 to -1 and to 0. At 0 the height is folded into y,
				// render pass 30 is set, and the bot hovers in state 4.
				this.floatZ += this.zSpeed;

				if  (this.floatZ<-128) {
					if (this.zSpeed<-1) {
						this.zSpeed >>=1;
					} else {
						this.zSpeed=0;
					}
				}
				
				this.includeZAxis = true;
				this.z = this.floatZ>>4;
				if (this.zSpeed == 0) {
					this.aiState = 4;
					
					this.floatZ = -256;
					this.aiCountdown = 0;
					
					this.zspeedAdd = 0;
					
					this.renderPass = 30;
					
					this.y+=this.z;
					this.floatY = this.y<<4;
					
					this.z=0;
					this.floatZ = 0;
					
					break;
				}
				break;
				
			case 4: // roaming in the air
				// Hovering: vertical speed is the cosine of a phase stepping 8 degrees per frame
				// times 24 sixteenths, so one bob takes 45 frames. The weapon's spread is
				// previewed each frame.
				this.ySpeed = (int)(Globals.cosTable[this.aiCountdown]*24);
				this.floatY+=this.ySpeed;

				this.y=this.floatY>>4;

				this.aiCountdown+=8;
				if (this.aiCountdown>359) {
					this.aiCountdown-=360;
				}
				
				this.myWeapon.visualWeaponSpread(this.tileX, this.tileY, this.myDirection);
				if (this.animationCycle==0 && this.animFinished == true) {
					this.animFinished = false;
					this.setAnimation(0, false);
				}
				break;
				
			case 20: // dying
				// Dying: the bot accelerates upward, speed falling by 4 per frame down to -128,
				// and is removed once it is above the top of the view.
				this.floatY+=this.ySpeed;
				if (this.ySpeed>-128) {
					this.ySpeed-=4;
				}
				
				this.y = this.floatY>>4;
				
				if (this.y+this.z < World.offsetY) {
					this.died = true;
				}
				
				break;
			}

			this.animateMe();
			
			// smoke
			if (this.zSpeed<0) {
				// Exhaust smoke from both sides while it moves with negative zSpeed.
				int f = FXEntityList.add(9, this.x+18, this.y+this.h+this.z-4, 1, this);
				if (f>=0) {
					FXEntityList.myList[f].ySpeed = 32;
				}
				f = FXEntityList.add(9, this.x, this.y+this.h+this.z-4, 1, this);
				if (f>=0) {
					FXEntityList.myList[f].ySpeed = 32;
				}
			}
			
			if (this.visible==true) {
				this.shadeSprite.x = this.x + (this.w>>1) -(this.shadeSprite.w>>1);
				this.shadeSprite.y = this.targetY - this.shadeSprite.h;
				SpriteList.addSprite(this.shadeSprite);
			}
			
			break;

		case 36:
			// animDelay counts 8 down to 0 and is reloaded to 8, so all three shards advance on
			// the reload frame, once every 9 frames, cycling within 92 to 162.
			if (this.animDelay>0) {
				this.animDelay--;
			} else {
				this.animDelay = 8;
			}
			
			for (int i=0;i<this.extraSprites.length;i++) {
				if (this.animDelay==8) {
					this.extraSprites[i].xOffset+=this.extraSprites[i].w;
					if (this.extraSprites[i].xOffset>162) {
						this.extraSprites[i].xOffset=92;
					}
				}
				
				this.extraSprites[i].z = 64;
				Light.addLight(this.x+32, this.extraSprites[i].y+6, 32, 5, 0.0f, 0.0f, 0.4f, 1f, 1f, false, false);
				SpriteList.addSprite(this.extraSprites[i]);
			}
			
			Light.addLight(this.x + 32, this.y + 34, 128, 5,  0, 0.0f, 0.1f, 1f, 1f, false, false);
			Light.addLight(this.x + 12, this.y + 19, 32, 5,  0, 1f, 0.4f, 0.0f, 1f, false, false);
			Light.addLight(this.x + 50, this.y + 19, 32, 5,  0, 1f, 0.4f, 0.0f, 1f, false, false);

			break;
			
		case 37:
			if (this.extraSprites!=null) {
				if (this.animDelay>0) {
					this.animDelay--;
				} else {
					this.extraSprites[0].xOffset+=this.extraSprites[0].w;
					if (this.extraSprites[0].xOffset>162) {
						this.extraSprites[0].xOffset=92;
					}
				}
				
				this.extraSprites[0].x = this.x+1;
				this.extraSprites[0].y = this.y+5;
				
				Light.addLight(this.x + 32, this.extraSprites[0].y+6, 32, 5, 0.0f, 0.0f, 0.4f, 1f, 1f, false, false);
				Light.addLight(this.x + 32, this.extraSprites[0].y+6, 128, 5,  0, 0.0f, 0.1f, 1f, 0.8f, false, false);

				SpriteList.addSprite(this.extraSprites[0]);
			}
			
			break;
			
		case 38:
			switch(this.aiState) {
			case 2:
				// Lowering (state 2): the pillar sinks 1 px per frame into its base, kicking up
				// dust, until it is 0 high at startY + 32.
				if (this.h>0) {
					this.h--;
					this.y++;
					if (this.onScreen) {
						// create dust
						FXEntityList.add( 8, this.x + this.getMyRandomValue(16) - 2, this.startY+32, 0, null);
					}
				}
				if (this.y>this.startY+32) {
					this.y=this.startY+32;
					this.h=0;
				}
				break;
				
			case 4:
				// Raising (state 4): it grows 1 px per frame back to 32 at startY and blocks an 8
				// px strip at its base while on screen.
				if (this.h<32) {
					this.h++;
					this.y--;
					if (this.onScreen) {
						// create dust
						FXEntityList.add( 8, this.x + this.getMyRandomValue(16) - 2, this.startY+32, 0, null);
					}
				}
				if (this.y<this.startY) {
					this.y=this.startY;
					this.h=32;
				}

				if (this.onScreen) {
					World.addCollisionBox(this.x, this.startY+24, this.w, 8, 1, this);
				}

				// When fully raised with fireDelay set, the flame sprite for myDirection is shown.
				// Directions 0 and 2 use sprite 1 along the front, and 1 and 3 use sprite 0 to the
				// side, mirrored for 1. Lights sit at the flame.
				if (this.fireDelay>0 && this.h==32) {
					AudioGL.useLoop(1, this.floatX, this.floatY);
					int tX = this.x+8;
					int tY = this.y+this.h-8;
					switch(this.myDirection) {
					case 0:
					case 2:
						this.extraSprites[1].x = this.x;
						this.extraSprites[1].y = this.y+18;
						
						this.extraSprites[1].xOffset = this.extraSprites[1].anchorX+this.getMyRandomValue(3)*this.extraSprites[1].w;
						SpriteList.addSprite(this.extraSprites[1]);
						
						tX = this.extraSprites[1].x;
						tY = this.extraSprites[1].y+16;
						break;
						
					case 1:
						this.extraSprites[0].x = this.x + this.w;
						this.extraSprites[0].y = this.y + 8;
						
						this.extraSprites[0].flipX = true;
						this.extraSprites[0].xOffset = this.extraSprites[0].anchorX+this.getMyRandomValue(3)*this.extraSprites[0].w;
						SpriteList.addSprite(this.extraSprites[0]);
						
						tX = this.extraSprites[0].x+8;
						tY = this.extraSprites[0].y;
						
						break;

					case 3:
						this.extraSprites[0].x = this.x - 16;
						this.extraSprites[0].y = this.y + 8;
						
						this.extraSprites[0].flipX = false;
						this.extraSprites[0].xOffset = this.extraSprites[0].anchorX+this.getMyRandomValue(3)*this.extraSprites[0].w;
						SpriteList.addSprite(this.extraSprites[0]);
						
						tX = this.extraSprites[0].x+8;
						tY = this.extraSprites[0].y;
						
						break;
					}
					Light.addLight(tX, tY, 128, 5,  0, 0.0f, 0.0f, 0.5f, 0.8f, false, false);
					Light.addLight(tX, tY, 64, 5,  0, 0.0f, 0.4f, 1f, 1f, false, false);
				}

				break;
			}
			
			// A shadow is cast only while the pillar sticks up above its base strip.
			this.castShadow = (this.y<this.startY+24);
			this.castShadowTopHeight = 8;
			
			this.floatY = this.y<<4;
			break;

		case 39:
			this.doneAnimation = true;

			this.animateMe();
			this.updateBounce();
			
			switch(this.aiState) {
			case 4:
			{
				// After the landing bounce of its first animation, the miner switches to the
				// working row, shows a tutorial and completes mission 10.
				if (this.animFinished && this.animationCycle==0) {
					if (this.didBounce==true) {
						this.setAnimation(1, false);
						Globals.showTutorial(28, myPlayer);

						World.completeMission(10);
					}
				}
				
				int tX = this.tileX;
				int tY = this.tileY;

				// The prompt appears only while no other entity occupies the 2 by 1 strip
				// above-left.
				if (World.hasEntityAtTile(tX-1, tY-1, 2, 1, this.UID)==false) {
					World.putNeededItem(this.needItem, tX, tY, 2,2);

					if (World.canInteractArea(tX,tY,2,2)==true) {
						World.setInstructionButton(0, Globals.interfaceWords[32], -1, -1, 0);
						World.getTile(this.tileX, this.tileY).playerCanInteract = false;
					}
				}
				
				break;
			}
			
			case 20: // disappear
				if (this.animFinished) {
					// When the shut-down animation ends, the miner leaves the map and is replaced
					// by a pickup of item 47 at its base.
					this.removeOurOldSpot();
					this.died = true;
					MonsterEntityList.add(6, this.tileX<<4, this.y+this.h-2, 47, this);
					return;
				}
				
				break;
			}

			this.addShadeSprite();

			this.extraSprites[0].x = this.x+(this.w>>1) - 8;
			this.extraSprites[0].y = this.y - 10 - (int)(Globals.sinTable[ (World.worldAge%45)*5]*2);
			SpriteList.addSprite(this.extraSprites[0]);

			this.extraSprites[1].x = this.extraSprites[0].x+1;
			this.extraSprites[1].y =  this.extraSprites[0].y+1;
			// The progress bar is 14 px times the share of scraps mined: (14 / fireDelay) *
			// (fireDelay - aiCountdown).
			this.extraSprites[1].w =  (int)((14f / this.fireDelay) * (this.fireDelay-this.aiCountdown));
			SpriteList.addSprite(this.extraSprites[1]);

			break;
		
		case 40:
			Light.addLight(this.x+(this.w>>1), this.y+(this.h>>1), 200, 5,  0, 0.7f, 0.2f, 0.5f, 0.5f, false, false);
			Light.addLight(this.x + (this.w>>1), this.y + (this.h>>1), 128, 5,  0, 0.4f, 0.1f, 0.24f, 1f, false, false);
			
			this.animateMe();
			
			break;
			
		case 42:
			// Cables are always drawn semi-transparent.
			this.alpha = 120;
			break;

		case 43:
		{
			this.doneAnimation = true;
			this.setupCastShadow(true, 14);

			int tX = this.tileX;
			int tY = this.tileY;
			if (World.worldAge % 64==0) {
				FXEntityList.add(14, 0, 0, 100, this);
			}
			
			Light.addLight(this.x + (this.w>>1), this.y + (this.h>>1), 64, 5, 0, 1f, 0.3f, 0.1f, 1f, false, false);

			// Ammo crates prompt on the same tile cross as switches and show help text 6.
			World.putNeededItem(this.needItem, tX, tY-1, 1,3);
			World.putNeededItem(this.needItem, tX-1, tY, 3,1);

			if (World.canInteractArea(tX-1,tY,3,1)==true || World.canInteractArea(tX,tY-1,1,3)==true ) {
				World.setInstructionButton(0, Globals.interfaceWords[32], -1, -1, 0);
				World.getTile(this.tileX, this.tileY).playerCanInteract = false;
			}

			// show help texts
			if (myPlayer.nearPosition(x, y, 24)) {
				World.addTextFXmessage( 6, this.needItem, this.x, this.y-8, this.UID);
			}
			break;
		}
			
		case 45:
			switch(this.aiState) {
			case 2:
				// Idle crystals flicker through four frames, one every 5 frames, then pause 32 to
				// 111 frames before the next flicker. Broken crystals show the fifth frame.
				if (this.animDelay>0) {
					this.animDelay--;
				} else {
					this.animDelay = 4;
					this.xOffset+=this.w;
					if (this.xOffset>this.baseXOffset + 3*this.w) {
						this.xOffset = this.baseXOffset;
						this.animDelay = 32+this.getMyRandomValue(80);
					}
				}
				break;
				
			case 20:
				this.xOffset = this.baseXOffset + (this.w<<2);
				break;
			}
			
			// Once scanned, a crystal shows what it is: acid crystals switch texture once, and
			// both kinds emit coloured particles, about a quarter of the time every 8 ticks.
			if (this.isScannedByPDB) {
				switch(this.subType) {
				case 0:
					if (this.baseXOffset!=400) {
						this.baseXOffset = 400;
						this.xOffset = 400;
						
						this.baseYOffset = 400;
						this.yOffset = 400;
					}
					
					if (World.worldAge % 8==0) {
						if ((Globals.getRandomForcedUnseeded(100))<25) {
							FXEntityList.add( 35, this.x+this.getMyRandomValue(12), this.y+this.getMyRandomValue(12), 0, null);
						}
					}
					
					Light.addLight(this.x+(this.w>>1), this.y+this.h, 128, 5,  0, 0.4f, 0.8f, 0.1f, 1f, false, false);
					Light.addLight(this.x+(this.w>>1), this.y+this.h, 48, 5,  0, 0.6f, 1f, 0.2f, 1f, false, false);
					break;
					
				case 1:
					if ((World.worldAge % 8)==0) {
						if ((Globals.getRandomForcedUnseeded(100))<25) {
							FXEntityList.add( 38, this.x+this.getMyRandomValue(12), this.y+this.getMyRandomValue(12), 0, null);
						}
					}
					
					Light.addLight(this.x+(this.w>>1), this.y+this.h, 128, 5,  0, 0.8f, 0.1f, 0.7f, 1f, false, false);
					Light.addLight(this.x+(this.w>>1), this.y+this.h, 48, 5,  0, 0.9f, 0.4f, 0.9f, 1f, false, false);
					break;
				}
			} else {
				Light.addLight(this.x+(this.w>>1), this.y+this.h, 48, 5,  0, 0.9f, 0.4f, 0.9f, 1f, false, false);
			}
			
			this.addShadeSprite();
			break;
			
		case 46:
			switch(this.aiState) {
			//------------------------------------------------
			//-- idle, animate and check for collision
			//------------------------------------------------
			case 2:
				// The body frame bounces between the base and two frames further, with
				// animationFrameAdd flipping sign at each end, every 5 to 12 frames.
				if (this.animDelay>0) {
					this.animDelay--;
				} else {
					this.animDelay = 4+this.getMyRandomValue(8);
					this.xOffset+=this.animationFrameAdd;
					
					if (this.xOffset>=this.baseXOffset + (this.w * 2)) {
						this.xOffset = this.baseXOffset + (this.w * 2);
						this.animationFrameAdd = -this.animationFrameAdd;
					} else if ( this.xOffset < this.baseXOffset) {
						this.xOffset = this.baseXOffset;
						this.animationFrameAdd = -this.animationFrameAdd;
					}
				}

				// The eye picks a new pose every 32 to 63 frames. The middle pose holds only 14
				// frames.
				if (this.extraSprites[0].anchorY>0) {
					this.extraSprites[0].anchorY--;
				} else {
					this.extraSprites[0].xOffset = this.extraSprites[0].anchorX;
					this.extraSprites[0].anchorY = 32+this.getMyRandomValue(32);
					
					int f = this.getMyRandomValue(128);
					if (f<25) {
						this.extraSprites[0].xOffset = this.extraSprites[0].anchorX;
					} else if ( f<45 ) {
						this.extraSprites[0].xOffset = this.extraSprites[0].anchorX + this.extraSprites[0].w;
						this.extraSprites[0].anchorY = 14;
					} else if ( f<80 ) {
						this.extraSprites[0].xOffset = this.extraSprites[0].anchorX + (2*this.extraSprites[0].w);
					}
				}
				
				// Trigger type 6 starts the death pulse.
				if  (this.checkTriggerCollision(6) == true) {
					this.aiState = 4;
					this.fireDelay = 1;
					AudioGL.playSound(dataSoundFX.FX_PORTALMONSTERDEATH, this.floatX, this.floatY);
				}
				
				this.extraSprites[0].x = this.x+36;
				this.extraSprites[0].y = this.y;
				this.extraSprites[0].z = 64;
				
				this.extraSprites[0].size = this.size;
				SpriteList.addSprite(this.extraSprites[0]);
				break;
				
			//------------------------------------------------
			//-- pulsing before exploding
			//------------------------------------------------
			case 4:
				// Pulsing: size = 0.8 + sin(phase) * (fireDelay >> 4) / 10, so the swing grows as
				// fireDelay counts up. At fireDelay 80 it is 0.5 either way. The phase gains 8 per
				// frame, so passing 1400 takes 176 frames.
				this.size = 0.8f + ( Globals.sinTable[this.aiCountdown%360]*(this.fireDelay>>4) / 10);
				
				this.aiCountdown+=8;
				this.fireDelay++;
				
				if (this.aiCountdown>1400) {
					World.setScreenshake(3);
					
					FXEntityList.add(4, this.x+(this.w>>1), this.y+(this.h>>1), 0, null);
					
					AudioGL.playSoundPitched(dataSoundFX.FX_EXPLOSION, this.floatX, this.floatY);

					// On exploding it drops item 74 below itself and moves to state 20.
					MonsterEntityList.add(6, this.x+(this.w>>1), this.y+(this.h+16), 74, null);
					
					this.aiState = 20;
					this.aiCountdown = 0;
					
					for (int i=0;i<24;i++) {
						if (i%3==0) {
							FXEntityList.add(2, this.x+this.getMyRandomValue(this.w), this.y+this.getMyRandomValue(this.h), 10, this);
						} else {
							FXEntityList.add(2, this.x+this.getMyRandomValue(this.w), this.y+this.getMyRandomValue(this.h), 9, this);
						}
					}
				}
				
				break;
				
			//------------------------------------------------
			//-- dying
			//------------------------------------------------
			case 20:
				World.setScreenshake(3);
				this.aiCountdown++;
				
				if (this.aiCountdown%3==0) {
					FXEntityList.add(2, this.x+this.getMyRandomValue(this.w), this.y+this.getMyRandomValue(this.h), 10, this);
					FXEntityList.add(4, this.x+this.getMyRandomValue(this.w), this.y+this.getMyRandomValue(this.h), 0, null);

					AudioGL.playSoundPitched(dataSoundFX.FX_EXPLOSION, this.floatX, this.floatY);
				} else {
					FXEntityList.add(2, this.x+this.getMyRandomValue(this.w), this.y+this.getMyRandomValue(this.h), 9, this);
					FXEntityList.add(3, this.x+this.getMyRandomValue(this.w), this.y+this.getMyRandomValue(this.h), 0, null);
				}
				
				// After 64 frames of explosions it dies and adds trigger type 7 with radius 320,
				// which the hypergate branch checks.
				if (this.aiCountdown>64) {
					this.died = true;
					
					TriggerEntityList.add(7, this.x, this.y, 320, this);
				}
				break;
			}

			this.extraSprites[1].x = this.x+12;
			this.extraSprites[1].y = this.y-16;
			this.extraSprites[1].size = this.size;
			SpriteList.addSprite(this.extraSprites[1]);
			
			// The body blocks movement with its sprite-1 box in every state.
			World.addCollisionBox(this.extraSprites[1].x, this.extraSprites[1].y, this.extraSprites[1].w, this.extraSprites[1].h, 1, this);
			
			Light.addLight(this.x + 44, this.y + 10, 64, 5, 0.f, 1f, 0.8f, 0.4f, 1f, false, false);
			Light.addLight(this.x + 44, this.y + 8, 128, 5, 0.f, 0.27f, 0.07f, 0.36f, 1f, false, false);
			
			break;
			
		case 47:
			// face the player when near
			if (myPlayer.nearPosition(this.x, this.y, 80)) {
				
				// Within 80 px the NPC faces the player along the dominant axis. Equal distances
				// count as vertical.
				if (Math.abs(myPlayer.tileX - this.tileX) > Math.abs(myPlayer.tileY - this.tileY) ) {
					// horizontal
					if (myPlayer.tileX < this.tileX) {
						faceDirection(3);
					} else {
						faceDirection(1);
					}
				} else {
					// vertical
					if (myPlayer.tileY<this.tileY) {
						faceDirection(0);
					} else {
						faceDirection(2);
					}
				}
			}
			
			// Ask for item?
			if (this.needItem>=0) {
				
				// While it wants an item, the NPC posts it on the tile cross and shows its own
				// prompt text.
				World.putNeededItem(this.needItem, this.tileX-1, this.tileY, 3,1);
				World.putNeededItem(this.needItem, this.tileX, this.tileY-1, 1,3);
				
				if (World.canInteractArea(this.tileX-1,this.tileY,3,1)==true || World.canInteractArea(this.tileX,this.tileY-1,1,3)==true ) {
					World.setInstructionButton(0, Globals.interfaceWords[63], -1, -1, 0);
					World.getTile(this.tileX, this.tileY).playerCanInteract = false;
				}
			}
			
			Light.addLight(this.x + (this.w>>1), this.y + this.h-2, 32, 5, 0, 0.2f, 0.3f, 0.9f, 0.8f, false, false);
			this.animateMe();
			this.renderHumanoid();
			this.addShadeSprite();
			
			break;
			
		case 48:
			if (this.onScreen==false) {
				return;
			}
			
			if ((World.worldAge%64)==0) {
				FXEntityList.add(14, 0, 8, 100, this);
			}
			
			Light.addLight(this.x + (this.w>>1), this.y + 8, 128, 5,  0, 0.0f, 0.0f, 0.7f, 1.0f, false, false);
			Light.addLight(this.x + (this.w>>1), this.y + 8, 64, 4,  0, 0.0f, 0.3f, 1.0f, 1.0f, false, false);
			
			// The ship's prompt tile is two tiles right of its origin, and help text 7 plus a
			// tutorial appear within 24 px.
			World.putNeededItem(this.needItem, this.tileX+2, this.tileY, 1,1);
			if (World.canInteractArea(this.tileX+2,this.tileY,1,1)==true) {
				World.setInstructionButton(0, Globals.interfaceWords[61], -1, -1, 0);
				World.getTile(this.tileX+2, this.tileY).playerCanInteract = false;
			}
			
			// show help texts
			if (myPlayer.nearPosition(x, y, 24)) {
				World.addTextFXmessage( 7, this.needItem, this.x, this.y-8, this.UID);
				
				Globals.showTutorial(33, this);
			}

			World.addCollisionBox(this.x + 16, this.y+24, this.w-24, 16, 1, this);
			
			break;
			
		case 49:
			switch(this.aiState) {
			// Following while within 128 sixteenths (8 px) of the player: the drone aims 6 px
			// above the player with a slight cosine wobble and changes speed by 2 up to 8. Further
			// away it steps by 4 up to 32 toward a point swinging 16 sixteenths around the player.
			case 2: // follow the player
				if (this.floatX>=myPlayer.floatX - 128 && this.floatX < myPlayer.floatX + 128
				&& this.floatY>=myPlayer.floatY - 128 && this.floatY <= myPlayer.floatY + 128) {
					this.targetX = myPlayer.floatX;
					this.targetY = myPlayer.floatY - 96 + (int)(Globals.cosTable[this.xSpeedAdd] * 4);
					this.xSpeedAdd++;
					
					if (this.targetX<this.floatX) {
						if (this.xSpeed>-8) {
							this.xSpeed-=2;
						}
					} else if (this.targetX>this.floatX){
						if (this.xSpeed<8) {
							this.xSpeed+=2;
						}
					}
					
					if (this.targetY<this.floatY) {
						if (this.ySpeed>-8) {
							this.ySpeed-=2;
						}
					} else if (this.targetY>this.floatY){
						if (this.ySpeed<8) {
							this.ySpeed+=2;
						}
					}
				} else {
					this.targetX = myPlayer.floatX + (int)(Globals.cosTable[this.xSpeedAdd] * 16);
					this.targetY = myPlayer.floatY - 96 + (int)(Globals.cosTable[this.xSpeedAdd]*16);
					this.xSpeedAdd+=4;
					
					if (this.targetX<this.floatX) {
						if (this.xSpeed>-32) {
							this.xSpeed-=4;
						}
					} else if (this.targetX>this.floatX){
						if (this.xSpeed<32) {
							this.xSpeed+=4;
						}
					}
					
					if (this.targetY<this.floatY) {
						if (this.ySpeed>-32) {
							this.ySpeed-=4;
						}
					} else if (this.targetY>this.floatY){
						if (this.ySpeed<32) {
							this.ySpeed+=4;
						}
					}
				}
				
				if (this.xSpeedAdd>359) {
					this.xSpeedAdd-=360;
				}
				break;
				
			case 3: // move to the target and scan it
				// Moving to a scan target: speed is 1/32 of the fixed-point distance, capped at 32
				// per axis. Arrival is when both axes fall in -4 to 3, which starts the scan and
				// marks the target tile as scanned. The map index x + y*200 assumes a
				// 200-tile-wide map.
				this.xSpeed = (this.targetX - this.floatX)>>5;
				this.ySpeed = (this.targetY - this.floatY)>>5;
				
				if (this.xSpeed<-32) {
					this.xSpeed = -32;
				} else if (this.xSpeed>32){
					this.xSpeed = 32;
				}
				
				if (this.ySpeed<-32) {
					this.ySpeed = -32;
				} else if (this.ySpeed>32){
					this.ySpeed = 32;
				}
				
				if (this.xSpeed>=-4 && this.xSpeed<4 && this.ySpeed>=-4 && this.ySpeed<4 ) {
					this.aiState = 4;
					this.aiCountdown = 32;
					
					AudioGL.playSoundPitched(dataSoundFX.FX_PEDEYBSCAN, this.floatX, this.floatY);
					FXEntityList.add(36, this.x, this.y, 0, this);
					
					// mark the target tile as scanned
					World.tileMap[ (this.nearMonsterX + (this.nearMonsterY*200)) ].isScannedByPDB = true;
				}
				break;
				
			case 4:
				if (this.aiCountdown>0) {
					this.aiCountdown--;
					
					// Halfway through the 32-frame scan it adds trigger type 5 at the tile centre,
					// which the tail of update on scanned entities reacts to.
					if (this.aiCountdown==16) {
						TriggerEntityList.add(5, ((this.nearMonsterX)<<4)+8, ((this.nearMonsterY)<<4)+8, 16, this);
					}
					
				} else {
					this.aiState = 2;
				}
				break;
			}
			
			this.z = 16;
			
			// The facing and lean frame change only while the target is more than 32 sixteenths (2
			// px) away horizontally.
			if (this.floatX <= this.targetX - 32 || this.floatX >= this.targetX + 32) {
				if (this.targetX>this.floatX) {
					this.flipX = false;
					if (this.xSpeed<0) {
						this.xOffset = this.baseXOffset+this.w;
					} else {
						this.xOffset = this.baseXOffset;
					}
				} else if (this.targetX<this.floatX) {
					this.flipX = true;
					if (this.xSpeed>0) {
						this.xOffset = this.baseXOffset+this.w;
					} else {
						this.xOffset = this.baseXOffset;
					}
				}
			}
			
			this.doHorizontalPlatform(myWorld, false);
			this.doVerticalPlatform(myWorld, false);
			
			// The shadow stays 24 px below the hovering drone.
			this.shadeSprite.x = (this.x + (this.w>>1)) -(this.shadeSprite.w>>1);
			this.shadeSprite.y = (this.y + this.h+24) - this.shadeSprite.h;
			SpriteList.addSprite(this.shadeSprite);
			
			break;
			
		case 50:
			if (this.onScreen==false) {
				return;
			}
			
			if ((World.worldAge%64)==0) {
				FXEntityList.add(14, 0, 0, 100, this);
			}
			
			// The magic door prompts one tile to its left. Using it there sends the player back to
			// the stored position.
			World.putNeededItem(this.needItem, this.tileX-1, this.tileY, 1,1);
			if (World.canInteractArea(this.tileX-1,this.tileY,1,1)==true) {
				World.setInstructionButton(0, Globals.interfaceWords[62], -1, -1, 0);
				World.getTile(this.tileX-1, this.tileY).playerCanInteract = false;
			}
			break;
			
		case 51:
			switch(this.aiState) {
			case 2:
				this.xOffset = this.baseXOffset;
				break;
				
			case 4:
				// Active pods pulse through four frames, one every 5 to 8 frames.
				if (this.animDelay>0) {
					this.animDelay--;
				} else {
					this.animDelay = 4+this.getMyRandomValue(4);
					this.xOffset+=this.w;
					if (this.xOffset>this.baseXOffset + 3*this.w) {
						this.xOffset = this.baseXOffset;
					}
				}
				
				break;
			}

			if (this.aiState!=20) {
				Light.addLight(this.x + (this.w>>1), this.y + 8, 160, 5,  0, 0.7f, 0.1f, 0.0f, 1f, false, false);
				Light.addLight(this.x + (this.w>>1), this.y + 8, 80, 5,  0, 0.9f, 0.4f, 0.0f, 1f, false, false);
			}
			
			break;
			
		case 52:
			if ((World.worldAge%64)==0) {
				FXEntityList.add(14, 0, 8, 100, this);
			}
			
			switch(this.aiState) {
			case 2:
				// Before release: the prompt is on the tile below, and the prisoner is pinned
				// under the jail at z 24.
				World.putNeededItem(this.needItem, this.tileX, this.tileY+1, 1,1);
				if (World.canInteractArea(this.tileX,this.tileY+1,1,1)==true) {
					World.setInstructionButton(0, Globals.interfaceWords[56], -1, -1, 0);
					World.getTile(this.tileX, this.tileY).playerCanInteract = false;
				}
				
				if (this.myChildEntity!=null) {
					this.myChildEntity.resetMyXY(this.x+(this.w>>1)-(this.myChildEntity.w>>1), this.y+48);
					this.myChildEntity.z = 24;
				}

				if (this.extraSprites[0]!=null) {
					if (this.extraSprites[0].deleted==false) {
						this.extraSprites[0].z = 26;
						// The field's alpha is 200 plus 16 times the sine of anchorX, whose phase
						// advances 16 degrees per frame.
						this.extraSprites[0].alpha = 200 + (int)(Globals.sinTable[ this.extraSprites[0].anchorX] * 16);
						this.extraSprites[0].anchorX+=16;
						if (this.extraSprites[0].anchorX>359) {
							this.extraSprites[0].anchorX-=360;
						}
						
						SpriteList.addSprite(this.extraSprites[0]);
					}
				}
				break;
				
			case 4:
				// Releasing: the camera holds on the jail and the lasers-off sound plays once. The
				// field shrinks 1 px every 3 frames, and at height 0 the jail completes mission
				// 12.
				World.setCameraTakeOver(this.x+(this.w>>1), this.y+(this.h>>1), 16);
				
				if (this.fireDelay==1) {
					AudioGL.playSoundPitched(dataSoundFX.FX_LASERSOFF, this.floatX, this.floatY);
					this.fireDelay=0;
				}

				if (this.myChildEntity!=null) {
					this.myChildEntity.faceDirection(2);
				}
				
				if (this.aiCountdown>0) {
					this.aiCountdown--;
				} else {
					if (this.extraSprites[0].h>0) {
						this.extraSprites[0].h--;
						this.aiCountdown = 2;
					} else {
						this.aiState = 20;
						
						World.completeMission(12);
					}
				}
				
				this.extraSprites[0].z = 26;
				SpriteList.addSprite(this.extraSprites[0]);
				break;
				
			// Released: the prisoner moves one tile below the jail and gets hasItem 70 and
			// sDefence 5. These are the item and count that the type-47 branch of
			// updateRespondTurn gives the player. The link is then cleared, so the achievement
			// unlocks once.
			case 20:
				if (this.myChildEntity!=null) {
					this.myChildEntity.removeOurOldSpot();
					this.myChildEntity.resetMyXY(this.tileX<<4, (this.tileY+1)<<4);
					this.myChildEntity.z = 24;
					
					this.myChildEntity.myOwnerEntity = null;
					this.myChildEntity.needItem = 999;
					this.myChildEntity.hasItem = 70;
					this.myChildEntity.sBaseSkill = 37;
					this.myChildEntity.sDefence = 5;
					
					this.myChildEntity.registerOurNewSpot();
					
					this.myChildEntity = null;
					
					uiachievements.unlockAchievement(8);
				}
				break;
			}

			Light.addLight(this.x + (this.w>>1), this.y + 42, 200, 5,  0, 0.0f, 0.4f, 1f, 1f, false, false);
			Light.addLight(this.x + (this.w>>1), this.y + 42, 80, 5,  0, 0.2f, 0.5f, 1f, 1f, false, false);
			
			break;
			
		case 53:
			if (this.onScreen==false) {
				return;
			}
			
			switch(this.aiState) {
			case 2:
			{
				// Running generator: bubbles, then light and an ooze-bubble sound roughly every 80
				// frames when a bubble was added.
				if (World.worldAge%4==2) {
					FXEntityList.add(2, this.x+10+this.getMyRandomValue(4), this.y+8+this.getMyRandomValue(4), 9, null);
				}
				
				int f = FXEntityList.add(17, this.x+8+this.getMyRandomValue(12), this.y+8+this.getMyRandomValue(4), 0, null);
				if (f>=0) {
					FXEntityList.myList[f].ySpeed = -(1+this.getMyRandomValue(8))<<3;
					if (World.worldAge % 80==0) {
						AudioGL.playSoundPitched(dataSoundFX.FX_OOZEBUBBLE+this.getMyRandomValue(4), this.floatX, this.floatY);
					}
				}
				
				Light.addLight(this.x + 15, this.y + 24, 64, 5,  0, 0.9f, 0.7f, 0.0f, 1f, false, false);
				Light.addLight(this.x + 9, this.y + 23, 64, 10,  0, 0.0f, 0.3f, 1.0f, 1f, false, false);
				
				if ((World.worldAge%64)==0) {
					FXEntityList.add(14, 0, 8, 100, this);
				}
				
				World.putNeededItem(this.needItem, this.tileX, this.tileY+1, 1,1);
				if (World.canInteractArea(this.tileX,this.tileY+1,1,1)==true) {
					World.setInstructionButton(0, Globals.interfaceWords[56], -1, -1, 0);
					World.getTile(this.tileX, this.tileY).playerCanInteract = false;
				}
				
				break;
			}
				
			case 4:
				// After closing, the lid steps every 8 frames with screen shake until 860: from
				// 814 that is two steps of 23.
				if (this.animDelay>0) {
					this.animDelay--;
				} else {
					this.animDelay = 7;
					if (this.extraSprites[0].xOffset<860) {
						World.setScreenshake(2);
						this.extraSprites[0].xOffset+=this.extraSprites[0].w;
					}
				}
				
				this.extraSprites[0].x = this.x+4;
				this.extraSprites[0].y = this.y+3;
				this.extraSprites[0].z = 18;
				SpriteList.addSprite(this.extraSprites[0]);
				
				this.extraSprites[1].x = this.x+20;
				this.extraSprites[1].y = this.y+18;
				this.extraSprites[1].z = 8;
				SpriteList.addSprite(this.extraSprites[1]);

				Light.addLight(this.x + 24, this.y + 24, 64, 5,  0, 0.72f, 0.82f, 0.24f, 1f, false, false);

				break;
			}
			// The random-frame sprite shows only until the lid is fully closed.
			if (this.extraSprites[0].xOffset<860) {
				this.extraSprites[2].x = this.x+2;
				this.extraSprites[2].y = this.y+4;
				this.extraSprites[2].z = 16;
				
				this.extraSprites[2].xOffset = this.extraSprites[2].anchorX+this.getMyRandomValue(2)*this.extraSprites[2].w;
				SpriteList.addSprite(this.extraSprites[2]);
			}
			break;
			
		case 54:
			switch(this.aiState) {
			case 2:
				if (World.worldAge%64==0) {
					FXEntityList.add(14, 0, 8, 100, this);
				}
				
				World.putNeededItem(this.needItem, this.tileX+2, this.tileY+1, 1,1);
				if (World.canInteractArea(this.tileX+2,this.tileY+1,1,1)==true) {
					World.setInstructionButton(0, Globals.interfaceWords[56], -1, -1, 0);
					World.getTile(this.tileX+2, this.tileY).playerCanInteract = false;
				}

				break;
				
			case 4: // booting up
				// Booting: aiCountdown climbs to 520 and stays there, so the one-time events at
				// 17, 129 and 480 fire once each. Below 17 the first lights flash every fourth
				// frame, then stay on, and later lights follow the same pattern from 33 and 65.
				if (this.aiCountdown<520) {
					this.aiCountdown++;
				}
				
				if (this.aiCountdown>16 || this.aiCountdown%4==0) {
					if (this.aiCountdown==17) {
						AudioGL.playSound(dataSoundFX.FX_ENGINEBOOT, this.floatX, this.floatY);
					}
					Light.addLight(this.x + 7, this.y + 38, 64, 5,  0, 0.2f, 0.4f, 1f, 1f, false, false);
					Light.addLight(this.x + 40, this.y + 47, 128, 5,  0, 0.0f, 0.0f, 0.6f, 1f, false, false);
				}
				
				if (this.aiCountdown>48 || this.aiCountdown>32 && this.aiCountdown%4==0) {
					Light.addLight(this.x + 7, this.y + 38, 64, 5,  0, 0.2f, 0.4f, 1f, 1f, false, false);
				}
				if (this.aiCountdown>76 || this.aiCountdown>64 && this.aiCountdown%4==0) {
					Light.addLight(this.x + 40, this.y + 31, 128, 5,  0, 0.0f, 0.2f, 1f, 1f, false, false);
					Light.addLight(this.x + 40, this.y + 31, 48, 5,  0, 0.4f, 0.7f, 1f, 1f, false, false);
				}
				
				if (this.aiCountdown>128) {
					if (this.aiCountdown==129) {
						AudioGL.playSound(dataSoundFX.FX_HOLOGRAMVOICE, this.floatX, this.floatY);
					}
					Light.addLight(this.x + 40, this.y - 24, 48, 16,  0, 0.3f, 0.7f, 1f, 0.7f, false, true);
				}
				
				// At count 480 a game counts as survived and the closing avatar message is shown.
				if (this.aiCountdown==480) {
					myCanvas.activePlayer.statSurvivedGames++;
					World.addAvatar(38, -1, myCanvas.myPlayer);
				}

				break;
			}

			this.addShadeSprite();
			break;
			
		case 55:
			switch(this.aiState) {
			case 2:
			{
				if (this.aiCountdown>0) {
					this.aiCountdown--;
				} else {
					// Open vault: the beam grows 1 px every 3 frames up to 25 while the item icon
					// bobs above. Trigger type 8, added by the timer switch, toggles the vault to
					// state 4.
					if (this.extraSprites[1].h<25) {
						this.extraSprites[1].h++;
					}
					this.aiCountdown = 2;
				}
				
				this.extraSprites[0].x = this.x + (this.w>>1)-(this.extraSprites[0].w>>1);
				this.extraSprites[0].y = (this.y + 23)-this.extraSprites[0].h+(int)(Globals.cosTable[((World.worldAge % 90)*4)]*2);
				
				SpriteList.addSprite(this.extraSprites[0]);
				
				int tX = this.tileX;
				int tY = this.tileY;
				World.putNeededItem(999, tX, tY-1, 1,3);
				World.putNeededItem(999, tX-1, tY, 3,1);
				if (World.canInteractArea(tX-1,tY,3,1)==true || World.canInteractArea(tX,tY-1,1,3)==true ) {
					World.setInstructionButton(0, Globals.interfaceWords[32], -1, -1, 0);
					World.getTile(this.tileX, this.tileY).playerCanInteract = false;
				}
				
				if (this.checkTriggerCollision(8)==true) {
					this.aiState = 4;
					
					AudioGL.playSoundPitched(dataSoundFX.FX_LASERSOFF, this.floatX, this.floatY);
					if (this.onScreen==false) {
						World.setCameraTakeOver(this.x+(this.w>>1), this.y+(this.h>>1), 128);
					}
				}
				
				break;
			}
				
			case 4:
			{
				// In state 4 the beam shrinks back at the same rate, and trigger type 8 toggles
				// the vault back to state 2. Using the vault in this state gives out the item.
				if (this.aiCountdown>0) {
					this.aiCountdown--;
				} else {
					if (this.extraSprites[1].h>0) {
						this.extraSprites[1].h--;
					}
					this.aiCountdown = 2;
				}
				
				this.extraSprites[0].x = this.x + (this.w>>1)-(this.extraSprites[0].w>>1);
				this.extraSprites[0].y = (this.y + 23)-this.extraSprites[0].h+(int)(Globals.cosTable[((World.worldAge % 90)*4)]*2);
				
				SpriteList.addSprite(this.extraSprites[0]);
				
				int tX = this.tileX;
				int tY = this.tileY;
				World.putNeededItem(999, tX, tY-1, 1,3);
				World.putNeededItem(999, tX-1, tY, 3,1);
				if (World.canInteractArea(tX-1,tY,3,1)==true || World.canInteractArea(tX,tY-1,1,3)==true ) {
					World.setInstructionButton(0, Globals.interfaceWords[32], -1, -1, 0);
					World.getTile(this.tileX, this.tileY).playerCanInteract = false;
				}
				
				if (this.checkTriggerCollision(8)==true) {
					this.aiState = 2;
					
					AudioGL.playSoundPitched(dataSoundFX.FX_LASERSOFF, this.floatX, this.floatY);
					if (this.onScreen==false) {
						World.setCameraTakeOver(this.x+(this.w>>1), this.y+(this.h>>1), 128);
					}
				}
				break;
			}
			}
			
			// The beam and its lights stay until the vault has been emptied (state 20).
			if (this.aiState!=20) {
				// beam
				this.extraSprites[1].x = this.x+3;
				this.extraSprites[1].y = this.y+6;
				SpriteList.addSprite(this.extraSprites[1]);
				
				Light.addLight(this.x + (this.w>>1), this.y + 42, 200, 5,  0, 0.0f, 0.4f, 1f, 1f, false, false);
				Light.addLight(this.x + (this.w>>1), this.y + 42, 80, 5,  0, 0.2f, 0.5f, 1f, 1f, false, false);
			}
			
			break;
			
		case 56:
		{
			if ((World.worldAge%64)==0) {
				FXEntityList.add(14, 0, 0, 100, this);
			}

			Light.addLight(this.x + (this.w>>1), this.y + (this.h>>1), 200, 5,  0, 1f, 0.7f, 0.4f, 1f, false, false);
			Light.addLight(this.x + (this.w>>1), this.y + (this.h>>1), 64, 5,  0, 1f, 0.3f, 0.1f, 1f, false, false);

			int tX = this.tileX;
			int tY = this.tileY;
			World.putNeededItem(this.needItem, tX, tY-1, 1,3);
			World.putNeededItem(this.needItem, tX-1, tY, 3,1);
			if (World.canInteractArea(tX-1,tY,3,1)==true || World.canInteractArea(tX,tY-1,1,3)==true ) {
				World.setInstructionButton(0, Globals.interfaceWords[32], -1, -1, 0);
				World.getTile(this.tileX, this.tileY).playerCanInteract = false;
			}
			
			switch(this.aiState) {
			case 2: // off
				this.xOffset = this.baseXOffset;
				this.yOffset = this.baseYOffset;
				break;
				
			case 4: // on
				// While running, the timer publishes its remaining turns to
				// World.timerSwitchCountdown and shows its lower frame.
				World.timerSwitchCountdown = this.aiCountdown;
				this.xOffset = this.baseXOffset;
				this.yOffset = this.baseYOffset+this.h;
				
				break;
			}
			this.addShadeSprite();
			break;
		}
		}
		
		// Hit flashing lasts as many frames as hitCountdown was set to.
		if (this.hitCountdown>0) {
			this.hitCountdown--;
		}
		
		this.tileX = (this.x + 8) >> 4;
		this.tileY = (this.y + (this.h - 2)) >> 4;
		
		//------------------------------------------------
		//-- scanned by a trigger
		//------------------------------------------------
		if (this.isScannedByPDB==false) {
			// Trigger type 5 comes from the PDB drone's scan. A stash is revealed with an effect
			// showing the first inventory item's type, a worm carried on a host lets go and
			// rejoins the tile map, and crystals are marked as scanned.
			if (this.checkTriggerCollision(5)==true) {
				
				if (this.hasStash) {
					// show item creation FX
					FXEntityList.add( 37, this.x+ (this.w>>1) - 8, this.y+ (this.h>>1) - 8, this.inventory[0].type, this);
					this.isScannedByPDB = true;
				}
			
				switch(this.myType) {
				case 14:
				case 20:
					if (this.myChildEntity!=null) {
						this.myChildEntity = null;
						
						this.aiOptionLastUsed = -1;
						
						this.registerEntityOnTilemap = true;
					}
					break;
					
				case 45:
					this.isScannedByPDB = true;
					break;
				}
			}
		}
		
		//---------------------------------------------
		//-- show the energy bar when standing in predicted damage
		//---------------------------------------------
		if (this.statusBarSprite!=null && this.energy<9999) {
			// Predicted damage on the tile shows the status bar with the result: the frame, a fill
			// of (14 / maxEnergy) * remaining px, and, for half of every 32 frames, the part about
			// to be lost. With max 16, energy 12 and 4 predicted, the fill is 7 px and the
			// blinking part 6 px.
			int damageDealthWillBe = World.getTile(this.tileX, this.tileY).PredictedDamage;
			int newEnergy = this.energy;

			if (damageDealthWillBe>0 && this.energy>0) {
				if ((World.worldAge%18==0)) {
					FXEntityList.add(39, 0, 0, 0, this);
				}
				
				this.statusBarSprite.alpha = 255;
				
				newEnergy-= damageDealthWillBe;
				if (newEnergy<0) newEnergy=0;
				
				this.statusBarSprite.x = this.x + (this.w>>1)-8;
				this.statusBarSprite.y = this.y - 10 - (int)(Globals.sinTable[ (World.worldAge%45)*5]*2);
				this.statusBarSprite.w = 17;
				this.statusBarSprite.h = 8;
				this.statusBarSprite.xOffset = 48;
				this.statusBarSprite.yOffset = 336;
				SpriteList.addSprite(this.statusBarSprite);
				
				this.statusBarSprite.x++;
				this.statusBarSprite.y++;
				this.statusBarSprite.h = 5;
				this.statusBarSprite.xOffset = 66;
				this.statusBarSprite.w = (int)((14f / this.maxEnergy) * newEnergy);
	
				SpriteList.addSprite(this.statusBarSprite);
				
				if (World.worldAge%32<16) {
					this.statusBarSprite.yOffset+=6;
					if (this.statusBarSprite.w>2) {
						this.statusBarSprite.x+=1+this.statusBarSprite.w;
						this.statusBarSprite.w = 13-this.statusBarSprite.w;
					} else {
						this.statusBarSprite.w = 14-this.statusBarSprite.w;
					}
					
					SpriteList.addSprite(this.statusBarSprite);
				}
				
				this.statusBarSprite.alpha-=8;
				if (this.statusBarSprite.alpha<=0) {
					this.statusBarSprite.alpha = 0;
				}
			}
		}
	}

	
	/**
	 * Subtracts value with no floor, so energy can go negative and callers test for <= 0. It shows
	 * the bar, starts an 8-frame hit flash and floats the damage number. A zero value does
	 * nothing.
	 */
	public final void decreaseEnergy(int value) {
		if (value==0) return;
		
		this.energy-=value;
		if (this.statusBarSprite==null) {
			this.setupStatusBarSprite();
		}
		this.hitCountdown = 8;

		// show damage statusbar
		this.statusBarSprite.alpha = 255;
		
		FXEntityList.add( 0, this.x + (this.w>>1) - 2, this.y, -value, this);
	}

	/**
	 * Per-turn response to what other entities did: damage recorded on the tile map, interactions
	 * by the player and triggers. The entity leaves the tile map first and re-registers at the
	 * end. A return inside a branch skips the re-registration for that turn.
	 */
	public final void updateRespondTurn() {
		// do things each turn
		int monsterRealDamage, tmpValue, totalGlobalDamage;
		singletile tileAbove, tileStraightAbove;


		tmpValue = 0;

		// On screen means overlapping the view widened by 32 px on each side.
		if (x+w > World.offsetX-32 && x < World.offsetX+Render.width+32 && y+h > World.offsetY-32 && y < World.offsetY+Render.height+32) {
			onScreen = true;
			// is on screen, respond
		} else {
			onScreen = false;
		}

		// tileAbove is the tile the entity stands on. Entities wider than 16 px also read the tile
		// to the right, and narrower ones read tile (0,0) instead.
		tileAbove = World.getTile(tileX,tileY);
		if (w > 16) {
			tileStraightAbove = World.getTile(tileX+1,tileY);
		} else {
			tileStraightAbove = World.getTile(0,0);
		}


		removeOurOldSpot();

		switch (myType) {

// ************************************************************** MONSTER END TURN
			case 0:
			case 7:
			case 8:
			case 16:

				// Fighters react only while on screen and not dying, exploding, hidden or
				// pre-spawning. A dying humanoid leaves a corpse marker (special tile 150) if its
				// tile has none.
				if (onScreen == false) {
					return;
				}

				if (aiState == 20 || aiState == 4 || aiState == 3 || aiState == 0) {
					if (myType == 7 && aiState == 20) {
						if (World.isSpecialTile(tileX, tileY) < 0) {
							World.addSpecialTile(tileX, tileY, 1, 1, 150);
						}
					}

					return;
				}

				if (tileAbove.MonsterDamage > 0 || tileAbove.GlobalDamage > 0 || tileAbove.AirDamage > 0) {
					monsterRealDamage = tileAbove.MonsterDamage;
					totalGlobalDamage = tileAbove.GlobalDamage;

					// where did this damage come from?
					int tx = tileAbove.DamageSourceX-tileX;
					// DangerDistance is the straight-line tile distance to where the damage came
					// from: a source 3 tiles left and 4 up gives 5.
					int ty = tileAbove.DamageSourceY-tileY;
					DangerDistance = Math.sqrt((tx * tx) + (ty * ty));

					tmpValue = monsterRealDamage+totalGlobalDamage;
					if (totalGlobalDamage > 0) {
						switch (tileAbove.DamageSourceEntityType) {
							case 500:
								// Player damage (source 500) can become lethal: player subclasses
								// 1 and 7 kill outright on a 10 % roll and subclass 2 on 25 %.
								if ((myCanvas.myPlayer.subClass == 1 || myCanvas.myPlayer.subClass == 7) && myCanvas.myPlayer.getMyRandomValue(100) < 10) {
									tmpValue = energy;
								}

								if (myCanvas.myPlayer.subClass == 2 && myCanvas.myPlayer.getMyRandomValue(100) < 25) {
									// 25% chance to do max damage
									tmpValue = energy;
								}

								break;
							// Global damage from source 503 is ignored by creatures with weapon 13
							// or 9, by subtype 15 and by zombies.
							case 503:
								if (myType == 0) {
									if (creatureProps[subType][11] == 13 || creatureProps[subType][11] == 9 || subType == 15) {
										// immune to this global damage
										tmpValue-= totalGlobalDamage;
									}
								}
								if (myType == 8) {
									tmpValue-= totalGlobalDamage;
								}
								break;
						}
					}

					// Air damage 1 or 2 adds 1, and air damage 3 sets humanoids to -1, which
					// counts as no hit.
					switch (tileAbove.AirDamage) {
						case 1:
						case 2:
							tmpValue++;
							break;
						case 3:
							if (myType == 7) {
								tmpValue = -1;
							}
							break;
					}

					if (tileAbove.weaponUsed == 6) {
						AudioGL.playSoundPitched(dataSoundFX.FX_GORESPLAT, floatX, floatY);
					}
					// Damage is halved when the weapon's damage type (its column 19) equals the
					// target's deflect type, so 7 becomes 3, and a deflect effect is shown.
					if (tileAbove.weaponUsed >= 0) {
						// halve the damage when resistant to this weapon's damage type
						switch (myType) {
							case 0:
								if (dataWeapon.weaponProperties[tileAbove.weaponUsed][19] == creatureProps[subType][26]) {
									tmpValue >>= 1;
									FXEntityList.add(30, x, y, 0, this);
								}
								break;
							case 7:
								if (dataWeapon.weaponProperties[tileAbove.weaponUsed][19] == humanoidProps[subType][15]) {
									tmpValue >>= 1;
									FXEntityList.add(30, x, y, 0, this);
								}
								break;
						}
					}

					if (tmpValue > 0) {
						decreaseEnergy(tmpValue);

						if (onScreen == true) {
							AudioGL.playSoundPitched(dataSoundFX.FX_ALIENGRUNT01+getMyRandomValue(2), floatX, floatY);
						}

						hitCountdown = 8;
						gotHitLastTurn = true;
					}

					// Death. The player gets the kill statistics when it was the source.
					if (energy <= 0) {
						if (tileAbove.DamageSourceEntityType == 500) {
							// got a kill!
							World.stat_CreaturesKilled++;
							myCanvas.activePlayer.statsTotalKills++;
							if (myCanvas.myPlayer.animationCycle == 2) {
								uiachievements.unlockAchievement(1);
							}
						}

						if (aiState != 22) {
							// A creature may replicate with the chance in column 24. It needs
							// fewer than 3 of its kind within 32 px and a last entity that is not
							// type 2.
							if (myType == 0 && getMyRandomValue(100) < creatureProps[subType][24]) {
								// limited to fewer than 3 nearby
								tmpValue = MonsterEntityList.countTypeNearBy(x-32, y-32, 64, 64, 0, subType);
								if (tmpValue < 3  && (lastentity == null || lastentity.myType != 2)) {
									duplicateMe(2);
									FXEntityList.add(32, x+((w>>1))-8, y+h-32, 0, this);
								}
							}
						}

						// energy is set to -1 so later checks see the entity as dead.
						energy = -1;

						for (int i=0;i<24;i++) {
							if ((i%3)==0) {
								if (lifeForm == 2) {
									FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 6, this);
								} else {
									FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 1, this);
								}
							} else {
								if (lifeForm == 2) {
									FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 5, this);
								} else {
									FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 0, this);
								}
							}
						}

						if (tileAbove.DamageSourceEntityType == 500) {
							// xp!
							if (getMyRandomValue(100) <= 5) {
								if (myCanvas.myPlayer.requestUseActiveItem(39) == true) {
									myCanvas.myPlayer.addEnergy(1);
								}
							}

							if (myType != 8) {
								myCanvas.myPlayer.addXP(dangerCount);
							}
						}

						// face the direction the damage came from
						if (tileAbove.DamageSourceX < tileX) {
							faceDirection(3);
						} else if (tileAbove.DamageSourceX > tileX) {
							faceDirection(1);
						}

						// The vertical test runs after the horizontal one, so a diagonal source
						// ends up facing up or down.
						if (tileAbove.DamageSourceY < tileY) {
							faceDirection(0);
						} else if (tileAbove.DamageSourceY > tileY) {
							faceDirection(2);
						}

						aiState = 20;

						switch (myType) {
							case 0:
								// Kill counters per subtype stop at 100. Subtypes 3 and 15 also
								// leave 1 to 3 units of acid.
								if (myCanvas.activePlayer.critterUnlockCount[subType]<100) {
									myCanvas.activePlayer.critterUnlockCount[subType]++;
								}
								if (subType == 3 || subType == 15) {
									World.spawnAcid(tileX, tileY, 1+getMyRandomValue(3));
								}
								break;
							case 7:
								if (myCanvas.activePlayer.humanoidUnlockCount[subType]<100) {
									myCanvas.activePlayer.humanoidUnlockCount[subType]++;
								}

								// A humanoid killed by a zombie becomes a zombie at once and
								// returns, skipping the rest of the death handling.
								if (tileAbove.DamageSourceEntityType == 8) {
									// killed by a zombie, turn into one
									init(8, tileX << 4, tileY << 4, subType, null, null);
									AudioGL.playSoundPitched(dataSoundFX.FX_ZOMBIEMOAN, floatX, floatY);
									return;
								}
								break;
							// A zombie killed by source 501 stays without its revive countdown
							// half of the time. Otherwise updateTurn revives it after 16, 12 or 8
							// turns by difficulty.
							case 8:
								if (tileAbove.DamageSourceEntityType == 501 && getMyRandomValue(100) >= 50) {
									break;
								}

								switch (World.currentDifficulty) {
									case 0:
										aiCountdown = 16;
										break;
									case 1:
										aiCountdown = 12;
										break;
									case 2:
										aiCountdown = 8;
										break;
								}
								Globals.showTutorial(18, myCanvas.myPlayer);
								myCanvas.activePlayer.unlockMonsterType(myType);
								break;
						}


						// clear weapon
						dangerCount = 0;
						// Dead entities stop posting danger and lose their weapon sprite. Organic
						// ones (lifeForm 1) leave a corpse marker, which ooze worms react to.
						myWeaponSprite = null;

						if (lifeForm == 1 && World.isSpecialTile(tileX, tileY) < 0) {
							World.addSpecialTile(tileX, tileY, 1, 1, 150);
						}

						// The low-ammo check runs twice, so a player low on ammo gets up to two
						// ammo items added to the drop.
						if (myCanvas.myPlayer.onLowAmmo() == true) {
							addInventory(World.ammoPool.fetchItem(true), 1, false);
						}
						if (myCanvas.myPlayer.onLowAmmo() == true) {
							addInventory(World.ammoPool.fetchItem(true), 1, false);
						}

						if (hasStash == true) {
							dumpStash();
						}

						registerEntityOnTilemap = false;
					} else {
						// Survived a hit: the hit animation plays, 12 gib particles fly and robots
						// of kind 1 turn aggressive.
						if (tmpValue > 0) {
							// didnt die, damaged
							setAnimation(4, false);

							// blood spatter
							for (int i=0;i<12;i++) {
								if ((i%3)==0) {
									if (lifeForm == 2) {
										FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 6, this);
									} else {
										FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 1, this);
									}
								} else {
									if (lifeForm == 2) {
										FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 5, this);
									} else {
										FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 0, this);
									}
								}
							}

							// react to being shot
							switch (myType) {
								case 0:
									if (creatureProps[subType][12] == 1) {
										turnRobotAngry();
									}
									break;
								}

							aiOptions[2].setOption(0, 0);
							// When the attacker is the player, a creature or a humanoid, the idle
							// option is cleared and the move option retargets that attacker with a
							// move chance of 50. A 30 % roll lifts off-screen activity to 100, and
							// option 11 is raised to at least 8. The attacker's entity id is
							// stored except for the player.
							if (tileAbove.DamageSourceEntityType == 500 || tileAbove.DamageSourceEntityType == 0 || tileAbove.DamageSourceEntityType == 7) {
								// go after the attacker
								aiOptions[0].setOption(5, tileAbove.DamageSourceEntityType);
								aiOptions[0].setOption(0, 50);
								aiOptions[0].setOption(4, 0);

								if (aiOptions[0].options[10] < 100 && getMyRandomValue(100) < 30) {
									aiOptions[0].setOption(10, 100);
								}

								if (aiOptions[0].options[11] < 8) {
									aiOptions[0].setOption(11, 8);
								}

								aiOptions[0].setOption(12, tileAbove.DamageSourceEntityType);
								aiOptions[0].setOption(13, tileAbove.entityID);
								if (tileAbove.DamageSourceEntityType != 500) {
									aiOptions[0].setOption(8, tileAbove.DamageSourceEntityID);
								}
								aiOptions[1].setOption(4, tileAbove.DamageSourceEntityType);
							}

							// A hit creature always wants to shoot back (chance 100), using its
							// weapon's reach as range. Below 3 energy slot 3's first option is set
							// to 100.
							aiOptions[1].setOption(0, 100);
							if (myWeapon != null) {
								aiOptions[1].setOption(2, myWeapon.reach);

							}

							// HP of monster is really low!
							if (energy < 3) {
								aiOptions[3].setOption(0, 100);
							}

							if (tileAbove.DamageSourceEntityType == 500) {
								if (myCanvas.myPlayer.subClass == 8) {
									myCanvas.myPlayer.addEnergy(1);
								}
							}

							// Weapon 17 teleports the target within its room.
							if (tileAbove.weaponUsed == 17) {
								teleportInRoom();
							}
						}
					}
				}

				if (lifeForm == 2) {
					// on a trigger tile
					if (checkTriggerCollision(3) == true) {
						aiState = 22;
						aiCountdown = 6;
					}
				}

				break;



// ************************************************************* DESTRUCTIBLE OBJECTS END TURN
			case 2:
			// Breakable objects sum damage over their own tile and the tile to the right, ignoring
			// global damage from source 503. When that leaves 0, the branch returns early.
			case 3:
			case 19:
			case 22:
			case 34:
			case 35:
			case 45:
			case 51:
				if (onScreen == false) {
					return;
				}

				if (energy < 9999 && (tileAbove.MonsterDamage > 0 || tileAbove.GlobalDamage > 0 || tileStraightAbove.MonsterDamage > 0 || tileStraightAbove.GlobalDamage > 0)) {
					tmpValue = tileAbove.MonsterDamage+tileAbove.GlobalDamage;
					tmpValue+= tileStraightAbove.MonsterDamage+tileStraightAbove.GlobalDamage;

					if (tileAbove.GlobalDamage > 0) {
						switch (tileAbove.DamageSourceEntityType) {
							case 503:
								tmpValue-= tileAbove.GlobalDamage;
								break;
						}
					}

					if  (tileStraightAbove.GlobalDamage > 0) {
						switch (tileStraightAbove.DamageSourceEntityType) {
							case 503:
								tmpValue-= tileStraightAbove.GlobalDamage;
								break;
						}
					}

					if (tmpValue == 0) {
						return;
					}


					// Furniture hops when hit.
					if (myType == 19) {
						decreaseEnergy(tmpValue);
						initBounce(-(1<<4));
					} else {
						decreaseEnergy(tmpValue);
					}
					if (myType == 19 && subType == 7) {
						if (onScreen) {
							AudioGL.playSoundPitched(dataSoundFX.FX_GORESPLAT, floatX, floatY);
						}
					} else {

						if (tileAbove.weaponUsed == 6 || tileStraightAbove.weaponUsed == 6) {
							if (onScreen) {
								AudioGL.playSoundPitched(dataSoundFX.FX_MELEEATTACK, floatX, floatY);
							}
						}
					}

					for (int i=0;i<4;i++) {
						if ((i%3)==0) {
							FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 2, this);
						} else {
							FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 3, this);
						}
					}

					// Destroyed: debris, a sound (the furniture's own or wood debris), the stash
					// dropped, then type-specific endings.
					if (energy <= 0) {
						for (int i=0;i<16;i++) {
							if ((i%3)==0) {
								FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 2, this);
							} else {
								FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 3, this);
							}
						}

						if (myType == 19) {
							if (onScreen) {
								AudioGL.playSoundPitched(Furniture.furnitureProps[subType][8], floatX, floatY);
							}
						} else {
							if (onScreen) {
								AudioGL.playSoundPitched(dataSoundFX.FX_WOODDEBRIS, floatX, floatY);
							}
						}

						if (hasStash == true) {
							dumpStash();
						}

						registerEntityOnTilemap = false;
						died = true;

						switch (myType) {
							case 19:
								Furniture.died(this);
								break;
							case 34:
							case 35:
								myCanvas.activePlayer.unlockMonsterType(myType);

								// Blow up
								FXEntityList.add(4, x+getMyRandomValue(w), y+getMyRandomValue(h), 2, this);
								AudioGL.playSoundPitched(dataSoundFX.FX_EXPLOSION, floatX, floatY);
								World.setScreenshake(3);
								for (int i=0;i<16;i++) {
									if ((i%3)==0) {
										FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 6, this);
									} else {
										FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 5, this);
										FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 4, this);
									}
								}
								break;
							// Acid crystals leave acid and healing crystals leave spores, each
							// over 6 tiles.
							case 45:
								if (subType == 0) {
									World.spawnAcid(tileX, tileY, 6);
								} else {
									World.spawnHealingSpores(tileX, tileY, 6);
								}
								Globals.showTutorial(31, this);
								break;
							case 51:
								if (aiState != 20) {
									FXEntityList.add(4, x+getMyRandomValue(w), y+getMyRandomValue(h), 2, this);
									AudioGL.playSoundPitched(dataSoundFX.FX_EXPLOSION, floatX, floatY);
									World.setScreenshake(3);
									for (int i=0;i<16;i++) {
										if ((i%3)==0) {
											FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 6, this);
										} else {
											FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 5, this);
											FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 4, this);
										}
									}

									// Destroyed pods that had not burst release 4 ooze worms.
									World.spawnFromThisSpot(tileX, tileY, 14, 0, 4);
									AudioGL.playSoundPitched(dataSoundFX.FX_GORESPLAT, floatX, floatY);
								}
								break;
						}
					} else {
						// didnt die, damaged
						if (tileAbove.weaponUsed == 17) {
							teleportInRoom();
						}
					}
				} else if (canBePickedup == true) {
					// Undamaged objects that can be carried check whether the player is picking
					// them up.
					checkPickupable();
				}

				if (myType == 19) {
					Furniture.updateRespondTurn(this, tileAbove);
				}
				break;

			case 4:
			case 26:
				if (onScreen == false) {
					return;
				}

				// Explosives take damage only before their fuse starts. At 0 energy the fuse is 3
				// turns for hits of 10 or less, and immediate for stronger hits and for acid
				// explosives. Half the time a fire tile is spawned too.
				if (aiState < 4 && (tileAbove.MonsterDamage > 0 || tileAbove.GlobalDamage > 0)) {
					decreaseEnergy(tileAbove.MonsterDamage+tileAbove.GlobalDamage);
					if (tileAbove.weaponUsed == 6 && onScreen) {
						AudioGL.playSoundPitched(dataSoundFX.FX_MELEEATTACK, floatX, floatY);
					}

					if (energy <= 0) {
						aiState = 4;
						if (tileAbove.MonsterDamage+tileAbove.GlobalDamage <= 10 && myType != 26) {
							fireDelay = 3;
						} else {
							fireDelay = 0;
						}

						if (getMyRandomValue(100) < 50) {
							MonsterEntityList.add(17, tileX << 4, tileY << 4, 0, null);
						}
						statusBarSprite = null;
						registerEntityOnTilemap = false;
					}
					break;
				}

				if (canBePickedup == true) {
					checkPickupable();
				}
				break;


			case 5:
			case 28:

				if (onScreen == false) {
					return;
				}

				// A panel shrunk to height 0 stops registering on the tile map.
				if (h <= 0) {
					registerEntityOnTilemap = false;
				}

				// Using a switch clears interactions on both arms of the cross and shows the used
				// item. It adds trigger type 1 (switch) or 2 (power core) with radius 320, which
				// doors and the hypergate respond to.
				if (World.hasInteract(tileX-1, tileY, 3, 1) || World.hasInteract(tileX,tileY-1,1,3)) {
					World.clearInteract(tileX-1, tileY, 3, 1);
					World.clearInteract(tileX,tileY-1,1,3);
					tileAbove.interact = 0;
					AudioGL.playSoundPitched(dataSoundFX.FX_SWITCH, floatX, floatY);

					if (needItem >= 0 && needItem != 999) {
						FXEntityList.add(7, x, y, needItem, null);
					}

					// add a trigger
					if (myType == 28) {
						TriggerEntityList.add(2,x, y, 320, this);
					} else {
						TriggerEntityList.add(1,x, y, 320, this);
					}

					if (needItem == 16) {
						xOffset = 608;
						baseXOffset = 608;
						yOffset = 336;
						baseYOffset = 336;
					}

					// Switches become used up (needItem 999), while the power core resets to
					// accept a new item.
					if (myType != 28) {
						needItem = 999;
					} else {
						// reset
						needItem = -1;
					}
				}
				break;



// ******************************************************************* TELEPORTER RESPOND
			case 9:
			case 10:
			case 11:
				// A pad starts a teleport only when none is in progress and it is not switched
				// off. The exit pad targets 1 once activated, and every other case targets 2.
				if (World.teleportTarget == 0 && aiState != 22 && World.hasInteract(tileX,tileY-1,1,1)) {
					World.clearInteract(tileX, tileY-1, 1, 1);
					tileAbove.interact = 0;
					teleportActivate(myCanvas.myPlayer);
					AudioGL.playSoundPitched(dataSoundFX.FX_TELEPORTRING, -1, -1);
					if (myType == 11 && World.ExitTeleporterActivated == true) {
						World.teleportTarget = 1;
					} else {
						World.teleportTarget = 2;
						if (myType == 11 && World.HyperGateClosed==true) {
							Globals.showTutorial(32, myCanvas.myPlayer);
						}
					}
				}

				// A live creature within 2 tiles of the pad's top switches it off, with a tutorial
				// for a player within 32 px.
				World.findNearestEntityOfType(nearest, tileX, tileY-1, 2, UID, 0, 6, -1);
				if (nearest.tileDistance < 2) {
					EntitySprite tmpObject = MonsterEntityList.findEntityByUID(nearest.entityID);
					if (tmpObject != null && tmpObject.aiState != 22 && tmpObject.myType == 0) {
						turnTeleporterOff();
						fireDelay = 0;
						isPlacedByPlayer = false;
						if (myCanvas.myPlayer.nearPosition(x, y, 32) == true) {
							Globals.showTutorial(21, null);
						}
					}
				}
				break;

// ******************************************************************* REALM SWITCH
			case 12:
				if (needItem == 999 && World.hasInteract(tileX,tileY,2,2)) {
					World.clearInteract(tileX, tileY, 2, 2);
					if (myCanvas.myPlayer.hasInventory(74) > 0) {
						World.triggerRealm = 3;
						uimissioncompleted.initNextMission();
					}
				}
				break;

// ******************************************************************* HYPER GATE SWITCH
			case 13:
				if (onScreen == false) {
					return;
				}

				// Before the hypergate is closed the console only shows a message. Afterwards it
				// activates the exit teleporters, adds an avatar message and completes mission 3.
				if (World.hasInteract(tileX, tileY+1, 3, 1) == true) {
					if (World.HyperGateClosed == false) {
						World.addAvatar(32, -1, null);
					} else {
						World.clearInteract(tileX, tileY+1, 3, 1);
						tileAbove.interact = 0;
						needItem = -1;
						xOffset = baseXOffset+w;
						AudioGL.playSoundPitched(dataSoundFX.FX_COMPUTER, floatX, floatY);
						// open the gates!
						for (int i=0;i<MonsterEntityList.myList.length;i++) {
							// Each live exit teleporter's extraSprites[3] advances one frame.
							if (MonsterEntityList.myList[i].deleted == false && MonsterEntityList.myList[i].died == false) {
								if (MonsterEntityList.myList[i].myType == 11) {
									MonsterEntityList.myList[i].extraSprites[3].xOffset+=MonsterEntityList.myList[i].extraSprites[3].w;
								}
							}
						}

						World.ExitTeleporterActivated = true;
						World.addAvatar(35, -1, this);
						World.completeMission(3);
					}
				}
				break;

// ******************************************************************* ZOMBIE TILE TRIGGERS
			case 14:
			case 15:
			case 20:
				// Special tile 150 is the corpse marker left by dead humanoids. An ooze worm on it
				// consumes it and grows into a big worm. A big worm has a chance of 25 % times the
				// mission index to turn a dying type 7 on that tile into a zombie and vanish.
				if (World.getTile(tileX, tileY).renderTile == 150) {
					// on top of a zombie marker, remove it
					World.addSpecialTile(tileX, tileY, 1, 1, 0);

					switch (myType) {
						case 14:
							init(20, x, y, 0, null, null);
							break;
						case 20:
							if (getMyRandomValue(100) < (World.currentMissionIDX * 25)) {
								tmpValue = MonsterEntityList.findTypeNearBy(tileX << 4, tileY << 4, 16, 16, 7, -1, 20, -1);
								if (tmpValue >= 0) {
									// found one, turn it into a zombie
									MonsterEntityList.myList[tmpValue].init(8, tileX << 4, tileY << 4, MonsterEntityList.myList[tmpValue].subType, null, null);
									MonsterEntityList.myList[tmpValue].isPlacedByPlayer = true;
									AudioGL.playSoundPitched(dataSoundFX.FX_ZOMBIEMOAN, floatX, floatY);
									died = true;
									return;
								}
							}
							break;
					}
				}

				// now die when hit
				handleDefaultDamageAndDie();
				// Trigger type 4 hurts worms and nests for 2 per turn.
				if (died == false && checkTriggerCollision(4) == true) {
					decreaseEnergy(2);
					hitCountdown = 3;
					if (energy <= 0) {
						energy = -1;
						die(true);
					}
				}


				if (died == true) {
					myCanvas.activePlayer.unlockMonsterType(myType);
				}
				break;


			case 18:
				// A hit barrel explodes: it is thrown up with a random sideways speed, damages its
				// surroundings with strength subType, and leaves a fire tile. update then flies it
				// until it lands.
				if (energy > 0 && (tileAbove.MonsterDamage > 0 || tileAbove.GlobalDamage > 0)) {
					energy = 0;
					fireDelay = 1;
					aiState = 4;
					registerEntityOnTilemap = false;

					castShadow = false;
					initBounce(-(7<<4));
					xSpeed = getMyRandomValue(32)-16;

					for (int i=0;i<12;i++) {
						if ((i%3)==0) {
							FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 4, this);
						} else {
							FXEntityList.add(2, x+getMyRandomValue(w), y+getMyRandomValue(h), 3, this);
						}
					}

					// trigger damage
					World.addDamageArea(tileX, tileY, 1, subType, this);

					AudioGL.playSoundPitched(dataSoundFX.FX_EXPLOSION, floatX, floatY);
					FXEntityList.add(4,x+(w>>1),y+(h>>1), 0, this);

					MonsterEntityList.add(17, tileX << 4, tileY << 4, 0, null);
					World.setScreenshake(3);
				} else {
					if (canBePickedup == true) {
						checkPickupable();
					}
				}
				break;

			case 21:
				// Ventilators are destroyed outright at 0 energy, with no gibs.
				if (tileAbove.MonsterDamage <= 0 && tileAbove.GlobalDamage <= 0) {
					break;
				}

				decreaseEnergy(tileAbove.MonsterDamage+tileAbove.GlobalDamage);
				if (energy <= 0) {
					FXEntityList.add(3, x, y, 0, this);
					died = true;
					deleted = true;
				}
				break;

			case 23:
			case 29:
			case 44:
				for (int i=0;i<aiOptions.length;i++) {
					aiOptions[i].updateRespond(this);
				}
				break;

			case 25:
				if (onScreen == false) {
					return;
				}

				// Using the control room sends the current event type as an avatar message and
				// then clears it.
				if (needItem >= 0 && World.hasInteract(tileX, tileY+1, 3, 1)) {
					World.clearInteract(tileX, tileY+1, 3, 1);
					tileAbove.interact = 0;
					needItem = -1;
					World.addAvatar(6, World.currentEventType, myCanvas.myPlayer);
					AudioGL.playSoundPitched(dataSoundFX.FX_COMPUTER, floatX, floatY);
					World.currentEventType = 0;
				}
				break;

// ******************************************************************* TERMINAL END TURN
			case 31:
				// Interaction on the terminal opens the terminal screen and clears the surrounding
				// interaction tiles.
				if (World.hasInteract(tileX, tileY, 1, 3) == true) {
					World.clearInteract(tileX-1, tileY, 3, 1);
					World.clearInteract(tileX,tileY-1,1,2);
					uiterminal.init();
				}
				break;


			case 38:
				// A pillar with flames damages the tile in front of its direction each turn while
				// raised.
				if (fireDelay > 0 && aiState == 4) {
					// damage the tile in front
					switch (myDirection) {
						case 0: // north
							World.addDamageTile(tileX, tileY-1, 3, 2, this);
							break;
						case 1: // east
							World.addDamageTile(tileX+1, tileY, 3, 2, this);
							break;
						case 2: // south
							World.addDamageTile(tileX, tileY+1, 3, 2, this);
							break;
						case 3: // west
							World.addDamageTile(tileX-1, tileY, 3, 2, this);
							break;
					}
				}
				break;

			case 39:
				if (World.hasInteract(tileX, tileY, 2, 2) == true) {
					World.clearInteract(tileX, tileY, 2, 2);
					setAnimation(2, false);
					initBounce(-(4<<4));
					aiState = 20;
				}
				break;

			case 43:
				if (World.hasInteract(tileX-1, tileY, 3, 1) || World.hasInteract(tileX,tileY-1,1,3)) {
					World.clearInteract(tileX-1, tileY, 3, 1);
					World.clearInteract(tileX,tileY-1,1,3);

					// The ammo crate refills default ammo, notifies the player and gives a crowbar
					// if one is needed.
					if (myCanvas.myPlayer.giveDefaultAmmo(false) == true) {
						AudioGL.playSoundPitched(dataSoundFX.FX_GUNMOUNT, -1, -1);
					}

					World.addNotification(4, -1, 0, this);
					myCanvas.myPlayer.provideCrowBarIfNeeded();
				}
				break;

			case 47:
				if (onScreen == false) {
					return;
				}


				if (World.hasInteract(tileX-1, tileY, 3, 1) || World.hasInteract(tileX,tileY-1,1,3)) {
					World.clearInteract(tileX-1, tileY, 3, 1);
					World.clearInteract(tileX,tileY-1,1,3);

					// hand over the item
					if (hasItem >= 0) {
						Globals.showTutorial(35, this);
						// The NPC gives hasItem with sDefence as the count. When the player's
						// inventory is full the item drops at the player's feet. Either way the
						// NPC has nothing left to give.
						if (myCanvas.myPlayer.addInventory(hasItem, sDefence, true) == false) {
							// leave on the floor
							MonsterEntityList.add(6, myCanvas.myPlayer.x, myCanvas.myPlayer.y+(1<<4), hasItem, null);
						}

						hasItem = -1;
						needItem = -1;
					}
				}
				break;

			case 48:
				if (World.hasInteract(tileX+2, tileY, 1, 1)) {
					World.clearInteract(tileX+2, tileY, 1, 1);
					// Ship and magic door form a pair: the ship stores the player's position on
					// the nearest magic door and moves the player there, and the door moves the
					// player back to that position.
					tmpValue = MonsterEntityList.findNearest(50, -1, 0, 0);
					if (tmpValue >= 0) {
						// remember where the player came from, then move the player there
						MonsterEntityList.myList[tmpValue].nearMonsterX = myCanvas.myPlayer.x;
						MonsterEntityList.myList[tmpValue].nearMonsterY = myCanvas.myPlayer.y+myCanvas.myPlayer.h;
						myCanvas.myPlayer.resetMyXY(MonsterEntityList.myList[tmpValue].x, MonsterEntityList.myList[tmpValue].y);
						World.focusCameraOnEntity(myCanvas.myPlayer);
					}
				}
				break;

			case 50:
				if (World.hasInteract(tileX-1, tileY, 1, 1)) {
					World.clearInteract(tileX-1, tileY, 1, 1);
					myCanvas.myPlayer.resetMyXY(nearMonsterX, nearMonsterY);
					World.focusCameraOnEntity(myCanvas.myPlayer);
				}
				break;

			case 52:
				if (onScreen == false) {
					return;
				}

				if (World.hasInteract(tileX, tileY+1, 1, 1)) {
					World.clearInteract(tileX, tileY+1, 1, 1);
					World.addAvatar(36, -1, this);
					World.addMission(12);
				}
				break;

			case 53:
				if (onScreen == false) {
					return;
				}

				if (World.hasInteract(tileX, tileY+1, 1, 1)) {
					World.clearInteract(tileX, tileY+1, 1, 1);
					needItem = -1;
					aiState = 4;
					// Closing a generator clears its gate-keeper flag, indexed by subType.
					World.endBossGateKeeperCount[subType] = false;
					AudioGL.playSoundPitched(dataSoundFX.FX_OOZEGENCLOSE, floatX, floatY);
					AudioGL.playSound(dataSoundFX.FX_STING_RANDOM, floatX, floatY);
				}
				break;

			case 54:
				if (onScreen == false) {
					return;
				}

				if (World.hasInteract(tileX+2, tileY+1, 1, 1)) {
					World.clearInteract(tileX+2, tileY+1, 1, 1);
					needItem = -1;
					aiState = 4;
				}
				break;

			case 55:
				if (World.hasInteract(tileX-1, tileY, 3, 1) || World.hasInteract(tileX,tileY-1,1,3)) {
					World.clearInteract(tileX-1, tileY, 3, 1);
					World.clearInteract(tileX,tileY-1,1,3);

					// An emptied vault is not handed out twice: in state 4 the item drops 8 px
					// below, and the vault becomes empty only if the drop was created. In other
					// states using it shows a message.
					if (aiState == 4) {
						// activate
						AudioGL.playSoundPitched(dataSoundFX.FX_ACTIVATE, floatX, floatY);
						tmpValue = MonsterEntityList.add(6, x+(w>>1)-8, y+h+8, needItem, null);
						if (tmpValue >= 0) {
							MonsterEntityList.myList[tmpValue].z = 16;
							needItem = -1;
							aiState = 20;
						}
					} else {
						World.addAvatar(44, -1, this);
					}
				}
				break;


			case 56:
				// While running, the timer counts one per turn from 200. At 0 it adds trigger type
				// 8 again and turns off, so item vaults toggle at the start and at the end.
				if (aiState == 4) {
					// counting down
					aiCountdown--;
					if (aiCountdown <= 0) {
						AudioGL.playSoundPitched(dataSoundFX.FX_ACTIVATE, floatX, floatY);
						aiState = 2;
						// add a trigger!
						TriggerEntityList.add(8, x, y, 3200, this);
						World.timerSwitchCountdown = 0;
					}
				} else {
					if (World.hasInteract(tileX-1, tileY, 3, 1) || World.hasInteract(tileX,tileY-1,1,3)) {
						World.clearInteract(tileX-1, tileY, 3, 1);
						World.clearInteract(tileX,tileY-1,1,3);

						// start the countdown
						AudioGL.playSoundPitched(dataSoundFX.FX_ACTIVATE, floatX, floatY);
						aiState = 4;
						aiCountdown = 200;
						TriggerEntityList.add(8, x, y, 3200, this);
						Globals.showTutorial(38, this);
					}
				}
				break;
		}

		// Re-registers on the tile map after the turn. Branches that returned early skip this.
		registerOurNewSpot();
	}

	/**
	 * Generic damage and death for entities without their own rules, such as worms and nests. The
	 * player earns XP for each damaging hit, not only for the kill. Death drops the stash and
	 * calls die, and a survivor hit by weapon 17 is teleported within its room.
	 */
	public final void handleDefaultDamageAndDie() {
		singletile tileAbove = World.getTile(tileX, tileY);

		if (tileAbove.MonsterDamage > 0 || tileAbove.GlobalDamage > 0) {
			int tx = tileAbove.DamageSourceX-tileX;
			int ty = tileAbove.DamageSourceY-tileY;
			DangerDistance = Math.sqrt((tx * tx) + (ty * ty));

			if (tileAbove.DamageSourceEntityType == 500) {
				// xp!
				if (getMyRandomValue(100) <= 5) {
					if (myCanvas.myPlayer.requestUseActiveItem(39) == true) {
						myCanvas.myPlayer.addEnergy(1);
					}
				}
				myCanvas.myPlayer.addXP(dangerCount);
			}

			decreaseEnergy(tileAbove.MonsterDamage+tileAbove.GlobalDamage);
			hitCountdown = 3;

			if (energy <= 0) {
				energy = -1;

				if (hasStash == true) {
					dumpStash();
				}

				die(true);
			} else {
				if (tileAbove.weaponUsed == 17) {
					teleportInRoom();
				}
			}
		}
	}

	/**
	 * hasStash is true when any inventory slot is in use with a positive count.
	 */
	public final void checkStash() {
		hasStash = false;
		if (inventory != null && inventory.length > 0) {
			for (int i=0;i<inventory.length;i++) {
				if (inventory[i].inUse == true && inventory[i].count > 0) {
					hasStash = true;
				}
			}
		}
	}

	/**
	 * Drops one pickup per used slot whatever the count, 8 px lower when the tile above is solid,
	 * and marks each slot unused.
	 */
	public final void dumpStash() {
		if (inventory != null && inventory.length > 0) {
			for (int i=0;i<inventory.length;i++) {
				if (inventory[i].inUse == true && inventory[i].count > 0) {
					if (World.isSolidTile(tileX, tileY-1, false) == true) {
						MonsterEntityList.add(6, x, y+h+8, inventory[i].type, null);
					} else {
						MonsterEntityList.add(6, x, y+h, inventory[i].type, null);
					}
					inventory[i].inUse = false;
				}
			}
		}

		hasStash = false;
	}

	
	
	/**
	 * The AI turn: creatures and fighters act through their aiOptions, and other types run their
	 * turn timers, spawners and triggers. The onScreen margin here is 32 px, and gotHitLastTurn is
	 * cleared at the end, though early returns skip that.
	 */
	public final void updateTurn(PlayerEntity myPlayer) {
		
		//Check if I'm near/on screen
		if (x+w > World.offsetX-32 && x < World.offsetX+Render.width+32 && y+h > World.offsetY-32 && y < World.offsetY+Render.height+32) {
			onScreen = true;
		} else {
			onScreen = false;
		}
		
		
		// For fighters and objects with options, nothing happens while pre-spawning or dying
		// (zombies still count down to revival). Off screen they act only on a roll under movement
		// option 10, and never beyond 128 px from the view.
		switch (myType) {
			case 0:
			case 2:
			case 3:
			case 7:
			case 8:
			case 14:
			case 16:
			case 20:
			case 23:
			case 29:
			case 44:
				//Only move/attack when we're on screen or close to it
				if (aiState == 0) {
					return;
				} else if (aiState == 20 && myType != 8) {
					return;
				} else if (!onScreen && (aiOptions[0].options[10] == 0 || getMyRandomValue(100) > aiOptions[0].options[10])) {
					return;
				//too far off screen
				} else if (!onScreen && (x < World.offsetX-128 || y < World.offsetY-128 || x > World.offsetX+Render.width+128 || y > World.offsetY+Render.height+128)) {
					return;
				}
				removeOurOldSpot();
				
				
				switch (aiState) {
					case 2:
						handleDefaultAIOptions(myPlayer);
						if (myType == 7) {
							// A humanoid with a same-type, same-subtype neighbour found with state
							// argument 20 within a 48 px box starts hunting: always active off
							// screen, option 11 at 48 and target type 500.
							if (MonsterEntityList.findTypeNearBy(x-16, y-16, 48, 48, myType, subType, 20, UID) >= 0) {
								aiOptions[0].setOption(10, 100);
								aiOptions[0].setOption(11, 48);
								aiOptions[0].setOption(12, 500);
							}
						}
						if (myType == 16) {
							//dangerous
							World.addDanger(tileX, tileY, 1, dangerCount, this);
						}
						
						break;
						
					case 3:
						// A hidden humanoid appears when the player is within 64 px and its target
						// tile is free.
						if (myPlayer.nearPosition(x, y, 64) && !World.isOccupied((targetX+(w>>1)) >> 4, (targetY+h)>>4)) {
							makeMeSpawn();
						}
						break;
						
						
					//exploding
					case 4:
						// Fuse: each turn shows a flame with the remaining count and marks danger
						// with strength subType. At 0 it explodes with a radius-2 damage area and
						// a blast wave, then dies.
						if (fireDelay > 0) {
							//have fire with smoke
							FXEntityList.add(0, x+(w>>1)-3, y, -fireDelay, this);
							fireDelay--;
							
							//make spot on ground
							
							World.addDanger(tileX, tileY, 2, subType, this);
						} else {
							//smoke
							for (int i = 0; i < 14; i++) {
								if (i % 3 == 0) {
									FXEntityList.add(2, x+getMyRandomValue(w*3)-w, y+getMyRandomValue(h*3)-h, 4, this);
								} else {
									FXEntityList.add(2, x+getMyRandomValue(w*3)-w, y+getMyRandomValue(h*3)-h, 3, this);
								}
							}
							//explosion itself
							FXEntityList.add(4, x+(w>>1), y+(h>>1), 0, this);
							
							for (int i = 0; i < 8; i++) {
								FXEntityList.add(3, x+getMyRandomValue(96)-48, y+getMyRandomValue(96)-48, 0, this);
							}
							AudioGL.playSoundPitched(dataSoundFX.FX_EXPLOSION, floatX, floatY);
							
							World.addDamageArea(tileX, tileY, 2, subType, this);
							World.addBlastWave(tileX, tileY, subType, -1, true);
							
							World.setScreenshake(3);
							
							died = true;
						}
						break;

					// Zombie revival: after aiCountdown turns it stands up with 2 energy, rejoins
					// the tile map and resets its head frame.
					case 20:
						aiCountdown--;
						if (aiCountdown <= 0) {
							aiState = 2;
							registerEntityOnTilemap = true; //put us back on the entity tracker
							extraSprites[0].yOffset = extraSprites[0].anchorY;
							energy = 2;
						}
						break;
						
					// Disabled robots return to state 2 when their countdown runs out.
					case 22:
						aiCountdown--;
						if (aiCountdown <= 0) {
							aiState = 2;
							registerEntityOnTilemap = true;
						}
						break;
						
				}
				
				registerOurNewSpot();
				break;
				
			case 1:
			case 41:
				if (!onScreen) {
					return;
				}
				
				//check if we are a trigger, and have something in our system
				
				if (hasItem == 1) {
					// A locked door unlocks on trigger type 1 from an entity that needs no item or
					// needs the same item as the door. It unhides both rooms, straightens a
					// malfunctioning door, and for needItem 14 shows a tutorial to a nearby
					// player.
					if (checkTriggerCollision(1)) { //can we trigger using bit 1?
						if (lastentity.needItem < 0 || lastentity.needItem == needItem) {
							hasItem = 0; //triggered
							
							//unhide areas that we may have hidden
							World.unhideRoom(myRoomID, true);
							World.unhideRoom(myAltRoomID, true);
							if (myType == 41) {
								aiState = 1;
								extraSprites[0].rotate = 0;
								extraSprites[1].rotate = 0;
							} else if (needItem > 13 && needItem <= 14) {
								if (myPlayer.x+myPlayer.w >= x-8 && myPlayer.x <= x+w+8 && myPlayer.y+myPlayer.h-8 >= y && myPlayer.y <= y+h+8) {
									Globals.showTutorial(15+needItem-13, myPlayer);
								}
							}
							needItem = 999; //clear our need
						}
					}
				} else {
					// An unlocked door touched by trigger type 1 locks, so a switch toggles its
					// doors.
					if (checkTriggerCollision(1)) { //can we trigger using bit 1?
						hasItem = 1;
					}
				}
				
				break;
				
				
			case 4:
			case 26:
				// Explosives' fuse, as for exploding creatures. Acid explosives also leave 6 units
				// of acid.
				removeOurOldSpot();
				switch (aiState) {
					//exploding
					case 4:
						if (fireDelay > 0) {
							fireDelay--;
							//have fire with smoke
							FXEntityList.add(0, x+(w>>1)-3, y, -fireDelay, this);
							
							World.addDanger(tileX, tileY, 2, subType, this);
						} else {
							//smoke
							for (int i = 0; i < 14; i++) {
								if (i % 3 == 0) {
									FXEntityList.add(2, x+getMyRandomValue(w*3)-w, y+getMyRandomValue(h*3)-h, 4, this);
								} else {
									FXEntityList.add(2, x+getMyRandomValue(w*3)-w, y+getMyRandomValue(h*3)-h, 3, this);
								}
							}
							FXEntityList.add(4, x+(w>>1), y+(h>>1), 0, this);
							for (int i = 0; i < 8; i++) {
								FXEntityList.add(3, x+getMyRandomValue(96)-48, y+getMyRandomValue(96)-48, 0, this);
							}
							AudioGL.playSoundPitched(dataSoundFX.FX_EXPLOSION, floatX, floatY);
							
							World.addDamageArea(tileX, tileY, 2, subType, this);
							World.addBlastWave(tileX, tileY, subType, -1, true);
							
							World.setScreenshake(3);

							if (myType == 26) {
								World.spawnAcid(tileX, tileY, 6);
							}
							died = true;
						}
						
						break;
				}
				registerOurNewSpot();
				break;
				
				
			case 9:
			case 10:
			case 11:
				if (!onScreen) {
					return;
				}
				
				removeOurOldSpot();
				// The player on the tile above the pad: a switched-off pad comes back on and
				// extends the turn count. An idle pad with nothing held marks the player, with a
				// sound only on arrival, and extends the turns.
				if (myPlayer.tileX == tileX && myPlayer.tileY == tileY-1) {
					FXEntityList.add(27, x-4, y-4, 0, this);
					if (aiState == 22) {
						aiState = 4;
						AudioGL.playSoundPitched(dataSoundFX.FX_ACTIVATE, floatX, floatY);
						World.extendTurns();
					} else {
						if (myChildEntity == null) {
							if (!hitPlayer) {
								AudioGL.playSoundPitched(dataSoundFX.FX_ACTIVATE, -1, -1);
							}
							hitPlayer = true;
							fireDelay = 1;
							World.extendTurns();
						}
					}
				} else {
					hitPlayer = false;
				}
				registerOurNewSpot();
				break;
				
				//Hyperspace gate prop
			case 12:
				if (needItem < 0 && aiState == 2) {
					// Trigger type 2 from the power core opens the gate. The side bars are rebuilt
					// as 1 px strips that update widens to 15 during opening.
					if (checkTriggerCollision(2)) {
						aiState = 1;
					
					
						World.setScreenshake(4);
						AudioGL.playSound(dataSoundFX.FX_STING_PORTAL, -1, -1);
						World.TriggerEventAvoided = true;
						
						//change right and left of sign
						World.HyperGateClosed = true;
						
						extraSprites[1].xOffset = 151;
						extraSprites[1].yOffset = 253;
						extraSprites[1].w = 1;
						extraSprites[1].h = 35;
						extraSprites[1].x = x+9;
						extraSprites[1].y = y+9;
						extraSprites[1].flipX = false;
						extraSprites[1].rotate = 0;
						extraSprites[1].renderPass = renderPass;
						
						extraSprites[2].xOffset = 152;
						extraSprites[2].yOffset = 253;
						extraSprites[2].w = 1;
						extraSprites[2].h = 35;
						extraSprites[2].x = x+38;
						extraSprites[2].y = y+9;
						extraSprites[2].flipX = false;
						extraSprites[2].rotate = 0;
						extraSprites[2].renderPass = renderPass;
					}
				}
				break;
				
			case 13:
				if (myPlayer.x+myPlayer.w >= x-16 && myPlayer.x <= x+w+16 && myPlayer.y+myPlayer.h-8 >= y && myPlayer.y <= y+h+24) {
					Globals.showTutorial(30, myPlayer);
				}
				break;
				
				//bomb spawning a monster
			case 15:
				removeOurOldSpot();
				// During World.TriggerEvent a nest counts fireDelay turns, then dies and hatches a
				// predator on its tile.
				if (World.TriggerEvent) {
					if (fireDelay <= 0) {
						died = true;
						MonsterEntityList.add(16, tileX<<4, tileY<<4, 0, this);
						return;
					} else {
						fireDelay--;
					}
				}
				registerOurNewSpot();
				break;
				
				
			case 17:
				removeOurOldSpot();
				if (!onScreen) {
					// Off screen the fire goes out at once, though it may still spread below.
					aiCountdown = 0;
				}
				if (aiCountdown > 0) {
					aiCountdown--;
					World.addDamageArea(tileX, tileY, 0, 7, this);
				} else {
					//die
					died = true;
					//spawn up to 3 of our own type on free neighbouring places
					int tries = 3;
					
					// When it burns out, the fire makes 3 tries to spread to a random neighbour
					// that is not solid, has a floor and has no special tile. Two tries may land
					// on the same tile.
					while (--tries >= 0) {
						targetY = tileY;
						targetX = tileX;
						
						switch (getMyRandomValue(4)) {
							case 0:
								targetY = targetY-1;
								break;
							case 1:
								targetX = targetX+1;
								break;
							case 2:
								targetY = targetY+1;
								break;
							case 3:
								targetX = targetX-1;
								break;
						}
						
						if (!World.isSolidTile(targetX, targetY, false) && !World.isFloorDestroyed(targetX, targetY) && World.isSpecialTile(targetX, targetY) < 0) {
							MonsterEntityList.add(myType, targetX << 4, targetY << 4, 0, this);
						}
					}
				}
				registerOurNewSpot();
				break;
				
			case 18:
				removeOurOldSpot();
				// A thrown barrel detonates with a blast wave once it has landed (z >= 0), and the
				// explosion is finished.
				if (energy <= 0 && z >= 0) {
					if (doneAnimation) {
						if (aiState == 4) {
							World.addBlastWave(tileX, tileY, subType, -1, true);
							died = true;
							World.setScreenshake(3);
						}
					}
				}
				registerOurNewSpot();
				break;
				
				
			case 19:
				if (!onScreen) {
					return;
				}
				removeOurOldSpot();
				// A furniture item holding a pickup gives it to the player on overlap.
				if (myChildEntity != null && myChildEntity.myType == 6) {
					if (myPlayer.x+myPlayer.w >= x && myPlayer.x <= x+w && myPlayer.y+myPlayer.h >= y && myPlayer.y <= y+h) {
						myChildEntity.playerGrabbedUs(myPlayer);
						myChildEntity = null;
					}
				}
				if (subType == 21) {
					if (myPlayer.x+myPlayer.w >= x-8 && myPlayer.x <= x+w+8 && myPlayer.y+myPlayer.h-8 >= y && myPlayer.y <= y+h+8) {
						Globals.showTutorial(22, myPlayer);
					}
				}
				registerOurNewSpot();
				break;
					
			//blast wave generator
			case 21:
				// The ventilator marks the three tiles below it with blast direction 2 every turn,
				// on both the predicted and current maps.
				for (int y = tileY+1; y < tileY+4; y++) {
					World.tileMap[tileX + y*200].PredictedBlastWaveDirection = 2;
					World.tileMap[tileX + y*200].BlastWaveDirection = 2;
				}
				break;
				
				//turret
			case 24:
				if (!onScreen) {
					return;
				}
				removeOurOldSpot();
				
				// Any target found raises the turret. Once the raise animation finishes, it turns
				// toward targets in its row or column, with a servo sound on each change.
				World.findNearestEntity(nearest, this, tileX, tileY, 4, 2, UID, true, false, 4);
				
				
				if (nearest.tileDistance < 9999) {
					if (animationCycle == 0) {
						setAnimation(1, false);
						if (onScreen) {
							AudioGL.playSoundPitched(dataSoundFX.FX_SERVO, floatX, floatY);
						}
					} else if (animFinished) {
						animationCycle = -1;
						if (nearest.tileX == tileX) {
							if (nearest.tileY < tileY) {
								if (myDirection != 0 && onScreen) {
									AudioGL.playSoundPitched(dataSoundFX.FX_SERVO, floatX, floatY);
								}
								myDirection = 0;
							} else {
								if (myDirection != 2 && onScreen) {
									AudioGL.playSoundPitched(dataSoundFX.FX_SERVO, floatX, floatY);
								}
								myDirection = 2;
							}
						} else if (nearest.tileY == tileY) {
							if (nearest.tileX < tileX) {
								if (myDirection != 3 && onScreen) {
									AudioGL.playSoundPitched(dataSoundFX.FX_SERVO, floatX, floatY);
								}
								myDirection = 3;
							} else {
								if (myDirection != 1 && onScreen) {
									AudioGL.playSoundPitched(dataSoundFX.FX_SERVO, floatX, floatY);
								}
								myDirection = 1;
							}
						}
						xOffset = baseXOffset+(actualFrameIdx*w);
						
						if (nearest.tileX == tileX || nearest.tileY == tileY) {
							//turn to look at what we may have found
							myWeapon.visualWeaponSpread(tileX, tileY, myDirection  );
							// It fires only when the target shares its row or column, aiming at
							// that tile.
							aimAtX = nearest.tileX;
							aimAtY= nearest.tileY;
							updateWeaponSprite();
							myWeaponSprite.y = myWeaponSprite.y+8;
							calculateWeaponXY();
							if (onScreen) {
								AudioGL.playSoundPitched(myWeapon.audioFX, floatX, floatY);
							}
			                BulletEntityList.add(myWeapon.myBullet.bulletEntityType, weaponX, weaponY, 0, 0, 0, this, myWeapon.myBullet);
						}
					}
					
				} else {
					// With no target the turret folds.
					setAnimation(0, false);
				}
				registerOurNewSpot();
				break;
				
			case 33:
				switch (aiState) {
					case 1:
						// The hidden hole counts down only while on screen with the player within
						// 64 px.
						if (onScreen && myPlayer.nearPosition(x, y, 64)) {
							if (aiCountdown > 0) {
								aiCountdown--;
							} else {
								aiState = 3;
								animDelay = 4;
							}
						}
						break;
						
					case 4:
						//spawn below us while the spot is free
						if (!World.hasEntityAtTile(tileX, tileY+1, 1, 1, UID)) {
							// After breaking out it spawns a spider (subtype 508, checks bypassed)
							// below whenever that tile is free, and stops after fireDelay spawns.
							MonsterEntityList.add(0, tileX<<4, (tileY+1)<<4, 508, this);
							fireDelay--;
							if (fireDelay == 0) {
								aiState = 20;
							}
						}
						break;
				}
				break;
				
			case 34:
				if (!onScreen) {
					return;
				}
				removeOurOldSpot();
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					//spawn one every 8 cycles - but never too many near us
				
					if (MonsterEntityList.countTypeNearBy(x-64, y-64, 128, 128, 0, -1) < 6) {
						// Every 9 turns the spawner spawns while fewer than 6 type-0 entities are
						// within 64 px. It picks a random side, hops, and creates a random
						// creature row, which checkCreatureCanSpawn may move to an allowed one.
						aiCountdown = 8;
							
						//pick a random direction to spawn in
						int newDir = getMyRandomValue(4);
						
						int spawnX = tileX;
						int spawnY = tileY;
						
						switch (newDir) {
							case 0:
								spawnY = tileY-1;
								break;
							case 1:
								spawnX = tileX+2;
								break;
							case 2:
								spawnY = tileY+1;
								break;
							case 3:
								spawnX = tileX-1;
								break;
						}
						
						//if spot is free, spawn
						if (!World.hasEntityAtTile(spawnX, spawnY+1, 1, 1, -1)) {
							xOffset = baseXOffset+w;
							initBounce(-32);
							subType = getMyRandomValue(16);
							
							int m = MonsterEntityList.add(0, spawnX<<4, spawnY<<4, subType, this);
							if (m >= 0) {
								MonsterEntityList.myList[m].preLevelpass(myCanvas.myWorld);
								MonsterEntityList.myList[m].makeMeSpawn();
							}
						} 
					}
				}
				registerOurNewSpot();
				break;
			
				
			//jetbot 
			case 35:
				switch (aiState) {
					//1. Wait to see a player, then start the attack
					case 1:
					case 2:
						visible = false;
						
						if (onScreen) {
							//but only when player is below the bot
							World.findNearestEntity(nearest, this, tileX, tileY+3, 1, 1, UID, false, false, 4);
							// The jetbot wakes only when the nearest entity 3 tiles below is the
							// player. It then starts its descent, with 2 shots and 3 turns of
							// pre-delay stored in fireDelay and myAltRoomID.
							if (nearest.entityType == 500) {
								aiState = 3;
								zSpeed = -32;
								visible = true;
								fireDelay = 2; //use delay as shoot count
								myAltRoomID = 3; //use alt Room ID as pre-delay
								myDirection = 2;
								
								AudioGL.playSoundPitched(dataSoundFX.FX_JETBOT, -1, -1);
							}
						}
						break;
						
					//2. Shoot twice
					case 4:
						//initial delay to get sound back to right timing
						if (fireDelay == 0) {
							aiState = 20;
							AudioGL.playSoundPitched(dataSoundFX.FX_JETBOT, -1, -1);
							return;
						} else if (myAltRoomID > 0) {
							myAltRoomID--;
							break;
						}
						
						updateWeaponSprite();
						myWeaponSprite.y = myWeaponSprite.y+8;
						calculateWeaponXY();
						
						//warn of what is coming
						if (fireDelay == 2) {
							// The first shot aims straight down at weapon reach and the second at
							// the tile two to the right, with its origin 18 px further right.
							// Danger is marked on the aimed tile before firing.
							aimAtX = tileX;
							aimAtY = tileY+myWeapon.reach;
						} else if (fireDelay == 1) {
							aimAtX = tileX+2;
							aimAtY = tileY+myWeapon.reach;
							weaponX = weaponX + 18;
						}
						
						
						World.addDanger(aimAtX, aimAtY, 2, myWeapon.myBullet.baseHitPoints, this);
						
						fireDelay--;
						
						if (onScreen) {
							AudioGL.playSoundPitched(myWeapon.audioFX, floatX, floatY);
						}
						BulletEntityList.add(myWeapon.myBullet.bulletEntityType, weaponX, weaponY, 0, 0, 0, this, myWeapon.myBullet);
						setAnimation(1, false);
						break;
						
				}
				
				break;
				
				
			//mower
			case 38:
				// The pillar toggles between lowering and raising every 9 turns.
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					aiCountdown = 8;
						
					if (aiState == 2) {
						aiState = 4;
						if (onScreen) {
							AudioGL.playSoundPitched(dataSoundFX.FX_GRINDINGSTONE, floatX, floatY);
						}
					} else {
						aiState = 2;
						if (onScreen) {
							AudioGL.playSoundPitched(dataSoundFX.FX_GRINDINGSTONE, floatX, floatY);
						}
					}
				}
				if (fireDelay > 0) {
					//damage the tile in our direction
					fireDelay--;
					switch (myDirection) {
						case 0:
							World.addDamageTile(tileX, tileY-1, 3, 2, this);
							break;
						case 1:
							World.addDamageTile(tileX+1, tileY, 3, 2, this);
							break;
						case 2:
							World.addDamageTile(tileX, tileY+1, 3, 2, this);
							break;
						case 3:
							World.addDamageTile(tileX-1, tileY, 3, 2, this);
							break;
					}
				} else {
					// A raised pillar with no fire picks the first occupied neighbour in the order
					// south, west, east, north, and flames it for one turn.
					if (aiState == 4 && fireDelay == 0) {
						if (World.hasEntityAtTile(tileX, tileY+1, 1, 1, -1)) {
							fireDelay = 1;
							myDirection = 2;
						} else if (World.hasEntityAtTile(tileX-1, tileY, 1, 1, -1)) {
							fireDelay = 1;
							myDirection = 3;
						} else if (World.hasEntityAtTile(tileX+1, tileY, 1, 1, -1)) {
							fireDelay = 1;
							myDirection = 1;
						} else if (World.hasEntityAtTile(tileX, tileY-1, 1, 1, -1)) {
							fireDelay = 1;
							myDirection = 0;
						}
					}
				}
				break;
				
			case 39:
				// Each turn while scraps remain, the miner picks a random direction of eight,
				// releases scrap around itself and lowers the room's count. aiCountdown is 0
				// outside a room, so the room array is only indexed with a valid room.
				if (aiCountdown > 0) {
					aiCountdown--;
					
					myDirection = getMyRandomValue(8);
					aimAtX = tileX;
					aimAtY = tileY+1;
					switch (myDirection) {
						case 0:
							aimAtY--;
							break;
						case 1:
							aimAtX++;
							break;
						case 2:
							aimAtY++;
							break;
						case 3:
							aimAtX--;
							break;
						case 4:
							aimAtY--;
							aimAtX--;
							break;
						case 5:
							aimAtY--;
							aimAtX++;
							break;
						case 6:
							aimAtY++;
							aimAtX--;
							break;
						case 7:
							aimAtY++;
							aimAtX++;
							break;
					}
					World.spawnFromThisSpot(tileX, tileY, 6, 10, 2);
					World.spaceStation[myRoomID].roomMiningTechScrapsCount--;
					
				} else {
					
					setAnimation(2, false);
					initBounce(-64);
					aiState = 20;
				}
				break;
				
			case 49:
				// Idle drone: a worm carrying the player is its first target. Otherwise it looks
				// for scan targets around the player within 7 tiles, first of type 3, then 2, then
				// 45, and accepts one within 5 tiles. Targets are stored in fixed-point pixels:
				// tile << 4 << 4.
				if (aiState == 2) {
					for (int i = 0; i < MonsterEntityList.myList.length; i++) {
						if (!MonsterEntityList.myList[i].died && !MonsterEntityList.myList[i].deleted) {
							if (MonsterEntityList.myList[i].myType == 20 || MonsterEntityList.myList[i].myType == 14) {
								//see if it has the player on top of it
								if (MonsterEntityList.myList[i].myChildEntity == myCanvas.myPlayer) {
									PDBTarget(MonsterEntityList.myList[i]);
									return;
								}
							}
						}
					}
					
					int tx = myPlayer.x+(myPlayer.w>>1);
					int ty = myPlayer.y+(myPlayer.h>>1);
					
					tx = tx >> 4;
					ty = ty >> 4;
					//find any PDB scan area close by
					World.findNearestPDBScanTarget(nearest, tx, ty, 7, 3);
					if (nearest.tileDistance > 5) {
						World.findNearestPDBScanTarget(nearest, tx, ty, 7, 2);
						if (nearest.tileDistance > 5) {
							World.findNearestPDBScanTarget(nearest, tx, ty, 7, 45);
						}
					}
					if (nearest.tileDistance < 6) {
						targetX = nearest.tileX << 4 << 4;
						targetY = nearest.tileY << 4 << 4;
						nearMonsterX = nearest.tileX;
						nearMonsterY = nearest.tileY;
						nearEntity = MonsterEntityList.findEntityByUID(nearest.entityID);
						aiState = 3;
						aiCountdown = 32;
					}
				}
				break;
				
			case 51:
				// Pods sense the player: staying on the same tile lowers the counter and moving
				// within range raises it. Dormant pods wake at 3. Active pods burst with 4 worms
				// at 8 and go dormant again below 4.
				World.findNearestEntityByUID(nearest, tileX, tileY, 500, false);
				if (aiState == 4 && nearest.tileDistance < 4 || aiState == 2 && nearest.tileDistance < 3) {
					
					if (nearest.tileX == nearMonsterX && nearest.tileY == nearMonsterY) {
						if (aiCountdown > 0) {
							aiCountdown--;
						}
					} else {
						aiCountdown++;
					}
					nearMonsterX = nearest.tileX;
					nearMonsterY = nearest.tileY;
					switch (aiState) {
						case 2:
							if (aiCountdown >= 3) {
								aiState = 4;
								AudioGL.playSoundPitched(dataSoundFX.FX_ACTIVATE, floatX, floatY);
							}
							break;
						case 4:
							if (aiCountdown >= 8) {
								aiState = 20;
								xOffset = baseXOffset+(4*w); //fix sprite to end sprite
								World.spawnFromThisSpot(tileX, tileY, 14, 0, 4);
								AudioGL.playSoundPitched(dataSoundFX.FX_GORESPLAT, floatX, floatY);
								break;
							}
							if (aiCountdown < 4) {
								aiState = 2;
								xOffset = baseXOffset;
								AudioGL.playSoundPitched(dataSoundFX.FX_UI_DISAPPEAR, floatX, floatY);
							}
							break;
					}
				}
				break;
				
		}
		//reset hit state
		gotHitLastTurn = false;
	}

	/**
	 * The shine is a clone one sprite height lower in the texture. fireDelay is reused as the wait
	 * before the first shine, 64 to 127 frames.
	 */
	public final void setupShine() {
		if (extraSprites == null) {
			extraSprites = new Sprite[1];
		}

		extraSprites[0] = new Sprite();
		extraSprites[0].clone(this);
		extraSprites[0].yOffset += h;
		fireDelay =64 +getMyRandomValue(64);
	}

	public final void doShine() {
		extraSprites[0].x = x;
		extraSprites[0].y = y;
		extraSprites[0].size = size;
		extraSprites[0].rotate = rotate;
		extraSprites[0].z = z + 1;
		extraSprites[0].xOffset = xOffset;

		// do fading first
		if (extraSprites[0].alpha > 0) {
			// A sweep starts as a 2 px strip whose anchorX grows by 2 every 3 ticks across the
			// item. At the far edge the full-width overlay fades by 8 per frame, about 32 frames.
			// Then a 60 to 119 frame wait follows, and each later frame starts a new sweep 60 % of
			// the time.
			if (extraSprites[0].w == w) {
				extraSprites[0].alpha -= 8;
				extraSprites[0].xOffset = xOffset;
				if (extraSprites[0].alpha <= 0) {
					extraSprites[0].alpha = 0;
				}

			} else {
				extraSprites[0].xOffset = xOffset + extraSprites[0].anchorX;
				if (World.worldAge%3==0)	extraSprites[0].anchorX += 2;

				extraSprites[0].x += extraSprites[0].anchorX;

				if (extraSprites[0].anchorX >= w) {
					extraSprites[0].xOffset = xOffset;
					extraSprites[0].w = w;
					extraSprites[0].x = x;
				}

			}
			if (visible) {
				SpriteList.addSprite(extraSprites[0]);
			}
		} else {
			if (fireDelay > 0) {
				fireDelay--;
			} else if (getMyRandomValue(100) > 40) {
				extraSprites[0].alpha = 255;
				extraSprites[0].w = 2;
				extraSprites[0].anchorX = 0;
				fireDelay = 60 + getMyRandomValue(60);
			}

		}
	}

	/**
	 * Calls the base die, then scatters 24 gibs, plays a splat and leaves the tile map.
	 */
	@Override
	public final void die(boolean forceDeath) {
		super.die(forceDeath);
		int i;

		for (i=0;i<24;i++) {
			if (i%3==0) FXEntityList.add(2,x + getMyRandomValue(w),y + getMyRandomValue(h), 10,this);
			else FXEntityList.add(2,x + getMyRandomValue(w),y + getMyRandomValue(h), 9,this);
		}

		AudioGL.playSoundPitched(dataSoundFX.FX_GORESPLAT, floatX, floatY);

		died = true;
		registerEntityOnTilemap = false;
	}

	/**
	 * Snaps both leaves fully open without animation. Horizontal leaves move their texture and x
	 * by their width, and vertical leaves by their height.
	 */
	public final void setDoorOpen() {
		switch (subType) {
		case 0:
		case 2:
			extraSprites[0].xOffset += extraSprites[0].w;
			extraSprites[1].x += extraSprites[1].w;

			extraSprites[0].w = 0;
			extraSprites[1].w = 0;
			break;
		case 1:
		case 3:
			extraSprites[0].yOffset += extraSprites[0].h;
			extraSprites[1].y += extraSprites[1].h;

			extraSprites[0].h = 0;
			extraSprites[1].h = 0;
			break;
		}
	}

	/**
	 * Switched-off pad: closed frame, state 22, subType 0.
	 */
	public final void turnTeleporterOff() {
		xOffset = baseXOffset;
		aiState = 22;	// teleporter down
		subType = 0;
	}

	/**
	 * Starts an arrival: the pad holds the entity as its child and owner link, and the ring
	 * descends after 16 frames.
	 */
	public final void turnTeleporterOn(EntitySprite mTeleportingEntity) {
		xOffset = baseXOffset + w;
		aiState = 6;	// teleporter activate
		aiCountdown = 16;
		extraSprites[0].anchorX = 0;
		myChildEntity = mTeleportingEntity;
		mTeleportingEntity.myOwnerEntity = this;
		fireDelay = 1;
	}

	/**
	 * Starts a departure with the entity as child, and rumbles the controller.
	 */
	public final void teleportActivate(EntitySprite mTeleportingEntity) {
		aiState = 7;	// teleporter warp
		myChildEntity = mTeleportingEntity;
		aiCountdown = 16;
		extraSprites[0].anchorX = 0;
		fireDelay = 1;
		
		GameInput.doRumble(120, 10f);
	}

	/**
	 * energy 1000 is the marker update checks before drawing this part. It is positioned from item
	 * 45's size and uses anchorX as a 9-frame step countdown.
	 */
	public final void attachTimeUnit() {
		energy = 1000;
		extraSprites[extraSprites.length-1] = new Sprite();
		extraSprites[extraSprites.length-1].clone(this);
		extraSprites[extraSprites.length-1].xOffset = 192;
		extraSprites[extraSprites.length-1].yOffset = 176;

		extraSprites[extraSprites.length-1].w = 12;
		extraSprites[extraSprites.length-1].h = 11;
		extraSprites[extraSprites.length-1].renderPass = 2;
		extraSprites[extraSprites.length-1].y = y  - (dataItem.itemProperties[45][3]-1);
		extraSprites[extraSprites.length-1].x = x + (w>>1) - (dataItem.itemProperties[45][2]>>1);
		extraSprites[extraSprites.length-1].anchorX = 16;
	}

	/**
	 * Rotates the ring 32 degrees per call, wrapping by adding 359, and adds the gate's lights.
	 */
	public final void doHyperGateFX() {
		extraSprites[0].x=x+4;
		extraSprites[0].y=y+4;
		extraSprites[0].renderPass =2;
		extraSprites[0].rotate -= 32;

		if (extraSprites[0].rotate < 0) {
			extraSprites[0].rotate += 359;
		}

		SpriteList.addSprite(extraSprites[0]);

		Light.addLight(extraSprites[0].x+20, extraSprites[0].y+20,128,5,0,7, 0.2f,1.f,1.f,false,false);

		Light.addLight(x+10,y+39,64,10,0,0.8f,0.2f,0.f,1.f,false,false);
		Light.addLight(x+10,y+39,32,10,0,0.9f,0.8f,0.4f,1.f,false,false);

		Light.addLight(x+37,y+39,64,10,0,0.8f,0.2f,0.f,1.f,false,false);
		Light.addLight(x+37,y+39,32,10,0,0.9f,0.8f,0.4f,1.f,false,false);

		Light.addLight(x+24,y+8,	64, 10, 0, 0.f, 0.6f,0.8f,1.f, false, false);
		Light.addLight(x+24,y+8,	32, 10, 0, 0.5f,0.8f,0.9f,1.f, false, false);


		Light.addLight(extraSprites[0].x+20, extraSprites[0].y+20 -80,	96, 8, 180, 1.f, 0.6f,0.9f, 0.5f+getMyRandomValue(50)/100.f, true,false);
	}

	/**
	 * Does nothing when either item pool is missing. Chances below 100 lose 5 per mission index
	 * modulo 4 and never fall under 10: 25 on mission 3 gives 10. A success fills slot 0 from the
	 * supply pool in room type 8, or from the random pool elsewhere.
	 */
	public final void setupStash(int dropChance) {
		if (World.randomStashPool == null || World.supplyPool == null) {
			return;
		}

		if (dropChance <100) {
			dropChance -= (World.currentMissionIDX%4) * 5;
		}

		if (dropChance < 10) {
			dropChance = 10;
		}

		// add a chance to spawn with a stash
		if (getMyRandomValue(100) <= dropChance) {
			this.inventory = new typeInventory[8];

			for (int i=0;i< this.inventory.length;i++) {
				this.inventory[i] = new typeInventory();
				this.inventory[i].inUse =false;
			}

			this.inventory[0] = new typeInventory();

			if (myRoomID>0) {
				if (World.spaceStation[myRoomID].roomType == 8) {
					addInventory(World.supplyPool.fetchItem(true),1, false);
				} else {
					addInventory(World.randomStashPool.fetchItem(true),1, false);
				}
			} else {
				addInventory(World.randomStashPool.fetchItem(true),1, false);
			}

			hasStash = true;
		}
	}

	/**
	 * Searches the 4 by 4 tiles from two left and above up to one right and below, and takes the
	 * first free tile with the smallest truncated distance. A result in row or column 0 leaves the
	 * entity where it is.
	 */
	public static final void moveToNearestEmptyTile(EntitySprite e) {
		int lx,ly,tDistance;
		int nearTile=9999;
		int nearTx=0;
		int nearTy=0;

		int tX = (e.x + (e.w>>1))>>4;
		int tY = (e.y + (e.h>>1))>>4;


		for (lx=tX-2;lx<tX+2;lx++) {
			for (ly=tY-2;ly<tY+2;ly++) {
				if (World.isSolidTile(lx,ly,false) == false) {
					tDistance = (int) Math.sqrt( (tX-lx)*(tX-lx) + (tY-ly)*(tY-ly) );

					if (tDistance < nearTile) {
						nearTile = tDistance;
						nearTx = lx;
						nearTy = ly;
					}
				}
			}
		}

		if (nearTx>0 && nearTy>0) {
			e.x = (nearTx<<4) + 8 - (e.w >> 1);
			e.y = (nearTy<<4) + 12 - e.h;
		}
	}

	/**
	 * Drops movement option 4 and raises move chance to 100 and shoot chance to 90.
	 */
	public final void turnRobotAngry() {
		aiOptions[0].setOption(4,0);
		aiOptions[0].setOption(0,100);
		aiOptions[1].setOption(0,90);
	}

	/**
	 * Fire tiles and teleporter fields are excluded. Others enter the 16-frame pre-spawn state
	 * with a teleport sound and effect, and rejoin the tile map except pickups, the PDB drone and
	 * the jetbot.
	 */
	public final void makeMeSpawn() {

		if (myType==10) {
			return;
		}

		if (myType==17) {
			return;
		}

		aiState = 0;
		aiCountdown = 16;

		if (     	(myType == 6)
				||  (myType == 49)
				||  (myType == 35)) {
		} else {
			registerEntityOnTilemap = true;
		}


		AudioGL.playSoundPitched(dataSoundFX.FX_TELEPORT, floatX, floatY);
		FXEntityList.add(32,x + (w>>1) - 8,y+h-32,0,this);
	}

	/**
	 * Marks the stash as present after the base adds the item.
	 */
	@Override
	public void forceInventory(int item) {
		super.forceInventory(item);
		hasStash = true;
	}

	/**
	 * Every option first scores itself, then options act in slot order. The first with a positive
	 * score whose updateTurn returns true ends the turn, so slot order is priority.
	 */
	public void handleDefaultAIOptions(PlayerEntity myPlayer) {
		int i;

		for (i=0;i<aiOptions.length;i++) {
			if (aiOptions[i] != null) {
				aiOptions[i].check(this);
			}
		}

		boolean hasDoneAction = false;

		for (i=0;i<aiOptions.length;i++) {
			if (!hasDoneAction && aiOptions[i] != null) {
				if (aiOptions[i].score > 0) {
					hasDoneAction = aiOptions[i].updateTurn(this,myPlayer);
				}
			}
		}
	}

	/**
	 * Up to 8 rounds of 12 random tries within two tiles. A copy goes on a tile that is free or
	 * this entity's own, empty, and has no type-1 entity within 24 px. Each copy ends the round
	 * and uses up one of maxCount.
	 */
	public void duplicateMe(int maxCount) {
		//search nearby area for empty tiles
		int outerItterate = 8;
		int tx,ty;

		while (maxCount>0 && outerItterate>0) {
			int itteration = 12;
			while (itteration > 0) {
				tx = tileX + getMyRandomValue(4) - 2;
				ty = tileY + getMyRandomValue(4) - 2;

				singletile tile = World.getTile(tx,ty);


				if ((tile.entity < 0  && tile.reservedEntity <0) || tile.entityID==UID) {
					if (World.isEmptyArea(tx,ty,1,1)) {
						// area is empty, but is any monster close?
						if (MonsterEntityList.countTypeNearBy((tx<<4) - 24, (ty<<4) - 24, 48,48, 1,-1) <= 0) {


							MonsterEntityList.add(myType ,tx<<4,ty<<4, subType, null);

							AudioGL.playSoundPitched(dataSoundFX.FX_TELEPORT, (tx<<4)<<4 , (ty<<4)<<4);

							FXEntityList.add(32,(tx<<4) + (w>>1) - 8,(ty<<4)+h-32,0,this);

							maxCount--;

							itteration = 0;
						}
					}
				}


				itteration--;
			}

			outerItterate--;
		}
	}

	public final void checkCreatureCanSpawn() {
		// Below 500 the subtype advances, wrapping at the end of the table, past rows that are
		// robot kind 3, have spawn level 99 or more, are locked to another realm, or start after
		// the current mission. Subtype 5 on mission 1 in realm 0 moves on to 6. From 500 up the
		// offset is removed and the row kept.
		if (subType < 500) {

			// skip ahead to a creature that is allowed to spawn here
			while (creatureProps[subType][12] == 3 || creatureProps[subType][14]>=99 || (creatureProps[subType][15] != -1 && creatureProps[subType][15] != World.worldSpecialRealm) || creatureProps[subType][14] > World.currentMissionIDX) {
				subType++;

				if (subType >= creatureProps.length) {
					subType = 0;
				}
			}

		} else {
			// lock creature id to original
			subType -= 500;
		}
	}

	/**
	 * Nothing is shown while the player stands on a teleporter. Otherwise the pick-up button
	 * appears on the tile cross around the object.
	 */
	public final void handlePickupAble(PlayerEntity myPlayer) {
		if (myPlayer.isOnTeleporter) {
			return;
		}

		World.putNeededItem(needItem,tileX-1,tileY,3,1);
		World.putNeededItem(needItem,tileX,tileY-1,1,3);

		if (World.canInteractArea(tileX-1,tileY,3,1) || World.canInteractArea(tileX,tileY-1,1,3)) {
			// show pickup button
			World.setInstructionButton(3,Globals.interfaceWords[55],-1,-1,0);
			World.getTile(tileX,tileY).playerCanInteract =false;

		}
	}

	public final void checkPickupable() {
		if (onScreen==false) {
			return;
		}

		// Picked up only when the player interacted in the 3 by 3 area, holds no weapon
		// (holdingItem below 500), is off teleporters and faces this tile. The object then leaves
		// the map.
		if (World.hasInteract(tileX-1,tileY-1,3,3) && myCanvas.myPlayer.holdingItem<500) {					// player can auto pickup an item if he is not holding one
			if (myCanvas.myPlayer.isOnTeleporter==false && tileX == myCanvas.myPlayer.faceTileX && tileY == myCanvas.myPlayer.faceTileY) {
				// clear all interactables from the tiles occupied by this entity
				World.clearInteract(tileX-1,tileY-1,3,3);

				myCanvas.myPlayer.pickupEntity(this);
				registerEntityOnTilemap = false;
				died = true;
			}
		}
	}

	/**
	 * Sets the scan target in fixed-point pixels and tiles, then starts the 32-frame approach
	 * state.
	 */
	public final void PDBTarget(EntitySprite nearMonster) {
		targetX = ((nearMonster.tileX<<4)<<4);
		targetY = ((nearMonster.tileY<<4)<<4);

		nearMonsterX = nearMonster.tileX;
		nearMonsterY = nearMonster.tileY;
		nearEntity = nearMonster;

		aiState = 3;
		aiCountdown = 32;
	}
}
