/*
 * Declares a subject lookup by subject, category and second-category id, whose result reaches the
 * Listener as a VlSubject.
 */
package net.ixleria.vclass.model.IModel;

import net.ixleria.vclass.model.entity.main.VlSubject;

/**
 * 专题页面的
 * 
 *
 */
public interface ISpecialBiz {

	public void getSubjectInfo(int subjectId, int categoryId, int secondCategoryId,Listener l);
	
	public interface Listener extends BaseListener{
		void getSubjectInfoSuccess(VlSubject p);
		void getDataFailure(int code); //网络失败，提示客户网络有误
		
		void getDataFailure(String serverMsg, int code, String requestUrl);
	}
}
