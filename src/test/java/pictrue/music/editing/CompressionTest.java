/*
 * Robolectric tests of PicCompressionActivity's three modes, quality, fixed size and scale, and of
 * its output format choice. Each test opens a fresh screen with storage permissions granted, picks
 * generated noise PNGs through TestSupport.pick and taps save. It then compares the new files in
 * App's picture folder with a local Bitmap.compress or with the requested dimensions. Seeding the
 * noise from the name makes each source reproducible, and distinct sizes let each output be
 * matched back to its source.
 */
package pictrue.music.editing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lh.jciasodswsw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import pictrue.music.editing.activity.PicCompressionActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class CompressionTest {

    @Test
    public void pickRemoveAndCompressAtQuality() throws Exception {
        PicCompressionActivity activity = open();
        click(activity, R.id.ll_picker);
        // Three pictures of distinct sizes, 80x60, 50x40 and 30x30, so the width of an output
        // tells which source it came from.
        String a = noise("a", 80, 60), b = noise("b", 50, 40), c = noise("c", 30, 30);
        TestSupport.pick(activity, a, b, c);
        RecyclerView list = activity.findViewById(R.id.recycler_picture);
        TextView count = activity.findViewById(R.id.tv_picker_size);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("已选择3张图片", count.getText().toString());
        // Tapping iv_item2 on the second row removes b, and the count label follows the adapter's
        // size.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_item2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("已选择2张图片", count.getText().toString());

        ((SeekBar) activity.findViewById(R.id.sb_quality)).setProgress(40);
        // Progress 40 shows a quality of 50, and that is the JPEG quality the outputs are checked
        // against, so the label carries the value actually used.
        assertEquals("50", ((TextView) activity.findViewById(R.id.tv_quality)).getText().toString());
        File[] out = save(activity);
        assertEquals(2, out.length);
        int[] widths = new int[2];
        for (int i = 0; i < 2; i++) {
            assertTrue(out[i].getName().endsWith(".jpg"));
            widths[i] = BitmapFactory.decodeFile(out[i].getPath()).getWidth();
            // The 80-wide output came from a, so the other must be c, since b was removed.
            String source = widths[i] == 80 ? a : c;
            // The saved bytes must equal a local JPEG encode of the decoded source at quality 50,
            // which shows the picture was re-encoded without resizing or other changes.
            assertArrayEquals("re-encoded as JPEG at quality 50", encode(BitmapFactory.decodeFile(source),
                    Bitmap.CompressFormat.JPEG, 50), Files.readAllBytes(out[i].toPath()));
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out[i].getPath()));
        }
        // 80 + 30 = 110; keeping b in place of either one would give 130 or 80.
        assertEquals("the removed picture is left out", 110, widths[0] + widths[1]);
        assertEquals("压缩完成~", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void modePanelsAndSizeAndScaleOutputs() throws Exception {
        PicCompressionActivity activity = open();
        View panel1 = activity.findViewById(R.id.cl_type1), panel2 = activity.findViewById(R.id.cl_type2),
                panel3 = activity.findViewById(R.id.cl_type3);
        click(activity, R.id.rb_type2);
        assertTrue(panel1.getVisibility() == View.GONE && panel2.getVisibility() == View.VISIBLE && panel3.getVisibility() == View.GONE);
        click(activity, R.id.rb_type3);
        assertTrue(panel1.getVisibility() == View.GONE && panel2.getVisibility() == View.GONE && panel3.getVisibility() == View.VISIBLE);
        click(activity, R.id.rb_type1);
        assertTrue(panel1.getVisibility() == View.VISIBLE && panel2.getVisibility() == View.GONE && panel3.getVisibility() == View.GONE);

        // Scale mode: the label's percentage is the scale used.
        click(activity, R.id.ll_picker);
        TestSupport.pick(activity, noise("s", 80, 60));
        click(activity, R.id.rb_type3);
        ((SeekBar) activity.findViewById(R.id.sb_proportion)).setProgress(15);
        // Progress 15 shows 25%, and 25% of 80x60 is the expected 20x15.
        assertEquals("25%", ((TextView) activity.findViewById(R.id.tv_proportion)).getText().toString());
        Bitmap scaled = BitmapFactory.decodeFile(save(activity)[0].getPath());
        assertEquals(20, scaled.getWidth());
        assertEquals(15, scaled.getHeight());

        // Size mode: width and height both required, then the output has exactly that size.
        activity = open();
        click(activity, R.id.ll_picker);
        TestSupport.pick(activity, noise("t", 80, 60));
        click(activity, R.id.rb_type2);
        click(activity, R.id.tv_save);
        // Size mode checks width before height: saving with neither field set gives the width tip,
        // and with only the width set it gives the height tip.
        assertEquals("请输入压缩宽", tip());
        ((TextView) activity.findViewById(R.id.et_width)).setText("33");
        click(activity, R.id.tv_save);
        assertEquals("请输入压缩高", tip());
        ((TextView) activity.findViewById(R.id.et_height)).setText("21");
        Bitmap sized = BitmapFactory.decodeFile(save(activity)[0].getPath());
        // The output has exactly the requested 33x21, even though that does not keep the source's
        // 4:3 ratio.
        assertEquals(33, sized.getWidth());
        assertEquals(21, sized.getHeight());
    }

    @Test
    public void formatPopupSetsExtensionAndEncoderAndSaveNeedsPictures() throws Exception {
        PicCompressionActivity activity = open();
        click(activity, R.id.tv_save);
        assertEquals("请选择图片", tip());
        assertFalse(activity.isFinishing());

        String[] names = {"jpg", "jpeg", "webp"};
        for (int i = 0; i < 3; i++) {
            activity = open();
            click(activity, R.id.ll_picker);
            TestSupport.pick(activity, noise("f" + i, 40, 40));
            click(activity, R.id.ll_format);
            // The format menu is a popup window, and its ListView is found by searching the
            // popup's content view.
            ListView menu = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
            assertEquals(3, menu.getCount());
            menu.performItemClick(menu.getChildAt(i), i, i);
            ShadowLooper.idleMainLooper();
            assertEquals(names[i], ((TextView) activity.findViewById(R.id.tv_format)).getText().toString());
            File out = save(activity)[0];
            assertTrue(out.getName().endsWith("." + names[i]));
            // The first 12 bytes are enough to tell the two containers apart.
            byte[] head = Arrays.copyOf(Files.readAllBytes(out.toPath()), 12);
            if (i == 2) {
                // A WebP file starts with RIFF, then a 4-byte size, then WEBP, hence bytes 0–3 and
                // 8–11.
                assertEquals("RIFF", new String(head, 0, 4));
                assertEquals("WEBP", new String(head, 8, 4));
            } else {
                // JPEG data, under both the jpg and the jpeg name, starts with the SOI marker FF
                // D8.
                assertEquals((byte) 0xFF, head[0]);
                assertEquals((byte) 0xD8, head[1]);
            }
        }
    }

    private static PicCompressionActivity open() {
        TestSupport.grantPermissions();
        // MANAGE_EXTERNAL_STORAGE is granted separately, in addition to what
        // TestSupport.grantPermissions grants.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        PicCompressionActivity activity = Robolectric.buildActivity(PicCompressionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PicCompressionActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Taps save, waits for the worker to finish, and returns the new files of the pictures folder. */
    private static File[] save(PicCompressionActivity activity) throws InterruptedException {
        File dir = new File(App.getInstance().getPictureDirPath());
        // The folder's listing before saving is kept so that only files added by this save are
        // returned; a null listing, when the folder does not exist yet, makes every file found
        // afterwards count as new.
        File[] before = dir.listFiles();
        click(activity, R.id.tv_save);
        // Polls up to 200 times at 20 ms, about four seconds, sleeping for the worker and idling
        // the main looper for what it posts, until the screen finishes.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("closes when done", activity.isFinishing());
        File[] out = Arrays.stream(dir.listFiles()).filter(f -> before == null || !Arrays.asList(before).contains(f))
                .toArray(File[]::new);
        assertTrue(out.length > 0);
        return out;
    }

    private static String noise(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Seeding Random with the name's hash makes each named picture identical on every run.
        Random random = new Random(name.hashCode());
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // The alpha byte is forced to FF so every pixel is opaque, and nextInt supplies
                // the colour bits.
                bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Saved as lossless PNG, so the file decodes back to exactly the generated pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static byte[] encode(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }

    private static void click(PicCompressionActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Each click is followed by idling the main looper so that posted UI updates have run
        // before the assertions.
        ShadowLooper.idleMainLooper();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The word of the tip dialog shown last. */
    private static String tip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return findText(dialog.getWindow().getDecorView());
    }

    private static String findText(View view) {
        // Returns the first non-empty TextView text found depth first, so a tip's message has to
        // be the first non-empty text in its layout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = findText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
