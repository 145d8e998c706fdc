/*
 * Changes the current user's password. Both passwords are Base64-encoded from their bytes and sent
 * with the given sid to the modify-password URL, and the reply is turned into listener calls. On
 * code 0, a new sid read from the reply's "obj" replaces the stored one in Preferences before
 * success is reported. Code 9713 shows the old-password error toast; other codes and network
 * problems show a generic, network or no-network toast after getDataFailure.
 */
package net.ixleria.vclass.model.login;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.vclass.R;
import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.bean.ResponseBean;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.model.IModel.BaseBiz;
import net.ixleria.vclass.model.IModel.login.IModifyPasswordBiz;
import net.ixleria.vclass.utils.Base64;
import net.ixleria.vclass.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordBiz extends BaseBiz  implements IModifyPasswordBiz {

    private String TAG = "ModifyPasswordBiz";

    @Override
    public void modifyPassword(String old_pwd, String new_pwd, String sid, final Listener listener) {
        Map<String, String> params = new HashMap<String, String>();
        // The raw passwords are replaced by Base64 text of their default-charset bytes before they
        // go into the map, so only the encoded forms are sent. A null password throws
        // NullPointerException here, before any request is made.
        old_pwd = Base64.encode(old_pwd.getBytes());
        new_pwd = Base64.encode(new_pwd.getBytes());
        // The sid comes from the caller, not from Preferences as in the timetable requests.
        params.put("sid", sid);
        params.put("old_pwd", old_pwd);
        params.put("new_pwd", new_pwd);
        
        Log.d(TAG, "modifyPassword==>");

        mNetworkManager.asyncPostRequest(APIProtocol.URL_MODIFY_PASSWORD, params, null, new JSONInterpret() {
            @Override
            public void launchProgress() {
                listener.showLoading(R.string.loading);
            }

            @Override
            public void interpret(String json) {

                Log.d(TAG, "interpret：") ;

                ResponseBean responseBean = JsonUtil.getResponseBean(json);
                if(responseBean.getCode() == 0){
                    try {
                        JSONObject jsonobjcj = new JSONObject(json).getJSONObject("obj");
                        String sid = null;
                        if(jsonobjcj != null){
                            sid = jsonobjcj.getString("sid");
                        }
                        // 保存sid信息
                        if(!TextUtils.isEmpty(sid)){
                            // An empty or missing sid leaves the stored one unchanged, so later
                            // requests keep using the previous session id.
                            Preferences.getInstance(VClassApp.getInstance()).saveSid(sid);
                        }
                        // getSuccess receives null, so the caller gets only the signal and no
                        // data.
                        listener.getSuccess(null);
                    } catch (JSONException e) {
                        // A missing "obj" or "sid" lands here; the password has still changed,
                        // so success is reported and the stored sid is kept.
                        e.printStackTrace();
                        listener.getSuccess(null);
                    }
                }else if(responseBean.getCode() == 9713){
                    // Each failure calls getDataFailure first and then a toast with the matching
                    // message, so the listener sees both in that order.
                    listener.getDataFailure();
                    listener.showToast(R.string.personal_old_psd_error);
                }else {
                    listener.getDataFailure();
                    listener.showToast(R.string.personal_VERIFY_loading_failure);
                }
            }

            @Override
            public void cancelProgress() {

                // Only logs; the loading state raised in launchProgress is not dismissed here.
                Log.d(TAG, "cancelProgress：") ;

                LogUtil.d(TAG, "getVerifyCode cancelProgress!!!");
            }

            @Override
            public void networkException(NetworkException e) {

                Log.d(TAG, "networkException") ;

                e.printStackTrace();
                // Transport failures follow the same failure-then-toast order with the
                // network-error string.
                listener.getDataFailure();
                listener.showToast(R.string.network_error);
            }

            @Override
            public void noNetwork() {
                listener.getDataFailure();
                listener.showToast(R.string.no_network);
            }

            @Override
            public void sidInvalid() {

                // An invalid sid is only logged, and the listener gets no callback.
                Log.d(TAG, "sidInvalid") ;

            }
        });
    }

}
