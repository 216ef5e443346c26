/*
 * Finds or creates the app's folders under BASE_PATH and offers helpers that delete, measure,
 * size-format and write files. getBasePath and getAvatarPath build on the external storage root
 * without checking that it is mounted. The download and cache getters go through
 * getOwnCacheDirectory, which falls back to the app's internal cache folder when storage is not
 * mounted or the folder cannot be made. getLivePath builds on getDownLive to name a downloaded
 * package by the MD5 of its url.
 */
package com.evreno.wallpaper.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.evreno.wallpaper.application.WallApplication;
import com.evreno.wallpaper.configuration.Configuration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtils {
	private static final String BASE_PATH = Configuration.getHomePath();

	/**
	 * get the root folder of app
	 * 
	 * @return
	 * @throws IOException
	 */
	public static File getBasePath() throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), BASE_PATH);
		// mkdirs is tried only when nothing exists at the path. An existing plain file there fails
		// the isDirectory check instead.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException(String.format("%s cannot be created!",
					dir.toString()));
		} else if (!dir.isDirectory()) {
			throw new IOException(String.format("%s is not a directory!",
					dir.toString()));
		}
		return dir;
	}

	/**
	 * get the file path of avatars
	 * 
	 * @return
	 */
	public static File getAvatarPath() {
		// Uses the same checks as getBasePath, but any failure is caught and returned as null, so
		// callers must check for null.
		File file = null;
		try {
			file = new File(Environment.getExternalStorageDirectory(),
					BASE_PATH + "/avatar");
			if (!file.exists() && !file.mkdirs()) {
				throw new IOException(String.format("%s cannot be created!",
						file.toString()));
			} else if (!file.isDirectory()) {
				throw new IOException(String.format("%s is not a directory!",
						file.toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		}
		return file;
	}

	public static String saveBitMap(Bitmap mBitmap) {
		return null;
	}

	public static void MakeDir(String path) {
		// Does nothing unless external storage is mounted. A failed mkdirs is ignored.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) { // 如果SD卡存在
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}

	/**
	 * Empties the folder but keeps the folder itself. Subfolders are removed through
	 * DeleteAllFile. The method returns true whatever the deletes report, including for a missing
	 * path or a plain file.
	 */
	public static boolean DeleteFile(String delFolderPath) {
		File file = new File(delFolderPath);
		if (file.listFiles() != null) {
			File[] files = file.listFiles();
			for (File file2 : files) {
				if (file2.isDirectory()) {
					DeleteAllFile(file2);
				} else {
					file2.delete();
				}
			}

		}
		return true;
	}

	/**
	 * Stops at the first entry that cannot be removed and returns false. The folder itself is
	 * deleted only after all its children are gone.
	 */
	private static boolean DeleteAllFile(File file) {
		boolean deleted = false;
		File[] files = file.listFiles();
		for (File file2 : files) {
			if (file2.isDirectory()) {
				deleted = DeleteAllFile(file2);
			} else {
				deleted = file2.delete();
			}
			if (!deleted) {
				return deleted;
			}
		}
		deleted = file.delete();
		return deleted;
	}

	public static long GetFileLength(String filePath) {
		File file = new File(filePath);
		return file.length();
	}

	public static long GetPathLength(String path) {
		File file = new File(path);
		return getDirSize(file);
	}

	/**
	 * 递归求取目录大小
	 * 
	 * @param dir
	 * @return
	 */
	private static long getDirSize(File dir) {
		if (dir == null)
			return 0;
		if (!dir.isDirectory())
			return 0;
		long dirSize = 0;
		File[] files = dir.listFiles();
		for (File file : files) {
			if (file.isFile())
				dirSize += file.length();
			else if (file.isDirectory()) {
				// A subdirectory's own length entry is counted before its contents are added
				// through recursion.
				dirSize += file.length();
				dirSize += getDirSize(file); // 如果遇到目录则通过递归调用继续统计
			}
		}
		return dirSize;
	}

	/**
	 * 使用文件大小
	 * 
	 * @param fileS
	 * @return
	 */
	public static String GetFileSize(long fileS) {
		String fileSizeString = "";
		// Works in whole kilobytes. For example, 1536 bytes shows "1K", and exactly 1024 KB stays
		// "1024K". 3,145,728 bytes becomes 3072 KB, which shows "3 M", because the pattern ends in
		// a literal space.
		fileS = fileS / 1024;
		if (fileS > 1024) {
			float ms = fileS / 1024f;
			DecimalFormat df = new DecimalFormat("##,###,###.## ");
			fileSizeString = df.format(ms) + "M";
		} else {
			fileSizeString = (int) fileS + "K";
		}
		return fileSizeString;

	}

	/*
	 * 将图片以PNG格式保存至文件
	 */
	public static void saveBitmap(Bitmap bitmap, File file) {
		if (bitmap != null) {
			// try-with-resources closes the stream even when compress fails. Errors are only
			// logged.
			try (FileOutputStream out = new FileOutputStream(file)) {
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
					out.flush();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static EnumFileType getFileType(File file) {
		String originPath = file.getPath();
		// Only ".gif" in any case maps to GIF. Every other extension, png included, and a name
		// without one are reported as JPG.
		String fileType = originPath.substring(Math.max(originPath.lastIndexOf("."), 0),
				originPath.length()).toLowerCase();
		if (fileType == null || !fileType.equals(".gif")) {
			return EnumFileType.JPG;
		} else {
			return EnumFileType.GIF;
		}
	}

	/**
	 * getFileType only returns GIF or JPG, never PNG or JPEG.
	 */
	public enum EnumFileType {
		GIF, JPG, PNG, JPEG
	}
	
	
	//获取应用的缓存文件
	public static File getOwnCacheDirectory(String cacheDir) {
		File appCacheDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			appCacheDir = new File(Environment.getExternalStorageDirectory(), cacheDir);
		}
		// Falls back when storage is not mounted, or when the external folder is missing and
		// cannot be created. The fallback needs WallApplication.mContext to be set.
		if (appCacheDir == null || !appCacheDir.exists() && !appCacheDir.mkdirs()) {
			appCacheDir = WallApplication.mContext.getCacheDir();
		}
		return appCacheDir;
	}
	
	public static File getCacheFile(){
		String dirs = BASE_PATH+"/cache";
		File file = getOwnCacheDirectory(dirs);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	
	public static File getDownWall(){
		String dirs = BASE_PATH+"/download/wall";
		File file = getOwnCacheDirectory(dirs);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}
	
	
	public static File getDownLive(){
		String dirs = BASE_PATH+"/download/live";
		File file = getOwnCacheDirectory(dirs);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}
	
	public static File getDown(){
		String dirs = BASE_PATH+"/download";
		File file = getOwnCacheDirectory(dirs);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}
	
	public static File getDownTheme(){
		String dirs = BASE_PATH+"/download/theme";
		File file = getOwnCacheDirectory(dirs);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}
	
	
	public static String getLivePath(String url){
		// The same url always maps to the same file name inside download/live, so a repeated
		// download resolves to the same path.
		String fname = Md5Util.md5(url)+".apk";
		return FileUtils.getDownLive().getAbsoluteFile() + "/" +fname;
	}
	
	
	
}
