/*
 * Shows a full-screen notice about the permissions the app uses. The notice text ends in a
 * clickable section that opens the user agreement and privacy policy page. The back key is
 * swallowed, so the only way out is the agree image: tapping it finishes the screen and records
 * the "permissionHasTip" preference as true. The static start method launches the notice from any
 * Context.
 */
package net.ixleria.vclass.view.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.ixleria.vclass.R;
import net.ixleria.vclass.activity.BaseActivity;
import net.ixleria.vclass.db.Preferences;

/**
 * 关于权限说明的提示页面
 */
public class PermissionNoticeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mAllPermissionTipTv;
    private ImageView mAgreePermissionIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_notice);

        initView();
    }

    private void initView() {
        // 所有权限的全部提示 TextView
        mAllPermissionTipTv = (TextView) findViewById(R.id.tv_all_permission_tip);
        // 让链接可用，开启此事件
        mAllPermissionTipTv.setMovementMethod(LinkMovementMethod.getInstance());

        mAgreePermissionIv = (ImageView) findViewById(R.id.iv_agree_permission);
        mAgreePermissionIv.setOnClickListener(this);

        String allPermissionTipStr = getResources().getString(R.string.all_permission_tip);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(allPermissionTipStr);
        // Both spans run from character index 54 to the end of the resource string. The string
        // must be at least 54 characters long, or setSpan throws an IndexOutOfBoundsException.
        spannableStringBuilder.setSpan(new CommonClickableSpan(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //访问用户协议和隐私政策
                WebViewActivity.goWebViewNoRefreshActivity(getApplicationContext(), getResources().getString(R.string.user_policy_url)
                        , getResources().getString(R.string.user_policy));
            }
        }), 54, allPermissionTipStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // A color span over the same range as the clickable span, on top of the link color set in
        // updateDrawState.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green2)), 54, allPermissionTipStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mAllPermissionTipTv.setText(spannableStringBuilder);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PermissionNoticeActivity.class);
        // NEW_TASK lets a non-Activity Context, such as the application context, start this
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes every back key event, both down and up, so the notice cannot be
        // dismissed without tapping agree.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_agree_permission:
                finish();
                // This runs after finish() is called, and finish only schedules the teardown, so
                // the preference write still happens.
                Preferences.getInstance(getApplicationContext()).putBoolean("permissionHasTip", true);
                break;
            default:
                break;
        }
    }

    /**
     * 通用的点击事件
     */
    private class CommonClickableSpan extends ClickableSpan {
        /**
         * May be null, in which case a click on the span does nothing.
         */
        private View.OnClickListener mListener;

        public CommonClickableSpan(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(@NonNull View view) {
            if (mListener != null) {
                mListener.onClick(view);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the span in the paint's link color with no underline instead of the default
            // underlined link style.
            ds.setColor(ds.linkColor); //设置文字颜色
            ds.setUnderlineText(false); //设置无下划线
        }
    }
}
