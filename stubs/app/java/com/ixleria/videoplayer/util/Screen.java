/*
 * Stand-in replacement for the unavailable com.ixleria.videoplayer library: screen size helper,
 * with only what the app calls.
 */
package com.ixleria.videoplayer.util;

import android.util.DisplayMetrics;
import android.view.WindowManager;

public class Screen {

    public static int getScreenWidth(WindowManager wm) {
        return metrics(wm).widthPixels;
    }

    public static int getScreenHeight(WindowManager wm) {
        return metrics(wm).heightPixels;
    }

    private static DisplayMetrics metrics(WindowManager wm) {
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
