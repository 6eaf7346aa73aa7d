/*
 * Opening cutscene that lays out props, one entity with aiState 4, and three heroes in a row, then
 * turns the heroes as speech lines advance. init builds everything and starts music. render
 * updates each hero on every call. nextSpeechTriggered changes only facings, for indexes 0 to 5.
 */
package com.galsaria.spacegrunts3.ui.animations;

import com.galsaria.framework.AudioGL;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.spacegrunts3.ui.uianimations;

public class animIntro extends animPrototype {


    public void init(){
        int TARGX = 320;
        int TARGY = 120;

        uianimations.animSpeechIdx = -1;
        uianimations.animSpeechAvatar = -1;

        MonsterEntityList.add(12, TARGX+32, TARGY, 0, null);
        World.shadowCastSourceX = TARGX+32;
        World.shadowCastSourceY = TARGY;
        MonsterEntityList.add(14, TARGX+40, TARGY+12, 0, null);
        MonsterEntityList.add(14, TARGX+128, TARGY+18, 0, null);
        MonsterEntityList.add(3, TARGX+100, TARGY+32, 0, null);
        MonsterEntityList.add(3, TARGX+118, TARGY+4, 0, null);
        MonsterEntityList.add(3, TARGX+144, TARGY+28, 0, null);

        // The entity at (465, 120) gets aiState 4 right after it is added.
        int m = MonsterEntityList.add(9, TARGX+145, TARGY, 0, null);
        MonsterEntityList.myList[m].aiState = 4;

        hero = new PlayerEntity[3];
        for (int i = 0; i < hero.length; i++) {
            hero[i] = new PlayerEntity();
            hero[i].initNewGame(i);
            // Heroes stand 24 apart at x 352, 376 and 400, all at y 120.
            hero[i].x = TARGX+32+i*24;
            hero[i].y = TARGY;

            hero[i].startX = hero[i].x;
            hero[i].startY = hero[i].y;

            hero[i].floatX = hero[i].x << 4;
            hero[i].floatY = hero[i].y << 4;

            hero[i].targetX = hero[i].x;
            hero[i].targetY = hero[i].y;
        }
        // Only hero 2 starts animation 2, once the loop has set up all three heroes.
        hero[2].setAnimation(2, false);
        AudioGL.playSound(dataSoundFX.FX_STING_PORTAL, -1, -1);
        AudioGL.getMusic(0);
        AudioGL.playBackgroundMusic(100);

    }


    public void render(int fX, int fY){

        for (int i=0;i<hero.length;i++){
            hero[i].update( null, myCanvas.myWorld);
        }
    }

    public void nextSpeechTriggered(){
        switch (uianimations.animSpeechIdx) {
            case 0:
                hero[1].faceDirection(3);
                hero[2].faceDirection(3);
                break;

            case 1:
                hero[0].faceDirection(1);
                hero[1].faceDirection(3);
                hero[2].faceDirection(3);
                break;

            case 2:
                hero[0].faceDirection(3);
                hero[2].faceDirection(3);
                break;

            case 3:
                hero[0].faceDirection(3);
                break;

            case 4:
                // The facing follows where hero 2 stands relative to hero 1. With the init
                // positions, 400 against 376, the first branch runs unless update has moved them.
                if (hero[2].x > hero[1].x){
                    hero[1].faceDirection(1);
                }else{
                    hero[1].faceDirection(3);
                }
                break;

            case 5:
                hero[1].faceDirection(1);
                break;

        }
    }
}
