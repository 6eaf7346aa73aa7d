/*
 * Sets up the button codes, stick and trigger axis indices, and on-screen button labels for one
 * Android gamepad layout, all written into the fields it inherits from ControllerMapping.
 */
package com.galsaria.controller;

public class GSGamePadAndroid extends ControllerMapping {
    public GSGamePadAndroid() {
        id = "gsgamepad";

        // Buttons
        BUTTON_A = 96;
        BUTTON_B = 97;

        BUTTON_X = 99;
        BUTTON_Y = 100;

        BUTTON_LB = 102;
        BUTTON_RB = 103;

        BUTTON_BACK = 6;
        BUTTON_START = 7;

        BUTTON_LS = 8;
        BUTTON_RS = 9;

        BUTTON_DPAD_UP = 19;
        BUTTON_DPAD_DOWN = 20;
        BUTTON_DPAD_LEFT = 21;
        BUTTON_DPAD_RIGHT = 22;

        // Axis
        POV = 0; //Point Of View POV

        AXIS_LY = 1; // Left Stick
        AXIS_LX = 0;

        AXIS_RY = 3; // Right Stick
        AXIS_RX = 2;

        AXIS_TRIGGER_L = 4; // Left Trigger
        AXIS_TRIGGER_R = 5; // Right Trigger

        // Sized 104 so that the highest button code set above (BUTTON_Y = 100) is still a valid
        // index; a code of 104 or more would throw ArrayIndexOutOfBoundsException.
        visualKeyMapping = new String[104];
        // fill with defaults: each code shows its own number
        for (int i=0; i<visualKeyMapping.length; i++) {
            visualKeyMapping[i] = Integer.toString(i);
        }

        // These entries overwrite the numeric defaults, so only the listed buttons get
        // tilde-prefixed labels, while codes such as 8 (BUTTON_LS) keep "8".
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
