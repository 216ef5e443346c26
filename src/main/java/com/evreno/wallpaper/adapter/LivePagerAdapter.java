/*
 * Supplies one LiveDetailFragment page per cover name of a single live model. The page count is
 * the size of the cover list. Each fragment is created on demand by getItem, given the cover name
 * appended to a fixed cover base URL.
 */
package com.evreno.wallpaper.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evreno.wallpaper.data.model.DLiveModel;
import com.evreno.wallpaper.fragment.LiveDetailFragment;

public class LivePagerAdapter extends FragmentStatePagerAdapter {

	private DLiveModel dLiveModel;

	public LivePagerAdapter(FragmentManager fm, DLiveModel liveModel) {
		super(fm);
		dLiveModel = liveModel;
	}

	@Override
	public Fragment getItem(int position) {
		String imgurl = "http://media.example/cover/live/"
				+ dLiveModel.getCovers().get(position);
		return new LiveDetailFragment(imgurl);
	}

	@Override
	public int getCount() {
		return dLiveModel.getCovers().size();
	}

}
