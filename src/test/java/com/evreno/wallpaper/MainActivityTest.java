/*
 * Covers MainActivity: the fragment shown in content_frame at start and after tab clicks, the
 * no-network page, the tab brought back after the activity is made again, the Mine and Manage
 * shortcuts, back twice to exit, and the options menu. start builds the activity, sets it up and
 * runs settle; the other test classes begin from it. content reads the fragment in content_frame,
 * so a test can check which tab is on screen.
 */
package com.evreno.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.evreno.wallpaper.fragment.FragmentLive;
import com.evreno.wallpaper.fragment.FragmentManage;
import com.evreno.wallpaper.fragment.FragmentMine;
import com.evreno.wallpaper.fragment.FragmentNoNet;
import com.evreno.wallpaper.fragment.FragmentWall;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

/** MainActivity: the start, the shortcuts, back and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

	static MainActivity start() {
		// setup takes the activity through create, start and resume, so it is on screen before
		// settle runs.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return activity;
	}

	static Object content(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * Only switching the network off does anything: the active network info becomes null. Passing
	 * true leaves the default network in place.
	 */
	static void setNetwork(boolean on) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!on) {
			shadowOf(manager).setActiveNetworkInfo(null);
		}
	}

	@Test
	public void startOpensTheWallpaperTabWithItsThreePages() {
		MainActivity activity = start();
		assertTrue(content(activity) instanceof FragmentWall);
		assertEquals(text(R.string.tab_wallpaper_text), ((TextView) activity.findViewById(R.id.wall_title)).getText());
		assertTrue(activity.findViewById(R.id.tab_wallpaper).isSelected());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vPager);
		// The pager has three pages: the categories, then the New and Hot lists that ListsTest
		// pages through.
		assertEquals(3, pager.getAdapter().getCount());
		// The stub data has 16 wallpaper categories.
		assertEquals(16, ((GridView) activity.findViewById(R.id.type_grid)).getCount());
	}

	@Test
	public void withoutNetworkTheNoNetworkPageShowsAtStartAndOnATabClick() {
		setNetwork(false);
		MainActivity activity = start();
		assertTrue(content(activity) instanceof FragmentNoNet);
		// The no_net string must be among the texts found under the decor view.
		assertTrue(texts(activity.getWindow().getDecorView()).contains(text(R.string.no_net)));

		activity.findViewById(R.id.tab_live).performClick();
		settle();
		assertTrue(content(activity) instanceof FragmentNoNet);
		// Without a network, a tab click still shows the no-network page, and the title keeps the
		// wallpaper tab's text.
		assertEquals(text(R.string.tab_wallpaper_text), ((TextView) activity.findViewById(R.id.wall_title)).getText());
	}

	@Test
	public void tabsKeepTheirOwnPages() {
		MainActivity activity = start();
		activity.findViewById(R.id.tab_live).performClick();
		settle();
		assertTrue(content(activity) instanceof FragmentLive);
		// The Live tab's pager shows the live categories, not the Wallpaper tab's pages.
		GridView grid = (GridView) activity.findViewById(R.id.type_grid);
		assertEquals(8, grid.getCount());

		activity.findViewById(R.id.tab_wallpaper).performClick();
		settle();
		// Back on the wallpaper tab the grid holds 16 again, so neither tab reuses the other's
		// pages.
		assertEquals(16, ((GridView) activity.findViewById(R.id.type_grid)).getCount());
	}

	@Test
	public void theTabShownComesBackWhenTheScreenIsMadeAgain() {
		// A controller is kept, not just the activity, because recreate is called on it.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.tab_live).performClick();
		settle();
		controller.recreate();
		settle();
		// The exact class is compared rather than using instanceof, so a subclass of FragmentLive
		// would not pass.
		assertEquals(FragmentLive.class, content(controller.get()).getClass());
		// The live_type_star category name shows up only once the rebuilt tab has its categories.
		assertTrue(texts(controller.get().findViewById(R.id.content_frame)).contains(text(R.string.live_type_star)));
	}

	@Test
	public void shortcutsOpenMineAndManage() {
		MainActivity activity = start();
		// layout_download leads to Mine, and layout_setting below leads to Manage. Each shortcut
		// also selects its tab and sets the title.
		activity.findViewById(R.id.layout_download).performClick();
		settle();
		assertTrue(content(activity) instanceof FragmentMine);
		assertTrue(activity.findViewById(R.id.tab_mine).isSelected());
		assertEquals(text(R.string.tab_mine_text), ((TextView) activity.findViewById(R.id.wall_title)).getText());

		activity.findViewById(R.id.layout_setting).performClick();
		settle();
		assertTrue(content(activity) instanceof FragmentManage);
		assertTrue(activity.findViewById(R.id.tab_more).isSelected());
		// Moving to Manage clears the Mine tab's selection.
		assertFalse(activity.findViewById(R.id.tab_mine).isSelected());
		assertEquals(text(R.string.tab_manage_text), ((TextView) activity.findViewById(R.id.wall_title)).getText());
	}

	@Test
	public void backTwiceWithinTwoSecondsFinishes() {
		MainActivity activity = start();
		// The same ACTION_DOWN event is sent three times.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.dispatchKeyEvent(back);
		// The first press only shows the exit hint.
		assertEquals(text(R.string.application_exit_sure), lastToast());
		assertFalse(activity.isFinishing());

		// Past the 2 s window the next press only warns again.
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(2100));
		activity.dispatchKeyEvent(back);
		assertFalse(activity.isFinishing());

		// The third press comes right after the second, inside the window, so the activity
		// finishes.
		activity.dispatchKeyEvent(back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void optionsMenuInflates() {
		MainActivity activity = start();
		RoboMenu menu = new RoboMenu(activity);
		// onCreateOptionsMenu must return true and add one item, titled with the manage text.
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals(1, menu.size());
		assertEquals(text(R.string.tab_manage_text), menu.getItem(0).getTitle());
	}
}
