/*
 * Backs a grid of live wallpapers from a list the caller owns; the list is held by reference, not
 * copied. Each cell shows the model's first cover through an ImageManager set to LiveDetail. It
 * shows an edit marker when the model's ischecked value is positive. It also carries the model's
 * file URL as the view tag.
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

public class MineLiveAdaper extends BaseAdapter{

    private List<DLiveModel> lives;

    private LayoutInflater mInflater;

    private ImageManager imageManager;

    public MineLiveAdaper(Context context,List<DLiveModel> liveModels) {
        mInflater =
            (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageManager = new ImageManager(ImageConfig.EnumImageType.LiveDetail);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.mine_live_grid_item, null);

        DLiveModel liveModel = lives.get(position);

        View editView = view.findViewById(R.id.item_edit);
        
        // Any positive value shows the marker; zero or negative hides it.
        if (liveModel.getIschecked() > 0) {
            editView.setVisibility(View.VISIBLE);
        } else {
            editView.setVisibility(View.GONE);
        }
        
        ImageView imageView = (ImageView)view.findViewById(R.id.live_image);
        
        // Requires at least one cover per model; an empty cover list makes get(0) throw
        // IndexOutOfBoundsException.
        String imgurl = "http://media.example/cover/live/"
            + liveModel.getCovers().get(0);
        
        String apkUrl = "http://files.example"
            + liveModel.getUrl();
        
        // The full file URL rides on the cell so code handling the cell can read it back with
        // getTag without looking up the model.
        view.setTag(apkUrl);
        
        imageManager.displayImage(imgurl, imageView);

        return view;
    }

}
