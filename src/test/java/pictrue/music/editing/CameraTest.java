/*
 * Robolectric tests of CameraActivity. Each test opens the screen through open and checks the
 * choices it stores in the sp_camear preferences and the picture it hands on. Both the shutter
 * path and the album path end with the screen finishing and starting PsFilterActivity with the
 * file path in the Picture extra. editorPicture waits for that, and centre hands the decoded file
 * to EditorSteps.centre for the colour the tests compare. Sepia is recognised by red exceeding
 * blue by more than 30, an unfiltered photo by red equal to blue. The last test starts without
 * permissions and grants them through the empty view.
 */
package pictrue.music.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pictrue.music.editing.EditorSteps.await;
import static pictrue.music.editing.EditorSteps.click;
import static pictrue.music.editing.EditorSteps.clickItem;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lh.jciasodswsw.R;
import com.zero.magicshow.core.widget.MagicCameraView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import pictrue.music.editing.activity.CameraActivity;
import pictrue.music.editing.activity.PsFilterActivity;

/** The camera (a stand-in device) with filter, countdown, flash and switch; shutter or album → filter editor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class CameraTest {

    /** The camera screen as home opens it. */
    private static CameraActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        // Idles the main looper so tasks posted during setup have run before the test inspects the
        // screen.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE, and the file name has to match the one CameraActivity writes for
        // these reads to see its values.
        return RuntimeEnvironment.getApplication().getSharedPreferences("sp_camear", 0);
    }

    /** Waits for the filter editor the screen opens (closing itself); returns the picture handed to it. */
    private static String editorPicture(CameraActivity activity) throws InterruptedException {
        // The screen finishing is taken as the sign that it has started the editor.
        await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PsFilterActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("Picture");
    }

    private static int centre(String path) {
        return EditorSteps.centre(BitmapFactory.decodeFile(path));
    }

    @Test
    public void shutterWithFilterAndCountdownSavesPhotoAndOpensFilterEditor() throws Exception {
        TestSupport.grantPermissions();
        CameraActivity activity = open();
        assertTrue(((FrameLayout) activity.findViewById(R.id.fl_camera)).getChildAt(0) instanceof MagicCameraView2);

        click(activity, R.id.qib_filter);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_filter).getVisibility());
        // Picks item 2 of the filter list; camera_filter then holds that same index.
        clickItem(activity, R.id.recycler_camera_filter, 2); // sepia
        assertEquals(2, prefs().getInt("camera_filter", -1));
        click(activity, R.id.qib_countdown);
        // One tap on the countdown button sets a 3-second countdown; in the next test, a second
        // tap sets it back to 0.
        assertEquals(3, prefs().getInt("camera_count_down", 0));
        click(activity, R.id.qib_flash);
        assertTrue(activity.findViewById(R.id.qib_flash).isSelected());

        click(activity, R.id.qib_take_photo);
        // With the countdown on, the shutter only starts counting: 3 is shown and the screen stays
        // open.
        assertEquals("3", ((TextView) activity.findViewById(R.id.countdown_view)).getText().toString());
        assertFalse(activity.isFinishing());
        // Advancing the looper clock by 4 seconds lets the 3-second countdown run out and the
        // photo be taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        int photo = centre(editorPicture(activity));
        assertTrue("sepia applied", Color.red(photo) > Color.blue(photo) + 30);
        // Flash is switched off again after the shot.
        assertFalse(activity.findViewById(R.id.qib_flash).isSelected());
    }

    @Test
    public void choicesAreRememberedAndOriginalClearsTheFilter() throws Exception {
        TestSupport.grantPermissions();
        CameraActivity first = open();
        clickItem(first, R.id.recycler_camera_filter, 2);
        click(first, R.id.qib_switch_camera);
        // Switching camera stores camera_is_back as false; it is read with a default of true, so a
        // missing key fails the check.
        assertFalse(prefs().getBoolean("camera_is_back", true));
        click(first, R.id.qib_countdown);
        assertEquals(3, prefs().getInt("camera_count_down", -1));

        // A new camera screen takes the remembered filter and countdown; with the countdown off the
        // shutter shoots at once.
        CameraActivity second = open();
        // The new screen reads the stored countdown when it is created and shows 3 before any tap.
        assertEquals("3", ((TextView) second.findViewById(R.id.countdown_view)).getText().toString());
        click(second, R.id.qib_countdown);
        assertEquals(0, prefs().getInt("camera_count_down", -1));
        click(second, R.id.qib_take_photo);
        int sepia = centre(editorPicture(second));
        assertTrue(Color.red(sepia) > Color.blue(sepia) + 30);

        CameraActivity third = open();
        click(third, R.id.qiv2_filter_original);
        // Choosing the original stores -1 in camera_filter; it is read with a default of 0, so
        // only the stored -1 passes.
        assertEquals(-1, prefs().getInt("camera_filter", 0));
        assertEquals(View.VISIBLE, third.findViewById(R.id.qiv2_filter_original_check).getVisibility());
        click(third, R.id.qib_take_photo);
        int plain = centre(editorPicture(third));
        assertEquals(Color.red(plain), Color.blue(plain));
    }

    @Test
    public void albumPictureOpensFilterEditor() throws Exception {
        TestSupport.grantPermissions();
        String path = TestSupport.picture("album", 40, 30, Color.BLUE);
        CameraActivity activity = open();
        click(activity, R.id.qib_album);
        TestSupport.pick(activity, path);
        assertEquals(path, editorPicture(activity));
    }

    @Test
    public void withoutPermissionsTheEmptyViewOffersToGrantAndGrantingStartsTheCamera() {
        CameraActivity activity = open();
        FrameLayout frame = activity.findViewById(R.id.fl_camera);
        // Without permissions no camera view is attached, and the empty view shows instead.
        assertEquals(0, frame.getChildCount());
        View empty = activity.findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());

        PictureEditTest.withText(empty, "去授权").performClick();
        ShadowLooper.idleMainLooper();
        // The 确定 answer on the explanation dialog leads to the permission request read on the next
        // line.
        PictureEditTest.answer("确定");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        TestSupport.grantPermissions();
        // The result is fed back by hand with two entries of 0, which is PERMISSION_GRANTED, so
        // the activity sees the grant.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, empty.getVisibility());
        assertTrue(frame.getChildAt(0) instanceof MagicCameraView2);
    }
}
