/*
 * Callbacks reporting whether changing the password succeeded or failed.
 */
package net.ixleria.vclass.view.IView;

/**
 *  修改密码界面
 */
public interface IModifyPasswordView {

    void modifyPasswordSuccess();

    void modifyPasswordSuccessFailure();
}
