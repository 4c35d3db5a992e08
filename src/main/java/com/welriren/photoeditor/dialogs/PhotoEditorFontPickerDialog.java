/*
 * Shows a dialog listing the fonts from PhotoEditorFontManager.getFonts, with each row drawn in
 * its own typeface. Tapping a row loads that font file, sets it and the font's name on the
 * TextView given to the constructor, and dismisses. That TextView is how the choice gets back:
 * PhotoEditorTextEditorDialog passes its font selector and later reads the typeface from it.
 */
package com.welriren.photoeditor.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welriren.photoeditor.tools.PhotoEditorFont;
import com.welriren.photoeditor.tools.PhotoEditorFontManager;
import com.welriren.tenderimages.R;

import java.util.ArrayList;

/**
 * 
 * Dialog to choose from available fonts
 */
public class PhotoEditorFontPickerDialog extends Dialog{
	
	private ListView fontsListView;
	private Context context;
	private TextView textView;
	
	/**
	 * The ListView is created here, but its adapter and click handling are attached in onCreate.
	 */
	public PhotoEditorFontPickerDialog(Context context, TextView textview) {
		super(context);
		this.context = context;
		fontsListView = new ListView(context);
		this.textView = textview;
	}
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
         super.onCreate(savedInstanceState);  
         // The adapter and the click handler each call getFonts and index it by position, so both
         // calls must return the fonts in the same order.
         PhotoEditorTextEditorListViewAdapter adapter = new PhotoEditorTextEditorListViewAdapter(context, PhotoEditorFontManager.getFonts());
         fontsListView.setAdapter(adapter);
         
         this.setContentView(fontsListView);
         this.setTitle("Fonts");
         
         fontsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				PhotoEditorFont font = PhotoEditorFontManager.getFonts().get(position);
				// The typeface is loaded from the font file's path again on each tap rather than
				// reused from the row.
				Typeface face = Typeface.createFromFile(font.getPath());
				textView.setTypeface(face);
				// The selector's text becomes the font name, so it shows the chosen font's name
				// drawn in that font.
				textView.setText(font.getName());
				dismiss();
			}
		});
         
    }
    
	/**
	 * Renders each font as one list row whose text is the font name, drawn in that font.
	 */
	private class PhotoEditorTextEditorListViewAdapter extends ArrayAdapter<PhotoEditorFont>{

		private LayoutInflater vi;
		private ArrayList<PhotoEditorFont> installedFonts;
		public PhotoEditorTextEditorListViewAdapter(Context context, ArrayList<PhotoEditorFont> objects) {
			// Resource id 0 is passed because getView inflates its own row layout.
			super(context, 0, objects);
			vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			installedFonts = objects;
		}
		
		@Override
		@SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent){
			View v = convertView;
	        // A row layout is inflated only when the list offers no recycled row. Text and
	        // typeface are set on every call, so a recycled row never keeps the previous font.
	        if (v == null) {
	        	v = vi.inflate(R.layout.dialog_photo_editor_text_editor_font_item, null);
	        }
	        
	        //Create Text View from XML
	        TextView item = (TextView) v.findViewById(R.id.dialogPhotoEditorTextEditorFontItemTextView);
	        
	        //Get font name, load typeface
	        PhotoEditorFont font = installedFonts.get(position);
	        
	        //Set text view name
	        item.setText(font.getName());
	        
	        //Set text view text typeface
            Typeface face=Typeface.createFromFile(font.getPath());
            // The typeface is created from file each time a row is bound, including during
            // scrolling.
            item.setTypeface(face);

	        return v;
		}
		
		
	}
    
}
