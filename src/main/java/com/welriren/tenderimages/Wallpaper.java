/*
 * Immutable pair holding the asset names of one wallpaper's big image and its matching medium
 * image.
 */
package com.welriren.tenderimages;

public class Wallpaper {

	private String bigWallpaperName;
	private String mediumWallpaperName;
	
	
	public Wallpaper(String bigWallpaperName, String mediumWallpaperName) {
		this.bigWallpaperName = bigWallpaperName;
		this.mediumWallpaperName = mediumWallpaperName;
	}


	public String getBigWallpaperName() {
		return bigWallpaperName;
	}


	public String getMediumWallpaperName() {
		return mediumWallpaperName;
	}
	
}
