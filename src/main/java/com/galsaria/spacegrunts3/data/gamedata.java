/*
 * A plain mutable record of one game slot: health, deaths, difficulty, play time, realm and
 * mission, avatar, and slot use.
 */
package com.galsaria.spacegrunts3.data;

public class gamedata {

    public int hpLevel;
    public int hpLevelMax;
    public int deathCount;
    public int difficultyLevel;
    public int day,hour,minute,second;
    public int currentRealm, currentMission;

    public String savedate;
    public int avatar;

    public boolean isUsedGameSlot;
    public int slotIdx;

}
