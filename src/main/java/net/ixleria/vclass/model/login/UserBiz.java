/*
 * Handles login-side requests: account login, logout, fetching library info for a session,
 * library-portal login by name and password, and library verification for a session. Each method
 * posts a string map through the inherited mNetworkManager and turns the reply code into
 * OnLoginListener or OnLogoutListener calls. getLibraryInfo and verifyLibrary read the sid from
 * the User they receive, so that User must already carry one. They hand the same User back to
 * their callbacks, which lets the caller continue with the session that started the request.
 */
package net.ixleria.vclass.model.login;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.ResponseBean;
import net.ixleria.vclass.bean.User;
import net.ixleria.vclass.bean.VerifyLibraryRespose;
import net.ixleria.vclass.bean.v2.LibInfo;
import net.ixleria.vclass.bean.v2.LibraryInfo;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.model.IModel.BaseBiz;
import net.ixleria.vclass.model.IModel.login.IUserBiz;
import net.ixleria.vclass.utils.Base64;
import net.ixleria.vclass.utils.FormatUtil;
import net.ixleria.vclass.utils.JsonUtil;
import net.ixleria.vclass.utils.StringUtils;

public class UserBiz extends BaseBiz implements IUserBiz {
    private static final String TAG = UserBiz.class.getSimpleName();

    /**
     * Sends username and the password's bytes, taken in the platform default charset and run
     * through Base64.encode. A null password throws at getBytes before any request is made.
     */
    @Override
    public void login(String username, String password, final OnLoginListener loginListener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        map.put("password", Base64.encode(password.getBytes()));

        mNetworkManager.asyncPostRequest(APIProtocol.URL_LOGIN, map, null, new JSONInterpret() {

            @Override
            public void launchProgress() {
                loginListener.showLoading(R.string.personal_login_loading);
            }

            @Override
            public void interpret(String json) {
                // The User is parsed from the reply before the code is checked, but only the
                // code-0 path passes it on. Codes 9702, 9706 and 9762 each map to their own string
                // resource. Any other code calls the no-argument loginFailed.
                ResponseBean respose = JsonUtil.getResponseBean(json);
                User user = User.fromJsonByObj(json);
                if (respose.getCode()==0) {
                    loginListener.loginSuccess(user);
                } else if (respose.getCode()==9702) {
                    loginListener.loginFailed(R.string.personal_login_not_exist);
                } else if (respose.getCode()==9706) {
                    loginListener.loginFailed(R.string.personal_login_input_error);
                } else if (respose.getCode()==9762) {
                    loginListener.loginFailed(R.string.lib_is_expire);
                } else {
                    loginListener.loginFailed();
                }
            }

            @Override
            public void networkException(NetworkException e) {
                e.printStackTrace();
                loginListener.loginFailed(R.string.network_error);
            }

            @Override
            public void noNetwork() {
                loginListener.loginFailed(R.string.no_network);
            }

            // Cancellation and session rejection are both ignored during login.
            @Override
            public void cancelProgress() {
            }

            @Override
            public void sidInvalid() {
            }
        });

    }

    /**
     * Ends the session identified by sid.
     */
    @Override
    public void logout(String sid, final OnLogoutListener onLogoutListener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sid", sid);
        mNetworkManager.asyncPostRequest(APIProtocol.URL_LOGOUT, map, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                ResponseBean respose = JsonUtil.getResponseBean(json);
                // Any non-zero reply code uses the no-argument logoutFailed. Only transport
                // failures pass a resource id.
                if (respose.getCode() == 0) {
                    onLogoutListener.logoutSuccess();
                } else {
                    onLogoutListener.logoutFailed();
                }
            }

            // Unlike the login requests, cancellation is forwarded to the listener through its own
            // cancelProgress.
            @Override
            public void cancelProgress() {
                LogUtil.i(TAG, "cancelProgress");

                onLogoutListener.cancelProgress();
            }

            @Override
            public void networkException(NetworkException e) {
                e.printStackTrace();
                onLogoutListener.logoutFailed(R.string.network_error);
            }

            @Override
            public void noNetwork() {
                onLogoutListener.logoutFailed(R.string.no_network);
            }

            // A session the server rejects is reported as logoutSuccess, so the caller still
            // reaches the logged-out path.
            @Override
            public void sidInvalid() {
                LogUtil.i(TAG, "sidInvalid");

                onLogoutListener.logoutSuccess();
            }

            @Override
            public void launchProgress() {
                onLogoutListener.showLoading(R.string.loding);
            }

        });
    }

    /**
     * Looks up the library bound to user's sid, which is read when the call is made. The same User
     * object is returned through loginSuccess or loginToBind.
     */
    @Override
    public void getLibraryInfo(final User user, final OnLoginListener loginListener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sid", user.getSid());
        mNetworkManager.asyncPostRequest(APIProtocol.URL_GETLIBRARY_INFO_BY_SID, map, null,
                new JSONInterpret() {

                    // Left empty, so no loading indicator is shown for this lookup.
                    @Override
                    public void launchProgress() {

                    }

                    @Override
                    public void interpret(String json) {
                        LogUtil.d(TAG, "getLibraryInfo interpret!!! json : " + json);
                        ResponseBean responseBean = JsonUtil.getResponseBean(json);
                        // A code-0 reply still fails when LibraryInfo.fromJson returns null. Code
                        // 9714 sends the user to binding instead of failing. Code 9762 here shows
                        // lib_is_expire_no, a different text from the one login shows for the same
                        // code.
                        if (responseBean.getCode() == 0) {
                            LibraryInfo libraryInfo = LibraryInfo.fromJson(json);
                            if (libraryInfo != null) {
                                LogUtil.d(TAG, "libraryInfo : " + JsonUtil.Object2Json(libraryInfo));
                                loginListener.loginSuccess(user, libraryInfo);
                            } else {
                                loginListener.loginFailed(R.string.personal_login_failed);
                            }
                        } else if(responseBean.getCode() == 9762) {
                            loginListener.loginFailed(R.string.lib_is_expire_no);
                        } else if (responseBean.getCode() == 9714) {
                            loginListener.loginToBind(user);
                        } else {
                            loginListener.loginFailed(R.string.personal_login_failed);
                        }
                    }

                    @Override
                    public void networkException(NetworkException e) {
                        e.printStackTrace();
                        loginListener.loginFailed(R.string.network_error);
                    }

                    @Override
                    public void noNetwork() {
                        loginListener.loginFailed(R.string.no_network);
                    }

                    @Override
                    public void cancelProgress() {
                        LogUtil.d(TAG, "getLibraryInfo cancelProgress!!!");
                    }

                    @Override
                    public void sidInvalid() {

                    }
                });
    }

    //门户登陆
    @Override
    public void doPublicLogin(final String libname, String password, final OnLoginListener loginListener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("libName", libname);
        map.put("password", password);
        if (StringUtils.isEmpty(map.get("libName"))) {
            loginListener.verifyFailed(R.string.personal_login_account_input_hint);
            return;
        }
        if (StringUtils.isEmpty(map.get("password"))) {
            loginListener.verifyFailed(R.string.personal_login_password_input_hint);
            return;
        }

        mNetworkManager.asyncPostRequest(APIProtocol.URL_PUBLIC_LOGIN_v2, map, null, new JSONInterpret() {

            @Override
            public void launchProgress() {
                loginListener.showLoading(R.string.personal_login_loading);
                LogUtil.d(TAG, "doPublicLogin launchProgress!!!");
            }

            @Override
            public void interpret(String json) {
                LogUtil.d(TAG, "doPublicLogin interpret!!! json : " + json);
                ResponseBean respose = JsonUtil.getResponseBean(json);
                if (respose.getCode() == 0) {
                    // Success needs a parsed LibInfo with libId above 0, so a code-0 reply with
                    // libId 0 still fails. loginSuccess gets a null User here, so listeners must
                    // accept null on this path.
                    LibInfo libInfo = LibInfo.fromJsonByObj(json, LibInfo.class);
                    if (libInfo != null && libInfo.getLibId() > 0) {
                        loginListener.loginSuccess(null, libInfo);
                    } else {
                        loginListener.loginFailed(R.string.personal_login_failed);
                    }
                } else if (respose.getCode() == 9702) {
                    loginListener.loginFailed(R.string.personal_login_input_error);
                } else if (respose.getCode() == 9706) {
                    loginListener.loginFailed(R.string.personal_login_input_error);
                } else if (respose.getCode() == 9762) { // 到期
                    loginListener.loginFailed(R.string.lib_is_expire2);
                } else if (respose.getCode() == 9705) {
                    loginListener.loginFailed(R.string.personal_login_max_bind);
                } else {
                    loginListener.loginFailed(R.string.personal_login_input_error);
                }
            }

            @Override
            public void cancelProgress() {
                LogUtil.d(TAG, "doPublicLogin cancelProgress!!!");
            }

            @Override
            public void networkException(NetworkException e) {
                e.printStackTrace();
                loginListener.loginFailed(R.string.network_error);
            }

            @Override
            public void noNetwork() {
                loginListener.loginFailed(R.string.no_network);
            }

            @Override
            public void sidInvalid() {
            }

        });

    }

    /**
     * Checks the library binding for user's session, sending clientType "10" as the registration
     * request does.
     */
    @Override
    public void verifyLibrary(final User user, final OnLoginListener loginListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("clientType", "" + 10);
        String sid = user.getSid();
        params.put("sid", sid);
        mNetworkManager.asyncPostRequest(APIProtocol.verifyLibrary, params, null, new JSONInterpret() {

            @Override
            public void interpret(String json) {
                LogUtil.d(TAG, "verifyLibrary interpret!!! json : " + json);
                VerifyLibraryRespose bean = new Gson().fromJson(json, VerifyLibraryRespose.class);

                // Code 9714 sends the user to binding. Code -1 shows the server message and then
                // calls loginFailed. Other non-zero codes ask FormatUtil.getErrorMsgTip for a
                // text. If it returns text, that text is shown as a toast followed by the
                // no-argument loginFailed; if it returns null, the fallback is loginFailed with
                // personal_login_error.
                if (bean.getCode() == 0) {
                    loginListener.verifyLibrarySuccess(user, bean);
                } else if (bean.getCode() == 9714) {
                    loginListener.loginToBind(user);
                } else if (bean.getCode() == -1) {
                    loginListener.showToast(bean.getMessage());
                    loginListener.loginFailed();
                } else {
                    String errMsgTp = FormatUtil.getErrorMsgTip(bean.getCode());
                    if (errMsgTp == null) {
                        loginListener.loginFailed(R.string.personal_login_error);
                    } else {
                        loginListener.showToast(errMsgTp);
                        loginListener.loginFailed();
                    }
                }
            }

            // Cancellation only logs, so the loading shown by launchProgress is not dismissed by
            // any listener call from here.
            @Override
            public void cancelProgress() {
                LogUtil.d(TAG, "verifyLibrary cancelProgress!!!");
            }

            @Override
            public void launchProgress() {
                loginListener.showLoading(R.string.personal_login_loading);
                LogUtil.d(TAG, "verifyLibrary launchProgress!!!");
            }

            @Override
            public void networkException(NetworkException e) {
                e.printStackTrace();
                loginListener.loginFailed(R.string.network_error);
            }

            @Override
            public void noNetwork() {
                loginListener.loginFailed(R.string.no_network);
            }

            @Override
            public void sidInvalid() {

            }
        });
    }
}
