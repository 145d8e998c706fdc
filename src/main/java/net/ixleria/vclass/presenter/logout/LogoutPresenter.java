/*
 * Logs out the session identified by sid through a UserBiz created on first use and maps its
 * callbacks to the common view's loading indicator and toasts. Only logoutSuccess reaches
 * ILogoutView. The failure callbacks and cancelProgress each hide the loading indicator, and the
 * failure that carries an id also shows a toast. Every update is posted as a Runnable through the
 * common view's postRunnable.
 */
package net.ixleria.vclass.presenter.logout;

import net.ixleria.vclass.model.IModel.login.IUserBiz;
import net.ixleria.vclass.model.login.UserBiz;
import net.ixleria.vclass.presenter.base.BasePresenter;
import net.ixleria.vclass.view.IView.ILogoutView;

public class LogoutPresenter extends BasePresenter<ILogoutView>
{

    /**
     * Null until the first logout, then reused for every later one.
     */
    private IUserBiz mUserBiz;

    public void logout(String sid)
    {
        if (mUserBiz == null)
        {
            mUserBiz = new UserBiz();
        }
        mUserBiz.logout(sid, new IUserBiz.OnLogoutListener()
        {
            @Override
            public void logoutSuccess()
            {
                getCommonView().postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getView().logoutSuccess();
                    }
                });
            }

            @Override
            public void logoutFailed()
            {
                getCommonView().postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getCommonView().hideLoading();
                    }
                });
            }

            // Hides loading before the toast so the indicator is gone while the message is shown.
            @Override
            public void logoutFailed(final int id)
            {
                getCommonView().postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getCommonView().hideLoading();
                        getCommonView().showToast(id);
                    }
                });
            }

            @Override
            public void sidInvalid()
            {

            }

            @Override
            public void showLoading()
            {
                getCommonView().postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getCommonView().showLoading();
                    }
                });

            }

            // Passes 0 as the first argument and the given string id as the second; the
            // no-argument showLoading above calls the common view's no-argument form instead.
            @Override
            public void showLoading(final int stringId)
            {
                getCommonView().postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getCommonView().showLoading(0, stringId);
                    }
                });

            }

            // Same effect as logoutFailed(): both only hide the indicator.
            @Override
            public void cancelProgress()
            {
                getCommonView().postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getCommonView().hideLoading();
                    }
                });

            }
        });
    }

}
