/*
 * Runs the character-select screen. init builds four preview PlayerEntity objects, one per class,
 * counts each class's collected unlock shards and spawns the scenery entities. render runs each
 * frame: it updates entity lists and lighting, moves the heroes toward their targets and handles
 * clicks on a hero. renderPostLight draws the overlay: shard counters, the info panel, arrow
 * buttons, confirm and back. All of them share the static fields below, so init must run before
 * the other two, which index hero and unlockShardCount without null checks.
 */
package com.galsaria.spacegrunts3.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.BulletEntityList;
import com.galsaria.spacegrunts3.ai.FXEntityList;
import com.galsaria.spacegrunts3.ai.MonsterEntityList;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.data.dataItem;
import com.galsaria.spacegrunts3.data.dataSoundFX;
import com.galsaria.spacegrunts3.data.dataWeapon;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Light;
import com.galsaria.utils.SpriteList;

public class uicharacterselect {
	/**
	 * Index into hero, characterUnlocked and PlayerEntity.classData; clicks set it to 0..3, and
	 * the arrow buttons only step it while it stays within 0..classData.length-1.
	 */
	public static int selectedClass;
	public static PlayerEntity[] hero;
	/**
	 * Per class, how many entries of characterUnlockShards are true; renderPostLight uses it as a
	 * sprite column offset.
	 */
	public static int[] unlockShardCount;
	/**
	 * FXEntityList slot of the focus ring, or -1 when there is none, which makes the next render
	 * pass spawn a fresh ring.
	 */
	public static int focusRingEntityID;

	public static final void init(){
		// Re-entry while already in state 25 returns at once, keeping the current heroes and
		// selection.
		if (myCanvas.GameState==25) return;
		GUI.showLoadIcon(25);

		uicore.initSlide(0,128);
		myCanvas.GameState=25;
		myCanvas.cursorInterface();

		GameInput.resetButtonpressed();
		GameInput.resetKeypressed();

		AudioGL.playUIAppear();

		World.resetAllEntities();

		// Runs before characterUnlocked and characterUnlockShards are read below, so the counts
		// and layout use its result.
		myCanvas.activePlayer.checkCharacterUnlock();

		unlockShardCount=new int[4];

		// Example: a shard row of {true,false,true,false} gives a count of 2.
		for (int i=0;i<unlockShardCount.length;i++){
			unlockShardCount[i]=0;
			for (int j=0;j<myCanvas.activePlayer.characterUnlockShards[i].length;j++){
				if (myCanvas.activePlayer.characterUnlockShards[i][j]){
					unlockShardCount[i]++;
				}
			}
		}



		// Same anchor values as in render, so hero positions and the camera offset agree.
		int tx=320;
		int ty=120;
		

		hero=new PlayerEntity[4];
		for (int i=0;i<hero.length;i++){
			hero[i]=new PlayerEntity();
			hero[i].initNewGame(i);
			// Heroes stand 32 px apart: i=0 sits at x=352, i=3 at x=448, all starting at y=104.
			hero[i].x=tx+32+(i*32);
			hero[i].y=ty-16;
			// Adds a type-19 monster owned by the hero; for unlocked heroes it is detached (owner
			// and extraSprites nulled) and the hero drops to y=132, while locked heroes keep it.
			// m<0 means the add returned no slot, so the list is not indexed.
			int m=MonsterEntityList.add(19,hero[i].x-(5),hero[i].y-9,-8,hero[i]);
			
			if (myCanvas.activePlayer.characterUnlocked[i]){
				if (m>=0){
					MonsterEntityList.myList[m].myOwnerEntity=null;
					MonsterEntityList.myList[m].extraSprites=null;
					MonsterEntityList.myList[m].y=hero[i].y-9;
				}
				hero[i].y=ty+12;
			}
			// Start, target and float coordinates all equal the position, so each hero begins at
			// rest; the float values are the position times 16.
			hero[i].startX=hero[i].x;
			hero[i].startY=hero[i].y;
			hero[i].floatX=hero[i].x<<4;
			hero[i].floatY=hero[i].y<<4;
			hero[i].targetX=hero[i].x;
			hero[i].targetY=hero[i].y;
		}
		selectedClass=0;

		// The player is set up as class 0 to match selectedClass.
		myCanvas.myPlayer.initNewGame(selectedClass);
		myCanvas.myPlayer.changeClass(selectedClass,false);

		MonsterEntityList.add(19,tx+12,ty+8,4, null);
		MonsterEntityList.add(2,tx+166,ty+24,0, null);

		// Forces the first render pass to spawn a focus ring.
		focusRingEntityID=-1;

		World.currentMissionIDX=0;
		GUI.menuSelectedItem=0;
	}

	public static final void render(){
		Render.drawPaint(0xff,23,34,43);
		uicore.updateSlide();
		World.worldAge++;

		int inventoryWidth=Render.width>>1;

		int inventoryHeight=Render.height-128;
		int tx=320;
		int ty=120;
		// Centres the camera horizontally on the 184 px wide bitmap drawn below; with a 640 px
		// wide screen, offsetX is 412-320=92.
		World.offsetX=(tx+92)-(Render.width>>1);
		World.offsetY=(ty+36)-(Render.height>>1);


		// Sprite and light lists are cleared each frame before the entity updates and the
		// renderList calls at the end.
		SpriteList.resetList();
		Light.resetLights();

		Light.setAmbientLight(0.2f,0.21f,0.24f,1.0f);
		Light.addLight((Render.width>>1)+World.offsetX,(Render.height>>1)+World.offsetY,120,5,0f,0.9f,0.88f,0.86f,0.7f,false,false);
		MonsterEntityList.update(myCanvas.myPlayer, myCanvas.myWorld);
		FXEntityList.update(myCanvas.myPlayer, myCanvas.myWorld);
		BulletEntityList.update(myCanvas.myPlayer, myCanvas.myWorld);

		Render.dest.set(tx-World.offsetX,ty-World.offsetY,tx+184-World.offsetX,ty+51-World.offsetY);
		Render.src.set(48,797,232,848);
		Render.drawBitmap(myCanvas.sprites[0],false);

		myCanvas.cursorInterface();

		// A selected, unlocked hero rises to y=126 with three coloured lights at its centre; other
		// unlocked heroes return to y=120. Locked heroes get no new target.
		for (int i=0;i<hero.length;i++){
			if ((i==selectedClass)&&(myCanvas.activePlayer.characterUnlocked[i])){
				hero[i].targetY=ty+6;
				Light.addLight(hero[i].x+(hero[i].w>>1),hero[i].y+(hero[i].h>>1),80,5,0f,0f,0.38f,0.56f,1.0f,false,false);
				Light.addLight(hero[i].x+(hero[i].w>>1),hero[i].y+(hero[i].h>>1),32,5,0f,0.74f,0.78f,0.76f,1.0f,false,false);
				Light.addLight(hero[i].x+(hero[i].w>>1),hero[i].y+(hero[i].h>>1),128,5,0f,0.2f,0.3f,0.9f,0.8f,false,false);
				
			}else if (myCanvas.activePlayer.characterUnlocked[i]){
				hero[i].targetY=ty;
			}

			// A new ring is added every 32 ticks or whenever none exists, 24 px lower on a locked
			// hero; the field keeps only the newest slot.
			if ((i==selectedClass)&&((myCanvas.worldTicks%32==0)||(focusRingEntityID<0))){
				if (!myCanvas.activePlayer.characterUnlocked[i]){
					focusRingEntityID=FXEntityList.add(14, 0, 24, 0, hero[i]);
				}else{
					focusRingEntityID=FXEntityList.add(14, 0, 0, 0, hero[i]);
				}

				World.shadowCastSourceX=hero[i].x+8;
				World.shadowCastSourceY=ty+6;
			}


			// Once a hero reaches its target it faces direction 2 and restarts animation 0.
			if ((hero[i].x==hero[i].targetX)&&(hero[i].y==hero[i].targetY)){
				hero[i].faceDirection(2);
				hero[i].setAnimation(0,true);
			}
			
			hero[i].update(null, myCanvas.myWorld);

			// Set after update so locked heroes stay on a frozen frame.
			if (!myCanvas.activePlayer.characterUnlocked[i]){
				hero[i].animDelay=999;
			}

			int tx2=hero[i].x-World.offsetX;
			int ty2=hero[i].y-World.offsetY;
			// Hit box is 24x32 screen pixels from the hero's top-left corner.
			if ((GameInput.cursorX>=tx2)&&(GameInput.cursorX<=tx2+24)&&(GameInput.cursorY>=ty2)&&(GameInput.cursorY<=ty2+32)){
				myCanvas.cursorGrab();

				// Locking the mouse button makes a held click act once. Deleting the ring when the
				// class changes lets the loop respawn it: in this same frame if the new index is
				// later in the loop, otherwise on the next frame.
				if ((!GameInput.mbLeftLocked)&&(GameInput.mbLeft)){
					if (i!=selectedClass){
						if (focusRingEntityID>=0){
							FXEntityList.myList[focusRingEntityID].deleted=true;
							focusRingEntityID=-1;
						}
						AudioGL.playSound(dataSoundFX.FX_UI_SELECT,-1,-1);
					}
					selectedClass=i;
					myCanvas.myPlayer.changeClass(selectedClass,false);
					GameInput.mbLeftLocked=true;
				}
			}

		}
	
		Render.drawPaint(uicore.slideX,0,1,2);

		// Fade follows the slide: slideX 100 gives alpha 200.
		Render.setAlpha(uicore.slideX<<1);
		SpriteList.renderList(0,myCanvas.sprites);
		SpriteList.renderList(2,myCanvas.sprites);
		SpriteList.renderList(9,myCanvas.sprites);
	}

	public static final void renderPostLight(){
		// ty2 scales the game-loop y to screen space: gameloopH 360 and height 720 give ty=116 and
		// ty2=232.
		int tx=((Render.gameloopW>>1)-90)+64;
		int ty=(Render.gameloopH>>1)-64;
		int ty2=(Render.height*ty)/Render.gameloopH;


		Render.setAlpha(255);
		for (int i=0;i<4;i++){
			// For each locked hero, draws a shard frame chosen by its shard count, the class icon
			// from classData columns 0 and 1, and a count out of 4.
			if (!myCanvas.activePlayer.characterUnlocked[i]){
				tx=(hero[i].x-World.offsetX);
				tx=(Render.width*tx)/Render.gameloopW;
				Render.dest.set(tx,ty2,tx+16,ty2+16);
				Render.src.set((unlockShardCount[hero[i].myClass]*16),976,16+(unlockShardCount[hero[i].myClass]*16),992);
				Render.drawBitmap(myCanvas.sprites[0],false);
				Render.dest.set(tx+3,ty2+2,tx+13,ty2+12);
				Render.src.set(PlayerEntity.classData[hero[i].myClass][0]+10,PlayerEntity.classData[hero[i].myClass][1],PlayerEntity.classData[hero[i].myClass][0]+20,PlayerEntity.classData[hero[i].myClass][1]+10);
				Render.drawBitmap(myCanvas.sprites[0],false);

				Render.dest.set(tx-7,ty2+18,tx-1,ty2+25);
				Render.src.set(0,992,6,999);
				Render.drawBitmap(myCanvas.sprites[0],false);
				Globals.renderAmountOfMax(unlockShardCount[hero[i].myClass],4,tx,ty2+18);
			}
		}

		tx=16;
		ty=Render.height-96;
		Render.setAlpha(120);
		// Dialog panel across the screen's bottom 96 px, inset 16 px on each side.
		uidialog.renderDialog(tx,ty,80,Render.width-(tx<<1),1);
		tx+=8;ty+=8;

		uicore.renderAvatar(selectedClass+1,tx,ty,false,false);

		tx+=52;
		GUI.renderText(PlayerEntity.className[selectedClass],0,tx,ty,200,0);

		tx+=18;
		// Moves below the class name, using the height of the text just drawn.
		ty+=GUI.getLastTextHeight()+2;
		
		if (!myCanvas.activePlayer.characterUnlocked[selectedClass]){
			ty+=4;
			GUI.renderText(Globals.interfaceWords[43]+"\n[#456975]"+Globals.interfaceWords[44],0,tx,ty,Render.width-tx+16,0);


			Render.dest.set(tx-72,ty-8,tx+10-72,ty+13-8);
			Render.src.set(0,368,10,381);
			Render.drawBitmap(myCanvas.sprites[0],false);
			int tx2,ty3;
			// Reduces to Render.width-80; shards are then laid out 16 px apart from there.
			tx2=(tx+(Render.width-tx)-80);

			ty3=ty-8;
			for (int s=0;s<myCanvas.activePlayer.characterUnlockShards[selectedClass].length;s++){
				// A missing shard shows as a small 6x7 piece; a collected shard s uses frame
				// column (s+1)*16 plus the class icon.
				if (!myCanvas.activePlayer.characterUnlockShards[selectedClass][s]){
					Render.dest.set(tx2+3,ty3+3,tx2+3+6,ty3+7+3);
					Render.src.set(0,992,6,999);
					Render.drawBitmap(myCanvas.sprites[0],false);
				}else{
					Render.dest.set(tx2,ty3,tx2+16,ty3+16);
					Render.src.set((s+1)*16,976,16+((s+1)*16),992);
					Render.drawBitmap(myCanvas.sprites[0],false);
					Render.dest.set(tx2+3,ty3+2,tx2+13,ty3+12);
					Render.src.set(PlayerEntity.classData[hero[selectedClass].myClass][0]+10,PlayerEntity.classData[hero[selectedClass].myClass][1],PlayerEntity.classData[hero[selectedClass].myClass][0]+20,PlayerEntity.classData[hero[selectedClass].myClass][1]+10);
					Render.drawBitmap(myCanvas.sprites[0],false);
				}
				tx2+=16;
			}


		}else{
			// Placed at the name's line: the last text height is still the name's, so subtracting
			// it undoes the step at 227.
			GUI.renderText(PlayerEntity.classInfo[selectedClass],0,tx+128,ty-(GUI.getLastTextHeight()+2),Render.width-(tx+144),0);

			ty+=6;
			GUI.renderText("[#456975]"+uilevelup.uiText[3],0,tx,ty,320,0);
			ty+=GUI.getLastTextHeight()+4;
			Render.dest.set(tx,ty,tx+14,ty+12);Render.src.set(176,1008,176+14,1008+12);Render.drawBitmap(myCanvas.sprites[0],false);
			// Column 5 is shown plus 10; columns 6 to 8 are shown out of 10.
			Globals.renderDigits(10+PlayerEntity.classData[selectedClass][5],tx+2,ty+12);

			tx+=32;Render.dest.set(tx,ty-5,tx+17,ty-5+17);Render.src.set(191,1006,191+17,1006+17);Render.drawBitmap(myCanvas.sprites[0],false);
			Globals.renderAmountOfMax(PlayerEntity.classData[selectedClass][6],10,tx-4,ty+12);

			tx+=32;Render.dest.set(tx,ty,tx+12,ty+12);Render.src.set(149,1008,149+12,1008+12);Render.drawBitmap(myCanvas.sprites[0],false);
			Globals.renderAmountOfMax(PlayerEntity.classData[selectedClass][7],10,tx-4,ty+12);

			tx+=32;Render.dest.set(tx,ty,tx+12,ty+12);Render.src.set(161,1008,161+12,1008+12);Render.drawBitmap(myCanvas.sprites[0],false);
			Globals.renderAmountOfMax(PlayerEntity.classData[selectedClass][8],10,tx-4,ty+12);
		}

		// The confirm prompt appears only for unlocked classes; the button glyph is skipped on
		// touchscreens.
		if (myCanvas.activePlayer.characterUnlocked[selectedClass]){
			int tx2=Render.width-116;
			ty2=Render.height-32;
			Render.setAlpha(120);
			uidialog.renderDialog(tx2-8,ty2-4,20,100,0);
			Render.setAlpha(255);
			if (!GameInput.isTouchscreen){
				tx2+=uidialog.renderActionPressbutton(tx2-4,ty2,false)+4;
			}
			GUI.renderText(Globals.interfaceWords[49]+" ",0,tx2,ty2+2,Render.width,0);
		}


		ty2=Render.height-112;
		int tx2=(Render.width>>1)-48;
		// Each arrow is drawn and active only while a step stays in range, so the click or key
		// can't push selectedClass out of bounds.
		if (selectedClass>0){
			Render.dest.set(tx2,ty2,tx2+16,ty2+16);
			Render.src.set(216,384,232,400);
			Render.drawBitmap(myCanvas.sprites[0],true);

			if (((!GameInput.mbLeftLocked)&&(GameInput.mbLeft)&&(GameInput.cursorX>=tx2)&&(GameInput.cursorX<=tx2+16)&&(GameInput.cursorY>=ty2)&&(GameInput.cursorY<=ty2+16)) || (GameInput.anyLeftPressed(true,true)) ){
				GameInput.mbLeftLocked=true;
				if (focusRingEntityID>=0){
					FXEntityList.myList[focusRingEntityID].deleted=true;
					focusRingEntityID=-1;
				}
				AudioGL.playUISelect();
				selectedClass--;
				myCanvas.myPlayer.changeClass(selectedClass,false);
			}	
		}

		tx2+=64;
		if (selectedClass<PlayerEntity.classData.length-1){
			Render.dest.set(tx2,ty2,tx2+16,ty2+16);
			Render.src.set(216,384,232,400);
			Render.drawBitmap(myCanvas.sprites[0],false);

			if (((!GameInput.mbLeftLocked)&&(GameInput.mbLeft)&&(GameInput.cursorX>=tx2)&&(GameInput.cursorX<=tx2+16)&&(GameInput.cursorY>=ty2)&&(GameInput.cursorY<=ty2+16)) || (GameInput.anyRightPressed(true,true)) ){
				GameInput.mbLeftLocked=true;
				if (focusRingEntityID>=0){
					FXEntityList.myList[focusRingEntityID].deleted=true;
					focusRingEntityID=-1;
				}
				AudioGL.playUISelect();
				selectedClass++;
				myCanvas.myPlayer.changeClass(selectedClass,false);
			}
		}

		tx2=Render.width-116;
		ty2=Render.height-48;
		if (myCanvas.activePlayer.characterUnlocked[selectedClass]){
			// Confirm accepts the action key, GUI select, gamepad confirm or a click inside the
			// prompt's rectangle.
			if (!GameInput.keyboardLocked[GameInput.kbAction] && GameInput.keyboardPressed[GameInput.kbAction] || 
				!GameInput.guiKeyLocked[GameInput.guiSelect] && GameInput.guiKeyPressed[GameInput.guiSelect] || 
				!GameInput.gamepads[0].buttonLocked[GameInput.gpConfirm] && GameInput.gamepads[0].buttonPressed[GameInput.gpConfirm] || 
				(!GameInput.mbLeftLocked && GameInput.mbLeft && (GameInput.cursorX >= tx2-8 && GameInput.cursorX <= tx2+80) && (GameInput.cursorY >= ty2-4 && GameInput.cursorY <= ty2+16+4) ) ){

				if (GameInput.guiKeyPressed[GameInput.guiSelect]){
					GameInput.guiKeyLocked[GameInput.guiSelect]=true;
				}
				// Locks the input of the active device so the press isn't read again by the next
				// screen.
				if (GameInput.isGamepad){
					GameInput.gamepads[0].buttonLocked[GameInput.gpConfirm]=true;
				}else if (GameInput.isKeyboard){
					GameInput.keyboardLocked[GameInput.kbAction]=true;
				}else if (GameInput.isMouse){
					GameInput.mbLeftLocked=true;
				}
				GameInput.resetButtonpressed();
				GameInput.resetKeypressed();

				// The player is reset for the chosen class and that class's games counter goes up
				// by one.
				myCanvas.myPlayer.initNewGame(selectedClass);
				myCanvas.activePlayer.statsGamesPerClass[selectedClass]++;

				// gift picker if it opens, otherwise straight to the animation scene
				if (!uipickgift.init()){
					uianimations.init(0,false);
				}
			}
		}


		// Back clears entities and returns to the difficulty screen.
		if (GameInput.anyBackPressed(true,true)){
			World.resetAllEntities();
			uicore.setupMenuScene();
			uidifficulty.init();
		}
	}

	/**
	 * Sets mission 7 and 40 energy, adds weapons 502, 503 and 508 with default ammo, then fills
	 * the inventory with items.
	 */
	public static final void cheatMe(){
		World.currentMissionIDX=7;
		myCanvas.myPlayer.maxEnergy=40;myCanvas.myPlayer.energy=40;
		myCanvas.myPlayer.addInventoryWeapon(502,1,false);
		myCanvas.myPlayer.addInventoryWeapon(503,1,false);
		myCanvas.myPlayer.addInventoryWeapon(508,1,false);

		myCanvas.myPlayer.giveDefaultAmmo(false);
		for (int i=0;i<myCanvas.myPlayer.inventory.length;i++){
			// Weapon types start at 500, so type-500 indexes weaponProperties; only mount-type-7
			// weapons whose column 19 is positive get damage 10 and range 6.
			if ((myCanvas.myPlayer.inventory[i].inUse)&&(myCanvas.myPlayer.inventory[i].mountType==7)&&(dataWeapon.weaponProperties[(myCanvas.myPlayer.inventory[i].type-500)][19]>0)){
				myCanvas.myPlayer.inventory[i].baseDamage=10;
				myCanvas.myPlayer.inventory[i].baseRange=6;
			}
		}
		
		myCanvas.myPlayer.inventoryFakeSize=24;

		int given=0;
		// Scans item ids 0..80, skipping 46, 51, 73 and any whose column 7 is non-zero, and stops
		// once 24 items have been added.
		for (int i=0;i<81;i++){
			if ((given<myCanvas.myPlayer.inventoryFakeSize)&&(dataItem.itemProperties[i][7]==0)&&(i!=46)&&(i!=51)&&(i!=73)){
				myCanvas.myPlayer.addInventory(i,2,false);
				given++;
			}
		}
	}
}
