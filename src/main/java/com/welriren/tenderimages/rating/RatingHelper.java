/*
 * Counts app launches in a private preferences file, and decides whether to offer a rating prompt.
 * Each construction counts as one launch. It records the first-launch time once and commits both
 * values. The prompt is due from the second launch onward, unless the user has opted out.
 */
package com.welriren.tenderimages.rating;

import android.content.Context;
import android.content.SharedPreferences;

public class RatingHelper {
    private static final int LAUNCHES_UNTIL_PROMPT = 2;
    private long launchCounter = 0;
    private boolean mustShowDialog;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public RatingHelper(Context mContext) {
        prefs = mContext.getSharedPreferences("rateus", Context.MODE_PRIVATE);
        editor = prefs.edit();

        // The count is stored already incremented. On the first construction it is 1, so
        // isFirstTime() is true and no prompt is shown. On the second it is 2, which meets
        // LAUNCHES_UNTIL_PROMPT.
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        this.launchCounter = launch_count;

        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        if (prefs.getBoolean("dontshowagain", false)) {
            mustShowDialog = false;
        } else if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            mustShowDialog = true;
        } else {
            mustShowDialog = false;
        }

        editor.commit();
    }

    /**
     * Only false has an effect: it sets a permanent opt-out flag that later constructions honour.
     * It does not change mustShowDialog for this instance.
     */
    public void updateMustShowDialog(boolean value)
    {
        if(!value)
        {
            editor.putBoolean("dontshowagain", true);
            editor.commit();
        }
    }

    public boolean mustShowDialog()
    {
        return mustShowDialog;
    }

    public boolean isFirstTime()
    {
        boolean result = false;

        if(launchCounter == 1)
            result = true;

        return result;
    }
}
