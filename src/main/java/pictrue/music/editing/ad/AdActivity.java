package pictrue.music.editing.ad;

import android.view.View;
import android.widget.Toast;

/**
 * @description: 带插屏广告的Activity基类. Subclasses set up their views in initViews and do
 * the work an ad guards in onAdClosed.
 */
public abstract class AdActivity extends AdBaseActivity {

    protected abstract void initViews();

    @Override
    protected void initData() {
        initViews();
    }

    /**
     * No ad service is bound, so the ad counts as closed at once.
     */
    protected void showAd() {
        onAdClosed();
    }

    protected void onAdClosed() {
    }

    protected void hideLoading() {
        dismissLoading();
    }

    protected void showTip(View view, String txt) {
        showToast(view, txt);
    }

    protected void showErrorTip(View view, String txt) {
        showErrorToast(view, txt);
    }

    protected void showToastMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
