/*
 * Checks that the launcher opens SplashActivity and that the splash hands over to MainActivity
 * within a set time window, ending with the main screen resumed. launch asserts that nothing has
 * started after 4400 ms of looper time and that MainActivity has started, with the splash
 * finishing, by 4600 ms. The test repeats this with AppConfig.adChance at 50 and 0 and with launch
 * types 0 and 1, so the handover must hold whether or not the interstitial path is taken.
 */
package com.welveza.recetas.de.cocina.ecuatoriana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;

import com.welveza.recetas.de.cocina.ecuatoriana.Activities.MainActivity;
import com.welveza.recetas.de.cocina.ecuatoriana.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Starts the launcher activity with extra "i" and checks that the main screen follows. */
    private void launch(int launchType) {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                launcher.putExtra("i", launchType)).setup();

        // The two idles bracket the moment of handover: it must come after 4400 ms and by 4600 ms
        // of looper time.
        ShadowLooper.idleMainLooper(4400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // Building MainActivity from the splash's own intent checks that this intent is enough to
        // bring the main screen up to resumed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
    }

    @Test
    public void splashOpensMainScreenWithAndWithoutTheInterstitialPath() {
        // adChance is changed between calls to reach both ad branches; launch type 1 is tried only
        // with the chance at 50.
        AppConfig.adChance = 50;
        launch(0);
        AppConfig.adChance = 0;
        launch(0);
        AppConfig.adChance = 50;
        launch(1);
    }
}
