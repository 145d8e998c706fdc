/*
 * Callbacks: a verification code was sent, or registerUser with the resulting User.
 */
package net.ixleria.vclass.view.IView;

import net.ixleria.vclass.bean.User;

/**
 * 验证手机号码界面
 */
public interface IVerfifyMobileView {
    void sendVerfifyCodeSuccess();

    void registerUser(User result);
}
