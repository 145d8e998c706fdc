/*
 * Converts with the system Resources' display metrics rather than a Context. dp2px rounds to
 * nearest, so 10 dp at density 1.5 gives 15.5, which is cast to 15.
 */
package net.ixleria.vclass.utils;

import android.content.res.Resources;

/**
 * 屏幕尺寸与 dp 换算
 */
public class DisplayUtils {
    private static final String TAG = "DisplayUtils";

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
