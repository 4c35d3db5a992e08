/*
 * Events of the interstitial list with action; CustomAds.loadInterstitialListWithAction shows no
 * ad and calls only the error callback, and only when a listener is passed.
 */
package com.renriza.customads.fragments.interstitial.listwithaction;

import com.renriza.customads.CustomAdsError;

public interface OnInterstitialListWithActionEventListener {
    public void onInterstitialListWithActionPresented();
    public void onInterstitialListWithActionButtonClick();
    public void onInterstitialListWithActionItemClick();
    public void onInterstitialListWithActionClosed();
    public void onInterstitialListWithActionClosedNoAction();
    public void onInterstitialListWithActionError(CustomAdsError error);
}
