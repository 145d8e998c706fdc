package net.ixleria.vclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.media.ui.FullScreenVideoController;
import com.ixleria.media.ui.menu.popup.ItemWraper;
import com.ixleria.media.ui.utils.KooMediaUIPreferences;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.ixleria.vclass.bean.v2.SiteDomain;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.view.activity.CoursePlayActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Online play of a course's units, and the player controls through IxleriaMediaUi. */
public class PlayerTest extends AppTestBase {
    private final List<MediaPlayer> mPlayers = new ArrayList<>();

    @After
    public void dropCourses() {
        CoursePlayActivity.courses = null;
    }

    /** The URI a player was given (DataSource keeps it in a private field). */
    private static String uri(DataSource ds) {
        try {
            java.lang.reflect.Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return (String) f.get(ds);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private String source() {
        return uri(shadowOf(mPlayers.get(mPlayers.size() - 1)).getDataSource());
    }

    /** A view of the full-screen controller (the portrait one holds the same ids). */
    private static View fs(View v, int id) {
        if (v instanceof FullScreenVideoController) return v.findViewById(id);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = fs(((android.view.ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static ListView popupList() {
        View v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return (ListView) v;
    }

    private static void pick(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(((ItemWraper) list.getAdapter().getItem(i)).getSource())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(label + " not in popup");
    }

    @Test
    public void playUnitsOnlineWithControls() {
        // Unit 2.1 (10121) has no media behind its URL: the player fails on it.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> uri(ds).contains("unitId=10121") ? null
                : new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
        CourseScreensTest.login();
        // The play sites as MainActivity caches them ("site_domain"): a second name for this host.
        SiteDomain site = new SiteDomain();
        site.setSiteName("备用线路");
        site.setSiteDomain(APIProtocol.BASE.replace("http://", "line2."));
        ArrayList<SiteDomain> sites = new ArrayList<>();
        sites.add(site);
        VClassApp.getInstance().saveObject(sites, "site_domain");

        CoursePlayActivity.courses = new ArrayList<>();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CoursePlayActivity.class)
                .putExtra("mCourse", CourseScreensTest.course(101, "英语口语入门"));
        ActivityController<CoursePlayActivity> c = Robolectric.buildActivity(CoursePlayActivity.class, i).setup();
        CoursePlayActivity a = c.get();
        View root = a.getWindow().getDecorView();
        // The timetable lists chapters with their units; the default unit plays on the main line.
        RecyclerView units = (RecyclerView) root.findViewById(R.id.time_table_list);
        waitFor(() -> units.getAdapter() != null && units.getAdapter().getItemCount() == 5);
        // The tab labels are readable on the white bar: the selected one green, the other dark.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) root.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals(0xFF2BAF6E, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        assertEquals(0xFF333333, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
        waitFor(() -> !mPlayers.isEmpty() && source().contains("unitId=10111"));
        assertTrue(source().startsWith(APIProtocol.URL_API_GET_SHARK_GAOKAO_VIDEO_FILES + "?"));
        waitFor(() -> mPlayers.get(mPlayers.size() - 1).isPlaying());

        // A unit click records the lesson and plays that unit's URL.
        units.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> source().contains("unitId=10112") && mPlayers.get(mPlayers.size() - 1).isPlaying());
        assertEquals(2, prefs().getInt("lastPlayPosition", -1));

        // Full screen: pause/resume, then the speed menu: the speed is applied and remembered.
        // Turned to landscape with auto-rotate on, the screen is not sent back to portrait.
        Settings.System.putInt(a.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        shadowOf(a.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        View pause = fs(root, com.ixleria.media.ui.R.id.pause);
        pause.performClick();
        assertFalse(mPlayers.get(mPlayers.size() - 1).isPlaying());
        pause.performClick();
        assertTrue(mPlayers.get(mPlayers.size() - 1).isPlaying());

        fs(root, com.ixleria.media.ui.R.id.vp_fs_speed).performClick();
        pick(popupList(), "1.5X");
        assertEquals("1.5X", KooMediaUIPreferences.getInstance(a).getCurrentSpeed());
        assertEquals("1.5X", ((TextView) fs(root, com.ixleria.media.ui.R.id.vp_fs_speed)).getText().toString());

        // The line menu lists the main line and the cached site; the site takes over the URL.
        fs(root, com.ixleria.media.ui.R.id.vp_fs_site).performClick();
        ListView lines = popupList();
        assertEquals(2, lines.getAdapter().getCount());
        pick(lines, "备用线路");
        waitFor(() -> source().startsWith(APIProtocol.BASE.replace("http://", "http://line2.") + "/class/video/get/m3u8/v2?"));
        assertTrue(source().contains("unitId=10112"));

        // A unit whose URL fails shows the activity's error tip.
        shadowOf(a.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_0);
        RuntimeEnvironment.setQualifiers("+port");
        c.configurationChange();
        units.findViewHolderForAdapterPosition(4).itemView.performClick();
        TextView tip = (TextView) root.findViewById(com.ixleria.media.ui.R.id.vp_error_tip);
        waitFor(() -> tip.getVisibility() == View.VISIBLE);
        assertTrue(tip.getText().toString(), tip.getText().toString().contains("extra=-1004"));
    }
}
