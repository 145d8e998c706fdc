/*
 * Loads the home page content (subjects, second-level and full category lists, product lists, hot
 * courses and YueDuHui lists) through one HomePageBiz and relays each result to the IHomePageView.
 * Every public method is a thin pass-through that hands the same mListener to the biz, so all
 * requests share one callback object and the view tells results apart by which success method
 * fires. Successes and failures are posted through the common view's postRunnable, and each
 * failure shows the single error layout no matter which request failed.
 */
package net.ixleria.vclass.presenter.main;

import android.util.Log;

import java.util.List;

import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.model.IModel.IHomePageBiz;
import net.ixleria.vclass.model.entity.main.SearchCategoryDto;
import net.ixleria.vclass.model.entity.main.VlSubject;
import net.ixleria.vclass.model.main.HomePageBiz;
import net.ixleria.vclass.presenter.base.BasePresenter;
import net.ixleria.vclass.view.IView.IHomePageView;
import net.ixleria.vclass.view.activity.manager.MainUIManager;

public class HomePagePresenter extends BasePresenter<IHomePageView> {

    private static final String TAG = "HomePagePresenter";

    /**
     * Created in the constructor and used by every request method, so it is never null when they
     * run.
     */
    private HomePageBiz mHomePageBiz;

    private IHomePageBiz.Listener mListener = new IHomePageBiz.Listener() {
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
            // The login redirect is not posted through postRunnable; it runs on the thread that
            // delivers the failure, right after the error layout is queued. Only code 9801
            // triggers it; any other code just shows the error layout and is logged.
            if (code == 9801) {
                // The application instance serves as the context, so the redirect needs no view.
                MainUIManager.goToLoginPage(VClassApp.getInstance());
            }
        }

        @Override
        public void sidInvalid() {

        }

        @Override
        public void getSubjectListSuccess(final List<VlSubject> vlSubjects) {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getView().getSubjectListSuccess(vlSubjects);
                }
            });
        }

        @Override
        public void getSecondCategoryListSuccess(final List<SearchCategoryDto> searchCategoryDtos) {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getView().getSecondCategoryListSuccess(searchCategoryDtos);
                }
            });
        }

        @Override
        public void getAllCategoryListSuccess(final List<SearchCategoryDto> searchCategoryDtos) {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getView().getAllCategoryListSuccess(searchCategoryDtos);
                }
            });
        }

        @Override
        public void getProductListSuccess(final List<Course> result) {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getView().getProductListSuccess(result);
                }
            });
        }

        @Override
        public void getHotCourseListSuccess(final List<Course> result) {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getView().getHotCourseListSuccess(result);
                }
            });
        }

        @Override
        public void getYueDuHuiListSuccess(final List<Course> result) {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getView().getYueDuHuiListSuccess(result);
                }
            });
        }
    };

    public HomePagePresenter() {
        mHomePageBiz = new HomePageBiz();
    }

    public void getSubjectList() {
        mHomePageBiz.getSubjectList(mListener);
    }

    /**
     * getSubjectList and getSubjectList2 both report through getSubjectListSuccess, so the view
     * cannot tell which of the two produced a list.
     */
    public void getSubjectList2() {
        mHomePageBiz.getSubjectList2(mListener);
    }

    /**
     * This and getAllCategoryList both take a category id but report through different callbacks,
     * getSecondCategoryListSuccess and getAllCategoryListSuccess.
     */
    public void getSecondCategoryList(String categoryId) {
        mHomePageBiz.getSecondCategoryList(categoryId, mListener);
    }


    public void getAllCategoryList(String categoryId) {
        mHomePageBiz.getAllCategoryList(categoryId, mListener);
    }

    /**
     * Paging values and filters go to the biz unchanged; results arrive through
     * getProductListSuccess.
     */
    public void getProductList(String categoryId, int page, int pageSize, String sid, int status, int classId) {
        mHomePageBiz.getProductList(categoryId, page, pageSize, sid, status, classId, mListener);
    }

    public void getHotCourseList(String sid) {
        mHomePageBiz.getHotCourseList(sid, mListener);
    }

    public void getYueDuHuiList(int page, int pageSize, String sid) {
        // The biz takes the listener before sid here, unlike the other calls, where the listener
        // comes last.
        mHomePageBiz.getYueDuHuiList(page, pageSize, mListener, sid);
    }
}
