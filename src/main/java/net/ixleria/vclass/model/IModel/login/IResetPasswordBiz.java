/*
 * Declares a password reset keyed by a session id, with the new password entered twice. The
 * Listener reports success, resetPasswordFail, or a failure with or without a resource id.
 */
package net.ixleria.vclass.model.IModel.login;

import net.ixleria.vclass.model.IModel.BaseListener;

public interface IResetPasswordBiz{
    void resetPassword(String sid, String newPwd, String confirmPwd ,Listener listener);

    public interface Listener extends BaseListener{
        void showToast(int resId);
        void getSuccess();
        void getDataFailure();
        void getDataFailure(int resId);

        void resetPasswordFail();
    }
}
