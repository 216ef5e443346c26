/*
 * Drives the wallpaper and live category screens and the New and Hot pages under Robolectric,
 * reading item ids back out of each GridView to compare them with the stub server's order. page is
 * the shared step: it jumps the ViewPager to a page, runs settle, takes the current grid and hands
 * waitFor a condition on its count before returning it. pageToTheEnd builds on page to scroll
 * through successive pages, and LiveDetailTest and MineTest also call page. The expected counts
 * and ids are tied to the stub data, so changing that data means changing these lists.
 */
package com.evreno.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.GridView;
import android.widget.TextView;

import com.evreno.wallpaper.data.model.DLiveModel;
import com.evreno.wallpaper.data.model.DWallModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The category grids, the lists of a category, and the New and Hot lists with
 * their paging, against the stub server's data (stubs/server/data).
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends AppTestSupport {

	/**
	 * Casts every adapter item to DWallModel, so it only suits wallpaper grids; a live grid would
	 * throw ClassCastException here.
	 */
	static List<String> wallIds(GridView grid) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			ids.add(((DWallModel) grid.getItemAtPosition(i)).getWallId());
		}
		return ids;
	}

	/**
	 * The same walk as wallIds, but for live grids, casting each item to DLiveModel.
	 */
	static List<String> liveIds(GridView grid) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			ids.add(((DLiveModel) grid.getItemAtPosition(i)).getLiveId());
		}
		return ids;
	}

	/**
	 * With smoothScroll false the pager jumps straight to the page, so no scroll animation has to
	 * end first. The grid is looked up only after settle, since the page's view may not exist
	 * before then.
	 */
	static GridView page(ViewPager pager, int item, int count) {
		pager.setCurrentItem(item, false);
		settle();
		GridView grid = currentGrid(pager);
		// The message is built once, before waiting, so on failure it shows the count at the start
		// of the wait, not the final one.
		waitFor(count + " items, not " + grid.getCount(), () -> grid.getCount() == count);
		return grid;
	}

	/** Loads pages by scrolling to the end until an empty page ends the paging. */
	static void pageToTheEnd(GridView grid, int... counts) {
		// The footer is looked up on the grid's parent, so the grid must sit directly in the
		// layout that holds load_more_footer.
		View footer = ((View) grid.getParent()).findViewById(R.id.load_more_footer);
		// counts are running totals, one per page. For the wallpaper New list that is 40 and then
		// 48: 20 items come in first, 20 more, then a last page of 8.
		int last = counts[counts.length - 1];
		for (int count : counts) {
			// The test scrolls only while the grid is short and the footer is hidden, so it never
			// reaches the end while a page is still loading. A step passes once the total is
			// reached and the footer is gone again.
			waitFor(count + " items", () -> {
				if (grid.getCount() < count && footer.getVisibility() == View.GONE) {
					scrollToEnd(grid);
				}
				return grid.getCount() == count && footer.getVisibility() == View.GONE;
			});
		}
		// The next page is empty: it ends the paging, and reaching the end again asks for nothing.
		scrollToEnd(grid);
		waitFor("the empty page", () -> footer.getVisibility() == View.GONE);
		scrollToEnd(grid);
		assertEquals(View.GONE, footer.getVisibility());
		assertEquals(last, grid.getCount());
	}

	@Test
	public void wallCategoryOpensItsNewAndHotLists() {
		MainActivity activity = MainActivityTest.start();
		GridView types = (GridView) activity.findViewById(R.id.type_grid);
		// Position 1, with child 1 as its view, picks the second category. The title check below
		// ties that category to wall_type_emotion.
		types.performItemClick(types.getChildAt(1), 1, 1);
		WallTypeListActivity list = follow(activity, WallTypeListActivity.class);
		assertEquals(text(R.string.wall_type_emotion), ((TextView) list.findViewById(R.id.wall_title)).getText());

		ViewPager pager = (ViewPager) list.findViewById(R.id.vPager);
		// Page 0 is the category's New list and page 1 its Hot list: the same three ids come back
		// in a different order.
		assertEquals(List.of("w002", "w026", "w028"), wallIds(page(pager, 0, 3)));
		assertEquals(List.of("w026", "w002", "w028"), wallIds(page(pager, 1, 3)));
		// Switching to page 1 must also mark the Hot toolbar tab as selected.
		assertTrue(list.findViewById(R.id.toolbar_hot).isSelected());
	}

	@Test
	public void wallNewAndHotListsPageUntilAnEmptyPage() {
		MainActivity activity = MainActivityTest.start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vPager);
		// On the main screen, pager page 1 is the New list; page 0 holds the category grid.
		GridView newest = page(pager, 1, 20);
		assertEquals("w001", wallIds(newest).get(0));
		assertEquals("w020", wallIds(newest).get(19));
		// The pages hold 20 + 20 + 8 items, so the 48th item, at index 47, is w048.
		pageToTheEnd(newest, 40, 48);
		assertEquals("w048", wallIds(newest).get(47));

		GridView hottest = page(pager, 2, 20);
		// The Hot list starts with w044 and w013, not in id order.
		assertEquals(List.of("w044", "w013"), wallIds(hottest).subList(0, 2));
	}

	/** Lays the grid out again at once, as a scroll does, before any response can land. */
	static void layOutAgain(GridView grid) {
		// requestLayout alone only schedules a pass. Measuring and laying out at the grid's
		// current size and position runs that pass now, so the grid reaches its end again at once.
		grid.requestLayout();
		grid.measure(MeasureSpec.makeMeasureSpec(grid.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(grid.getHeight(), MeasureSpec.EXACTLY));
		grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
	}

	/** Waits out any answer still on its way, then the grid must hold count items. */
	static void stillHolds(GridView grid, int count) throws InterruptedException {
		// The fixed 300 ms sleep gives a second request time to be answered before settle runs
		// what it posted. Had another page been asked for, the count would now be past the
		// expected one.
		Thread.sleep(300);
		settle();
		assertEquals(count, grid.getCount());
	}

	@Test
	public void reachingTheEndAgainWhileAPageLoadsAsksForNoOtherPage() throws InterruptedException {
		MainActivity activity = MainActivityTest.start();
		GridView newest = page((ViewPager) activity.findViewById(R.id.vPager), 1, 20);
		// Selecting position 19, the last of the 20 items, puts the grid at its end. The two
		// layout passes then reach that end twice while page 2 is still loading.
		newest.setSelection(19);
		layOutAgain(newest);
		layOutAgain(newest);
		// The condition is at least 40 rather than exactly 40, so a duplicate page that brings 60
		// items fails in stillHolds instead of making this wait run on.
		waitFor("page 2", () -> newest.getCount() >= 40);
		stillHolds(newest, 40);
		assertEquals("w040", wallIds(newest).get(39));
	}

	@Test
	public void hotListsKeepTheirPagesWhenSwipedAwayAndBack() throws InterruptedException {
		MainActivity activity = MainActivityTest.start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vPager);
		page(pager, 2, 20);
		// Two pages away the Hot page's view is dropped, and made again on the way back.
		page(pager, 0, 16);
		// After its view is made again, the Hot page must still hold its 20 items and load no page
		// on top of them.
		stillHolds(page(pager, 2, 20), 20);

		// The Live tab gets the same check; its category page holds 8 items.
		activity.findViewById(R.id.tab_live).performClick();
		settle();
		// vPager is looked up again after the tab switch, because the Live tab shows its own
		// pager.
		ViewPager livePager = (ViewPager) activity.findViewById(R.id.vPager);
		page(livePager, 2, 20);
		page(livePager, 0, 8);
		stillHolds(page(livePager, 2, 20), 20);
	}

	/**
	 * The activity made again from its saved state alone, as after the process was ended in the
	 * background: the system makes each page again.
	 */
	static <T extends Activity> T fromSavedState(Class<T> type, Intent intent) {
		Bundle state = new Bundle();
		// The first activity only runs setup and writes its state into the bundle. The second is a
		// new activity built from the same intent and set up with that bundle, so only saved state
		// carries over.
		Robolectric.buildActivity(type, intent).setup().saveInstanceState(state);
		return Robolectric.buildActivity(type, intent).setup(state).get();
	}

	@Test
	public void categoryListsComeBackFromSavedState() {
		MainActivity activity = MainActivityTest.start();
		GridView types = (GridView) activity.findViewById(R.id.type_grid);
		types.performItemClick(types.getChildAt(1), 1, 1);
		WallTypeListActivity walls = fromSavedState(WallTypeListActivity.class,
				shadowOf(activity).getNextStartedActivity());
		assertEquals(List.of("w002", "w026", "w028"), wallIds(page((ViewPager) walls.findViewById(R.id.vPager), 0, 3)));

		activity.findViewById(R.id.tab_live).performClick();
		settle();
		// type_grid is looked up again because the Live tab shows its own category grid.
		types = (GridView) activity.findViewById(R.id.type_grid);
		types.performItemClick(types.getChildAt(1), 1, 1);
		LiveTypeListActivity lives = fromSavedState(LiveTypeListActivity.class,
				shadowOf(activity).getNextStartedActivity());
		assertEquals(List.of("l015", "l019", "l020"), liveIds(page((ViewPager) lives.findViewById(R.id.vPager), 0, 3)));
	}

	@Test
	public void liveCategoriesAndListsPage() {
		MainActivity activity = MainActivityTest.start();
		activity.findViewById(R.id.tab_live).performClick();
		settle();
		GridView types = (GridView) activity.findViewById(R.id.type_grid);
		// The live tab has 8 categories, against the wallpaper tab's 16.
		assertEquals(8, types.getCount());
		types.performItemClick(types.getChildAt(1), 1, 1);
		LiveTypeListActivity list = follow(activity, LiveTypeListActivity.class);
		assertEquals(text(R.string.live_type_star), ((TextView) list.findViewById(R.id.wall_title)).getText());
		ViewPager listPager = (ViewPager) list.findViewById(R.id.vPager);
		assertEquals(List.of("l015", "l019", "l020"), liveIds(page(listPager, 0, 3)));
		assertEquals(List.of("l015", "l020", "l019"), liveIds(page(listPager, 1, 3)));

		ViewPager pager = (ViewPager) activity.findViewById(R.id.vPager);
		GridView newest = page(pager, 1, 20);
		assertEquals("l001", liveIds(newest).get(0));
		// The live New list ends after one more page: 24 items in all, then an empty page.
		pageToTheEnd(newest, 24);
		GridView hottest = page(pager, 2, 20);
		assertEquals(List.of("l012", "l008"), liveIds(hottest).subList(0, 2));
	}
}
