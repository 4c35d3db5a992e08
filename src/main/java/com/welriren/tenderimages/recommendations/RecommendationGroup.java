package com.welriren.tenderimages.recommendations;

import java.util.ArrayList;

/**
 * A titled group of recommendations, built by Gson from the recommendations JSON.
 */
public class RecommendationGroup {
    private String title;
    private ArrayList<Recommendation> recommendations;

    public String getTitle() {
        return title;
    }

    public ArrayList<Recommendation> getRecommendations() {
        return recommendations;
    }
}
