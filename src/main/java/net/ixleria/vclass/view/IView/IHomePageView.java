/*
 * Callbacks for the home page: loading and error layouts, then one success method for each data
 * block. The blocks are products, subjects, hot courses, YueDuHui courses, all categories and
 * second-level categories, and each method receives its own list.
 */
package net.ixleria.vclass.view.IView;

import java.util.List;

import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.model.entity.main.SearchCategoryDto;
import net.ixleria.vclass.model.entity.main.VlSubject;

/**
 * 首页界面接口
 */
public interface IHomePageView {

    void showLoadingLayout();

    void showErrorLayout();

    void getProductListSuccess(List<Course> productList);

    void getSubjectListSuccess(List<VlSubject> vlSubjectlList);

    void getHotCourseListSuccess(List<Course> hotCourseList);

    void getYueDuHuiListSuccess(List<Course> yueDuHuiList);

    void getAllCategoryListSuccess(List<SearchCategoryDto> categoryList);

    void getSecondCategoryListSuccess(List<SearchCategoryDto> mSecondCategoryList);
}
