/*
 * Drives PictureEditActivity through its tool list, apply and cancel questions, history buttons,
 * compare touch, save and back. open builds the activity from an intent with the picture path and
 * an optional tool type, then waits until MagicImageView holds a bitmap or the screen finishes.
 * tool taps a tool by list position. Each step clicks, then idles the main looper or waits with
 * EditorSteps.await for work off that thread, before reading the shown bitmap. Checks compare
 * pixels or sizes before and after. save walks through the storage permission request, and saved
 * expects exactly one file in the app's picture directory once the screen finishes.
 */
package pictrue.music.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pictrue.music.editing.EditorSteps.await;
import static pictrue.music.editing.EditorSteps.changed;
import static pictrue.music.editing.EditorSteps.click;
import static pictrue.music.editing.EditorSteps.clickItem;
import static pictrue.music.editing.EditorSteps.drag;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lh.jciasodswsw.R;
import com.zero.magicshow.core.widget.MagicImageView;
import com.zero.magicshow.stickers.StickerView;
import com.zero.magicshow.widget.GraffitiView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import pictrue.music.editing.activity.PictureEditActivity;

/** Picture edit with its seven tools, apply/cancel, history, save and back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class PictureEditTest {
    /**
     * Positions in the tool list, in order; the same numbers go in the TYPE extra to open a tool
     * on start, as ADJUST, EFFECTS and TEXT do below.
     */
    static final int FILTER = 0, GRAFFITI = 1, STICKER = 2, EFFECTS = 3, ADJUST = 4, FRAME = 5, TEXT = 6;

    /** The editor as home opens it, waited for until the picture is shown (or the screen closed). */
    private static PictureEditActivity open(String path, int type) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureEditActivity.class);
        // Extras are added only when given: a null path tests the no-picture case, and a negative
        // type opens no tool.
        if (path != null) intent.putExtra("PICTURE", path);
        if (type >= 0) intent.putExtra("TYPE", type);
        PictureEditActivity activity = Robolectric.buildActivity(PictureEditActivity.class, intent).setup().get();
        // setup does not end with the picture loaded, so await polls. A failed load finishes the
        // activity instead of showing a bitmap, which also ends the wait.
        await(() -> shown(activity) != null || activity.isFinishing());
        return activity;
    }

    private static Bitmap shown(Activity activity) {
        return ((MagicImageView) activity.findViewById(R.id.magic_image)).getBitmap();
    }

    private static String picture(String name) throws Exception {
        // Pictures here are 200×100 gradients from EditorSteps, so colour tools change pixels
        // across the whole picture.
        return EditorSteps.gradient(name, 200, 100);
    }

    private static void tool(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_picture_edit);
        // Laid out 1080 px wide so the seven tool rows are bound; without a layout
        // findViewHolderForAdapterPosition returns null and the click throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.qib_item).performClick();
        ShadowLooper.idleMainLooper();
    }

    static View withText(View root, String text) {
        return UiSteps.find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** Clicks the action with this text in the dialog shown last. */
    static void answer(String action) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(action, dialog.isShowing());
        withText(dialog.getWindow().getDecorView(), action).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs delayed tasks that fall due in that
        // span; idleMainLooper alone runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps save and grants the storage permission that it asks for. */
    private static void save(Activity activity) {
        activity.findViewById(R.id.topbar_right_btn).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The first permission asked for must be MANAGE_EXTERNAL_STORAGE. It is granted in the
        // shadow application, and result 0, PERMISSION_GRANTED, is passed back to the activity.
        assertEquals(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        ShadowLooper.idleMainLooper();
    }

    /** The one file that the screen wrote before closing. */
    private static File saved(Activity activity) throws InterruptedException {
        await(activity::isFinishing);
        // listFiles gives null for a missing directory, which throws here. Exactly one file means
        // the save wrote once.
        File[] saved = new File(App.getInstance().getPictureDirPath()).listFiles();
        assertEquals(1, saved.length);
        return saved[0];
    }

    private static void touch(View view, int action) {
        long t = SystemClock.uptimeMillis();
        // One event at (5, 5) inside the view; the caller picks DOWN or UP.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
    }

    @Test
    public void filterAndGraffitiThenSaveWritesThePicture() throws Exception {
        PictureEditActivity activity = open(TestSupport.picture("edit", 200, 100, Color.rgb(120, 160, 200)), -1);
        Bitmap original = shown(activity);

        tool(activity, FILTER);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_filter).getVisibility());
        clickItem(activity, R.id.recycler_picture_filter, 2); // sepia
        // The filter previews at once: pixel (50, 50) differs before anything is applied.
        assertNotEquals(original.getPixel(50, 50), shown(activity).getPixel(50, 50));
        // Changing tools with an unapplied filter asks first; 应用 keeps it.
        tool(activity, GRAFFITI); // leaving the filter asks to apply it
        answer("应用");
        idle(1100);
        // qib_redo is the step-back button (it shows the undo art, as the history test checks);
        // enabled means the applied filter was recorded.
        assertTrue(activity.findViewById(R.id.qib_redo).isEnabled());

        View graffiti = activity.findViewById(R.id.graffiti_view);
        assertEquals(View.VISIBLE, graffiti.getVisibility());
        clickItem(activity, R.id.recycler_graffiti_color, 5); // green
        // Dragging from 0 to 1 across the seek bar sets the widest brush.
        drag(activity.findViewById(R.id.sb_graffiti_size), 0, 1); // widest brush
        EditorSteps.stroke(graffiti);
        click(activity, R.id.qib_graffiti_eraser);
        drag(graffiti, 0.4f, 0.6f);

        save(activity);
        answer("应用"); // the open graffiti tool
        Bitmap picture = BitmapFactory.decodeFile(saved(activity).getPath());
        assertEquals(200, picture.getWidth());
        // Three sample points. (20, 20) is off the stroke and shows only the sepia. (20, 54) lies
        // on the green stroke. (100, 50) is in the erased middle and shows sepia again. Sepia
        // leaves red above blue even though the source rgb(120, 160, 200) was blue-heavy.
        int sepia = picture.getPixel(20, 20), wide = picture.getPixel(20, 54), erased = picture.getPixel(100, 50);
        assertTrue(Color.red(sepia) > Color.blue(sepia));
        assertTrue(Color.green(wide) > 200 && Color.red(wide) < 60);
        assertTrue(Color.red(erased) > Color.blue(erased));
    }

    @Test
    public void stickerEffectsAndTextChangeThePicture() throws Exception {
        PictureEditActivity activity = open(TestSupport.picture("tools", 200, 100, Color.rgb(120, 160, 200)), -1);
        Bitmap before = shown(activity);
        StickerView stickers = activity.findViewById(R.id.sticker_view);

        tool(activity, STICKER);
        click(activity, R.id.btnStickerFromText);
        // The bundled sticker list has 13 items; tapping item 0 makes it the current sticker.
        assertEquals(13, ((RecyclerView) activity.findViewById(R.id.recycler_sticker)).getAdapter().getItemCount());
        clickItem(activity, R.id.recycler_sticker, 0);
        Object bundled = stickers.getCurrentSticker();
        assertNotNull(bundled);
        click(activity, R.id.btnStickerFromSystem);
        TestSupport.pick(activity, TestSupport.picture("mine", 30, 30, Color.MAGENTA));
        // The picked picture becomes a new current sticker once loaded, which happens
        // asynchronously, so the test waits for it.
        await(() -> stickers.getCurrentSticker() != bundled);
        tool(activity, EFFECTS);
        // Leaving stickers asks; 应用 draws them into the picture and empties the sticker view.
        answer("应用");
        Bitmap stickered = shown(activity);
        assertTrue(changed(before, stickered) > 20);
        assertTrue(stickers.isStickerEmpty());

        click(activity, R.id.rb_special_effects2);
        assertEquals(15, ((RecyclerView) activity.findViewById(R.id.recycler_special_effects)).getAdapter().getItemCount());
        clickItem(activity, R.id.recycler_special_effects, 0);
        View effect = activity.findViewById(R.id.special_effects_view);
        assertEquals(View.VISIBLE, effect.getVisibility());
        // The checkbox toggles the effect overlay. It is tapped twice so the overlay is shown
        // again before the effect is applied.
        click(activity, R.id.cb_special_effects); // hide
        assertEquals(View.GONE, effect.getVisibility());
        click(activity, R.id.cb_special_effects);
        tool(activity, TEXT);
        answer("应用");
        Bitmap effected = shown(activity);
        assertTrue(changed(stickered, effected) > 20);

        // The typeface list fills asynchronously; more than one item means real typefaces have
        // loaded beyond the first entry.
        await(() -> ((RecyclerView) activity.findViewById(R.id.recycler_txt_typeface)).getAdapter().getItemCount() > 1);
        click(activity, R.id.tv_content);
        EditorSteps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("Hello");
        answer("确定");
        TextView content = activity.findViewById(R.id.tv_content);
        assertEquals("Hello", content.getText().toString());
        clickItem(activity, R.id.recycler_txt_typeface, 1);
        assertNotEquals(Typeface.DEFAULT, content.getTypeface());
        clickItem(activity, R.id.recycler_txt_color, 1); // black
        assertEquals(Color.BLACK, content.getCurrentTextColor());
        ((SeekBar) activity.findViewById(R.id.sb_txt_alpha)).setProgress(100);
        click(activity, R.id.ivShowText);
        assertEquals(View.GONE, activity.findViewById(R.id.cl_txt).getVisibility());
        tool(activity, FILTER);
        answer("应用");
        int darkest = 255;
        // Scans row 50 for the lowest blue value; the black text is the darkest thing on that row.
        for (int x = 0; x < 200; x++) darkest = Math.min(darkest, Color.blue(shown(activity).getPixel(x, 50)));
        // Black text at alpha 155 over the picture's blue 200 leaves about 200 * 100 / 255.
        assertTrue("text drawn half transparent: " + darkest, darkest > 50 && darkest < 120);
    }

    @Test
    public void adjustAndFrameChangeThePicture() throws Exception {
        PictureEditActivity activity = open(picture("adjust"), -1);
        Bitmap previous = shown(activity);
        tool(activity, ADJUST);
        View bar = activity.findViewById(R.id.two_line_seek_bar);
        for (int id : new int[]{R.id.rb_adjust_brightness, R.id.rb_adjust_contrast, R.id.rb_adjust_exposure,
                R.id.rb_adjust_hue, R.id.rb_adjust_saturation, R.id.rb_adjust_sharpening}) {
            click(activity, id);
            // Each of the six adjustments drags the two-line bar a little right of centre and must
            // change the picture from the previous step, so the changes build on each other.
            drag(bar, 0.5f, 0.55f);
            Bitmap now = shown(activity);
            assertTrue("adjusting " + id, changed(previous, now) > 0);
            previous = now;
        }
        tool(activity, FRAME); // leaving adjust asks to apply it
        answer("应用");
        idle(1100);
        Bitmap adjusted = shown(activity);
        // Applying keeps exactly the previewed picture: no pixel differs.
        assertEquals(0, changed(previous, adjusted));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_frame_container).getVisibility());
        clickItem(activity, R.id.recycler_frame, 2);
        click(activity, R.id.btnFrameApply);
        Bitmap framed = shown(activity);
        // Frame 2 adds a border around the picture, so both sides grow.
        assertTrue(framed.getWidth() > adjusted.getWidth() && framed.getHeight() > adjusted.getHeight());

        tool(activity, FRAME);
        ImageView frame = activity.findViewById(R.id.iv_frame);
        Object bundled = frame.getDrawable();
        // Item 0 opens the picker for a custom frame; the green 60×40 picture replaces the bundled
        // frame once loaded.
        clickItem(activity, R.id.recycler_frame, 0);
        TestSupport.pick(activity, TestSupport.picture("frame", 60, 40, Color.GREEN));
        await(() -> frame.getDrawable() instanceof BitmapDrawable && frame.getDrawable() != bundled);
        click(activity, R.id.btnFrameApply);
        // The custom frame covers the corner, so pixel (1, 1) is green.
        assertEquals(Color.GREEN, shown(activity).getPixel(1, 1));
        assertEquals(EditorSteps.centre(framed), EditorSteps.centre(shown(activity))); // the picture inside the frame
        save(activity); // right after a frame: nothing left to confirm
        assertTrue(saved(activity).length() > 0);
    }

    @Test
    public void saveWithNoToolOrAnUnchangedAdjustWritesThePictureOnce() throws Exception {
        PictureEditActivity activity = open(picture("plain"), -1);
        save(activity);
        // Deleting the first save's file lets saved check that the next save writes exactly one.
        assertTrue(saved(activity).delete());
        activity = open(picture("unchanged"), ADJUST);
        click(activity, R.id.topbar_right_btn); // storage is granted by now
        await(activity::isFinishing);
        // An unchanged adjust must not write twice; waiting 300 ms gives a second write time to
        // show up in the single-file check.
        Thread.sleep(300); // a second save, if any, has written by now
        assertTrue(saved(activity).length() > 0);
    }

    @Test
    public void historyStepsBackAndForthAndCompareShowsTheOriginal() throws Exception {
        PictureEditActivity activity = open(picture("history"), -1);
        ImageView back = activity.findViewById(R.id.qib_redo), forth = activity.findViewById(R.id.qib_undo);
        // qib_redo shows the undo art and qib_undo the redo art, so back and forth name them by
        // what they do.
        assertEquals(R.mipmap.ic_undo, shadowOf(back.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.ic_redo, shadowOf(forth.getDrawable()).getCreatedFromResId());
        // getWidth is 0 until the button is laid out, so this needs the icon to have no intrinsic
        // width either.
        assertTrue("the word fits the button", back.getDrawable().getIntrinsicWidth() <= back.getWidth());
        int original = shown(activity).getWidth();
        // History is empty at start, so both buttons are disabled.
        assertFalse(back.isEnabled() || forth.isEnabled());
        for (int i = 0; i < 2; i++) {
            tool(activity, FRAME); // the first bundled frame is shown from the start
            click(activity, R.id.btnFrameApply);
        }
        // The bundled frame makes the corner fully opaque.
        assertEquals(255, Color.alpha(shown(activity).getPixel(0, 0)));
        int second = shown(activity).getWidth();
        assertTrue(back.isEnabled() && !forth.isEnabled());

        click(activity, R.id.qib_redo);
        click(activity, R.id.qib_redo);
        // Two steps back reach the original width, and two forward reach the second frame's.
        assertEquals(original, shown(activity).getWidth());
        assertTrue(!back.isEnabled() && forth.isEnabled());
        click(activity, R.id.qib_undo);
        click(activity, R.id.qib_undo);
        assertEquals(second, shown(activity).getWidth());
        assertFalse(forth.isEnabled());

        // An edit after stepping back drops the steps ahead of it.
        click(activity, R.id.qib_redo);
        click(activity, R.id.qib_redo);
        tool(activity, FRAME);
        click(activity, R.id.btnFrameApply);
        // The new frame replaces both steps that were ahead, so forward is disabled, and a single
        // step back reaches the original.
        assertFalse(forth.isEnabled());
        click(activity, R.id.qib_redo);
        assertEquals(original, shown(activity).getWidth());
        assertFalse(back.isEnabled());

        View compare = activity.findViewById(R.id.qib_contrast), originalView = activity.findViewById(R.id.iv_image);
        // Holding compare shows the unedited picture in iv_image; releasing hides it again.
        touch(compare, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, originalView.getVisibility());
        touch(compare, MotionEvent.ACTION_UP);
        assertEquals(View.GONE, originalView.getVisibility());
    }

    @Test
    public void cancelRevertsTheToolAndAnUnchangedToolDoesNotAsk() throws Exception {
        PictureEditActivity activity = open(picture("cancel"), -1);
        Bitmap original = shown(activity);
        tool(activity, FILTER);
        clickItem(activity, R.id.recycler_picture_filter, 2);
        tool(activity, GRAFFITI);
        // 取消 reverts the filter: no pixel differs and no history step is kept.
        answer("取消");
        idle(1100);
        assertEquals(0, changed(original, shown(activity)));
        assertFalse(activity.findViewById(R.id.qib_redo).isEnabled());

        GraffitiView graffiti = activity.findViewById(R.id.graffiti_view);
        EditorSteps.stroke(graffiti);
        assertTrue(graffiti.hasGraffiti());
        tool(activity, STICKER);
        // Canceling graffiti clears its strokes and hides the view.
        answer("取消");
        assertFalse(graffiti.hasGraffiti());
        assertEquals(View.GONE, graffiti.getVisibility());

        Dialog last = ShadowDialog.getLatestDialog();
        // Leaving the sticker tool with no sticker on the picture asks nothing, so the latest
        // dialog stays the same.
        tool(activity, EFFECTS); // nothing stuck on: no question
        assertEquals(last, ShadowDialog.getLatestDialog());
        assertFalse(activity.findViewById(R.id.qib_redo).isEnabled());
    }

    @Test
    public void typeOpensAToolAndBackClosesItThenAsksBeforeLeaving() throws Exception {
        // TYPE EFFECTS opens the effects panel. The first back press only closes it; the next
        // asks, where 取消 stays and 确定 finishes.
        PictureEditActivity activity = open(picture("back"), EFFECTS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_special_effects).getVisibility());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.cl_special_effects).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        answer("取消");
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        answer("确定");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noPictureOrAnUnreadableOneClosesAndEmptyTextGivesATip() throws Exception {
        // With no PICTURE extra the screen finishes at once.
        assertTrue(open(null, -1).isFinishing());

        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a picture".getBytes());
        }
        // A file that does not decode as an image finishes the screen with the 图片错误 toast.
        assertTrue(open(broken.getPath(), -1).isFinishing());
        assertEquals("图片错误", ShadowToast.getTextOfLatestToast());

        PictureEditActivity activity = open(picture("text"), TEXT);
        // Confirming the text tool with no text shows the 请输入文字 tip; the panel stays open and no
        // sticker is added.
        click(activity, R.id.ivShowText);
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请输入文字"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_txt).getVisibility());
        assertTrue(((StickerView) activity.findViewById(R.id.sticker_view)).isStickerEmpty());
    }
}
