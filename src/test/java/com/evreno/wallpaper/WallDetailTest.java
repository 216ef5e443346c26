/*
 * Drives the wallpaper detail screen. Each test starts MainActivity, clicks a cell in the grid
 * that ListsTest.page returns, and follows the WallDetailActivity that this starts. It then
 * presses toolbar buttons or dispatches raw touch events, and checks toasts, started intents,
 * files on disk and DWallManager records. Asynchronous results are awaited with the inherited
 * waitFor and settle helpers before asserting. The class-level config installs WallpaperShadow, so
 * setting the wallpaper ends in a static field the tests can read.
 */
package com.evreno.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.evreno.wallpaper.data.manager.DWallManager;
import com.evreno.wallpaper.utils.FileUtils;
import com.evreno.wallpaper.utils.Md5Util;
import com.evreno.wallpaper.widget.GalleryViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The wallpaper detail pager, its toolbar and the preview. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperShadow.class)
public class WallDetailTest extends AppTestSupport {

	/**
	 * The position is an index into the grid page that ListsTest.page returns. settle() runs
	 * before the detail activity is returned, so callers get the screen after pending work.
	 */
	static WallDetailActivity openDetail(int position) {
		MainActivity activity = MainActivityTest.start();
		GridView grid = ListsTest.page((ViewPager) activity.findViewById(R.id.vPager), 1, 20);
		grid.performItemClick(null, position, position);
		WallDetailActivity detail = follow(activity, WallDetailActivity.class);
		settle();
		return detail;
	}

	/**
	 * A saved wallpaper is named by the MD5 of its full URL plus .jpeg inside
	 * FileUtils.getDownWall(). The same URL therefore always maps to the same file.
	 */
	static File downloaded(String url) {
		return new File(FileUtils.getDownWall(), Md5Util.md5(url) + ".jpeg");
	}

	/**
	 * Every synthetic event sits at y=200 with no meta state. The event is recycled right after
	 * dispatch, so nothing may keep a reference to it.
	 */
	static void touch(View view, int action, float x, long downTime, long time) {
		MotionEvent event = MotionEvent.obtain(downTime, time, action, x, 200, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A finger dragged across the pager from x=300 to x=20. */
	static void swipeLeft(View pager) {
		// Seven moves of 40 px, 10 ms apart, pass x=260, 220 … 20 (i=7 gives 300-280=20 at
		// down+70). The UP at down+80 ends a 280 px drag in 80 ms, which the first test shows is
		// enough to page forward.
		long down = SystemClock.uptimeMillis();
		touch(pager, MotionEvent.ACTION_DOWN, 300, down, down);
		for (int i = 1; i <= 7; i++) {
			touch(pager, MotionEvent.ACTION_MOVE, 300 - 40 * i, down, down + 10 * i);
		}
		touch(pager, MotionEvent.ACTION_UP, 20, down, down + 80);
		settle();
	}

	/**
	 * Two taps at x=150, each held 50 ms. The gap from the first UP (down+50) to the second DOWN
	 * (down+150) is 100 ms, inside Android's default 300 ms double-tap timeout.
	 */
	static void doubleTap(View pager) {
		long down = SystemClock.uptimeMillis();
		touch(pager, MotionEvent.ACTION_DOWN, 150, down, down);
		touch(pager, MotionEvent.ACTION_UP, 150, down, down + 50);
		touch(pager, MotionEvent.ACTION_DOWN, 150, down + 150, down + 150);
		touch(pager, MotionEvent.ACTION_UP, 150, down + 150, down + 200);
	}

	@Test
	public void swipesByTouchAndFetchesMoreNearTheEnd() {
		// Index 16 of a 20-item page lies in the last five (15–19), and a count of 40 means two
		// full pages.
		WallDetailActivity detail = openDetail(16);
		GalleryViewPager pager = (GalleryViewPager) detail.findViewById(R.id.vPager);
		assertEquals(16, pager.getCurrentItem());
		// Within the last five walls of the list the next page is fetched.
		waitFor("page 2", () -> pager.getAdapter().getCount() == 40);
		// The pager already has a current view before the swipe, which then moves it from 16 to
		// 17.
		assertNotNull(pager.mCurrentView);

		swipeLeft(pager);
		assertEquals(17, pager.getCurrentItem());
	}

	@Test
	public void selectionsWhileAPageLoadsAskForNoOtherPage() throws InterruptedException {
		MainActivity activity = MainActivityTest.start();
		GridView grid = ListsTest.page((ViewPager) activity.findViewById(R.id.vPager), 1, 20);
		// Index 15 (20 - 5) is the earliest position in the last five.
		grid.performItemClick(null, 15, 15);
		// Only the intent is taken here. The activity is built by hand so the pager can be moved
		// before start() and resume().
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Page 2 is asked for as the page opens; the next two selections come before it arrives.
		ActivityController<WallDetailActivity> detail = Robolectric.buildActivity(WallDetailActivity.class, intent)
				.create();
		GalleryViewPager pager = (GalleryViewPager) detail.get().findViewById(R.id.vPager);
		pager.setCurrentItem(16, false);
		pager.setCurrentItem(17, false);
		detail.start().resume().visible();
		waitFor("page 2", () -> pager.getAdapter().getCount() >= 40);
		// Once the count reaches 40, the extra sleep and settle() leave time for any further
		// request to land. Exactly 40 therefore shows that no second request was made, since one
		// more page would add another 20.
		Thread.sleep(300);
		settle();
		assertEquals(40, pager.getAdapter().getCount());
	}

	@Test
	public void downloadSavesAndRecordsOnceThenSaysAlready() {
		WallDetailActivity detail = openDetail(0);
		// The expected file is computed before the click. It is then checked against both the disk
		// and the first record that DWallManager returns for argument 1.
		File file = downloaded(detail.getUrl());
		detail.findViewById(R.id.btn_download).performClick();
		waitFor("download", () -> lastToast().equals(text(R.string.detail_wallpaper_down_success)));
		assertTrue(file.exists());
		assertEquals(file.getPath(), new DWallManager().getAlList(1).get(0).getPath());

		// Clearing the toasts first makes the next assert depend only on the second click.
		ShadowToast.reset();
		detail.findViewById(R.id.btn_download).performClick();
		// The second click yields the same success text at once, with no wait, and still leaves a
		// single record.
		assertEquals(text(R.string.detail_wallpaper_down_success), lastToast());
		assertEquals(1, new DWallManager().getAlList(1).size());
	}

	@Test
	public void applySetsTheSystemWallpaper() {
		WallDetailActivity detail = openDetail(1);
		detail.findViewById(R.id.btn_apply).performClick();
		// The field is cleared after the click. The assert below can therefore pass only if
		// setStream runs after this line.
		WallpaperShadow.systemWallpaper = null;
		waitFor("wallpaper set", () -> lastToast().equals(text(R.string.detail_wallpaper_setting_success)));
		assertNotNull(WallpaperShadow.systemWallpaper);
	}

	@Test
	public void likeOnceThenAlreadyLiked() {
		WallDetailActivity detail = openDetail(2);
		detail.findViewById(R.id.btn_like).performClick();
		assertEquals(text(R.string.tips_like), lastToast());
		detail.findViewById(R.id.btn_like).performClick();
		assertEquals(text(R.string.tips_like_again), lastToast());
	}

	@Test
	public void shareSendsTheShownImageOnlyWhenCached() {
		WallDetailActivity detail = openDetail(3);
		// This is the disc-cache file for the share URL. The test waits until the loader has
		// written it, because sharing sends this file.
		File cached = ImageLoader.getInstance().getDiscCache().get(detail.getShareUrl());
		waitFor("image shown", () -> cached.exists());
		detail.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		// Intent.createChooser wraps the share intent in EXTRA_INTENT, so the type and stream are
		// read from the inner intent.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", share.getType());
		assertEquals(Uri.fromFile(cached), share.getParcelableExtra(Intent.EXTRA_STREAM));

		// Emptying the disc cache removes the file found above, which is the case where sharing is
		// refused.
		ImageLoader.getInstance().clearDiscCache();
		detail.findViewById(R.id.btn_share).performClick();
		assertEquals(text(R.string.tips_file_not_exist), lastToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void editDownloadsThenOpensAnEditor() {
		WallDetailActivity detail = openDetail(4);
		File file = downloaded(detail.getUrl());
		detail.findViewById(R.id.btn_edit).performClick();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
		// returns it.
		waitFor("editor", () -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent edit = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals(Uri.fromFile(file), edit.getData());
		assertTrue(file.exists());

		// With no editor on the device, a hint shows instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		detail.findViewById(R.id.btn_edit).performClick();
		assertEquals(text(R.string.tips_no_app), lastToast());
	}

	@Test
	public void previewByButtonAndDoubleTapThenApplyAndCancel() {
		WallDetailActivity detail = openDetail(5);
		// getNextStartedActivity removes the double-tap's intent from the queue, so the lookup
		// after the button click starts from the button's intent.
		doubleTap(detail.findViewById(R.id.vPager));
		Intent byTap = shadowOf(detail).getNextStartedActivity();
		assertEquals(WallPreViewActivity.class.getName(), byTap.getComponent().getClassName());

		detail.findViewById(R.id.preview).performClick();
		WallPreViewActivity preview = follow(detail, WallPreViewActivity.class);
		WebView web = (WebView) preview.findViewById(R.id.web_view);
		// Not downloaded yet: a copy is fetched into the cache folder and shown.
		waitFor("preview shown", () -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("file:///" + FileUtils.getCacheFile().getAbsolutePath()));

		preview.findViewById(R.id.preview_btn).performClick();
		waitFor("wallpaper set", () -> lastToast().equals(text(R.string.detail_wallpaper_setting_success)));
		// Setting the wallpaper from the preview leaves one record in DWallManager, the same store
		// the download test reads.
		assertEquals(1, new DWallManager().getAlList(1).size());
		preview.findViewById(R.id.preview_cancel).performClick();
		assertTrue(preview.isFinishing());
	}
}
