/*
 * Registration contract: getters supply phone, library id, user name and password. The other
 * methods report each step: SMS code, sending the code, binding a library and creating the
 * account. Each ends in success, some with a response object, or failure with a message, and
 * registerSuccess returns the User.
 */
package net.ixleria.vclass.view.IView;

import net.ixleria.vclass.bean.RegisterSendVCodeRespose;
import net.ixleria.vclass.bean.RegisterServerRespose;
import net.ixleria.vclass.bean.User;
import net.ixleria.vclass.bean.VerifyLibraryRespose;

/**
 *  注册界面
 */
public interface IRegisterView {

    void registerSuccess(User result);

    String getPhone();

    String getLibId();

    String getUserName();

    String getPassword();

    void getSmsCodeSuccess();

    void getSmsCodeFail(String message);

    void registerSendCodeSuccess(RegisterSendVCodeRespose sendVCodeRespose);

    void registerSendCodeFail(String message);

    void registerBindLibrarySuccess(VerifyLibraryRespose verifyLibraryRs);

    void registerBindLibraryFail(String message);

    void registerNewSuccess(RegisterServerRespose serverRespose);

    void registerNewFail(String message);

}
