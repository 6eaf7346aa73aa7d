/*
 * Stages a scene at the origin (320,120). init turns on uianimations.animationDoWarp and places
 * nine monsters, including a teleporter whose index it keeps and whose aiState it sets to 4 at
 * once. It also lays out four heroes, attaches an effect to hero 0, and starts music with
 * getMusic(50) and playBackgroundMusic(100). Because the teleporter is active from the start,
 * every render call emits a particle before advancing the heroes. nextSpeechTriggered turns heroes
 * 0 and 1 for speech indexes 0 to 5.
 */
package com.galsaria.spacegrunts3.ui.animations;

import com.galsaria.framework.AudioGL;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.FXEntityList;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.spacegrunts3.ui.uianimations;

public class animWormtopia extends animPrototype {
	/**
	 * Index of the teleporter entry in MonsterEntityList.myList; init sets it and render reads it
	 * every frame.
	 */
	public int myTeleporter;
	


	public void init() 
	{
		int tx=320;
		int ty=120;
		

		uianimations.animSpeechIdx=-1;
		uianimations.animSpeechAvatar=-1;
		uianimations.animationDoWarp=true;
		

		MonsterEntityList.add(19,tx+16,ty-4,6,null);
		MonsterEntityList.add(19,tx+162,ty+21,6,null);

		myTeleporter = MonsterEntityList.add(9,tx+86,ty,0,null); 
		// aiState 4 is the value render tests for, so particles flow from the first frame rather
		// than after a speech step.
		MonsterEntityList.myList[myTeleporter].aiState=4;

		World.shadowCastSourceX=tx+86;
		World.shadowCastSourceY=ty;
		
		MonsterEntityList.add(19,tx+132,ty+24,1,null);

		MonsterEntityList.add(19,tx+64,ty+32,1,null);
		MonsterEntityList.add(14,tx+64,ty+12,0,null);
		MonsterEntityList.add(14,tx+72,ty+18,0,null);

		MonsterEntityList.add(20,tx+48,ty+12,0,null);
		MonsterEntityList.add(20,tx+120,ty+12,0,null);
		

		hero=new PlayerEntity[4];
		for(int i=0; i<hero.length; i++){
			hero[i]=new PlayerEntity();
			hero[i].initNewGame(i);

			// Heroes are first lined up 24 pixels apart from tx+120, so hero 3 is at 512 with
			// floatX 8192. These values seed start, float and target, and resetMyXY below then
			// moves each hero to its scene spot.
			hero[i].x=tx+120+(i*24);
			hero[i].y=ty;
			hero[i].startX=hero[i].x;
			hero[i].startY=hero[i].y;
			hero[i].floatX=hero[i].x<<4;
			hero[i].floatY=hero[i].y<<4;
			hero[i].targetX=hero[i].x;
			hero[i].targetY=hero[i].y;
		}

		hero[0].resetMyXY(tx+72,ty+2);
		hero[0].faceDirection(3);

		hero[1].resetMyXY(tx+128,ty+8);
		hero[1].faceDirection(1);

		hero[2].resetMyXY(tx+32,ty+16);
		hero[2].faceDirection(2);

		hero[3].resetMyXY(tx+96,ty+8);
		hero[3].faceDirection(3);

		// Effect type 13 goes 12 pixels above hero 0's coordinates as they stand after resetMyXY,
		// with hero 0 passed as its last argument.
		FXEntityList.add(13,hero[0].x,hero[0].y-12,0,hero[0]);



		AudioGL.playSound(dataSoundFX.FX_STING_PORTAL,-1,-1);		
	
		AudioGL.getMusic(50);
		AudioGL.playBackgroundMusic(100);
	}













	public void render(int fX, int fY) 
	{

		

		// active teleporter throws off particles
		if(MonsterEntityList.myList[myTeleporter].aiState == 4){
			// The particle lands at the teleporter's position plus random offsets from
			// getMyRandomValue of its width and height.
			FXEntityList.add(11, MonsterEntityList.myList[myTeleporter].x + MonsterEntityList.myList[myTeleporter].getMyRandomValue(MonsterEntityList.myList[myTeleporter].w), MonsterEntityList.myList[myTeleporter].y + MonsterEntityList.myList[myTeleporter].getMyRandomValue(MonsterEntityList.myList[myTeleporter].h), 1,MonsterEntityList.myList[myTeleporter]);
		}





		for(int i=0; i<hero.length; i++){
			hero[i].update(null, myCanvas.myWorld);
		}
	}




	@Override
	public void nextSpeechTriggered()
	{
		
		switch(uianimations.animSpeechIdx){
			// Index 0 has a case here too, so the heroes turn at the very first speech step.
			case 0: hero[0].faceDirection(3);
					hero[1].faceDirection(3);
				break;
			case 1: hero[0].faceDirection(1);
					hero[1].faceDirection(3);
				break;
			case 2:hero[0].faceDirection(2);
					hero[1].faceDirection(1);
				break;
			case 3: hero[0].faceDirection(3);
				break;
			case 4: hero[0].faceDirection(1);
					hero[1].faceDirection(2);
				break;
			// Step 5 turns hero 1 only; any index above 5 does nothing.
			case 5: hero[1].faceDirection(3);
				break;
		}
	}
}
