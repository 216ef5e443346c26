/*
 * Shows one live item, passed in as the serialized "live" extra and paged through
 * LivePagerAdapter, with a bottom bar for apply, download, like and share. Apply and download both
 * call downLoad. It either installs or reports an already finished package, or records the item in
 * the local store and asks the download service to fetch it. Like sends a one-time request guarded
 * by LikeCache, and share sends the locally cached cover image. dLiveModel is set in onCreate and
 * used by every button, so the extra must be present.
 */
package com.evreno.wallpaper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.evreno.wallpaper.adapter.LivePagerAdapter;
import com.evreno.wallpaper.cache.LikeCache;
import com.evreno.wallpaper.data.manager.DLiveManager;
import com.evreno.wallpaper.data.model.DLiveModel;
import com.evreno.wallpaper.file.image.ImageConfig;
import com.evreno.wallpaper.file.image.ImageManager;
import com.evreno.wallpaper.network.core.AsyncHttpClient;
import com.evreno.wallpaper.network.core.AsyncHttpResponseHandler;
import com.evreno.wallpaper.utils.FileUtils;
import com.evreno.wallpaper.utils.Md5Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class LiveDetailActivity extends FragmentActivity {

	private LivePagerAdapter livePagerAdapter;

	private ViewPager viewPager;
	private ImageManager imageManager;

	private View titleBarView;
	private View toolBarView;

	/**
	 * Item shown on this screen; read from the intent in onCreate and not replaced afterwards.
	 */
	private DLiveModel dLiveModel;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.activity_live_detail);


		dLiveModel = (DLiveModel) this.getIntent().getSerializableExtra("live");

		viewPager = (ViewPager) findViewById(R.id.vPager);
		livePagerAdapter = new LivePagerAdapter(getSupportFragmentManager(), dLiveModel);
		viewPager.setAdapter(livePagerAdapter);

		titleBarView = findViewById(R.id.detail_top_bar);
		toolBarView = findViewById(R.id.detail_bottom_bar);
		initTitleBar(titleBarView);
		initToolBar(toolBarView);
		imageManager = new ImageManager(ImageConfig.EnumImageType.LiveDetail);

	}

	public void initTitleBar(View view) {
		View backView = view.findViewById(R.id.back);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exit();
			}
		});
	}

	public void exit() {
		finish();
	}

	public void initToolBar(View view) {
		View applyView = view.findViewById(R.id.btn_apply);
		applyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downLoad(true);
			}
		});
		View downView = view.findViewById(R.id.btn_download);
		downView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downLoad(false);
			}
		});
		View likeView = view.findViewById(R.id.btn_like);
		likeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setLike();
			}
		});
		View shareView = view.findViewById(R.id.btn_share);
		shareView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setShare();
			}
		});
	}

	/* 收藏 */
	public void setLike() {

		LikeCache likeCache = new LikeCache();
		String id = dLiveModel.getLiveId();
		// A non-null cached entry for this id means the item was already liked from this device,
		// so no request is sent again.
		if (likeCache.get(id) != null) {
			Toast.makeText(this, getResources().getString(R.string.tips_like_again), Toast.LENGTH_SHORT)
					.show();
		} else {
			AsyncHttpClient client = new AsyncHttpClient();

			// The response is not checked; the toast and the cache entry follow as soon as the
			// request is sent.
			client.get("index.php?g=Live&m=Like&a=view&id=" + id, new AsyncHttpResponseHandler());
			Toast.makeText(this, getResources().getString(R.string.tips_like), Toast.LENGTH_SHORT).show();
			likeCache.put(id, "1");

		}

	}

	public void setShare() {
		ImageManager detailImageManager = new ImageManager(ImageConfig.EnumImageType.Live);
		// Sharing works only once the cover has been cached by an ImageManager of type Live under
		// the same url that getUrl builds.
		File file = detailImageManager.getFilePath(getUrl());
		if (file != null && file.exists()) {
			String content = getString(R.string.detail_share_content);
			String title = content;
			// The subject keeps the bare text, while the body and the chooser title get the
			// package name appended.
			content = content + "  " + getString(R.string.detail_share_from)
					+ getApplication().getPackageName();
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain"); // 纯文本,若要分享图片，需要修改type形式
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TEXT, content);
			// 指定发送图片
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			// This later call replaces the plain text type, so the chooser offers targets that
			// accept a JPEG stream.
			intent.setType("image/jpeg");

			// 设置分享列表的标题，并且每次都显示分享列表
			startActivity(Intent.createChooser(intent, content));
		} else {
			Toast.makeText(this, getResources().getString(R.string.tips_file_not_exist), Toast.LENGTH_SHORT)
					.show();
		}

	}

	public String getUrl() {
		return "http://media.example/cover/live/" + dLiveModel.getCovers().get(0);
	}

	/* 安装 */
	@SuppressLint("InlinedApi")
	public void installApk(String file) {

		File destFile = new File(file);

		Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
		intent.setData(Uri.fromFile(destFile));
		startActivity(intent);

	}

	/* 下载 */
	public void downLoad(boolean isShow) {

		String apkUrl = "http://files.example" + dLiveModel.getUrl();

		path = FileUtils.getDownLive().getAbsolutePath();
		// The file name is Md5Util.md5 of the full url plus .apk, the same rule the receivers use
		// to find the finished file from their url extra.
		String name = Md5Util.md5(apkUrl) + ".apk";
		String filePath = path + "/" + name;

		final File destFile = new File(filePath);

		DLiveManager dLiveManager = new DLiveManager();
		// A download counts as finished only when the file exists and the store also has a row
		// with this path; either one alone leads to a fresh download.
		boolean isExist = dLiveManager.isExistsByField("path", filePath);

		if (destFile.exists() && isExist) {
			if (isShow) {
				installApk(filePath);
			} else {
				Toast.makeText(this, getResources().getString(R.string.tips_already_download),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			try {

				// 添加数据
				if (!isExist) {
					dLiveModel.setPath(filePath);
					dLiveManager.add(dLiveModel);
				}

				// Any leftover file is removed so the service writes the package from scratch.
				if (destFile.exists()) {
					destFile.delete();
				}

				Intent downloadIntent = new Intent("com.evreno.wall.download.services.IDownloadService");
				// A service intent must name its package to be started.
				downloadIntent.setPackage(getPackageName());
				downloadIntent.putExtra("url", apkUrl);
				downloadIntent.putExtra("path", path);
				// Type 6 is the same code LiveMineReceiver treats as waiting to download.
				downloadIntent.putExtra("type", 6);
				downloadIntent.putExtra("name", name);
				startService(downloadIntent);
			} catch (Exception e) {
				Toast.makeText(this,
						getResources().getString(R.string.tips_download_error), Toast.LENGTH_SHORT).show();
			}
		}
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

}
