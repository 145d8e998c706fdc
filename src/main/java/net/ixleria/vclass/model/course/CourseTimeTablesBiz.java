/*
 * Requests course timetable data from the server: the unit list, a unit's video, the default
 * unit's video, a lesson record check and a first-entry check. Each public method builds a string
 * map that starts with the sid saved in Preferences. It posts that map to its own APIProtocol URL
 * through mNetworkManager and returns nothing, so results reach the caller only through Listener
 * callbacks. In every reply handler a ResponseBean code of 0 is the success branch. Other codes go
 * to getDataFailure with the method name, code and message, while network errors, no network and
 * an invalid sid each map to their own listener call.
 */
package net.ixleria.vclass.model.course;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.vclass.R;
import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.bean.CourseUnit;
import net.ixleria.vclass.bean.ResponseBean;
import net.ixleria.vclass.bean.v2.Basebean;
import net.ixleria.vclass.bean.v2.VideoBean;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.model.IModel.BaseBiz;
import net.ixleria.vclass.model.IModel.course.ICourseTimeTables;
import net.ixleria.vclass.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：获取课时表数据
 */
public class CourseTimeTablesBiz extends BaseBiz implements ICourseTimeTables{
    /**
     * 获取单元列表
     * @param libraryId
     * @param userId 用户ID
     * @param productId 产品ID
     */
    @Override
    public void getCourseUnitList(String libraryId,final  String userId, String productId, final  Listener listener) {
        // Concatenating with "" turns a null argument into the text "null" instead of putting a
        // null value in the map, so a null libraryId is sent as "null"; the same pattern recurs in
        // these methods.
        Map<String, String> params = new HashMap<>();
        // Every request carries the sid currently saved in Preferences rather than one passed in
        // by the caller.
        params.put("sid", Preferences.getInstance(VClassApp.getInstance()).getSid());
        params.put("libraryId",libraryId+"");
        params.put("userId",userId+"");
        params.put("productId", productId+"");
        // The outcome is delivered only through this JSONInterpret's callbacks; the method itself
        // gives the caller nothing back.
        mNetworkManager.asyncPostRequest(APIProtocol.URL_MICRO_GET_COURSE_UNIT_LIST, params, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                // The envelope is parsed first so its code picks the branch before the payload is
                // touched.
                ResponseBean responseBean = JsonUtil.getResponseBean(json);
                if(responseBean.getCode() == 0){
                    // On code 0 the "datas" field is read as a list of CourseUnit. A null result
                    // is reported with the generic network-error string, because the request
                    // itself got through but gave no usable list.
                    ArrayList<CourseUnit> list = Basebean.fromJsonToListByData(json, "datas",CourseUnit.class);
                    if(list != null){
                        listener.getCourseUnitListSuccess(list);
                    }else {
                        listener.getDataFailure(R.string.network_error);
                    }
                }else {
                    // The method name is passed along with the server's code and message so the
                    // listener can tell which request failed.
                    listener.getDataFailure("getCourseUnitList" , responseBean.getCode(), responseBean.getMessage());
                }
            }

            @Override
            public void networkException(NetworkException e) {
                // Transport failures map to the network-error string, and the listener is called
                // only when it is not null.
                if(listener != null){
                    listener.getDataFailure(R.string.network_error);
                }
            }

            // Both progress callbacks are empty, so this request raises and hides no loading state
            // from here.
            @Override
            public void launchProgress() {

            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void noNetwork() {
                // A missing connection uses its own no-network string, which lets the caller show
                // a different message than for a failed request.
                listener.getDataFailure(R.string.no_network);
            }

            @Override
            public void sidInvalid() {
                // An invalid session is passed straight through for the caller to handle.
                listener.sidInvalid();
            }
        });
    }


    /**
     * 获取单元视频地址
     * @param unitId
     * @param playType
     * @param osType
     * @param listener
     */
    @Override
    public void getCourseUnitMp4Url(String unitId, final int playType, String osType, final Listener listener) {
        // playType is never sent to the server. It is only handed back with the result, so the
        // caller knows which playback the URL was fetched for.
        Map<String, String> params = new HashMap<>();
        params.put("sid", Preferences.getInstance(VClassApp.getInstance()).getSid());
        params.put("unitId",unitId+"");
        params.put("osType",osType+"");
        mNetworkManager.asyncPostRequest(APIProtocol.URL_MICRO_GET_COURSE_UNIT_MP4_URL, params, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                ResponseBean responseBean = JsonUtil.getResponseBean(json);
                if(responseBean.getCode() == 0){

                    // The video is built from the reply by VideoBean.fromJsonByObj and handed on
                    // as is.
                    VideoBean videoBean = VideoBean.fromJsonByObj(json,VideoBean.class);
                    if(listener != null){
                        listener.getCourseUnitMp4UrlSuccess(videoBean,playType);
                    }
                }else {
                    // A non-zero code reports the server's code and message under this method's
                    // name.
                    listener.getDataFailure("getCourseUnitMp4Url" , responseBean.getCode(), responseBean.getMessage());
                }
            }

            @Override
            public void networkException(NetworkException e) {
                // The same null-checked network-error mapping as the unit list request.
                if(listener != null){
                    listener.getDataFailure(R.string.network_error);
                }

            }

            @Override
            public void launchProgress() {

            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void noNetwork() {
                listener.getDataFailure(R.string.no_network);
            }

            @Override
            public void sidInvalid() {
                listener.sidInvalid();
            }
        });
    }

    /**
     * 获取默认单元视频地址
     * @param libraryId
     * @param userId
     * @param productId
     * @param osType
     */
    @Override
    public void getDefaultUnitMp4Url(String libraryId, String userId, String productId, String osType, final Listener listener) {
        // Unlike the unit list request, the ids go in as given with no "" concatenation, so a null
        // argument stays a null map value.
        Map<String, String> params = new HashMap<>();
        params.put("sid", Preferences.getInstance(VClassApp.getInstance()).getSid());
        params.put("libraryId", libraryId);
        params.put("userId", userId);
        params.put("productId", productId);
        params.put("osType",osType+"");
        mNetworkManager.asyncPostRequest(APIProtocol.URL_MICRO_GET_DEFAULT_UNIT_MP4_URL, params, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                ResponseBean responseBean = JsonUtil.getResponseBean(json);
                if(responseBean.getCode() == 0){
                    JSONObject jsonObject = null;
                    try {
                        // The full reply is parsed again to reach the "obj" object and read its
                        // fields directly.
                        jsonObject = new JSONObject(json);
                        // If "obj" is absent, this success branch ends without calling the
                        // listener at all, neither success nor failure.
                        if (jsonObject.has("obj")){
                            jsonObject = jsonObject.getJSONObject("obj");
                            if (jsonObject != null){
                                // getLong and getString throw JSONException when a key is missing
                                // or can't be converted. A reply lacking, for example, mp4Url
                                // therefore goes to the catch block instead of reporting partial
                                // data.
                                long id = jsonObject.getLong("id");
                                long timestamp = jsonObject.getLong("timestamp");
                                // The server's "unitId" value is what the listener receives as its
                                // cellId argument.
                                long cellId = jsonObject.getLong("unitId");
                                String title = jsonObject.getString("name");
                                String videoUrl = jsonObject.getString("mp4Url");
                                if(listener != null){
                                    // The five values reach the listener in the order id,
                                    // timestamp, unit id, name, mp4 URL.
                                    listener.getDefaultUnitMp4UrlSuccess(id , timestamp , cellId , title , videoUrl);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed body or a missing field is reported to the listener as a
                        // failure.
                        e.printStackTrace();
                        // Parse errors reuse the network-error string, so the caller cannot tell
                        // them apart from transport failures.
                        if(listener != null){
                            listener.getDataFailure(R.string.network_error);
                        }
                    }

                }else if(listener != null){
                    // Non-zero codes are reported only when a listener exists.
                    listener.getDataFailure("getDefaultUnitMp4Url" , responseBean.getCode(), responseBean.getMessage());
                }
            }

            @Override
            public void networkException(NetworkException e) {
                // A transport failure gives the network-error string when a listener is set.
                if(listener != null){
                    listener.getDataFailure(R.string.network_error);
                }
            }

            @Override
            public void launchProgress() {

            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void noNetwork() {
                listener.getDataFailure(R.string.no_network);
            }

            @Override
            public void sidInvalid() {
                listener.sidInvalid();
            }
        });
    }

    /**
     * @param libraryId
     * @param userId 用户ID
     * @param productId  产品ID
     * @param courseId
     * @param courseUnitId  单元ID
     */
    @Override
    public void getLessonRecord(String libraryId, String userId, long productId, long courseId, long courseUnitId, final Listener listener) {
        // The three numeric ids are longs turned into decimal text; for example, a courseId of 42
        // is sent as "42".
        Map<String, String> params = new HashMap<>();
        params.put("sid", Preferences.getInstance(VClassApp.getInstance()).getSid());
        params.put("libraryId",libraryId);
        params.put("userId",userId);
        params.put("productId",productId+"");
        params.put("courseId",courseId+"");
        params.put("courseUnitId",courseUnitId+"");
        // The reply is read through the same envelope-then-"obj" pattern as the default unit
        // request.
        mNetworkManager.asyncPostRequest(APIProtocol.URL_MICRO_GET_LESSON_RECORD, params, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                ResponseBean responseBean = JsonUtil.getResponseBean(json);
                if(responseBean.getCode() == 0){
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json);
                        if (jsonObject.has("obj")){
                            jsonObject = jsonObject.getJSONObject("obj");
                            // The listener check comes before the fields are read. With a null
                            // listener nothing is parsed, so no parse failure can occur either.
                            if (jsonObject != null && listener != null){
                                // result, status and msg are passed through without
                                // interpretation, and any missing one throws into the catch below.
                                boolean result= jsonObject.getBoolean("result");
                                int status = jsonObject.getInt("status");
                                String msg = jsonObject.getString("msg");
                                listener.getLessonRecordSuccess(result, status, msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(listener != null){
                            listener.getDataFailure(R.string.network_error);
                        }
                    }

                }else {
                    // A non-zero code reports the server's code and message under
                    // "getLessonRecord".
                    listener.getDataFailure("getLessonRecord" , responseBean.getCode(), responseBean.getMessage());
                }
            }

            @Override
            public void networkException(NetworkException e) {
                if(listener != null){
                    listener.getDataFailure(R.string.network_error);
                }
            }

            @Override
            public void launchProgress() {

            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void noNetwork() {
                listener.getDataFailure(R.string.no_network);
            }

            @Override
            public void sidInvalid() {
                listener.sidInvalid();
            }
        });
    }

    /**
     * 查询用户是否第一次进入听课
     * @param userId
     */
    @Override
    public void isFirstEntryByUserId(String userId, final Listener listener) {
        // Only the sid and userId are sent for this check.
        Map<String, String> params = new HashMap<>();
        params.put("sid", Preferences.getInstance(VClassApp.getInstance()).getSid());
        params.put("userId",userId);
        mNetworkManager.asyncPostRequest(APIProtocol.URL_MICRO_IS_FIRSTENTRY_BY_USERID, params, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                ResponseBean responseBean = JsonUtil.getResponseBean(json);

                // Code 0 alone decides success; the body is only checked for being valid JSON.
                if(responseBean.getCode() == 0){
                    JSONObject jsonObject = null;
                    try {
                        // 仅校验返回内容是否为合法 JSON
                        jsonObject = new JSONObject(json);
                        if (listener != null){
                            // The success callback carries no data, so the listener learns only
                            // that the request succeeded.
                            listener.isFirstEntryByUserIdSuccess();
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON only prints the stack trace, and the
                        // listener gets neither success nor failure.
                        e.printStackTrace();
                    }
                }else {
                    // A non-zero code reports the server's code and message under
                    // "isFirstEntryByUserId".
                    listener.getDataFailure("isFirstEntryByUserId" , responseBean.getCode(), responseBean.getMessage());
                }
            }

            @Override
            public void networkException(NetworkException e) {
                if(listener != null){
                    listener.getDataFailure(R.string.network_error);
                }
            }

            @Override
            public void launchProgress() {

            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void noNetwork() {
                listener.getDataFailure(R.string.no_network);
            }

            @Override
            public void sidInvalid() {
                listener.sidInvalid();
            }
        });
    }

}
