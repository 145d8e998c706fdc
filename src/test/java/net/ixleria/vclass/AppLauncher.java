package net.ixleria.vclass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import stub.ApiServer;

/**
 * The start: runs the app as Android would, under Robolectric, against the stand-in API server.
 * It launches the manifest's launcher Activity, follows the Activities it starts, prints each
 * screen's visible text, saves a PNG of the window under target/screens/ and reads commands from
 * standard input: click ID, type ID TEXT, enter ID (the keyboard's action key), swipe ID (next page), back, shot, wait, quit. The app's data (preferences,
 * files, database) is kept in target/device/ (the stand-in server's sessions beside it) so that a
 * second run finds it as a device would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppLauncher.DeviceApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppLauncher {
    static final File DEVICE = new File("target/device");
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private int mShots;

    /** VClassApp with the saved device data put back before it starts. */
    public static class DeviceApp extends VClassApp {
        @Override
        public void onCreate() {
            copyTree(DEVICE.toPath(), getDataDir().toPath());
            super.onCreate();
        }
    }

    static void copyTree(Path from, Path to) {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static int apiPort() {
        String base = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
        return Integer.parseInt(base.replaceAll(".*:(\\d+).*", "$1"));
    }

    @Test
    public void run() throws Exception {
        System.setProperty("stub.sessions", "target/device-server-sessions.txt");
        ApiServer server = ApiServer.start(apiPort());
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            start(launch);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            while (!mStack.isEmpty()) {
                settle();
                if (mStack.isEmpty()) break;
                show();
                System.out.print("> ");
                String line = in.readLine();
                if (line == null || line.trim().equals("quit")) break;
                command(line.trim());
            }
        } finally {
            saveDevice();
            server.stop();
        }
    }

    private Activity top() {
        return mStack.get(mStack.size() - 1).get();
    }

    private void start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        for (int k = mStack.size() - 1; clearTop && k >= 0; k--) {
            if (mStack.get(k).get().getClass() == cls) {
                // As Android does for singleTask or CLEAR_TOP: the Activities above it finish and
                // it gets the intent.
                boolean above = mStack.size() > k + 1;
                while (mStack.size() > k + 1) mStack.remove(mStack.size() - 1).pause().stop().destroy();
                if (above) mStack.get(k).newIntent(intent).restart().resume();
                else mStack.get(k).pause().newIntent(intent).resume();
                return;
            }
        }
        if (!mStack.isEmpty()) mStack.get(mStack.size() - 1).pause().stop();
        mStack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Runs the looper while the network answers, follows started Activities, drops finished ones. */
    private void settle() throws Exception {
        for (int i = 0; i < 100 && !mStack.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(top()).getNextStartedActivity();
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
                i = 0;
            }
            for (int k = mStack.size() - 1; k >= 0; k--) {
                ActivityController<? extends Activity> c = mStack.get(k);
                if (c.get().isFinishing()) {
                    mStack.remove(k);
                    c.pause().stop().destroy();
                    if (k == mStack.size() && !mStack.isEmpty()) mStack.get(k - 1).restart().resume();
                    i = 0;
                }
            }
        }
    }

    private View window() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** The latest dialog if it is showing over the top Activity. */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        Context c = dialog.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c == top() ? dialog : null;
    }

    private void show() throws Exception {
        View root = window();
        System.out.println("== " + top().getClass().getSimpleName()
                + (root != top().getWindow().getDecorView() ? " (dialog)" : ""));
        dump(root);
        shot(root);
    }

    private void dump(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
            System.out.println("  [" + idName(v) + "] page " + (((ViewPager) v).getCurrentItem() + 1)
                    + "/" + ((ViewPager) v).getAdapter().getCount() + " (swipe)");
        } else if (v instanceof EditText) {
            System.out.println("  [" + idName(v) + "] (field) " + ((EditText) v).getText() + " / " + ((EditText) v).getHint());
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  [" + idName(v) + "] " + ((TextView) v).getText());
        } else if (v.hasOnClickListeners() && v.getId() != View.NO_ID) {
            System.out.println("  [" + idName(v) + "] (clickable)");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i));
        }
    }

    private static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "-";
        }
    }

    private void shot(View root) throws Exception {
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + (++mShots) + "-" + top().getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (saved " + file + ")");
    }

    private View find(String idName) {
        int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        View v = id == 0 ? null : window().findViewById(id);
        if (v == null && id != 0) v = top().findViewById(id);
        if (v == null) System.out.println("no view " + idName);
        return v;
    }

    private void command(String line) throws Exception {
        String[] w = line.split(" ", 3);
        if (w[0].equals("click") && w.length > 1) {
            View v = find(w[1]);
            if (v != null) v.performClick();
        } else if (w[0].equals("type") && w.length > 2) {
            View v = find(w[1]);
            if (v instanceof TextView) ((TextView) v).setText(w[2]);
        } else if (w[0].equals("enter") && w.length > 1) {
            View v = find(w[1]);
            if (v instanceof TextView) {
                int action = ((TextView) v).getImeOptions() & EditorInfo.IME_MASK_ACTION;
                ((TextView) v).onEditorAction(action == 0 ? EditorInfo.IME_ACTION_DONE : action);
            }
        } else if (w[0].equals("swipe") && w.length > 1) {
            View v = find(w[1]);
            if (v instanceof ViewPager) ((ViewPager) v).setCurrentItem(((ViewPager) v).getCurrentItem() + 1);
        } else if (w[0].equals("back")) {
            Dialog dialog = dialog();
            if (dialog != null) dialog.onBackPressed();
            else top().onBackPressed();
        } else if (!w[0].equals("shot") && !w[0].equals("wait")) {
            System.out.println("commands: click ID | type ID TEXT | enter ID | swipe ID | back | shot | wait | quit");
        }
        saveDevice();
    }

    private void saveDevice() {
        copyTree(RuntimeEnvironment.getApplication().getDataDir().toPath(), DEVICE.toPath());
    }
}
