/*
 * Implements a touch handler for editor elements. One finger drags the touched view so that it
 * stays centred under the finger. A second finger switches to scaling, and the factor is built up
 * by a ScaleGestureDetector. Every touch also makes the view the one selected element: it swaps
 * the border drawables and shows or hides the PhotoEditor action buttons. The mode and the
 * selected view are static, so all listener instances share them, while the scale factor and
 * screen offset belong to each instance.
 */
package com.welriren.photoeditor.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.TextView;

import com.welriren.photoeditor.PhotoEditor;
import com.welriren.tenderimages.R;

public class PhotoEditorElementDraggableListener implements View.OnTouchListener {
	private static int NONE_MODE = 1000;
	private static int SCALE_MODE = 1001;
	private static int DRAG_MODE = 1002;

	/**
	 * Static, so a gesture on one element changes the mode every other listener sees.
	 */
	private static int CURRENT_MODE = NONE_MODE;

	private ScaleGestureDetector mScaleDetector;
	/**
	 * Kept between gestures, so a new pinch continues from the last size; onScale keeps it within
	 * 0.1 to 5.0.
	 */
	private float mScaleFactor = 1.0f;

	private int screenX;
	private int screenY;

	private static View selectedView;

	public PhotoEditorElementDraggableListener(final Context mContext) {
		mScaleDetector = new ScaleGestureDetector(mContext,
				new PhotoEditorElementScaleListener());
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		// Runs on every event, not just ACTION_DOWN, so the border and buttons are refreshed
		// throughout the gesture.
		setSelectedView(view);

		// The detector is fed before the switch, so mScaleFactor already includes this event when
		// ACTION_MOVE applies it.
		mScaleDetector.onTouchEvent(event);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			CURRENT_MODE = DRAG_MODE;

			int[] location = new int[2];
			// The parent's screen origin: the view's own screen location would include its scale
			// and rotation, which getX leaves out.
			((View) view.getParent()).getLocationOnScreen(location);
			screenX = location[0];
			screenY = location[1];

			break;
		}

		case MotionEvent.ACTION_UP: {
			CURRENT_MODE = NONE_MODE;
			view.performClick();

			break;
		}

		case MotionEvent.ACTION_MOVE: {
			// Turns the raw pointer into parent coordinates and centres the view on it; e.g. rawX
			// 500, screenX 200, width 100 gives pX 250.
			int pX = ((int) event.getRawX()) - screenX - view.getWidth() / 2;
			int pY = ((int) event.getRawY()) - screenY - view.getHeight() / 2;

			// Any mode other than DRAG_MODE applies the scale, so after ACTION_POINTER_UP sets
			// NONE_MODE, moving the remaining finger rescales instead of dragging.
			if (CURRENT_MODE == DRAG_MODE) {
				view.setX(pX);
				view.setY(pY);
			} else {
				view.setScaleX(mScaleFactor);
				view.setScaleY(mScaleFactor);
			}
			break;
		}

		case MotionEvent.ACTION_POINTER_DOWN: {
			CURRENT_MODE = SCALE_MODE;
			break;
		}

		case MotionEvent.ACTION_POINTER_UP: {
			CURRENT_MODE = NONE_MODE;
			break;
		}
		}
		return true;
	}

	/**
	 * The view must be non-null, because its background is set without a check; the previous
	 * selection is reset to the inactive border first.
	 */
	public static void setSelectedView(View view) {
		if (selectedView != null) {
			selectedView.setBackgroundResource(R.drawable.boder_view_inactive);
		}
		selectedView = view;
		selectedView.setBackgroundResource(R.drawable.boder_view_active);

		PhotoEditor.showDeleteButton();
		PhotoEditor.showRotateButton();
		// Only text elements get the edit button.
		if (selectedView instanceof TextView) {
			PhotoEditor.showEditButton();
		} else {
			PhotoEditor.hideEditButton();
		}
	}

	/**
	 * Clears the selection and hides all three element buttons.
	 */
	public static void removeSelectedView() {
		if (selectedView != null) {
			selectedView.setBackgroundResource(R.drawable.boder_view_inactive);
		}
		selectedView = null;

		PhotoEditor.hideDeleteButton();
		PhotoEditor.hideEditButton();
		PhotoEditor.hideRotateButton();
	}

	public static View getSelectedView() {
		return selectedView;
	}

	private class PhotoEditorElementScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
			// The per-event ratio is multiplied in and then clamped; e.g. 4.0 × 1.5 = 6.0 becomes
			// 5.0.
			mScaleFactor *= scaleGestureDetector.getScaleFactor();
			mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));

			return true;
		}
	}
}
