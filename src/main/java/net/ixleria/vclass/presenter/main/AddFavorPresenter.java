/*
 * Forwards an add-to-favorites request to an AddFavorBiz and turns the biz's listener callbacks
 * into view actions. The single listener field is passed with every addFavor call, so all requests
 * share it. Loading and progress callbacks do nothing, failures become toasts, and success and
 * session-invalid results reach the IAddFavorView, most of them posted through the common view's
 * postRunnable.
 */
package net.ixleria.vclass.presenter.main;

import android.util.Log;

import net.ixleria.vclass.model.IModel.IAddFavorBiz;
import net.ixleria.vclass.model.main.AddFavorBiz;
import net.ixleria.vclass.presenter.base.BasePresenter;
import net.ixleria.vclass.view.IView.IAddFavorView;

public class AddFavorPresenter extends BasePresenter<IAddFavorView> {

    private static final String TAG = "AddFavorPresenter";

    /**
     * Created once in the constructor, so it is non-null for every addFavor call.
     */
    private AddFavorBiz addFavorBiz;

    private IAddFavorBiz.Listener mListener = new IAddFavorBiz.Listener() {

        @Override
        public void cancelProgress() {

        }

        @Override
        public void showLoading() {

        }

        @Override
        public void showLoading(int requestMethod) {

        }

        @Override
        public void getDataFailure() {

        }

        @Override
        public void getDataFailure(final int stringId) {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getCommonView().showToast(stringId);
                }
            });
        }

        @Override
        public void getDataFailure(final String requestMethod, final int code, final String msg) {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "getDataFailure==>requestMethod=" + requestMethod + ", code=" + code + ", message=" + msg);
                    // The server message goes to showToast as it arrives, with no check for null
                    // or empty text.
                    getCommonView().showToast(msg);
                }
            });
        }

        @Override
        public void sidInvalid() {
            // Unlike the other callbacks that touch the view, this one calls it directly rather
            // than through postRunnable, so it runs on the thread that invokes the listener.
            getView().sidInvalid();
        }

        @Override
        public void addFavorSuccess() {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getView().addFavorSuccess();
                }
            });
        }
    };

    public AddFavorPresenter() {
        addFavorBiz = new AddFavorBiz();
    }

    public void addFavor(String id, String type, String sid) {
        // id, type and sid are passed through unchanged; the outcome arrives later through
        // mListener.
        addFavorBiz.addFavor(id, type, sid, mListener);
    }
}
