/*
 * Plain rectangle record with edges, cached width and height, depth, owner and type tags and an
 * in-use flag, copied field by field or packed into an int array.
 */
package com.galsaria.utils;

public class Rect {
	public int left;
	public int right;
  public int top;
  public int bottom;
  public int width;
  public int height;
  public int z;

  public int parentUID;
  public int myType;
  
  public boolean inUse;

  public final void clone(Rect source) {
	left		=source.left;
	right		=source.right;
    top			=source.top;
    bottom		=source.bottom;

	width	=source.width;
    height	=source.height;
	
    z=source.z;

    parentUID=source.parentUID;
    myType	=source.myType;
    
    inUse	=source.inUse;
  }

  public final void unset() {
	inUse=false;
  }

  /**
   * Derives width and height from the edges, e.g. left 10 and right 30 give width 20. Edge order
   * is not checked, so swapped edges give negative sizes.
   */
  public final void set(int mleft, int mtop, int mright, int mbottom) {
	inUse = true;
	left=mleft;
	top=mtop;
	right=mright;
	bottom=mbottom;
	
	width=right-left;
	height=bottom-top;
  }  

  /**
   * Layout: 0-3 edges, 4-5 size, 6 parentUID, 7 myType, 8 inUse as 1 or 0, 9 z; slots 10 and 11
   * stay 0.
   */
  public final int[] packMe(){  
    int[] myData = new int[12];
    myData[0] = left;
    myData[1] = right;
    myData[2] = top;
    myData[3] = bottom;
    
    myData[4] = width;
    myData[5] = height;

    myData[6] = parentUID;
    myData[7] = myType;
    if (inUse){
    	myData[8] = 1;
    }else{
    	myData[8] = 0;
    }
    myData[9] = z;
    return myData;
}

/**
 * Expects the packMe layout; any value other than 1 in slot 8 reads as not in use.
 */
public final void unpackMe(int[] myData){
	left = myData[0];
	right = myData[1];
	top = myData[2];
	bottom = myData[3];
    
	width = myData[4];
	height = myData[5];
    
	parentUID = myData[6];
	myType = myData[7];
    
    if (myData[8]==1){
    	inUse = true;
    }else{
    	inUse = false;
    }
    z = myData[9];
}  
  
}
