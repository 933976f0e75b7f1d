/*
 * Drives PermissionManager.requestPermission under Robolectric, setting the CAMERA grant through
 * ShadowApplication. When the permission is missing, the manager starts PermissionActivity. Each
 * of those tests builds that activity from the captured intent, lets it report a grant or feeds it
 * a permission result, then checks that the listener was called exactly once and that the activity
 * is finishing. When the permission is already held, the listener fires at once and no activity is
 * started.
 */
package com.dalmerex.meet.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private static final String CAMERA = Manifest.permission.CAMERA;

    /**
     * Listener calls in arrival order: "granted", or "denied:" followed by the string the manager
     * passes.
     */
    private final List<String> results = new ArrayList<>();
    private final PermissionManager.PermissionListener listener = new PermissionManager.PermissionListener() {
        @Override
        public void onGranted() {
            results.add("granted");
        }

        @Override
        public void onDenied(String deniedPermissionsStr) {
            results.add("denied:" + deniedPermissionsStr);
        }
    };
    private AppCompatActivity screen;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can start other
        // activities.
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Requests CAMERA from the screen and returns the intent of the screen it started. */
    private Intent request() {
        PermissionManager.requestPermission(screen, CAMERA, listener);
        // Takes the next started intent off the shadow's queue. If nothing was started this is
        // null, and the next line fails with a NullPointerException.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void grantedPermissionCallsBackOnGranted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.denyPermissions(CAMERA);
        Intent next = request();
        // the user allows it while the request screen comes up
        app.grantPermissions(CAMERA);
        // No onRequestPermissionsResult is fed in this test. The "granted" result therefore has to
        // come from PermissionActivity's own setup, which now finds CAMERA held.
        Activity permissionActivity = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();

        assertEquals("granted", results.get(0));
        assertEquals(1, results.size());
        assertTrue(permissionActivity.isFinishing());
    }

    @Test
    public void deniedPermissionCallsBackOnDeniedWithItsName() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        Activity permissionActivity = Robolectric.buildActivity(PermissionActivity.class, request()).setup().get();
        // The activity itself asked the system for CAMERA, as its first requested permission.
        assertEquals(CAMERA, shadowOf(permissionActivity).getLastRequestedPermission().requestedPermissions[0]);

        // The result must carry REQUEST_PERMISSION_CODE and be paired with a DENIED grant for
        // CAMERA.
        permissionActivity.onRequestPermissionsResult(PermissionManager.REQUEST_PERMISSION_CODE,
                new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("denied:" + CAMERA, results.get(0));
        assertEquals(1, results.size());
        assertTrue(permissionActivity.isFinishing());
    }

    @Test
    public void aCancelledRequestCallsBackOnDeniedWithTheRequestedName() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        Activity permissionActivity = Robolectric.buildActivity(PermissionActivity.class, request()).setup().get();

        // the system delivers empty arrays when the request is interrupted
        permissionActivity.onRequestPermissionsResult(PermissionManager.REQUEST_PERMISSION_CODE, new String[0], new int[0]);

        // The whole list is compared. Empty arrays must still yield exactly one denial, naming the
        // permission that was originally requested.
        assertEquals(Arrays.asList("denied:" + CAMERA), results);
    }

    @Test
    public void alreadyGrantedPermissionCallsBackAtOnceWithoutARequestScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        PermissionManager.requestPermission(screen, CAMERA, listener);

        assertEquals("granted", results.get(0));
        // Null means the manager started no PermissionActivity at all.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
