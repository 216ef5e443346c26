/*
 * Hosts a tab bar over one content area, showing one fragment at a time in content_frame. Tab
 * clicks go through TabListener to switchContent, which records the fragment in mContent and
 * replaces the frame. mContent is saved with the instance state and looked up again in onCreate,
 * so recreation keeps the shown fragment. A check on the network picks a no-network fragment
 * instead of a tab's content. A back key press must be repeated within 2000 ms to leave, tracked
 * by isExit and cleared by exitHandler.
 */
package com.evreno.wallpaper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.adsmogo.util.L;
import com.evreno.wallpaper.fragment.FragmentLive;
import com.evreno.wallpaper.fragment.FragmentManage;
import com.evreno.wallpaper.fragment.FragmentMine;
import com.evreno.wallpaper.fragment.FragmentNoNet;
import com.evreno.wallpaper.fragment.FragmentWall;
import com.evreno.wallpaper.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

/**
 * 首页
 */
public class MainActivity extends FragmentActivity {

	/**
	 * The fragment now in content_frame; every switch updates it so onSaveInstanceState stores the
	 * right one under "mContent".
	 */
	private Fragment mContent;

	/**
	 * 图片加载实例
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private TextView titleTextView;
	private View tabWallView;
	private View tabLiveView;
	private View tabMineView;
	private View tabMoreView;

	private View settingView;
	private View downView;

	FeedbackAgent agent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.debug = true;

		agent = new FeedbackAgent(this);
		agent.sync();

		// On recreation the saved fragment is looked up under the same key used in
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}

		// Only with nothing restored is a fresh fragment chosen: the wallpaper list when the
		// network is up, otherwise the no-network fragment.
		if (mContent == null && NetworkUtils.isNetworkAvailable(this)) {
			mContent = new FragmentWall();
		} else if (mContent == null) {
			mContent = new FragmentNoNet();
		}

		setContentView(R.layout.activity_main);

		settingView = findViewById(R.id.layout_setting);
		downView = findViewById(R.id.layout_download);

		titleTextView = (TextView) findViewById(R.id.wall_title);
		titleTextView.setText(R.string.tab_wallpaper_text);

		this.tabWallView = findViewById(R.id.tab_wallpaper);
		this.tabLiveView = findViewById(R.id.tab_live);
		this.tabMineView = findViewById(R.id.tab_mine);
		this.tabMoreView = findViewById(R.id.tab_more);
		tabWallView.setSelected(true);

		// Every clickable area gets its own TabListener, and all of them dispatch on the clicked
		// view's id.
		this.tabWallView.setOnClickListener(new TabListener());
		this.tabMoreView.setOnClickListener(new TabListener());

		this.tabMineView.setOnClickListener(new TabListener());
		this.tabLiveView.setOnClickListener(new TabListener());

		this.downView.setOnClickListener(new TabListener());
		this.settingView.setOnClickListener(new TabListener());

		// replace() drops whatever fragment content_frame held, so only one tab's fragment is ever
		// attached. A fragment restored with the activity is there already.
		if (!mContent.isAdded()) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, mContent).commit();
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	public boolean checkNetWork() {
		return NetworkUtils.isNetworkAvailable(this);
	}

	/**
	 * Storing the fragment before the transaction keeps mContent in step with what the frame
	 * shows, for the next save.
	 */
	public void switchContent(Fragment fragment) {
		mContent = fragment;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
	}

	class TabListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Without a network the title and tab highlights stay as they were, and only the
			// content becomes the no-network fragment.
			if (!checkNetWork()) {
				switchContent(new FragmentNoNet());
				return;
			}

			// All four tabs are cleared first so that only the one set in the matching case below
			// shows as selected.
			tabWallView.setSelected(false);
			tabLiveView.setSelected(false);
			tabMineView.setSelected(false);
			tabMoreView.setSelected(false);

			switch (v.getId()) {
			case R.id.tab_wallpaper:
				titleTextView.setText(R.string.tab_wallpaper_text);
				tabWallView.setSelected(true);
				switchContent(new FragmentWall());
				break;
			case R.id.tab_live:
				titleTextView.setText(R.string.tab_live_text);
				tabLiveView.setSelected(true);
				switchContent(new FragmentLive());
				break;
			case R.id.tab_mine:
				titleTextView.setText(R.string.tab_mine_text);
				tabMineView.setSelected(true);
				switchContent(new FragmentMine());
				break;
			case R.id.tab_more:
				titleTextView.setText(R.string.tab_manage_text);
				tabMoreView.setSelected(true);
				switchContent(new FragmentManage());
				break;

			// -- Mine
			case R.id.layout_download:
				// The download area is a shortcut to the Mine tab, with its title, highlight and
				// fragment.
				titleTextView.setText(R.string.tab_mine_text);
				tabMineView.setSelected(true);
				switchContent(new FragmentMine());

				break;
			case R.id.layout_setting:
				// The setting area is a shortcut to the manage tab, like the tab_more case.
				titleTextView.setText(R.string.tab_manage_text);
				tabMoreView.setSelected(true);
				switchContent(new FragmentManage());
				break;
			default:
				break;
			}

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * Set by the first back press and cleared by exitHandler; while true, the next back press
	 * leaves.
	 */
	boolean isExit = false;
	/**
	 * Any message it gets clears isExit; exit() sends one 2000 ms after the first press.
	 */
	Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back key down goes to exit() and is not passed on to the default handling, so the
		// double press rule governs leaving.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			exit();
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The first press shows a hint and arms the flag for 2000 ms; a second press inside that
	 * window goes on to onBackPressed, which finishes the activity.
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.application_exit_sure),
					Toast.LENGTH_SHORT).show();
			// Schedules the reset, so a second press after 2000 ms counts as a new first press.
			exitHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			onBackPressed();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below, so the analytics session covers the time the
		// screen is in front.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// Image loading is stopped before the activity is left.
		imageLoader.stop();
		super.onBackPressed();
	}

}
