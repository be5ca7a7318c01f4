/*
 * Drives the main screen under Robolectric. UiSteps builds MainActivity and taps tabs, and the
 * private helpers read what the tab segment and pager show. The one test checks each tab's title
 * and two icons, and the fragment behind the selected page. It then checks that a tap changes the
 * page while a swipe in either direction leaves the pager where it was. page finds the fragment
 * from the pager's current item. swipe idles the main looper before returning, so any scroll it
 * started has settled before the caller reads the page.
 */
package pictrue.music.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pictrue.music.editing.UiSteps.tab;
import static pictrue.music.editing.UiSteps.tap;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabIcon;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import pictrue.music.editing.fragment.HomeFrament;
import pictrue.music.editing.fragment.LogFrament;
import pictrue.music.editing.fragment.MineFragment;

/** The main screen's tabs over a pager that does not swipe. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void tabsShowTheirArtAndTapChangesPageButSwipeDoesNot() throws Exception {
        MainActivity main = UiSteps.main();
        QMUITabSegment tabs = main.findViewById(R.id.tabs);
        QMUIViewPager pager = main.findViewById(R.id.pager);
        String[] titles = {"首页", "回忆录", "我的"};
        // Icons come in pairs per tab, normal then selected, so tab i uses art[2*i] and
        // art[2*i+1]; tab 2 reads entries 4 and 5.
        int[] art = {R.mipmap.tab1_nor, R.mipmap.tab1_sel, R.mipmap.tab2_nor, R.mipmap.tab2_sel, R.mipmap.tab5_nor, R.mipmap.tab5_sel};
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTab(i).getText().toString());
            assertTrue(sameArt(main, tabs.getTab(i).getTabIcon(), "mNormalIconDrawable", art[2 * i]));
            assertTrue(sameArt(main, tabs.getTab(i).getTabIcon(), "mSelectedIconDrawable", art[2 * i + 1]));
        }
        // Before any tap the pager is on page 0.
        assertTrue(page(main, pager) instanceof HomeFrament);

        tap(tab(main, 2));
        assertEquals(2, tabs.getSelectedIndex());
        assertTrue(page(main, pager) instanceof MineFragment);
        tap(tab(main, 1));
        assertTrue(page(main, pager) instanceof LogFrament);

        // From page 1, a right-to-left drag would move to page 2 and the reverse drag to page 0,
        // so staying on 1 after both shows swiping is off in each direction.
        swipe(pager, 0.9f, 0.05f);
        assertEquals(1, pager.getCurrentItem());
        swipe(pager, 0.05f, 0.9f);
        assertEquals(1, pager.getCurrentItem());
    }

    private static Object page(MainActivity main, QMUIViewPager pager) {
        // Uses the tag a FragmentPagerAdapter gives each page it adds, "android:switcher:" + pager
        // id + ":" + position, so the result follows getCurrentItem; it is null when no fragment
        // has that tag.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
    }

    private static boolean sameArt(MainActivity main, QMUITabIcon icon, String field, int res) throws Exception {
        // QMUITabIcon keeps its two drawables in private fields, so they are read by reflection.
        // Bitmaps are compared pixel by pixel with sameAs, so the same art loaded twice still
        // matches; the casts throw ClassCastException if either drawable is not a BitmapDrawable.
        Field f = QMUITabIcon.class.getDeclaredField(field);
        f.setAccessible(true);
        return ((BitmapDrawable) f.get(icon)).getBitmap().sameAs(((BitmapDrawable) main.getDrawable(res)).getBitmap());
    }

    /** A fast horizontal drag across the pager, from one fraction of its width to another. */
    private static void swipe(View pager, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        int w = pager.getWidth();
        // One DOWN at t, ten MOVEs 5 ms apart, then UP at t+60. Each move covers a tenth of the
        // distance: from 0.9 to 0.05 on a 1000 px pager, x goes 900, 815, 730 … 50. All events sit
        // on the vertical middle.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * from, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 5, MotionEvent.ACTION_MOVE, w * (from + (to - from) * i / 10f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w * to, y, 0));
        // Runs the main-thread work the drag queued, such as a settle scroll or page change,
        // before the caller reads the current item.
        ShadowLooper.idleMainLooper();
    }
}
