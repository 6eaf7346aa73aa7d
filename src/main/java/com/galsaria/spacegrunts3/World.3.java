package com.galsaria.spacegrunts3;

import com.galsaria.spacegrunts3.ai.EntitySprite;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.data.WorldCoords;
import com.galsaria.spacegrunts3.data.singletile;
import com.galsaria.utils.Rect;

/**
 * Tiles live in a flat 200x200 array where tile (x, y) sits at x + y * 200. Collision boxes are
 * double-buffered: adds go to row currentColBoxArray and queries read row 1 - currentColBoxArray,
 * so that field must stay 0 or 1.
 */
public class World {
	
	public static singletile[] tileMap;
	public static Rect[][] collisionBoxes;
	public static Rect lastCollisionBox;
	public static int	currentColBoxArray;
	private static int nextColBoxIDX;
	
	// places an entity on the world tilemap object
	public static final void putEntity(int x, int y, EntitySprite entity) {
		// Example: (3, 2) gives 403. Only a negative index is rejected; an x outside 0..199 lands
		// in a neighbouring row, and an index past the array end throws.
		int idx = x + (y * 200);
		if (idx < 0) {
			return;
		}
		tileMap[idx].entity = entity.myType;
		tileMap[idx].entityHeight = entity.h;
		tileMap[idx].entitySubType = entity.subType;
		tileMap[idx].entityName = entity.name;
		tileMap[idx].entityID = entity.UID;
		tileMap[idx].entityEnergy = entity.energy;
		tileMap[idx].needItem = entity.needItem;
		tileMap[idx].entityLifeForm = entity.lifeForm;
		tileMap[idx].entityDangerCount = entity.dangerCount;
		tileMap[idx].isScannedByPDB = entity.isScannedByPDB;
		
		// Entities taller than 24 set blockView; nothing here clears it, so a shorter entity
		// placed later keeps it set.
		if (entity.h > 24) {
			tileMap[idx].blockView = true;
		}
	}
	
	
	/**
	 * Writes the same identity fields as putEntity into entity (not reservedEntity), but leaves
	 * energy, needItem, isScannedByPDB and blockView untouched.
	 */
	public static final void reserveEntity(int x, int y, EntitySprite entity) {
		int idx = x + (y * 200);
		if (idx < 0) {
			return;
		}
		tileMap[idx].entity = entity.myType;
		tileMap[idx].entityHeight = entity.h;
		tileMap[idx].entityID = entity.UID;
		tileMap[idx].entitySubType = entity.subType;
		tileMap[idx].entityLifeForm = entity.lifeForm;
		tileMap[idx].entityName = entity.name;
		tileMap[idx].entityDangerCount = entity.dangerCount;
	}
	
	
	// fills an area of tiles with the given tile type and room ID
	public static final void putarea(int x, int y, int w, int h, int tile, int roomID) {
		// No bounds check: the whole rectangle must lie inside the map.
		for (int xx=x; xx<x+w; xx++) {
			for (int yy=y; yy<y+h; yy++) {				
				tileMap[xx + (yy * 200)].tile = tile;
				tileMap[xx + (yy * 200)].roomID = roomID;
			}
		}
	}
	
	
	public static final void putRoomID(int x, int y, int w, int h, int roomID) {
		for (int xx=x; xx<x+w; xx++) {
			for (int yy=y; yy<y+h; yy++) {				
				tileMap[xx + (yy * 200)].roomID = roomID;
			}
		}
	}
	
	
	/**
	 * Out-of-map coordinates count as empty.
	 */
	public static final boolean isEmpty(int x, int y) {
		if ((x < 0) || (y < 0) || (x > 199) || (y > 199)) {
			return true;
		}
		return tileMap[x + (y * 200)].tile == 0;
	}
	
	
	// checks if the specified area (in tiles) is empty
	public static final boolean isEmptyArea(int x, int y, int w, int h) {
		for (int xx=x; xx<x+w; xx++) {
			for (int yy=y; yy<y+h; yy++) {				
				// Row 0 and column 0 fail this test like out-of-map tiles, so they never make the
				// area non-empty. An area with w or h <= 0 returns true.
				if ((xx>0) && (yy>0) && (xx<200) && (yy<200)) {
					if (tileMap[xx + (yy * 200)].tile != 0) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	
	// checks if the specified area (in tiles) is solid, meaning it's a wall etc
	public static final boolean isSolidArea(int x, int y, int w, int h) {
		for (int xx=x; xx<x+w; xx++) {
			for (int yy=y; yy<y+h; yy++) {				
				if ((xx>0) && (yy>0) && (xx<200) && (yy<200)) {

					final int tile = (int)tileMap[xx + (yy * 200)].tile;
					// Solid here means tile 4..9 inclusive; tiles outside the map, row 0 or column
					// 0 are skipped, so an area entirely outside them returns true.
					if (tile < 4 || tile > 9) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	
	// checks if the tile is a wall that can't be exploded (out-of-bounds counts as one)
	public static final boolean isWallNotExplodable(int tx, int ty) {
		if ((tx>0) && (ty>0) && (tx<200) && (ty<200)) {
			singletile tile = tileMap[tx + (ty * 200)];
			
			// Only tiles 4 and 5 are unbreakable walls; 6 and anything from 7 up can be exploded.
			// Row 0 and column 0 count as out of bounds.
			if ((tile.tile < 4) || (tile.tile >= 7) || (tile.tile == 6)) {
				return false;
			}
		}
		return true;
	}
	
	
	// checks if the tile has no render tile
	public static final boolean isEmptyness(int tx, int ty) {
		// special case for out-of-bound  tiles above the screen
		if (ty < 0) {
			return true;
		}
		if ((tx<0) || (tx>=200) || (ty>=200)) {
			return true;
		}
		
		// A renderTile of 0 or below counts as having nothing drawn.
		if (tileMap[tx + (ty * 200)].renderTile <= 0) {
			return true;
		}
		
		return false;
	}
	
	
	public static final boolean isSolidTile(int tx, int ty, boolean excludeBullets) {
		// special case for out-of-bound  tiles above the screen
		if (ty < 0) {
			return false;
		}
		if ((tx<0) || (tx>=200) || (ty>=200)) {
			return true;
		}
		
		// maxTile is exclusive: tiles 4..8 are solid, or 4..6 when excludeBullets is set, so 7 and
		// 8 stop only callers that pass false.
		int maxTile = 9;
		if (excludeBullets == true) {
			maxTile -= 2;
		}
		
		int tile = (int)tileMap[tx + (ty * 200)].tile;
		if (tile >= 4 && tile < maxTile) {
			return true;
		}
		return false;
	}
	
	
	// checks whether the supplied tiles have an entity, excluding the supplied entityUID
	public static final boolean hasEntityAtWorldOffset(int wX, int wY, int w, int h, int ignoreUID) {
		
		// World pixels to 16-pixel tiles, with the max end exclusive. Example: wX=40, w=30 scans
		// columns 2 and 3 (70 >> 4 = 4); wX=34, w=10 gives minX = maxX = 2 and scans nothing.
		int minX = wX >> 4;
		int maxX = (wX + w) >> 4;
		int maxY = (wY + h) >> 4;
		
		for (int x=minX; x<maxX; x++) {
			for (int y=wY >> 4; y<maxY; y++) {
				int idx = x + (y * 200);
				if ((idx >= 0) && (idx < tileMap.length -1)) {
					// A non-negative entity marks an occupied tile.
					if (tileMap[idx].entity >= 0) {
						if (tileMap[idx].entityID != ignoreUID) {
							return true;
						}
					}
				}
			}
		}
		
		return false;
	}
	
	
	// checks whether the supplied tiles have an entity, excluding the supplied entityUID
	public static final boolean hasEntityAtTile(int tx, int ty, int w, int h, int ignoreUID) {
		
		for (int x=tx; x<tx+w; x++) {
			for (int y=ty; y<ty+h; y++) {
				int idx = x + (y * 200);
				if ((idx >= 0) && (idx < tileMap.length -1)) {
					if (tileMap[idx].entity >= 0) {
						if (tileMap[idx].entityID != ignoreUID) {
							return true;
						}
					}
				}
			}
		}
		
		// also check the live entities in the monster list
		for (int i=0; i<MonsterEntityList.myList.length; i++) {
			
			// Type 49 is skipped here. Others block only when alive, dangerCount >= 0, not the
			// ignored UID, renderPass non-zero, and standing inside [tx, tx+w-1] x [ty, ty+h-1].
			if (!MonsterEntityList.myList[i].died && !MonsterEntityList.myList[i].deleted && MonsterEntityList.myList[i].myType != 49) {
				if ((MonsterEntityList.myList[i].dangerCount >= 0) && (MonsterEntityList.myList[i].UID != ignoreUID) && (MonsterEntityList.myList[i].renderPass != 0)) {
					if ((MonsterEntityList.myList[i].tileX >= tx) && (MonsterEntityList.myList[i].tileX <= tx + (w-1))) {
						if ((MonsterEntityList.myList[i].tileY >= ty) && (MonsterEntityList.myList[i].tileY <= ty + (h-1))) {
							return true;
						}
					}
				}
			}
			
			// entities of type 6 block the tile regardless of UID or danger
			if (!MonsterEntityList.myList[i].died && !MonsterEntityList.myList[i].deleted && MonsterEntityList.myList[i].myType == 6) {
				if ((MonsterEntityList.myList[i].tileX >= tx) && (MonsterEntityList.myList[i].tileX <= tx + (w-1))) {
					if ((MonsterEntityList.myList[i].tileY >= ty) && (MonsterEntityList.myList[i].tileY <= ty + (h-1))) {
						return true;
					}
				}
			}
			
		}
		
		return false;
	}
	
	
	/**
	 * Returns the entity occupying the given tile coordinate, looked up by its UID.
	 * If the tile's entity is the player, return the player object.
	 */
	public static final EntitySprite getEntityAt(int tX, int tY) {
		
		// Type 500 on a tile stands for the player, who is not found by UID lookup.
		if (getTile(tX, tY).entity == 500) {
			return myCanvas.myPlayer;
		}

		int entID = getTile(tX, tY).entityID;
		
		return MonsterEntityList.findEntityByUID(entID);
	}
	
	
	public static final void findNearestEntity(WorldCoords nearest, EntitySprite source, int tX, int tY, int tRadius, int minDangerCount, int ignoreUID, boolean ignorePlayer, boolean ignoreInvisibility, int lifeFormType) {
		int x, y, idx, nx, ny, minX, minY, maxX, maxY;
		// Larger than any distance on a 200x200 map (the diagonal is about 283), so the first
		// match always wins.
		double nearestDistance = 9999;
		double temp;
		
		// An invisible player is skipped unless the caller asks to ignore invisibility.
		if ((myCanvas.myPlayer.isInvisible == true) && (ignoreInvisibility == false)) {
			ignorePlayer = true;
		}
		
		nearest.reset();
		minX = tX - tRadius;
		minY = tY - tRadius;
		maxX = tX + tRadius;
		maxY = tY + tRadius;
		
		// The radius is inclusive: a (2r+1)-square. Because of <=, ties go to the tile scanned
		// last (larger x, then larger y).
		for (x=minX; x<=maxX; x++) {
			for (y=minY; y<=maxY; y++) {
				idx = x + (y * 200);
				if ((idx >= 0) && (idx < tileMap.length -1)) {
					
					// Also matches tiles only reserved, except those reserved by source itself.
					// The same type matches only with a different subtype, the player passes any
					// danger threshold, and lifeFormType 4 matches every life form.
					if (((tileMap[idx].entity >= 0) || (tileMap[idx].reservedEntity >= 0)) 
							&& (tileMap[idx].reservedEntityUID != source.UID) 
							&& ((tileMap[idx].entity != source.myType) || ((tileMap[idx].entity == source.myType) && (tileMap[idx].entitySubType != source.subType)))
							&& (tileMap[idx].entityID != ignoreUID) 
							&& ((tileMap[idx].entityDangerCount >= minDangerCount) || (tileMap[idx].entity == 500))
							&& ((tileMap[idx].entityLifeForm == lifeFormType) || (lifeFormType == 4))
							&& !((tileMap[idx].entity == 500) && (ignorePlayer == true))
							&& !((tileMap[idx].reservedEntity == 500) && (ignorePlayer == true))
							) {
						
						nx = tX-x;
						ny = tY-y;
						temp = Math.sqrt(nx * nx + ny * ny);
						if (temp <= nearestDistance) {
							nearest.tileX = x;
							nearest.tileY = y;
							nearest.entityType = tileMap[idx].entity;
							nearest.entitySubType = tileMap[idx].entitySubType;
							nearest.entityDanger = tileMap[idx].entityDangerCount;
							nearest.entityID = tileMap[idx].entityID;
							// For a tile that is only reserved, the reported type comes from
							// reservedEntity.
							if (tileMap[idx].entity < 0) {
								nearest.entityType = tileMap[idx].reservedEntity;
								nearest.entitySubType = tileMap[idx].entitySubType;
							}
							
							nearestDistance = temp;
							nearest.isSet = true;
						}
						
					}
				}
			}
		}
		
		if (nearest.tileX != -1) {
			nearest.getDistanceTo(tX, tY);
		}
	}
	
	
	// find the nearest entity of specified type, similar to above
	public static final void findNearestEntityOfType(WorldCoords nearest, int tX, int tY, int tRadius, int ignoreUID, int mType, int subType, int aState) {
		int x, y, idx, nx, ny;
		double nearestDistance = 9999;
		double temp;
		
		nearest.reset();

		// Upper bounds are exclusive here: radius 2 scans tX-2..tX+1, so the area is offset one
		// tile up-left. A negative subType matches any subtype.
		for (x=tX-tRadius; x<tX+tRadius; x++) {
			for (y=tY-tRadius; y<tY+tRadius; y++) {
				idx = x + (y * 200);
				if ((idx >= 0) && (idx < tileMap.length -1)) {
					if (((tileMap[idx].entity == mType) || (tileMap[idx].reservedEntity == mType)) 
							&& ((subType < 0) || (tileMap[idx].entitySubType == subType)) 
							&& (tileMap[idx].entityID != ignoreUID)) {
						
						nx = tX-x;
						ny = tY-y;
						temp = Math.sqrt(nx * nx + ny * ny);
						if (temp <= nearestDistance) {
							nearest.populate(x, y);
							nearestDistance = temp;
						}
					}
				}
			}
		}
		
		if ((nearest.tileX >= 0) && (nearest.tileY >= 0)) {
			nearest.getDistanceTo(tX, tY);
		}
	}
	
	
	// find the nearest entity with specified lifeForm
	public static final void findNearestEntityByLifeForm(WorldCoords nearest, int tX, int tY, int tRadius, int tLifeForm, boolean ignoreInvisibility) {
		int x, y, idx, nx, ny;
		double temp;
		
		nearest.reset();
		
		// When visible, or when invisibility is ignored, the player's position is the starting
		// best; the player's life form is not checked. A tile then replaces it only if it is at
		// least as close.
		if (((myCanvas.myPlayer.isInvisible == true) && ignoreInvisibility) || (myCanvas.myPlayer.isInvisible == false)) {
			nearest.tileX = myCanvas.myPlayer.tileX;
			nearest.tileY = myCanvas.myPlayer.tileY;
			nx = tX-nearest.tileX;
			ny = tY-nearest.tileY;
			nearest.tileDistance = Math.sqrt(nx * nx + ny * ny);
		}
		
		for (x=tX-tRadius; x<tX+tRadius; x++) {
			for (y=tY-tRadius; y<tY+tRadius; y++) {
				idx = x + (y * 200);
				if ((idx >= 0) && (idx < tileMap.length -1)) {
					if (tileMap[idx].entityLifeForm == tLifeForm) {
						nx = tX-x;
						ny = tY-y;
						temp = Math.sqrt(nx * nx + ny * ny);
						if (temp <= nearest.tileDistance) {
							nearest.populate(x, y);
							nearest.tileDistance = temp;
						}
					}
				}
			}
		}
		
		if ((nearest.tileX >= 0) && (nearest.tileY >= 0)) {
			nearest.getDistanceTo(tX, tY);
		}
	}
	
	
	
	public static final void findNearestEntityByUID(WorldCoords nearest, int tX, int tY, int tUID, boolean ignoreInvisibility) {
		EntitySprite tmpMonster;
		
		nearest.reset();
		
		// UID 500 is the player; an invisible player yields an unset result.
		if (tUID == 500) {
			if (myCanvas.myPlayer.isInvisible) {
				return;
			}
			nearest.tileX = myCanvas.myPlayer.tileX;
			nearest.tileY = myCanvas.myPlayer.tileY;
		} else {
			tmpMonster = MonsterEntityList.findEntityByUID(tUID);
			// A missing or dead entity leaves nearest reset.
			if ((tmpMonster == null) || (tmpMonster.died == true)) {
				return;
			}
			nearest.tileX = tmpMonster.tileX;
			nearest.tileY = tmpMonster.tileY;
		}
		
		if (nearest.tileX != -1) {
			nearest.populate(nearest.tileX, nearest.tileY);
			nearest.getDistanceTo(tX, tY);
		}
	}
	
	
	
	// find nearest danger
	public static final void findNearestDanger(WorldCoords nearest, int tX, int tY, int tRadius, int minDanger, int ignoreEntityType) {
		int x, y, idx, nx, ny;
		double nearestDistance = 9999;
		double temp;
		
		nearest.reset();
		
		for (x=tX-tRadius; x<tX+tRadius; x++) {
			for (y=tY-tRadius; y<tY+tRadius; y++) {
				idx = x + (y * 200);
				if ((idx >= 0) && (idx < tileMap.length -1)) {
					if ((tileMap[idx].DangerSource >= 0) && (tileMap[idx].DangerSource != ignoreEntityType) && (tileMap[idx].GlobalDanger >= minDanger)) {						
						nx = tX-x;
						ny = tY-y;
						temp = Math.sqrt(nx * nx + ny * ny);
						if (temp <= nearestDistance) {
							nearest.populate(x, y);
							nearestDistance = temp;
						}
					}
				}
			}
		}
		
		nearest.getDistanceTo(tX, tY);
	}
	
	
	public static final void findNearestPDBScanTarget(WorldCoords nearest, int tX, int tY, int tRadius, int mType) {
		int x, y, idx, nx, ny;
		double nearestDistance = 9999;
		double temp;
		
		nearest.reset();
		nearest.tileX = -1;
		nearest.tileY = -1;
		
		for (x=tX-tRadius; x<tX+tRadius; x++) {
			for (y=tY-tRadius; y<tY+tRadius; y++) {
				idx = x + (y * 200);
				if ((idx >= 0) && (idx < tileMap.length -1)) {
					
					// The centre tile is skipped, and so are tiles already scanned.
					if ((x != tX) || (y != tY)) {
						if (((tileMap[idx].entity == mType)
								|| (tileMap[idx].reservedEntity == mType)) 
								&& (!tileMap[idx].isScannedByPDB)) {

							nx = tX-x;
							ny = tY-y;
							temp = Math.sqrt(nx * nx + ny * ny);
							if (temp <= nearestDistance) {
								nearest.populate(x, y);
								nearestDistance = temp;
							}
						}
					}
				}
			}
		}
		
		if ((nearest.tileX >= 0) && (nearest.tileY >= 0)) {
			nearest.getDistanceTo(tX, tY);
		}
	}
	
	
	// seek 'special tiles'
	public static final void findNearestSpecialTile(EntitySprite source, int tX, int tY, int tRadius, int tileType, WorldCoords nearest) {
		int x, y, idx, nx, ny;
		double nearestDistance = 9999;
		double temp;

		// nearest is not reset: a set result is the distance to beat. Repeated calls with
		// different tile types therefore keep the closest match over all of them.
		if (nearest.isSet) {
			nearestDistance = nearest.tileDistance;
		}

		for (x=tX-tRadius; x<=tX+tRadius; x++) {
			for (y=tY-tRadius; y<=tY+tRadius; y++) {
				idx = x + (y * 200);
				if ((idx >= 0) && (idx < tileMap.length -1)) {
					
					if (tileMap[idx].renderTile == tileType) {							

						nx = tX-x;
						ny = tY-y;
						temp = Math.sqrt(nx * nx + ny * ny);
						if (temp <= nearestDistance) {
							nearest.populate(x, y);
							nearestDistance = temp;
						}
					}
				}
			}
		}
		
		if (nearest.tileX != -1) {
			nearest.getDistanceTo(tX, tY);
		}
	}
	
	
	
	public static final void findNearestLure(EntitySprite source, int tX, int tY, int lureType, WorldCoords nearest) {
		int x, y, idx, nx, ny;
		double nearestDistance = 9999;
		double temp;
		
		if (nearest.isSet) {
			nearestDistance = nearest.tileDistance;
		}
		
		// Fixed radius of 8, inclusive: a 17x17 tile square.
		for (x=tX-8; x<=tX+8; x++) {
			for (y=tY-8; y<=tY+8; y++) {
				idx = x + (y * 200);
				if ((idx >= 0) && (idx < tileMap.length -1)) {
					if (tileMap[idx].lureSignalType == lureType) {
						
						nx = tX-x;
						ny = tY-y;
						temp = Math.sqrt(nx * nx + ny * ny);
						if (temp <= nearestDistance) {
							nearest.populate(x, y);
							nearestDistance = temp;
						}
					}
				}
			}
		}
		
		if (nearest.tileX != -1) {
			nearest.getDistanceTo(tX, tY);
		}

	}
	
	
	// collision boxes: clears the given box array and restarts filling at index 0
	public static final void resetCollisionBoxes(int ar) {
		if (collisionBoxes != null) {
			// Uses the length of row 0 for both rows, so both rows must be the same length. The
			// fill index restarts even when the other row is the one cleared.
			for (int i=0; i<collisionBoxes[0].length; i++) {
				collisionBoxes[ar][i].unset();
			}
		}
		nextColBoxIDX = 0;
	}
	
	
	public static final void addCollisionBox(int x, int y, int w, int h, int mType, EntitySprite source) {
		// Boxes beyond capacity are dropped silently.
		if (nextColBoxIDX < collisionBoxes[0].length) {
			collisionBoxes[currentColBoxArray][nextColBoxIDX].set(x, y, x + w, y + h);
			collisionBoxes[currentColBoxArray][nextColBoxIDX].myType = mType;
			collisionBoxes[currentColBoxArray][nextColBoxIDX].parentUID = source.getUID();
			nextColBoxIDX++;
		}
	}
	
	
	public static final void addCollisionBoxByEntity(EntitySprite source, int mType) {
		if (nextColBoxIDX < collisionBoxes[0].length) {
			
			// rotation, rotate two opposite corners around the entity's center
			if (source.rotate != 0) {
				// Two opposite corners are offset from the centre and rotated with x' = x*cos -
				// y*sin and y' = x*sin + y*cos, using the table entries at source.rotate.
				int x1 = source.x + (source.w/2) + (int) (((source.collisionBoxWidthOffset-(source.w / 2)) * Globals.cosTable[source.rotate]) - ((source.collisionBoxTopOffset-(source.h / 2)) * Globals.sinTable[source.rotate]));
				int y1 = source.y + (source.h/2) + (int) (((source.collisionBoxWidthOffset-(source.w / 2)) * Globals.sinTable[source.rotate]) + ((source.collisionBoxTopOffset-(source.h / 2)) * Globals.cosTable[source.rotate]));
				
				int x2 = source.x + (source.w/2) + (int) (((source.collisionBoxWidthOffset+(source.w / 2)) * Globals.cosTable[source.rotate]) - ((source.collisionBoxBottomOffset+(source.h / 2)) * Globals.sinTable[source.rotate]));
				int y2 = source.y + (source.h/2) + (int) (((source.collisionBoxWidthOffset+(source.w / 2)) * Globals.sinTable[source.rotate]) + ((source.collisionBoxBottomOffset+(source.h / 2)) * Globals.cosTable[source.rotate]));
				
				collisionBoxes[currentColBoxArray][nextColBoxIDX].set(x1, y1, x2, y2);				
			} else {
				// Unrotated: inset by collisionBoxWidthOffset on both sides. Example: x=100, w=32,
				// offset 4 spans 104..128.
				collisionBoxes[currentColBoxArray][nextColBoxIDX].set(source.x+source.collisionBoxWidthOffset, source.y+source.collisionBoxTopOffset, source.x+source.w-source.collisionBoxWidthOffset, source.y+source.h-source.collisionBoxBottomOffset);
			}
			
			collisionBoxes[currentColBoxArray][nextColBoxIDX].myType = mType;
			collisionBoxes[currentColBoxArray][nextColBoxIDX].parentUID = source.getUID();

			nextColBoxIDX++;
		}
	}
	

	public static final boolean isSolidBox(int x, int y, int w, int h, int ignoreUID, int[] boxTypesToCheck) {
		Rect target;
		int i,c;
		int arrayIdx;
		boolean isInChecklist;
		
		i = 0;
		lastCollisionBox = null;

		// Reads the row not being filled, so boxes added since the last swap are not seen.
		arrayIdx = 1 - currentColBoxArray;
		
		// The scan stops at the first unused box, so boxes must be packed from index 0.
		while (collisionBoxes[arrayIdx][i].inUse == true) {
			target = collisionBoxes[arrayIdx][i];
			if (target.parentUID != ignoreUID) {
				// check if this box is on our list of colBox types to check for
				isInChecklist = false;
				// A null type list checks every box type.
				if (boxTypesToCheck == null) {
					isInChecklist = true;
				} else {
					c = boxTypesToCheck.length;
					while (--c >= 0) {
						if (boxTypesToCheck[c] == target.myType) {
							isInChecklist = true;
						}
					}
				}
				
				if (isInChecklist) {
					// Edges are inclusive, so boxes that only touch count as a hit;
					// lastCollisionBox keeps the box hit.
					if ((x <= target.right) && ((x+w) >= target.left) && (y <= target.bottom) && ((y+h) >= target.top)) {
						lastCollisionBox = collisionBoxes[arrayIdx][i];
						return true;
					}
				}
			}
			i++;
			if (i >= collisionBoxes[arrayIdx].length) {
				return false;
			}
		}
		return false;
	}
	
	
	/**
	 * Same test as isSolidBox.
	 */
	public static final boolean isSolidBoxOfType(int x, int y, int w, int h, int ignoreUID, int[] boxTypesToCheck) {
		Rect target;
		int i,c;
		int arrayIdx;
		boolean isInChecklist;
		
		i = 0;
		lastCollisionBox = null;

		arrayIdx = 1 - currentColBoxArray;
		
		while (collisionBoxes[arrayIdx][i].inUse == true) {
			target = collisionBoxes[arrayIdx][i];
			if (target.parentUID != ignoreUID) {
				// check if this box is on our list of colBox types to check for
				isInChecklist = false;
				if (boxTypesToCheck == null) {
					isInChecklist = true;
				} else {
					c = boxTypesToCheck.length;
					while (--c >= 0) {
						if (boxTypesToCheck[c] == target.myType) {
							isInChecklist = true;
						}
					}
				}
				
				if (isInChecklist) {
					if ((x <= target.right) && ((x+w) >= target.left) && (y <= target.bottom) && ((y+h) >= target.top)) {
						lastCollisionBox = collisionBoxes[arrayIdx][i];
						return true;
					}
				}
			}
			i++;
			if (i >= collisionBoxes[arrayIdx].length) {
				return false;
			}
		}
		return false;
	}

	
	public static final boolean isSolidBoxArea(int x, int y, int w, int h) {
		Rect target;
		int i;
		int arrayIdx;
		
		i = 0;
		lastCollisionBox = null;

		arrayIdx = 1 - currentColBoxArray;

		while (collisionBoxes[arrayIdx][i].inUse == true) {
			target = collisionBoxes[arrayIdx][i];
			
			// No UID or type filter, and the left edge is strict: x equal to target.right is no
			// hit.
			if ((x < target.right) && ((x+w) >= target.left) && (y <= target.bottom) && ((y+h) >= target.top)) {
				lastCollisionBox = target;
				return true;
			}
			i++;
			if (i >= collisionBoxes[arrayIdx].length) {
				return false;
			}
		}
		
		return false;
	}

}
