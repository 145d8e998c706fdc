/*
 * Passes the old password, new password and confirmation to a ModifyPasswordBiz created on first
 * use, and maps its callbacks to IModifyPasswordView through postRunnable. getSuccess ignores the
 * returned User and just reports success. The no-argument getDataFailure reports failure to the
 * view, while the int form only hides the loading indicator. No check that the new password
 * matches the confirmation is done here; all three values go to the biz.
 */
package net.ixleria.vclass.presenter.login;

import net.ixleria.vclass.bean.v2.User;
import net.ixleria.vclass.model.IModel.login.IModifyPasswordBiz;
import net.ixleria.vclass.model.login.ModifyPasswordBiz;
import net.ixleria.vclass.presenter.base.BasePresenter;
import net.ixleria.vclass.view.IView.IModifyPasswordView;

public class ModifyPasswordPresenter extends BasePresenter<IModifyPasswordView>{
	private IModifyPasswordBiz biz;
	public void modifyPassword(String oldPassword, String password, String confirmPassword) {

		// The biz is kept across calls, but each call gets a fresh listener.
		if(biz == null){
			biz = new ModifyPasswordBiz();
		}
		biz.modifyPassword(oldPassword, password, confirmPassword, new IModifyPasswordBiz.Listener() {
			@Override
			public void showLoading() {

			}

			@Override
			public void showLoading(final int string_id) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getCommonView().showLoading(0, string_id);
					}
				});
			}

			@Override
			public void cancelProgress() {
				
			}

			@Override
			public void getSuccess(User user) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getView().modifyPasswordSuccess();
					}
				});
			}

			@Override
			public void getDataFailure() {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getView().modifyPasswordSuccessFailure();
					}
				});
			}

			@Override
			public void getDataFailure(int errorCode) {
				// The error code is not read, and the view's failure method is not called on this
				// path, only hideLoading.
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getCommonView().hideLoading();
					}
				});
			}

			@Override
			public void showToast(final int string_id) {
				// The id goes to the common view's toast, not to the password view.
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getCommonView().showToast(string_id);
					}
				});
			}

			@Override
			public void sidInvalid() {
				
			}

		});
	}

}
