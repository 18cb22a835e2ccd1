/*
 * Holds one row pairing a content file id with a category id, which Gson fills from content_id and
 * category_id, alongside the row's own inherited id.
 */
package com.velrifen.helper.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Links a content file to a category.
 */
public class ContentFileCategory extends SSBaseModel {

    @Expose
    @SerializedName("content_id")
    private String contentId;
    @Expose
    @SerializedName("category_id")
    private String categoryId;

    /**
     * Takes ids only; neither the content file nor the category is looked up.
     */
    public ContentFileCategory(String id, String contentId, String categoryId) {
        this.id = id;
        this.contentId = contentId;
        this.categoryId = categoryId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getCategoryId() {
        return categoryId;
    }
}
