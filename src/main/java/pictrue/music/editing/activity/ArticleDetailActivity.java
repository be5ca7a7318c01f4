/*
 * Shows one article as HTML. start packs an ArticleModel into the intent, and initData reads it
 * back, titles the top bar with it and reads the file at its filePath through PictureStore.
 * loadArticle cleans that HTML with Jsoup on a background thread. It then posts the result to the
 * UI thread through topBar, where the loading dialog is dismissed and the WebView is filled.
 * Banner ads load into two containers.
 */
package pictrue.music.editing.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import pictrue.music.editing.ad.AdBaseActivity;
import pictrue.music.editing.util.PictureStore;
import pictrue.music.editing.entity.ArticleModel;
import pictrue.music.editing.view.ProgressWebView;

public class ArticleDetailActivity extends AdBaseActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.webView)
    ProgressWebView webView;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;

    /**
     * The model travels as a Serializable extra under the key "model", which initData reads back
     * and casts.
     */
    public static void start(Context context, ArticleModel model) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_ui;
    }

    /**
     * showLoading runs on the calling thread before the worker starts. The success path and the
     * exception path each dismiss the dialog from a runnable posted to the UI thread.
     */
    private void loadArticle(String content) {
        showLoading("加载中...");
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Element element = Jsoup.parse(content);

                    Elements imgs = element.getElementsByTag("img");
                    // Inline styles are dropped and width is forced to 100% with auto height.
                    // Images then scale to the WebView width instead of overflowing it.
                    for (Element img : imgs) {
                        img.removeAttr("style");
                        img.attr("width", "100%").attr("height", "auto");
                    }

                    Elements aTags = element.getElementsByTag("a");
                    for (Element aTag : aTags) {
                        // Links lose their href, so tapping them does not leave the article.
                        aTag.removeAttr("href");
                    }

                    Elements contentRead = element.getElementsByClass("reply-read");
                    if (contentRead != null) {
                        contentRead.remove();
                    }

                    final String html = element.html();
                    topBar.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            // A null base URL loads the markup as about:blank, so relative
                            // resource paths in the article have nothing to resolve against.
                            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                        }
                    });
                } catch (Exception e) {
                    // Any exception from parsing or cleanup lands here. The user gets a retry
                    // toast, and the WebView stays empty.
                    topBar.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            showToast(topBar, "加载失败，请重试！");
                        }
                    });
                }
            }
        }.start();
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void initData() {
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
        ArticleModel model = (ArticleModel) getIntent().getSerializableExtra("model");
        topBar.setTitle(model.title);
        // The file is read on the UI thread; only the HTML cleanup runs in the background.
        loadArticle(PictureStore.readFile(model.filePath));
        ViewGroup adContainer = findViewById(R.id.bannerView2);
        // Hands both the bound bannerView and the bannerView2 container to the base class's banner
        // loader.
        loadBanner(bannerView, adContainer);
    }
}
