/*
 * Declares three requests: the downloaded course list for a user, the unit list of one lecture,
 * and the mp4 address of one unit. All three share a single Listener type, so one implementer
 * receives a separate success callback per request plus the common getDataFailure overloads. Ids
 * are mostly long or int, but getCourseUnitMp4Url takes productId as a String together with a
 * sessionId.
 */
package net.ixleria.vclass.model.IModel;

import java.util.List;

import net.ixleria.vclass.bean.CourseUnit;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.bean.v2.VideoBean;

public interface IDownloadProductBiz {

    public void getDownloadCourseList(long userId, Listener l);

    public void getDownloadCourseUnitList(long productId, long userId, int lectureId, Listener l);

    public void getCourseUnitMp4Url(String sessionId, String productId, int lectureId, int unitId, Listener listener);

    public interface Listener extends BaseListener {
        void getDownloadCourseListSuccess(List<Course> courseList);

        void getDownloadCourseListFailure();

        /**
         * The unit list arrives with productId as a long and lectureId as an int, the same types
         * getDownloadCourseUnitList takes.
         */
        void getDownloadCourseUnitListSuccess(List<CourseUnit> courseUnitList, long productId, int lectureId);

        void getCourseUnitMp4UrlSuccess(VideoBean videoBean, int productId, int lectureId);

        void getDataFailure();

        void getDataFailure(int configNo);

        void getDataFailure(String serverMsg, int code, String requestUrl);
    }
}
