package com.velrifen.helper.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A content tag. Visibility is the user's choice, kept locally.
 */
public class Tag {

    @Expose
    @SerializedName("id")
    private String idServer;
    @Expose
    private String name;
    private transient boolean visible;

    public Tag(String idServer, String name, boolean visible) {
        this.idServer = idServer;
        this.name = name;
        this.visible = visible;
    }

    public String getIdServer() {
        return idServer;
    }

    public String getName() {
        return name;
    }

    public boolean isVisible() {
        return visible;
    }
}
