/*
 * Exercises the live wallpaper detail screen: its cover pager, the download and apply buttons,
 * liking, sharing, and a download that fails on the server. openLive reaches a detail screen the
 * way a user does, through the Live tab's New list, and each test opens a different position. The
 * clicks do not run the download themselves. runDownloadService finds the service for the started
 * intent's action and runs its start command; the tests then look at the install intent, the saved
 * file and the broadcasts sent. broadcastTypes collects the type extras of those broadcasts, in
 * the order they were sent.
 */
package com.evreno.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.evreno.wallpaper.data.manager.DLiveManager;
import com.evreno.wallpaper.data.model.DLiveModel;
import com.evreno.wallpaper.utils.FileUtils;
import com.evreno.wallpaper.utils.Md5Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The live detail page, the download service and its receivers. */
@RunWith(RobolectricTestRunner.class)
public class LiveDetailTest extends AppTestSupport {

	static LiveDetailActivity openLive(int position) {
		MainActivity activity = MainActivityTest.start();
		activity.findViewById(R.id.tab_live).performClick();
		settle();
		// ListsTest.page waits for the 20 items of the live New list before the click.
		GridView grid = ListsTest.page((ViewPager) activity.findViewById(R.id.vPager), 1, 20);
		// The click passes a null view; the position and the id are both set to position.
		grid.performItemClick(null, position, position);
		LiveDetailActivity detail = follow(activity, LiveDetailActivity.class);
		settle();
		return detail;
	}

	static DLiveModel live(LiveDetailActivity detail) {
		// The detail screen reads its item from the serializable "live" extra, so this gives back
		// what the list put into the intent.
		return (DLiveModel) detail.getIntent().getSerializableExtra("live");
	}

	/** Runs the service that the page asked for, found the way Android finds it. */
	static void runDownloadService(LiveDetailActivity detail) {
		// The click only records the start request; getNextStartedService takes it, so the service
		// can be built by hand.
		Intent intent = shadowOf(detail).getNextStartedService();
		assertEquals("com.evreno.wall.download.services.IDownloadService", intent.getAction());
		// resolveService goes through the manifest, so the test fails if no service there declares
		// this action.
		ResolveInfo info = detail.getPackageManager().resolveService(intent, 0);
		assertNotNull("no service for the action", info);
		Class<? extends android.app.Service> type;
		try {
			// Wrapping the checked ClassNotFoundException in an AssertionError fails the test
			// without adding a throws clause to the helper.
			type = Class.forName(info.serviceInfo.name).asSubclass(android.app.Service.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		// create and then startCommand, with flags 0 and start id 1, run the service's start path
		// with the captured intent.
		Robolectric.buildService(type, intent).create().startCommand(0, 1);
	}

	static List<Integer> broadcastTypes(String action, String url) {
		List<Integer> types = new ArrayList<Integer>();
		// The shadow keeps every broadcast sent during the test, in order, so the list keeps the
		// order in which they were sent.
		for (Intent intent : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Because equals is called on url, a broadcast without a url extra does not match. A
			// missing type extra is recorded as -1.
			if (intent.getAction().equals(action) && url.equals(intent.getStringExtra("url"))) {
				types.add(intent.getIntExtra("type", -1));
			}
		}
		return types;
	}

	@Test
	public void pagerShowsEachCover() {
		LiveDetailActivity detail = openLive(0);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.vPager);
		// There is one pager page per cover; the first item of the New list has two.
		assertEquals(live(detail).getCovers().size(), pager.getAdapter().getCount());
		assertEquals(2, pager.getAdapter().getCount());
		detail.findViewById(R.id.back).performClick();
		assertTrue(detail.isFinishing());

		// Made again, as on a rotation, the system brings back the cover pages it had saved.
		ActivityController<LiveDetailActivity> again = Robolectric.buildActivity(LiveDetailActivity.class,
				detail.getIntent()).setup();
		// recreate runs the save and restore cycle, and the restored pager must still report two
		// pages.
		again.recreate();
		settle();
		assertEquals(2, ((ViewPager) again.get().findViewById(R.id.vPager)).getAdapter().getCount());
	}

	@Test
	public void downloadRecordsRunsTheServiceAndPromptsInstall() {
		LiveDetailActivity detail = openLive(1);
		// The expected file name is built the same way the download's is: the MD5 of the full URL
		// (server host plus the item's relative url), followed by .apk.
		String url = "http://files.example" + live(detail).getUrl();
		File apk = new File(FileUtils.getDownLive(), Md5Util.md5(url) + ".apk");
		detail.findViewById(R.id.btn_download).performClick();
		// The click adds a row to the live downloads table before any download runs.
		assertEquals(apk.getPath(), new DLiveManager().getAlList(1).get(0).getPath());

		runDownloadService(detail);
		Application app = RuntimeEnvironment.getApplication();
		// peek leaves the intent in place, so getNextStartedActivity below can still take it.
		waitFor("install prompt", () -> shadowOf(app).peekNextStartedActivity() != null);
		assertTrue(apk.exists());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		// Broadcasts for this url go to both the Mine list and the detail screen. The test checks
		// the first type, one type in the middle and the last type, then that both lists are the
		// same.
		List<Integer> types = broadcastTypes("com.evreno.wallpaper.MineLiveFragment", url);
		assertEquals(Integer.valueOf(6), types.get(0));
		assertTrue(types.contains(0));
		assertEquals(Integer.valueOf(1), types.get(types.size() - 1));
		assertEquals(types, broadcastTypes("com.evreno.wallpaper.LiveDetailActivity", url));

		// A second click, once the row exists, only shows a toast and adds no row.
		detail.findViewById(R.id.btn_download).performClick();
		assertEquals(text(R.string.tips_already_download), lastToast());
		assertEquals(1, new DLiveManager().getAlList(1).size());
	}

	@Test
	public void applyInstallsWhenDownloadedElseDownloads() {
		LiveDetailActivity detail = openLive(2);
		// The first apply, with nothing downloaded yet, starts the download service.
		detail.findViewById(R.id.btn_apply).performClick();
		runDownloadService(detail);
		Application app = RuntimeEnvironment.getApplication();
		waitFor("download done", () -> shadowOf(app).peekNextStartedActivity() != null);
		// The list of started activities is cleared, so the check below sees only what the second
		// click starts.
		shadowOf(app).clearNextStartedActivities();

		detail.findViewById(R.id.btn_apply).performClick();
		// Once the file exists, apply starts no service and goes straight to an install intent.
		assertNull(shadowOf(detail).getNextStartedService());
		assertEquals("android.intent.action.INSTALL_PACKAGE", shadowOf(detail).getNextStartedActivity().getAction());
	}

	@Test
	public void likeOnceThenAlreadyLiked() {
		LiveDetailActivity detail = openLive(3);
		detail.findViewById(R.id.btn_like).performClick();
		assertEquals(text(R.string.tips_like), lastToast());
		detail.findViewById(R.id.btn_like).performClick();
		assertEquals(text(R.string.tips_like_again), lastToast());
	}

	@Test
	public void shareSendsTheShownCover() {
		LiveDetailActivity detail = openLive(4);
		// The disc cache gives the file it keeps for the shown cover's url; the share must point
		// at that same file.
		File cached = ImageLoader.getInstance().getDiscCache().get(detail.getUrl());
		waitFor("cover shown", () -> cached.exists());
		detail.findViewById(R.id.btn_share).performClick();
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(cached), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aServerErrorShowsTheErrorToast() {
		// The model is built in the test for an APK the stub server does not serve. It has one
		// cover, so the pager has a page.
		DLiveModel missing = new DLiveModel();
		missing.setLiveId("missing");
		missing.setUrl("/apk/missing.apk");
		missing.setCovers(Arrays.asList("gravity-1-a.png"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class);
		intent.putExtra("live", missing);
		LiveDetailActivity detail = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
		detail.findViewById(R.id.btn_download).performClick();
		runDownloadService(detail);
		waitFor("error toast", () -> lastToast().equals(text(R.string.tips_download_error)));
		// Besides the error toast, the detail screen's broadcasts for that url must include type
		// 9.
		assertTrue(broadcastTypes("com.evreno.wallpaper.LiveDetailActivity", "http://files.example/apk/missing.apk").contains(9));
	}
}
