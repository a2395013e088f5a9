/*
 * Relative layout that sets its bottom margin to zero while its height is greater than the height
 * its parent offers, and otherwise restores the saved margin. setConfigurationChangeEvent must run
 * before the first measure, because onMeasure reads the params it saves.
 */
package iclass.mathflat.parent.student.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class CommentContainer extends RelativeLayout {

	ViewGroup.MarginLayoutParams params;
	private int mBottomMargin;
	
	public CommentContainer(Context context) {
		super(context);
		
	}

	public CommentContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		

	}

	public void setConfigurationChangeEvent(){
		params = (MarginLayoutParams) this.getLayoutParams();
		mBottomMargin = params.bottomMargin;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		// This is the height from the previous layout pass, so the check trails by one pass.
		// Before the first layout it is 0, and the margin is kept.
		int height = getHeight();

		// Drop the bottom margin while the view is taller than the available space
		if(height > parentHeight){
			params.bottomMargin = 0;
		} else {
			params.bottomMargin = mBottomMargin;
		}
		setLayoutParams(params);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	
}
