/*
 * Draws the game's menus, dialogs, button prompts and text on libGDX, keeping all state in static
 * fields. Text passed to renderText is not drawn at once: it is queued in a 128-slot cache with
 * its alpha, font and the screen size at queue time, and renderTEXTUI later replays the queue
 * through renderTextDirect, scaled to the current Render size. Menu widgets share one focus model:
 * each compares the focused index menuSelectedItem with the running counter menuSelectedItem2 and
 * then advances the counter, and handleMenuSelection moves focus with up and down. initGui must
 * run before fonts are loaded or anything is drawn.
 */
package com.galsaria.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;
import com.galsaria.controller.GameInput;
import com.galsaria.framework.AudioGL;
import com.galsaria.framework.FontLoader;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.spacegrunts3.ui.uicore;

import java.util.Locale;

public class GUI {
    /**
     * Indices into fonts, which fills in load order; index 0 is the fallback whenever a requested
     * index is past the last loaded font.
     */
    public final static int fontDefault = 0;
    public final static int fontBig = 1;

    /**
     * Y coordinate of the row in myCanvas.sprites[0] that holds the round button backs, the d-pad
     * arrows and several gamepad icons; most source rectangles in renderCircleButton and the back
     * and d-pad helpers are offsets from it.
     */
    public static int uiOffset = 304;
    /**
     * X coordinate in myCanvas.sprites[0] where the strip of 8-pixel face-button icons starts;
     * renderCircleButton indexes it as this value plus 8 times the button number, plus 32 for the
     * non-PlayStation set.
     */
    public static int uiButtonTextOffset = 128;

    /**
     * Sentinel x for renderText: renderTEXTUI compares the raw queued x with it and then
     * right-aligns the text, treating the queued width as a right margin instead of a wrap width.
     */
    public final static int RightCentered = 88888;
    /**
     * Atlas holding bars, arrows, dialog frames, key caps, the load icon strip and the bitmap font
     * glyph rows; null until initGui, and renderButton and renderBitmapText return early while it
     * is null.
     */
    public static Texture guiImage;
    /**
     * Sentinel x meaning center on screen; renderTextDirect, slowTick and renderBitmapText replace
     * it with half the screen width minus half the measured text width.
     */
    public static int textCenter = -999;
    /**
     * menuSelectedItem is the index of the focused widget, or -1 for none, which mouse and touch
     * use; menuSelectedItem2 is the running index handed to each widget as it is drawn, so a
     * widget is focused when the two are equal.
     */
    public static int menuSelectedItem, menuSelectedItem2;
    public static int listenerPassVariable;
    /**
     * Text appended after a colon to the label of renderMenuOptionSelector; the caller sets it
     * before each call.
     */
    public static String menuSelectionTitle;
    /**
     * Set to true by renderMenuOptionProgress whenever it changes a value; nothing in this class
     * sets it back to false.
     */
    public static boolean changeMade;
    /**
     * Working selection of renderGroupList; after the call it holds the index chosen this frame,
     * or the passed-in selection if none was chosen.
     */
    public static int groupdItemSelected;
    /**
     * Set by the '&' code in renderBitmapText to the digit that follows it.
     */
    public static int avatarID;
    /**
     * Results of the last renderBitmapText call: the number of lines it started and the widest
     * line in pixels, measured from its x.
     */
    public static int lastLineCount, lastLineWidth;
    /**
     * Layout flags read by renderTextDirect and slowTick; only globalCentered is captured per
     * entry by renderText, so globalWrap and rightAlign apply with whatever value they hold when
     * renderTEXTUI runs.
     */
    public static boolean globalWrap;
    public static boolean globalCentered;
    public static boolean rightAlign;
    /**
     * Key name last shown by renderCircleButton for a keyboard binding, or an empty string after
     * any other call.
     */
    public static String instructionButtonText;
    /**
     * Bitmap font metrics set by calculateFont: the atlas row, the drawn glyph width, and the
     * horizontal stride between glyphs in the atlas.
     */
    private static int fontYOffset, fontWidth, fontWidthSprite;
    /**
     * Focused dialog button shared by renderDialog and renderHoverButton: 0 left, 1 middle, 2
     * right, -1 none.
     */
    public static int buttonHover = -1;
    /**
     * Pixel multiplier for glyph size, spacing and line height in renderBitmapText; the source
     * rectangles stay unscaled.
     */
    public static int fontScale = 1;

    // font stuff

    private static int lastFontID;
    /**
     * Frames left before the load icon stops; while it is above zero the post-load message waits.
     */
    public static int loadIconCountdown;
    /**
     * Current cell, 0 to 13, of the load icon animation, and the frames left until the next cell.
     */
    public static int loadIconFrame;
    public static int loadIconFrameDelay;
    /**
     * Message and frame count shown after the load icon countdown ends; see showPostLoadMessage.
     */
    public static String loadIconAfterMessage;
    public static int loadIconAfterMessageDelay;
    private static int lastWidthCalculated;

    /**
     * Loop index of renderGroupList, kept in a static field so the anonymous listener created
     * inside the loop can read it.
     */
    private static int currentItem;


    /**
     * Resets the alignment flags and creates the shared resources: the atlas texture loaded with
     * mipmaps, one GlyphLayout reused by every measure and draw, an 8-slot font array marked empty
     * with fontLoadedCount -1, and 128 cache slots. Fonts must be loaded after this call, since it
     * replaces the font array.
     */
    public static final void initGui(String imageName) {
        globalCentered = false;
        globalWrap = true;
        rightAlign = false;

        guiImage = new Texture(Gdx.files.internal(imageName), true);
        avatarID = 0;

        layout = new GlyphLayout();

        fonts = new BitmapFont[8];
        fontLoadedCount = -1;

        textCacheID = 0;
        myCache = new GUICacheUI[128];
        for (int i = 0; i < myCache.length; i++) {
            myCache[i] = new GUICacheUI();
        }
    }


    /**
     * Loaded fonts sit at indices 0 to fontLoadedCount; markup is enabled on each, so color tags
     * such as [GRAY] in the text are parsed rather than drawn.
     */
    public static BitmapFont[] fonts;
    /**
     * Index of the last loaded font, not a count: -1 means none, 0 means one.
     */
    private static int fontLoadedCount;
    /**
     * Every measure and draw call overwrites this layout, so getLastTextWidth and
     * getLastTextHeight report whichever call touched it last.
     */
    private static GlyphLayout layout;

    /**
     * Number of entries queued since the last renderTEXTUI, which is also the next free slot;
     * renderText does not check it against the 128 slots, so at most 128 calls fit between
     * flushes.
     */
    private static int textCacheID;
    private static GUICacheUI[] myCache;

    /**
     * Disposes the fonts in slots 0 to fontLoadedCount and marks the array empty, so the next load
     * goes to slot 0 again.
     */
    public static final void deleteFonts() {
        for (int i = 0; i <= fontLoadedCount; i++) {
            if (fonts[i] != null) {
                fonts[i].dispose();
            }
        }
        fontLoadedCount = -1;
    }

    /**
     * Loads a prebuilt bitmap font with y flipped and puts it in the next slot; fonts are
     * addressed by load order, so the first load becomes fontDefault.
     */
    public static void loadBMFont(String filename) {
        if (fontLoadedCount == 8) return;
        BitmapFont newFont = new BitmapFont(Gdx.files.internal(filename), true);
        fontLoadedCount++;
        fonts[fontLoadedCount] = newFont;
        fonts[fontLoadedCount].getData().markupEnabled = true;
    }

    /**
     * Builds a font through FontLoader from the given style options and appends it to the next
     * slot, with markup enabled as in loadBMFont.
     */
    public final static void loadFont(String filename, Color col, int size, boolean hasBorder, boolean hasShadow, int shadowOffset, boolean smooth) {
        if (fontLoadedCount == 8) return;

        BitmapFont newFont = FontLoader.load(filename, col, size, hasBorder, hasShadow, shadowOffset, smooth);

        fontLoadedCount++;
        fonts[fontLoadedCount] = newFont;
        fonts[fontLoadedCount].getData().markupEnabled = true;
    }


    // #############################################################################################


    private final static void renderBar(int myx, int myy, int val, int minVal, int maxVal) {
        // Fill of a slider as a 2-pixel line up to 152 pixels long: for minVal 0, maxVal 10 and
        // val 5 it is 152/10*5 = 76 pixels. maxVal must be above minVal. The caller draws it
        // before advancing menuSelectedItem2, so the bar dims to alpha 80 when its own row is not
        // focused.
        float r = ((152f / (maxVal - minVal)) * (val - minVal));

        if (menuSelectedItem != menuSelectedItem2) {
            Render.setARGB(80, 255, 255, 255);
        } else {
            Render.setARGB(255, 255, 255, 255);
        }
        Render.fillRect(myx + 8, myy + 8, (int) r, 2);
    }

    /**
     * Draws a key cap for the keyboard binding at kbIDX and returns the horizontal advance in
     * pixels, or -1 without drawing when initGui has not run. The label goes through renderText,
     * so it appears only when renderTEXTUI flushes, on top of the background drawn now. Unselected
     * caps leave the alpha at 80 for the caller to reset.
     */
    public static final int renderButton(int myx, int myy, int kbIDX, boolean renderBackground, boolean isSelected) {
        String buttonText;
        int CharValue;

        if (guiImage == null) {
            Globals.debug("[ERROR]GUI: Image not initialised, make sure to call GUI.initGui()");
            return -1;
        }

        int w = 11;

        if (isSelected == false) {
            Render.setAlpha(80);
        }

        buttonText = getAbreviatedKeyName(GameInput.keyboardConfig[kbIDX]);


        // Numpad keys get a text-only NUM- label: libGDX numbers NUMPAD_0 as 144, so subtracting
        // 144 yields the digit; the advance is a fixed 21.
        if (Input.Keys.toString(GameInput.keyboardConfig[kbIDX]).toLowerCase().contains("numpad")) {
            CharValue = GameInput.keyboardConfig[kbIDX] - 144;

            renderText("NUM-" + CharValue, 0, myx, myy, 64, 0);

            return 21;


        } else if (GameInput.keyboardConfig[kbIDX] >= 131 && GameInput.keyboardConfig[kbIDX] <= 142) {
            if (renderBackground) {
                Render.dest.set(myx, myy - 1, myx + 19, myy + 8);
                Render.src.set(160, 23, 179, 32);
                Render.drawBitmap(GUI.guiImage, false);
            }

            // libGDX key codes 131 to 142 are F1 to F12, so the code minus 131 plus 1 gives the
            // function number; F5 is 135 - 131 + 1 = 5. These keys get a 19-pixel cap.
            CharValue = GameInput.keyboardConfig[kbIDX] - 131 + 1;
            renderText("F" + CharValue, 0, myx, myy, 64, 0);

            return 21;
        } else {
            // normal button;
            if (renderBackground) {
                // Any other key gets a single 9-pixel cap; the advance below grows from 11 to 19
                // when the label is longer than one character, for example "Ent" for Enter.
                Render.dest.set(myx - 1, myy - 1, myx + 8, myy + 8);
                Render.src.set(40, 23, 49, 32);
                Render.drawBitmap(GUI.guiImage, false);
            }
        }

        renderText(buttonText, 0, myx, myy, 64, 0);


        if (buttonText.length() > 1) {
            w = 19;
        }

        return w;
    }

    /**
     * Sets the bitmap glyph metrics for one font row of the atlas. The row defaults to id times 8,
     * so ids 0, 1 and 2 read rows 0, 8 and 16; id 3 is pinned to row 32, which id 4 also reaches,
     * and id 7 to row 56. Ids without a case use 4-pixel glyphs on a 6-pixel stride.
     */
    public final static void calculateFont(int id) {
        fontYOffset = id * 8;
        if (id == 3) {
            fontYOffset = 32;
            fontWidth = 7;
            fontWidthSprite = 7;
        } else if (id == 2) {
            fontWidth = 6;
            fontWidthSprite = 6;
        } else if (id == 4) {
            fontWidth = 7;
            fontWidthSprite = 7;
        } else if (id == 5 || id == 6) {
            fontWidth = 5;
            fontWidthSprite = 6;
        } else if (id == 7) {
            // special font id
            fontWidth = 10;
            fontWidthSprite = 12;
            fontYOffset = 56;
        } else {
            // default
            fontWidth = 4;
            fontWidthSprite = 6;
        }


    }

    /**
     * Measures myText as a single line in the given BitmapFont, falling back to font 0 for an
     * unloaded index; wrapping is off and the target width is 2800, so the result is the whole
     * line width, with markup tags not counted. Overwrites the shared layout.
     */
    public static final int calculateWidth(String myText, int id) {
        if (id > fontLoadedCount) {
            id = 0;
        }

        layout.setText(fonts[id], myText, 0, myText.length(), Color.WHITE, 2800, Align.left, false, "");
        return (int) layout.width;
    }


    /**
     * Measures the wrapped height of myText at myWidth pixels, the same way renderTextDirect wraps
     * when globalWrap is on.
     */
    public static final int calculateHeight(String myText, int myWidth, int id) {
        if (id > fontLoadedCount) id = 0;

        layout.setText(fonts[id], myText, 0, myText.length(), fonts[id].getColor(), myWidth, Align.left, true, null);
        return (int) layout.height;
    }

    public static final void fetchPossibleLength(String myText, int myLength) {

    }

    /**
     * Height of whatever the shared layout last measured or drew, truncated to int.
     */
    public static final int getLastTextHeight() {
        return (int) layout.height;
    }

    /**
     * Width of whatever the shared layout last measured or drew; renderMenuOptionSelector reads it
     * as the label width after measuring the label.
     */
    public static final int getLastTextWidth() {
        return (int) layout.width;
    }

    /**
     * Applies to every later renderText call until changed; renderCircleButton turns it on and
     * then off, leaving it false.
     */
    public final static void setCentered(boolean doCenter) {
        globalCentered = doCenter;
    }

    /**
     * Read at draw time, not at queue time, so a queued entry wraps according to the value it has
     * when renderTEXTUI runs.
     */
    public final static void setWrap(boolean doWrap) {
        globalWrap = doWrap;
    }

    /**
     * Read at draw time like globalWrap; right alignment overrides centering.
     */
    public final static void setRightAligned(boolean doAlign) {
        rightAlign = doAlign;
    }

    /**
     * Queues text for renderTEXTUI instead of drawing it, recording the current global alpha, the
     * centering flag and the Render size so the flush can rescale x, y and w if the size changes.
     * buttonID -1 marks the slot as text, the only kind renderTEXTUI draws.
     */
    public final static void renderText(String myText, int offsetY, int x, int y, int w, int fontID) {
        myCache[textCacheID].set();
        myCache[textCacheID].alpha = Render.globalAlpha;
        myCache[textCacheID].text = myText;
        myCache[textCacheID].isCentered = globalCentered;
        myCache[textCacheID].buttonID = -1;
        myCache[textCacheID].x = x;
        myCache[textCacheID].y = y;
        myCache[textCacheID].width = w;
        myCache[textCacheID].fontID = fontID;
        myCache[textCacheID].origResiW = Render.width;
        myCache[textCacheID].origResiH = Render.height;
        textCacheID++;
    }

    /**
     * Draws text immediately with a BitmapFont into the Render batch and ends the batch
     * afterwards, so each call is its own batch. Returns at once for null text. A ~ followed by a
     * character inserts that character's icon from renderButtonInfo inline.
     */
    public final static void renderTextDirect(String myText, int startOffset, int x, int y, int w, int fontID) {
        int originalHAlign, hAlign;
        originalHAlign = Align.topLeft;
        hAlign = originalHAlign;


        if (myText == null)
            return;


        // Centering comes from the textCenter sentinel or the global flag; right alignment,
        // checked second, wins over both.
        if (x == textCenter || globalCentered == true) {
            hAlign = Align.center;
        }
        if (rightAlign == true) {
            hAlign = Align.right;
        }


        // Unloaded font ids fall back to font 0 here as in calculateWidth, so the measure and the
        // draw use the same font.
        if (fontID > fontLoadedCount) fontID = 0;
        lastFontID = fontID;

        //prepare the text batch if not there
        if (Render.globalTexture != guiImage) {
            // The batch must be bound to guiImage because ~ icons are drawn from it between text
            // parts; a batch on any other texture is ended first.
            Render.endBatch();
            Render.startBatch(guiImage);
        }

        // check if we're centered
        int myW = GUI.calculateWidth(myText, fontID);
        // The sentinel x is replaced by the left edge that puts the measured width in the middle
        // of the screen: with Render.width 320 and a 100-pixel text, x = 160 - 50 = 110.
        if (x == GUI.textCenter) {
            x = (Render.width >> 1) - (myW >> 1);
        }


        // Example: "Press ~4 to fire" splits into "Press " and "4 to fire"; the first character of
        // the second part, '4' (code 52), selects the action key cap, and " to fire" is drawn
        // after it. Every ~ must be followed by at least one character, since the first character
        // of each later part is read unconditionally.
        if (myText.indexOf("~") >= 0) {
            // special button char
            String[] parts = myText.split("~");

            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    // the first character after a ~ selects the button icon
                    int CharValue = (int) parts[i].charAt(0);
                    // The icon character is removed so only the remaining text is laid out.
                    parts[i] = parts[i].substring(1);

                    // The icon's vertical position uses the height left in layout by the previous
                    // part, or by the width measure above, plus the font ascent, offset by 3
                    // pixels.
                    int centeredY = (int) (y + layout.height / 2 + fonts[fontID].getData().ascent - 3);

                    // x advances by the returned icon width, and below by each part's laid-out
                    // width, so the parts sit end to end on one line.
                    x += renderButtonInfo(x, centeredY, CharValue, false);
                }

                // The font alpha follows Render.globalAlpha, mapping its 0-255 range to 0-1; RGB
                // stays white, so any color comes from markup tags.
                fonts[fontID].setColor(1, 1, 1, (float) Render.globalAlpha / 255f);

                // startOffset is ignored on this path; each part is laid out from its first
                // character and wrapped to w.
                layout.setText(fonts[fontID], parts[i], 0, parts[i].length(), fonts[fontID].getColor(), w, hAlign, globalWrap, null);
                fonts[fontID].draw(Render.batch, layout, x, y);
                x += layout.width;

            }

        } else {

            fonts[fontID].setColor(1, 1, 1, (float) Render.globalAlpha / 255f);

            // Only this path honors startOffset, laying out characters from startOffset to the
            // end.
            layout.setText(fonts[fontID], myText, startOffset, myText.length(), fonts[fontID].getColor(), w, hAlign, globalWrap, null);
            fonts[fontID].draw(Render.batch, layout, x, y);

        }


        //complete batch
        Render.endBatch();
    }

    /**
     * Typewriter variant of renderTextDirect: it lays out only the first tick characters, always
     * wrapped to w, so calling it with a growing tick reveals the text one character per step. The
     * text must be non-null and tick between 0 and its length; ~ is not expanded into icons here.
     */
    public final static void slowTick(String myText, int tick, int x, int y, int w, int fontID) {
        int originalHAlign, hAlign;

        originalHAlign = Align.topLeft;
        hAlign = originalHAlign;

        if (x == textCenter || globalCentered == true) {
            hAlign = Align.center;
        }
        if (rightAlign == true) {
            hAlign = Align.right;
        }

        if (fontID > fontLoadedCount) fontID = 0;
        lastFontID = fontID;

        //prepare the text batch if not there
        if (Render.globalTexture != guiImage) {
            Render.endBatch();
            Render.startBatch(guiImage);
        }

        // check if we're centered
        if (x == GUI.textCenter) {
            // Centering measures the whole text, not the revealed prefix, so the prefix starts
            // where the complete text will end up and does not shift as it grows.
            x = (Render.width >> 1) - (GUI.calculateWidth(myText, fontID) >> 1);
        }

        fonts[fontID].setColor(1, 1, 1, (float) Render.globalAlpha / 255f);

        layout.setText(fonts[fontID], myText, 0, tick, fonts[fontID].getColor(), w, hAlign, true, null);

        Render.setAlpha(Render.globalAlpha);
        fonts[fontID].draw(Render.batch, layout, x, y);


        //complete batch
        Render.endBatch();


    }


    /**
     * Draws a 180x16 highlight strip starting 8 pixels left of x, from one of two atlas rows
     * depending on selected; the alpha is forced to 255 before and after.
     */
    public final static void renderMenuBar(int x, int y, int w, boolean selected) {
        Render.setAlpha(255);
        if (selected == true) {
            x -= 8;
            Render.dest.set(x, y, x + 180, y + 16);
            Render.src.set(85, 38, 265, 54);
            Render.drawBitmap(GUI.guiImage, false);
        } else {

            x -= 8;
            Render.dest.set(x, y, x + 180, y + 16);
            Render.src.set(85, 54, 265, 70);
            Render.drawBitmap(GUI.guiImage, false);
        }
        Render.setAlpha(255);
    }

    /**
     * Menu entry that activates on confirm. A touch release or mouse hover inside the 190-pixel
     * row focuses it, and moving the mouse off the focused entry clears focus to -1. While
     * focused, the first unlocked confirm input (gamepad A, touch release, left mouse, action key
     * or GUI select) fires listener.onSelected, so the listener must be non-null. The entry always
     * consumes one counter index.
     */
    public final static void renderMenuOptionThin(String txt, int x, int y, GUIListener listener) {

        // thin option
        if (GameInput.touchReleased) {
            // touch selects this option
            if (GameInput.touchX >= x && GameInput.touchX <= x + 190 && GameInput.touchY >= y - 4 && GameInput.touchY <= y + 14) {
                if (menuSelectedItem != menuSelectedItem2 && GameInput.touchReleased) {
                    menuSelectedItem = menuSelectedItem2;
                    AudioGL.playUISelect();
                }
            }
        }


        if (GameInput.isMouse && (GameInput.cursorX >= x && GameInput.cursorX <= x + 190 && GameInput.cursorY >= y - 1 && GameInput.cursorY <= y + 10)) {
            menuSelectedItem = menuSelectedItem2;
        } else if (GameInput.isMouse && menuSelectedItem == menuSelectedItem2) {
            menuSelectedItem = -1;

            AudioGL.playUISelect();
        }


        // Unfocused entries are dimmed; the alpha is captured when renderText queues the label and
        // is reset right after.
        if (menuSelectedItem != menuSelectedItem2) {
            Render.setAlpha(80);
        }
        renderText(txt, 0, x + 16, y, Render.width, 0);
        Render.setAlpha(255);

        if (menuSelectedItem == menuSelectedItem2) {

            // check the selected option for buttons
            if ((GameInput.gamepads[0].isButtonAPressed() && GameInput.gamepads[0].isButtonALocked() == false) || (GameInput.isTouchscreen == true && GameInput.touchReleased == true) || ((GameInput.mbLeft == true && !GameInput.mbLeftLocked) || (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) || (GameInput.guiKeyPressed[GameInput.guiSelect] && !GameInput.guiKeyLocked[GameInput.guiSelect]))) {
                // The triggering input is locked so it does not fire again next frame while still
                // held; touch is consumed by clearing touchReleased.
                GameInput.touchReleased = false;
                if (GameInput.mbLeft == true) {
                    GameInput.mbLeftLocked = true;
                }
                if (GameInput.guiKeyPressed[GameInput.guiSelect])
                    GameInput.guiKeyLocked[GameInput.guiSelect] = true;
                else if (GameInput.keyboardPressed[GameInput.kbAction])
                    GameInput.keyboardLocked[GameInput.kbAction] = true;
                else if (GameInput.isGamepad) {
                    GameInput.gamepads[0].p_ButtonLocked[GameInput.gamepads[0].mapping.BUTTON_A] = true;
                }
                AudioGL.playUISelect();
                // Focus returns to the first entry after activation.
                menuSelectedItem = 0;

                listener.onSelected();

            }

        }

        menuSelectedItem2++;

    }

    /**
     * Slider row that returns the possibly changed value. Touch and mouse hits focus it and pick a
     * direction from where they land; while focused, left and right input also apply. With a
     * listener the change is delegated to onPrevious or onNext and val comes back unchanged;
     * without one the returned value moves by 1. Changes happen only inside valMin to valMax: val
     * 3 in 0 to 5 with right pressed returns 4, and val 5 stays 5.
     */
    public final static int renderMenuOptionProgress(String txt, int x, int y, int val, int valMin, int valMax, GUIListener listener) {
        boolean changeProgressLeft, changeProgressRight;
        changeProgressLeft = false;
        changeProgressRight = false;

        // thin option
        if (GameInput.touchReleased) {
            // Any touch inside x-10 to x+190 and y to y+26 is consumed; x-10 to x+48 decreases,
            // x+64 to x+190 increases, and the gap between does neither.
            if (GameInput.touchX >= x - 10 && GameInput.touchX <= x + 190 && GameInput.touchY >= y && GameInput.touchY <= y + 26) {

                // immediate press

                GameInput.touchReleased = false;

                if (menuSelectedItem != menuSelectedItem2) {
                    menuSelectedItem = menuSelectedItem2;
                }

                if (GameInput.touchX >= x - 10 && GameInput.touchX <= x + 48) {
                    changeProgressLeft = true;
                }
                if (GameInput.touchX >= x + 64 && GameInput.touchX <= x + 190) {
                    changeProgressRight = true;
                }
            }
        }

        // With a mouse, hovering the row focuses it and anything else clears focus to -1; clicks
        // count only on the arrows, x-16 to x+20 and x+160 to x+190, and lock the button until it
        // is released.
        if (GameInput.isMouse) {
            if (GameInput.cursorX >= x - 16 && GameInput.cursorX <= x + 190 && GameInput.cursorY >= y - 1 && GameInput.cursorY <= y + 10) {
                menuSelectedItem = menuSelectedItem2;
                // clicks on the left or right arrow
                if (GameInput.cursorX >= x - 16 && GameInput.cursorX <= x + 20) {
                    if (GameInput.mbLeft == true && !GameInput.mbLeftLocked) {
                        changeProgressLeft = true;
                        GameInput.mbLeftLocked = true;
                    }
                }

                if (GameInput.cursorX >= x + 160 && GameInput.cursorX <= x + 190) {
                    if (GameInput.mbLeft == true && !GameInput.mbLeftLocked) {
                        changeProgressRight = true;
                        GameInput.mbLeftLocked = true;
                    }
                }
            } else {
                menuSelectedItem = -1;
            }
        }

        // The bar is drawn before the counter advances, so renderBar's focus test sees this row's
        // index.
        renderBar(x + 2, y + 2, val, valMin, valMax);

        // Two leading spaces keep the label clear of the left arrow drawn at x-7.
        txt = "  " + txt;

        if (menuSelectedItem != menuSelectedItem2) {
            Render.setAlpha(80);
        }
        Render.src.set(266, 56, 277, 68);
        Render.dest.set(x - 7, y, x + 11 - 7, y + 12);
        Render.drawBitmap(guiImage, false);

        // The right arrow reuses the left arrow's source rectangle with drawBitmap's second
        // argument set to true.
        Render.dest.set(x + 160, y, x + 160 + 11, y + 12);
        Render.drawBitmap(guiImage, true);

        if (menuSelectedItem != menuSelectedItem2) {
            Render.setAlpha(128);
        }
        renderText(txt, 0, x, y - 2, Render.width, 0);
        Render.setAlpha(255);

        if (menuSelectedItem == menuSelectedItem2) {

            // check the selected option for buttons
            if (GameInput.anyLeftPressed(true, true)) {
                changeProgressLeft = true;
            }

            if (GameInput.anyRightPressed(true, true)) {
                changeProgressRight = true;
            }

            // If both directions fire in one frame both branches run, so without a listener val
            // ends where it started.
            if (changeProgressLeft) {
                if (val > valMin) {
                    AudioGL.playUISelect();
                    changeMade = true;
                    if (listener != null) {
                        listener.onPrevious();
                    } else {
                        val--;
                    }
                }
            }
            if (changeProgressRight) {
                if (val < valMax) {
                    AudioGL.playUISelect();
                    changeMade = true;
                    if (listener != null) {
                        listener.onNext();
                    } else {
                        val++;
                    }
                }
            }

        }
        menuSelectedItem2++;
        return val;
    }


    /**
     * Value picker whose label is built as "< txt:title >", with three spaces in place of a hidden
     * left arrow and nothing in place of a hidden right one. Touch or mouse clicks on the arrow
     * ends, and left or right input while focused, call listener.onPrevious or onNext; the value
     * itself stays with the caller, who updates menuSelectionTitle. The listener must be non-null
     * whenever a change can fire.
     */
    public final static void renderMenuOptionSelector(String txt, int x, int y, boolean showLeftArrow, boolean showRightArrow, GUIListener listener) {
        boolean changeProgressLeft, changeProgressRight;
        changeProgressLeft = false;
        changeProgressRight = false;


        if (showLeftArrow)
            txt = "< " + txt;
        else
            txt = "   " + txt;

        txt = txt + ":" + GUI.menuSelectionTitle;

        if (showRightArrow)
            txt += " >";

        if (GameInput.isMouse == true) {
            // With a mouse, the width measured here stays in the shared layout, and
            // getLastTextWidth reads it below for the right arrow's zone.
            if (GameInput.cursorX >= x && GameInput.cursorX <= x + GUI.calculateWidth(txt, GUI.fontDefault) && GameInput.cursorY >= y - 10 && GameInput.cursorY <= y + 10) {
                menuSelectedItem = menuSelectedItem2;
            }
        }


        if (menuSelectedItem != menuSelectedItem2) {
            Render.setAlpha(80);
        }
        renderText(txt, 0, x + 4, y, Render.width, 0);
        Render.setAlpha(255);

        // thin option
        if (GameInput.touchReleased) {
            // A touch inside the 112-pixel area is consumed and focuses the row; the arrow zones
            // are the first 24 pixels and the last 24 pixels before getLastTextWidth.
            if (GameInput.touchX >= x && GameInput.touchX <= x + 112 && GameInput.touchY >= y && GameInput.touchY <= y + 26) {

                // immediate press
                GameInput.touchReleased = false;

                if (menuSelectedItem != menuSelectedItem2) {
                    menuSelectedItem = menuSelectedItem2;
                }

                if (showLeftArrow) {
                    if (GameInput.touchX >= x && GameInput.touchX <= x + 24) {
                        changeProgressLeft = true;
                    }
                }
                if (showRightArrow) {
                    if (GameInput.touchX >= x + GUI.getLastTextWidth() - 24 && GameInput.touchX <= x + GUI.getLastTextWidth()) {
                        changeProgressRight = true;
                    }
                }

            }
        }

        if (GameInput.isMouse == true) {
            if (GameInput.cursorX >= x && GameInput.cursorX <= x + GUI.getLastTextWidth() && GameInput.cursorY >= y - 10 && GameInput.cursorY <= y + 10) {
                if (showLeftArrow) {
                    if (GameInput.cursorX >= x && GameInput.cursorX <= x + 24) {
                        if (GameInput.mbLeft == true && !GameInput.mbLeftLocked) {
                            GameInput.mbLeftLocked = true;
                            changeProgressLeft = true;
                        }
                    }
                }
                if (showRightArrow) {
                    if (GameInput.cursorX >= x + GUI.getLastTextWidth() - 24 && GameInput.cursorX <= x + GUI.getLastTextWidth()) {
                        if (GameInput.mbLeft == true && !GameInput.mbLeftLocked) {
                            changeProgressRight = true;
                            GameInput.mbLeftLocked = true;
                        }
                    }
                }

            }
        }

        // Keyboard and gamepad directions count only for the arrows that are shown.
        if (menuSelectedItem == menuSelectedItem2) {

            // check the selected option for buttons

            if (showLeftArrow) {
                if (GameInput.anyLeftPressed(true, true)) {
                    changeProgressLeft = true;
                }
            }

            if (showRightArrow) {
                if (GameInput.anyRightPressed(true, true)) {
                    changeProgressRight = true;
                }
            }

            if (changeProgressLeft) {
                listener.onPrevious();
            }
            if (changeProgressRight) {
                listener.onNext();
            }

        }
        menuSelectedItem2++;
    }

    /**
     * Radio-style list drawn as checkbox rows 20 pixels apart. Each row's listener records its
     * index into groupdItemSelected; this works because renderCheckboxOption calls onSelected
     * synchronously, while currentItem still holds that row's index. If the choice differs from
     * selected, listener.onSelected runs once after the loop, and the caller reads the new index
     * from groupdItemSelected.
     */
    public final static void renderGroupList(String[] options, int x, int y, int selected, GUIListener listener) {

        groupdItemSelected = selected;
        int oldItemSelected = groupdItemSelected;

        for (int i = 0; i < options.length; i++) {
            currentItem = i;
            // The arrow is drawn before renderCheckboxOption advances the counter, so this
            // compares against the row about to be drawn.
            if (GUI.menuSelectedItem2 == GUI.menuSelectedItem) {
                // render selection arrow
                uicore.renderSelectArrow(x - 8, y);
            }
            GUI.renderCheckboxOption(options[i], x, y, groupdItemSelected == i, new GUIListener() {
                @Override
                public void onSelected() {
                    super.onSelected();
                    groupdItemSelected = currentItem;
                }
            });
            y += 20;
        }

        if (oldItemSelected != groupdItemSelected) {
            if (listener != null)
                listener.onSelected();
        }

    }

    /**
     * Checkbox row that reports activation through listener.onSelected; the checked state belongs
     * to the caller, which flips it and passes it back next frame. A touch inside 188 pixels, a
     * mouse click inside 160 pixels, or the X button while focused all count.
     */
    public final static void renderCheckboxOption(String txt, int x, int y, boolean checked, GUIListener listener) {
        boolean changeProgress;
        changeProgress = false;

        // thin option
        if (GameInput.touchReleased) {
            if (GameInput.touchX >= x && GameInput.touchX <= x + 188 && GameInput.touchY >= y - 6 && GameInput.touchY <= y + 18) {

                // immediate press
                GameInput.touchReleased = false;


                if (menuSelectedItem != menuSelectedItem2) {
                    menuSelectedItem = menuSelectedItem2;
                    AudioGL.playUISelect();
                }

                changeProgress = true;

            }
        }

        if (GameInput.isMouse == true) {
            if (GameInput.cursorX >= x && GameInput.cursorX <= x + 160 && GameInput.cursorY >= y - 10 && GameInput.cursorY <= y + 10) {

                if (menuSelectedItem != menuSelectedItem2)
                    menuSelectedItem = menuSelectedItem2;

                if (GameInput.mbLeft && !GameInput.mbLeftLocked) {
                    GameInput.mbLeftLocked = true;
                    changeProgress = true;
                }
            }
        }

        // X-button activation is limited to keyboard and gamepad play, since touch and mouse
        // already activate on contact.
        if (menuSelectedItem == menuSelectedItem2 && GameInput.isTouchscreen == false && GameInput.isMouse == false && GameInput.anyButtonX(true, true)) {
            changeProgress = true;
        }


        if (checked) {
            txt = "[X] " + txt;
        } else {
            txt = "[  ] " + txt;
        }

        if (menuSelectedItem != menuSelectedItem2)
            Render.setAlpha(80);

        renderText(txt, 0, x, y, Render.width, GUI.fontDefault);
        Render.setAlpha(255);

        // The counter advances before the listener runs, so code in onSelected sees the next row's
        // index in menuSelectedItem2.
        menuSelectedItem2++;

        if (changeProgress) {
            if (listener != null)
                listener.onSelected();
        }

    }

    /**
     * Row for the controls setup screen; it reads focus from the counter without advancing it. A
     * negative kbIDX shows a fixed word from Globals.interfaceWords, a negative gpIDX shows the
     * keyboard binding, and otherwise the gamepad binding is shown with 100 added so
     * renderCircleButton takes its gamepad branch.
     */
    public final static void renderMenuOptionInputSetup(int x, int y, int kbIDX, int gpIDX) {


        if (menuSelectedItem != menuSelectedItem2) {
            Render.setAlpha(80);
        }
        if (kbIDX < 0)
            renderText(Globals.interfaceWords[71], 0, x + 4, y, Render.width, 0);
        else if (gpIDX < 0) {
            renderText(GameInput.keyboardConfigNames[kbIDX], 0, x + 4, y, Render.width, 0);
            renderCircleButton(x + 100, y, kbIDX, false, null);
        } else {
            renderText(GameInput.gamepadConfigNames[gpIDX][kbIDX], 0, x + 4, y, Render.width, 0);
            renderCircleButton(x + 100, y, 100 + GameInput.gamepadConfig[gpIDX][kbIDX], false, null);
        }
        Render.setAlpha(255);
    }

    /**
     * Static menu row: selected rows get the highlight bar and others are dimmed to 120; no input
     * is read and the counter is not advanced.
     */
    public final static void renderMenuOptionShort(String txt, int x, int y, boolean Selected) {


        if (Selected) {
            renderMenuBar(x, y, 75, true);
        } else {
            Render.setAlpha(120);
        }
        renderText(txt, 0, x + 4, y, Render.width, 0);
        Render.setAlpha(255);

    }

    /**
     * Fixed 78x16 button that returns true when it is focused or activated this frame. Mouse hover
     * focuses it and moving away clears focus; on a touchscreen, a touch release inside focuses it
     * and any other frame clears focus. Activation needs a listener and fires onSelected after
     * locking the triggering input.
     */
    public final static boolean renderMenuButton(String txt, boolean centered, int x, int y, GUIListener listener) {
        boolean selected = false;


        if (GameInput.isMouse && GameInput.cursorX >= x && GameInput.cursorY > y && GameInput.cursorX <= x + 80 && GameInput.cursorY < y + 16) {
            menuSelectedItem = menuSelectedItem2;
        } else if (GameInput.isMouse && menuSelectedItem == menuSelectedItem2) {
            menuSelectedItem = -1;
        }

        if (GameInput.touchX >= x && GameInput.touchY >= y && GameInput.touchX <= x + 80 && GameInput.touchY <= y + 16 && GameInput.touchReleased) {
            menuSelectedItem = menuSelectedItem2;

        } else if (GameInput.isTouchscreen == true) {
            menuSelectedItem = -1;
        }


        int tx = x + 4;

        // Centering places the text in the 78-pixel face: x + 39 minus half the width, so a
        // 30-pixel label starts at x + 24. The width is measured with BitmapFont 2;
        // calculateFont(2) only sets the atlas glyph metrics.
        if (centered) {
            GUI.calculateFont(2);
            tx = x + (39 - (GUI.calculateWidth(txt, 2) >> 1));
        }

        if (menuSelectedItem2 == menuSelectedItem) {
            selected = true;
            Render.dest.set(x, y, x + 78, y + 16);
            Render.src.set(0, 64, 78, 80);
            Render.drawBitmap(guiImage, false);
            renderText(txt, 0, tx, y + 3, 78, 0);

        } else {
            Render.dest.set(x, y, x + 78, y + 16);
            Render.src.set(0, 80, 78, 96);
            Render.drawBitmap(guiImage, false);

            Render.setAlpha(96);
            // Unfocused labels get the GRAY markup color and alpha 96 on the darker frame.
            renderText("[GRAY]" + txt, 0, tx, y + 3, 78, 0);
            Render.setAlpha(255);

        }


        if (menuSelectedItem2 == menuSelectedItem) {
            if (listener != null) {
                if ((GameInput.gamepads[0].isButtonAPressed() && GameInput.gamepads[0].isButtonALocked() == false) || (GameInput.isTouchscreen == true && GameInput.touchReleased == true) || (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) || (GameInput.guiKeyPressed[GameInput.guiSelect] && !GameInput.guiKeyLocked[GameInput.guiSelect]) || GameInput.mbLeft == true && !GameInput.mbLeftLocked) {
                    if (GameInput.guiKeyPressed[GameInput.guiSelect])
                        GameInput.guiKeyLocked[GameInput.guiSelect] = true;
                    else if (GameInput.keyboardPressed[GameInput.kbAction])
                        GameInput.keyboardLocked[GameInput.kbAction] = true;
                    else if (GameInput.mbLeft)
                        GameInput.mbLeftLocked = true;
                    else
                        GameInput.gamepads[0].p_ButtonLocked[GameInput.gamepads[0].mapping.BUTTON_A] = true;

                    GameInput.touchReleased = false;

                    AudioGL.playUISelect();
                    listener.onSelected();
                    // Returning here skips the counter increment below for this frame.
                    return true;

                }
            }

        }

        menuSelectedItem2++;
        return selected;
    }

    /**
     * Call once after all widgets of a frame. Decrementing turns the count of drawn widgets into
     * the last valid index; up then moves focus toward 0 and down toward that index, each clamped.
     * With three widgets the counter 3 becomes 2, so focus 1 moves to 2 on down and stays at 2 on
     * a further down.
     */
    public final static void handleMenuSelection() {
        menuSelectedItem2--;

        if (GameInput.anyUpPressed(true, true)) {
            if (menuSelectedItem > 0) {
                menuSelectedItem--;
            }
            // From no focus (-1), up lands on 0 without a sound.
            if (menuSelectedItem < 0) {
                menuSelectedItem = 0;
            } else {
                AudioGL.playUISelect();
            }
        }
        if (GameInput.anyDownPressed(true, true)) {
            if (menuSelectedItem < 0) {
                menuSelectedItem = 0;
            }
            if (menuSelectedItem < menuSelectedItem2) {
                menuSelectedItem++;
                AudioGL.playUISelect();
            }
        }
    }

    /**
     * Dialog box of 158x48 with a message and up to three buttons; a null or empty label hides a
     * button. buttonHover keeps focus across frames, and left and right move it between visible
     * buttons. The buttons call onButtonLeft, onButtonMid and onButtonRight, and a back press also
     * calls onButtonRight. On touchscreens the left and right buttons move to the bottom corners.
     */
    public final static void renderDialog(String message, int mySpeed, int x, int y, String butLeft, String butMid, String butRight, GUIListener listener) {

        Render.dest.set(x, y, x + 158, y + 48);
        Render.src.set(0, 171, 158, 219);
        Render.drawBitmap(guiImage, false);

        // Empty labels are detected by reference with ==, so pass the "" literal or null to hide a
        // button. With no left or right button, focus starts on the middle one.
        if (butLeft == "" && butRight == "") {
            buttonHover = 1;
        }

        int mx, my;
        mx = x + 79 - 54;
        my = y + 35;

        renderText(message, 0, x + 4, y + 5, 152, 0);

        // A fresh dialog has buttonHover -1; focus moves to the left button only once the X button
        // is released, so the press that opened the dialog does not confirm it at once.
        if (buttonHover < 0) {
            if (!GameInput.anyButtonX(false, false)) buttonHover = 0;
        } else {

            // Left steps down, skipping a missing middle or left button; right steps up, skips a
            // missing middle, caps at 2 and falls back to 1 when the right button is missing. From
            // 2 with no middle button, left lands on 0.
            if (GameInput.anyLeftPressed(true, true)) {
                buttonHover--;
                if (buttonHover < 0) buttonHover = 0;
                if (buttonHover == 1 && (butMid == null || butMid == "")) buttonHover--;
                if (buttonHover == 0 && (butLeft == null || butLeft == "")) buttonHover = 1;
            }
            if (GameInput.anyRightPressed(true, true)) {
                buttonHover++;
                if (buttonHover == 1 && (butMid == null || butMid == "")) buttonHover++;
                if (buttonHover > 2) buttonHover = 2;
                if (buttonHover == 2 && (butRight == null || butRight == "")) buttonHover = 1;
            }
        }
        // Touchscreens keep no focus; their buttons fire on touch alone.
        if (GameInput.isTouchscreen) buttonHover = -1;

        my = y + 35;
        mx = x + 79 - 54;
        if (GameInput.isTouchscreen) {
            mx = 10;
            my = Render.height - 24;
        }

        // left button

        if (butLeft != null && butLeft != "") {
            if (GameInput.isMouse && GameInput.cursorX >= mx && GameInput.cursorX <= mx + 30 && GameInput.cursorY >= my && GameInput.cursorY <= my + 14) {
                if (buttonHover != 0) {
                    buttonHover = 0;
                    AudioGL.playUISelect();
                }
            } else if (GameInput.isMouse && buttonHover == 0) buttonHover = -1;

            if (buttonHover == 0) {
                Render.dest.set(mx, my, mx + 31, my + 10);
                Render.src.set(0, 221, 31, 231);
                Render.drawBitmap(guiImage, false);
            } else {
                Render.dest.set(mx, my, mx + 31, my + 10);
                Render.src.set(32, 221, 63, 231);
                Render.drawBitmap(guiImage, false);
                Render.setAlpha(120);
            }

            renderText(butLeft, 0, mx + 8, my + 2, 29, 0);
            Render.setAlpha(255);
        } else {
            if (buttonHover == 0) buttonHover = 1;
        }

        // The trailing && mbLeft && !mbLeftLocked binds only to the mouse clause, because && binds
        // tighter than ||, so keys, gamepad A and touch fire without a click.
        if (buttonHover == 0 || GameInput.isTouchscreen) {
            if (
                    (GameInput.guiKeyPressed[GameInput.guiSelect] && !GameInput.guiKeyLocked[GameInput.guiSelect]) ||
                            (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) ||
                            (GameInput.gamepads[0].isButtonAPressed() && !GameInput.gamepads[0].isButtonALocked()) ||
                            (GameInput.touchReleased && GameInput.touchX >= mx && GameInput.touchY >= my - 8 && GameInput.touchX <= mx + 30 && GameInput.touchY <= my + 20) ||
                            (GameInput.isMouse && GameInput.cursorX >= mx && GameInput.cursorX <= mx + 30 && GameInput.cursorY >= my - 8 && GameInput.cursorY <= my + 20) && GameInput.mbLeft && !GameInput.mbLeftLocked
                    ) {
                // Locks whichever input fired, checked in this order, so the same press does not
                // trigger the next button's check or repeat next frame.
                if (GameInput.mbLeft) {
                    GameInput.mbLeftLocked = true;
                } else if (GameInput.guiKeyPressed[GameInput.guiSelect]) {
                    GameInput.guiKeyLocked[GameInput.guiSelect] = true;
                } else if (GameInput.keyboardPressed[GameInput.kbAction]) {
                    GameInput.keyboardLocked[GameInput.kbAction] = true;
                } else
                    GameInput.gamepads[0].buttonLocked[GameInput.gamepads[0].mapping.BUTTON_A] = true;

                GameInput.touchReleased = false;

                AudioGL.playUISelect();
                listener.onButtonLeft();
            }
        }


        // button MIDDLE
        mx = (Render.width >> 1) - 15;
        // The middle button is centered on the screen rather than on the box, and keeps the my set
        // above.
        if (butMid != null && butMid != "") {

            if (GameInput.isMouse && GameInput.cursorX >= mx && GameInput.cursorX <= mx + 30 && GameInput.cursorY >= my && GameInput.cursorY <= my + 14) {
                if (buttonHover != 1) {
                    buttonHover = 1;
                    AudioGL.playUISelect();
                }
            } else if (GameInput.isMouse && buttonHover == 1) buttonHover = -1;

            if (buttonHover == 1) {
                Render.dest.set(mx, my, mx + 31, my + 10);
                Render.src.set(0, 221, 31, 231);
                Render.drawBitmap(guiImage, false);

            } else {
                Render.dest.set(mx, my, mx + 31, my + 10);
                Render.src.set(32, 221, 63, 231);
                Render.drawBitmap(guiImage, false);
                Render.setAlpha(120);

            }

            renderText(butMid, 0, mx + 8, my + 1, 29, 0);
            Render.setAlpha(255);
        }


        if (buttonHover == 1 || GameInput.isTouchscreen) {
            if (
                    (GameInput.guiKeyPressed[GameInput.guiSelect] && !GameInput.guiKeyLocked[GameInput.guiSelect]) ||
                            (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) ||
                            (GameInput.gamepads[0].isButtonAPressed() && !GameInput.gamepads[0].isButtonALocked()) ||
                            (GameInput.touchReleased && GameInput.touchX >= mx && GameInput.touchY >= my - 8 && GameInput.touchX <= mx + 30 && GameInput.touchY <= my + 20) ||
                            (GameInput.isMouse && GameInput.cursorX >= mx && GameInput.cursorX <= mx + 30 && GameInput.cursorY >= my - 8 && GameInput.cursorY <= my + 20) && GameInput.mbLeft && !GameInput.mbLeftLocked
                    ) {
                if (GameInput.mbLeft) {
                    GameInput.mbLeftLocked = true;
                } else if (GameInput.guiKeyPressed[GameInput.guiSelect]) {
                    GameInput.guiKeyLocked[GameInput.guiSelect] = true;
                } else if (GameInput.keyboardPressed[GameInput.kbAction]) {
                    GameInput.keyboardLocked[GameInput.kbAction] = true;
                } else
                    GameInput.gamepads[0].buttonLocked[GameInput.gamepads[0].mapping.BUTTON_A] = true;

                GameInput.touchReleased = false;

                AudioGL.playUISelect();
                listener.onButtonMid();
            }
        }

        // button RIGHT
        mx = (Render.width >> 1) + 25;
        // On touchscreens the right button starts 41 pixels from the right edge, so its 31-pixel
        // frame ends 10 pixels in, mirroring the left button at x 10.
        if (GameInput.isTouchscreen) mx = Render.width - 41;

        if (butRight != null && butRight != "") {
            if (GameInput.isMouse && GameInput.cursorX >= mx && GameInput.cursorX <= mx + 30 && GameInput.cursorY >= my && GameInput.cursorY <= my + 14) {
                if (buttonHover != 2) {
                    buttonHover = 2;
                }
            } else if (GameInput.isMouse && buttonHover == 2) buttonHover = -1;

            if (buttonHover == 2) {
                Render.dest.set(mx, my, mx + 31, my + 10);
                Render.src.set(0, 221, 31, 231);
                Render.drawBitmap(guiImage, false);

            } else {
                Render.dest.set(mx, my, mx + 31, my + 10);
                Render.src.set(32, 221, 63, 231);
                Render.setAlpha(120);
                Render.drawBitmap(guiImage, false);

            }

            renderText(butRight, 0, mx + 8, my + 1, 29, 0);
            Render.setAlpha(255);
        }

        // Back input confirms the right button even when none is shown; it is the only listener
        // call here guarded against null.
        if (listener != null && GameInput.anyBackPressed(true, true)) {
            listener.onButtonRight();
        }

        if (buttonHover == 2 || GameInput.isTouchscreen) {
            if (
                    (GameInput.guiKeyPressed[GameInput.guiSelect] && !GameInput.guiKeyLocked[GameInput.guiSelect]) ||
                            (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) ||
                            (GameInput.gamepads[0].isButtonAPressed() && !GameInput.gamepads[0].isButtonALocked()) ||
                            (GameInput.touchReleased && GameInput.touchX >= mx && GameInput.touchY >= my - 8 && GameInput.touchX <= mx + 30 && GameInput.touchY <= my + 20) ||
                            (GameInput.isMouse && GameInput.cursorX >= mx && GameInput.cursorX <= mx + 30 && GameInput.cursorY >= my - 8 && GameInput.cursorY <= my + 20) && GameInput.mbLeft && !GameInput.mbLeftLocked) {

                if (GameInput.mbLeft) {
                    GameInput.mbLeftLocked = true;
                } else if (GameInput.guiKeyPressed[GameInput.guiSelect]) {
                    GameInput.guiKeyLocked[GameInput.guiSelect] = true;
                } else if (GameInput.keyboardPressed[GameInput.kbAction]) {
                    GameInput.keyboardLocked[GameInput.kbAction] = true;
                } else
                    GameInput.gamepads[0].buttonLocked[GameInput.gamepads[0].mapping.BUTTON_A] = true;

                GameInput.touchReleased = false;

                AudioGL.playUISelect();
                listener.onButtonRight();
            }
        }
    }

    /**
     * Button that grows to fit its label, at least 31 pixels, and calls listener.onSelected on a
     * click or touch. Focus is stored in buttonHover as 1, shared with the dialog's middle button;
     * hover and hit tests use a fixed 30x14 area at mx, my.
     */
    public final static void renderHoverButton(String message, int mx, int my, GUIListener listener) {
        if (GameInput.isMouse && GameInput.cursorX >= mx && GameInput.cursorX <= mx + 30 && GameInput.cursorY >= my && GameInput.cursorY <= my + 14) {
            if (buttonHover != 1) {
                buttonHover = 1;
            }
        } else if (GameInput.isMouse && buttonHover == 1) buttonHover = -1;

        if (GameInput.isTouchscreen) {
            buttonHover = 1;
        }

        // The frame is stitched from a 15-pixel left cap, 10-pixel middle tiles and a 16-pixel
        // right cap. For a 50-pixel width, tiles go at 15 and 25, the next position 35 is pulled
        // back to 34, and the right cap fills 34 to 50.
        int offset = calculateWidth(message, fontDefault);
        if (offset < 31) offset = 31;

        if (buttonHover == 1) {
            int tx = mx;
            Render.dest.set(mx, my, mx + 15, my + 10);
            Render.src.set(0, 221, 15, 231);
            Render.drawBitmap(guiImage, false);

            tx += 15;
            while (tx < mx + offset - 16) {
                Render.dest.set(tx, my, tx + 10, my + 10);
                Render.src.set(8, 221, 18, 231);
                Render.drawBitmap(guiImage, false);
                tx += 10;
                if (tx > mx + offset - 16) tx = mx + offset - 16;
            }

            Render.dest.set(tx, my, tx + 16, my + 10);
            Render.src.set(15, 221, 31, 231);
            Render.drawBitmap(guiImage, false);
        } else {
            int tx = mx;
            Render.dest.set(mx, my, mx + 15, my + 10);
            Render.src.set(32, 221, 47, 231);
            Render.drawBitmap(guiImage, false);

            tx += 15;
            while (tx < mx + offset - 16) {
                Render.dest.set(tx, my, tx + 10, my + 10);
                Render.src.set(40, 221, 50, 231);
                Render.drawBitmap(guiImage, false);
                tx += 10;
                if (tx > mx + offset - 16) tx = mx + offset - 16;
            }

            Render.dest.set(tx, my, tx + 16, my + 10);
            Render.src.set(46, 221, 63, 231);
            Render.drawBitmap(guiImage, false);
        }
        renderText(message, 0, mx + 8, my + 2, 180, 0);


        if (buttonHover == 1) {
            if (
                    (GameInput.touchReleased && GameInput.touchX >= mx && GameInput.touchY >= my - 8 && GameInput.touchX <= mx + 30 && GameInput.touchY <= my + 20) ||
                            (GameInput.isMouse && GameInput.cursorX >= mx && GameInput.cursorX <= mx + 30 && GameInput.cursorY >= my - 8 && GameInput.cursorY <= my + 20) && GameInput.mbLeft && !GameInput.mbLeftLocked) {

                // A mouse click locks the button; otherwise the touch is consumed.
                if (GameInput.mbLeft)
                    GameInput.mbLeftLocked = true;
                else
                    GameInput.touchReleased = false;

                AudioGL.playUISelect();
                listener.onSelected();
            }
        }
    }

    /**
     * Continue prompt that adapts to the active input: an okay button for mouse or touch, the
     * gamepad's A label, or "~4 to continue", which renderTextDirect expands into the action key
     * cap. The X button confirms in every mode and calls listener.onSelected.
     */
    public final static void renderXToContinue(GUIListener listener) {

        if (GameInput.isTouchscreen || GameInput.isMouse) {
            int mx, my;
            mx = (Render.width >> 1) - 15;
            my = Render.height - 24;

            // The wrapper passes the caller's listener to GUIListener and forwards onSelected to
            // subListener.
            renderHoverButton("okay", mx, my, new GUIListener(listener) {
                @Override
                public void onSelected() {
                    subListener.onSelected();
                }
            });

        } else if (GameInput.isGamepad) {
            GUI.renderText(GameInput.gamepads[0].mapping.visualKeyMapping[GameInput.gamepads[0].mapping.BUTTON_A] + " to continue", 0, GUI.textCenter, Render.height - 24, 64, 0);
        } else if (GameInput.isKeyboard) {
            GUI.renderText("~4 to continue", 0, GUI.textCenter, Render.height - 24, 160, 0);
        }


        if (GameInput.anyButtonX(true, true)) {
            // Locking gamepad A keeps the held press from firing again next frame.
            if (GameInput.isGamepad)
                GameInput.gamepads[0].buttonLocked[GameInput.gamepads[0].mapping.BUTTON_A] = true;

            AudioGL.playUISelect();
            listener.onSelected();

        }

    }

    /**
     * Hint bar 18 pixels above the screen bottom showing navigation, confirm and cancel prompts
     * for the active input. Only the mouse and touch branch makes cancel clickable; back input
     * calls onCancel in every mode.
     */
    public final static void renderNavigateInstructions(boolean showNav, boolean showConfirm, boolean showCancel, String confirm, String cancel, GUIListener listener) {

        Render.setAlpha(180);

        int y = Render.height - 18;


        if (showCancel && (GameInput.isTouchscreen || GameInput.isMouse)) {
            // The cancel hit box starts 8 pixels plus the label width left of the right edge;
            // hovering brightens it to 200, otherwise it fades to 64.
            int x = Render.width - GUI.calculateWidth(cancel, GUI.fontDefault) - 8;

            //render cancel button
            if (GameInput.cursorX >= x - 2 && GameInput.cursorX <= x + 34 && GameInput.cursorY >= y - 8 && GameInput.cursorY <= y + 18)
                Render.setAlpha(200);
            else
                Render.setAlpha(64);

            if ((GameInput.touchReleased && GameInput.touchX >= x - 8 && GameInput.touchX <= x + 36 && GameInput.touchY >= y - 8 && GameInput.touchY <= y + 18) || (GameInput.mbLeftLocked == false && GameInput.cursorX >= x - 2 && GameInput.cursorX <= x + 34 && GameInput.cursorY >= y - 8 && GameInput.cursorY <= y + 18 && GameInput.mbLeft)) {

                if (GameInput.mbLeft)
                    GameInput.mbLeftLocked = true;
                else
                    GameInput.touchReleased = false;

                AudioGL.playUISelect();
                if (listener != null)
                    listener.onCancel();
            }

            if (showCancel) {
                // RightCentered with width 22 makes renderTEXTUI end the label 22 scaled pixels in
                // from the right edge.
                if (GameInput.isMouse)
                    GUI.renderText(Input.Keys.toString(GameInput.keyboardConfig[GameInput.kbCancel]) + ":" + cancel, 0, GUI.RightCentered, y, 22, GUI.fontDefault);
                else
                    GUI.renderText(cancel, 0, GUI.RightCentered, y + 1, 22, GUI.fontDefault);
            }
            Render.setAlpha(255);
        } else if (GameInput.isGamepad) {
            int x = 16;


            if (showNav) {
                GUI.drawDpad(x, y - 2);
                x += 16;
            }
            if (showConfirm) {
                // Gamepad bindings are passed with 100 added to select renderCircleButton's
                // gamepad branch.
                GUI.renderCircleButton(x, y - 2, 100 + GameInput.getBinding(0, GameInput.gpConfirm), false, null);
                GUI.renderText("[GRAY]:" + confirm, 0, x + 15, y, 240, GUI.fontDefault);
            }
            if (showCancel) {
                x = Render.width - GUI.calculateWidth(":   " + cancel, GUI.fontDefault);
                GUI.renderCircleButton(Render.width - 15, y - 2, 100 + GameInput.getBinding(0, GameInput.gpButtonB), false, null);
                GUI.renderText("[GRAY]" + cancel + "[]:  ", 0, GUI.RightCentered, y, 22, GUI.fontDefault);
            }
        } else if (GameInput.isKeyboard) {
            // show keyboard controls
            int x = 16;


            if (showNav) {
                if (showConfirm) {
                    GUI.drawDpad(x, Render.height - 20);
                    x += 16;
                    // x advances by the returned cap width, 13 or 34, so the confirm label follows
                    // the key.
                    x += GUI.renderCircleButton(x, y - 2, GameInput.kbAction, false, null);

                    GUI.renderText(":" + confirm, 0, x, y, 480, GUI.fontDefault);
                } else {
                    GUI.drawDpad(16, Render.height - 24);
                }
            } else {
                if (showConfirm) {
                    GUI.renderText("Enter:" + confirm, 0, 16, y, 160, GUI.fontDefault);
                }
            }

            if (showCancel) {
                GUI.renderText(Input.Keys.toString(GameInput.keyboardConfig[GameInput.kbCancel]) + ":" + cancel, 0, GUI.RightCentered, y, 22, GUI.fontDefault);
            }
        }

        if (GameInput.anyBackPressed(true, true)) {
            AudioGL.playUISelect();
            if (listener != null)
                listener.onCancel();
        }


        Render.setAlpha(255);

    }

    /**
     * Mouse and touch start with nothing focused, so no row is highlighted until hovered or
     * touched; other input starts on pos.
     */
    public static final void setDefaultSelected(int pos) {
        menuSelectedItem = pos;
        if ((GameInput.isTouchscreen || GameInput.isMouse))
            menuSelectedItem = -1;
    }

    /**
     * Returns the index of the first '|' at or after offset, or the text length when none follows:
     * "ab|cd" from 0 gives 2, and from 3 gives 5.
     */
    public static final int findNextLineBreak(String message, int offset) {
        int i = offset;
        char[] myChars = message.toCharArray();
        while (i < myChars.length && myChars[i] != '|') i++;

        if (i < myChars.length)
            return i;
        else
            return myChars.length;
    }

    /**
     * Draws the inline icon chosen by a character's code minus 48, so '0' to '9' map to 0 to 9 and
     * later characters continue upward, and returns the advance in pixels; codes without a case
     * draw nothing and return 0. '4' and '6' draw the current action and cancel key caps through
     * renderButton.
     */
    public static final int renderButtonInfo(int tx, int ty, int CharValue, boolean isSelected) {
        int w = 0;

        switch (CharValue - 48) {
            case 0:
                Render.dest.set(tx, ty - 1, tx + 9, ty + 8);
                Render.src.set(0, 23, 9, 32);
                Render.drawBitmap(GUI.guiImage, false);
                w = 11;
                break;
            case 1:
                Render.dest.set(tx, ty - 1, tx + 9, ty + 8);
                Render.src.set(10, 23, 19, 32);
                Render.drawBitmap(GUI.guiImage, false);
                w = 11;
                break;
            case 2:
                Render.dest.set(tx, ty - 1, tx + 9, ty + 8);
                Render.src.set(20, 23, 29, 32);
                Render.drawBitmap(GUI.guiImage, false);
                w = 11;
                break;
            case 3:
                Render.dest.set(tx, ty - 1, tx + 9, ty + 8);
                Render.src.set(30, 23, 39, 32);
                Render.drawBitmap(GUI.guiImage, false);
                w = 11;
                break;
            case 4:
                w = renderButton(tx, ty, GameInput.kbAction, true, isSelected);
                break;
            case 6:
                w = renderButton(tx, ty, GameInput.kbCancel, true, isSelected);
                break;
            case 9:
                Render.dest.set(tx, ty, tx + 5, ty + 6);
                Render.src.set(123, 25, 128, 31);
                Render.drawBitmap(GUI.guiImage, false);
                w = 7;
                break;
            case 18:
                Render.dest.set(tx, ty - 1, tx + 9, ty + 8);
                Render.src.set(247, 23, 256, 32);
                Render.drawBitmap(GUI.guiImage, false);
                w = 11;
                break;
            case 19:
                Render.dest.set(tx, ty + 1, tx + 6, ty + 7);
                Render.src.set(216, 23, 222, 29);
                Render.drawBitmap(GUI.guiImage, false);
                w = 8;
                break;
            case 20:
                Render.dest.set(tx, ty - 1, tx + 9, ty + 8);
                Render.src.set(141, 23, 150, 32);
                Render.drawBitmap(GUI.guiImage, false);
                w = 11;
                break;
            case 32:
                Render.dest.set(tx, ty - 1, tx + 9, ty + 8);
                Render.src.set(237, 23, 246, 32);
                Render.drawBitmap(GUI.guiImage, false);
                w = 11;
                break;
            case 36:
                Render.dest.set(tx, ty - 1, tx + 19, ty + 6);
                Render.src.set(89, 24, 108, 31);
                Render.drawBitmap(GUI.guiImage, false);
                w = 21;
                break;
            case 43:
                Render.dest.set(tx, ty, tx + 8, ty + 5);
                Render.src.set(237, 24, 245, 29);
                Render.drawBitmap(GUI.guiImage, false);
                w = 10;
                break;
            case 45:
                Render.dest.set(tx, ty, tx + 9, ty + 5);
                Render.src.set(227, 24, 236, 29);
                Render.drawBitmap(GUI.guiImage, false);
                w = 11;
                break;
            case 52:
                Render.dest.set(tx, ty, tx + 5, ty + 5);
                Render.src.set(179, 28, 184, 33);
                Render.drawBitmap(GUI.guiImage, false);
                w = 7;
                break;
            case 60:
                Render.dest.set(tx, ty, tx + 5, ty + 5);
                Render.src.set(129, 25, 134, 30);
                Render.drawBitmap(GUI.guiImage, false);
                w = 7;
                break;
            case 66:
                Render.dest.set(tx, ty, tx + 5, ty + 5);
                Render.src.set(135, 25, 140, 30);
                Render.drawBitmap(GUI.guiImage, false);
                w = 7;
                break;
            case 69:
                Render.dest.set(tx, ty, tx + 5, ty + 5);
                Render.src.set(179, 23, 184, 28);
                Render.drawBitmap(GUI.guiImage, false);
                w = 7;
                break;
            case 71:
                Render.dest.set(tx, ty - 1, tx + 9, ty + 8);
                Render.src.set(269, 38, 278, 47);
                Render.drawBitmap(GUI.guiImage, false);
                w = 11;
                break;
            case 72:
                Render.dest.set(tx, ty - 1, tx + 9, ty + 8);
                Render.src.set(278, 38, 287, 47);
                Render.drawBitmap(GUI.guiImage, false);
                w = 11;
                break;
            case 73:
                Render.dest.set(tx, ty - 1, tx + 9, ty + 8);
                Render.src.set(260, 38, 269, 47);
                Render.drawBitmap(GUI.guiImage, false);
                w = 11;
                break;
            case 74:
                Render.dest.set(tx, ty - 1, tx + 9, ty + 8);
                Render.src.set(287, 38, 295, 47);
                Render.drawBitmap(GUI.guiImage, false);
                w = 11;
                break;
        }

        return w;
    }

    /**
     * 11x11 d-pad symbol from the GUI atlas.
     */
    public final static void drawDpad(int x, int y) {
        Render.dest.set(x, y, x + 11, y + 11);
        Render.src.set(98, 32, 109, 43);
        Render.drawBitmap(GUI.guiImage, false);
    }


    /**
     * Shows the gamepad's visual name for the button bound to value, or the raw code when the
     * mapping has no names or the code is past the end of its list.
     */
    public final static void renderGamepadButton(int x, int y, int gamepadID, int value) {

        if (GameInput.gamepads[gamepadID].mapping.visualKeyMapping != null && GameInput.gamepadConfig[gamepadID][value] < GameInput.gamepads[gamepadID].mapping.visualKeyMapping.length) {
            GUI.renderText(GameInput.gamepads[gamepadID].mapping.visualKeyMapping[GameInput.gamepadConfig[gamepadID][value]], 0, x, y, 32, 0);
        } else {
            GUI.renderText("" + GameInput.gamepadConfig[gamepadID][value], 0, x, y, 96, 0);
        }


    }

    /**
     * Draws the prompt icon for a button code and returns its width in pixels: 13, or 34 for wide
     * keyboard caps. Icons come from myCanvas.sprites[0]; with animate set the icon drops one
     * pixel for the first 20 of every 40 world ticks. messageAfter, when given, is queued 4 pixels
     * past the icon.
     */
    public final static int renderCircleButton(int tx, int ty, int buttonCode, boolean animate, String messageAfter) {
        int CharValue;
        int tw = 13;


        instructionButtonText = "";

        if (animate == true && (myCanvas.worldTicks % 40) < 20) {
            ty++;
        }

        // button code below 100 = keyboard
        // button code between 100-299 = gamepad buttons
        // 300 and up is a control code

        if (buttonCode < 100) {

            // Keyboard codes index keyboardConfig, so the icon follows the current binding; arrow
            // keys reuse the d-pad arrows on a round back, shifted one pixel up and left.
            switch (GameInput.keyboardConfig[buttonCode]) {
                case Input.Keys.UP:
                    GUI.renderButtonBack(tx, ty, false);
                    GUI.renderDpadUp(tx - 1, ty - 1);
                    break;
                case Input.Keys.DOWN:
                    GUI.renderButtonBack(tx, ty, false);
                    GUI.renderDpadDown(tx - 1, ty - 1);
                    break;

                case Input.Keys.LEFT:
                    GUI.renderButtonBack(tx, ty, false);
                    GUI.renderDpadLeft(tx - 1, ty - 1);
                    break;

                case Input.Keys.RIGHT:
                    GUI.renderButtonBack(tx, ty, false);
                    GUI.renderDpadRight(tx - 1, ty - 1);
                    break;
                default:
                    switch (GameInput.keyboardConfig[buttonCode]) {
                        case Input.Keys.TAB:
                            GUI.renderButtonBack(tx, ty, false);
                            Render.dest.set(tx + 3, ty + 6, tx + 3 + 6, ty + 6 + 5);
                            Render.src.set(136, 351, 142, 356);
                            Render.drawBitmap(myCanvas.sprites[0], false);
                            break;
                        case Input.Keys.SPACE:
                            GUI.renderButtonBack(tx, ty, false);
                            Render.dest.set(tx + 3, ty + 6, tx + 3 + 6, ty + 6 + 5);
                            Render.src.set(129, 345, 135, 350);
                            Render.drawBitmap(myCanvas.sprites[0], false);
                            break;
                        case Input.Keys.ENTER:
                            GUI.renderButtonBack(tx, ty, false);
                            Render.dest.set(tx + 3, ty + 6, tx + 3 + 6, ty + 6 + 5);
                            Render.src.set(129, 351, 135, 356);
                            Render.drawBitmap(myCanvas.sprites[0], false);
                            break;
                        case Input.Keys.DEL:
                            GUI.renderButtonBack(tx, ty, false);
                            Render.dest.set(tx + 3, ty + 6, tx + 3 + 6, ty + 6 + 5);
                            Render.src.set(136, 345, 142, 350);
                            Render.drawBitmap(myCanvas.sprites[0], false);
                            break;
                        default:
                            // Other keys show their libGDX name; names longer than two characters
                            // get a 34-pixel cap with the first three characters, so "Escape"
                            // shows "Esc".
                            instructionButtonText = Input.Keys.toString(GameInput.keyboardConfig[buttonCode]);
                            if (instructionButtonText.length() > 2) {
                                GUI.renderKeyButtonBack(tx, ty, true);

                                tw = 34;
                                GUI.setCentered(true);
                                GUI.renderText(instructionButtonText.substring(0, 3), 0, tx, ty + 2, tw, 0);
                                // Centering is on only for this queued label and is then set to
                                // false, whatever it was before.
                                GUI.setCentered(false);
                            } else {
                                GUI.renderKeyButtonBack(tx, ty, false);
                                GUI.setCentered(true);
                                GUI.renderText(instructionButtonText, 0, tx, ty + 2, tw, 0);
                                GUI.setCentered(false);
                            }
                            break;
                    }
                    break;
            }
        } else if (buttonCode >= 300) {

            // control buttons
            switch (buttonCode) {
                case 300:
                    // Codes 300 and 301 alternate between two frames, switching every 32 of 64
                    // world ticks.
                    if (myCanvas.worldTicks % 64 < 32) {
                        Render.dest.set(tx + 2, ty, tx + 11, ty + 13);
                        Render.src.set(96, GUI.uiOffset, 105, GUI.uiOffset + 13);
                        Render.drawBitmap(myCanvas.sprites[0], false);

                    } else {
                        Render.dest.set(tx + 2, ty, tx + 11, ty + 13);
                        Render.src.set(105, GUI.uiOffset, 114, GUI.uiOffset + 13);
                        Render.drawBitmap(myCanvas.sprites[0], false);

                    }
                    break;
                case 301:
                    if (myCanvas.worldTicks % 64 < 32) {
                        Render.dest.set(tx + 2, ty, tx + 11, ty + 13);
                        Render.src.set(114, GUI.uiOffset, 123, GUI.uiOffset + 13);
                        Render.drawBitmap(myCanvas.sprites[0], false);

                    } else {
                        Render.dest.set(tx + 2, ty, tx + 11, ty + 13);
                        Render.src.set(123, GUI.uiOffset, 132, GUI.uiOffset + 13);
                        Render.drawBitmap(myCanvas.sprites[0], false);

                    }
                    break;
                case 354:
                    Render.dest.set(tx + 2, ty + 1, tx + 13, ty + 10);
                    Render.src.set(155, 313, 166, 322);
                    Render.drawBitmap(myCanvas.sprites[0], false);
                    break;
                case 355:
                    Render.dest.set(tx + 2, ty + 1, tx + 13, ty + 10);
                    Render.src.set(166, 313, 177, 322);
                    Render.drawBitmap(myCanvas.sprites[0], false);
                    break;
            }
        } else if (buttonCode < 300) {

            // Gamepad codes arrive as 100 plus the button number.
            CharValue = buttonCode - 100;
            // android has its own button codes
            if (Globals.isAndroid) {

                // Codes 96 and 97 become 0 and 1, and 99 and 100 become 2 and 3, indexing the
                // 8-pixel face icon strip on row 320; 99 gives source x uiButtonTextOffset + 32 +
                // 16.
                switch (CharValue) {
                    case 96:
                    case 97:
                        CharValue -= 96;
                        GUI.renderButtonBack(tx, ty, false);
                        Render.dest.set(tx + 2, ty + 2, tx + 10, ty + 10);
                        Render.src.set(GUI.uiButtonTextOffset + 32 + (CharValue * 8), 320, GUI.uiButtonTextOffset + 40 + (CharValue * 8), 328);
                        Render.drawBitmap(myCanvas.sprites[0], false);
                        break;
                    case 99:
                    case 100:
                        CharValue -= 97;
                        GUI.renderButtonBack(tx, ty, false);
                        Render.dest.set(tx + 2, ty + 2, tx + 10, ty + 10);
                        Render.src.set(GUI.uiButtonTextOffset + 32 + (CharValue * 8), 320, GUI.uiButtonTextOffset + 40 + (CharValue * 8), 328);
                        Render.drawBitmap(myCanvas.sprites[0], false);
                        break;
                    case 108:
                        GUI.renderButtonBack(tx, ty, false);
                        Render.dest.set(tx + 4, ty + 2, tx + 10, ty + 10);
                        Render.src.set(GUI.uiButtonTextOffset + 75, 320, GUI.uiButtonTextOffset + 81, 328);
                        Render.drawBitmap(myCanvas.sprites[0], false);
                        break;
                    case 109:
                        GUI.renderButtonBack(tx, ty, false);
                        Render.dest.set(tx + 2, ty + 2, tx + 10, ty + 10);
                        Render.src.set(GUI.uiButtonTextOffset + 64, 320, GUI.uiButtonTextOffset + 72, 328);
                        Render.drawBitmap(myCanvas.sprites[0], false);
                        break;
                    case 21:
                        GUI.renderDpadRight(tx, ty);
                        break;
                    case 22:
                        GUI.renderDpadLeft(tx, ty);
                        break;
                    case 20:
                        GUI.renderDpadDown(tx, ty);
                        break;
                    case 19:
                        GUI.renderDpadUp(tx, ty);
                        break;
                    case 102:
                        Render.dest.set(tx + 2, ty + 1, tx + 13, ty + 10);
                        Render.src.set(133, GUI.uiOffset, 144, GUI.uiOffset + 9);
                        Render.drawBitmap(myCanvas.sprites[0], false);
                        break;
                    case 103:
                        Render.dest.set(tx + 2, ty + 1, tx + 13, ty + 10);
                        Render.src.set(144, GUI.uiOffset, 155, GUI.uiOffset + 9);
                        Render.drawBitmap(myCanvas.sprites[0], false);
                        break;
                    // Unlisted buttons show their number as centered text, with a round back only
                    // when animate is set.
                    default:
                        if (animate == true)
                            GUI.renderButtonBack(tx, ty, false);

                        GUI.setCentered(true);
                        GUI.renderText(CharValue + "", 0, tx, ty + 3, tw, 0);
                        GUI.setCentered(false);
                        break;
                }

            } else {
                // os independent gamepad icons;

                // face buttons use playstation or default symbols
                if (GameInput.gamepads[0].isPlaystationIcons && CharValue < 4) {
                    // Face buttons 0 to 3 pick from one of two icon sets on row 322: button 1 with
                    // uiButtonTextOffset 128 reads x 136 to 144 for PlayStation icons and 168 to
                    // 176 otherwise.
                    GUI.renderButtonBack(tx, ty, false);
                    Render.dest.set(tx + 2, ty + 2, tx + 10, ty + 10);
                    Render.src.set(GUI.uiButtonTextOffset + (CharValue * 8), 322, GUI.uiButtonTextOffset + 8 + (CharValue * 8), 330);
                    Render.drawBitmap(myCanvas.sprites[0], false);
                } else if (CharValue < 4) {

                    GUI.renderButtonBack(tx, ty, false);
                    Render.dest.set(tx + 2, ty + 2, tx + 10, ty + 10);
                    Render.src.set(GUI.uiButtonTextOffset + 32 + (CharValue * 8), 322, GUI.uiButtonTextOffset + 40 + (CharValue * 8), 330);
                    Render.drawBitmap(myCanvas.sprites[0], false);
                } else {
                    // generic buttons
                    switch (CharValue) {
                        case 4:
                            // Several generic buttons switch to different icons when
                            // Globals.isSwitch is set.
                            if (Globals.isSwitch) {
                                Render.dest.set(tx + 2, ty + 2, tx + 10, ty + 7);
                                Render.src.set(185, 317, 193, 321);
                                Render.drawBitmap(myCanvas.sprites[0], false);
                            } else {
                                GUI.renderButtonBack(tx, ty, false);
                                Render.dest.set(tx + 2, ty + 2, tx + 10, ty + 10);
                                Render.src.set(GUI.uiButtonTextOffset + 64, 322, GUI.uiButtonTextOffset + 72, 330);
                                Render.drawBitmap(myCanvas.sprites[0], false);
                            }
                            break;
                        case 6:
                            if (Globals.isSwitch) {
                                Render.dest.set(tx + 2, ty + 1, tx + 9, ty + 8);
                                Render.src.set(177, 315, 184, 322);
                                Render.drawBitmap(myCanvas.sprites[0], false);
                            } else {
                                GUI.renderButtonBack(tx, ty, false);
                                Render.dest.set(tx + 4, ty + 2, tx + 10, ty + 10);
                                Render.src.set(GUI.uiButtonTextOffset + 75, 322, GUI.uiButtonTextOffset + 81, 330);
                                Render.drawBitmap(myCanvas.sprites[0], false);
                            }
                            break;
                        case 11:
                            GUI.renderDpadUp(tx, ty);
                            break;
                        case 12:
                            GUI.renderDpadDown(tx, ty);
                            break;
                        case 13:
                            GUI.renderDpadLeft(tx, ty);
                            break;
                        case 14:
                            GUI.renderDpadRight(tx, ty);
                            break;
                        case 15:
                            Render.dest.set(tx + 2, ty + 1, tx + 13, ty + 10);
                            Render.src.set(133, 313, 144, 322);
                            Render.drawBitmap(myCanvas.sprites[0], false);
                            break;
                        case 16:
                            Render.dest.set(tx + 2, ty + 1, tx + 13, ty + 10);
                            Render.src.set(144, 313, 155, 322);
                            Render.drawBitmap(myCanvas.sprites[0], false);
                            break;
                        case 9:
                            if (Globals.isSwitch) {
                                Render.dest.set(tx + 2, ty + 1, tx + 13, ty + 10);
                                Render.src.set(155, GUI.uiOffset, 166, GUI.uiOffset + 9);
                                Render.drawBitmap(myCanvas.sprites[0], false);
                            } else {
                                Render.dest.set(tx + 2, ty + 1, tx + 13, ty + 10);
                                Render.src.set(133, GUI.uiOffset, 144, GUI.uiOffset + 9);
                                Render.drawBitmap(myCanvas.sprites[0], false);
                            }
                            break;
                        case 10:
                            if (Globals.isSwitch) {
                                Render.dest.set(tx + 2, ty + 1, tx + 13, ty + 10);
                                Render.src.set(166, GUI.uiOffset, 177, GUI.uiOffset + 9);
                                Render.drawBitmap(myCanvas.sprites[0], false);
                            } else {
                                Render.dest.set(tx + 2, ty + 1, tx + 13, ty + 10);
                                Render.src.set(144, GUI.uiOffset, 155, GUI.uiOffset + 9);
                                Render.drawBitmap(myCanvas.sprites[0], false);
                            }
                            break;


                        default:
                            if (animate == true)
                                GUI.renderButtonBack(tx, ty, false);

                            GUI.setCentered(true);
                            GUI.renderText(CharValue + "", 0, tx, ty + 3, tw, 0);
                            GUI.setCentered(false);
                            break;

                    }
                }


            }
            // The alpha is reset here only after gamepad icons.
            Render.setAlpha(255);
        }

        if (messageAfter != null) {
            GUI.renderText(messageAfter, 0, tx + tw + 4, ty + 2, 400, GUI.fontDefault);
        }
        return tw;
    }

    /**
     * Round button back from myCanvas.sprites[0] at row uiOffset, 13x13, or 26x13 when big.
     */
    public final static void renderButtonBack(int tx, int ty, boolean big) {
        if (big == true) {
            Render.dest.set(tx, ty, tx + 26, ty + 13);
            Render.src.set(68, GUI.uiOffset, 94, GUI.uiOffset + 13);
            Render.drawBitmap(myCanvas.sprites[0], false);
        } else {
            Render.dest.set(tx, ty, tx + 13, ty + 13);
            Render.src.set(13, GUI.uiOffset, 26, GUI.uiOffset + 13);
            Render.drawBitmap(myCanvas.sprites[0], false);
        }
    }

    /**
     * Key cap back at x 240: 13x13 on row uiOffset, or 32x13 nineteen rows lower when big.
     */
    public final static void renderKeyButtonBack(int tx, int ty, boolean big) {
        if (big == true) {
            Render.dest.set(tx, ty, tx + 32, ty + 13);
            Render.src.set(240, GUI.uiOffset + 19, 272, GUI.uiOffset + 19 + 13);
            Render.drawBitmap(myCanvas.sprites[0], false);
        } else {
            Render.dest.set(tx, ty, tx + 13, ty + 13);
            Render.src.set(240, GUI.uiOffset, 253, GUI.uiOffset + 13);
            Render.drawBitmap(myCanvas.sprites[0], false);
        }
    }

    /**
     * The four d-pad arrows are 11x11 cells lying side by side on row uiOffset, drawn 2 pixels
     * inside a 13-pixel back placed at tx, ty.
     */
    public final static void renderDpadUp(int tx, int ty) {
        Render.dest.set(tx + 2, ty + 2, tx + 13, ty + 13);
        Render.src.set(177, GUI.uiOffset, 188, GUI.uiOffset + 11);
        Render.drawBitmap(myCanvas.sprites[0], false);
    }

    public final static void renderDpadDown(int tx, int ty) {
        Render.dest.set(tx + 2, ty + 2, tx + 13, ty + 13);
        Render.src.set(188, GUI.uiOffset, 199, GUI.uiOffset + 11);
        Render.drawBitmap(myCanvas.sprites[0], false);
    }

    public final static void renderDpadRight(int tx, int ty) {
        Render.dest.set(tx + 2, ty + 2, tx + 13, ty + 13);
        Render.src.set(199, GUI.uiOffset, 210, GUI.uiOffset + 11);
        Render.drawBitmap(myCanvas.sprites[0], false);
    }

    public final static void renderDpadLeft(int tx, int ty) {
        Render.dest.set(tx + 2, ty + 2, tx + 13, ty + 13);
        Render.src.set(210, GUI.uiOffset, 221, GUI.uiOffset + 11);
        Render.drawBitmap(myCanvas.sprites[0], false);
    }

    /**
     * Sets the message shown after the load icon countdown, for 32 frames plus 4 per character: 10
     * characters give 72 calls to updateLoadIcon.
     */
    public final static void showPostLoadMessage(String message) {
        loadIconAfterMessage = message;
        loadIconAfterMessageDelay = (16 * 2) + (message.length() * 4);
    }

    /**
     * Starts the load icon for delay frames; ignored while a countdown is still running, so it
     * never extends or shortens one.
     */
    public final static void showLoadIcon(int delay) {
        // only if we're not already showing one
        if (loadIconCountdown > 0) return;
        loadIconCountdown = delay;
    }

    /**
     * Call once per frame. The icon moves to its next cell every 9 calls (eight counted down, then
     * one that advances), cycling through 14 cells 16 pixels wide; the post-load message is drawn
     * only after the countdown reaches 0, and the icon stays up while either is active.
     */
    public final static void updateLoadIcon() {
        if (loadIconFrameDelay > 0) {
            loadIconFrameDelay--;
        } else {
            loadIconFrameDelay = 8;
            loadIconFrame++;
            if (loadIconFrame > 13) loadIconFrame = 0;
        }

        if (loadIconCountdown > 0) {
            loadIconCountdown--;

        } else if (loadIconAfterMessageDelay > 0) {
            int ty = Render.height - 32;
            int tx = 16 + 28;
            GUI.renderText(loadIconAfterMessage, 0, tx, ty, Render.width, 0);
            loadIconAfterMessageDelay--;
        }

        if (loadIconCountdown > 0 || loadIconAfterMessageDelay > 0) {
            if (GUI.guiImage != null) {
                int tx = 16 + 8;
                int ty = Render.height - 32;

                Render.dest.set(tx, ty, tx + 16, ty + 18);
                // Cell n starts at source x 16 * n, so cell 13 reads 208 to 224 on row 143.
                Render.src.set(0 + (loadIconFrame * 16), 143, 16 + (loadIconFrame * 16), 161);
                Render.drawBitmap(GUI.guiImage, false);
            }
        }
    }

    /**
     * Short labels for key caps; names containing "num " keep only the text after their first
     * space.
     */
    public static final String getAbreviatedKeyName(int value) {
        String buttonText;

        switch (value) {
            case Input.Keys.PAGE_UP:
                buttonText = "PgUp";
                break;
            case Input.Keys.PAGE_DOWN:
                buttonText = "PgDwn";
                break;
            case Input.Keys.SPACE:
                buttonText = "Spc";
                break;
            case Input.Keys.FORWARD_DEL:
                buttonText = "Del";
                break;
            case Input.Keys.ENTER:
                buttonText = "Ent";
                break;
            default:
                buttonText = Input.Keys.toString(value);
                if (buttonText.toLowerCase().contains("num ")) {
                    buttonText = buttonText.substring(buttonText.indexOf(" ") + 1);
                }
                break;
        }
        return buttonText;
    }


    /**
     * Draws text immediately from the atlas glyph rows rather than through the cache, wrapping
     * words to w and updating lastLineCount and lastLineWidth. Letters are matched in upper case,
     * with the original text kept for ~ codes. Control characters change state as they are read: &
     * sets avatarID, ^ switches the font row, | breaks the line, } draws a key background under
     * the next character and ~ inserts an icon; each must be followed by a character.
     */
    public final static void renderBitmapText(String myText, int x, int y, int w, int fontSet) {

        if (guiImage == null) {
            Globals.debug("gui Image not initialised, make sure to call initGui()");
            return;
        }


        int myCharCount = myText.length();
        String upperText = myText.toUpperCase(Locale.ENGLISH);
        char[] myChars = upperText.toCharArray();
        char[] origChars = myText.toCharArray();
        int tx, ty;
        int tLineCount = 0;
        tx = x;
        ty = y;

        calculateFont(fontSet);

        // The centered start is measured with BitmapFont fontSet, or font 0 if that is not loaded,
        // not with the atlas glyph widths.
        if (tx == GUI.textCenter) {
            // center the specified text
            tx = (Render.width >> 1) - (GUI.calculateWidth(myText, fontSet) >> 1);
            x = tx;
        }

        GUI.lastLineWidth = 0;
        int i = 0;
        while (i < myCharCount) {
            lastLineCount = tLineCount + 1;
            int CharValue = (int) myChars[i];

            // Each step scans ahead to the next space and wraps when that word, measured with the
            // BitmapFont, would cross x + w; a wrap moves down 8 * fontScale, while an explicit |
            // moves 7 * fontScale.
            int myWordLength = 0;
            // check for next space
            int wordID = i;
            while (myChars[wordID] != ' ' && wordID < myChars.length - 1) {
                myWordLength += 1;
                wordID++;
            }

            // wrap to the next line when the word doesn't fit
            if (tx + GUI.calculateWidth(myText.substring(i, wordID), fontSet) > x + w) {
                if (tx - x > GUI.lastLineWidth) GUI.lastLineWidth = tx - x;
                tx = x;
                ty += 8 * fontScale;
                tLineCount++;
            }

            switch (CharValue) {
                // A tab jumps to the next stop at multiples of 75 * fontScale from x: with x 10
                // and tx 100 at scale 1 the candidate stops are 85 then 160, so tx becomes 160.
                case 9: {
                    // tab: jump to the next tab stop
                    int newTX = x + 75 * fontScale;
                    while (newTX < tx) newTX += 75 * fontScale;
                    tx = newTX;
                    break;
                }
                case 32:
                    // space
                    tx += 3 * fontScale;
                    break;
                case 33:
                    tx++;
                    Render.dest.set(tx, ty, tx + 3 * fontScale, ty + 7 * fontScale);
                    Render.src.set(247, fontYOffset, 250, fontYOffset + 7);
                    Render.drawBitmap(GUI.guiImage, false);
                    tx += 3 * fontScale;
                    break;
                case 37:
                    Render.dest.set(tx, ty, tx + 6 * fontScale, ty + 7 * fontScale);
                    Render.src.set(116, 24, 122, 31);
                    Render.drawBitmap(GUI.guiImage, false);
                    tx += 7 * fontScale;
                    break;
                // & reads the next character as a digit and draws nothing, so "&3" sets avatarID
                // to 3.
                case 38:
                    // next value contains an avatar ID
                    i++;
                    CharValue = myChars[i];
                    avatarID = CharValue - 48;
                    break;
                case 39:
                    tx++;
                    Render.dest.set(tx, ty, tx + 4 * fontScale, ty + 4 * fontScale);
                    Render.src.set(236, fontYOffset, 240, fontYOffset + 4);
                    Render.drawBitmap(GUI.guiImage, false);
                    tx += 3 * fontScale;
                    break;
                case 40:
                    tx++;
                    Render.dest.set(tx, ty, tx + 2 * fontScale, ty + 6 * fontScale);
                    Render.src.set(223, fontYOffset, 225, fontYOffset + 6);
                    Render.drawBitmap(GUI.guiImage, false);
                    tx += 3 * fontScale;
                    break;
                case 41:
                    tx++;
                    Render.dest.set(tx, ty, tx + 2 * fontScale, ty + 6 * fontScale);
                    Render.src.set(228, fontYOffset, 230, fontYOffset + 6);
                    Render.drawBitmap(GUI.guiImage, false);
                    tx += 3 * fontScale;
                    break;
                case 43:
                    tx++;
                    Render.dest.set(tx, ty + 2, tx + 3 * fontScale, ty + 5 * fontScale);
                    Render.src.set(79, 25, 82, 28);
                    Render.drawBitmap(GUI.guiImage, false);
                    tx += 4 * fontScale;
                    break;
                case 44:
                    Render.dest.set(tx, ty + 5, tx + 3 * fontScale, ty + 8 * fontScale);
                    Render.src.set(254, 19, 257, 22);
                    Render.drawBitmap(GUI.guiImage, false);
                    tx += 3 * fontScale;
                    break;
                case 45:
                    tx++;
                    Render.dest.set(tx, ty + 3, tx + 3 * fontScale, ty + 4 * fontScale);
                    Render.src.set(79, 26, 82, 27);
                    Render.drawBitmap(GUI.guiImage, false);
                    tx += 4 * fontScale;
                    break;
                case 46:
                    tx++;
                    Render.dest.set(tx, ty, tx + 3 * fontScale, ty + 7 * fontScale);
                    Render.src.set(232, fontYOffset, 235, fontYOffset + 7);
                    Render.drawBitmap(GUI.guiImage, false);
                    tx += 3 * fontScale;
                    break;
                case 47:
                    tx++;
                    Render.dest.set(tx, ty + 1, tx + 4 * fontScale, ty + 6 * fontScale);
                    Render.src.set(84, 24, 88, 29);
                    Render.drawBitmap(GUI.guiImage, false);
                    tx += 4 * fontScale;
                    break;
                case 58:
                    tx++;
                    Render.dest.set(tx, ty, tx + 3 * fontScale, ty + 7 * fontScale);
                    Render.src.set(250, fontYOffset, 253, fontYOffset + 7);
                    Render.drawBitmap(GUI.guiImage, false);
                    tx += 3 * fontScale;
                    break;
                case 59:
                    tx++;
                    Render.dest.set(tx, ty, tx + 3 * fontScale, ty + 7 * fontScale);
                    Render.src.set(253, fontYOffset, 256, fontYOffset + 7);
                    Render.drawBitmap(GUI.guiImage, false);
                    tx += 3 * fontScale;
                    break;
                case 60:
                    Render.dest.set(tx, ty, tx + 4 * fontScale, ty + 7 * fontScale);
                    Render.src.set(129, 24, 133, 31);
                    Render.drawBitmap(GUI.guiImage, false);
                    tx += 5 * fontScale;
                    break;
                case 62:
                    Render.dest.set(tx, ty, tx + 4 * fontScale, ty + 7 * fontScale);
                    Render.src.set(135, 24, 139, 31);
                    Render.drawBitmap(GUI.guiImage, false);
                    tx += 5 * fontScale;
                    break;
                case 63:
                    tx++;
                    Render.dest.set(tx, ty, tx + 5 * fontScale, ty + 7 * fontScale);
                    Render.src.set(241, fontYOffset, 246, fontYOffset + 7);
                    Render.drawBitmap(GUI.guiImage, false);
                    tx += 5 * fontScale;
                    break;
                case 64:
                    Render.dest.set(tx, ty, tx + 7 * fontScale, ty + 8 * fontScale);
                    Render.src.set(208, 23, 215, 31);
                    Render.drawBitmap(GUI.guiImage, false);
                    tx += 9 * fontScale;
                    break;
                // ^ reads the next character as a digit and switches both fontSet and the atlas
                // metrics; "^2" selects row 16 with 6-pixel glyphs for the rest of the text,
                // including later wrap measures.
                case 94:
                    // change font id on the fly
                    i++;
                    CharValue = myChars[i];
                    fontSet = CharValue - 48;
                    calculateFont(fontSet);
                    break;
                case 95:
                    tx++;
                    Render.dest.set(tx, ty + 6, tx + 3 * fontScale, ty + 7 * fontScale);
                    Render.src.set(79, 26, 82, 27);
                    Render.drawBitmap(GUI.guiImage, false);
                    tx += 3 * fontScale;
                    break;
                case 124:
                    // line break
                    tx = x;
                    ty += 7 * fontScale;
                    tLineCount++;
                    break;
                // This case has no break: after the background and a 2-pixel shift, the next
                // character falls through to the glyph drawing in default.
                case 125:
                    // key background, the next character is drawn on top of it
                    i++;
                    CharValue = myChars[i];
                    Render.dest.set(tx, ty - 1, tx + 9, ty + 8);
                    Render.src.set(40, 23, 49, 32);
                    Render.drawBitmap(GUI.guiImage, false);
                    tx += 2;
                default:
                    // Letters A to Z use atlas columns 0 to 25 times fontWidthSprite; with the
                    // default 6-pixel stride, 'M' (index 12) starts at x 72.
                    if (CharValue > 64 && CharValue < 91) {
                        // normal text
                        CharValue -= 65;

                        // Outside fonts 2 and 3, M and W (indices 12 and 22) are drawn one pixel
                        // wider with a pixel of padding on each side, and fontWidth is restored
                        // right after so later glyphs are unaffected.
                        if (fontSet != 2 && fontSet != 3 && (CharValue == 12 || CharValue == 22)) {
                            tx++;
                            fontWidth++;
                        }
                        Render.dest.set(tx, ty, tx + fontWidth * fontScale, ty + 7 * fontScale);
                        Render.src.set(CharValue * fontWidthSprite, fontYOffset, (CharValue * fontWidthSprite) + fontWidth, fontYOffset + 7);
                        Render.drawBitmap(GUI.guiImage, false);

                        if (fontSet != 2 && fontSet != 3 && (CharValue == 12 || CharValue == 22)) {
                            fontWidth--;
                            tx++;
                        }

                        tx += fontWidth * fontScale;

                    } else if (CharValue > 47 && CharValue < 58) {
                        // numbers
                        CharValue -= 48;
                        // Digits follow the letters at columns 26 to 35, so '5' reads column 31, x
                        // 186 at the default stride.
                        CharValue += 26;

                        Render.dest.set(tx, ty, tx + fontWidth * fontScale, ty + 7 * fontScale);
                        Render.src.set(CharValue * fontWidthSprite, fontYOffset, (CharValue) * fontWidthSprite + fontWidth, fontYOffset + 7);
                        Render.drawBitmap(GUI.guiImage, false);

                        tx += fontWidth * fontScale;
                    } else {
                        // Characters without a glyph still advance by one glyph width.
                        tx += fontWidth * fontScale;
                    }
                    break;
                // ~ reads the icon code from the original, non-upper-cased text, so letter codes
                // keep their case. The icons largely match renderButtonInfo, but most advance a
                // fixed 10 pixels here, plus the key cap width for codes 4 and 6 and an extra 10
                // for code 36.
                case 126:
                    // control key icons, the next character selects the icon
                    i++;
                    CharValue = origChars[i];

                    switch (CharValue - 48) {
                        case 0:
                            Render.dest.set(tx, ty - 1, tx + 9, ty + 8);
                            Render.src.set(0, 23, 9, 32);
                            Render.drawBitmap(GUI.guiImage, false);
                            break;
                        case 1:
                            Render.dest.set(tx, ty - 1, tx + 9, ty + 8);
                            Render.src.set(10, 23, 19, 32);
                            Render.drawBitmap(GUI.guiImage, false);
                            break;
                        case 2:
                            Render.dest.set(tx, ty - 1, tx + 9, ty + 8);
                            Render.src.set(20, 23, 29, 32);
                            Render.drawBitmap(GUI.guiImage, false);
                            break;
                        case 3:
                            Render.dest.set(tx, ty - 1, tx + 9, ty + 8);
                            Render.src.set(30, 23, 39, 32);
                            Render.drawBitmap(GUI.guiImage, false);
                            break;
                        case 4:
                            tx += renderButton(tx, ty - 1, GameInput.kbAction, true, false);
                            break;
                        case 6:
                            tx += renderButton(tx, ty, GameInput.kbCancel, true, false);
                            break;
                        case 9:
                            Render.dest.set(tx, ty, tx + 5, ty + 6);
                            Render.src.set(123, 25, 128, 31);
                            Render.drawBitmap(GUI.guiImage, false);
                            break;
                        case 18:
                            Render.dest.set(tx, ty - 1, tx + 9, ty + 8);
                            Render.src.set(247, 23, 256, 32);
                            Render.drawBitmap(GUI.guiImage, false);
                            break;
                        case 19:
                            Render.dest.set(tx, ty + 1, tx + 6, ty + 7);
                            Render.src.set(216, 23, 222, 29);
                            Render.drawBitmap(GUI.guiImage, false);
                            break;
                        case 20:
                            Render.dest.set(tx, ty - 1, tx + 9, ty + 8);
                            Render.src.set(141, 23, 150, 32);
                            Render.drawBitmap(GUI.guiImage, false);
                            break;
                        case 32:
                            Render.dest.set(tx, ty - 1, tx + 9, ty + 8);
                            Render.src.set(237, 23, 246, 32);
                            Render.drawBitmap(GUI.guiImage, false);
                            break;
                        case 36:
                            Render.dest.set(tx, ty - 1, tx + 19, ty + 6);
                            Render.src.set(89, 24, 108, 31);
                            Render.drawBitmap(GUI.guiImage, false);
                            tx += 10;
                            break;
                        case 43:
                            Render.dest.set(tx, ty, tx + 8, ty + 5);
                            Render.src.set(237, 24, 245, 29);
                            Render.drawBitmap(GUI.guiImage, false);
                            break;
                        case 45:
                            Render.dest.set(tx, ty, tx + 9, ty + 5);
                            Render.src.set(227, 24, 236, 29);
                            Render.drawBitmap(GUI.guiImage, false);
                            break;
                        case 52:
                            Render.dest.set(tx, ty, tx + 5, ty + 5);
                            Render.src.set(179, 28, 184, 33);
                            Render.drawBitmap(GUI.guiImage, false);
                            break;
                        case 60:
                            Render.dest.set(tx, ty, tx + 5, ty + 6);
                            Render.src.set(129, 27, 134, 33);
                            Render.drawBitmap(GUI.guiImage, false);
                            break;
                        case 66:
                            Render.dest.set(tx, ty, tx + 5, ty + 6);
                            Render.src.set(135, 27, 140, 33);
                            Render.drawBitmap(GUI.guiImage, false);
                            break;
                        case 69:
                            Render.dest.set(tx, ty, tx + 5, ty + 5);
                            Render.src.set(179, 23, 184, 28);
                            Render.drawBitmap(GUI.guiImage, false);
                            break;
                        case 71:
                            Render.dest.set(tx, ty - 1, tx + 9, ty + 8);
                            Render.src.set(269, 38, 278, 47);
                            Render.drawBitmap(GUI.guiImage, false);
                            break;
                        case 72:
                            Render.dest.set(tx, ty - 1, tx + 9, ty + 8);
                            Render.src.set(278, 38, 287, 47);
                            Render.drawBitmap(GUI.guiImage, false);
                            break;
                        case 73:
                            Render.dest.set(tx, ty - 1, tx + 9, ty + 8);
                            Render.src.set(260, 38, 269, 47);
                            Render.drawBitmap(GUI.guiImage, false);
                            break;
                        case 74:
                            Render.dest.set(tx, ty - 1, tx + 9, ty + 8);
                            Render.src.set(287, 38, 295, 47);
                            Render.drawBitmap(GUI.guiImage, false);
                            break;
                    }
                    tx += 10;
                    break;
            }

            i++;

            // lastLineWidth keeps the widest x extent reached on any line.
            if (tx - x > lastLineWidth) lastLineWidth = tx - x;
        }
    }


    /**
     * Draws every queued renderText entry and empties the queue; call once per frame after the
     * widgets. Positions and widths are rescaled from the size recorded at queue time to the
     * current Render size: x 100 queued at width 320 lands at 200 when the width is 640. Each
     * entry restores its own alpha and centering, leaving globalCentered at the last entry's
     * value.
     */
    public final static void renderTEXTUI() {

        for (int i = 0; i < textCacheID; i++) {
            if (myCache[i].isSet) {
                int myx = myCache[i].x;
                int myy = myCache[i].y;

                // convert to the current resolution
                myx = (Render.width * myCache[i].x) / myCache[i].origResiW;
                myy = (Render.height * myCache[i].y) / myCache[i].origResiH;
                int myw = (Render.width * myCache[i].width) / myCache[i].origResiW;
                Render.setAlpha(myCache[i].alpha);

                if (myCache[i].buttonID < 0) {

                    // right aligned text
                    if (myCache[i].x == GUI.RightCentered) {
                        // The sentinel is tested on the raw queued x; the text then ends myw
                        // pixels from the right edge, so a 40-pixel label with width 22 on a
                        // 320-pixel screen starts at 258, and myw becomes the full width so it
                        // does not wrap.
                        myx = Render.width - (GUI.calculateWidth(myCache[i].text, myCache[i].fontID) + myw);
                        myw = Render.width;
                    }
                    GUI.globalCentered = myCache[i].isCentered;
                    GUI.renderTextDirect(myCache[i].text, 0, myx, myy, myw, myCache[i].fontID);

                }
                // Clearing isSet frees the slot for the next frame's renderText.
                myCache[i].isSet = false;

            }
        }
        // Resetting the count starts the next frame's queue at slot 0.
        textCacheID = 0;
    }
}
