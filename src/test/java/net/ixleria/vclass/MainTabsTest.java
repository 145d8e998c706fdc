/*
 * Robolectric tests drive MainActivity's bottom tabs, first as a visitor and then as user test01
 * logged in through LoginActivity. A @Before hook sets the privacy, permission-tip and first-run
 * preferences before any activity is built. Helpers read the simple class name of the next started
 * intent, perform the login and return a MainActivity built from the login's outgoing intent, and
 * instantiate banner pages straight from the pager adapter. Each test waits on asynchronous loads
 * with waitFor and idle, then checks the recorded intents, the latest dialog and the latest toast.
 */
package net.ixleria.vclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import net.ixleria.vclass.view.activity.MainActivity;
import net.ixleria.vclass.view.activity.login.LoginActivity;
import net.ixleria.vclass.view.fragment.LearnCenterCourseFragment;
import net.ixleria.vclass.widget.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab, the learning centre tab, the profile tab and the loading dialog. */
public class MainTabsTest extends AppTestBase {

    /**
     * Runs before each test, so MainActivity reads these flags on its first setup rather than
     * after it.
     */
    @Before
    public void pastTheGates() {
        prefs().putBoolean("KEY_PRIVACY_AGREE", true);
        prefs().putBoolean("permissionHasTip", true);
        prefs().saveFirstRun();
    }

    /**
     * Returns the simple class name of the next intent the activity started, or null when none is
     * queued. getNextStartedActivity removes the intent it returns, so a second call sees the
     * following one. The regex drops everything up to the last dot, so
     * ".view.activity.login.LoginActivity" becomes "LoginActivity".
     */
    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** Logs in as test01 through LoginActivity; the loading dialog shows around the request. */
    private static MainActivity loginAndOpenMain() {
        // The visitor activity must finish loading a library id before the tab click below means
        // anything, hence the wait on getLibraryId.
        MainActivity visitor = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !prefs().getLibraryId().isEmpty());
        // Without a login, the learning-centre tab starts LoginActivity instead of switching page.
        visitor.findViewById(R.id.fragment_bottom_all).performClick();
        assertEquals("LoginActivity", started(visitor));
        // Robolectric records started intents but does not launch them, so LoginActivity is built
        // here by hand.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_input_et)).setText("test01");
        ((EditText) login.findViewById(R.id.psw_input_et)).setText("123456");
        login.findViewById(R.id.tv_check).performClick();
        login.findViewById(R.id.btn_login).performClick();
        // peek leaves the intent queued, so the same intent is still there for
        // getNextStartedActivity when the logged-in MainActivity is built below.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // By the time the next activity is queued, the latest dialog must be the LoadingDialog and
        // must already be dismissed.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        assertFalse(loading.isShowing());
        // Building from the login's own intent carries over whatever extras LoginActivity put on
        // it.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /**
     * Calls instantiateItem on the adapter directly so any page can be clicked without scrolling
     * the pager; returns that page's image view.
     */
    private static View bannerPage(MainActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.auto_banner_layout).findViewById(R.id.viewPager);
        return ((View) pager.getAdapter().instantiateItem(pager, position)).findViewById(R.id.iv_item_image);
    }

    @Test
    public void homeTabForAVisitor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView reading = main.findViewById(R.id.read_gridview);
        ViewPager categories = main.findViewById(R.id.category_viewpager);
        // The default library arrives after the first load; its broadcast reloads the page.
        waitFor(() -> reading.getAdapter() != null && categories.getAdapter() != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.auto_banner_layout).getVisibility());
        // A visitor's reading grid holds between one and four items.
        assertTrue(reading.getAdapter().getCount() > 0 && reading.getAdapter().getCount() <= 4);
        assertEquals(View.VISIBLE, main.findViewById(R.id.read_layout).getVisibility());

        // Page 1 opens a reading detail whose "url" ends in "/page/reading". Page 0 starts
        // LoginActivity for a visitor, whereas after login it starts SpecialActivity (see
        // bannerPageAfterLoad).
        bannerPage(main, 1).performClick();
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals("ReadingDetailActivity", reader.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertTrue(reader.getStringExtra("url").endsWith("/page/reading"));
        bannerPage(main, 0).performClick();
        assertEquals("LoginActivity", started(main));
        // The first category cell comes from the adapter's getView rather than the laid-out grid;
        // its click must pass the cell's label as the "name" extra.
        GridView grid = categories.getChildAt(0).findViewById(R.id.category_gridview);
        View cat = grid.getAdapter().getView(0, null, grid);
        cat.findViewById(R.id.item_layout).performClick();
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals("CategoryActivity", category.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(((TextView) cat.findViewById(R.id.tv_category_txt)).getText(), category.getStringExtra("name"));
        main.findViewById(R.id.search_layout).performClick();
        assertEquals("SearchActivity", started(main));
        // A reading item, like banner page 0, sends a visitor to LoginActivity.
        reading.getAdapter().getView(0, null, reading).findViewById(R.id.item_reading).performClick();
        assertEquals("LoginActivity", started(main));

        // Pull to refresh reloads the page, which ends the refreshing state.
        PullToRefreshScrollView scroll = main.findViewById(R.id.pull_to_refresh_scrollview);
        // A synthetic drag, all events sharing one timestamp: down at y=100, thirty moves from 120
        // to 700 in steps of 20, then up at 700, a 600-pixel pull.
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 700; y += 20) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
        // The up event sets the refreshing state at once; the wait then lasts until the reload
        // ends it.
        assertTrue(scroll.isRefreshing());
        waitFor(() -> !scroll.isRefreshing());
    }

    @Test
    public void learningCentreTabListsAndDeletes() {
        MainActivity main = loginAndOpenMain();
        // Waits for the home page and consumes the logged-in banner intent before the tab switch,
        // so later started-intent checks are not confused by it.
        bannerPageAfterLoad(main);
        main.findViewById(R.id.fragment_bottom_all).performClick();
        // Idling after each addToFavor lets each add be processed before the next one starts.
        for (String id : new String[]{"101", "102", "103"}) {
            main.addToFavor(id);
            idle();
        }
        // The centre fragment is found by type among the activity's fragments; if it is absent,
        // centre stays null and the next loop throws.
        LearnCenterCourseFragment centre = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LearnCenterCourseFragment) centre = (LearnCenterCourseFragment) f;
        }
        View favors = null;
        Fragment learning = null, learned = null;
        for (Fragment f : centre.getChildFragmentManager().getFragments()) {
            // The child pages are told apart only by their "studyStatus" argument: 3 is
            // favourites, 1 is learning and 2 is learned.
            int status = f.getArguments().getInt("studyStatus");
            if (status == 3) favors = f.getView();
            if (status == 1) learning = f;
            if (status == 2) learned = f;
        }
        // Effectively final copies are needed because the lambdas passed to waitFor may capture
        // only such variables.
        View favorsView = favors;
        TextView total = favorsView.findViewById(R.id.tv_total_count);
        waitFor(() -> "共5个视频".equals(total.getText().toString()));    // seeded 104 and 108, and the three added
        // The learning and learned pages list test01's seeded courses.
        Fragment learningPage = learning, learnedPage = learned;
        waitFor(() -> LegacyScreensTest.names(learningPage).contains("编程进阶：Python 入门")
                && LegacyScreensTest.names(learnedPage).contains("编程进阶：数据结构"));

        // Edit mode on the favourites page: nothing selected, then select all and confirm the delete.
        View cancel = centre.getView().findViewById(R.id.tv_cancel);
        // iv_manager enters edit mode, and the visible tv_cancel is the sign of it.
        centre.getView().findViewById(R.id.iv_manager).performClick();
        assertEquals(View.VISIBLE, cancel.getVisibility());
        // Delete with nothing selected only shows a toast and opens no dialog.
        favorsView.findViewById(R.id.tv_delete).performClick();
        assertEquals("当前未选中任何课程", ShadowToast.getTextOfLatestToast());
        // Select-all picks all five favourites, so the count reads 5.
        favorsView.findViewById(R.id.cb_select_all).performClick();
        assertEquals("共选择：5个", ((TextView) favorsView.findViewById(R.id.tv_select_count)).getText().toString());
        favorsView.findViewById(R.id.tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof net.ixleria.vclass.widget.CommonDialog);
        // Confirming the widget CommonDialog deletes the selection; the page ends empty and edit
        // mode closes, which hides cancel again.
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> favorsView.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cancel.getVisibility());
    }

    /**
     * Waits for the home page to load, then checks that banner page 0 starts SpecialActivity for a
     * logged-in user.
     */
    private static void bannerPageAfterLoad(MainActivity main) {
        GridView reading = main.findViewById(R.id.read_gridview);
        waitFor(() -> reading.getAdapter() != null);
        bannerPage(main, 0).performClick();
        assertEquals("SpecialActivity", started(main));
    }

    @Test
    public void profileTabVisitorAndLoggedIn() {
        MainActivity visitor = Robolectric.buildActivity(MainActivity.class).setup().get();
        visitor.findViewById(R.id.fragment_bottom_personal).performClick();
        idle();
        // A visitor sees the login layout, and the remove-account row is hidden.
        assertEquals(View.VISIBLE, visitor.findViewById(R.id.layout_login).getVisibility());
        assertEquals(View.GONE, visitor.findViewById(R.id.user_about_remove_account).getVisibility());
        // taps and opens are parallel arrays: each tap must start the activity at the same index.
        // Modify-password still leads a visitor to LoginActivity.
        int[] taps = {R.id.tv_login, R.id.tv_register, R.id.user_modify_password, R.id.user_about_vclass, R.id.user_setting};
        String[] opens = {"LoginActivity", "PublicLoginActivity", "LoginActivity", "AboutActivity", "SettingsActivity"};
        for (int i = 0; i < taps.length; i++) {
            visitor.findViewById(taps[i]).performClick();
            assertEquals(opens[i], started(visitor));
        }

        // Logging in builds a second MainActivity while the visitor one stays alive; both must
        // then show test01.
        MainActivity main = loginAndOpenMain();
        main.findViewById(R.id.fragment_bottom_personal).performClick();
        idle();
        TextView name = main.findViewById(R.id.personal_name_tv);
        waitFor(() -> "test01".equals(name.getText().toString()));
        // The MainActivity already open (singleTask) is told of the login by broadcast.
        TextView visitorName = visitor.findViewById(R.id.personal_name_tv);
        waitFor(() -> "test01".equals(visitorName.getText().toString()));
        assertEquals(View.GONE, visitor.findViewById(R.id.layout_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_login).getVisibility());
        main.findViewById(R.id.user_modify_password).performClick();
        assertEquals("ModifyPasswordActivity", started(main));
        main.findViewById(R.id.user_about_remove_account).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        // Remove-account opens the utils CommonDialog, a different class from the widget one used
        // for deleting. Its message contains "注销", and confirm only dismisses it.
        assertTrue(info instanceof net.ixleria.vclass.utils.CommonDialog && info.isShowing());
        assertTrue(((TextView) info.findViewById(R.id.tv_message)).getText().toString().contains("注销"));
        info.findViewById(R.id.tv_confirm).performClick();
        assertFalse(info.isShowing());
    }
}
