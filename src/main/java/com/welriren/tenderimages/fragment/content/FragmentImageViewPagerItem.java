/*
 * Shows one asset image in a zoomable view and offers share, download and edit actions for it.
 * newInstance stores the asset name in the arguments, onCreate reads it back, and onCreateView
 * loads the image through the shared Universal Image Loader singleton, enabling Edit only when
 * loading completes. Share copies the asset into the external cache and sends it as a PNG stream.
 * Download copies it into the public Downloads folder, or into the app cache when storage is not
 * mounted, and asks the media scanner to index it. Edit hands the loaded bitmap to PhotoEditor and
 * swaps in its main fragment; each action also records an analytics event.
 */
package com.welriren.tenderimages.fragment.content;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.welriren.photoeditor.PhotoEditor;
import com.welriren.photoeditor.fragments.PhotoEditorMainFragment;
import com.welriren.tenderimages.Analytics;
import com.welriren.tenderimages.R;
import com.welriren.tenderimages.Wallpapers;
import com.welriren.tenderimages.ZoomableImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FragmentImageViewPagerItem extends SherlockFragment {
	
	private ZoomableImageView imageView;
	private ProgressBar imageProgressBar;
	private Analytics analytics;
	private ImageButton downloadButton,shareButton, editButton;
	private String currentImageName;
	private ImageLoader imageLoader;
	
	 /**
	  * The name travels in the arguments Bundle under "imageName" so it survives re-creation, and
	  * the instance is marked as retained across configuration changes.
	  */
	 public static FragmentImageViewPagerItem newInstance(String imageName) {
		    FragmentImageViewPagerItem  newFragment = new FragmentImageViewPagerItem();
		    Bundle bundle = new Bundle();
		    bundle.putString("imageName", imageName);
		    newFragment.setArguments(bundle);
		    newFragment.setRetainInstance(true);
		    return newFragment;
	 }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentImageName = (getArguments() != null ? getArguments().getString("imageName") : "");
	}
        

    @Override
    public View onCreateView(
    		LayoutInflater inflater, 
    		ViewGroup container, 
    		Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_image_view_pager_item, container, false);

        imageView = (ZoomableImageView) rootView.findViewById(R.id.fragmentImageView);
        downloadButton = (ImageButton) rootView.findViewById(R.id.downloadImageButton);
        shareButton = (ImageButton) rootView.findViewById(R.id.shareImageButton);
        imageProgressBar = (ProgressBar) rootView.findViewById(R.id.imageProgressBar);
        editButton = (ImageButton) rootView.findViewById(R.id.editImageButton);
        
        // Below Gingerbread (API 9) the edit action is hidden entirely instead of only disabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
        	editButton.setVisibility(View.GONE);	
        }
        
        initDisplayImages();

        // Kept if already set, since a retained fragment can get onCreateView again on the same
        // instance.
        if (analytics == null) {
        	analytics = new Analytics(getSherlockActivity().getApplicationContext());
        }
        
		try {
			analytics.createEvent("Image", "View", "Show");
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // Edit needs the loaded bitmap, so it waits for the image.
        editButton.setEnabled(false);
        //show image
        imageLoader.displayImage("assets://" + currentImageName, imageView, new ImageLoadingListener() {
			// Failed or cancelled loads leave the progress bar as it is and the edit button
			// disabled.
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				imageProgressBar.setVisibility(View.INVISIBLE);
				editButton.setEnabled(true);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				imageProgressBar.setVisibility(View.VISIBLE);
			}
        	
        });
        
        shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share();
				try {
					analytics.createEvent("Image", "Option", "Share");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        	
        });
        
        downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					analytics.createEvent("Image", "Option", "Download");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The success toast is shown once the copy is written; a second toast follows the
				// media scan.
				if (copyAssetToExternalStorage(currentImageName)) {
					Toast.makeText(getSherlockActivity().getApplicationContext(), 
							getSherlockActivity().getResources().getString(R.string.successfully_downloaded), Toast.LENGTH_SHORT).show();
				}
			}	
        });
        
        editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					analytics.createEvent("Image", "Option", "Edit");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Enabled only once the image has loaded, so the drawable is a BitmapDrawable.
				PhotoEditor.setBitmap(((BitmapDrawable) imageView.getDrawable()).getBitmap());
				
				// The editor replaces the activity's whole container and goes on the back stack,
				// so Back returns to the pager; commitAllowingStateLoss lets the commit proceed
				// even after state has been saved.
				FragmentTransaction ft = getSherlockActivity().getSupportFragmentManager().beginTransaction();
				PhotoEditorMainFragment photoEditorMainFragment = new PhotoEditorMainFragment();
				ft.replace(R.id.containerFrameLayout, photoEditorMainFragment);
				ft.addToBackStack(null);
				ft.commitAllowingStateLoss();

			}
        	
        });
        
        return rootView;
    }
    
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
        // Drops the drawable so the view stops referencing the bitmap once the fragment is
        // destroyed.
        if (imageView != null) {
        	imageView.setImageDrawable(null);        	
        }
    }
            

	/**
	 * ImageLoader is a process-wide singleton: only the first fragment to reach this configures it
	 * (exact scaling, view reset before each load, FIFO tasks) and clears its caches, and later
	 * fragments reuse that setup.
	 */
	private void initDisplayImages() {
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()    
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading(true)
                .build(); 
        
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getSherlockActivity())
				.defaultDisplayImageOptions(imageOptions)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.build();
        
        imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(config);
			imageLoader.clearMemoryCache();
			imageLoader.clearDiscCache();
		}
	}
	
    
    private void share() { 
		// Goes through the Wallpapers copy into the external cache so the asset has a real file
		// path for the file Uri sent to the receiving app.
		Wallpapers wallpapers = new Wallpapers(getSherlockActivity());
		Intent itSend = new Intent(Intent.ACTION_SEND);
		itSend.putExtra(
				Intent.EXTRA_STREAM, 
				Uri.fromFile(wallpapers.copyAssetToStorageMemory(this.currentImageName)));
		itSend.setType("image/png");
		startActivity(itSend);
	}
	
	
	/**
	 * Returns true once the file is written and the scan requested, and false if anything throws;
	 * the caller shows its toast only on true.
	 */
	private boolean copyAssetToExternalStorage(String filename) {
    	AssetManager am = getSherlockActivity().getAssets();
    	try {
    		InputStream in =  am.open(filename);   
    		File imagesPath = null;
    		String extState = Environment.getExternalStorageState();
    		// When external storage is not mounted, the file goes to the app's private cache
    		// directory, which other apps cannot browse.
    		if ( Environment.MEDIA_MOUNTED.equals(extState) ) {
    			imagesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    			if (!imagesPath.exists()) {
    				imagesPath.mkdirs();
    			}
    		} else {
    			imagesPath = getSherlockActivity().getApplicationContext().getCacheDir();
    		}
    		// Prefixing the current time in milliseconds keeps repeated downloads apart: time 123
    		// and asset a.png give 123a.png in the chosen folder.
    		final String newFileName = imagesPath.getAbsolutePath() + File.separator + System.currentTimeMillis() + filename;
    		OutputStream out = new FileOutputStream(newFileName);
    		byte[] buffer = new byte[1024];
    		int read;
    		while ((read = in.read(buffer)) != -1) {
    			out.write(buffer, 0, read);
    		}
    		in.close();
    		out.flush(); 
    		out.close();
    		// Indexing lets the new file show up in media apps; the completion callback posts a
    		// second toast through runOnUiThread, since the callback is not guaranteed to run on
    		// the UI thread.
    		MediaScannerConnection.scanFile(getSherlockActivity(),
    				new String[] { newFileName }, null,
    				new MediaScannerConnection.OnScanCompletedListener() {
    					public void onScanCompleted(String filePath, Uri uri) {
    						getSherlockActivity().runOnUiThread(new Runnable() {
    		    				public void run() {
    		    					Toast.makeText(getSherlockActivity().getApplicationContext(), 
    		    							getSherlockActivity().getResources().getString(R.string.successfully_downloaded), Toast.LENGTH_SHORT).show();
    		    				}
    		    			});
    					}
    				});
    		return true;
    	} catch (Exception e) {
    		Log.e("Item:copyAssetToExternalStorage", e.getMessage());
    		return false;
    	}
    }
        
}
