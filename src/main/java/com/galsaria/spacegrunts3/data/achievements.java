/*
 * Numbers the achievements 0 to 14 and holds parallel arrays indexed by those numbers, with achMax
 * as their length.
 */
package com.galsaria.spacegrunts3.data;

public class achievements {

	public final static int achAtYourService = 0;
	public final static int achTakeCover = 1;
	public final static int achRoamDungeons = 2;
	public final static int achWormingThrough = 3;
	public final static int achCompleteEasy = 4;
	public final static int achStayInTheBox = 5;
	public final static int achClassicGrunt = 6;
	public final static int achSpaceAndBeyond = 7;
	public final static int achJanitorFreedom = 8;
	public final static int achCompleteNormal = 9;
	public final static int achCompleteHard = 10;

	public final static int achAssassin = 11;
	public final static int achVeteran = 12;
	public final static int achEngineer = 13;
	public final static int achBionical = 14;
	/**
	 * Count of achievements, not an index; every array here is sized to it.
	 */
	public final static int achMax = 15;

	/**
	 * One value per achievement index, each 1.
	 */
	public static int[] achievementMax = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
	/**
	 * Only indices 0 and 5 are flagged true.
	 */
	public static boolean[] achievementIsSecret = {
			true,
			false,
			false,
			false,
			false,
			true,
			false,
			false,
			false,
			false,
			false,
			false,
			false,
			false,
			false
	};
	/**
	 * Lists each of the 15 indices exactly once, in a different sequence from their numbering.
	 */
	public static int[] achievementOrder = {
			achCompleteEasy,
			achAtYourService,
			achTakeCover,
			achJanitorFreedom,
			achRoamDungeons,
			achWormingThrough,
			achStayInTheBox,
			achAssassin,
			achClassicGrunt,
			achBionical,
			achSpaceAndBeyond,
			achCompleteNormal,
			achVeteran,
			achEngineer,
			achCompleteHard
	};

	/**
	 * Null until assigned; indexed by the same constants as the arrays above.
	 */
	public static String[] achievementNames;
	public static String[] achievementInfo;

	public static int[] achievementDone;
	public static boolean[] achievementUnlocked;
}
