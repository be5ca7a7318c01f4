/*
 * Reads and writes one boolean in the private "ad_settings" preferences file, fetched through
 * App's instance on each call; a missing value reads as enabled.
 */
package pictrue.music.editing.ad;

import android.content.Context;
import android.content.SharedPreferences;

import pictrue.music.editing.App;

/**
 * @description: 个性化广告开关, kept in SharedPreferences. On until the user turns it off.
 */
public class AdSettings {
    private static final String KEY_PERSONALIZED = "personalized_ad";

    private static SharedPreferences preferences() {
        return App.getInstance().getSharedPreferences("ad_settings", Context.MODE_PRIVATE);
    }

    public static boolean isPersonalizedAdEnabled() {
        return preferences().getBoolean(KEY_PERSONALIZED, true);
    }

    public static void setPersonalizedAdEnabled(boolean enabled) {
        // apply changes the in-memory value at once and writes it to disk in the background.
        preferences().edit().putBoolean(KEY_PERSONALIZED, enabled).apply();
    }
}
