/*
 * Callbacks for the category list: layout state switches, an invalid-sid notice, and the loaded
 * categories or a failure error code.
 */
package net.ixleria.vclass.view.IView;

import java.util.ArrayList;

import net.ixleria.vclass.bean.v2.Category;

/**
 * 全部分类界面接口
 */
public interface IAllCourseView {

    void showLoadingLayout();

    void showEmptyLayout();

    void showErrorLayout();

    void sidInvalid();

    void requestAllCourseSuccess(ArrayList<Category> categoryList);

    void requsetAllCourseFailure(int errorCode);

}
