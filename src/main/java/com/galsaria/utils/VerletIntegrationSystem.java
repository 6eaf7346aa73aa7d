/*
 * Simulates a rope-like chain of particles with Verlet integration, where each particle's velocity
 * is implied by the gap between its current and previous position. Consecutive particles are
 * joined by distance constraints of restLength. timeStep runs three steps in order:
 * accumulateForces copies per-particle gravity into acceleration, verlet moves each particle and
 * can push it out of solid World tiles, and satisfyConstraints relaxes the distances
 * NUM_ITERATIONS times, re-pinning fixed particles after each pass.
 */
package com.galsaria.utils;

import com.galsaria.spacegrunts3.World;

public class VerletIntegrationSystem {
	
	public int NUM_PARTICLES;
	public int NUM_CONSTRAINTS;
	public int restLength;
	
	public int spriteIdxForRendering;
	
	public float[] m_x;
	public float[] m_y;
	public float[] m_oldx;
	public float[] m_oldy;
	public float[] m_ax;
	public float[] m_ay;
	
	/**
	 * Pin targets per particle; an entry is applied only while its fixed_x is greater than 0, so
	 * an x of 0 or less leaves that particle free.
	 */
	public int[] fixed_x;
	public int[] fixed_y;
	
	public float[] m_gravityX;
	public float[] m_gravityY;
	
	public int[] m_constrainA;
	public int[] m_constrainB;
	public float[] m_constrainD;
	
	public float m_vGravityx;
	public float m_vGravityy;
	public boolean hasSolidCheck;
	
	/**
	 * Static, so it is shared by all instances, and every constructor call overwrites it.
	 */
	public static int NUM_ITERATIONS=10; //more iterations = stiffer results
	
	/**
	 * Particles start one pixel apart in a vertical line from x, y, with the old position equal to
	 * the current one, so the initial velocity is zero. Both end particles are anchored at x, y.
	 * At least one particle is needed, because 0 makes the constraint arrays size -1.
	 */
	public VerletIntegrationSystem(int particles, int iterations, int mRestLength, int x, int y) {
		NUM_PARTICLES=particles;
		NUM_CONSTRAINTS=NUM_PARTICLES-1;
		NUM_ITERATIONS=iterations;
		restLength=mRestLength;
	
		m_vGravityx=0;
		m_vGravityy=0.50f;
	
		m_x=new float[NUM_PARTICLES];
		m_y=new float[NUM_PARTICLES]; 
		m_oldx=new float[NUM_PARTICLES]; m_oldy=new float[NUM_PARTICLES];
		m_ax=new float[NUM_PARTICLES]; m_ay=new float[NUM_PARTICLES];
		fixed_x=new int[NUM_PARTICLES];  fixed_y=new int[NUM_PARTICLES];
	
		m_gravityX=new float[NUM_PARTICLES]; m_gravityY=new float[NUM_PARTICLES];
		
		setFixedAnchors(x,y,x,y);
	
		//initialize
		for(int i=0;i<NUM_PARTICLES;i++) {
			m_x[i]=x; m_y[i]=(y+i);
			m_oldx[i]=m_x[i]; m_oldy[i]=m_y[i];
			m_ax[i]=0; m_ay[i]=0;
	
			m_gravityX[i]=m_vGravityx; m_gravityY[i]=m_vGravityy;
		}
	
		//constraints
		m_constrainA=new int[NUM_CONSTRAINTS]; m_constrainB=new int[NUM_CONSTRAINTS];
		m_constrainD=new float[NUM_CONSTRAINTS];
	
		for(int i=0;i<NUM_PARTICLES-1;i++) {
			m_constrainA[i]=i;
			m_constrainB[i]=i+1;
			m_constrainD[i]=restLength;
		}
		
		hasSolidCheck=false;
	
	}
	
	
	public void setFixedAnchors(int x, int y, int endX, int endY) {
		fixed_x[0]=x; fixed_y[0]=y;
		fixed_x[fixed_x.length-1]=endX; fixed_y[fixed_y.length-1]=endY;
	}
	
	public void setFixedPointElement(int x, int y, int idx) {
		if ((idx<0) || (idx>=NUM_PARTICLES)) return;

		fixed_x[idx]=x; fixed_y[idx]=y;
	}
	
	public void timeStep() {
	    accumulateForces();
	    verlet();
	    satisfyConstraints();
	}

	private void verlet() {
		float tmpx,tmpy;
		for(int i=0;i<NUM_PARTICLES;i++) {
			// The next position is x + (x - oldx) + acceleration; oldx 10, x 12 and ax 0.5 give
			// 14.5.
			tmpx=m_oldx[i]; m_oldx[i]=m_x[i];
		    m_x[i]+=((m_x[i]-tmpx)+m_ax[i]);
		    
	    	tmpy=m_oldy[i]; m_oldy[i]=m_y[i];
	    	m_y[i]+=((m_y[i]-tmpy)+m_ay[i]);
	    	
	    	if(hasSolidCheck) {
		    	int tx=(int) (m_x[i]/16);
		    	int ty=(int) (m_y[i]/16);
		    	// Tiles are 16 pixels and only y is corrected. If y decreased, the particle is
		    	// placed at ty*16+17, past the tile's far edge; if y increased, it goes to
		    	// ty*16-1. With ty 5 these are 97 and 79.
		    	if(World.isSolidTile(tx, ty, true)) {
		    		
		    		m_oldy[i]=tmpy;
	    			
	    			if(tmpy>m_y[i]) m_y[i]=(ty<<4)+17;
		    		else if(tmpy<m_y[i]) m_y[i]=(ty<<4)-1;
		    		else {
		    			int pixelTest=(int) (m_y[i]%16);
		    			if(pixelTest>8) m_y[i]=(ty<<4)+17;
		    			else m_y[i]=(ty<<4)-1;
		    		}
		    		
		    		ty=(int) (m_oldy[i]/16);
			    	// If the restored old y also lies inside a solid tile, old y is set equal to
			    	// y, so no vertical velocity carries into the next step.
			    	if(World.isSolidTile(tx, ty, true)) m_oldy[i]=m_y[i];
		    	}
	    	}
		}
	}
	
	private void satisfyConstraints() {
		int a, b;
		float deltaX, deltaY, deltalength, diff;
		for(int j=0;j<NUM_ITERATIONS;j++) {
			for(int i=0;i<NUM_CONSTRAINTS;i++) {
				a=m_constrainA[i]; b=m_constrainB[i];
	
		        deltaX = m_x[a] - m_x[b];
		        deltaY = m_y[a] - m_y[b];
		        deltalength = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		        // Each end moves half the excess along the line between them. A length of 12 with
		        // rest 10 gives diff 1/6, shifting each particle 1 unit toward the other.
		        diff = (float) ((deltalength - m_constrainD[i]) / deltalength);
		        
		        m_x[a] -= deltaX * 0.5 * diff;
		        m_x[b] += deltaX * 0.5 * diff;
	
		        m_y[a] -= deltaY * 0.5 * diff;
		        m_y[b] += deltaY * 0.5 * diff;
			}
			// Pinning runs after every relaxation pass, so fixed particles return to their pins
			// between passes.
			resetFixed();
		}
	}
	
	public void setGravity(float x, float y) {
	    m_vGravityx = x;
	    m_vGravityy = y;
	
	    for(int i=0;i<NUM_PARTICLES;i++) {
	 	   m_gravityX[i] = x;
	 	   m_gravityY[i] = y;
	    }
	}

	/**
	 * No bounds check: an index outside 0..NUM_PARTICLES-1 throws, whereas setFixedPointElement
	 * ignores it.
	 */
	public void setGravityForElement(int elementIDX, float x, float y) {
		m_gravityX[elementIDX] = x;
		m_gravityY[elementIDX] = y;
	}
	
	private void accumulateForces() {
		for(int i=0;i<NUM_PARTICLES;i++) {
			
			m_ax[i] = m_gravityX[i];
			m_ay[i] = m_gravityY[i];
		}
	}

	private void resetFixed() {
		for(int i=0;i<fixed_x.length;i++) {
			if(fixed_x[i]>0) {
				m_x[i]=fixed_x[i];
				m_y[i]=fixed_y[i];
			}
		}
	}


}
