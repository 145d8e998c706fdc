/*
 * Static helpers that each read one fact from the Context, the package manager or the Build
 * fields, or return a fixed value, and hand it back as text or a number. None keeps state between
 * calls.
 */
package net.ixleria.lib.net.Utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.HashMap;

/**
 * Device and package facts that BaseApplication sends as request headers.
 */
public class CommonUtil {
    private static final String TAG = "CommonUtil";

    /**
     * Pixel size from the current display metrics under the caller's two keys, so the values
     * follow the current orientation.
     */
    public static HashMap<String, Integer> initScreenSize(Context c, String widthKey, String heightKey) {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        map.put(widthKey, dm.widthPixels);
        map.put(heightKey, dm.heightPixels);
        return map;
    }

    public static String getAppName(Context c) {
        ApplicationInfo info = c.getApplicationInfo();
        // The label is a CharSequence; String.valueOf turns it into plain text.
        return String.valueOf(c.getPackageManager().getApplicationLabel(info));
    }

    private static PackageInfo getPackageInfo(Context c) {
        // Any failure, such as the package not being found, is logged and gives null.
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (Exception e) {
            LogUtil.e(TAG, "getPackageInfo: " + e.getMessage());
            return null;
        }
    }

    public static String getCurVersion(Context c) {
        PackageInfo info = getPackageInfo(c);
        // Empty text, not null, when the package info or its version name is missing.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getHttpVersion(Context c) {
        // Always 1, whatever the Context.
        return 1;
    }

    /** The Android id: the app reads no IMEI. */
    public static String getDeviceID(Context c) {
        return Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Android hides the real MAC address from apps; the fixed value it reports is sent. */
    public static String getMacAddress(Context c) {
        return "02:00:00:00:00:00";
    }

    public static String getDeviceType(Context c) {
        return "android";
    }

    public static String getSdkVersion(Context c) {
        // The API level as text, e.g. "30" for API 30.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getManufacturer(Context c) {
        return Build.MANUFACTURER;
    }

    public static String getUserAgent(Context c) {
        // The device model name is what is returned as the user agent.
        return Build.MODEL;
    }

    public static String getVendor(Context c) {
        return Build.BRAND;
    }

    /** The distribution channel number; this build has a single one. */
    public static String getChannelByInt(Context c) {
        return "0";
    }

    public static String getPackageName(Context c) {
        return c.getPackageName();
    }
}
