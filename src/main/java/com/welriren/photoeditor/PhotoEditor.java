/*
 * Keeps one static editing surface: a black RelativeLayout holding a row of delete, rotate and
 * edit buttons, the photo as an ImageView, and any views passed to addElement. getLayout must run
 * before setPhoto or addElement, because both call mLayout.addView with no null check. setBitmap
 * calls reset, which empties and drops the layout, so getLayout has to be called again afterwards.
 * The selected element lives in PhotoEditorElementDraggableListener: the delete and rotate buttons
 * act on it, and touching the bare layout clears it. getFinalBitmap reads the result back from the
 * layout's drawing cache.
 */
package com.welriren.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welriren.photoeditor.dialogs.PhotoEditorRotateDialog;
import com.welriren.photoeditor.dialogs.PhotoEditorTextEditorDialog;
import com.welriren.photoeditor.tools.PhotoEditorElementDraggableListener;
import com.welriren.tenderimages.R;

//Main Photo Editor class which has access to Layout
public class PhotoEditor {
	
	/**
	 * Nothing sets it to true, so setPhoto always sets the image; reset() puts it back to false.
	 */
	private static boolean imageViewAdded = false;
	
	/**
	 * Created lazily by getLayout and set back to null by reset and resetLayout.
	 */
	private static RelativeLayout mLayout;
	private static ImageView mImageView;
	/**
	 * The buttons start INVISIBLE and are null before getLayout and after reset, which is why
	 * every show and hide method checks for null.
	 */
	private static ImageButton deleteImageButton,editImageButton, rotateImageButton;
	private static LinearLayout editButtonsLinearLayout;
	/**
	 * Only stored and returned here; setPhoto shows its own argument, not this field.
	 */
	private static Bitmap bitmap;
	
	/**
	 * The order matters: reset clears bitmap, so storing the new bitmap first would lose it
	 * straight away.
	 */
	public static void setBitmap(Bitmap bitmapToEdit){
		//If new bitmap is set, old one is no longer needed
		PhotoEditor.reset();
		bitmap = bitmapToEdit;
	}
	
	public static Bitmap getBitmap(){
		return bitmap;
	}
	
	/**
	 * Builds the layout once and returns the same instance until reset or resetLayout. Later calls
	 * ignore their context.
	 */
	public static RelativeLayout getLayout(Context context){
		if(mLayout == null){
			mLayout = new RelativeLayout(context);
			mLayout.setBackgroundColor(Color.BLACK);
			
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mLayout.setLayoutParams(rlp);
			//TODO: Disable drawingCache ?
			mLayout.setDrawingCacheEnabled(true);
			// The cache is enabled so that getFinalBitmap can return the rendered layout,
			// including the photo and added elements.
			mLayout.buildDrawingCache();
			
			//Start edit buttons	
			createEditorButtons(context);

		}
		return mLayout;
	}
	
	/**
	 * Runs from getLayout after mLayout is assigned, so the check below passes and the button row
	 * is added as the layout's first child.
	 */
	private static void createEditorButtons(final Context context){
		
		editButtonsLinearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		editButtonsLinearLayout.setLayoutParams(LLParams);
		editButtonsLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		deleteImageButton = new ImageButton(context);
		deleteImageButton.setImageResource(R.drawable.ic_action_discard);
		deleteImageButton.setVisibility(View.INVISIBLE);
		editImageButton = new ImageButton(context);
		editImageButton.setImageResource(R.drawable.ic_action_edit);
		editImageButton.setVisibility(View.INVISIBLE);
		
		rotateImageButton = new ImageButton(context);
		rotateImageButton.setImageResource(R.drawable.ic_action_rotate_left);
		rotateImageButton.setVisibility(View.INVISIBLE);
		
		editButtonsLinearLayout.addView(deleteImageButton);
		editButtonsLinearLayout.addView(rotateImageButton);
		editButtonsLinearLayout.addView(editImageButton);
		editButtonsLinearLayout.bringToFront();
		
		if(mLayout != null){
			mLayout.addView(editButtonsLinearLayout);			
		}
		
		deleteImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The deleted view is hidden with GONE and then deselected, but it stays a child
				// of the layout.
				if(PhotoEditorElementDraggableListener.getSelectedView() != null){
					PhotoEditorElementDraggableListener.getSelectedView().setVisibility(View.GONE);
					PhotoEditorElementDraggableListener.removeSelectedView();			
				}
			}
		});
		
		editImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Opens the text editor in modify mode, which edits the currently selected
					// view. That dialog itself checks whether anything is selected.
					PhotoEditorTextEditorDialog dialog = new PhotoEditorTextEditorDialog(context,true);
					dialog.show();			
			}
		});
		
		rotateImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(PhotoEditorElementDraggableListener.getSelectedView() != null){
					// Rotate does nothing unless something is selected.
					PhotoEditorRotateDialog d = new PhotoEditorRotateDialog(context, PhotoEditorElementDraggableListener.getSelectedView());
					d.show();
				}
			}
		});
		
	
	}

	/**
	 * Must be called after getLayout, and only once per layout: addView needs mImageView to have
	 * no parent, and only removeAllViews in reset or resetLayout detaches it.
	 */
	public static void setPhoto(Context context, Bitmap photo){
		if(mImageView == null){
			mImageView = new ImageView(context);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT , FrameLayout.LayoutParams.MATCH_PARENT);
			mImageView.setLayoutParams(params);
		}
		
		if(!imageViewAdded){
			mImageView.setImageBitmap(photo);
		}
		
		// The photo is added after the button row, so it draws above the row until addElement
		// brings the row to the front.
		mLayout.addView(mImageView);

		
		// A touch reaches this listener only when no child consumed it, so ACTION_DOWN on the bare
		// background deselects. Returning true keeps the whole gesture here, so ACTION_UP arrives
		// and triggers performClick.
		mLayout.setOnTouchListener(new View.OnTouchListener() {
        
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						PhotoEditorElementDraggableListener.removeSelectedView();
						break;
					case MotionEvent.ACTION_UP:
						v.performClick();
						break;
				}
				return true;
			}
		});

	}
	
	/**
	 * The new element is added on top and becomes the selection. The button row is then raised
	 * above it so the buttons stay clickable.
	 */
	public static void addElement(View element){
		element.setPadding(2, 2, 2, 2);
		mLayout.addView(element);
		PhotoEditorElementDraggableListener.setSelectedView(element);
		
		//Bring buttons to front
		if(editButtonsLinearLayout != null){
			editButtonsLinearLayout.bringToFront();
		}
	}
	
	public static void showDeleteButton(){
		if(deleteImageButton != null){
			deleteImageButton.setVisibility(View.VISIBLE);
		}
	}
	
	public static void hideDeleteButton(){
		if(deleteImageButton != null){
			deleteImageButton.setVisibility(View.INVISIBLE);
		}
	}
	
	public static void showEditButton(){
		if(editImageButton != null){
			editImageButton.setVisibility(View.VISIBLE);
		}
	}
	
	public static void hideEditButton(){
		if(editImageButton != null){
			editImageButton.setVisibility(View.INVISIBLE);
		}
	}
	
	public static void showRotateButton(){
		if(rotateImageButton != null){
			rotateImageButton.setVisibility(View.VISIBLE);
		}
	}
	
	public static void hideRotateButton(){
		if(rotateImageButton != null){
			rotateImageButton.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Returns the layout's drawing cache, or null when no layout has been built.
	 */
	public static Bitmap getFinalBitmap(){
		if(mLayout != null){
			return mLayout.getDrawingCache();
		}
		return null;
	}
	
	/**
	 * Detaches all children before dropping the references, so no old view keeps a parent. Every
	 * static field goes back to its start value.
	 */
	public static void reset(){
		if(mLayout != null){
			mLayout.removeAllViews();
		}
		
		mLayout = null;
		mImageView = null;
		imageViewAdded = false;
		deleteImageButton = null;
		bitmap = null;
		
		editButtonsLinearLayout = null;
		deleteImageButton = null;
		editImageButton = null;
		rotateImageButton = null;
	}

	/**
	 * Drops only the layout. mImageView and bitmap keep their values, and mImageView is detached
	 * by removeAllViews, so a later setPhoto can add it to the next layout. The next getLayout
	 * creates new buttons.
	 */
	public static void resetLayout(){
		if(mLayout != null){
			mLayout.removeAllViews();
		}
		mLayout = null;
	}
	
	/**
	 * Shows a short toast; PhotoEditorTextEditorDialog uses it for the empty-text warning.
	 */
	public static void showToast(Context context, String message){
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
}
