// Stand-in for five.star.me (FiveStarMe rate prompt), which is not served here: it counts launches
// and install days in SharedPreferences and asks for a rating once both thresholds are met, until
// the user answers ("Later" starts both counts again).
package five.star.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public final class FiveStarMe {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static FiveStarMe instance;

    private SharedPreferences prefs;
    private int installDays = 10;
    private int launchTimes = 10;
    private boolean debug;

    public static FiveStarMe with(Context context) {
        if (instance == null) instance = new FiveStarMe();
        instance.prefs = context.getSharedPreferences("five_star_me", Context.MODE_PRIVATE);
        return instance;
    }

    public FiveStarMe setInstallDays(int installDays) {
        this.installDays = installDays;
        return this;
    }

    public FiveStarMe setLaunchTimes(int launchTimes) {
        this.launchTimes = launchTimes;
        return this;
    }

    /** In debug the dialog shows on every check. */
    public FiveStarMe setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** Counts one launch; the first one also records the install date. */
    public void monitor() {
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains("install_date")) editor.putLong("install_date", System.currentTimeMillis());
        editor.putInt("launch_times", prefs.getInt("launch_times", 0) + 1).apply();
    }

    public static void showRateDialogIfMeetsConditions(Activity activity) {
        FiveStarMe me = with(activity);
        long days = (System.currentTimeMillis() - me.prefs.getLong("install_date", System.currentTimeMillis())) / DAY_MILLIS;
        boolean due = !me.prefs.getBoolean("answered", false)
                && me.prefs.getInt("launch_times", 0) >= me.launchTimes && days >= me.installDays;
        if (me.debug || due) me.showDialog(activity);
    }

    private void showDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate now", (dialog, which) -> {
                    prefs.edit().putBoolean("answered", true).apply();
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                })
                .setNeutralButton("Later", (dialog, which) -> prefs.edit()
                        .putLong("install_date", System.currentTimeMillis()).putInt("launch_times", 0).apply())
                .setNegativeButton("No, thanks", (dialog, which) -> prefs.edit().putBoolean("answered", true).apply())
                .show();
    }
}
