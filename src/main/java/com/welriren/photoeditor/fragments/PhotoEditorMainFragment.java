/*
 * Hosts the photo editor screen and routes its toolbar buttons to the shared static PhotoEditor
 * canvas. Adding an image starts a gallery picker, and onActivityResult decodes the returned
 * picture into a draggable ImageView on the canvas. Save and share both render the canvas with
 * getFinalBitmap. Save writes the render to external storage. Share copies it to the cache
 * directory in fileToShare and sends it after an interstitial, and when the share activity returns
 * that file is deleted. The emoticons button posts to a recommendations server, turns the JSON
 * reply into Recommendation objects and opens PhotoEditorEmoticonsDialog with them.
 */
package com.welriren.photoeditor.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welriren.photoeditor.PhotoEditor;
import com.welriren.photoeditor.dialogs.PhotoEditorTextEditorDialog;
import com.welriren.photoeditor.emoticons.PhotoEditorEmoticonsDialog;
import com.welriren.photoeditor.tools.PhotoEditorElementDraggableListener;
import com.welriren.photoeditor.tools.PhotoEditorHelper;
import com.welriren.tenderimages.AdMediator;
import com.welriren.tenderimages.Analytics;
import com.welriren.tenderimages.Helper;
import com.welriren.tenderimages.R;
import com.welriren.tenderimages.recommendations.Recommendation;
import com.renriza.customads.CustomAds;
import com.renriza.customads.CustomAdsError;
import com.renriza.customads.fragments.interstitial.listwithaction.OnInterstitialListWithActionEventListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class PhotoEditorMainFragment extends SherlockFragment implements View.OnClickListener {

    /**
     * These request codes tell onActivityResult which startActivityForResult call is returning.
     */
    private static final int SELECT_PHOTO = 1001;
    private static final int SHARE_PHOTO = 1002;

    private AdMediator adMediator;
    private Analytics analytics;

    /**
     * This holds the temporary cache copy made for sharing. It is set in the share click and read
     * in onActivityResult to delete that file. It is not cleared after deletion.
     */
    private File fileToShare;

    @Override
    @SuppressLint({"NewApi"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo_editor, container, false);

        RelativeLayout containerRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.containerRelativeLayout);

        ImageButton addImageImageButton = (ImageButton) rootView.findViewById(R.id.addImageImageButton);
        ImageButton addTextImageButton = (ImageButton) rootView.findViewById(R.id.addTextImageButton);
        ImageButton saveImageButton = (ImageButton) rootView.findViewById(R.id.photoEditorSaveImageButton);
        ImageButton shareImageButton = (ImageButton) rootView.findViewById(R.id.photoEditorShareImageButton);
        ImageButton photoEditorDownloadEmoticonsImageButton = (ImageButton) rootView.findViewById(R.id.photoEditorDownloadEmoticonsImageButton);

        /* Handle events */
        addImageImageButton.setOnClickListener(this);
        addTextImageButton.setOnClickListener(this);
        saveImageButton.setOnClickListener(this);
        shareImageButton.setOnClickListener(this);
        photoEditorDownloadEmoticonsImageButton.setOnClickListener(this);

        /* Create ad mediator */
        adMediator = new AdMediator(getSherlockActivity());

        // Analytics is created once per fragment instance and reused when the view is recreated,
        // while a new AdMediator is built on every onCreateView.
        if (analytics == null) {
            analytics = new Analytics(getSherlockActivity().getApplicationContext());
        }

        try {
            analytics.createEvent("PhotoEditor", "View", "Show");
        } catch (Exception e) {
            e.printStackTrace();
        }

        /* Reset layout from PhotoEditor static class */
        PhotoEditor.resetLayout();

        containerRelativeLayout.addView(PhotoEditor.getLayout(getSherlockActivity()));

        /* Reload bitmap if one is already set */
        if (PhotoEditor.getBitmap() != null) {
            // A bitmap kept from an earlier view is passed to setPhoto again so it shows up in the
            // newly attached layout.
            PhotoEditor.setPhoto(getSherlockActivity(), PhotoEditor.getBitmap());
        }

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {

            case SELECT_PHOTO:

                // The returned intent is read only on RESULT_OK, so a cancelled picker adds
                // nothing.
                if (resultCode == SherlockFragmentActivity.RESULT_OK) {

                    final Uri selectedImage = imageReturnedIntent.getData();

                    Bitmap selectedBitmap;

                    try {

                        // The chooser returns a content URI, which the content resolver opens as a
                        // stream.
                        InputStream imageStream = getSherlockActivity().getContentResolver().openInputStream(selectedImage);
                        // decodeStream returns null for undecodable data, so an empty image
                        // element can be added.
                        selectedBitmap = BitmapFactory.decodeStream(imageStream);
                        imageStream.close();

                        ImageView iv = PhotoEditorHelper.createEmptyImageView(getSherlockActivity());

                        iv.setImageBitmap(selectedBitmap);

                        // Each added image gets its own draggable listener, so every element can
                        // be moved on its own.
                        iv.setOnTouchListener(new PhotoEditorElementDraggableListener(getSherlockActivity()));

                        PhotoEditor.addElement(iv);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                break;

            // This case runs whenever the share activity returns, whatever its result code, so the
            // cleanup and the interstitial happen even if sharing was cancelled.
            case SHARE_PHOTO:

                /* Delete the shared file */
                if (fileToShare != null) {

                    // Only the cache copy is removed. Anything already placed on the canvas stays.
                    Helper.deleteExternalFile(fileToShare);

                }

                adMediator.showTransitionInterstitial();

                break;

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addImageImageButton:
                pickImage();
                break;
            case R.id.addTextImageButton:
                /* Show text editor */
                PhotoEditorTextEditorDialog dialog = new PhotoEditorTextEditorDialog(getSherlockActivity(), false);
                dialog.show();
                break;
            case R.id.photoEditorDownloadEmoticonsImageButton:
                loadEmoticons();
                break;
            case R.id.photoEditorSaveImageButton:
			/* Save image */

                PhotoEditorElementDraggableListener.removeSelectedView();

                // Rendering happens only after removeSelectedView. A null render skips the copy,
                // but the interstitial and the analytics event still run.
                Bitmap bitmap = PhotoEditor.getFinalBitmap();

                if (bitmap != null) {
                    Helper.copyBitmapToExternalStorage(getSherlockActivity(), bitmap);
                }

                adMediator.showTransitionInterstitial();

                try {
                    analytics.createEvent("PhotoEditor", "Option", "Save");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.photoEditorShareImageButton:
			/* Share image */

                PhotoEditorElementDraggableListener.removeSelectedView();

                Bitmap nBitmap = PhotoEditor.getFinalBitmap();

                if (nBitmap != null) {
                    // A null return means the copy failed, and then no interstitial appears and
                    // nothing is shared.
                    fileToShare = Helper.copyBitmapToCacheDir(getSherlockActivity(), nBitmap);

                    if (fileToShare != null) {

                        // Sharing starts either from the interstitial's action button or from its
                        // error callback, so a failed ad still shares. Closing the interstitial
                        // with or without an action, or tapping a list item, does not share.
                        CustomAds.loadInterstitialListWithAction(getSherlockActivity(), getString(R.string.share_image_text), getString(R.string.share_image_button), new OnInterstitialListWithActionEventListener() {

                            @Override
                            public void onInterstitialListWithActionButtonClick() {

                                share(fileToShare);

                            }

                            @Override
                            public void onInterstitialListWithActionItemClick() {
                            }

                            @Override
                            public void onInterstitialListWithActionClosed() {
                            }

                            @Override
                            public void onInterstitialListWithActionClosedNoAction() {
                            }

                            @Override
                            public void onInterstitialListWithActionPresented() {
                            }

                            @Override
                            public void onInterstitialListWithActionError(CustomAdsError error) {
                                share(fileToShare);
                            }

                        });

                    }

                }

                try {
                    // The share event is logged even when there was no bitmap or the cache copy
                    // failed.
                    analytics.createEvent("PhotoEditor", "Option", "Share");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }

    public void pickImage() {
        // Create an Intent to pick an image from the gallery
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
                Intent.createChooser(intent, "Select Picture"), SELECT_PHOTO);
    }

    public void share(File file) {

        Intent itSend = new Intent(Intent.ACTION_SEND);
        itSend.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        itSend.setType("image/*");

        // The share is started for a result so the SHARE_PHOTO branch can delete the temporary
        // file afterwards.
        startActivityForResult(itSend, SHARE_PHOTO);

    }

    private void loadEmoticons() {

        try {

            // The endpoint is the base address from a string resource with the groups path
            // appended.
            String url = getResources().getString(R.string.recommends_url)
                    + "/apps/groups";

            TelephonyManager tm = (TelephonyManager) getSherlockActivity().getSystemService(Context.TELEPHONY_SERVICE);

            // The country sent is whatever the SIM reports, and the language comes from the
            // device's default locale.
            String countryCode = tm.getSimCountryIso();

            String locale = Locale.getDefault().getLanguage();

            // These three values are sent as form fields in a POST, and the reply is parsed as a
            // JSON array on completion.
            Ion.with(getSherlockActivity()).load("POST", url)
                    .setBodyParameter("group", "emoticons")
                    .setBodyParameter("locale", locale)
                    .setBodyParameter("country", countryCode).asJsonArray()
                    .setCallback(new FutureCallback<JsonArray>() {
                        @Override
                        public void onCompleted(Exception exception, JsonArray result) {

                            // This catch covers a failed request, which leaves result null, and
                            // any entry that is missing a field or is not an object. In both cases
                            // no dialog is shown.
                            try {

                                ArrayList<Recommendation> apps = new ArrayList<Recommendation>();

                                // Each array element must be an object with string fields title,
                                // marketUrl, directUrl and imageUrl, which are passed to
                                // Recommendation in that order. For example, an array of three
                                // such objects yields a list of three items.
                                for (int i = 0; i < result.size(); i++) {

                                    JsonObject appObject = result.get(i).getAsJsonObject();

                                    String title = appObject.get("title").getAsString();
                                    String marketUrl = appObject.get("marketUrl").getAsString();
                                    String directUrl = appObject.get("directUrl").getAsString();
                                    String imageUrl = appObject.get("imageUrl").getAsString();

                                    Recommendation appItemRecomendation = new Recommendation(title, marketUrl, directUrl, imageUrl);

                                    apps.add(appItemRecomendation);

                                }

                                // List order follows the server's array, and the dialog's row
                                // positions index this same list.
                                PhotoEditorEmoticonsDialog ped = new PhotoEditorEmoticonsDialog(getSherlockActivity(), apps);

                                ped.show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
