/*
 * Listens for Android connectivity-change broadcasts and reports the active network to a
 * registered listener. bind registers this receiver for CONNECTIVITY_ACTION and unbind removes it.
 * onReceive fetches the ConnectivityManager, reads the active network, and calls the listener's
 * mobile, Wi-Fi or unavailable callback. The connection flag records the last state seen, and
 * hasConnection returns it.
 */
package net.ixleria.vclass.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 监听网络变化广播
 */
public class ConnectivityReceiver extends BroadcastReceiver{
    /**
     * Set on every broadcast in onReceive; checkConnectionOnDemand reads it and expects onReceive
     * to have run first.
     */
    private ConnectivityManager connectivityManager;
    /**
     * Becomes true when an available network is seen. Only checkConnectionOnDemand sets it back to
     * false.
     */
    private boolean connection = false;
    private OnNetworkAvailableListener onNetworkAvailableListener;

    public interface OnNetworkAvailableListener{
        void onNetworkUnavailable();
        void onNetworkChangeToMobile();
        void onNetworkChangeToWifi();
    }

    public ConnectivityReceiver(Context context) {

    }

    /**
     * Each bind needs a matching unbind on the same context. Unregistering a receiver that was
     * never registered throws IllegalArgumentException.
     */
    public void bind(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, filter);
    }

    public void unbind(Context context) {
        context.unregisterReceiver(this);
    }

    private void checkConnectionOnDemand() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Notifies only on a change from connected to not connected, so repeated checks while
        // offline fire the callback once.
        if ((networkInfo == null || networkInfo.getState() != NetworkInfo.State.CONNECTED) && connection) {
            // 通知状态改变
            connection = false;
            if (onNetworkAvailableListener != null)
                onNetworkAvailableListener.onNetworkUnavailable();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager == null)
            return;

        NetworkInfo activeNet = connectivityManager.getActiveNetworkInfo();
        if (activeNet==null){
            // With no active network the method returns without updating the connection flag or
            // calling the listener.
            return;
        }

        //获取具体网络类型
        if (activeNet.isAvailable()){
            //网络可用
            connection = true;
            // onReceive calls the listener without a null check, so setOnNetworkAvailableListener
            // must be called before bind. Types other than mobile and Wi-Fi are only logged.
            switch (activeNet.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    onNetworkAvailableListener.onNetworkChangeToMobile();
                    Log.d("connectivityMrg", "type->>mobile");
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    onNetworkAvailableListener.onNetworkChangeToWifi();
                    Log.d("connectivityMrg", "type->>wifi");
                    break;
                default:
                    Log.d("connectivityMrg", "type->>" + activeNet.getType());
                    break;
            }
        }else{
            // An active but unavailable network reports unavailable here but leaves the connection
            // flag unchanged.
            onNetworkAvailableListener.onNetworkUnavailable();
        }
    }

    public boolean hasConnection() {
        return connection;
    }

    /** 监听网络的变化 */
    public void setOnNetworkAvailableListener(OnNetworkAvailableListener onNetworkAvailableListener) {
        this.onNetworkAvailableListener = onNetworkAvailableListener;
    }
}
