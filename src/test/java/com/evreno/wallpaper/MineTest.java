/*
 * Tests the Mine tab's downloaded pictures and live wallpapers. saveWall and saveLive put a file
 * in the download folder and a row in its table before MainActivity starts, so the Mine lists find
 * them when they open. openMine then switches tab and pager page through ListsTest.page.
 * editDeletesTheFirstItem runs the same edit sequence on either list and relies on the newer row
 * being shown first. WallpaperShadow is installed for every test in the class.
 */
package com.evreno.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.evreno.wallpaper.data.manager.DLiveManager;
import com.evreno.wallpaper.data.manager.DWallManager;
import com.evreno.wallpaper.data.model.DLiveModel;
import com.evreno.wallpaper.data.model.DWallModel;
import com.evreno.wallpaper.utils.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab's pictures and live wallpapers, and their edit mode. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperShadow.class)
public class MineTest extends AppTestSupport {

	static File saveWall(String name) throws Exception {
		// The name is used both as the wallId and as the file name, and the same png name fills
		// all four density entries.
		File file = ManageTest.touch(new File(FileUtils.getDownWall(), name + ".jpeg"));
		DWallModel wall = new DWallModel();
		wall.setWallId(name);
		wall.setDensity(Arrays.asList(name + ".png", name + ".png", name + ".png", name + ".png"));
		wall.setPath(file.getPath());
		new DWallManager().add(wall);
		return file;
	}

	/** A downloaded live wallpaper; its cover is one the stub server holds. */
	static File saveLive(String name, String cover) throws Exception {
		// The url is relative; the download broadcasts carry it with the server's host in front,
		// as liveListProgressOpenAndEdit uses.
		File file = ManageTest.touch(new File(FileUtils.getDownLive(), name + ".apk"));
		DLiveModel live = new DLiveModel();
		live.setLiveId(name);
		live.setUrl("/apk/" + name + ".apk");
		live.setCovers(Arrays.asList(cover));
		live.setPath(file.getPath());
		new DLiveManager().add(live);
		return file;
	}

	/**
	 * Page 0 holds the pictures and page 1 the live wallpapers.
	 */
	static GridView openMine(MainActivity activity, int page, int count) {
		activity.findViewById(R.id.tab_mine).performClick();
		settle();
		return ListsTest.page((ViewPager) activity.findViewById(R.id.vPager), page, count);
	}

	static boolean marked(GridView grid, int position) {
		// A cell counts as marked when its item_edit view is visible. position is used as a child
		// index, so that cell must be on screen.
		return grid.getChildAt(position).findViewById(R.id.item_edit).getVisibility() == View.VISIBLE;
	}

	static void longPress(GridView grid, int position) {
		// The grid's long-click listener is called directly, with the cell's view and its position
		// as the id.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
		settle();
	}

	static void tap(GridView grid, int position) {
		grid.performItemClick(grid.getChildAt(position), position, position);
		settle();
	}

	/** Long press, toggling taps, Delete of the first item, then Cancel. */
	static void editDeletesTheFirstItem(GridView grid, File firstFile, File secondFile) {
		// The grid's grandparent is taken to be the page view that holds the tool bar and its
		// Delete and Cancel buttons.
		View page = (View) grid.getParent().getParent();
		View toolBar = page.findViewById(R.id.edit_tool_bar);
		// A long press enters edit mode and marks the pressed item.
		longPress(grid, 0);
		assertEquals(View.VISIBLE, toolBar.getVisibility());
		assertTrue(marked(grid, 0));
		// In edit mode a tap toggles the mark instead of opening the detail.
		tap(grid, 1);
		assertTrue(marked(grid, 1));
		tap(grid, 1);
		assertFalse(marked(grid, 1));

		// Delete removes only the marked item: the first file goes, the second stays, and edit
		// mode ends.
		page.findViewById(R.id.mine_local_del).performClick();
		settle();
		assertEquals(View.GONE, toolBar.getVisibility());
		assertEquals(1, grid.getCount());
		assertFalse(firstFile.exists());
		assertTrue(secondFile.exists());

		// Cancel leaves edit mode and clears the mark without deleting anything.
		longPress(grid, 0);
		page.findViewById(R.id.mine_local_del_cancel).performClick();
		settle();
		assertEquals(View.GONE, toolBar.getVisibility());
		assertFalse(marked(grid, 0));
		assertEquals(1, grid.getCount());
	}

	@Test
	public void picturesListOpenAndEdit() throws Exception {
		// older is saved first, yet newer comes first in the list.
		File older = saveWall("older");
		File newer = saveWall("newer");
		MainActivity activity = MainActivityTest.start();
		GridView grid = openMine(activity, 0, 2);
		assertEquals("newer", ((DWallModel) grid.getItemAtPosition(0)).getWallId());

		tap(grid, 1);
		// Tapping position 1 opens the detail at that same pager page.
		MineWallDetailActivity detail = follow(activity, MineWallDetailActivity.class);
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.vPager)).getCurrentItem());

		editDeletesTheFirstItem(grid, newer, older);
		// After the delete, the table holds only the older row.
		assertEquals("older", new DWallManager().getAlList(1).get(0).getWallId());
		assertEquals(1, new DWallManager().getAlList(1).size());
	}

	@Test
	public void mineDetailFindsTheWallDownloadedAndShownInTheDetail() {
		WallDetailActivity detail = WallDetailTest.openDetail(6);
		File cached = ImageLoader.getInstance().getDiscCache().get(detail.getShareUrl());
		detail.findViewById(R.id.btn_download).performClick();
		// Both the success toast and the cached image must exist before Mine is opened.
		waitFor("download", () -> lastToast().equals(text(R.string.detail_wallpaper_down_success))
				&& cached.exists());

		MainActivity activity = MainActivityTest.start();
		// The wall downloaded above is the only one in Mine, hence the count of 1.
		tap(openMine(activity, 0, 1), 0);
		MineWallDetailActivity mine = follow(activity, MineWallDetailActivity.class);
		// WallDetailTest.downloaded must give the same result for both screens' urls.
		assertEquals(WallDetailTest.downloaded(detail.getUrl()), WallDetailTest.downloaded(mine.getUrl()));
		// reset drops the toast from the first download, so lastToast shows what this click does.
		ShadowToast.reset();
		mine.findViewById(R.id.btn_download).performClick();
		// Download from the Mine detail reports success and adds no second row.
		assertEquals(text(R.string.detail_wallpaper_down_success), lastToast());
		assertEquals(1, new DWallManager().getAlList(1).size());

		mine.findViewById(R.id.btn_share).performClick();
		Intent share = shadowOf(mine).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(cached), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void liveListProgressOpenAndEdit() throws Exception {
		File older = saveLive("older", "star-1-a.png");
		File newer = saveLive("newer", "love-2-b.png");
		MainActivity activity = MainActivityTest.start();
		GridView grid = openMine(activity, 1, 2);

		// The download service's progress for a cell's APK shows in that cell.
		Intent progress = new Intent("com.evreno.wallpaper.MineLiveFragment");
		progress.putExtra("type", 0);
		progress.putExtra("url", "http://files.example/apk/older.apk");
		// The progress is sent as the string "40", and the bar must read 40.
		progress.putExtra("process_progress", "40");
		RuntimeEnvironment.getApplication().sendBroadcast(progress);
		settle();
		// older sits at child 1 because newer comes first, and only its cell shows the bar.
		ProgressBar bar = (ProgressBar) grid.getChildAt(1).findViewById(R.id.progress);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.progress).getVisibility());

		tap(grid, 0);
		LiveDetailActivity detail = follow(activity, LiveDetailActivity.class);
		// The saved live wallpaper has one cover, so the detail pager has one page.
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.vPager)).getAdapter().getCount());

		editDeletesTheFirstItem(grid, newer, older);
		assertEquals("older", new DLiveManager().getAlList(1).get(0).getLiveId());
	}
}
