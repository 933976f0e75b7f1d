/*
 * Runs the login and register screens against a local MeetServer, with UserSession cleared before
 * each test. Input checks give toasts with no server involved. Server refusals show the server's
 * message: as a toast on LoginNewActivity, and in an inline error view on LoginActivity. Success
 * ends in awaitMain, which checks that the screen started MainActivity, is finishing, and left the
 * user in UserSession. LoginActivity flips between a login card and a register card with an
 * animation, so those tests advance the main looper clock.
 */
package com.dalmerex.meet.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.TestServer;
import com.dalmerex.meet.stub.MeetServer;
import com.dalmerex.meet.ui.account.activity.LoginActivity;
import com.dalmerex.meet.ui.account.activity.LoginNewActivity;
import com.dalmerex.meet.ui.account.activity.RegisterActivity;
import com.dalmerex.meet.ui.account.auth.UserSession;
import com.dalmerex.meet.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private MeetServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        // Clearing keeps a user from an earlier test from passing the null and user-name checks
        // here.
        UserSession.getInstance().clearUser();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void awaitToast(String text) {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lets animations and replies run until the screen has started MainActivity for the user. */
    private static void awaitMain(Activity activity, String userName) {
        TestServer.await(() -> {
            // Each check advances the main looper clock by 100 ms, so delayed animations and
            // posted replies run. peekNextStartedActivity leaves the intent queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertTrue(activity.isFinishing());
        assertEquals(userName, UserSession.getInstance().getUser().getUserName());
    }

    @Test
    public void loginChecksInputThenShowsServerErrorOrOpensMain() {
        TestServer.other("alice", "secret1", 0);
        LoginNewActivity activity = Robolectric.buildActivity(LoginNewActivity.class).setup().get();

        type(activity, R.id.login_new_user_et, "a");
        click(activity, R.id.login_new_submit_btn);
        // Checked right after the click with no wait, so "a" is refused before any request is
        // made.
        assertEquals("用户不合法", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.login_new_user_et, "alice");
        type(activity, R.id.login_new_password_et, "wrong12");
        click(activity, R.id.login_new_submit_btn);
        awaitToast("密码错误");
        // A refused login leaves the session empty.
        assertNull(UserSession.getInstance().getUser());

        type(activity, R.id.login_new_password_et, "secret1");
        click(activity, R.id.login_new_submit_btn);
        awaitMain(activity, "alice");
    }

    @Test
    public void registerNeedsSexThenCreatesUserThatCanLogIn() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.register_user_name_et, "bella");
        type(activity, R.id.register_password_et, "secret2");
        click(activity, R.id.register_submit_btn);
        // Name and password alone are refused until a sex is chosen.
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.register_sex_female_tv);
        click(activity, R.id.register_submit_btn);
        awaitMain(activity, "bella");
        // Choosing female stores sex 0.
        assertEquals(0, UserSession.getInstance().getUser().getSex());
        // Logs in directly against the server to prove the account was stored with its password.
        assertTrue(TestServer.post("/app/user/login", null, "userName", "bella", "password", "secret2")
                .contains("\"code\":200"));
    }

    @Test
    public void loginCardFromItsLauncherEntryShowsServerErrorInlineThenLogsIn() {
        TestServer.other("carol", "secret3", 1);
        // Lists the package's launcher entries. start stays null unless one of them is
        // LoginActivity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.dalmerex.meet");
        Intent start = null;
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            if (LoginActivity.class.getName().equals(entry.activityInfo.name)) {
                start = new Intent(launcher).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
            }
        }
        assertNotNull("LoginActivity has a launcher entry", start);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
        type(activity, R.id.layout_login_user_et, "carol");
        type(activity, R.id.layout_login_pwd_et, "wrong12");
        click(activity, R.id.layout_login_submit_btn);
        TextView error = activity.findViewById(R.id.layout_login_error_tv);
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "密码错误".contentEquals(error.getText()) && error.getVisibility() == View.VISIBLE;
        });
        // A further second of animation time; the login card must still be showing after the
        // error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_login_content).getVisibility());

        // typing hides the message again
        type(activity, R.id.layout_login_pwd_et, "secret3");
        // Editing the password hides the error as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, error.getVisibility());
        click(activity, R.id.layout_login_submit_btn);
        awaitMain(activity, "carol");
    }

    @Test
    public void loginCardFlipsToRegisterAndRegisters() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(activity, R.id.login_register_btn);
        // One second lets the flip animation finish before the card visibilities are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_register_content).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_login_content).getVisibility());

        type(activity, R.id.layout_register_user_et, "dave");
        type(activity, R.id.layout_register_pwd_et, "secret4");
        click(activity, R.id.register_sex_male_ib);
        click(activity, R.id.layout_register_submit_btn);
        awaitMain(activity, "dave");
        // Choosing male stores sex 1.
        assertEquals(1, UserSession.getInstance().getUser().getSex());
    }
}
