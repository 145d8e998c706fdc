/*
 * Callbacks for a course timetable: the unit list, a default lesson's video address, one unit's
 * video with its child position, a lesson's record, a first-entry check, and loading or error
 * layouts.
 */
package net.ixleria.vclass.view.IView.course;

import java.util.List;

import net.ixleria.vclass.bean.CourseUnit;
import net.ixleria.vclass.bean.v2.VideoBean;

public interface ICourseTimeTableView {

    void getCourseUnitListSuccess(List<CourseUnit> units);

    /**
     * Ids arrive as long values here, unlike the String ids of the note callbacks.
     */
    void getDefaultUnitMp4UrlSuccess(long productId, long unitId,long lessonId,String lessonName, String videoUrl);

    void getCourseUnitMp4UrlSuccess(VideoBean videoBean, int childPos);

    void getLessonRecordSuccess(boolean isFinish, int isPlay, String lessonId);

    void isFirstEntryByUserIdSuccess();

    void showLoadingLayout();

    void showErrorLayout();

}
