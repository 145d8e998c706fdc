/*
 * Declares a password change keyed by a session id, with the new password given twice. The
 * Listener receives the resulting User, a failure with or without a resource id, or a resource-id
 * toast.
 */
package net.ixleria.vclass.model.IModel.login;

import net.ixleria.vclass.bean.v2.User;
import net.ixleria.vclass.model.IModel.BaseListener;

public interface IModifyPasswordBiz{
    void modifyPassword(String sid, String newPwd, String confirmPwd ,Listener listener);

    public interface Listener extends BaseListener{
        void showToast(int resId);
        void getSuccess(User user);
        void getDataFailure();
        void getDataFailure(int resId);
    }
}
