/*
 * Backs a grid of eight fixed live-wallpaper categories, built once in the constructor. Each
 * category has a localized display name and a lowercase type key. getView inflates a fresh cell on
 * every call and sets the name. It then asks an ImageManager configured for the Live image type to
 * display a cover. The cover's server URL is built from the type key and a value derived from the
 * current date.
 */
package com.evreno.wallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evreno.wallpaper.R;
import com.evreno.wallpaper.data.model.DTypeModel;
import com.evreno.wallpaper.file.image.ImageConfig;
import com.evreno.wallpaper.file.image.ImageManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LiveTypeAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    
    private ImageManager imageManager;

    /**
     * Insertion order is the grid order; getItem indexes this list directly and getItemId returns
     * the same position.
     */
    private List<DTypeModel> types = new ArrayList<DTypeModel>();

    public LiveTypeAdapter(Context context) {
        mInflater =
            (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        imageManager = new ImageManager(ImageConfig.EnumImageType.Live);
        
        // Each entry pairs a string resource for the label with the key that is sent in the cover
        // request.
        DTypeModel animationsModel = new DTypeModel();
        animationsModel.setName(context.getString(R.string.live_type_animations));
        animationsModel.setType("animations");
        types.add(animationsModel);
        
        DTypeModel starModel = new DTypeModel();
        starModel.setName(context.getString(R.string.live_type_star));
        starModel.setType("star");
        types.add(starModel);
        
        DTypeModel d3Model = new DTypeModel();
        d3Model.setName(context.getString(R.string.live_type_3d));
        d3Model.setType("3d");
        types.add(d3Model);
        
        DTypeModel landscapeModel = new DTypeModel();
        landscapeModel.setName(context.getString(R.string.live_type_landscape));
        landscapeModel.setType("landscape");
        types.add(landscapeModel);
        
        DTypeModel gravityModel = new DTypeModel();
        gravityModel.setName(context.getString(R.string.live_type_gravity));
        gravityModel.setType("gravity");
        types.add(gravityModel);
        
        DTypeModel personalityModel = new DTypeModel();
        personalityModel.setName(context.getString(R.string.live_type_personality));
        personalityModel.setType("personality");
        types.add(personalityModel);
        
        DTypeModel loveModel = new DTypeModel();
        loveModel.setName(context.getString(R.string.live_type_love));
        loveModel.setType("love");
        types.add(loveModel);
        
        DTypeModel gameModel = new DTypeModel();
        gameModel.setName(context.getString(R.string.live_type_game));
        gameModel.setType("game");
        types.add(gameModel);

    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so a new cell is inflated for every call; with a null
        // parent the root's layout params from the XML are not applied.
        View view = mInflater.inflate(R.layout.live_type_grid_item, null);
        TextView titleView = (TextView)view.findViewById(R.id.type_name);
        ImageView imageView = (ImageView)view.findViewById(R.id.type_icon);
        
        DTypeModel typeModel = types.get(position);
        // The extra value is year, zero-based month and week of month joined by underscores. For
        // example, the second week of January gives "<year>_0_2", so the requested URL text
        // changes from one week to the next.
        Calendar cal = Calendar.getInstance();
        
        // year_month_week key appended to the cover request
        String extra = cal.get(Calendar.YEAR) + "_" + cal.get(Calendar.MONTH) + "_" + cal.get(Calendar.WEEK_OF_MONTH);
        
        
        // The type key is placed in the query unescaped; the fixed keys above are plain lowercase
        // words and digits.
        String imgurl = "http://media.example/index.php?g=Live&m=Type&a=cover&type=" + typeModel.getType() + "&extra=" + extra;
        imageManager.displayImage(imgurl, imageView);
        titleView.setText(typeModel.getName());

        return view;
    }

}
