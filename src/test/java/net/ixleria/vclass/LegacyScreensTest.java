/*
 * Robolectric tests that drive screens against the server at APIProtocol.BASE and check what they
 * show. login() signs test01 in through the real login screen, and later requests depend on the
 * session and library ids it stores in the prefs. host() puts a fragment into a bare
 * FragmentActivity. names() reads product or course titles out of a page's list adapter so that
 * waitFor conditions can compare them. The expected names, ids and counts are those the server
 * returns for its fixed accounts, products and units.
 */
package net.ixleria.vclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.ixleria.vclass.bean.Knowledge;
import net.ixleria.vclass.bean.v2.Category;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.bean.v2.LibInfo;
import net.ixleria.vclass.bean.v2.Product;
import net.ixleria.vclass.bean.v2.Teacher;
import net.ixleria.vclass.fragment.KnowledgeTeacherFragment;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.presenter.login.RegisterPresenter;
import net.ixleria.vclass.view.activity.CategoryProductListActivity;
import net.ixleria.vclass.view.activity.MainActivity;
import net.ixleria.vclass.view.activity.ReadingActivity;
import net.ixleria.vclass.view.activity.SearchProductActivity;
import net.ixleria.vclass.view.activity.login.LoginActivity;
import net.ixleria.vclass.view.activity.login.RegisterActivity;
import net.ixleria.vclass.view.activity.login.VerifyMobileActivity;
import net.ixleria.vclass.view.fragment.AllCourseFragment;
import net.ixleria.vclass.view.fragment.LearnCenterFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Screens of older versions of the app that nothing in the program opens. */
public class LegacyScreensTest extends AccountTestBase {

    /**
     * Drives the login screen as a user would, and returns only after the session id and library
     * id have both been stored.
     */
    static void login() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.username_input_et)).setText("test01");
        ((EditText) a.findViewById(R.id.psw_input_et)).setText("123456");
        // The agreement tick has to be set first; without it the login button only shows a toast
        // asking for it (see LoginTest).
        a.findViewById(R.id.tv_check).performClick();
        a.findViewById(R.id.btn_login).performClick();
        // Login replies asynchronously, so the method waits on the stored prefs rather than on the
        // click.
        waitFor(() -> !prefs().getSid().isEmpty() && !prefs().getLibraryId().isEmpty());
    }

    /** The fragment in a plain host Activity (the program has no host for it). */
    static <T extends Fragment> T host(T fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so getView() is already non-null when the
        // caller uses it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Names of the products (or learning-centre courses) a list page shows. */
    static List<String> names(Fragment page) {
        List<String> names = new ArrayList<>();
        // Product pages and learning-centre pages both use the pull_refresh_list id; the page must
        // already have its view.
        ListAdapter adapter = ((ListView) page.getView().findViewById(R.id.pull_refresh_list)).getAdapter();
        // Before the first reply the list has no adapter, so the result is an empty list rather
        // than an exception, and a waitFor condition can simply try again.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Items of any other type are skipped; an item matches at most one of the two checks.
            if (adapter.getItem(i) instanceof Product) names.add(((Product) adapter.getItem(i)).getName());
            if (adapter.getItem(i) instanceof Course) names.add(((Course) adapter.getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void allCoursesByCategoryAndSearch() {
        // The category and search requests need the session that login stores.
        login();
        AllCourseFragment all = host(new AllCourseFragment());
        GridView grid = all.getView().findViewById(R.id.category_grid_list);
        // Two categories are expected from the server.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

        // The category popup lists "全部课程" and the categories; a pick names the search's category.
        TextView area = all.getView().findViewById(R.id.search_area_tv);
        area.performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView popList = pop.getContentView().findViewById(R.id.category_listview);
        // Three rows: "全部课程" plus the two categories.
        assertEquals(3, popList.getAdapter().getCount());
        // Index 0 is "全部课程", so index 2 is the second category; the click goes to the row view
        // itself, not through the ListView item click.
        popList.getAdapter().getView(2, null, popList).performClick();
        assertEquals("职业技能", area.getText().toString());
        ((EditText) all.getView().findViewById(R.id.search_text_edit)).setText("编程进阶");
        all.getView().findViewById(R.id.search_submit_img).performClick();
        // The started Intent is only recorded, so the test builds the search screen from it by
        // hand.
        Intent search = started(all.getActivity(), SearchProductActivity.class);
        SearchProductActivity s = Robolectric.buildActivity(SearchProductActivity.class, search).setup().get();
        Fragment results = s.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // Ten matches are expected for this query and category.
        waitFor(() -> names(results).size() == 10);
        assertTrue(names(results).get(0).startsWith("编程进阶"));

        // A category opens its product list with one tab per sub-category after "全部课程".
        grid.performItemClick(null, 0, 0);
        // Grid item 0 is the first category, whose name is passed as the category_name extra.
        Intent cat = started(all.getActivity(), CategoryProductListActivity.class);
        assertEquals("语言学习", cat.getStringExtra("category_name"));
        CategoryProductListActivity c = Robolectric.buildActivity(CategoryProductListActivity.class, cat).setup().get();
        // Three tabs: "全部课程" and two sub-categories.
        assertEquals(3, ((android.view.ViewGroup) c.findViewById(R.id.hsv_content)).getChildCount());
        // Fragment 0 is the "全部课程" tab.
        Fragment allTab = c.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> names(allTab).size() == 2);
        // The bracketed form is List.toString, so this checks both the names and their order.
        assertEquals("[英语口语入门, 日语五十音]", names(allTab).toString());
    }

    @Test
    public void learnCentreAndAddFavourite() throws Exception {
        // The learning centre asks the server for test01's data.
        login();
        LearnCenterFragment centre = host(new LearnCenterFragment());
        List<Fragment> pages = centre.getChildFragmentManager().getFragments();
        // This waits for all three child pages and for the favourites page's view, which names()
        // reads at the end.
        waitFor(() -> pages.size() == 3 && pages.get(2).getView() != null);
        // The learning page loads at once (the server's list for test01; empty unless a course was opened).
        Fragment learning = pages.get(0);
        waitFor(() -> !learning.getView().findViewById(R.id.loading_layout).isShown());
        // The list is shown exactly when it has items, so this holds whether or not test01 already
        // has a record.
        assertEquals(!names(learning).isEmpty(), learning.getView().findViewById(R.id.pull_refresh_list).isShown());
        // A unit heard in the player (its lesson record) lists the course after the learned_refresh broadcast.
        HttpURLConnection record = (HttpURLConnection) new URL(APIProtocol.BASE + "/course/record").openConnection();
        // With output enabled, HttpURLConnection sends a POST; the body is written directly and
        // does not go through any app code.
        record.setDoOutput(true);
        record.getOutputStream().write(("sid=" + prefs().getSid() + "&productId=101&courseUnitId=10111").getBytes(StandardCharsets.UTF_8));
        // Reading the response code sends the request; a 200 means the record exists before the
        // broadcast asks for a reload.
        assertEquals(200, record.getResponseCode());
        // This action string must match the one the learning page listens for.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.net.ixleria.vclass.learned_refresh"));
        waitFor(() -> names(learning).contains("英语口语入门"));
        // Adding a favourite turns to the favourites page, which then lists it.
        centre.showFavorFragment("103");
        waitFor(() -> names(pages.get(2)).contains("Java 编程基础"));
        // Index 2 of the pager is the favourites page.
        assertEquals(2, ((ViewPager) centre.getView().findViewById(R.id.learn_center_viewpager)).getCurrentItem());
    }

    @Test
    public void knowledgeTeacherPageShowsTheUnitTeacherAlsoWhenRebuilt() {
        Knowledge unit = new Knowledge();
        unit.setKnowUnitId("10111");
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The tag lets the test find the rebuilt instance after recreate, because recreate
        // replaces the fragment object.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new KnowledgeTeacherFragment(unit), "t").commitNow();
        // The system rebuilds the page (rotation) with the no-argument constructor.
        host.recreate();
        // host.get() now returns the recreated activity.
        ListView list = host.get().getSupportFragmentManager().findFragmentByTag("t").getView().findViewById(R.id.teacher_listview);
        // The server lists exactly one teacher, "王老师", for unit 10111.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("王老师", ((Teacher) list.getAdapter().getItem(0)).getTeacherName());

        // Left before the reply for an unknown unit arrives, the page ends quietly.
        unit.setKnowUnitId("1");
        ActivityController<FragmentActivity> left = Robolectric.buildActivity(FragmentActivity.class).setup();
        // This second fragment gets the same Knowledge object, now set to unit "1".
        left.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new KnowledgeTeacherFragment(unit)).commitNow();
        // The host is destroyed right after the fragment is added, before the reply can arrive.
        left.pause().stop().destroy();
        // idle() is called twenty times so the late reply can be handled after the destroy; the
        // test fails only if that throws.
        for (int i = 0; i < 20; i++) idle();
    }

    @Test
    public void readingListsItsItems() {
        login();
        ReadingActivity r = Robolectric.buildActivity(ReadingActivity.class).setup().get();
        TextView total = r.findViewById(R.id.tv_total_count);
        // The pattern accepts any count, for example "共12个期刊".
        waitFor(() -> total.getText().toString().matches("共\\d+个期刊"));
    }

    @Test
    public void oldRegistrationReachesTheRegisterEndpoint() {
        // Gson builds the LibInfo from JSON, with libId 1 and name cityLib.
        LibInfo lib = new Gson().fromJson("{\"libId\":1,\"name\":\"cityLib\"}", LibInfo.class);
        // The library is passed in the public_account_for_register extra.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("public_account_for_register", lib)).setup().get();
        ((EditText) reg.findViewById(R.id.edt_account)).setText("legacy01");
        ((EditText) reg.findViewById(R.id.edt_mobile)).setText("13900001111");
        ((EditText) reg.findViewById(R.id.edt_password)).setText("123456");
        RegisterPresenter presenter = new RegisterPresenter();
        // The presenter is attached by hand, with the activity as both arguments, and register()
        // is called directly rather than through a button.
        presenter.attachView(reg, reg);
        presenter.register();
        // A successful register() opens the mobile verification screen.
        Intent verify = started(reg, VerifyMobileActivity.class);
        VerifyMobileActivity v = Robolectric.buildActivity(VerifyMobileActivity.class, verify).setup().get();
        ((EditText) v.findViewById(R.id.edit_mobile_num)).setText(smsCode("13900001111"));
        v.findViewById(R.id.btn_submit_verify_code).performClick();
        started(v, MainActivity.class);
        // A session id is stored only after verification reaches MainActivity.
        assertTrue(!prefs().getSid().isEmpty());
    }
}
