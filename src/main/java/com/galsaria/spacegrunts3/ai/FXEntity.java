/*
 * Creates and animates short-lived sprite effects. Each effect's look and default motion come from
 * one row of the static properties table, and per-type code adds the rest: digit strips, debris
 * that bounces or follows an arc, sprites pinned to an owner entity, composites built from extra
 * Sprite parts, and effects that spawn more effects through FXEntityList. init applies the table
 * row first and then a per-type switch driven by subType and the optional source entity. update
 * runs after the base update. It removes far off-screen effects, fades alpha, keeps rotation in
 * sync, and steps frames and position for autoAnim rows, then gives each type its own behaviour.
 * Positions are held both as x/y and as fixed-point floatX/floatY at 16 units per whole x, and
 * code that moves one must keep the other in step.
 */
package com.galsaria.spacegrunts3.ai;

import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.data.dataItem;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.data.dataWeapon;
import com.galsaria.spacegrunts3.ui.uimissioncompleted;
import com.galsaria.utils.Light;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

/**
 * init can run again on an object that is already live; the FX_TINY_FLAME branch of update does
 * this to become FX_TINY_SMOKE. So each init case must set every field its type depends on, and
 * must not rely on values left from a previous life.
 */
public class FXEntity extends EntitySprite {
    public static final int portalDungeonRealm = 0;

    /**
     * Effect type ids. Each value is also the row index into properties, so the order of these
     * constants and of the table rows must match, and a new type needs its row at exactly its
     * index.
     */
    public static final int FX_DIGITS = 0;
    public static final int FX_PLUME = 1;
    public static final int FX_DEBRIS = 2;
    public static final int FX_EXPLOSION = 3;
    public static final int FX_EXPLOSIONBIG = 4;
    public static final int FX_WHITESPARKLE = 5;
    public static final int FX_TELEPORTERACTIVE = 6;
    public static final int FX_PICKUP_PLUME = 7;
    public static final int FX_TINY_SMOKE = 8;
    public static final int FX_TINY_FLAME = 9;
    public static final int FX_BUBBLEAPPEAR = 10;
    public static final int FX_ATTENTIONBEAM = 11;
    public static final int FX_PUFFBIG = 12;
    public static final int FX_SPEECH = 13;
    public static final int FX_FOCUSRING = 14;
    public static final int FX_ELECTRICITY = 15;
    public static final int FX_ELECTRICITY_SWIRL = 16;
    public static final int FX_OOZETRICITY = 17;
    public static final int FX_OOZEDRIP = 18;
    public static final int FX_SPECIALBEAM = 19;
    public static final int FX_STEAM = 20;
    public static final int FX_INVISIBILITYSWIRL = 21;
    public static final int FX_SPEECHITEM = 22;
    public static final int FX_UPGRADECIRCLE = 23;
    public static final int FX_MUZZLEFLASH = 24;
    public static final int FX_BULLETPUFF = 25;
    public static final int FX_BULLETSTRIPE = 26;
    public static final int FX_TELEPORTERUSAGE = 27;
    public static final int FX_RAILGUNDEBRIS = 28;
    public static final int FX_PLASMATRAIL = 29;
    public static final int FX_SHIELD = 30;
    public static final int FX_TRANSPORTPORTAL = 31;
    public static final int FX_TELEPORTPOOF = 32;
    public static final int FX_TARGETTEDDEBRIS = 33;
    public static final int FX_RADIATIONSPILL = 34;
    public static final int FX_RADIATIONBUBBLE = 35;
    public static final int FX_PEDEYBSCAN = 36;
    public static final int FX_SCANRESULT = 37;
    public static final int FX_HEALINGBUBBLE = 38;
    public static final int FX_FOCUSRINGRED = 39;
    public static final int FX_REWARDHUDBUBBLE = 40;
    public static final int FX_EXTRATURNVISUALIZER = 41;

    /**
     * Column indices into a properties row. A negative propW or propH makes init pick a random
     * size from its magnitude. propAnimSpeed counts updates per frame step at normal speed.
     * propFrameAdd is added to xOffset on each step. propFrameMax is the last xOffset of the strip
     * that is still shown.
     */
    public static final int propFrameX = 0;
    public static final int propFrameY = 1;
    public static final int propW = 2;
    public static final int propH = 3;
    public static final int propAlpha = 4;
    public static final int propAlphaDecrease = 5;
    public static final int propAnimSpeed = 6;

    public static final int propAnimRotate = 7; // degrees of rotation added per update
    /**
     * When this column equals bumpOnSolid, whose value 1 doubles as the on flag, update deletes
     * the effect once it is more than 128 beyond the view rectangle.
     */
    public static final int propDeleteOffScreen = 8;
    public static final int propFrameAdd = 9;
    public static final int propFrameMax = 10;
    public static final int propFrameLoop = 11;
    /**
     * Holds autoAnim or manualAnim. With manualAnim, update skips frame stepping, movement and
     * speed adds altogether, so that type's own branch must move it.
     */
    public static final int propManualSpeed = 12;
    /**
     * With bumpOnSolid on an autoAnim row, movement goes through doVerticalPlatform and
     * doHorizontalPlatform instead of plain fixed-point stepping.
     */
    public static final int propBumpOnSolid = 13;
    /**
     * Speeds are in fixed-point units, 16 per whole x or y. A ySpeed of -16 therefore climbs one
     * unit of y per update at normal speed.
     */
    public static final int propXSpeed = 14;
    public static final int propYSpeed = 15;
    public static final int propXSpeedAdd = 16; // added each update
    public static final int propYSpeedAdd = 17; // added each update
    public static final int propRenderpass = 18;
    public static final int autoAnim = 0;
    public static final int manualAnim = 1;
    public static final int noBumpSolid = 0;
    public static final int bumpOnSolid = 1;
    /**
     * propFrameLoop value that restarts the strip at propFrameX, instead of killing the effect,
     * when it steps past propFrameMax.
     */
    public static final int animLoop = 1;

    // per-type settings, columns indexed by the prop* constants
    private static final int[][] properties = {
        {   0, 999, 6, 8, 255, 0, 24, 0, 1, 0, 0, 0, 0, 0, 0, -16, 0, 1, 40},
        {   66, 320, 17, 7, 255, 0, 24, 0, 1, 0, 0, 0, 0, 0, 0, -16, 0, 1, 40},
        {    0, 153, 3, 3, 255, 0, 4, 0, 1, 7, 21, 0, 1, 1, 0, 0, 0, 0, 2},
        {    0, 160, 12, 12, 255, 0, 3, 0, 1, 12, 96, 0, 0, 0, 0, 0, 0, -1, 2},
        {  176, 144, 32, 32, 255, 0, 3, 0, 1, 32, 400, 0, 0, 0, 0, 0, 0, -1, 2},
        {   13, 153, 5, 5, 255, 0, 3, 2, 1, 5, 38, 0, 0, 0, 0, 0, 0, 0, 9},
        {  176, 128, 24, 15, 255, 2, 12, 0, 1, 24, 272, 0, 0, 0, 0, 0, 0, 0, 2},
        {    0, 0, 0, 0, 255, 2, 24, 0, 1, 0, 0, 0, 0, 0, 0, -32, 0, 1, 40},
        {  272, 184, 8, 8, 255, 16, 2, 0, 1, 8, 296, 0, 0, 0, 0, 0, 0, -2, 40},
        {  272, 176, 8, 8, 255, 16, 3, 0, 1, 8, 296, 0, 0, 0, 0, 0, 0, -3, 40},
        {   16, 121, 8, 8, 255, 0, 2, 0, 0, 8, 72, 0, 0, 0, 0, 0, 0, 0, 40},
        {    0, 496, 3, 59, 180, 16, 32, 0, 1, 3, 345, 1, 0, 0, 0, -2, 0, -2, 9},
        {  768, 0, 32, 32, 255, 4, 6, 0, 0, 32, 896, 0, 0, 0, 0, 0, 0, 0,41},
        {    0, 815, 12, 9, 255, 0, 128, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,40},
        {    0, 570, 25, 15, 255, 8, 4, 0, 0, 25, 125, 0, 0, 0, 0, 0, 0, 0, 0},
        {   16, 130, 8, 8, 255, 0, 4, 0, 0, 8, 32, 0, 0, 0, 0, 0, 0, 0, 40},
        {   16, 130, 8, 8, 255, 0, 32, 0, 0, 8, 32, 0, 1, 0, 0, 0, 0, 0, 0},
        {  495, 279, 5, 5, 255, 0, 8, 0, 0, 8, 32, 0, 0, 0, 0, 0, 0, 0, 9},
        {  512, 272, 3, 9, 255, 0, 8, 0, 0, 3, 524, 0, 0, 0, 0, 0, 0, 0, 2},
        {   16, 496, 3, 16, 180, 16, 32, 0, 1, 3, 345, 1, 0, 0, 0, -2, 0, -2, 9},
        {   45, 153, 4, 5, 120, 4, 16, 0, 1, 4, 57, 0, 0, 0, 0, 0, 0, 0, 9},
        {    1, 108, 1, 3, 120, 4, 16, 0, 1, 8, 2, 0, 0, 0, 0, 0, 0, 0, 9},
        {   93, 992, 26, 28, 255, 0, 128, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,40},
        {   32, 496, 16, 10, 255, 0, 8, 0, 0, 16, 80, 0, 0, 0, 0, 0, 0, 0, 0},
        {   32, 506, 7, 9, 255, 16, 4, 0, 0, 16, 80, 0, 0, 0, 0, 0, 0, 0, 9},
        {   39, 506, 8, 8, 128, 4, 14, 3, 0, 8, 176, 0, 0, 0, 0, 0, 0, 0, 2},
        {   32, 515, 3, 7, 255, 8, 4, 0, 0, 3, 59, 0, 0, 0, 0, 0, 0, 0, 9},
        {   32, 539, 39, 31, 255, 0, 1, 0, 0, 39, 266, 0, 0, 0, 0, 0, 0, 0,0},
        {   32, 515, 3, 7, 255, 8, 4, 0, 0, 3, 59, 0, 0, 0, 0, 0, 0, 0, 9},
        {   64, 516, 5, 5, 255, 8, 4, 0, 0, 5, 80, 0, 0, 0, 0, 0, 0, 0, 9},
        {  448, 48, 14, 12, 255, 8, 4, 0, 0, 14, 504, 0, 0, 0, 0, 0, 0, 0, 9},
        {   85, 509, 43, 30, 255, 0, 3, 0, 0, 43, 214, 1, 0, 0, 0, 0, 0, 0, 0},
        {   96, 624, 16, 32, 255, 0, 3, 0, 0, 16, 225, 0, 0, 0, 0, 0, 0, 0, 2},
        {   47, 198, 4, 4, 255, 0, 4, 0, 1, 7, 21, 0, 1, 1, 0, 0, 0, 0, 2},
        {  496, 208, 16, 16, 255, 0, 4, 0, 1, 16, 528, 0, 1, 1, 0, 0, 0, 0, 0},
        {   64, 198, 4, 4, 200, 4, 96, 0, 1, 0, 64, 0, 0, 1, 0, -24, 0, 1, 2},
        {   80, 121, 8, 8, 248, 0, 8, 0, 1, 8, 112, 0, 0, 1, 0, 0, 0, 1, 40},
        {  192, 32, 16, 16, 255, 0, 72, 0, 1, 16, 0, 0, 0, 1, 0, 0, 0, 0, 40},
        {   64, 194, 4, 4, 200, 4, 96, 0, 1, 0, 64, 0, 0, 1, 0, -24, 0, 1, 2},
        {  150, 570, 25, 15, 255, 0, 4, 0, 0, 25, 250, 0, 0, 0, 0, 0, 0, 0, 0},
        {  236, 976, 4, 4, 255, 0, 4, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0,41},
        {  256, 512, 16, 10, 250, 0, 4, 0, 0, 16, 304, 0, 0, 0, 0, 0, 0, 0, 0}

    };


    /**
     * subType values for FX_DEBRIS, and the two radiation values also for FX_TARGETTEDDEBRIS. Each
     * picks a frame region and size in init. debrisBloodBig, debrisWoodBig, debrisMetalBig,
     * debrisSpitBig and debrisOozeBig split into two smaller pieces on landing. debrisRadiationBig
     * splits at the end of an FX_TARGETTEDDEBRIS arc.
     */
    public static final int debrisBlood = 0;
    public static final int debrisBloodBig = 1;
    public static final int debrisWoodBig = 2;
    public static final int debrisStandard = 3;
    public static final int debrisBurning = 4;
    public static final int debrisMetal = 5;
    public static final int debrisMetalBig = 6;
    public static final int debrisSpit = 7;
    public static final int debrisSpitBig = 8;
    public static final int debrisOoze = 9;
    public static final int debrisOozeBig = 10;
    public static final int debrisWallParts = 11;
    public static final int debrisSpark = 12;
    public static final int debrisRadiation = 13;
    public static final int debrisRadiationBig = 14;

    /**
     * Amount taken from alpha each update, shifted right by World.slowmotion. The effect dies when
     * alpha reaches zero; a value of zero turns fading off.
     */
    public int alphaDecrease;

    /**
     * aiState values. Debris uses aiIdle while airborne and aiDefault while fading on the ground.
     * FX_TRANSPORTPORTAL uses aiDefault while growing and aiDone once it is full size.
     */
    public static final int aiIdle = 0;
    public static final int aiDefault = 1;
    public static final int aiActivated = 2;
    public static final int aiDone = 3;




    /**
     * Progress counter and total step count for the FX_TARGETTEDDEBRIS arc. arcStepMax is a float
     * so that arcStep / arcStepMax divides without truncating to zero.
     */
    public int arcStep;
    public float arcStepMax;

    /**
     * Sets the effect up from its properties row, then applies per-type rules, so every case below
     * can overwrite frame, size, speed or alpha. mySource, when given, becomes myOwnerEntity, and
     * many cases position the effect against it. The meaning of aX and aY differs by type:
     * FX_TARGETTEDDEBRIS scales them by 16 (aX << 4), while FX_RADIATIONSPILL uses them unscaled.
     * A case may set died before the effect is ever updated.
     */
    @Override
    public final void init(int mType, int aX, int aY, int mSubType, EntitySprite mySource, World myWorld) {
        super.init(mType, aX, aY, mSubType, mySource, null );

        alphaDecrease = 0;
        // Reset because only FX_PUFFBIG changes spriteSet, and a re-initialised object must not
        // keep that value.
        spriteSet = 0;

        xOffset = properties[myType][propFrameX];
        yOffset = properties[myType][propFrameY];
        w = properties[myType][propW];
        h = properties[myType][propH];

        // A negative table size means a random size. For example, -6 would give w = 1 +
        // Globals.getRandom(6).
        if (w < 0) {
            w = -w;
            w = 1 + Globals.getRandom(w);
        }

        if (h < 0) {
            h = -h;
            h = 1 + Globals.getRandom(h);
        }

        // With no source, myOwnerEntity keeps whatever super.init left in it, which is why later
        // cases test it for null before use.
        if (mySource != null) {
            myOwnerEntity = mySource;
        }
        alpha = properties[myType][propAlpha];
        alphaDecrease = properties[myType][propAlphaDecrease];

        // Stored at 16x scale because update subtracts 16 per update at normal speed. A
        // propAnimSpeed of 24 gives 384, so 24 updates pass per frame step.
        animSpeed = properties[myType][propAnimSpeed] << 4;
        animDelay = animSpeed;

        xSpeed = properties[myType][propXSpeed];
        ySpeed = properties[myType][propYSpeed];
        xSpeedAdd = properties[myType][propXSpeedAdd];
        ySpeedAdd = properties[myType][propYSpeedAdd];

        renderPass = properties[myType][propRenderpass];

        switch (myType) {
            // Builds one extra sprite per shown digit, plus a sign sprite in front. The entity
            // itself is hidden, and update hands the parts to SpriteList on every update.
            case FX_DIGITS:
                boolean foundFirst = false;
                int spriteIdx = 0;
                // subType <= 0 selects the subtract look: sign frame 60, and every part's yOffset
                // raised by 8. Only the magnitude is passed to Globals.setDigits.
                boolean subtract = subType <= 0;
                if (subType < 0) {
                    subType = -subType;
                }
                Globals.setDigits(subType);
                // After Globals.setDigits, entries of Globals.renderDigitsArray are skipped while
                // they are zero, except the last one, so zero still shows one digit. Example: a
                // 5-entry array holding 0,0,1,2,3 first becomes non-zero at index 2. That makes 5
                // - 2 + 1 = 4 sprites: the sign at x + 0 and the digits at x + 6, x + 12 and x +
                // 18.
                for (int i = 0; i < Globals.renderDigitsArray.length; i++) {
                    if (foundFirst || Globals.renderDigitsArray[i] > 0 || i == (Globals.renderDigitsArray.length - 1)) {
                        if (!foundFirst) {
                            extraSprites = new Sprite[ Globals.renderDigitsArray.length - i + 1];
                            extraSprites[spriteIdx] = new Sprite();
                            extraSprites[spriteIdx].clone(this);

                            if (subtract) {
                                extraSprites[spriteIdx].xOffset = 60;
                                extraSprites[spriteIdx].yOffset = extraSprites[spriteIdx].yOffset + 8;
                            } else {
                                extraSprites[spriteIdx].xOffset = 66;
                            }
                            extraSprites[spriteIdx].x = extraSprites[spriteIdx].x + (spriteIdx * 6);
                            spriteIdx++;
                        }
                        extraSprites[spriteIdx] = new Sprite();
                        extraSprites[spriteIdx].clone(this);
                        // Each digit picks its frame from a strip with a step of 6, the same step
                        // used to space the parts along x.
                        extraSprites[spriteIdx].xOffset = Globals.renderDigitsArray[i] * 6;
                        extraSprites[spriteIdx].x = extraSprites[spriteIdx].x + (spriteIdx * 6);
                        if (subtract) {
                            extraSprites[spriteIdx].yOffset = extraSprites[spriteIdx].yOffset + 8;
                        }
                        foundFirst = true;
                        spriteIdx++;
                    }
                }
                // The hidden entity's own frame shifts too. With propFrameAdd 0 in its row, it
                // dies on its first frame step, 24 updates in at normal speed.
                xOffset = xOffset + (subType * 6);
                visible = false;
                break;
            case FX_PLUME:
                // Moves x back by half of w, so aX becomes the middle of the span x to x + w.
                x = x - (w >> 1);
                break;
            case FX_DEBRIS:
                // Launches upward on the z axis. z below 0 is off the ground, and update lands the
                // piece when z returns to 0. Example: a random value of 5 gives zSpeed = -(4 + 5)
                // << 2 = -36.
                aiState = aiIdle;
                includeZAxis = true;
                ySpeed = 0;
                zSpeed = -(4 + getMyRandomValue(16)) << 2;
                // Sideways drift follows the sign of the owner's xSpeed, so pieces fly the way the
                // owner was moving. A still or missing owner spreads them both ways.
                if (myOwnerEntity != null && myOwnerEntity.xSpeed > 0) {
                    xSpeed = getMyRandomValue(4) << 2;
                } else {
                    if (myOwnerEntity != null && myOwnerEntity.xSpeed < 0) {
                        xSpeed = -getMyRandomValue(4) << 2;
                    } else {
                        xSpeed = ((getMyRandomValue(8) - 4) << 2);
                    }
                }
                ySpeed = ((getMyRandomValue(8) - 4) << 2);
                // Each kind picks a frame region, a size, and an xOffset that is one of four
                // frames w apart. Most kinds also store the chosen start in baseXOffset.
                switch (subType) {
                    case debrisBlood:
                        // Blood survives only while the random draw stays within World.bloodAmount
                        // * 10. With bloodAmount 0, any draw above 0 removes the piece at once.
                        if (getMyRandomValue(100) > World.bloodAmount * 10) {
                            died = true;
                        }
                        if (getMyRandomValue(100) < 10) {
                            w = 4;
                            h = 4;
                            baseXOffset = xOffset = 0 + (getMyRandomValue(4) * w);
                            yOffset = 172;
                        } else {
                            w = 3;
                            h = 3;
                            baseXOffset = xOffset = 0 + (getMyRandomValue(4) * w);
                            yOffset = 156;
                        }
                        break;
                    case debrisBloodBig:
                        w = 6;
                        h = 6;
                        baseXOffset = xOffset = 0 + (getMyRandomValue(4) * w);
                        yOffset = 176;
                        if (getMyRandomValue(100) > World.bloodAmount * 10) {
                            died = true;
                        }
                        break;
                    case debrisWoodBig:
                        w = 6;
                        h = 6;
                        baseXOffset = xOffset = 0 + (getMyRandomValue(4) * w);
                        yOffset = 182;
                        break;
                    case debrisStandard:
                    // These two kinds offset from the baseXOffset they already hold rather than
                    // setting it, and they start at z -14.
                    case debrisBurning:
                        w = 3;
                        h = 3;
                        xOffset = baseXOffset + (getMyRandomValue(4) * w);
                        z = -14;
                        break;
                    case debrisMetal:
                        if (getMyRandomValue(100) < 10) {
                            w = 4;
                            h = 4;
                            baseXOffset = xOffset = 16 + (getMyRandomValue(4) * w);
                            yOffset = 172;
                        } else {
                            w = 3;
                            h = 3;
                            baseXOffset = xOffset = 0 + (getMyRandomValue(4) * w);
                            yOffset = 153;
                        }
                        break;
                    case debrisMetalBig:
                        w = 6;
                        h = 6;
                        baseXOffset = xOffset = 24 + (getMyRandomValue(4) * w);
                        yOffset = 176;
                        break;
                    case debrisSpit:
                        if (getMyRandomValue(100) < 10) {
                            w = 4;
                            h = 4;
                            baseXOffset = xOffset = 23 + (getMyRandomValue(4) * w);
                            yOffset = 182;
                        } else {
                            w = 3;
                            h = 3;
                            baseXOffset = xOffset = 23 + (getMyRandomValue(4) * w);
                            yOffset = 182;
                        }
                        break;
                    case debrisSpitBig:
                        w = 6;
                        h = 6;
                        baseXOffset = xOffset = 23 + (getMyRandomValue(4) * w);
                        yOffset = 186;
                        break;
                    case debrisOoze:
                        if (getMyRandomValue(100) < 10) {
                            w = 4;
                            h = 4;
                            baseXOffset = xOffset = 47 + (getMyRandomValue(4) * w);
                            yOffset = 182;
                        } else {
                            w = 3;
                            h = 3;
                            baseXOffset = xOffset = 47 + (getMyRandomValue(4) * w);
                            yOffset = 182;
                        }
                        break;
                    case debrisOozeBig:
                        w = 6;
                        h = 6;
                        baseXOffset = xOffset = 47 + (getMyRandomValue(4) * w);
                        yOffset = 186;
                        break;
                    case debrisWallParts:
                        w = 7;
                        h = 7;
                        // Wall parts keep the table xOffset in baseXOffset and draw from frame 80
                        // onward.
                        baseXOffset = xOffset;
                        xOffset = 80 + (getMyRandomValue(4) * w);
                        yOffset = 288;
                        break;
                    case debrisSpark:
                        // Sparks get no upward push: they start at z -16 with y moved down by the
                        // same 16. floatZ and floatY are resynced so the fixed-point step does not
                        // restore the old values.
                        w = 3;
                        h = 3;
                        xOffset = baseXOffset = 32;
                        xOffset = xOffset + (getMyRandomValue(4) * w);
                        yOffset = 172;
                        zSpeed = 0;
                        z = -16;
                        floatZ = z << 4;
                        y = y + 16;
                        floatY = y << 4;
                        break;
                    case debrisRadiation:
                        yOffset = 198;
                        w = 4;
                        h = 4;
                        xOffset = baseXOffset = 47 + (getMyRandomValue(4) * w);
                        break;
                    case debrisRadiationBig:
                        yOffset = 202;
                        w = 6;
                        h = 6;
                        xOffset = baseXOffset = 47 + (getMyRandomValue(4) * w);
                    default:
                        break;
                }
                // zspeedAdd keeps the launch speed. update reuses it, halving it each time, for
                // the bounces of debrisStandard and debrisBurning.
                zspeedAdd = zSpeed;
                break;
            case FX_EXPLOSION:
            case FX_EXPLOSIONBIG:
                // Centres on aX, aY, then copies x and y into floatX and floatY. Without this, the
                // next movement step, which sets x = floatX >> 4, would discard the change.
                x = x - (w >> 1);
                y = y - (h >> 1);
                floatX = x << 4;
                floatY = y << 4;
                break;
            case FX_WHITESPARKLE:
                // Random start angle. update then adds the row's propAnimRotate of 2 degrees per
                // update.
                rotate = getMyRandomValue(359);
                break;

            case FX_PICKUP_PLUME:
                // Without a source, subType picks the frame. 500 and up index
                // dataWeapon.weaponProperties at subType - 500, 0 to 499 index
                // dataItem.itemProperties, and a negative value kills the effect. With a source,
                // it copies the source's base frame and size.
                if (mySource == null) {
                    if (subType >= 500) { // then weapon
                        xOffset = dataWeapon.weaponProperties[subType - 500][0];
                        yOffset = dataWeapon.weaponProperties[subType - 500][1];
                        w = dataWeapon.weaponProperties[subType - 500][2];
                        h = dataWeapon.weaponProperties[subType - 500][3];
                    } else {
                        if (subType >= 0) { // then item thumb
                            xOffset = dataItem.itemProperties[subType][0];
                            yOffset = dataItem.itemProperties[subType][1];
                            w = dataItem.itemProperties[subType][2];
                            h = dataItem.itemProperties[subType][3];
                        } else {
                            died = true;
                        }
                    }
                } else {
                    xOffset = mySource.baseXOffset;
                    yOffset = mySource.baseYOffset;
                    w = mySource.w;
                    h = mySource.h;
                }
                x = x - (w >> 1);
                break;
            case FX_BUBBLEAPPEAR:
                // Aims calculateSpeed at a point jittered around the start, with a last argument
                // of 8 plus a random amount.
                calculateSpeed(x + getMyRandomValue(16) - 8, y + getMyRandomValue(16) - 8, (8 + getMyRandomValue(8)));
                break;
            case FX_ATTENTIONBEAM:
                // subType 1 moves to the strip 12 further along, and subType 2 jumps to xOffset
                // 464. Then one of three frames w apart is chosen, and alpha is lowered by a
                // random multiple of 4.
                if (subType == 1) {
                    xOffset = xOffset + 12;
                } else {
                    if (subType == 2) {
                        xOffset = 464;
                    }
                }
                xOffset = xOffset + (getMyRandomValue(3) * w);

                alpha = alpha - ((getMyRandomValue(6)) * 4);
                // With an owner, y + 59 (the bottom of the beam, since this row's h is 59) lands a
                // small random amount above owner.y + owner.h.
                if (myOwnerEntity != null) {
                    y = myOwnerEntity.y + myOwnerEntity.h - (59 + getMyRandomValue(4));
                }
                // targetY is used as scratch here. A random cut of up to half of h moves y down
                // and shrinks h by the same amount, so y + h stays put. Example: h 59 and a cut of
                // 20 give y + 20 and h 39.
                targetY = getMyRandomValue((h >> 1));
                y = y + targetY;
                h = h - targetY;
                floatY = y << 4;
                break;

            case FX_SPECIALBEAM:
                xOffset = xOffset + (getMyRandomValue(3) * w);
                alpha = alpha - ((getMyRandomValue(6)) * 4);
                targetY = getMyRandomValue((h >> 1));
                y = y + targetY;
                h = h - targetY;
                floatY = y << 4;
                break;
            case FX_PUFFBIG:
                spriteSet = 3;
                // Delays the first frame step by subType updates at normal speed, because
                // animDelay counts in 16ths.
                animDelay = animDelay + (subType << 4);
                xSpeed = ((getMyRandomValue(16)) - 8) << 2;
                ySpeed = ((getMyRandomValue(16)) - 8) << 2;

                getRotationBasedOnSpeed(xSpeed, ySpeed);
                break;
            case FX_SPEECH:
            case FX_SPEECHITEM:
                // aiCountdown starts counting down only once ySpeed reaches zero in update.
                // anchorY keeps the vertical offset from the owner so that update can follow it.
                aiCountdown = 256;
                if (myOwnerEntity != null) {
                    anchorY = y - myOwnerEntity.y;
                }
                // The item variant hides itself and draws three parts: [0] a copy of this entity,
                // [1] the thumbnail, and [2] a fixed 6 by 10 frame at 0, 804.
                if (myType == FX_SPEECHITEM) {
                    visible = false;
                    extraSprites = new Sprite[3];
                    extraSprites[0] = new Sprite();
                    extraSprites[0].clone(this);

                    extraSprites[2] = new Sprite();
                    extraSprites[2].clone(this);
                    extraSprites[2].xOffset = 0;
                    extraSprites[2].yOffset = 804;
                    extraSprites[2].w = 6;
                    extraSprites[2].h = 10;

                    // the item or weapon shown inside the bubble
                    extraSprites[1] = new Sprite();
                    extraSprites[1].clone(this);
                    // 1000 is tested before the 500-and-up weapon range, so it gets its own fixed
                    // frame instead of a weapon table lookup.
                    if (subType == 1000) {
                        extraSprites[1].xOffset = 471;
                        extraSprites[1].yOffset = 125;
                        extraSprites[1].w = 13;
                        extraSprites[1].h = 15;
                    } else if (subType >= 500) { // then weapon
                        extraSprites[1].xOffset = dataWeapon.weaponProperties[subType - 500][0];
                        extraSprites[1].yOffset = dataWeapon.weaponProperties[subType - 500][1];
                        extraSprites[1].w = dataWeapon.weaponProperties[subType - 500][2];
                        extraSprites[1].h = dataWeapon.weaponProperties[subType - 500][3];
                    } else { // then item thumb
                        extraSprites[1].xOffset = dataItem.itemProperties[subType][0];
                        extraSprites[1].yOffset = dataItem.itemProperties[subType][1];
                        extraSprites[1].w = dataItem.itemProperties[subType][2];
                        extraSprites[1].h = dataItem.itemProperties[subType][3];
                    }
                    // Replaces the 256 set above, so the item variant counts down from 64.
                    aiCountdown = 64;
                }
                break;
            case FX_FOCUSRING:
            case FX_FOCUSRINGRED:
                // The passed x and y become anchor offsets. The ring is then placed at the owner's
                // horizontal middle and bottom edge, plus those offsets. Without an owner, the
                // offsets are zero and x, y stay as given.
                if (myOwnerEntity != null) {
                    anchorX = x;
                    anchorY = y;
                    x = myOwnerEntity.x + (myOwnerEntity.w >> 1) - (w >> 1) + anchorX;
                    y = (myOwnerEntity.y + myOwnerEntity.h) - (h >> 1) + anchorY;
                } else {
                    anchorX = 0;
                    anchorY = 0;
                }
                floatX = x << 4;
                floatY = y << 4;
                // If FXEntityList already counts a ring of this type and subType nearby (this
                // entity's UID is passed along), the new one dies. It returns before the rotation
                // sync at the end of init.
                if (FXEntityList.countTypeNearBy(x, y, w, h, myType, subType, UID) > 0) {
                    died = true;
                    return;
                }
                break;
            case FX_ELECTRICITY:
                xOffset += getMyRandomValue(3) * w;
                break;
            case FX_ELECTRICITY_SWIRL:
                // xSpeedAdd holds the launch speed, subType the angle
                xSpeedAdd = 80 + getMyRandomValue(8);
                // This row is manualAnim, so update never adds xSpeedAdd to xSpeed. Reusing the
                // field as the launch magnitude therefore does not accelerate the swirl.
                // baseXOffset is kept so update can re-pick frames from it.
                xSpeed = (int) (xSpeedAdd * Globals.getCos(subType));
                ySpeed = (int) (xSpeedAdd * Globals.getSin(subType));
                baseXOffset = xOffset;
                break;
            case FX_OOZETRICITY:
                xOffset += getMyRandomValue(3) * w;
                // subType is used directly as a fixed angle.
                rotate = subType;
                break;
            case FX_OOZEDRIP:
                // Stores the offset from the owner so update can keep the drip stuck to it as the
                // owner moves.
                z = 16;
                if (myOwnerEntity != null) {
                    anchorX = x - myOwnerEntity.x;
                    anchorY = y - myOwnerEntity.y;
                }
                break;
            case FX_INVISIBILITYSWIRL:
                // h doubles as a shrinking lifetime, and anchorX as the phase angle of the
                // sideways sway in update.
                h = 1 + getMyRandomValue(4);
                anchorX = getMyRandomValue(360);
                break;
            case FX_UPGRADECIRCLE:
                // Same placement as the focus rings, but without the duplicate check.
                if (myOwnerEntity != null) {
                    anchorX = x;
                    anchorY = y;
                    x = myOwnerEntity.x + (myOwnerEntity.w >> 1) - (w >> 1) + anchorX;
                    y = (myOwnerEntity.y + myOwnerEntity.h) - (h >> 1) + anchorY;
                } else {
                    anchorX = 0;
                    anchorY = 0;
                }
                break;
            case FX_MUZZLEFLASH:
                // Centred on the given point. subType counts quarter turns, and subType 3 (270
                // degrees) is also mirrored.
                x = x - (w >> 1);
                y = y - (h >> 1);
                floatX = x << 4;
                floatY = y << 4;
                rotate = subType * 90;
                if (subType == 3) {
                    flipX = true;
                }
                break;

            case FX_STEAM:
                ySpeedAdd = 0;
                break;

            case FX_BULLETPUFF:
                // subType indexes Globals.cosTable and sinTable as an angle. 24 times the table
                // value, truncated and doubled, gives speeds of up to 48 in size, which is three
                // whole units per update.
                xSpeed = (int) ((Globals.cosTable[subType] * 24.0f)) << 1;
                ySpeed = (int) ((Globals.sinTable[subType] * 24.0f)) << 1;
                getRotationBasedOnSpeed(xSpeed, ySpeed);
                floatRotate = rotate << 4;
                break;

            case FX_BULLETSTRIPE:
                // Needs a source, because myOwnerEntity is read without a null check. The stripe
                // drifts at one eighth of the owner's speed and is turned to the owner's heading.
                xSpeed = myOwnerEntity.xSpeed >> 3;
                ySpeed = myOwnerEntity.ySpeed >> 3;
                getRotationBasedOnSpeed(myOwnerEntity.xSpeed, myOwnerEntity.ySpeed);
                break;

            case FX_RAILGUNDEBRIS:
                // Needs an owner. Directions 0 and 2 send the piece sideways, and 1 and 3 send it
                // vertically; subType 0 takes the negative side. Any other direction leaves the
                // table speeds of 0.
                switch (myOwnerEntity.myDirection) {
                    case 0:
                    case 2:
                        if (subType == 0) {
                            xSpeed = -16;
                            rotate = 270;
                        } else {
                            xSpeed = +16;
                            rotate = 90;
                        }
                        break;
                    case 1:
                    case 3:
                        if (subType == 0) {
                            ySpeed = -16;
                            rotate = 0;
                        } else {
                            ySpeed = +16;
                            rotate = 180;
                        }
                        break;
                }
                break;

            case FX_SHIELD:
                // Plays once at creation, with the position passed in fixed-point.
                AudioGL.playSoundPitched(dataSoundFX.FX_SHIELD, x << 4, y << 4);
                break;

            case FX_TRANSPORTPORTAL:
                if (mySource != null) {
                    // tileX << 4 plus 8 is the middle of a 16-wide tile, so the portal is centred
                    // on the source's tile. The source is linked back by taking this portal as its
                    // owner.
                    x = (mySource.tileX << 4) + 8 - (w >> 1);
                    y = (mySource.tileY << 4) + 8 - (h >> 1);
                    floatX = x << 4;
                    floatY = y << 4;
                    mySource.myOwnerEntity = this;
                }
                // Growth from size 0.1 begins on the first update; see the aiDefault branch of
                // update.
                aiState = aiDefault;
                aiCountdown = 0;
                size = 0.1f;
                break;
            case FX_TELEPORTPOOF:
                if (mySource != null) {
                    // Sits on the source's tile column, with its bottom one below the source's
                    // bottom and z at 4. The floats are resynced.
                    x = (mySource.tileX << 4) + 8 - (w >> 1);
                    y = mySource.y + (mySource.h) - (h) + 1;
                    z = 4;
                    floatZ = z << 4;
                    floatX = x << 4;
                    floatY = y << 4;
                }
                break;
            case FX_TARGETTEDDEBRIS:
                // The launch values match FX_DEBRIS, but this row is manualAnim, so x and y come
                // only from the arc in update. zSpeed serves there as the spin added to rotate.
                aiState = aiIdle;
                includeZAxis = true;
                ySpeed = 0;
                zSpeed = -(4 + getMyRandomValue(16)) << 2;
                if (myOwnerEntity != null && myOwnerEntity.xSpeed > 0) {
                    xSpeed = getMyRandomValue(4) << 2;
                } else {
                    if (myOwnerEntity != null && myOwnerEntity.xSpeed < 0) {
                        xSpeed = -getMyRandomValue(4) << 2;
                    } else {
                        xSpeed = ((getMyRandomValue(8) - 4) << 2);
                    }
                }
                ySpeed = ((getMyRandomValue(8) - 4) << 2);

                zspeedAdd = zSpeed;
                switch (subType) {
                    case debrisRadiation:
                        xOffset = baseXOffset = 47 + (getMyRandomValue(4) * w);
                        yOffset = 198;
                        w = 4;
                        h = 4;
                        break;
                    case debrisRadiationBig:
                        xOffset = baseXOffset = 47 + (getMyRandomValue(4) * w);
                        yOffset = 202;
                        w = 6;
                        h = 6;
                    default:
                        break;
                }

                // arc from the tile centre to a random neighbouring tile
                arcStep = 0;
                arcStepMax = 16;
                // aX and aY are tile coordinates here, and << 4 plus 8 gives the tile middle.
                // myDirection 0 to 3 picks the neighbour 16 away at y - 16, x + 16, y + 16 or x -
                // 16.
                startX = (aX << 4) + 8;
                startY = (aY << 4) + 8;
                x = startX;
                y = startY;

                myDirection = getMyRandomValue(4);
                switch (myDirection) {
                    case 0:
                        targetX = startX;
                        targetY = startY - 16;
                        break;
                    case 1:
                        targetX = startX + 16;
                        targetY = startY;
                        break;
                    case 2:
                        targetX = startX;
                        targetY = startY + 16;
                        break;
                    case 3:
                        targetX = startX - 16;
                        targetY = startY;
                        break;
                }
                break;
            case FX_RADIATIONSPILL:
                // aX and aY are used unscaled, and the spill is centred on aX + 8, aY + 8.
                x = aX + 8 - (w >> 1);
                y = aY + 8 - (h >> 1);
                floatX = x << 4;
                floatY = y << 4;
                break;
            case FX_RADIATIONBUBBLE:
            case FX_HEALINGBUBBLE:
                xOffset += getMyRandomValue(2) * w; // two frames
                // startX holds the fixed-point x that update sways around. aiCountdown becomes a
                // random starting phase in degrees.
                startX = floatX;
                aiCountdown = getMyRandomValue(350);
                break;
            case FX_SCANRESULT:
                // The clone is taken while this entity still holds its table frame. The entity
                // then takes the weapon or item thumbnail (a negative subType keeps the table
                // frame) and is centred on the clone's x, y plus 8.
                extraSprites = new Sprite[1];
                extraSprites[0] = new Sprite();
                extraSprites[0].clone(this);
                if (subType >= 500) { // then weapon
                    xOffset = dataWeapon.weaponProperties[subType - 500][0];
                    yOffset = dataWeapon.weaponProperties[subType - 500][1];
                    w = dataWeapon.weaponProperties[subType - 500][2];
                    h = dataWeapon.weaponProperties[subType - 500][3];
                } else {
                    if (subType >= 0) { // then item thumb
                        xOffset = dataItem.itemProperties[subType][0];
                        yOffset = dataItem.itemProperties[subType][1];
                        w = dataItem.itemProperties[subType][2];
                        h = dataItem.itemProperties[subType][3];
                    }
                }
                x = extraSprites[0].x + 8 - (w >> 1);
                y = extraSprites[0].y + 8 - (h >> 1);
                break;

            case FX_REWARDHUDBUBBLE:
                // Needs a source, whose position is read without a null check. Each axis starts
                // with a random speed of getMyRandomValue(48) - 24.
                aiState = aiIdle;
                aiCountdown = 80;
                x = mySource.x;
                y = mySource.y;
                floatX = x << 4;
                floatY = y << 4;
                xSpeed = getMyRandomValue(48) - 24;
                ySpeed = getMyRandomValue(48) - 24;
                break;
            case FX_EXTRATURNVISUALIZER:
                if (mySource != null) {
                    // Placed on the source's shadeSprite position; update keeps following it.
                    x = mySource.shadeSprite.x;
                    y = mySource.shadeSprite.y;
                }
                break;
            default:
                break;
        }
        // Syncs the fixed-point angle with whatever rotate the case chose, in the same way update
        // resyncs it each update.
        floatRotate = rotate << 4;
    }

    /**
     * Runs once per game update, after the base update. The generic part applies to every type:
     * off-screen removal, alpha fade and rotation, plus frame stepping, movement and speed adds
     * for autoAnim rows. The type switch then runs with died possibly already set, which the
     * FX_TINY_FLAME and FX_RADIATIONSPILL branches react to.
     */
    @Override
    public final void update(PlayerEntity myPlayer, World myWorld) {
        super.update(myPlayer, myWorld);

        if (properties[myType][propDeleteOffScreen]  == bumpOnSolid) {
            // Removal returns at once, so no type branch runs for an effect removed here. For
            // example, such a flame does not turn into smoke.
            if (x < World.offsetX - 128 || y < World.offsetY - 128 || x > World.offsetX + (Render.width) + 128 || y > World.offsetY + (Render.height) + 128) {
                died = true;
                return;
            }
        }

        if (alphaDecrease > 0) {
            // Slow motion halves the fade per level. Alpha 255 with alphaDecrease 16 reaches zero
            // on the 16th update at slowmotion 0, and on the 32nd at slowmotion 1.
            alpha -= (alphaDecrease >> World.slowmotion);
            if (alpha <= 0) {
                alpha = 0;
                died = true;
            }
        }

        // First floatRotate is pulled to the current rotate while keeping its fractional 16ths.
        // This picks up any direct change to rotate made by a type branch or by the wrap below.
        // Then the row's propAnimRotate is added at 16x scale, shifted by slow motion. Example: 2
        // adds 32, which is two degrees per update, or one degree at slowmotion 1.
        floatRotate += (rotate - (floatRotate >> 4)) << 4;
        floatRotate += ((properties[myType][propAnimRotate] << 4 ) >> World.slowmotion);
        rotate = floatRotate >> 4;

        // One correction in each direction keeps rotate within 0 to 359 as long as an update
        // changes it by less than 360. floatRotate is brought back into range by the resync on the
        // next update.
        if (rotate >= 360) {
            rotate -= 360;
        }
        if (rotate < 0) {
            rotate += 360;
        }

        if (properties[myType][propManualSpeed] == autoAnim) {
            // With slowmotion n above 0, the delay drops by 16 / n per update instead of 16, so
            // slowmotion 2 doubles the time each frame is shown.
            if (World.slowmotion > 0) {
                animDelay -= (16 / World.slowmotion);
            } else {
                animDelay -= 16;
            }
            if (animDelay <= 0) {
                animDelay = properties[myType][propAnimSpeed] << 4;
                xOffset += properties[myType][propFrameAdd];

                // A frame step of zero makes a single-frame effect that lives propAnimSpeed
                // updates.
                if (properties[myType][propFrameAdd] == 0) {
                    died = true;
                }
                // Stepping past propFrameMax clamps to it, then either ends the effect or, with
                // animLoop, restarts at the row's propFrameX. Example: FX_TINY_FLAME shows 272,
                // 280, 288 and 296, three updates each. The step to 304 passes 296 and ends it on
                // the 12th update.
                if (xOffset > properties[myType][propFrameMax] && properties[myType][propFrameAdd] > 0) {
                    xOffset = properties[myType][propFrameMax];
                    if (properties[myType][propFrameLoop] != animLoop) {
                        died = true;
                    } else {
                        xOffset = properties[myType][propFrameX];
                    }
                } else {
                    // A negative frame step counts down and ends once xOffset reaches or passes
                    // propFrameMax.
                    if (xOffset <= properties[myType][propFrameMax] && properties[myType][propFrameAdd] < 0) {
                        xOffset = properties[myType][propFrameMax];
                        if (properties[myType][propFrameLoop] != animLoop) {
                            died = true;
                        }
                    }
                }
            }
            // Rows with bumpOnSolid move through the platform helpers. The others step
            // floatX/floatY by speed shifted by slow motion and derive x and y from them, which is
            // why init keeps the two pairs in step.
            if (properties[myType][propBumpOnSolid] == bumpOnSolid) {
                doVerticalPlatform(myWorld, true);
                doHorizontalPlatform(myWorld, true);
            } else {
                floatX += xSpeed >> World.slowmotion;
                floatY += ySpeed >> World.slowmotion;
                x = floatX >> 4;
                y = floatY >> 4;
            }
            // Speed adds apply every update, regardless of slow motion. Example: FX_DIGITS starts
            // at ySpeed -16 with an add of 1, so it rises while slowing and reaches ySpeed 0 after
            // 16 updates.
            xSpeed += xSpeedAdd;
            ySpeed += ySpeedAdd;
        }
        switch (myType) {
            case FX_DIGITS:
                // The hidden digit entity submits its parts each update at its current y, so they
                // rise with it.
                for (int i = 0; i < extraSprites.length; i++) {
                    extraSprites[i].y = y;
                    SpriteList.addSprite(extraSprites[i]);
                }
                break;
            case FX_DEBRIS:
                switch (aiState) {
                    case aiIdle:
                        // aiIdle is the airborne phase. z follows floatZ while zSpeed grows by 4
                        // per update up to 64, or by 2 up to 32 for sparks.
                        floatZ = floatZ + zSpeed;
                        z = floatZ >> 4;

                        if (subType == debrisSpark) {
                            if (zSpeed < 32) {
                                zSpeed += 2;
                            }
                        } else {
                            if (zSpeed < 64) {
                                zSpeed += 4;
                            }
                        }

                        if (z >= 0) {
                            z = 0;
                            floatZ = 0;
                        }

                        // Spin follows zSpeed, so its direction reverses between rising and
                        // falling.
                        rotate += zSpeed;
                        if (rotate > 359) {
                            rotate -= 360;
                        }
                        if (rotate < 0) {
                            rotate += 359;
                        }
                        // This row is manualAnim, so ground motion comes from the platform
                        // helpers; sparks pass false to the horizontal one. The y-axis drift then
                        // decays by one per update toward zero.
                        doHorizontalPlatform(myWorld, subType != debrisSpark);
                        doVerticalPlatform(myWorld, true);
                        if (ySpeed < 0) {
                            ySpeed++;
                        } else {
                            if (ySpeed > 0) {
                                ySpeed--;
                            }
                        }

                        // On landing, standard and burning pieces bounce while zspeedAdd is below
                        // -1, relaunching with it and then halving it. Example: a piece launched
                        // at -36 bounces at -36, -18, -9, -5, -3 and -2, then stops once zspeedAdd
                        // is -1.
                        if (z >= 0) {
                            z = 0;
                            boolean done = true;
                            aiState = aiDefault;
                            aiCountdown = 128;

                            // bounce again with half the speed
                            if ((subType == debrisStandard || subType == debrisBurning) && zspeedAdd < -1) {
                                zSpeed = zspeedAdd;
                                zspeedAdd = zspeedAdd >> 1;
                                aiState = aiIdle;
                                done = false;
                            }
                            // A finished landing stops the piece and sets renderPass to 0. Big
                            // kinds spawn two small pieces of the listed kind at x + 2, y + h and
                            // die, sparks die, and the rest fade in aiDefault.
                            if (done) {
                                xSpeed = 0;
                                ySpeed = 0;
                                renderPass = 0;
                                switch (subType) {
                                    case debrisBloodBig:
                                        FXEntityList.add(FXEntity.FX_DEBRIS, x + 2, y + h, debrisBlood, this);
                                        FXEntityList.add(FXEntity.FX_DEBRIS, x + 2, y + h, debrisBlood, this);
                                        died = true;
                                        break;
                                    case debrisWoodBig:
                                        FXEntityList.add(FXEntity.FX_DEBRIS, x + 2, y + h, debrisStandard, this);
                                        FXEntityList.add(FXEntity.FX_DEBRIS, x + 2, y + h, debrisStandard, this);
                                        died = true;
                                        break;
                                    case debrisMetalBig:
                                        FXEntityList.add(FXEntity.FX_DEBRIS, x + 2, y + h, debrisMetal, this);
                                        FXEntityList.add(FXEntity.FX_DEBRIS, x + 2, y + h, debrisMetal, this);
                                        died = true;
                                        break;
                                    case debrisSpitBig:
                                        FXEntityList.add(FXEntity.FX_DEBRIS, x + 2, y + h, debrisSpit, this);
                                        FXEntityList.add(FXEntity.FX_DEBRIS, x + 2, y + h, debrisSpit, this);
                                        died = true;
                                        break;
                                    case debrisOozeBig:
                                        FXEntityList.add(FXEntity.FX_DEBRIS, x + 2, y + h, debrisOoze, this);
                                        FXEntityList.add(FXEntity.FX_DEBRIS, x + 2, y + h, debrisOoze, this);
                                        died = true;
                                        break;
                                    case debrisSpark:
                                        died = true;
                                        break;
                                }
                            }
                        }
                        switch (subType) {
                            case debrisBurning:
                                // While still in the air, burning pieces leave a flame on every
                                // third worldAge, at y + z so it appears at the piece's height.
                                if (z < 0 && ((World.worldAge % 3) == 0)) {
                                    FXEntityList.add(FXEntity.FX_TINY_FLAME, x, y + z, 0, this);
                                }
                                break;
                        }
                        break;
                    case aiDefault:
                        // The ground fade ignores slow motion: alpha drops 2 per update, so a
                        // piece at 255 lasts 128 updates.
                        alpha -= 2;
                        if (alpha <= 0) {
                            alpha = 0;
                            died = true;
                        }
                        break;
                }


                break;
            case FX_TINY_FLAME:
                // a finished flame turns into smoke
                if (died) {
                    // died is cleared and init reruns on this same object as FX_TINY_SMOKE, with
                    // itself as source. With subType 0, the smoke starts h * 2 lower.
                    died = false;
                    if (subType > 0) {
                        init(FX_TINY_SMOKE, x, y, 0, this, myWorld);
                    } else {
                        init(FX_TINY_SMOKE, x, y + (h * 2), 0, this, myWorld);
                    }
                }
                break;
            case FX_BUBBLEAPPEAR:
                // This adds the full speed again on top of the generic movement above, then decays
                // each speed by one toward zero, so the bubble slides out and stops.
                floatX += xSpeed;
                floatY += ySpeed;
                x = floatX >> 4;
                y = floatY >> 4;
                if (xSpeed > 0) {
                    xSpeed--;
                } else {
                    if (xSpeed < 0) {
                        xSpeed++;
                    }

                }
                if (ySpeed > 0) {
                    ySpeed--;
                } else {
                    if (ySpeed < 0) {
                        ySpeed++;
                    }
                }
                break;
            case FX_ATTENTIONBEAM:
            case FX_SPECIALBEAM:
                // Each update drops one row: h shrinks while yOffset grows, keeping yOffset + h,
                // the lower end of the source frame, fixed. It stops at h 0.
                if (h > 0) {
                    h--;
                    yOffset++;
                }
                break;
            case FX_PUFFBIG:
                onScreen = true;
                break;
            case FX_SPEECHITEM:
            case FX_SPEECH:
                // With an owner, the position is recomputed from it on every update, overriding
                // the float step: centred over the owner and anchorY below its y. Once ySpeed is
                // not negative, aiCountdown ticks down and the bubble dies when it runs out.
                floatY += ySpeed >> World.slowmotion;
                y = floatY >> 4;
                if (myOwnerEntity != null) {
                    x = myOwnerEntity.x + (myOwnerEntity.w >> 1) - (w >> 1);
                    floatX = x << 4;
                    y = myOwnerEntity.y + anchorY;
                    floatY = y << 4;
                }
                ySpeed += ySpeedAdd;
                if (ySpeed >= 0) {
                    ySpeed = 0;
                    if (aiCountdown > 0) {
                        aiCountdown--;
                    } else {
                        died = true;
                    }
                }

                if (myType == FX_SPEECHITEM) {
                    // The thumbnail [1] is right-aligned to x + 16. Part [2] sits at x + 17 and is
                    // centred vertically using the thumbnail's h.
                    extraSprites[0].x = x;
                    extraSprites[0].y = y;

                    extraSprites[1].x = x + 16 - extraSprites[1].w;
                    extraSprites[1].y = y + 7;

                    // add extraSprites 0 and then item
                    SpriteList.addSprite(extraSprites[0]);
                    SpriteList.addSprite(extraSprites[1]);


                    extraSprites[2].x = x + 17;
                    extraSprites[2].y = y + (h >> 1) - (extraSprites[1].h >> 1);
                    SpriteList.addSprite(extraSprites[2]);


                    World.has_SpeechFXBubble = true;
                }
                break;

            case FX_ELECTRICITY:
                // Both calls repeat every update with the current position: loop 1 with the
                // fixed-point pair, and a light at x, y.
                AudioGL.useLoop(1, floatX, floatY);
                Light.addLight(x, y, 32.0f, 10, 0.0f, 0.3f, 0.1f, 0.9f, 1.0f, true, false);
                break;
            case FX_ELECTRICITY_SWIRL:
                AudioGL.useLoop(1, floatX, floatY);
                // Re-picks one of three frames from baseXOffset and adds a random spin. Alpha
                // drops 8 per update, ending the swirl on the 32nd update.
                xOffset = baseXOffset + (getMyRandomValue(3) * w);
                rotate += getMyRandomValue(16);
                if (rotate > 359) {
                    rotate -= 360;
                }

                alpha -= 8;
                if (alpha <= 0) {
                    died = true;
                }


                // Speeds move 2 toward zero per update. x and y then come from the fixed-point
                // position, because this manualAnim row gets no generic movement.
                if (xSpeed < 0) {
                    xSpeed += 2;
                } else {
                    if (xSpeed > 0) {
                        xSpeed -= 2;
                    }
                }
                if (ySpeed < 0) {
                    ySpeed += 2;
                } else {
                    if (ySpeed > 0) {
                        ySpeed -= 2;
                    }
                }

                floatX += xSpeed;
                floatY += ySpeed;

                x = floatX >> 4;
                y = floatY >> 4;
                break;
            case FX_OOZEDRIP:
                // Snaps to the owner plus the offset stored in init.
                if (myOwnerEntity != null) {
                    x = myOwnerEntity.x + anchorX;
                    y = myOwnerEntity.y + anchorY;
                    floatX = x << 4;
                    floatY = y << 4;
                }
                break;
            case FX_STEAM:
                // On even worldAge values, while xSpeed is outside -1 to 1 it steps one toward
                // zero and alpha rises by 2. Once it is inside that range, ySpeedAdd becomes -1,
                // so the generic speed add makes the steam rise ever faster.
                if (((World.worldAge % 2) == 0)) {
                    if (xSpeed < -1) {
                        alpha += 2;
                        xSpeed++;
                    } else {
                        if (xSpeed > 1) {
                            alpha += 2;
                            xSpeed--;
                        } else {
                            ySpeedAdd = -1;
                        }
                    }
                }
                break;
            case FX_INVISIBILITYSWIRL:
                // Rises 8 fixed-point units per update and sways by sinTable at the phase held in
                // anchorX, which advances 8 degrees per update. h shrinks whenever
                // getMyRandomValue(100) is below 25, and the swirl ends on such a draw once h is
                // already 0.
                floatY -= 8;
                y = floatY >> 4;
                floatX += ((int) (Globals.sinTable[anchorX] * 4.0f));
                x = floatX >> 4;
                anchorX += 8;
                if (anchorX > 359) {
                    anchorX -= 360;
                }

                if (getMyRandomValue(100) < 25) {
                    if (h > 0) {
                        h--;
                    } else {
                        died = true;
                    }
                }
                break;
            case FX_MUZZLEFLASH:
                // Adds two lights at the flash centre every update it lives, with first arguments
                // 64 and 32.
                Light.addLight(x + (w >> 1), y + (h >> 1), 64.0f, 5, 0.0f, 0.7f, 0.3f, 0.1f, 1.0f, false, false);
                Light.addLight(x + (w >> 1), y + (h >> 1), 32.0f, 5, 0.0f, 1.0f, 0.8f, 0.2f, 1.0f, false, false);
                break;

            case FX_BULLETPUFF:
                // Speed halves each update but positive values settle at 1: 48, 24, 12, 6, 3, 2,
                // 1, 1. Spin is half of xSpeed.
                xSpeed -= xSpeed >> 1;
                ySpeed -= ySpeed >> 1;
                rotate += xSpeed >> 1;
                if (rotate > 359) {
                    rotate -= 360;
                }
                break;
            case FX_FOCUSRING:
            case FX_UPGRADECIRCLE:
            case FX_FOCUSRINGRED:
                // Re-anchors to the owner on every update, and also adds the owner's own anchorY.
                if (myOwnerEntity != null) {
                    x = myOwnerEntity.x + (myOwnerEntity.w >> 1) - (w >> 1) + anchorX;
                    y = (myOwnerEntity.y + myOwnerEntity.h) - (h >> 1) + anchorY;
                    y += myOwnerEntity.anchorY;
                }
                floatX = x << 4;
                floatY = y << 4;
                // Rings with subType below 200, other than the red one, spray a subType-1
                // attention beam at a random point inside the ring on every update. The rest pin
                // alpha at 255, which cancels the row's fade.
                if (subType < 200 && myType != FX_FOCUSRINGRED) {
                    FXEntityList.add(FXEntity.FX_ATTENTIONBEAM, x + getMyRandomValue(w), y + getMyRandomValue(h), 1, this);
                } else {
                    alpha = 255;
                }
                break;
            case FX_EXTRATURNVISUALIZER:
                if (myOwnerEntity != null) {
                    // Follows the owner's shadeSprite position.
                    x = myOwnerEntity.shadeSprite.x;
                    y = myOwnerEntity.shadeSprite.y;
                }
                break;
            case FX_SHIELD:
                // Follows the owner's horizontal middle and bottom edge, and dies once the owner
                // is gone or has died.
                if (myOwnerEntity != null && !myOwnerEntity.died) {
                    x = myOwnerEntity.x + (myOwnerEntity.w >> 1) - (w >> 1);
                    y = myOwnerEntity.y + myOwnerEntity.h - h;
                } else {
                    died = true;
                }
                break;
            case FX_TRANSPORTPORTAL:
                // Relies on the owner set in init, turning it to direction 2 and calling
                // renderHumanoid on it each update. In aiDefault, a step runs whenever aiCountdown
                // is 0 and resets it to 4, so size grows by 0.1 every fifth update. Reaching 1
                // sets a 64-update pause and moves to aiDone.
                myOwnerEntity.faceDirection(2);
                myOwnerEntity.renderHumanoid();
                if (aiCountdown > 0) {
                    aiCountdown--;
                } else {
                    switch (aiState) {
                        case aiDefault: //grow
                            aiCountdown = 4;
                            if (size < 1) {
                                size += 0.1f;
                                if (size >= 1) {
                                    size = 1.0f;
                                    aiCountdown = 64;
                                    aiState = aiDone;
                                }
                            }
                            break;
                        case aiDone:
                            // In aiDone, aiCountdown stays at 0, so every update calls
                            // uimissioncompleted.initNextMission and shrinks the owner by 0.1
                            // while its size is above 0.
                            uimissioncompleted.initNextMission();
                            if (myOwnerEntity.size > 0) {
                                myOwnerEntity.size -= 0.1f;
                            }
                            break;
                    }
                }
                break;
            case FX_TELEPORTPOOF:
                // Spawns a beam on each update at a random x across the poof. y + h - 59 puts the
                // 59-high beam ending at the poof's bottom, and the beam's own init then re-places
                // it against this poof as its owner.
                FXEntityList.add(FXEntity.FX_ATTENTIONBEAM, x + getMyRandomValue(w - 3), y + h - 59, 1, this);
                break;

            case FX_TARGETTEDDEBRIS:
                switch (aiState) {
                    case aiIdle:
                        // The position moves in a straight line from start to target over
                        // arcStepMax steps, lifted by a parabola that peaks at z -15 at the
                        // midpoint. Example: step 4 of 16 gives dz 0.25, x = startX + 4 toward a
                        // target to the right, and z = -(int)(60 * 0.25 * 0.75) = -11.
                        float dz = arcStep / arcStepMax;
                        x = (int) (startX + ((float) (targetX - startX) * dz));
                        y = (int) (startY + ((float) (targetY - startY) * dz));
                        z = -(int) (60.0f * dz * (1.0f - dz));

                        includeZAxis = true;
                        floatX = x << 4;
                        floatY = y << 4;
                        floatZ = z << 4;

                        arcStep++;

                        rotate += zSpeed;
                        if (rotate > 359) {
                            rotate -= 360;
                        }
                        if (rotate < 0) {
                            rotate += 359;
                        }
                        // After the last step, radiationBig spawns two FX_DEBRIS radiation pieces
                        // and a spill, then dies. Other kinds fade by 2 alpha per update in
                        // aiDefault.
                        if (arcStep >= arcStepMax) {
                            z = 0;
                            aiState = aiDefault;
                            aiCountdown = 128;
                            renderPass = 0;
                            switch (subType) {
                                case debrisRadiationBig:
                                    FXEntityList.add(FXEntity.FX_DEBRIS, x + 2, y + h, debrisRadiation, this);
                                    FXEntityList.add(FXEntity.FX_DEBRIS, x + 2, y + h, debrisRadiation, this);
                                    FXEntityList.add(FXEntity.FX_RADIATIONSPILL, x, y, 0, this);
                                    died = true;
                                    break;
                            }
                        }
                        break;
                    case aiDefault:
                        alpha -= 2;
                        if (alpha <= 0) {
                            alpha = 0;
                            died = true;
                        }
                        break;
                }
                break;
            case FX_RADIATIONSPILL:
                // Acts only on the update where died is already set, leaving a special tile at x
                // >> 4, y >> 4 through World.addSpecialTile.
                if (died) {
                    World.addSpecialTile(x >> 4, y >> 4, 1, 1, 159);
                }
                break;
            case FX_RADIATIONBUBBLE:
            case FX_HEALINGBUBBLE:
                // The bubble ends when the generic speed add turns ySpeed positive, which with the
                // table's -24 and +1 happens on the 25th update. x sways up to 32 fixed-point
                // units either side of startX, with the phase moving 16 degrees per update.
                if (ySpeed > 0) {
                    died = true;
                }
                floatX = startX + (int) (Globals.sinTable[aiCountdown % 360] * 32.0f);
                x = floatX >> 4;
                aiCountdown += 16;
                if (aiCountdown > 359) {
                    aiCountdown -= 360;
                }
                break;
            case FX_PEDEYBSCAN:
                // Needs an owner, and mirrors with it. When flipped it sits w to the left of
                // owner.x, otherwise 7 to the right, and 6 below the owner's y.
                flipX = myOwnerEntity.flipX;
                // uses myOwnerEntity to get correct direction and location
                if (flipX) {
                    x = myOwnerEntity.x - w;
                } else {
                    x = myOwnerEntity.x + 7;
                }
                y = myOwnerEntity.y + 6;
                floatX = x << 4;
                floatY = y << 4;
                break;

            case FX_SCANRESULT:
                // Keeps the clone centred on this entity's middle. The 8 is half of the 16 by 16
                // table frame the clone was made with.
                extraSprites[0].x = x + (w >> 1) - 8;
                extraSprites[0].y = y + (h >> 1) - 8;
                SpriteList.addSprite(extraSprites[0]);
                break;
            case FX_REWARDHUDBUBBLE:
                // fly towards the top right corner of the screen
                targetX = (World.offsetX + Render.gameloopW - 24) << 4;
                targetY = (World.offsetY + 8) << 4;

                // Each axis speeds up by 4 toward the target, capped at half the remaining
                // fixed-point distance and at 48. Example: 200 units away the cap is 48, and 40
                // units away it is 20, so the bubble slows as it closes in.
                int maxSpeed = Math.abs(targetX - floatX) >> 1;
                if (maxSpeed > 48) {
                    maxSpeed = 48;
                }

                if (floatX > targetX) {
                    if (xSpeed > -maxSpeed) {
                        xSpeed -= 4;
                    }
                } else {
                    if (floatX < targetX) {
                        if (xSpeed < maxSpeed) {
                            xSpeed += 4;
                        }
                    }
                }

                maxSpeed = Math.abs(targetY - floatY) >> 1;
                if (maxSpeed > 48) {
                    maxSpeed = 48;
                }

                if (floatY > targetY) {
                    if (ySpeed > -maxSpeed) {
                        ySpeed -= 4;
                    }
                } else {
                    if (floatY < targetY) {
                        if (ySpeed < maxSpeed) {
                            ySpeed += 4;
                        }
                    }
                }

                // This adds the full speed again on top of the generic movement above.
                floatX += xSpeed;
                floatY += ySpeed;

                x = floatX >> 4;
                y = floatY >> 4;

                if (aiCountdown > 0) {
                    aiCountdown--;
                }
                // Dies once it is within 24 fixed-point units, one and a half whole units, of the
                // target on both axes.
                if ((floatX >= targetX - 24 && floatX < targetX + 24) && ((floatY >= targetY - 24 && floatY < targetY + 24))) {
                    died = true;
                }
                break;
        }
    }

}
