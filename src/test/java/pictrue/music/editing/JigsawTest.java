/*
 * Tests the puzzle flow under Robolectric: picking a template and pictures on JigsawModelActivity,
 * drawing them in JigsawActivity, and handing the result to PsSaveActivity. Most checks render the
 * puzzle view into a bitmap with pixel() and compare exact colours at fractions of its size. The
 * test pictures are solid red, blue and green, so each area is easy to tell apart. Input is sent
 * as raw MotionEvents with the main looper idled after each one. open() waits until the pictures,
 * which load off the main thread, have been drawn.
 */
package pictrue.music.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lh.jciasodswsw.R;
import com.quexin.pickmedialib.MediaModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import pictrue.music.editing.activity.JigsawActivity;
import pictrue.music.editing.activity.JigsawModelActivity;
import pictrue.music.editing.activity.PsSaveActivity;
import pictrue.music.editing.util.PictureStore;

/**
 * The fixed screen size and density keep view sizes the same on every run, and with them the
 * fractional pixel positions and drag distances.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class JigsawTest {
    private static final int RED = Color.RED, BLUE = Color.BLUE, GREEN = Color.GREEN;

    @Test
    public void templatePicturesPuzzleSaveClosesJigsaw() throws Exception {
        TestSupport.grantPermissions();
        JigsawModelActivity model = Robolectric.buildActivity(JigsawModelActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JigsawModelActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = model.findViewById(R.id.recycler_jigsaw);
        // Requires more than ten templates in the adapter, and at least one already laid out so
        // item 0 has a view holder.
        assertTrue("templates shown", grid.getAdapter().getItemCount() > 10 && grid.getChildCount() > 0);

        // The first template: two areas, one above the other.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        click(model, R.id.top_bar_right_text);
        // Two pictures for the two areas; the template screen then finishes and starts the puzzle.
        TestSupport.pick(model, TestSupport.picture("red", 60, 60, RED), TestSupport.picture("blue", 60, 60, BLUE));
        assertTrue(model.isFinishing());
        Intent next = shadowOf(model).getNextStartedActivity();
        assertEquals(JigsawActivity.class.getName(), next.getComponent().getClassName());

        JigsawActivity jigsaw = open(next);
        View puzzle = jigsaw.findViewById(R.id.puzzleView);
        // Samples the centres of the upper and lower halves. Which picture goes to which area is
        // not fixed; the test only requires that they differ and that both are test colours.
        int top = pixel(puzzle, 0.5f, 0.25f), bottom = pixel(puzzle, 0.5f, 0.75f);
        assertTrue("both pictures drawn, one per area", top != bottom
                && (top == RED || top == BLUE) && (bottom == RED || bottom == BLUE));

        click(jigsaw, R.id.top_bar_right_image);
        Intent save = shadowOf(jigsaw).getNextStartedActivityForResult().intent;
        assertEquals(PsSaveActivity.class.getName(), save.getComponent().getClassName());
        // The saved picture has the puzzle view's width, and at a quarter of its height it has the
        // top area's colour, so it is the puzzle as drawn.
        assertEquals(puzzle.getWidth(), PictureStore.saveBitmap.getWidth());
        assertEquals(top, PictureStore.saveBitmap.getPixel(puzzle.getWidth() / 2, puzzle.getHeight() / 4));

        PsSaveActivity saveScreen = Robolectric.buildActivity(PsSaveActivity.class, save).setup().get();
        saveScreen.findViewById(R.id.qtv_save).performClick();
        // Saving may finish off the main thread, so this polls up to 100 times at 20 ms, about 2
        // s.
        for (int i = 0; i < 100 && !saveScreen.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(saveScreen).getResultCode());
        // The two activities were built separately, so the save screen's result is fed back to the
        // puzzle by hand.
        shadowOf(jigsaw).receiveResult(save, shadowOf(saveScreen).getResultCode(), null);
        assertTrue("the save screen's OK closes the jigsaw", jigsaw.isFinishing());
    }

    @Test
    public void nextNeedsTemplateAndPickerAsksForItsAreaCount() throws Exception {
        JigsawModelActivity model = Robolectric.buildActivity(JigsawModelActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        click(model, R.id.top_bar_right_text);
        assertEquals("请先选择模板", tip());
        assertNull(shadowOf(model).getNextStartedActivityForResult());

        // Second template: a slant one of two areas.
        RecyclerView grid = model.findViewById(R.id.recycler_jigsaw);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        click(model, R.id.top_bar_right_text);
        String red = TestSupport.picture("r", 40, 40, RED), blue = TestSupport.picture("b", 40, 40, BLUE);
        TestSupport.pick(model, red);
        assertFalse("one picture is too few for two areas", model.isFinishing());
        click(model, R.id.top_bar_right_text);
        // Three pictures for two areas: only two reach the puzzle, and this template gives Type 0
        // with ThemeId 0.
        TestSupport.pick(model, red, blue, TestSupport.picture("g", 40, 40, GREEN));
        Intent next = shadowOf(model).getNextStartedActivity();
        assertEquals(0, next.getIntExtra("Type", -1));
        assertEquals(2, next.getIntExtra("PieceSize", -1));
        assertEquals(0, next.getIntExtra("ThemeId", -1));
        assertEquals(2, next.<MediaModel>getParcelableArrayListExtra("MediaModel").size());
    }

    @Test
    public void missingExtraClosesAndFailedPictureTakesErrorArt() throws Exception {
        Intent intent = intent(TestSupport.picture("blue", 40, 40, BLUE));
        intent.removeExtra("ThemeId");
        assertTrue(Robolectric.buildActivity(JigsawActivity.class, intent).setup().get().isFinishing());

        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a picture".getBytes());
        }
        // The second picture cannot be decoded, so its area should show the error art from the
        // resources.
        JigsawActivity jigsaw = open(intent(TestSupport.picture("blue", 40, 40, BLUE), broken.getPath()));
        View puzzle = jigsaw.findViewById(R.id.puzzleView);
        Bitmap art = BitmapFactory.decodeResource(jigsaw.getResources(), R.mipmap.ic_picture_error);
        int top = pixel(puzzle, 0.5f, 0.25f), bottom = pixel(puzzle, 0.5f, 0.75f);
        // The error art's centre pixel is the colour expected at the centre of its area, and
        // either area may hold it.
        int errorArt = art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
        assertTrue((top == BLUE && bottom == errorArt) || (top == errorArt && bottom == BLUE));
    }

    @Test
    public void pieceToolsNeedSelectedPieceAndActOnIt() throws Exception {
        // Two quadrant pictures, each a new file, so both areas show red in their top-left
        // quarter.
        JigsawActivity jigsaw = open(intent(quadrants(), quadrants()));
        int[] tools = {R.id.qtvReplace, R.id.qtvRotate, R.id.qtvMirror, R.id.qtvFlip};
        String[] tips = {"请先选中要替换的图片", "请先选中要旋转的图片", "请先选中要镜像的图片", "请先选中要翻转的图片"};
        for (int i = 0; i < tools.length; i++) {
            click(jigsaw, tools[i]);
            assertEquals(tips[i], tip());
            // Idles 600 ms of looper time between clicks, less than the tip's second, so each tip
            // is still up when the next one replaces it.
            ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // Each tip replaces the one before and stays its own second.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        // The last tip was shown 600 ms ago; 500 ms more makes 1100 ms, past its second, so it has
        // closed.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        View puzzle = jigsaw.findViewById(R.id.puzzleView);
        // Top area (the upper half): its picture's red quarter shows at the area's top left.
        assertEquals(RED, pixel(puzzle, 0.3f, 0.15f));
        tap(puzzle, 0.5f, 0.25f);
        click(jigsaw, R.id.qtvMirror);
        // Mirror swaps left and right inside the area: red moves from x 0.3 to x 0.7.
        assertEquals(BLUE, pixel(puzzle, 0.3f, 0.15f));
        assertEquals(RED, pixel(puzzle, 0.7f, 0.15f));
        click(jigsaw, R.id.qtvFlip);
        // Flip swaps top and bottom, so red now sits at the area's bottom right.
        assertEquals(RED, pixel(puzzle, 0.7f, 0.35f));
        click(jigsaw, R.id.qtvRotate);
        // Rotate moves red from bottom right to bottom left, as a clockwise quarter turn does.
        assertEquals(RED, pixel(puzzle, 0.3f, 0.35f));
        // (0.3, 0.65) is in the lower area's top-left quarter, which none of these tools reached.
        assertEquals("the other piece is untouched", RED, pixel(puzzle, 0.3f, 0.65f));

        click(jigsaw, R.id.qtvReplace);
        TestSupport.pick(jigsaw, TestSupport.picture("green", 40, 40, GREEN));
        // The new picture loads asynchronously, so this waits until the exact green appears.
        assertEquals(GREEN, waitPixel(puzzle, 0.3f, 0.15f, GREEN));
        assertEquals(RED, pixel(puzzle, 0.3f, 0.65f));
    }

    @Test
    public void lineRadiusAndBackgroundPanels() throws Exception {
        // Both pictures are blue, so any other colour in the view is a divider, a rounded corner
        // or the background.
        JigsawActivity jigsaw = open(intent(TestSupport.picture("blue", 40, 40, BLUE), TestSupport.picture("blue2", 40, 40, BLUE)));
        View puzzle = jigsaw.findViewById(R.id.puzzleView);
        View bar = jigsaw.findViewById(R.id.degreeSeekBar), panel = jigsaw.findViewById(R.id.clJigsaw);
        View line = jigsaw.findViewById(R.id.qtvLineSize), radian = jigsaw.findViewById(R.id.qtvRadian);
        View background = jigsaw.findViewById(R.id.qtvBackground);
        assertEquals("no divider at first", BLUE, pixel(puzzle, 0.5f, 0.5f));

        // Line width: dragging the bar draws the white dividers; back to 0 hides them.
        click(jigsaw, R.id.qtvLineSize);
        assertTrue(line.isSelected() && bar.getVisibility() == View.VISIBLE);
        // Ten steps towards higher values draw white lines both between the areas and along the
        // outer edge at y 0.001.
        drag(bar, -10);
        assertEquals(Color.WHITE, pixel(puzzle, 0.5f, 0.5f));
        assertEquals(Color.WHITE, pixel(puzzle, 0.5f, 0.001f));
        // Forty steps the other way, more than the ten taken, bring the width back down so the
        // centre is blue again.
        drag(bar, 40);
        assertEquals(BLUE, pixel(puzzle, 0.5f, 0.5f));
        click(jigsaw, R.id.qtvLineSize);
        // Deselecting hides the bar as INVISIBLE, unlike the background panel below, which makes
        // it GONE.
        assertTrue(!line.isSelected() && bar.getVisibility() == View.INVISIBLE);

        // Corner radius: the line tool gives way, dragging rounds the corners to show the background.
        click(jigsaw, R.id.qtvLineSize);
        click(jigsaw, R.id.qtvRadian);
        assertTrue(radian.isSelected() && !line.isSelected() && bar.getVisibility() == View.VISIBLE);
        // A point 0.3% in from the top-left corner is still inside the picture before rounding.
        assertEquals(BLUE, pixel(puzzle, 0.003f, 0.003f));
        drag(bar, -60);
        // Once rounded, the corner shows the view's cyan background, the same colour waitPixel
        // treats as an empty view.
        assertEquals(Color.rgb(0, 255, 255), pixel(puzzle, 0.003f, 0.003f));

        // Background panel: closes the bar and deselects both bar tools; a second tap closes it.
        click(jigsaw, R.id.qtvBackground);
        assertTrue(background.isSelected() && panel.getVisibility() == View.VISIBLE);
        assertTrue(bar.getVisibility() == View.GONE && !radian.isSelected());
        View colorList = jigsaw.findViewById(R.id.colorList), colorPicker = jigsaw.findViewById(R.id.colorPicker);
        assertEquals(Color.rgb(0, 255, 255), ((ColorDrawable) puzzle.getBackground()).getColor());
        touch(colorList, 0);
        assertEquals(Color.BLACK, ((ColorDrawable) puzzle.getBackground()).getColor());
        // Touches the middle of the list, 0.5 of its track, and then the start of the picker.
        touch(colorList, 0.5f);
        touch(colorPicker, 0);
        assertEquals("the picker's colour becomes the list's middle stop", Color.RED, ((ColorDrawable) puzzle.getBackground()).getColor());
        click(jigsaw, R.id.qtvBackground);
        assertTrue(!background.isSelected() && panel.getVisibility() == View.GONE);
        // The line tool closes an open background panel.
        click(jigsaw, R.id.qtvBackground);
        click(jigsaw, R.id.qtvLineSize);
        assertTrue(!background.isSelected() && panel.getVisibility() == View.GONE && line.isSelected());
    }

    private static Intent intent(String... paths) {
        // Each path becomes a MediaModel named after its file, with the fixed 40, 40 passed
        // whatever the picture's real size.
        ArrayList<MediaModel> models = new ArrayList<>();
        for (String path : paths) {
            models.add(new MediaModel(path, new File(path).getName(), "", 40, 40));
        }
        // Sets Type 1, a piece count equal to the number of paths, and ThemeId 0 directly, rather
        // than through the template screen.
        return new Intent(RuntimeEnvironment.getApplication(), JigsawActivity.class)
                .putExtra("Type", 1).putExtra("PieceSize", paths.length).putExtra("ThemeId", 0)
                .putParcelableArrayListExtra("MediaModel", models);
    }

    private static JigsawActivity open(Intent intent) throws InterruptedException {
        JigsawActivity jigsaw = Robolectric.buildActivity(JigsawActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        View puzzle = jigsaw.findViewById(R.id.puzzleView);
        // Waits until the lower area's centre is no longer the empty cyan, taken as the sign that
        // the pictures are drawn.
        waitPixel(puzzle, 0.5f, 0.75f, -1);
        return jigsaw;
    }

    /** Polls until the pixel differs from the empty view (or equals want, when given). */
    private static int waitPixel(View view, float x, float y, int want) throws InterruptedException {
        // Polls up to 200 times at 20 ms, about 4 s. The last colour read is returned even if it
        // never matched, and callers assert on it.
        int color = 0;
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            color = pixel(view, x, y);
            if (want == -1 ? color != Color.rgb(0, 255, 255) : color == want) break;
            Thread.sleep(20);
        }
        return color;
    }

    /** A square picture: red top-left quarter, the rest blue. */
    private static String quadrants() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BLUE);
        Canvas canvas = new Canvas(bitmap);
        // Clipping to 0..30 before drawColor fills only the 30×30 top-left quarter with red.
        canvas.clipRect(0, 0, 30, 30);
        canvas.drawColor(RED);
        // nanoTime keeps two calls in one test from writing the same file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "quadrants" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static int pixel(View view, float x, float y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Fractions scale to pixels: a 720 px wide view read at 0.5 gives column 360, while a
        // fraction of 1 would fall off the bitmap.
        return bitmap.getPixel((int) (x * view.getWidth()), (int) (y * view.getHeight()));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x * view.getWidth(), y * view.getHeight());
        touch(view, MotionEvent.ACTION_UP, x * view.getWidth(), y * view.getHeight());
    }

    /** Touches a colour bar at a fraction of its track. */
    private static void touch(View bar, float at) {
        float radius = bar.getHeight() / 2f;
        // The ends of the track are inset by half the bar's height; a 600×40 bar touched at 0.5
        // gives 20 + 0.5 × 560 = 300.
        float x = radius + at * (bar.getWidth() - 2 * radius);
        touch(bar, MotionEvent.ACTION_DOWN, x, radius);
        touch(bar, MotionEvent.ACTION_UP, x, radius);
    }

    /** Drags the degree bar by the given number of steps (negative = towards higher values). */
    private static void drag(View bar, int steps) {
        // One step is 8 dp in pixels, which is 16 at xhdpi density 2, so 10 steps move the touch
        // 160 px from the middle.
        float step = 8 * bar.getResources().getDisplayMetrics().density, mid = bar.getWidth() / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, mid, 10);
        touch(bar, MotionEvent.ACTION_MOVE, mid + steps * step, 10);
        touch(bar, MotionEvent.ACTION_UP, mid + steps * step, 10);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
    }

    /** The word of the tip dialog shown last. */
    private static String tip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView text = findText(dialog.getWindow().getDecorView());
        return text == null ? null : text.getText().toString();
    }

    private static TextView findText(View view) {
        // Empty text views are skipped, so a blank one ahead of the message is not returned.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
