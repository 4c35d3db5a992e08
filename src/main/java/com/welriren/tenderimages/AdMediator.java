/*
 * Chooses and shows ads through a fallback chain of networks. Banners try Facebook, then
 * CustomAds, then AppBrain. Transition interstitials try Facebook, then AppBrain. A splash
 * interstitial is shown at launch, and another is shown on return after at least 60 seconds away.
 * Static flags shared across instances record whether the splash was dismissed and whether the
 * last pause came from an ad. The host activity must forward its lifecycle calls.
 */
package com.welriren.tenderimages;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import com.appbrain.AdOptions;
import com.appbrain.AppBrain;
import com.appbrain.AppBrainBanner;
import com.appbrain.InterstitialListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.renriza.customads.CustomAds;
import com.renriza.customads.CustomAdsError;
import com.renriza.customads.banner.simple.OnBannerSimpleEventListener;

public class AdMediator {
	private final static String LAST_OPEN_TIME_KEY = "last_open_time";
	private final static boolean adsEnabled = true;

	/**
	 * Set only when the splash ad is dismissed; onStart shows return ads only after this.
	 */
	private static boolean splashScreenShown = false;
	/**
	 * Set when any interstitial appears, so the pause the ad itself causes does not trigger
	 * another ad on the next onStart.
	 */
	private static boolean pausedByAd = false;

	private static boolean isInit = false;

	private InterstitialAd facebookInterstitialAd;
	private AdView facebookAdView;

	private Activity activity;
	private SharedPreferences preferences;

	public AdMediator(Activity activity) {
		this.activity = activity;

		init(activity);

		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	/**
	 * AppBrain is initialised at most once per process, however many mediators are built.
	 */
	private static void init(Activity activity) {
		if (!isInit) {
			AppBrain.init(activity);
			isInit = true;
		}
	}

	public static void showSplashScreen(final Activity activity) {
		// Reset first, so return ads stay off until this splash is dismissed.
		splashScreenShown = false;

		init(activity);
		if (adsEnabled) {
			AdOptions adOptions = new AdOptions();
			adOptions.setListener(new InterstitialListener() {

				@Override
				public void onPresented() {
					pausedByAd = true;
				}

				@Override
				public void onDismissed(boolean arg0) {
					splashScreenShown = true;
				}

				@Override
				public void onClick() {

				}
			});

			AppBrain.getAds().showInterstitial(activity, adOptions);
		}
	}

	public void showTransitionInterstitial() {
		if (adsEnabled) {
			facebookInterstitialAd = new InterstitialAd(activity, activity
					.getResources().getString(
							R.string.facebook_interstitial_id));

			// Set the listener to the InterstitialAd
			facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
				@Override
				public void onAdClicked(Ad ad) {
				}

				// Facebook failed to deliver, so an AppBrain interstitial takes its place.
				@Override
				public void onError(Ad ad, AdError adError) {
					// show appbrain ad
					AdOptions adOptions = new AdOptions();
					adOptions.setListener(new InterstitialListener() {

						@Override
						public void onPresented() {
							pausedByAd = true;
						}

						@Override
						public void onDismissed(boolean arg0) {
						}

						@Override
						public void onClick() {

						}
					});
					AppBrain.getAds().showInterstitial(activity, adOptions);
				}

				@Override
				public void onAdLoaded(Ad ad) {
					// Shown as soon as it loads, with no separate show call.
					facebookInterstitialAd.show();
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
				}

				@Override
				public void onInterstitialDisplayed(Ad ad) {
					pausedByAd = true;
				}
			});

			facebookInterstitialAd.loadAd();
		}
	}

	public void showBanner(final LinearLayout adLayout) {
		if (adsEnabled) {
			facebookAdView = new AdView(activity, activity.getResources()
					.getString(R.string.facebook_banner_id),
					AdSize.BANNER_HEIGHT_50);

			facebookAdView.setAdListener(new AdListener() {
				@Override
				public void onError(Ad ad, AdError error) {
					// The failed view is destroyed before the next network in the chain is tried.
					if (facebookAdView != null) {
						facebookAdView.destroy();
					}
					showCustomadsBanner(adLayout);
				}

				@Override
				public void onAdLoaded(Ad ad) {
				}

				@Override
				public void onAdClicked(Ad ad) {

				}
			});

			adLayout.addView(facebookAdView);
			facebookAdView.loadAd();
		}
	}

	private void showCustomadsBanner(final LinearLayout adLayout) {
		// Removes the failed Facebook view, and in turn the failed CustomAds view, so only one
		// banner is ever in the layout.
		adLayout.removeAllViews();
		CustomAds.loadBanner(activity, adLayout,
				new OnBannerSimpleEventListener() {

					@Override
					public void onBannerSimpleLoaded() {

					}

					@Override
					public void onBannerSimpleButtonClick() {
					}

					@Override
					public void onBannerSimpleClosed() {
					}

					@Override
					public void onBannerSimpleError(CustomAdsError error) {
						showAppbrainBanner(adLayout);
					}
				});
	}

	private void showAppbrainBanner(LinearLayout adLayout) {
		adLayout.removeAllViews();
		// The failed CustomAds banner left the layout at height 0.
		adLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
		AppBrainBanner ab = new AppBrainBanner(activity);
		adLayout.addView(ab);
		ab.requestAd();

	}

	public void onPause() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(LAST_OPEN_TIME_KEY, System.currentTimeMillis());
		// Saves the pause time that onStart uses to measure time away.
		editor.commit();
	}

	public void onResume() {

	}

	public void onDestroy() {
		if (facebookInterstitialAd != null) {
			facebookInterstitialAd.destroy();
		}
		if (facebookAdView != null) {
			facebookAdView.destroy();
		}
	}

	public void onBackPressed() {
		if (adsEnabled) {
			boolean isTaskRoot = activity.isTaskRoot();
			// Only when leaving the last activity of the task.
			if (isTaskRoot) {
				AppBrain.getAds().showInterstitial(activity);
			}
		}
	}

	public void onStart() {
		if (adsEnabled) {
			long nowTime = System.currentTimeMillis();
			// Defaulting to now gives a difference of 0 when nothing is stored, so the first start
			// never shows a return ad.
			long lastOpenTime = preferences.getLong(LAST_OPEN_TIME_KEY,
					nowTime);
			int dif = (int) ((nowTime - lastOpenTime) / 1000);

			// E.g. paused at t=0 and started at t=75 s: dif is 75, so the ad shows if the splash
			// was dismissed and the pause was not caused by an ad.
			if (splashScreenShown && dif >= 60 && !pausedByAd) {
				AdOptions adOptions = new AdOptions();
				adOptions.setListener(new InterstitialListener() {

					@Override
					public void onPresented() {
						pausedByAd = true;
					}

					@Override
					public void onDismissed(boolean arg0) {
					}

					@Override
					public void onClick() {

					}
				});

				AppBrain.getAds().showInterstitial(activity, adOptions);
			}

			// Cleared after each start, so only the next pause-resume cycle is excused.
			pausedByAd = false;
		}
	}
}
