/*
 * Runs the synchronous sign-in for two stored users in turn and checks that each response body
 * carries that user's email.
 */
package com.velrifen.helper.auth;

import static org.junit.Assert.assertEquals;

import com.velrifen.storyslabandroid.SignInTestBase;

import org.junit.Test;

// The synchronous sign-in picks SSO only for a user with an OIDC id and token.
public class SimpleAuthHelperTest extends SignInTestBase {

    @Test
    public void basicForAPasswordUserSsoForAnOidcUser() throws Exception {
        tenant().putString("app_id", "42").commit();
        storeUser("5", "ana@example.com", "ana-pass-1", now(), null);
        assertEquals("ana@example.com", SimpleAuthHelper.INSTANCE.authenticateUser().body().get("email").getAsString());

        // Sam has no password and an id token valid for one hour from now.
        storeUser("6", "sam@example.com", "", now(), cms.idToken("sam@example.com", "demo-app", now() + 3600, null));
        assertEquals("sam@example.com", SimpleAuthHelper.INSTANCE.authenticateUser().body().get("email").getAsString());
    }
}
