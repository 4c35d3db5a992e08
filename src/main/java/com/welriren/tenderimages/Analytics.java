/*
 * Wraps an EasyTracker to start and stop activity tracking, send events and set the screen name.
 * It also turns a referring URI into campaign fields.
 */
package com.welriren.tenderimages;

import android.content.Context;
import android.net.Uri;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.Map;

public class Analytics {
	private static final String CAMPAIGN_SOURCE_PARAM = "utm_source";

	/**
	 * Static, so every construction replaces the tracker that all instances use.
	 */
	private static EasyTracker easyTracker;

	public Analytics(Context c) {
		easyTracker = EasyTracker.getInstance(c);
	}

	public void startAnalytics(SherlockFragmentActivity activity) {
		easyTracker.activityStart(activity);
	}

	public void stopAnalytics(SherlockFragmentActivity activity) {
		easyTracker.activityStop(activity);
	}

	public void createEvent(String category, String action, String label) {
		easyTracker.send(MapBuilder.createEvent(category, action, label, null)
				.build());
	}

	public void setView(String view) {
		easyTracker.set(Fields.SCREEN_NAME, view);
	}

	public Map<String, String> getReferrerMapFromUri(Uri referringUri) {
		MapBuilder paramMap = new MapBuilder();

		// If no URI, return an empty Map.
		if (referringUri == null) {
			return paramMap.build();
		}

		// With no utm_source, a URI that has an authority is recorded as medium "referral" with
		// that authority as the source. With no authority either, the map stays empty.
		if (referringUri.getQueryParameter(CAMPAIGN_SOURCE_PARAM) == null) {
			// If there's no source param, this is a referral,
			// and the source is the URI authority.
			if (referringUri.getAuthority() != null) {
				paramMap.set(Fields.CAMPAIGN_MEDIUM, "referral");
				paramMap.set(Fields.CAMPAIGN_SOURCE,
						referringUri.getAuthority());
			}
		} else {
			// Use the MapBuilder to extract campaign params from the
			// referring URI.
			paramMap.setCampaignParamsFromUrl(referringUri.toString());
		}

		return paramMap.build();
	}
}
