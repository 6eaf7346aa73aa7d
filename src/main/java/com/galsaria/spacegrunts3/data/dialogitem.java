/*
 * Holds one on-screen message and drives it frame by frame. init fills it from the static message
 * tables for a message type and sub index, splitting the text into pages on '|' and filling the
 * "[$]" and "[#]" placeholders, while initTextFX sets it up as a single fading text box. update is
 * called once per frame: it draws the message in the style picked by msgIdx, advances
 * dialogShowAge and clears inUse when the timer runs out. updateTextFX runs the alpha fade for
 * boxes made by initTextFX. The class reads and writes the World flags inDialog and skipDialog,
 * and clone copies one slot's state into another.
 */
package com.galsaria.spacegrunts3.data;

import com.galsaria.controller.GameInput;
import com.galsaria.framework.AudioGL;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.PlayerProfile;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.ai.EntitySprite;
import com.galsaria.spacegrunts3.ai.FXEntityList;
import com.galsaria.spacegrunts3.ai.PlayerEntity;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.spacegrunts3.ui.uicore;
import com.galsaria.spacegrunts3.ui.uidialog;
import com.galsaria.spacegrunts3.ui.uigamestats;
import com.galsaria.utils.GUI;

/**
 * Instances are reused: inUse is set by the init methods and cleared when the message has
 * finished.
 */
public class dialogitem {
	/**
	 * One string per page; messageAvatars runs in parallel with one avatar number per page, and
	 * messageArrayIdx is the page being shown.
	 */
	public String[] message = null;
	public int[] messageAvatars = null;
	
	public int messageArrayIdx;
	
	/**
	 * Pickup messages wait this many frames before drawing; updateTextFX halves it each time a
	 * fade finishes.
	 */
	public int msgPreDelay;
	public int msgInteractDelay;
	public int msgIdx;
	public int msgOwnerUID;
	public int msgSubIndex;
	public int msgValue;
	public int msgValue2;
	public int msgValue3;
	/**
	 * Screen anchor for text boxes; initTextFX raises the Y value by the text height.
	 */
	public int msgCameraX;
	public int msgCameraY;
	
	public EntitySprite msgSource;
	
	/**
	 * Text box size, including 16 pixels of padding on each axis.
	 */
	public int targetW;
	public int targetH;
	
	/**
	 * Set by updateTextFX when a fade ends; clone and initTextFX reset it.
	 */
	public boolean doNext;
	
	
	public boolean inUse=false;
	public boolean preDisappearing;
	/**
	 * Meaning depends on the type: world position for pickup and speech (pickup Y is stored times
	 * 16), percent of screen width for banner types, and a slide-in offset in Y for avatar speech.
	 */
	public int msgOffsetX;
	public int msgOffsetY;
	public int msgWidth;
	/**
	 * Frames since the current page appeared; the value 0 triggers the one-time sounds and
	 * particles.
	 */
	public int dialogShowAge;
	public int dialogVanishDelay;
	
	public boolean avatarOnRight=false;
	/**
	 * Current and target opacity, stepped by 8 per frame in updateTextFX.
	 */
	public int alpha;
	public int alphaTarget;
	
	
	
	/**
	 * Message types; each one is an index into dialogMessages and selects a drawing branch in
	 * update.
	 */
	public static final int msgNeedItem=0;
	public static final int msgChronoDepleated=1;
	public static final int msgChronoCharged=2;
	public static final int msgPickup=3;
	public static final int msgAmmoRestored=4;
	public static final int msgSpecialPickup=5;
	public static final int msgExtendedTime=6;
	public static final int msgTurnsReset=7;
	public static final int msgAvatarSpeech=8;
	public static final int msgSpeech=9;
	public static final int msgNoAmmo=10;
	public static final int msgCraftUnlock=11;
	public static final int msgChronoReward=12;
	public static final int msgLevelUp=13;

	
	
	public static final int msgMax=14; 
	
	
	public dialogitem() {
		doNext=false;
		avatarOnRight=false;
		alpha=255;
		messageArrayIdx=0;
	}
	
	
	/**
	 * Indexed by message type; init splits each entry on '|' into pages.
	 */
	public static String[] dialogMessages;
	
	/**
	 * Indices into textMessages, used by initTextFX.
	 */
	public static final int textHypergateRoom=0;
	public static final int textExctration=1;
	public static final int textControlRoom=2;
	public static final int textSupplyRoom=3;
	public static final int textCraftStation=4;
	public static final int textTerminal=5;
	public static final int textInfiniteAmmo=6;
	public static final int textCrashedShip=7;
	public static final int textOozeGenerator=8;
	public static final int textMax=9;
	
	public static String[] textMessages;
	
	
	
	/**
	 * Indices into avatarMessages for msgAvatarSpeech; update tests the sub indices 38 and 6
	 * (avatarTheOri and avatarEventdone) by number.
	 */
	public static final int avatarInventoryFull=0;
	public static final int avatarMissionDone1=1;
	public static final int avatarMissionDone2=2;
	public static final int avatarMissionDone3=3;
	public static final int avatarMissionDone4=4;
	public static final int avatarMissionDone5=5;
	public static final int avatarEventdone=6;
	public static final int avatarTutorialScraps=7;
	public static final int avatarBlueKeys=8;
	public static final int avatarChronoShardDepleated=9;
	public static final int avatarChronoShardCharged=10;
	public static final int avatarTutorialZombies=11;
	public static final int avatarTutorialZombiesPostmortem=12;
	public static final int avatarTutorialZombiesPostHypergate=13;
	public static final int avatarTutorialNanoBots=14;
	public static final int avatarTutorialEchoniumChrystals=15;
	public static final int avatarTutorialCraft=16;
	public static final int avatarTutorialDatacards=17;
	public static final int avatarTutorialOozespores=18;
	public static final int avatarTutorialFire=19;
	public static final int avatarTutorialSpacePirates=20;
	public static final int avatarTutorialMiningDevice=21;
	public static final int avatarTutorialUnlockCryShard=22;
	public static final int avatarTutorialGreenKeys=23;
	public static final int avatarTutorialSporeCrystals=24;
	public static final int avatarTutorialControlRoomFirst=25;
	public static final int avatarTutorialCrashSite=26;
	public static final int avatarTutorialChronoReward=27;
	public static final int avatarTutorialTerraSeeds=28;
	public static final int avatarTutorialChronoShardAlmostEmpty=29; 
	public static final int avatarTutorialTakeCover=30;
	public static final int avatarTutorialTimerSwitch=31;
	public static final int avatarHyperGateStillOpen=32; //hypergate lab still open
	public static final int avatarDataCardBroken=33;
	public static final int avatarDungeonRealmDataCard=34;
	public static final int avatarConsole=35;
	public static final int avatarJanitorJail=36;
	public static final int avatarJanitorSaved=37;
	public static final int avatarTheOri=38; //the real ending!
	public static final int avatarFruit1=39; //fruits!
	public static final int avatarFruit2=40; //fruits!
	public static final int avatarFruit3=41; //fruits!
	public static final int avatarFruit4=42; //fruits!
	public static final int avatarFruit5=43; //fruits!
	public static final int avatarLockedVault=44; //vault!
	
	public static final int avatarMax=45;
	
	
	public static String[] avatarMessages;

	
	/**
	 * The two arrays are copied into new arrays, so the copies can be changed on their own. Fields
	 * not listed here, such as msgSource, msgValue, alpha and dialogShowAge, keep this instance's
	 * own values.
	 */
	public final void clone(dialogitem source) {
		
		if (source.message!=null) {
			this.message=new String[source.message.length];
		
			for (int i=0;i<this.message.length;i++) {
				this.message[i]=source.message[i];
			}
		} else {
			this.message=null;
		}
		
		if (source.messageAvatars!=null) {
			this.messageAvatars=new int[source.messageAvatars.length];
		
			for (int i=0;i<this.messageAvatars.length;i++) {
				this.messageAvatars[i]=source.messageAvatars[i];
			}
		} else {
			this.messageAvatars=null;
		}
		
		
		this.inUse=source.inUse;
		this.msgPreDelay=source.msgPreDelay;
		this.dialogVanishDelay=source.dialogVanishDelay;
		this.msgInteractDelay=source.msgInteractDelay;
		this.msgIdx=source.msgIdx;
		this.msgSubIndex=source.msgSubIndex;
		this.msgCameraX=source.msgCameraX;
		this.msgCameraY=source.msgCameraY;
		this.preDisappearing=source.preDisappearing;
		this.msgOffsetX=source.msgOffsetX;
		this.msgOffsetY=source.msgOffsetY;
		this.msgWidth=source.msgWidth;
		this.messageArrayIdx=source.messageArrayIdx;
		this.doNext=false;
	}
	
	
	/**
	 * Requires message and messageAvatars to be set and msgIndx to be in range for both. For
	 * example, "[&3] Hi" sets the avatar for that page to 3 and the text to "Hi".
	 */
	public final void checkForcedAvatar(int msgIndx) {
		int forcedAvatar=-1;
		
		if (this.message[msgIndx].startsWith("[&")) {
			// Subtracting 48 turns a digit character into its value, so '3' gives 3; results above
			// 10 fall back to the player's class plus one, the same numbering init uses for
			// avatars.
			forcedAvatar=this.message[msgIndx].charAt(2)-48;
			if (forcedAvatar>10) {
				forcedAvatar=myCanvas.myPlayer.myClass+1;
			}
			this.messageAvatars[msgIndx]=forcedAvatar;
			
			// Drops the four-character prefix, such as "[&3]", and trims the spaces.
			this.message[msgIndx]=this.message[msgIndx].substring(4).trim();
		}
	}
	
	/**
	 * Needs dialogMessages[mType] to exist even for avatar speech, because that entry is split
	 * before avatarMessages replaces it.
	 */
	public final void init (int mType,int mSubIdx,int value,EntitySprite source){
		this.dialogShowAge=0;
		this.inUse=true;
		this.preDisappearing=false;
		this.msgIdx=mType;
		this.msgSubIndex=mSubIdx;
		this.msgSource=source;
		
		this.msgOffsetX=0;
		this.msgOffsetY=0;
		this.msgValue=value;
		
		this.message=dialogMessages[this.msgIdx].split("\\|");
		this.messageArrayIdx=0;
		
		if (this.msgIdx==msgAvatarSpeech) {
			this.message=avatarMessages[this.msgSubIndex].split("\\|");
		}
		// By default every page shows the avatar of the source entity's class plus one, or 0 when
		// there is no source.
		this.messageAvatars=new int[this.message.length];
		
		for (int i=0;i<this.messageAvatars.length;i++) {
			if (source!=null) {
				this.messageAvatars[i]=source.myClass+1;
			} else {
				this.messageAvatars[i]=0;
			}
		}
		
		
		// The switch runs once per page, so in most branches dialogVanishDelay is overwritten each
		// time and ends up taken from the last page.
		for (int p=0;p<this.message.length;p++) {
			checkForcedAvatar(p);
			
			switch (this.msgIdx) {
			
			case msgSpecialPickup:
				this.message[p]=this.message[p].replace("[$]", Integer.toString(this.msgSubIndex));
				this.message[p]=this.message[p].replace("[#]", Integer.toString(value));
				
				this.msgOffsetX=150;
				this.dialogVanishDelay=64;
				
				// Neighbouring weapons are saved here so update can draw them beside the new one.
				this.msgValue2=myCanvas.myPlayer.fetchPreviousWeaponIDX();
				this.msgValue3=myCanvas.myPlayer.fetchNextWeaponIDX();
				
			break;
			case msgChronoCharged:
			case msgChronoDepleated:
			case msgChronoReward:
	
				this.message[p]=this.message[p].replace("[$]", Integer.toString(this.msgSubIndex));
				this.message[p]=this.message[p].replace("[#]", Integer.toString(value));
				this.dialogVanishDelay=200;
				break;
			
			case msgNoAmmo:
			case msgCraftUnlock:
			case msgExtendedTime:
			case msgTurnsReset:
			case msgLevelUp:
				this.message[p]=this.message[p].replace("[$]", Integer.toString(this.msgSubIndex));
				this.message[p]=this.message[p].replace("[#]", Integer.toString(value));
				this.msgOffsetX=150;
				this.dialogVanishDelay=64;
				
			break;
	
			
			case msgAvatarSpeech:
				switch (this.msgSubIndex) {
				case avatarEventdone:
					
					
				break;
				default:
					// value 500 and above names a weapon (503 gives weaponNames[3]), 0 to 499
					// names an item, and a negative value leaves "[$]" in place.
					if (value>=500) {
						this.message[p]=this.message[p].replace("[$]", "[GREEN]"+dataWeapon.weaponNames[value-500]+"[]");
					} else {
						if (value>=0) {
							this.message[p]=this.message[p].replace("[$]", "[GREEN]"+dataItem.itemNames[value]+"[]");
						}
					}
				break;
				}
				
				// 4 frames per character with a minimum of 256: a 40-character page gets 256, a
				// 100-character page gets 400, and 32 more are added after the loop.
				this.dialogVanishDelay=this.message[p].length()*4;
				if (this.dialogVanishDelay<256) {
					this.dialogVanishDelay=256;
				}
				
				// Starts the box 255 pixels lower; update halves this each frame so the box slides
				// into place.
				this.msgOffsetY=255;
				
			break;
			
			
			
			
			case msgSpeech:
					
				// Speech bubbles need a non-null source to place them.
				this.msgOffsetX=source.x;
				this.msgOffsetY=source.y-12;
					
				this.msgWidth=GUI.calculateWidth(this.message[p],0);
				
				break;
			
			
			
			
			case msgAmmoRestored:
			case msgPickup:
				//equipment is found
				if (this.msgSubIndex>=500) {
					this.message[p]=this.message[p].replace("[$]", dataWeapon.weaponNames[this.msgSubIndex-500]);
					this.message[p]=this.message[p].replace("[#]", Integer.toString(value));
				} else {
					if (this.msgSubIndex>=0) {
						this.message[p]=this.message[p].replace("[$]", dataItem.itemNames[this.msgSubIndex]);
						this.message[p]=this.message[p].replace("[#]", Integer.toString(value));
					}
				}
				this.msgOffsetX=source.x;
				// Y is stored times 16 so update can make the text rise by fractions of a pixel.
				this.msgOffsetY=(source.y-12)<<4;
				
				this.dialogVanishDelay=this.message[p].length()*8;
				
				
			break;
			
			
			// Falls through to default, so msgSubIndex must be a valid item index here.
			case msgNeedItem:
				
			default:
				this.message[p]=this.message[p].replace("[$]", dataItem.itemNames[this.msgSubIndex]);
				this.message[p]=this.message[p].replace("[#]", Integer.toString(value));
				this.dialogVanishDelay=this.message[p].length()*4;
				break;
			}
		}
		
		// Added once, after all pages have been handled.
		this.dialogVanishDelay+=32;
			
	}
	
	public final void initTextFX(int msgId,int subIdx,int mX,int mY,int mUID) {
		this.msgPreDelay=128;
		this.msgInteractDelay=1;
		this.msgSubIndex=subIdx;
		this.msgCameraX=mX;
		this.msgCameraY=mY;
	
		this.dialogShowAge=0;
		this.alpha=0;
		this.alphaTarget=160;
		
		this.msgIdx=msgId;
		this.msgOwnerUID=mUID;
		
		this.message = new String[1];
		this.message[0]=textMessages[msgId];
		// Unlike init, '|' becomes a line break inside one page.
		this.message[0]=this.message[0].replace("|","\n");
			
		this.messageArrayIdx=0;
		
		// A placeholder is filled only for a sub index above zero; the lone default branch covers
		// every msgId.
		if (this.msgSubIndex>0) {
			switch (msgId) {

			default:

				if (this.message[0].indexOf("[$]")>=0) {
					this.message[0]=this.message[0].replace("[$]", Integer.toString(subIdx));
				}

			break;
			}
		}
		
		
		
		// Height is measured at the padded width, and the 16 pixels of vertical padding are added
		// only after the anchor has been raised.
		this.targetW=GUI.calculateWidth(this.message[0],0)+16;
		this.targetH=GUI.calculateHeight(this.message[0],this.targetW, 0);
		
		// Moves the anchor up by the text height so the box sits above the given point.
		this.msgCameraY-=this.targetH;

		this.targetH+=16;
		
		this.dialogShowAge=0;
		
		this.doNext=false;
		this.inUse=true;
		
		this.preDisappearing=false;
		AudioGL.playSoundPitched(dataSoundFX.FX_UINOTIFICATION,-1,-1);
	}
	
	
	
	/**
	 * Called once per frame while inUse is set. dialogShowAge goes up at the end of every branch
	 * except the pickup pre-delay return.
	 */
	public void update() {
		int tx;
		int ty;
		int tx2;
		
		switch (this.msgIdx) {
		
		case msgChronoCharged:				
		case msgChronoDepleated:
		case msgChronoReward:	
			ty=24;	
			tx=(Render.width>>1)-16;
			
			if (this.dialogShowAge==0) {
				AudioGL.playSoundPitched(dataSoundFX.FX_UI_TEXTAPPEAR,-1,-1);
				uicore.addLightParticle(tx-16,ty+16,4,new int[] {1,0,14,0,-1,17,1,0,34,0,1,8});	
				uicore.addLightParticle(tx+48,ty+16,4,new int[] {-1,0,14,0,1,17,-1,0,34,0,-1,8});  
				uicore.addLightParticle(tx-2,ty+32,6,new int[] {0,-1,8,-1, 0,96  } );
				uicore.addLightParticle(tx+34,ty,6,new int[] {0,1,8,1, 0,96  } );
				uicore.addLightParticle(tx-64,ty+32,4,new int[] {1,0,64,0,1,4,-1,0,34});  
				uicore.addLightParticle(tx+96,ty+32,4,new int[] {-1,0,64,0,-1,4,1,0,34});  

			}
			
			
			tx=Render.width>>1;
			Render.dest.set(tx-48, ty+16-48, tx+48, ty+16+48);
			Render.src.set(768,672,864,768);	
			// The same sprite, rotated by world age, spins one degree per frame.
			Render.drawBitmapRotated(myCanvas.sprites[0], Render.src, Render.dest, World.worldAge%360, false);
			
			if (this.msgIdx==msgChronoReward) {
				tx-=9;
				Render.dest.set(tx, ty+5, tx+20, ty+5+14);
				Render.src.set(188,976,208,990);
				Render.drawBitmap(myCanvas.sprites[0], false);
			} else {
				tx-=6;
				Render.dest.set(tx, ty+5, tx+12, ty+5+22);
				Render.src.set(176,976,188,998);
				Render.drawBitmap(myCanvas.sprites[0], false);
			}
			
			
			ty+=40;
			GUI.setCentered(true);
			GUI.renderText(this.message[this.messageArrayIdx], 0, 0, ty+4, Render.width, 0);
			GUI.setCentered(false);
			
			// Once the message ends, a tutorial chosen by the message type is shown.
			this.defaultVanishUpdate();
			if (!this.inUse) {
				if (this.msgIdx==msgChronoCharged) {
					Globals.showTutorial(17, myCanvas.myPlayer);
				}
				if (this.msgIdx==msgChronoDepleated) {
					Globals.showTutorial(16, myCanvas.myPlayer);
				}
				if (this.msgIdx==msgChronoReward) {
					Globals.showTutorial(34, myCanvas.myPlayer);
				}
			}
		break;
		
		case msgSpecialPickup:
			
			// width of the weapon or item sprite, used to center it
			if (this.msgSubIndex>=500) {
				tx2=dataWeapon.weaponProperties[this.msgSubIndex-500][17];
			} else {
				tx2=dataItem.itemProperties[this.msgSubIndex][2];
			}
			
			tx=Render.width>>1;
			ty=64;
			
			if (this.dialogShowAge==0) {
				uicore.addLightParticle(tx+64,ty-13,4,new int[] {-1,0,48,0,-1,4,-1,0,16,0,1,4,-1,0,24});
			}
			
			if (this.msgSubIndex>=500) {
				uicore.renderSelectBox(0,tx-24, ty-4, true, false,false);
				// Subtracting half the sprite width (tx2>>1) centres the weapon on the screen.
				uicore.renderBigWeapon(tx-(tx2>>1), ty, this.msgSubIndex-500,false);
				// The previous and next weapons are drawn 54 pixels to each side at half opacity.
				if (this.msgValue2>=500) {
					Render.setAlpha(128);
					uicore.renderBigWeapon(tx-54-(tx2>>1), ty, this.msgValue2-500,false);
					uicore.renderSelectBox(0,tx-78, ty-4, true, true,false);
				}
				if (this.msgValue3>=500) {
					Render.setAlpha(128);
					uicore.renderBigWeapon(tx+54-(tx2>>1), ty, this.msgValue3-500,false);
					uicore.renderSelectBox(0,tx+30, ty-4, true, true,false);
				}
				
				Render.setAlpha(255);
			} else {
				Globals.renderItem(this.msgSubIndex, tx, ty,false, 0);
			}
			ty+=24;
			Render.setAlpha(128);
			GUI.setCentered(true);
			GUI.renderText(this.msgSubIndex>=500 ? dataWeapon.weaponNames[this.msgSubIndex-500] : dataItem.itemNames[this.msgSubIndex], 0, 0, ty, Render.width, 0);
			GUI.setCentered(false);
			Render.setAlpha(255);
			this.defaultVanishUpdate();
		
		break;
		
		case msgPickup:
		case msgAmmoRestored:
			// Returning here skips the age increment, so the age-0 sound plays on the first frame
			// that is actually drawn.
			if (this.msgPreDelay>0) {
				this.msgPreDelay--;
				return;
			}
			if (this.dialogShowAge==0) {
				AudioGL.playSoundPitched(dataSoundFX.FX_UICHAT,-1,-1);
			}
			
			// World to screen: subtract the camera offset, then scale. With a width of 640, a
			// gameloopW of 320 and a world-relative x of 100, the result is 200.
			tx = this.msgOffsetX-World.offsetX;
			ty = (this.msgOffsetY>>4)-World.offsetY;
			
			tx = (Render.width * tx) / Render.gameloopW;
			ty = (Render.height * ty) / Render.gameloopH;
			
			// Rises by (200-age)>>5 sixteenths of a pixel per frame: 6 at age 0, falling to 0 from
			// age 169 on.
			if (this.dialogShowAge<200) {
				this.msgOffsetY-=(200-this.dialogShowAge)>>5;
			}
			
			GUI.setCentered(false);
			GUI.renderText(this.message[this.messageArrayIdx], 0, tx+20, ty, Render.width-32,0);
			
			if (this.msgSubIndex>=500) {
				uicore.renderBigWeapon(tx-32, ty, this.msgSubIndex-500,true);
			} else {
				if (this.msgSubIndex>=0) {
					Globals.renderItem(this.msgSubIndex, tx, ty,false, 0);
				}
			}
			this.defaultVanishUpdate();
		break;
		
		
		case msgNoAmmo:
		case msgCraftUnlock:
		case msgExtendedTime:
		case msgTurnsReset:
		case msgLevelUp:
			// msgOffsetX is a percent of the screen width, so the starting value of 150 lies off
			// the right edge.
			tx=(int)((Render.width / 100.0f)*this.msgOffsetX);
			ty=(Render.height>>1)-24;
			if (this.dialogShowAge==0) {
				AudioGL.playSoundPitched(dataSoundFX.FX_UI_TEXTAPPEAR,-1,-1);
			}
			Render.setAlpha(160);
			uidialog.renderDialog(-16, ty, 32, Render.width+48, 1);
			Render.setAlpha(255);
			
			// Halves the distance to 50 each frame: 150, 100, 75, 63, 57, 54, 52, then snaps to
			// 50. Without the snap it would stop at 51, where (1)>>1 is 0.
			if (this.msgOffsetX>50) {
				this.msgOffsetX-=(this.msgOffsetX-50)>>1;
				if (this.msgOffsetX<=52) {
					this.msgOffsetX=50;
				}
				
			} else {
			
				// The banner keeps its own countdown instead of calling defaultVanishUpdate, then
				// slides out to the left.
				if (this.dialogVanishDelay>0) {
					this.dialogVanishDelay--;
				} else {
					
					if (this.msgOffsetX>-100) {
						// The step grows as the banner leaves: 50, 25, -12, -68, -152; the next
						// frame clears inUse.
						this.msgOffsetX-=(100-this.msgOffsetX)>>1;
					} else {
						this.inUse=false;
					}
				}
			}
			
			GUI.setCentered(false);
			GUI.renderText(this.message[this.messageArrayIdx], 0, tx-(GUI.calculateWidth(this.message[this.messageArrayIdx],1)>>1), ty+4, Render.width-32, 1);
		break;
		
		case msgAvatarSpeech:
			if ((this.dialogShowAge==0) && (this.msgSource!=null)) {
					FXEntityList.add(13,this.msgSource.x,this.msgSource.y-12,0,this.msgSource);
			}
			
			// During the first third of the page, dialogShowAge>>2 picks a character, and a tone
			// plays when the age divides by that character's code over 20. For 'a' (97) that is
			// every 4th frame, and the pitch offset is 97/2 = 48.
			if (((this.dialogShowAge>>2) < this.message[this.messageArrayIdx].length()/3) && (this.dialogShowAge % (this.message[this.messageArrayIdx].charAt(this.dialogShowAge>>2)/20)==0)) {
						
				tx= (this.message[this.messageArrayIdx].charAt(this.dialogShowAge>>2)/2);
				
				// Avatars 1 to 4 take their base pitch from the class data; any other avatar uses
				// 64.
				if ((this.messageAvatars[this.messageArrayIdx]!=0) && (this.messageAvatars[this.messageArrayIdx]<=4)) {
					AudioGL.playSoundSpecificPitch(dataSoundFX.FX_UI_CHATTONE,-1,-1,((PlayerEntity.classData[this.messageAvatars[this.messageArrayIdx]-1][9]+tx)/100.0F));
				} else {
					AudioGL.playSoundSpecificPitch(dataSoundFX.FX_UI_CHATTONE,-1,-1,((64+tx)/100.0F));
				}
			}
			
			Render.drawPaint(64, 0 , 0, 0);
			tx=8;
			ty=Render.height-72+msgOffsetY;
			Render.setAlpha(120);
			uidialog.renderDialog(tx, ty, 64, Render.width-24, 1);
			Render.setAlpha(255);
			// Halves the slide-in offset and snaps it to 0 below 3.
			if (this.msgOffsetY>0) {
				this.msgOffsetY>>=1;
				if (this.msgOffsetY<3) {
					this.msgOffsetY=0;
				}			
			}
			
			// Odd pages put the avatar on the right and even pages on the left.
			if (this.messageArrayIdx % 2==1) {
				uicore.renderAvatar(this.messageAvatars[this.messageArrayIdx], Render.width-64, ty+4+this.msgOffsetY,(this.dialogShowAge>>2) < this.message[this.messageArrayIdx].length()/3,true);
				
			} else {
				uicore.renderAvatar(this.messageAvatars[this.messageArrayIdx], tx+8, ty+4+this.msgOffsetY,(this.dialogShowAge>>2) < this.message[this.messageArrayIdx].length()/3,false);
			}
			
					
			GUI.setCentered(false);
			GUI.renderText(this.message[this.messageArrayIdx], 0, tx+72, ty+8, Render.width-144, 0);
			
			// Without a touchscreen the page waits for a skip and marks the world as in dialog; on
			// a touchscreen it counts down and moves on by itself.
			if (!GameInput.isTouchscreen) {
				if (this.dialogShowAge>64) {
					uidialog.renderActionPressbutton((Render.width>>1)-4,ty+48,true);
				}
				World.inDialog=true;
			} else {
				World.inDialog=false;
				this.defaultVanishUpdate();
			}
			
			// Turns the page when the timer reaches 1 or a skip arrives, but only while pages
			// remain. The new timer uses the same 4-per-character rule with a minimum of 256,
			// without the extra 32.
			if ((this.dialogVanishDelay==1 || World.skipDialog) && this.messageArrayIdx<this.message.length-1) {
				this.messageArrayIdx++;
				World.skipDialog=false;
				this.dialogShowAge=0;
				this.dialogVanishDelay=this.message[this.messageArrayIdx].length()*4;
				if (this.dialogVanishDelay<256) {
					this.dialogVanishDelay=256;
				}
				
				this.msgOffsetY=255;
			} 
			
			// A skip on the last page, after its first frame, closes the dialog. On earlier pages
			// the flag was already cleared above, so a skip only turns the page.
			if (World.skipDialog && this.dialogShowAge>1) {
				this.dialogShowAge=1;
				this.inUse=false;
				World.inDialog=false;
				World.skipDialog=false;
			}
			
			// Closing sub index 38 stores the completed game, saves settings, deletes the save
			// slot and opens the stats screen; closing sub index 6 completes mission 5.
			if (!this.inUse) {
				if (this.msgSubIndex==38) {
					// FINISH GAME!
					myCanvas.activePlayer.storeCurrentGameInCompletedMissions();
					myCanvas.activePlayer.saveSettings();
			
					PlayerProfile.deleteGame(myCanvas.currentSaveGameSlotIDX);
					uigamestats.init();
				} else if (this.msgSubIndex==6) {
					World.completeMission(5);
				}
			}
			
		break;
		
		
		case msgSpeech:
			// The bubble is drawn as a 16-pixel left cap, 32-pixel middle tiles that repeat while
			// they start left of tx+msgWidth, and a 16-pixel right cap.
			tx = this.msgOffsetX-World.offsetX;
			ty = this.msgOffsetY-World.offsetY;
			
			tx = (Render.width * tx) / Render.gameloopW;
			ty = (Render.height * ty) / Render.gameloopH;
			
			tx2=tx;
			
			Render.dest.set(tx2,ty , tx2+16, ty+23);
			Render.src.set(192,881,208,903);	
			Render.drawBitmap(myCanvas.sprites[0], false);
		
			for (tx2+=16;tx2<tx+this.msgWidth;tx2+=32) {
				Render.dest.set(tx2,ty , tx2+32, ty+23);
				Render.src.set(208,881,240,903);	
				Render.drawBitmap(myCanvas.sprites[0], false);
			}
			
			tx2+=16;
			Render.dest.set(tx2,ty , tx2+16, ty+23);
			Render.src.set(240,881,256,903);	
			Render.drawBitmap(myCanvas.sprites[0], false);
		
			GUI.setCentered(true);
			GUI.renderText(this.message[this.messageArrayIdx], 0, tx, ty, this.msgWidth+32,0);
			GUI.setCentered(false);

		break;
		
		
		case msgNeedItem:
			if (this.dialogShowAge==0) {
				AudioGL.playSoundPitched(dataSoundFX.FX_UICHAT,-1,-1);
			}
			
			// Both offsets must be positive to place the message in the world; otherwise a fixed
			// banner is drawn near the top. tx is then replaced below to centre the text, so only
			// ty comes from this choice.
			if (this.msgOffsetY>0 && this.msgOffsetX>0) {
				tx = this.msgOffsetX-World.offsetX;
				ty = this.msgOffsetY-World.offsetY;
				
				tx = (Render.width * tx) / Render.gameloopW;
				ty = (Render.height * ty) / Render.gameloopH;
			} else {
				tx=8;
				ty=48;
				Render.setAlpha(120);
				uidialog.renderDialog(tx-16, ty, 32, Render.width+48, 1);
				Render.setAlpha(255);
				tx+=8;
				ty+=8;
			}
			
			tx=(Render.width>>1)-(GUI.calculateWidth(this.message[this.messageArrayIdx],0)>>1);
			
			if (this.msgSubIndex>=500) {
				uicore.renderBigWeapon(tx-32, ty, this.msgSubIndex-500,true);
			} else {
				Globals.renderItem(this.msgSubIndex, tx-20, ty,false, 0);
			}
			
			GUI.setCentered(false);
			GUI.renderText(this.message[this.messageArrayIdx], 0, tx, ty, Render.width-32,0);
			this.defaultVanishUpdate();
		break;
		
		default:
		break;
		
		}
		this.dialogShowAge++;
	}
	
	
	/**
	 * Fades in 8 per step up to alphaTarget, then sets the target to 0 so the next calls fade out.
	 * From 0 to 160 takes 20 calls each way, with no hold in between. At 0 it ends the box and
	 * halves msgPreDelay.
	 */
	public final void updateTextFX(){
	
		if (this.alpha<this.alphaTarget) {
			this.alpha+=8;
			if (this.alpha>=this.alphaTarget) {
				this.alpha=this.alphaTarget;
				this.alphaTarget=0;
			}
		} else {
			this.alpha-=8;
			if (this.alpha<=0) {
				this.doNext=true;
				this.inUse=false;
				this.msgPreDelay>>=1;
			
			}
		}
		
		// The age stops at twice the text length.
		if (this.dialogShowAge<this.message[this.messageArrayIdx].length()*2) {
			this.dialogShowAge++;
		} 
	}
	

	/**
	 * Counts down one frame per call and clears inUse once the delay is used up.
	 */
	public void defaultVanishUpdate() {
		
		if (this.dialogVanishDelay>0) {
			this.dialogVanishDelay--;
		} else {
			this.inUse=false;
		}
	}
	
	
}
