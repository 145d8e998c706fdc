/*
 * Fetches one page of library products. getProducts chooses between a visitor endpoint and the
 * regular product-list endpoint depending on sid and libId. It maps response codes much as the
 * learning-centre list does: 0 parses a ProductWraper for getSuccess, 9708 reports an invalid
 * session, and any other code gives a generic failure.
 */
package net.ixleria.vclass.model.main;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.v2.ProductWraper;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.model.IModel.BaseBiz;
import net.ixleria.vclass.model.IModel.IProductsBiz;
import net.ixleria.vclass.utils.JsonUtil;
import net.ixleria.vclass.utils.StringUtils;

public class ProductsBiz extends BaseBiz implements IProductsBiz {
    public ProductsBiz() {
        super();
    }

    @Override
    public void getProducts(int categoryId, int subCategoryId, String libId, int pageNo, int pageSize, String sid, String
            searchValue, final Listener listener) {
        String url;
        Map<String, String> params = new HashMap<String, String>();
        // Without sid and library the visitor product list is used
        if (StringUtils.isEmpty(sid) && StringUtils.isEmpty(libId)){
            url = APIProtocol.URL_GET_VISITOR_PRODUCT;
        } else {
            params.put("libId", libId);
            params.put("categoryId", categoryId+"");
            params.put("subCategoryId", subCategoryId+"");
            params.put("pageNo", "" + pageNo);
            params.put("pageSize", "" + pageSize);
            // An empty search value is left out of the request entirely rather than sent as an
            // empty string.
            if (!StringUtils.isEmpty(searchValue)){
                params.put("searchValue",searchValue);
            }
            params.put("sid", sid);
            url = APIProtocol.URL_PRODUCTS_LISTS;
        }
        // Sent and read as LearnCenterBiz does: obj holds the ProductWraper.
        mNetworkManager.asyncPostRequest(url, params, null, new JSONInterpret() {
            @Override
            public void interpret(String s) {
                // There is no separate case for -1 here, so it falls through to the generic
                // failure, unlike in LearnCenterBiz.
                int code = JsonUtil.getResponseBean(s).getCode();
                if (code == 0) {
                    listener.getSuccess(ProductWraper.fromJsonByObj(s, ProductWraper.class));
                } else if (code == 9708) {
                    listener.sidInvalid();
                } else {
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
            }

            @Override
            public void networkException(NetworkException e) {
                listener.getDataFailure(R.string.network_error);
            }

            @Override
            public void noNetwork() {
                // A missing network is reported with the network_disable resource, as in
                // LearnCenterBiz, whereas HomePageBiz uses no_network.
                listener.getDataFailure(R.string.network_disable);
            }
        });
    }


}
