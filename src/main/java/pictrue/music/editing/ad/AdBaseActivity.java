package pictrue.music.editing.ad;

import android.view.ViewGroup;

import pictrue.music.editing.base.BaseActivity;

/**
 * @description: 带横幅广告位的Activity基类
 */
public abstract class AdBaseActivity extends BaseActivity {

    /**
     * Banner slots. No ad service is bound, so the given containers stay empty.
     */
    protected void loadBanner(ViewGroup... containers) {
    }
}
