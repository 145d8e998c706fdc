package net.ixleria.vclass.view.IView;

import net.ixleria.vclass.bean.v2.User;

/**
 *个人中心界面
 */
public interface IUserCenterView {

    /**
     * User here is the v2 bean, not net.ixleria.vclass.bean.User.
     */
    void getUserDataSuccess(User mUserData);

    void sidInvalid();
}
