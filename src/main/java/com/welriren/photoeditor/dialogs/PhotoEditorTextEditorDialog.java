/*
 * Collects text, font, size and colour for a text element on the photo. In modify mode it fills
 * the controls from the selected TextView and writes the values back to it. Otherwise it creates a
 * new TextView through PhotoEditorHelper and adds it with PhotoEditor.addElement, which selects
 * it. The font is chosen through PhotoEditorFontPickerDialog, which sets the typeface on
 * selectFontTextView, and the OK handler reads the typeface back from there. Empty text is refused
 * with a toast and the dialog stays open.
 */
package com.welriren.photoeditor.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welriren.photoeditor.PhotoEditor;
import com.welriren.photoeditor.tools.PhotoEditorElementDraggableListener;
import com.welriren.photoeditor.tools.PhotoEditorHelper;
import com.welriren.photoeditor.tools.colorpicker.ColorPicker;
import com.welriren.tenderimages.R;

/**
 * 
 * Dialog with Text Editor
 */
public class PhotoEditorTextEditorDialog extends Dialog implements View.OnClickListener{
	
	/**
	 * The seek bar runs from 0 to this value, in sp.
	 */
	private static final int MAX_TEXT_SIZE = 150;
	/**
	 * The seek bar does not enforce this minimum; modifyTextViewValues raises smaller values when
	 * applying them, for example progress 5 becomes 18 sp.
	 */
	private static final int MIN_TEXT_SIZE = 18;
	
	private Context context;
	private EditText contentEditText;
	private SeekBar fontSizeSeekBar;
	private ColorPicker colorPicker;
	private Button photoEditorTextEditorOkButton;
	private TextView selectFontTextView;
	/**
	 * True when editing the selected view, false when creating a new one.
	 */
	private boolean modify;
	
	public PhotoEditorTextEditorDialog(Context context, boolean modify) {
		super(context);
		this.context = context;
		this.modify = modify;
	}
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
         super.onCreate(savedInstanceState);  
         this.setContentView(R.layout.dialog_photo_editor_text_editor);
         this.setTitle("Text Editor");
         
         selectFontTextView = (TextView) findViewById(R.id.selectFontButton);
         contentEditText = (EditText) findViewById(R.id.contentEditText);
         photoEditorTextEditorOkButton = (Button) findViewById(R.id.photoEditorTextEditorOkButton);
         fontSizeSeekBar = (SeekBar) findViewById(R.id.fontSizeSeekBar);
         colorPicker = (ColorPicker) findViewById(R.id.colorPicker);
         
         fontSizeSeekBar.setMax(MAX_TEXT_SIZE);
         
         selectFontTextView.setOnClickListener(this);
         photoEditorTextEditorOkButton.setOnClickListener(this);
         
         if(this.modify){
	         if(PhotoEditorElementDraggableListener.getSelectedView() != null){
	        	 // The cast assumes the selected view is a TextView.
	        	 TextView selectedTextView = (TextView) PhotoEditorElementDraggableListener.getSelectedView();
	        	 contentEditText.setText(selectedTextView.getText().toString());
	        	 //getTextSize() is in pixels, the seek bar holds sp
	        	 fontSizeSeekBar.setProgress((int) (selectedTextView.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity));
                 // Copies the current typeface onto the selector, so pressing OK without picking a
                 // font keeps it.
                 selectFontTextView.setTypeface(selectedTextView.getTypeface());
                 colorPicker.setColor(selectedTextView.getCurrentTextColor());
	         }
         }
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.selectFontButton:
				//Open Font selection dialog
				PhotoEditorFontPickerDialog dialog = new PhotoEditorFontPickerDialog(context, selectFontTextView);
				dialog.show();
				break;
			case R.id.photoEditorTextEditorOkButton:
				//Ok button pressed
				if(contentEditText.getText().toString().length() < 1){
					//Text field is empty, notify user
					PhotoEditor.showToast(context, context.getResources().getString(R.string.photo_editor_text_cant_be_empty));
				}else{
					
					// In modify mode with nothing selected, no view changes, but the dialog still
					// closes.
					if(modify){
						if(PhotoEditorElementDraggableListener.getSelectedView() != null){
							TextView tv = (TextView) PhotoEditorElementDraggableListener.getSelectedView();
							modifyTextViewValues(tv);
						}
					}else{
						//Text field has some text, add text to photo
						TextView tv = PhotoEditorHelper.createEmptyTextView(context);
						
						// Values are applied before addElement, so the view already has its text
						// and style when it is added and selected.
						modifyTextViewValues(tv);
						PhotoEditor.addElement(tv);

					}
					
					//Dismiss dialog
					this.dismiss();
				}
				break;
		}
	}
	
	/**
	 * Reads every control and applies them to tv. It also attaches a new draggable touch listener
	 * each time, which replaces any earlier one on a view being edited.
	 */
	private void modifyTextViewValues(TextView tv){
		String text = contentEditText.getText().toString();
		Typeface tf = selectFontTextView.getTypeface();
		int color = colorPicker.getColor();
		int textFontSize = fontSizeSeekBar.getProgress();
		
		//Set font size
		if(textFontSize < MIN_TEXT_SIZE){
			// setTextSize(float) uses sp, so progress 40 gives 40 sp. Reading it back in onCreate
			// divides the pixel size by scaledDensity, for example 80 px at density 2 gives 40
			// again.
			textFontSize = MIN_TEXT_SIZE;
		}
		
		//Set draggable listener
		tv.setOnTouchListener(new PhotoEditorElementDraggableListener(context));
		
		//Set text
		tv.setText(text);
		
		//Set font style
		tv.setTypeface(tf);
	
		//Set font size
		tv.setTextSize(textFontSize);
		
		//Set color
		tv.setTextColor(color);
	}
	
	
}
