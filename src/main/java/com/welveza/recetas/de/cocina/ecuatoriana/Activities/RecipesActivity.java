/*
 * Shows the recipes of one category, named by the starting Intent, as a vertical list that grows
 * page by page from the server. onCreate builds the views, sends the first request through
 * loadRecipes, and wires two triggers: reaching the bottom of the list calls fetchPage for the
 * next page, and a swipe or the snackbar's retry calls refreshRecipes, which empties the list and
 * runs loadRecipes again. All three paths share the recipes list, the page counter and the
 * canLoadMore flag, which is false while a request is pending so requests do not overlap. Banner
 * ads load when AppConfig.adsEnabled is set; otherwise the ad area collapses to zero height.
 */
package com.welveza.recetas.de.cocina.ecuatoriana.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.welveza.recetas.de.cocina.ecuatoriana.Models.Recipe;
import com.welveza.recetas.de.cocina.ecuatoriana.MyApplication;
import com.welveza.recetas.de.cocina.ecuatoriana.R;
import com.welveza.recetas.de.cocina.ecuatoriana.Utils.Constant;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

import unnamed.ApiKeyProvider;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import com.android.volley.toolbox.JsonObjectRequest;
import unnamed.ActivityHelper;
import unnamed.BannerAdManager;
import unnamed.AppConfig;
import unnamed.NetworkStateObserver;
import unnamed.RecipeAdapter;
import unnamed.AdLoader;
import unnamed.AnalyticsTracker;

public class RecipesActivity extends AppCompatActivity {

    // Recipe data
    public RecyclerView recyclerView;
    /**
     * The same list object is handed to every RecipeAdapter created here; loads append to it and
     * refresh clears it, each followed by notifyDataSetChanged.
     */
    public ArrayList recipes;
    public RecipeAdapter recipeAdapter;
    public SwipeRefreshLayout swipeRefresh = null;
    public ProgressBar loadMoreProgress;
    public View noItemView;
    /**
     * Both come from Intent extras and may be null if the caller left them out; categoryName
     * becomes the title and categoryId is sent as the id query parameter.
     */
    public String categoryName, categoryId;

    // Loading states
    public boolean canLoadMore = true;
    /**
     * Last page asked for by scrolling. loadRecipes always asks for page 1 and does not read this
     * field, so refresh resets it to 1 to match; the first bottom scroll then sends page=2, the
     * next page=3, each with count=40.
     */
    public int page = 1;

    // UI components
    public RelativeLayout parentLayout;
    public AppUtils connectivityHelper;
    public AppPreferences themeManager;

    // Ad components
    public BannerAdManager adLoader;
    public FrameLayout adContainer;
    public AdView adView;
    public NetworkStateObserver connectivityObserver;
    /**
     * The global layout listener runs on every layout pass of the container, so this flag limits
     * that listener to calling loadAds once.
     */
    public boolean adShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recipes);
        themeManager = new AppPreferences(this);

        // Handle window insets for edge-to-edge display
        ActivityHelper.applyWindowInsets(this, R.id.main, R.id.ablmain);

        // Analytics
        AnalyticsTracker.getInstance().trackScreen(this);

        // Get intent data
        Intent intent = getIntent();
        categoryName = intent.getStringExtra("categoryName");
        categoryId = intent.getStringExtra("categoryID");

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setTitle(categoryName);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Initialize ad containers
        RelativeLayout layAds = findViewById(R.id.layout_ads);
        adContainer = findViewById(R.id.ad_view_container);

        // Configure ads based on settings
        try {
            // With ads on, loading waits for the container's first layout pass; with ads off the
            // wrapper gets height 0 so the list takes its place. Any exception here is ignored and
            // the screen still opens.
            if (AppConfig.adsEnabled) {
                adContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                    if (!adShown) {
                        adShown = true;
                        loadAds();
                    }
                });
            } else {
                layAds.getLayoutParams().height = 0;
                layAds.requestLayout();
            }
        } catch (Exception ignored) {
        }

        // Initialize ad utilities
        connectivityObserver = new NetworkStateObserver(this);
        // It receives loadAds as a callback and is started right away, apart from the layout
        // listener above.
        adLoader = new BannerAdManager(this, adContainer, this::loadAds);
        adLoader.load();


        // UI Components
        parentLayout = findViewById(R.id.lyt_parent);
        noItemView = findViewById(R.id.lyt_no_item);
        connectivityHelper = new AppUtils(this);


        // Setup SwipeRefreshLayout
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.black);
        // The spinner is shown before the first request; every outcome of loadRecipes, including
        // the offline branch, hides it again.
        showRefreshing(true);

        // Initialize RecyclerView
        loadMoreProgress = findViewById(R.id.relativeLayoutLoadMore);
        recipes = new ArrayList<>();
        recipeAdapter = new RecipeAdapter(this, recipes);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tells RecyclerView that its own size does not depend on the adapter's contents.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(recipeAdapter);

        // Load recipe data
        loadRecipes();

        // Setup scroll listener
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive direction asks whether the list can still scroll down, so the check
                // is true only at the bottom; dy > 0 limits it to downward scrolls and canLoadMore
                // blocks a second request while one is pending.
                if (dy > 0 && !recyclerView.canScrollVertically(130) && canLoadMore) {
                    // The page is advanced before the request is sent. A failed fetch steps it
                    // back, so the next scroll asks for the same page again.
                    page = page + 1;
                    fetchPage();
                }
            }
        });

        // Setup swipe refresh
        swipeRefresh.setOnRefreshListener(this::refreshRecipes);
    }



    /**
     * Loads the first page of the category (page=1, count=40, filtered on content_type) and
     * appends each parsed post to recipes. It does not clear the list, so callers after onCreate
     * must clear it first, as refreshRecipes does. Without a network it only stops the spinner and
     * attaches a new adapter over the current list; canLoadMore is left as it is and no snackbar
     * appears.
     */
    private void loadRecipes() {

        if (connectivityHelper.isNetworkAvailable()) {

            // Blocks scroll paging until this response or error arrives, so fetchPage cannot run
            // alongside the first page.
            canLoadMore = false;

            // Method 0 is Volley's GET; the api_key value is fetched from ApiKeyProvider each time
            // the request is built.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(0, Constant.categoryPostsUrl + "?id="
                    + categoryId + "&page=1"
                    + "&count=40"
                    + "&filter=n.content_type != 'Null' &api_key="+ ApiKeyProvider.getApiKey(AppConfig.apiKey), null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            showRefreshing(false);
                            canLoadMore = true;
                            JSONArray array = new JSONArray();

                            try {
                                array = response.getJSONArray("posts");
                            } catch (JSONException e) {

                            }

                            // A missing "posts" key leaves the array empty, so both show the
                            // no-item view.
                            if (array.length() > 0) {

                                for (int i = 0; i < array.length(); i++) {

                                    // Each post is parsed in its own try, so a post missing any of
                                    // the eight keys read here is skipped and the rest are still
                                    // added.
                                    try {
                                        JSONObject obj = array.getJSONObject(i);
                                        String recipe_id_string = obj.getString("recipe_id");
                                        String recipe_title_string = obj
                                                .getString("recipe_title");
                                        String recipe_image_string = obj
                                                .getString("recipe_image");
                                        String video_url_string = obj.getString("video_url");
                                        String content_type_string = obj
                                                .getString("content_type");

                                        String recipe_description_string = obj
                                                .getString("recipe_description");
                                        String recipe_time_string = obj.getString("recipe_time");

                                        // Every Recipe built here gets an empty category field;
                                        // only the category name from the post is kept.
                                        String recipe_category_string = "";

                                        String category_name_string = obj
                                                .getString("category_name");

                                        // Add the recipe to the list
                                        recipes.add(new Recipe(recipe_id_string,     //0
                                                recipe_title_string,                //1
                                                recipe_image_string,                 //2
                                                video_url_string,                 //3
                                                content_type_string,                //4
                                                recipe_description_string,          //5
                                                recipe_time_string,                 //6
                                                recipe_category_string,       //7
                                                category_name_string));      //8


                                        // Called after each added item, so a page of 40 posts
                                        // notifies the adapter 40 times.
                                        recipeAdapter.notifyDataSetChanged();

                                    } catch (JSONException e) {

                                    }

                                }

                            }else {

                                // Shown only when the first page comes back empty; fetchPage never
                                // shows it.
                                noItemView.setVisibility(View.VISIBLE);                             }

                        }

                    }, error -> {
                // The failure path re-enables paging and offers a retry, as fetchPage does.
                canLoadMore = true;
                showRefreshing(false);
                showRetrySnackbar();

            });

            /* Add request to the RequestQueue*/
            MyApplication.getInstance().addToRequestQueue(jsonRequest);

        } else {

            showRefreshing(false);
            // Offline, the adapter is rebuilt over the same list, which keeps whatever items it
            // already holds.
            recipeAdapter = new RecipeAdapter(RecipesActivity.this, recipes);
            recyclerView.setAdapter(recipeAdapter);
        }
    }


    /**
     * Runs on every resume. Only the light branch applies a theme through ActivityHelper; in dark
     * mode the method just logs a debug line.
     */
    private void applyThemeMode() {

        if (themeManager.isDarkMode()) {
            Timber.tag("Dark").d("MODE");


        } else {
            ActivityHelper.applyTheme(this);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen with finish rather than navigating to a parent; the call still
            // falls through to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {

        // The banner is destroyed only when the adView field holds one.
        if (adView != null) {
            adView.destroy();
        }

        // Clean up connectivity observer
        try {
            // Observer removal is guarded and any exception is only logged, so teardown goes on to
            // release and super.onDestroy.
            if (connectivityObserver.isInitialized()) {
                connectivityObserver.removeObservers(this);
                Timber.tag(getClass().getName()).d("\ud83e\uddf9 Network observer cleaned up");
            }
        } catch (Exception e) {
            Timber.tag(getClass().getName()).d("\u274c Error cleaning up network observer: %s", e.getMessage());
        }

        // Release the connectivity observer
        connectivityObserver.release();

        super.onDestroy();
    }

    //region Load Banner Ads
    @Override
    public void onResume() {
        // The theme is applied before super.onResume on every resume, including the first one
        // after onCreate.
        applyThemeMode();
        // Re-show banner ad
        if (adView != null) {
            // When a banner view exists, it and its container are made visible again five seconds
            // after resume.
            AppUtils.runDelayed(() -> {
                adView.setVisibility(View.VISIBLE);
                adContainer.setVisibility(View.VISIBLE);
            }, 5000);

        }
        super.onResume();
    }

    @Override
    public void onStart() {
        // Check connectivity after a short delay when ads are enabled
        if (connectivityObserver.isInitialized() && AppConfig.adsEnabled) {
            // Two seconds after start, and only when the observer is initialized and ads are on,
            // connectivity is checked; errors are logged, not thrown.
            AppUtils.runDelayed(() -> {
                try {
                    connectivityObserver.checkConnectivity();
                } catch (Exception e) {
                    Timber.tag(getClass().getName()).e("\u274c Error checking connectivity on start:%s", e.getMessage());

                }
            }, 2000);
        }

        super.onStart();
    }

    public void loadAds() {

        // Called from the first layout pass of the container and as BannerAdManager's callback; it
        // passes the container and the current adView field.
        AdLoader.loadBanner(this, adContainer, adView);
    }
    //endregion

    public final void fetchPage() {

        // Set before sending, so scroll events during the request and the 1.5-second wait after it
        // cannot start another page.
        canLoadMore = false;
        loadMoreProgress.setVisibility(View.VISIBLE);

        // Same request as loadRecipes except that page comes from the field, for example page=3
        // after two successful bottom scrolls.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(0, Constant.categoryPostsUrl + "?id="
                + categoryId + "&page=" + page
                + "&count=" + 40
                + "&filter=n.content_type != 'Null' &api_key="+ ApiKeyProvider.getApiKey(AppConfig.apiKey), null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // Parsing and the list update wait 1500 ms after the response arrives, keeping the
                // bottom progress bar visible that long.
                AppUtils.runDelayed(() -> {

                    JSONArray array = new JSONArray();

                    try {
                        array = response.getJSONArray("posts");
                    } catch (JSONException e) {

                    }

                    // Both indicators are stopped and paging is re-enabled before any items are
                    // added.
                    showRefreshing(false);
                    loadMoreProgress.setVisibility(View.GONE);
                    canLoadMore = true;

                    // A page with no posts, or no "posts" key, leaves the list as it is and does
                    // not show the no-item view. The list keeps what earlier pages loaded, and
                    // paging stays enabled.
                    if (array.length() > 0) {

                        for (int i = 0; i < array.length(); i++) {

                            try {
                                JSONObject obj = array.getJSONObject(i);
                                String recipe_id_string = obj.getString("recipe_id");
                                String recipe_title_string = obj
                                        .getString("recipe_title");
                                String recipe_image_string = obj
                                        .getString("recipe_image");
                                String video_url_string = obj.getString("video_url");
                                String content_type_string = obj
                                        .getString("content_type");

                                String recipe_description_string = obj
                                        .getString("recipe_description");
                                String recipe_time_string = obj.getString("recipe_time");

                                String recipe_category_string = "";

                                String category_name_string = obj
                                        .getString("category_name");

                                // Add the recipe to the list
                                recipes.add(new Recipe(recipe_id_string,     //0
                                        recipe_title_string,                //1
                                        recipe_image_string,                 //2
                                        video_url_string,                 //3
                                        content_type_string,                //4
                                        recipe_description_string,          //5
                                        recipe_time_string,                 //6
                                        recipe_category_string,       //7
                                        category_name_string));      //8


                                recipeAdapter.notifyDataSetChanged();

                            } catch (JSONException e) {

                            }

                        }

                    }
                }, 1500);

            }

        }, error -> {
            loadMoreProgress.setVisibility(View.GONE);
            showRefreshing(false);
            canLoadMore = true;
            // A failed request for page 3 leaves page at 2 here, so the next bottom scroll sends
            // page=3 again.
            page = page - 1;
            // Retrying reloads from page 1.
            showRetrySnackbar();
        });

        /* Add request to the RequestQueue*/
        MyApplication.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Shown after a failure of either loadRecipes or fetchPage, with the no_data_found text, for
     * Snackbar.LENGTH_LONG.
     */
    private void showRetrySnackbar() {

        Snackbar snackbar = Snackbar.make(parentLayout, getResources().getString(R.string.no_data_found),
                Snackbar.LENGTH_LONG);
        snackbar.setAction(getResources().getString(R.string.option_retry), v -> {
            showRefreshing(true);
            refreshRecipes();
        });
        snackbar.show();
    }

    /**
     * Clears the list at once, then reloads page 1 after one second. showRefreshing(true) is not called
     * here because the swipe gesture already shows the spinner; the snackbar retry calls it first.
     */
    private void refreshRecipes() {
        // Hides a no-item view left from an earlier empty load, so it does not sit over the
        // reloaded list.
        noItemView.setVisibility(View.GONE);
        recipes.clear();
        recipeAdapter.notifyDataSetChanged();
        // Paging is reset so the first bottom scroll after the reload asks for page 2.
        page = 1;
        // Fetch With some delay
        AppUtils.runDelayed(this::loadRecipes, 1000);
    }

    /**
     * Showing takes effect at once; hiding is scheduled 200 ms later.
     */
    private void showRefreshing(final boolean show) {
        if (show) {
            swipeRefresh.setRefreshing(true);
        } else {
            // Delay dismiss
            AppUtils.runDelayed(() -> swipeRefresh.setRefreshing(false), 200);
        }
    }

}
