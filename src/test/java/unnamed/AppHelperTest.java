/*
 * Checks the rate prompt's timing rules against a real activity. The test drives `AppHelper` by
 * pairing `trackLaunch` with `trackSession` and reads its counters from the "rate_prompt"
 * preferences. It also edits those counters directly to fake elapsed days. It expects a dialog
 * only once both the launch count and the day count are reached, and none after the dialog is
 * answered.
 */
package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

    @Test
    public void ratePromptWaitsForDaysAndLaunchesAndStopsOnceAnswered() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("rate_prompt", Context.MODE_PRIVATE);
        // The config must be set before the first `trackLaunch`, because every later check runs
        // against it.
        AppHelper.setConfig(new AppHelper.Config(9, 3));

        // Three launch and session pairs on a fresh install meet the launch rule, but zero days
        // have passed, so no dialog may appear yet.
        for (int i = 0; i < 3; i++) {
            AppHelper.trackLaunch(activity);
            AppHelper.trackSession(activity);
        }
        assertNull("launches reached, days not", ShadowDialog.getLatestDialog());

        // This backdates the first launch by ten days (10 × 24 × 3600 × 1000 = 864,000,000 ms) and
        // resets the count to 1. The day rule now holds and the launch rule does not.
        prefs.edit().putLong("first_launch", System.currentTimeMillis() - 10 * 24 * 3600 * 1000L)
                .putInt("launches", 1).apply();
        // This brings the count to 2, which is still one short of the count that met the launch
        // rule in the loop above.
        AppHelper.trackLaunch(activity);
        AppHelper.trackSession(activity);
        assertNull("days reached, launches not", ShadowDialog.getLatestDialog());

        // The third launch meets both rules, so this session is expected to show the dialog.
        AppHelper.trackLaunch(activity);
        AppHelper.trackSession(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the main-looper work queued by the button click, so the answer is stored before the
        // next session checks for it.
        ShadowLooper.idleMainLooper();

        // Clears the dialog recorded earlier, so the final assertion can only see a dialog shown
        // after the answer.
        ShadowDialog.reset();
        AppHelper.trackLaunch(activity);
        AppHelper.trackSession(activity);
        assertNull("answered", ShadowDialog.getLatestDialog());
    }
}
