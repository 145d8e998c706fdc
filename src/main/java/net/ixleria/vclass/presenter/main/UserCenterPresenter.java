/*
 * Loads a user's profile by id and key and forwards the outcome to the attached view: the User on
 * success, a toast on a failure that carries an int, and an invalid-session signal. Each of these
 * is posted through getCommonView().postRunnable. The business object is created on first use and
 * reused afterwards.
 */
package net.ixleria.vclass.presenter.main;

import net.ixleria.vclass.bean.v2.User;
import net.ixleria.vclass.model.IModel.IUserCenterBiz;
import net.ixleria.vclass.model.main.UserCenterBiz;
import net.ixleria.vclass.presenter.base.BasePresenter;
import net.ixleria.vclass.view.IView.IUserCenterView;

public class UserCenterPresenter extends BasePresenter<IUserCenterView> {

    private UserCenterBiz userCenterBiz;

    //获取用户数据
    public void getUserData(String userId, String keyStr){
        // Lazy creation means every later call shares this one UserCenterBiz.
        if (userCenterBiz == null) {
            userCenterBiz = new UserCenterBiz();
        }
        userCenterBiz.getUserInfo(userId, keyStr, new IUserCenterBiz.Listener() {
            @Override
            public void getSuccess(final User user) {
                getCommonView().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getView().getUserDataSuccess(user);
                    }
                });
            }

            // The int goes straight to showToast as the toast content; no error layout is shown.
            @Override
            public void getDataFailure(final int stringId) {
                getCommonView().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getCommonView().showToast(stringId);
                    }
                });
            }

            // The no-argument failure neither toasts nor updates the view.
            @Override
            public void getDataFailure() {

            }

            // Forwarded to the view inside a posted runnable; in the other presenters here this
            // callback is empty.
            @Override
            public void sidInvalid() {
                getCommonView().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getView().sidInvalid();
                    }
                });
            }

            @Override
            public void showLoading() {

            }

            @Override
            public void showLoading(int msgResId) {

            }

            @Override
            public void cancelProgress() {

            }
        });
    }

}
