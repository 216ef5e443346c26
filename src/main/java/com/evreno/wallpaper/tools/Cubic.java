/*
 * Cubic ease-out: returns 0 when t is 0, and 1 when t equals d.
 */
package com.evreno.wallpaper.tools;

public class Cubic {
	public static float easeOut(float t, float d) {
		t = t / d - 1;
		return t * t * t + 1;
	}
}
