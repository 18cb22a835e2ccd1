// Start command, not a test: runs the app under Robolectric against the CMS stand-in, signs in and prints each screen (mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false).
package com.velrifen.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velrifen.storyslabandroid.R;
import com.velrifen.storyslabandroid.activities.login.LoginActivity;
import com.velrifen.storyslabandroid.activities.login.ShortCodeActivity;
import com.velrifen.storyslabandroid.launcher.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        CmsStandIn cms = CmsStandIn.start();
        cms.trustInThisJvm();
        app.getSharedPreferences("TenantData", Context.MODE_PRIVATE).edit().putString("cms_endpoint", cms.endpoint()).commit();
        System.out.println("CMS stand-in at https://" + cms.endpoint());

        Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent screen = nextScreen();
        if (screen.getComponent().getClassName().equals(ShortCodeActivity.class.getName())) {
            Activity shortCode = Robolectric.buildActivity(ShortCodeActivity.class, screen).setup().get();
            ((TextView) shortCode.findViewById(R.id.short_code)).setText(cms.tenant().get("subdomain").getAsString());
            shortCode.findViewById(R.id.short_code_button).performClick();
            screen = nextScreen();
        }
        Activity login = Robolectric.buildActivity(LoginActivity.class, screen).setup().get();
        await(() -> login.findViewById(R.id.login_button).isEnabled());
        JsonObject user = cms.tenant().getAsJsonArray("users").get(0).getAsJsonObject();
        System.out.println("Signing in as " + user.get("email").getAsString());
        ((TextView) login.findViewById(R.id.login_email)).setText(user.get("email").getAsString());
        ((TextView) login.findViewById(R.id.login_password)).setText(user.get("password").getAsString());
        login.findViewById(R.id.login_button).performClick();
        nextScreen();
        cms.shutdown();
    }

    private Intent nextScreen() throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        System.out.println("Screen: " + next[0].getComponent().getClassName());
        return next[0];
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        boolean met = false;
        for (int i = 0; i < 1000 && !(met = condition.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!met) {
            throw new IllegalStateException("the app did not move on");
        }
    }
}
