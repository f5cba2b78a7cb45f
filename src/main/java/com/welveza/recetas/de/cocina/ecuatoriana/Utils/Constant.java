/*
 * Builds the app's endpoint URLs once, when the class is first loaded, by joining
 * ApiKeyProvider.withTrailingSlash(AppConfig.baseUrl) with a relative api path. Later changes to
 * baseUrl do not reach these final constants.
 */
package com.welveza.recetas.de.cocina.ecuatoriana.Utils;

import java.io.Serializable;

import unnamed.ApiKeyProvider;
import unnamed.AppConfig;

public class Constant implements Serializable {

    /**
     * The path is appended with no separator of its own, so it relies on withTrailingSlash ending
     * the base with a slash.
     */
    public final static String categoryIndexUrl = ApiKeyProvider.withTrailingSlash(AppConfig.baseUrl)+"api/get_category_index";
    public final static String categoryPostsUrl = ApiKeyProvider.withTrailingSlash(AppConfig.baseUrl)+"api/get_category_posts";
    public final static String searchResultsUrl = ApiKeyProvider.withTrailingSlash(AppConfig.baseUrl)+"api/get_search_results";
    public final static String recipeDetailUrl = ApiKeyProvider.withTrailingSlash(AppConfig.baseUrl)+"api/get_recipe_detail";
    public final static String recentRecipesUrl = ApiKeyProvider.withTrailingSlash(AppConfig.baseUrl)+"api/get_recent_recipes";
}
