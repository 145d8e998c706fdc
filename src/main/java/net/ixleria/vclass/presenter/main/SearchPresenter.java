/*
 * Runs a course search through SearchBiz and relays the outcome to the attached search view.
 * getProductList passes the query along with one shared listener. Each callback that acts wraps
 * its view call in getCommonView().postRunnable, so the view is touched only inside the posted
 * runnable and not on the thread the business layer calls back on. Results, a loading layout or an
 * error layout are the only things the view receives.
 */
package net.ixleria.vclass.presenter.main;

import android.util.Log;

import java.util.List;

import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.model.IModel.ISearchBiz;
import net.ixleria.vclass.model.main.SearchBiz;
import net.ixleria.vclass.presenter.base.BasePresenter;
import net.ixleria.vclass.view.IView.ISearchView;

public class SearchPresenter extends BasePresenter<ISearchView> {

    private static final String TAG = "SearchPresenter";

    /**
     * Created once per presenter and reused by every getProductList call, so overlapping searches
     * report to this same listener and the view sees results in whatever order the callbacks
     * arrive.
     */
    private ISearchBiz.Listener mListener = new ISearchBiz.Listener() {
        @Override
        public void getProductListSuccess(final List<Course> courses) {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getView().getProductListSuccess(courses);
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

        // Both failure overloads show the same error layout; only this one also logs the request
        // method, code and message, and that log is written inside the posted runnable.
        @Override
        public void getDataFailure(final String requestMethod, final int code, final String message) {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getView().showErrorLayout();
                    Log.d(TAG, "getDataFailure==>requestMethod=" + requestMethod + ", code=" + code + ", message=" + message);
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
    };

    private SearchBiz mSearchBiz = new SearchBiz();

    public void getProductList(String nameLike, int pages, int pageSize, String address,
                               int categoryId, int showGrade) {
        // All six query values go to SearchBiz unchanged; page numbers, sizes and ids are not
        // checked here.
        mSearchBiz.getProductList(nameLike, pages, pageSize, address, categoryId, showGrade, mListener);
    }
}
