/*
 * Declares one product request with paging by firstResult and a Listener receiving a ProductWraper
 * or a failure.
 */
package net.ixleria.vclass.model.IModel;

import net.ixleria.vclass.bean.v2.ProductWraper;

/**
 * 产品页面的
 * 
 *
 */
public interface IProductsBiz {

	/**
	 * The ids are ints here, and only sessionId, reqSource and reqChannel are strings.
	 */
	public void getProducts(int productId, int productType, String sessionId, int channelId, int firstResult, String reqSource, String reqChannel,Listener l);
	
	public interface Listener extends BaseListener{
		void getSuccess(ProductWraper p);
		void getDataFailure();
		void getDataFailure(int code); //网络失败，提示客户网络有误
	}
}
