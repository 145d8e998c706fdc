/*
 * Handles mobile verification for a new user through a VerifyBiz created on first use.
 * getVerifyCode asks the model to send a code for a user name and password, and registerUser
 * submits the User together with the code that was entered; each call builds its own listener. The
 * two listeners forward different callbacks: registerUser's passes registerSuccess and
 * getVerifyCodeSuccess to the view, while getVerifyCode's passes getVerifyCodeSuccess and shows
 * registerFaild as a toast. In both, showToast is forwarded, and every view call runs inside a
 * Runnable posted through the common view.
 */
package net.ixleria.vclass.presenter.login;

import net.ixleria.vclass.bean.User;
import net.ixleria.vclass.model.IModel.IVerfifyBiz;
import net.ixleria.vclass.model.login.VerifyBiz;
import net.ixleria.vclass.presenter.base.BasePresenter;
import net.ixleria.vclass.view.IView.IVerfifyMobileView;

public class VerifyMobilePresenter extends BasePresenter<IVerfifyMobileView>
{
    /**
     * Held as the concrete VerifyBiz type, created by whichever method runs first and then shared
     * by both.
     */
    VerifyBiz biz;

    /**
     * vCode is passed to the model as given; the result comes back on a listener built for this
     * call only.
     */
    public void registerUser(User user, String vCode)
    {
        if (biz == null)
        {
            biz = new VerifyBiz();
        }
        biz.register(user, vCode, new IVerfifyBiz.OnVerfifyListener()
        {
            @Override
            public void showLoading()
            {

            }

            @Override
            public void showLoading(int stringId)
            {

            }

            // The string id is captured as final so the posted Runnable can read it after this
            // method returns.
            @Override
            public void showToast(final int stringId)
            {
                getCommonView().postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getCommonView().showToast(stringId);
                    }
                });
            }

            @Override
            public void sidInvalid()
            {

            }

            @Override
            public void cancelProgress()
            {

            }

            // The callback's own user parameter shadows the method argument, so the view receives
            // whatever User the model hands back, not necessarily the one passed in.
            @Override
            public void registerSuccess(final User user)
            {
                getCommonView().postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getView().registerUser(user);
                    }
                });
            }

            @Override
            public void registerFaild(final int tipsid)
            {

            }

            // Also handled in this listener, so a code-sent callback arriving here still notifies
            // the view.
            @Override
            public void getVerifyCodeSuccess()
            {
                getCommonView().postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getView().sendVerfifyCodeSuccess();

                    }
                });
            }
        });
    }

    /**
     * The user name and password tell the model who the code is for; results arrive on a new
     * listener built for this call.
     */
    public void getVerifyCode(String userName, final String password)
    {
        if (biz == null)
        {
            biz = new VerifyBiz();
        }
        biz.getVerifyCode(userName, password, new IVerfifyBiz.OnVerfifyListener()
                {
                    @Override
                    public void showLoading()
                    {

                    }

                    @Override
                    public void showLoading(int stringId)
                    {

                    }

                    @Override
                    public void showToast(final int stringId)
                    {
                        getCommonView().postRunnable(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                getCommonView().showToast(stringId);
                            }
                        });
                    }

                    @Override
                    public void sidInvalid()
                    {

                    }

                    @Override
                    public void cancelProgress()
                    {

                    }

                    @Override
                    public void registerSuccess(final User user)
                    {

                    }

                    // In this listener a registration failure becomes a toast from its int, while
                    // registerSuccess above updates nothing.
                    @Override
                    public void registerFaild(final int tipsid)
                    {
                        getCommonView().postRunnable(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                getCommonView().showToast(tipsid);
                            }
                        });
                    }

                    @Override
                    public void getVerifyCodeSuccess()
                    {
                        getCommonView().postRunnable(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                getView().sendVerfifyCodeSuccess();
                            }
                        });
                    }
                }

        );
    }
}
