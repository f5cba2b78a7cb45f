/*
 * Lists recipe categories in a grid that is filled from a JSON GET request. onCreate sets up the
 * toolbar, the banner area, the network observer and the list, then calls loadCategories; the
 * response is decoded with Gson and one Category per entry is appended to the list the adapter was
 * built on. Pull-to-refresh goes through reloadCategories, which clears the list and reloads after
 * a delay, or shows a retry snackbar when offline. The swipe spinner is shared state:
 * setRefreshing turns it on at once and off after 200 ms. Ad pause and destroy and the observer's
 * cleanup follow the activity lifecycle.
 */
package com.welveza.recetas.de.cocina.ecuatoriana.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.welveza.recetas.de.cocina.ecuatoriana.Models.Category;
import com.welveza.recetas.de.cocina.ecuatoriana.Models.newCat;
import com.welveza.recetas.de.cocina.ecuatoriana.MyApplication;
import com.welveza.recetas.de.cocina.ecuatoriana.R;
import com.welveza.recetas.de.cocina.ecuatoriana.Utils.Constant;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;

import timber.log.Timber;

import unnamed.ApiKeyProvider;
import unnamed.AppConfig;
import unnamed.AppUtils;
import com.android.volley.toolbox.JsonObjectRequest;
import unnamed.ActivityHelper;
import unnamed.CategoryAdapter;
import unnamed.BannerAdManager;
import unnamed.NetworkStateObserver;
import unnamed.AdLoader;
import unnamed.AnalyticsTracker;

public class CategoryActivity extends AppCompatActivity {

    public RecyclerView recyclerView;

    public RelativeLayout parentLayout;
    /**
     * Raw list shared with the adapter: loadCategories appends Category items to it and
     * reloadCategories clears it, so the adapter must keep this same instance.
     */
    public ArrayList categories;
    public View noItemView;

    public CategoryAdapter adapter;


    public SwipeRefreshLayout swipeRefresh = null;

    public AppUtils connectivity;
    public AdView adView;
    public FrameLayout adContainer;
    /**
     * A global layout listener fires on every layout pass; this flag limits loadAds to the first
     * pass.
     */
    public boolean adLoaded = false;

    public NetworkStateObserver networkObserver;
    public BannerAdManager bannerAdManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        ActivityHelper.setupInsets(this, R.id.main, R.id.ablmain);

        AnalyticsTracker.getInstance().trackActivity(this);


        Toolbar toolbar = findViewById(R.id.toolbar);

        setTitle(getString(R.string.activity_category));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        final RelativeLayout layoutAds = findViewById(R.id.layout_ads);
        adContainer = findViewById(R.id.ad_view_container);
        try {
            if (AppConfig.adsEnabled) {
                adContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                    if (!adLoaded) {
                        adLoaded = true;
                        loadAds();
                    }
                });

            } else {
                // With ads disabled the ad area's height is set to 0 so it takes no space. Any
                // exception in this block is swallowed and setup carries on.
                layoutAds.getLayoutParams().height = 0;
                layoutAds.requestLayout();
            }
        } catch (Exception e) {
            // Ignore
        }

        networkObserver = new NetworkStateObserver(this);

        // BannerAdManager is given loadAds as its callback and is started right away.
        bannerAdManager = new BannerAdManager(this, adContainer, this::loadAds);

        bannerAdManager.load();
        // Initialize views
        parentLayout = findViewById(R.id.lyt_parent);
        noItemView = findViewById(R.id.lyt_no_item);

        connectivity = new AppUtils(this);

        swipeRefresh = findViewById(R.id.swipeRefreshLayout);

        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        // The spinner is on before the first request. loadCategories turns it off on a response,
        // on an error, or when there is no network.
        setRefreshing(true);

        categories = new ArrayList();
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new CategoryAdapter(this, categories);

        // The column count comes from an integer resource, so it can differ between screen
        // configurations.
        int gridColumnCount = getResources().getInteger(R.integer.grid_columns_categories);
        recyclerView.setLayoutManager(new GridLayoutManager(this, gridColumnCount));
        recyclerView.setHasFixedSize(true);

        recyclerView.setAdapter(adapter);
        recyclerView.setAdapter(adapter);

        loadCategories();

        swipeRefresh.setOnRefreshListener(this::reloadCategories);
    }


    public void loadAds() {
        AdLoader.loadAd(this, adContainer, adView);
    }

    public final void loadCategories() {
        if (connectivity.isNetworkAvailable()) {
            // The URL is categoryIndexUrl plus an api_key query parameter resolved through
            // ApiKeyProvider. The request is queued on the application-wide queue from
            // MyApplication.
            String url = Constant.categoryIndexUrl + "?api_key=" + ApiKeyProvider.get(AppConfig.apiKey);
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    response -> {
                        setRefreshing(false);
                        // length() counts the top-level keys of the JSON object, so an empty
                        // object such as {} has length 0 and shows the no-item view instead of the
                        // list.
                        if (response.length() > 0) {
                            newCat db = new Gson().fromJson(response.toString(), newCat.class);
                            // For each entry, the id and the recipe count are turned into strings.
                            // For example, cid 7 and recipesCount 12 give Category("7", name,
                            // image, "12"). The adapter is notified after each add.
                            for (int i = 0; i < db.getCategories().size(); i++) {
                                String id = String.valueOf(db.getCategories().get(i).getCid());
                                String name = db.getCategories().get(i).getCategoryName();
                                String imageName = db.getCategories().get(i).getCategoryImage();
                                String count = String.valueOf(db.getCategories().get(i).getRecipesCount());

                                getCategories(CategoryActivity.this).add(new Category(id, name, imageName, count));
                                getAdapter(CategoryActivity.this).notifyDataSetChanged();

                            }

                        } else {
                            noItemView.setVisibility(View.VISIBLE);
                        }
                    }, error -> {
                setRefreshing(false);
                // The toast shows the error object's string form.
                Toast.makeText(this, "" + error, Toast.LENGTH_SHORT).show();

            });
            MyApplication.getInstance().addToRequestQueue(jsObjRequest);
        } else {
            setRefreshing(false);
            // Offline, no request is made. A new adapter over the same list is attached and the
            // spinner stops.
            adapter = new CategoryAdapter(this, categories);

            recyclerView.setAdapter(adapter);

        }
    }



    /**
     * The retry action turns the spinner back on and calls reloadCategories, which shows this
     * snackbar again if the device is still offline.
     */
    public final void showNoDataMessage() {
        Snackbar snackbar = Snackbar
                .make(parentLayout, getResources().getString(R.string.no_data_found), Snackbar.LENGTH_LONG);
        snackbar.setAction(getResources().getString(R.string.option_retry), v -> {
            setRefreshing(true);
            reloadCategories();
        });

        snackbar.show();
    }



    /**
     * These static accessors let the request callbacks reach the instance's list, adapter and
     * spinner.
     */
    public static ArrayList getCategories(CategoryActivity instance) {
        return instance.categories;
    }

    public static CategoryAdapter getAdapter(CategoryActivity instance) {
        return instance.adapter;
    }

    public static void setRefreshingFrom(CategoryActivity instance, boolean refreshing) {
        instance.setRefreshing(refreshing);
    }

    /**
     * The list is cleared and the adapter notified before the delayed reload, so the response's
     * appends do not add to old entries. The reload runs after 1000 ms.
     */
    public final void reloadCategories() {
        if (connectivity.isNetworkAvailable()) {
            noItemView.setVisibility(View.GONE);
            categories.clear();
            adapter.notifyDataSetChanged();
            AppUtils.postDelayed(this::loadCategories, 1000);
        } else {
            setRefreshing(false);
            showNoDataMessage();
        }
    }

    public final void setRefreshing(boolean refreshing) {
        if (refreshing) {
            swipeRefresh.setRefreshing(true);
        } else {
            // Turning the spinner off is deferred by 200 ms, while turning it on takes effect
            // immediately.
            AppUtils.postDelayed(() -> swipeRefresh.setRefreshing(false), 200);
        }
    }

    @Override
    public void onDestroy() {
        // Clean up ad view first
        if (adView != null) {
            // The ad view is destroyed first, before the observer is removed and super.onDestroy
            // runs.
            adView.destroy();
        }

        // Clean up network observer
        try {
            // A failure while removing observers is logged and swallowed, so dispose and
            // super.onDestroy still run. dispose is called whether or not the observer was
            // initialized.
            if (networkObserver.isInitialized()) {
                networkObserver.removeObservers(this);
                Timber.tag(CategoryActivity.class.getSimpleName()).d("🧹 Network observer cleaned up");
            }
        } catch (Exception e) {
            Timber.tag(CategoryActivity.class.getSimpleName()).d("❌ Error cleaning up network observer: %s", e.getMessage());
        }
        networkObserver.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up button finishes the activity; every item, including home, still falls through to
        // super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Make the ad visible again after 5 seconds
        AppUtils.postDelayed(() -> {
            if (adView != null) adView.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.VISIBLE);
        }, 5000);

        super.onResume();
    }

    @Override
    public void onStart() {
        // The connectivity check only runs when ads are on and the observer is initialized. It
        // runs two seconds after start, and any exception is logged.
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


}
