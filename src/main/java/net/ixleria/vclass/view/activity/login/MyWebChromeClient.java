/*
 * Handles full-screen video from a WebView by placing the page's custom view over the whole
 * activity window in landscape and removing it again in portrait. The two callbacks share the
 * shown view, its callback and the saved system UI flags. onHideCustomView relies on
 * onShowCustomView having stored them.
 */
package net.ixleria.vclass.view.activity.login;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

public class MyWebChromeClient extends WebChromeClient {

    private View mCustomView;
    private Activity mActivity;
    private CustomViewCallback mCustomViewCallback;
    private int mOriginalSystemUiVisibility;

    public MyWebChromeClient(Activity activity) {
        mActivity = activity;
    }

    // 播放网络视频时全屏会被调用的方法
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // 如果一个视图已经存在，那么立刻终止
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        // Saved before the fullscreen flag is set, so onHideCustomView can restore the previous
        // bars.
        mOriginalSystemUiVisibility = mActivity.getWindow().getDecorView().getSystemUiVisibility();
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mCustomView = view;
        mCustomViewCallback = callback;

        // The cast requires the window's decor view to be a FrameLayout.
        FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
        // 将视频显示在Activity最上层
        decor.addView(mCustomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    // 退出网页全屏时会被调用的方法
    @Override
    public void onHideCustomView() {
        if (mCustomView == null) {
            return;
        }

        // 竖屏
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mCustomView.setVisibility(View.GONE);
        FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
        decor.removeView(mCustomView);
        // 通知WebView自定义视图已隐藏
        mCustomViewCallback.onCustomViewHidden();
        // Clearing the view lets the next onShowCustomView go ahead instead of being rejected at
        // once.
        mCustomView = null;
        mActivity.getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
    }
}
