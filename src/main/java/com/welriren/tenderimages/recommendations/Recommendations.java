/*
 * Holds raw recommendation JSON and turns it on demand into a list of RecommendationGroup objects,
 * wrapping Gson parse failures in GsonParseException.
 */
package com.welriren.tenderimages.recommendations;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welriren.tenderimages.exceptions.GsonParseException;

import java.util.ArrayList;

public class Recommendations {
    private String data = "";

    /**
     * The string is stored unparsed. Each call to getRecommendationGroupList parses it again and
     * returns a new list.
     */
    public Recommendations(String data) {
        this.data = data;
    }

    /**
     * Parses the stored JSON array into groups; malformed JSON, and an empty string (for which
     * Gson returns null), become GsonParseException.
     */
    public ArrayList<RecommendationGroup> getRecommendationGroupList() throws GsonParseException {
        Gson gson = new Gson();

        ArrayList<RecommendationGroup> recommendationGroupList = new ArrayList<RecommendationGroup>();

        try {
            RecommendationGroup[] recommendationGroups = gson.fromJson(this.data, RecommendationGroup[].class);
            if (recommendationGroups == null)
                throw new JsonParseException("No recommendation data");

            // The array is copied into an ArrayList in document order.
            for (RecommendationGroup group : recommendationGroups)
                recommendationGroupList.add(group);

            return recommendationGroupList;
        } catch (JsonParseException exception) {
            throw new GsonParseException(exception);
        }
    }
}
