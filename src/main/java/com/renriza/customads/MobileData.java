/*
 * Gathers facts about the device, app and locale as strings, and getQueryParams packs them into a
 * map of request parameters. Every getter except the Google ad id reads live system state from the
 * Context it was built with. The ad id lives in a static field that setGAdId shares across all
 * instances; it is added to the map only once it has been set to a non-empty value. Some getters
 * swallow exceptions and fall back to a default value.
 */
package com.renriza.customads;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class MobileData {
    private Context context;
    /**
     * This field is static, so one value set through setGAdId is seen by every MobileData and by
     * getQueryParams.
     */
    private static String gAdId;

    public MobileData(Context context) {
        this.context = context;
    }

    public static void setGAdId(String gadid) { gAdId = gadid; }
    public static String getGAdId() { return gAdId; }

    public String getPackageName() {
        return this.context.getPackageName();
    }

    public String getLanguage()
    {
       return Locale.getDefault().getLanguage();
    }

    /**
     * Prefers the SIM's ISO country and falls back to the locale's country when the SIM value is
     * empty or shorter than two characters. Any exception is swallowed, and the value reached so
     * far is returned.
     */
    public String getCountry()
    {
        String countryCode = "";

        try
        {
            TelephonyManager tm = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = tm.getSimCountryIso();

            if(countryCode.equals("") || countryCode.length() < 2)
                countryCode = Locale.getDefault().getCountry();
        } catch (Exception e) { }

        return countryCode;
    }

    /**
     * Any configuration other than landscape, including undefined or square, is reported as
     * "portrait".
     */
    public String getOrientation()
    {
        int orientation = this.context.getResources().getConfiguration().orientation;

        String value = "portrait";

        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            value = "landscape";

        return value;
    }

    /**
     * Returns the current display size in pixels as "widthxheight", for example "1080x1920".
     */
    public String getResolution()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        WindowManager wm = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        return screenWidth + "x" + screenHeight;
    }

    public String getDeviceBrand()
    {
        return Build.BRAND;
    }

    public String getDeviceModel()
    {
        return Build.MODEL;
    }

    public String getOSName()
    {
        return "android";
    }

    public String getOSVersion()
    {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns "1" only when the Wi-Fi network info exists and reports connected; otherwise it
     * returns "0", so the value can go straight into a request parameter.
     */
    public String isWifiConnection()
    {
        String value = "0";

        ConnectivityManager conn = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (mWifi != null && mWifi.isConnected())
            value = "1";

        return value;
    }

    /**
     * Returns epoch milliseconds as a decimal string, not a formatted clock time.
     */
    public String getLocalTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    public String getTimeZone()
    {
        String timeZone = "";

        try
        {
            // This gives the short name without daylight saving, so a zone reads the same in
            // summer and winter.
            timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        } catch (Exception e) { }

        return timeZone;
    }

    /**
     * Computes the physical diagonal as the square root of (pixels/dpi)² in each axis, rounded to
     * two decimals. For example, 1080x1920 at 480 dpi gives 2.25 and 4.0 inches, then
     * sqrt(21.0625) ≈ 4.589, which becomes "4.59". Any failure returns "0.0".
     */
    public String getInchesSize() {
        String inchSize = "0.0";

        try
        {
            DisplayMetrics metrics = new DisplayMetrics();

            WindowManager wm = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);

            final int widthPixels = metrics.widthPixels;
            final int heightPixels = metrics.heightPixels;

            final float widthDpi = metrics.xdpi;
            final float heightDpi = metrics.ydpi;

            final float widthInches = widthPixels / widthDpi;
            final float heightInches = heightPixels / heightDpi;

            final double diagonalInches = Math.sqrt(widthInches*widthInches + heightInches*heightInches);

            inchSize = String.valueOf(Math.round(diagonalInches * 100.0) / 100.0);
        } catch (Exception e) { }

        return inchSize;
    }

    /**
     * Builds a fresh map on each call, reading every value at call time from the application
     * context.
     */
    public static Map<String, String> getQueryParams()
    {
        MobileData mobileData = new MobileData(CustomAds.getApplication());

        Map<String, String> params = new HashMap<String, String>();
        params.put("package", mobileData.getPackageName());
        params.put("locale", mobileData.getLanguage());
        params.put("country", mobileData.getCountry());
        params.put("screen_orientation", mobileData.getOrientation());
        params.put("screen_resolution", mobileData.getResolution());
        params.put("screen_inches", mobileData.getInchesSize());
        params.put("device_brand", mobileData.getDeviceBrand());
        params.put("device_model", mobileData.getDeviceModel());
        params.put("os_name", mobileData.getOSName());
        params.put("os_version", mobileData.getOSVersion());
        params.put("wifi_connection", mobileData.isWifiConnection());
        params.put("time_local", mobileData.getLocalTime());
        params.put("time_zone", mobileData.getTimeZone());

        if(gAdId != null && !gAdId.equals("")) {
            params.put("gadid", gAdId);
        }

        return params;
    }
}
