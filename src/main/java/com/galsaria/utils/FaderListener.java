package com.galsaria.utils;

/**
 * Called once when a fade reaches its target.
 */
public interface FaderListener {
    void onDone();
}
