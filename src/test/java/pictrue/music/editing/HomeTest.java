/*
 * Drives the home screen from UiSteps.main(), clicking each entry and checking which activity it
 * starts and that the started activity gets through setup without finishing. Entries that need a
 * picture are answered through TestSupport.pick. The editors then receive the path as an extra,
 * while adjust is started for a result only after the picture is loaded into PictureStore. The
 * second test covers a cancelled pick and both results of adjust.
 */
package pictrue.music.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.lh.jciasodswsw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import pictrue.music.editing.activity.*;
import pictrue.music.editing.fragment.VideoFrament;
import pictrue.music.editing.util.PictureStore;

/** Every entry of the home page opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** The screen started last is the given one, and it opens. */
    private static Intent opens(Activity main, Class<? extends Activity> type) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start
        // in order.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building the activity from the captured intent shows that it does not finish itself
        // during setup.
        assertFalse(Robolectric.buildActivity(type, next).setup().get().isFinishing());
        ShadowLooper.idleMainLooper();
        return next;
    }

    @Test
    public void everyEntryOpensItsScreen() throws Exception {
        MainActivity main = UiSteps.main();
        // These are parallel arrays: entry i opens screen i, so both must keep the same length and
        // order.
        int[] direct = {R.id.tv_camera, R.id.tv_jigsaw, R.id.tv_compression, R.id.tv_about, R.id.tv_feedback};
        Class<?>[] directScreens = {CameraActivity.class, JigsawModelActivity.class, PicCompressionActivity.class,
                AboutActivity.class, FeedbackActivity.class};
        for (int i = 0; i < direct.length; i++) {
            UiSteps.click(main.findViewById(direct[i]));
            opens(main, (Class<? extends Activity>) directScreens[i]);
        }

        // A 40×30 all-red PNG whose path every picture entry should pass on unchanged.
        String picture = TestSupport.picture("home", 40, 30, Color.RED);
        UiSteps.click(main.findViewById(R.id.tv_picture_edit));
        TestSupport.pick(main, picture);
        // The key is "PICTURE" here but "Picture" for the single-tool editors below; extra keys
        // are case-sensitive.
        assertEquals(picture, opens(main, PictureEditActivity.class).getStringExtra("PICTURE"));
        int[] editors = {R.id.tv_filter, R.id.tv_crop, R.id.tv_graffiti, R.id.tv_mosaic, R.id.tv_sticker, R.id.tv_text};
        Class<?>[] editorScreens = {PsFilterActivity.class, PsCropActivity.class, PsGraffitiActivity.class,
                PsMosaicActivity.class, PsStickerActivity.class, PsTxtActivity.class};
        for (int i = 0; i < editors.length; i++) {
            UiSteps.click(main.findViewById(editors[i]));
            TestSupport.pick(main, picture);
            assertEquals(picture, opens(main, (Class<? extends Activity>) editorScreens[i]).getStringExtra("Picture"));
        }

        // The picker was also started for a result. Clearing it keeps awaitRequest from returning
        // the picker's request instead of adjust's.
        shadowOf(main).clearNextStartedActivities();
        UiSteps.click(main.findViewById(R.id.tv_adjust));
        TestSupport.pick(main, picture);
        Intent adjust = awaitRequest(main).intent;
        assertEquals(PsAdjustActivity.class.getName(), adjust.getComponent().getClassName());
        // (39, 29) is the last pixel of a 40×30 picture, so the stored bitmap is at least that
        // size and red there.
        assertEquals(Color.RED, PictureStore.pictureBitmap.getPixel(39, 29));
        assertFalse(Robolectric.buildActivity(PsAdjustActivity.class, adjust).setup().get().isFinishing());

        // The video fragment sits in fl_video inside the first fragment that main hosts.
        assertTrue(main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentById(R.id.fl_video) instanceof VideoFrament);
        RecyclerView articles = main.findViewById(R.id.recycler_article);
        UiSteps.click(articles.findViewHolderForAdapterPosition(0).itemView);
        // The article screen needs its "model" extra to be set.
        assertNotNull(opens(main, ArticleDetailActivity.class).getSerializableExtra("model"));
    }

    @Test
    public void adjustGoesToSaveOnlyWhenAppliedAndCancelledPickOpensNothing() throws Exception {
        MainActivity main = UiSteps.main();
        UiSteps.click(main.findViewById(R.id.tv_filter));
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).clearNextStartedActivities();
        // Clearing first means any start found afterwards could only come from handling the
        // cancelled result.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(main).getNextStartedActivity());

        String picture = TestSupport.picture("adjust", 30, 30, Color.BLUE);
        // Cleared so the cancelled round can assert that adjust's cancel leaves it null.
        PictureStore.saveBitmap = null;
        // Cancel runs before OK, because OK sets saveBitmap and nothing here resets it between
        // rounds.
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            UiSteps.click(main.findViewById(R.id.tv_adjust));
            TestSupport.pick(main, picture);
            ShadowActivity.IntentForResult adjust = awaitRequest(main);
            shadowOf(main).clearNextStartedActivities();
            shadowOf(main).receiveResult(adjust.intent, result, null);
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(result == Activity.RESULT_OK, next != null
                    && next.getComponent().getClassName().equals(PsSaveActivity.class.getName()));
            // On OK the save step gets the very same stored bitmap; on cancel nothing is set.
            assertSame(result == Activity.RESULT_OK ? PictureStore.pictureBitmap : null, PictureStore.saveBitmap);
        }
    }

    /** Glide loads the picked picture on its own threads before adjust is started. */
    private static ShadowActivity.IntentForResult awaitRequest(Activity main) throws InterruptedException {
        // Runs up to 250 rounds of 20 ms, about 5 s, advancing the looper clock and sleeping in
        // real time so Glide's threads make progress.
        for (int i = 0; i < 250; i++) {
            ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
            if (request != null) {
                return request;
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        throw new AssertionError("adjust not started");
    }
}
