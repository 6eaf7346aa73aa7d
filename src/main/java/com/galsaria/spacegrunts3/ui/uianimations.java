/*
 * Plays scripted cutscenes with a dialogue box. init saves the game state, switches to state 27,
 * rebuilds an empty world and creates the animPrototype subclass chosen by the index. If the
 * cutscene was seen and no rewatch is forced, init goes straight to endAnimation. Each frame
 * render draws the backdrop, entities and the cutscene's own scene, and renderPostlight draws the
 * warp effect, dialogue and skip bar. Lines come from animationScenes and speakers from
 * animationAvatarIdx, both indexed by the cutscene index. Confirming the last line, or holding the
 * button until the skip bar fills, sets skipAnimation, and endAnimation then chooses what follows
 * based on the cutscene.
 */
package com.galsaria.spacegrunts3.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.BulletEntityList;
import com.galsaria.spacegrunts3.ai.FXEntityList;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.spacegrunts3.ui.animations.animChronoDevice;
import com.galsaria.spacegrunts3.ui.animations.animDungeonRealm;
import com.galsaria.spacegrunts3.ui.animations.animEventFire;
import com.galsaria.spacegrunts3.ui.animations.animIntro;
import com.galsaria.spacegrunts3.ui.animations.animOozeSpores;
import com.galsaria.spacegrunts3.ui.animations.animOozepods;
import com.galsaria.spacegrunts3.ui.animations.animPrototype;
import com.galsaria.spacegrunts3.ui.animations.animReTurn;
import com.galsaria.spacegrunts3.ui.animations.animSpacePirates;
import com.galsaria.spacegrunts3.ui.animations.animWormtopia;
import com.galsaria.spacegrunts3.worldgenerator.stationroom;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Light;
import com.galsaria.utils.SpriteList;

public class uianimations {
    /**
     * Cutscene indices; they select rows in animationLineCounts, animationScenes and
     * animationAvatarIdx, and the class built in init.
     */
    public static final int animIntro = 0;
    public static final int animFire = 1;
    public static final int animOozeSpores = 2;
    public static final int animSpacePirates = 3;
    public static final int animReTurn = 4;
    public static final int animChronoDevice = 5;
    public static final int animDungeonRealm = 6;
    public static final int animWormtopia = 7;
    public static final int animOozepods = 8;

    /**
     * Frames since init; drives the warp effect, which shows only while it is below 96.
     */
    public static int animCounter;
    public static int animationIdx;
    /**
     * Only incremented when the last line is confirmed.
     */
    public static int animationScene;
    public static int animationSceneCount;

    public static boolean animationDoWarp;

    /**
     * Counts down from 32 after init; until it runs out, a skip press on the first two lines does
     * not cut the speech delay.
     */
    public static int animSpeechTransitionDelay;
    /**
     * Frames left before the confirm prompt appears and confirm is accepted; 48 per line.
     */
    public static int animSpeechDelay;
    public static int animSpeechIdx;
    public static int animSpeechAvatar;
    /**
     * Frames since the current line began; shifted right by 2 it decides whether the avatar is
     * still talking and which character drives the chatter sound.
     */
    public static int animSpeechShowCount;
    /**
     * Toggled whenever the speaker changes, so consecutive speakers alternate sides.
     */
    public static boolean animSpeechAvatarFlipped;

    /**
     * Restored by endAnimation for every cutscene except the chrono device one.
     */
    public static int oldGameState;

    /**
     * Number of dialogue lines per cutscene; the last line index is this count minus 1, so the
     * scene and avatar rows need at least that many entries.
     */
    public static final int animationLineCounts[] = {
        6,          // intro
        6,          // fire
        4,          // ooze spores
        6,          // space pirates
        10,          // return
        5,          // chronodevice
        6,          // dungeon realm
        6,          // wormtopia
        6          // oozepods
    };

    public static String animationScenes[][];

    /**
     * Speaker per line; values 1 to 29 also index myAnim.hero as value - 1.
     */
    public static int animationAvatarIdx[][];



        /**
         * The running cutscene; it supplies hero positions and receives each frame's render and
         * line-change calls.
         */
        public static animPrototype myAnim;

    public static final void init(int pAnimIdx, boolean forceRewatch){
        animationIdx = pAnimIdx;

        // The state is saved before switching to 27 so endAnimation can restore it even when the
        // cutscene is skipped at once.
        oldGameState = myCanvas.GameState;
        myCanvas.GameState = 27;

        // skip animations that were already seen, unless a rewatch is forced
        if (!forceRewatch && Globals.seenTutorial(pAnimIdx)) {
            endAnimation();
            return;
        }

        // initNewGame runs only when no mission list exists; worldSpecialRealm is saved and put
        // back so that call does not lose it.
        int spRealm = World.worldSpecialRealm;
        if (World.missionList == null) {
            World.initNewGame(0, 0, 0);
        }
        World.worldSpecialRealm = spRealm;

        // Marked seen before playing, so leaving part-way still counts as seen.
        Globals.setTutorialSeen(pAnimIdx);

        // clear out all previous stuff
        World.clearWorld();

        World.clearWorld();

        World.putarea(0, 0, 200, 200, 0, 0);

        // 100 blank rooms with roomType 0.
        World.spaceStation = new stationroom[100];

        for (int i = 0; i < World.spaceStation.length; i++) {
            World.spaceStation[i] = new stationroom();
            World.spaceStation[i].roomType = 0;
        }

        animCounter = 0;
        animationScene = 0;
        animationSceneCount = 0;
        animSpeechDelay = 48;
        animSpeechShowCount = 0;

        animationDoWarp = false;

        World.offsetX = 0;
        World.offsetY = 0;
        int tx = 320;
        int ty = 120;

        // The lists are emptied before myAnim.init, so whatever that init adds is kept.
        MonsterEntityList.resetList();
        FXEntityList.resetList();

        switch (animationIdx) {
            case animIntro: myAnim = new animIntro(); break;
            case animFire: myAnim = new animEventFire(); break;
            case animOozeSpores: myAnim = new animOozeSpores(); break;
            case animSpacePirates: myAnim = new animSpacePirates(); break;
            case animReTurn: myAnim = new animReTurn(); break;
            case animChronoDevice: myAnim = new animChronoDevice(); break;
            case animDungeonRealm: myAnim = new animDungeonRealm(); break;
            case animWormtopia: myAnim = new animWormtopia(); break;
            case animOozepods: myAnim = new animOozepods(); break;
        }

        myAnim.init();

        // These fields are static and keep their values from the previous cutscene; without this
        // reset a completed skip would end the new one in its first frame.
        skipAnimation = false;
        skipPercentage = 0;

        animSpeechIdx = 0;
        animSpeechAvatar = animationAvatarIdx[animationIdx][animSpeechIdx];
        animSpeechDelay = 48;
        // Effect 13 is placed 12 pixels above the hero who speaks; only avatars 1 to 29 have a
        // hero slot.
        if (animSpeechAvatar > 0 && animSpeechAvatar < 30) {
            FXEntityList.add(13, myAnim.hero[animSpeechAvatar - 1].x, myAnim.hero[animSpeechAvatar - 1].y - 12, 0, myAnim.hero[animSpeechAvatar - 1]);
        }

        animSpeechAvatarFlipped = false;
        // Clears pending input so the press that started the cutscene does not also advance or
        // skip it.
        GameInput.resetButtonpressed();
        GameInput.resetKeypressed();
        myCanvas.isShadowRendering = false;
        animSpeechTransitionDelay = 32;
    }

    /**
     * Draws one cutscene frame. The camera offset puts point (tx + 92, ty + 18) at the screen
     * centre: with a 640-wide screen, offsetX is 320 + 92 - 320 = 92, so the 184 by 51 backdrop
     * starts at screen x 228. The backdrop region depends on the cutscene, then myAnim.render adds
     * its scene and the sprite layers are drawn.
     */
    public static final void render(){
        // suppress the animated loading icon display
        GUI.loadIconCountdown = 0;
        GUI.loadIconAfterMessageDelay = 0;
        int tx = 320;
        int ty = 120;

        World.worldAge++;

        Render.drawPaint(255, 23, 34, 43);

        SpriteList.resetList();
        Light.resetLights();
        Light.setAmbientLight(0.20f, 0.21f, 0.24f, 1.0f);

        // A single light at the screen centre.
        Light.addLight(Render.width >> 1, Render.height >> 1, 120.0f, 5, 0.0f, 0.9f, 0.88f, 0.86f, 0.7f, false, false);

        MonsterEntityList.update(myCanvas.myPlayer, myCanvas.myWorld);
        FXEntityList.update(myCanvas.myPlayer, myCanvas.myWorld);
        BulletEntityList.update(myCanvas.myPlayer, myCanvas.myWorld);

        World.offsetX = tx + 92 - (Render.width >> 1);
        World.offsetY = ty + 18 - (Render.height >> 1);

        if (animationIdx == animDungeonRealm) {
            Render.dest.set(tx - World.offsetX, ty - World.offsetY, tx + 184 - World.offsetX, ty + 51 - World.offsetY);
            Render.src.set(304, 866, 488, 917);
            Render.drawBitmap(myCanvas.sprites[0], false);
        } else
        if (animationIdx == animWormtopia) {
            Render.dest.set(tx - World.offsetX, ty - World.offsetY, tx + 184 - World.offsetX, ty + 51 - World.offsetY);
            Render.src.set(489, 866, 673, 917);
            Render.drawBitmap(myCanvas.sprites[0], false);
        } else {
            Render.dest.set(tx - World.offsetX, ty - World.offsetY, tx + 184 - World.offsetX, ty + 51 - World.offsetY);
            Render.src.set(48, 797, 232, 848);
            Render.drawBitmap(myCanvas.sprites[0], false);
        }

        animCounter++;

        myAnim.render(tx, ty);

        // Sprite layers are drawn in the order 0, 2, 9.
        SpriteList.renderList(0, myCanvas.sprites);
        SpriteList.renderList(2, myCanvas.sprites);
        SpriteList.renderList(9, myCanvas.sprites);
    }


    public static final void renderPostlight(){
        // Warp effect for the first 96 frames: the white overlay's alpha is 255 - 2 * animCounter,
        // so 255 at frame 0 and 65 at frame 95.
        if (animationDoWarp == true && animCounter < 96) {
            myCanvas.warpDistortion = true;
            int tx = (Render.width >> 1) - 20;
            int ty = (Render.height >> 1) - 20;

            Render.setARGB(255 - ((animCounter % 96) * 2), 255, 255, 255);
            Render.fillRect(0, 0, Render.width, Render.height);

            Render.dest.set(tx, ty, tx + 41, ty + 41);
            Render.src.set(96, 240, 137, 281);
            Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, (-96 + (animCounter % 96)) / 8.0f, (animCounter % 90) * 4, 20, 20, false);
        } else {
            myCanvas.warpDistortion = false;
        }
        Render.setAlpha(255);

        if (animSpeechTransitionDelay > 0) {
            animSpeechTransitionDelay--;
        }

        // The dialogue is handled before the skip check, so a last-line confirm in
        // handlePortalText ends the cutscene in the same frame.
        handlePortalText();

        World.setInstructionButton(0, "", -24, -24, 0);
        // On the first frame of a press, skipPercentage is 0, so the speech delay is cut to 0.
        // After that, each frame adds 2: the skip bar appears after 13 frames (above 24) and grows
        // to 32 pixels wide. It completes at 64, after 32 frames, and releasing the button resets
        // it.
        if (GameInput.anyButtonX(false, true) == true) {
           if (skipPercentage == 0 && (animSpeechIdx > 1 || animSpeechTransitionDelay <= 0)) { animSpeechDelay = 0; }
            if (skipPercentage > 24) {
                int tx = Render.width - (8 + 24 + GUI.calculateWidth(Globals.interfaceWords[21], 0));
                int ty = Render.height - 32;
                GUI.renderText(Globals.interfaceWords[21], 0, tx, ty, 128, 0);
                ty += 4 + GUI.getLastTextHeight();
                Render.dest.set(tx, ty, tx + skipPercentage / 2, ty + 1);
                Render.src.set(96, 907, 160, 909);
                Render.drawBitmap(myCanvas.sprites[0], false);
            }

            skipPercentage += 2;
            if (skipPercentage >= 64) {
                skipPercentage = 64;
                skipAnimation = true;
            }
        } else {
            skipPercentage = 0;
        }


        if (skipAnimation == true) {
            endAnimation();
        }
    }


    /**
     * Reset in init; set by a completed hold or by confirming the last line.
     */
    public static boolean skipAnimation;
    public static int skipPercentage;

    /**
     * Draws the dialogue box, the speaking avatar and the current line, plays chatter while the
     * avatar talks, and advances the line on confirm.
     */
    public static final void handlePortalText(){
        int tx = 8;
        int ty = Render.height - 72;

        Render.setAlpha(120);
        uidialog.renderDialog(tx, ty, 64, Render.width - 24, 1);

        Render.setAlpha(255);

        if (animSpeechAvatarFlipped == true) {
            // Talking flag: for a 60-character line, the avatar talks while animSpeechShowCount >>
            // 2 is below 20, that is for the first 80 frames.
            uicore.renderAvatar(animSpeechAvatar, Render.width - 64, ty + 4, ((animSpeechShowCount >> 2) < (animationScenes[animationIdx][animSpeechIdx].length() / 3)), animSpeechAvatarFlipped);
        } else {
            uicore.renderAvatar(animSpeechAvatar, tx + 8, ty + 4, ((animSpeechShowCount >> 2) < (animationScenes[animationIdx][animSpeechIdx].length() / 3)), animSpeechAvatarFlipped);
        }

        GUI.renderText(animationScenes[animationIdx][animSpeechIdx], 0, tx + 72, ty + 8, Render.width - 144, 0);

        // Chatter plays for avatars below 5 on frames divisible by the current character code
        // divided by 20. For 'a' (97) that is every 4th frame.
        if (animSpeechAvatar < 5 && ((animSpeechShowCount >> 2) < (animationScenes[animationIdx][animSpeechIdx].length() / 3)) && (animSpeechShowCount % (animationScenes[animationIdx][animSpeechIdx].charAt(animSpeechShowCount >> 2) / 20)) == 0) {
            // Pitch offset from the character. For 'a' it is 48, so avatar 0 plays at (64 + 48) /
            // 100 = 1.12, while other avatars use classData[avatar - 1][9] as the base.
            int tx2 = animationScenes[animationIdx][animSpeechIdx].charAt(animSpeechShowCount >> 2) / 2;
            if (animSpeechAvatar == 0) {
                AudioGL.playSoundSpecificPitch(dataSoundFX.FX_UI_CHATTONE,-1,-1, (64 + tx2) / 100.0f);
            } else {
                AudioGL.playSoundSpecificPitch(dataSoundFX.FX_UI_CHATTONE,-1,-1, (PlayerEntity.classData[animSpeechAvatar - 1][9] + tx2) / 100.0f);
            }
        }
        animSpeechShowCount++;

        if (animSpeechDelay > 0) {
            animSpeechDelay--;
        } else {
            Render.setAlpha(255);
            tx = (Render.width >> 1) - 4;
            if (GameInput.isGamepad == true) {
                GUI.renderCircleButton(tx, ty + 48, 100 + GameInput.gamepadConfig[0][GameInput.gpConfirm], true, null);
            } else {
                GUI.renderCircleButton(tx, ty + 48, GameInput.kbAction, true, null);
            }

            if (GameInput.anyButtonX(true, true) == true) {
                // On the last line, confirming sets skipAnimation instead of advancing, so
                // renderPostlight calls endAnimation.
                if (animSpeechIdx >= animationLineCounts[animationIdx] - 1) {
                    animationScene++;
                    animationSceneCount = 0;
                    skipAnimation = true;
                } else
                if (animSpeechIdx < animationLineCounts[animationIdx]) {
                    animSpeechIdx++;
                    // This comparison runs before the avatar is replaced, so the box flips sides
                    // only when the speaker differs from the previous line.
                    if (animSpeechAvatar != animationAvatarIdx[animationIdx][animSpeechIdx]) {
                        animSpeechAvatarFlipped = !animSpeechAvatarFlipped;
                    }
                    animSpeechAvatar = animationAvatarIdx[animationIdx][animSpeechIdx];


                    animSpeechDelay = 48;
                    animSpeechShowCount = 0;
                    if (animSpeechAvatar > 0 && animSpeechAvatar < 30) {
                        FXEntityList.add(13, myAnim.hero[animSpeechAvatar - 1].x, myAnim.hero[animSpeechAvatar - 1].y - 12, 0, myAnim.hero[animSpeechAvatar - 1]);
                    }

                    // Lets the cutscene react to the new line.
                    myAnim.nextSpeechTriggered();
                }
            }
        }
    }

    public static final void startNewGame() {
        uimissionselect.startMission(false);
    }


    /**
     * Chooses what follows the cutscene, whether it finished, was skipped or had already been
     * seen. The return cutscene revives the player and restarts the mission with true. The chrono
     * device cutscene opens the load screen without restoring the game state here. The dungeon
     * realm and wormtopia cutscenes set triggerRealm to 1 and 2, then start a new game and the
     * next mission. All others restore the state and start a new game.
     */
    public static final void endAnimation() {
        switch (animationIdx) {
            case animReTurn:
                myCanvas.GameState = oldGameState;
                myCanvas.worldTicks = 200;
                myCanvas.myPlayer.died = false;
                World.isReviveLevel = true;
                World.triggerRealm = World.worldSpecialRealm;
                World.inDialog = false;
                uimissionselect.startMission(true);
                myCanvas.idleBasedVanish = 0;
                break;

            case animChronoDevice:
                uiloadgame.init();
                break;

            case animDungeonRealm:
                World.triggerRealm = 1;
                myCanvas.GameState = oldGameState;
                startNewGame();
                break;

            case animWormtopia:
                World.triggerRealm = 2;
                myCanvas.GameState = oldGameState;
                uimissioncompleted.initNextMission();
                break;

            default:
                myCanvas.GameState = oldGameState;
                startNewGame();
                break;
        }
    }
}
