package com.welriren.tenderimages.recommendations;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welriren.tenderimages.exceptions.GsonParseException;

import java.util.ArrayList;

public class Recommendations {
    private String data = "";

    public Recommendations(String data) {
        this.data = data;
    }

    /**
     * Parses the stored JSON array into groups; malformed JSON becomes GsonParseException. An
     * empty string makes Gson return null, so the loop would throw a NullPointerException instead.
     */
    public ArrayList<RecommendationGroup> getRecommendationGroupList() throws GsonParseException {
        Gson gson = new Gson();

        ArrayList<RecommendationGroup> recommendationGroupList = new ArrayList<RecommendationGroup>();

        try {
            RecommendationGroup[] recommendationGroups = gson.fromJson(this.data, RecommendationGroup[].class);

            for (RecommendationGroup group : recommendationGroups)
                recommendationGroupList.add(group);

            return recommendationGroupList;
        } catch (com.google.gson.JsonParseException exception) {
            throw new GsonParseException(exception);
        }
    }
}
