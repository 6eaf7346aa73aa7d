/*
 * Draws control hints on screen: a keyboard layout of labelled key caps and mouse icons, and two
 * gamepad layouts that link button names to a controller picture with line sprites. Every image is
 * a sub-rectangle of GUI.guiImage, copied through the shared Render.src and Render.dest
 * rectangles, so each draw sets both rectangles just before drawBitmap. The keyboard layout places
 * captions from Globals.interfaceWords and moves x along by the width that renderKeyButton
 * returns. The gamepad layouts look up a position row for each bound button in a static table and
 * pass that row's line type to renderLine.
 */
package com.galsaria.spacegrunts3.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.utils.GUI;

public class uishowcontrols {
	
	

	/**
	 * Lays out rows at my, my+48 and my+96, with each caption 18 px above its buttons; kbStartX
	 * holds the advance returned for the last key so that the "/" and the mouse icon follow it.
	 */
	public static final void renderKeyboardLayout(int mx, int my) {
		int kbStartX=0;
		
		GUI.setCentered(false);
		
		int ty=my;
		int tx=(mx + 32);
		GUI.renderText(Globals.interfaceWords[32]+":", 0, tx, ty-18, 128, 0);
		
		kbStartX=renderKeyButton(tx+16, ty, GameInput.keyboardConfig[GameInput.kbInteract]);
		GUI.renderText("/", 0, tx+kbStartX+14, ty+4, 80,0);
		// renderMouseButton handles 3 the same way as any value other than 0 or 1.
		renderMouseButton(tx+kbStartX+22, ty, 3);
		
		
		ty += 48;
		tx=mx-24;
		GUI.renderText(Globals.interfaceWords[28]+":", 0, tx, ty-18, 128, 0);
		kbStartX=renderKeyButton(tx+16, ty, GameInput.keyboardConfig[GameInput.kbInventory]);
		GUI.renderText("/", 0, tx+16+kbStartX-2, ty+4, 80,0);
		renderMouseButton(tx+16+kbStartX+6, ty, 1);
		
		tx+=96;
		GUI.renderText(Globals.interfaceWords[21]+":", 0, tx, ty-18, 128, 0);
		renderKeyButton(tx+8, ty, GameInput.keyboardConfig[GameInput.kbSkipTurn]);
		

		ty+=48;
		
		tx=mx;
		int ty2=ty;

		GUI.renderText(Globals.interfaceWords[31]+":", 0, tx-24, ty-18, 128, 0);
		
		int w=0;
		
		int tx2=tx-48;
		w=renderKeyButton(tx2, ty2, GameInput.keyboardConfig[GameInput.kbUp]);
		tx2+=w;
		w=renderKeyButton(tx2, ty2, GameInput.keyboardConfig[GameInput.kbLeft]);
		tx2+=w;
		// Wraps the last two movement keys onto a row 20 px lower when the first two ran past
		// tx+20. Two wide 52-px caps reach tx-48+104 = tx+56 and wrap; two 20-px caps stop at tx-8
		// and stay on the row.
		if (tx2 > tx+20) {
			tx2=tx-48;
			ty2+=20;
		}
		
		w=renderKeyButton(tx2, ty2+2, GameInput.keyboardConfig[GameInput.kbDown]);
		tx2+=w;
		w=renderKeyButton(tx2, ty2, GameInput.keyboardConfig[GameInput.kbRight]);
		tx2+=2;
		
		
		// The action group starts 64 px to the right of where the movement keys ended.
		tx=tx2+64;
		GUI.renderText(Globals.interfaceWords[26]+":", 0, tx, ty-18, 80, 0);
		
		kbStartX=renderKeyButton(tx, ty, GameInput.keyboardConfig[GameInput.kbAction]);
		GUI.renderText("/", 0, tx+kbStartX-2, ty+4, 80,0);
		renderMouseButton(tx+kbStartX+6, ty, 3);

	}
	
	
	/**
	 * Draws one key cap for key code keyIdx at (tx, ty) and returns the horizontal advance, which
	 * includes a 4 px gap: 20 for a 16-px cap and 52 for a 48-px cap. Codes 19 to 22 get a 5x5
	 * glyph at offset (6,5) instead of text; case 21 differs from 22 only by passing true to
	 * drawBitmap.
	 */
	public static final int renderKeyButton(int tx, int ty, int keyIdx) {
		
		switch(keyIdx) {
			case 19:
				Render.dest.set(tx, ty, tx+16, ty+16);
				Render.src.set(0,162,16,178);
				Render.drawBitmap(GUI.guiImage, false);
				
				Render.dest.set(tx+6, ty+5, tx+6+5, ty+5+5);
				Render.src.set(63,163,68,168);
				Render.drawBitmap(GUI.guiImage, false);
				
				return 20;
				
			case 20:
				Render.dest.set(tx, ty, tx+16, ty+16);
				Render.src.set(0,162,16,178);
				Render.drawBitmap(GUI.guiImage, false);
				
				Render.dest.set(tx+6, ty+5, tx+6+5, ty+5+5);
				Render.src.set(76,163,81,168);
				Render.drawBitmap(GUI.guiImage, false);
				
				return 20;
			case 21:
				Render.dest.set(tx, ty, tx+16, ty+16);
				Render.src.set(0,162,16,178);
				Render.drawBitmap(GUI.guiImage, false);
				
				Render.dest.set(tx+6, ty+5, tx+6+5, ty+5+5);
				Render.src.set(70,163,75,168);
				Render.drawBitmap(GUI.guiImage, true);
				return 20;
				
			case 22:
				Render.dest.set(tx, ty, tx+16, ty+16);
				Render.src.set(0,162,16,178);
				Render.drawBitmap(GUI.guiImage, false);
				
				Render.dest.set(tx+6, ty+5, tx+6+5, ty+5+5);
				Render.src.set(70,163,75,168);
				Render.drawBitmap(GUI.guiImage, false);
				return 20;
				
			// A label longer than one character gets the 48-px cap, and any other label, including
			// an empty one, gets the 16-px cap. Centering is turned back off before either return.
			default:
				String label=GUI.getAbreviatedKeyName(keyIdx);
				GUI.setCentered(true);
				
				if (label.length() > 1)
				{
					Render.dest.set(tx, ty, tx+48, ty+16);
					Render.src.set(0,178,48,194);
					Render.drawBitmap(GUI.guiImage, false);
					GUI.renderText(label, 0, tx, ty+2, 48,0);
					GUI.setCentered(false);
					return 52;
					
				} else {

					Render.dest.set(tx, ty, tx+16, ty+16);
					Render.src.set(0,162,16,178);
					Render.drawBitmap(GUI.guiImage, false);
					GUI.renderText(label, 0, tx, ty+2, 16,0);
					GUI.setCentered(false);

					return 20;
				}
		}
	}
	
	/**
	 * Button 0 draws a fixed 7x15 sprite. For other values the source chosen for 1 or for the rest
	 * is replaced during the first 32 of every 64 world ticks, so the icon alternates every 32
	 * ticks. That 9x16 source is drawn into a 9x13 destination.
	 */
	public static final void renderMouseButton(int tx, int ty, int button) {
		if (button == 0)
		{
			Render.dest.set(tx, ty, tx+7, ty+15);
			Render.src.set(53,162,60,177);
			Render.drawBitmap(GUI.guiImage, false);
		} else {
			
			if (button == 1) {
				Render.src.set(43,162,52,178);
			} else {
				Render.src.set(25,162,34,178);
			}
			
			if (myCanvas.worldTicks%64 < 32)
			{
				Render.src.set(16,162,25,178);
			}
			Render.dest.set(tx, ty, tx+9, ty+13);
			
			Render.drawBitmap(GUI.guiImage, false);
		}
		
	}
	
	
	/**
	 * Indexed by gamepad button id; each row is {labelX, labelY, lineType, lineX, lineY} relative
	 * to the shifted origin. An empty row draws nothing, a two-value row draws only the label, and
	 * ids past the end are skipped.
	 */
	private final static int buttonPositions[][]={
		{170, 92, 2, 125,64},
		{180, 53, 3, 138,54},
		{180, 67, 4, 122,50},
		{170, 36, 0, 131,42},
		{26,-8, 7, 26,0},
		{}, //startbuttoon
		{112,-8, 8, 102, 0},
		{0,57, 0, 12, 54},
		{100,113},
		{0,6, 6, 14, 16},
		{120,6, 5, 116, 16},
	};

	
	/**
	 * Moves the origin by (-90,-50), draws the 119x74 controller image at (30,25), then labels
	 * each bound slot of pad 0 using its table row, and ends with two fixed lines and the
	 * upper-cased movement caption.
	 */
	public final static void renderGamepadLayout(int mx, int my, int highlightButton) {
		
		GUI.setCentered(false);
		
		mx=mx-90;
		my=my-50;
		
		Render.dest.set(mx+30,
				my+25,
				mx+30+119,
				my+25+74);
		Render.src.set(0,194,119,268);
		
		Render.drawBitmap(GUI.guiImage, false);
		
		int keyIDX=0;
		for (int i=0; i<GameInput.boundButtons; i++) {
			keyIDX=GameInput.gamepadConfig[0][i];
			if (keyIDX < buttonPositions.length && buttonPositions[keyIDX].length>0) {
				int tx=mx+buttonPositions[keyIDX][0];
				int ty=my+buttonPositions[keyIDX][1];
				
				GUI.renderText(GameInput.gamepadConfigNames[0][i].toUpperCase(), 0, tx, ty, 128,0);
				if (buttonPositions[keyIDX].length>3) {
					tx=mx+buttonPositions[keyIDX][3];
					ty=my+buttonPositions[keyIDX][4];
					renderLine(tx, ty, buttonPositions[keyIDX][2]);
				}
			}
			
		}
		
		
		 
		int tx=mx+63;
		int ty2=my+103;
		
		renderLine(tx+8, ty2-32, 1);
		renderLine(tx-8, ty2-48, 10);
		GUI.renderText(Globals.interfaceWords[31].toUpperCase(), 0, tx-8, ty2, 128,0);
		

	}
	
	
	
	/**
	 * Types 1, 10 and 11 stretch the same 1x28 source column to heights 28, 44 and 64; all other
	 * types copy at source size. An unknown type draws nothing.
	 */
	public final static void renderLine(int tx, int ty, int type)  {
		
		switch(type) {
			case 0:
				Render.dest.set(tx,  ty, tx+32, ty+1);
				Render.src.set(128,  214,  128+32, 215);
				Render.drawBitmap(GUI.guiImage, false);
				break;
			
			case 1:
				Render.dest.set(tx,  ty, tx+1, ty+28);
				Render.src.set(128,  216,  129, 244);
				Render.drawBitmap(GUI.guiImage, false);
				break;
			
			case 2:
				Render.dest.set(tx,  ty, tx+54, ty+39);
				Render.src.set(228,  187,  282, 226);
				Render.drawBitmap(GUI.guiImage, false);
				break;

			case 3:
				Render.dest.set(tx,  ty, tx+38, ty+5);
				Render.src.set(128,  194,  128+38, 199);
				Render.drawBitmap(GUI.guiImage, false);
				break;
				
			case 4:
				Render.dest.set(tx,  ty, tx+28+26, ty+23);
				Render.src.set(227,  162,  281, 185);
				Render.drawBitmap(GUI.guiImage, false);
				break;

			case 5:
				Render.dest.set(tx,  ty, tx+48, ty+13);
				Render.src.set(128,  162,  176, 175);
				Render.drawBitmap(GUI.guiImage, false);
				break;

			case 6:
				Render.dest.set(tx,  ty, tx+48, ty+13);
				Render.src.set(128,  178,  176, 191);
				Render.drawBitmap(GUI.guiImage, false);
				break;

			case 7:
				Render.dest.set(tx,  ty, tx+51, ty+41);
				Render.src.set(176,  162,  227, 203);
				Render.drawBitmap(GUI.guiImage, false);
				break;

			case 8:
				Render.dest.set(tx,  ty, tx+51, ty+41);
				Render.src.set(176,  204,  227, 245);
				Render.drawBitmap(GUI.guiImage, false);
				break;

			case 9:
				Render.dest.set(tx,  ty, tx+45, ty+11);
				Render.src.set(128,  246,  173, 257);
				Render.drawBitmap(GUI.guiImage, false);
				break;

			case 10:
				Render.dest.set(tx,  ty, tx+1, ty+44);
				Render.src.set(128,  216,  129, 244);
				Render.drawBitmap(GUI.guiImage, false);
				break;

			case 11:
				Render.dest.set(tx,  ty, tx+1, ty+64);
				Render.src.set(128,  216,  129, 244);
				Render.drawBitmap(GUI.guiImage, false);
				break;
				
		}
		
		
		
	}
	
	
	
	/**
	 * Same row format as buttonPositions, with negative offsets placing labels above or left of
	 * the origin.
	 */
	private final static int buttonPositionsSwitch[][]={
		{98, 18, 3, 80, 24},//zl
		{100, 32, 4, 66, 20}, //zr
		{90, 02, 0, 71, 14}, //lt
		{100, 56, 2, 71, 27},//p
		
		{}, //+
		{}, //-
		{80,-16, 9, 62, -4}, //home
		{0, 57, 0, 12, 54}, //camera
		{100,113},//friend
		{-48, -26, 6, -32, -16},//up
		{16, -26, 6, 20, -16},//jump
		
	};

	/**
	 * With highlightButton 1000, everything is drawn at full alpha. Otherwise the two 25x69
	 * halves, 58 px apart, are drawn at alpha 200, and only the label and line whose button id
	 * matches are drawn at 255. For example, highlightButton 3 shows id 3 at 255 and the others at
	 * 120.
	 */
	public final static void renderGamepadLayoutSwitch(int mx, int my, int highlightButton) {
		
		if (highlightButton == 1000) {
			Render.setAlpha(255);
		} else {
			Render.setAlpha(200);
		}
		
		
		mx=mx-90;
		my=my-50;
		//left side
		Render.dest.set(mx,
				my,
				mx+25,
				my+69);
		Render.src.set(0,269,25,337+1);
		
		Render.drawBitmap(GUI.guiImage, false);
		
		//right side

		Render.dest.set(mx+58,
				my,
				mx+58+25,
				my+69);
		Render.src.set(0+27,269,25+27,337+1);
		
		Render.drawBitmap(GUI.guiImage, false);
		
		GUI.setCentered(false);
		
		
		int keyIDX=0;
		for (int i=0; i<GameInput.boundButtons; i++) {
			keyIDX=GameInput.gamepadConfig[0][i];
			if (keyIDX < buttonPositionsSwitch.length && buttonPositionsSwitch[keyIDX].length>0) {
			
				if (highlightButton == 1000 || highlightButton == keyIDX) {
					Render.setAlpha(255);
				} else {
					Render.setAlpha(120);
				}
				int tx=mx+buttonPositionsSwitch[keyIDX][0];
				int ty=my+buttonPositionsSwitch[keyIDX][1];
				
				GUI.renderText(GameInput.gamepadConfigNames[0][i].toUpperCase(), 0, tx, ty, 128,0);
				if (buttonPositionsSwitch[keyIDX].length>3) {
					tx=mx+buttonPositionsSwitch[keyIDX][3];
					ty=my+buttonPositionsSwitch[keyIDX][4];
					renderLine(tx, ty, buttonPositionsSwitch[keyIDX][2]);
				}
			}
			
		}
		
		
		if (highlightButton == 1000) {
			Render.setAlpha(255);
		} else {
			Render.setAlpha(120);
		}
		 
		int tx=mx;
		int ty=my;
		
		// A 64-px vertical connector (type 11) inside the left half.
		renderLine(tx+12, ty+17, 11);
		
		
		if (highlightButton == 1000) {
			Render.setAlpha(255);
		} else {
			Render.setAlpha(120);
		}
		
		tx=mx-6;
		ty=my+84;
		renderLine(tx+16, ty-32, 1);
		GUI.renderText(Globals.interfaceWords[31].toUpperCase(), 0, tx, ty, 128,0);
		

	}

}
