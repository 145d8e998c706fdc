/*
 * Builds a small white popup menu in code with three text rows and forwards a tap to
 * OnDownloadPopupItemClickListener. Each row carries its index as its tag. onClick closes the
 * popup first, then maps index 0 to onStartAll, 1 to onPauseAll and any other index to onClearAll.
 */
package net.ixleria.vclass.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.ixleria.vclass.R;
import net.ixleria.vclass.view.listener.OnDownloadPopupItemClickListener;

/**
 * Options menu of a download group: start all, pause all, clear. A choice closes the menu.
 */
public class DownloadPopup extends PopupWindow implements View.OnClickListener {

    private static final String TAG = "DownloadPopup";
    /**
     * The order of this array defines the tag indexes that onClick switches on.
     */
    private static final String[] ITEMS = {"全部开始", "全部暂停", "清空"};
    private OnDownloadPopupItemClickListener mListener;

    public DownloadPopup(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < ITEMS.length; i++) {
            TextView tv = new TextView(context);
            tv.setText(ITEMS[i]);
            tv.setTag(i);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(context.getResources().getColor(R.color.color_txt_black));
            tv.setOnClickListener(this);
            // Rows are 40dp high and the popup is 120dp wide, both scaled by screen density; for
            // example, density 3 gives 120px rows and a 360px width.
            layout.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));
        }
        setContentView(layout);
        setWidth((int) (120 * density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable with a non-null background lets a tap outside or
        // the back key dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnDownloadPopupItemClickListener(OnDownloadPopupItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the callback, so the menu closes even when no listener is set.
        dismiss();
        if (mListener == null) {
            return;
        }
        switch ((Integer) v.getTag()) {
            case 0:
                mListener.onStartAll();
                break;
            case 1:
                mListener.onPauseAll();
                break;
            default:
                mListener.onClearAll();
                break;
        }
    }
}
