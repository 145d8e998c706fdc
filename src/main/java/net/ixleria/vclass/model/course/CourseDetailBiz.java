/*
 * Fetches a course product's detail and changes its collected state by POSTing to two endpoints
 * through the inherited mNetworkManager. Each request carries the session id read from
 * Preferences. Both methods wire a JSONInterpret to the caller's Listener: launchProgress shows
 * loading, a response code of 0 leads to parsing, an invalid session is forwarded to sidInvalid,
 * and network errors or no connection become getDataFailure with a string resource. cancelProgress
 * is empty in both requests.
 */
package net.ixleria.vclass.model.course;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.vclass.R;
import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.bean.v2.CourseDetail;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.model.IModel.BaseBiz;
import net.ixleria.vclass.model.IModel.course.ICourseDetailBiz;
import net.ixleria.vclass.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailBiz extends BaseBiz implements ICourseDetailBiz
{

    @Override
    public void getProductDetailById(final String libraryId,final int userId, long productId, final Listener listener)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", Preferences.getInstance(VClassApp.getInstance()).getSid());
        params.put("libraryId",libraryId+"");
        params.put("userId",userId+"");
        params.put("productId",productId+"");
        mNetworkManager.asyncPostRequest(APIProtocol.URL_MICRO_GET_PRODUCT_DETAIL_BY_ID,params,null,new JSONInterpret()
        {
            @Override
            public void launchProgress()
            {
                listener.showLoading();
            }

            @Override
            public void interpret(String response)
            {
                // JsonUtil.getResponseBean reads the response's code field, and only 0 counts as
                // success. Any other code goes straight to the no-argument getDataFailure.
                if (JsonUtil.getResponseBean(response).getCode() == 0)
                {
                    // The detail object is parsed from the value under the "data" key. A null
                    // parse is reported through the same no-argument getDataFailure as a non-zero
                    // code, so the listener cannot tell the two apart.
                    CourseDetail courseDetail = CourseDetail.fromJsonByData(response, "data", CourseDetail.class);
                    if(courseDetail != null)
                    {
                        listener.getSuccess(courseDetail);
                    }else{
                        listener.getDataFailure();
                    }
                }else{
                    listener.getDataFailure();
                }


            }

            @Override
            public void sidInvalid()
            {
                listener.sidInvalid();
            }


            @Override
            public void networkException(NetworkException e)
            {
                // The NetworkException is not passed on. The listener gets only the network_error
                // resource id.
                listener.getDataFailure(R.string.network_error);
            }

            @Override
            public void cancelProgress()
            {
            }

            @Override
            public void noNetwork()
            {
                listener.getDataFailure(R.string.no_network);
            }
        });
    }

    @Override
    public void collectCourse(final String libraryId, final int userId, long productId,final int operatorType, final Listener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", Preferences.getInstance(VClassApp.getInstance()).getSid());
        params.put("libraryId",libraryId+"");
        params.put("userId",userId+"");
        params.put("productId",productId+"");
        params.put("operatorType",operatorType+"");
        mNetworkManager.asyncPostRequest(APIProtocol.URL_MICRO_COLLECT_COURSE,params,null,new JSONInterpret()
        {
            @Override
            public void launchProgress()
            {
                listener.showLoading();
            }

            @Override
            public void interpret(String response)
            {
                if (JsonUtil.getResponseBean(response).getCode() == 0)
                {
                    try
                    {
                        JSONObject object = new JSONObject(response);
                        // On code 0, the result is read from "obj", whose int "info" and String
                        // "msg" are handed to onCollectCourse. If "obj" is absent, the listener
                        // receives no callback at all.
                        if(object.has("obj"))
                        {
                            JSONObject obj=object.getJSONObject("obj");
                            if(obj != null)
                            {
                                int info = obj.getInt("info");
                                String msg = obj.getString("msg");
                                listener.onCollectCourse(msg, info);
                            }
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }else{
                    listener.getDataFailure();
                }


            }

            @Override
            public void sidInvalid()
            {
                listener.sidInvalid();
            }


            @Override
            public void networkException(NetworkException e)
            {
                listener.getDataFailure(R.string.network_error);
            }

            @Override
            public void cancelProgress()
            {
            }

            @Override
            public void noNetwork()
            {
                listener.getDataFailure(R.string.no_network);
            }
        });
    }
}
