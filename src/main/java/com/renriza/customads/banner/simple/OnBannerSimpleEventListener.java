/*
 * Callbacks through which a banner made by CustomAds.loadBanner reports its progress to the host
 * app.
 */
package com.renriza.customads.banner.simple;

import com.renriza.customads.CustomAdsError;

public interface OnBannerSimpleEventListener {
	public void onBannerSimpleLoaded();
	public void onBannerSimpleButtonClick();
	public void onBannerSimpleClosed();
	public void onBannerSimpleError(CustomAdsError error);
}
