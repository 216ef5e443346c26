/*
 * Pages through wallpapers full screen. Each page inflates an image layout and loads a size chosen
 * from the screen height through a Detail-type ImageManager. A spinner is shown while that load
 * runs. The page object handed to ViewPager is the inflated layout itself, so destroyItem and
 * isViewFromObject work on that view directly. setPrimaryItem passes the visible page's image view
 * to GalleryViewPager. saveState and restoreState keep nothing.
 */
package com.evreno.wallpaper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evreno.wallpaper.R;
import com.evreno.wallpaper.data.model.DWallModel;
import com.evreno.wallpaper.file.image.ImageConfig;
import com.evreno.wallpaper.file.image.ImageManager;
import com.evreno.wallpaper.touchview.TouchImageView;
import com.evreno.wallpaper.widget.GalleryViewPager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

public class WallPagerAdapter extends PagerAdapter {

    private List<DWallModel> wallModels;

    private LayoutInflater inflater;
    
    private Context context;

    private ImageManager imageManager;

    public WallPagerAdapter(Context context, List<DWallModel> wallModels) {
        this.wallModels = wallModels;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        imageManager = new ImageManager(ImageConfig.EnumImageType.Detail);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the layout returned by instantiateItem, so removing it undoes that addView.
        container.removeView((View)object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return wallModels.size();
    }
    
    // picks the image size that fits the screen height
    public String getUrl(DWallModel wallModel){
        
        // Thresholds are tested in ascending order, and each passing test overrides the earlier
        // choice. A 1280-px height passes all three and gets entry 0. A 720-px height passes only
        // the first and gets entry 2. A 480-px height gets entry 3. Exactly 800 px fails the
        // strict test and gets entry 2.
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        
        // Entry 3 is the fallback for the shortest screens and entry 0 is for the tallest; the
        // density list needs at least four entries.
        String folder =  wallModel.getDensity().get(3);
        
        if (heightPixels > 599) {
            folder = wallModel.getDensity().get(2);
        }
        
        if (heightPixels > 800) {
            folder = wallModel.getDensity().get(1);
        }
        
        if (heightPixels > 1000) {
            folder = wallModel.getDensity().get(0);
        }
        
        return "http://media.example/image/wall/"
            + folder;
        
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View imageLayout = inflater.inflate(R.layout.item_pager_image, container, false);
        ImageView imageView = (ImageView)imageLayout.findViewById(R.id.image);
        // Final so the anonymous listener below can toggle it.
        final ProgressBar spinner = (ProgressBar)imageLayout.findViewById(R.id.loading);

        // Uses display with a listener rather than displayImage so the spinner can follow the
        // load. It is shown on start and hidden on both failure and completion.
        imageManager.display(getUrl(wallModels.get(position)), imageView,new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                spinner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                spinner.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                spinner.setVisibility(View.GONE);
            }
        });

        // Index 0 only sets child order in the container; ViewPager positions pages by its own
        // bookkeeping.
        container.addView(imageLayout, 0);
        return imageLayout;
    }

    /**
     * The pager's touch handling asks the image view of the page on screen whether a drag is its
     * own, so that view is handed over whenever the page on screen changes.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        ((GalleryViewPager)container).mCurrentView = (TouchImageView)((View)object).findViewById(R.id.image);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object and its view are the same instance, so equality here is identity.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no pager state; pages are rebuilt from wallModels.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}
