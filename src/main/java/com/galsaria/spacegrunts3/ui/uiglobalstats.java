/*
 * Shows the active player's lifetime statistics and a row of up to five creatures that killed the
 * player most often. init copies statsMostKilledBy into two parallel arrays, sorts them by count
 * in descending order and counts how many of the top five are nonzero into killedTop.
 * renderPostLight reads this state each frame: it draws a block of stat rows through renderInfo,
 * then one sprite and kill count for each nonzero entry, centered using killedTop. The only way
 * out is the cancel handler, which calls close to set GameState to 11.
 */
package com.galsaria.spacegrunts3.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.ai.MonsterEntity;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;

public class uiglobalstats {
	/**
	 * Parallel arrays: position k holds a creature index and the number of times that creature
	 * killed the player.
	 */
	public static int[] killedByIdx;
	public static int[] killedByCount;
	
	public static final int uiGlobalStatics= 0;
	public static final int uiPlayedMissions= 1;
	public static final int uiCompletedMissions= 2;
	public static final int uiBestLevel= 3;
	public static final int uiTotalKills= 4;
	public static final int uiTotalTurns= 5;
	public static final int uiMostKilledBy= 6;
	public static final int uiMax= 7;
	
	public static String[] uiText;
	
	/**
	 * How many of the first five sorted entries have a nonzero count; it sets the width used to
	 * center the icon row.
	 */
	public static int killedTop;
	
	public static final void init() {
		uicore.initSlide(0, 128);
		myCanvas.GameState= 31;
		
		GameInput.resetKeypressed();
		GameInput.resetButtonpressed();
		
		uicore.spaceShipOffsetX= 0;
		myCanvas.isShadowRendering= false;
		myCanvas.warpDistortion= false;
		
		killedByIdx= new int[ myCanvas.activePlayer.statsMostKilledBy.length ];
		killedByCount= new int[ myCanvas.activePlayer.statsMostKilledBy.length ];
		
		// get list of most killed
		for (int i=0; i<myCanvas.activePlayer.statsMostKilledBy.length; i++) {
			killedByIdx[i]= i;
			killedByCount[i]= myCanvas.activePlayer.statsMostKilledBy[i];
		}
		
		// sort it, so we can get the first 5
		for (int i = 0; i < killedByIdx.length - 1; i++) {
			for (int j = 0; j < killedByIdx.length - i - 1; j++) {
				if (killedByCount[j] < killedByCount[j+1]) { // Sort in descending order
					// Swap counts
					int temp = killedByCount[j];
					killedByCount[j] = killedByCount[j + 1];
					killedByCount[j + 1] = temp;

					// Swap indices
					temp = killedByIdx[j];
					killedByIdx[j] = killedByIdx[j + 1];
					killedByIdx[j + 1] = temp;
				}
			}
		}
		
		killedTop= 0;
		// After the sort every nonzero count comes before every zero, so killedTop equals the
		// number of icons drawn.
		for (int i=0; i<5; i++) {
			if (killedByCount[i]>0) killedTop++;
		}
	}
	
	public static final void renderPostLight() {
		myCanvas.myPlayer.died= true;
		
		uicore.updateSlide();
		Render.setARGB(255, 0, 0, 0);
		Render.fillRect(0, 0, Render.width, 24);
		Render.fillRect(0, Render.height-24, Render.width, Render.height);
		
		Render.setAlpha(uicore.slideX<<1);
		int tx, ty;
		ty= 24;
		
		GUI.setCentered(true);
		GUI.renderText(uiText[uiGlobalStatics], 0,0, ty, Render.width, 1);
		GUI.setCentered(false);
		ty+= GUI.getLastTextHeight()+16;
		
		Render.setAlpha(200);
		uidialog.renderDialog(16, ty, 132, Render.width-32, 1);
		Render.setAlpha(255);
		ty+= 8;
		
		renderInfo(uiText[uiPlayedMissions], myCanvas.activePlayer.statGameplaySessions, ty);
		ty+= GUI.getLastTextHeight()+2;
		renderInfo(uiText[uiCompletedMissions], myCanvas.activePlayer.statSurvivedGames, ty);
		ty+= GUI.getLastTextHeight()+2;
		renderInfo(uiText[uiBestLevel], 1+myCanvas.activePlayer.statsBestLevel, ty);
		ty+= GUI.getLastTextHeight()+2;
		renderInfo(uiText[uiTotalKills], myCanvas.activePlayer.statsTotalKills, ty);
		ty+= GUI.getLastTextHeight()+2;
		renderInfo(uiText[uiTotalTurns], myCanvas.activePlayer.statsTotalTurns, ty);
		ty+= GUI.getLastTextHeight()+2;
		
		ty+= 8;
		
		GUI.setCentered(true);
		GUI.renderText(uiText[uiMostKilledBy]+":", 0,0, ty, Render.width, 0);
		GUI.setCentered(false);
		ty+= GUI.getLastTextHeight()+2;
		
		// Icons are spaced 20 pixels apart, so three icons start at center-30.
		tx= (Render.width>>1)-((killedTop*20)>>1);
		
		// draw most killed by
		ty+= 24;
		// The backing box starts 20 pixels above the icon baseline ty, where icons are
		// bottom-aligned.
		uidialog.renderDialog(16, ty-20, 32, Render.width-32, 1);
		
		for (int i=0; i<5; i++) {
			if (killedByCount[i]>0) {
				// Indices below 32 read x, y, w, h from creatureProps in sprites[0]. Higher
				// indices map to humanoidProps row idx-32 and are drawn as a 16x16 body taken from
				// columns 2 and 3.
				if (killedByIdx[i]<32) {
					int xOff= MonsterEntity.creatureProps[killedByIdx[i]][0];
					int yOff= MonsterEntity.creatureProps[killedByIdx[i]][1];
					int w= MonsterEntity.creatureProps[killedByIdx[i]][2];
					int h= MonsterEntity.creatureProps[killedByIdx[i]][3];
					
					Render.dest.set(tx, ty-h, tx+w, ty);
					Render.src.set(xOff, yOff, xOff+w, yOff+h);
					
					Render.drawBitmap(myCanvas.sprites[0], false);
				} else {
					int xOff= MonsterEntity.humanoidProps[killedByIdx[i]-32][2];
					int yOff= MonsterEntity.humanoidProps[killedByIdx[i]-32][3];
					int w= 16;
					int h= 16;
					
					Render.dest.set(tx, ty-h, tx+w, ty);
					Render.src.set(xOff, yOff, xOff+w, yOff+h);
					
					Render.drawBitmap(myCanvas.sprites[0], false);
					
					// hat
					Render.dest.set(tx+3, ty-h-1, tx+13, ty-h+9);
					Render.src.set(MonsterEntity.humanoidProps[killedByIdx[i]-32][0]+20, MonsterEntity.humanoidProps[killedByIdx[i]-32][1], MonsterEntity.humanoidProps[killedByIdx[i]-32][0]+30, MonsterEntity.humanoidProps[killedByIdx[i]-32][1]+10);
					Render.drawBitmap(myCanvas.sprites[0], false);
				}
				
				Globals.renderDigits(killedByCount[i], tx, ty-6);
			}
			// tx advances for zero entries too, but those only follow the nonzero ones, so the
			// drawn icons have no gaps.
			tx+= 20;
		}
		
		// Only a cancel handler is supplied, and it returns to the previous state through close.
		GUI.renderNavigateInstructions(false, false, true, null, Globals.interfaceWords[0], new GUIListener() {
			@Override
			public void onCancel() {
				super.onCancel();
				uiglobalstats.close();
			}
		});
	}
	
	/**
	 * Draws one row: the value at center-64, a colon at the center, and the label at center+16.
	 */
	public static final void renderInfo(String name, int value, int ty) {
		int tx= (Render.width>>1)-200;
		int tx2= (Render.width>>1)-64;
		
		GUI.renderText(""+value, 0, tx2, ty, 160, 0);
		GUI.renderText(":", 0, Render.width>>1, ty, 160, 0);
		tx2= (Render.width>>1)+16;
		GUI.renderText(name, 0, tx2, ty, 160, 0);
	}
	
	public static final void close() {
		myCanvas.GameState= 11;
	}
}
