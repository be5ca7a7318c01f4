package pictrue.music.editing.ad;

import android.app.Activity;

/**
 * @description: 广告管理. Keeps only the showing flag, since no ad service is bound.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();
    private Activity activity;
    private boolean showing;

    public static AdManager getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }
}
