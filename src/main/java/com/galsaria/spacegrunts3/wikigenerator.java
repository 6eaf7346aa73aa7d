/*
 * Implements the wikiGen plugin hook; item generation does nothing.
 */
package com.galsaria.spacegrunts3;

import com.galsaria.plugins.wikiGen;

public class wikigenerator implements wikiGen {

    @Override
    public void generateOurWikiItems() {
    }
}
