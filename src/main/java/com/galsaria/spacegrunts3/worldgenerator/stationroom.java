/*
 * Holds the state of one generated station room: a type code, its size and tile map, per-direction
 * neighbour, door and corridor data, key and item flags, and a private pseudo-random sequence. The
 * sequence is seeded from the global unseeded generator when the room is built, and setMySeed can
 * replace that seed. resetRandomValue rewinds to the seed so that the same draws from
 * getMyRandomValue can be replayed. doorCount reads only the neighbour flags.
 */
package com.galsaria.spacegrunts3.worldgenerator;

import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.ai.EntitySprite;
import com.galsaria.spacegrunts3.data.singletile;

public class stationroom {
    /**
     * Room type codes stored in roomType; the constructor sets rUnused.
     */
    public static final int rUnused				= 0;
    public static final int rTutorial			= 1;
    public static final int rStart				= 2;
    public static final int rNormal				= 3;
    public static final int rHorizontalRoom		= 4;
    public static final int rVerticalRoom		= 5;
    public static final int rControlRoom		= 6;
    public static final int rObjectiveRoom		= 7;
    public static final int rSupplyRoom			= 8;
    public static final int rSecretRoom			= 9;
    public static final int rTinyroom			= 10;
    public static final int rRedRoom			= 11;
    public static final int rOozeSpikeRoom		= 12;
    public static final int rCryoRoom			= 13;
    public static final int rTechRoom			= 14;
    public static final int rWrenchRoom			= 15;
    public static final int rCrashsite			= 16;
    public static final int rResidualShip		= 17;
    public static final int rNPCJail			= 18;
    public static final int rOozeGenerator		= 19;
    public static final int rOriTempleHallway	= 20;
    public static final int rOriTempleHologram	= 21;
    public static final int rGreeneryRoom		= 22;
    public static final int rBioLab				= 23;
    
    public int roomType;

    public int roomW;
    public int roomH;
    public singletile[] roomMap;
    
    public boolean roomLocked;
    public int roomLayoutIdx;
    public boolean roomHidesKey;
    public boolean roomHidesBossKey;
    
    public int roomKeyType;
    public int roomMiningTechScrapsCount;
    
    public boolean isEndRoom;
    
    public boolean itemGrabbed;
    public int itemType;
    
    public boolean roomCleared = false;
    public boolean roomIsSeen;
    public boolean roomIsDark;
    
    public boolean roomIsVistedByPlayer;
    
    public boolean roomHasActiveTeleporter;
    
    public boolean hasTinyChest;
	/**
	 * Starts at -1, which lies outside the 0..3 index range of the direction arrays below.
	 */
	public int secretDoorAtDirection;

    //up,right,down,left
    public boolean[] hasRoomInDirection;
    public boolean[] hasDoorInDirection;
    public boolean hasNarrowCorridor;
    /**
     * One offset per direction, in the same order as the two flag arrays, zeroed in the
     * constructor.
     */
    public int[] corridorOffset;

    public EntitySprite[] entities;

    public int mapOffsetX;
    public int mapOffsetY;

    /**
     * myRandom is the live state that each draw advances; myRandomStartSeed is the value that
     * resetRandomValue restores.
     */
    public int myRandom;
    public int myRandomStartSeed;
    
    public stationroom() {
        roomHidesBossKey	= false;
        roomHidesKey		= false;
        roomLocked			= false;

        itemGrabbed			= false;
        itemType			= -1;

        roomType = rUnused;

        hasTinyChest = false;

        isEndRoom = false;
        
        hasNarrowCorridor = false;
        
        roomIsDark = false;
        roomIsSeen = false;
        roomIsVistedByPlayer = false;
        myRandom = Globals.getRandomForcedUnseeded(2048);
        // Saving the first state lets resetRandomValue replay this room's sequence from the start.
        myRandomStartSeed = myRandom;
        
        
        secretDoorAtDirection = -1;

        hasRoomInDirection = new boolean[4];
        hasDoorInDirection = new boolean[4];
        corridorOffset = new int[4];
        // Each of the four direction slots starts with no neighbour, no door and a zero corridor
        // offset.
        for (int i = 0; i < hasDoorInDirection.length; i++) {
            hasDoorInDirection[i] = false;
            hasRoomInDirection[i] = false;
            corridorOffset[i] = 0;
        }

        entities = null;
    }
    
    public final void resetRandomValue() {
    	// After this, later getMyRandomValue calls repeat the same results in the same order.
    	myRandom = myRandomStartSeed;
    }
    
    public final void setMySeed(int value) {
    	myRandom = value;
    	// Both are set, so a later reset returns to this value and not to the constructor's seed.
    	myRandomStartSeed  = value;
    }
    
    public final int getMyStartSeed() {
    	return myRandomStartSeed;
    }
    
    /**
     * The result comes from the state before it advances, and a value of 0 returns 0 so that %
     * never divides by zero; e.g. state 10 and value 4 give 2, and the state then becomes 20561.
     */
    public int getMyRandomValue(int value) {	
        int result;

        if (value == 0) {
        	result = 0;
        } else {
        	// Java's % takes the sign of myRandom, so once the shifts make the state negative the
        	// result can be negative.
        	result = (myRandom % value);
        }
        
        // xorshift step for the room's own random sequence
        int t	= 1 + (myRandom ^ (myRandom << 11));
        myRandom	= (myRandom ^ (myRandom >> 19) ^ (t ^ (t >> 8)));
        
        return result;
    }

    /**
     * Counts neighbouring rooms from hasRoomInDirection, not doors, so the result is 0 to 4.
     */
    public int doorCount() {
        int count = 0;
        for (int i = 0; i < 4; i++) {
            if (hasRoomInDirection[i]) {
                count++;
            }
        }
        return count;
    }
}
