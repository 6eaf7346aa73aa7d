/*
 * Stages a static scene at the origin (320,120). init places seven type-51 monsters in a loose
 * band, two heroes and the shadow source, then starts audio. render only advances the heroes each
 * frame, and nextSpeechTriggered turns them as the shared speech index moves through 1 to 4.
 */
package com.galsaria.spacegrunts3.ui.animations;

import com.galsaria.framework.AudioGL;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.spacegrunts3.ui.uianimations;

public class animOozepods extends animPrototype {
	


	public void init() 
	{
		int tx=320;
		int ty=120;
		

		// Speech index -1 matches no case in nextSpeechTriggered, so the heroes keep their
		// starting facing until the index changes.
		uianimations.animSpeechIdx=-1;
		uianimations.animSpeechAvatar=-1;

		MonsterEntityList.add(51,tx+24,ty+4,-1,null);
		MonsterEntityList.add(51,tx+48,ty+20,-1,null);
		MonsterEntityList.add(51,tx+64,ty+12,-1,null);

		MonsterEntityList.add(51,tx+96,ty+24,-1,null);

		MonsterEntityList.add(51,tx+105,ty+8,-1,null);

		MonsterEntityList.add(51,tx+132,ty+8,-1,null);
		MonsterEntityList.add(51,tx+148,ty+24,-1,null);


		World.shadowCastSourceX=tx+90;
		World.shadowCastSourceY=ty;

		hero=new PlayerEntity[2];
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
			}

			// Start and target are set to the placed position so the two agree. floatX and floatY
			// hold the position times 16; hero 0 at 368 gives 5888.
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
			// Each frame every hero is updated with a null first argument and the canvas world.
			hero[i].update(null, myCanvas.myWorld);
		}
	}




	@Override
	public void nextSpeechTriggered()
	{
		int tx=320;
		int ty=120;

		switch(uianimations.animSpeechIdx){
			// Steps 1 and 2 turn both heroes, while steps 3 and 4 turn only one hero each.
			case 1: hero[0].faceDirection(1);
					hero[1].faceDirection(3);
				break;
			case 2: hero[0].faceDirection(0);
					hero[1].faceDirection(3);
				break;
			case 3: hero[0].faceDirection(3);
				break;
			case 4: hero[1].faceDirection(3);
				break;
		}
	}
}
