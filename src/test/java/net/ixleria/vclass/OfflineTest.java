/*
 * Robolectric tests cover queuing downloads from CoursePlayActivity, the DownloadFragment list and
 * playing a finished unit from its local playlist. Before each test the shadow MediaPlayer gets
 * 60-second media for any source, and every created player is collected in mPlayers; after each
 * test the static CoursePlayActivity.courses is cleared. Static helpers open the player for
 * PRODUCT, read timetable units, query course rows in the download database and lay out list rows.
 * downloadList chains openPlayer, the add button and addToDownloadList before hosting
 * DownloadFragment in a bare FragmentActivity, so the list tests start from a queued course and
 * unit. DownloadTest supplies login and the per-unit state and info lookups.
 */
package net.ixleria.vclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.IxleriaDownLoaderDBManager;
import com.ixleria.downLoad.db.factory.simplefactory.IxleriaKnowledgeDaoFactory;
import com.ixleria.downLoad.utils.FileUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ixleria.vclass.bean.CourseUnit;
import net.ixleria.vclass.view.activity.CoursePlayActivity;
import net.ixleria.vclass.view.fragment.DownloadFragment;
import net.ixleria.vclass.widget.treerecyclerview.adpater.TreeRecyclerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Add to downloads from the player, the download list, offline play. */
public class OfflineTest extends AppTestBase {
    /**
     * Shared with DownloadTest, so its dbState and info lookups refer to the same records these
     * tests create.
     */
    static final long PRODUCT = DownloadTest.PRODUCT, UNIT = DownloadTest.UNIT;
    /**
     * Holds every MediaPlayer created during a test, in creation order; last() reads the newest.
     */
    private final List<MediaPlayer> mPlayers = new ArrayList<>();

    @Before
    public void capturePlayers() {
        // Any data source becomes a 60000 ms media with no preparation delay, so both remote and
        // local URIs prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
    }

    @After
    public void dropCourses() {
        // courses is static, so it is reset here to keep one test's list from leaking into the
        // next.
        CoursePlayActivity.courses = null;
    }

    /** The player of product 101, started as the course lists start it (a Course in "mCourse"). */
    static ActivityController<CoursePlayActivity> openPlayer() {
        // The static list is set before the activity is built and cleared again by dropCourses.
        CoursePlayActivity.courses = new ArrayList<>();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CoursePlayActivity.class)
                .putExtra("mCourse", CourseScreensTest.course(PRODUCT, "英语口语入门"));
        ActivityController<CoursePlayActivity> c = Robolectric.buildActivity(CoursePlayActivity.class, i).setup();
        // Returns only once the timetable adapter holds five rows.
        waitFor(() -> units(c).getAdapter() != null && units(c).getAdapter().getItemCount() == 5);
        return c;
    }

    static RecyclerView units(ActivityController<CoursePlayActivity> c) {
        return (RecyclerView) c.get().getWindow().getDecorView().findViewById(R.id.time_table_list);
    }

    /** The unit the timetable shows at pos (1 is 10111), as its listeners take it. */
    static CourseUnit unit(ActivityController<CoursePlayActivity> c, int pos) {
        // Positions count rows of the flattened tree adapter, so a position's data is cast to
        // CourseUnit only where a unit sits (1 is 10111, 2 is 10112).
        return (CourseUnit) ((TreeRecyclerAdapter) units(c).getAdapter()).getDatas().get(pos).getData();
    }

    static List<IxleriaDownLoadInfo> courseRows() {
        // Course rows for the logged-in user and PRODUCT of type SHARK; the list becomes empty
        // once the course is deleted.
        return IxleriaDownLoaderDBManager.getInstance().getAllDownloadCourseList(prefs().getUserId(), PRODUCT,
                IxleriaDownLoadProductType.SHARK, RuntimeEnvironment.getApplication());
    }

    /** Row flatPos of the download list (0 the course, 1 its unit), laid out. */
    static View row(ExpandableListView list, int flatPos) {
        // The list is measured and laid out at 1000×3000 first, because before layout it has no
        // children and getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list.getChildAt(flatPos);
    }

    /** The player's add button queues its course, then a unit of it; nothing is downloaded yet. */
    @Test
    public void playerQueuesCourseAndUnit() {
        DownloadTest.login();
        ActivityController<CoursePlayActivity> c = openPlayer();
        CoursePlayActivity a = c.get();
        // One tap inserts one course row and broadcasts the add-course success action.
        a.getWindow().getDecorView().findViewById(R.id.add_download_btn).performClick();
        assertEquals(1, courseRows().size());
        assertEquals("英语口语入门", courseRows().get(0).getKnowledge_name());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("net.ixleria.vclass.ADD_COURSE_TO_DOWNLOAD_SUCCESS_ACTION", sent.get(sent.size() - 1).getAction());

        // Adding unit 1 shows the success toast, stores the unit as WAIT and records layout
        // position 1 for it.
        a.addToDownloadList(unit(c, 1), null, 1);
        assertEquals("成功添加视频到下载列表", ShadowToast.getTextOfLatestToast());
        assertEquals(DownLoadTaskState.WAIT.value, DownloadTest.dbState(UNIT));
        assertEquals(1, IxleriaKnowledgeDaoFactory.getDao(IxleriaDownLoadProductType.SHARK, a)
                .getKnowledgeCourseUnitLayoutPosition(prefs().getUserId(), PRODUCT, PRODUCT, UNIT));
        // The state is still WAIT after idling: adding only queues, and nothing downloads yet.
        idle();
        assertEquals(DownLoadTaskState.WAIT.value, DownloadTest.dbState(UNIT));

        // The same unit again is refused; another unit of the course is queued too.
        a.addToDownloadList(unit(c, 1), null, 1);
        assertEquals("该视频已添加", ShadowToast.getTextOfLatestToast());
        a.addToDownloadList(unit(c, 2), null, 2);
        assertEquals("成功添加视频到下载列表", ShadowToast.getTextOfLatestToast());
        // Unit 10112 is queued too, and 10111 keeps its WAIT state.
        assertEquals(DownLoadTaskState.WAIT.value, DownloadTest.dbState(10112));
        assertEquals(DownLoadTaskState.WAIT.value, DownloadTest.dbState(UNIT));
        c.pause().stop().destroy();
    }

    /** Queues product 101 and unit 10111 from the player, then hosts the download list. */
    static ActivityController<FragmentActivity> downloadList() {
        ActivityController<CoursePlayActivity> c = openPlayer();
        c.get().getWindow().getDecorView().findViewById(R.id.add_download_btn).performClick();
        c.get().addToDownloadList(unit(c, 1), null, 1);
        // The player is destroyed before the list is hosted.
        c.pause().stop().destroy();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment synchronously, so its list view exists when list(host)
        // runs.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DownloadFragment()).commitNow();
        ExpandableListView list = list(host);
        // Waits for one group with one child, i.e. the course and its unit.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1 && list.getExpandableListAdapter().getChildrenCount(0) == 1);
        return host;
    }

    static ExpandableListView list(ActivityController<FragmentActivity> host) {
        return (ExpandableListView) host.get().findViewById(R.id.expandable_listview);
    }

    /** The download list shows the queued course, downloads its unit and deletes it all. */
    @Test
    public void downloadListDownloadsAndDeletes() {
        DownloadTest.login();
        ActivityController<FragmentActivity> host = downloadList();
        ExpandableListView list = list(host);
        assertEquals("英语口语入门", ((TextView) row(list, 0).findViewById(R.id.iv_group_name)).getText().toString());
        assertEquals("1.1 打招呼", ((TextView) row(list, 1).findViewById(R.id.iv_child_name)).getText().toString());

        // Tapping the unit row's right_layout starts the download; the test waits for COMPLETE in
        // the database, then for the result label.
        row(list, 1).findViewById(R.id.right_layout).performClick();
        waitFor(() -> DownloadTest.dbState(UNIT) == DownLoadTaskState.COMPLETE.value);
        waitFor(() -> row(list, 1).findViewById(R.id.tv_download_result).getVisibility() == View.VISIBLE);
        IxleriaDownLoadInfo info = courseRows().get(0);
        // Setting the external "VIDEO" directory plus "/" as the root lets FileUtil.getFilePath
        // resolve the course directory on disk.
        info.setDownload_root_dir(RuntimeEnvironment.getApplication().getExternalFilesDir("VIDEO") + "/");
        File courseDir = new File(FileUtil.getFilePath(info));
        // The playlist lies at <course dir>/<unit>/<unit>.m3u8 and must be non-empty.
        assertTrue(new File(courseDir, UNIT + "/" + UNIT + ".m3u8").length() > 0);

        // The group's options ask first; on confirm the files and both records go.
        row(list, 0).findViewById(R.id.iv_options).performClick();
        // Confirming deletes the files, the unit record and the course row; all three must be gone
        // before the empty layout shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> DownloadTest.dbState(UNIT) == -1 && courseRows().isEmpty() && !courseDir.exists());
        waitFor(() -> host.get().findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        host.pause().stop().destroy();
    }

    /** A downloaded unit tapped in the player plays its local playlist, whose key is on disk. */
    @Test
    public void completeUnitPlaysFromLocalPlaylist() throws Exception {
        DownloadTest.login();
        ActivityController<FragmentActivity> host = downloadList();
        // The unit is downloaded first; the host is only stopped, and is destroyed at the end.
        row(list(host), 1).findViewById(R.id.right_layout).performClick();
        waitFor(() -> DownloadTest.dbState(UNIT) == DownLoadTaskState.COMPLETE.value);
        host.pause().stop();

        ActivityController<CoursePlayActivity> c = openPlayer();
        // A newly opened player streams its default unit over http.
        waitFor(() -> !mPlayers.isEmpty() && last().isPlaying());
        assertTrue(shadowOf(last()).getSourceUri().toString().startsWith("http"));
        // Tapping unit row 1 switches playback to the local playlist.
        units(c).findViewHolderForAdapterPosition(1).itemView.performClick();
        IxleriaDownLoadInfo info = DownloadTest.info(UNIT);
        // The unit's course id is copied into the info so getFilePath yields the unit's own
        // directory; the playlist sits directly in it.
        info.setCourse_id(unit(c, 1).getCourseId());
        File dir = new File(FileUtil.getFilePath(info));
        String local = new File(dir, UNIT + ".m3u8").getAbsolutePath();
        waitFor(() -> local.equals(shadowOf(last()).getSourceUri().toString()) && last().isPlaying());

        String m3u8 = new String(Files.readAllBytes(new File(local).toPath()), StandardCharsets.UTF_8);
        // Captures the quoted URI attribute of the key line.
        Matcher key = Pattern.compile("URI=\"([^\"]*)\"").matcher(m3u8);
        assertTrue(m3u8, key.find());
        // The key URI is the relative name "<unit>.m3u8Key" and the file is present in the same
        // directory; the playlist must hold no http reference.
        assertEquals(UNIT + ".m3u8Key", key.group(1));
        assertTrue(new File(dir, key.group(1)).length() > 0);
        assertFalse(m3u8, m3u8.contains("http"));
        c.pause().stop().destroy();
        host.destroy();
    }

    /**
     * Returns the newest player; throws if no player has been created.
     */
    private MediaPlayer last() {
        return mPlayers.get(mPlayers.size() - 1);
    }
}
