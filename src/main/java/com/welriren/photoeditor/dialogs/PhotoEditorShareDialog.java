/*
 * Offers to share an image file. When there are recommendations, it shows a fullscreen dialog with
 * a list of them and a share button. Otherwise show() skips the dialog and shares at once. Sharing
 * sends ACTION_SEND with the file through the fragment's startActivityForResult, so the result
 * comes back to that fragment under the given request code. Tapping a recommendation opens its
 * store page or its direct link, with UTM referrer values appended, and then dismisses.
 */
package com.welriren.photoeditor.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.welriren.tenderimages.R;
import com.welriren.tenderimages.recommendations.Recommendation;
import com.welriren.tenderimages.referrer.ReferrerReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PhotoEditorShareDialog extends Dialog implements View.OnClickListener{

	private File file;
	private TextView textDialog2;
	private Button downloadImageButton;
	private ImageView closeImageView;
	private SherlockFragmentActivity activity;
	private SherlockFragment fragment;
	/**
	 * Request code passed to startActivityForResult, so the fragment can tell this share result
	 * apart from others.
	 */
	private int code;
	
	private ListView downloadItemsListView;
	
	private ArrayList<Recommendation> recommendations;
	
	public PhotoEditorShareDialog(SherlockFragmentActivity activity, SherlockFragment fragment, ArrayList<Recommendation> recommendations, File file, int code) {
		super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.activity = activity;
		this.recommendations = recommendations;
		this.file = file;
		this.code = code;
		this.fragment = fragment;
	}
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
         super.onCreate(savedInstanceState);
         // Android requires window features to be requested before content is set, so this call
         // must stay ahead of setContentView.
         this.requestWindowFeature(Window.FEATURE_NO_TITLE);
         this.setContentView(R.layout.dialog_download);
         //Load resources
         downloadImageButton = (Button) findViewById(R.id.downloadImageButton);
         closeImageView = (ImageView) findViewById(R.id.closeImageView);
         downloadItemsListView = (ListView) findViewById(R.id.downloadItemsListView);
         textDialog2 = (TextView) findViewById(R.id.textDialog2);
         
         //Add listeners to buttons handling
         downloadImageButton.setOnClickListener(this);
         closeImageView.setOnClickListener(this);
         
         //Load items inside listView
         loadListView();	 
         
         //Change resources
         downloadImageButton.setText(activity.getString(R.string.share_image_button));
         // The button and text are overwritten after the layout loads, replacing whatever the
         // layout file defines.
         textDialog2.setText(activity.getString(R.string.share_image_text));
	}
	
	/**
	 * Has an effect only after onCreate; before that downloadImageButton is null and the title is
	 * dropped.
	 */
	public void setButtonTitle(String title){
		if(downloadImageButton != null){
			downloadImageButton.setText(title);
		}
	}
	
	private void loadListView(){
		PhotoEditorShareListViewAdapter adapter = new PhotoEditorShareListViewAdapter(activity.getApplicationContext(), recommendations);
		downloadItemsListView.setAdapter(adapter);
		
		downloadItemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Builds fixed UTM values, with the medium taken from the package_name string; the
				// encoded result is appended straight onto the URL.
				HashMap<String, String> items = new HashMap<String, String>();
				items.put("utm_campaign", "house-ads");
				items.put("utm_source", "interstitial-list");
				items.put("utm_medium", activity.getResources().getString(R.string.package_name));
				items.put("utm_term", "share");
				
				String referrer = ReferrerReceiver.getReferrerEncodedUrl(items);
					
				if(recommendations.get(position).getMarketUrl().length() > 0){
						try{
							//Go to Market Link
							Intent intent = new Intent(Intent.ACTION_VIEW);
					        intent.setData(Uri.parse("market://details?id=" + recommendations.get(position).getMarketUrl() + referrer));
					        activity.startActivity(intent);
						}catch(Exception e){
							//Go to Link instead
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(recommendations.get(position).getDirectUrl() + referrer));
					        activity.startActivity(intent);
						}
				}else{
					//Go to Link instead
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(recommendations.get(position).getDirectUrl() + referrer));
			        activity.startActivity(intent);
				}
				// The dialog closes after either kind of link is opened.
				dismiss();
			}
		});
	}

	@Override
	public void onClick(View button) {
		// Dispatches by view id, because the dialog is the click listener for both the close image
		// and the share button.
		switch(button.getId()){
			case R.id.closeImageView:
				//Close dialog
				dismiss();
				break;
			case R.id.downloadImageButton:
				//Share
				share();
				dismiss();
				break;
		}		
	}
	
	public void share(){
        Intent itSend = new Intent(Intent.ACTION_SEND);
        itSend.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        itSend.setType("image/*");
        fragment.startActivityForResult(itSend, code);
	}
	
	@Override
	public void show(){
		if(recommendations != null && recommendations.size() >= 1){
			showDialog();
		}else{
			share();
			dismiss();
		}
	}
	
	/**
	 * Calls Dialog.show directly to get past the override above.
	 */
	private void showDialog(){
		super.show();
	}
}
