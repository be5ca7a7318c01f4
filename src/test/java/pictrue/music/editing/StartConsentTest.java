/*
 * Checks the first start and the consent choice under Robolectric. Agreeing finishes the start
 * activity and leads to LauncherActivity, then MainActivity, and a second start skips the dialog.
 * Refusing finishes the start activity without starting anything, and the next start asks again. A
 * third test checks that the App class set up each library during its onCreate. start() and next()
 * are shared: one builds the launcher activity, the other takes what it started.
 */
package pictrue.music.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lh.jciasodswsw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import pictrue.music.editing.activity.LauncherActivity;

/** First start, consent, and the application's initializers. */
@RunWith(RobolectricTestRunner.class)
public class StartConsentTest {

    /** Starts the manifest's launcher activity as Android's launcher does. */
    private static Activity start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the manifest's launcher class is not an
        // Activity.
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns from the shadow's queue, so a second
     * call gives the next intent or null.
     */
    private static String next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void agreeOpensMainScreenAndLaterStartSkipsDialog() throws Exception {
        Activity start = start();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_agree).performClick();
        assertTrue(start.isFinishing());
        assertEquals(LauncherActivity.class.getName(), next(start));
        // LauncherActivity is built here without an intent of its own; the test only checks the
        // class name that the start activity queued.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(launcher));
        assertTrue(launcher.isFinishing());

        // Clearing the shadow's latest dialog is what lets the null check below prove that the
        // second start showed none; the agreement from the first start is still in effect within
        // this test.
        ShadowDialog.reset();
        Activity again = start();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(LauncherActivity.class.getName(), next(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void refuseClosesAppAndNextStartAsksAgain() throws Exception {
        Activity start = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_refuse).performClick();
        assertTrue(start.isFinishing());
        // Refusing must start nothing at all; null means the shadow's queue is empty.
        assertNull(next(start));

        ShadowDialog.reset();
        Activity again = start();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog is shown again, and nothing is started while it waits for a choice.
        assertNull(next(again));
    }

    @Test
    public void appOnCreateRunsEachInitializer() {
        App app = (App) RuntimeEnvironment.getApplication();
        // Each assertion here checks one initializer: the app singleton, the two libraries given
        // the application, the picture folder on disk and the open LitePal database.
        assertSame(app, App.getInstance());
        assertSame(app, com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager.application);
        assertSame(app, com.zero.magicshow.common.utils.MagicParams.context);
        assertTrue(new File(app.getPictureDirPath()).isDirectory());
        assertTrue(LitePal.getDatabase().isOpen());
    }
}
