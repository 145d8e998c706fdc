/*
 * Shows one learning-center product tab, chosen by the "status" argument, and relies on
 * BaseProductListFragment for the list handling. requestData first shows a cached product list
 * from VClassApp's object store, marked as offline, and then asks LearnCenterPresenter for the
 * current page. A receiver, registered in onCreate and unregistered in onDestroy, reloads page 0
 * on the learned_refresh broadcast.
 */
package net.ixleria.vclass.view.fragment.viewpager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.bean.v2.Product;
import net.ixleria.vclass.bean.v2.ProductWraper;
import net.ixleria.vclass.presenter.base.BasePresenter;
import net.ixleria.vclass.presenter.main.LearnCenterPresenter;

/**
 * 学习中心
 */
public class LearnCenterProductListFragment extends BaseProductListFragment {

    private int status = -1;

    private ArrayList<Product> offlineProducts;
    RefreshDataBroadcast refreshDataBroadcast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        refreshDataBroadcast = new RefreshDataBroadcast();

        getContext().registerReceiver(refreshDataBroadcast, new IntentFilter("com.net.ixleria.vclass.learned_refresh"));

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key and missing arguments both leave status at -1, which the receiver
            // ignores.
            status = bundle.getInt("status", -1);
        }else {
            status = -1;
        }
    }

    /**
     * 初始化presenter
     */
    @Override
    public void initPresenter() {
        // The presenter is created only once, so repeated calls keep the same attached presenter.
        if (presenter == null) {
            presenter = new LearnCenterPresenter();
            presenter.attachView(this, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void requestData() {
        // The cache is read only while offlineProducts is null. The key joins "learncenter",
        // status, userId and libid, so status 1 with user 42 starts with "learncenter142". A
        // missing entry or one that is not a list leaves offlineProducts null, and it is read
        // again on the next call. The network request after this block runs on every call.
        if (offlineProducts == null) {
            Serializable obj = VClassApp.getInstance().readObject("learncenter" + status + userId + libid);
            if (obj != null && obj instanceof ArrayList) {
                offlineProducts = (ArrayList<Product>) obj;
                ProductWraper productWraper = new ProductWraper();
                productWraper.setResultList(offlineProducts);
                productWraper.setTotalRows(offlineProducts.size());
                productWraper.setOffline(true);
                super.showReturnData(productWraper);
            }
        }

        ((LearnCenterPresenter) presenter).requestLearnCenter(status, userId + "", libid, pageNo, pageSize, sid);
    }

    public class RefreshDataBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only tabs with status 1 or 2 react: they reload from the first page.
            if (status == 1
                    || status == 2) {
                // requestData casts presenter, so no reload happens before initPresenter has run.
                if(presenter == null){
                    return;
                }
                pageNo = 0;
                requestData();
            }

        }
    }

    public void refreshData() {
        // Reloads from the first page; a page not shown yet loads when it first shows.
        pageNo = 0;
        BasePresenter basePresenter = presenter;
        if (basePresenter != null) requestData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
        getContext().unregisterReceiver(refreshDataBroadcast);
    }
}
