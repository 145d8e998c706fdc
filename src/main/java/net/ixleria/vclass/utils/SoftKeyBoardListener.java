/*
 * Detects the soft keyboard opening and closing by watching the decor view's visible window height
 * on every global layout pass. Each setListener call builds a new watcher and attaches the
 * callback to it. The watcher compares each new height with the last accepted one and reports the
 * difference as the keyboard height.
 */
package net.ixleria.vclass.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import net.ixleria.lib.net.Utils.LogUtil;

/**
 * 通过窗口可见高度的变化监听软键盘的弹出与收起
 */
public class SoftKeyBoardListener {
    private static final String TAG = "SoftKeyBoardListener";
    private final View mRootView;
    /**
     * Last height accepted as stable; 0 means no layout pass has been seen yet, so the first pass
     * only records a baseline.
     */
    private int mVisibleHeight;
    private OnSoftKeyBoardChangeListener mListener;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private SoftKeyBoardListener(Activity activity) {
        mRootView = activity.getWindow().getDecorView();
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mRootView.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                if (mVisibleHeight == 0) {
                    mVisibleHeight = height;
                    return;
                }
                // 高度变化超过 200 像素才算键盘弹出或收起
                if (mVisibleHeight - height > 200) {
                    LogUtil.d(TAG, "keyBoardShow==>" + (mVisibleHeight - height));
                    if (mListener != null) mListener.keyBoardShow(mVisibleHeight - height);
                    mVisibleHeight = height;
                } else if (height - mVisibleHeight > 200) {
                    LogUtil.d(TAG, "keyBoardHide==>" + (height - mVisibleHeight));
                    if (mListener != null) mListener.keyBoardHide(height - mVisibleHeight);
                    mVisibleHeight = height;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The instance is not returned to the caller; it stays reachable through the layout
        // listener registered on the decor view.
        new SoftKeyBoardListener(activity).mListener = listener;
    }
}
