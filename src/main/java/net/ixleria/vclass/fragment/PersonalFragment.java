/*
 * Personal page showing the stored user name and a logout button. Logout asks for confirmation in
 * a two-button dialog. Confirming clears the session id, user id, library info and password from
 * Preferences, then opens the login screen. Cancelling only closes the dialog.
 */
package net.ixleria.vclass.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.ixleria.vclass.R;
import net.ixleria.vclass.utils.Util;
import net.ixleria.vclass.view.activity.login.LoginActivity;
import net.ixleria.vclass.widget.CustomAlertDialogNoTitle;

public class PersonalFragment extends BaseFragment implements View.OnClickListener {

	public static String TAG = PersonalFragment.class.getSimpleName(); 

	public static PersonalFragment getInstance() {
		PersonalFragment fragment = new PersonalFragment();

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.fragment_personal, null);

		Button loginout =(Button) view.findViewById(R.id.btn_loginout);
		TextView group =(TextView) view.findViewById(R.id.personal_group_tv);
		TextView name = (TextView) view.findViewById(R.id.personal_name_tv);
		// mPreferencesCommons is assigned in BaseFragment.onCreate, which runs before
		// onCreateView, so it is set by this point.
		name.setText(mPreferencesCommons.getUserName());

		loginout.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_loginout:
			showLogoutDialog();
			break;

		default:
			break;
		}
	}

	private void showLogoutDialog(){
		final CustomAlertDialogNoTitle alertDialog = new CustomAlertDialogNoTitle(getActivity());
		alertDialog.show("确定退出吗？", "确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.close();
				// The four stored values are cleared before LoginActivity starts, so the login
				// screen starts with no stored sid, user id or password.
				mPreferencesCommons.cleanSid();
				mPreferencesCommons.cleanUserId();
				mPreferencesCommons.cleanLibraryInfo();
				mPreferencesCommons.cleanPassword();
				startActivity(new Intent(getActivity(), LoginActivity.class));
				Util.runIn(getActivity());
			}
		}, "取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.close();
			}
		});
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
	}
}
