/*
 * Tests where the splash screen sends the user: to the login screen when no session exists, and to
 * the main screen after TestServer.login. setUp clears the session and grants the external-storage
 * write permission before any splash is built.
 */
package com.dalmerex.meet.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.dalmerex.meet.TestServer;
import com.dalmerex.meet.stub.MeetServer;
import com.dalmerex.meet.ui.account.activity.LoginNewActivity;
import com.dalmerex.meet.ui.account.auth.UserSession;
import com.dalmerex.meet.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private MeetServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        UserSession.getInstance().clearUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the splash and returns the screen it routes to after its 2 s wait; it closes itself. */
    private String routedTo() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A one-element array lets the polling lambda keep the intent it finds, because a lambda
        // can only capture effectively final locals.
        final Intent[] next = new Intent[1];
        // Polls until the splash has started its next screen, and that screen is read from the
        // captured intent's component.
        TestServer.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertTrue(splash.isFinishing());
        return next[0].getComponent().getClassName();
    }

    @Test
    public void routesToLoginWhenLoggedOut() {
        assertEquals(LoginNewActivity.class.getName(), routedTo());
    }

    @Test
    public void routesToMainWhenLoggedIn() {
        TestServer.login("splashuser", "secret1", 1);
        assertEquals(MainActivity.class.getName(), routedTo());
    }
}
