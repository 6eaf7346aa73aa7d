package com.galsaria.spacegrunts3;

import com.galsaria.spacegrunts3.ai.Furniture;
import com.galsaria.spacegrunts3.ai.MonsterEntity;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.data.itempool;
import com.galsaria.spacegrunts3.data.singletile;
import com.galsaria.spacegrunts3.worldgenerator.stationroom;

public class World {
   public static int roomW = 0;
   public static int roomH = 0;

   public static singletile[] tileMap;
   public static stationroom[] spaceStation;
   public static int currentMissionIDX = 0;
   public static int worldSpecialRealm = 0;

   public static boolean has_SpawnedCryoShard = false;


   public static int currentRoomXMid = 0;
   public static int currentRoomYMid = 0;


   public static final void setupRandomRoomLayout(int mRoomIdx) {
      if (spaceStation[mRoomIdx].roomType != 2) {

         int LX = roomW - 2;
         int LY = roomH - 2;
         if (LX < 2 || LY < 2) return;

         // Example: a 10x8 room at mission 4 gives 5*4 + (4%3)*6 = 26, then 4 + a roll on 26,
         // capped at 8 blockades.
         int blockadeAmount = (roomW>>1) * (roomH>>1);
         blockadeAmount += (currentMissionIDX%3) * 6;

         int maxBlockades = 4 + spaceStation[mRoomIdx].getMyRandomValue(blockadeAmount);
         if (maxBlockades > 8) maxBlockades = 8;

         for (int i=0;i<maxBlockades;i++) {

            // add blockade
            int tx = currentRoomXMid - (LX>>1) + spaceStation[mRoomIdx].getMyRandomValue(LX);
            int ty = currentRoomYMid - (LY>>1) + spaceStation[mRoomIdx].getMyRandomValue(LY);
            int tw = 2 + spaceStation[mRoomIdx].getMyRandomValue(2);
            int th = 2 + spaceStation[mRoomIdx].getMyRandomValue(2);

            // dont spawn on walls
            if (tx + tw > (currentRoomXMid + (LX>>1)-1)) tw = ((currentRoomXMid + (LX>>1)-1) - tx);
            if (ty + th > (currentRoomYMid + (LY>>1)-1)) th = ((currentRoomYMid + (LY>>1)-1) - ty);

            // dont spawn if it covers any door space
            boolean skipBlockade = false;

            // Direction 0 is the top neighbour and 2 the bottom one, matching the wall sides used
            // in addRandomWallSpawns. The door lane spans from mid-1 to mid+3.
            if (( (spaceStation[mRoomIdx].hasRoomInDirection[0] && ty <= (currentRoomYMid - (LY>>1))) || (spaceStation[mRoomIdx].hasRoomInDirection[2] && (ty+th) >= (currentRoomYMid + (LY>>1)))) && tx <= (currentRoomXMid+3)  && (tx+tw) >= (currentRoomXMid-1)) {
                skipBlockade = true;
            }

            if (((spaceStation[mRoomIdx].hasRoomInDirection[3] && tx <= (currentRoomXMid - (LX>>1))) || (spaceStation[mRoomIdx].hasRoomInDirection[1] && tx >= (currentRoomXMid + (LX>>1)))) && ty <= (currentRoomYMid+3)  && (ty+th) >= (currentRoomYMid-1)) {
                skipBlockade = true;
            }


            // Positions are in 16-pixel tiles, so this box adds a one-tile margin around the
            // blockade.
            if (MonsterEntityList.findTypeNearBy((tx*16)-16,(ty*16)-16, (tw*16)+32,(th*16)+32,9,-1,-1,-1) >= 0) skipBlockade = true;

            if (hasEntityAtTile(tx,ty-1,tw,th+1,-1)) skipBlockade = true;

            if (!skipBlockade && tw > 1 && th > 1) {
               addBlockade(tx,ty,tw,th,true);
            }

         }

      }
   }

   public static final void setupRandomFurniture(int mRoomIdx) {
      if (spaceStation[mRoomIdx].roomType == 9) {
         return;
      }

      int itterateCount = 4;
      // Rooms of at least 9x9 are filled more sparsely, e.g. 8x8 gives 64/15=4 and 12x12 gives
      // 144/24=6.
      int maxFurniture = (roomW * roomH)/15;

      if (roomW >= 9 && roomH >= 9) maxFurniture = (roomW * roomH)/24;

      int LX = roomW;
      int LY = roomH;
      if (LX < 4 || LY < 4) return;


      // Each round scans all 37 subtypes in a ring from a random start. A placement resets the
      // round count to 48, so the loop ends only after repeated empty rounds or when the furniture
      // budget runs out.
      while (itterateCount > 0 && maxFurniture > 0) {
         boolean placeFurniture = false;
         int itterateTypes = 37;
         int subType = spaceStation[mRoomIdx].getMyRandomValue(37);
         while (itterateTypes > 0) {

            // The range reaches one tile past each side, so wall-mounted pieces can land on wall
            // rows.
            int tx = (currentRoomXMid-1-(LX>>1)) + getMyRandom((LX+2));
            int ty = (currentRoomYMid-1-(LY>>1)) + getMyRandom((LY+2));

            int tw = Furniture.furnitureProps[subType][4]>>4;

            tw += 1;
            if (isEmptyArea(tx,ty,tw,1)) {
               // Column 6 picks the placement rule. Values without a case (such as 0 or 3) never
               // place anything.
               switch (Furniture.furnitureProps[subType][6]) {
                  case 1:
                     if (!hasEntityAtTile(tx,ty,tw,1,-1) && !hasEntityAtTile(tx,ty,tw,1,-1) && (checkCorners(tx,ty, true, true, false,false) || checkCorners(tx,ty,false, true, true,false)) && !isSolidTile(tx+(tw-1),ty, false) && MonsterEntityList.countTypeNearBy(tx<<4,ty<<4,tw<<4,16,9,-1) <= 0) {
                        placeFurniture = true;
                     } else if (!hasEntityAtTile(tx,ty,tw,1,-1) && !hasEntityAtWorldOffset(tx,ty,tw,1,-1)){
                        if (checkCorners(tx,ty,false, true, false,false) && !isSolidTile(tx+(tw-1),ty, false) && MonsterEntityList.countTypeNearBy(tx<<4,ty<<4,tw<<4,16,9,-1) <= 0) {
                           placeFurniture = true;
                        }
                     }
                     break;
                  case 2:
                     if (!hasEntityAtTile(tx,ty,tw+1,2,-1)) { // check area behind as well
                        if (isEmptyArea(tx,ty,tw,1) && MonsterEntityList.countTypeNearBy(tx<<4,ty<<4,tw<<4,16,9,-1) <= 0) {
                           placeFurniture = true;
                        }
                     }
                     break;

                  case 4:
                     if (!hasEntityAtTile(tx,ty,tw+1,2,-1)) placeFurniture = true;
                     break;
                  case 5:
                     if (!hasEntityAtTile(tx,ty,tw+1,2,-1)) {
                        // Rule 5 allows a single piece of this subtype per room, checked over the
                        // whole room rectangle.
                        if (MonsterEntityList.countTypeNearBy((currentRoomXMid-(LX>>1))<<4,(currentRoomYMid-(LY>>1))<<4,(roomW)<<4,(roomH)<<4,19,subType) <= 0) {
                           placeFurniture = true;
                        }
                     }
                     break;
                  case 6:
                     if (!hasEntityAtTile(tx,ty,tw,1,-1)) {
                        if (checkCornersFull(tx,ty, true, true, false,false,true,true,true,false)) placeFurniture = true;
                     }
                     break;
                  case 7:
                     placeFurniture = true;
                     break;
               }

               switch (subType) {
                  case 21:
                     if (spaceStation[mRoomIdx].roomMiningTechScrapsCount <= 0) placeFurniture = false;
                     break;
               }

               // Column 11 ties a piece to a realm; 4 lets it appear in every realm.
               if (Furniture.furnitureProps[subType][11] != worldSpecialRealm && Furniture.furnitureProps[subType][11] != 4) {
                  placeFurniture = false;
               }

               if (MonsterEntityList.countTypeNearBy(tx<<4,ty<<4,tw<<4,16, 6,-1) > 0) placeFurniture = false;

               if (placeFurniture) {
                  placeFurniture = true;

                  // keep door openings free
                  if (tx >= (currentRoomXMid-2) && tx <= (currentRoomXMid+2)) {
                     if (ty > ( (currentRoomYMid+(LY>>1))-2) && spaceStation[mRoomIdx].hasRoomInDirection[2] == true) {
                        placeFurniture = false;
                     }

                     if (ty < ( (currentRoomYMid-(LY>>1))+2) && spaceStation[mRoomIdx].hasRoomInDirection[0] == true) {
                        placeFurniture = false;
                     }
                  }
                  if (ty >= (currentRoomYMid-2) && ty <= (currentRoomYMid+2)) {
                     if (tx > ( (currentRoomXMid+(LX>>1))-2) && spaceStation[mRoomIdx].hasRoomInDirection[1] == true) {
                        placeFurniture = false;
                     }
                     if (tx < ( (currentRoomXMid-(LX>>1))+2) && spaceStation[mRoomIdx].hasRoomInDirection[3] == true) {
                        placeFurniture = false;
                     }
                  }

                  if (placeFurniture) {
                     maxFurniture--;
                     MonsterEntityList.add(19, tx<<4,ty<<4,subType, null);
                     // Stops the subtype scan for this round. The decrement below then takes it
                     // negative, which ends the inner loop.
                     itterateTypes = 0;
                     itterateCount = 48;
                  }
               }
            }
            itterateTypes--;
            subType++;
            if (subType >= 37) subType = 0;
         }


         itterateCount--;
      }
   }

   public static final void addRandomSteam(int mRoomIdx) {
      int itterateCount = 8;
      int LX = roomW;
      int LY = roomH;
      if (LX < 4 || LY < 4) return;

      // Can roll zero, in which case no steam is added.
      int maxSteam = spaceStation[mRoomIdx].getMyRandomValue(3);

      while (itterateCount > 0 && maxSteam > 0) {
         int tx = (currentRoomXMid-(LX>>1)) + getMyRandom(LX);
         int ty = (currentRoomYMid-(LY>>1)) + getMyRandom(LY);

         if (isEmptyArea(tx,ty,1,1)) {
            // add steam
            int subType = 0;
            MonsterEntityList.add(32, tx<<4,ty<<4,subType, null);
            maxSteam--;
            // A success restarts the count, so eight straight misses end the search.
            itterateCount = 8;
         }

         itterateCount--;
      }

   }


   public static final void addRandomWallSpawns(int roomIdx) {
      int itterateCount = 16;
      int LX = roomW;
      int LY = roomH;
      if (LX < 4 || LY < 4) return;

      // Spawner count grows with mission, e.g. mission 4 gives 1 plus a roll on 3.
      int maxSpawners = 1 + spaceStation[roomIdx].getMyRandomValue(1+(currentMissionIDX>>1));


      while (itterateCount > 0 && maxSpawners > 0) {

         int wallDirection = spaceStation[roomIdx].getMyRandomValue(4);
         int tx = 0;
         int ty = 0;

         switch (wallDirection) {
            case 0: // top wall
               tx = (currentRoomXMid-(LX>>1)) + spaceStation[roomIdx].getMyRandomValue(LX);
               ty = (currentRoomYMid-(LY>>1))-1;
               break;
            case 1: // right wall
               tx = (currentRoomXMid+(LX>>1));
               ty = (currentRoomYMid-(LY>>1)) + spaceStation[roomIdx].getMyRandomValue(LY);
               break;
            case 2: // bottom wall
               tx = (currentRoomXMid-(LX>>1)) + spaceStation[roomIdx].getMyRandomValue(LX);
               ty = (currentRoomYMid+(LY>>1));
               break;
            case 3: // left wall
               tx = (currentRoomXMid-(LX>>1)) - 1;
               ty = (currentRoomYMid-(LY>>1)) + spaceStation[roomIdx].getMyRandomValue(LY);
               break;
         }

         if (isWallNotExplodable(tx,ty) && isEmptyArea(tx,ty+1,1,1) && !hasEntityAtWorldOffset(tx-1,ty-1,3,3,-1)) {
            MonsterEntityList.add(33, tx<<4,ty<<4,0,null);
            maxSpawners--;
            // After the first success the retry allowance drops from 16 to 8.
            itterateCount = 8;
         }

         itterateCount--;
      }

   }






   public static final void addCrates(int roomIdx) {
      int itterateCount = 64;

      int itemCount = 1+spaceStation[roomIdx].getMyRandomValue(4-(currentMissionIDX%3));
      // At most one crate per four floor tiles; the early return only triggers in rooms under 4
      // tiles.
      if (itemCount > ((roomW*roomH)/4)) itemCount = ((roomW*roomH)/4);

      if (itemCount == 0) return;

      // Room types 9 and 8 override the count after the cap, so the area limit does not apply to
      // them.
      if (spaceStation[roomIdx].roomType == 9) {
         itemCount = 8 + spaceStation[roomIdx].getMyRandomValue(8-(currentMissionIDX%8));
      } else if (spaceStation[roomIdx].roomType == 8) {
         itemCount = 6+spaceStation[roomIdx].getMyRandomValue(4-(currentMissionIDX%3));
      }

      while (itemCount > 0 && itterateCount > 0) {
         int tx = (currentRoomXMid-(roomW>>1)) -1;
         int ty = (currentRoomYMid-(roomH>>1)) -1;

         tx += spaceStation[roomIdx].getMyRandomValue(roomW+2);
         ty += spaceStation[roomIdx].getMyRandomValue(roomH+2);

         if (!hasEntityAtWorldOffset((tx-1)<<4,(ty-1)<<4,48,48,-1) && isEmpty(tx,ty)) {
            if (MonsterEntityList.countTypeNearBy((tx<<4)-24,(ty<<4)-24,48, 48,1,-1) <= 0
                  && MonsterEntityList.countTypeNearBy((tx<<4)-24,(ty<<4)-24,48, 48,12,-1) <= 0
                  && MonsterEntityList.countTypeNearBy((tx<<4)-64,(ty<<4)-24,(128), 128,46,-1) <= 0 ) {

               int m;
               if (spaceStation[roomIdx].getMyRandomValue(100) < 75) {
                  m = MonsterEntityList.add(3, tx<<4,ty<<4,spaceStation[roomIdx].getMyRandomValue(4),null);

               } else {
                  m = MonsterEntityList.add(2, tx<<4,ty<<4,spaceStation[roomIdx].getMyRandomValue(4),null);
               }
               // The static flag limits shard 57 to one crate until it is cleared elsewhere, and
               // only at mission index 2.
               if (spaceStation[roomIdx].roomType == 9 && has_SpawnedCryoShard == false && currentMissionIDX == 2 && !hasGivenShard(57)) {
                  MonsterEntityList.myList[m].forceInventory(57);
                  has_SpawnedCryoShard= true;
               }


               itemCount--;
            }
         }

         itterateCount--;
      }

   }

   public static final void addExplodables(int roomIdx) {
      int itterateCount = 64;

      int maxOfExplosives = 3;

      // Missions not listed keep the default of 3.
      switch (currentMissionIDX) {
         case 0: maxOfExplosives = 5; break;
         case 1:
         case 4:
         case 5: maxOfExplosives = 8; break;
      }

      int itemCount = spaceStation[roomIdx].getMyRandomValue(maxOfExplosives);

      while (itemCount > 0 && itterateCount > 0) {
         int tx = (currentRoomXMid-(roomW>>1));
         int ty = (currentRoomYMid-(roomH>>1));

         tx += spaceStation[roomIdx].getMyRandomValue(roomW);
         ty += spaceStation[roomIdx].getMyRandomValue(roomH);

         if (getTile(tx,ty).entity < 0 && isEmptyArea(tx-1,ty-1,3,3)
               && MonsterEntityList.countTypeNearBy((tx<<4)-24,(ty<<4)-24,48, 48,1,-1) <= 0
               && MonsterEntityList.countTypeNearBy(tx<<4,ty<<4,16, 16,9,-1) <= 0) {

            int rndValue = spaceStation[roomIdx].getMyRandomValue(100);

            if (rndValue < 25) {
               MonsterEntityList.add(18, tx<<4,ty<<4,0,null);
            } else if (rndValue < 40) {
               MonsterEntityList.add(26, tx<<4,ty<<4,-1,null);
            } else if (rndValue < 75) {
               MonsterEntityList.add(4, tx<<4,ty<<4,-1,null);
            }

            // Rolls of 75 and up place nothing but still use up one slot, so fewer explodables
            // appear than the count.
            itemCount--;

         }

         itterateCount--;
      }

   }


   public static final int addEntity(int count,int itteration, int roomIdx, int mType, int mSubtype, PlayerEntity myPlayer) {
      // A zero count exits before any random value is drawn from the room.
      if (count == 0) return 0;

      // Type 7 only appears in realm 0.
      if (mType == 7 && worldSpecialRealm != 0) return 0;

      int addSpace = 0;
      // Required empty ring around the spot: 3x3 for types 34 and 45, 7x7 for type 35.
      if (mType == 34 || mType == 45) addSpace = 1;
      if (mType == 35) addSpace = 3;

      int tw;
      int th;

      if (mType == 19) {
         int sT = mSubtype;
         // A negated subtype reads the same furniture row as its absolute value.
         if (sT < 0) sT = -sT;

         tw = (Furniture.furnitureProps[sT][4]>>4)+1;
         th = (Furniture.furnitureProps[sT][5]>>4)+1;

      } else {
         tw = (MonsterEntity.properties[mType][2]>>4)+1;
         th = (MonsterEntity.properties[mType][3]>>4)+1;
      }

      int placedCount = 0;
      while (count > 0 && itteration > 0) {
         int tx = (currentRoomXMid-(roomW>>1));
         int ty = (currentRoomYMid-(roomH>>1));

         tx += spaceStation[roomIdx].getMyRandomValue(roomW);
         ty += spaceStation[roomIdx].getMyRandomValue(roomH);

         if ((tx != myPlayer.tileX || ty != myPlayer.tileY) && getTile(tx,ty).entity < 0 && isEmptyArea(tx-addSpace,ty-addSpace,1+(addSpace*2),1+(addSpace*2)) && !hasEntityAtTile(tx,ty,tw,th,-1)) {

            if (MonsterEntityList.countTypeNearBy((tx<<4)-24,(ty<<4)-24,48, 48,1,-1) <= 0 && MonsterEntityList.countTypeNearBy((tx<<4)-24,(ty<<4)-24,48, 48,12,-1) <= 0 && MonsterEntityList.countTypeNearBy((tx<<4)-64,(ty<<4)-24,(128), 128,46,-1) <= 0  && MonsterEntityList.countTypeNearBy((tx<<4)-24,(ty<<4)-24,48, 48,13,-1) <= 0) {

               int m = MonsterEntityList.addAndSeed(mType, tx<<4,ty<<4,mSubtype,null, spaceStation[roomIdx].getMyRandomValue(2048));
               if (spaceStation[roomIdx].roomType == 23 && mSubtype == -31) {
                  // Unlike the cryo shard there is no flag here, so every matching entity placed
                  // while shard 60 is not yet given receives it.
                  if (hasGivenShard(60) == false) {
                     MonsterEntityList.myList[m].forceInventory(60);
                  }
               }
               count--;
               placedCount++;
            }
         }
         itteration--;
      }

      // May be below the requested count when the iterations run out first.
      return placedCount;

   }



   public static final void addEntityFromPool(int chance,int itteration, int roomIdx, int mType, itempool mPool, PlayerEntity myPlayer) {
      // Danger budget is a quarter of the room area plus 2 per mission index, e.g. 8x6 at mission
      // 3 gives 12+6=18. Each spawn subtracts its dangerCount, so the last one can overshoot below
      // zero.
      int maxDanger = (roomW*roomH)/4;
      maxDanger += (currentMissionIDX*2);

      while (chance > 0 && itteration > 0) {
         int tx = (currentRoomXMid-(roomW>>1));
         int ty = (currentRoomYMid-(roomH>>1));

         tx += spaceStation[roomIdx].getMyRandomValue(roomW);
         ty += spaceStation[roomIdx].getMyRandomValue(roomH);

         if ((tx != myPlayer.tileX || ty != myPlayer.tileY) && getTile(tx,ty).entity < 0 && MonsterEntityList.countTypeNearBy((tx<<4)-24,(ty<<4)-24,48, 48,1,-1) <= 0 && MonsterEntityList.countTypeNearBy((tx<<4)-24,(ty<<4)-24,48, 48,12,-1) <= 0 && MonsterEntityList.countTypeNearBy((tx<<4)-64,(ty<<4)-24,(128), 128,46,-1) <= 0 && maxDanger > 0) {

            int m = MonsterEntityList.add(mType, tx<<4,ty<<4,mPool.fetchItem(true),null);
            maxDanger-= MonsterEntityList.myList[m].dangerCount;

            chance--;
         }
         itteration--;
      }
   }



   public static final void clearSignalMap() {
      for (int i=0;i<tileMap.length;i++) {
         tileMap[i].SignalVolume = 0;
         tileMap[i].SignalType = 0;
      }
   }


   public static final int isSpecialTile(int tX, int tY) {
      // The tile map is 200 tiles wide, so tX and tY must lie in 0..199. Larger tX spills into the
      // next row, and indices outside the array throw.
      int idx = tX + tY * 200;
      if (tileMap[idx].renderTile >= 144) return tileMap[idx].renderTile;
      return -1;
   }

   public static final boolean isFloorDestroyed(int tX, int tY) {
      int idx = tX + tY * 200;
      // These four render tiles are exactly the ones destroyFloorTile writes, so a tile is only
      // broken once.
      if (tileMap[idx].renderTile == 36 || tileMap[idx].renderTile == 37 || tileMap[idx].renderTile == 44 || tileMap[idx].renderTile == 45) return true;
      return false;
   }

   public static final void destroyFloorTile(int tX, int tY, boolean allowEchoniumSpawn) {
      int idx = tX+tY*200;
      if (isFloorDestroyed(tX,tY)) return;
      // Special tiles (144 and up) are never replaced. Only the 36/37 variant can spawn a type 6
      // entity, at a 35% roll.
      if (tileMap[idx].renderTile < 144) {
         if (World.getMyRandom(100) > 50) {
            tileMap[idx].renderTile = 44+World.getMyRandom(2);
         } else {

            tileMap[idx].renderTile = 36+getMyRandom(2);
            if (allowEchoniumSpawn && getMyRandom(100) < 35) MonsterEntityList.add(6,tX<<4,tY<<4, 10, null);
         }
      }
   }


   public static final void clearDamageMaps() {

      for (int x=0;x<200;x++) {
         for (int y=0;y<200;y++) {
            int idx = x + y * 200;

            // Tiles of type 4 keep their alpha and are never destroyed here, but their per-pass
            // fields below are still cleared.
            if (tileMap[idx].tile != 4) {

               tileMap[idx].damageAlpha+= tileMap[idx].PlayerDamage+tileMap[idx].MonsterDamage+tileMap[idx].GlobalDamage;
               // Any positive sum snaps the overlay to full 255, so damageAlpha acts as on or off
               // here rather than as a gradual fade.
               if (tileMap[idx].damageAlpha > 0)tileMap[idx].damageAlpha=255;

               // Computed before the per-tile damage fields are zeroed below; moving the reset
               // above this would stop floors from ever breaking. A total of 16 or more in one
               // pass destroys the floor, e.g. 10 player plus 6 monster damage.
               int totalDamageDone = (tileMap[idx].PlayerDamage+tileMap[idx].MonsterDamage+tileMap[idx].GlobalDamage);
               if (totalDamageDone >= 16)
                  destroyFloorTile(x,y,true);

            }


            // These per-pass fields are cleared on every tile, including type 4 tiles.
            tileMap[idx].GlobalDanger = 0;
            tileMap[idx].DangerSource = 0;
            tileMap[idx].entityName = "";
            tileMap[idx].AirDamage = 0;

            tileMap[idx].PlayerDamage = 0;
            tileMap[idx].MonsterDamage = 0;
            tileMap[idx].GlobalDamage = 0;

            tileMap[idx].BlastRadius = 0;
            tileMap[idx].BlastWaveDirection = -1;

            tileMap[idx].weaponUsed = -1;
            tileMap[idx].interact = 0;
         }
      }
   }


}
