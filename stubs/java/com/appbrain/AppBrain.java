/*
 * Stand-in for the AppBrain SDK (an ad service, not rebuilt here): init() has nothing to set up and
 * getAds() hands out the interstitial stand-in.
 */
package com.appbrain;

import android.content.Context;

public final class AppBrain {
    private static final AdService ADS = new AdService();

    private AppBrain() {
    }

    public static void init(Context context) {
    }

    public static AdService getAds() {
        return ADS;
    }
}
