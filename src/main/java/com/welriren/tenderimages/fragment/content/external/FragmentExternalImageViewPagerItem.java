/*
 * Shows one post's image as a pager page. The post id comes from the fragment arguments, and the
 * post data comes from the shared cache or, on a miss, from a POST request whose JSON reply is
 * cached. The image URL is then loaded with the shared image loader. Share, download and edit stay
 * disabled until the bitmap arrives, because download and edit work on that bitmap. Both share
 * actions send the post's cached share URL: the Facebook button targets the Facebook app when it
 * is installed and the web sharer otherwise. The view and each button press log an analytics
 * event.
 */
package com.welriren.tenderimages.fragment.content.external;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welriren.photoeditor.PhotoEditor;
import com.welriren.photoeditor.fragments.PhotoEditorMainFragment;
import com.welriren.tenderimages.Analytics;
import com.welriren.tenderimages.Helper;
import com.welriren.tenderimages.R;
import com.welriren.tenderimages.ZoomableImageView;
import com.renriza.customads.CustomAds;
import com.renriza.customads.CustomAdsError;
import com.renriza.customads.fragments.interstitial.listwithaction.OnInterstitialListWithActionEventListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.List;

public class FragmentExternalImageViewPagerItem extends SherlockFragment {
    private ZoomableImageView imageView;
    private ProgressBar imageProgressBar;
    private ImageButton shareButton, downloadButton, editButton, facebookButton;
    private Analytics analytics;
    private static final int FACEBOOK_SHARE_CODE = 2001;
    private ImageLoader imageLoader;
    private String postId;
    private ExternalContentManager externalContentManager;
    
    /**
     * Set only when the image loader finishes; download and edit pass this bitmap on, so it is
     * null until then, which is why those buttons start disabled.
     */
    private Bitmap currentBitmap;
    
    /**To show a selected image**/
	public static FragmentExternalImageViewPagerItem newInstance(String postId) {
		FragmentExternalImageViewPagerItem newInstance = new FragmentExternalImageViewPagerItem();
		
		Bundle arguments = new Bundle();
		arguments.putString("postId", postId);
		newInstance.setArguments(arguments);
		newInstance.setRetainInstance(true);
		
		return newInstance;
	}
    
    /**
     * Falls back to an empty id when there are no arguments; that id then misses the cache and is
     * sent as it is in the request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //arguments
        postId = (getArguments() != null) ? getArguments().getString("postId") : "";
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.fragment_external_image_view_pager_item, container, false);
        
        //Instantiate views
        imageView = (ZoomableImageView)rootView.findViewById(R.id.fragmentImageView);
        downloadButton = (ImageButton)rootView.findViewById(R.id.downloadImageButton);
        shareButton = (ImageButton)rootView.findViewById(R.id.shareImageButton);
        editButton = (ImageButton)rootView.findViewById(R.id.editImageButton);
        imageProgressBar = (ProgressBar)rootView.findViewById(R.id.imageProgressBar);
        facebookButton = (ImageButton)rootView.findViewById(R.id.facebookImageButton);
        
        /**Photo editor only for API 9+**/
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
        	// Hidden rather than just disabled below API 9; enableButtons later enables it, but it
        	// stays invisible.
        	editButton.setVisibility(View.GONE);
        }
        
        //Disable buttons while the Image loads
        downloadButton.setEnabled(false);
        shareButton.setEnabled(false);
        editButton.setEnabled(false);
        
        /** INITIALIZE CLASS VARIABLES **/
        externalContentManager = new ExternalContentManager();
        
        /**Display Image**/
        initDisplayImages();
        // Must run after initDisplayImages, because on a cache hit showImage is called at once and
        // needs imageLoader already set.
        getPostData();
        
        /** EVENT TRACKER **/
        if (analytics == null) { analytics = new Analytics(getSherlockActivity().getApplicationContext()); }
        // Each analytics call is wrapped in a try, so a tracking failure cannot break the view or
        // the button actions.
        try { analytics.createEvent("Image", "View", "Show"); } catch (Exception e) { e.printStackTrace(); }
        
        shareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				share();
				/** EVENT TRACK **/
	            try { analytics.createEvent("Image", "Option", "Share"); } catch (Exception e) { e.printStackTrace(); }
			}
		});
        
        downloadButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				/** EVENT TRACK **/
	            try { analytics.createEvent("Image", "Option", "Download"); } catch (Exception e) { e.printStackTrace(); }
	            
	            // The bitmap is copied to external storage when the interstitial's button is
	            // pressed or when the ad fails; closing the ad without action saves nothing.
	            CustomAds.loadInterstitialListWithAction(getSherlockActivity(), getString(R.string.download_image_text), getString(R.string.download_image_button), new OnInterstitialListWithActionEventListener() {
					public void onInterstitialListWithActionError(CustomAdsError error) {Helper.copyBitmapToExternalStorage(getSherlockActivity(), currentBitmap);}
					public void onInterstitialListWithActionClosedNoAction() {}
					public void onInterstitialListWithActionPresented() {}
					public void onInterstitialListWithActionItemClick() {}
					public void onInterstitialListWithActionClosed() {}
					public void onInterstitialListWithActionButtonClick() {
						Helper.copyBitmapToExternalStorage(getSherlockActivity(), currentBitmap);
					}
				});
				
			}
		});
        
        editButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				/** EVENT TRACK **/
				try { analytics.createEvent("Image", "Option", "Edit"); } catch (Exception e) { e.printStackTrace(); }
				
				/** SET BITMAP IN PHOTOEDITOR **/
				PhotoEditor.setBitmap(currentBitmap);
				/** EDIT **/
				final FragmentManager fm = getSherlockActivity().getSupportFragmentManager();
				// Hands the bitmap over through PhotoEditor's static setter, then swaps the
				// activity's container, not this pager, for the editor. The back stack entry lets
				// Back return here, and commitAllowingStateLoss avoids an exception if state was
				// already saved, at the cost of losing the change on restore.
				final FragmentTransaction ft = fm.beginTransaction();
	            
	            final PhotoEditorMainFragment photoEditorMainFragment = new PhotoEditorMainFragment();
	            
	            ft.replace(R.id.containerFrameLayout, photoEditorMainFragment);
				ft.addToBackStack(null);
				ft.commitAllowingStateLoss();
			}
		});
        
        facebookButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareFacebookUrl();
				/** EVENT TRACK **/
	            try { analytics.createEvent("Image", "Option", "Share with Facebook"); } catch (Exception e) { e.printStackTrace(); }
			}
		});
        
        return rootView;
	}
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		// PREVENT MEMORY LEAKS
    	if (imageView != null) {
    		imageView.setImageDrawable(null);
    	}
    	// Clearing the view's drawable and this field lets the bitmap be collected once nothing
    	// else holds it.
    	if (currentBitmap != null) {
    		currentBitmap = null;
    	}
	}
    

    /** INIT IMAGELOADER **/
    private void initDisplayImages() {
    	//Display Options
    	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
    		.imageScaleType(ImageScaleType.EXACTLY)
    		.resetViewBeforeLoading(true)
    		.build();
    	
        // Built on every call but applied only on first init, since ImageLoader is a process-wide
        // singleton; later pages reuse the first setup.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration
        		.Builder(getSherlockActivity())
        		.defaultDisplayImageOptions(displayOptions)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();
        
        //Configs
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
        	imageLoader.init(configuration);
        	// Runs only at first init, so each app process starts without disc-cached images from
        	// earlier runs.
        	imageLoader.clearMemoryCache();
        	imageLoader.clearDiscCache();
        }
    }
    
    /**
     * A cache hit shows the image at once. A miss sends a POST with the id as form field "id" and
     * expects a JSON object with string fields id, title, imageUrl and shareUrl.
     */
    private void getPostData() {
    	if (externalContentManager.getCachedPosts().imageObjectExists(postId)) {
    		showImage(externalContentManager.getCachedPosts().getImageObjectById(postId));
    	} else {
    		try {
	    		Ion.with(getSherlockActivity())
	    			.load("POST",externalContentManager.getApiPostUrl())
	    			.setBodyParameter("id",postId)
	    			.asJsonObject()
	    			.setCallback(new FutureCallback<JsonObject>() {
	    				// If the request fails, result is null, and a null result or a missing
	    				// field throws inside this try, so every failure ends in the unknown-error
	    				// dialog.
	    				public void onCompleted(Exception e, JsonObject result) {
	    					try {
	    						SimpleImageObject simpleImageObject = new SimpleImageObject(result.get("id").getAsString(),
																							result.get("title").getAsString(),
																							result.get("imageUrl").getAsString(),
																							result.get("shareUrl").getAsString());
	    						// Cached under the id from the reply, not under postId; if they
	    						// differ, later lookups by postId miss.
	    						externalContentManager.getCachedPosts().addImageObject(simpleImageObject);
	    						showImage(simpleImageObject);
	    					} catch (Exception ex) {
	    						showDialog(getSherlockActivity().getResources().getString(R.string.error_unknown));
	    					}
	    				}
					});
	    	} catch (Exception e) {
	    		// Catches errors thrown while building or starting the request, before any
	    		// callback runs.
	    		showDialog(getSherlockActivity().getResources().getString(R.string.error_unknown));
	    	}
    	}
    }

    /**
     * The progress bar shows on start and hides on completion; on failure it stays visible behind
     * the error dialog, and the buttons stay disabled.
     */
    private void showImage(SimpleImageObject simpleImageObject) {
    	imageLoader.displayImage(simpleImageObject.getImageUrl(), imageView, new ImageLoadingListener() {
    		public void onLoadingCancelled(String arg0, View arg1) {}
			public void onLoadingComplete(String loadedImagePath, View view, Bitmap loadedImage) {
				// HIDE PROGRESS BAR
				imageProgressBar.setVisibility(ProgressBar.INVISIBLE);
				/**Save current loaded bitmap**/
				currentBitmap = loadedImage;
				/**Buttons available**/
				enableButtons();
			}
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				//CUSTOM DIALOG MESSAGE
				showDialog(getSherlockActivity().getResources().getString(R.string.error_internet_connection));
			}
			public void onLoadingStarted(String arg0, View arg1) {
				// SHOW PROGRESS BAR
				imageProgressBar.setVisibility(ProgressBar.VISIBLE);
			}
    	});
    }
    
    /** SHARE WITH OTHER APPS **/
    private void share() {
    	// Sends the cached share URL as plain text to whichever app the system resolves for the
    	// intent.
    	Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // The lookup never returns null; an uncached id gives a blank object with an empty share
        // URL.
        share.putExtra(Intent.EXTRA_TEXT, externalContentManager.getCachedPosts().getImageObjectById(postId).getShareUrl());
        startActivity(share);
    }
    
    /**
     * toLowerCase without a locale is what raises the suppressed lint warning.
     */
    @SuppressLint("DefaultLocale")
	private void shareFacebookUrl() {
    	String url = externalContentManager.getCachedPosts().getImageObjectById(postId).getShareUrl();
    	System.out.println(url);
    	Intent intent = new Intent(Intent.ACTION_SEND);
    	intent.setType("text/plain");
    	intent.putExtra(Intent.EXTRA_TEXT, url);
    	intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

    	// Searches the activities that accept the plain-text send and pins the intent to the first
    	// whose package name starts with the prefix; if the query throws, the flag stays false.
    	boolean facebookAppFound = false;
    	try {
        	/** FIND FACEBOOK APP **/
        	List<ResolveInfo> matches = getSherlockActivity().getPackageManager().queryIntentActivities(intent, 0);
        	for (ResolveInfo info : matches) {
	            if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
	                intent.setPackage(info.activityInfo.packageName);
	                facebookAppFound = true;
	                break;
	            }
        	}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	
        // Fall back to the browser sharer
        if (!facebookAppFound) {
        	// Replaces the send intent with a view intent for the web sharer, passing the share
        	// URL as the u query parameter.
        	String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + url;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
        }

        startActivityForResult(intent, FACEBOOK_SHARE_CODE);
    }
    
	/**UTILS**/	
    private void enableButtons() {
    	// Called only from a successful image load.
    	shareButton.setEnabled(true);
		downloadButton.setEnabled(true);
		editButton.setEnabled(true);
    }
    
    /**
     * One-button dialog that only dismisses; it is not cancelable, so the user must tap the accept
     * button.
     */
    private void showDialog(String dialogMessage) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
		builder.setMessage(dialogMessage)
		       .setCancelable(false)
		       .setPositiveButton(getSherlockActivity().getResources().getString(R.string.error_accept), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {}
		       });
		AlertDialog alert = builder.create();
		alert.show();
    }
	
}
