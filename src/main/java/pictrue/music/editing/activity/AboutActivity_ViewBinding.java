package pictrue.music.editing.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Both the topbar and version ids must exist in about_ui with these view types.
   */
  public AboutActivity_ViewBinding(AboutActivity target, View view) {
    target.topBar = c_2.c(view, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    target.version = c_2.c(view, R.id.version, "field 'version'", TextView.class);
  }
}
