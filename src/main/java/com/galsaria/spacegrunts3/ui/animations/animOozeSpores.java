/*
 * Stages a scripted scene at the fixed origin (320,120). init places two monsters, two heroes and
 * the shadow source, then starts audio. Each render call advances the heroes and draws a pulsing,
 * spinning band of spores. nextSpeechTriggered turns the heroes as the shared speech index
 * changes. sporeRotate and sporeRotateIdx carry the spin from one frame to the next.
 */
package com.galsaria.spacegrunts3.ui.animations;

import com.galsaria.framework.AudioGL;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.spacegrunts3.ui.uianimations;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

public class animOozeSpores extends animPrototype {
	/**
	 * sporeRotate is the spin angle shared by every spore in a frame; sporeRotateIdx is the table
	 * index it is read from, which render keeps below 360.
	 */
	public int sporeRotate,
				sporeRotateIdx;
	
	
	public void init() 
	{
		int tx=320;
		int ty=120;

		sporeRotate=0;
		sporeRotateIdx=0;

		// A speech index of -1 matches no case in nextSpeechTriggered, so the heroes keep their
		// starting facing until the index changes.
		uianimations.animSpeechIdx=-1;
		uianimations.animSpeechAvatar=-1;

		// The shadow source sits at x 410, to the right of both heroes (392 and 368).
		World.shadowCastSourceX=tx+90;
		World.shadowCastSourceY=ty;
		
		MonsterEntityList.add(14,tx+16,ty,0,null);
		MonsterEntityList.add(19,tx+64,ty+4,4,null);

		hero=new PlayerEntity[2];
		for(int i=0; i<hero.length; i++){
			hero[i]=new PlayerEntity();
			hero[i].initNewGame(i);
			
			switch(i){
				case 0:hero[i].x=tx+72;
						hero[i].y=ty;
						hero[i].faceDirection(2);
					break;
				case 1:hero[i].x=tx+48;
						hero[i].y=ty-2;
						hero[i].faceDirection(1);
					break;
			}

			hero[i].startX=hero[i].x;
			hero[i].startY=hero[i].y;
			// floatX and floatY hold the position times 16; hero 0 at 392 gives 6272.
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
		int tx=320;
		int ty=120;
		

		for(int i=0; i<hero.length; i++){
			hero[i].update(null, myCanvas.myWorld);
		}


		// The spin is the sine-table value at the current index scaled by 16, so every spore drawn
		// this frame gets the same angle.
		sporeRotate=(int)(Globals.sinTable[sporeRotateIdx] * 16);

		// The index moves by one plus a random amount, so the spin advances unevenly; a single
		// subtraction of 360 brings it back into the table.
		sporeRotateIdx+=1+(Globals.getRandomForcedUnseeded(3));
		if(sporeRotateIdx>359){
			sporeRotateIdx-=360;
		}


		int flux=0;
		int fluxIdx=0;
		Sprite tmpSprite=new Sprite();
			tmpSprite.xOffset=64;
			tmpSprite.yOffset=160;
			tmpSprite.w=tmpSprite.h=24;
			tmpSprite.renderPass=9;
			tmpSprite.spriteSet=1;
			tmpSprite.deleted=false;

		int tx2=tx;
		int ty2=ty+8;

		// two mirrored rows of spores, bobbing above and below ty
		for(int x=0; x<183; x+=16){
			// x runs 0, 16, ... 176, which gives twelve columns 16 pixels apart. fluxIdx steps 36
			// per column, so flux reads index 0, 36, 72 and so on, and the vertical bob reads the
			// index that follows.
			flux=(int)(Globals.cosTable[fluxIdx] * 80);
			fluxIdx+=36;
			if(fluxIdx>359){
				fluxIdx-=360;
			}
				
			ty2=ty+(int)(Globals.cosTable[fluxIdx] * 6);
			// The sine term uses index x*2, which is at most 352 and so stays inside the table;
			// flux then raises or lowers the alpha per column.
			tmpSprite.alpha=160+(int)(Globals.sinTable[x*2] * 64) + flux;
			tmpSprite.x=tx2-4;
			tmpSprite.y=ty2-4;
			tmpSprite.rotate=sporeRotate;
			// The same Sprite object has its fields overwritten before each addSprite call: first
			// the spore below ty, then its mirror above.
			SpriteList.addSprite(tmpSprite);

			ty2=ty-(int)(Globals.cosTable[fluxIdx] * 6);
			tmpSprite.alpha=160+(int)(Globals.sinTable[x*2] * 64) + flux;
			tmpSprite.x=tx2-4;
			tmpSprite.y=ty2-4;
			tmpSprite.rotate=sporeRotate;
			SpriteList.addSprite(tmpSprite);

			tx2+=16;
		}
	}









	@Override
	public void nextSpeechTriggered()
	{
		int tx=320;
		int ty=120;

		switch(uianimations.animSpeechIdx){
			// Only speech steps 1 to 4 turn the heroes; any other index leaves them unchanged.
			case 1:hero[0].faceDirection(1);
					hero[1].faceDirection(3);
				break;
			case 2: hero[0].faceDirection(0);
				break;
			case 3: hero[0].faceDirection(3);
				break;
			case 4: hero[1].faceDirection(3);
				break;
		}
	}
}
