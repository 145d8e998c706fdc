/*
 * Shows a consent dialog that cannot be cancelled and routes each user choice to an
 * AppPrivateActionCallback. showDialog builds the dialog through Builder and shows it. Only after
 * that does it look up the buttons and the message view, because onCreate inflates the layout on
 * the first show. Agree dismisses the dialog before calling confirm, while cancel only calls
 * cancle and leaves closing to the callback. Three colored, tappable ranges in the message each
 * call openPrivacy with a string resource and a fixed title.
 */
package net.ixleria.vclass.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.vclass.R;

public class AppPrivacyAgreeDialog extends BaseDialog {
    private static String TAG = "AppPrivacyAgreeDialog";
    private TextView sub_message;
    private TextView tv_cancel;
    private TextView tv_agree;
    private Builder mBuilder;

    public AppPrivacyAgreeDialog(Builder mBuilder, Context context) {
        super(context, R.style.NormalDialog);
        this.mBuilder = mBuilder;
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_app_agree);
        sub_message = (TextView) findViewById(R.id.sub_message);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_agree = (TextView) findViewById(R.id.tv_agree);
        // Back key and outside taps cannot close the dialog, so it is closed through the button
        // handlers or by the callback.
        setCancelable(false);
    }

    /**
     * Returns whatever findViewById finds for resId, which is null when the current content holds
     * no such view.
     */
    public View findViewByResId(@IdRes int resId) {
        View v = findViewById(resId);
        try {
            if (v == null)
                throw new Throwable("view cannout be null!");
        } catch (Throwable e) {
        }
        return v;
    }

    public static void showDialog(final Activity mBaseActivity, final AppPrivateActionCallback appPrivateActionCallback) {
        final AppPrivacyAgreeDialog baseDialog = new Builder().build(mBaseActivity);
        // Must come before the lookups below: the views exist only after onCreate has run inside
        // the first show.
        baseDialog.show();
        baseDialog.findViewByResId(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here; the callback receives it and decides whether
                // to close it.
                appPrivateActionCallback.cancle(baseDialog);
            }
        });
        baseDialog.findViewByResId(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "onClick: ");
                // Dismisses first, so confirm runs with the dialog already closing.
                baseDialog.dismiss();
                appPrivateActionCallback.confirm(baseDialog);
            }
        });
        ClickableSpan clickSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                appPrivateActionCallback.openPrivacy(mBaseActivity.getString(R.string.app_agreement1), "《用户注册条款》");
            }
        };

        ClickableSpan clickSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                appPrivateActionCallback.openPrivacy(mBaseActivity.getString(R.string.app_policy), "《隐私保护政策》");
            }
        };

        ClickableSpan clickSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View v) {

                appPrivateActionCallback.openPrivacy(mBaseActivity.getString(R.string.app_kids_policy), "《儿童隐私保护政策》");
            }
        };

        TextView tv = (TextView) baseDialog.findViewByResId(R.id.sub_message);
        SpannableStringBuilder ssb = new SpannableStringBuilder()
                .append(mBaseActivity.getString(R.string.res_app_agree_des));
        // Spans use fixed character offsets into the resource text: [63,71), [72,80) and [81,91).
        // These are 8, 8 and 10 characters with a one-character gap between them. The text must
        // therefore be at least 91 characters long, or setSpan throws.
        ssb.setSpan(clickSpan1, 63, 63 + 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(clickSpan2, 63 + 9, 63 + 9 + 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(clickSpan3, 63 + 18, 63 + 18 + 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        int green = mBaseActivity.getResources().getColor(R.color.green1);
        // Colors exactly the same three ranges as the click spans, so the visible links and the
        // tappable areas match.
        ssb.setSpan(new ForegroundColorSpan(green), 63, 63 + 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(green), 63 + 9, 63 + 9 + 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(green), 63 + 18, 63 + 18 + 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, and
        // openPrivacy would never be called.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT); //设置点击后高亮部分的颜色
        tv.setText(ssb);

    }

    /**
     * Holds two optional click listeners and creates the dialog with itself attached; showDialog
     * uses a fresh Builder with neither listener set.
     */
    public static class Builder {
        private View.OnClickListener positiveClickListener;
        private View.OnClickListener negativeClickListaner;

        public void setPositiveClickListener(View.OnClickListener positiveClickListener) {
            this.positiveClickListener = positiveClickListener;
        }

        public void setNegativeClickListaner(View.OnClickListener negativeClickListaner) {
            this.negativeClickListaner = negativeClickListaner;
        }

        public AppPrivacyAgreeDialog build(Context context) {
            return new AppPrivacyAgreeDialog(this, context);
        }
    }

    /**
     * confirm is called after dismiss and cancle while the dialog is still showing. openPrivacy
     * gets a string resource value plus a display title.
     */
    public interface AppPrivateActionCallback {
        void confirm(AppPrivacyAgreeDialog dialog);

        void cancle(AppPrivacyAgreeDialog dialog);

        void openPrivacy(String url, String title);
    }
}
