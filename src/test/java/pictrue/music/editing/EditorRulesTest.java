/*
 * Runs the single-tool editor activities under Robolectric and checks how they behave without a
 * picture path, without any picture, with a file that cannot be decoded, and when confirmed with
 * nothing changed. setUp puts a fresh gradient into the static PictureStore.pictureBitmap and
 * clears PictureStore.saveBitmap; the editors read and write both. open starts an editor with a
 * bare intent, and launchers go through the app's own start methods via EditorSteps. editedInPlace
 * and assertClosedUnchanged then check the result code, whether a save screen was requested and
 * which bitmap PictureStore holds.
 */
package pictrue.music.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pictrue.music.editing.EditorSteps.await;
import static pictrue.music.editing.EditorSteps.changed;
import static pictrue.music.editing.EditorSteps.click;
import static pictrue.music.editing.EditorSteps.clickItem;
import static pictrue.music.editing.EditorSteps.confirm;
import static pictrue.music.editing.EditorSteps.find;
import static pictrue.music.editing.EditorSteps.launch;
import static pictrue.music.editing.EditorSteps.saveScreen;
import static pictrue.music.editing.EditorSteps.stroke;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lh.jciasodswsw.R;
import com.zero.magicshow.widget.MosaicView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import pictrue.music.editing.activity.PsAdjustActivity;
import pictrue.music.editing.activity.PsCropActivity;
import pictrue.music.editing.activity.PsFilterActivity;
import pictrue.music.editing.activity.PsGraffitiActivity;
import pictrue.music.editing.activity.PsMosaicActivity;
import pictrue.music.editing.activity.PsStickerActivity;
import pictrue.music.editing.activity.PsTxtActivity;
import pictrue.music.editing.util.PictureStore;

/** What the single-tool editors rest on: no path, no picture, an unreadable picture, confirm unchanged. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class EditorRulesTest {
    /**
     * The assertions compare this bitmap by identity with PictureStore.pictureBitmap. Tests that
     * let an editor load its own picture first reassign it to the loaded one.
     */
    private Bitmap picture;

    /**
     * PictureStore's fields are static, so they are reset before each test; otherwise a picture or
     * save bitmap left by one test would reach the next.
     */
    @Before
    public void setUp() {
        picture = EditorSteps.gradient(240, 160);
        PictureStore.pictureBitmap = picture;
        PictureStore.saveBitmap = null;
    }

    /** An editor opened without a picture path. */
    private static <T extends Activity> T open(Class<T> type) {
        // The intent carries no extras, so the editor starts with no picture path; setup() takes
        // it through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Closed with OK and no save screen; returns the picture that replaced PictureStore's (which is then put back). */
    private Bitmap editedInPlace(Activity editor) throws InterruptedException {
        await(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertNull(PictureStore.saveBitmap);
        Bitmap edited = PictureStore.pictureBitmap;
        assertNotSame(picture, edited);
        // Putting the original back lets the next editor in the same test start from it, and lets
        // changed() compare against it.
        PictureStore.pictureBitmap = picture;
        return edited;
    }

    /** Closed without OK and without touching PictureStore. */
    private void assertClosedUnchanged(Activity editor) {
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertSame(picture, PictureStore.pictureBitmap);
    }

    @Test
    public void withoutPathEditorsEditPictureStoreInPlaceAndReturnOk() throws Exception {
        PsFilterActivity filter = open(PsFilterActivity.class);
        clickItem(filter, R.id.recyclerFilter, 2);
        confirm(filter);
        // changed() counts differing pixels along the middle row of 240, so more than 200 means
        // the filter changed nearly the whole row.
        assertTrue(changed(picture, editedInPlace(filter)) > 200);

        PsCropActivity crop = open(PsCropActivity.class);
        ImageView cropView = crop.findViewById(R.id.crop_image);
        // Waits for the picture and for layout at 3:2. A 360×240 view gives 720 − 720 = 0, and the
        // tolerance of 4 absorbs rounding.
        await(() -> cropView.getDrawable() != null && Math.abs(cropView.getWidth() * 2 - cropView.getHeight() * 3) < 4);
        // This option's result is expected to be 160×160, the largest square that fits the 240×160
        // picture, with its side equal to the shorter edge.
        click(crop, R.id.rb_crop2);
        confirm(crop);
        Bitmap square = editedInPlace(crop);
        assertEquals(160, square.getWidth());
        assertEquals(160, square.getHeight());

        PsMosaicActivity mosaic = open(PsMosaicActivity.class);
        MosaicView mosaicView = mosaic.findViewById(R.id.mosaic);
        await(() -> mosaicView.getDrawable() != null && Math.abs(mosaicView.getWidth() * 2 - mosaicView.getHeight() * 3) < 4);
        // The stroke runs from 5% to 95% of the width along the middle row, so the row that
        // changed() reads crosses it.
        stroke(mosaicView);
        confirm(mosaic);
        assertTrue(changed(picture, editedInPlace(mosaic)) > 50);

        PsStickerActivity sticker = open(PsStickerActivity.class);
        await(() -> ((ImageView) sticker.findViewById(R.id.image)).getDrawable() != null);
        clickItem(sticker, R.id.recycler_sticker_type, 0);
        clickItem(sticker, R.id.recycler_sticker, 0);
        confirm(sticker);
        assertFalse(editedInPlace(sticker).sameAs(picture));
    }

    @Test
    public void withoutPathOrPictureEditorsClose() {
        // With no path and no stored picture, each editor must finish during setup; the class name
        // labels the one that failed.
        PictureStore.pictureBitmap = null;
        for (Class<? extends Activity> type : new Class[]{PsFilterActivity.class, PsCropActivity.class,
                PsMosaicActivity.class, PsStickerActivity.class, PsAdjustActivity.class}) {
            assertTrue(type.getSimpleName(), open(type).isFinishing());
        }
    }

    @Test
    public void unreadablePictureShowsTip() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a picture".getBytes());
        }
        Activity editor = null;
        // Each launcher runs from a throwaway host activity, and the activity built from the
        // intent it started is returned.
        for (Consumer<Context> launcher : launchers(file.getPath())) {
            editor = launch(launcher);
            await(() -> tip("图片错误"));
            // Clearing the dialogs keeps the next editor's wait from matching the tip this one
            // left behind.
            ShadowDialog.reset();
            if (editor instanceof PsFilterActivity) {
                confirm(editor); // nothing loaded, so nothing is handed on
                assertNull(PictureStore.saveBitmap);
            }
        }
        // The text editor (the last) has nothing to edit without its picture and closes.
        assertTrue(editor instanceof PsTxtActivity && editor.isFinishing());
    }

    /** Each editor that loads a picture path, as the app starts it. */
    private static List<Consumer<Context>> launchers(String path) {
        // The text editor must stay last, because the check after the loop in
        // unreadablePictureShowsTip relies on the final editor being that one.
        return Arrays.asList(
                c -> PsFilterActivity.Launcher.start(c, path), c -> PsCropActivity.Companion.start(c, path),
                c -> PsGraffitiActivity.Companion.launch(c, path), c -> PsMosaicActivity.companion.start(c, path),
                c -> PsStickerActivity.Companion.launch(c, path), c -> PsTxtActivity.Companion.launch(c, path));
    }

    @Test
    public void pictureKeptInPictureStoreOutlivesTheEditorThatLoadedIt() throws Exception {
        for (Consumer<Context> launcher : launchers(EditorSteps.gradient("kept", 240, 160))) {
            // Cleared so the wait below sees the picture this editor loaded, not one left by the
            // previous launcher.
            PictureStore.pictureBitmap = null;
            ActivityController<? extends Activity> editor = EditorSteps.start(launcher);
            await(() -> PictureStore.pictureBitmap != null);
            // The editor is fully torn down before the trim, so its views no longer count as
            // showing the picture.
            editor.pause().stop().destroy();
            // Low memory: Glide takes back the bitmaps that no screen shows any more.
            Glide.get(RuntimeEnvironment.getApplication()).onLowMemory();
            // Running the main looper between the two calls lets work posted by the first call
            // finish before the second.
            ShadowLooper.idleMainLooper();
            Glide.get(RuntimeEnvironment.getApplication()).onLowMemory();
            assertFalse(PictureStore.pictureBitmap.isRecycled());
        }
    }

    private static boolean tip(String text) {
        // Returns false rather than failing when no dialog or text view exists yet, so await can
        // keep polling.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = dialog == null ? null : find(dialog.getWindow().getDecorView(), TextView.class);
        return view != null && text.contentEquals(view.getText());
    }

    @Test
    public void confirmWithNothingChangedDoesWhatEachEditorSays() throws Exception {
        String path = EditorSteps.gradient("unchanged", 240, 160);
        // The filter editor with a path hands the picture on as it is.
        PsFilterActivity filter = launch(PsFilterActivity.class, c -> PsFilterActivity.Launcher.start(c, path));
        // The undo button becoming visible is taken as the sign that the picture has loaded.
        await(() -> filter.findViewById(R.id.qib_undo).getVisibility() == View.VISIBLE);
        confirm(filter);
        // The check is for the same object, not just equal pixels: the loaded picture is handed to
        // the save step unfiltered.
        assertSame(PictureStore.pictureBitmap, PictureStore.saveBitmap);
        saveScreen(filter);
        // Graffiti and text close without a save screen.
        PsGraffitiActivity graffiti = launch(PsGraffitiActivity.class, c -> PsGraffitiActivity.Companion.launch(c, path));
        await(() -> graffiti.findViewById(R.id.graffiti).getVisibility() == View.VISIBLE);
        // Graffiti loads its own picture, and assertClosedUnchanged compares identity with this
        // field, so the field is pointed at the stored picture first.
        picture = PictureStore.pictureBitmap;
        confirm(graffiti);
        assertClosedUnchanged(graffiti);
        PsTxtActivity txt = launch(PsTxtActivity.class, c -> PsTxtActivity.Companion.launch(c, path));
        await(() -> ((ImageView) txt.findViewById(R.id.image)).getDrawable() != null);
        picture = PictureStore.pictureBitmap;
        confirm(txt);
        assertClosedUnchanged(txt);
        // Without a path: filter, mosaic, sticker and adjust (all values at their defaults) close without OK.
        for (Class<? extends Activity> type : new Class[]{PsFilterActivity.class, PsMosaicActivity.class,
                PsStickerActivity.class, PsAdjustActivity.class}) {
            // The field still holds the picture the text editor loaded, which is also in
            // PictureStore, so these editors take it as their picture.
            Activity editor = open(type);
            confirm(editor);
            assertClosedUnchanged(editor);
        }
    }
}
