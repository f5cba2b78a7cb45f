/*
 * Launch screen. It applies the theme, starts ad setup, shows a spinner, and after a fixed delay
 * decides whether to open MainActivity directly or after an interstitial ad. An intent extra "i"
 * equal to 1 always skips the ad. Otherwise, the config flag, the ad state flags and a random roll
 * decide. Both paths end in openMainActivity, which closes the splash.
 */
package com.welveza.recetas.de.cocina.ecuatoriana.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.welveza.recetas.de.cocina.ecuatoriana.MyApplication;
import com.welveza.recetas.de.cocina.ecuatoriana.R;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.ThemeHelper;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppCompatActivity {

    public AppPreferences preferences;

    public ProgressBar progressBar;

    /**
     * Read from the intent extra "i". The value 1 opens the main screen with no ad.
     */
    public int launchType = 0;

    private void applyNightMode() {
        if (preferences.isNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    /**
     * setPackage limits the intent to this app. Calling finish takes the splash off the back
     * stack.
     */
    public void openMainActivity() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.setPackage(getPackageName());
        startActivity(intent);
        finish();
    }

    public void showAdThenMain() {
        MyApplication app = (MyApplication) getApplication();
        // openMainActivity is passed as the callback, so the main screen opens when
        // showInterstitial invokes it.
        app.showInterstitial(this, this::openMainActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_splash);

        preferences = new AppPreferences(SplashActivity.this);

        MyApplication.initAds(this);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        AppUtils.runDelayed(() -> {
            // A splash left by back or a rotation in the meantime opens nothing.
            if (isFinishing() || isDestroyed()) return;
            // Math.random() is in [0, 1), so the value lies in [1, 51) and truncates to 1–50. For
            // example, with adChance at 10, rolls 1–10 show an ad, which is 10 out of 50.
            int roll = (int) (Math.random() * 50 + 1);
            try {
                launchType = getIntent().getIntExtra("i", 0);
            } catch (Exception e) {
                // ignore
            }

            // Night mode is applied just before leaving, so the next screen starts in the stored
            // mode.
            applyNightMode();

            if (launchType == 1) {
                openMainActivity();
            } else {
                // The checks run in order. A config that disables ads wins, then an ad already
                // shown or loaded, and only then the random roll.
                if (AppConfig.disableAds) {
                    openMainActivity();
                } else if (MyApplication.adShown || MyApplication.adLoaded) {
                    showAdThenMain();
                } else if (roll <= AppConfig.adChance) {
                    showAdThenMain();
                } else {
                    openMainActivity();
                }
            }
        }, 4508);
    }
}
