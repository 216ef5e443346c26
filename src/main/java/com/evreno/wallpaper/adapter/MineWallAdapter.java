/*
 * Backs a grid of wallpapers from a caller-owned list, held by reference. Each freshly inflated
 * cell shows a thumbnail through an ImageManager set to the Wall type. It also shows an edit
 * marker when the model's ischecked value is positive.
 */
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

public class MineWallAdapter extends BaseAdapter {

    private List<DWallModel> wallModels;

    private LayoutInflater mInflater;

    private ImageManager imageManager;

    public MineWallAdapter(Context context, List<DWallModel> wallModels) {
        this.wallModels = wallModels;
        mInflater =
            (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        imageManager = new ImageManager(ImageConfig.EnumImageType.Wall);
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
        View view = mInflater.inflate(R.layout.mine_wall_grid_item, null);
        
        DWallModel wallModel = wallModels.get(position);
        
        View editView = view.findViewById(R.id.item_edit);
        
        // Any positive value shows the marker; zero or negative hides it.
        if (wallModel.getIschecked() > 0) {
            editView.setVisibility(View.VISIBLE);
        } else {
            editView.setVisibility(View.GONE);
        }

        ImageView imageView = (ImageView)view.findViewById(R.id.wall_image);
        
        // Index 3 is the same density entry that WallPagerAdapter.getUrl picks for screens 599 px
        // tall or shorter. Every model's density list needs at least four entries, or get(3)
        // throws.
        String imgurl = "http://media.example/image/wall/"
            + wallModel.getDensity().get(3);
        imageManager.displayImage(imgurl, imageView);

        return view;
    }

}
