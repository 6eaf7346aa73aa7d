package com.galsaria.controller;

/**
 * The codes that gdx-controllers-desktop reports on desktop (SDL game controller order).
 */
public class SDLgamepad extends ControllerMapping {
    public SDLgamepad() {
        id = "sdlgamepad";

        // Buttons
        BUTTON_A = 0;
        BUTTON_B = 1;

        BUTTON_X = 2;
        BUTTON_Y = 3;

        BUTTON_BACK = 4;
        BUTTON_START = 6;

        BUTTON_LS = 7;
        BUTTON_RS = 8;

        BUTTON_LB = 9;
        BUTTON_RB = 10;

        BUTTON_DPAD_UP = 11;
        BUTTON_DPAD_DOWN = 12;
        BUTTON_DPAD_LEFT = 13;
        BUTTON_DPAD_RIGHT = 14;

        // Axis
        POV = 0;

        AXIS_LX = 0; // Left Stick
        AXIS_LY = 1;

        AXIS_RX = 2; // Right Stick
        AXIS_RY = 3;

        AXIS_TRIGGER_L = 4; // Left Trigger
        AXIS_TRIGGER_R = 5; // Right Trigger

        // one label per button code up to the highest (DPAD_RIGHT = 14)
        visualKeyMapping = new String[15];
        for (int i=0; i<visualKeyMapping.length; i++) {
            visualKeyMapping[i] = Integer.toString(i);
        }

        visualKeyMapping[BUTTON_A] = "~0";
        visualKeyMapping[BUTTON_B] = "~1";
        visualKeyMapping[BUTTON_X] = "~2";
        visualKeyMapping[BUTTON_Y] = "~3";
        visualKeyMapping[BUTTON_DPAD_UP] = "~u";
        visualKeyMapping[BUTTON_DPAD_DOWN] = "~d";
        visualKeyMapping[BUTTON_DPAD_RIGHT] = "~r";
        visualKeyMapping[BUTTON_DPAD_LEFT] = "~l";
        visualKeyMapping[BUTTON_START] = "~9";
        visualKeyMapping[BUTTON_LB] = "~[";
        visualKeyMapping[BUTTON_RB] = "~]";
    }
}
