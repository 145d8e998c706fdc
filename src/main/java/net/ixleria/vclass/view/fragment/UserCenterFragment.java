/*
 * Shows the user center screen and switches it between a logged-in and a logged-out layout based
 * on whether Preferences holds a non-empty user name. When the user is logged in, it asks
 * UserCenterPresenter for the user's data using the stored library id and sid, and the presenter
 * answers through getUserDataSuccess, which fills the name and group text. A broadcast receiver
 * registered in onCreate and unregistered in onDestroy reruns the same check whenever a
 * login-success or logout-success action is broadcast, so the screen follows sign-in changes made
 * on other screens. All row taps go through the single onClick switch, keyed by view id.
 */
package net.ixleria.vclass.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ixleria.vclass.R;
import net.ixleria.vclass.activity.AboutActivity;
import net.ixleria.vclass.activity.SettingsActivity;
import net.ixleria.vclass.bean.v2.User;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.presenter.main.UserCenterPresenter;
import net.ixleria.vclass.utils.CommonDialog;
import net.ixleria.vclass.utils.Util;
import net.ixleria.vclass.view.IView.IUserCenterView;
import net.ixleria.vclass.view.activity.login.ModifyPasswordActivity;
import net.ixleria.vclass.view.activity.login.PublicLoginActivity;

public class UserCenterFragment extends BaseFragment
        implements IUserCenterView, View.OnClickListener {

    private final static String TAG = "UserCenterFragment";

    /**
     * Root view set in onCreateView; initView finds every child view from it, so initView must not
     * run before onCreateView.
     */
    private View mView;
    TextView mNameTv;
    RelativeLayout mUserModifyRl, mAboutVclassRl;
    RelativeLayout mSettingRl, mRemoveAccount;


    TextView mGroupTv;

    private UserCenterPresenter mUserCenterPresenter;

    private LinearLayout mLoginLayout;
    private TextView mLoginTv;
    private TextView mRegisterTv;

    private CommonReceiver mReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created and attached here, before any view exists, so it is ready when
        // initView reaches getUserData through updateLoginStatus.
        mUserCenterPresenter = new UserCenterPresenter();
        mUserCenterPresenter.attachView(this,this);
        // Registering in onCreate, not onResume, keeps the receiver listening for the whole
        // fragment lifetime, including while paused; onDestroy holds the matching unregister.
        initReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_personal, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has set mView, so every findViewById in initView has a root to
        // search.
        initView();
    }

    private void initView(){
        mNameTv=(TextView)mView.findViewById(R.id.personal_name_tv);
        mGroupTv=(TextView)mView.findViewById(R.id.personal_group_tv);
        mLoginLayout = (LinearLayout)mView.findViewById(R.id.layout_login);
        mLoginTv = (TextView)mView.findViewById(R.id.tv_login);
        mRegisterTv = (TextView)mView.findViewById(R.id.tv_register);
        mRemoveAccount = (RelativeLayout)mView.findViewById(R.id.user_about_remove_account);
        mLoginTv.setOnClickListener(this);
        mRegisterTv.setOnClickListener(this);

        mUserModifyRl=(RelativeLayout)mView.findViewById(R.id.user_modify_password);
        mSettingRl=(RelativeLayout)mView.findViewById(R.id.user_setting);
        mAboutVclassRl=(RelativeLayout)mView.findViewById(R.id.user_about_vclass);
        mUserModifyRl.setOnClickListener(this);
        mSettingRl.setOnClickListener(this);
        mAboutVclassRl.setOnClickListener(this);
        updateLoginStatus();
    }

    /**
     * The only login test is whether the stored user name is non-empty, so both null and "" count
     * as logged out. This runs at setup and again from the receiver, so each branch sets the
     * visibility of all four areas to avoid leaving state from the previous mode.
     */
    private void updateLoginStatus() {
        Log.d(TAG, "updateLoginStatus==>userName=" + Preferences.getInstance(getContext()).getUserName()
                + ", libraryId=" + Preferences.getInstance(getContext()).getLibraryId());
        if(!TextUtils.isEmpty(Preferences.getInstance(getContext()).getUserName())) {
            mNameTv.setVisibility(View.VISIBLE);
            mGroupTv.setVisibility(View.VISIBLE);
            mLoginLayout.setVisibility(View.GONE);
            // The name and group text keep their old values until the presenter calls
            // getUserDataSuccess.
            mUserCenterPresenter.getUserData(Preferences.getInstance(getContext()).getLibraryId(), Preferences.getInstance(getContext()).getSid());
            mRemoveAccount.setVisibility(View.VISIBLE);
            // The removal row gets its click listener only in this branch; in the logged-out
            // branch it is hidden, so it cannot be tapped.
            mRemoveAccount.setOnClickListener(this);
        } else {
            mNameTv.setVisibility(View.GONE);
            mGroupTv.setVisibility(View.GONE);
            mLoginLayout.setVisibility(View.VISIBLE);
            mRemoveAccount.setVisibility(View.GONE);
        }
    }

    private void login() {
        jumpToLoginActivity();
    }

    private void register() {
        // Register opens PublicLoginActivity for a result with request code 1, rather than going
        // through jumpToLoginActivity as login does.
        Intent intent = new Intent(getContext(), PublicLoginActivity.class);
        startActivityForResult(intent, 1);
        Util.runIn(getActivity());
    }

    private void initReceiver() {
        mReceiver = new CommonReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.ixleria.vclass.LOGIN_SUCCESS_ACTION");
        intentFilter.addAction("net.ixleria.vclass.LOGOUT_SUCCESS_ACTION");
        getContext().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initReceiver; the same Context-level receiver object must
        // be passed to unregister.
        if (mReceiver != null) {
            getContext().unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.tv_login:
                login();
                break;

            case R.id.tv_register:
                register();
                break;

            // Account removal is not done in the app: this case only shows a fixed notice dialog
            // with a single confirm label.
            case R.id.user_about_remove_account:
                Util.runIn(getActivity());
                CommonDialog logoutDialog=new CommonDialog(getActivity(),
                        "您当前的账号情况暂不满足自助注销条件，为了您的账号安全，请联系客服（010-55501234）申请注销账号。",
                        "好的", new CommonDialog.OnDialogListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {

                    }
                });
                logoutDialog.show();
                break;

            case R.id.user_about_vclass:
                startActivity(new Intent(getContext(), AboutActivity.class));
                Util.runIn(getActivity());
                break;

            case R.id.user_modify_password:
                // Changing the password needs a stored user name; without one, the tap goes to
                // login instead.
                if (!TextUtils.isEmpty(Preferences.getInstance(getContext()).getUserName())) {
                    Intent intent = new Intent(getActivity(), ModifyPasswordActivity.class);
                    startActivity(intent);
                    Util.runIn(getActivity());
                } else {
                    login();
                }
                break;

            case R.id.user_setting:
                Intent intent=new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
                Util.runIn(getActivity());
                break;

            default:
                break;
        }
    }

    @Override
    public void getUserDataSuccess(User mUser) {
        // Filled in by the presenter after getUserData: the group row shows the user type, and the
        // name row shows the user name.
        mGroupTv.setText(mUser.getUserType());
        mNameTv.setText(mUser.getUserName());
    }

    @Override
    public void sidInvalid() {

    }

    private class CommonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter in initReceiver already limits delivery to these two actions; this check
            // repeats that limit and also guards against a null intent or a null action.
            if (intent != null && intent.getAction() != null &&
                    (intent.getAction().equals("net.ixleria.vclass.LOGIN_SUCCESS_ACTION") ||
                            intent.getAction().equals("net.ixleria.vclass.LOGOUT_SUCCESS_ACTION") )) {
                updateLoginStatus();
            }
        }
    }
}
