/*
 * Reacts to broadcasts carrying the LiveDetailActivity action by their type extra. Type 1 rebuilds
 * the downloaded package path from the url extra and opens the system installer, and type 9 shows
 * a short error toast. The path rule in installApk matches the one LiveDetailActivity.downLoad
 * uses when it starts the download, so both must change together.
 */
package com.evreno.wall.download.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.evreno.wallpaper.R;
import com.evreno.wallpaper.application.WallApplication;
import com.evreno.wallpaper.utils.FileUtils;
import com.evreno.wallpaper.utils.Md5Util;
import com.evreno.wallpaper.utils.TextUtils;

import java.io.File;

/**
 * 详情页下载服务支持
 * 
 * @类名 LiveDetailReceiver
 * 
 */
public class LiveDetailReceiver extends BroadcastReceiver {

	public LiveDetailReceiver() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {// 下载完成、下载错误
		// Broadcasts with any other action are ignored, and a missing type extra defaults to -1,
		// which matches no case.
		if (intent != null && intent.getAction().equals("com.evreno.wallpaper.LiveDetailActivity")) {
			int type = intent.getIntExtra("type", -1);
			switch (type) {
			case 1: // 下载完成
				String url = intent.getStringExtra("url");
				if (url != null) {
					installApk(url);
				}
				break;
			case 9:// 下载错误
				Toast.makeText(WallApplication.mContext,
						WallApplication.mContext.getResources().getString(R.string.tips_download_error),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	/* 安装APK */
	public void installApk(String url) {

		if (!TextUtils.isEmpty(url)) {

			String path = FileUtils.getDownLive().getAbsolutePath();
			String name = Md5Util.md5(url) + ".apk";
			String filePath = path + "/" + name;
			File destFile = new File(filePath);
			// Nothing happens when the file is not on disk, so the installer is only opened for a
			// file that is present.
			if (destFile.exists()) {

				Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
				intent.setData(Uri.fromFile(destFile));
				// 从非Activity的Context启动需要新任务栈
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				WallApplication.mContext.startActivity(intent);

			}
		}
	}

}
