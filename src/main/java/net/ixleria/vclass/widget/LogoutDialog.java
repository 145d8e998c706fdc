package net.ixleria.vclass.widget;

import android.content.Context;
import android.widget.TextView;

import net.ixleria.vclass.R;

/**
 * Asks for confirmation before logging out; showDialog(ok, cancel) comes from CommonDialog.
 */
public class LogoutDialog extends CommonDialog {

    public LogoutDialog(Context context) {
        super(context);
        ((TextView) findViewById(R.id.tv_message)).setText("确定要退出登录吗？");
    }
}
