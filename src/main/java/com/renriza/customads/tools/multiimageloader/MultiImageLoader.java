/*
 * Starts one ImageRequest per map entry, all at once, on the shared Volley queue; the callbacks of
 * all the requests share mBitmaps and mFailed, which gather results by key and make sure the
 * caller hears only one outcome.
 */
package com.renriza.customads.tools.multiimageloader;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.renriza.customads.CustomAds;
import com.renriza.customads.CustomAdsError;
import com.renriza.customads.R;
import com.renriza.customads.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches every url of a key -> url map with Volley and answers once: with key -> Bitmap when all
 * arrived, or with the first error.
 */
public class MultiImageLoader {
    private HashMap<String, String> mUrls;
    private OnMultiImageLoaderRequestListener mListener;
    /**
     * Results by map key; once this reaches the size of mUrls, every request has succeeded.
     */
    private HashMap<String, Bitmap> mBitmaps = new HashMap<String, Bitmap>();
    /**
     * Set by the first failure; later successes and failures are then dropped, so no second answer
     * follows an error.
     */
    private boolean mFailed = false;

    public MultiImageLoader(HashMap<String, String> urls, OnMultiImageLoaderRequestListener listener) {
        mUrls = urls;
        mListener = listener;
    }

    public void load() {
        for (final Map.Entry<String, String> item : mUrls.entrySet()) {
            // A maximum width and height of 0 keep each image at its decoded size, in ARGB_8888.
            ImageRequest request = new ImageRequest(item.getValue(), new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    if (mFailed)
                        return;
                    mBitmaps.put(item.getKey(), bitmap);
                    // The check counts results and does not care about order: e.g. with the keys
                    // logo and preview, whichever image arrives second triggers the answer.
                    if (mBitmaps.size() == mUrls.size())
                        mListener.onMultiImageLoaderResponse(mBitmaps);
                }
            }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (mFailed)
                        return;
                    mFailed = true;
                    mListener.onMultiImageLoaderError(new CustomAdsError(MultiImageLoader.class,
                            "image " + item.getValue() + ": " + error,
                            CustomAds.getApplication().getString(R.string.custom_ads_error_internet_connection)));
                }
            });
            VolleySingleton.getsInstance().getRequestQueue().add(request);
        }
    }
}
