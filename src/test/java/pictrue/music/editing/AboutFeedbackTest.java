/*
 * Robolectric tests that reach About and Feedback through clicks on the home screen. fromHome
 * opens MainActivity through UiSteps, taps an entry and returns the Intent it started, and each
 * test builds its target activity from that Intent. The About test checks the top bar title and
 * the version text. The Feedback test checks that the back arrow is drawn, that blank input is
 * refused, and that any one filled field is enough to submit and close the screen.
 */
package pictrue.music.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pictrue.music.editing.activity.AboutActivity;
import pictrue.music.editing.activity.FeedbackActivity;

/** About and Feedback, opened from the home page. */
@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackTest {

    private static Intent fromHome(int entry) throws Exception {
        MainActivity main = UiSteps.main();
        UiSteps.click(main.findViewById(entry));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aboutShowsTitleAndVersion() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, fromHome(R.id.tv_about)).setup().get();
        assertEquals("关于我们", ((QMUITopBarLayout) about.findViewById(R.id.topbar)).getTitleView().getText().toString());
        assertEquals("V1.1", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void feedbackBlankStaysAndAnyFieldSubmitsAndCloses() throws Exception {
        // A fresh FeedbackActivity is built from the same intent for each of the three fields, so
        // each pass shows that this field alone is enough.
        int[] fields = {R.id.etContent, R.id.etContent1, R.id.etContent2};
        Intent intent = fromHome(R.id.tv_feedback);
        for (int field : fields) {
            FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
            View back = feedback.findViewById(R.id.qmui_topbar_item_left_back);
            // The back button is drawn onto a white bitmap of its own size; a centre pixel with
            // red below 160 means something darker, the arrow, was painted there.
            Bitmap arrow = Bitmap.createBitmap(back.getWidth(), back.getHeight(), Bitmap.Config.ARGB_8888);
            arrow.eraseColor(Color.WHITE); // the bar's colour
            back.draw(new Canvas(arrow));
            assertTrue("back arrow shows", Color.red(arrow.getPixel(back.getWidth() / 2, back.getHeight() / 2)) < 160);
            for (int blank : fields) {
                ((EditText) feedback.findViewById(blank)).setText("  ");
            }
            UiSteps.click(feedback.findViewById(R.id.btnSubmit));
            assertEquals("未输入内容", ShadowToast.getTextOfLatestToast());
            assertFalse(feedback.isFinishing());

            ((EditText) feedback.findViewById(field)).setText("x");
            UiSteps.click(feedback.findViewById(R.id.btnSubmit));
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
            assertTrue(feedback.isFinishing());
        }
    }
}
