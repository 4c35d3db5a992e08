/*
 * Full-screen dialog that offers to save a given bitmap and lists recommended apps to open.
 * onCreate inflates the layout, wires the close and save views to onClick, and fills the list with
 * a DownloadListViewAdapter over the recommendations. Tapping an item opens its store or direct
 * link with a referrer string appended, records an analytics event and dismisses the dialog. The
 * views exist only after onCreate, which runs when the dialog is first shown.
 */
package com.welriren.tenderimages.download;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.welriren.tenderimages.Analytics;
import com.welriren.tenderimages.Helper;
import com.welriren.tenderimages.R;
import com.welriren.tenderimages.recommendations.Recommendation;
import com.welriren.tenderimages.referrer.ReferrerReceiver;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadDialog extends Dialog implements View.OnClickListener {
	
	private SherlockFragmentActivity activity;
	private Button downloadImageButton;
	private ImageView closeImageView;
	private ListView downloadItemsListView;
	private ArrayList<Recommendation> recommendations;
	private Bitmap imageBitmap;
	
	private Analytics analytics;
	
	public DownloadDialog(SherlockFragmentActivity activity, ArrayList<Recommendation> recommendations, Bitmap bitmap) {
		// The fullscreen, no-title theme makes the dialog cover the whole activity.
		super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.activity = activity;
        this.recommendations = recommendations;
        this.imageBitmap = bitmap;
        analytics = new Analytics(this.activity.getApplicationContext());
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_download);
		downloadImageButton = (Button) findViewById(R.id.downloadImageButton);
		closeImageView = (ImageView) findViewById(R.id.closeImageView);
		downloadItemsListView = (ListView) findViewById(R.id.downloadItemsListView);
		downloadImageButton.setOnClickListener(this);
		closeImageView.setOnClickListener(this);
		loadListView();
	}
	
	/**
	 * Has an effect only once onCreate has found the button; earlier calls are silently ignored.
	 */
	public void setButtonTitle(String title) {
		if (downloadImageButton != null) {
			downloadImageButton.setText(title);	
		}
	}
	

	private void loadListView() {
		DownloadListViewAdapter adapter = new DownloadListViewAdapter(activity.getApplicationContext(), recommendations);

		downloadItemsListView.setAdapter(adapter);
		downloadItemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Campaign parameters that ReferrerReceiver turns into the string appended after
				// each link; utm_medium carries this app's package name from resources.
				HashMap<String,String> items = new HashMap<String,String>();
				items.put("utm_campaign", "house-ads");
				items.put("utm_source", "interstitial-list");
				items.put("utm_medium", activity.getResources().getString(R.string.package_name));
				items.put("utm_term", "download");
				String referrer = ReferrerReceiver.getReferrerEncodedUrl(items);
				
				if (recommendations.get(position).getMarketUrl().length() > 0) {
					
					try {
					    Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id="+recommendations.get(position).getMarketUrl()+referrer));
						activity.startActivity(intent);
					} catch (Exception e) {
					    Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(recommendations.get(position).getDirectUrl()+referrer));
						activity.startActivity(intent);
					}
					
					// Analytics errors are caught so they never block the dismiss below.
					try {
						analytics.createEvent("Download", "View", recommendations.get(position).getMarketUrl()); 
					} catch (Exception e) {
						e.printStackTrace();
					}
				
					
				} else {
					// With no market id, only the direct URL is used, and it also becomes the
					// analytics label.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(recommendations.get(position).getDirectUrl()+referrer));
					activity.startActivity(intent);
					
					try {
						analytics.createEvent("Download", "View", recommendations.get(position).getDirectUrl()); 
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				
				dismiss();
			}
			
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closeImageView:
			this.dismiss();
			break;
		case R.id.downloadImageButton:
			// Saving is delegated to Helper with the bitmap given to the constructor, then the
			// dialog closes.
			Helper.copyBitmapToExternalStorage(activity, imageBitmap);
			
			try {
				analytics.createEvent("Download", "Save", null); 
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			dismiss();
		}
	
	}
	
	@Override
	public void show() {
		showDialog();
	}
	
	private void showDialog() {
		super.show();
	}
}
