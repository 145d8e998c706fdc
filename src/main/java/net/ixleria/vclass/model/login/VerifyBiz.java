/*
 * Sends registration and verification-code requests to the server as form posts and turns each
 * reply into calls on an OnVerfifyListener. Both methods build a string map of form fields and
 * hand it, with an APIProtocol URL, to the inherited mNetworkManager. An anonymous JSONInterpret
 * handles start and end of progress, the parsed reply, a missing network and network errors. Each
 * reply is read through JsonUtil.getResponseBean, and its numeric code decides between a success
 * callback and a toast with a fixed string resource.
 */
package net.ixleria.vclass.model.login;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.ResponseBean;
import net.ixleria.vclass.bean.User;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.model.IModel.BaseBiz;
import net.ixleria.vclass.model.IModel.IVerfifyBiz;
import net.ixleria.vclass.utils.JsonUtil;

public class VerifyBiz extends BaseBiz implements IVerfifyBiz {
    private static final String TAG = "VerifyBiz";

    @Override
    public void register(User mUser, String verifyCode, OnVerfifyListener registerListener) {
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("userName", mUser.getUserName());
        formMap.put("mobile", mUser.getMobile());
        formMap.put("password", mUser.getPassword());
        // trim strips surrounding whitespace from the entered code. A null verifyCode throws
        // NullPointerException here, before any request is sent.
        formMap.put("verifyCode", verifyCode.trim());
        formMap.put("libId", mUser.getMobileLibraryId());
        mNetworkManager.asyncPostRequest(APIProtocol.URL_GET_REGISTER, formMap, null, new JSONInterpret() {

            @Override
            public void launchProgress() {
                // launchProgress only logs here, so registration shows no loading state, unlike
                // getVerifyCode below.
                LogUtil.d(TAG, "doEmailRegist launchProgress!!!");
            }

            @Override
            public void interpret(String json) {
                LogUtil.d(TAG, "doEmailRegist interpret!!! json : " + json);
                ResponseBean mResponseBean;
                mResponseBean = JsonUtil.getResponseBean(json);
                // Code 0 alone is not enough: the body must also parse into a User. A null parse
                // falls back to the generic registration-failure toast.
                if (mResponseBean.getCode() == 0) {
                    User user = User.fromJsonByObj(json);
                    if (user == null) {
                        registerListener.showToast(R.string.reg_failed);
                    } else {
                        // Overwrites the parsed user's library id, mobile, password and user name
                        // with the values that were submitted. The listener therefore receives the
                        // form's values, whatever the reply holds for those fields.
                        user.setMobileLibraryId(mUser.getMobileLibraryId());
                        user.setMobile(mUser.getMobile());
                        user.setPassword(mUser.getPassword());
                        user.setUserName(mUser.getUserName());
                        registerListener.registerSuccess(user);
                    }
                } else if (mResponseBean.getCode() == 9707) {
                    registerListener.showToast(R.string.reg_user_exist);
                } else if (mResponseBean.getCode() == 9724) {
                    registerListener.showToast(R.string.personal_VERIFY_input_error);
                } else {
                    registerListener.showToast(R.string.reg_failed);
                }
            }

            @Override
            public void cancelProgress() {
                registerListener.cancelProgress();
                LogUtil.d(TAG, "doEmailRegist cancelProgress!!!");
            }

            @Override
            public void noNetwork() {
                registerListener.showToast(R.string.no_network);
            }

            @Override
            public void networkException(NetworkException e) {
                e.printStackTrace();
                registerListener.showToast(R.string.network_error);
            }

            // Left empty, so an invalid session produces no listener call during registration.
            @Override
            public void sidInvalid() {

            }
        });
    }

    @Override
    public void getVerifyCode(String mobile, String use, OnVerfifyListener listener) {
        Map<String, String> formMap = new HashMap<String, String>();
        // The mobile and use values go into the form unchanged; nothing here checks or trims them.
        formMap.put("mobile", mobile);
        formMap.put("use", use);

        mNetworkManager.asyncPostRequest(APIProtocol.URL_GET_VERIFY_CODE, formMap, null, new JSONInterpret() {
            public void launchProgress() {
                listener.showLoading(R.string.personal_VERIFY_loading);
            }

            public void cancelProgress() {
                listener.cancelProgress();
                LogUtil.d(TAG, "getVerifyCode cancelProgress!!!");
            }

            // The response bean is a field of the anonymous interpreter rather than a local, but
            // it is only written and read inside interpret.
            ResponseBean mResponseBean;

            public void interpret(String json) {
                mResponseBean = JsonUtil.getResponseBean(json);
                // Code 0 calls getVerifyCodeSuccess and 9716 shows the personal_moblie_exist
                // string. Every other code shows personal_VERIFY_loading_failure.
                if (mResponseBean.getCode() == 0) {
                    listener.getVerifyCodeSuccess();
                } else if (mResponseBean.getCode() == 9716) {
                    listener.showToast(R.string.personal_moblie_exist);
                } else {
                    listener.showToast(R.string.personal_VERIFY_loading_failure);
                }
            }

            @Override
            public void noNetwork() {
                listener.showToast(R.string.no_network);
            }

            @Override
            public void sidInvalid() {

            }

            @Override
            public void networkException(NetworkException e) {
                e.printStackTrace();
                listener.showToast(R.string.network_error);
            }
        });
    }
}
