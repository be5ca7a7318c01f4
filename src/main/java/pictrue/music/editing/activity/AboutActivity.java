/*
 * Shows a static about screen. initData titles the top bar "关于我们" and adds a left image button
 * that finishes the activity. It then sets the version label to the fixed text "V1.1". Nothing
 * here reads the installed package version. The top bar and label come from the fields bound by
 * AboutActivity_ViewBinding.
 */
package pictrue.music.editing.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import pictrue.music.editing.base.BaseActivity;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.version)
    TextView version;

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.about_ui;
    }

    @Override
    protected void initData() {
        topBar.setTitle("关于我们");
        topBar.addLeftImageButton(R.mipmap.back_white_icon, R.id.topbar_right_btn)
                .setOnClickListener(this::onBackClick);
        version.setText("V1.1");
    }
}
