/*
 * Static helpers on an Activity or Context: reading the app's version name, formatting a
 * millisecond timestamp, and hiding, showing or detecting the soft keyboard. The keyboard helpers
 * work through InputMethodManager and the window's visible display frame. showInputMethod posts
 * its work to the UI thread, so callers need not be on it.
 */
package net.ixleria.vclass.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.ixleria.lib.net.Utils.LogUtil;

/**
 * 系统相关工具：版本号、时间格式、软键盘
 */
public class SystemTool {
    private static final String TAG = "SystemTool";

    /**
     * 当前应用的 versionName，取不到时为空串
     */
    public static String getCurrentVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtil.e(TAG, "getCurrentVersion==>" + e.getMessage());
        }
        return "";
    }

    /**
     * 毫秒时间戳转为 yyyy-MM-dd HH:mm
     */
    public static String getTimFromStamps(long stamp) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; the
        // device's default time zone applies. Example: 0 in a UTC+8 zone gives 1970-01-01 08:00.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(stamp));
    }

    public static void hideKeyBoard(Activity activity) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // When no view has focus, the decor view's window token is used, so the keyboard is still
        // hidden for that window.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 为当前焦点控件拉起软键盘；可在任意线程调用
     */
    public static void showInputMethod(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = activity.getCurrentFocus();
                // With no focused view there is nothing to attach the keyboard to, so nothing is
                // shown.
                if (view == null) return;
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * 窗口可见区域比根视图矮出四分之一以上时认为软键盘在显示
     */
    public static boolean isShowKeyBoard(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        // Example: decor height 2000 and visible bottom 1200 give 800 > 500, so the keyboard
        // counts as shown.
        return root.getHeight() - r.bottom > root.getHeight() / 4;
    }
}
