package com.galsaria.plugins;

import com.badlogic.gdx.controllers.Controller;

/**
 * Vibrates the controller given to init.
 */
public interface rumbleController {
	void init(Controller controller);
	void doRumble(float strength, int duration);
}
