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
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import net.ixleria.vclass.widget.pulltorefresh.XListView;

import stub.ApiServer;

/**
 * The start: runs the app as Android would, under Robolectric, against the stand-in API server.
 * It launches the manifest's launcher Activity, follows the Activities it starts (handing a result
 * back to the one that asked for it), prints each screen's visible text, new toasts and the text of
 * loaded web pages, saves a PNG of the window (an Activity, a dialog or a popup) under
 * target/screens/ and reads commands from standard input (see README). The app's data
 * (preferences, files, database) is kept in target/device/ (the stand-in server's sessions beside
 * it) so that a second run finds it as a device would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppLauncher.DeviceApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppLauncher {
    static final File DEVICE = new File("target/device");
    private final List<Entry> mStack = new ArrayList<>();
    private final Map<WebView, String[]> mPages = new HashMap<>();
    private int mShots, mToasts;

    /** An Activity of the back stack, and where its result goes if it was started for one. */
    private static class Entry {
        ActivityController<? extends Activity> c;
        Entry resultTo;
        Intent request;
        boolean started, stopped;
    }

    /** VClassApp with the saved device data put back before it starts. */
    public static class DeviceApp extends VClassApp {
        @Override
        public void onCreate() {
            copyTree(DEVICE.toPath(), getDataDir().toPath(), false);
            super.onCreate();
        }
    }

    /**
     * Copies the tree from into to; a file that the app deletes meanwhile is skipped. With prune,
     * what from no longer holds is deleted from to.
     */
    static void copyTree(Path from, Path to, boolean prune) {
        if (!Files.isDirectory(from)) return;
        try {
            Files.walkFileTree(from, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                    Files.createDirectories(to.resolve(from.relativize(dir).toString()));
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    try {
                        Files.copy(file, to.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
                    } catch (NoSuchFileException gone) {
                        // deleted by the app while copying
                    }
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFileFailed(Path file, IOException e) {
                    return FileVisitResult.CONTINUE;
                }
            });
            if (!prune) return;
            Files.walkFileTree(to, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    if (!Files.exists(from.resolve(to.relativize(file).toString()))) Files.delete(file);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult postVisitDirectory(Path dir, IOException e) throws IOException {
                    if (!Files.exists(from.resolve(to.relativize(dir).toString()))) Files.delete(dir);
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException e) {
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
        // The device's storage has the free space of this machine's disk (Robolectric's StatFs has none).
        long free = DEVICE.getAbsoluteFile().getParentFile().getUsableSpace() / ShadowStatFs.BLOCK_SIZE;
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), (int) Math.min(free * 2, Integer.MAX_VALUE),
                (int) Math.min(free, Integer.MAX_VALUE), (int) Math.min(free, Integer.MAX_VALUE));
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            start(launch, -1);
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
        return mStack.get(mStack.size() - 1).c.get();
    }

    private void start(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        for (int k = mStack.size() - 1; clearTop && k >= 0; k--) {
            Entry e = mStack.get(k);
            if (e.c.get().getClass() == cls) {
                // As Android does for singleTask or CLEAR_TOP: the Activities above it finish and
                // it gets the intent.
                boolean above = mStack.size() > k + 1;
                while (mStack.size() > k + 1) close(mStack.remove(mStack.size() - 1));
                if (above) e.c.newIntent(intent).restart().resume();
                else e.c.pause().newIntent(intent).resume();
                e.stopped = false;
                return;
            }
        }
        Entry from = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
        if (from != null) from.c.pause();
        Entry e = new Entry();
        e.c = Robolectric.buildActivity(cls, intent).create();
        e.resultTo = requestCode >= 0 ? from : null;
        e.request = intent;
        mStack.add(e);
        // An Activity that finishes in onCreate is not started; settle() drops it.
        if (e.c.get().isFinishing()) return;
        e.c.start().postCreate(null).resume().visible();
        e.started = true;
        if (from != null) {
            from.c.stop();
            from.stopped = true;
        }
    }

    private static void close(Entry e) {
        if (e.started && !e.stopped) e.c.pause().stop();
        e.c.destroy();
    }

    /** Runs the looper while the network answers, follows started Activities, drops finished ones. */
    private void settle() throws Exception {
        for (int i = 0; i < 100 && !mStack.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(top()).getNextStartedActivity();
            ShadowActivity.IntentForResult forResult = next == null ? null : shadowOf(top()).getNextStartedActivityForResult();
            if (next != null && next.getComponent() != null) {
                start(next, forResult == null ? -1 : forResult.requestCode);
                i = 0;
            }
            for (int k = mStack.size() - 1; k >= 0; k--) {
                Entry e = mStack.get(k);
                if (!e.c.get().isFinishing()) continue;
                mStack.remove(k);
                // As on Android: it pauses, its result goes to the one that asked, the one below
                // comes back, then it stops and is destroyed.
                if (e.started && !e.stopped) e.c.pause();
                if (e.resultTo != null && mStack.contains(e.resultTo)) {
                    shadowOf(e.resultTo.c.get()).receiveResult(e.request, shadowOf(e.c.get()).getResultCode(),
                            shadowOf(e.c.get()).getResultIntent());
                }
                if (k == mStack.size() && !mStack.isEmpty()) {
                    Entry below = mStack.get(k - 1);
                    if (below.stopped) below.c.restart();
                    below.c.resume();
                    below.stopped = false;
                }
                if (e.started && !e.stopped) e.c.stop();
                e.c.destroy();
                i = 0;
            }
        }
    }

    private View window() {
        PopupWindow popup = popup();
        if (popup != null) return popup.getContentView().getRootView();
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private boolean ofTop(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c == top();
    }

    /** The latest dialog if it is showing over the top Activity. */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && ofTop(dialog.getContext()) ? dialog : null;
    }

    /** The latest popup window if it is showing over the top Activity. */
    private PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && ofTop(popup.getContentView().getContext()) ? popup : null;
    }

    private void show() throws Exception {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; mToasts < toasts.size(); mToasts++) {
            System.out.println("(toast) " + ReflectionHelpers.getField(Shadow.extract(toasts.get(mToasts)), "text"));
        }
        System.out.println("== " + top().getClass().getSimpleName()
                + (popup() != null ? " (popup)" : dialog() != null ? " (dialog)" : ""));
        for (View v : shown()) dump(v);
        shot(window());
    }

    /**
     * The views that show in the window on top as the device's next frame draws them: ViewPager
     * scrolls move on, then what changed since the last frame (e.g. pages a ViewPager has just made)
     * is laid out.
     */
    private List<View> shown() {
        View root = window();
        displayed(root, new ArrayList<>());
        if (root.getViewRootImpl() != null) ReflectionHelpers.callInstanceMethod(root.getViewRootImpl(), "doTraversal");
        return displayed(root, new ArrayList<>());
    }

    /** The views that show, in drawing order: visible, and not on a page of a ViewPager that is off screen. */
    private static List<View> displayed(View v, List<View> out) {
        // (Robolectric's WebView has no content to take its height from.)
        if (v.getVisibility() != View.VISIBLE || v.getParent() instanceof View && !(v instanceof WebView)
                && (v.getWidth() == 0 || v.getHeight() == 0)) return out;
        if (v.getParent() instanceof ViewPager) {
            ViewPager pager = (ViewPager) v.getParent();
            if (v.getRight() <= pager.getScrollX() || v.getLeft() >= pager.getScrollX() + pager.getWidth()) return out;
        }
        out.add(v);
        // The pager's scroll moves on as its frames are drawn.
        if (v instanceof ViewPager) v.computeScroll();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) displayed(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private void dump(View v) {
        if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
            System.out.println("  [" + idName(v) + "] page " + (((ViewPager) v).getCurrentItem() + 1)
                    + "/" + ((ViewPager) v).getAdapter().getCount() + " (swipe)");
        } else if (v instanceof EditText) {
            System.out.println("  [" + idName(v) + "] (field) " + ((EditText) v).getText() + " / " + ((EditText) v).getHint());
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            int links = links(v).length;
            System.out.println("  [" + idName(v) + "] " + ((TextView) v).getText() + (links > 0 ? " (" + links + " links)" : ""));
        } else if (v instanceof XListView || v instanceof PullToRefreshBase) {
            System.out.println("  [" + idName(v) + "] (pull to refresh, swipe)");
        } else if ((v instanceof AbsListView || v instanceof ScrollView) && v.getId() != View.NO_ID
                && (v.canScrollVertically(1) || v.canScrollVertically(-1))
                && !(v.getParent().getParent() instanceof PullToRefreshBase)) {
            // (the list inside a pull-to-refresh view is swiped through that view's id)
            System.out.println("  [" + idName(v) + "] (swipe)");
        } else if (v instanceof WebView) {
            System.out.println("  [" + idName(v) + "] (web) " + page((WebView) v));
        } else if (v.hasOnClickListeners() && v.getId() != View.NO_ID) {
            System.out.println("  [" + idName(v) + "] (clickable)");
        }
    }

    /** The text of the page last loaded into the WebView, fetched as the device's WebView would. */
    private String page(WebView web) {
        ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl();
        String[] page = mPages.get(web);
        if (page != null && page[0].equals(String.valueOf(url))) return page[1];
        String html;
        if (url == null) {
            html = shadow.getLastLoadDataWithBaseURL() != null ? shadow.getLastLoadDataWithBaseURL().data
                    : shadow.getLastLoadData() != null ? shadow.getLastLoadData().data : "";
        } else {
            try {
                HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
                http.setRequestProperty("User-Agent", web.getSettings().getUserAgentString());
                Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
                if (headers != null) headers.forEach(http::setRequestProperty);
                try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
                    html = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                html = "(page not loaded: " + e + ")";
            }
        }
        String text = html.replaceAll("(?is)<(script|style|title)[^>]*>.*?</\\1>", " ").replaceAll("<[^>]*>", " ")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")
                .replaceAll("\\s+", " ").trim();
        text = (url != null ? url + " : " : "") + text;
        mPages.put(web, new String[]{String.valueOf(url), text});
        return text;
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

    /** The nth (from 1) view with that id name that shows in the window on top (a dialog or popup takes the taps). */
    private View find(String idName, int nth) {
        int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        int n = nth;
        for (View v : shown()) {
            if (id != 0 && v.getId() == id && --n == 0) return v;
        }
        System.out.println("no view " + idName + (nth > 1 ? " " + nth : ""));
        return null;
    }

    /** The first view that shows this text (else one whose text holds it). */
    private View findText(String text) {
        List<View> views = shown();
        for (boolean exact : new boolean[]{true, false}) {
            for (View v : views) {
                CharSequence t = v instanceof TextView ? ((TextView) v).getText() : null;
                if (t != null && (exact ? t.toString().equals(text) : t.toString().contains(text))) return v;
            }
        }
        System.out.println("no view shows " + text);
        return null;
    }

    /** A finger's tap: the view, or the nearest one around it, that takes clicks; a list or grid row goes to its AdapterView. */
    private static void tap(View v) {
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() || v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    /** The links of a text, in their order in it. */
    private static ClickableSpan[] links(View v) {
        if (!(v instanceof TextView) || !(((TextView) v).getText() instanceof Spanned)) return new ClickableSpan[0];
        Spanned text = (Spanned) ((TextView) v).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        return links;
    }

    /** A finger's drag over the view from one height to another, held still before it lifts so that it does not fling. */
    private static void drag(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int k = 1; k <= 40; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, MotionEvent.ACTION_MOVE, x, from + (to - from) * k / 40, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, to, 0));
    }

    private void command(String line) throws Exception {
        String[] w = line.split(" ", 3);
        // Only these take an N; type's text may be a number of any length.
        int nth = w.length > 2 && w[0].matches("click|link|swipe|pull") && w[2].matches("\\d+") ? Integer.parseInt(w[2]) : 1;
        if (w[0].equals("click") && w.length > 1) {
            View v = find(w[1], nth);
            if (v != null) tap(v);
        } else if (w[0].equals("tap") && w.length > 1) {
            View v = findText(line.substring(4).trim());
            if (v != null) tap(v);
        } else if (w[0].equals("link") && w.length > 1) {
            View v = find(w[1], 1);
            ClickableSpan[] links = links(v);
            if (nth <= links.length) links[nth - 1].onClick(v);
            else if (v != null) System.out.println("no link " + nth);
        } else if (w[0].equals("type") && w.length > 2) {
            View v = find(w[1], 1);
            if (v instanceof TextView) ((TextView) v).setText(w[2]);
        } else if (w[0].equals("enter") && w.length > 1) {
            View v = find(w[1], 1);
            if (v instanceof TextView) {
                int action = ((TextView) v).getImeOptions() & EditorInfo.IME_MASK_ACTION;
                ((TextView) v).onEditorAction(action == 0 ? EditorInfo.IME_ACTION_DONE : action);
            }
        } else if (w[0].equals("swipe") && w.length > 1) {
            View v = find(w[1], nth);
            if (v instanceof ViewPager) ((ViewPager) v).setCurrentItem(((ViewPager) v).getCurrentItem() + 1);
            // Up by four fifths of its height: what showed at its bottom is then at its top.
            else if (v != null) drag(v, v.getHeight() - 1, (v.getHeight() - 1) / 5f);
        } else if (w[0].equals("pull") && w.length > 1) {
            View v = find(w[1], nth);
            // Down far enough to pull it to refresh.
            if (v != null) drag(v, 10, 810);
        } else if (w[0].equals("back")) {
            // The Back key as Android sends it: down and up, to the window on top; back 2 presses it twice quickly.
            for (int n = w.length > 1 && w[1].matches("\\d+") ? Integer.parseInt(w[1]) : 1; n > 0; n--) {
                View root = window();
                long t = SystemClock.uptimeMillis();
                root.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
                root.dispatchKeyEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            }
        } else if (!w[0].equals("shot") && !w[0].equals("wait")) {
            System.out.println("commands: click ID [N] | tap TEXT | link ID [N] | type ID TEXT | enter ID | swipe ID [N]"
                    + " | pull ID [N] | back [N] | shot | wait | quit");
        }
        saveDevice();
    }

    private void saveDevice() {
        copyTree(RuntimeEnvironment.getApplication().getDataDir().toPath(), DEVICE.toPath(), true);
    }
}
