package com.dalmerex.meet.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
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
import org.robolectric.shadows.ShadowActivity;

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
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void tap(RecyclerView list, int position, int id) {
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
long t0=System.currentTimeMillis();
        PublishMomentActivity a = Robolectric.buildActivity(PublishMomentActivity.class).setup().get();
System.err.println("TT "+(System.currentTimeMillis()-t0)+" line 82");
        TextView location = a.findViewById(R.id.publish_moment_location_tv);
System.err.println("TT "+(System.currentTimeMillis()-t0)+" line 83");
        TestServer.await(() -> location.getText().toString().equals("Road 39.90, 116.40"));
System.err.println("TT "+(System.currentTimeMillis()-t0)+" line 84");
        TextView publish = a.getRightTextView();
System.err.println("TT "+(System.currentTimeMillis()-t0)+" line 85");
        assertFalse(publish.isEnabled());
System.err.println("TT "+(System.currentTimeMillis()-t0)+" line 86");
        ((EditText) a.findViewById(R.id.publish_moment_et)).setText("春天来了");
System.err.println("TT "+(System.currentTimeMillis()-t0)+" line 87");
        assertTrue(publish.isEnabled());
System.err.println("TT "+(System.currentTimeMillis()-t0)+" line 88");

        // the add tile opens the picker for up to nine
        RecyclerView grid = a.findViewById(R.id.publish_moment_photo_recycler_view);
System.err.println("TT "+(System.currentTimeMillis()-t0)+" line 91");
        tap(grid, 0, 0);
System.err.println("TT "+(System.currentTimeMillis()-t0)+" line 92");
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
System.err.println("TT "+(System.currentTimeMillis()-t0)+" line 93");
        assertEquals(PhotoSelectActivity.class.getName(), pick.getComponent().getClassName());
System.err.println("TT "+(System.currentTimeMillis()-t0)+" line 94");
        assertEquals(9, pick.getIntExtra("key_max", 0));
System.err.println("TT "+(System.currentTimeMillis()-t0)+" line 95");
        ArrayList<PhotoItem> chosen = new ArrayList<>();
System.err.println("TT "+(System.currentTimeMillis()-t0)+" line 96");
        for (String name : new String[]{"one.png", "two.png", "three.png"}) {
            File file = new File(a.getCacheDir(), name);
            TestMedia.writeImage(file);
            chosen.add(photo(file.getAbsolutePath()));
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("key_default_list", chosen));
System.err.println("TT "+(System.currentTimeMillis()-t0)+" line 102");
        assertEquals(4, grid.getAdapter().getItemCount());
System.err.println("TT "+(System.currentTimeMillis()-t0)+" line 103");
        // the delete icon drops the second photo
        tap(grid, 1, R.id.item_publish_photo_delete_iv);
System.err.println("TT "+(System.currentTimeMillis()-t0)+" line 105");
        assertEquals(3, grid.getAdapter().getItemCount());
System.err.println("TT "+(System.currentTimeMillis()-t0)+" line 106");

        publish.performClick();
System.err.println("TT "+(System.currentTimeMillis()-t0)+" line 108");
        TestServer.await(a::isFinishing);
System.err.println("TT "+(System.currentTimeMillis()-t0)+" line 109");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
System.err.println("TT "+(System.currentTimeMillis()-t0)+" line 110");
        String feed = TestServer.post("/app/stream/list", user.getToken(), "lastDate", "");
System.err.println("TT "+(System.currentTimeMillis()-t0)+" line 111");
        assertTrue(feed, feed.contains("\"content\":\"春天来了\"") && feed.contains("\"location\":\"Road 39.90, 116.40\""));
System.err.println("TT "+(System.currentTimeMillis()-t0)+" line 112");
        String photos = feed.replaceAll(".*\"photo\":\"([^\"]*)\".*", "$1");
System.err.println("TT "+(System.currentTimeMillis()-t0)+" line 113");
        assertEquals(feed, 2, photos.split(",").length);
System.err.println("TT "+(System.currentTimeMillis()-t0)+" line 114");
        assertTrue(photos, photos.matches(".*/files/\\d+_80x80\\.png,.*/files/\\d+_80x80\\.png"));
System.err.println("TT "+(System.currentTimeMillis()-t0)+" line 115");
    }

    @Test
    public void emptyTextIsRefusedAndLeavingWithContentAsks() {
        PublishMomentActivity a = Robolectric.buildActivity(PublishMomentActivity.class).setup().get();
        EditText text = a.findViewById(R.id.publish_moment_et);
        text.setText("   ");
        TextView publish = a.getRightTextView();
        assertFalse(publish.isEnabled());
        publish.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        assertEquals("内容不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(TestServer.post("/app/stream/list", user.getToken(), "lastDate", "").contains("\"data\":[]"));

        text.setText("写了一半");
        a.finish();
        assertFalse(a.isFinishing());
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
