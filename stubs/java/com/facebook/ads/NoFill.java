/*
 * Part of the Facebook Audience Network stand-in: the ad network cannot be reached from here, so
 * every load reports "no fill" through onError on the main thread, as the real SDK does when it has
 * no ad. Callers then move on to their next ad network.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    private NoFill() {
    }

    static void report(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }
}
