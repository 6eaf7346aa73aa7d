/*
 * Moves a one-pixel particle along a path read from a flat list of (dirX, dirY, duration) triples.
 * init copies the list and loads the first triple. Each update advances up to speedMultiply steps,
 * loads the next triple when duration runs out and marks the particle dead once the list is used
 * up. Every move records the position in a 64-slot trail that updateEcho ages and draws.
 */
package com.galsaria.spacegrunts3.data;

import com.galsaria.framework.Render;
import com.galsaria.spacegrunts3.myCanvas;
import com.galsaria.utils.Rect;

public class dataLightBeamParticle {
	public int x;
	public int y;
	public int dirX;
	public int dirY;
	public int duration;
	public boolean inUse;
	public int[] myCommands;
	public int myCommandIdx;
	
	public int speedMultiply;
	
	// echo
	public int echoLength;
	public Rect[] echoSpots;

	/**
	 * newCommands needs at least three entries and a length that is a multiple of three; otherwise
	 * reading a triple runs past the array end. The list is copied, so the caller may reuse its
	 * array.
	 */
	public final void init(final int tx, final int ty, final int mSpeed, final int[] newCommands) {
		this.x=tx;
		this.y=ty;
		this.speedMultiply=mSpeed;
		this.myCommands = new int[newCommands.length];
		for (int i=0;i<newCommands.length;i++) {
			this.myCommands[i]=newCommands[i];
			
		}
		this.myCommandIdx=0;
		this.dirX	=this.myCommands[this.myCommandIdx++];
		this.dirY	=this.myCommands[this.myCommandIdx++];
		this.duration	=this.myCommands[this.myCommandIdx++];
		
		this.echoSpots = new Rect[64];
		for (int i=0;i<this.echoSpots.length;i++) {
			this.echoSpots[i]=new Rect();
			this.echoSpots[i].inUse=false;
			
		}
		
		this.echoLength=0;
		
		this.inUse=true;
		
	}
	
	/**
	 * Shifts every trail slot down one, dropping slot 63, then writes the current position into
	 * slot 0 with fade frame 0 and a four-call timer.
	 */
	public final void setEcho() {
		for (int i=(this.echoSpots.length-2);i>=0;i--) {
			this.echoSpots[i+1].clone(this.echoSpots[i]);
			
		}
		this.echoSpots[0].inUse=true;
		this.echoSpots[0].left=this.x;
		this.echoSpots[0].top=this.y;
		this.echoSpots[0].myType=0;
		this.echoSpots[0].z=4;
		
	}
	
	public final void update() {
		if (this.myCommandIdx>=this.myCommands.length && this.duration<0) {
			this.inUse=false;
			this.duration=-999;
			
		} else {
			// speedMultiply steps per call: with 3 the particle can move three pixels. A step that
			// only loads the next triple moves nothing.
			for (int i=0;i<this.speedMultiply;i++) {
				if (this.duration>0) {
					this.duration--;
					this.x+=this.dirX;
					this.y+=this.dirY;
					
					this.setEcho();
					
				} else {
					// go to next step
					// check if we still have data
					if (this.myCommandIdx>=this.myCommands.length) {
						// no data left, kill me
						this.inUse=false;
						this.duration=-999;
						
					} else {
						// steal the data
						this.dirX		=this.myCommands[this.myCommandIdx++];
						this.dirY		=this.myCommands[this.myCommandIdx++];
						this.duration	=this.myCommands[this.myCommandIdx++];
						
					}
					
				}
				
			}
			
			if (this.inUse) {
				Render.dest.set(this.x, this.y, this.x+1, this.y+1);
				Render.src.set(16 - 10, 1024 - 32, 17 - 10, 1024 - 31);
				Render.drawBitmap(myCanvas.sprites[0], false);
				
			}
			
		}
		
		this.updateEcho();
		
	}
	
	/**
	 * Each spot counts z from 4 to 0, then moves to the next fade frame; after frame 4 it is
	 * cleared. A spot therefore lasts about 20 calls, and frames sit 2 pixels apart on the sheet,
	 * so frame 3 reads from x 12.
	 */
	public final void updateEcho() {
		for (int i=0;i<this.echoSpots.length;i++) {
			if (this.echoSpots[i].inUse) {
				this.echoSpots[i].z--;
				if (this.echoSpots[i].z<=0) {
					this.echoSpots[i].z=4;
					this.echoSpots[i].myType++;
					if (this.echoSpots[i].myType>4) {
						this.echoSpots[i].inUse=false;
						this.echoSpots[i].z=0;
						
					} else {
						// Keeps the particle in use while trail spots still fade. The owner keeps
						// calling update, which then only ages and draws the trail until the last
						// spot ends.
						this.inUse=true;
						
					}
					
				}
				
				if (this.echoSpots[i].inUse) {
					Render.dest.set(this.echoSpots[i].left, this.echoSpots[i].top, this.echoSpots[i].left+1, this.echoSpots[i].top+1);
					Render.src.set((16 - 10) + (this.echoSpots[i].myType<<1), 1024 - 32, (17 - 10) + (this.echoSpots[i].myType<<1), 1024 - 31);
					Render.drawBitmap(myCanvas.sprites[0], false);
					
					
				}
				
				
			}
			
			
		}
		
	}
	
}
