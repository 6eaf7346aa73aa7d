package com.galsaria.controller;

/**
 * Told each time GameInput.getMapping has bound a pad's buttons and axes.
 */
public class GameInputGamepadListener {
    public void onNewGamepadMapping() {
    }
}
