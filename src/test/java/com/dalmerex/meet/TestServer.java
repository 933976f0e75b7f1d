package com.dalmerex.meet;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalmerex.meet.net.bean.NetResponse;
import com.dalmerex.meet.net.bean.User;
import com.dalmerex.meet.stub.MeetServer;
import com.dalmerex.meet.ui.account.auth.UserSession;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Shared test support: the server stand-in on a free loopback port, users on it, and a bounded wait. */
public final class TestServer {

    /**
     * Shared by every later call. post needs start() to have run first.
     */
    private static String baseUrl;

    private TestServer() {
    }

    /** Starts a MeetServer on a free loopback port and points the app at it; call stop() in @After. */
    public static MeetServer start() {
        MeetServer server = new MeetServer();
        try {
            // Port 0 lets the system choose a free port. baseUrl carries the port that was
            // actually chosen.
            server.start(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        baseUrl = server.baseUrl();
        System.setProperty("meet.server", baseUrl);
        return server;
    }

    /** Registers (if needed) and logs in over HTTP, then makes the user the app's session user. */
    public static User login(String userName, String password, int sex) {
        User user = other(userName, password, sex);
        UserSession.getInstance().updateUser(user);
        return user;
    }

    /** Registers (if needed) and logs in another user over HTTP, leaving the app's session alone. */
    public static User other(String userName, String password, int sex) {
        // The register answer is ignored, so calling again for an existing user still goes on to
        // log in.
        post("/app/user/register", null, "userName", userName, "password", password, "sex", String.valueOf(sex));
        NetResponse<User> answer = new Gson().fromJson(
                post("/app/user/login", null, "userName", userName, "password", password),
                new TypeToken<NetResponse<User>>() {
                }.getType());
        // Only code 200 counts as success. Any other code fails the test with the server's
        // message.
        if (answer.getCode() != 200) {
            throw new AssertionError("login " + userName + ": " + answer.getMsg());
        }
        return answer.getData();
    }

    /** A form POST to the running server as the user of that token (null: none); returns the body. */
    public static String post(String path, String token, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(URLEncoder.encode(keyValues[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            if (token != null) {
                c.setRequestProperty("token", token);
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // For status 400 and above the error stream is read, so the caller still gets the
            // server's body.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                return new String(body.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Any I/O or protocol error becomes a test failure rather than a checked exception.
            throw new AssertionError(e);
        }
    }

    /** A finger put near the top of the view, drawn down by distance px in small moves and lifted. */
    public static void pull(View view, int distance) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + 10;
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        // Sent to the root view so the event is routed the way a real touch would be.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int moved = 20; moved <= distance; moved += 20) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + moved, MotionEvent.ACTION_MOVE, x, y + moved, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + distance + 20, MotionEvent.ACTION_UP, x, y + distance, 0));
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        // The limit is wall-clock time, not looper time, so a slow condition check uses up the 10
        // s as well.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met within 10 s");
    }
}
