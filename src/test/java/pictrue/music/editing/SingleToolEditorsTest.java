/*
 * Robolectric tests that drive each single-tool editor activity end to end. Most tests write a
 * picked picture file with TestSupport.picture, start the editor through its own launcher helper,
 * use the tool through EditorSteps helpers, confirm, and read the result from
 * PictureStore.saveBitmap before going through the save screen. Static PictureStore fields carry
 * the picture and the result between editor and save screen, so setUp clears them for each test.
 * The adjust test differs: it puts the picture straight into PictureStore.pictureBitmap and reads
 * the result back from there.
 */
package pictrue.music.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pictrue.music.editing.EditorSteps.await;
import static pictrue.music.editing.EditorSteps.changed;
import static pictrue.music.editing.EditorSteps.centre;
import static pictrue.music.editing.EditorSteps.click;
import static pictrue.music.editing.EditorSteps.clickItem;
import static pictrue.music.editing.EditorSteps.confirm;
import static pictrue.music.editing.EditorSteps.drag;
import static pictrue.music.editing.EditorSteps.find;
import static pictrue.music.editing.EditorSteps.launch;
import static pictrue.music.editing.EditorSteps.saveScreen;
import static pictrue.music.editing.EditorSteps.saveScreenOkClosesEditor;
import static pictrue.music.editing.EditorSteps.stroke;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lh.jciasodswsw.R;
import com.zero.magicshow.core.filter.utils.MagicFilterType;
import com.zero.magicshow.core.widget.MagicImageView;
import com.zero.magicshow.crop.CropImageView;
import com.zero.magicshow.stickers.StickerView;
import com.zero.magicshow.stickers.TextSticker;
import com.zero.magicshow.widget.GraffitiView;
import com.zero.magicshow.widget.MosaicView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import pictrue.music.editing.activity.PsAdjustActivity;
import pictrue.music.editing.activity.PsCropActivity;
import pictrue.music.editing.activity.PsFilterActivity;
import pictrue.music.editing.activity.PsGraffitiActivity;
import pictrue.music.editing.activity.PsMosaicActivity;
import pictrue.music.editing.activity.PsStickerActivity;
import pictrue.music.editing.activity.PsTxtActivity;
import pictrue.music.editing.util.PictureStore;

/** Each single-tool editor on a picked picture: load, use the tool, confirm → save screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class SingleToolEditorsTest {
    private static final int COLOR = 0xFF3366CC;
    /**
     * Picked picture file for the current test; some tests replace it with a larger or gradient
     * picture.
     */
    private String path;

    @Before
    public void setUp() throws Exception {
        // Static fields outlive a test, so without this a wait on saveBitmap != null could be met
        // by an earlier test's result.
        PictureStore.pictureBitmap = null;
        PictureStore.saveBitmap = null;
        path = TestSupport.picture("picked", 120, 80, COLOR);
    }

    @Test
    public void filterAppliesPickedFilterKeepsHistoryAndHandsResultToSaveScreen() throws Exception {
        PsFilterActivity editor = launch(PsFilterActivity.class, c -> PsFilterActivity.Launcher.start(c, path));
        ImageView undo = editor.findViewById(R.id.qib_undo), redo = editor.findViewById(R.id.qib_redo);
        await(() -> undo.getVisibility() == View.VISIBLE);
        // qib_redo steps back, so it carries the undo art.
        assertEquals(R.mipmap.ic_undo, shadowOf(redo.getDrawable()).getCreatedFromResId());
        MagicImageView image = editor.findViewById(R.id.magicImage);
        // Before any filter, the loaded picture's centre is still the picked colour.
        assertEquals(COLOR, centre(image.getBitmap()));

        // The item at index 4 is the one that sets BLACKWHITE, as the next assertion checks.
        clickItem(editor, R.id.recyclerFilter, 4);
        assertEquals(MagicFilterType.BLACKWHITE, image.getFilterType());
        confirm(editor);
        await(() -> PictureStore.saveBitmap != null);
        int grey = centre(PictureStore.saveBitmap);
        // 0xFF3366CC has unequal channels, so any grey the black-and-white filter yields cannot
        // equal it.
        assertNotEquals(COLOR, grey);
        // The filtered picture is the newest history entry: step back to the original and forward again.
        assertTrue(redo.isEnabled());
        click(editor, R.id.qib_redo);
        // Stepping back shows the original colour, and stepping forward again shows the filtered
        // grey.
        assertEquals(COLOR, centre(image.getBitmap()));
        click(editor, R.id.qib_undo);
        assertEquals(grey, centre(image.getBitmap()));
        saveScreenOkClosesEditor(editor);
    }

    @Test
    public void cropHoldsEachOfSixRatiosAndHandsCropToSaveScreen() throws Exception {
        PsCropActivity editor = launch(PsCropActivity.class, c -> PsCropActivity.Companion.start(c, path));
        CropImageView crop = editor.findViewById(R.id.crop_image);
        // Waits until the view is laid out at the picture's 3:2 shape; for example 330x220 gives
        // 660 - 660 = 0, inside the 4-pixel slack.
        await(() -> crop.getDrawable() != null && Math.abs(crop.getWidth() * 2 - crop.getHeight() * 3) < 4);
        int[] buttons = {R.id.rb_crop2, R.id.rb_crop3, R.id.rb_crop4, R.id.rb_crop5, R.id.rb_crop6, R.id.rb_crop1};
        // Ratios pair with buttons by index; rb_crop1 comes last and expects 3/2, the picture's
        // own shape, which is why the final crop keeps the full width of 120.
        float[] ratios = {1f, 4 / 3f, 4 / 5f, 3 / 2f, 2f, 3 / 2f};
        for (int i = 0; i < buttons.length; i++) {
            click(editor, buttons[i]);
            confirm(editor);
            Bitmap cropped = PictureStore.saveBitmap;
            // The 0.03 slack covers pixel rounding; a 4/5 crop of an 80-pixel-high picture is
            // 64x80, which is exactly 0.8.
            assertEquals(ratios[i], cropped.getWidth() / (float) cropped.getHeight(), 0.03f);
            // The last round skips this so saveScreenOkClosesEditor can finish the editor from the
            // save screen.
            if (i < buttons.length - 1) saveScreen(editor);
        }
        assertEquals(120, PictureStore.saveBitmap.getWidth());
        saveScreenOkClosesEditor(editor);
    }

    @Test
    public void graffitiDrawsInPickedColourAndSizeErasesAndUndoes() throws Exception {
        // A 600x400 picture keeps the 3:2 shape that the layout check on the next lines expects.
        path = TestSupport.picture("big", 600, 400, COLOR);
        PsGraffitiActivity editor = launch(PsGraffitiActivity.class, c -> PsGraffitiActivity.Companion.launch(c, path));
        GraffitiView graffiti = editor.findViewById(R.id.graffiti);
        await(() -> graffiti.getVisibility() == View.VISIBLE && Math.abs(graffiti.getWidth() * 2 - graffiti.getHeight() * 3) < 4);
        // Dragging to the start of the colour list picks black, as the centre check after the
        // first stroke shows.
        drag(editor.findViewById(R.id.colorList), 0f, 0f);
        // The size bar at its far end reads 50.
        drag(editor.findViewById(R.id.sbSize), 0f, 1f);
        assertEquals("50", ((TextView) editor.findViewById(R.id.tvSize)).getText().toString());
        stroke(graffiti);
        confirm(editor);
        assertEquals(Color.BLACK, centre(PictureStore.saveBitmap));
        saveScreen(editor);

        // rb_graffiti2 hides the colour list, and its stroke brings back the picture's own colour
        // at the centre.
        click(editor, R.id.rb_graffiti2);
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.colorList).getVisibility());
        stroke(graffiti);
        confirm(editor);
        assertEquals(COLOR, centre(PictureStore.saveBitmap));
        saveScreen(editor);
        // Undo removes the second stroke, so the centre turns black again.
        click(editor, R.id.btnUndo);
        confirm(editor);
        assertEquals(Color.BLACK, centre(PictureStore.saveBitmap));
        saveScreenOkClosesEditor(editor);
    }

    @Test
    public void mosaicPixelatesInPickedSizeUndoesAndResets() throws Exception {
        // Unlike a solid fill, a gradient lets a changed-pixel count show the pixelation.
        path = EditorSteps.gradient("gradient", 240, 160);
        PsMosaicActivity editor = launch(PsMosaicActivity.class, c -> PsMosaicActivity.companion.start(c, path));
        MosaicView mosaic = editor.findViewById(R.id.mosaic);
        await(() -> mosaic.getDrawable() != null && Math.abs(mosaic.getWidth() * 2 - mosaic.getHeight() * 3) < 4);
        // Kept before any stroke so the reset check can demand this exact object, not just equal
        // pixels.
        Bitmap picture = PictureStore.pictureBitmap;
        drag(editor.findViewById(R.id.sb_size), 0f, 1f);
        assertEquals("50", ((TextView) editor.findViewById(R.id.tv_size)).getText().toString());
        stroke(mosaic);
        stroke(mosaic);
        // Two strokes and one undo leave one stroke, which must still change more than 100 pixels.
        click(editor, R.id.qib_undo);
        confirm(editor);
        assertTrue(changed(picture, PictureStore.saveBitmap) > 100);
        saveScreen(editor);
        click(editor, R.id.qib_reset);
        confirm(editor);
        assertSame(picture, PictureStore.saveBitmap);
        saveScreenOkClosesEditor(editor);
    }

    @Test
    public void stickerShowsFourCategoriesAndPlacesPickedSticker() throws Exception {
        PsStickerActivity editor = launch(PsStickerActivity.class, c -> PsStickerActivity.Companion.launch(c, path));
        StickerView sticker = editor.findViewById(R.id.sticker);
        await(() -> ((ImageView) editor.findViewById(R.id.image)).getDrawable() != null && sticker.getWidth() > 0);
        RecyclerView stickers = editor.findViewById(R.id.recycler_sticker);
        // Expected sticker count for each category, in the order the category list shows them.
        int[] counts = {18, 13, 14, 18};
        for (int i = 0; i < 4; i++) {
            clickItem(editor, R.id.recycler_sticker_type, i);
            assertEquals(counts[i], stickers.getAdapter().getItemCount());
        }
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fl_sticker).getVisibility());
        clickItem(editor, R.id.recycler_sticker, 5);
        assertFalse(sticker.isStickerEmpty());
        confirm(editor);
        // sameAs compares pixels, so the placed sticker must have changed the saved picture.
        assertFalse(PictureStore.saveBitmap.sameAs(PictureStore.pictureBitmap));
        saveScreenOkClosesEditor(editor);
    }

    @Test
    public void textAddsInputWithTypefaceColourAndAlpha() throws Exception {
        PsTxtActivity editor = launch(PsTxtActivity.class, c -> PsTxtActivity.Companion.launch(c, path));
        RecyclerView typefaces = editor.findViewById(R.id.recycler_typeface);
        // More than one typeface entry means the list has loaded, and no loading dialog may still
        // be showing.
        await(() -> PictureStore.pictureBitmap != null && typefaces.getAdapter().getItemCount() > 1);
        for (Dialog loading : ShadowDialog.getShownDialogs()) assertFalse("loading tip left", loading.isShowing());
        click(editor, R.id.ps_txt_add);
        Dialog input = ShadowDialog.getLatestDialog();
        View root = input.getWindow().getDecorView();
        find(root, EditText.class).setText("你好");
        find(root, Button.class).performClick();
        assertFalse(input.isShowing());
        StickerView sticker = editor.findViewById(R.id.sticker);
        TextSticker text = (TextSticker) sticker.getCurrentSticker();

        clickItem(editor, R.id.recycler_typeface, 1);
        // Picking typeface 1 must replace the default typeface on the text sticker.
        assertNotSame(Typeface.DEFAULT, text.getTypeface());
        click(editor, R.id.rb_txt2);
        drag(editor.findViewById(R.id.color_list), 0f, 0f);
        // The start of the colour list is black, as in the graffiti test.
        assertEquals(Color.BLACK, text.getTextColor());
        click(editor, R.id.rb_txt3);
        SeekBar alpha = editor.findViewById(R.id.sb_alpha);
        drag(alpha, 0.9f, 0.5f);
        assertTrue(alpha.getProgress() < 100);
        // Alpha maps from progress as progress * 2 + 55; for example progress 50 gives 155.
        assertEquals(alpha.getProgress() * 2 + 55, text.getAlpha());
        confirm(editor);
        assertFalse(PictureStore.saveBitmap.sameAs(PictureStore.pictureBitmap));
        // Back from the save screen, the text can still be picked up and moved.
        shadowOf(editor).receiveResult(saveScreen(editor).intent, Activity.RESULT_CANCELED, null);
        long t = android.os.SystemClock.uptimeMillis();
        // A touch at the sticker view's centre must be taken, showing the text can still be picked
        // up and moved.
        assertTrue(sticker.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, sticker.getWidth() / 2f, sticker.getHeight() / 2f, 0)));
        confirm(editor);
        saveScreenOkClosesEditor(editor);
    }

    @Test
    public void adjustKeepsEachOfSixValuesAndReturnsProcessedPicture() throws Exception {
        Bitmap picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        // The adjust editor takes its picture from this field; no file or launcher helper is used.
        PictureStore.pictureBitmap = picture;
        PsAdjustActivity editor = Robolectric.buildActivity(PsAdjustActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PsAdjustActivity.class)).setup().get();
        TextView value = editor.findViewById(R.id.tv_adjust);
        View bar = editor.findViewById(R.id.two_line_seek_bar);
        await(() -> bar.getWidth() > 0);
        // Dragging from the middle to 0.8 moves brightness off its starting value.
        drag(bar, 0.5f, 0.8f);
        String brightness = value.getText().toString();
        click(editor, R.id.rb_adjust_contrast);
        // Contrast starts at -50.0, unlike the other four values, which start at 0.0.
        assertEquals("-50.0", value.getText().toString());
        drag(bar, 0.5f, 0.9f);
        String contrast = value.getText().toString();
        // Each untouched tool still shows 0.0, so moving one tool's bar changes no other tool.
        for (int id : new int[]{R.id.rb_adjust_exposure, R.id.rb_adjust_hue, R.id.rb_adjust_saturation, R.id.rb_adjust_sharpening}) {
            click(editor, id);
            assertEquals("0.0", value.getText().toString());
        }
        click(editor, R.id.rb_adjust_brightness);
        assertNotEquals("0.0", brightness);
        assertEquals(brightness, value.getText().toString());
        click(editor, R.id.rb_adjust_contrast);
        // Returning to brightness and contrast shows the values set earlier, so each tool keeps
        // its own value.
        assertEquals(contrast, value.getText().toString());

        confirm(editor);
        await(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The result replaces PictureStore.pictureBitmap instead of going to the save screen, and
        // the grey centre must have changed.
        assertNotEquals(Color.GRAY, centre(PictureStore.pictureBitmap));
    }
}
