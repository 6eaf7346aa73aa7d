package com.galsaria.spacegrunts3.ai.behavior;

import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.EntitySprite;
import com.galsaria.spacegrunts3.ai.PlayerEntity;

/**
 * Pushes the entity one 16 px tile along the blast wave crossing its tile.
 */
public class aiOptionBlastWave extends aiOption {
	
	public static final int opMoveChance=0;
	public static final int opSmashIntoThings=1;			// above 0: damage a blocked target tile
	
	
	public aiOptionBlastWave() {
		aiOptionType = aiMOVE;
		
		setOption(opMoveChance, 0);
		setOption(opSmashIntoThings, 0);
	}
	
	
	
	public void check(EntitySprite e) {
		// only when a blast wave is passing over our tile
		score = 0;
		if (World.getTile(e.tileX, e.tileY).BlastWaveDirection >= 0) {
			// 900 is far above every other score shown, all of which are at most 100.
			score = 900;
		}
	}
	
	public boolean updateTurn(EntitySprite e, PlayerEntity myPlayer) {
		super.updateTurn(e,myPlayer);
		
		boolean moved = false;
		
		e.targetY = e.y;
		e.targetX = e.x;
		
		// Directions are 0..3 for up, right, down and left. Any other value leaves the target on
		// the current position with moved false.
		switch( World.getTile(e.tileX, e.tileY).BlastWaveDirection ) {
			case 0: {	// up
				e.targetY = e.y - 16;
				moved = true;
			}break;
			
			case 1: {	// right
				e.targetX = e.x + 16;
				moved = true;
			}break;
			
			case 2: {	// down
				e.targetY = e.y + 16;
				moved = true;
			}break;
			
			case 3: {	// left
				e.targetX = e.x - 16;
				moved = true;
			}break;
		}
		
		//	if the tile is blocked, are we smashing things?
		if (!e.canMoveToTarget()) {
			
			if (options[opSmashIntoThings]>0) {
				
				// smash the tile
				
				World.addDamageTile( (e.targetX+(e.w>>1))>>4, (e.targetY+(e.h-2))>>4, e.energy, 2, e);

			} else {
				e.targetX = e.x;
				e.targetY = e.y;
				moved = false;
			}
		}

		// Returns true only when a step was actually taken.
		if (moved) {
			e.initBounce(-48);
			e.bounceYspeedMax = 0;			
			return true;
		}
		

		return false;
	}

	
}
