/*
 * Searches a 200 by 200 tile grid, read from World.tileMap, for a path that moves one step up,
 * down, left or right at a time from a start tile to a destination tile. hasPath rebuilds the
 * open, cost and parent arrays on every call. It then keeps expanding the open tile with the
 * lowest cost so far, and updateNode opens or relaxes each of that tile's neighbours. When the
 * destination is picked, its parent chain is walked back into the reusable route array, so each
 * call overwrites the previous result.
 */
package com.galsaria.utils;

import com.galsaria.spacegrunts3.World;

public class PathFinding {
	public static final int pathMapW	= 200;
	public static final int pathMapH	= 200;
	/**
	 * Passed to World.isSolidBox as the collision types that block a step onto a tile.
	 */
	public static final int[] myBlockingCollisionTypes = new int[]{1,0,2,4,5};
	
	
	/**
	 * Flat index (x+y*pathMapW) of the tile each tile was reached from, or -1 for the start and
	 * for unreached tiles.
	 */
	public int[] parentMap;
	/**
	 * Counts expansions during a search, then is overwritten with the number of valid entries in
	 * route.
	 */
	public int pathLength;
	
	/**
	 * Preallocated and reused; a found path is written destination first and start last, capped at
	 * 96 tiles.
	 */
	public Mapnode[] route;
	public boolean ignoreDoors;
	
	public boolean CheckOnlyWalls;
	public boolean isPlayerEntity;
	public int startX;
	public int startY;
	
	public int[] openMap; // 1 = open, -1 = closed or blocked, 0 = not visited yet
	private int[] costMap; // movement cost per node
	
	
	public PathFinding() {
		openMap = new int[pathMapW*pathMapH];
		costMap = new int[pathMapW*pathMapH];
		parentMap = new int[pathMapW*pathMapH];
		
		for (int x=pathMapW;--x>=0;) {
			for (int y=pathMapH;--y>=0;) {
				openMap[x+y*pathMapW]=0;
				costMap[x+y*pathMapW]=9999;
				parentMap[x+y*pathMapW]=-1;
			}
		}
		
		CheckOnlyWalls = false;
		
		route = new Mapnode[96];
		for (int i=0; i<route.length;i++) {
			route[i]=new Mapnode();
		}
		
		ignoreDoors = false;

	}
	
	/**
	 * Deep-copies the three search arrays and the route coordinates into newly allocated arrays
	 * sized like the source's.
	 */
	public void clone(PathFinding source) {
		pathLength = source.pathLength;

		CheckOnlyWalls = source.CheckOnlyWalls;
		
		openMap = new int[source.openMap.length];
		for (int i=0;i<openMap.length;i++) {
			openMap[i]=source.openMap[i];
		}
		
		costMap = new int[source.costMap.length];
		for (int i=0;i<costMap.length;i++) {
			costMap[i]=source.costMap[i];
		}

		parentMap = new int[source.parentMap.length];
		for (int i=0;i<parentMap.length;i++) {
			parentMap[i]=source.parentMap[i];
		}
		
		route = new Mapnode[source.route.length];
		for (int i=0;i<route.length;i++) {
			route[i]=new Mapnode();
			route[i].x=source.route[i].x;
			route[i].y=source.route[i].y;
		}
		ignoreDoors = source.ignoreDoors;

	}
	
	
	/**
	 * Returns true only when the destination tile is picked for expansion. Tiles of type 4 to 9
	 * are always closed, and tiles holding an entity other than 6 are closed unless ignoreEntities
	 * is set. After 480 expansions the search gives up with pathLength 0.
	 */
	public final boolean hasPath(int sx, int sy, int dx, int dy, int maxDanger, boolean ignoreEntities) {
		// Rejects starts whose flat index lies past the end of the arrays.
		if (sx+sy*pathMapW>=openMap.length) {
			return false;
		}
		
		startX=sx;
		startY=sy;
		
		for (int x=pathMapW;--x>=0;) {
			for (int y=pathMapH;--y>=0;) {
				
				costMap[x+y*pathMapW]=9999;
				parentMap[x+y*pathMapW]=-1;
				
				if (World.tileMap[x+y*pathMapW].tile>=4 && World.tileMap[x+y*pathMapW].tile<=9) {
					openMap[x+y*pathMapW]=-1;
				} else if (!ignoreEntities && World.tileMap[x+y*pathMapW].entity>=0 && World.tileMap[x+y*pathMapW].entity!=6) { // blocked by an entity
					openMap[x+y*pathMapW]=-1;
				} else {
					openMap[x+y*pathMapW]=0;
				}
			}
		}
		
		// Start cost is 1, so its neighbours cost 11, theirs 21, and so on; 9999 marks a tile not
		// yet reached.
		openMap[sx+sy*pathMapW]=1; //Open the start node for searching
		costMap[sx+sy*pathMapW]=1;
	
		int nx=sx;
		int ny=sy;
		boolean allChecked=true;
		int itterateCount=0;
		int myPathIdx;
		pathLength=0;
		
		// Here allChecked means some tile is still open, as set by the scan at the end of each
		// pass.
		while (allChecked && itterateCount<480) {
			
			int bestcost=9999;
			allChecked = true;
			// Scans the whole grid for the cheapest open tile, keeping the first one met on ties,
			// with x and y scanned downward. No estimate of distance to the destination is added,
			// so tiles expand in order of cost alone.
			for (int x=pathMapW;--x>=0;) {
				for (int y=pathMapH;--y>=0;) {
					if (openMap[x+y*pathMapW]==1) {
						if (costMap[x+y*pathMapW]<bestcost) {
							bestcost=costMap[x+y*pathMapW];
							nx = x;
							ny = y;
							allChecked=false;
						}
					}
				}
			}
			// Reached when no open tile costs under 9999; the chain from the destination's parent
			// is still stored, but the result is false.
			if (allChecked) {
				int routeidx=0;
				myPathIdx=parentMap[dx+dy*pathMapW];
				
				while (myPathIdx>=0 && routeidx<route.length) {
					route[routeidx].x = myPathIdx%pathMapW;
					route[routeidx].y = myPathIdx/pathMapW;
					routeidx++;
					myPathIdx=parentMap[(route[routeidx-1].x + route[routeidx-1].y*pathMapW)];
				}

				pathLength = routeidx;

				return false;
			}
			if (nx==dx && ny==dy) {
				int routeidx=0;
				myPathIdx=parentMap[dx+dy*pathMapW];

				// The destination goes first, then each parent until the start, whose parent is
				// -1. For example, a straight move two tiles east gives route = destination,
				// middle, start and pathLength 3.
				route[routeidx].x = dx;
				route[routeidx].y = dy;
				routeidx++;
				
				while (myPathIdx>=0 && routeidx<route.length) {
					route[routeidx].x = myPathIdx%pathMapW;
					route[routeidx].y = myPathIdx/pathMapW;
					routeidx++;
					myPathIdx=parentMap[(route[routeidx-1].x + route[routeidx-1].y*pathMapW)];
				}

				pathLength = routeidx;
				
				return (pathLength>0);
			}
			pathLength++;
			openMap[nx+ny*pathMapW] = -1;
			updateNode(dx, dy, nx-1, ny, nx, ny, maxDanger);
			updateNode(dx, dy, nx+1, ny, nx, ny, maxDanger);
			updateNode(dx, dy, nx, ny-1, nx, ny, maxDanger);
			updateNode(dx, dy, nx, ny+ 1, nx, ny, maxDanger);

			allChecked=false;
			// Keeps the loop going only while at least one tile is still open.
			for (int x=pathMapW;--x>=0;) {
				for (int y=pathMapH;--y>=0;) {
					if (openMap[x+y*pathMapW]>0) {
						allChecked=true;
					}
				}
			}

			itterateCount++;
		}
		
		pathLength = 0;
		return false;
	}
	
	
	/**
	 * Offers tile (x,y) as a step from its neighbour (nx,ny); off-grid, closed and blocked tiles
	 * are ignored.
	 */
	public final void updateNode(int dx, int dy, int x, int y, int nx, int ny, int maxDanger) {
		if (x<0 || y<0 || x>(pathMapW-1) || y>(pathMapH-1)) {
			return;
		}
		
		if (openMap[x+y*pathMapW]<0) {
			return;
		}
		
		World.getTile(x, y);
		// The destination skips the solid check, so a target inside a solid area can still be
		// reached; ignoreDoors skips the check for every tile.
		if (x!=dx || y!=dy) {
			// Tests a 12 by 12 box inset 2 pixels inside the tile's 16-pixel square.
			if (!ignoreDoors && World.isSolidBox((x<<4)+2,(y<<4)+2,12,12,-1,myBlockingCollisionTypes)) { // blocked by something solid
				return;
			}
			
		}
		
		// Neighbours are always one step apart, so this is 10.
		int distance=(Math.abs(nx-x)+Math.abs(ny-y))*10;
		
		// A first visit opens the tile; a later visit only lowers its cost and repoints its parent
		// when the new route is cheaper.
		if (openMap[x+y*pathMapW]==0) {
			openMap[x+y*pathMapW]=1;
			costMap[x+y*pathMapW]=costMap[nx+ny*pathMapW]+distance;
			parentMap[x+y*pathMapW]=nx+ny*pathMapW;
		} else {
			if (costMap[x+y*pathMapW]>(costMap[nx+ny*pathMapW]+distance)) {
				costMap[x+y*pathMapW]=(costMap[nx+ny*pathMapW]+distance);
				parentMap[x+y*pathMapW]=nx+ny*pathMapW;
			}
		}
		
	}
			
}
