/*
 * Callbacks for the course list: layout state switches, the returned ProductWraper, an invalid
 * sid, or a load failure.
 */
package net.ixleria.vclass.view.IView;

import net.ixleria.vclass.bean.v2.ProductWraper;

/**
 * 课程列表界面接口
 */
public interface IProductsView {

    void showLoadingLayout();

    void showEmptyLayout();

    void showReturnData(ProductWraper productWraper);

    void showErrorLayout();

    void sidInvalid();

    void getDataFailure();

}
