package com.welriren.tenderimages;

import android.app.Application;

/**
 * Keeps the application instance, so code without a Context (e.g. CustomAds.init) can reach it.
 */
public class MyApplication extends Application {
	private static MyApplication sInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}

	public static MyApplication getsInstance() {
		return sInstance;
	}
}
