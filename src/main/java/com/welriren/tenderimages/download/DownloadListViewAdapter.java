/*
 * An array adapter over Recommendation items that builds its own rows and loads the row images
 * through the shared Universal Image Loader; the photo editor's share and emoticon adapters reuse
 * it unchanged.
 */
package com.welriren.tenderimages.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welriren.tenderimages.R;
import com.welriren.tenderimages.recommendations.Recommendation;

import java.util.ArrayList;

/**
 * List of recommended apps: each row shows the app's image and title.
 */
public class DownloadListViewAdapter extends ArrayAdapter<Recommendation> {
	
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	
	public DownloadListViewAdapter(Context context, ArrayList<Recommendation> recommendations) {
		// Resource 0 because getView below inflates its own layout, so ArrayAdapter's default row
		// view is never used.
		super(context, 0, recommendations);
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton: only the first one to come configures it.
		if (!imageLoader.isInited()) {
			// Disc caching is set as the default options, so displayImage calls without options,
			// like the one in getView, reuse downloaded images.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheOnDisc(true)
					.build();
			imageLoader.init(new ImageLoaderConfiguration.Builder(context)
					.defaultDisplayImageOptions(options)
					.build());
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Reuses a recycled row when one is given; the title and the image url are set again on
		// every call, so the row shows the current item's data.
		if (v == null) {
			v = inflater.inflate(R.layout.activity_main_list_view_item_recommendation, parent, false);
		}
		Recommendation recommendation = getItem(position);
		
		TextView title = (TextView) v.findViewById(R.id.recommentationItemTitle);
		title.setText(recommendation.getTitle());
		
		ImageView imageView = (ImageView) v.findViewById(R.id.recommendationItemImage);
		imageLoader.displayImage(recommendation.getImageUrl(), imageView);
		
		return v;
	}
}
