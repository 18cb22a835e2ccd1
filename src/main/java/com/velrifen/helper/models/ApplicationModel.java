/*
 * Holds the signed-in application's settings as Gson parses them and manages the single stored
 * copy: storeAsCurrentApplication empties the application and OIDC provider tables, writes the new
 * row and then writes each provider, getCurrentApplication reads the row back through
 * ApplicationModelDAO, and eraseCurrentApplication empties both tables. Every database call uses
 * HelperUtil.appContext, so none of the static methods take a Context.
 */
package com.velrifen.helper.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velrifen.helper.dbagents.ApplicationAuthProviderOidcDAO;
import com.velrifen.helper.dbagents.ApplicationModelDAO;
import com.velrifen.helper.utilities.HelperUtil;

import java.util.List;

/**
 * The application the user signed in to; one row of table_application at a time.
 */
public class ApplicationModel extends SSBaseModel {

    @Expose
    @SerializedName("login_basic_prompt")
    private String loginBasicPrompt;
    @Expose
    @SerializedName("login_portal_name")
    private String loginPortalName;
    @Expose
    @SerializedName("share_encrypt_key_hex")
    private String shareEncryptKeyHex;
    @Expose
    @SerializedName("share_encrypt_iv_hex")
    private String shareEncryptIVHex;
    @Expose
    @SerializedName("comms_entity_name")
    private String commsEntityName;
    /**
     * A primitive boolean, so a missing annotations_enabled key leaves it false.
     */
    @Expose
    @SerializedName("annotations_enabled")
    private boolean annotationsEnabled;
    /**
     * Null when the JSON has no oidc_providers key; storeAsCurrentApplication checks for that
     * before writing providers.
     */
    @Expose
    @SerializedName("oidc_providers")
    private List<ApplicationAuthProviderOIDC> oidcProviders;

    public ApplicationModel(String id, String loginBasicPrompt, String loginPortalName, String shareEncryptKeyHex,
                            String shareEncryptIVHex, String commsEntityName, boolean annotationsEnabled,
                            List<ApplicationAuthProviderOIDC> oidcProviders) {
        this.id = id;
        this.loginBasicPrompt = loginBasicPrompt;
        this.loginPortalName = loginPortalName;
        this.shareEncryptKeyHex = shareEncryptKeyHex;
        this.shareEncryptIVHex = shareEncryptIVHex;
        this.commsEntityName = commsEntityName;
        this.annotationsEnabled = annotationsEnabled;
        this.oidcProviders = oidcProviders;
    }

    public static ApplicationModel getCurrentApplication() {
        return ApplicationModelDAO.getApplication(HelperUtil.appContext);
    }

    /**
     * Replaces the stored application and its OIDC providers.
     */
    public static void storeAsCurrentApplication(ApplicationModel app) {
        // Erasing both tables first means that afterwards they hold only this application and its
        // own providers.
        eraseCurrentApplication();
        ApplicationModelDAO.store(HelperUtil.appContext, app);
        // A null provider list stores the application row alone; an empty list loops zero times.
        if (app.getOidcProviders() != null)
            for (ApplicationAuthProviderOIDC provider : app.getOidcProviders())
                provider.writeToDataBase(HelperUtil.appContext);
    }

    public static void eraseCurrentApplication() {
        // Clears the OIDC provider table too, the same pair of tables storeAsCurrentApplication
        // fills.
        ApplicationModelDAO.eraseAll(HelperUtil.appContext);
        ApplicationAuthProviderOidcDAO.eraseAll(HelperUtil.appContext);
    }

    public String getLoginBasicPrompt() {
        return loginBasicPrompt;
    }

    public String getLoginPortalName() {
        return loginPortalName;
    }

    public String getShareEncryptKeyHex() {
        return shareEncryptKeyHex;
    }

    public String getShareEncryptIVHex() {
        return shareEncryptIVHex;
    }

    public String getCommsEntityName() {
        return commsEntityName;
    }

    public boolean getAnnotationsEnabled() {
        return annotationsEnabled;
    }

    public List<ApplicationAuthProviderOIDC> getOidcProviders() {
        return oidcProviders;
    }
}
