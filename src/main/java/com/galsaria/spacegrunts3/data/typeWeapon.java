/*
 * Holds a mounted weapon's sprite frame, sound, ammo, reach, firing rhythm, wear counter and its
 * own bullet. The two loaders fill it from row weaponIdx of dataWeapon.weaponProperties: one
 * scales reach, damage and wear from an inventory item, the other uses table defaults. clone
 * copies the bullet as a new object.
 */
package com.galsaria.spacegrunts3.data;

import com.galsaria.framework.AudioGL;

public class typeWeapon {

    public int weaponIdx;

    public bulletType myBullet;
    public int ammoType;

    public int reach;
    public int randomReach;

    public int shotsFired;
    public int shotsDelay;
    public boolean hasShockWave;

    public int wearNTearCountdown;
    public int frameX;
    public int frameY;
    public int frameW;
    public int frameH;

    public int useCountdown;
    public int audioFX;

    public final void loadDataFromInventoryItem(typeInventory myItem, boolean silent) {
        // Inventory weapon types start at 500, so item type 503 reads table row 3; types below 500
        // give a negative index.
        weaponIdx = myItem.type - 500;
        frameX = dataWeapon.weaponProperties[weaponIdx][0];
        frameY = dataWeapon.weaponProperties[weaponIdx][1];
        frameW = dataWeapon.weaponProperties[weaponIdx][2];
        frameH = dataWeapon.weaponProperties[weaponIdx][3];

        audioFX = dataWeapon.weaponProperties[weaponIdx][14];

        ammoType = dataWeapon.weaponProperties[weaponIdx][19];

        // Reach and bullet range come from the item's baseRange, not from column 9 as in loadData.
        reach = myItem.baseRange;
        randomReach = dataWeapon.weaponProperties[weaponIdx][11];
        hasShockWave = dataWeapon.weaponProperties[weaponIdx][5] == 1;

        shotsFired = dataWeapon.weaponProperties[weaponIdx][7];
        shotsDelay = dataWeapon.weaponProperties[weaponIdx][8];

        myBullet = new bulletType();
        myBullet.loadData(weaponIdx);
        myBullet.baseHitPoints = myItem.baseDamage;
        myBullet.baseMaxDistance = myItem.baseRange;

        // The mount sound plays only for weapons with an ammo type (column 19 >= 0) and when
        // silent is false.
        if (ammoType >= 0 && !silent) {
            AudioGL.playSoundPitched(dataSoundFX.FX_GUNMOUNT, -1, -1);
        }
        useCountdown = 0;
        // Wear starts at the item's stack count instead of column 20, tying durability to the
        // inventory slot.
        wearNTearCountdown = myItem.count;
    }

    public final void loadData(int wIdx, boolean silent) {
        weaponIdx = wIdx;

        frameX = dataWeapon.weaponProperties[weaponIdx][0];
        frameY = dataWeapon.weaponProperties[weaponIdx][1];
        frameW = dataWeapon.weaponProperties[weaponIdx][2];
        frameH = dataWeapon.weaponProperties[weaponIdx][3];

        audioFX = dataWeapon.weaponProperties[weaponIdx][14];

        ammoType = dataWeapon.weaponProperties[weaponIdx][19];

        reach = dataWeapon.weaponProperties[weaponIdx][9];
        randomReach = dataWeapon.weaponProperties[weaponIdx][11];
        hasShockWave = dataWeapon.weaponProperties[weaponIdx][5] == 1;

        shotsFired = dataWeapon.weaponProperties[weaponIdx][7];
        shotsDelay = dataWeapon.weaponProperties[weaponIdx][8];

        myBullet = new bulletType();
        myBullet.loadData(weaponIdx);
        // Bullet damage comes from column 12, and baseMaxDistance keeps what bulletType.loadData
        // set.
        myBullet.baseHitPoints = dataWeapon.weaponProperties[weaponIdx][12];

        if (ammoType >= 0 && !silent) {
            AudioGL.playSoundPitched(dataSoundFX.FX_GUNMOUNT, -1, -1);
        }

        useCountdown = 0;
        wearNTearCountdown = dataWeapon.weaponProperties[weaponIdx][20];
    }

    public final void clone(typeWeapon source) {
        // Gives the copy its own bulletType so later changes to one weapon's bullet do not reach
        // the other.
        if (source.myBullet != null) {
            this.myBullet = new bulletType();
            this.myBullet.clone(source.myBullet);
        } else {
            this.myBullet = null;
        }
        // weaponIdx, reach, randomReach, shot count, delay and hasShockWave are not copied and
        // keep this object's earlier values.
        this.ammoType = source.ammoType;

        this.frameX = source.frameX;
        this.frameY = source.frameY;
        this.frameW = source.frameW;
        this.frameH = source.frameH;

        this.useCountdown = source.useCountdown;
        this.wearNTearCountdown = source.wearNTearCountdown;
        this.audioFX = source.audioFX;
    }

    /**
     * Needs myBullet set by a loader or by cloning a loaded weapon, otherwise the call throws
     * NullPointerException.
     */
    public final void visualWeaponSpread(int tx, int ty, int myDirection) {
        myBullet.visualiseSpread(tx, ty, myDirection, hasShockWave);
    }
}
