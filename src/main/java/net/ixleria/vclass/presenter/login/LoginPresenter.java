/*
 * Drives login through an IUserBiz. Four entry points (login, getLibraryInfo, doPublicLogin,
 * verifyLibrary) each create a UserBiz if none is set and pass a fresh OnLoginListener. Each
 * listener relays callbacks through postRunnable to either the shared common view (loading,
 * hiding, int-id toasts) or the login view (results, string toasts). The listeners differ in what
 * they forward: loginToBind reaches the view only from getLibraryInfo and verifyLibrary, and the
 * verify results only from verifyLibrary. Failure callbacks hide the loading indicator before any
 * toast.
 */
package net.ixleria.vclass.presenter.login;

import net.ixleria.vclass.bean.User;
import net.ixleria.vclass.bean.VerifyLibraryRespose;
import net.ixleria.vclass.model.IModel.login.IUserBiz;
import net.ixleria.vclass.model.login.UserBiz;
import net.ixleria.vclass.presenter.base.BasePresenter;
import net.ixleria.vclass.view.IView.ILoginView;

public class LoginPresenter extends BasePresenter<ILoginView>{
	
	private static final String TAG = "LoginPresenter";
	/**
	 * Shared by all four entry points; once created or set, the same instance serves every later
	 * request.
	 */
	private IUserBiz mUserBiz;

	/**
	 * A biz set before the first request is used instead of a UserBiz, because each entry point
	 * creates one only when this field is null; setting null makes the next call create a UserBiz
	 * again.
	 */
	public void setmUserBiz(IUserBiz mUserBiz) {
		this.mUserBiz = mUserBiz;
	}

	public void login() {

		if(mUserBiz == null)
			mUserBiz = new UserBiz();

		// Username and password are read from the view once, at call time; edits made after this
		// do not reach the request.
		mUserBiz.login(getView().getUserName(), getView().getPassword(), new IUserBiz.OnLoginListener() {

			@Override
			public void showLoading() {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getCommonView().showLoading();
					}
				});
			}

			@Override
			public void showLoading(final int string_id) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						// The string id is passed second, with 0 as the first argument, the same
						// as in every other listener in this file.
						getCommonView().showLoading(0, string_id);
					}
				});
			}

			@Override
			public void cancelProgress() {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getCommonView().hideLoading();
					}
				});
			}

			// The biz may report success with or without library info; the info is typed as Object
			// and reaches the view unchanged.
			@Override
			public void loginSuccess(final User user,final Object mLibraryInfo) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getView().loginSuccess(user, mLibraryInfo);
					}
				});
			}
			@Override
			public void loginSuccess(final User user) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getView().loginSuccess(user);
					}
				});
			}

			// Loading is hidden before the toast, inside one Runnable, so both happen in a single
			// posted step.
			@Override
			public void loginFailed(final int string_id) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getCommonView().hideLoading();
						getCommonView().showToast(string_id);
					}
				});
			}
			// This failure form only hides the loading indicator and shows no message.
			@Override
			public void loginFailed() {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getCommonView().hideLoading();
					}
				});
			}
			// For plain login this outcome is dropped, so the view gets no call for it from this
			// method.
			@Override
			public void loginToBind(final User user) {

			}

			// Handled the same way as loginFailed(int): the value goes to showToast as an int.
			@Override
			public void verifyFailed(final int tips) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getCommonView().hideLoading();
						getCommonView().showToast(tips);
					}
				});
			}

			// Verify results are not forwarded from this listener; only verifyLibrary passes them
			// on.
			@Override
			public void verifyLibrarySuccess(User user, VerifyLibraryRespose respose) {
			}

			@Override
			public void verifyLibraryFail(User user) {
			}

			// Text toasts go to the login view's showToast, while int-id toasts go to the common
			// view.
			@Override
			public void showToast(final String msg) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getView().showToast(msg);
					}
				});
			}

			@Override
			public void sidInvalid() {

			}


		});
	}

	/**
	 * Takes an existing User instead of reading credentials from the view. Its listener matches
	 * login's except that loginToBind is forwarded.
	 */
	public void getLibraryInfo(User user) {
		if(mUserBiz == null)
			mUserBiz = new UserBiz();

		mUserBiz.getLibraryInfo(user,new IUserBiz.OnLoginListener() {

			@Override
			public void showLoading() {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getCommonView().showLoading();
					}
				});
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
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getCommonView().hideLoading();
					}
				});
			}

			@Override
			public void loginSuccess(final User user,final Object mLibraryInfo) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getView().loginSuccess(user, mLibraryInfo);
					}
				});
			}

			@Override
			public void loginSuccess(final User user) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getView().loginSuccess(user);
					}
				});
			}

			@Override
			public void loginFailed(final int string_id) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getCommonView().hideLoading();
						getCommonView().showToast(string_id);
					}
				});
			}

			@Override
			public void loginFailed() {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getCommonView().hideLoading();
					}
				});
			}

			@Override
			public void loginToBind(final User user) {
				// The same User object is passed to the view unchanged.
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getView().loginToBind(user);
					}
				});
			}

			@Override
			public void verifyFailed(final int tips) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getCommonView().hideLoading();
						getCommonView().showToast(tips);
					}
				});
			}

			@Override
			public void verifyLibrarySuccess(User user, VerifyLibraryRespose respose) {
			}

			@Override
			public void verifyLibraryFail(User user) {
			}

			@Override
			public void showToast(final String msg) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getView().showToast(msg);
					}
				});
			}

			@Override
			public void sidInvalid() {
				
			}


		});
	}
	/**
	 * Reads credentials from the view like login and forwards the same set of callbacks; only the
	 * biz entry point differs.
	 */
	public void doPublicLogin() {

		if(mUserBiz == null)
			mUserBiz = new UserBiz();

		mUserBiz.doPublicLogin(getView().getUserName(), getView().getPassword(), new IUserBiz.OnLoginListener() {

			@Override
			public void showLoading() {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getCommonView().showLoading();
					}
				});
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
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getCommonView().hideLoading();
					}
				});
			}

			@Override
			public void loginSuccess(final User user,final Object mLibraryInfo) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getView().loginSuccess(user, mLibraryInfo);
					}
				});
			}

			@Override
			public void loginSuccess(final User user) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getView().loginSuccess(user);
					}
				});
			}

			@Override
			public void loginFailed(final int string_id) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getCommonView().hideLoading();
						getCommonView().showToast(string_id);
					}
				});
			}

			@Override
			public void loginFailed() {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getCommonView().hideLoading();
					}
				});
			}

			@Override
			public void loginToBind(final User user) {}

			@Override
			public void verifyFailed(final int tips) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getCommonView().hideLoading();
						getCommonView().showToast(tips);
					}
				});
			}

			@Override
			public void verifyLibrarySuccess(User user, VerifyLibraryRespose respose) {
			}

			@Override
			public void verifyLibraryFail(User user) {
			}

			@Override
			public void showToast(final String msg) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getView().showToast(msg);
					}
				});
			}

			@Override
			public void sidInvalid() {
				
			}

		});

	}

	/**
	 * The only entry point whose listener forwards every result, including loginToBind and both
	 * verify outcomes; only sidInvalid is left empty.
	 */
	public void verifyLibrary(User user) {
		if(mUserBiz == null)
			mUserBiz = new UserBiz();

		mUserBiz.verifyLibrary(user,new IUserBiz.OnLoginListener() {

			@Override
			public void showLoading() {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getCommonView().showLoading();
					}
				});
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
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getCommonView().hideLoading();
					}
				});
			}

			@Override
			public void loginSuccess(final User user,final Object mLibraryInfo) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getView().loginSuccess(user, mLibraryInfo);
					}
				});
			}

			@Override
			public void loginSuccess(final User user) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getView().loginSuccess(user);
					}
				});
			}

			@Override
			public void loginFailed(final int string_id) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getCommonView().hideLoading();
						getCommonView().showToast(string_id);
					}
				});
			}

			@Override
			public void loginFailed() {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getCommonView().hideLoading();
					}
				});
			}

			@Override
			public void loginToBind(final User user) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getView().loginToBind(user);
					}
				});
			}

			@Override
			public void verifyFailed(final int tips) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getCommonView().hideLoading();
						getCommonView().showToast(tips);
					}
				});
			}

			@Override
			public void verifyLibrarySuccess(final User user, final VerifyLibraryRespose verifyLibraryRespose) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						// The User and the response object reach the view together, unchanged.
						getView().verifyLibrarySuccess(user, verifyLibraryRespose);
					}
				});
			}

			@Override
			public void verifyLibraryFail(final User user) {
				// Unlike the failure callbacks above, this one does not hide the loading indicator
				// itself.
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getView().verifyLibraryFail(user);
					}
				});
			}

			@Override
			public void sidInvalid() {
				
			}

			@Override
			public void showToast(final String msg) {
				getCommonView().postRunnable(new Runnable() {
					@Override
					public void run() {
						getView().showToast(msg);
					}
				});
			}


		});

	}
}
