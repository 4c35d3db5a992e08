/*
 * Builds empty ImageView and TextView instances sized to their content and centred in a
 * RelativeLayout parent. They are ready to be filled and added as editor elements.
 */
package com.welriren.photoeditor.tools;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PhotoEditorHelper {
	public static ImageView createEmptyImageView(Context mContext) {
		ImageView backImage = new ImageView(mContext);
		RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The rule only takes effect if the view is added to a RelativeLayout.
		vp.addRule(RelativeLayout.CENTER_IN_PARENT);
		backImage.setLayoutParams(vp);
		return backImage;
	}

	public static TextView createEmptyTextView(Context mContext) {
		TextView backText = new TextView(mContext);
		RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		vp.addRule(RelativeLayout.CENTER_IN_PARENT);
		backText.setLayoutParams(vp);
		return backText;
	}
}
