/*
 * Drives the catalog screens end to end under Robolectric. Each test logs in, or stays a visitor,
 * and opens CategoryActivity, SpecialActivity, ReadingDetailActivity or SearchActivity with the
 * extras the app itself passes. It then idles the paused main looper until the server's replies
 * show up in the views. started takes intents off a shadow activity's queue and open builds the
 * matching activity from one, so each navigation step is checked through both the intent and the
 * screen it produces. pull and layout feed touch events and measure passes to drive XListView's
 * header and footer and FlowLayout's row wrapping.
 */
package net.ixleria.vclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import net.ixleria.vclass.bean.CourseUnit;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.model.entity.main.SearchCategoryDto;
import net.ixleria.vclass.utils.StringUtils;
import net.ixleria.vclass.view.activity.CategoryActivity;
import net.ixleria.vclass.view.activity.CourseDetailActivity;
import net.ixleria.vclass.view.activity.ReadingDetailActivity;
import net.ixleria.vclass.view.activity.SearchActivity;
import net.ixleria.vclass.view.activity.MainActivity;
import net.ixleria.vclass.view.activity.SpecialActivity;
import net.ixleria.vclass.view.activity.login.LoginActivity;
import net.ixleria.vclass.view.activity.login.WebViewActivity;
import net.ixleria.vclass.widget.FlowLayout;
import net.ixleria.vclass.widget.pulltorefresh.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The catalog jobs, and the rules of XListView and FlowLayout they use. */
public class CatalogTest extends AppTestBase {

    /** Logs test01 in through LoginActivity; returns the MainActivity it opens. */
    static MainActivity login() {
        // Stored before LoginActivity is built, so the flag is already in the preferences when its
        // setup runs.
        prefs().putBoolean("permissionHasTip", true);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.username_input_et)).setText("test01");
        ((EditText) a.findViewById(R.id.psw_input_et)).setText("123456");
        a.findViewById(R.id.tv_check).performClick();
        a.findViewById(R.id.btn_login).performClick();
        // Login replies asynchronously, so started waits for the MainActivity intent before open
        // builds the activity from it.
        return open(MainActivity.class, started(a, MainActivity.class));
    }

    /**
     * Drains every intent queued on from while waiting and keeps the last one whose component
     * class is cls. Intents for other activities are consumed and lost, so a test needing them
     * must read them first. If no match arrives within waitFor's 1000 rounds, the assertion there
     * fails.
     */
    static Intent started(Activity from, Class<? extends Activity> cls) {
        // A one-element array, because the lambda can only capture effectively final locals but
        // must hand the match back.
        Intent[] found = {null};
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the requests made in
        // onCreate are already queued when this returns.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** CategoryActivity as CategoryGridViewAdapter opens it. */
    static CategoryActivity category(String name, int id, int parentId) {
        Context c = RuntimeEnvironment.getApplication();
        // The title bar shows name. With id 21 and parentId 2, the tests below expect the child
        // menu to read 编程 and the parent menu 职业技能.
        return open(CategoryActivity.class, new Intent(c, CategoryActivity.class)
                .putExtra("name", name).putExtra("id", id).putExtra("parentId", parentId));
    }

    static String text(Object in, int id) {
        // An Activity is searched from its decor view, so both activities and views already found,
        // such as the list itself for its footer hint, can be passed.
        View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static XListView list(Activity a) {
        return (XListView) a.findViewById(R.id.pull_refresh_list);
    }

    static Course row(ListView list, int position) {
        // Positions count the list's header view, which is why the tests read courses from
        // position 1 onward.
        return (Course) list.getItemAtPosition(position);
    }

    static String get(String url) throws Exception {
        // The \A delimiter matches only at the start of the input, so next() returns the whole
        // body as one token. An empty body would make next() throw NoSuchElementException.
        // try-with-resources closes the stream.
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** A category's courses, a tap opens the course H5 page, whose finishPage closes it. */
    @Test
    public void categoryCourseOpensDetailPage() throws Exception {
        login();
        CategoryActivity a = category("编程", 21, 2);
        // The total label changes only once the first page has arrived, so it also signals that
        // loading is done.
        waitFor(() -> "共10个视频".equals(text(a, R.id.tv_total_count)));
        assertEquals("编程", text(a, R.id.title_bar_tv));
        XListView list = list(a);
        Course course = row(list, 1);
        assertEquals(103, course.getId());
        // Goes through the list's item-click listener with no row view: position 1, the first
        // course, id 0.
        list.performItemClick(null, 1, 0);
        Intent intent = started(a, WebViewActivity.class);
        // Rebuilt from the logged-in session's library id, sid and user id, so it matches only
        // once login has stored them.
        String url = StringUtils.getCourseDetailUrl(prefs().getLibraryId(), "103", prefs().getSid(),
                "" + prefs().getUserId(), course.getName());
        assertEquals(url, intent.getStringExtra("url"));
        // Fetches the page itself to check that it carries the course title and the
        // android.finishPage() call the WebView bridge answers.
        String html = get(url);
        assertTrue(html.contains("Java 编程基础") && html.contains("android.finishPage()"));

        WebViewActivity page = open(WebViewActivity.class, intent);
        assertEquals("Java 编程基础", text(page, R.id.title_bar_tv));
        WebView web = (WebView) page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The page registers a JavaScript interface named android. Calling its finishPage by
        // reflection plays the part of the script's call.
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        java.lang.reflect.Method finishPage = bridge.getClass().getMethod("finishPage");
        // Needed when the interface's class is not public, even though the method is public.
        finishPage.setAccessible(true);
        finishPage.invoke(bridge);
        assertTrue(page.isFinishing());

        // CourseDetailActivity, as the download list opens it, redirects to the same page and closes.
        CourseDetailActivity detail = open(CourseDetailActivity.class, new Intent(page, CourseDetailActivity.class)
                .putExtra("isFromDownloadPage", true).putExtra("course", course).putExtra("courseUnit", new CourseUnit()));
        // The redirect is started during setup, so it is already queued and the screen is already
        // finishing.
        assertEquals(url, shadowOf(detail).getNextStartedActivity().getStringExtra("url"));
        assertTrue(detail.isFinishing());

        // The category visit was reported (type 1) and its reply read.
        waitFor(() -> ShadowLog.getLogsForTag("CategoryActivity").stream()
                .anyMatch(l -> l.msg.startsWith("sendStatisticMsgSuccess==>code=0")));
    }

    /** A visitor's tap goes to the login page instead of the course. */
    @Test
    public void visitorTapGoesToLogin() {
        // No login here: the singletons were dropped after the previous test, so the preferences
        // hold no session and the tap is handled as a visitor's.
        CategoryActivity a = category("英语", 11, 1);
        waitFor(() -> "共1个视频".equals(text(a, R.id.tv_total_count)));
        list(a).performItemClick(null, 1, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Exactly one activity was started: the tap opened the login page and no course page
        // besides.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Load more, no more, pull-down refresh, the sub-category filter, the search button. */
    @Test
    public void categoryPagingFilterAndSearch() {
        login();
        CategoryActivity a = category("编程", 21, 2);
        XListView list = list(a);
        waitFor(() -> "共10个视频".equals(text(a, R.id.tv_total_count)));
        // The menu titles fill in separately from the list, so the child title gets a wait of its
        // own.
        waitFor(() -> "编程".equals(text(a, R.id.tv_child_menu_title)));
        assertEquals("职业技能", text(a, R.id.tv_parent_menu_title));

        // Tapping the footer loads page 1 (one more), then stops loading with "no more".
        View footer = list.findViewById(R.id.xlistview_footer_content);
        // The footer click loads the next page. The count going from 10 to 11 shows that page 0
        // held 10 courses and page 1 held 1.
        footer.performClick();
        waitFor(() -> "共11个视频".equals(text(a, R.id.tv_total_count)));
        // A page shorter than 10 (here 1) ends paging: the hint switches to no_more_data and the
        // spinner is hidden.
        assertEquals(str(R.string.no_more_data), text(list, R.id.xlistview_footer_hint_textview));
        assertEquals(View.INVISIBLE, list.findViewById(R.id.xlistview_footer_progressbar).getVisibility());

        // Pulling the header down past its height refreshes: page 0 replaces the list.
        pull(list, 400);
        // Right after the 400 px drag, the header already shows the loading hint, before the
        // refresh reply arrives.
        assertEquals(str(R.string.xlistview_header_hint_loading), text(list, R.id.xlistview_header_hint_textview));
        // The refresh reloads page 0 only, so the count drops back from 11 to 10.
        waitFor(() -> "共10个视频".equals(text(a, R.id.tv_total_count)));
        assertEquals(str(R.string.xlistview_header_hint_normal), text(list, R.id.xlistview_header_hint_textview));
        // One more idle gives the header's scroll-back time to finish, so the header container's
        // height is 0.
        idle();
        assertEquals(0, ((View) list.findViewById(R.id.xlistview_header_content).getParent()).getHeight());
        // The drag's down and up events must not have been taken as a tap on a course row.
        assertNull(shadowOf(a).getNextStartedActivity());    // the pull opened no course

        // The child tab's popup lists "all" and the parent's sub-categories; 办公软件 narrows the list.
        a.findViewById(R.id.layout_category_child).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView choices = (ListView) popup.getContentView();
        // 3 rows: the "all" entry plus the parent's two sub-categories, 编程 and 办公软件.
        assertEquals(3, choices.getAdapter().getCount());
        assertEquals(str(R.string.filter_all), ((SearchCategoryDto) choices.getAdapter().getItem(0)).getName());
        // The sub-category the screen was opened with (编程) is the one marked.
        View marked = choices.getAdapter().getView(1, null, choices).findViewById(R.id.tv_filter_text);
        // Row 1 is 编程, the sub-category id 21 opened the screen with, drawn in color_green.
        assertEquals(a.getResources().getColor(R.color.color_green), ((TextView) marked).getCurrentTextColor());
        // Position 2 is 办公软件. Picking it closes the popup and reloads the list, which now holds
        // only course 104.
        choices.performItemClick(null, 2, 2);
        assertFalse(popup.isShowing());
        waitFor(() -> "共1个视频".equals(text(a, R.id.tv_total_count)));
        assertEquals("办公软件", text(a, R.id.title_bar_tv));
        assertEquals(104, row(list, 1).getId());

        // A new parent in the parent tab's popup resets the child filter to "all".
        a.findViewById(R.id.layout_category_parent).performClick();
        // The parent tab refills the same popup ListView, now with parent categories; row 1 is
        // 语言学习.
        assertEquals("语言学习", ((SearchCategoryDto) choices.getAdapter().getItem(1)).getName());
        choices.performItemClick(null, 1, 1);
        waitFor(() -> "共2个视频".equals(text(a, R.id.tv_total_count)));
        assertEquals(str(R.string.filter_all), text(a, R.id.tv_child_menu_title));

        // With fewer than 10 shown, load more asks for nothing: the footer stops at once.
        footer.performClick();
        // Two courses is fewer than a page of 10, so load more sends no request and the footer
        // shows no_more_data at once.
        assertEquals(str(R.string.no_more_data), text(list, R.id.xlistview_footer_hint_textview));
        assertEquals(View.INVISIBLE, list.findViewById(R.id.xlistview_footer_progressbar).getVisibility());

        a.findViewById(R.id.btn_search).performClick();
        // The search button opens SearchActivity.
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A finger drag down the list by dy pixels, then lifted. */
    static void pull(View v, int dy) {
        // All events share one timestamp; only their positions matter to the list's pull handling.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // Moves in 20 px steps from y=10 to y=10+dy. With dy=400 that is 21 moves, the last at
        // y=410.
        for (int y = 10; y <= 10 + dy; y += 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        // Lifting the finger at the last position is what ends the pull and starts the refresh.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 10 + dy, 0));
    }

    /** The home banners: type 1 opens the subject page with its courses, type 2 the reading page. */
    @Test
    public void bannersOpenSubjectAndReadingPages() {
        MainActivity main = login();
        ViewPager pager = (ViewPager) main.findViewById(R.id.auto_banner_layout).findViewById(R.id.viewPager);
        // Banner pages arrive with the home screen's data, so this waits for the adapter and at
        // least one page.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        Intent special = null, reading = null;
        // Taps banners until one intent of each kind has been seen. Any intent not for
        // SpecialActivity is taken as the reading page.
        for (int i = 0; i < pager.getChildCount() && (special == null || reading == null); i++) {
            pager.getChildAt(i).findViewById(R.id.iv_item_image).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next.getComponent().getClassName().equals(SpecialActivity.class.getName())) special = next;
            else reading = next;
        }

        // The banner's subject id travels as the int extra subId.
        assertEquals(1, special.getExtras().getInt("subId"));
        SpecialActivity s = open(SpecialActivity.class, special);
        XListView list = list(s);
        waitFor(() -> "新生入门专题".equals(text(s, R.id.tv_brief_title)));
        assertEquals("精选入门课程，助你快速开始学习。", text(s, R.id.tv_brief_content));
        // The wrapped adapter leaves out XListView's header and footer, so 3 is the number of
        // courses. row(list, 2) counts the header, which makes it the second course.
        assertEquals(3, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        assertEquals(101, row(list, 2).getId());
        list.performItemClick(null, 2, 0);
        // The detail URL carries productId=101 followed by a further parameter.
        assertTrue(shadowOf(s).getNextStartedActivity().getStringExtra("url").contains("productId=101&"));
        waitFor(() -> ShadowLog.getLogsForTag("SpecialActivity").stream()
                .anyMatch(l -> l.msg.startsWith("sendStatisticMsgSuccess==>code=0")));

        assertEquals("本月阅读推荐", reading.getStringExtra("title"));
        String url = reading.getStringExtra("url");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, ReadingDetailActivity hides the WebView, shows the error layout
        // and loads nothing, as the next asserts check.
        shadowOf(cm).setActiveNetworkInfo(null);
        ReadingDetailActivity r = open(ReadingDetailActivity.class, reading);
        WebView web = (WebView) r.findViewById(R.id.webview);
        assertEquals("本月阅读推荐", text(r, R.id.title_bar_tv));
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, r.findViewById(R.id.error_layout).getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());
        // The saved NetworkInfo is restored before the refresh tap, so the retry finds a
        // connection and loads the reading URL.
        shadowOf(cm).setActiveNetworkInfo(network);
        r.findViewById(R.id.empty_error_refresh_text).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    /** Keyword search with paging, the per-user history in FlowLayout, clearing it. */
    @Test
    public void searchHistoryAndPaging() {
        login();
        SearchActivity a = open(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        EditText field = (EditText) a.findViewById(R.id.et_search);
        FlowLayout flow = (FlowLayout) a.findViewById(R.id.flowLayout);
        XListView list = list(a);
        // Without stored words for this user, the history section stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.layout_history).getVisibility());

        // A blank keyword starts no search and records nothing.
        field.setText("   ");
        // Three spaces count as blank: no search runs and no word is recorded.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(0, flow.getChildCount());

        // A keyword with no results is still recorded, as the history order below shows.
        search(field, "不存在");
        waitFor(() -> a.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        search(field, "编程");
        waitFor(() -> "共10个视频".equals(text(a, R.id.tv_total_count)));
        // Same paging as the category list: 10 courses on page 0, 1 on page 1.
        list.findViewById(R.id.xlistview_footer_content).performClick();
        waitFor(() -> "共11个视频".equals(text(a, R.id.tv_total_count)));
        search(field, "日语");
        waitFor(() -> "共1个视频".equals(text(a, R.id.tv_total_count)));
        assertEquals(102, row(list, 1).getId());

        // Newest first, kept under the user's own key.
        assertEquals(Arrays.asList("日语", "编程", "不存在"), words(flow));
        // The history is stored under a key ending in the user id, so each user has a list of
        // their own.
        assertTrue(prefs().getString("search_history_list_key_" + prefs().getUserId(), "").contains("日语"));

        // Tapping a history word searches it again and moves it to the front.
        flow.getChildAt(1).performClick();
        waitFor(() -> "共10个视频".equals(text(a, R.id.tv_total_count)));
        assertEquals("编程", field.getText().toString());
        // Searching 编程 again moves it from the middle to the front; the other words keep their
        // order.
        assertEquals(Arrays.asList("编程", "日语", "不存在"), words(flow));

        // FlowLayout rows: words sit left to right and wrap when the next does not fit.
        View w0 = flow.getChildAt(0), w1 = flow.getChildAt(1), w2 = flow.getChildAt(2);
        // At 2000 px all three words fit on one row. They share a top, and each starts past the
        // previous word's right edge.
        layout(flow, 2000);
        assertEquals(w0.getTop(), w2.getTop());
        assertTrue(w1.getLeft() > w0.getRight() && w2.getLeft() > w1.getRight());
        // The width ends halfway into where w1 would sit after w0, so w1 wraps, and w1 and w2
        // together do not fit either. Each word then starts its own row at the left edge.
        layout(flow, w0.getRight() + w1.getWidth() / 2);
        assertEquals(w0.getLeft(), w1.getLeft());
        assertTrue(w1.getTop() > w0.getBottom() && w2.getTop() > w1.getBottom());
        // The measured height ends at the last row's bottom plus the bottom padding.
        assertEquals(flow.getMeasuredHeight(), w2.getBottom() + flow.getPaddingBottom());

        // At most 5 words are kept: the oldest goes first.
        for (String w : new String[]{"Python", "Git", "Linux"}) search(field, w);
        // Three more searches make 6 words. The cap of 5 drops 不存在, the oldest.
        assertEquals(Arrays.asList("Linux", "Git", "Python", "编程", "日语"), words(flow));

        a.findViewById(R.id.clear_history_layout).performClick();
        assertEquals(0, flow.getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.layout_history).getVisibility());
        // Clearing stores the empty list "[]" instead of removing the key.
        assertEquals("[]", prefs().getString("search_history_list_key_" + prefs().getUserId(), ""));
    }

    static void layout(View v, int width) {
        // An EXACTLY width makes FlowLayout wrap against that width. An UNSPECIFIED height lets it
        // report the full height of its rows.
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        v.layout(0, 0, width, v.getMeasuredHeight());
    }

    static void search(EditText field, String keyword) {
        field.setText(keyword);
        // The IME search action is what starts the search; setting the text alone does not.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static List<String> words(ViewGroup flow) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) out.add(((TextView) flow.getChildAt(i)).getText().toString());
        return out;
    }
}
