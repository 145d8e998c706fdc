/*
 * Callbacks giving an anonymous user result with its sid, a default library id result, or logout
 * with an error code.
 */
package net.ixleria.vclass.view.IView;

/**
 * 默认馆和匿名用户信息界面
 */
public interface ILibExpireView {


    void getAnonymousUserSuccess(String result, String sid);

    void getDefaultLibraryIdSuccess(String result);

    void loginOut(int errorCode);
}
