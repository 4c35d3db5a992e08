/*
 * Runs the blocking lookup in a one-off AsyncTask and turns its outcome into one listener call
 * from onPostExecute.
 */
package com.renriza.customads.helpers;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.renriza.customads.CustomAdsError;
import com.renriza.customads.R;

/**
 * Looks up the Google advertising id off the main thread and answers on the main thread.
 */
public class GAIHelper {
    private Context mContext;

    public GAIHelper(Context context) {
        mContext = context;
    }

    /**
     * Each call starts a new task, so two calls make two lookups and two answers; the listener
     * must not be null, because it is called without a check.
     */
    public void execute(final GAIEventListener listener) {
        new AsyncTask<Void, Void, String>() {
            private Exception mException;

            @Override
            protected String doInBackground(Void... params) {
                try {
                    return AdvertisingIdClient.getAdvertisingIdInfo(mContext).getId();
                } catch (Exception e) {
                    // The exception is kept rather than thrown, since it cannot cross to the main
                    // thread; onPostExecute checks this field, not a null result.
                    mException = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String gAdId) {
                if (mException == null) {
                    listener.onAdvertisingIdReceived(gAdId);
                } else {
                    listener.onAdvertisingIdError(new CustomAdsError(GAIHelper.class, mException.toString(),
                            mContext.getString(R.string.custom_ads_error_unknown)));
                }
            }
        }.execute();
    }
}
