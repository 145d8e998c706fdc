/*
 * Callbacks for logout: success, or failure with or without an error code.
 */
package net.ixleria.vclass.view.IView;

/**
 *  登出界面
 */
public interface ILogoutView {

    void logoutSuccess();

    void logoutFailed(int errorCode);

    void logoutFailed();
}
