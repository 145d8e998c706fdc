/*
 * Declares one request for learning data and a Listener that gets a ProductWraper on success or
 * one of three getDataFailure overloads.
 */
package net.ixleria.vclass.model.IModel;

import net.ixleria.vclass.bean.v2.ProductWraper;

/**
 * 学习中心的biz接口层
 * 
 *
 */
public interface ILearnCenterBiz {

	/**
	 * top is an int but size is a String.
	 */
	public void getLearningData(int top, String size, String sessionId, String reqSource, String reqChannel, String locale , Listener l);
	
	public interface Listener extends BaseListener{
		void getSuccess(ProductWraper p);
		void getDataFailure();
		void getDataFailure(int code); //网络失败，提示客户网络有误
		void getDataFailure(String serverMsg, int code, String requestUrl);
	}
}
