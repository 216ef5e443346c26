/*
 * Shows one live wallpaper image filling its container, loaded by ImageManager with the LiveDetail
 * image type. onCreateView reads the url from the fragment arguments. onStart starts the load each
 * time the fragment starts, and a progress dialog tracks the load through the listener callbacks.
 * onDestroy dismisses the dialog, drops the image and asks for a garbage collection.
 */
package com.evreno.wallpaper.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.evreno.wallpaper.file.image.ImageConfig;
import com.evreno.wallpaper.file.image.ImageManager;
import com.evreno.wallpaper.widget.ProgressDialog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * 单个图片显示
 */
public class LiveDetailFragment extends Fragment {

	private ImageManager imageManager;
	private ProgressDialog progressDialog;
	private String url;
	private ImageView mImageView;

	/**
	 * The url is kept in the arguments, with which the system makes the fragment again through the
	 * empty constructor; onStart loads it each time the fragment starts.
	 */
	public LiveDetailFragment(String url) {

		Bundle args = new Bundle();
		args.putString("url", url);
		setArguments(args);
	}

	public LiveDetailFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requires arguments holding "url"; a fragment made through the empty constructor without
		// setArguments would have none.
		url = getArguments().getString("url");
		mImageView = new ImageView(getActivity());
		progressDialog = new ProgressDialog(getActivity());
		imageManager = new ImageManager(ImageConfig.EnumImageType.LiveDetail);
		mImageView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return mImageView;
	}

	@Override
	public void onStart() {
		super.onStart();
		imageManager.display(url, mImageView, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressDialog.show();

			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				progressDialog.dismiss();
				// the failure cause and its message may be missing
				Throwable cause = failReason.getCause();
				if (cause != null && cause.getMessage() != null) {
					Toast.makeText(
							getActivity(),
							cause.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// Every end state (complete, failed, cancelled) dismisses the dialog that
				// onLoadingStarted showed.
				progressDialog.dismiss();
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				progressDialog.dismiss();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// These fields are still null if onCreateView never ran, hence the checks.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		if (mImageView != null) {
			mImageView.setImageDrawable(null);
		}

		// This is only a request; the runtime may or may not collect.
		Runtime.getRuntime().gc();
	}
}
