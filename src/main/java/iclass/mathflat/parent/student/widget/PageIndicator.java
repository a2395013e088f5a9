/*
 * Contract for an indicator that follows a ViewPager's pages, itself acting as a page-change
 * listener, and can pass events on to another listener.
 */
package iclass.mathflat.parent.student.widget;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	public void setViewPager(ViewPager view);

	public void setViewPager(ViewPager view, int initialPosition);

	public void notifyDataSetChanged();

	public void setCurrentItem(int item);
	
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);	
}
