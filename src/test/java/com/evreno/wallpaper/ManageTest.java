/*
 * Runs each entry of the Manage tab, which openManage reaches by a tab click, and checks the
 * intent, toast or change on disk that follows. The clear tests first put something in place with
 * touch and the data managers, then click and wait for the success toast before checking that the
 * files and table rows are gone. MineTest also uses touch to make empty download files.
 */
package com.evreno.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evreno.wallpaper.data.manager.DLiveManager;
import com.evreno.wallpaper.data.manager.DWallManager;
import com.evreno.wallpaper.data.model.DLiveModel;
import com.evreno.wallpaper.data.model.DWallModel;
import com.evreno.wallpaper.utils.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.fb.FeedbackActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every entry of the Manage tab. */
@RunWith(RobolectricTestRunner.class)
public class ManageTest extends AppTestSupport {

	static MainActivity openManage() {
		MainActivity activity = MainActivityTest.start();
		activity.findViewById(R.id.tab_more).performClick();
		settle();
		return activity;
	}

	/**
	 * Makes the missing parent folders and an empty file; FileOutputStream cuts an existing file
	 * down to zero length.
	 */
	static File touch(File file) throws Exception {
		file.getParentFile().mkdirs();
		new FileOutputStream(file).close();
		return file;
	}

	@Test
	public void showsVersionAndStartsShareFeedbackAndReview() {
		MainActivity activity = openManage();
		assertEquals("1.0", ((TextView) activity.findViewById(R.id.setting_version_content)).getText());

		activity.findViewById(R.id.setting_share_us).performClick();
		// Share goes through a chooser, and the real send intent travels in EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text must end with the app's package name.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("com.evreno.wallpaper"));

		activity.findViewById(R.id.setting_feedback).performClick();
		// Feedback opens the feedback library's FeedbackActivity, matched by class name.
		assertEquals(FeedbackActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.setting_review).performClick();
		Intent review = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		assertEquals("market://details?id=com.evreno.wallpaper", review.getDataString());

		// With no app for market links, a hint shows instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.findViewById(R.id.setting_review).performClick();
		assertEquals(text(R.string.tips_no_app), lastToast());
	}

	@Test
	public void clearCacheEmptiesTheImageCache() throws Exception {
		MainActivity activity = openManage();
		String uri = "http://media.example/image/wall/cached.png";
		// get returns the file the disc cache uses for the uri; touch creates it and put records
		// it, so the cache holds one entry before clearing.
		File cached = touch(ImageLoader.getInstance().getDiscCache().get(uri));
		ImageLoader.getInstance().getDiscCache().put(uri, cached);

		activity.findViewById(R.id.setting_clear_cache).performClick();
		// The start toast shows at once; the success toast only comes later.
		assertEquals(text(R.string.tips_clear_cache_start), lastToast());
		waitFor("cache cleared", () -> lastToast().equals(text(R.string.tips_clear_cache_success)));
		assertFalse(cached.exists());
	}

	@Test
	public void clearDownloadsRemovesFilesAndBothTables() throws Exception {
		MainActivity activity = openManage();
		File wallFile = touch(new File(FileUtils.getDownWall(), "a.jpeg"));
		File liveFile = touch(new File(FileUtils.getDownLive(), "b.apk"));
		DWallModel wall = new DWallModel();
		// The wall gets four density entries, as every wall row in these tests has.
		wall.setDensity(Arrays.asList("a", "b", "c", "d"));
		wall.setPath(wallFile.getPath());
		new DWallManager().add(wall);
		DLiveModel live = new DLiveModel();
		live.setCovers(Arrays.asList("c.png"));
		live.setPath(liveFile.getPath());
		new DLiveManager().add(live);

		activity.findViewById(R.id.setting_clear_download).performClick();
		assertEquals(text(R.string.tips_clear_download_start), lastToast());
		waitFor("downloads cleared", () -> lastToast().equals(text(R.string.tips_clear_download_success)));
		assertFalse(wallFile.exists());
		assertFalse(liveFile.exists());
		// getAlList(1) reads the first page of each table, and both must be empty.
		assertTrue(new DWallManager().getAlList(1).isEmpty());
		assertTrue(new DLiveManager().getAlList(1).isEmpty());
	}

	@Test
	public void downloadPathShowsBothFoldersAndGoesBack() {
		MainActivity activity = openManage();
		activity.findViewById(R.id.setting_download_path).performClick();
		DownLoadSettingActivity setting = follow(activity, DownLoadSettingActivity.class);
		// Both paths shown are the absolute paths of FileUtils' download folders.
		assertEquals(FileUtils.getDownWall().getAbsolutePath(),
				((TextView) setting.findViewById(R.id.wall_download_path)).getText());
		assertEquals(FileUtils.getDownLive().getAbsolutePath(),
				((TextView) setting.findViewById(R.id.live_download_path)).getText());
		setting.findViewById(R.id.button_back).performClick();
		// The back button finishes the settings screen.
		assertTrue(setting.isFinishing());
	}
}
