/*
 * Callbacks for the user's course list: layout states, invalid sid, load failure or loaded
 * courses, and a deletion result with position and text.
 */
package net.ixleria.vclass.view.IView;

import java.util.List;

import net.ixleria.vclass.bean.v2.Course;

/**
 * 我的课程界面接口
 */
public interface ICourseView {

    void showLoadingLayout();

    void showEmptyLayout();

    void showErrorLayout();

    void sidInvalid();

    void getDataFailure();

    void getMyCourseListSuccess(List<Course> list);

    void deleteMyCourseListSuccess(int position, String text);
}
