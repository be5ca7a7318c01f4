package pictrue.music.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lh.jciasodswsw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import pictrue.music.editing.activity.AboutActivity;
import pictrue.music.editing.activity.ArticleDetailActivity;
import pictrue.music.editing.activity.CameraActivity;
import pictrue.music.editing.activity.FeedbackActivity;
import pictrue.music.editing.activity.JigsawModelActivity;
import pictrue.music.editing.activity.PicCompressionActivity;
import pictrue.music.editing.activity.PictureEditActivity;
import pictrue.music.editing.activity.PsAdjustActivity;
import pictrue.music.editing.activity.PsCropActivity;
import pictrue.music.editing.activity.PsFilterActivity;
import pictrue.music.editing.activity.PsGraffitiActivity;
import pictrue.music.editing.activity.PsMosaicActivity;
import pictrue.music.editing.activity.PsSaveActivity;
import pictrue.music.editing.activity.PsStickerActivity;
import pictrue.music.editing.activity.PsTxtActivity;
import pictrue.music.editing.entity.ArticleModel;
import pictrue.music.editing.fragment.VideoFrament;
import pictrue.music.editing.util.PictureStore;

/** Job 3: every entry of the home page opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Checks that the screen started last is the given one and that it opens. */
    private static Intent opens(Activity main, Class<? extends Activity> type) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(screen.getWindow().getDecorView());
        return next;
    }

    @Test
    public void everyEntryOpensItsScreen() throws Exception {
        MainActivity main = home();
        Object[][] direct = {{R.id.tv_camera, CameraActivity.class}, {R.id.tv_jigsaw, JigsawModelActivity.class},
                {R.id.tv_compression, PicCompressionActivity.class}, {R.id.tv_about, AboutActivity.class},
                {R.id.tv_feedback, FeedbackActivity.class}};
        for (Object[] entry : direct) {
            main.findViewById((Integer) entry[0]).performClick();
            opens(main, (Class<? extends Activity>) entry[1]);
        }

        String picture = TestSupport.picture("home", 40, 30, Color.RED);
        main.findViewById(R.id.tv_picture_edit).performClick();
        TestSupport.pick(main, picture);
        assertEquals(picture, opens(main, PictureEditActivity.class).getStringExtra("PICTURE"));
        Object[][] editors = {{R.id.tv_filter, PsFilterActivity.class}, {R.id.tv_crop, PsCropActivity.class},
                {R.id.tv_graffiti, PsGraffitiActivity.class}, {R.id.tv_mosaic, PsMosaicActivity.class},
                {R.id.tv_sticker, PsStickerActivity.class}, {R.id.tv_text, PsTxtActivity.class}};
        for (Object[] entry : editors) {
            main.findViewById((Integer) entry[0]).performClick();
            TestSupport.pick(main, picture);
            assertEquals(picture, opens(main, (Class<? extends Activity>) entry[1]).getStringExtra("Picture"));
        }

        main.findViewById(R.id.tv_adjust).performClick();
        TestSupport.pick(main, picture);
        ShadowActivity.IntentForResult adjust = awaitRequest(main);
        assertEquals(PsAdjustActivity.class.getName(), adjust.intent.getComponent().getClassName());
        assertEquals(40, PictureStore.pictureBitmap.getWidth());
        assertEquals(Color.RED, PictureStore.pictureBitmap.getPixel(20, 15));
        Activity adjustScreen = Robolectric.buildActivity(PsAdjustActivity.class, adjust.intent).setup().get();
        assertTrue(!adjustScreen.isFinishing());

        Fragment tutorials = main.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentById(R.id.fl_video);
        assertTrue(tutorials instanceof VideoFrament);
        RecyclerView articles = main.findViewById(R.id.recycler_article);
        articles.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent article = opens(main, ArticleDetailActivity.class);
        assertNotNull((ArticleModel) article.getSerializableExtra("model"));
    }

    @Test
    public void adjustGoesToSaveOnlyWhenAppliedAndCancelledPickOpensNothing() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.tv_filter).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(main).getNextStartedActivity());

        String picture = TestSupport.picture("adjust", 30, 30, Color.BLUE);
        main.findViewById(R.id.tv_adjust).performClick();
        TestSupport.pick(main, picture);
        ShadowActivity.IntentForResult adjust = awaitRequest(main);
        shadowOf(main).clearNextStartedActivities();
        PictureStore.saveBitmap = null;
        shadowOf(main).receiveResult(adjust.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(PictureStore.saveBitmap);

        main.findViewById(R.id.tv_adjust).performClick();
        TestSupport.pick(main, picture);
        adjust = awaitRequest(main);
        shadowOf(main).receiveResult(adjust.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(PsSaveActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertSame(PictureStore.pictureBitmap, PictureStore.saveBitmap);
    }

    /** Glide loads the picked picture on its own threads before adjust is started. */
    private static ShadowActivity.IntentForResult awaitRequest(Activity main) throws InterruptedException {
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
