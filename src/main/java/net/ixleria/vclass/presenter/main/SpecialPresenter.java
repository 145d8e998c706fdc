/*
 * Loads one page of a subject's content by id and forwards the resulting VlSubject, a loading
 * signal or an error to the attached view. A fresh listener is built for each request. Each
 * callback that acts wraps its view work in getCommonView().postRunnable, so the view is touched
 * only inside the posted runnable.
 */
package net.ixleria.vclass.presenter.main;

import android.util.Log;

import net.ixleria.vclass.model.IModel.ISpecialBiz;
import net.ixleria.vclass.model.entity.main.VlSubject;
import net.ixleria.vclass.model.main.SpecialBiz;
import net.ixleria.vclass.presenter.base.BasePresenter;
import net.ixleria.vclass.view.IView.ISpecialView;

/**
 * des:专题
 */
public class SpecialPresenter extends BasePresenter<ISpecialView> {

    private static final String TAG = "SpecialPresenter";

    /**
     * Final, so one SpecialBiz instance serves every request this presenter makes.
     */
    private final SpecialBiz mSpecialBiz = new SpecialBiz();

    /**
     * pageno, pagesize and subjectId pass through unchanged; no paging bounds are checked before
     * the request.
     */
    public void getSubjectInfo(int pageno, int pagesize, int subjectId) {
        mSpecialBiz.getSubjectInfo(pageno, pagesize, subjectId, new ISpecialBiz.Listener() {
            @Override
            public void getSubjectInfoSuccess(final VlSubject vlSubject) {
                getCommonView().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getView().getSubjectInfoSuccess(vlSubject);
                    }
                });
            }

            @Override
            public void getDataFailure(int errorCode) {
                getCommonView().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getView().showErrorLayout();
                    }
                });
            }

            // Differs from the errorCode overload: besides the error layout and the log line, it
            // also shows the server message as a toast, passing the message to showToast exactly
            // as it arrived.
            @Override
            public void getDataFailure(final String requestMethod, final int code, final String message) {
                getCommonView().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getView().showErrorLayout();
                        Log.d(TAG, "getDataFailure==>requestMethod=" + requestMethod + ", code=" + code + ", message=" + message);
                        getCommonView().showToast(message);
                    }
                });
            }

            @Override
            public void showLoading() {
                getCommonView().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getView().showLoadingLayout();
                    }
                });
            }

            @Override
            public void showLoading(int msgResId) {

            }

            @Override
            public void sidInvalid() {

            }

            @Override
            public void cancelProgress() {

            }
        });
    }
}
