/*
 * Login contract: getters supply user name and password. The other methods report login success
 * with or without an extra object, library verification success or failure, failure, a toast, or
 * loginToBind with the user.
 */
package net.ixleria.vclass.view.IView;

import net.ixleria.vclass.bean.User;
import net.ixleria.vclass.bean.VerifyLibraryRespose;

/**
 *  登录界面
 */
public interface ILoginView {

    void loginSuccess(User result);
    void loginSuccess(User result,Object object);

    void verifyLibrarySuccess(User result, VerifyLibraryRespose verifyLibraryRespose);

    void verifyLibraryFail(User result);

    void loginFailure( );

    void showToast(String msg);

    void loginToBind(User result);

    String getUserName();
    String getPassword();

}
