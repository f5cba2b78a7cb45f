/*
 * Holds a parsed JSON category listing: Gson fills the top-level categories list, count and
 * status, and each list element becomes a CategoriesBean with image, name, id and recipe count.
 * Keys missing from the JSON leave the Java defaults, null for the list and strings and 0 for the
 * ints, so callers should check getCategories() for null before iterating.
 */
package com.welveza.recetas.de.cocina.ecuatoriana.Models;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class newCat {

     /**
      * Gson matches each field by the key named in its SerializedName annotation, not by the Java
      * field name, so renaming a field is safe but changing the annotation string breaks parsing.
      */
     @SerializedName("categories")
    private List<CategoriesBean> categories;
     @SerializedName("count")
    private int count;
     @SerializedName("status")
    private String status;

    public List<CategoriesBean> getCategories() {
        return categories;
    }

    public int getCount() {
        return count;
    }

    public String getStatus() {
        return status;
    }

    public void setCategories(List<CategoriesBean> categories) {
        this.categories = categories;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * One element of the categories array; static, so Gson can create it without an enclosing
     * newCat instance.
     */
    public static class CategoriesBean {

        @SerializedName("category_image")
        private String categoryImage;
        @SerializedName("category_name")
        private String categoryName;
        /**
         * Parsed as an int; a JSON value that is not a whole number makes Gson fail the parse
         * rather than default to 0.
         */
        @SerializedName("cid")
            private int cid;
            @SerializedName("recipes_count")
            private int recipesCount;

        public String getCategoryImage() {
            return categoryImage;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public int getCid() {
            return cid;
        }

        public int getRecipesCount() {
            return recipesCount;
        }

        public void setCategoryImage(String categoryImage) {
            this.categoryImage = categoryImage;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public void setRecipesCount(int recipesCount) {
            this.recipesCount = recipesCount;
        }
    }
}
