/*
 * Drives the running game through its debug console. Keys and characters arrive as window events,
 * and console state is read on the game's thread through Game.call. All tests share one mission
 * and run in method-name order. So the speed binding made in b_ is what c_ unbinds, and debug
 * toggles switched on in one test are switched off again before the next.
 */
package com.galsaria.spacegrunts3;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import com.badlogic.gdx.Gdx;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.ai.MonsterEntity;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts3.ui.uidemoend;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The debug console and the tools behind it, in a mission; in name order. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class ConsoleTest {
	/**
	 * Runs once before any test: starts the game with the console flag, begins a run and enters
	 * the super command.
	 */
	@BeforeAll
	static void mission() {
		Game.title("--console");
		Game.newRun();
		Game.console("super");
	}

	/** The console's lines, newest last. */
	static List<String> log() {
		// Copies the log array on the game's thread, so the list is not read while the console
		// writes to it.
		return Game.call(() -> Arrays.asList(Console.consoleLog.clone()));
	}

	static boolean logged(String line) {
		return log().contains(line);
	}

	@Test
	void a_theConsoleOpensTakesTypedCommandsAndListsThemOnHelp() {
		Game.key(GLFW_KEY_APOSTROPHE);
		assertTrue(Game.call(() -> myCanvas.myConsole.isConsoleActive()));
		Game.type("help");
		assertEquals("help", Game.call(() -> Console.consoleCommand));
		Game.key(GLFW_KEY_ENTER);
		assertTrue(logged(" dcol  - Toggles collision debug info"));
		assertTrue(logged(" trigger  - Generate a trigger"));
		// The grave accent closes the console as well as the apostrophe that opened it.
		Game.key(GLFW_KEY_GRAVE_ACCENT);
		assertFalse(Game.call(() -> myCanvas.myConsole.isConsoleActive()));
	}

	@Test
	void b_tabCompletesAndSemicolonsChainCommands() {
		Game.key(GLFW_KEY_APOSTROPHE);
		Game.type("bindl");
		Game.key(GLFW_KEY_TAB);
		// Tab completes the prefix to the full command name and appends a space.
		assertEquals("bindlist ", Game.call(() -> Console.consoleCommand));
		Game.key(GLFW_KEY_BACKSPACE);
		// One backspace plus eight more removes all nine characters of "bindlist ", which leaves
		// an empty line.
		for (int i = 0; i < 8; i++) Game.key(GLFW_KEY_BACKSPACE);
		assertEquals("", Game.call(() -> Console.consoleCommand));
		// Semicolons split one line into three commands that run in turn.
		Game.type("bind speed 5;bindlist;echo chained");
		Game.key(GLFW_KEY_ENTER);
		assertTrue(logged(" speed '5'"));
		assertTrue(logged("chained"));
		// a line of more words than a command has argument types
		Game.type("echo long 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16 17");
		Game.key(GLFW_KEY_ENTER);
		assertTrue(logged("long"));
		// the log scrolls back with the up key
		int top = Game.call(() -> Console.consoleLogTop);
		// The up key moves the log's top index back by one line.
		Game.key(GLFW_KEY_UP);
		assertEquals(top - 1, (int) Game.call(() -> Console.consoleLogTop));
		Game.key(GLFW_KEY_APOSTROPHE);
	}

	@Test
	void c_tooFewArgumentsShowTheCommandsHelp_unbindAndClearEmptyTheirLists() {
		Game.key(GLFW_KEY_APOSTROPHE);
		// Too few arguments log an error line and then the command's usage line.
		Game.type("unbind");
		Game.key(GLFW_KEY_ENTER);
		assertTrue(logged(" invalid amount of arguments for unbind|".split("\\|")[0]));
		assertTrue(logged(" usage:unbind name"));
		Game.type("unbind speed;bindlist");
		Game.key(GLFW_KEY_ENTER);
		Game.type("clear");
		Game.key(GLFW_KEY_ENTER);
		assertFalse(logged(" speed '5'"));
		assertTrue(log().stream().allMatch(l -> l == null || l.isEmpty()), "the newest line is cleared too");
		Game.key(GLFW_KEY_APOSTROPHE);
	}

	@Test
	void d_gameCommandsActOnTheMission() {
		// Counts m_METALCRATE entities in a 128-wide square centred on the player, before and
		// after the monster command.
		int monsters = Game.call(() -> MonsterEntityList.countTypeNearBy(myCanvas.myPlayer.x - 64, myCanvas.myPlayer.y - 64, 128, 128, MonsterEntity.m_METALCRATE, -1));
		Game.console("monster 2");
		assertEquals(monsters + 1, (int) Game.call(() -> MonsterEntityList.countTypeNearBy(myCanvas.myPlayer.x - 64, myCanvas.myPlayer.y - 64, 128, 128, MonsterEntity.m_METALCRATE, -1)));
		int medikits = Game.call(() -> myCanvas.myPlayer.hasInventory(1));
		Game.console("item 1 2");
		assertEquals(medikits + 2, (int) Game.call(() -> myCanvas.myPlayer.hasInventory(1)));
		Game.console("spores");
		// The spores command is expected to set the value on the player's tile to 24.
		assertEquals(24, (int) Game.call(() -> World.getTile(myCanvas.myPlayer.tileX, myCanvas.myPlayer.tileY).healingSporeValue));
		Game.console("lockroom");
		assertEquals(Game.call(() -> myCanvas.myPlayer.myRoomID), Game.call(() -> World.has_RoomLockedID));
		Game.console("tileset 3");
		assertEquals(3, (int) Game.call(() -> World.currentTileSet));
		Game.console("tileset");
		assertEquals(3, (int) Game.call(() -> World.currentTileSet), "no number keeps the tile set");
		Game.console("hold 27");
		assertEquals(27, (int) Game.call(() -> myCanvas.myPlayer.holdingItem));
		Game.key(GLFW_KEY_SPACE);
		Game.playerTurn();
	}

	@Test
	void e_debugOverlaysToggle_andTurnsStepOnF3() {
		Game.console("dcol");
		Game.console("dentity");
		Game.console("droom");
		assertTrue(Game.call(() -> myCanvas.debugCollision && myCanvas.debugEntity && myCanvas.debugRoomID));
		Game.console("dturns");
		assertTrue(Game.call(() -> myCanvas.debugTurns));
		Game.key(GLFW_KEY_Z);
		// With dturns on, the turn phase stays put for 30 frames after Z and moves only on F3.
		int phase = Game.call(() -> World.GameStateTurn);
		Game.frames(30);
		assertEquals(phase, (int) Game.call(() -> World.GameStateTurn), "turns wait for F3");
		Game.key(GLFW_KEY_F3);
		assertNotEquals(phase, (int) Game.call(() -> World.GameStateTurn));
		// A second dturns switches stepping off, so later tests run turns normally.
		Game.console("dturns");
		Game.playerTurn();
	}

	@Test
	void f_aCrashIsWrittenToTodaysCrashLog() {
		Game.run(() -> myCanvas.myConsole.dumpAllInfoToTxt(new IllegalStateException("broken on purpose")));
		// The crash log is named after today's date in yyyyMMdd form, in the working folder.
		File crashlog = new File("residual_crashlog_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
		assertTrue(Gdx.files.absolute(crashlog.getAbsolutePath()).readString().startsWith("class java.lang.IllegalStateException: broken on purpose"));
	}

	@Test
	void g_theDemoEndLeadsToTheStore() {
		// Gdx.net is swapped for a recorder before the demo end, so the store link is captured and
		// not opened.
		List<String> opened = Game.recordOpenedLinks();
		Game.console("demo");
		assertEquals(myCanvas.INDEMOEND, Game.state());
		Game.frames(40);
		Game.key(GLFW_KEY_SPACE);
		Game.until("the store page", 120, () -> uidemoend.creditIdx == uidemoend.infopics.length - 1);
		// click the store button in the middle of the screen
		Game.run(() -> GameInput.myProcessor.mouseMoved(Render.fullScreenWidth / 2, Render.fullScreenHeight * 110 / Render.gameloopH));
		Game.frames(2);
		// Clicks at the cursor position the processor stored from the move, so the press lands on
		// the button.
		Game.run(() -> GameInput.myProcessor.touchDown((int) GameInput.cursorXOrig, (int) GameInput.cursorYOrig, 0, 0));
		Game.frames(3);
		assertEquals(1, opened.size());
		assertTrue(opened.get(0).startsWith("https://"));
	}
}
