/*
 * Changes the signed-in user's password. FormatUtil checks the old, new and confirming entries,
 * each under its own label, and the new two must match exactly. The presenter then sends the
 * change with the sid stored in Preferences. It answers through the IModifyPasswordView callbacks:
 * success shows a message and closes the screen one second later, while failure hides the loading
 * indicator and allows another attempt.
 */
package net.ixleria.vclass.view.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.ixleria.vclass.R;
import net.ixleria.vclass.activity.BaseActivity;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.presenter.login.ModifyPasswordPresenter;
import net.ixleria.vclass.utils.FormatUtil;
import net.ixleria.vclass.view.IView.IModifyPasswordView;
import net.ixleria.vclass.widget.CustomTextWatcher;
import net.ixleria.vclass.widget.ToastFactory;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener, IModifyPasswordView {

    private Button mBtnConfirm;
    private EditText mEdtNewPassword;
    private EditText mEdtConfirmPassword;
    private EditText mEdtOldPassword;
    private ModifyPasswordPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        presenter = new ModifyPasswordPresenter();
        presenter.attachView(this,this);
        // Calls the private no-argument method below, not the Activity lookup; inside it,
        // findViewById(id) still resolves to the Activity method by overload.
        findViewById();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_complete:
                String oldPass = mEdtOldPassword.getText().toString();
                String newPassInputText = mEdtNewPassword.getText().toString();
                String comfirmPassText = mEdtConfirmPassword.getText().toString();
                // The checks run in the order old, new, confirm and stop at the first one that
                // fails. The equality test is case-sensitive and runs on the untrimmed text.
                if (FormatUtil.verifyModifyPass(mContext, oldPass, "原密码") &&
                        FormatUtil.verifyModifyPass(mContext, newPassInputText, "新密码") &&
                        FormatUtil.verifyModifyPass(mContext, comfirmPassText, "确认密码")) {
                    if(!newPassInputText.equals(comfirmPassText)){
                        ToastFactory.showToast(this,"新密码与确认密码不一致");
                        return;
                    }

                    presenter.modifyPassword(oldPass,newPassInputText,Preferences.getInstance(this).getSid());
                    // Disabled so repeated taps cannot send the change twice; only the failure
                    // callback enables it again.
                    mBtnConfirm.setEnabled(false);
                }
                break;
        }
    }

    private void findViewById() {
        mBtnConfirm = (Button) findViewById(R.id.btn_complete);
        mEdtNewPassword = (EditText) findViewById(R.id.edt_new_password);
        mEdtConfirmPassword = (EditText) findViewById(R.id.edt_new_confirm_password);
        mEdtOldPassword = (EditText) findViewById(R.id.edt_old_password);

        // Each field gets its own CustomTextWatcher bound to that field.
        mEdtNewPassword.addTextChangedListener(new CustomTextWatcher(mEdtNewPassword));
        mEdtConfirmPassword.addTextChangedListener(new CustomTextWatcher(mEdtConfirmPassword));
        mEdtOldPassword.addTextChangedListener(new CustomTextWatcher(mEdtOldPassword));

        mBtnConfirm.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_bar_tv)).setText("修改密码");
        findViewById(R.id.btn_back).setOnClickListener(this);
    }


    @Override
    public void modifyPasswordSuccess() {
        ToastFactory.showToast(this, "密码修改成功");
        // The delay gives the toast time to appear before the screen closes; the button stays
        // disabled meanwhile.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    @Override
    public void modifyPasswordSuccessFailure() {
        hideLoading();
        mBtnConfirm.setEnabled(true);
    }
}
