package com.galsaria.spacegrunts3.ai.behavior;

import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.EntitySprite;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.data.WorldCoords;

public class aiOptionFlee extends aiOption {
	
	public static final int opFleeChance=0;
	public static final int opFleeDistance=1;

	
	
	WorldCoords nearest;
	
	/**
	 * Counts flee moves. Once it passes 4, check scores 0, and nothing in this class resets it.
	 */
	int fleeTurnsDone;
	
	public aiOptionFlee() {
		aiOptionType = aiFLEE;
		
		setOption(opFleeChance, 50);
		setOption(opFleeDistance, 6);	// flee when danger is closer than this many tiles
		fleeTurnsDone = 0;
		nearest = new WorldCoords();
	}
	
	
	
	public void check(EntitySprite e) {
		// mostly as a response to damage
		
	
		if ((e.onScreen == true ) && (fleeTurnsDone<=4)) {
			score = options[opFleeChance];
			
			// The search radius here is fixed at 6, not opFleeDistance. updateTurn later reads the
			// distances stored in nearest.
			World.findNearestDanger(nearest, e.tileX, e.tileY, 6, e.energy, e.myType);
			
			// Example: with maxEnergy 10, the 90 branch needs energy below 5 and wins about 60% of
			// the time.
			if ((nearest.tileDistance < options[opFleeDistance]) && (e.gotHitLastTurn)) {
				// danger nearby and we got hit last turn
				score = 100;
			} else if ((e.energy < (e.maxEnergy>>1)) && (e.getMyRandomValue(100)<60)) {
				score = 90;
			} else if ((e.hitCountdown>0) && (e.energy<2)) {
				score = 50 + e.getMyRandomValue(20);
			}
		} else {
			score = 0;
		}
	}
	
	public boolean updateTurn(EntitySprite e, PlayerEntity myPlayer) {
		super.updateTurn(e,myPlayer);

		// Otherwise nothing moves, but the option is still recorded as last used.
		if ((e.checkOption(1) <= 0) && (e.checkOption(2) <= 0)) {
			
			
			fleeTurnsDone++;

			// Moves along the axis with the larger danger distance: first away from the danger, then the
			// other way, then the perpendicular step away from the player, else stay put.
			if (Math.abs(nearest.xDistance)>Math.abs(nearest.yDistance)) {
				// attempt to move in the x direction
				e.targetX = (nearest.xDistance>0) ? e.x+16 : e.x-16;
				e.targetY = e.y;
				
				if (!e.canMoveToTarget()) {
					// attempt to move the other way
					e.targetX = (nearest.xDistance>0) ? e.x-16 : e.x+16;

					if (!e.canMoveToTarget()) {
						// tile is blocked, try to go up or down
						e.targetX = e.x;
						if (myPlayer.y>e.y) {
							e.targetY = e.y-16;
						} else {
							e.targetY = e.y+16;
						}
						if (!e.canMoveToTarget()) {

							e.targetX = e.x;
							e.targetY = e.y;
						}
					}
				}
				
			} else {
				// attempt to move in the y direction
				e.targetX = e.x;
				e.targetY = (nearest.yDistance>0) ? e.y+16 : e.y-16;
				
				if (!e.canMoveToTarget()) {
					// attempt to move the other way
					e.targetY = (nearest.yDistance>0) ? e.y-16 : e.y+16;

					if (!e.canMoveToTarget()) {
						// tile is blocked, try to go left or right
						e.targetY = e.y;
						if (myPlayer.x>e.x) {
							e.targetX = e.x-16;
						} else {
							e.targetX = e.x+16;
						}
						if (!e.canMoveToTarget()) {

							e.targetX = e.x;
							e.targetY = e.y;
						}
					}
				}				
			}

			// Final guard so the entity never keeps a target it cannot reach.
			if (!e.canMoveToTarget()) {

				e.targetX = e.x;
				e.targetY = e.y;
			}
			
			// The aim tile is the target's horizontal centre, 2 px above its bottom, converted to
			// tiles.
			e.aimAtX = (e.targetX+(e.w>>1))>>4;
			e.aimAtY = (e.targetY+(e.h-2))>>4;
			e.faceTile( e.aimAtX, e.aimAtY );

		}
		return false;
	}

	
}
