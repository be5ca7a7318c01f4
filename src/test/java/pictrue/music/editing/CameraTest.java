package pictrue.music.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lh.jciasodswsw.R;
import com.zero.magicshow.core.widget.MagicCameraView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import pictrue.music.editing.activity.CameraActivity;
import pictrue.music.editing.activity.PsFilterActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class CameraTest {

    private static CameraActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sp_camear", 0);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void clickFilter(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_camera_filter);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the shot's worker thread to hand the saved photo to the filter editor; returns its path. */
    private static String editorPicture(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("filter editor opened", next);
        assertEquals(PsFilterActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("Picture");
    }

    /** The view showing the given text under root, or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int centre(String path) {
        Bitmap photo = BitmapFactory.decodeFile(path);
        return photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
    }

    @Test
    public void shutterWithFilterAndCountdownSavesPhotoAndOpensFilterEditor() throws Exception {
        TestSupport.grantPermissions();
        CameraActivity activity = open();
        FrameLayout frame = activity.findViewById(R.id.fl_camera);
        assertTrue(frame.getChildAt(0) instanceof MagicCameraView2);

        click(activity, R.id.qib_filter);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_filter).getVisibility());
        clickFilter(activity, 2); // SEPIA
        assertEquals(2, prefs().getInt("camera_filter", -1));

        click(activity, R.id.qib_countdown);
        assertEquals(3, prefs().getInt("camera_count_down", 0));
        click(activity, R.id.qib_flash);
        assertTrue(activity.findViewById(R.id.qib_flash).isSelected());

        click(activity, R.id.qib_take_photo);
        TextView countdown = activity.findViewById(R.id.countdown_view);
        assertEquals("3", countdown.getText().toString());
        assertFalse(activity.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        String path = editorPicture(activity);
        int pixel = centre(path);
        assertTrue("sepia applied", Color.red(pixel) > Color.blue(pixel) + 30);
        assertFalse(activity.findViewById(R.id.qib_flash).isSelected());
    }

    @Test
    public void choicesAreRememberedAndOriginalClearsTheFilter() throws Exception {
        TestSupport.grantPermissions();
        CameraActivity first = open();
        clickFilter(first, 2); // SEPIA
        click(first, R.id.qib_switch_camera);
        assertFalse(prefs().getBoolean("camera_is_back", true));
        click(first, R.id.qib_countdown);
        click(first, R.id.qib_countdown);
        assertEquals(0, prefs().getInt("camera_count_down", -1));

        // A new camera screen takes the remembered filter; with no countdown the shutter shoots at once.
        CameraActivity second = open();
        click(second, R.id.qib_take_photo);
        int sepia = centre(editorPicture(second));
        assertTrue(Color.red(sepia) > Color.blue(sepia) + 30);

        CameraActivity third = open();
        click(third, R.id.qiv2_filter_original);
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
        assertEquals(0, frame.getChildCount());
        View empty = activity.findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());

        withText(empty, "去授权").performClick();
        ShadowLooper.idleMainLooper();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        TestSupport.grantPermissions();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, empty.getVisibility());
        assertTrue(frame.getChildAt(0) instanceof MagicCameraView2);
    }
}
