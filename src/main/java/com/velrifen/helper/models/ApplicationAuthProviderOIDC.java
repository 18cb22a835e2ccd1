/*
 * Signs users in through OpenID Connect with AppAuth. FetchAuthorizationCode builds a PKCE
 * authorization request from the stored endpoints, client id and scope. It records the provider,
 * AuthorizationService, handler and verifier in static fields, then starts the browser flow. When
 * the activity result arrives, FetchIDTokenWithAuthResponse exchanges the code for tokens and
 * passes the id token to login. login posts the token to the CMS login endpoint and builds a User
 * from the reply. relogin reuses the live user's id token unless isExpired reports it past its exp
 * claim; the static fields allow one flow at a time.
 */
package com.velrifen.helper.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.velrifen.helper.dbagents.ApplicationAuthProviderOidcDAO;
import com.velrifen.helper.utilities.AuthenticationResponseHandler;
import com.velrifen.helper.utilities.HelperUtil;
import com.velrifen.helper.utilities.JWTUtils;
import com.velrifen.helper.utilities.SSHttpHelper;

import java.util.Date;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.CodeVerifierUtil;
import net.openid.appauth.ResponseTypeValues;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

public class ApplicationAuthProviderOIDC extends ApplicationAuthProvider {
    /**
     * Request code used with startActivityForResult, so the result of the authorization activity
     * arrives in the launching activity under this value.
     */
    public final static int RC_OIDC_AUTH = 1230;
    public static final String TAG = "AuthProviderOIDC";

    /**
     * These fields feed the AuthorizationServiceConfiguration and AuthorizationRequest built in
     * FetchAuthorizationCode.
     */
    @Expose
    private String client_id;
    @Expose
    private String issuer;
    @Expose
    private String authentication_endpoint;
    @Expose
    private String token_endpoint;
    @Expose
    private String response_mode;
    @Expose
    private String response_type;
    @Expose
    private String scope;

    /**
     * These are static because the flow spans an activity launch and its later result, and a fresh
     * provider instance may handle that result. A non-null authInProgress is what blocks a second
     * flow.
     */
    private static ApplicationAuthProviderOIDC authInProgress;
    private static AuthorizationService authServiceInProgress;
    private static AuthenticationResponseHandler authResponseHandler;
    private static String authCodeVerifier;


    public static ApplicationAuthProviderOIDC getAuthInProgress(){
        return authInProgress;
    }

    public String getClientID() {
        return client_id;
    }

    public void setClientID(String client_id) {
        this.client_id = client_id;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getAuthenticationEndpoint() {
        return authentication_endpoint;
    }

    public void setAuthenticationEndpoint(String authentication_endpoint) {
        this.authentication_endpoint = authentication_endpoint;
    }

    public String getTokenEndpoint() {
        return token_endpoint;
    }

    public void setTokenEndpoint(String token_endpoint) {
        this.token_endpoint = token_endpoint;
    }

    public String getResponseMode() {
        return response_mode;
    }

    public void setResponseMode(String response_mode) {
        this.response_mode = response_mode;
    }

    public String getResponseType() {
        return response_type;
    }

    public void setResponseType(String response_type) {
        this.response_type = response_type;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getRedirectURI(){
        return HelperUtil.appContext.getPackageName().toLowerCase() + "://ssocallback";
    }

    public void writeToDataBase(Context ctx) {
        new ApplicationAuthProviderOidcDAO().store(this);
    }

    @Override
    public void relogin(Activity ctx, AuthenticationResponseHandler handler) {
        // use live credentials to silently relogin
        if(User.getLiveUser()==null){
            // error on no credentials
            handler.onFailure("No user credentials");
            FlurryAgent.logEvent("No User Credentials found when relogging previously stored user");
            return;
        }

        // An expired id token can't be sent again, so the interactive flow starts instead, and the
        // handler receives that flow's outcome.
        if(isExpired()){
            FetchAuthorizationCode(ctx, handler);
            FlurryAgent.logEvent("App has expired");
            return;
        }

        // Uses the same body FetchIDTokenWithAuthResponse sends: terms 1, the id token, and a
        // random 10-character state.
        JsonObject dataObj = new JsonObject();
        dataObj.addProperty("terms",1);
        dataObj.addProperty("id_token",getCurrentIDToken());
        dataObj.addProperty("state", HelperUtil.getRandomString(10));
        login(ctx, dataObj, handler);
    }

    @Override
    public void login(Activity primeActivity, final JsonObject dataObj, final AuthenticationResponseHandler handler) {
        // A null body with an activity means "start the browser flow". Any non-null body goes
        // straight to the CMS request.
        if(dataObj==null && primeActivity!=null){
            // launch login flow
            FetchAuthorizationCode(primeActivity, handler);
            return;
        }
        //call login
        SSHttpHelper.getInstance().requestAsync(SSHttpHelper.getInstance().getRetrofitService().login(HelperUtil.getCmsEndpoint(false),dataObj), new SSHttpHelper.SSHttpHandler(){
            @Override
            public void onSuccess(JsonObject response) {
                Gson gson = new Gson();
                User theUserObj = gson.fromJson(response, User.class);
                // OIDC users carry no password. The provider id and token stored here are what
                // getCurrentIDToken and isExpired read on later relogins.
                theUserObj.setPassword("");
                theUserObj.setAuthProviderOidcID(getId());
                // Throws unless dataObj has a string "id_token".
                theUserObj.setAuthProviderOidcToken(dataObj.get("id_token").getAsString());

                handler.onSuccess(theUserObj);
                // Every outcome of the CMS call clears the static flow state. This releases the
                // AuthorizationService and frees the slot for the next flow.
                clearCurrentAuth();
            }

            @Override
            public void onFailure(String message) {
                handler.onFailure(message);
                FlurryAgent.logEvent(message);
                clearCurrentAuth();
            }

            @Override
            public void onError(Throwable t) {
                handler.onError(t);
                FlurryAgent.onError("Login Error",t.getMessage(),t);
                clearCurrentAuth();
            }
        });
    }

    /**
     * Returns an empty string when no user is live, so the login body still gets an id_token
     * property.
     */
    private String getCurrentIDToken(){
        User liveUser = User.getLiveUser();
        if(liveUser==null){
            return "";
        }
        return liveUser.getAuthProviderOidcToken();
    }

    private void FetchAuthorizationCode(final Activity ctx, final AuthenticationResponseHandler handler) {
        // Only one flow fits in the static slot, so a second request fails at once instead of
        // overwriting the first handler.
        if(authInProgress!=null){
            Log.w(TAG,"OIDC auth already in progress");
            handler.onFailure("OIDC auth already in progress");
            return;
        }

        AuthorizationServiceConfiguration serviceConfiguration = new AuthorizationServiceConfiguration(
                Uri.parse(this.authentication_endpoint), // authorization endpoint
                Uri.parse(this.token_endpoint));

        AuthorizationRequest.Builder authRequestBuilder = new AuthorizationRequest.Builder(
                serviceConfiguration, // the authorization service configuration
                this.client_id, // the client ID, typically pre-registered and static
                ResponseTypeValues.CODE, // the response_type value: we want a code
                Uri.parse(getRedirectURI())) // the redirect URI to which the auth response is sent
                ;

        // generate PKCE code verifier
        String codeVerifier = CodeVerifierUtil.generateRandomCodeVerifier();
        AuthorizationRequest authRequest = authRequestBuilder
                .setScope(this.scope)
                .setState(HelperUtil.getRandomString(10))
                .setCodeVerifier(codeVerifier)
                .build();

        AuthorizationService authService = new AuthorizationService(ctx);
        // Registers the flow before the intent starts, so the activity result can find the service
        // and handler.
        setAsCurrentAuth(authService, codeVerifier, handler);

        Intent authIntent = authService.getAuthorizationRequestIntent(authRequest);

        // The result comes back to this activity; it must pass the AuthorizationResponse to
        // FetchIDTokenWithAuthResponse.
        ctx.startActivityForResult(authIntent, RC_OIDC_AUTH);
    }

    /**
     * Only acts when a flow registered by FetchAuthorizationCode is pending; otherwise it just
     * logs a warning.
     */
    public void FetchIDTokenWithAuthResponse(AuthorizationResponse response){
        if(authServiceInProgress!=null && authInProgress!=null) {

            // A null response, such as a cancelled or failed authorization, fails the handler and
            // clears the flow.
            if(response==null){
                authResponseHandler.onFailure("Authentication failed");
                clearCurrentAuth();
                return;
            }

            // Keeps the state returned by the provider so it can be forwarded to the CMS with the
            // id token.
            final String theState = response.state;
            TokenRequest tokenExchangeRequest = response.createTokenExchangeRequest();

            authServiceInProgress.performTokenRequest(
                    tokenExchangeRequest,
                    new AuthorizationService.TokenResponseCallback() {
                        @Override
                        public void onTokenRequestCompleted(
                                TokenResponse tokenResponse,
                                AuthorizationException ex) {

                            if (tokenResponse != null) {
                                // exchange succeeded
                                JsonObject dataObj = new JsonObject();
                                dataObj.addProperty("terms",1);
                                dataObj.addProperty("id_token",tokenResponse.idToken);
                                dataObj.addProperty("state", theState);
                                // Passes a null activity and a non-null body, so login always
                                // takes the CMS request path, and that call clears the flow when
                                // it finishes.
                                login(null, dataObj, authResponseHandler);
                            } else {
                                // authorization failed, check ex for more details
                                authResponseHandler.onFailure("Failed to verify identity");
                                clearCurrentAuth();
                            }


                        }
                    });
        }else{
            Log.w(TAG,"No OIDC auth in progress to handle AuthorizationResponse");
        }
    }

    private void setAsCurrentAuth(AuthorizationService authService, String codeVerifier, AuthenticationResponseHandler handler){
        // The assignments go through this but write the shared static fields.
        this.authResponseHandler = handler;
        this.authServiceInProgress = authService;
        this.authInProgress = this;
        this.authCodeVerifier = codeVerifier;
    }

    public static void clearCurrentAuth(){
        // Disposing releases the resources the AuthorizationService holds before the reference is
        // dropped.
        if(authServiceInProgress!=null){
            authServiceInProgress.dispose();
        }
        authInProgress = null;
        authServiceInProgress = null;
        authResponseHandler = null;
        authCodeVerifier = null;
    }

    /**
     * A missing user, a token that fails to decode, or a null payload all count as expired. The
     * exp claim is in seconds, so exp 1000 becomes 1000000 ms before comparing with now. An exp
     * equal to the current time still counts as valid.
     */
    @Override
    public boolean isExpired() {
        //decode the token
        User liveUser = User.getLiveUser();

        if(liveUser==null){
            return true;
        }else{
            JsonObject payload = null;
            try {
                payload = JWTUtils.getPayload(liveUser.getAuthProviderOidcToken());
            }catch (Exception ex){
                return true;
            }
            if(payload==null){
                return true;
            }
            long expirationObj = payload.get("exp").getAsLong();
            Date exp = new Date(expirationObj * 1000L);
            int comparison = exp.compareTo(new Date());
            if(comparison>=0){
                //not expired
                return false;
            }else{
                //expired
                return true;
            }
        }
    }
}
