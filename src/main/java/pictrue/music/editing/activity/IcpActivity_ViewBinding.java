package pictrue.music.editing.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import pictrue.music.editing.view.ProgressWebView;

public class IcpActivity_ViewBinding implements Unbinder {
  /**
   * This layout uses the id topBar, unlike the topbar id bound on the other screens.
   */
  public IcpActivity_ViewBinding(IcpActivity target, View view) {
    target.topBar = c_2.c(view, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    target.webView = c_2.c(view, R.id.webView, "field 'webView'", ProgressWebView.class);
  }
}
