/*
 * Contract for binding a presenter to its typed view and common view and unbinding them.
 */
package net.ixleria.vclass.presenter.base;

import net.ixleria.vclass.view.IView.IBaseView;

public interface IPresenter<V> {

    void attachView(V view, IBaseView commonView);

    void detachView();

}
