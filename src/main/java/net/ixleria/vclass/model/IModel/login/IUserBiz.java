/*
 * Declares login, public login, library verification and library lookup for a User, plus logout by
 * session id. Login results go through OnLoginListener, whose overloads cover success with an
 * extra Object and failure with or without a resource id. It also has callbacks for verification
 * outcomes and for sending a user to binding. Logout uses the separate OnLogoutListener.
 */
package net.ixleria.vclass.model.IModel.login;

import net.ixleria.vclass.bean.User;
import net.ixleria.vclass.bean.VerifyLibraryRespose;
import net.ixleria.vclass.model.IModel.BaseListener;

/**
 * Login Model
 * 在这里操作数据的获取 并通过Listener回调将结果返回
 */
public interface IUserBiz
{
    public void login(String userName, String password, OnLoginListener loginListener);

    void verifyLibrary(User user, OnLoginListener loginListener);

    public void doPublicLogin(String userName, String password, OnLoginListener loginCallback);

    public void getLibraryInfo(User user, OnLoginListener loginCallback);

    void logout(String sid, OnLogoutListener onLogoutListener);

    public interface OnLoginListener extends BaseListener{

        public void loginSuccess(User user);

        /**
         * The extra argument is typed only as Object, so the receiver has to cast it to whatever
         * the implementation passes.
         */
        public void loginSuccess(User user, Object obj);

        public void loginFailed();

        public void loginFailed(int errorResId);

        void verifyLibrarySuccess(User user,VerifyLibraryRespose verifyLibraryRespose);

        void verifyFailed(int errorResId);

        public void loginToBind(User user);

        public void verifyLibraryFail(User user);

        public void showToast(String str);
    }

    public interface OnLogoutListener extends BaseListener{

        public void logoutSuccess();

        public void logoutFailed();
        public void logoutFailed(int resId);
    }
}
