/*
 * Sends one CustomAdsError: send prints its stack trace, then, only if the ConfigurationSingleton
 * flag is on, queues a form POST on the shared Volley queue whose body is MobileData's query
 * params plus the error text.
 */
package com.renriza.customads.report.error;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renriza.customads.ConfigurationSingleton;
import com.renriza.customads.CustomAds;
import com.renriza.customads.CustomAdsError;
import com.renriza.customads.MobileData;
import com.renriza.customads.R;
import com.renriza.customads.VolleySingleton;

import java.util.Map;

/**
 * Logs a library error and, when the ad server has turned error reporting on, posts it to
 * custom_ads_url/error together with the device data.
 */
public class ReportError {
    private CustomAdsError mError;

    public ReportError(CustomAdsError error) {
        mError = error;
    }

    public void send() {
        // Printed before the flag check, so errors show in the log even while reporting is off,
        // which is the flag's default.
        mError.printStackTrace();

        if (!ConfigurationSingleton.getInstance().getErrorReportingStatus())
            return;

        String url = CustomAds.getApplication().getString(R.string.custom_ads_url) + "/error";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            // A successful reply carries nothing the library uses.
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ReportError", "error report not sent: " + error);
            }
        }) {
            // Volley calls this when it builds the request body, so mError is read at send time
            // and goes under the "error" key beside the device fields.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = MobileData.getQueryParams();
                params.put("error", mError.getErrorForReporting());
                return params;
            }
        };
        VolleySingleton.getsInstance().getRequestQueue().add(request);
    }
}
