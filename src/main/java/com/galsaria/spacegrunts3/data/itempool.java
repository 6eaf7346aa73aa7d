/*
 * Keeps a weighted pool of up to 128 drop candidates and draws one at random by weight. Items are
 * stored as their own id and weapons as 500 plus the weapon id, with weights taken from dataItem
 * column 6 or propDropRate. init must run first. addItem/addWeapon then fill slots from the front,
 * and fetchItem draws, optionally marking each pick done until the pool resets.
 */
package com.galsaria.spacegrunts3.data;

import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;

public class itempool {
    public int[] ItemPool;
    public boolean[] ItemPoolDone;
    public boolean trackItemDropHistory;
    public int maxItemsInPool;

    public static final int maxPoolSize=128;

    /**
     * Marks every slot empty (-1) and done, and must run before any other method, since they all
     * read these arrays.
     */
    public final void init() {
        ItemPool = new int[maxPoolSize];
        ItemPoolDone = new boolean[ItemPool.length];
        for (int i = 0; i < ItemPool.length; i++) {
            ItemPool[i] = -1;
            ItemPoolDone[i] = true;
        }
        trackItemDropHistory = true;
        maxItemsInPool = 0;
    }

    public final void setTrackingOfDrops(boolean newValue) {
        trackItemDropHistory = newValue;
    }

    /**
     * Fills the first negative slot. When all 128 slots are taken, the item is dropped and
     * maxItemsInPool stays unchanged. Slots only fill from the front, so the used ones are
     * 0..maxItemsInPool-1.
     */
    public final void addItem(int item) {
        int i=0;

        while (i<ItemPool.length && ItemPool[i]>=0) {
            i++;
        }
        if (i<ItemPool.length) {
            ItemPool[i] = item;
            ItemPoolDone[i] = false;
            maxItemsInPool++;
        }
    }

    // weapons are stored offset by 500 to tell them apart from items
    public final void addWeapon(int item) {
        int i=0;

        while (i<ItemPool.length && ItemPool[i]>=0) {
            i++;
        }
        if (i<ItemPool.length) {
            ItemPool[i] = 500+item;
            ItemPoolDone[i] = false;
            maxItemsInPool++;
        }
    }



    /**
     * Returns the picked pool value or, if none is picked, ItemPool[0], which is -1 for an empty
     * pool.
     */
    public final int fetchItem(boolean resetPicks) {
        int skillAddition=World.basePlayerSkill;
        boolean emptyPool=false;
        // If no used slot is still open, every done flag is cleared so that a fully drawn pool
        // starts over.
        if (resetPicks) {
            emptyPool=true;
            for (int r = 0; r < maxItemsInPool; r++) {
                if (ItemPool[r] >= 0 && !ItemPoolDone[r]) {
                    emptyPool = false;
                }
            }
            if (emptyPool) {
                for (int r = 0; r < ItemPoolDone.length; r++) {
                    ItemPoolDone[r] = false;
                }
            }
        }

        // calc pool "Chance"
        int totalPool=0;

        // Sums the weights of eligible slots; with tracking off, every slot counts. An item whose
        // column 12 equals World.basePlayerSkill gets half again its weight, so 10 becomes 15.
        for (int i=0;i<maxItemsInPool;i++) {
           if (!ItemPoolDone[i] || !trackItemDropHistory) {
               if (ItemPool[i]>=500) {
                   totalPool += dataWeapon.weaponProperties[ItemPool[i]-500][dataWeapon.propDropRate];
               } else {
                   totalPool += dataItem.itemProperties[ItemPool[i]][6];
                   if (dataItem.itemProperties[ItemPool[i]][12]==skillAddition) {
                       totalPool+=(dataItem.itemProperties[ItemPool[i]][6]>>1);
                   }
               }
           }
        }
        int t;
        int top=0;
        int roll;
        int triesLeft;
        int itemPick=-1;
        if (totalPool>0) {
            int routine=Globals.getRandomForcedUnseeded(totalPool);
            // Walks each slot once from a random start, wrapping at maxItemsInPool and adding
            // eligible weights until the total reaches the roll. With weights 10, 20, 30, a roll
            // of 25 and a walk starting at slot 1, the total goes 20 then 50, so slot 2 is picked.
            // Later slots are skipped.
            triesLeft=maxItemsInPool;
            roll=Globals.getRandomForcedUnseeded(maxItemsInPool);
            // search pool
            while (triesLeft>0) {
                roll++;
                if (roll>=maxItemsInPool) {
                    roll=0;
                }
                if (itemPick<0 && (!ItemPoolDone[roll] || !trackItemDropHistory)) {
                    if (ItemPool[roll]>=500) {
                        t=ItemPool[roll]-500;
                        top+=dataWeapon.weaponProperties[t][dataWeapon.propDropRate];
                    } else {
                        t=ItemPool[roll];
                        top+=dataItem.itemProperties[t][6];
                        if (dataItem.itemProperties[t][12]==skillAddition) {
                            top+=(dataItem.itemProperties[t][6]>>1);
                        }
                    }
                    if (top>=routine) {
                        itemPick=ItemPool[roll];
                        // Only tracked draws are marked done, so an untracked pool can return the
                        // same entry again.
                        if (trackItemDropHistory) {
                            ItemPoolDone[roll]=true;
                        }
                    }
                }
                triesLeft--;
            }
        } // no total ... skip
        if (itemPick<0) itemPick=ItemPool[0];
        return itemPick;
    }


}
