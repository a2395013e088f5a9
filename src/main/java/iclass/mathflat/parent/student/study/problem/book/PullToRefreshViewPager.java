package iclass.mathflat.parent.student.study.problem.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The book's page pager with a pull at either end: pulling at the first page asks for the previous
 * window of pages and pulling at the last page asks for the next one.
 */
public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {

	public PullToRefreshViewPager(Context context) {
		super(context);
	}

	public PullToRefreshViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ViewPager createRefreshableView(Context context, AttributeSet attrs) {
		// The layout's attributes (id, size, padding) belong to this wrapper. The inner pager gets
		// its own id, which a ViewPager needs to keep its state.
		ViewPager viewPager = new ViewPager(context);
		viewPager.setId(View.generateViewId());
		return viewPager;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ViewPager viewPager = getRefreshableView();
		PagerAdapter adapter = viewPager.getAdapter();
		return adapter != null && viewPager.getCurrentItem() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ViewPager viewPager = getRefreshableView();
		PagerAdapter adapter = viewPager.getAdapter();
		return adapter != null && viewPager.getCurrentItem() == adapter.getCount() - 1;
	}
}
