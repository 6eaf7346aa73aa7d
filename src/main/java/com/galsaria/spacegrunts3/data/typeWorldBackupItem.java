/*
 * Saves enough of an entity sprite to recreate it: its type, subtype, tile and starting pixel
 * position.
 */
package com.galsaria.spacegrunts3.data;

import com.galsaria.spacegrunts3.ai.EntitySprite;

public class typeWorldBackupItem {

    public int mType;
    public int subType;
    public int tileX;
    public int tileY;
    public int x;
    public int y;
    public boolean inUse;

    public final void set(EntitySprite source) {

        this.mType = source.myType;
        this.subType = source.subType;
        this.tileX = source.tileX;
        this.tileY = source.tileY;
        // Stores the sprite's start position, not where it is now, so a restore puts it back at
        // its spawn point.
        this.x = source.startX;
        this.y = source.startY;
        this.inUse = true;
    }
}
