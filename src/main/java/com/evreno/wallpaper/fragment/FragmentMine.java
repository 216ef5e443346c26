/*
 * Shows two child fragments, pictures then live, in a ViewPager under a two-button toolbar with an
 * indicator strip. A tap moves the pager, and onPageSelected calls setSelected, which highlights
 * one button and slides the strip from currentX to the new page's slot. Unlike the three-tab
 * screens it does not retain its instance, so a recreated fragment starts with currentX at 0.
 */
package com.evreno.wallpaper.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import com.evreno.wallpaper.R;
import com.evreno.wallpaper.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentMine extends FragmentBase {

	private List<Fragment> fragments;

	/**
	 * Where the strip ended its previous slide, which is also where the next slide starts.
	 */
	private int currentX = 0;

	private View animationView;

	private ViewPager viewPager;

	private View picButton, liveButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_mine, null);

		picButton = view.findViewById(R.id.toolbar_mine_picture);
		liveButton = view.findViewById(R.id.toolbar_mine_live);

		viewPager = (ViewPager) view.findViewById(R.id.vPager);

		animationView = view.findViewById(R.id.animation_image);

		picButton.setOnClickListener(new SelectListener());
		liveButton.setOnClickListener(new SelectListener());

		// Index 0 is the picture page and 1 the live page; SelectListener and setSelected rely on
		// this order.
		fragments = new ArrayList<Fragment>();
		fragments.add(new MinePictureFragment());
		fragments.add(new MineLiveFragment());

		FragmentAdapter fragmentAdapter = new FragmentAdapter(
				getFragmentManager(), fragments);

		viewPager.setAdapter(fragmentAdapter);
		viewPager.setOnPageChangeListener(new FragmentListener());
		viewPager.setCurrentItem(0);
		// The pager starts on page 0 without a selection callback, so its button and the
		// indicator are set here.
		setSelected(0);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams animation_params = animationView.getLayoutParams();
		// Each slot is half the screen width, and the strip is 2 pixels tall.
		animation_params.width = dm.widthPixels / 2;
		animation_params.height = 2;
		animationView.setLayoutParams(animation_params);

		return view;
	}

	public void setSelected(int currentItem) {

		picButton.setSelected(false);
		liveButton.setSelected(false);

		switch (currentItem) {
		case 0:
			picButton.setSelected(true);
			break;
		case 1:
			liveButton.setSelected(true);
			break;
		// Any index other than 0 or 1 highlights the picture button.
		default:
			picButton.setSelected(true);
			break;
		}

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// On a 720-pixel screen the slot is 360, so page 1 ends at 360, and a return to page 0
		// slides from 360 back to 0.
		int destX = dm.widthPixels / 2 * currentItem;

		TranslateAnimation animation = new TranslateAnimation(currentX, destX,
				0, 0);
		animation.setDuration(500);
		// Keeps the strip at its end position after the 500 ms animation.
		animation.setFillAfter(true);

		animationView.setAnimation(animation);
		animation.start();
		currentX = destX;
	}

	class FragmentListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			setSelected(position);
		}
	}

	class SelectListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.toolbar_mine_picture:
				viewPager.setCurrentItem(0);
				break;
			case R.id.toolbar_mine_live:
				viewPager.setCurrentItem(1);
				break;
			default:
				viewPager.setCurrentItem(0);
				break;
			}
		}
	}
}
