/*
 * Email-and-password sign-in provider. relogin rebuilds a login request from the live user's
 * stored email and password plus an application id, then hands it to login. login posts the
 * request asynchronously to the CMS login endpoint and turns the JSON reply into a User. Success,
 * failure and error all reach the caller's AuthenticationResponseHandler, and failures and errors
 * are also logged to Flurry.
 */
package com.velrifen.helper.models;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velrifen.helper.R;
import com.velrifen.helper.utilities.AuthenticationResponseHandler;
import com.velrifen.helper.utilities.HelperUtil;
import com.velrifen.helper.utilities.SSHttpHelper;

public class ApplicationAuthProviderBasic extends ApplicationAuthProvider {

    public static String TAG = "ApplicationAuthProviderBasic";

    /**
     * Takes its display name from the current application's basic-login prompt, so
     * ApplicationModel.getCurrentApplication() must return an application when this runs.
     */
    public ApplicationAuthProviderBasic(){
        this.setId("0");
        this.setIconBase64(null);
        this.setReadableName(ApplicationModel.getCurrentApplication().getLoginBasicPrompt());
    }

    public ApplicationAuthProviderBasic(String provider_name){
        this.setId("0");
        this.setIconBase64(null);
        this.setReadableName(provider_name);
    }

    @Override
    public void relogin(Activity ctx, final AuthenticationResponseHandler handler) {
        User userToLogIn = User.getLiveUser();
        if(userToLogIn==null){
            handler.onFailure("No user credentials");
            return;
        }

        JsonObject dataObj = new JsonObject();
        dataObj.addProperty("email",userToLogIn.getEmail());
        dataObj.addProperty("password",userToLogIn.getPassword());

        // The application id comes from the "app_id" key in the private "TenantData" preferences,
        // and falls back to the app_id string resource when nothing is stored there.
        SharedPreferences prefs = HelperUtil.appContext.getSharedPreferences("TenantData", Context.MODE_PRIVATE);
        dataObj.addProperty("application_id",prefs.getString("app_id", HelperUtil.appContext.getString(R.string.app_id)));

        // Nests the credentials under "User" next to terms 0. login's success path reads
        // User.password back out of this object, so the shape has to stay the same.
        JsonObject topLevel = new JsonObject();
        topLevel.addProperty("terms",0);
        topLevel.add("User",dataObj);

        login(ctx, topLevel, handler);
    }

    @Override
    public void login(Activity ctx, final JsonObject dataObj, final AuthenticationResponseHandler handler) {
        //call login
        SSHttpHelper.getInstance().requestAsync(SSHttpHelper.getInstance().getRetrofitService().login(HelperUtil.getCmsEndpoint(false),dataObj), new SSHttpHelper.SSHttpHandler(){
            @Override
            public void onSuccess(JsonObject response) {
                Gson gson = new Gson();
                User theUserObj = gson.fromJson(response, User.class);
                // Copies the submitted password onto the freshly deserialized user. This throws
                // unless dataObj holds a "User" object with a string "password", as relogin builds
                // it.
                theUserObj.setPassword(dataObj.getAsJsonObject("User").get(
                        "password").getAsString());
                handler.onSuccess(theUserObj);
            }

            @Override
            public void onFailure(String message) {
                handler.onFailure(message);
                FlurryAgent.logEvent(message);
            }

            @Override
            public void onError(Throwable t) {
                handler.onError(t);
                FlurryAgent.onError("Auto-Login Error",t.getMessage(),t);
            }
        });
    }

    @Override
    public boolean isExpired() {
        // Basic credentials have no expiry in this provider, so callers always take the plain
        // relogin path.
        return false;
    }

    @Override
    public boolean isBasicAuth() {
        return true;
    }
}
