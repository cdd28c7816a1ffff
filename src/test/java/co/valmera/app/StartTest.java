/*
 * Starts the app from the launch intent the package manager resolves for its package, without
 * signing in, and follows the splash screen to the next activity it opens. It checks that the
 * application class is ValmeraApplication and that a logged-out start ends on the login landing.
 */
package co.valmera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import co.valmera.app.ui.common.loginV2.LoginLandingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    /** The launcher opens the splash, which fetches the org's settings and opens the login landing. */
    @Test
    public void launcherLandsOnLoginWhenLoggedOut() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ValmeraApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = start(launch);
        Activity login = next(splash);
        assertEquals(LoginLandingActivity.class, login.getClass());
    }
}
