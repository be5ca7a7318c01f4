package pictrue.music.editing.ad;

/**
 * @description: 编辑页的Activity基类: the ad activity with its view setup, ad, loading and
 * tip hooks.
 */
public abstract class BaseActivity extends AdActivity {
    /**
     * Hook for a screen that shows a camera: it starts the preview here once it may.
     */
    protected void startCamera() {
    }
}
