/*
 * Holds the state of one map cell: its tile kind, the entity on it, spawner settings, and the
 * damage, danger and signal values the AI reads. The constructor sets most "none" markers to -1
 * and sets the entity and reserved-entity slots to eEMPTY. clone copies layout, entity, spawner
 * and spore fields from another cell, while update fades the collision hit marker once per call.
 */
package com.galsaria.spacegrunts3.data;

/**
 * world tile data, including tile values, entities, and danger mapping for AI
 */
public class singletile {

    // tile types
    public static final int tEMPTY = 0;
    public static final int tSOLID = 4;
    public static final int tSECRET = 5;
    /**
     * Instance field placed among the tile type constants; each new cell starts as tEMPTY (0).
     */
    public int tile = tEMPTY;
    public static final int tEXPLODEABLE = 6;

    public static final int tSOLIDEXCLUDEBULLETS = 7;
    public static final int tSOLIDCLOSEDDOOR = 8;
    public static final int tSOLIDMAX = 9;

    // air types
    public static final int airOkay = 0;
    public static final int airDamageOoze = 1;
    public static final int airRadiation = 2;
    public static final int airHealingSpores = 3;

    // entity types. These define the type of entity at this tile
    public static final int eEMPTY = -1;
    public static final int eROOFSCENERY = 1;
    public static final int entityPlayer = 500;
    public static final int entityFlamer = 501;
    public static final int entityOozeSpores = 502;
    public static final int entityAcid = 503;

    public static final int entityHumanoid = 504;
    public static final int entityNearest = 600;

    /**
     * Reserved slot kept apart from entity; the constructor starts it at eEMPTY rather than 0, so
     * 0 is not treated as "free".
     */
    public int reservedEntity;
    public int reservedEntityUID;

    public int entity = eEMPTY;
    public int entityID;
    public int entitySubType = 0;
    public int entityEnergy;
    public int entityDangerCount = 0;

    public int entityHeight;
    public int needItem;
    public String entityName;
    public int entityLifeForm;
    public int interact;                        // basic interactions
    public boolean playerCanInteract;

    public boolean isScannedByPDB;

    public boolean blockView;
    public int subType;
    public int altSubType;
    public int spawnChance;
    public int renderTile;
    public int floorTile;
    public int floorTileY;

    public int topTile;

    public int specialTileCountdown;
    public int healingSporeValue;
    public int acidSporeValue;
    public int decal;
    public int collisionHitAlpha;
    public boolean hasLight;
    public boolean visibleByPlayer;

    public int shadowTile;
    public boolean hasMissionTarget;

    public int spawnerType;
    public int spawnerTriggerIdx;
    public int spawnerEntityType;
    public int spawnerEntitySubtype;

    public int DangerSource;
    public int GlobalDanger;
    public int PlayerDamage;
    public int MonsterDamage;
    public int GlobalDamage;
    public int AirDamage;

    public int DamageSourceX;
    public int DamageSourceY;
    public int DamageSourceEntityType;
    public int DamageSourceEntitySubType;
    public int DamageSourceEntityID;

    public String DamageSourceName;
    public int weaponUsed;

    public int lureSignalType;
    public int BlastRadius;
    public int BlastWaveDirection;
    public int PredictedDamage;
    public int PredictedBlastWaveDirection;
    public int damageAlpha;
    public int SignalVolume;
    public int SignalType;
    public boolean isHidden;
    public int roomID;
    public int altRoomID;

    /**
     * Several fields start at -1 instead of Java's default 0, because 0 can be a real tile, room
     * or decal index; code testing for "unset" must compare against -1.
     */
    public singletile() {
        entityID = 0;
        reservedEntity = eEMPTY;
        entityLifeForm = 0;
        subType = 0;
        altSubType = 0;
        collisionHitAlpha = 0;
        renderTile = 0;
        // topTile and shadowTile use -1 for "no overlay".
        topTile = -1;
        spawnChance = 0;
        roomID = -1;
        altRoomID = -1;
        visibleByPlayer = false;
        hasMissionTarget = false;

        hasLight = false;
        shadowTile = -1;

        isHidden = false;
        needItem = -1;

        BlastRadius = -1;
        BlastWaveDirection = -1;

        healingSporeValue = 0;
        acidSporeValue = 0;
        PredictedDamage = -1;
        PredictedBlastWaveDirection = -1;
        // AirDamage starts as airOkay, and the air type constants (0 to 3) are the values this
        // field carries.
        AirDamage = airOkay;
        lureSignalType = -1;
        decal = -1;
    }

    /**
     * Copies only a chosen subset of fields; entityName, entityHeight, lighting, damage, danger,
     * prediction and signal values, floor-independent blast direction and similar keep whatever
     * this cell already held, so callers that need those must set them separately.
     */
    public final void clone(singletile source) {
        this.tile = source.tile;
        this.subType = source.subType;
        this.altSubType = source.altSubType;
        this.renderTile = source.renderTile;
        this.topTile = source.topTile;
        this.floorTile = source.floorTile;
        this.floorTileY = source.floorTileY;
        this.spawnChance = source.spawnChance;
        this.roomID = source.roomID;
        this.visibleByPlayer = source.visibleByPlayer;

        this.hasMissionTarget = source.hasMissionTarget;

        this.spawnerType = source.spawnerType;
        this.spawnerTriggerIdx = source.spawnerTriggerIdx;

        this.spawnerEntityType = source.spawnerEntityType;
        this.spawnerEntitySubtype = source.spawnerEntitySubtype;

        this.altRoomID = source.altRoomID;
        this.isHidden = source.isHidden;

        // Entity fields are copied as plain ints, so both cells end up pointing at the same
        // entityID.
        this.reservedEntity = source.reservedEntity;
        this.entity = source.entity;
        this.entitySubType = source.entitySubType;
        this.entityID = source.entityID;
        this.entityEnergy = source.entityEnergy;
        this.entityDangerCount = source.entityDangerCount;
        this.entityLifeForm = source.entityLifeForm;

        this.needItem = source.needItem;

        this.interact = source.interact;
        this.playerCanInteract = source.playerCanInteract;

        this.BlastRadius = source.BlastRadius;
        this.healingSporeValue = source.healingSporeValue;
        this.acidSporeValue = source.acidSporeValue;
        this.decal = source.decal;

        this.lureSignalType = source.lureSignalType;
    }

    /**
     * Called once per tick; the hit marker drops by 4 while positive, so 255 reaches 3 after 63
     * calls, becomes -1 on the next, and then stays there.
     */
    public final void update() {
        if (collisionHitAlpha > 0) {
            collisionHitAlpha -= 4;
        }
    }

    /**
     * Overwrites all four spawner fields together, so a cell holds at most one spawner definition
     * at a time.
     */
    public final void addSpawner(int sType, int sIdx, int entity, int subtype) {
        spawnerType = sType;
        spawnerTriggerIdx = sIdx;
        spawnerEntityType = entity;
        spawnerEntitySubtype = subtype;
    }
}
