package pictrue.music.editing.ad;

import android.view.ViewGroup;

import pictrue.music.editing.base.BaseFragment;

/**
 * @description: 带广告的Fragment基类. init runs each time the view is made.
 */
public abstract class AdFragment extends BaseFragment {

    protected abstract void init();

    @Override
    protected void initViews() {
        init();
    }

    /**
     * No ad service is bound, so the ad counts as closed at once.
     */
    protected void showAd() {
        onAdClosed();
    }

    protected void onAdClosed() {
    }

    /**
     * Feed slot. No ad service is bound, so the container stays empty.
     */
    protected void showFeedAd(ViewGroup container) {
    }
}
