/*
 * Single outcome of MultiImageLoader.load: every image keyed as in the request map, or the first
 * error.
 */
package com.renriza.customads.tools.multiimageloader;

import android.graphics.Bitmap;

import com.renriza.customads.CustomAdsError;

import java.util.HashMap;

public interface OnMultiImageLoaderRequestListener {
    public void onMultiImageLoaderResponse(HashMap<String, Bitmap> items);
    public void onMultiImageLoaderError(CustomAdsError error);
}
