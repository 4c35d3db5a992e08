package com.welriren.photoeditor.emoticons;

import android.content.Context;

import com.welriren.tenderimages.download.DownloadListViewAdapter;
import com.welriren.tenderimages.recommendations.Recommendation;

import java.util.ArrayList;

/**
 * The recommended emoticon apps: the same list as the download dialog's.
 */
public class PhotoEditorEmoticonsListViewAdapter extends DownloadListViewAdapter {

    public PhotoEditorEmoticonsListViewAdapter(Context context, ArrayList<Recommendation> recommendations) {
        super(context, recommendations);
    }

}
