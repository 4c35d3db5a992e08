/*
 * Launches MainActivity with a launcher intent after starting the stub server, then idles the main
 * looper until the content fragment has an image pager, waiting at most 20 s. After 4 more seconds
 * it draws the window's decor view into a bitmap, writes it to target/screen.png, and prints the
 * content fragment's class and the pager position.
 */
package com.welriren.tenderimages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Starts the app as Android does at launch, with the stub server up: `mvn -q test -Dtest=RunApp`.
 * It waits for the content screen, renders the window to target/screen.png and prints what shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
	@Test
	public void run() throws Exception {
		TestSupport.startServer();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

		// The result is ignored, so a timeout still leads to a screenshot of whatever is showing.
		TestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.containerFrameLayout);
				return f != null && f.getView() != null
						&& f.getView().findViewById(R.id.imagePagerViewContainer) != null;
			}
		}, 20000);
		// Gives the first page's image and the banner time to arrive.
		TestSupport.idleFor(4000);

		View window = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the whole window fits.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File screen = new File("target/screen.png");
		// Creates target/ if it is missing, so that the write does not fail.
		screen.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(screen);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		Fragment content = activity.getSupportFragmentManager().findFragmentById(R.id.containerFrameLayout);
		String page = "";
		// Without a content view, page stays empty and only the fragment (or "nothing") is
		// printed.
		if (content != null && content.getView() != null) {
			ViewPager pager = (ViewPager) content.getView().findViewById(R.id.imagePagerViewContainer);
			// Pages are printed 1-based: current item 0 of 5 shows as "page 1 of 5".
			page = ", page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount();
		}
		System.out.println("Showing: " + (content == null ? "nothing" : content.getClass().getSimpleName())
				+ page + "; screenshot: " + screen.getAbsolutePath());
	}
}
