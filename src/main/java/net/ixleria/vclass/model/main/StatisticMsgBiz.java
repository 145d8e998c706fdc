/*
 * Posts one statistics record to the server and reports the server's reply through a listener.
 * sendStatisticMsg builds the POST parameters, adding the stored session id, and hands them to the
 * inherited network manager with an anonymous JSONInterpret. On code 0 the raw response is parsed
 * a second time with org.json to read code, message and the boolean obj, which go to the success
 * callback. A parse error there is only printed, so in that case the listener receives neither
 * success nor failure.
 */
package net.ixleria.vclass.model.main;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.vclass.R;
import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.bean.ResponseBean;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.model.IModel.BaseBiz;
import net.ixleria.vclass.model.IModel.IStatisticMsgBiz;
import net.ixleria.vclass.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticMsgBiz extends BaseBiz implements IStatisticMsgBiz {
    /**
     * Log tag used by the debug line at the start of each send.
     */
    private static final String TAG = "StatisticMsgBiz";

    @Override
    public void sendStatisticMsg(long userId, String ip, String libraryId, int formType, long uuid, int reourceType, final Listener listener) {
        Log.d(TAG, "sendStatisticMsg==>");
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", Preferences.getInstance(VClassApp.getInstance()).getSid());
        params.put("userId", userId + "");
        // The ip is stored as given, including null; HashMap accepts null values.
        params.put("ipAddress", ip);
        // A null libraryId becomes the text "null" through string concatenation.
        params.put("libraryId", libraryId + "");
        // Method arguments map to differently named server fields: formType is sent as "type",
        // uuid as "detailId" and reourceType as "platform".
        params.put("type", formType + "");
        params.put("detailId", uuid + "");
        params.put("platform", reourceType + "");

        mNetworkManager.asyncPostRequest(APIProtocol.URL_MICRO_SEND_STATISTIC_MSG, params,
                null, new JSONInterpret() {
            @Override
            public void launchProgress() {
                // The listener shows loading here and nothing in this class hides it.
                listener.showLoading();
            }

            @Override
            public void interpret(String json) {
                ResponseBean bean = JsonUtil.getResponseBean(json);
                if (bean.getCode() == 0) {
                    // 获取成功
                    try {
                        // The response is parsed again because the success callback needs the
                        // boolean "obj" field, which is read straight from the JSON.
                        JSONObject jsonObject = new JSONObject(json);
                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");
                        // getBoolean throws JSONException if "obj" is missing or not a boolean,
                        // ending up in the catch below.
                        boolean obj = jsonObject.getBoolean("obj");
                        listener.sendStatisticMsgSuccess(code, message, obj);
                    } catch (JSONException e) {
                        // The exception is printed and swallowed, so the listener is not notified
                        // on this path.
                        e.printStackTrace();
                    }
                } else {
                    listener.getDataFailure("sendStatisticMsg", bean.getCode(), bean.getMessage());
                }
            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void networkException(NetworkException exception) {
                // Other callbacks call the listener without a null check, so it must be non-null.
                if (listener != null) {
                    listener.getDataFailure(R.string.network_error);
                }
            }

            @Override
            public void noNetwork() {
                listener.getDataFailure(R.string.no_network);
            }

            @Override
            public void sidInvalid() {
            }
        });
    }
}
