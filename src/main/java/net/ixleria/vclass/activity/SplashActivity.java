/*
 * Shows the launch screen: until the stored privacy flag is set it shows an agreement dialog, and
 * once agreed it either runs a three-page first-run guide with indicator dots or shows the splash
 * image and moves on. Navigation runs through mHandler: init or the guide's start button posts a
 * delayed message, handleMessage dispatches it to a goTo method, and that method starts the next
 * activity and finishes this one. init must run before any goTo method, since it sets the mContext
 * they cast to Activity. Pending messages are cleared in onDestroy.
 */
package net.ixleria.vclass.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

import net.ixleria.vclass.R;
import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.adapter.GuideAdapter;
import net.ixleria.vclass.sdk.AppSdkContext;
import net.ixleria.vclass.utils.Util;
import net.ixleria.vclass.view.activity.MainActivity;
import net.ixleria.vclass.view.activity.login.LoginActivity;
import net.ixleria.vclass.view.activity.login.WebViewActivity;
import net.ixleria.vclass.widget.AppPrivacyAgreeDialog;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener{
    /**
     * 加载时间
     */
    public static final int LOADING_TIME = 500;

    //消息处理辨识标志
    private final int MSG_ID_START_HELP = 0x01;
    private final int MSG_ID_START_MAIN = 0x02;
    private final int MSG_ID_START_LOGIN = 0x03;

    private ImageView mSplashIv;
    private ViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    /**
     * Guide pages in display order; stays null when the guide is not shown, which onPageSelected
     * checks before using it.
     */
    private List<View> mViews;
    private GuideAdapter mAdapter;
    private OnGuidePageChangeListener mOnPageChangeListener;

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so the
     * delayed navigation messages are handled on the main thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_ID_START_HELP:   // 引导页
                    goToHelp();
                    break;
                case MSG_ID_START_MAIN:  // 进入到主页面
                    goToMain();
                    break;
                case MSG_ID_START_LOGIN:  // 登陆页面
                    goToLogin();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title and fullscreen window features are requested before super.onCreate and
        // setContentView, because window features must be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ui);

        mSplashIv = (ImageView) findViewById(R.id.iv_splash);
        // Loads the splash drawable through Universal Image Loader by wrapping its resource id in
        // the library's drawable URI scheme.
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.icon_splash)),mSplashIv);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mIndicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);

        // A missing key reads as false, so a fresh install always sees the agreement dialog first.
        boolean isAgree = mPreferencesCommons.getBoolean("KEY_PRIVACY_AGREE", false);
        if(isAgree) {
            init();
        } else {
            AppPrivacyAgreeDialog.showDialog(this, new AppPrivacyAgreeDialog.AppPrivateActionCallback() {
                @Override
                public void confirm(AppPrivacyAgreeDialog dialog) {
                    // The flag is saved first so later launches skip the dialog; analytics and the
                    // SDK are started only after consent, and then the normal flow continues
                    // through init.
                    mPreferencesCommons.putBoolean("KEY_PRIVACY_AGREE", true);
                    VClassApp.getInstance().initUmengAnalytics();
                    AppSdkContext.getInstance().init(VClassApp.getInstance());
                    init();
                }

                @Override
                public void cancle(AppPrivacyAgreeDialog dialog) {
                    // Declining closes the dialog and finishes the activity, so nothing past the
                    // dialog runs.
                    dialog.dismiss();
                    finish();
                }

                @Override
                public void openPrivacy(String title, String url) {
                    WebViewActivity.goWebViewNoRefreshActivity(SplashActivity.this, title, url);
                }
            });
        }
    }

    private void init() {
        // mContext is set here rather than in onCreate, so goToMain and goToLogin, which cast it
        // to Activity, work only after init has run.
        mContext = this;
        // First run: the splash image is hidden and the guide pager is shown; the start button on
        // the last page is wired to onClick, which ends the guide.
        if (mPreferencesCommons.getFirstRun()) {
            mSplashIv.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            mIndicatorLayout.setVisibility(View.VISIBLE);
            mViews = new ArrayList<View>();
            mViews.add(LayoutInflater.from(this).inflate(R.layout.item_guide_page2, null));
            mViews.add(LayoutInflater.from(this).inflate(R.layout.item_guide_page3, null));
            View view42 = LayoutInflater.from(this).inflate(R.layout.item_guide_page4, null);
            ImageView iv_start = (ImageView) view42.findViewById(R.id.iv_start);
            iv_start.setOnClickListener(this);
            mViews.add(view42);

            mAdapter = new GuideAdapter(mViews);
            mViewPager.setAdapter(mAdapter);
            mOnPageChangeListener = new OnGuidePageChangeListener();
            mViewPager.addOnPageChangeListener(mOnPageChangeListener);

            // One shared LayoutParams gives every dot the same right and bottom margin, taken from
            // dimension resources.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.padding4);
            params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.padding10);
            // Cleared before adding so a repeated init does not duplicate dots; one dot is added
            // per guide page, all disabled, and setEnabled chooses which state the selector
            // background draws.
            mIndicatorLayout.removeAllViews();
            for (int i = 0; i < mViews.size(); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setBackgroundResource(R.drawable.banner_indicator_bg_selector);
                imageView.setEnabled(false);
                imageView.setLayoutParams(params);
                mIndicatorLayout.addView(imageView);
            }
            // The first page starts selected, so dot 0 is enabled and recorded as the previous dot
            // for onPageSelected.
            View firstDot = mIndicatorLayout.getChildAt(0);
            if (firstDot != null) {
                firstDot.setEnabled(true);
                mOnPageChangeListener.preDotPosition = 0;
            }
        }else {
            mSplashIv.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            mIndicatorLayout.setVisibility(View.GONE);
            // Returning user: the splash stays visible for LOADING_TIME (500 ms) before the
            // handler opens the main screen.
            mHandler.sendEmptyMessageDelayed(MSG_ID_START_MAIN, LOADING_TIME);
        }
    }

    /**
     * 跳转到引导页面
     */
    private void goToHelp() {
        mHandler.removeMessages(MSG_ID_START_HELP);
        Util.runIn((Activity) mContext);
        finish();
    }

    /**
     * 跳转到主页面
     */
    private void goToMain() {
        Intent intent = new Intent(mContext, MainActivity.class);
        mContext.startActivity(intent);
        Util.runIn((Activity) mContext);
        finish();
    }

    /**
     * 跳转到登陆页面
     */
    private void goToLogin() {
        // Drops any pending main-screen message so the main screen is not also opened after login
        // has started.
        mHandler.removeMessages(MSG_ID_START_MAIN);
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
        Util.runIn((Activity) mContext);
        finish();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Removing all callbacks and messages stops a delayed navigation from starting an activity
        // after this one is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_start:
                // Saves the first-run flag so the guide is skipped on the next launch, then
                // switches back to the splash image and takes the same delayed path to the main
                // screen as a returning user.
                mPreferencesCommons.saveFirstRun();
                mViewPager.setVisibility(View.GONE);
                mIndicatorLayout.setVisibility(View.GONE);
                mSplashIv.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(MSG_ID_START_MAIN, LOADING_TIME);
                break;

            default:
                break;
        }
    }

    /**
     * Moves the enabled state from the previous indicator dot to the dot for the newly selected
     * page.
     */
    private class OnGuidePageChangeListener implements ViewPager.OnPageChangeListener {
        public int preDotPosition = 0;

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int position) {
            if (mViews == null || mViews.isEmpty()) {
                return;
            }

            // The modulo keeps the index within the dot count; with three pages, position 2 gives
            // dot 2. preDotPosition is then updated so the next change disables this dot.
            int newPosition = position % mViews.size();
            View disablePreDot = mIndicatorLayout.getChildAt(preDotPosition);
            disablePreDot.setEnabled(false);
            View newSelectedDot = mIndicatorLayout.getChildAt(newPosition);
            newSelectedDot.setEnabled(true);
            preDotPosition = newPosition;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
}
