/*
 * Shows one wall, from the intent's "wall" extra, in a zoomable transparent WebView and lets the
 * user set it as wallpaper. Its file name is the md5 of the height-chosen URL plus ".jpeg", as on
 * the detail screen, so a copy in the download folder is shown at once. Without one, preView
 * downloads into the cache folder and loads the file when done. The set button reuses a downloaded
 * file or downloads it, and the listener records the wall, sets it and reloads the view. Each of
 * these calls overwrites the path field, and every listener shares workDialog.
 */
package com.evreno.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.evreno.wall.download.services.DownloadTask;
import com.evreno.wall.download.services.DownloadTaskListener;
import com.evreno.wallpaper.data.manager.DWallManager;
import com.evreno.wallpaper.data.model.DWallModel;
import com.evreno.wallpaper.file.image.ImageManager;
import com.evreno.wallpaper.utils.FileUtils;
import com.evreno.wallpaper.utils.Md5Util;
import com.evreno.wallpaper.widget.ProgressDialog;
import com.evreno.wallpaper.widget.WorkDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

public class WallPreViewActivity extends FragmentActivity {

	private DWallModel wallModel;
	private WorkDialog workDialog;
	private ImageManager imageManager;
	private String path;
	private ProgressDialog progressDialog;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Log统计捕捉异常
		MobclickAgent.onError(this);
		setContentView(R.layout.activity_wall_detail_preview);
		workDialog = new WorkDialog(this);

		progressDialog = new ProgressDialog(this);
		// The intent must carry a wall; every later method reads its density list.
		wallModel = (DWallModel) getIntent().getSerializableExtra("wall");

		webView = (WebView) findViewById(R.id.web_view);

		View cancel = findViewById(R.id.preview_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				exit();
			}
		});
		View setting = findViewById(R.id.preview_btn);
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downLoad(true);
			}
		});
		WebSettings settings = webView.getSettings();
		// Zoom lets the user enlarge the image inside the WebView.
		settings.setSupportZoom(true);
		webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
		// Runs after the WebView is set up, since load may point it at a file at once.
		load();
	}

	public void load() {
		String url = getUrl();
		// Only the download folder is checked; a copy saved in the cache folder by preView is not
		// looked for here.
		path = FileUtils.getDownWall().getAbsolutePath();

		String fName = Md5Util.md5(url) + ".jpeg";
		String destFile = path + "/" + fName;
		File file = new File(destFile);
		if (file.exists()) {
			webView.loadUrl("file:///" + file.getAbsolutePath());
		} else {
			preView();
		}
	}

	/**
	 * 获取图片地址
	 * 
	 * @return
	 */
	public String getUrl() {
		// Same height steps as the detail screen's getUrl: under 320 px index 3, 320–599 index 2,
		// 600–799 index 1, otherwise index 0, so both screens name the same file.
		int height = getResources().getDisplayMetrics().heightPixels;
		String folder = "";
		List<String> ds = wallModel.getDensity();
		folder = ds.get(1);
		if (height < 320) {
			folder = ds.get(3);
		} else if (height >= 320 && height < 600) {
			folder = ds.get(2);
		} else if (height >= 600 && height < 800) {
			folder = ds.get(1);
		} else {
			folder = ds.get(0);
		}
		return "http://wallpaper.example/image/wall/" + folder;
	}

	/**
	 * 下载图片事件
	 */
	public void downLoad(boolean isShow) {
		String url = getUrl();
		path = FileUtils.getDownWall().getAbsolutePath();
		
		String fName = Md5Util.md5(url) + ".jpeg";
		String destFile = path + "/" + fName;
		File file = new File(destFile);
		
		// An existing file is used at once; isShow decides between setting it and showing a toast.
		if (file.exists()) {
			if (isShow) {
				setWall(destFile);
			} else {
				Toast.makeText(
						WallPreViewActivity.this,
						getResources().getString(
								R.string.detail_wallpaper_down_success),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			try {
				// destFile goes to the listener so it can set the wallpaper and load the view once
				// the task ends.
				DownloadTask task = new DownloadTask(this, url, path, fName,
						new DownTaskListener(this, isShow, destFile));
				task.execute();
			} catch (MalformedURLException e) {
				Toast.makeText(
						WallPreViewActivity.this,
						getResources().getString(R.string.tips_download_error),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 设置壁纸
	 */
	public void setWall(String path) {
		WallpaperManager wallpaperManager = WallpaperManager
				.getInstance(WallPreViewActivity.this);
		// try-with-resources closes the stream on success and on error.
		try (FileInputStream in = new FileInputStream(new File(path))) {
			wallpaperManager.setStream(in);
			Toast.makeText(
							WallPreViewActivity.this,
							getResources().getString(
									R.string.detail_wallpaper_setting_success),
							Toast.LENGTH_SHORT).show();
		} catch (FileNotFoundException e) {
			Toast.makeText(
					WallPreViewActivity.this,
					getResources().getString(R.string.tips_file_not_exist),
					Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(
					WallPreViewActivity.this,
					getResources().getString(R.string.tips_file_not_exist),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示图片
	 */
	public void preView() {
		String url = getUrl();
		// Preview copies go to the cache folder, so viewing alone puts no file where load and
		// downLoad look.
		path = FileUtils.getCacheFile().getAbsolutePath();
		
		String fName = Md5Util.md5(url) + ".jpeg";
		String destFile = path + "/" + fName;
		try {
			DownloadTask task = new DownloadTask(this, url, path, fName,
					new PreViewTaskListener(this, destFile));
			task.execute();
		} catch (MalformedURLException e) {
			Toast.makeText(WallPreViewActivity.this,
					getResources().getString(R.string.tips_download_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 退出
	 */
	public void exit() {
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	class DownTaskListener implements DownloadTaskListener {
		private Context context;

		private boolean isShow = false;
		private String destFile;

		public DownTaskListener(Context context, boolean isShow,
				String destFile) {
			this.context = context;
			this.isShow = isShow;
			this.destFile = destFile;

		}

		@Override
		public void updateProcess(DownloadTask task) {

		}

		@Override
		public void finishDownload(DownloadTask task) {
			workDialog.dismiss();
			DWallManager dWallManager = new DWallManager();
			// wallModel is the activity's single wall, so the recorded path belongs to the wall
			// being previewed.
			wallModel.setPath(destFile);
			dWallManager.add(wallModel);
			if (isShow) {
				setWall(destFile);
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.detail_wallpaper_down_success),
						Toast.LENGTH_SHORT).show();
			}
			// Runs after either branch, so the view switches to the downloaded file even when the
			// file was only saved.
			webView.loadUrl("file:///" + destFile);
		}

		@Override
		public void preDownload(DownloadTask task) {
			// The check keeps the shared dialog from being shown twice when load and the set
			// button each start a task.
			if (!workDialog.isShowing()) {
				workDialog.show();
			}
		}

		@Override
		public void errorDownload(DownloadTask task, Throwable error) {
			workDialog.dismiss();
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.tips_download_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	class PreViewTaskListener implements DownloadTaskListener {

		private String destFile;

		public PreViewTaskListener(Context context, String destFile) {
			this.destFile = destFile;

		}

		@Override
		public void updateProcess(DownloadTask task) {

		}

		@Override
		public void finishDownload(DownloadTask task) {
			workDialog.dismiss();
			// Shows the cached copy once it is written.
			webView.loadUrl("file:///" + destFile);
		}

		@Override
		public void preDownload(DownloadTask task) {
			if (!workDialog.isShowing()) {
				workDialog.show();
			}
		}

		@Override
		public void errorDownload(DownloadTask task, Throwable error) {
			workDialog.dismiss();
			Toast.makeText(WallPreViewActivity.this,
					getResources().getString(R.string.tips_download_error),
					Toast.LENGTH_SHORT).show();
		}
	}
}
