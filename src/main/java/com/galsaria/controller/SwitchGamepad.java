package com.galsaria.controller;

/**
 * The SDL pad codes in the Nintendo face-button layout: A and B, and X and Y, trade places.
 */
public class SwitchGamepad extends SDLgamepad {
    public SwitchGamepad() {
        id = "switchgamepad";

        BUTTON_A = 1;
        BUTTON_B = 0;

        BUTTON_X = 3;
        BUTTON_Y = 2;

        visualKeyMapping[BUTTON_A] = "~0";
        visualKeyMapping[BUTTON_B] = "~1";
        visualKeyMapping[BUTTON_X] = "~2";
        visualKeyMapping[BUTTON_Y] = "~3";
    }
}
