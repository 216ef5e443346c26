/*
 * Builds the settings screen: it shows the installed version name and wires six rows to sharing,
 * feedback, a store review, clearing the image cache, clearing downloads and the download path
 * screen. Each of the two clearing actions runs in an AsyncTask. onPreExecute and the finish
 * callbacks run on the UI thread and show toasts through a listener, while doInBackground does the
 * deletion off it. The listeners show their toasts through WallApplication.mContext rather than
 * the fragment's activity.
 */
package com.evreno.wallpaper.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evreno.wallpaper.DownLoadSettingActivity;
import com.evreno.wallpaper.R;
import com.evreno.wallpaper.application.WallApplication;
import com.evreno.wallpaper.data.manager.DLiveManager;
import com.evreno.wallpaper.data.manager.DWallManager;
import com.evreno.wallpaper.utils.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.fb.FeedbackAgent;

import java.io.File;

public class FragmentManage extends FragmentBase {

	/**
	 * Holds the feedback agent from the most recent feedBack call; each call replaces it.
	 */
	FeedbackAgent agent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_manage, null);

		TextView versionView = (TextView) view
				.findViewById(R.id.setting_version_content);
		// If the package lookup throws NameNotFoundException, the version text keeps whatever the
		// layout gives it.
		try {
			String versionName = getActivity().getPackageManager()
					.getPackageInfo(
							getActivity().getApplication().getPackageName(),
							0).versionName;
			versionView.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {

		}

		View shareView = view.findViewById(R.id.setting_share_us);
		shareView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareApp();

			}
		});

		View feedBackView = view.findViewById(R.id.setting_feedback);
		feedBackView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				feedBack();
			}
		});

		View reviewView = view.findViewById(R.id.setting_review);
		reviewView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				writeReview();
			}
		});

		View clearCacheView = view.findViewById(R.id.setting_clear_cache);
		clearCacheView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearCache();
			}
		});

		View clearDownView = view.findViewById(R.id.setting_clear_download);
		clearDownView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearDownload();
			}
		});

		View downloadView = view.findViewById(R.id.setting_download_path);
		downloadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),DownLoadSettingActivity.class);
				getActivity().startActivity(intent);
			}
		});
		return view;
	}

	public void clearDownload(){
		
		// Each call makes a new task, since an AsyncTask instance can be executed only once.
		ClearDownloadTask clearDownloadTask = new ClearDownloadTask(new ClearDownloadListener());
		clearDownloadTask.execute();
		
	}
	
	public void clearCache() {

		ClearCacheTask clearCacheTask = new ClearCacheTask(
				new ClearCacheListener());
		clearCacheTask.execute();

	}

	public void feedBack() {
		// Starts the feedback screen from a new agent bound to the current activity.
		agent = new FeedbackAgent(getActivity());
		agent.startFeedbackActivity();
	}

	public void writeReview() {
		// The market URI opens the app's store page. If no installed app handles market URIs, a
		// hint says so.
		Uri uri = Uri.parse("market://details?id="
				+ getActivity().getApplication().getPackageName());
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(it);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), getString(R.string.tips_no_app),
					Toast.LENGTH_SHORT).show();
		}
	}

	public void shareApp() {

		String content = getString(R.string.app_share_content);
		// The subject is the bare share text. The body then gets two spaces, the share-from string
		// and the package name appended, and the chooser is titled with that full body.
		String title = content;
		content += "  "
				+ getString(R.string.detail_share_from)
				+ getActivity().getApplication().getPackageName();

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);

		startActivity(Intent.createChooser(intent, content));
	}

	/**
	 * Clears the image loader's caches off the UI thread; the Long result is always null and only
	 * marks completion.
	 */
	class ClearCacheTask extends AsyncTask<Void, Integer, Long> {

		private ClearCacheListener clearCacheListener;

		public ClearCacheTask(ClearCacheListener cacheListener) {

			clearCacheListener = cacheListener;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			clearCacheListener.start();
		}

		/**
		 * finish runs whether the task is cancelled or completes, so the closing toast appears in
		 * both cases.
		 */
		@Override
		protected void onCancelled(Long result) {
			super.onCancelled();
			clearCacheListener.finish();
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			clearCacheListener.finish();
		}

		@Override
		protected Long doInBackground(Void... params) {

			// ImageLoader is a process-wide singleton, so this clears the caches that every screen
			// using it shares.
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.clearMemoryCache();
			imageLoader.clearDiscCache();
			return null;
		}
	}

	class ClearDownloadTask extends AsyncTask<Void, Integer, Long>{

		private ClearDownloadListener clearDownloadListener;
		
		public ClearDownloadTask(ClearDownloadListener cacheListener){
			clearDownloadListener = cacheListener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			clearDownloadListener.start();
		}

		@Override
		protected void onCancelled(Long result) {
			super.onCancelled();
			clearDownloadListener.finish();
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			clearDownloadListener.finish();
		}		
		
		@Override
		protected Long doInBackground(Void... params) {

			
			// The download location from FileUtils is deleted only if it exists; the stored
			// records are cleared through both managers either way.
			File file = FileUtils.getDown();
			if(file.exists()){
				FileUtils.DeleteFile(file.getAbsolutePath());
			}
			
			// Wallpaper records are cleared first, then live records, and both only after the
			// files.
			DWallManager dWallManager = new DWallManager();
			dWallManager.clearData();
			
			DLiveManager dLiveManager = new DLiveManager();
			dLiveManager.clearData();
			return null;
		}		
	}
	
	/**
	 * Toast callbacks for ClearCacheTask: start runs before the background work, and finish runs
	 * after it ends or is cancelled.
	 */
	class ClearCacheListener {

		public void start() {
			Toast.makeText(
					WallApplication.mContext,
					WallApplication.mContext.getResources().getString(
							R.string.tips_clear_cache_start),
					Toast.LENGTH_SHORT).show();
		}

		public void finish() {
			Toast.makeText(
					WallApplication.mContext,
					WallApplication.mContext.getResources().getString(
							R.string.tips_clear_cache_success),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Same pattern as ClearCacheListener, with the download-clearing messages.
	 */
	class ClearDownloadListener {

		public void start() {
			Toast.makeText(
					WallApplication.mContext,
					WallApplication.mContext.getResources().getString(
							R.string.tips_clear_download_start),
					Toast.LENGTH_SHORT).show();
		}

		public void finish() {
			Toast.makeText(
					WallApplication.mContext,
					WallApplication.mContext.getResources().getString(
							R.string.tips_clear_download_success),
					Toast.LENGTH_SHORT).show();
		}
	}
}
