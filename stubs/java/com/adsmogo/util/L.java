package com.adsmogo.util;

/**
 * Stand-in for the ad SDK's log switch; no ads are loaded.
 */
public class L {

	public static boolean debug = false;
}
