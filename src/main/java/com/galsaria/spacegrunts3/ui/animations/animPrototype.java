/*
 * Base scene animation: empty init, render and speech hooks for subclasses to override.
 */
package com.galsaria.spacegrunts3.ui.animations;

import com.galsaria.spacegrunts3.ai.PlayerEntity;

public class animPrototype {
	public PlayerEntity[] hero;

	

	public void init() 
	{
	}






	public void render(int fX, int fY) 
	{
	}




	public void nextSpeechTriggered()
	{
	}
}
