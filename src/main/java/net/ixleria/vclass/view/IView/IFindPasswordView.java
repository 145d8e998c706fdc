/*
 * Callbacks for password recovery: success, failure, or a failed reset.
 */
package net.ixleria.vclass.view.IView;

/**
 *  找回密码界面
 */
public interface IFindPasswordView {

    void resetPasswordFail();

    void findPasswordFailure();

    void findPasswordSuccess();
}
