/*
 * Room entity for one favourite recipe stored on the device. Each private field maps to a named
 * column of the favoritelist table and is reached through a getter and setter pair, which Room
 * uses to read and write rows. FavoriteActivity reads these rows back and turns them into Recipe
 * objects for display.
 */
package com.welveza.recetas.de.cocina.ecuatoriana.Models;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A saved favourite: one row of the favoritelist table, keyed by the server's recipe id.
 */
@Entity(tableName = "favoritelist")
public class FavoriteRecipe {

    @PrimaryKey
    @ColumnInfo(name = "id")
    private int id;
    /**
     * Column names are fixed by these annotations, so renaming a field keeps the schema, while
     * changing a name string changes the table.
     */
    @ColumnInfo(name = "recipe_name")
    private String recipeName;
    @ColumnInfo(name = "recipe_image")
    private String recipeImage;
    @ColumnInfo(name = "recipe_video")
    private String recipeVideo;
    @ColumnInfo(name = "recipe_type")
    private String recipeType;
    /**
     * Stored here but not passed into the Recipe that FavoriteActivity builds; the same holds for
     * recipePerson.
     */
    @ColumnInfo(name = "recipe_details")
    private String recipeDetails;
    @ColumnInfo(name = "recipe_description")
    private String recipeDescription;
    @ColumnInfo(name = "recipe_time")
    private String recipeTime;
    @ColumnInfo(name = "recipe_person")
    private String recipePerson;
    /**
     * Holds the category name, not its id; FavoriteActivity passes it on as Recipe's
     * recipeCategoryName.
     */
    @ColumnInfo(name = "recipe_category")
    private String recipeCategoryName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public String getRecipeImage() {
        return recipeImage;
    }

    public void setRecipeImage(String recipeImage) {
        this.recipeImage = recipeImage;
    }

    public String getRecipeVideo() {
        return recipeVideo;
    }

    public void setRecipeVideo(String recipeVideo) {
        this.recipeVideo = recipeVideo;
    }

    public String getRecipeType() {
        return recipeType;
    }

    public void setRecipeType(String recipeType) {
        this.recipeType = recipeType;
    }

    public String getRecipeDetails() {
        return recipeDetails;
    }

    public void setRecipeDetails(String recipeDetails) {
        this.recipeDetails = recipeDetails;
    }

    public String getRecipeDescription() {
        return recipeDescription;
    }

    public void setRecipeDescription(String recipeDescription) {
        this.recipeDescription = recipeDescription;
    }

    public String getRecipeTime() {
        return recipeTime;
    }

    public void setRecipeTime(String recipeTime) {
        this.recipeTime = recipeTime;
    }

    public String getRecipePerson() {
        return recipePerson;
    }

    public void setRecipePerson(String recipePerson) {
        this.recipePerson = recipePerson;
    }

    public String getRecipeCategoryName() {
        return recipeCategoryName;
    }

    public void setRecipeCategoryName(String recipeCategoryName) {
        this.recipeCategoryName = recipeCategoryName;
    }
}
