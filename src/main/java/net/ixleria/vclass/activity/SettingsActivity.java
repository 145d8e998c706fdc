/*
 * Runs the settings screen. It shows the cache size and clears the cache on a background task
 * after confirmation, flips two download preferences kept in Preferences, and logs out through
 * LogoutPresenter after a confirmation dialog. Background and deferred work returns to the UI
 * through mHandler, whose pending messages are all removed in onDestroy. A receiver for the login
 * and logout success broadcasts shows or hides the logout row, and logoutSuccess sends the logout
 * broadcast itself after wiping the stored account values.
 */
package net.ixleria.vclass.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import net.ixleria.lib.net.Utils.FileTools;
import net.ixleria.vclass.CacheConfig;
import net.ixleria.vclass.R;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.presenter.logout.LogoutPresenter;
import net.ixleria.vclass.utils.DataCleanManager;
import net.ixleria.vclass.view.IView.ILogoutView;
import net.ixleria.vclass.view.activity.login.LoginActivity;
import net.ixleria.vclass.widget.CustomAlertDialogNoTitle;
import net.ixleria.vclass.widget.LogoutDialog;
import net.ixleria.vclass.widget.ToastFactory;

public class SettingsActivity extends BaseActivity implements
		View.OnClickListener, ILogoutView {
	private static final String TAG = "SettingsActivity";
	private Button mButton2g3g;

	private Button mButtonWifi;

	private LogoutDialog mLogoutDialog;

	private RelativeLayout mLogoutLayout;

	private LogoutPresenter mLogoutPresenter;

	private CommonReceiver mReceiver;

	/**
	 * Codes that mHandler dispatches on; the handler also accepts 2001 to 2003 to show and close
	 * mDialog and to toast msg.obj.
	 */
	private static final int LOGOUT_MSG = 0x0001;

	private static final int CLEAR_SUCCESS = 30001;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case LOGOUT_MSG:
				logout();
				break;

			// Sent once clearing is done, so the size is measured again from storage rather than
			// assumed to be zero.
			case CLEAR_SUCCESS:
				// Stays empty if measuring throws, which blanks the size label instead of leaving
				// the old figure.
				String totalSize = "";
				try {
					totalSize = DataCleanManager
							.getTotalCacheSize(SettingsActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				TextView dataView = (TextView) findViewById(R.id.data_size);
				dataView.setText(totalSize);
				ToastFactory.showToast(SettingsActivity.this,
						getString(R.string.clear_end));
				break;
			case 2001:
				// 显示加载框
				mDialog.show((String) msg.obj);
				break;

			case 2002:
				// 关闭加载框
				mDialog.close();
				break;
			case 2003:
				// 显示Toast
				ToastFactory.showToast(SettingsActivity.this,
						String.valueOf(msg.obj));
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_setting);
		// findView must run before init, because init's update2G3GUI and updateWifiUI draw on the
		// buttons found there and would hit null fields otherwise.
		findView();
		initReceiver();
		init();

	}

	private void initReceiver() {
		mReceiver = new CommonReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("net.ixleria.vclass.LOGIN_SUCCESS_ACTION");
		filter.addAction("net.ixleria.vclass.LOGOUT_SUCCESS_ACTION");
		// Registered only here, once per instance, and unregistered in onDestroy.
		registerReceiver(mReceiver, filter);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void init() {
		mLogoutPresenter = new LogoutPresenter();
		// The presenter is attached before any logout can be requested, and its result comes back
		// through logoutSuccess or logoutFailed.
		mLogoutPresenter.attachView(this, this);
		update2G3GUI();
		updateWifiUI();
		TextView dataView = null;
		TextView titleBar = (TextView) findViewById(R.id.title_bar_tv);
		titleBar.setText("设置");
		String totalSize = "";
		try {
			totalSize = DataCleanManager.getTotalCacheSize(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dataView = (TextView) findViewById(R.id.data_size);
		dataView.setText(totalSize);

	}



	public void updateWifiUI() {
		if (mPreferencesCommons.isOnlyByWiFi())
			mButtonWifi.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_on));
		else
			mButtonWifi.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_off));
	}

	private void logout() {
		Preferences preferences = Preferences.getInstance(this);
		// The session id is read from Preferences at call time, so the id stored most recently is
		// the one used.
		mLogoutPresenter.logout(preferences.getSid());
	}

	public void update2G3GUI() {
		if (mPreferencesCommons.is2G3GDown())
			mButton2g3g.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_on));
		else
			mButton2g3g.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_off));
	}

	private void findView() {
		View backBtn = findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);

		View clearCache = findViewById(R.id.clear_cache_rl);
		clearCache.setOnClickListener(this);

		mLogoutLayout = (RelativeLayout) findViewById(R.id.layout_logout);
		// The logout row shows only when a user name is stored; a null or empty name hides it.
		if (!TextUtils.isEmpty(Preferences.getInstance(mContext).getUserName())) {
			mLogoutLayout.setVisibility(View.VISIBLE);
		} else {
			mLogoutLayout.setVisibility(View.GONE);
		}
		View loginout = findViewById(R.id.btn_loginout);
		loginout.setOnClickListener(this);
		mButton2g3g = (Button) findViewById(R.id.btn_only_2g3g);
		mButtonWifi = (Button) findViewById(R.id.btn_only_wifi_down);
		mButton2g3g.setOnClickListener(this);
		mButtonWifi.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.clear_cache_rl:

			showCleanCacheDialog();

			break;

		case R.id.btn_loginout:
			showLogoutDialog();
			break;

		case R.id.btn_only_2g3g:
			// Read, invert, store, then redraw, so the button matches the stored value: on becomes
			// off and off becomes on.
			mPreferencesCommons.set2G3GDown(!mPreferencesCommons.is2G3GDown());
			update2G3GUI();
			break;

		case R.id.btn_only_wifi_down:
			mPreferencesCommons.setOnlyByWiFi(!mPreferencesCommons
					.isOnlyByWiFi());
			updateWifiUI();
			break;
		default:
			break;
		}
	}

	private void showLogoutDialog() {
		mLogoutDialog = new LogoutDialog(this);
		mLogoutDialog.showDialog(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLogoutDialog.dismiss();
				// Logout is posted rather than called inline, so it runs after this click handler
				// and the dismissal have finished.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						logout();
					}
				});

			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLogoutDialog.dismiss();
			}
		});
	}

	private void showCleanCacheDialog() {
		final CustomAlertDialogNoTitle alertDialog = new CustomAlertDialogNoTitle(
				this);
		alertDialog.show(getString(R.string.areyou_share_clear),
				getString(R.string.confirm), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.close();
						// Clearing runs in CleanCacheTask so that file deletion stays off the main
						// thread.
						new CleanCacheTask().execute();
					}
				}, getString(R.string.cancel), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.close();
					}
				});
	}

	@Override
	public void logoutSuccess() {
		Log.d(TAG, "logoutSuccess==>");
		hideLoading();
		// All six stored account values are cleared before the broadcast, so receivers see a
		// logged-out state.
		mPreferencesCommons.cleanSid();
		mPreferencesCommons.cleanUserId();
		mPreferencesCommons.cleanLibraryInfo();
		mPreferencesCommons.cleanUserName();
		mPreferencesCommons.cleanPassword();
		mPreferencesCommons.cleanUserType();
		// This broadcast also reaches this screen's CommonReceiver, which hides the logout row
		// before the login screen opens.
		sendBroadcast(new Intent("net.ixleria.vclass.LOGOUT_SUCCESS_ACTION"));
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void logoutFailed() {
		Log.d(TAG, "logoutFailed==>");
		hideLoading();

	}

	@Override
	public void logoutFailed(int errorCode) {
		Log.d(TAG, "logoutFailed==>resId=" + errorCode);
		hideLoading();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLogoutPresenter != null) {
			mLogoutPresenter.detachView();
		}

		if (null != mDialog && mDialog.isShowing()) {
			mDialog.close();
		}

		if (mLogoutDialog != null && mLogoutDialog.isShowing()) {
			mLogoutDialog.dismiss();
		}

		if (null != mHandler) {
			// Dropping pending messages and runnables keeps a queued logout or cache refresh from
			// running against a destroyed screen.
			mHandler.removeCallbacksAndMessages(null);
		}

		if (null != mReceiver) {
			unregisterReceiver(mReceiver);
		}
	}

	/**
	 * onPreExecute shows the clearing dialog on the main thread, doInBackground deletes the cache
	 * and the configured cache directory on a worker thread, and onPostExecute closes the dialog
	 * and asks mHandler to refresh the size.
	 */
	private class CleanCacheTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			mDialog.close();
			mHandler.sendEmptyMessage(CLEAR_SUCCESS);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			mDialog.show(R.string.clearing);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			DataCleanManager.clearAllCache(SettingsActivity.this);
			FileTools.deleteDirectory(new File(CacheConfig
					.getCachePath(SettingsActivity.this)));
			return null;
		}

	}

	private class CommonReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Null intents, null actions and any action other than the two registered ones are
			// ignored.
			if (null == intent) {
				return;
			}

			if (null == intent.getAction()) {
				return;
			}

			if (intent.getAction().equals("net.ixleria.vclass.LOGIN_SUCCESS_ACTION")) {
				mLogoutLayout.setVisibility(View.VISIBLE);
			} else if (intent.getAction().equals("net.ixleria.vclass.LOGOUT_SUCCESS_ACTION")) {
				mLogoutLayout.setVisibility(View.GONE);
			}
		}
	}

}
