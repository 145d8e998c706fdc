/*
 * Registers a new user by mobile number and SMS code under the unit passed in as a LibInfo, then
 * binds the account to that unit and opens the main screen. Sending a code takes two presenter
 * calls: registerSendVCode checks the number and returns a user type, then getSmsCode sends the
 * code and starts a countdown driven by mHandler. Completing registration takes two more:
 * registerNew creates the account, and registerBindLibrary uses the sid from that response.
 * timeClockCount also works as the send lock: 60 means idle, and any other value blocks another
 * send until a failure or the end of the countdown resets it.
 */
package net.ixleria.vclass.view.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.ixleria.vclass.Constants;
import net.ixleria.vclass.R;
import net.ixleria.vclass.activity.BaseActivity;
import net.ixleria.vclass.activity.RegistrationTermsActivity;
import net.ixleria.vclass.bean.RegisterSendVCodeRespose;
import net.ixleria.vclass.bean.RegisterServerRespose;
import net.ixleria.vclass.bean.User;
import net.ixleria.vclass.bean.VerifyLibraryRespose;
import net.ixleria.vclass.bean.v2.LibInfo;
import net.ixleria.vclass.bean.v2.LibraryInfo;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.presenter.login.RegisterPresenter;
import net.ixleria.vclass.utils.FormatUtil;
import net.ixleria.vclass.utils.Util;
import net.ixleria.vclass.view.IView.IRegisterView;
import net.ixleria.vclass.view.activity.MainActivity;
import net.ixleria.vclass.widget.CustomTextWatcher;
import net.ixleria.vclass.widget.ToastFactory;

/**
 * 绑定个人信息
 */

public class RegisterActivity extends BaseActivity implements IRegisterView, View.OnClickListener {
    public static final int REQ_CODE_VERIFY_CODE = 66;
    private static final String TAG = "RegisterActivity";
    private EditText mEdtAccount;
    private EditText mEdtMobile;
    private EditText mEdtPassword;
    private CheckBox mAgreeCb;
    private TextView mTextRegisterTerm;
    private Button mBtnReg;
    private RegisterPresenter registerPresenter;
    private TextView tvGetSmsCode;
    /**
     * onClick sets this to 59 to take the lock and the handler counts it down. The failure paths
     * and the end of the countdown put it back to 60.
     */
    int timeClockCount = 60;
    private LibInfo mLibraryInfo;//注册选择的单位信息

    RegisterServerRespose registerServerRespose;//注册接口返回信息
    /**
     * Stays -1 until registerSendCodeSuccess sets it, so completing registration before sending a
     * code passes "-1" to registerNew.
     */
    private int userType = -1;//发送验证码接口返回的用户类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_ui);
        findView();
        init();
        registerPresenter = new RegisterPresenter();
        registerPresenter.attachView(this, this);
    }

    /**
     * 初始化各个数据与控件的状态或值
     */
    private void init() {
        // Null if the extra is absent, in which case getLibId, registerSendVCode and the bind step
        // throw NullPointerException.
        mLibraryInfo = (LibInfo) getIntent().getSerializableExtra("public_account_for_register");
    }

    private void findView() {
        mBtnReg = (Button) findViewById(R.id.btn_complete_reg);
        mBtnReg.setOnClickListener(this);
        mEdtAccount = (EditText) findViewById(R.id.edt_account);
        mEdtMobile = (EditText) findViewById(R.id.edt_mobile);
        mEdtPassword = (EditText) findViewById(R.id.edt_password);
        mEdtPassword.addTextChangedListener(new CustomTextWatcher(mEdtPassword));
        mTextRegisterTerm = (TextView) findViewById(R.id.text_register_terms);
        mTextRegisterTerm.setOnClickListener(this);
        mAgreeCb = (CheckBox) findViewById(R.id.cb_agree);
        findViewById(R.id.layout_back).setOnClickListener(this);
        tvGetSmsCode = (TextView) findViewById(R.id.tv_get_sms_code);
        tvGetSmsCode.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from VerifyMobileActivity is forwarded unchanged and this screen closes,
        // which hands the result to whatever started it, such as PublicLoginActivity.
        if (requestCode == REQ_CODE_VERIFY_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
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
            case R.id.tv_get_sms_code:
                if (FormatUtil.verifyMobile(mContext, mEdtMobile.getText().toString())) {
                    // Any value other than 60 means a send or a countdown is already running, so
                    // repeat taps are ignored.
                    if (timeClockCount != 60) {
                        return;
                    }
                    timeClockCount = 59;
                    registerSendVCode();
                }
                break;
            case R.id.text_register_terms:
                Intent i = new Intent(mContext, RegistrationTermsActivity.class);
                startActivity(i);
                break;
            case R.id.btn_complete_reg:
                // The text of the field held in mEdtPassword is validated as an SMS code and
                // passed as the code to registerNew.
                if (FormatUtil.verifyMobile(mContext, mEdtMobile.getText().toString())
                        && FormatUtil.verifySmsCode(mContext, mEdtPassword.getText().toString())
                        && isRegisterTermsChecked()) {
                    registerNew();
                }
                break;
            default:
                break;
        }
    }

    //注册绑定
    public void registerBindLibrary() {
        //没有获取验证码 调用
        if (registerServerRespose == null) {
            // registerServerRespose is assigned just before this method is called in
            // registerNewSuccess, so this branch runs when that callback receives null.
            Toast.makeText(getApplicationContext(),"请先获取验证码",Toast.LENGTH_SHORT).show();
            return;
        }
        // Both ids are turned into strings by concatenating them with an empty string.
        registerPresenter.registerBindLibrary(mLibraryInfo.getLibId()+"", registerServerRespose.getObj().getSid()+"");

    }

    /**
     * 注册接口
     */
    public void registerNew() {
        registerPresenter.registerNew(userType+"", mEdtMobile.getText().toString().trim(), mEdtPassword.getText().toString().trim());
    }

    /**
     * 获取验证码
     */
    public void getSmsCode() {
        registerPresenter.getSmsCode(userType+"", mEdtMobile.getText().toString().trim());
    }

    /**
     * 获取验证码 检测手机号是否被绑定
     */
    public void registerSendVCode() {
        registerPresenter.registerSendVCode(mLibraryInfo.getName(), mEdtMobile.getText().toString().trim());
    }

    /**
     * 获取注册时是否同意注册条款的状态
     *
     * @return true or false
     */
    private boolean isRegisterTermsChecked() {
        if (!mAgreeCb.isChecked()) {
            ToastFactory.showToast(mContext, getResources().getString(R.string.register_terms_agree_tip));
            return false;
        }
        return true;
    }

    @Override
    public String getUserName() {
        return mEdtAccount.getText().toString();
    }

    @Override
    public String getPassword() {
        return mEdtPassword.getText().toString();
    }

    @Override
    public String getPhone() {
        return mEdtMobile.getText().toString();
    }

    @Override
    public String getLibId() {
        return mLibraryInfo.getLibId() + "";
    }

    @Override
    public void registerSuccess(User appUserInfo) {
        // The unit id is stored on the user before it is passed to VerifyMobileActivity, which
        // reports back through onActivityResult.
        appUserInfo.setMobileLibraryId(mLibraryInfo.getLibId() + "");
        Intent i = new Intent(this, VerifyMobileActivity.class);
        i.putExtra("login_or_reg_user", appUserInfo);
        startActivityForResult(i, REQ_CODE_VERIFY_CODE);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //获取验证码
            if (msg.what == MSG_GET_SMS_CODE_CLOCK) {
                // Worked example: the first tick arrives 1 s after getSmsCodeSuccess with the
                // count at 59, shows "59s" and leaves 58. The tick that shows "1s" leaves 0, and
                // the next tick restores the label and the count of 60, about 60 s after the code
                // was sent.
                if (timeClockCount <= 0) {
                    tvGetSmsCode.setText("获取验证码");
                    tvGetSmsCode.setTextColor(Color.parseColor("#23d4c9"));
                    timeClockCount = 60;
                } else {
                    tvGetSmsCode.setText(timeClockCount + "s");
                    timeClockCount--;
                    // Each tick schedules the next one only while counting, so the chain stops by
                    // itself once the label is reset.
                    Message msg1 = mHandler.obtainMessage(MSG_GET_SMS_CODE_CLOCK);
                    mHandler.sendMessageDelayed(msg1, 1000);
                    tvGetSmsCode.setTextColor(Color.parseColor("#ff6600"));
                }
            }
        }
    };

    final int MSG_GET_SMS_CODE_CLOCK = 101;

    @Override
    public void registerSendCodeSuccess(RegisterSendVCodeRespose registerSendVCodeRespose) {
        // A null response or a non-zero code unlocks sending again, without a toast or
        // hideLoading.
        if (registerSendVCodeRespose == null || registerSendVCodeRespose.getCode() != 0) {
            timeClockCount = 60;
            return;
        }
        // The user type from this check is sent with getSmsCode and later with registerNew.
        userType =registerSendVCodeRespose.getData().getUse();
        getSmsCode();
    }

    @Override
    public void registerSendCodeFail(String errorMsg) {
        if (errorMsg != null && errorMsg.trim().length() > 0) {
            showToast(errorMsg);
        }
        timeClockCount = 60;
        hideLoading();
    }

    @Override
    public void getSmsCodeSuccess() {
        hideLoading();
        Message msg = new Message();
        msg.what = MSG_GET_SMS_CODE_CLOCK;
        // The countdown starts only once the code has been sent. Until then timeClockCount stays
        // at the 59 lock.
        mHandler.sendMessageDelayed(msg, 1000);
    }

    @Override
    public void getSmsCodeFail(String errorMsg) {
        hideLoading();
        if (errorMsg != null && errorMsg.trim().length() > 0) {
            showToast(errorMsg);
        }
        // Failing to send resets the lock, so the user can tap to send again at once.
        timeClockCount = 60;
        hideLoading();
    }

    @Override
    public void registerNewSuccess(RegisterServerRespose appUserInfo) {
        // Kept for the bind step and for registerBindLibrarySuccess, which reads the user name,
        // sid, user id and bound mobile from it.
        registerServerRespose = appUserInfo;
        registerBindLibrary();
    }

    @Override
    public void registerNewFail(String errorMsg) {
        hideLoading();
        if (errorMsg != null && errorMsg.trim().length() > 0) {
            showToast(errorMsg);
        }
    }

    @Override
    public void registerBindLibrarySuccess(VerifyLibraryRespose verifyLibraryRespose) {
        showToast("注册成功");
        Preferences preferences = Preferences.getInstance(getApplicationContext());
        // Session data comes from the registration response, and the unit details come from the
        // bind response. All of it is saved before login is announced.
        preferences.saveUserName(registerServerRespose.getObj().getUser_name());

        preferences.saveSid(registerServerRespose.getObj().getSid());
        preferences.saveUserId(registerServerRespose.getObj().getUser_id());
        preferences.saveDefaultUserName(registerServerRespose.getObj().getBinding_mobile());

        VerifyLibraryRespose.DataBean verifyLibraryResult = verifyLibraryRespose.getData();
        LibraryInfo libraryInfo = new LibraryInfo();
        libraryInfo.setClientType(verifyLibraryResult.getClientType());
        libraryInfo.setId(verifyLibraryResult.getId());
        libraryInfo.setName(verifyLibraryResult.getName());
        libraryInfo.setShowName(verifyLibraryResult.getShowName());
        preferences.saveLibraryInfo(libraryInfo);
        // LOGIN_SUCCESS_ACTION is broadcast before MainActivity starts.
        sendBroadcast(new Intent(Constants.LOGIN_SUCCESS_ACTION));
        Intent i = new Intent(mContext, MainActivity.class);
        // CLEAR_TOP removes the activities above an existing MainActivity in the task instead of
        // stacking another one on top.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(i);
        // mContext is cast to Activity, so it must refer to an Activity here.
        Util.runIn((Activity) mContext);
        finish();

    }

    @Override
    public void registerBindLibraryFail(String errorMsg) {
        hideLoading();
        if (errorMsg != null && errorMsg.trim().length() > 0) {
            showToast(errorMsg);
        }
    }
}
