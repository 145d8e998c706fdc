/*
 * Exercises the course screens: VisitorCourseActivity with its favourite toggle and teachers tab,
 * CoursePlayActivity's notes fragment and the more-notes list, and the product list a visitor
 * sees. Each is checked through views, toasts and started intents. The notes test sets the static
 * CoursePlayActivity.courses before building the activity, and dropCourses resets it after every
 * test so it does not reach the next one. The last test builds the two tree adapters directly on
 * hand-made courses and drives a RecyclerView through explicit measure and layout passes.
 */
package net.ixleria.vclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ixleria.vclass.bean.CourseUnit;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.treehelp.model.Node;
import net.ixleria.vclass.treehelp.adapter.TreeRecyclerViewAdapter;
import net.ixleria.vclass.view.activity.CourseNoteMoreActivity;
import net.ixleria.vclass.view.activity.CoursePlayActivity;
import net.ixleria.vclass.view.activity.VisitorCourseActivity;
import net.ixleria.vclass.view.activity.VisitorProductActivity;
import net.ixleria.vclass.view.activity.login.LoginActivity;
import net.ixleria.vclass.view.fragment.adapter.CourseDownloadTimeTableAdapter;
import net.ixleria.vclass.view.fragment.course.CourseNoteFragment;
import net.ixleria.vclass.view.fragment.entity.CourseUnitItemGroup;
import net.ixleria.vclass.widget.treerecyclerview.adpater.TreeRecyclerAdapter;
import net.ixleria.vclass.widget.treerecyclerview.adpater.TreeRecyclerType;
import net.ixleria.vclass.widget.treerecyclerview.factory.ItemHelperFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Course detail, teachers and notes; visitor browsing; the tree adapters. */
public class CourseScreensTest extends AppTestBase {

    /** Logs in test01 through the app's LoginActivity. */
    static void login() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.username_input_et)).setText("test01");
        ((EditText) a.findViewById(R.id.psw_input_et)).setText("123456");
        a.findViewById(R.id.tv_check).performClick();
        a.findViewById(R.id.btn_login).performClick();
        // Waits on the stored session instead of on MainActivity, so callers get no activity back.
        waitFor(() -> !prefs().getSid().isEmpty() && !prefs().getLibraryId().isEmpty());
    }

    /** A course as the server's course lists give it (id = productId). */
    static Course course(long id, String name) {
        // Id and productId carry the same value, as the server's course lists give them, so a
        // screen reading either finds the course.
        Course c = new Course();
        c.setId(id);
        c.setProductId(id);
        c.setName(name);
        return c;
    }

    static <T> T fragment(FragmentActivity a, Class<T> cls) {
        // Returns the first attached fragment of the type. It fails the test if none is attached,
        // as with a pager tab not yet created.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @After
    public void dropCourses() {
        CoursePlayActivity.courses = null;
    }

    @Test
    public void detailTeachersAndFavourite() {
        login();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VisitorCourseActivity.class)
                .putExtra(VisitorCourseActivity.PRODUCT_KEY, course(101, "英语口语入门"));
        VisitorCourseActivity a = Robolectric.buildActivity(VisitorCourseActivity.class, i).setup().get();
        View root = a.getWindow().getDecorView();
        // The detail text comes from the server after setup, so this wait also covers the request.
        waitFor(() -> text(root, R.id.learn_obj).equals("掌握日常英语会话"));
        assertEquals("英语初学者", text(root, R.id.product_for));
        assertEquals("英语口语入门", text(root, R.id.title_bar_tv));
        View favor = root.findViewById(R.id.iv_favor);
        assertTrue(!favor.isSelected());
        favor.performClick();
        // Each tap sends one favourite request. The toast text shows that request's reply has
        // arrived before the selected state is checked.
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(favor.isSelected());
        favor.performClick();
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!favor.isSelected());
        // The teachers tab lists the course's teacher once shown.
        ((android.support.v4.view.ViewPager) root.findViewById(R.id.view_page_knowledge_detail)).setCurrentItem(2);
        // Selecting page 2, the teachers tab, attaches its fragment so that fragment() can find
        // it.
        ListView teachers = (ListView) fragment(a, net.ixleria.vclass.view.fragment.course.CourseTeachersFragment.class)
                .getView().findViewById(R.id.teacher_listview);
        waitFor(() -> teachers.getAdapter() != null && teachers.getAdapter().getCount() == 1);
    }

    @Test
    public void notesOfCourseAndUnit() {
        login();
        // A fresh empty list is in place before the activity is built; dropCourses sets it back to
        // null afterwards.
        CoursePlayActivity.courses = new ArrayList<>();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CoursePlayActivity.class)
                .putExtra("mCourse", course(102, "日语五十音"));
        CoursePlayActivity a = Robolectric.buildActivity(CoursePlayActivity.class, i).setup().get();
        View notes = fragment(a, CourseNoteFragment.class).getView();
        // Lets the fragment's first loads run before the note box is used.
        idle();
        // An empty note is refused.
        notes.findViewById(R.id.submit_note_btn).performClick();
        assertEquals("笔记内容不能为空", ShadowToast.getTextOfLatestToast());
        // Saved on the default unit (the first playable one), then listed.
        EditText input = (EditText) notes.findViewById(R.id.note_input_et);
        input.setText("あ行要多练");
        notes.findViewById(R.id.submit_note_btn).performClick();
        waitFor(() -> text(notes, R.id.note_total_count).equals("共1条笔记"));
        // A saved note clears the input box.
        assertEquals("", input.getText().toString());
        // A unit picked in the timetable loads that unit's note into the box.
        CourseUnit unit = new CourseUnit();
        unit.setId(10211);
        unit.setProductId(102);
        // The broadcast the timetable sends when a unit is picked. Unit 10211 of product 102 is
        // the one the note was saved on, so its text comes back into the box.
        a.sendBroadcast(new Intent("net.ixleria.vclass.REFRESH_CURRENT_COURSE_UNIT_ACTION").putExtra("courseUnit", unit));
        waitFor(() -> input.getText().toString().equals("あ行要多练"));
        // "More notes" lists all notes of the course.
        notes.findViewById(R.id.tv_note_more).performClick();
        // The application-wide queue catches the start whatever context the fragment used to start
        // it.
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CourseNoteMoreActivity.class.getName(), more.getComponent().getClassName());
        CourseNoteMoreActivity m = Robolectric.buildActivity(CourseNoteMoreActivity.class, more).setup().get();
        ListView list = (ListView) m.findViewById(R.id.pull_refresh_list);
        // The count must exceed the header and footer views, that is, at least one note row is
        // listed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
    }

    @Test
    public void visitorBrowsesProductsAndOpensCourse() {
        // No login: after the singletons are dropped, the product list is opened as a visitor.
        VisitorProductActivity a = Robolectric.buildActivity(VisitorProductActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.pull_refresh_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        idle();
        // The visitors' list comes whole: the four products marked for visitors, once each.
        assertEquals("[英语口语入门, 日语五十音, Java 编程基础, 表格软件实用技巧]", LegacyScreensTest.names(a.getSupportFragmentManager().getFragments().get(0)).toString());
        assertEquals("共4个视频", text(a.getWindow().getDecorView(), R.id.tv_total_count));
        // Position 1 is the first product, after the list's header.
        list.performItemClick(null, 1, 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(VisitorCourseActivity.class.getName(), i.getComponent().getClassName());
        VisitorCourseActivity c = Robolectric.buildActivity(VisitorCourseActivity.class, i).setup().get();
        View root = c.getWindow().getDecorView();
        // Waits until the learning objective holds real content, not an empty string or the 当前无内容
        // placeholder.
        waitFor(() -> !text(root, R.id.learn_obj).isEmpty() && !text(root, R.id.learn_obj).equals("当前无内容"));
        RecyclerView units = (RecyclerView) root.findViewById(R.id.time_table_list);
        // More than one item means the timetable shows rows beyond a single one.
        waitFor(() -> units.getAdapter() != null && units.getAdapter().getItemCount() > 1);
    }

    @Test
    public void treeAdaptersExpandChaptersAndReportLeafClick() {
        // Live timetable adapter: every chapter is followed by its units.
        CourseUnit chapter = new CourseUnit();
        chapter.setName("第一章");
        CourseUnit u1 = new CourseUnit(), u2 = new CourseUnit();
        u1.setName("1.1");
        u2.setName("1.2");
        chapter.setSubList(Arrays.asList(u1, u2));
        // SHOW_ALL lists each chapter followed by all its units. One chapter with two units gives
        // 3 items, with u2 last at index 2.
        TreeRecyclerAdapter tree = new TreeRecyclerAdapter(TreeRecyclerType.SHOW_ALL);
        tree.setDatas(ItemHelperFactory.createTreeItemList(Arrays.asList(chapter), CourseUnitItemGroup.class, null));
        assertEquals(3, tree.getItemCount());
        assertEquals(u2, ((CourseUnitItemGroup) tree.getDatas().get(2)).getData());

        // Node tree adapter: a chapter click folds/unfolds its units, a unit click is reported.
        Course c = new Course(), l1 = new Course(), l2 = new Course();
        c.set_id(1L);
        l1.set_id(11L);
        l2.set_id(12L);
        c.setSubList(Arrays.asList(l1, l2));
        List<Node> clicked = new ArrayList<>();
        CourseDownloadTimeTableAdapter adapter = new CourseDownloadTimeTableAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(c), new ArrayList<>(), v -> { }, new TreeRecyclerViewAdapter.OnLeafNodeClickListener() {
                    public void onLeafNodeClick(View view, Node node, int position) { clicked.add(node); }
                    public void onLeafNodeLongClick(View view, Node node, int position) { }
                });
        RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
        rv.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        rv.setAdapter(adapter);
        layout(rv);
        // The node adapter starts expanded: the chapter plus its two leaves.
        assertEquals(3, adapter.getItemCount());
        rv.getChildAt(0).performClick();
        // A click on the chapter row folds its units away, leaving 1 item.
        assertEquals(1, adapter.getItemCount());
        // A layout pass after each change creates child views for the new items; without it,
        // getChildAt would not see the unfolded rows.
        layout(rv);
        rv.getChildAt(0).performClick();
        layout(rv);
        // Unfolded again, child 2 is the leaf l2. Only leaf clicks reach the listener, so the two
        // chapter clicks added nothing and exactly one node is recorded.
        rv.getChildAt(2).performClick();
        assertEquals(1, clicked.size());
        assertEquals(l2, clicked.get(0).getData());
    }

    private static void layout(RecyclerView rv) {
        // A fixed 1080x1920 size gives the RecyclerView room to lay out every row, so each item
        // has a child view to click.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }
}
