package com.welveza.recetas.de.cocina.ecuatoriana.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Each screen opens from an intent like the one its caller builds, with its toolbar and views. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the screen with the extras given as key, value pairs and checks its toolbar title. */
    private <T extends AppCompatActivity> T open(Class<T> screen, String title, String... extras) {
        Intent intent = new Intent(app, screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals(title, activity.getSupportActionBar().getTitle().toString());
        return activity;
    }

    @Test
    public void splashShowsProgressThenOpensMain() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals(View.VISIBLE, splash.progressBar.getVisibility());
        ShadowLooper.idleMainLooper(4600, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categories() {
        CategoryActivity activity = open(CategoryActivity.class, "Categorías");
        assertNotNull(activity.recyclerView.getAdapter());
        assertNotNull(activity.swipeRefresh);
        assertNotNull(activity.noItemView);
    }

    @Test
    public void categoryRecipes() {
        RecipesActivity activity = open(RecipesActivity.class, "Sopas", "categoryName", "Sopas", "categoryID", "1");
        assertNotNull(activity.recyclerView.getAdapter());
        assertNotNull(activity.loadMoreProgress);
        assertNotNull(activity.noItemView);
    }

    @Test
    public void search() {
        SearchActivity activity = open(SearchActivity.class, "caldo", "recipeSearch", "caldo");
        assertNotNull(activity.recyclerView.getAdapter());
        assertNotNull(activity.loadMoreProgress);
        assertNotNull(activity.parentLayout);
    }

    @Test
    public void details() {
        DetailsActivity activity = open(DetailsActivity.class, "Sopas", "recipeId", "2", "recipeCategoryName", "Sopas");
        assertNotNull(activity.imageView);
        assertNotNull(activity.videoIcon);
        assertNotNull(activity.descriptionView);
        assertNotNull(activity.favoriteButton);
        assertNotNull(activity.viewsView);
        assertNotNull(activity.optionsMenu.findItem(com.welveza.recetas.de.cocina.ecuatoriana.R.id.action_favorite));
    }

    @Test
    public void fullSizeImage() {
        ActivityFullSizeImage activity = open(ActivityFullSizeImage.class, "", "image_id", "sopas.png");
        assertNotNull(activity.photoView);
    }

    @Test
    public void favourites() {
        FavoriteActivity activity = open(FavoriteActivity.class, "Favoritos");
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
    }
}
