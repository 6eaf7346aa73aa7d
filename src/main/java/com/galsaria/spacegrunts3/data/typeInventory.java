/*
 * Describes one inventory slot: item type, stack count, mount, usage limits and the base damage
 * and range that weapon loading reads. clone copies every field except hilight, which keeps its
 * current value.
 */
package com.galsaria.spacegrunts3.data;

/** simplified inventory class
 *
 */
public class typeInventory {

    public int type;
    public int count;
    /**
     * Marks whether the slot is occupied; clone carries it over.
     */
    public boolean inUse = false;

    public int mountType;
    public int usage;

    public int maxUsage;
    public int hilight;

    public int baseDamage;
    public int baseRange;

    public typeInventory() {
        count = 0;
        mountType = 0;
        usage = 0;
        maxUsage = 0;
        hilight = 0;
    }

    public final void clone(typeInventory source) {
        this.count = source.count;
        this.inUse = source.inUse;
        this.mountType = source.mountType;
        this.maxUsage = source.maxUsage;
        this.type = source.type;
        this.usage = source.usage;
        this.baseDamage = source.baseDamage;
        this.baseRange = source.baseRange;
    }
}
