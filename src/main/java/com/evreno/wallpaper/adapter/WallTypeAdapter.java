/*
 * Backs a grid of sixteen fixed wallpaper categories, built once in the constructor in display
 * order. Each category has a localized label and a lowercase type key; the "gril" key matches
 * WallTypeListActivity's starting type value. getView inflates a new cell per call and writes the
 * label. It then requests a cover image through an ImageManager configured for the Type image
 * kind. The cover URL is built from the category key and a week-based date value, so it changes
 * from week to week.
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

public class WallTypeAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private ImageManager typeImageManager;

    /**
     * Position in this list is the grid position; getItem and getItemId both use it directly.
     */
    private List<DTypeModel> types = new ArrayList<DTypeModel>();

    public WallTypeAdapter(Context context) {
        mInflater =
            (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        typeImageManager = new ImageManager(ImageConfig.EnumImageType.Type);
        
        // Each entry pairs a string resource for the visible label with the key sent to the cover
        // request; changing a key changes which cover the server is asked for.
        DTypeModel grilModel = new DTypeModel();
        grilModel.setName(context.getString(R.string.wall_type_gril));
        grilModel.setType("gril");
        types.add(grilModel);
        
        DTypeModel emotionModel = new DTypeModel();
        emotionModel.setName(context.getString(R.string.wall_type_emotion));
        emotionModel.setType("emotion");
        types.add(emotionModel);
        
        DTypeModel landscapeModel = new DTypeModel();
        landscapeModel.setName(context.getString(R.string.wall_type_landscape));
        landscapeModel.setType("landscape");
        types.add(landscapeModel);
        
        DTypeModel animationsModel = new DTypeModel();
        animationsModel.setName(context.getString(R.string.wall_type_animations));
        animationsModel.setType("animations");
        types.add(animationsModel);
        
        DTypeModel cityscapesModel = new DTypeModel();
        cityscapesModel.setName(context.getString(R.string.wall_type_cityscapes));
        cityscapesModel.setType("cityscapes");
        types.add(cityscapesModel);
        
        DTypeModel visionModel = new DTypeModel();
        visionModel.setName(context.getString(R.string.wall_type_vision));
        visionModel.setType("vision");
        types.add(visionModel);
        
        DTypeModel creativeModel = new DTypeModel();
        creativeModel.setName(context.getString(R.string.wall_type_creative));
        creativeModel.setType("creative");
        types.add(creativeModel);
        
        DTypeModel stuffModel = new DTypeModel();
        stuffModel.setName(context.getString(R.string.wall_type_stuff));
        stuffModel.setType("stuff");
        types.add(stuffModel);
        
        DTypeModel engineryModel = new DTypeModel();
        engineryModel.setName(context.getString(R.string.wall_type_enginery));
        engineryModel.setType("enginery");
        types.add(engineryModel);
        
        DTypeModel gamesModel = new DTypeModel();
        gamesModel.setName(context.getString(R.string.wall_type_games));
        gamesModel.setType("games");
        types.add(gamesModel);
        
        DTypeModel animalsModel = new DTypeModel();
        animalsModel.setName(context.getString(R.string.wall_type_animals));
        animalsModel.setType("animals");
        types.add(animalsModel);
        
        DTypeModel menModel = new DTypeModel();
        menModel.setName(context.getString(R.string.wall_type_men));
        menModel.setType("men");
        types.add(menModel);
        
        DTypeModel artModel = new DTypeModel();
        artModel.setName(context.getString(R.string.wall_type_art));
        artModel.setType("art");
        types.add(artModel);
        
        DTypeModel sportsModel = new DTypeModel();
        sportsModel.setName(context.getString(R.string.wall_type_sports));
        sportsModel.setType("sports");
        types.add(sportsModel);
        
        DTypeModel moviesModel = new DTypeModel();
        moviesModel.setName(context.getString(R.string.wall_type_movies));
        moviesModel.setType("movies");
        types.add(moviesModel);
        
        // Added last, so it is always the final cell, at position 15.
        DTypeModel othersModel = new DTypeModel();
        othersModel.setName(context.getString(R.string.wall_type_others));
        othersModel.setType("others");
        types.add(othersModel);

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
        // convertView is not reused, so scrolling inflates a fresh cell each time; with a null
        // parent, layout params from the XML root are not applied.
        View view = mInflater.inflate(R.layout.wall_type_grid_item, null);
        TextView titleView = (TextView)view.findViewById(R.id.type_name);
        ImageView imageView = (ImageView)view.findViewById(R.id.type_icon);
        
        DTypeModel typeModel = types.get(position);
        // The extra value joins year, zero-based month and week of month. For instance, the third
        // week of December yields "<year>_11_3", and the value changes when any of the three
        // changes.
        Calendar cal = Calendar.getInstance();
        
        // year_month_week key appended to the cover request
        String extra = cal.get(Calendar.YEAR) + "_" + cal.get(Calendar.MONTH) + "_" + cal.get(Calendar.WEEK_OF_MONTH);
        
        // Same request shape as the live category grid but with g=Wall; the type key is inserted
        // unescaped, which holds only for the plain fixed keys above.
        String imgurl = "http://media.example/index.php?g=Wall&m=Type&a=cover&type=" + typeModel.getType() + "&extra=" + extra;
        // The image manager is built once per adapter, so all cells share its Type configuration.
        typeImageManager.displayImage(imgurl, imageView);
        // The label is set after the image request; the two do not depend on each other.
        titleView.setText(typeModel.getName());

        return view;
    }

}
