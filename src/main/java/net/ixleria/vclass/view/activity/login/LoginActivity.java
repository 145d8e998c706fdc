/*
 * Signs a user in and walks the account through library binding before opening the main screen.
 * The login button validates the fields and the agreement tick, and then the login presenter calls
 * back loginSuccess(User), which asks the presenter to verify the library. An unbound result opens
 * BindLibraryActivity for a result; a bound one builds a LibraryInfo and stores the session. A
 * stored session leads to a profile request on the user-center presenter, whose success broadcasts
 * the login, starts MainActivity and finishes. A static reference lets close() finish the screen
 * from outside.
 */
package net.ixleria.vclass.view.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ixleria.lib.net.Utils.TextUtil;
import net.ixleria.vclass.Constants;
import net.ixleria.vclass.R;
import net.ixleria.vclass.activity.BaseActivity;
import net.ixleria.vclass.bean.User;
import net.ixleria.vclass.bean.VerifyLibraryRespose;
import net.ixleria.vclass.bean.v2.LibraryInfo;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.presenter.login.LoginPresenter;
import net.ixleria.vclass.presenter.main.UserCenterPresenter;
import net.ixleria.vclass.utils.FormatUtil;
import net.ixleria.vclass.utils.StringUtils;
import net.ixleria.vclass.utils.Util;
import net.ixleria.vclass.view.IView.ILoginView;
import net.ixleria.vclass.view.IView.IUserCenterView;
import net.ixleria.vclass.view.activity.MainActivity;
import net.ixleria.vclass.widget.ToastFactory;

public class LoginActivity extends BaseActivity implements ILoginView, View.OnClickListener, IUserCenterView {
    protected static final String TAG = "LoginActivity";
    private LinearLayout mBackLayout;
    private Button mBtnLogin;
    private EditText mUserET;
    private EditText mPswET;

    /**
     * Both presenters use this activity as their view. The login presenter drives sign-in and the
     * library checks, and the user-center presenter loads the profile that ends the flow.
     */
    private LoginPresenter mLoginPresenter;
    private UserCenterPresenter mUserCenterPresenter;
    private LibraryInfo mLibraryInfo;

    public static final int LOGIN_RESULT_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_ui);
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.attachView(this, this);
        mUserCenterPresenter = new UserCenterPresenter();
        mUserCenterPresenter.attachView(this, this);
        findView();
        init();
        // A remembered user name is filled in and focus moves to the password, so only the
        // password needs typing.
        String name = Preferences.getInstance(this).getDefaultUserName();
        if (!StringUtils.isEmpty(name)) {
            mUserET.setText(name);
            mPswET.requestFocus();
        }

        instance = this;
    }


    /**
     * Holds the most recently created login screen so close() can finish it from elsewhere.
     * onDestroy clears it only while it still points to that same screen, so destroying an older
     * screen cannot clear a newer one.
     */
    private static LoginActivity instance;

    public static void close() {
        // Finishes the current login screen if one exists; any exception is printed and swallowed,
        // so callers never see a failure.
        try {
            if (instance != null) {
                instance.finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void init() {
        findViewById(R.id.tv_check).setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.tv_clause);
        // LinkMovementMethod is needed for the ClickableSpan entries to receive taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // Span offsets are computed on the trimmed text. The first link covers characters 9 to 15,
        // and the second runs from 15 to one before the first '及'. The third link and the first
        // colour span run from just after '及' to the end, and the second colour span runs from
        // just after the first '的' to one before '及'. The text must contain these characters in
        // matching places, or setSpan throws for an end that lies before its start.
        String content = tv.getText().toString().trim();
        SpannableStringBuilder spn = new SpannableStringBuilder(content);
        spn.setSpan(new CommonClickableSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.goWebViewNoRefreshActivity(LoginActivity.this, getResources().getString(R.string.user_agreement_url),
                        getResources().getString(R.string.user_agreement));
            }
        }), 9, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spn.setSpan(new CommonClickableSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.goWebViewNoRefreshActivity(LoginActivity.this, getResources().getString(R.string.user_policy_url),
                        getResources().getString(R.string.user_policy));
            }
        }), 15, content.indexOf("及") - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spn.setSpan(new CommonClickableSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.goWebViewNoRefreshActivity(LoginActivity.this, getResources().getString(R.string.user_policy_children_url),
                        getResources().getString(R.string.user_policy_children));
            }
        }), content.indexOf("及") + 1, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spn.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green2)), content.indexOf("及") + 1, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spn.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green2)), content.indexOf("的") + 1, content.indexOf("及") - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(spn);
    }

    /**
     * A clickable span that forwards taps to a plain click listener and draws in the paint's link
     * colour with no underline.
     */
    private class CommonClickableSpan extends ClickableSpan {
        private View.OnClickListener mListener;

        public CommonClickableSpan(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if(mListener != null){
                mListener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    private void findView() {
        mBackLayout = (LinearLayout) findViewById(R.id.layout_back);
        mBackLayout.setOnClickListener(this);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(this);
        mUserET = (EditText) findViewById(R.id.username_input_et);
        mPswET = (EditText) findViewById(R.id.psw_input_et);
        // Removes any spaces that are typed or pasted into the password field.
        mPswET.addTextChangedListener(mSearchEtWatcher);
        TextView tvRegister = (TextView) findViewById(R.id.register_textview);
        tvRegister.setOnClickListener(this);
        findViewById(R.id.forget_textview).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.btn_login:
                // FormatUtil checks both fields on trimmed text, and then the agreement box must
                // be ticked before login starts. The name is saved as the default as soon as the
                // request is sent, whatever its outcome.
                if (FormatUtil.verifyUserName(mContext, mUserET.getText().toString().trim()) &&
                        FormatUtil.verifyConfirmPass(mContext, mPswET.getText().toString().trim())) {
                    if (findViewById(R.id.tv_check).getTag() == null) {
                        showToast("请勾选同意下面的用户协议和隐私保护政策才能继续哦");
                        return;
                    }
                    mLoginPresenter.login();
                    Preferences.getInstance(this).saveDefaultUserName(mUserET.getText().toString());
                }
                break;
            case R.id.register_textview:
                Intent intent = new Intent(this, PublicLoginActivity.class);
                // Request code 1 is not handled in onActivityResult, which reacts only to request
                // 2 from the bind screen.
                startActivityForResult(intent, 1);
                Util.runIn((Activity) mContext);
                break;
            case R.id.forget_textview:
                Intent findPwdIntent = new Intent(this, MobileInputActivity.class);
                startActivity(findPwdIntent);
                Util.runIn((Activity) mContext);
                break;
            case R.id.tv_check:
                // The view's tag holds the agreement state: null means unticked and the string
                // "check" means ticked. The login branch reads the same tag.
                if (v.getTag() == null) {
                    v.setBackgroundResource(R.drawable.ic_clause_checked);
                    v.setTag("check");
                } else {
                    v.setBackgroundResource(R.drawable.ic_clause_normal);
                    v.setTag(null);
                }

                break;
        }
    }

    private TextWatcher mSearchEtWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Rebuilds the text without spaces. For example, "ab c" splits into "ab" and "c" and
            // is set back as "abc", with the cursor placed at start, where the edit began. Setting
            // the text fires this watcher again, but the new text has no space, so the repetition
            // ends there.
            if (s.toString().contains(" ")) {
                String[] str = s.toString().split(" ");
                String str1 = "";
                for (int i = 0; i < str.length; i++) {
                    str1 += str[i];
                }
                mPswET.setText(str1);
                mPswET.setSelection(start);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    public void onDestroy() {
        // Detaching both presenters stops their callbacks from reaching a destroyed screen.
        mLoginPresenter.detachView();
        mUserCenterPresenter.detachView();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the bind screen's result. On success it stores the typed name and password with
        // the returned sid, user id and library, announces the login by broadcast and opens the
        // main screen. If either extra is missing, nothing happens and this screen stays open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                //绑定成功
                User user = (User) data.getSerializableExtra("user");
                LibraryInfo library = (LibraryInfo) data.getSerializableExtra("library");
                if (user != null && library != null) {
                    ToastFactory.showToast(mContext, getString(R.string.personal_bind_success));
                    mPreferencesCommons.saveUserName(getUserName());
                    mPreferencesCommons.savePassword(getPassword());
                    mPreferencesCommons.saveSid(user.getSid());
                    mPreferencesCommons.saveUserId(user.getUserId());
                    mPreferencesCommons.saveLibraryInfo(library);
                    sendBroadcast(new Intent(Constants.LOGIN_SUCCESS_ACTION));
                    startActivity(new Intent(mContext, MainActivity.class));
                    Util.runIn((Activity) mContext);
                    finish();
                }

            }
        }
    }

    @Override
    public String getUserName() {
        // Returns trimmed text; the presenter and the bind flow read the credentials through these
        // two getters.
        return mUserET.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return mPswET.getText().toString().trim();
    }

    @Override
    public void loginFailure() {
        // Failure callbacks only hide the loading indicator and leave the form as typed.
        hideLoading();
    }

    @Override
    public void loginToBind(User user) {
        // Passes the user, and the name if one was typed, to the bind screen; its result comes
        // back as request code 2.
        hideLoading();
        Intent intent = new Intent(mContext, BindLibraryActivity.class);
        intent.putExtra("user", user);
        if (!TextUtils.isEmpty(getUserName())) {
            intent.putExtra("userName", getUserName());
        }
        startActivityForResult(intent, 2);
    }

    @Override
    public void loginSuccess(User user) {
        // This is the first step after a successful login: the library binding is checked before
        // anything is stored.
        verifyLibrary(user);
    }

    private void verifyLibrary(User user) {
        mLoginPresenter.verifyLibrary(user);
    }

    @Override
    public void verifyLibrarySuccess(User user, VerifyLibraryRespose response) {
        //验证后，判断是否已被绑定
        if (response.getCode() == 9714) {//未绑定，跳转到绑定界面
            loginToBind(user);

        } else {//已绑定
            // For a bound account, the response data is copied into a LibraryInfo. The following
            // loginSuccess call therefore always has a non-null object and takes its storing
            // branch.
            LibraryInfo libraryInfo = new LibraryInfo();
            libraryInfo.setId(response.getData().getId());
            libraryInfo.setName(response.getData().getName());
            libraryInfo.setClientType(response.getData().getClientType());
            libraryInfo.setShowName(response.getData().getShowName());
            loginSuccess(user, libraryInfo);
        }
    }

    @Override
    public void verifyLibraryFail(User user) {
        hideLoading();
    }


    @Override
    public void loginSuccess(User user, Object obj) {
        // The name and password are saved first in both branches. When the user has no mobile
        // library id and no library object was given, the presenter is asked for library info
        // instead of finishing. Otherwise the session is stored and the profile request is sent
        // with the library id and sid read back from Preferences, so the saving must happen before
        // that call.
        mPreferencesCommons.saveUserName(user.getUserName());
        mPreferencesCommons.savePassword(getPassword());
        if (TextUtil.isEmpty(user.getMobileLibraryId()) && obj == null) {
            mLoginPresenter.getLibraryInfo(user);
        } else {
            hideLoading();
            mPreferencesCommons.saveSid(user.getSid());
            mPreferencesCommons.saveUserId(user.getUserId());
            if (obj instanceof LibraryInfo) {
                mPreferencesCommons.saveLibraryInfo((LibraryInfo) obj);
            }
            mUserCenterPresenter.getUserData(Preferences.getInstance(mContext).getLibraryId(), Preferences.getInstance(mContext).getSid());
        }
    }

    @Override
    public void sidInvalid() {

    }

    @Override
    public void getUserDataSuccess(net.ixleria.vclass.bean.v2.User user) {
        Log.d(TAG, "getUserDataSuccess==>");
        // Ends the login. The user type is stored only when a profile arrived, but the broadcast,
        // the main screen start and finish happen even when it is null.
        if (user != null) {
            mPreferencesCommons.saveUserType(user.getUserType());
        }
        sendBroadcast(new Intent(Constants.LOGIN_SUCCESS_ACTION));
        startActivity(new Intent(mContext, MainActivity.class));
        Util.runIn((Activity) mContext);
        finish();
    }

}
