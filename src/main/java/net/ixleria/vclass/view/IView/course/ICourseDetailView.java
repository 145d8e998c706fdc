/*
 * Callbacks a course detail view implements: receiving the loaded detail and teacher list,
 * switching error, loading or empty layouts, and a collect-course result.
 */
package net.ixleria.vclass.view.IView.course;

import java.util.ArrayList;

import net.ixleria.vclass.bean.v2.CourseDetail;
import net.ixleria.vclass.bean.v2.Teacher;

public interface ICourseDetailView {

    void getCourseDetailSuccess(CourseDetail courseDetail);

    void showErrorLayout();

    void showLoadingLayout();

    void showEmptyLayout();

    void getTeachersSuccess(ArrayList<Teacher> courseTeachers);

    void onCollectCourse(String productId, int isPlus);
}
