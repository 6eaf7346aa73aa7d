package com.galsaria.controller;

/**
 * The raw button and axis codes that one kind of pad reports, and the label shown for each
 * button code (indexed by code; null when the pad has no labels).
 */
public class ControllerMapping {
    public String id;

    public int BUTTON_A, BUTTON_B, BUTTON_X, BUTTON_Y;
    public int BUTTON_LB, BUTTON_RB;
    public int BUTTON_BACK, BUTTON_START;
    public int BUTTON_LS, BUTTON_RS;
    public int BUTTON_DPAD_UP, BUTTON_DPAD_DOWN, BUTTON_DPAD_LEFT, BUTTON_DPAD_RIGHT;

    public int POV;
    public int AXIS_LX, AXIS_LY, AXIS_RX, AXIS_RY;
    public int AXIS_TRIGGER_L, AXIS_TRIGGER_R;

    public String[] visualKeyMapping;
}
