package com.galsaria.spacegrunts3.ai;
import com.galsaria.spacegrunts3.data.WorldCoords;

/**
 * Holds the constant tables and codes that describe every entity type, plus per-instance stash and
 * nearest-position state.
 */
public class MonsterEntity extends EntitySprite {

	/**
	 * This shares the value 0 that fills the deflect-ammo column of most creature and humanoid
	 * rows.
	 */
	public static final int iNoAmmoType = 0;

	/**
	 * Each m_ code is also the row index into properties, so codes must stay dense from 0 and in
	 * the same order as the rows.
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
	 * m_MAX is one past the last type code and equals the row count of properties, 57. A new type
	 * needs both a new code and a matching row at that index.
	 */
	public static final int m_MAX = 57;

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
	/**
	 * The values jump from 9 to 20, so a new state code must not reuse 20 to 22.
	 */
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
	 * Column indices into each properties row. Some rows compute their frames in place, for
	 * example row 15 gives 304+64 = 368 and 144-16 = 128.
	 */
	public static final int propFrameX = 0; // 0
	public static final int propFrameY = 1; // 1
	public static final int propW = 2; // 2
	public static final int propH = 3; // 3
	public static final int propEnergy = 4; // 4

	public static final int noRobot = 0;
	public static final int isRobot = 1;
	public static final int isAgressiveRobot = 2;
	public static final int isPlayerRobot = 3;

	/**
	 * The pCritDangerCount column holds raw counts such as 7 that match none of these levels, so
	 * it is not limited to these values.
	 */
	public static final int dangerSubzero = -10;
	public static final int dangerNone = 0;
	public static final int dangerVeryLow = 1;
	public static final int dangerLow = 2;
	public static final int dangerMid = 5;
	public static final int dangerHigh = 10;

	/**
	 * These are the values stored in the pCritTwoDimensional column of creatureProps.
	 */
	public static final int D2 = 0;
	public static final int D4 = 1;

	/**
	 * This value goes in the pCritSpawnLevel column in place of a level number. Other rows use 0
	 * to 6 there.
	 */
	public static final int noLEVELSPAWN = 100;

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
	 * critMax equals the row count of creatureProps, and each crit constant is its row index.
	 */
	public static final int critMax = 16;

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
	 * Column indices into each creatureProps row, which holds 27 entries (0 to 26). Columns 0 to 3
	 * (frame x, frame y, w, h) have no named index. The header labels above the table do not
	 * always match these names, so go by these constants.
	 */
	public static final int pCritTwoDimensional	=	4;
	public static final int pCritEnergy	=			5;
	public static final int pCritIdleFrameCount =	6;
	public static final int pCritWalkFrameCount =	7;
	public static final int pCritAttackFrameCount =	8;
	public static final int pCritDieFrameCount =		9;
	public static final int pCritHitFameCount =		10;
	public static final int pCritWeaponType =		11;
	/**
	 * Rows store noRobot, isRobot or isPlayerRobot here. isAgressiveRobot appears in no row.
	 */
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

	public static final int[][] humanoidProps = {
		//headX headY bodyX bodyY startLvl	Nrg	moveC	fleeC shootC shootOnSight HitC	IDLEC	HUNTC	HUNTDIST WEAPON DEFLECTAMMO
			{		0,		78, 	448,	0,		1,		16,	30,		5,		90,			1,			15,		10,			10,				10,		 				0,		0},

			{		67,		58,		656,	0,		2,		16,	70,		1,		80,			0,			35,		30,			90,				10,						1,			7},
			{		110,	48,		656,	48,		3,		24,	40,		20,		70,			0,			70,		20,			40,				8,						0,			6},
			{		117,	58,		224,	0,		4,		18,	80,		70,		30,			1,			50,		25,			6,				8,						2,			6},
			{		168,	48,		656,	0,		5,		36,	90,		10,		90,			1,			70,		75,			40,				12,						5,			5},
		};
	/**
	 * Column indices into each humanoidProps row, which holds 16 entries. Rows follow the human
	 * constants, so row 0 is humanGorggle.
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
	/**
	 * This is an index into humanoidProps rows despite the missing Hum prefix. It is not the
	 * creature idle column, which is pCritIdleChance at 23.
	 */
	public static final int pIdleChance					=	11;
	/**
	 * This is also an index into humanoidProps rows.
	 */
	public static final int pHuntChance					=	12;
	public static final int pHuntDistance				=	13;
	public static final int pHumWeaponType				=	14;
	public static final int pHumDeflectAmmoType			=	15;

	/**
	 * This table has a single row and no named column indices. Its layout is x, y, skin, skin
	 * frame.
	 */
	public static final int[][] npcProps = {
	// x, y, skin,skinframe
			{219,		48,		656,	48},
	};

	public static final int humanGorggle = 0;
	public static final int humanZenoid = 1;
	public static final int humanKaled = 2;
	public static final int humanAntodian = 3;
	public static final int humanTerrabugs = 4;
	/**
	 * humanMax equals the row count of humanoidProps.
	 */
	public static final int humanMax = 5;

	/**
	 * These are m_ type codes (14 = m_OOZEWORM, 20 = m_OOZEWORMBIG, 34 = m_SPAWNER, 35 = m_JETBOT,
	 * 8 = m_OOZIE). They cannot be crit indices, since 20, 34 and 35 exceed critMax. The entry at
	 * the same index in cardTypeValue goes with each code, so both arrays must keep length 5.
	 */
	public static final int[] cardTypeRegister= { 14, 20, 34, 35, 8 };
	public static final int[] cardTypeValue = { 0, 1, 2, 2, 2 };

	/**
	 * The name arrays have no initializer here, so they are null until assigned.
	 */
	public static String[] entityNames;
	public static String[] critterNames;

	public static String [] humanNames;

	/**
	 * Cable codes start at 1, so 0 matches none of them.
	 */
	public static final int cableTeleporter = 1;
	public static final int cableControlRoom = 2;
	public static final int cableCraftConsole = 3;
	public static final int cableOozeGateLeft = 4;
	public static final int cableOozeGateRight = 5;





	public static final int animBreath = 0;
	public static final int animRun = 1;
	public static final int animKneel = 2;
	public static final int animDied = 3;
	public static final int animHit = 4;




	public boolean hasStash;
	/**
	 * This is null until assigned.
	 */
	public WorldCoords nearest;
}
