/*
 * Finds the article screen's top bar, ProgressWebView and banner container by id and assigns them
 * to ArticleDetailActivity's fields. A lookup throws when a view is missing or has another type.
 * unbind is empty, so the references stay after the screen closes.
 */
package pictrue.music.editing.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import pictrue.music.editing.view.ProgressWebView;

public class ArticleDetailActivity_ViewBinding implements Unbinder {
  public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target, View view) {
    target.topBar = Utils.findRequiredViewAsType(view, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    target.webView = Utils.findRequiredViewAsType(view, R.id.webView, "field 'webView'", ProgressWebView.class);
    target.bannerView = Utils.findRequiredViewAsType(view, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
  }
}
