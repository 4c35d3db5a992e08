/*
 * Finds the app's bundled wallpaper images and copies them out. getWallpaperList scans the root of
 * the assets folder for names containing "big_wallpaper" and pairs each with a medium name derived
 * by text replacement. The other methods find a position in that list, load an asset as a
 * Drawable, read resource ids by reflection, and copy a raw resource or an asset into the external
 * cache. All work goes through the Context given to the constructor, and most failures are logged
 * instead of thrown.
 */
package com.welriren.tenderimages;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class Wallpapers {

	private Context context;
	
	public Wallpapers(Context context) {
		this.context = context;
	}
	
	public ArrayList<Wallpaper> getWallpaperList() {
		ArrayList<Wallpaper> wallpaperList = new ArrayList<Wallpaper>();
		ArrayList<String> wallpapers = new ArrayList<String>();
		ArrayList<String> assetList = getAssetFileList();
		for (String w : assetList) {			
			if (w.contains("big_wallpaper")) {
				wallpapers.add(w);
			}
		}
		for (String s : wallpapers) {
			String bigWallpaperName = s;
			// String.replace swaps every "big", so "big_wallpaper1.jpg" becomes
			// "medium_wallpaper1.jpg"; whether that medium asset exists is not checked.
			String mediumWallpaperName = s.replace("big", "medium");
			Wallpaper wallpaper = new Wallpaper(bigWallpaperName, mediumWallpaperName);
			wallpaperList.add(wallpaper);
		}
		return wallpaperList;
	}
	
	
	/**
	 * Lists only the top level of assets (path ""); if listing throws, an empty list is returned.
	 */
	private ArrayList<String> getAssetFileList() {
		ArrayList<String> list = new ArrayList<String>();
		try {
			String[] assetNames = context.getAssets().list("");
			for (String s : assetNames) {
				list.add(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	

	/**
	 * Matches by substring on either name and keeps scanning, so the last matching index wins;
	 * returns -1 when nothing matches or the list is empty.
	 */
	public int getPositionByName(ArrayList<Wallpaper> wallpapers, String name) {
		int position = -1;
		int i = 0;
		for (Wallpaper wallpaper : wallpapers) {
			if (wallpaper.getBigWallpaperName().contains(name) || wallpaper.getMediumWallpaperName().contains(name)) {
				position = i;
			}
			i++;
		}
		return position;
	}
	

	public Drawable getDrawableByAsset(String name) {
		InputStream ims = null;
		try {
			ims = context.getAssets().open(name);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Drawable d = Drawable.createFromStream(ims, null);
		try {
			if (ims != null) ims.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return d;
	}
	
	
	/**
	 * Reads a static int field named variableName from c, such as a generated resource class;
	 * returns -1 if the field is missing or unreadable.
	 */
	public static int getResId(String variableName, Class<?> c) {
		int i = -1;
		try {
			Field idField = c.getDeclaredField(variableName);
			i = idField.getInt(idField);
		} catch (Exception e) {
			e.printStackTrace();
			return i;
		}
		return i;
	}
	
	public ArrayList<String> getDrawableList() {
		Field[] fields = R.drawable.class.getDeclaredFields();
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0, max = fields.length; i < max; i++) {
			try {
				list.add(fields[i].getName());
			} catch (Exception e) {
				
			}
		}
		return list;
	}
	
	
	/**
	 * Copies the raw resource in 1 KB chunks to the external cache as "<id>.png"; the same File is
	 * returned whether or not the copy succeeded.
	 */
	public File copyFileToStorageMemory(int resource) {
		File file = new File(context.getExternalCacheDir(), resource+".png");
    	try (FileOutputStream out = new FileOutputStream(file);
				InputStream in      = context.getResources().openRawResource(resource)) {
			byte buf[]          = new byte[1024];
			int len;
			while((len = in.read(buf)) != -1){
			    out.write(buf, 0, len);
			}
			return file;
		} catch (Exception e) {
			Log.d("Exception", e.toString());
		}
    	return file;
	}

	
	
	/**
	 * Same chunked copy, but from the named asset, keeping the asset name as the cache file name.
	 */
	public File copyAssetToStorageMemory(String assetName) {
		File file = new File(context.getExternalCacheDir(), assetName);
		AssetManager am = context.getAssets();
    	try (InputStream in =  am.open(assetName);
				FileOutputStream out = new FileOutputStream(file)) {
			byte buf[]          = new byte[1024];
			int len;
			while((len = in.read(buf)) != -1){
			    out.write(buf, 0, len);
			}
			return file;
		} catch (Exception e) {
			Log.d("Exception", e.toString());
		}
    	return file;
	}

}
