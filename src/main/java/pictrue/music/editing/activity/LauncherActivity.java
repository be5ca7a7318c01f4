package pictrue.music.editing.activity;

import android.content.Intent;

import com.lh.jciasodswsw.R;

import pictrue.music.editing.MainActivity;
import pictrue.music.editing.base.BaseActivity;

/**
 * Opened once consent is given: goes on to the main screen.
 */
public class LauncherActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_ui;
    }

    @Override
    protected void initData() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
