/*
 * Receives the Play Store install-referrer broadcast and URL-decodes the referrer. It saves the
 * decoded string in a private preferences file and splits it into key/value pairs. When a
 * non-empty utm_campaign is present, it posts the pairs with the app's package name to a server
 * endpoint. A static helper turns such a map back into a single encoded referrer query parameter.
 */
package com.welriren.tenderimages.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welriren.tenderimages.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A broadcast with no action throws on equals(). The outer catch swallows that
            // exception, along with any decoding error.
            if (intent != null && intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
                String rawReferrer = intent.getStringExtra("referrer");

                if (rawReferrer != null) {
                    String referrer = URLDecoder.decode(rawReferrer, "UTF-8");

                    SharedPreferences prefs = context.getSharedPreferences("referrer", Context.MODE_PRIVATE);
                    prefs.edit().putString("referrer", referrer).commit();

                    HashMap<String, String> items = new HashMap<String, String>();

                    // Pieces without '=' are dropped, and each piece is split at its first '='
                    // only. For example, "utm_source=a&utm_campaign=b=c&x" yields utm_source→"a"
                    // and utm_campaign→"b=c". A repeated key keeps its last value.
                    String[] values = referrer.split("&");

                    for(int i=0; i < values.length; i++) {
                        if(values[i].contains("=")) {
                            String[] row = values[i].split("=", 2);

                            items.put(row[0], row[1]);
                        }
                    }

                    registerReferrer(context, items);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void registerReferrer(Context context, HashMap<String, String> items) {
        try {
            boolean campaignExists = paramWithValueExists(items, "utm_campaign");

            if (campaignExists) {
                String url = context.getResources().getString(R.string.recommends_url) + "/referrer/register";

                String appPackage = context.getPackageName();

                Map<String, List<String>> params = new HashMap<String, List<String>>();

                // The package entry is put in first, so a referrer key named "package" overwrites
                // it in the loop below.
                params.put("package", Arrays.asList(
                        appPackage
                ));

                for (Map.Entry<String, String> item : items.entrySet())
                    params.put(item.getKey(), Arrays.asList(
                            item.getValue()
                    ));

                // The POST is sent and forgotten: the callback ignores both the result and any
                // error.
                Ion.with(context)
                        .load("POST", url)
                        .setBodyParameters(params)
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                return;
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the key is present with a non-empty value.
     */
    private boolean paramWithValueExists(HashMap<String, String> items, String key) {
        boolean exists = false;

        for (Map.Entry<String, String> item : items.entrySet()) {
            if(item.getKey().equals(key) && !item.getValue().isEmpty())
                exists = true;
        }

        return exists;
    }

    /**
     * Each pair is encoded together with its "&" separator, so the whole map becomes one opaque
     * parameter value. For example, {a=1, b=2} gives "&referrer=a%3D1%26b%3D2", with pairs in
     * HashMap iteration order. An empty map gives just "&referrer=".
     */
    public static String getReferrerEncodedUrl(HashMap<String, String> items)
    {
        String encodedUrl = "";
        String referrerParam = "&referrer=";

        int counter = 0;

        for (Map.Entry<String, String> item : items.entrySet()) {
            String encodedItem = "";

            try {
                if(counter == 0)
                   encodedItem = URLEncoder.encode(item.getKey() + "=" + item.getValue(), "UTF-8");
                else
                    encodedItem = URLEncoder.encode("&" + item.getKey() + "=" + item.getValue(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            encodedUrl += encodedItem;

            counter++;
        }

        return referrerParam + encodedUrl;
    }
}
