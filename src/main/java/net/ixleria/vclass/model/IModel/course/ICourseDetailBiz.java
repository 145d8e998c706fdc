/*
 * Declares a product detail request and a collect request, both keyed by libraryId, userId and
 * productId, and one Listener for both. The detail request ends in getSuccess with a CourseDetail,
 * while the collect request reports through onCollectCourse with a message and code.
 */
package net.ixleria.vclass.model.IModel.course;

import net.ixleria.vclass.bean.v2.CourseDetail;
import net.ixleria.vclass.model.IModel.BaseListener;

/**
 * 产品详情的
 *
 */
public interface ICourseDetailBiz {

    public void getProductDetailById(String libraryId, int userId, long productId, Listener l);

    /**
     * productId is a long while userId and operatorType are ints.
     */
    public void collectCourse(String libraryId, int userId, long productId, int operatorType, Listener l);

    public interface Listener extends BaseListener {
        void getSuccess(CourseDetail p);

        /**
         * Gets a server message and an int code for the collect request.
         */
        void onCollectCourse(String message, int code);

        void getDataFailure();

        void getDataFailure(int code); //网络失败，提示客户网络有误
    }
}
