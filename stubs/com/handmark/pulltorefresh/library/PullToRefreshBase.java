// Stand-in for Android-PullToRefresh (handmark): a vertical LinearLayout holding the refreshable
// view. A drag that starts with that view at its top (or bottom) edge and is released more than
// three touch slops further down (or up) calls the refresh listener, of either kind, as the library's
// pull does.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final int mPullDistance;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private float mDownY;
    private boolean mCanPullFromStart;
    private boolean mCanPullFromEnd;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mPullDistance = 3 * ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        // Any OnRefreshListener2 is kept; the library's setters clear the other kind.
        mOnRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /**
     * Ends a refresh. Nothing is shown while refreshing, so there is nothing to hide.
     */
    public final void onRefreshComplete() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mCanPullFromStart = mMode.permitsPullFromStart() && !mRefreshableView.canScrollVertically(-1);
                mCanPullFromEnd = mMode.permitsPullFromEnd() && !mRefreshableView.canScrollVertically(1);
                // Keeps receiving the gesture even when the refreshable view does not take it.
                return handled || mCanPullFromStart || mCanPullFromEnd;
            // Fires on every qualifying release, even before onRefreshComplete; the library
            // ignores pulls while refreshing.
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - mDownY;
                boolean down = mCanPullFromStart && dy > mPullDistance;
                boolean up = !down && mCanPullFromEnd && dy < -mPullDistance;
                if ((down || up) && mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh(this);
                }
                if (down && mOnRefreshListener2 != null) {
                    mOnRefreshListener2.onPullDownToRefresh(this);
                } else if (up && mOnRefreshListener2 != null) {
                    mOnRefreshListener2.onPullUpToRefresh(this);
                }
                break;
            default:
                break;
        }
        return handled;
    }
}
