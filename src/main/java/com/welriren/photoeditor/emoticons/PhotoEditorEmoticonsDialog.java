/*
 * Shows a full-screen list of recommended emoticon items and opens the one the user taps. The
 * constructor stores the activity and the list, and onCreate binds that list to the ListView
 * through loadListView. Tapping a row opens a market link built from the item's market URL, or its
 * direct URL if that fails, and logs an analytics event with the URL used. The dialog then
 * dismisses itself, as it also does when the close image is tapped.
 */
package com.welriren.photoeditor.emoticons;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.welriren.tenderimages.Analytics;
import com.welriren.tenderimages.R;
import com.welriren.tenderimages.recommendations.Recommendation;

import java.util.ArrayList;

public class PhotoEditorEmoticonsDialog extends Dialog implements View.OnClickListener {

    private SherlockFragmentActivity activity;

    private ImageView closeImageView;
    private ListView downloadItemsListView;

    private ArrayList<Recommendation> recommendations;
    private Analytics analytics;


    public PhotoEditorEmoticonsDialog(SherlockFragmentActivity activity, ArrayList<Recommendation> recommendations) {

        // The theme is full screen with no title bar, and onCreate also requests no title, so no
        // title strip takes space from the list.
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        this.activity = activity;
        this.recommendations = recommendations;

        this.analytics = new Analytics(this.activity.getApplicationContext());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before setContentView, because Android rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_photo_editor_emoticons_list_view);

        closeImageView = (ImageView) findViewById(R.id.closeImageView);

        downloadItemsListView = (ListView) findViewById(R.id.downloadItemsListView);

		/* Listeners */
        closeImageView.setOnClickListener(this);
		
		/* Load ListView */
        loadListView();

    }

    private void loadListView() {

        // The adapter and the click handler below read the same list, so a row's position indexes
        // the matching Recommendation in both.
        PhotoEditorEmoticonsListViewAdapter adapter = new PhotoEditorEmoticonsListViewAdapter(this.activity.getApplicationContext(), this.recommendations);

        downloadItemsListView.setAdapter(adapter);

        downloadItemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // The market URL value is appended as the id query parameter, so it is
                    // expected to be a bare identifier rather than a full link.
                    i.setData(Uri.parse("market://details?id=" + recommendations.get(position).getMarketUrl()));

                    activity.startActivity(i);

                    // This inner try keeps an analytics failure away from the outer catch, which
                    // would otherwise open the direct link as well.
                    try {
                        analytics.createEvent("PhotoEditor", "Emoticons", recommendations.get(position).getMarketUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    /* Market app unavailable, open the direct link instead */
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(recommendations.get(position).getDirectUrl()));

                    activity.startActivity(i);

                    try {
                        analytics.createEvent("PhotoEditor", "Emoticons", recommendations.get(position).getDirectUrl());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Dismiss runs after whichever branch opened a link.
                dismiss();

            }

        });

    }

    @Override
    public void onClick(View v) {
        // Only the close image registers this listener, so every other id falls through to the
        // default case.
        switch (v.getId()) {
            case R.id.closeImageView:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        showDialog();
    }

    private void showDialog() {
        super.show();
    }


}
