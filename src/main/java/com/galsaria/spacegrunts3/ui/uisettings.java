/*
 * A settings menu with nested pages (main, options, preferences, input, audio, graphics, stats)
 * that takes over the game state while open. initSettings records the state to return to, switches
 * to state 11 and builds the resolution labels, and render is then called each frame to draw the
 * page named by settingsPage. Row listeners change player settings or set nextSettingsPage; that
 * page takes effect at the end of the frame or when the slide finishes. Cancel climbs to
 * parentPage, or, at the top level, saves settings and restores the recorded state. All state is
 * static and shared between the two entry points and the anonymous listeners.
 */
package com.galsaria.spacegrunts3.ui;

import com.badlogic.gdx.Gdx;
import com.galsaria.controller.GameInput;
import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;

public class uisettings {
	//menu items
	public static final int settingsMain				= 	0;

	/**
	 * Page IDs, which also index optionNames and optionHints for row labels and hint text; a row's
	 * ID need not be the ID of a page.
	 */
	public static final int settingsGraphics			= 	1;
	public static final int settingsInput				=	2;
	public static final int settingsAudio				= 	3;
	public static final int settingsOptions				= 	4;
	public static final int settingsCredits				= 	5;

	public static final int settingsExitGame			= 	6;
	public static final int settingsPreferences			= 	7;

	public static final int settingsCodexStats			= 	8;
	public static final int settingsFullscreen			= 	9;

	public static final int settingsKeyboard			= 	10;
	public static final int settingsGamepad				= 	11;
	public static final int settingsRumble				= 	12;
	public static final int settingsDeadzone			= 	13;

	public static final int settingsLogs				= 	14;
	public static final int settingsMusic				= 	15;
	public static final int settingsSoundfx				= 	16;
	public static final int settingsScreenshake			= 	17;
	public static final int settingsLanguage			= 	18;

	public static final int settingsQuit				= 	19;
	public static final int settingsBlood				= 	20;

	public static final int settingsInstantTurns		= 	21;
	public static final int  settingsStatsData			=	22;
	public static final int  settingsGlobalStats		=	23;
	public static final int settingsMoreGames			=	24;
	public static final int settingsResetTutorials		=	25;
	public static final int  settingsAchievements		=	26;
	public static final int settingsTrophies			=	27;
    public static final int settingsMouseMove           =   28;
	public static final int settingsBrightness          =   29;

	/**
	 * One past the highest ID above.
	 */
	public static final int settingsMax					= 	30;

	/**
	 * Filled outside this class and indexed by the constants above; render reads them every frame,
	 * so they must be set before the first render.
	 */
	public static String[] optionNames;
	public static String[] optionHints;
	public static String[] windowModes;

	/**
	 * Page that cancel returns to; -1 marks the top level, where cancel closes the menu. Each
	 * page's case sets it on every frame it is drawn.
	 */
	private static int parentPage;
	/**
	 * Page drawn this frame; listeners never write it directly, only nextSettingsPage, so a change
	 * lands between frames.
	 */
	private static int settingsPage;
	private static int nextSettingsPage;

	/**
	 * Game state in force before initSettings, restored on cancel from the main page; a value of 6
	 * also hides the exit row.
	 */
	private static int oldGamestate;
	/**
	 * Row index saved when a sub-page is opened, restored on cancel. Only one is kept: Main to
	 * Options to Input saves the index twice, so backing out twice highlights the second saved
	 * index on both parents.
	 */
	public static int oldSelectedIdx;

	/**
	 * While true the main page shows only the quit confirmation, and render skips menu navigation
	 * and the back bar.
	 */
	private static boolean inAskQuitSureYesNo;

	public uisettings() {
		
	}
	
	
	/**
	 * Opens the menu. Returns at once if the state is already 11, because running again would
	 * store 11 as the state to return to and cancel could never leave.
	 */
	public static final void initSettings() {
		if (myCanvas.GameState==11) {
			return;
		}
		
		oldGamestate=myCanvas.GameState;
		myCanvas.GameState=11;
		settingsPage=0;
		nextSettingsPage=settingsPage;
		parentPage=-1;
		// Touch devices start with -1 so no row is highlighted; other inputs start on the first
		// row.
		GUI.menuSelectedItem=0;
		
		if (GameInput.isTouchscreen) {
			GUI.menuSelectedItem=-1;
		}
		
		// The last windowed mode gets no label; the graphics page treats that ID as fullscreen.
		// With 4 modes, labels are built for indices 0 to 2.
		windowModes= new String[myCanvas.windowedModes.length-1];
		
		for (int i=0; i<myCanvas.windowedModes.length-1; i++) {
			// Each label joins columns 1 and 2 of the mode row, e.g. a row holding 1280 and 720
			// there gives "1280x720".
			windowModes[i]=""+myCanvas.windowedModes[i][1]+"x"+myCanvas.windowedModes[i][2];
		}
		
		AudioGL.stopAllLoops();
		uicore.initSlide(0, 128);
		// Clears any quit prompt left open when the menu was last closed.
		inAskQuitSureYesNo=false;
	}
	
	
	
	/**
	 * Draws one frame of the current page and handles its input through the row listeners.
	 */
	public static final void render(int worldTicks) {
		Render.setAlpha(64);
		GUI.renderBitmapText("v1.0.2", 8, 8, 320,0);
		Render.setAlpha(255);
		int tx=(Render.width>>1)-(320>>1)-12;
		int ty=8;

		// header for background UI
		ty=32;
		
		// Reset each frame; every row compares it with menuSelectedItem to decide whether to draw
		// its hint and select arrow.
		GUI.menuSelectedItem2=0;
		uicore.updateSlide();

		// When a slide aimed at zero or less has reached its target, the queued page is applied,
		// pending presses are cleared so they don't carry into the new page, and the target goes
		// back to 128, the resting value renderHint checks for.
		if (uicore.slideX<=uicore.slideXTarget && uicore.slideXTarget<=0) {
			settingsPage=nextSettingsPage;
			GameInput.resetKeypressed();
			GameInput.resetButtonpressed();
			uicore.slideXTarget=128;
		}
		
		Render.drawPaint(140, 0, 0, 0);
		
		// Centres the 320-wide panel, e.g. width 1280 gives 480; rows are then indented 32 more.
		tx=(Render.width>>1)-160;
		
		Render.setAlpha(120);
		uidialog.renderDialog(tx, ty-8, 148, 320,1);
		Render.setAlpha(255);
		
		// The page title comes from optionNames at the page ID itself.
		GUI.renderText(optionNames[settingsPage], 0, tx+8, ty, Render.width,1);
		ty+=GUI.getLastTextHeight()+8;
		
		tx+=32;
		switch(settingsPage) {
			
			case settingsMain:
				
				parentPage=-1;

				if (inAskQuitSureYesNo) {
					uicore.askReallyQuit();

					if (uicore.confirmNo) {
						inAskQuitSureYesNo=false;
					} else if (uicore.confirmYes) {
						// quit the game, saving settings first as the title's quit does
						myCanvas.activePlayer.saveSettings();
						Gdx.app.exit();
					}
				} else {

					if (GUI.menuSelectedItem2==GUI.menuSelectedItem) {
						renderHint(optionHints[settingsLanguage],tx);
						uicore.renderSelectArrow(tx-8, ty);
					}

					// Shows the current language name as the selector's value.
					GUI.menuSelectionTitle=Globals.languageName;
					// Previous is enabled above locale 0 and next below 15. Each change marks the
					// language as chosen by the player and reloads localization before storing the
					// new index on the player.
					GUI.renderMenuOptionSelector(optionNames[settingsLanguage], tx, ty, (Globals.localeID>0), (Globals.localeID<15), new GUIListener(){
						@Override
						public void onPrevious() {
							super.onPrevious();
							if (Globals.localeID>0) {
								Globals.localeID--;
								myCanvas.activePlayer.languagePrefSet=true;
								Globals.fetchLocalization();
								myCanvas.activePlayer.languageIDX=Globals.localeID;
							}
						}

						@Override
						public void onNext() {
							super.onNext();
							Globals.localeID++;
							myCanvas.activePlayer.languagePrefSet=true;
							Globals.fetchLocalization();
							myCanvas.activePlayer.languageIDX=Globals.localeID;
						}
					});
					
					// Rows are spaced 26 apart on platforms that are neither desktop nor console,
					// and 20 otherwise; most rows below repeat this.
					if (Globals.isDesktop==false && Globals.isConsole==false) {
						ty+=26;
					} else {
						ty+=20;
					}
	
					// stats & Data
					if (myCanvas.paused==false) {
						if (GUI.menuSelectedItem2 == GUI.menuSelectedItem) {
							renderHint(optionHints[settingsStatsData], tx);
							uicore.renderSelectArrow(tx - 8, ty);
						}
						GUI.renderMenuOptionThin(optionNames[settingsStatsData], tx, ty, new GUIListener() {
							@Override
							public void onSelected() {
								// Queues the page and remembers this row so cancel can return to
								// it; the sub-page starts on its first row, or on none for touch.
								uisettings.nextSettingsPage = settingsStatsData;
								uisettings.oldSelectedIdx = GUI.menuSelectedItem2;
								if (GameInput.isTouchscreen == false) {
									GUI.menuSelectedItem = 0;
								} else {
									GUI.menuSelectedItem = -1;
								}
							}
						});
						if (Globals.isDesktop == false && Globals.isConsole == false) {
							ty += 26;
						} else {
							ty += 20;
						}
					}

					// play preferences
					if (GUI.menuSelectedItem2 == GUI.menuSelectedItem) {
						renderHint(optionHints[settingsPreferences], tx);
						uicore.renderSelectArrow(tx - 8, ty);
					}
					GUI.renderMenuOptionThin(optionNames[settingsPreferences], tx, ty, new GUIListener() {
						@Override
						public void onSelected() {
							nextSettingsPage = settingsPreferences;
							oldSelectedIdx = GUI.menuSelectedItem2;
							if (GameInput.isTouchscreen == false) {
								GUI.menuSelectedItem = 0;
							} else {
								GUI.menuSelectedItem = -1;
							}
						}
					});

					if (Globals.isDesktop==false && Globals.isConsole==false) {
						ty+=26;
					} else {
						ty+=20;
					}
					
					// options
					if (GUI.menuSelectedItem2==GUI.menuSelectedItem) {
						renderHint(optionHints[settingsOptions],tx);
						uicore.renderSelectArrow(tx-8, ty);
					}
					GUI.renderMenuOptionThin(optionNames[settingsOptions], tx, ty, new GUIListener(){
						@Override
						public void onSelected() {
							nextSettingsPage=settingsOptions;
							oldSelectedIdx=GUI.menuSelectedItem2;
							if (GameInput.isTouchscreen==false) {
								GUI.menuSelectedItem=0;
							} else {
								GUI.menuSelectedItem=-1;
							}
						}
					});
					
					// more games
					if (myCanvas.paused==false && Globals.isDesktop==true) {
						ty += 20;
						if (GUI.menuSelectedItem2 == GUI.menuSelectedItem) {
							renderHint(optionHints[settingsMoreGames], tx);
							uicore.renderSelectArrow(tx - 8, ty);
						}
						GUI.renderMenuOptionThin(optionNames[settingsMoreGames], tx, ty, new GUIListener() {
							@Override
							public void onSelected() {
								GUI.setDefaultSelected(0);
								Gdx.net.openURI("https://studio.example/category/games/");
							}
						});
					}
					
					// The exit row is hidden when the menu was opened from state 6.
					if (oldGamestate!=6) {
						if (Globals.isDesktop == false && Globals.isConsole == false) {
							ty += 26;
						} else {
							ty += 20;
						}

						if (GUI.menuSelectedItem2 == GUI.menuSelectedItem) {
							renderHint(optionHints[settingsExitGame], tx);
							uicore.renderSelectArrow(tx - 8, ty);
						}
						GUI.renderMenuOptionThin(optionNames[settingsExitGame], tx, ty, new GUIListener() {
							@Override
							public void onSelected() {
								// Old answers are cleared so the prompt doesn't act on a previous
								// choice, and presses are reset so the selecting press doesn't
								// also answer it.
								uicore.confirmYes=false;
								uicore.confirmNo=false;
								inAskQuitSureYesNo=true;
								GameInput.resetKeypressed();
								GameInput.resetButtonpressed();

								if (GameInput.isTouchscreen == false) {
									GUI.menuSelectedItem = 0;
								} else {
									GUI.menuSelectedItem = -1;
								}
							}
						});
					}
				}
				break;

			case settingsOptions:
				parentPage=0;

				// Graphics settings are only offered on desktop, and not on Steam Deck.
				if (Globals.isDesktop==true && Globals.isSteamDeck==false) {
					// graphics
					if (GUI.menuSelectedItem2==GUI.menuSelectedItem) {
						renderHint(optionHints[settingsGraphics],tx);
						uicore.renderSelectArrow(tx-8, ty);
					}
					GUI.renderMenuOptionThin(optionNames[settingsGraphics], tx, ty, new GUIListener(){
						@Override
						public void onSelected() {
							nextSettingsPage=settingsGraphics;
							oldSelectedIdx=GUI.menuSelectedItem2;
							if (GameInput.isTouchscreen==false) {
								GUI.menuSelectedItem=0;
							} else {
								GUI.menuSelectedItem=-1;
							}
						}
					});
					
					if (Globals.isDesktop==false && Globals.isConsole==false) {
						ty+=26;
					} else {
						ty+=20;
					}
				}
				
				// brightness / gamma
				if (GUI.menuSelectedItem2==GUI.menuSelectedItem) {
                    renderHint(optionHints[settingsBrightness],tx);
                    uicore.renderSelectArrow(tx-8, ty);
                }
				// Brightness steps between 0 and 10; both listeners stop at the ends.
				GUI.renderMenuOptionProgress(optionNames[settingsBrightness], tx, ty, myCanvas.activePlayer.brightness, 0, 10, new GUIListener(){
					@Override
					public void onPrevious() {
						if (myCanvas.activePlayer.brightness>0) {
							myCanvas.activePlayer.brightness--;
						}
					}

					@Override
					public void onNext() {
						if (myCanvas.activePlayer.brightness<10) {
							myCanvas.activePlayer.brightness++;
						}
					}
				});
				
				if (Globals.isDesktop==false && Globals.isConsole==false) {
					ty+=26;
				} else {
					ty+=20;
				}
				
				// input
				if (GUI.menuSelectedItem2==GUI.menuSelectedItem) {
					renderHint(optionHints[settingsInput],tx);
					uicore.renderSelectArrow(tx-8, ty);
				}
				GUI.renderMenuOptionThin(optionNames[settingsInput], tx, ty, new GUIListener(){
					@Override
					public void onSelected() {
						nextSettingsPage=settingsInput;
						oldSelectedIdx=GUI.menuSelectedItem2;
						if (GameInput.isTouchscreen==false) {
							GUI.menuSelectedItem=0;
						} else {
							GUI.menuSelectedItem=-1;
						}
					}
				});
				
				if (Globals.isDesktop==false && Globals.isConsole==false) {
					ty+=26;
				} else {
					ty+=20;
				}
				
				// audio
				if (GUI.menuSelectedItem2==GUI.menuSelectedItem) {
					renderHint(optionHints[settingsAudio],tx);
					uicore.renderSelectArrow(tx-8, ty);
				}
				GUI.renderMenuOptionThin(optionNames[settingsAudio], tx, ty, new GUIListener(){
					@Override
					public void onSelected() {
						nextSettingsPage=settingsAudio;
						oldSelectedIdx=GUI.menuSelectedItem2;
						if (GameInput.isTouchscreen==false) {
							GUI.menuSelectedItem=0;
						} else {
							GUI.menuSelectedItem=-1;
						}
					}
				});
				
				
				break;
				
			case settingsPreferences:
				parentPage=0;
				
				// screen shake
				if (GUI.menuSelectedItem2==GUI.menuSelectedItem) {
					renderHint(optionHints[settingsScreenshake],tx);
					uicore.renderSelectArrow(tx-8, ty);
				}
				GUI.renderMenuOptionProgress(optionNames[settingsScreenshake], tx, ty, myCanvas.activePlayer.screenShakeForce, 0, 10, new GUIListener(){
					@Override
					public void onPrevious() {
						if (myCanvas.activePlayer.screenShakeForce>0) {
							myCanvas.activePlayer.screenShakeForce--;
						}
						World.screenShakeForce=myCanvas.activePlayer.screenShakeForce;
					}

					@Override
					public void onNext() {
						if (myCanvas.activePlayer.screenShakeForce<10) {
							myCanvas.activePlayer.screenShakeForce++;
						}
						World.screenShakeForce=myCanvas.activePlayer.screenShakeForce;
					}
				});
				
				if (Globals.isDesktop==true) {
					ty+=20;
				} else {
					ty+=26;
				}

				// blood
				if (GUI.menuSelectedItem2==GUI.menuSelectedItem) {
					renderHint(optionHints[settingsBlood],tx);
					uicore.renderSelectArrow(tx-8, ty);
				}
				GUI.renderMenuOptionProgress(optionNames[settingsBlood], tx, ty, myCanvas.activePlayer.bloodAmount, 0, 10, new GUIListener(){
					@Override
					public void onPrevious() {
						if (myCanvas.activePlayer.bloodAmount>0) {
							myCanvas.activePlayer.bloodAmount--;
						}
						World.bloodAmount=myCanvas.activePlayer.bloodAmount;
					}

					@Override
					public void onNext() {
						if (myCanvas.activePlayer.bloodAmount<10) {
							myCanvas.activePlayer.bloodAmount++;
						}
						World.bloodAmount=myCanvas.activePlayer.bloodAmount;
					}
				});
				
				if (Globals.isDesktop==true) {
					ty+=20;
				} else {
					ty+=26;
				}

				// instant turns
				if (GUI.menuSelectedItem2==GUI.menuSelectedItem) {
					renderHint(optionHints[settingsInstantTurns],tx);
					uicore.renderSelectArrow(tx-8, ty);
				}
				GUI.renderCheckboxOption(optionNames[settingsInstantTurns], tx, ty, myCanvas.activePlayer.setInstantTurn, new GUIListener(){
					@Override
					public void onSelected() {
						super.onSelected();
						myCanvas.activePlayer.setInstantTurn=!myCanvas.activePlayer.setInstantTurn;
					}
				});

				boolean hasTutorialResetOption=false;
				for (int j=0; j<myCanvas.activePlayer.tutorialShown.length; j++) {
					if (myCanvas.activePlayer.tutorialShown[j]==true) {
						hasTutorialResetOption=true;
					}
				}

				if (hasTutorialResetOption==true) {
					if (Globals.isDesktop) {
						ty += 20;
					} else {
						ty += 26;
					}

					if (GUI.menuSelectedItem2 == GUI.menuSelectedItem) {
						renderHint(optionHints[settingsResetTutorials], tx);
						uicore.renderSelectArrow(tx - 8, ty);
					}
					GUI.renderMenuOptionThin(optionNames[settingsResetTutorials], tx, ty, new GUIListener() {
						@Override
						public void onSelected() {
							for (int j = 0; j < myCanvas.activePlayer.tutorialShown.length; j++) {
								myCanvas.activePlayer.tutorialShown[j] = false;
							}
							myCanvas.activePlayer.saveSettings();
						}
					});
				}
				
				
				break;
				
				
			case settingsInput:
				// Back from the input, audio and graphics pages goes to the options page (4).
				parentPage=4;
				
				if (GameInput.isKeyboard==true || GameInput.isMouse==true) {
					
					// keyboard and mouse
					if (GUI.menuSelectedItem2==GUI.menuSelectedItem) {
						renderHint(optionHints[settingsKeyboard],tx);
						uicore.renderSelectArrow(tx-8, ty);
					}
					
					GUI.renderMenuOptionThin(optionNames[settingsKeyboard], tx, ty, new GUIListener(){
						@Override
						public void onSelected() {
							if (GameInput.isTouchscreen==false) {
								GUI.menuSelectedItem=0;
							} else {
								GUI.menuSelectedItem=-1;
							}
							
							// The controller setup screen is told to come back to state 11, so
							// closing it returns here with the menu's fields as they were.
							uicontrollersetup.returnState=11;
							myCanvas.GameState=12;
						}
					});
					
					// The mouse movement row always sits 20 below, whatever the platform.
					ty+=20;

					if (GUI.menuSelectedItem2==GUI.menuSelectedItem) {
						renderHint(optionHints[settingsMouseMove],tx);
						uicore.renderSelectArrow(tx-8, ty);
					}

					GUI.renderCheckboxOption(optionNames[settingsMouseMove], tx, ty, myCanvas.activePlayer.useMouseForMovement, new GUIListener() {
						@Override
						public void onSelected() {
							super.onSelected();
							myCanvas.activePlayer.useMouseForMovement = !myCanvas.activePlayer.useMouseForMovement;
						}
					});

					if (Globals.isDesktop==false && Globals.isConsole==false) {
						ty+=26;
					} else {
						ty+=20;
					}
				}
				
				// Shown when a gamepad is active or one is detected; on iOS the mapping row is
				// left out but rumble and deadzone stay.
				if (GameInput.isGamepad==true || GameInput.controllersFound>0) {
					// gamepad
					if (Globals.isIOS==false) {
						if (GUI.menuSelectedItem2 == GUI.menuSelectedItem) {
							renderHint(optionHints[settingsGamepad], tx);
							uicore.renderSelectArrow(tx - 8, ty);
						}

						GUI.renderMenuOptionThin(optionNames[settingsGamepad], tx, ty, new GUIListener() {
							@Override
							public void onSelected() {
								if (GameInput.isTouchscreen == false) {
									GUI.menuSelectedItem = 0;
								} else {
									GUI.menuSelectedItem = -1;
								}

								uicontrollersetup.returnState = 11;
								myCanvas.GameState = 14;
							}
						});

						ty += 20;
					}

					if (GUI.menuSelectedItem2==GUI.menuSelectedItem) {
						renderHint(optionHints[settingsRumble],tx);
						uicore.renderSelectArrow(tx-8, ty);
					}
					
					GUI.renderCheckboxOption(optionNames[settingsRumble], tx, ty, myCanvas.activePlayer.useGamepadRumble, new GUIListener(){
						@Override
						public void onSelected() {
							super.onSelected();
							myCanvas.activePlayer.useGamepadRumble=!myCanvas.activePlayer.useGamepadRumble;
						}
					});
					
					if (Globals.isDesktop==false && Globals.isConsole==false) {
						ty+=26;
					} else {
						ty+=20;
					}
					
					// max deadzone
					if (GUI.menuSelectedItem2==GUI.menuSelectedItem) {
						renderHint(optionHints[settingsDeadzone],tx);
						uicore.renderSelectArrow(tx-8, ty);
					}
					// The deadzone passed to input is ten times the setting, e.g. 7 gives 70, so
					// it spans 0 to 100; it is only updated when the value moves.
					GUI.renderMenuOptionProgress(optionNames[settingsDeadzone], tx, ty, myCanvas.activePlayer.gamepadDeadzone, 0, 10,new GUIListener(){
						@Override
						public void onPrevious() {
							if (myCanvas.activePlayer.gamepadDeadzone>0) {
								myCanvas.activePlayer.gamepadDeadzone--;
								GameInput.deadzone1=myCanvas.activePlayer.gamepadDeadzone*10;
							}
						}
						
						@Override
						public void onNext() {
							if (myCanvas.activePlayer.gamepadDeadzone<10) {
								myCanvas.activePlayer.gamepadDeadzone++;
								GameInput.deadzone1=myCanvas.activePlayer.gamepadDeadzone*10;
							}
						}
					});
					
					ty+=20;
					
				}
				break;
				
			case settingsAudio:
				parentPage=4;
				
				// music
				if (GUI.menuSelectedItem2==GUI.menuSelectedItem) {
					renderHint(optionHints[settingsMusic],tx);
					uicore.renderSelectArrow(tx-8, ty);
				}
				// Music volume runs 0 to 10. Reaching 0 stops the music and turns music off in
				// both the player and AudioGL; stepping up from 0, or while music is off, turns it
				// back on and starts playback.
				GUI.renderMenuOptionProgress(optionNames[settingsMusic], tx, ty, AudioGL.MusicVolume, 0, 10,new GUIListener(){
					@Override
					public void onPrevious() {
						if (AudioGL.MusicVolume>0) {
							AudioGL.MusicVolume--;
							if (AudioGL.MusicVolume==0) {
								AudioGL.MusicVolume=0;
								AudioGL.stopBackgroundMusic();
								myCanvas.activePlayer.useMusic=false;
								AudioGL.useMusic=false;
							} else {
								AudioGL.setMusicVolume(100);
							}
						}		
						// The player's copy mirrors AudioGL after every press, including presses
						// at a limit.
						myCanvas.activePlayer.musicVolume=AudioGL.MusicVolume;
					}
					
					@Override
					public void onNext() {
						if (AudioGL.MusicVolume<10) {
							
							// Volume already on with music running: only the level rises and the
							// volume is reapplied.
							if (AudioGL.MusicVolume>=1 && AudioGL.useMusic==true) {
								AudioGL.MusicVolume++;
								if (myCanvas.activePlayer.useMusic==false) {
									myCanvas.activePlayer.useMusic=true;
									AudioGL.useMusic=true;
									AudioGL.playBackgroundMusic(100);
								}
							AudioGL.setMusicVolume(100);
							} else {
								myCanvas.activePlayer.useMusic=true;
								AudioGL.useMusic=true;
								AudioGL.MusicVolume++;
								AudioGL.playBackgroundMusic(0);
							}
						}
						myCanvas.activePlayer.musicVolume=AudioGL.MusicVolume;
					}
				});
				
				if (Globals.isDesktop==false && Globals.isConsole==false) {
					ty+=20;
				} else {
					ty+=20;
				}
				
				// sound fx
				if (GUI.menuSelectedItem2==GUI.menuSelectedItem) {
					renderHint(optionHints[settingsSoundfx],tx);
					uicore.renderSelectArrow(tx-8, ty);
				}
				// Same 0 to 10 rule as music: dropping to 0 turns sound effects off and rising
				// from 0 turns them back on.
				GUI.renderMenuOptionProgress(optionNames[settingsSoundfx], tx, ty, AudioGL.SoundVolume, 0, 10, new GUIListener(){
					@Override
					public void onPrevious() {
						if (AudioGL.SoundVolume>0) {
							AudioGL.SoundVolume--;
							if (AudioGL.SoundVolume==0) {
								AudioGL.SoundVolume=0;
								myCanvas.activePlayer.useSFX=false;
								AudioGL.useSFX=false;
							}
						}
						myCanvas.activePlayer.soundVolume=AudioGL.SoundVolume;
					}
					
					@Override
					public void onNext() {
						if (AudioGL.SoundVolume<10) {
							if (AudioGL.SoundVolume==0) {
								myCanvas.activePlayer.useSFX=true;
								AudioGL.SoundVolume++;
								AudioGL.useSFX=true;
							} else {
								AudioGL.SoundVolume++;
							}
						}
						myCanvas.activePlayer.soundVolume=AudioGL.SoundVolume;
					}
				});
				break;
			case settingsGraphics:
				parentPage = 4;

				// fullscreen checkbox
				if (!Globals.isDesktop && !Globals.isConsole) {
					// no fullscreen on this platform
				} else {

					if (GUI.menuSelectedItem2 == GUI.menuSelectedItem) {
						renderHint(optionHints[settingsFullscreen], tx);
						uicore.renderSelectArrow(tx - 8, ty);
					}

					// Ticked when the canvas is fullscreen or the selected mode is the last one,
					// the one that got no label in initSettings.
					GUI.renderCheckboxOption(optionNames[settingsFullscreen], tx, ty, (myCanvas.isFullScreen || myCanvas.windowedModeID == myCanvas.windowedModes.length - 1), new GUIListener() {
						@Override
						public void onSelected() {
							super.onSelected();

							// From the last mode, stepping back one mode leaves fullscreen;
							// otherwise a fullscreen switch is requested. Either way the player's
							// preference is flipped.
							if (myCanvas.windowedModeID == myCanvas.windowedModes.length - 1) {
								myCanvas.windowedModeID--;
							} else {
								myCanvas.triggerFullScreenSwitch = true;
							}

							myCanvas.activePlayer.useFullscreen = !myCanvas.activePlayer.useFullscreen;
						}
					});

					// The resolution list is shown only while windowed.
					if (myCanvas.isFullScreen == false) {
						// show resolutions
						ty += 20;

						GUI.menuSelectionTitle = myCanvas.windowedModes[myCanvas.windowedModeID][1] + "x" + myCanvas.windowedModes[myCanvas.windowedModeID][2];
						GUI.renderGroupList(windowModes, tx, ty, myCanvas.windowedModeID, new GUIListener() {
							@Override
							public void onSelected() {
								super.onSelected();
								// The mode list is only applied when the choice differs from the
								// stored ID, so picking the current resolution again does not
								// reset the display.
								myCanvas.windowedModeID = GUI.groupdItemSelected;

								if (myCanvas.windowedModeID != myCanvas.activePlayer.storedWindowedModeID) {
									myCanvas.activePlayer.storedWindowedModeID = myCanvas.windowedModeID;
									// fetchWindowMode maps the chosen ID to the mode row whose
									// width and height are applied.
									int setID = myCanvas.fetchWindowMode(myCanvas.windowedModeID);
									myCanvas.setDisplayMode(myCanvas.windowedModes[setID][1], myCanvas.windowedModes[setID][2], false);
								}
							}
						});

						// Moves past the whole list, 20 per entry: 3 resolutions take 60.
						ty += windowModes.length * 20;
					}
				}

				break;

			// Sets only the parent; no rows are drawn on this page.
			case settingsCodexStats:
				parentPage=0;
				break;
				
			case settingsStatsData:
				parentPage=0;
				
				// logs
				if (GUI.menuSelectedItem2==GUI.menuSelectedItem) {
					renderHint(optionHints[settingsLogs],tx);
					uicore.renderSelectArrow(tx-8, ty);
				}
				GUI.renderMenuOptionThin(optionNames[settingsLogs], tx, ty, new GUIListener(){
					@Override
					public void onSelected() {
						// Each row on this page hands control to another screen's init instead of
						// changing nextSettingsPage.
						uimissionlog.init();
					}
				});
				
				if (Globals.isDesktop==false && Globals.isConsole==false) {
					ty+=26;
				} else {
					ty+=20;
				}
				
				// global stats
				if (GUI.menuSelectedItem2==GUI.menuSelectedItem) {
					renderHint(optionHints[settingsGlobalStats],tx);
					uicore.renderSelectArrow(tx-8, ty);
				}
				GUI.renderMenuOptionThin(optionNames[settingsGlobalStats], tx, ty, new GUIListener(){
					@Override
					public void onSelected() {
						uiglobalstats.init();
					}
				});
				
				if (Globals.isDesktop==false && Globals.isConsole==false) {
					ty+=26;
				} else {
					ty+=20;
				}
				
				// codex
				if (GUI.menuSelectedItem2==GUI.menuSelectedItem) {
					renderHint(optionHints[settingsCodexStats],tx);
					uicore.renderSelectArrow(tx-8, ty);
				}
				GUI.renderMenuOptionThin(optionNames[settingsCodexStats], tx, ty, new GUIListener(){
					@Override
					public void onSelected() {
						uicodex.init();
					}
				});
				
				if (Globals.isDesktop==false && Globals.isConsole==false) {
					ty+=26;
				} else {
					ty+=20;
				}
				
				// achievements
				if (GUI.menuSelectedItem2==GUI.menuSelectedItem) {
					renderHint(optionHints[settingsAchievements],tx);
					uicore.renderSelectArrow(tx-8, ty);
				}
				GUI.renderMenuOptionThin(optionNames[settingsAchievements], tx, ty, new GUIListener(){
					@Override
					public void onSelected() {
						uiachievements.initInterface();
					}
				});
				
				if (Globals.isDesktop==false && Globals.isConsole==false) {
					ty+=26;
				} else {
					ty+=20;
				}
				
				// credits
				if (GUI.menuSelectedItem2==GUI.menuSelectedItem) {
					renderHint(optionHints[settingsCredits],tx);
					uicore.renderSelectArrow(tx-8, ty);
				}
				GUI.renderMenuOptionThin(optionNames[settingsCredits], tx, ty, new GUIListener(){
					@Override
					public void onSelected() {
						GUI.setDefaultSelected(0);
						uicredits.init();
					}
				});
				break;
		}
		
		// Applies a page chosen during this frame immediately and clears presses so the selecting
		// press is not read again by the new page.
		if (nextSettingsPage!=settingsPage) {
			settingsPage=nextSettingsPage;
			GameInput.resetButtonpressed();
			GameInput.resetKeypressed();
		}
		
		// Navigation and the back bar are skipped while the quit prompt is open, so input only
		// reaches the prompt.
		if (!inAskQuitSureYesNo) {
			GUI.handleMenuSelection();
			GUI.renderNavigateInstructions(true, true, true, Globals.interfaceWords[1], Globals.interfaceWords[0], new GUIListener(){
				@Override
				public void onCancel() {
					GUI.setDefaultSelected(0);
					// Below the top level, cancel returns to the parent and restores the saved
					// row, or no row on touch. At the top it slides out, saves settings and
					// restores the recorded state, and the pause state is reset to -1.
					if (parentPage!=-1) {
						if (GameInput.isTouchscreen==false) {
							GUI.menuSelectedItem=oldSelectedIdx;
						} else {
							GUI.menuSelectedItem=-1;
						}
						nextSettingsPage=parentPage;
					} else {
						uicore.initSlide(-128,0);
						myCanvas.activePlayer.saveSettings();
						myCanvas.GameState=oldGamestate;
						myCanvas.nextPauseState=-1;
					}
				}
			});
		}
	}
	
	
	
	/**
	 * Draws a hint centred 32 above the screen bottom, in a 320-wide box; the tx argument is
	 * overwritten. Nothing is drawn while the slide target is below 128, i.e. during a page change
	 * or exit.
	 */
	public static final void renderHint(String hintText, int tx) {
		if (uicore.slideXTarget<128) {
			return;
		}
		
		int ty=Render.height-32;
		
		tx=(Render.width>>1)-(320>>1);
		
		GUI.setCentered(true);
		GUI.renderText("[GRAY]"+hintText, 0, tx, ty , 320,0);
		GUI.setCentered(false);
	}
}
