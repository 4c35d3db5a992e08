/*
 * Runs MainActivity under Robolectric against the stub server. Each test first queues a canned
 * answer for the banner path with StubServer.answerNext, then launches or loads, so the next
 * banner request gets that answer. The test reads the requests the server recorded for a path to
 * check what the app sent. A shown banner is detected by its layout height reaching the
 * simple-banner dimension, and a failed one by a height of 0. Failures are observed through a
 * listener and through the reports the server records on the error path.
 */
package com.renriza.customads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appbrain.AppBrainBanner;
import com.renriza.customads.banner.simple.OnBannerSimpleEventListener;
import com.welriren.tenderimages.MainActivity;
import com.welriren.tenderimages.TestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** The CustomAds simple banner, reached from MainActivity through AdMediator's chain. */
@RunWith(RobolectricTestRunner.class)
public class CustomAdsBannerTest {
	/**
	 * Path of the banner endpoint on the stub server; the server queues answers and records
	 * request parameters per path.
	 */
	private static final String BANNER = "/customads/banner";
	/**
	 * Path where failed ads are reported; each recorded request there is one error report.
	 */
	private static final String ERROR = "/customads/error";
	private MainActivity activity;
	private LinearLayout banner;
	private int height;

	/**
	 * Only the server is started here; the activity is launched later by each test, after it has
	 * queued the answer the first banner request should get.
	 */
	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	private void launch() {
		activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		banner = (LinearLayout) activity.findViewById(com.welriren.tenderimages.R.id.bannerLayout);
		// The expanded banner height; a banner whose layout height equals this counts as shown.
		height = (int) activity.getResources().getDimension(R.dimen.custom_banner_ad_simple_height);
	}

	/** An ad as the server sends it; logo and extra keys inserted as given. */
	private String ad(String logo, String extra) {
		// The logo URL takes its scheme and host from the configured CustomAds URL, so the image
		// is fetched from the stub server under /images/.
		Uri server = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.custom_ads_url));
		// Builds the fixed required fields; extra must start with a comma, because it is pasted in
		// just before the closing brace.
		return "{\"adId\":\"ad-9\",\"title\":\"Sea Shells\",\"marketUrl\":\"com.example.seashells\",\"directUrl\":\"http://x/\","
				+ "\"imageUrl\":\"" + server.getScheme() + "://" + server.getAuthority() + "/images/" + logo + "\",\"previewUrl\":\"p\"" + extra + "}";
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the index (0 to 2) of the one visible text block, or -1 if none is visible, and
	 * fails if a second block is visible too.
	 */
	private int shownBlock() {
		int[] ids = { R.id.customBannerAdSimpleTextBlock1LinearLayout, R.id.customBannerAdSimpleTextBlock2LinearLayout,
				R.id.customBannerAdSimpleTextBlock3LinearLayout };
		int shown = -1;
		for (int i = 0; i < 3; i++) {
			if (activity.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
				assertEquals("one block at a time", -1, shown);
				shown = i;
			}
		}
		return shown;
	}

	@Test
	public void bannerShowsAdRotatesAndClickOpensStoreAndLoadsNext() {
		// Counting first means the request this launch makes sits at index requests in the
		// recorded list.
		int requests = StubServer.requests(BANNER).size();
		StubServer.answerNext(BANNER, 200, ad("app_nightskies.png", ",\"description\":\"Shells\",\"ctaTitle\":\"Get\","
				+ "\"bannerDetailLine1\":\"Free\",\"bannerDetailLine2\":\"5 stars\",\"isApp\":true,\"logoHasAlpha\":true"));
		launch();
		assertTrue(TestSupport.idleUntil(() -> banner.getLayoutParams().height == height, 15000));

		Map<String, String> params = StubServer.requests(BANNER).get(requests);
		assertEquals(activity.getPackageName(), params.get("package"));
		assertEquals("android", params.get("os_name"));
		// The gadid sent must match what MobileData reports and must not be null.
		assertEquals(MobileData.getGAdId(), params.get("gadid"));
		assertNotNull(params.get("gadid"));
		assertTrue(params.get("screen_resolution").matches("\\d+x\\d+"));
		assertNotNull(params.get("wifi_connection"));

		assertEquals("Sea Shells", text(R.id.customBannerAdSimpleBlock1TitleTextView));
		assertEquals("Sea Shells", text(R.id.customBannerAdSimpleBlock2TitleTextView));
		assertEquals("Shells", text(R.id.customBannerAdSimpleBlock1DescriptionTextView));
		assertEquals("Get", text(R.id.customBannerAdSimpleCTATextView));
		assertEquals("Free", text(R.id.customBannerAdSimpleBlock3Line1TextView));
		assertEquals("5 stars", text(R.id.customBannerAdSimpleBlock3Line2TextView));
		ImageView logo = (ImageView) activity.findViewById(R.id.customBannerAdSimpleLogoImageView);
		// Checks that the image served from the stub server was decoded into the logo view, not
		// left as a placeholder.
		assertEquals(96, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
		assertEquals((int) activity.getResources().getDimension(R.dimen.custom_banner_ad_simple_logo_padding_left), logo.getPaddingLeft());

		// The app ad rotates through all three blocks, one step every few seconds.
		assertEquals(0, shownBlock());
		// Each 4-second idle moves the rotation one block, so the expected index goes 1, 2, then 3
		// % 3 = 0, back to the first block.
		for (int step = 1; step <= 3; step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			assertEquals(step % 3, shownBlock());
		}

		// Drains activities started earlier, so the next one read is the store intent from this
		// click.
		while (shadowOf(activity).getNextStartedActivity() != null) { }
		activity.findViewById(R.id.customBannerAdSimpleContainerRelativeLayout).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		String url = store.getData().toString();
		assertTrue(url, url.startsWith("market://details?id=com.example.seashells&referrer="));
		// Adding 10 skips the ten characters of "&referrer=", and the rest is percent-decoded
		// before its parts are checked.
		String referrer = Uri.decode(url.substring(url.indexOf("&referrer=") + 10));
		assertTrue(referrer, referrer.contains("utm_campaign=house-ads") && referrer.contains("ad_id=ad-9")
				&& referrer.contains("utm_medium=" + activity.getPackageName()));
		assertEquals("collapsed while the next ad loads", 0, banner.getLayoutParams().height);

		assertTrue(TestSupport.idleUntil(() -> banner.getLayoutParams().height == height, 15000));
		// Two requests since the baseline: the one from launch and the reload the click triggered.
		assertEquals(requests + 2, StubServer.requests(BANNER).size());
		assertNotEquals("Sea Shells", text(R.id.customBannerAdSimpleBlock1TitleTextView));

		// The server's ads rotate: the one with no market URL opens its direct link, referrer in its query.
		Uri opened;
		// Each click opens the current ad and loads the next one. The loop keeps clicking until an
		// opened URI is not a market one.
		do {
			assertTrue(TestSupport.idleUntil(() -> banner.getLayoutParams().height == height, 15000));
			activity.findViewById(R.id.customBannerAdSimpleContainerRelativeLayout).performClick();
			opened = shadowOf(activity).getNextStartedActivity().getData();
		} while (opened.getScheme().equals("market"));
		// A direct link carries the referrer as a query parameter, not appended after a market id.
		referrer = opened.getQueryParameter("referrer");
		assertTrue(opened.toString(), referrer != null && referrer.contains("ad_id=ad-2"));
	}

	@Test
	public void failedAdsFallBackToAppBrainAndAreReportedWhenTheServerAsks() {
		// Baseline of error reports, so only those caused by this test are counted.
		int reports = StubServer.requests(ERROR).size();
		// A bad field fails the ad; errorReporting, read before it, still applies.
		StubServer.answerNext(BANNER, 200, ad("app_nightskies.png", ",\"errorReporting\":false,\"isApp\":\"maybe\""));
		launch();
		// After the failed ad, the banner container holds an AppBrainBanner as its first child.
		assertTrue(TestSupport.idleUntil(() -> banner.getChildAt(0) instanceof AppBrainBanner, 15000));
		assertEquals("shown", LinearLayout.LayoutParams.WRAP_CONTENT, banner.getLayoutParams().height);

		// Collects the errors the listener receives for the direct loads below.
		final List<CustomAdsError> errors = new ArrayList<CustomAdsError>();
		OnBannerSimpleEventListener listener = new OnBannerSimpleEventListener() {
			public void onBannerSimpleLoaded() { }
			public void onBannerSimpleButtonClick() { }
			public void onBannerSimpleClosed() { }
			public void onBannerSimpleError(CustomAdsError error) { errors.add(error); }
		};
		// Each case holds the HTTP status, the body, and a substring the error text must contain:
		// a bad isApp with reporting on, a 500, and a logo that the server cannot serve.
		String[][] cases = {
				{ "200", ad("app_nightskies.png", ",\"errorReporting\":true,\"isApp\":\"maybe\""), "JSONException" },
				{ "500", "down", "ServerError" },
				{ "200", ad("missing.png", ""), "missing.png" } };
		for (String[] c : cases) {
			// Each case starts with an empty container, so leftover views from the previous load
			// don't remain.
			banner.removeAllViews();
			StubServer.answerNext(BANNER, Integer.parseInt(c[0]), c[1]);
			// Loads directly with the test's listener, so each failure lands in errors.
			CustomAds.loadBanner(activity, banner, listener);
			assertTrue(TestSupport.idleUntil(() -> errors.size() == 1, 15000));
			// remove(0) empties the list again, so the next case waits for its own single error.
			assertTrue(errors.get(0).getErrorForReporting(), errors.remove(0).getErrorForReporting().contains(c[2]));
			assertEquals(0, banner.getLayoutParams().height);
		}

		// Waits until three new reports have arrived. The extra 300 ms gives an unexpected fourth
		// report time to land before the count is checked.
		assertTrue(TestSupport.idleUntil(() -> StubServer.requests(ERROR).size() >= reports + 3, 15000));
		TestSupport.idleFor(300);
		List<Map<String, String>> sent = StubServer.requests(ERROR).subList(reports, StubServer.requests(ERROR).size());
		assertEquals("first failure not reported: reporting was off", 3, sent.size());
		for (String[] c : cases) {
			boolean found = false;
			for (Map<String, String> report : sent) {
				// A report matches only if its error text holds the case's substring and its
				// package is the app's.
				found |= report.get("error").contains(c[2]) && activity.getPackageName().equals(report.get("package"));
			}
			assertTrue(c[2], found);
		}
	}
}
