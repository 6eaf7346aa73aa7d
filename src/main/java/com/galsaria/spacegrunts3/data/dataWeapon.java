/*
 * Holds the static tables that describe weapons and their projectiles. weaponProperties has one
 * row per weapon id (21 rows, counted by wMax), bulletProperties has one row per bullet type, and
 * weaponSpread has one 3x3 pattern per weapon. A weapon row links to its projectile through the
 * propBulletType column, which holds a bullet* index, and to other weapons through
 * propPriorVersion and propLevelUpVersion. Every table is addressed by the named index constants,
 * so rows must stay in the order of those constants.
 */
package com.galsaria.spacegrunts3.data;

public class dataWeapon {

    /**
     * Declared without a value, so both stay null until something assigns them.
     */
    public static String[] weaponNames;
    public static String[] weaponDescription;


    /**
     * Indexed by the bullet* constants and read with the prop* column constants on the next line.
     * Example: the railgun row {14,199,5,16,16,2,4,1,0} gives speed 16, entity type 2, piercing 4
     * and instant damage 1. Only the grenade row sets propSkipTiles, to 2.
     */
    public static final int[][] bulletProperties={
            // frame x,  y,  w,  h, speed, entity,  piercing, instantdmg, skiptiles
            {0,208,3,6,48,0,0,0,0},     // standard bullet
            {7,204,6,10,16,1,0,0,0},      // rocket
            {3,208,3,6,48,0,0,0,0},     // alien bullet
            {14,199,5,16,16,2,4,1,0},      // railgun
            {21,215,8,9,16,3,4,0,2},      // Grenade
            {216,181,9,9,16,4,0,1,0},     // Gun Bite
            {20,203,3,12,96,0,0,1,0},  // laser
            {24,203,4,10,96,5,0,0,0},  // spit
            {0,0,0,0,48,6,0,0,0},               // emp blast
            {0,0,0,0,16,7,0,1,0},               // tongue
            {0,203,5,5,48,0,0,0,0},               // plasma blaster
            {29,199,6,11,16,2,0,1,0}               // teleport bullet
    };

    /**
     * Column indices for bulletProperties only. weaponProperties has its own set further down, and
     * the two sets share numbers.
     */
    public static final int propFrameX=0,propFrameY=1,propFrameW=2,propFrameH=3,propSpeed=4,propEntityType=5, propPiercing=6,propInstantDamage=7,propSkipTiles=8;
    public static final int
            bulletStandard=0,
            bulletRocket=1,
            bulletAliens=2,
            bulletRailgun=3,
            bulletGrenade=4,
            bulletBite=5,
            bulletLaser=6,
            bulletSpit=7,
            bulletEMP=8,
            bulletTongue=9,
            bulletPlasma=10,
            bulletTeleportWave=11;

    /**
     * Marker values that appear in the tables. SPREADRANDOM (99) and START (10) appear inside
     * weaponSpread, where each pattern holds exactly one 10. noShock/shock match the 0/1 values in
     * the propBulletShockWave column. isFinal (999) appears in propLevelUpVersion wherever no
     * upgrade id is given.
     */
    public static final int
        START=10,
        SPREADRANDOM=99,
        noShock=0,
        shock=1,
        isFinal=999;

    /**
     * Weapon ids, each the row index into weaponProperties and weaponSpread; wMax (21) is the row
     * count.
     */
    public static final int
            wAlienDefault=0,
            wGruntDefault=1,
            wRocketLauncher=2,
            wRailGun=3,
            wGrenades=4,
            wSpreadGun=5,
            wCrowbar=6,
            wGruntMarkII=7,
            wSpreadGunMarkII=8,
            wBite=9,
            wLaser=10,
            wGrenadesXL=11,
            wRailGunHP=12,
            wSpit=13,
            wEMPBlaster=14,
            wTongue=15,
            wPlasmaDefault=16,
            wTeleportBlaster=17,
            wMetalDebris=18,
            wRustyPipe=19,
            wPlacement=20,
            wMax=21;

    // frame x,  y,  w,  h,
    public static final int[][] weaponProperties={
             // columns 0..3 are the frame, the rest follow the prop* indices below
             {  0,216,5,11,2,0,0, 1, 4,4,5,  0,  1,  1, dataSoundFX.FX_LASERGUN01,  0, 208, 25,12,5,  0, -1,  999,  0},// Alien Weapon
             {  0,215,5,11,0,0,0, 1, 4,3,4,  0,  4,  6, dataSoundFX.FX_LASERGUN01,  0, 416, 19, 11,5,  0,  0,  7,   15},// Grunts Blaster
             {  5,215,8,12,1,1,110,1,4,4,5,  0, 20, 25, dataSoundFX.FX_ROCKETLAUNCHER,0, 428, 21, 10, 6,  0,  0, 999, 20},
             { 14,215,6,12,3,0,90, 1, 4,8,8, 0,  6,  8, dataSoundFX.FX_RAILGUN,      0, 438, 24, 10, 7,  0,  0, 12,  20},   // railgun
             { 21,215,8, 9,4,1,0,  1, 4,4,4, 0, 15, 20, dataSoundFX.FX_MALEGRUNT01,  0, 448, 11, 15, 6,  0,  0, 11,  15},   // grenade
             { 29,215,6,12,0,0,15, 6, 4,4,8, 64,10, 14, dataSoundFX.FX_MACHINEGUN,   0, 463, 25, 13, 5,  0,  0, 8,   16},   // spreadgun
             { 35,213,7,13,0,0,99, 1, 4,1,1, 0, 2,  4,  dataSoundFX.FX_WHOOSH,       11,448,  9, 15,-1, 14,   0,999, 0},   // crowbar
             { 42,214,6,12,0,0,0,  2, 4,4,6, 8, 8, 12,  dataSoundFX.FX_LASERGUN01,   19,416, 22, 12, 5,  0,  1,999, 30},
             { 48,212,7,14,0,0,0, 12, 4,6,10,48,16, 18, dataSoundFX.FX_MACHINEGUN,   25,463, 26, 14, 5,  0,  5,999, 40},
             {  0,  0,0, 0,5,0,0, 1,  4,1,1, 0, 1,  1,  dataSoundFX.FX_ALIENBITE,    0,  0,  0,  0,-1,999, -1,999, 0},           // bite
             { 55,214,5, 12,6,0,18,2, 6,4,6, 0, 2,  4,  dataSoundFX.FX_LASERGUN01,  41,416, 19,  7, 7,  0,  0, 999,20},
             { 60,215,8, 9,4,1,0,  1, 4,4,4, 0,  20,  25,  dataSoundFX.FX_MALEGRUNT01,    0,448, 11, 15, 6,  0,  4, 999,15},   // grenade
             { 68,212,7,14,3,0,90, 1, 4,12,14,0, 8, 12, dataSoundFX.FX_RAILGUN,      24,436, 26, 12, 7,  0,  3, 999,30},
             {  0, 0,0,0,  7,0,  0, 4, 2,6,6, 32, 1, 1, dataSoundFX.FX_OOZEWET,      0,  0,  0,  0, -1,999,-1,999,0},               // spit
             { 75,218,7,11,8,0,  70, 1,2,8,10, 0, 1,  1, dataSoundFX.FX_EMPGUN,     60,416, 20, 12, 7,  0,  0, 999, 25},
             {  0, 0,0,0,  9,0,  0, 1, 0,1,1,  0, 1,  1,  dataSoundFX.FX_OOZETONGUE, 0, 0,  0,  0, -1,999,-1,999,0},               // tongue
             { 98, 218,5, 11,10,0, 80,  1,4,3,4, 0, 8, 12, dataSoundFX.FX_PLASMAGUN,80,416, 19, 11, 7,  0, -1, 999, 20},
             {103, 210,9, 15, 11,0,  20, 1, 8,8,8, 0, 4,  8,  dataSoundFX.FX_TELEFRAGGER,  99,416, 19, 12, 7,  0,  0, 999, 35},
             {112,216, 4,12,0,0,0, 1,  8,1,1,  0, 1,  1, dataSoundFX.FX_WHOOSH,      20, 448, 5,  15, -1,  3,   0,999, 0},   // metal debris
             {117,216, 5,12,0,0,0, 1,  8,1,1,  0, 1,  1, dataSoundFX.FX_WHOOSH,      26, 448, 7,  15, -1,  6,   0,999, 0},   // rusty pipe
             {  0,  0, 0,0,0,0,0,  1,  8,1,1, 0, 1,  0, dataSoundFX.FX_WHOOSH,       0, 0,   0,  0, -1,  0, 0,999,0}   // placement
    };

    /**
     * Thirteen weapon ids in a fixed order, where each upgrade follows its base weapon (wGrenades
     * then wGrenadesXL, wRailGun then wRailGunHP). Ids such as wAlienDefault, wCrowbar, wBite and
     * wPlacement are not in the list.
     */
    public static final int[] weaponOrderCraft = {wGruntDefault,wGruntMarkII,wPlasmaDefault,wRocketLauncher,wGrenades,wGrenadesXL,wRailGun,wRailGunHP,wSpreadGun,wSpreadGunMarkII,wEMPBlaster,wLaser,wTeleportBlaster};




    /**
     * Column indices for weaponProperties, after frame columns 0..3. In the wRocketLauncher row,
     * propBulletType is 1 (bulletRocket), shock wave is 1, propDropRate is 110, damage runs from
     * 20 to 25, propLevelUpVersion is 999 and scraps is 20. itempool.fetchItem sums propDropRate
     * as a pick weight. Upgrade links run both ways: wGruntDefault has propLevelUpVersion 7
     * (wGruntMarkII), and wGruntMarkII has propPriorVersion 1.
     */
    public static final int
            propBulletType=4,
            propBulletShockWave=5,
            propDropRate=6,
            propBulletAtOnce=7,
            propBulletDelay=8,
            propBulletRange=9,
            propBulletRangeMax=10,
            propBulletRandomSpread=11,
            propDamageDealt=12,
            propDamageDealtMax=13,
            propAudioFx=14,
            propBigX=15,
            propBigY=16,
            propBigW=17,
            propBigH=18,
            propItemAmmoType=19,
            propItemWearNTearCount=20,
            propPriorVersion=21,
            propLevelUpVersion=22,
            propLevelUpScrapsRequired=23;

    // 3x3 spread pattern per weapon
    public static final int[][][] weaponSpread={
        {{0,0,0},{0,0,0},{0,10,0}},         // wAlienDefault
        {{0,0,0},{0,0,0},{0,10,0}},         // wGruntDefault
        {{4,7,4},{7,10,7},{4,7,4}},         // wRocketLauncher
        {{0,1,0},{0,2,0},{0,10,0}},         // wRailGun
        {{6,7,6},{7,10,7},{6,7,6}},         // wGrenades
        {{99,99,99},{99,99,99},{7,10,7}},   // wSpreadGun
        {{0,0,0},{0,0,0},{0,10,0}},         // wCrowbar
        {{0,0,0},{0,1,0},{1,10,1}},         // wGruntMarkII
        {{7,99,7},{99,8,99},{8,10,8}},      // wSpreadGunMarkII
        {{0,0,0},{0,0,0},{0,10,0}},         // wBite,
        { {0,3,0},{0,6,0},{0,10,0} },         // wLaser
        {{5,8,5},{7,10,7},{5,8,5}},         // wGrenadesXL
        {{0,3,0},{0,4,0},{0,10,0}},         // wRailGunHP
        {{1,2,1},{2,10,2},{1,2,1}},         // wSpit
        {{6,7,6},{7,10,7},{6,7,6}},         // wEMPBlaster
        {{0,0,0},{0,5,0},{0,10,0}},         // wTongue
        { {0, 0, 0},{0,0,0},{0,10,0}},           // wPlasmaDefault
        {{0,1,0},{0,2,0},{0,10,0}},         // wTeleportBlaster
        {{0,0,0},{0,0,0},{0,10,0}},         // wMetalDebris
        {{0,0,0},{0,0,0},{0,10,0}},         // wRustyPipe
        {{0, 0, 0}, {0, 0, 0}, {0, 10, 0}},         // wPlacement
    };
}
