/*
 * Layout that receives the touches its children do not consume and reports them to one listener as
 * either a drag in a fixed area or a tap. The first move past the system touch slop fixes the area
 * for the rest of the gesture. Later moves report per-event steps. Lifting the finger ends the
 * drag or, if no drag began, counts as a tap.
 */
package com.ixleria.media.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Holds the video and its controllers, and turns touches its children leave alone into gestures
 * for the active controller. "which" tells the area: 0 a vertical drag on the left half, 1 one on
 * the right half, 2 the whole view (horizontal drags and taps). Steps are the move since the last
 * event, in pixels.
 */
public class ControllerView extends RelativeLayout {
    private static final String TAG = "ControllerView";
    /**
     * WHICH_NONE means no drag has been classified yet in the current gesture.
     */
    private static final int WHICH_NONE = -1, WHICH_LEFT = 0, WHICH_RIGHT = 1, WHICH_WHOLE = 2;
    private OnControlEventListener mGestureListener;
    /**
     * Scaled minimum distance, in pixels, before a movement counts as a drag.
     */
    private final int mTouchSlop;
    private float mDownX, mDownY, mLastX, mLastY;
    private int mWhich = WHICH_NONE;

    public interface OnControlEventListener {
        void onTouchMove(int which, float steppingX, float steppingY);

        void onTouchUp(int which);

        void onTap(int which);
    }

    public ControllerView(Context context) {
        this(context, null);
    }

    public ControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setGestureListener(OnControlEventListener listener) {
        mGestureListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mGestureListener == null) {
            // Without a listener, the view behaves like a plain RelativeLayout.
            return super.onTouchEvent(ev);
        }
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                // Each new gesture starts unclassified, whatever the last one was.
                mWhich = WHICH_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mWhich == WHICH_NONE) {
                    float dx = Math.abs(x - mDownX), dy = Math.abs(y - mDownY);
                    // Moves under the slop are ignored, so small jitter still ends as a tap.
                    if (Math.max(dx, dy) < mTouchSlop) {
                        break;
                    }
                    // The dominant axis decides, and a tie counts as horizontal. The side comes
                    // from the down point, not the current one. Example: width 1080, slop 16, down
                    // at (100, 200) and a move to (105, 230) gives dx 5 and dy 30, so the drag is
                    // vertical; since 100 < 540 it is the left area.
                    mWhich = dx >= dy ? WHICH_WHOLE : (mDownX < getWidth() / 2f ? WHICH_LEFT : WHICH_RIGHT);
                }
                // The first reported step is measured from the down point, because mLastX and
                // mLastY still hold it.
                mGestureListener.onTouchMove(mWhich, x - mLastX, y - mLastY);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mWhich != WHICH_NONE) {
                    mGestureListener.onTouchUp(mWhich);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mGestureListener.onTap(WHICH_WHOLE);
                }
                mWhich = WHICH_NONE;
                break;
            default:
                break;
        }
        // Consuming every event, including the down, keeps the rest of the gesture coming to this
        // view.
        return true;
    }
}
