/*
 * Checks that Recommendations parses a JSON array of titled groups, each with its own list of
 * recommendations, and that an empty list stays empty. Truncated or blank input must surface as
 * GsonParseException.
 */
package com.welriren.tenderimages.recommendations;

import static org.junit.Assert.*;

import com.welriren.tenderimages.exceptions.GsonParseException;
import org.junit.*;
import java.util.*;

public class RecommendationsTest {
    @Test
    public void parsesGroupsAndWrapsGsonErrors() throws Exception {
        ArrayList<RecommendationGroup> groups = new Recommendations("[{\"title\":\"Games\",\"recommendations\":"
                + "[{\"title\":\"Night Skies\",\"marketUrl\":\"com.nightskies\",\"directUrl\":\"http://x\",\"imageUrl\":\"i.png\"}]},"
                + "{\"title\":\"Tools\",\"recommendations\":[]}]").getRecommendationGroupList();
        assertEquals(2, groups.size());
        assertEquals("Games", groups.get(0).getTitle());
        assertEquals("com.nightskies", groups.get(0).getRecommendations().get(0).getMarketUrl());
        assertTrue(groups.get(1).getRecommendations().isEmpty());

        // Both a cut-off document and a single space must throw. Reaching fail() means the bad
        // input was accepted.
        for (String bad : new String[] {"[{\"title\":", " "}) {
            try {
                new Recommendations(bad).getRecommendationGroupList();
                fail(bad);
            } catch (GsonParseException expected) {
            }
        }
    }
}
