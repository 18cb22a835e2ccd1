/*
 * Holds one row pairing a content file id with a tag id, which Gson fills from content_id and
 * tag_id, alongside the row's own id.
 */
package com.velrifen.helper.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Links a content file to a tag.
 */
public class ContentFileTag extends SSBaseModel {

    @Expose
    @SerializedName("content_id")
    private String contentId;
    @Expose
    @SerializedName("tag_id")
    private String tagId;

    /**
     * Stores ids only; no tag or file is looked up.
     */
    public ContentFileTag(String id, String contentId, String tagId) {
        this.id = id;
        this.contentId = contentId;
        this.tagId = tagId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getTagId() {
        return tagId;
    }
}
