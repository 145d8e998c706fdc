/*
 * Confirm/cancel dialog on the dialog_common layout, sized to 60% of the display width, that
 * closes on the back key or a tap outside its content. Each showDialog call sets the listeners
 * (and optionally the texts) and shows only if the dialog is not already showing. Every close path
 * goes through dismissDialog, which runs the dismiss on the UI thread of the activity passed in.
 */
package net.ixleria.vclass.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.ixleria.vclass.R;

public class CommonDialog extends Dialog {
    private Activity mActivity;
    private View mView;
    private final TextView mMessageTv;
    private TextView mConfirmTv;
    private TextView mCancelTv;

    public CommonDialog(Context context) {
        super(context, R.style.dialog_normal);
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        mActivity = (Activity) context;
        mView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_common, null);
        setContentView(mView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 获取屏幕尺寸
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  // 高度
        // Example: a 1080-pixel-wide display gives a 648-pixel-wide dialog.
        lp.width = (int) (display.getWidth() * 0.6);  // 宽度
        dialogWindow.setAttributes(lp);

        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        this.mMessageTv = (TextView) this.findViewById(R.id.tv_message);
        this.mConfirmTv = (TextView) this.findViewById(R.id.tv_confirm);
        mCancelTv = (TextView) this.findViewById(R.id.tv_cancel);
    }

    /**
     * 显示对话框
     */
    public void showDialog(View.OnClickListener ok, View.OnClickListener cancel) {
        // This overload keeps the texts already in the views, from the layout or an earlier call.
        this.mConfirmTv.setOnClickListener(ok);
        this.mCancelTv.setOnClickListener(cancel);

        if (!this.isShowing())
            this.show();
    }

    /**
     * 显示对话框
     */
    public void showDialog(String message, String ok, String cancel, View.OnClickListener onOkListener, View.OnClickListener onCancelLisn) {
        mMessageTv.setText(message);
        mConfirmTv.setText(ok);
        mCancelTv.setText(cancel);
        mConfirmTv.setOnClickListener(onOkListener);
        mCancelTv.setOnClickListener(onCancelLisn);

        if (!isShowing())
            show();
    }

    /**
     * 隐藏对话框
     */
    public void dismissDialog() {
        // runOnUiThread runs at once on the UI thread and posts otherwise; the isShowing check
        // makes repeated calls harmless.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Both the down and the up event of the back key reach here, and each calls dismissDialog.
        // Consuming them keeps the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissDialog();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A down event counts as inside when it falls within mView's bounds widened by 10
            // pixels left, top and right and 20 pixels at the bottom. Example: with a 600x300
            // view, (605, 315) stays open while (615, 100) dismisses.
            if (event.getX() >= -10 && event.getY() >= -10) {
                if (event.getX() < mView.getWidth() + 10 && event.getY() < mView.getHeight() + 20) {
                    return super.onTouchEvent(event);
                }
            }
            dismissDialog();
            return true;
        }

        return super.onTouchEvent(event);
    }
}
