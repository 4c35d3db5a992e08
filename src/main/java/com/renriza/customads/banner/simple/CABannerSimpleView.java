/*
 * Shows a simple banner ad inside a caller-supplied LinearLayout and opens the advertised app or
 * link when it is tapped. The constructor collapses the container to zero height, inflates the
 * banner layout into it and starts load(), which calls CABannerSimpleRequest. On success the
 * container is given its real height, the texts and logo are filled in by show(), and
 * CABannerSimpleRotation begins cycling the three text blocks. A tap notifies the event listener,
 * launches the market or direct URL, collapses the banner, pauses the rotation and loads the next
 * ad, so the view keeps replacing its ad after each click.
 */
package com.renriza.customads.banner.simple;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renriza.customads.CustomAds;
import com.renriza.customads.CustomAdsError;
import com.renriza.customads.R;
import com.renriza.customads.objects.AppObject;
import com.welriren.tenderimages.referrer.ReferrerReceiver;

import java.util.HashMap;

public class CABannerSimpleView implements OnClickListener {

	/**
	 * The currently shown ad; set only by a successful load and read by show() and
	 * launchInstaller().
	 */
	private CABannerSimpleDataObject    mBannerSimpleDataObject;
	/**
	 * Referrer parameters appended to the launch URL: the library's default UTM entries plus the
	 * current ad's id.
	 */
	private HashMap<String, String>     mReferrerItems;
	private Activity                    mActivity;
	private LinearLayout                mLinearLayout;
	private OnBannerSimpleEventListener mOnBannerSimpleEventListener;
	private ImageView                   mLogoImageView;
	private TextView                    mTitleTextView;
	private TextView                    mDescriptionTextView;
	private RelativeLayout              mContainerRelativeLayout;
	private TextView                    mCTATextView;
    private RelativeLayout              mTextBlockContainerRelativeLayout;
    private LinearLayout                mTextBlock1LinearLayout;
    private LinearLayout                mTextBlock2LinearLayout;
    private LinearLayout                mTextBlock3LinearLayout;
    private TextView                    mTitleTextBlock2TextView;
    private TextView                    mLine1TextBlock3TextView;
    private TextView                    mLine2TextBlock3TextView;
    //animation
    private CABannerSimpleRotation      mCABannerSimpleRotation;

	@SuppressLint("InflateParams")
	public CABannerSimpleView(Activity activity, LinearLayout bannerLinearLayout, OnBannerSimpleEventListener listener) {
		mActivity = activity;
		mLinearLayout = bannerLinearLayout;
		mOnBannerSimpleEventListener = listener;
		
		/* Set the height to 0 */
		bannerLinearLayout.getLayoutParams().height = 0;
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated layout is added to the caller's container, and the view lookups below
		// search the whole activity for its ids.
		View childLayout = inflater.inflate(R.layout.view_custom_banner_ad_simple, null);
		bannerLinearLayout.addView(childLayout);
		mLogoImageView                    = (ImageView)        activity.findViewById(R.id.customBannerAdSimpleLogoImageView);
		mTitleTextView                    = (TextView)         activity.findViewById(R.id.customBannerAdSimpleBlock1TitleTextView);
		mDescriptionTextView              = (TextView)         activity.findViewById(R.id.customBannerAdSimpleBlock1DescriptionTextView);
		mContainerRelativeLayout          = (RelativeLayout)   activity.findViewById(R.id.customBannerAdSimpleContainerRelativeLayout);
		mCTATextView                      = (TextView)         activity.findViewById(R.id.customBannerAdSimpleCTATextView);
		mContainerRelativeLayout.setOnClickListener(this);
		mTextBlockContainerRelativeLayout = (RelativeLayout) activity.findViewById(R.id.customBannerAdSimpleTextBlockContainerRelativeLayout);
		mTextBlock1LinearLayout           = (LinearLayout)     activity.findViewById(R.id.customBannerAdSimpleTextBlock1LinearLayout);
		mTextBlock2LinearLayout           = (LinearLayout)     activity.findViewById(R.id.customBannerAdSimpleTextBlock2LinearLayout);
		mTextBlock3LinearLayout           = (LinearLayout)     activity.findViewById(R.id.customBannerAdSimpleTextBlock3LinearLayout);
		mTitleTextBlock2TextView          = (TextView)         activity.findViewById(R.id.customBannerAdSimpleBlock2TitleTextView);
		mLine1TextBlock3TextView          = (TextView)         activity.findViewById(R.id.customBannerAdSimpleBlock3Line1TextView);
		mLine2TextBlock3TextView          = (TextView)         activity.findViewById(R.id.customBannerAdSimpleBlock3Line2TextView);
		// Rotation cycles the three text blocks: block 1 with title and description, block 2 with
		// the title alone, block 3 with the two detail lines.
		mCABannerSimpleRotation           = new CABannerSimpleRotation(mTextBlock1LinearLayout, mTextBlock2LinearLayout, mTextBlock3LinearLayout);
		// Loading starts right away; the banner stays at zero height until a response arrives.
		load();
	}

	private void load() {

		CABannerSimpleRequest.createRequest(new OnBannerSimpleRequestListener() {

			@Override
			public void onBannerSimpleResponse(CABannerSimpleDataObject bannerObject) {

				mBannerSimpleDataObject = bannerObject;
				/* Create the referrer tracking object */
				mReferrerItems = CustomAds.getDefaultUTM();
				// The ad id may be null when the server sent no adId; it is stored as is.
				mReferrerItems.put("ad_id", bannerObject.getAppObject().getAdId());

                //get height from resources
                int heightPixels = (int)mActivity.getResources().getDimension(R.dimen.custom_banner_ad_simple_height);
				// Restoring the height from the dimension resource is what makes the banner
				// visible; on error this never runs and the container stays collapsed.
				mLinearLayout.getLayoutParams().height = heightPixels;

				if ( mOnBannerSimpleEventListener != null ) {
					mOnBannerSimpleEventListener.onBannerSimpleLoaded();
				}

				show();
                // Rotation starts only after show() has filled every text block; the isApp flag is
                // passed on to choose the rotation mode.
                mCABannerSimpleRotation.startBannerRotation(bannerObject.getAppObject().getIsApp());
			}

			@Override
			public void onBannerSimpleRequestError(CustomAdsError error) {
				if ( mOnBannerSimpleEventListener != null ) {
					mOnBannerSimpleEventListener.onBannerSimpleError(error);
				}
			}
		});
	}

	/**
	 * Copies the loaded ad into the views; reports an error to the event listener instead when no
	 * ad has been stored.
	 */
	private void show() {

        if ( mBannerSimpleDataObject != null ) {

            AppObject app = mBannerSimpleDataObject.getAppObject();

            // Each optional text is replaced only when it is non-null, non-empty and not the
            // literal "null"; otherwise the view keeps the text it already had, from the layout or
            // from a previous ad.
            if (app.getCTATitle() != null && !app.getCTATitle().equals("") && !app.getCTATitle().equals("null")) {
                mCTATextView.setText(app.getCTATitle());
            }

            if (app.getDescription() != null && !app.getDescription().equals("") && !app.getDescription().equals("null")) {
				mDescriptionTextView.setText(app.getDescription());
            }

            if (app.getBannerDetailLine1() != null && !app.getBannerDetailLine1().equals("") && !app.getBannerDetailLine1().equals("null")) {
                mLine1TextBlock3TextView.setText(app.getBannerDetailLine1());
            }

            if (app.getBannerDetailLine2() != null && !app.getBannerDetailLine2().equals("") && !app.getBannerDetailLine2().equals("null")) {
                mLine2TextBlock3TextView.setText(app.getBannerDetailLine2());
            }

            //set logo padding if contains alpha
            int logoPaddingLeft   = (int)mActivity.getResources().getDimension(R.dimen.custom_banner_ad_simple_logo_padding_left);
            int logoPaddingTop    = (int)mActivity.getResources().getDimension(R.dimen.custom_banner_ad_simple_logo_padding_top);
            int logoPaddingRight  = (int)mActivity.getResources().getDimension(R.dimen.custom_banner_ad_simple_logo_padding_right);
            int logoPaddingBottom = (int)mActivity.getResources().getDimension(R.dimen.custom_banner_ad_simple_logo_padding_bottom);
            int mTextBlockContainerLeftPadding = (int)mActivity.getResources().getDimension(R.dimen.custom_banner_ad_simple_text_container_padding_left);
            // A logo without transparency fills its view with no padding, and the text block moves
            // right by the logo's left padding to stay aligned; for example, with a logo left
            // padding of 8px and a text padding of 10px, the text container gets 18px.
            if ( !app.getLogoHasAlpha() ) {
                mLogoImageView.setPadding(0, 0, 0, 0);
                mTextBlockContainerRelativeLayout.setPadding(logoPaddingLeft + mTextBlockContainerLeftPadding, 0, 0, 0);
            }
            else {
                mLogoImageView.setPadding(logoPaddingLeft, logoPaddingTop, logoPaddingRight, logoPaddingBottom);
                mTextBlockContainerRelativeLayout.setPadding(mTextBlockContainerLeftPadding, 0, 0, 0);
            }

            // The title appears in both text block 1 and block 2, so it stays visible while the
            // rotation switches between them.
            mTitleTextView.setText(app.getTitle());
			mTitleTextBlock2TextView.setText(app.getTitle());
			mLogoImageView.setImageBitmap(mBannerSimpleDataObject.getLogoBitmap());
		} else {
			if ( mOnBannerSimpleEventListener != null ) {
				mOnBannerSimpleEventListener.onBannerSimpleError(new CustomAdsError(getClass(),
                        "app object is null",
                        CustomAds.getApplication().getString(R.string.custom_ads_error_unknown)));
			}
		}
	}

	/**
	 * Only the container's click is handled; after launching, the banner collapses and the next ad
	 * starts loading, which replaces the data object and referrer map used by the next click.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.customBannerAdSimpleContainerRelativeLayout) {
				if ( mOnBannerSimpleEventListener != null ) {
					mOnBannerSimpleEventListener.onBannerSimpleButtonClick();
				}
				launchInstaller();

                //reset banner height to 0 while loading the new ad
                mLinearLayout.getLayoutParams().height = 0;

                //pause banner animations because launching ad install
                mCABannerSimpleRotation.pauseBannerRotation();

                //load new ad
                load();
		}
	}

	/**
	 * Needs a loaded ad: it reads mBannerSimpleDataObject and mReferrerItems, which are set only
	 * after a successful response.
	 */
	private void launchInstaller() {
		String referrer = ReferrerReceiver.getReferrerEncodedUrl(mReferrerItems);

		// A non-empty marketUrl is treated as a store package id; otherwise the direct URL is
		// opened.
		if ( mBannerSimpleDataObject.getAppObject().getMarketUrl() != null && mBannerSimpleDataObject.getAppObject().getMarketUrl().length() > 0 ) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" + mBannerSimpleDataObject.getAppObject().getMarketUrl() + referrer));
				mActivity.startActivity(intent);
			} catch (Exception e) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(mBannerSimpleDataObject.getAppObject().getDirectUrl() + referrer));
				mActivity.startActivity(intent);
			}
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(mBannerSimpleDataObject.getAppObject().getDirectUrl() + referrer));
			mActivity.startActivity(intent);
		}
	}

	/**
	 * Replaces the event listener; every callback checks for null, so passing null silences events
	 * without failing.
	 */
	public void setOnBannerSimpleEventListener(OnBannerSimpleEventListener listener) {
		mOnBannerSimpleEventListener = listener;
	}
}
