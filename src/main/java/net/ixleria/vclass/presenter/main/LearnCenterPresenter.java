/*
 * Fetches paged learning-center product data through a LearnCenterBiz and shows it on an
 * IProductsView. requestLearnCenter converts the page index and size to strings and passes a new
 * listener with each call. That listener posts the view's failure state, a toast for any message,
 * session-invalid handling and the returned ProductWraper through postRunnable. The biz is created
 * in the constructor, and requestLearnCenter also creates it if the field is still null.
 */
package net.ixleria.vclass.presenter.main;

import android.util.Log;

import net.ixleria.vclass.bean.v2.ProductWraper;
import net.ixleria.vclass.model.IModel.ILearnCenterBiz;
import net.ixleria.vclass.model.main.LearnCenterBiz;
import net.ixleria.vclass.presenter.base.BasePresenter;
import net.ixleria.vclass.view.IView.IProductsView;

public class LearnCenterPresenter extends BasePresenter<IProductsView> {

    private static final String TAG = "LearnCenterPresenter";

    /**
     * Set in the constructor; requestLearnCenter keeps its own null check and creates one if
     * needed.
     */
    private LearnCenterBiz learnCenterBiz;

    /**
     * Each call builds a fresh anonymous listener, so replies from overlapping requests each go to
     * their own listener object, all of which update the same view.
     */
    public void requestLearnCenter(int courseType, String productsCategory,
                                   String studyState, int pageIndex, int pageSize, String sid) {
        if (learnCenterBiz == null) {
            learnCenterBiz = new LearnCenterBiz();
        }
        // Page values become strings by concatenation: pageIndex 2 and pageSize 20 are sent as "2"
        // and "20".
        learnCenterBiz.getLearningData(courseType, productsCategory,
                studyState, pageIndex + "", pageSize + "", sid, new ILearnCenterBiz.Listener() {

                    @Override
                    public void cancelProgress() {

                    }

                    @Override
                    public void showLoading() {

                    }

                    @Override
                    public void showLoading(int requestMethod) {

                    }

                    // All three failure variants call the same getDataFailure on the view; they
                    // differ only in whether a toast follows.
                    @Override
                    public void getDataFailure() {
                        getCommonView().postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                getView().getDataFailure();
                            }
                        });
                    }

                    @Override
                    public void getDataFailure(int stringId) {
                        getCommonView().postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                getView().getDataFailure();
                                // The toast comes after the view's failure state, using the string
                                // resource id given by the biz.
                                getCommonView().showToast(stringId);
                            }
                        });
                    }

                    // Failures carrying a server code and message show the view's failure state
                    // and a toast for the message.
                    @Override
                    public void getDataFailure(String requestMethod, int code, final String msg) {
                        getCommonView().postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                getView().getDataFailure();
                                getCommonView().showToast(msg);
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

                    // The ProductWraper goes to showReturnData as is; this listener adds no
                    // empty-result check.
                    @Override
                    public void getSuccess(final ProductWraper wraper) {
                        getCommonView().postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                getView().showReturnData(wraper);
                            }
                        });

                    }
                });

    }

    /**
     * Its handlers use the layout methods showLoadingLayout and showErrorLayout rather than the
     * view's getDataFailure, and its coded failure logs before toasting.
     */
    private ILearnCenterBiz.Listener mListener = new ILearnCenterBiz.Listener() {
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
                    // The log line records the request method and code, which the toast does not
                    // show.
                    Log.d(TAG, "getDataFailure==>requestMethod=" + requestMethod + ", code=" + code + ", message=" + msg);
                    getCommonView().showToast(msg);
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
        public void getSuccess(final ProductWraper wraper) {
            getCommonView().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getView().showReturnData(wraper);
                }
            });
        }
    };

    public LearnCenterPresenter() {
        learnCenterBiz = new LearnCenterBiz();
    }
}
