package iclass.mathflat.parent.student.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off. With paging disabled it takes no touch at all, so
 * pages change only through setCurrentItem (the tabs).
 */
public class MainViewPager extends ViewPager {

	private boolean enabled = true;

	public MainViewPager(Context context) {
		super(context);
	}

	public MainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enabled) return false;
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!enabled) return false;
		return super.onInterceptTouchEvent(event);
	}
}
