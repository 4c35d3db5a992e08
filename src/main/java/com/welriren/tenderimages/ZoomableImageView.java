package com.welriren.tenderimages;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that pinch-zooms its image (between its fitted size and four times that) around
 * the fingers' focus point.
 */
public class ZoomableImageView extends ImageView {
	private static final float MAX_SCALE = 4f;

	private ScaleGestureDetector scaleDetector;
	private Matrix matrix = new Matrix();
	private float scale = 1f;

	public ZoomableImageView(Context context) {
		super(context);
		init(context);
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				// Starts from the fitted matrix the first time, then zooms in matrix mode.
				if (getScaleType() != ScaleType.MATRIX) {
					matrix.set(getImageMatrix());
					scale = 1f;
					setScaleType(ScaleType.MATRIX);
				}
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
				factor = newScale / scale;
				scale = newScale;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				// Zoomed all the way out: back to the fitted image.
				if (scale <= 1f) {
					setScaleType(ScaleType.FIT_CENTER);
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		return true;
	}
}
