package com.ixleria.media.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's own settings file: the speed label last picked (e.g. "1.5X"), "" when none.
 * Holds no Context of its own beyond the call, so each getInstance is a light view on the same file.
 */
public class KooMediaUIPreferences {
    private static final String TAG = "KooMediaUIPreferences";
    private static final String PREFS_NAME = "koo_media_ui";
    private static final String CURRENT_SPEED = "current_speed";
    private final SharedPreferences mPrefs;

    private KooMediaUIPreferences(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static KooMediaUIPreferences getInstance(Context context) {
        return new KooMediaUIPreferences(context);
    }

    public void storeCurrentSpeed(String speed) {
        mPrefs.edit().putString(CURRENT_SPEED, speed).apply();
    }

    public String getCurrentSpeed() {
        return mPrefs.getString(CURRENT_SPEED, "");
    }
}
