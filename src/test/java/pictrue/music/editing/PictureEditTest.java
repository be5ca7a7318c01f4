package pictrue.music.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lh.jciasodswsw.R;
import com.zero.magicshow.core.widget.MagicImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;

import pictrue.music.editing.activity.PictureEditActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class PictureEditTest {
    static final int FILTER = 0, GRAFFITI = 1, STICKER = 2, EFFECTS = 3, ADJUST = 4, FRAME = 5, TEXT = 6;

    private static PictureEditActivity open(Intent intent) throws InterruptedException {
        PictureEditActivity activity = Robolectric.buildActivity(PictureEditActivity.class, intent).setup().get();
        MagicImageView image = activity.findViewById(R.id.magic_image);
        for (int i = 0; i < 100 && image.getBitmap() == null && !activity.isFinishing(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    private static Intent edit(String path) {
        return new Intent(RuntimeEnvironment.getApplication(), PictureEditActivity.class).putExtra("PICTURE", path);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the item at position in a list; child is the view inside the item to click, or 0 for the item. */
    private static void item(Activity activity, int list, int position, int child) {
        RecyclerView recycler = activity.findViewById(list);
        if (recycler.getWidth() == 0 || recycler.findViewHolderForAdapterPosition(position) == null) {
            recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
            recycler.layout(0, 0, 720, recycler.getMeasuredHeight());
        }
        View view = recycler.findViewHolderForAdapterPosition(position).itemView;
        (child == 0 ? view : view.findViewById(child)).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void tool(Activity activity, int position) {
        item(activity, R.id.recycler_picture_edit, position, R.id.qib_item);
    }

    /** Clicks the action with this text in the dialog shown last. */
    static void answer(String action) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(action, dialog.isShowing());
        CameraTest.withText(dialog.getWindow().getDecorView(), action).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void swipe(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
        ShadowLooper.idleMainLooper();
    }

    private static Bitmap shown(Activity activity) {
        return ((MagicImageView) activity.findViewById(R.id.magic_image)).getBitmap();
    }

    @Test
    public void filterAndGraffitiThenSaveWritesThePicture() throws Exception {
        TestSupport.grantPermissions();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        String path = TestSupport.picture("edit", 200, 100, Color.rgb(120, 160, 200));
        PictureEditActivity activity = open(edit(path));
        Bitmap original = shown(activity);
        assertNotNull(original);

        tool(activity, FILTER);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_filter).getVisibility());
        item(activity, R.id.recycler_picture_filter, 2, 0); // SEPIA
        assertNotEquals(original.getPixel(50, 50), shown(activity).getPixel(50, 50));

        tool(activity, GRAFFITI); // leaving the filter asks to apply it
        answer("应用");
        idle(1100);
        assertTrue(activity.findViewById(R.id.qib_redo).isEnabled());
        View graffiti = activity.findViewById(R.id.graffiti_view);
        assertEquals(View.VISIBLE, graffiti.getVisibility());
        swipe(graffiti, 10, graffiti.getHeight() / 2f, graffiti.getWidth() - 10, graffiti.getHeight() / 2f);

        activity.findViewById(R.id.topbar_right_btn).performClick();
        ShadowLooper.idleMainLooper();
        answer("应用");
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
        File[] saved = new File(App.getInstance().getPictureDirPath()).listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(200, picture.getWidth());
        int sepia = picture.getPixel(20, 20);
        assertTrue(Color.red(sepia) > Color.blue(sepia));
        assertEquals(Color.RED, picture.getPixel(100, 50) | 0xFF000000 & Color.RED);
    }
}
