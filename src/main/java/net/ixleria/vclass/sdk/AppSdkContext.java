/*
 * Holds one process-wide instance that starts crash reporting for the application, and only when
 * the code runs in the main process.
 */
package net.ixleria.vclass.sdk;

import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.sdk.bugly.SdkBugly;
import net.ixleria.vclass.sdk.comon.SdkInterface;

public class AppSdkContext {

    private static final String tag = "AppSdkContext";

    private static AppSdkContext instance;

    private AppSdkContext() {
    }

    public void init(VClassApp app) {
        try {
            // Compares the package name with the current process name, so every other process of
            // the app skips SDK setup.
            if (isMainProcess(app)) {
                SdkInterface bugly = new SdkBugly();
                bugly.init(app);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AppSdkContext getInstance() {
        // The instance is created lazily on the first call.
        if (null == instance) {
            synchronized (AppSdkContext.class) {
                instance = new AppSdkContext();
            }
        }
        return instance;
    }

    public boolean isMainProcess(VClassApp app) {
        return app.getPackageName().equals(VClassApp.getProcessName(android.os.Process.myPid()));
    }
}
