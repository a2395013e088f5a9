package iclass.mathflat.parent.student.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * FrameLayout holding a ViewPager that fills it; the callers set the adapter, margins and clipping
 * on the pager itself.
 */
public class PagerContainer2 extends FrameLayout {

	private final ViewPager mPager;

	public PagerContainer2(Context context) {
		this(context, null);
	}

	public PagerContainer2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ViewPager getViewPager() {
		return mPager;
	}
}
