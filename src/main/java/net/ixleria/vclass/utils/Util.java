/*
 * Static helpers for storage size text, integer parsing with a -1 fallback, network and permission
 * checks, and activity slide transitions. isShowDialog reads the installed versionName and
 * delegates the dotted-version comparison to isNeedUpdate. toCourseDetail takes ids and the sid
 * from Preferences, builds a URL with StringUtils and hands it to WebViewActivity.
 */
package net.ixleria.vclass.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;
import java.util.List;

import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.vclass.CacheConfig;
import net.ixleria.vclass.R;
import net.ixleria.vclass.bean.UpdateBean;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.view.activity.MainActivity;
import net.ixleria.vclass.view.activity.login.WebViewActivity;
import net.ixleria.vclass.widget.ToastFactory;

public class Util {

    /**
     * 获取当前可用的存储空间
     */
    public static String getAvailaleSize(Context context) {
        StatFs sf = new StatFs(CacheConfig.SD_PATH);
        // The block size is cast to long before multiplying, so large volumes don't overflow int;
        // the byte count is then formatted as a readable size string.
        return Formatter.formatFileSize(context, (long) sf.getBlockSize() * sf.getAvailableBlocks());
    }

    /**
     * 获得ROM存储空间
     */
    private static String getRomSpace(Context context) {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long totalBlocks = (long) stat.getBlockCount() * stat.getAvailableBlocks() / 1024 / 1024 / 1024;
        return Formatter.formatFileSize(context, totalBlocks);
    }

    public static int parseStr2Int(String str) {
        // Null and non-numeric input both yield -1, so a failure can't be told apart from a parsed
        // "-1".
        if (str == null) return -1;
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 判断网络是否是WIFI
     */
    public static boolean isNetworkTypeWifi(Context context) {
        if (!checkPermissions(context, "android.permission.INTERNET")) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives false. The type name is upper-cased, so "wifi" and "WIFI" both
        // match.
        return info != null && info.isAvailable() && info.getTypeName().toUpperCase().equals("WIFI");
    }


    /**
     * 是否有权限
     */
    public static boolean checkPermissions(Context context, String permissions) {
        PackageManager localPackageManager = context.getPackageManager();
        // 0 is PackageManager.PERMISSION_GRANTED, so any other result, including denial, gives
        // false.
        return localPackageManager.checkPermission(permissions, context.getPackageName()) == 0;
    }

    /**
     * 获取当前运行的应用
     */
    public static String getPackageName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 检查是否有查询最近使用的应用的权限
        if (checkPermissions(context, "android.permission.GET_TASKS")) {
            // Asks for at most one task, the most recent, and returns the package of its top
            // activity.
            List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
            return tasks.get(0).topActivity.getPackageName();
        }
        // Without GET_TASKS the result is an empty string rather than null.
        return "";
    }

    public static void runIn(Activity act) {
        // runIn uses the left-push animations for entering and runOut the right-push ones for
        // leaving. Android applies these only when they are called right after startActivity or
        // finish.
        act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    public static void runOut(Activity act) {
        act.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 是否弹出升级框
     */
    public static boolean isShowDialog(final Context context, final UpdateBean updateBean) {
        boolean needUpdate ;
        String curVersionName = "";
        try {
            curVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            LogUtil.i("showUpdateInfoDialog", "curVersion:" + curVersionName + ",serverVersion:" + updateBean.getLastVersion());
            // Any exception here, such as a missing package or a non-numeric version part, lands
            // in the catch below and yields false with no toast.
            needUpdate = isNeedUpdate(updateBean.getLastVersion(), curVersionName);
            if (needUpdate) {
                LogUtil.i("showUpdateInfoDialog", "isNeedUpdate：true");
                return true;
            }else {
                LogUtil.i("showUpdateInfoDialog", "isNeedUpdate：false");
                // The "already latest" toast is skipped when the caller is MainActivity, so only
                // other callers show it.
                if(!(context instanceof MainActivity)){
                    ToastFactory.showToast(context, "已经是最新版本");
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否需要更新
     */
    public static boolean isNeedUpdate(String serverVersion, String curVersion) {
        String[] serverText = serverVersion.split("\\.");
        String[] curText = curVersion.split("\\.");
        // Parts are compared left to right up to the longer length, and missing parts count as 0.
        // "1.2.10" against "1.2.9" returns true at the third part. "1.2" against "1.2.0" ends the
        // loop equal and returns false.
        int len = Math.max(serverText.length, curText.length);

        for (int i = 0; i < len; i++) {
            int server = i < serverText.length ? Integer.parseInt(serverText[i]) : 0;
            int cur = i < curText.length ? Integer.parseInt(curText[i]) : 0;
            if (server > cur)
                return true;
            else if (server < cur)
                return false;
        }
        return false;
    }

        /**
         * Course id, user id and name are turned into text with + "", so a null name becomes
         * "null". The built detail URL is opened in WebViewActivity with the course name as its
         * title.
         */
        public static void toCourseDetail(Context context, Course item) {
        Preferences preferences = Preferences.getInstance(context);
        String mLibraryId = preferences.getLibraryId();
        String mCourseId = item.getId() + "";
        String mSid = preferences.getSid();
        String mUserId = preferences.getUserId() + "";
        String mCourseName = item.getName() + "";
        String courseDetailUrl = StringUtils.getCourseDetailUrl(mLibraryId,mCourseId,mSid,mUserId,mCourseName);
        WebViewActivity.goWebViewNoRefreshActivity(context,courseDetailUrl,mCourseName);
    }

}
