/*
 * Builds a dialog with no title bar that shows the work_dialog layout; the title feature is
 * requested before setContentView, as Android requires.
 */
package com.evreno.wallpaper.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.evreno.wallpaper.R;

/**
 * "Working" dialog shown while a download runs.
 */
public class WorkDialog extends Dialog {

	public WorkDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.work_dialog);
	}
}
