package com.evreno.wallpaper;

import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evreno.wallpaper.data.model.DLiveModel;
import com.evreno.wallpaper.data.model.DWallModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 2, 3 and 5: the category grids, the lists of a category, and the New and Hot lists with
 * their paging, against the stub server's data (stubs/server/data).
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends AppTestSupport {

	static List<String> wallIds(GridView grid) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			ids.add(((DWallModel) grid.getItemAtPosition(i)).getWallId());
		}
		return ids;
	}

	static List<String> liveIds(GridView grid) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			ids.add(((DLiveModel) grid.getItemAtPosition(i)).getLiveId());
		}
		return ids;
	}

	static GridView page(ViewPager pager, int item, int count) {
		pager.setCurrentItem(item, false);
		settle();
		GridView grid = currentGrid(pager);
		waitFor(count + " items, not " + grid.getCount(), () -> grid.getCount() == count);
		return grid;
	}

	/** Loads pages by scrolling to the end until an empty page ends the paging. */
	static void pageToTheEnd(GridView grid, int... counts) {
		View footer = ((View) grid.getParent()).findViewById(R.id.load_more_footer);
		int last = counts[counts.length - 1];
		for (int count : counts) {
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
		types.performItemClick(types.getChildAt(1), 1, 1);
		WallTypeListActivity list = follow(activity, WallTypeListActivity.class);
		assertEquals(text(R.string.wall_type_emotion), ((TextView) list.findViewById(R.id.wall_title)).getText());

		ViewPager pager = (ViewPager) list.findViewById(R.id.vPager);
		assertEquals(List.of("w002", "w026", "w028"), wallIds(page(pager, 0, 3)));
		assertEquals(List.of("w026", "w002", "w028"), wallIds(page(pager, 1, 3)));
		assertTrue(list.findViewById(R.id.toolbar_hot).isSelected());
	}

	@Test
	public void wallNewAndHotListsPageUntilAnEmptyPage() {
		MainActivity activity = MainActivityTest.start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vPager);
		GridView newest = page(pager, 1, 20);
		assertEquals("w001", wallIds(newest).get(0));
		assertEquals("w020", wallIds(newest).get(19));
		pageToTheEnd(newest, 40, 48);
		assertEquals("w048", wallIds(newest).get(47));

		GridView hottest = page(pager, 2, 20);
		assertEquals(List.of("w044", "w013"), wallIds(hottest).subList(0, 2));
	}

	@Test
	public void liveCategoriesAndListsPage() {
		MainActivity activity = MainActivityTest.start();
		activity.findViewById(R.id.tab_live).performClick();
		settle();
		GridView types = (GridView) activity.findViewById(R.id.type_grid);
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
		pageToTheEnd(newest, 24);
		GridView hottest = page(pager, 2, 20);
		assertEquals(List.of("l012", "l008"), liveIds(hottest).subList(0, 2));
	}
}
