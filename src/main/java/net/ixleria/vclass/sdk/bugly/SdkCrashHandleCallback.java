/*
 * Adds the user id and library id stored in Preferences to each crash report, then lets the
 * default crash handling run.
 */
package net.ixleria.vclass.sdk.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

import net.ixleria.vclass.db.Preferences;

class SdkCrashHandleCallback extends CrashReport.CrashHandleCallback {

    private Context context;

    /**
     * These two strings are the keys of the user data entries, not their values.
     */
    private String userId = "userId";
    private String libId = "libId";


    public SdkCrashHandleCallback(Context context) {
        this.context = context;
    }

    @Override
    public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
        final Preferences preferences = Preferences.getInstance(context.getApplicationContext());
        // Prefixing "" turns whatever getUserId returns into text before it is stored.
        CrashReport.putUserData(context, userId, "" + preferences.getUserId());
        CrashReport.putUserData(context, libId, "" + preferences.getLibraryId());
        // The parent's result is returned, so any extra report data stays as the library defines
        // it.
        return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
    }
}
