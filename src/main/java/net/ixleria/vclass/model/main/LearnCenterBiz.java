/*
 * Loads one page of the user's learning-centre products. The single method chooses the endpoint
 * from joinStatus, then posts libId, the paging values, userId and a caller-supplied sid. It maps
 * the response code to callbacks: 0 parses obj into a ProductWraper for getSuccess, 9708 calls
 * sidInvalid, -1 reports an unknown-error resource, and any other code calls the no-argument
 * getDataFailure. Progress, cancel and invalid-session events from the network layer are passed on
 * to the listener.
 */
package net.ixleria.vclass.model.main;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.ResponseBean;
import net.ixleria.vclass.bean.v2.ProductWraper;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.model.IModel.BaseBiz;
import net.ixleria.vclass.model.IModel.ILearnCenterBiz;
import net.ixleria.vclass.utils.JsonUtil;

public class LearnCenterBiz extends BaseBiz implements ILearnCenterBiz {
    private static String TAG = "LearnCenterBiz";

    /**
     * pageNo and pageSize arrive as strings and are sent unchanged. The sid comes from the caller
     * rather than from Preferences.
     */
    public void getLearningData(int joinStatus, String userId, String libId, String pageNo, String pageSize, String
            sid, final
                                Listener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("libId", libId);
        String url;
        // A positive status lists joined products, otherwise favourites are listed
        if (joinStatus > 0) {
            url = APIProtocol.URL_LEAREN_PRODUCTS_LIST;
            // status is sent only to the joined-products endpoint. For example, joinStatus 2 posts
            // status "2", while 0 or any negative value leaves it out and uses the favourites
            // endpoint.
            params.put("status", joinStatus + "");
        } else {
            url = APIProtocol.URL_FAVOR_PRODUCTS_LIST;
        }
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("userId", userId);
        params.put("sid", sid);
        mNetworkManager.asyncPostRequest(url, params, null, new JSONInterpret() {
            @Override
            public void interpret(String s) {
                ResponseBean bean = JsonUtil.getResponseBean(s);
                if (bean.getCode() == 0) {
                    ProductWraper productWraper = ProductWraper.fromJsonByObj(s, ProductWraper.class);
                    listener.getSuccess(productWraper);
                } else if(bean.getCode() == 9708){
                    listener.sidInvalid();
                }else if(bean.getCode() == -1){
                    listener.getDataFailure(R.string.tips_unknow_error);
                }else{
                    listener.getDataFailure();
                }
            }

            @Override
            public void launchProgress() {
                listener.showLoading();
            }

            @Override
            public void sidInvalid() {
                listener.sidInvalid();
            }

            @Override
            public void cancelProgress() {
                listener.cancelProgress();
                LogUtil.d(TAG, "getCategoryList cancelProgress!!!");
            }

            @Override
            public void networkException(NetworkException e) {
                // The exception's stack trace is printed before the failure is reported.
                e.printStackTrace();
                listener.getDataFailure(R.string.network_error);
            }

            @Override
            public void noNetwork() {
                listener.getDataFailure(R.string.network_disable);
            }
        });
    }

}
