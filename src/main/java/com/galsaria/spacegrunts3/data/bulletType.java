package com.galsaria.spacegrunts3.data;

import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.BulletEntity;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;

/**
 * A weapon's bullet, with its spread turned into a damage matrix that is rotated to the firing
 * direction and placed in world tiles.
 */
public class bulletType {
	public int myBulletType;

	public int bulletEntityType;
	public int frameX, frameY, frameW, frameH;

	public int baseMaxDistance, baseMovementSpeed, baseHitPoints;
	public int piercing, instantDamage, skipTiles;
	public int[][] bulletSpread;

	public int matrixWidth, matrixHeight, matrixAnchorX, matrixAnchorY, highestDamage, matrixTX, matrixTY;
	public int[][] matrix;
	public int matrixHitMainX, matrixHitMainY;

	public boolean isPlayerOwned;

	/**
	 * Column 4 of the weapon row picks the bullet type and column 9 the range; bulletSpread refers
	 * to the weapon's own array, so it must not be changed.
	 */
	public final void loadData(int weaponIdx) {

		myBulletType = dataWeapon.weaponProperties[weaponIdx][4];

		int weaponRange = dataWeapon.weaponProperties[weaponIdx][9];

		bulletSpread = dataWeapon.weaponSpread[weaponIdx];
		frameX = dataWeapon.bulletProperties[myBulletType][0];
		frameY = dataWeapon.bulletProperties[myBulletType][1];
		frameW = dataWeapon.bulletProperties[myBulletType][2];
		frameH = dataWeapon.bulletProperties[myBulletType][3];
		baseMaxDistance = weaponRange;
		baseMovementSpeed = dataWeapon.bulletProperties[myBulletType][4];
		bulletEntityType = dataWeapon.bulletProperties[myBulletType][5];
		piercing = dataWeapon.bulletProperties[myBulletType][6];
		instantDamage = dataWeapon.bulletProperties[myBulletType][7];
		skipTiles = dataWeapon.bulletProperties[myBulletType][8];
		isPlayerOwned = false;

		matrixWidth = bulletSpread[0].length;
		matrixHeight = bulletSpread.length;
		matrixAnchorX = 0;
		matrixAnchorY = 0;
		matrix = new int[matrixHeight][matrixWidth];

		// get anchor (marked with 10 in the spread)
		for (int y = 0; y < matrixHeight; y++) {
			for (int x = 0; x < matrixWidth; x++) {
				// If several cells hold 10, the last one scanned becomes the anchor.
				if (bulletSpread[y][x] == 10) {
					matrixAnchorX = x;
					matrixAnchorY = y;
				}
			}
		}

		// An anchor in row 0 or column 0 looks the same as no anchor, since both leave the value
		// at 0.
		if (matrixAnchorX <= 0 || matrixAnchorY <= 0) {
			Globals.debug("bulletType: No anchor point specified for bulletType: " + bulletEntityType);
		}

	}

	/**
	 * Copies the matrix values into a fresh array; myBulletType, piercing, instantDamage,
	 * skipTiles, bulletSpread and isPlayerOwned are not copied.
	 */
	public final void clone(bulletType s) {
		bulletEntityType = s.bulletEntityType;

		frameX = s.frameX;
		frameY = s.frameY;
		frameW = s.frameW;
		frameH = s.frameH;

		baseMaxDistance = s.baseMaxDistance;
		baseMovementSpeed = s.baseMovementSpeed;
		baseHitPoints = s.baseHitPoints;

		matrixWidth = s.matrixWidth;
		matrixHeight = s.matrixHeight;
		matrixAnchorX = s.matrixAnchorX;
		matrixAnchorY = s.matrixAnchorY;

		matrix = new int[matrixHeight][matrixWidth];

		for (int y = 0; y < matrixHeight; y++) {
			for (int x = 0; x < matrixWidth; x++) {
				matrix[y][x] = s.matrix[y][x];
			}
		}
	}

	// builds the damage matrix for the firing direction
	// and works out how far the bullet reaches
	public final void calculateMatrix(int tx, int ty, int myDirection, boolean addShock) {
		if (matrixAnchorX < 0 || matrixAnchorY < 0) {
			return;
		}

		boolean haltBullet;
		singletile tile;

		int[] boxTypes = {1};

		int wReach = baseMaxDistance;
		int ty2 = ty;
		int tx2 = tx;
		int maxPiercing, skipping;

		highestDamage = 0;

		// first, clear out the matrix

		for (int y = 0; y < matrixHeight; y++) {
			for (int x = 0; x < matrixWidth; x++) {
				matrix[y][x] = 0;
			}
		}

		// first, turn the predicted amount into percentage.
		// say 27HP * 20%, means you'll get 5HP, but this is a
		// time saver of calculating hit points all through bullet travel.

		for (int x = 0; x < matrixWidth; x++) {
			for (int y = 0; y < matrixHeight; y++) {
				if (bulletSpread[y][x] == 99)//shrapnel damage
				{
					// The *10 cancels the /10, so the roll is bounded by baseHitPoints, e.g. 27.
					matrix[y][x] = World.getMyRandom((int) (((float) baseHitPoints / 10f) * 10f));
				} else {
					// Spread values are tenths: 27 HP with spread 2 gives 5 (5.4 truncated), and
					// the anchor's 10 gives the full 27.
					matrix[y][x] = (int) (((float) baseHitPoints / 10f) * bulletSpread[y][x]);
				}
				// highestDamage is later the starting level for the countdown loops.
				if (matrix[y][x] > highestDamage) {
					highestDamage = matrix[y][x];
				}
			}
		}

		// now, switch the matrix components to match the direction we're firing!
		// directions: 0 north, 1 east, 2 south, 3 west
		switch (myDirection) {
			case 1:
			case 3:
				// transpose grid
				int tempValue;
				// The spread must be square, because the transpose swaps [i][j] with [j][i] in
				// place.
				for (int i = 0; i < matrixHeight; i++) {
					for (int j = i; j < matrixWidth; j++) {
						if (i != j) {
							tempValue = matrix[i][j];
							matrix[i][j] = matrix[j][i];
							matrix[j][i] = tempValue;
						}
					}
				}
				// reverse each columns
				for (int i = 0; i < matrixHeight; i++) {
					for (int j = 0; j < matrixWidth / 2; j++) {
						tempValue = matrix[i][j];
						matrix[i][j] = matrix[i][matrixWidth - j - 1];
						matrix[i][matrixWidth - j - 1] = tempValue;
					}
				}
				if (myDirection == 1) {
					// flip
					for (int i = 0; i < matrixHeight; i++) {
						for (int j = 0; j < matrixWidth / 2; j++) {
							tempValue = matrix[i][j];
							matrix[i][j] = matrix[i][matrixWidth - j - 1];
							matrix[i][matrixWidth - j - 1] = tempValue;
						}
					}
				}
				break;
			case 2:
				// flip, vertical
				for (int i = 0; i < matrixHeight / 2; i++) {
					for (int j = 0; j < matrixWidth; j++) {
						tempValue = matrix[i][j];
						matrix[i][j] = matrix[matrixHeight - i - 1][j];
						matrix[matrixHeight - i - 1][j] = tempValue;
					}
				}
				break;
			default: // north
				break;
		}

		// now we know we have a matrix loaded and the anchor point.
		// next, we calculate how far we can reach.

		haltBullet = false;
		maxPiercing = piercing;
		skipping = skipTiles;
		boolean hitFirstExplodableWall = false;
		// Enemy shots stop at explodable walls (6) from the start, while player shots pass through
		// the first one.
		if (isPlayerOwned == false) {
			hitFirstExplodableWall = true;
		}

		// The bullet steps one tile from the shooter each pass, until its reach runs out or
		// something halts it.
		while (haltBullet == false && wReach > 0) {
			switch (myDirection) {
				case 0:
					ty2--;
					break;
				case 1:
					tx2++;
					break;
				case 2:
					ty2++;
					break;
				case 3:
					tx2--;
					break;
			}

			// is it a blocking tile? (4 and up, except 7; 6 only once explodable walls count)
			tile = World.getTile(tx2, ty2);
			// On a stop, step back so the end tile is the last open one. Walls take reach but
			// never use up skipping.
			if (tile.tile >= 4 && tile.tile != 7 && (hitFirstExplodableWall || tile.tile != 6)) {
				if (skipping <= 0) {
					haltBullet = true;
					switch (myDirection) {
						case 0:
							ty2++;
							break;
						case 1:
							tx2--;
							break;
						case 2:
							ty2--;
							break;
						case 3:
							tx2++;
							break;
					}
				}
				wReach--;
				continue;
			}

			// process explosions hitting walls
			if (tile.tile == 6) {
				hitFirstExplodableWall = true;
			}
			// apply damage if possible
			// but ONLY if we're firing instant damage weapons

			if (instantDamage == 1) {
				// Instant-damage weapons mark every open tile they cross with the peak damage.
				if (World.getTile(tx2, ty2).PredictedDamage < highestDamage) {
					World.getTile(tx2, ty2).PredictedDamage = highestDamage;
				}
			}

			// or does that tile hold an object?
			if (tile.entity >= 0 || tile.reservedEntity >= 0 || tile.tile == 4) {
				// ok hit, we ignore if we shot a hedge thing
				if (baseMaxDistance == 1 || wReach < baseMaxDistance || isPlayerOwned == false || World.canTakeCover(tile) == false) {
					// if skipping tiles can get thru stuff
					if (skipping <= 0) {
						// Each pierce point lets the shot pass one more object.
						if (maxPiercing > 0) {
							maxPiercing--;
						} else {
							haltBullet = true;
						}
					}
				}
			}

			// if we hit a cargo box
			int m = MonsterEntityList.findTypeNearBy(tx2 << 4, ty2 << 4, 16, 16, 1, -1, -1, -1);
			if (m > 0) {
				if (MonsterEntityList.myList[m].hasItem == 1) {
					// hit
					haltBullet = true;
				}
			}
			skipping--;
			wReach--;
		}

		if (addShock) {
			World.addBlastWave(tx2, ty2, highestDamage, myDirection, false);
		}
		// now we know how far we can reach, we convert the
		// coordinates according to the anchor point

		// this is the aimed tile
		matrixHitMainX = tx2;
		matrixHitMainY = ty2;

		// Offsetting the end tile by the anchor gives the matrix's top-left corner. East and west
		// use swapped anchor axes because the matrix was transposed.
		switch (myDirection) {
			case 0:
				tx2 -= matrixAnchorX;
				ty2 -= matrixAnchorY;
				break;
			case 1:
				ty2 -= matrixAnchorX;
				if (skipTiles > 0) {
					tx2 -= matrixAnchorX;
				}
				break;
			case 2:
				tx2 -= matrixAnchorX;
				if (skipTiles > 0) {
					ty2 -= matrixAnchorY;
				}
				break;
			case 3:
				tx2 -= matrixAnchorY;
				ty2 -= matrixAnchorX;
				break;
		}

		// top-left corner of the matrix in world tiles
		matrixTX = tx2;
		matrixTY = ty2;
	}

	/**
	 * Leaves highestDamage at 0, so calculateMatrix must run again before the matrix is reused.
	 */
	public final void visualiseSpread(int tx, int ty, int myDirection, boolean addShock) {
		if (matrixAnchorX < 0 || matrixAnchorY < 0) {
			return;
		}

		int totalHitPoints;

		calculateMatrix(tx, ty, myDirection, addShock);

		// rather then hitting the entire matrix at once,
		// we divide the damage equally and step divide it

		while (highestDamage > 0) {
			// paint predicted damage
			for (int x = 0; x < matrixWidth; x++) {
				for (int y = 0; y < matrixHeight; y++) {
					if (matrix[y][x] >= highestDamage) {
						// dont overwrite walls
						singletile tile = World.getTile(matrixTX + x, matrixTY + y);
						// Walls are not painted, except 7 and, for player shots, explodable walls
						// (6).
						if (tile.tile < 4 || tile.tile == 7 || (tile.tile == 6 && isPlayerOwned == true)) {
							totalHitPoints = matrix[y][x];

							if (World.getTile(matrixTX + x, matrixTY + y).PredictedDamage < totalHitPoints) {
								World.getTile(matrixTX + x, matrixTY + y).PredictedDamage = totalHitPoints;
							}
						}
					}
				}
			}

			highestDamage--;
		}
	}

	public final boolean checkIfWeCanHit(int sourceX, int sourceY, int myDirection, int targetX, int targetY) {
		if (matrixAnchorX < 0 || matrixAnchorY < 0) {
			return false;
		}

		// first, calculate our bullet, wich will fill our matrix
		calculateMatrix(sourceX, sourceY, myDirection, false);

		// all we have to do then, is loop throug our matrix
		// and see if that tile is marked for damage.

		singletile tile;

		// is tile itself flagged? then we can immediatly tell we hit target

		if (World.getTile(targetX, targetY).PredictedDamage > 0) {
			return true;
		}

		while (highestDamage > 0) {
			for (int x = 0; x < matrixWidth; x++) {
				for (int y = 0; y < matrixHeight; y++) {
					if (matrix[y][x] >= highestDamage) {
						tile = World.getTile(matrixTX + x, matrixTY + y);
						// Unlike visualiseSpread, explodable walls count here whoever owns the
						// shot.
						if (tile.tile < 4 || tile.tile == 6 || tile.tile == 7) {
							if (matrixTX + x == targetX && matrixTY + y == targetY) {
								return true;
							}
						}
					}
				}
			}

			highestDamage--;
		}

		return false;
	}

	public final void bulletDamage(BulletEntity e) {
		// This guard is stricter than the others: an anchor in row or column 0 also skips damage.
		if (matrixAnchorX <= 0 || matrixAnchorY <= 0) {
			return;
		}

		// set damage on the matrix tiles
		World.turnReachIntoDamage(e);
	}
}
