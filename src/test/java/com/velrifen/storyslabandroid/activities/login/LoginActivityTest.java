/*
 * Robolectric tests of the login screen, built on SignInTestBase. Before each test a tenant
 * (subdomain demo, app id 42) is stored, the activity is created and the test waits for its login
 * button to be enabled. Password sign-in must lead to the update screen with the user stored. A
 * wrong password must show the server's message and go nowhere. Tapping the first identity
 * provider must also lead to the update screen, with the provider's id and token stored.
 */
package com.velrifen.storyslabandroid.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrifen.helper.models.ApplicationModel;
import com.velrifen.helper.models.User;
import com.velrifen.helper.utilities.JWTUtils;
import com.velrifen.storyslabandroid.R;
import com.velrifen.storyslabandroid.SignInTestBase;
import com.velrifen.storyslabandroid.activities.update.UpdateActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

// Basic sign-in and OIDC sign-in from the login screen.
public class LoginActivityTest extends SignInTestBase {
    private LoginActivity login;

    @Before
    public void openLoginScreen() throws Exception {
        // Stored before the activity is built so the screen starts with this tenant; the first
        // test expects demo as the login portal name.
        tenant().putString("subdomain", "demo").putString("app_id", "42").commit();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        await(() -> login.findViewById(R.id.login_button).isEnabled());
    }

    private void signIn(String email, String password) {
        ((TextView) login.findViewById(R.id.login_email)).setText(email);
        ((TextView) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void basicSignInStoresTheUserWithPasswordAndMovesOn() throws Exception {
        assertEquals("demo", ApplicationModel.getCurrentApplication().getLoginPortalName());
        signIn("ana@example.com", "ana-pass-1");
        assertScreen(UpdateActivity.class, nextScreen());
        assertEquals("5", User.getLiveUser().getId());
        assertEquals("ana-pass-1", User.getLiveUser().getPassword());
    }

    @Test
    public void badCredentialsShowTheServersMessage() throws Exception {
        signIn("ana@example.com", "wrong");
        TextView message = login.findViewById(R.id.login_message);
        await(() -> message.getText().length() > 0);
        assertEquals("Invalid email or password", message.getText().toString());
        assertFalse(User.currentUserExists());
        // No screen may have been started, so a failed sign-in stays on this one.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void oidcSignInGoesThroughTheIdentityProvider() throws Exception {
        installBrowser();
        ((LinearLayout) login.findViewById(R.id.login_providers)).getChildAt(0).performClick();
        signInAtIdentityProvider(login);
        assertScreen(UpdateActivity.class, nextScreen());
        User user = User.getLiveUser();
        assertEquals("3", user.getAuthProviderOidcID());
        // The sub claim is read from the payload of the stored id token.
        assertEquals("sam@example.com", JWTUtils.getPayload(user.getAuthProviderOidcToken()).get("sub").getAsString());
    }
}
