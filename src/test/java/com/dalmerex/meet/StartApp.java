package com.dalmerex.meet;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmerex.meet.stub.MeetServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README), not part of the test suite (surefire runs it only when named): starts
 * the server replacement, has Robolectric launch the manifest's launcher activity through the
 * application class, and prints each screen it reaches, from the splash screen through logging in
 * to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MeetServer server = TestServer.start();
        // The account has to exist on the server before the login screen is filled in.
        TestServer.other("meet", "123456", 1);
        Application app = RuntimeEnvironment.getApplication();
        // Granted before launch, as Robolectric's application grants no permission unless told.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The splash screen starts the next screen. If that is the login form, log in. Otherwise
        // the session already leads past it.
        screen = next();
        if (screen.findViewById(R.id.login_new_submit_btn) != null) {
            ((EditText) screen.findViewById(R.id.login_new_user_et)).setText("meet");
            ((EditText) screen.findViewById(R.id.login_new_password_et)).setText("123456");
            System.out.println("(logging in as meet)");
            screen.findViewById(R.id.login_new_submit_btn).performClick();
            next();
        }
        server.stop();
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component name, so only explicit intents can be shown.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its views are filled
        // before their text is read.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + type.getSimpleName() + ":" + texts);
        return activity;
    }

    /** Waits (10 s at most) for the screen the current one starts, then shows it. */
    private static Activity next() throws Exception {
        for (int i = 0; i < 500; i++) {
            // Posted work must run before a started activity shows up in the queue. 500 rounds of
            // 20 ms sleep give the 10 s limit.
            shadowOf(Looper.getMainLooper()).idle();
            // Taking the intent removes it from the queue, so each screen is shown once.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                return show(intent);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no next screen");
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown is false if this view or any ancestor is hidden, so a whole hidden subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
