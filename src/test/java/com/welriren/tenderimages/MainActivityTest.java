/*
 * Starts the stub server and launches MainActivity with a launcher intent whose data is an
 * optional link. It then checks launch effects: an analytics app-view hit carrying the link's utm
 * values (read from the EasyTracker log), the splash dialog, the custom action bar view, a
 * scheduled alarm, and the content fragment with a banner. Lifecycle calls on the controller, with
 * a backdated last_open_time preference, exercise the return ad and the ad shown on back.
 * Analytics.getReferrerMapFromUri is also called directly with null, non-http, plain http and utm
 * links.
 */
package com.welriren.tenderimages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.Fields;
import com.welriren.tenderimages.fragment.content.external.FragmentExternalImageViewMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The link becomes the intent data and may be null. setup() runs create, start and resume.
	 */
	private ActivityController<MainActivity> launch(Uri link) {
		TestSupport.startServer();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setData(link);
		return Robolectric.buildActivity(MainActivity.class, launcher).setup();
	}

	@Test
	public void launchSetsUpAdsActionBarAlarmSendsCampaignAndShowsTheServersPosts() {
		final MainActivity activity = launch(Uri.parse(
				"http://promo.example/landing?utm_source=newsletter&utm_medium=email&utm_campaign=spring_sale")).get();
		boolean campaignHit = false;
		// Any one EasyTracker log line with all four parts is enough.
		for (ShadowLog.LogItem hit : ShadowLog.getLogsForTag("EasyTracker")) {
			campaignHit |= hit.msg.contains("&t=appview") && hit.msg.contains("&cs=newsletter")
					&& hit.msg.contains("&cm=email") && hit.msg.contains("&cn=spring_sale");
		}
		assertTrue("app-view hit with the link's campaign", campaignHit);

		assertNotNull("splash interstitial", ShadowDialog.getLatestDialog());
		assertNotNull(activity.getSupportActionBar().getCustomView());
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

		final LinearLayout banner = (LinearLayout) activity.findViewById(R.id.bannerLayout);
		// Waits up to 15 s, because the content fragment and the banner both arrive from the
		// server.
		assertTrue(TestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment content = activity.getSupportFragmentManager().findFragmentById(R.id.containerFrameLayout);
				return content instanceof FragmentExternalImageViewMain
						&& banner.findViewById(R.id.customBannerAdSimpleContainerRelativeLayout) != null;
			}
		}, 15000));
	}

	@Test
	public void returnAdOnlyAfterSixtySecondsAwayAndAdOnLeavingWithBack() {
		ActivityController<MainActivity> controller = launch(null);
		MainActivity activity = controller.get();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Dismissing the splash first means the counts below cover only dialogs shown later.
		shown.get(0).dismiss(); // the splash interstitial, shown first
		TestSupport.idleFor(0);
		int before = shown.size();

		// Stopping and starting again right away, within the minute, must show no dialog.
		controller.pause().stop().start();
		assertEquals("back within a minute: no ad", before, ShadowDialog.getShownDialogs().size());

		controller.pause().stop();
		// last_open_time is moved 61 s back, just over the sixty-second limit, and commit() writes
		// it before start() reads it.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putLong("last_open_time", System.currentTimeMillis() - 61000).commit();
		controller.start();
		assertEquals(before + 1, ShadowDialog.getShownDialogs().size());

		// As task root, back leaves the app, which shows one more dialog.
		shadowOf(activity).setIsTaskRoot(true);
		activity.onBackPressed();
		assertEquals(before + 2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void referrerMapFromUri() {
		Analytics analytics = new Analytics(Robolectric.setupActivity(android.app.Activity.class));

		// Null and a non-http uri both give an empty map.
		assertTrue(analytics.getReferrerMapFromUri(null).isEmpty());
		assertTrue(analytics.getReferrerMapFromUri(Uri.parse("tenderimages:/open")).isEmpty());

		// An http link without utm parameters counts as a referral from its host.
		Map<String, String> referral = analytics.getReferrerMapFromUri(Uri.parse("http://news.example/story"));
		assertEquals("referral", referral.get(Fields.CAMPAIGN_MEDIUM));
		assertEquals("news.example", referral.get(Fields.CAMPAIGN_SOURCE));

		Map<String, String> campaign = analytics.getReferrerMapFromUri(
				Uri.parse("http://news.example/?utm_source=mail&utm_medium=letter&utm_campaign=spring"));
		assertEquals("mail", campaign.get(Fields.CAMPAIGN_SOURCE));
		assertEquals("letter", campaign.get(Fields.CAMPAIGN_MEDIUM));
		assertEquals("spring", campaign.get(Fields.CAMPAIGN_NAME));
	}
}
