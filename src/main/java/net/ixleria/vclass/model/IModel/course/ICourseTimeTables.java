/*
 * Declares the requests behind a course's timetable and playback: the unit list, a first-entry
 * check, the default and per-unit mp4 addresses, and a lesson record. All of them report to one
 * Listener, so an implementer receives a separate success callback for each request and shares the
 * two getDataFailure overloads. Most ids are passed as strings, but callbacks may return them as
 * numbers.
 */
package net.ixleria.vclass.model.IModel.course;

import java.util.List;

import net.ixleria.vclass.bean.CourseUnit;
import net.ixleria.vclass.bean.v2.VideoBean;
import net.ixleria.vclass.model.IModel.BaseListener;

public interface ICourseTimeTables {

    public void getCourseUnitList(String sessionId, String productId, String unitId, Listener l);
    /**
     * 是否从门户选课过来
     * @param sessionId
     * @param l
     */
    public void isFirstEntryByUserId(String sessionId, Listener l);

    public void getDefaultUnitMp4Url(String sessionId, String productId, String isPlay,String serverTimestamp, Listener listener);

    /**
     * Unlike most requests here, this one takes no sessionId, and unitId is an int.
     */
    public void getCourseUnitMp4Url(String productId, int unitId, String videoQuality,Listener listener);

    /**
     * isPotrait, webChat and device are passed as long values.
     */
    public void getLessonRecord(String productId, String lectureId, long isPotrait, long webChat, long device, Listener listener);


    public interface Listener extends BaseListener {
        void getCourseUnitListSuccess(List<CourseUnit> courseUnitList);

        void getCourseUnitMp4UrlSuccess(VideoBean videoBean, int code);

        void isFirstEntryByUserIdSuccess();

        /**
         * Returns productId, lectureId and unitId as longs even though the request takes productId
         * as a String.
         */
        void getDefaultUnitMp4UrlSuccess(long productId, long lectureId, long unitId, String videoQuality, String videoUrl);

        void getLessonRecordSuccess(boolean isTrue, int code, String message);

        void getDataFailure(int code); // 网络失败，提示客户网络有误

        void getDataFailure(String serverMsg, int configNo, String requestUrl);
    }
}
