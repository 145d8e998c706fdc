/*
 * Fetches the course categories under a parent category and hands them to the listener. The
 * request carries library id, parent category id and session id. The reply code decides between
 * parsing a Category list, treating the session as invalid, or reporting failure. Loading is shown
 * through the listener when the request starts and cancelled through it when the request ends.
 */
package net.ixleria.vclass.model.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.ResponseBean;
import net.ixleria.vclass.bean.v2.Category;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.model.IModel.BaseBiz;
import net.ixleria.vclass.model.IModel.IAllCourseBiz;
import net.ixleria.vclass.utils.JsonUtil;

public class AllCourseBiz extends BaseBiz implements IAllCourseBiz {
    private static final String TAG = "AllCourseBiz";
    
    @Override
    public void getAllCourse(String libId, String parentCategoryId, String sid, Listener listener) {

        Map<String, String> formMap = new HashMap<String, String>();
        // url starts null and is set just below to the category list endpoint, the only address
        // this method posts to.
        String url = null;

        url = APIProtocol.URL_GET_CATEGORY_LIST;
        formMap.put("libId", libId);
        formMap.put("parentCategoryId", parentCategoryId);
        formMap.put("sid", sid);

        mNetworkManager.asyncPostRequest(url, formMap, null, new JSONInterpret() {
            @Override
            public void launchProgress() {
                listener.showLoading();
            }

            @Override
            public void interpret(String json) {
                LogUtil.d(TAG, "getCategoryList interpret!!! json : " + json);
                ResponseBean responseBean = JsonUtil.getResponseBean(json);
                if (responseBean.getCode() == 0) {
                    // The whole reply body is parsed into an ArrayList of Category and passed on
                    // as returned, so an empty list still goes to getAllCourseSuccess.
                    ArrayList<Category> listProductCategory = Category.fromJsonToListByObj(json, Category.class);
                    listener.getAllCourseSuccess(listProductCategory);
                } else if (responseBean.getCode() == 9725) {
                    listener.sidInvalid();
                } else if (responseBean.getCode() == 9708) {
                    listener.sidInvalid();
                } else {
                    // Any other nonzero code calls getAllCourseFailure rather than getDataFailure,
                    // so the listener can tell a server rejection from a network problem.
                    listener.getAllCourseFailure();
                }
            }

            @Override
            public void cancelProgress() {
                listener.cancelProgress();
                LogUtil.d(TAG, "getCategoryList cancelProgress!!!");
            }

            @Override
            public void networkException(NetworkException ne) {
                ne.printStackTrace();
                listener.getDataFailure(R.string.network_error);
            }

            @Override
            public void noNetwork() {
                // A missing network uses the network_disable string here, while a network
                // exception uses network_error.
                listener.getDataFailure(R.string.network_disable);
            }

            @Override
            public void sidInvalid() {
                listener.sidInvalid();
            }
        });
    }
}
