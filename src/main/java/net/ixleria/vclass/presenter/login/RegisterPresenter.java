/*
 * Drives the registration screens: each public method creates one RegisterBiz on first use, keeps
 * it in mRegisterBiz for later calls, and hands it the same onRegisterListener. The model reports
 * back through that listener. Each forwarded callback wraps its view call in a Runnable passed to
 * getCommonView().postRunnable, so the view is touched only when the common view runs that
 * Runnable. Typed results go to IRegisterView through getView(), while plain messages and failure
 * ids become toasts on the common view.
 */
package net.ixleria.vclass.presenter.login;

import net.ixleria.vclass.bean.RegisterSendVCodeRespose;
import net.ixleria.vclass.bean.RegisterServerRespose;
import net.ixleria.vclass.bean.User;
import net.ixleria.vclass.bean.VerifyLibraryRespose;
import net.ixleria.vclass.model.IModel.login.IRegisterBiz;
import net.ixleria.vclass.model.login.RegisterBiz;
import net.ixleria.vclass.presenter.base.BasePresenter;
import net.ixleria.vclass.view.IView.IRegisterView;

public class RegisterPresenter extends BasePresenter<IRegisterView>
{
    /**
     * One listener instance serves every request this presenter starts, and no callback carries a
     * request id, so the view cannot tell from a callback alone which call produced it.
     */
    IRegisterBiz.OnRegisterListener onRegisterListener = new IRegisterBiz.OnRegisterListener()
    {
        // userNotExist is routed to registerSuccess with the same User, so a "user does not exist"
        // answer from the model is what the view treats as a successful registration.
        @Override
        public void userNotExist(final User user)
        {
            getCommonView().postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    getView().registerSuccess(user);
                }
            });

        }

        // This failure reaches the user only as a toast built from the int it carries;
        // IRegisterView gets no failure call on this path.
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
        public void showToast(final String msg)
        {
            getCommonView().postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    getCommonView().showToast(msg);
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

        // This and the callbacks below follow one pattern: capture the payload in a final
        // parameter so the anonymous Runnable can read it, then pass it unchanged to the matching
        // IRegisterView method.
        @Override
        public void registerSendCodeSuccess(final RegisterSendVCodeRespose responseBean)
        {
            getCommonView().postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    getView().registerSendCodeSuccess(responseBean);
                }
            });
        }

        @Override
        public void registerSendCodeFail(final String msg)
        {
            getCommonView().postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    getView().registerSendCodeFail(msg);
                }
            });

        }

        @Override
        public void getSmsCodeSuccess()
        {
            getCommonView().postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    getView().getSmsCodeSuccess();
                }
            });
        }

        @Override
        public void getSmsCodeFail(final String message)
        {
            getCommonView().postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    getView().getSmsCodeFail(message);
                }
            });
        }

        @Override
        public void registerNewSuccess(final RegisterServerRespose registerServerRespose)
        {
            getCommonView().postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    getView().registerNewSuccess(registerServerRespose);
                }
            });
        }

        @Override
        public void registerNewFail(final String message)
        {
            getCommonView().postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    getView().registerNewFail(message);
                }
            });
        }

        @Override
        public void registerBindLibrarySuccess(final VerifyLibraryRespose responseBean)
        {
            getCommonView().postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    getView().registerBindLibrarySuccess(responseBean);
                }
            });


        }

        @Override
        public void registerBindLibraryFail(final String message)
        {
            getCommonView().postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    getView().registerBindLibraryFail(message);
                }
            });
        }
    };
    /**
     * Stays null until the first request method runs, then the same instance is reused by all five
     * methods.
     */
    private IRegisterBiz mRegisterBiz;

    /**
     * Unlike the other requests, this reads user name, phone and password from the view at call
     * time, so the view must already hold the entered values; each is read once and passed
     * straight to the model.
     */
    public void register()
    {
        if (mRegisterBiz == null)
        {
            mRegisterBiz = new RegisterBiz();
        }
        mRegisterBiz.register(getView().getUserName(), getView().getPhone(), getView().getPassword(),
                onRegisterListener);
    }


    /**
     * Phone comes first here and in getSmsCode, the reverse of registerNew's order, so callers
     * must keep the argument order straight when switching between these methods.
     */
    public void registerSendVCode(String phone, String userName)
    {
        if (mRegisterBiz == null)
        {
            mRegisterBiz = new RegisterBiz();
        }
        mRegisterBiz.registerSendVCode(phone, userName, onRegisterListener);
    }

    public void getSmsCode(String phone, String userName)
    {
        if (mRegisterBiz == null)
        {
            mRegisterBiz = new RegisterBiz();
        }
        mRegisterBiz.getSmsCode(phone, userName, onRegisterListener);
    }

    public void registerNew(String userName, String phone, String password)
    {
        if (mRegisterBiz == null)
        {
            mRegisterBiz = new RegisterBiz();
        }
        mRegisterBiz.registerNew(userName, phone, password, onRegisterListener);
    }

    /**
     * The two strings go to the model in the order given: the user name first, then the code.
     */
    public void registerBindLibrary(String mTvUserName, String mEtVCode)
    {
        if (mRegisterBiz == null)
        {
            mRegisterBiz = new RegisterBiz();
        }
        mRegisterBiz.registerBindLibrary(mTvUserName, mEtVCode, onRegisterListener);
    }


}
