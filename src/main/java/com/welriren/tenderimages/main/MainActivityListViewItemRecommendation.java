/*
 * Recommendation row for the main list. It holds a title, two link addresses and a picture
 * address, and it reports itself as a recommendation so the adapter casts it and loads imageUrl
 * into the row.
 */
package com.welriren.tenderimages.main;

public class MainActivityListViewItemRecommendation implements MainActivityListViewItem {
    private String title;
    private String marketUrl;
    private String directUrl;
    private String imageUrl;

    /**
     * Arguments arrive as title, marketUrl, directUrl, imageUrl; all four are strings, so a
     * swapped pair at a call site is not caught by the compiler.
     */
    public MainActivityListViewItemRecommendation(String title, String marketUrl, String directUrl, String imageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.marketUrl = marketUrl;
        this.directUrl = directUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public void setMarketUrl(String marketUrl) {
        this.marketUrl = marketUrl;
    }

    public String getDirectUrl() {
        return directUrl;
    }

    public void setDirectUrl(String directUrl) {
        this.directUrl = directUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isSection() {
        return false;
    }

    public boolean isCategory() {
        return false;
    }

    public boolean isRecommendation() {
        return true;
    }
}
