/*
 * Checks the Wallpapers helper against the app's real assets and drawables under Robolectric. It
 * covers listing the big wallpapers with their medium names, finding a position by name, resolving
 * drawable ids by name, and copying a drawable or asset out to storage for sharing.
 */
package com.welriren.tenderimages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WallpapersTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final Wallpapers wallpapers = new Wallpapers(context);

	@Test
	public void listsTheBigWallpapersWithTheirMediumVariantsAndFindsThemByName() {
		ArrayList<Wallpaper> list = wallpapers.getWallpaperList();
		assertEquals(3, list.size());
		assertEquals("medium_wallpaper_2.jpg", list.get(1).getMediumWallpaperName());

		assertEquals(2, wallpapers.getPositionByName(list, "wallpaper_3"));
		// ".jpg" fits all three entries, and the expected result is 2, so the scan must keep the
		// last hit rather than stop at the first.
		assertEquals("last match wins", 2, wallpapers.getPositionByName(list, ".jpg"));
		assertEquals(-1, wallpapers.getPositionByName(list, "missing"));
		assertNotNull(wallpapers.getDrawableByAsset("medium_wallpaper_1.jpg"));
	}

	@Test
	public void resourcesByNameAndCopiesForSharing() {
		assertEquals(R.drawable.ic_launcher, Wallpapers.getResId("ic_launcher", R.drawable.class));
		// An unknown drawable name gives -1 rather than an exception.
		assertEquals(-1, Wallpapers.getResId("no_such_drawable", R.drawable.class));
		assertTrue(wallpapers.getDrawableList().contains("ic_launcher"));

		File icon = wallpapers.copyFileToStorageMemory(R.drawable.ic_launcher);
		// The copied drawable is named from its numeric resource id, not from "ic_launcher".
		assertEquals(R.drawable.ic_launcher + ".png", icon.getName());
		assertTrue(icon.length() > 0);
		File asset = wallpapers.copyAssetToStorageMemory("big_wallpaper_1.jpg");
		// The copy must have the same byte length as the source asset, so a truncated copy fails
		// here.
		assertEquals(new File("src/main/assets/big_wallpaper_1.jpg").length(), asset.length());
	}
}
