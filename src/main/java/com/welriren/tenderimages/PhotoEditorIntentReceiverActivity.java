/*
 * Receives images shared from other apps. It stores the image URI in MainActivity's static field
 * and starts MainActivity, which opens the editor on it. Then this activity finishes.
 */
package com.welriren.tenderimages;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class PhotoEditorIntentReceiverActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent receivedIntent = getIntent();
		String receivedAction = receivedIntent.getAction();
		String receivedType = receivedIntent.getType();
		// Cleared first, so a stale URI from an earlier share is never reused.
		MainActivity.photoEditorIntentReceiverUri = null;

		// Only single-image ACTION_SEND intents are accepted; anything else simply opens
		// MainActivity normally.
		if (receivedAction.equals(Intent.ACTION_SEND)
				&& receivedType.startsWith("image/")) {
			Uri receivedUri = receivedIntent
					.getParcelableExtra(Intent.EXTRA_STREAM);

			if (receivedUri != null) {
				MainActivity.photoEditorIntentReceiverUri = receivedUri;
			}
		}

		Intent intent = new Intent(PhotoEditorIntentReceiverActivity.this,
				MainActivity.class);
		startActivity(intent);

		// Finishing removes this activity from the back stack, so Back from MainActivity does not
		// return here.
		finish();
	}
}
