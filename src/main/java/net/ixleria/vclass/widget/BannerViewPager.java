package net.ixleria.vclass.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Banner pager that turns to the next page every show time while started, and ignores swipes
 * while scrolling is disabled.
 */
public class BannerViewPager extends ViewPager {

    private static final String TAG = "BannerViewPager";

    /** LEFT: pages move to the left, so the next page comes in from the right. */
    public enum Direction { LEFT }

    private int mShowTime = 3000;
    private Direction mDirection = Direction.LEFT;
    private boolean mScrollEnabled = true;

    private final Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                int next = getCurrentItem() + 1;
                setCurrentItem(next < getAdapter().getCount() ? next : 0, true);
            }
            postDelayed(this, mShowTime);
        }
    };

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowTime(int showTime) {
        mShowTime = showTime;
    }

    public void setDirection(Direction direction) {
        mDirection = direction;
    }

    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    public void start() {
        stop();
        postDelayed(mPlayRunnable, mShowTime);
    }

    public void stop() {
        removeCallbacks(mPlayRunnable);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollEnabled && super.onTouchEvent(ev);
    }
}
