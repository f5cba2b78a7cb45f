package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences: the night-mode flag and string values such as
 * "grid", which read "false" until set.
 */
public class AppPreferences {

    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public boolean isNightMode() {
        return prefs.getBoolean("night_mode", false);
    }

    /**
     * Same flag as isNightMode.
     */
    public boolean isDarkMode() {
        return isNightMode();
    }

    public void setNightMode(boolean nightMode) {
        prefs.edit().putBoolean("night_mode", nightMode).apply();
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Same as put.
     */
    public void putString(String key, String value) {
        put(key, value);
    }

    public String get(String key) {
        // An unset key reads as the string "false", never null, so callers can't tell it from a
        // stored "false".
        return prefs.getString(key, "false");
    }

    /**
     * Same as get.
     */
    public String getString(String key) {
        return get(key);
    }
}
