/*
 * Static catalogue of items, in which an item id is the row index into a table of 16 integer
 * properties per item: sprite frame rectangle, animation, drop rate, mounting type, base value,
 * alternate item, entity to create, slot flag, skill, scrap and craft data. The prop constants
 * name the columns. The mount, skill and slot constants name values stored in those columns.
 * fetchAddedValue turns a row's base value into an effective value, using PlayerEntity.classData
 * and the current player held by myCanvas. processDescription puts that value into an item's
 * description text.
 */
package com.galsaria.spacegrunts3.data;

import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.myCanvas;

public class dataItem {
	/**
	 * Same -1 that most rows hold in the entityCreation column (index 10). Only the rows with a
	 * non-negative entry there carry an entity number.
	 */
	public static final int noEntity		= -1;
	public static final int noMount			= 0;
	public static final int useSlot			= 0;

	/**
	 * noCraft shares the value 0 with noMount and useSlot. Which constant applies depends on the
	 * column being read, not on the number.
	 */
	public static final int noCraft 		= 0;
	public static final int noSlot 			= 1;
	
	/**
	 * Values for the mounting column (index 7). The table uses 0, 1, 2, 4, 6, 8, 9, 10 and 13, so
	 * mountHead, mountWeapon, mountTech and mountInstant have no row yet.
	 */
	public static final int mountReward 	= 1;
	public static final int noMountShowHud 	= 2;
	public static final int mountHead 		= 3;
	public static final int mountArmor 		= 4;
	public static final int mountLegs 		= 5;
	public static final int mountBoots 		= 6;
	public static final int mountWeapon 	= 7;
	public static final int mountAmmo 		= 8;
	public static final int mountCurrency 	= 9;
	public static final int mountAmmoEnhance= 10;
	public static final int mountTech 		= 11;
	public static final int mountInstant	= 12;
	public static final int mountUnlockShard= 13;

	/**
	 * Values for the skillBased column (index 12). fetchAddedValue maps smarts, aiming, defending
	 * and tech to classData columns 5, 6, 7 and 8, and skillNone adds nothing.
	 */
	public static final int skillNone		= 0;
	public static final int skillSmarts		= 1;
	public static final int skillAiming		= 2;
	public static final int skillDefending	= 3;
	public static final int skillTech		= 4;

	/**
	 * Equals the value-column entry of the reward rows such as blood transfusion, clover guard and
	 * bug spray.
	 */
	public static final int oneMission 		= 9999;

	/**
	 * Indexed by item id, like the rows of itemProperties. Neither array is assigned here, so both
	 * stay null until set, and processDescription fails before then.
	 */
	public static String[] itemNames;
	public static String[] itemDescription;

	/**
	 * Item ids are row positions in itemProperties, in the same order as the table's row comments.
	 * altItem entries point back into this list: shells big (8) names 5, iShells, and echonium
	 * stack (10) names 11, iEchonium.
	 */
	public static final int iKeycard = 0;
	public static final int iMedikit = 1;
	public static final int iAbsorber = 2;
	public static final int iGruntVest = 3;
	public static final int iAbsorber2 = 4;
	public static final int iShells = 5;
	public static final int iFrags = 6;
	public static final int iPowercell = 7;
	public static final int iShellsBig = 8;
	public static final int iPowercellBig = 9;
	public static final int iEchoniumStack = 10;
	public static final int iEchonium = 11;
	public static final int iMedikitBig = 12;
	public static final int iDatacardGreen = 13;
	public static final int iDatacardBlue = 14;
	public static final int iDatacardRed = 15;
	public static final int iWrench = 16;
	public static final int iWarpCore = 17;
	public static final int iRegen = 18;
	public static final int iDoubler = 19;
	public static final int iTripleShot = 20;
	public static final int iBionics = 21;
	public static final int iTemporalMini = 22;
	public static final int iRewardAmmoBox = 23;
	public static final int iRewardExtraHP = 24;
	public static final int iRewardExtraAccuracy = 25;
	public static final int iPowerCore = 26;
	public static final int iDNAMine = 27;
	public static final int iTurretOG1 = 28;
	public static final int iFieldTeleporter = 29;
	public static final int iLootBox = 30;
	public static final int iInventoryIncrease = 31;
	public static final int iInvisibility = 32;
	public static final int iGasMask = 33;
	public static final int iQuantumKey = 34;
	public static final int iRewardBloodTransfusion = 35;
	public static final int iCloverGuard = 36;
	public static final int iFearPatch = 37;
	public static final int iBreather = 38;
	public static final int iBloodLust = 39;
	public static final int iEMPBlasterMine = 40;
	public static final int iTeleportDisc = 41;
	public static final int iRewardAllTeleporters = 42;
	public static final int iTimeLock = 43;
	public static final int iWeaponizedNano = 44;
	public static final int iChronoLink = 45;
	public static final int iDataCard = 46;
	public static final int iScrapMiner = 47;
	public static final int iDungeonBossKey = 48;
	public static final int iDungeonRandomKey = 49;
	public static final int iChronoShardExtendor = 50;
	public static final int iDataCardDungeons = 51;
	public static final int iSonicBlast = 52;
	public static final int iCryoShardStrongarm1 = 53;
	public static final int iCryoShardStrongarm2 = 54;
	public static final int iCryoShardStrongarm3 = 55;
	public static final int iCryoShardStrongarm4 = 56;
	public static final int iCryoShardCommunicator1 = 57;
	public static final int iCryoShardCommunicator2 = 58;
	public static final int iCryoShardCommunicator3 = 59;
	public static final int iCryoShardCommunicator4 = 60;
	public static final int iExtraRewardContainer = 61;
	public static final int iAbortinator = 62;
	public static final int iRewardCraftKnowledge = 63;
	public static final int iSonicMine = 64;
	public static final int iSilicaBoots = 65;
	public static final int iEchoniumContainer = 66;
	public static final int iOozeKicks = 67;
	public static final int iPEDEYB = 68;
	public static final int iRewardRoomba = 69;
	public static final int iTerraformSeed = 70;
	public static final int iSymbioteVeil = 71;
	public static final int iCorpseNanite = 72;
	public static final int iDataCardJanitor = 73;
	public static final int iEyeOfOoze = 74;
	public static final int iFruit1 = 75;
	public static final int iFruit2 = 76;
	public static final int iFruit3 = 77;
	public static final int iBionicImplant = 78;
	public static final int iPortableCraftDesk = 79;
	public static final int iBugSpray = 80;


	/**
	 * Number of item ids and of table rows (0 to 80). A new item needs the next id, a row appended
	 * at that position, a name and description entry, and this count raised.
	 */
	public static final int iMax = 81;

	/**
	 * Both lie outside the item id range 0 to iMax-1, so they cannot be mistaken for an item id.
	 */
	public static final int iNeedPlayer = 999;
	public static final int iNeedPlayerEmptyHanded = 1000;

	/**
	 * Each row must have all 16 columns in the order of the header above, because readers index
	 * with the prop constants. For example, the medikit row has value 5 and skill 3 (defending),
	 * and fetchAddedValue reads exactly those two cells.
	 */
	public static final int[][] itemProperties = {
		// frameX, frameY, frameW, frameH, frameCount, animSpeed, dropRate, mounting, value, altItem, entityCreation, needsSlot, skillBased, scrapCost, scrapCountWorth, craftKnowledge
		// keycard
		{296, 96, 9, 13, 8, 6, 0, 2, 1, 0, -1, 1, 0, 0, 0, 0},
		// medikit
		{12, 106, 8, 7, 1, 0, 200, 0, 5, 0, -1, 0, 3, 0, 0, 0},
		// absorber
		{44, 96, 12, 12, 1, 0, 165, 4, 8, 0, -1, 0, 3, 15, 1, 1},
		// grunt vest
		{56, 96, 12, 12, 1, 0, 125, 4, 7, 0, -1, 0, 3, 20, 3, 2},
		// absorber 2
		{68, 96, 12, 12, 1, 0, 55, 4, 5, 0, -1, 0, 3, 25, 6, 3},
		// shells
		{218, 96, 9, 9, 1, 0, 190, 8, 10, 0, -1, 1, 0, 0, 0, 0},
		// frags
		{227, 96, 14, 8, 1, 0, 185, 8, 1, 0, -1, 1, 0, 0, 0, 0},
		// powercell
		{208, 96, 10, 10, 1, 0, 185, 8, 4, 0, -1, 1, 0, 0, 0, 0},
		// shells big
		{241, 96, 12, 9, 1, 0, 145, 8, 20, 5, -1, 1, 0, 0, 0, 0},
		// powercell big
		{253, 96, 13, 12, 1, 0, 125, 8, 10, 7, -1, 0, 0, 0, 0, 0},
		// echonium stack
		{432, 114, 8, 7, 1, 0, 100, 9, 5, 11, -1, 1, 4, 0, 0, 0},
		// echonium
		{266, 96, 6, 7, 1, 0, 100, 9, 1, 0, -1, 1, 4, 0, 0, 0},
		// medikit big
		{0, 96, 12, 10, 1, 0, 110, 0, 10, 0, -1, 0, 1, 0, 0, 0},
		// datacard green
		{368, 96, 8, 13, 1, 0, 0, 2, 1, 0, -1, 1, 0, 0, 0, 0},
		// datacard blue
		{350, 70, 8, 13, 1, 0, 0, 2, 1, 0, -1, 1, 0, 0, 0, 0},
		// datacard red
		{342, 70, 8, 13, 1, 0, 0, 2, 1, 0, -1, 1, 0, 0, 0, 0},
		// wrench
		{505, 72, 12, 12, 1, 0, 0, 2, 1, 0, -1, 1, 0, 0, 0, 0},
		// warpcore
		{376, 96, 15, 14, 1, 0, 0, 0, 1, 0, -1, 0, 0, 0, 0, 0},
		// regen
		{391, 96, 14, 13, 1, 0, 95, 0, 1, 0, -1, 0, 0, 35, 16, 3},
		// doubler
		{405, 96, 14, 8, 1, 0, 185, 10, 5, 0, -1, 0, 2, 3, 1, 1},
		// triple shot
		{419, 96, 14, 9, 1, 0, 155, 10, 3, 0, -1, 0, 2, 7, 2, 1},
		// bionics
		{433, 96, 15, 9, 1, 0, 80, 0, 1, 0, -1, 0, 4, 45, 5, 3},
		// temporal mini
		{448, 96, 9, 8, 1, 0, 120, 0, 5, 0, -1, 0, 1, 15, 4, 1},
		// reward ammo box
		{471, 96, 17, 14, 1, 0, 75, 1, 20, 0, -1, 1, 0, 0, 0, 0},
		// reward extra HP
		{488, 96, 17, 14, 1, 0, 70, 1, 20, 0, -1, 1, 0, 0, 0, 0},
		// reward extra accuracy
		{505, 96, 17, 14, 1, 0, 65, 1, 20, 0, -1, 1, 0, 0, 0, 0},
		// powercore
		{296, 70, 9, 13, 1, 0, 0, 2, 1, 0, -1, 1, 0, 0, 0, 0},
		// DNA mine
		{305, 66, 10, 6, 1, 0, 120, 0, 3, 0, 23, 0, 3, 15, 1, 1},
		// turret OG1
		{319, 80, 10, 8, 1, 0, 115, 0, 5, 0, 24, 0, 3, 15, 2, 1},
		// field teleporter
		{329, 80, 13, 8, 1, 0, 90, 0, 5, 0, 10, 0, 1, 0, 5, 0},
		// lootbox
		{522, 96, 18, 12, 1, 0, 95, 1, 5, 0, -1, 1, 0, 0, 0, 0},
		// inventory increase
		{471, 110, 13, 15, 1, 0, 65, 1, 0, 0, -1, 1, 0, 0, 0, 0},
		// invisibility
		{358, 74, 11, 11, 1, 0, 150, 0, 20, 0, -1, 0, 1, 25, 10, 2},
		// gasmask
		{369, 70, 15, 13, 1, 0, 115, 0, 8, 0, -1, 0, 0, 30, 4, 1},
		// quantum key
		{408, 74, 8, 11, 1, 0, 15, 1, 1, 0, -1, 1, 4, 35, 10, 3},
		// reward blood transfusion
		{484, 110, 14, 17, 1, 0, 15, 1, 9999, 0, -1, 1, 4, 0, 0, 0},
		// clover guard
		{498, 110, 11, 12, 1, 0, 10, 1, 9999, 0, -1, 1, 4, 0, 0, 0},
		// fear patch
		{509, 110, 13, 14, 1, 0, 10, 1, 9999, 0, -1, 1, 4, 0, 0, 0},
		// breather
		{522, 124, 13, 10, 1, 0, 10, 1, 9999, 0, -1, 1, 4, 0, 0, 0},
		// blood lust
		{580, 93, 11, 15, 1, 0, 10, 1, 9999, 0, -1, 1, 4, 0, 0, 0},
		// EMP blaster mine
		{416, 78, 11, 9, 1, 0, 110, 0, 1, 0, 29, 0, 3, 15, 5, 1},
		// teleport disc
		{427, 76, 12, 10, 1, 0, 25, 0, 1, 0, -1, 0, 0, 0, 0, 0},
		// reward all teleporters
		{522, 108, 22, 16, 1, 0, 1, 1, 9999, 0, -1, 1, 4, 0, 0, 0},
		// time lock
		{398, 76, 10, 10, 1, 0, 150, 0, 5, 0, -1, 0, 1, 20, 6, 1},
		// weaponized nano
		{439, 80, 11, 8, 1, 0, 100, 0, 507, 0, 0, 0, 3, 15, 3, 1},
		// chrono link
		{450, 74, 12, 11, 1, 0, 0, 0, 1, 0, -1, 0, 4, 0, 0, 0},
		// datacard
		{462, 76, 9, 10, 1, 0, 80, 0, 1, 0, -1, 0, 4, 0, 0, 0},
		// scrap miner
		{471, 68, 13, 14, 1, 0, 99, 1, 5, 0, 39, 0, 4, 0, 0, 0},
		// dungeon boss key
		{320, 54, 10, 13, 1, 0, 0, 2, 1, 0, -1, 1, 0, 0, 0, 0},
		// dungeon random key
		{330, 54, 10, 13, 1, 0, 0, 2, 1, 0, -1, 1, 0, 0, 0, 0},
		// chrono shard extendor
		{484, 72, 12, 12, 1, 0, 0, 0, 1, 0, -1, 1, 0, 0, 0, 0},
		// datacard dungeons
		{496, 76, 9, 10, 1, 0, 0, 0, 1, 0, -1, 0, 4, 0, 0, 0},
		// sonic blast
		{517, 74, 13, 11, 1, 0, 45, 0, 1, 0, -1, 0, 4, 15, 8, 2},

		// cryo shard strongarm 1
		{562, 65, 13, 14, 1, 0, 0, 13, 1, 0, -1, 1, 0, 0, 0, 0},
		// cryo shard strongarm 2
		{575, 65, 13, 14, 1, 0, 0, 13, 1, 0, -1, 1, 0, 0, 0, 0},
		// cryo shard strongarm 3
		{588, 65, 13, 14, 1, 0, 0, 13, 1, 0, -1, 1, 0, 0, 0, 0},
		// cryo shard strongarm 4
		{601, 65, 13, 14, 1, 0, 0, 13, 1, 0, -1, 1, 0, 0, 0, 0},
		// cryo shard communicator 1
		{592, 93, 13, 14, 1, 0, 0, 13, 1, 0, -1, 1, 0, 0, 0, 0},
		// cryo shard communicator 2
		{605, 93, 13, 14, 1, 0, 0, 13, 1, 0, -1, 1, 0, 0, 0, 0},
		// cryo shard communicator 3
		{618, 93, 13, 14, 1, 0, 0, 13, 1, 0, -1, 1, 0, 0, 0, 0},
		// cryo shard communicator 4
		{631, 93, 13, 14, 1, 0, 0, 13, 1, 0, -1, 1, 0, 0, 0, 0},
		// extra reward container
		{539, 69, 12, 12, 1, 0, 80, 0, 1, 0, -1, 1, 1, 0, 0, 0},
		// abortinator
		{551, 69, 11, 12, 1, 0, 0, 0, 1, 0, -1, 0, 4, 0, 0, 0},
		// reward craft knowledge
		{614, 65, 13, 14, 1, 0, 50, 1, 1, 0, -1, 1, 4, 0, 0, 0},
		// sonic mine
		{358, 60, 10, 7, 1, 0, 85, 0, 3, 0, 44, 0, 3, 15, 4, 1},
		// silica boots
		{627, 67, 14, 13, 1, 0, 50, 6, 45, 0, -1, 0, 1, 30, 5, 1},
		// echonium container
		{515, 336, 10, 12, 1, 0, 0, 2, 1, 0, -1, 1, 0, 0, 0, 0},
		// ooze kicks
		{641, 67, 14, 13, 1, 0, 0, 6, 0, 0, -1, 0, 3, 0, 0, 0},
		// PED-EYB
		{195, 0, 10, 10, 1, 0, 0, 6, 0, 0, -1, 1, 0, 0, 0, 0},
		// reward roomba
		{644, 96, 14, 11, 1, 0, 10, 1, 1, 0, -1, 1, 4, 0, 0, 0},
		// terraform seed
		{659, 98, 10, 9, 1, 0, 0, 0, 160, 0, -1, 0, 0, 0, 0, 0},
		// symbiote veil
		{614, 400, 12, 12, 1, 0, 15, 4, 0, 0, -1, 0, 3, 15, 3, 1},
		// corpse nanite
		{598, 423, 11, 7, 1, 0, 40, 0, 513, 0, 0, 0, 3, 15, 4, 1},
		// datacard janitor
		{601, 464, 9, 10, 1, 0, 0, 0, 1, 0, -1, 0, 4, 0, 0, 0},
		// eye of ooze
		{623, 449, 17, 16, 1, 0, 0, 2, 1, 0, -1, 1, 0, 0, 0, 0},
		// fruit 1
		{432, 512, 8, 8, 1, 0, 0, 0, 1, 0, -1, 0, 0, 0, 0, 0},
		// fruit 2
		{440, 512, 8, 8, 1, 0, 0, 0, 1, 0, -1, 0, 0, 0, 0, 0},
		// fruit 3
		{448, 512, 8, 8, 1, 0, 0, 0, 1, 0, -1, 0, 0, 0, 0, 0},
		// bionic implant
		{480, 496, 12, 14, 1, 0, 0, 0, 1, 0, -1, 0, 0, 0, 0, 0},
		// portable craft desk
		{512, 432, 16, 16, 1, 0, 5, 0, 35, 0, 19, 0, 4, 0, 0, 0},
		// bug spray
		{610, 425, 13, 13, 1, 0, 15, 1, 9999, 0, -1, 1, 4, 0, 0, 0}
	};

	/**
	 * Column indices into an itemProperties row. They must stay in step with the header comment
	 * and with every row's layout.
	 */
	public static final int propFrameX 			= 0;
	public static final int propFrameY 			= 1;
	public static final int propFrameW 			= 2;
	public static final int propFrameH 			= 3;
	public static final int propFrameCount 		= 4;
	public static final int propAnimSpeed 		= 5;
	public static final int propDroprate 		= 6;
	public static final int propMounting 		= 7;
	public static final int propValue   		= 8;
	public static final int propAltItem 		= 9;
	public static final int propEntityCreation 	= 10;
	public static final int propNeedsSlot 		= 11;
	public static final int propSkillBased 		= 12;
	public static final int propScrapCost 		= 13;
	public static final int propScrapCountWorth = 14;
	public static final int propCraftKnowledge 	= 15;
	
	
	
	/**
	 * Starts from the row's base value and adds the class stat picked by the row's skill. It then
	 * adds the current player's sTechSkill for every item, even skillNone ones. With randomness
	 * on, subclass 5 or 9 can double the total. Only the class row comes from myClass; tech skill
	 * and subclass always come from myCanvas.myPlayer. itemIdx must be 0 to iMax-1 and myClass a
	 * valid classData row. Example: medikit, value 5, defending, classData[myClass][7]=2,
	 * sTechSkill=1 gives 8.
	 */
	public static final int fetchAddedValue(int itemIdx, int myClass, boolean includeRandomness) {
		int usageValue = dataItem.itemProperties[itemIdx][dataItem.propValue];
		
		// Any skill value outside 1 to 4 falls to default and leaves the base value unchanged.
		switch (dataItem.itemProperties[itemIdx][dataItem.propSkillBased]) {
			case dataItem.skillAiming:
				usageValue += PlayerEntity.classData[myClass][6];
				break;
			case dataItem.skillDefending:
				usageValue += PlayerEntity.classData[myClass][7];
				break;
			case dataItem.skillSmarts:
				usageValue += PlayerEntity.classData[myClass][5];
				break;
			case dataItem.skillTech:
				usageValue += PlayerEntity.classData[myClass][8];
				break;
			default:
				break;
		}
		
		// add in skill bonus
		usageValue += myCanvas.myPlayer.sTechSkill;
		
		// subclasses 5 and 9 get a 25% chance to double the value
		if (myCanvas.myPlayer.subClass == 5 || myCanvas.myPlayer.subClass == 9) {
			// processDescription passes false, so shown text never includes the random doubling
			// and two reads of the same description match.
			if (includeRandomness) {
				if (myCanvas.myPlayer.getMyRandomValue(100) < 25) {
					// Doubles the full sum including class bonus and tech skill, so a value of 8
					// becomes 16 rather than 5 being doubled alone.
					usageValue += usageValue;
					
				}
				
			}
			
		}
		
		return usageValue;
	}
	
	/**
	 * Fills the description with the current player's non-random effective value. String.replace
	 * swaps every "[#]", so a text naming the value twice gets the same number in both places.
	 * item must be a valid id with a non-null description.
	 */
	public static final String processDescription (final int item) {
		String result=itemDescription[item];
		
		result=result.replace("[#]", Integer.toString(fetchAddedValue(item, myCanvas.myPlayer.myClass, false)));
		
		return result;
	}
}
