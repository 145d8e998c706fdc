/*
 * Declares a teacher list request for a long productId, delivered to the Listener as an ArrayList
 * of Teacher.
 */
package net.ixleria.vclass.model.IModel.course;

import java.util.ArrayList;

import net.ixleria.vclass.bean.v2.Teacher;
import net.ixleria.vclass.model.IModel.BaseListener;

/**
 * 产品详情老师的
 * 
 */
public interface ICourseTeachersBiz {

	public void getCourseTeachers(long productId,Listener l);
	
	public interface Listener extends BaseListener{
		void getSuccess(ArrayList<Teacher> p);
		void getDataFailure();
		void getDataFailure(int code); //网络失败，提示客户网络有误
	}
}
