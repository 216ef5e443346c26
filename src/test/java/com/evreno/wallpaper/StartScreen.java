/*
 * Builds the launcher activity under Robolectric with native graphics. After a fixed two-second
 * sleep and the inherited settle() call, it prints the texts found under the window's decor view
 * and draws that view into a PNG.
 */
package com.evreno.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the host creates WallApplication and the launcher MainActivity
 * from the manifest; once the first screen settles, its texts are printed and a screenshot is
 * saved to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen extends AppTestSupport {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		Thread.sleep(2000);
		settle();
		System.out.println("Screen texts: " + texts(screen));
		// The bitmap takes the decor view's laid-out size. Bitmap.createBitmap throws if either
		// side is zero, so the view must be measured by this point.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws
		// FileNotFoundException if the target folder does not exist.
		File file = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
