/*
 * Scripted cutscene that stages props and a hero party around a fixed anchor (320, 120) and
 * rebuilds the scene at each speech step. init places the opening props, clears hero and starts
 * music only if none is playing. nextSpeechTriggered reads uianimations.animSpeechIdx, and cases 1
 * to 4 each reset MonsterEntityList and build a new three-member hero array. On each call, render
 * emits particles around the entity indexed by myTeleporter while its aiState is 4, and updates
 * each hero against myCanvas.myWorld once a party exists.
 */
package com.galsaria.spacegrunts3.ui.animations;

import com.galsaria.framework.AudioGL;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.FXEntityList;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.spacegrunts3.ui.uianimations;

public class animChronoDevice extends animPrototype {
    /**
     * Index into MonsterEntityList.myList of the entity render watches; cases 2, 3 and 4 of
     * nextSpeechTriggered store the value returned by MonsterEntityList.add here.
     */
    public int  myTeleporter;


    public void init(){
        // Every placement is an offset from this anchor, and nextSpeechTriggered repeats the same
        // two values, so moving the scene means changing both methods.
        int TARGX = 320;
        int TARGY = 120;

        // Both speech fields start at -1; nextSpeechTriggered acts only on indexes 1 to 4, so -1
        // and 0 leave this opening scene as it is.
        uianimations.animSpeechIdx = -1;
        uianimations.animSpeechAvatar = -1;

        MonsterEntityList.add(12, TARGX+64, TARGY, 0, null);
        // The shadow source is put on the type-12 entity added just above, at (384, 120).
        World.shadowCastSourceX = TARGX+64;
        World.shadowCastSourceY = TARGY;
        MonsterEntityList.add(14, TARGX+40, TARGY + 12, 0, null);
        MonsterEntityList.add(14, TARGX+128, TARGY + 18, 0, null);
        MonsterEntityList.add(3, TARGX+100, TARGY + 32, 0, null);
        MonsterEntityList.add(3, TARGX+118, TARGY + 4, 0, null);
        MonsterEntityList.add(3, TARGX+144, TARGY + 28, 0, null);

        MonsterEntityList.add(19, TARGX+12, TARGY + 8, 4, null);

        // The opening scene has no party; render checks hero for null, so only the monster-list
        // props are shown until speech 1 builds the heroes.
        hero = null;

        // Music is fetched and started only when isPlayingMusic(100) reports false, so a track
        // that is already running is not restarted.
        if (!AudioGL.isPlayingMusic(100)){
            AudioGL.getMusic(0);
            AudioGL.playBackgroundMusic(90);
        }
    }

    public void render(int fX, int fY){

        // While the watched entity's aiState equals 4, each render call adds one type-11 effect
        // attached to that entity, offset from its x and y by getMyRandomValue of its width and
        // height.
        if (MonsterEntityList.myList[myTeleporter].aiState == 4){
            FXEntityList.add(11, MonsterEntityList.myList[myTeleporter].x + MonsterEntityList.myList[myTeleporter].getMyRandomValue(MonsterEntityList.myList[myTeleporter].w), MonsterEntityList.myList[myTeleporter].y + MonsterEntityList.myList[myTeleporter].getMyRandomValue(MonsterEntityList.myList[myTeleporter].h), 1, MonsterEntityList.myList[myTeleporter]);
        }

        // hero stays null from init until speech 1, and this guard keeps render from stepping into
        // it before then.
        if (hero != null) {
            for (int i = 0; i < hero.length; i++) {
                hero[i].update( null, myCanvas.myWorld);
            }
        }
    }

    public void nextSpeechTriggered(){
        int TARGX = 320;
        int TARGY = 120;

        // Each handled case clears MonsterEntityList and makes a new hero array, so nothing from
        // an earlier step is carried over; any other index leaves the current scene in place.
        switch (uianimations.animSpeechIdx) {
            case 1:
                MonsterEntityList.resetList();
                MonsterEntityList.add(36, TARGX+80, TARGY+16, 0, null);
                MonsterEntityList.add(2, TARGX+12, TARGY + 8, 0, null);
                MonsterEntityList.add(2, TARGX+166, TARGY +24, 0, null);

                // All three heroes are set up with initNewGame(0) rather than their own index, and
                // then get the same sprite offsets.
                hero = new PlayerEntity[3];
                for (int i=0;i<hero.length;i++){
                    hero[i] = new PlayerEntity();
                    hero[i].initNewGame(0);

                    // Base and current X offsets both become 848 (424*2) and Y offsets 0; the
                    // extraSprites[0] offsets are copied from its anchor (168, 58), and the weapon
                    // sprite is removed.
                    hero[i].baseXOffset = hero[i].xOffset = 424*2;
                    hero[i].baseYOffset = hero[i].yOffset = 0;

                    hero[i].extraSprites[0].anchorX = 168;
                    hero[i].extraSprites[0].anchorY = 58;
                    hero[i].extraSprites[0].yOffset =  hero[i].extraSprites[0].anchorY;
                    hero[i].extraSprites[0].xOffset =  hero[i].extraSprites[0].anchorX;

                    hero[i].myWeaponSprite = null;

                    // Heroes stand 24 apart at x 368, 392 and 416, all at y 136.
                    hero[i].x = TARGX+48+i*24;
                    hero[i].y = TARGY +16;

                    hero[i].startX = hero[i].x;
                    hero[i].startY = hero[i].y;

                    // Shifting left by 4 multiplies by 16, so x 368 gives floatX 5888.
                    hero[i].floatX = hero[i].x << 4;
                    hero[i].floatY = hero[i].y << 4;

                    hero[i].targetX = hero[i].x;
                    hero[i].targetY = hero[i].y;
                }

                hero[0].faceDirection(1);
                hero[1].faceDirection(0);
                hero[2].faceDirection(3);
                break;

            case 2:
                MonsterEntityList.resetList();
                // The index is kept so render can follow this entity, and with aiState set to 4
                // the particles start on the next render call.
                myTeleporter = MonsterEntityList.add(9, TARGX+86, TARGY, 0, null);
                MonsterEntityList.myList[myTeleporter].aiState = 4;

                MonsterEntityList.add(19, TARGX+16, TARGY + 18, 6, null);
                MonsterEntityList.add(4, TARGX+132, TARGY + 4,-1, null);
                MonsterEntityList.add(4, TARGX+148, TARGY + 18,-1, null);

                hero = new PlayerEntity[3];
                for (int i=0;i<hero.length;i++){
                    hero[i] = new PlayerEntity();
                    hero[i].initNewGame(i);
                    // Each hero gets its own spot and facing here. The position sync after the
                    // switch must stay after it, so start, scaled and target positions copy the
                    // final x and y.
                    switch (i){
                        case 0:
                            hero[i].x = TARGX+48;
                            hero[i].y = TARGY;
                            hero[i].faceDirection(3);
                            break;

                        case 1:
                            hero[i].x = TARGX+56;
                            hero[i].y = TARGY -2;
                            hero[i].faceDirection(1);
                            hero[i].setAnimation(2, false);
                            break;

                        case 2:
                            hero[i].x = TARGX+108;
                            hero[i].y = TARGY +4;
                            hero[i].faceDirection(3);
                            break;
                    }
                    hero[i].startX = hero[i].x;
                    hero[i].startY = hero[i].y;

                    hero[i].floatX = hero[i].x << 4;
                    hero[i].floatY = hero[i].y << 4;

                    hero[i].targetX = hero[i].x;
                    hero[i].targetY = hero[i].y;
                }
                break;

            case 3:
                MonsterEntityList.resetList();
                MonsterEntityList.add(37, TARGX+86, TARGY, 0, null);
                myTeleporter = MonsterEntityList.add(11, TARGX+112, TARGY+4, 0, null);
                MonsterEntityList.myList[myTeleporter].aiState = 4;
                // This sets the shared World flag to true, and no later case here sets it back.
                World.ExitTeleporterActivated = true;
                hero = new PlayerEntity[3];
                for (int i=0;i<hero.length;i++){
                    hero[i] = new PlayerEntity();
                    hero[i].initNewGame(i);
                    switch (i){
                        case 0:
                            hero[i].x = TARGX+48;
                            hero[i].y = TARGY+8;
                            hero[i].faceDirection(2);
                            break;

                        case 1:
                            hero[i].x = TARGX+72;
                            hero[i].y = TARGY +6;
                            hero[i].faceDirection(1);
                            break;

                        case 2:
                            hero[i].x = TARGX+140;
                            hero[i].y = TARGY +8;
                            hero[i].faceDirection(3);

                            // Only the third hero gets the 848 offset, the extraSprites[0] anchor
                            // and the removed weapon sprite that case 1 gave to all three.
                            hero[i].baseXOffset = hero[i].xOffset = 424*2;
                            hero[i].baseYOffset = hero[i].yOffset = 0;
                            hero[i].extraSprites[0].anchorX = 168;
                            hero[i].extraSprites[0].anchorY = 58;
                            hero[i].extraSprites[0].yOffset =  hero[i].extraSprites[0].anchorY;
                            hero[i].extraSprites[0].xOffset =  hero[i].extraSprites[0].anchorX;
                            hero[i].myWeaponSprite = null;
                            break;
                    }
                    hero[i].startX = hero[i].x;
                    hero[i].startY = hero[i].y;

                    hero[i].floatX = hero[i].x << 4;
                    hero[i].floatY = hero[i].y << 4;

                    hero[i].targetX = hero[i].x;
                    hero[i].targetY = hero[i].y;
                }
                break;

            case 4:
                MonsterEntityList.resetList();
                // myTeleporter now points at this type-37 entity, whose extraSprites are set to
                // null. Its aiState is not set here, so render emits particles only if add already
                // left it at 4.
                myTeleporter = MonsterEntityList.add(37, TARGX+86, TARGY, 0, null);
                MonsterEntityList.myList[myTeleporter].extraSprites = null;

                hero = new PlayerEntity[3];
                for (int i=0;i<hero.length;i++){
                    hero[i] = new PlayerEntity();
                    hero[i].initNewGame(i);
                    switch (i){
                        case 0:
                            hero[i].x = TARGX+48+16;
                            hero[i].y = TARGY;
                            hero[i].faceDirection(3);
                            hero[i].setAnimation(2, false);
                            break;

                        case 1:
                            hero[i].x = TARGX+48+24;
                            hero[i].y = TARGY +6;
                            hero[i].faceDirection(1);
                            break;

                        case 2:
                            hero[i].x = TARGX+48+44;
                            hero[i].y = TARGY +8;
                            hero[i].faceDirection(3);
                            break;
                    }
                    hero[i].startX = hero[i].x;
                    hero[i].startY = hero[i].y;

                    hero[i].floatX = hero[i].x << 4;
                    hero[i].floatY = hero[i].y << 4;

                    hero[i].targetX = hero[i].x;
                    hero[i].targetY = hero[i].y;
                }
                MonsterEntityList.add(2, TARGX+32, TARGY+8, 0, null);
                MonsterEntityList.add(2, TARGX+54, TARGY + 24, 0, null);
                MonsterEntityList.add(2, TARGX+116, TARGY + 20, 0, null);

                // add can return a negative value, and the check then skips setup. Otherwise
                // preLevelpass runs against myCanvas.myWorld before makeMeSpawn, and the facing is
                // set last.
                int m = MonsterEntityList.add(7, TARGX+32, TARGY-2, 2, null);
                if (m >= 0){
                    MonsterEntityList.myList[m].preLevelpass(myCanvas.myWorld);
                    MonsterEntityList.myList[m].makeMeSpawn();
                    MonsterEntityList.myList[m].faceDirection(2);
                }

                m = MonsterEntityList.add(7, TARGX+132, TARGY+24, 2, null);
                if (m >= 0){
                    MonsterEntityList.myList[m].preLevelpass(myCanvas.myWorld);
                    MonsterEntityList.myList[m].makeMeSpawn();
                    MonsterEntityList.myList[m].faceDirection(3);
                }

                m = MonsterEntityList.add(7, TARGX+16, TARGY+32, 2, null);
                if (m >= 0){
                    MonsterEntityList.myList[m].preLevelpass(myCanvas.myWorld);
                    MonsterEntityList.myList[m].makeMeSpawn();
                    MonsterEntityList.myList[m].faceDirection(1);
                }
                break;
        }
    }
}
