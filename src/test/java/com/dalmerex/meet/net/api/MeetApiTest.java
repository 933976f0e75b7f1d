/*
 * Checks MeetApi against a local MeetServer that each test starts in setUp and stops in tearDown.
 * Login answers reach a RequestCallback, and uploads hand back URLs through a ResultCallback.
 * Recorder turns every callback into a text event, so one assertEquals checks three things at
 * once: the order start, result, finish; the content of the answer; and that each call ran on the
 * main looper. The upload test downloads each returned URL over plain HTTP and compares the bytes
 * with the file that was sent.
 */
package com.dalmerex.meet.net.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.dalmerex.meet.TestServer;
import com.dalmerex.meet.net.bean.NetResponse;
import com.dalmerex.meet.net.bean.User;
import com.dalmerex.meet.net.callback.RequestCallback;
import com.dalmerex.meet.net.callback.ResultCallback;
import com.dalmerex.meet.stub.MeetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeetApiTest {

    /**
     * Shared by setUp and tearDown. The login test also stops it partway through, so that the last
     * request gets no answer.
     */
    private MeetServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        // Account used by the login test: name alice, password secret1, third argument 0.
        TestServer.other("alice", "secret1", 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Records each callback as text, and whether it ran on the main thread. */
    private static class Recorder implements RequestCallback<NetResponse<User>> {
        /**
         * One entry per callback, in the order the callbacks arrived.
         */
        final List<String> events = new ArrayList<>();

        private void add(String event) {
            // The suffix is appended only when the current looper is not the main one. An expected
            // list written without suffixes therefore also proves main-thread delivery: an entry
            // like "start (off main)" would break the equality.
            events.add(event + (Looper.myLooper() == Looper.getMainLooper() ? "" : " (off main)"));
        }

        @Override
        public void onStart() {
            add("start");
        }

        @Override
        public void onFinish() {
            add("finish");
        }

        @Override
        public void onSuccess(NetResponse<User> response) {
            // Writes code, msg and user name separated by spaces. When data is absent it writes
            // null, as in "403 <msg> null" for a refused login.
            add(response.getCode() + " " + response.getMsg() + " " + (response.getData() == null ? null : response.getData().getUserName()));
        }

        @Override
        public void onError(Throwable t) {
            add("error");
        }
    }

    @Test
    public void loginAnswersReachTheCallbackOnTheMainThreadBetweenStartAndFinish() {
        Recorder ok = new Recorder();
        MeetApi.login("alice", "secret1", ok);
        // The answer arrives asynchronously, and finish is the last event expected, so the
        // assertions wait for it.
        TestServer.await(() -> ok.events.contains("finish"));
        assertEquals(Arrays.asList("start", "200 登录成功 alice", "finish"), ok.events);

        // The callers read a refusal's code and msg from the answer itself
        Recorder wrong = new Recorder();
        MeetApi.login("alice", "wrong-password", wrong);
        TestServer.await(() -> wrong.events.contains("finish"));
        assertEquals(Arrays.asList("start", "403 密码错误 null", "finish"), wrong.events);

        // No answer at all is an error
        server.stop();
        // The server was stopped just above, so this login reaches nothing and must end in
        // onError, still framed by start and finish.
        Recorder down = new Recorder();
        MeetApi.login("alice", "secret1", down);
        TestServer.await(() -> down.events.contains("finish"));
        assertEquals(Arrays.asList("start", "error", "finish"), down.events);
    }

    @Test
    public void uploadsHandBackUrlsThatServeTheSameBytesInOrder() throws Exception {
        File first = File.createTempFile("first", ".jpg");
        File second = File.createTempFile("second", ".png");
        Files.write(first.toPath(), "first picture".getBytes(StandardCharsets.UTF_8));
        Files.write(second.toPath(), new byte[]{1, 2, 3, 4, 5});
        final List<Object> result = new ArrayList<>();
        // Files are passed in this order, and the URLs are expected back in the same order. The
        // first argument is passed as null here and in uploadAvatar.
        MeetApi.uploadPictures(null, Arrays.asList(first, second), new ResultCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> urls) {
                result.add(urls);
            }

            @Override
            public void onError(Throwable t) {
                result.add(t);
            }
        });
        // Either callback ends the wait. The cast below fails with a ClassCastException if onError
        // stored a Throwable instead of the URL list.
        TestServer.await(() -> !result.isEmpty());
        List<?> urls = (List<?>) result.get(0);
        assertEquals(2, urls.size());
        // URL index 0 must serve the text file and index 1 the five raw bytes.
        assertArrayEquals(Files.readAllBytes(first.toPath()), fetch((String) urls.get(0)));
        assertArrayEquals(Files.readAllBytes(second.toPath()), fetch((String) urls.get(1)));

        // A refused upload is an error carrying the server's message
        File empty = File.createTempFile("empty", ".jpg");
        // The file created just above has zero bytes. The server refuses it, and onError must
        // carry the server's message as getMessage.
        final List<Throwable> errors = new ArrayList<>();
        MeetApi.uploadAvatar(null, empty, new ResultCallback<String>() {
            @Override
            public void onSuccess(String url) {
            }

            @Override
            public void onError(Throwable t) {
                errors.add(t);
            }
        });
        TestServer.await(() -> !errors.isEmpty());
        assertEquals("没有收到文件", errors.get(0).getMessage());
    }

    /**
     * Reads the whole body of a URL into memory, in blocks of up to 8192 bytes.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Loops until read returns -1 at end of stream. Zero also ends the loop, but read with
            // a non-empty buffer blocks rather than return zero.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
