/*
 * Binds a user to a library by posting userId, libName and password to the bind URL, then turns
 * the reply into listener calls. Code 0 with a parsed LibraryInfo gives bindLibrarySuccess, and a
 * few specific codes each map to their own string resource. Any other code is looked up through
 * FormatUtil: found text is shown as a toast, otherwise a generic bind failure is reported. Unlike
 * the timetable requests, no sid is sent, and launchProgress shows a loading state.
 */
package net.ixleria.vclass.model.login;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.ResponseBean;
import net.ixleria.vclass.bean.v2.LibraryInfo;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.model.IModel.BaseBiz;
import net.ixleria.vclass.model.IModel.login.IBindLibraryBiz;
import net.ixleria.vclass.utils.FormatUtil;
import net.ixleria.vclass.utils.JsonUtil;

public class BindLibraryBiz extends BaseBiz  implements IBindLibraryBiz {

    /**
     * Log tag for the debug lines below.
     */
    private String TAG = "BindLibraryBiz";

    @Override
    public void bindLibrary(String userId, String libName, String password, final Listener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("libName", libName);
        params.put("password", password);

        mNetworkManager.asyncPostRequest(APIProtocol.URL_BIND_IXLERIA_TO_LIBRARY, params, null, new JSONInterpret() {
            @Override
            public void launchProgress() {
                // The loading state is raised from the request's own progress callback;
                // cancelProgress below only logs and does not hide it.
                listener.showLoading(R.string.loading);
            }

            @Override
            public void interpret(String json) {
                ResponseBean responseBean = JsonUtil.getResponseBean(json);
                if(responseBean.getCode() == 0){
                    // A null LibraryInfo despite code 0 still counts as a failed bind.
                    LibraryInfo libraryInfo = LibraryInfo.fromJson(json);
                    if(libraryInfo != null){
                        LogUtil.d(TAG, "libraryInfo : " + JsonUtil.Object2Json(libraryInfo));
                        listener.bindLibrarySuccess(libraryInfo);
                    }else {
                        listener.bindLibraryFailure(R.string.personal_bind_failed);
                    }
                } else if(responseBean.getCode() == 9706){
                    listener.bindLibraryFailure(R.string.personal_bind_input_error);
                } else if(responseBean.getCode() == -1){
                    listener.bindLibraryFailure(R.string.personal_bind_no_permission_use);
                }else if(responseBean.getCode() == 9762){
                    listener.bindLibraryFailure(R.string.lib_is_expire_no_bind);
                }else {
                    // A null message means no text is known for the code, which falls back to the
                    // generic bind-failed string.
                    String errorMsg = FormatUtil.getErrorMsgTip(responseBean.getCode());
                    if(errorMsg == null){
                        listener.bindLibraryFailure(R.string.personal_bind_failed);
                    }else {
                        listener.showBindToast(errorMsg);
                    }
                }
            }

            @Override
            public void cancelProgress() {
                LogUtil.d(TAG, "getVerifyCode cancelProgress!!!");
            }

            @Override
            public void networkException(NetworkException e) {
                e.printStackTrace();
                // Transport failures are reported as a bind failure with the network-error string.
                listener.bindLibraryFailure(R.string.network_error);
            }

            @Override
            public void noNetwork() {
                listener.bindLibraryFailure(R.string.no_network);
            }

            // An invalid sid produces no listener call for this request.
            @Override
            public void sidInvalid() {

            }
        });
    }

}
