package com.galsaria.plugins;

import com.badlogic.gdx.Preferences;

/**
 * Preferences kept as files in the app's own folder. With create false a file that does not exist
 * yet gives null.
 */
public interface OrangePreferences {
	Preferences getPreferences(String app, String file, boolean create);
}
