/*
 * Declares requests to list and delete the user's courses; both report through one Listener.
 */
package net.ixleria.vclass.model.IModel;

import java.util.List;

import net.ixleria.vclass.bean.v2.Course;

public interface ILearnCenterCourseBiz {

	/**
	 * delFlag and type are plain ints.
	 */
	public void getMyCourseList(String sessionId,String productId,int lectureId,int delFlag,int type,Listener l);
	
	public void deleteMyCourseList(String sessionId,String productId,int lectureId,String lectureType,Listener l);
	
	public interface Listener extends BaseListener{
		void getMyCourseListSuccess(List<Course> courses);
		
		/**
		 * Gets an int id together with the String productId.
		 */
		void deleteMyCourseListSuccess(int id,String productId);
		
		void getDataFailure(int code); //网络失败，提示客户网络有误

		void getDataFailure(String serverMsg, int code, String reqUrl);
	}
}
