/*
 * Describes one data card by a type and a subtype, with category constants and per-subtype icon
 * rows. clone copies inUse, dataRead and the three data fields, while vanishDelay keeps its own
 * value.
 */
package com.galsaria.spacegrunts3.data;

public class dataDataCard {
	public boolean inUse;
	public int vanishDelay;
	public boolean dataRead;

	public int dataType;
	public int dataSubType;
	public int dataValue;

	public final static int dataType_Crafting = 0;
	public final static int dataType_System = 1;
	public final static int dataType_Specials = 2;
	public final static int dataType_max = 3;

	public final static int crafting_Fullunlock = 0;
	public final static int crafting_Cheaper = 1;
	public final static int crafting_max = 2;

	public final static int system_flamers = 0;
	public final static int system_map = 1;
	public final static int system_teleporter = 2;
	public final static int system_doors = 3;
	public final static int system_max = 4;

	public final static int special_dungeonrealm = 0;
	public final static int special_janitor = 1;
	public final static int special_max = 2;

	/**
	 * One row per system_ subtype, indexed 0 to 3 to match system_max of 4.
	 */
	public final static int[][] system_icons = {{112, 656, 21, 37}, {134, 656, 37, 42}, {172, 656, 32, 37}, {208, 656, 35, 40}};

	/**
	 * One row per special_ subtype, indexed 0 and 1.
	 */
	public final static int[][] special_icons = {{244, 656, 33, 42}, {277, 656, 31, 42}};

	/**
	 * Null until assigned, indexed by the matching subtype or type constant.
	 */
	public static String[] system_Info;
	public static String[] dataType_name;
	public static String[] special_Info;

	public void clone(dataDataCard s) {
		inUse = s.inUse;
		dataRead = s.dataRead;

		dataType = s.dataType;
		dataSubType = s.dataSubType;
		dataValue = s.dataValue;
	}
}
