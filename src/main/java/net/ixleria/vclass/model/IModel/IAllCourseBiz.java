/*
 * Declares one request for first-level categories, with top and size passed as strings and the
 * Listener receiving an ArrayList of Category.
 */
package net.ixleria.vclass.model.IModel;

import java.util.ArrayList;

import net.ixleria.vclass.bean.v2.Category;

/**
 *全部一级目录biz接口
 *
 */
public interface IAllCourseBiz {

	public void getAllCourse(String sessionId, String top, String size, Listener l);

	public interface Listener extends BaseListener{
		public void getAllCourseSuccess(ArrayList<Category> categories);
		public void getAllCourseFailure();
		public void getDataFailure(int code); //网络失败，提示客户网络有误
		/**
		 * This has the same signature as BaseListener.sidInvalid, so an implementer supplies one
		 * method for both.
		 */
		public void sidInvalid();
	}
}
