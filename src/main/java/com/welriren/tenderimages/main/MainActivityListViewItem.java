/*
 * Contract letting the adapter distinguish row kinds and read titles.
 */
package com.welriren.tenderimages.main;

public interface MainActivityListViewItem {
    public boolean isSection();
    public boolean isCategory();
    public boolean isRecommendation();
    public String getTitle();
}
