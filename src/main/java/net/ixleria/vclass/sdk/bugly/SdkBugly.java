/*
 * Configures and starts CrashReport. Its strategy attaches user data through
 * SdkCrashHandleCallback and lets only the main process upload reports.
 */
package net.ixleria.vclass.sdk.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.sdk.comon.SdkInterface;

public class SdkBugly implements SdkInterface {

    private static final String tag = "SdkBugly";

    private static final String bugly_app_id_product = "YOUR_BUGLY_APP_ID_PRODUCT";
    private static final String bugly_app_id_dev = "YOUR_BUGLY_APP_ID_DEV";

    public SdkBugly() {

    }

    @Override
    public void init(Context context) {
        try {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            // The callback adds user and library ids to each crash report.
            strategy.setCrashHandleCallback(new SdkCrashHandleCallback(context));
            String curProcess = VClassApp.getProcessName(android.os.Process.myPid());
            String packageName = context.getPackageName();
            boolean isMainProcess = packageName.equals(curProcess);
            // Other processes still install the crash handler but do not upload reports.
            strategy.setUploadProcess(isMainProcess);
            // appID is always the product constant.
            String appID = bugly_app_id_product;
            CrashReport.initCrashReport(context.getApplicationContext(), appID, false, strategy);
        } catch (Exception e) {
            // A startup failure is printed and ignored, so app launch is not interrupted.
            e.printStackTrace();
        }
    }
}
