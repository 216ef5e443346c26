/*
 * Lists live items of one type, with the type and title taken from the intent, as two swipeable
 * pages: page 0 built with "0" under the new button and page 1 built with "1" under the hot
 * button. Button clicks move the pager. Page changes, by click or swipe, come back through
 * FragmentListener to setSelected. It highlights the matching button and slides a half-width
 * indicator bar under it, with currentX carrying the bar's last position between slides.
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
import com.evreno.wallpaper.fragment.LiveListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LiveTypeListActivity extends FragmentActivity {

	
	/**
	 * This default is overwritten in onCreate by the intent's type extra before any fragment is
	 * built.
	 */
	private String type="animations";
	private ViewPager viewPager;
	private FragmentAdapter fragmentAdapter;
	private TextView titleView;
	private View backView;
	
	private View hotButton;
	private View newButton;
	private View animationView;
	
	/**
	 * Horizontal pixel offset where the indicator ended its last slide, used as the start of the
	 * next one; 0 is the slot under the new button.
	 */
	private int currentX=0;
	
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.activity_wall_grid);
		titleView = (TextView)findViewById(R.id.wall_title);
		backView = findViewById(R.id.button_back);
		backView.setOnClickListener(new ExitListener());
		type= getIntent().getStringExtra("type");
		titleView.setText(getIntent().getStringExtra("title"));
		hotButton = findViewById(R.id.toolbar_hot);
		newButton = findViewById(R.id.toolbar_new);
		
		viewPager=(ViewPager) findViewById(R.id.vPager);
		
		animationView=findViewById(R.id.animation_image);
		
		newButton.setOnClickListener(new SelectListener());
		hotButton.setOnClickListener(new SelectListener());
		
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new LiveListFragment(type,"0"));
		fragments.add(new LiveListFragment(type,"1"));
		fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(fragmentAdapter);
		viewPager.setOnPageChangeListener(new FragmentListener());
		// Page 0 is shown first, so its button starts selected without waiting for a page change.
		newButton.setSelected(true);
		DisplayMetrics dm = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(dm);  
        ViewGroup.LayoutParams animation_params=animationView.getLayoutParams();
        // The indicator is half the screen wide and 3 pixels high, one slot per page.
        animation_params.width=dm.widthPixels/2;
        animation_params.height=3;
        
        animationView.setLayoutParams(animation_params);
	    
	}
	
	
	 public void exit(){
	        finish();
	   }
	 
	 
	 class ExitListener implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				exit();
			}
		    	
		    }
	 
	 
	 
		class SelectListener implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				
				switch(v.getId())
				{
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
		
		
		class FragmentListener implements ViewPager.OnPageChangeListener
		{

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
		
		public void setSelected(int index) {
			
			newButton.setSelected(false);
			hotButton.setSelected(false);
			switch (index) {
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
			
			DisplayMetrics dm = new DisplayMetrics();  
		    getWindowManager().getDefaultDisplay().getMetrics(dm);  
			// Each page owns half the width; on a 1080-pixel screen index 1 gives 540 and index 0
			// gives 0.
			int destX=(dm.widthPixels/2)*index;
			TranslateAnimation animation = new TranslateAnimation(currentX, destX, 0, 0); 
			animation.setDuration(500);  
			// Fill-after keeps the bar drawn at its destination once the 500 ms slide ends,
			// because the view's layout position itself never moves.
			animation.setFillAfter(true);
			animationView.setAnimation(animation);
			animation.start();
			currentX=destX;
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
