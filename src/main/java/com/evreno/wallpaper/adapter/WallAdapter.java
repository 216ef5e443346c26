package com.evreno.wallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evreno.wallpaper.R;
import com.evreno.wallpaper.data.model.DWallModel;
import com.evreno.wallpaper.file.image.ImageConfig;
import com.evreno.wallpaper.file.image.ImageManager;

import java.util.List;

public class WallAdapter extends BaseAdapter {

	private List<DWallModel> wallModels;

	private LayoutInflater mInflater;

	private ImageManager wallImageManager;

	public WallAdapter(Context context, List<DWallModel> wallModels) {
		this.wallModels = wallModels;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		wallImageManager = new ImageManager(ImageConfig.EnumImageType.Wall);
	}

	@Override
	public int getCount() {
		return wallModels.size();
	}

	@Override
	public Object getItem(int position) {
		return wallModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored; every call inflates a new cell.
		View view = mInflater.inflate(R.layout.wall_grid_item, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.wall_image);
		DWallModel wallModel = wallModels.get(position);
		// Uses density entry 3, the smallest-screen choice in WallPagerAdapter.getUrl; models with
		// fewer than four entries throw here.
		String imgurl = "http://media.example/image/wall/"
			+ wallModel.getDensity().get(3);
		wallImageManager.displayImage(imgurl, imageView);
		return view;
	}

}
