/*
 * The base class for one behaviour a monster can choose. Subclasses set aiOptionType, fill the
 * numbered options array with tuning values, score themselves in check, and act in update,
 * updateRespond and updateTurn. The base hooks do nothing, except that updateTurn records the
 * option type on the entity. cloneOptionType builds a new instance of the matching subclass and
 * copies score, type and options into it.
 */
package com.galsaria.spacegrunts3.ai.behavior;

import com.galsaria.spacegrunts3.ai.EntitySprite;
import com.galsaria.spacegrunts3.ai.PlayerEntity;

public class aiOption {
	
	public static final int aiIDLE= 0;			// mostly defensive moves
	public static final int aiMOVE= 1;			// attempt to move closer to target
	public static final int aiSHOOT= 2;			// attempt to shoot at target
	public static final int aiFLEE= 3;
	public static final int aiLEECH= 4;
	public static final int aiEXPLOSIVE= 5;
	
	public int score;
	public int aiOptionType;
	
	/**
	 * 32 slots start at -1. setOption writes the index directly, so a name outside the array's
	 * length throws.
	 */
	public int options[];
	
	public aiOption() {
		options = new int[32];
		for (int o=0;o<options.length;o++) {
			options[o] = -1;
		}
	}
	
	public boolean passTo(EntitySprite e, aiOption alternate) {
		
		return false;
	}
	
	/**
	 * Copies the options into a fresh array so later edits do not reach the source. If the source
	 * array is null or empty, the current array is kept. Subclass fields are not copied.
	 */
	public void clone(aiOption source) {
		score = source.score;
		aiOptionType = source.aiOptionType;

		if ((source.options != null) && (source.options.length>0)) {
			options = new int[source.options.length];
			for (int o=0;o<options.length;o++) {
				options[o] = source.options[o];
			}
		}
	}
	
	public void setOption(int mName, int mValue) {
		options[mName] = mValue;
	}
	
	public void check(EntitySprite source) {
		
	}
	
	public void update(EntitySprite source) {
		
	}
	
	public void updateRespond(EntitySprite e) {
		
	}
	
	public boolean updateTurn(EntitySprite e, PlayerEntity myPlayer) {
		// Subclasses call this through super so the entity records which option type acted last.
		e.aiOptionLastUsed = aiOptionType;
		return false;
	}
	
	
	
	
	public static final aiOption cloneOptionType(aiOption srcType) {
		aiOption destType = null;
		
		// aiOptionType picks the class. Blast wave reports aiMOVE and lure aiLEECH, so for those
		// two the source's class decides. An unknown type returns null.
		switch (srcType.aiOptionType) {
			
			case aiIDLE: {
				destType = new aiOptionIdle();
			}break;	
			
			case aiMOVE: {
				destType = (srcType instanceof aiOptionBlastWave) ? new aiOptionBlastWave() : new aiOptionMove();
				
			}break;
			
			case aiSHOOT: {
				destType = new aiOptionShoot();

			}break;
			
			case aiFLEE: {
				destType = new aiOptionFlee();
				
			}break;
			
			case aiLEECH: {
				destType = (srcType instanceof aiOptionLure) ? new aiOptionLure() : new aiOptionLeech();
				
			}break;
			
			case aiEXPLOSIVE: {
				destType = new aiOptionExplosive();
				
			}break;
		}
		
		if (destType != null) {
			destType.clone(srcType);
		}
		return destType;
	}
}
