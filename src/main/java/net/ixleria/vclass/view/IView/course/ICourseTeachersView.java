/*
 * Callbacks for loading a course's teacher list, with separate success, failure, loading and error
 * layout methods.
 */
package net.ixleria.vclass.view.IView.course;

import java.util.ArrayList;

import net.ixleria.vclass.bean.v2.Teacher;

public interface ICourseTeachersView{
    /**加载失败*/
    void showErrorLayout();
    /**加载中*/
    void showLoadingLayout();

    /**获取教师列表成功*/
    void getTeachersSuccess(ArrayList<Teacher> courseTeachers);

    void getTeachersFailure();
}
