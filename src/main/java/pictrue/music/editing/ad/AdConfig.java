package pictrue.music.editing.ad;

/**
 * @description: 广告配置. The ad service is not part of this build, so ads stay off.
 */
public class AdConfig {
    // No analytics key is bundled; the umeng SDK only gets the pre-init call.
    public static final String umengAppKey = "";
    public static final boolean adDisabled = true;
    public static final int adType = 0;
}
