/*
 * Fetches a page of products, optionally filtered by category, type, status, keyword and search
 * value, through a ProductsBiz and shows the result on an IProductsView. Each getProducts call
 * creates the biz on first use and passes a fresh listener, which posts loading, error,
 * session-invalid and data updates through postRunnable. A successful reply with zero total rows
 * also shows a no-data toast, but only when a search value was supplied.
 */
package net.ixleria.vclass.presenter.main;

import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.v2.ProductWraper;
import net.ixleria.vclass.model.IModel.IProductsBiz;
import net.ixleria.vclass.model.main.ProductsBiz;
import net.ixleria.vclass.presenter.base.BasePresenter;
import net.ixleria.vclass.utils.StringUtils;
import net.ixleria.vclass.view.IView.IProductsView;

public class ProductListPresenter extends BasePresenter<IProductsView> {
    private ProductsBiz productsBiz;

    /**
     * searchValue is captured by the listener to decide the no-data toast; the other filters go to
     * the biz unchanged.
     */
    public void getProducts(final int page, final int pageSize, String categotry, int type, final int status, String keyword, final String searchValue) {
        if (productsBiz == null) {
            productsBiz = new ProductsBiz();
        }
        productsBiz.getProducts(page, pageSize, categotry, type, status, keyword, searchValue, new IProductsBiz.Listener() {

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
                        // The toast is shown before the error layout, with the string resource id
                        // from the biz.
                        getCommonView().showToast(stringId);
                        getView().showErrorLayout();
                    }
                });
            }

            @Override
            public void getDataFailure() {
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
            public void getSuccess(final ProductWraper wraper) {
                getCommonView().postRunnable(new Runnable() {
                    @Override
                    public void run() {
//                        成功但是无数据
                        if (wraper.getTotalRows() == 0 && !StringUtils.isEmpty(searchValue)) {
                            // For example, totalRows 0 with searchValue "abc" toasts no_data,
                            // while totalRows 0 with an empty search value skips the toast; either
                            // way showReturnData still receives the wrapper.
                            getCommonView().showToast(R.string.no_data);
                        }

                        getView().showReturnData(wraper);
                    }
                });
            }
        });


    }
}
