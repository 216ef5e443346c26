/*
 * Shows a swipeable gallery of wallpaper models passed in the intent, starting at the index in
 * "current". Each page selection calls update, which tracks the current model and, near the end of
 * the list, fetches one more page from url with a "&p=" number and appends it. Toolbar actions
 * (like, share, edit, download, apply) act on the current model; downloads are named by the MD5 of
 * the image URL in the download folder. On finish, the listeners store the model with its local
 * path through DWallManager and then apply, report or edit the file. The preview button and a
 * double tap both open WallPreViewActivity for the current model.
 */
package com.evreno.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.evreno.wall.download.services.DownloadTask;
import com.evreno.wall.download.services.DownloadTaskListener;
import com.evreno.wallpaper.adapter.WallPagerAdapter;
import com.evreno.wallpaper.cache.LikeCache;
import com.evreno.wallpaper.data.manager.DWallManager;
import com.evreno.wallpaper.data.model.DWallModel;
import com.evreno.wallpaper.file.image.ImageConfig;
import com.evreno.wallpaper.file.image.ImageManager;
import com.evreno.wallpaper.network.core.AsyncHttpClient;
import com.evreno.wallpaper.network.core.AsyncHttpResponseHandler;
import com.evreno.wallpaper.network.core.JsonHttpResponseHandler;
import com.evreno.wallpaper.network.manager.NWallManager;
import com.evreno.wallpaper.utils.FileUtils;
import com.evreno.wallpaper.utils.Md5Util;
import com.evreno.wallpaper.widget.GalleryViewPager;
import com.evreno.wallpaper.widget.WorkDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 壁纸详情
 *
 */
public class MineWallDetailActivity extends Activity implements View.OnTouchListener {
	/*
	 * 展示
	 */
	private GalleryViewPager viewPager;
	
	// 手势控制器
	GestureDetector gestureDetector;

	/**
	 * Built over the same wallModels list that updata appends to, so notifying it is enough to add
	 * pages.
	 */
	private WallPagerAdapter wallPagerAdapter;
	private List<DWallModel> wallModels;
	/**
	 * Index of the page on screen; update() keeps it and currentWallModel in step.
	 */
	private int current = 0;
	private DWallModel currentWallModel;

	private View titleBarView;
	private View toolBarView;

	private WorkDialog workDialog;

	/**
	 * Download folder path, set by setEdit and downLoad before a download starts.
	 */
	private String path;
	private ImageManager detailImageManager;
	/**
	 * Base URL of the list; update() appends "&p=" and the page number to fetch more.
	 */
	private String url;
	/**
	 * Number of the last page loaded, 1 when the intent gives none.
	 */
	private int page;
	/**
	 * True while a further page is being fetched, so no other request starts before it ends.
	 */
	private boolean isLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.activity_wall_detail);

		workDialog = new WorkDialog(this);

		url = getIntent().getStringExtra("url");
		page = getIntent().getIntExtra("page", 1);
		// The "walls" extra must be a non-null list and "current" an index inside it, or the get
		// on the next line throws.
		wallModels = (List<DWallModel>) getIntent().getSerializableExtra(
				"walls");
		current = getIntent().getIntExtra("current", 0);
		currentWallModel = wallModels.get(current);

		viewPager = (GalleryViewPager) findViewById(R.id.vPager);
		viewPager.setOnPageChangeListener(new PageListener());

		// The pager's touches reach this detector through onTouch, so a double tap opens the
		// preview.
		gestureDetector = new GestureDetector(this, new OnDoubleClick());
		viewPager.setOnTouchListener(this);

		titleBarView = findViewById(R.id.detail_top_bar);
		toolBarView = findViewById(R.id.detail_bottom_bar);

		detailImageManager = new ImageManager(ImageConfig.EnumImageType.Detail);

		initTitleBar(titleBarView);
		initToolBar(toolBarView);

		initPager();
	}

	public void initTitleBar(View view) {

		View backView = view.findViewById(R.id.back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				exit();
			}
		});

		// Looked up on the activity, not on the title bar view passed in.
		View preView = findViewById(R.id.preview);
		preView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPreview();
			}
		});
	}

	public void showPreview() {
		DWallModel wallModel = wallModels.get(current);
		Intent intent = new Intent(
				MineWallDetailActivity.this,
				WallPreViewActivity.class);
		intent.putExtra("wall", wallModel);
		startActivity(intent);
	}

	public void initPager() {
		wallPagerAdapter = new WallPagerAdapter(this, wallModels);
		viewPager.setAdapter(wallPagerAdapter);
		viewPager.setCurrentItem(current);
	}

	public void exit() {
		finish();
	}

	public void initToolBar(View view) {

		View applyView = view.findViewById(R.id.btn_apply);
		applyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				downLoad(true);
			}
		});

		View downView = view.findViewById(R.id.btn_download);
		downView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				downLoad(false);
			}
		});

		View likeView = view.findViewById(R.id.btn_like);
		likeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setLike();
			}
		});

		View shareView = view.findViewById(R.id.btn_share);
		shareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setShare();
			}
		});

		View editView = view.findViewById(R.id.btn_edit);
		editView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setEdit();
			}
		});

	}

	/**
	 * LikeCache keeps one marker per wall id; any non-null value means liked, so a repeat only
	 * shows a toast.
	 */
	public void setLike() {
		LikeCache likeCache = new LikeCache();
		String id = currentWallModel.getWallId();
		String liked = likeCache.get(id);
		if (liked != null) {
			Toast.makeText(
					MineWallDetailActivity.this,
					getResources().getString(R.string.tips_like_again),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// The request's response is not read: the toast and the cache entry below are set at once,
		// not after the server answers.
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("index.php?g=Wall&m=Like&a=view&id="
				+ currentWallModel.getWallId(), new AsyncHttpResponseHandler());
		Toast.makeText(MineWallDetailActivity.this,
				getResources().getString(R.string.tips_like),
				Toast.LENGTH_SHORT).show();
		likeCache.put(id, "1");
	}

	public void setShare() {

		// Sharing needs the detail image already on disk for getShareUrl(); if it is absent only a
		// toast appears.
		File file = detailImageManager.getFilePath(getShareUrl());
		if (file != null && file.exists()) {

			String subject = getString(R.string.detail_share_content);
			String content = subject + "  "
					+ getString(R.string.detail_share_from)
					+ this.getApplication().getPackageName();

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, content);
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			// This second setType replaces "text/plain", so the intent goes out as image/jpeg with
			// the file as its stream.
			intent.setType("image/jpeg");
			startActivity(Intent.createChooser(intent, content));
		} else {
			Toast.makeText(
					MineWallDetailActivity.this,
					getResources().getString(R.string.tips_file_not_exist),
					Toast.LENGTH_SHORT).show();
		}

	}

	public void setEdit() {
		String imgUrl = getUrl();
		path = FileUtils.getDownWall().getAbsolutePath();

		// The file name is the MD5 of the image URL plus ".jpeg", so the same URL always maps to
		// the same file, as in downLoad().
		String name = Md5Util.md5(imgUrl) + ".jpeg";
		String fileName = path + "/" + name;

		File destFile = new File(fileName);
		// An image already downloaded opens in the editor with no network request.
		if (destFile.exists()) {
			editImage(fileName);
		} else {
			try {
				DownloadTask downTask = new DownloadTask(this, getUrl(), path,
						name, new EditListener(this, fileName));
				downTask.execute();
			} catch (MalformedURLException e) {
				Toast.makeText(
						MineWallDetailActivity.this,
						getResources().getString(
								R.string.tips_download_error),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Density entries run from largest at index 0 to smallest at index 3, and at least four are
	 * needed since get(3) always runs. With a screen height of 900: above 599 gives index 2, above
	 * 800 gives index 1, not above 1000, so index 1. A height of 500 stays at index 3.
	 */
	public String getShareUrl() {
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		String folder = currentWallModel.getDensity().get(3);
		if (screenHeight > 599) {
			folder = currentWallModel.getDensity().get(2);
		}
		if (screenHeight > 800) {
			folder = currentWallModel.getDensity().get(1);
		}
		if (screenHeight > 1000) {
			folder = currentWallModel.getDensity().get(0);
		}
		return "http://media.example/image/wall/" + folder;
	}

	/**
	 * Uses other thresholds and another base URL than getShareUrl. With a height of 700 the result
	 * is index 1, with 1280 index 0, with 300 index 3; the first get(1) is overwritten in every
	 * branch.
	 */
	public String getUrl() {
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		DWallModel wallModel = wallModels.get(current);
		String folder = wallModel.getDensity().get(1);
		if (screenHeight < 320) {
			folder = wallModel.getDensity().get(3);
		} else if (screenHeight < 600) {
			folder = wallModel.getDensity().get(2);
		} else if (screenHeight < 800) {
			folder = wallModel.getDensity().get(1);
		} else {
			folder = wallModel.getDensity().get(0);
		}

		return "http://wallpaper.example/image/wall/" + folder;
	}

	/**
	 * With isShow true the file is set as wallpaper; with false it is only saved and a toast
	 * confirms.
	 */
	public void downLoad(boolean isShow) {
		String imgUrl = getUrl();
		path = FileUtils.getDownWall().getAbsolutePath();

		String name = Md5Util.md5(imgUrl) + ".jpeg";
		String fileName = path + "/" + name;

		File destFile = new File(fileName);
		if (destFile.exists()) {
			if (isShow) {
				setWall(fileName);
			} else {
				Toast.makeText(
						MineWallDetailActivity.this,
						getResources().getString(
								R.string.detail_wallpaper_down_success),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			try {
				// DownTaskListener carries isShow and the target path, so the same choice is made
				// once the download ends.
				DownloadTask downTask = new DownloadTask(this, imgUrl, path,
						name, new DownTaskListener(this, isShow, fileName));
				downTask.execute();
			} catch (MalformedURLException e) {
				Toast.makeText(
						MineWallDetailActivity.this,
						getResources().getString(
								R.string.tips_download_error),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void setWall(String path) {
		WallpaperManager wallpaperManager = WallpaperManager
				.getInstance(MineWallDetailActivity.this);
		// The stream is closed by try-with-resources whether setStream succeeds or throws.
		try (FileInputStream in = new FileInputStream(new File(path))) {
			wallpaperManager.setStream(in);
			Toast.makeText(
					MineWallDetailActivity.this,
					getResources().getString(
							R.string.detail_wallpaper_setting_success),
					Toast.LENGTH_SHORT).show();
		} catch (FileNotFoundException e) {
			Toast.makeText(
					MineWallDetailActivity.this,
					getResources().getString(R.string.tips_file_not_exist),
					Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(
					MineWallDetailActivity.this,
					getResources().getString(R.string.tips_file_not_exist),
					Toast.LENGTH_SHORT).show();
		}
	}

	public void editImage(String fileName) {
		File file = new File(fileName);
		// The file is offered by a file Uri to any app that handles ACTION_EDIT for images; with
		// none installed a toast appears.
		Intent it = new Intent(Intent.ACTION_EDIT);
		Uri uri = Uri.fromFile(file);
		it.setDataAndType(uri, "image/*");
		try {
			startActivity(it);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(MineWallDetailActivity.this,
					getResources().getString(R.string.tips_no_app),
					Toast.LENGTH_SHORT).show();
		}
	}

	class EditListener implements DownloadTaskListener {
		private Context context;
		private String destFile;
		// The page on screen when the download started, which is the one being downloaded.
		private DWallModel wallModel = wallModels.get(current);

		public EditListener(Context context, String fileName) {
			this.context = context;
			this.destFile = fileName;
		}

		/**
		 * Progress is not shown; workDialog from preDownload is the only sign of a running
		 * download.
		 */
		public void updateProcess(DownloadTask task) {

		}

		/**
		 * On completion the downloaded model is given the local path and stored before the editor
		 * opens.
		 */
		public void finishDownload(DownloadTask task) {
			workDialog.dismiss();
			DWallManager dWallManager = new DWallManager();
			wallModel.setPath(destFile);
			dWallManager.add(wallModel);
			editImage(destFile);
		}

		public void preDownload(DownloadTask task) {
			// The check keeps a dialog already shown from being shown again.
			if (!workDialog.isShowing()) {
				workDialog.show();
			}
		}

		public void errorDownload(DownloadTask task, Throwable error) {
			workDialog.dismiss();
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.tips_download_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	class DownTaskListener implements DownloadTaskListener {
		private Context context;
		private String destFile;
		private boolean isShow = false;
		/**
		 * Read when the listener is built, so paging during the download does not change which
		 * model is stored.
		 */
		private DWallModel wallModel = wallModels.get(current);

		public DownTaskListener(Context context, boolean isShow,
				String fileName) {
			this.context = context;
			this.isShow = isShow;
			this.destFile = fileName;
		}

		public void updateProcess(DownloadTask task) {

		}

		/**
		 * Stores the downloaded page's model with its local path, then either applies it or reports
		 * success.
		 */
		public void finishDownload(DownloadTask task) {
			workDialog.dismiss();
			DWallManager dWallManager = new DWallManager();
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
		}

		public void preDownload(DownloadTask task) {
			if (!workDialog.isShowing()) {
				workDialog.show();
			}
		}

		public void errorDownload(DownloadTask task, Throwable error) {
			workDialog.dismiss();
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.tips_download_error),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Only a page selection matters; scrolling and state changes are ignored.
	 */
	class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			update(position);
		}

	}

	/**
	 * Near the end of the list the next page is fetched; e.g. with 20 items any position from 15
	 * to 19 requests another page, unless one is still under way.
	 */
	public void update(int position) {
		current = position;
		currentWallModel = wallModels.get(current);
		// Load the next page when the last few items are reached
		if (!isLoading && current > wallModels.size() - 6) {
			isLoading = true;
			// The page number is raised before the request so the URL asks for the next page, and
			// lowered again on failure.
			page++;
			AsyncHttpClient httpClient = new AsyncHttpClient();
			httpClient.get(url + "&p=" + page, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
				}

				@Override
				public void onSuccess(JSONArray response) {
					// Clearing the flag before appending lets the next selection near the end
					// start another request.
					isLoading = false;
					NWallManager nWallManager = new NWallManager();
					List<DWallModel> resultModels = nWallManager.getNew(response);
					updata(resultModels);
				}

				// A failed page is asked for again by the next selection near the end.
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					page--;
					isLoading = false;
				}

				@Override
				public void onFailure(Throwable e, JSONArray errorResponse) {
					super.onFailure(e, errorResponse);
					page--;
					isLoading = false;
				}

			});
		}

	}

	/**
	 * Appends to the list the adapter holds, then notifies it so the pager sees the new page
	 * count.
	 */
	public void updata(List<DWallModel> results) {
		wallModels.addAll(results);
		wallPagerAdapter.notifyDataSetChanged();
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

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// When the detector returns true the pager's own touch handling does not get the event.
		return gestureDetector.onTouchEvent(event);
	}

	public class OnDoubleClick extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent ev) {
			showPreview();
			return false;
		}
	}

}
