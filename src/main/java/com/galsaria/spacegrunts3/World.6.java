package com.galsaria.spacegrunts3;

import com.galsaria.spacegrunts3.worldgenerator.stationroom;

public class World {

	public static stationroom[] spaceStation;

	public static int maxRooms;
	public static int addedRooms = 0;

	public static int startRoomX = 0;
	public static int startRoomY = 0;
	public static int activeRoomIdx = 0;
	public static int[] endRooms;
	public static int[] roomQueue;
	public static int[] activeRooms;
	public static int queuSpot = 0;

	/**
	 * Returns true only when the empty cell becomes a room. Cell 0 is never used.
	 */
	public static boolean visit(int indx, int roomDirectionFromPrevious, int chanceVisitRoom) {
		if (spaceStation[indx].roomType != 0) {
			return false;
		}
		if (indx == 0) {
			return false;
		}
		int neighbours = 0;
		if (indx > 10) {
			if (spaceStation[indx - 10].roomType != 0) {
				neighbours++;
			}
		}
		if (indx + 10 < spaceStation.length) {
			if (spaceStation[indx + 10].roomType != 0) {
				neighbours++;
			}
		}
		if (indx > 0) {
			if (spaceStation[indx - 1].roomType != 0) {
				neighbours++;
			}
		}
		if (indx + 1 < spaceStation.length) {
			if (spaceStation[indx + 1].roomType != 0) {
				neighbours++;
			}
		}

		// A new room may touch only the room it grew from, which keeps the layout tree-shaped.
		if (neighbours > 1) {
			return false;
		}
		if (addedRooms >= maxRooms) {
			return false;
		}
		// The start cell (x + y*10) always passes this chance check.
		if (getMyRandom(100) > chanceVisitRoom && indx != (startRoomX + (startRoomY * 10))) {
			return false;
		}
		activeRooms[activeRoomIdx] = indx;
		activeRoomIdx++;
		// link this room with the room it was reached from
		switch (roomDirectionFromPrevious) {
		// Direction codes map to index steps 0=-10, 1=+1, 2=+10, 3=-1, and give the move from the
		// previous room, so the previous room sits opposite: for case 0 it is at indx+10. Only the
		// previous room gets a door.
		case 0:
			spaceStation[indx].hasRoomInDirection[2] = true;
			spaceStation[indx + 10].hasRoomInDirection[0] = true;

			spaceStation[indx + 10].hasDoorInDirection[0] = true;
			break;
		case 1:
			spaceStation[indx].hasRoomInDirection[3] = true;
			spaceStation[indx - 1].hasRoomInDirection[1] = true;
			spaceStation[indx - 1].hasDoorInDirection[1] = true;
			break;
		case 2:
			spaceStation[indx].hasRoomInDirection[0] = true;
			spaceStation[indx - 10].hasRoomInDirection[2] = true;
			spaceStation[indx - 10].hasDoorInDirection[2] = true;
			break;
		case 3:
			spaceStation[indx].hasRoomInDirection[1] = true;
			spaceStation[indx + 1].hasRoomInDirection[3] = true;
			spaceStation[indx + 1].hasDoorInDirection[3] = true;
			break;
		}
		seedRoom(indx);

		spaceStation[indx].roomType = 3;
		spaceStation[indx].roomLayoutIdx = getMyRandom(100);
		addedRooms++;
		return true;
	}

	public static final void seedRoom(int indx) {
		roomQueue[queuSpot] = indx;
		queuSpot++;
	}

	/**
	 * Removes and returns the last non-negative entry, with -1 marking empty slots. Slot 0 is
	 * checked only after the loop.
	 */
	public static final int fetchLastEndRoom() {
		int roomResult = -1;
		int i;
		for (i = endRooms.length - 1; i > 0; i--) {
			if (endRooms[i] >= 0) {
				break;
			}
		}

		if (endRooms[i] >= 0) {
			roomResult = endRooms[i];
			for (int j = i + 1; j < endRooms.length; j++) {
				endRooms[j - 1] = endRooms[j];
			}
			endRooms[endRooms.length - 1] = -1;
		}
		return roomResult;
	}
	/**
	 * Scans from a random slot with wrap-around for at most endRooms.length steps. A negative
	 * forcedWallAt or forcedDoorAt disables that condition. The match is removed by shifting later
	 * entries left; returns -1 if nothing matches.
	 */
	public static final int fetchEndRoom(int forcedWallAt, int forcedDoorAt) {
		int roomResult = -1;
		int i = getMyRandom(endRooms.length);
		int itterateCount = endRooms.length;
		boolean foundRoom=false;
		while (i < endRooms.length && !foundRoom && itterateCount>0) {
			if (endRooms[i] >= 0) {
				if ((forcedWallAt<0 || (!spaceStation[ endRooms[i] ].hasRoomInDirection[forcedWallAt])) &&
					(forcedDoorAt<0 || (spaceStation[ endRooms[i] ].hasDoorInDirection[forcedDoorAt]))) {
					foundRoom=true;
				}
			}
			if (!foundRoom && itterateCount > 0) {
				i++;
				if (i >= endRooms.length - 1) {
					i = 0;
				}
				itterateCount--;
			}
		}

		if (foundRoom) {
			roomResult = endRooms[i];
			for (int j = i + 1; j < endRooms.length; j++) {
				endRooms[j - 1] = endRooms[j];
			}
			endRooms[endRooms.length - 1] = -1;
		}
		return roomResult;
	}
}
