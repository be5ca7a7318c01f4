package pictrue.music.editing.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import pictrue.music.editing.view.ProgressWebView;

public class ArticleDetailActivity_ViewBinding implements Unbinder {
  /**
   * Binds topbar, webView and bannerView from web_ui. Each id must exist there with these view
   * types.
   */
  public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target, View view) {
    target.topBar = c_2.c(view, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    target.webView = c_2.c(view, R.id.webView, "field 'webView'", ProgressWebView.class);
    target.bannerView = c_2.c(view, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
  }
}
