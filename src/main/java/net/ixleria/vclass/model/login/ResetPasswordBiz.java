/*
 * Sends a password reset for a mobile number, carrying the new password and a verify code, and
 * reports the result to a Listener. Success calls only getSuccess. Every reported failure first
 * shows a toast and then calls resetPasswordFail.
 */
package net.ixleria.vclass.model.login;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.ResponseBean;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.model.IModel.BaseBiz;
import net.ixleria.vclass.model.IModel.login.IResetPasswordBiz;
import net.ixleria.vclass.utils.JsonUtil;

public class ResetPasswordBiz extends BaseBiz implements IResetPasswordBiz {

    @Override
    public void resetPassword(String mobile, String password, String verifyCode, final Listener listener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        map.put("password", password);
        // The key here is verify_code with an underscore, unlike the verifyCode key sent by the
        // registration requests.
        map.put("verify_code", verifyCode);

        mNetworkManager.asyncPostRequest(APIProtocol.URL_RESET_PASSWORD, map, null, new JSONInterpret() {

            @Override
            public void launchProgress() {
                listener.showLoading();
            }

            @Override
            public void interpret(String json) {
                ResponseBean respose = JsonUtil.getResponseBean(json);
                // Code 9709 gets its own verify-input toast, and every other non-zero code shares
                // reset_psd_error.
                if(respose.getCode() == 0) {
                    listener.getSuccess();
                } else if(respose.getCode() == 9709) {
                    listener.showToast(R.string.personal_VERIFY_input_error);
                    listener.resetPasswordFail();
                } else {
                    listener.showToast(R.string.reset_psd_error);
                    listener.resetPasswordFail();
                }
            }

            @Override
            public void networkException(NetworkException e) {
                e.printStackTrace();
                listener.showToast(R.string.network_error);
                listener.resetPasswordFail();
            }

            // Cancellation and session rejection call nothing, so in those cases the listener
            // receives neither success nor failure.
            @Override
            public void cancelProgress() {

            }

            @Override
            public void noNetwork() {
                listener.showToast(R.string.no_network);
                listener.resetPasswordFail();
            }

            @Override
            public void sidInvalid() {

            }
        });
    }

}
