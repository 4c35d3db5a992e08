package com.welriren.tenderimages.main;

/**
 * A section header row; getView relies on isSection returning true to cast to this type.
 */
public class MainActivityListViewItemSection implements MainActivityListViewItem {
    private String title;

    public MainActivityListViewItemSection(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSection() {
        return true;
    }

    public boolean isCategory() {
        return false;
    }

    public boolean isRecommendation() {
        return false;
    }
}
