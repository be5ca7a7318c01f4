package pictrue.music.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabIcon;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import pictrue.music.editing.fragment.HomeFrament;
import pictrue.music.editing.fragment.LogFrament;
import pictrue.music.editing.fragment.MineFragment;

/** Job 2: the main screen's tabs and pager. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void tabsShowTheirArtAndTapChangesPageButSwipeDoesNot() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        QMUITabSegment tabs = main.findViewById(R.id.tabs);
        QMUIViewPager pager = main.findViewById(R.id.pager);

        String[] titles = {"首页", "回忆录", "我的"};
        int[][] art = {{R.mipmap.tab1_nor, R.mipmap.tab1_sel}, {R.mipmap.tab2_nor, R.mipmap.tab2_sel},
                {R.mipmap.tab5_nor, R.mipmap.tab5_sel}};
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTab(i).getText().toString());
            QMUITabIcon icon = tabs.getTab(i).getTabIcon();
            assertTrue(sameArt(main, icon, "mNormalIconDrawable", art[i][0]));
            assertTrue(sameArt(main, icon, "mSelectedIconDrawable", art[i][1]));
        }
        assertEquals(0, pager.getCurrentItem());
        assertTrue(current(main, pager) instanceof HomeFrament);

        List<QMUITabView> views = new ArrayList<>();
        collect(tabs, views);
        assertEquals(3, views.size());
        tap(views.get(2));
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, tabs.getSelectedIndex());
        assertTrue(current(main, pager) instanceof MineFragment);
        tap(views.get(1));
        ShadowLooper.idleMainLooper();
        assertTrue(current(main, pager) instanceof LogFrament);

        swipe(pager, 0.9f, 0.05f);
        assertEquals(1, pager.getCurrentItem());
        swipe(pager, 0.05f, 0.9f);
        assertEquals(1, pager.getCurrentItem());
    }

    private static Object current(MainActivity main, QMUIViewPager pager) {
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
    }

    private static boolean sameArt(MainActivity main, QMUITabIcon icon, String field, int res) throws Exception {
        Field f = QMUITabIcon.class.getDeclaredField(field);
        f.setAccessible(true);
        Bitmap shown = ((BitmapDrawable) f.get(icon)).getBitmap();
        Drawable expected = ContextCompat.getDrawable(main, res);
        return shown.sameAs(((BitmapDrawable) expected).getBitmap());
    }

    private static void collect(View view, List<QMUITabView> out) {
        if (view instanceof QMUITabView) {
            out.add((QMUITabView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A finger tap in the middle of the view. */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A fast horizontal drag across the pager, from one fraction of its width to another. */
    private static void swipe(View pager, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        int w = pager.getWidth();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * from, y, 0));
        for (int i = 1; i <= 10; i++) {
            float x = w * (from + (to - from) * i / 10f);
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 5, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w * to, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
