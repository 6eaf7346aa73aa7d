/*
 * Runs an in-game script console that keeps a table of named commands with argument types and
 * ranges, a set of bound variables and a 1024-line scrolling log. update draws the console each
 * frame, edits the input line from typed keys and, on enter, hands the line to processCommand.
 * processCommand splits the line on ';', validates each part, runs built-in commands 0–6 and then
 * always passes the tokens to the single registered ConsoleListener. initConsole must run before
 * setupConsole, because the switch in processCommand relies on the built-ins holding IDs 0–6. All
 * state is static, so every instance shares the same commands, variables and log.
 */
package com.galsaria.spacegrunts3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.framework.Render;
import com.galsaria.plugins.ConsoleListener;
import com.galsaria.plugins.ScriptConsole;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.ai.TriggerEntityList;
import com.galsaria.spacegrunts3.data.dataItem;
import com.galsaria.spacegrunts3.data.dataWeapon;
import com.galsaria.spacegrunts3.ui.uianimations;
import com.galsaria.spacegrunts3.ui.uicraft;
import com.galsaria.spacegrunts3.ui.uigameover;
import com.galsaria.spacegrunts3.ui.uigamestats;
import com.galsaria.spacegrunts3.ui.uilevelup;
import com.galsaria.spacegrunts3.ui.uimissioncompleted;
import com.galsaria.spacegrunts3.ui.uimissionlog;
import com.galsaria.spacegrunts3.ui.uirerunprep;
import com.galsaria.spacegrunts3.ui.uispecialgift;
import com.galsaria.spacegrunts3.ui.uiterminal;
import com.galsaria.utils.GUI;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Console implements ScriptConsole {
	
	/**
	 * Returned by VERSION and printed as the first line of the full help listing.
	 */
	static final String consoleInfo="hol script: version 0.2.0";
	public String VERSION() {return consoleInfo;	}
	
	public void initConsole() {
		
		// Replaces every command's argument-type and range rows with fresh zeroed arrays; the
		// registered-command count is not reset here.
		for (int i=0; i<256; i++) {
			
			consoleCommandsArgTypes[i]=new int[16];
			consoleCommandsRange[i]=new int[16][2];
		}
		
		// Starts as the identity permutation; orderCommandList reorders it so help can list names
		// alphabetically without moving command data.
		for (int i=0; i<consoleCommandsSortedOrder.length; i++) {
			
			consoleCommandsSortedOrder[i]=i;
		}

		// Registration order fixes the IDs help=0, quit=1, bind=2, bindlist=3, unbind=4, clear=5,
		// echo=6 that the switch in processCommand matches; type 4 is not counted as required, so
		// a bare "help" is accepted.
		registerCommand("help", "'name'", "show help of console commands",
				new int[]{4});
		
		registerCommand("quit", "", "exit the game", null);
		registerCommand("bind", "name val", "assign variable 'name' the value of val", new int[]{3});
		registerCommand("bindlist", "", "list all bound variables and values", null);
		registerCommand("unbind", "name", "unbind the variable 'name'", new int[]{1});
		registerCommand("clear", "", "clear all text from console", null);
		registerCommand("echo", "'text'", "echo a text to your console only",
				new int[]{1});
	}
	
	/**
	 * The line being typed; update caps it at 200 characters and clears it after enter.
	 */
	static String consoleCommand="";
	private static boolean renderDebugConsole=false;
	/**
	 * Frame counter driving the cursor blink in update.
	 */
	private static int worldTicks=0;
	
	private static ConsoleListener consoleListener = null;
	/**
	 * Set by autoComplete when a prefix matches more than one name; it stays true until
	 * resetAudioWarning is called.
	 */
	private static boolean doAudioWarning=false;

	public boolean isConsoleActive() {
		
		return renderDebugConsole;
	}
	public boolean playAudioWarning() {
		
		return doAudioWarning;
	}
	
	public void resetAudioWarning() {
		
		doAudioWarning=false;
	}
	public void closeConsole() {
		renderDebugConsole=false;
	}
	




	@Override
	public void dumpLog(String debuglogfile, String message) {
		
		try {
			
			PrintStream writer;
			writer = new PrintStream(new FileOutputStream(debuglogfile, true));
			writer.println(message);
			writer.close();
			
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		
	}
		
	/**
	 * Must be called once per frame: it toggles visibility, draws the log and prompt, and consumes
	 * at most one typed key per call.
	 */
	public void update(boolean toggleConsoleButtonPressed, int myFramerate) {
		
		if (toggleConsoleButtonPressed) {
			renderDebugConsole=!(renderDebugConsole);
		}
		
    	
		
		
		// Cleared on every call and set again only while the console is shown, so game input is
		// blocked exactly while the console is open.
		GameInput.blockControls=false;
		if (renderDebugConsole) {
			
        
			GameInput.blockControls=true;
			GUI.setCentered(false);
			
			Render.drawPaint(180, 0, 0, 0);
			Render.setAlpha(200);
			
			
			// consoleLogTop is the newest line to show; drawing walks toward older indices from
			// there.
			int log = consoleLogTop;
			if (log > consoleLog.length) log = consoleLog.length;
			else if (log < 0) log = 0;
			
			// Lines are drawn from y = viewportHeight-24, stepping y down by each line's rendered
			// height plus 2 until y reaches 0 or the log start is passed.
			int ty = (int)(Render.camera.viewportHeight-24);
			while ((log >= 0) && (log < consoleLog.length) && (ty > 0)) {
				
				// Null entries (never written) and cleared entries are skipped but still take a
				// row; clearLog stores the same interned "" literal this compares against.
				if ((getLog(log) != null) && (getLog(log) != "")) {
					
					GUI.renderTextDirect(getLog(log), 0, 1, ty, Render.fullScreenWidth, 0);
				}
				
				log--;
				
				ty -= GUI.getLastTextHeight() + 2;
			}
			Render.setAlpha(255);
			
			ty = (int)(Render.camera.viewportHeight-10);
			worldTicks++;
			// With the counter cycling every 60 calls, the prompt shows "_" for ticks 0–29 and a
			// space for 30–59, giving a blink.
			if ((worldTicks%60)<30) {
				GUI.renderTextDirect("> " + consoleCommand + "_", 0, 1, ty, (int)Render.camera.viewportWidth, 0);
			} else {
				GUI.renderTextDirect("> " + consoleCommand + " ", 0, 1, ty, (int)Render.camera.viewportWidth, 0);
			}
			
			if (GameInput.keyTypedNew) {
				// Key code 19 moves the view to older lines and code 20 to newer ones, clamped to
				// 0 and the last index.
				if (GameInput.lastKeyCode == 19) {
					consoleLogTop--;
					
					if (consoleLogTop < 0) consoleLogTop = 0;
				} else if (GameInput.lastKeyCode == 20) {
					consoleLogTop++;
					if (consoleLogTop > (consoleLog.length-1)) consoleLogTop = (consoleLog.length-1);
				} else if (GameInput.lastKeyCode == 61) {
					// auto completion
					String found=autoComplete(consoleCommand);
					
					// A space is appended whatever autoComplete returns, so an ambiguous "bi"
					// becomes "bi " after the candidates are listed.
					consoleCommand=found + " ";
					
					
					
				} else if (GameInput.lastKeyCode == 67) {
					// if player presses [DEL]
					if (consoleCommand.length() > 0) {
						consoleCommand=consoleCommand.substring(0, consoleCommand.length()-1);
					}
				} else if (GameInput.lastKeyCode == 66) {
					// if player presses [ENTER]
					consoleLogTop = (consoleLog.length-1);
					
					// Moving consoleLogTop to the last index first keeps the command's output in
					// view.
					processCommand(consoleCommand);
					
					consoleCommand="";
					
				} else if (consoleCommand.length() < 200) {
					if (GameInput.keyTypedNew && (GameInput.keyTyped != null)) {
						// valid key pressed
						if ((GameInput.keyTyped == ' ') || ((GameInput.keyTyped >= '0')&&(GameInput.keyTyped	<= '9'))||
								((GameInput.keyTyped >= 'A')&&(GameInput.keyTyped	<= 'Z')) ||
								((GameInput.keyTyped >= 'a')&&(GameInput.keyTyped	<= 'z')) ||
								((GameInput.keyTyped >= ',')&&(GameInput.keyTyped	<= '/')) ||
								(GameInput.keyTyped == '!') || (GameInput.keyTyped == '?') ||
								(GameInput.keyTyped == ':') || (GameInput.keyTyped == ';') || (GameInput.keyTyped == '_')
								)
							consoleCommand=consoleCommand+Character.toLowerCase(GameInput.keyTyped);
					}
				}
				// Marks the key as handled so it is not processed again next frame.
				GameInput.keyTypedNew=false;
			}
		}
    	 

	}
	
	/**
	 * Completes only the last space-separated token: a lone token is matched as a prefix against
	 * command names, a later token against bound variable names. With exactly one match the token
	 * is replaced; with several, all candidates are printed, the audio warning is set and the
	 * input is returned unchanged. An empty input splits to one empty token, which is a prefix of
	 * every command, so all commands are listed.
	 */
	private static String autoComplete(String consoleCommand) {
		String match=consoleCommand;
		
		String[] tokens=consoleCommand.split(" ");
		String lastMatch="";
		int matchCount=0;
		if (tokens.length == 1) {
			// search for available commands
			for (int i=0; i<consoleRegisteredCommands; i++) {
				if (consoleCommands[i].indexOf(tokens[tokens.length-1]) == 0) {
					
					matchCount++;
					// Keeps the shortest matching name, with later entries winning ties; it is
					// used only when matchCount is 1.
					if ((consoleCommands[i].length() <= lastMatch.length()) || (lastMatch.length() == 0)) {
						
						lastMatch=consoleCommands[i];
					}
				}
			}
			
		} else {
			
			for (int i=0; i<consoleRegisteredBindings; i++) {
				
				if (consoleVariables[i].indexOf(tokens[tokens.length-1]) == 0) {
					matchCount++;
					if ((consoleVariables[i].length() <= lastMatch.length()) || (lastMatch.length() == 0)) {
						
						lastMatch=consoleVariables[i];
					}
				}
			}
		}
		
		if (matchCount == 1) {
			// Rebuilds the line with single spaces, so "unbind h" with only "hp" bound becomes
			// "unbind hp".
			tokens[tokens.length-1]=lastMatch;
			
			match=tokens[0];
			for (int i=1; i<tokens.length; i++) {
				match += " "+tokens[i];
			}
		} else if (matchCount > 1) {
			
			if (tokens.length == 1) {
				for (int i=0; i<consoleRegisteredCommands; i++) {
					if (consoleCommands[i].indexOf(tokens[tokens.length-1]) == 0) {
						Globals.debug(" " + consoleCommands[i]);
					}
				}
				
			} else {
				for (int i=0; i<consoleRegisteredBindings; i++) {
					
					if (consoleVariables[i].indexOf(tokens[tokens.length-1]) == 0) {
						Globals.debug(" " + consoleVariables[i]);
					}
				}
				
			}
			doAudioWarning=true;
		}
		
	
		
		return match;
	}
	
	private static boolean isInteger(String s) {
	    return isInteger(s,10);
	}

	/**
	 * Checks characters only: an optional leading '-' followed by at least one digit in the radix;
	 * "-" alone and "" are rejected.
	 */
	private static boolean isInteger(String s, int radix) {
	    if(s.isEmpty()) return false;
	    for(int i = 0; i < s.length(); i++) {
	        if(i == 0 && s.charAt(i) == '-') {
	            if(s.length() == 1) return false;
	            else continue;
	        }
	        if(Character.digit(s.charAt(i),radix) < 0) return false;
	    }
	    return true;
	}

	/**
	 * Exact, case-sensitive search over the live bindings.
	 */
	private static boolean isConsoleVariable(String check) {
		
		for (int i=0; i<consoleRegisteredBindings; i++) {
			
			if (check.equals(consoleVariables[i])) 
				return true;
		}
		return false;
	}

	/**
	 * Returns the bound value, or an empty string when the name is not bound.
	 */
	private static String getConsoleVariable(String check) {

		for (int i=0; i<consoleRegisteredBindings; i++) {
		
			if (check.equals(consoleVariables[i])) {
			
				return consoleVariablesValues[i];
			}
	}
		return "";
	}
	
	/**
	 * Linear exact-match search; the index returned is the command ID used by processCommand and
	 * the listener, and -1 means unknown.
	 */
	public int getCommandID(String check) {
		
		for (int i=0; i<consoleRegisteredCommands; i++) {
			
			if (check.equals(consoleCommands[i])) {
				
				return i;
			}
		}
		return -1;
	}
	/**
	 * Exchange sort on the index permutation rather than the names, so command IDs stay fixed
	 * while help lists names in order.
	 */
	private static final void orderCommandList() {
		
		int temp=0;
		for (int j=0; j<consoleCommands.length; j++) {
			
			
			for (int i=j+1; i<consoleCommands.length; i++) {
				// Pairs involving a null (unused) slot are never swapped, so unused slots keep
				// their positions in the permutation.
				if ((consoleCommands[consoleCommandsSortedOrder[i]] != null) &&
						(consoleCommands[consoleCommandsSortedOrder[j]] != null)) {
					if (consoleCommands[consoleCommandsSortedOrder[i]]
							.compareTo(consoleCommands[consoleCommandsSortedOrder[j]]) < 0) {
						temp=consoleCommandsSortedOrder[j];
						consoleCommandsSortedOrder[j]=consoleCommandsSortedOrder[i];
						consoleCommandsSortedOrder[i]=temp;
					}
				}
			}
		}
	}

	/**
	 * Sorts names and values in place with the same swaps so each value stays paired with its
	 * name.
	 */
	private static final void orderBoundList() {
		String temp="";
		for (int j=0; j<consoleVariables.length; j++) {
			for (int i=j+1; i<consoleVariables.length; i++) {
				if ((consoleVariables[i] != null) && (consoleVariables[j] != null)) {
					
					if (consoleVariables[i].compareTo(consoleVariables[j]) < 0) {
						temp=consoleVariables[j];
						consoleVariables[j]=consoleVariables[i];
						consoleVariables[i]=temp;
						
						temp=consoleVariablesValues[j];
						consoleVariablesValues[j]=consoleVariablesValues[i];
						consoleVariablesValues[i]=temp;
					}

				}
			}
		}
	}
	

	/**
	 * Types 2 and 5 require an integer, given directly or as a variable bound to an integer
	 * string; every other type accepts any token.
	 */
	private final boolean argumentTypeValue(String argument, int argumentType) {
		
		// types 2 and 5 expect an integer value
		if (argumentType == 2 ||
				argumentType == 5) {
			
			if (!isInteger(argument)) {
				
				// argument isn't a number, it could be a console variable
				if (!isConsoleVariable(argument))  {
					return false;
				} 
				
				// ok, we're dealing with a variable
				
				String constantValue=getConsoleVariable(argument);
				if (!isInteger(constantValue)) {
					
					return false;
				}
				
			}
			
		}
		
		return true;
	}
			
	/**
	 * Permutation of command IDs filled by orderCommandList; it holds up to 256 commands.
	 */
	private static final int[] consoleCommandsSortedOrder = new int[256];

	/**
	 * Parallel tables indexed by command ID; each command has 16 argument-type slots (0 meaning
	 * none) and a [min, max] range per slot.
	 */
	static final String[] consoleCommands = new String[256];
	static final String[] consoleCommandsParams = new String[256];
	static final String[] consoleCommandsDescription = new String[256];
	static final int[][] consoleCommandsArgTypes = new int[256][16];
	static final int[][][] consoleCommandsRange = new int[256][16][2];
	/**
	 * Parallel name/value tables for bound variables; only indices below consoleRegisteredBindings
	 * are live.
	 */
	static final String[] consoleVariables = new String [256];
	static final String[] consoleVariablesValues = new String [256];
	/**
	 * Next free command slot and number of registered commands; there is no reset, so each
	 * registerCommand call adds a new entry.
	 */
	private static int consoleRegisteredCommands = 0;
private static int consoleRegisteredBindings = 0;


// console debugging commands

private static int commandDebugCol;
/**
 * This and the following fields hold IDs returned by registerCommand in setupConsole; the listener
 * compares them with getCommandID results.
 */
private static int commandDebugEntity;
private static int commandDebugTurns;
private static int commandDebugRoomIDS;
private static int commandMonster;
private static int commandItem;
private static int commandOozeSpore;
private static int commandLevelup;
private static int commandMissionDone;
private static int commandTileset;
private static int commandAnimation;
private static int commandLockRoom;
private static int commandCraft;
private static int commandTerminal;
private static int commandScraps;
private static int commandDemo;
private static int commandHold;
private static int commandStats;
private static int commandLogs;
private static int commandSpecialTile;
private static int commandParticles;
private static int commandSuper;
private static int commandDie;
private static int commandMoveToRoom;
private static int commandRerun;
private static int commandGift;
private static int commandFullInventory;
private static int commandTrigger;




/**
 * Must be called after registerCommand for that command, because registration resets every range
 * to 0–4096.
 */
public void setCommandRange(int commandid, int param, int min, int max) {
		
		consoleCommandsRange[commandid][param][0]=min;
		consoleCommandsRange[commandid][param][1]=max;
		
	}
	/**
	 * Stores the command in the next free slot and returns that slot as its ID; argument types
	 * beyond 16 are ignored and missing ones become 0.
	 */
	public int registerCommand(String command, String parameters, String description, int[] argumentTypes) {

		int idx = consoleRegisteredCommands;
		
		consoleCommands[idx]=command;
		consoleCommandsParams[idx]=parameters;
		consoleCommandsDescription[idx]=description;
		
		
		for (int a=0; a<16; a++) {
			if ((argumentTypes != null) && (a<argumentTypes.length)) {

				consoleCommandsArgTypes[idx][a]=argumentTypes[a];
				consoleCommandsRange[idx][a][0]=0;
				consoleCommandsRange[idx][a][1]=4096;
			} else {

				consoleCommandsArgTypes[idx][a]=0;
				consoleCommandsRange[idx][a][0]=0;
				consoleCommandsRange[idx][a][1]=4096;
			}
		}
		
		consoleRegisteredCommands++;
		
		return idx;
	}	
	
	public void registerCommandListener (ConsoleListener myListener) {
		
		consoleListener = myListener;
	}

	
	/**
	 * Returns the slot of an existing binding whose name equals the lowercased name, otherwise the
	 * next free slot, so rebinding overwrites in place.
	 */
	private int getBindSlot(String name) {
		for (int i=0; i<consoleRegisteredBindings; i++) {

			// bind already exists. overwrite
			if (consoleVariables[i].equals(name.toLowerCase())) {
				return i;
			}

		}
		return consoleRegisteredBindings;
	}
	/**
	 * Stores the name lowercased and the value as its decimal string; the count grows only when a
	 * new slot was used.
	 */
	public void bind(String name, int value) {
		
		
		int newBind=getBindSlot(name);
		
		consoleVariables[newBind] = name.toLowerCase();
		consoleVariablesValues[newBind] = Integer.toString(value);
		
		
		if (newBind == consoleRegisteredBindings) consoleRegisteredBindings++;
		
	}
	
	/**
	 * Stores the name as given, unlike the int overload; names arriving from the console are
	 * already lowercased by processCommand.
	 */
	public void bind(String name, String value) {
		
		
		int newBind=getBindSlot(name);
		
		consoleVariables[newBind] = name;
		consoleVariablesValues[newBind] = value;
		
		
		if (newBind == consoleRegisteredBindings) consoleRegisteredBindings++;
		
	}

	/**
	 * Resolves a literal integer or a variable bound to one; anything else yields -1, e.g. after
	 * "bind hp 30", getInteger("hp") is 30 and getInteger("zz") is -1.
	 */
	public int getInteger(String token) {
		
		
		int result = -1;
		
		if (isInteger(token)) {
			
			result=Integer.parseInt(token);
		} else {
			
			if (isConsoleVariable(token)) {
				
				String constantValue = getConsoleVariable(token);
				if (isInteger(constantValue)) {
					
					result=Integer.parseInt(constantValue);
				}
			}
		}
		return result;
		
	}
	
	


	/**
	 * Inclusive on both ends; on failure it also prints the allowed range.
	 */
	public boolean inRange(int token, int low, int high) {

		if (token >= low) {

			if (token <= high) {

				return true;
			}
		}

		Globals.debug(" parameters out of range.| specify a value in range " + low + " - " + high);

		return false;
	}	
	
	
	/**
	 * Each ';'-separated part is lowercased and split on single spaces, so "bind a 5;bindlist"
	 * runs two commands in turn.
	 */
	private void processCommand(String consoleCommand) {
		Globals.debug(">"+consoleCommand);
		
		// Without a listener nothing runs, not even the built-ins.
		if (consoleListener == null) {
			
			Globals.debug("[ERROR] no ConsoleListener() registered.");
			return;
		}
		
		String[] multiCommands = consoleCommand.split(";");
		
		for (int coms=0; coms<multiCommands.length; coms++) {
			
			String[] tokens=multiCommands[coms].toLowerCase().split(" ");
			
			
			
			
			// A part made only of spaces splits to no tokens and stops processing of this and all
			// later parts.
			if (tokens.length < 1) return;
			
			int commandFound = getCommandID(tokens[0]);
				
			// An unknown command also abandons any parts after it.
			if (commandFound == -1) {
				Globals.debug(" unknown command :" + tokens[0]);
				return;
			}
			
			// check if argument amounts OK. - this is minimal required amount.
			int reqArgs=0;
			
			
			// Counts argument slots whose type is not 0, 4, 5 or 6; those types are treated as
			// optional, so bind with types {3} needs one argument.
			for (int a=0; a<16; a++) {
				
				if ((consoleCommandsArgTypes[commandFound][a] != 0)&&
						(consoleCommandsArgTypes[commandFound][a] != 4)&&
						(consoleCommandsArgTypes[commandFound][a] != 5)&&
						(consoleCommandsArgTypes[commandFound][a] != 6)) {
					reqArgs++;
				}
			}
			// TODO: needs a much more tighter control:
			// - doing a switch and add up arguments according to property
			
			if (reqArgs > tokens.length-1) {
				
				// The command is swapped for "help <name>" so the usage line is printed and the
				// listener receives the help tokens.
				Globals.debug(" invalid amount of arguments for " + tokens[0] + "|");
				// show help for the command instead
				commandFound=0;
				String newCommand="help " + tokens[0];
				
				tokens=newCommand.split(" ");
				
				
			} else {
				// Argument a is checked against type slot a-1; after a redirect to help the tokens
				// shrink to two, which ends the loop.
				for (int a=1; a<tokens.length && a<=consoleCommandsArgTypes[commandFound].length; a++) {
					
					
					if (!argumentTypeValue(tokens[a], consoleCommandsArgTypes[commandFound][a-1])) {
					
						Globals.debug(" invalid argument specified for " + tokens[0] + "|");
						// show help for the command instead
						commandFound=0;
						
						String newCommand="help " + tokens[0];
						tokens=newCommand.split(" ");
					} else {
						
						// argument found, check if in range
						if ((consoleCommandsArgTypes[commandFound][a-1] == 2) ||
								(consoleCommandsArgTypes[commandFound][a-1] == 5)){
							
							// With the default range 0–4096, an argument such as 5000 or -1 for a
							// type 2 or 5 slot prints the range message and stops all remaining
							// parts.
							if (!inRange(getInteger(tokens[a]), 
									consoleCommandsRange[commandFound][a-1][0],
									consoleCommandsRange[commandFound][a-1][1])) {

								return;
							}
						}
					}
				}
			}
			
			switch (commandFound) {
			
			
			
			case 0: // case help:
				// Help with no name, or with an unknown name, prints the whole command list sorted
				// by name.
				if ((tokens.length < 2) || (getCommandID(tokens[1]) < 0)) {
					Globals.debug(consoleInfo+"|Commands are game specific. Type 'help' to see this list.|Type 'help name' to find out more about specific command 'name'.| |");
					orderCommandList();
					for (int i=0; i<consoleRegisteredCommands; i++) {
						
						Globals.debug(" " + consoleCommands[consoleCommandsSortedOrder[i]] + String.valueOf("  - ")
								+ consoleCommandsDescription[consoleCommandsSortedOrder[i]]);
						
						
					}

				} else {

					int i=getCommandID(tokens[1]);

					Globals.debug(" usage:" + consoleCommands[i] + " " + consoleCommandsParams[i]);
					Globals.debug("     " + consoleCommandsDescription[i]);
					
				}
				break;
				
			case 1: // case quit:
				Gdx.app.exit();
				break;
				
			case 2: // bind
				// The count check only requires one argument, so "bind x" reaches here and is
				// reported as wrong usage; extra words after the value also fail.
				if (tokens.length == 3) {
					bind(tokens[1], tokens[2]);
				} else {
					Globals.debug(" wrong usage of bind");
				}
				break;
				
			case 3: // bindlist
				orderBoundList();
				for (int i=0; i<consoleRegisteredBindings; i++) {
					
					Globals.debug(" " + consoleVariables[i] + " '" + consoleVariablesValues[i] +"'");
				}
				
				break;
				
			case 4: // unbind
				// Removes the first matching name by shifting later entries down one slot, keeping
				// the live part contiguous.
				int j=0;
				for (int i=0; i<consoleRegisteredBindings; i++) {
					
					if (tokens[1].equals(consoleVariables[i])) {
						
						consoleVariables[i] = "";
						
						// copy consecutive string into array, overwriting
						for (j=i+1; j<consoleRegisteredBindings; j++) {
							
							consoleVariables[j-1]=consoleVariables[j];
							consoleVariablesValues[j-1]=consoleVariablesValues[j];
						}
						
						consoleVariables[consoleRegisteredBindings] = "";
						consoleVariablesValues[consoleRegisteredBindings] = "";
						consoleRegisteredBindings--;
						// Ends the loop after the first removal.
						i=consoleRegisteredBindings;
						
						
						
					}
				}
				break;
				
			case 5: // clear
				clearLog();
				
				break;
				
			case 6:	// echo
				// Prints only the first word, since the line was split on spaces: "echo hello
				// world" prints "hello".
				Globals.debug(tokens[1]);
				
				break;

				
			
			default:
				break;
			}
			// Runs after every command, built-in or not, so the listener must ignore IDs it does
			// not own.
			consoleListener.onProcessCommand(tokens);
		}		
		
		
	}
	
	/**
	 * A '|' in the message starts a new log line, which is why messages in this file use '|' as a
	 * line break.
	 */
	public void addLog(String message) {
		
		String[] tokens=message.split("\\|");

		for (int i=0; i<tokens.length; i++) {
		
			addLogLine(tokens[i]);
		}
		
	}
	
	/**
	 * Shifts the whole 1024-entry buffer up by one and writes the newest line at the last index,
	 * dropping the oldest line at index 0.
	 */
	public static final void addLogLine(String message) {
		for (int i=1; i<consoleLog.length; i++) {
			
			consoleLog[i-1]=consoleLog[i];
		}
		
		consoleLog[consoleLog.length-1]=message;
	}
	
	/**
	 * No bounds check: idx must be within 0–1023.
	 */
	public static final String getLog(int idx) {
		return consoleLog[idx];
	}
	
	/**
	 * Sets every entry to "", which the renderer skips.
	 */
	public static final void clearLog() {
		for (int i=1; i<=consoleLog.length; i++) {
			
			consoleLog[i-1]="";	
		}
	}
	
	
	
	
	public static String[] consoleLog = new String[1024];
	/**
	 * Index of the newest line drawn; update moves it with the scroll keys and resets it to the
	 * end on enter.
	 */
	public static int consoleLogTop=consoleLog.length-1;
	
	
	public int getTopLogIdx() {
		return consoleLogTop;
	}
	
	public String getLogAtIdx(int idx) {
		return consoleLog[idx];
	}
	
	/**
	 * Writes the exception class, message and stack trace, then the log from consoleLogTop down to
	 * index 1, newest first; the exception text also goes to Globals.debug.
	 */
	public void dumpAllInfoToTxt (Throwable e) {
		
		Calendar cal = Calendar.getInstance();
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	    // The name carries only the day, so a second crash on the same day replaces the earlier
	    // file.
	    String filename="residual_crashlog_" + sdf.format(cal.getTime()) + ".txt";
	    
	    PrintStream writer;
		try {
			writer = new PrintStream(filename, "UTF-8");
	    
									    
		    if (e != null) {
		    	writer.println(e.getClass() +": "+e.getMessage());
		    	Globals.debug(e.getClass() +": "+e.getMessage());

		    	for (int i=0; i<e.getStackTrace().length; i++) {

		    		writer.println(e.getStackTrace()[i].toString());
		    		Globals.debug(e.getStackTrace()[i].toString());
		    	}
		    }
		    
		    for (int topLog = getTopLogIdx(); topLog > 0; topLog--) {
		    	if (getLogAtIdx(topLog) != null) {
		    		writer.println(getLogAtIdx(topLog));
		    	}
		    }
		    
		} catch (FileNotFoundException | UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} 
		
		
	}

	/**
	 * Registers the game commands after the built-ins, keeping their IDs in the static fields, and
	 * installs a listener that matches each line against those IDs in an if-chain. Most branches
	 * close the console and return; the debug toggles and scraps leave it open.
	 */
	public void setupConsole() {
		
		commandDebugCol=registerCommand("dcol", "", "Toggles collision debug info", null);
		commandDebugEntity=registerCommand("dentity", "", "Toggles entity debug info", null);
		commandDebugTurns=registerCommand("dturns", "", "Use F3 to step through turns", null);
		commandDebugRoomIDS=registerCommand("droom", "", "Toggle room ID info", null);
		commandMonster=registerCommand("monster", "type [subtype]", "Spawn entity", null);
		commandItem=registerCommand("item", "type", "Give player specified item", null);
		commandOozeSpore=registerCommand("spores", "", "", null);
		commandLevelup=registerCommand("levelup", "", "", null);
		commandMissionDone=registerCommand("done", "", "", null);
		commandTileset=registerCommand("tileset", "", "", null);
		commandAnimation=registerCommand("animation", "x", "", null);
		commandLockRoom=registerCommand("lockroom", "", "Lock current room player is in", null);
		commandCraft=registerCommand("craft", "", "", null);
		commandDemo=registerCommand("demo", "", "", null);
		commandScraps=registerCommand("scraps", "", "", null);
		commandTerminal=registerCommand("terminal", "", "", null);
		commandHold=registerCommand("hold", "", "Hold specific item", null);
		commandStats=registerCommand("kill", "", "pop up Stats screen", null);
		commandLogs=registerCommand("logs", "", "pop up logs screen", null);
		commandSpecialTile=registerCommand("stile", "[n]", "Place special tile next to player", null);
		commandParticles=registerCommand("particle", "", "", null);
		commandSuper=registerCommand("super", "", "", null);
		commandDie=registerCommand("die", "", "", null);
		commandMoveToRoom=registerCommand("movetoroom", "[n]", "Put player in specified room", null);
		commandRerun=registerCommand("rerun", "", "Trigger re-run interface", null);
		commandGift=registerCommand("gift", "", "Trigger uigift", null);
		commandFullInventory=registerCommand("fullinventory", "", "Fill inventory with junk", null);
		commandTrigger=registerCommand("trigger", "[n]", "Generate a trigger", null);

		
		registerCommandListener (new ConsoleListener() {
		
			public void onProcessCommand (String[] tokens) {
				
				super.onProcessCommand(tokens);
				
				// param is the first argument as an integer, or -1 when it is missing or not an
				// integer.
				int commandFound = getCommandID(tokens[0]);
				int param=-1;
				int param2;
				
				if (tokens.length > 1) {
					
					param = getInteger(tokens[1]);
				}
				
				if (commandFound == commandTrigger) {
					
					TriggerEntityList.add(param, myCanvas.myPlayer.x, myCanvas.myPlayer.y, 96, myCanvas.myPlayer);
					closeConsole();
					return;
					
				}
				
				if (commandFound == commandGift) {
					
					World.pushGift(31);
					uispecialgift.init();
					closeConsole();
					return;
				}
				
				if (commandFound == commandFullInventory) {
					
					// Adds two of each item ID 0–80 whose itemProperties column 7 is 0.
					for (int i=0; i<81; i++) {
						if (dataItem.itemProperties[i][7] == 0) {
							myCanvas.myPlayer.addInventory(i, 2, false);
						}
					}

					closeConsole();
					return;
				}

				
				if (commandFound == commandMoveToRoom) {
					
					World.findRandomLocationInRoom(param);
					// Coordinates found by findRandomLocationInRoom are shifted left by 4 (times
					// 16), so 3 becomes 48.
					myCanvas.myPlayer.resetMyXY(World.lastFoundTX<<4, World.lastFoundTY<<4);
					World.focusCameraOnEntity(myCanvas.myPlayer);
					closeConsole();
					return;
				}
				
				if (commandFound == commandRerun) {
					
					World.hasRerunReward=3;
					uirerunprep.init();
					closeConsole();
					return;
				}
				
				if (commandFound == commandDie) {
					
					myCanvas.myPlayer.died=true;
					myCanvas.myPlayer.energy=0;
					uigameover.init();
					closeConsole();
					return;
				}
				
				if (commandFound == commandSuper) {
					
					myCanvas.myPlayer.maxEnergy=40;
					myCanvas.myPlayer.energy=40;
					myCanvas.myPlayer.addInventoryWeapon(502, 1, false);
					myCanvas.myPlayer.addInventoryWeapon(503, 1, false);
					myCanvas.myPlayer.addInventoryWeapon(508, 1, false);
					myCanvas.myPlayer.giveDefaultAmmo(false);
					
						// Only in-use inventory entries with mountType 7 and a positive
						// weaponProperties column 19 get base damage 10 and range 6.
						for (int i=0; i<myCanvas.myPlayer.inventory.length; i++) {
							
							if (myCanvas.myPlayer.inventory[i].inUse &&
									myCanvas.myPlayer.inventory[i].mountType == 7 &&
									(dataWeapon.weaponProperties[(myCanvas.myPlayer.inventory[i].type-500)][19] > 0)) {
								
								myCanvas.myPlayer.inventory[i].baseDamage = 10;
								myCanvas.myPlayer.inventory[i].baseRange = 6;
							}
						}
						
						closeConsole();
						return;
					
				}
				
				
				
				if (commandFound == commandLevelup) {
					
					uilevelup.init(5);
					closeConsole();
					return;
				}
				
				if (commandFound == commandParticles) {
					
					int tx=16;
					int ty=64;
					World.addNotification(2, 0, 0, null);
					
					closeConsole();
					return;
				}
				
				if (commandFound == commandSpecialTile) {
					
					// With no argument param is -1, so 144 is used; the tile goes one to the right
					// of the player.
					if (param<0) param=144;
					World.addSpecialTile(myCanvas.myPlayer.tileX+1,	myCanvas.myPlayer.tileY,	1, 1,	param);
				}
				
				if (commandFound == commandStats) {
					
					uigamestats.init();
					closeConsole();
					return;
				}
				
				if (commandFound == commandLogs) {
					
					uimissionlog.init();
					closeConsole();
					return;
				}
				
				if (commandFound == commandTerminal) {
					
					World.addDataCard(1, 0, 1);
					World.addDataCard(1, 0, 3);
					World.addDataCard(0, 18, 0);

					uiterminal.init();
					closeConsole();
					return;
				}
				
				if (commandFound == commandHold) {
					
					myCanvas.myPlayer.setHoldingItem(param);
					closeConsole();
					return;
				}
				if (commandFound == commandScraps) {
					
					// Adds 50 of item 11 and leaves the console open.
					myCanvas.myPlayer.addInventory(11, 50, false);
					
					return;
				}
				
				// The debug commands flip a flag on myCanvas and leave the console open.
				if (commandFound == commandDebugRoomIDS) {
					
					myCanvas.debugRoomID=!myCanvas.debugRoomID;
					
					return;
				}
				
				
				if (commandFound == commandDebugCol) {

					myCanvas.debugCollision=!myCanvas.debugCollision;		
					return;
				}
				
				if (commandFound == commandDebugEntity) {
					
					myCanvas.debugEntity = !myCanvas.debugEntity;
					return;
				}
				

				if (commandFound == commandDebugTurns) {
					
					myCanvas.debugTurns = !myCanvas.debugTurns;
					
					return;
				}
				
				// This and later branches do not return, so matching continues down the chain, but
				// no other ID can match.
				if (commandFound == commandDemo) {
					
					myCanvas.initDemoEnd();
									
					closeConsole();
				}
				
				
				
				
				if (commandFound == commandCraft) {
					
					uicraft.init(myCanvas.myPlayer);
					closeConsole();
				}
				
				if (commandFound == commandAnimation) {
					
					uianimations.init(param, true);
					closeConsole();
				}

				if (commandFound == commandLockRoom) {
					// lock current room
					
					World.has_RoomLockedID=myCanvas.myPlayer.myRoomID;
					closeConsole();
				}
				
				
				
				
				if (commandFound == commandTileset) {
					
					// A missing or non-integer argument leaves the current tileset unchanged.
					if (param < 0) return;
					if (myCanvas.sprites[1] != null) myCanvas.sprites[1].dispose();
					// Numbers under 10 are zero-padded, so 5 loads "t05.png" and 12 loads
					// "t12.png"; the true flag asks libGDX to build mipmaps.
					if (param < 10) {

					myCanvas.sprites[1]=new Texture(Gdx.files.internal("t0"+param+ ".png"), true);
					} else {

						myCanvas.sprites[1]=new Texture(Gdx.files.internal("t"+param+ ".png"), true);
					}
					World.currentTileSet = param;
					closeConsole();
				}
				
				
				if (commandFound == commandMissionDone) {
					
					World.missionList[World.currentMissionIDX].objectiveDone=true;
					
					uimissioncompleted.init();
					closeConsole();
				}
				
				if (commandFound == commandOozeSpore) {
					
					World.getTile(myCanvas.myPlayer.tileX, myCanvas.myPlayer.tileY).healingSporeValue =24;
					closeConsole();
				}
				
				if (commandFound == commandItem) {
					
					
					// The count defaults to 1 when only the item ID is given; with no ID nothing
					// is added and the console stays open.
					if (tokens.length > 1) {
						param = getInteger(tokens[1].trim());
						
						
						if (tokens.length > 2) {
							
							 param2 = getInteger(tokens[2]);
						} else {
							
							param2=1;
						}
						
						myCanvas.myPlayer.addInventory(param, param2, true);
						closeConsole();
						
						
					}	
					
				}
				
				if (commandFound == commandMonster) {
					
					int m=-1;
					
					
					if (tokens.length > 1) {
						param = getInteger(tokens[1].trim());
						
						
						if (tokens.length > 2) {
							
							 param2 = getInteger(tokens[2]);
						} else {
							
							param2=0;
						}
							
						// Rounds the spawn point down to a multiple of 16, e.g. x=37 gives
						// (53>>4)<<4 = 48; ty uses the player's bottom edge.
						int tx = ((myCanvas.myPlayer.x+16)>>4)<<4;
						int ty = (((myCanvas.myPlayer.y+myCanvas.myPlayer.h)>>4)<<4);
						
						// Type 46 is spawned with an extra group around it: a type 12 entity as
						// its parent, two type 19 entities with energy 9999 and two type 42
						// entities; the parent's myChildEntity is then set to it.
						if (param == 46) {
							
							int m2 = MonsterEntityList.add(12, tx, ty, param2, null);
							m=MonsterEntityList.add(19, tx-32, ty+16, 22, null);
							MonsterEntityList.myList[m].energy=9999;
							
							m=MonsterEntityList.add(19, tx+64, ty+16, 22, null);
							MonsterEntityList.myList[m].energy=9999;
							MonsterEntityList.add(42,tx-16,ty,4,null);
							MonsterEntityList.add(42,tx+48,ty,5,null);
							
							m = MonsterEntityList.add(param, tx, ty, param2, MonsterEntityList.myList[m2]);
							
							MonsterEntityList.myList[m2].myChildEntity=MonsterEntityList.myList[m];
						} else {
							
							m = MonsterEntityList.add(param, tx, ty, param2, null);
						}

						// Only the entity whose index ends up in m is prepared and spawned here,
						// and only when that index is non-negative.
						if (m >= 0) {
							MonsterEntityList.myList[m].preLevelpass(myCanvas.myWorld);
							MonsterEntityList.myList[m].makeMeSpawn();
						}
						closeConsole();
						
						
					}	
					
				}
			}

		});
		
	
		
	}

	
	
}
