/*
 * Checks SettingActivity's title, share entry, version text and privacy-policy dialog, and that
 * flipping its grid and night switches stores the setting in AppPreferences and finishes the
 * screen with RESULT_OK. open returns the controller, not the activity, so a test can destroy one
 * instance and open a new one that reads back what was stored. The default night mode is
 * process-wide static state in AppCompatDelegate, so the After method restores it to follow the
 * system.
 */
package com.welveza.recetas.de.cocina.ecuatoriana.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private ActivityController<SettingActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup();
    }

    @After
    public void resetNightMode() {
        // Without this reset a later test would start in night mode after the night switch test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void opensWithToolbarVersionAndPrivacyPolicyDialog() {
        SettingActivity activity = open().get();
        // R is written in full because this class does not import it.
        assertEquals(activity.getString(com.welveza.recetas.de.cocina.ecuatoriana.R.string.app_settings),
                activity.getSupportActionBar().getTitle());
        activity.shareAppLayout.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // "1.0" is the version name of the build the tests run against.
        assertEquals("1.0", activity.versionText.getText().toString());

        activity.privacyPolicyLayout.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // readAsset loads the bundled privacy.html, and the test checks that it holds the Spanish
        // policy heading.
        assertTrue(activity.readAsset("privacy.html").contains("Política de privacidad"));
    }

    @Test
    public void gridAndNightSwitchesStoreTheirSettingAndFinishOk() {
        ActivityController<SettingActivity> controller = open();
        SettingActivity activity = controller.get();
        assertFalse(activity.gridModeSwitch.isChecked());
        // Setting the switch fires its listener, which must store "true" under "grid" and finish
        // straight away.
        activity.gridModeSwitch.setChecked(true);
        assertEquals("true", new AppPreferences(activity).get("grid"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // The first instance is destroyed before the second is opened, and the second must open
        // with the stored grid value already checked.
        controller.destroy();
        activity = open().get();
        assertTrue(activity.gridModeSwitch.isChecked());
        activity.nightModeSwitch.setChecked(true);
        assertTrue(new AppPreferences(activity).isNightMode());
        // The night switch must also change the app-wide default night mode to MODE_NIGHT_YES, not
        // just store the preference.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
