/*
 * Stand-in for Google Analytics v3's Fields (an analytics service, not rebuilt here): the hit
 * parameter keys the app and MapBuilder use.
 */
package com.google.analytics.tracking.android;

public final class Fields {
    public static final String HIT_TYPE = "&t";
    public static final String SCREEN_NAME = "&cd";
    public static final String EVENT_CATEGORY = "&ec";
    public static final String EVENT_ACTION = "&ea";
    public static final String EVENT_LABEL = "&el";
    public static final String EVENT_VALUE = "&ev";
    public static final String CAMPAIGN_NAME = "&cn";
    public static final String CAMPAIGN_SOURCE = "&cs";
    public static final String CAMPAIGN_MEDIUM = "&cm";
    public static final String CAMPAIGN_KEYWORD = "&ck";
    public static final String CAMPAIGN_CONTENT = "&cc";

    private Fields() {
    }
}
