/*
 * Base for a sign-in method the app can offer: it carries a display name and a base64 icon that
 * Gson fills from readable_name and icon_base64, and it leaves login, relogin and the expiry check
 * to subclasses, which report results through an AuthenticationResponseHandler.
 */
package com.velrifen.helper.models;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velrifen.helper.utilities.AuthenticationResponseHandler;

public abstract class ApplicationAuthProvider extends SSBaseModel {

    @Expose
    @SerializedName("readable_name")
    private String readableName;
    @Expose
    @SerializedName("icon_base64")
    private String iconBase64;

    public String getReadableName() {
        return readableName;
    }

    public void setReadableName(String readableName) {
        this.readableName = readableName;
    }

    public String getIconBase64() {
        return iconBase64;
    }

    public void setIconBase64(String iconBase64) {
        this.iconBase64 = iconBase64;
    }

    public abstract void relogin(Activity ctx, AuthenticationResponseHandler handler);

    public abstract void login(Activity ctx, JsonObject dataObj, AuthenticationResponseHandler handler);

    public abstract boolean isExpired();

    /**
     * The default is false; a subclass returns true to mark itself as basic authentication.
     */
    public boolean isBasicAuth() {
        return false;
    }
}
