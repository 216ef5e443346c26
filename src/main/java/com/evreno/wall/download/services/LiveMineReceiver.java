/*
 * Drives the per-item progress bars of a grid of live downloads from broadcasts, and also handles
 * the same completion and error broadcasts as LiveDetailReceiver. Grid items are found with
 * findViewWithTag using the url extra, so each item view must be tagged with exactly its download
 * url. Type 0 shows the bar and applies a progress value, type 6 shows it while waiting, and type
 * 1 hides it. A completion with the LiveDetailActivity action also opens the installer.
 */
package com.evreno.wall.download.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evreno.wallpaper.R;
import com.evreno.wallpaper.application.WallApplication;
import com.evreno.wallpaper.utils.FileUtils;
import com.evreno.wallpaper.utils.Md5Util;
import com.evreno.wallpaper.utils.TextUtils;

import java.io.File;

/**
 * 个人页下载服务支持
 * 
 * @类名 LiveMineReceiver
 * 
 */
public class LiveMineReceiver extends BroadcastReceiver {

	/**
	 * Grid whose item views are looked up by their download-url tag; items not currently in it are
	 * simply not found and their updates are skipped.
	 */
	private GridView liveGridView;

	public LiveMineReceiver(GridView liveGridView) {
		this.liveGridView = liveGridView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		handleIntent(intent);

	}

	private void handleIntent(Intent intent) {
		if (intent != null && intent.getAction().equals("com.evreno.wallpaper.MineLiveFragment")) {

			int type = intent.getIntExtra("type", -1);
			switch (type) {
			case 0: // 下载进度
				String url = intent.getStringExtra("url");
				// A null url, or an item that is not in the grid right now, yields null and the
				// update is dropped.
				View view = liveGridView.findViewWithTag(url);
				if (view != null) {

					ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
					progressBar.setVisibility(View.VISIBLE);
					String currentProgress = intent.getStringExtra("process_progress");
					// Progress arrives as a decimal string, so "45" sets the bar to 45; an empty
					// or absent value resets it to 0, while a parsed 0 leaves the bar unchanged.
					if (TextUtils.isEmpty(currentProgress)) {
						progressBar.setProgress(0);
					} else {
						Integer progressValue = Integer.parseInt(currentProgress);
						if (progressValue != 0) {
							progressBar.setProgress(progressValue);
						}
					}

				}
				break;
			case 1: // 下载完成
				String url1 = intent.getStringExtra("url");

				if (!TextUtils.isEmpty(url1)) {
					View view1 = liveGridView.findViewWithTag(url1);
					if (view1 != null) {

						ProgressBar progressBar1 = (ProgressBar) view1.findViewById(R.id.progress);
						progressBar1.setVisibility(View.GONE);

					}
				}

				break;
			case 6:// 等待下载
				String url2 = intent.getStringExtra("url");

				if (!TextUtils.isEmpty(url2)) {
					View view2 = liveGridView.findViewWithTag(url2);
					if (view2 != null) {

						ProgressBar progressBar2 = (ProgressBar) view2.findViewById(R.id.progress);
						progressBar2.setVisibility(View.VISIBLE);

					}
				}

				break;
			case 9:// 下载错误
				// Errors for this action change nothing in the grid.
				break;
			}
		}
		// Checked separately from the first action, so a receiver registered for both actions also
		// installs finished packages and shows error toasts.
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
