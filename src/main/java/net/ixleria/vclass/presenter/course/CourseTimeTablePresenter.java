/*
 * Presenter for a course's timetable: it passes requests for a lesson record, the unit list, a
 * unit's video URL and the default unit's video URL to one CourseTimeTablesBiz built in the
 * constructor. All four requests share the listener mListener. Each callback on that listener
 * posts a Runnable through getCommonView().postRunnable, and the Runnable then calls the matching
 * method on getView(). The view is therefore looked up when the posted work runs, not when the biz
 * reports back. Both failure callbacks show the error layout.
 */
package net.ixleria.vclass.presenter.course;

import android.util.Log;

import java.util.List;

import net.ixleria.vclass.bean.CourseUnit;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.bean.v2.VideoBean;
import net.ixleria.vclass.model.IModel.course.ICourseTimeTables;
import net.ixleria.vclass.model.course.CourseTimeTablesBiz;
import net.ixleria.vclass.presenter.base.BasePresenter;
import net.ixleria.vclass.view.IView.course.ICourseTimeTableView;

/**
 * 课程详情的相关请求
 */
public class CourseTimeTablePresenter extends BasePresenter<ICourseTimeTableView>{

	/**
	 * Used only by the Log.d call in the three-argument getDataFailure.
	 */
	private static final String TAG = "CourseTimeTablePresenter";
    /**
     * One listener instance serves every request, so results are told apart only by which callback
     * fires, not by which call started them.
     */
    private ICourseTimeTables.Listener mListener=new ICourseTimeTables.Listener(){

		@Override
		public void getCourseUnitListSuccess(final List<CourseUnit> courseUnits) {
			// The parameters are final so the anonymous Runnable can capture them; the view call
			// is deferred through postRunnable instead of being made inside the biz callback.
			getCommonView().postRunnable(new Runnable() {

				@Override
				public void run() {
					getView().getCourseUnitListSuccess(courseUnits);
				}
			});
			
		}

		@Override
		public void getCourseUnitMp4UrlSuccess(final VideoBean videoBean,final int playType) {
			getCommonView().postRunnable(new Runnable() {

				@Override
				public void run() {
					getView().getCourseUnitMp4UrlSuccess(videoBean,playType);
				}
			});
		}

		@Override
		public void getDefaultUnitMp4UrlSuccess(final long id,final long timestamp,final long unitId,final String name,final String mp4Url) {
			getCommonView().postRunnable(new Runnable() {

				@Override
				public void run() {
					getView().getDefaultUnitMp4UrlSuccess(id,timestamp,unitId,name,mp4Url);
				}
			});
		}

		@Override
		public void getLessonRecordSuccess(final boolean result,final int staus,final String msg) {
			getCommonView().postRunnable(new Runnable() {

				@Override
				public void run() {
					getView().getLessonRecordSuccess(result,staus,msg);
				}
			});
		}

		@Override
		public void isFirstEntryByUserIdSuccess() {
			getCommonView().postRunnable(new Runnable() {

				@Override
				public void run() {
					getView().isFirstEntryByUserIdSuccess();
				}
			});
		}

		// The error code is not read; any failure of this form just shows the error layout.
		@Override
		public void getDataFailure(int errorCode) {
			getCommonView().postRunnable(new Runnable() {

				@Override
				public void run() {
					getView().showErrorLayout();
				}
			});
		}

		@Override
		public void getDataFailure(final String requestMethod, final int code, final String message) {
			getCommonView().postRunnable(new Runnable() {

				@Override
				public void run() {
					getView().showErrorLayout();
					// The log line runs inside the posted Runnable, after the error layout is
					// shown, so it records the request name, code and message of that failure.
					Log.d(TAG, "getDataFailure==>requestMethod="+requestMethod+", code="+code+", message="+message);
				}
			});
		}

		// Only this no-argument form shows the loading layout; the int form, cancelProgress and
		// sidInvalid do nothing, and no callback in this presenter hides the layout again.
		@Override
		public void showLoading() {
			getCommonView().postRunnable(new Runnable() {

				@Override
				public void run() {
					getView().showLoadingLayout();
				}
			});
		}

		@Override
		public void cancelProgress() {

		}

		@Override
		public void showLoading(int string_id) {

		}

		@Override
		public void sidInvalid() {

		}
	};
	/**
	 * Set once in the constructor and used by every request method below.
	 */
	private CourseTimeTablesBiz biz;
	
	public CourseTimeTablePresenter(){
		biz =new CourseTimeTablesBiz();
	}
	
	/**
	 * 获取上课记录
	 * @param courseId
	 * @param userId
	 * @param timestamp
	 */
	public void getLessonRecord(String courseId,String userId,long timestamp,long businessId,long unitId){
		// All ids are passed through unchanged; the answer comes back as getLessonRecordSuccess
		// with a result flag, staus and a message.
		biz.getLessonRecord(courseId,userId,timestamp,businessId,unitId,mListener);
	}
	
	public void getCourseTimeTables(String courseId, String userId, String token,String areaName){

	}
    
    /**
     * 获取课程的列表
     * @param courseId
     * @param userId
     * @param token
     */
	public void getCourseUnitList(String courseId,String userId, String token){
	    // The units are delivered as a List through getCourseUnitListSuccess and handed to the
	    // view as is.
	    biz.getCourseUnitList(courseId, userId,token, mListener);
	}
	
	public void getVideoUrl(Course course,String userID){

	}
	/**
	 * @param courseId
	 * @param playType
	 * @param timestamp
	 */
	public void getCourseUnitMp4Url(String courseId,int playType,String timestamp){
	    // The success callback carries a playType beside the VideoBean, and the view receives both
	    // unchanged.
	    biz.getCourseUnitMp4Url(courseId, playType,timestamp, mListener);
	}
	
	public void updateCourseRecord(String userId, Course course,String status,String progress){

	};

	
	/**
	 * 获取默认课时的视频地址
	 */
	public void getDefaultUnitMp4Url(String courseId, String userId, String token, String timestamp) {
	    // The default unit comes back as separate values (id, timestamp, unitId, name, mp4Url)
	    // through getDefaultUnitMp4UrlSuccess rather than as one bean.
	    biz.getDefaultUnitMp4Url(courseId, userId, token, timestamp, mListener);
    }


    public interface getVideoBeanListener {
		public void getVideoBeanSuccess(VideoBean videoBean);
		public void getVideoBeanFailure();
	}

}
