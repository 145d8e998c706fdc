/*
 * Base for the app's plain activities, giving each a loading dialog, toast helpers, a main-thread
 * Handler and analytics page tracking keyed by the subclass's simple name. In onCreate every
 * instance registers a receiver for the "ExitApp" broadcast, so one such broadcast finishes all
 * open subclasses at once; onDestroy unregisters it, so subclasses must call both supers. The
 * showLoading methods share mDlgProgress, which is built lazily and dropped by hideLoading.
 */
package net.ixleria.vclass.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import net.ixleria.vclass.R;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.view.IView.IBaseView;
import net.ixleria.vclass.widget.LoadingDialog;
import net.ixleria.vclass.widget.ToastFactory;

public abstract class BaseActivity extends Activity implements IBaseView{

    /**
     * Created in every onCreate and used directly by subclasses; it is separate from mDlgProgress,
     * which the showLoading methods manage.
     */
    public LoadingDialog mDialog;
    protected Context mContext;
    private LoadingDialog mDlgProgress;
    protected Preferences mPreferencesCommons;

	/**
	 * Any intent reaching this receiver finishes the activity; the filter set up in onCreate
	 * limits it to ExitApp.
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

	@Override
	protected void onDestroy() {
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
        // Page end is logged before the session pause, mirroring onResume, where the page start
        // follows the session resume.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume(){
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

	@Override
	public void finish() {
		super.finish();
		// Applied after finish so that every exit, including the ExitApp broadcast and onBack,
		// uses the slide-right animation.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Public and taking a View, so it fits the signature android:onClick needs for layout buttons.
	 */
	public void onBack(View v) {
		onBackPressed();
	}

	protected void showLoading(String title, String message) {
        if (mDlgProgress == null) {
            mDlgProgress = new LoadingDialog(this);
        }
        mDlgProgress.setTitle(title);
        mDlgProgress.setMessage(message);
        mDlgProgress.show();
    }

    protected void showLoading(String message) {
        if (mDlgProgress == null) {
            mDlgProgress = new LoadingDialog(this);
        }
        mDlgProgress.show(message);
    }

    @Override
    public void showLoading() {
        showLoading("", getResources().getString(R.string.loding));
    }

    @Override
    public void showLoading(int before, int after) {
        if (before == 0){
            if (after != 0){
                showLoading(getString(after));
            }
            return;
        }
        showLoading(getString(before), after == 0 ? "" : getString(after));

    }

    @Override
    public void hideLoading() {
        if (mDlgProgress != null) {
            mDlgProgress.dismiss();
            // Cleared so the next showLoading builds a fresh dialog.
            mDlgProgress = null;
        }
    }

	@Override
	public void showToast(String msg){
		ToastFactory.showToast(this,msg);
	}

	@Override
	public void showToast(int id) {
		ToastFactory.showToast(this, getString(id));
	}

	@Override
	public void postRunnable(Runnable runnable) {
		mHandler.post(runnable);
	}

	/**
	 * Built when the activity object is constructed, which happens on the main thread, so
	 * runnables passed to postRunnable run on the UI thread.
	 */
	private Handler mHandler = new Handler();

	public Handler getHandler(){
		return mHandler;
	}
}
