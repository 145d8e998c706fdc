/*
 * Wraps a LibExpireBiz to check whether a library has expired, obtain an anonymous user and find
 * the default library id, reporting through one shared listener to an ILibExpireView. The biz's
 * showToast callback goes to the view's loginOut with the string id, so a toast request from the
 * biz becomes a logout on the view. The two success callbacks are posted through postRunnable,
 * while the loading and failure callbacks do nothing.
 */
package net.ixleria.vclass.presenter.main;

import android.util.Log;

import net.ixleria.vclass.model.IModel.ILibExpireBiz;
import net.ixleria.vclass.model.main.LibExpireBiz;
import net.ixleria.vclass.presenter.base.BasePresenter;
import net.ixleria.vclass.view.IView.ILibExpireView;

public class LibExpirePresenter extends BasePresenter<ILibExpireView> {

    private static final String TAG = "LibExpirePresenter";

    private LibExpireBiz biz;

    private ILibExpireBiz.Listener mListener = new ILibExpireBiz.Listener() {
        @Override
        public void cancelProgress() {

        }

        @Override
        public void getDataFailure(int stringId) {

        }

        @Override
        public void getDataFailure(String requestMethod, int code, String msg) {

        }

        @Override
        public void showLoading() {

        }

        @Override
        public void showLoading(int requestMethod) {

        }

        @Override
        public void sidInvalid() {

        }
        @Override
        public void showToast(int stringId) {
            // Called directly, not through postRunnable, so it runs on the thread that invokes the
            // listener.
            getView().loginOut(stringId);
        }

        @Override
        public void getAnonymousUserSuccess(final String sid, final String uid) {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getView().getAnonymousUserSuccess(sid,uid);
                }
            });

        }

        @Override
        public void getDefaultLibraryIdSuccess(final String libraryId) {
            // The id is logged on the calling thread before the view update is posted.
            Log.d(TAG,"getDefaultLibraryIdSuccess==>libraryId="+libraryId);
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getView().getDefaultLibraryIdSuccess(libraryId);
                }
            });
        }
    };

    public LibExpirePresenter() {
        biz = new LibExpireBiz();
    }

    public void checkLibExpire(String libraryId) {
        biz.isLibExpireBize(libraryId, mListener);
    }
    public void getAnonymousUser() {
        biz.getAnonymousUser(mListener);
    }

    public void getDefaultLibraryId(){
        biz.getDefaultLibraryId(mListener);
    }
}
