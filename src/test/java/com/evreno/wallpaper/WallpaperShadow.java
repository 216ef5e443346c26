/*
 * Replaces WallpaperManager.setStream under Robolectric by decoding the given stream into a static
 * bitmap that tests reset and read.
 */
package com.evreno.wallpaper;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's wallpaper service for the tests: Robolectric 4.18.1's own WallpaperManager shadow
 * fails to load on SDK 35 (it names a class of SDK 36), so this one takes its place and keeps the
 * image last set as the system wallpaper.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {

	/**
	 * The field is static, so it is shared by every test in the JVM and is reset only by the tests
	 * themselves.
	 */
	static Bitmap systemWallpaper;

	@Implementation
	protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
		// BitmapFactory.decodeStream gives null for data it cannot decode, and that null is stored
		// as is.
		systemWallpaper = BitmapFactory.decodeStream(data);
		// The result is fixed whatever was decoded.
		return 1;
	}
}
