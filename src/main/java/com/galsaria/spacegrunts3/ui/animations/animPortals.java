/*
 * Stages a teleporter scene at the origin (320,120). init stores the teleporter's list index in
 * myTeleporter, places three other monsters and three heroes around it, and centres the shadow
 * source on it. Speech index 1 sets the teleporter's aiState to 4 and plays a sound. From then on,
 * each render call emits one particle within the teleporter's bounds before advancing the heroes.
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

public class animPortals extends animPrototype {
	/**
	 * Index into MonsterEntityList.myList returned by add; both render and nextSpeechTriggered
	 * read the teleporter through it.
	 */
	public int myTeleporter;

	public void init() 
	{
		int tx=320;
		int ty=120;
		
		uianimations.animSpeechIdx=-1;
		uianimations.animSpeechAvatar=-1;

		myTeleporter = MonsterEntityList.add(9,tx+86,ty,0,null); 

		// The shadow source sits on the teleporter's own position (tx+86, ty).
		World.shadowCastSourceX=tx+86;
		World.shadowCastSourceY=ty;
		
		MonsterEntityList.add(19,tx+12,ty+4,4,null);

		MonsterEntityList.add(4,tx+132,ty+4,-1,null);
		MonsterEntityList.add(4,tx+148,ty+18,-1,null);

		hero=new PlayerEntity[3];
		for(int i=0; i<hero.length; i++){
			hero[i]=new PlayerEntity();
			hero[i].initNewGame(i);
			
			switch(i){
				case 0:hero[i].x=tx+48;
						hero[i].y=ty;
						hero[i].faceDirection(3);
					break;
				case 1:hero[i].x=tx+56;
						hero[i].y=ty-2;
						hero[i].faceDirection(1);

						// Only hero 1 gets setAnimation here, with value 2.
						hero[i].setAnimation(2,false);
					break;
				case 2:hero[i].x=tx+108;
						hero[i].y=ty+4;
						hero[i].faceDirection(3);
					break;
			}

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
		int tx=fX;
		int ty=fY;
		
		// active teleporter throws off particles
		if(MonsterEntityList.myList[myTeleporter].aiState == 4){
			// Particle type 11 goes at the teleporter's x and y plus offsets from getMyRandomValue
			// of its width and height, with the teleporter passed as the last argument.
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
			// Setting aiState to 4 here is what starts the particle stream in render.
			case 1:MonsterEntityList.myList[myTeleporter].aiState=4;
					AudioGL.playSoundPitched(dataSoundFX.FX_ACTIVATE,-1,-1);		

				break;
			// Steps 2 and 3 each turn a single hero; other indexes do nothing.
			case 2: hero[0].faceDirection(1);
				break;
			case 3: hero[1].faceDirection(2);
				break;
		}
	}
}
