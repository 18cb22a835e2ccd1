/*
 * A named hierarchy with an image URL and an update time, filled by Gson or by the constructor,
 * with its inherited id identifying it.
 */
package com.velrifen.helper.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Hierarchy extends SSBaseModel {

    @Expose
    private String name;
    /**
     * Filled from the JSON key image_url.
     */
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    @Expose
    private String updated;

    public Hierarchy(String id, String name, String imageUrl, String updated) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.updated = updated;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUpdated() {
        return updated;
    }
}
