/*
 * Keeps a presenter's specific view and its common view between attachView and detachView.
 * Subclasses read both through the getters; after detachView, or before any attach, each getter
 * returns null.
 */
package net.ixleria.vclass.presenter.base;

import net.ixleria.vclass.view.IView.IBaseView;

public class BasePresenter<V> implements IPresenter<V> {

    /**
     * Typed view for the subclass; set only by attachView and cleared by detachView.
     */
    private V mView;

    /**
     * Shared view used by subclasses for posting work, loading and toasts.
     */
    private IBaseView commonView;

    public V getView() {
        return mView;
    }

    public IBaseView getCommonView() {
        return commonView;
    }

    @Override
    public void attachView(V view, IBaseView commonView) {
        this.mView = view;
        this.commonView = commonView;
    }

    @Override
    public void detachView() {
        mView = null;
        commonView = null;
    }
}
