/*
 * Robolectric tests of the article detail screen. The first opens MainActivity, finds the
 * HomeFrament among its fragments, taps the first article in the list and checks the HTML handed
 * to the WebView. The second starts ArticleDetailActivity with a file that does not exist and
 * expects the failure tip. Both poll with sleeps and main-looper idling until the result appears,
 * then use open, showing and has to reach the started activity and to search the shown dialogs for
 * text.
 */
package pictrue.music.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lh.jciasodswsw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import pictrue.music.editing.activity.ArticleDetailActivity;
import pictrue.music.editing.entity.ArticleModel;
import pictrue.music.editing.fragment.HomeFrament;

/** The articles: the home page's list opens ArticleDetailActivity, which shows the cleaned article. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ArticlesTest {

    @Test
    public void homeArticleOpensCleanedWithFullWidthPicturesDeadLinksAndNoReplyRead() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFrament) page = f.getView();
        }
        RecyclerView articles = page.findViewById(R.id.recycler_article);
        // The list is measured and laid out by hand at 720 px wide, with up to 4000 px of height,
        // so its first child exists before getChildAt(0) is read.
        articles.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        articles.layout(0, 0, 720, articles.getMeasuredHeight());
        assertEquals("手机拍照的三个构图方法", ((TextView) articles.getChildAt(0).findViewById(R.id.title)).getText().toString());
        articles.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();

        ArticleDetailActivity detail = open(main);
        ShadowWebView.LoadDataWithBaseURL shown = null;
        // Polls up to 100 times at 50 ms, about five seconds, sleeping for background work and
        // idling the main looper for what it posts, until the WebView has recorded a
        // loadDataWithBaseURL call.
        for (int i = 0; i < 100 && shown == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            shown = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        }
        String html = shown.data;
        assertTrue(html, html.contains("构图"));
        // The picture must point into the app's assets and be forced to full width with automatic
        // height.
        assertTrue(html, html.contains("<img src=\"file:///android_asset/article/pic.png\" width=\"100%\" height=\"auto\">"));
        // An anchor with no attributes means the link text is kept but it leads nowhere.
        assertTrue(html, html.contains("<a>更多技巧</a>"));
        assertFalse(html, html.contains("回复后阅读全文"));
        assertEquals("text/html", shown.mimeType);
        // The loading dialog must be gone once the page has been shown.
        assertFalse(loadingShows());
    }

    @Test
    public void unreadableArticleShowsTheFailureTip() throws Exception {
        ArticleModel missing = new ArticleModel();
        missing.title = "不存在";
        missing.filePath = "article/missing.html";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleDetailActivity.start(from, missing);
        ArticleDetailActivity detail = open(from);
        boolean tip = false;
        for (int i = 0; i < 100 && !tip; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            tip = showing("加载失败，请重试！");
        }
        assertTrue(tip);
        assertFalse(loadingShows());
        // Nothing is loaded into the WebView when the file cannot be read.
        assertNull(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL());
    }

    private static ArticleDetailActivity open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks that the started Intent targets ArticleDetailActivity before building that
        // activity from it, so the extras arrive exactly as the app set them.
        assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
    }

    private static boolean loadingShows() {
        return showing("加载中...");
    }

    private static boolean showing(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs that are still showing count, and their decor views are searched depth
            // first.
            if (d.isShowing() && has(d.getWindow().getDecorView(), text)) return true;
        }
        return false;
    }

    private static boolean has(View view, String text) {
        // contentEquals compares the whole text, so a longer label that merely contains the words
        // does not match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (has(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
