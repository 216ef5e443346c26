/*
 * A RelativeLayout that holds one full-size TouchImageView and loads an image into it by URL
 * through an ImageManager set up for detail images. Both constructors store the context before
 * calling init, which builds the progress dialog, the image view and the manager. setUrl starts
 * the load and shows the dialog until the load ends in any way. getBitmap returns the last image
 * that loaded successfully, or null before any load completes.
 */
package com.evreno.wallpaper.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evreno.wallpaper.file.image.ImageConfig;
import com.evreno.wallpaper.file.image.ImageManager;
import com.evreno.wallpaper.touchview.TouchImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class WallTouchImageView extends RelativeLayout {
	
	protected Context mContext; 
	protected TouchImageView mImageView; 
	private Bitmap bitmap;
	/**
	 * Views inflated from XML keep true. Only the two-argument constructor changes it, and it does
	 * so before init hands it to TouchImageView.
	 */
	private boolean maxScale = true;
	private ImageManager mDetailImageManager;// 图片显示相关类
	private ProgressDialog proDialog;

	
	public WallTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context; 
		init(); 
	}

	public WallTouchImageView(Context context,boolean maxScale) {
		super(context);
		mContext = context;
		this.maxScale = maxScale;
		init();
	}
	
	public TouchImageView getImageView(){
		return mImageView;
	}
	
	protected void init() {
		proDialog = new ProgressDialog(mContext);
	    mImageView = new TouchImageView(mContext, maxScale); 
	    LayoutParams params = new LayoutParams(
	            LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	    mImageView.setLayoutParams(params); 
	    addView(mImageView); 
	      mDetailImageManager = new ImageManager(ImageConfig.EnumImageType.Detail);
	  } 
	  
	public void setUrl(String url) {     
	    try {
			mDetailImageManager.display(url, mImageView, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					proDialog.show();
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					proDialog.dismiss();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Stored only on success. A failed or cancelled load keeps the previous
					// bitmap.
					bitmap = loadedImage;
					proDialog.dismiss();
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					proDialog.dismiss();
				}
			});
		} catch (Exception e) {
		}
	  } 
	
	public Bitmap getBitmap(){
		return bitmap;
	}
	
}
