/*
 * Holds one loaded simple banner, the value passed to
 * OnBannerSimpleRequestListener.onBannerSimpleResponse; both parts are set in the constructor and
 * have no setters.
 */
package com.renriza.customads.banner.simple;

import android.graphics.Bitmap;

import com.renriza.customads.objects.AppObject;

/**
 * A loaded simple banner: the ad and its logo.
 */
public class CABannerSimpleDataObject {
	private AppObject mAppObject;
	private Bitmap    mLogoBitmap;

	public CABannerSimpleDataObject(AppObject appObject, Bitmap logoBitmap) {
		mAppObject = appObject;
		mLogoBitmap = logoBitmap;
	}

	public AppObject getAppObject() { return mAppObject; }
	public Bitmap getLogoBitmap() { return mLogoBitmap; }
}
