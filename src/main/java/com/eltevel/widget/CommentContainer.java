/*
 * RelativeLayout that drops its bottom margin while the height offered in measurement is smaller
 * than its current height, and restores it otherwise. setConfigurationChangeEvent must run before
 * measuring, since it captures the shared params object and the original margin that onMeasure
 * switches between.
 */
package com.eltevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class CommentContainer extends RelativeLayout{

	ViewGroup.MarginLayoutParams params;
	private int mBottomMargin;
	
	public CommentContainer(Context context) {
		super(context);
	}

	public CommentContainer(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	/**
	 * Saves the live layout params object and its current bottom margin. onMeasure later edits
	 * that same object, so the saved margin is the value it restores.
	 */
	public void setConfigurationChangeEvent(){
		
		params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
		mBottomMargin = params.bottomMargin;
	}
	
	@Override
	protected void onMeasure(int measuredWidth, int measuredHeight) {
		// Drop the bottom margin while the available height is smaller than the current height
		int height = MeasureSpec.getSize(measuredHeight);
		// For example, with a current height of 800 and an offered height of 500, the margin
		// becomes 0. With an offered height of 900, the saved margin is put back.
		if(this.getHeight() > height){
			params.bottomMargin = 0;
		}else{
			params.bottomMargin = mBottomMargin;
		}
		this.setLayoutParams(params);
        super.onMeasure(measuredWidth, measuredHeight);
	}
	
}
