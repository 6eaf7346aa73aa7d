/*
 * Stages a scene at the origin (320,120) with a type-12 monster that also anchors the shadow
 * source, two type-4 monsters and three heroes. render only advances the heroes.
 * nextSpeechTriggered turns heroes by speech index. At indexes 3 and 4 it also adds a type-7
 * monster near the left and runs it through setup and spawning, so each time one of those indexes
 * is handled, one more monster appears.
 */
package com.galsaria.spacegrunts3.ui.animations;

import com.galsaria.framework.AudioGL;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.spacegrunts3.ui.uianimations;

public class animSpacePirates extends animPrototype {
	


	public void init() 
	{
		int tx=320;
		int ty=120;

		uianimations.animSpeechIdx=-1;
		uianimations.animSpeechAvatar=-1;

		MonsterEntityList.add(12,tx+90,ty,0,null);

		// The shadow source matches the type-12 monster's position (tx+90, ty).
		World.shadowCastSourceX=tx+90;
		World.shadowCastSourceY=ty;
		
		MonsterEntityList.add(4,tx+132,ty+4,-1,null);
		MonsterEntityList.add(4,tx+148,ty+18,-1,null);

		hero=new PlayerEntity[3];
		for(int i=0; i<hero.length; i++){
			hero[i]=new PlayerEntity();
			hero[i].initNewGame(i);
			
			switch(i){
				case 0:hero[i].x=tx+48;
						hero[i].y=ty+8;
						hero[i].faceDirection(2);
					break;
				case 1:hero[i].x=tx+72;
						hero[i].y=ty+6;
						hero[i].faceDirection(1);
					break;
				case 2:hero[i].x=tx+108;
						hero[i].y=ty+8;
						hero[i].faceDirection(3);
					break;
			}

			// floatX and floatY are the position times 16; hero 2 at 428 gives 6848.
			hero[i].startX=hero[i].x;
			hero[i].startY=hero[i].y;
			hero[i].floatX=hero[i].x<<4;
			hero[i].floatY=hero[i].y<<4;
			hero[i].targetX=hero[i].x;
			hero[i].targetY=hero[i].y;
		}
	
		AudioGL.playSound(dataSoundFX.FX_STING_PORTAL,-1,-1);		
	
		AudioGL.getMusic(0);
	}









	public void render(int fX, int fY) 
	{
		for(int i=0; i<hero.length; i++){
			hero[i].update(null, myCanvas.myWorld);
		}
	}






	@Override
	public void nextSpeechTriggered()
	{
		int tx=320;
		int ty=120;

		int m;

		switch(uianimations.animSpeechIdx){
			case 1: hero[0].faceDirection(1);
					hero[1].faceDirection(3);
					hero[2].faceDirection(3);
				break;
			case 2: hero[0].faceDirection(0);
					hero[2].faceDirection(3);
				break;
			case 3: hero[0].faceDirection(3);

					// add returns the new entry's index. Only a non-negative index is used, so a
					// negative result skips the rest of this step.
					m=MonsterEntityList.add(7,tx+32,ty-2,2,null);
					if(m>=0){
						// The new monster is prepared against the canvas world, made to spawn,
						// then turned, in that order; step 4 repeats the same sequence.
						MonsterEntityList.myList[m].preLevelpass(myCanvas.myWorld);
						MonsterEntityList.myList[m].makeMeSpawn();
						MonsterEntityList.myList[m].faceDirection(2);
					}

				break;
			case 4: hero[1].faceDirection(3);

					// The second spawn sits 16 pixels right of and 2 pixels above the first
					// (tx+48, ty-4).
					m=MonsterEntityList.add(7,tx+48,ty-4,2,null);
					if(m>=0){
						MonsterEntityList.myList[m].preLevelpass(myCanvas.myWorld);
						MonsterEntityList.myList[m].makeMeSpawn();
						MonsterEntityList.myList[m].faceDirection(2);
					}

				break;
		}
	}
}
