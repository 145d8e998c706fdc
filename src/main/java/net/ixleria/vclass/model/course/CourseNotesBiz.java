/*
 * Loads a page of a user's notes for a product, saves a note for a course unit, fetches a default
 * unit id, and reads the note stored for one unit. Each method POSTs form parameters, including
 * the Preferences session id, through the inherited mNetworkManager. Every method first logs its
 * inputs under TAG and returns without a request or any listener callback when a required argument
 * is null or empty. A reply is accepted only when JsonUtil reports code 0. Results go to
 * method-specific success callbacks, failures to getNoteFailure with a string resource, and
 * invalid sessions to sidInvalid. None of the four requests signals progress.
 */
package net.ixleria.vclass.model.course;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.vclass.R;
import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.bean.v2.NoteWraper;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.model.IModel.BaseBiz;
import net.ixleria.vclass.model.IModel.course.ICourseNotesBiz;
import net.ixleria.vclass.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseNotesBiz extends BaseBiz implements ICourseNotesBiz
{
    /**
     * Tag for the debug traces each method writes before it validates its arguments.
     */
    private static final String TAG = "CourseNotesBiz";

    @Override
    public void getUserNoteByProduct(String libraryId, String productId, String userId, int pageNum,int pageSize,final Listener listener)
    {
        Log.d(TAG, "getUserNoteByProduct==>libraryId=" + libraryId + ", productId=" + productId + ", userId=" + userId);
        // TextUtils.isEmpty is true for both null and "". If any of the three ids fails this
        // check, the method ends before a request and the listener hears nothing. pageNum and
        // pageSize are not validated.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(libraryId) || TextUtils.isEmpty(productId))
        {
            return;
        }

        Map<String,String> params = new HashMap<String, String>();
        params.put("sid", Preferences.getInstance(VClassApp.getInstance()).getSid());
        params.put("libraryId",libraryId);
        params.put("productId",productId);
        params.put("userId",userId);
        params.put("pageNo",pageNum+"");
        params.put("pageSize",pageSize+"");
        mNetworkManager.asyncPostRequest(APIProtocol.URL_MICRO_GET_USERNOTE_BY_PRODUCT,params,null,new JSONInterpret()
        {
            @Override
            public void launchProgress()
            {

            }

            @Override
            public void interpret(String response)
            {
                if (JsonUtil.getResponseBean(response).getCode() == 0)
                {
                    // The page of notes is parsed from the "datas" key into a NoteWraper. A null
                    // parse and a non-zero code both report get_data_error.
                    NoteWraper noteWraper = NoteWraper.fromJsonByData(response, "datas", NoteWraper.class);
                    if (noteWraper != null)
                    {
                        listener.getUserNoteByProductSuccess(noteWraper);
                    }else{
                        listener.getNoteFailure(R.string.get_data_error);
                    }
                }else{
                    listener.getNoteFailure(R.string.get_data_error);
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
                // The exception detail is dropped; only the network_error resource reaches the
                // listener.
                listener.getNoteFailure(R.string.network_error);
            }

            @Override
            public void cancelProgress()
            {

            }

            @Override
            public void noNetwork()
            {
                listener.getNoteFailure(R.string.no_network);
            }
        });
    }

    @Override
    public void saveCourseNote(String userId, String libraryId, String productId, String courseId, String courseUnitId, String content, final Listener listener)
    {
        // The full note text is written to the debug log together with the ids.
        Log.d(TAG, "saveCourseNote==>userId=" + userId
                + ", libraryId=" + libraryId
                + ", productId=" + productId
                + ", courseId=" + courseId
                + ", courseUnitId=" + courseUnitId
                + ", content=" + content);
        // All six arguments must be non-empty. For example, a note whose content is "" returns
        // here without saving and without any callback.
        if (TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(libraryId)
                || TextUtils.isEmpty(productId)
                || TextUtils.isEmpty(courseId)
                || TextUtils.isEmpty(courseUnitId)
                || TextUtils.isEmpty(content))
        {
            return;
        }


        Map<String,String> params = new HashMap<String, String>();
        params.put("sid", Preferences.getInstance(VClassApp.getInstance()).getSid());
        params.put("userId",userId);
        params.put("libraryId",libraryId);
        params.put("productId",productId);
        params.put("courseId",courseId);
        params.put("courseUnitId",courseUnitId);
        params.put("content",content);
        mNetworkManager.asyncPostRequest(APIProtocol.URL_MICRO_SAVE_NOTE,params,null,new JSONInterpret()
        {
            @Override
            public void launchProgress()
            {

            }

            @Override
            public void interpret(String response)
            {
                if (JsonUtil.getResponseBean(response).getCode() == 0)
                {
                    // On code 0, success is decided by whether the raw response text contains the
                    // substring "true" anywhere, not by a parsed field. A code-0 reply without
                    // that substring falls into the else branch.
                    if(response.contains("true"))
                    {
                        listener.saveNoteSuccess();
                    }else{
                        // Both failure branches here use tips_emoj_not_support, so a code-0 reply
                        // without "true" and a non-zero code give the listener the same resource.
                        listener.getNoteFailure(R.string.tips_emoj_not_support);
                    }

                }else{
                    listener.getNoteFailure(R.string.tips_emoj_not_support);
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
                // A transport failure uses network_error instead of the message used for a
                // rejected save.
                listener.getNoteFailure(R.string.network_error);
            }

            @Override
            public void cancelProgress()
            {

            }

            @Override
            public void noNetwork()
            {
                listener.getNoteFailure(R.string.no_network);
            }
        });

    }

    @Override
    public void getDefaultUnitId(String libraryId, String userId, String productId, final Listener listener)
    {

        Log.d(TAG, "getDefaultUnitId==>userId=" + userId
                + ", libraryId=" + libraryId
                + ", productId=" + productId);
        // The three ids are checked with TextUtils.isEmpty before any request. A null or empty one
        // ends the call silently.
        if (TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(libraryId)
                || TextUtils.isEmpty(productId)
                )
        {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", Preferences.getInstance(VClassApp.getInstance()).getSid());
        params.put("libraryId", libraryId);
        params.put("userId", userId);
        params.put("productId", productId);

        mNetworkManager.asyncPostRequest(APIProtocol.URL_MICRO_GET_DEFAULT_UNITID, params, null, new JSONInterpret() {
            @Override
            public void launchProgress() {

            }

            @Override
            public void interpret(String response) {
                if (JsonUtil.getResponseBean(response).getCode() == 0) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // A missing "obj", "msg" or "unitId" is reported through getNoteFailure.
                        if (object.has("obj")) {
                            JSONObject obj = object.getJSONObject("obj");

                            if (obj != null) {
                                String msg = obj.getString("msg");
                                String unitId = obj.getString("unitId");

                                // Only this success call is guarded against a null listener. The
                                // failure calls in this callback, and sidInvalid, use listener
                                // directly.
                                if (null != listener)
                                {
                                    listener.getDefaultUnitIdSuccess(msg, unitId);
                                }
                            }
                        } else {
                            listener.getNoteFailure(R.string.get_data_error);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unlike collectCourse in the detail model, a parse error here is also
                        // reported to the listener, not just printed.
                        listener.getNoteFailure(R.string.get_data_error);
                    }

                } else {
                    listener.getNoteFailure(R.string.get_data_error);
                }

            }

            @Override
            public void sidInvalid() {
                listener.sidInvalid();
            }


            @Override
            public void networkException(NetworkException e) {
                listener.getNoteFailure(R.string.network_error);
            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void noNetwork() {
                listener.getNoteFailure(R.string.no_network);
            }
        });
    }

    @Override
    public void getUserNoteByUnitId(String courseUnitId, String userId, String productId, final Listener listener)
    {

        Log.d(TAG, "getUserNoteByUnitId==>userId=" + userId
                + ", courseUnitId=" + courseUnitId
                + ", productId=" + productId);
        // The same silent early return applies when userId, courseUnitId or productId is null or
        // empty.
        if (TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(courseUnitId)
                || TextUtils.isEmpty(productId)
                )
        {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", Preferences.getInstance(VClassApp.getInstance()).getSid());
        params.put("courseUnitId", courseUnitId);
        params.put("userId", userId);
        params.put("productId", productId);

        mNetworkManager.asyncPostRequest(APIProtocol.URL_MICRO_GET_USER_NOTE_BY_UNITID, params, null, new JSONInterpret()
        {
            @Override
            public void launchProgress()
            {

            }

            @Override
            public void interpret(String response)
            {
                if (JsonUtil.getResponseBean(response).getCode() == 0)
                {
                    try
                    {
                        JSONObject object = new JSONObject(response);
                        if (object.has("obj"))
                        {
                            JSONObject obj = object.getJSONObject("obj");

                            if (obj != null)
                            {
                                // All six keys must be present in "obj". Any missing key throws
                                // JSONException, which is reported through getNoteFailure.
                                String jsonUserId = obj.getString("userId");
                                String jsonLibraryId = obj.getString("libraryId");
                                String jsonProductId = obj.getString("productId");
                                String jsonCourseId = obj.getString("courseId");
                                String jsonCourseUnitId = obj.getString("courseUnitId");
                                String jsonContent = obj.getString("content");

                                if (null != listener)
                                {
                                    // The listener receives the six values read from the reply's
                                    // "obj", not the arguments passed to this method. The order is
                                    // userId, libraryId, productId, courseId, courseUnitId,
                                    // content.
                                    listener.getUserNoteByUnitIdSuccess(jsonUserId, jsonLibraryId,
                                            jsonProductId, jsonCourseId,
                                            jsonCourseUnitId, jsonContent);
                                }
                            }
                        } else
                        {
                            // A code-0 reply without "obj" is reported the same way as a parse
                            // error, with get_data_error.
                            listener.getNoteFailure(R.string.get_data_error);
                        }

                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                        listener.getNoteFailure(R.string.get_data_error);
                    }

                } else
                {
                    // A non-zero code is reported as a failure as well.
                    listener.getNoteFailure(R.string.get_data_error);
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
                // As in the other methods, the exception detail is dropped and only network_error
                // is reported.
                listener.getNoteFailure(R.string.network_error);
            }

            @Override
            public void cancelProgress()
            {

            }

            @Override
            public void noNetwork()
            {
                listener.getNoteFailure(R.string.no_network);
            }
        });
    }
}
