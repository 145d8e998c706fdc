/*
 * Sends an SMS verification code to a phone number and accepts the code, for either a password
 * reset or a new registration. init picks the flow from the intent: a MOBILE extra means reset
 * (type "1"), otherwise the serialized "login_or_reg_user" User is read and its number used (type
 * "2"). It then asks VerifyMobilePresenter to send a code at once. The presenter reports back
 * through sendVerfifyCodeSuccess, which starts the retry countdown, and through registerUser,
 * which stores the account and opens MainActivity. Submitting either registers through the
 * presenter or hands the number and code to ResetPasswordActivity.
 */
package net.ixleria.vclass.view.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.ixleria.lib.net.Utils.TextUtil;
import net.ixleria.vclass.R;
import net.ixleria.vclass.activity.BaseActivity;
import net.ixleria.vclass.bean.User;
import net.ixleria.vclass.presenter.login.VerifyMobilePresenter;
import net.ixleria.vclass.utils.StringUtils;
import net.ixleria.vclass.utils.Util;
import net.ixleria.vclass.view.IView.IVerfifyMobileView;
import net.ixleria.vclass.view.activity.MainActivity;
import net.ixleria.vclass.widget.ToastFactory;

public class VerifyMobileActivity extends BaseActivity implements
		View.OnClickListener, IVerfifyMobileView {
	private static final String TAG = VerifyMobileActivity.class
			.getSimpleName();
	/**
	 * 来源页面类型
	 */
	public static final String FROM_PAGE_TYPE = "from_page_type";
	/**
	 * 提交验证码 按钮
	 */
	private Button mBtnSubmitVerifyCode;
	/**
	 * 从新发送验证码 按钮
	 */
	private Button mBtnRetryGetVerifyCode;
	/**
	 * "注册使用条款"提示
	 */
	private TextView mTextRegisterTerm;
	/**
	 * 接收注册手机号
	 */
	public static final String MOBILE = "mobile";
	/**
	 * 验证码
	 */
	public static final String VERIFY_CODE = "verifyCode";
	/**
	 * 验证码输入框
	 */
	private EditText mEdtInputVerifyCode;
	/**
	 * 来源页面类型
	 */
	private int mFromPageType;
	/**
	 * Number the code is sent to. It comes from the MOBILE extra, or from the registering User
	 * when that extra is empty.
	 */
	private String mobile;
	private User mUser;// 记录注册用户

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_phone_verify);
		// The presenter must exist and the views must be bound before init. init attaches the
		// presenter, requests a code and may relabel mBtnSubmitVerifyCode.
		verifyMobilePresenter = new VerifyMobilePresenter();
		findViewById();
		init();
	}

	private void init() {
		verifyMobilePresenter.attachView(this, this);
		mobile = getIntent().getStringExtra(MOBILE);
		mFromPageType = getIntent().getIntExtra(FROM_PAGE_TYPE, 0);
		// Only FROM_PAGE_TYPE 1 changes the submit label. The default 0 keeps the label from the
		// layout.
		if (mFromPageType == 1) {
			mBtnSubmitVerifyCode.setText(getResources().getText(
					R.string.next_step));
		}
		// Which flow runs depends on StringUtils.isEmpty for the MOBILE extra: non-empty selects
		// reset, anything else selects registration.
		if (!StringUtils.isEmpty(mobile)) {// 重置密码
			type = "1";
		} else {// 注册
			mUser = (User) getIntent().getSerializableExtra("login_or_reg_user");
			type = "2";
			mobile = mUser.getMobile();
		}
		// Requests a code as soon as the screen opens. The countdown starts only when the
		// presenter calls sendVerfifyCodeSuccess.
		verifyMobilePresenter.getVerifyCode(mobile, type);
	}

	/**
	 * "1" for reset or "2" for registration. onClick reads it to choose the submit action and to
	 * resend with the same type.
	 */
	String type = "";

	VerifyMobilePresenter verifyMobilePresenter;

	private CountDownTimer mCountDownTimer;

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops later ticks from updating the retry button of a destroyed
		// activity.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.btn_submit_verify_code:
			// An empty code only shows a hint toast and stays on this screen.
			if (StringUtils.isEmpty(mEdtInputVerifyCode.getText().toString())) {
				ToastFactory.showToast(this,
						getString(R.string.retrieve_password_hint_input_verify_code));
				return;
			}
			if ("2".equals(type)) {
				if (verifyMobilePresenter != null) {
					// Registration finishes asynchronously; on success the presenter calls
					// registerUser(User) on this view.
					verifyMobilePresenter.registerUser(mUser,
							mEdtInputVerifyCode.getText().toString());
				}

			} else {
				// For a reset, the number and typed code go to ResetPasswordActivity under the
				// MOBILE and VERIFY_CODE keys.
				Intent intent = new Intent(this, ResetPasswordActivity.class);
				intent.putExtra(MOBILE, mobile);
				intent.putExtra(VERIFY_CODE,
						mEdtInputVerifyCode.getText().toString());
				startActivity(intent);

			}

			break;
		case R.id.btn_retry_get_verify_code:
			if (verifyMobilePresenter != null) {
				// Resends to the same number with the same type. A successful send starts a new
				// countdown.
				verifyMobilePresenter.getVerifyCode(mobile, type);
					}
			break;
		default:
			break;
		}
	}

	private void findViewById() {
		mBtnSubmitVerifyCode = (Button) findViewById(R.id.btn_submit_verify_code);
		mBtnRetryGetVerifyCode = (Button) findViewById(R.id.btn_retry_get_verify_code);
		// The code is read from the view whose id is edit_mobile_num.
		mEdtInputVerifyCode = (EditText) findViewById(R.id.edit_mobile_num);

		mBtnSubmitVerifyCode.setOnClickListener(this);
		mBtnRetryGetVerifyCode.setOnClickListener(this);
		findViewById(R.id.layout_back).setOnClickListener(this);
	}

	/**
	 * 初始化发送验证码等待时附加功能
	 */
	private void initSendTime() {
		// The toast shows the number in the form returned by TextUtil.hideMobile.
		ToastFactory.showToast(this, getString(
				R.string.retrieve_password_already_send_sms,
				TextUtil.hideMobile(mobile)));
		// 不可再次点击
		mCountDownTimer = new CountDownTimer(60000L,
				1000L) {

			@Override
			public void onTick(long millisUntilFinished) {
				mBtnRetryGetVerifyCode.setEnabled(false);
				mBtnRetryGetVerifyCode.setText(getString(
						R.string.retrieve_password_btn_retry_get_verify_code_wait,
						millisUntilFinished / 1000L));
			}

			@Override
			public void onFinish() {
				// When the countdown ends the button is enabled again and gets back its normal
				// label.
				mBtnRetryGetVerifyCode.setEnabled(true);
				mBtnRetryGetVerifyCode
						.setText(getString(R.string.retrieve_mobile_code));
			}
		}.start();
	}

	@Override
	public void sendVerfifyCodeSuccess() {
		initSendTime();
	}

	@Override
	public void registerUser(User user) {
		// Saves name, password, sid and user id through mPreferencesCommons, which is inherited
		// from BaseActivity.
		mPreferencesCommons.saveUserName(user.getUserName());
		mPreferencesCommons.savePassword(user.getPassword());
		mPreferencesCommons.saveSid(user.getSid());
		mPreferencesCommons.saveUserId(user.getUserId());
		ToastFactory.showToast(this, "注册成功");
		Intent intent = new Intent(mContext, MainActivity.class);
		// CLEAR_TOP removes activities above an existing MainActivity in the task. finish() then
		// closes this screen as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);
		Util.runIn((Activity) mContext);
		finish();
	}
}
