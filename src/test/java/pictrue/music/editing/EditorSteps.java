package pictrue.music.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lh.jciasodswsw.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import pictrue.music.editing.activity.PsSaveActivity;

/** Steps shared by the single-tool editor and save screen tests. */
final class EditorSteps {
    private EditorSteps() {
    }

    /** Runs the app's own launcher from a screen and builds the activity it starts. */
    static Activity launch(Consumer<Context> launcher) throws ClassNotFoundException {
        Activity activity = start(launcher).get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The same, keeping the controller that can close the started activity. */
    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> start(Consumer<Context> launcher) throws ClassNotFoundException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        launcher.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        shadowOf(host).getNextStartedActivityForResult(); // the same start, also kept among those for a result
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static <T extends Activity> T launch(Class<T> type, Consumer<Context> launcher) throws ClassNotFoundException {
        return type.cast(launch(launcher));
    }

    /** Lets the looper and worker threads (Glide, kotlin thread{}) run until done holds, at most 5 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("condition not reached", done.getAsBoolean());
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void confirm(Activity activity) {
        click(activity, R.id.top_bar_right_image);
    }

    static void clickItem(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger put down at a fraction of the view's width, moved to another and lifted, along its middle. */
    static void drag(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f, w = view.getWidth() - 1;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from * w, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2 * w, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, to * w, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, to * w, y, 0));
        ShadowLooper.idleMainLooper();
    }

    static void stroke(View view) {
        drag(view, 0.05f, 0.95f);
    }

    /** A picture whose red runs with x and green with y, so any resampling shows; also as a PNG file. */
    static Bitmap gradient(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                bitmap.setPixel(x, y, Color.rgb(x * 255 / width, y * 255 / height, 128));
            }
        }
        return bitmap;
    }

    static String gradient(String name, int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            gradient(width, height).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Pixels that differ between two pictures of one size, along the middle row. */
    static int changed(Bitmap a, Bitmap b) {
        int n = 0;
        for (int x = 0; x < a.getWidth(); x++) {
            n += a.getPixel(x, a.getHeight() / 2) == b.getPixel(x, b.getHeight() / 2) ? 0 : 1;
        }
        return n;
    }

    /** The first view of the type in the tree. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The save screen the editor opened (waited for), with the editor still open. */
    static ShadowActivity.IntentForResult saveScreen(Activity editor) throws InterruptedException {
        ShadowActivity shadow = shadowOf(editor);
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(PsSaveActivity.class.getName(), request.intent.getComponent().getClassName());
        assertFalse(editor.isFinishing());
        return request;
    }

    /** The editor opened the save screen; the save screen's OK closes the editor too. */
    static void saveScreenOkClosesEditor(Activity editor) throws InterruptedException {
        ShadowActivity.IntentForResult request = saveScreen(editor);
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
    }
}
