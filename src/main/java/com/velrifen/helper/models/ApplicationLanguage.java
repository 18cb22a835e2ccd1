/*
 * Holds one language row (name, code, tag, and whether it is enabled for the interface and for
 * content), filled by Gson from the listed JSON keys or by the constructor; equality and hashing
 * look only at the tag, so lists and sets treat two rows with the same tag as one language even
 * when their names or flags differ.
 */
package com.velrifen.helper.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Equal when the language tags are equal.
 */
public class ApplicationLanguage extends SSBaseModel {

    @Expose
    @SerializedName("language_name")
    private String languageName;
    @Expose
    @SerializedName("language_code")
    private String languageCode;
    @Expose
    @SerializedName("language_tag")
    private String languageTag;
    /**
     * A boxed Boolean, so it is null when the JSON omits the key, and unboxing that null throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("app_interface_enabled")
    private Boolean appInterfaceEnabled;
    @Expose
    @SerializedName("app_content_enabled")
    private Boolean appContentEnabled;

    public ApplicationLanguage(String id, String languageName, String languageCode, String languageTag,
                               Boolean appInterfaceEnabled, Boolean appContentEnabled) {
        this.id = id;
        this.languageName = languageName;
        this.languageCode = languageCode;
        this.languageTag = languageTag;
        this.appInterfaceEnabled = appInterfaceEnabled;
        this.appContentEnabled = appContentEnabled;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLanguageTag() {
        return languageTag;
    }

    public Boolean getAppInterfaceEnabled() {
        return appInterfaceEnabled;
    }

    public Boolean getAppContentEnabled() {
        return appContentEnabled;
    }

    @Override
    public boolean equals(Object o) {
        // Two languages whose tags are both null are equal, because Objects.equals(null, null) is
        // true.
        return o instanceof ApplicationLanguage && Objects.equals(languageTag, ((ApplicationLanguage) o).languageTag);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field equals compares, so equal languages always share a hash
        // code.
        return Objects.hashCode(languageTag);
    }
}
