/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), an analytics service that
 * is not served by any package registry. It only logs the page and session events; nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.v(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.v(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        Log.v(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.v(TAG, "onPageEnd " + page);
    }
}
