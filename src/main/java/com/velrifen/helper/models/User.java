/*
 * Holds one account's profile and credentials as a model, and mirrors a single "live" user into
 * shared storage through AppStorageAgent, each static helper using HelperUtil.appContext.
 * storeAsLiveUser writes each getter's value under a KEY_ constant, getLiveUser reads the same
 * keys back into a new User, currentUserExists tests only the stored id, and eraseLiveUser removes
 * entries. Fields marked @Expose, several with snake_case JSON names, are the ones a Gson instance
 * honouring @Expose maps; the two OIDC fields lack it and travel only through storage.
 */
package com.velrifen.helper.models;

import android.content.Context;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velrifen.helper.utilities.AppStorageAgent;
import com.velrifen.helper.utilities.HelperUtil;

public class User extends SSBaseModel {


    @Expose
    private String email;

    @Expose
    private String password;

    @Expose
    @SerializedName("display_name")
    private String displayName;

    @Expose
    @SerializedName("latest_version")
    private String latestVersion;

    @Expose
    @SerializedName("latest_activity")
    private String latestActivity;

    /**
     * Kept as text; AuthenticationManager parses it with Long.parseLong as seconds since 1970, so
     * a stored value must be a plain integer.
     */
    @Expose
    @SerializedName("current_expiration")
    String currentExpiration;

    /**
     * Persisted under KEY_USER_REMAINING_DISMISSALS and, like the other profile strings, not
     * interpreted in this class.
     */
    @Expose
    @SerializedName("expiration_dismissals_allowed")
    String expirationDismissalsAllowed;

    private String activeOidcToken;

    private String activeOidcID;


    /**
     * Storage keys shared by storeAsLiveUser, getLiveUser and eraseLiveUser; changing a value
     * leaves data saved under the old key unread.
     */
    public static String KEY_USER_ID = "user_id";
    public static String KEY_USER_EMAIL = "user_email";
    public static String KEY_USER_PASSWORD = "user_password";
    public static String KEY_USER_DISPLAYNAME = "user_display_name";
    public static String KEY_USER_LATEST_VERSION = "user_latest_version";
    public static String KEY_USER_LATEST_ACTIVITY = "user_latest_activity";
    public static String KEY_CURRENT_EXPIRATION = "user_current_expiration";
    public static String KEY_USER_REMAINING_DISMISSALS = "user_remainingDismissals";
    public static String KEY_USER_AUTH_PROVIDER_OIDC_ID = "oidc_id";
    public static String KEY_USER_AUTH_PROVIDER_OIDC_TOKEN = "oidc_id_token";

    /**
     * Answers from the stored id alone: "42" gives true, while "0", a negative number or "abc"
     * give false. The isNumeric check runs first and && short-circuits, so parseInt is reached
     * only for values that passed it.
     */
    public static boolean currentUserExists(){
        Context c = HelperUtil.appContext;
        String storyslabliveUser_id = AppStorageAgent.getSharedStoredString(KEY_USER_ID, c);
        if (HelperUtil.isNumeric(storyslabliveUser_id) && Integer.parseInt(storyslabliveUser_id) > 0){
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Overwrites the live-user keys with this user's values, including the id inherited from
     * SSBaseModel that currentUserExists later tests; AuthenticationManager calls it after a
     * successful relogin.
     */
    public static void storeAsLiveUser(User user){

        Context c = HelperUtil.appContext;

        // persist user credentials
        AppStorageAgent.setSharedStoreString(KEY_USER_ID, user.getId(), c);
        AppStorageAgent.setSharedStoreString(KEY_USER_EMAIL, user.getEmail(), c);
        AppStorageAgent.setSharedStoreString(KEY_USER_PASSWORD, user.getPassword(), c);
        AppStorageAgent.setSharedStoreString(KEY_USER_DISPLAYNAME, user.getDisplayName(), c);

        // persist user profile extras
        AppStorageAgent.setSharedStoreString(KEY_USER_DISPLAYNAME, user.getDisplayName(), c);
        AppStorageAgent.setSharedStoreString(KEY_USER_LATEST_VERSION, user.getLatestVersion(), c);
        AppStorageAgent.setSharedStoreString(KEY_USER_LATEST_ACTIVITY, user.getLatestActivity(), c);
        AppStorageAgent.setSharedStoreString(KEY_CURRENT_EXPIRATION, user.getCurrentExpiration(), c);
        AppStorageAgent.setSharedStoreString(KEY_USER_REMAINING_DISMISSALS, user.getExpirationDismissalsAllowed(), c);

        // AUTH PROVIDER

        AppStorageAgent.setSharedStoreString(KEY_USER_AUTH_PROVIDER_OIDC_ID, user.getAuthProviderOidcID(), c);
        AppStorageAgent.setSharedStoreString(KEY_USER_AUTH_PROVIDER_OIDC_TOKEN, user.getAuthProviderOidcToken(), c);

    }

    /**
     * Always returns a new non-null User, even when nothing is stored, so check currentUserExists
     * first when a real user is required; each field gets whatever AppStorageAgent returns for its
     * key.
     */
    public static User getLiveUser(){
        Context c = HelperUtil.appContext;
        User u = new User();

        u.setId(AppStorageAgent.getSharedStoredString(KEY_USER_ID, c));
        u.setEmail(AppStorageAgent.getSharedStoredString(KEY_USER_EMAIL, c));
        u.setPassword(AppStorageAgent.getSharedStoredString(KEY_USER_PASSWORD, c));
        u.setDisplayName(AppStorageAgent.getSharedStoredString(KEY_USER_DISPLAYNAME, c));
        u.setLatestVersion(AppStorageAgent.getSharedStoredString(KEY_USER_LATEST_VERSION, c));
        u.setLatestActivity(AppStorageAgent.getSharedStoredString(KEY_USER_LATEST_ACTIVITY, c));
        u.setCurrentExpiration(AppStorageAgent.getSharedStoredString(KEY_CURRENT_EXPIRATION, c));
        u.setExpirationDismissalsAllowed(AppStorageAgent.getSharedStoredString(KEY_USER_REMAINING_DISMISSALS, c));

        u.setAuthProviderOidcID(AppStorageAgent.getSharedStoredString(KEY_USER_AUTH_PROVIDER_OIDC_ID, c));
        u.setAuthProviderOidcToken(AppStorageAgent.getSharedStoredString(KEY_USER_AUTH_PROVIDER_OIDC_TOKEN, c));

        return u;
    }

    /**
     * Called by logoutUser; removes the id, email, password, display name, latest version, latest
     * activity and both OIDC entries.
     */
    public static void eraseLiveUser(){
        Context c = HelperUtil.appContext;
        AppStorageAgent.removeEntry(KEY_USER_ID, c);
        AppStorageAgent.removeEntry(KEY_USER_EMAIL, c);
        AppStorageAgent.removeEntry(KEY_USER_PASSWORD, c);
        AppStorageAgent.removeEntry(KEY_USER_DISPLAYNAME, c);
        AppStorageAgent.removeEntry(KEY_USER_LATEST_VERSION, c);
        AppStorageAgent.removeEntry(KEY_USER_LATEST_ACTIVITY, c);

        //  AuthProvider
        AppStorageAgent.removeEntry(KEY_USER_AUTH_PROVIDER_OIDC_ID, c);
        AppStorageAgent.removeEntry(KEY_USER_AUTH_PROVIDER_OIDC_TOKEN, c);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getLatestActivity() {
        return latestActivity;
    }

    public void setLatestActivity(String latestActivity) {
        this.latestActivity = latestActivity;
    }

    public String getCurrentExpiration() {
        return currentExpiration;
    }

    public void setCurrentExpiration(String currentExpiration) {
        this.currentExpiration = currentExpiration;
    }

    public String getExpirationDismissalsAllowed() {
        return expirationDismissalsAllowed;
    }

    public void setExpirationDismissalsAllowed(String expirationDismissalsAllowed) {
        this.expirationDismissalsAllowed = expirationDismissalsAllowed;
    }

    /**
     * Backed by activeOidcToken; the accessor names differ from the field names.
     */
    public String getAuthProviderOidcToken() {
        return activeOidcToken;
    }

    public void setAuthProviderOidcToken(String activeOidcToken) {
        this.activeOidcToken = activeOidcToken;
    }

    public String getAuthProviderOidcID() {
        return activeOidcID;
    }

    public void setAuthProviderOidcID(String activeOidcID) {
        this.activeOidcID = activeOidcID;
    }

    /**
     * String.valueOf turns a null id or email into the text "null", and the other values are
     * logged only when non-null, so Log.d is never handed a null message.
     */
    public void log(){
        Log.d("--User details--", "");
        Log.d("id", String.valueOf(this.getId()));
        Log.d("email", String.valueOf(this.getEmail()));
        if (this.getDisplayName() != null){
            Log.d("display name", this.getDisplayName());
        }
        if (this.getLatestVersion() != null){
            Log.d("latest version", this.getLatestVersion());
        }
        if (this.getLatestActivity() != null){
            Log.d("latest activity", this.getLatestActivity());
        }
        Log.d("---/User details---", "");
    }
}
