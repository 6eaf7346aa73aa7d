/*
 * Starts a mission and builds its level. startMission counts completed missions, stores the
 * player's status and calls initNewLevel. That resets entities and timers, sets the game state,
 * builds the level from the current mission's tile set, chooses music and restores world changes.
 * It then replaces the tile-set texture and centres the camera on the player.
 */
package com.galsaria.spacegrunts3.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.framework.AudioGL;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.myCanvas;

public class uimissionselect {

	public static int selectedItem = 0;
	
	public final static void render()
	{
		
	}
	
	public final static void startMission(boolean debug)
	{
		World.completedMissionCount = 0;
		for (int i=0; i<World.missionList.length; i++)
		{
			if (World.missionList[i].completed)
			{
				World.completedMissionCount += 1;
			}
		}
		
		World.storePlayerStatus();
		
		initNewLevel(0);

		// This must follow initNewLevel, which resets worldTicks to 0.
		if (debug)
		{
			myCanvas.worldTicks = 999;
		}
	}
	
	public final static void initNewLevel(int tilesetCheat)
	{
		World.resetAllEntities();
		
		World.worldPaused = false;
		myCanvas.paused = false;
		uicore.spaceShipOffsetX = 0;
		
		myCanvas.GameState = 20;
		myCanvas.worldTicks = 0;
		
		// take the tile set of the current mission
		World.currentTileSet = World.missionList[World.currentMissionIDX].tileSet;
		
		World.initNewLevel();

		// special realms use their own music
		if (World.worldSpecialRealm == 1)
		{
			AudioGL.getMusic(50);
			
		} else if (World.worldSpecialRealm == 3) {
			
			AudioGL.getMusic(52);
			
		} else {
			// Ordinary missions cycle through six tracks: mission 7 uses track 1.
			AudioGL.getMusic(World.currentMissionIDX % 6);
		}
		AudioGL.playBackgroundMusic(90);
		
		myCanvas.myPlayer.initNewLevel();
		
		// restore world modifications
		World.restoreWorldModifications();

		// Disposing the previous texture frees its GPU memory before it is replaced.
		if (myCanvas.sprites[1] != null)
		{
			myCanvas.sprites[1].dispose();
		}

		// A positive tilesetCheat forces t01.png whatever the mission's tile set.
		if (tilesetCheat > 0)
		{
			myCanvas.sprites[1] = new Texture(Gdx.files.internal("t01.png"), true);
			
		} else {
			// Zero-pads the tile set to two digits: 3 loads "t03.png", 12 loads "t12.png".
			if (World.currentTileSet < 10)
			{
				myCanvas.sprites[1] = new Texture(Gdx.files.internal("t0" + World.currentTileSet + ".png"), true);
			} else {
				myCanvas.sprites[1] = new Texture(Gdx.files.internal("t" + World.currentTileSet + ".png"), true);
			}
		}
		
		// focus camera on player
		World.focusCameraOnEntity(myCanvas.myPlayer);
	}
	
	
}
