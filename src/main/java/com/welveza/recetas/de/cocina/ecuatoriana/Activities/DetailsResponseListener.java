/*
 * Handles a successful recipe-detail response for DetailsActivity by writing straight into its
 * public fields and views. It stops the spinner and shows the layout first. It then reads the
 * "post" object, renders the description as HTML in the WebView under a theme-dependent style
 * header, loads the image, and sets up either the video icon or an image click by content type.
 * Finally it rebuilds the menu and wires the floating button's favorite toggle, which uses the
 * same store as the activity's menu action. A JSONException ends the work silently and leaves
 * whatever was already set.
 */
package com.welveza.recetas.de.cocina.ecuatoriana.Activities;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.welveza.recetas.de.cocina.ecuatoriana.Models.FavoriteRecipe;
import com.welveza.recetas.de.cocina.ecuatoriana.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiKeyProvider;
import unnamed.AppConfig;

public class DetailsResponseListener implements Response.Listener {

    /**
     * The activity whose fields and views this listener fills.
     */
    public final DetailsActivity detailsActivity;

    public DetailsResponseListener(DetailsActivity detailsActivity
    ) {
        this.detailsActivity = detailsActivity;
    }


    @Override
    public void onResponse(Object o) {
        // Volley passes the result as Object; the cast holds because the listener is attached to a
        // JsonObjectRequest.
        JSONObject response = (JSONObject) o;
        // The spinner and the layout are restored before parsing, so a malformed response still
        // ends the refresh with the layout visible.
        detailsActivity.setRefreshingFrom(detailsActivity,false);
        detailsActivity.mainLayout.setVisibility(View.VISIBLE);
        try {
            JSONObject post = response.getJSONObject("post");
            // getInt and getString throw on a missing key, which skips every later step. If
            // "recipe_time" were missing, recipeId and recipeName would be set but nothing
            // rendered. Only content_type uses optString, so a missing value there becomes "".
            detailsActivity.recipeId = post.getInt("recipe_id");
            detailsActivity.recipeName = post.getString("recipe_title");
            detailsActivity.recipeTime = post.getString("recipe_time");
            detailsActivity.serverCategoryName = post.getString("category_name");
            detailsActivity.videoUrl = post.getString("video_url");
            detailsActivity.description = post.getString("recipe_description");
            detailsActivity.imageUrl = post.getString("recipe_image");
            // The "total_views" value is stored as recipePerson and shown with a " Person" suffix;
            // for example "4" is shown as "4 Person".
            detailsActivity.recipePerson = post.getString("total_views");
            detailsActivity.contentType = post.optString("content_type","");


            detailsActivity.nameView.setText(detailsActivity.recipeName);
            detailsActivity.timeView.setText(detailsActivity.recipeTime);
            // The category label shows the intent's name, not the server's category_name.
            detailsActivity.categoryView.setText(detailsActivity.categoryName);
            detailsActivity.viewsView.setText(detailsActivity.recipePerson+" Person");

            // Enable JavaScript
            detailsActivity.descriptionView.getSettings().setJavaScriptEnabled(true);

            // Dark mode picks a header with a dark background and white text; otherwise only the
            // text color is set. Both headers load a font from the app's assets.
            if(detailsActivity.themePrefs.isDarkMode())
            {
                detailsActivity.htmlHeader = "<html><head><style type=\"text/css\">@font-face {font-family: bold;src: url(\"file:///android_asset/myfonts/normal.ttf\")}body,* {font-family: bold; background: #19202A; color:#ffffff; font-size: 16px;line-height:1.2}img{max-width:100%;height:auto; border-radius: 3px;}</style>";
            }else {
                detailsActivity.htmlHeader = "<html><head><style type=\"text/css\">@font-face {font-family: bold;src: url(\"file:///android_asset/myfonts/normal.ttf\")}body,* {font-family: bold; color:#3A3D4E; font-size: 16px;line-height:1.2}img{max-width:100%;height:auto; border-radius: 3px;}</style>";

            }
            String htmlContent =detailsActivity.htmlHeader +
                    "<div>" + detailsActivity.description + "</div>";

            // The page is the header followed by the description wrapped in a div, loaded with an
            // empty base URL and no history URL.
            detailsActivity.descriptionView.loadDataWithBaseURL("", htmlContent, "text/html", "utf-8", null);

            // The URL is built the same way as in ActivityFullSizeImage: the resolved base URL,
            // then "/upload/", then the image name. The image is center-cropped into the view.
            Glide.with(detailsActivity).load(ApiKeyProvider.get(AppConfig.baseUrl)+"/upload/" + detailsActivity.imageUrl).placeholder(R.drawable.placeholder).centerCrop().into(detailsActivity.imageView);

            // The image opens full size only when contentType is not "video"; the video icon shows
            // only for a video.
            if (detailsActivity.contentType.equals("video")) {
                detailsActivity.videoIcon.setVisibility(View.VISIBLE);
            } else {
                detailsActivity.videoIcon.setVisibility(View.INVISIBLE);
                detailsActivity.imageView.setOnClickListener(view -> {
                    Intent intent = new Intent(detailsActivity.getApplicationContext(), ActivityFullSizeImage.class);
                    // Only the image name is passed on; ActivityFullSizeImage rebuilds the full
                    // URL from it.
                    intent.putExtra("image_id", detailsActivity.imageUrl);
                    detailsActivity.startActivity(intent);
                });
            }
            // Set only after recipeId is read from this response, so the button and, once the menu
            // is rebuilt, the toolbar heart show the real stored state.
            detailsActivity.invalidateOptionsMenu();
            // The floating button's initial image follows the stored state, where 1 means stored.
            int isFavorite = MainActivity.getDatabase(detailsActivity).getFavoriteDao().isFavorite(detailsActivity.recipeId);

            if (isFavorite == 1) {
                detailsActivity.favoriteButton.setImageResource(R.drawable.ic_baseline_favorite);
            } else {
                detailsActivity.favoriteButton.setImageResource(R.drawable.ic_baseline_favorite_border);
            }

            detailsActivity.favoriteButton.setOnClickListener(view -> {
                // Built from the activity's fields at click time. The description fills both the
                // details and the description fields.
                FavoriteRecipe recipe = new FavoriteRecipe();

                recipe.setId(detailsActivity.recipeId);
                recipe.setRecipeName(detailsActivity.recipeName);
                recipe.setRecipeImage(detailsActivity.imageUrl);
                recipe.setRecipeVideo(detailsActivity.videoUrl);
                recipe.setRecipeType(detailsActivity.contentType);
                recipe.setRecipePerson(detailsActivity.recipePerson);
                recipe.setRecipeTime(detailsActivity.recipeTime);
                recipe.setRecipeDetails(detailsActivity.description);
                recipe.setRecipeDescription(detailsActivity.description);
                recipe.setRecipeCategoryName(detailsActivity.categoryName);

                // As in the menu action, any value other than 1 leads to an insert, otherwise to a
                // delete. The button image changes before the DAO call.
                if (MainActivity.getDatabase(detailsActivity).getFavoriteDao().isFavorite(detailsActivity.recipeId) != 1) {
                    // Update the favorite button image
                    detailsActivity.favoriteButton.setImageResource(R.drawable.ic_baseline_favorite);
                    // Insert into database
                    MainActivity.getDatabase(detailsActivity).getFavoriteDao().insert(recipe);
                    Toast.makeText(detailsActivity, detailsActivity.getResources().getString(R.string.act_fav_added), Toast.LENGTH_SHORT).show();
                } else {
                    // Update the favorite button image
                    detailsActivity.favoriteButton.setImageResource(R.drawable.ic_baseline_favorite_border);
                    // Remove from database
                    MainActivity.getDatabase(detailsActivity).getFavoriteDao().delete(recipe);

                    Toast.makeText(detailsActivity, detailsActivity.getResources().getString(R.string.act_fav_del), Toast.LENGTH_SHORT).show();

                }
                // The toolbar heart follows the stored state too.
                detailsActivity.invalidateOptionsMenu();
            });
        } catch (JSONException ignored) {

        }

    }

}
