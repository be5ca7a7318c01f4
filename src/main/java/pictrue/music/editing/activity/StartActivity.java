/*
 * Entry screen that gates the app on privacy consent. When PrivacyChecker.check reports that it is
 * handling the prompt, agreeing opens LauncherActivity and refusing just closes this screen.
 */
package pictrue.music.editing.activity;

import android.content.Intent;

import com.lh.jciasodswsw.R;

import pictrue.music.editing.base.BaseActivity;
import pictrue.music.editing.view.PrivacyChecker;

public class StartActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_ui;
    }

    @Override
    protected void initData() {
        boolean handled = PrivacyChecker.check(this, new PrivacyChecker.PrivacyCallback() {
            @Override
            public void onRefuse() {
                StartActivity.this.finish();
            }

            @Override
            public void onAgree() {
                StartActivity.this.startActivity(new Intent(StartActivity.this.activity, LauncherActivity.class));
                StartActivity.this.finish();
            }
        });
        // A false return means no prompt is shown, so the app continues to LauncherActivity right
        // away.
        if (!handled) {
            startActivity(new Intent(this, LauncherActivity.class));
            finish();
        }
    }
}
