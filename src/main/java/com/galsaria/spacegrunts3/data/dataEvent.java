package com.galsaria.spacegrunts3.data;

public class dataEvent {

	public final static int eventNone=0;
	public final static int eventOozeSpores = 1;
	public final static int eventFireOutbreak = 2;
	public final static int eventSpacePirates = 3;
	public final static int eventMax=4;

	/**
	 * Rows follow the event ids; read the columns through propMinimumLevel and propDropRate.
	 */
	public final static int[][] eventProperties = {
		//min diff	//chance
		{0,		150},//event none
		{1,		50},//spores
		{0,		50},//fire outbreak
		{0,		40}//space pirates
	};
	public final static int propMinimumLevel=0;
	public final static int propDropRate=1;
}
