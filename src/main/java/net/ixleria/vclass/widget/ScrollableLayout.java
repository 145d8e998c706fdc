/*
 * Measures itself taller than its given height by the header's height, and scrolls its own content
 * between 0 and that header height. Touch interception decides when a vertical drag belongs to
 * this layout rather than to the children. Once a drag is claimed, onTouchEvent moves the scroll
 * offset by the finger's travel, clamped to that range.
 */
package net.ixleria.vclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical layout of a header (first child) over content (second child, as tall as this layout).
 * Dragging up first scrolls the header away; dragging down brings it back once the inner list
 * (see ScrollableHelper) is at its top. Other moves go to the children.
 */
public class ScrollableLayout extends LinearLayout {

    private static final String TAG = "ScrollableLayout";
    private final ScrollableHelper mHelper = new ScrollableHelper();
    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;
    /**
     * Header height in pixels, which is the largest allowed scroll offset; it is updated on every
     * measure.
     */
    private int mMaxScrollY;

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        View content = getChildAt(1);
        if (header == null || content == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The header is measured with unbounded height so that its full natural height becomes the
        // scroll range.
        measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
        mMaxScrollY = header.getMeasuredHeight();
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: given 1600px with a 400px header, the layout measures as 2000px; the content is
        // then re-measured to exactly 1600px, so it fills the screen once the header has scrolled
        // away.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + mMaxScrollY, MeasureSpec.EXACTLY));
        content.measure(MeasureSpec.makeMeasureSpec(content.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clamps the current offset to the header range, which may have become smaller.
        scrollTo(0, Math.min(getScrollY(), mMaxScrollY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, so the slop check covers the whole drag so far.
                float dy = ev.getY() - mDownY;
                // Claims upward drags while the header is still partly visible, and downward drags
                // only when the layout is scrolled and the inner list is at its top; otherwise the
                // child keeps the gesture.
                if (Math.abs(dy) > mTouchSlop && ((dy < 0 && getScrollY() < mMaxScrollY)
                        || (dy > 0 && getScrollY() > 0 && mHelper.isTop()))) {
                    // Offset tracking starts from this point, so the distance already moved past
                    // the slop is not applied all at once.
                    mLastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Moving the finger up lowers getY and raises the offset; for example, scrollY 100,
            // last 500 and now 480 give 120.
            int y = (int) (getScrollY() + mLastY - ev.getY());
            scrollTo(0, Math.max(0, Math.min(y, mMaxScrollY)));
            mLastY = ev.getY();
        }
        // Always consumes the event, so the gesture stays with this layout until it ends.
        return true;
    }
}
