/*
 * Scores the option of staying put. It starts from opIdleChance and is zeroed while aiState is 4
 * or hitCountdown is positive. It is cut by 15 per tile when another monster lies one or two tiles
 * ahead in the facing direction, which also sets aiState to 4, and it loses 40 more with a
 * 45-in-100 random roll. The score can go negative, and updateTurn only records its use.
 */
package com.galsaria.spacegrunts3.ai.behavior;

import com.galsaria.spacegrunts3.ai.EntitySprite;
import com.galsaria.spacegrunts3.ai.PlayerEntity;

public class aiOptionIdle extends aiOption {
	
	public static final int opIdleChance=0;
	
	public aiOptionIdle() {
		aiOptionType = aiIDLE;
		setOption(opIdleChance, 50);
		
	}
	
	
	
	public void check(EntitySprite e) {
		score = options[opIdleChance];

		// aiState 4 is set further down when a monster is ahead, so once it is set, later checks
		// start from 0 before the penalties apply.
		if (e.aiState == 4) {
			score = 0;
		}

		if (e.hitCountdown > 0) {
			score = 0;
		}
		
		// less likely to idle with a monster close by in the facing direction
		switch (e.myDirection) {
		
			case 0: {
				if ((e.nearMonsterY < e.tileY) && (e.nearMonsterY > e.tileY-3)) {
					score -= (e.tileY - e.nearMonsterY)*15;
					e.aiState = 4;
				}
			}break;
		
			case 1: {
				// Facing right with a monster two tiles to the right: the score drops by 30, from
				// 50 to 20, and aiState becomes 4.
				if ((e.nearMonsterX > e.tileX) && (e.nearMonsterX < e.tileX+3)) {
					score -= (e.nearMonsterX - e.tileX)*15;
					e.aiState = 4;
				}
			}break;
		
			case 2: {
				if ((e.nearMonsterY > e.tileY) && (e.nearMonsterY < e.tileY+3)) {
					score -= (e.nearMonsterY - e.tileY)*15;
					e.aiState = 4;
				}
			}break;
		
			case 3: {
				if ((e.nearMonsterX < e.tileX) && (e.nearMonsterX > e.tileX-3)) {
					score -= (e.tileX - e.nearMonsterX)*15;
					e.aiState = 4;
				}
			}break;
		}
		
		if (e.getMyRandomValue(100) < 45) {
			score -= 40;
		}
	}
	
	public boolean updateTurn(EntitySprite e, PlayerEntity myPlayer) {
		super.updateTurn(e,myPlayer);

		
		return false;
	}

	
}
