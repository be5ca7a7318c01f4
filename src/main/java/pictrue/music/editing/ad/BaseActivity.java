package pictrue.music.editing.ad;

/**
 * @description: 编辑页的Activity基类: the ad activity with its view setup, ad, loading and
 * tip hooks.
 */
public abstract class BaseActivity extends AdActivity {
}
