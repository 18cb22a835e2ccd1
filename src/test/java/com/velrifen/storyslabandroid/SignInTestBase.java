/*
 * Base for Robolectric sign-in and sync tests, run against a CMS that is started before each test
 * and shut down after it. Before each test it makes this JVM trust the server and points the
 * tenant's cms_endpoint at it. It then resets AuthenticationManager's static instance and login
 * state, the current OIDC auth and the HTTP headers. Helpers store a tenant and a live user, cut
 * the network, launch LauncherActivity, and poll conditions while running the main looper. Others
 * register a browser and play the browser's part of an OIDC sign-in.
 */
package com.velrifen.storyslabandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.velrifen.helper.models.ApplicationAuthProviderOIDC;
import com.velrifen.helper.models.ApplicationModel;
import com.velrifen.helper.models.User;
import com.velrifen.helper.utilities.AuthenticationManager;
import com.velrifen.helper.utilities.SSHttpHelper;
import com.velrifen.standin.CmsStandIn;
import com.velrifen.storyslabandroid.launcher.LauncherActivity;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

// The app under Robolectric against the CMS stand-in, as in a newly started process.
@RunWith(RobolectricTestRunner.class)
public abstract class SignInTestBase {
    /**
     * Started anew before each test and shut down after it.
     */
    protected CmsStandIn cms;
    protected Application app;

    @Before
    public void startCms() throws Exception {
        cms = CmsStandIn.start();
        cms.trustInThisJvm();
        app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the endpoint is stored before the headers are
        // refreshed and before the app first reads it.
        tenant().putString("cms_endpoint", cms.endpoint()).commit();
        // Static fields survive from test to test in one JVM, so the singleton is dropped and the
        // login state is set back to LOGIN_UNCHECKED.
        ReflectionHelpers.setStaticField(AuthenticationManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AuthenticationManager.class, "loginState", AuthenticationManager.LOGIN_STATE.LOGIN_UNCHECKED);
        ApplicationAuthProviderOIDC.clearCurrentAuth();
        SSHttpHelper.getInstance().refreshHeaders();
    }

    @After
    public void stopCms() throws Exception {
        cms.shutdown();
    }

    protected SharedPreferences.Editor tenant() {
        // Each call returns a new editor, and callers chain their puts and commit on it.
        return app.getSharedPreferences("TenantData", Context.MODE_PRIVATE).edit();
    }

    // the short code was entered earlier: tenant data and application stored
    protected void knownTenant() {
        tenant().putString("subdomain", "demo").putString("app_id", "42").commit();
        // The current application is the JSON from cms.application(), parsed with Gson.
        ApplicationModel.storeAsCurrentApplication(new Gson().fromJson(cms.application(), ApplicationModel.class));
    }

    /**
     * Expiration is in epoch seconds, as from now(). A null oidcToken stores a password-only user;
     * otherwise provider id "3" and the token are set as well.
     */
    protected void storeUser(String id, String email, String password, long expiration, String oidcToken) {
        User user = new User();
        user.setId(id);
        user.setEmail(email);
        user.setPassword(password);
        user.setCurrentExpiration(String.valueOf(expiration));
        if (oidcToken != null) {
            user.setAuthProviderOidcID("3");
            user.setAuthProviderOidcToken(oidcToken);
        }
        User.storeAsLiveUser(user);
    }

    protected static long now() {
        // Epoch seconds, the unit that storeUser's expiration takes.
        return System.currentTimeMillis() / 1000;
    }

    protected void offline() {
        // Null active network info makes code that asks ConnectivityManager see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected LauncherActivity launch() {
        // setup() takes LauncherActivity through create, start and resume, which starts the
        // routing.
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        boolean met = false;
        // Checks the condition up to 1000 times, each failure followed by a main-looper idle and a
        // 10 ms sleep. met keeps the last checked result, and the idle after the final failed
        // check is never checked.
        for (int i = 0; i < 1000 && !(met = condition.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(met);
    }

    protected Intent nextScreen() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep each polled intent; null means no activity
        // has started yet.
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void assertScreen(Class<?> screen, Intent intent) {
        // Compares class names only; an intent with no component throws a NullPointerException
        // here.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    // a browser AppAuth can choose
    protected void installBrowser() {
        PackageManager pm = app.getPackageManager();
        // A package with one signature and a resolve entry for browsable VIEW intents on http and
        // https gives AppAuth a browser to choose.
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        browser.signatures = new Signature[] {new Signature("0102")};
        shadowOf(pm).installPackage(browser);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = browser.packageName;
        info.activityInfo.name = "Browser";
        info.filter = new IntentFilter(Intent.ACTION_VIEW);
        info.filter.addCategory(Intent.CATEGORY_BROWSABLE);
        info.filter.addDataScheme("http");
        info.filter.addDataScheme("https");
        // The shadow package manager returns the resolve entry when queried with an intent equal
        // to this http VIEW intent with the BROWSABLE category.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromParts("http", "", null)).addCategory(Intent.CATEGORY_BROWSABLE);
        shadowOf(pm).addResolveInfoForIntent(view, info);
    }

    // the browser's part: opens the authorization request at the identity provider and returns its redirect
    protected void signInAtIdentityProvider(Activity activity) throws Exception {
        // The authorization activity was started for a result, so it is read from the activity's
        // result starts.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Drops the same start from the application's list, so the following nextScreen() returns
        // the screen opened after sign-in.
        shadowOf(app).getNextStartedActivity();
        assertEquals(ApplicationAuthProviderOIDC.RC_OIDC_AUTH, started.requestCode);
        // The AppAuth request is carried as JSON in the "authRequest" extra.
        AuthorizationRequest request = AuthorizationRequest.jsonDeserialize(started.intent.getStringExtra("authRequest"));
        HttpURLConnection visit = (HttpURLConnection) new URL(request.toUri().toString()).openConnection();
        // Redirects are not followed, so the Location header with the authorization response can
        // be read.
        visit.setInstanceFollowRedirects(false);
        Uri redirect = Uri.parse(visit.getHeaderField("Location"));
        // Builds the response from the redirect URI and delivers it as RESULT_OK to the activity
        // that made the request.
        Intent result = new AuthorizationResponse.Builder(request).fromUri(redirect).build().toIntent();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
    }
}
