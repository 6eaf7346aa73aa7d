package com.badlogic.gdx.backends.lwjgl3;

import com.badlogic.gdx.Gdx;

/**
 * Feeds key and character events into the window's input as GLFW would report them, and reads
 * the window's configuration.
 */
public final class WindowEvents {
	public static void key(int glfwKey, int action) {
		DefaultLwjgl3Input input = (DefaultLwjgl3Input) Gdx.input;
		input.keyCallback(input.window.getWindowHandle(), glfwKey, 0, action, 0);
	}

	public static void character(char c) {
		DefaultLwjgl3Input input = (DefaultLwjgl3Input) Gdx.input;
		input.charCallback.invoke(input.window.getWindowHandle(), c);
	}

	/** The smallest size the window asks of the window manager. */
	public static int[] minimumSize() {
		Lwjgl3WindowConfiguration config = ((Lwjgl3Graphics) Gdx.graphics).getWindow().getConfig();
		return new int[] { config.windowMinWidth, config.windowMinHeight };
	}
}
