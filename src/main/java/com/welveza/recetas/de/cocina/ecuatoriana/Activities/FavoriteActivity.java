/*
 * Shows the user's saved favourite recipes as a vertical list. onCreate wires the toolbar, list
 * and empty-state view once. onResume then rebuilds the list from every FavoriteRecipe row in the
 * favourites database, turning each into a Recipe that RecipeAdapter can show, and switches the
 * empty view on or off.
 */
package com.welveza.recetas.de.cocina.ecuatoriana.Activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welveza.recetas.de.cocina.ecuatoriana.Models.FavoriteRecipe;
import com.welveza.recetas.de.cocina.ecuatoriana.Models.Recipe;
import com.welveza.recetas.de.cocina.ecuatoriana.R;

import java.util.ArrayList;

import unnamed.RecipeAdapter;

/**
 * Lists the saved favourites through RecipeAdapter, so a tap opens the recipe's details. The list
 * is read again on every resume, so a favourite removed on the details screen is gone on return.
 */
public class FavoriteActivity extends AppCompatActivity {

    /**
     * Kept as fields because onCreate finds them once and onResume, which runs after it each time,
     * fills them.
     */
    public RecyclerView recyclerView;
    public View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.favorites);
        setSupportActionBar(toolbar);
        recyclerView = findViewById(R.id.rvFavorites);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = findViewById(R.id.tvNoFavorites);
    }

    @Override
    public void onResume() {
        super.onResume();
        ArrayList<Recipe> recipes = new ArrayList<>();
        for (FavoriteRecipe favorite : MainActivity.getFavoriteDatabase(this).favoriteDao().getAll()) {
            // The int id becomes the String id that Recipe uses, e.g. 42 gives "42".
            // recipeCategory has no stored column, so it is passed as null, and the stored details
            // and person values are not carried over.
            recipes.add(new Recipe(String.valueOf(favorite.getId()), favorite.getRecipeName(),
                    favorite.getRecipeImage(), favorite.getRecipeVideo(), favorite.getRecipeType(),
                    favorite.getRecipeDescription(), favorite.getRecipeTime(), null,
                    favorite.getRecipeCategoryName()));
        }
        // A new adapter on each resume replaces the old list wholesale, so additions or removals
        // made elsewhere appear here.
        recyclerView.setAdapter(new RecipeAdapter(this, recipes));
        // With zero rows the "no favourites" view shows; otherwise it is taken out of the layout.
        emptyView.setVisibility(recipes.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
