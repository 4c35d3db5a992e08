/*
 * A plain holder for a recommendation's title, two URLs and image URL, with getters and setters.
 */
package com.welriren.tenderimages.recommendations;

public class Recommendation {
    private String title, marketUrl, directUrl, imageUrl;

    /**
     * The no-argument constructor leaves all four fields null until the setters assign them.
     */
    public Recommendation() {}

    public Recommendation(String title, String marketUrl, String directUrl, String imageUrl) {
        this.title = title;
        this.marketUrl = marketUrl;
        this.directUrl = directUrl;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getMarketUrl() {
        return this.marketUrl;
    }
    public void setMarketUrl(String marketUrl) {
        this.marketUrl = marketUrl;
    }

    public String getDirectUrl() {
        return this.directUrl;
    }
    public void setDirectUrl(String directUrl) {
        this.directUrl = directUrl;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
