/*
 * Decides at startup which screen to open, from the stored live user and the network state.
 * autoLoginAndUpdateCheck either relogs in through an ApplicationAuthProvider (the OIDC one found
 * by the stored id, otherwise basic) or, when offline, checks the stored expiration. The relogin
 * callbacks set the static loginState and call processAuthenticationState, which routes to the
 * login, shortcode, update or launch-diagram screen. lockOnCheck is set when a check starts and
 * cleared only by processAuthenticationState, so a check started while another is pending is
 * dropped.
 */
package com.velrifen.helper.utilities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.velrifen.helper.Activities.AppExpirationActivity;
import com.velrifen.helper.Activities.VelriFenBaseActivity;
import com.velrifen.helper.R;
import com.velrifen.helper.dbagents.ApplicationAuthProviderOidcDAO;
import com.velrifen.helper.launcher.ActivityLauncherDelegateManager;
import com.velrifen.helper.models.ApplicationAuthProvider;
import com.velrifen.helper.models.ApplicationAuthProviderBasic;
import com.velrifen.helper.models.ApplicationAuthProviderOIDC;
import com.velrifen.helper.models.ApplicationModel;
import com.velrifen.helper.models.User;
import com.velrifen.helper.sync.periodicsync.HeartbeatSyncHelper;
import com.velrifen.helper.translation.TranslationsStore;

import java.util.Map;

import timber.log.Timber;

public class AuthenticationManager extends VelriFenBaseActivity {

    private static AuthenticationManager instance;

    /**
     * When the offline check finds the app expired, or loginWithMethod gets a null provider,
     * processAuthenticationState is not reached and this stays true, so later
     * autoLoginAndUpdateCheck calls return at once.
     */
    private boolean lockOnCheck = false;

    private static String shortCode = "shortcode";
    private static Class loginClass;

    public enum LOGIN_STATE {
        LOGIN_UNCHECKED,
        LOGIN_CHECKED,
        LOGIN_UNAUTHORIZED
    }
    /**
     * Static, so it outlives the instance; onError in loginWithMethod leaves it unchanged, so
     * routing then uses the previous value, LOGIN_UNCHECKED on a first check.
     */
    private static LOGIN_STATE loginState = LOGIN_STATE.LOGIN_UNCHECKED;

    public static AuthenticationManager getInstance() {
        if (instance == null) {
            instance = new AuthenticationManager();
        }
        return instance;
    }

    private AuthenticationManager() {}

    /////////////////////////////
    ///// Public Methods  ////////
    /////////////////////////////

    public static String EXTRA_PROMPT_ERROR = "errorPromptFlag";
    private static final String TAG = "AuthenticationManager";

    // login screen - login user form
    public static void registerLoginClass(Class loginClass){
        AuthenticationManager.loginClass = loginClass;
    }

    public static LOGIN_STATE getLoginState() {
        return loginState;
    }

    /**
     * Routes with skipErrorPrompt true, so the login or shortcode screen opens without the error
     * flag.
     */
    public void logoutUser(Activity activity) {
        User.eraseLiveUser();
        ApplicationModel.eraseCurrentApplication();
        loginState = LOGIN_STATE.LOGIN_UNAUTHORIZED;
        processAuthenticationState(activity, true);
    }

    /**
     * True when TenantData holds a "subdomain" key, whatever its value; otherwise the built-in
     * app_subdomain decides: "dummy" or "publicdemo" give false, any other string true.
     */
    public boolean hasAppShortcode(){
        // this will allow for dynamic tenant support while older versions will always be using a defined shortcode string
        boolean isShortCodeAvailable = false;
        if (HelperUtil.appContext.getSharedPreferences("TenantData", Context.MODE_PRIVATE).contains("subdomain")){
            isShortCodeAvailable = true;
        }
        else {
            // This local shadows the static shortCode field.
            String shortCode = HelperUtil.appContext.getString(R.string.app_subdomain);
            if (!shortCode.equals("dummy") && !shortCode.equals("publicdemo") ) {
                isShortCodeAvailable = true;
            }
        }
        return isShortCodeAvailable;
    }

    public  void autoLoginAndUpdateCheck(final Activity activity) {

        if (lockOnCheck) {
            return;
        }
        lockOnCheck = true;

        SSHttpHelper.getInstance().refreshHeaders();


        // With no stored user there is nothing to relogin, so routing goes straight to the
        // unauthorized screens.
        if (!User.currentUserExists()) {
            loginState = LOGIN_STATE.LOGIN_UNAUTHORIZED;
            processAuthenticationState(activity);
            return;
        }
        if (HelperUtil.isConnectedToInternet(null)) {
            User liveUser = User.getLiveUser();
            // A stored OIDC id whose provider the DAO no longer finds falls through to basic
            // relogin below.
            if (liveUser.getAuthProviderOidcID() != null) {
                ApplicationAuthProviderOIDC oidcProvider = ApplicationAuthProviderOidcDAO.getWithID(liveUser.getAuthProviderOidcID());
                if (oidcProvider != null) {
                    loginWithMethod(activity, oidcProvider);
                    return;
                }
            }
            // no stored OIDC provider: relogin with basic auth
            ApplicationAuthProvider basicProvider = new ApplicationAuthProviderBasic();
            loginWithMethod(activity, basicProvider);

        }
        else {
            // Offline, the stored expiration decides; an expired app shows the expiration screen
            // instead of routing, and loginState keeps its current value.
            boolean isExpired = checkAppExpiration();
            if (!isExpired) {
                processAuthenticationState(activity);
            }

        }

    }


    public void processAuthenticationState(Activity activity) {
        processAuthenticationState(activity, false);
    }

    // MARK: - Authentication Process
    public void processAuthenticationState(Activity activity, boolean skipErrorPrompt) {

        // Released before any screen starts, so the next autoLoginAndUpdateCheck can run.
        lockOnCheck = false;
        if (loginState == LOGIN_STATE.LOGIN_UNAUTHORIZED) {
            if (hasAppShortcode()) {
                Log.d(TAG, "Login unauthorized - has app code - go to login page");
                logSharedPrefs();
                Intent i = ActivityLauncherDelegateManager.INSTANCE.getLoginIntent(activity);
                // The error extra is added only when the caller did not ask to skip it and this is
                // not a fresh installation, so a first launch or a logout opens the screen without
                // an error prompt.
                if (!(skipErrorPrompt) && !HelperUtil.isFreshInstallation()) {
                    i.putExtra(EXTRA_PROMPT_ERROR, true);
                }
                // clear the navigation stack
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(i);
            }
            else {
                // Without a shortcode, dynamic-tenant builds ask for one first; other builds fall
                // back to the plain login screen.
                if (HelperUtil.appContext.getResources().getBoolean(R.bool.isDynamicTenant)) {
                    Log.d(TAG, "Login unauthorized - no app code - go to app code page");
                    Intent i = ActivityLauncherDelegateManager.INSTANCE.getShortcodeScreenIntent(activity);
                    if (!(skipErrorPrompt) && !HelperUtil.isFreshInstallation()) {
                        i.putExtra(EXTRA_PROMPT_ERROR, true);
                    }
                    // clear the navigation stack
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(i);
                } else {
                    Intent i = ActivityLauncherDelegateManager.INSTANCE.getLoginIntent(activity);
                    if (!(skipErrorPrompt) && !HelperUtil.isFreshInstallation()) {
                        i.putExtra(EXTRA_PROMPT_ERROR, true);
                    }
                    // clear the navigation stack
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(i);
                }
            }
        }

        else {

            // fresh installation with a checked login or an existing user: show the update screen,
            // otherwise launch diagram & prepare translations
            if ((loginState == LOGIN_STATE.LOGIN_CHECKED || User.currentUserExists()) && HelperUtil.isFreshInstallation()) {
                // For example, with isFreshInstallation true and a stored user the update screen
                // opens even after an onError callback; with it false, every state other than
                // unauthorized reaches the diagram.
                Intent i = ActivityLauncherDelegateManager.INSTANCE.getUpdateIntent(activity);
                // clear the navigation stack
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(i);
            }
            else {
                Intent i = ActivityLauncherDelegateManager.INSTANCE.getLaunchDiagramIntent(HelperUtil.appContext);
                // Translations are prepared and the heartbeat run only on this path, not before
                // the update screen.
                TranslationsStore.getInstance((Application) HelperUtil.appContext).prepareTranslations();
                // clear the navigation stack
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                HeartbeatSyncHelper.INSTANCE.runHeartbeat(activity);
                activity.startActivity(i);

            }
        }
    }


    //////////////////////////////
    ////// Private Methods ///////
    //////////////////////////////

    private void logSharedPrefs() {
        // Each TenantData value must be a String for the cast below to succeed.
        SharedPreferences prefs =  HelperUtil.appContext.getSharedPreferences("TenantData", Context.MODE_PRIVATE);

        Map<String, ?> prefsMap = prefs.getAll();
        for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
            String key = entry.getKey();
            String value = (String)entry.getValue();

            Timber.tag("SharedPrefs").d("Key - " + key + "  Value - " + value);
        }

    }

    private boolean checkAppExpiration() {

        D.debugKey(TAG, "Checking for app expiration");
        User liveUser = User.getLiveUser();
        String currentExpiration = liveUser.getCurrentExpiration();
        // The stored expiration must be a decimal number of seconds; a null or non-numeric value
        // makes parseLong throw NumberFormatException. With expiration 1000, a current time of
        // 1001 counts as expired, while 1000 does not.
        long expirationTimestamp = Long.parseLong(currentExpiration);
        long currentTimestamp = HelperUtil.getSecSince1970();
        if (currentTimestamp > expirationTimestamp) {
            D.debugKey(TAG, "Found app expired");
            launchExpirationScreen();
            return true;
        }
        D.debugKey(TAG, "app is not expired!");
        return false;
    }


    private void launchExpirationScreen() {
        Intent i = new Intent(HelperUtil.appContext, AppExpirationActivity.class);
        // The application context is not an activity, so NEW_TASK is needed to start from it;
        // SINGLE_TOP avoids a second copy when the expiration screen is already on top.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        HelperUtil.appContext.startActivity(i);
    }


    private void loginWithMethod(final Activity activity, ApplicationAuthProvider provider) {

        if (provider == null) {
            return;
        }
        provider.relogin(activity, new AuthenticationResponseHandler() {
            @Override
            public void onSuccess(User user) {
                // State is set and the returned user stored before routing, so
                // processAuthenticationState and later currentUserExists calls see the fresh data.
                loginState = LOGIN_STATE.LOGIN_CHECKED;
                User.storeAsLiveUser(user);
                processAuthenticationState(activity);
            }

            @Override
            public void onFailure(String errorText) {
                Log.d(TAG, "autologin failed - user not authorized?");
                FlurryAgent.logEvent(errorText);
                loginState = LOGIN_STATE.LOGIN_UNAUTHORIZED;
                processAuthenticationState(activity);
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
                FlurryAgent.onError("Autologin Error", error.getMessage(), error);
                Log.d(TAG, "Failed to receive/parse response JSON");
                // loginState is not changed here, so routing uses whatever state was already set.
                processAuthenticationState(activity);
            }
        });
    }

}
