/*
 * Application subclass that gathers device and app facts once, in onCreate, into static fields.
 * generateHeadMap copies ten of them into the header map that BaseRequest.setHeader sends, so it
 * gives nulls if it runs before onCreate. It also persists the last server time and the
 * server-minus-client offset in private preferences.
 */
package net.ixleria.lib.net;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import net.ixleria.lib.net.Utils.CommonUtil;
import net.ixleria.lib.net.Utils.LogUtil;

public class BaseApplication extends Application {

    /**
     * Assigned in onCreate; it stays null until the framework creates the application.
     */
    protected static BaseApplication mInstance;
    public static final String TAG = "BaseApplication";
    //app_name
    public static String mAppName;
    //version
    public static String mVersion;
    //protocol_version
    public static String mProtocolVersion;
    //imei
    public static String mImei;
    //mac_address
    public static String mMacAddress;
    //platform
    public static String mPlatform;
    //model
    public static String mModel;
    //screensize
    public static String mScreenSize;
    public static int mScreenHeight;
    public static int mScreenWidth;
    public static String mScreenHeightKey = "height";
    public static String mScreenWidthKey = "width";
    //vendor
    public static String mVendor;
    //channel
    public static String mChannel;
    public static String PACKAGE_NAME;

    /**
     * 服务器时间和本地时间的时间差
     */
    public static final String SERVER_AND_CLIENT_TIME_DIFFERENCE = "server_and_client_time_difference";
    /**
     * 服务器时间
     */
    public static final String SERVER_TIME = "server_time";
    /**
     * 是否为测试环境
     */
    public static boolean isTest = false;
    /**
     * 服务器和客户端时间存储
     */
    public  static final String TIME_PREFE = "net_lib_server_time";

    private SharedPreferences mPrefs;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;


        // Unboxing in the next two lines requires the returned map to contain both keys.
        HashMap<String, Integer> map = CommonUtil.initScreenSize(mInstance,mScreenWidthKey, mScreenHeightKey);
        mScreenHeight = map.get(mScreenHeightKey);
        mScreenWidth = map.get(mScreenWidthKey);
        mAppName = CommonUtil.getAppName(mInstance);
        LogUtil.d(TAG, "AppName : " + mAppName);
        mVersion = CommonUtil.getCurVersion(mInstance);
        LogUtil.d(TAG, "Version : " + mVersion);
        // Concatenating with "" turns whatever getHttpVersion returns into text, for example 2
        // becomes "2".
        mProtocolVersion = "" + CommonUtil.getHttpVersion(mInstance);
        LogUtil.d(TAG, "ProtocolVersion : " + mProtocolVersion);
        mImei = CommonUtil.getDeviceID(mInstance);
        LogUtil.d(TAG, "IMEI : " + mImei);
        mMacAddress = CommonUtil.getMacAddress(mInstance);
        LogUtil.d(TAG, "MAC : " + mMacAddress);
        mPlatform = CommonUtil.getDeviceType(this) + "_" + CommonUtil.getSdkVersion(this);
        LogUtil.d(TAG, "Platform : " + mPlatform);
        mModel = CommonUtil.getManufacturer(mInstance) + "," + CommonUtil.getUserAgent(mInstance);
        LogUtil.d(TAG, "Model : " + mModel);
        // A width of 1080 and a height of 1920 give "1080*1920", width first.
        mScreenSize = mScreenWidth + "*" + mScreenHeight;
        LogUtil.d(TAG, "ScreenSize : " + mScreenSize);
        mVendor = CommonUtil.getVendor(mInstance);
        LogUtil.d(TAG, "Vendor : " + mVendor);
        mChannel = CommonUtil.getChannelByInt(mInstance);
        LogUtil.d(TAG, "Channel : " + mChannel);
        PACKAGE_NAME = CommonUtil.getPackageName(mInstance);
    }

    /**
     * Returns a new map each call, keyed by BaseRequest constants; it does not include an app_id
     * or imsi entry.
     */
    protected HashMap<String, String> generateHeadMap(){
        HashMap<String, String> headMap = new HashMap<String, String>();
        headMap.put(BaseRequest.PARAM_APPNAME, mAppName);
        headMap.put(BaseRequest.PARAM_VERSION, mVersion);
        headMap.put(BaseRequest.PARAM_PROTOCOL_VERSION, mProtocolVersion);
        headMap.put(BaseRequest.PARAM_IMEI, mImei);
        headMap.put(BaseRequest.PARAM_MAC_ADDRESS, mMacAddress);
        headMap.put(BaseRequest.PARAM_PLATFORM, mPlatform);
        headMap.put(BaseRequest.PARAM_MODEL, mModel);
        headMap.put(BaseRequest.PARAM_SCREEN_SIZE, mScreenSize);
        headMap.put(BaseRequest.PARAM_VENDOR, mVendor);
        headMap.put(BaseRequest.PARAM_CHANNEL, mChannel);

        return headMap;
    }

    /**
     * 保存服务器时间及服务器和客户端的时间差
     *
     * @param time
     */
    public synchronized void saveServerTime(long time) {
        if (mPrefs == null) {
            mPrefs = getSharedPreferences(TIME_PREFE, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putLong(SERVER_TIME, time);
        editor.putLong(SERVER_AND_CLIENT_TIME_DIFFERENCE, time - System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Returns 0 if no server time was ever saved.
     */
    public long getServerClentDifferentTime() {
        if (mPrefs == null) {
            mPrefs = getSharedPreferences(TIME_PREFE, Context.MODE_PRIVATE);
        }
        return mPrefs.getLong(SERVER_AND_CLIENT_TIME_DIFFERENCE, 0);
    }

    /**
     * Returns 0 if no server time was ever saved.
     */
    public long getServerTime() {
        if (mPrefs == null) {
            mPrefs = getSharedPreferences(TIME_PREFE, Context.MODE_PRIVATE);
        }
        return mPrefs.getLong(SERVER_TIME, 0);
    }
}
