/*
 * Drives the app under Robolectric from the package's launcher intent and checks each screen's
 * effect through shadows, saved preferences and the log. The first test runs a whole first start:
 * consent dialog, three-page guide, MainActivity's start-up requests, update dialog and permission
 * notice. It then starts again in the same test and relies on the preferences saved by the first
 * pass to skip all of these. The second test edits the server's live version record through
 * reflection and traps System.exit with a SecurityManager; its finally block puts the record back
 * to lastVersion 1.1, not forced, which the first test's update-dialog check depends on because
 * both use the same static server. The third test refuses consent.
 */
package net.ixleria.vclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ixleria.vclass.activity.SplashActivity;
import net.ixleria.vclass.utils.Util;
import net.ixleria.vclass.view.activity.MainActivity;
import net.ixleria.vclass.view.activity.login.PermissionNoticeActivity;
import net.ixleria.vclass.view.activity.login.WebViewActivity;
import net.ixleria.vclass.widget.AppPrivacyAgreeDialog;
import net.ixleria.vclass.widget.CustomAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The launcher, privacy consent, the first-run guide and start-up work. */
public class StartTest extends AppTestBase {

    /**
     * Resolved through the package manager, so the tests follow whatever the manifest declares as
     * the launcher instead of naming the splash screen themselves.
     */
    private static Intent launchIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    private static Activity startSplash() throws Exception {
        Intent launch = launchIntent();
        // Fails early if the launcher entry does not point at SplashActivity, before any screen is
        // built.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the consent dialog or
        // the guide is already on screen when this returns.
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    /** Follows the splash screen to the Activity it starts after its delay. */
    private static Intent nextStarted(Activity activity) {
        // peek leaves the intent queued, so the get below returns that same intent; a get made
        // straight after setup would find nothing while the splash delay is still running.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherConsentGuideReachMainAndLaterStartsSkipThem() throws Exception {
        Activity splash = startSplash();
        // On a first start the consent dialog is shown during setup, so the latest dialog must be
        // that dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppPrivacyAgreeDialog);
        // The three links open the agreement pages in WebViewActivity.
        TextView msg = dialog.findViewById(R.id.sub_message);
        // The loop below pairs the i-th span with the i-th URL, so it relies on the spans coming
        // back in the order the links appear in the message.
        ClickableSpan[] links = ((Spanned) msg.getText()).getSpans(0, msg.length(), ClickableSpan.class);
        assertEquals(3, links.length);
        String[] urls = {splash.getString(R.string.app_agreement1), splash.getString(R.string.app_policy),
                splash.getString(R.string.app_kids_policy)};
        for (int i = 0; i < 3; i++) {
            links[i].onClick(msg);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent started by its own click.
            Intent web = shadowOf(splash).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(urls[i], web.getStringExtra("url"));
            // Each title is expected to open with the Chinese book-title mark 《.
            assertTrue(web.getStringExtra("title").startsWith("《"));
        }
        // Cleared so that the init check below can only be met by logging done after the agree
        // click, not by anything logged earlier in start-up.
        ShadowLog.clear();
        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        // Consent is persisted under this key; the later start in this test depends on it to skip
        // the dialog.
        assertTrue(prefs().getBoolean("KEY_PRIVACY_AGREE", false));
        assertTrue(ShadowLog.getLogsForTag("UMConfigure").stream().anyMatch(l -> l.msg.startsWith("init ")));

        // Three guide pages whose dots follow the page; start on the last page opens MainActivity.
        ViewPager pager = splash.findViewById(R.id.viewPager);
        LinearLayout dots = splash.findViewById(R.id.indicator_layout);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // The first dot starts out enabled, matching page 0.
        assertTrue(dots.getChildAt(0).isEnabled());
        // Without smooth scrolling the page changes at once, so the dots can be checked on the
        // very next line.
        pager.setCurrentItem(2, false);
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(2).isEnabled());
        // Reaching the last page starts nothing by itself; only the page's start button does.
        assertNull(shadowOf(splash).getNextStartedActivity());
        ((android.view.View) pager.getAdapter().instantiateItem(pager, 2)).findViewById(R.id.iv_start).performClick();
        // The click clears the first-run flag, and that is what makes the later start skip the
        // guide.
        assertFalse(prefs().getFirstRun());
        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The splash finishes itself once it has started MainActivity.
        assertTrue(splash.isFinishing());

        // Visitor session, default library, play sites saved, update dialog, permission notice.
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The library id, the saved site list and the update dialog come from separate start-up
        // steps, so all three are awaited in one condition rather than one after another.
        waitFor(() -> prefs().getLibraryId().equals("1")
                && VClassApp.getInstance().readObject("site_domain") != null
                && ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
        // A non-empty sid and a positive user id show that a visitor session was opened without
        // any login.
        assertFalse(prefs().getSid().isEmpty());
        assertTrue(prefs().getUserId() > 0);
        // The play-site list read back from VClassApp's object store is expected to hold exactly
        // one entry.
        assertEquals(1, ((List<?>) VClassApp.getInstance().readObject("site_domain")).size());
        CustomAlertDialog update = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // 1.1 is the lastVersion that the update test's finally block leaves in the server record.
        assertTrue(((TextView) update.findViewById(R.id.dlg_message)).getText().toString().contains("1.1"));
        // The record is not set to the forced value 2 here, so the right button closes only the
        // dialog and MainActivity keeps running.
        update.findViewById(R.id.right_btn).performClick();
        assertFalse(mainActivity.isFinishing());
        // The permission notice is the next activity started once the update dialog is gone.
        Intent notice = shadowOf(mainActivity).getNextStartedActivity();
        assertEquals(PermissionNoticeActivity.class.getName(), notice.getComponent().getClassName());
        Activity noticeActivity = Robolectric.buildActivity(PermissionNoticeActivity.class, notice).setup().get();
        // A Back key-up is ignored, so the notice cannot be left without agreeing.
        noticeActivity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(noticeActivity.isFinishing());
        noticeActivity.findViewById(R.id.iv_agree_permission).performClick();
        assertTrue(noticeActivity.isFinishing());

        // A later start: no consent dialog, no guide, straight to MainActivity, no second notice.
        ShadowDialog.reset();
        Activity splash2 = startSplash();
        assertNull(ShadowDialog.getLatestDialog());
        // The saved first-run flag keeps the guide hidden on this start.
        assertEquals(android.view.View.GONE, splash2.findViewById(R.id.viewPager).getVisibility());
        Intent main2 = nextStarted(splash2);
        MainActivity mainActivity2 = Robolectric.buildActivity(MainActivity.class, main2).setup().get();
        // After idling nothing is queued: the permission notice is not started a second time.
        idle();
        assertNull(shadowOf(mainActivity2).getNextStartedActivity());
    }

    /** The stand-in server's version record (the app's update check reads it). */
    private static com.google.gson.JsonObject serverVersion() throws Exception {
        // Reads the static server held by AppTestBase and its private data by reflection; the
        // JsonObject returned is the one the /app/version route serializes on each request, so
        // properties added to it change the next reply.
        java.lang.reflect.Field server = AppTestBase.class.getDeclaredField("sServer");
        server.setAccessible(true);
        java.lang.reflect.Field data = stub.ApiServer.class.getDeclaredField("mData");
        data.setAccessible(true);
        Object d = data.get(server.get(null));
        java.lang.reflect.Field version = d.getClass().getDeclaredField("version");
        version.setAccessible(true);
        return (com.google.gson.JsonObject) version.get(d);
    }

    /** Update check: no dialog unless newer; a forced update closes the app after either button. */
    @Test
    public void updateCheckAndForcedUpdate() throws Exception {
        // Set before any MainActivity below is built; the left-button check takes the browser
        // intent as the very next started activity.
        prefs().putBoolean("permissionHasTip", true);
        com.google.gson.JsonObject version = serverVersion();
        // checkPermission allows everything, so installing this manager blocks nothing else, while
        // checkExit turns System.exit into a SecurityException whose message carries the exit
        // status.
        SecurityManager exitBlocker = new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        try {
            // 1.0 is not newer than the app's version, so the update check should stay silent.
            version.addProperty("lastVersion", "1.0");
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> VClassApp.getInstance().readObject("site_domain") != null);
            // A wait cannot prove that a dialog never appears, so the looper is idled a fixed 20
            // times to let the version reply arrive before the check.
            for (int i = 0; i < 20; i++) idle();
            // instanceof is false for null too, so this also holds when no dialog was shown at
            // all.
            assertFalse(ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
            // With the arguments in this order, a three-part version counts as newer than the
            // two-part one it extends.
            assertTrue(Util.isNeedUpdate("1.0.1", "1.0"));

            version.addProperty("lastVersion", "1.1");
            // 2 is the forced value; the finally block puts back 1.
            version.addProperty("isForcedUpdate", 2);
            // Installed only for the forced runs, where an exit is expected.
            System.setSecurityManager(exitBlocker);
            for (int button : new int[]{R.id.left_btn, R.id.right_btn}) {
                // Reset so the wait below sees this run's dialog, not the one left over from the
                // previous button.
                ShadowDialog.reset();
                MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
                waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
                String exit = null;
                try {
                    ShadowDialog.getLatestDialog().findViewById(button).performClick();
                    // Idled inside the try, because the exit may come from a posted task rather
                    // than from the click itself.
                    for (int i = 0; i < 20; i++) idle();
                } catch (SecurityException e) {
                    exit = e.getMessage();
                }
                // exit stays null if nothing called System.exit, and the assertion then fails;
                // both buttons are expected to exit with status 0.
                assertEquals("exit 0", exit);
                assertTrue(main.isFinishing());
                // Only the left button opens the download page in a browser before exiting.
                if (button == R.id.left_btn) {
                    Intent browser = shadowOf(main).getNextStartedActivity();
                    assertEquals(Intent.ACTION_VIEW, browser.getAction());
                    assertTrue(browser.getDataString().endsWith("/page/download"));
                }
            }
        } finally {
            // The server record is static and shared with the other tests, so the security manager
            // is removed and the record put back even when an assertion above fails.
            System.setSecurityManager(null);
            version.addProperty("lastVersion", "1.1");
            version.addProperty("isForcedUpdate", 1);
        }
    }

    @Test
    public void refusingConsentClosesTheApp() throws Exception {
        Activity splash = startSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(dialog.isShowing());
        assertFalse(prefs().getBoolean("KEY_PRIVACY_AGREE", false));
        // A refusal is followed by neither MainActivity nor the guide.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
