/*
 * Keeps a static pool of lights and draws them with the shared libGDX SpriteBatch. initLights must
 * run first: it fills every pool slot with an inactive light, loads the atlas texture and
 * allocates the tile light map. In each frame, resetLights clears the pool and addLight fills the
 * first free slot, also raising the environment target colours. render and renderFlares then draw
 * the active lights as atlas cells chosen by properties, and setAmbientLight moves the environment
 * colour and sets ambientColor. renderShadowCaster separately casts rays through World's 200x200
 * tile map.
 */
package com.galsaria.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.Globals;
import com.galsaria.spacegrunts3.World;

public class Light {
    /**
     * Side length in pixels of one atlas cell; every offset in properties is a multiple of it.
     */
    public static final int lightSize					= 128;

    /**
     * Light type codes, each one the index of a row in properties.
     */
    public static final int UP							= 0;
    public static final int RIGHT						= 1;
    public static final int DOWN						= 2;
    public static final int LEFT						= 3;
    public static final int TENSE						= 4;
    public static final int DEFAULT						= 5;
    public static final int SUN							= 6;
    public static final int BEAM						= 7;
    public static final int FLASHLIGHT					= 8;
    public static final int MONITOR						= 9;
    public static final int FLARE						= 10;
    public static final int HYPERTENSE					= 11;
    public static final int NARROW						= 12;
    public static final int SEMITENSE					= 13;
    public static final int SEMICIRCLE					= 14;
    public static final int SMALL_SLIME					= 15;
    public static final int HOLOGRAM					= 16;

    /**
     * Column indices into a properties row: atlas x, atlas y and base rotation in degrees.
     */
    public static final int propX						= 0;
    public static final int propY						= 1;
    public static final int propRotate					= 2;

    /**
     * One row per type code, in code order; e.g. RIGHT reuses UP's cell at (128, 0) with 90 added
     * to its rotation.
     */
    public static final int[][] properties = new int[][]{
            {lightSize, 0, 0},
            {lightSize, 0, 90},
            {lightSize, 0, 180},
            {lightSize, 0, 270},
            {lightSize * 2, 0, 0},
            {0, 0, 0},
            {0, 0, 0},
            {0, lightSize, 0},
            {lightSize, 0, 0},
            {0, lightSize * 2, 0},
            {lightSize * 3, lightSize, 0},
            {lightSize, lightSize, 0},
            {lightSize, lightSize * 2, 0},
            {lightSize * 2, lightSize * 2, 0},
            {lightSize * 3, lightSize * 2, 0},
            {lightSize, lightSize, 0},
            {0, lightSize * 3, 0}
    };


    /**
     * Fixed pool of 3200 lights; when all of them are active, addLight drops the new light.
     */
    public static Light[] myLights = new Light[50 * 64];
    public static Color ambientColor = new Color();

    /**
     * 200 by 200 tile entries, zero-filled by initLights.
     */
    public static int[] lightValueTilemap;

    /**
     * addLight raises the targets, resetLights zeroes them, and setAmbientLight moves the current
     * R/G/B values toward them by 0.05 per call.
     */
    public static float environmentLightTargetR = 0.0f;
    public static float environmentLightTargetG = 0.0f;
    public static float environmentLightTargetB = 0.0f;
    public static float environmentLightR = 0.0f;
    public static float environmentLightG = 0.0f;
    public static float environmentLightB = 0.0f;

    int lightType;
    float x;
    float y;
    float width;
    float height;
    float distance;

    float rotate;
    float red;
    float green;
    float blue;
    float alpha;

    boolean volumetric;
    boolean glowbright;

    public static Texture mySprite;

    public static float gamma;

    /**
     * Negative means not yet computed; addLight sets it to the screen diagonal on first use.
     */
    public static double maxLightDistance;

    /**
     * Origin of the shadow rays in world pixels, read by renderShadowCaster.
     */
    public static int renderCastCenterX;
    public static int renderCastCenterY;

    public final static void initLights(String fileName) {
        int i;

        // Every slot gets an object, so the pool scans never meet null.
        i = myLights.length - 1;
        while (i >= 0) {
            myLights[i] = new Light();
            myLights[i].setActive(false);
            i--;
        }

        // The second argument asks libGDX to build mipmaps for the atlas.
        mySprite = new Texture(Gdx.files.internal(fileName), true);

        lightValueTilemap = new int[200 * 200];
        for (i = 0; i < lightValueTilemap.length; i++) {
            lightValueTilemap[i] = 0;
        }

        renderCastCenterX = 0;
        renderCastCenterY = 0;

        maxLightDistance = -1;

        gamma = 0;

        Globals.debug("Lights initialised");
    }

    public final static void setGamma(int newGam) {
        // E.g. 25 gives 0.5, which addLight adds to each colour component after its clamp, so
        // stored colours can go above 1.
        gamma = (newGam / 50.0f);
    }

    public final static void resetLights() {
        for (int i = 0; i < myLights.length; i++) {
            myLights[i].setActive(false);
        }

        environmentLightTargetR = 0.0f;
        environmentLightTargetG = 0.0f;
        environmentLightTargetB = 0.0f;
    }

    /**
     * Each current environment channel steps 0.05 toward its target without snapping, so it can
     * sit within 0.05 of it. ambientColor is the given colour plus the target values, each capped
     * at 1 with no lower bound: red 0.3 with target 0.2 gives 0.5.
     */
    public final static void setAmbientLight(float red, float green, float blue, float alpha) {
        float a = 0.05f;

        if (environmentLightR > environmentLightTargetR) {
            environmentLightR -= a;
        } else if (environmentLightR < environmentLightTargetR) {
            environmentLightR += a;
        }

        if (environmentLightG > environmentLightTargetG) {
            environmentLightG -= a;
        } else if (environmentLightG < environmentLightTargetG) {
            environmentLightG += a;
        }

        if (environmentLightB > environmentLightTargetB) {
            environmentLightB -= a;
        } else if (environmentLightB < environmentLightTargetB) {
            environmentLightB += a;
        }

        red += environmentLightTargetR;
        if (red > 1.0f) {
            red = 1.0f;
        }
        green += environmentLightTargetG;
        if (green > 1.0f) {
            green = 1.0f;
        }
        blue += environmentLightTargetB;
        if (blue > 1.0f) {
            blue = 1.0f;
        }

        ambientColor.set(red, green, blue, alpha);
    }

    public final static void addLight(int ax, int ay, float myDist, int myType, float rotation, float myR, float myG, float myB, float myA, boolean volumetric, boolean mglowbright) {
        int i = 0;
        double mydistance;
        // Offset of the light from the screen centre in world coordinates.
        int dx = ax - (World.offsetX + (Render.width >> 1));
        int dy = ay - (World.offsetY + (Render.height >> 1));
        mydistance = Math.sqrt((dx * dx) + (dy * dy));
        if (maxLightDistance < 0) {
            maxLightDistance = Math.sqrt((Render.width * Render.width) + (Render.height * Render.height));
        }

        // Turns the distance into closeness: 1 at the screen centre and 0 one diagonal away, going
        // negative beyond that; e.g. diagonal 1000 and distance 250 give 0.75.
        mydistance = ((1.0 / maxLightDistance) * (maxLightDistance - mydistance));

        // A light with zero or negative alpha adds nothing, not even its environment share.
        if (myA <= 0.0f) {
            return;
        }

        if (myA >= 1.0f) {
            myA = 1.0f;
        }

        if (myR > 1.0f) {
            myR = 1.0f;
        }
        if (myG > 1.0f) {
            myG = 1.0f;
        }
        if (myB > 1.0f) {
            myB = 1.0f;
        }


        // Linear scan for the first inactive slot.
        while (i < myLights.length && myLights[i].isActive() == true) {
            i++;
        }

        if (i < myLights.length) {
            myLights[i].setLightType(myType);
            myLights[i].setPosition(ax, ay);
            myLights[i].rotate = rotation;
            // Gamma is added after the clamps above.
            myLights[i].setColor(myR + gamma, myG + gamma, myB + gamma, myA);
            myLights[i].setDistance(myDist);
            myLights[i].setActive(true);
            myLights[i].volumetric = volumetric;
            myLights[i].glowbright = mglowbright;

            //add light to environment
            if (myType != SUN) {
            		if (myR > 0) {
            			environmentLightTargetR +=  ( 0.1f / myR) * (float)( mydistance / 400);
            		}
            		if (myG > 0) {
            			environmentLightTargetG += (0.1f / myG) * (float)(mydistance / 400);
            		}
            		if (myB > 0) {
            			environmentLightTargetB += (0.1f / myB) * (float)(mydistance / 400);
            		}
                if (environmentLightTargetR > 1) {
                	environmentLightTargetR =1;
                }
                if (environmentLightTargetG > 1) {
                	environmentLightTargetG =1;

                }
                if (environmentLightTargetB > 1) {
                	environmentLightTargetB =1;
                }

            }
        }
    }

    boolean active = false;

    public Light() {
    }

    public void setLightType(int myType) {
        lightType = myType;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setPosition(float ax, float ay) {
        x = ax;
        y = ay;
    }

    public void setColor(float ar, float ag, float ab, float aa) {
        red = ar;
        green = ag;
        blue = ab;
        alpha = aa;
    }

    public void setDistance(float adistance) {
        distance = adistance;
    }

    private void setActive(boolean mActive) {
        active = mActive;
    }

    private boolean isActive() {
        return active;
    }

    private float getDistance() {
        return distance;
    }

    private Color getColor(boolean applyVolumetric) {
        // The volumetric pass fixes alpha at 0.4, and in other passes volumetric lights use half
        // their alpha.
        if (applyVolumetric) {
            return (new Color(red, green, blue, 0.4f));
        }

        if (volumetric) {
            return (new Color(red, green, blue, alpha / 2.0f));
        }

        return (new Color(red, green, blue, alpha));

    }

    /**
     * Draws only FLARE lights, each as a tw by tw/2 quad centred on the light and rotated about
     * its centre; tw is 1.28 times the light's distance, so distance 100 gives 128 pixels.
     */
    public final static void renderFlares() {
        float tx;
        float ty;
        float tw;
        float rotation;

        Render.batch.begin();
        for (int i = 0; i < myLights.length; i++) {
            if (myLights[i].isActive()) {
                if (myLights[i].lightType == FLARE) {


                    tx = myLights[i].getX() - World.offsetX;
                    ty = myLights[i].getY() - World.offsetY;
                    tw = (lightSize * 0.01f) * myLights[i].getDistance();

                    Render.batch.setColor(myLights[i].getColor(false));

                    rotation = myLights[i].rotate + properties[myLights[i].lightType][propRotate];
                    // Wraps by a single turn, so it brings into 0..360 only rotations less than
                    // one turn out of range.
                    if (rotation >= 360) {
                        rotation -= 360;
                    } else if (rotation < 0) {
                        rotation += 360;
                    }

                    tx -= tw / 2.0f;
                    ty -= tw / 4.0f;
                    Render.batch.draw(mySprite, tx, ty, tw / 2, tw / 4, tw, tw / 2, 1, 1, rotation, properties[myLights[i].lightType][propX], properties[myLights[i].lightType][propY], lightSize, lightSize, false, true);
                }
            }
        }

        Render.batch.end();
    }

    /**
     * The normal pass blends additively and draws every non-flare light whose glowbright flag
     * matches, volumetric or not. The volumetric pass uses ordinary alpha blending and draws only
     * volumetric lights. The blend function chosen here is left set on the batch after end.
     */
    public final static void render(boolean volumetricPass, boolean glowbrightpass) {

        Render.batch.begin();
        if (!volumetricPass) {
            Render.batch.setBlendFunction(GL30.GL_SRC_ALPHA, GL30.GL_ONE);
        } else {
            Render.batch.setBlendFunction(GL30.GL_SRC_ALPHA, GL30.GL_ONE_MINUS_SRC_ALPHA);
            Render.setAlpha(128);
        }

        float tw;
        float tx;
        float ty;
        float rotation;
        for (int i = 0; i < myLights.length; i++) {
            if (myLights[i].isActive()) {
                if (myLights[i].lightType != FLARE && (myLights[i].volumetric == volumetricPass || !volumetricPass) && myLights[i].glowbright == glowbrightpass) {
                    Render.batch.setColor(myLights[i].getColor(volumetricPass));

                    tw = (lightSize * 0.01f) * myLights[i].getDistance();
                    tx = myLights[i].getX() - (tw / 2.0f) - World.offsetX;
                    ty = myLights[i].getY() - (tw / 2.0f) - World.offsetY;

                    rotation = myLights[i].rotate + properties[myLights[i].lightType][propRotate];
                    if (rotation >= 360) {
                        rotation -= 360;
                    } else if (rotation < 0) {
                        rotation += 360;
                    }

                    // A flashlight rotates about the middle of the quad's far edge (tw/2, tw)
                    // instead of its centre, so the beam swings around one end.
                    if (myLights[i].lightType == FLASHLIGHT) {
                        Render.batch.draw(mySprite, tx, ty, tw / 2.0f, tw, tw, tw, 1, 1, rotation, properties[myLights[i].lightType][propX], properties[myLights[i].lightType][propY], lightSize, lightSize, false, true);


                    } else {
                        if (myLights[i].lightType == HOLOGRAM) {
                            // The atlas x is shifted by a random multiple of lightSize drawn on
                            // every call, so the hologram flickers between cells from frame to
                            // frame.
                            Render.batch.draw(mySprite, tx, ty, tw / 2.0f, tw / 2.0f, tw, tw, 1, 1, rotation, properties[myLights[i].lightType][propX] + (Globals.getRandomForcedUnseeded(3) * lightSize), properties[myLights[i].lightType][propY], lightSize, lightSize, false, true);
                        } else {
                            Render.batch.draw(mySprite, tx, ty, tw / 2.0f, tw / 2.0f, tw, tw, 1, 1, rotation, properties[myLights[i].lightType][propX], properties[myLights[i].lightType][propY], lightSize, lightSize, false, true);
                        }
                    }
                }
            }
        }

        Render.batch.end();
    }

    /**
     * Restarts the batch in white at the global alpha and casts one ray per whole degree, up to
     * 320 pixels each, from renderCastCenterX/Y using the Globals cos and sin tables.
     */
    public final static void renderShadowCaster() {
        Render.endBatch();
        Render.startBatch(null);


        Render.setARGB(255, 255, 255, 255);
        Render.batch.setColor(1.0f, 1.0f, 1.0f, Render.globalAlpha / 255.0f);

        float rays = 360;

        int rayLength = 320;
        float startX = renderCastCenterX;
        float startY = renderCastCenterY;


        // one ray per degree
        float degrees = 0;
        for (float ray = 0; ray < rays; ray++) {
            float dx = Globals.cosTable[(int) degrees];
            float dy = Globals.sinTable[(int) degrees];


            castRayDDA(startX, startY, dx, dy, rayLength, degrees);

            degrees += 1;
        }
        Render.batch.end();
    }

    /**
     * Grid DDA over 16-pixel tiles: sideDist is the ray length to the next vertical or horizontal
     * grid line, and deltaDist is the length per tile crossed. E.g. startX 40 with dx 1 gives mapX
     * 2, sideDistX (48 − 40) = 8 and deltaDistX 16. A zero component gives infinite distances in
     * double arithmetic, so the ray never steps on that axis.
     */
    static void castRayDDA(float startX, float startY,
                           double dx, double dy, double maxDistance, float degrees) {

        int tileSize = 16;

        int mapX = (int) (startX / tileSize);
        int mapY = (int) (startY / tileSize);


        double sideDistX;
        double sideDistY;

        double deltaDistX = Math.abs(tileSize / dx);
        double deltaDistY = Math.abs(tileSize / dy);

        double distance = 0;
        int stepX;
        int stepY;

        if (dx < 0) {
            stepX = -1;
            sideDistX = (startX - (mapX * tileSize)) / Math.abs(dx);
        } else {
            stepX = 1;
            sideDistX = (((mapX + 1) * tileSize) - startX) / Math.abs(dx);
        }
        if (dy < 0) {
            stepY = -1;
            sideDistY = (startY - (mapY * tileSize)) / Math.abs(dy);
        } else {
            stepY = 1;
            sideDistY = (((mapY + 1) * tileSize) - startY) / Math.abs(dy);
        }
        while (distance < maxDistance) {
            //jump to next map square, OR in x-direction, OR in y-direction
            if (sideDistX < sideDistY) {
                mapX += stepX;
                distance = sideDistX;
                sideDistX += deltaDistX;
            } else {
                mapY += stepY;
                distance = sideDistY;
                sideDistY += deltaDistY;
            }
            //Check if ray has hit a wall
            if (mapX < 0 || mapY < 0 || mapX >= 200 || mapY >= 200) {
                return;
            }

            double nx = startX + (dx * distance);
            double ny = startY + (dy * distance);

            // A 2x2 collision test at the point reached stops the strip exactly at that distance.
            if (World.isRayCastCollision((int) (nx), (int) ny, 2, 2)) {
                renderRay(startX, startY, distance, degrees);
                return;
            }

            // tile types from 4 up stop the ray one tile further
            if (World.tileMap[mapX + (mapY * 200)].tile >= 4) {
                renderRay(startX, startY, distance + tileSize, degrees);
                return;
            }

        }
        // With no hit within range, the strip is drawn at full length plus one tile.
        renderRay(startX, startY, maxDistance + tileSize, degrees);

    }

    private static void renderRay(float startX, float startY, double distance, float degrees) {
        // Stretches the 4 by 112 atlas cell at (400, 16) into a 4-pixel-wide strip as long as the
        // ray, rotated degrees + 90 about its end at the ray's start.
        Render.batch.draw(mySprite, startX - World.offsetX, startY - World.offsetY - (float) distance, 2f, (float) distance, 4, (float) distance, 1, 1, degrees + 90, 400, 16, 4, 112, false, true);

    }

}
