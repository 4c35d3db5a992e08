package com.renriza.customads;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.widget.LinearLayout;

import com.renriza.customads.banner.simple.CABannerSimpleView;
import com.renriza.customads.banner.simple.OnBannerSimpleEventListener;
import com.renriza.customads.fragments.interstitial.listwithaction.OnInterstitialListWithActionEventListener;
import com.renriza.customads.fragments.interstitial.simple.OnInterstitialSimpleEventListener;

import java.util.HashMap;

/**
 * Entry point of the CustomAds library. Only the simple banner is in this project and works for
 * real. The slider, the simple interstitial and the interstitial list with action are ad formats
 * whose code is not in this project: here they are plain stand-ins that show no ad. The
 * list-with-action stand-in reports an error, so its callers carry out their action themselves.
 */
public class CustomAds {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static String getBannerAppUrl() {
        return sApplication.getString(R.string.custom_ads_url) + "/banner";
    }

    /**
     * A new map on each call, so callers may add their own items to it.
     */
    public static HashMap<String, String> getDefaultUTM() {
        HashMap<String, String> items = new HashMap<String, String>();
        items.put("utm_campaign", "house-ads");
        items.put("utm_source", "banner-simple");
        items.put("utm_medium", sApplication.getPackageName());
        return items;
    }

    public static void loadBanner(Activity activity, LinearLayout bannerLinearLayout, OnBannerSimpleEventListener listener) {
        new CABannerSimpleView(activity, bannerLinearLayout, listener);
    }

    /** Stand-in: the slider format is not in this project; no ad is shown. */
    public static void showSlider(Activity activity) {
        Log.d("CustomAds", "showSlider: stand-in, no ad shown");
    }

    /** Stand-in: the simple interstitial format is not in this project; no ad is shown. */
    public static void loadInterstitialSimple(Activity activity, boolean transition, OnInterstitialSimpleEventListener listener) {
        Log.d("CustomAds", "loadInterstitialSimple: stand-in, no ad shown");
        if (listener != null) {
            listener.onInterstitialSimpleError(new CustomAdsError(CustomAds.class,
                    "interstitial simple is not available", activity.getString(R.string.custom_ads_error_unknown)));
        }
    }

    /**
     * Stand-in: the interstitial list with action is not in this project; no ad is shown and the
     * listener gets an error, on which callers do the share or download themselves.
     */
    public static void loadInterstitialListWithAction(Activity activity, String text, String buttonTitle, OnInterstitialListWithActionEventListener listener) {
        Log.d("CustomAds", "loadInterstitialListWithAction: stand-in, no ad shown");
        if (listener != null) {
            listener.onInterstitialListWithActionError(new CustomAdsError(CustomAds.class,
                    "interstitial list with action is not available", activity.getString(R.string.custom_ads_error_unknown)));
        }
    }
}
