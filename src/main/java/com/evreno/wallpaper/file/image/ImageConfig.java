/*
 * Decides where cached images are written and converts drawables into bitmaps. getImageDirectory
 * takes the relative folder from GetImageFolder and resolves it on external storage, creating it
 * if needed. If that fails, it falls back to the application's cache directory.
 */
package com.evreno.wallpaper.file.image;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.evreno.wallpaper.application.WallApplication;
import com.evreno.wallpaper.configuration.Configuration;

import java.io.File;

public class ImageConfig {
	
	public static enum EnumImageType {
		Type,
		Theme,
		Live,
		LiveDetail,
		Wall,
		Detail,
		Temp
		
	};
	
	/**
	 * Every case, including default, appends "cache/" to the home path, so all image types share
	 * one folder.
	 */
	public static String GetImageFolder(EnumImageType type) {
		String imagePath = Configuration.getHomePath();
		
		switch (type) {
		case Type:
			imagePath += "cache/";
			break;
		case Theme:
			imagePath += "cache/";
			break;
		case Live:
			imagePath += "cache/";
			break;
		case LiveDetail:
			imagePath += "cache/";
			break;
		case Wall:
			imagePath += "cache/";
			break;
		case Detail:
			imagePath += "cache/";
			break;
		case Temp:
			imagePath += "cache/";
			break;
		default:
			imagePath += "cache/";
			break;
		}
		
		return imagePath;
	}
	
	public static File getImageDirectory(EnumImageType type) {
		String strImageFolder = GetImageFolder(type);
		File imageFolder = null;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			imageFolder = new File(Environment.getExternalStorageDirectory(), strImageFolder);
		}

		// fall back to the app cache dir when external storage is unavailable or the folder can't be created
		if (imageFolder == null || !imageFolder.exists() && !imageFolder.mkdirs()) {
			imageFolder = WallApplication.mContext.getCacheDir();
		}

		return imageFolder;
	}
	
	/**
	 * Draws the drawable at its intrinsic size into a new bitmap. It uses ARGB_8888 when the
	 * drawable may have transparency and the smaller RGB_565 when it is opaque. A drawable with no
	 * intrinsic size reports -1, which Bitmap.createBitmap rejects.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
		                drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}
