/*
 * Always scores 100. When run, it stamps a 1×1 lure of the configured type (default -1) on the
 * entity's own tile and returns false.
 */
package com.galsaria.spacegrunts3.ai.behavior;

import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.EntitySprite;
import com.galsaria.spacegrunts3.ai.PlayerEntity;

public class aiOptionLure extends aiOption {
	public final static int opLureType = 0;
	
	public final static int lureSonic = 1;
	
	public aiOptionLure()
	{
		aiOptionType = 4;
		setOption(opLureType, -1);
	}

	public void check(EntitySprite e)
	{
		score = 100;
		
	}

	
	public boolean updateTurn(EntitySprite e,PlayerEntity myPlayer)
	{
		World.putLureType(options[opLureType],e.tileX,e.tileY,1,1);
		return false;
	}
}
