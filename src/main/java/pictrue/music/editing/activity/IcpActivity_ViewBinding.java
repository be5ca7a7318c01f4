/*
 * Finds the ICP screen's top bar, under the topBar id, and its ProgressWebView by id and assigns
 * them to IcpActivity's fields. A lookup throws when a view is missing, and unbind leaves both
 * fields set.
 */
package pictrue.music.editing.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import pictrue.music.editing.view.ProgressWebView;

public class IcpActivity_ViewBinding implements Unbinder {
  public IcpActivity_ViewBinding(IcpActivity target, View view) {
    target.topBar = Utils.findRequiredViewAsType(view, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    target.webView = Utils.findRequiredViewAsType(view, R.id.webView, "field 'webView'", ProgressWebView.class);
  }

  @Override
  public void unbind() {
  }
}
