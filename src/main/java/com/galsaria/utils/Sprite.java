/*
 * Holds the drawing and collision state of one sprite: position, size, offsets, render pass,
 * alpha, rotation, pivot, and shadow and reflection flags. A new sprite starts marked deleted, and
 * clone copies another sprite's fields into it and marks it live. packMe and unpackMe convert the
 * state to and from a fixed 25-int array for storage or transfer.
 */
package com.galsaria.utils;

public class Sprite {
  public boolean deleted;

  public int x;
  public int y;
  public int z=0;
  public int w;
  public int h;
  public int xOffset;
  public int yOffset;
  public int bottom;
  public int spriteSet; 
  public int renderPass;
  public int anchorX;
  public int anchorY;
  public int alpha;
  public int rotate;
  public int pivotX;
  public int pivotY;
  public int subType;
  public boolean flipX;
  public boolean castShadow;
  public int castShadowTopHeight;
  public boolean hasReflection;
  public float size;

  public boolean includeZAxis;		// whether or not to consider Z while drawing
  
  public int collisionBoxWidthOffset;
  public int collisionBoxTopOffset;
  public int collisionBoxBottomOffset;
  
  public int stretchW;
  public int stretchH;
  
  /**
   * Values for renderPass; a new sprite uses renderNormalDefault.
   */
  public static final int renderFloor			= 0;
  public static final int renderSorted			= 2;
  public static final int renderNormalFirst		= 3;
  public static final int renderNormal			= 4;
  public static final int renderNormalDefault	= 5;
  public static final int renderNormalTop		= 6;
  public static final int renderNormalPlayer	= 7;
  public static final int renderNormalPlayerTop	= 8;
  public static final int renderOnTop			= 9;
  public static final int renderShadowCast		= 15;
  public static final int renderPostShadowCast	= 30;
  public static final int renderPostLight		= 40;
  public static final int renderInterface		= 41;
  
  /**
   * New sprites start marked deleted, with full alpha, pivot and stretch at -1 and size 1.0.
   */
  public Sprite() {
    deleted=true;
    
    alpha=255;
    
    renderPass=renderNormalDefault;
    pivotX=-1;
    pivotY=-1;
    flipX=false;
    size=1.0f;
    includeZAxis=false;
    hasReflection = true;
    castShadow = false;
    stretchW = -1;
    stretchH = -1;
  }

  /**
   * Copies every field except deleted, which is set false whatever the source holds, so cloning a
   * deleted sprite yields a live one.
   */
  public void clone(Sprite source) {
    x=source.x;
    y=source.y;
    w=source.w;
    h=source.h;
    flipX=source.flipX;
    xOffset=source.xOffset;
    yOffset=source.yOffset;
    spriteSet=source.spriteSet;
    renderPass=source.renderPass; 
    anchorX=source.anchorX;
    anchorY=source.anchorY;
    alpha=source.alpha;
    rotate=source.rotate;
    pivotX=source.pivotX;
    pivotY=source.pivotY;
    z=source.z;
    bottom = source.bottom;
    subType = source.subType;

    size = source.size;
    includeZAxis = source.includeZAxis;
    
    collisionBoxWidthOffset = source.collisionBoxWidthOffset;
    collisionBoxTopOffset = source.collisionBoxTopOffset;

    collisionBoxBottomOffset = source.collisionBoxBottomOffset;
    hasReflection = source.hasReflection;
    castShadow = source.castShadow;    
    castShadowTopHeight = source.castShadowTopHeight;
    stretchW = source.stretchW;
    stretchH = source.stretchH;
    

    deleted=false;
  }

  /**
   * Slot 0 is always 1 and is not read back by unpackMe. Booleans are stored as 1 or 0.
   * castShadow, castShadowTopHeight, includeZAxis and the stretch sizes are not written, so
   * unpackMe leaves whatever values they already had.
   */
  public final int[] packMe(){  
      int[] myData = new int[25];
      myData[0] = 1;
      myData[1] = x;
      myData[2] = y;

      myData[3] = w;
      myData[4] = h;

      myData[5] = xOffset;
      myData[6] = yOffset;      

      myData[7] = collisionBoxWidthOffset;
      myData[8] = collisionBoxTopOffset;
      myData[9] = collisionBoxBottomOffset;

      myData[10] = spriteSet;
      myData[11] = renderPass;
      myData[12] = alpha;
      myData[13] = rotate;
      myData[14] = pivotX;
      myData[15] = pivotY;
      myData[16] = subType;
      
      myData[17] = anchorX;
      myData[18] = anchorY;

      myData[19] = z;
      myData[20] = bottom;
      
      if (deleted){
    	  myData[21] = 1;
      }else{
    	  myData[21] = 0;
      }
      
      if (flipX){
    	  myData[22] = 1;
      }else{
    	  myData[22] = 0;
      }

      
      // Size is kept in tenths and truncated toward zero: 1.25 packs as 12 and unpacks as 1.2.
      int tmpSize = (int) (size*10);
      myData[23] = tmpSize;
      
      if (hasReflection){
    	  myData[24] = 1;
      }else{
    	  myData[24] = 0;
      }

      
      return myData;
  }
  
  /**
   * Expects the packMe layout with at least 25 ints; each flag reads true only when its slot is
   * exactly 1.
   */
  public final void unpackMe(int[] myData){
      x = myData[1];
      y = myData[2];

      w = myData[3];
      h = myData[4];

      xOffset = myData[5];
      yOffset = myData[6];      
      
      collisionBoxWidthOffset = myData[7];
      collisionBoxTopOffset = myData[8];
      collisionBoxBottomOffset = myData[9];

      spriteSet = myData[10];
      renderPass = myData[11];
      alpha = myData[12];
      rotate = myData[13];
      pivotX = myData[14];
      pivotY = myData[15];
      subType = myData[16];
      
      anchorX = myData[17];
      anchorY = myData[18];

      z = myData[19];
      bottom = myData[20];
      
      if (myData[21]==1){
    	  deleted = true;
      }else{
    	  deleted = false;
      }
      
      if (myData[22]==1){
    	  flipX = true;
      }else{
    	  flipX = false; 
      }

      // Divides in float, so a stored 12 gives 1.2 rather than 1.
      size = ((float)(myData[23])/(10));

      if (myData[24]==1){
    	  hasReflection = true;
      }else{
          hasReflection = false;
      }
  
  }
  
  
}
