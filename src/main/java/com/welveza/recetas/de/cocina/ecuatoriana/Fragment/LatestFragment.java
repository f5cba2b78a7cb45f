/*
 * Paged list of the latest recipes fetched as JSON with Volley. onCreateView builds an adapter
 * over one shared recipes list, picks a grid or linear layout from the "grid" preference and
 * requests page 1. Scrolling to the last row then asks for the next page, and a swipe refresh
 * clears the list and starts over. canLoadMore is cleared while a request is in flight, so
 * scrolling cannot send a second one. It is set again on both success and error. onResume rebuilds
 * the layout manager when the preference has changed since the view was made, for example on the
 * settings screen.
 */
package com.welveza.recetas.de.cocina.ecuatoriana.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.welveza.recetas.de.cocina.ecuatoriana.Models.Recipe;
import com.welveza.recetas.de.cocina.ecuatoriana.MyApplication;
import com.welveza.recetas.de.cocina.ecuatoriana.R;
import com.welveza.recetas.de.cocina.ecuatoriana.Utils.Constant;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiKeyProvider;
import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.RecipeAdapter;

public class LatestFragment extends Fragment {

    public RecyclerView recyclerView;
    public RecipeAdapter recipeAdapter;
    public RelativeLayout parentLayout;
    public View emptyView;
    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeRefreshLayout = null;
    public ArrayList<Recipe> recipes;
    /**
     * Number of the last page requested. It starts at 1 and goes back to 1 on refresh.
     */
    public int page = 1;
    public AppUtils helper;

    public AppPreferences preferences;
    public boolean canLoadMore = true;



    /**
     * The spinner turns on at once but turns off after a 200 ms delay.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            swipeRefreshLayout.setRefreshing(true);
        } else {
            AppUtils.runDelayed(() -> swipeRefreshLayout.setRefreshing(false), 200);
        }
    }

    /**
     * Empties the list and starts again from page 1, so scrolling then fetches page 2 onwards.
     */
    private void refreshRecipes() {
        emptyView.setVisibility(View.GONE);
        recipes.clear();
        recipeAdapter.notifyDataSetChanged();
        page = 1;
        AppUtils.runDelayed(() -> loadPage(page), 1000);
    }

    /**
     * Sends a GET request for one page of 40 recipes; page 3, for example, adds "?page=3&count=40"
     * plus the filter and API key. Results are added to the end of the list, never replacing it.
     * With no network, it only stops the spinner and attaches a new adapter to the same list, so
     * rows already loaded stay visible.
     */
    public final void loadPage(int pageNumber) {
        if (helper.isNetworkAvailable()) {
            canLoadMore = false;

            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.GET,
                    Constant.recentRecipesUrl + "?page=" + pageNumber + "&count=40&filter=n.content_type != 'Null' &api_key=" + ApiKeyProvider.getKey(AppConfig.apiKeyName),
                    null,
                    response -> {
                        setLoading(false);
                        // Scrolling can trigger the next page again.
                        canLoadMore = true;

                        JSONArray jsonArray = null;
                        try {
                            jsonArray = response.getJSONArray("posts");
                        } catch (JSONException e) {
                            // ignore
                        }

                        // A missing "posts" key and an empty array show the empty view only when
                        // nothing is listed yet; a list from earlier pages stays as it is.
                        if (jsonArray == null || jsonArray.length() <= 0) {
                            if (recipes.isEmpty()) emptyView.setVisibility(View.VISIBLE);
                        } else {
                            // Each item is parsed on its own. An item missing any key makes
                            // getString throw, so only that item is skipped.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject objJson = jsonArray.getJSONObject(i);
                                    String id = objJson.getString("recipe_id");
                                    String title = objJson.getString("recipe_title");
                                    String imageUrl = objJson.getString("recipe_image");
                                    String videoUrl = objJson.getString("video_url");
                                    String contentType = objJson.getString("content_type");
                                    String description = objJson.getString("recipe_description");
                                    String time = objJson.getString("recipe_time");
                                    String category = objJson.getString("category_name");

                                    recipes.add(new Recipe(id, title, imageUrl, videoUrl, contentType, description, time, "", category));
                                    recipeAdapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    // ignore
                                }
                            }
                        }
                    },
                    error -> {
                        canLoadMore = true;
                        setLoading(false);
                        // The next scroll asks for the failed page again.
                        page = pageNumber - 1;
                    }
            );
            MyApplication.getInstance().addToRequestQueue(request);

        } else {
            setLoading(false);
            // The new adapter wraps the same recipes list.
            this.recipeAdapter = new RecipeAdapter(getContext(), this.recipes);
            this.recyclerView.setAdapter(this.recipeAdapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        parentLayout = view.findViewById(R.id.lyt_parent);
        emptyView = view.findViewById(R.id.lyt_no_item);
        helper = new AppUtils(requireActivity());
        preferences = new AppPreferences(requireActivity());

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.black);
        // The spinner shows from the start, until the first response or error stops it.
        setLoading(true);


        progressBar = view.findViewById(R.id.progressBar);

        recipes = new ArrayList<>();
        recipeAdapter = new RecipeAdapter(getActivity(), recipes);

        recyclerView = view.findViewById(R.id.recyclerView);
        // Position 0 and every multiple of gridSpanInterval take a full row, and all others take
        // one cell. For example, with 2 columns and an interval of 5, rows 0, 5 and 10 are full
        // width, while 1–4 and 6–9 pair up.
        if (preferences.get("grid").equals("true")) {
            int columns = getResources().getInteger(R.integer.grid_columns_recipes);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), columns);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == 0) {
                        return columns;
                    } else {
                        if (position % AppConfig.gridSpanInterval == 0) {
                            return columns; // full row
                        } else {
                            return 1; // single column
                        }
                    }
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(recipeAdapter);

        // First request, for page 1.
        loadPage(page);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Continues only on a downward scroll, once the list cannot move further down, and
                // with no request pending.
                if (!(dy > 0) || recyclerView.canScrollVertically(130) || !canLoadMore)
                    return;
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                Objects.requireNonNull(lm);
                // The cast also works in grid mode, because GridLayoutManager extends
                // LinearLayoutManager.
                final int lastItem = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                // Loads more only when the final row is visible, so the list must already hold
                // items.
                if (lastItem == recipes.size() - 1) {
                    // page is incremented before the request; a failure steps it back, so the
                    // failed page is asked for again.
                    loadPage(++page);
                }
            }
        });

        // A swipe clears the list and reloads page 1 after a one-second delay.
        swipeRefreshLayout.setOnRefreshListener(() -> refreshRecipes());

        return view;
    }

    @Override
    public void onResume() {
        // The second flag is true when the current manager is a grid. A mismatch with the
        // preference means it changed while this fragment was away.
        boolean isGrid   = preferences.get("grid").equals("true");
        boolean listMode = recyclerView.getLayoutManager() instanceof GridLayoutManager;
        if (isGrid != listMode) {
            if (isGrid) {
                recyclerView.setLayoutManager(createGridLayoutManager());
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
            // A fresh adapter over the same list is attached, so the rows are laid out again by
            // the new manager.
            recipeAdapter = new RecipeAdapter(getActivity(), recipes);
            recyclerView.setAdapter(recipeAdapter);
            recipeAdapter.notifyDataSetChanged();

        }
        super.onResume();
    }

    /**
     * Builds a grid with the same span rule as onCreateView, where position 0 and multiples of
     * gridSpanInterval span all columns.
     */
    public final GridLayoutManager createGridLayoutManager() {
        int columns = getResources().getInteger(R.integer.grid_columns_recipes);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), columns);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                if (position == 0) {
                    return columns;
                } else {
                    return position % AppConfig.gridSpanInterval == 0 ? columns : 1;
                }
            }
        });
        return manager;
    }
}
