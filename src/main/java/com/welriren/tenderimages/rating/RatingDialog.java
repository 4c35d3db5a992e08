package com.welriren.tenderimages.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.welriren.tenderimages.R;

/**
 * Asks the user to rate the app when RatingHelper says so: rate opens this package's store page
 * and stops the prompts, later just closes, never stops the prompts.
 */
public class RatingDialog {
    private Activity activity;
    private RatingHelper ratingHelper;

    public RatingDialog(Activity activity) {
        this.activity = activity;
        // The helper gets the application context rather than the activity, so it never receives a
        // reference to the activity itself.
        this.ratingHelper = new RatingHelper(activity.getApplicationContext());
    }

    public void show() {
        // When the prompt is not due, nothing is built, so calling show() costs nothing.
        if (!ratingHelper.mustShowDialog())
            return;

        new AlertDialog.Builder(activity)
                .setTitle(R.string.rating_title)
                .setMessage(R.string.rating_message)
                .setPositiveButton(R.string.rating_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is written before startActivity, so the prompt stays off even
                        // if no app handles the market URI and the start throws.
                        ratingHelper.updateMustShowDialog(false);
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNeutralButton(R.string.rating_later, null)
                .setNegativeButton(R.string.rating_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ratingHelper.updateMustShowDialog(false);
                    }
                })
                .show();
    }
}
