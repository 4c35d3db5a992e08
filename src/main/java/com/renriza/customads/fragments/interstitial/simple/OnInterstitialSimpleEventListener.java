/*
 * Error callback of CustomAds.loadInterstitialSimple, called whenever a listener is given.
 */
package com.renriza.customads.fragments.interstitial.simple;

import com.renriza.customads.CustomAdsError;

public interface OnInterstitialSimpleEventListener {
    public void onInterstitialSimpleError(CustomAdsError error);
}
