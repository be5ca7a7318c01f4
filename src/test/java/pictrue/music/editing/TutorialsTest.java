/*
 * Tests the video tutorials under Robolectric with a fixed 360x720 dp screen. The first test finds
 * the tutorial fragment on MainActivity's home page and checks its two lists. It then checks that
 * rows and the all button lead to VideoActivity and SimplePlayer, and that back leaves full screen
 * before closing the player. The second test opens VideoActivity once for each type extra and
 * checks the title, count and first entry of each. player() checks the player that an activity
 * started, and laidOut() makes a RecyclerView create its rows so getChildAt can reach them.
 */
package pictrue.music.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import pictrue.music.editing.activity.SimplePlayer;
import pictrue.music.editing.activity.VideoActivity;
import pictrue.music.editing.fragment.VideoFrament;

/** The tutorials: VideoFrament on the home page, VideoActivity and SimplePlayer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class TutorialsTest {

    @Test
    public void homeTutorialsAndAllOpenThePlayerAndBackLeavesFullScreenFirst() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs pending main-looper work so the home fragments and their child fragments are
        // attached before they are searched.
        ShadowLooper.idleMainLooper();
        View page = null;
        // Searches one level of child fragments under each top fragment; if there are several, the
        // last VideoFrament wins, and if there are none, page stays null and the next lines throw.
        for (Fragment home : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof VideoFrament) page = f.getView();
            }
        }
        // A RecyclerView has no row views until it is measured and laid out, so getChildAt would
        // give null without laidOut().
        RecyclerView grid = laidOut(page.findViewById(R.id.list1));
        RecyclerView list = laidOut(page.findViewById(R.id.list2));
        // The grid holds the four newest tutorials, 64 down to 61, and the list starts at 60 with
        // 60 items, so the two cover all 64.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("教程64：夜景", title(grid.getChildAt(0)));
        assertEquals("教程61：光线", title(grid.getChildAt(3)));
        assertEquals(60, list.getAdapter().getItemCount());
        assertEquals("教程60：构图", title(list.getChildAt(0)));

        click(grid.getChildAt(0));
        SimplePlayer player = player(main, "教程64：夜景", "https://example.com/video/64.mp4");
        // Row 1 of the list is tutorial 59, the one after tutorial 60 in row 0.
        click(list.getChildAt(1));
        player(main, "教程59：文字", "https://example.com/video/59.mp4");

        click(page.findViewById(R.id.qib_all));
        // The all button queues a VideoActivity intent; building from that intent keeps whatever
        // extras the home page put in it.
        Intent all = shadowOf(main).getNextStartedActivity();
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class, all).setup().get();
        RecyclerView entries = laidOut(videos.findViewById(R.id.list1));
        assertEquals(64, entries.getAdapter().getItemCount());
        // The full list runs upward from tutorial 1, so row 2 is tutorial 3.
        click(entries.getChildAt(2));
        player(videos, "教程3：风景", "https://example.com/video/3.mp4");

        // Back leaves full screen first, then the player.
        NiceVideoPlayer video = player.findViewById(R.id.video_player);
        // The full-screen control is found by its on-screen text, not by an id.
        click(textView(video, "全屏"));
        assertTrue(video.isFullScreen());
        // The first back only leaves full screen and the player stays open; the second back
        // finishes it.
        player.onBackPressed();
        assertFalse(video.isFullScreen());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void videoActivityShowsItsTypesSliceAndOpensTheSlicesEntry() throws Exception {
        // Columns: type extra, top bar title, number of entries, title of the first entry, number
        // in that entry's video address.
        String[][] cases = {{"1", "热门课程", "20", "教程21：光线", "21"},
                {"2", "最新课程", "20", "教程41：光线", "41"}, {"3", "基本课程", "4", "教程61：光线", "61"}};
        for (String[] c : cases) {
            // The type is passed as an int extra; Integer.parseInt turns the case's "1" into 1.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("type", Integer.parseInt(c[0]));
            VideoActivity videos = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
            QMUITopBarLayout topBar = videos.findViewById(R.id.topbar);
            assertEquals(c[1], topBar.getTitleView().getText().toString());
            RecyclerView entries = laidOut(videos.findViewById(R.id.list1));
            assertEquals(Integer.parseInt(c[2]), entries.getAdapter().getItemCount());
            assertEquals(c[3], title(entries.getChildAt(0)));
            click(entries.getChildAt(0));
            player(videos, c[3], "https://example.com/video/" + c[4] + ".mp4");
        }
    }

    /** Builds the SimplePlayer the activity started last and checks the title and address its player got. */
    private static SimplePlayer player(Activity from, String title, String url) throws Exception {
        // Takes the intent from the shadow's queue, so each call checks the next activity started
        // and fails on null if none was queued.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SimplePlayer.class.getName(), intent.getComponent().getClassName());
        SimplePlayer player = Robolectric.buildActivity(SimplePlayer.class, intent).setup().get();
        NiceVideoPlayer video = player.findViewById(R.id.video_player);
        // The address is read from NiceVideoPlayer's private field url by reflection; a field of
        // another name makes getDeclaredField throw NoSuchFieldException.
        java.lang.reflect.Field address = NiceVideoPlayer.class.getDeclaredField("url");
        address.setAccessible(true);
        assertEquals(url, address.get(video));
        // The title may sit in any TextView inside the player, so it is found by text in a
        // depth-first search.
        assertTrue(textView(video, title) != null);
        return player;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // The width is fixed at exactly 720 px and the height is capped at 20000 px, so the list
        // lays out as many rows as fit in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        // layout() at the measured height is the step that creates and places the row views.
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list;
    }

    private static void click(View view) {
        view.performClick();
        // Idling lets clicks that post their work or start activities finish before the test
        // checks the result.
        ShadowLooper.idleMainLooper();
    }

    private static TextView textView(View view, String text) {
        // contentEquals compares the text as a CharSequence, so styled text matches too; the first
        // match in depth-first order is returned, or null if none matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
