/*
 * Stand-in for the Umeng analytics SDK (com.umeng.commonsdk.UMConfigure), an analytics service that
 * is not served by any package registry. It only logs the calls the app makes; nothing is sent.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static final String TAG = "UMConfigure";

    public static void preInit(Context context, String appKey, String channel) {
        Log.d(TAG, "preInit " + appKey + " " + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.d(TAG, "init " + appKey + " " + channel);
    }
}
