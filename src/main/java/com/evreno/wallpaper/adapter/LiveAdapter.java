/*
 * Feeds a grid of live wallpapers, one item per DLiveModel in the list, which the adapter keeps by
 * reference rather than copying. Each item's cover is loaded by an ImageManager of type Live from
 * the media server's cover path.
 */
package com.evreno.wallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evreno.wallpaper.R;
import com.evreno.wallpaper.data.model.DLiveModel;
import com.evreno.wallpaper.file.image.ImageConfig;
import com.evreno.wallpaper.file.image.ImageManager;

import java.util.List;

/**
 * Grid of live wallpapers, each shown by its first cover.
 */
public class LiveAdapter extends BaseAdapter {

	private List<DLiveModel> lives;

	private LayoutInflater mInflater;

	private ImageManager imageManager;

	public LiveAdapter(Context context, List<DLiveModel> liveModels) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageManager = new ImageManager(ImageConfig.EnumImageType.Live);
		this.lives = liveModels;
	}

	@Override
	public int getCount() {
		return lives.size();
	}

	@Override
	public Object getItem(int position) {
		return lives.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh item view is inflated on every call.
		View view = mInflater.inflate(R.layout.live_grid_item, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.live_image);
		// Only the first cover is shown, and a model with no covers throws here.
		String imgurl = "http://media.example/cover/live/"
				+ lives.get(position).getCovers().get(0);
		imageManager.displayImage(imgurl, imageView);
		return view;
	}
}
