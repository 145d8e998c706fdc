/*
 * Loads the teachers of one product and passes them to an ICourseTeachersView. getTeachers creates
 * its biz on first use and gives it a fresh anonymous listener each call, whose callbacks post
 * view updates through the common view's postRunnable. Success updates the typed view and a
 * resource-id failure shows a toast; loading, the no-argument failure, session expiry and
 * cancellation cause no visible change.
 */
package net.ixleria.vclass.presenter.course;

import java.util.ArrayList;

import net.ixleria.vclass.bean.v2.Teacher;
import net.ixleria.vclass.model.IModel.course.ICourseTeachersBiz;
import net.ixleria.vclass.model.course.CourseTeachersBiz;
import net.ixleria.vclass.presenter.base.BasePresenter;
import net.ixleria.vclass.view.IView.course.ICourseTeachersView;

public class CourseTeachersPresenter extends BasePresenter<ICourseTeachersView> {
    private CourseTeachersBiz biz;

    public void getTeachers(long productId) {
        // Created once per presenter and reused for later calls.
        if (biz == null) {
            biz = new CourseTeachersBiz();
        }
        biz.getCourseTeachers(productId, new ICourseTeachersBiz.Listener() {
            @Override
            public void showLoading() {
                // The runnable posted for loading is empty, so no loading indicator appears.
                getCommonView().postRunnable(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void showLoading(int flag) {

            }

            @Override
            public void getSuccess(final ArrayList<Teacher> teachers) {
                // getView is read when the runnable runs, so the presenter must still be attached
                // at that point.
                getCommonView().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getView().getTeachersSuccess(teachers);
                    }
                });
            }

            @Override
            public void getDataFailure(final int messageResId) {
                getCommonView().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The failure message is shown as a toast through the common view; the
                        // typed view is not informed.
                        getCommonView().showToast(messageResId);
                    }
                });
            }

            @Override
            public void getDataFailure() {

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
