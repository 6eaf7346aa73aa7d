/*
 * Cutscene in which two heroes appear among fixed props and are given targets to the left of where
 * they start, turning as speech lines advance. init fills MonsterEntityList, builds the party,
 * plays a portal effect on the first hero and starts music. render updates each hero on every
 * call, and nextSpeechTriggered changes only facings, for indexes 0 to 5.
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

public class animDungeonRealm extends animPrototype {


    public void init(){
        int TARGX = 320;
        int TARGY = 120;

        uianimations.animSpeechIdx = -1;
        uianimations.animSpeechAvatar = -1;
        // Of the scenes here, only this one sets animationDoWarp.
        uianimations.animationDoWarp = true;

        MonsterEntityList.add(19, TARGX+16, TARGY-4, 20, null);
        MonsterEntityList.add(19, TARGX+162, TARGY+21, 20, null);

        MonsterEntityList.add(12, TARGX+120, TARGY, 0, null);
        // The shadow source sits on the type-12 entity at (440, 120).
        World.shadowCastSourceX = TARGX+120;
        World.shadowCastSourceY = TARGY;
        MonsterEntityList.add(19, TARGX+120, TARGY+20, 13, null);
        MonsterEntityList.add(19, TARGX+154, TARGY+16, 13, null);
        MonsterEntityList.add(19, TARGX+132, TARGY+24, 14, null);
        MonsterEntityList.add(19, TARGX+140, TARGY+24, 18, null);


        MonsterEntityList.add(19, TARGX+86, TARGY+2, 18, null);
        MonsterEntityList.add(14, TARGX+64, TARGY+12, 0, null);
        MonsterEntityList.add(14, TARGX+72, TARGY+18, 0, null);

        hero = new PlayerEntity[2];
        for (int i=0;i<hero.length;i++){
            hero[i] = new PlayerEntity();
            hero[i].initNewGame(i);
            // Heroes start at x 440 and 464 (y 120), but their targetX is 352 and 376, 88 less in
            // each case, where the other scenes make target and start equal.
            hero[i].x = TARGX+120+i*24;
            hero[i].y = TARGY;


            hero[i].startX = hero[i].x;
            hero[i].startY = hero[i].y;

            hero[i].floatX = hero[i].x << 4;
            hero[i].floatY = hero[i].y << 4;

            hero[i].targetX = TARGX+32+i*24;
            hero[i].targetY = hero[i].y;
        }

        // The type-13 effect is tied to hero[0] and placed 12 above it, at (440, 108).
        FXEntityList.add(13, hero[0].x, hero[0].y-12, 0, hero[0]);
        AudioGL.playSound(dataSoundFX.FX_STING_PORTAL, -1, -1);

        // Unlike animChronoDevice, music is fetched and started without checking what is already
        // playing.
        AudioGL.getMusic(50);
        AudioGL.playBackgroundMusic(100);
    }

    public void render(int fX, int fY){

        for (int i=0;i<hero.length;i++){
            hero[i].update(null, myCanvas.myWorld);
        }
    }

    public void nextSpeechTriggered(){
        // Only hero facings change here; the props stay as init left them, and indexes outside 0
        // to 5 do nothing.
        switch (uianimations.animSpeechIdx) {
            case 0:
                hero[0].faceDirection(3);
                hero[1].faceDirection(3);
                break;

            case 1:
                hero[0].faceDirection(1);
                hero[1].faceDirection(3);
                break;

            case 2:
                hero[0].faceDirection(2);
                hero[1].faceDirection(1);
                break;

            case 3:
                hero[0].faceDirection(3);
                break;

            case 4:
                hero[0].faceDirection(1);
                hero[1].faceDirection(2);
                break;

            case 5:
                hero[1].faceDirection(3);
                break;
        }

    }
}
