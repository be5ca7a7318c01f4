/*
 * Opens the public ICP filing lookup site in an in-app WebView. initData adds a back button and,
 * on Lollipop and later, turns on whole-document drawing. It then fills the WebSettings and loads
 * the page with a plain WebChromeClient. Back presses walk the WebView history first and close the
 * activity only when there is no page to return to.
 */
package pictrue.music.editing.activity;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import pictrue.music.editing.ad.AdBaseActivity;
import pictrue.music.editing.view.ProgressWebView;

public class IcpActivity extends AdBaseActivity {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.webView)
    ProgressWebView webView;

    /**
     * Assigned in initData just before initWebSettings runs. initWebSettings dereferences it, so
     * calling that method any earlier throws NullPointerException.
     */
    private WebSettings webSettings;

    private void initWebSettings() {
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUserAgentString("User-Agent:Android");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置网络资源的缓存模式
        webSettings.setDomStorageEnabled(true);//设置是否启用DOM Storage API
        webSettings.setDatabaseEnabled(true);//设置是否启用Database API
        webSettings.setAppCacheEnabled(true);//设置是否启用Application Cache
        webSettings.setAllowFileAccess(true);//设置是否启用文件IO
        webSettings.setSavePassword(true);
        webSettings.setSupportZoom(true);//设置是否支持缩放
        webSettings.setBuiltInZoomControls(true);//设置是否支持内置的缩放控件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//适应内容大小
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);//设置是否支持多路窗口
        webSettings.setLoadWithOverviewMode(true);//设置网站适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Focus is requested and enabled in touch mode so that fields on the page can take
        // keyboard input.
        webView.requestFocus();
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
    }

    private void onBackClick(View view) {
        // The top bar arrow uses the same history-aware logic as the system back press instead of
        // finishing directly.
        doOnBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void initData() {
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Makes the WebView draw the whole document instead of only the visible part, at a
            // performance cost.
            WebView.enableSlowWholeDocumentDraw();
        }
        topBar.setTitle("ICP/IP地址/域名信息备案管理系统").setTextColor(Color.BLACK);
        webSettings = webView.getSettings();
        initWebSettings();
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://beian.miit.gov.cn/#/home");
    }

    @Override
    protected void doOnBackPressed() {
        // The null check covers a back press that comes before the views are bound.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
