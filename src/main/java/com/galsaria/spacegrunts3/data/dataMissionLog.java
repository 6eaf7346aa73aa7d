/*
 * Result of one run: three seeds, avatar, turns, kills, deaths, furthest mission and difficulty.
 * clone overwrites this log with every field of another.
 */
package com.galsaria.spacegrunts3.data;

public class dataMissionLog {
	public int seedA;
	public int seedB;
	public int seedC;
	public int avatarUsed;
	public int turnsSurvived;
	public int killsMade;
	public int deathCount;
	public int missionReached;
	public int difficulty;
	
	public void clone(dataMissionLog clone) {
		this.seedA=clone.seedA;
		this.seedB=clone.seedB;
		this.seedC=clone.seedC;
		this.avatarUsed=clone.avatarUsed;
		this.turnsSurvived=clone.turnsSurvived;
		this.killsMade=clone.killsMade;
		this.deathCount=clone.deathCount;
		this.missionReached=clone.missionReached;
		this.difficulty=clone.difficulty;
		
	}
	
}
