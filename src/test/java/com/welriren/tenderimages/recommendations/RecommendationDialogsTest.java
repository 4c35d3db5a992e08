/*
 * Checks two dialogs that offer recommended apps. In DownloadDialog, a row click opens the market
 * URL when the row has a market id and the direct URL otherwise. Either way a referrer is appended
 * that carries utm_term=download, and the dialog closes. Its download button saves the bitmap and
 * shows a toast. A PhotoEditorShareDialog with no recommendations closes at once and starts the
 * send intent for a result.
 */
package com.welriren.tenderimages.recommendations;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;
import com.actionbarsherlock.app.*;
import com.welriren.photoeditor.dialogs.PhotoEditorShareDialog;
import com.welriren.tenderimages.R;
import com.welriren.tenderimages.download.DownloadDialog;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class RecommendationDialogsTest {
    private final SherlockFragmentActivity a = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();

    @Test
    public void downloadDialogOpensAppsWithReferrerOrSavesTheImage() {
        DownloadDialog d = new DownloadDialog(a, new ArrayList<Recommendation>(Arrays.asList(
                new Recommendation("Night Skies", "com.nightskies", "http://x/night", "i"),
                new Recommendation("Web", "", "http://x/web", "i"))), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Each expected prefix is paired with a row: position 0 is the app with a market id, and
        // position 1 is the one with an empty id. The dialog is shown again on every pass because
        // a click closes it.
        for (String url : new String[] {"market://details?id=com.nightskies&referrer=", "http://x/web&referrer="}) {
            d.show();
            ListView list = (ListView) d.findViewById(R.id.downloadItemsListView);
            list.performItemClick(null, url.startsWith("market") ? 0 : 1, 0);
            assertFalse(d.isShowing());
            String opened = shadowOf(a).getNextStartedActivity().getDataString();
            // The referrer value is URL-encoded, so its "=" appears as %3D.
            assertTrue(opened, opened.startsWith(url) && opened.contains("utm_term%3Ddownload"));
        }
        d.show();
        d.findViewById(R.id.downloadImageButton).performClick();
        assertFalse(d.isShowing());
        assertEquals(a.getString(R.string.successfully_downloaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareDialogWithoutRecommendationsSharesAtOnce() {
        SherlockFragment fragment = new SherlockFragment();
        a.getSupportFragmentManager().beginTransaction().add(fragment, "f").commit();
        // The fragment is attached synchronously before the dialog is built around it.
        a.getSupportFragmentManager().executePendingTransactions();
        File file = new File(a.getCacheDir(), "share.png");
        PhotoEditorShareDialog d = new PhotoEditorShareDialog(a, fragment, new ArrayList<Recommendation>(), file, 3);
        d.show();
        assertFalse(d.isShowing());
        // The share is started for a result, so it is read with getNextStartedActivityForResult.
        Intent sent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(Uri.fromFile(file), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
