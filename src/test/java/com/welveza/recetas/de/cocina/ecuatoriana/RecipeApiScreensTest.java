/*
 * Runs the screens that load from the recipe API, which is served 60 recipes in this test run:
 * latest list, categories, one category's recipes, search, details and full-size image. Each test
 * sets up an activity and then polls its fields with waitUntil, which sleeps so the network
 * threads can answer and advances looper time so their results are handled on the main thread. The
 * next page is asked for by scrolling to the bottom and a refresh by calling the
 * SwipeRefreshLayout listener directly. One test swaps the app's RequestQueue for one whose
 * network always returns an error body and puts the original back afterwards.
 */
package com.welveza.recetas.de.cocina.ecuatoriana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welveza.recetas.de.cocina.ecuatoriana.Activities.ActivityFullSizeImage;
import com.welveza.recetas.de.cocina.ecuatoriana.Activities.CategoryActivity;
import com.welveza.recetas.de.cocina.ecuatoriana.Activities.DetailsActivity;
import com.welveza.recetas.de.cocina.ecuatoriana.Activities.MainActivity;
import com.welveza.recetas.de.cocina.ecuatoriana.Activities.RecipesActivity;
import com.welveza.recetas.de.cocina.ecuatoriana.Activities.SearchActivity;
import com.welveza.recetas.de.cocina.ecuatoriana.Fragment.LatestFragment;
import com.welveza.recetas.de.cocina.ecuatoriana.Models.Recipe;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.AppPreferences;

/** The API-backed screens against the recipe API stand-in (stubs/recipeapi, 60 recipes). */
@RunWith(RobolectricTestRunner.class)
public class RecipeApiScreensTest {

    /**
     * Unlike the favourites helper, this one fails with "timed out" after 15 s; each round sleeps
     * 20 ms of real time and advances the looper clock by 100 ms.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static <T extends android.app.Activity> T launch(Class<T> type, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Scrolls to the bottom, which is where the screens ask for their next page. */
    private static void scrollDown(RecyclerView list) {
        // 1,000,000 px is far past any list height, so the scroll stops at the last row; the idle
        // then runs the main-thread work the scroll queued.
        list.scrollBy(0, 1000000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the screen's pull-to-refresh listener, as the swipe gesture does. */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener, read here by
        // reflection so the test can call it without simulating a swipe gesture; if the field is
        // renamed this throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static String title(androidx.appcompat.app.AppCompatActivity activity) {
        return activity.getSupportActionBar().getTitle().toString();
    }

    private static String text(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers only ask for rows already on screen.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenListsLatestAndLoadsNextPageInListAndGrid() throws Exception {
        // The same checks run once as a list and once as a grid, and the preference is stored
        // before the activity is built so the screen reads it on creation.
        for (String grid : new String[]{"false", "true"}) {
            new AppPreferences(RuntimeEnvironment.getApplication()).put("grid", grid);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            LatestFragment latest = (LatestFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
            // The first page holds 40 recipes, newest first, so id "60" leads; the second page
            // adds the remaining 20 and ends with id "1".
            waitUntil(() -> latest.recipes.size() == 40);
            assertEquals(grid.equals("true"), latest.recyclerView.getLayoutManager() instanceof GridLayoutManager);
            assertEquals("60", latest.recipes.get(0).getId());
            assertEquals(latest.recipes.get(0).getRecipeName(), text(latest.recyclerView, 0, R.id.tvRecipeTitle));

            scrollDown(latest.recyclerView);
            waitUntil(() -> latest.recipes.size() == 60);
            assertEquals("1", latest.recipes.get(59).getId());
            // Page 3 is empty: the listed recipes stay and the no-data view stays hidden.
            scrollDown(latest.recyclerView);
            // The page counter is already 3 right after the scroll, before the empty answer comes
            // back; canLoadMore becoming true again shows that answer was handled.
            assertEquals(3, latest.page);
            waitUntil(() -> latest.canLoadMore);
            assertEquals(60, latest.recipes.size());
            assertEquals(View.GONE, latest.emptyView.getVisibility());

            // A refresh starts again from page 1, and scrolling then reaches page 2.
            pullToRefresh(latest.swipeRefreshLayout);
            // The refresh clears the list at once, before page 1 arrives again.
            assertEquals(0, latest.recipes.size());
            waitUntil(() -> latest.recipes.size() == 40);
            assertEquals("60", latest.recipes.get(0).getId());
            scrollDown(latest.recyclerView);
            waitUntil(() -> latest.recipes.size() == 60);
        }
    }

    @Test
    public void categoriesShowEveryCategoryWithItsCountAndOpenItsRecipes() throws Exception {
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        assertEquals("Categorías", title(categories));
        // Four categories whose counts, 8 + 43 + 5 + 4, add up to all 60 recipes.
        waitUntil(() -> categories.categories.size() == 4);
        shadowOf(Looper.getMainLooper()).idle();
        String[][] expected = {{"Sopas", "8"}, {"Platos fuertes", "43"}, {"Postres", "5"}, {"Bebidas", "4"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], text(categories.recyclerView, i, R.id.tvCategoryName));
            assertEquals(expected[i][1], text(categories.recyclerView, i, R.id.tvCategoryCount));
        }

        // Tapping the third row opens RecipesActivity with that category's name and the id string
        // "3".
        categories.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent opened = shadowOf(categories).getNextStartedActivity();
        assertEquals(RecipesActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Postres", opened.getStringExtra("categoryName"));
        assertEquals("3", opened.getStringExtra("categoryID"));
    }

    @Test
    public void categoryShowsOnlyItsRecipesPageByPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecipesActivity.class)
                .putExtra("categoryName", "Platos fuertes").putExtra("categoryID", "2");
        RecipesActivity recipes = Robolectric.buildActivity(RecipesActivity.class, intent).setup().get();
        assertEquals("Platos fuertes", title(recipes));
        // "Platos fuertes" has 43 recipes: 40 on page 1 and 3 on page 2, and a refresh goes back
        // to 40.
        waitUntil(() -> recipes.recipes.size() == 40);
        scrollDown(recipes.recyclerView);
        waitUntil(() -> recipes.recipes.size() == 43);
        pullToRefresh(recipes.swipeRefresh);
        waitUntil(() -> recipes.recipes.size() == 40);
        scrollDown(recipes.recyclerView);
        waitUntil(() -> recipes.recipes.size() == 43);
        for (Recipe recipe : (List<Recipe>) recipes.recipes) {
            assertEquals("Platos fuertes", recipe.getRecipeCategoryName());
        }
    }

    @Test
    public void searchShowsOnlyMatchesAndEmptyResultShowsNoItemView() throws Exception {
        SearchActivity search = launch(SearchActivity.class, "recipeSearch", "seco");
        assertEquals("seco", title(search));
        // Four titles match "seco", each starting with "Seco de ", and the toolbar title is the
        // query itself.
        waitUntil(() -> search.recipes.size() == 4);
        for (Recipe recipe : (List<Recipe>) search.recipes) {
            assertTrue(recipe.getRecipeName().startsWith("Seco de "));
        }
        assertEquals(View.GONE, search.noItemView.getVisibility());

        // 26 titles hold "de", all on page 1: scrolling asks for page 2, which adds nothing.
        SearchActivity many = launch(SearchActivity.class, "recipeSearch", "de");
        waitUntil(() -> many.recipes.size() == 26);
        scrollDown(many.recyclerView);
        // The counter is 2 as soon as the scroll asks for page 2; that page adds nothing, and
        // canLoadMore coming back true shows its empty answer was handled.
        assertEquals(2, many.page);
        waitUntil(() -> many.canLoadMore);
        assertEquals(26, many.recipes.size());

        // A query that matches nothing leaves the list empty and shows noItemView.
        SearchActivity none = launch(SearchActivity.class, "recipeSearch", "pizza hawaiana");
        waitUntil(() -> none.noItemView.getVisibility() == View.VISIBLE);
        assertEquals(0, none.recipes.size());
    }

    @Test
    public void detailsShowTitleTimeCategoryViewsAndDescription() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("recipeId", "3").putExtra("recipeCategoryName", "Platos fuertes");
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        assertEquals("Platos fuertes", title(details));
        // The text fields are filled only after the fetched details arrive, so the wait is on the
        // name being non-empty.
        waitUntil(() -> details.nameView.getText().length() > 0);
        assertEquals("Churrasco", details.nameView.getText().toString());
        assertEquals("30 min", details.timeView.getText().toString());
        assertEquals("Platos fuertes", details.categoryView.getText().toString());
        // The views count is shown with the suffix " Person".
        assertEquals("111 Person", details.viewsView.getText().toString());
        // The description goes into a WebView through loadDataWithBaseURL, and the recipe's HTML
        // must appear in the loaded data.
        assertTrue(shadowOf(details.descriptionView).getLastLoadDataWithBaseURL().data
                .contains("<div><p>Churrasco al estilo ecuatoriano.</p></div>"));

        shadowOf(details).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the recipe name, a newline, and the Play Store link built from the
        // package name.
        assertEquals("Churrasco\nhttps://play.google.com/store/apps/details?id=" + details.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));

        // A recipe the server no longer has: the spinner stops and the screen says so.
        DetailsActivity missing = launch(DetailsActivity.class, "recipeId", "999");
        // For an id with no recipe the screen shows the "No se encontraron datos" toast, stops the
        // spinner and leaves the main layout visible.
        waitUntil(() -> "No se encontraron datos".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> !missing.swipeRefresh.isRefreshing());
        assertEquals(View.VISIBLE, missing.mainLayout.getVisibility());
    }

    @Test
    public void answerWithoutPostsShowsNoItemViewInCategoryAndSearch() throws Exception {
        MyApplication app = MyApplication.getInstance();
        RequestQueue served = app.requestQueue;
        // The replacement queue has no cache and a network that returns the same error body for
        // every request, so every screen gets an answer with no posts.
        app.requestQueue = new RequestQueue(new NoCache(),
                request -> new NetworkResponse("{\"status\":\"error\"}".getBytes()));
        // start launches the queue's dispatch threads; the finally block stops them and puts the
        // original queue back so later tests reach the server again.
        app.requestQueue.start();
        try {
            RecipesActivity recipes = launch(RecipesActivity.class, "categoryID", "2");
            waitUntil(() -> recipes.noItemView.getVisibility() == View.VISIBLE);
            // Asking for page 2 against the same error answer must still turn loading back on.
            recipes.page = 2;
            recipes.fetchPage();
            waitUntil(() -> recipes.canLoadMore);
            SearchActivity search = launch(SearchActivity.class, "recipeSearch", "seco");
            waitUntil(() -> search.noItemView.getVisibility() == View.VISIBLE);
        } finally {
            app.requestQueue.stop();
            app.requestQueue = served;
        }
    }

    @Test
    public void fullSizeImageLoadsTheUploadedImage() throws Exception {
        // The extra names the uploaded file, and the image counts as loaded once the PhotoView
        // holds a BitmapDrawable.
        ActivityFullSizeImage image = launch(ActivityFullSizeImage.class, "image_id", "sopas.png");
        waitUntil(() -> image.photoView.getDrawable() instanceof BitmapDrawable);
    }
}
