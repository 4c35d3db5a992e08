/*
 * An ad record that gets its ids and urls from the constructor; the text, the detail lines and the
 * flags are filled in afterwards through setters and stay null or false until then.
 */
package com.renriza.customads.objects;

/**
 * One ad as the ad server describes it; imageUrl is the ad's logo.
 */
public class AppObject {
    private String adId;
    private String title;
    private String marketUrl;
    private String directUrl;
    private String imageUrl;
    private String previewUrl;
    private String description;
    private String ctaTitle;
    private String bannerDetailLine1;
    private String bannerDetailLine2;
    private boolean isApp;
    private boolean logoHasAlpha;

    /**
     * Sets only the identity and url fields; description, CTA title, both detail lines, isApp and
     * logoHasAlpha keep their defaults of null or false.
     */
    public AppObject(String adId, String title, String marketUrl, String directUrl, String imageUrl, String previewUrl) {
        this.adId = adId;
        this.title = title;
        this.marketUrl = marketUrl;
        this.directUrl = directUrl;
        this.imageUrl = imageUrl;
        this.previewUrl = previewUrl;
    }

    public String getAdId() { return adId; }
    public String getTitle() { return title; }
    public String getMarketUrl() { return marketUrl; }
    public String getDirectUrl() { return directUrl; }
    public String getLogoImageUrl() { return imageUrl; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getCTATitle() { return ctaTitle; }
    public void setCTATitle(String ctaTitle) { this.ctaTitle = ctaTitle; }

    public String getBannerDetailLine1() { return bannerDetailLine1; }
    public void setBannerDetailLine1(String line) { this.bannerDetailLine1 = line; }

    public String getBannerDetailLine2() { return bannerDetailLine2; }
    public void setBannerDetailLine2(String line) { this.bannerDetailLine2 = line; }

    /**
     * CABannerSimpleRotation.startBannerRotation takes a flag of this kind: true rotates through
     * three text blocks, false through two.
     */
    public boolean getIsApp() { return isApp; }
    public void setIsApp(boolean isApp) { this.isApp = isApp; }

    public boolean getLogoHasAlpha() { return logoHasAlpha; }
    /**
     * Only a stored flag; nothing in this class reads the logo to work it out.
     */
    public void setLogoHasAlpha(boolean logoHasAlpha) { this.logoHasAlpha = logoHasAlpha; }
}
