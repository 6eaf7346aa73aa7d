/*
 * Renders the game at a low pixel resolution and scales it up to the window, as a libGDX
 * ApplicationListener. create() detects the platform, caps the pixel counts by the back buffer
 * size and picks an initial canvas size, whose setters derive Render.width/height and allocate
 * power-of-two framebuffers. Each render() draws the world through LogicLoop into
 * gameCanvasBuffer, multiplies optional shadow and light passes from lightBuffer into it, adds
 * flares and overlays, stretches the result over the screen, then draws the status bar and text UI
 * at their own coarser resolutions. State is shared through static fields and the Render class,
 * and other code can queue a pixel-size or fullscreen switch that the next frame carries out.
 */
package com.galsaria.framework;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.galsaria.controller.GameInput;
import com.galsaria.controller.MFIController;
import com.galsaria.plugins.NewsletterPopup;
import com.galsaria.plugins.OrangePreferences;
import com.galsaria.plugins.ScriptConsole;
import com.galsaria.plugins.Social;
import com.galsaria.plugins.wikiGen;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.spacegrunts3.ui.uiachievements;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Light;
import com.galsaria.utils.SpriteList;

/**
 * Subclasses supply the game through the empty hook methods near the end; render() calls them in a
 * fixed order inside and outside the framebuffers.
 */
public class ArcadeCanvas implements ApplicationListener {
	/**
	 * Target pixel counts for the game canvas: create() passes MOBILE_MAXP to setPixelSize on
	 * desktop and in landscape, or to setPixelSizePortrait, where it counts horizontal pixels;
	 * resize() uses MOBILE_PORTRAIT_MAXP for portrait.
	 */
	public static final int	DESKTOP_MAXP			= 180;
	public static final int	MOBILE_MAXP				= 180;
	public static final int	MOBILE_PORTRAIT_MAXP	= 180;
	
	/**
	 * Vertical size of the status bar pass in render(); on a 1080-line screen 1080/240 is 4, so
	 * the status bar is drawn at 270 lines.
	 */
	public static final int	DESKTOP_UIMAXP			= 240;

	
	// make arguments static globally available
	public static boolean	argument_noController	= false;
	/**
	 * When set, setDisplayMode never enters fullscreen, whatever is requested.
	 */
	public static boolean	argument_forceWindowed	= false;
	/**
	 * Enables the console toggle and update at the end of render(), provided myConsole is not
	 * null.
	 */
	public static boolean	argument_hasConsole		= false;
	public static boolean	argument_isDev			= false;
	public static boolean	argument_isEpicCheat	= false;
	
	// keep tabs on state
	public static boolean isFullScreen				= false;
	/**
	 * While true, render() returns right after Social polling and resize() ignores every size
	 * change.
	 */
	public static boolean isIconified				= false;

	/**
	 * Turn on the light pass and the shadow pass of render(); each one multiplies lightBuffer onto
	 * the game canvas.
	 */
	public static boolean	isLightRendering		= false;
	public static boolean	isShadowRendering		= false;
	
	
	public static boolean	warpDistortion			= false;			// distort screen by (hyper)space warp
	public static boolean	secondPassed			= false;			// a second has passed since last framerate rendering

	
	// window rendering stuff
	public final static int propWinID		= 0;
	/**
	 * Column indexes into each windowedModes row: id, width, height.
	 */
	public final static int propWinWidth	= 1;
	public final static int propWinHeight	= 2;

	// pre-set available windowed modes for the game
	public static final int[][] windowedModes = {	{ 0, 1280, 720 },
													{ 1, 1600, 900 },
													{ 2, 1920, 1080 },
													{ 999, 9999, 9999 }	};	// fullscreen


	public static int windowedModeID = 1;

	/**
	 * Game canvas size, written by setPixelSize and again by render() just before
	 * Render.width/height are reused for the UI passes.
	 */
	public static int	tempHeight			= 0;
	public static int	tempWidth			= 0;

	/**
	 * Refilled by setDisplayMode on each switch; currentModeID is the index of the fullscreen mode
	 * chosen, -1 until one is set.
	 */
	public static Graphics.DisplayMode modes[];
	public static int currentModeID		= -1;
	/**
	 * Index of the last mode that failed the size and aspect test but matched the current bit
	 * depth and refresh rate.
	 */
	private static int fallbackModeID	= 0;

	
	
	/**
	 * When not null it is polled at the start of every render(), even while iconified, and
	 * disposed in dispose().
	 */
	public static Social	mySocial		= null;
	public NewsletterPopup	myNewsLetter	= null;
	
	public static OrangePreferences myPreferences	= null;
	public static wikiGen	myWikiGen		= null;
	public static ScriptConsole myConsole			= null;
	public MFIController	myMFIController = null;


	/**
	 * Edge detection for ALT+ENTER: the lock stays true while the keys are held, so one press
	 * raises a single switch.
	 */
	public boolean	switchFullScreen;
	public boolean	switchFullScreenLocked;
	
	// do a fullscreen switch on the next frame
	public static boolean	triggerFullScreenSwitch	= false;
	/**
	 * Set together with newPixelSize; render() then calls setPixelSize(newPixelSize) before any
	 * framebuffer is bound and clears the flag.
	 */
	public static boolean triggerPixelSizeSwitch	= false;
	public static int newPixelSize;
	

	
	
	/**
	 * Frame counter and millisecond timestamps for the framerate and controller rescan in
	 * render(); loopEnd holds the time taken at the end of the previous frame.
	 */
	private int	fpsCount;
	private long loopEnd;
	private long loopPause;
	private long loopTickUpdate;

	
	
	
	/**
	 * Platform flags are set first because the pixel-size branch depends on them; setPixelSize
	 * allocates framebuffers at once, while setPixelSizePortrait leaves that to the first
	 * render().
	 */
	@Override
	public void create () {
		// what platform are we using
		Globals.isDesktop		= false;
		Globals.isAndroid		= false;
		Globals.isIOS			= false;
		Globals.isWebGL			= false;

		// Exactly one of the four Globals platform flags ends up true; any type besides Android,
		// iOS or WebGL counts as a desktop with a keyboard.
		switch (Gdx.app.getType()) {
		case Android:
			Globals.isAndroid = true;
			GameInput.IS_ANDROID = true;
			GameInput.isTouchscreen = true;
			break;
			case iOS:		Globals.isIOS = true;		GameInput.IS_IOS = true; GameInput.isTouchscreen = true; break;
			case WebGL:		Globals.isWebGL = true;		break;
			default:        GameInput.isDesktop=true; GameInput.isKeyboard=true; Globals.isDesktop = true;  break;
		}
		
		// Hook for subclasses, empty here, called before rendering is set up.
		setConsoleInfo();


		Render.initRender();

		// Back buffer size in physical pixels, which libGDX can report larger than the logical
		// window on high-density displays.
		Render.fullScreenWidth	= Gdx.graphics.getBackBufferWidth();
		Render.fullScreenHeight	= Gdx.graphics.getBackBufferHeight();

		// set limits
		Render.maxVertical		= 640;
		// Vertical pixel count is capped at 640 or the screen height, whichever is smaller;
		// setPixelSize clamps to this.
		if (Render.maxVertical > Render.fullScreenHeight) {
			Render.maxVertical = Render.fullScreenHeight;
		}
		Render.currentVertical	= -1;

		
		// Horizontal cap for portrait, 192 or the screen width; setPixelSizePortrait clamps to it.
		Render.maxHorizontal 	= 192;
		if (Render.maxHorizontal > Render.fullScreenWidth) {
			Render.maxHorizontal = Render.fullScreenWidth;
		}

		// On touch devices currentVertical is set to 180 first because the portrait setter does
		// not set it and resize() later passes it to setPixelSize. iPad landscape asks for 224
		// lines.
		if (Globals.isDesktop || Globals.isConsole) {
			// default desktop pixel size 
			setPixelSize(MOBILE_MAXP);

		} else {
			// we're using a touchscreen, so use default pixel sizes
			Render.currentVertical = MOBILE_MAXP;
			if (Render.isPortraitMode) {
				setPixelSizePortrait(MOBILE_MAXP);
		
			} else {
				if (GameInput.IS_IPAD) { 
					setPixelSize(224);
				} else { 
					setPixelSize(MOBILE_MAXP);
				}
			}
			
		}
		

		Gdx.app.getInput().setInputProcessor(GameInput.myProcessor);
		
		if (argument_noController) {
			GameInput.ARGUMENT_NOCONTROLLERS = true;
		}

		// Start points for the one-second framerate window and the 300 ms controller rescan
		// measured in render().
		loopPause		= System.currentTimeMillis();
		loopTickUpdate	= System.currentTimeMillis();
		
		// Hook that runs after pixel size and input are set up; empty here.
		initEngine();
		
	}
	
	
	public void initEngine() {
		
	}

	
	
	@Override
	public void dispose() {
		// Social and the sprite batch are released, then the newsletter popup is handled when one
		// exists.
		if (mySocial != null) {
			mySocial.disposeSocial();
		}

		Render.batch.dispose();
		if (myNewsLetter != null) {
			myNewsLetter.handlePopup();
		}
	}


	/**
	 * Smallest power of two not below n, used for framebuffer sizes: 320 gives 512, 180 gives 256,
	 * 1 or less gives 1. n must stay at or below 2^30 for the doubling to end.
	 */
	public static int PowerOf2(int n) {
		int k = 1;
		while (k < n) {
			k *= 2;
		}
		return k;
	}
	
	



	
	/**
	 * Portrait version of setPixelSize: fixes the horizontal pixel count and derives the height
	 * from the same whole scale factor taken from the screen width.
	 */
	public static void setPixelSizePortrait(int horizontalSize) {
		// select the multiplier and calculate a suitable render resolution
		if (horizontalSize > Render.maxHorizontal) {
			horizontalSize = Render.maxHorizontal;
		}
		Render.currentHorizontal = horizontalSize;
		// Example: 1080x1920 at 180 columns gives 1080/180 = 6, width 1080/6 = 180, and height
		// 1920/6 = 320; 720x1280 gives a factor of 4 and the same 180x320.
		Render.width	= (int)(Render.fullScreenWidth / Math.floor(Render.fullScreenWidth/Render.currentHorizontal));
		Render.height	= (int)(Render.fullScreenHeight / (Render.fullScreenWidth/(Render.fullScreenWidth / Math.floor(Render.fullScreenWidth/Render.width))));

		Globals.debug("__display:"+Render.fullScreenWidth+"x"+Render.fullScreenHeight+"  -  pixels:"+Render.width+"x"+Render.height);
		
		// framebuffers get regenerated on the next render()
		gameCanvasBuffer = null;
	}

	
	/**
	 * Fixes the vertical pixel count, derives the width and rebuilds framebuffers;
	 * generateFrameBuffers sizes them by Render.isPortraitMode, not by this call.
	 */
	public static void setPixelSize(int verticalSize) {
		// select the multiplier and calculate a suitable render resolution
		if (verticalSize > Render.maxVertical) {
			verticalSize = Render.maxVertical;
		}
		
		if (verticalSize > Render.fullScreenHeight) {
			verticalSize = Render.fullScreenHeight;
		}
		
		Render.currentVertical	= verticalSize;
		Render.height			= verticalSize;
		// Integer division keeps a whole scale factor. 1920x1080 at 180 gives 1080/180 = 6, so
		// width = 320. 1366x768 gives 768/180 = 4, so width = 341. The clamps above keep the
		// divisor at least 1 while the screen height is positive.
		Render.width			= Render.fullScreenWidth / (Render.fullScreenHeight/Render.height);
		// Copies of the canvas size, which render() rewrites every frame.
		tempWidth = Render.width;
		tempHeight = Render.height;
		
		Globals.debug("__display:"+Render.fullScreenWidth+"x"+Render.fullScreenHeight+"  -  pixels:"+Render.width+"x"+Render.height);
		
		generateFrameBuffers();
	}
	

	// based on global Render.width and Render.height (screen size for initial small render)
	private static FrameBuffer gameCanvasBuffer			= null;
	/**
	 * Each region picks the Render.width x Render.height part of its power-of-two buffer and is
	 * rebuilt by setPixelFrameBuffers whenever the buffers change.
	 */
	private static TextureRegion gameCanvasBufferRegion	= null;

	/**
	 * Same size as gameCanvasBuffer but with alpha, used by the shadow and light passes.
	 */
	private static FrameBuffer lightBuffer				= null;
	private static TextureRegion lightBufferRegion		= null;
	/**
	 * Sized from the whole back buffer rather than the canvas, for example 2048x2048 for
	 * 1920x1080.
	 */
	private static FrameBuffer fullScreenBuffer			= null;
	private static TextureRegion fullScreenBufferRegion	= null;
	
	
	/**
	 * Does nothing until buffers exist. The region y offset is buffer height minus canvas height:
	 * 256 - 180 = 76 for a 180-line canvas in a 256-line buffer.
	 */
	public static void setPixelFrameBuffers() {
		if (gameCanvasBuffer == null) {
			return;
		}

		// regenerate texture regions
		gameCanvasBufferRegion	= new TextureRegion(gameCanvasBuffer.getColorBufferTexture(), 0, gameCanvasBuffer.getHeight() - Render.height, Render.width, Render.height);
		gameCanvasBufferRegion.flip(false, false);
		lightBufferRegion		= new TextureRegion(lightBuffer.getColorBufferTexture(), 0, lightBuffer.getHeight() - Render.height, Render.width, Render.height);
		lightBufferRegion.flip(false, false);
		fullScreenBufferRegion	= new TextureRegion(fullScreenBuffer.getColorBufferTexture(), 0, fullScreenBuffer.getHeight() - Render.fullScreenHeight, Render.width, Render.height);
		fullScreenBufferRegion.flip(false, false);
	}

	
	
	/**
	 * Ignores calls that repeat the stored size, zero sizes, and calls while iconified; otherwise
	 * stores the size, recomputes the canvas for portrait or landscape and drops controller
	 * listeners.
	 */
	@Override
	public void resize(int width, int height) {
		if (width == Render.fullScreenWidth && height == Render.fullScreenHeight) {
			return;
		}
		if (width == 0 && height == 0) {
			return;
		}
		if (isIconified) {
			return;
		}

		
		Render.fullScreenWidth	= width;
		Render.fullScreenHeight	= height;
		

		// if we use a predefined pixel Y size, still need to adjust base pixel size (otherwise render stretches on window resize)
		setPixelSize(Render.currentVertical);

		// Nulling after dispose stops generateFrameBuffers from disposing these again; in portrait
		// the null gameCanvasBuffer makes the next render() allocate fresh buffers.
		if (gameCanvasBuffer !=null) {
			gameCanvasBuffer.dispose();
			gameCanvasBuffer = null;
		}
		if (lightBuffer != null) {
			lightBuffer.dispose();
			lightBuffer = null;
		}
		
		
		// height > width counts as portrait, so a square window stays landscape;
		// changedOrientation is raised only when the mode flips.
		if (height > width) {
			// portrait mode:
			if (Render.isPortraitMode == false) {
				Render.changedOrientation = true;
			}
			Render.isPortraitMode = true;
			setPixelSizePortrait(MOBILE_PORTRAIT_MAXP);
			
		} else {
			if (Render.isPortraitMode == true) {
				Render.changedOrientation = true;
			}
			Render.isPortraitMode = false;
			setPixelSize(Render.currentVertical);
			
		}
		
		// kill all controllers and rescan later
		if (GameInput.controllersFound > 0) {
			Controllers.clearListeners();
		}
		GameInput.controllersFound = 0;		
		
	}

	
	
	/**
	 * Recomputes the canvas size with the same whole-factor formulas as the setters, then replaces
	 * all three framebuffers with power-of-two sizes and rebuilds their regions.
	 */
	public static final void generateFrameBuffers() {
		int frameX, frameY;
		// recalculate framebuffer resolution
		
		if (Render.isPortraitMode) {
			frameX	= (int)(Render.fullScreenWidth / Math.floor(Render.fullScreenWidth / Render.currentHorizontal));
			frameY	= (int)(Render.fullScreenHeight / (Render.fullScreenWidth/(Render.fullScreenWidth / Math.floor(Render.fullScreenWidth/Render.currentHorizontal))));			
		} else {
			// 1920x1080 at 180 lines: factor 6, frameY 180, frameX 320, buffers 512x256. 1366x768:
			// 768/180 is 4, so frameY is 192, above the 180-line canvas, and frameX 341; still
			// 512x256.
			frameY	= (int)(Render.fullScreenHeight / Math.floor(Render.fullScreenHeight / Render.currentVertical));
			frameX	= (int)(Render.fullScreenWidth / (Render.fullScreenHeight/ (Render.fullScreenHeight / Math.floor(Render.fullScreenHeight / Render.currentVertical))));
		}
		
		
		if (gameCanvasBuffer != null) {
			gameCanvasBuffer.dispose();
		}

		if (lightBuffer != null) {
			lightBuffer.dispose();
		}
		
		if (fullScreenBuffer != null) {
			fullScreenBuffer.dispose();
		}
		
		// RGB888 for the world canvas; the light buffer needs RGBA8888. Nearest filtering keeps
		// pixels hard when the canvas is stretched.
		gameCanvasBuffer = new FrameBuffer(Pixmap.Format.RGB888, PowerOf2(frameX), PowerOf2(frameY), false);
		gameCanvasBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

		lightBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, PowerOf2(frameX), PowerOf2(frameY), false);
		lightBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);


		fullScreenBuffer = new FrameBuffer(Pixmap.Format.RGB888, PowerOf2(Render.fullScreenWidth), PowerOf2(Render.fullScreenHeight), false);
		fullScreenBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

		setPixelFrameBuffers();
	}
	
	
	
	

	/**
	 * Each frame: Social polling, buffer check, queued switches, world passes into
	 * gameCanvasBuffer, the stretched blit to the screen, two UI passes, then timing, controller
	 * rescan and cursor hiding.
	 */
	@Override
	public void render () {
		if (mySocial != null) {
			mySocial.processInfo();
		}
		if (isIconified) {
			return;
		}
		
		// Buffers are null after setPixelSizePortrait or resize, so they are built here before any
		// drawing.
		if (gameCanvasBuffer == null) {
			generateFrameBuffers();
		}

		
		if (Gdx.input.isKeyPressed(Input.Keys.ENTER) && (Gdx.input.isKeyPressed(Input.Keys.ALT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.ALT_RIGHT) )) {
			// ALT+ENTER toggles fullscreen
			GameInput.resetKeypressed();
			
			// Only the first frame of a held ALT+ENTER raises the trigger; the lock clears once
			// either key is released.
			if (switchFullScreenLocked == false) {
				switchFullScreen		= true;
				switchFullScreenLocked	= true;
				triggerFullScreenSwitch	= true; // also available as a trigger to do the actual switching (see below)

				
			}
		} else {
			switchFullScreen = false;
			switchFullScreenLocked = false;
		}
		

		// switch pixelSize on the next frame
		if (triggerPixelSizeSwitch) {
			setPixelSize(newPixelSize);
			triggerPixelSizeSwitch = false;
		}
		
		if (triggerFullScreenSwitch) {

			// The window size comes from the row that myCanvas.fetchWindowMode picks; fullscreen
			// is requested as the inverse of isFullScreen.
			int setID = myCanvas.fetchWindowMode(myCanvas.windowedModeID);
			
			setDisplayMode(myCanvas.windowedModes[setID][propWinWidth], myCanvas.windowedModes[setID][propWinHeight], !isFullScreen);
			// make sure Preferences file stores correct fullscreen value for proper restore of fullscreen toggle
			myCanvas.activePlayer.useFullscreen = isFullScreen;
			triggerFullScreenSwitch	= false;
			
			// clear keypressed for correct alt behaviour
			GameInput.resetButtonpressed();
			GameInput.resetKeypressed();
		}
		

		// Converted while Render.width/height still hold the game canvas size; repeated after each
		// later change of those fields.
		GameInput.convertMouseToScreenCoords();
		GameInput.convertTouchToScreenCoords();
		
		// draw the entire world to a smaller framebuffer, but first replace the camera(!)
		gameCanvasBuffer.begin();
		{
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glClearColor(0, 0, 0, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			
			// y-down camera spanning the whole power-of-two buffer.
			Render.camera.setToOrtho(true, gameCanvasBuffer.getWidth(), gameCanvasBuffer.getHeight());
			Render.camera.update();

			Render.batch.setBlendFunction(770, 771); // normal blend		

			Render.setAlpha(255);
			

			LogicLoop();
						
			// A non-null Render.globalTexture marks a batch still open; each pass ends it and
			// clears the field before its framebuffer ends, and the check recurs after every pass
			// below.
			if (Render.globalTexture != null) {
				Render.batch.end();
				Render.globalTexture = null;
			}
		}
		Light.render(true, false);
		gameCanvasBuffer.end();

		// Extra bind whose only work is closing a batch that Light.render may have left open.
		gameCanvasBuffer.begin();
		if (Render.globalTexture != null) {
			Render.batch.end();
			Render.globalTexture = null;
		}
		gameCanvasBuffer.end();

		// lightBuffer is cleared to dark blue, casters are drawn, then GL_DST_COLOR, GL_ZERO
		// multiplies each canvas pixel by it, so an untouched pixel keeps 0.1, 0.1 and 0.24 of its
		// colour.
		if (isShadowRendering) {
			lightBuffer.begin();
			Gdx.gl.glClearColor(0.1f, 0.1f, 0.24f, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			Light.renderShadowCaster();
			lightBuffer.end();

			// multiply light shadows buffer with mainCanvasBuffer
			gameCanvasBuffer.begin();
			{
				Render.batch.begin();
				Render.batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ZERO);
				Render.batch.draw(lightBufferRegion, 0, 0, Render.width, Render.height);
				Render.batch.end();
			}
			gameCanvasBuffer.end();			
		}

		// render sprite list 30 on top of the shadows
		gameCanvasBuffer.begin();
		Render.batch.setBlendFunction(770, 771); // normal blend		
		// Sprite list 30 escapes the shadow multiply but is still multiplied by the light pass
		// below when it is on.
		SpriteList.renderList(30, myCanvas.sprites);
		if (Render.globalTexture != null) {
			Render.batch.end();
			Render.globalTexture = null;
		}
		gameCanvasBuffer.end();

		
		// prepare screen for light rendering if enabled
		if (isLightRendering) {
			lightBuffer.begin();
			// Ambient colour raised by Light.gamma on every channel; unlit canvas pixels keep that
			// fraction after the multiply, and GL clamps each channel to 1.
			Gdx.gl.glClearColor(Light.ambientColor.r + Light.gamma, Light.ambientColor.g + Light.gamma, Light.ambientColor.b + Light.gamma, Light.ambientColor.a + Light.gamma);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			Light.render(false, false);
			lightBuffer.end();

			// multiply light shadows buffer with mainCanvasBuffer
			gameCanvasBuffer.begin();
			{
				Render.batch.begin();
				Render.batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ZERO);
				// Tint reset so the multiply uses the light buffer as it is.
				Render.batch.setColor(1, 1, 1, 1);
				Render.batch.draw(lightBufferRegion, 0, 0, Render.width, Render.height);
				Render.batch.end();
				
				// do lights again on top of the multiplied result
				Light.render(false, true);
				
			}
			gameCanvasBuffer.end();
		}
		
		// render any flares generated
		gameCanvasBuffer.begin();
			Render.batch.setBlendFunction(770, 771); // normal blend		
			Light.renderFlares();
		gameCanvasBuffer.end();
	
		
		// render coloroverlays
		gameCanvasBuffer.begin();
		Render.batch.setBlendFunction(770, 771); // normal blend		
		renderPostLights();
		if (Render.globalTexture != null) {
			Render.batch.end();
			Render.globalTexture = null;
		}
		gameCanvasBuffer.end();
		
		
		
		
		
		// ---------------------------------------------------------------------------------------------------------
		// render a scaled version of the smaller gameCanvasBuffer framebuffer
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		
		// Screen pass: the camera now spans the back buffer, so the canvas region is stretched
		// over it.
		Render.camera.setToOrtho(true, Render.fullScreenWidth, Render.fullScreenHeight);
		if (Render.tiltedCamera) {
			Render.camera.rotate(Render.cameraTilt);
		}

		// ease zoom towards its target
		if (Render.zoom < Render.zoomTarget) {
			Render.zoom += (Render.zoomTarget - Render.zoom) / 2;
			if (Render.zoom >= Render.zoomTarget - 1) {
				Render.zoom = Render.zoomTarget;
			}
		} else if (Render.zoom > Render.zoomTarget) {
			Render.zoom += (Render.zoomTarget - Render.zoom) / 2;
			if (Render.zoom <= Render.zoomTarget + 1) {
				Render.zoom = Render.zoomTarget;
			}
		}

		Render.camera.zoom = Render.zoom;
		Render.camera.rotate(Render.rotate);
		Render.camera.update();


		Render.batch.setProjectionMatrix(Render.camera.combined);
		Render.batch.begin();
			Render.batch.setBlendFunction(770, 771); // normal blend		
			Render.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);

			Render.batch.draw(gameCanvasBufferRegion, 0 + Render.shakeHorizontal, 0 + Render.shakeVertical, Render.fullScreenWidth, Render.fullScreenHeight);
			
			
			// Two translucent tinted copies are offset by table values scaled by 12 and 18 pixels;
			// (worldTicks % 180) * 2 runs over indexes 0 to 358, and 359 minus it runs back from
			// 359 to 1.
			if (warpDistortion) {
				int tx,ty;
				Render.batch.setColor(0.6f, 0.9f, 0.3f, 0.4f);
				tx = (int)(Globals.cosTable[(myCanvas.worldTicks % 180) * 2] * 12f);
				ty = (int)(Globals.sinTable[(myCanvas.worldTicks % 180) * 2] * 12f);
				Render.batch.draw(gameCanvasBufferRegion, 0 + tx, 0 + ty , Render.fullScreenWidth, Render.fullScreenHeight);

				Render.batch.setColor(0.1f, 0.5f, 0.0f, 0.2f);
				tx = (int)(Globals.cosTable[359-(myCanvas.worldTicks % 180) * 2] * 18f);
				ty = (int)(Globals.sinTable[359-(myCanvas.worldTicks % 180) * 2] * 18f);
				Render.batch.draw(gameCanvasBufferRegion, 0 + tx, 0 + ty , Render.fullScreenWidth, Render.fullScreenHeight);
			}
			
		Render.batch.end();
		
		// Zoom is reset so the UI passes below are drawn unzoomed.
		Render.camera.zoom = 1.0f;
		Render.camera.update();

		
		// setup renderingsize for renderStatusBar
		tempHeight	= Render.height;
		tempWidth	= Render.width;

		// Same whole-factor rule with 240 lines: 2560x1440 gives 1440/240 = 6, so 426x240. A
		// 1080x1920 phone in portrait gives 1080/240 = 4, so 270x480.
		if (Globals.isDesktop || Globals.isAndroidTV || Globals.isConsole) {
			Render.height	= (int)(Render.fullScreenHeight / Math.floor(Render.fullScreenHeight / DESKTOP_UIMAXP));
			Render.width	= (int)(Render.fullScreenWidth / Math.floor(Render.fullScreenHeight / DESKTOP_UIMAXP));

		} else {
			if (GameInput.IS_IPAD) {
				if (Render.isPortraitMode) {
					Render.width	= (int)(Render.fullScreenWidth / Math.floor(Render.fullScreenWidth / DESKTOP_UIMAXP));
					Render.height	= (int)(Render.fullScreenHeight / (Render.fullScreenWidth/(Render.fullScreenWidth / Math.floor(Render.fullScreenWidth/DESKTOP_UIMAXP))));			
				} else {
					Render.height	= (int)(Render.fullScreenHeight / Math.floor(Render.fullScreenHeight / DESKTOP_UIMAXP));
					Render.width	= (int)(Render.fullScreenWidth / (Render.fullScreenHeight/(Render.fullScreenHeight / Math.floor(Render.fullScreenHeight/DESKTOP_UIMAXP))));			
				}
			} else {
				// Android and phones
				if (Render.isPortraitMode) {
					Render.width	= (int)(Render.fullScreenWidth / Math.floor(Render.fullScreenWidth / DESKTOP_UIMAXP));
					Render.height	= (int)(Render.fullScreenHeight / Math.floor(Render.fullScreenWidth / DESKTOP_UIMAXP));
				} else {
					Render.height	= (int)(Render.fullScreenHeight / Math.floor(Render.fullScreenHeight / DESKTOP_UIMAXP));
					Render.width	= (int)(Render.fullScreenWidth / Math.floor(Render.fullScreenHeight / DESKTOP_UIMAXP));
				}
			}
		}

		
		
		Render.camera.setToOrtho(true, Render.width, Render.height);
		Render.batch.setProjectionMatrix(Render.camera.combined);
		
		GameInput.convertMouseToScreenCoords();
		GameInput.convertTouchToScreenCoords();
		
		renderStatusbar();

		
		// Achievement popup placed 264 pixels in from the right edge of the status bar resolution.
		uiachievements.uiRenderAchievement(Render.width - 264, 4);
		
		// last thing to draw is the loadBar (proper z-ordering) and unbind any active textures
		GUI.updateLoadIcon();
		
		
		if (Render.globalTexture != null) {
			Render.batch.end();
			Render.globalTexture = null;
		}
		
		
		// text UI uses its own fixed vertical resolution
		if (Globals.isSteamDeck) {
			Render.height	= 360;
		} else {
			Render.height	= 480;
		}
		
		// Math.max(1, ...) keeps the divisor positive on screens shorter than the text height;
		// 1920x1080 gives 1080/480 = 2, so 960x480.
		Render.width	= Render.fullScreenWidth / Math.max(1, Render.fullScreenHeight / Render.height);
		Render.camera.setToOrtho(true, Render.width, Render.height);
		Render.batch.setProjectionMatrix(Render.camera.combined);

		
		
		GameInput.convertMouseToScreenCoords();
		GameInput.convertTouchToScreenCoords();
		
		renderTEXTUI();
		
		if (argument_hasConsole) {
			if (myConsole != null) {
				boolean toggle;
				
				// Apostrophe or grave toggles once per press: lastKeyLocked is set and the key
				// state cleared, so a held key cannot toggle again until the lock is released.
				toggle = (GameInput.lastKeyCode == Input.Keys.APOSTROPHE || GameInput.lastKeyCode == Input.Keys.GRAVE) && GameInput.lastKeyLocked == false;
				if (toggle) {
					GameInput.lastKeyLocked = true;
					GameInput.resetKeypressed();
				}

				myConsole.update(toggle, Render.myFramerate);
				
				if (Render.globalTexture != null) {
					Render.batch.end();
					Render.globalTexture = null;
				}
			}
		}
		


		// UI sizes are replaced by Render.gameloopW/H before timing runs.
		Render.height	= Render.gameloopH;
		Render.width	= Render.gameloopW;
		
		
		fpsCount++;
		// Because loopEnd comes from the previous frame, the count is published as myFramerate
		// once more than 1000 ms have passed, and secondPassed is raised.
		if ((loopEnd - loopPause)>1000) {
			secondPassed = true;
			loopPause = loopEnd;
			Render.myFramerate = fpsCount;
			fpsCount = 0;
		}
		// Every 300 ms or so, while no controller is known, a rescan is attempted.
		if ((loopEnd - loopTickUpdate)>300) {
			loopTickUpdate = loopEnd;
			
			
			if (GameInput.controllersFound == 0) {
				GameInput.initControllers();
			}
		}
		loopEnd = System.currentTimeMillis();

		
		// hideMouse counts frames until the cursor is caught: above 0 it stays free and counts
		// down, at 0 the position is set to -1,-1 and the cursor caught, and below 0 nothing
		// happens. Without mouse input the count is capped at 128.
		if (GameInput.isMouse == false && GameInput.hideMouse > 128) {
			GameInput.hideMouse = 128;
		}
		
		if (GameInput.hideMouse > 0) {
			Gdx.input.setCursorCatched(false);
			GameInput.hideMouse--;
		} else if (GameInput.hideMouse == 0) {
			GameInput.cursorX = -1;
			GameInput.cursorY = -1;
			Gdx.input.setCursorCatched(true);
		}

		
		// tick for audio fadeouts, etc
		AudioGL.processTriggersTick();
		
		
	}
	
	
	@Override
	public void pause () {
		
	}

	@Override
	public void resume () {
		
	}
	
	// custom methods you can override
	
	public void LogicLoop() {
		// keep all game processing here to allow custom methods to extend this class and not have to call super()
	}
	
	
	public void GameLoop() {
		// keep game rendering here to allow custom methods to extend this class and not have to call super()
	}
	
	
	/**
	 * Hook drawn into the game canvas after flares, before the stretch to the screen.
	 */
	public void renderPostLights() {
		
	}
	
	/**
	 * Hook drawn at the status bar resolution of DESKTOP_UIMAXP lines.
	 */
	public void renderStatusbar() {
		
	}
	
	/**
	 * Default text UI, drawn at 480 lines, or 360 on Steam Deck.
	 */
	public void renderTEXTUI() {
		GUI.renderTEXTUI();
	}
	
	public void setConsoleInfo() {
		
	}
	
	
	/**
	 * Switches between windowed and fullscreen and records the result in isFullScreen; fullscreen
	 * always targets the desktop resolution.
	 */
	public static void setDisplayMode (int width, int height, boolean fullscreen) {
		if (argument_forceWindowed) {
			fullscreen = false;
		}

		// Compares against the requested size, before fullscreen swaps in the desktop resolution.
		if (Gdx.app.getGraphics().getBackBufferWidth() == width && Gdx.app.getGraphics().getBackBufferHeight() == height && Gdx.app.getGraphics().isFullscreen() == fullscreen) {
			return;
		}

		
		// when enabling fullscreen, simply enable native resolution
		// otherwise use the passed values
		if (fullscreen) {
			width	= Gdx.app.getGraphics().getDisplayMode().width;
			height	= Gdx.app.getGraphics().getDisplayMode().height;
		}
		

		// always re-get displayModes when switching
		Graphics.DisplayMode targetDisplayMode	= null;
		Graphics.DisplayMode fallBackMode		= null;
		float baseRatio							= (float) width / (float)height;

		int currentFreq							= 0;
		int i									= 0;

		modes = Gdx.app.getGraphics().getDisplayModes();
		
		if (fullscreen) {
			for (i = 0; i < modes.length; i++) {
				Graphics.DisplayMode current = modes[i];
				float currentRatio = (float) current.width / (float)current.height;
				
				// A mode qualifies when it is at least the requested size, aspect ratio and
				// current bit depth; the last qualifying mode with the highest refresh rate wins.
				if (current.width >= width && current.height >= height && currentRatio >= baseRatio) {
					if (current.refreshRate >= currentFreq) {
						if (current.bitsPerPixel >= Gdx.app.getGraphics().getDisplayMode().bitsPerPixel) {
							targetDisplayMode	= current;
							currentModeID 		= i;
							currentFreq			= targetDisplayMode.refreshRate;
						}
					}
				} else {
					// A mode that fails the test but matches the current bit depth and refresh
					// rate becomes the fallback, the last such in list order, used only when none
					// qualified.
					if (current.bitsPerPixel	== Gdx.app.getGraphics().getDisplayMode().bitsPerPixel &&
						current.refreshRate		== Gdx.app.getGraphics().getDisplayMode().refreshRate) {
						fallBackMode	= current;
						fallbackModeID	= i;
					}
				}
			}
			
			if (targetDisplayMode != null) {
				Gdx.app.getGraphics().setFullscreenMode(targetDisplayMode);
			} else {
				if (fallBackMode != null) {
					Gdx.app.getGraphics().setFullscreenMode(fallBackMode);
					currentModeID	= fallbackModeID;
				}
			}
			
		} else {
			Gdx.app.getGraphics().setWindowedMode(width, height);
		}

		isFullScreen = fullscreen;
	}
	
	
	
	/**
	 * Returns the index of the row whose id matches; the row with height 9999 returns 7 rather
	 * than its own index, and an unknown id returns 0, the 1280x720 row.
	 */
	public static final int fetchWindowMode(int myID) {
		for (int i = 0; i < windowedModes.length; i++) {
			if (windowedModes[i][propWinID] == myID) {
				if (windowedModes[i][propWinHeight] == 9999) {
					return 7; //return ID for fullScreen
				}
				return i;
			}
		}
		return 0;
	}

	
	
}
