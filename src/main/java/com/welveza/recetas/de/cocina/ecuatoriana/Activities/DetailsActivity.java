/*
 * Shows one recipe. onCreate reads the recipe id and category name from the intent, sets up the
 * toolbar, banner area, views and swipe spinner, then fetchRecipe requests the recipe JSON by id.
 * DetailsResponseListener fills this activity's fields and views from the response, so recipeId
 * and the recipe strings keep their defaults until it runs. Favorite state lives in the database
 * reached through MainActivity.getDatabase; both the toolbar's second menu item and the floating
 * button toggle it and show it as an icon. Pull-to-refresh hides the content and refetches after a
 * delay, and onDestroy tears down the WebView, the ad view and the network observer.
 */
package com.welveza.recetas.de.cocina.ecuatoriana.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.welveza.recetas.de.cocina.ecuatoriana.Models.FavoriteRecipe;
import com.welveza.recetas.de.cocina.ecuatoriana.MyApplication;
import com.welveza.recetas.de.cocina.ecuatoriana.R;
import com.welveza.recetas.de.cocina.ecuatoriana.Utils.Constant;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import timber.log.Timber;

import unnamed.AppPreferences;
import unnamed.AppUtils;
import com.android.volley.toolbox.JsonObjectRequest;
import unnamed.ActivityHelper;
import unnamed.BannerAdManager;
import unnamed.AppConfig;
import unnamed.NetworkStateObserver;
import unnamed.AdLoader;
import unnamed.AnalyticsTracker;

public class DetailsActivity extends AppCompatActivity {


    public ArrayList items;

    public ImageView imageView, videoIcon;
    public TextView nameView, timeView, categoryView, viewsView;
    public WebView descriptionView;
    public LinearLayout parentLayout;
    public SwipeRefreshLayout swipeRefresh;
    public FloatingActionButton favoriteButton;

    /**
     * requestedRecipeId comes from the intent. The other strings are set by
     * DetailsResponseListener and reused to build a FavoriteRecipe, so they stay null until a
     * response arrives.
     */
    public String requestedRecipeId, recipeTime, recipeName,serverCategoryName,imageUrl,videoUrl,contentType,recipePerson,description;

    /**
     * Stays 0 until the response sets it. The favorite menu action treats 0 as not loaded and does
     * nothing.
     */
    public int recipeId;

    /**
     * Taken from the intent rather than the server. It is shown in the toolbar and the category
     * label and is stored with favorites.
     */
    public String categoryName;
    /**
     * Chosen by the listener according to the dark-mode setting and put in front of the
     * description HTML.
     */
    public String htmlHeader;
    public RelativeLayout mainLayout;

    public FragmentManager fragmentManager;
    public AppPreferences themePrefs;

    public AdView adView;
    public FrameLayout adContainer;
    public boolean adLoaded = false;

    /**
     * Kept from onCreateOptionsMenu. The favorite entry is addressed as item index 1 of this menu.
     */
    public Menu optionsMenu;
    public NetworkStateObserver networkObserver;
    public BannerAdManager bannerAdManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        ActivityHelper.setupInsets(this,R.id.llParent,R.id.ablmain);
        AnalyticsTracker.getInstance().trackActivity(this);
        themePrefs = new AppPreferences(this);

        Intent intent = getIntent();
        categoryName = intent.getStringExtra("recipeCategoryName");
        requestedRecipeId = intent.getStringExtra("recipeId");

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar title is the category name passed in the intent.
        toolbar.setTitle(categoryName);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        final RelativeLayout layoutAds = findViewById(R.id.layout_ads);
        adContainer = findViewById(R.id.ad_view_container);
        try {
            if (AppConfig.adsEnabled) {
                // As in CategoryActivity, the flag limits ad loading to the first layout pass, and
                // a disabled ad area collapses to height 0.
                adContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                    if (!adLoaded) {
                        adLoaded = true;
                        loadAds();
                    }
                });

            } else {
                layoutAds.getLayoutParams().height = 0;
                layoutAds.requestLayout();
            }
        } catch (Exception e) {
            // Ignore
        }

        networkObserver = new NetworkStateObserver(this);

        bannerAdManager = new BannerAdManager(this, adContainer, this::loadAds);

        bannerAdManager.load();

        items = new ArrayList<>();
        nameView = findViewById(R.id.tvRecipeName);
        imageView = findViewById(R.id.ivRecipeImage);
        videoIcon = findViewById(R.id.ivRecipeVideo);
        timeView = findViewById(R.id.tvRecipeTime);
        viewsView = findViewById(R.id.tvViews);
        categoryView = findViewById(R.id.tvRecipeCategory);
        favoriteButton = findViewById(R.id.fab);
        descriptionView = findViewById(R.id.wvDesc);
        mainLayout = findViewById(R.id.rlMain);
        parentLayout = findViewById(R.id.llParent);
        fragmentManager = getSupportFragmentManager();


        // Initialize the SwipeRefreshLayout
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.black);
        // The spinner stays on until the response listener or the error callback stops it.
        setRefreshing(true);

        // The request runs before the options menu exists, so updateFavoriteIcon first runs while
        // recipeId is still 0; the response rebuilds the menu once it has set recipeId.
        fetchRecipe();
        swipeRefresh.setOnRefreshListener(this::refreshDetails);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Runs again whenever invalidateOptionsMenu is called, so each rebuild re-reads the stored
        // favorite state for the current recipeId.
        getMenuInflater().inflate(R.menu.main, menu);
        this.optionsMenu = menu;

        updateFavoriteIcon();

        return true;
    }

    @Override
    public void onDestroy() {
        // The WebView is blanked, its history and cache cleared, then it is paused, emptied of
        // child views, destroyed and nulled. This runs before the ad view and observer cleanup.
        if (descriptionView != null) {
            descriptionView.loadUrl("about:blank");
            descriptionView.clearHistory();
            descriptionView.clearCache(true);
            descriptionView.onPause();
            descriptionView.removeAllViews();
            descriptionView.destroy();
            descriptionView = null;
        }

        if (adView != null) {
            adView.destroy();
        }
        try {
            // A failure while removing observers is logged and swallowed; dispose and
            // super.onDestroy still run.
            if (networkObserver.isInitialized()) {
                networkObserver.removeObservers(this);
                Timber.tag(getClass().getName()).d("🧹 Network observer cleaned up");
            }
        } catch (Exception e) {
            Timber.tag(getClass().getName()).d("❌ Error cleaning up network observer: %s", e.getMessage());
        }
        networkObserver.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_share:
                AppUtils.shareContent(DetailsActivity.this);
                return true;
            case R.id.action_favorite:
                // Nothing is stored before the response has set the recipe's id.
                if (recipeId == 0) return true;
                // Toggle current recipe in favorites
                FavoriteRecipe recipe = new FavoriteRecipe();
                recipe.setId(recipeId);
                recipe.setRecipeName(recipeName);
                recipe.setRecipeImage(imageUrl);
                recipe.setRecipeVideo(videoUrl);
                recipe.setRecipeType(contentType);
                recipe.setRecipePerson(recipePerson);
                recipe.setRecipeTime(recipeTime);
                recipe.setRecipeDescription(description);
                recipe.setRecipeCategoryName(categoryName);

                // isFavorite returning 1 means stored. Any other value counts as not stored and
                // leads to an insert, otherwise to a delete. The menu icon and the button image
                // are switched before the DAO call.
                if (MainActivity.getDatabase(DetailsActivity.this).getFavoriteDao().isFavorite(recipeId) != 1) {
                    // Update the menu icon and the button
                    optionsMenu.getItem(1).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_favorite));
                    favoriteButton.setImageResource(R.drawable.ic_baseline_favorite);
                    // Insert into database
                    MainActivity.getDatabase(DetailsActivity.this).getFavoriteDao().insert(recipe);
                    Toast.makeText(DetailsActivity.this, getResources().getString(R.string.act_fav_added), Toast.LENGTH_SHORT).show();
                } else {
                    // Update the menu icon and the button
                    optionsMenu.getItem(1).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_favorite_border));
                    favoriteButton.setImageResource(R.drawable.ic_baseline_favorite_border);
                    // Remove from database
                    MainActivity.getDatabase(DetailsActivity.this).getFavoriteDao().delete(recipe);

                    Toast.makeText(DetailsActivity.this, getResources().getString(R.string.act_fav_del), Toast.LENGTH_SHORT).show();

                }
                return true;


            // Up finishes the activity and then falls through to super.
            case android.R.id.home:
                finish();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {

        // Make the ad visible again after 5 seconds
        if (adView != null) {
            AppUtils.postDelayed(() -> {
                adView.setVisibility(View.VISIBLE);
                adContainer.setVisibility(View.VISIBLE);
            }, 5000);
        }


        super.onResume();
    }

    @Override
    public void onStart() {
        // When ads are on and the observer is initialized, connectivity is checked two seconds
        // after start; exceptions are logged.
        if (networkObserver.isInitialized() && AppConfig.adsEnabled) {
            AppUtils.postDelayed(() -> {
                try {
                    networkObserver.checkConnectivity();
                } catch (Exception e) {
                    Timber.tag(getClass().getName()).e("❌ Error checking connectivity on start:%s", e.getMessage());
                }
            }, 2000);
        }
        super.onStart();
    }


    /**
     * Loads the banner ad.
     */
    public void loadAds() {
        AdLoader.loadAd(this, adContainer, adView);
    }



    public final void updateFavoriteIcon() {
        // Called from onCreateOptionsMenu right after optionsMenu is assigned, since it writes to
        // item 1 of that menu.
        int isFavorite = MainActivity.getDatabase(DetailsActivity.this).getFavoriteDao().isFavorite(recipeId);

        // Update the menu icon
        if (isFavorite == 1) {
            optionsMenu.getItem(1).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_favorite));
        } else {
            optionsMenu.getItem(1).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_baseline_favorite_border));
        }
    }

    /**
     * Refreshes the recipe details.
     */
    private void refreshDetails() {
        // Hide the mainLayout while data is being refreshed
        mainLayout.setVisibility(View.GONE);
        // The layout stays hidden for about a second before the request; the response or the
        // error makes it visible again.
        AppUtils.postDelayed(this::fetchRecipe, 1000);
    }

    /**
     * Static entry point that lets DetailsResponseListener stop the spinner.
     */
    public static void setRefreshingFrom(DetailsActivity instance, boolean refreshing) {
        instance.setRefreshing(refreshing);
    }

    private void setRefreshing(boolean refreshing) {
        if (refreshing) {
            swipeRefresh.setRefreshing(true);
        } else {
            // Turning the spinner off is deferred by 200 ms, while turning it on is immediate.
            AppUtils.postDelayed(() -> swipeRefresh.setRefreshing(false), 200);
        }
    }

    public final void fetchRecipe() {
        // For example, an intent id of "42" gives recipeDetailUrl + "?id=42". A new
        // DetailsResponseListener bound to this activity handles the reply.
        String url = Constant.recipeDetailUrl + "?id=" + requestedRecipeId;
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new DetailsResponseListener(this), e -> {
                    // The error is written to the debug log under the "err" tag.
                    Timber.tag("err").d(String.valueOf(e));
                    // A failed request stops the spinner, shows the layout again and says so.
                    setRefreshing(false);
                    mainLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(this, getResources().getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
                });
        MyApplication.getInstance().addToRequestQueue(jsObjRequest);
    }


}
