/*
 * Chooses which content screen goes into the main container. It shows a blocking progress dialog
 * straight away and posts the app package and language to a remote endpoint. A non-empty array of
 * ids is stored and opens the external content fragment; an empty array, a missing result or any
 * error opens the local fragment instead. Notification flags and the item id must be set before
 * run(), because they are read only when the fragment is built.
 */
package com.welriren.tenderimages;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welriren.tenderimages.fragment.content.FragmentImageViewMain;
import com.welriren.tenderimages.fragment.content.external.ExternalContentManager;
import com.welriren.tenderimages.fragment.content.external.FragmentExternalImageViewMain;
import com.welriren.tenderimages.notification.NotificationExternalItemsManager;

import java.util.ArrayList;

public class ContentProviderResolver {
	private SherlockFragmentActivity activity = null;
	private ProgressDialog mainProgressDialog = null;

	private boolean isFromLocalNotification = false;
	private boolean isFromExternalNotification = false;
	/**
	 * Only used if the matching setIsFrom flag is also true.
	 */
	private String notificationItemId = "";

	private ExternalContentManager externalContentManager;

	public ContentProviderResolver(SherlockFragmentActivity activity) {
		this.activity = activity;
		externalContentManager = new ExternalContentManager();

		initProgressDialog();
	}

	public ContentProviderResolver(SherlockFragmentActivity activity,
			String notificationItemId) {
		this.activity = activity;
		// Sets only the id; without a setIsFrom call it is ignored.
		this.notificationItemId = notificationItemId;
		externalContentManager = new ExternalContentManager();

		initProgressDialog();
	}

	private void initProgressDialog() {
		mainProgressDialog = new ProgressDialog(activity);
		mainProgressDialog.setIndeterminate(true);
		mainProgressDialog.setMessage(activity.getResources().getString(
				R.string.loading));
		// Not cancelable, so the dialog stays up until one of the load methods dismisses it.
		mainProgressDialog.setCancelable(false);
		mainProgressDialog.setCanceledOnTouchOutside(false);

		mainProgressDialog.show();
	}

	private void hideProgressDialog() {
		// Dismissing the dialog after hiding it releases its window.
		mainProgressDialog.hide();
		destroyProgressDialog();
	}

	private void destroyProgressDialog() {
		if (mainProgressDialog != null) {
			mainProgressDialog.dismiss();
		}
	}

	public void setIsFromLocalNotification(boolean value) {
		isFromLocalNotification = value;
	}

	public void setIsFromExternalNotification(boolean value) {
		isFromExternalNotification = value;
	}

	public void setNotificationItemId(String value) {
		notificationItemId = value;
	}

	public void run(String appPackageName, String lang) {

		try {
			// The response is read as a JSON array of id strings.
			Ion.with(activity).load("POST", externalContentManager.getApiAppUrl())
					.setBodyParameter("package", appPackageName)
					.setBodyParameter("lang", lang).asJsonArray()
					.setCallback(new FutureCallback<JsonArray>() {
						@Override
						public void onCompleted(Exception e, JsonArray result) {
							try {
								ArrayList<String> ids = new ArrayList<String>();

								// A null result throws here and is caught below, which falls back
								// to local content.
								for (int i = 0; i < result.size(); i++) {
									JsonElement element = result.get(i);
									// Each element must be a primitive; anything else throws and
									// falls back to local content.
									String id = element.getAsString();
									ids.add(id);
								}

								if (ids.size() > 0) {
									externalContentManager.setIds(ids);
									NotificationExternalItemsManager nim = new NotificationExternalItemsManager(
											activity.getApplicationContext());
									// The ids are saved for notifications before the external
									// fragment opens.
									nim.save(ids);
									loadExternalContentFragment();
								} else {
									loadLocalContentFragment();
								}
							} catch (Exception ee) {
								loadLocalContentFragment();
							}
						}
					});
		} catch (Exception e) {
			// Covers failures while building the request itself.
			loadLocalContentFragment();
		}
	}

	private void loadLocalContentFragment() {
		hideProgressDialog();

		FragmentTransaction ft = activity.getSupportFragmentManager()
				.beginTransaction();
		FragmentImageViewMain fragmentContentViewPager = new FragmentImageViewMain();

		// The item id is passed as a wallpaper name only when the launch came from a local
		// notification.
		if (isFromLocalNotification) {
			fragmentContentViewPager
					.setFromNotificationBigWallpaperName(notificationItemId);
		}

		ft.replace(R.id.containerFrameLayout, fragmentContentViewPager);
		// The response callback may arrive after the activity has saved its state, so a plain
		// commit could throw.
		ft.commitAllowingStateLoss();
	}

	private void loadExternalContentFragment() {
		hideProgressDialog();

		FragmentTransaction ft = activity.getSupportFragmentManager()
				.beginTransaction();
		FragmentExternalImageViewMain fragmentContentViewPager = new FragmentExternalImageViewMain();

		if (isFromExternalNotification) {
			fragmentContentViewPager.setFromNotificationItemId(notificationItemId);
		}

		ft.replace(R.id.containerFrameLayout, fragmentContentViewPager);
		ft.commitAllowingStateLoss();
	}

}
