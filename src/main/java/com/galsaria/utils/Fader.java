/*
 * Runs one full-screen fade to or from black, shared through static fields. initFadeOut or
 * initFadeIn sets the start and target alpha and a listener. Each updateFade call then steps
 * fadeAlpha toward the target and calls the listener's onDone once it lands there. renderFader
 * paints black at the current alpha.
 */
package com.galsaria.utils;

import com.galsaria.framework.Render;

public class Fader {
    private static FaderListener myFadeListener;
    public static int fadeAlpha;
    public static int fadeAlphaTarget;
    public static boolean fadeSlow;

    public final static boolean inFade() {
        if (fadeAlpha != fadeAlphaTarget) {
            return true;
        }
        return false;
    }

    public final static void initFadeOut(FaderListener mListener) {
        // A fade-out request is dropped while any fade is running, but initFadeIn has no such
        // guard and restarts at once.
        if (inFade()) {
            return;
        }
        fadeAlphaTarget = 255;
        fadeAlpha = 0;
        myFadeListener = mListener;
        // Fade-outs are always fast; initFadeIn keeps whatever fadeSlow was set to.
        fadeSlow = false;
    }

    public final static void initFadeIn(FaderListener mListener) {
        fadeAlphaTarget = 0;
        fadeAlpha = 255;
        myFadeListener = mListener;
    }

    public final static void setFadeOff() {
        fadeAlpha = 0;
        fadeAlphaTarget = 0;
    }

    public final static void updateFade() {
        if (fadeAlpha < fadeAlphaTarget) {
            // fading to black
            if (fadeSlow) {
                fadeAlpha++;
            } else {
                // The fast step passes the target: from 0, sixteen steps reach 256, which is then
                // clamped to 255.
                fadeAlpha += 16;
            }
            if (fadeAlpha >= fadeAlphaTarget) {
                fadeAlpha = fadeAlphaTarget;

                if (myFadeListener != null) {
                    myFadeListener.onDone();
                }
            }
        } else if (fadeAlpha > fadeAlphaTarget) {
            // fading from black
            if (fadeSlow) {
                fadeAlpha--;
            } else {
                // From 255, sixteen fast steps reach -1, which the check below clamps to 0.
                fadeAlpha -= 16;
            }

            if (fadeAlpha <= fadeAlphaTarget) {
                fadeAlpha = fadeAlphaTarget;

                if (myFadeListener != null) {
                    myFadeListener.onDone();
                }
            }
        }
    }

    public final static void renderFader() {
        // At alpha 0 nothing is drawn.
        if (fadeAlpha != 0) {
            Render.drawPaint(fadeAlpha, 0, 0, 0);
        }
    }

}
