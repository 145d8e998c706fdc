package net.ixleria.vclass;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.ixleria.vclass.db.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import stub.ApiServer;

/**
 * Base of the job tests: the app (VClassApp from the manifest) runs against the stand-in API
 * server on the port of the api_base_url setting, started once for the JVM.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    private static ApiServer sServer;

    @Before
    public void startServer() throws Exception {
        if (sServer == null && System.getProperty("vclass.server.port") == null) {
            sServer = ApiServer.start(AppLauncher.apiPort());
            // Another sandbox class loader may hold its own copy of this class: the property is
            // process-wide.
            System.setProperty("vclass.server.port", String.valueOf(AppLauncher.apiPort()));
        }
    }

    /**
     * The app keeps singletons in static fields, which outlive the Application that Robolectric
     * makes anew for each test: they are dropped so that the next test starts as a new process.
     */
    @After
    public void dropSingletons() throws Exception {
        String[][] fields = {{"net.ixleria.vclass.db.Preferences", "mInstance"},
                {"net.ixleria.lib.net.NetworkManager", "mNetworkManager"},
                {"net.ixleria.vclass.VClassApp", "mDaoSession"}, {"net.ixleria.vclass.VClassApp", "mDaoMaster"},
                {"net.ixleria.vclass.imageload.MyImageLoader", "sInstance"},
                {"net.ixleria.vclass.sdk.AppSdkContext", "instance"},
                {"com.ixleria.downLoad.IxleriaDownloadManager", "ixleriaDownloadManager"},
                {"com.ixleria.downLoad.IxleriaDownLoaderDBManager", "instance"},
                {"com.ixleria.downLoad.IxleriaDownloadManagerPorxy", "ixleriaDownloadManager"},
                {"com.ixleria.downLoad.service.IxleriaDownloadServiceProxy", "instance"},
                {"com.ixleria.downLoad.db.ts.SharkDao", "instance"},
                {"com.ixleria.downLoad.db.knowledge.SharkKnowledgeDao", "instance"},
                {"com.ixleria.downLoad.utils.IxleriaDownPreferenceHelper", "instance"}};
        for (String[] f : fields) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper (advancing its clock) until the condition holds or 10 s pass. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    public static void idle() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    public static Preferences prefs() {
        return Preferences.getInstance(RuntimeEnvironment.getApplication());
    }
}
