/*
 * Shows the credits as a timed slideshow while myCanvas.GameState is 17: init saves the current
 * state and resets the fade, and render, called each tick, draws uiText[0] as a title and fades
 * pairs of lines in, holds them and fades them out. A confirm input or back returns to the saved
 * state, except that confirming when the saved state was 4 calls uianimations.init(5,false)
 * instead.
 */
package com.galsaria.spacegrunts3.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.utils.GUI;

public class uicredits {
	public static int oldGameState=0;
	
	public static final int uiCreditsTitle		= 0;
	/**
	 * Pairs start at the odd indexes 1, 3, 5, 7 and 9, so uiText needs entries up to index 10.
	 */
	public static final int uiMax				= uiCreditsTitle+11;
	public static String[] uiText;
	public static int uiCreditIdx				= 0;
	public static int animDelay					= 0;
	public static int uiAlpha					= 0;
	public static int uiAlphaTarget				= 0;
	
	public final static void init(){
		oldGameState=myCanvas.GameState;
		myCanvas.GameState=17;
		uiCreditIdx=1;
		animDelay=0;
		uiAlpha=0;
		uiAlphaTarget=255;
		GameInput.resetButtonpressed();
		GameInput.resetKeypressed();
	}
	

	public final static void render(int _uiTicks){
		myCanvas.cursorInterface();
		Render.setAlpha(255);
		uicore.updateSlide();

		int ty=16;
		GUI.setCentered(true);
		GUI.renderText(uiText[uiCreditsTitle],0,0,ty,Render.width,1);
		
		// Alpha rises by 8 per tick, about 32 ticks to reach 255, then holds for 96 ticks and
		// falls by 8 per tick before the index moves to the next pair.
		if (uiAlpha<uiAlphaTarget){
			uiAlpha+=8;
			if (uiAlpha>=uiAlphaTarget) {
				animDelay=0;
				uiAlphaTarget=0;
			}
		}else{
			if (animDelay<96){
				animDelay++;
			}else{
				uiAlpha-=8;
				if (uiAlpha<=0){
					uiAlpha=0;
					uiAlphaTarget=255;
					uiCreditIdx+=2;
					// Index 11 is never drawn, so one blank fade cycle passes before 13 ends the
					// credits.
					if (uiCreditIdx>uiMax){
						myCanvas.GameState=oldGameState;
					}
				}
			}
		}

		ty=Render.height-64;
		Render.setAlpha(uiAlpha);
		if (uiCreditIdx<uiMax) {
			GUI.renderText(uiText[uiCreditIdx],0,0,ty,Render.width,0);
			ty+=GUI.getLastTextHeight()+4;
			GUI.renderText(uiText[uiCreditIdx+1],0,0,ty,Render.width,1);
		}
		
		Render.setAlpha(255);
		GUI.setCentered(false);

		int tx=(Render.width>>1)-6;
		ty=Render.height-64-(uicore.slideX>>1);

		// Clicks count only inside a box 192 px wide centred on the screen near the bottom;
		// whichever input confirms is locked before leaving.
		if ((GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) || (GameInput.gamepads[0].isButtonAPressed() && !GameInput.gamepads[0].isButtonALocked()) || (GameInput.mbLeft && !GameInput.mbLeftLocked && GameInput.cursorX >= tx-96 && GameInput.cursorX <= tx + 96 && GameInput.cursorY >=ty-24 && GameInput.cursorY < ty+64)){
			if(GameInput.keyboardPressed[GameInput.kbAction]) {
				GameInput.keyboardLocked[GameInput.kbAction]=true;
			}else{
				if (GameInput.isGamepad){
					GameInput.gamepads[0].p_ButtonLocked[GameInput.gamepads[0].mapping.BUTTON_A]=true;
				}else{
					if (GameInput.mbLeft){
						GameInput.mbLeftLocked=true;
					}
				}
			}
			GameInput.resetButtonpressed();
			GameInput.resetKeypressed();

			if (oldGameState!=4){
				myCanvas.GameState=oldGameState;
			}else{
				uianimations.init(5,false);
			}
		}

		if (GameInput.anyBackPressed(true,true)){
			myCanvas.GameState=oldGameState;
		}
	}


}
