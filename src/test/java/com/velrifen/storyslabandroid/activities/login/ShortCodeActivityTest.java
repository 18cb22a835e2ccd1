/*
 * Robolectric test of the short-code screen: entering demo and pressing the button must open the
 * login screen, store the tenant in the TenantData preferences and make demo the current
 * application's login portal name.
 */
package com.velrifen.storyslabandroid.activities.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.velrifen.helper.models.ApplicationModel;
import com.velrifen.storyslabandroid.R;
import com.velrifen.storyslabandroid.SignInTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

// The short code of a dynamic tenant.
public class ShortCodeActivityTest extends SignInTestBase {

    @Test
    public void shortCodeStoresTheTenantThenOpensTheLoginScreen() throws Exception {
        Activity screen = Robolectric.buildActivity(ShortCodeActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.short_code)).setText("demo");
        screen.findViewById(R.id.short_code_button).performClick();
        assertScreen(LoginActivity.class, nextScreen());
        SharedPreferences tenant = app.getSharedPreferences("TenantData", Context.MODE_PRIVATE);
        assertEquals("demo", tenant.getString("subdomain", null));
        // The app id 42 is never typed, so it must come from looking the short code up.
        assertEquals("42", tenant.getString("app_id", null));
        assertEquals("demo", ApplicationModel.getCurrentApplication().getLoginPortalName());
    }
}
