/*
 * Runs UpdateService under Robolectric against the server at APIProtocol.BASE and follows one
 * download from its start command to the end. On success the service shows a notification with the
 * download layout while it works, writes VLClass.apk to the app's cache folder, starts the package
 * installer through the app's FileProvider, shows the success toast and leaves no notification.
 * For a page the server does not have, it shows the failure toast and starts nothing. mountStorage
 * runs before each test.
 */
package net.ixleria.vclass.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import net.ixleria.vclass.AppTestBase;
import net.ixleria.vclass.CacheConfig;
import net.ixleria.vclass.R;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.view.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The update service downloads the APK of the update check's downloadPath and starts its install. */
public class UpdateServiceTest extends AppTestBase {

    /** A device with storage, the app's task in front (the notification takes the front task's package). */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void downloadsTheApkAndStartsItsInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, UpdateService.class)
                .putExtra("app_update_url", APIProtocol.BASE + "/page/download")
                .putExtra("app_update_icon", String.valueOf(R.drawable.ic_launcher));
        // startCommand(0, 1) delivers the intent with no flags and start id 1, as a first start
        // from the system would.
        UpdateService svc = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // The progress notification is posted under id 1 and uses the download layout as its
        // custom content view.
        assertEquals(R.layout.layout_download_notification,
                shadowOf(nm).getNotification(1).contentView.getLayoutId());

        // The download and the install start happen after startCommand returns, so the test waits
        // for the install intent.
        waitFor(() -> shadowOf(svc).peekNextStartedActivity() != null);
        Intent install = shadowOf(svc).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed to the installer through the app's FileProvider authority rather than
        // a file URI.
        assertEquals("net.ixleria.vclass.fileprovider", install.getData().getAuthority());
        File apk = new File(CacheConfig.getCachePath(app), "VLClass.apk");
        // A zip file begins with the bytes PK, and the server answers /page/download with a zip,
        // so this shows the server's reply was written to the cache file; ISO-8859-1 maps each
        // byte to one character.
        assertEquals("PK", new String(Files.readAllBytes(apk.toPath()), 0, 2, "ISO-8859-1"));
        assertEquals(app.getString(R.string.update_download_success), ShadowToast.getTextOfLatestToast());
        // The notification is cancelled once the download succeeds.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void aMissingFileEndsInTheFailureToast() {
        Application app = RuntimeEnvironment.getApplication();
        // The server has no page named none.apk and answers it with 404.
        Intent intent = new Intent(app, UpdateService.class).putExtra("app_update_url", APIProtocol.BASE + "/page/none.apk");
        UpdateService svc = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
        // The test waits only for the failure toast, comparing it with the app's own string.
        waitFor(() -> app.getString(R.string.update_download_failed).equals(ShadowToast.getTextOfLatestToast()));
        // No install is started for a failed download.
        assertEquals(null, shadowOf(svc).getNextStartedActivity());
    }
}
