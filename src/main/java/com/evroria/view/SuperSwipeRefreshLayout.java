/*
 * Touch handling is split between onInterceptTouchEvent and onTouchEvent. The first takes a
 * gesture over only while the child is at its top and the finger has moved down past the touch
 * slop. The second turns that movement into mDistance and slides the ProgressBar header that the
 * constructor adds. mPulling is cleared at each intercepted down and at each release, and
 * mDistance at each release. While refreshing, onInterceptTouchEvent takes no gesture.
 */
package com.evroria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh around one scrolling child: pulling down while the child is at its top shows a
 * spinner; letting go past the trigger distance refreshes until setRefreshing(false).
 */
public class SuperSwipeRefreshLayout extends FrameLayout {

    /**
     * Callbacks come from onTouchEvent: onPullDistance and onPullEnable on every move of a pull,
     * and onRefresh once when a pull is released past the trigger.
     */
    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    private final ProgressBar mHeader;
    private final int mTouchSlop;
    private final int mTrigger;
    private OnPullRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mPulling;
    private float mDownY;
    private int mDistance;

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The trigger distance is 64 dp in pixels, e.g. 128 at density 2, and the header is a
        // square of half that, 64 px.
        mTrigger = (int) (64 * getResources().getDisplayMetrics().density);
        mHeader = new ProgressBar(context);
        mHeader.setVisibility(GONE);
        addView(mHeader, new LayoutParams(mTrigger / 2, mTrigger / 2, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mHeader.setVisibility(refreshing ? VISIBLE : GONE);
        // A refreshing header rests a quarter of the trigger below the top, 32 px at density 2.
        // bringToFront keeps it drawn over the child.
        mHeader.setTranslationY(refreshing ? mTrigger / 4 : 0);
        mHeader.bringToFront();
    }

    /**
     * The scrolling child is the first child that is not the header, so it is found however
     * bringToFront has reordered the children.
     */
    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeader) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = target();
        if (mRefreshing || target == null || target.canScrollVertically(-1)) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - mDownY > mTouchSlop) {
            mPulling = true;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPulling) {
            // Before a pull starts, only an ACTION_DOWN is accepted, and only when not refreshing.
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && !mRefreshing;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The distance is half the finger travel and never negative: 300 px down gives
                // 150.
                mDistance = Math.max(0, (int) ((ev.getY() - mDownY) / 2));
                mHeader.setVisibility(VISIBLE);
                mHeader.bringToFront();
                // The header starts half a trigger above the top, out of sight, and stops once the
                // pull reaches the trigger. At density 2, distance 0 gives -64 and distance 150
                // gives 128 - 64 = 64.
                mHeader.setTranslationY(Math.min(mDistance, mTrigger) - mTrigger / 2);
                if (mListener != null) {
                    mListener.onPullDistance(mDistance);
                    mListener.onPullEnable(mDistance >= mTrigger);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                // Only a release at or past the trigger refreshes. A cancel always hides the
                // header, and mDistance is cleared for the next pull.
                if (mDistance >= mTrigger && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else {
                    setRefreshing(false);
                }
                mDistance = 0;
                return true;
        }
        return true;
    }
}
