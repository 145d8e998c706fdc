/*
 * Download management list. initPresenter marks the page as a download page and creates a
 * DownloadPresenter, and requestData asks it for the current user's downloaded courses. A
 * broadcast receiver registered in onCreate and unregistered in onDestroy requests the same list
 * again each time the refresh action is broadcast. Item clicks do nothing.
 */
package net.ixleria.vclass.view.fragment.viewpager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.presenter.main.DownloadPresenter;

/**
 * 类描述：首页---主页界面(下载管理)
 */
public class DownloadProductListFragment extends BaseProductListFragment {

    /**
     * The field keeps the instance registered in onCreate so that exact instance can be
     * unregistered in onDestroy.
     */
    DownloadKnowledgeReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new DownloadKnowledgeReceiver();
        getContext().registerReceiver(receiver, new IntentFilter("com.net.ixleria.vclass.downloadknowledgerefresh"));
    }

    @Override
    public void initPresenter() {
        // Set before any request so that the adapter created in the first showReturnData shows
        // download sizes.
        isDownloadPage=true;
        presenter = new DownloadPresenter();
        presenter.attachView(this, this);
    }

    /**
     * The user id is read from preferences on each call and no page number is passed, so refresh
     * and load-more request the same list.
     */
    @Override
    public void requestData() {
        ((DownloadPresenter) presenter).getDownloadCourseList(Preferences.getInstance(getContext()).getUserId());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Makes the same request as requestData through the outer fragment's presenter, which
     * initPresenter assigns.
     */
    public class DownloadKnowledgeReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            //刷新下载列表
            ((DownloadPresenter) presenter).getDownloadCourseList(Preferences.getInstance(getContext()).getUserId());
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, through the same getContext() used for
        // registration.
        getContext().unregisterReceiver(receiver);
        super.onDestroy();
    }

}
