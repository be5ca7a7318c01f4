/*
 * Wraps one private SharedPreferences file, opened once by name in the constructor, with int and
 * boolean getters that fall back to the given default and putters that write asynchronously
 * through apply().
 */
package pictrue.music.editing.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @description: SharedPreferences 工具
 */
public class SpUtils {
    private final SharedPreferences sp;

    public SpUtils(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
