package com.galsaria.spacegrunts3;

import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.data.singletile;
import com.galsaria.spacegrunts3.data.typeMission;
import com.galsaria.spacegrunts3.ui.uiachievements;
import com.galsaria.spacegrunts3.worldgenerator.stationroom;
import com.galsaria.utils.PathFinding;
import com.galsaria.utils.Rect;

public class World {
	public static int roomW;
	public static singletile[] tileMap;
	public static stationroom[] spaceStation;
	public static boolean isEndBossLevel;
	public static boolean[] endBossGateKeeperCount;
	public static int endBossGateKeeperIndex;
	public static int maxRooms;
	public static int addedRooms;
	public static int startRoomX;
	public static int startRoomY;
	public static int endRoomIdx;
	public static int activeRoomIdx;
	public static int[] endRooms;
	public static int[] roomQueue;
	public static int[] activeRooms;
	public static int queuSpot;
	public static int[] connectedRooms;
	public static int maxConnectedRooms;
	public static int currentDifficulty;
	public static typeMission[] missionList;
	public static int currentMissionIDX;
	public static int[] stats_systems;
	public static int stat_deathCount;
	public static boolean[] has_SpawnedSpecialRoom;
	public static int currentTileSet;
	public static int worldSpecialRealm;
	public static int triggerRealm;
	public static int previousSpecialRoomIdx;
	public static boolean has_Incinerators;
	public static boolean has_Power;
	public static boolean has_Obstacles;
	public static boolean has_SpaceTimeWarps;
	public static int has_RoomLockedID;
	public static boolean has_FullMap;
	public static boolean has_SpawnedCryoShard;
	public static boolean has_NPCJail;
	public static int currentEventType;
	public static int currentSpecialItem;
	public static int bloodAmount;
	public static int dungeonMaxKeySpawns;
	public static int craftDeskSpawned;
	public static Rect[] requestItem;

	public static final void generateSpaceStation() {
		int i;
		int x;
		int y;
		int startRoomIdx;
		boolean validDungeon;
		boolean success;
		boolean secretPlaced;
		int w;
		int h;
		int chanceWideRooms;
		int chanceTinyRoom;
		int chanceNarrowCorridors;
		int hasDoorCount;
		int chanceRoomInsert;
		int roomIdx;
		int keyType;
		int itterate;
		int itterateCount;
		boolean foundSpot;
		int changeReseedStartRoom;
		int startIdx;
		boolean found;

		Globals.debug("generateSpaceStation(): seed :"+missionList[currentMissionIDX].seedA+","+missionList[currentMissionIDX].seedB+","+missionList[currentMissionIDX].seedC);
		// The random table is seeded from the mission's three seeds, so the same mission always
		// builds the same station. Every getMyRandom call below draws from that table, so adding,
		// removing or reordering a call changes the layout.
		Globals.fillRandomTable(missionList[currentMissionIDX].seedA, missionList[currentMissionIDX].seedB, missionList[currentMissionIDX].seedC);

		// Mission index 7 is the end boss level. It overrides the event type and room layout
		// settings below.
		isEndBossLevel = (currentMissionIDX==7);
		endBossGateKeeperCount = new boolean[2];
		endBossGateKeeperIndex = 0;
		endBossGateKeeperCount[0] = false;
		endBossGateKeeperCount[1] = false;

		bloodAmount = myCanvas.activePlayer.bloodAmount;
		has_FullMap = false;
		has_SpawnedCryoShard = false;
		has_NPCJail = false;

		stats_systems = new int[4];
		for (i=0;i<stats_systems.length;i++) {
			stats_systems[i] = 0;
		}

		// The station is a 10x10 grid of rooms, indexed x + y*10. Cell (3,4) is index 43, and the
		// step offsets are -10 up, +1 right, +10 down and -1 left. Each cell gets its own seed
		// from the table, in index order.
		spaceStation = new stationroom[100];

		for (i=0;i<spaceStation.length;i++) {
			spaceStation[i] = new stationroom();
			spaceStation[i].roomType = 0;
			spaceStation[i].setMySeed(getMyRandom(2048));
		}
		
		has_Power = true;
		has_Incinerators = (currentMissionIDX>3);
		has_SpaceTimeWarps = (currentMissionIDX>4);

		// Power is off on missions 0, 3 and 6.
		if (currentMissionIDX % 3 == 0) {
			has_Power=false;
		}
		has_Obstacles = false;
		has_RoomLockedID = -1;
		currentEventType = missionList[currentMissionIDX].eventType;
		currentSpecialItem = -1;

		if (isEndBossLevel) {
			currentEventType = 3;
		}

		worldSpecialRealm = 0;
		switch(triggerRealm) {
			case 1:
				worldSpecialRealm = triggerRealm;
				currentTileSet = 50;
				// A pending realm is consumed here: it is recorded on the mission, events are
				// turned off, and triggerRealm is reset to -1.
				missionList[currentMissionIDX].realmIdx = triggerRealm;
				triggerRealm = -1;
				currentEventType = 0;
			break;
			case 2:
				worldSpecialRealm = triggerRealm;
				currentTileSet = 51;
				missionList[currentMissionIDX].realmIdx = triggerRealm;
				triggerRealm = -1;
				currentEventType = 0;
			break;
			case 3:
				worldSpecialRealm = triggerRealm;
				currentTileSet = 52;
				missionList[currentMissionIDX].realmIdx = triggerRealm;
				triggerRealm = -1;
				currentEventType = 0;
			break;
		}
				

		changeReseedStartRoom = 5;
		chanceWideRooms = 25;
		chanceTinyRoom = 65;
		chanceNarrowCorridors = 100;
		chanceRoomInsert = 25;

		switch (worldSpecialRealm) {
			case 1:
				maxRooms=9;
			break;
			case 2:
				maxRooms=8;
				chanceWideRooms = 0;
				changeReseedStartRoom = 0;
				chanceTinyRoom = 100;
				chanceNarrowCorridors = 95;
			break;
			case 3:
				maxRooms=3;
				chanceWideRooms = 0;
				changeReseedStartRoom = 0;
				chanceTinyRoom = 100;
				chanceNarrowCorridors = 100;
				chanceRoomInsert = 0;
			break;
			default:
				maxRooms=9;

				switch (currentMissionIDX) {
					case 0:
						chanceWideRooms = 0;
						changeReseedStartRoom = 10;
						chanceTinyRoom = 100;
						chanceNarrowCorridors = 15;
						chanceRoomInsert = 95;
					break;
					case 1:
						changeReseedStartRoom = 25;
						chanceNarrowCorridors = 35;
						maxRooms=12;
					break;
					case 2:
						maxRooms=(12+getMyRandom(3));
					break;
					case 4:
					case 5:
						maxRooms=(12+getMyRandom(4));
						chanceRoomInsert = 50;
						chanceWideRooms = 80;
						chanceTinyRoom = 40;
					break;
					case 6:
						maxRooms=15;
						chanceRoomInsert = 50;
						chanceWideRooms = 80;
						chanceTinyRoom = 40;
					break;
					default:
						maxRooms=(9+getMyRandom(6));
						changeReseedStartRoom = 5;
					break;
				}

				if (isEndBossLevel) {
					maxRooms = 9;
					chanceWideRooms = 20;
					chanceTinyRoom = 100;
					chanceNarrowCorridors = 50;
					chanceRoomInsert = 100;
					currentTileSet = 8;
				}
			break;
		}

		startRoomX = (5+(getMyRandom(4))) - 2;
		startRoomY = (5+(getMyRandom(4))) - 2;
		
		if (isEndBossLevel) {
			// A fixed start row of 7 leaves space for the room above it and the side branches
			// grown from there.
			startRoomY = 7;
		}

		Globals.debug("..rooms: "+maxRooms+"  startRoom:"+(startRoomX+(startRoomY*10))+")");


		roomQueue 	= new int[100];
		endRooms 	= new int[100];
		activeRooms = new int[100];		
		requestItem = new Rect[10];
		for (i=0; i<requestItem.length;i++) {
			requestItem[i] = new Rect();
			requestItem[i].inUse = false;
		}

		startRoomIdx = (startRoomX+startRoomY*10);
		validDungeon = false;

		// Each pass rebuilds the grid from scratch. A pass fails when it adds fewer than
		// maxRooms-1 rooms, or when it yields 3 or fewer end rooms outside realm 3. Each failure
		// raises chanceRoomInsert by 5 and maxRooms by 1 before retrying.
		while(!validDungeon) {
			Globals.debug("..start new generation.");

			for (i=0;i<roomQueue.length;i++) {
				roomQueue[i] = -1;
				endRooms[i] = -1;
			}
			for (i=0;i<spaceStation.length;i++) {
				spaceStation[i].roomType = 0;
				for (x=0;x<spaceStation[i].hasDoorInDirection.length;x++) {
					spaceStation[i].hasDoorInDirection[x] = false;
					spaceStation[i].hasRoomInDirection[x] = false;
					spaceStation[i].corridorOffset[x] = 0;
				}
			}
			addedRooms = 0;
			activeRoomIdx=0;
			endRoomIdx=0;
			queuSpot=0;
			
			// visit the starting room!
			visit(startRoomIdx, -1, chanceRoomInsert);

			// roomQueue works as a queue: slot 0 is the head and -1 marks free slots. The head is
			// taken and everything shifts left by one. queuSpot is then recounted to the first
			// free slot, where visit appends.
			while(roomQueue[0]>=0) {
				roomIdx = roomQueue[0];
				for (i=1;i<roomQueue.length;i++) {
					roomQueue[(i-1)] = roomQueue[i];
				}

				queuSpot=0;
				while (roomQueue[queuSpot]>=0) {
					queuSpot++;
				}

				success = false;
					
				if (worldSpecialRealm==3) {
					// Realm 3 only ever grows upward, which gives the straight column of rooms
					// typed at line 362.
					success = visit(roomIdx-10, 0, 100);
				} else {
					// On the end boss level and in missions 0 and 2, the start room always grows
					// upward first. Lines 359, 368 and 371 rely on a room existing directly above
					// the start.
					if (isEndBossLevel && roomIdx==startRoomIdx) {
						success = visit(roomIdx-10, 0, 100);
					} else if (currentMissionIDX==0 && roomIdx==startRoomIdx) {
						success = visit(roomIdx-10, 0, 100);
					} else if (currentMissionIDX==2 && roomIdx==startRoomIdx) {
						success = visit(roomIdx-10, 0, chanceRoomInsert-0);
					} else {
						x = roomIdx % 10;

						// On the end boss level, the room above the start branches both right and
						// left with certainty.
						if (isEndBossLevel && roomIdx==startRoomIdx-10) {
							success = visit(roomIdx+1, 1, 100);
							visit(roomIdx-1, 3, 100);
						} else {
							if (!isEndBossLevel || (isEndBossLevel && roomIdx!=startRoomIdx-10)) {
								// roomIdx>10 keeps the upward step inside row 0 or below.
								if (roomIdx>10) { 							success = visit(roomIdx-10, 0, chanceRoomInsert); }
							}

							// The column checks keep +1 and -1 from wrapping into the next or
							// previous row.
							if (x<9) {  								success |= visit(roomIdx+1, 1, chanceRoomInsert+0); }
							if (x>1) { 									success |= visit(roomIdx-1, 3, chanceRoomInsert+0); }
							// Below index 89 the downward step stays inside the 100-cell grid.
							if (roomIdx < ((spaceStation.length - 10)-1)) {		success |= visit(roomIdx+10, 2, chanceRoomInsert); }
						}
					}
				}

				if (isEndBossLevel) {
					// every now and then add a room behind us.
					if (	roomQueue[0]!=startRoomIdx && 
													roomIdx!=startRoomIdx && 
													roomIdx!=startRoomIdx-10 && 
													roomQueue[1]!=startRoomIdx && 
													success && 
													(getMyRandom(100)<70 || roomIdx==startRoomIdx-10)) {

						// A reseed re-adds a room to the queue so growth can branch again from it.
						// On the boss level this is the current room; elsewhere it is the start
						// room.
						seedRoom(roomIdx);
					}
				} else {
					if (	worldSpecialRealm!=3 &&
										roomQueue[0]!=startRoomIdx && 
										roomIdx!=startRoomIdx && 
										roomQueue[1]!=startRoomIdx && 
										success && 
										getMyRandom(100)<changeReseedStartRoom) {

						seedRoom(startRoomIdx);
					}
				}


				if (!success) {
					// room was not able to add anything to this room
					// so it is an endpoint!
					if (roomIdx!=startRoomIdx && roomIdx!=startRoomIdx-10 && spaceStation[roomIdx].doorCount()<2) {
						endRooms[endRoomIdx] = roomIdx;
						spaceStation[endRoomIdx].isEndRoom = true;
						endRoomIdx++;
					}
				}
				
			}
			
			
			// Realm 3 is exempt from the end-room minimum because it only has maxRooms=3 in a
			// single column.
			if (addedRooms<maxRooms-1 || (endRoomIdx<=3 && worldSpecialRealm!=3)) {
				chanceRoomInsert+=5;
				maxRooms++;
			} else {
				validDungeon = true;
			}
		}

		Globals.debug("..roomCount:"+addedRooms);
		Globals.debug("..endRoomCount:"+endRoomIdx);

		// give startroom its type
		if (isEndBossLevel) {
			spaceStation[startRoomX+(startRoomY*10)].roomType = 2;
			spaceStation[startRoomX+((startRoomY-1)*10)].roomType = 7;
		} else {
			if (worldSpecialRealm==3) {
				spaceStation[startRoomX+(startRoomY*10)].roomType = 2;
				spaceStation[startRoomX+((startRoomY-1)*10)].roomType = 20;
				spaceStation[startRoomX+((startRoomY-2)*10)].roomType = 21;
			} else {
				if (currentMissionIDX==0) {
					spaceStation[startRoomX+(startRoomY*10)].roomType = 1;
					spaceStation[startRoomX+((startRoomY-1)*10)].roomType = 2;
				} else if (currentMissionIDX==2) {
					spaceStation[startRoomX+(startRoomY*10)].roomType = 18;
					spaceStation[startRoomX+((startRoomY-1)*10)].roomType = 2;
					// From here startRoomY points at the row above the jail room. startRoomIdx
					// still holds the original cell and is used as such by the fail safe below.
					startRoomY--;
					has_NPCJail = true;
				} else {
					spaceStation[startRoomX+(startRoomY*10)].roomType = 2;
				}
			}
		}

		craftDeskSpawned = 0;
		// needKeyCards is indexed by keyType-13, so key cards 13..16 map to slots 0..3.
		boolean[] needKeyCards = new boolean[4];
		for (i=0; i<needKeyCards.length;i++) {
			needKeyCards[i] = false;
		}

		if (isEndBossLevel) {
			// now place the two DisableGenerator rooms
			endRoomIdx = fetchEndRoom(-1, -1);
			if (endRoomIdx>=0) {
				spaceStation[endRoomIdx].roomType = 19;
				spaceStation[endRoomIdx].roomLocked = true;
				spaceStation[endRoomIdx].roomKeyType = 13;
				needKeyCards[0] = true;
				Globals.debug("..Generator room1 @ #"+endRoomIdx);
			}
			endRoomIdx = fetchEndRoom(-1, -1);
			if (endRoomIdx>=0) {
				spaceStation[endRoomIdx].roomType = 19;
				spaceStation[endRoomIdx].roomLocked = true;
				spaceStation[endRoomIdx].roomKeyType = 14;
				needKeyCards[1] = true;
				Globals.debug("..Generator room2 @ #"+endRoomIdx);
			}

		} else {
			if (worldSpecialRealm!=3) {

				// set endroom 0 0 -> objective room
				endRoomIdx = fetchEndRoom(0, -1);
				if (endRoomIdx>=0) {
					spaceStation[endRoomIdx].roomType = 7;
					spaceStation[endRoomIdx].roomLocked = true;
					if (worldSpecialRealm==1) {
						spaceStation[endRoomIdx].roomKeyType = 48;
					} else {				
						spaceStation[endRoomIdx].roomKeyType = 0;
					}
					Globals.debug("..ObjectiveRoom @ #"+endRoomIdx);
				}

				// set endRoom !0 0 -> key card room (level1)
				endRoomIdx = fetchEndRoom(-1, -1);
				if (endRoomIdx>=0) {
					spaceStation[endRoomIdx].roomType = 6;
					spaceStation[endRoomIdx].roomLocked = true;
					if (worldSpecialRealm==1) {
						spaceStation[endRoomIdx].roomKeyType = 49;
					} else {
						spaceStation[endRoomIdx].roomKeyType = 13;
					}
					needKeyCards[0] = true;
					Globals.debug("..ControlRoom @ #"+endRoomIdx);
				}

				// set endRoom !0 0 -> key card room (level2)
				endRoomIdx = fetchEndRoom(-1, -1);
				if (endRoomIdx>=0) {
					spaceStation[endRoomIdx].roomType = 8;
					spaceStation[endRoomIdx].roomLocked = true;
					if (worldSpecialRealm==1) {
						spaceStation[endRoomIdx].roomKeyType = 49;
					} else {
						spaceStation[endRoomIdx].roomKeyType = 14;
					}
					needKeyCards[1] = true;
					Globals.debug("..Supply room @ #"+endRoomIdx);
				}

				if (currentEventType!=0) {
					// set endRoom 0 0 -> event room :: start
					endRoomIdx = fetchEndRoom(0, -1);
					if (endRoomIdx>=0) {
						spaceStation[endRoomIdx].roomType = 11;
						spaceStation[endRoomIdx].roomLocked = true;
						if (worldSpecialRealm==1) {
							spaceStation[endRoomIdx].roomKeyType = 49;
						} else {
							spaceStation[endRoomIdx].roomKeyType = 15;
						}
						needKeyCards[2] = true;
						Globals.debug("..Red room @ #"+endRoomIdx);
					}
				}

				// special room :::::::::::::::::::::::
				if (currentMissionIDX>=1 && worldSpecialRealm==0) {
					// After a death, the special room picked last time is released so it can be
					// offered again.
					if (stat_deathCount>0) {
						if (previousSpecialRoomIdx>=0) {
							has_SpawnedSpecialRoom[previousSpecialRoomIdx] = false;
						}
					}

					endRoomIdx = fetchEndRoom(-1, -1);
					if (endRoomIdx>=0) {
						roomIdx = getMyRandom(3);

						if (!has_SpawnedSpecialRoom[0]) { 				// always give yellow room first chance
							roomIdx=0;
						}

						// Steps through at most 3 choices, wrapping 2 back to 0, until one not yet
						// spawned is found.
						itterate = 3;
						while(has_SpawnedSpecialRoom[roomIdx] && itterate>0) {
							roomIdx++;
							if (roomIdx==3) {
								roomIdx=0;
							}
							itterate--;							
						}

						// The reset starts at 1, so slot 0 stays marked and the yellow room is not
						// offered again. The new pick is then 1 or 2.
						if (itterate<=0) {  // no rooms found, all booleans were positive. then reset all
							for (i=1; i<has_SpawnedSpecialRoom.length;i++) {
								has_SpawnedSpecialRoom[i] = false;
							}
							// and get a new random
							roomIdx = (1+getMyRandom(2));					// start at 1, then only grab 2
						}

						// spawn a random room from the list
						previousSpecialRoomIdx = roomIdx;
						switch(roomIdx) {
							case 0:
								spaceStation[endRoomIdx].roomType = 16;
								has_SpawnedSpecialRoom[0] = true;
								Globals.debug("..[YELLOW]Crash location[] added @ #"+endRoomIdx);
								// crashsite placed, now also claim the first empty grid slot
								roomIdx=0;
								// Scans from cell 0 for the first empty cell. That cell is taken
								// by type 17 whether or not it touches the walked rooms.
								while(spaceStation[roomIdx].roomType!=0) {
									roomIdx++;
								}
								spaceStation[roomIdx].roomType = (17);
							break;
							case 1:
								spaceStation[endRoomIdx].roomType = 22;
								Globals.debug("..[YELLOW]Greenery Room[] added @ #"+endRoomIdx);
							break;
							case 2:
								spaceStation[endRoomIdx].roomType = 23;
								Globals.debug("..[YELLOW]Bio Lab[] added @ #"+endRoomIdx);
							break;
						}
					}
				}
			}
		}

		dungeonMaxKeySpawns = 0;
		// count locked rooms, give the others a chance at narrow corridors
		for (i = 0; i < activeRoomIdx; i++) {
			if (spaceStation[activeRooms[i]].roomLocked) {
				dungeonMaxKeySpawns++;
			} else {
				if (getMyRandom(100)<chanceNarrowCorridors) {
					spaceStation[activeRooms[i]].hasNarrowCorridor = true;
				}
			}
		}
		
		// place bosskey
		if (!isEndBossLevel && worldSpecialRealm!=3) {
			// The first pick skips index 0. Retries draw from the full range until an unlocked
			// type 3 or 10 room turns up.
			endRoomIdx = 1 + getMyRandom(activeRoomIdx-1);
			while(	(spaceStation[activeRooms[endRoomIdx]].roomType!=3 && spaceStation[activeRooms[endRoomIdx]].roomType!=10) ||
					spaceStation[activeRooms[endRoomIdx]].roomLocked) {
				endRoomIdx = getMyRandom(activeRoomIdx);
			}

			spaceStation[activeRooms[endRoomIdx]].roomHidesBossKey = true;
			if (worldSpecialRealm==1) {
				spaceStation[activeRooms[endRoomIdx]].roomKeyType = 48;
			} else {
				spaceStation[activeRooms[endRoomIdx]].roomKeyType = 0;
			}

			Globals.debug("..BossKey=set  (roomID:"+endRoomIdx+")");
			// The boss key carries key type 0 (48 in realm 1), the same as the objective room. So
			// it covers one locked room, and one fewer card needs hiding.
			dungeonMaxKeySpawns--;
		}

		// place keycards randomly
		Globals.debug("..need keys :"+dungeonMaxKeySpawns);
		keyType = 13;
		itterateCount = activeRoomIdx;

		// keyType cycles 13..16. A type whose slot in needKeyCards is unset is skipped without
		// using up a spawn.
		while (dungeonMaxKeySpawns>0 && itterateCount>0) {
			endRoomIdx = getMyRandom(activeRoomIdx-1);

			itterateCount = activeRoomIdx;

			if (needKeyCards[(keyType-13)]) {
				// Walks forward with wraparound past start, special and already-keyed rooms. If
				// every room is ruled out, itterateCount reaches 0 and the outer loop ends with
				// keys still unplaced.
				while (		itterateCount>0 && 
							(spaceStation[activeRooms[endRoomIdx]].roomType==2 ||
							spaceStation[activeRooms[endRoomIdx]].roomType==1 ||
							spaceStation[activeRooms[endRoomIdx]].roomType==18 ||
							spaceStation[activeRooms[endRoomIdx]].roomType==8 ||
							spaceStation[activeRooms[endRoomIdx]].roomType==6 ||
							spaceStation[activeRooms[endRoomIdx]].roomType==7 ||
							spaceStation[activeRooms[endRoomIdx]].roomType==11 ||
							spaceStation[activeRooms[endRoomIdx]].roomType==9 ||
							spaceStation[activeRooms[endRoomIdx]].roomType==19 ||
							spaceStation[activeRooms[endRoomIdx]].roomHidesKey ||
							spaceStation[activeRooms[endRoomIdx]].roomHidesBossKey)) {

					endRoomIdx++;
					if (endRoomIdx>activeRoomIdx-1) {
						endRoomIdx = 0;
					}

					itterateCount--;
				}

				if (itterateCount>0) {
					spaceStation[activeRooms[endRoomIdx]].roomHidesKey = true;

					if (worldSpecialRealm==1) {
						spaceStation[activeRooms[endRoomIdx]].roomKeyType = 49;
					} else {
						spaceStation[activeRooms[endRoomIdx]].roomKeyType = keyType;
					}

					Globals.debug("..RoomHidesKey ID:"+endRoomIdx+"  keyType:"+keyType);

					keyType++;
					if (keyType>16) {
						keyType=13;
					}

					dungeonMaxKeySpawns--;
				}
			} else {
				keyType++;
				if (keyType>16) {
					keyType=13;
				}
			}
		}

		// try to find a good secret spot
		secretPlaced = false;
		itterateCount = 100;

		// realm 3 gets no secret room
		if (worldSpecialRealm==3) {
			secretPlaced = true;
		}


		// The secret room search starts at a random cell within a few cells of startRoomY and
		// startRoomX. From there it scans row by row, wrapping back to (0,0).
		x = (startRoomX + getMyRandom(8)) - 4;
		y = (startRoomY + getMyRandom(8)) - 4;
		while (itterateCount>0 && !secretPlaced) {
			// stay inside the grid, away from its border
			if (x>1 && y>1 && x<(10-2) && y<(10-2)) {
				if (spaceStation[x+(y*10)].roomType==0) {
					// count neighbouring normal rooms
					roomIdx = 0;
					if (spaceStation[(x+1)+(y*10)].roomType==3) {
						roomIdx++;
					}

					if (spaceStation[(x-1)+(y*10)].roomType==3) {
						roomIdx++;
					}

					if (spaceStation[(x)+((y+1)*10)].roomType==3) {
						roomIdx++;
					}

					if (spaceStation[(x)+((y-1)*10)].roomType==3) {
						roomIdx++;
					}

					// found a good location? then place a room here!
					if (roomIdx>=2) {									// need atleast 2 connecting rooms
						spaceStation[x+(y*10)].roomType=9;
						spaceStation[x+(y*10)].secretDoorAtDirection = (-1);
						// The secret door faces one neighbouring normal room. Checking starts at a
						// random direction and rotates through all four. At least two neighbours
						// qualified, so one is always found.
						itterateCount = 4;
						roomIdx = getMyRandom(4);
						while(itterateCount>0) {
							switch(roomIdx) {
								case 0:
									if (y>0 && spaceStation[(x)+((y-1)*10)].roomType==3){
										spaceStation[x+(y*10)].secretDoorAtDirection = 0;
										itterateCount = 0;
									}
								break;
								case 1:
									if (x<9 && spaceStation[(x+1)+(y*10)].roomType==3){
										spaceStation[x+(y*10)].secretDoorAtDirection = 1;
										itterateCount = 0;
									}
								break;
								case 2:
									if (y<9 && spaceStation[(x)+((y+1)*10)].roomType==3){
										itterateCount = 0;
										spaceStation[x+(y*10)].secretDoorAtDirection = 2;
									}
								break;
								case 3:
									if (x>0 && spaceStation[(x-1)+(y*10)].roomType==3){
										spaceStation[x+(y*10)].secretDoorAtDirection = 3;
										itterateCount = 0;
									}
								break;
							}

							roomIdx++;
							if (roomIdx>3) {
								roomIdx=0;
							}
						}


						secretPlaced = true;
						Globals.debug("Generator: Secret room placed");
					}
				}
			}

			// get next in grid
			x++;
			if (x>9) {
				x = 0;
				y++;
				if (y>9) {
					y = 0;
				}
			}
		}

		for (i = 0; i < activeRoomIdx; i++) {
			// scan ALL rooms and widen some of them (bigger rooms)
			roomIdx = activeRooms[i];

			// get any random room, as long as it is a normal 1-size room (not an end-room).
			// also not if room is a secret room!
			if (spaceStation[roomIdx].roomType==3 && spaceStation[roomIdx].secretDoorAtDirection<0) {
				if (getMyRandom(100)<chanceWideRooms) {
					// top/down
					if (	roomIdx>10 &&
							spaceStation[roomIdx-10].roomType==0 &&
							roomIdx+10<spaceStation.length &&
							spaceStation[roomIdx+10].roomType==0 &&

							roomIdx>0 &&
							spaceStation[roomIdx-1].roomType!=0 &&
							roomIdx+1<spaceStation.length && 
							spaceStation[roomIdx+1].roomType!=0) {

						spaceStation[roomIdx].roomType = 4;
					}

					// left/right
					if (	roomIdx>0 &&
							spaceStation[roomIdx-1].roomType==0 &&
							roomIdx+1<spaceStation.length && 
							spaceStation[roomIdx+1].roomType==0 &&

							roomIdx>10 &&
							spaceStation[roomIdx-10].roomType!=0 &&
							roomIdx+10<spaceStation.length && 
							spaceStation[roomIdx+10].roomType!=0) {

						spaceStation[roomIdx].roomType = 5;
					}
				}
			}
		}

		// turn some rooms into small rooms or wrench rooms
		hasDoorCount = 0;
		boolean hasCryoChamber = false;
		// Realms 1 and 2 count as already having a cryo chamber, so no type 4 room is converted to
		// 13 there.
		if (worldSpecialRealm==1 || worldSpecialRealm==2) {
			hasCryoChamber = true;
		}

		int wrenchRoomCount = 0;
		if (worldSpecialRealm!=3) {
			for (i = 0; i < activeRoomIdx; i++) {
				roomIdx = activeRooms[i];
				hasDoorCount = 0;

				for (x=0; x<4; x++) {
					if (spaceStation[roomIdx].hasRoomInDirection[x]) {
						hasDoorCount++;
					}
				}

				// only rooms that don't hide a key
				if (!spaceStation[roomIdx].roomHidesKey && !spaceStation[roomIdx].roomHidesBossKey) {
					if (	spaceStation[roomIdx].roomType==3 &&
							hasDoorCount<3 &&
							spaceStation[roomIdx].secretDoorAtDirection<0 &&
							getMyRandom(100)<chanceTinyRoom) {
						// normal room, fewer than 3 neighbours and a random percentage
						spaceStation[roomIdx].roomType = 10;	// make small rooms
					} else {
						// At most two wrench rooms, only in realm 0. Each needs at least two
						// neighbours, a door upward and an unlocked room above.
						if (wrenchRoomCount<2 &&
							spaceStation[roomIdx].roomType==3 && 
							hasDoorCount>=2 && 
							spaceStation[roomIdx].hasDoorInDirection[0] &&
							!spaceStation[roomIdx-10].roomLocked &&
							spaceStation[roomIdx].secretDoorAtDirection<0 &&
							worldSpecialRealm==0) { 

							spaceStation[roomIdx].roomType = 15;
							wrenchRoomCount++;
							Globals.debug("..Wrench room @ #"+roomIdx);
						}
					}

					// Only the first wide vertical room found becomes the cryo chamber.
					if (spaceStation[roomIdx].roomType==4 && !hasCryoChamber) {
						spaceStation[roomIdx].roomType = 13;
						hasCryoChamber = true;
					}
				}
			}
		}

		// close doors between unlocked rooms and offset their corridors
		for (i=0;i<activeRoomIdx;i++) {

			roomIdx = activeRooms[i];

			// if we have a room in this direction (and its a non-locked) then close this door if it leads to a non-locked room!
			if (spaceStation[roomIdx].hasDoorInDirection[0] && 
				!spaceStation[roomIdx].roomLocked && 
				!spaceStation[roomIdx-10].roomLocked) {

				spaceStation[roomIdx].hasDoorInDirection[0] = false;

				if (worldSpecialRealm!=3 && spaceStation[roomIdx].roomType!=18) {
					spaceStation[roomIdx].corridorOffset[0] = (spaceStation[roomIdx].getMyRandomValue(6) - 3);
				}
			}

			if (spaceStation[roomIdx].hasDoorInDirection[1] && 
				!spaceStation[roomIdx].roomLocked &&
				!spaceStation[roomIdx+1].roomLocked) {

				spaceStation[roomIdx].hasDoorInDirection[1] = false;

				if (worldSpecialRealm!=3) {
					spaceStation[roomIdx].corridorOffset[1] = (spaceStation[roomIdx].getMyRandomValue(6) - 3);
				}
			}
			if (spaceStation[roomIdx].hasDoorInDirection[2] && 
				!spaceStation[roomIdx].roomLocked &&
				!spaceStation[roomIdx+10].roomLocked) {

				spaceStation[roomIdx].hasDoorInDirection[2] = false;
			}
			if (spaceStation[roomIdx].hasDoorInDirection[3] && 
				!spaceStation[roomIdx].roomLocked &&
				!spaceStation[roomIdx-1].roomLocked) {
				spaceStation[roomIdx].hasDoorInDirection[3] = false;
			}
		}

		clearWorld();
		// The tile map is 200x200 tiles. Each grid cell takes a 20x17-tile block, so cell (9,9)
		// starts at tile (180,153).
		putarea(0, 0, 200, 200, 4, -1);

		for (x=0;x<10; x++) {
			for (y=0;y<10; y++) {
				if (spaceStation[x+(y*10)].roomType!=0) {
					w = x * 20;
					h = y * 17;
					spaceStation[x+(y*10)].mapOffsetX = w;
					spaceStation[x+(y*10)].mapOffsetY = h;
					// initRoom runs only for occupied cells, in column-major order.
					initRoom(w, h, x, y, myCanvas.myPlayer);
				}
			}
		}


		if (worldSpecialRealm==0 && currentMissionIDX == 3) {
			// pick one living monster of type 0, re-init it and force item 51 into its inventory
			itterate = MonsterEntityList.myListMax;
			startIdx = getMyRandom(itterate);
			found = false;
			while(itterate>0 && !found) {
				if (	!MonsterEntityList.myList[startIdx].died &&
						!MonsterEntityList.myList[startIdx].deleted &&
						 MonsterEntityList.myList[startIdx].needItem<0 &&
						 MonsterEntityList.myList[startIdx].myType==0) {

					MonsterEntityList.myList[startIdx].removeOurOldSpot();

					MonsterEntityList.myList[startIdx].init(0, MonsterEntityList.myList[startIdx].x, MonsterEntityList.myList[startIdx].y, (-11), null, null);

					MonsterEntityList.myList[startIdx].forceInventory(51);
					found = true;
				} else {
					startIdx++;
					if (startIdx>MonsterEntityList.myListMax) {
						startIdx=0;
					}
				}
				itterate--;
			}
		}

		// The render map must exist before the loops below, which read renderTile.
		createRenderMap();

		for(x=0;x<200;x++) {
			for(y=0;y<200;y++) {
				// In secret rooms (type 9), tile 6 is cleared to 0. Every other tile gets a random
				// altRoomID of getMyRandom(4).
				if (tileMap[(x+(y*200))].tile==6 && spaceStation[tileMap[(x+(y*200))].roomID].roomType==9) {
					tileMap[(x+(y*200))].tile=0;
				} else {
					tileMap[(x+(y*200))].altRoomID = getMyRandom(4);
				}
			}
		}

		// scatter some special tiles around these entities
		for (int m=0;m<MonsterEntityList.myList.length;m++) {
			if (	!MonsterEntityList.myList[m].deleted &&
					MonsterEntityList.myList[m].myType==19 && 
					MonsterEntityList.myList[m].subType==21) {

				x = MonsterEntityList.myList[m].tileX;
				y = MonsterEntityList.myList[m].tileY;

				for (int xx=x-1; xx<(x+1); xx++) {
					for (int yy=y-1; yy<(y+1); yy++) {
						if (	getMyRandom(100)<75 &&
								!isSolidTile(xx, yy, false)) {

							addSpecialTile(xx, yy, 1, 1, 152+Globals.getRandomForcedUnseeded(3));
						}
					}
				}
			}
		}

		// tiles with render tile 2 can spawn an entity
		for(x=0;x<200;x++) {
			for(y=0;y<200;y++) {
				// Only every third column can spawn, and only where both horizontal neighbours are
				// open. Tile coordinates become pixels by x<<4, so tile 10 is pixel 160.
				if (tileMap[(x+(y*200))].renderTile==2 && x%3==0) {
					if (!isWall(x+1, y) && !isWall(x-1, y) && getMyRandom(100)<35) {
						MonsterEntityList.add(21, (x<<4), (y<<4), 0, null);						
					}
				}
			}
		}

		findMapBoundaries();



		// realm 1 hides a shard in a crate, realm 2 in an enemy's stash
		if (worldSpecialRealm==1 && !hasGivenShard(54) && hideItemInCrate(54)) {
			has_SpawnedCryoShard = true;
		}
		if (worldSpecialRealm==2 && !hasGivenShard(59) && hideItemInEnemyStash(20, 59)) {
			has_SpawnedCryoShard = true;
		}




		// Time to place requested items

		new PathFinding();

		connectedRooms = new int[100];

		for (i=0; i<requestItem.length;i++) {
			if (requestItem[i].inUse) {

				// find some suitable room to store item
				maxConnectedRooms = 0;
				for (x=0;x<connectedRooms.length;x++) {
					connectedRooms[x] = (-1);
				}

				// The candidate list starts with the requested room itself. Unlocked neighbours
				// below, right and left are then gathered through checkRoomConnected.
				roomIdx = getRoomID(requestItem[i].left, requestItem[i].top);
				connectedRooms[maxConnectedRooms] = roomIdx;
				maxConnectedRooms++;

				if (spaceStation[roomIdx].hasRoomInDirection[2] && !spaceStation[roomIdx+10].roomLocked) {
					checkRoomConnected(roomIdx + 10);
				}

				if (spaceStation[roomIdx].hasRoomInDirection[1] && !spaceStation[roomIdx+1].roomLocked) {
					checkRoomConnected(roomIdx + 1);
				}

				if (spaceStation[roomIdx].hasRoomInDirection[3] && !spaceStation[roomIdx-1].roomLocked) {
					checkRoomConnected(roomIdx - 1);
				}

				// atleast one room is connected, keep try all connected rooms :)
				if (maxConnectedRooms>1) {
					// The first try skips index 0, the requested room itself. The walk then wraps
					// through every entry, including index 0, before giving up.
					x = 1+getMyRandom((maxConnectedRooms-1));
					itterate = maxConnectedRooms;
					foundSpot = false;
					while(!foundSpot && itterate>0) {
						foundSpot = tryRoom(connectedRooms[x], requestItem[i].myType);
						if (!foundSpot) {
							x++;
							if (x>=maxConnectedRooms) {
								x = 0;
							}
							itterate--;
						}
					}

					// no spots found.. then use the requested room.
					if (!foundSpot) {						
						roomIdx = getRoomID(requestItem[i].left, requestItem[i].top);
						tryRoom(roomIdx, requestItem[i].myType);
					}
				} else {	
					// This is a fail safe.
					roomIdx = startRoomIdx;
					if (currentMissionIDX==0) {
						roomIdx-=roomW;
					}

					if (tryRoom(roomIdx, requestItem[i].myType)) {
						Globals.debug("..resolved to fail safe item location - ignored tutorial room");
					} else {
						if (tryRoom(startRoomIdx, requestItem[i].myType)) {
							// forcefully put item in this room
							Globals.debug("..resolved to fail safe item location - forced tutorial room");
						} else {
							//	WARNING!! Very risky action, just add this item silently to the players inventory
							myCanvas.myPlayer.addInventory(requestItem[i].myType, 1, false);
							Globals.debug("..FORCED item to player's inventory (#"+requestItem[i].myType+")");
						}
					}
				}
			}
		}

		// jail level: make sure datacard 73 ends up somewhere
		if (has_NPCJail) {
			// The jail datacard 73 goes into a crate first, then into an enemy stash. Failing
			// both, it drops 16 and 64 pixels from the nearest type 52 monster, if one exists.
			if (!hideItemInCrate(73)) {
				if (!hideItemInEnemyStash(0, 73)) {
					x = MonsterEntityList.findNearest(52, 0, 0, 0);

					if (x>=0) {
						MonsterEntityList.add(6, (MonsterEntityList.myList[x].x + 16), (MonsterEntityList.myList[x].y + 64), 73, null);
					} else {
						Globals.debug("..No JAIL Datacard dropped");
					}
				}
			}
		}

		// This reads the player's tile position after initRoom has run, so the player's room is
		// known and revealed.
		myCanvas.myPlayer.myRoomID = getRoomID(myCanvas.myPlayer.tileX, myCanvas.myPlayer.tileY);
		unhideRoom(myCanvas.myPlayer.myRoomID, true);

		if (worldSpecialRealm!=3) {
			addMission(0);
		}

		switch (worldSpecialRealm) {
			case 1:
				uiachievements.unlockAchievement(2);
			break;

			case 2:
				uiachievements.unlockAchievement(3);
			break;

			case 3:
				switch(currentDifficulty) {
					case 0: uiachievements.unlockAchievement(4); break;
					case 1: uiachievements.unlockAchievement(9); break;
					case 2: uiachievements.unlockAchievement(10); break;
				}
			break;
		}

		Globals.debug("generateSpaceStation(): done.");
	}
}
