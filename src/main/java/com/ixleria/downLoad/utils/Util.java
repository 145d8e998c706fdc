/*
 * Static helpers for the download module: current process name, stream and UTF-8 text conversion,
 * a whole-string HTML check, file and key names, a percentage, and whether the network allows a
 * download. That last decision reads the Wi-Fi-only flag and, when it is set, requires
 * getNetworkState to report a connected Wi-Fi network.
 */
package com.ixleria.downLoad.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixleria.downLoad.IxleriaDownLoadInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

import net.ixleria.vclass.db.Preferences;

public class Util {

    /**
     * 获取当前进程名
     *
     * @param ctx
     * @return String
     */
    public static String getCurProcessName(Context ctx) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns the entry whose pid equals this process's pid, or null when none matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * inputstream-string
     *
     * @param inputStream
     * @return
     */
    public static String inputStream2String(InputStream inputStream) {
        try {
            // Reads one byte at a time, and toString decodes with the platform default charset;
            // any exception yields null, and the stream is left open for the caller.
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            int b;
            while ((b = inputStream.read()) != -1) {
                result.write(b);
            }
            return result.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * byte数组转string
     *
     * @param b
     * @return
     */
    public static String byteToString(byte[] b) {
        try {
            return new String(b, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断字符串是否为html-true是
     *
     * @param html
     * @return
     */
    public static boolean isHtml(String html) {
        // matches requires the whole string to be one element whose closing tag repeats the
        // opening name through the backreference: "<div>x</div>" is true, "text <b>x</b>" is
        // false, and content spanning lines is false because dot excludes newlines.
        Pattern htmlTag = Pattern.compile("<\\s*([^ >]+)[^>]*>.*?<\\s*/\\s*\\1\\s*>");
        return htmlTag.matcher(html).matches();
    }


    /**
     * 根据url获取下载文件的名称
     *
     * @param sourceUrl
     * @return
     */
    public static String getDownLoadFileNameByUrl(String sourceUrl) {
        URL url = null;
        try {
            url = new URL(sourceUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // For text that is not a valid URL, everything after the last slash is returned, query
            // included, or the whole string when there is no slash.
            return sourceUrl.substring(sourceUrl.lastIndexOf("/") + 1);
        }
        // getPath excludes the query, so a path ending in /a/video.mp4 followed by ?x=1 yields
        // video.mp4, and a path ending in a slash yields an empty string.
        String path = url.getPath();
        int index = path.lastIndexOf("/") + 1;
        String fileName = path.substring(index);
        return fileName;
    }

    /**
     * 判斷是否允許下載
     *
     * @return
     */
    public static boolean isAllowDownLoad(Context context) {
        // The Wi-Fi flag is read from Preferences, not from IxleriaDownPreferenceHelper.
        if (Preferences.getInstance(context).isOnlyByWiFi()) {
            return isWifi(context);
        }
        return true;
    }

    /**
     * 判斷是否為wifi連接
     *
     * @param context
     * @return
     */
    private static boolean isWifi(Context context) {
        try {
            if (context != null && getNetworkState(context)[0].equals("Wi-Fi")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    private static String[] getNetworkState(Context context) {
        String[] state = new String[2];
        state[0] = "Unknown";
        state[1] = "Unknown";

        try {
            // 0 is PackageManager.PERMISSION_GRANTED; without the network-state permission the
            // result stays Unknown.
            if (context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName()) != 0) {
                state[0] = "Unknown";
                return state;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager == null) {
                state[0] = "Unknown";
                return state;
            }

            // Type 1 is ConnectivityManager.TYPE_WIFI and 0 is TYPE_MOBILE; Wi-Fi is checked first
            // so a connected Wi-Fi wins, and state[1] is filled only for mobile.
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(1);
            if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                state[0] = "Wi-Fi";
                return state;
            }

            networkInfo = connectivityManager.getNetworkInfo(0);
            if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                state[0] = "2G/3G";
                state[1] = networkInfo.getSubtypeName();
            }
        } catch (Exception e) {
            ;
        }

        return state;
    }

    /**
     * 获取key文件名称
     *
     * @param info
     * @return
     */
    public static String getKeyName(IxleriaDownLoadInfo info) {
        // For a knowledge id of 42 the name is 42.m3u8Key.
        String keyPath = info.getKnowledge_id() + "." + Constants.KEY_NAME;
        return keyPath;
    }

    public static int getCurrentProgress(long downloadSize, long progress) {
        // The second argument is the divisor: 250 and 1000 give 100/1000 = 0.1 and 250 * 0.1 = 25.
        // With 0 as divisor the division gives Infinity, so the cast yields Integer.MAX_VALUE for
        // a positive size and 0 for a size of 0.
        float temp = 100.0F / progress;
        int baifenbi = (int) (downloadSize * temp);
        return baifenbi;
    }

}
