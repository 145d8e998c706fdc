/*
 * Base for the app's fragments, implementing IBaseView with a shared Preferences instance, a
 * progress dialog, toasts, a Handler and a jump to the login screen. The preferences and mDialog
 * are set in onCreate, so subclasses must call super.onCreate before reading mPreferencesCommons.
 */
package net.ixleria.vclass.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import net.ixleria.vclass.R;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.view.IView.IBaseView;
import net.ixleria.vclass.view.activity.login.LoginActivity;
import net.ixleria.vclass.widget.LoadingDialog;
import net.ixleria.vclass.widget.ToastFactory;

public class BaseFragment extends Fragment implements IBaseView {
    public LoadingDialog mDialog;
    protected Preferences mPreferencesCommons;
    private LoadingDialog mDlgProgress;

    protected View mView;

    /**
     * Created with the fragment, so it posts to the thread that constructed it.
     */
    protected Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferencesCommons = Preferences.getInstance(getActivity());
        mDialog = new LoadingDialog(getActivity());
    }

    /**
     * Title and message are applied only when the dialog is first created; later calls just reshow
     * it with the old text until hideLoading clears it.
     */
    private void showLoading(String title, String message) {
        if (mDlgProgress == null) {
            mDlgProgress = new LoadingDialog(getActivity());
            mDlgProgress.setCancelable(false);

            mDlgProgress.show();
            mDlgProgress.setTitle(title);
            mDlgProgress.setMessage(message);
        }
        mDlgProgress.show();
    }
    /**
     * Left empty, so the resource-id variant shows nothing.
     */
    @Override
    public void showLoading(int title, int message) {}

    @Override
    public void showLoading() {
        showLoading("",getResources().getString(R.string.loding));
    }
    /**
     * Dismisses any open progress dialog before the fragment's own teardown, then drops both
     * dialog references.
     */
    @Override
    public void onDestroy() {
        hideLoading();
        super.onDestroy();
        mDialog = null;
        mDlgProgress = null;
    }
    public void jumpToLoginActivity(){
        startActivity(new Intent(getActivity(),LoginActivity.class));
    }

    @Override
    public void hideLoading() {
        if (mDlgProgress != null) {
            mDlgProgress.dismiss();
            mDlgProgress = null;
        }
    }

    @Override
    public void showToast(String msg) {
        ToastFactory.showToast(getContext(),msg);
    }

    @Override
    public void showToast(int resInfo) {
        ToastFactory.showToast(getContext(),getString(resInfo));
    }

    @Override
    public void postRunnable(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * Returns the host activity, which is null while the fragment is not attached.
     */
    public Context getContext(){
        return getActivity();
    }

}
