/*
 * Gathers keyboard, mouse, touch and gamepad events into static state that game code polls each
 * frame, so every field and method here is shared by the whole program. initGameInput picks the
 * starting device from the platform, allocates the binding tables and fills keyboard slots through
 * bindKey; initControllers registers up to two libGDX controllers, fills their button and axis
 * slots through getMapping and attaches a listener to each. The event handlers in myProcessor and
 * in those listeners set pressed flags on the slots whose bound code matches. Queries such as
 * anyLeftPressed merge every source and use lock flags so a held key can be reported once. The
 * query methods index arrays allocated by initGameInput, so it has to run before them.
 */
package com.galsaria.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.math.Vector3;
import com.galsaria.framework.Render;
import com.galsaria.plugins.rumbleController;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.myCanvas;

import java.util.Locale;

public class GameInput {


    /**
     * Number of anyBackPressed calls a locked Cancel press waits before its lock clears. With 24
     * and calls passing (true, true) while Cancel is held, the call returns true on calls 1, 25,
     * 49 and so on: setLock stores 24, each later call subtracts one, and the call that reaches 0
     * unlocks and reports again.
     */
    public static final int KEYREPEATDELAY=24;

    /**
     * When true, initControllers returns at once, so no controller is registered and no gamepad
     * listener is attached.
     */
    public static boolean ARGUMENT_NOCONTROLLERS=false;

    // main device type the game is running on
    public static boolean IS_NOTCH=false,IS_NOTCH_LEFT=false,IS_NOTCH_RIGHT=false;
    /**
     * Set by initGameInput from Gdx.app.getType(); isDesktop makes the processor treat pointer
     * events as mouse buttons and not as touches.
     */
    public static boolean IS_IPAD=false,IS_ANDROID=false,IS_IOS=false,isDesktop=false;
    /**
     * When true, touchDown and touchDragged rotate touch coordinates by the device rotation before
     * storing them.
     */
    public static boolean IS_IOSPRE8=false;

    public static boolean catchCursor=true;

    // allow for user to pick up difference controllers
    public static boolean controllersAllowUnknown=true;

    public static boolean skipFirst=false;


    /**
     * Last device that produced input. The four methods of the same names keep exactly one of
     * these true, and doRumble checks isGamepad.
     */
    public static boolean isTouchscreen=false,isKeyboard=false,isGamepad=false,isMouse=false;

    // we can connect up to 2 gamepads to this game
    public static Gamepad []gamepads;
    /**
     * Slot index, after any swap done by findHashpad, of the gamepad behind the latest button or
     * axis event.
     */
    public static int lastGamePadID=0;

    /**
     * Becomes true the first time a registered controller sends an event; until then findHashpad
     * moves that controller into slot 0.
     */
    private static boolean firstDeviceSet=false;

    // my rumble object for Sdl gamepad
    public static rumbleController myRumble;

    /**
     * Stick dead zone in hundredths of half the axis range: axisMoved zeroes raw values inside
     * plus or minus deadzone1/200, so 40 gives plus or minus 0.2.
     */
    public static int deadzone1=40;
    public static int deadzone2=40;

    /**
     * Count of registered controllers and also the slot the next one fills in initControllers. The
     * connected and disconnected callbacks change it, and it is clamped at zero.
     */
    public static int controllersFound=0;

    /**
     * Raw button code from the latest buttonDown, or 254 or 255 when a trigger axis acts as a
     * button; set to -1 by resetKeypressed and by a matching buttonUp.
     */
    public static int lastGamepadButton;
    /**
     * When true and the released code equals lastGamepadButton, buttonUp only clears these two
     * fields and returns false.
     */
    public static boolean lastGamepadButtonLocked;
    /**
     * Code of the last axis event from a registered pad and its value after the dead zone: 0
     * inside it, otherwise the raw value times 4096.
     */
    public static int lastAxis;
    public static float lastAxisValue;
    /**
     * Key code from the latest keyDown; any keyUp sets it to -1, whichever key was released.
     */
    public static int lastKeyCode;
    public static boolean lastKeyLocked;

    /**
     * Last character from keyTyped. keyTypedNew is set by both keyTyped and keyDown, and
     * resetKeypressed clears both fields.
     */
    public static Character keyTyped;
    public static boolean keyTypedNew=false;

    /**
     * While true, key and gamepad button handlers skip all binding updates; axisMoved does not
     * check it.
     */
    public static boolean blockControls=false;

    /**
     * Slot indices returned by bindKey into keyboardConfig and keyboardPressed, not key codes;
     * initGameInput assigns them 0 to 12 in order.
     */
    public static int kbLeft,
            kbRight,
            kbUp,
            kbDown,
            kbAction,
            kbCancel,
            kbMap,
            kbInventory,
            kbDrop,
            kbSkipTurn,
            kbInteract,
            kbBackspace,
            kbOptions;

    /**
     * Slot indices returned by bindGamepadButton or bindGamepadAxis. Button slots and axis slots
     * are counted separately, so gpButtonX and gpAxisX1 are both 0 after getMapping.
     */
    public static int gpLeft,
            gpRight,
            gpUp,
            gpDown,
            gpButtonA,
            gpButtonB,
            gpButtonX,
            gpButtonY,
            gpAxisX1,
            gpAxisY1,
            gpAxisX2,
            gpAxisY2,
            gpRightShoulder,
            gpStart,
            gpOption,
            gpLeftShoulder,
            gpButtonRS,
            gpTriggerLeft,
            gpTriggerRight,
            gpConfirm;


    public static final int kbMbLeft=300,
                            kbMbRight=301;


    // we can display our mouse on the screen based on its location
    public static float cursorXOrig=-1,cursorYOrig=-1;
    /**
     * Cursor position in Render coordinates, or -1 while hideMouse is 0.
     */
    public static float cursorX=-1,cursorY=-1;
    /**
     * Mouse and touch-up events set it to 999 and gamepad events set it to 0;
     * convertMouseToScreenCoords computes a cursor only when it is above 0.
     */
    public static int hideMouse;
    /**
     * Desktop button states: touchDown sets the pressed flag, touchUp clears both the pressed and
     * locked flags, and anyButtonX may set mbLeftLocked.
     */
    public static boolean mbLeft,mbMid,mbRight;
    public static boolean mbLeftLocked,mbMidLocked,mbRightLocked;
    /**
     * Recomputed on each scroll event from the sign of amountY; nothing in this class clears them
     * between events.
     */
    public static boolean scrollWheelUp,scrollWheelDown;

    /**
     * Set by touchUp on non-desktop platforms; anyBackPressed clears it when it reports a back tap
     * with setLock, so that tap counts once until the next lift.
     */
    public static boolean touchReleased=true;

    /**
     * First pointer in Render coordinates, written by convertTouchToScreenCoords; touchUp sets it
     * to -1 whichever pointer was lifted.
     */
    public static float touchX=-1,touchY=-1;
    /**
     * Render-coordinate positions for all six pointer slots, rebuilt by convertTouchToScreenCoords
     * from screenTouchX and screenTouchY.
     */
    public static int[] mTouchX=new int[6];
    public static int[] mTouchY=new int[6];
    /**
     * Raw per-pointer touch positions. Handlers write pointers 0 to 4, and touchUp sets a
     * pointer's entries to -1.
     */
    public static int[] screenTouchX=new int[6];
    public static int[] screenTouchY=new int[6];

    /**
     * State of the Android BACK key, set by keyDown and cleared with backLocked by keyUp.
     */
    public static boolean backPressed,backLocked;

    public static int joystick1TouchID;
    public static int joystick1CenterX;
    public static int joystick1CenterY;
    public static int joystick1X;
    public static int joystick1Y;


    /**
     * Receives onNewGamepadMapping after getMapping runs with resetDefaults false; it may be null.
     */
    public static GameInputGamepadListener myGamepadListener;


    // we start out with a simple way of mapping & binding actions to our gamepads
    public static String[][] gamepadConfigNames;
    /**
     * Raw button code bound to each slot; button handlers compare incoming codes against every
     * entry up to boundButtons.
     */
    public static int[][] gamepadConfig;
    public static int[][] gamepadConfigDefaults;


    /**
     * Axis counterpart of the button tables: ten slots per gamepad, holding axis codes that
     * axisMoved compares against.
     */
    public static String[][] gamepadAxisConfigNames;
    public static int[][] gamepadAxisConfig;
    public static int[][] gamepadAxisConfigDefaults;
    /**
     * Count of axis slots in use, shared by all gamepads. getMapping resets it to 0, so every
     * controller's axes land in the same slot numbers.
     */
    public static int boundAxis;

    /**
     * Keyboard binding tables with 24 slots: name, current key code, default code, pressed flag,
     * lock flag and repeat countdown per slot.
     */
    public static String[] keyboardConfigNames;
    public static int[] keyboardConfig;
    public static int[] keyboardConfigDefaults;
    public static boolean[] keyboardPressed;
    public static boolean[] keyboardLocked;
    /**
     * Countdown that anyBackPressed runs for the Cancel slot; keyUp zeroes it.
     */
    public static int[] keyboardRepeatDelay;

    /**
     * Fixed menu keys with 16 slots, separate from the remappable keyboard slots; the gui* fields
     * give their indices.
     */
    public static boolean[] guiKeyPressed;
    public static boolean[] guiKeyLocked;
    public static int[] guiKeyConfig;

    /**
     * Indices into the guiKey arrays; initGameInput binds 0 to 5 to the arrow keys, Enter and
     * Escape.
     */
    public static int guiLeft=0,
            guiRight=1,
            guiUp=2,
            guiDown=3,
            guiSelect=4,
            guiBack=5;

    /**
     * Number of keyboard and gamepad button slots in use, which is also the index the next bind
     * call fills.
     */
    public static int boundKeys,boundButtons;



    /**
     * Clears the device flags, chooses touch on Android and iOS and keyboard elsewhere, then
     * allocates every table and binds the default keys. Calling it again replaces all tables,
     * dropping current bindings and press state.
     */
    public static final void initGameInput(){
        isTouchscreen=false;
        isKeyboard=false;
        isGamepad=false;
        isMouse=false;

        switch(Gdx.app.getType()){
            case Android:
                IS_ANDROID=true;
                isTouchscreen();
                break;
            case iOS:
                IS_IOS=true;
                isTouchscreen();
                break;
            default:
                isDesktop=true;
                isKeyboard();
                break;
        }

        keyboardConfigNames=new String[24];
        keyboardConfig=new int[24];
        keyboardConfigDefaults=new int[24];
        keyboardPressed=new boolean[24];
        keyboardLocked=new boolean[24];
        keyboardRepeatDelay=new int[24];

        guiKeyPressed=new boolean[16];
        guiKeyLocked=new boolean[16];
        guiKeyConfig=new int[16];
        guiKeyConfig[guiLeft]=Input.Keys.DPAD_LEFT;
        guiKeyConfig[guiRight]=Input.Keys.DPAD_RIGHT;
        guiKeyConfig[guiUp]=Input.Keys.DPAD_UP;
        guiKeyConfig[guiDown]=Input.Keys.DPAD_DOWN;
        guiKeyConfig[guiSelect]=Input.Keys.ENTER;
        guiKeyConfig[guiBack]=Input.Keys.ESCAPE;

        // Starting the count at 0 makes the binds below take slots 0 to 12 in order, so kbLeft is
        // 0 and kbOptions is 12.
        boundKeys=0;

        kbLeft=bindKey("Left",Input.Keys.A,Input.Keys.A);
        kbRight=bindKey("Right",Input.Keys.D,Input.Keys.D);
        kbUp=bindKey("Up",Input.Keys.W,Input.Keys.W);
        kbDown=bindKey("Down",Input.Keys.S,Input.Keys.S);
        kbAction=bindKey("Action",Input.Keys.SPACE,Input.Keys.SPACE);
        kbCancel=bindKey("",Input.Keys.ESCAPE,Input.Keys.ESCAPE);
        kbMap=bindKey("Map",Input.Keys.TAB,Input.Keys.TAB);
        kbInventory=bindKey("Inventory",Input.Keys.E,Input.Keys.E);
        kbDrop=bindKey("Drop",Input.Keys.Q,Input.Keys.Q);
        kbSkipTurn=bindKey("Skip turn",Input.Keys.Z,Input.Keys.Z);
        kbInteract=bindKey("Interact",Input.Keys.R,Input.Keys.R);
        kbBackspace=bindKey("",Input.Keys.DEL,Input.Keys.DEL);
        kbOptions=bindKey("",Input.Keys.O,Input.Keys.O);


        // Both gamepad slots exist before any controller is found, so the queries can loop over
        // them without null checks.
        gamepads=new Gamepad[2];
        gamepads[0]=new Gamepad();
        gamepads[1]=new Gamepad();

        // The per-gamepad tables start empty and are filled by getMapping once a controller is
        // registered.
        gamepadConfigNames=new String[4][24];
        gamepadConfig=new int[4][24];
        gamepadConfigDefaults=new int[4][24];
        boundButtons=0;

        gamepadAxisConfigNames=new String[4][10];
        gamepadAxisConfig=new int[4][10];
        gamepadAxisConfigDefaults=new int[4][10];
        boundAxis=0;

        Globals.debug("GameInput initialised");
    }

    // binding a key is a great way to know what every key direction is mapped too
    public static final int bindKey(String configName, int keyCode, int keyDefault){

        // we can decide if we want to re-bind
        if (configName!="") {
            // A non-blank name already in use has its slot overwritten in place and that index
            // returned. For example, bindKey("Left", Keys.LEFT, Keys.A) after initGameInput
            // returns 0 and moves kbLeft to the arrow key.
            for (int i = 0; i < boundKeys; i++) {
                if (keyboardConfigNames[i].equals(configName)) {
                    keyboardConfigNames[i] = configName;
                    keyboardConfig[i] = keyCode;
                    keyboardConfigDefaults[i] = keyDefault;
                    return i;
                }
            }
        }
        // Otherwise the next free slot is filled and the count grows; the arrays hold 24 slots, so
        // a 25th distinct binding would go out of bounds.
        int newKey=boundKeys;
        keyboardConfigNames[boundKeys]=configName;
        keyboardConfig[boundKeys]=keyCode;
        keyboardConfigDefaults[boundKeys]=keyDefault;
        boundKeys++;

        return newKey;
    }


    /**
     * Same lookup-or-append as bindKey for axes. Names are searched in this gamepad's row, but the
     * slot count is shared, and calling equals on the name skips null entries. getMapping's calls
     * give slots 0 to 5: left X, left Y, right X, right Y, left trigger, right trigger.
     */
    public static final int bindGamepadAxis(int gamePadID, String configName, int keyCode, int keyDefault){

        // we can decide if we want to re-bind
        for (int i = 0; i < boundAxis; i++) {
            if (configName.equals(gamepadAxisConfigNames[gamePadID][i])) {
                gamepadAxisConfigNames[gamePadID][i] = configName;
                gamepadAxisConfig[gamePadID][i] = keyCode;
                gamepadAxisConfigDefaults[gamePadID][i] = keyDefault;
                return i;
            }
        }
        int newKey=boundAxis;
        gamepadAxisConfigNames[gamePadID][boundAxis]=configName;
        gamepadAxisConfig[gamePadID][boundAxis]=keyCode;
        gamepadAxisConfigDefaults[gamePadID][boundAxis]=keyDefault;
        boundAxis++;

        return newKey;
    }

    // binding a button is a good way to be able to set what button is mapped to our action
    public static final int bindGamepadButton(int gamePadID, String configName, int keyCode){

        // Lower-casing with the English locale stores "Shoot" as "shoot", so lookups ignore case
        // and avoid locale-specific rules such as Turkish dotted i.
        configName=configName.toLowerCase(Locale.ENGLISH);

            // we can decide if we want to re-bind
            if (!configName.isEmpty()) {
                // On a name match only the name and default entries are rewritten, and the slot is
                // returned; the code in gamepadConfig for that slot stays as it was.
                for (int i = 0; i < boundButtons; i++) {
                    if (configName.equals(gamepadConfigNames[gamePadID][i])) {
                        gamepadConfigNames[gamePadID][i] = configName;
                        gamepadConfigDefaults[gamePadID][i] = keyCode;
                        return i;
                    }
                }
            }
        // A new slot gets keyCode as both its current and its default code.
        int newKey=boundButtons;
        gamepadConfigNames[gamePadID][boundButtons]=configName;
        gamepadConfig[gamePadID][boundButtons]=keyCode;
        gamepadConfigDefaults[gamePadID][boundButtons]=keyCode;
        boundButtons++;

        return newKey;
    }

    /**
     * Returns the raw button code bound to slot buttonAction of the given gamepad.
     */
    public static final int getBinding(int gamepad, int buttonAction){
        return gamepadConfig[gamepad][buttonAction];
    }


    // catching input from keyboard, mouse, touch or the gamepads
    public static final void isKeyboard(){
        // Each of these four setters turns its own flag on and the other three off, so after any
        // call exactly one device flag is true.
        isTouchscreen=false;
        isGamepad=false;
        isKeyboard=true;
        isMouse=false;
    }
    public static final void isGamepad(){
        isTouchscreen=false;
        isGamepad=true;
        isKeyboard=false;
        isMouse=false;
    }
    public static final void isTouchscreen(){
        isTouchscreen=true;
        isGamepad=false;
        isKeyboard=false;
        isMouse=false;
    }
    public static final void isMouse(){
        isMouse=true;
        isTouchscreen=false;
        isGamepad=false;
        isKeyboard=false;
    }


    /**
     * libGDX input handler for keys, mouse and touch. Pointer and scroll handlers return false, so
     * later processors in an InputMultiplexer still get those events; key handlers return true
     * when a binding matched.
     */
    public static InputProcessor myProcessor=new InputProcessor() {

        // On desktop, releasing a button clears its pressed and locked flags and shows the cursor.
        // On touch platforms, the lifted pointer's raw slot is cleared, touchX and touchY are
        // reset and touchReleased is set.
        @Override
        public boolean touchUp(int screenX, int screenY, int pointer, int button) {

            if (isDesktop) {

                hideMouse = 999;

                if (button == Input.Buttons.LEFT) {
                    mbLeft = false;
                    mbLeftLocked = false;
                }
                if (button == Input.Buttons.RIGHT) {
                    mbRight = false;
                    mbRightLocked = false;
                }
                if (button == Input.Buttons.MIDDLE) {
                    mbMid = false;
                    mbMidLocked = false;
                }
            } else {
                // Handlers use pointer slots 0 to 4 of the six available; higher pointers only
                // reset touchX and touchY.
                if (pointer < 5) {
                    screenTouchX[pointer]=-1;
                    screenTouchY[pointer]=-1;
                }
                touchX=-1;
                touchY=-1;

                touchReleased=true;
            }

            return false;
        }

        // A cancelled touch is handled exactly like a lift.
        @Override
        public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
            return touchUp(screenX,screenY,pointer,button);
        }

        // Dragging moves the cursor on desktop and updates the pointer's raw position on touch
        // platforms, switching the device flag each time.
        @Override
        public boolean touchDragged(int screenX, int screenY, int pointer) {
            if (isDesktop) {
                isMouse();
                hideMouse=999;
                processMouse(screenX,screenY);
            }
            else{
                isTouchscreen();

                if (pointer < 5) {
                    // Turns coordinates into the landscape frame. At 90 degrees with
                    // fullScreenHeight 768, a touch at (100, 200) becomes (200, 668); 0 and any
                    // other angle pass through unchanged.
                    if (IS_IOSPRE8) {
                        int orientationAngle = Gdx.input.getRotation(); // this gives us the angle of orientation
                        switch (orientationAngle) {
                            case 0:
                                break;
                            case 90: {
                                int ox = screenX;
                                int oy = screenY;
                                screenX = oy;
                                screenY = Render.fullScreenHeight-ox;
                                break;
                            }
                            case 270: {
                                int ox = screenX;
                                int oy = screenY;
                                // At 270 degrees with fullScreenWidth 1024, a touch at (100, 200)
                                // becomes (824, 100).
                                screenX = Render.fullScreenWidth-oy;
                                screenY = ox;
                                break;
                            }
                            default:
                                break;
                        }

                    }
                    screenTouchX[pointer] = screenX;
                    screenTouchY[pointer] = screenY;
                }
            }

            return false;
        }

        // Sets the mouse button flags on desktop without touching their locks, which only touchUp
        // clears; on touch platforms it records the pointer after the same rotation as
        // touchDragged.
        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            if (isDesktop){

                isMouse();

                if (button==Input.Buttons.LEFT) {
                    mbLeft = true;
                }
                if (button==Input.Buttons.RIGHT) {
                    mbRight = true;
                }
                if (button==Input.Buttons.MIDDLE) {
                    mbMid = true;
                }

                hideMouse=999;
                processMouse(screenX,screenY);

            }
            else {

                isTouchscreen();

                if (pointer < 5) {

                    if (IS_IOSPRE8) {
                        int orientationAngle = Gdx.input.getRotation(); // this gives us the angle of orientation
                        switch (orientationAngle) {
                            case 0:
                                break;
                            case 90: {
                                int ox = screenX;
                                int oy = screenY;
                                screenX = oy;
                                screenY = Render.fullScreenHeight-ox;
                                break;
                            }
                            case 270: {
                                int ox = screenX;
                                int oy = screenY;
                                screenX = Render.fullScreenWidth-oy;
                                screenY = ox;
                                break;
                            }
                            default:
                                break;
                        }

                    }

                    screenTouchX[pointer] = screenX;
                    screenTouchY[pointer] = screenY;
                }
            }

            return false;
        }

        // Both flags are cleared first, so a negative amountY leaves only scrollWheelUp set, a
        // positive one only scrollWheelDown, and 0 leaves both false.
        @Override
        public boolean scrolled(float amountX, float amountY) {
            scrollWheelUp=false;
            scrollWheelDown=false;
            if (amountY<0) scrollWheelUp=true;
            else{
                if (amountY>0) scrollWheelDown=true;
            }
            return false;
        }

        // Any motion switches the device flag to mouse and shows the cursor, without checking
        // isDesktop.
        @Override
        public boolean mouseMoved(int screenX, int screenY) {
            isMouse();
            hideMouse=999;
            processMouse(screenX, screenY);

            return false;
        }

        // Clears pressed, lock and repeat countdown for every keyboard slot bound to this code,
        // without stopping at the first, then does the same for GUI keys and BACK. It returns true
        // only if something matched.
        @Override
        public boolean keyUp(int keycode) {

            lastKeyCode = -1;
            lastKeyLocked=false;

            if (!blockControls && keyboardConfig != null) {

                boolean foundKey = false;

                for (int i = 0; i <= boundKeys; i++) {
                    if (keycode == keyboardConfig[i]) {
                        keyboardPressed[i] = false;
                        keyboardLocked[i] = false;
                        keyboardRepeatDelay[i] = 0;
                        foundKey = true;
                    }
                }

                for (int i=0;i<guiKeyConfig.length;i++) {
                    if (guiKeyConfig[i] == keycode) {
                        guiKeyPressed[i] = false;
                        guiKeyLocked[i] = false;

                        foundKey = true;
                    }
                }

                    // BACK is handled apart from the binding tables and counts as a match.
                    switch (keycode) {
                        case Input.Keys.BACK:
                            backPressed = false;
                            backLocked = false;
                            foundKey = true;
                            break;
                        default:
                            break;
                    }

                return foundKey;
            }
            return false;

        }

        // Consumes every typed character so the text can be read through keyTyped.
        @Override
        public boolean keyTyped(char character) {
            keyTyped=character;
            keyTypedNew=true;
            return true;
        }

        // Marks every matching keyboard and GUI slot as pressed but leaves locks alone, so a key
        // still locked from an earlier query stays suppressed until keyUp. BACK returns true even
        // with no binding.
        @Override
        public boolean keyDown(int keycode) {
            lastKeyCode=keycode;
            // Set on every key press, not only on keys that produce characters.
            keyTypedNew=true;

            if (!blockControls && keyboardConfig != null) {

                isKeyboard();

                boolean foundKey = false;

                for (int i = 0; i <= boundKeys; i++) {
                    if (keycode == keyboardConfig[i]) {
                        keyboardPressed[i] = true;
                        foundKey = true;
                    }
                }

                for (int i=0;i<guiKeyConfig.length;i++) {
                    if (guiKeyConfig[i] == keycode) {
                        guiKeyPressed[i] = true;
                        foundKey = true;
                    }
                }

                    switch (keycode) {
                        case Input.Keys.BACK:
                            backPressed = true;
                            return true;
                        default:
                            return foundKey;
                    }


            }
            return false;
        }
    };


    /**
     * Resets both slot hash codes to -1 so findHashpad cannot match stale controllers. It then
     * picks a mapping per libGDX controller from the platform, registers at most two, binds their
     * buttons and axes and attaches a listener. Any exception is logged, and controllers
     * registered before it stay in place.
     */
    public static final void initControllers() {

        if (ARGUMENT_NOCONTROLLERS) return;

        ControllerMapping pad = null;
        controllersFound=0;




        // Creates the slots when initGameInput has not run yet.
        if (gamepads==null) {
            gamepads=new Gamepad[2];
            gamepads[0]=new Gamepad();
            gamepads[1]=new Gamepad();
        }

        gamepads[0].hashcode=-1;
        gamepads[1].hashcode=-1;

        lastAxisValue = 0f;

        try {

            for (Controller controller : Controllers.getControllers()) {

                // The mapping class comes from Globals: Android, then Switch, otherwise the SDL
                // mapping, which also hands each controller to the rumble object.
                if (Globals.isAndroid){
                    pad = new GSGamePadAndroid();
                }else{
                    if (Globals.isSwitch){
                        pad = new SwitchGamepad();
                    }else {

                        pad = new SDLgamepad();
                        if (myRumble!=null){
                            myRumble.init(controller);
                        }

                        String controllerName = controller.getName().toLowerCase();
                        // The icon flag comes from the lower-cased controller name containing "ps"
                        // or "playstation"; a name with "PS4" sets it.
                        gamepads[controllersFound].isPlaystationIcons = (controllerName.contains("ps") || controllerName.contains("playstation"));
                    }
                }

                if (pad!=null) {

                    // Controllers past the second are skipped, but the mapping, rumble and icon
                    // steps above still run for them.
                    if (controllersFound < 2) {


                        Globals.debug(".....controller set:"+controller.getName()+" controllerID:"+controllersFound);

                        // The controller object's hash code is what findHashpad later matches to
                        // route listener callbacks to this slot.
                        gamepads[controllersFound].hashcode = controller.hashCode();
                        gamepads[controllersFound].mapping = pad;
                        gamepads[controllersFound].name = controller.getName();
                        gamepads[controllersFound].myController = controller;

                        // getMapping resets both slot counters and rebinds every button and axis
                        // for this slot, then notifies the listener because resetDefaults is
                        // false.
                        getMapping(controllersFound, false); // without resetting buttons


                        setupControllerListener(controller);

                        controllersFound++;
                    }
                }

            }
        }catch (Exception e) {
            // The message and, when a console exists, a full dump of the exception are written
            // out; remaining controllers are not processed.
            Globals.debug("Controllers:can't process controllers");
            Globals.debug(e.getMessage());
            if (e!=null) {
                if (myCanvas.myConsole!=null)
                    myCanvas.myConsole.dumpAllInfoToTxt(e);
            }
        }



    }

    /**
     * Attaches a listener to one controller. Every input callback maps the controller to a slot
     * through findHashpad and ignores controllers that are not registered.
     */
    public static final void setupControllerListener(Controller controller) {
        controller.addListener(new ControllerListener() {

            // Only the count changes; the slot keeps its controller, hash code and mapping.
            @Override
            public void disconnected(Controller controller) {
                controllersFound--;
                if (controllersFound<0) controllersFound=0;
            }

            @Override
            public void connected(Controller controller) {
                controllersFound++;
            }

            // A gamepad release hides the cursor. If it matches the locked last button, only those
            // fields are cleared; otherwise the raw flags for the code and every bound slot with
            // that code are released.
            @Override
            public boolean buttonUp(Controller controller, int buttonCode) {

                hideMouse=0;

                if (buttonCode==lastGamepadButton && lastGamepadButtonLocked) {
                    lastGamepadButton = -1;
                    lastGamepadButtonLocked = false;
                    return false;
                }

                if (controller!=null) {

                    if (!blockControls) {

                        int tmpGamepad=findHashpad(controller.hashCode());
                        if (tmpGamepad<0) return false; // not one of our registered gamepads
                        lastGamePadID=tmpGamepad;

                        isGamepad();
                        boolean buttonCatched = false;

                        // this is for non-bound buttons
                        gamepads[tmpGamepad].p_ButtonPressed[buttonCode] = false;
                        gamepads[tmpGamepad].p_ButtonLocked[buttonCode] = false;

                        // reset the button so its is not locked
                        for (int i = 0; i <= boundButtons; i++) {
                            if (buttonCode == gamepadConfig[tmpGamepad][i]) {
                                gamepads[tmpGamepad].buttonPressed[i] = false;
                                gamepads[tmpGamepad].buttonLocked[i] = false;
                                buttonCatched = true;
                            }
                        }


                        return buttonCatched;
                    }

                }

                return false;
            }

            // Records the code even when controls are blocked. It then sets the raw flag and the
            // pressed flag of every slot bound to this code, leaving locks alone.
            @Override
            public boolean buttonDown(Controller controller, int buttonCode) {


                hideMouse=0;
                lastGamepadButton = buttonCode;


                if (controller!=null) {

                    if (!blockControls) {

                        int tmpGamepad=findHashpad(controller.hashCode());
                        if (tmpGamepad<0) return false; // not one of our registered gamepads
                        lastGamePadID=tmpGamepad;

                        isGamepad();

                        gamepads[tmpGamepad].p_ButtonPressed[buttonCode] = true;

                        boolean buttonCatched = false;
                        for (int i = 0; i <= boundButtons; i++) {
                            if (buttonCode == gamepadConfig[tmpGamepad][i]) {
                                gamepads[tmpGamepad].buttonPressed[i] = true;
                                buttonCatched = true;
                            }
                        }
                        return buttonCatched;
                    }
                }

                return false;
            }


            // Handles stick and trigger motion. The first bound slot matching axisCode gets the
            // value and the method returns true, so the Android direction mapping below runs only
            // for unbound axes.
            @Override
            public boolean axisMoved(Controller controller, int axisCode, float value) {


                hideMouse=0;
                if (controller == null) return false;

                // Scaled copy taken before the dead zone, truncated to int: 0.5 gives 2048 and 0.1
                // gives 409.
                int rawArg2=(int)(value*4096);

                int tmpGamepad=findHashpad(controller.hashCode());
                if (tmpGamepad<0) return false; // not one of our registered gamepads
                lastGamePadID=tmpGamepad;

                // With deadzone1 at 40 the band is plus or minus 0.2: -0.1 becomes 0, and 0.5
                // becomes 2048.0.
                if (value>-deadzone1/200.0f && value< deadzone1/200.0f){
                    value=0;
                }else{
                    value=value*4096; // scale outside the deadzone to the joystick range
                }

                lastAxis = axisCode;
                lastAxisValue = value;

                isGamepad();

                for (int i = 0; i <= boundAxis; i++) {
                    if (axisCode == gamepadAxisConfig[tmpGamepad][i]) {
                        // Queries test the stored axis against plus or minus 80; any value past
                        // the dead zone is at least 0.2 times 4096, about 819, so it always passes
                        // that test.
                        gamepads[tmpGamepad].axis[i] = (int) value;
                        gamepads[tmpGamepad].axisRaw[i]=rawArg2;

                        // Triggers act as virtual buttons with raw codes 254 (left) and 255
                        // (right), so they can be bound in gamepadConfig like buttons. A positive
                        // value presses the trigger unless its raw lock is set; zero or a negative
                        // value releases it.
                        if (axisCode==gamepads[tmpGamepad].mapping.AXIS_TRIGGER_L) {
                            if (value>0){ // trigger pressed
                                if (!gamepads[tmpGamepad].p_ButtonLocked[254]) {
                                    gamepads[tmpGamepad].p_ButtonPressed[254] = true;
                                    lastGamepadButton = 254;
                                    for (int i2 = 0; i2 <= boundButtons; i2++) {
                                        if (lastGamepadButton == gamepadConfig[tmpGamepad][i2]) {
                                            gamepads[tmpGamepad].buttonPressed[i2] = true;
                                        }
                                    }
                                }
                            }else{
                                gamepads[tmpGamepad].p_ButtonPressed[254]=false;
                                gamepads[tmpGamepad].p_ButtonLocked[254]=false;
                                for (int i2=0;i2<=boundButtons;i2++){
                                         if (254==gamepadConfig[tmpGamepad][i2]) {
                                             gamepads[tmpGamepad].buttonPressed[i2]=false;
                                             gamepads[tmpGamepad].buttonLocked[i2] = false;
                                         }
                                }
                                // Clears the last-button lock when the released trigger was the
                                // last button.
                                if (lastGamepadButton==254) lastGamepadButtonLocked=false;
                            }

                        }
                        if (axisCode==gamepads[tmpGamepad].mapping.AXIS_TRIGGER_R) {
                            if (value>0){
                                if (!gamepads[tmpGamepad].p_ButtonLocked[255]) {
                                    gamepads[tmpGamepad].p_ButtonPressed[255] = true;
                                    lastGamepadButton = 255;
                                    for (int i2 = 0; i2 <= boundButtons; i2++) {
                                        if (lastGamepadButton == gamepadConfig[tmpGamepad][i2]) {
                                            gamepads[tmpGamepad].buttonPressed[i2] = true;
                                        }
                                    }
                                }
                            }else{
                                gamepads[tmpGamepad].p_ButtonPressed[255]=false;
                                gamepads[tmpGamepad].p_ButtonLocked[255]=false;
                                if (lastGamepadButton==255) lastGamepadButtonLocked=false;
                                for (int i2=0;i2<=boundButtons;i2++){
                                    if (255==gamepadConfig[tmpGamepad][i2]) {
                                        gamepads[tmpGamepad].buttonPressed[i2]=false;
                                        gamepads[tmpGamepad].buttonLocked[i2] = false;
                                    }
                                }
                            }
                        }

                        // release
                        if (value>-deadzone1 && value< deadzone1){
                            gamepads[tmpGamepad].axisLocked[i]=false;
                        }

                        return true;
                    }
                }

                // here we also map some extra gamepad things
                if (IS_ANDROID)
                {
                    // On Android, unbound axes 8 or 4 drive the right and left slots: a positive
                    // value presses right and releases left, a negative one the reverse, and 0
                    // releases both.
                    if (axisCode==8 || axisCode==4){ // horizontal directions reported as an axis
                        if (value>0){
                            gamepads[tmpGamepad].p_ButtonPressed[gpRight]=true;
                            gamepads[tmpGamepad].buttonPressed[gpRight]=true;
                        }else{
                            gamepads[tmpGamepad].buttonPressed[gpRight]=false;
                            gamepads[tmpGamepad].buttonLocked[gpRight]=false;
                            gamepads[tmpGamepad].p_ButtonPressed[gpRight]=false;
                            gamepads[tmpGamepad].p_ButtonLocked[gpRight]=false;
                        }
                        if (value<0){
                            gamepads[tmpGamepad].buttonPressed[gpLeft]=true;
                            gamepads[tmpGamepad].p_ButtonPressed[gpLeft]=true;
                        }else{
                            gamepads[tmpGamepad].buttonPressed[gpLeft]=false;
                            gamepads[tmpGamepad].buttonLocked[gpLeft]=false;
                            gamepads[tmpGamepad].p_ButtonPressed[gpLeft]=false;
                            gamepads[tmpGamepad].p_ButtonLocked[gpLeft]=false;
                            }
                    }
                    // Axes 9 or 5 do the same vertically: positive presses down, negative presses
                    // up.
                    if (axisCode==9 || axisCode==5){ // vertical directions reported as an axis
                        if (value>0){
                            gamepads[tmpGamepad].buttonPressed[gpDown]=true;
                            gamepads[tmpGamepad].p_ButtonPressed[gpDown]=true;
                        }else{
                            gamepads[tmpGamepad].buttonPressed[gpDown]=false;
                            gamepads[tmpGamepad].buttonLocked[gpDown]=false;
                            gamepads[tmpGamepad].p_ButtonPressed[gpDown]=false;
                            gamepads[tmpGamepad].p_ButtonLocked[gpDown]=false;
                        }
                        if (value<0){
                            gamepads[tmpGamepad].buttonPressed[gpUp]=true;
                            gamepads[tmpGamepad].p_ButtonPressed[gpUp]=true;
                        }else{
                            gamepads[tmpGamepad].buttonPressed[gpUp]=false;
                            gamepads[tmpGamepad].buttonLocked[gpUp]=false;
                            gamepads[tmpGamepad].p_ButtonPressed[gpUp]=false;
                            gamepads[tmpGamepad].p_ButtonLocked[gpUp]=false;
                        }
                    }

                }

                return false;
            }

            // Accelerometer input is ignored and not consumed.
            public boolean accelerometerMoved(Controller controller, int accelerometerCode, Vector3 value) {
                return false;
            }


        });
}

    /**
     * Rumbles only when the last device was a gamepad and the active player allows it; the rumble
     * object takes strength first, then duration.
     */
    public static final void doRumble(int duration, float strength){
        if (isGamepad && myCanvas.activePlayer.useGamepadRumble) {
            if (myRumble != null) {
                myRumble.doRumble(strength, duration);
            }
        }
    }

    /**
     * Stores the raw position, rescales it and clamps each axis to at least 1. Callers set
     * hideMouse first, so the rescale runs; a click at (0, 0) gives -4, which is clamped to 1.
     */
    private static final void processMouse(int canvasXArg, int canvasYArg){

            cursorXOrig = canvasXArg;
            cursorYOrig = canvasYArg;

        convertMouseToScreenCoords();


        if (cursorX<1){
            cursorX=1;
        }
        if (cursorY<1){
            cursorY=1;
        }


    }

    /**
     * Rescales from full-screen pixels to Render size, truncates, then subtracts 4. With
     * Render.width 640, fullScreenWidth 1280 and raw x 640, the result is 6.4 times 50, which is
     * 320, minus 4, giving 316.
     */
    public static final void convertMouseToScreenCoords(){

        if (hideMouse > 0) {

            cursorX = (int) (Render.width / 100.0f * (100.0f / Render.fullScreenWidth * cursorXOrig)) - 4;
            cursorY = (int) (Render.height / 100.0f * (100.0f / Render.fullScreenHeight * cursorYOrig)) - 4;

        }else {
            cursorX=-1;
            cursorY=-1;
        }
    }

    /**
     * touchX and touchY keep fractions and have no offset. A cleared pointer at -1 maps to -0.5
     * when Render is half the screen width, so it stays off-screen.
     */
    public static final void convertTouchToScreenCoords(){

            touchX = (Render.width / 100.0f * (100.0f / Render.fullScreenWidth * screenTouchX[0]));
            touchY = (Render.height / 100.0f * (100.0f / Render.fullScreenHeight * screenTouchY[0]));

        for (int i=0;i<screenTouchX.length;i++) {
            mTouchX[i] = (int) (Render.width / 100.f * (100.f / Render.fullScreenWidth * screenTouchX[i]));
            mTouchY[i] = (int) (Render.height / 100.f * (100.f / Render.fullScreenHeight * screenTouchY[i]));
        }
    }

    /**
     * Returns the slot whose registered hash matches, or -1. On the first event from any
     * registered controller, that pad is swapped into slot 0 and 0 is returned; its hash code
     * moves with it, so later events still find it there.
     */
    private static final int findHashpad(int hashCode){
        for (int i=0;i<gamepads.length;i++) {
            if (gamepads[i]!=null) {
                if (gamepads[i].mapping!=null) {

                    if (gamepads[i].hashcode==hashCode) {
                        if (!firstDeviceSet) {
                            if (i!=0) {
                                // the first controller used becomes controller 0, which is used for GUI confirm
                                Gamepad tmpPad=gamepads[0];
                                gamepads[0] = gamepads[i];
                                gamepads[i]=tmpPad;
                            }
                            firstDeviceSet=true;
                            return 0;
                        }
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Merges the keyboard Left slot, the GUI Left key, both pads' Left slots and left stick X
     * below -80. With mustBeLocked true, sources already locked are skipped; with setLock true,
     * every source reported is locked. Every source is checked, so one call locks them all.
     */
    public static final boolean anyLeftPressed(boolean mustBeLocked, boolean setLock){
        boolean foundKey=false;

        if (keyboardPressed[kbLeft]){
            if (!keyboardLocked[kbLeft] || !mustBeLocked) {
                if (setLock) {
                    if (keyboardPressed[kbLeft])
                        keyboardLocked[kbLeft] = true;
                }
                foundKey=true;
            }
        }
        if (guiKeyPressed[guiLeft]){
            if (!guiKeyLocked[guiLeft] || !mustBeLocked) {
                if (setLock) {
                        guiKeyLocked[guiLeft] = true;
                }
                foundKey=true;
            }
        }
        for (int i=0;i<gamepads.length;i++){
            if (gamepads[i].buttonPressed[gpLeft]){
                if (!gamepads[i].buttonLocked[gpLeft] || !mustBeLocked) {
                    if (setLock) gamepads[i].buttonLocked[gpLeft] = true;
                    foundKey=true;
                }
            }
            // The stick lock stays set until axisMoved sees the stick back inside the dead zone.
            if (gamepads[i].axis[gpAxisX1]<-80){
                if (!gamepads[i].axisLocked[gpAxisX1] || !mustBeLocked) {
                    if (setLock) gamepads[i].axisLocked[gpAxisX1] = true;
                    foundKey=true;
                }
            }
        }

        return foundKey;
    }

    /**
     * Mirror of anyLeftPressed, with stick X above 80.
     */
    public static final boolean anyRightPressed(boolean mustBeLocked, boolean setLock){
        boolean foundKey=false;

        if (keyboardPressed[kbRight]){
            if (!keyboardLocked[kbRight] || !mustBeLocked) {
                if (setLock) {
                    if (keyboardPressed[kbRight])
                        keyboardLocked[kbRight] = true;
                }
                foundKey=true;
            }
        }
        if (guiKeyPressed[guiRight]){
            if (!guiKeyLocked[guiRight] || !mustBeLocked) {
                if (setLock) {
                        guiKeyLocked[guiRight] = true;
                }
                foundKey=true;
            }
        }
        for (int i=0;i<gamepads.length;i++){
            if (gamepads[i].buttonPressed[gpRight]){
                if (!gamepads[i].buttonLocked[gpRight] || !mustBeLocked) {
                    if (setLock) gamepads[i].buttonLocked[gpRight] = true;
                    foundKey=true;
                }
            }
            if (gamepads[i].axis[gpAxisX1]>80){
                if (!gamepads[i].axisLocked[gpAxisX1] || !mustBeLocked) {
                    if (setLock) gamepads[i].axisLocked[gpAxisX1] = true;
                    foundKey=true;
                }
            }
        }

        return foundKey;
    }

    /**
     * Up uses stick Y below -80, so negative Y counts as up.
     */
    public static final boolean anyUpPressed(boolean mustBeLocked, boolean setLock){
        boolean foundKey=false;

        if (keyboardPressed[kbUp]){
            if (!keyboardLocked[kbUp] || !mustBeLocked) {
                if (setLock) {
                    if (keyboardPressed[kbUp])
                        keyboardLocked[kbUp] = true;
                }
                foundKey=true;
            }
        }
        if (guiKeyPressed[guiUp]){
            if (!guiKeyLocked[guiUp] || !mustBeLocked) {
                if (setLock) {
                        guiKeyLocked[guiUp] = true;
                }
                foundKey=true;
            }
        }
        for (int i=0;i<gamepads.length;i++){
            if (gamepads[i].buttonPressed[gpUp]){
                if (!gamepads[i].buttonLocked[gpUp] || !mustBeLocked) {
                    if (setLock) gamepads[i].buttonLocked[gpUp] = true;
                    foundKey=true;
                }
            }
            if (gamepads[i].axis[gpAxisY1]<-80){
                if (!gamepads[i].axisLocked[gpAxisY1] || !mustBeLocked) {
                    if (setLock) gamepads[i].axisLocked[gpAxisY1] = true;
                    foundKey=true;
                }
            }

        }

        return foundKey;
    }

    /**
     * Down uses stick Y above 80.
     */
    public static final boolean anyDownPressed(boolean mustBeLocked, boolean setLock){
        boolean foundKey=false;

        if (keyboardPressed[kbDown]){
            if (!keyboardLocked[kbDown] || !mustBeLocked) {
                if (setLock) {
                    if (keyboardPressed[kbDown])
                        keyboardLocked[kbDown] = true;
                }
                foundKey=true;
            }
        }
        if (guiKeyPressed[guiDown]){
            if (!guiKeyLocked[guiDown] || !mustBeLocked) {
                if (setLock) {
                        guiKeyLocked[guiDown] = true;
                }
                foundKey=true;
            }
        }
        for (int i=0;i<gamepads.length;i++){
            if (gamepads[i].buttonPressed[gpDown]){
                if (!gamepads[i].buttonLocked[gpDown] || !mustBeLocked) {
                    if (setLock) gamepads[i].buttonLocked[gpDown] = true;
                    foundKey=true;
                }
            }
            if (gamepads[i].axis[gpAxisY1]>80){
                if (!gamepads[i].axisLocked[gpAxisY1] || !mustBeLocked) {
                    if (setLock) gamepads[i].axisLocked[gpAxisY1] = true;
                    foundKey=true;
                }
            }
        }

        return foundKey;
    }

    /**
     * Confirm press from any of these: the keyboard Action slot, the GUI Select key (Enter), the
     * left mouse button, pad 0's confirm slot or either pad's A slot. On pad 0 a press of BUTTON_A
     * sets both the A and confirm slots, and one call with setLock locks both.
     */
    public static final boolean anyButtonX(boolean mustBeLocked, boolean setLock){
        boolean isPressed = false;


        if (keyboardPressed[kbAction]) {
            if (!keyboardLocked[kbAction] || !mustBeLocked) {
                if (setLock) keyboardLocked[kbAction] = true;
                isPressed = true;
            }
        }

        if (guiKeyPressed[guiSelect]) {
            if (!guiKeyLocked[guiSelect] || !mustBeLocked) {
                if (setLock) guiKeyLocked[guiSelect] = true;
                isPressed = true;
            }
        }

        if (mbLeft) {
            if (!mbLeftLocked || !mustBeLocked) {
                if (setLock) mbLeftLocked = true;
                isPressed = true;
            }

        }

        // Only pad 0 is checked here; findHashpad puts the first controller used in that slot.
        if (gamepads[0].buttonPressed[gpConfirm]) {
            if (!gamepads[0].buttonLocked[gpConfirm] || !mustBeLocked) {
                if (setLock) gamepads[0].buttonLocked[gpConfirm] = true;
                isPressed = true;
            }
        }

        for (int i=0;i<gamepads.length;i++) {
            if (gamepads[i].buttonPressed[gpButtonA]) {
                if (!gamepads[i].buttonLocked[gpButtonA] || !mustBeLocked) {
                    if (setLock) gamepads[i].buttonLocked[gpButtonA] = true;
                    isPressed = true;
                }

            }
        }


        return isPressed;
    }

    /**
     * Unlike the direction queries, this returns at the first source found. The Cancel countdown
     * advances on every call, and a locked Cancel unlocks when it reaches 0.
     */
    public static final boolean anyBackPressed(boolean mustBeLocked, boolean setLock){

        if (keyboardRepeatDelay[kbCancel] > 0) {
            keyboardRepeatDelay[kbCancel]--;
            if (keyboardRepeatDelay[kbCancel] == 0)
                keyboardLocked[kbCancel] = false;
        }

        if (keyboardPressed[kbCancel]) {
            if (!keyboardLocked[kbCancel] || !mustBeLocked) {
                if (setLock) {
                    keyboardLocked[kbCancel] = true;
                    keyboardRepeatDelay[kbCancel]=KEYREPEATDELAY;
                }
                return true;
            }
        }

        for (int i=0;i<gamepads.length;i++) {
            // The B state comes from Gamepad's own helper methods, not from the slot arrays.
            if (gamepads[i].isButtonBPressed()) {
                if (!gamepads[i].isButtonBLocked() || !mustBeLocked) {
                    if (setLock) gamepads[i].LockButtonB();
                    return true;
                }
            }
        }

        // A tap counts as back when it lies in the bottom-right 48 by 48 of Render space: at 640
        // by 360, a touch at (600, 320) passes because x is at least 592 and y at least 312.
        if (touchReleased) {


            if ((touchX >= Render.width - 48 && touchY >= Render.height - 48)) {
                touchReleased = !setLock;
                return true;
            }
        }

        return false;
    }

    /**
     * Clears pad 0 only: slots 0 to boundButtons in both the slot and raw-code arrays, plus the
     * pressed flags of the two trigger codes, whose locks stay as they are.
     */
    public static final void resetButtonpressed(){
        int tmpGamepad = 0;
        for (int i=0;i<=boundButtons;i++){
            gamepads[tmpGamepad].buttonPressed[i] = false;
            gamepads[tmpGamepad].buttonLocked[i] = false;
            gamepads[tmpGamepad].p_ButtonPressed[i] = false;
            gamepads[tmpGamepad].p_ButtonLocked[i] = false;
        }
        gamepads[tmpGamepad].p_ButtonPressed[254] = false;
        gamepads[tmpGamepad].p_ButtonPressed[255] = false;
    }


    /**
     * Clears every keyboard and GUI slot, the typed character and the last key and button codes;
     * gamepad slot state is not touched.
     */
    public static final void resetKeypressed(){
        for (int i=0;i<keyboardPressed.length;i++){
            keyboardPressed[i]=false;
            keyboardLocked[i]=false;
            keyboardRepeatDelay[i] = 0;
        }

        for (int i=0;i<guiKeyPressed.length;i++) {
            guiKeyPressed[i] = false;
            guiKeyLocked[i] = false;
        }


        keyTypedNew=false;
        keyTyped=null;


        lastKeyCode=-1;
        lastGamepadButton=-1;
    }


    /**
     * Rebinds one pad from its mapping. Both counters start at 0, so the name search finds nothing
     * and the slots are rewritten in order: Shoot 0 to up 10 and confirm 11, then axes 0 to 5. The
     * gp* fields are shared, but each pad produces the same indices. resetDefaults only stops the
     * listener callback.
     */
    public static final void getMapping(int controllerID, boolean resetDefaults){

            boundButtons = 0;
            boundAxis=0;

            gpButtonX = bindGamepadButton(controllerID, "Shoot", gamepads[controllerID].mapping.BUTTON_X); // we make sure this is buttonPressed[0]
            gpButtonB = bindGamepadButton(controllerID, "Skip turn", gamepads[controllerID].mapping.BUTTON_B);
            gpButtonY = bindGamepadButton(controllerID, "Inventory", gamepads[controllerID].mapping.BUTTON_Y);
            gpButtonA = bindGamepadButton(controllerID, "Interact", gamepads[controllerID].mapping.BUTTON_A);

            gpRightShoulder = bindGamepadButton(controllerID, "Weapon >", gamepads[controllerID].mapping.BUTTON_RB);
            gpLeftShoulder = bindGamepadButton(controllerID, "< Weapon", gamepads[controllerID].mapping.BUTTON_LB);
            gpOption = bindGamepadButton(controllerID, "Pause", gamepads[controllerID].mapping.BUTTON_START);


            gpDown = bindGamepadButton(controllerID, "down", gamepads[controllerID].mapping.BUTTON_DPAD_DOWN);
            gpRight = bindGamepadButton(controllerID, "right", gamepads[controllerID].mapping.BUTTON_DPAD_RIGHT);
            gpLeft = bindGamepadButton(controllerID, "left", gamepads[controllerID].mapping.BUTTON_DPAD_LEFT);
            gpUp = bindGamepadButton(controllerID, "up", gamepads[controllerID].mapping.BUTTON_DPAD_UP);

            gpAxisX1 = bindGamepadAxis(controllerID, "left stick-x", gamepads[controllerID].mapping.AXIS_LX, gamepads[controllerID].mapping.AXIS_LX);
            gpAxisY1 = bindGamepadAxis(controllerID, "left stick-y", gamepads[controllerID].mapping.AXIS_LY, gamepads[controllerID].mapping.AXIS_LY);
            gpAxisX2 = bindGamepadAxis(controllerID, "right stick-x", gamepads[controllerID].mapping.AXIS_RX, gamepads[controllerID].mapping.AXIS_RX);
            gpAxisY2 = bindGamepadAxis(controllerID, "right stick-y", gamepads[controllerID].mapping.AXIS_RY, gamepads[controllerID].mapping.AXIS_RY);

            gpTriggerLeft = bindGamepadAxis(controllerID, "Left Trigger", gamepads[controllerID].mapping.AXIS_TRIGGER_L, gamepads[controllerID].mapping.AXIS_TRIGGER_L);
            gpTriggerRight = bindGamepadAxis(controllerID, "Right Trigger", gamepads[controllerID].mapping.AXIS_TRIGGER_R, gamepads[controllerID].mapping.AXIS_TRIGGER_R);

            // The blank name makes this a separate slot, 11, bound to the same button as Interact.
            gpConfirm=bindGamepadButton(controllerID, "", gamepads[controllerID].mapping.BUTTON_A);

        if (myGamepadListener!=null){
            if (!resetDefaults)
                myGamepadListener.onNewGamepadMapping();
        }


    }

    /**
     * Replaces the one listener told about new gamepad mappings; null disables it.
     */
    public static final void setListener(GameInputGamepadListener nListener){
        myGamepadListener=nListener;
    }

    /**
     * Label for the code bound to a slot, looked up in the mapping's visual table. It returns the
     * default when the mapping has no table, and the slot number as text when the bound code is
     * negative.
     */
    public static final String getVisualMapping(int gamePadID, int buttonID, String myDefault){
        if (gamepads[gamePadID].mapping.visualKeyMapping==null) return myDefault;
        if (gamepadConfig[gamePadID][buttonID]<0){
            return Integer.toString(buttonID);
        }

        return gamepads[gamePadID].mapping.visualKeyMapping[gamepadConfig[gamePadID][buttonID]];
    }


    /**
     * Renames every keyboard slot, bound or not, whose default code equals codeDefault; unused
     * slots default to 0, so codeDefault 0 would rename them too.
     */
    public static final void renameKeybindings(int codeDefault, String locName){
        for (int i=0;i<keyboardConfigNames.length;i++){
            if (keyboardConfigDefaults[i]==codeDefault) keyboardConfigNames[i]=locName;
        }

    }
    /**
     * codeDefault is used directly as a slot index into pad 0's names, not as a button code.
     */
    public static final void renameGamepadBindings(int codeDefault, String locName){
            gamepadConfigNames[0][codeDefault]=locName;
    }




}
