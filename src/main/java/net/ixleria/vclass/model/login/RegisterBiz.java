/*
 * Runs the registration steps against the server: checking that a user name is free, asking for an
 * SMS code under a library name, requesting a verify code, sending the mobile and code to register
 * or quick-login, and binding a library to a session id. Every method builds a form map, passes it
 * to the inherited mNetworkManager with an anonymous JSONInterpret, and returns. Outcomes reach
 * the caller only through the OnRegisterListener callbacks. The class keeps no per-request state,
 * so each call depends only on its own arguments.
 */
package net.ixleria.vclass.model.login;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.RegisterSendVCodeRespose;
import net.ixleria.vclass.bean.RegisterServerRespose;
import net.ixleria.vclass.bean.ResponseBean;
import net.ixleria.vclass.bean.User;
import net.ixleria.vclass.bean.VerifyLibraryRespose;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.model.IModel.BaseBiz;
import net.ixleria.vclass.model.IModel.login.IRegisterBiz;
import net.ixleria.vclass.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterBiz extends BaseBiz implements IRegisterBiz {

    private final String TAG = RegisterBiz.class.getSimpleName();

    /**
     * Only asks the server whether userName is taken; no account is created here. On a free name
     * it builds a User holding the name, password and mobile and hands it to userNotExist, so the
     * caller carries those values into the next step.
     */
    @Override
    public void register(final String userName, final String phoneNumber, final String password, final OnRegisterListener registerListener) {
        Map<String, String> map = new HashMap<String, String>();
        // Only the user name goes to the server; phoneNumber and password stay captured in the
        // callback until the reply arrives.
        map.put("username", userName);

        mNetworkManager.asyncPostRequest(APIProtocol.URL_IS_USERNAME_EXIST, map, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                LogUtil.d("", "isUserNameExist interpret!!! json : " + json);
                // A non-zero code in the common response envelope counts as failure before the
                // body is searched for the exist flag.
                if (JsonUtil.getResponseBean(json).getCode() == 0) {
                    // 获取用户名可用
                    try {
                        JSONObject jobj = new JSONObject(json);
                        // A reply with code 0 and exist false leads to userNotExist, code 0 with
                        // exist true leads to reg_user_is_exist, and code 0 with no exist key
                        // leads to reg_failed. A missing flag is therefore never read as a free
                        // name.
                        if (jobj.has("exist")) {
                            if (jobj.getBoolean("exist")) {
                                registerListener.registerFaild(R.string.reg_user_is_exist);
                            } else {
                                User userBean = new User();
                                userBean.setUserName(userName);
                                userBean.setPassword(password);
                                userBean.setMobile(phoneNumber);
                                registerListener.userNotExist(userBean);
                            }
                        } else {
                            registerListener.registerFaild(R.string.reg_failed);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.d("", "username resiter exception");
                    }
                } else {
                    registerListener.registerFaild(R.string.reg_failed);
                }
            }

            // Transport errors and a missing connection both end in registerFaild with a resource
            // id. A taken name uses the same callback, so the caller can tell these cases apart
            // only by the id.
            @Override
            public void networkException(NetworkException e) {
                e.printStackTrace();
                registerListener.registerFaild(R.string.network_error);
            }

            @Override
            public void noNetwork() {
                registerListener.registerFaild(R.string.no_network);
            }

            // Cancellation here only logs and calls nothing on the listener. sidInvalid below is
            // empty, so a session rejection produces no callback in this step.
            @Override
            public void cancelProgress() {
                LogUtil.d("", "isUserNameExist cancelProgress!!!");
            }

            @Override
            public void sidInvalid() {

            }

            @Override
            public void launchProgress() {
                registerListener.showLoading(R.string.reg_ing);
            }
        });
    }

    /**
     * Requests an SMS code for a mobile number under a named library. clientType is always sent as
     * the string "10".
     */
    @Override
    public void registerSendVCode(String libraryName, String mobile, final OnRegisterListener registerListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("clientType", "" + 10);
        params.put("libraryName", libraryName);
        params.put("mobile", mobile);
        mNetworkManager.asyncPostRequest(APIProtocol.registerSendVCode, params, null, new JSONInterpret() {

            @Override
            public void interpret(String json) {
                LogUtil.d("", "registerSendVCode interpret!!! json : " + json);
                // The whole reply is bound to RegisterSendVCodeRespose with Gson. Success needs
                // both code 0 and a non-null data part. A code-0 reply without data goes to
                // registerSendCodeFail with the server's message.
                RegisterSendVCodeRespose bean = new Gson().fromJson(json, RegisterSendVCodeRespose.class);

                if (bean.getCode() == 0 && bean.getData() != null) {
                    bean.getData().getUse();
                    registerListener.registerSendCodeSuccess(bean);
                } else {
                    registerListener.registerSendCodeFail(bean.getMessage());
                }
            }
            // Unlike register, cancellation here reports a failure, with an empty message.
            @Override
            public void cancelProgress() {
                LogUtil.d("", "registerSendVCode cancelProgress!!!");
                registerListener.registerSendCodeFail("");
            }

            // Failures in this request pass literal text rather than resource ids, because
            // registerSendCodeFail takes a String.
            @Override
            public void networkException(NetworkException e) {
                e.printStackTrace();
                registerListener.registerSendCodeFail("网络错误!");
            }

            @Override
            public void noNetwork() {
                registerListener.registerSendCodeFail("无网络!");
            }

            @Override
            public void sidInvalid() {

            }

            @Override
            public void launchProgress() {
                registerListener.showLoading(R.string.reg_get_sms_code);
            }
        });
    }


    /**
     * Requests a verify code for mobile, tagged with the caller's use value. The map is a raw
     * type, so any value would compile. The "" + use concatenation turns a null use into the text
     * "null".
     */
    @Override
    public void getSmsCode(String use, String mobile, final OnRegisterListener registerListener) {
        Map map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("use", "" + use);
        mNetworkManager.asyncPostRequest(APIProtocol.URL_GET_VERIFY_CODE, map, null, new JSONInterpret() {

            // Left empty, so no loading indicator is shown while this request runs.
            @Override
            public void launchProgress() {
            }

            @Override
            public void interpret(String json) {
                LogUtil.d("", "getSmsCode interpret!!! json : " + json);

                // Only the envelope code is checked. On 0 the listener first gets a toast and then
                // getSmsCodeSuccess. Any other code gets one fixed failure text, not the server's
                // message.
                ResponseBean bean = new Gson().fromJson(json, ResponseBean.class);
                if (bean.getCode() == 0) {
                    registerListener.showToast("获取验证码成功！");
                    registerListener.getSmsCodeSuccess();
                } else {
                    registerListener.getSmsCodeFail("获取验证码失败");
                }
            }

            @Override
            public void cancelProgress() {
                LogUtil.d("", "getSmsCode cancelProgress!!!");
                registerListener.registerSendCodeFail("");
            }

            @Override
            public void networkException(NetworkException e) {
                e.printStackTrace();
                registerListener.registerSendCodeFail("网络错误!");
            }

            @Override
            public void noNetwork() {
                registerListener.registerSendCodeFail("无网络!");
            }

            @Override
            public void sidInvalid() {
            }


        });
    }

    /**
     * Sends mobile, verifyCode and use. The endpoint is chosen from use: "-1" stops before any
     * request and only shows a toast, "5" posts to quickLogin, and any other value posts to
     * quickRegister. For example, use "5" goes to APIProtocol.quickLogin and use "2" goes to
     * APIProtocol.quickRegister. A null use passes both checks, is sent as "null", and goes to
     * quickRegister.
     */
    @Override
    public void registerNew(String use, final String mobile, String verifyCode, final OnRegisterListener registerListener) {
        //是否有验证码
        if ("-1".equals(use)) {
            registerListener.showToast("请先获取验证码");
            return;
        }
        Map map = new HashMap<String, String>();
        map.put("mobile", mobile);
        map.put("use", "" + use);
        map.put("verifyCode", verifyCode);
        String url = APIProtocol.quickRegister;
        if ("5".equals(use)) {
            url = APIProtocol.quickLogin;//快速登录
        }
        mNetworkManager.asyncPostRequest(url, map, null, new JSONInterpret() {

            @Override
            public void launchProgress() {
                registerListener.showLoading(R.string.reg_ing);
            }

            @Override
            public void interpret(String json) {
                LogUtil.d("", "registerNew interpret!!! json : " + json);
                // Codes 9709 and 9724 both give the invalid-code message, which differs only in a
                // comma. Every other non-zero code gives a generic register failure, and the
                // server's own message is not shown.
                RegisterServerRespose bean = new Gson().fromJson(json, RegisterServerRespose.class);

                if (bean.getCode() == 0) {
                    registerListener.registerNewSuccess(bean);
                } else if (bean.getCode() == 9709) {
                    registerListener.registerNewFail("验证码无效,请重新输入正确的验证码");
                } else if (bean.getCode() == 9724) {
                    registerListener.registerNewFail("验证码无效，请重新输入正确的验证码");
                } else {
                    registerListener.registerNewFail("注册失败!");
                }
            }

            // Cancellation is reported as registerNewFail with an empty message.
            @Override
            public void cancelProgress() {
                LogUtil.d("", "registerNew cancelProgress!!!");
                registerListener.registerNewFail("");
            }

            @Override
            public void networkException(NetworkException e) {
                e.printStackTrace();
                registerListener.registerNewFail("网络错误!");
            }

            @Override
            public void noNetwork() {
                registerListener.registerNewFail("无网络!");
            }

            @Override
            public void sidInvalid() {
            }
        });
    }

    /**
     * Binds libraryId to the session sid. A null sid is sent as the text "null" through the
     * concatenation, while libraryId is stored as given.
     */
    @Override
    public void registerBindLibrary(String libraryId, String sid, final OnRegisterListener registerListener) {
        Map map = new HashMap<String, String>();
        map.put("libraryId", libraryId);//库id
        map.put("sid", "" + sid);
        mNetworkManager.asyncPostRequest(APIProtocol.registerBindLibrary, map, null, new JSONInterpret() {

            @Override
            public void interpret(String json) {
                LogUtil.d("", "registerBindLibrary interpret!!! json : " + json);
                VerifyLibraryRespose bean = new Gson().fromJson(json, VerifyLibraryRespose.class);

                // Code -1 is the only failure that forwards the server's message. Any other
                // non-zero code gets the fixed register-failure text.
                if (bean.getCode() == 0) {
                    registerListener.registerBindLibrarySuccess(bean);
                } else if (bean.getCode() == -1) {
                    registerListener.registerBindLibraryFail(bean.getMessage());
                } else {
                    registerListener.registerBindLibraryFail("注册失败");
                }
            }

            @Override
            public void cancelProgress() {
                LogUtil.d("", "registerBindLibrary cancelProgress!!!");
                registerListener.registerBindLibraryFail("");
            }

            @Override
            public void networkException(NetworkException e) {
                e.printStackTrace();
                registerListener.registerBindLibraryFail("网络错误!");
            }

            @Override
            public void noNetwork() {
                registerListener.registerBindLibraryFail("无网络!");
            }

            // Left empty, so this request shows no loading indicator, although cancellation below
            // still reports a failure.
            @Override
            public void launchProgress() {

            }

            @Override
            public void sidInvalid() {
            }

        });
    }

}
