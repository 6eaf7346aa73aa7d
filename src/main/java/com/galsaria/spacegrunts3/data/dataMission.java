/*
 * Mission type ids 0 to 12, with missionMax as their count and missionTitles indexed by them. Each
 * instance holds one mission slot's state: its type, whether it is done, a blink countdown and a
 * sound flag.
 */
package com.galsaria.spacegrunts3.data;

public class dataMission {
	public static final int missionHyperGate 			= 0;
	public static final int missionPowercore 			= 1;
	public static final int missionFixMalfunction 		= 2;
	public static final int missionResetSystems 		= 3;
	public static final int missionTeleportOut 			= 4;
	public static final int missionFindRedRoom 			= 5;
	public static final int missionFindMainKey 			= 6;
	public static final int missionFindGreenKey 		= 7;
	public static final int missionFindBlueKey 			= 8;
	public static final int missionFindRedKey 			= 9;
	public static final int missionMineForEchonium 		= 10;
	public static final int missionFindWrench 			= 11;
	public static final int missionReleaseNPC 			= 12;
	
	public static final int missionMax					= 13;
	
	public static String[] missionTitles;
	
	public boolean inUse;
	public int missionType;
	public boolean missionComplete;
	public int blinkCountDown;
	public boolean triggerSound;
	
	/**
	 * Copies all five instance fields from the given mission into this one, so slot objects can be
	 * reused instead of replaced.
	 */
	public void clone(dataMission clone) {
		this.inUse=clone.inUse;
		this.missionType=clone.missionType;
		this.missionComplete=clone.missionComplete;
		this.blinkCountDown=clone.blinkCountDown;
		this.triggerSound=clone.triggerSound;
		
	}
}
