/*
 * Settings screen. It reads the stored night-mode choice before the layout is inflated, sets up
 * the toolbar and version label, and binds the switches to the stored preferences. Changing night
 * mode or grid mode saves the new value, returns RESULT_OK and closes the screen at once, so the
 * activity that opened it can react to the change. On tablets the grid preference is forced to
 * "true" and the favorite-icon row is hidden. The privacy-policy row opens a WebView dialog, and
 * the share row hands off to AppUtils.shareApp.
 */
package com.welveza.recetas.de.cocina.ecuatoriana.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.welveza.recetas.de.cocina.ecuatoriana.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.io.IOException;

import unnamed.AppPreferences;
import unnamed.AppUtils;

public class SettingActivity extends AppCompatActivity {

    public AppPreferences preferences;

    public SwitchMaterial nightModeSwitch;
    public SwitchMaterial pushNotificationSwitch;

    public LinearLayout privacyPolicyLayout;
    public LinearLayout shareAppLayout;

    public LinearLayout favoriteIconLayout;

    public TextView versionText;

    public SwitchMaterial gridModeSwitch;



    /**
     * Pushes the saved night-mode choice to AppCompatDelegate for the whole app, then reports
     * RESULT_OK to the caller and closes this screen.
     */
    public final void applyNightModeAndFinish() {
        if (preferences.isNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Returns the named asset as UTF-8 text. An IOException, for example a missing file, gives
     * back an empty string instead of an error.
     */
    public final String readAsset(String file) {
        try {
            java.io.InputStream is = getAssets().open(file);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            return new String(buffer, java.nio.charset.StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The given WebView becomes the whole body of the dialog. The single button only dismisses it.
     */
    public final void showWebDialog(WebView webView) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(webView);
        builder.setPositiveButton(getResources().getString(R.string.alert_dialog_close), (dlg, which) -> dlg.dismiss());
        builder.create().show();
    }

    /**
     * Shows the bundled privacy.html in a WebView dialog. It opens the privacy policy URL in a
     * browser only if creating the WebView throws, e.g. with no WebView installed. Any failure to
     * start the browser is swallowed, so a tap may do nothing.
     */
    public void showPrivacyPolicy() {
        try {
            WebView webView = new WebView(this);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            String data = readAsset("privacy.html");
            // The page is loaded from the asset text with no base URL.
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
            showWebDialog(webView);
        } catch (RuntimeException e) {
            try {
                Uri uri = Uri.parse(getString(R.string.privacy_policy_url));
                Intent browse = new Intent(Intent.ACTION_VIEW, uri);
                // FLAG_ACTIVITY_NEW_TASK is added only on Android P and later.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    browse.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(browse);
            } catch (Exception e2) {
                // ignore
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The mode is set before super.onCreate, so this screen is built in the stored mode from
        // its first frame.
        AppPreferences prefs = new AppPreferences(this);
        if (prefs.isNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        unnamed.ActivityHelper.applyInsets(this, R.id.main, R.id.ablmain);

        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_settings));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        // This instance is kept in a field so the listeners below can read and write it.
        preferences = new AppPreferences(SettingActivity.this);


        nightModeSwitch = findViewById(R.id.nightMode);
        gridModeSwitch = findViewById(R.id.gridMode);
        pushNotificationSwitch = findViewById(R.id.pushNotification);
        privacyPolicyLayout = findViewById(R.id.privacyPolicy);
        shareAppLayout = findViewById(R.id.shareApp);

        favoriteIconLayout = findViewById(R.id.settings_item_favorite_icon);
        versionText = findViewById(R.id.txt_version);

        // Shows the installed version name. If lookup of its own package fails, the label keeps
        // its layout text.
        try {
            android.content.pm.PackageInfo pInfo =
                    getPackageManager().getPackageInfo(getPackageName(), 0);
            versionText.setText(pInfo.versionName);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // ignore
        }


        // On tablets, grid mode is written as on every time this screen opens, whatever the user
        // chose before. The null checks let a layout without the favorite row pass.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            if (favoriteIconLayout != null) {
                favoriteIconLayout.setVisibility(View.GONE);
            }
            preferences.put("grid", "true");
        }
        else {
            if (favoriteIconLayout != null) {
                favoriteIconLayout.setVisibility(View.VISIBLE);
            }
        }

        SettingActivity activity = this;

        // Initial states are set before the listeners are attached, so these setChecked calls do
        // not trigger the save-and-close handlers.
        nightModeSwitch.setChecked(preferences.isNightMode());
        // Only the exact string "true" counts as on. LatestFragment reads the same key the same
        // way.
        gridModeSwitch.setChecked(preferences.get("grid").equals("true"));

        // A toggle saves the value, then closes the screen through applyNightModeAndFinish.
        nightModeSwitch.setOnCheckedChangeListener((switchButton, isChecked) -> {
            preferences.setNightMode(isChecked);
            activity.applyNightModeAndFinish();
        });

        // Stored as the strings "true" or "false". After the screen closes,
        // LatestFragment.onResume sees the changed value and swaps its layout manager.
        gridModeSwitch.setOnCheckedChangeListener((switchButton, isChecked) -> {
            if (isChecked) {
                preferences.put("grid", "true");
            } else {
                preferences.put("grid", "false");
            }
            activity.setResult(RESULT_OK);
            finish();
        });

        privacyPolicyLayout.setOnClickListener(view -> activity.showPrivacyPolicy());
        shareAppLayout.setOnClickListener(view -> AppUtils.shareApp(activity));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up arrow closes the screen, but every item is reported as handled because true
        // is always returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
