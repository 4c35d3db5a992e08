/*
 * Outcome of one banner request: the banner with its decoded logo, or a CustomAdsError.
 */
package com.renriza.customads.banner.simple;

import com.renriza.customads.CustomAdsError;

public interface OnBannerSimpleRequestListener {
	public void onBannerSimpleResponse(CABannerSimpleDataObject bannerObject);
	public void onBannerSimpleRequestError(CustomAdsError error);
}
