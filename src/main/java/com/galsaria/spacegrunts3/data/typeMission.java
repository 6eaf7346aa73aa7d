/*
 * Builds the fixed list of nine missions and chooses each mission's seeds, tile set, special
 * event, realm and humanoid type. A shared static table of four event flags makes setEvent avoid
 * repeating an event until all four have been used, then clears them and starts over. initMissions
 * must run before setEvent, because it allocates that table.
 */
package com.galsaria.spacegrunts3.data;

import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.MonsterEntity;

public class typeMission {

    public int seedA;
    public int seedB;
    public int seedC;
    public int tileSet;
    public int eventType;        // what type of event to trigger
    public int areaType;

    public boolean objectiveDone;
    public boolean completed;
    /**
     * Shared by every mission; index i is true once event i has been handed out in the current
     * round.
     */
    public static boolean[] eventTypeDone;

    public int completedAlpha;

    public int humanoidType;
    public int realmIdx;

    public static String[] difficultyNames;

    public static final void initMissions() {
        eventTypeDone = new boolean[4];
        for (int i = 0; i < eventTypeDone.length; i++) {
            eventTypeDone[i] = false;
        }

        // Each mission runs init() before its fields are set, because init resets eventType and
        // realmIdx to 0 and would wipe later assignments.
        World.missionList = new typeMission[9];
        int seedA = 20 * 100;
        int seedB = 12 * 120;
        int seedC = 28 * 100;
        for (int i = 0; i < World.missionList.length; i++) {
            World.missionList[i] = new typeMission();
            World.missionList[i].init();
            World.missionList[i].seedA = Globals.getRandom(seedA);
            World.missionList[i].seedB = Globals.getRandom(seedB);
            World.missionList[i].seedC = Globals.getRandom(seedC);
            // Cycles tile sets 1 to 7: mission 0 gets 1, mission 6 gets 7, mission 7 wraps to 1
            // and mission 8 gets 2.
            World.missionList[i].tileSet = 1 + (i % 7);
            // Only missions 4 to 7 can get a special event, and then only when the roll passes;
            // mission 8 always gets event 0 and realm 3.
            if (i > 3 && World.getMyRandom(100) < 50 && i < 8) {
                World.missionList[i].setEvent();
            } else {
                World.missionList[i].eventType = 0;
                if (i == 8) {
                    World.missionList[i].realmIdx = 3;
                }
            }
            // humanoid, stepped down until it is allowed for this mission index
            int subType;
            subType = World.getMyRandom(5);
            // Walks the roll down while column 4 of the humanoid table exceeds the mission index,
            // so early missions only get types whose threshold they meet; 0 is the floor and is
            // always accepted.
            while (subType > 0 && MonsterEntity.humanoidProps[subType][4] > i) {
                subType--;
            }
            World.missionList[i].humanoidType = subType;
        }
    }

    public void init() {
        objectiveDone = false;
        completed = false;
        completedAlpha = 255;
        eventType = 0;
        areaType = 0;
        realmIdx = 0;
    }

    public final void setEvent() {
        // see if there's anything left, otherwise RESET
        boolean stillLeft = false;
        // When all four flags are set, clears them so a new round of events can be picked.
        for (int r = 0; r < eventTypeDone.length; r++) {
            if (!eventTypeDone[r]) {
                stillLeft = true;
            }
        }
        if (!stillLeft) {
            for (int r = 0; r < eventTypeDone.length; r++) {
                eventTypeDone[r] = false;
            }
        }
        // weighted pick among the events not done yet
        int total = 0;
        // Sums the column-1 weights of events not yet used and with positive weight; events with
        // weight 0 can never be picked.
        for (int i = 0; i < 4; i++) {
            if (!eventTypeDone[i] && dataEvent.eventProperties[i][1] > 0) {
                total += dataEvent.eventProperties[i][1];
            }
        }

        int top = 0;
        int pickedItem = -1;
        if (total > 0) {
            int rnd = Globals.getRandomForcedUnseeded(total);
            for (int i = 0; i < 4; i++) {
                // Cumulative scan: with weights 10, 0, 30, 5 and none used, total is 45; a roll of
                // 12 passes i = 0 (top 10), skips i = 1, and stops at i = 2 (top 40). The
                // pickedItem check stops later events from matching once one has been chosen.
                if (pickedItem < 0 && !eventTypeDone[i] && dataEvent.eventProperties[i][1] > 0) {
                    top += dataEvent.eventProperties[i][1];
                    if (rnd <= top) {
                        pickedItem = i;
                        eventTypeDone[i] = true;
                    }
                }
            }
        }
        // FALLBACK
        if (pickedItem < 0) {
            // Used when no event has positive weight or the roll lands past the last cumulative
            // total; event 1 is then returned without setting its flag.
            pickedItem = 1;
        }
        eventType = pickedItem;
    }
}
