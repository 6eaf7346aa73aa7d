/*
 * A single hook for a plug-in that generates the game's wiki items.
 */
package com.galsaria.plugins;

public interface wikiGen {
	void generateOurWikiItems();
}
