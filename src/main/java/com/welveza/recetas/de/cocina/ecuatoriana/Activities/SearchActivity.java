/*
 * Runs a text search taken from the "recipeSearch" Intent extra and shows the matching recipes in
 * a list that grows page by page. onCreate sends the first query through loadSearchResults, a
 * bottom scroll calls loadMore with the next page number, and a swipe or the snackbar's retry
 * calls refreshRecipes, which empties the list and queries again. These paths share the recipes
 * list, the page counter and the canLoadMore flag, which is false while a request is pending so
 * requests do not overlap. The screen reuses the category layout and has no ad handling.
 */
package com.welveza.recetas.de.cocina.ecuatoriana.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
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
import unnamed.AppConfig;
import unnamed.RecipeAdapter;

public class SearchActivity extends AppCompatActivity {

    // Recipe data
    public RecyclerView recyclerView;
    /**
     * The same list object is given to every RecipeAdapter made here; loads append to it and
     * refresh clears it, each followed by notifyDataSetChanged.
     */
    public ArrayList recipes;
    public RecipeAdapter recipeAdapter;
    public SwipeRefreshLayout swipeRefresh = null;
    public ProgressBar loadMoreProgress;
    public View noItemView;
    /**
     * Used both as the toolbar title and, URL-encoded, as the search parameter of every request.
     */
    public String searchQuery;

    // Loading states
    public boolean canLoadMore = true;
    /** Last requested page of results; the first load asks for page 1. */
    public int page = 1;

    // UI components
    public RelativeLayout parentLayout;
    public AppUtils connectivityHelper;
    public AppPreferences themeManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses activity_recipes, the same layout as the category screen, so the same view ids are
        // looked up below.
        setContentView(R.layout.activity_recipes);
        // Handle window insets for edge-to-edge display
        ActivityHelper.applyWindowInsets(this, R.id.main, R.id.ablmain);
        themeManager = new AppPreferences(this);

        // Get search query
        Intent intent = getIntent();
        searchQuery = intent.getStringExtra("recipeSearch");

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setTitle(searchQuery);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }



        // UI Components
        parentLayout = findViewById(R.id.lyt_parent);
        noItemView = findViewById(R.id.lyt_no_item);
        connectivityHelper = new AppUtils(this);


        // Setup SwipeRefreshLayout
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.black);
        // The spinner stays visible until the first search answers; every outcome of
        // loadSearchResults, offline included, hides it.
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
        loadSearchResults();

        // Setup scroll listener
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Same bottom-of-list trigger and page count as the category screen.
                if (dy > 0 && !recyclerView.canScrollVertically(130) && canLoadMore) {
                    page = page + 1;
                    loadMore();
                }
            }
        });

        // Setup swipe refresh
        swipeRefresh.setOnRefreshListener(this::refreshRecipes);
    }


    /**
     * Sends the query once as a GET with count=100 and no page parameter, then appends every
     * parsed post to recipes without clearing the list first. Offline it only stops the spinner
     * and attaches a new adapter over the current list, with no snackbar and canLoadMore left as
     * it is.
     */
    private void loadSearchResults() {

        if (connectivityHelper.isNetworkAvailable()) {

            // Blocks loadMore until this request ends either way.
            canLoadMore = false;

            // Uri.encode escapes spaces and reserved characters in the query, so "arroz con pollo"
            // is sent as arroz%20con%20pollo.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(0, Constant.searchResultsUrl + "?api_key="+ ApiKeyProvider.getApiKey(AppConfig.apiKey) + "&search=" +
                    Uri.encode(searchQuery) + "&count=100", null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    JSONArray array = new JSONArray();
                    try {
                        array = response.getJSONArray("posts");
                    } catch (JSONException e) {

                    }

                    showRefreshing(false);
                    canLoadMore = true;

                    // A missing "posts" key leaves the array empty, like a query with no matches.
                    if (array.length() > 0) {

                        for (int i = 0; i < array.length(); i++) {

                            // Per-post try: a post lacking any of the eight keys read below is
                            // skipped and the others are kept.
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

                                // Every Recipe from a search gets an empty category field.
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


                                /*
                                 * In the end of the traitment, we need to
                                 * notify the recyclerview that there is a new
                                 * inserted item in the adapter
                                 */                             recipeAdapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                            }

                        }

                    }else {

                        // Shown only when the first query returns nothing; loadMore leaves it
                        // hidden.
                        noItemView.setVisibility(View.VISIBLE);                             }



                }

            }, error -> {

                // Paging is re-enabled before the retry offer, and the list keeps what it already
                // had.
                canLoadMore = true;
                showRefreshing(false);
                showRetrySnackbar();

            });

            /* Add request to the RequestQueue*/
            MyApplication.getInstance().addToRequestQueue(jsonRequest);

        } else {

            showRefreshing(false);
            // Offline, the adapter is rebuilt over the same list, which keeps its current items.
            recipeAdapter = new RecipeAdapter(SearchActivity.this, recipes);
            recyclerView.setAdapter(recipeAdapter);
        }
    }


    /**
     * Runs on every resume; in dark mode it only logs, otherwise ActivityHelper applies the light
     * theme.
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
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        // The theme is applied before super.onResume on every resume.
        applyThemeMode();
        super.onResume();
    }

    /**
     * Asks for the next page of results and appends it to the list.
     */
    private void loadMore() {

        // Set before sending, so scroll events during the request and the 1.5-second wait after it
        // cannot start a second page.
        canLoadMore = false;
        loadMoreProgress.setVisibility(View.VISIBLE);

        // Unlike the first query, this one carries page; with page starting at 1, the first bottom
        // scroll sends page=2, then page=3, each with count=100.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(0, Constant.searchResultsUrl + "?api_key="+ ApiKeyProvider.getApiKey(AppConfig.apiKey) + "&search=" +
                Uri.encode(searchQuery) + "&page=" + page + "&count=100", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // Results are handled 1500 ms after they arrive, so the bottom progress bar stays
                // up that long.
                AppUtils.runDelayed(() -> {

                    JSONArray array = new JSONArray();

                    try {
                        array = response.getJSONArray("posts");
                    } catch (JSONException e) {

                    }

                    showRefreshing(false);
                    loadMoreProgress.setVisibility(View.GONE);
                    canLoadMore = true;




                    // An empty or missing "posts" array adds nothing and leaves paging enabled, so
                    // each later bottom scroll asks for the next page number.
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


                                // The adapter is notified once per added post.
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
            // The next scroll asks for the failed page again; retry clears the list and runs the
            // full search again.
            page = page - 1;
            showRetrySnackbar();
        });

        /* Add request to the RequestQueue*/
        MyApplication.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Shown after a failure of either request; its action shows the spinner first because
     * refreshRecipes does not show it itself.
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
     * Clearing first means the search results are not doubled when the query runs again one second
     * later from page 1.
     */
    private void refreshRecipes() {
        noItemView.setVisibility(View.GONE);
        recipes.clear();
        recipeAdapter.notifyDataSetChanged();
        // Paging goes back to 1, so the first bottom scroll after the new search asks for page 2.
        page = 1;
        // Fetch With some delay
        AppUtils.runDelayed(this::loadSearchResults, 1000);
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
