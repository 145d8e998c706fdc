/*
 * Collects a unit name and a password for a public-account login, checks both with FormatUtil, and
 * asks LoginPresenter to log in. On the success callback that carries a LibInfo, it writes the
 * typed name into that result and opens RegisterActivity for a result. An OK result from there is
 * handed straight back to this screen's caller, and this screen closes. The other ILoginView
 * callbacks are left empty.
 */
package net.ixleria.vclass.view.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import net.ixleria.vclass.R;
import net.ixleria.vclass.activity.BaseActivity;
import net.ixleria.vclass.bean.User;
import net.ixleria.vclass.bean.VerifyLibraryRespose;
import net.ixleria.vclass.bean.v2.LibInfo;
import net.ixleria.vclass.presenter.login.LoginPresenter;
import net.ixleria.vclass.utils.FormatUtil;
import net.ixleria.vclass.view.IView.ILoginView;
import net.ixleria.vclass.widget.CustomTextWatcher;

public class PublicLoginActivity extends BaseActivity implements View.OnClickListener, ILoginView {

    private EditText mEdtAccount;
    private EditText mEdtPassword;
    private Button mBtnLogin;
    private static final int REQ_CODE_REGISTER = 1;
    private LoginPresenter mLoginPresenter;
    private String librayName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_login_layout);
        findView();
        // The presenter gets this activity as both its context and its view; onDestroy pairs this
        // with detachView.
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.attachView(this, this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLoginPresenter.detachView();
    }

    @Override
    public void loginSuccess(User user) {

    }

    @Override
    public void loginToBind(User user) {

    }

    @Override
    public void loginSuccess(User user, Object obj) {
        hideLoading();
        Intent intent = new Intent(mContext, RegisterActivity.class);
        // obj must be a LibInfo, or this cast throws ClassCastException. librayName was captured
        // when login was tapped, so later edits to the field do not change the name passed on.
        LibInfo publicLoginInfo = (LibInfo) obj;
        publicLoginInfo.setName(librayName);
        // This extra key matches the one RegisterActivity reads in init().
        intent.putExtra("public_account_for_register", publicLoginInfo);
        startActivityForResult(intent, REQ_CODE_REGISTER);
    }

    @Override
    public void loginFailure() {
        hideLoading();
    }

    @Override
    public void verifyLibraryFail(User appUserInfo) {

    }

    @Override
    public void verifyLibrarySuccess(User appUserInfo, VerifyLibraryRespose verifyLibraryRespose) {

    }

    /**
     * 登录界面的视图初始化
     */
    private void findView() {
        findViewById(R.id.layout_back).setOnClickListener(this);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mEdtAccount = (EditText) findViewById(R.id.edt_account);
        mEdtPassword = (EditText) findViewById(R.id.edt_password);
        mEdtPassword.addTextChangedListener(new CustomTextWatcher(mEdtPassword));
        mBtnLogin.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE_REGISTER && resultCode == RESULT_OK) {
            // Forwarding resultCode and data lets the activity that started this one receive the
            // registration result directly.
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.btn_login:
                // Both checks run on trimmed text, and the login request is made only when both
                // pass.
                if (FormatUtil.verifyLibName(mContext, mEdtAccount.getText().toString().trim())
                        && FormatUtil.verifyPublicLoginPass(mContext, mEdtPassword.getText().toString().trim())) {
                    // Stored only after both checks pass, so it holds the same trimmed name that
                    // was validated.
                    librayName = mEdtAccount.getText().toString().trim();
                    mLoginPresenter.doPublicLogin();
                }
            default:
                break;

        }
    }

    @Override
    public String getUserName() {
        return mEdtAccount.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return mEdtPassword.getText().toString().trim();
    }
}
