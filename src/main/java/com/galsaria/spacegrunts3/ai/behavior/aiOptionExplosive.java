/*
 * The behaviour of a monster that detonates. check scores 100 when a countdown is set, or when
 * findNearestEntity finds a target within opRange tiles. update marks the predicted blast radius.
 * updateRespond and updateTurn share the same logic: look up the nearest target, explode if the
 * countdown is at 0 or the target is in range, otherwise tick the countdown and mark danger.
 * opLifeFormType picks the explosion's side effects. A detonation always ends in die(true).
 */
package com.galsaria.spacegrunts3.ai.behavior;

import com.galsaria.framework.AudioGL;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.EntitySprite;
import com.galsaria.spacegrunts3.ai.FXEntityList;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.ai.TriggerEntity;
import com.galsaria.spacegrunts3.ai.TriggerEntityList;
import com.galsaria.spacegrunts3.data.WorldCoords;
import com.galsaria.spacegrunts3.data.dataSoundFX;

public class aiOptionExplosive extends aiOption {

	public static final int opRange=0;
	public static final int opSkipPlayer=1;
	public static final int opExplodeAfterTurns=2;
	public static final int opLifeFormType=3;
	
	
	/**
	 * A reused result holder that each findNearestEntity call overwrites; the range checks read it
	 * right after the call.
	 */
	WorldCoords nearest;
	
	public aiOptionExplosive() {
		aiOptionType = aiEXPLOSIVE;
		
		setOption(opRange, 6);
		setOption(opSkipPlayer, 1);
		// -1 turns the countdown off, 0 detonates on the next updateRespond or updateTurn, and a
		// positive value drops by one on each of those calls that does not explode.
		setOption(opExplodeAfterTurns, -1);
		setOption(opLifeFormType, 4);
		
		nearest = new WorldCoords();
	}
	

	
	
	public void check(EntitySprite e) {
		
		score = 0;
		if (options[opExplodeAfterTurns] >= 0) {
			score = 100;
		} else {
			// An opSkipPlayer value of 1 passes true; any other value passes false.
			World.findNearestEntity(nearest, e, e.tileX, e.tileY, options[opRange], 1, e.UID,  ((options[opSkipPlayer]==1) ? true : false), false, options[opLifeFormType]);
			
			if ((nearest.isSet) && (nearest.tileDistance<=options[opRange])) {
				score = 100;
			}
		}
	}
	
	public void update(EntitySprite e) {
		// we're next to explode
		World.addPredictedBlastRadius(e.tileX, e.tileY, options[opRange], e.subType);
		
	}
	
	public void updateRespond(EntitySprite e) {
		super.updateRespond(e);
		
		World.findNearestEntity(nearest, e, e.tileX, e.tileY, options[opRange], 1, e.UID, ((options[opSkipPlayer]==1) ? true : false), false, options[opLifeFormType]);

		// Explodes when the countdown is exactly 0 or the nearest entity is within opRange tiles.
		// Example: with a range of 6, a target 4 tiles away sets it off.
		if ((options[opExplodeAfterTurns] == 0) || ((nearest.tileDistance<=options[opRange]))) {

			// kaboom
			int range = options[opRange];
			World.addDamageArea(e.tileX, e.tileY, range, e.subType, e);
			World.addBlastWave(e.tileX, e.tileY, e.subType, -1, true);

			if (options[opLifeFormType] == 2) {
				// Adds 36 FX entities of type 16 whose parameter steps from 0 to 350 in tens, then
				// an EMP trigger of size 200 owned by e.
				for (int i=0;i<36;i++) {
					FXEntityList.add(16, e.x, e.y, i*10, null);
				}
				TriggerEntityList.add(TriggerEntity.tEMP, e.x, e.y, 200, e);
			} else if (options[opLifeFormType] == 3) {
				// Type 3 only spawns a sonic trigger, with no sound, FX or screen shake.
				TriggerEntityList.add(TriggerEntity.tSonic, e.x, e.y, 200, e);
			} else {
				AudioGL.playSoundPitched(dataSoundFX.FX_EXPLOSION, e.floatX, e.floatY);
				FXEntityList.add(4, e.x+(e.w>>1), e.y+(e.h>>1), 0, e);
				World.setScreenshake(3);
			}
			e.die(true);
		} else {
			
			// Example: a countdown of 3 becomes 2, the new value 2 is passed to an FX entity of
			// type 0, and danger is added on the monster's tile.
			if (options[opExplodeAfterTurns] > 0) {
				options[opExplodeAfterTurns]--;
				FXEntityList.add(0, e.x+(e.w>>1)-3, e.y, options[opExplodeAfterTurns], e);
				World.addDanger(e.tileX, e.tileY, 2, e.subType, e);
			}
			
		}
	}
	
	public boolean updateTurn(EntitySprite e, PlayerEntity myPlayer) {
		
		
		World.findNearestEntity(nearest, e, e.tileX, e.tileY, options[opRange], 1, e.UID, ((options[opSkipPlayer]==1) ? true : false), false, options[opLifeFormType]);

		if ((options[opExplodeAfterTurns] == 0) || ((nearest.tileDistance<=options[opRange]))) {

			
			// kaboom
			int range = options[opRange];
			World.addDamageArea(e.tileX, e.tileY, range, e.subType, e);
			World.addBlastWave(e.tileX, e.tileY, e.subType, -1, true);

			if (options[opLifeFormType] == 2) {
				for (int i=0;i<36;i++) {
					FXEntityList.add(16, e.x, e.y, i*10, null);
				}
				TriggerEntityList.add(TriggerEntity.tEMP, e.x, e.y, 200, e);
			} else if (options[opLifeFormType] == 3) {
				TriggerEntityList.add(TriggerEntity.tSonic, e.x, e.y, 200, e);

			} else {
				AudioGL.playSoundPitched(dataSoundFX.FX_EXPLOSION, e.floatX, e.floatY);
				FXEntityList.add(4, e.x+(e.w>>1), e.y+(e.h>>1), 0, e);
				World.setScreenshake(3);
			}
			e.die(true);
		} else {
			
			if (options[opExplodeAfterTurns] > 0) {
				options[opExplodeAfterTurns]--;
				FXEntityList.add(0, e.x+(e.w>>1)-3, e.y, options[opExplodeAfterTurns], e);
				World.addDanger(e.tileX, e.tileY, 2, e.subType, e);
			}
		}
		// Always returns true, whether or not the monster exploded.
		return true;
	}
}
