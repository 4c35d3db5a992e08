/*
 * Builds the main list adapter with one section row and one recommendation row. The section must
 * show its title and not be long-clickable. The recommendation row must show its title and load
 * its icon from the stub server.
 */
package com.welriren.tenderimages.main;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.*;
import com.welriren.tenderimages.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityListViewAdapterTest {
    @Test
    public void showsSectionAndRecommendationRowsWithImage() throws Exception {
        TestSupport.startServer();
        Context c = RuntimeEnvironment.getApplication();
        // The image URL is taken from recommends_url by swapping "/recommends" for the image path,
        // so it points at the same server.
        String image = c.getString(R.string.recommends_url).replace("/recommends", "/images/app_nightskies.png");
        MainActivityListViewAdapter adapter = new MainActivityListViewAdapter(c, new ArrayList<MainActivityListViewItem>(Arrays.asList(
                new MainActivityListViewItemSection("Games"),
                new MainActivityListViewItemRecommendation("Night Skies", "com.nightskies", "http://x", image))));
        ListView parent = new ListView(c);

        View section = adapter.getView(0, null, parent);
        assertEquals("Games", ((TextView) section.findViewById(R.id.sectionTitleTextView)).getText().toString());
        assertFalse(section.isLongClickable());

        View row = adapter.getView(1, null, parent);
        assertEquals("Night Skies", ((TextView) row.findViewById(R.id.recommentationItemTitle)).getText().toString());
        final ImageView icon = (ImageView) row.findViewById(R.id.recommendationItemImage);
        // The icon arrives asynchronously, so the test waits up to 10 s for a drawable.
        assertTrue(TestSupport.idleUntil(() -> icon.getDrawable() != null, 10000));
    }
}
