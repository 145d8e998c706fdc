/*
 * Sends a library id, password and session id to a BindLibraryBiz that is created on first use,
 * and relays the biz callbacks to IBindLibraryView through postRunnable. Success, toast text and
 * failure ids go to the view. The string-id form of showLoading shows a loading indicator, while
 * the no-argument form, cancelProgress and sidInvalid do nothing.
 */
package net.ixleria.vclass.presenter.login;

import net.ixleria.vclass.bean.v2.LibraryInfo;
import net.ixleria.vclass.model.IModel.login.IBindLibraryBiz;
import net.ixleria.vclass.model.login.BindLibraryBiz;
import net.ixleria.vclass.presenter.base.BasePresenter;
import net.ixleria.vclass.view.IView.IBindLibraryView;

public class BindLibraryPresenter extends BasePresenter<IBindLibraryView>{
	private IBindLibraryBiz biz;
	public void bindLibrary(String libraryId, String libraryPassword, String sid) {

		// The biz is kept across calls, but each call creates a fresh listener.
		if(biz == null){
			biz = new BindLibraryBiz();
		}
		biz.bindLibrary(libraryId, libraryPassword,sid , new IBindLibraryBiz.Listener() {
			@Override
			public void showLoading() {

			}

			@Override
			public void showLoading(final int string_id) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						// The string id goes as the second argument with 0 as the first; nothing
						// in this presenter calls hideLoading afterwards.
						getCommonView().showLoading(0, string_id);
					}
				});
			}

			@Override
			public void cancelProgress() {
				
			}

			@Override
			public void bindLibrarySuccess(final LibraryInfo libraryInfo) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getView().bindLibrarySuccess(libraryInfo);
					}
				});
			}

			@Override
			public void showBindToast(final String msg) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getView().showBindToast(msg);
					}
				});
			}

			@Override
			public void bindLibraryFailure(final int string_id) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getView().bindLibraryFailure(string_id);
					}
				});
			}

			@Override
			public void sidInvalid() {

			}

		});
	}

}
