/*
 * Stand-in for AppBrain's interstitial service (an ad service, not rebuilt here). It shows a plain
 * full-screen dialog that says it is an interstitial, calls onPresented() when it shows and
 * onDismissed(false) when it is closed.
 */
package com.appbrain;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Never calls the listener's onClick, and a tap on the text only closes the dialog, so clicked is
 * always false, whereas a real AppBrain interstitial reports taps on its ad through onClick.
 */
public class AdService {
    AdService() {
    }

    public boolean showInterstitial(Activity activity) {
        return showInterstitial(activity, null);
    }

    public boolean showInterstitial(Activity activity, AdOptions options) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        final InterstitialListener listener = options != null ? options.getListener() : null;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView text = new TextView(activity);
        text.setText("Interstitial ad (AppBrain stand-in)\n\nTap to close");
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
        text.setGravity(Gravity.CENTER);
        text.setTextSize(22);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(text);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onDismissed(false);
                }
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onPresented();
        }
        return true;
    }
}
