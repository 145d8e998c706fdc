/*
 * Lists and deletes the user's courses in the learning centre. Both methods send the sid from
 * Preferences plus libraryId, userId and studyStatus. The list call adds paging and parses datas
 * into Course items, while the delete call adds idString and reads a status and a message from the
 * response's obj object. Server error codes go to getDataFailure with a label, and an invalid
 * session reported by the network layer is passed on to listener.sidInvalid.
 */
package net.ixleria.vclass.model.main;

import android.util.Log;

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
import net.ixleria.vclass.model.IModel.ILearnCenterCourseBiz;
import net.ixleria.vclass.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LearnCenterCourseBiz extends BaseBiz implements ILearnCenterCourseBiz {
    private static final String TAG = "LearnCenterCourseBiz";

    /**
     * libraryId + "" and userId + "" turn a null argument into the string "null" rather than
     * leaving the value null.
     */
    @Override
    public void getMyCourseList(String libraryId, String userId, int studyStatus, int pageNo, int pageSize, final Listener listener) {

        Map<String, String> params = new HashMap<>();
        params.put("sid", Preferences.getInstance(VClassApp.getInstance()).getSid());
        params.put("libraryId", libraryId + "");
        params.put("userId", userId + "");
        params.put("studyStatus", studyStatus + "");
        params.put("pageNo", pageNo+ "");
        params.put("pageSize", pageSize+ "");
        mNetworkManager.asyncPostRequest(APIProtocol.URL_MICRO_GET_MY_COURSE_LIST, params, null, new JSONInterpret() {
            @Override
            public void interpret(String s) {
                ResponseBean bean = JsonUtil.getResponseBean(s);
                if (bean.getCode() == 0) {
                    // If fromJsonToListByData returns null, no callback is made for this response.
                    ArrayList<Course> datas = Course.fromJsonToListByData(s, "datas", Course.class);
                    if (datas != null) {
                        listener.getMyCourseListSuccess(datas);
                    }
                } else {
                    listener.getDataFailure("getMyCourseList",bean.getCode(),bean.getMessage());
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
            }

            @Override
            public void networkException(NetworkException e) {
                if (listener != null) {
                    listener.getDataFailure(R.string.network_error);
                }
            }

            @Override
            public void noNetwork() {
                listener.getDataFailure(R.string.no_network);
            }
        });
    }

    /**
     * idString is sent exactly as the caller passes it, and studyStatus is sent as a decimal
     * string.
     */
    @Override
    public void deleteMyCourseList(String libraryId, String userId, int studyStatus, String idString, final Listener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", Preferences.getInstance(VClassApp.getInstance()).getSid());
        params.put("libraryId", libraryId + "");
        params.put("userId", userId + "");
        params.put("studyStatus", studyStatus + "");
        params.put("idString", idString);
        mNetworkManager.asyncPostRequest(APIProtocol.URL_MICRO_DELETE_MY_COURSE_LIST, params, null, new JSONInterpret() {
            @Override
            public void interpret(String s) {
                ResponseBean bean = JsonUtil.getResponseBean(s);
                // Envelope code 0 only means the request was handled. The outcome of the deletion
                // comes from the status and msg fields of obj, which are passed to
                // deleteMyCourseListSuccess.
                if (bean.getCode() == 0) {
                    try {
                        JSONObject obj = new JSONObject(s);
                        // When the response has no obj, no callback is made.
                        if(obj.has("obj")) {
                            JSONObject jobj = obj.getJSONObject("obj");
                            if (jobj != null) {
                                // getInt and getString throw JSONException when a field is missing
                                // or has the wrong type. That exception is caught below, where the
                                // stack trace is printed and no listener method is called.
                                int status = jobj.getInt("status");
                                String msg = jobj.getString("msg");
                                Log.d(TAG, "deleteMyCourseList==>status="+status+", msg="+msg);
                                if(listener != null)listener.deleteMyCourseListSuccess(status,msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    listener.getDataFailure("deleteMyCourseList",bean.getCode(),bean.getMessage());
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
            }

            @Override
            public void networkException(NetworkException e) {
                if (listener != null) {
                    listener.getDataFailure(R.string.network_error);
                }
            }

            @Override
            public void noNetwork() {
                listener.getDataFailure(R.string.no_network);
            }
        });
    }
}
