package net.ixleria.vclass.model.main;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.model.IModel.BaseBiz;
import net.ixleria.vclass.model.IModel.IProductsBiz;
import net.ixleria.vclass.utils.StringUtils;

/**
 * Builds the product list request for either visitors or signed-in users.
 */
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
            // searchValue is added only when it is non-empty.
            if (!StringUtils.isEmpty(searchValue)){
                params.put("searchValue",searchValue);
            }
            params.put("sid", sid);
            url = APIProtocol.URL_PRODUCTS_LISTS;
        }


    }


}
