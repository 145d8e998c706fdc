/*
 * Sends a paged product search to the server and reports the outcome through the caller's
 * listener. getProductList builds a string map of POST parameters, adding the session id kept in
 * Preferences, and hands it with an anonymous JSONInterpret to the inherited network manager. The
 * network layer then calls back launchProgress before the request and one of interpret,
 * networkException, noNetwork or sidInvalid afterwards. Each of these is turned into a single
 * listener call, so the listener is the only place results arrive.
 */
package net.ixleria.vclass.model.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.vclass.R;
import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.bean.ResponseBean;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.model.IModel.BaseBiz;
import net.ixleria.vclass.model.IModel.ISearchBiz;
import net.ixleria.vclass.utils.JsonUtil;

public class SearchBiz extends BaseBiz implements ISearchBiz {

    @Override
    public void getProductList(String libraryId, int firstCategoryId, int secondCategoryId, String searchText,int pageNo, int pageSize ,final Listener listener) {
        Map<String, String> params = new HashMap<String, String>();
        // The sid is read from Preferences on every call, so a session stored after login is used
        // without rebuilding this object.
        params.put("sid", Preferences.getInstance(VClassApp.getInstance()).getSid());
        // Numbers and the library id are sent as strings; a null libraryId becomes the text "null"
        // through string concatenation.
        params.put("libraryId", libraryId + "");
        params.put("firstCategoryId", firstCategoryId + "");
        params.put("secondCategoryId", secondCategoryId + "");
        params.put("searchText", searchText);
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");

        mNetworkManager.asyncPostRequest(APIProtocol.URL_MICRO_GET_PRODUCT_LIST, params,
                null, new JSONInterpret() {
            @Override
            public void launchProgress() {
                // The listener is told to show loading before the request; nothing here hides it,
                // so the success or failure callback is its only signal that loading ended.
                listener.showLoading();
            }

            @Override
            public void interpret(String json) {
                ResponseBean bean = JsonUtil.getResponseBean(json);
                if (bean.getCode() == 0) {
                    // 获取成功
                    ArrayList<Course> courses = Course.fromJsonToListByData(json, "datas", Course.class);
                    // If "datas" parses to null, the listener is told the request failed.
                    if (courses != null) {
                        // In this branch the failure path just below still passes bean.getCode(),
                        // which is 0 here, together with the server message.
                        listener.getProductListSuccess(courses);
                    } else {
                        listener.getDataFailure("getProductList", bean.getCode(), bean.getMessage());
                    }
                } else {
                    listener.getDataFailure("getProductList", bean.getCode(),bean.getMessage());
                }
            }

            // Left empty, so cancellation produces no listener call.
            @Override
            public void cancelProgress() {

            }

            @Override
            public void networkException(NetworkException exception) {
                // The other callbacks use the listener without this check, so a non-null listener
                // is required for them.
                if (listener != null) {
                    listener.getDataFailure(R.string.network_error);
                }
            }

            @Override
            public void noNetwork() {
                listener.getDataFailure(R.string.no_network);
            }

            @Override
            public void sidInvalid() {
                // An invalid session is passed on unchanged so the caller can handle re-login.
                listener.sidInvalid();
            }
        });
    }

}
