/*
 * Decides when to ask the user to rate the app. trackLaunch is called per launch and updates the
 * counters. trackSession checks them against the current Config and, when a prompt is due, shows a
 * three-button dialog whose buttons write the outcome back to the same preferences.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.welveza.recetas.de.cocina.ecuatoriana.R;

/**
 * The app's own rate prompt. Launches and the first launch's date are counted in
 * SharedPreferences; once both the Config's install days and launches are reached, each session
 * asks for a rating until the user rates or declines. "Later" starts both counts again.
 */
public final class AppHelper {

    public static class Config {
        public final int days;
        public final int launches;

        public Config(int days, int launches) {
            this.days = days;
            this.launches = launches;
        }
    }

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * Defaults to 7 days and 10 launches; setConfig replaces it for later trackSession calls.
     */
    private static Config config = new Config(7, 10);

    public static void setConfig(Config newConfig) {
        config = newConfig;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("rate_prompt", Context.MODE_PRIVATE);
    }

    public static void trackLaunch(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        // The first-launch time is written only once, so later launches never move it.
        if (!prefs.contains("first_launch")) editor.putLong("first_launch", System.currentTimeMillis());
        editor.putInt("launches", prefs.getInt("launches", 0) + 1).apply();
    }

    public static void trackSession(Activity activity) {
        SharedPreferences prefs = prefs(activity);
        long now = System.currentTimeMillis();
        // Whole days, rounded down: 6.9 days after the first launch gives 6, below the default 7.
        // With no first launch stored, now minus now gives 0.
        long days = (now - prefs.getLong("first_launch", now)) / DAY_MILLIS;
        // All three checks must pass: not yet answered, at least config.launches launches (e.g. 10
        // of 10), and at least config.days days.
        if (prefs.getBoolean("answered", false) || prefs.getInt("launches", 0) < config.launches
                || days < config.days) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate, (dialog, which) -> {
                    prefs.edit().putBoolean("answered", true).apply();
                    // Opens the store page built from this app's package name.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                })
                .setNeutralButton(R.string.rate_later, (dialog, which) -> prefs.edit()
                        .putLong("first_launch", now).putInt("launches", 0).apply())
                .setNegativeButton(R.string.rate_never, (dialog, which) -> prefs.edit().putBoolean("answered", true).apply())
                .show();
    }
}
