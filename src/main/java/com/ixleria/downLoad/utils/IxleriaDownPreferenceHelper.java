/*
 * Reads and writes typed values in one private SharedPreferences file named by SP_NAME, plus a
 * Wi-Fi-only download flag that defaults to true when never set. The preferences handle and its
 * single editor are static and are reassigned by every constructor call, so an instance made
 * outside getInstance replaces them for all instances. Each setter commits at once, so the value
 * is written when the setter returns.
 */
package com.ixleria.downLoad.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharePreference读取工具类
 *
 */
public class IxleriaDownPreferenceHelper {

    private static final String SP_NAME = "ixleria_download_pre";

    private static final String ONLY_WIFI_CAN_DOWNLOAD = "only_wifi_can_download";//默认只wifi下载

    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    private static IxleriaDownPreferenceHelper instance;

    /**
     * 获取实例
     *
     * @param context
     * @return IxleriaDownPreferenceHelper
     */
    public static IxleriaDownPreferenceHelper getInstance(Context context) {
        // The first caller's context builds the instance; contexts passed later are ignored.
        if (instance == null) {
            instance = new IxleriaDownPreferenceHelper(context);
        }
        return instance;
    }

    public IxleriaDownPreferenceHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // One editor is reused for every setter, and each put is followed by commit, so no change
        // stays pending between calls.
        editor = sharedPreferences.edit();
    }

    /**
     * 获取字符串类型数据
     *
     * @param key
     * @param defValue
     * @return
     */
    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    /**
     * 获取int类型数据<br />
     *
     * @param key    key
     * @param defInt 默认值
     */
    public int getInt(String key, int defInt) {
        return sharedPreferences.getInt(key, defInt);
    }

    /**
     * 获取boolean类型数据
     *
     * @param key
     * @param defValue
     * @return
     */
    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public void setString(String key, String n) {
        editor.putString(key, n);
        editor.commit();
    }

    public long getLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    public void setLong(String key, long n) {
        editor.putLong(key, n);
        editor.commit();
    }

    public void setInt(String key, int n) {
        editor.putInt(key, n);
        editor.commit();
    }

    public void setBoolean(String key, boolean n) {
        editor.putBoolean(key, n);
        editor.commit();
    }

    /**
     * 设置是否仅允许在wifi环境下载
     *
     * @param isOnlyWifiCanDownload
     */
    public void setOnlyWifiCanDownload(boolean isOnlyWifiCanDownload) {
        setBoolean(ONLY_WIFI_CAN_DOWNLOAD, isOnlyWifiCanDownload);
    }

    /**
     * 是否仅允许在wifi环境下载
     *
     * @return boolean
     */
    public boolean isOnlyWifiCanDownLoad() {
        // True is returned until a value has been stored, so downloads are limited to Wi-Fi by
        // default.
        return getBoolean(ONLY_WIFI_CAN_DOWNLOAD, true);
    }


}
