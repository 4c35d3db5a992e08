/*
 * Stand-in for AppBrain's banner view (an ad service, not rebuilt here): requestAd() shows a plain
 * labelled strip in place of an ad.
 */
package com.appbrain;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AppBrainBanner extends TextView {
    public AppBrainBanner(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x45, 0x5A, 0x64));
    }

    public void requestAd() {
        setText("Banner ad (AppBrain stand-in)");
    }
}
