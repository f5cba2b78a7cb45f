/*
 * Tests the ad rules kept in MyApplication: whether the location found at start-up falls in a
 * blocked region, the conditions under which an app-open ad may show, and which ad unit ids a
 * debuggable or release build uses. The app instance is Robolectric's application cast to
 * MyApplication, and the tests change its fields, AppConfig statics and the AdManager singleton
 * directly, putting each condition back before testing the next one.
 */
package com.welveza.recetas.de.cocina.ecuatoriana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AdManager;
import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /** Runs the app's start-up location lookup against the stub server and waits for its answer. */
    private boolean restrictedAfterLookup() throws InterruptedException {
        // Clearing locationInfo first lets the loop tell a new answer from an earlier one, and
        // onCreate is called by hand to run the start-up lookup again.
        MyApplication.locationInfo = null;
        app.onCreate();
        // Up to 100 rounds of 50 ms, about 5 s, for the lookup to answer and post back.
        for (int i = 0; i < 100 && MyApplication.locationInfo == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Pichincha - Ecuador", MyApplication.locationInfo);
        return MyApplication.inRestrictedRegion;
    }

    @Test
    public void blockedLocationsDecideRestrictedRegion() throws Exception {
        // "pichincha" in lower case must match "Pichincha - Ecuador", so a blocked entry is
        // expected to match part of the location regardless of case; "Quito" appears nowhere in
        // it, so the second lookup is not restricted.
        AppConfig.blockedLocations = new String[]{"Peru", "pichincha"};
        assertTrue(restrictedAfterLookup());
        AppConfig.blockedLocations = new String[]{"Peru", "Quito"};
        assertFalse(restrictedAfterLookup());
    }

    @Test
    public void appOpenAdFollowsItsFiveChecks() {
        // With a set-up activity in the foreground and nothing else against it, the ad is allowed.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(app.shouldShowAppOpenAd());

        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setKeyguardLocked(true);
        assertFalse(app.shouldShowAppOpenAd());
        shadowOf(keyguard).setKeyguardLocked(false);

        // from_push set to false still allows the ad, while any from_notification extra, here "x",
        // blocks it.
        controller.get().setIntent(new Intent().putExtra("from_push", false));
        assertTrue(app.shouldShowAppOpenAd());
        controller.get().setIntent(new Intent().putExtra("from_notification", "x"));
        assertFalse(app.shouldShowAppOpenAd());
        controller.get().setIntent(new Intent());

        // An app sent to the background 20 s ago blocks the ad and one sent 31 s ago allows it, so
        // the required gap lies somewhere between the two.
        app.backgroundTimestamp = System.currentTimeMillis() - 20_000;
        assertFalse(app.shouldShowAppOpenAd());
        app.backgroundTimestamp = System.currentTimeMillis() - 31_000;
        assertTrue(app.shouldShowAppOpenAd());

        AdManager.getInstance().showingAd = true;
        assertFalse(app.shouldShowAppOpenAd());
        AdManager.getInstance().showingAd = false;

        // Once the foreground activity is finishing, and after it is destroyed, the ad is blocked.
        controller.get().finish();
        assertFalse(app.shouldShowAppOpenAd());
        controller.destroy();
        assertFalse(app.shouldShowAppOpenAd());
    }

    @Test
    public void debuggableBuildUsesDefaultAdUnitIds() {
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // Clearing FLAG_DEBUGGABLE on the package manager's copy of the app info, with useTestAds
        // off, makes loadAdUnitIds choose the app's own banner id.
        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        MyApplication.useTestAds = false;
        app.loadAdUnitIds();
        assertEquals(app.getString(R.string.admob_banner_id), MyApplication.bannerAdId);

        // With the flag set again, all four ad types switch to their default ids.
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        app.loadAdUnitIds();
        assertEquals(app.getString(R.string.admob_default_banner_id), MyApplication.bannerAdId);
        assertEquals(app.getString(R.string.admob_default_interstitial_id), MyApplication.interstitialAdId);
        assertEquals(app.getString(R.string.admob_default_native_id), MyApplication.nativeAdId);
        assertEquals(app.getString(R.string.admob_default_appopen_id), MyApplication.appOpenAdId);
    }
}
