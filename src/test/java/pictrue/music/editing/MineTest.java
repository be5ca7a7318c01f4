/*
 * Tests the 我的 page. It covers the personalized-ad switch and its stored value in AdSettings, the
 * feedback panel and its dialogs, the policy pages, and the IcpActivity web page with back
 * navigation. Policy pages come from a local PolicyServer when it runs and knows the page;
 * otherwise they come from bundled asset files. policyPage polls PrivacyActivity's WebView until a
 * URL is loaded, because the request finishes on another thread. PolicyServer.data is static, and
 * server lives across a test's steps, so stopServer resets both after each test.
 */
package pictrue.music.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pictrue.music.editing.UiSteps.click;
import static pictrue.music.editing.UiSteps.find;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lh.jciasodswsw.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import pictrue.music.editing.activity.IcpActivity;
import pictrue.music.editing.activity.PrivacyActivity;
import pictrue.music.editing.ad.AdSettings;
import policyserver.PolicyServer;

/** The Mine page. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Pages from the local server load as this base plus the page's file name.
     */
    private static final String SERVER_PAGE = "https://policy.example/m/";
    /**
     * Set only by tests that start PolicyServer; null means there is no server to stop.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
        // PolicyServer.data is static, so a test that pointed it at a temp file would otherwise
        // pass that file on to later tests.
        PolicyServer.data = Paths.get("stubs/policy-server/pages.properties");
    }

    /** The main screen with the 我的 tab tapped. */
    private static MainActivity mine() throws Exception {
        MainActivity main = UiSteps.main();
        // Index 2 is the third tab, 我的.
        UiSteps.tap(UiSteps.tab(main, 2));
        return main;
    }

    @Test
    public void mineJob() throws Exception {
        // Started before the page opens, so the privacy request later in this test reaches it.
        server = PolicyServer.start(8765);
        MainActivity main = mine();
        ImageView notice = main.findViewById(R.id.qib_user_notice);
        // The setting starts on, shown by the open icon; one tap changes the icon, the stored
        // setting and the toast together.
        assertTrue(shows(notice, R.mipmap.icon_set_notice_open));
        click(notice);
        assertTrue(shows(notice, R.mipmap.icon_set_notice_close));
        assertFalse(AdSettings.isPersonalizedAdEnabled());
        assertEquals("个性化广告已关闭", ShadowToast.getTextOfLatestToast());

        View panel = main.findViewById(R.id.cl_advice);
        click(main.findViewById(R.id.qib_advice));
        // Advancing the clock 600 ms runs any delayed showing of the panel before its visibility
        // is checked.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, panel.getVisibility());
        EditText text = main.findViewById(R.id.et_des);
        text.setText("多加些贴纸");
        click(main.findViewById(R.id.qib_submit));
        // Non-blank text gets a thank-you dialog; after 确定 the panel hides and the field is
        // emptied.
        confirm("您的反馈已经提交，我们会尽快查看，谢谢您的反馈！");
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("", text.getText().toString());

        click(main.findViewById(R.id.qib_private));
        // With the server up, type 0 loads the privacy page from it.
        assertEquals(SERVER_PAGE + "privacy_policy.html", policyPage(main, 0));

        click(main.findViewById(R.id.tv_icp));
        Intent icp = shadowOf(main).getNextStartedActivity();
        assertEquals(IcpActivity.class.getName(), icp.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(IcpActivity.class, icp).setup().get();
        WebView web = page.findViewById(R.id.webView);
        assertEquals("https://beian.miit.gov.cn/#/home", shadowOf(web).getLastLoadedUrl());
        // Two history entries let the first back press go back inside the WebView, counted once,
        // while the page stays. The second press has nothing to go back to and finishes the page.
        shadowOf(web).pushEntryToHistory("https://beian.miit.gov.cn/#/home");
        shadowOf(web).pushEntryToHistory("https://beian.miit.gov.cn/#/query"); // a link followed on the page
        page.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void adSwitchTurnsBackOnAndPageShowsSavedSetting() throws Exception {
        // Stored as off before the page opens, so the page must read the saved value and show the
        // closed icon.
        AdSettings.setPersonalizedAdEnabled(false);
        ImageView notice = mine().findViewById(R.id.qib_user_notice);
        assertTrue(shows(notice, R.mipmap.icon_set_notice_close));
        click(notice);
        assertTrue(shows(notice, R.mipmap.icon_set_notice_open));
        assertTrue(AdSettings.isPersonalizedAdEnabled());
        assertEquals("个性化广告已开启", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankAdviceGetsTipAndKeepsPanelCloseClearsIt() throws Exception {
        MainActivity main = mine();
        View panel = main.findViewById(R.id.cl_advice);
        EditText text = main.findViewById(R.id.et_des);
        click(main.findViewById(R.id.qib_advice));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // Spaces only count as blank: a tip dialog appears, the panel stays, and the text is kept
        // as typed.
        text.setText("   ");
        click(main.findViewById(R.id.qib_submit));
        confirm("请多写几个字呗~");
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("   ", text.getText().toString());

        // Closing the panel, unlike a blank submit, clears the text.
        click(main.findViewById(R.id.qib_close));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("", text.getText().toString());
    }

    @Test
    public void policyPagesFallBackToBundledPages() throws Exception {
        MainActivity main = mine();
        // server down
        click(main.findViewById(R.id.qib_private));
        // No server runs here, since each test's stopServer stops its own, so both pages load from
        // the bundled copies.
        assertEquals("file:///android_asset/privacy_policy.html", policyPage(main, 0));
        click(main.findViewById(R.id.qib_user));
        assertEquals("file:///android_asset/user_agreement.html", policyPage(main, 1));

        // the server knows the user agreement only: code 200 for it, another code for the policy
        Path data = Files.createTempFile("pages", ".properties");
        // The temp file lists only the user-agreement key, so only that request gets code 200 and
        // loads from the server; the privacy page falls back.
        Files.write(data, "com.lh.jciasodswsw.UserRule=user_agreement.html\n".getBytes("UTF-8"));
        PolicyServer.data = data;
        server = PolicyServer.start(8765);
        click(main.findViewById(R.id.qib_user));
        assertEquals(SERVER_PAGE + "user_agreement.html", policyPage(main, 1));
        click(main.findViewById(R.id.qib_private));
        assertEquals("file:///android_asset/privacy_policy.html", policyPage(main, 0));
    }

    /** Opens the PrivacyActivity the page started and waits (the request runs on okhttp's thread) for the URL it loads. */
    private static String policyPage(Activity main, int type) throws InterruptedException {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());
        // The type extra picks the page: 0 for privacy, 1 for the user agreement. The default -1
        // would show a missing extra.
        assertEquals(type, intent.getIntExtra("type", -1));
        WebView web = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get().findViewById(R.id.webView);
        // Up to 250 rounds of 20 ms, about 5 s. Sleeping lets the background response arrive, and
        // idling runs its main-thread callback that loads the URL. Returns null if nothing loaded
        // in time.
        for (int i = 0; i < 250 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The dialog shown last says the message; its 确定 is tapped and it closes. */
    private static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // find searches the dialog's whole view tree and gives null when nothing matches, so the
        // message check asserts non-null.
        assertNotNull(find(root, v -> v instanceof TextView && message.equals(((TextView) v).getText().toString())));
        click(find(root, v -> v instanceof TextView && "确定".equals(((TextView) v).getText().toString())));
        // 300 ms lets the dismissal finish before isShowing is checked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(dialog.isShowing());
    }

    private static boolean shows(ImageView view, int res) {
        // Compared by bitmap pixels, since the ImageView holds a different drawable instance from
        // a fresh getDrawable; a non-bitmap drawable throws ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(((BitmapDrawable) view.getContext().getDrawable(res)).getBitmap());
    }
}
