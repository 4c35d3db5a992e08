/*
 * Checks when the RatingDialog prompt appears. It does not appear on the first MainActivity launch
 * but does on the second. The negative button stops it for good. The neutral button lets it come
 * back, and the positive button opens the store page and ends the prompts. ratingDialog() looks
 * only at dialogs shown since a given count and picks the one still showing with the rating title.
 */
package com.welriren.tenderimages.rating;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import com.welriren.tenderimages.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {
    private AlertDialog ratingDialog(Activity a, int shownBefore) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // shownBefore cuts off older dialogs, so a prompt left open by an earlier launch is not
        // found again.
        for (Dialog d : shown.subList(shownBefore, shown.size()))
            if (d instanceof AlertDialog && d.isShowing()
                    && a.getString(R.string.rating_title).equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
                return (AlertDialog) d;
        return null;
    }

    private AlertDialog launch() throws Exception {
        int before = ShadowDialog.getShownDialogs().size();
        final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil(() -> a.getSupportFragmentManager().findFragmentById(R.id.containerFrameLayout) != null, 10000);
        // Returns null when this launch showed no rating prompt.
        return ratingDialog(a, before);
    }

    @Test
    public void promptAppearsFromSecondLaunchUntilNever() throws Exception {
        TestSupport.startServer();
        // The launch count is kept beyond a single activity, so only the second build shows the
        // prompt.
        assertNull(launch());
        AlertDialog dialog = launch();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idleFor(100);
        assertFalse(dialog.isShowing());
        // After the negative button, a third launch shows nothing.
        assertNull(launch());
    }

    @Test
    public void laterAsksAgainAndRateOpensStorePageOnce() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        new RatingDialog(a).show();
        // Neutral comes first: if it stopped the prompt, ratingDialog() would return null, and the
        // positive click would throw.
        for (int button : new int[] {DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE}) {
            int before = ShadowDialog.getShownDialogs().size();
            new RatingDialog(a).show();
            ratingDialog(a, before).getButton(button).performClick();
            TestSupport.idleFor(50);
        }
        // The positive button opens the market details page for this package.
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        int before = ShadowDialog.getShownDialogs().size();
        new RatingDialog(a).show();
        // Once the store page has been opened, show() puts up no prompt.
        assertNull(ratingDialog(a, before));
    }
}
