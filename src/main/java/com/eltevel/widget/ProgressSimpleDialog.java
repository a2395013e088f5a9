/*
 * ProgressDialog that cannot be cancelled. The one-argument constructor applies the app's
 * ProgressDialogTheme, and the other takes a style resource. Both run initSet after the superclass
 * constructor.
 */
package com.eltevel.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressSimpleDialog  extends ProgressDialog {
	
	public ProgressSimpleDialog(Context context) {
		super(context, R.style.ProgressDialogTheme);
		initSet();
	}
	
	public ProgressSimpleDialog(Context context, int styleR) {
		super(context, styleR);
		initSet();
	}
	
	private void initSet(){
		this.setCancelable(false);
		this.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
	}
	
}
