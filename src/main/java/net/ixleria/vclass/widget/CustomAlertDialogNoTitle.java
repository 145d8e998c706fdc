package net.ixleria.vclass.widget;

import android.content.Context;
import android.view.View;

/**
 * Message dialog with a confirm and a cancel button and no title, on the dialog_common layout.
 */
public class CustomAlertDialogNoTitle extends CommonDialog {

    public CustomAlertDialogNoTitle(Context context) {
        super(context);
    }

    public void show(String message, String ok, View.OnClickListener okListener,
                     String cancel, View.OnClickListener cancelListener) {
        showDialog(message, ok, cancel, okListener, cancelListener);
    }

    public void close() {
        dismissDialog();
    }
}
