/*
 * Tests the screen LauncherActivity leads to through AuthenticationManager, each starting from
 * SignInTestBase's reset state with a known tenant. A stored password user is signed in again and
 * sent to UpdateActivity, while a refused password leads to LoginActivity with the prompt error.
 * Offline, expired access opens AppExpirationActivity, and live access opens the diagram and
 * enqueues the heartbeat. OIDC users with an expired token are renewed through the identity
 * provider, and those with a live token sign in directly. Logout erases both user and application.
 */
package com.velrifen.storyslabandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.drarara.hillyard.HillyardDiagramActivity;
import com.velrifen.helper.Activities.AppExpirationActivity;
import com.velrifen.helper.models.ApplicationModel;
import com.velrifen.helper.models.User;
import com.velrifen.helper.sync.periodicsync.HeartbeatSyncHelper;
import com.velrifen.helper.utilities.AuthenticationManager;
import com.velrifen.helper.utilities.HelperUtil;
import com.velrifen.storyslabandroid.activities.login.LoginActivity;
import com.velrifen.storyslabandroid.activities.update.UpdateActivity;
import com.velrifen.storyslabandroid.launcher.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

// AuthenticationManager's routing from the launcher.
public class SignInRoutingTest extends SignInTestBase {
    /**
     * One day in seconds, the unit of now() and of the expiration passed to storeUser.
     */
    private static final long DAY = 24 * 3600;

    @Test
    public void storedUserIsSignedInAgainThenSentToTheUpdateScreen() throws Exception {
        knownTenant();
        // Access expires one day after now.
        storeUser("5", "ana@example.com", "ana-pass-1", now() + DAY, null);
        launch();
        assertScreen(UpdateActivity.class, nextScreen());
        // The login state moves from LOGIN_UNCHECKED, which SignInTestBase sets, to LOGIN_CHECKED.
        assertEquals(AuthenticationManager.LOGIN_STATE.LOGIN_CHECKED, AuthenticationManager.getLoginState());
    }

    @Test
    public void failedReloginOpensTheLoginScreenWithThePrompt() throws Exception {
        knownTenant();
        HelperUtil.setFreshInstallationCompleted();
        // A password other than "ana-pass-1", which the first test signs in with, so the relogin
        // is refused.
        storeUser("5", "ana@example.com", "changed-elsewhere", now() + DAY, null);
        launch();
        Intent login = nextScreen();
        assertScreen(LoginActivity.class, login);
        assertTrue(login.getBooleanExtra(AuthenticationManager.EXTRA_PROMPT_ERROR, false));
        // Builds the login screen from the intent it was sent and checks that the prompt extra
        // shows the login_prompt_error text.
        Activity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals(app.getString(R.string.login_prompt_error), ((TextView) screen.findViewById(R.id.login_message)).getText().toString());
    }

    @Test
    public void offlineWithExpiredAccessShowsTheExpiryScreen() throws Exception {
        knownTenant();
        // Access expired 60 seconds ago.
        storeUser("5", "ana@example.com", "ana-pass-1", now() - 60, null);
        offline();
        launch();
        assertScreen(AppExpirationActivity.class, nextScreen());
        // No further screen is started after the expiry screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void offlineWithLiveAccessOpensTheDiagramAndStartsTheHeartbeat() throws Exception {
        // the heartbeat is only enqueued here (its run is HeartbeatSyncHelperTest's)
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(work -> { }).build());
        knownTenant();
        HelperUtil.setFreshInstallationCompleted();
        storeUser("5", "ana@example.com", "ana-pass-1", now() + DAY, null);
        offline();
        launch();
        assertScreen(HillyardDiagramActivity.class, nextScreen());
        // The unique heartbeat work has an entry, but with an executor that drops every task, it
        // is never run.
        assertFalse(WorkManager.getInstance(app).getWorkInfosForUniqueWork(HeartbeatSyncHelper.HEARTBEAT_WORK).get().isEmpty());
    }

    @Test
    public void expiredOidcTokenIsRenewedThroughTheIdentityProvider() throws Exception {
        knownTenant();
        installBrowser();
        // An id token from cms for this user that expired 60 seconds ago.
        String expired = cms.idToken("sam@example.com", "demo-app", now() - 60, null);
        // An empty password with an OIDC token; storeUser then also sets provider id "3".
        storeUser("6", "sam@example.com", "", now() + DAY, expired);
        LauncherActivity launcher = launch();
        // Plays the browser's part, so the launcher receives an authorization result from the
        // identity provider.
        signInAtIdentityProvider(launcher);
        assertScreen(UpdateActivity.class, nextScreen());
        // The stored token has been replaced by a renewed one.
        assertNotEquals(expired, User.getLiveUser().getAuthProviderOidcToken());
    }

    @Test
    public void liveOidcTokenSignsInWithoutTheIdentityProvider() throws Exception {
        knownTenant();
        // This token stays valid for another hour.
        storeUser("6", "sam@example.com", "", now() + DAY, cms.idToken("sam@example.com", "demo-app", now() + 3600, null));
        launch();
        assertScreen(UpdateActivity.class, nextScreen());
        // Nothing else is started after UpdateActivity, so no authorization request reached a
        // browser.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void logoutErasesUserAndApplicationThenOpensTheLoginScreen() throws Exception {
        knownTenant();
        storeUser("5", "ana@example.com", "ana-pass-1", now() + DAY, null);
        // A started plain Activity is the context passed to logoutUser.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AuthenticationManager.getInstance().logoutUser(screen);
        Intent login = nextScreen();
        assertScreen(LoginActivity.class, login);
        // Unlike the refused relogin, logout sends no prompt error extra.
        assertFalse(login.hasExtra(AuthenticationManager.EXTRA_PROMPT_ERROR));
        assertFalse(User.currentUserExists());
        assertNull(ApplicationModel.getCurrentApplication());
    }
}
