package com.velrifen.helper.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A search term pointing at a content file.
 */
public class SearchTerm extends SSBaseModel {

    @Expose
    @SerializedName("term")
    private String term;
    @Expose
    @SerializedName("content_id")
    private String contentId;

    public SearchTerm(String id, String term, String contentId) {
        this.id = id;
        this.term = term;
        this.contentId = contentId;
    }

    public String getTerm() {
        return term;
    }

    public String getContentId() {
        return contentId;
    }
}
