/*
 * Loads a course's details and teachers and sends collect (favourite) requests, passing results to
 * an ICourseDetailView. getCourseDetail and getTeachers each give their biz a fresh anonymous
 * listener, while collectCourse always uses the shared mListener field. Every listener callback
 * that updates the screen wraps the update in a Runnable passed to the common view's postRunnable,
 * and getView and getCommonView are read when that Runnable runs. The presenter therefore has to
 * stay attached from the request until its callbacks have run, or those reads return null.
 */
package net.ixleria.vclass.presenter.course;

import java.util.ArrayList;

import net.ixleria.vclass.bean.v2.CourseDetail;
import net.ixleria.vclass.bean.v2.Teacher;
import net.ixleria.vclass.model.IModel.course.ICourseDetailBiz;
import net.ixleria.vclass.model.IModel.course.ICourseTeachersBiz;
import net.ixleria.vclass.model.course.CourseDetailBiz;
import net.ixleria.vclass.model.course.CourseTeachersBiz;
import net.ixleria.vclass.presenter.base.BasePresenter;
import net.ixleria.vclass.view.IView.course.ICourseDetailView;

public class CourseDetailPresenter extends BasePresenter<ICourseDetailView> {
    /**
     * Created on first use and shared by getCourseDetail and collectCourse, so either may be
     * called first.
     */
    private CourseDetailBiz courseDetailBiz;
    /**
     * Teacher lookup biz, created on first getTeachers call.
     */
    private CourseTeachersBiz biz;

    /**
     * 获取课程详情
     *
     * @param libraryId
     * @param userId
     * @param productId
     */
    public void getCourseDetail(String libraryId, int userId, long productId) {
        if (courseDetailBiz == null) {
            courseDetailBiz = new CourseDetailBiz();
        }
        // A new listener is made per call, so concurrent detail requests each report to their own
        // callbacks.
        courseDetailBiz.getProductDetailById(libraryId, userId, productId, new ICourseDetailBiz.Listener() {

            @Override
            public void showLoading() {
                // The view is reached through postRunnable instead of directly, and getView is
                // read only when the runnable runs.
                getCommonView().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getView().showLoadingLayout();
                    }
                });
            }

            @Override
            public void showLoading(int flag) {

            }

            @Override
            public void getSuccess(final CourseDetail courseDetail) {
                getCommonView().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getView().getCourseDetailSuccess(courseDetail);
                    }
                });
            }

            @Override
            public void onCollectCourse(String msg, int isCollected) {

            }

            // The message resource id is not used; every detail failure shows the same error
            // layout.
            @Override
            public void getDataFailure(int messageResId) {
                getCommonView().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getView().showErrorLayout();
                    }
                });
            }

            @Override
            public void getDataFailure() {

                getCommonView().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getView().showErrorLayout();
                    }
                });
            }

            @Override
            public void sidInvalid() {

            }

            @Override
            public void cancelProgress() {

            }

        });
    }

    /**
     * One listener reused by every collectCourse call; it reacts only to onCollectCourse and the
     * two failure callbacks.
     */
    private ICourseDetailBiz.Listener mListener = new ICourseDetailBiz.Listener() {
        @Override
        public void showLoading() {

        }

        @Override
        public void showLoading(int flag) {

        }

        @Override
        public void getSuccess(CourseDetail courseDetail) {

        }

        // Parameters are final so the posted runnable can capture them.
        @Override
        public void onCollectCourse(final String msg, final int isCollected) {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getView().onCollectCourse(msg, isCollected);
                }
            });
        }

        @Override
        public void getDataFailure(int messageResId) {
            // A failed collect shows the same error layout as a failed detail load, so the view
            // cannot tell them apart.
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getView().showErrorLayout();
                }
            });
        }

        @Override
        public void getDataFailure() {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getView().showErrorLayout();
                }
            });
        }

        @Override
        public void sidInvalid() {

        }

        @Override
        public void cancelProgress() {

        }
    };

    /**
     * 收藏课程
     *
     * @param libraryId
     * @param userId
     * @param courseId
     * @param isCollect
     */
    public void collectCourse(String libraryId, int userId, long courseId, int isCollect) {
        if (courseDetailBiz == null) {
            courseDetailBiz = new CourseDetailBiz();
        }
        // The shared mListener means results from overlapping collect calls all go through the
        // same callbacks in arrival order.
        courseDetailBiz.collectCourse(libraryId, userId, courseId, isCollect, mListener);
    }

    /**
     * 获取讲师信息
     *
     * @param productId
     */
    public void getTeachers(long productId) {
        // Teachers biz is created lazily, once per presenter.
        if (biz == null) {
            biz = new CourseTeachersBiz();
        }
        biz.getCourseTeachers(productId, new ICourseTeachersBiz.Listener() {
            @Override
            public void showLoading() {
                // The posted runnable is empty, so showing loading for teachers has no visible
                // effect.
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
                getCommonView().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getView().getTeachersSuccess(teachers);
                    }
                });
            }

            @Override
            public void getDataFailure(final int messageResId) {
                // Teacher failures show a toast with the resource id instead of the error layout
                // used for details.
                getCommonView().postRunnable(new Runnable() {
                    @Override
                    public void run() {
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
