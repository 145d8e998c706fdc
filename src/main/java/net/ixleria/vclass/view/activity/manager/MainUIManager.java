/*
 * Opens LoginActivity from any Context. When that context is the VClassApp application object, it
 * adds FLAG_ACTIVITY_NEW_TASK, since an activity started from outside an activity needs a task to
 * run in.
 */
package net.ixleria.vclass.view.activity.manager;

import android.content.Context;
import android.content.Intent;

import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.view.activity.login.LoginActivity;

public class MainUIManager {
    private static Preferences mPreferencesCommons;
    static {
        mPreferencesCommons = Preferences.getInstance(VClassApp.getInstance());
    }

    public static void goToLoginPage(Context context) {
        Intent intent = new Intent(context,LoginActivity.class);
        if (context instanceof VClassApp) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
