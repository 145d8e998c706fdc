/*
 * Requests one page of a subject's details from the server and passes the parsed VlSubject to a
 * listener. getSubjectInfo posts the stored session id with the subject id and paging values
 * through the inherited network manager. The anonymous JSONInterpret maps the network layer's
 * callbacks to listener calls: loading before the request, then success, a coded failure, a
 * resource-id failure or an invalid session.
 */
package net.ixleria.vclass.model.main;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.vclass.R;
import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.bean.ResponseBean;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.model.IModel.BaseBiz;
import net.ixleria.vclass.model.IModel.ISpecialBiz;
import net.ixleria.vclass.model.entity.main.VlSubject;
import net.ixleria.vclass.utils.JsonUtil;

public class SpecialBiz extends BaseBiz implements ISpecialBiz {

    @Override
    public void getSubjectInfo(int subId, int pageNo, int pageSize, final Listener listener) {
        Map<String, String> params = new HashMap<String, String>();
        // The sid is read from Preferences at call time rather than passed in.
        params.put("sid", Preferences.getInstance(VClassApp.getInstance()).getSid());
        params.put("subId", subId + "");
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        mNetworkManager.asyncPostRequest(APIProtocol.URL_MICRO_GET_SUBJECT_INFO, params,
                null, new JSONInterpret() {
            @Override
            public void launchProgress() {
                // Loading is requested here but no callback in this class hides it; the listener
                // has to do that on success or failure.
                listener.showLoading();
            }

            @Override
            public void interpret(String json) {
                ResponseBean bean = JsonUtil.getResponseBean(json);
                // Code 0 is handled as success. A nonzero code is reported as a failure.
                if (bean.getCode() == 0) {
                    // 获取成功
                    VlSubject subject = VlSubject.fromJsonByObj(json, VlSubject.class);
                    // A null parse result is reported as a failure; in this branch the code passed
                    // is 0, with whatever message the server sent.
                    if (subject != null) {
                        listener.getSubjectInfoSuccess(subject);
                    } else {
                        listener.getDataFailure("getSubjectInfo",bean.getCode(),bean.getMessage());
                    }
                } else {
                    listener.getDataFailure("getSubjectInfo",bean.getCode(),bean.getMessage());
                }
            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void networkException(NetworkException exception) {
                // Only this callback checks for a null listener; the others need a non-null one.
                if (listener != null) {
                    listener.getDataFailure(R.string.network_error);
                }
            }

            @Override
            public void noNetwork() {
                // Both network problems report a string resource id, not a server code.
                listener.getDataFailure(R.string.no_network);
            }

            @Override
            public void sidInvalid() {
                // Forwarded so the caller can react to an expired session.
                listener.sidInvalid();
            }
        });
    }
}
