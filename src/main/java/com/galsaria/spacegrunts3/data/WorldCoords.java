/*
 * Holds one tile position from World.tileMap, the entity found there and that tile's distance to a
 * target point. populate fills the position and entity fields and sets isSet, getDistanceTo
 * measures from the stored tile, and reset returns it to the unset state.
 */
package com.galsaria.spacegrunts3.data;

import com.galsaria.spacegrunts3.World;

public class WorldCoords {
	public boolean isSet;
	public int tileX, tileY, xDistance, yDistance;
	public double tileDistance;
	public int entityType, entitySubType, entityDanger;
	public int entityID;

	/**
	 * Starts unset through reset, so tileX and tileY are -1 and isSet is false.
	 */
	public WorldCoords() {
		reset();
	}

	public final void clone(WorldCoords s) {
		isSet = s.isSet;
		tileX = s.tileX;
		tileY = s.tileY;
		xDistance = s.xDistance;
		yDistance = s.yDistance;
		tileDistance = s.tileDistance;
		entityType = s.entityType;
		entitySubType = s.entitySubType;
		entityDanger = s.entityDanger;
		entityID = s.entityID;
	}

	public final void reset() {
		tileX = -1;
		tileY = -1;
		// A large distance lets an unset position compare as farther than any real tile;
		// entityType, entityDanger, entityID and the x and y distances keep their old values.
		tileDistance = 9999;
		entitySubType = -1;
		isSet = false;
	}

	/**
	 * Gives the straight-line distance from the stored tile, for example from (2,3) to (5,7):
	 * xDistance 3, yDistance 4, tileDistance 5.
	 */
	public final void getDistanceTo(int tX, int tY) {
		xDistance = tX - tileX;
		yDistance = tY - tileY;
		tileDistance = Math.sqrt(xDistance * xDistance + yDistance * yDistance);
	}

	/**
	 * Row-major index, for example (3,2) gives 3 + 2 * 200 = 403.
	 */
	public final void populate(int tx, int ty) {
		// tile map is 200 tiles wide
		int idx = tx + (ty * 200);

		tileX = tx;
		tileY = ty;

		entityType = World.tileMap[idx].entity;
		entitySubType = World.tileMap[idx].entitySubType;
		entityDanger = World.tileMap[idx].entityDangerCount;
		entityID = World.tileMap[idx].entityID;

		// With no entity on the tile, the reserved entity is used as the type.
		if (World.tileMap[idx].entity < 0) {
			entityType = World.tileMap[idx].reservedEntity;
			entitySubType = World.tileMap[idx].entitySubType;
		}
		isSet = true;
	}
}
