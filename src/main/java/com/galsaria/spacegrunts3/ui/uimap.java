/*
 * Shows the full-screen station map and lets the player pick a room and, when allowed, teleport to
 * an active teleporter in it. init must run first: it records the tile and room-grid bounds of all
 * non-empty rooms, resets the point-of-interest pulse pool and seeds the travel selection.
 * renderPostLight then draws one frame from that shared static state: the map slides in, each tile
 * of visited rooms (or all rooms under the full-map flag) becomes one pixel, and entity markers
 * and the player are drawn on top, while input moves the selection. closeMap starts the slide-out
 * and sets closeUI; from then on renderPostLight ignores selection input and restores the play
 * state once the slide ends. renderMiniMap is independent: it draws a 64-by-64 tile window around
 * a given sprite, using the same sprite sheet and slightly different visibility rules.
 */
package com.galsaria.spacegrunts3.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.EntitySprite;
import com.galsaria.spacegrunts3.ai.MonsterEntity;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.data.singletile;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Rect;

/**
 * All state is static, so only one map can be open at a time, and every method reads and writes
 * the same fields.
 */
public class uimap {
    /**
     * Pulse colour types passed to addPOI. renderPostLight multiplies the type by 6 to pick the
     * icon column in sprite row 354: tech reads x 0..6, green 6..12, blue 12..18 and red 18..24.
     */
    public final static int poiTech=0;
    public final static int poiGreen=1;
    public final static int poiBlue=2;
    public final static int poiRed=3;
    
    /**
     * Width and height in tiles of the bounding box that init finds; e.g. roomLeft 20 and
     * roomRight 79 give 60. They are used only to centre the map on screen.
     */
    public static int dungeonMaxW;
    public static int dungeonMaxH;

    /**
     * Inclusive tile bounds of every tile whose room is non-empty. init seeds left and top with
     * 999 and right and bottom with 0, so the first qualifying tile replaces all four.
     */
    public static int roomLeft;
    public static int roomTop;
    public static int roomRight;
    public static int roomBottom;

    /**
     * Screen pixel of the selected room's top-left tile, recomputed during each draw. The value -1
     * means nothing has been placed yet and suppresses the selection corners.
     */
    public static int travelX;
    public static int travelY;
    /**
     * Column and row of the selected room in the 10-by-10 room grid. A tile at (x,y) belongs to
     * room column x/20 and row y/17.
     */
    public static int travelRoomX;
    public static int travelRoomY;
    /**
     * Copied from init's argument. When false the map is view-only: no keyboard or pad navigation
     * and no teleport prompt.
     */
    public static boolean playerCanTeleport;

    /**
     * Smallest and largest room column (W) and row (H) that hold a non-empty room. The navigation
     * keys clamp travelRoomX/Y to these bounds.
     */
    public static int mapMinRoomW;
    public static int mapMinRoomH;
    public static int mapMaxRoomW;
    public static int mapMaxRoomH;
    /**
     * Fixed pool of 16 expanding pulse effects. Each Rect reuses left/top as the screen position,
     * myType as the poi colour and z as the age; inUse marks a live slot.
     */
    public static Rect[] poiDots;
    /**
     * Frames until the next set of pulses is queued. When it reads 0 during a draw, pulses are
     * added and the counter reloads to 64.
     */
    public static int poiCountdown;

    /**
     * Set by closeMap. While true, selection input and the teleport prompt are ignored, and the
     * draw waits for the slide-out to finish.
     */
    public static boolean closeUI;
    
    /**
     * Opens the map. The state check turns a second call while the map is open into a no-op. The
     * state is set before the mission check, so the early return below also leaves it at 26.
     */
    public static final void init(boolean canTeleport) {
        
        
        if(myCanvas.GameState==26) {
            return;
        }
        
        myCanvas.GameState=26;
        myCanvas.cursorInterface();
        
        // Only the first two missions (index 0 or 1) can divert here, and only when the roll comes
        // out below 25.
        if(World.currentMissionIDX<2) {
            if(myCanvas.myPlayer.getMyRandomValue(100)<25) {
                int i;
                // at 25%, if the player's ship is ready, start the mission completed sequence instead
                for(i=0;i<MonsterEntityList.myList.length;i++) {
                    // Skips removed and dead entities. The first live type-20 entity whose child
                    // is the player returns before any map field is rebuilt, so roomLeft, poiDots
                    // and the travel fields keep their values from the previous opening.
                    if(MonsterEntityList.myList[i].deleted==false  &&  MonsterEntityList.myList[i].died==false) {
                        if(MonsterEntityList.myList[i].myType==20) {
                            if(MonsterEntityList.myList[i].myChildEntity==myCanvas.myPlayer) {
                                World.triggerRealm=2;
                                uimissioncompleted.init();
                                uianimations.init(7,true);
                                return;
                            }
                        }
                    }
                }
            }
        }
        
        
        
        playerCanTeleport = canTeleport;
        
        
        int x,y;
        singletile myT;
        
        
        // Sentinels: any tile index in 0..199 is below 999 and at least 0, so the first qualifying
        // tile sets all four bounds.
        roomLeft=999;
        roomTop=999;
        roomRight=0;
        roomBottom=0;
        
        // Scans the whole 200-by-200 tile grid. Tiles with roomID 0 are skipped, as are tiles
        // whose room has type 0, so empty space never widens the box. If no tile qualifies, the
        // bounds stay at 999/0 and the draw loops run zero times.
        for(x=0;x<200;x++) {
            for(y=0;y<200;y++) {
                myT = World.getTile(x,y);
                
                if(myT.roomID>0) {
                    if(World.spaceStation[myT.roomID].roomType!=0) {
                        
                        if(x<roomLeft) {
                            roomLeft=x;
                        }
                        
                        if(x>roomRight) {
                            roomRight=x;
                        }
                        
                        
                        if(y<roomTop) {
                            roomTop=y;
                        }
                        
                        if(y>roomBottom) {
                            roomBottom=y;
                        }
                        
                    }
                }
            }
        }
        
        
        // check all room blocks;

        mapMinRoomW = 10;
        mapMinRoomH = 10;
        mapMaxRoomH = 0;
        mapMaxRoomW = 0;
        // Applies the same bounding idea to the room grid itself, indexed x+y*10. For example,
        // non-empty rooms only at (2,1) and (5,4) give columns 2..5 and rows 1..4. Seeding the
        // minimum with 10 works because valid indices are 0..9.
        for(x=0;x<10;x++) {
            for(y=0;y<10;y++) {
                
                if(World.spaceStation[x+(y*10)].roomType!=0) {
                    if(x<mapMinRoomW) {
                        mapMinRoomW=x;
                    }
                    if(y<mapMinRoomH) {
                        mapMinRoomH=y;
                    }
                    if(x>mapMaxRoomW) {
                        mapMaxRoomW=x;
                    }
                    if(y>mapMaxRoomH) {
                        mapMaxRoomH=y;
                    }
                    
                }
            }
        }

        // The pool is rebuilt on every opening, so pulses from an earlier visit never carry over.
        // poiCountdown 0 makes the first frame queue pulses at once.
        poiDots = new Rect[16];
        for(x=0;x<poiDots.length;x++) {
            poiDots[x]=new Rect();
            poiDots[x].inUse = false;
        }
        poiCountdown = 0;
        
        // limit room
        dungeonMaxW = (roomRight-roomLeft) + 1;
        dungeonMaxH = (roomBottom-roomTop) + 1;
        
        // Marks the selection corners as not yet placed. The first draw fills them in for the
        // player's current room, which is also the initial selection.
        travelX=-1;
        travelY=-1;
        travelRoomX=World.currentRoomX;
        travelRoomY=World.currentRoomY;

        GameInput.resetKeypressed();
        GameInput.resetButtonpressed();
        
        // Starts the slide from 0 to 128. renderPostLight uses slideX both as alpha and as a
        // vertical offset, so the map fades in while moving into place.
        uicore.initSlide(0,128);        
        closeUI=false;
        myCanvas.warpDistortion = true;
        
    }
    
    
    /**
     * Takes the first free slot; when all 16 are live, the pulse is dropped. A slot is only marked
     * live when worldTicks is a multiple of 4, so on other ticks the fields are written but the
     * slot stays free and draws nothing.
     */
    public static final void addPOI(int x, int y, int type) {
        int i;
        
        for(i=0;i<poiDots.length;i++) {
            if(poiDots[i].inUse==false) {
                break;
            }
        }

        if(i<poiDots.length) {
            poiDots[i].inUse = (myCanvas.worldTicks%4)==0;
            poiDots[i].left = x;
            poiDots[i].top = y;
            poiDots[i].myType = type;
            // z is the pulse's age. It starts at 1 and rises by one each draw until it passes 8.
            poiDots[i].z = 1;
        }
        
    }
    
    
    /**
     * Draws one frame of the open map and handles its input. Order matters: the tile pass picks
     * the hovered room and places the selection, the entity pass then finds a teleporter in the
     * selected room, and the player pass runs last so that standing in the selected room cancels
     * travel.
     */
    public static final void renderPostLight() {
        int x,y,m;
        singletile myT;
        int tx,ty;
        // One screen pixel per tile. The selection corners and room offsets below are all scaled
        // by it.
        int dotS=1;
        MonsterEntity M;
        boolean canTravelToSelectedRoom = false;
        // The default teleport target is the player's own position. It is replaced only when an
        // active teleporter is found in the selected room, and that teleporter's list index is
        // kept in travelTargetEntityIDX.
        int travelTargetCoordX = myCanvas.myPlayer.x;
        int travelTargetCoordY = myCanvas.myPlayer.y;
        int travelTargetEntityIDX = -1;
        
        // Advances the slide before anything reads slideX, so this frame's alpha and offset use
        // the new value.
        uicore.updateSlide();
        myCanvas.cursorInterface();
        
        
        
        Render.drawPaint(uicore.slideX, 0, 1, 2);
        Render.setAlpha(uicore.slideX<<1);
        
        Render.setAlpha(255);
        
        
        // For any even width the title x works out to 48; e.g. width 640 gives 320 - 272 = 48.
        tx=(Render.width>>1) - ((Render.width-96)>>1);
        ty=16;
        GUI.renderText(Globals.interfaceWords[27],0,tx,ty,Render.width,1);

        
        
        
        
        // Centres the tile box, then shifts it up by 128 - slideX. The map therefore starts 128
        // pixels high and reaches the centre when slideX hits 128.
        tx = (Render.width>>1) - ((dungeonMaxW*dotS)>>1);
        ty = (Render.height>>1) - ((dungeonMaxH*dotS)>>1) + (uicore.slideX-128);
        
        
        // Snaps the origin down to multiples of the room size (20 by 17); e.g. tx 290 becomes 280.
        // Integer division truncates toward zero, so a negative ty during the slide rounds up
        // instead; e.g. -30 becomes -17.
        tx =  (tx / 20) * 20;
        ty =  (ty / 17) * 17;
        

        
        Render.setAlpha(uicore.slideX);
        // startX/startY stay fixed as the screen origin of tile (roomLeft, roomTop). tx/ty then
        // step one dot per tile.
        int startX=tx;
        int startY=ty;
        int minimapRoomX,minimapRoomY;
        
        // Walks every tile in the box column by column, resetting ty at each new column. Tiles
        // outside visible rooms still advance the position, so the grid keeps its shape.
        for(x=roomLeft;x<=roomRight;x++) {
            ty=startY;
            for(y=roomTop;y<=roomBottom;y++) {
                
                minimapRoomX = x / 20;
                minimapRoomY = y / 17;
                
                
                // The flag is cleared here for every room in the box each frame. The entity pass
                // sets it again for each active teleporter, so it follows what the latest frame
                // found.
                World.spaceStation[minimapRoomX+(minimapRoomY*10)].roomHasActiveTeleporter = false;
                    
                
                // Rooms of type 17 and type 0 are never drawn. Other rooms show when visited or
                // under the full-map flag; unvisited ones use half the slide alpha.
                if(World.spaceStation[minimapRoomX+(minimapRoomY*10)].roomType != 17)
                    if(World.spaceStation[minimapRoomX+(minimapRoomY*10)].roomType != 0) {
                    if(World.spaceStation[minimapRoomX+(minimapRoomY*10)].roomIsVistedByPlayer || World.has_FullMap) {

                        
                        myT = World.getTile(x,y);
                        if(myT.renderTile>0) {

                            
                            if(World.spaceStation[minimapRoomX+(minimapRoomY*10)].roomIsVistedByPlayer==false) {
                                Render.setAlpha(uicore.slideX>>1);
                            } else {
                                Render.setAlpha(uicore.slideX);
                            }
                            
                            // draw a dot
                            if(myT.tile==4) {
                                // now check surrounding for blacks
                                // left, right, top, bottom are black

                                Render.dest.set(tx,ty,tx+dotS,ty+dotS);
                                Render.src.set(0,352,1,353);
                                Render.drawBitmap(myCanvas.sprites[0], false);


                                // Tile 4 gets an outline: each orthogonal neighbour that
                                // World.isEmptyness reports gets a black dot one dot-size away,
                                // drawn over whatever lies there.
                                if(World.isEmptyness(x-1,y)) {
                                    renderBlackDot(tx-dotS,ty,dotS);
                                }

                                if(World.isEmptyness(x+1,y)) {
                                    renderBlackDot(tx+dotS,ty,dotS);
                                }

                                if(World.isEmptyness(x,y-1)) {
                                    renderBlackDot(tx,ty-dotS,dotS);
                                }

                                if(World.isEmptyness(x,y+1)) {
                                    renderBlackDot(tx,ty+dotS,dotS);
                                }
                            } else {
                                // Every other rendered tile uses the pixel two columns to the
                                // right in the same sprite row.
                                Render.dest.set(tx,ty,tx+dotS,ty+dotS);
                                Render.src.set(2,352,3,353);
                                Render.drawBitmap(myCanvas.sprites[0], false);

                            }
                        }
                        
                        
                        // Mouse hover selects any room other than the player's own. The hit box
                        // spans 20 by 17 pixels from this tile's dot, so several tiles can match,
                        // and the last one in scan order sets travelRoomX/Y. This runs even when
                        // teleporting is off.
                        if(closeUI==false) {
                            if(GameInput.isMouse && ((minimapRoomX!=World.currentRoomX) || (minimapRoomY!=World.currentRoomY))) {
                                if(GameInput.cursorX>=tx && GameInput.cursorX<=tx+20) {
                                    if(GameInput.cursorY>=ty && GameInput.cursorY<=ty+17) {
                                        travelRoomX = minimapRoomX;
                                        travelRoomY = minimapRoomY;
                                    }
                                }
                            }
                        }
                        
                    }
                }
                
                
                // For the selected room, travelX/Y become the screen position of its top-left
                // tile; e.g. column 3 with roomLeft 40 gives startX + (60 - 40) = startX + 20.
                // They are set whenever a tile of that room comes up in the scan, whether or not
                // the room is drawn.
                if(travelRoomX == minimapRoomX) {
                    if(travelRoomY == minimapRoomY) {
                        travelX=(startX + ((((minimapRoomX*20) - roomLeft)))*dotS);
                        travelY=(startY + ((((minimapRoomY*17) - roomTop)))*dotS);
                    }
                }
                
                ty+=dotS;
            }
            tx+=dotS;
        }
        
        Render.setAlpha(255);
        // The loop bound is inclusive, so myListMax is treated as the last valid index.
        for(m=0;m<=MonsterEntityList.myListMax;m++) {
            M = MonsterEntityList.myList[m];
            if(M.deleted==false && M.died==false) {
                // Room column and row come from the pixel position, at 16 pixels per tile, then
                // divided by the room size. The screen position below uses tileX/tileY instead.
                minimapRoomX = (MonsterEntityList.myList[m].x >> 4) / 20;
                minimapRoomY = (MonsterEntityList.myList[m].y >> 4) / 17;
                
                tx = startX + ((MonsterEntityList.myList[m].tileX - roomLeft)*dotS);
                ty = startY + ((MonsterEntityList.myList[m].tileY - roomTop)*dotS);
                
                
                switch(M.myType) {
                // Types 1 and 41 that hold an item show as a three-dot bar in visited rooms:
                // horizontal for subType 0 and 2, vertical for 1 and 3. Other subtypes draw
                // nothing.
                case 1:
                case 41:
                    if(M.myRoomID>=0) {
                        if(World.spaceStation[M.myRoomID].roomIsVistedByPlayer) {
                            
                            if(M.hasItem>0) {
                                switch(M.subType) {
                                case 0:
                                case 2:
                                    Render.dest.set(tx,ty,tx+(dotS*3),ty+dotS);
                                    Render.src.set(6,352,7,353);
                                    Render.drawBitmap(myCanvas.sprites[0], false);
                                    
                                    break;
                                    
                                case 1:
                                case 3:
                                    Render.dest.set(tx,ty,tx+dotS,ty+(dotS*3));
                                    Render.src.set(6,352,7,353);
                                    Render.drawBitmap(myCanvas.sprites[0], false);
                                    
                                    break;
                                }
                                
                            }
                        }
                    }
                    
                    break;
                    
                // Type 5 draws a 5-by-7 icon for its needItem. Values 13..15 step 5 pixels along
                // the row; e.g. needItem 14 reads x 37..42. Values other than 0, 13..15, 48 and 49
                // draw nothing.
                case 5:
                    if(M.myRoomID>=0) {
                        if(World.spaceStation[M.myRoomID].roomIsVistedByPlayer) {
                            if(M.needItem>=0) {
                                switch(M.needItem) {
                                case 0:
                                    Render.dest.set(tx-2,ty-2,tx+3,ty+5);
                                    Render.src.set(27,352,32,359);
                                    Render.drawBitmap(myCanvas.sprites[0], false);
                                    break;

                                    
                                case 13: case 14: case 15:    // keycard colors
                                    Render.dest.set(tx-2,ty-2,tx+3,ty+5);
                                    Render.src.set(32+((M.needItem-13)*5),352,37+((M.needItem-13)*5),359);
                                    Render.drawBitmap(myCanvas.sprites[0], false);
                                    break;
                                    

                                case 48:
                                    Render.dest.set(tx-2,ty-2,tx+3,ty+5);
                                    Render.src.set(47,352,52,359);
                                    Render.drawBitmap(myCanvas.sprites[0], false);
                                    break;
                                case 49:
                                    Render.dest.set(tx-2,ty-2,tx+3,ty+5);
                                    Render.src.set(52,352,57,359);
                                    Render.drawBitmap(myCanvas.sprites[0], false);
                                    break;
                                    
                                }
                            }
                        }
                    }
                    break;
                    
                    
                // Types 9 and 10 draw whether or not their room was visited. In aiState 4 they
                // mark the room as having an active teleporter. Otherwise the icon and pulse
                // colour follow the room type: 6 is green, 8 blue, 11 red, and anything else tech.
                case 9:
                case 10:
                    
                    if(M.aiState==4) {
                        World.spaceStation[M.myRoomID].roomHasActiveTeleporter = true;
                        
                        Render.dest.set(tx-5,ty-5,tx+4,ty+2);
                        Render.src.set(48,345,57,352);
                        Render.drawBitmap(myCanvas.sprites[0], false);
                        
                    } else {
                        if(World.spaceStation[M.myRoomID].roomType == 6) {
                            Render.dest.set(tx-3,ty-3,tx+3,ty+3);
                            Render.src.set(6,354,12,360);
                            Render.drawBitmap(myCanvas.sprites[0], false);
                            
                            // Pulses are queued only on frames where poiCountdown is 0, so each
                            // idle teleporter pulses once per cycle.
                            if(poiCountdown==0) addPOI(tx,ty,poiGreen);
                            
                        } else if (World.spaceStation[M.myRoomID].roomType == 8) {
                            Render.dest.set(tx-3,ty-3,tx+3,ty+3);
                            Render.src.set(12,354,18,360);
                            Render.drawBitmap(myCanvas.sprites[0], false);
                            
                            if(poiCountdown==0) addPOI(tx,ty,poiBlue);
                            
                        } else if (World.spaceStation[M.myRoomID].roomType == 11) {
                            Render.dest.set(tx-3,ty-3,tx+3,ty+3);
                            Render.src.set(20,361,26,367);
                            Render.drawBitmap(myCanvas.sprites[0], false);
                            
                            if(poiCountdown==0) addPOI(tx,ty,poiRed);
                            
                        } else {
                            Render.dest.set(tx-3,ty-3,tx+3,ty+3);
                            Render.src.set(0,354,6,360);
                            Render.drawBitmap(myCanvas.sprites[0], false);
                            
                            if(poiCountdown==0) addPOI(tx,ty,poiTech);
                            
                        }
                    }
                    
                    
                    // An active teleporter in the selected room becomes the travel target, at its
                    // centre (x plus half w, y plus half h). If several match, the last one in
                    // list order wins.
                    if(playerCanTeleport==true) {
                        if(M.aiState==4) {
                            if(minimapRoomX == travelRoomX && minimapRoomY == travelRoomY) {
                                canTravelToSelectedRoom = true;
                                travelTargetCoordX = MonsterEntityList.myList[m].x + (MonsterEntityList.myList[m].w>>1);
                                travelTargetCoordY = MonsterEntityList.myList[m].y + (MonsterEntityList.myList[m].h>>1);
                                travelTargetEntityIDX = m;
                            }
                        }
                    }
                    
                    break;
                    
                    
                    
                    
                // Type 11 always draws, using an active or inactive sprite, and becomes a travel
                // target under the same rules as types 9 and 10.
                case 11:
                    if(M.aiState==4) {

                        World.spaceStation[M.myRoomID].roomHasActiveTeleporter = true;
                        
                        Render.dest.set(tx-3,ty-5,tx+3,ty+2);
                        Render.src.set(54,296,60,303);
                        Render.drawBitmap(myCanvas.sprites[0], false);
                        
                    } else {
                        Render.dest.set(tx-3,ty-5,tx+3,ty+2);
                        Render.src.set(48,296,54,303);
                        Render.drawBitmap(myCanvas.sprites[0], false);
                    }


                    if(playerCanTeleport==true) {
                        if(M.aiState==4) {
                            if(minimapRoomX == travelRoomX && minimapRoomY == travelRoomY) {
                                canTravelToSelectedRoom = true;
                                travelTargetCoordX = MonsterEntityList.myList[m].x + (MonsterEntityList.myList[m].w>>1);
                                travelTargetCoordY = MonsterEntityList.myList[m].y + (MonsterEntityList.myList[m].h>>1);
                                travelTargetEntityIDX = m;
                            }
                        }
                    }

                    break;
                    
                // Types 12 and 13 draw their large icons only when their room has been visited.
                case 12:
                    if(M.myRoomID>=0) {
                        if(World.spaceStation[M.myRoomID].roomIsVistedByPlayer) {
                            Render.dest.set(tx-6,ty-8,tx+6,ty+6);
                            Render.src.set(14,288,26,302);
                            Render.drawBitmap(myCanvas.sprites[0], false);
                        }
                    }
                    break;
                    
                case 13:
                    if(World.spaceStation[M.myRoomID].roomIsVistedByPlayer) {
                        Render.dest.set(tx-5,ty-6,tx+6,ty+5);
                        Render.src.set(26,288,37,301);
                        Render.drawBitmap(myCanvas.sprites[0], false);
                    }
                    break;

                }
                
                // Entities with an inventory show their first slot's key item once that key has
                // been found for good. Type 0 checks permaFoundKeys[0], and types 13..15 map to
                // indices 1..3; e.g. type 14 checks index 2.
                if(M.inventory!=null) {
                    
                    if(M.inventory[0].type==0) {
                        if(World.permaFoundKeys[0]==true) {
                            Globals.renderItem(0,tx-5,ty-5,false,0);
                        }
                    }
                    
                    if(M.inventory[0].type>=13 && M.inventory[0].type<=15) {
                        if(World.permaFoundKeys[(1+(M.inventory[0].type-13))]==true) {
                            Globals.renderItem(M.inventory[0].type,tx-5,ty-5,false,0);
                        }
                    }
                }
            }
        }
        
            
        // Cycle: at 0, pulses were queued above and the counter reloads to 64. It then counts down
        // from 64 to 1 over the next 64 frames, so pulses are queued every 65th frame.
        if(poiCountdown>0) {
            poiCountdown--;
        } else {
            poiCountdown=64;
        }
        
        
        // Second walk over the box, only to find the player's tile. It runs after the entity pass,
        // so the player icon sits on top.
        tx=startX;
        for(x=roomLeft;x<=roomRight;x++) {
            ty=startY;
            for(y=roomTop;y<=roomBottom;y++) {
                                   
                
                // draw player location
                if(x==myCanvas.myPlayer.tileX && y==myCanvas.myPlayer.tileY) {
                    minimapRoomX = x / 20;
                    minimapRoomY = y / 17;
                    
                    // A 10-by-10 icon centred on the tile, taken from 20 pixels right of the
                    // class's base position in classData, so it changes with the player's class.
                    Render.dest.set(tx-5,ty-5,tx+5,ty+5);
                    Render.src.set(
                            PlayerEntity.classData[myCanvas.myPlayer.myClass][0]+20,
                            PlayerEntity.classData[myCanvas.myPlayer.myClass][1],
                            PlayerEntity.classData[myCanvas.myPlayer.myClass][0]+30,
                            PlayerEntity.classData[myCanvas.myPlayer.myClass][1]+10
                            );
                    Render.drawBitmap(myCanvas.sprites[0], false);
                    
                    // Blocks travel to the room the player is already in, clearing any target the
                    // entity pass found there.
                    if(minimapRoomX == travelRoomX && minimapRoomY == travelRoomY) {
                        canTravelToSelectedRoom = false;
                    }
                }
                
                ty+=dotS;
            }
            tx+=dotS;
        }
        
            
        // Each live pulse ages by one per frame. Alpha falls by 32 per step while the scale grows:
        // z 2 gives alpha 191 and scale about 0.83, z 6 gives 63 and 2.5. Once z passes 8, the
        // slot is freed.
        for(x=0;x<poiDots.length;x++) {
            if(poiDots[x].inUse) {
                tx = poiDots[x].left;
                ty = poiDots[x].top;
                poiDots[x].z++;
                
                Render.setAlpha(255 - (poiDots[x].z*32));
                Render.dest.set(tx-3,ty-3,tx+3,ty+3);
                Render.src.set((poiDots[x].myType*6),354,(poiDots[x].myType*6)+6,360);
                Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, (float)poiDots[x].z/2.4f, false);
                
                if(poiDots[x].z>8) {
                    poiDots[x].inUse = false;
                }
            }
        }
            
            
        
        
        Render.setAlpha(255);
        if(playerCanTeleport==true) {
        
            // Four 6-by-6 corner sprites frame the selected room. The top-left one sits 3 dots
            // before travelX/Y, and the others sit 20 and 17 dots away, the room's size in tiles.
            if(travelX>=0 && travelY>=0) {
                tx=travelX-(dotS*3);
                ty=travelY-(dotS*3);
                Render.dest.set(tx,ty,tx+6,ty+6);
                Render.src.set(176,336,182,342);
                Render.drawBitmap(myCanvas.sprites[0], false);
                Render.dest.set(tx+(20*dotS),ty,(tx+(20*dotS))+6,ty+6);
                Render.src.set(186,336,192,342);
                Render.drawBitmap(myCanvas.sprites[0], false);
                Render.dest.set(tx,ty+(17*dotS),tx+6,(ty+(17*dotS))+6);
                Render.src.set(176,346,182,352);
                Render.drawBitmap(myCanvas.sprites[0], false);
                Render.dest.set(tx+(20*dotS),ty+(17*dotS),(tx+(20*dotS))+6,ty+(17*dotS)+6);
                Render.src.set(186,346,192,352);
                Render.drawBitmap(myCanvas.sprites[0], false);
            }

            // Arrow or pad steps move the selection one room, clamped to the range of non-empty
            // rooms; a negative selection first resets to the player's room. A step can land on an
            // empty room inside that range.
            if(closeUI==false) {
                if(GameInput.anyLeftPressed(true, true)) {

                    if(travelRoomX<0 || travelRoomY<0) {
                        travelRoomX = World.currentRoomX;
                        travelRoomY = World.currentRoomY;
                    }
                    
                    if(travelRoomX > mapMinRoomW) {
                        travelRoomX--;
                    }
                
                }
            }


            if(closeUI==false) {
                if(GameInput.anyRightPressed(true, true)) {

                    if(travelRoomX<0 || travelRoomY<0) {
                        travelRoomX = World.currentRoomX;
                        travelRoomY = World.currentRoomY;
                    }
                    if(travelRoomX < mapMaxRoomW) {
                        travelRoomX++;
                    }
                
                }
            }

            if(closeUI==false) {
                if(GameInput.anyUpPressed(true, true)) {

                    if(travelRoomX<0 || travelRoomY<0) {
                        travelRoomX = World.currentRoomX;
                        travelRoomY = World.currentRoomY;
                    }
                    if(travelRoomY > mapMinRoomH) {
                        travelRoomY--;
                    }
                }
            }
            
            if(closeUI==false) {
                if(GameInput.anyDownPressed(true, true)) {

                    if(travelRoomX<0 || travelRoomY<0) {
                        travelRoomX = World.currentRoomX;
                        travelRoomY = World.currentRoomY;
                    }
                    if(travelRoomY < mapMaxRoomH) {
                        travelRoomY++;
                    }
                
                }
            }

            // The prompt appears only when this frame found an active teleporter in a selected
            // room other than the player's.
            if(closeUI==false) {
                if(travelRoomX>=0 && travelRoomY>=0) {
                    if(canTravelToSelectedRoom) {
                        
                        tx = (Render.width>>1) - 100;
                        ty = Render.height - 80;

                        

                        
                        Render.setAlpha(120);
                        uidialog.renderDialog(tx-8,ty-4,20,200,0);
                        
                        Render.setAlpha(255);
                        tx = (Render.width>>1)-24-(GUI.calculateWidth(Globals.interfaceWords[60],0)/2);
                        uidialog.renderActionPressbutton(tx,ty, true);
                        
                        GUI.renderText(Globals.interfaceWords[60],0,tx+36,ty+2,Render.width,0);

                            // travelTargetEntityIDX is set together with canTravelToSelectedRoom,
                            // so here it points at the chosen teleporter, which is switched on for
                            // the player after the move.
                            if(GameInput.anyButtonX(true, true)) {
                                // teleport there
                                myCanvas.myPlayer.myOwnerEntity.myChildEntity = null;
                                myCanvas.myPlayer.resetMyXY(travelTargetCoordX, travelTargetCoordY);
                                World.unhideRoom(myCanvas.myPlayer.myRoomID,true);
                                
                                if(travelTargetEntityIDX>=0) {
                                    MonsterEntityList.myList[travelTargetEntityIDX].turnTeleporterOn(myCanvas.myPlayer);
                                    World.extendTurns();
                                }
                                
                                World.focusCameraOnEntity(myCanvas.myPlayer);
                                closeMap();
                            }

                        
                        
                        
                    }
                }
            }

            
        }

        // The map closes on any of four inputs: back (ignored once closing has begun), or the map
        // key, gamepad Y or right mouse while unlocked. Those last three do not test closeUI.
        if((closeUI==false && GameInput.anyBackPressed(true, true))
            || (GameInput.keyboardPressed[GameInput.kbMap] && GameInput.keyboardLocked[GameInput.kbMap]==false)
            || (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonY] && GameInput.gamepads[0].buttonLocked[GameInput.gpButtonY]==false)
            || (GameInput.mbRight && GameInput.mbRightLocked==false)
            ) {
            
            // Locks whichever of the three inputs was held, so the held press is not read as a new
            // one while it stays locked.
            if(GameInput.keyboardPressed[GameInput.kbMap] ) GameInput.keyboardLocked[GameInput.kbMap]=true;
            if(GameInput.gamepads[0].buttonPressed[GameInput.gpButtonY]) GameInput.gamepads[0].buttonLocked[GameInput.gpButtonY]=true;
            
            if(GameInput.mbRight) GameInput.mbRightLocked=true;
            
            closeMap();
        }
        
        
        // Once the slide-out reaches its target, the play state and aim cursor are set again;
        // closeMap already set them when closing began.
        if(closeUI==true && uicore.slideX==uicore.slideXTarget) {
            myCanvas.GameState=7;
            myCanvas.cursorAim();
        }

        uicore.renderPlayerStats();
        

        
        // Draws a bottom bar of in-use items with mountType 1 or 2, 16 pixels apart starting at x
        // 64. Stack counts above 1 also get digits.
        tx = 1*64;
        ty = (Render.height-36);
        
    
        for(x=0;x<myCanvas.myPlayer.inventory.length;x++) {
            if((myCanvas.myPlayer.inventory[x].inUse && myCanvas.myPlayer.inventory[x].mountType==2)  ||  (myCanvas.myPlayer.inventory[x].inUse && myCanvas.myPlayer.inventory[x].mountType==1)) {
                Globals.renderItem( myCanvas.myPlayer.inventory[x].type , tx, ty,false,myCanvas.myPlayer.inventory[x].hilight);
                
                
                if(myCanvas.myPlayer.inventory[x].count>1) {
                    Globals.renderDigits(myCanvas.myPlayer.inventory[x].count,tx+8,ty+4);
                }
                
                tx+=16;
                
            }
        }        

    }
    
    /**
     * Ends the map: returns to state 7 with the aim cursor, starts the slide back from 128 to 0
     * and sets closeUI so renderPostLight stops taking input. It is also reached after a teleport.
     * teleportTarget is set to 3 and the warp effect is switched off.
     */
    public final static void closeMap() {
        myCanvas.GameState=7;
        myCanvas.cursorAim();
        AudioGL.playUIDisappear();
        uicore.initSlide(128,0);
        closeUI=true;
        
        GameInput.resetKeypressed();
        GameInput.resetButtonpressed();
        World.teleportTarget = 3;
        myCanvas.warpDistortion = false;
    }
    
    /**
     * Draws one dot-size square from a single sprite pixel; renderPostLight uses it for the
     * outline around tile 4.
     */
    public final static void renderBlackDot(int tx, int ty, int dotS) {
        Render.dest.set(tx,ty,tx+dotS,ty+dotS);
        Render.src.set(49,337,50,338);
        Render.drawBitmap(myCanvas.sprites[0], false);
    }

    /**
     * Draws a 64-by-64 tile window at (tx,ty), one pixel per tile, with the source sprite's tile
     * at offset 32,32. Three passes keep icons above tiles: tile dots and danger marks first, then
     * tile-entity icons, then item-holding monsters.
     */
    public static void renderMiniMap(int tx, int ty, EntitySprite source) {
        int x,y,i;
        int dotSize=1;
        boolean shownConsole=false;
        MonsterEntity M;
        
        Render.setAlpha(255);
        // The window covers tiles from source-32 to source+31 on each axis; endX/endY are
        // exclusive.
        int startX = source.tileX - 32;
        int startY = source.tileY - 32;
        int endX = startX+64;
        int endY = startY+64;
        
        // draw tile map
        
        int ttx=tx;
        int tty=ty;
        for(x=startX;x<endX;x++) {
            tty=ty;
            for(y=startY;y<endY;y++) {
                // Flat index into the tile map at 200 tiles per row. Indices outside the array are
                // skipped, so parts of the window beyond the top or bottom of the map draw
                // nothing.
                i = x+(y*200);
                
                if(i >=0 && i<World.tileMap.length) {

                    if(World.tileMap[i].roomID>=0) {
                        // has a room
                        if(World.spaceStation[World.tileMap[i].roomID].roomType!=17) {
                            // Unlike the big map, room types 9 and 17 are hidden here, and any
                            // roomID from 0 upward counts. Unvisited rooms shown under the
                            // full-map flag draw at alpha 120.
                            if(World.spaceStation[World.tileMap[i].roomID].roomIsVistedByPlayer==true  && World.spaceStation[World.tileMap[i].roomID].roomType!=9 || (World.has_FullMap==true && World.spaceStation[World.tileMap[i].roomID].roomType!=9)) {

                                if(World.spaceStation[World.tileMap[i].roomID].roomIsVistedByPlayer==false) {
                                    Render.setAlpha(120);
                                } else {
                                    Render.setAlpha(255);
                                }
                                
                                // Tiles 4 and 6 take the pixel at column 2 and all others the
                                // pixel at column 0, the reverse of the big map, where tile 4 uses
                                // column 0.
                                if(World.tileMap[i].tile!=4 && World.tileMap[i].tile!=6) {
                                    Render.dest.set(ttx,tty,ttx+dotSize,tty+dotSize);
                                    Render.src.set(0,352,1,353);
                                    Render.drawBitmap(myCanvas.sprites[0], false);                                
                                } else {
                                    Render.dest.set(ttx,tty,ttx+dotSize,tty+dotSize);
                                    Render.src.set(2,352,3,353);
                                    Render.drawBitmap(myCanvas.sprites[0], false);
                                }
                                

                                // The source sprite's own tile is overdrawn with a marker pixel.
                                if(x==source.tileX && y==source.tileY) {
                                    Render.dest.set(ttx,tty,ttx+dotSize,tty+dotSize);
                                    Render.src.set(0,341,1,342);
                                    Render.drawBitmap(myCanvas.sprites[0], false);
                                }

                                
                                // test entity
                                if(World.tileMap[i].entity>=0 || World.tileMap[i].reservedEntity>0) {
                                    
                                    // Occupied or reserved tiles whose entityDangerCount is above
                                    // 5 get a marker; entity 8 uses a different source rectangle.
                                    if(World.tileMap[i].entityDangerCount>5) {
                                        if((World.tileMap[i].entity==8)) {
                                            Render.dest.set(ttx,tty,ttx+dotSize,tty+dotSize);
                                            Render.src.set(48,188,48,189);
                                            Render.drawBitmap(myCanvas.sprites[0], false);
                                            
                                        } else {
                                            Render.dest.set(ttx,tty,ttx+dotSize,tty+dotSize);
                                            Render.src.set(2,356,3,357);
                                            Render.drawBitmap(myCanvas.sprites[0], false);
                                        }
                                    }
                                }
                            }                            
                        }
                    }                    
                }
                
                tty+=dotSize;
            }
            ttx+=dotSize;
        }

        
        
        // A second pass over the same window, so entity icons land on top of every tile dot.
        // shownConsole limits the type-13 icon to the first matching tile found.
        shownConsole=false;
        ttx=tx;
        for(x=startX;x<endX;x++) {
            tty=ty;
            for(y=startY;y<endY;y++) {
                i = x+(y*200);
                
                if(i >=0 && i<World.tileMap.length) {

                    if(World.tileMap[i].roomID>=0) {
                        // has a room
                        if(World.spaceStation[World.tileMap[i].roomID].roomType!=17) {
                            if(World.spaceStation[World.tileMap[i].roomID].roomIsVistedByPlayer==true  && World.spaceStation[World.tileMap[i].roomID].roomType!=9 || (World.has_FullMap==true && World.spaceStation[World.tileMap[i].roomID].roomType!=9)) {

                                if(World.spaceStation[World.tileMap[i].roomID].roomIsVistedByPlayer==false) {
                                    Render.setAlpha(120);
                                } else {
                                    Render.setAlpha(255);
                                }
                                
                                // Switches on the tile's entity value. Case 5 draws a 2-by-2 mark
                                // whose colour column comes from needItem-13; e.g. needItem 15
                                // reads x 43.
                                switch(World.tileMap[i].entity) {
                                case 5:
                                    
                                    Render.dest.set(ttx,tty,ttx+1+(dotSize),tty+1+(dotSize));
                                    Render.src.set(33+((World.tileMap[i].needItem-13)*5),356,34+((World.tileMap[i].needItem-13)*5),357);
                                    Render.drawBitmap(myCanvas.sprites[0], false);
                                    

                                    
                                    break;
                                
                                
                                case 13:
                                    if(shownConsole == false) {
                                        if(World.spaceStation[World.tileMap[i].roomID].roomIsVistedByPlayer) {
                                            Render.dest.set(ttx-5,tty-6,ttx+6,tty+5);
                                            Render.src.set(26,288,37,301);
                                            Render.drawBitmap(myCanvas.sprites[0], false);

                                            shownConsole = true;
                                        }
                                    }
                                    break;

                                case 12:
                                    if(World.spaceStation[World.tileMap[i].roomID].roomIsVistedByPlayer) {
                                        Render.dest.set(ttx-6,tty-8,ttx+6,tty+6);
                                        Render.src.set(14,288,26,302);
                                        Render.drawBitmap(myCanvas.sprites[0], false);
                                    }
                                    break;
                                    
                                
                                }
                
                                
                            }
                        }
                    }
                    
                }
                
                tty+=dotSize;
            }
            ttx+=dotSize;
        }
        
        
        // Third pass: living monsters inside the window, placed by their tile offset from the
        // window corner. Only types 1 and 41 that hold an item draw, with the same bar shapes as
        // the big map.
        for(i=0;i<=MonsterEntityList.myListMax;i++) {
            M = MonsterEntityList.myList[i];
            if(M.deleted==false  && M.died==false) {

                // draw entities that are items!
                if(M.tileX>=startX  && M.tileX<endX && M.tileY>=startY && M.tileY<endY) {
                    ttx = tx + ((M.tileX - startX)*dotSize);
                    tty = ty + ((M.tileY - startY)*dotSize);
                    
                    switch(M.myType) {
                    case 1:
                    case 41:
                        if(M.myRoomID>=0) {
                            if(World.spaceStation[M.myRoomID].roomIsVistedByPlayer) {

                                if(M.hasItem>0) {
                                    switch(M.subType) {
                                    case 0:
                                    case 2:
                                        Render.dest.set(ttx,tty,ttx+(dotSize*3),tty+dotSize);
                                        Render.src.set(6,352,7,353);
                                        Render.drawBitmap(myCanvas.sprites[0], false);

                                        break;

                                    case 1:
                                    case 3:
                                        Render.dest.set(ttx,tty,ttx+dotSize,tty+(dotSize*3));
                                        Render.src.set(6,352,7,353);
                                        Render.drawBitmap(myCanvas.sprites[0], false);

                                        break;
                                    }


                                }
                            }
                        }
                        break;
                    }
                }    
            }
        }
        
    }
    
}
