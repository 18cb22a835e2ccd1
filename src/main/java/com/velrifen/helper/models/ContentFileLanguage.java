/*
 * Holds one row pairing a content file id with a language id, which Gson fills from content_id and
 * language_id, alongside the row's own inherited id.
 */
package com.velrifen.helper.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Links a content file to its ApplicationLanguage.
 */
public class ContentFileLanguage extends SSBaseModel {

    @Expose
    @SerializedName("content_id")
    private String contentId;
    @Expose
    @SerializedName("language_id")
    private String languageId;

    /**
     * Stores ids only; the ApplicationLanguage itself is not loaded here.
     */
    public ContentFileLanguage(String id, String contentId, String languageId) {
        this.id = id;
        this.contentId = contentId;
        this.languageId = languageId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getLanguageId() {
        return languageId;
    }
}
