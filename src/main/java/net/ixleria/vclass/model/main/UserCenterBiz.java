/*
 * Loads the current user's profile for a library and session and passes the parsed User to a
 * listener. getUserInfo posts the caller's libId and sid through the inherited network manager
 * with an anonymous JSONInterpret. A code-0 response with a parsable user goes to getSuccess;
 * other server outcomes go to a failure call with no arguments, and network problems to a failure
 * call with a string resource id.
 */
package net.ixleria.vclass.model.main;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.ResponseBean;
import net.ixleria.vclass.bean.v2.User;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.model.IModel.BaseBiz;
import net.ixleria.vclass.model.IModel.IUserCenterBiz;
import net.ixleria.vclass.utils.JsonUtil;

public class UserCenterBiz extends BaseBiz implements IUserCenterBiz {

    @Override
    public void getUserInfo(String libId, String sid, final Listener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("libId", libId);
        // Both values come from the caller; nothing is read from Preferences here.
        params.put("sid", sid);
        mNetworkManager.asyncPostRequest(APIProtocol.URL_GET_USER_INFO, params,
                null, new JSONInterpret() {

                    @Override
                    public void launchProgress() {
                    }

                    @Override
                    public void interpret(String json) {
                        ResponseBean bean = JsonUtil.getResponseBean(json);
                        if (bean.getCode() == 0) {
                            // 获取成功
                            User user = User.fromJsonByObj(json);
                            if (user != null) {
                                listener.getSuccess(user);
                            } else {
                                // The no-argument failure carries no code or message, so the
                                // caller cannot tell an unparsable user from a nonzero server
                                // code.
                                listener.getDataFailure();
                            }
                        } else {
                            listener.getDataFailure();
                        }
                    }

                    @Override
                    public void cancelProgress() {
                    }

                    @Override
                    public void networkException(NetworkException exception) {
                        // No null check on the listener in any callback, so a non-null listener is
                        // required.
                        listener.getDataFailure(R.string.network_error);
                    }

                    @Override
                    public void noNetwork() {
                        listener.getDataFailure(R.string.no_network);
                    }

                    @Override
                    public void sidInvalid() {
                        // An invalid session is forwarded so the caller can handle re-login.
                        listener.sidInvalid();
                    }
                });
    }

}
