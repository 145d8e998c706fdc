/*
 * Declares a paged product search by category, sub-category and name, whose results reach the
 * Listener as a list of Course.
 */
package net.ixleria.vclass.model.IModel;

import java.util.List;

import net.ixleria.vclass.bean.v2.Course;

/**
 * 搜索页面的biz接口层
 * 
 *
 */
public interface ISearchBiz {

	/**
	 * page and size are ints and select the slice of results.
	 */
	public void getProductList(String sessionId,int categoryId, int subCategoryId,String name,int page,int size,Listener l);
	
	public interface Listener extends BaseListener{
		
		void getProductListSuccess(List<Course> courseList);
		
		void getDataFailure(int code); //网络失败，提示客户网络有误

		void getDataFailure(String serverMsg, int configNo, String requestUrl);
	}
}
