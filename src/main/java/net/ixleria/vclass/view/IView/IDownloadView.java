/*
 * Callbacks for downloads: the downloaded course list or its failure, and a layout state switch.
 * They also deliver a course's unit list with its total size, and a unit's VideoBean. Resource and
 * course ids come with each result.
 */
package net.ixleria.vclass.view.IView;

import java.util.List;

import net.ixleria.vclass.bean.CourseUnit;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.bean.v2.VideoBean;

/**
 * 下载课程
 */
public interface IDownloadView {

    void showErrorLayout();

    void showLoadingLayout();

    void getDownloadCourseListFailure();

    void getDownloadCourseListSuccess(List<Course> downloadCourseList);

    void getDownloadCourseUnitListSuccess(List<CourseUnit> list, long totalSize, int resourceId);

    void getCourseUnitMp4UrlSuccess(VideoBean videoBean, int resourceId, int courseId);
}
