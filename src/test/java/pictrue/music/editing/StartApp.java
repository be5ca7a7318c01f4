/*
 * Starts the app from the manifest's launch intent under Robolectric and taps agree on the consent
 * dialog. It then builds each activity that the previous one started, until one is a MainActivity,
 * and draws that screen's decor view into a PNG file. launch() is the one step that turns an
 * explicit intent into a running activity, and it prints the class it built.
 */
package pictrue.music.editing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import com.lh.jciasodswsw.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android's launcher does: the manifest's launcher activity, the consent dialog
 * agreed to as a new user would, then each activity it opens until MainActivity. Prints each
 * activity and saves the screen to target/start-screen.png. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager resolves the app's own launcher activity here; an app without one
        // gives null, and launch() then fails on it.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = launch(intent);
        // The consent dialog is shown while the first activity is set up; if no dialog was shown,
        // this is null and the click below throws.
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.tv_privacy_agree).performClick();
        // Each pass takes the intent that the current activity queued and builds it; an activity
        // that queued nothing ends the run with an AssertionError naming it.
        while (!(activity instanceof MainActivity)) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                throw new AssertionError("stopped at " + activity.getClass().getName());
            }
            activity = launch(next);
        }
        // Runs the work posted on the main looper so the screen has its final content before it is
        // drawn.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // The qualifiers make the screen 360x720 dp at xhdpi (2x), which is 720x1440 pixels; a
        // decor view that was never laid out has size 0, and createBitmap throws for that.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The relative path resolves against the working directory, so the target folder must
        // already exist there or FileOutputStream throws.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // Only explicit intents work here: an intent without a component makes getComponent() null
        // and this line throws.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so its views and
        // dialogs exist once this returns.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        System.out.println("activity: " + type.getName());
        return controller.get();
    }
}
