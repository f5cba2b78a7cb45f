/*
 * Shows one uploaded image at full size. onCreate reads the "image_id" extra, appends it to the
 * resolved base URL after "/upload/", and has Glide load it into the photo view, with a
 * placeholder until it arrives. The toolbar offers an up button. The helper theme is applied in
 * onCreate and again from onResume unless dark mode is set.
 */
package com.welveza.recetas.de.cocina.ecuatoriana.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.welveza.recetas.de.cocina.ecuatoriana.R;

import java.util.Objects;

import timber.log.Timber;

import unnamed.ActivityHelper;
import unnamed.ApiKeyProvider;
import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.AnalyticsTracker;

public class ActivityFullSizeImage extends AppCompatActivity {

    public String imageId;
    public AppPreferences themePrefs;
    public ImageView photoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_size_image);
        AnalyticsTracker.getInstance().trackActivity(this);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setTitle("");
        setSupportActionBar(toolbar);
        // requireNonNull throws at once if setting the toolbar produced no action bar, rather than
        // failing later on a null.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        themePrefs = new AppPreferences(this);
        ActivityHelper.setupWindow(this);
        ActivityHelper.applyTheme(this);

        Intent intent = getIntent();
        imageId = intent.getStringExtra("image_id");
        photoView = findViewById(R.id.photo_view);
        // For example, an id of "abc.jpg" gives the base URL plus "/upload/abc.jpg". A missing
        // extra is concatenated as "null".
        Glide.with(this).load(ApiKeyProvider.get(AppConfig.baseUrl)+"/upload/" + imageId)
                .placeholder(R.drawable.placeholder)
                .into(photoView);
    }

    /**
     * In dark mode only a debug log line is written. Otherwise ActivityHelper.applyTheme runs
     * again, so every return to the screen re-applies it.
     */
    public final void applyTheme() {
        if (themePrefs.isDarkMode()) {
            Timber.tag("Dark").d("MODE");
        } else {
            ActivityHelper.applyTheme(this);
        }
    }

    @Override
    public void onResume() {
        applyTheme();
        super.onResume();
    }


}
