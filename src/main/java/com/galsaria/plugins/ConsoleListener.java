package com.galsaria.plugins;

/**
 * Receives every console command after the console has handled its own; the tokens are
 * lowercased and tokens[0] is the command name.
 */
public class ConsoleListener {
	public void onProcessCommand(String[] tokens) {
	}
}
