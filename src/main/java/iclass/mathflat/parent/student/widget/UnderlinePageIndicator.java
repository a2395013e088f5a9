/*
 * Follows the pager through page callbacks it registers for itself and draws one filled rectangle.
 * The rectangle sits under the current tab's indicator and slides toward the next tab by the
 * scroll offset; with no visible tab it takes an even share of this view's width. While scrolling
 * the bar stays opaque; once at rest it waits and then fades out step by step. Tab-to-pager sync
 * runs through a layout listener registered only while the view is attached and has a tab host,
 * and pager-to-tab sync runs in onPageSelected.
 */
package iclass.mathflat.parent.student.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.viewpager.widget.ViewPager;

/**
 * Draws a bar under the tab of the current page and keeps a TabHost and a ViewPager in step: a
 * page change selects its tab, and a tab picked by the user moves the pager. Without a tab host
 * the width is split evenly between the pages. Page events are passed on to the listener given to
 * setOnPageChangeListener.
 */
public class UnderlinePageIndicator extends View implements PageIndicator {

	private static final int FADE_DELAY = 300;
	private static final int FADE_FRAME_MS = 30;
	/**
	 * Each step removes 25 from the alpha: 255, 230, … 5, then 0. That is eleven runs 30 ms apart,
	 * so the bar is gone about 600 ms after a fade is scheduled.
	 */
	private static final int FADE_STEP = 0xFF / 10;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mFades = true;

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private TabHost mTabHost;
	private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
	private int mCurrentPage;
	private float mPositionOffset;
	/**
	 * A reused buffer for getLocationInWindow, so onDraw does not allocate.
	 */
	private final int[] mLocation = new int[2];

	private final Runnable mFadeRunnable = new Runnable() {
		@Override
		public void run() {
			// Stops the chain once fading is switched off.
			if (!mFades) return;
			int alpha = Math.max(mPaint.getAlpha() - FADE_STEP, 0);
			mPaint.setAlpha(alpha);
			invalidate();
			if (alpha > 0) {
				postDelayed(this, FADE_FRAME_MS);
			}
		}
	};

	/**
	 * TabHost has a single tab listener, which the screens set themselves, so a tab change is seen
	 * here on the layout pass that follows it (the tab content changes visibility). Registered
	 * while this view is in a window.
	 */
	private final ViewTreeObserver.OnGlobalLayoutListener mTabFollower = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			if (mTabHost == null || mViewPager == null || mViewPager.getAdapter() == null) return;
			int tab = mTabHost.getCurrentTab();
			// Following the tab only when the pager is idle keeps a tab change from fighting a
			// swipe. The range check skips tabs the pager has no page for, and the inequality
			// keeps the onPageSelected-to-setCurrentTab round trip from looping.
			if (mScrollState == ViewPager.SCROLL_STATE_IDLE && tab >= 0
					&& tab < mViewPager.getAdapter().getCount() && tab != mViewPager.getCurrentItem()) {
				mViewPager.setCurrentItem(tab);
			}
			// Redraws on every layout pass, so the bar follows changes in tab size and position.
			invalidate();
		}
	};

	public UnderlinePageIndicator(Context context) {
		super(context);
		mPaint.setColor(0xFF33B5E5);
	}

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xFF33B5E5);
	}

	public int getSelectedColor() {
		return mPaint.getColor();
	}

	public void setSelectedColor(int selectedColor) {
		mPaint.setColor(selectedColor);
		invalidate();
	}

	public void setFades(boolean fades) {
		if (fades == mFades) return;
		mFades = fades;
		if (fades) {
			// post starts the fade at once, without FADE_DELAY.
			post(mFadeRunnable);
		} else {
			removeCallbacks(mFadeRunnable);
			mPaint.setAlpha(0xFF);
			invalidate();
		}
	}

	public void setTabHost(TabHost tabHost) {
		// Registers only when the first tab host arrives while attached; otherwise
		// onAttachedToWindow registers it. A later null tab host leaves the listener in place, and
		// it then returns early.
		if (mTabHost == null && tabHost != null && isAttachedToWindow()) {
			getViewTreeObserver().addOnGlobalLayoutListener(mTabFollower);
		}
		mTabHost = tabHost;
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mTabHost != null) {
			getViewTreeObserver().addOnGlobalLayoutListener(mTabFollower);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnGlobalLayoutListener(mTabFollower);
		super.onDetachedFromWindow();
	}

	/**
	 * The tab indicator of a page, or null when there is no tab host or no such visible tab.
	 */
	private View getTabView(int page) {
		if (mTabHost == null) return null;
		TabWidget widget = mTabHost.getTabWidget();
		if (widget == null || page < 0 || page >= widget.getTabCount()) return null;
		View tab = widget.getChildTabViewAt(page);
		// A tab that is not yet laid out (width 0) gives null, so onDraw falls back to the even
		// split.
		return tab != null && tab.getVisibility() == VISIBLE && tab.getWidth() > 0 ? tab : null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null || mViewPager.getAdapter() == null) return;
		int count = mViewPager.getAdapter().getCount();
		if (count == 0) return;
		// After the adapter shrinks, this clamps to the last page; setCurrentItem invalidates, so
		// the next pass draws there.
		if (mCurrentPage >= count) {
			setCurrentItem(count - 1);
			return;
		}

		float left, right;
		View tab = getTabView(mCurrentPage);
		if (tab != null) {
			// Tab positions are in the tab widget; shift them into this view.
			mTabHost.getTabWidget().getLocationInWindow(mLocation);
			int shift = mLocation[0];
			getLocationInWindow(mLocation);
			shift -= mLocation[0];
			left = tab.getLeft();
			right = tab.getRight();
			View next = getTabView(mCurrentPage + 1);
			// Example: with an offset of 0.25 and tab lefts of 0 and 200, the bar's left is 50.
			if (next != null && mPositionOffset > 0) {
				left += (next.getLeft() - left) * mPositionOffset;
				right += (next.getRight() - right) * mPositionOffset;
			}
			left += shift;
			right += shift;
		} else {
			// Example: a width of 400 with no padding and 4 pages gives 100 per page, so page 1 at
			// offset 0.5 draws from 150 to 250.
			float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
			left = getPaddingLeft() + pageWidth * (mCurrentPage + mPositionOffset);
			right = left + pageWidth;
		}
		canvas.drawRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom(), mPaint);
	}

	@Override
	public void setViewPager(ViewPager viewPager) {
		// Passing the same pager again is ignored, so the listener is not registered twice.
		if (mViewPager == viewPager) return;
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = viewPager;
		mViewPager.addOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		mPositionOffset = 0;
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) return;
		mViewPager.setCurrentItem(item);
		// Also set here, so the bar is placed even when no page callback follows.
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		mScrollState = state;
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPositionOffset = positionOffset;
		if (mFades) {
			// Positive pixels mean mid-scroll: the bar goes opaque and any pending fade is
			// dropped. At rest, a fade is scheduled unless the user is still dragging.
			if (positionOffsetPixels > 0) {
				removeCallbacks(mFadeRunnable);
				mPaint.setAlpha(0xFF);
			} else if (mScrollState != ViewPager.SCROLL_STATE_DRAGGING) {
				postDelayed(mFadeRunnable, FADE_DELAY);
			}
		}
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// During a scroll, onPageScrolled already tracks the position; setting it here would make
		// the bar jump before the settle ends.
		if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
			mCurrentPage = position;
			mPositionOffset = 0;
			invalidate();
			if (mFades) {
				removeCallbacks(mFadeRunnable);
				mPaint.setAlpha(0xFF);
				postDelayed(mFadeRunnable, FADE_DELAY);
			}
		}
		// After setCurrentTab, the layout follower finds the tab equal to the current item and
		// does nothing, so no loop starts.
		if (mTabHost != null && mTabHost.getCurrentTab() != position) {
			mTabHost.setCurrentTab(position);
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}
}
