/*
 * Loads and deletes the user's own courses through a LearnCenterCourseBiz and relays results to an
 * ICourseView. Both request methods hand the same mListener to the biz, and every callback that
 * touches the view is posted through postRunnable. Failures only swap in the error layout; coded
 * failures are also logged but show no toast.
 */
package net.ixleria.vclass.presenter.main;

import android.util.Log;

import java.util.List;

import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.model.IModel.ILearnCenterCourseBiz;
import net.ixleria.vclass.model.main.LearnCenterCourseBiz;
import net.ixleria.vclass.presenter.base.BasePresenter;
import net.ixleria.vclass.view.IView.ICourseView;

public class LearnCenterCoursePresenter extends BasePresenter<ICourseView> {

    /**
     * Shares its value with LearnCenterPresenter's tag, so log lines from both classes appear
     * under one tag.
     */
    private static final String TAG = "LearnCenterPresenter";

    private LearnCenterCourseBiz learnCenterCourseBiz;

    private ILearnCenterCourseBiz.Listener mListener = new ILearnCenterCourseBiz.Listener() {
        @Override
        public void cancelProgress() {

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
        public void showLoading(int stringId) {

        }

        @Override
        public void getDataFailure(int stringId) {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getView().showErrorLayout();
                }
            });
        }

        @Override
        public void getDataFailure(final String requestMethod, final int code, final String msg) {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getView().showErrorLayout();
                    Log.d(TAG, "getDataFailure==>requestMethod=" + requestMethod + ", code=" + code + ", message=" + msg);
                }
            });

        }

        @Override
        public void sidInvalid() {

        }


        @Override
        public void getMyCourseListSuccess(final List<Course> result) {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getView().getMyCourseListSuccess(result);
                }
            });
        }

        // Called after a delete with the status and message; both pass to the view without any
        // check, so the view decides what the status means.
        @Override
        public void deleteMyCourseListSuccess(final int status, final String msg) {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getView().deleteMyCourseListSuccess(status, msg);
                }
            });
        }
    };

    public LearnCenterCoursePresenter() {
        learnCenterCourseBiz = new LearnCenterCourseBiz();
    }

    /**
     * classId goes to the biz as an int here, while deleteMyCourseList takes classId as a String.
     */
    public void getMyCourseList(String categortId, String sid, int page, int pageSize, int classId) {
        learnCenterCourseBiz.getMyCourseList(categortId, sid, page, pageSize, classId, mListener);
    }

    /**
     * Takes no pageSize, and its reply comes back through deleteMyCourseListSuccess rather than
     * getMyCourseListSuccess.
     */
    public void deleteMyCourseList(String categortId, String sid, int page, String classId) {
        learnCenterCourseBiz.deleteMyCourseList(categortId, sid, page, classId, mListener);
    }
}
