/*
 * Base for fragment-hosting activities, mirroring BaseActivity. It registers the same ExitApp
 * receiver so that one broadcast finishes these screens too, keeps a lazily built progress dialog
 * and a Handler, and reports session pause and resume to analytics without page names. The
 * receiver is registered in onCreate and unregistered in onDestroy, which first dismisses any open
 * progress dialog.
 */
package net.ixleria.vclass.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

import net.ixleria.vclass.R;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.view.IView.IBaseView;
import net.ixleria.vclass.widget.LoadingDialog;
import net.ixleria.vclass.widget.ToastFactory;

public abstract class BaseFragmentActivity extends FragmentActivity
		implements IBaseView {
    private LoadingDialog mDlgProgress;
	public static LoadingDialog mDialog;
	protected Context mContext;
	protected Preferences mPreferencesCommons;

	/**
	 * Finishes the activity on any intent it receives; only ExitApp is registered for it.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		mDialog = new LoadingDialog(mContext);
		mPreferencesCommons = Preferences.getInstance(getApplicationContext());

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ExitApp");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * show 加载对话框
	 */
	private void showLoading(String title, String message) {
		if (mDlgProgress == null) {
			mDlgProgress = new LoadingDialog(this);
			mDlgProgress.show();
			mDlgProgress.setTitle(title);
			mDlgProgress.setMessage(message);
		}
		mDlgProgress.show();
	}

	@Override
	public void showLoading() {
		showLoading("", getResources().getString(R.string.loding));
	}

	/**
	 * Nulling the field lets the next showLoading create a new dialog; the method does nothing
	 * when no dialog is open.
	 */
	public void dismissLoading() {
		if (mDlgProgress != null) {
			mDlgProgress.dismiss();
			mDlgProgress = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed first so that no progress dialog outlives the activity.
		dismissLoading();
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
	public void finish() {
		super.finish();
	}

	protected Handler getmHandler() {
		return mHandler;
	}

	/**
	 * Built when the activity object is constructed, on the main thread, so runnables given to
	 * postRunnable run there.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void showToast(String msg) {

	}

	@Override
	public void showToast(int id) {
		ToastFactory.showToast(this, getString(id));
	}

	@Override
	public void showLoading(int before, int after) {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void postRunnable(Runnable runnable) {
		mHandler.post(runnable);
	}
}
