/*
 * Settings-style page with two rows. One opens the about screen; the other asks CheckVersionUtil
 * to check for an app update and hands it mHandler. The handler acts on numeric message codes: it
 * opens or closes the shared loading dialog, shows toasts, and for 1002 builds an update dialog
 * from an UpdateBean. That dialog is held in a static field, so a new one replaces any still
 * showing, and onDestroy dismisses it. getDebugVersion separately reads a DEBUG_VERSION string
 * from the application's manifest meta-data.
 */
package net.ixleria.vclass.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.lib.net.Utils.TextUtil;
import net.ixleria.vclass.R;
import net.ixleria.vclass.activity.AboutActivity;
import net.ixleria.vclass.bean.UpdateBean;
import net.ixleria.vclass.utils.CheckVersionUtil;
import net.ixleria.vclass.utils.Util;
import net.ixleria.vclass.widget.CustomAlertDialog;
import net.ixleria.vclass.widget.ToastFactory;

public class MoreFragment extends BaseFragment implements View.OnClickListener {

	public static String TAG = MoreFragment.class.getSimpleName();
    private TextView debug_version;

	public static MoreFragment getInstance(){
		MoreFragment fragment = new MoreFragment();

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more, null);

		view.findViewById(R.id.to_about_tl).setOnClickListener(this);
		view.findViewById(R.id.to_update_tl).setOnClickListener(this);

        return view;
	}

	// get debug version
    public static String getDebugVersion(Context ctx) {
        try {
            // Any exception, such as an unknown package or a null metaData bundle, is logged and
            // the method returns an empty string.
            ApplicationInfo applicationInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                String version = applicationInfo.metaData.getString("DEBUG_VERSION");
                if(version != null){
                    return version;
                }
                LogUtil.e(TAG,"getDebugVersion---> Could not read DEBUG_VERSION");
            }
        } catch (Exception e2) {
            LogUtil.e(TAG,"getDebugVersion--->" + e2.getMessage());
        }
        return "";
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.to_about_tl:
			startActivity(new Intent(getActivity(), AboutActivity.class));
			Util.runIn(getActivity());
			break;
		case R.id.to_update_tl:
			checkAPPUpdate();
			break;

		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 2001 and 2002 open and close BaseFragment's static mDialog. For 2001, msg.obj
			// carries the text to show.
			case 2001:
				String m = (String) msg.obj;
				mDialog.show(m);
				break;
			case 2002:
				mDialog.close();
				break;
			case 2003:
				// String.valueOf turns a null obj into the text "null" instead of throwing.
				ToastFactory.showToast(getActivity(), String.valueOf(msg.obj));
				break;
			case 1002:
				UpdateBean updateBean = (UpdateBean) msg.obj;
				if (updateBean != null) {
					showUpdateInfoDialog(updateBean, getActivity());
				}
				break;
			default:
				break;
			};

			super.handleMessage(msg);
		};
	};
	/**
	 * Static, so each call to showUpdateInfoDialog sees the previous dialog whatever context it
	 * was given. The dialog stays alive until it is replaced or onDestroy dismisses it.
	 */
	private static CustomAlertDialog updateDialog;

	public static void showUpdateInfoDialog(final UpdateBean updateInfo,
			final Context mContext) {

		if (!Util.isShowDialog(mContext, updateInfo)) {
			return;
		}

		// Dismiss the old dialog before replacing it, so two update dialogs never stack.
		if (updateDialog != null && updateDialog.isShowing()) {
			updateDialog.dismiss();
		}

		updateDialog = new CustomAlertDialog(mContext);

		// Not cancelable, so the user must choose one of the two buttons.
		updateDialog.setCancelable(false);
		updateDialog
				.show("升级内容",
						TextUtil.isEmpty(updateInfo.getDescription()) ? "微课堂有新版本啦，赶快下载更新吧！"
								: Html.fromHtml(updateInfo.getDescription())
										.toString(), "立即升级",
						new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								Intent intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse(updateInfo.getDownloadPath()));
								mContext.startActivity(intent);
								updateDialog.close();
								// 强制更新，更新后应该退出应用
								if (updateInfo.getIsForcedUpdate() == 2) {
									if (mContext instanceof Activity) {
										((Activity) mContext).finish();
									}
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											System.exit(0);
										}
									}, 500);
								}
							}
						}, "稍后更新", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								updateDialog.close();
								// 如果是强制更新，点击【稍后更新】应退出应用
								if (2 == updateInfo.getForceUpdateStatus()) {
									// For a forced update, declining broadcasts the ExitApp
									// action, finishes the activity and exits at once. The cast
									// requires mContext to be an Activity.
									Intent exit = new Intent();
									exit.setAction("ExitApp");
									mContext.sendBroadcast(exit);
									((Activity) mContext).finish();
									System.exit(0);
								}
							}
						});
	}

	private void checkAPPUpdate() {
		CheckVersionUtil.checkVersion(getActivity(), mHandler, true);
	}

	@Override
	public void onDestroy() {
		if (updateDialog != null) {
			updateDialog.dismiss();
		}
		super.onDestroy();
	}
}
