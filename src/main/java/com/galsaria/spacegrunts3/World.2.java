package com.galsaria.spacegrunts3;

import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.ai.EntitySprite;
import com.galsaria.spacegrunts3.ai.FXEntityList;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.data.singletile;
import com.galsaria.spacegrunts3.worldgenerator.stationroom;
import com.galsaria.utils.Light;
import com.galsaria.utils.Rect;

public class World {
	public static int mapWidth						= 0;
	public static int mapHeight						= 0;
	public static int mapStartX						= 0;
	public static int mapStartY						= 0;

	public static singletile tileMap[];
	public static stationroom[] spaceStation;
	
	public static int currenTimeStamp = 0;

	public static int worldAge = 0;

	public static int HUD_gainedEchoniumScrapsDelay = 0;
	public static int HUD_gainedEchoniumScraps = 0;
	public static int HUD_shineChronoRewardCount = 0;
	
	public static int sporeRotate = 0;
	public static int sporeRotateIdx = 0;
	
	public static int GameStateTurn;
	public static int GameStateTurnTicks = 0;
	
	public static boolean worldPaused = false;
	
	public static int gameTitleAlpha = 0;
	public static int gameTitleAlphaTarget = 0;
	public static int gameTitleDelay = 0;
	
	public static boolean has_SpeechFXBubble = false;
	
	public static int currentRoomIDX;
	

	public static int offsetX					= 0;
	public static int offsetY					= 0;
	
	public static int steadyOffsetX				= 0;
	public static int steadyOffsetY				= 0;
	
	public static int worldShakeDuration		= 0;
	public static int worldShakeStrength		= 0;
	
	public static int cameraTargetX = 0;
	public static int cameraTargetY = 0;
	public static boolean CameraTakeOver = false;
	public static int CameraTakeOverCountdown = 0;
	public static int CameraTakeOverDelayFrame = 0;
	public static boolean CameraBackOnPlayers = false;
	
	public static int currentColBoxArray		= 0;
	public static Rect[] rayCastCollsionBoxes;
	public static int rayCastCollisionIdx		= 0;
	public static int instructionButtonID		= -1;
	public static int instructionButtonDelay	= 0;

	public static final void createRenderMapXY(int x, int y, boolean AllowRandomRenderFreak) {
		// Render tiles 144 and up are kept as they are and never rebuilt here.
		if (tileMap[(x + (y*200))].renderTile>=144) return;

		//appropriate wall graphics
		if (isWall(x,y)) {
			tileMap[(x + (y*200))].renderTile = 0;
			tileMap[(x + (y*200))].shadowTile = -1;
			if (checkCornersFull(x,y,false,false,false,	false,false,false,false,false) || checkCorners(x,y,false,false,false,false)) tileMap[(x + (y*200))].renderTile = 47;
			
			if (checkCornersFull(x,y,true,true,true,true,	true,true,		false,true	)) tileMap[(x + (y*200))].renderTile = 1;
			else if (checkCornersFull(x,y,true,true,true,true,	true,true,		true,false	)) tileMap[(x + (y*200))].renderTile = 3;
			else if (checkCornersFull(x,y,true,true,true,true,	true,false,		true,true	)) tileMap[(x + (y*200))].renderTile = 24;
			else if (checkCornersFull(x,y,true,true,true,true,	false, true,	true,true) ) tileMap[(x + (y*200))].renderTile = 29;
			else if (checkCornersFull(x,y,true,true,true,true,	false,true,		false,true	)) tileMap[(x + (y*200))].renderTile = 32;
			else if (checkCornersFull(x,y,true,true,true,true,	false, false, 	false, true) ) tileMap[(x + (y*200))].renderTile = 5;
			else if (checkCornersFull(x,y,true,true,true,true,	false, false, 	true, false) ) tileMap[(x + (y*200))].renderTile = 5;
			else if (checkCornersFull(x,y,true,true,true,true,	false, true, 	false, false) ) tileMap[(x + (y*200))].renderTile = 5;
			else if (checkCornersFull(x,y,true,true,true,true,	true,  true, 	false, false) ) tileMap[(x + (y*200))].renderTile = 5;
			else if (checkCornersFull(x,y,true,true,true,true,		false, true, 	true, false) ) tileMap[(x + (y*200))].renderTile = 21;
			else if (checkCornersFull(x,y,true,true,true,true,		true, false, 	false, true) ) tileMap[(x + (y*200))].renderTile = 16;
			else if (checkCornersFull(x,y,true,true,true,true,			false, false,	true, true) ) tileMap[(x + (y*200))].renderTile = 5;
			else if (checkCorners(x,y,true,true,true,	false)) tileMap[(x + (y*200))].renderTile = 2;
			else if (checkCorners(x,y,true,true,false,	false)) tileMap[(x + (y*200))].renderTile = 9;
			else if (checkCorners(x,y,false,true,true,	false)) tileMap[(x + (y*200))].renderTile = 11;
			else if (checkCorners(x,y,true,true,false,	true)) tileMap[(x + (y*200))].renderTile = 16;
			else if (checkCorners(x,y,false,true,true,	true)) tileMap[(x + (y*200))].renderTile = 21;
			else if (checkCorners(x,y,true,false,false,	true)) tileMap[(x + (y*200))].renderTile = 25;
			else if (checkCorners(x,y,false,false,true,	true)) tileMap[(x + (y*200))].renderTile = 27;
			else if (checkCorners(x,y,true,false,true,	true)) tileMap[(x + (y*200))].renderTile = 28;
			else if (checkCorners(x,y,false,true,false,	true)) tileMap[(x + (y*200))].renderTile = 23;
			else if (checkCorners(x,y,true,false,true,	false)) tileMap[(x + (y*200))].renderTile = 6;
			else if (checkCorners(x,y,true,false,false,	false)) tileMap[(x + (y*200))].renderTile = 7;
			else if (checkCorners(x,y,false,false,true,	false)) tileMap[(x + (y*200))].renderTile = 14;
			else if (checkCorners(x,y,false,false,false,true)) tileMap[(x + (y*200))].renderTile = 15;
			else if (checkCorners(x,y,false,true,false,	false)) tileMap[(x + (y*200))].renderTile = 31;
			
			// Random variant: tile 2 swaps to 12; any other result moves up 48. A wall at 0 that
			// becomes 48 is put back to 0 below.
			if (tileMap[(x + (y*200))].renderTile ==2) {
				if (spaceStation[currentRoomIDX].getMyRandomValue(100)>80 && AllowRandomRenderFreak) tileMap[(x + (y*200))].renderTile = 12;
				}
			else {
				if (spaceStation[currentRoomIDX].getMyRandomValue(100)>80 && AllowRandomRenderFreak) tileMap[(x + (y*200))].renderTile += 48;
			}
			if (tileMap[(x + (y*200))].renderTile == 48) tileMap[(x + (y*200))].renderTile = 0;
			
			
			
		} 
		else {
			if (tileMap[(x + (y*200))].renderTile == -1) tileMap[(x + (y*200))].renderTile = 0;
			tileMap[(x + (y*200))].renderTile = 96;
			if (spaceStation[currentRoomIDX].getMyRandomValue(100)<8) tileMap[(x + (y*200))].renderTile = 96 + spaceStation[currentRoomIDX].getMyRandomValue(4);


			if (y>0 && isWall(x,y-1) && ( (isWall(x-1,y-1) || isWall(x+1,y-1) || isWall(x,y-2)) )) {
				if (tileMap[(x + (y*200))].renderTile == 101)	tileMap[(x + (y*200))].renderTile = 80+14;
				else {
					if (spaceStation[currentRoomIDX].getMyRandomValue(100)>50) tileMap[(x + (y*200))].renderTile = 17; else tileMap[(x + (y*200))].renderTile =20;
				}
				tileMap[(x + (y*200))].shadowTile = 2;
						
				if (x>0 && isWall(x-1,y)) {
					if (tileMap[(x + (y*200))].renderTile == 101)	tileMap[(x + (y*200))].renderTile = 80+13;
					else	tileMap[(x + (y*200))].renderTile = 10;
					tileMap[(x + (y*200))].shadowTile = 1;
				} 
				else if (x>0 && y>0 && !isWall(x-1,y-1)) {
					if (tileMap[(x + (y*200))].renderTile == 101)	tileMap[(x + (y*200))].renderTile = 100;
					else	tileMap[(x + (y*200))].renderTile = 19;
				}
			} 
			else if (x>0 && isWall(x-1,y) && ( (isWall(x-1,y+1) || isWall(x-1,y-1) || isWall(x-2,y)) )) {
				tileMap[(x + (y*200))].renderTile = 34;
				tileMap[(x + (y*200))].shadowTile = 0;
					
				if (!isWall(x-1,y-1)) {
					tileMap[(x + (y*200))].renderTile = 26;
					tileMap[(x + (y*200))].shadowTile = 4;
				}
			} 
			else if (y>0 && x>0 && isWall(x-1,y-1) && ( (isWall(x-2,y-1) || isWall(x-1,y-2)) )) {
				tileMap[(x + (y*200))].renderTile = 18;
				tileMap[(x + (y*200))].shadowTile = 3;
			}
					
			
			
			// This draw uses the unseeded generator, unlike the room draws around it.
			if (isWall(x-1,y) && isWall(x+1,y) && Globals.getRandomForcedUnseeded(100)<30) tileMap[(x + (y*200))].renderTile = 88;
			
			switch (tileMap[(x + (y*200))].renderTile) {
				case 2:
				case 11:
				case 17:
				case 21:
				case 34:	if (spaceStation[currentRoomIDX].getMyRandomValue(100)>74) tileMap[(x + (y*200))].renderTile +=48;	break;
			}
			// Tiles below 48 can gain the +48 variant only once, because the result is then 48 or
			// more.
			if (tileMap[(x + (y*200))].renderTile<48 && spaceStation[currentRoomIDX].getMyRandomValue(100)>80) tileMap[(x + (y*200))].renderTile += 48;
			
			if (tileMap[(x + (y*200))].renderTile == 96 && spaceStation[currentRoomIDX].getMyRandomValue(100)<4) tileMap[(x + (y*200))].renderTile = 96 + 3;
		}
		
	}
	
	

	public final static boolean isWall(int x,int y) {
		// Anything outside the map, including row 0 and column 0, counts as wall. Neighbour checks
		// at the edge therefore never index out of range.
		if (x<=0 || y<=0 || x>=200 || y>=200) return true;
		
		singletile myTile = tileMap[(x + (y*200))];
		// Only tile values 4, 5 and 6 are walls.
		if (myTile.tile>=4 && myTile.tile<7) return true; else return false;
	}
	
	
	
	private final static boolean checkCorners(int x, int y, boolean lt, boolean tp, boolean rt, boolean bm) {
		if (isWall(x-1, y) != lt) return false;
		else if (isWall(x+1, y) != rt) return false;
		else if (isWall(x, y-1) != tp) return false;
		else if (isWall(x, y+1) != bm) return false;
		return true;
	}
	
	
	
	private final static boolean checkCornersFull(int x, int y, boolean lt, boolean tp, boolean rt, boolean bm, boolean lttp, boolean rttp, boolean rtbm, boolean ltbm) {
		if (isWall(x-1, y) != lt) return false;
		else if (isWall(x+1, y) != rt) return false;
		else if (isWall(x, y-1) != tp) return false;
		else if (isWall(x, y+1) != bm) return false;
		
		else if (isWall(x-1, y-1) != lttp) return false;
		else if (isWall(x+1, y-1) != rttp) return false;
		else if (isWall(x+1, y+1) != rtbm) return false;
		else if (isWall(x-1, y+1) != ltbm) return false;
		return true;
	}

	

	/**
	 * Snaps to the target first, so handleCamera starts already centred instead of scrolling
	 * there.
	 */
	public final static void setCameraTakeOver(int x, int y, int duration) {
		focusCameraOn(x, y); //start centered on the target
		CameraTakeOver = true;
		cameraTargetX = x;
		cameraTargetY = y;
		CameraTakeOverCountdown = duration;
	}

	
	
	public final static void handleCamera(EntitySprite source) {
		int scrollToX = 0;
		int scrollToY = 0;
		
		offsetX = steadyOffsetX;
		offsetY = steadyOffsetY;
		
		if (CameraTakeOver) {
			CameraBackOnPlayers = false;
			
			// Eases 1/8 of the remaining distance per frame. Example: target 400, width 320,
			// offset 100 gives (400-160-100)>>3 = 17. The arithmetic shift stops positive gaps up
			// to 7 px short, while negative gaps close fully.
			scrollToX = (cameraTargetX - (Render.width>>1) - offsetX)>>3;
			scrollToY = (cameraTargetY - (Render.height>>1) - offsetY)>>3;
			
			// Any step larger than 4 px re-arms the delay frame, so it only runs out once the
			// camera has nearly settled.
			if (scrollToX < -4 || scrollToX > 4 || scrollToY<-4 || scrollToY>4) {
				CameraTakeOverDelayFrame = 2;
			}
			
			offsetX += scrollToX;
			offsetY += scrollToY;
			
			Light.renderCastCenterX = cameraTargetX + 8;
			Light.renderCastCenterY = cameraTargetY + 8;
		} else {
			Light.renderCastCenterX = myCanvas.myPlayer.x+8;
			Light.renderCastCenterY = myCanvas.myPlayer.y+8;
			
			int PlayerX = source.x + (source.w>>1);
			int PlayerY = source.y + (source.h>>1);
			
			
			// look ahead in the direction the source is facing
			switch (source.myDirection) {
				case 0: PlayerY -= 80; break; //UP
				case 1: PlayerX += 80; break; //RIGHT
				case 2: PlayerY += 80; break; //DOWN 
				case 3: PlayerX -= 80; break; //LEFT
			}

			
			scrollToX = 0;
			scrollToY = 0;
			
			PlayerX = PlayerX - (Render.width>>1);
			PlayerY = PlayerY - (Render.height>>1);
			
			
			// Dead zone of 64 px. Outside it the camera moves 1/4 of the gap, capped to 2 px per
			// frame below.
			if (PlayerX<offsetX - 64 || PlayerX > offsetX + 64) scrollToX = (PlayerX - offsetX)>>2;
			if (PlayerY<offsetY - 64 || PlayerY > offsetY + 64) scrollToY = (PlayerY - offsetY)>>2;
			
			if (scrollToX<-2) scrollToX = -2; else if (scrollToX>2) scrollToX = 2;
			if (scrollToY<-2) scrollToY = -2; else if (scrollToY>2) scrollToY = 2;
			
			offsetX += scrollToX;
			offsetY += scrollToY;
		}
		
		
		//keep the unclamped offset
		steadyOffsetX = offsetX;
		steadyOffsetY = offsetY;
		
		
		
		
		// If the map is smaller than the screen, the lower-bound clamp runs last and wins, pinning
		// the view to mapStart.
		if (offsetX>mapStartX + mapWidth-Render.width) offsetX = mapStartX + mapWidth-Render.width;
		if (offsetX<mapStartX) offsetX = mapStartX;
		
		if (offsetY>mapStartY + mapHeight-Render.height) offsetY = mapStartY + mapHeight-Render.height;
		if (offsetY<mapStartY) offsetY = mapStartY;
	}

	
	
	/**
	 * Centres using gameloopW/gameloopH, while handleCamera uses Render.width/height.
	 */
	public final static void focusCameraOn(int x, int y) {
		steadyOffsetX = offsetX = x-(Render.gameloopW>>1);
		steadyOffsetY = offsetY = y-(Render.gameloopH>>1);
	}

	
	
	public final static void focusCameraOnEntity(EntitySprite mySource) {
		CameraTakeOver = false;
		CameraTakeOverCountdown = 0;
		
		// The +8/+10 offsets centre on the sprite rather than its corner.
		int x = mySource.x+8;
		int y = mySource.y+10;
		
		steadyOffsetX = offsetX = x-(Render.gameloopW>>1);
		steadyOffsetY = offsetY = y-(Render.gameloopH>>1);
	}

	
	
public final static void update(PlayerEntity tmpPlayer) {
		has_SpeechFXBubble = false;
		
		// Fades in by 8 per frame. Once the target is reached, it holds for gameTitleDelay frames,
		// then sets the target to 0 and fades out by 16.
		if (gameTitleAlpha<=gameTitleAlphaTarget) {
			gameTitleAlpha+=8;
			if (gameTitleAlpha>=gameTitleAlphaTarget) {
				gameTitleAlpha = gameTitleAlphaTarget;
				
				if (gameTitleDelay>0) gameTitleDelay--;
				else gameTitleAlphaTarget = 0;
			}
		} else {
			gameTitleAlpha -=16;
			if (gameTitleAlpha<=gameTitleAlphaTarget) gameTitleAlpha = gameTitleAlphaTarget; 
		}
		
				
		int tx, ty;
		GameStateTurnTicks++;
		currenTimeStamp++;

		Light.environmentLightTargetR = 0f;
		Light.environmentLightTargetG = 0f;
		Light.environmentLightTargetB = 0f;
		
		
		if (!worldPaused) {worldAge++;}
		
		if (HUD_gainedEchoniumScrapsDelay>0) HUD_gainedEchoniumScrapsDelay --;
		else HUD_gainedEchoniumScraps = 0;

		// Steps of 4 can end below zero, for example 6 -> 2 -> -2.
		if (HUD_shineChronoRewardCount>0) HUD_shineChronoRewardCount -=4;
		
		//SCREEN SHAKE
		Render.shakeVertical 		= 0;
		Render.shakeHorizontal 	= 0;
		if (worldShakeDuration>0) {
			worldShakeDuration--;
			
			// Strength drops every second frame, with a floor of 1. Subtracting half the strength
			// centres the shake around zero.
			if (worldShakeDuration % 2 == 0) worldShakeStrength--;
			if (worldShakeStrength<1) worldShakeStrength = 1;
			Render.shakeVertical = Globals.getRandomForcedUnseeded(worldShakeStrength) - (worldShakeStrength>>1);
			Render.shakeHorizontal = Globals.getRandomForcedUnseeded(worldShakeStrength) - (worldShakeStrength>>1);
		}
		
		
		if (CameraTakeOverDelayFrame>0) CameraTakeOverDelayFrame--;
		// This sets CameraTakeOver again every frame while the countdown runs. A duration of 0
		// never enters this block, so take-over stays on until something else clears it.
		if (CameraTakeOverCountdown>0) {
			CameraTakeOver = true;
			CameraTakeOverCountdown--;
			if (CameraTakeOverCountdown==0) {
				CameraTakeOver = false;
				CameraBackOnPlayers = false;
				focusCameraOnEntity(myCanvas.myPlayer);
			}
		}
		
		// playerCanInteract is cleared every frame. It stays true only if it is set again after
		// this point.
		for (int i=0; i<tileMap.length; i++) {
			if (tileMap[i].damageAlpha>0) tileMap[i].damageAlpha-=8;
			tileMap[i].playerCanInteract = false;
		}

		
		sporeRotate = (int)(Globals.sinTable[sporeRotateIdx] * 16);
		sporeRotateIdx += 1 + Globals.getRandomForcedUnseeded(3);
		// A single subtraction keeps the index within 0..359 only while each step is below 360.
		if (sporeRotateIdx>359) sporeRotateIdx-=360;
		
		//UPDATE TILES, SPAWN EFFECTS ON THOSE IN SIGHT
		tx = -offsetX;
		boolean onScreen;
		for (int x=0; x<200; x++) {
			ty = -offsetY;
			for (int y=0; y<200; y++) {
				int index = x + (y * 200);
				
				// Includes tiles partly off the top or left edge, up to 15 px.
				onScreen = (tx>-16 && tx<Render.width && ty>-16 && ty<Render.height);
				
				if (GameStateTurn == 6) {
					
					if (tileMap[index].healingSporeValue>0) {
						
						// spread healing spores to a random neighbouring floor tile
						if (tileMap[index].healingSporeValue>15) {
							if (getMyRandom(100)<65) {
								int spreadX = x+getMyRandom(3)-1;
								int spreadY = y+getMyRandom(3)-1;
								// The 3x3 pick can land on the tile itself, but that tile is
								// non-zero and is skipped. Targets must be inside the map (row 0
								// and column 0 excluded), have no spores yet, and have tile below
								// 4, which isWall treats as non-wall.
								if (spreadX>0 && spreadX<200 && spreadY>0 && spreadY<200 && tileMap[spreadX + (spreadY*200)].healingSporeValue==0 && tileMap[spreadX + (spreadY*200)].tile<4) {
									tileMap[spreadX + (spreadY*200)].healingSporeValue = 25;
								}
							}
						}
						tileMap[index].healingSporeValue -=5;
						if (tileMap[index].BlastWaveDirection>=0) tileMap[index].healingSporeValue = 0;
					}
					
					if (tileMap[index].acidSporeValue>0) {
						tileMap[index].acidSporeValue-=5;
						// The decrement comes before the check, so a value of 25 gets one acid
						// chance (at 20), not two.
						if (tileMap[index].acidSporeValue>15) {
							if (getMyRandom(100)<45) {
								spawnAcid(x,y,4);
							}
						}
						
						if (tileMap[index].BlastWaveDirection>=0) tileMap[index].acidSporeValue = 0;
					}
				}

				if (onScreen) {
					switch (tileMap[index].renderTile) {
						
						case 149: FXEntityList.add(19, (x<<4)+getMyRandom(14), (y<<4)+getMyRandom(6)-8, 0, null); break;


						case 146: FXEntityList.add(9, (x<<4)+2+getMyRandom(6), (y<<4)+getMyRandom(6)-3, 0, null); break;
						
						
						case 159:
							// worldAge does not advance while paused, so during a pause this check
							// gives the same result every frame.
							if (worldAge % 8 == 0 && Globals.getRandomForcedUnseeded(100)<25) {
								FXEntityList.add(35, (x<<4)+getMyRandom(12), (y<<4)+getMyRandom(12), 0, null);
							}
						
							break;
					}
					
					
				}
				
				ty+=16;
			}
			tx+=16;
		}
		
		
		updateCollisionboxes();
		
		if (instructionButtonDelay>0) instructionButtonDelay--;
		else instructionButtonID = -1;
	} 	


	public final static void updateCollisionboxes() {
		// Alternates between box sets 0 and 1, and resets the one becoming current.
		currentColBoxArray = 1-currentColBoxArray;
		resetCollisionBoxes(currentColBoxArray);
		
		for (int i=0; i<rayCastCollsionBoxes.length; i++) rayCastCollsionBoxes[i].unset();
		
		rayCastCollisionIdx = 0;
	}

	
	
	public final static int getRoomID(int tX,int tY) {
		if (tX<0 || tY<0 || tX>=200 || tY>=200) return 0;
		else return tileMap[(tX + (tY*200))].roomID;
	}

	

	public final static singletile getTile(int x, int y) {
		// Out-of-range reads return tile 0 itself, so writes through the result change tile 0.
		return (x<0 || y<0 || x>=200 || y>=200) ? tileMap[0] : tileMap[(x + (y*200))];
	}

	
	
public final static boolean isOccupied(int x, int y) {
		int index = (x + (y*200));
		
		// Only the flat index is range-checked, so (200,5) reads tile (0,6).
		if (index<0 || index>=tileMap.length) return false;
		return (tileMap[index].entity>=0 || tileMap[index].reservedEntity>=0);
	}

	
	
public final static boolean isOccupiedExcludePlayer(int x, int y) {
		int index = (x + (y*200));
		
		if (index<0 || index>=tileMap.length) return false;
		// An entity or reservation of 500 does not count as occupied.
		return (tileMap[index].entity !=500 && tileMap[index].reservedEntity !=500 && (tileMap[index].entity>=0 || tileMap[index].reservedEntity>=0));
	}

	
	
public final static boolean isOccupiedExclude(int x, int y, EntitySprite source) {
		int index = (x + (y*200));
		
		if (index<0 || index>=tileMap.length) return false;
		// A null source always gives false.
		return ((tileMap[index].entity>=0 || tileMap[index].reservedEntity>=0) && source!=null && tileMap[index].entityID != source.UID);
	}

	
	
public final static void put(int x, int y, int tile) {
		int index = (x + (y*200));
		// Only negative indices are rejected. Callers must keep the index below tileMap.length.
		if (index<0) return;
		tileMap[index].tile = tile;
	}


	
public final static void removeEntity(int x, int y) {
		// reservedEntity is left as it is, so isOccupied can still report this tile.
		int index = (x + (y*200));
		if (index<0) return;
		tileMap[index].entity = -1;
		tileMap[index].entitySubType = -1;
		tileMap[index].entityID 	 = -1;
		tileMap[index].entityEnergy = 0;
		
		tileMap[index].needItem = -1;
		tileMap[index].blockView = false;
	}

	
	
	
}
