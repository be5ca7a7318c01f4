package pictrue.music.editing;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.Predicate;

/** Steps shared by the start, main screen, home, Mine, About and Feedback tests. */
final class UiSteps {
    private UiSteps() {
    }

    /** The main screen as LauncherActivity opens it, with ButterKnife's clicks enabled (its debounce is
     *  re-enabled by a post that a finished test's looper drops). */
    static MainActivity main() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger tap in the middle of the view. */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The first view under root, depth first, that passes the test. */
    static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The tab view at the given place in the main screen's tab bar. */
    static View tab(MainActivity main, int index) {
        return find(main.findViewById(com.lh.jciasodswsw.R.id.tabs), v -> v instanceof com.qmuiteam.qmui.widget.tab.QMUITabView
                && ((ViewGroup) v.getParent()).indexOfChild(v) == index);
    }
}
