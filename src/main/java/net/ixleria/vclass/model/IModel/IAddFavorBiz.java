/*
 * Declares one request, addFavor, which takes its ids as strings and a Listener that adds one
 * success callback and three getDataFailure overloads to BaseListener.
 */
package net.ixleria.vclass.model.IModel;

/**
 * 添加到"我的收藏"页面的Biz接口层
 */
public interface IAddFavorBiz {

	public void addFavor(String sessionId, String productId, String lectureId,Listener l);

	public interface Listener extends BaseListener {
		void addFavorSuccess();

		void getDataFailure();

		void getDataFailure(int configNo);

		void getDataFailure(String serverMsg, int code, String requestUrl);
	}
}
