/*
 * Lets a user who has logged in but has no linked library account enter that account's name and
 * password and submit them for binding. The launching screen passes a user object, and optionally
 * a name, in the intent. The bind button checks the two fields and hands them, with the user's id,
 * to the presenter. The presenter answers through the three view callbacks: success returns the
 * user and the library info to the caller as RESULT_OK and closes the screen, while failure and
 * message callbacks only hide the loading indicator and show a toast.
 */
package net.ixleria.vclass.view.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.ixleria.vclass.R;
import net.ixleria.vclass.activity.BaseActivity;
import net.ixleria.vclass.bean.User;
import net.ixleria.vclass.bean.v2.LibraryInfo;
import net.ixleria.vclass.presenter.login.BindLibraryPresenter;
import net.ixleria.vclass.view.IView.IBindLibraryView;
import net.ixleria.vclass.widget.ToastFactory;

public class BindLibraryActivity extends BaseActivity implements View.OnClickListener, IBindLibraryView {


    private Button mBtnBind;
    private EditText mEdtUsername;
    private EditText mEdtAccount;
    private EditText mEdtPassword;

    private BindLibraryPresenter presenter;
    private User user;
    private String mUserName;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_library_layout);
        presenter = new BindLibraryPresenter();
        // The presenter reports its results back through this activity's IBindLibraryView methods.
        presenter.attachView(this,this);
        findView();
        init();
    }

    private void findView(){
        findViewById(R.id.btn_back).setOnClickListener(this);
        mBtnBind = (Button) findViewById(R.id.btn_bind);
        mEdtUsername  = (EditText) findViewById(R.id.et_username);
        mEdtAccount  = (EditText) findViewById(R.id.edt_account);
        mEdtPassword = (EditText)findViewById(R.id.edt_password);
        mBtnBind.setOnClickListener(this);
        ((TextView)findViewById(R.id.title_bar_tv)).setText("账户绑定");
    }

    private void init(){
        // Both values come from the launching intent. With no user the method returns early, so
        // the name field stays editable and the bind button never sends a request.
        user = (User) getIntent().getSerializableExtra("user");
        mUserName = getIntent().getStringExtra("userName");
        if(user == null)
            return;

        // The name field is locked so the shown name cannot be changed; it is filled only when a
        // non-empty name was passed.
        mEdtUsername.setFocusable(false);
        mEdtUsername.setFocusableInTouchMode(false);
        mEdtUsername.setEnabled(false);
        if(!TextUtils.isEmpty(mUserName)){
            mEdtUsername.setText(mUserName);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_bind:
                String account = mEdtAccount.getText().toString();
                String password = mEdtPassword.getText().toString();
                // An empty account or password stops here with a toast before any request is made;
                // a missing user skips the request without a message.
                if(account == null || account.length() == 0){
                    ToastFactory.showToast(getApplicationContext(),"用户名不能为空！");
                    return;
                }
                if(password == null||password.length() == 0){
                    ToastFactory.showToast(getApplicationContext(),"密码不能为空！");
                    return;
                }
                if(user != null){
                    presenter.bindLibrary(user.getUserId(), account, password);
                }
                break;
            case R.id.btn_back:
                finish();
        }
    }


    @Override
    public void bindLibrarySuccess(LibraryInfo library) {
        hideLoading();
        Intent intent = new Intent();
        // The caller reads these two extras on RESULT_OK; LoginActivity treats the result as a
        // bind success only when both are non-null.
        intent.putExtra("user",user);
        intent.putExtra("library",library);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void bindLibraryFailure(int errorCode) {
        hideLoading();
        // errorCode is a string resource id, so it is resolved with getString before it is shown.
        ToastFactory.showToast(getApplicationContext(),getString(errorCode));
    }


    @Override
    public void showBindToast(String msg) {
        hideLoading();
        ToastFactory.showToast(getApplicationContext(),msg);
    }


}
