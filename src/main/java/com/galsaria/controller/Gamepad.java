/*
 * Holds one controller's input state: two parallel sets of button pressed/locked flags, axis
 * values, and the button-code layout in `mapping`, which defaults to SDLgamepad. Each query method
 * looks up its button's code in the current mapping and reads only the p_ arrays, never
 * buttonPressed or buttonLocked. Lock methods only set flags, and resetButtonPressed is the sole
 * place that clears them.
 */
package com.galsaria.controller;

import com.badlogic.gdx.controllers.Controller;

	public class Gamepad {
		
		public ControllerMapping mapping;
		
		public int hashcode;
		public String name;				// name of controller
		
		/**
		 * Indexed directly by button codes from `mapping`, so every code must lie in 0–255.
		 */
		public boolean[] buttonPressed = new boolean[256];
		public boolean[] buttonLocked = new boolean[256];
		
		/**
		 * Axis arrays hold 12 entries, so axis indices from `mapping` must lie in 0–11.
		 */
		public int[] axis = new int[12];
		public int[] axisRaw = new int[12];
		public boolean[] axisLocked = new boolean[12];
		
		public boolean[] p_ButtonPressed = new boolean[256];
		public boolean[] p_ButtonLocked = new boolean[256];
		
		public boolean isPlaystationIcons = false;
		
		public Controller myController;
		
		public Gamepad() {
			
			// default SDL setup
			mapping = new SDLgamepad();
			
			// Uses buttonPressed.length as the bound for all four arrays, so they must keep the
			// same length.
			for (int i=0; i<buttonPressed.length; i++) {
				buttonPressed[i] = false;
				buttonLocked[i] = false;
				
				p_ButtonPressed[i] = false;
				p_ButtonLocked[i] = false;
			}
		}
		
		/**
		 * Clears both the current and the p_ flags, including every lock, in one pass.
		 */
		public final void resetButtonPressed() {
			for (int i=0; i<buttonPressed.length; i++) {
				buttonPressed[i] = false;
				buttonLocked[i] = false;
			
				p_ButtonPressed[i] = false;
				p_ButtonLocked[i] = false;
			}
		}
		
		public final boolean isButtonAPressed() {
			// The index comes from the current mapping, so replacing `mapping` changes which slot
			// is read; with GSGamePadAndroid it reads slot 96.
			return p_ButtonPressed[mapping.BUTTON_A];
		}
		
		public final boolean isButtonALocked() {
			return p_ButtonLocked[mapping.BUTTON_A];
		}
		
		/**
		 * There is no per-button unlock, so the flag stays set until resetButtonPressed runs.
		 */
		public final void LockButtonA() {
			p_ButtonLocked[mapping.BUTTON_A] = true;
		}

		
		public final boolean isButtonBPressed() {
			return p_ButtonPressed[mapping.BUTTON_B];
		}
		
		public final boolean isButtonBLocked() {
			return p_ButtonLocked[mapping.BUTTON_B];
		}
		
		public final void LockButtonB() {
			p_ButtonLocked[mapping.BUTTON_B] = true;
		}
		
		
		
		public final boolean isButtonYPressed() {
			return p_ButtonPressed[mapping.BUTTON_Y];
		}
		
		public final boolean isButtonYLocked() {
			return p_ButtonLocked[mapping.BUTTON_Y];
		}
		
		public final void LockButtonY() {
			p_ButtonLocked[mapping.BUTTON_Y] = true;
		}
		
		
		public final boolean isButtonXPressed() {
			return p_ButtonPressed[mapping.BUTTON_X];
		}
		
		public final boolean isButtonXLocked() {
			return p_ButtonLocked[mapping.BUTTON_X];
		}
		
		public final void LockButtonX() {
			p_ButtonLocked[mapping.BUTTON_X] = true;
		}

		public final boolean isRightShoulderPressed() {
			return p_ButtonPressed[mapping.BUTTON_RB];
		}
		
		public final boolean isRightShoulderLocked() {
			return p_ButtonLocked[mapping.BUTTON_RB];
		}
		
		public final void LockRightShoulder() {
			p_ButtonLocked[mapping.BUTTON_RB] = true;
		}
		
		
		public final boolean isLeftShoulderPressed() {
			return p_ButtonPressed[mapping.BUTTON_LB];
		}
		
		public final boolean isLeftShoulderLocked() {
			return p_ButtonLocked[mapping.BUTTON_LB];
		}
		
		public final void LockLeftShoulder() {
			p_ButtonLocked[mapping.BUTTON_LB] = true;
		}
}
