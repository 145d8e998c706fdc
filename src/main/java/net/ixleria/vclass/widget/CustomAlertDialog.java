/*
 * Alert dialog with a title, a message and two buttons, sized to 70% by 60% of the display and
 * reusable across calls. Every show overload ends in the String version. That version updates only
 * non-empty texts, hides the title when it is empty and the right button when its listener is
 * null, then shows the dialog. close dismisses on the activity's UI thread unless the activity is
 * finishing.
 */
package net.ixleria.vclass.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import net.ixleria.vclass.R;

public class CustomAlertDialog extends Dialog {

    private Activity mActivity;
    private Button mLeftBtn;
    private Button mRightBtn;
    private TextView mTxtMessage;
    private TextView mTextTitle;

    public CustomAlertDialog(Context context) {
        super(context, R.style.dialog_normal);
        // The context must be an Activity; other contexts make this cast throw.
        mActivity = (Activity) context;
        //获取布局文件
        this.setContentView(R.layout.dialog_alert);
        //设置属性
        setProperty();

        mTextTitle = (TextView) this.findViewById(R.id.dlg_title);
        mTxtMessage = (TextView) this.findViewById(R.id.dlg_message);
        mLeftBtn = (Button) this.findViewById(R.id.left_btn);
        mRightBtn = (Button) this.findViewById(R.id.right_btn);
    }

    public void show(int title, int msg, int leftText, View.OnClickListener leftClick,
                     int rightText, View.OnClickListener rightClick) {
        // title, msg and leftText must be valid ids, since getString throws for an unknown one.
        // rightText 0 becomes "", which leaves the right button's current text unchanged.
        String rightTest = "";
        if(rightText != 0)
            rightTest = mActivity.getString(rightText);
        this.show(mActivity.getString(title), mActivity.getString(msg),
                mActivity.getString(leftText), leftClick, rightTest, rightClick);
    }

    public void show(String title, String msg, String leftText, View.OnClickListener leftClick,
                     String rightText, View.OnClickListener rightClick){
        // An empty title hides the title view, and a non-empty title shows it again when the dialog
        // is reused.
        if(!TextUtils.isEmpty(title)) {
            mTextTitle.setText(title);
            mTextTitle.setVisibility(View.VISIBLE);
        } else
            mTextTitle.setVisibility(View.GONE);
        // An empty message or left text keeps whatever the view showed before.
        if(!TextUtils.isEmpty(msg))
            mTxtMessage.setText(msg);
        if(!TextUtils.isEmpty(leftText))
            mLeftBtn.setText(leftText);
        mLeftBtn.setOnClickListener(leftClick);
        if(!TextUtils.isEmpty(rightText))
            mRightBtn.setText(rightText);
        // A null rightClick hides the right button, and a non-null one makes it visible again on
        // later calls.
        if(rightClick == null)
            mRightBtn.setVisibility(View.GONE);
        else
            mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setOnClickListener(rightClick);
        super.show();
    }

    public void show(String msg, String leftText, View.OnClickListener leftClick,
                     String rightText, View.OnClickListener rightClick) {
        // Passing "" as the title hides the title view.
        this.show("", msg, leftText, leftClick, rightText, rightClick);
    }

    public void close() {
        // Nothing is dismissed once the activity is finishing; otherwise the dismiss runs on its
        // UI thread.
        if (!mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CustomAlertDialog.this.isShowing())
                        CustomAlertDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * Must be called before show. Android only allows the system alert window type when the app
     * holds the overlay permission.
     */
    public void setCanShowInService() {
        Window window = getWindow();
        window.setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
    }

    private void setProperty() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 获取屏幕尺寸
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // Example: a 1080x1920 display gives a 756x1152 dialog.
        lp.width = (int) (display.getWidth() * 0.7);
        lp.height = (int) (display.getHeight() * 0.6);
        dialogWindow.setAttributes(lp);
    }
}
