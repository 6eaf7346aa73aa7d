/*
 * Assigns each sound effect an integer id and pairs it by position with a base file name in
 * soundEffectFile, so an id is used directly as an index into that array. The ids run from 0 to 84
 * with no gaps, and FX_MAX (85) equals the array's length. A new sound therefore needs a new id
 * before FX_MAX, a raised FX_MAX, and its name appended at the same position. A second, smaller
 * table, myLoopSounds, maps the two loop slot numbers to the sound ids played in them.
 */
package com.galsaria.spacegrunts3.data;

public class dataSoundFX {
    /**
     * These ids are plain static ints, not final, so Java does not treat them as compile-time
     * constants. They cannot be used as switch case labels, and any code may reassign them, which
     * would break their match with soundEffectFile.
     */
    public static int FX_SPLASH =0;
    public static int FX_SPLASH2 =1;
    public static int FX_FOOTSTEPS =2;
    public static int FX_FOOTSTEP_SINGLE =3;
    public static int FX_OPENDOOR =4;
    public static int FX_CLOSEDOOR =5;

    public static int FX_EXPLOSION =6;
    public static int FX_WOODDEBRIS =7;
    public static int FX_LASERGUN01 =8;
    public static int FX_ROCKETLAUNCHER =9;
    public static int FX_RAILGUN =10;
    public static int FX_MACHINEGUN =11;

    public static int FX_MELEEATTACK =12;

    public static int FX_MALEGRUNT01 =13;
    public static int FX_MALEGRUNT02 =14;
    public static int FX_MALEGRUNT03 =15;
    public static int FX_MALEGRUNT04 =16;
    public static int FX_FEMALEGRUNT01 =17;
    public static int FX_FEMALEGRUNT02 =18;
    public static int FX_UIAPPEAR =19;
    public static int FX_ALIENGRUNT01 =20;
    public static int FX_ALIENGRUNT02 =21;
    public static int FX_ALIENBITE =22;
    public static int FX_STING_PORTAL =23;
    public static int FX_STING_RANDOM =24;
    public static int FX_PICKUP =25;
    public static int FX_TELEPORTRING =26;

    public static int FX_UI_VANISH =27;
    public static int FX_UI_TEXTAPPEAR =28;
    /**
     * This id is separate from FX_UIAPPEAR (19), and each has its own entry: "fx_ui_appear" here
     * versus "fx_uiappear" there.
     */
    public static int FX_UI_APPEAR =29;
    public static int FX_UI_DISAPPEAR =30;
    public static int FX_UI_SELECT =31;
    public static int FX_UIREWARD =32;
    public static int FX_TELEPORT =33;
    public static int FX_GORESPLAT =34;

    public static int FX_GUNMOUNT =35;  //35
    public static int FX_ACTIVATE =36;  //36
    public static int FX_SWITCH =37;
    public static int FX_SERVO =38;

    public static int FX_UI_ROBOTVOICE=39;
    public static int FX_UICHAT=40;

    public static int FX_OOZEWET=41;
    public static int FX_ELECTRICLOOP=42;
    public static int FX_EMPGUN=43;
    public static int FX_WHOOSH=44;
    public static int FX_OOZESPIKE=45;
    public static int FX_COMPUTER=46;

    public static int FX_TILEACTIVATE_STEP1=47;
    public static int FX_TILEACTIVATE_STEP2=48;
    public static int FX_DOORLOCKED =49;
    public static int FX_NADEBOUNCE =50;
    public static int FX_GLASS =51;
    public static int FX_METALDEBRIS =52;
    public static int FX_GUN_EMPTY =53;
    public static int FX_FALLSTONE =54;
    public static int FX_METALBANG =55;
    public static int FX_VOICE_CHRONODEPLEATED =56;
    public static int FX_VOICE_CHRONORECHARGED =57;

    public static int FX_GRINDINGSTONE = 58;
    public static int FX_OOZETONGUE = 59;
    public static int FX_ZOMBIEMOAN = 60;
    public static int FX_CHATPOPUP = 61;
    public static int FX_UI_CHATTONE = 62;
    public static int FX_JETBOT = 63;
    public static int FX_UINOTIFICATION = 64;
    public static int FX_SONICBOOM = 65;
    public static int FX_PLASMAGUN=66;
    public static int FX_TELEFRAGGER=67;
    public static int FX_UIMISSION=68;
    public static int FX_SHIELD=69;
    public static int FX_CRAFTING=70;
    public static int FX_EXITTELEPORTER=71;
    public static int FX_PEDEYB=72;
    public static int FX_PEDEYBSCAN=73;
    public static int FX_LASERSOFF=74;
    public static int FX_OOZEBUBBLE=75;
    public static int FX_OOZEBUBBLE2=76;
    public static int FX_OOZEBUBBLE3=77;
    public static int FX_OOZEBUBBLE4=78;
    public static int FX_OOZEGENCLOSE=79;
    public static int FX_PORTALMONSTERDEATH=80;
    public static int FX_ENGINEBOOT=81;
    public static int FX_HOLOGRAMVOICE=82;
    public static int FX_UIACHIEVED=83;
    public static int FX_DODGE=84;


    /**
     * The count of ids, one past the highest (FX_DODGE = 84), so a loop over 0..FX_MAX-1 visits
     * each entry of soundEffectFile once.
     */
    public static int FX_MAX=85;

    /**
     * Holds base names only, with no folder or extension. The entry at index n belongs to the id
     * whose value is n; for example, index 10 is "fx_railgun" for FX_RAILGUN. Inserting a name
     * mid-list would shift every later id onto the wrong sound.
     */
    public static String[] soundEffectFile=new String[]{"fxsplash","fxsplash2","fx_footsteps","fx_footstep_single","fx_opendoor","fx_closedoor","fx_explosion","fx_wooddebris",
            "fx_lasergun01","fx_rocketlauncher","fx_railgun","fx_machinegun","fx_meleeattack","fx_malegrunt01","fx_malegrunt02","fx_malegrunt03","fx_malegrunt04",
    "fx_femalegrunt01","fx_femalegrunt02","fx_uiappear","fx_aliengrunt01","fx_aliengrunt02","fx_alienbite","fx_sting_portal","fx_sting_random","fx_pickup","fx_teleportring",
    "fx_ui_vanish","fx_ui_textappear","fx_ui_appear","fx_ui_disappear","fx_ui_select","fx_uireward","fx_teleport", "fx_goresplat",

                                                        "fx_gunmount","fx_activate","fx_switch","fx_servo","fx_ui_robotvoice","fx_uichat","fx_oozewet","fx_electricloop",
                                                        "fx_empgun","fx_whoosh","fx_oozespike","fx_computer","fx_tileactivate_step1","fx_tileactivate_step2","fx_doorlocked","fx_nadebounce",
                                                        "fx_glass","fx_metaldebris","fx_gun_empty","fx_fallstone","fx_metalbang","fx_voice_chronodepleated","fx_voice_chronorecharged","fx_grindingstone",
                                                        "fx_oozetongue","fx_zombiemoan","fx_chatpopup","fx_ui_chattone","fx_jetbot","fx_uinotification","fx_sonicboom","fx_plasmagun","fx_telefragger","fx_uimission",
                                                        "fx_shield","fx_crafting","fx_exitteleporter","fx_pedeyb","fx_pdbscan","fx_lasersoff","fx_oozebubble","fx_oozebubble2","fx_oozebubble3","fx_oozebubble4",
                                                        "fx_oozegenclose","fx_portalmonsterdeath","fx_engineboot","fx_hologramvoice","fx_uiachieved","fx_dodge"
    };


    /**
     * Loop slot numbers, used as indices into myLoopSounds rather than as sound ids.
     */
    public static final int loopFOOTSTEPS=0;
    public static final int loopELECTRICITY=1;

    /**
     * Maps a loop slot to its sound id: slot loopFOOTSTEPS (0) gives FX_FOOTSTEPS (2) and slot
     * loopELECTRICITY (1) gives FX_ELECTRICLOOP (42). The values are copied from the FX fields
     * when the class initialises, and the entries must stay in slot order.
     */
    public static final int[] myLoopSounds={FX_FOOTSTEPS, FX_ELECTRICLOOP};

}
