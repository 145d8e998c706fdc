package net.ixleria.vclass.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import net.ixleria.vclass.R;

/**
 * Modal spinner with a message, shown around requests. NormalDialog is an AppCompat dialog theme,
 * which AppCompatDialog requires.
 */
public class LoadingDialog extends BaseDialog {

    private static final String TAG = "LoadingDialog";
    private TextView mMessageTv;

    public LoadingDialog(Context context) {
        super(context, R.style.NormalDialog);
        setContentView(R.layout.layout_loading_dialog);
        mMessageTv = (TextView) findViewById(R.id.tv_loading_msg);
        setCanceledOnTouchOutside(false);
    }

    /**
     * An empty message keeps the layout's default text.
     */
    public void setMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            mMessageTv.setText(message);
        }
    }

    public void show(String message) {
        setMessage(message);
        show();
    }

    public void show(int resId) {
        show(getContext().getString(resId));
    }

    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
