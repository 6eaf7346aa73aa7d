package com.galsaria.spacegrunts3;

import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts3.ai.BulletEntityList;
import com.galsaria.spacegrunts3.ai.FXEntityList;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.ai.TriggerEntityList;
import com.galsaria.spacegrunts3.data.singletile;

public class World {
	public static int mapWidth;
	public static int mapHeight;
	public static int mapStartX;
	public static int mapStartY;
	
	public static singletile[] tileMap; 

	public static int screenShakeForce;
	public static int worldShakeDuration;
	public static int worldShakeStrength;
	public static int worldShakeStartStrength;
	
	public static float cameraZoomTarget;
	public static float cameraZoomValue;
	public static boolean cameraZoom;
	public static int cameraZoomDelay;

	public static int instructionButtonID=-1;
	public static int instructionButtonX=-1;
	public static int instructionButtonY=-1;
	public static String instructionLabel;
	public static int instructionButtonDelay;
	
	final public static void setScreenshake(int Intensity) {
		worldShakeStartStrength=Intensity;
		// Any intensity outside 2 to 4 falls through to the case 1 values.
		switch (Intensity) {
			case 2:
				worldShakeDuration=16;
				worldShakeStrength=24;
			break;
			
			case 3:
				worldShakeDuration=24;
				worldShakeStrength=48;
			break;
			
			case 4:
				worldShakeDuration=32;
				worldShakeStrength=80;
			break;
			
			default:
			case 1:
				worldShakeDuration=8;
				worldShakeStrength=12;
			break;
		}

		// Integer scaling, so a force of 10 keeps the table values and 0 cancels the shake.
		// Intensity 3 at force 5 gives strength 24 and duration 12, so the rumble is 120 and 2.4.
		worldShakeStrength = worldShakeStrength*screenShakeForce/10;
		worldShakeDuration = worldShakeDuration*screenShakeForce/10;
			
		GameInput.doRumble(worldShakeDuration*10, (float)worldShakeStrength/10);
	}
	
	final public static int getMyRandom(int value) {
		return Globals.getRandom(value);
	}

	final public static void clearWorld() {
		for (int i=0; i<tileMap.length; i++) {
			tileMap[i]=new singletile();	
		}
	
		resetAllEntities();
		resetCollisionBoxes(0);
		resetCollisionBoxes(1);
		clearNotificiations();
	}
	

	final public static void resetAllEntities() {
		FXEntityList.resetList();
		MonsterEntityList.resetList();
		BulletEntityList.resetList();
		TriggerEntityList.resetList();
	}

	final public static void findMapBoundaries() {
		mapStartX=200;
		mapStartY=200;
		mapWidth=0;
		mapHeight=0;
		
		// The map is read as a 200 by 200 tile grid, indexed x+y*200.
		for (int x=0; x<200; x++) {
			for (int y=0; y<200; y++) {
				if (tileMap[x+y*200].tile>0) {
					if (x<mapStartX) { mapStartX = x; }
					if (y<mapStartY) { mapStartY = y; }
					if (x>mapWidth) { mapWidth = x; }
					if (y>mapHeight) { mapHeight = y; }
				}
			}
		}
		// Size is last occupied tile minus first, so tiles 5 to 9 give 4 tiles, then 64 after the
		// shift by 4. With no tile above 0 the start stays 200 and the size ends negative.
		mapWidth -= mapStartX;		
		mapHeight -= mapStartY;
		mapStartX = mapStartX<<4;
		mapStartY = mapStartY<<4;
		mapWidth = mapWidth<<4;
		mapHeight = mapHeight<<4;
	}
	

	public final static void setInstructionButton(int buttonType, String label, int mX, int mY, int mDuration) {
		World.instructionButtonX = mX;
		World.instructionButtonY = mY;
		World.instructionButtonDelay = mDuration;
		World.instructionLabel = label;
		
		if (GameInput.isGamepad) {
			// Gamepad IDs are the binding plus 100. A buttonType outside 0 to 3 keeps the previous
			// ID.
			switch (buttonType) {
				case 0:
				case 3:
					World.instructionButtonID = GameInput.getBinding(0, GameInput.gpButtonA)+100;
				break;
				
				case 1:
					World.instructionButtonID = GameInput.getBinding(0, GameInput.gpButtonX)+100;
				break;
				
				case 2:
					World.instructionButtonID = GameInput.getBinding(0, GameInput.gpButtonY)+100;
				break;

			}
		} else {
			switch (buttonType) {
				case 0:
					World.instructionButtonID = GameInput.kbInteract;
				break;
				
				case 1:
					World.instructionButtonID = 301;
				break;
				
				case 2:
					World.instructionButtonID = GameInput.kbInventory;
				break;
				
				case 3:
					if (GameInput.isMouse) {
						World.instructionButtonID = 301;
					} else {
						World.instructionButtonID = GameInput.kbInteract;
					}
				break;
			}
		}
		
	}
	
	public final static void setCameraZoom(float v) {
		cameraZoomValue=v;
	}

	public final static void setCameraZoomTarget(float v) {
		cameraZoomTarget=v;
	}


	/**
	 * An int argument picks this overload, which sets a delay and a 0.7 target, not the zoom
	 * value.
	 */
	public final static void setCameraZoom(int duration) {
		World.cameraZoom=true;
		World.cameraZoomDelay=duration;
		setCameraZoomTarget(0.7f);
	}
		


}
