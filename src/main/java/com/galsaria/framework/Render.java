package com.galsaria.framework;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.galsaria.utils.Rect;

/**
 * The drawing layer: one SpriteBatch and one y-down camera shared by all drawing code. Callers
 * fill src (the texture region) and dest (the screen rectangle) and then draw. A non-null
 * globalTexture means the batch is open for that texture; drawing another texture ends it and
 * opens a new one.
 */
public class Render {
	public static int width, height;
	public static int fullScreenWidth, fullScreenHeight;
	public static int gameloopW, gameloopH;
	public static int maxVertical, maxHorizontal;
	public static int currentVertical, currentHorizontal;
	public static int shakeVertical, shakeHorizontal;
	public static int globalAlpha = 255;
	public static int myFramerate;

	public static float zoom = 1, zoomTarget = 1;
	public static float rotate;
	public static float cameraTilt;

	public static boolean isPortraitMode;
	public static boolean changedOrientation;
	public static boolean tiltedCamera;

	public static Rect src = new Rect();
	public static Rect dest = new Rect();

	public static SpriteBatch batch;
	public static OrthographicCamera camera;
	public static Texture globalTexture;

	// fillRect, drawRect and drawPaint stretch this white pixel in the colour of setARGB
	private static Texture pixel;
	private static final Color paint = new Color(1, 1, 1, 1);

	public static void initRender() {
		batch = new SpriteBatch();
		camera = new OrthographicCamera();
		camera.setToOrtho(true, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());

		Pixmap white = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		white.setColor(Color.WHITE);
		white.fill();
		pixel = new Texture(white);
		white.dispose();

		zoom = 1;
		zoomTarget = 1;
	}

	/**
	 * Opens the batch on the current camera. A null texture opens it without marking it, for
	 * callers that draw on the batch themselves; endBatch still ends it.
	 */
	public static void startBatch(Texture texture) {
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		globalTexture = texture;
	}

	public static void endBatch() {
		if (batch.isDrawing()) {
			batch.end();
		}
		globalTexture = null;
	}

	private static void useTexture(Texture texture) {
		if (globalTexture != texture) {
			endBatch();
			startBatch(texture);
		}
	}

	/**
	 * 0 is transparent and 255 opaque; bitmaps and queued text take this alpha.
	 */
	public static void setAlpha(int alpha) {
		globalAlpha = alpha;
	}

	public static void setARGB(int a, int r, int g, int b) {
		paint.set(r / 255f, g / 255f, b / 255f, a / 255f);
	}

	public static void fillRect(int x, int y, int w, int h) {
		useTexture(pixel);
		batch.setColor(paint);
		batch.draw(pixel, x, y, w, h);
	}

	public static void drawRect(int x, int y, int w, int h) {
		fillRect(x, y, w, 1);
		fillRect(x, y + h - 1, w, 1);
		fillRect(x, y, 1, h);
		fillRect(x + w - 1, y, 1, h);
	}

	public static void drawPaint(int a, int r, int g, int b) {
		setARGB(a, r, g, b);
		fillRect(0, 0, width, height);
	}

	public static void drawBitmap(Texture texture, boolean flipX) {
		drawBitmapScaled(texture, src, dest, 1, 0, 0, 0, flipX);
	}

	/**
	 * Scales dest from its top-left corner.
	 */
	public static void drawBitmapScaled(Texture texture, Rect src, Rect dest, float scale, boolean flip) {
		drawBitmapScaled(texture, src, dest, scale, 0, 0, 0, flip);
	}

	/**
	 * Scales and rotates dest around the pivot, which is relative to its top-left corner.
	 */
	public static void drawBitmapScaled(Texture texture, Rect src, Rect dest, float scale, float rotation, int pivotX, int pivotY, boolean flip) {
		useTexture(texture);
		batch.setColor(1, 1, 1, globalAlpha / 255f);
		batch.draw(texture, dest.left, dest.top, pivotX, pivotY, dest.width, dest.height, scale, scale, rotation,
				src.left, src.top, src.width, src.height, flip, true);
	}

	/**
	 * Rotates dest around its centre.
	 */
	public static void drawBitmapRotated(Texture texture, Rect src, Rect dest, float rotation, boolean flip) {
		drawBitmapScaled(texture, src, dest, 1, rotation, dest.width / 2, dest.height / 2, flip);
	}

	public static void drawBitmapRotated(Texture texture, Rect src, Rect dest, float rotation, int pivotX, int pivotY, boolean flip) {
		drawBitmapScaled(texture, src, dest, 1, rotation, pivotX, pivotY, flip);
	}
}
