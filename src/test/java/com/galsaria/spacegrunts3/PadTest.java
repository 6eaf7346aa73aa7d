/*
 * Runs the game's gamepad handling against a fake pad: a java.lang.reflect.Proxy implementing
 * Controller, listed by the Pads manager that gdx-controllers is told to use before the title
 * screen starts. Every listener the game registers on the pad is kept in padListeners, so button
 * and the disconnect test can push events straight into the game. Each startVibration call is
 * recorded in vibrations. The tests share one title screen and run in method-name order, and the
 * Switch test restores the desktop mapping before the settings test relies on it.
 */
package com.galsaria.spacegrunts3;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import com.badlogic.gdx.controllers.AbstractControllerManager;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.utils.Array;
import com.galsaria.controller.GameInput;
import com.galsaria.controller.SDLgamepad;
import com.galsaria.controller.SwitchGamepad;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Gamepads, through a controller manager that holds one pad of the test's own; in name order. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class PadTest {
	static final List<ControllerListener> padListeners = new ArrayList<>();
	static final List<Object[]> vibrations = new ArrayList<>();
	/**
	 * Methods not matched by name return false, 0, 0f or null depending on their return type. A
	 * proxy handler that returns null for a primitive return type makes the call throw
	 * NullPointerException.
	 */
	static final Controller pad = (Controller) Proxy.newProxyInstance(PadTest.class.getClassLoader(), new Class<?>[] { Controller.class }, (proxy, method, args) -> {
		switch (method.getName()) {
			// A PlayStation-style name; the first test expects PlayStation icons for this pad.
			case "getName": return "Wireless PS Controller";
			case "getUniqueId": return "pad-1";
			// hashCode and equals are identity-based, so the pad equals only itself.
			case "hashCode": return System.identityHashCode(proxy);
			case "equals": return proxy == args[0];
			case "addListener": padListeners.add((ControllerListener) args[0]); return null;
			case "startVibration": vibrations.add(args); return null;
			case "isConnected": case "canVibrate": return true;
			default: return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : method.getReturnType() == float.class ? 0f : null;
		}
	});

	/** The manager that gdx-controllers creates for the game, listing the pad. */
	public static class Pads extends AbstractControllerManager {
		/**
		 * Listeners added to the manager, kept apart from those added to the pad; removal compares
		 * by identity.
		 */
		final Array<ControllerListener> listeners = new Array<>();

		/**
		 * The constructor is public and takes no arguments because Controllers receives only the
		 * class name through preferredManager and creates the manager from it. It puts the single
		 * pad into the inherited controllers array.
		 */
		public Pads() {
			controllers.add(pad);
		}

		@Override public void addListener(ControllerListener listener) { listeners.add(listener); }
		@Override public void removeListener(ControllerListener listener) { listeners.removeValue(listener, true); }
		@Override public Array<ControllerListener> getListeners() { return listeners; }
		@Override public void clearListeners() { listeners.clear(); }
	}

	/**
	 * Sends a press and then a release of the raw button code to every pad listener, two frames
	 * apart.
	 */
	static void button(int code) {
		Game.run(() -> padListeners.forEach(l -> l.buttonDown(pad, code)));
		Game.frames(2);
		Game.run(() -> padListeners.forEach(l -> l.buttonUp(pad, code)));
		Game.frames(2);
	}

	@BeforeAll
	static void title() {
		// Must be set before Game.title so the game's controller setup creates Pads.
		Controllers.preferredManager = Pads.class.getName();
		Game.title("--console");
	}

	@Test
	void a_aPadIsFoundWithTheDesktopMappingAndPlayStationIcons() {
		Game.until("the pad", 120, () -> GameInput.controllersFound == 1);
		assertTrue(Game.call(() -> GameInput.gamepads[0].mapping instanceof SDLgamepad));
		assertTrue(Game.call(() -> GameInput.gamepads[0].isPlaystationIcons));
		// The slot for button A must hold the code that SDLgamepad defines, read from a fresh
		// instance.
		assertEquals(new SDLgamepad().BUTTON_A, (int) Game.call(() -> GameInput.gamepadConfig[0][GameInput.gpButtonA]));
	}

	@Test
	void b_aPadUnpluggedIsFoundAgainByTheRescan() {
		// The last listener added stands for the game's current pad listener, and the count must
		// drop to zero at once.
		Game.run(() -> padListeners.get(padListeners.size() - 1).disconnected(pad));
		assertEquals(0, (int) Game.call(() -> GameInput.controllersFound));
		// Pads still lists the pad, so the rescan finds it again.
		Game.until("the pad found again", 120, () -> GameInput.controllersFound == 1);
	}

	@Test
	void c_switchPadsGetTheNintendoLayout() {
		Game.run(() -> {
			Globals.isSwitch = true;
			// Resetting the count to zero makes the game scan again, this time with the Switch
			// flag set.
			GameInput.controllersFound = 0;
		});
		Game.until("the rescan", 120, () -> GameInput.controllersFound == 1);
		assertTrue(Game.call(() -> GameInput.gamepads[0].mapping instanceof SwitchGamepad));
		assertEquals(new SwitchGamepad().BUTTON_A, (int) Game.call(() -> GameInput.gamepadConfig[0][GameInput.gpButtonA]));
		Game.run(() -> {
			Globals.isSwitch = false;
			GameInput.controllersFound = 0;
		});
		// Waits for the SDL mapping as well as the count, so the later test does not see a Switch
		// layout left over.
		Game.until("the rescan", 120, () -> GameInput.controllersFound == 1 && GameInput.gamepads[0].mapping instanceof SDLgamepad);
	}

	@Test
	void d_padButtonsAreRebound_rumbleFollowsItsSwitch_andTheDeadzoneIsSet() {
		Game.openSettings();
		Game.choose(SettingsTest.OPTIONS);
		Game.choose(SettingsTest.INPUT);

		// rumble on: a rumble from the game vibrates the pad; off: it does not
		Game.key(GLFW_KEY_DOWN);
		Game.key(GLFW_KEY_DOWN);
		Game.key(GLFW_KEY_DOWN);
		assertTrue(Game.call(() -> myCanvas.activePlayer.useGamepadRumble));
		Game.run(() -> {
			// isGamepad is called before each doRumble, and vibrations records what reaches the
			// pad.
			GameInput.isGamepad();
			GameInput.doRumble(120, 0.5f);
		});
		assertEquals(1, vibrations.size());
		// The first startVibration argument is the 120 passed to doRumble.
		assertEquals(120, vibrations.get(0)[0]);
		Game.key(GLFW_KEY_SPACE);
		assertFalse(Game.call(() -> myCanvas.activePlayer.useGamepadRumble));
		Game.run(() -> {
			GameInput.isGamepad();
			GameInput.doRumble(120, 0.5f);
		});
		// The count is still one, because with rumble off nothing reaches the pad.
		assertEquals(1, vibrations.size());

		Game.key(GLFW_KEY_DOWN);
		int deadzone = Game.call(() -> myCanvas.activePlayer.gamepadDeadzone);
		// Left lowers the deadzone by one, and GameInput.deadzone1 follows at ten times that
		// value: going from 5 to 4 gives 40.
		Game.key(GLFW_KEY_LEFT);
		assertEquals(deadzone - 1, (int) Game.call(() -> myCanvas.activePlayer.gamepadDeadzone));
		assertEquals((deadzone - 1) * 10, (int) Game.call(() -> GameInput.deadzone1));

		// the gamepad page
		for (int i = 0; i < 8; i++) Game.key(GLFW_KEY_UP);
		Game.key(GLFW_KEY_DOWN);
		Game.key(GLFW_KEY_DOWN);
		Game.key(GLFW_KEY_SPACE);
		Game.until("the gamepad setup", 60, () -> myCanvas.GameState == myCanvas.INGAMEPADSETUP);
		Game.frames(10);
		// The buttons bound to slots 0 and 1 are saved first so the swap can be checked.
		int shoot = Game.call(() -> GameInput.gamepadConfig[0][0]), skip = Game.call(() -> GameInput.gamepadConfig[0][1]);
		Game.key(GLFW_KEY_ENTER);
		assertEquals(myCanvas.INGAMEPADSETUPSET, Game.state());
		// Pressing the button already bound to slot 1 puts it in slot 0, and slot 1 takes the old
		// slot-0 button, so no button ends up bound twice. The player's controller1 settings
		// receive the new slot-0 code as well.
		button(skip);
		assertEquals(skip, (int) Game.call(() -> GameInput.gamepadConfig[0][0]));
		assertEquals(shoot, (int) Game.call(() -> GameInput.gamepadConfig[0][1]), "the button taken swaps places");
		assertEquals(skip, (int) Game.call(() -> myCanvas.activePlayer.controller1[0]));
	}
}
