/*
 * Tests the publish screen against the stub server, with location faked through Robolectric's
 * LocationManager shadow. setUp logs in the publisher, grants fine location, and sets a
 * network-provider last known location of 39.9, 116.4. Photos are chosen by answering the picker's
 * result intent with PhotoItems for images written to the cache directory. Grid tiles are tapped
 * after forcing a layout, and published moments are read back through the server's feed. The tests
 * cover a full publish, a retry after the network drops with a photo removed, and the refusal of
 * blank text.
 */
package com.dalmerex.meet.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.TestServer;
import com.dalmerex.meet.net.bean.User;
import com.dalmerex.meet.photo.TestMedia;
import com.dalmerex.meet.photo.activity.PhotoSelectActivity;
import com.dalmerex.meet.photo.model.PhotoItem;
import com.dalmerex.meet.stub.MeetServer;
import com.dalmerex.meet.ui.discover.activity.PublishMomentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PublishMomentActivityTest {

    private MeetServer server;
    private User user;

    @Before
    public void setUp() {
        server = TestServer.start();
        user = TestServer.login("publisher", "secret1", 1);
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before any activity is built, so the location lookup at start
        // is allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // An enabled provider with a last known location gives the screen a reading without a live
        // fix. The screen is expected to show it as "Road 39.90, 116.40".
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void tap(RecyclerView list, int position, int id) {
        // Measuring and laying out the list at a fixed 1080 by 2000 makes
        // findViewHolderForAdapterPosition find a bound holder. An id of 0 taps the item itself,
        // and any other id taps that child view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? item : item.findViewById(id)).performClick();
    }

    private static PhotoItem photo(String path) {
        PhotoItem p = new PhotoItem();
        p.setPath(path);
        return p;
    }

    @Test
    public void publishesTextTwoPhotosAndLocationToTheFeed() {
        PublishMomentActivity a = Robolectric.buildActivity(PublishMomentActivity.class).setup().get();
        TextView location = a.findViewById(R.id.publish_moment_location_tv);
        TestServer.await(() -> location.getText().toString().equals("Road 39.90, 116.40"));
        // Publish is the title bar's right text, disabled until the input has text.
        TextView publish = a.getRightTextView();
        assertFalse(publish.isEnabled());
        ((EditText) a.findViewById(R.id.publish_moment_et)).setText("春天来了");
        assertTrue(publish.isEnabled());

        // the add tile opens the picker for up to nine
        RecyclerView grid = a.findViewById(R.id.publish_moment_photo_recycler_view);
        // With no photos chosen, position 0 is the add tile.
        tap(grid, 0, 0);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PhotoSelectActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(9, pick.getIntExtra("key_max", 0));
        ArrayList<PhotoItem> chosen = new ArrayList<>();
        for (String name : new String[]{"one.png", "two.png", "three.png"}) {
            File file = new File(a.getCacheDir(), name);
            TestMedia.writeImage(file);
            chosen.add(photo(file.getAbsolutePath()));
        }
        // The picker's answer arrives as three chosen photos under key_default_list, as if the
        // user picked them.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("key_default_list", chosen));
        // Three photos plus the add tile make four items, and deleting one leaves three.
        assertEquals(4, grid.getAdapter().getItemCount());
        // the delete icon drops the second photo
        tap(grid, 1, R.id.item_publish_photo_delete_iv);
        assertEquals(3, grid.getAdapter().getItemCount());

        publish.performClick();
        // Finishing with RESULT_OK marks a completed publish.
        TestServer.await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // An empty lastDate asks for the feed from its start.
        String feed = TestServer.post("/app/stream/list", user.getToken(), "lastDate", "");
        assertTrue(feed, feed.contains("\"content\":\"春天来了\"") && feed.contains("\"location\":\"Road 39.90, 116.40\""));
        // The regex keeps only the photo field's value. The two remaining photos give URLs like
        // <base>/files/<digits>_80x80.png joined by one comma, so split yields 2.
        String photos = feed.replaceAll(".*\"photo\":\"([^\"]*)\".*", "$1");
        assertEquals(feed, 2, photos.split(",").length);
        assertTrue(photos, photos.matches(".*/files/\\d+_80x80\\.png,.*/files/\\d+_80x80\\.png"));
        // the session token went with the post, but not to the map's geocoder
        assertEquals(user.getToken(), server.lastToken("/app/stream/publish"));
        assertNull(server.lastToken("/geocoder/v2"));
    }

    @Test
    public void photosRemovedAfterAnUnsentPublishAreLeftOutOfTheNextOne() {
        PublishMomentActivity a = Robolectric.buildActivity(PublishMomentActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.publish_moment_et)).setText("只有字");
        RecyclerView grid = a.findViewById(R.id.publish_moment_photo_recycler_view);
        tap(grid, 0, 0);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File file = new File(a.getCacheDir(), "one.png");
        TestMedia.writeImage(file);
        ArrayList<PhotoItem> chosen = new ArrayList<>();
        chosen.add(photo(file.getAbsolutePath()));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("key_default_list", chosen));

        // the photo uploads, then the network drops before the moment goes out
        TextView publish = a.getRightTextView();
        publish.performClick();
        ConnectivityManager connectivity = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so the second attempt can restore it. Setting the
        // active network to null makes the device read as offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The button being enabled again with the activity still open shows the attempt ended
        // without leaving the screen.
        TestServer.await(publish::isEnabled);
        assertFalse(a.isFinishing());

        // the photo is taken out and the moment sent as text alone
        tap(grid, 0, R.id.item_publish_photo_delete_iv);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        publish.performClick();
        TestServer.await(a::isFinishing);
        String feed = TestServer.post("/app/stream/list", user.getToken(), "lastDate", "");
        // The absence of any /files/ URL proves the point only because this is the account's one
        // moment in the feed.
        assertTrue(feed, feed.contains("\"content\":\"只有字\"") && !feed.contains("/files/"));
    }

    @Test
    public void emptyTextIsRefusedAndLeavingWithContentAsks() {
        PublishMomentActivity a = Robolectric.buildActivity(PublishMomentActivity.class).setup().get();
        EditText text = a.findViewById(R.id.publish_moment_et);
        // Whitespace alone counts as empty: the button stays disabled, yet a tap still brings the
        // empty-content toast once the main looper runs.
        text.setText("   ");
        TextView publish = a.getRightTextView();
        assertFalse(publish.isEnabled());
        publish.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // An empty data array confirms nothing reached the server.
        assertTrue(TestServer.post("/app/stream/list", user.getToken(), "lastDate", "").contains("\"data\":[]"));

        text.setText("写了一半");
        // With unsent text, finish() leaves the activity open and shows a dialog instead.
        a.finish();
        assertFalse(a.isFinishing());
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
