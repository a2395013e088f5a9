/*
 * TabHost whose onTouchModeChanged override does nothing, so touch-mode changes never reach the
 * base TabHost handling.
 */
package com.eltevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

public class MCare_TapHost extends TabHost{

	public MCare_TapHost(Context context) {
		super(context);
		
	}

	public MCare_TapHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	/** Ignores touch mode changes */
	@Override
	public void onTouchModeChanged(boolean isInTouchMode) {
	}

}
