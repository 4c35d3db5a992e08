/*
 * Stand-in for Google Analytics v3's MapBuilder (an analytics service, not rebuilt here). It builds
 * hit maps for real, including the campaign fields read from a URL's utm_* parameters.
 */
package com.google.analytics.tracking.android;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> map = new HashMap<String, String>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder().set(Fields.HIT_TYPE, "event").set(Fields.EVENT_CATEGORY, category)
                .set(Fields.EVENT_ACTION, action).set(Fields.EVENT_LABEL, label)
                .set(Fields.EVENT_VALUE, value == null ? null : value.toString());
    }

    public static MapBuilder createAppView() {
        return new MapBuilder().set(Fields.HIT_TYPE, "appview");
    }

    public MapBuilder set(String key, String value) {
        if (key != null) {
            if (value == null) {
                map.remove(key);
            } else {
                map.put(key, value);
            }
        }
        return this;
    }

    public MapBuilder setAll(Map<String, String> params) {
        if (params != null) {
            map.putAll(params);
        }
        return this;
    }

    public MapBuilder setCampaignParamsFromUrl(String url) {
        if (url == null) {
            return this;
        }
        // A bare query such as "utm_source=x&utm_medium=y" is read like a full URL's query.
        Uri uri = Uri.parse(url.contains("?") ? url : "http://campaign/?" + url);
        set(Fields.CAMPAIGN_NAME, uri.getQueryParameter("utm_campaign"));
        set(Fields.CAMPAIGN_SOURCE, uri.getQueryParameter("utm_source"));
        set(Fields.CAMPAIGN_MEDIUM, uri.getQueryParameter("utm_medium"));
        set(Fields.CAMPAIGN_KEYWORD, uri.getQueryParameter("utm_term"));
        set(Fields.CAMPAIGN_CONTENT, uri.getQueryParameter("utm_content"));
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(map);
    }
}
