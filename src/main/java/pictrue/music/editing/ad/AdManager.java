package pictrue.music.editing.ad;

import android.app.Activity;

/**
 * @description: 广告管理. No ad service is bound, so it keeps nothing.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void init(Activity activity) {
    }

    public void setShowing(boolean showing) {
    }
}
