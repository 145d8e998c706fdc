/*
 * Sends one statistics record made of user id, device ids, a type, a book and a video through
 * StatisticMsgBiz and returns the outcome to the attached view. One listener is shared by every
 * send. A success is posted to the view through getCommonView().postRunnable. A failure with a
 * message is only logged, and the remaining callbacks do nothing, so the view hears only of
 * successes.
 */
package net.ixleria.vclass.presenter.main;

import android.util.Log;

import net.ixleria.vclass.model.IModel.IStatisticMsgBiz;
import net.ixleria.vclass.model.main.StatisticMsgBiz;
import net.ixleria.vclass.presenter.base.BasePresenter;
import net.ixleria.vclass.view.IStatisticMsgView;

public class StatisticMsgPresenter extends BasePresenter<IStatisticMsgView> {

    private static final String TAG = "StatisticMsgPresenter";

    private IStatisticMsgBiz.Listener mListener = new IStatisticMsgBiz.Listener() {

        @Override
        public void getDataFailure(int errorCode) {

        }

        // The log line is posted like view work, so it is written when the runnable runs, not at
        // the moment the failure is reported.
        @Override
        public void getDataFailure(final String requestMethod, final int code, final String message) {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "getDataFailure==>requestMethod=" + requestMethod + ", code=" + code + ", message=" + message);
                }
            });
        }

        @Override
        public void sendStatisticMsgSuccess(final int pages, final String msg, final boolean is_ok) {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getView().sendStatisticMsgSuccess(pages, msg, is_ok);
                }
            });
        }

        @Override
        public void showLoading() {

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

    private final StatisticMsgBiz mStatisticMsgBiz = new StatisticMsgBiz();

    public void sendStatisticMsg(long uid, String imei, String uuid, int type,long bookId, int videoId) {
        // uid and bookId stay long and videoId stays int all the way to the business call.
        mStatisticMsgBiz.sendStatisticMsg(uid, imei, uuid, type, bookId,videoId, mListener);
    }
}
