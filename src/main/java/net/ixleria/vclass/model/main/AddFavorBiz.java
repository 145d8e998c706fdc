/*
 * Adds a product to the user's favourites by posting product id, library id and session id, then
 * reports the reply to the listener. A reply code of 0 calls addFavorSuccess. Any other code, a
 * missing network or a network exception calls a getDataFailure variant, and an invalid session is
 * forwarded as sidInvalid. Both progress callbacks are empty, so no loading state is shown or
 * cleared.
 */
package net.ixleria.vclass.model.main;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.ResponseBean;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.model.IModel.BaseBiz;
import net.ixleria.vclass.model.IModel.IAddFavorBiz;
import net.ixleria.vclass.utils.JsonUtil;

/**
 * 文件说明： 添加收藏
 */
public class AddFavorBiz extends BaseBiz implements IAddFavorBiz {

    @Override
    public void addFavor(String productId, String libId, String sid, Listener listener) {
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("libId", libId);
        formMap.put("sid", sid);
        formMap.put("productId", productId);

        mNetworkManager.asyncPostRequest(APIProtocol.URL_ADD_FAVOR_PRODUCT, formMap, null, new JSONInterpret() {
            @Override
            public void launchProgress() {

            }

            @Override
            public void interpret(String json) {
                ResponseBean responseBean = JsonUtil.getResponseBean(json);
                if (responseBean.getCode() == 0) {
                    // 收藏成功
                    listener.addFavorSuccess();
                } else {
                    // Nonzero reply codes use the no-argument getDataFailure, so the listener gets
                    // no message resource. The network cases below pass one.
                    listener.getDataFailure();
                }
            }

            @Override
            public void noNetwork() {
                listener.getDataFailure(R.string.no_network);
            }

            @Override
            public void sidInvalid() {
                listener.sidInvalid();
            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void networkException(NetworkException e) {
                // Unlike the other network error handlers, this one does not print the stack
                // trace; it only passes the network_error string.
                listener.getDataFailure(R.string.network_error);
            }
        });
    }
}
