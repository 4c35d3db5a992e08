/*
 * Builds its only view in code: a SeekBar over 0..360 that starts at the target view's rotation
 * and writes each new value straight back to it.
 */
package com.welriren.photoeditor.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

/**
 * 
 * Dialog whose seek bar rotates the given view from 0 to 360 degrees
 */
public class PhotoEditorRotateDialog extends Dialog{
	
	/**
	 * Also the seek bar maximum, so 360 can be reached and has the same effect as 0.
	 */
	private static final int MAX_ROTATION = 360;
	
	private View view;
	
	public PhotoEditorRotateDialog(Context context, View view) {
		super(context);
		this.view = view;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SeekBar rotationSeekBar = new SeekBar(getContext());
		rotationSeekBar.setMax(MAX_ROTATION);
		//Start from the view's current rotation, e.g. -90 degrees shows as 270
		rotationSeekBar.setProgress((((int) view.getRotation()) % MAX_ROTATION + MAX_ROTATION) % MAX_ROTATION);
		
		// The listener is attached after setProgress, so opening the dialog fires no change, and a
		// rotation such as -90 stays as it is until the bar moves.
		rotationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				view.setRotation(progress);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		
		this.setContentView(rotationSeekBar);
		this.setTitle("Rotate");
	}
}
