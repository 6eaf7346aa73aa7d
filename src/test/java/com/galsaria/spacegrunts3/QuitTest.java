/*
 * Drives the running game to its exit twice and checks that the screen-shake setting reaches the
 * external config.prefs file each time. The first exit goes through Escape on the title and the
 * second through the settings hub's exit row. The tests share one game across methods: the first
 * closes it, the second starts it again and reads back the value the first saved, and the third
 * quits that same instance. So the name ordering is required.
 */
package com.galsaria.spacegrunts3;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.WindowEvents;
import com.galsaria.framework.ArcadeCanvas;
import com.galsaria.plugins.Social;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Quitting, and what a second start reads back; in name order. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class QuitTest {
	/** The social calls the game makes, by method name. */
	static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

	/**
	 * Implements every Social method with one handler that records the method name. It returns
	 * false or 0 for boolean or int methods, because a null cannot be unboxed to a primitive.
	 */
	static Social recordingSocial() {
		return (Social) Proxy.newProxyInstance(QuitTest.class.getClassLoader(), new Class<?>[] { Social.class }, (proxy, method, args) -> {
			calls.add(method.getName());
			return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
		});
	}

	@Test
	void a_escapeOnTheTitleThenYesSavesTheSettingsAndExits() throws InterruptedException {
		Game.title("--console");
		Game.run(() -> {
			ArcadeCanvas.mySocial = recordingSocial();
			myCanvas.activePlayer.screenShakeForce = 1;
		});
		Game.frames(5);
		assertTrue(calls.contains("processInfo"), "the social plug-in is pumped every frame");
		Game.key(GLFW_KEY_ESCAPE);
		Game.key(GLFW_KEY_DOWN);
		Game.run(() -> WindowEvents.key(GLFW_KEY_SPACE, GLFW_PRESS));
		Game.awaitExit();
		assertTrue(Gdx.files.external(".spacegrunts3/config.prefs").readString().contains("<entry key=\"screenShakeForce\">1</entry>"));
		assertTrue(calls.contains("disposeSocial"));
	}

	@Test
	void b_aSecondStartReadsTheSettingsBack() {
		Game.title("--console");
		assertEquals(1, (int) Game.call(() -> myCanvas.activePlayer.screenShakeForce));
	}

	@Test
	void c_settingsExitGameAsksThenSavesTheSettingsAndExits() throws InterruptedException {
		Game.run(() -> myCanvas.activePlayer.screenShakeForce = 2);
		Game.openSettings();
		Game.choose(SettingsTest.MORE_GAMES + 1); // exit game
		assertTrue(Game.running());
		Game.key(GLFW_KEY_DOWN);
		Game.run(() -> WindowEvents.key(GLFW_KEY_SPACE, GLFW_PRESS));
		Game.awaitExit();
		assertTrue(Gdx.files.external(".spacegrunts3/config.prefs").readString().contains("<entry key=\"screenShakeForce\">2</entry>"));
	}
}
