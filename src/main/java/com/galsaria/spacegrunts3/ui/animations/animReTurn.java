/*
 * Stages a scene at the origin (320,120). init places five monsters, putting the shadow source on
 * the first (type 36), and sets three heroes with fixed facings and animations, then starts audio.
 * render only advances the heroes each frame. nextSpeechTriggered turns hero 0 at speech index 2
 * and hero 1 at index 3, and ignores every other index.
 */
package com.galsaria.spacegrunts3.ui.animations;

import com.galsaria.framework.AudioGL;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.spacegrunts3.ui.uianimations;

public class animReTurn extends animPrototype {
	


	public void init() 
	{
		int tx=320;
		int ty=120;

		uianimations.animSpeechIdx=-1;
		uianimations.animSpeechAvatar=-1;

		MonsterEntityList.add(36,tx+64,ty+4,0,null);

		// The shadow source matches the type-36 monster's spot exactly (tx+64, ty+4).
		World.shadowCastSourceX=tx+64;
		World.shadowCastSourceY=ty+4;

		MonsterEntityList.add(9,tx+70,ty+8,0,null);
		
		MonsterEntityList.add(4,tx+16,ty+4,-1,null);


		MonsterEntityList.add(4,tx+132,ty+4,-1,null);
		MonsterEntityList.add(19,tx+148,ty+18,4,null);

		hero=new PlayerEntity[3];
		for(int i=0; i<hero.length; i++){
			hero[i]=new PlayerEntity();
			hero[i].initNewGame(i);
			
			switch(i){
				case 0:hero[i].x=tx+32;
						hero[i].y=ty;
						hero[i].faceDirection(1);
						// Every hero gets setAnimation: hero 1 with 2, the others with 0. Hero 2
						// gets it before faceDirection, the others after.
						hero[i].setAnimation(0,false);
					break;
				case 1:hero[i].x=tx+58;
						hero[i].y=ty-2;
						hero[i].faceDirection(2);
						hero[i].setAnimation(2,false);
					break;
				case 2:hero[i].x=tx+108;
						hero[i].y=ty+4;
						hero[i].setAnimation(0,false);
						hero[i].faceDirection(3);
					break;
			}

			hero[i].startX=hero[i].x;
			hero[i].startY=hero[i].y;
			// floatX and floatY store the position times 16; hero 1 at 378 becomes 6048.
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
		

		for(int i=0; i<hero.length; i++){
			// Heroes are updated each frame with a null first argument and the canvas world.
			hero[i].update(null, myCanvas.myWorld);
		}
	}





	@Override
	public void nextSpeechTriggered()
	{
		
		switch(uianimations.animSpeechIdx){
			case 2:hero[0].faceDirection(1);
					break;
			case 3: hero[1].faceDirection(2);
				break;
		}
	}
}
