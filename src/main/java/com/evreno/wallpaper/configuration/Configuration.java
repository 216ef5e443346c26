package com.evreno.wallpaper.configuration;

/**
 * Holds the storage folder the app works under.
 */
public class Configuration {

	/**
	 * The app's folder, relative to external storage and ending in "/".
	 */
	public static String getHomePath() {
		return "evreno/wallpaper/";
	}
}
