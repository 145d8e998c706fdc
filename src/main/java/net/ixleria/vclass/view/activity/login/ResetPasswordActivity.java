/*
 * Lets the user set a new password after a verification step, using the mobile number and
 * verification code passed in as intent extras. The confirm button checks both fields' formats and
 * that they match, then calls ResetPaswordPresenter.resetPassword and disables itself. Either
 * failure callback enables the button again. The success callback shows a toast and returns to
 * LoginActivity one second later.
 */
package net.ixleria.vclass.view.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.ixleria.vclass.R;
import net.ixleria.vclass.activity.BaseActivity;
import net.ixleria.vclass.presenter.login.ResetPaswordPresenter;
import net.ixleria.vclass.utils.FormatUtil;
import net.ixleria.vclass.view.IView.IFindPasswordView;
import net.ixleria.vclass.widget.CustomTextWatcher;
import net.ixleria.vclass.widget.ToastFactory;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener, IFindPasswordView {

    private Button mBtnConfirm;
    private EditText mEdtNewPassword;
    private EditText mEdtConfirmPassword;
    private String mobile;
    private String verifyCode;
    private ResetPaswordPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        findViewById();
        // Either extra is null if the starting intent omits it; the values are passed to
        // resetPassword unchanged.
        mobile = getIntent().getStringExtra("mobile");
        verifyCode = getIntent().getStringExtra("verifyCode");

        presenter = new ResetPaswordPresenter();
        presenter.attachView(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_complete:
                String newPassword = mEdtNewPassword.getText().toString();
                String conPassword = mEdtConfirmPassword.getText().toString();
                // Both formats are checked before equality, so a format failure stops here before
                // the mismatch check is reached.
                if (FormatUtil.verifyPass(mContext, newPassword)
                        && FormatUtil.verifyConfirmPass(mContext, conPassword)) {
                    if (!newPassword.equals(conPassword)) {
                        ToastFactory.showToast(this, "两次密码不一致");
                        return;
                    }

                    //修改密码
                    presenter.resetPassword(mobile, newPassword, verifyCode);
                    // The button is disabled after the request is made, so repeated taps cannot
                    // send it again. findPasswordFailure and resetPasswordFail enable it again,
                    // while success leaves it disabled until the screen closes.
                    mBtnConfirm.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * This no-argument method overloads Activity.findViewById(int). The calls inside it that pass
     * an id go to the framework version.
     */
    private void findViewById() {
        mBtnConfirm = (Button) findViewById(R.id.btn_complete);
        mEdtNewPassword = (EditText) findViewById(R.id.edt_password);
        mEdtConfirmPassword = (EditText) findViewById(R.id.edt_re_password);
        mEdtNewPassword.addTextChangedListener(new CustomTextWatcher(mEdtNewPassword));
        mEdtConfirmPassword.addTextChangedListener(new CustomTextWatcher(mEdtConfirmPassword));
        mBtnConfirm.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_bar_tv)).setText("找回密码");
        (findViewById(R.id.btn_back)).setOnClickListener(this);
    }

    @Override
    public void findPasswordSuccess() {
        ToastFactory.showToast(this, "密码重置成功");

        // The 1000 ms delay leaves the success toast on screen before LoginActivity comes forward.
        // CLEAR_TOP drops the activities above an existing LoginActivity.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ResetPasswordActivity.this.startActivity(intent);
                finish();
            }
        }, 1000);
    }

    @Override
    public void findPasswordFailure() {
        mBtnConfirm.setEnabled(true);
    }

    @Override
    public void resetPasswordFail() {
        mBtnConfirm.setEnabled(true);
    }

}
