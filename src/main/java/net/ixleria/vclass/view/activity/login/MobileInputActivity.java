/*
 * This is the first step of password recovery: the user enters a mobile number, which FormatUtil
 * checks before the verification screen opens with that number and a page type of 1. The back
 * button closes the screen; on confirm it stays open under the next one.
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
import net.ixleria.vclass.utils.FormatUtil;

public class MobileInputActivity extends BaseActivity implements View.OnClickListener {

    EditText mEdtMobile;
    Button mConfirmBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_input);
        mEdtMobile = (EditText) findViewById(R.id.edit_mobile_num);
        mConfirmBtn = (Button) findViewById(R.id.btn_confirm);
        mConfirmBtn.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.title_bar_tv);
        tvTitle.setText("手机号");
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_confirm:
                // The number is not trimmed, so the check and the next screen both see exactly
                // what was typed.
                String mobile = mEdtMobile.getText().toString();
                if (FormatUtil.verifyMobile(mContext, mobile)) {
                    Intent intent = new Intent(this, VerifyMobileActivity.class);
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("from_page_type", 1);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

}
