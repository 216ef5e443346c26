/*
 * Shows one wallpaper in a zoomable image view, choosing the image size from the screen height.
 * onCreate reads the wall from the arguments and builds the view, onCreateView returns that same
 * view, and onStart hands it the URL. onDestroy clears the image and recycles its bitmap.
 */
package com.evreno.wallpaper.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evreno.wallpaper.data.model.DWallModel;
import com.evreno.wallpaper.touchview.TouchImageView;
import com.evreno.wallpaper.widget.WallTouchImageView;

public class WallDetailFragment extends Fragment {
	private DWallModel wallModel;
    private WallTouchImageView wallTouchImageView;
    private ImageView mImageView;
    /**
     * The wall is kept in the arguments, with which the system makes the fragment again through
     * the empty constructor.
     */
    public WallDetailFragment(DWallModel dWallModel){
    	Bundle args=new Bundle();
    	args.putSerializable("wall", dWallModel);
    	setArguments(args);
    }
    public WallDetailFragment(){
    }
	public TouchImageView getImageView() {
		return wallTouchImageView.getImageView();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wallModel=(DWallModel) getArguments().getSerializable("wall");
		// The view is made once per instance here, so every onCreateView call returns this same
		// object.
		wallTouchImageView=new WallTouchImageView(this.getActivity(),true);
		mImageView=wallTouchImageView.getImageView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		wallTouchImageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return wallTouchImageView;
	}
	@Override
	public void onStart() {
		super.onStart();
		// The URL is set again each time the fragment starts.
		wallTouchImageView.setUrl(getUrl());
	}
	/**
	 * getDensity must hold at least four entries, because index 3 is always read first. A taller
	 * screen then overrides it step by step: a height of 1080 passes 599 and 1000 but not 1200, so
	 * index 1 is used, while 480 keeps index 3.
	 */
	public String getUrl(){

		int height = getResources().getDisplayMetrics().heightPixels;
		
		String path = wallModel.getDensity().get(3);
		if(height > 599){
			path = wallModel.getDensity().get(2);
		}
		
		if(height > 1000){
			path = wallModel.getDensity().get(1);
		}
		
		if(height > 1200){
			path = wallModel.getDensity().get(0);
		}
		return "http://images.example/image/wall/"+path;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mImageView != null) {
	        // The drawable is cleared before recycling, so the view no longer draws the recycled
	        // bitmap.
	        wallTouchImageView.getImageView().setImageDrawable(null);
	        
	        Bitmap b = wallTouchImageView.getBitmap();
	        if (b != null && !b.isRecycled()) {
	            b.recycle();
	        }
	    }
	}
}
