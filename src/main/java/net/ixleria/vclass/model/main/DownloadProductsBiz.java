/*
 * Reads the current user's downloaded courses and course units from the local greenDAO database,
 * and asks the server for a unit's MP4 address. The two database methods pass
 * AsyncTaskUtils.doAsync three steps. A CallEarliest shows loading, a Callable builds and runs a
 * query on the app's DaoSession, and a Callback hands the result to the listener. The MP4 lookup
 * instead posts a form through the inherited mNetworkManager, using the session id stored in
 * Preferences. The position arguments are not used to find data; they are echoed back with the
 * results.
 */
package net.ixleria.vclass.model.main;

import android.util.Log;

import com.greendao.gen.CourseDao;
import com.greendao.gen.CourseUnitDao;
import com.greendao.gen.DaoSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.vclass.R;
import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.bean.CourseUnit;
import net.ixleria.vclass.bean.ResponseBean;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.bean.v2.VideoBean;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.model.IModel.BaseBiz;
import net.ixleria.vclass.model.IModel.IDownloadProductBiz;
import net.ixleria.vclass.task.AsyncTaskUtils;
import net.ixleria.vclass.task.CallEarliest;
import net.ixleria.vclass.task.Callable;
import net.ixleria.vclass.task.Callback;
import net.ixleria.vclass.utils.JsonUtil;

import org.greenrobot.greendao.query.Query;

public class DownloadProductsBiz extends BaseBiz implements IDownloadProductBiz {
    private static final String TAG = "DownloadProductsBiz";

    /**
     * Selects every Course row whose UserId equals userId. A user with no downloaded courses gets
     * an empty list, which still reaches the success branch below.
     */
    @Override
    public void getDownloadCourseList(final long userId, final Listener listener) {
        AsyncTaskUtils.doAsync(new CallEarliest<List<Course>>() {
            @Override
            public void onCallEarliest() throws Exception {
                listener.showLoading();
            }
        }, new Callable<List<Course>>() {
            @Override
            public List<net.ixleria.vclass.bean.v2.Course> call() throws Exception {
                DaoSession daoSession = VClassApp.getDaoSession();
                Query<Course> query = daoSession.getCourseDao().queryBuilder()
                        .where(CourseDao.Properties.UserId.eq(userId)).build();
                // query.list() is taken as a raw List and returned as List<Course>. Its elements
                // are Course objects because the query was built on CourseDao.
                List courseList = query.list();
                return courseList;
            }
        }, new Callback<List<Course>>() {
            @Override
            public void onCallback(List<Course> courses) {
                // Only a null result reports failure. A non-null list, even an empty one, reports
                // success, and its size is logged.
                if (courses != null) {
                    Log.d(TAG, "onCallbac==>getDownloadCourseListSuccess...course size=" + courses.size());
                    listener.getDownloadCourseListSuccess(courses);
                } else {
                    Log.d(TAG, "onCallbac==>getDownloadCourseListFailure");
                    listener.getDownloadCourseListFailure();
                }
            }
        });
    }

    @Override
    public void getDownloadCourseUnitList(final long userId, final long productId,final int parentPostion, final Listener mListener) {
        AsyncTaskUtils.doAsync(new CallEarliest<List<CourseUnit>>() {
            @Override
            public void onCallEarliest() throws Exception {
                mListener.showLoading();
            }
        }, new Callable<List<CourseUnit>>() {
            @Override
            public List<CourseUnit> call() throws Exception {
                Log.d(TAG, "getDownloadCourseUnitList==>productId=" + productId);
                DaoSession daoSession = VClassApp.getDaoSession();
                // Both conditions must hold, so units of the same product downloaded under another
                // userId are not returned.
                Query<CourseUnit> query = daoSession.getCourseUnitDao().queryBuilder()
                        .where(CourseUnitDao.Properties.UserId.eq(userId),
                                CourseUnitDao.Properties.ProductId.eq(productId)).build();
                List<CourseUnit> courseUnitList = query.list();

                // The query result is copied element by element into a new ArrayList, and each
                // unit's product id is logged on the way.
                ArrayList<CourseUnit> list = new ArrayList<CourseUnit>();
                for (CourseUnit u : courseUnitList) {
                    Log.d(TAG, "2222#############################################getProductId=" + u.getProductId());
                    list.add(u);
                }

                return list;
            }
        }, new Callback<List<CourseUnit>>() {
            @Override
            public void onCallback(List<CourseUnit> courseUnits) {
                // Only a non-null list reaches the listener, together with the productId and
                // parentPostion that were passed in.
                if (courseUnits != null) {
                    mListener.getDownloadCourseUnitListSuccess(courseUnits, productId, parentPostion);
                }
            }
        });
    }

    @Override
    public void getCourseUnitMp4Url(String unitId, String osType, int parentPosition, int childPosition, final Listener listener) {

        Map<String, String> formMap = new HashMap<String, String>();
        // The sid is read from Preferences at call time rather than taken from the caller.
        formMap.put("sid", Preferences.getInstance(VClassApp.getInstance()).getSid());
        // The "" + concatenation turns the value into a string; a null unitId or osType becomes
        // the text "null" in the form.
        formMap.put("unitId", "" + unitId);
        formMap.put("osType", "" + osType);
        mNetworkManager.asyncPostRequest(APIProtocol.URL_MICRO_GET_COURSE_UNIT_MP4_URL, formMap, null,
                new JSONInterpret() {
                    @Override
                    public void launchProgress() {
                    }

                    @Override
                    public void interpret(String json) {
                        ResponseBean responseBean = JsonUtil.getResponseBean(json);
                        // On code 0 the whole reply is parsed into a VideoBean and returned with
                        // both positions. Any other code passes the method name, the code and the
                        // server message to getDataFailure.
                        if (responseBean.getCode() == 0) {
                            VideoBean video = VideoBean.fromJsonByObj(json, VideoBean.class);
                            if (listener != null) {
                                listener.getCourseUnitMp4UrlSuccess(video, parentPosition, childPosition);
                            }
                        } else {
                            listener.getDataFailure("getCourseUnitMp4Url", responseBean.getCode(), responseBean.getMessage());
                        }
                    }

                    @Override
                    public void noNetwork() {
                        listener.getDataFailure(R.string.no_network);
                    }

                    @Override
                    public void sidInvalid() {
                        listener.sidInvalid();
                    }

                    @Override
                    public void cancelProgress() {
                    }

                    @Override
                    public void networkException(NetworkException e) {
                        if (listener != null) {
                            listener.getDataFailure(R.string.network_error);
                        }
                    }
                });
    }


}
