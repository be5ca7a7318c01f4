/*
 * Robolectric tests of PsSaveActivity, which gets its picture from PictureStore.saveBitmap before
 * it is opened. setUp puts a solid 120x80 picture there, open() builds the activity through its
 * whole start-up, and saved() lists what landed in the app's picture folder. Saving writes one
 * file and ends with RESULT_OK. Sharing starts a chooser around a send intent whose stream decodes
 * to the same picture, and a second share reuses that URI. Home closes with RESULT_OK and writes
 * nothing, and a null picture makes the screen finish as soon as it opens.
 */
package pictrue.music.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pictrue.music.editing.EditorSteps.await;
import static pictrue.music.editing.EditorSteps.centre;
import static pictrue.music.editing.EditorSteps.click;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.lh.jciasodswsw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;

import pictrue.music.editing.activity.PsSaveActivity;
import pictrue.music.editing.util.PictureStore;

/** The save screen: save into the pictures folder, share through the share sheet, home, no picture. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class SaveScreenTest {
    /**
     * Opaque colour whose channels are red 0x33, green 0x66 and blue 0xCC, the three values
     * assertPicture compares against.
     */
    private static final int COLOR = 0xFF3366CC;

    @Before
    public void setUp() {
        TestSupport.grantPermissions();
        // As on a device, the public folders lie inside external storage (the share sheet's FileProvider root).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Set before open() because the screen reads the picture as it starts; the last test shows
        // a null value makes it finish at once.
        Bitmap picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(COLOR);
        PictureStore.saveBitmap = picture;
    }

    private static PsSaveActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PsSaveActivity.class);
        // setup() runs create, start and resume, so views exist and can take clicks when this
        // returns.
        return Robolectric.buildActivity(PsSaveActivity.class, intent).setup().get();
    }

    private static File[] saved() {
        // listFiles gives null when the folder does not exist yet, so that case counts as zero
        // saved files.
        File[] files = new File(App.getInstance().getPictureDirPath()).listFiles();
        return files == null ? new File[0] : files;
    }

    private static void assertPicture(Bitmap bitmap) {
        assertEquals(120, bitmap.getWidth());
        // The sum of channel distances must stay under 12 to allow for small drift after writing
        // and decoding; a centre of (0x35, 0x64, 0xCC) differs by 2 + 2 + 0 = 4 and passes.
        int c = centre(bitmap);
        assertTrue(Math.abs(Color.red(c) - 0x33) + Math.abs(Color.green(c) - 0x66) + Math.abs(Color.blue(c) - 0xCC) < 12);
    }

    @Test
    public void saveWritesPictureIntoPicturesFolderAndClosesWithOk() throws Exception {
        PsSaveActivity save = open();
        click(save, R.id.qtv_save);
        // The first save is waited for, not checked at once, before the result code and folder are
        // read.
        await(save::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
        assertEquals(1, saved().length);
        assertPicture(BitmapFactory.decodeFile(saved()[0].getPath()));
    }

    @Test
    public void shareSendsSavedFileToShareSheetThenReusesItAndSaveCloses() throws Exception {
        PsSaveActivity save = open();
        ShadowActivity shadow = shadowOf(save);
        click(save, R.id.qtv_share);
        await(() -> shadow.peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent it returns, so the next call sees only the
        // second share.
        Uri uri = sharedUri(shadow.getNextStartedActivity());
        try (InputStream in = save.getContentResolver().openInputStream(uri)) {
            assertPicture(BitmapFactory.decodeStream(in));
        }
        assertFalse(save.isFinishing());

        click(save, R.id.qtv_share);
        // The same URI proves the second share reused the file written by the first.
        assertEquals(uri, sharedUri(shadow.getNextStartedActivity()));
        // After sharing, save is checked without waiting, and the folder still holds one file, so
        // no second copy is written.
        click(save, R.id.qtv_save);
        assertTrue(save.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(1, saved().length);
    }

    private static Uri sharedUri(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT, and the file's URI is in that
        // inner intent's EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void homeClosesWithOkAndNoPictureCloses() {
        PsSaveActivity save = open();
        click(save, R.id.top_bar_right_image);
        assertTrue(save.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
        // Home closes the screen without writing anything into the picture folder.
        assertEquals(0, saved().length);

        PictureStore.saveBitmap = null;
        assertTrue(open().isFinishing());
    }
}
