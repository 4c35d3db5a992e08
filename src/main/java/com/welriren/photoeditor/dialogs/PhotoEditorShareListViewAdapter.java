package com.welriren.photoeditor.dialogs;

import android.content.Context;

import com.welriren.tenderimages.download.DownloadListViewAdapter;
import com.welriren.tenderimages.recommendations.Recommendation;

import java.util.ArrayList;

/**
 * The recommended apps offered next to sharing: the same list as the download dialog's.
 */
public class PhotoEditorShareListViewAdapter extends DownloadListViewAdapter {
	public PhotoEditorShareListViewAdapter(Context context, ArrayList<Recommendation> recommendations) {
		super(context, recommendations);
	}
}
