/*
 * Base for the app's fragments. On creation it fetches the shared Preferences instance and builds
 * a LoadingDialog kept in a static field. On resume and pause it reports page start and end to
 * Umeng analytics under the subclass's simple name. It also manages a private loading dialog that
 * showLoading creates on demand and dismissLoading drops. On destroy it closes that dialog and
 * sets the activity's transition animation.
 */
package net.ixleria.vclass.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import net.ixleria.vclass.R;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.widget.LoadingDialog;

public abstract class BaseFragment extends Fragment {

	protected static final int MSG_ID_SHOW_TOATST = 101;
	protected static final int MSG_ID_SHOW_LOADING = 102;
	protected static final int MSG_ID_CLOSE_LOADING = 103;
	protected static final int MSG_ID_SHOW_PROGRESS = 104;
	private LoadingDialog mDlgProgress;

	/**
	 * Static, so each fragment's onCreate replaces the dialog that every subclass sees.
	 */
	public static LoadingDialog mDialog;
	protected Preferences mPreferencesCommons;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPreferencesCommons = Preferences.getInstance(getActivity());
		mDialog = new LoadingDialog(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void showLoading(String title, String msg) {
		// Title and message are applied only when the dialog is first built, so later calls reuse
		// it and ignore their arguments.
		if (mDlgProgress == null) {
			mDlgProgress = new LoadingDialog(getActivity());
			mDlgProgress.show();
			mDlgProgress.setTitle(title);
			mDlgProgress.setMessage(msg);
		}
		mDlgProgress.show();
	}

	public void showLoading() {
		showLoading("", getResources().getString(R.string.loding));
	}


	public void dismissLoading() {
		if (mDlgProgress != null) {
			mDlgProgress.dismiss();
			// Clearing the reference makes the next showLoading build a new dialog with the new
			// text.
			mDlgProgress = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		
		if (mDlgProgress != null) {
			mDlgProgress.close();
		}

		getActivity().overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);

	}

}
