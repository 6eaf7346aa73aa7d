/*
 * Runs the leech behaviour. check scores 120 when a nearby entity of another type has a life form
 * this option allows, and 1000 while the entity is already attached. updateTurn attaches to the
 * target that check found, takes the leecher off the tilemap and lays a damage tile under it each
 * turn. When fireDelay runs out, it detaches and kills the leecher. updateTurn reads the nearest
 * coordinates that check filled, so check must run first in the same turn.
 */
package com.galsaria.spacegrunts3.ai.behavior;

import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.EntitySprite;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.data.WorldCoords;
import com.galsaria.spacegrunts3.myCanvas;

public class aiOptionLeech extends aiOption {
	public final static int opLeechDistance = 0;
	public final static int opLeechOrganics = 1;
	public final static int opLeechNonOrganics = 2;
	public final static int opLeechChance=3;
	/**
	 * Shared between check and updateTurn: filled by World.findNearestEntity and later read to
	 * pick the target to attach to.
	 */
	WorldCoords nearest;
	public aiOptionLeech() {
		aiOptionType=4;
		setOption(opLeechDistance, 1);
		setOption(opLeechOrganics, 1);
		setOption(opLeechNonOrganics, 0);
		setOption(opLeechChance,80);
		nearest=new WorldCoords();
	}

	public void check(EntitySprite e) {
		score=0;
		if (!e.onScreen ) { return; }
		// An existing attachment scores 1000, skipping the distance and random checks so the leech
		// keeps going.
		if (e.myChildEntity!=null) {
			score=1000;
			return;
		}
		// A roll above opLeechChance skips the search, so with the default 80 a roll of 85 leaves
		// the score at 0.
		if (e.getMyRandomValue(100)>options[opLeechChance]) { return; }
	
		World.findNearestEntity(nearest, e, e.tileX, e.tileY, options[opLeechDistance], 1, e.UID, false, false, 4);
	
		
		if (nearest.tileDistance<=options[opLeechDistance]) {
			// check if it can leech
			EntitySprite tmpTarget=World.getEntityAt(nearest.tileX, nearest.tileY);
			if (tmpTarget!=null) {
				if (tmpTarget.myType!=e.myType) {
					// Either matching life-form rule gives the same 120.
					if (tmpTarget.lifeForm==1 && options[opLeechOrganics]==1) { score=120; }
					if (tmpTarget.lifeForm==2 && options[opLeechNonOrganics]==1) { score=120; }
				}
			}
			if (score>0) {
				if (nearest.entityType==500 && e.lifeForm==3 && (myCanvas.myPlayer.mountArmor.type==71 || myCanvas.myPlayer.subClass==9)) {
					score=0;
				}
				if (nearest.entityType==500 && myCanvas.myPlayer.requestUseActiveItem(80)) {
					score=0;
				}
			}
			
						
		}		
	}
	
	public boolean updateTurn(EntitySprite e,PlayerEntity myPlayer) {
		super.updateTurn(e, myPlayer);
		// A new target is picked only when there is no child or it died or was deleted; fireDelay
		// restarts at 3 only then.
		if (e.myChildEntity==null || e.myChildEntity.died  || e.myChildEntity.deleted) {
			EntitySprite tmpTarget=null;
			// Entity type 500 resolves to the player; any other value is looked up with
			// findEntityByUID.
			if (nearest.isSet==true && nearest.entityType==500) {
				tmpTarget=myPlayer;
			} else {
				tmpTarget=MonsterEntityList.findEntityByUID(nearest.entityType);
			}
			if (tmpTarget!=null) {
				e.myChildEntity=tmpTarget;
			}
			e.fireDelay=3;
		}
		
		if (e.myChildEntity!=null && !e.myChildEntity.died) {
			// Pixel to tile: x=35 gives (35+4)>>4 = 2; y=30, h=16 gives (30+16-2)>>4 = 2.
			e.tileX=(e.x+4)>>4;
			e.tileY=((e.y+e.h)-2)>>4;
			
			// make sure we're removed from the tilemap
			World.removeEntity(e.tileX, e.tileY);
			e.registerEntityOnTilemap=false;
			
			// then add a damage tile for the 'leeches'
			World.addDamageTile(e.tileX,e.tileY,1,2,e);
			// Counts 3→2→1→0, so the leecher dies on its third attached turn and is registered on
			// the tilemap again first.
			e.fireDelay--;
			if (e.fireDelay<=0) {
				e.myChildEntity=null;
				e.registerEntityOnTilemap=true;
				e.die(true);
			}
		} else {
			// With no live target the option releases the entity, clears aiOptionLastUsed and
			// reports that it did nothing.
			e.myChildEntity=null;
			e.aiOptionLastUsed=-1;
			e.registerEntityOnTilemap=true;
			return false;
		}
		
		return true;
	}
}
