/*
 * Makes three separate requests: a library expiry check, creation of an anonymous user, and a
 * lookup of the default library. Each posts through mNetworkManager and reads the envelope through
 * JsonUtil. The expiry and anonymous-user requests report success only; failures, network problems
 * and progress are ignored. The default-library request shows loading, reports errors, and saves
 * the id it finds into Preferences before notifying the listener.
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
import net.ixleria.vclass.bean.v2.Basebean;
import net.ixleria.vclass.bean.v2.LibExpire;
import net.ixleria.vclass.bean.v2.LibraryInfo;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.model.IModel.BaseBiz;
import net.ixleria.vclass.model.IModel.ILibExpireBiz;
import net.ixleria.vclass.utils.JsonUtil;

import org.json.JSONObject;

public class LibExpireBiz extends BaseBiz implements ILibExpireBiz {
    private static final String TAG = "LibExpireBiz";

    public LibExpireBiz() {
        super();
    }

    /**
     * Sends only libId, with no sid. When the parsed LibExpire reports that the library has
     * expired, the lib_is_expire toast is shown; in every other case nothing is reported.
     */
    public void isLibExpireBize(String libId, final Listener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("libId", libId);
        mNetworkManager.asyncPostRequest(APIProtocol.URL_LIB_EXPIRE, params, null, new JSONInterpret() {
            @Override
            public void interpret(String s) {
                ResponseBean bean = JsonUtil.getResponseBean(s);
                if (bean.getCode() == 0) {
                    LibExpire obj = LibExpire.fromJsonByObj(s, LibExpire.class);
                    if (obj != null) {
                        if (obj.getExpire() == true) {
                            listener.showToast(R.string.lib_is_expire);
                        }
                    }
                }
            }

            @Override
            public void launchProgress() {

            }

            @Override
            public void sidInvalid() {

            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void networkException(NetworkException e) {
            }

            @Override
            public void noNetwork() {
            }
        });
    }

    /**
     * Posts an empty parameter map. On code 0 it reads sid and userId as top-level fields of the
     * response, not from inside obj, and passes them to getAnonymousUserSuccess. A missing field
     * throws, is caught, and produces no callback. This method does not store either value itself.
     */
    public void getAnonymousUser(final Listener listener) {
        HashMap<String, String> params = new HashMap<>();
        mNetworkManager.asyncPostRequest(APIProtocol.URL_MICRO_COMMON_USER_ANONYMOUS, params, null, new JSONInterpret() {
            public void interpret(String s) {
                ResponseBean bean = JsonUtil.getResponseBean(s);
                if (bean.getCode() == 0) {
                    Log.d(TAG, "getAnonymousUser==>json="+s);
                    try {
                        JSONObject obj = new JSONObject(s);
                        if (listener != null) {
                            String sid = obj.getString("sid");
                            String userId = obj.getString("userId");
                            listener.getAnonymousUserSuccess(sid,userId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            public void cancelProgress() {
            }

            public void launchProgress() {
            }

            public void networkException(NetworkException ne) {
            }

            public void noNetwork() {
            }

            public void sidInvalid() {
            }
        });
    }

    /**
     * Looks up the default library for the current session and stores its id as the current
     * library.
     */
    @Override
    public void getDefaultLibraryId(final Listener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", Preferences.getInstance(VClassApp.getInstance()).getSid());
        mNetworkManager.asyncPostRequest(APIProtocol.URL_MICRO_GET_DEFAULT_LIBRARY_ID, params, null, new JSONInterpret() {
            @Override
            public void interpret(String s) {
                ResponseBean bean = JsonUtil.getResponseBean(s);
                Log.d(TAG, "getDefaultLibraryId==>code="+bean.getCode());
                if (bean.getCode() == 0) {
                    // The obj payload is parsed as a plain Integer. An id of 0 means no library:
                    // nothing is saved and no callback is made.
                    Integer libId = Basebean.fromJsonByObj(s, Integer.class);
                    if(libId != 0) {
                        // The new LibraryInfo carries only the id. It is saved before the listener
                        // is told, so stored preferences already hold the id when
                        // getDefaultLibraryIdSuccess runs; an id of 12 is passed on as "12".
                        LibraryInfo info = new LibraryInfo();
                        info.setId(libId);
                        Preferences.getInstance(VClassApp.getInstance()).saveLibraryInfo(info);
                        Log.d(TAG, "getDefaultLibraryId==>libraryId="+libId);
                        listener.getDefaultLibraryIdSuccess(libId+"");
                    }
                } else {
                    Log.d(TAG, "getDefaultLibraryId==>getDataFailure...");
                    listener.getDataFailure("getDefaultLibraryId", bean.getCode(), bean.getMessage());
                }
            }

            @Override
            public void launchProgress() {
                listener.showLoading();
            }

            @Override
            public void sidInvalid() {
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
