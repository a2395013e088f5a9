/*
 * Spinner progress dialog that cannot be cancelled. It uses the app's progress theme by default or
 * a style the caller gives, and both constructors apply the same settings.
 */
package iclass.mathflat.parent.student.widget;

import android.app.ProgressDialog;
import android.content.Context;

import iclass.mathflat.parent.student.R;

public class ProgressSimpleDialog extends ProgressDialog {
	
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
		this.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}	
}
