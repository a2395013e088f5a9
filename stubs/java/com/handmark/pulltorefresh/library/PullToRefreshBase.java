// Stand-in for PullToRefresh's PullToRefreshBase (library not served by any registry here).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A container around a refreshable view. A drag that starts while the view is at its start and
 * pulls further that way calls onPullDownToRefresh; one at its end pulling past it calls
 * onPullUpToRefresh. The drag's main axis decides the direction (down/right is towards the
 * start). Touches still reach the view; a pull counts once it is released.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {
    private final T mRefreshableView;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private final float mPullDistance;
    private float mDownX, mDownY;
    private boolean mReadyStart, mReadyEnd;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 3f;
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Makes the view that this container holds. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows its very start, so a pull towards the start may refresh. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the view shows its very end, so a pull past the end may refresh. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /** Marks a refresh as running (the caller loads); pulls are ignored until onRefreshComplete. */
    public void setRefreshing() {
        mRefreshing = true;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mReadyStart = isReadyForPullStart();
                mReadyEnd = isReadyForPullEnd();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - mDownX, dy = event.getY() - mDownY;
                float pull = Math.abs(dx) > Math.abs(dy) ? dx : dy;
                if (!mRefreshing && mListener != null && Math.abs(pull) >= mPullDistance) {
                    if (pull > 0 && mReadyStart) {
                        mRefreshing = true;
                        mListener.onPullDownToRefresh(this);
                    } else if (pull < 0 && mReadyEnd) {
                        mRefreshing = true;
                        mListener.onPullUpToRefresh(this);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /** Told when the view is pulled at its start (down) or at its end (up). */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
