/*
 * Tab host built with the two standard view constructors, with only touch-mode handling changed.
 */
package iclass.mathflat.parent.student.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

/**
 * TabHost that ignores touch mode changes.
 */
public class MCare_TapHost extends TabHost {

	public MCare_TapHost(Context context) {
		super(context);
		
	}

	public MCare_TapHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }
	
	/**
	 * No super call, so TabHost's own response to touch-mode switches is skipped.
	 */
	@Override
	public void onTouchModeChanged(boolean isInTouchMode) {
	}
}
