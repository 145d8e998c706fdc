/*
 * Requests the full course category list from an AllCourseBiz and maps each listener callback to a
 * view layout state: loading, error, empty or data. Every callback that touches the view is posted
 * through the common view's postRunnable. The biz is built lazily on the first
 * getAllCourseCategory call and then reused, and the same listener instance is handed over on each
 * call.
 */
package net.ixleria.vclass.presenter.main;

import java.util.ArrayList;

import net.ixleria.vclass.bean.v2.Category;
import net.ixleria.vclass.model.IModel.IAllCourseBiz;
import net.ixleria.vclass.model.main.AllCourseBiz;
import net.ixleria.vclass.presenter.base.BasePresenter;
import net.ixleria.vclass.view.IView.IAllCourseView;

public class AllCoursePresenter extends BasePresenter<IAllCourseView> {
    private IAllCourseBiz mAllCourseBiz;
    /**
     * Package-private and shared by every request; getDataFailure and getAllCourseFailure both end
     * in the same error layout, so the view cannot tell which of them fired.
     */
    IAllCourseBiz.Listener listener = new IAllCourseBiz.Listener() {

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
        public void showLoading(final int stringId) {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getCommonView().showLoading(0, stringId);
                }
            });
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
        public void sidInvalid() {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getView().sidInvalid();
                }
            });
        }

        @Override
        public void getAllCourseSuccess(final ArrayList<Category> list) {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    // A null or zero-size list counts as empty: a list of 0 categories shows the
                    // empty layout, while a list of 1 or more goes to requestAllCourseSuccess.
                    if (list == null || list.size() == 0) {
                        getView().showEmptyLayout();
                    } else {
                        getView().requestAllCourseSuccess(list);
                    }
                }
            });
        }

        @Override
        public void getAllCourseFailure() {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getView().showErrorLayout();
                }
            });
        }
    };

    public void getAllCourseCategory(String sid, String uid, String libraryId) {

        // Lazy creation means the biz exists only after the first request; later calls reuse the
        // same instance.
        if (mAllCourseBiz == null) {
            mAllCourseBiz = new AllCourseBiz();
        }

        mAllCourseBiz.getAllCourse(sid, uid, libraryId, listener);
    }
}
