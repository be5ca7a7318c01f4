package pictrue.music.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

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
import pictrue.music.editing.activity.StartActivity;

/** Job 1: first start, consent, and the application's initializers. */
@RunWith(RobolectricTestRunner.class)
public class StartConsentTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private Activity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(StartActivity.class, launch).setup().get();
    }

    @Test
    public void agreeOpensMainScreenAndLaterStartSkipsDialog() {
        Activity start = start();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.tv_privacy_agree).performClick();
        assertTrue(start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());

        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, next).setup().get();
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();

        ShadowDialog.reset();
        Activity again = start();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void refuseClosesAppAndNextStartAsksAgain() {
        Activity start = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_refuse).performClick();
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());

        ShadowDialog.reset();
        Activity again = start();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void appOnCreateRunsEachInitializer() {
        App application = (App) app;
        assertSame(application, App.getInstance());
        assertSame(application, com.qmuiteam.qmui.arch.h_2.application);
        assertSame(application, f.f.a.j.b.c_2.a);
        assertTrue(new File(application.getPictureDirPath()).isDirectory());
        SQLiteDatabase db = LitePal.getDatabase();
        assertNotNull(db);
        assertTrue(db.isOpen());
    }
}
