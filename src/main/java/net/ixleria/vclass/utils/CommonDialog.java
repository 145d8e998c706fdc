/*
 * Builds a single-button notice on the dialog_common layout, sized to 80 percent of the screen
 * width. The layout's cancel view is hidden, so the confirm view is the only button.
 */
package net.ixleria.vclass.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import net.ixleria.vclass.R;

/**
 * Notice dialog with a message and one button (dialog_common). The button calls onRightClick;
 * closing the dialog with back or a touch outside calls onLeftClick.
 */
public class CommonDialog extends Dialog {

    private static final String TAG = "CommonDialog";

    public interface OnDialogListener {
        void onLeftClick();

        void onRightClick();
    }

    public CommonDialog(Activity activity, String message, String button, final OnDialogListener listener) {
        super(activity, R.style.dialog_normal);
        setContentView(R.layout.dialog_common);
        // The width is changed on the window's attributes and written back with setAttributes, so
        // the window picks up the new size.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // For example, a screen 1080 px wide gives 864 px.
        lp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8);
        getWindow().setAttributes(lp);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        TextView confirmTv = (TextView) findViewById(R.id.tv_confirm);
        confirmTv.setText(button);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not fire the cancel listener, so the button path calls only
                // onRightClick.
                dismiss();
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Fires when the dialog is cancelled by back, by a touch outside, or by a call to
                // cancel(), but not on dismiss.
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
    }
}
