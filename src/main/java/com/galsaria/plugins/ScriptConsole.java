package com.galsaria.plugins;

/**
 * The in-game debug console: log, commands and crash dump.
 */
public interface ScriptConsole {
	String VERSION();
	void initConsole();
	void setupConsole();
	boolean isConsoleActive();
	void update(boolean toggleConsoleButtonPressed, int myFramerate);
	void addLog(String message);
	void dumpLog(String debuglogfile, String message);
	void dumpAllInfoToTxt(Throwable e);
}
