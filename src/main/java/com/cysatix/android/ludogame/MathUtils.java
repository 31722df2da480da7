/*
 * Converts pixels to world units (64 px gives 2) and finds span midpoints.
 */
package com.cysatix.android.ludogame;

public class MathUtils {

	public static float pixelsToWorld(float pixels){
		return pixels/32.0f;
	}
	
	public static float centerOf(float pos,float size){
		return pos + size/2;
	}
	
}
