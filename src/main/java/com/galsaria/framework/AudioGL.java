/*
 * Central static audio control for a libGDX game. Game code does not play effects straight away:
 * the playSound variants and useLoop only record per-effect flags, volume and pan.
 * processTriggersTick then turns these requests into actual plays, loop starts, loop stops and
 * loop updates, and clears them for the next tick. Music is a single streamed Music object that
 * getMusic replaces and the playBackgroundMusic and volume methods control. initSounds must run
 * before any trigger, loop or tick method, because it allocates every array those methods index.
 */
package com.galsaria.framework;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;
import com.galsaria.spacegrunts3.data.dataSoundFX;

public class AudioGL {
	
	/**
	 * The value is copied into triggerSoundDelay when a request is accepted. processTriggersTick
	 * lowers it by one per call, so with 4 a repeat request is ignored until four ticks have
	 * brought the counter back to zero.
	 */
	public static int AudioDelayTimer = 4;	// when doing the same sndeffect allow to be repeatede every X frame to avoid quasi duplication/flam of sound
	
	public static boolean useSFX = false;
	public static boolean useMusic = false;
	public static boolean useAmbient = false;
	public static boolean useInterfaceSoften = false;
	public static boolean useSamsungSafety = false;
	
	/**
	 * These user levels act as multipliers. An effect plays at SoundVolume/10 times its positional
	 * volume. Music plays at MusicVolume/1000 times a level, so MusicVolume 10 at level 80 gives
	 * 0.8.
	 */
	public static int MusicVolume = 0;
	public static int SoundVolume = 0;
	public static int VoiceVolume = 0;
	
	public static float GameMusicTargetVolume;
	/**
	 * Set by setMusicVolume and pushed to GameMusic by updateVolumes.
	 */
	public static float GameMusicVolume;
	
	public static String soundFormat = ".mp3";
	public static String soundRoot = "audio/";

	public static Music GameMusic;
	
	/**
	 * Per-effect request state, sized by soundEffectFile.length. soundVolume keeps the loudest
	 * positional volume asked for since it was last zeroed, and soundPan keeps the pan of the
	 * latest request.
	 */
	public static boolean[] triggerSound;
	public static boolean[] triggerSoundPitched;
	public static float[] triggerForcePitch;
	public static int[] triggerSoundDelay;
	public static float[] soundVolume;
	public static float[] soundPan;
	
	/**
	 * These arrays are sized by FX_MAX but indexed up to soundEffectFile.length, so FX_MAX must be
	 * at least that length.
	 */
	public static Sound[] soundEffects;
	public static boolean[] soundEffectLoaded;
	public static Sound voiceSample;

	/**
	 * myLoopIDS holds the libGDX instance id of each running loop, or -1 when none is running.
	 * doLoopIDS is raised by useLoop and cleared every tick, so a loop survives only while it is
	 * requested each tick.
	 */
	public static long[] myLoopIDS;
	public static boolean[] doLoopIDS;
	public static int lastMusicID = 0;
	
	public static int forcedMusic = 0;
	
	private static int oldSoundVolume = 0;
	private static int oldMusicVolume = 0;
	
	public static final void setupSounds(String s[][]) {
		
		
		
	}

	/**
	 * Queues every effect file on the AssetManager. Names containing ".wav" past the first
	 * character keep their name, and all others get soundFormat appended. loadSoundPool(assets,
	 * true) later rebuilds the same paths, so both path rules must stay identical.
	 */
	public static final void preLoadassets(AssetManager assets) {
		int soundLoaded = 0;
		
		for (int s=0; s<dataSoundFX.soundEffectFile.length; s++) {
			if (dataSoundFX.soundEffectFile[s].indexOf(".wav")>0) {
				assets.load(soundRoot+dataSoundFX.soundEffectFile[s], Sound.class);
			} else {
				assets.load(soundRoot+dataSoundFX.soundEffectFile[s]+soundFormat, Sound.class);
			}
		}
		Globals.debug("soundeffects loaded:"+soundLoaded);
	}

	/**
	 * Effects load before the trigger arrays are built, and resetLoops runs last to allocate the
	 * loop arrays. lastMusicID is set to -1 so isPlayingMusic matches no id until getMusic runs.
	 */
	public static void initSounds(AssetManager assets, boolean preLoaded) {
		Globals.debug("Audio initialised");
		
		soundEffects = new Sound[dataSoundFX.FX_MAX];
		soundEffectLoaded = new boolean[dataSoundFX.FX_MAX];

		// load all sounds
		loadSoundPool(assets, preLoaded);
		
		lastMusicID = -1;
		
		triggerSound = new boolean[dataSoundFX.soundEffectFile.length];
		triggerSoundPitched = new boolean[dataSoundFX.soundEffectFile.length];
		triggerForcePitch = new float[dataSoundFX.soundEffectFile.length];
		triggerSoundDelay = new int[dataSoundFX.soundEffectFile.length];
		soundVolume = new float[dataSoundFX.soundEffectFile.length];
		soundPan = new float[dataSoundFX.soundEffectFile.length];
		
		for (int i=0; i < triggerSound.length; i++) {
			triggerSound[i] = false;
			triggerSoundPitched[i] = false;
			triggerSoundDelay[i] = 0;
			triggerForcePitch[i] = 1;
			soundVolume[i] = 0;
			soundPan[i] = 0;
		}
		
		forcedMusic = -1;
		
		resetLoops();
	}
	
	/**
	 * With preLoaded set, each Sound is fetched from the AssetManager, which throws if its asset
	 * has not finished loading. Otherwise each Sound is created directly. For example, "hit.wav"
	 * becomes "audio/hit.wav" and "laser" becomes "audio/laser.mp3".
	 */
	public static final void loadSoundPool(AssetManager assets, boolean preLoaded) {
		if (preLoaded) {
			for (int s=0; s<dataSoundFX.soundEffectFile.length; s++) {
				if (dataSoundFX.soundEffectFile[s].indexOf(".wav")>0) {
					soundEffects[s] = assets.get(soundRoot+dataSoundFX.soundEffectFile[s], Sound.class);
				} else {
					soundEffects[s] = assets.get(soundRoot+dataSoundFX.soundEffectFile[s]+soundFormat, Sound.class);
				}
				soundEffectLoaded[s] = true;
			}
		} else {
			for (int s=0; s<dataSoundFX.soundEffectFile.length; s++) {
				soundEffects[s] = Gdx.audio.newSound(Gdx.files.internal(soundRoot+dataSoundFX.soundEffectFile[s]+(dataSoundFX.soundEffectFile[s].indexOf(".wav")>0 ? "" : soundFormat)));
				soundEffectLoaded[s] = true;
			}
		}
	}
	

	/**
	 * Nulling each slot after dispose lets a repeated call skip the entries already freed.
	 */
	public static final void dumpSoundPool() {
		for (int s=0; s<dataSoundFX.soundEffectFile.length; s++) {
			if (soundEffects[s] != null) {
				soundEffects[s].dispose();
				soundEffects[s] = null;
			}
		}
	}
	
	
	/**
	 * The delay is counted down before the flags are read, so a counter set this tick already
	 * drops from 4 to 3 here.
	 */
	public static final void processTriggersTick() {
		if (triggerSound == null) {
			return;
		}
		
		for (int t=0; t < triggerSound.length; t++) {
			if (triggerSoundDelay[t] > 0) {
				triggerSoundDelay[t]--;
			}
			
			if (triggerSound[t]) {
				playSoundDirect(t);
			}
			if (triggerSoundPitched[t]) {
				playSoundPitchedDirect(t);
			}
			// Zeroing the volume after a play, or while the effect is suppressed, makes the next
			// setSoundPosition start a fresh maximum instead of keeping an old loud value.
			if (triggerSound[t] || triggerSoundPitched[t] || (triggerSoundDelay[t] > 0)) {
				soundVolume[t] = 0;
			}
			triggerSound[t] = false;
			triggerSoundPitched[t] = false;
			triggerForcePitch[t] = 1;
		}
		
			// update the loop ID, both on/off and volume and pan
			for (int l=0; l<dataSoundFX.myLoopSounds.length; l++) {
				if (doLoopIDS[l]) {
					playLoop(l);
				} else {
					stopLoop(l);
				}
				doLoopIDS[l] = false;
			}
	
		useInterfaceSoften = false;
	}
	
	
	/**
	 * X and Y both -1 mean a non-positional sound at full volume with centre pan. Position is
	 * updated even when the delay rejects the request below.
	 */
	public static final void playSound(int SndEffect, int X, int Y) {
		
		if ((X == -1) && (Y == -1)) {
			soundVolume[SndEffect] = 1;
			soundPan[SndEffect] = 0;
		} else {
			setSoundPosition(SndEffect,X,Y);
		}
		if (triggerSoundDelay[SndEffect] > 0) {
			return;
		}
		triggerSound[SndEffect] = true;
		triggerSoundDelay[SndEffect] = AudioDelayTimer;
	}

	public static final void playSoundPitched(int SndEffect, int X, int Y) {

		if ((X == -1) && (Y == -1)) {
			soundVolume[SndEffect] = 1;
			soundPan[SndEffect] = 0;
		} else {
			setSoundPosition(SndEffect,X,Y);
		}
		if (triggerSoundDelay[SndEffect] > 0) {
			return;
		}
		triggerSoundPitched[SndEffect] = true;
		// The pitch is (90 + r)/100 for the value r returned by getRandomForcedUnseeded(10), so r
		// = 5 gives 0.95.
		triggerForcePitch[SndEffect] = (90+Globals.getRandomForcedUnseeded(10))/100f;
		triggerSoundDelay[SndEffect] = AudioDelayTimer;
	}

	public static final void playSoundSpecificPitch(int SndEffect, int X, int Y, float pitch) {

		if ((X == -1) && (Y == -1)) {
			soundVolume[SndEffect] = 1;
			soundPan[SndEffect] = 0;
		} else {
			setSoundPosition(SndEffect,X,Y);
		}
		if (triggerSoundDelay[SndEffect] > 0) {
			return;
		}
		triggerSoundPitched[SndEffect] = true;
		triggerForcePitch[SndEffect] = pitch;
		triggerSoundDelay[SndEffect] = AudioDelayTimer;
	}
	
	public static final void playSoundPitched(int SndEffect, float pitchv, int X, int Y) {

		if ((X == -1) && (Y == -1)) {
			soundVolume[SndEffect] = 1;
			soundPan[SndEffect] = 0;
		} else {
			setSoundPosition(SndEffect,X,Y);
		}
		if (triggerSoundDelay[SndEffect] > 0) {
			return;
		}
		triggerSoundPitched[SndEffect] = true;
		triggerForcePitch[SndEffect] = pitchv;
		triggerSoundDelay[SndEffect] = AudioDelayTimer;
	}
	

	/**
	 * Returns the libGDX instance id, or -1 when effects are off, the sound is not loaded or its
	 * volume is zero. For example, SoundVolume 7 and positional volume 0.5 give a gain of 0.35,
	 * always at pitch 1.
	 */
	public static final long playSoundDirect(int SndEffect) {
		long soundInstance = -1;
		
		if (useSFX && soundEffectLoaded[SndEffect] && (soundVolume[SndEffect] > 0)) {
			soundInstance = soundEffects[SndEffect].play(SoundVolume / 10f * soundVolume[SndEffect], 1, soundPan[SndEffect]);
		}
		return soundInstance;
	}
	
	/**
	 * Unlike playSoundDirect, this does not skip a zero positional volume. It plays at the forced
	 * pitch.
	 */
	public static final long playSoundPitchedDirect(int SndEffect) {
		long soundInstance = -1;
		
		if (useSFX && soundEffectLoaded[SndEffect]) {
			soundInstance = soundEffects[SndEffect].play(SoundVolume / 10f * soundVolume[SndEffect], triggerForcePitch[SndEffect], soundPan[SndEffect]);
		}
		return soundInstance;
	}
	
	public static final void playUIAppear() {
		playSoundPitched(dataSoundFX.FX_UI_APPEAR, -1, -1);
	}

	public static final void playUIDisappear() {
		playSoundPitched(dataSoundFX.FX_UI_DISAPPEAR, -1, -1);
	}
	
	public static final void playUISelect() {
		playSoundPitched(dataSoundFX.FX_UI_SELECT, -1, -1);
	}
	
	public static final void playUIDeselect() {
		playSoundPitched(dataSoundFX.FX_DOORLOCKED, -1, -1);
	}

	public static final void playAchievement() {
		playSoundPitched(dataSoundFX.FX_UIACHIEVED, -1, -1);
	}

	

	/**
	 * Running instances are stopped before the id arrays are replaced, so no playing loop loses
	 * its id. On the first call myLoopIDS is null and nothing is stopped.
	 */
	public static final void resetLoops() {
		if (myLoopIDS != null) {
			for (int l=0; l<myLoopIDS.length; l++) {
				stopLoop(l);
			}
		}
		myLoopIDS = new long[dataSoundFX.myLoopSounds.length];
		doLoopIDS = new boolean[dataSoundFX.myLoopSounds.length];
		for (int l=0; l<myLoopIDS.length; l++) {
			myLoopIDS[l] = -1;
			doLoopIDS[l] = false;
		}
	}
	
	/**
	 * Screen size and world offset are multiplied by 16 (shifted left by four) to match the units
	 * of cmx and cmy. cx and cy are the view centre.
	 */
	public static final void setSoundPosition(int soundID, int cmx, int cmy) {
		
		int rw = (Render.width << 4);
		int rh = (Render.height << 4);
		
		int cx = (rw >> 1) +  (World.offsetX << 4);
		int cy = (rh >> 1) +  (World.offsetY << 4);
		
		if (cmx < 0) {
			cx += -cmx;
			cmx = 0;
		}
		if (cmy < 0) {
			cy += -cmy;
			cmy = 0;
		}
		
		int dx = Math.abs(cx-cmx);
		int dy = Math.abs(cy-cmy);
		
		float newVolume;
		
		// The axis with the larger distance decides the volume, (r+256-d)/r. With a width of 320,
		// rw is 5120. A distance of 0 gives 1.05, clamped to 1. A distance of 2560 (the screen
		// edge) gives 0.55. A distance of 5376 or more gives 0 or less.
		if (dx > dy) {
			newVolume = 10f / rw * (rw+256-dx);
		} else {
			newVolume = 10f / rh * (rh+256-dy);
		}
		newVolume = newVolume/10f;
		
		// The pan runs linearly over half the view width. A point 2560 units right of centre with
		// rw 5120 gives a pan of 1.
		float newPan = (2f / rw * (cmx-cx));

		// Only raising the volume means several requests for one effect in the same tick keep the
		// loudest, while the pan follows the last caller.
		if (newVolume > soundVolume[soundID]) {
			soundVolume[soundID] = newVolume;
		}
		soundPan[soundID] = newPan;
		
		if (soundPan[soundID] > 1) {
			soundPan[soundID] = 1;
		} else if (soundPan[soundID] < -1) {
			soundPan[soundID] = -1;
		}
		
		if (soundVolume[soundID] < 0 ) {
			soundVolume[soundID] = 0;
		} else if (soundVolume[soundID] > 1) {
			soundVolume[soundID] = 1;
		}
	}
	
	/**
	 * If the loop's sound never loaded, nothing is requested. doLoopIDS stays false, and the loop
	 * is stopped on the next tick.
	 */
	public static final void useLoop(int loopID, int sX, int sY) {
		if (!soundEffectLoaded[dataSoundFX.myLoopSounds[loopID]]) {
			return;
		}
		
		int soundID = dataSoundFX.myLoopSounds[loopID];
		doLoopIDS[loopID] = true;
		setSoundPosition(soundID, sX, sY);
	}
	

	/**
	 * A loop instance starts once, then every tick its pan, volume and looping are reapplied. If
	 * the first play returns -1 (for example at zero volume), the id stays -1 and a later tick
	 * tries again.
	 */
	private static final void playLoop(int loopID) {
		int soundID = dataSoundFX.myLoopSounds[loopID];
		
		if (myLoopIDS[loopID] == -1) {
			myLoopIDS[loopID] = playSoundDirect(soundID);
		}
		
		soundEffects[dataSoundFX.myLoopSounds[loopID]].setPan(myLoopIDS[loopID], soundPan[soundID], SoundVolume / 10f * soundVolume[soundID]);
		soundEffects[dataSoundFX.myLoopSounds[loopID]].setLooping(myLoopIDS[loopID], true);

		// Pan and volume are reset so that the next round of setSoundPosition calls builds a fresh
		// maximum.
		soundPan[soundID] = 0;
		soundVolume[soundID] = 0;
	}
	
	/**
	 * Applies the raw positional volume, divided by 3 while useInterfaceSoften is set, without
	 * scaling by SoundVolume.
	 */
	public static final void updateLoopVolume() {
		for (int i=0; i < myLoopIDS.length; i++) {
			int soundID = dataSoundFX.myLoopSounds[i];
			if (myLoopIDS[i] != -1) {
				// use interface softening if necessary
				if (useInterfaceSoften) {
				soundVolume[soundID] = soundVolume[soundID] / 3f;
				}
				soundEffects[dataSoundFX.myLoopSounds[i]].setPan(myLoopIDS[i], soundPan[soundID], soundVolume[soundID]);

			}
		}
	}
	
	/**
	 * Resetting the id to -1 makes playLoop start a new instance the next time this loop is
	 * requested.
	 */
	public static final void stopLoop(int loopID) {
				
		if ((myLoopIDS[loopID] != -1) && soundEffectLoaded[dataSoundFX.myLoopSounds[loopID]]) {
			soundEffects[dataSoundFX.myLoopSounds[loopID]].stop(myLoopIDS[loopID]);
			myLoopIDS[loopID] = -1;
		}
	}

	public static final void stopAllLoops() {
		for (int i=0; i < dataSoundFX.myLoopSounds.length; i++) {
			if (myLoopIDS[i] != -1) {
				soundEffects[dataSoundFX.myLoopSounds[i]].stop(myLoopIDS[i]);
				myLoopIDS[i] = -1;
			}
		}
	}
	
	
	/**
	 * The previous track is stopped and disposed before being replaced. Ids without a case load
	 * tune1. The new track is not started here. lastMusicID records the id for isPlayingMusic.
	 */
	public static final void getMusic(int MID) {
		
		if ( GameMusic != null ) {
			GameMusic.stop();
			GameMusic.dispose();
		}

		switch (MID) {
			case 1:
				GameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune2.mp3"));
				break;
				
			case 2:
				GameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune3.mp3"));
				break;
				
			case 3:
				GameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune4.mp3"));
				break;

			case 4:
				GameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune5.mp3"));
				break;

			case 5:
				GameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune6.mp3"));
				break;
				
			case 50:
				GameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune50.mp3"));
				break;
				
			case 52:
				GameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune52.mp3"));
				break;
				
			case 100:
				GameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune0.mp3"));
				break;
				
			default:
				GameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune1.mp3"));
				break;
		}
		
		lastMusicID = MID;
	}

	
	public static final void stopAllSounds() {
		if ( GameMusic != null )
			GameMusic.stop();
	}

	public static final void playBackgroundMusic(int atVolume) {
		if (useMusic && (GameMusic != null)) {
			GameMusic.play();
			GameMusic.setVolume(MusicVolume/1000f*(atVolume));
			GameMusic.setLooping(true);
		}
	}
	

	/**
	 * Nothing changes while music is disabled. Otherwise the volume is stored and applied at once
	 * through updateVolumes.
	 */
	public static final void setMusicVolume(int newVolume) {
		if (useMusic) {
			GameMusicVolume = (MusicVolume/1000f*newVolume);
				updateVolumes();
		}
	}
	
	public static final void updateVolumes() {
		if (!useMusic) { return; }
		if (GameMusic != null) {
			// Restarting here means that any volume change also resumes music paused by
			// stopBackgroundMusic.
			if (!GameMusic.isPlaying()) {
				GameMusic.play();
			}
			GameMusic.setVolume(GameMusicVolume);
		}
	}
	
	/**
	 * Pausing instead of stopping keeps the playback position for the next play.
	 */
	public static final void stopBackgroundMusic() {
		if (useMusic && (GameMusic != null)) {
			if (GameMusic.isPlaying()) {
				GameMusic.pause();
			}
		}
	}

	public static final boolean isPlayingMusic(int idx) {
		if (useMusic && 
			(GameMusic != null) && 
			(GameMusic.isPlaying()) &&
			(idx==lastMusicID)) {
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * Running loops drop to half of their SoundVolume/10 level and music to level 40. The next
	 * playLoop tick reapplies positional loop volumes.
	 */
	public static final void softenVolumes() {
		
		for (int i=0; i < dataSoundFX.myLoopSounds.length; i++) {
			if (myLoopIDS[i] != -1) {
				soundEffects[dataSoundFX.myLoopSounds[i]].setVolume(myLoopIDS[i], SoundVolume / 20f);
			}
		}
		
		setMusicVolume(40);
	}
	

	/**
	 * Reverses softenVolumes: loops go back to SoundVolume/10 and music to level 80.
	 */
	public static final void hardenVolumes() {
		for (int i=0; i < dataSoundFX.myLoopSounds.length; i++) {
			if (myLoopIDS[i] != -1) {
				soundEffects[dataSoundFX.myLoopSounds[i]].setVolume(myLoopIDS[i], SoundVolume / 10f);
			}
		}
		
		setMusicVolume(80);
	}
	
	
	
	//
	// voices!
	//
	
	public static final void playVoice(int vID) {

		VoiceVolume = 0;  // force no voices

		if (VoiceVolume == 0)
			return;

		switch (vID) {
			case 0:
			case 25:
			case 28:
			case 30:
			case 34:
			case 55: 
				voiceSample = Gdx.audio.newSound( Gdx.files.internal( soundRoot+"voice"+vID+".mp3"));
				voiceSample.play( VoiceVolume / 10f );
				break;

			default:
				break;
		}

	}
	
}
