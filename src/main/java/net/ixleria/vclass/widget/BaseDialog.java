/*
 * Dialog base that skips showing or dismissing when its host activity is finishing or destroyed.
 * Exceptions from show, dismiss and cancel are caught and logged. scanForActivity unwraps
 * ContextWrapper layers of the dialog's context to find that activity; when none is found, show
 * and dismiss do nothing. isRequestFocus, set through setRequestFocus before show, decides whether
 * the window gets the not-focusable flag. When the window gains focus with a zero-size decor view,
 * a relayout is requested.
 */
package net.ixleria.vclass.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import net.ixleria.lib.net.Utils.LogUtil;

public class BaseDialog extends AppCompatDialog implements View.OnClickListener {

    private static final String TAG = "@@@-BaseDialog";
    /**
     * The constructor's context, kept for subclasses.
     */
    protected Context context;
    private boolean isRequestFocus = true;
    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public BaseDialog(Context context) {
        this(context, 0);
    }

    @Override
    public void show() {
        try {
            Activity activity = scanForActivity(getContext());
            if (activity != null) {
                // isDestroyed exists only from API 17, so older devices are checked with
                // isFinishing alone.
                if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                    LogUtil.e(TAG, "show current activity isDestroyed");
                    return;
                }
                // The not-focusable flag is set before super.show() when focus requests are off,
                // and cleared when they are on.
                Window window = getWindow();
                if (window != null) {
                    if (!isRequestFocus) {
                        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    } else {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }
                }
                super.show();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, " show exception = "+e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Recurses through base contexts. A ContextThemeWrapper around an Activity yields that
     * Activity; an application context ends at a base that is neither type and yields null.
     */
    private Activity scanForActivity(Context cont) {
        if (cont == null)
            return null;
        else if (cont instanceof Activity)
            return (Activity)cont;
        else if (cont instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) cont).getBaseContext());

        return null;
    }

    @Override
    public void cancel() {
        try {
            // Exceptions thrown by the platform cancel are logged and not rethrown.
            super.cancel();
        } catch (Exception e) {
            LogUtil.e(TAG, "cancel  exception = "+e.getMessage());
        }
    }

    @Override
    public void dismiss() {
        try {
            Activity activity = scanForActivity(getContext());
            if (activity != null) {
                // When the activity is finishing, destroyed or not found, super.dismiss is not
                // called.
                if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                    LogUtil.e(TAG, "dismiss current activity isDestroyed");
                    return;
                }
                super.dismiss();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "dismiss  exception = "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns this for chaining; it only takes effect if called before show.
     */
    public BaseDialog setRequestFocus(boolean isRequestFocus) {
        this.isRequestFocus = isRequestFocus;
        return this;
    }

    /**
     * Sets both outside-touch and back-key cancelling to the same value.
     */
    public void setCanceable(boolean cancelable){
        setCanceledOnTouchOutside(cancelable);
        setCancelable(cancelable);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Window mWindow = getWindow();
        if (hasFocus && mWindow != null) {
            View decorView = mWindow.getDecorView();
            // A zero width or height after focus is treated as a failed layout and triggers one
            // more layout pass.
            if (decorView.getHeight() == 0 || decorView.getWidth() == 0) {
                decorView.requestLayout();
                LogUtil.d(TAG, "布局异常，重新布局");
            }
        }
    }

    /**
     * No-op; subclasses that register this dialog as a listener override it.
     */
    @Override
    public void onClick(View view) {

    }
}
