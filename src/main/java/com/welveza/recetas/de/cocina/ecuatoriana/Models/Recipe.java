/*
 * Immutable value holding one recipe's fields for display; every field is set once in the
 * constructor. Only some fields have getters, so the video URL, description and category are
 * stored but not read back through this class.
 */
package com.welveza.recetas.de.cocina.ecuatoriana.Models;

/**
 * One recipe as the list screens parse it from the API's posts.
 */
public class Recipe {

    private final String id;
    private final String recipeName;
    private final String recipeImage;
    private final String videoUrl;
    private final String recipeType;
    private final String recipeDescription;
    private final String recipeTime;
    private final String recipeCategory;
    private final String recipeCategoryName;

    /**
     * Takes nine Strings in a fixed order, all of the same type, so callers must line up the
     * arguments by position with care. FavoriteActivity, for one, passes null for recipeCategory.
     */
    public Recipe(String id, String recipeName, String recipeImage, String videoUrl, String recipeType,
                  String recipeDescription, String recipeTime, String recipeCategory, String recipeCategoryName) {
        this.id = id;
        this.recipeName = recipeName;
        this.recipeImage = recipeImage;
        this.videoUrl = videoUrl;
        this.recipeType = recipeType;
        this.recipeDescription = recipeDescription;
        this.recipeTime = recipeTime;
        this.recipeCategory = recipeCategory;
        this.recipeCategoryName = recipeCategoryName;
    }

    /**
     * A String even when built from a numeric key, as FavoriteActivity does.
     */
    public String getId() {
        return id;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public String getRecipeImage() {
        return recipeImage;
    }

    public String getRecipeType() {
        return recipeType;
    }

    public String getRecipeTime() {
        return recipeTime;
    }

    public String getRecipeCategoryName() {
        return recipeCategoryName;
    }
}
