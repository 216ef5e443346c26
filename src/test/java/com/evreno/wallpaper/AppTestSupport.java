/*
 * Base class for Robolectric tests. Before each test it mounts external storage; after it, it
 * drains pending main-thread work, closes the app database and clears LikeCache. Tests drive the
 * app with waitFor and settle, which run the main looper in 20 ms steps, and reach views through
 * currentPage, currentGrid and texts. follow starts the next activity the way the system would.
 */
package com.evreno.wallpaper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evreno.wallpaper.application.WallApplication;
import com.evreno.wallpaper.cache.LikeCache;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared steps of the app's tests: they run on Robolectric against the stub server
 * (stubs/server), which the README's test command brings up.
 */
public abstract class AppTestSupport {

	/**
	 * Grows by one provider per test and is never cleared, for the reason given in closeDatabase.
	 */
	private static final List<Object> MEDIA_PROVIDERS = new ArrayList<Object>();

	@Before
	public void mountExternalStorage() {
		// As on a device with its storage in place: the download and cache folders are apart.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void closeDatabase() throws InterruptedException {
		// Image loads still under way end while this test's app is there, not in the next one.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Each test builds a new application while DataBase keeps one static instance.
		WallApplication.mDb.close();
		LikeCache.clear();
		// Robolectric's stand-in media provider, which the image loader's decoding reaches, keeps a
		// database open that it never closes; were it collected, the app's StrictMode policy would
		// end the run, so each one is kept.
		ContentProviderClient media = RuntimeEnvironment.getApplication().getContentResolver()
				.acquireContentProviderClient(MediaStore.AUTHORITY);
		if (media != null) {
			MEDIA_PROVIDERS.add(media.getLocalContentProvider());
			media.close();
		}
	}

	/** Runs the main looper, letting background work land, until the condition holds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// Allows up to 15 s of wall time; each round advances the looper 20 ms, then sleeps 10 ms
		// for background threads.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Checks once more after time runs out, so a condition met at the last moment still
		// passes.
		assertTrue("timed out waiting for " + what, condition.getAsBoolean());
	}

	public static void settle() {
		// Twenty rounds of 20 ms give 400 ms of looper time, with no condition to stop early.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** The page of the pager that is on screen. */
	public static View currentPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			// The page on screen is the child whose left edge equals the scroll offset; in
			// mid-scroll no child matches and the method throws.
			if (child.getLeft() == pager.getScrollX()) {
				return child;
			}
		}
		throw new AssertionError("no page on screen");
	}

	/** The grid of the pager's page on screen. */
	public static GridView currentGrid(ViewPager pager) {
		View page = currentPage(pager);
		// A grid nested anywhere in the page is found depth first; when there is none, the result
		// is null.
		return page instanceof GridView ? (GridView) page : (GridView) find(page, GridView.class);
	}

	static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Scrolls the grid to its last item, as a user reaching the end does. */
	public static void scrollToEnd(GridView grid) {
		// Selecting the last item scrolls the grid there, and settle then runs whatever the scroll
		// posted.
		grid.setSelection(grid.getCount() - 1);
		settle();
	}

	public static String lastToast() {
		// A missing text comes back as the string "null", so comparisons need no null check.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	public static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Starts the activity that the given one asked for, as the host would. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		// Takes the recorded start off the queue, so each start can be followed only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no start of " + type.getSimpleName(), intent != null
				&& intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts of the shown TextViews under view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// A hidden view is skipped together with everything under it, and empty texts are left
		// out.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
