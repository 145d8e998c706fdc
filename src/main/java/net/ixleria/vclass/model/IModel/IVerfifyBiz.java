/*
 * Declares registration and verification-code requests that use the bean User, not the v2 one.
 */
package net.ixleria.vclass.model.IModel;

import net.ixleria.vclass.bean.User;

/**
 * <p>
 * 验证注册、找回密码的model接口层
 */
public interface IVerfifyBiz {

	public void register(User user, String reqSource, OnVerfifyListener listener);

	public void getVerifyCode(String mobile, String reqSource, OnVerfifyListener listener);

	/**
	 * Implementers get registerFaild with an int and registerSuccess with the User.
	 */
	public interface OnVerfifyListener extends BaseListener{
		void showToast(int id);
		void registerFaild(int num);
		void getVerifyCodeSuccess();
		void registerSuccess(User user);
	}
}
