/*
 * Builds a dialog with no title bar whose whole content is the progress_dialog layout;
 * requestWindowFeature must come before setContentView, or Android throws.
 */
package com.evreno.wallpaper.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.evreno.wallpaper.R;

/**
 * Spinner dialog shown while an image loads.
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress_dialog);
	}
}
