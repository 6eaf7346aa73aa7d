/*
 * Cutscene with four heroes placed around two props, where more props are added as speech lines
 * advance. init resets the speech fields, adds the props, sets the shadow source on the second
 * one, places the heroes and plays the portal sound. render updates each hero on every call.
 * nextSpeechTriggered reacts only to indexes 3, 5, 7 and 9, turning heroes and, at 5 and 9, adding
 * a type-17 entity.
 */
package com.galsaria.spacegrunts3.ui.animations;

import com.galsaria.framework.AudioGL;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.spacegrunts3.ui.uianimations;

public class animEventFire extends animPrototype {
    public void init(){
        int TARGX = 320;
        int TARGY = 120;

        uianimations.animSpeechIdx = -1;
        uianimations.animSpeechAvatar = -1;

        MonsterEntityList.add(17, TARGX+16, TARGY, 0, null);
        MonsterEntityList.add(1, TARGX+64, TARGY+4, 0, null);
        // The shadow source follows the type-1 entity at (384, 124).
        World.shadowCastSourceX = TARGX+64;
        World.shadowCastSourceY = TARGY+4;


        hero = new PlayerEntity[4];
        for (int i = 0; i < hero.length; i++) {
            hero[i] = new PlayerEntity();
            hero[i].initNewGame(i);
            // Each hero gets its own spot and facing, and hero 3 at (445, 124) also starts
            // animation 2. The sync after the switch must follow it so that it copies the final x
            // and y.
            switch(i){
                case 0:
                    hero[i].x = TARGX+72;
                    hero[i].y = TARGY -0;
                    hero[i].faceDirection(2);
                    break;

                case 1:
                    hero[i].x = TARGX+48;
                    hero[i].y = TARGY -2;
                    hero[i].faceDirection(1);

                    break;

                case 2:
                    hero[i].x = TARGX+108;
                    hero[i].y = TARGY +4;
                    hero[i].faceDirection(3);
                    break;

                case 3:
                    hero[i].x = TARGX+125;
                    hero[i].y = TARGY +4;
                    hero[i].faceDirection(2);
                    hero[i].setAnimation(2, false);
                    break;


            }
            hero[i].startX = hero[i].x;
            hero[i].startY = hero[i].y;

            // x << 4 is x times 16, so hero 0 at x 392 gets floatX 6272.
            hero[i].floatX = hero[i].x << 4;
            hero[i].floatY = hero[i].y << 4;

            hero[i].targetX = hero[i].x;
            hero[i].targetY = hero[i].y;
        }
        AudioGL.playSound(dataSoundFX.FX_STING_PORTAL, -1, -1);
        // Music 0 is fetched here, but this scene does not call playBackgroundMusic.
        AudioGL.getMusic(0);

    }


    public void render(int fX, int fY){

        for (int i=0;i<hero.length;i++){
            hero[i].update( null, myCanvas.myWorld);
        }
    }

    public void nextSpeechTriggered(){
        int TARGX = 320;
        int TARGY = 120;

        switch (uianimations.animSpeechIdx) {
            case 3:
                hero[0].faceDirection(1);
                hero[1].faceDirection(3);
                hero[2].faceDirection(3);
                break;

            case 5:
                hero[0].faceDirection(0);
                hero[2].faceDirection(3);
                // Entities are added without resetList, so the props from init stay and this one
                // and the one at index 9 join them.
                MonsterEntityList.add(17, TARGX+32, TARGY+16, 0, null);
                break;

            case 7:
                hero[0].faceDirection(3);
                break;

            case 9:
                MonsterEntityList.add(17, TARGX+18, TARGY+12, 0, null);
                hero[1].faceDirection(3);
                hero[3].faceDirection(3);
                break;

        }
    }



}
