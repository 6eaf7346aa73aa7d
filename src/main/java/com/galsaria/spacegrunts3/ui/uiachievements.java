/*
 * Shows the achievements list screen and a timed popup for a newly unlocked achievement, and
 * records progress toward each achievement. initInterface saves the current game state and
 * switches to state 36; renderPostLight then draws the list each frame, moves the selection by
 * mouse or up/down input, and restores the saved state on cancel. increaseAchievement and
 * setAchievementProgress clamp progress at the maximum and call unlockAchievement. That call marks
 * the entry unlocked, starts the popup through the static achieveIdx/achieveAlpha fields and
 * uploads it when a social handler exists. uiRenderAchievement fades that popup in, holds it,
 * fades it out and clears it; init must run first to load the icon texture and hide the popup.
 */
package com.galsaria.spacegrunts3.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.data.achievements;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;

public class uiachievements {
    /**
     * Game state that the cancel handler restores when the list closes.
     */
    public static int oldGamestate;
    /**
     * Position in achievementOrder (0 to 14), not an achievement index; achievementOrder maps it
     * to one.
     */
    public static int selectedIdx;
    public static Texture imgAchievement;
    /**
     * Number of rows that fitted on screen in the last frame; used to clamp topIdx in the next
     * frame, with 10 as the guess before the first draw.
     */
    private static int maxRowCount;
    /**
     * First list position drawn; positions before it are skipped.
     */
    private static int topIdx;

    /**
     * Frames the popup stays fully visible before it starts fading out.
     */
    public static int achieveCountdown;
    /**
     * Achievement shown by the popup; -1 means no popup.
     */
    public static int achieveIdx;
    public static int achieveAlpha;
    public static int achieveAlphaTarget;

    public static final void init(){
        // Hides the popup until something is unlocked.
        achieveIdx = -1;
        // Icon sheet of 24-pixel cells, 10 per row, which also holds the lock overlay and progress
        // bar pieces; the true argument asks libGDX to build mipmaps.
        imgAchievement = new Texture(Gdx.files.internal("uiachievements.png"), true);
    }

    public static final void initInterface(){
        // Re-entry guard: calling again while open would overwrite oldGamestate with 36, so cancel
        // could never leave the screen.
        if (myCanvas.GameState == 36) {
            return;
        }

        oldGamestate = myCanvas.GameState;
        myCanvas.GameState = 36;

        selectedIdx = 0;
        topIdx = 0;
        maxRowCount = 10;
    }

    public static final void renderPostLight(){

        uicore.updateSlide();

        int ty= 28;

        Render.setAlpha(128);
        Render.drawPaint(200, 0, 0, 0);

        uidialog.renderDialog(-8, ty, Render.height - ty - 32, Render.width + 16, 1);
        Render.setAlpha(255);

        ty += 8;

        int tx;

        Render.setAlpha(255);
        ty = 8;
        GUI.setCentered(true);
        GUI.renderText(Globals.interfaceWords[64], 0, 0, ty, Render.width, 1);
        GUI.setCentered(false);

        ty += 28;


        // With keyboard or gamepad, the window follows the selection, keeping it three rows below
        // the top. Example: selectedIdx 12 and maxRowCount 10 give topIdx 9, but 9 + 10 > 15
        // clamps it to 5. With the mouse, topIdx is left alone.
        if (GameInput.isMouse == false) {
            topIdx = selectedIdx - 3;
            if (topIdx < 0) topIdx = 0;
            if (topIdx + maxRowCount > 15) topIdx = 15 - maxRowCount;
        }

        int ty2 = ty;
        tx = (Render.width>>1) - 120;
        // Recounted below as rows are drawn.
        maxRowCount = 0;
        // This local shadows the static popup field, so nothing in this method, including the key
        // handler below, changes the popup.
        int achieveIdx;
        for (int i = 0; i < 15; i++) {
            if (i < topIdx) {
                continue;
            }
            achieveIdx = achievements.achievementOrder[i];

            // Rows past height - 64 are not drawn or counted, but ty still advances at the end of
            // the loop.
            if (ty < Render.height - 64) {

                maxRowCount++;

                if (GameInput.isMouse == true) {
                    // Hovering over the 264 by 20 pixel row area selects it.
                    if (GameInput.cursorX >= tx && GameInput.cursorX <= tx + 264) {
                        if (GameInput.cursorY >= ty && GameInput.cursorY <= ty + 20) {
                            selectedIdx = i;
                        }
                    }
                }

                if (i == selectedIdx) {
                    uidialog.renderDialog(tx - 8, ty - 4, 32, 320, 0);
                    Render.setAlpha(255);
                } else {
                    Render.setAlpha(160);
                }

                Render.dest.set(tx, ty, tx + 24, ty + 24);
                // Source cell from the index: 23 gives column 3 and row 2, so x 72 to 96 and y 48
                // to 72.
                Render.src.set((achieveIdx % 10) * 24, (achieveIdx / 10) * 24, (achieveIdx % 10) * 24 + 24, (achieveIdx / 10) * 24 + 24);

                Render.drawBitmap(imgAchievement, false);

                // Locked entries get the lock overlay and a faint name, plus a progress bar when
                // more than one step is needed.
                if (achievements.achievementUnlocked[achieveIdx] == false) {
                    Render.setAlpha(200);
                    Render.dest.set(tx, ty, tx + 24, ty + 24);
                    Render.src.set(104, 104, 128, 128);
                    Render.drawBitmap(imgAchievement, false);
                    Render.setAlpha(255);
                    Render.setAlpha(40);
                    GUI.renderText(achievements.achievementNames[achieveIdx], 0, tx + 32, ty, Render.width - (tx + 32), 1);
                    Render.setAlpha(255);

                    if (achievements.achievementMax[achieveIdx] > 1) {
                        // Fill width in pixels out of 37. With max 5 and done 2 it is 37 / 5 * 2 =
                        // 14.8, cut to 14 by the cast below.
                        double percent = 37.0f / achievements.achievementMax[achieveIdx] * achievements.achievementDone[achieveIdx];
                        // bg bar
                        Render.dest.set(tx + 32, ty + 12, tx + 32 + 39, ty + 12 + 6);
                        Render.src.set(65, 116, 104, 122);
                        Render.drawBitmap(imgAchievement, false);


                        //fg bar
                        Render.dest.set(tx + 33, ty + 13, tx + 33 + (int) percent, ty + 13 + 4);
                        Render.src.set(66, 123, 66 + (int) percent, 127);
                        Render.drawBitmap(imgAchievement, false);

                    }
                } else {
                    GUI.renderText(achievements.achievementNames[achieveIdx], 0, tx + 32, ty, Render.width - (tx + 80), 1);
                }

                // Moves below the name by the height of the text just drawn.
                ty += GUI.getLastTextHeight() + 4;

                if (achievements.achievementUnlocked[achieveIdx] == true) {
                    Render.setAlpha(120);
                    GUI.renderText(achievements.achievementInfo[achieveIdx], 0, tx + 32, ty, Render.width - (tx + 80), 0);
                    Render.setAlpha(255);
                } else {
                    // Locked secret achievements show no description.
                    if (achievements.achievementIsSecret[achieveIdx] == false) {
                        Render.setAlpha(32);
                        GUI.renderText(achievements.achievementInfo[achieveIdx], 0, tx + 32, ty, Render.width - (tx + 80), 0);
                        Render.setAlpha(255);
                    }
                }
            }

            ty += 24;
        }

        // Selection is clamped to positions 0 to 14, and the sound plays only when it actually
        // moves.
        if (GameInput.anyUpPressed(true, true) == true) {
            if (selectedIdx > 0) {
                AudioGL.playUISelect();
                selectedIdx--;
            }
        }

        if (GameInput.anyDownPressed(true, true) == true) {
            if (selectedIdx < 14) {
                AudioGL.playUISelect();
                selectedIdx++;
            }
        }

        // isKeyPressed reports a held key, so while raw key code 135 is down the selected
        // achievement is uploaded again every frame, and only if it is unlocked.
        if (Gdx.input.isKeyPressed(135)) {
            achieveIdx = achievements.achievementOrder[selectedIdx];
            if (achievements.achievementUnlocked[achieveIdx] == true) {
                // upload to server
                if (myCanvas.mySocial != null) {
                    myCanvas.mySocial.uploadAchievement(achieveIdx);
                }
            }
        }

        // Cancel restores the state saved by initInterface.
        GUI.renderNavigateInstructions(true, true, true, Globals.interfaceWords[1], Globals.interfaceWords[0],
                new GUIListener() {
                    @Override
                    public void onCancel() {
                        GUI.setDefaultSelected(0);
                        myCanvas.GameState = oldGamestate;
                    }
                });
    }



    /**
     * Draws the popup at the given position with alpha achieveAlpha and advances its fade by one
     * step per call. From 0, 32 calls of +8 reach 256 and start a 128-call hold. When the hold
     * ends the target drops to 0, and 16 calls of -16 bring alpha back to 0, which clears
     * achieveIdx.
     */
    public static final void uiRenderAchievement(int tx, int ty) {
       // nothing to show
       if (achieveIdx < 0) {
           return;
       }

        Render.setAlpha(achieveAlpha);
        uidialog.renderDialog(tx, ty, 32, 264, 0);

        // Insets the icon and text 4 pixels inside the dialog frame.
        tx += 4;

        ty += 4;

        Render.dest.set(tx, ty, tx + 24, ty + 24);
        Render.src.set((achieveIdx % 10) * 24, (achieveIdx /10) * 24, (achieveIdx % 10) * 24 + 24, (achieveIdx /10 ) * 24 + 24);

        Render.drawBitmap(imgAchievement, false);


        GUI.renderText(achievements.achievementNames[achieveIdx], 0, tx + 32, ty, Render.width - (tx + 32), 0);
        ty += GUI.getLastTextHeight() + 4;

        if (achievements.achievementUnlocked[achieveIdx]) {
            // Description is drawn at half the popup's current alpha.
            Render.setAlpha(achieveAlpha / 2);
            GUI.renderText(achievements.achievementInfo[achieveIdx], 0, tx + 32, ty, Render.width - (tx + 32), 0);
        }


        // Resets alpha so later drawing in the frame is not faded.
        Render.setAlpha(255);

        if (achieveAlpha < achieveAlphaTarget) {
            achieveAlpha += 8;
            if (achieveAlpha >= achieveAlphaTarget) {
                achieveCountdown = 128;
            }
        } else if (achieveCountdown > 0) {
            achieveCountdown--;
            if (achieveCountdown == 0) {
                achieveAlphaTarget = 0;
            }
        } else if (achieveAlpha > achieveAlphaTarget) {
            achieveAlpha -=16;
            if (achieveAlpha <= achieveAlphaTarget) {
                achieveAlpha = 0;
                achieveIdx = -1;
            }
        }

    }


    /**
     * Adds amount to stored progress; no-op once unlocked. Example: max 10, done 8, amount 5 gives
     * 13, clamped to 10, which unlocks.
     */
    public static final void increaseAchievement(int achIdx, int amount){
        if (achievements.achievementUnlocked[achIdx] == true) {
            return;
        }

        achievements.achievementDone[achIdx]+=amount;
        if (achievements.achievementDone[achIdx] >= achievements.achievementMax[achIdx]){
            achievements.achievementDone[achIdx] = achievements.achievementMax[achIdx];
            unlockAchievement(achIdx);
        }
    }


    /**
     * Overwrites progress, so it can also lower it; values below the maximum are only stored.
     */
    public static final void setAchievementProgress(int achIdx, int value){
        if (achievements.achievementUnlocked[achIdx] == true) {
            return;
        }

        achievements.achievementDone[achIdx] = value;
        if (achievements.achievementDone[achIdx] >= achievements.achievementMax[achIdx]){
            achievements.achievementDone[achIdx] = achievements.achievementMax[achIdx];
            unlockAchievement(achIdx);
        }
    }



    /**
     * Repeat calls are ignored. A new unlock replaces any popup already showing and restarts its
     * fade-in from alpha 0.
     */
    public static final void unlockAchievement(int achIdx){
        if (achievements.achievementUnlocked[achIdx] == true) {
            return;
        }

        achieveIdx = achIdx;
        achieveAlpha = 0;
        achieveAlphaTarget = 255;

        AudioGL.playAchievement();


        achievements.achievementUnlocked[achIdx] = true;

        if (myCanvas.mySocial != null) {
            myCanvas.mySocial.uploadAchievement(achIdx);
        }
    }
}
