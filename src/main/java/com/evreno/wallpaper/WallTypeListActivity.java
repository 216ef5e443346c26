/*
 * Shows one wallpaper category as two swipeable list pages, with a tab pair and a sliding
 * indicator bar under them. onCreate reads the category key and screen title from the launching
 * intent. It builds two WallListFragment pages for that key, which differ only in their second
 * argument, "0" or "1". Tab clicks move the pager, and every page change calls setSelected, which
 * re-highlights the tabs and animates the bar. currentX carries the bar's resting offset from one
 * animation to the next. MobclickAgent calls follow onCreate, onResume and onPause.
 */
package com.evreno.wallpaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.evreno.wallpaper.adapter.FragmentAdapter;
import com.evreno.wallpaper.fragment.WallListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WallTypeListActivity extends FragmentActivity {

	private ViewPager viewPager;
	private FragmentAdapter fragmentAdapter;
	private TextView titleView;
	private View backView;

	private View hotButton;
	private View newButton;
	private View animationView;

	/**
	 * Starting value only: onCreate overwrites it from the "type" extra, and if that extra is
	 * absent the field becomes null rather than keeping this value.
	 */
	private String type = "gril";

	/**
	 * Horizontal pixel offset where the indicator bar last came to rest; setSelected starts each
	 * slide from here.
	 */
	private int currentX = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		this.setContentView(R.layout.activity_wall_grid);
		
		titleView = (TextView) this.findViewById(R.id.wall_title);
		backView = this.findViewById(R.id.button_back);
		backView.setOnClickListener(new ExitListener());
		type = this.getIntent().getStringExtra("type");
		titleView.setText(this.getIntent().getStringExtra("title"));
		
		
		hotButton = this.findViewById(R.id.toolbar_hot);
		newButton = this.findViewById(R.id.toolbar_new);
		viewPager = (ViewPager) this.findViewById(R.id.vPager);
		animationView = this.findViewById(R.id.animation_image);
		
		newButton.setOnClickListener(new SelectListener());
		hotButton.setOnClickListener(new SelectListener());

		List<Fragment> fragments = new ArrayList<Fragment>();
		// List order fixes the tab mapping: index 0 belongs to the new tab and index 1 to the hot
		// tab, in both SelectListener and setSelected.
		fragments.add(new WallListFragment(this.type, "0"));
		fragments.add(new WallListFragment(this.type, "1"));

		fragmentAdapter = new FragmentAdapter(this.getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(fragmentAdapter);
		viewPager.setOnPageChangeListener(new FragmentListener());
		// Set by hand because the pager starts on page 0 and does not report that first page
		// through onPageSelected.
		newButton.setSelected(true);
		
		// indicator bar spans half of the screen width
		DisplayMetrics dm = new DisplayMetrics(); 
		this.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		ViewGroup.LayoutParams animation_params = animationView.getLayoutParams();
		// The bar is one tab wide, so each tab covers half the screen; setSelected's offsets rely
		// on this same half-width.
		animation_params.width = dm.widthPixels/2;
		animation_params.height = 3;
		animationView.setLayoutParams(animation_params);
		
	}
	
	class ExitListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			  WallTypeListActivity.this.exit();
			}
		
		}

	class SelectListener implements View.OnClickListener{
		
			@Override
			public void onClick(View v) {
				// Any view other than the two tabs falls back to page 0.
				switch (v.getId()) {
				case R.id.toolbar_new:
					viewPager.setCurrentItem(0);
					break;
				case R.id.toolbar_hot:
					viewPager.setCurrentItem(1);
					break;
				default:
					viewPager.setCurrentItem(0);
					break;
				}
			}
		
		}
	
	class FragmentListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Runs for swipes and also for tab clicks, since setCurrentItem to a different page
			// fires this callback; highlighting is kept in one place.
			WallTypeListActivity.this.setSelected(position);
		}
	}
	public void exit(){
		this.finish();
	}

	public void setSelected(int currentItem){
		// Both tabs are cleared first so that exactly one ends up highlighted.
		newButton.setSelected(false);
		hotButton.setSelected(false);
		
		switch (currentItem) {
		case 0:
			newButton.setSelected(true);
			break;
		case 1:
			hotButton.setSelected(true);
			break;
		default:
			newButton.setSelected(true);
			break;
		}
		
		// slide the indicator bar under the selected tab
		DisplayMetrics dm = new DisplayMetrics(); 
		this.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		// Integer halving happens before the multiply: on a 1080-px-wide screen, page 1 gives 540
		// and page 0 gives 0.
		int destX = dm.widthPixels/2*currentItem;
		TranslateAnimation animation = new TranslateAnimation(currentX, destX, 0, 0);
		animation.setDuration(500);
		// Keeps the bar drawn at destX after the animation; its layout position stays unchanged,
		// which is why currentX tracks the visible offset.
		animation.setFillAfter(true);
		animationView.setAnimation(animation);
		animation.start();
		
		this.currentX = destX;
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
