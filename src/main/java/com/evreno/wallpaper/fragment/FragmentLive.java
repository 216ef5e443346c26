/*
 * Shows three child fragments in a ViewPager under a three-button toolbar, with a sliding
 * indicator strip beneath it. A button tap only moves the pager; the pager's onPageSelected then
 * calls setSelected, which highlights the matching button and animates the indicator. setSelected
 * keeps the indicator's last x offset in currentX, so each animation starts where the previous one
 * ended. onCreateView must bind the buttons and the indicator before the first setSelected call.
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

public class FragmentLive extends FragmentBase {

	private List<Fragment> fragments;

	/**
	 * Pixel offset where the indicator ended its last slide; it is the start point of the next
	 * animation.
	 */
	private int currentX = 0;

	private View animationView;

	private ViewPager viewPager;

	private View hotButton, newButton, typeButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This keeps the fragment instance across configuration changes; the new indicator starts
		// again from page 0.
		setRetainInstance(true);

		View view = inflater.inflate(R.layout.fragment_live, null);

		typeButton = view.findViewById(R.id.toolbar_type);
		hotButton = view.findViewById(R.id.toolbar_hot);
		newButton = view.findViewById(R.id.toolbar_new);

		viewPager = (ViewPager) view.findViewById(R.id.vPager);

		animationView = view.findViewById(R.id.animation_image);

		typeButton.setOnClickListener(new SelectListener());
		newButton.setOnClickListener(new SelectListener());
		hotButton.setOnClickListener(new SelectListener());

		// The page order here fixes the indexes that setSelected and SelectListener use: 0 is
		// type, 1 is new, 2 is hot.
		fragments = new ArrayList<Fragment>();
		fragments.add(new LiveTypeFragment());
		fragments.add(new LiveNewFragment());
		fragments.add(new LiveHotFragment());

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
		// The strip spans one third of the screen width, one slot per page; its height is 3
		// pixels, since layout params are in pixels.
		animation_params.width = dm.widthPixels / 3;
		animation_params.height = 3;
		animationView.setLayoutParams(animation_params);
		return view;
	}

	public void setSelected(int currentItem) {

		typeButton.setSelected(false);
		newButton.setSelected(false);
		hotButton.setSelected(false);

		switch (currentItem) {
		case 0:
			typeButton.setSelected(true);
			break;
		case 1:
			newButton.setSelected(true);
			break;
		case 2:
			hotButton.setSelected(true);
			break;
		default:
			typeButton.setSelected(true);
			break;
		}

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Integer division comes first: on a 1080-pixel-wide screen each slot is 360, so page 2
		// gives 720; at 1081 pixels the remainder is dropped and page 2 still gives 720.
		int destX = dm.widthPixels / 3 * currentItem;

		TranslateAnimation animation = new TranslateAnimation(currentX, destX,
				0, 0);
		animation.setDuration(500);
		// Fill-after keeps the strip at destX once the 500 ms slide ends instead of snapping back.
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
			case R.id.toolbar_new:
				viewPager.setCurrentItem(1);
				break;
			case R.id.toolbar_hot:
				viewPager.setCurrentItem(2);
				break;
			case R.id.toolbar_type:
				viewPager.setCurrentItem(0);
				break;
			default:
				viewPager.setCurrentItem(0);
				break;
			}
		}
	}
}
