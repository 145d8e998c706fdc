/*
 * Declares a user info request keyed by sessionId and currentClickvUserId, whose result reaches
 * the Listener as a v2 User.
 */
package net.ixleria.vclass.model.IModel;

import net.ixleria.vclass.bean.v2.User;

public interface IUserCenterBiz {

    public void getUserInfo(String sessionId, String currentClickvUserId, Listener l);

    public interface Listener extends BaseListener {
        void getSuccess(User user);

        void getDataFailure();

        void getDataFailure(int code); //网络失败，提示客户网络有误
    }
}
