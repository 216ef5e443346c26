/*
 * Checks rules below the screens directly: the list parsers of NWallManager and NLiveManager on
 * hand-written JSON, the wall table and FileUtils' type by extension, and a DownloadTask aimed at
 * a file that already exists. The JSON uses single quotes, which org.json's parser accepts. The
 * download test collects listener callbacks in one-element arrays, because the anonymous listener
 * and the waitFor lambda can only use effectively final locals.
 */
package com.evreno.wallpaper;

import static org.junit.Assert.*;

import com.evreno.wall.download.error.FileAlreadyExistException;
import com.evreno.wall.download.services.DownloadTask;
import com.evreno.wall.download.services.DownloadTaskListener;
import com.evreno.wallpaper.data.manager.DWallManager;
import com.evreno.wallpaper.data.model.DLiveModel;
import com.evreno.wallpaper.data.model.DWallModel;
import com.evreno.wallpaper.network.manager.NLiveManager;
import com.evreno.wallpaper.network.manager.NWallManager;
import com.evreno.wallpaper.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the lists and downloads rest on: parsing the server's lists, and download errors. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestSupport {

	@Test
	public void listParsersSkipMalformedItemsAndKeepTheRest() throws Exception {
		// There are three walls: a full one, one with only one density, and one with all four
		// densities but no _id.
		List<DWallModel> walls = new NWallManager().getNew(new JSONArray("["
				+ "{'_id':{'$id':'a'},'views':1,'likes':2,'favs':3,'downs':4,"
				+ "'density':{'_1200x800':'l','_800x600':'m','_480x320':'s','_300x225':'t'}},"
				+ "{'views':1,'likes':2,'favs':3,'downs':4,'density':{'_1200x800':'l'}},"
				+ "{'views':1,'likes':2,'favs':3,'downs':4,"
				+ "'density':{'_1200x800':'L','_800x600':'M','_480x320':'S','_300x225':'T'}}]"));
		// Only the wall with missing densities is dropped.
		assertEquals(2, walls.size());
		assertEquals("a", walls.get(0).getWallId());
		assertEquals(List.of("l", "m", "s", "t"), walls.get(0).getDensity());
		// A missing _id gives an empty id; the item is kept.
		assertEquals("", walls.get(1).getWallId());

		List<DLiveModel> lives = new NLiveManager().getNew(new JSONArray("["
				+ "{'_id':{'$id':'b'},'url':'/apk/b.apk','views':1,'likes':2,'favs':3,'downs':4,'size':5,'covers':['x','y']},"
				+ "{'url':'/apk/c.apk','views':'many','likes':2,'favs':3,'downs':4,'size':5,'covers':[]}]"));
		// The second live has a non-number views value and no covers, and it is dropped.
		assertEquals(1, lives.size());
		assertEquals(List.of("x", "y"), lives.get(0).getCovers());
	}

	@Test
	public void wallRowsKeepTheirCreationTimeAndNamesWithoutAnExtensionCountAsJpg() {
		DWallModel wall = new DWallModel();
		wall.setDensity(List.of("a", "b", "c", "d"));
		wall.setCtime(1400000000);
		new DWallManager().add(wall);
		DWallModel stored = new DWallManager().getAlList(1).get(0);
		// The stored ctime must come back unchanged through getContentValues.
		assertEquals(Integer.valueOf(1400000000), stored.getContentValues().getAsInteger("ctime"));

		// A name with no extension counts as JPG, and the GIF check shows that the extension's
		// case does not matter.
		assertEquals(FileUtils.EnumFileType.JPG, FileUtils.getFileType(new File("/sdcard/wall/abc")));
		assertEquals(FileUtils.EnumFileType.GIF, FileUtils.getFileType(new File("/sdcard/wall/abc.GIF")));
	}

	@Test
	public void downloadOfAFileAlreadyThereFailsAndKeepsIt() throws Exception {
		File file = new File(FileUtils.getDownWall(), "there.jpeg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A single byte is written, so the size check at the end shows the file was not
			// rewritten.
			out.write(7);
		}
		Throwable[] error = new Throwable[1];
		boolean[] finished = new boolean[1];
		new DownloadTask(RuntimeEnvironment.getApplication(), "http://media.example/image/wall/gril-1.png",
				file.getParent(), file.getName(), new DownloadTaskListener() {
					public void updateProcess(DownloadTask task) {
					}

					public void finishDownload(DownloadTask task) {
						finished[0] = true;
					}

					public void errorDownload(DownloadTask task, Throwable e) {
						error[0] = e;
					}

					public void preDownload(DownloadTask task) {
					}
				}).execute();
		waitFor("the error", () -> error[0] != null);
		assertTrue(error[0] instanceof FileAlreadyExistException);
		// finishDownload must not run once the error is reported.
		assertFalse(finished[0]);
		assertEquals(1, Files.size(file.toPath()));
	}
}
