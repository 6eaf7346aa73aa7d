/*
 * Runs an animated splash scene, one frame per tickSplash call, driven by shared static counters
 * that initSplash must reset (and whose sprite sheet it must load) before the first tick. Each
 * tick fades the scene in, draws three looping sprites with shadows, then either the 80-tick
 * opening of a flickering sprite with sparks or, afterwards, a sprite that hops and bounces to
 * rest, and finally a title strip whose row changes at the first landing. Every sprite is cut from
 * one sheet and scaled up by fixed factors.
 */
package com.galsaria.spacegrunts3.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.data.dataSoundFX;

public class uisplash {
    public static Texture splashImage;
    public static int splashFrame;
    public static boolean splashDone;
    /**
     * Alpha used for every draw except shadows; it climbs 32 per tick and caps at 255, so 0, 32,
     * ..., 224, then 255 on the eighth tick.
     */
    public static int splashAlpha;
    public static int splashYSpeed;
    /**
     * Hop height: 0 at rest and negative above it, moved by splashYSpeed each tick.
     */
    public static int splashY;

    public static int splashLogoFrame;
    public static int splashLogoYOffset;
    /**
     * Ticks left in the opening; while positive, the spark branch runs instead of the hop.
     */
    public static int splashLogoDelay;
    public static int peepAnimX;
    public static int peepAnimDelay;

    public static int arcadeAnimX;
    public static int arcadeAnimDelay;

    public static int profAnimX;
    public static int propAnimDelay;

    public static int chestAnimX;
    public static int chestAnimDelay;

    public static int electricityX;
    public static int electricityDelay;

    public static boolean shootElectricSound;


    public static final void initSplash() {
        // The true argument asks libGDX to build mipmaps for the sheet.
        splashImage = new Texture(Gdx.files.internal("spl2.png"), true);
        splashFrame = 0;
        splashDone = false;
        splashAlpha = 0;
        splashY = 0;
        // A negative start speed makes the sprite rise first when the hop begins.
        splashYSpeed = -8;
        splashLogoFrame = 0;
        splashLogoYOffset = 0;
        splashLogoDelay = 80;
        peepAnimX = 0;
        peepAnimDelay = 4;
        arcadeAnimX = 0;
        arcadeAnimDelay = 4;
        profAnimX = 0;
        propAnimDelay = 4;

        // These frames run from 16, not 0, through 64, giving four frames.
        chestAnimX = 16;
        chestAnimDelay = 8;

        electricityX = 0;
        // Starting below 6 means sparks show on the very first tick.
        electricityDelay = 4;
        shootElectricSound = true;
    }


    public static final void tickSplash(int _t) {

        Render.drawPaint(255, 255, 255, 255);
        Render.setAlpha(splashAlpha);

        if (!splashDone || splashAlpha < 255) {
            splashAlpha += 32;
            if (splashAlpha > 255) {
                splashAlpha = 255;
            }
        }


        // Plays once, on the first tick after initSplash.
        if (shootElectricSound) {
            shootElectricSound = false;
            AudioGL.playSound(dataSoundFX.FX_SPLASH2, -1, -1);
        }

        int tx = (Render.width >> 1) - 72;
        int ty = (Render.height >> 1) + 24 + splashLogoYOffset - 50;

        renderShade(tx - 2, ty + 44);
        Render.dest.set(tx, ty, tx + 24, ty + 44);
        // Frames are 12 px wide at x 0 to 84, so eight frames, drawn at double size; a reload of 4
        // holds each for five ticks.
        Render.src.set(arcadeAnimX, 56, arcadeAnimX + 12, 78);
        Render.drawBitmap(splashImage, false);
        if (arcadeAnimDelay > 0) {
            arcadeAnimDelay -= 1;
        } else {
            arcadeAnimDelay = 4;
            arcadeAnimX += 12;
            if (arcadeAnimX > 84) {
                arcadeAnimX = 0;
            }
        }
        renderShade(tx + 4, ty + 44);
        Render.dest.set(tx + 6, ty + 22, tx + 6 + 18, ty + 22 + 26);
        // 9 px frames at x 0 to 45 give six frames, each held nine ticks after the first.
        Render.src.set(peepAnimX, 78, peepAnimX + 9, 91);
        Render.drawBitmap(splashImage, false);
        if (peepAnimDelay > 0) {
            peepAnimDelay -= 1;
        } else {
            peepAnimDelay = 8;
            peepAnimX += 9;
            if (peepAnimX > 45) {
                peepAnimX = 0;
            }
        }


        tx += 24;
        renderShade(tx - 2, ty + 44);
        Render.dest.set(tx, ty + 14, tx + 28, ty + 14 + 34);
        // 14 px frames at x 0 to 84 give seven frames, each held 17 ticks after the first.
        Render.src.set(profAnimX, 91, profAnimX + 14, 108);
        Render.drawBitmap(splashImage, true);
        if (propAnimDelay > 0) {
            propAnimDelay -= 1;
        } else {
            propAnimDelay = 16;
            profAnimX += 14;
            if (profAnimX > 84) {
                profAnimX = 0;
            }
        }

        if (splashLogoDelay > 0) {
            splashLogoDelay -= 1;

            // This sound plays on the tick the count reaches zero; the hop branch starts on the
            // next tick.
            if (splashLogoDelay == 0) {
                AudioGL.playSound(dataSoundFX.FX_SPLASH, -1, -1);
            }

            tx = (Render.width >> 1) - 32;
            ty = (Render.height >> 1) - 46 + splashY;

            Render.dest.set(tx + 16, ty + 16, tx + 48, ty + 48);
            Render.src.set(chestAnimX, 112, chestAnimX + 16, 128);
            Render.drawBitmap(splashImage, false);

            renderShade(tx + 18, ty + 64);

            // Spark frames advance every third tick; after the third frame the 16-tick pause hides
            // them until the delay drops back below 6.
            if (electricityDelay < 6) {
                // Each spark draw is jittered within a 16 by 24 px area.
                tx += Globals.getRandomForcedUnseeded(16);
                ty += Globals.getRandomForcedUnseeded(24);

                Render.dest.set(tx + 16, ty + 16, tx + 32, ty + 32);
                Render.src.set(80 + (electricityX * 16), 112, 80 + 16 + (electricityX * 16), 128);
                Render.drawBitmap(splashImage, false);
            }


            if (chestAnimDelay > 0) {
                chestAnimDelay -= 1;
            } else {
                chestAnimDelay = 8;
                chestAnimX += 16;
                if (chestAnimX > 64) {
                    chestAnimX = 16;
                }
            }


            if (electricityDelay > 0) {
                electricityDelay -= 1;
            } else {
                electricityDelay = 2;
                electricityX += 1;
                if (electricityX > 2) {
                    electricityX = 0;
                    electricityDelay = 16;
                }
            }
        } else {
            if (!splashDone) {
                // Advances on even ticks through 16, 32, ..., 80; reaching 96 jumps to 112 and
                // sets splashDone, so the last frame then holds.
                if (_t % 2 == 0) {
                    splashFrame += 16;
                    if (splashFrame == 96) {
                        splashFrame = 112;
                        splashDone = true;
                    }
                }
            }
            // Gravity: speed grows by 1 every even tick, up to 6.
            if (splashYSpeed < 6) {
                if (_t % 2 == 0) {
                    splashYSpeed += 1;
                }
            }
            splashY += splashYSpeed;
            // On reaching the ground, y is clamped to 0 and speed is reversed and halved, e.g.
            // landing at 6 bounces at -3, until speed rounds to 0. The first landing also switches
            // the title row and pushes the lower sprites down 4 px, decaying 1 px per tick.
            if (splashY >= 0) {

                if (splashLogoFrame == 0) {
                    splashLogoFrame = 1;
                    splashLogoYOffset = 4;
                }
                splashY = 0;
                splashYSpeed = -(splashYSpeed >> 1);
            }

            if (splashLogoYOffset > 0) {
                splashLogoYOffset -= 1;
            }

            tx = (Render.width >> 1) - 24;
            ty = (Render.height >> 1) - 46 + splashY;

            // Subtracting splashY pins the shadows to the ground while the sprite hops.
            renderShade(tx + 2, ty + 60 - splashY);
            renderShade(tx + 34, ty + 60 - splashY);

            Render.dest.set(tx, ty, tx + 64, ty + 64);
            // A 16 px frame drawn at four times its size.
            Render.src.set(splashFrame, 0, splashFrame + 16, 16);
            Render.drawBitmap(splashImage, false);
        }

        tx = (Render.width >> 1) - 64;
        ty = (Render.height >> 1) + 28 + splashLogoYOffset;
        Render.dest.set(tx, ty, tx + 128, ty + 20);
        // Title rows are 20 px tall from y 16; row 0 shows before the first landing, row 1 after.
        Render.src.set(0, 16 + (splashLogoFrame * 20), 128, 36 + (splashLogoFrame * 20));
        Render.drawBitmap(splashImage, false);
    }



    /**
     * Draws a 14x3 shadow at double size and 96 alpha, then restores the splash fade alpha for later draws.
     */
    private static final void renderShade(int _x, int _y) {
        Render.setAlpha(96);
        Render.dest.set(_x, _y, _x + 28, _y + 6);
        Render.src.set(0, 110, 14, 113);
        Render.drawBitmap(splashImage, false);
        Render.setAlpha(splashAlpha);
    }
}
