/*
 * Posts the current app version and platform to the version endpoint and reports back only through
 * messages on the caller's Handler. The reply, network error and no-network callbacks each send
 * one 1002 result. isAuto only suppresses the progress and toast messages, so a background check
 * never shows UI by itself.
 */
package net.ixleria.vclass.utils;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.vclass.bean.ResponseBean;
import net.ixleria.vclass.bean.UpdateBean;
import net.ixleria.vclass.bean.v2.Basebean;
import net.ixleria.vclass.http.APIProtocol;

/**
 * 版本更新检查。结果以消息 1002（obj 为 UpdateBean，失败时为 null）发给调用方的 Handler，
 * 是否比当前版本新由 Util.isShowDialog 判断；非自动检查时另发 2001/2002（进度框）与 2003（提示）。
 */
public class CheckVersionUtil {
    private static final String TAG = "CheckVersionUtil";
    private static final int MSG_SHOW_PROGRESS = 2001;
    private static final int MSG_CLOSE_PROGRESS = 2002;
    private static final int MSG_TOAST = 2003;
    private static final int MSG_CHECK_RESULT = 1002;

    public static void checkVersion(Context context, final Handler handler, final boolean isAuto) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", SystemTool.getCurrentVersion(context));
        params.put("platform", "android");
        NetworkManager.getInstance(context).asyncPostRequest(APIProtocol.URL_CHECK_VERSION, params, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                LogUtil.d(TAG, "checkVersion interpret==>" + json);
                // The progress is closed before parsing, so it is gone by the time the result
                // message is handled.
                close();
                ResponseBean bean = JsonUtil.getResponseBean(json);
                // Only code 0 is parsed into an UpdateBean; any other code gives null, and the
                // server's message goes into the toast.
                UpdateBean updateBean = bean.getCode() == 0 ? Basebean.fromJsonByObj(json, UpdateBean.class) : null;
                if (updateBean == null) fail(bean.getMessage());
                // Sent even when null, so the receiver must treat a null obj as a failed check.
                handler.obtainMessage(MSG_CHECK_RESULT, updateBean).sendToTarget();
            }

            @Override
            public void networkException(NetworkException e) {
                close();
                fail("网络错误!");
                handler.obtainMessage(MSG_CHECK_RESULT, null).sendToTarget();
            }

            @Override
            public void launchProgress() {
                if (!isAuto) handler.obtainMessage(MSG_SHOW_PROGRESS, "正在检查更新...").sendToTarget();
            }

            @Override
            public void cancelProgress() {
                close();
            }

            @Override
            public void noNetwork() {
                fail("无网络!");
                handler.obtainMessage(MSG_CHECK_RESULT, null).sendToTarget();
            }

            @Override
            public void sidInvalid() {
            }

            private void close() {
                if (!isAuto) handler.sendEmptyMessage(MSG_CLOSE_PROGRESS);
            }

            private void fail(String msg) {
                LogUtil.w(TAG, "checkVersion failed: " + msg);
                // A message of "timeout" yields 检查更新失败：timeout, while an empty or null message
                // yields 检查更新失败 alone.
                if (!isAuto) handler.obtainMessage(MSG_TOAST, "检查更新失败" + (StringUtils.isEmpty(msg) ? "" : "：" + msg)).sendToTarget();
            }
        });
    }
}
