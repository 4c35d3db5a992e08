/*
 * Fetches one simple banner ad from the server and hands it back as a CABannerSimpleDataObject
 * built from an AppObject and its loaded logo bitmap. createRequest first builds a Volley POST
 * whose body comes from MobileData, then asks GAIHelper for the advertising id and queues the
 * request once that lookup ends, whether it succeeds or fails. The JSON reply is parsed into an
 * AppObject, its logo is fetched through MultiImageLoader, and only then is the listener called.
 * Every failure path goes through returnError, which notifies the listener and sends an error
 * report.
 */
package com.renriza.customads.banner.simple;

import android.graphics.Bitmap;

import com.renriza.customads.ConfigurationSingleton;
import com.renriza.customads.CustomAds;
import com.renriza.customads.CustomAdsError;
import com.renriza.customads.MobileData;
import com.renriza.customads.R;
import com.renriza.customads.VolleySingleton;
import com.renriza.customads.helpers.GAIEventListener;
import com.renriza.customads.helpers.GAIHelper;
import com.renriza.customads.objects.AppObject;
import com.renriza.customads.report.error.ReportError;
import com.renriza.customads.tools.multiimageloader.MultiImageLoader;
import com.renriza.customads.tools.multiimageloader.OnMultiImageLoaderRequestListener;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CABannerSimpleRequest {

	/**
	 * Builds and queues the banner request; the listener gets exactly one of
	 * onBannerSimpleResponse or onBannerSimpleRequestError per call, unless the image loader calls
	 * back more than once.
	 */
	public static void createRequest(final OnBannerSimpleRequestListener listener) {

		StringRequest request = new StringRequest(Request.Method.POST, CustomAds.getBannerAppUrl(), new Response.Listener<String> () {
			@Override
			public void onResponse(String stringResponse) {
				try {
					// title, marketUrl, directUrl, imageUrl and previewUrl are required: getString
					// throws JSONException when any is missing, which skips the rest and ends in
					// the catch below with the unknown-error message.
					JSONObject response = new JSONObject(stringResponse);
					String adId = null;
					String title = response.getString("title");
					String marketUrl = response.getString("marketUrl");
					String directUrl = response.getString("directUrl");
					String imageUrl = response.getString("imageUrl");
					String previewUrl = response.getString("previewUrl");
					// Optional fields keep these defaults when their key is absent: texts stay
					// null, while isApp and logoHasAlpha default to true.
					String tempDescription = null;
                    String tempCTATitle = null;
                    String tempBannerDetailLine1 = null;
                    String tempBannerDetailLine2 = null;
                    boolean tempIsApp = true;
                    boolean tempLogoHasAlpha = true;
					if (response.has("adId")) {
						adId = response.getString("adId");
					}
                    // The server can switch error reporting on or off for the whole library; this
                    // is stored before the ad is built, so it applies even if the logo load later
                    // fails.
                    if (response.has("errorReporting")) {
                        boolean reportError = response.getBoolean("errorReporting");
                        ConfigurationSingleton.getInstance().setErrorReportingStatus(reportError);
                    }
                    if (response.has("ctaTitle")) {
                        tempCTATitle = response.getString("ctaTitle");
                    }
                    if (response.has("description")) {
                        tempDescription = response.getString("description");
                    }
                    if (response.has("bannerDetailLine1")) {
                        tempBannerDetailLine1 = response.getString("bannerDetailLine1");
                    }
                    if (response.has("bannerDetailLine2")) {
                        tempBannerDetailLine2 = response.getString("bannerDetailLine2");
                    }
                    if (response.has("isApp")) {
                        tempIsApp = response.getBoolean("isApp");
                    }
                    if (response.has("logoHasAlpha")) {
                        tempLogoHasAlpha = response.getBoolean("logoHasAlpha");
                    }
						
                    final String ctaTitle = tempCTATitle;
                    final String description = tempDescription;
                    final String bannerDetailLine1 = tempBannerDetailLine1;
                    final String bannerDetailLine2 = tempBannerDetailLine2;
                    final boolean isApp = tempIsApp;
                    final boolean logoHasAlpha = tempLogoHasAlpha;

                    final AppObject app = new AppObject(adId, title, marketUrl, directUrl, imageUrl, previewUrl);

                    app.setDescription(description);
                    app.setCTATitle(ctaTitle);
                    app.setBannerDetailLine1(bannerDetailLine1);
                    app.setBannerDetailLine2(bannerDetailLine2);
                    app.setIsApp(isApp);
                    app.setLogoHasAlpha(logoHasAlpha);

                    // Only the logo is fetched, keyed "logo" so the result can be picked out of
                    // the returned map below.
                    HashMap<String, String> imagesToLoad = new HashMap<String, String>();
					imagesToLoad.put("logo", app.getLogoImageUrl());

					new MultiImageLoader(imagesToLoad, new OnMultiImageLoaderRequestListener() {
						@Override
						public void onMultiImageLoaderResponse(HashMap<String, Bitmap> items) {
                            // If the loader returns no "logo" entry, logoBitmap stays null and the
                            // data object is still built and delivered with a null logo.
                            Bitmap logoBitmap = null;
							for (Map.Entry<String, Bitmap> item : items.entrySet()) {
                                if (item.getKey().equals("logo")) {
                                    logoBitmap = item.getValue();
                                }
							}

                            CABannerSimpleDataObject bannerSimpleObject = new CABannerSimpleDataObject(app, logoBitmap);

							listener.onBannerSimpleResponse(bannerSimpleObject);

						}

						@Override
						public void onMultiImageLoaderError(CustomAdsError error) {
							returnError(listener, error);
						}
					}).load();

				} catch (JSONException e) {
					// Malformed or incomplete JSON is reported with the generic unknown-error
					// text.
					returnError(
							listener,
							new CustomAdsError(getClass(), e.toString(),
									CustomAds.getApplication().getString(
											R.string.custom_ads_error_unknown)));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Fallback message used only if error.toString() itself throws.
				String stringError = "interstitial simple response error";
				try {
					stringError = error.toString();
				} catch (Exception e) {
					
				}
				// Every Volley failure, whatever its cause, is shown to the user with the
				// internet-connection error text.
				returnError(listener, new CustomAdsError(getClass(), stringError, CustomAds.getApplication().getString(R.string.custom_ads_error_internet_connection)));
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams when it builds the POST body, after the request has been
				// queued, so the advertising id stored below is already in MobileData by then.
				return MobileData.getQueryParams();
			}
		};
		
		// The request is queued from both callbacks, so a failed advertising-id lookup only leaves
		// the id unset and never blocks the ad request.
		new GAIHelper(CustomAds.getApplication().getApplicationContext()).execute(new GAIEventListener() {
			
			@Override
			public void onAdvertisingIdReceived(String gAdId) {
				MobileData.setGAdId(gAdId);
				VolleySingleton.getsInstance().getRequestQueue().add(request);			
			}
			
			@Override
			public void onAdvertisingIdError(CustomAdsError error) {
				VolleySingleton.getsInstance().getRequestQueue().add(request);	
			}
		});

	}
	
	/**
	 * Notifies the listener only when one was given, but always sends the error report.
	 */
	private static void returnError(OnBannerSimpleRequestListener listener, CustomAdsError error) {
		if ( listener != null ) {
			listener.onBannerSimpleRequestError(error);
		}

		new ReportError(error).send();
	}

}
