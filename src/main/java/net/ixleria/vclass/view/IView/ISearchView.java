/*
 * Callbacks for search: loading and error layouts, or the resulting course list.
 */
package net.ixleria.vclass.view.IView;

import java.util.List;

import net.ixleria.vclass.bean.v2.Course;

/**
 * 搜索采集选课
 */
public interface ISearchView {


    void showLoadingLayout();

    void showErrorLayout();

    void getProductListSuccess(List<Course> productList);
}
