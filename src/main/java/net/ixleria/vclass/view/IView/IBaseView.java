/*
 * Shared view operations: a loading indicator, optionally at x/y, hiding it, posting a Runnable,
 * and text or resource-id toasts.
 */
package net.ixleria.vclass.view.IView;

/**
 * 基础界面接口
 */
public interface IBaseView {

    void showLoading();

    void showLoading(int xPostion, int yPostion);

    void hideLoading();

    void postRunnable(Runnable runnable);

    void showToast(String info);

    void showToast(int stringId);


}
