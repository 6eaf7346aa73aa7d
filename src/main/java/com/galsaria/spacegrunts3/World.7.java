package com.galsaria.spacegrunts3;

import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.data.itempool;
import com.galsaria.spacegrunts3.worldgenerator.stationroom;

public class World {
	public static int roomW;
	public static int roomH;
	
	public static boolean[] endBossGateKeeperCount;
	public static int endBossGateKeeperIndex = 0;
	public static boolean isEndBossLevel;
	
	public static int startRoomX = 0;
	public static int startRoomY = 0;
	public static int currentDifficulty;
	
	public static itempool randomStashPool;
	
	public static int currentMissionIDX = 0;
	public static int stat_deathCount = 0;
	public static boolean unlockedPDB = false;
		
	public static int worldSpecialRealm;
	
	public static boolean has_Incinerators = false;
	public static boolean has_Obstacles = false;
	public static boolean has_SpaceTimeWarps = false;
	
	public static boolean allTeleportersActive = false;
	
	/*
	 * Turn based gamestate data
	 */
	public static int GameStateTurn;
	public static boolean GameEntitiesNeedRespond = false;
	public static int GameStateTurnTicks = 0;
	public static int WorldTurnTicks = 0;
	
	public static stationroom[] spaceStation;
	
	public static int currentRoomX = 0;
	public static int currentRoomY = 0;
	public static int currentRoomIDX = 0;
	public static int currentRoomXMid = 0;
	public static int currentRoomYMid = 0;
	public static int newRoomDirection = 0;
	public static int playerStartX = 0;
	public static int playerStartY = 0;

	public static int craftDeskSpawned = 0;
	
	public static boolean dangerInRoom = false;
	
	
	/**
	 * Builds the room at grid cell (nextX, nextY) of a 10-wide station grid, with roomID = nextX +
	 * nextY * 10. newRoomStartX/Y is the top-left tile of the map cell that holds it. Tile
	 * positions become pixel positions with << 4 (16 pixels per tile), so (3, 2) is pixel (48,
	 * 32). Doors, corridors and wall openings use direction indices 0 up, 1 right, 2 down, 3 left.
	 */
	public static final void initRoom(int newRoomStartX, int newRoomStartY, int nextX, int nextY, PlayerEntity myPlayer) {
		int roomID;
		int prevRoomX = currentRoomX;
		int prevRoomY = currentRoomY;
		boolean spawnFurniture = true;
		// Chance is higher on early missions and on lower difficulty. For example, mission 0 at
		// difficulty 3 gives 55, and mission 5 at difficulty 0 gives 80.
		int teleporterChance = 45 + (10 - currentMissionIDX);
		int addIncinerator = 20;
		
		teleporterChance += (3 - currentDifficulty) * 10;
		
		//set defaults per level
		switch (currentMissionIDX) {
			case 0:
			case 1:
				addIncinerator = 0;
				break;
			case 2:
				addIncinerator = 10;
				break;
			case 3:
			case 4:
				addIncinerator = 25;
				break;
			case 5:
				addIncinerator = 45;
				break;
		}
		
		
		currentRoomX = nextX;
		currentRoomY = nextY;
		currentRoomIDX = nextX + (nextY * 10);
		
		roomW = 8;
		roomH = 8;
		roomID = nextX + (nextY * 10);
		// The room's own random value is reset before its first getMyRandomValue draw here, and
		// again at the end once the room is finished.
		spaceStation[roomID].resetRandomValue();
		
		// room size based on room type
		switch (spaceStation[roomID].roomType) {
			case 1: case 2:
				roomW = 6;
				roomH = 6;
				break;
			case 4:
				roomH = 6;
				roomW = 12;
				break;
			case 5:
				roomW = 6;
				roomH = 12;
				break;
			case 6:
				roomW = 6;
				roomH = 6;
				break;
			case 7:
				roomW = 14;
				roomH = 14;
				break;
			case 8:
				roomW = 7;
				roomH = 7;
				break;
			case 9:
				roomW = 9;
				roomH = 9;
				break;
			case 10:
				roomW = 6;
				roomH = 6;
				break;
			case 11:
				roomW = 6;
				roomH = 6;
				break;
			case 13:
				roomW = 12;
				// This uses the global getMyRandom, not the room's own value, unlike most draws in
				// this method.
				roomH = 6 + getMyRandom(2);
				break;
			case 15:
				roomW = 8;
				roomH = 8;
				break;
			case 16:
				roomW = 12;
				roomH = 12;
				break;
			case 17:
				roomW = 6;
				roomH = 6;
				break;
			case 18:
				roomW = 8;
				roomH = 8;
				break;
			case 19:
				roomW = 8;
				roomH = 8;
				break;
			case 23:
				roomW = 12;
				roomH = 12;
				break;

			default:
				// used for all empty rooms to vary their look
				if (spaceStation[roomID].getMyRandomValue(100) < 20) {
					roomW = 10 + getMyRandom(4);
					roomH = 10 + getMyRandom(4);					
				}
				break;
		}

		// The room is centred at +10, +8 inside its map cell. Corridor lengths below use 20 -
		// roomW horizontally and 17 - roomH vertically to reach the cell edges.
		currentRoomXMid = newRoomStartX + 10;
		currentRoomYMid = newRoomStartY + 8;
		// drawing rect
		int tx = currentRoomXMid - (roomW >> 1);
		int ty = currentRoomYMid - (roomH >> 1);
		
		// -- place the player in the beginning of this room ...
		if (nextX == startRoomX && nextY == startRoomY) {
			playerStartX = currentRoomXMid << 4;
			playerStartY = currentRoomYMid << 4;

			// newRoomDirection is the direction of travel, so the player starts just outside the
			// opposite wall. For example, 0 (moving up) starts the player at ty + roomH + 1, below
			// the room. With -1, only the long room types 4 and 5 use the previous room position
			// to pick an end.
			switch (newRoomDirection) {
				case -1:
					if (spaceStation[roomID].roomType == 5) {
						if (prevRoomY < currentRoomY) {
							playerStartY = (ty) << 4;
						} else {
							playerStartY = (ty + roomH - 1) << 4;
						}
					} else if (spaceStation[roomID].roomType == 4) {
						if (prevRoomX < currentRoomX) { // arriving from left
							playerStartX = (tx) << 4;
							myPlayer.flipX = false;
						} else { // arriving from right
							playerStartX = (tx + roomW - 1) << 4;
							myPlayer.flipX = true;
						}
					}
					break;

				case 0:
					playerStartY = (ty + roomH + 1) << 4;
					break;
				case 1:
					playerStartX = (tx - 2) << 4;
					break;
				case 2:
					playerStartY = (ty - 2) << 4;
					break;
				case 3:
					playerStartX = (tx + roomW + 1) << 4;
					break;
			}
			// The owner link is cleared before the player is repositioned at the start of the
			// room.
			myPlayer.myOwnerEntity = null;
			myPlayer.resetMyXY(playerStartX, playerStartY);			

            if (unlockedPDB) {
 				MonsterEntityList.add(49, playerStartX, playerStartY, 0, myPlayer);
            }
			
		}
		// The size is stored back on the room record because types 13 and the default case pick it
		// at random.
		spaceStation[roomID].roomW = roomW;
		spaceStation[roomID].roomH = roomH;
		
		// Carves the floor with tile value 0, then tags a border one tile larger on every side
		// with roomID, so the surrounding walls belong to this room.
		putarea(tx, ty, roomW, roomH, 0, roomID);
		putRoomID(tx - 1, ty - 1, roomW + 2, roomH + 2, roomID);


		if (spaceStation[roomID].getMyRandomValue(100)  < 33) {
			// The extra count grows with height: roomH 8 draws from getMyRandomValue(2), and roomH
			// 16 draws from getMyRandomValue(3).
			spaceStation[roomID].roomMiningTechScrapsCount = 3 + spaceStation[roomID].getMyRandomValue(1 + (roomH >> 3));
		}

		// Cleared for every newly built room.
		dangerInRoom = false;
		
		// room doors
		// UP
		if (roomID > 10 && spaceStation[roomID - 10].roomType > 0 &&
			(spaceStation[roomID].roomType != 9 || spaceStation[roomID].secretDoorAtDirection == 0)) {
			
			spaceStation[roomID].hasRoomInDirection[0] = true;
			// The corridor tag is 5 wide and runs 4 + (17 - roomH) rows from the cell top. For
			// example, roomH 8 gives 13 rows.
			putRoomID(tx +  ((roomW>>1)-2), newRoomStartY, 5, 4 + (17 - roomH), roomID);
			
			if (spaceStation[roomID - 10].roomType == 9) {
				// secret room UP!
				if (spaceStation[roomID - 10].secretDoorAtDirection == 2) {
					putRoomID(tx +  ((roomW>>1)-2), newRoomStartY - 3, 5, 2 + ((17 - roomH) >> 1), roomID - 10);
					putarea(tx + ( (roomW>>1) - 1), newRoomStartY + 8 - (roomH >> 1) - 3, 3, 3, 0, roomID - 10);					
					putarea(tx + ( (roomW>>1) - 1), newRoomStartY + 8 - (roomH >> 1) - 2, 3, 2, 6, roomID);
				}
			} else {
				// A one-tile corridor is used only when neither room has a door on this edge and
				// this room is not the locked type 15. Otherwise a full 3-wide opening is carved.
				if (((spaceStation[roomID].hasNarrowCorridor || spaceStation[roomID - 10].hasNarrowCorridor)) && (!spaceStation[roomID].hasDoorInDirection[0] && !spaceStation[roomID - 10].hasDoorInDirection[2] && spaceStation[roomID].roomType != 15)) {
					// Shift binds looser than minus, so 17 - roomH >> 1 is (17 - roomH) >> 1. For
					// example, roomH 8 gives 4 tiles.
					putarea(tx + (roomW>>1) + spaceStation[roomID].corridorOffset[0],  newRoomStartY, 1, 17 - roomH >> 1, 0, roomID);
					putRoomID(tx + (roomW>>1) + spaceStation[roomID].corridorOffset[0] - 1, newRoomStartY, 3, 17 - roomH >> 1, roomID);  
				} else {
					// this is the DOOR
					putarea(tx +  ((roomW>>1)-1), newRoomStartY , 3, (17 - roomH >> 1), 0, roomID);
					if (has_Incinerators && spaceStation[roomID].roomType != 15) {
						// The threshold drops by one per mission, so incinerators appear more
						// often later on. At mission 5 a roll above 70 is needed.
						if (spaceStation[roomID].getMyRandomValue(100) > (75 - currentMissionIDX)) {
							addSpecialTile(tx +  ((roomW>>1)-1), newRoomStartY - 2, 3, 1, 144);
						}
					}
				}
				if (spaceStation[roomID].hasDoorInDirection[0] || spaceStation[roomID - 10].secretDoorAtDirection == 2) {
					spaceStation[roomID - 10].roomIsSeen = false;
					// Entity type 1 is placed with its last argument matching the edge: 0 up, 2
					// down, 1 right, 3 left. add() can return a negative index, hence the m >= 0
					// check.
					int m = MonsterEntityList.add(1, ( (tx +  (roomW>>1)-1) << 4) - 2, newRoomStartY + 1 << 4, 0, null);
					if (m >= 0) {
						// The door the player just came through starts open. The player came
						// through the top door when travelling down (direction 2).
						if (newRoomDirection == 2) {
							MonsterEntityList.myList[m].setDoorOpen();
						}

						// A locked neighbour locks this door on its roomKeyType. A type 5 entity
						// beside the door needs the same item. Outside realm 1, a second type 5
						// entity with needItem 999 is placed on the far side.
						if (spaceStation[roomID - 10].roomLocked) {
							MonsterEntityList.myList[m].setLocked();
							MonsterEntityList.myList[m].needItem = spaceStation[roomID - 10].roomKeyType;
							m = MonsterEntityList.add(5, ( (tx +  (roomW>>1)) + 2) << 4, newRoomStartY + 2 << 4, 0, null);
							MonsterEntityList.myList[m].needItem = spaceStation[roomID - 10].roomKeyType;
							if (worldSpecialRealm != 1) {
								m = MonsterEntityList.add(5, ( (tx +  (roomW>>1)) + 2) << 4, newRoomStartY - 2 << 4, 0, null);
								MonsterEntityList.myList[m].needItem = 999;
							}
						}
					}
				} else if (spaceStation[roomID].roomType != 9) {
					// An edge with no door is opened up through unhideRoom instead. Secret rooms
					// are excluded.
					unhideRoom(roomID, false);
				}
			}
		}
		
		// DOWN
		if (roomID + 10 < spaceStation.length && spaceStation[roomID + 10].roomType > 0 &&
			(spaceStation[roomID].roomType != 9 || spaceStation[roomID].secretDoorAtDirection == 2)) {
			
			spaceStation[roomID].hasRoomInDirection[2] = true;
			// The downward corridor tag starts at the room's bottom edge and is 3 + (17 - roomH)
			// rows long.
			putRoomID(tx +  ((roomW>>1)-2), newRoomStartY + roomH, 5, 3 + (17 - roomH), roomID);

			// generate room down
			if (spaceStation[roomID + 10].roomType == 9) {
				// secret room down!
				if (spaceStation[roomID + 10].secretDoorAtDirection == 0) {
					// The secret room's own area is carved with its ID, while tile value 6 is laid
					// across the junction under this room's ID.
					putarea(tx +  ((roomW>>1)-1), newRoomStartY + 8 + (roomH >> 1), 3, (1 + (17 - roomH + 1)) >> 1, 0, roomID + 10);					
					putRoomID(tx +  ((roomW>>1)-2), newRoomStartY + 8 + (roomH >> 1) + 1, 5, 1 + ((17 - roomH) >> 1), roomID + 10);
					putarea(tx +  ((roomW>>1)-1), newRoomStartY + 8 + (roomH >> 1) + 1, 3, 3, 6, roomID);
					putRoomID(tx +  ((roomW>>1)-1), newRoomStartY + 8 + (roomH >> 1) + 1, 3, 1, roomID);
				}
			} else {
				if (((spaceStation[roomID].hasNarrowCorridor || spaceStation[roomID + 10].hasNarrowCorridor)) && (!spaceStation[roomID].hasDoorInDirection[2] && !spaceStation[roomID + 10].hasDoorInDirection[0] && spaceStation[roomID + 10].roomType != 15)) {
					putarea(tx + (roomW>>1) + spaceStation[roomID + 10].corridorOffset[0],  (newRoomStartY + 8) + (roomH >> 1), 1, 3 + (17 - roomH), 0, roomID);
					putRoomID(tx + (roomW>>1) + spaceStation[roomID + 10].corridorOffset[0] - 1,  (newRoomStartY + 8) + (roomH >> 1), 3, 3 + (17 - roomH), roomID);
				} else {	
					putarea(tx +  ((roomW>>1)-1), newRoomStartY + 8 + (roomH >> 1), 3, 3 + (17 - roomH), 0, roomID);
					if (has_Incinerators) {
						if (spaceStation[roomID].getMyRandomValue(100) > (75 - currentMissionIDX)) {
							addSpecialTile(tx +  ((roomW>>1)-1), newRoomStartY + 8 + (roomH >> 1) + 1, 3, 1, 144);
						}
					}
				}
									
				if (spaceStation[roomID].hasDoorInDirection[2] || spaceStation[roomID + 10].secretDoorAtDirection == 0) {
					spaceStation[roomID + 10].roomIsSeen = false;
					int m = MonsterEntityList.add(1, ( (tx +  (roomW>>1)-1) << 4) - 2, (newRoomStartY + 17) << 4, 2, null);

					if (m >= 0) {
						if (newRoomDirection == 0) {					
							MonsterEntityList.myList[m].setDoorOpen();
						}

						if (spaceStation[roomID + 10].roomLocked) {
							MonsterEntityList.myList[m].setLocked();
							MonsterEntityList.myList[m].needItem = spaceStation[roomID + 10].roomKeyType;
							m = MonsterEntityList.add(5, ( (tx +  (roomW>>1)) + 2) << 4, newRoomStartY + 17 - 2 << 4, 0, null);
							MonsterEntityList.myList[m].needItem = spaceStation[roomID + 10].roomKeyType;
							if (worldSpecialRealm != 1) {
								m = MonsterEntityList.add(5, ( (tx +  (roomW>>1)) + 2) << 4, (newRoomStartY + 17 + 2) << 4, 0, null);
								MonsterEntityList.myList[m].needItem = 999;
							}
						}
					}
				} else if (spaceStation[roomID].roomType != 9) {
					unhideRoom(roomID, false);
				}				
			}
		}
		
		// RIGHT
		if (roomID + 1 < 100 && spaceStation[roomID + 1].roomType > 0 && (spaceStation[roomID].roomType != 9 || spaceStation[roomID].secretDoorAtDirection == 1)) {
			spaceStation[roomID].hasRoomInDirection[1] = true;
			// The horizontal tag is 4 + (20 - roomW) wide. For example, roomW 8 gives 16 columns.
			putRoomID(newRoomStartX + roomW, ty +  (roomH >> 1)-2, 4 + (20 - roomW), 5, roomID);

			// generate room on the right
			if (spaceStation[roomID + 1].roomType == 9) {
				// secret room right!
				if (spaceStation[roomID + 1].secretDoorAtDirection == 3) {
					putarea(newRoomStartX + 10 + (roomW >> 1), ty +  (roomH >> 1)-1, ((20 - roomW + 1) >> 1), 3, 0, roomID + 1);
					putRoomID(newRoomStartX + 10 + (roomW >> 1) + 1, ty +  (roomH >> 1)-2, ((20 - roomW + 4) >> 1), 5, roomID + 1);
					putarea(newRoomStartX + 10 + (roomW >> 1), ty +  (roomH >> 1)-1, 3, 3, 6, roomID);
					putRoomID(newRoomStartX + 10 + (roomW >> 1), ty +  (roomH >> 1)-1, 1, 3, roomID);
				}
			} else {
				if (((spaceStation[roomID].hasNarrowCorridor || spaceStation[roomID + 1].hasNarrowCorridor) && ((!spaceStation[roomID].hasDoorInDirection[1] && spaceStation[roomID - 1].hasDoorInDirection[3])))) {
					putarea(newRoomStartX + 10 + (roomW >> 1), ty + (roomH >> 1) + spaceStation[roomID].corridorOffset[1],  (20 - roomW + 1) >> 1, 1, 0, roomID);
					putRoomID(newRoomStartX + 10 + (roomW >> 1), ty + (roomH >> 1) + spaceStation[roomID].corridorOffset[1] - 1,  (20 - roomW + 1) >> 1, 3, roomID);
				} else {
					// drawn room
					putarea(newRoomStartX + 10 + (roomW >> 1), ty + (roomH >> 1) + spaceStation[roomID].corridorOffset[1] - 1,  (20 - roomW + 1 ) >> 1, 3, 0, roomID);
					putRoomID(newRoomStartX + 10 + (roomW >> 1), ty + (roomH >> 1) + spaceStation[roomID].corridorOffset[1] - 2,  (20 - roomW + 1) >> 1, 5, roomID);

					if (has_Incinerators) {
						if (spaceStation[roomID].getMyRandomValue(100) > (75 - currentMissionIDX)) {
							addSpecialTile(newRoomStartX + 10 + (roomW >> 1) +1, ty + (roomH >> 1) -1, 1, 3, 144);
						}
					}					
				}
				
				if (spaceStation[roomID].hasDoorInDirection[1] || (roomID > 0 && spaceStation[roomID - 1].secretDoorAtDirection == 3)) {
					spaceStation[roomID + 1].roomIsSeen = false;
					// The right door sits at the last column of the cell (newRoomStartX + 19), and
					// the left door sits at newRoomStartX.
					int m = MonsterEntityList.add(1, ((newRoomStartX + 20 - 1)) << 4, (ty + (roomH >> 1)) << 4, 1, null);
					
					if (m >= 0) {
						// The right door starts open when the player arrived travelling left
						// (direction 3).
						if (newRoomDirection == 3) {					
							MonsterEntityList.myList[m].setDoorOpen();
						}

						if (spaceStation[roomID + 1].roomLocked) {
							MonsterEntityList.myList[m].setLocked();
							MonsterEntityList.myList[m].needItem = spaceStation[roomID + 1].roomKeyType;
							m = MonsterEntityList.add(5, ( newRoomStartX + 20 - 3) << 4, (ty + (roomH >> 1) + 2) << 4, 0, null);
							MonsterEntityList.myList[m].needItem = spaceStation[roomID + 1].roomKeyType;
							if (worldSpecialRealm != 1) {
								m = MonsterEntityList.add(5, ( newRoomStartX + 20 + 3) << 4, (ty + (roomH >> 1) + 2) << 4, 0, null);
								MonsterEntityList.myList[m].needItem = 999;
							}
						}
					}	
				} else if (spaceStation[roomID].roomType != 9) {
					unhideRoom(roomID, false);
				}				
			}
		}
		
		// LEFT
		if (roomID > 0 && spaceStation[roomID - 1].roomType > 0 && (spaceStation[roomID].roomType != 9 || spaceStation[roomID].secretDoorAtDirection == 3)) {
			spaceStation[roomID].hasRoomInDirection[3] = true;
			putRoomID(newRoomStartX, ty +  (roomH >> 1)-2, (20 - roomW) >> 1, 5, roomID);

			// generate room on the left
			if (spaceStation[roomID - 1].roomType == 9) {
				// secret room left
				if (spaceStation[roomID - 1].secretDoorAtDirection == 1) {
					putarea(newRoomStartX, ty +  (roomH >> 1)-1, (20 - roomW + 1) >> 1, 3, 0, roomID - 1);					
					putRoomID(newRoomStartX - 3, ty +  (roomH >> 1)-2, 12 - (roomW >> 1), 5, roomID - 1);
					putarea(newRoomStartX + 10 - (roomW >> 1) - 3, ty +  (roomH >> 1)-1, 3, 3, 6, roomID);	
					putRoomID(newRoomStartX + 10 - (roomW >> 1) - 1, ty +  (roomH >> 1)-1, 1, 3, roomID);
				}
			} else {
				if (((spaceStation[roomID].hasNarrowCorridor || spaceStation[roomID - 1].hasNarrowCorridor)) && (!spaceStation[roomID].hasDoorInDirection[3] && !spaceStation[roomID - 1].hasDoorInDirection[1])) {
					putarea(newRoomStartX, ty + (roomH >> 1) + spaceStation[roomID - 1].corridorOffset[1],  (20 - roomW + 1) >> 1, 1, 0, roomID);
					putRoomID(newRoomStartX, ty + (roomH >> 1) + spaceStation[roomID - 1].corridorOffset[1] - 1, (20 - roomW + 1) >> 1, 3, roomID);
				} else {
					// this is the DOOR
					putarea(newRoomStartX, ty + (roomH >> 1) + spaceStation[roomID - 1].corridorOffset[1] - 1,  (20 - roomW + 1) >> 1, 3, 0, roomID);
					putRoomID(newRoomStartX, ty + (roomH >> 1) + spaceStation[roomID - 1].corridorOffset[1] - 2, (20 - roomW + 1) >> 1, 5, roomID);
					
					if (has_Incinerators) {
						if (spaceStation[roomID].getMyRandomValue(100) > (75 - currentMissionIDX)) {
							addSpecialTile(newRoomStartX + 10 - (roomW >> 1) - 1, ty + (roomH >> 1) - 1, 1, 3, 144);
						}
					}					
				}
								
				if (spaceStation[roomID].hasDoorInDirection[3] || (roomID < spaceStation.length-1 && spaceStation[roomID + 1].secretDoorAtDirection == 1)) {
					spaceStation[roomID - 1].roomIsSeen = false;					
					int m = MonsterEntityList.add(1, newRoomStartX << 4, (ty + (roomH >> 1)) << 4, 3, null);

					if (m >= 0) {
						// The left door starts open when the player arrived travelling right
						// (direction 1).
						if (newRoomDirection == 1) {					
							MonsterEntityList.myList[m].setDoorOpen();
						}					
						
						if (spaceStation[roomID - 1].roomLocked) {
							MonsterEntityList.myList[m].setLocked();
							MonsterEntityList.myList[m].needItem = spaceStation[roomID - 1].roomKeyType;
							m = MonsterEntityList.add(5, ( newRoomStartX + 2) << 4, ((ty + (roomH >> 1)) + 2) << 4, 0, null);
							MonsterEntityList.myList[m].needItem = spaceStation[roomID - 1].roomKeyType;
							if (worldSpecialRealm != 1) {
								m = MonsterEntityList.add(5, ( newRoomStartX - 2) << 4, ((ty + (roomH >> 1)) + 2) << 4, 0, null);
								MonsterEntityList.myList[m].needItem = 999;
							}
						}
					}
				} else if (spaceStation[roomID].roomType != 9) {
					unhideRoom(roomID, false);
				}
			}
		}
		
		boolean placeTeleporter = false;

		// End rooms want a teleporter, but the room-type switch below can still cancel it (types
		// 1, 6, 8 and 17..23).
		if (spaceStation[roomID].isEndRoom) {
			placeTeleporter = true;
		}
				
		// Room Mods
		switch (spaceStation[roomID].roomType) {
			case 1:
				placeTeleporter = false;
				addDecal(currentRoomXMid - 1, currentRoomYMid, 7);
				break;
			case 2:
				if (currentMissionIDX > 0 && worldSpecialRealm == 0) {
					addDecal(currentRoomXMid - 1, currentRoomYMid + 2, 0);
				}
				placeTeleporter = true;
				break;
			case 3:
			{
				if (spaceStation[roomID].getMyRandomValue(100) < teleporterChance) {
					placeTeleporter = true;
				}

				int tx2 = (currentRoomXMid - (roomW >> 1) + spaceStation[roomID].getMyRandomValue(roomW - 2));
				int ty2 = (currentRoomYMid - (roomH >> 1) + spaceStation[roomID].getMyRandomValue(roomH - 2));
				addDecal(tx2, ty2, 8 + spaceStation[roomID].getMyRandomValue(6));
				break;
			}
			case 6:
			{
				int tx2 = currentRoomXMid;
				int ty2 = (currentRoomYMid - (roomH >> 1)) + 1;

				if (spaceStation[roomID].hasRoomInDirection[0]) {
					tx2 = (tx2 - 3);
				}
				MonsterEntityList.add(13, tx2 << 4, ty2 << 4, 0, null);
				MonsterEntityList.add(42, (tx2 << 4) - 33, (ty2 << 4) + 23, 2, null);
				
				addDecal(currentRoomXMid, currentRoomYMid - 2, 1);
				placeTeleporter = false;
				break;
			}
			case 7:
			{
				int tx2 = currentRoomXMid - 1;
				int ty2 = currentRoomYMid - (roomH >> 1);
				
				if (isEndBossLevel) {
					tx2 = tx2 << 4;
					ty2 = ty2 << 4;
					
					int m2 = MonsterEntityList.add(12, tx2, ty2, 0, null);
					int m = MonsterEntityList.add(19, tx2-32, ty2-16+32, 22, null);
					MonsterEntityList.myList[m].energy = 9999;
					MonsterEntityList.myList[m].lifeForm = 0;

					m = MonsterEntityList.add(19, tx2+64, ty2-16+32, 22, null);
					MonsterEntityList.myList[m].energy = 9999;
					MonsterEntityList.myList[m].lifeForm = 1;					

					MonsterEntityList.add(42, tx2-16, ty2, 4, null);
					MonsterEntityList.add(42, tx2+48, ty2, 5, null);
					
					// The type 46 entity is owned by the type 12 entity and also recorded as its
					// child.
					m = MonsterEntityList.add(46, tx2, ty2, 0, MonsterEntityList.myList[m2]);
					MonsterEntityList.myList[m2].myChildEntity = MonsterEntityList.myList[m];
					
				} else {
					MonsterEntityList.add(12, tx2 << 4, ty2 << 4, 0, null);
					MonsterEntityList.add(28, (tx2 << 4)-16, ((ty2+1) << 4), 0, null);
					requestItemAt(26, tx2-1, ty2+1, true);
				}
				
				addDecal(currentRoomXMid-1, currentRoomYMid + 2, 0);
				
				has_Obstacles = false;
				break;
			}
			case 8:
				addDecal(currentRoomXMid-1, currentRoomYMid-2, 1);
				addEntity(1, 16, roomID, 19, -35, myPlayer);
				addEntity(1, 16, roomID, 43, 0, myPlayer);
				addCrates(roomID);
				placeTeleporter = false;
				break;
		
			case 11:
			{
				addDecal(currentRoomXMid-1, currentRoomYMid+2, 2);
				int ty2 = currentRoomYMid - (roomH >> 1);
				int tx2 = currentRoomXMid - 1;
				MonsterEntityList.add(25, (tx2 << 4), ty2 << 4, 0, null);
				spaceStation[roomID].roomIsDark = true;
				break;
			}
			case 15:
			{
				// ** LOCKED ROOM	
				int tx2 = (tx +  ((roomW>>1)-1) << 4) - 2;
				int ty2 = (newRoomStartY + 1 << 4);
				int m = MonsterEntityList.add(41, tx2, ty2, 0, null);
				if (m >= 0) {
					MonsterEntityList.myList[m].setLocked();
					MonsterEntityList.myList[m].needItem = 16;
					
					m = MonsterEntityList.add(5, ( (tx +  (roomW>>1)) + 2) << 4, newRoomStartY + 2 << 4, 100, null);
					MonsterEntityList.myList[m].needItem = 16;
					if (worldSpecialRealm != 1) {
						m = MonsterEntityList.add(5, ( (tx +  (roomW>>1)) + 2) << 4, newRoomStartY - 2 << 4, 0, null);
						MonsterEntityList.myList[m].needItem = 999;
					}
				}

				requestItemAt(16, currentRoomXMid, currentRoomYMid, true);
				
				break;
			}
			case 17: case 18: case 19: case 20: case 21: case 22: case 23:
				placeTeleporter = false;
				break;
		}

		// On the end-boss level, only the type 2 room receives a teleporter.
		if (placeTeleporter && (!isEndBossLevel || spaceStation[roomID].roomType == 2)) {
			// CENTER OF WORLD TELEPORTER
			int tx2 = currentRoomXMid;
			int ty2 = currentRoomYMid;
			int m;

			// Type 2 uses entity 11, which is switched on except on mission 0. All other rooms use
			// entity 9, set to aiState 4 when allTeleportersActive.
			if (spaceStation[roomID].roomType == 2) {
				m = MonsterEntityList.add(11, tx2 << 4, ty2 << 4, 1, null);				
			} else {
				m = MonsterEntityList.add(9, tx2 << 4, ty2 << 4, 0, null);
			}

			if (spaceStation[roomID].roomType == 2) {
				if (currentMissionIDX != 0) {
					MonsterEntityList.myList[m].turnTeleporterOn(myPlayer);
				}					
			} else {
				if (allTeleportersActive) {
					MonsterEntityList.myList[m].aiState = 4;					
				}
			}

			if (spaceStation[roomID].getMyRandomValue(100) < 33) {
				MonsterEntityList.add(42, MonsterEntityList.myList[m].x - 37, (MonsterEntityList.myList[m].y-8), 1, MonsterEntityList.myList[m]);
			}
		}

		// From here on, tx and ty are reused as cursors and no longer hold the room's top-left
		// corner. Code below that needs the corner recomputes it from currentRoomXMid/YMid.
		if (spaceStation[roomID].roomType != 2) {
			// Walls without a door get small 2-tile openings at random spacing.
			for (int dir = 0; dir < 3;dir++) {
				if (!spaceStation[roomID].hasDoorInDirection[dir]) {
					int tx2 = (currentRoomXMid - (roomW >> 1));
					int ty2 = (currentRoomYMid - (roomH >> 1));
					
					// place small openings along walls without doors
					switch (dir) {
						case 0:
							if (spaceStation[roomID].roomType != 6) {
								tx = tx2 + spaceStation[roomID].getMyRandomValue(3);
								
								ty2 = ty2 - 1;
								// The bounds checks (> 1, < 198) keep an opening and its tagged
								// border off the map edge.
								if (ty2 > 1) {
									while (tx < tx2 + roomW - 2) {
										// After an opening is placed, the cursor skips two extra
										// tiles, so openings are never adjacent.
										if (spaceStation[roomID].getMyRandomValue(50) < 25) {
											putarea(tx, ty2, 2, 1, 0, roomID);
											putRoomID(tx  - 1, ty2 - 1, 4, 3, roomID);
											tx += 2;
										}
					
										tx += 2 + spaceStation[roomID].getMyRandomValue(2);
									}
								}
							}
							break;
						case 1:
							ty = ty2 + spaceStation[roomID].getMyRandomValue(3);

							tx2 = tx2 + roomW;
							if (tx2 < 198) {
								while (ty < ty2 + roomH - 2) {
									if (spaceStation[roomID].getMyRandomValue(50) < 25) {
										putarea(tx2, ty , 1, 2, 0, roomID);
										putRoomID(tx2  - 1, ty - 1, 3, 4, roomID);
										ty += 2;
									}
									ty += 2 + spaceStation[roomID].getMyRandomValue(2);
								}
							}
							break;
						case 2:
							tx = tx2 + spaceStation[roomID].getMyRandomValue(3);
							
							ty2 = ty2 + roomH;
							if (ty2 < 198) {
								while (tx < tx2 + roomW - 2) {
									if (spaceStation[roomID].getMyRandomValue(50) < 25) {
										putarea(tx, ty2 , 2, 1, 0, roomID);
										putRoomID(tx  - 1, ty2 - 1, 4, 3, roomID);
										tx += 2;
									}
				
									tx += 2 + spaceStation[roomID].getMyRandomValue(2);
								}
							}
							break;
						case 3:
							ty = ty2 + spaceStation[roomID].getMyRandomValue(3);
							
							tx2 = tx2 - 1;
							if (tx2 > 1) {
								while (ty < ty2 + roomH - 2) {
									if (spaceStation[roomID].getMyRandomValue(50) < 25) {
										putarea(tx2, ty, 1, 2, 0, roomID);
										putRoomID(tx2  - 1, ty - 1, 3, 4, roomID);
										ty += 2;
									}
									ty += 2 + spaceStation[roomID].getMyRandomValue(2);
								}
							}
						break;
					}
				}
			}
		}

		// Furniture is suppressed for types 1, 2, 6, 7, 8, 17, 22 and 23.
		switch (spaceStation[roomID].roomType) {
			
			case 1:
				spawnFurniture = false;
				break;
				
			case 2:
				spawnFurniture = false;
				break;
				
			case 6:
				addCrates(roomID);
				spawnFurniture = false;
				break;
				
			case 8:
				spawnFurniture = false;
				break;

			case 9:
				addCrates(roomID);
				addEntityFromPool(1 + spaceStation[roomID].getMyRandomValue(3), 16, roomID, 6, randomStashPool, myPlayer);
				break;
				
			case 10:
			{
				// pick a random layout variant
				int roomTemplateIdx = spaceStation[roomID].getMyRandomValue(25);

				// The value 0..24 mod 6 picks the layout. Values 0 and 5 fall through to the
				// default random layout.
				switch (roomTemplateIdx % 6) {
					case 1:
						for (int x = currentRoomXMid - (roomW >> 1); x < currentRoomXMid + roomW; x++) {
							for (int y = currentRoomYMid - (roomH >> 1); y < currentRoomYMid + roomH; y++) {
								// Tiles within one tile of a teleporter (type 9) are kept clear of
								// fire tiles.
								if (!isSolidTile(x, y, false) && MonsterEntityList.countTypeNearBy(x << 4, (y << 4), 16, 16, 9, -1) <= 0) {
										addSpecialTile(x, y, 1, 1, 144);	
								}
							}
						}
						break;

					case 2:
						if (has_SpaceTimeWarps) {
							for (int x = currentRoomXMid - (roomW >> 1); x < currentRoomXMid + roomW; x++) {
								for (int y = currentRoomYMid - (roomH >> 1); y < currentRoomYMid + roomH; y++) {
									if (!isSolidTile(x, y, false) && !isSolidTile(x-1, y, false) && !isSolidTile(x+1, y, false) && !isSolidTile(x, y-1, false) && !isSolidTile(x, y+1, false) && MonsterEntityList.countTypeNearBy((x << 4) - 24, (y << 4) - 24, 64, 64, 9, -1) <= 0 && spaceStation[roomID].getMyRandomValue(100) < 25) {
										addSpecialTile(x, y, 1, 1, 147);	
									}
								}
							}
						}
						Globals.debug("..added Space time room");
						break;
					case 3:
						if (currentMissionIDX > 4) {
				    		for (int itterate = 0; itterate < 16; itterate++) {
								tx = (currentRoomXMid - (roomW >> 1));
								ty = (currentRoomYMid - (roomH >> 1));
					
					    		tx += (spaceStation[roomID].getMyRandomValue(roomW));
					    		ty += (spaceStation[roomID].getMyRandomValue(roomH));
					    		
				    			if (isEmptyArea(tx-1, ty-1, 3, 3) && MonsterEntityList.countTypeNearBy((tx << 4) - 16, (ty << 4) - 16, 48, 48, 38, -1) <= 0) {
									MonsterEntityList.add(38, tx << 4, ty << 4, 0, null);
								}
				    		}
						}
						break;
					case 4:
						if (currentMissionIDX > 3) {
				    		for (int itterate = 0; itterate < 16; itterate++) {
								tx = (currentRoomXMid - (roomW >> 1));
								ty = (currentRoomYMid - (roomH >> 1));
					
					    		tx += (spaceStation[roomID].getMyRandomValue(roomW));
					    		ty += (spaceStation[roomID].getMyRandomValue(roomH));
					    		
				    			if (isEmptyArea(tx-1, ty-1, 3, 3)) {
									MonsterEntityList.add(51, tx << 4, ty << 4, 0, null);
								}
				    		}
						}
						break;
					default:
						// The random layout is skipped when a teleporter sits in the centre.
						if (!placeTeleporter) {
							setupRandomRoomLayout(roomID);				
						}
						break;
				}				
				addEntity(spaceStation[roomID].getMyRandomValue(2), 16, roomID, 14, 0, myPlayer);
				
				if (worldSpecialRealm == 2) {
					addEntity(spaceStation[roomID].getMyRandomValue(4), 16, roomID, 20, 0, myPlayer);					
					addEntity(spaceStation[roomID].getMyRandomValue(8), 16, roomID, 14, 0, myPlayer);
				} else {
					// Counts grow with mission: mission 4 draws from getMyRandomValue(3) for the
					// first group.
					addEntity(spaceStation[roomID].getMyRandomValue(1 + (currentMissionIDX >> 1)), 8, roomID, 0, spaceStation[roomID].getMyRandomValue(16), myPlayer);
					addEntity(spaceStation[roomID].getMyRandomValue(currentMissionIDX >> 1), 8, roomID, 7, -1, myPlayer);
				}
																			
				break;
			}
				
			case 13:
			{
				int tx2 = (currentRoomXMid - (roomW >> 1)) + 1;
				int ty2 = (currentRoomYMid - (roomH >> 1));
				
				// One type 19 entity is placed every second tile along the top wall. About 80% of
				// them get the alternate sprite offset.
				for (int x = tx2; x < currentRoomXMid + (roomW >> 1) -1; x+=2) {
					int m = MonsterEntityList.add(19, x << 4, ty2 << 4, -8, null);
					if (spaceStation[roomID].getMyRandomValue(100) < 80) {
						MonsterEntityList.myList[m].extraSprites[0].xOffset = 672;
					}
				}
				addDecal(currentRoomXMid-1, currentRoomYMid, 3);
				spaceStation[roomID].roomIsDark = true;

				if (worldSpecialRealm == 2) {
					addEntity(spaceStation[roomID].getMyRandomValue(4), 16, roomID, 20, 0, myPlayer);					
					addEntity(spaceStation[roomID].getMyRandomValue(8), 16, roomID, 14, 0, myPlayer);
				} else {
					addEntity(spaceStation[roomID].getMyRandomValue(3 + (currentMissionIDX >> 1)), 8, roomID, 0, spaceStation[roomID].getMyRandomValue(16), myPlayer);
					addEntity(spaceStation[roomID].getMyRandomValue(1 + (currentMissionIDX >> 1)), 8, roomID, 7, -1, myPlayer);
				}
									
				if (currentMissionIDX > 4) {
					addEntity(spaceStation[roomID].getMyRandomValue(2), 2, roomID, 38, 0, myPlayer);
				}
				addEntity(2 + spaceStation[roomID].getMyRandomValue(3), 16, roomID, 14, 0, myPlayer);
				addEntity(1 + spaceStation[roomID].getMyRandomValue(3), 8, roomID, 51, 0, myPlayer);
				break;
			}
				
			case 16:
			{
				int tx2 = currentRoomXMid - 2;
				int ty2 = currentRoomYMid - 2;
				MonsterEntityList.add(48, tx2 << 4, ty2 << 4, 0, null);
				break;
			}
				
			case 17:
			{
				spawnFurniture = false;
				int tx2 = currentRoomXMid - (roomW >> 1);
				int ty2 = currentRoomYMid - (roomH >> 1);
				
				MonsterEntityList.add(19, tx2+3 << 4, ty2+4 << 4, 3, null);
				MonsterEntityList.add(19, tx2 << 4, ty2 << 4, 0, null);

				MonsterEntityList.add(19, (tx2+1) << 4, (ty2) << 4, 0, null);
				MonsterEntityList.add(19, tx2+3 << 4, ty2+3 << 4, 1, null);
				MonsterEntityList.add(19, (tx2+4) << 4, (ty2) << 4, 8, null);
				
				int m = MonsterEntityList.add(3, tx2+2 << 4, ty2+3 << 4, 0, null);
				if (!unlockedPDB) {
					MonsterEntityList.myList[m].forceInventory(68);
				}
				MonsterEntityList.add(50, (tx2+2) << 4, (ty2+roomH-1) << 4, 0,  null);

				// placed outside of the door
				m = MonsterEntityList.add(1, (tx2+1) << 4, (ty2+roomH+1) << 4, 2,  null);
				MonsterEntityList.myList[m].aiState = 21;
				// This door stands outside the room's bottom wall, with its own state and no extra
				// sprites.
				MonsterEntityList.myList[m].extraSprites = null;
				break;
			}
	
			case 18:
			{
				int tx2 = currentRoomXMid + 1;
				int ty2 = currentRoomYMid;
				int m = MonsterEntityList.add(52, tx2 << 4, ty2 << 4, 0, null);
				int m2 = MonsterEntityList.add(47, tx2 << 4, ty2 << 4, 0,  null);
				
				if (m >= 0 && m2>= 0) {
					MonsterEntityList.myList[m].myChildEntity = MonsterEntityList.myList[m2];
					MonsterEntityList.myList[m2].myOwnerEntity = MonsterEntityList.myList[m];
				}
				break;
			}

			case 19:
			{
				int tx2 = currentRoomXMid;
				int ty2 = currentRoomYMid;
				// Each type 19 room uses the current gate-keeper index and then advances it.
				// endBossGateKeeperCount needs one slot for each such call.
				MonsterEntityList.add(53, tx2 << 4, ty2 << 4, endBossGateKeeperIndex, null);
				requestItemAt(66, tx2 -2, ty2+1, true);
				endBossGateKeeperCount[endBossGateKeeperIndex] = true;
				endBossGateKeeperIndex++;
				
				addEntity(spaceStation[roomID].getMyRandomValue(2), 16, roomID, 14, 0, myPlayer);
				addEntity(spaceStation[roomID].getMyRandomValue(1 + (currentMissionIDX >> 1)), 8, roomID, 0, spaceStation[roomID].getMyRandomValue(16), myPlayer);
				addEntity(spaceStation[roomID].getMyRandomValue(currentMissionIDX >> 1), 8, roomID, 7, -1, myPlayer);
				break;
			}

			case 20:
			{
				int tx2 = currentRoomXMid;
				int ty2 = currentRoomYMid - (roomH >> 1) + 1;
				
				// rows on the left and right side
				while (ty2 < currentRoomYMid + (roomH >> 1)) {
					MonsterEntityList.add(19, ((tx2 - (roomW >> 1) + 2) << 4), (ty2 << 4), 23, null);
					MonsterEntityList.add(19, ((tx2 + (roomW >> 1) - 2) << 4), (ty2 << 4), 23, null);						
					ty2 += 3;
				}
				break;
			}
					
			case 21:
			{
				int tx2 = currentRoomXMid;
				int ty2 = currentRoomYMid - 1;
				spaceStation[roomID].roomIsDark = true;		
				MonsterEntityList.add(54, (tx2-2) << 4, ty2 << 4, 0,  null);
				break;
			}
				
			case 22:
			{
				for (int ty2 = currentRoomYMid - (roomH >> 1); ty2 < currentRoomYMid + (roomH >> 1) - 1; ty2+=2) {
					for (int tx2 = currentRoomXMid - (roomW >> 1); tx2 < currentRoomXMid + (roomW >> 1) - 1; tx2+=2) {
						addDecal(tx2, ty2 + spaceStation[roomID].getMyRandomValue(2), 14);
					}
				}
				addEntity(3, 16, roomID, 19, -(27 + spaceStation[roomID].getMyRandomValue(3)), myPlayer);
				addEntity(4 + spaceStation[roomID].getMyRandomValue(4), 16, roomID, 19, -9, myPlayer);
				addEntity(14 + spaceStation[roomID].getMyRandomValue(6), 16, roomID, 19, 25, myPlayer);
				addEntity(14 + spaceStation[roomID].getMyRandomValue(6), 16, roomID, 19, 26, myPlayer);

				spawnFurniture = false;
				break;
			}

			case 23:
			{
				spaceStation[roomID].roomIsDark = true;
				int tx2 = currentRoomXMid;
				int ty2 = currentRoomYMid;

				if (stat_deathCount == 0) {
					MonsterEntityList.add(19, tx2 << 4, ty2 << 4, -33, null);
				} else {
					MonsterEntityList.add(19, tx2 << 4, ty2 << 4, -36, null);
				}
				
				addDecal(tx2 + (roomW >> 1) - 3, ty2, 15);

				for (int b = 0; b < 4; b++) {
					tx2 = (currentRoomXMid - (roomW >> 1) + spaceStation[roomID].getMyRandomValue(roomW - 2));
					ty2 = (currentRoomYMid - (roomH >> 1) + spaceStation[roomID].getMyRandomValue(roomH - 2));
					addDecal(tx2, ty2, 8 + spaceStation[roomID].getMyRandomValue(6));
				}
				
				addEntity(4, 16, roomID, 19, -31, myPlayer);
								
				addEntity(2, 16, roomID, 19, -30, myPlayer);
				addEntity(2, 16, roomID, 19, -32, myPlayer);
				
				addEntity(3, 16, roomID, 19, -34, myPlayer);
				
				addEntity(3 + spaceStation[roomID].getMyRandomValue(2), 16, roomID, 19, -4, myPlayer);
				addEntity(4 + spaceStation[roomID].getMyRandomValue(2), 16, roomID, 19, -6, myPlayer);

				addEntity(1 + spaceStation[roomID].getMyRandomValue(3), 16, roomID, 19, -12, myPlayer);
				
				spawnFurniture = false;
				break;
			}

			default:
			{
				if (spaceStation[roomID].roomType == 7) {
					spawnFurniture = false;
				}
				// Rooms wider or taller than 9 always get a random layout. Smaller ones get one
				// 55% of the time.
				if (spaceStation[roomID].getMyRandomValue(100) < 55 || roomW > 9 || roomH > 9) {
					setupRandomRoomLayout(roomID);
				}
				addCrates(roomID);

				// spawnFactor is first a percent roll that picks a special spawn, then it is
				// reused as the cap for enemy counts.
				int spawnFactor = spaceStation[roomID].getMyRandomValue(100);
				
				if (worldSpecialRealm == 2) {
					addEntity(spaceStation[roomID].getMyRandomValue(8), 16, roomID, 20, 0, myPlayer);
					addEntity(spaceStation[roomID].getMyRandomValue(16), 16, roomID, 14, 0, myPlayer);
				} else if (spawnFactor < 15 && currentMissionIDX > 5) {
					addEntity(1, 32, roomID, 34, -1, myPlayer);
				} else if (spawnFactor < 24 && currentMissionIDX > 2 && worldSpecialRealm == 0) {
					addEntity(1, 32, roomID, 35, -1, myPlayer);
				} else {
					switch (currentDifficulty) {
						case 0:
							spawnFactor = 2 + (currentMissionIDX >> 1); 
							break;
						case 2:
							// Precedence gives 4 + ((2 + mission) >> 1). For example, mission 4
							// gives 7.
							spawnFactor = 4 + (2 + currentMissionIDX >> 1);
							break;
						default:
							spawnFactor = 3 + (1 + currentMissionIDX >> 1);
							break;
								
					}
					addEntity(spaceStation[roomID].getMyRandomValue(spawnFactor), 8, roomID, 0, spaceStation[roomID].getMyRandomValue(16), myPlayer);

					switch (currentDifficulty) {
						case 0:
							// Mission 5 gives 2 + (6 >> 2) = 3.
							spawnFactor = 2 + (1 + currentMissionIDX >> 2); 
							break;
						case 2:
							spawnFactor = 4 + (2 + currentMissionIDX >> 1);
							break;
						default:
							spawnFactor = 2 + (1 + currentMissionIDX >> 1);
							break;
								
					}
					addEntity(spaceStation[roomID].getMyRandomValue(spawnFactor), 8, roomID, 7, -1, myPlayer);
				}
				
				switch (currentDifficulty) {
					case 0:
						spawnFactor = 1 + (spaceStation[roomID].getMyRandomValue(2)); 
						break;
					case 2:
						spawnFactor = 2 + (spaceStation[roomID].getMyRandomValue(3));
						break;
					default:
						spawnFactor = 1 + (spaceStation[roomID].getMyRandomValue(3));
						break;
						
				}

				addEntity(spawnFactor, 16, roomID, 14, 0, myPlayer);
				// The roll range widens with mission while the cut stays at 20. The chance is
				// about 2/3 at mission 0 and 1/2 at mission 10.
				if (spaceStation[roomID].getMyRandomValue(30 + currentMissionIDX) < 20) {
					addEntity(1, 16, roomID, 6, 1, myPlayer);
				}
				
				addExplodables(roomID);
				
				if (has_SpaceTimeWarps) {
					if (spaceStation[roomID].getMyRandomValue(100) < 25) {
						addRandomSpecialTile(roomID, 147, 25, 6);
					}
				}

				// Flame Tiles
				addRandomSpecialTile(roomID, 144 + spaceStation[roomID].getMyRandomValue(3), addIncinerator, 4);
				if (currentMissionIDX > 4) {
					addEntity(spaceStation[roomID].getMyRandomValue(1), 2, roomID, 38, 0, myPlayer);
				}
				
				if (currentMissionIDX > 2 && worldSpecialRealm != 1) {
					addEntity(1 + spaceStation[roomID].getMyRandomValue(3), 8, roomID, 51, 0, myPlayer);					
				}
				break;
			}
		}

		if (spaceStation[roomID].roomHidesKey || spaceStation[roomID].roomHidesBossKey) {
			        		
    		// Up to 32 random spots are tried. Setting itterateCount to 0 after placing ends the
    		// loop.
    		for (int itterateCount = 32; itterateCount > 0 ;itterateCount--) {
    			// pick random location to place the key
    			tx = (currentRoomXMid - (roomW >> 1));
    			ty = (currentRoomYMid - (roomH >> 1));
        		tx += (spaceStation[roomID].getMyRandomValue(roomW));
        		ty += (spaceStation[roomID].getMyRandomValue(roomH));
        		
                // last attempt places the key regardless
                if (itterateCount == 1 || (getTile(tx, ty).entity < 0 && isEmptyArea(tx, ty, 1, 2) && !hasEntityAtTile(tx-1, ty-1, 3, 3, -1))) {    
        			// The vault variant is allowed only while no type 56 entity exists in the
        			// 200-by-200-tile area (100 << 5 = 3200 pixels).
        			if (currentMissionIDX > 2 && worldSpecialRealm == 0 && MonsterEntityList.countTypeNearBy(0, 0, 100 << 5, 100 << 5, 56, -1) <= 0) {
	                	if (spaceStation[roomID].getMyRandomValue(100) < 16) {
		                	//itemVault
							MonsterEntityList.add(55, tx << 4, ty << 4, spaceStation[roomID].roomKeyType, null);
		                	requestItemAt(556, tx, ty, false);
							Globals.debug("..LOCKED: key in item vault.");
		                	
	                	} else {
							MonsterEntityList.add(6, tx << 4, ty << 4, spaceStation[roomID].roomKeyType, null);
	                	}
        			} else {
						MonsterEntityList.add(6, tx << 4, ty << 4, spaceStation[roomID].roomKeyType, null);
        			}
                    itterateCount = 0;
                }	        		    			            
    		}
    		Globals.debug(" Key placed : #" + spaceStation[roomID].roomKeyType + "  roomID:" + roomID);
		}

		if (worldSpecialRealm == 0) {		
			if (spaceStation[roomID].roomType == 2 || (spaceStation[roomID].getMyRandomValue(100) < 25 && spaceStation[roomID].roomType != 1 && spaceStation[roomID].roomType != 6)) {
				ty = currentRoomYMid - (roomH >> 1);
				tx = currentRoomXMid - (roomW >> 1) + spaceStation[roomID].getMyRandomValue(4);
				
				// walk along the top wall until a free spot is found
				int itterateCount;
				// Walks right along the top wall looking for a floor tile with solid wall above
				// and nothing on it, wrapping to the left edge. After roomW steps it gives up and
				// places nothing.
				for (itterateCount = roomW; itterateCount > 0 && (!isSolidTile(tx, ty-1, false) || isSolidTile(tx, ty, false) || hasEntityAtTile(tx, ty-1, 1, 2, -1)); itterateCount--) {
	    			tx += 1;
					if (tx > currentRoomXMid + (roomW >> 1)) {
						tx = (currentRoomXMid - (roomW >> 1));
					}
				}
				if (itterateCount > 0) {
					MonsterEntityList.add(31, tx << 4, ty << 4, 0, null);
				}
				
			}
			
			// craftDeskSpawned is not reset in this method, so the cap of 5 counts across every
			// room built since it was last cleared.
			if (craftDeskSpawned < 5 && (spaceStation[roomID].roomType != 2 && spaceStation[roomID].roomType != 10 && spaceStation[roomID].roomType != 8)) {
				if (spaceStation[roomID].getMyRandomValue(100) < 10) {
					ty = currentRoomYMid - (roomH >> 1);
					tx = currentRoomXMid - (roomW >> 1) + spaceStation[roomID].getMyRandomValue(4);
					
					// walk along the top wall until a free spot is found
					int itterateCount;
					for (itterateCount = roomW; itterateCount > 0 && (isSolidArea(tx, ty, 2, 3) || !isSolidArea(tx, ty-2, 2, 2) || hasEntityAtTile(tx, ty-1, 2, 2, -1)); itterateCount--) {
						tx += 1;
						if (tx > currentRoomXMid + (roomW >> 1) - 2) {
							tx = (currentRoomXMid - (roomW >> 1));
						}							
					}
					if (itterateCount > 0) {
						MonsterEntityList.add(19, tx << 4, ty << 4, -35, null);
						craftDeskSpawned++;
						Globals.debug("..CraftDesk spawned #" + roomID);
					}
				}
			}
		}
		
		if (worldSpecialRealm != 3) {
			if (spaceStation[roomID].roomType != 2 && spaceStation[roomID].roomType != 1) {
				if (currentMissionIDX > 0 && spaceStation[roomID].getMyRandomValue(30 + currentMissionIDX) < (20)) {
					if (currentMissionIDX == 3) {
						addEntity(4, 8, roomID, 45, -1, myPlayer);						
					} else {
						addEntity(1 + spaceStation[roomID].getMyRandomValue(1 + (currentMissionIDX >> 1)), 8, roomID, 45, -1, myPlayer);
					}
				}
				
				//FURNITURE SPAWN
				if (spawnFurniture) {
					setupRandomFurniture(roomID);							
				}	
				
				if (worldSpecialRealm != 1 && worldSpecialRealm != 2) {
					// random floating steam particles
					addRandomSteam(roomID);
				}
						
				if (currentMissionIDX > 2 && spaceStation[roomID].getMyRandomValue(100) < 25 && (!isEndBossLevel || spaceStation[roomID].roomType != 7)) {
					addRandomWallSpawns(roomID);
				}
			}
			
			// add corner entities
			if ((currentMissionIDX > 3 && spaceStation[roomID].getMyRandomValue(100) > 75) || (worldSpecialRealm == 2) || isEndBossLevel) {
				// Starts at a random corner and visits all four. Each free corner has a 25%
				// chance.
				int roomCorner = spaceStation[roomID].getMyRandomValue(4);
				for (int itterate = 4; itterate > 0; itterate--) {
					switch (roomCorner) {
					case 0:
						tx = (currentRoomXMid - (roomW >> 1) - 1);
						ty = (currentRoomYMid - (roomH >> 1) + 1);
						break;
					case 1:
						tx = (currentRoomXMid + (roomW >> 1) - 2);
						ty = (currentRoomYMid - (roomH >> 1) + 1);
						break;
					case 2:
						tx = (currentRoomXMid - (roomW >> 1) - 1);
						ty = (currentRoomYMid + (roomH >> 1) + 1);
						break;
					case 3:
						tx = (currentRoomXMid + (roomW >> 1) - 2);
						ty = (currentRoomYMid + (roomH >> 1) + 1);
						break;
					}
					if (!hasEntityAtTile(tx, ty, 3, 3, -1)) {
						if (spaceStation[roomID].getMyRandomValue(100) < 25) {
							MonsterEntityList.add(40, tx << 4, ty << 4, 0, null);
						}
					}

					if (++roomCorner > 3) roomCorner = 0;
				}
			}
			
			if (isEndBossLevel && spaceStation[roomID].roomType == 7) {
				int tx2 = currentRoomXMid;
				int ty2 = currentRoomYMid - (roomH >> 1);
				// On the end-boss level, the boss room gets an extra opening carved above its top
				// wall.
				putarea(tx2-2, ty2-3, 5, 3, 0, roomID);					
				putRoomID(tx2-3, ty2-4, 7, 5, roomID);
			}
			
			if (spaceStation[roomID].roomType != 1) {
				addEntity(spaceStation[roomID].getMyRandomValue(2), 1, roomID, 6, 506, myPlayer);
			}
			
			// entities along the top and bottom walls
			int tx2 = currentRoomXMid - (roomW >> 1);
			// Type 19 entities go in wall niches above and below the room. The cursor skips 3
			// tiles after a placement so they do not touch.
			while (tx2 < currentRoomXMid + (roomW >> 1)) {
				boolean placed = false;
				int ty2 = currentRoomYMid - (roomH >> 1);
	    		if (isSolidArea(tx2-1, ty2-3, 3, 3) && !isSolidTile(tx2, ty2+1, false) && !hasEntityAtTile(tx2, ty2-3, 1, 4, -1)) {
					MonsterEntityList.add(19, tx2 << 4, (ty2 << 4) - 32, 24, null);
					placed = true;
				}

	    		ty2 = currentRoomYMid + (roomH >> 1);
	    		if (isSolidArea(tx2-1, ty2, 3, 3) && !isSolidTile(tx2, ty2-1, false) && !hasEntityAtTile(tx2, ty2-3, 1, 4, -1)) {
					MonsterEntityList.add(19, tx2 << 4, ty2 << 4, 24, null);
					placed = true;
				}
				
	    		if (placed) {
	    			tx2 += 3;
	    		} else {
	    			tx2++;
	    		}
			}
		}
		
		spaceStation[roomID].resetRandomValue();		
		// Map boundaries are recomputed only after all carving for this room is done.
		findMapBoundaries();

		// wait for next turn
		GameStateTurn = 6;
		GameStateTurnTicks = 0;
		GameEntitiesNeedRespond = false;
		WorldTurnTicks = 0;
				
	}	
	
}
