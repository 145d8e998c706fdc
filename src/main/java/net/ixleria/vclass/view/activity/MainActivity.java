/*
 * Hosts the app's three bottom tabs as fragments that are hidden and shown rather than replaced,
 * and keeps the login-dependent state behind them up to date. onCreate wires the tab icons, builds
 * the fragment list, shows the learning-center tab, registers a login/logout receiver and attaches
 * three presenters before refreshLibraryId first uses them. Presenter callbacks write sid, user id
 * and site domains into preferences or the app cache, send refresh broadcasts or switch tabs.
 * Version-check results come back through mHandler as message 1002 and open a static update
 * dialog, which onDestroy dismisses and clears.
 */
package net.ixleria.vclass.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.ixleria.lib.net.Utils.TextUtil;
import net.ixleria.vclass.R;
import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.activity.BaseFragmentActivity;
import net.ixleria.vclass.bean.UpdateBean;
import net.ixleria.vclass.bean.v2.SiteDomain;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.presenter.main.AddFavorPresenter;
import net.ixleria.vclass.presenter.main.LibExpirePresenter;
import net.ixleria.vclass.presenter.main.SiteDomainPresenter;
import net.ixleria.vclass.utils.CheckVersionUtil;
import net.ixleria.vclass.utils.Util;
import net.ixleria.vclass.view.IView.IAddFavorView;
import net.ixleria.vclass.view.IView.ILibExpireView;
import net.ixleria.vclass.view.IView.ISiteDomainView;
import net.ixleria.vclass.view.activity.login.LoginActivity;
import net.ixleria.vclass.view.activity.login.PermissionNoticeActivity;
import net.ixleria.vclass.view.fragment.HomePageFragment;
import net.ixleria.vclass.view.fragment.LearnCenterCourseFragment;
import net.ixleria.vclass.view.fragment.UserCenterFragment;
import net.ixleria.vclass.widget.CustomAlertDialog;
import net.ixleria.vclass.widget.ToastFactory;

public class MainActivity extends BaseFragmentActivity implements
        View.OnClickListener, ILibExpireView, ISiteDomainView, IAddFavorView {

    /**
     * Holds the transaction only for the duration of one showTab call; a new one is begun on each
     * switch.
     */
    private FragmentTransaction ft;

    private HomePageFragment homePageFragment;
    private LearnCenterCourseFragment learnCenterCourseFragment;
    private UserCenterFragment userCenterFragment;

    /**
     * -1 means no tab has been shown yet, so the first showTab hides nothing and setSelect
     * highlights no icon until an index is set.
     */
    private int currentTabIndex = -1;

    private ImageView mLearnCenterBtn;
    private ImageView mAllCourseBtn;
    private ImageView mUserCenter;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private long exitTime;

    /**
     * These indices double as positions in fragmentList, so they must match the add order in
     * initFragments.
     */
    private final int TAB_INDEX_LEARNCENTER = 0x00;
    private final int TAB_INDEX_ALLCOURSE = 0x01;
    private final int TAB_INDEX_PERSONAL = 0x02;

    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    private static final String TAG = "MainActivity";

    /**
     * Static so that the static showUpdateInfoDialog can dismiss a previous dialog; onDestroy sets
     * it back to null.
     */
    private static CustomAlertDialog updateDialog;
    private CommonReceiver mReceiver;

    /**
     * 广播(登录以及注销广播)
     */
    private class CommonReceiver extends BroadcastReceiver {

        /**
         * A login success refreshes the library id and then broadcasts a learned-refresh action,
         * while a logout only refreshes the library id.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals(
                        "net.ixleria.vclass.LOGIN_SUCCESS_ACTION")) {
                    //刷新学习中心
                    refreshLibraryId();
                    Intent intentBroadcast = new Intent(
                            "com.net.ixleria.vclass.learned_refresh");
                    sendBroadcast(intentBroadcast);
                } else if (intent.getAction().equals(
                        "net.ixleria.vclass.LOGOUT_SUCCESS_ACTION")) {
                    refreshLibraryId();
                }
            }
        }

    }

    /**
     * Registered once in onCreate and unregistered in onDestroy; registering twice without
     * unregistering would deliver each broadcast twice.
     */
    private void initReceiver() {
        mReceiver = new CommonReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction("net.ixleria.vclass.LOGIN_SUCCESS_ACTION");
        intentFilter
                .addAction("net.ixleria.vclass.LOGOUT_SUCCESS_ACTION");
        registerReceiver(mReceiver, intentFilter);
    }

    private SiteDomainPresenter siteDomainPresenter;
    private LibExpirePresenter libExpirePresenter;
    private AddFavorPresenter addFavorPresenter;

    /**
     * The handler is created with the activity, so its messages run on the main thread. It
     * receives the version-check result from CheckVersionUtil as code 1002, and codes 2001 to 2003
     * drive the inherited progress dialog and toasts.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2001: // 显示进度框
                    mDialog.show((String) msg.obj);
                    break;
                case 2002: // 关闭进度框
                    mDialog.close();
                    break;
                case 2003: // 显示提示
                    ToastFactory.showToast(MainActivity.this,
                            String.valueOf(msg.obj));
                    break;
                case 1002: // 版本检查结果
                    UpdateBean apkInfo = (UpdateBean) msg.obj;
                    // A null result means no update info, so no dialog is shown.
                    if (apkInfo != null) {
                        showUpdateInfoDialog(apkInfo, MainActivity.this);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_ui);
        findViewById();
        initFragments();
        // Must run after initFragments, because showTab indexes fragmentList and returns silently
        // while it is empty.
        showTab(TAB_INDEX_LEARNCENTER);
        initReceiver();

        siteDomainPresenter = new SiteDomainPresenter();
        libExpirePresenter = new LibExpirePresenter();
        addFavorPresenter = new AddFavorPresenter();
        siteDomainPresenter.attachView(this, this);
        libExpirePresenter.attachView(this, this);
        addFavorPresenter.attachView(this, this);

        // The presenters must already be attached here, since refreshLibraryId calls them
        // directly.
        refreshLibraryId();
        // 检查版本升级
        checkAPPUpdate();
        // 如果SD卡空间不足10M 则给出提醒
        if (VClassApp.getInstance().getSDFreeSize() < 10) {
            try {
                ToastFactory.showToast(MainActivity.this,
                        "sd卡空间不足 " + VClassApp.getInstance().getSDFreeSize()
                                + "Mb");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //检查读写权限首次展示
        boolean isFirst = Preferences.getInstance(getApplicationContext()).getBoolean("permissionHasTip", false);
        // The flag defaults to false, so the permission notice opens on every launch until
        // something stores "permissionHasTip" as true.
        if (!isFirst) {
            PermissionNoticeActivity.start(this);
        }
    }

    private void findViewById() {
        mLearnCenterBtn = (ImageView) findViewById(R.id.fragment_bottom_learncenter);
        mAllCourseBtn = (ImageView) findViewById(R.id.fragment_bottom_all);
        mUserCenter = (ImageView) findViewById(R.id.fragment_bottom_personal);

        mLearnCenterBtn.setOnClickListener(this);
        mAllCourseBtn.setOnClickListener(this);
        mUserCenter.setOnClickListener(this);
    }

    /**
     * The add order fixes each tab's index: 0 learning center, 1 all courses, 2 personal center.
     */
    private void initFragments() {
        homePageFragment = new HomePageFragment();
        learnCenterCourseFragment = new LearnCenterCourseFragment();

        userCenterFragment = new UserCenterFragment();

        fragmentList.add(homePageFragment); // 学习中心
        fragmentList.add(learnCenterCourseFragment); // 全部课程
        fragmentList.add(userCenterFragment); // 个人中心
    }

    /**
     * APP启动时刷新在线或者离线学习中心
     */
    private void refreshLibraryId() {
        // Three cases: no user name and no stored library id requests an anonymous user; no user
        // name with a stored library id does nothing; a logged-in user fetches site domains with
        // the stored sid.
        Log.d(TAG, "onCreate==>username=" + mPreferencesCommons.getUserName() + ", userId=" + mPreferencesCommons.getUserId());
        if (TextUtils.isEmpty(mPreferencesCommons.getUserName())) {
            Log.d(TAG, "refreshLibraryId==>getAnonymousUser...");
            String libraryId = (Preferences.getInstance(this).getLibraryId());
            if (TextUtils.isEmpty(libraryId)) {
                libExpirePresenter.getAnonymousUser();
            }
        } else {
            Log.d(TAG, "refreshLibraryId==>getSiteDomains...");
            siteDomainPresenter.getSiteDomains(Preferences.getInstance(this).getSid());
        }
    }

    /**
     * 添加到收藏
     */
    public void addToFavor(String text) {
        // The null check skips the request if it is called before onCreate has created the
        // presenter.
        if (addFavorPresenter != null) {
            addFavorPresenter.addFavor(text, Preferences.getInstance(this).getLibraryId(), Preferences.getInstance(this).getSid());
        }
    }

    @Override
    public void addFavorSuccess() {
        ToastFactory.showToast(this, "收藏成功");
        // On success the app moves to the all-courses tab, and the broadcast makes that page
        // reload so the new favourite shows up.
        showTab(TAB_INDEX_ALLCOURSE); //跳转全部课程fragment
        sendBroadcast(new Intent("net.ixleria.vclass.FAVOR_COURSE_SUCCESS_ACTION")); //全部课程页面刷新
    }

    private void goToLoginPage() {
        Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
        startActivity(loginIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 学习中心
            case R.id.fragment_bottom_learncenter:
                showTab(TAB_INDEX_LEARNCENTER);
                break;
            // 全部课程
            case R.id.fragment_bottom_all:
                // This tab requires a stored user name. Without one, the tab index stays
                // unchanged, setSelect re-applies the current highlight and the login page opens.
                if (!TextUtils.isEmpty(Preferences.getInstance(this).getUserName())) {
                    showTab(TAB_INDEX_ALLCOURSE);
                } else {
                    setSelect();
                    goToLoginPage();
                }
                break;
            // 个人中心
            case R.id.fragment_bottom_personal:
                showTab(TAB_INDEX_PERSONAL);
                break;

            default:
                break;
        }
    }

    /**
     * 设置底部选中的图标
     */
    public void setSelect() {
        mLearnCenterBtn.setSelected(false);
        mAllCourseBtn.setSelected(false);
        mUserCenter.setSelected(false);

        switch (currentTabIndex) {
            case TAB_INDEX_LEARNCENTER:
                mLearnCenterBtn.setSelected(true);
                break;
            case TAB_INDEX_ALLCOURSE:
                mAllCourseBtn.setSelected(true);
                break;
            case TAB_INDEX_PERSONAL:
                mUserCenter.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Switches tabs by hiding the previous fragment and showing or adding the new one. For
     * example, going from 0 to 1 hides the home fragment, then adds the all-courses fragment on
     * first use or shows it later. Out-of-range indices and the already-current index return
     * without doing anything.
     */
    public void showTab(int tabIndex) {
        if (tabIndex < 0 || tabIndex >= fragmentList.size()) {
            return;
        }

        if (currentTabIndex == tabIndex) {
            return;
        } else {
            ft = getSupportFragmentManager().beginTransaction();
            Fragment currentFragment = fragmentList.get(tabIndex);
            if (currentTabIndex > -1) {
                Fragment preFragment = fragmentList.get(currentTabIndex);
                ft.hide(preFragment);
            }
            if (currentFragment.isAdded()) {
                ft.show(currentFragment);
            } else {
                ft.add(R.id.fragment_conent_frame, currentFragment);
            }
            // Allowing state loss lets a switch triggered after onSaveInstanceState, such as from
            // a broadcast or callback, go through instead of throwing IllegalStateException.
            ft.commitAllowingStateLoss();
            // Hide and show do not run fragment lifecycle callbacks, so onResume is called by hand
            // to let the shown fragment refresh its content.
            currentFragment.onResume();
            currentTabIndex = tabIndex;
            setSelect();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (((keyCode == KeyEvent.KEYCODE_BACK))
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Two presses within 2000 ms exit. For example, a press at 10000 ms with exitTime 0
            // shows the toast and stores 10000; a press at 11500 (a 1500 gap) exits; a press at
            // 12500 instead would show the toast again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                exitTime = System.currentTimeMillis();
                ToastFactory.showToast(this, "再按一次退出" + getString(R.string.app_name));
            } else {
                finish();
                // After finishing, the whole process is terminated rather than left in the
                // background.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
            // The back key is consumed in both branches, so the default back handling never runs.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4353: 扫码页面返回
        if (resultCode == RESULT_OK && requestCode == 4353) {
            String result = data.getStringExtra("CaptureActivity");

            showTab(TAB_INDEX_LEARNCENTER); //跳转学习中心
            Log.d(TAG, "onActivityResult==>text=" + result);
            addToFavor(result);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void sidInvalid() {
        //do nothing
    }

    @Override
    public void loginOut(final int msgTitle) {
        // The toast is posted first, and 100 ms later the stored sid, user id, library info and
        // password are cleared before the login page opens and this activity finishes.
        getmHandler().post(new Runnable() {
            public void run() {
                showToast(msgTitle);
            }
        });
        getmHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPreferencesCommons.cleanSid();
                mPreferencesCommons.cleanUserId();
                mPreferencesCommons.cleanLibraryInfo();
                mPreferencesCommons.cleanPassword();
                MainActivity.this.startActivity(new Intent(MainActivity.this,
                        LoginActivity.class));
                MainActivity.this.finish();
            }
        }, 100);
    }

    @Override
    public void getAnonymousUserSuccess(String sid, String userId) {
        Log.d(TAG, "getAnonymousUserSuccess==>userId=" + userId);
        // Empty values are not saved. The sid is stored only when none is stored yet, but the
        // site-domain request always uses the sid just returned. With an empty sid, neither
        // follow-up request is made.
        if (!TextUtils.isEmpty(userId)) {
            mPreferencesCommons.saveUserId(userId);
        }
        if (!TextUtils.isEmpty(sid)) {
            if (TextUtils.isEmpty(mPreferencesCommons.getSid())) {
                mPreferencesCommons.saveSid(sid);
            }
            siteDomainPresenter.getSiteDomains(sid);
            Log.d(TAG, "getAnonymousUserSuccess==>getDefaultLibraryId...");
            libExpirePresenter.getDefaultLibraryId();
        }
    }

    @Override
    public void getDefaultLibraryIdSuccess(String libraryId) {
        // The library id is only logged here; the broadcast tells listeners to reload learned
        // content.
        Log.d(TAG, "getDefaultLibraryIdSuccess==>libraryId=" + libraryId);
        Intent intentBroadcast = new Intent(
                "com.net.ixleria.vclass.learned_refresh");
        sendBroadcast(intentBroadcast);
    }

    @Override
    public void getSiteDomain(ArrayList<SiteDomain> siteDomains) {
        // Cached under the key "site_domain" for use elsewhere in the app.
        VClassApp.getInstance().saveObject(siteDomains, "site_domain");
    }

    /**
     * App版本升级
     */
    private void checkAPPUpdate() {
        // The result arrives asynchronously as message 1002 on mHandler.
        CheckVersionUtil.checkVersion(this, mHandler, true);
    }

    /**
     * 升级内容提示弹框
     */
    public static void showUpdateInfoDialog(final UpdateBean updateInfo,
                                            final Context context) {
        // 判断是否需要升级
        if (!Util.isShowDialog(context, updateInfo)) {
            return;
        }
        // Any dialog still showing from an earlier check is dismissed, so only one update dialog
        // is visible.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        updateDialog = new CustomAlertDialog(context);
        // Not cancelable, so the user has to pick one of the two buttons.
        updateDialog.setCancelable(false);
        String description = "微课堂有新版本啦，赶快下载更新吧！";
        // An HTML description is reduced to plain text; an empty one falls back to the default
        // message.
        if (!TextUtil.isEmpty(updateInfo.getDescription())) {
            description = Html.fromHtml(updateInfo.getDescription()).toString();
        }
        updateDialog.show("升级内容", description, "立即升级", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(updateInfo.getDownloadPath()));
                context.startActivity(intent);
                // A forced-update value of 2 finishes the activity when the context is one, then
                // exits the process after a 500 ms delay instead of at once.
                if (updateInfo.getIsForcedUpdate() == 2) {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            System.exit(0);
                        }
                    }, 500);
                }
            }
        }, "稍后更新", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                updateDialog.close();
                // For a forced update (value 2), declining broadcasts "ExitApp", finishes the
                // activity and exits immediately; any other value only closes the dialog.
                if (2 == updateInfo.getIsForcedUpdate()) {
                    Intent intent = new Intent();
                    intent.setAction("ExitApp");
                    context.sendBroadcast(intent);
                    ((Activity) context).finish();
                    System.exit(0);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver and presenters registered in onCreate, and drops the static dialog
        // so it no longer holds a dialog built on this activity.
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (siteDomainPresenter != null) {
            siteDomainPresenter.detachView();
        }
        if (libExpirePresenter != null) {
            libExpirePresenter.detachView();
        }
        if (addFavorPresenter != null) {
            addFavorPresenter.detachView();
        }
        if (updateDialog != null) {
            if (updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
            updateDialog = null;
        }
    }

}
