/*
 * Declares the home page requests for categories, subjects, hot courses, paged category lists and
 * product lists. All of them report to one Listener type, so one implementer gets a distinct
 * success callback per request and shares the two getDataFailure overloads. Both
 * getAllCategoryList and getSecondCategoryList deliver SearchCategoryDto lists, but through
 * separate callbacks. The requests return nothing, so results reach the caller only through the
 * Listener.
 */
package net.ixleria.vclass.model.IModel;

import java.util.List;

import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.model.entity.main.SearchCategoryDto;
import net.ixleria.vclass.model.entity.main.VlSubject;

/**
 * 首页的biz接口层
 *
 */
public interface IHomePageBiz {

    public void getAllCategoryList(String sessionId, Listener l);

    public void getSubjectList(Listener l);

    public void getHotCourseList(String sessionId, Listener l);

    /**
     * Unlike the other requests here, sessionId comes after the Listener argument.
     */
    public void getYueDuHuiList(int page, int category, Listener l, String sessionId);

    public void getSecondCategoryList(String sessionId, Listener l);

    public void getSubjectList2(Listener l);

    /**
     * productIds is a single String, while page and size are ints used for paging; the result
     * arrives through getProductListSuccess.
     */
    public void getProductList(String sessionId, int categoryId, int subCategoryId, String productIds, int page, int size, Listener l);

    public interface Listener extends BaseListener {

        void getYueDuHuiListSuccess(List<Course> heads);

        void getSubjectListSuccess(List<VlSubject> subjects);

        void getHotCourseListSuccess(List<Course> hots);

        void getAllCategoryListSuccess(List<SearchCategoryDto> searchCategoryDtos);

        void getSecondCategoryListSuccess(List<SearchCategoryDto> searchCategoryDtos);

        void getProductListSuccess(List<Course> courseList);

        void getDataFailure(int code); //网络失败，提示客户网络有误

        void getDataFailure(String serverMsg, int code, String reqUrl);
    }
}
