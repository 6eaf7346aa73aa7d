/*
 * Plain holder for one cached GUI element's text, position, font, alpha, width and button data;
 * init clears it, setting buttonID to -1, and set marks it as filled.
 */
package com.galsaria.utils;

public class GUICacheUI {

    public boolean isSet;
    public String text;
    public boolean isCentered;
    public int alpha;
    public int buttonID;
    public boolean activeButton;
    public int x;
    public int y;
    public int fontID;
    public int width;

    public int origResiW;
    public int origResiH;

    public void init() {
        isSet = false;
        buttonID = -1;
    }

    public final void set() {
        isSet = true;
    }

}
