/*
 * Declares operations to check for a controller, link it to a Gamepad, and initialise.
 */
package com.galsaria.controller;

public interface MFIController
{
    boolean foundController();
    void linkController(final Gamepad gamepad);
    void initMFI();
}
