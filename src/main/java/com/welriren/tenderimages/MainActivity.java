/*
 * Hosts the app's screens in the main container. On create it sets up ads, analytics, the rating
 * dialog and the persistent notification. Then it either opens the photo editor on a shared image
 * or lets ContentProviderResolver choose the content screen, using notification extras from the
 * launching intent. Lifecycle callbacks are forwarded to AdMediator and EasyTracker. The action
 * bar menu offers a CustomAds interstitial and the preferences screen.
 */
package com.welriren.tenderimages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.welriren.photoeditor.PhotoEditor;
import com.welriren.photoeditor.fragments.PhotoEditorMainFragment;
import com.welriren.tenderimages.fragment.preferences.FragmentPreferences;
import com.welriren.tenderimages.notification.CustomNotificationManager;
import com.welriren.tenderimages.rating.RatingDialog;
import com.renriza.customads.CustomAds;

import java.io.IOException;

public class MainActivity extends SherlockFragmentActivity {
	private AdMediator adMediator;
	private Analytics analytics;

	/**
	 * Set by PhotoEditorIntentReceiverActivity just before it starts this activity; read and
	 * cleared once in onCreate.
	 */
	public static Uri photoEditorIntentReceiverUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CustomAds.init(MyApplication.getsInstance());

		adMediator = new AdMediator(this);
		// Requested before the layout is set, so the splash interstitial is already on its way
		// while the screen is built.
		AdMediator.showSplashScreen(this);

		setContentView(R.layout.activity_main_drawer_layout);

		analytics = new Analytics(getApplicationContext());

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.bannerLayout);
		adMediator.showBanner(adLayout);

		CustomAds.showSlider(this);

		try {
			analytics.createEvent("Main", "View", "Show");
		} catch (Exception e) {
			e.printStackTrace();
		}

		RatingDialog rating = new RatingDialog(this);
		rating.show();

		CustomNotificationManager customNotificationManager = new CustomNotificationManager(
				getApplicationContext());
		// Created only if missing, so repeated launches do not add duplicates.
		if (!customNotificationManager.notificationExists()) {
			customNotificationManager.createNotification();
		}

		// Action Bar settings
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(true);

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(R.layout.action_bar_layout);

		// A pending shared image takes priority over normal content and notification handling.
		if (photoEditorIntentReceiverUri != null) {
			try {
				analytics.createEvent("Main", "PhotoEditor", "Show");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				// Loads the full image from the content URI; an IOException leaves the container
				// without a fragment.
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(
						getContentResolver(), photoEditorIntentReceiverUri);
				PhotoEditor.setBitmap(bitmap);

				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				PhotoEditorMainFragment fragment = new PhotoEditorMainFragment();
				ft.replace(R.id.containerFrameLayout, fragment);
				ft.commitAllowingStateLoss();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Cleared even on failure, so a later launch does not reopen the same image.
			photoEditorIntentReceiverUri = null;
		} else if (getSupportFragmentManager().findFragmentById(R.id.containerFrameLayout) == null) {
			ContentProviderResolver cpr = new ContentProviderResolver(this);

			Intent intent = getIntent();

			String notificationOrigin = intent
					.getStringExtra("notificationOrigin");
			String notificationItemId = intent
					.getStringExtra("notificationItemId");

			// An activity relaunched from recents gets its old intent back, so the notification
			// extras are ignored in that case.
			if (notificationOrigin != null
					&& (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
				if (notificationItemId != null
						&& (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
					// Origins other than "local" and "external" leave the resolver on default
					// content.
					if (notificationOrigin.equals("local")) {
						cpr.setIsFromLocalNotification(true);
						cpr.setNotificationItemId(notificationItemId);
					}
					if (notificationOrigin.equals("external")) {
						cpr.setIsFromExternalNotification(true);
						cpr.setNotificationItemId(notificationItemId);
					}
				}
			}

			// Runs without a shared image unless a screen was restored after a configuration
			// change; it fetches ids and then fills the container.
			cpr.run(getResources().getString(R.string.package_name),
					getResources().getString(R.string.lang));
		}
	}

	@Override
	public void onBackPressed() {
		// Runs before super, which may finish the activity, so AdMediator can still check whether
		// it is the task root.
		adMediator.onBackPressed();
		super.onBackPressed();
	}

	@Override
	public void onPause() {
		super.onPause();
		adMediator.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adMediator.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// AdMediator's return-ad check runs on every start, including the first one after
		// onCreate.
		adMediator.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		Intent intent = getIntent();
		Uri referringUri = intent.getData();
		// A null intent data URI yields an empty referrer map.
		EasyTracker.getInstance(this).send(MapBuilder.createAppView().setAll(
				analytics.getReferrerMapFromUri(referringUri)).build());
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		adMediator.onDestroy();
	}

	// Action Bar start

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Main menu
		menu.add(2, 0, 1, null).setIcon(R.drawable.ic_action_important)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		// Preferences
		SubMenu settingsSubMenu = menu.addSubMenu(1, 0, 1, null);
		// Group 1, item 1 is the id that onOptionsItemSelected maps to preferences.
		settingsSubMenu.add(
				1,
				1,
				2,
				getApplicationContext().getResources().getString(
						R.string.menu_action_bar_preferences)

		);
		// The submenu's own item becomes the overflow icon that is always shown.
		MenuItem subMenu1Item = settingsSubMenu.getItem();

		subMenu1Item
				.setIcon(R.drawable.abs__ic_menu_moreoverflow_normal_holo_dark);
		subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Group 2, item 0 is the "important" icon; group 1, item 1 is the preferences entry.
		if (item.getGroupId() == 1) {
			if (item.getItemId() == 1)
				showPreferences();
		} else if (item.getGroupId() == 2) {
			if (item.getItemId() == 0) {
				CustomAds.loadInterstitialSimple(this, false, null);
			}
		}

		return super.onOptionsItemSelected(item);
	}

	private void showPreferences() {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		FragmentPreferences preferences = new FragmentPreferences();
		ft.replace(R.id.containerFrameLayout, preferences);
		// Added to the back stack, so Back returns to the previous content instead of leaving.
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}
}
