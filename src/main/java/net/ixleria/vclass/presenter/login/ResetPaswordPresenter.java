/*
 * Sends a password reset (phone, verification code, new password) to a ResetPasswordBiz created on
 * first use and turns its callbacks into view updates. Success and reset failure go to
 * IFindPasswordView through postRunnable. A failure that carries an id clears the loading
 * indicator and then shows that id as a toast, while getDataFailure() only hides loading.
 */
package net.ixleria.vclass.presenter.login;

import net.ixleria.vclass.model.IModel.login.IResetPasswordBiz;
import net.ixleria.vclass.model.login.ResetPasswordBiz;
import net.ixleria.vclass.presenter.base.BasePresenter;
import net.ixleria.vclass.view.IView.IFindPasswordView;

public class ResetPaswordPresenter extends BasePresenter<IFindPasswordView> {

    /**
     * Created on the first reset and reused; a new anonymous listener is built for every call.
     */
    private IResetPasswordBiz biz;

    public void resetPassword(String phone, String code, String password) {
        if (biz == null)
            biz = new ResetPasswordBiz();
        biz.resetPassword(phone, code, password, new IResetPasswordBiz.Listener() {
            @Override
            public void getSuccess() {
                getCommonView().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getView().findPasswordSuccess();
                    }
                });
            }

            @Override
            public void getDataFailure() {
                getCommonView().hideLoading();
            }

            // Routed through showToast below, so a coded failure both clears loading and shows the
            // message.
            @Override
            public void getDataFailure(int i) {
                showToast(i);
            }

            @Override
            public void showToast(final int string_id) {
                getCommonView().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Hiding first means the indicator is already gone when the message
                        // appears.
                        getCommonView().hideLoading();
                        getCommonView().showToast(string_id);
                    }
                });
            }

            @Override
            public void resetPasswordFail() {
                getCommonView().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getView().resetPasswordFail();
                    }
                });
            }

            @Override
            public void sidInvalid() {

            }

            @Override
            public void showLoading() {

            }

            @Override
            public void showLoading(int stringId) {

            }

            @Override
            public void cancelProgress() {

            }
        });
    }
}
