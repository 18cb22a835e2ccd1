package com.velrifen.helper.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The text of one field of one content item in one language.
 */
public class Translation extends SSBaseModel {

    @Expose
    @SerializedName("content_id")
    private String contentId;
    @Expose
    @SerializedName("language_tag")
    private String languageTag;
    @Expose
    @SerializedName("field_name")
    private String fieldName;
    @Expose
    private String translation;

    public Translation(String id, String contentId, String languageTag, String fieldName, String translation) {
        this.id = id;
        this.contentId = contentId;
        this.languageTag = languageTag;
        this.fieldName = fieldName;
        this.translation = translation;
    }

    public String getContentId() {
        return contentId;
    }

    public String getLanguageTag() {
        return languageTag;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getTranslation() {
        return translation;
    }
}
