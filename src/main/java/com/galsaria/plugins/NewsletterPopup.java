/*
 * A single hook through which the game has a plug-in handle its popup.
 */
package com.galsaria.plugins;

public interface NewsletterPopup {
	void handlePopup();
}
