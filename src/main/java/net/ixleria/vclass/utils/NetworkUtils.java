/*
 * Answers two questions about the device's active network through ConnectivityManager: whether it
 * is connected at all, and whether it is a connected WiFi network.
 */
package net.ixleria.vclass.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtils {
    private static final String TAG = "NetworkUtils";

    /**
     * Returns null when the connectivity service is unavailable or there is no active network;
     * both public checks treat null as not connected.
     */
    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** 是否已联网 */
    public static boolean isConnectInternet(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /** 当前网络是否为 WiFi */
    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
