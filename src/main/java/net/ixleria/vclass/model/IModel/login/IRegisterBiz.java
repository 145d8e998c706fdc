/*
 * Declares the registration operations: requesting an SMS code, registering with or without a
 * verification code, binding a library during registration, and sending a verification code. All
 * five methods report through the same OnRegisterListener, so a caller must implement every
 * callback even when it uses only one operation. Four of the operations have their own success and
 * failure pair. showToast, registerFaild and userNotExist are not tied to any one method.
 */
package net.ixleria.vclass.model.IModel.login;

import net.ixleria.vclass.bean.RegisterSendVCodeRespose;
import net.ixleria.vclass.bean.RegisterServerRespose;
import net.ixleria.vclass.bean.User;
import net.ixleria.vclass.bean.VerifyLibraryRespose;
import net.ixleria.vclass.model.IModel.BaseListener;

public interface IRegisterBiz{

    void getSmsCode(String userName,String type,OnRegisterListener listener);


    void register(String userName, String password,String libraryId, OnRegisterListener loginCallback);

    void registerNew(String userName, String password, String verifyCode ,OnRegisterListener onRegisterListener);

    void registerBindLibrary(String userName,String captcha ,OnRegisterListener onRegisterListener);

    void registerSendVCode(String phone, String smsType ,OnRegisterListener onRegisterListener);


    public interface OnRegisterListener extends BaseListener{

        void getSmsCodeSuccess();
        void getSmsCodeFail(String errorMsg);

        void registerFaild(int errorResId);

        void userNotExist(User user);

        void showToast(String str);

        void showToast(int resId);

        void registerNewSuccess(RegisterServerRespose response);

        /**
         * registerNewFail, registerBindLibraryFail and registerSendCodeFail each take a String,
         * whereas registerFaild takes an int.
         */
        void registerNewFail(String errorResId);

        void registerBindLibrarySuccess(VerifyLibraryRespose response);

        void registerBindLibraryFail(String errorResId);

        void registerSendCodeSuccess(RegisterSendVCodeRespose response);

        void registerSendCodeFail(String errorResId);

    }

}
