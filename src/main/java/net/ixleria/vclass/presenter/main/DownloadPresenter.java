/*
 * Drives course downloading in three steps through a DownloadProductsBiz: fetch a category's
 * course list, fetch a course's unit list, then fetch a unit's MP4 video info. All three requests
 * share one listener, whose callbacks pass results and their ids back to the IDownloadView so the
 * view can match each reply to what asked for it. Only the coded failure is posted through
 * postRunnable; the other callbacks call the view on the thread that invokes the listener.
 */
package net.ixleria.vclass.presenter.main;

import android.util.Log;

import java.util.List;

import net.ixleria.vclass.bean.CourseUnit;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.bean.v2.VideoBean;
import net.ixleria.vclass.model.IModel.IDownloadProductBiz;
import net.ixleria.vclass.model.main.DownloadProductsBiz;
import net.ixleria.vclass.presenter.base.BasePresenter;
import net.ixleria.vclass.view.IView.IDownloadView;

public class DownloadPresenter extends BasePresenter<IDownloadView> {

    private static final String TAG = "DownloadPresenter";

    /**
     * Created with the presenter and package-private; every request goes through this one
     * instance.
     */
    DownloadProductsBiz biz = new DownloadProductsBiz();
    private IDownloadProductBiz.Listener mListener = new IDownloadProductBiz.Listener() {

        @Override
        public void cancelProgress() {

        }

        @Override
        public void showLoading() {
            getView().showLoadingLayout();
        }

        @Override
        public void showLoading(int requestMethod) {

        }

        @Override
        public void getDataFailure() {

        }

        @Override
        public void getDataFailure(final int stringId) {

        }

        @Override
        public void getDataFailure(final String requestMethod, final int code, final String msg) {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getView().showErrorLayout();
                    Log.d(TAG, "getDataFailure==>requestMethod=" + requestMethod + ", code=" + code + ", message=" + msg);
                    getCommonView().showToast(msg);
                }
            });
        }

        @Override
        public void sidInvalid() {
        }

        // The result list is forwarded unchanged; an empty list gets no special handling here.
        @Override
        public void getDownloadCourseListSuccess(List<Course> result) {
            ((IDownloadView) getView()).getDownloadCourseListSuccess(result);
        }

        @Override
        public void getDownloadCourseListFailure() {
            getView().getDownloadCourseListFailure();
        }

        // courseId and classId arrive with the units so the view knows which course they belong
        // to.
        @Override
        public void getDownloadCourseUnitListSuccess(List<CourseUnit> result, long courseId, int classId) {
            ((IDownloadView) getView()).getDownloadCourseUnitListSuccess(result, courseId, classId);
        }

        @Override
        public void getCourseUnitMp4UrlSuccess(VideoBean url, int itemId, int videoId) {
            getView().getCourseUnitMp4UrlSuccess(url, itemId, videoId);
        }
    };

    public void getDownloadCourseList(long categoryId) {
        biz.getDownloadCourseList(categoryId, mListener);
    }

    public void getDownloadCourseUnitList(long courseId, long itemId, int videoId) {
        biz.getDownloadCourseUnitList(courseId, itemId, videoId, mListener);
    }

    /**
     * itemId and videoId go with the request, and getCourseUnitMp4UrlSuccess delivers an itemId
     * and videoId alongside the VideoBean so the view can tell replies apart.
     */
    public void getCourseUnitMp4Url(String courseId, String unitId, int itemId, int videoId) {
        biz.getCourseUnitMp4Url(courseId, unitId, itemId, videoId, mListener);
    }
}
