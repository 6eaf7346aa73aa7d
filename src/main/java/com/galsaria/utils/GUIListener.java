/*
 * Base listener whose callbacks all do nothing; subclasses override the ones they need, and the
 * optional subListener lets one listener hold another.
 */
package com.galsaria.utils;

public class GUIListener {

    public GUIListener subListener;

    public GUIListener() {

    }

    public GUIListener(GUIListener mListener) {
        subListener = mListener;
    }

    public void onSelected() {

    }

    public void onCancel() {

    }

    public void onPrevious() {

    }

    public void onNext() {

    }


    public void onButtonLeft() {

    }

    public void onButtonMid() {

    }

    public void onButtonRight() {

    }

}
