/*
 * Checks that a start with no stored user opens ShortCodeActivity, under both the default
 * Application and HillyardApp (set through @Config). In both cases the launch diagram intent then
 * targets HillyardDiagramActivity.
 */
package com.velrifen.storyslabandroid;

import static org.junit.Assert.assertEquals;

import com.drarara.hillyard.HillyardDiagramActivity;
import com.velrifen.helper.launcher.ActivityLauncherDelegateManager;
import com.velrifen.storyslabandroid.activities.login.ShortCodeActivity;
import com.velrifen.storyslabandroid.app.HillyardApp;

import org.junit.Test;
import org.robolectric.annotation.Config;

// The Application sets up the launcher delegate; the launcher hands on to the sign-in routing.
public class AppStartTest extends SignInTestBase {

    @Test
    public void appStartsAtTheShortCodeScreenOfADynamicTenant() throws Exception {
        startsWithoutUser();
    }

    @Test
    @Config(application = HillyardApp.class)
    public void hillyardAppStartsTheSameWay() throws Exception {
        startsWithoutUser();
    }

    private void startsWithoutUser() throws Exception {
        // launch() runs LauncherActivity's setup; nextScreen() then waits until an activity start
        // is recorded.
        launch();
        assertScreen(ShortCodeActivity.class, nextScreen());
        assertEquals(HillyardDiagramActivity.class.getName(),
                ActivityLauncherDelegateManager.INSTANCE.getLaunchDiagramIntent(app).getComponent().getClassName());
    }
}
