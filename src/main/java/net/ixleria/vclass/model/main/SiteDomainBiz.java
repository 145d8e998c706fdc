/*
 * Fetches the list of site domains for a given session and hands them to a listener.
 * getSiteDomains posts only the sid passed in by the caller, then parses the response in an
 * anonymous JSONInterpret. Only a response with code 0 reaches the listener; every other callback
 * is empty.
 */
package net.ixleria.vclass.model.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.vclass.bean.ResponseBean;
import net.ixleria.vclass.bean.v2.SiteDomain;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.model.IModel.BaseBiz;
import net.ixleria.vclass.model.IModel.ISiteDomainBiz;
import net.ixleria.vclass.utils.JsonUtil;

public class SiteDomainBiz extends BaseBiz  implements ISiteDomainBiz {

    @Override
    public void getSiteDomains(String sid, final Listener listener) {
        Map<String, String> params = new HashMap<String, String>();
        // The sid comes from the caller rather than from Preferences.
        params.put("sid", sid);

        mNetworkManager.asyncPostRequest(APIProtocol.URL_API_GET_PLAY_SITE, params,
                null, new JSONInterpret() {

                    @Override
                    public void launchProgress() {

                    }

                    @Override
                    public void interpret(String json) {
                        ResponseBean bean = JsonUtil.getResponseBean(json);
                        // A nonzero code produces no listener call at all, so the caller hears
                        // nothing back.
                        if (bean.getCode() == 0) {
                            // 获取成功
                            ArrayList<SiteDomain> siteDomains = SiteDomain.fromJsonToListByObj(json, SiteDomain.class);
                            // A null parse result is replaced with an empty list, so
                            // getSiteDomainResult always receives a non-null list.
                            if (siteDomains != null) {
                                listener.getSiteDomainResult(siteDomains);
                            } else {
                                listener.getSiteDomainResult(new ArrayList<SiteDomain>());
                            }
                        }
                    }

                    @Override
                    public void cancelProgress() {

                    }

                    @Override
                    public void networkException(NetworkException exception) {

                    }

                    @Override
                    public void noNetwork() {

                    }

                    @Override
                    public void sidInvalid() {

                    }
                });
    }

}
