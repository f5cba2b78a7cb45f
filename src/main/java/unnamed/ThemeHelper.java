package unnamed;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Applies the stored night-mode setting as the app's day/night theme.
 */
public final class ThemeHelper {

    public static void applyTheme(Activity activity) {
        // The mode applies to the whole app; the activity is only used to read the stored setting.
        AppCompatDelegate.setDefaultNightMode(new AppPreferences(activity).isNightMode()
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }
}
