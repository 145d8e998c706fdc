package net.ixleria.vclass.model.IModel.course;

import net.ixleria.vclass.bean.v2.CourseDetail;
import net.ixleria.vclass.model.IModel.BaseListener;

/**
 * 产品详情的
 *
 */
public interface ICourseDetailBiz {

    public void getProductDetailById(String sessionId, int productId, long userId, Listener l);

    /**
     * userId is a long while productId and lectureId are ints.
     */
    public void collectCourse(String sessionId, int lectureId, long userId, int productId, Listener l);

    public interface Listener extends BaseListener {
        void getSuccess(CourseDetail p);

        /**
         * Both outcomes of collectCourse arrive here, so read code to tell them apart.
         */
        void onCollectCourse(String message, int code);

        void getDataFailure();

        void getDataFailure(int code); //网络失败，提示客户网络有误
    }
}
