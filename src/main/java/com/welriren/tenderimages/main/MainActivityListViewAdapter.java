/*
 * Turns a mixed list of section headers and app recommendations into list rows. getView checks
 * each item's kind and inflates a fresh layout for it: either a header row with clicks switched
 * off, or a recommendation row whose picture is fetched asynchronously by the shared Universal
 * Image Loader singleton. The constructor configures that singleton once, with disc caching and
 * last-in-first-out loading, before any row asks it for an image.
 */
package com.welriren.tenderimages.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriren.tenderimages.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

public class MainActivityListViewAdapter extends ArrayAdapter<MainActivityListViewItem> {
    /**
     * Same list passed to the superclass; getView reads rows from it by position.
     */
    private ArrayList<MainActivityListViewItem> items;
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public MainActivityListViewAdapter(Context context, ArrayList<MainActivityListViewItem> items) {
        super(context, 0, items);

        this.items = items;
        this.context = context;

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.initDisplayImages();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not recycled: a new layout is inflated for every section or
        // recommendation row, and convertView is returned only when the item is null or of neither
        // kind.
        View v = convertView;

        MainActivityListViewItem item = this.items.get(position);

        if (item != null) {
            if (item.isSection()) {
                MainActivityListViewItemSection itemSection = (MainActivityListViewItemSection) item;

                v = inflater.inflate(R.layout.activity_main_list_view_item_section, null);

                // Clearing the listeners and the long-click flag keeps the header row from
                // reacting to taps or long presses.
                v.setOnClickListener(null);
                v.setOnLongClickListener(null);
                v.setLongClickable(false);

                TextView sectionView = (TextView) v.findViewById(R.id.sectionTitleTextView);

                sectionView.setText(itemSection.getTitle());
            } else if (item.isRecommendation()) {
                MainActivityListViewItemRecommendation recommendation = (MainActivityListViewItemRecommendation) item;

                v = inflater.inflate(R.layout.activity_main_list_view_item_recommendation, null);

                final ImageView imageView = (ImageView)v.findViewById(R.id.recommendationItemImage);
                imageView.setTag(recommendation.getClass());

                this.loadRemoteURLInImageView(recommendation.getImageUrl(), imageView);

                TextView title = (TextView)v.findViewById(R.id.recommentationItemTitle);

                if (title != null) {
                    title.setText(recommendation.getTitle());
                }
            }
        }

        return v;
    }

    private void initDisplayImages() {
        // Image loads without explicit options use these settings: cached on disc, scaled to
        // exactly fit the view, with the view cleared before loading so an old picture is not
        // shown while the new one arrives.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading(true)
                .build();

        final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .discCacheFileCount(50)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        imageLoader = ImageLoader.getInstance();

        // ImageLoader is a process-wide singleton, so only the first adapter's configuration takes
        // effect and later adapters reuse it as is.
        if (!imageLoader.isInited()) {
            imageLoader.init(config);
        }
    }

    private void loadRemoteURLInImageView(final String imageURL, final ImageView imageView) {
        // Loading is asynchronous: the row is returned before the picture arrives, and the
        // listener only reports on progress.
        imageLoader.displayImage(imageURL, imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                MemoryCacheUtil.findCachedBitmapsForImageUri(imageURL, ImageLoader.getInstance().getMemoryCache());
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                switch (failReason.getType()) {
                    default:
                        // A failed download is only printed to standard output; nothing else in
                        // the row changes.
                        System.out.println(failReason.toString());
                        break;
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }
}
