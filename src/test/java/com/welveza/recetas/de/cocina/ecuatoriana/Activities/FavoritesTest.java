/*
 * Checks the favourite feature end to end under Robolectric, from DetailsActivity's two heart
 * controls and FavoriteActivity's list down to the rows the DAO returns. Every test reaches the
 * database through MainActivity's static favoriteDatabase field, which the Before method clears
 * and the After method closes and clears, so no test sees rows or a closed database left by
 * another. Recipe details arrive on background threads and are then posted to the main thread, so
 * the helpers alternate real sleeps with idling the main looper before anything is asserted.
 */
package com.welveza.recetas.de.cocina.ecuatoriana.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welveza.recetas.de.cocina.ecuatoriana.Models.FavoriteRecipe;
import com.welveza.recetas.de.cocina.ecuatoriana.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import unnamed.FavoriteDao;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Asks MainActivity.getDatabase for the DAO on every call instead of keeping one, so it
     * follows whichever database the static field refers to after the Before and After methods
     * reset it.
     */
    private static FavoriteDao dao() {
        return MainActivity.getDatabase(RuntimeEnvironment.getApplication()).getFavoriteDao();
    }

    /**
     * Identifies a drawable by the resource id Robolectric's shadow recorded when it was created,
     * so the hearts can be compared with R.drawable constants instead of by their pixels.
     */
    private static int icon(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Both hearts, the floating button's and the toolbar's, show the given icon. */
    private static void assertHearts(int expected, DetailsActivity activity) {
        // Idling first runs any icon updates still queued on the main thread before the drawables
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, icon(activity.favoriteButton.getDrawable()));
        // Index 1 of the options menu is taken as the toolbar heart, so this relies on the menu
        // already being created and keeping that order.
        assertEquals(expected, icon(activity.optionsMenu.getItem(1).getIcon()));
    }

    /** Runs the main looper until done holds or 10 s have passed. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s limit; the loop stops early once done holds, and it
        // never fails on timeout itself, leaving the assertions that follow to catch a state that
        // was never reached.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // This last idle runs whatever the final background result posted after done became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens recipe 3 (Churrasco on the stub server) and waits for its details to arrive. */
    private static DetailsActivity openDetails() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("recipeId", "3").putExtra("recipeCategoryName", "Platos fuertes");
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        // The extra carries the id as the string "3", while the activity's recipeId field is
        // compared with the int 3; the field taking that value is read as the sign that the
        // fetched details are in place.
        waitUntil(() -> activity.recipeId == 3);
        return activity;
    }

    @Before
    public void newDatabase() {
        // Without this, getDatabase could hand back an instance from an earlier test together with
        // its rows.
        MainActivity.favoriteDatabase = null;
    }

    @After
    public void closeDatabase() {
        // Closes the instance this test used, then clears the field so the next test is not given
        // a closed database.
        MainActivity.getDatabase(RuntimeEnvironment.getApplication()).close();
        MainActivity.favoriteDatabase = null;
    }

    @Test
    public void favouriteButtonSavesThenRemovesAndReloadShowsStoredState() throws InterruptedException {
        DetailsActivity activity = openDetails();
        assertHearts(R.drawable.ic_baseline_favorite_border, activity);

        // With no stored row, a click saves the recipe, taking its name from the fetched details
        // and its category from the intent extra.
        activity.favoriteButton.performClick();
        assertEquals(1, dao().isFavorite(3));
        // get(0) relies on the table holding only this one row.
        FavoriteRecipe saved = dao().getAll().get(0);
        assertEquals("Churrasco", saved.getRecipeName());
        assertEquals("Platos fuertes", saved.getRecipeCategoryName());
        assertHearts(R.drawable.ic_baseline_favorite, activity);

        // A second click on the same button toggles back and deletes the row.
        activity.favoriteButton.performClick();
        assertEquals(0, dao().isFavorite(3));
        assertHearts(R.drawable.ic_baseline_favorite_border, activity);

        // Saved while the screen is open: reloading the details shows it on both hearts.
        dao().insert(saved);
        // The row is put back straight through the DAO, so only fetchRecipe's reload can bring the
        // icons up to date; the wait polls until the floating heart shows the filled icon.
        activity.fetchRecipe();
        waitUntil(() -> icon(activity.favoriteButton.getDrawable()) == R.drawable.ic_baseline_favorite);
        assertHearts(R.drawable.ic_baseline_favorite, activity);
    }

    @Test
    public void menuItemRemovesThenSavesAndIconsFollowStoredState() throws InterruptedException {
        // A row with only its id set is enough for the screen to open as a favourite, which shows
        // the stored state is looked up by id.
        FavoriteRecipe stored = new FavoriteRecipe();
        stored.setId(3);
        dao().insert(stored);
        DetailsActivity activity = openDetails();
        assertHearts(R.drawable.ic_baseline_favorite, activity);

        // The toolbar item toggles the same stored state as the floating button, and both hearts
        // have to follow it.
        shadowOf(activity).clickMenuItem(R.id.action_favorite);
        assertEquals(0, dao().isFavorite(3));
        assertHearts(R.drawable.ic_baseline_favorite_border, activity);

        shadowOf(activity).clickMenuItem(R.id.action_favorite);
        assertEquals(1, dao().isFavorite(3));
        // After being removed and saved again, the new row carries the fetched name instead of the
        // empty one inserted at the start.
        assertEquals("Churrasco", dao().getAll().get(0).getRecipeName());
        assertHearts(R.drawable.ic_baseline_favorite, activity);
    }

    @Test
    public void favouritesScreenListsSavedAndOpensDetails() {
        FavoriteActivity empty = Robolectric.setupActivity(FavoriteActivity.class);
        assertEquals("Favoritos", empty.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, empty.emptyView.getVisibility());

        FavoriteRecipe recipe = new FavoriteRecipe();
        recipe.setId(3);
        recipe.setRecipeName("Churrasco");
        recipe.setRecipeType("Post");
        recipe.setRecipeCategoryName("Platos fuertes");
        dao().insert(recipe);
        // A new instance is set up after the insert so that the list is read with the row already
        // present.
        FavoriteActivity activity = Robolectric.setupActivity(FavoriteActivity.class);
        assertEquals(View.GONE, activity.emptyView.getVisibility());
        RecyclerView list = activity.recyclerView;
        // Measuring and laying the RecyclerView out by hand makes it create and bind its rows;
        // without this pass getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        View item = list.getChildAt(0);
        assertEquals("Churrasco", ((TextView) item.findViewById(R.id.tvRecipeTitle)).getText().toString());

        // The click goes to llMain inside the row, and the intent it starts must carry the id as
        // the string "3" and the stored category name.
        item.findViewById(R.id.llMain).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("recipeId"));
        assertEquals("Platos fuertes", next.getStringExtra("recipeCategoryName"));
    }
}
