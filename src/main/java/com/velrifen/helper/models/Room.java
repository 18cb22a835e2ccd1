package com.velrifen.helper.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Room extends SSBaseModel {

    @Expose
    private String name;
    @Expose
    @SerializedName("display_name")
    private String displayName;
    @Expose
    @SerializedName("button_title")
    private String buttonTitle;

    public Room(String id, String name, String displayName, String buttonTitle) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
        this.buttonTitle = buttonTitle;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }
}
